/*
 * Lets an admin record one student's mark in one subject for one exam. On creation it loads years,
 * exams and classes in a single GET and fills three spinners. Picking a class, or changing the
 * year once a class is picked, sends a second GET for that year and class's subjects and students.
 * Each spinner pick stores the id at the same index in a parallel array built by splitting
 * "~"-joined strings. Submitting checks the inputs and posts one JSON object. All requests go
 * through one lazily built Volley queue tagged with TAG, which onDestroy cancels.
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

public class Mark_reg_individual extends Fragment
{

    /**
     * Serves as both the log tag and the request tag, so onDestroy can cancel every request this
     * fragment queued.
     */
    String TAG="mark_ind";
    /**
     * By view id these are, in order, the exam, academic year, class, subject and student pickers.
     */
    Spinner spinner,spinner111,spinner222,spinner333,spinner444;
    /**
     * Scratch strings that collect "~"-joined values while a response is parsed, before being
     * split into the arrays below.
     */
    String accademic_id,class_Id,subject_id,exam_name,accademic_time,class_name,subject_name,student_id,student_name;
    /**
     * Currently selected ids; an empty string means nothing is picked yet, and submit refuses to
     * post while any of them is empty.
     */
    String s_aid="",scid="",s_ename,s_eid="",ssid="",Stuid="";
    /**
     * Parallel arrays: index i of an id array and index i of its name array come from the same
     * JSON element, so a spinner position maps straight to its id.
     */
    String[] aidd,cid,eid,aname,cname,ename,sid,sname,Stu_id,stuname,StuRoll;
    TextView grade;

    /**
     * Total, pass_mark and outoff_mark hold the text read at submit time and are sent by
     * JSON_POST_UPDATE; Stud_roll is the roll number of the picked student.
     */
    String Total,pass_mark,outoff_mark,Student_roll,Stud_roll,exam_id,grade_mark;
    EditText score,pass,out;


    Button btn_serch,btn_reset;

    /**
     * Created on first use by getRequestQueue and set back to null in onDestroy.
     */
    public RequestQueue mRequestQueue;


    /**
     * Only a base; the year and class listeners replace it with the full query before each subject
     * and student load.
     */
    String GET_sub_stuent_url= Global.url+"Marks/LoadSubjectsStudents?AccademicId=";
    /**
     * Built when the fragment object is constructed, so it uses whatever Global.Admin_id holds at
     * that moment.
     */
    String GET_year_class_acc_url= Global.url+"Mark/MarkEntryPageLoad?AdminId="+Global.Admin_id;


    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Wires five spinners, three inputs and two buttons, then starts the first load; every
        // later load is driven by spinner picks.
        View v = inflater.inflate(R.layout.activity_mark_reg_individual, container, false);
        ((Dashboard) getActivity()).setActionBarTitle("Mark.Reg Individual(IX-XII)");

        pass = (EditText) v.findViewById(R.id.passmark);
        out = (EditText) v.findViewById(R.id.out_mark);
        score = (EditText) v.findViewById(R.id.markscore);
        btn_serch = (Button) v.findViewById(R.id.mark_reg_mark);
        btn_reset = (Button) v.findViewById(R.id.mark_cancel);


        //SPINNER-1
        spinner = (Spinner) v.findViewById(R.id.exam_month);

        // Starts empty; the exam response later replaces this adapter with one filled from ename.
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(dataAdapter);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View selectedItemView, int position, long id) {
                // eid and ename are filled by the same loop, so the shown exam name and the stored
                // id always share a position.
                s_eid = eid[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        //SPINNER-2
        spinner111=(Spinner)v.findViewById(R.id.academic);

        ArrayAdapter<String> dataAdapter111 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
        dataAdapter111.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner111.setAdapter(dataAdapter111);
        spinner111.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View selectedItemView, int position, long id) {
                // On the first pick s_aid is still "", so yearChanged is true, but nothing reloads
                // unless a class was already chosen.
                boolean yearChanged = !aidd[position].equals(s_aid);
                s_aid = aidd[position];
                // The subject and student query needs both ids, so a year change only reloads once
                // a class is set.
                if (yearChanged && !scid.equals("")) {
                    // The old year's subject and student can't be sent with the new year.
                    ssid = "";
                    Stuid = "";
                    if (checkinternet()) {
                        progressStart();
                        // Example: year 3, class 8 gives
                        // ...LoadSubjectsStudents?AccademicId=3&ClassId=8&AdminId= followed by the
                        // admin id.
                        GET_sub_stuent_url=Global.url+"Marks/LoadSubjectsStudents?AccademicId="+s_aid+"&ClassId="+scid+"&AdminId="+Global.Admin_id;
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


        //SPINNER-3
        spinner222=(Spinner)v.findViewById(R.id.selectclass);

        ArrayAdapter<String> dataAdapter222 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
        dataAdapter222.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner222.setAdapter(dataAdapter222);
        spinner222.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View selectedItemView, int position, long id) {
                // Any class pick starts a new subject and student load, and it replaces the lists
                // shown in the last two spinners.
                scid = cid[position];
                if (checkinternet()) {
                    progressStart();
                    // The URL is rebuilt on every class selection from whatever academic year is
                    // selected at that moment. Picking a different year reloads subjects and
                    // students the same way, through the year listener.
                    GET_sub_stuent_url=Global.url+"Marks/LoadSubjectsStudents?AccademicId="+s_aid+"&ClassId="+scid+"&AdminId="+Global.Admin_id;
                    JSON_SUBJECT_STUDENT();
                } else {
                    useralert();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });


        //SPINNER-4
        spinner333=(Spinner)v.findViewById(R.id.select_subject);

        ArrayAdapter<String> dataAda333 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
        dataAda333.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner333.setAdapter(dataAda333);
        spinner333.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View selectedItemView, int position, long id) {
                // An empty entry, which appears when the class has no subjects, leaves ssid empty
                // and blocks submit.
                ssid = sid[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        //SPINNER-5
        spinner444=(Spinner)v.findViewById(R.id.select_student);

        ArrayAdapter<String> dataAda444 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
        dataAda444.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner444.setAdapter(dataAda444);
        spinner444.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View selectedItemView, int position, long id) {
                // Stu_id and StuRoll share the index. The roll number is what the post sends;
                // Stuid is only checked for being non-empty.
                Stuid = Stu_id[position];
                Stud_roll = StuRoll[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });




        // Submit flow: read inputs, check score format, require every selection and input, compare
        // score with the out-of mark unless it is ABS or NIL, then post.
        btn_serch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared first, so an offline tap leaves no stale values from an earlier attempt.
                pass_mark="";  outoff_mark="";  Total="";
                if (checkinternet())
                {
                    pass_mark = pass.getText().toString();
                    outoff_mark = out.getText().toString();
                    Total = score.getText().toString();
                    // The score must pass Global.isValidinput before any other check runs;
                    // otherwise the field shows an error and nothing is sent.
                    if (Global.isValidinput(score.getText().toString())){
                        if (!s_aid.equals("") && !scid.equals("") && !s_eid.equals("") && !ssid.equals("") && !Stuid.equals("") && !pass_mark.equals("") && !outoff_mark.equals("") && !Total.equals(""))
                        {
                            if (pass_mark.length() > 0 || pass_mark.length() <= 3 || outoff_mark.length() > 0 || outoff_mark.length() <= 3){
                                try {
                                    // ABS or NIL, in any letter case, is posted as typed without a
                                    // numeric comparison.
                                    if (Total.equalsIgnoreCase("ABS") || Total.equalsIgnoreCase("NIL"))
                                    {
                                        progressStart();
                                        JSON_POST_UPDATE();
                                        // Runs right after the request is queued, not after the
                                        // reply, so the three inputs are emptied whether the post
                                        // succeeds or fails; spinner picks stay.
                                        clear();
                                    }
                                    else
                                    {
                                        // Example: score 45 with out-of 50 posts; 55 shows the
                                        // toast. A non-numeric score or out-of mark throws
                                        // NumberFormatException, which is only logged below, so
                                        // nothing is sent and no message appears. The pass mark is
                                        // not compared with either.
                                        if (Integer.valueOf(Total) <= Integer.valueOf(outoff_mark))
                                        {
                                            progressStart();
                                            JSON_POST_UPDATE();
                                            clear();
                                        }else
                                            {
                                            Toast.makeText(getActivity(),"You given above out of mark",Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                } catch (Exception e){
                                    Log.i(TAG,"Exception "+e);
                                }

                            }
                        } else
                        {
                            Toast.makeText(getActivity(),"Enter Values",Toast.LENGTH_SHORT).show();
                        }
                    }else
                        {
                        score.setError("Invalid Input");
                    }
                }else
                    {
                    useralert_send();
                }
            }
        });


        // First load; offline, the dialog's Continue button retries this same request.
        if (checkinternet()){
            JSON_EXAM_CLASS_YEAR();
        }else
            {
            useralert();
        }


        return v;
    }

    /**
     * Empties only the three number fields and leaves every spinner selection alone.
     */
    private void clear() {
        pass.setText("");
        out.setText("");
        score.setText("");
    }


    /**
     * Parses the Subjects and Students arrays into the id, name and roll arrays and rebuilds the
     * last two spinners.
     */
    private void JSON_SUBJECT_STUDENT()
    {
        // Copied because the field is reassigned on each year or class pick while this request is
        // in flight.
        final String url = GET_sub_stuent_url;

        CustomRequest request = new CustomRequest(Request.Method.GET, GET_sub_stuent_url, null, new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject response)
            {
                // Reset so ids from an earlier class do not stay at the front of the joined
                // string.
                subject_id="";subject_name="";
                // The progress dialog opened before the request is closed here on success. The
                // error listener below closes it as well.
                progressStop();
                if (!url.equals(GET_sub_stuent_url)) {
                    // A later pick of year or class has asked for other lists.
                    return;
                }
                try {
                    JSONArray subarray=response.getJSONArray("Subjects");
                    for (int i=0;i<subarray.length();i++)
                    {
                        JSONObject subobject=subarray.getJSONObject(i);
                        subject_id =subject_id+subobject.getString("SUBJECT_ID")+"~";
                        subject_name =subject_name+subobject.getString("SUBJECT_NAME")+"~";


                    }
                    // Default split drops trailing empty strings, so "7~9~" gives ["7","9"]. An
                    // empty list gives "", which splits into one empty entry, so the spinner shows
                    // a blank item and ssid stays empty.
                    sid=subject_id.split("~");
                    sname=subject_name.split("~");
                    spinner333.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, sname));
                    student_id="";student_name="";Student_roll="";
                    JSONArray stuarray=response.getJSONArray("Students");
                    for (int i=0;i<stuarray.length();i++)
                    {
                        JSONObject studobject=stuarray.getJSONObject(i);
                        student_id =student_id+studobject.getString("STUDENT_ID")+"~";
                        student_name =student_name+studobject.getString("STUDENT_FNAME")+"~";
                        Student_roll =Student_roll+studobject.getString("STUDENT_ROLL_NUMBER")+"~";
                    }
                    Stu_id=student_id.split("~");
                    stuname=student_name.split("~");
                    // The negative limit keeps trailing empty strings, so "12~~" gives
                    // ["12","",""] where a default split gives ["12"]. This keeps a roll number
                    // slot at every student's index even when the last roll numbers are blank.
                    StuRoll=Student_roll.split("~", -1);
                    spinner444.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, stuname));

                }catch (JSONException e)
                {
                    // The dialog was already closed above, so a malformed reply only shows this
                    // message; lists parsed before the error stay in place.
                    Toast.makeText(getActivity(),"Something went wrong try after sometime.",Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                progressStop();
                Toast.makeText(getActivity(),"Something went wrong try after sometime.",Toast.LENGTH_SHORT).show();
            }
        }) {

            // Returns an empty map; the query travels entirely in the URL.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> param = new HashMap<String, String>();

                return param;
            }};
        addtoRequestQueue(request);
    }


    /**
     * Loads the year, exam and class lists. No progress dialog is shown for this request, so
     * neither listener closes one.
     */
    private void JSON_EXAM_CLASS_YEAR()
    {

        CustomRequest request = new CustomRequest(Request.Method.GET, GET_year_class_acc_url, null, new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject response)
            {
                // A reply that arrives after the fragment has left its activity is dropped,
                // because the adapters below need a context.
                if (getActivity() == null) return;
                accademic_id="";accademic_time="";
                class_Id="";class_name="";
                exam_name="";exam_id="";
                try {
                    // Years, Exams and Class are read in that order; a missing key throws at that
                    // point, leaving the spinners filled before it in place and the rest
                    // unchanged.
                    JSONArray yeararray=response.getJSONArray("Years");
                    for (int i=0;i<yeararray.length();i++)
                    {
                        JSONObject yearobject=yeararray.getJSONObject(i);
                        accademic_id =accademic_id+yearobject.getString("ACCADEMIC_ID")+"~";
                        accademic_time =accademic_time+yearobject.getString("ACCADEMIC_TIME")+"~";

                    }
                    // Splitting by "~" works like the subject split: trailing separators vanish,
                    // and an empty list yields a single empty entry.
                    aidd=accademic_id.split("~");
                    aname=accademic_time.split("~");
                    spinner111.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, aname));

                    JSONArray examarray=response.getJSONArray("Exams");
                    for (int i=0;i<examarray.length();i++)
                    {
                        JSONObject examobject=examarray.getJSONObject(i);
                        exam_id =exam_id+examobject.getString("EXAM_ID")+"~";
                        exam_name =exam_name+examobject.getString("EXAM_NAME")+"~";
                    }
                    eid=exam_id.split("~");
                    ename=exam_name.split("~");
                    spinner.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, ename));

                    JSONArray classarray=response.getJSONArray("Class");
                    for (int i=0;i<classarray.length();i++)
                    {
                        JSONObject classobject=classarray.getJSONObject(i);
                        class_Id =class_Id+classobject.getString("CLASS_ID")+"~";
                        class_name =class_name+classobject.getString("CLASS_NAME")+"~";

                    }
                    cid=class_Id.split("~");
                    cname=class_name.split("~");
                    spinner222.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, cname));

                }catch (JSONException e)
                {
                    Toast.makeText(getActivity(),"Something went wrong try after sometime.",Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                Toast.makeText(getActivity(),"Something went wrong try after sometime.",Toast.LENGTH_SHORT).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> param = new HashMap<String, String>();

                return param;
            }};
        addtoRequestQueue(request);
    }

    /**
     * Sends the current selections and inputs as one JSON body; the student is identified by roll
     * number, and MARK_GRADE is always sent empty.
     */
    private void JSON_POST_UPDATE()
    {
        String POST_mark_url =Global.url+"Mark/MarkAdd";
        Map<String, String> params = new HashMap();
        params.put("ACCADEMIC_ID",s_aid);
        params.put("CLASS_ID",scid);
        params.put("EXAM_ID",s_eid);
        params.put("SUBJECT_ID",ssid);
        params.put("STUDENT_ROLL_NUMBER",Stud_roll);
        params.put("PASS_MARK",pass_mark);
        params.put("OUTOFF_MARK",outoff_mark);
        params.put("TOTAL_MARK",Total);
        params.put("MARKED_BY",Global.Admin_id);
        params.put("MARK_GRADE","");
        // The map is serialised into the request body, and the header below marks that body as
        // JSON.
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,POST_mark_url, new JSONObject(params),
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response)
                    {
                        try {
                            // A missing RESULT key throws and lands in the catch, which closes the
                            // dialog. Any result other than SUCCESS or FAILED closes it without a
                            // message.
                            String result=response.getString("RESULT");
                            progressStop();
                            if (result.equals("SUCCESS"))
                             {
                                Toast.makeText(getActivity(), "Marks Successfully Submitted", Toast.LENGTH_SHORT).show();
                             }else if (result.equals("FAILED"))
                                {
                                Toast.makeText(getActivity(), "Mark Adding Failed", Toast.LENGTH_SHORT).show();
                             }
                        } catch (Exception e) {
                            progressStop();
                            Toast.makeText(getActivity(),"Something went wrong try after sometime.",Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Timeouts also arrive here, since the retry policy allows no second attempt.
                progressStop();
                Toast.makeText(getActivity(),"Something went wrong try after sometime.",Toast.LENGTH_SHORT).show();

            }
        })
        {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }

        };
        addtoRequestQueue(jsonObjReq);
    }


    /**
     * Every request gets TAG, a Global.timeoutms timeout and zero retries, so each call is one
     * attempt whose failure goes to its error listener.
     */
    public <T> void addtoRequestQueue(Request<T> req)
    {
        req.setTag(TAG);
        req.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms,0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(req);
    }
    /**
     * Built from the activity context on first use, and again after onDestroy has set the field to
     * null.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue==null) {
            mRequestQueue= Volley.newRequestQueue(getActivity());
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
    private void progressStart() {
         // Each call creates and shows a new dialog under the shared tag. Without a fragment
         // manager, nothing is shown.
         ProgressBarDialog progressBarDialog=new ProgressBarDialog();
         FragmentTransaction ft=null;
         if (getFragmentManager()!= null) {
           ft=  getFragmentManager().beginTransaction();
         }
           if (ft != null) {
               ft.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);

               progressBarDialog.show(ft, ProgressBarDialog.TAG);
          }
    }
    public void progressStop(){
        Log.i(TAG,"Coming");
        if (getFragmentManager()!=null){
            // The lookup by tag finds a single dialog, so each call removes at most one even if
            // two were started.
            ProgressBarDialog progressBarDialog= (ProgressBarDialog) getFragmentManager().findFragmentByTag(ProgressBarDialog.TAG);
            if (progressBarDialog!=null){
                // commitAllowingStateLoss lets the removal go through even when a reply arrives
                // after the activity has saved its state.
                getFragmentManager().beginTransaction().remove(progressBarDialog).commitAllowingStateLoss();
            }
        }


    }

    /**
     * Shown when submit finds no connection; Continue reruns the submit checks, and if the
     * connection is still missing the dialog opens again.
     */
    public void useralert_send()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Check your Internet");
        builder.setMessage("Would you like to continue ");

        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        dialog.dismiss();
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        //No button clicked
                        dialog.dismiss();
                        break;
                }
            }
        };

        builder.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                pass_mark="";  outoff_mark="";  Total="";
                if (checkinternet())
                {
                    pass_mark = pass.getText().toString();
                    outoff_mark = out.getText().toString();
                    Total = score.getText().toString();
                    if (Global.isValidinput(score.getText().toString())){
                        if (!s_aid.equals("") && !scid.equals("") && !s_eid.equals("") && !ssid.equals("") && !Stuid.equals("") && !pass_mark.equals("") && !outoff_mark.equals("") && !Total.equals(""))
                        {
                            // Like the submit button, this path compares the score with the
                            // out-of mark unless the score is ABS or NIL.
                            if (pass_mark.length() > 0 || pass_mark.length() <= 100 || outoff_mark.length() > 0 || outoff_mark.length() <= 100 || Total.length() > 0 || Total.length() <= 100) {
                                try {
                                    // The || short-circuits, so ABS or NIL is accepted before
                                    // Integer.valueOf could throw on it.
                                    if (Total.equalsIgnoreCase("ABS") || Total.equalsIgnoreCase("NIL") || Integer.valueOf(Total) <= Integer.valueOf(outoff_mark)) {
                                        progressStart();
                                        JSON_POST_UPDATE();
                                        clear();
                                    } else {
                                        Toast.makeText(getActivity(),"You given above out of mark",Toast.LENGTH_SHORT).show();
                                    }
                                } catch (Exception e) {
                                    Log.i(TAG,"Exception "+e);
                                }
                            }
                        } else
                        {
                            Toast.makeText(getActivity(),"Enter Values",Toast.LENGTH_SHORT).show();
                        }
                    }else
                        {
                        score.setError("Invalid Input");
                    }
                }else
                    {
                    useralert_send();
                }
            }

        });
        // Cancel only closes the dialog; the typed values stay in the fields.
        builder.setNegativeButton("Cancel", null);
        builder.create().show();
    }

    /**
     * Retry dialog for the first list load; Continue calls JSON_EXAM_CLASS_YEAR again or reopens
     * itself while still offline.
     */
    public void useralert()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Check your Internet");
        builder.setMessage("Would you like to continue ");

        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        dialog.dismiss();
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        //No button clicked
                        dialog.dismiss();
                        break;
                }
            }
        };

        builder.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                if (checkinternet())
                {
                    JSON_EXAM_CLASS_YEAR();
                }else {
                    useralert();
                }
            }

        });
        builder.setNegativeButton("Cancel", null);
        builder.create().show();
    }


    /**
     * Reports online when either the mobile network or Wi-Fi is connected. It returns false when
     * the fragment has no activity.
     */
    public boolean checkinternet(){
        ConnectivityManager connectivityManager=null;
        if (getActivity()!=null )
        {
             connectivityManager = (ConnectivityManager) getActivity().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        // Only the mobile and Wi-Fi types are checked, so any other connected network counts as
        // offline. getNetworkInfo returns null for a type the device lacks, which isConnected
        // treats as not connected.
        return connectivityManager!=null && (isConnected(connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE))
                 ||isConnected(connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)));
    }

    private boolean isConnected(NetworkInfo info) {
        // Only the CONNECTED state counts; a network that is still CONNECTING is reported as
        // offline.
        return info != null && info.getState() == NetworkInfo.State.CONNECTED;
    }


}
