/*
 * Lets a staff user record one student's mark for one subject and exam. When the view is created,
 * one GET fills the year, exam and class spinners. Picking a class, or changing the year once a
 * class is set, fetches that class's subjects and students into two more spinners. The spinner
 * listeners store the chosen ids in string fields, and the submit button reads these together with
 * three text boxes, checks them and posts one JSON mark record. All requests share one lazily
 * built Volley queue, tagged so onDestroy can cancel any that are still pending.
 */
package info.regin.yesenglishstaff.adminmodule.exam_center;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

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

import info.regin.yesenglishstaff.R;
import info.regin.yesenglishstaff.adminmodule.CustomRequest;
import info.regin.yesenglishstaff.adminmodule.Dashboard;
import info.regin.yesenglishstaff.adminmodule.new_ownlibrary.ProgressBarDialog;
import info.regin.yesenglishstaff.login.Global;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Mark_reg_individualhs extends Fragment {
    String TAG = "mark_ind";
    String student_name;
    String student_id;
    Spinner spinner, spinner111, spinner222, spinner333, spinner444;
    EditText pass, out, score;
    public RequestQueue mRequestQueue;
    Button btn_serch, btn_reset;
    /**
     * These paired strings are scratch buffers. The response callbacks reset them to empty and
     * fill them with "~"-joined values before splitting them into the arrays below.
     */
    String exam_id, exam_name;
    String class_Id, class_name;
    String subject_id, subject_name;
    /**
     * s_aid starts empty, so the submit check rejects a send until the year spinner has reported a
     * selection, and the first year pick always counts as a change.
     */
    String pass_mark, s_aid = "";
    String accademic_id, accademic_time;
    String outoff_mark;
    /**
     * sid/sname and the other id/name array pairs here are parallel. Each pair is split from two
     * buffers built in the same loop, so index i of the id array belongs to item i of the spinner
     * fed from the name array.
     */
    String[] sid, sname;
    String[]ename;
    String Total;
    /**
     * Student_roll is the "~"-joined buffer built from the reply. Stud_roll is the roll number of
     * the student now chosen, and it is what the post sends to identify the student.
     */
    String Student_roll,Stud_roll;
    TextView grade;
    String[] stuname,Stu_id,StuRoll;
    /**
     * Stuid holds the chosen student's id but is only tested for emptiness before a send; the
     * request body carries the roll number instead.
     */
    String Stuid = "";
    String s_ename;

    String scid = "",s_eid="";
    String[] cname;
    String[] cid;
    String ssid = "";
    String grade_mark;
    String[] aname,eid;
    String[] aidd;
    /**
     * Holds the last subject/student URL asked for. It is rebuilt with year, class and admin id
     * before each load, and JSON_SUBJECT_STUDENT compares its reply against it to spot stale
     * answers.
     */
    String GET_sub_stuent_url = Global.url + "Marks/LoadSubjectsStudents?AccademicId=";
    /**
     * Built once when the fragment object is created, so it carries whatever Global.Admin_id held
     * at that moment.
     */
    String GET_year_class_acc_url = Global.url + "Mark/MarkEntryPageLoad?AdminId=" + Global.Admin_id;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Each spinner starts with an empty adapter. The real lists arrive in the response
        // callbacks, which fill the id arrays that the listeners index into and then install new
        // adapters.
        View view = inflater.inflate(R.layout.activity_mark_reg_individual, container, false);
        ((Dashboard) getActivity()).setActionBarTitle("Mark.Reg Individual(V-VIII)");


        pass = (EditText) view.findViewById(R.id.passmark);
        out = (EditText) view.findViewById(R.id.out_mark);
        score = (EditText) view.findViewById(R.id.markscore);
        btn_serch = (Button) view.findViewById(R.id.mark_reg_mark);
        btn_reset = (Button) view.findViewById(R.id.mark_cancel);


        spinner = (Spinner) view.findViewById(R.id.exam_month);
        ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item);
        dataAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(dataAdapter1);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
              // The exam id is taken from eid at the same index as the chosen name in ename.
              s_eid =  eid[i];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinner111 = (Spinner) view.findViewById(R.id.academic);
        ArrayAdapter<String> dataadapter111 = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item);
        dataadapter111.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner111.setAdapter(dataadapter111);
        spinner111.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Comparing with the stored id keeps a re-selection of the same year from
                // reloading the lists. The first pick compares against the initial empty s_aid and
                // so counts as a change.
                boolean yearChanged = !aidd[position].equals(s_aid);
                s_aid = aidd[position];
                // A reload needs a class. Before any class is picked the year is only stored, and
                // the class listener later builds its URL from it.
                if (yearChanged && !scid.equals("")) {
                    // The old year's subject and student can't be sent with the new year.
                    ssid = "";
                    Stuid = "";
                    if (checkinternet()) {
                        progressStart();
                        GET_sub_stuent_url = Global.url + "Marks/LoadSubjectsStudents?AccademicId=" + s_aid + "&ClassId=" + scid+"&AdminId="+Global.Admin_id;
                        JSON_SUBJECT_STUDENT();
                    } else {
                        useralert();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spinner222 = (Spinner) view.findViewById(R.id.selectclass);
        ArrayAdapter<String> dataadapter222 = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item);
        dataadapter222.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner222.setAdapter(dataadapter222);
        spinner222.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Unlike the year listener, this reloads on every class event, even when the same
                // class is reported again. It leaves ssid and Stuid as they are; they change only
                // when the subject and student spinners report a selection.
                scid = cid[position];
                if (checkinternet()) {
                    progressStart();
                    // The URL is rebuilt on every class pick from the current s_aid and scid. An
                    // academic year chosen after the class reloads subjects and students the same
                    // way, through the year listener.
                    GET_sub_stuent_url = Global.url + "Marks/LoadSubjectsStudents?AccademicId=" + s_aid + "&ClassId=" + scid+"&AdminId="+Global.Admin_id;
                    JSON_SUBJECT_STUDENT();
                } else {
                    useralert();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spinner333 = (Spinner) view.findViewById(R.id.select_subject);
        ArrayAdapter<String> dataadapter333 = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item);
        dataadapter333.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner333.setAdapter(dataadapter333);
        spinner333.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // With no subjects in the reply, sid is [""] because splitting an empty string
                // yields one empty element. The only item is then blank and ssid becomes "", which
                // the submit check rejects.
                ssid=sid[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spinner444 = (Spinner) view.findViewById(R.id.select_student);
        ArrayAdapter<String> dataadapter444 = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item);
        dataadapter444.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner444.setAdapter(dataadapter444);
        spinner444.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Both values come from the same index. They stay matched because Stu_id and
                // StuRoll were split from buffers built in the same loop.
                Stuid = Stu_id[position];
              Stud_roll= StuRoll[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        btn_serch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resetting the three values first means an offline click leaves them empty
                // instead of holding the previous send's input.
                pass_mark = "";
                outoff_mark = "";
                Total = "";
                if (checkinternet()) {
                    pass_mark = pass.getText().toString();
                    outoff_mark = out.getText().toString();
                    Total = score.getText().toString();

                    // Only the score goes through Global.isValidinput; the pass and out-of marks
                    // are only checked for being non-empty.
                    if (Global.isValidinput(score.getText().toString())) {
                        if (s_aid.equals("")||scid.equals("")||s_eid.equals("")||ssid.equals("")||Stuid.equals("")||pass_mark.equals("")||outoff_mark.equals("")||Total.equals("")) {
                            Toast.makeText(getActivity(), "Enter Values", Toast.LENGTH_SHORT).show();
                        } else {

                            if (pass_mark.length() > 0 || pass_mark.length() > 3) {
                                if (outoff_mark.length() > 0 || outoff_mark.length() > 3) {
                                    try {
                                        // ABS or NIL, in any letter case, is sent as typed with no
                                        // numeric comparison against the out-of mark.
                                        if ((Total.equalsIgnoreCase("ABS")||(Total.equalsIgnoreCase("NIL")))) {
                                            progressStart();
                                            JSON_POST_UPDATE();
                                            // clear() runs right after the request is queued,
                                            // before any reply. JSON_POST_UPDATE has already
                                            // copied the values into its JSON body, so emptying
                                            // the boxes does not change what is sent. The spinner
                                            // selections stay as they were.
                                            clear();
                                        } else {
                                            // Example: a score of 45 with an out-of mark of 50
                                            // gives 45 <= 50 and posts, and 50 also posts; 55
                                            // shows the toast. A non-numeric value such as "4a" in
                                            // either box makes Integer.valueOf throw
                                            // NumberFormatException, which the catch below logs,
                                            // so nothing is posted and no progress dialog opens.
                                            if (Integer.valueOf(Total) <= Integer.valueOf(outoff_mark)) {
                                                progressStart();
                                                JSON_POST_UPDATE();
                                                clear();
                                            } else {
                                                Toast.makeText(getActivity(), "You given above out of mark", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    }
                                    catch (Exception e){
                                        Log.i(TAG,"Exception "+e);
                                    }
                                }
                            }
                        }
                    } else {
                        // The error shows on the score box only and nothing is sent.
                        score.setError("Invalid Input");
                    }
                } else {
                    useralert_send();
                }
            }
        });

        // This is the first load. Without a connection the user gets a dialog whose Continue
        // button retries this same request.
        if (checkinternet()) {
            JSON_EXAM_CLASS_YEAR();
        } else {
            useralert();
        }
        return view;
    }

    private void clear() {
        pass.setText("");
        out.setText("");
        score.setText("");
    }

    private void JSON_SUBJECT_STUDENT() {
        // The URL is copied into a final local at send time so the callback can compare it with
        // the field, which by then may hold a newer URL.
        final String url = GET_sub_stuent_url;
        CustomRequest jsonObjRequest = new CustomRequest(Request.Method.GET, GET_sub_stuent_url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                subject_id = "";
                subject_name = "";
                // progressStop runs before the stale check, so even a discarded reply takes down a
                // progress dialog; each load opened one.
                progressStop();
                if (!url.equals(GET_sub_stuent_url)) {
                    // A later pick of year or class has asked for other lists.
                    return;
                }
                try {
                    JSONArray jsonarray = jsonObject.getJSONArray("Subjects");
                    for (int j = 0; j < jsonarray.length(); j++) {
                        JSONObject jo1 = jsonarray.getJSONObject(j);
                        // Each id and name is appended with a trailing "~", and split then drops
                        // the final empty piece, so "7~9~" becomes ["7","9"].
                        subject_id = subject_id + jo1.getString("SUBJECT_ID") + "~";
                        subject_name = subject_name + jo1.getString("SUBJECT_NAME") + "~";

                    }
                    sid = subject_id.split("~");
                    sname = subject_name.split("~");
                    spinner333.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, sname));
                    student_id = "";
                    student_name = "";
                    Student_roll = "";

                    // Subjects are parsed and shown before "Students" is read. A reply lacking
                    // "Students" therefore leaves the new subjects in place beside the previous
                    // student arrays and shows the error toast.
                    JSONArray jsonarrays = jsonObject.getJSONArray("Students");
                    for (int j = 0; j < jsonarrays.length(); j++) {
                        JSONObject jo1 = jsonarrays.getJSONObject(j);
                        student_id = student_id + jo1.getString("STUDENT_ID") + "~";
                        student_name = student_name + jo1.getString("STUDENT_FNAME") + "~";
                        Student_roll = Student_roll+jo1.getString("STUDENT_ROLL_NUMBER") + "~";

                    }
                    Stu_id = student_id.split("~");
                    stuname = student_name.split("~");
                    // The -1 limit keeps trailing empty strings, so a last student with an empty
                    // roll number still has a slot. "11~12~" gives ["11","12",""] and "11~~" gives
                    // ["11","",""], keeping each roll at the same index as its student id.
                    StuRoll = Student_roll.split("~", -1);

                    spinner444.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, stuname));
                } catch (JSONException e) {
                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                }

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // The error path closes the dialog and shows a toast, but leaves the earlier
                // subject and student lists and the chosen ids unchanged.
                progressStop();
                Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();

            }
        }) {

            @Override
            protected Map<String, String> getParams() {

                // No parameters are returned; the year, class and admin id this load needs are
                // already in the query string.
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }
        };
        addtoRequestQueue(jsonObjRequest);
    }
    private void JSON_EXAM_CLASS_YEAR() {
        CustomRequest jsonObjRequest = new CustomRequest(Request.Method.GET, GET_year_class_acc_url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                accademic_id = "";
                accademic_time = "";
                class_Id = "";
                class_name = "";
                exam_name = "";
                exam_id = "";
                try {
                    // The lists are filled in the order years, exams, classes. A missing key
                    // throws JSONException at that point, so the lists before it are shown and the
                    // ones after it keep their old adapters.
                    JSONArray jsonArray = jsonObject.getJSONArray("Years");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        accademic_id = accademic_id + jsonObject1.getString("ACCADEMIC_ID") + "~";
                        accademic_time = accademic_time + jsonObject1.getString("ACCADEMIC_TIME") + "~";
                    }

                    aidd = accademic_id.split("~");
                    aname = accademic_time.split("~");

                    spinner111.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, aname));

                    JSONArray jsonArray1 = jsonObject.getJSONArray("Exams");
                    for (int e = 0; e < jsonArray1.length(); e++) {
                        JSONObject jsonObject2 = jsonArray1.getJSONObject(e);
                        exam_id = exam_id + jsonObject2.getString("EXAM_ID") + "~";
                        exam_name = exam_name + jsonObject2.getString("EXAM_NAME") + "~";
                    }

                    eid = exam_id.split("~");
                    ename = exam_name.split("~");
                    spinner.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, ename));

                    JSONArray jsonArray2 = jsonObject.getJSONArray("Class");
                    for (int c = 0; c < jsonArray2.length(); c++) {
                        JSONObject jsonObject3 = jsonArray2.getJSONObject(c);
                        class_Id = class_Id + jsonObject3.getString("CLASS_ID") + "~";
                        class_name = class_name + jsonObject3.getString("CLASS_NAME") + "~";
                    }

                    cid = class_Id.split("~");
                    cname = class_name.split("~");
                    spinner222.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, cname));

                } catch (JSONException e) {
                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                }

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Toast needs a Context, and getActivity returns null once the fragment is
                // detached, so a late error reply is dropped silently.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                }

            }
        }) {

            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();

                return params;
            }
        };
        addtoRequestQueue(jsonObjRequest);
    }

    private void JSON_POST_UPDATE() {
        String URL = Global.url + "Markhs/MarkAdd";
        Map<String, Object> postParam = new HashMap<String, Object>();


        // Values are read at call time from the selection fields and from the strings the click
        // handler just copied out of the boxes, so the body reflects the state at the moment of
        // the click.
        postParam.put("ACCADEMIC_ID", s_aid);
        postParam.put("CLASS_ID", scid);
        postParam.put("EXAM_ID", s_eid);
        postParam.put("SUBJECT_ID",ssid);
        postParam.put("STUDENT_ROLL_NUMBER", Stud_roll);
        postParam.put("PASS_MARK", pass_mark);
        postParam.put("OUTOFF_MARK", outoff_mark);
        postParam.put("TOTAL_MARK", Total);
        postParam.put("MARKED_BY", Global.Admin_id);
        postParam.put("MARK_GRADE","");





        // new JSONObject(postParam) serialises the map here, so later changes to the fields or
        // boxes do not reach this request.
        JsonObjectRequest jsonObjRequest = new JsonObjectRequest(Request.Method.POST, URL, new JSONObject(postParam), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // getString throws if RESULT is absent, which lands in the catch below. A
                    // RESULT other than SUCCESS or FAILED closes the dialog without any message.
                    String result = response.getString("RESULT");
                    progressStop();
                    if (result.equals("SUCCESS")) {
                        Toast.makeText(getActivity(), "Marks Successfully Submitted", Toast.LENGTH_SHORT).show();

                    } else if (result.equals("FAILED")) {
                        Toast.makeText(getActivity(), "Mark Adding Failed", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    progressStop();
                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressStop();
                Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };
        addtoRequestQueue(jsonObjRequest);
    }

    public <T> void addtoRequestQueue(Request<T> request) {
        // The tag lets onDestroy cancel every request this fragment queued in one call.
        request.setTag(TAG);
        // A retry count of 0 means a single attempt that times out after Global.timeoutms
        // milliseconds, so Volley does not re-send a POST that timed out.
        request.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(request);
    }

    public RequestQueue getRequestQueue() {
        // The queue is created on first use with the activity as its context, so the first call
        // must happen while the fragment is attached.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getActivity());
        }
        return mRequestQueue;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelled requests deliver no callbacks, so replies that would touch views or
        // getActivity cannot arrive after destruction. The queue is stopped and dropped, and a
        // later getRequestQueue call would build a new one.
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(TAG);
            mRequestQueue.stop();
            mRequestQueue = null;
        }
    }

    private void progressStart() {
        // Each call adds a new dialog under ProgressBarDialog.TAG, and progressStop removes the
        // one found by that tag, so each start needs a matching stop.
        ProgressBarDialog fragment = new ProgressBarDialog();
        FragmentTransaction transaction = null;
        // Without a fragment manager no dialog is shown, and the later progressStop finds nothing
        // to remove.
        if (getFragmentManager() != null) {
            transaction = getFragmentManager().beginTransaction();
        }
        if (transaction != null) {
            transaction.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
            fragment.show(transaction, ProgressBarDialog.TAG);
        }
    }

    public void progressStop() {
        Log.i(TAG, "Coming");
        if (getFragmentManager() != null) {
            ProgressBarDialog informationDialog = (ProgressBarDialog) getFragmentManager().findFragmentByTag(ProgressBarDialog.TAG);
            if (informationDialog != null) {
                // commitAllowingStateLoss lets the removal go through even after the activity has
                // saved its state, where a plain commit would throw IllegalStateException.
                getFragmentManager().beginTransaction().remove(informationDialog).commitAllowingStateLoss();
            }
        }
    }

    /**
     * Shown when a submit finds no connection. Continue re-runs the submit steps against the
     * current box contents and selections and opens this dialog again if still offline; Cancel
     * just closes it.
     */
    public void useralert_send() {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setTitle("Check your Internet");
        alertDialogBuilder.setMessage("Would you like to continue ");
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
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
        // This path repeats the empty-field check and, unless the score is ABS or NIL, compares
        // the score with the out-of mark.
        alertDialogBuilder.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {


                // The same reset as in the button path, so a retry that is still offline leaves
                // the three values empty.
                pass_mark = "";
                outoff_mark = "";
                Total = "";
                if (checkinternet()) {
                    pass_mark = pass.getText().toString();
                    outoff_mark = out.getText().toString();
                    Total = score.getText().toString();

                    if (Global.isValidinput(score.getText().toString())) {
                        if (s_aid.equals("")||scid.equals("")||s_eid.equals("")||ssid.equals("")||Stuid.equals("")||pass_mark.equals("")||outoff_mark.equals("")||Total.equals("")) {
                            Toast.makeText(getActivity(), "Enter Values", Toast.LENGTH_SHORT).show();
                        } else {

                            // After the empty check these length conditions are always true.
                            if (pass_mark.length() > 0 || pass_mark.length() > 100) {
                                if (outoff_mark.length() > 0 || outoff_mark.length() > 100) {
                                    if (Total.length() > 0 || Total.length() > 100) {
                                        try {
                                            // The || chain stops at the first true part, so ABS or
                                            // NIL never reaches Integer.valueOf. With an out-of
                                            // mark of "50", a score of "50" posts and "51" shows
                                            // the toast.
                                            if (Total.equalsIgnoreCase("ABS") || Total.equalsIgnoreCase("NIL") || Integer.valueOf(Total) <= Integer.valueOf(outoff_mark)) {
                                                progressStart();
                                                JSON_POST_UPDATE();
                                                clear();
                                            } else {
                                                Toast.makeText(getActivity(), "You given above out of mark", Toast.LENGTH_SHORT).show();
                                            }
                                        } catch (Exception e) {
                                            Log.i(TAG, "Exception " + e);
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        score.setError("Invalid Input");
                    }
                } else {
                    useralert_send();
                }
            }
        });
        alertDialogBuilder.setNegativeButton("Cancel", null);
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();

    }

    /**
     * Shown when a load finds no connection. Continue retries only the first load of years, exams
     * and classes, whichever load failed, and opens this dialog again while still offline.
     */
    public void useralert() {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setTitle("Check your Internet");
        alertDialogBuilder.setMessage("Would you like to continue ");
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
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
        alertDialogBuilder.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (checkinternet()) {
                    JSON_EXAM_CLASS_YEAR();
                } else {
                    useralert();
                }
            }
        });
        alertDialogBuilder.setNegativeButton("Cancel", null);


        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();

    }

    public boolean checkinternet() {
        ConnectivityManager cm =null;
        // getActivity is null once the fragment is detached, which leaves cm null, so the method
        // reports offline.
        if(getActivity()!=null)
            cm = (ConnectivityManager) getActivity().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        // Only mobile and Wi-Fi are checked, so other transports count as offline.
        return cm != null &&
                ((cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED) ||
                        (cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED));
    }
}
