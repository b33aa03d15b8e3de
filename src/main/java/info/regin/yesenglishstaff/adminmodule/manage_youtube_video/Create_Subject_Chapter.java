/*
 * Shows a full-screen dialog form that creates a chapter under a chosen academic year, class and
 * subject on the server. When the view is built it fetches page-load data that fills the year and
 * class spinners, and choosing a class builds a subject URL and fetches that class's subjects.
 * Each spinner's selection copies the matching id into a field, and the floating button checks the
 * chapter name and posts the four values. On a SUCCESS result the form removes itself and shows
 * Manage_Subject_Chapter in the activity's content frame. Every request goes through one lazily
 * created Volley queue tagged with TAG, and onDestroy cancels that tag.
 */
package info.regin.yesenglishstaff.adminmodule.manage_youtube_video;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import info.regin.yesenglishstaff.CustomRequest;
import info.regin.yesenglishstaff.R;
import info.regin.yesenglishstaff.adminmodule.new_ownlibrary.ProgressBarDialog;
import info.regin.yesenglishstaff.login.Global;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Create_Subject_Chapter extends DialogFragment {

    /**
     * Used both as the Volley request tag and as the fragment tag that the exit confirmation looks
     * up, so this dialog must be shown under this tag for "Yes" to close it.
     */
    public static String TAG = Create_Subject_Chapter.class.getSimpleName();
    Spinner academic,selectclass,subject_spinner;
    EditText  input_chapter_name;
    FloatingActionButton fab;
    private Toolbar toolbar;
    RequestQueue mRequestQueue;
    String GET_sendprogress_url, accademic_id, accademic_time, class_Id,class_name,exam_name,exam_id;
    /**
     * Ids of the current selections, sent as the POST body; each stays "" until its spinner
     * reports a selection.
     */
    String s_aid = "", scid = "", ssid = "", sub_name = "";
    String subject_id, subject_name,GET_Subject_url;
    /**
     * Three pairs of parallel arrays, id and display name, rebuilt from each response; a spinner
     * position indexes both arrays of its pair, so they must keep the same order as the adapter
     * items.
     */
    String aidd[], aname[], cid[], cname[], sid[], sname[];
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs in onCreate so the full-screen style is set before onCreateDialog builds the Dialog
        // with getTheme().
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogStyle);
    }

    public Create_Subject_Chapter() {
        // The page-load URL is fixed at construction from Global.url and Global.Admin_id, so those
        // values must be set before this fragment is instantiated.
        this.GET_sendprogress_url = Global.url + "Mark/MarkEntryPageLoad?AdminId=" + Global.Admin_id;
        // Only a placeholder; the class listener rebuilds the full URL with the chosen ClassId and
        // AdminId before any subject request is sent.
        this.GET_Subject_url = Global.url + "Mark/GetSubjectByClass?ClassId=";
        this.s_aid = "";
        this.scid = "";
        this.ssid = "";
        this.sub_name = "";
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.online_subject_chapter_add, container, false);
        this.toolbar = (Toolbar) view.findViewById(R.id.toolbar);

        this.toolbar.setNavigationIcon(R.drawable.ic_close_white_24dp);
        // The close icon does not dismiss directly; it opens a non-cancelable Yes/No dialog, and
        // only "Yes" dismisses the fragment found under TAG.
        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
                builder.setMessage("Are you sure want exit ?").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        Fragment prev = getFragmentManager().findFragmentByTag(Create_Subject_Chapter.TAG);
                        if (prev != null) {
                            ((DialogFragment) prev).dismiss();
                        }
                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                AlertDialog alert = builder.create();
                alert.setTitle("Exit");
                alert.show();
            }
        });
        this.toolbar.setTitle("Create Subject-Chapter");
        this.academic = (Spinner) view.findViewById(R.id.academic);
        this.selectclass = (Spinner) view.findViewById(R.id.selectclass);
        this.subject_spinner = (Spinner) view.findViewById(R.id.subject_spinner);
        // Each spinner starts with an empty adapter so it can be drawn before data arrives; the
        // response handlers later swap in adapters built from the name arrays.
        ArrayAdapter<String> adapter_se = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item);
        adapter_se.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.academic.setAdapter(adapter_se);

        this.academic.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // The position maps into aidd, which is filled in the same order as aname, the
                // array behind this spinner's adapter.
                s_aid = aidd[position];
            }

            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        ArrayAdapter<String> adapter_ch = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item);
        adapter_ch.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.selectclass.setAdapter(adapter_ch);
        this.selectclass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Setting a class adapter with items makes the spinner select position 0 and call
                // this listener, so the first class's subjects load without the user touching the
                // class spinner.
                scid = cid[position];
                // Reload the subjects of the newly selected class
                GET_Subject_url = Global.url + "Mark/GetSubjectByClass?ClassId=" + scid + "&AdminId=" + Global.Admin_id;
                JSON_SUBJECT_DATA();
            }

            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        ArrayAdapter<String> adapter_sub = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item);
        adapter_sub.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.subject_spinner.setAdapter(adapter_sub);
        this.subject_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Both the id and the name are taken from the same position, keeping ssid and
                // sub_name in step with the item shown.
                ssid = sid[position];
                sub_name = sname[position];
            }

            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        this.input_chapter_name = (EditText) view.findViewById(R.id.input_chapter_name);
        this.fab = (FloatingActionButton) view.findViewById(R.id.fab);

        this.fab.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Only an empty chapter name is rejected; the year, class and subject ids are sent
                // as they stand.
                if (input_chapter_name.getText().toString().isEmpty() ) {
                    Toast.makeText(getActivity(), "Give Chapter Name", Toast.LENGTH_SHORT).show();
                } else {
                    Upload_method();
                }
            }
        });

        // Started last, after every listener is attached, so the spinners' listeners are in place
        // when their adapters are replaced.
        JSON_SEND_PROGRESS_REPORT();
        return view;
    }

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Returns a plain Dialog built with this fragment's theme and overrides onBackPressed, so
        // the back key shows the same exit confirmation as the close icon instead of dismissing at
        // once.
        return new Dialog(getActivity(), getTheme()) {
            public void onBackPressed() {
                AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
                builder.setMessage("Are you sure want exit ?").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        Fragment prev = getFragmentManager().findFragmentByTag(Create_Subject_Chapter.TAG);
                        if (prev != null) {
                            ((DialogFragment) prev).dismiss();
                        }
                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                AlertDialog alert = builder.create();
                alert.setTitle("Exit");
                alert.show();
            }
        };
    }

    private void Upload_method() {
        // Shows the progress dialog first; every path out of the response or error listener calls
        // progressStop to take it down.
        String url = Global.url + "OnlineVideo/ChaptersAdd";
        progressStart();
        HashMap<String, String> postParam1 = new HashMap<>();
        postParam1.put("ACCADEMIC_ID", this.s_aid);
        postParam1.put("CLASS_ID", this.scid);
        postParam1.put("SUBJECT_ID", this.ssid);
        postParam1.put("CHAPTER_NAME", this.input_chapter_name.getText().toString());
        // The HashMap is turned into the JSON request body, for example
        // {"ACCADEMIC_ID":"7","CLASS_ID":"12","SUBJECT_ID":"30","CHAPTER_NAME":"Verbs"}.
        addtoRequestQueue(new JsonObjectRequest(Request.Method.POST, url, new JSONObject(postParam1), new Response.Listener<JSONObject>() {
            public void onResponse(JSONObject response) {
                try {
                    progressStop();
                    // getString throws if RESULT is absent, and the catch below then shows the
                    // generic error message.
                    String result = response.getString("RESULT");
                    if (result.equals("SUCCESS")) {
                        Toast.makeText(getActivity(), "Chapter Created Successfully", Toast.LENGTH_SHORT).show();
                        // Only SUCCESS leaves the form; on EXIST or any other value it stays open
                        // so the name can be changed and sent again.
                        cancelUpload();
                    } else if (result.equals("EXIST")) {
                        Toast.makeText(getActivity(), "Chapter Already Exist", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), "Chapter Creation Failed", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Log.i(Create_Subject_Chapter.TAG, "" + e.toString());
                    progressStop();
                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                Log.i(Create_Subject_Chapter.TAG, "" + error.toString());
                progressStop();
                Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
            }
        }) {
            // Declares the JSON content type for the body built from postParam1.
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        });
    }

    private void JSON_SEND_PROGRESS_REPORT() {
        addtoRequestQueue(new CustomRequest(Request.Method.GET, this.GET_sendprogress_url, null, new Response.Listener<JSONObject>() {
            public void onResponse(JSONObject response) {
                // The joined strings are reset on each response so values from an earlier load are
                // not carried into the new arrays.
                accademic_id = "";
                accademic_time = "";
                class_Id = "";
                class_name = "";
                exam_name = "";
                exam_id = "";
                try {
                    // Values are joined with "~" and split back into arrays below
                    JSONArray Years = response.getJSONArray("Years");
                    for (int i = 0; i < Years.length(); i++) {
                        JSONObject obj = Years.getJSONObject(i);
                        accademic_id += obj.getString("ACCADEMIC_ID") + "~";
                        accademic_time += obj.getString("ACCADEMIC_TIME") + "~";
                    }
                    try {
                        // String.split drops trailing empty strings, so "7~9~" gives ["7","9"] and
                        // the arrays match the item count; a "~" inside a value would split it and
                        // put ids and names out of step.
                        aidd = accademic_id.split("~");
                        aname = accademic_time.split("~");
                        academic.setAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, aname));
                    } catch (Exception e) {
                        Log.i(Create_Subject_Chapter.TAG, "Exception " + e);
                    }
                    // A missing Years or Class array throws JSONException, skipping the rest and
                    // showing the toast; errors while splitting or setting adapters are only
                    // logged.
                    JSONArray Class = response.getJSONArray("Class");
                    for (int i2 = 0; i2 < Class.length(); i2++) {
                        JSONObject obj2 = Class.getJSONObject(i2);
                        class_Id += obj2.getString("CLASS_ID") + "~";
                        class_name += obj2.getString("CLASS_NAME") + "~";
                    }
                    try {
                        cid = class_Id.split("~");
                        cname = class_name.split("~");
                        selectclass.setAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, cname));
                    } catch (Exception e2) {
                        Log.i(Create_Subject_Chapter.TAG, "Exception " + e2);
                    }
                } catch (JSONException e3) {
                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
            }
        }) {
            // Sends no form parameters; the request's inputs are carried in the URL query string.
            protected Map<String, String> getParams() {
                return new HashMap();
            }
        });
    }

    private void JSON_SUBJECT_DATA() {
        addtoRequestQueue(new CustomRequest(Request.Method.GET, this.GET_Subject_url, null, new Response.Listener<JSONObject>() {
            public void onResponse(JSONObject response) {
                // Subject strings are rebuilt from scratch on every class change, so the subject
                // spinner lists only the newly chosen class's subjects.
                subject_id = "";
                subject_name = "";
                try {
                    JSONArray Subjects = response.getJSONArray("Subjects");
                    for (int i = 0; i < Subjects.length(); i++) {
                        JSONObject obj = Subjects.getJSONObject(i);
                        subject_id += obj.getString("SUBJECT_ID") + "~";
                        subject_name += obj.getString("SUBJECT_NAME") + "~";
                    }
                    try {
                        sid = subject_id.split("~");
                        sname = subject_name.split("~");
                        // Replacing the adapter selects position 0 again, so ssid and sub_name
                        // move to the first subject of the new class.
                        subject_spinner.setAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, sname));
                    } catch (Exception e) {
                        Log.i(Create_Subject_Chapter.TAG, "Exception " + e);
                    }
                } catch (JSONException e2) {
                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
            }
        }) {
            protected Map<String, String> getParams() {
                return new HashMap();
            }
        });
    }

    /**
     * Every request is tagged with TAG so onDestroy can cancel the lot in one call.
     */
    public <T> void addtoRequestQueue(Request<T> req) {
        req.setTag(TAG);
        // DefaultRetryPolicy with 0 retries and backoff 1.0 makes one attempt that waits up to
        // Global.timeoutms before the error listener runs.
        req.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms, 0, 1.0f));
        getRequestQueue().add(req);
    }

    /**
     * Creates the queue on first use from getActivity(), so the first request must be made while
     * the fragment is attached.
     */
    public RequestQueue getRequestQueue() {
        if (this.mRequestQueue == null) {
            this.mRequestQueue = Volley.newRequestQueue(getActivity());
        }
        return this.mRequestQueue;
    }

    @Override
    public void onDestroy() {
        // Cancels pending requests so their listeners do not run against a fragment that has been
        // destroyed; the queue exists only if a request was ever made.
        if (this.mRequestQueue != null) {
            this.mRequestQueue.cancelAll(TAG);
        }
        super.onDestroy();
    }

    private void progressStart() {
        ProgressBarDialog pbd = new ProgressBarDialog();
        FragmentTransaction fragmentTransaction = null;
        // The progress dialog is shown only when a fragment manager is available; otherwise the
        // upload runs with no progress indicator.
        if (getFragmentManager() != null) {
            fragmentTransaction = getFragmentManager().beginTransaction();
        }
        if (fragmentTransaction != null) {
            fragmentTransaction.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
            pbd.show(fragmentTransaction, ProgressBarDialog.TAG);
        }
    }

    public void progressStop() {
        Log.i(TAG, "Coming");
        if (getFragmentManager() != null) {
            Fragment prev = getFragmentManager().findFragmentByTag(ProgressBarDialog.TAG);
            // commitAllowingStateLoss lets the removal go through even when it runs after the
            // activity has saved its state, such as when a response arrives while the app is in
            // the background.
            getFragmentManager().beginTransaction().remove((ProgressBarDialog) prev).commitAllowingStateLoss();
        }
    }

    private void cancelUpload() {
        ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        if (getFragmentManager() != null) {
            // Removes this form before putting the management screen into R.id.content_frame, so
            // the form does not stay on top of the new fragment.
            getFragmentManager().beginTransaction().remove(this).commit();
        }
        Manage_Subject_Chapter fragment = new Manage_Subject_Chapter();
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
    }
}
