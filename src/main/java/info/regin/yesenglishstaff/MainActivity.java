/*
 * Opens the staff Dashboard straight away when the local EventDB holds a login, and otherwise
 * waits for the Login button. A login sends the typed user name and password to
 * Teacher/ValidateTeacherLogin. A non-zero ADMIN_ROLE in the answer is stored as an Event and
 * copied into Global.Admin_id and Global.staff_id. Then the Dashboard opens and this screen
 * closes.
 */
package info.regin.yesenglishstaff;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import info.regin.yesenglishstaff.adminmodule.Forget_pass;
import info.regin.yesenglishstaff.login.Event;
import info.regin.yesenglishstaff.login.EventDB;
import info.regin.yesenglishstaff.login.Global;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The staff module's start: a stored login opens the staff Dashboard at once; otherwise the user
 * name and password are checked by the server, as in the admin module's MainActivity.
 */
public class MainActivity extends AppCompatActivity {

    EditText et_username, et_password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_activity_main);
        et_username = findViewById(R.id.username);
        et_password = findViewById(R.id.password);

        // Takes the first stored row and relies on getLoginList returning at least one. An
        // "admin_id" of "0" is read as no saved login, so the form stays up.
        HashMap<String, String> stored = new EventDB(this).getLoginList().get(0);
        if (!stored.get("admin_id").equals("0")) {
            // The Intent carries no extras, so the two ids travel to the next screen through these
            // statics and must be set before it starts.
            Global.Admin_id = stored.get("admin_id");
            Global.staff_id = stored.get("staff_id");
            startActivity(new Intent(this, Dashboard.class));
        }

        findViewById(R.id.forgot).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, Forget_pass.class));
            }
        });

        findViewById(R.id.login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String username = et_username.getText().toString();
                String password = et_password.getText().toString();
                // Both fields must be non-empty; a field holding only spaces still passes this
                // check.
                if (username.equals("") || password.equals("")) {
                    Toast.makeText(getApplicationContext(), "Enter the Username and Password", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Uri.encode percent-escapes each value, so a user name or password holding "&" or
                // "=" stays a single query parameter.
                login(Global.url + "Teacher/ValidateTeacherLogin?UserName=" + Uri.encode(username) + "&PassWord=" + Uri.encode(password));
            }
        });
    }

    private void login(String url) {
        CustomRequest request = new CustomRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // The server answers a wrong pair with ADMIN_ROLE "0", and nothing is stored
                    // then. A missing key throws JSONException, which shows the generic error
                    // instead.
                    if (response.getString("ADMIN_ROLE").equals("0")) {
                        Toast.makeText(getApplicationContext(), "Username and password does not match", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Event event = new Event();
                    event.admin_id = response.getString("ADMIN_ID");
                    event.staff_id = response.getString("STAFF_ID");
                    event.admin_role = response.getString("ADMIN_ROLE");
                    // The row is stored before moving on, so the next launch skips the form
                    // through the check in onCreate.
                    new EventDB(MainActivity.this).insert(event);
                    Global.Admin_id = event.admin_id;
                    Global.staff_id = event.staff_id;
                    startActivity(new Intent(MainActivity.this, Dashboard.class));
                    // finish removes the login screen from the back stack, so Back from the
                    // Dashboard does not return to it.
                    finish();
                } catch (JSONException e) {
                    Toast.makeText(MainActivity.this, "Something went wrong try after sometime.", Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(MainActivity.this, "Something went wrong try after sometime.", Toast.LENGTH_LONG).show();
            }
        });
        // Zero retries with a timeout of Global.timeoutms, so a slow answer goes to the error
        // toast rather than sending the credentials a second time.
        request.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms, 0, 1f));
        Volley.newRequestQueue(getApplicationContext()).add(request);
    }
}
