/*
 * Lets staff enter one student's mark for one exam and subject and post it to the server. On
 * creation it fetches years, exams and classes into three spinners; picking a class, or changing
 * the year once a class is picked, fetches that class's subjects and students into two more
 * spinners. Each spinner listener copies the id at the chosen index from a parallel array into a
 * selection field, and the submit button checks those fields and the three mark inputs before
 * posting. All requests go through one lazily built Volley queue tagged with TAG, which is
 * cancelled and dropped in onDestroy, and a progress dialog covers the subject-student load and
 * the post.
 */
package info.regin.yesenglishstaff.exam_center;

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

public class Mark_reg_individualhs extends Fragment {


    /**
     * Tag for log lines and for every queued request, so onDestroy can cancel all of them at once
     * by this value.
     */
    String TAG="mark_ind";

    EditText pass,out,score;
    Button btn_serch,btn_reset;
    /**
     * Raw texts of the three mark inputs, read again on each submit and sent unchanged in the post
     * body.
     */
    String pass_mark="",outoff_mark="",Total="",grade_mark;

    /**
     * Parallel arrays split from the server lists: each id array lines up by index with its name
     * array, for example eid with ename and Stu_id with stuname and StuRoll, so a spinner position
     * picks the matching id. They stay null until the first response fills them.
     */
    String[] cid,cname,eid,ename,aidd,aname,sid,sname,Stu_id,stuname,StuRoll;
    /**
     * Accumulators: each gathers one field from every item of a server list, each value followed
     * by "~", and is later split into the arrays above.
     */
    String class_Id="",class_name="",exam_id="",exam_name="",subject_id="",subject_name="",student_id="",student_name="",Student_roll="",accademic_id="",accademic_time="";

    /**
     * Current selections; an empty string means nothing chosen, and the submit check refuses to
     * post while any of s_aid, scid, s_eid, ssid or Stuid is empty.
     */
    String s_eid="",s_ename="",s_aid="",scid="",Stuid="",ssid="";

    /**
     * Roll number of the selected student; the post identifies the student by this value, while
     * Stuid is only checked for being non-empty.
     */
    String Stud_roll;
    public RequestQueue mRequestQueue;
    /**
     * Rebuilt with year, class and admin id before each subject-student load; JSON_SUBJECT_STUDENT
     * also reads it again when the reply comes, to spot stale replies.
     */
    String GET_sub_stuent_url=Global.url + "Marks/LoadSubjectsStudents?AccademicId=";


    /**
     * Built once when the fragment object is created, so it carries the Global.Admin_id of that
     * moment.
     */
    String GET_year_class_acc_url=Global.url + "Mark/MarkEntryPageLoad?AdminId=" + Global.Admin_id;
    Spinner spinner,spinner111,spinner222,spinner333,spinner444;

    TextView grade;

    public Mark_reg_individualhs() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view;
        view = inflater.inflate(R.layout.activity_mark_reg_individual, container, false);
        ((Dashboard) getActivity()).setActionBarTitle("Mark.Reg Individual(V-VIII)");


        pass=view.findViewById(R.id.passmark);
        out=view.findViewById(R.id.out_mark);
        score=view.findViewById(R.id.markscore);
        btn_serch=view.findViewById(R.id.mark_reg_mark);
        btn_reset=view.findViewById(R.id.mark_cancel);


        spinner=(Spinner)view.findViewById(R.id.exam_month);
        // The adapter starts empty, so no selection event fires and the listener below can't index
        // the still-null eid before the first load sets a filled adapter.
        ArrayAdapter adapter=new ArrayAdapter(getActivity(),android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);


        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i in the exam spinner matches index i of eid, since both arrays come
                // from the same Exams list.
                s_eid=eid[i];
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spinner111=(Spinner)view.findViewById(R.id.academic);
        ArrayAdapter adapter1=new ArrayAdapter(getActivity(),android.R.layout.simple_spinner_item);
        adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner111.setAdapter(adapter1);

        spinner111.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // True on the first pick, since s_aid is still empty then; afterwards true only
                // when a different year is chosen.
                boolean yearChanged = !aidd[i].equals(s_aid);
                s_aid=aidd[i];
                // With no class picked yet there is nothing to reload, and the class listener will
                // use this s_aid. If the class was picked first, this reload gives its lists the
                // right year.
                if (yearChanged && !scid.equals("")){
                    // The old year's subject and student can't be sent with the new year.
                    ssid = "";
                    Stuid = "";
                    if (checkinternet()){
                        progressStart();
                        GET_sub_stuent_url=Global.url + "Marks/LoadSubjectsStudents?AccademicId=" + s_aid + "&ClassId=" + scid + "&AdminId=" +Global.Admin_id;
                        JSON_SUBJECT_STUDENT();
                    }else {
                        useralert();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        spinner222=(Spinner)view.findViewById(R.id.selectclass);
        ArrayAdapter adapter2=new ArrayAdapter(getActivity(),android.R.layout.simple_spinner_item);
        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner222.setAdapter(adapter2);

        spinner222.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                scid=cid[i];
                if (checkinternet()){
                    progressStart();
                    // The URL is rebuilt on every class pick from the year id s_aid chosen at that
                    // moment. If the year spinner changes later, its listener reloads them the
                    // same way.
                    GET_sub_stuent_url=Global.url + "Marks/LoadSubjectsStudents?AccademicId=" + s_aid + "&ClassId=" + scid + "&AdminId=" +Global.Admin_id;
                    JSON_SUBJECT_STUDENT();
                }else {
                    useralert();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });



        spinner333=(Spinner)view.findViewById(R.id.select_subject);
        ArrayAdapter adapter3=new ArrayAdapter(getActivity(),android.R.layout.simple_spinner_item);
        adapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner333.setAdapter(adapter3);

        spinner333.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                ssid=sid[i];
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });



        spinner444=(Spinner)view.findViewById(R.id.select_student);
        ArrayAdapter adapter4=new ArrayAdapter(getActivity(),android.R.layout.simple_spinner_item);
        adapter4.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner444.setAdapter(adapter4);

        spinner444.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Both arrays are indexed by the student spinner position; StuRoll, split with
                // limit -1, has one extra trailing empty element, so index i stays in range.
                Stuid=Stu_id[i];
                Stud_roll=StuRoll[i];
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        btn_serch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The three mark strings are cleared first, so an offline tap leaves them empty
                // instead of holding values from an earlier submit.
                pass_mark="";
                outoff_mark="";
                Total="";
                if (checkinternet()){
                    pass_mark=pass.getText().toString();
                    outoff_mark=out.getText().toString();
                    Total=score.getText().toString();

                    // Global.isValidinput decides on the score text alone; when it rejects, the
                    // error shows on the score field and nothing else is checked.
                    if (Global.isValidinput(score.getText().toString())){
                        // Every selection and every mark text must be non-empty before anything is
                        // sent.
                        if (!s_aid.equals("") && !scid.equals("") && !s_eid.equals("") && !ssid.equals("") && !Stuid.equals("") && !pass_mark.equals("") && !outoff_mark.equals("") && !Total.equals(""))
                        {

                            if (pass_mark.length()>0 || pass_mark.length()<=3 || outoff_mark.length()>0 || outoff_mark.length()<=3) {
                                try {
                                    // ABS and NIL, in any letter case, are sent as the total
                                    // without the numeric comparison.
                                    if (Total.equalsIgnoreCase("ABS") || Total.equalsIgnoreCase("NIL")){
                                        progressStart();

                                        JSON_POST_UPDATE();
                                        // The inputs are cleared right after queuing;
                                        // JSON_POST_UPDATE has already copied the marks into its
                                        // request body, so the post keeps them, but a failed post
                                        // leaves the fields empty.
                                        clear();
                                    }else {
                                        // Both texts are parsed as integers: score 45 with out-of
                                        // 50 gives 45 <= 50 and posts, while 55 shows the toast. A
                                        // text that is not an integer, such as "4a", throws
                                        // NumberFormatException, which the catch below logs, so
                                        // nothing is posted and no dialog opens.
                                        if (Integer.valueOf(Total)<=Integer.valueOf(outoff_mark)) {
                                            progressStart();

                                            JSON_POST_UPDATE();
                                            clear();
                                        } else {
                                            Toast.makeText(getActivity(), "You given above out of mark", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                                catch (Exception e){
                                    // Reached by a failed integer parse or a throw from the send
                                    // path; if it comes before clear, the inputs keep their text.
                                    Log.i(TAG, "Exception " + e);
                                }

                            }


                        }else {
                            // This toast covers both a missing spinner choice and an empty mark
                            // input.
                            Toast.makeText(getActivity(),"Enter Values",Toast.LENGTH_SHORT).show();
                        }
                    }else {
                        score.setError("Invalid Input");
                    }
                }else {
                    // Offline, a dialog offers to run the same submit again.
                    useralert_send();
                }
            }
        });

        // Without a connection the retry dialog appears instead, and every spinner stays empty
        // until a load succeeds.
        if (checkinternet()){
            JSON_EXAM_CLASS_YEAR();
        }else {
            useralert();
        }


        return view;

    }

    /**
     * Empties the three mark inputs only; the spinner selections stay, so another mark can be
     * entered with the same choices.
     */
    private void clear() {
        pass.setText("");
        out.setText("");
        score.setText("");
    }


    /**
     * This sends a GET built from GET_sub_stuent_url, which the class or year listener must set
     * first. The progress dialog is stopped on success and on a network error.
     */
    private void JSON_SUBJECT_STUDENT() {
        // The URL at send time is kept so the reply can be compared with the field, which a later
        // year or class pick may have replaced.
        final String url = GET_sub_stuent_url;
        CustomRequest jsonObjReq = new CustomRequest(Request.Method.GET, GET_sub_stuent_url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        subject_id ="";
                        subject_name="" ;


                        // The dialog is stopped before the staleness check, so even a skipped
                        // reply closes it.
                        progressStop();
                        if (!url.equals(GET_sub_stuent_url)) {
                            // A later pick of year or class has asked for other lists.
                            return;
                        }
                        try {
                            // Each list is joined then split: subjects with ids 3 and 7 give
                            // "3~7~", which split turns into ["3","7"], dropping the trailing
                            // empty string. An empty list gives "" and so a single empty entry, a
                            // blank spinner item whose id "" fails the submit check.
                            JSONArray jsonArray = response.getJSONArray("Subjects");
                            for (int i = 0; i < jsonArray.length(); i++){
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                subject_id += jsonObject.getString( "SUBJECT_ID") + "~";
                                subject_name += jsonObject.getString( "SUBJECT_NAME") + "~";
                            }

                            sid = subject_id.split("~");
                            sname = subject_name.split("~");
                            // A new adapter replaces the options; once filled, the spinner selects
                            // its first item, whose listener then sets ssid.
                            spinner333.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, sname));
                            student_id = ""; student_name = "";Student_roll="";
                            JSONArray jsonArray1 = response.getJSONArray("Students");
                            for (int i = 0; i < jsonArray1.length(); i++){
                                JSONObject jsonObject1 = jsonArray1.getJSONObject(i);
                                student_id += jsonObject1.getString( "STUDENT_ID") + "~";
                                student_name += jsonObject1.getString( "STUDENT_FNAME") + "~";
                                Student_roll += jsonObject1.getString( "STUDENT_ROLL_NUMBER") + "~";
                            }
                            Stu_id = student_id.split("~");
                            stuname = student_name.split("~");
                            // Limit -1 keeps trailing empty strings, so an empty roll number on
                            // the last student keeps its slot and the array is never shorter than
                            // stuname.
                            StuRoll=Student_roll.split("~", -1);
                            spinner444.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, stuname));

                        } catch (JSONException e) {
                            Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed load leaves the subject and student spinners showing their previous
                // lists.
                progressStop();
                Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return new HashMap<String, String>();
            }
        };

        addtoRequestQueue(jsonObjReq);
    }

    /**
     * Fetches years, exams and classes in one GET and fills the year, exam and class spinners, in
     * that order, from the Years, Exams and Class arrays. It runs at creation and from the
     * useralert retry; neither shows a progress dialog, so neither listener here stops one.
     */
    private void JSON_EXAM_CLASS_YEAR() {
        CustomRequest jsonObjReq = new CustomRequest(Request.Method.GET, GET_year_class_acc_url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        accademic_id="";
                        accademic_time="";
                        class_Id ="";
                        class_name="" ;
                        exam_name="";
                        exam_id="";



                        try {
                            JSONArray jsonArray = response.getJSONArray("Years");
                            for (int i = 0; i < jsonArray.length(); i++){
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                accademic_id += jsonObject.getString("ACCADEMIC_ID") + "~";
                                accademic_time += jsonObject.getString("ACCADEMIC_TIME") + "~";
                            }
                            aidd = accademic_id.split("~");
                            aname = accademic_time.split("~");
                            spinner111.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, aname));

                            JSONArray jsonArray10 = response.getJSONArray("Exams");
                            for (int i = 0; i < jsonArray10.length(); i++){
                                JSONObject jsonObject1 = jsonArray10.getJSONObject(i);
                                exam_id += jsonObject1.getString("EXAM_ID") + "~";
                                exam_name += jsonObject1.getString("EXAM_NAME") + "~";
                            }
                            eid = exam_id.split("~");
                            ename = exam_name.split("~");

                            spinner.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, ename));

                            JSONArray jsonArray20 = response.getJSONArray("Class");
                            for (int i = 0; i < jsonArray20.length(); i++){
                                JSONObject jsonObject2 = jsonArray20.getJSONObject(i);
                                class_Id += jsonObject2.getString("CLASS_ID") + "~";
                                class_name += jsonObject2.getString("CLASS_NAME") + "~";
                            }
                            cid = class_Id.split("~");
                            cname = class_name.split("~");
                            // The class spinner is filled last; its first-item selection starts
                            // the subject-student load with whatever s_aid holds at that moment.
                            spinner222.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, cname));



                        } catch (JSONException e) {
                            // A JSON error leaves any spinner filled before it in place with the
                            // new list.
                            Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return new HashMap<String, String>();
            }
        };

        addtoRequestQueue(jsonObjReq);
    }

    /**
     * Posts the current selections and the mark texts as a JSON body to Markhs/MarkAdd. The
     * student goes by Stud_roll, MARKED_BY is the admin id, and MARK_GRADE is sent empty. The
     * reply's RESULT picks the toast: SUCCESS and FAILED each have one, and any other value just
     * closes the dialog.
     */
    private void JSON_POST_UPDATE() {


        String POST_mark_url= Global.url+ "Markhs/MarkAdd";

        Map<String, String> postParam = new HashMap<String, String>();
        postParam.put("ACCADEMIC_ID", s_aid);
        postParam.put("CLASS_ID", scid);
        postParam.put("EXAM_ID", s_eid);
        postParam.put("SUBJECT_ID", ssid);
        postParam.put("STUDENT_ROLL_NUMBER", Stud_roll);
        postParam.put("PASS_MARK",pass_mark);
        postParam.put("OUTOFF_MARK",outoff_mark);
        postParam.put("TOTAL_MARK",Total);
        postParam.put("MARKED_BY",Global.Admin_id);
        postParam.put("MARK_GRADE","");

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, POST_mark_url, new JSONObject(postParam),
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        String result ="" ;

                        try {
                            // A reply without RESULT throws here and falls to the catch, which
                            // still stops the dialog.
                            result = response.getString("RESULT");
                            progressStop();
                            if ( result.equals("SUCCESS")){
                                Toast.makeText(getActivity(), "Marks Successfully Submitted", Toast.LENGTH_SHORT).show();
                            }else if (result.equals("FAILED")){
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
                // The body is a JSONObject built from postParam, so the header declares JSON in
                // UTF-8.
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };

        addtoRequestQueue(jsonObjReq);
    }


    /**
     * Every request gets TAG for cancellation and a retry policy with Global.timeoutms as its
     * timeout and zero retries, so Volley does not resend a request that timed out.
     */
    public <T> void addtoRequestQueue(Request<T> request){
        request.setTag(TAG);
        request.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms,0,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(request);
    }

    /**
     * Created on first use from the activity; onDestroy sets it back to null, so a later call
     * would build a new queue.
     */
    public RequestQueue getRequestQueue(){
        if (mRequestQueue == null){
            mRequestQueue = Volley.newRequestQueue(getActivity());
        }
        return mRequestQueue;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mRequestQueue != null) {
            // Cancelling by TAG keeps pending responses from being delivered to a destroyed
            // fragment; stop then halts the queue's dispatch threads.
            mRequestQueue.cancelAll(TAG);
            mRequestQueue.stop();
            mRequestQueue = null;
        }
    }

    /**
     * Shows a ProgressBarDialog under ProgressBarDialog.TAG, the tag progressStop looks it up by;
     * without a fragment manager nothing is shown.
     */
    private void progressStart() {
        ProgressBarDialog progressBarDialog = new ProgressBarDialog();
        FragmentTransaction transaction = null;
        if (getFragmentManager() != null){
            transaction = getFragmentManager().beginTransaction();
        }
        if (transaction != null){
            transaction.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
            progressBarDialog.show(transaction, ProgressBarDialog.TAG);
        }
    }

    /**
     * This removes the dialog findFragmentByTag returns, if any: none is left once a back press
     * closed it. commitAllowingStateLoss lets it run from a network callback after the state has
     * been saved.
     */
    public void progressStop() {
        Log.i(TAG, "Coming");
        if (getFragmentManager() != null){
            ProgressBarDialog progressBarDialog = (ProgressBarDialog) getFragmentManager().findFragmentByTag(ProgressBarDialog.TAG);
            if (progressBarDialog != null){
                getFragmentManager().beginTransaction().remove(progressBarDialog).commitAllowingStateLoss();
            }
        }
    }

    /**
     * Shown when submit finds no connection. Continue repeats the full submit check and post from
     * the current inputs and shows this dialog again if still offline; Cancel only closes it.
     */
    public void useralert_send(){
        final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
        builder.setTitle("Check your Internet");
        builder.setMessage("Would you like to continue ");


        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){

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
                pass_mark="";
                outoff_mark="";
                Total="";
                if (checkinternet()){
                    pass_mark=pass.getText().toString();
                    outoff_mark=out.getText().toString();
                    Total=score.getText().toString();
                    if (Global.isValidinput(score.getText().toString())){
                        if (!s_aid.equals("") && !scid.equals("") && !s_eid.equals("") && !ssid.equals("") && !Stuid.equals("") && !pass_mark.equals("") && !outoff_mark.equals("") && !Total.equals(""))
                        {

                            // Like the check in the submit button, this is always true. As in
                            // that path, the score is compared to the out-of mark unless it is ABS
                            // or NIL.
                            if (pass_mark.length()>0 || pass_mark.length()<=100 || outoff_mark.length()>0 || outoff_mark.length()<=100 || Total.length()>0 || Total.length()<=100) {
                                try {
                                    // The || stops before the integer parse for ABS or NIL, so
                                    // those reach the post exactly as in the submit path, and only
                                    // numeric scores are compared.
                                    if (Total.equalsIgnoreCase("ABS") || Total.equalsIgnoreCase("NIL") || Integer.valueOf(Total)<=Integer.valueOf(outoff_mark)) {
                                        progressStart();

                                        JSON_POST_UPDATE();
                                        clear();
                                    } else {
                                        Toast.makeText(getActivity(), "You given above out of mark", Toast.LENGTH_SHORT).show();
                                    }
                                }
                                catch (Exception e){
                                    // As in the submit path, the inputs keep their text when the
                                    // throw comes before clear.
                                    Log.i(TAG, "Exception " + e);
                                }
                            }


                        }else {
                            Toast.makeText(getActivity(),"Enter Values",Toast.LENGTH_SHORT).show();
                        }
                    }else {
                        score.setError("Invalid Input");
                    }


                }else {
                    useralert_send();
                }
            }

        });
        builder.setNegativeButton("Cancel",null);

        builder.create().show();
    }

    /**
     * Shown when a list load finds no connection, from creation and from the class and year
     * listeners. Continue reloads years, exams and classes, and shows this dialog again if still
     * offline.
     */
    public void useralert(){
        final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
        builder.setTitle("Check your Internet");
        builder.setMessage("Would you like to continue ");


        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){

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

                if (checkinternet()){
                    JSON_EXAM_CLASS_YEAR();
                }else {
                    useralert();
                }
            }

        });
        builder.setNegativeButton("Cancel",null);

        builder.create().show();
    }

    /**
     * This reports connected only if the mobile or Wi-Fi network is in the CONNECTED state. It
     * returns false when the fragment is detached. getNetworkInfo returns null on devices without
     * that network type, which counts as not connected.
     */
    public boolean checkinternet() {

        ConnectivityManager cm = null;
        if (getActivity() != null){
            cm = (ConnectivityManager) getActivity().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        }

        return cm != null && ((cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED) || (cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED));
    }

}
