/*
 * Shows a full-screen dialog form where the user picks an academic year, class, subject and
 * chapter, types a video title, description and link, chooses a publish status, and posts the
 * entry to the server. When the view is built, one GET loads both years and classes. Picking a
 * class fetches its subjects, and picking a subject (or changing the year once a subject is set)
 * fetches chapters; each response replaces the next spinner's adapter, so one selection leads to
 * the next. The spinner listeners store the chosen ids in shared string fields, and the upload
 * reads them from there. Every request goes through one lazily created Volley queue under a common
 * tag, so onDestroy can cancel them all. After a successful save the dialog removes itself and
 * puts the details fragment into the activity's content frame.
 */
package info.regin.yesenglishstaff.manage_youtube_video;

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
import androidx.fragment.app.FragmentManager;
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
import info.regin.yesenglishstaff.login.Global;
import info.regin.yesenglishstaff.newdesign_staffmodule.new_ownlibrary.ProgressBarDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Create_Youtube_Video extends DialogFragment {
    /**
     * Serves two purposes: it is the tag the exit confirmation uses to find this dialog in the
     * fragment manager, and the tag set on every Volley request so they can be cancelled together.
     */
    public static String TAG = "Create_Youtube_Video";
    private Spinner academic;
    String accademic_id;
    String accademic_time;
    /**
     * Parallel id and name arrays filled from server responses; index i of each id array matches
     * position i of the spinner that shows the matching name array.
     */
    String[] aidd;
    String[] aname;
    String chapter_id;
    String chapter_name;
    String[] chid;
    String[] chname;
    String[] cid;
    String class_Id;
    String class_name;
    String[] cname;
    String exam_id;
    String exam_name;
    FloatingActionButton fab;
    private EditText input_video_description;
    private EditText input_video_link;
    private EditText input_video_name;
    RequestQueue mRequestQueue;
    private Spinner selectclass;
    String[] sid;
    String[] sname;
    private Spinner spinner_chapter;
    private Spinner status;
    String subject_id;
    String subject_name;
    private Spinner subject_spinner;
    Toolbar toolbar;
    /**
     * Built once when the fields are initialised, so it uses the values of Global.url and
     * Global.Admin_id at the moment the fragment is constructed.
     */
    String GET_sendprogress_url = Global.url + "Mark/MarkEntryPageLoad?AdminId=" + Global.Admin_id;
    /**
     * Only a base value; the class listener rebuilds it with ClassId and AdminId before every
     * subject request.
     */
    String GET_Subject_url = Global.url + "Mark/GetSubjectByClass?ClassId=";
    String GET_Chapter_Url = Global.url + "OnlineVideo/ChaptersById?AccademicId=";
    /**
     * Ids of the current selections; each stays empty until its spinner reports a selection, and
     * the upload body sends them as they are.
     */
    String s_aid = "";
    String scid = "";
    String ssid = "";
    String sub_name = "";
    String schapterid = "";
    /**
     * Order matters: the status listener maps position 0 to code "1" and position 1 to code "0".
     */
    String[] type = {"Publish", "Unpublish"};
    /**
     * Empty until the status spinner reports its first selection.
     */
    String str_type = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The custom theme supplies the full-screen look.
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogStyle);
    }

    @Override
    public void onDestroy() {
        // Cancels every pending request tagged TAG, so Volley delivers no response to a fragment
        // whose views are gone.
        if (this.mRequestQueue != null) {
            this.mRequestQueue.cancelAll(TAG);
        }
        super.onDestroy();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        super.onCreateView(inflater, container, bundle);
        View rootView = inflater.inflate(R.layout.online_youtube_video_add, container, false);
        this.toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        this.toolbar.setNavigationIcon(R.drawable.ic_close_white_24dp);
        // The close icon asks for confirmation first and shows the same Yes/No dialog as the back
        // key handler in onCreateDialog.
        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
                builder.setMessage("Are you sure want exit ?").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Dismissal goes through the fragment registered under TAG, so this works
                        // only when the dialog was shown with that tag.
                        Fragment prev = getFragmentManager().findFragmentByTag(Create_Youtube_Video.TAG);
                        if (prev != null) {
                            DialogFragment df = (DialogFragment) prev;
                            df.dismiss();
                        }
                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id2) {
                        dialog.cancel();
                    }
                });
                AlertDialog alert = builder.create();
                alert.setTitle("Exit");
                alert.show();
            }
        });
        this.toolbar.setTitle("Create Video");
        this.academic = (Spinner) rootView.findViewById(R.id.academic);
        this.selectclass = (Spinner) rootView.findViewById(R.id.selectclass);
        this.subject_spinner = (Spinner) rootView.findViewById(R.id.subject_spinner);
        this.spinner_chapter = (Spinner) rootView.findViewById(R.id.spinner_chapter);
        this.input_video_name = (EditText) rootView.findViewById(R.id.input_video_name);
        this.input_video_description = (EditText) rootView.findViewById(R.id.input_video_description);
        this.input_video_link = (EditText) rootView.findViewById(R.id.input_video_link);
        this.status = (Spinner) rootView.findViewById(R.id.status);
        // Starts empty; JSON_SEND_PROGRESS_REPORT later installs a new adapter that holds the year
        // names.
        ArrayAdapter<String> academic_adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item);
        academic_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.academic.setAdapter(academic_adapter);
        this.academic.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id2) {
                // position indexes aidd, which came from the same response as the names shown in
                // this spinner.
                s_aid = aidd[position];
                // Once a subject is chosen, its chapters are reloaded for the new year.
                if (!ssid.equals("")) {
                    GET_Chapter_Url = Global.url + "OnlineVideo/ChaptersById?AccademicId=" + s_aid + "&ClassId=" + scid + "&SubjectId=" + ssid;
                    JSON_GET_CHAPTER_NAME();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        ArrayAdapter<String> classlist_adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item);
        classlist_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.selectclass.setAdapter(classlist_adapter);
        this.selectclass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id2) {
                // Every class selection starts a subject fetch, including the first one reported
                // after the class adapter is installed. When the subjects arrive, that fetch in
                // turn leads to a chapter fetch.
                scid = cid[position];
                GET_Subject_url = Global.url + "Mark/GetSubjectByClass?ClassId=" + scid + "&AdminId=" + Global.Admin_id;
                JSON_SUBJECT_DATA();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        ArrayAdapter<String> subject_spinner_adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item);
        subject_spinner_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.subject_spinner.setAdapter(subject_spinner_adapter);
        // Reads s_aid at the moment a subject is picked. If the year changes afterwards, the year
        // listener reloads the chapters.
        this.subject_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id2) {
                // sid and sname share their indexes with the subject spinner's adapter, so the
                // same position gives the matching id and name.
                ssid = sid[position];
                sub_name = sname[position];
                GET_Chapter_Url = Global.url + "OnlineVideo/ChaptersById?AccademicId=" + s_aid + "&ClassId=" + scid + "&SubjectId=" + ssid;
                JSON_GET_CHAPTER_NAME();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        ArrayAdapter<String> chapter_spinner_adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item);
        chapter_spinner_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.spinner_chapter.setAdapter(chapter_spinner_adapter);
        this.spinner_chapter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id2) {
                // Only stores the chosen id; chapters are the last level, so nothing more is
                // fetched.
                schapterid = chid[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Unlike the other spinners, this adapter is filled at once from the fixed type array and
        // never replaced.
        ArrayAdapter<String> spinner_type = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, this.type);
        spinner_type.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.status.setAdapter(spinner_type);
        this.status.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id2) {
                // "Publish" is sent as 1, "Unpublish" as 0
                if (position == 0) {
                    str_type = "1";
                } else if (position == 1) {
                    str_type = "0";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        this.fab = (FloatingActionButton) rootView.findViewById(R.id.fab);
        this.fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(Create_Youtube_Video.TAG, "input_voice " + input_video_name.getText().toString());
                // Only the three text fields are checked here; the year, class, subject, chapter
                // and status ids go into the request as they stand.
                if (input_video_name.getText().toString().isEmpty() || input_video_description.getText().toString().isEmpty() || input_video_link.getText().toString().isEmpty()) {
                    Toast.makeText(getActivity(), "Give Values to all the fields", Toast.LENGTH_SHORT).show();
                    return;
                }
                Upload_method();
            }
        });
        // Starts the chain: years and classes load first, and the spinner listeners then request
        // subjects and chapters.
        JSON_SEND_PROGRESS_REPORT();
        return rootView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // getTheme() returns the full-screen style set in onCreate. Overriding onBackPressed makes
        // the back key show the exit confirmation instead of closing the dialog straight away.
        return new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
                builder.setMessage("Are you sure want exit ?").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Like the toolbar handler, this finds the dialog through TAG and
                        // dismisses it there, not through this Dialog instance.
                        Fragment prev = getFragmentManager().findFragmentByTag(Create_Youtube_Video.TAG);
                        if (prev != null) {
                            DialogFragment df = (DialogFragment) prev;
                            df.dismiss();
                        }
                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id2) {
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
        String url_upload = Global.url + "OnlineVideo/VideoAdd";
        Log.i(TAG, "ACCADEMIC_ID " + this.s_aid);
        Log.i(TAG, "CLASS_ID " + this.scid);
        Log.i(TAG, "SUBJECT_ID " + this.ssid);
        Log.i(TAG, "CHAPTER_ID " + this.schapterid);
        Log.i(TAG, "input_voice " + this.input_video_name.getText().toString());
        Log.i(TAG, "str_type " + this.str_type);
        // Each path below removes the progress dialog again: success, duplicate, failure, parse
        // exception and network error.
        progressStart();
        Map<String, String> map = new HashMap<>();
        map.put("ACCADEMIC_ID", this.s_aid);
        map.put("CLASS_ID", this.scid);
        map.put("SUBJECT_ID", this.ssid);
        map.put("CHAPTER_ID", this.schapterid);
        map.put("YOUTUBE_TITLE", this.input_video_name.getText().toString());
        map.put("YOUTUBE_DESCRIPTION", this.input_video_description.getText().toString());
        map.put("YOUTUBE_LINK", this.input_video_link.getText().toString());
        // "1" for Publish or "0" for Unpublish, as set by the status spinner listener.
        map.put("YOUTUBE_STATUS", this.str_type);
        map.put("YOUTUBE_CREATED_BY", Global.Admin_id);
        // The map becomes a JSON object with string values.
        JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.POST, url_upload, new JSONObject(map), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jObj) {
                try {
                    progressStop();
                    // getString throws if RESULT is absent, and the catch below then shows the
                    // generic error toast.
                    String strs = jObj.getString("RESULT");
                    // RESULT codes: "1" means saved, "-1" means the video already exists, and any
                    // other value means failure. Only the success case leaves the form; the other
                    // cases keep the entered values so the user can edit them.
                    if (strs.equals("1")) {
                        Toast.makeText(getActivity(), "Video Created Successfully", Toast.LENGTH_SHORT).show();
                        cancelUpload();
                    } else if (strs.equals("-1")) {
                        Toast.makeText(getActivity(), "Video Already Exist", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), "Video Creation Failed", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Log.i(Create_Youtube_Video.TAG, "" + e.toString());
                    progressStop();
                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The retry policy allows no retries, so a single timeout or network error ends
                // here.
                Log.i(Create_Youtube_Video.TAG, "" + error.toString());
                progressStop();
                Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/json; charset=utf-8");
                return params;
            }
        };
        addtoRequestQueue(stringRequest);
    }

    /**
     * Fills both the year spinner and the class spinner from a single response, years first.
     */
    private void JSON_SEND_PROGRESS_REPORT() {
        // One response carries both the "Years" and "Class" arrays.
        CustomRequest jsonObjReq = new CustomRequest(Request.Method.GET, this.GET_sendprogress_url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The accumulators are reset first, so a repeated response does not append to
                // values from an earlier one.
                accademic_id = "";
                accademic_time = "";
                class_Id = "";
                class_name = "";
                exam_name = "";
                exam_id = "";
                try {
                    JSONArray jsonarray = response.getJSONArray("Years");
                    for (int i = 0; i < jsonarray.length(); i++) {
                        JSONObject jsonObj = jsonarray.getJSONObject(i);
                        // Ids and names are joined with a trailing "~" and split after the loop.
                        // For example, ids 3 and 7 give "3~7~", and split drops the trailing empty
                        // part, leaving {"3","7"}.
                        accademic_id = accademic_id + jsonObj.getString("ACCADEMIC_ID") + "~";
                        accademic_time = accademic_time + jsonObj.getString("ACCADEMIC_TIME") + "~";
                    }
                    // With an empty Years array the string stays empty and split returns one empty
                    // element, so the spinner shows a single blank entry.
                    aidd = accademic_id.split("~");
                    aname = accademic_time.split("~");
                    // Installing a new adapter resets the selection, and the year listener then
                    // reads s_aid from aidd.
                    academic.setAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, aname));
                    // Parsing the classes comes after the years. If the Years key is missing,
                    // getJSONArray throws before this point and the classes are not loaded either.
                    JSONArray jsonarray2 = response.getJSONArray("Class");
                    for (int i2 = 0; i2 < jsonarray2.length(); i2++) {
                        JSONObject jsonObj2 = jsonarray2.getJSONObject(i2);
                        class_Id = class_Id + jsonObj2.getString("CLASS_ID") + "~";
                        class_name = class_name + jsonObj2.getString("CLASS_NAME") + "~";
                    }
                    cid = class_Id.split("~");
                    cname = class_name.split("~");
                    selectclass.setAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, cname));
                } catch (JSONException e) {
                    // Parse errors are only logged; any spinner not yet replaced keeps its earlier
                    // adapter.
                    Log.i(Create_Youtube_Video.TAG, "JSONException " + e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i(Create_Youtube_Video.TAG, "VolleyError " + error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // No form parameters; the GET carries everything it needs in the URL query.
                return new HashMap();
            }
        };
        addtoRequestQueue(jsonObjReq);
    }

    /**
     * GET_Subject_url must already hold the current ClassId; the class listener sets it just
     * before it calls this method.
     */
    private void JSON_SUBJECT_DATA() {
        CustomRequest jsonObjReq = new CustomRequest(Request.Method.GET, this.GET_Subject_url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                subject_id = "";
                subject_name = "";
                try {
                    JSONArray jsonarray = response.getJSONArray("Subjects");
                    for (int i = 0; i < jsonarray.length(); i++) {
                        JSONObject jsonObj2 = jsonarray.getJSONObject(i);
                        subject_id = subject_id + jsonObj2.getString("SUBJECT_ID") + "~";
                        subject_name = subject_name + jsonObj2.getString("SUBJECT_NAME") + "~";
                    }
                    sid = subject_id.split("~");
                    sname = subject_name.split("~");
                    // The new subject adapter leads the subject listener to fetch chapters for the
                    // first subject.
                    subject_spinner.setAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, sname));
                } catch (JSONException e) {
                    Log.i(Create_Youtube_Video.TAG, "JSONException " + e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i(Create_Youtube_Video.TAG, "VolleyError " + error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return new HashMap();
            }
        };
        addtoRequestQueue(jsonObjReq);
    }

    /**
     * GET_Chapter_Url must be rebuilt before each call; both the year and subject listeners do
     * this with the current s_aid, scid and ssid.
     */
    private void JSON_GET_CHAPTER_NAME() {
        CustomRequest jsonObjReq = new CustomRequest(Request.Method.GET, this.GET_Chapter_Url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                chapter_id = "";
                chapter_name = "";
                try {
                    JSONArray jsonarray = response.getJSONArray("ChaptersList");
                    for (int i = 0; i < jsonarray.length(); i++) {
                        JSONObject jsonObj2 = jsonarray.getJSONObject(i);
                        chapter_id = chapter_id + jsonObj2.getString("CHAPTER_ID") + "~";
                        chapter_name = chapter_name + jsonObj2.getString("CHAPTER_NAME") + "~";
                    }
                    chid = chapter_id.split("~");
                    chname = chapter_name.split("~");
                    // Replacing the adapter resets the chapter selection, and the chapter listener
                    // then updates schapterid.
                    spinner_chapter.setAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, chname));
                } catch (JSONException e) {
                    Log.i(Create_Youtube_Video.TAG, "JSONException " + e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i(Create_Youtube_Video.TAG, "VolleyError " + error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return new HashMap();
            }
        };
        addtoRequestQueue(jsonObjReq);
    }

    public <T> void addtoRequestQueue(Request<T> req) {
        // The shared tag lets onDestroy cancel all outstanding requests with one call.
        req.setTag(TAG);
        // Uses the timeout from Global.timeoutms, zero retries and a backoff multiplier of 1.0, so
        // each request gets exactly one attempt.
        req.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms, 0, 1.0f));
        getRequestQueue().add(req);
    }

    public RequestQueue getRequestQueue() {
        // The queue is created on the first request and then reused; creating it needs
        // getActivity(), so the fragment must be attached at that moment.
        if (this.mRequestQueue == null) {
            this.mRequestQueue = Volley.newRequestQueue(getActivity());
        }
        return this.mRequestQueue;
    }

    private void progressStart() {
        ProgressBarDialog newFragment = new ProgressBarDialog();
        FragmentManager fm = null;
        FragmentTransaction ft = null;
        // When no fragment manager is available, no progress dialog is shown, and progressStop
        // then finds nothing to remove.
        if (getFragmentManager() != null) {
            fm = getFragmentManager();
            ft = fm.beginTransaction();
        }
        if (ft != null) {
            ft.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
            // Shown under ProgressBarDialog.TAG, the same tag progressStop searches for.
            newFragment.show(ft, ProgressBarDialog.TAG);
        }
    }

    public void progressStop() {
        Log.i(TAG, "Coming");
        if (getFragmentManager() != null) {
            FragmentManager fm = getFragmentManager();
            ProgressBarDialog fragment = (ProgressBarDialog) fm.findFragmentByTag(ProgressBarDialog.TAG);
            if (fragment != null) {
                // commitAllowingStateLoss lets the removal go through even when a response arrives
                // after the activity has saved its state.
                fm.beginTransaction().remove(fragment).commitAllowingStateLoss();
            }
        }
    }

    /**
     * toggleSoftInput flips the keyboard's current visibility instead of setting a fixed state,
     * and the fragment then leaves the screen.
     */
    private void cancelUpload() {
        ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        if (getFragmentManager() != null) {
            // Removes this dialog fragment before the details screen is shown.
            getFragmentManager().beginTransaction().remove(this).commit();
        }
        Manage_Youtube_Video_Details update_status = new Manage_Youtube_Video_Details();
        // Replaces whatever content_frame holds with a new details fragment, so the user returns
        // to the list view after a successful save.
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, update_status).commit();
    }
}
