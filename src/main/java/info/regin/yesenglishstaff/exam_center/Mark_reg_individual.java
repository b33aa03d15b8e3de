/*
 * Lets staff record one mark for one student. When the view is built it loads years, exams and
 * classes. Subjects and students reload whenever a class is picked, or the year changes while a
 * class is chosen, and the entered pass, out-of and scored marks are then posted. Each spinner
 * listener copies the chosen id from a parallel array into a selection field, and the submit path
 * reads those fields. All requests go through one lazily created Volley queue tagged with TAG, so
 * view teardown can cancel them; a progress dialog covers the subject and student load and the
 * mark post, and each of their listeners closes it.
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

public class Mark_reg_individual extends Fragment {

    /**
     * Serves both as the log tag and as the request tag that onDestroyView passes to cancelAll, so
     * every request queued here carries it.
     */
    String TAG="mark_ind";
    /**
     * Created on first use by getRequestQueue and reset to null in onDestroy, so a later request
     * would build a fresh queue.
     */
    public RequestQueue mRequestQueue;
    Button btn_serch,btn_reset;
    Spinner spinner,spinner111,spinner222,spinner333,spinner444;
    EditText pass,out,score;
    /**
     * Stud_roll holds the roll number of the chosen student; it, not Stuid, is what the mark post
     * sends to identify the student.
     */
    String accademic_id,accademic_time,Stud_roll;
    /**
     * aidd and aname are filled together from the Years array, so index i of one matches index i
     * of the other and position i of spinner111.
     */
    String[] aidd,aname;
    /**
     * The selection fields s_aid, Stuid, scid, s_eid and ssid start empty, and the submit check
     * refuses to post while any of them is still empty.
     */
    String s_aid="";
    String Stuid="";
    String class_Id,class_name,Student_roll;
    String[] cname,cid;
    String scid="";
    /**
     * Only a starting value; both listeners that load subjects and students rebuild the full URL
     * with year, class and admin id before each request, and the response listener compares
     * against this field to drop stale replies.
     */
    String GET_sub_stuent_url= Global.url+"Marks/LoadSubjectsStudents?AccademicId=";
    String exam_id,exam_name;
    String[] ename,eid;
    String s_ename,s_eid="",pass_mark,outoff_mark,Total;
    String subject_id,subject_name;
    String student_id,student_name,ssid="";
    String[] sid,sname,Stu_id,stuname,StuRoll;
    /**
     * Built once when the fragment object is created, so it carries whatever Global.Admin_id held
     * at that moment.
     */
    String GET_year_class_acc_url =Global.url+"Mark/MarkEntryPageLoad?AdminId="+Global.Admin_id;
    TextView grade;
    String grade_mark;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without attaching to container, because the fragment manager adds
        // the returned view itself.
        View view=inflater.inflate(R.layout.activity_mark_reg_individual,container,false);
        ((Dashboard)getActivity()).setActionBarTitle("Mark.Reg Individual(IX-XII)");
        pass=(EditText)view.findViewById(R.id.passmark);
        out=(EditText)view.findViewById(R.id.out_mark);
        score=(EditText)view.findViewById(R.id.markscore);
        btn_serch=(Button)view.findViewById(R.id.mark_reg_mark);
        btn_reset=(Button)view.findViewById(R.id.mark_cancel);


        spinner=(Spinner)view.findViewById(R.id.exam_month);
        // Each spinner starts with an empty adapter; the load responses later replace it with one
        // backed by a name array, and the listener reads the matching id array at the same
        // position.
        ArrayAdapter adapter=new ArrayAdapter(getActivity(),android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes eid, which was filled in the same order as the exam names
                // shown, so the chosen exam id lines up with the visible name.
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
        spinner111.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The comparison is made before overwriting s_aid, so the reload runs only when
                // the year id really differs; the scid check keeps it from loading before any
                // class id is known.
                boolean yearChanged = !aidd[i].equals(s_aid);
                s_aid=aidd[i];
                if (yearChanged && !scid.equals("")) {
                    // The old year's subject and student can't be sent with the new year.
                    ssid = "";
                    // Both ids are cleared before the connection check, so even offline the submit
                    // is refused until a subject and a student are picked again.
                    Stuid = "";
                    if (checkinternet()) {
                        progressStart();
                        GET_sub_stuent_url= Global.url+"Marks/LoadSubjectsStudents?AccademicId="+s_aid+"&ClassId="+scid+"&AdminId="+Global.Admin_id;
                        JSON_SUBJECT_STUDENT();
                    }
                    else{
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
        spinner222.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Picking a class reloads subjects and students for the academic year selected at
                // that moment; a later change of year reloads them through the year listener.
                scid=cid[i];
                // With no connection no request is sent, yet scid already holds the new class
                // while the subject and student spinners still show the previous class's lists.
                if (checkinternet()) {
                    progressStart();
                    GET_sub_stuent_url= Global.url+"Marks/LoadSubjectsStudents?AccademicId="+s_aid+"&ClassId="+scid+"&AdminId="+Global.Admin_id;
                    Log.i(TAG,"Subject_url "+GET_sub_stuent_url);
                    JSON_SUBJECT_STUDENT();
                }
                else{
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
        spinner333.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // sid and sname come from the same Subjects array, so position i gives the id of
                // the subject whose name is shown.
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
        spinner444.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Both values come from arrays split from the same Students array, so one index
                // names one student.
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

                // The three mark strings are reset first, so an offline tap leaves them empty
                // rather than holding the previous submit's values.
                pass_mark="";
                outoff_mark="";
                Total="";
                // Offline, the marks are not read at all; useralert_send offers a Continue that
                // repeats this same check.
                if (checkinternet()) {
                pass_mark=pass.getText().toString();
                outoff_mark=out.getText().toString();
                Total=score.getText().toString();
                // Only the score text goes through Global.isValidinput; the pass and out-of fields
                // are checked only for being non-empty.
                if (Global.isValidinput(score.getText().toString())) {
                    // Any empty selection or mark field stops here with a toast. An empty Subjects
                    // or Students array splits into a single empty id, so picking that entry is
                    // caught here too.
                    if (s_aid.equals("") || scid.equals("") || s_eid.equals("") || ssid.equals("") || Stuid.equals("") || pass_mark.equals("") || outoff_mark.equals("") || Total.equals("")) {
                        Toast.makeText(getActivity(), "Enter Values", Toast.LENGTH_SHORT).show();
                    } else if (pass_mark.length() > 0 || pass_mark.length() <= 3 || outoff_mark.length() > 0 || outoff_mark.length() <= 3) {

                        try {

                            // ABS and NIL are accepted in any letter case and skip the numeric
                            // comparison, so they are posted exactly as typed.
                            if (Total.equalsIgnoreCase("ABS") ||Total.equalsIgnoreCase("NIL")) {
                                progressStart();
                                JSON_POST_UPDATE();
                                clear();
                            }
                            else {
                                // Integer.valueOf throws NumberFormatException for text such as
                                // "4.5" or "abc". Example: Total 45 with out-of 50 posts; Total 55
                                // with out-of 50 shows the toast instead.
                                if (Integer.valueOf(Total) <= Integer.valueOf(outoff_mark)) {
                                    progressStart();
                                    // The request is queued asynchronously, so clear() empties the
                                    // three text boxes at once, before the server replies; the
                                    // spinner selections stay for the next entry.
                                    JSON_POST_UPDATE();
                                    clear();
                                } else {
                                    Toast.makeText(getActivity(), "You given above out of mark", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (Exception e) {
                         // Any exception here, including a failed number parse, is only logged, so
                         // the user sees no message and nothing is sent.
                         Log.i(TAG,"Exception "+e);
                        }

                    }

                }
                else
                {
                    score.setError("Invalid Input");
                }
                }

                else {
                    useralert_send();
                }

            }
        });

        // The first load needs a connection; otherwise the dialog offers Continue, which retries
        // this same call.
        if (checkinternet()) {
            JSON_EXAM_CLASS_YEAR();
        }
        else {
            useralert();
        }
        return view;
    }

    /**
     * Only the typed marks are emptied; year, class, exam, subject and student selections are left
     * as they are.
     */
    private void clear() {
        pass.setText("");
        out.setText("");
        score.setText("");
    }

    private void JSON_SUBJECT_STUDENT() {
        // The URL is captured at send time so the response can tell whether a later year or class
        // pick has since replaced GET_sub_stuent_url.
        final String url = GET_sub_stuent_url;
    addtoRequestQueue(new CustomRequest(Request.Method.GET, GET_sub_stuent_url, null, new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            // The accumulators are fields, so they are emptied before each parse; otherwise a
            // second reply would append to the previous class's ids.
            subject_id="";
            subject_name="";
            // The dialog closes before the stale check, so any reply, current or stale, takes it
            // down.
            progressStop();
            if (!url.equals(GET_sub_stuent_url)) {
                // A later pick of year or class has asked for other lists.
                return;
            }

            try {
                // A missing Subjects or Students key throws JSONException, which skips the rest of
                // the update and shows a toast; if Subjects parsed, spinner333 has already been
                // updated by then.
                JSONArray Subjects=response.getJSONArray("Subjects");
                for (int i=0;i<Subjects.length();i++)
                {
                    JSONObject jsonObject=Subjects.getJSONObject(i);
                    subject_id=subject_id+jsonObject.getString("SUBJECT_ID")+"~";
                    subject_name=subject_name+jsonObject.getString("SUBJECT_NAME")+"~";
                }
                // Each id and name gets a trailing "~", and split drops trailing empty strings, so
                // "3~8~" gives two entries; an empty array leaves "", which splits into one empty
                // entry.
                sid=subject_id.split("~");
                sname=subject_name.split("~");
                ArrayAdapter adapter3=new ArrayAdapter(getActivity(),android.R.layout.simple_spinner_dropdown_item,sname);
                spinner333.setAdapter(adapter3);


                student_id="";
                student_name="";
                Student_roll="";

                JSONArray Students=response.getJSONArray("Students");
                for (int i=0;i<Students.length();i++)
                {
                    JSONObject jsonObject=Students.getJSONObject(i);
                    student_id=student_id+jsonObject.getString("STUDENT_ID")+"~";
                    student_name=student_name+jsonObject.getString("STUDENT_FNAME")+"~";
                    Student_roll=Student_roll+jsonObject.getString("STUDENT_ROLL_NUMBER")+"~";

                }
                // Stu_id, stuname and StuRoll must stay in the same order, because spinner444 maps
                // a selected position to an id and a roll number by that index alone. StuRoll keeps
                // empty roll numbers (limit -1), and so one empty entry past the last student.
                Stu_id=student_id.split("~");
                stuname=student_name.split("~");
                StuRoll=Student_roll.split("~", -1);
                ArrayAdapter adapter4=new ArrayAdapter(getActivity(),android.R.layout.simple_spinner_dropdown_item,stuname);
                spinner444.setAdapter(adapter4);

            }
            catch (JSONException e)
            {
                Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
            }

        }
    }, new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            progressStop();
            Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
        }
    }){
        @Override
        protected Map<String, String> getParams() {
            Map<String, String> params = new HashMap<String, String>();
            return params;
        }
    });

    }




    /**
     * Fills the year, exam and class spinners from one reply; no progress dialog is started for
     * this request, so its listeners do not call progressStop.
     */
    private void JSON_EXAM_CLASS_YEAR() {
        addtoRequestQueue(new CustomRequest(Request.Method.GET, GET_year_class_acc_url
                , null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Reset on every reply, since the Continue button in useralert can run this load
                // again.
                accademic_id="";
                accademic_time="";
                class_Id="";
                class_name="";
                exam_name="";
                exam_id="";
                try {
                    JSONArray Years=response.getJSONArray("Years");
                    for (int i=0;i<Years.length();i++)
                    {
                        JSONObject jsonObject=Years.getJSONObject(i);
                        accademic_id=accademic_id+jsonObject.getString("ACCADEMIC_ID")+"~";
                        accademic_time=accademic_time+jsonObject.getString("ACCADEMIC_TIME")+"~";
                    }
                    // The order of the Years array fixes the order of both arrays, which
                    // spinner111 relies on to map a position back to an id.
                    aidd=accademic_id.split("~");
                    aname=accademic_time.split("~");
                    ArrayAdapter adapter=new ArrayAdapter(getActivity(),android.R.layout.simple_spinner_dropdown_item,aname);
                    spinner111.setAdapter(adapter);

                    // Exams are handled after Years, so a missing Exams key leaves the year
                    // spinner updated but the exam and class spinners unchanged.
                    JSONArray Exams=response.getJSONArray("Exams");
                    for (int i=0;i<Exams.length();i++)
                    {
                        JSONObject jsonObject=Exams.getJSONObject(i);
                        exam_id=exam_id+jsonObject.getString("EXAM_ID")+"~";
                        exam_name=exam_name+jsonObject.getString("EXAM_NAME")+"~";
                    }
                    eid=exam_id.split("~");
                    ename=exam_name.split("~");
                    ArrayAdapter adapter1=new ArrayAdapter(getActivity(),android.R.layout.simple_spinner_dropdown_item,ename);
                    spinner.setAdapter(adapter1);


                    // The class spinner is filled last; picking a class is what starts the subject
                    // and student load.
                    JSONArray Class=response.getJSONArray("Class");
                    for (int i=0;i<Class.length();i++)
                    {
                        JSONObject jsonObject=Class.getJSONObject(i);
                        class_Id=class_Id+jsonObject.getString("CLASS_ID")+"~";
                        class_name=class_name+jsonObject.getString("CLASS_NAME")+"~";
                    }
                    cid=class_Id.split("~");
                    cname=class_name.split("~");
                    ArrayAdapter adapter2=new ArrayAdapter(getActivity(),android.R.layout.simple_spinner_dropdown_item,cname);
                    spinner222.setAdapter(adapter2);


                } catch (JSONException e) {
                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only a toast is shown here, and no retry follows, because addtoRequestQueue sets
                // zero retries.
                Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }
        });

    }






    /**
     * Reads only fields set by the spinner listeners and the submit handler, not the text boxes,
     * so the clear() call right after queuing does not change what is sent.
     */
    private void JSON_POST_UPDATE() {
        String URL=Global.url+"Mark/MarkAdd";
        Map<String, String> params = new HashMap<String, String>();
        params.put("ACCADEMIC_ID", s_aid);
        params.put("CLASS_ID", scid);
        params.put("EXAM_ID", s_eid);
        params.put("SUBJECT_ID", ssid);
        // The student is identified by roll number; Stuid only gates the submit check and is not
        // part of the body.
        params.put("STUDENT_ROLL_NUMBER", Stud_roll);
        params.put("PASS_MARK",pass_mark);
        params.put("OUTOFF_MARK", outoff_mark);
        params.put("TOTAL_MARK", Total);
        params.put("MARKED_BY", Global.Admin_id);
        params.put("MARK_GRADE", "");
        // The map becomes the JSON request body, and the header below declares it as UTF-8 JSON.
        addtoRequestQueue(new JsonObjectRequest(Request.Method.POST, URL, new JSONObject(params),
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // A reply without RESULT throws and lands in the catch, which still
                            // closes the dialog; a RESULT other than SUCCESS or FAILED closes it
                            // with no toast.
                            String s=response.getString("RESULT");
                            progressStop();
                            if (s.equals("SUCCESS")){
                                Toast.makeText(getActivity(), "Marks Successfully Submitted", Toast.LENGTH_SHORT).show();
                            }
                            else if (s.equals("FAILED"))
                            {
                                Toast.makeText(getActivity(), "Mark Adding Failed", Toast.LENGTH_SHORT).show();

                            }
                        } catch (Exception e) {
                            progressStop();
                            Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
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
        });
    }


    /**
     * Every request gets TAG for cancellation and a policy of Global.timeoutms with zero retries,
     * so a timed-out request fails once and goes to its error listener.
     */
    public <T> void addtoRequestQueue(Request<T> req) {
        req.setTag(TAG);
        req.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(req);
    }
    /**
     * Creates the queue on the first request and reuses it until onDestroy resets the field.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getActivity());
        }
        return mRequestQueue;
    }

    /**
     * Stops the queue's dispatchers and drops the reference; onDestroyView has already cancelled
     * the tagged requests by this point.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mRequestQueue != null) {
            mRequestQueue.stop();
            mRequestQueue = null;
        }
    }

    /**
     * Cancelling before super.onDestroyView means Volley delivers no response for a request still
     * in flight, so no listener touches the views or the fragment manager after the view is gone.
     */
    @Override
    public void onDestroyView() {
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(TAG);
        }
        super.onDestroyView();
    }


    /**
     * A new dialog instance is shown on each call under ProgressBarDialog.TAG; with no fragment
     * manager nothing is shown, and the later progressStop finds nothing to remove.
     */
    private void progressStart() {
        ProgressBarDialog progressBarDialog=new ProgressBarDialog();
        FragmentTransaction fragmentTransaction;
        if (getFragmentManager()!=null) {
            fragmentTransaction = getFragmentManager().beginTransaction();
        }
        else{
            fragmentTransaction=null;
        }

        if (fragmentTransaction!=null) {
            fragmentTransaction.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
            progressBarDialog.show(fragmentTransaction, ProgressBarDialog.TAG);
        }
    }

    /**
     * Every request path that calls progressStart must reach this method, including the
     * JSON_SUBJECT_STUDENT error listener.
     */
    public void progressStop()
    {

        Log.i(TAG,"Coming");
        if (getFragmentManager()!=null) {
            // findFragmentByTag returns null when no dialog is showing, for example after a second
            // stop or a back press, and nothing is then removed.
            ProgressBarDialog progressBarDialog = (ProgressBarDialog) getFragmentManager().findFragmentByTag(ProgressBarDialog.TAG);
            if (progressBarDialog != null) {
                getFragmentManager().beginTransaction().remove(progressBarDialog).commitAllowingStateLoss();
            }
        }

    }


    /**
     * The Continue button repeats the main submit path; if the device is still offline it shows
     * this dialog again, so the user can keep retrying or cancel.
     */
    public void useralert_send() {
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setTitle("Check your Internet");
        alert.setMessage("Would you like to continue ");
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int button) {
                switch(button) {

                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;

                    case DialogInterface.BUTTON_POSITIVE:
                        dialog.dismiss();
                        break;
                }

            }
        };

        alert.setPositiveButton("Continue", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialogInterface, int i)
            {
                pass_mark="";
                outoff_mark="";
                Total="";
                if (checkinternet()) {
                    pass_mark=pass.getText().toString();
                    outoff_mark=out.getText().toString();
                    Total=score.getText().toString();
                    if (Global.isValidinput(score.getText().toString())) {
                        if (s_aid.equals("") || scid.equals("") || s_eid.equals("") || ssid.equals("") || Stuid.equals("") || pass_mark.equals("") || outoff_mark.equals("") || Total.equals("")) {
                            Toast.makeText(getActivity(), "Enter Values", Toast.LENGTH_SHORT).show();
                        } else if (pass_mark.length() > 0 || pass_mark.length() <= 100 || outoff_mark.length() > 0 || outoff_mark.length() <= 100 || Total.length()>0 || Total.length() <= 100) {
                            try {
                                // ABS and NIL short-circuit the OR before Integer.valueOf runs, so
                                // only numeric scores are parsed and compared with the out-of
                                // mark.
                                if (Total.equalsIgnoreCase("ABS") || Total.equalsIgnoreCase("NIL") || Integer.valueOf(Total) <= Integer.valueOf(outoff_mark)) {
                                    progressStart();
                                    JSON_POST_UPDATE();
                                    clear();
                                } else {
                                    Toast.makeText(getActivity(), "You given above out of mark", Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                Log.i(TAG,"Exception "+e);
                            }
                        }
                    }
                    else
                    {
                        score.setError("Invalid Input");
                    }

                }

                else {
                    useralert_send();
                }


            }
        });

        // A null listener still dismisses the dialog on Cancel, and the typed marks stay in their
        // boxes.
        alert.setNegativeButton("Cancel", null);
        alert.create().show();
    }

    /**
     * Shown when the first load, or a subject and student load, finds no connection; Continue
     * always retries the year, exam and class load, not the subject and student load.
     */
    public void useralert() {
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setTitle("Check your Internet");
        alert.setMessage("Would you like to continue ");
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int button) {
                switch(button) {

                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;

                    case DialogInterface.BUTTON_POSITIVE:
                        dialog.dismiss();
                        break;
                }

            }
        };
        alert.setPositiveButton("Continue", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialogInterface, int i)
            {
                // If the device is still offline, a fresh dialog is shown, so taps can chain
                // dialogs until a connection appears or Cancel is chosen.
                if (checkinternet()) {
                    JSON_EXAM_CLASS_YEAR();
                }
                else {
                    useralert();
                }
            }
        });

        alert.setNegativeButton("Cancel", null);
        alert.create().show();

    }
    /**
     * Reports true only when Wi-Fi or mobile data is in the CONNECTED state; with no attached
     * activity cm stays null and it reports false.
     */
    public boolean checkinternet() {
        ConnectivityManager cm = null;
        if (getActivity() != null) {
            cm = (ConnectivityManager)getActivity().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        NetworkInfo wifi = null;
        if (cm != null) {
            wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        }
        NetworkInfo mobile = null;
        if (cm != null) {
            mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        }
        // Devices without a given radio return null for that network type
        if (cm != null && ((wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED) || (mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED)))

        {
            return true;
        } else {
            return false;
        }
    }

}
