/*
 * Collects a PTA member's name, role, mobile, email and address and posts them as one JSON object,
 * then acts on the server's RESULT reply. onCreate binds the views, fills the role spinner and
 * wires Save. Save_method checks the required fields, builds the body from formParams and sends it
 * to saveUrl through a queue created when first needed. formParams, saveUrl and successText are
 * the hooks Update_PTA overrides to reuse this form and request for editing.
 */
package info.regin.yesenglishstaff.adminmodule.manage_pta;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import info.regin.yesenglishstaff.R;
import info.regin.yesenglishstaff.login.Global;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form for a new PTA member, started by the fab of Manage_PTA. The role spinner lists the titles
 * Manage_PTA shows for the role codes "1" to "7", in that order. Save posts the form as JSON to
 * Pta/AddPta.
 */
public class Add_PTA extends AppCompatActivity {

    /**
     * Tag put on the save request.
     */
    String TAG = "Add_PTA";
    RequestQueue mRequestQueue;

    /** Filled by ButterKnife.bind (Add_PTA_ViewBinding, or Update_PTA_ViewBinding for the subclass). */
    ImageView imgProfile;

    Toolbar toolbar;
    EditText et_name, et_phoneno, et_email, et_address;
    Spinner et_role;
    Button btn_save;

    /** The titles of the role codes "1" to "7". */
    String[] roles = "President~Vice-Precident~Secretary~Join-Secretary~Cashier~Member~Other".split("~");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.manage_add_pta);
        // Fills the annotated views, such as imgProfile, before the lookups by id below.
        ButterKnife.bind(this);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Add PTA Member");
        toolbar.setNavigationIcon(R.drawable.ic_close_white_24dp);
        // The close icon finishes without saving anything.
        toolbar.setNavigationOnClickListener(v -> finish());

        et_name = findViewById(R.id.et_name);
        et_role = findViewById(R.id.et_role);
        // The adapter order has to match the role codes: formParams sends position p as code p +
        // 1, and Update_PTA selects code - 1.
        et_role.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, roles));
        et_phoneno = findViewById(R.id.et_phoneno);
        et_email = findViewById(R.id.et_email);
        et_address = findViewById(R.id.et_address);

        btn_save = findViewById(R.id.btn_save);
        btn_save.setOnClickListener(v -> Save_method());
    }

    /** The form under the keys of the PTA rows; the role as its code. */
    Map<String, String> formParams() {
        Map<String, String> params = new HashMap<>();
        params.put("PTA_MEMBER_NAME", et_name.getText().toString());
        // For example, Cashier at position 4 is sent as "5".
        params.put("PTA_MEMBER_ROLE", String.valueOf(et_role.getSelectedItemPosition() + 1));
        params.put("PTA_MEMBER_MOBILE", et_phoneno.getText().toString());
        params.put("PTA_MEMBER_EMAIL", et_email.getText().toString());
        params.put("PTA_MEMBER_ADDRESS", et_address.getText().toString());
        // A new member is always posted with status "1". Update_PTA overwrites this with the
        // member's own status.
        params.put("PTA_MEMBER_STATUS", "1");
        return params;
    }

    /**
     * Save_method reads the endpoint only through this hook, so a subclass can redirect the same
     * request.
     */
    String saveUrl() {
        return Global.url + "Pta/AddPta";
    }

    String successText() {
        return "PTA Member Added Successfully";
    }

    /** Sends the form unless name or mobile is empty; SUCCESS closes the screen. */
    private void Save_method() {
        // Only name and mobile are required. Email and address may be blank, and the spinner
        // always has a role selected.
        if (et_name.getText().toString().isEmpty() || et_phoneno.getText().toString().isEmpty()) {
            Toast.makeText(this, "fill all the data", Toast.LENGTH_SHORT).show();
            return;
        }
        // The map becomes the JSON body as it is, so every value, role code included, is sent as a
        // string.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, saveUrl(), new JSONObject(formParams()), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String status = response.getString("RESULT");
                    if (status.equals("SUCCESS")) {
                        Toast.makeText(Add_PTA.this, successText(), Toast.LENGTH_SHORT).show();
                        finish();
                    } else if (status.equals("EXIST")) {
                        Toast.makeText(Add_PTA.this, "Mobile Number Already Exist", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(Add_PTA.this, "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(Add_PTA.this, "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(Add_PTA.this, "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };
        request.setTag(TAG);
        // 60-second timeout with no retries, so the queue never resends the save on its own.
        request.setRetryPolicy(new DefaultRetryPolicy(60000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(request);
    }

    /**
     * Creates the queue on first use and reuses it for later saves from this screen.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(this);
        }
        return mRequestQueue;
    }
}
