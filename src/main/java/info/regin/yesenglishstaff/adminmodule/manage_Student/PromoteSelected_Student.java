/*
 * Lets an admin load the students of one academic year and class, tick some of them, and promote
 * the ticked students to a target year and class chosen in a dialog. The year and class lists are
 * fetched first into the parallel arrays aidd/aname and cid/cname. The two spinners set s_aid and
 * scid, and once both are non-empty JSON_STUDENT_LIST fills feedlist4 and the checkbox list. Ticks
 * record row positions in mylist; the floating button copies those rows into feedlist5 for the
 * dialog, and its enter button sends one promote request per copied row. Every request goes
 * through addtoRequestQueue, tagged with TAG, on one lazily created queue.
 */
package info.regin.yesenglishstaff.adminmodule.manage_Student;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import info.regin.yesenglishstaff.R;
import info.regin.yesenglishstaff.adminmodule.CustomRequest;
import info.regin.yesenglishstaff.adminmodule.Dashboard;
import info.regin.yesenglishstaff.adminmodule.new_ownlibrary.ProgressBarDialog;
import info.regin.yesenglishstaff.login.Global;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PromoteSelected_Student extends Fragment implements View.OnTouchListener{
    String TAG="promote_selected_student";
    /**
     * Fetched with AccademicId=0; the AccademicDetails array in the reply fills aidd and aname.
     */
    String accademic_id,accademic_time,Get_AccademicDetails_url= Global.url+"Accademic/AccademicYearGet?AccademicId=0";
    /**
     * Built once when the fragment object is created, so it uses the value of Global.Admin_id at
     * that moment.
     */
    String class_name,class_Id,class_description,class_status,GET_URL_CLASSDETAILS= Global.url+"Allclass/ClassDetailsGetAll?AdminId="+Global.Admin_id;
    /**
     * Parallel arrays: aidd[i] is the id shown as aname[i], and cid[i] is the id shown as
     * cname[i]. Spinner adapters are built straight from aname and cname, so a spinner position
     * indexes the matching id array directly.
     */
    String[] aidd,aname,cid,cname;
    Spinner spinner1,spinner2;
    /**
     * Only the base; every reload rebuilds it with both AccademicId and ClassId before calling
     * JSON_STUDENT_LIST.
     */
    String Get_Student_url=Global.url+"Promote/StudentsForPromote?AccademicId=";


    String[] p_aname,p_cname;
    Spinner promoteyear,promoteclass;
    /**
     * s_aid and scid are the source year and class picked on the page; ps_aid and pscid are the
     * target picked in the dialog. The source pair starts empty so no student list is requested
     * until both spinners have a value.
     */
    String s_aid="",ps_aid="",scid="",pscid="";
    RecyclerView recyclerView,recyclerview1;
    /**
     * feedlist4 holds one map per loaded student plus an isChecked flag; feedlist5 holds reduced
     * copies of the ticked rows, read by the dialog list and by promote_student.
     */
    ArrayList<HashMap<String,String>> feedlist4,feedlist5;
    boolean isboolean=true;
    /**
     * Rebuilt for each student inside promote_student.
     */
    String GET_Student_Promote_URL=Global.url+"Promote/PromoteStudents?StudentId=";
    public RequestQueue mRequestQueue;
    Button pro_enter,pro_cancel,enter;
    /**
     * Positions in feedlist4, stored as strings in the order they were ticked; every reload
     * empties it together with feedlist4, so the positions always refer to the list on screen.
     */
    ArrayList<String> mylist;
    GestureDetector gestureDetector;
    RelativeLayout relative1,relative2;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Sets up the source spinners and the list, wires the promote dialog to the floating
        // button, and starts the year and class fetches.
        View view=inflater.inflate(R.layout.promoteslected_student,container,false);

        ((Dashboard)getActivity()).setActionBarTitle("Promote Selected Student");
        // Set to dashboard here and to promote_select_student while the dialog is being built.
        Global.screenstate="dashboard";

        recyclerView=view.findViewById(R.id.rv_proselect_student);

        mylist=new ArrayList<>();


        FloatingActionButton floating_button=view.findViewById(R.id.enter);
        // Opens the promote dialog, which shows the ticked students and asks for the target year
        // and class.
        floating_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Dialog dialog=new Dialog(getActivity());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // The back key cannot close this dialog; the only dismiss calls are in image_close
                // and in the empty-selection check below.
                dialog.setCancelable(false);
                dialog.setContentView(R.layout.promoteselected_dialog);
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                // Starts from the dialog's own window attributes, then stretches the width to the
                // screen and centres it.
                lp.copyFrom(dialog.getWindow().getAttributes());
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                lp.gravity= Gravity.CENTER;
                dialog.getWindow().setAttributes(lp);

                ImageView image_close=dialog.findViewById(R.id.image_close);

                promoteyear= (Spinner) dialog.findViewById(R.id.select_year);
                // Starts empty; it is given the loaded year names further down, or by
                // GET_JSON_DATA_YEAR if the dialog field is already set.
                ArrayAdapter arrayAdapter2=new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item);
                arrayAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                promoteyear.setAdapter(arrayAdapter2);
                promoteyear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                        // The position is valid in aidd because the adapter was built from aname,
                        // which has the same length.
                        ps_aid=aidd[position];


                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

                promoteclass= (Spinner) dialog.findViewById(R.id.select_class);
                ArrayAdapter arrayAdapter3=new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item);
                arrayAdapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                promoteclass.setAdapter(arrayAdapter3);
                promoteclass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                        // Same rule as the year spinner: cid and cname come from one response and
                        // have equal lengths.
                        pscid=cid[position];


                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });


                pro_enter=(Button)dialog.findViewById(R.id.pro_enter);
                // Sends one promote request per ticked student to the target pair ps_aid and
                // pscid.
                pro_enter.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        // When offline, useralert_save offers to run the same loop again once the
                        // connection is back.
                        if(checkinternet() == true){


                            if(mylist.size() > 0) {


                                // promote_student(i) reads row i of feedlist5, which was filled in
                                // mylist order when the dialog opened, so both lists have the same
                                // size. The requests are queued one after another and their
                                // replies are not awaited.
                                for (int i = 0; i < mylist.size(); i++) {

                                    promote_student(i);
                                }
                                // Emptying both lists after the loop makes a second press send
                                // nothing. Each queued request already holds its full URL. For
                                // example, three ticks send three requests, and a second press
                                // finds mylist empty.
                                mylist = new ArrayList<>();
                                feedlist5 = new ArrayList<>();
                            }

                        }else{

                            useralert_save();

                        }



                    }




                });



                recyclerview1=(RecyclerView)dialog.findViewById(R.id.rv_promotselect);
        Global.screenstate="promote_select_student";

        // Rebuilt on each opening, so reopening the dialog does not list the same students twice.
        feedlist5=new ArrayList<>();
        recyclerview1.setLayoutManager(new LinearLayoutManager(getActivity()));

        // With ticks on row 2 and then row 0, mylist is ["2","0"], and feedmethod appends row 2
        // and then row 0 to feedlist5.
        if(mylist.size() > 0) {


            for (int i = 0; i < mylist.size(); i++) {

                feedmethod(Integer.parseInt(mylist.get(i)));

            }

        }else{

            // Dismissed before it is ever shown. The return leaves the click handler, so nothing
            // below runs.
            dialog.dismiss();
            Toast.makeText(getActivity(), "Select Atleast one student. ", Toast.LENGTH_SHORT).show();
            return;

        }

        // The adapter keeps this list object; later reassignment of the feedlist5 field does not
        // change what the open dialog shows.
        promoteAdapter2 promoteAdapter2=new promoteAdapter2(feedlist5,getActivity());
        recyclerview1.setAdapter(promoteAdapter2);

                // Closing the dialog reloads the source list for the current year and class, which
                // also clears all ticks and both selection lists.
                image_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        dialog.dismiss();

                        progressStart();
                        Get_Student_url=Global.url+"Promote/StudentsForPromote?AccademicId="+s_aid+"&ClassId="+scid;
                        Log.i(TAG, "url "+Get_Student_url);
                        feedlist4=new ArrayList<>();
                        mylist = new ArrayList<>();
                        feedlist5 = new ArrayList<>();
                        JSON_STUDENT_LIST();

                    }
                });




        // The dialog's spinners start with empty adapters and are filled from the years and
        // classes already loaded; fetching them again would refill spinner1 and spinner2, whose
        // listeners reload the list and drop the ticks.
        if(checkinternet() == true){

            // The dialog spinners reuse the arrays from the page's own fetches, so their positions
            // line up with aidd and cid.
            promoteyear.setAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item,aname));
            promoteclass.setAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item,cname));

        }else{

            // Offers to repeat the year and class fetches once the connection is back.
            useralert();

        }


                // Shown only after both lists and both spinners are wired.
                dialog.show();

            }
        });

       // Source year spinner; it starts with an empty adapter until GET_JSON_DATA_YEAR replaces
       // it.
       spinner1=view.findViewById(R.id.pro_select_year);
        ArrayAdapter arrayAdapter=new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner1.setAdapter(arrayAdapter);
        spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {


                s_aid=aidd[position];

                // Setting a non-empty adapter makes a spinner report its first item. The list
                // therefore loads only when the second of the year and class replies has arrived,
                // and again on each later change.
                if(!s_aid.equals("") && !scid.equals("")){

                    progressStart();
                    // The lists are reset before the request is queued, so ticks from the old list
                    // cannot point at rows of the new one.
                    Get_Student_url=Global.url+"Promote/StudentsForPromote?AccademicId="+s_aid+"&ClassId="+scid;
                    Log.i(TAG, "url "+Get_Student_url);
                    feedlist4=new ArrayList<>();
                    mylist = new ArrayList<>();
                    feedlist5 = new ArrayList<>();
                    JSON_STUDENT_LIST();

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        spinner2=view.findViewById(R.id.pro_select_class);
        ArrayAdapter arrayAdapter1=new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item);
        arrayAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner2.setAdapter(arrayAdapter1);
        spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Source class; the same both-values check as the year spinner guards the reload.
                scid=cid[position];

                if(!s_aid.equals("") && !scid.equals("")){



                    progressStart();
                    Get_Student_url=Global.url+"Promote/StudentsForPromote?AccademicId="+s_aid+"&ClassId="+scid;
                    Log.i(TAG, "url "+Get_Student_url);
                    feedlist4=new ArrayList<>();
                    mylist = new ArrayList<>();
                    feedlist5 = new ArrayList<>();
                    JSON_STUDENT_LIST();

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });



        // The two fetches are independent, and their replies can arrive in either order.
        if(checkinternet() == true){

            GET_JSON_DATA_YEAR();
            GET_JSON_DATA_CLASSDETAILS();

        }else{

            useralert();

        }


        // Empty until the first student reply; that reply replaces it with a new list anyway.
        feedlist4=new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
return view;
    }


    /**
     * Consumes every touch by returning true after passing the event to gestureDetector.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        Log.d(TAG, "onTouch: ");
        gestureDetector.onTouchEvent(event);
        return true;
    }

    public void FooterAnimation() {


        AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up);


    }

    public void headerAnimation() {
        AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down);
    }

    /**
     * Joins each reply's ids and names with a tilde, then splits them into aidd and aname. For
     * example, ids 5 and 7 give "5~7~", which splits to ["5","7"] because String.split drops
     * trailing empty strings. An empty array gives "" and splits to [""], so the spinner shows one
     * blank entry, s_aid becomes "", and no student list loads. A value containing "~" would split
     * into extra entries and misalign the two arrays.
     */
    private void GET_JSON_DATA_YEAR() {

        CustomRequest jsonObjectRequest=new CustomRequest(Request.Method.GET, Get_AccademicDetails_url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                // Reset first, so a repeat call from useralert does not append to the previous
                // reply.
                accademic_id="";
                accademic_time="";
                try {
                    JSONArray jsonArray=response.getJSONArray("AccademicDetails");
                    for(int i=0;i<jsonArray.length();i++){

                        JSONObject jsonObject=jsonArray.getJSONObject(i);

                        accademic_id+=jsonObject.getString("ACCADEMIC_ID")+"~";
                        accademic_time+=jsonObject.getString("ACCADEMIC_TIME")+"~";

                    }
                    aidd=accademic_id.split("~");
                    aname=accademic_time.split("~");
                    // A failure here is logged and dropped. Because spinner1 is set first, it
                    // still gets the years when the dialog spinner is not set.
                    try {
                        // promoteyear is null until the promote dialog has been opened
                        spinner1.setAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item,aname));
                        promoteyear.setAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item,aname));

                    }catch (Exception e){
                        Log.i(TAG,"");
                    }

                }catch (JSONException e) {

                    // A reply without AccademicDetails leaves the spinners as they were; the user
                    // can retry through useralert only when offline.
                    Toast.makeText(getActivity(),"Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();

                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {



                Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
            }
        }){
            // The empty map adds no body; every input travels in the URL query.
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }};

        addtoRequestQueue(jsonObjectRequest);


    }
    /**
     * Same tilde join and split as GET_JSON_DATA_YEAR, reading ClassList into cid and cname.
     */
    private void GET_JSON_DATA_CLASSDETAILS() {

        CustomRequest jsonObjectRequest=new CustomRequest(Request.Method.GET, GET_URL_CLASSDETAILS, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                // Only the id and name strings are reset, and only those two are split into
                // arrays.
                class_name="";
                class_Id="";

                try {
                    JSONArray jsonArray=response.getJSONArray("ClassList");
                    for(int i=0;i<jsonArray.length();i++){

                        JSONObject jsonObject=jsonArray.getJSONObject(i);

                        class_Id+=jsonObject.getString("CLASS_ID")+"~";
                        class_name+=jsonObject.getString("CLASS_NAME")+"~";
                        class_description+=jsonObject.getString("CLASS_DESCRIPTION")+"~";
                        class_status+=jsonObject.getString("CLASS_STATUS")+"~";

                    }
                    // cid and cname come from the same loop, so their positions match.
                    cid=class_Id.split("~");
                    cname=class_name.split("~");


                    try {
                        // promoteclass is null until the promote dialog has been opened
                        spinner2.setAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item,cname));
                        promoteclass.setAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item,cname));
                    }catch (Exception e){
                        Log.i(TAG,"");
                    }

                }catch (JSONException e) {

                    Toast.makeText(getActivity(),"Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();

                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {



                Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
            }
        }){
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }};

        addtoRequestQueue(jsonObjectRequest);


    }
    /**
     * Fills a fresh feedlist4 with the response rows when the reply arrives, so overlapping
     * reloads each show the rows only once.
     */
    private void JSON_STUDENT_LIST() {

        // Loads the students for the current Get_Student_url and shows them with a fresh checkbox
        // adapter.
        CustomRequest jsonObjectRequest=new CustomRequest(Request.Method.GET, Get_Student_url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {


                try {
                    JSONArray jsonArray=response.getJSONArray("StudentList");
                    feedlist4=new ArrayList<>();
                    for(int i=0;i<jsonArray.length();i++){



                        JSONObject jsonObject=jsonArray.getJSONObject(i);

                        HashMap<String,String> map=new HashMap<>();


                        // getString throws when a key is missing, so one bad row sends the whole
                        // reply to the error toast and no list is shown.
                        map.put("STUDENT_ID",jsonObject.getString("STUDENT_ID"));
                        map.put("STUDENT_ROLL_NUMBER",jsonObject.getString("STUDENT_ROLL_NUMBER"));
                        map.put("STUDENT_FNAME",jsonObject.getString("STUDENT_FNAME"));
                        map.put("STUDENT_MNAME",jsonObject.getString("STUDENT_MNAME"));
                        map.put("STUDENT_LNAME",jsonObject.getString("STUDENT_LNAME"));
                        map.put("STUDENT_FATHER_NAME",jsonObject.getString("STUDENT_FATHER_NAME"));
                        map.put("STUDENT_PHONE_NUMBER",jsonObject.getString("STUDENT_PHONE_NUMBER"));
                        map.put("STUDENT_GUARDIAN_NAME",jsonObject.getString("STUDENT_GUARDIAN_NAME"));
                        map.put("STUDENT_GUARDIAN_NUMBER",jsonObject.getString("STUDENT_GUARDIAN_NUMBER"));
                        map.put("CLASS_ID",jsonObject.getString("CLASS_ID"));
                        map.put("CLASS_NAME",jsonObject.getString("CLASS_NAME"));
                        map.put("ACCADEMIC_TIME",jsonObject.getString("ACCADEMIC_TIME"));
                        // Stored as text; the adapter treats any value other than "false" as
                        // ticked.
                        map.put("isChecked","false");
                        feedlist4.add(map);
                    }

                    // Each reply installs a new adapter over the new feedlist4, so ticks never
                    // carry over from an earlier list.
                    progressStop();
                    PromoteSelectStudent adapter = new PromoteSelectStudent(feedlist4, getActivity());
                    recyclerView.setAdapter(adapter);



                }catch (JSONException e) {

                    progressStop();
                    Toast.makeText(getActivity(),"Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();

                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Removes the loader started by the caller before the toast, so a failed load does
                // not leave the screen blocked.
                progressStop();

                Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
            }
        }){
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }};

        addtoRequestQueue(jsonObjectRequest);


    }


    /**
     * Copies the five fields that the dialog row and the promote URL need from feedlist4 row pos
     * into feedlist5. pos must be below feedlist4.size(), which holds while mylist and feedlist4
     * are reset together.
     */
    private void feedmethod(int pos) {

        HashMap<String, String> map = new HashMap<>();

        map.put("STUDENT_ID",feedlist4.get(pos).get("STUDENT_ID"));
        map.put("STUDENT_ROLL_NUMBER",feedlist4.get(pos).get("STUDENT_ROLL_NUMBER"));
        map.put("STUDENT_FNAME",feedlist4.get(pos).get("STUDENT_FNAME"));
        map.put("ACCADEMIC_TIME",feedlist4.get(pos).get("ACCADEMIC_TIME"));
        map.put("CLASS_NAME",feedlist4.get(pos).get("CLASS_NAME"));
        feedlist5.add(map);


    }


    /**
     * Builds the promote URL from row i of feedlist5 and the target ps_aid and pscid, then sends
     * one GET. Each call shows its own progress dialog, and each reply or error removes one.
     */
    public void promote_student(int i){

progressStart();
        GET_Student_Promote_URL=Global.url+"Promote/PromoteStudents?StudentId="+ feedlist5.get(i).get("STUDENT_ID")+"&StudentRollNo="+feedlist5.get(i).get("STUDENT_ROLL_NUMBER")+"&AccademicId="+ps_aid+"&ClassId="+pscid;

        Log.i(TAG, "url-"+GET_Student_Promote_URL);
        CustomRequest jsonObjectRequest=new CustomRequest(Request.Method.GET, GET_Student_Promote_URL, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                progressStop();

                try {


                    // getString throws when RESULT is missing, which leads to the catch below.
                    String result = response.getString("RESULT");
                    // INSERTED reloads the source list; this happens for every inserted student.
                    // Three successes reload three times, and the last reply to arrive decides
                    // what is shown. UPDATED only shows a toast, and any other value reports
                    // failure.
                    if (result.equals("INSERTED")) {



                        Toast.makeText(getActivity(), "Students Promoted Successfully", Toast.LENGTH_SHORT).show();

                        progressStart();
                        Get_Student_url=Global.url+"Promote/StudentsForPromote?AccademicId="+s_aid+"&ClassId="+scid;
                        Log.i(TAG, "url "+Get_Student_url);
                        feedlist4=new ArrayList<>();
                        mylist = new ArrayList<>();
                        feedlist5 = new ArrayList<>();
                        JSON_STUDENT_LIST();


                    } else if (result.equals("UPDATED")) {

                        Toast.makeText(getActivity(), "Students Promotion Updated", Toast.LENGTH_SHORT).show();

                    } else {

                        Toast.makeText(getActivity(), "Students Promotion Failed", Toast.LENGTH_SHORT).show();

                    }



                }catch (JSONException e){

                    // progressStop has already run once for this reply; this call removes a
                    // further loader if one is still shown.
                    progressStop();
                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_LONG).show();

                }




            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                progressStop();

                Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_LONG).show();
            }
        }){
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }};

        addtoRequestQueue(jsonObjectRequest);


    }


    /**
     * Checkbox list of the loaded students. It writes isChecked into the shared rows and keeps the
     * outer mylist in step with the ticks.
     */
    private class PromoteSelectStudent extends RecyclerView.Adapter<PromoteSelectStudent.ViewHolder>{


        ArrayList<HashMap<String,String>> feedlist4;



        /**
         * Only the list is kept; the activity argument is not stored.
         */
        public PromoteSelectStudent(ArrayList<HashMap<String, String>> feedlist4, Activity mContext){

            this.feedlist4=feedlist4;


        }


        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.promoteadapter,parent,false);

            return new ViewHolder(view);

        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {


            // replace removes the text "null" wherever it appears in the value, which blanks
            // fields that the server sent as JSON null.
            holder.text1.setText(feedlist4.get(position).get("STUDENT_FNAME").replace("null", ""));
            holder.text2.setText(feedlist4.get(position).get("CLASS_NAME").replace("null", ""));
            holder.text4.setText(feedlist4.get(position).get("ACCADEMIC_TIME").replace("null", ""));

            boolean val = !feedlist4.get(position).get("isChecked").equals("false");
            // drop the listener of a recycled row before restoring the checked state
            holder.check.setOnCheckedChangeListener(null);
            // With the listener removed, restoring a recycled row's state cannot add its position
            // to mylist a second time.
            holder.check.setChecked(val);
            holder.check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {


                    // buttonView already holds the new state; setting the same value again does
                    // not call this listener again.
                    if (buttonView.isChecked()) {

                        feedlist4.get(position).put("isChecked", "true");
                        buttonView.setChecked(true);
                        // The string form matches what feedmethod parses back with
                        // Integer.parseInt. Ticking row 3 adds "3", and unticking it removes the
                        // first entry equal to "3".
                        mylist.add(String.valueOf(position));


                    } else {

                        feedlist4.get(position).put("isChecked", "false");
                        buttonView.setChecked(false);
                        mylist.remove(String.valueOf(position));

                    }
                }});

        }

        @Override
        public int getItemCount() {
            return feedlist4.size();
        }


        /**
         * text4 is bound to input3, and the checkbox to input4.
         */
        public class ViewHolder extends RecyclerView.ViewHolder{

            TextView text1,text2,text5,text4;

            CheckBox check ;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);

                text1=itemView.findViewById(R.id.input1);
                text2=itemView.findViewById(R.id.input2);
                text4=itemView.findViewById(R.id.input3);
                check=itemView.findViewById(R.id.input4);
            }

        }
    }

    /**
     * Read-only list of the ticked students inside the promote dialog, showing name, class and
     * year from each feedlist5 row.
     */
    private class promoteAdapter2 extends RecyclerView.Adapter<promoteAdapter2.ViewHolder> {


        ArrayList<HashMap<String,String>> feedlist5;



        /**
         * The list reference is kept as passed; the activity argument is unused.
         */
        public promoteAdapter2(ArrayList<HashMap<String, String>> feedlist5, Activity mContext){

            this.feedlist5=feedlist5;


        }


        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.promoteadapter1,parent,false);

            return new ViewHolder(view);

        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

            holder.text1.setText(feedlist5.get(position).get("STUDENT_FNAME").replace("null", ""));
            holder.text2.setText(feedlist5.get(position).get("CLASS_NAME").replace("null", ""));
            holder.text3.setText(feedlist5.get(position).get("ACCADEMIC_TIME").replace("null", ""));

        }

        @Override
        public int getItemCount() {
            return feedlist5.size();
        }



        public class ViewHolder extends RecyclerView.ViewHolder{

            TextView text1,text2,text3;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);

                text1=itemView.findViewById(R.id.input1);
                text2=itemView.findViewById(R.id.input2);
                text3=itemView.findViewById(R.id.input3);
            }

        }
    }
    /**
     * The tag lets onDestroyView cancel everything this fragment queued. Zero retries mean each
     * request, including a promote, is sent once and fails after Global.timeoutms.
     */
    public <T> void addtoRequestQueue(Request<T> request){


        request.setTag(TAG);
        request.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(request);
    }
    /**
     * Cancelled Volley requests deliver no callback, so replies arriving after the view is gone do
     * not touch it.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(TAG);
        }
    }

    /**
     * Created on first use from the fragment's activity, so the first call must happen while the
     * fragment is attached.
     */
    public RequestQueue getRequestQueue(){
        if (mRequestQueue == null) {

            mRequestQueue = Volley.newRequestQueue(getActivity());


        }
        return mRequestQueue;
    }

    /**
     * Each call adds a new ProgressBarDialog under the same tag. Without a fragment manager,
     * nothing is shown.
     */
    private void progressStart() {

        final ProgressBarDialog dialog = new ProgressBarDialog();
        FragmentTransaction ft = null;

        if (getFragmentManager() != null) {
            ft = getFragmentManager().beginTransaction();
        }


        if (ft != null) {

            ft.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
            dialog.show(ft, ProgressBarDialog.TAG);

        }


    }

    /**
     * Removes one loader found by tag per call, so every progressStart needs its own progressStop.
     * commitAllowingStateLoss lets the removal run even after the state has been saved.
     */
    public void progressStop() {

        Log.i(TAG, "Coming");

        if (getFragmentManager() == null) {
            return;
        }

        ProgressBarDialog loader = (ProgressBarDialog) getFragmentManager().findFragmentByTag(ProgressBarDialog.TAG);
        if (loader != null)
            getFragmentManager().beginTransaction().remove(loader).commitAllowingStateLoss();
    }


    /**
     * Continue repeats the promote loop if the device is now online and shows this alert again if
     * not; Cancel only closes it.
     */
    public void useralert_save(){
        AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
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

            }};
        builder.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if(checkinternet() == true) {


                    if (mylist.size() > 0) {


                        for (int i = 0; i < mylist.size(); i++) {

                            promote_student(i);
                        }
                        mylist = new ArrayList<>();
                        feedlist5 = new ArrayList<>();

                    }


                }else{

                    useralert_save();
                }

            }
        });
        builder.setNegativeButton("Cancel",null);
        AlertDialog dialog=builder.create();
        dialog.show();


    }




    /**
     * Continue refetches classes and years when online, or asks again; Cancel leaves the spinners
     * empty.
     */
    public void useralert(){
        AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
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

            }};
        builder.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if(checkinternet() == true) {



                        GET_JSON_DATA_CLASSDETAILS();
                    GET_JSON_DATA_YEAR();


                }else{

                    useralert();
                }

            }
        });
        builder.setNegativeButton("Cancel",null);
        AlertDialog dialog=builder.create();
        dialog.show();


    }


    public boolean checkinternet() {

        // A detached fragment has no activity and is reported as offline.
        ConnectivityManager cm = null;
        if (getActivity() != null) {
            cm = (ConnectivityManager) getActivity().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        }

        if (cm == null) {
            return false;
        }
        // either info is null on devices without that network type
        NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // The device counts as online only when the mobile or the Wi-Fi network is connected.
        NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return (mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED)
                || (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED);
    }






}
