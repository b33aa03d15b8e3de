/*
 * Runs a mark-entry screen inside the Dashboard activity. Staff pick an academic year, exam, class
 * and subject from spinners, load the student roster for that combination, then enter or delete
 * each student's mark through a full-screen keypad dialog. On creation it fetches years, exams and
 * classes in one request, and choosing a class fetches that class's subjects. The search button
 * builds the roster URL from the four selected ids, swaps the selection panel for a RecyclerView,
 * and a row tap opens the keypad, which posts one mark at a time and then opens the next student.
 * All requests share one lazily created Volley queue tagged with TAG, which onDestroy cancels and
 * stops.
 */
package info.regin.yesenglishstaff.exam_center;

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
import android.view.inputmethod.InputMethodManager;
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

import info.regin.yesenglishstaff.CustomRequest;
import info.regin.yesenglishstaff.Dashboard;
import info.regin.yesenglishstaff.R;
import info.regin.yesenglishstaff.enquiry.RecyclerItemClickListener;
import info.regin.yesenglishstaff.login.Global;
import info.regin.yesenglishstaff.newdesign_staffmodule.new_ownlibrary.ProgressBarDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds all selection, roster and dialog state as fields so the anonymous listeners and Volley
 * callbacks below can read and change it; Volley delivers callbacks on the main thread, so these
 * fields are only touched from that thread.
 */
public class Mark_registersup extends Fragment {
    /**
     * Created on first use by getRequestQueue and set back to null in onDestroy.
     */
    public RequestQueue mRequestQueue;
    /**
     * Base for the roster request; the search handlers reset it to this prefix before appending
     * ClassId, ExamId and SubjectId after the academic id, so ids from an earlier search are not
     * kept.
     */
    String send_url = Global.url + "Mark/SendMarks?AccademicId=";
    /**
     * Built once when the fragment instance is created, so it uses whatever Global.Admin_id holds
     * at that moment, not at request time.
     */
    String GET_sendprogress_url =Global.url+"Mark/MarkEntryPageLoad?AdminId=" + Global.Admin_id;
    /**
     * Replaced in full by the class spinner listener before each subject request, so this initial
     * value only matters if JSON_SUBJECT_DATA ran before any class was chosen.
     */
    String GET_Subject_url =Global.url+"Mark/GetSubjectByClass?ClassId=";
    /**
     * Target of every mark POST, both the single-row save from the keypad dialog and the batch
     * upload.
     */
    String Update_api =Global.url+"Markup/MarkAdd";
    /**
     * Counts marks accepted through the dialog since the last save response; each save response
     * resets it to 0, and in insert mode the batch upload runs only once it has reached the roster
     * size.
     */
    int newcount=0;
    RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Roster rows, one map per student, keyed by the JSON field names plus an "update" flag that
     * is "0" as loaded and "1" once saved or deleted here. The adapter holds this same list, so
     * changes show after notifyDataSetChanged.
     */
    ArrayList<HashMap<String, String>> feedlist4;
    Button upload,btn_reset,btn_serch;
    /**
     * Parallel arrays produced by splitting the "~"-joined strings from the server; index i of an
     * id array matches position i of the spinner built from the name array of the same pair.
     */
    String[]  cid,cname,aidd,aname,ename,eid,sid,sname;
    /**
     * The selected ids s_aid, scid, s_eid and ssid start as empty strings, which the search
     * handler checks before appending them to the roster URL. sub_name and exm_name become the
     * titles shown above the roster.
     */
    String class_Id,s_aid="",scid="",s_eid="",ssid="",class_name,accademic_id,accademic_time,exam_id,exam_name,subject_id,subject_name,sub_name="",exm_name="";
    /**
     * Pass mark and maximum mark as typed in edittext1 and editText2; re-read from those fields on
     * each save attempt and sent with every mark POST.
     */
    String passmark,outofmark;
    EditText edittext1,editText2;
    TextView examtitle,subjecttitle;
    LinearLayout relativity1,relativity2;
    HashMap<Integer,String> map = new HashMap<Integer,String>();
    Update_mark_Adapter adapter;
    Spinner spinner111,spinner,spinner222,spinner333;
    /**
     * Either "insert", when the first loaded row had no pass or maximum mark, or "update"; any
     * mark save or delete response switches it to "update".
     */
    String strstatus="";
    String TAG="Update_mark";
    InputMethodManager imm;
    ArrayList<HashMap<Integer,String>> mylist;
    /**
     * Keypad dialog currently shown; inner dialog listeners reach it through Mark_registersup.this
     * because their own parameter is also named dialog.
     */
    Dialog dialog;
    /**
     * Display field of the keypad dialog most recently opened; reassigned on each move2next call,
     * so the offline retry path reads that dialog's text.
     */
    TextView edittext;
    /**
     * Last text read from the keypad display; written by the save handlers and read by the delete
     * flow.
     */
    String details="";
    /**
     * Roster positions recorded by the dialog save handlers in the order they were entered; the
     * batch upload reads positions from it and then replaces it with an empty list.
     */
    ArrayList<Integer> combiArray;


    /**
     * Inflates the layout, wires the four spinners, the search and reset buttons, the roster list
     * and the batch-upload button, then starts the year, exam and class request if a network is
     * up. Spinner adapters start empty and are replaced once server data arrives, so no selection
     * listener fires before the id arrays exist.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_mark_registers, container, false);
        ((Dashboard)getActivity()).setActionBarTitle("Mark Register(KG-IV)");
        // Shared screen marker in Global; the search handlers set it to "markup" once a roster is
        // requested.
        Global.screenstate="dashboard";
        combiArray=new ArrayList<>();
        relativity1 = (LinearLayout) rootView.findViewById(R.id.rela1);
        relativity2 = (LinearLayout) rootView.findViewById(R.id.relateupd2);
        upload=(Button)rootView.findViewById(R.id.upload_mark);
        examtitle = (TextView) rootView.findViewById(R.id.examtitle);
        subjecttitle = (TextView) rootView.findViewById(R.id.subjecttitle);
        edittext1=(EditText) rootView.findViewById(R.id.editpass);
        editText2=(EditText) rootView.findViewById(R.id.outofmark);
        mylist = new ArrayList<>();
        spinner111 = (Spinner) rootView.findViewById(R.id.academic);
        spinner222 = (Spinner) rootView.findViewById(R.id.selectclass);
        spinner = (Spinner) rootView.findViewById(R.id.exam_month);
        spinner333 = (Spinner) rootView.findViewById(R.id.select_subject);
        btn_serch=(Button)rootView.findViewById(R.id.mg_msheet);
        btn_serch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no connection the search is deferred to useralert_search, which repeats
                // this whole block when the user taps Continue and the network is back.
                if (checkinternet()) {
                    Global.screenstate="markup";
                    // Reset to the bare prefix first so ids appended by a previous search are not
                    // doubled.
                    send_url = Global.url + "Mark/SendMarks?AccademicId=";
                    // If any of the four ids is still empty the URL stays the bare prefix and the
                    // request below is still sent. Example: s_aid "3", scid "12", s_eid "5", ssid
                    // "40" give prefix + "3&ClassId=12&ExamId=5&SubjectId=40".
                    if (s_aid.equals("") || scid.equals("") || s_eid.equals("") || ssid.equals("")) {

                    } else {
                        send_url = send_url + s_aid + "&ClassId=" + scid + "&ExamId=" + s_eid + "&SubjectId=" + ssid;
                        Log.i(TAG, "URl " + send_url);
                    }
                    // Hides the selection panel and shows the roster panel; nothing in this class
                    // switches them back, and the reset button leaves by starting a Dashboard
                    // activity instead.
                    relativity1.setVisibility(View.GONE);
                    relativity2.setVisibility(View.VISIBLE);
                    examtitle.setText(exm_name);
                    subjecttitle.setText(sub_name);
                    Log.i(TAG, "examtitle " + exm_name);
                    Log.i(TAG, "subjecttitle " + exm_name);
                    // The progress dialog opened here is removed by JSON_DATA_UPDATE's success or
                    // error callback.
                    progressStart();
                    JSON_DATA_UPDATE();

                } else {
                    useralert_search();
                }
            }
        });
        btn_reset=(Button)rootView.findViewById(R.id.mg_cancel);
        btn_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaves by starting a new Dashboard activity rather than popping this fragment.
                Intent intent = new Intent(getActivity(), Dashboard.class);
                getActivity().startActivity(intent);
            }
        });



        // Starts empty; JSON_SEND_PROGRESS_REPORT replaces the adapter with one built from ename,
        // whose positions match eid.
        ArrayAdapter<String> spinner1ArrayAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item);
        spinner1ArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(spinner1ArrayAdapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes both eid and ename, which were split from strings built in
                // the same loop, so the id and the title come from the same exam.
                s_eid=eid[i];
                exm_name = ename[i];
                Log.i(TAG,"exm_name "+exm_name);

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        ArrayAdapter<String> spinner11ArrayAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item);
        spinner11ArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner111.setAdapter(spinner11ArrayAdapter);
        spinner111.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Only the id is kept; the year name is not used elsewhere in this class.
                s_aid = aidd[i];
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        ArrayAdapter<String> spinner22ArrayAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item);
        spinner22ArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner222.setAdapter(spinner22ArrayAdapter);
        spinner222.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Every class change, including the first selection made when the adapter is set,
                // fetches that class's subjects, so the subject spinner follows the class spinner.
                scid = cid[i];
                if (checkinternet()) {
                    progressStart();
                    // Rebuilt from the prefix each time so only the current class id and admin id
                    // are in the query.
                    GET_Subject_url = Global.url+"Mark/GetSubjectByClass?ClassId="+scid+"&AdminId=" + Global.Admin_id;
                    JSON_SUBJECT_DATA();
                } else {
                    // Offline here leads to useralert, whose Continue reloads years, exams and
                    // classes rather than the subjects.
                    useralert();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        ArrayAdapter<String> spinner33ArrayAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item);
        spinner33ArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner333.setAdapter(spinner33ArrayAdapter);
        spinner333.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // ssid and sub_name come from the same index, matching the sid and sname split in
                // JSON_SUBJECT_DATA.
                ssid = sid[i];
                sub_name = sname[i];
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Created once here; JSON_DATA_UPDATE appends to it and never clears it.
        feedlist4 = new ArrayList<>();
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rcycler_update);
        layoutManager = new LinearLayoutManager(getActivity());
        // A fixed size lets the list skip re-measuring itself when rows change.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setEnabled(false);
        // First network call; its callback fills the year, exam and class spinners.
        if (checkinternet()) {
            JSON_SEND_PROGRESS_REPORT();

        } else {
            useralert();
        }

        // A tap on any row opens the keypad dialog for that position; the adapter itself sets no
        // click handling on its rows.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
               move2next(position);

            }
        }));
        // The batch-upload button starts hidden; marks are otherwise saved one at a time from the
        // keypad dialog.
        upload.setVisibility(View.GONE);
        upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                passmark = "";
                outofmark = "";
                passmark = edittext1.getText().toString();
                outofmark = editText2.getText().toString();
                // An empty pass mark, an empty maximum or an empty roster stops the batch with an
                // alert.
                if (passmark.equals("") || outofmark.equals("") || feedlist4.size() < 1) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                    alertDialogBuilder
                            .setMessage("Plz fill all the fields!!")
                            .setCancelable(true)
                            .setPositiveButton("cancel", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                }
                            });
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.setTitle("");
                    alertDialog.show();

                } else if (passmark.length() > 0 || passmark.length() > 100 || outofmark.length() > 0 || outofmark.length() > 100) {

                    // In insert mode every roster row must have been entered through the dialog
                    // first: newcount has to be at least the roster size before anything is
                    // posted.
                    if (strstatus.equals("insert")) {
                        Log.i(TAG, "Size-" + mylist.size()+"Size1-"+feedlist4.size());
                        // Example: a roster of 30 needs newcount of at least 30. Each save
                        // response resets newcount to 0 and sets strstatus to "update", so later
                        // batches take the update branch.
                        if (newcount >= feedlist4.size()) {
                            for (int i = 0; i < feedlist4.size(); i++) {
                                upload_mark_post(i);
                            }
                            // Emptied after the loop so the same positions are not posted again by
                            // the next batch.
                            combiArray=new ArrayList<>();;
                        } else {
                            Toast.makeText(getActivity(), "Please Fill all the Students Marks.", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        // In update mode only the positions recorded in combiArray are posted, one
                        // request per recorded entry, repeated positions included.
                        for (int i = 0; i < combiArray.size(); i++) {
                            Log.i(TAG, "Size No-" + combiArray.size());
                            upload_mark_post(i);
                        }
                        combiArray=new ArrayList<>();;
                    }


                } else {
                    Toast.makeText(getActivity(), "Invalide entry", Toast.LENGTH_SHORT).show();
                }

            }
        });
        return rootView;
    }

    /**
     * Builds and shows a full-screen keypad dialog for the student at pos. The keypad edits a
     * TextView, ABS and NIL set fixed words, and the save buttons validate and post through
     * upload_mark_postnew, whose success callback opens the next student's dialog. Back and skip
     * dismiss this dialog and recurse with pos-1 or pos+1, stopping at either end of the roster
     * with a toast. Each call replaces the dialog and edittext fields, so older dialogs are no
     * longer reachable through them.
     */
    private void move2next(int pos){
       dialog = new Dialog(getActivity());
        // The window animation style is set on the attributes before the dialog is shown so it
        // applies to its entry and exit.
        dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        // requestWindowFeature has to come before setContentView; called after content is set, the
        // platform throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setTitle("Enter Mark");
        dialog.setContentView(R.layout.test_markedit);
        // Copying the current attributes first keeps the animation style set above while the size
        // is widened to the full screen.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity=Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);
        if(feedlist4.get(pos).get("update").equals("0")){

        }
        edittext=(TextView) dialog.findViewById(R.id.edit);
        TextView nameinput=(TextView) dialog.findViewById(R.id.nameinput);
        TextView rollinput=(TextView) dialog.findViewById(R.id.rollinput);
        ImageView skipbut=(ImageView) dialog.findViewById(R.id.skipbut);
        ImageView backbut=(ImageView) dialog.findViewById(R.id.backbut);
        ImageView im_delete=(ImageView) dialog.findViewById(R.id.im_delete);
        backbut.setImageResource(R.drawable.ic_chevron_left_black_24dp);
        skipbut.setImageResource(R.drawable.ic_chevron_right_black_24dp);
        nameinput.setText(feedlist4.get(pos).get("STUDENT_FNAME"));
        rollinput.setText("Roll.No : "+feedlist4.get(pos).get("STUDENT_ROLL_NUMBER"));
        // A TOTAL_MARK of "N" is treated as no mark, so the display starts empty; otherwise it
        // shows the stored number or word.
        if(feedlist4.get(pos).get("TOTAL_MARK").equals("N")){

        }else {
            edittext.setText(feedlist4.get(pos).get("TOTAL_MARK"));
        }
        Button edit=(Button) dialog.findViewById(R.id.edit_mark);
        // Save path: checks the pass and maximum marks, then the entered text, and posts it. The
        // ok_but handler below does the same steps.
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                passmark = "";
                outofmark = "";
                passmark = edittext1.getText().toString();
                outofmark = editText2.getText().toString();
                // Both header fields must be filled before any single mark can be saved.
                if (passmark.equals("") || outofmark.equals("") || feedlist4.size() < 1) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                    alertDialogBuilder
                            .setMessage("Check Passmark and Out of mark fields !!")
                            .setCancelable(true)
                            .setPositiveButton("cancel", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                }
                            });
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.setTitle("");
                    alertDialog.show();

                } else {
                    // When either field fails Global.isValidinputpoint1 nothing happens: no alert,
                    // no toast, no post.
                    if (Global.isValidinputpoint1(passmark) && Global.isValidinputpoint1(outofmark)) {
                        // The pass mark may equal but not exceed the maximum; pass 35 with maximum
                        // 100 goes on, pass 60 with maximum 50 shows the toast.
                        if(Integer.parseInt(passmark)<=Integer.parseInt(outofmark)){
                            if (checkinternet()) {
                                details = edittext.getText().toString();
                                // An empty display just closes the dialog without posting; the
                                // position is still recorded in combiArray below.
                                if(details.equals("")){
                                    dialog.dismiss();
                                }else {
                                    if (Global.isValidinput(details)) {
                                        // Counted before the value is range-checked, so an entry
                                        // later rejected as above the maximum still raises
                                        // newcount.
                                        newcount++;
                                        // ABS and NIL, in any letter case, skip the numeric range
                                        // check and are posted as text.
                                        if(details.equalsIgnoreCase("ABS") || details.equalsIgnoreCase("NIL")){
                                            upload_mark_postnew(pos,details, 0);
                                            dialog.dismiss();
                                        }else {
                                            // Example: with maximum 50, an entry of 48 is posted
                                            // and the dialog closes; 55 keeps the dialog open with
                                            // a toast.
                                            if(Integer.parseInt(details)<=Integer.parseInt(outofmark)){
                                                upload_mark_postnew(pos,details, 0);
                                                dialog.dismiss();

                                            }else {
                                                Toast.makeText(getActivity(), "You given above out of mark", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    } else {
                                        edittext.setError("Invalid Input");
                                    }
                                }

                                // Recorded whenever the network check passed, whether or not a
                                // POST was made, so the same position can appear several times.
                                combiArray.add(pos);
                            } else {
                                // Offline: the alert lets the user retry this save once the
                                // network is back.
                                useralert_updatemark(pos);
                            }
                        }else {
                            Toast.makeText(getActivity(), "Enter correct pass mark and out off mark", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });
        // Close discards the current entry without posting.
        ImageView close=(ImageView) dialog.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              dialog.dismiss();
            }
        });
        backbut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // At the first row back only closes the dialog; otherwise it opens the previous
                // student's dialog and drops any unsaved entry.
                if (pos<=0){
                    dialog.dismiss();
                    Toast.makeText(getActivity(), "No previous Student", Toast.LENGTH_SHORT).show();
                    Log.i(TAG,"size "+feedlist4.size()+" pos "+pos);
                }else {
                    dialog.dismiss();
                    move2next(pos-1);
                    Toast.makeText(getActivity(), "Previous Student", Toast.LENGTH_SHORT).show();
                }

            }
        });
        skipbut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // pos+1 equal to the roster size means this is the last row, so there is nothing
                // to skip to.
                if(feedlist4.size()==pos+1){
                    dialog.dismiss();
                    Toast.makeText(getActivity(), "No more Student", Toast.LENGTH_SHORT).show();
                    Log.i(TAG,"size "+feedlist4.size()+" pos "+pos);
                }else {
                    dialog.dismiss();
                    move2next(pos+1);
                    Toast.makeText(getActivity(), "Student Skipped", Toast.LENGTH_SHORT).show();

                }

            }
        });
        // Digit keys: each appends its digit, except that a display holding ABS or NIL is replaced
        // by the digit. Example: pressing 4 then 5 gives "45"; pressing 5 while "ABS" is shown
        // gives "5". The nine keys after this one follow the same pattern.
        Button one=(Button) dialog.findViewById(R.id.one);
        one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String s = edittext.getText().toString();
                if(s.equals("ABS") || s.equals("NIL")){
                    edittext.setText("1");

                }else {
                    edittext.setText(s + "1");
                }
            }
        });
        Button two=(Button) dialog.findViewById(R.id.two);
        two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String s = edittext.getText().toString();
                if(s.equals("ABS") || s.equals("NIL")){
                    edittext.setText("2");

                }else {
                    edittext.setText(s + "2");
                }
            }
        });
        Button three=(Button) dialog.findViewById(R.id.three);
        three.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String s = edittext.getText().toString();
                if(s.equals("ABS") || s.equals("NIL")){
                    edittext.setText("3");

                }else {
                    edittext.setText(s + "3");
                }
            }
        });
        Button four=(Button) dialog.findViewById(R.id.four);
        four.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String s = edittext.getText().toString();
                if(s.equals("ABS") || s.equals("NIL")){
                    edittext.setText("4");

                }else {
                    edittext.setText(s + "4");
                }
            }
        });
        Button five=(Button) dialog.findViewById(R.id.five);
        five.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String s = edittext.getText().toString();
                if(s.equals("ABS") || s.equals("NIL")){
                    edittext.setText("5");

                }else {
                    edittext.setText(s + "5");
                }
            }
        });
        Button six=(Button) dialog.findViewById(R.id.six);
        six.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String s = edittext.getText().toString();
                if(s.equals("ABS") || s.equals("NIL")){
                    edittext.setText("6");

                }else {
                    edittext.setText(s + "6");
                }
            }
        });
        Button seven=(Button) dialog.findViewById(R.id.seven);
        seven.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String s = edittext.getText().toString();
                if(s.equals("ABS") || s.equals("NIL")){
                    edittext.setText("7");

                }else {
                    edittext.setText(s + "7");
                }
            }
        });
        Button eight=(Button) dialog.findViewById(R.id.eight);
        eight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String s = edittext.getText().toString();
                if(s.equals("ABS") || s.equals("NIL")){
                    edittext.setText("8");

                }else {
                    edittext.setText(s + "8");
                }
            }
        });
        Button nine=(Button) dialog.findViewById(R.id.nine);
        nine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String s = edittext.getText().toString();
                if(s.equals("ABS") || s.equals("NIL")){
                    edittext.setText("9");

                }else {
                    edittext.setText(s + "9");
                }
            }
        });
        Button zero=(Button) dialog.findViewById(R.id.zero);
        zero.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String s = edittext.getText().toString();
                if(s.equals("ABS") || s.equals("NIL")){
                    edittext.setText("0");

                }else {
                    edittext.setText(s + "0");
                }
            }
        });

        // ABS and NIL replace whatever is shown rather than appending to it.
        Button abs=(Button) dialog.findViewById(R.id.abs);
        abs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edittext.setText("ABS");

            }
        });
        Button nil=(Button) dialog.findViewById(R.id.nil);
        nil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edittext.setText("NIL");

            }
        });

        ImageView back=(ImageView) dialog.findViewById(R.id.back);
        back.setImageResource(R.drawable.ic_backspace_black_24dp);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Backspace removes ABS or NIL whole and otherwise drops the last character, so
                // "45" becomes "4"; an empty display is left as it is.
                String s = edittext.getText().toString();
                if (s.length() > 0) {
                    if(s.equals("ABS") || s.equals("NIL")){
                        edittext.setText("");

                    }else {
                        edittext.setText(s.substring(0, (s.length() - 1)));
                    }

                }
            }
        });
        ImageButton ok_but=(ImageButton) dialog.findViewById(R.id.ok_but);
        ok_but.setImageResource(R.drawable.ic_check_black_24dp);
        // Same checks and post as the edit button above, so a change to one handler should be made
        // in the other too.
        ok_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                passmark = "";
                outofmark = "";
                passmark = edittext1.getText().toString();
                outofmark = editText2.getText().toString();
                if (passmark.equals("") || outofmark.equals("") || feedlist4.size() < 1) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                    alertDialogBuilder
                            .setMessage("Check Passmark and Out of mark fields !!")
                            .setCancelable(true)
                            .setPositiveButton("cancel", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                }
                            });
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.setTitle("");
                    alertDialog.show();

                } else {
                    if (Global.isValidinputpoint1(passmark) && Global.isValidinputpoint1(outofmark)) {
                        if(Integer.parseInt(passmark)<=Integer.parseInt(outofmark)){
                            if (checkinternet()) {
                                details = edittext.getText().toString();
                                if(details.equals("")){
                                    dialog.dismiss();
                                }else {
                                    if (Global.isValidinput(details)) {
                                        newcount++;
                                        if(details.equalsIgnoreCase("ABS") || details.equalsIgnoreCase("NIL")){
                                            upload_mark_postnew(pos,details, 0);
                                            dialog.dismiss();
                                        }else {
                                            if(Integer.parseInt(details)<=Integer.parseInt(outofmark)){
                                                upload_mark_postnew(pos,details, 0);
                                                dialog.dismiss();

                                            }else {
                                                Toast.makeText(getActivity(), "You given above out of mark", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    } else {
                                        edittext.setError("Invalid Input");
                                    }
                                }

                                combiArray.add(pos);
                            } else {
                                useralert_updatemark(pos);
                            }
                        }else {
                            Toast.makeText(getActivity(), "Enter correct pass mark and out off mark", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });
        // Delete builds a GET URL from the four current selections plus this row's roll number and
        // student id, then asks for confirmation before sending it.
        im_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i(TAG,"STUDENT_FNAME "+feedlist4.get(pos).get("STUDENT_FNAME"));
                Log.i(TAG,"details "+details);
                Log.i(TAG,"URL "+Global.url+"Mark/DeleteMarkById?AccademicId=" + s_aid
                        + "&ClassId=" + scid + "&ExamId="
                        + s_eid + "&SubjectId=" + ssid + "&RollNo="
                        + feedlist4.get(pos).get("STUDENT_ROLL_NUMBER") + "&StudentId=" + feedlist4.get(pos).get("STUDENT_ID") + "&AdminId=" + Global.Admin_id);
                String delete_url=Global.url+"Mark/DeleteMarkById?AccademicId=" + s_aid
                        + "&ClassId=" + scid + "&ExamId="
                        + s_eid + "&SubjectId=" + ssid + "&RollNo="
                        + feedlist4.get(pos).get("STUDENT_ROLL_NUMBER") + "&StudentId=" + feedlist4.get(pos).get("STUDENT_ID") + "&AdminId=" + Global.Admin_id;
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                alertDialogBuilder
                        .setMessage("Are you want to delete ?")
                        .setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            // Passing 0 as the last argument makes a successful delete open the
                            // next student's dialog.
                            public void onClick(DialogInterface dialog, int id) {
                                Fun_Delete_Get(pos,delete_url,details,0);
                                // This listener's own parameter is named dialog, so the keypad
                                // dialog field is reached through the outer instance.
                                Mark_registersup.this.dialog.dismiss();

                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Cancelling closes only the confirmation; the keypad dialog stays
                                // open.
                                dialog.cancel();
                            }
                        });

                // create alert dialog
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.setTitle("Delete ?");
                alertDialog.show();
            }
        });


        // Shown last so that every view and listener is in place before the user can touch the
        // dialog.
        dialog.show();
    }

    /**
     * Posts one stored mark for the batch upload. i is an index into combiArray, whose value is
     * the roster position; that row supplies roll number, student id and its current TOTAL_MARK,
     * while the selections and header fields supply the rest. Unlike upload_mark_postnew it opens
     * no progress dialog and leaves the local row unchanged.
     */
    private void upload_mark_post(int i) {
        Log.i(TAG, "Passmark " + passmark);
        Log.i(TAG, "outofmark " + outofmark);
        int it=combiArray.get(i);
        Map<String, String> params = new HashMap<>();
        params.put("ACCADEMIC_ID", s_aid);
        params.put("CLASS_ID", scid);
        params.put("EXAM_ID", s_eid);
        params.put("SUBJECT_ID", ssid);
        params.put("STUDENT_ROLL_NUMBER", feedlist4.get(it).get("STUDENT_ROLL_NUMBER"));
        params.put("PASS_MARK", passmark);
        params.put("OUTOFF_MARK", outofmark);
        params.put("TOTAL_MARK", feedlist4.get(it).get("TOTAL_MARK"));
        params.put("MARKED_BY", Global.Admin_id);
        // The grade is always sent as an empty string.
        params.put("MARK_GRADE", "");
        params.put("STUDENT_ID", feedlist4.get(it).get("STUDENT_ID"));
        // The params map becomes the JSON body; the reply is read for a RESULT string, with
        // SUCCESS meaning the mark was stored.
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, Update_api, new JSONObject(params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String resp = response.getString("RESULT");
                            // Set before the result is checked, so even a failed save switches the
                            // screen to update mode.
                            strstatus = "update";
                            newcount=0;
                            progressStop();
                            if (resp.equals("SUCCESS")) {
                                Toast.makeText(getActivity(), "Marks send successfully", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getActivity(), "Mark send failed", Toast.LENGTH_SHORT).show();
                            }

                        } catch (Exception e) {
                            // A reply without RESULT, or any other exception in this handler, ends
                            // the progress dialog with a generic toast.
                            progressStop();
                            Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();

                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                progressStop();
                Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
            }
        }) {
            // Declares the body as UTF-8 JSON on each POST; the body itself is the JSONObject
            // built from params.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };
        addtoRequestQueue(jsonObjReq);
    }
    /**
     * Posts one student's mark taken from the dialog. pos is the roster position and details is
     * the entered text. When i is 0, a successful save moves on to the next student's dialog.
     */
    private void upload_mark_postnew(int pos,String details,int i) {
        Log.i(TAG, "passmark " + passmark);
        Log.i(TAG, "outofmark " + outofmark);
        // The progress dialog opened here is closed by whichever of the callbacks below runs.
        progressStart();
        Map<String, String> params = new HashMap<>();
        params.put("ACCADEMIC_ID", s_aid);
        params.put("CLASS_ID", scid);
        params.put("EXAM_ID", s_eid);
        params.put("SUBJECT_ID", ssid);
        params.put("STUDENT_ROLL_NUMBER", feedlist4.get(pos).get("STUDENT_ROLL_NUMBER"));
        params.put("PASS_MARK", passmark);
        params.put("OUTOFF_MARK", outofmark);
        // TOTAL_MARK is the raw display text, so ABS and NIL reach the server as words.
        params.put("TOTAL_MARK", details);
        params.put("MARKED_BY", Global.Admin_id);
        params.put("MARK_GRADE", "");
        params.put("STUDENT_ID", feedlist4.get(pos).get("STUDENT_ID"));
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, Update_api, new JSONObject(params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String resp = response.getString("RESULT");
                            // Any parsed reply resets the count of entered marks and switches to
                            // update mode, whether or not it reports SUCCESS.
                            newcount=0;
                            strstatus = "update";
                            progressStop();
                            if (resp.equals("SUCCESS")) {
                                // On success the row keeps the sent value and gets update "1",
                                // which makes the adapter show the green marker.
                                feedlist4.get(pos).put("TOTAL_MARK", details);
                                feedlist4.get(pos).put("update", "1");
                                adapter.notifyDataSetChanged();
                                Toast.makeText(getActivity(), "Marks send successfully", Toast.LENGTH_SHORT).show();
                                if(i==0){
                                    // No auto-advance from the last row, because pos+1 would be past
                                    // the end of the roster.
                                    if(feedlist4.size()!=pos+1){
                                        move2next(pos+1);
                                    }
                                }
                            } else {
                                // On a reply other than SUCCESS the row still shows the sent
                                // value, but its update flag is unchanged, so no green marker
                                // appears.
                                feedlist4.get(pos).put("TOTAL_MARK", details);
                                adapter.notifyDataSetChanged();
                                Toast.makeText(getActivity(), "Mark send failed", Toast.LENGTH_SHORT).show();
                            }

                        } catch (Exception e) {
                            // A missing RESULT ends here, as does any exception thrown while
                            // refreshing the list or opening the next dialog.
                            Log.i(TAG,""+e.toString());
                            progressStop();
                            Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();

                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                Log.i(TAG,""+e.toString());
                progressStop();
                Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };
        addtoRequestQueue(jsonObjReq);
    }
    /**
     * Sends the delete GET built in move2next. When the reply's RESULT is DELETED it blanks the
     * row's TOTAL_MARK, flags the row as changed and, for i of 0, opens the next student's dialog
     * unless this was the last row.
     */
    private void Fun_Delete_Get(int pos, String delete_url,String details,int i) {
        Log.i(TAG,"delete "+delete_url);
        Log.i(TAG,"position "+pos);
        progressStart();

        CustomRequest request = new CustomRequest(Request.Method.GET, delete_url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String resp = response.getString("RESULT");
                            strstatus = "update";
                            progressStop();
                            Log.i(TAG,"resp "+resp);
                            if (resp.equals("DELETED")) {
                                // An empty string rather than "N", so the adapter binds an empty
                                // mark for this row.
                                feedlist4.get(pos).put("TOTAL_MARK", "");
                                feedlist4.get(pos).put("update", "1");
                                adapter.notifyDataSetChanged();
                                Toast.makeText(getActivity(), "Mark successfully deleted", Toast.LENGTH_SHORT).show();
                                if(i==0){
                                    if(feedlist4.size()!=pos+1){
                                        move2next(pos+1);
                                    }
                                }

                            } else {
                                // Any other RESULT leaves the row untouched.
                                Toast.makeText(getActivity(), "Mark Deletion failed", Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            // Only a JSON error is caught here; unlike the save callbacks, other
                            // exceptions raised in this handler are not caught.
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
            // This is a GET request, so the empty parameter map adds nothing to the call.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                return params;
            }
        };

        addtoRequestQueue(request);
    }

    /**
     * Binds each roster row: class name, student name, the mark (left as inflated for "N") and,
     * for rows saved or deleted during this session, a green marker. It reads the same list object
     * as the fragment, so fragment edits appear after notifyDataSetChanged.
     */
    public class Update_mark_Adapter extends RecyclerView.Adapter<Update_mark_Adapter.ViewHolder> {
        /**
         * The same list instance the fragment holds, passed in from JSON_DATA_UPDATE.
         */
        ArrayList<HashMap<String, String>> feedlist4;
        Update_mark_Adapter adapter = this;

        public Update_mark_Adapter(ArrayList<HashMap<String, String>> feedlist4, Activity activity) {
            this.feedlist4 = feedlist4;
        }

        @Override
        public Update_mark_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.new_update_adapter, parent, false);


            return new Update_mark_Adapter.ViewHolder(v);
        }

        /**
         * Each position is its own view type, so a holder is only reused for the row it was built
         * for. The bind step never clears the mark text or hides the marker, so holders shared
         * between rows would carry those over.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            EditText editText;
            TextView textview1, textview3, textview4, textview5;
            LinearLayout lineargreen;

            public ViewHolder(View itemView) {
                super(itemView);

                textview1 = (TextView) itemView.findViewById(R.id.update1);
                // The mark is shown in an EditText, but entry goes through the keypad dialog
                // opened by the row tap.
                editText = (EditText) itemView.findViewById(R.id.update2);
                textview3 = (TextView) itemView.findViewById(R.id.update3);
                textview4 = (TextView) itemView.findViewById(R.id.update4);
                textview5 = (TextView) itemView.findViewById(R.id.update5);
                lineargreen = (LinearLayout) itemView.findViewById(R.id.lineargreen);


            }
        }

        @Override
        public void onBindViewHolder(final Update_mark_Adapter.ViewHolder holder, final int i) {

            holder.textview3.setText(feedlist4.get(i).get("STUDENT_FNAME"));
            holder.textview1.setText(feedlist4.get(i).get("CLASS_NAME"));

            // "N" is treated as no mark, so the field is left as inflated.
            if (feedlist4.get(i).get("TOTAL_MARK").equals("N")) {

            } else {
                holder.editText.setText(feedlist4.get(i).get("TOTAL_MARK"));

            }
            // update "1" is set only by a successful save or delete in this fragment, so the
            // marker shows which rows changed since loading.
            if (feedlist4.get(i).get("update").equals("1")) {

                holder.lineargreen.setVisibility(View.VISIBLE);
            }

        }

        @Override
        public int getItemCount() {
            return feedlist4.size();
        }
    }

    /**
     * Loads the roster for the current send_url, appends one map per student to feedlist4, decides
     * insert or update mode from the first row, and installs a new animated adapter. Both
     * callbacks close the progress dialog opened by the search handler.
     */
    private void JSON_DATA_UPDATE() {
        CustomRequest request = new CustomRequest(Request.Method.GET, send_url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONArray jsonArray = response.getJSONArray("Marks");

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jobj = jsonArray.getJSONObject(i);
                                HashMap<String, String> data = new HashMap<>();
                                data.put("STUDENT_FNAME", jobj.getString("STUDENT_FNAME"));
                                data.put("CLASS_ID", jobj.getString("CLASS_ID"));
                                data.put("CLASS_NAME", jobj.getString("CLASS_NAME"));
                                data.put("STUDENT_ID", jobj.getString("STUDENT_ID"));
                                data.put("STUDENT_ROLL_NUMBER", jobj.getString("STUDENT_ROLL_NUMBER"));
                                data.put("OUTOFF_MARK", jobj.getString("OUTOFF_MARK"));
                                data.put("PASS_MARK", jobj.getString("PASS_MARK"));
                                data.put("TOTAL_MARK", jobj.getString("TOTAL_MARK"));
                                data.put("MARK_GRADE", jobj.getString("MARK_GRADE"));
                                // Every loaded row starts with update "0"; only local saves and
                                // deletes change it.
                                data.put("update", "0");
                                feedlist4.add(data);
                            }
                            // An empty roster leaves strstatus as it was and the header fields
                            // blank.
                            if (jsonArray.length() > 0) {
                                // The first row stands for the whole roster: if its pass or
                                // maximum mark is "N" the roster is treated as new, otherwise both
                                // header fields are prefilled from it.
                                if (feedlist4.get(0).get("PASS_MARK").equals("N") || feedlist4.get(0).get("OUTOFF_MARK").equals("N")) {
                                    strstatus = "insert";
                                } else {
                                    strstatus = "update";
                                    edittext1.setText(feedlist4.get(0).get("PASS_MARK"));
                                    editText2.setText(feedlist4.get(0).get("OUTOFF_MARK"));
                                }
                            }

                            progressStop();
                            // A new adapter is built on every load; this field is the one the save
                            // and delete callbacks notify.
                            adapter = new Update_mark_Adapter(feedlist4, getActivity());
                            // The wrapper replays the scale-in on every bind, not only the first,
                            // over 1000 ms with a slight overshoot.
                            ScaleInAnimationAdapter animationAdapter = new ScaleInAnimationAdapter(adapter);
                            animationAdapter.setFirstOnly(false);
                            animationAdapter.setDuration(1000);
                            animationAdapter.setInterpolator(new OvershootInterpolator(.1f));
                            recyclerView.setAdapter(animationAdapter);

                        } catch (JSONException e) {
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
                Map<String, String> params = new HashMap<>();

                return params;
            }
        };

        addtoRequestQueue(request);


    }


    /**
     * Fetches years, exams and classes in one GET and fills three spinners. Each list is joined
     * into a "~"-separated string of ids and one of names, then split back into parallel arrays.
     * It opens no progress dialog of its own.
     */
    private void JSON_SEND_PROGRESS_REPORT() {
        CustomRequest request = new CustomRequest(Request.Method.GET, GET_sendprogress_url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        // Cleared before each parse so a retry from useralert does not extend the
                        // previous lists.
                        accademic_id = "";
                        accademic_time = "";
                        class_Id = "";
                        class_name = "";
                        exam_id = "";
                        exam_name = "";

                        try {
                            JSONArray jsonArray = response.getJSONArray("Years");
                            // ids and names are joined with "~" and split back into the spinner arrays
                            for (int i = 0; i < jsonArray.length(); i++) {

                                JSONObject jobj = jsonArray.getJSONObject(i);
                                accademic_id = accademic_id + jobj.getString("ACCADEMIC_ID") + "~";
                                accademic_time = accademic_time + jobj.getString("ACCADEMIC_TIME") + "~";

                            }

                            try{
                                // Example: ids 3 and 7 make "3~7~", which splits into {"3","7"}
                                // because split drops trailing empty strings. With no years the
                                // string is "", which splits into one empty entry, so the spinner
                                // shows a blank item whose id is "".
                                aidd=accademic_id.split("~");
                                aname=accademic_time.split("~");
                                // A response can arrive after the fragment is detached;
                                // getActivity() is then null and the spinner is left alone.
                                if(getActivity()!=null){
                                    // Setting an adapter with items selects position 0, which
                                    // fires the listener and sets s_aid to the first id.
                                    spinner111.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, aname));
                                }
                            }catch (Exception e){
                                Log.i(TAG,"Exception "+e);
                            }

                            // Read only after the year block; a missing Years or Exams key throws
                            // to the outer catch and skips every list after it.
                            JSONArray jsonArray1 = response.getJSONArray("Exams");
                            exam_id = "";
                            exam_name = "";
                            for (int i = 0; i < jsonArray1.length(); i++) {

                                JSONObject jobj1 = jsonArray1.getJSONObject(i);
                                exam_id = exam_id + jobj1.getString("EXAM_ID") + "~";
                                exam_name = exam_name + jobj1.getString("EXAM_NAME") + "~";

                            }
                            try{
                                eid=exam_id.split("~");
                                ename=exam_name.split("~");
                                if(getActivity()!=null){
                                    spinner.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, ename));
                                }
                            }catch (Exception e){
                                Log.i(TAG,"Exception "+e);
                            }

                            JSONArray jsonArray2 = response.getJSONArray("Class");
                            class_Id = "";
                            class_name = "";

                            for (int i = 0; i < jsonArray2.length(); i++) {

                                JSONObject jobj2 = jsonArray2.getJSONObject(i);
                                class_Id = class_Id + jobj2.getString("CLASS_ID") + "~";
                                class_name = class_name + jobj2.getString("CLASS_NAME") + "~";

                            }
                            try{
                                cid=class_Id.split("~");
                                cname=class_name.split("~");
                                if(getActivity()!=null){
                                    // Its selection listener then fires for the first class and
                                    // starts the subject request.
                                    spinner222.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, cname));
                                }
                            }catch (Exception e){
                                Log.i(TAG,"Exception "+e);
                            }


                        } catch (JSONException e) {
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
                Map<String, String> params = new HashMap<>();

                return params;
            }
        };

        addtoRequestQueue(request);


    }


    /**
     * Fetches the subjects of the class named in GET_Subject_url and fills the subject spinner
     * using the same "~" join-and-split scheme. Both callbacks close the progress dialog opened by
     * the class listener.
     */
    private void JSON_SUBJECT_DATA() {
        CustomRequest request = new CustomRequest(Request.Method.GET,  GET_Subject_url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        subject_id = "";
                        subject_name = "";
                        // Closed before parsing so a JSON failure still removes it.
                        progressStop();


                        try {
                            JSONArray jsonArray = response.getJSONArray("Subjects");

                            for (int i = 0; i < jsonArray.length(); i++) {

                                JSONObject jobj = jsonArray.getJSONObject(i);
                                subject_id = subject_id + jobj.getString("SUBJECT_ID") + "~";
                                subject_name = subject_name + jobj.getString("SUBJECT_NAME") + "~";

                            }
                            try{
                                sid=subject_id.split("~");
                                sname=subject_name.split("~");
                                if(getActivity()!=null){
                                    // Setting the adapter selects the first subject, so ssid and
                                    // sub_name follow each class change.
                                    spinner333.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, sname));
                                }
                            }catch (Exception e){
                                Log.i(TAG,"Exception "+e);
                            }

                        } catch (JSONException e) {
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
                Map<String, String> params = new HashMap<>();

                return params;
            }
        };

        addtoRequestQueue(request);
    }
    /**
     * Every request gets the fragment's TAG so onDestroy can cancel them together. The policy uses
     * Global.timeoutms and zero retries, so a POST is sent once and a timeout goes straight to the
     * error listener.
     */
    public <T> void addtoRequestQueue(Request<T> req) {
        req.setTag(TAG);
        req.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(req);
    }

    /**
     * Lazily creates the queue from the current activity, so the first call must happen while the
     * fragment is attached.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getActivity());
        }
        return mRequestQueue;
    }

    /**
     * Cancelling by TAG keeps pending callbacks from running after the fragment is destroyed; the
     * queue is then stopped and dropped.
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
     * Shows a new ProgressBarDialog with slide animations under ProgressBarDialog.TAG; without a
     * fragment manager nothing is shown. Each call adds another dialog, and progressStop removes
     * one found by that tag.
     */
    private void progressStart(){
        ProgressBarDialog dialog=new ProgressBarDialog();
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
     * Removes the dialog found under ProgressBarDialog.TAG. commitAllowingStateLoss lets this run
     * from a network callback that arrives after the activity saved its state, where a plain
     * commit would throw.
     */
    public void progressStop(){
        Log.i(TAG,"Coming");

        if (getFragmentManager() != null) {
            ProgressBarDialog prev = (ProgressBarDialog) getFragmentManager().findFragmentByTag(ProgressBarDialog.TAG);
            if (prev != null) {
                getFragmentManager().beginTransaction().remove(prev).commitAllowingStateLoss();
            }
        }

    }
    /**
     * Offline retry for a single keypad save. Continue re-checks the network and repeats the save
     * steps for pos with the current display text; if still offline, the alert shows itself again.
     * It skips the pass and maximum checks, relying on outofmark as read by the save handler that
     * opened it.
     */
    public void useralert_updatemark(final int pos) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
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
                        dialog.dismiss();

                        break;
                }
            }
        };
        builder.setPositiveButton("Continue", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int id) {
                if (checkinternet()) {
                    details = edittext.getText().toString();
                    if(details.equals("")){
                        Mark_registersup.this.dialog.dismiss();
                    }else {
                        if (Global.isValidinput(details)) {
                            newcount++;
                            if(details.equalsIgnoreCase("ABS") || details.equalsIgnoreCase("NIL")){
                                upload_mark_postnew(pos,details, 0);
                                Mark_registersup.this.dialog.dismiss();
                            }else {
                                // Uses outofmark from the last save attempt; with maximum 50, an
                                // entry of 45 is posted and the keypad closes.
                                if(Integer.parseInt(details)<=Integer.parseInt(outofmark)){
                                    upload_mark_postnew(pos,details, 0);
                                    Mark_registersup.this.dialog.dismiss();

                                }else {
                                    Toast.makeText(getActivity(), "You given above out of mark", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            edittext.setError("Invalid Input");
                        }
                    }
                    combiArray.add(pos);
                } else {
                    useralert_updatemark(pos);
                }

            }
        });

        // A null listener still closes the alert, since AlertDialog buttons dismiss it by default.
        builder.setNegativeButton("Cancel", null);

        final AlertDialog alert = builder.create();
        alert.show();
    }
    /**
     * Offline retry for the search button; Continue repeats the search steps and shows this alert
     * again while there is still no network.
     */
    public void useralert_search() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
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
                        dialog.dismiss();

                        break;
                }
            }
        };
        builder.setPositiveButton("Continue", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int id) {
                if (checkinternet()) {
                    Global.screenstate="markup";
                    send_url = Global.url + "Mark/SendMarks?AccademicId=";
                    if (s_aid.equals("") || scid.equals("") || s_eid.equals("") || ssid.equals("")) {

                    } else {
                        send_url = send_url + s_aid + "&ClassId=" + scid + "&ExamId=" + s_eid + "&SubjectId=" + ssid;
                        Log.i(TAG, "URl " + send_url);
                    }
                    relativity1.setVisibility(View.GONE);
                    relativity2.setVisibility(View.VISIBLE);
                    examtitle.setText(exm_name);
                    subjecttitle.setText(sub_name);
                    progressStart();
                    JSON_DATA_UPDATE();
                } else {
                    useralert_search();
                }

            }
        });

        builder.setNegativeButton("Cancel", null);

        final AlertDialog alert = builder.create();
        alert.show();
    }
    /**
     * Offline retry for the year, exam and class load; Continue calls JSON_SEND_PROGRESS_REPORT
     * once connected and otherwise shows this alert again.
     */
    public void useralert() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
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
                        dialog.dismiss();

                        break;
                }
            }
        };
        builder.setPositiveButton("Continue", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int id) {
                if (checkinternet()) {
                    JSON_SEND_PROGRESS_REPORT();

                } else {
                    useralert();
                }

            }
        });

        builder.setNegativeButton("Cancel", null);

        final AlertDialog alert = builder.create();
        alert.show();
    }
    /**
     * Returns true only if the mobile or Wi-Fi network reports CONNECTED; returns false when the
     * fragment is detached, since no ConnectivityManager can be fetched then.
     */
    public boolean checkinternet() {
        boolean networkstate3 = false;
        ConnectivityManager cm = null;
        if (getActivity() != null) {
            cm = (ConnectivityManager) getActivity().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        if (cm != null) {
            if ((cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED) ||
                    (cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED)) {

                networkstate3 = true;
            }
        }
        return networkstate3;
    }
}
