/*
 * Posts a typed title and content as a new record from a full-screen dialog, then closes once the
 * server stores them. URL_ADD, KEY and heading are protected fields. heading is read when the view
 * is built, and the other two when Save sends, so a subclass that sets them reuses the whole flow.
 * Upload_method opens the progress dialog, builds the body and queues it through one lazily built
 * queue. Both reply paths close the progress dialog first. Closing, from the toolbar or after a
 * successful save, removes this fragment through its fragment manager.
 */
package info.regin.yesenglishstaff.newdesign_staffmodule.new_dialogfragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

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
import info.regin.yesenglishstaff.newdesign_staffmodule.new_ownlibrary.ProgressBarDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Full-screen form for a new notification: a title and its content. Save posts them as JSON, with
 * the keys InboxEdit/InboxSetById takes less the id, and closes the form once RESULT is "1".
 * Create_MessageDialog sets another endpoint, key prefix and heading for message templates.
 */
public class Create_NotificationDialog extends DialogFragment {
    /**
     * Tags the queued requests and labels the log line in progressStop.
     */
    public static String TAG = "FullScreen_create_notification";
    /** Where Save posts. */
    protected String URL_ADD = Global.url + "Inbox/InboxAdd";
    /** The prefix of the posted keys: TITLE, CONTENT, STATUS and CREATED_BY follow it. */
    protected String KEY = "VIRTUAL_MAIL_";
    /** The toolbar's title. */
    protected String heading = "Create Notification";
    Toolbar toolbar;
    EditText input_title, input_des;
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogStylegreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.new_create_notification, container, false);
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_close_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                cancelUpload();
            }
        });
        // heading is read here, so a new value must be in place before the view is created.
        toolbar.setTitle(heading);
        input_title = (EditText) view.findViewById(R.id.input_title);
        input_des = (EditText) view.findViewById(R.id.input_des);
        Button save = (Button) view.findViewById(R.id.savebutton);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are needed; nothing is sent while either is empty.
                if (input_title.getText().toString().isEmpty() || input_des.getText().toString().isEmpty()) {
                    Toast.makeText(getActivity(), "Enter title and content", Toast.LENGTH_SHORT).show();
                } else {
                    // The text is sent as typed, untrimmed, so a title made only of spaces passes
                    // the check.
                    Upload_method(input_title.getText().toString(), input_des.getText().toString());
                }
            }
        });
        return view;
    }

    private void cancelUpload() {
        // Removes the dialog with a plain commit. Nothing happens when there is no fragment
        // manager.
        if (getFragmentManager() != null)
            getFragmentManager().beginTransaction().remove(this).commit();
    }

    /**
     * Posts the new title and content, with status "1" and the login as creator. RESULT "1" means
     * saved, "0" failed, and any other value a title the login already has.
     */
    private void Upload_method(String title, String content) {
        // The progress dialog is shown before sending, and both listeners remove it.
        progressStart();
        Map<String, String> params = new HashMap<>();
        params.put(KEY + "TITLE", title);
        params.put(KEY + "CONTENT", content);
        // STATUS is always "1" for a new record.
        params.put(KEY + "STATUS", "1");
        params.put(KEY + "CREATED_BY", Global.Admin_id);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, URL_ADD, new JSONObject(params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Called before the detach check, so every reply tries to remove the
                        // progress dialog.
                        progressStop();
                        if (getActivity() == null)
                            return;
                        try {
                            String result = response.getString("RESULT");
                            if (result.equals("1")) {
                                Toast.makeText(getActivity(), "Saved Successfully", Toast.LENGTH_SHORT).show();
                                cancelUpload();
                            } else if (result.equals("0")) {
                                Toast.makeText(getActivity(), "Saving Failed", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getActivity(), "This Title Already Exist", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressStop();
                        if (getActivity() != null)
                            Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };
        addtoRequestQueue(request);
    }

    public <T> void addtoRequestQueue(Request<T> request) {
        request.setTag(TAG);
        // No retries: a retried save could store the notification twice.
        request.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Every call goes through getRequestQueue, so all requests share one queue.
        getRequestQueue().add(request);
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            // Built from the activity on first use, so the first save must happen while attached.
            mRequestQueue = Volley.newRequestQueue(getActivity());
        }
        return mRequestQueue;
    }

    private void progressStart() {
        ProgressBarDialog progress = new ProgressBarDialog();
        // Without a fragment manager no transaction is made and no progress dialog appears.
        FragmentTransaction trs = (getFragmentManager() != null) ? getFragmentManager().beginTransaction() : null;
        if (trs != null)
            progress.show(trs, ProgressBarDialog.TAG);
    }

    public void progressStop() {
        Log.i(TAG, "Coming");
        if (getFragmentManager() != null) {
            // The cast assumes the fragment under this tag is a ProgressBarDialog.
            ProgressBarDialog x = (ProgressBarDialog) getFragmentManager().findFragmentByTag(ProgressBarDialog.TAG);
            if (x != null)
                getFragmentManager().beginTransaction().remove(x).commitAllowingStateLoss();
        }
    }
}
