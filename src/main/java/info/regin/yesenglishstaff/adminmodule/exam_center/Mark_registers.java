/*
 * Drives a mark-entry screen. It loads academic years, exams and classes from the server, and
 * loads subjects whenever a class is picked. It then fetches the student list, with any existing
 * marks, for the chosen year, class, exam and subject. Spinner listeners store the selected IDs in
 * shared fields, which the search handler, the save posts and the delete URL all read, so
 * selections must be made before those run. Marks are typed on a keypad dialog opened for each
 * student row; each accepted entry is posted at once, and the response updates the shared row list
 * that the inner adapter draws. All requests go through one lazily created Volley queue under a
 * single tag, which is cancelled when the fragment is destroyed.
 */
package info.regin.yesenglishstaff.adminmodule.exam_center;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import info.regin.yesenglishstaff.adminmodule.enquiry.RecyclerItemClickListener;
import info.regin.yesenglishstaff.adminmodule.new_ownlibrary.ProgressBarDialog;
import info.regin.yesenglishstaff.login.Global;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment hosted by Dashboard: onCreateView casts getActivity() to Dashboard to set the title, so
 * the host activity must be a Dashboard.
 */
public class Mark_registers extends Fragment {
    /**
     * Marks query URL; the four selected IDs are appended to it only once all of them are known.
     */
    String send_url=Global.url+"Mark/SendMarks?AccademicId=";
    RecyclerView recyclerView;
    /**
     * Student rows, one map per student, with keys such as STUDENT_ID, STUDENT_ROLL_NUMBER,
     * TOTAL_MARK and "update". The adapter holds this same list object, so changes made here
     * appear after notifyDataSetChanged.
     */
    ArrayList<HashMap<String, String>> feedlist4;
    private RecyclerView.LayoutManager layoutManager;
    Update_mark_Adapter adapter;
    Dialog dialog;
    Button update,btn_serch,btn_reset;
    /**
     * Created on first use by getRequestQueue and set back to null in onDestroy.
     */
    public   RequestQueue mRequestQueue;
    String TAG = "Update_mark";
    /**
     * Scratch strings where the response handlers join server values with "~" before splitting
     * them into the ID and name arrays below.
     */
    String accademic_id,accademic_time,class_Id,class_name,exam_name,exam_id,subject_id,subject_name;
    String GET_sendprogress_url=Global.url+"Mark/MarkEntryPageLoad?AdminId="+ Global.Admin_id;
    String GET_Subject_url=Global.url+"Mark/GetSubjectByClass?ClassId=";
    /**
     * Parallel arrays filled from server responses: in each pair, the ID at index i belongs to the
     * name at index i. Spinner positions index both, so each pair must stay the same length.
     */
    String[] aidd,cid,eid,sid;
    String[] aname,cname,ename,sname;
    /**
     * Selected academic year ID, empty until the year spinner reports a selection; scid, s_eid and
     * ssid below follow the same rule for class, exam and subject.
     */
    String s_aid="";
    /**
     * Count of entries accepted through the keypad dialog; every save response resets it to zero,
     * and the upload button's insert path needs it to reach the row count.
     */
    int newcount=0;
    /**
     * Pass mark and out-of mark text, re-read from the two input fields at each save; details
     * holds the last keypad entry.
     */
    String passmark,outofmark,details="";
    String scid="";
    String s_eid="";
    String ssid="";
    String s_ename;
    HashMap<Integer,String> map= new HashMap<Integer, String>();
    /**
     * Row positions recorded by the keypad dialog on each online save attempt. upload_mark_post
     * reads row indexes through this list, and the upload button replaces it with an empty list
     * after queuing posts.
     */
    ArrayList<Integer> combiArray;
    LinearLayout relativity1,relativity2;
    Button upload;
    EditText edittext1,editText2;
    TextView edittext,examtitle,subjecttitle;
    Spinner spinner111,spinner222,spinner,spinner333;
    /**
     * Empty until marks load. JSON_DATA_UPDATE sets "insert" when the first row has "N" as its
     * pass or out-of mark and "update" otherwise; every save or delete response sets "update".
     */
    String strstatus="";
    /**
     * Display names of the chosen exam and subject, copied into the panel headings when a search
     * runs.
     */
    String exm_name="";
    String sub_name="";
    /**
     * Endpoint for both mark-saving methods, which post JSON bodies to it.
     */
    String Update_api=Global.url+"Mark/MarkAdd";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_mark_registers, container, false);
        ((Dashboard) getActivity()).setActionBarTitle("Mark Register(IX-XII)");
        // Global.screenstate is set to "dashboard" here and to "mark" once a search shows the
        // marks panel.
        Global.screenstate="dashboard";
        combiArray= new ArrayList<Integer>();
        relativity1=(LinearLayout)view.findViewById(R.id.rela1);
        relativity2=(LinearLayout)view.findViewById(R.id.relateupd2);
        upload=(Button)view.findViewById(R.id.upload_mark);
        examtitle=(TextView)view.findViewById(R.id.examtitle);
        subjecttitle=(TextView)view.findViewById(R.id.subjecttitle);
        edittext1=(EditText)view.findViewById(R.id.editpass);
        editText2=(EditText)view.findViewById(R.id.outofmark);
        mylist = new ArrayList<>();
        spinner111 = (Spinner)view.findViewById(R.id.academic);
        spinner222 = (Spinner)view.findViewById(R.id.selectclass);
        spinner = (Spinner)view.findViewById(R.id.exam_month);
        spinner333 = (Spinner)view.findViewById(R.id.select_subject);
        btn_serch = (Button)view.findViewById(R.id.mg_msheet);

        // Runs the search only when online; when offline, useralert_search offers to repeat the
        // same steps.
        btn_serch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(checkinternet()){
                    Global.screenstate="mark";
                    // Resetting to the base before appending keeps repeated searches from stacking
                    // query strings. If any of the four IDs is still empty, the request goes out
                    // with an empty AccademicId and no other parameters.
                    send_url=Global.url+"Mark/SendMarks?AccademicId=";
                    if(!s_aid.equals("") && !scid.equals("") && !s_eid.equals("") && !ssid.equals("")){
                        send_url=send_url+s_aid+"&ClassId="+scid+"&ExamId="+s_eid+"&SubjectId="+ssid;
                    }
                    // Hides the selection panel and shows the marks panel, with the chosen exam
                    // and subject names as headings.
                    relativity1.setVisibility(View.GONE);
                    relativity2.setVisibility(View.VISIBLE);
                    examtitle.setText(exm_name);
                    subjecttitle.setText(sub_name);
                    // This progressStart is paired with the progressStop calls in every branch of
                    // JSON_DATA_UPDATE's handlers.
                    progressStart();
                    JSON_DATA_UPDATE();
                }else {
                    useralert_search();
                }
                }

        });
        btn_reset = (Button)view.findViewById(R.id.mg_cancel);
        btn_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset starts a new Dashboard activity rather than clearing the selections in
                // place.
                Intent intent = new Intent(getActivity(),Dashboard.class);
                getActivity().startActivity(intent);

            }
        });
        // Each spinner starts with an empty adapter. The response handlers later replace it with a
        // filled one, and the listener set here stays attached across that swap.
        ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_spinner_item);
        adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter1);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View arg1, int pos,long id) {
                // eid and ename come from the same response, so pos indexes both; for example,
                // picking the second exam stores eid[1] and ename[1].
                s_eid=eid[pos];
                exm_name=ename[pos];

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        ArrayAdapter<String> adapter22 = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_spinner_item);
        adapter22.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner111.setAdapter(adapter22);
        spinner111.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View arg1, int pos,long id) {
                // Only the year ID is kept; the year's name is not used elsewhere.
                s_aid=aidd[pos];
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        ArrayAdapter<String> adapter3 = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_spinner_item);
        adapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner222.setAdapter(adapter3);
        spinner222.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View arg1, int pos,long id) {
                // A class pick reloads the subject spinner. Android also reports the first item
                // once a filled adapter is set, so the first class's subjects load without a tap.
                scid=cid[pos];
                if(checkinternet()){
                    progressStart();
                    // Built from the base each time, so the previous class ID is replaced rather
                    // than appended.
                    GET_Subject_url=Global.url+"Mark/GetSubjectByClass?ClassId="+scid+"&AdminId="+Global.Admin_id;
                    // The progressStart above is ended by progressStop at the top of both of
                    // JSON_SUBJECT_DATA's handlers.
                    JSON_SUBJECT_DATA();
                }else {useralert();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });


        ArrayAdapter<String> adapter4 = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_spinner_item);
        adapter4.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner333.setAdapter(adapter4);
        spinner333.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View arg1, int pos,long id) {
                // sid and sname share indexes, so the ID and heading name always belong to the
                // same subject.
                ssid=sid[pos];
                sub_name=sname[pos];
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        // JSON_DATA_UPDATE appends rows here. The adapter is only created after that load, so row
        // taps, and the saves they lead to, happen once the adapter exists.
        feedlist4 = new ArrayList<HashMap<String, String>>();
        recyclerView = (RecyclerView) view.findViewById(R.id.rcycler_update);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setEnabled(false);
        // The year, exam and class lists are fetched once at creation; when offline, useralert
        // keeps offering to retry.
        if(checkinternet()){
        JSON_SEND_PROGRESS_REPORT();
        }else {useralert();}
        // A row tap opens the keypad dialog for that row's position.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override public void onItemClick(View view, int position) {
                move2next(position);
        }
        }));

        // The upload button starts hidden; its handler below stays registered for whenever the
        // layout shows it.
        upload.setVisibility(View.GONE);
        upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passmark="";
                outofmark="";
                // Both mark fields must be filled and at least one row loaded before any post is
                // queued.
                passmark=edittext1.getText().toString();
                 outofmark=editText2.getText().toString();
                if(!passmark.equals("") && !outofmark.equals("") && feedlist4.size()>=1){
                    if(passmark.length()>0 || passmark.length()>100 || outofmark.length()>0|| outofmark.length()>100){
                        // In insert mode, posts go out only when newcount has reached the row
                        // count, for example 30 accepted entries for 30 rows; otherwise the user
                        // is asked to fill every mark.
                        if(strstatus.equals("insert")){
                            Log.i(TAG,"Size-"+mylist.size()+"Size1-"+feedlist4.size());

                            if(newcount>=feedlist4.size()){
                            // upload_mark_post reads combiArray.get(j), so combiArray must hold an
                            // entry for every j up to the row count.
                            for(int j=0;j<feedlist4.size();j++){
                                upload_mark_post(j);
                            }
                                // Replaced after queuing so the next batch only holds saves made
                                // after this one.
                                combiArray= new ArrayList<Integer>();
                            }else {
                                Toast.makeText(getActivity(),"Please Fill all the Students Marks.",Toast.LENGTH_LONG).show();
                            }
                        }else {
                            // In update mode, one post goes out per recorded save, each resending
                            // the mark stored in that row with the current pass and out-of marks.
                            for (int j = 0; j < combiArray.size(); j++) {
                                Log.i(TAG, "Size No-" + combiArray.size());

                                upload_mark_post(j);
                            }
                            combiArray= new ArrayList<Integer>();
                        }

                    }else {Toast.makeText(getActivity(),"Invalide entry",Toast.LENGTH_SHORT).show();}
                }else {
                    // Shown when either mark field is empty or no rows are loaded; its single
                    // button only closes it.
                    AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
                    builder.setMessage("Plz fill all the fields!!")
                            .setCancelable(true)
                            .setPositiveButton("cancel", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {}
                            });
                    AlertDialog dialog=builder.create();
                    dialog.setTitle("");
                    dialog.show();
                }
            }
        });
        return view;
    }

    /**
     * Builds a full-screen keypad dialog for the row at positn and stores it in the dialog field,
     * so later dismiss calls from other handlers close this latest dialog. Back, skip, and a
     * successful save or delete reopen it for a neighbouring row by calling this method again.
     */
    private void move2next(final int positn) {
        dialog = new Dialog(getActivity());
        // Window settings are applied before show: the layout params copy the current ones, then
        // widen the window to fill the screen.
        dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setTitle("Enter Mark");
        dialog.setContentView(R.layout.test_markedit);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(layoutParams);
        String updstatus=feedlist4.get(positn).get("update");
        if(updstatus.equals("0")){ }else {        }
        // edittext is a field, not a local, because useralert_updatemark reads the current
        // dialog's entry after an offline retry.
        edittext=(TextView) dialog.findViewById(R.id.edit);
        TextView  textView = (TextView)dialog.findViewById(R.id.nameinput);
        TextView  textView1 = (TextView)dialog.findViewById(R.id.rollinput);


        ImageView close = (ImageView) dialog.findViewById(R.id.close);
        ImageView skip = (ImageView) dialog.findViewById(R.id.skipbut);
        ImageView back = (ImageView) dialog.findViewById(R.id.backbut);
        ImageView delete = (ImageView) dialog.findViewById(R.id.im_delete);
        // Name and roll number come from the row map loaded by JSON_DATA_UPDATE.
        textView.setText(feedlist4.get(positn).get("STUDENT_FNAME"));
        textView1.setText("Roll.No : "+feedlist4.get(positn).get("STUDENT_ROLL_NUMBER"));
                    // The server sends "N" for a missing mark; in that case the display starts
                    // empty, so digits are not appended to it.
                    if (!feedlist4.get(positn).get("TOTAL_MARK").equals("N")) {
                        edittext.setText(feedlist4.get(positn).get("TOTAL_MARK"));
                    }

        // Save checks run in this order: both mark fields filled, both passing
        // Global.isValidinputpoint1, pass mark not above out-of mark, device online, then the
        // keypad entry itself.
        Button update=(Button)dialog.findViewById(R.id.edit_mark);
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pass and out-of marks are read from the fragment's fields behind the dialog,
                // not from the dialog.
                passmark=edittext1.getText().toString();
                outofmark=editText2.getText().toString();
                if(!passmark.equals("") && !outofmark.equals("") && feedlist4.size()>=1){
                    if(Global.isValidinputpoint1(passmark) && Global.isValidinputpoint1(outofmark)){
                        // For example, pass 35 with out-of 100 continues, while pass 60 with
                        // out-of 50 shows a toast and keeps the dialog open.
                        if(Integer.parseInt(passmark) <=Integer.parseInt(outofmark)){
                            if(checkinternet()) {
                                details = edittext.getText().toString();
                                // An empty entry closes the dialog without a post.
                                if (details.equals("")) {
                                    dialog.dismiss();
                                } else {
                                    if (Global.isValidinput(details)) {
                                        // newcount rises as soon as the entry passes
                                        // Global.isValidinput, before the range check below.
                                        newcount++;
                                        // ABS and NIL, in any letter case, are posted as text
                                        // without a range check.
                                        if(details.equalsIgnoreCase("ABS") || details.equalsIgnoreCase("NIL"))
                                        {
                                            upload_mark_postnew(positn,details,0);
                                            dialog.dismiss();
                                        }
                                        else
                                        {
                                            // For example, entry 45 with out-of 50 is posted and
                                            // the dialog closes; entry 55 shows a toast and the
                                            // dialog stays open for correction.
                                            int markint = Integer.parseInt(details);
                                            int outmarkint = Integer.parseInt(outofmark);
                                            if (markint <= outmarkint) {
                                                // The final 0 lets upload_mark_postnew open the next
                                                // student after a successful save.
                                                upload_mark_postnew(positn, details, 0);
                                                dialog.dismiss();
                                            } else {
                                                Toast.makeText(getActivity(), "You given above out of mark", Toast.LENGTH_SHORT).show();
                                            }
                                        }

                                    } else {
                                        edittext.setError("Invalid Input");
                                    }
                                }
                                // The position is recorded on every online attempt, whatever its
                                // outcome, so one row can appear several times.
                                combiArray.add(positn);
                            }else {
                                // When offline, the alert offers to repeat the save for this same
                                // position.
                                useralert_updatemark(positn);
                            }
                        }else {
                            Toast.makeText(getActivity(),"Enter correct pass mark and out off mark",Toast.LENGTH_SHORT).show();
                        }
                    }
                }else {
                    AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
                    builder.setMessage("Check Passmark and Out of mark fields !!")
                            .setCancelable(true)
                            .setPositiveButton("cancel", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {}
                            });
                    AlertDialog dialog=builder.create();
                    dialog.setTitle("");
                    dialog.show();
                }
            }
        });

           close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At the first row, back only closes the dialog.
                if(positn<=0){
                    dialog.dismiss();
                    Toast.makeText(getActivity(),"No previous Student",Toast.LENGTH_SHORT).show();
                    Log.i(TAG,"size "+feedlist4.size()+" pos "+positn);
                }else{
                    // Dismissing before reopening keeps a single keypad dialog on screen.
                    dialog.dismiss();
                    move2next(positn-1);
                    Toast.makeText(getActivity(),"Previous Student",Toast.LENGTH_SHORT).show();
                }
            }
        });
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // pos equal to the row count means positn was the last row, for example positn 29
                // of 30 rows.
                int pos=positn+1;
                if(pos==feedlist4.size()){
                    dialog.dismiss();
                    Toast.makeText(getActivity(),"No more Student",Toast.LENGTH_SHORT).show();
                    Log.i(TAG,"size "+feedlist4.size()+" pos "+positn);
                }else{
                    dialog.dismiss();
                    move2next(positn+1);
                    Toast.makeText(getActivity(),"Student Skipped",Toast.LENGTH_SHORT).show();
                }
            }
        });



        // Number pad: digits are appended, ABS/NIL are replaced
        Button one = (Button) dialog.findViewById(R.id.one);
        // For example, pressing 1 with "4" shown gives "41"; with "NIL" shown it gives "1".
        one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String number = edittext.getText().toString();
                // equals is case-sensitive, so only the exact texts set by the ABS and NIL buttons
                // are replaced.
                if(number.equals("ABS") || number.equals("NIL") )
                {
                    edittext.setText("1");
                }
                else
                {
                number = number + "1";
                edittext.setText(number);
                }

            }
        });


        // Buttons two through zero repeat the pattern of button one with their own digit.
        Button two = (Button) dialog.findViewById(R.id.two);
        two.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String number = edittext.getText().toString();
                if(number.equals("ABS") || number.equals("NIL") )
                {
                    edittext.setText("2");
                }
                else
                {
                    number = number + "2";
                    edittext.setText(number);
                }
            }
        });

        Button three = (Button) dialog.findViewById(R.id.three);
        three.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                String number = edittext.getText().toString();
                if(number.equals("ABS") || number.equals("NIL") )
                {
                    edittext.setText("3");
                }
                else
                {
                    number = number + "3";
                    edittext.setText(number);
                }
            }
        });

        Button four = (Button) dialog.findViewById(R.id.four);
        four.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                String number = edittext.getText().toString();
                if(number.equals("ABS") || number.equals("NIL") )
                {
                    edittext.setText("4");
                }
                else
                {
                    number = number + "4";
                    edittext.setText(number);
                }
            }
        });

        Button five = (Button) dialog.findViewById(R.id.five);
        five.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String number = edittext.getText().toString();
                if(number.equals("ABS") || number.equals("NIL") )
                {
                    edittext.setText("5");
                }
                else
                {
                    number = number + "5";
                    edittext.setText(number);
                }

            }
        });

        Button six = (Button) dialog.findViewById(R.id.six);
        six.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String number = edittext.getText().toString();
                if(number.equals("ABS") || number.equals("NIL") )
                {
                    edittext.setText("6");
                }
                else
                {
                    number = number + "6";
                    edittext.setText(number);
                }

            }
        });
        Button seven = (Button) dialog.findViewById(R.id.seven);
        seven.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String number = edittext.getText().toString();
                if(number.equals("ABS") || number.equals("NIL") )
                {
                    edittext.setText("7");
                }
                else
                {
                    number = number + "7";
                    edittext.setText(number);
                }

            }
        });

        Button eight = (Button) dialog.findViewById(R.id.eight);
        eight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String number = edittext.getText().toString();
                if(number.equals("ABS") || number.equals("NIL") )
                {
                    edittext.setText("8");
                }
                else
                {
                    number = number + "8";
                    edittext.setText(number);
                }

            }
        });


        Button nine = (Button) dialog.findViewById(R.id.nine);
        nine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String number = edittext.getText().toString();
                if(number.equals("ABS") || number.equals("NIL") )
                {
                    edittext.setText("9");
                }
                else
                {
                    number = number + "9";
                    edittext.setText(number);
                }

            }
        });


        Button zero = (Button) dialog.findViewById(R.id.zero);
        zero.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String number = edittext.getText().toString();
                if(number.equals("ABS") || number.equals("NIL") )
                {
                    edittext.setText("0");
                }
                else
                {
                    number = number + "0";
                    edittext.setText(number);
                }

            }
        });

        // ABS replaces whatever digits were typed; a later digit replaces ABS again.
        Button abs = (Button) dialog.findViewById(R.id.abs);
        abs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edittext.setText("ABS");

            }
        });
        // NIL behaves like ABS: it replaces the whole entry and is itself replaced by the next
        // digit.
        Button nill = (Button) dialog.findViewById(R.id.nil);
        nill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edittext.setText("NIL");
            }
        });
        // Backspace removes the last character, clears ABS or NIL as a whole, and does nothing on
        // an empty entry; for example, "41" becomes "4".
        ImageButton backpress = (ImageButton)dialog.findViewById(R.id.back);
        backpress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String number = edittext.getText().toString();
                if(number.length()>0){
                if(number.equals("ABS") || number.equals("NIL") ) {
                    edittext.setText("");
                }else{
                    number = number.substring(0, number.length() - 1);
                    edittext.setText(number);
                    }
                }
            }
        });
        // The OK button runs the same checks and save as the save button above.
        ImageButton oknew = (ImageButton)dialog.findViewById(R.id.ok_but);
        oknew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passmark=edittext1.getText().toString();
                outofmark=editText2.getText().toString();
                if(!passmark.equals("") && !outofmark.equals("") && feedlist4.size()>=1){
                    if(Global.isValidinputpoint1(passmark) && Global.isValidinputpoint1(outofmark)){
                        if(Integer.parseInt(passmark) <=Integer.parseInt(outofmark)){
                            if(checkinternet()) {
                                details = edittext.getText().toString();
                                if (details.equals("")) {
                                    dialog.dismiss();
                                } else {
                                    if (Global.isValidinput(details)) {
                                        newcount++;
                                        if(details.equalsIgnoreCase("ABS") || details.equalsIgnoreCase("NIL"))
                                        {
                                            upload_mark_postnew(positn,details,0);
                                            dialog.dismiss();
                                        }
                                        else
                                        {
                                            int markint = Integer.parseInt(details);
                                            int outmarkint = Integer.parseInt(outofmark);
                                            if (markint <= outmarkint) {
                                                upload_mark_postnew(positn, details, 0);
                                                dialog.dismiss();
                                            } else {
                                                Toast.makeText(getActivity(), "You given above out of mark", Toast.LENGTH_SHORT).show();
                                            }
                                        }

                                    } else {
                                        edittext.setError("Invalid Input");
                                    }
                                }
                                combiArray.add(positn);
                            }else {
                                useralert_updatemark(positn);
                            }
                        }else {
                            Toast.makeText(getActivity(),"Enter correct pass mark and out off mark",Toast.LENGTH_SHORT).show();
                        }
                    }
                }else {
                    AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
                    builder.setMessage("Check Passmark and Out of mark fields !!")
                            .setCancelable(true)
                            .setPositiveButton("cancel", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {}
                            });
                    AlertDialog dialog=builder.create();
                    dialog.setTitle("");
                    dialog.show();
                }
            }
        });

        // Delete asks for confirmation, then calls the server with the four selected IDs and this
        // row's roll number and student ID.
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG,"STUDENT_FNAME "+feedlist4.get(positn).get("STUDENT_FNAME"));
                Log.i(TAG,"details "+details);
                Log.i(TAG,"URL "+Global.url+"Mark/DeleteMarkById?AccademicId="+s_aid+"&ClassId="+scid+"&ExamId="+s_eid+"&SubjectId="+ssid+"&RollNo="+feedlist4.get(positn).get("STUDENT_ROLL_NUMBER")+"&StudentId="+feedlist4.get(positn).get("STUDENT_ID")+"&AdminId="+ Global.Admin_id);
                String delete = Global.url+"Mark/DeleteMarkById?AccademicId="+s_aid+"&ClassId="+scid+"&ExamId="+s_eid+"&SubjectId="+ssid+"&RollNo="+feedlist4.get(positn).get("STUDENT_ROLL_NUMBER")+"&StudentId="+feedlist4.get(positn).get("STUDENT_ID")+"&AdminId="+ Global.Admin_id;
                AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
                builder.setMessage("Are you want to delete ?")
                        .setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // zero is 0, so a successful delete opens the next student.
                                // Mark_registers.this.dialog names the keypad dialog because the
                                // parameter dialog shadows the field.
                                Fun_Delete_Get(positn,delete,details,0);
                                Mark_registers.this.dialog.dismiss();

                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

                // This local confirmation dialog also shadows the field; the keypad dialog stays
                // open behind it.
                AlertDialog dialog=builder.create();
                dialog.setTitle("Delete ?");
                dialog.show();
            }
        });
        dialog.show();
    }

    /**
     * Re-posts a row already saved through the dialog. positn indexes combiArray, whose value is
     * the row index, so combiArray must hold an entry at positn. The row's stored TOTAL_MARK is
     * sent with the current pass and out-of marks.
     */
    private void upload_mark_post(int positn) {
        int org_pos=combiArray.get(positn);
        HashMap<String,String> params = new HashMap<String,String>();
        params.put("ACCADEMIC_ID",s_aid);
        params.put("CLASS_ID",scid);
        params.put("EXAM_ID",s_eid);
        params.put("SUBJECT_ID",ssid);
        params.put("STUDENT_ROLL_NUMBER",feedlist4.get(org_pos).get("STUDENT_ROLL_NUMBER"));
        params.put("PASS_MARK",passmark);
        params.put("OUTOFF_MARK",outofmark);
        params.put("TOTAL_MARK",feedlist4.get(org_pos).get("TOTAL_MARK"));
        params.put("MARKED_BY",Global.Admin_id);
        // MARK_GRADE is sent empty by both save methods.
        params.put("MARK_GRADE","");
        params.put("STUDENT_ID",feedlist4.get(org_pos).get("STUDENT_ID"));

        // new JSONObject(params) turns the map into the JSON body that JsonObjectRequest posts.
        JsonObjectRequest jsonObjRequest = new JsonObjectRequest(Request.Method.POST,Update_api, new JSONObject(params),
                new Response.Listener<JSONObject>()
                {
                    @Override
                    public void onResponse(JSONObject response) {
                        try{
                            // A missing RESULT key throws JSONException and lands in the catch
                            // below.
                            String message=response.getString("RESULT");
                            // Every parsed response, success or failure, switches to update mode
                            // and resets newcount.
                            strstatus="update";
                            newcount=0;
                            progressStop();
                            if(message.equals("SUCCESS")){
                                Toast.makeText(getActivity(),"Marks send successfully",Toast.LENGTH_SHORT).show();
                            }else{
                                Toast.makeText(getActivity(),"Mark send failed",Toast.LENGTH_SHORT).show();
                            }
                        }catch (Exception e){progressStop();Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show(); }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                       progressStop();
                        Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                    }
                }) {
            // Sets the Content-Type header to JSON with UTF-8.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };
        addtoRequestQueue(jsonObjRequest);}

    /**
     * This saves one student's mark. mark is the mark text, "ABS"/"NIL" or digits. zero==0 moves
     * the dialog on to the next student after a success.
     */
    private void upload_mark_postnew(final int positn, final String mark, final int zero) {
        Log.i(TAG,"passmark "+passmark);
        Log.i(TAG,"outofmark "+outofmark);
        // progressStart is paired with progressStop in each branch of both handlers below.
        progressStart();
        HashMap<String,String> params = new HashMap<String,String>();
        params.put("ACCADEMIC_ID",s_aid);
        params.put("CLASS_ID",scid);
        params.put("EXAM_ID",s_eid);
        params.put("SUBJECT_ID",ssid);
        params.put("STUDENT_ROLL_NUMBER",feedlist4.get(positn).get("STUDENT_ROLL_NUMBER"));
        params.put("PASS_MARK",passmark);
        params.put("OUTOFF_MARK",outofmark);
        // TOTAL_MARK carries the keypad text unchanged, whether digits, ABS or NIL.
        params.put("TOTAL_MARK",mark);
        params.put("MARKED_BY",Global.Admin_id);
        params.put("MARK_GRADE","");
        params.put("STUDENT_ID",feedlist4.get(positn).get("STUDENT_ID"));
        JsonObjectRequest jsonObjRequest = new JsonObjectRequest(Request.Method.POST,Update_api, new JSONObject(params),
                new Response.Listener<JSONObject>()
                {
                    @Override
                    public void onResponse(JSONObject response) {
                        try{
                            String message=response.getString("RESULT");
                            // As in upload_mark_post, any parsed response resets newcount and
                            // switches to update mode.
                            newcount=0;
                            strstatus="update";
                            progressStop();
                            if(message.equals("SUCCESS")){
                                // On success, the row keeps the new mark and is flagged "update" =
                                // "1", which makes onBindViewHolder show its green marker.
                                feedlist4.get(positn).put("TOTAL_MARK",mark);
                                feedlist4.get(positn).put("update","1");
                                adapter.notifyDataSetChanged();
                                Toast.makeText(getActivity(),"Marks send successfully",Toast.LENGTH_SHORT).show();
                                // For example, with 30 rows, saving row 5 opens row 6, while
                                // saving row 29 stops because positn+1 equals the size.
                                if(zero==0 && feedlist4.size()!=positn+1){
                                    move2next(positn+1);
                                }
                            }else{
                                // On a failed result, the mark is still kept locally, but the row
                                // is not flagged.
                                feedlist4.get(positn).put("TOTAL_MARK",mark);
                                adapter.notifyDataSetChanged();
                                Toast.makeText(getActivity(),"Mark send failed",Toast.LENGTH_SHORT).show();
                            }
                        }catch (Exception e){
                            // Catches any exception in the handler, including a missing RESULT
                            // key.
                            Log.i(TAG,""+e.toString());
                            progressStop();
                            Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show(); }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                         Log.i(TAG,""+error.toString());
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



    /**
     * Deletes one student's mark with a GET to the URL built by the delete handler. A RESULT of
     * "DELETED" blanks the row's TOTAL_MARK, flags the row, redraws the list and, with zero 0,
     * opens the next student; any other result only shows a toast.
     */
    private void Fun_Delete_Get(final int positn, String url, final String trim, final int zero) {
        Log.i(TAG,"delete "+url);
        Log.i(TAG,"position "+positn);
        progressStart();
        CustomRequest jsonObjRequest = new CustomRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String message = response.getString("RESULT");
                    // strstatus becomes "update" on any parsed response, including failures;
                    // newcount is left unchanged here.
                    strstatus="update";
                    progressStop();
                    Log.i(TAG,"resp "+message);
                    if (message.equals("DELETED")) {
                        // An empty string, unlike "N", is passed to setText by the adapter and the
                        // dialog, so both show the mark box empty.
                        feedlist4.get(positn).put("TOTAL_MARK","");
                        feedlist4.get(positn).put("update","1");
                        adapter.notifyDataSetChanged();
                        Toast.makeText(getActivity(),"Mark successfully deleted",Toast.LENGTH_SHORT).show();
                        if(zero==0 && feedlist4.size()!=positn+1){
                            move2next(positn+1);
                        }
                    } else {
                        Toast.makeText(getActivity(),"Mark Deletion failed",Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Log.i(TAG,"e "+e.toString());
                    progressStop();
                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i(TAG,"error "+error.toString());
                progressStop();
                Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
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
    /**
     * Loads the student rows for send_url from the "Marks" array, appending one map per student
     * with "update" set to "0". It then picks insert or update mode and attaches a fresh adapter.
     */
    private void JSON_DATA_UPDATE() {
        CustomRequest jsonObjRequest = new CustomRequest(Request.Method.GET, send_url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // getJSONArray throws JSONException when the key is missing, which ends the
                    // progress dialog and shows a toast.
                    JSONArray array = response.getJSONArray("Marks");
                    for(int i=0;i<array.length();i++) {
                        JSONObject object = array.getJSONObject(i);
                        HashMap<String, String> thismap = new HashMap<String, String>();
                        thismap.put("STUDENT_FNAME",object.getString("STUDENT_FNAME"));
                        thismap.put("CLASS_ID",object.getString("CLASS_ID"));
                        thismap.put("CLASS_NAME",object.getString("CLASS_NAME"));
                        thismap.put("STUDENT_ID",object.getString("STUDENT_ID"));
                        thismap.put("STUDENT_ROLL_NUMBER",object.getString("STUDENT_ROLL_NUMBER"));
                        thismap.put("OUTOFF_MARK",object.getString("OUTOFF_MARK"));
                        thismap.put("PASS_MARK",object.getString("PASS_MARK"));
                        thismap.put("TOTAL_MARK",object.getString("TOTAL_MARK"));
                        thismap.put("MARK_GRADE",object.getString("MARK_GRADE"));
                        // "0" means the row has not been saved or deleted in this session; saves
                        // and deletes set "1".
                        thismap.put("update","0");
                        feedlist4.add(thismap);
                    }
                    // Only the first row decides the mode: "N" in its pass or out-of mark means
                    // insert; otherwise its two values prefill the mark fields, for example pass
                    // 35 and out-of 100.
                    if(array.length()>0){
                        if(feedlist4.get(0).get("PASS_MARK").equals("N") || feedlist4.get(0).get("OUTOFF_MARK").equals("N")){
                            strstatus="insert";
                        }else {
                            strstatus="update";
                            edittext1.setText(feedlist4.get(0).get("PASS_MARK"));
                            editText2.setText(feedlist4.get(0).get("OUTOFF_MARK"));
                        }
                    }
                    progressStop();
                    // The new adapter wraps the same list, so later in-place changes reach it.
                    // setFirstOnly(false) animates every bind, each for 1000 ms with a slight
                    // overshoot.
                    adapter = new Update_mark_Adapter(feedlist4,getActivity());
                    ScaleInAnimationAdapter animationAdapter = new ScaleInAnimationAdapter(adapter);
                    animationAdapter.setFirstOnly(false);
                    animationAdapter.setDuration(1000);
                    animationAdapter.setInterpolator(new OvershootInterpolator(.1f));
                    recyclerView.setAdapter(animationAdapter);
                }catch (JSONException e){
                    progressStop();
                    Toast.makeText(getActivity(), "Something went wrong please try after sometime", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressStop();
                Toast.makeText(getActivity(), "Something went wrong please try after sometime", Toast.LENGTH_SHORT).show();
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
    /**
     * Only its size is read, by a log line in the upload handler.
     */
    ArrayList<HashMap<Integer, String>> mylist ;
    /**
     * Fills the year, exam and class spinners from one response. Each array's IDs and names are
     * joined with "~" and split back, so the parallel arrays share indexes; for example, IDs 3 and
     * 4 become "3~4~", which splits to {"3","4"} because split drops trailing empty strings. A
     * value containing "~" would split into extra items.
     */
    private void JSON_SEND_PROGRESS_REPORT() {
        CustomRequest jsonObjRequest = new CustomRequest(Request.Method.GET, GET_sendprogress_url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // The accumulators are cleared first, so a retry from useralert does not
                    // append to an earlier response's values.
                    accademic_id="";accademic_time="";class_Id="";class_name="";exam_name="";exam_id="";
                    JSONArray array = response.getJSONArray("Years");
                    for(int i=0;i<array.length();i++) {
                        JSONObject object = array.getJSONObject(i);
                        accademic_id=accademic_id+object.getString("ACCADEMIC_ID")+"~";
                        accademic_time=accademic_time+object.getString("ACCADEMIC_TIME")+"~";
                    }
                    try{
                        // For an empty array the string stays "", which splits to one empty
                        // element, so the spinner shows a single blank item and the selected ID
                        // becomes "".
                        aidd = accademic_id.split("~");
                        aname = accademic_time.split("~");
                        // The getActivity null check skips the adapter when the fragment is no
                        // longer attached as the response arrives.
                        if(getActivity()!=null){ spinner111.setAdapter(new ArrayAdapter<String>(getActivity(),android.R.layout.simple_spinner_dropdown_item,aname));
                        }
                    } catch (Exception e) {
                        Log.i(TAG,"Exception "+e);}

                    JSONArray array2 = response.getJSONArray("Exams");
                    for(int i=0;i<array2.length();i++) {
                        JSONObject object2 = array2.getJSONObject(i);
                        exam_id=exam_id+object2.getString("EXAM_ID")+"~";
                        exam_name=exam_name+object2.getString("EXAM_NAME")+"~";
                    }
                    try{
                        eid = exam_id.split("~");
                        ename = exam_name.split("~");
                        if(getActivity()!=null){ spinner.setAdapter(new ArrayAdapter<String>(getActivity(),android.R.layout.simple_spinner_dropdown_item,ename));
                        }
                    } catch (Exception e) {Log.i(TAG,"Exception "+e);}
                    JSONArray array3 = response.getJSONArray("Class");
                    for(int i=0;i<array3.length();i++) {
                        JSONObject object3 = array3.getJSONObject(i);
                        class_Id=class_Id+object3.getString("CLASS_ID")+"~";
                        class_name=class_name+object3.getString("CLASS_NAME")+"~";
                    }
                    try{
                        cid = class_Id.split("~");
                        cname = class_name.split("~");
                        if(getActivity()!=null){ spinner222.setAdapter(new ArrayAdapter<String>(getActivity(),android.R.layout.simple_spinner_dropdown_item,cname));
                        }
                    } catch (Exception e) {
                        Log.i(TAG,"Exception "+e);}

                }catch (JSONException e){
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
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }};
        addtoRequestQueue(jsonObjRequest);
    }

    /**
     * Fills the subject spinner for the class in GET_Subject_url, with the same "~" join and split
     * as the other lists, so sid and sname share indexes.
     */
    private void JSON_SUBJECT_DATA() {
        CustomRequest jsonObjRequest = new CustomRequest(Request.Method.GET, GET_Subject_url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Clearing first keeps subjects from a previous class out of the new lists;
                // progressStop ends the dialog started by the class listener.
                subject_id="";subject_name="";
                progressStop();
                try {
                    JSONArray array4 = response.getJSONArray("Subjects");
                    for(int i=0;i<array4.length();i++) {
                        JSONObject object4 = array4.getJSONObject(i);
                        subject_id=subject_id+object4.getString("SUBJECT_ID")+"~";
                        subject_name=subject_name+object4.getString("SUBJECT_NAME")+"~";
                    }
                    try{
                        sid = subject_id.split("~");
                        sname = subject_name.split("~");
                        if(getActivity()!=null){ spinner333.setAdapter(new ArrayAdapter<String>(getActivity(),android.R.layout.simple_spinner_dropdown_item,sname));
                        }
                    } catch (Exception e) {Log.i(TAG,"Exception "+e);}

                }catch (JSONException e){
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
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }};
        addtoRequestQueue(jsonObjRequest);
    }

    /**
     * Every request is tagged so onDestroy can cancel it. Each gets a timeout of Global.timeoutms
     * with zero retries, so a timeout goes straight to the error listener.
     */
    public <T> void addtoRequestQueue(Request<T> req){
        req.setTag(TAG);
        req.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms,0,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(req);
    }
    /**
     * Created on first use from getActivity(), so the first request must be made while the
     * fragment is attached.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null)
        {mRequestQueue = Volley.newRequestQueue(getActivity());}
        return mRequestQueue;
    }

    /**
     * Cancels all requests under TAG so their listeners do not run on a destroyed fragment, stops
     * the queue, and clears the field so a later request builds a new queue.
     */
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
     * Shows a new ProgressBarDialog under ProgressBarDialog.TAG with slide animations; with no
     * fragment manager, nothing is shown. Each call adds its own instance.
     */
    private void progressStart() {
        ProgressBarDialog progressBarDialog = new ProgressBarDialog();
        FragmentTransaction transaction = null;
        if(getFragmentManager()!=null){transaction=getFragmentManager().beginTransaction();}
        if (transaction != null) {
            transaction.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
            progressBarDialog.show(transaction, ProgressBarDialog.TAG);
        }
    }

    /**
     * Removes the dialog found under ProgressBarDialog.TAG; findFragmentByTag returns one match,
     * so each call removes at most one instance. commitAllowingStateLoss lets the removal run even
     * after the activity's state has been saved.
     */
    public void progressStop() {
        Log.i(TAG,"Coming");
        if(getFragmentManager()!=null){
            ProgressBarDialog progressBarDialog = (ProgressBarDialog) getFragmentManager().findFragmentByTag(ProgressBarDialog.TAG);
            if(progressBarDialog!=null){
                getFragmentManager().beginTransaction().remove(progressBarDialog).commitAllowingStateLoss();
            }
        }
    }

    /**
     * Draws one row per student from the list it is given; Mark_registers passes feedlist4, so
     * both refer to the same list.
     */
    public class Update_mark_Adapter extends RecyclerView.Adapter<Update_mark_Adapter.ViewHolder> {
        ArrayList<HashMap<String, String>> feedlist4;
        Update_mark_Adapter adapter = this;
        public Update_mark_Adapter(ArrayList<HashMap<String, String>> feedlist4, Activity activity) {
            this.feedlist4 = feedlist4;
        }
        @Override
        public Update_mark_Adapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View v =  LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.new_update_adapter, viewGroup, false);
            return new Update_mark_Adapter.ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int position) {
            // Shows the student's name and class name from the row map.
            viewHolder.textview3.setText(feedlist4.get(position).get("STUDENT_FNAME"));
            viewHolder.textview1.setText(feedlist4.get(position).get("CLASS_NAME"));
           // "N" leaves the mark box as inflated, so a row with no mark shows no text.
           if(!feedlist4.get(position).get("TOTAL_MARK").equals("N")){
               viewHolder.editText.setText(feedlist4.get(position).get("TOTAL_MARK"));
             }

            // The green marker is shown for rows saved or deleted in this session; nothing here
            // hides it again.
            if(feedlist4.get(position).get("update").equals("1")){
                viewHolder.lineargreen.setVisibility(View.VISIBLE);
            }

        }


        /**
         * Looks up the row's views once per inflated row.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            LinearLayout lineargreen;
            TextView textview1;
            EditText editText;
            TextView textview3,textview4,textview5;
            public ViewHolder(View v) {
                super(v);
                lineargreen=(LinearLayout)v.findViewById(R.id.lineargreen);
                textview1 = (TextView) v.findViewById(R.id.update1);
                editText = (EditText) v.findViewById(R.id.update2);
                textview3 = (TextView) v.findViewById(R.id.update3);
                textview4 = (TextView) v.findViewById(R.id.update4);
                textview5 = (TextView) v.findViewById(R.id.update5);

            }
        }
        @Override
        public int getItemCount() { return feedlist4.size(); }
        /**
         * Returning the position makes every row its own view type, so RecyclerView never reuses a
         * holder across positions. That is why onBindViewHolder never resets the text or hides the
         * marker.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }
    }

    /**
     * Offline prompt for a keypad save. Continue re-checks the connection and, when online,
     * repeats the dialog's entry checks and post for the given position; if still offline, it
     * opens itself again. The pass and out-of checks are not repeated, and outofmark keeps the
     * value read by the attempt that went offline.
     */
    public void useralert_updatemark(final int position){
        AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
        builder.setTitle("Check your Internet");
        builder.setMessage("Would you like to continue ");
        DialogInterface.OnClickListener dialogue = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                switch (i) {
                    case DialogInterface.BUTTON_POSITIVE:
                        dialogInterface.dismiss();
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialogInterface.dismiss();
                        break;
                }
            }
        };
        builder.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                if(checkinternet()) {
                    // Reads the current dialog's keypad display through the edittext field.
                    details = edittext.getText().toString();
                    if (details.equals("")) {
                        // Mark_registers.this.dialog names the keypad dialog, since the parameter
                        // dialog here is the prompt.
                        Mark_registers.this.dialog.dismiss();
                    } else {
                        if (Global.isValidinput(details)) {
                            newcount++;
                            if(details.equalsIgnoreCase("ABS") || details.equalsIgnoreCase("NIL"))
                            {
                                upload_mark_postnew(position,details,0);
                                Mark_registers.this.dialog.dismiss();
                            }
                            else
                            {
                                int markint = Integer.parseInt(details);
                                int outmarkint = Integer.parseInt(outofmark);
                                if (markint <= outmarkint) {
                                    upload_mark_postnew(position, details, 0);
                                    Mark_registers.this.dialog.dismiss();
                                } else {
                                    Toast.makeText(getActivity(), "You given above out of mark", Toast.LENGTH_SHORT).show();
                                }
                            }

                        } else {
                            edittext.setError("Invalid Input");
                        }
                    }
                    // As in the dialog, the position is recorded whatever the entry's outcome.
                    combiArray.add(position);
                }else {
                    useralert_updatemark(position);
                }
            }});
        // Cancel closes the prompt and leaves the keypad dialog open.
        builder.setNegativeButton("Cancel", null);
        AlertDialog dialog=builder.create();
        dialog.show();

    }

    /**
     * Offline prompt for the search. Continue repeats the search handler's steps when back online;
     * unlike useralert, it does nothing if still offline.
     */
    public void useralert_search(){
        AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
        builder.setTitle("Check your Internet");
        builder.setMessage("Would you like to continue ");
        DialogInterface.OnClickListener dialogue = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                switch (i) {
                    case DialogInterface.BUTTON_POSITIVE:
                        dialogInterface.dismiss();
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialogInterface.dismiss();
                        break;
                }
            }
        };
        builder.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                  if(checkinternet()){
                    Global.screenstate="mark";
                    // Same URL reset and panel switch as the search button handler.
                    send_url=Global.url+"Mark/SendMarks?AccademicId=";
                    if(!s_aid.equals("") && !scid.equals("") && !s_eid.equals("") && !ssid.equals("")){
                        send_url=send_url+s_aid+"&ClassId="+scid+"&ExamId="+s_eid+"&SubjectId="+ssid;
                    }
                    relativity1.setVisibility(View.GONE);
                    relativity2.setVisibility(View.VISIBLE);
                    examtitle.setText(exm_name);
                    subjecttitle.setText(sub_name);
                    progressStart();
                    JSON_DATA_UPDATE();
                }
            }});
        builder.setNegativeButton("Cancel", null);
        AlertDialog dialog=builder.create();
        dialog.show();
    }
    /**
     * Offline prompt for the initial list load. Continue retries the load when online or shows
     * this prompt again, so it repeats until the device connects or the user cancels.
     */
    public void useralert(){
        AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
        builder.setTitle("Check your Internet");
        builder.setMessage("Would you like to continue ");
        DialogInterface.OnClickListener dialogue = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                switch (i) {
                    case DialogInterface.BUTTON_POSITIVE:
                        dialogInterface.dismiss();
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialogInterface.dismiss();
                        break;
                }
            }
        };
        builder.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                if(checkinternet()){
                    JSON_SEND_PROGRESS_REPORT();
                }else {useralert();}

            }});
        builder.setNegativeButton("Cancel", null);
        AlertDialog dialog=builder.create();
        dialog.show();
    }

    /**
     * Reports online only when the mobile or Wi-Fi network is in the CONNECTED state. Other
     * network types count as offline, and a detached fragment with no activity also returns false.
     */
    public boolean checkinternet() {
        ConnectivityManager conMgr = null;
        if(getActivity()!=null){ conMgr=(ConnectivityManager)getActivity().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);}
        if (conMgr != null) {
            NetworkInfo netInfo = conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo netInfo2 = conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if ((netInfo != null && netInfo.getState() == NetworkInfo.State.CONNECTED) || (netInfo2 != null && netInfo2.getState() == NetworkInfo.State.CONNECTED)) {
                return true;
            } else{   return false; }
        }else { return false; }}}
