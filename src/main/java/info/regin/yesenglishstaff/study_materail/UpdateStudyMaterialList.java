/*
 * Shows a full-screen dialog for editing one existing study material, prefilled from the ids,
 * title and description passed to its constructor and kept across recreation through the
 * saved-instance bundle. Building the view starts a chain of loads. The years-and-classes request
 * fills two spinners and preselects the stored ids. Each class selection then fetches that class's
 * subjects and preselects the stored subject. Saving posts the spinner-chosen ids with the edited
 * text, and on success swaps this dialog for ManageStudyMaterialList. Every request carries TAG so
 * the whole queue can be cancelled when the view is destroyed.
 */
package info.regin.yesenglishstaff.study_materail;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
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
import info.regin.yesenglishstaff.login.Global;
import info.regin.yesenglishstaff.newdesign_staffmodule.new_ownlibrary.ProgressBarDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateStudyMaterialList extends DialogFragment {

    /**
     * Used both as the fragment-manager tag looked up when the exit dialogs dismiss, and as the
     * Volley request tag passed to cancelAll in onDestroyView.
     */
    public static String TAG = "create_manageclass";
    /**
     * These, with subject_name and subject_id, are scratch accumulators: each response handler
     * resets them to "" and then appends every value followed by "~" before splitting.
     */
    String class_name, class_Id, accademic_time, accademic_id;
    String subject_name, subject_id;
    String type_str = "";
    String class_description, class_status;
    /**
     * Ids chosen by the spinners and posted by Save_Method; they stay "" until the matching
     * spinner's listener fires, and "" is what gets posted in that case.
     */
    String s_aid = "";
    String scid = "", ssid = "";
    String sub_name = "";
    String join_text = "";
    String[] type = {
            "Publish",
            "Unpublish",
    };
    TextView join_date;
    Spinner academic, selectclass, selectsubject;
    EditText input_title, input_desc;

    public RequestQueue mRequestQueue;
    /**
     * Parallel arrays from splitting the "~"-joined strings: index i of a name array labels
     * spinner row i, and the same index of the id array is its id.
     */
    String[] cname, cid, aname, aidd, sid, sname;
    Toolbar toolbar;
    Button save;
    /**
     * Built once when the instance is created, from Global.url and Global.Admin_id as they are at
     * that moment.
     */
    String GET_sendprogress_url = Global.url + "Mark/MarkEntryPageLoad?AdminId=" + Global.Admin_id;
    /**
     * Rebuilt with the selected class id in the class spinner's listener before every subject
     * request, so the ClassId=1 form here is only its starting value.
     */
    String GET_SubjectUrl = Global.url + "Mark/GetSubjectByClass?ClassId=1&AdminId=" + Global.Admin_id;
    /** Where Save_Method posts the form, and what it says on success; CreateStudyMaterialAdd sets both. */
    String save_url = Global.url + "StudyMaterial/StudyMaterialUpdate";
    String success_text = "Study Material Updated Successfully";
    /**
     * The record being edited: these ids drive the spinner preselection, and STUDY_METERIAL_ID is
     * sent back unchanged as the key of the update.
     */
    String STUDY_METERIAL_ID, ACCADEMIC_ID, CLASS_ID, STUDY_METERIAL_TITLE, STUDY_METERIAL_DESCRIPTION, SUBJECT_ID;

    /**
     * The framework recreates fragments through the no-argument constructor, so after recreation
     * the fields below are refilled only from the bundle in onCreate.
     */
    public UpdateStudyMaterialList() {
    }

    /**
     * Takes the existing record's values, which are copied into fields rather than arguments;
     * onSaveInstanceState is what keeps them alive across recreation.
     */
    public UpdateStudyMaterialList(String studymetid, String accid, String classid, String tit, String des, String subid) {
        STUDY_METERIAL_ID = studymetid;
        ACCADEMIC_ID = accid;
        CLASS_ID = classid;
        STUDY_METERIAL_TITLE = tit;
        STUDY_METERIAL_DESCRIPTION = des;
        SUBJECT_ID = subid;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the full-screen green dialog theme; getTheme() later hands this style to the
        // Dialog built in onCreateDialog.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogStylegreen);
        // The bundle is non-null only on recreation, and in that case it is the only source of the
        // record values.
        if (savedInstanceState != null) {
            STUDY_METERIAL_ID = savedInstanceState.getString("STUDY_METERIAL_ID");
            ACCADEMIC_ID = savedInstanceState.getString("ACCADEMIC_ID");
            CLASS_ID = savedInstanceState.getString("CLASS_ID");
            STUDY_METERIAL_TITLE = savedInstanceState.getString("STUDY_METERIAL_TITLE");
            STUDY_METERIAL_DESCRIPTION = savedInstanceState.getString("STUDY_METERIAL_DESCRIPTION");
            SUBJECT_ID = savedInstanceState.getString("SUBJECT_ID");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("STUDY_METERIAL_ID", STUDY_METERIAL_ID);
        outState.putString("ACCADEMIC_ID", ACCADEMIC_ID);
        outState.putString("CLASS_ID", CLASS_ID);
        outState.putString("STUDY_METERIAL_TITLE", STUDY_METERIAL_TITLE);
        outState.putString("STUDY_METERIAL_DESCRIPTION", STUDY_METERIAL_DESCRIPTION);
        outState.putString("SUBJECT_ID", SUBJECT_ID);
    }

    @Override
    public void onDestroyView() {
        // Cancelling by TAG drops every pending request of this dialog, so no response handler
        // runs against views that no longer exist.
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(TAG);
        }
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.create_studymaterialadd, container, false);
        toolbar = v.findViewById(R.id.toolbar);
        // The toolbar and the save button share this colour.
        toolbar.setBackgroundColor(Color.parseColor("#1e88e5"));
        toolbar.setNavigationIcon(R.drawable.ic_close_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing through the toolbar asks for confirmation first; only "Yes" dismisses,
                // and it dismisses whichever DialogFragment the fragment manager holds under TAG.
                AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
                builder.setMessage("Are you sure want exit ?").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        Fragment dig_frag = getFragmentManager().findFragmentByTag(TAG);
                        if (dig_frag != null) {
                            ((DialogFragment) dig_frag).dismiss();
                        }
                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.setTitle("Exit");
                alertDialog.show();
            }
        });
        toolbar.setTitle("Update Study Material");
        ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

        academic = (Spinner) v.findViewById(R.id.academic);
        // Adapters start empty; the response handlers replace them with filled adapters once data
        // arrives.
        ArrayAdapter<String> catAdapter = new ArrayAdapter<>(getActivity(), R.layout.simple_spinner_dropdown_item);
        catAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        academic.setAdapter(catAdapter);
        academic.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
                // aidd is filled before the filled adapter is set, so the index i of the selected
                // row always has a matching id.
                s_aid = aidd[i];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        selectclass = (Spinner) v.findViewById(R.id.selectclass);
        ArrayAdapter<String> catAdapter2 = new ArrayAdapter<>(getActivity(), R.layout.simple_spinner_dropdown_item);
        catAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        selectclass.setAdapter(catAdapter2);
        selectclass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
                // Any class selection, including the programmatic setSelection made during
                // preselection, sets the class id and starts a new subject request; with class id
                // 5 the URL ends in ClassId=5&AdminId= followed by the admin id.
                scid = cid[i];
                GET_SubjectUrl = Global.url + "Mark/GetSubjectByClass?ClassId=" + scid + "&AdminId=" + Global.Admin_id;
                JSON_Subject_DATA();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        selectsubject = v.findViewById(R.id.selectsubject);
        ArrayAdapter<String> catAdapter3 = new ArrayAdapter<>(requireActivity(), android.R.layout.simple_spinner_item);
        catAdapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        selectsubject.setAdapter(catAdapter3);
        selectsubject.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
                // sid must line up with the subject adapter's rows, which holds because both come
                // from the same response.
                ssid = sid[i];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        input_title = v.findViewById(R.id.input_title);
        input_desc = v.findViewById(R.id.input_desc);
        // Prefills the editable text from the record; the spinners are preselected later, once
        // their data loads.
        input_title.setText(STUDY_METERIAL_TITLE);
        input_desc.setText(STUDY_METERIAL_DESCRIPTION);

        FloatingActionButton done = v.findViewById(R.id.fab);
        done.setBackgroundColor(Color.parseColor("#1e88e5"));
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the two text fields are checked; the spinner ids are posted as they stand.
                if (!input_title.getText().toString().isEmpty() && !input_desc.getText().toString().isEmpty()) {
                    Save_Method();
                } else {
                    Toast.makeText(requireActivity(), "Give values to all the fields", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Starts the load chain: years and classes first, and subjects follow from the class
        // selection that request makes.
        JSON_SEND_PROGRESS_REPORT();

        return v;
    }

    private String getDateTime() {
        // Formats the current time as a two-digit day, three-letter month and four-digit year
        // joined by slashes, the same pattern parseDateToddMMyyyyCal1 reads.
        return new SimpleDateFormat("dd/MMM/yyyy").format(new Date());
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The back key goes through the same "Are you sure" confirmation as the toolbar close
        // instead of closing the dialog straight away.
        return new Dialog(getActivity(), getTheme()){
            @Override
            public void onBackPressed() {
                AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
                builder.setMessage("Are you sure want exit ?").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        Fragment dig_frag = getFragmentManager().findFragmentByTag(TAG);
                        if (dig_frag != null) {
                            ((DialogFragment) dig_frag).dismiss();
                        }
                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.setTitle("Exit");
                alertDialog.show();
            }
        };
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setMessage("Are you sure want exit ?").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                cancelUpload();
            }
        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.setTitle("Exit");
        alertDialog.show();
    }

    /**
     * Hides the soft keyboard, removes this fragment, then replaces content_frame with a new
     * ManageStudyMaterialList; both the save success path and the cancel confirmation end here.
     */
    private void cancelUpload() {
        ((InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
        getFragmentManager().beginTransaction().remove(this).commit();
        ManageStudyMaterialList f = new ManageStudyMaterialList();
        FragmentTransaction ftagment = requireActivity().getSupportFragmentManager().beginTransaction();
        ftagment.replace(R.id.content_frame, f);
        ftagment.commit();
    }

    /**
     * Shows the progress dialog, builds a JSON body from the spinner ids, the current text and the
     * admin id, and posts it to save_url. The progress dialog is stopped on every response or
     * error path.
     */
    private void Save_Method() {
        progressStart();
        Log.i(TAG, "SUBJECT_ID " + ssid);
        Log.i(TAG, "ACCADEMIC_ID " + s_aid);
        Log.i(TAG, "CLASS_ID " + scid);
        Log.i(TAG, "STUDY_METERIAL_ID " + STUDY_METERIAL_ID);
        final Map<String, String> params = new HashMap<>();
        params.put("ACCADEMIC_ID", s_aid);
        params.put("CLASS_ID", scid);
        params.put("SUBJECT_ID", ssid);
        params.put("STUDY_METERIAL_TITLE", input_title.getText().toString());
        params.put("STUDY_METERIAL_DESCRIPTION", input_desc.getText().toString());
        params.put("ADMIN_ID", Global.Admin_id);
        params.put("STUDY_METERIAL_ID", STUDY_METERIAL_ID);
        // The params map becomes the JSON body, and getHeaders below sets the matching JSON
        // content type.
        JsonObjectRequest request_json = new JsonObjectRequest(Request.Method.POST, save_url, new JSONObject(params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        progressStop();
                        try {
                            // A RESULT other than SUCCESS or FAIL shows no message, but the
                            // progress dialog has already been stopped above.
                            String resp = response.getString("RESULT");
                            Log.i(TAG, "resp " + resp);
                            if (resp.equals("SUCCESS")) {
                                Toast.makeText(getActivity(), success_text, Toast.LENGTH_SHORT).show();
                                // Only a SUCCESS result leaves the screen; on FAIL the form stays
                                // open with the user's edits.
                                cancelUpload();
                            } else if (resp.equals("FAIL")) {
                                Toast.makeText(getActivity(), "Study Material Updation Failed", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            progressStop();
                            Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressStop();
                        // The activity can be gone by the time an error arrives, so the toast is
                        // skipped then.
                        if (getActivity() != null)
                            Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/json; charset=utf-8");
                return params;
            }
        };
        addtoRequestQueue(request_json);
    }

    /**
     * Converts a day/three-letter-month/year string into year/two-digit-month/day. On a parse
     * failure it prints the trace and returns the "" it started with.
     */
    public static String parseDateToddMMyyyyCal1(String time) {
        String inputPattern = "dd/MMM/yyyy";
        String outputPattern = "yyyy/MM/dd";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);
        String str = "";
        try {
            Date date = inputFormat.parse(time);
            str = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * GETs the mark-entry page data and reads its "Years" and "Class" arrays into the academic and
     * class spinners, preselecting ACCADEMIC_ID and CLASS_ID.
     */
    private void JSON_SEND_PROGRESS_REPORT() {
        CustomRequest jsonObjReq = new CustomRequest(Request.Method.GET,
                GET_sendprogress_url, null,
                response -> {
                    // Reset first so a repeated call does not append to the previous response's
                    // values.
                    accademic_id = "";
                    accademic_time = "";
                    class_Id = "";
                    class_name = "";
                    try {
                        JSONArray year_list = response.getJSONArray("Years");
                        for (int j = 0; j < year_list.length(); j++) {
                            JSONObject yr = year_list.getJSONObject(j);
                            // Joining and splitting relies on no id or name containing "~". Ids 3
                            // and 4 give "3~4~", which splits to ["3","4"] because split drops
                            // trailing empty strings; an empty list gives "", which splits to one
                            // empty entry.
                            accademic_id = accademic_id + yr.getString("ACCADEMIC_ID") + "~";
                            accademic_time = accademic_time + yr.getString("ACCADEMIC_TIME") + "~";
                        }
                        aidd = accademic_id.split("~");
                        aname = accademic_time.split("~");
                        academic.setAdapter(new ArrayAdapter<>(requireActivity(), android.R.layout.simple_spinner_dropdown_item, aname));
                        for (int s = 0; s < aidd.length; s++) {
                            // If no id matches, the spinner stays on row 0, whose id the listener
                            // then takes. If ids repeat, the last match is the one selected.
                            if (ACCADEMIC_ID.equals(aidd[s])) {
                                academic.setSelection(s);
                                Log.i(TAG, "studid " + s);
                            }
                        }

                        JSONArray exam_list = response.getJSONArray("Exams");
                        for (int e = 0; e < exam_list.length(); e++) {
                            JSONObject ex = exam_list.getJSONObject(e);
                            String exam_id = ex.getString("EXAM_ID") + "~";
                            String exam_name = ex.getString("EXAM_NAME") + "~";
                        }

                        // A JSONException anywhere above jumps to the catch, so a bad "Years" or
                        // "Exams" entry also leaves the class spinner unfilled and no subject load
                        // starts.
                        JSONArray class_list = response.getJSONArray("Class");
                        for (int c = 0; c < class_list.length(); c++) {
                            JSONObject clas = class_list.getJSONObject(c);
                            class_Id = class_Id + clas.getString("CLASS_ID") + "~";
                            class_name = class_name + clas.getString("CLASS_NAME") + "~";
                        }
                        cid = class_Id.split("~");
                        cname = class_name.split("~");
                        // Setting this adapter makes the class listener fire for the selected row,
                        // and that in turn loads the subjects.
                        selectclass.setAdapter(new ArrayAdapter<>(requireActivity(), android.R.layout.simple_spinner_dropdown_item, cname));

                        for (int s = 0; s < cid.length; s++) {
                            if (CLASS_ID.equals(cid[s])) {
                                selectclass.setSelection(s);
                                Log.i(TAG, "studid " + s);
                            }
                        }
                    } catch (JSONException e) {
                        Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                    }
                }, error -> {
            if (getActivity() != null)
                Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
        }) {
            @Override
            protected Map<String, String> getParams() {
                return new HashMap<>();
            }
        };
        addtoRequestQueue(jsonObjReq);
    }

    /**
     * Fetches the subjects of the class in GET_SubjectUrl, then fills the subject spinner with the
     * same "~" join-and-split scheme and preselects SUBJECT_ID.
     */
    private void JSON_Subject_DATA() {
        CustomRequest jsonObjReq = new CustomRequest(Request.Method.GET,
                GET_SubjectUrl, null,
                response -> {
                    // Cleared on every call, because each class change replaces the whole subject
                    // list.
                    subject_id = "";
                    subject_name = "";
                    try {
                        JSONArray sub_list = response.getJSONArray("Subjects");
                        for (int j = 0; j < sub_list.length(); j++) {
                            JSONObject sub = sub_list.getJSONObject(j);
                            subject_id = subject_id + sub.getString("SUBJECT_ID") + "~";
                            subject_name = subject_name + sub.getString("SUBJECT_NAME") + "~";
                        }
                        sid = subject_id.split("~");
                        sname = subject_name.split("~");
                        selectsubject.setAdapter(new ArrayAdapter<>(requireActivity(), android.R.layout.simple_spinner_dropdown_item, sname));
                        for (int s = 0; s < sid.length; s++) {
                            // If the stored subject does not belong to the selected class, nothing
                            // matches and row 0's id becomes ssid.
                            if (SUBJECT_ID.equals(sid[s])) {
                                selectsubject.setSelection(s);
                                Log.i(TAG, "studid " + s);
                            }
                        }
                    } catch (JSONException e) {
                        Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                    }
                }, error -> {
            if (getActivity() != null)
                Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
        }) {
            @Override
            protected Map<String, String> getParams() {
                return new HashMap<>();
            }
        };
        addtoRequestQueue(jsonObjReq);
    }

    /**
     * Every request is tagged with TAG so onDestroyView can cancel it, and gets the shared
     * Global.timeoutms timeout with a retry count of 0, so a timeout goes straight to the error
     * listener.
     */
    public <T> void addtoRequestQueue(Request<T> req) {
        req.setTag(TAG);
        req.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(req);
    }

    public RequestQueue getRequestQueue() {
        // Created lazily on first use, so no queue exists, and nothing is cancelled, until the
        // first request.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getActivity());
        }
        return mRequestQueue;
    }

    /**
     * Shows ProgressBarDialog under its own TAG with slide animations; when there is no fragment
     * manager nothing is shown, and progressStop then finds nothing to remove.
     */
    private void progressStart() {
        ProgressBarDialog progressBarDialog = new ProgressBarDialog();
        FragmentTransaction ft = null;
        if (getFragmentManager() != null) {
            ft = getFragmentManager().beginTransaction();
        }
        if (ft != null) {
            ft.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
            progressBarDialog.show(ft, ProgressBarDialog.TAG);
        }
    }

    public void progressStop() {
        Log.i(TAG, "Coming");
        if (getFragmentManager() == null) {
            return;
        }
        // Found by the same tag progressStart used; when several are shown, only the one the
        // lookup returns is removed.
        ProgressBarDialog dig_frag = (ProgressBarDialog) getFragmentManager().findFragmentByTag(ProgressBarDialog.TAG);
        if (dig_frag != null) {
            // commitAllowingStateLoss lets the removal go through even when the response arrives
            // after the activity saved its state, where a plain commit would throw.
            getFragmentManager().beginTransaction().remove(dig_frag).commitAllowingStateLoss();
        }
    }

    /**
     * Offers "Continue", which checks connectivity again and reopens this alert while still
     * offline, or "Cancel", which just closes it.
     */
    public void useralert() {
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setTitle("Check your Internet");
        alert.setMessage("Would you like to continue ");
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                    case DialogInterface.BUTTON_POSITIVE:
                        dialog.dismiss();
                        break;
                }
            }
        };
        alert.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (!checkinternet()) {
                    useralert();
                }
            }
        });
        alert.setNegativeButton("Cancel", null);
        AlertDialog alertDialog = alert.create();
        alertDialog.show();
    }

    /**
     * Being connected on the mobile or the Wi-Fi network counts as online, and having no activity
     * counts as offline.
     */
    public boolean checkinternet() {
        ConnectivityManager connectivity = null;
        if (getActivity() != null) {
            connectivity = (ConnectivityManager) getActivity().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        if (connectivity != null) {
            // Each network type is null-checked before its state is read, because getNetworkInfo
            // returns null for a type the device lacks.
            return ((connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED) ||
                    (connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED));
        } else {
            return false;
        }
    }

}
