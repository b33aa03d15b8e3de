/*
 * Recovers login details: the user enters a registered mobile number, which is sent as an encoded
 * query parameter to the Login/ParentAccountCreate endpoint. A progress dialog covers the request,
 * and any parsed response goes to MainActivity with a toast that depends on the RESULT field.
 * Without connectivity, an alert offers Continue, which re-checks and either sends the request or
 * shows the alert again. The url_signup field is rewritten before each request and reset to the
 * base path on error. A nested TextDrawable paints a fixed string onto a canvas.
 */
package info.regin.yesenglishstaff.adminmodule;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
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
import info.regin.yesenglishstaff.login.Global;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Forget_pass extends AppCompatActivity
{

    EditText et_ppass,et_puser;
        Button btn_sign;
    public static final String TAG="sign";
    private RequestQueue mRequestQueue;
    /**
     * Holds the base path until a request is sent; the click and Continue handlers overwrite it
     * with the number appended.
     */
    private String url_signup = Global.url + "Login/ParentAccountCreate";
    String p_username,p_password;
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_activity_signup);

        et_puser=(EditText)findViewById(R.id.input_username);
        btn_sign=(Button)findViewById(R.id.button);
        btn_sign.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Keeps the entered number in p_username; the request URL below re-reads the field
                // rather than using this copy.
                p_username=et_puser.getText().toString();

                Log.i("sign","p_username "+et_puser.getText().toString());

                // Only an exactly empty field is refused; whitespace-only input still goes to the
                // server.
                if(!(et_puser.getText().toString()).equals(""))
                {
                    if (checkinternet())
                    {
                        // The dialog is shown before the request is queued and dismissed in both
                        // the success and error listeners.
                        progressStart();
                        // Uri.encode keeps reserved characters from breaking the query; "+91 98"
                        // becomes "%2B91%2098".
                        url_signup=Global.url + "Login/ParentAccountCreate?MobileNumber="+Uri.encode(et_puser.getText().toString());

                        signup_json(url_signup);
                    }
                    else
                        useralert();
                }
                else
                {
                    Toast.makeText(getApplicationContext(),"Enter registered Mobile No",Toast.LENGTH_SHORT).show();

                }
            }
        });
    }
    String PUSER_NAME,PPASSWORD;

    private void signup_json(String url)
    {
        CustomRequest jsonreq=new CustomRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject response) {
                // Dismisses the dialog first, so it goes away whatever the parse below does.
                progressStop();
                try {

                    // getString throws if either key is missing, which skips the RESULT check, so
                    // such a response neither navigates nor shows a message.
                    PUSER_NAME=response.getString("PUSER_NAME");
                    PPASSWORD=response.getString("PPASSWORD");

                    // "NOTHING" means the number is unknown; the user still goes to MainActivity,
                    // but without the phonenumber extra.
                    if(response.getString("RESULT").equals("NOTHING"))
                    {
                        Intent i=new Intent(Forget_pass.this, MainActivity.class);
                        startActivity(i);
                        Toast.makeText(getApplicationContext(),"This Mobile number is not registered in this school",Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                       Intent i=new Intent(Forget_pass.this, MainActivity.class);
                        // Passes on the number exactly as typed, not the URL-encoded form.
                        i.putExtra("phonenumber",et_puser.getText().toString());
                        startActivity(i);
                        Toast.makeText(getApplicationContext(),"Username and Password sent to your mobile",Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // On a parse failure the user stays on this screen with no visible message;
                    // only the stack trace is printed.
                    progressStop();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError e)
            {
                progressStop();
                // Resets the URL to the base path after a failure; the next attempt rebuilds it
                // from the field anyway.
                url_signup=Global.url + "Login/ParentAccountCreate";
                Toast.makeText(Forget_pass.this,"Something went wrong try after sometime.",Toast.LENGTH_LONG).show();
            }
        })
        {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String>  params = new HashMap<String, String>();
                return params;
            }
        };
        addToRequestQueue(jsonreq);
    }

    public <T> void addToRequestQueue(Request<T> reqs) {

        reqs.setTag(TAG);
        // 15-second timeout, no retries, backoff multiplier 1.0, so a slow server leads straight
        // to the error listener.
        reqs.setRetryPolicy(new DefaultRetryPolicy(15000,0,1.0f));
        getRequestQueue().add(reqs);
    }
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            // Built lazily from the application context and reused for every later request from
            // this activity.
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }
    /**
     * Any touch that reaches the activity hides the soft keyboard of the focused view and is
     * reported as consumed.
     */
    public boolean onTouchEvent(MotionEvent event) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
           View focused = getCurrentFocus();
           if (focused != null) {
               inputMethodManager.hideSoftInputFromWindow(focused.getWindowToken(), 0);
           }
           return true;
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    private void progressStart() {
        ProgressBarDialog newFragment = new ProgressBarDialog();
        FragmentTransaction transaction = null;
        if (getFragmentManager() != null) {
            // The dialog goes through the support fragment manager, the same one progressStop
            // searches by ProgressBarDialog.TAG.
            transaction = getSupportFragmentManager().beginTransaction();
        }
        // For a little polish, specify a transition animation
        if (transaction != null) {
            transaction.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
            newFragment.show(transaction, ProgressBarDialog.TAG);
        }
    }
    public void progressStop() {
        Log.i(TAG, "Coming");
        if (getFragmentManager() != null) {
            ProgressBarDialog newFragment1 = (ProgressBarDialog) getSupportFragmentManager().findFragmentByTag(ProgressBarDialog.TAG);
            // Uses commitAllowingStateLoss so dismissal still works if the response arrives after
            // the activity saved its state.
            getSupportFragmentManager().beginTransaction().remove(newFragment1).commitAllowingStateLoss();
        }
    }
    public void useralert() {
        AlertDialog.Builder alerts = new AlertDialog.Builder(this);
        alerts.setTitle("Check your Internet");
        alerts.setMessage("Would you like to continue ");
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_NEUTRAL:
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                    case DialogInterface.BUTTON_POSITIVE:
                        dialog.dismiss();
                        break;
                }
            }
        };
        // Continue repeats the connectivity check; while still offline it opens a fresh alert, so
        // the user can retry as often as they like.
        alerts.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(checkinternet())
                {
                    progressStart();
                    url_signup=Global.url + "Login/ParentAccountCreate?MobileNumber="+Uri.encode(et_puser.getText().toString());
                    signup_json(url_signup);
                }
                else
                {
                    useralert();
                }
            }
        });
        // Cancel only closes the dialog and leaves the entered number in place.
        alerts.setNegativeButton("Cancel", null);
        AlertDialog alert = alerts.create();
        alert.show();
    }
    /**
     * Returns true only when the mobile or Wi-Fi network reports CONNECTED; other transport types
     * are not checked and count as offline.
     */
    public boolean checkinternet() {
        boolean ok = false;
        android.net.ConnectivityManager connectivityManager = (android.net.ConnectivityManager) getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        // Either network type may be absent on a device
        NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if ((mobileInfo != null && mobileInfo.getState() == android.net.NetworkInfo.State.CONNECTED)
                || (wifiInfo != null && wifiInfo.getState() == android.net.NetworkInfo.State.CONNECTED))
        {
            ok = true;
        }
        return ok;
    }


// Drawable that draws the given text

    public class TextDrawable extends Drawable {

        private final String text;
        private final Paint paint;

        /**
         * Paint is set once: black, 55 px text, anti-aliased and left-aligned; setAlpha and
         * setColorFilter later change this same Paint.
         */
        public TextDrawable(String text) {

            this.text = text;

            this.paint = new Paint();
            paint.setColor(Color.BLACK);
            paint.setTextSize(55f);
            paint.setAntiAlias(true);
            paint.setTextAlign(Paint.Align.LEFT);
        }

        @Override
        public void draw(Canvas canvas) {
            // Draws with the text's left edge at x 0 and its baseline at y 6 in canvas
            // coordinates, independent of the drawable's bounds.
            canvas.drawText(text, 0, 6f, paint);
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter cf) {
            paint.setColorFilter(cf);
        }

        @Override
        public int getOpacity() {
            // Reported as translucent because only the glyph pixels are painted and the rest stays
            // transparent.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
