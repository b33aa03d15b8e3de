/*
 * Lets a staff user enter one mark for one student. It loads the year, exam and class lists, then
 * loads the subject and student lists for the chosen year and class, and posts the score as JSON.
 * Spinner listeners copy the chosen ids into shared fields (s_aid, scid, s_eid, ssid, Stuid,
 * Stud_roll), which the submit handlers check and JSON_POST_UPDATE sends. The year, exam and class
 * lists must arrive first, because the subject and student request needs a class id. Every request
 * goes through one lazily made Volley queue, tagged so that onDestroy can cancel whatever is still
 * pending.
 */
package info.regin.yesenglishstaff.exam_center;

import android.app.Activity;
import android.app.AlertDialog;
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

import info.regin.yesenglishstaff.CustomRequest;
import info.regin.yesenglishstaff.Dashboard;
import info.regin.yesenglishstaff.R;
import info.regin.yesenglishstaff.login.Global;
import info.regin.yesenglishstaff.newdesign_staffmodule.new_ownlibrary.ProgressBarDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Mark_reg_individualup extends Fragment {

    /**
     * Used both as the log tag and as the Volley request tag, so cancelAll(TAG) in onDestroy finds
     * every request this fragment queued.
     */
    String TAG = "mark_ind";
    /**
     * Arrays come in id/name pairs filled from server replies: aidd/aname, cid/cname, eid/ename,
     * sid/sname, and Stu_id/stuname with StuRoll. Each name array backs a spinner, so the id for a
     * spinner position is read from the same index of its partner.
     */
    String[] aidd, aname, cid, cname, eid, ename, Stu_id, stuname, StuRoll, sid, sname;
    Spinner spinner111, spinner222, spinner333, spinner444, spinner;
    /**
     * Copies of the box text taken at submit time; JSON_POST_UPDATE reads these fields, not the
     * boxes, when it builds the body.
     */
    String pass_mark, outoff_mark, Total;
    String accademic_id, accademic_time, class_Id, class_name, exam_name, exam_id, subject_id, subject_name, student_name, student_id, Student_roll;
    /**
     * Stud_roll holds the roll number of the picked student, and it is the value the post sends to
     * identify that student.
     */
    String s_ename, Stud_roll;
    /**
     * Ids of the current picks. An empty string means nothing is picked yet, and the submit checks
     * refuse to post while any of them is empty.
     */
    String s_aid = "", Stuid = "", scid = "", s_eid = "", ssid = "";
    public RequestQueue mRequestQueue;
    Button btn_reset, btn_serch;
    /**
     * Text boxes for the pass mark, out-of mark and score; they are read only at submit time and
     * emptied by clear.
     */
    EditText pass, out, score;
    TextView grade;
    /**
     * Holds the last subject/student URL that was asked for. Each load overwrites it, and a reply
     * compares its own URL with this one to tell whether it is stale.
     */
    String GET_sub_stuent_url = Global.url + "Marks/LoadSubjectsStudents?AccademicId=",
            GET_year_class_acc_url = Global.url + "Mark/MarkEntryPageLoad?AdminId=" + Global.Admin_id;
    String grade_mark;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_mark_reg_individual, container, false);
        ((Dashboard) getActivity()).setActionBarTitle("Mark.Reg Individual(KG-IV)");
        pass = (EditText) view.findViewById(R.id.passmark);
        out = (EditText) view.findViewById(R.id.out_mark);
        score = (EditText) view.findViewById(R.id.markscore);
        btn_serch = (Button) view.findViewById(R.id.mark_reg_mark);
        btn_reset = (Button) view.findViewById(R.id.mark_cancel);

        spinner = (Spinner) view.findViewById(R.id.exam_month);
        // Each spinner starts with an empty adapter, which the reply handlers later replace with
        // one filled from the server.
        ArrayAdapter arrayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(arrayAdapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
                // pos indexes eid, which JSON_EXAM_CLASS_YEAR fills just before it sets the
                // adapter built from ename, so both arrays have the same length.
                s_eid = eid[pos];
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        spinner111 = (Spinner) view.findViewById(R.id.academic);
        ArrayAdapter arrayAdapter111 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
        arrayAdapter111.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner111.setAdapter(arrayAdapter111);
        spinner111.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
                // s_aid starts as "", so the first pick always counts as a change. While no class
                // is chosen (scid empty), nothing reloads, and the class listener later loads with
                // this year. Example: with class 3 chosen, moving the year from 7 to 8 clears both
                // ids and reloads with AccademicId=8&ClassId=3.
                boolean yearChanged = !aidd[pos].equals(s_aid);
                s_aid = aidd[pos];
                if (yearChanged && !scid.equals("")) {
                    // The old year's subject and student can't be sent with the new year.
                    ssid = "";
                    Stuid = "";
                    if (checkinternet()) {
                        progressStart();
                        GET_sub_stuent_url = Global.url + "Marks/LoadSubjectsStudents?AccademicId=" + s_aid + "&ClassId=" +
                                scid + "&AdminId=" +
                                Global.Admin_id;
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
        ArrayAdapter arrayAdapter222 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
        arrayAdapter222.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner222.setAdapter(arrayAdapter222);
        spinner222.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
                // scid must be set before the URL is built, since the URL reads it. When offline,
                // useralert is shown, and its Continue reloads the year, exam and class lists.
                scid = cid[pos];
                if (checkinternet()) {
                    progressStart();
                    // The URL is rebuilt on every class change from the current year and class
                    // ids. The year listener reloads them the same way when the year changes.
                    GET_sub_stuent_url = Global.url + "Marks/LoadSubjectsStudents?AccademicId=" + s_aid + "&ClassId=" +
                            scid + "&AdminId=" +
                            Global.Admin_id;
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
        ArrayAdapter arrayAdapter333 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
        arrayAdapter333.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner333.setAdapter(arrayAdapter333);
        spinner333.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
                ssid = sid[pos];
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        spinner444 = (Spinner) view.findViewById(R.id.select_student);
        ArrayAdapter arrayAdapter444 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
        arrayAdapter444.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner444.setAdapter(arrayAdapter444);
        spinner444.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
                // Stuid only takes part in the empty check on submit. The post identifies the
                // student by Stud_roll, read from StuRoll at the same position.
                Stuid = Stu_id[pos];
                Stud_roll = StuRoll[pos];
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        // Submit copies the three boxes into fields, checks the picks and the score, and then
        // shows the progress dialog, queues the post and clears the boxes.
        btn_serch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reset first; the boxes are only read once the network check passes.
                pass_mark = "";
                outoff_mark = "";
                Total = "";

                if (checkinternet()) {
                    pass_mark = pass.getText().toString();
                    outoff_mark = out.getText().toString();
                    Total = score.getText().toString();

                    // If Global.isValidinput rejects the score text, only an error mark is shown
                    // on the score box and no other check runs.
                    if (Global.isValidinput(score.getText().toString())) {
                        // Each picked id and each of the three boxes must be non-empty. An empty
                        // server list leaves its id as "", so that case also stops here.
                        if (s_aid.equals("") || scid.equals("") || s_eid.equals("") || ssid.equals("") || Stuid.equals("") || pass_mark.equals("") || outoff_mark.equals("") || Total.equals("")) {
                            Toast.makeText(getActivity(), "Enter Values", Toast.LENGTH_SHORT).show();
                        } else {
                            if (pass_mark.length() > 0 || pass_mark.length() <= 3 || outoff_mark.length() > 0 || outoff_mark.length() <= 3) {
                                try {
                                    // ABS and NIL, in any letter case, skip the number check and
                                    // are posted as typed.
                                    if (Total.equalsIgnoreCase("ABS") || Total.equalsIgnoreCase("NIL")) {
                                        progressStart();
                                        JSON_POST_UPDATE();
                                        // clear empties the boxes as soon as the post is queued,
                                        // before its reply arrives, so a failed post leaves
                                        // nothing in the boxes to resend.
                                        clear();
                                    } else {
                                        // Both strings are parsed as integers. A non-number in
                                        // either one throws NumberFormatException, which the catch
                                        // below only logs, so nothing is posted and no toast
                                        // appears. Example: with an out-of mark of 50, a score of
                                        // 45 posts and a score of 55 shows the toast.
                                        if (Integer.valueOf(Total) <= Integer.valueOf(outoff_mark)) {
                                            progressStart();
                                            JSON_POST_UPDATE();
                                            clear();
                                        } else {
                                            Toast.makeText(getActivity(), "You given above out of mark", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                } catch (Exception e) {
                                    Log.i(TAG, "Exception " + e);
                                }

                            }
                        }
                    } else {
                        // Only the score box goes through Global.isValidinput; the pass and out-of
                        // boxes get only the empty check.
                        score.setError("Invalid Input");
                    }
                } else {
                    useralert_send();
                }
            }
        });

        // Only this first load runs at creation; the subject and student lists wait for a class
        // pick.
        if (checkinternet()) {
            JSON_EXAM_CLASS_YEAR();
        } else {
            useralert();
        }
        return view;
    }

    /**
     * Clears only the three text boxes. The spinner picks and the pass_mark, outoff_mark and Total
     * fields keep their values.
     */
    private void clear() {
        pass.setText("");
        out.setText("");
        score.setText("");
    }

    private void JSON_SUBJECT_STUDENT() {
        // The URL is captured at send time, so the reply can be matched against the field, which a
        // later pick may have overwritten.
        final String url = GET_sub_stuent_url;
        CustomRequest jsonObjectRequest = new CustomRequest(Request.Method.GET, GET_sub_stuent_url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                subject_id = "";
                subject_name = "";
                // The dialog is closed before the stale check, so a stale reply still closes it.
                progressStop();
                if (!url.equals(GET_sub_stuent_url)) {
                    // A later pick of year or class has asked for other lists.
                    return;
                }
                try {
                    JSONArray array = response.getJSONArray("Subjects");
                    // Ids and names are joined with '~' and split again, and split without a limit
                    // drops trailing empty strings. Example: subjects 4 and 9 give "4~9~" and sid
                    // [4, 9]. With no subjects the string is "", and split gives one empty entry,
                    // so the spinner shows one blank row whose id "" blocks submit. Values must
                    // not contain '~', or the pairs go out of step.
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        String subject_idres = object.getString("SUBJECT_ID");
                        String subject_nameres = object.getString("SUBJECT_NAME");
                        subject_id += subject_idres + "~";
                        subject_name += subject_nameres + "~";
                    }
                    sid = subject_id.split("~");
                    sname = subject_name.split("~");
                    // sid is already in place before the new adapter can report a selection, since
                    // the subject listener reads sid[pos].
                    spinner333.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, sname));
                    student_id = "";
                    student_name = "";
                    Student_roll = "";
                    // getJSONArray throws if "Students" is missing. By then the subject spinner
                    // has already been replaced, and the toast below is shown.
                    JSONArray array2 = response.getJSONArray("Students");
                    for (int i = 0; i < array2.length(); i++) {
                        JSONObject object = array2.getJSONObject(i);
                        String std_id = object.getString("STUDENT_ID");
                        String std_name = object.getString("STUDENT_FNAME");
                        String stdroll = object.getString("STUDENT_ROLL_NUMBER");
                        student_id += std_id + "~";
                        student_name += std_name + "~";
                        Student_roll += stdroll + "~";
                    }
                    // Stu_id, stuname and StuRoll must stay in the same order, since the student
                    // spinner indexes all three with the same position. StuRoll keeps empty roll
                    // numbers (limit -1), and so one empty entry past the last student.
                    Stu_id = student_id.split("~");
                    stuname = student_name.split("~");
                    StuRoll = Student_roll.split("~", -1);
                    spinner444.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, stuname));

                } catch (JSONException e) {
                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or server error, no array or adapter is changed, so the spinners
                // keep their previous lists.
                progressStop();
                Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // No body parameters are sent; every value travels in the query string of the URL.
                Map<String, String> params = new HashMap<String, String>();

                return params;
            }
        };
        addtoRequestQueue(jsonObjectRequest);
    }

    private void JSON_EXAM_CLASS_YEAR() {
        CustomRequest jsonObjectRequest = new CustomRequest(Request.Method.GET, GET_year_class_acc_url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The reply can arrive after the fragment has left its activity. The adapters
                // below need a context, so such a reply is dropped.
                if (getActivity() == null)
                    return;
                accademic_id = "";
                accademic_time = "";
                class_Id = "";
                class_name = "";
                exam_name = "";
                exam_id = "";
                try {
                    JSONArray array = response.getJSONArray("Years");
                    // The same '~' join and split as in the subject list: years with ids 1 and 2
                    // become "1~2~" and aidd [1, 2].
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        String accid = object.getString("ACCADEMIC_ID");
                        String acctime = object.getString("ACCADEMIC_TIME");
                        accademic_id += accid + "~";
                        accademic_time += acctime + "~";
                    }
                    // aidd is assigned before the adapter is set, because the year listener reads
                    // aidd[pos] as soon as a selection is reported.
                    aidd = accademic_id.split("~");
                    aname = accademic_time.split("~");
                    spinner111.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, aname));

                    // The three arrays are read in turn. A missing key throws JSONException, which
                    // leaves the earlier spinners already replaced and the later ones untouched.
                    JSONArray array1 = response.getJSONArray("Exams");
                    for (int i = 0; i < array1.length(); i++) {
                        JSONObject object = array1.getJSONObject(i);
                        String eiid = object.getString("EXAM_ID");
                        String ename = object.getString("EXAM_NAME");
                        exam_id += eiid + "~";
                        exam_name += ename + "~";

                    }
                    eid = exam_id.split("~");
                    ename = exam_name.split("~");
                    spinner.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, ename));

                    // The class adapter is set last, so year and exam ids can already be picked
                    // when a class pick starts the subject and student load.
                    JSONArray array2 = response.getJSONArray("Class");
                    for (int i = 0; i < array2.length(); i++) {
                        JSONObject object = array2.getJSONObject(i);
                        String classid = object.getString("CLASS_ID");
                        String class_na = object.getString("CLASS_NAME");
                        class_Id += classid + "~";
                        class_name += class_na + "~";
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
            public void onErrorResponse(VolleyError error) {
                // The error path can also run after the fragment is detached, and a toast needs a
                // context.
                if (getActivity() != null)
                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                return params;
            }
        };
        addtoRequestQueue(jsonObjectRequest);
    }

    private void JSON_POST_UPDATE() {
        // Sends one mark for the picks held in the shared fields. All values go as JSON strings,
        // and MARK_GRADE is sent empty.
        String POST_mark_url = Global.url + "Markup/MarkAdd";
        Map<String, String> rawParameters = new HashMap<String, String>();
        rawParameters.put("ACCADEMIC_ID", s_aid);
        rawParameters.put("CLASS_ID", scid);
        rawParameters.put("EXAM_ID", s_eid);
        rawParameters.put("SUBJECT_ID", ssid);
        // The student is identified by roll number here, not by Stuid.
        rawParameters.put("STUDENT_ROLL_NUMBER", Stud_roll);
        rawParameters.put("PASS_MARK", pass_mark);
        rawParameters.put("OUTOFF_MARK", outoff_mark);
        rawParameters.put("TOTAL_MARK", Total);
        rawParameters.put("MARKED_BY", Global.Admin_id);
        rawParameters.put("MARK_GRADE", "");

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, POST_mark_url, new JSONObject(rawParameters),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // A reply without RESULT throws, which is caught below with a generic
                            // toast. Any RESULT other than SUCCESS or FAILED just closes the
                            // dialog with no message.
                            String Response = response.getString("RESULT");
                            progressStop();
                            if (Response.equals("SUCCESS")) {
                                Toast.makeText(getActivity(), "Marks Successfully Submitted", Toast.LENGTH_SHORT).show();
                            } else if (Response.equals("FAILED")) {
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
            /**
             * Passing some request headers
             * */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Declares the body as UTF-8 JSON, to match the JSONObject built from
                // rawParameters.
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }

        };
        addtoRequestQueue(jsonObjReq);
    }

    /**
     * Every request gets the fragment's tag, so onDestroy can cancel it. It also gets a retry
     * policy with zero retries, so it is sent once and fails after Global.timeoutms.
     */
    public <T> void addtoRequestQueue(Request<T> request) {
        request.setTag(TAG);
        request.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(request);  /// ADD EACH REQUEST IN TO QUEUE
    }

    public RequestQueue getRequestQueue() {
        // The queue is made on first use and then reused. getActivity must not be null at that
        // point, because Volley needs a context to build the queue.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getActivity());
        }
        return mRequestQueue;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending requests are cancelled so their listeners do not run, the queue's threads are
        // stopped, and the field is nulled so a later call would make a new queue.
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(TAG);
            mRequestQueue.stop();
            mRequestQueue = null;
        }
    }

    private void progressStart() {
        // Each call adds a new dialog under ProgressBarDialog.TAG. With no fragment manager
        // nothing is shown, and the matching progressStop call then finds nothing to remove.
        ProgressBarDialog progressBarDialog = new ProgressBarDialog();
        FragmentTransaction transaction = null;
        if (getFragmentManager() != null) {
            transaction = getFragmentManager().beginTransaction();
        }
        if (transaction != null) {
            transaction.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
            progressBarDialog.show(transaction, ProgressBarDialog.TAG);
        }
    }

    public void progressStop() {
        Log.i(TAG, "Coming");
        if (getFragmentManager() != null) {
            ProgressBarDialog progressBarDialog = (ProgressBarDialog) getFragmentManager().findFragmentByTag(ProgressBarDialog.TAG);
            if (progressBarDialog != null) {
                // commitAllowingStateLoss lets the removal go through even when a reply arrives
                // after the activity has saved its state, where commit would throw.
                getFragmentManager().beginTransaction().remove(progressBarDialog).commitAllowingStateLoss();
            }
        }
    }

    /**
     * Shown when a submit finds no connection. Continue runs the same checks as the submit button
     * and posts, or shows this dialog again if still offline; Cancel only closes it.
     */
    public void useralert_send() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Check your Internet");
        builder.setMessage("Would you like to continue ");
        final DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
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
        builder.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                pass_mark = "";
                outoff_mark = "";
                Total = "";

                if (checkinternet()) {
                    pass_mark = pass.getText().toString();
                    outoff_mark = out.getText().toString();
                    Total = score.getText().toString();

                    if (Global.isValidinput(score.getText().toString())) {
                        if (s_aid.equals("") || scid.equals("") || s_eid.equals("") || ssid.equals("") || Stuid.equals("") || pass_mark.equals("") || outoff_mark.equals("") || Total.equals("")) {
                            Toast.makeText(getActivity(), "Enter Values", Toast.LENGTH_SHORT).show();
                        } else {
                            // Like the submit button, this path compares the score to the out-of
                            // mark unless it is ABS or NIL.
                            if (pass_mark.length() > 0 || pass_mark.length() <= 100 || outoff_mark.length() > 0 || outoff_mark.length() <= 100 || Total.length() > 0 || Total.length() <= 100) {
                                try {
                                    // The || chain is evaluated left to right, so Integer.valueOf
                                    // is reached only when the score is neither ABS nor NIL. A
                                    // parse failure is caught below and only logged.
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
                    } else {
                        score.setError("Invalid Input");
                    }
                } else {
                    useralert_send();
                }
            }
        });
        builder.setNegativeButton("Cancel", null);
        builder.create().show();
    }

    /**
     * Shown when a list load finds no connection. Continue retries the year, exam and class load,
     * not a subject and student load, and shows this dialog again while still offline.
     */
    public void useralert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Check your Internet");
        builder.setMessage("Would you like to continue ");
        final DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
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
        builder.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (checkinternet()) {
                    JSON_EXAM_CLASS_YEAR();
                } else {
                    useralert();
                }
            }
        });
        builder.setNegativeButton("Cancel", null);
        builder.create().show();
    }

    /**
     * Returns true only when the mobile or Wi-Fi network reports CONNECTED; other network types
     * are not counted. A detached fragment, with no activity, always gets false.
     */
    public boolean checkinternet() {
        ConnectivityManager connec = null;
        if (getActivity() != null) {
            connec = (ConnectivityManager) getActivity().getApplicationContext().getSystemService(Activity.CONNECTIVITY_SERVICE);
        }
        if (connec != null && ((connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED) || (connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
                .getState() == NetworkInfo.State.CONNECTED))) {
            return true;
        } else
            return false;
    }
}
