/*
 * Signs a staff member into the admin module and opens Dashboard when the account has admin role
 * "1". On start it reads the saved login from EventDB, and if an admin session is stored it skips
 * the form. Otherwise the login button builds a GET URL with the encoded credentials, and
 * login_json sends it through a lazily created Volley queue. The JSON reply's ADMIN_ROLE picks the
 * outcome, and a successful login is saved to EventDB and to the Global statics before navigating.
 * Every network step first checks checkinternet; when offline, an alert dialog offers to retry
 * that same step.
 */
package info.regin.yesenglishstaff.adminmodule;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import info.regin.yesenglishstaff.R;
import info.regin.yesenglishstaff.adminmodule.new_ownlibrary.ProgressBarDialog;
import info.regin.yesenglishstaff.login.Event;
import info.regin.yesenglishstaff.login.EventDB;
import info.regin.yesenglishstaff.login.Global;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class keeps the request URL, the typed credentials and the parsed response fields as
 * members, so the dialogs and callbacks can reuse them between calls.
 */
public class MainActivity extends AppCompatActivity {

    public static final String TAG = "MainActivity";
    /**
     * Static base URL with an empty UserName value; it is rebuilt with credentials before each
     * request and reset to this form after a failure or rejection.
     */
    private static String url_login = Global.url + "Teacher/ValidateTeacherLogin?UserName=";

    private Button bt_login;
    EditText et_username, et_password;
    String username, password;
    /**
     * Filled from the login response in onResponse. Only ADMIN_ID, STAFF_ID and ADMIN_ROLE are
     * used after parsing.
     */
    String ADMIN_ID;
    String ADMIN_ROLE;
    String ADMIN_ROLE_NAME;
    String LOGIN_ROLE;
    String LOGIN_STATUS;
    String STAFF_ID;
    TextView tv1;
    String admin_id;
    /**
     * Rows from EventDB.getLoginList. Only the first row is read, through the keys admin_id,
     * admin_role and staff_id.
     */
    ArrayList<HashMap<String, String>> loginList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.new_activity_main);
        tv1=findViewById(R.id.forgot);
        bt_login = findViewById(R.id.login);
        tv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if (checkinternet()) {

                    Intent login = new Intent(MainActivity.this, Forget_pass.class);
                    startActivity(login);
                } else {
                    useralert_ForgotPassword();
                }
            }
        });

        EventDB db = new EventDB(MainActivity.this);
        loginList = db.getLoginList();

        et_username = findViewById(R.id.username);
        et_password = findViewById(R.id.password);

        // get(0) needs the list to hold at least one row, or it throws. A stored admin_id other
        // than "0" with admin_role "1" counts as a remembered admin session. Unlike a fresh login,
        // this path does not call finish().
        if (!loginList.get(0).get("admin_id").equals("0") && loginList.get(0).get("admin_role").equals("1"))
        {
            if (checkinternet()) {
                // Global is set before Dashboard starts, the same as on a fresh login, so both
                // paths leave the same shared state.
                Global.Admin_id = loginList.get(0).get("admin_id");
                Global.staff_id = loginList.get(0).get("staff_id");
                Intent loginIntent = new Intent(MainActivity.this, Dashboard.class);
                startActivity(loginIntent);
            } else {
                useralert_FirstTimeLogin();
            }
        }

        bt_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                username = et_username.getText().toString();
                password = et_password.getText().toString();
                // An empty field stops the flow before any network check or request.
                // Whitespace-only input is not empty and still goes through.
                if (username.equals("") || password.equals("")) {
                    Toast.makeText(getApplicationContext(), "Enter the Username and Password", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (checkinternet()) {
                    progressStart();
                    // Uri.encode percent-escapes reserved characters. For example "a&b" becomes
                    // "a%26b", so a password containing & cannot split into another query
                    // parameter.
                    url_login = Global.url + "Teacher/ValidateTeacherLogin?UserName=" + Uri.encode(username) + "&PassWord=" + Uri.encode(password);
                    login_json(url_login);
                } else {
                    useralert_FirstTimeLogin();
                }
            }
        });

        // The label shows the installed versionName with a "v" prefix, for example "v1.2". If the
        // package lookup fails, only the stack trace is printed and the label keeps its layout
        // text.
        TextView tvVersionName = (TextView) findViewById(R.id.versionname);
        try {
            PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            tvVersionName.setText("v" + pinfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        Calendar cal = Calendar.getInstance();
        TextView cy = (TextView) findViewById(R.id.copyrightyear);
        cy.setText("Copyright @" + cal.get(Calendar.YEAR));
    }

    /**
     * Sends the prepared URL as a GET through CustomRequest and handles the JSON reply.
     * progressStart must already have shown the dialog, because both callbacks call progressStop.
     */
    public void login_json(String url) {
        CustomRequest jsObjRequest = new CustomRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                // These three are cleared first so a reply that fails to parse cannot reuse values
                // from an earlier attempt.
                ADMIN_ID = "";
                ADMIN_ROLE = "";
                STAFF_ID = "";
                // If a key is missing, parsing stops at that point and the fields keep what was
                // read so far. When ADMIN_ROLE is still empty, none of the branches below match
                // and only the error toast shows.
                try {
                    ADMIN_ID = jsonObject.getString("ADMIN_ID");
                    STAFF_ID = jsonObject.getString("STAFF_ID");
                    ADMIN_ROLE = jsonObject.getString("ADMIN_ROLE");
                    ADMIN_ROLE_NAME = jsonObject.getString("ADMIN_ROLE_NAME");
                    LOGIN_ROLE = jsonObject.getString("LOGIN_ROLE");
                    LOGIN_STATUS = jsonObject.getString("LOGIN_STATUS");
                } catch (JSONException e) {
                    progressStop();
                    Toast.makeText(MainActivity.this, "Something went wrong try after sometime.", Toast.LENGTH_LONG).show();
                }
                progressStop();

                // Role "0" means the credentials were rejected, and "3" is a valid non-admin
                // account. Only "1" proceeds, and any other value does nothing after the dialog
                // closes.
                if (ADMIN_ROLE.equals("0"))
                {
                    url_login = Global.url + "Teacher/ValidateTeacherLogin?UserName=";
                    Toast.makeText(getApplicationContext(), "Username and password does not match", Toast.LENGTH_SHORT).show();
                } else if (ADMIN_ROLE.equals("3"))
                {
                    Toast.makeText(getApplicationContext(), "Your are not an Admin", Toast.LENGTH_SHORT).show();
                }
                else if (ADMIN_ROLE.equals("1"))
                {
                    EventDB db = new EventDB(MainActivity.this);
                    Event event = new Event();
                    event.admin_id = ADMIN_ID;
                    event.staff_id = STAFF_ID;
                    event.admin_role =  ADMIN_ROLE;
                    Global.Admin_id  =  ADMIN_ID;
                    Global.staff_id = STAFF_ID;
                    // Saving the event is what lets onCreate detect the stored admin session on
                    // the next launch.
                    db.insert(event);
                    Intent goDashBoard = new Intent(MainActivity.this, Dashboard.class);
                    startActivity(goDashBoard);
                    Toast.makeText(getApplicationContext(), "Login successfully", Toast.LENGTH_SHORT).show();
                    // finish() removes the login screen, so going back from Dashboard does not
                    // return to the form.
                    finish();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley errors include timeouts. Under the retry policy set in addToRequestQueue,
                // a request with no reply within 30 seconds ends up here.
                progressStop();
                Toast.makeText(MainActivity.this, "Something went wrong try after sometime.", Toast.LENGTH_LONG).show();
                url_login = Global.url + "Teacher/ValidateTeacherLogin?UserName=";
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                return params;
            }
        };

        addToRequestQueue(jsObjRequest);

    }

    /**
     * Created on first use by getRequestQueue and then shared by every request this activity
     * sends.
     */
    private RequestQueue mRequestQueue;

    public <T> void addToRequestQueue(Request<T> req) {
        req.setTag(TAG);
        req.setTag(TAG);
        // The arguments are a 30000 ms timeout, 0 retries and the default backoff multiplier. With
        // no retries, a slow login is sent once and not repeated.
        req.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(req);
    }

    /**
     * Lazy creation with the application context, so the queue is built at most once per activity
     * instance.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }

        return mRequestQueue;
    }

    /**
     * Hides the soft keyboard when a touch reaches the activity instead of a child view. It always
     * returns true, which consumes the event.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View focused = getCurrentFocus();
        if (focused != null) {
            inputManager.hideSoftInputFromWindow(focused.getWindowToken(), 0);
        }
        return true;
    }


    /**
     * Shows ProgressBarDialog under ProgressBarDialog.TAG with slide animations. progressStop
     * relies on that tag to find and remove it.
     */
    private void progressStart() {

        ProgressBarDialog progressBarDialog = new ProgressBarDialog();
        FragmentTransaction ft = null;
        if (this != null && this.getFragmentManager() != null)
            ft = getSupportFragmentManager().beginTransaction();
        if (ft != null) {
            ft.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
            progressBarDialog.show(ft, ProgressBarDialog.TAG);
        }
    }

    /**
     * Looks up the dialog by the tag progressStart used and removes it. commitAllowingStateLoss
     * lets the removal commit even if the activity state has already been saved when the network
     * callback arrives.
     */
    public void progressStop() {
        Log.i("MainActivity", "Coming");
        if (this != null && this.getFragmentManager() != null) {
            ProgressBarDialog progressBarDialog = (ProgressBarDialog) getSupportFragmentManager().findFragmentByTag(ProgressBarDialog.TAG);
            getSupportFragmentManager().beginTransaction().remove(progressBarDialog).commitAllowingStateLoss();
        }
    }

    /**
     * Shown when the forgot-password link is tapped offline. Continue checks the connection again
     * and either opens Forget_pass or shows this dialog anew, and Cancel only closes it.
     */
    public void useralert_ForgotPassword() {
        AlertDialog.Builder alertbox2 = new AlertDialog.Builder(this);
        alertbox2.setTitle("Check your Internet");
        alertbox2.setMessage("Would you like to continue ");

        DialogInterface.OnClickListener listener3 = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        dialog.dismiss();
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                }

            }
        };
        // Tapping Continue while still offline reopens the dialog, so the user can retry as many
        // times as needed.
        alertbox2.setPositiveButton("Continue",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (checkinternet()) {
                            Intent login = new Intent(MainActivity.this, Forget_pass.class);
                            startActivity(login);
                        } else {
                            useralert_ForgotPassword();
                        }
                    }
                });

        alertbox2.setNegativeButton("Cancel", null);
        AlertDialog alert2 = alertbox2.create();
        alert2.show();
    }


    /**
     * Offline retry for the login request. It is used both by the login button and by the
     * stored-session check in onCreate.
     */
    public void useralert_FirstTimeLogin() {
        AlertDialog.Builder alertbox3 = new AlertDialog.Builder(this);
        alertbox3.setTitle("Check your Internet");
        alertbox3.setMessage("Would you like to continue ");

        DialogInterface.OnClickListener listener4 = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        dialog.dismiss();
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                }

            }
        };
        alertbox3.setPositiveButton("Continue",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (checkinternet()) {
                            progressStart();
                            // The URL is built from the username and password members captured at
                            // the last button press. On the stored-session path those members are
                            // still null, and Uri.encode is given null.
                            url_login = Global.url + "Teacher/ValidateTeacherLogin?UserName=" + Uri.encode(username) + "&PassWord=" + Uri.encode(password);
                            login_json(url_login);
                        } else {
                            useralert_FirstTimeLogin();
                        }
                    }
                });

        alertbox3.setNegativeButton("Cancel", null);
        AlertDialog alert3 = alertbox3.create();
        alert3.show();
    }

    /**
     * Offline retry for entering Dashboard with the stored session. It copies the saved ids into
     * Global exactly as onCreate does.
     */
    public void useralert() {
        AlertDialog.Builder alertbox1 = new AlertDialog.Builder(this);
        alertbox1.setTitle("Check your Internet");
        alertbox1.setMessage("Would you like to continue ");

        DialogInterface.OnClickListener listener11 = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        dialog.dismiss();
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                }

            }
        };
        alertbox1.setPositiveButton("Continue",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (checkinternet()) {
                            Global.Admin_id = loginList.get(0).get("admin_id");
                            Global.staff_id = loginList.get(0).get("staff_id");
                            Intent loginIntent = new Intent(MainActivity.this, Dashboard.class);
                            startActivity(loginIntent);
                        } else {
                            useralert();
                        }
                    }
                });
        alertbox1.setNegativeButton("Cancel", null);
        AlertDialog alert11 = alertbox1.create();
        alert11.show();
    }

    /**
     * Reports true only when the mobile or Wi-Fi network is in the CONNECTED state. Other
     * transport types are not checked, so they count as offline.
     */
    public boolean checkinternet() {

        boolean network_status = false;
        ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        if (cm != null) {
            // current connectivity
            NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // Each NetworkInfo is null-checked because getNetworkInfo returns null when the device
            // has no network of that type.
            if ((mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED)
                    || (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED)) {
                network_status = true;
            }

        }

        return network_status;
    }

}
