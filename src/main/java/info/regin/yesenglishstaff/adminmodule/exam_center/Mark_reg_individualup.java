/*
 * Lets an admin record one student's mark in one subject for a chosen year, class and exam. On
 * creation it fetches the lists of years, exams and classes. Picking a class, or changing the year
 * once a class is chosen, fetches that class's subjects and students. The five spinners share
 * state with the network callbacks through parallel id and name arrays and the selected-id fields.
 * The submit button checks those fields and the three mark boxes, then POSTs the mark as JSON,
 * with a progress dialog open until the reply or error arrives.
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
import com.android.volley.RetryPolicy;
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

public class Mark_reg_individualup extends Fragment {
    /**
     * Used both as the log tag and as the Volley request tag, so onDestroy can cancel exactly the
     * requests this fragment queued.
     */
    String TAG = "mark_ind";
    public RequestQueue mRequestQueue;
    EditText pass,out,score;
    Button btn_serch,btn_reset;
    Spinner spinner222,spinner,spinner333,spinner444,spinner111;
    TextView grade;
    /**
     * Scratch strings that the response handlers build up as '~'-joined lists before splitting
     * them into the arrays below.
     */
    String student_id,student_name,Student_roll,subject_id,subject_name,accademic_id,accademic_time,class_Id,class_name,exam_id,exam_name,pass_mark,grade_mark;
    /**
     * Parallel arrays filled from server responses: for each list, the id array and the name array
     * share indexes, so a spinner position picks the matching id. This only holds while no id or
     * name contains '~'.
     */
    String[] Stu_id,stuname,sid,sname,aidd,aname,cid,cname,eid,ename,StuRoll;
    String Stud_roll,outoff_mark,Total;

    /**
     * The selected ids start as empty strings, which the submit checks treat as not yet chosen.
     */
    String s_aid="";
String s_ename;
    String s_eid="",ssid="",scid="",Stuid="";

    /**
     * Built once when the fragment is created, so it uses whatever Global.Admin_id holds at that
     * moment.
     */
    String GET_year_class_acc_url= Global.url+"Mark/MarkEntryPageLoad?AdminId="+Global.Admin_id;

    /**
     * Only a prefix here; the year and class listeners overwrite it with the full query before
     * each JSON_SUBJECT_STUDENT call.
     */
    String GET_sub_stuent_url=Global.url+ "Marks/LoadSubjectsStudents?AccademicId=";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.activity_mark_reg_individual, container, false);
        ((Dashboard)getActivity()).setActionBarTitle("Mark.Reg Individual(KG-IV)");
         pass=(EditText) view.findViewById(R.id.passmark);
         out=(EditText) view.findViewById(R.id.out_mark);
         score=(EditText) view.findViewById(R.id.markscore);
         btn_serch=(Button) view.findViewById(R.id.mark_reg_mark);
         btn_reset=(Button) view.findViewById(R.id.mark_cancel);

         spinner = (Spinner)view. findViewById(R.id.exam_month);
        // Each spinner starts with an empty adapter, so no selection event fires and no array is
        // indexed until a response installs a filled adapter.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // eid is filled by JSON_EXAM_CLASS_YEAR, which installs the exam adapter, so the
                // position is in range.
                s_eid=eid[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinner111= (Spinner)view. findViewById(R.id.academic);
        ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
        adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner111.setAdapter(adapter1);
        spinner111.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // On the first year selection s_aid is still "" and yearChanged is true, but scid
                // is usually still empty, so nothing is reloaded yet.
                boolean yearChanged = !aidd[position].equals(s_aid);
                s_aid=aidd[position];
                // Reloads only when a class is already chosen. If the class spinner fired first,
                // its request used the old year, and this corrects it. If no class is chosen yet,
                // the class listener will load with the new year.
                if (yearChanged && !scid.equals("")) {
                    // The old year's subject and student can't be sent with the new year.
                    ssid = "";
                    Stuid = "";
                    if (checkinternet()) {
                        progressStart();
                        // Same query the class listener builds, now with the new year;
                        // JSON_SUBJECT_STUDENT drops any reply to an older query.
                        GET_sub_stuent_url= Global.url+ "Marks/LoadSubjectsStudents?AccademicId="+s_aid+"&ClassId="+scid+"&AdminId="+Global.Admin_id;
                        JSON_SUBJECT_STUDENT();
                    } else {
                        // The Continue button of this dialog reloads the year, exam and class
                        // lists, not the subjects and students.
                        useralert();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinner222= (Spinner)view. findViewById(R.id.selectclass);
        ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner222.setAdapter(adapter2);
        spinner222.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A class pick always refetches subjects and students, even when the same class is
                // picked again.
                scid=cid[position];

                if (checkinternet()) {
                    // Paired with progressStop in both listeners of JSON_SUBJECT_STUDENT.
                    progressStart();

                    // If the year spinner has not reported yet, s_aid is still "" here; the year
                    // listener then repeats the request once a year arrives.
                    GET_sub_stuent_url= Global.url+ "Marks/LoadSubjectsStudents?AccademicId="+s_aid+"&ClassId="+scid+"&AdminId="+Global.Admin_id;

                    JSON_SUBJECT_STUDENT();
                } else {
                    useralert();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spinner333= (Spinner)view. findViewById(R.id.select_subject);
        ArrayAdapter<String> adapter3 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
        adapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner333.setAdapter(adapter3);
        spinner333.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // ssid stays as last set until the new subject adapter reports a selection; a year
                // change clears it first.
                ssid=sid[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spinner444= (Spinner)view. findViewById(R.id.select_student);
        ArrayAdapter<String> adapter4 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
        adapter4.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner444.setAdapter(adapter4);
        spinner444.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stuid only feeds the emptiness check at submit; the roll number stored next is
                // what the POST actually sends.
                Stuid=Stu_id[position];
                Stud_roll=StuRoll[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        btn_serch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset before the connectivity check, so an offline tap leaves these empty until
                // the Continue dialog reads them again.
                pass_mark="";
                outoff_mark="";
                Total="";
                if (checkinternet()) {
                    pass_mark=pass.getText().toString();
                    outoff_mark=out.getText().toString();
                    Total=score.getText().toString();
                    // The raw score text must pass Global.isValidinput before any other field is
                    // looked at; otherwise an error is shown on the score box.
                    if (Global.isValidinput(score.getText().toString())) {
                        // All five selections and all three text boxes must be non-empty. A list
                        // that came back empty splits into one blank entry (""), so choosing it
                        // also fails here.
                        if (!s_aid.equals("") && !scid.equals("") && !s_eid.equals("") && !ssid.equals("") && !Stuid.equals("") && !pass_mark.equals("") && !outoff_mark.equals("") && !Total.equals("")) {
                            if (pass_mark.length() > 0 || pass_mark.length() <= 3 || outoff_mark.length() > 0 || outoff_mark.length() <= 3) {
                                try {
                                    // "ABS" and "NIL", in any letter case, skip the numeric
                                    // comparison and are sent as typed.
                                    if(!Total.equalsIgnoreCase("ABS")&&!Total.equalsIgnoreCase("NIL")){
                                        // Example: score 45 with out-of 50 gives 45 <= 50, so the
                                        // mark is sent; score 55 shows the toast instead. A
                                        // non-numeric score or out-of value makes Integer.valueOf
                                        // throw, and the catch below only logs it, so nothing is
                                        // sent and no message appears.
                                        if (Integer.valueOf(Total) <= Integer.valueOf(outoff_mark)) {

                                            progressStart();
                                            JSON_POST_UPDATE();
                                            // JSON_POST_UPDATE builds its body from the String
                                            // fields, not the text boxes, so clearing right after
                                            // queuing does not change what is sent.
                                            clear();

                                        } else {
                                            Toast.makeText(getActivity(), "You given above out of mark", Toast.LENGTH_SHORT).show();

                                        }
                                    }else {

                                        progressStart();
                                        JSON_POST_UPDATE();
                                        clear();

                                    }




                                } catch (Exception e) {

                                    Log.i(TAG, "Exception " + e);
                                }
                            }
                        } else {
                            Toast.makeText(getActivity(), "Enter Values", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        score.setError("Invalid Input");
                    }
                } else {
                    // Shows a dialog whose Continue button repeats this whole validation and send.
                    useralert_send();
                }
            }
        });



        // The first load fills the year, exam and class spinners. Their first selections then
        // trigger the subject and student load.
        if (checkinternet())
        {
            JSON_EXAM_CLASS_YEAR();
        } else {
            useralert();
        }

        return view;
    }
    /**
     * Empties only the three mark boxes; the spinner selections are kept for the next entry.
     */
    private void clear(){
        pass.setText("");
        out.setText("");
        score.setText("");
    }


    private void JSON_SUBJECT_STUDENT() {
        // Captures the query this request was made with, so the reply can tell whether a newer
        // year or class pick has replaced it.
        final String url = GET_sub_stuent_url;


        addtoRequestQueue(new CustomRequest(Request.Method.GET, GET_sub_stuent_url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Each reply rebuilds the lists from scratch. Every value gets a trailing '~', and
                // split drops the last empty piece: "7~9~" gives {"7","9"}.
                subject_id="";
                subject_name="";
                // The progress dialog shown when the class was selected is closed here and also
                // in the error listener below.
                progressStop();
                if (!url.equals(GET_sub_stuent_url)) {
                    // A later pick of year or class has asked for other lists.
                    return;
                }
                try {

                    JSONArray jsonArray = response.getJSONArray("Subjects");
                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        subject_id = subject_id + jsonObject.getString("SUBJECT_ID")+ "~";
                        subject_name = subject_name + jsonObject.getString("SUBJECT_NAME") + "~";
                    }
                    sid = subject_id.split("~");

                    sname = subject_name.split("~");
                    // Replacing the adapter lets the spinner report a new selection, which sets
                    // ssid from the fresh sid array.
                    spinner333.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, sname));
                    ////////////////////////student name///////////////
                    student_id="";
                    student_name="";
                    Student_roll="";
                    JSONArray jj = response.getJSONArray("Students");
                    for (int i = 0; i < jj.length(); i++) {

                        JSONObject jsonObject = jj.getJSONObject(i);
                        student_id = student_id + jsonObject.getString("STUDENT_ID") + "~";
                        student_name = student_name + jsonObject.getString("STUDENT_FNAME") + "~";
                        Student_roll = Student_roll + jsonObject.getString("STUDENT_ROLL_NUMBER") + "~";
                    }
                    Stu_id= student_id.split("~");

                    stuname = student_name.split("~");
                    // The -1 limit keeps trailing empty roll numbers. For example "5~~" gives
                    // {"5","",""}, not {"5"}, so a student whose roll is empty still has an entry
                    // at their spinner position.
                    StuRoll= Student_roll.split("~", -1);
                    spinner444.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, stuname));

                } catch (JSONException e) {
                    // Failing on a missing key can leave the subject lists new and the student
                    // lists from the previous class.
                    Toast.makeText(getActivity(), "Something went wrong try after sometime." ,Toast.LENGTH_SHORT).show();

                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Closes the dialog opened by the year or class listener, so it cannot stay up
                // after a network failure or timeout.
                progressStop();
                Toast.makeText(getActivity(), "Something went wrong try after sometime." ,Toast.LENGTH_SHORT).show();

            }
        }) {



            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                return params;
            }
        });
    }
    /**
     * No progress dialog is opened for this load, so neither listener closes one.
     */
    private void JSON_EXAM_CLASS_YEAR() {


        addtoRequestQueue(new CustomRequest(Request.Method.GET, GET_year_class_acc_url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The reply can arrive after the fragment is detached; adapters and toasts need
                // the activity, so the handler returns without touching the views.
                if (getActivity() == null)
                    return;

                accademic_id="";
                accademic_time="";
                class_Id="";
                class_name="";
                exam_id="";
                exam_name="";
                try {

                    // The keys are read in the order Years, Exams, Class. A missing key stops the
                    // parse there, leaving the later spinners unfilled.
                    JSONArray jsonArray = response.getJSONArray("Years");
                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        accademic_id = accademic_id + jsonObject.getString("ACCADEMIC_ID")+ "~";
                        accademic_time = accademic_time + jsonObject.getString("ACCADEMIC_TIME") + "~";
                    }
                    aidd = accademic_id.split("~");

                    aname = accademic_time.split("~");
                    spinner111.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, aname));
                    JSONArray j = response.getJSONArray("Exams");
                    for (int i = 0; i < j.length(); i++) {

                        JSONObject jsonObject = j.getJSONObject(i);
                        exam_id = exam_id + jsonObject.getString("EXAM_ID") + "~";
                        exam_name = exam_name + jsonObject.getString("EXAM_NAME") + "~";
                    }
                    eid = exam_id.split("~");

                    ename = exam_name.split("~");
                    spinner.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, ename));
                    JSONArray jj = response.getJSONArray("Class");
                    for (int i = 0; i < jj.length(); i++) {

                        JSONObject jsonObject = jj.getJSONObject(i);
                        class_Id = class_Id + jsonObject.getString("CLASS_ID") + "~";
                        class_name = class_name + jsonObject.getString("CLASS_NAME") + "~";

                    }
                    cid = class_Id.split("~");

                    cname = class_name.split("~");
                    // Filling the class spinner is what starts the chain: its selection event
                    // requests the subjects and students for that class.
                    spinner222.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, cname));

                } catch (JSONException e) {
                    Toast.makeText(getActivity(), "Something went wrong try after sometime." ,Toast.LENGTH_SHORT).show();

                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() != null)
                    Toast.makeText(getActivity(), "Something went wrong try after sometime." ,Toast.LENGTH_SHORT).show();

            }
        }) {



            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                return params;
            }
        });
    }
    private void JSON_POST_UPDATE() {

        // The mark is sent as a JSON body built from the selected ids and the three text values.
        // MARK_GRADE is always sent empty, and STUDENT_ID is not sent; the student is identified
        // by roll number.
        String url=Global.url+"Markup/MarkAdd";

        Map<String,String> map=new HashMap<>();

        map.put("ACCADEMIC_ID",s_aid);
        map.put("CLASS_ID",scid);
        map.put("EXAM_ID",s_eid);
        map.put("SUBJECT_ID",ssid);
        map.put("STUDENT_ROLL_NUMBER",Stud_roll);
        map.put("PASS_MARK",pass_mark);
        map.put("OUTOFF_MARK",outoff_mark);
        map.put("TOTAL_MARK",Total);
        map.put("MARKED_BY",Global.Admin_id);
        map.put("MARK_GRADE","");

        addtoRequestQueue( new JsonObjectRequest(Request.Method.POST,url,new JSONObject(map),new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // A reply without RESULT throws into the catch below, which still closes the
                    // dialog. A RESULT other than SUCCESS or FAILED closes it with no message.
                    String result = response.getString("RESULT");
                    progressStop();
                    if (result.equals("SUCCESS")) {
                        Toast.makeText(getActivity(), "Marks Successfully Submitted", Toast.LENGTH_SHORT).show();
                    } else if (result.equals("FAILED")) {
                        Toast.makeText(getActivity(), "Mark Adding Failed" ,Toast.LENGTH_SHORT).show();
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
                Toast.makeText(getActivity(), "Something went wrong try after sometime." ,Toast.LENGTH_SHORT).show();
            }
        })

        {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The request body is sent as JSON.
                HashMap<String, String> headers = new HashMap<>();

                headers.put("Content-Type", "application/json; charset=utf-8");

                return headers;
            }
        });

    }

    /**
     * Every request from this fragment goes through here, so each one is tagged for cancellation
     * and given the same timeout.
     */
    public <T> void addtoRequestQueue(Request<T> request) {
        request.setTag(TAG);
        int socketTimeout = Global.timeoutms;
        // no retries
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        request.setRetryPolicy(policy);
        getRequestQueue().add(request);
    }

    /**
     * Created on first use from the attached activity; it must not be called while the fragment is
     * detached.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getActivity());
        }
        return mRequestQueue;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(TAG);
            mRequestQueue.stop();
            mRequestQueue = null;
        }
    }
    /**
     * Each call adds a new dialog under ProgressBarDialog.TAG. Every caller in this fragment pairs
     * it with progressStop in both the success and error paths of the request it starts. With no
     * fragment manager, nothing is shown.
     */
    private void progressStart() {
        ProgressBarDialog progressPopUp = new ProgressBarDialog();
        FragmentTransaction fragmentTransaction = null;
        if (getFragmentManager() != null)
            fragmentTransaction = getFragmentManager().beginTransaction();
        if (fragmentTransaction != null) {
            fragmentTransaction.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);

            progressPopUp.show(fragmentTransaction, ProgressBarDialog.TAG);
        }


    }

    /**
     * Removes the dialog found by ProgressBarDialog.TAG; commitAllowingStateLoss allows the
     * removal even after the activity has saved its state. If no such dialog is found, nothing is
     * removed.
     */
    public void progressStop()
    {
        Log.i(TAG,"Coming");

        ProgressBarDialog progressPopUp;
        if (getFragmentManager() != null) {
            progressPopUp = (ProgressBarDialog) getFragmentManager().findFragmentByTag(ProgressBarDialog.TAG);
            if (progressPopUp != null) {
                getFragmentManager().beginTransaction().remove(progressPopUp).commitAllowingStateLoss();
            }
        }
    }
    public void useralert_send() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setTitle("Check your Internet");
        alertDialogBuilder.setMessage("Would you like to continue ");

        DialogInterface.OnClickListener dialogButtonClickListener = new DialogInterface.OnClickListener() {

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
        // Continue reruns the submit logic of the main button against the current text and
        // selections.
        alertDialogBuilder.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                pass_mark="";
                outoff_mark="";
                Total="";
                if (checkinternet()) {
                    pass_mark=pass.getText().toString();
                    outoff_mark=out.getText().toString();
                    Total=score.getText().toString();
                    if (Global.isValidinput(score.getText().toString())) {
                        if (!s_aid.equals("") && !scid.equals("") && !s_eid.equals("") && !ssid.equals("") && !Stuid.equals("") && !pass_mark.equals("") && !outoff_mark.equals("") && !Total.equals("")) {
                            // Like the check in the main button handler, these || conditions are
                            // true for any non-empty string; the score is then compared with the
                            // out-of mark and ABS/NIL handled as in the main button handler.
                            if (pass_mark.length() > 0 || pass_mark.length() <= 100 || outoff_mark.length() > 0 || outoff_mark.length() <= 100 || Total.length() > 0 || Total.length() <= 100) {
                                try {
                                    // The || short-circuits, so Integer.valueOf runs only when the
                                    // score is neither ABS nor NIL; for example "nil" is sent
                                    // without any comparison.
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
                        } else {
                            Toast.makeText(getActivity(), "Enter Values", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        score.setError("Invalid Input");
                    }
                } else {
                    // Still offline: the same dialog is shown again, so the user can keep retrying
                    // or cancel.
                    useralert_send();
                }
            }
        });
        // Cancel only closes the dialog; the typed marks stay in the boxes.
        alertDialogBuilder.setNegativeButton("Cancel",null);
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();

    }

    public void useralert() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setTitle("Check your Internet");
        alertDialogBuilder.setMessage("Would you like to continue ");

        DialogInterface.OnClickListener dialogButtonClickListener = new DialogInterface.OnClickListener() {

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
        // Continue only retries the first load of years, exams and classes; if still offline, this
        // dialog opens again.
        alertDialogBuilder.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (checkinternet()) {

                    JSON_EXAM_CLASS_YEAR();
                } else {
                    useralert();
                }
            }
        });
        alertDialogBuilder.setNegativeButton("Cancel",null);
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();

    }
    /**
     * Returns false when the fragment is detached. Only mobile and Wi-Fi are checked; a type
     * that the device lacks is treated as not connected.
     */
    public boolean checkinternet() {
        ConnectivityManager connectivityManager = null;
        if (getActivity() != null)
            connectivityManager = (ConnectivityManager) getActivity().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null)
            return false;
        // getNetworkInfo(int) is deprecated on newer Android versions but still answers for these
        // two types.
        NetworkInfo mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return (mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED) || (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED);
    }
}
