/*
 * Runs a mark-entry screen. One GET fills the academic-year, exam and class spinners, choosing a
 * class fetches its subjects, and the search button loads one row per student into feedlist4, a
 * list the adapter shares. Each spinner's ids and names are '~'-joined strings split into parallel
 * arrays, so a spinner position maps to the id held in s_aid, scid, s_eid or ssid. Tapping a row
 * opens a keypad dialog that checks the mark against the pass and out-of fields, posts it, and on
 * success opens the next student. All requests share one Volley queue tagged TAG.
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
import androidx.fragment.app.FragmentManager;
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
 * Screen state lives in fields because the spinner listeners, the keypad dialog and the Volley
 * callbacks all read and write the same selections, rows and counters.
 */
public class Mark_registers extends Fragment {

    TextView examtitle,subjecttitle;
    LinearLayout relativity1,relativity2;
    Button upload,btn_serch,btn_reset,update;

    EditText edittext1,editText2;
    ArrayList<HashMap<Integer, String>> mylist;
    /**
     * Holds one map per student from the "Marks" reply, keyed by the server field names plus
     * "update". That flag is "0" when loaded and becomes "1" once a post or delete for the row
     * succeeds. Update_mark_Adapter holds this same list object, so puts made here show after
     * notifyDataSetChanged. Rows are addressed by list position, and the dialog, combiArray and
     * the upload methods all use that position.
     */
    ArrayList<HashMap<String, String>> feedlist4;
    Update_mark_Adapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    RecyclerView recyclerView;
    Spinner spinner, spinner111, spinner222, spinner333;
    /**
     * Filled by JSON_SEND_PROGRESS_REPORT as '~'-terminated lists, e.g. ids 4 and 5 give "4~5~",
     * before being split into aidd and aname; the class and exam pairs below work the same way.
     */
    String accademic_id, accademic_time;
    String class_Id, class_name;
    /**
     * Built the same way by JSON_SUBJECT_DATA and split into sid and sname.
     */
    String subject_id, subject_name;

    String exam_id, exam_name;

    /**
     * Base for the marks query. The search handlers reset send_url to this base before appending,
     * so one search's parameters never stack on another's.
     */
    String send_url = Global.url + "Mark/SendMarks?AccademicId=";

    /**
     * Built when the fragment object is created, so it carries whatever Global.Admin_id held at
     * that moment.
     */
    String GET_sendprogress_url = Global.url + "Mark/MarkEntryPageLoad?AdminId=" + Global.Admin_id;
    /**
     * Replaced with the full query, including ClassId and AdminId, each time a class is selected.
     */
    String GET_Subject_url = Global.url + "Mark/GetSubjectByClass?ClassId=";



    /**
     * POST target shared by upload_mark_post and upload_mark_postnew; both send the same eleven
     * JSON keys.
     */
    String Update_api = Global.url + "Mark/MarkAdd";

    /**
     * Text of the pass-mark and out-of-mark fields. It is re-read at each submit or upload and
     * sent unchanged in every POST body, and the retry alert uses outofmark as last stored.
     */
    String outofmark, passmark;


    /**
     * Holds the current academic-year id. aidd and aname are parallel arrays, so aidd[i] is the id
     * for the name shown at spinner position i. The empty default means no year has been chosen,
     * which the search handlers check before adding parameters.
     */
    String s_aid = "";
    String[] aidd;
    String[] aname;

    /**
     * Counts keypad entries that passed Global.isValidinput since the last upload reply, and any
     * post reply carrying RESULT resets it to 0. In insert mode the upload button requires it to
     * reach feedlist4.size().
     */
    int newcount=0;
    /**
     * Current class id, paired by index with cid and cname like the year fields.
     */
    String scid = "";
    String[] cid;
    String[] cname;

    /**
     * Current exam id, paired by index with eid and ename.
     */
    String s_eid = "";
    String[] eid;
    String[] ename;

    /**
     * Current subject id, paired by index with sid and sname.
     */
    String ssid = "";
    String[] sid;
    String[] sname;
    String s_ename;

    HashMap<Integer, String> map = new HashMap<>();

    /**
     * Load mode. It is "insert" when the first loaded row has "N" as its pass or out-of mark, and
     * "update" otherwise. Any post or delete reply carrying RESULT also sets it to "update". It
     * stays empty until a non-empty marks list arrives.
     */
    String strstatus = "";

    /**
     * Serves both as the log tag and as the Volley request tag that onDestroy cancels by.
     */
    String TAG = "Update_mark";

    /**
     * Created on first use by getRequestQueue and discarded in onDestroy.
     */
    public RequestQueue mRequestQueue;
    /**
     * Records row positions in submit order, one for each keypad submit that gets past the field
     * checks, so the same row can appear more than once. The upload button passes each entry's
     * index to upload_mark_post, which looks up the row position stored there, and then replaces
     * this list.
     */
    ArrayList<Integer> combiArray;
    /**
     * Holds the keypad text at the last submit attempt; the delete handler passes it on to
     * Fun_Delete_Get.
     */
    String details = "";


    /**
     * Names of the chosen subject and exam, copied by the spinner listeners and shown as titles
     * once a search starts.
     */
    String sub_name = "";
    String exm_name = "";


    public Mark_registers() {
        // Required empty public constructor
    }


    /**
     * Builds the selection panel and the list panel, wires the four spinners and the buttons, and
     * starts the year/exam/class fetch. The student list fills only after a search.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment


        View v = inflater.inflate(R.layout.activity_mark_registers, container, false);

        ((Dashboard)getActivity()).setActionBarTitle("Mark Register(IX-XII)");
        // Marks the shared screen state as the dashboard while the selection panel shows; starting
        // a search switches it to "mark".
        Global.screenstate = "dashboard";
        // A fresh list each time the view is built, so entries from an earlier view don't carry
        // into uploads.
        combiArray = new ArrayList<>();
        relativity1 = (LinearLayout) v.findViewById(R.id.rela1);
        relativity2 = (LinearLayout) v.findViewById(R.id.relateupd2);
        upload = (Button) v.findViewById(R.id.upload_mark);
        examtitle = (TextView) v.findViewById(R.id.examtitle);
        subjecttitle = (TextView) v.findViewById(R.id.subjecttitle);


        edittext1 = (EditText) v.findViewById(R.id.editpass);
        editText2 = (EditText) v.findViewById(R.id.outofmark);

        mylist = new ArrayList<>();
        spinner111 = (Spinner) v.findViewById(R.id.academic);
        spinner222 = (Spinner) v.findViewById(R.id.selectclass);
        spinner = (Spinner) v.findViewById(R.id.exam_month);

        spinner333 = (Spinner) v.findViewById(R.id.select_subject);

        btn_serch = (Button) v.findViewById(R.id.mg_msheet);


        // Search builds the marks URL from the four selections, swaps to the list panel and loads
        // the rows.
        btn_serch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                if (checkinternet())
                {

                    Global.screenstate = "mark";
                    // The URL is reset to the base first. If any of the four ids is still empty,
                    // no parameters are added and the request goes out with the bare base.
                    // Example: s_aid "4", scid "7", s_eid "2" and ssid "11" give
                    // ...SendMarks?AccademicId=4&ClassId=7&ExamId=2&SubjectId=11.
                    send_url = Global.url + "Mark/SendMarks?AccademicId=";
                    if (!s_aid.equals(""))
                    {

                        if (!scid.equals("")) {

                            if (!s_eid.equals(""))
                            {
                                if (!ssid.equals(""))
                                {
                                    send_url = send_url + s_aid + "&ClassId=" + scid + "&ExamId=" + s_eid + "&SubjectId=" + ssid;

                                }
                            }
                        }
                    }


                    // Hides the selection panel and shows the list panel, titled with the chosen
                    // exam and subject names.
                    relativity1.setVisibility(View.GONE);


                    relativity2.setVisibility(View.VISIBLE);
                    examtitle.setText(exm_name);
                    subjecttitle.setText(sub_name);
                    // The overlay started here is removed by the reply or error callback of
                    // JSON_DATA_UPDATE.
                    progressStart();
                    JSON_DATA_UPDATE();

                } else {
                    // When offline, the alert's Continue button repeats this same search once a
                    // connection is back.
                    useralert_search();
                }

            }
        });

        btn_reset = (Button) v.findViewById(R.id.mg_cancel);
        btn_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Reset starts a new Dashboard activity rather than clearing the spinners or the
                // list.
                Intent intent = new Intent(getActivity(), Dashboard.class);
                getActivity().startActivity(intent);


            }
        });

        // Spinners start with empty adapters, so no selection callback fires, and the still-null
        // id arrays are not indexed until JSON_SEND_PROGRESS_REPORT replaces these adapters.
        // Inside onCreateView this local named adapter hides the field of the same name.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {


            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {


                // eid and ename come from one loop over the same "Exams" array, so one position
                // indexes both.
                s_eid = eid[position];
                exm_name = ename[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }

        });


        ArrayAdapter<String> adapter111 = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item);
        adapter111.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner111.setAdapter(adapter111);
        spinner111.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {


            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Only the id is kept for years; no year name is stored for display.
                s_aid = aidd[position];


            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }

        });

        ArrayAdapter<String> adapter222 = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item);
        adapter222.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner222.setAdapter(adapter222);
        spinner222.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {


            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Android selects the first item once the adapter is filled, so the subjects for
                // the first class load without a tap. Until the subject reply arrives, ssid and
                // sub_name still hold the previous class's subject.
                scid = cid[position];
                if (checkinternet()) {

                    progressStart();
                    // AdminId is appended on top of ClassId for the subject query.
                    GET_Subject_url = Global.url + "Mark/GetSubjectByClass?ClassId=" + scid + "&AdminId=" + Global.Admin_id;
                    JSON_SUBJECT_DATA();

                } else {
                    // When offline, the alert's Continue re-runs the year/exam/class fetch, not
                    // the subject fetch.
                    useralert();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        ArrayAdapter<String> adapter333 = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item);
        adapter333.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner333.setAdapter(adapter333);
        spinner333.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // ssid and sub_name are taken from arrays split out of one Subjects reply, so they
                // stay paired.
                ssid = sid[position];
                sub_name = sname[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });


        feedlist4 = new ArrayList<>();
        recyclerView = (RecyclerView) v.findViewById(R.id.rcycler_update);
        layoutManager = new LinearLayoutManager(getActivity());
        // A fixed size lets RecyclerView skip re-measuring itself when rows change.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setEnabled(false);
        // This is the first network call of the screen, and its reply fills the year, exam and
        // class spinners.
        if(checkinternet())
        {
            JSON_SEND_PROGRESS_REPORT();

        }
        else{
            useralert();
        }

        // A tap on any row opens the keypad dialog for that student.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                move2next(position);
            }

        }));

        upload.setVisibility(View.GONE);
        // Bulk upload checks the two fields and the row list, then posts rows through
        // upload_mark_post, choosing which ones by strstatus.
        upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                passmark = "";
                outofmark = "";
                passmark = edittext1.getText().toString();
                outofmark = editText2.getText().toString();

                // Each failed check (empty pass mark, empty out-of mark or no rows) shows the same
                // alert.
                if(!passmark.equals(""))
                {
                    if(!outofmark.equals(""))
                    {
                        if(feedlist4.size()>=1)
                        {
                            if(passmark.length()<=0 && passmark.length()>100 && outofmark.length()<=0 && outofmark.length()>100)
                            {

                                Toast.makeText(getActivity(), "Invalide entry", Toast.LENGTH_SHORT).show();
                            }
                            else {
                                // Insert mode posts only once newcount reaches the row count. With
                                // 30 rows, 30 counted keypad entries are needed, and a repeated
                                // entry for one row counts again.
                                if (strstatus.equals("insert")) {

                                    Log.i(TAG, "Size-" + mylist.size() + "Size1-" + feedlist4.size());

                                    if (newcount >= feedlist4.size()) {
                                        // The loop index i goes to upload_mark_post, which reads
                                        // combiArray.get(i) to find the row.
                                        for (int i = 0; i < feedlist4.size(); i++) {
                                            upload_mark_post(i);
                                        }
                                        // The posts above have already built their bodies, so
                                        // clearing here affects only later submits.
                                        combiArray = new ArrayList<>();
                                    } else {
                                        Toast.makeText(getActivity(), "Please Fill all the Students Marks.", Toast.LENGTH_LONG).show();
                                    }
                                } else {
                                    // Update mode posts one request per entry in combiArray,
                                    // repeated rows included.
                                    for (int i = 0; i < combiArray.size(); i++) {
                                        Log.i(TAG, "Size No-" + combiArray.size());
                                        upload_mark_post(i);

                                    }
                                    combiArray = new ArrayList<>();
                                }
                            }



                        }else {
                            AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                            alert.setMessage("Plz fill all the fields!!").setCancelable(true)
                                    .setPositiveButton("cancel",
                                            new DialogInterface.OnClickListener() {

                                                public void onClick(DialogInterface dialog, int id) {

                                                }
                                            });
                            AlertDialog title = alert.create();
                            title.setTitle("");
                            title.show();
                        }

                    }else{
                        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                        alert.setMessage("Plz fill all the fields!!").setCancelable(true)
                                .setPositiveButton("cancel",
                                        new DialogInterface.OnClickListener() {

                                            public void onClick(DialogInterface dialog, int id) {

                                            }
                                        });
                        AlertDialog title = alert.create();
                        title.setTitle("");
                        title.show();
                    }
                }else{
                    AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                    alert.setMessage("Plz fill all the fields!!").setCancelable(true)
                            .setPositiveButton("cancel",
                                    new DialogInterface.OnClickListener() {

                                        public void onClick(DialogInterface dialog, int id) {

                                        }
                                    });
                    AlertDialog title = alert.create();
                    title.setTitle("");
                    title.show();
                }

            }
        });

        return v;
    }

    /**
     * Holds the keypad dialog currently open. move2next overwrites it, and alert callbacks reach
     * it as Mark_registers.this.dialog because their own parameter is also named dialog.
     */
    Dialog dialog;
    /**
     * The mark text view of the latest dialog built; useralert_updatemark reads it as well.
     */
    TextView edittext;
    /**
     * Opens a full-screen keypad dialog for row p. Its navigation, submit and delete handlers
     * dismiss it and, when moving on, call move2next again with a neighbouring position, so each
     * student gets a new dialog that replaces the dialog and edittext fields.
     */
    private void move2next(final int p) {

        dialog = new Dialog(getActivity());

        dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setTitle("Enter Mark");
        dialog.setContentView(R.layout.test_markedit);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // The window attributes are copied first and then widened to fill the screen, so the
        // animation style set above is kept.
        params.copyFrom(dialog.getWindow().getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(params);


        feedlist4.get(p).get("update").equals("0");
        edittext = (TextView) dialog.findViewById(R.id.edit);
        TextView name = (TextView) dialog.findViewById(R.id.nameinput);
        TextView roll = (TextView) dialog.findViewById(R.id.rollinput);
        ImageView but = (ImageView) dialog.findViewById(R.id.skipbut);
        ImageView backbut = (ImageView) dialog.findViewById(R.id.backbut);
        ImageView im_delete = (ImageView) dialog.findViewById(R.id.im_delete);
        name.setText(feedlist4.get(p).get("STUDENT_FNAME"));
        roll.setText("Roll.No : " + feedlist4.get(p).get("STUDENT_ROLL_NUMBER"));
        // "N" marks a row with no stored mark, so the keypad opens blank; a deleted mark is "" and
        // also shows blank.
        if (!feedlist4.get(p).get("TOTAL_MARK").equals("N")) {
            edittext.setText(feedlist4.get(p).get("TOTAL_MARK"));
        }



        // The edit_mark button and the ok image button below run the same checks and the same post
        // path.
        final Button yesbut = (Button) dialog.findViewById(R.id.edit_mark);

        yesbut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                passmark = edittext1.getText().toString();
                outofmark = editText2.getText().toString();

                if(!passmark.equals(""))
                {
                    if(!outofmark.equals(""))
                    {
                        if(feedlist4.size()>=1)
                        {
                            // If either field fails Global.isValidinputpoint1, the handler does
                            // nothing and shows no message.
                            if(Global.isValidinputpoint1(passmark))
                            {

                                if(Global.isValidinputpoint1(outofmark))
                                {
                                    // The pass mark may equal but not exceed the out-of mark: 35
                                    // of 100 passes, while 60 of 50 shows the toast.
                                    if(Integer.parseInt(passmark)<=Integer.parseInt(outofmark))
                                    {
                                        // When offline, useralert_updatemark lets the user retry
                                        // this same row.
                                        if(checkinternet())
                                        {


                                            details = edittext.getText().toString();


                                            // An empty keypad closes the dialog without posting
                                            // and without moving on.
                                            if(details.equals(""))
                                            {
                                                dialog.dismiss();
                                            }else{
                                                if(Global.isValidinput(details))
                                                {
                                                    // newcount rises before the out-of-mark check, so an
                                                    // entry rejected below still counts toward the
                                                    // insert-mode total.
                                                    newcount++;
                                                    // ABS and NIL are posted as typed with no range
                                                    // check. The comparison ignores case, though the
                                                    // keypad writes only upper case.
                                                    if(details.equalsIgnoreCase("ABS")||details.equalsIgnoreCase("NIL"))
                                                    {
                                                        upload_mark_postnew(p,details,0);

                                                        dialog.dismiss();


                                                    }else{
                                                        // Numeric marks are capped by the out-of mark: 78 of
                                                        // 100 posts, while 120 of 100 keeps the dialog open
                                                        // with a toast.
                                                        if(Integer.parseInt(details)<=Integer.parseInt(outofmark))
                                                        {
                                                            upload_mark_postnew(p,details,0);

                                                            dialog.dismiss();
                                                        }else{
                                                            Toast.makeText(getActivity(), "You given above out of mark", Toast.LENGTH_SHORT).show();
                                                        }

                                                    }


                                                }else{
                                                    edittext.setError("Invalid Input");
                                                }
                                            }
                                            // The row is recorded on every pass through this
                                            // branch, including empty, invalid and over-limit
                                            // entries.
                                            combiArray.add(p);

                                        }else{
                                            useralert_updatemark(p);
                                        }

                                    }else{
                                        Toast.makeText(getActivity(), "Enter correct pass mark and out off mark", Toast.LENGTH_SHORT).show();
                                    }
                                }

                            }

                        }else {
                            AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                            alert.setMessage("Check Passmark and Out of mark fields !!").setCancelable(true)
                                    .setPositiveButton("cancel",
                                            new DialogInterface.OnClickListener() {

                                                public void onClick(DialogInterface dialog, int id) {

                                                }
                                            });
                            AlertDialog title = alert.create();
                            title.setTitle("");
                            title.show();
                        }

                    }else{
                        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                        alert.setMessage("Check Passmark and Out of mark fields !!").setCancelable(true)
                                .setPositiveButton("cancel",
                                        new DialogInterface.OnClickListener() {

                                            public void onClick(DialogInterface dialog, int id) {

                                            }
                                        });
                        AlertDialog title = alert.create();
                        title.setTitle("");
                        title.show();
                    }
                }else{
                    AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                    alert.setMessage("Check Passmark and Out of mark fields !!").setCancelable(true)
                            .setPositiveButton("cancel",
                                    new DialogInterface.OnClickListener() {

                                        public void onClick(DialogInterface dialog, int id) {

                                        }
                                    });
                    AlertDialog title = alert.create();
                    title.setTitle("");
                    title.show();
                }



            }
        });

        ImageView closee = (ImageView) dialog.findViewById(R.id.close);
        closee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Back only closes the dialog at the first row. Otherwise it closes the dialog and opens
        // the previous student, and dismissing first matters because move2next replaces the dialog
        // field.
        backbut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (p <= 0) {
                    dialog.dismiss();
                    Toast.makeText(getActivity(), "No previous Student", Toast.LENGTH_SHORT).show();
                    Log.i(TAG, "size " + feedlist4.size() + " pos " + p);
                } else {

                    dialog.dismiss();
                    move2next(p - 1);
                    Toast.makeText(getActivity(), "Previous Student", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // When p + 1 equals the row count the student is the last one (e.g. p 24 of 25 rows).
        // Skipping leaves the current row unposted.
        but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if ((p + 1) == feedlist4.size()) {
                    dialog.dismiss();
                    Toast.makeText(getActivity(), "No more Student", Toast.LENGTH_SHORT).show();
                    Log.i(TAG, "size " + feedlist4.size() + " pos " + p);
                } else {
                    dialog.dismiss();
                    move2next(p + 1);
                    Toast.makeText(getActivity(), "Student Skipped", Toast.LENGTH_SHORT).show();
                }
            }
        });


        // Digit keys append, except that a digit replaces ABS or NIL: "ABS" then 1 gives "1", and
        // "4" then 1 gives "41". The keys b2 through b0 below follow the same rule, and length and
        // range are checked only on submit.
        Button b1 = (Button) dialog.findViewById(R.id.one);
        b1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String s1 = edittext.getText().toString();
                if (s1.equals("ABS")||s1.equals("NIL")) {
                    edittext.setText("1");
                } else {
                    s1 = s1 + "1";
                    edittext.setText(s1);
                }
            }
        });

        Button b2 = (Button) dialog.findViewById(R.id.two);
        b2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String s1 = edittext.getText().toString();
                if (s1.equals("ABS")||s1.equals("NIL")) {
                    edittext.setText("2");
                } else {
                    s1 = s1 + "2";
                    edittext.setText(s1);
                }
            }
        });

        Button b3 = (Button) dialog.findViewById(R.id.three);
        b3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String s1 = edittext.getText().toString();
                if (s1.equals("ABS")||s1.equals("NIL")) {
                    edittext.setText("3");
                } else {
                    s1 = s1 + "3";
                    edittext.setText(s1);
                }
            }
        });

        Button b4 = (Button) dialog.findViewById(R.id.four);
        b4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String s1 = edittext.getText().toString();
                if (s1.equals("ABS")||s1.equals("NIL")) {
                    edittext.setText("4");
                } else {
                    s1 = s1 + "4";
                    edittext.setText(s1);
                }
            }
        });

        Button b5 = (Button) dialog.findViewById(R.id.five);
        b5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String s1 = edittext.getText().toString();
                if (s1.equals("ABS")||s1.equals("NIL")) {
                    edittext.setText("5");
                } else {
                    s1 = s1 + "5";
                    edittext.setText(s1);
                }
            }
        });

        Button b6 = (Button) dialog.findViewById(R.id.six);
        b6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String s1 = edittext.getText().toString();
                if (s1.equals("ABS")||s1.equals("NIL")) {
                    edittext.setText("6");
                } else {
                    s1 = s1 + "6";
                    edittext.setText(s1);
                }
            }
        });

        Button b7 = (Button) dialog.findViewById(R.id.seven);
        b7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String s1 = edittext.getText().toString();
                if (s1.equals("ABS")||s1.equals("NIL")) {
                    edittext.setText("7");
                } else {
                    s1 = s1 + "7";
                    edittext.setText(s1);
                }
            }
        });

        Button b8 = (Button) dialog.findViewById(R.id.eight);
        b8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String s1 = edittext.getText().toString();
                if (s1.equals("ABS")||s1.equals("NIL")) {
                    edittext.setText("8");
                } else {
                    s1 = s1 + "8";
                    edittext.setText(s1);
                }
            }
        });

        Button b9 = (Button) dialog.findViewById(R.id.nine);
        b9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String s1 = edittext.getText().toString();
                if (s1.equals("ABS")||s1.equals("NIL")) {
                    edittext.setText("9");
                } else {
                    s1 = s1 + "9";
                    edittext.setText(s1);
                }
            }
        });

        // Zero appends like any other digit, so leading zeros stay in the text. If
        // Global.isValidinput accepts "05", the range check's Integer.parseInt reads it as 5 while
        // the posted text stays "05".
        Button b0 = (Button) dialog.findViewById(R.id.zero);
        b0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String s1 = edittext.getText().toString();
                if (s1.equals("ABS")||s1.equals("NIL")) {
                    edittext.setText("0");
                } else {
                    s1 = s1 + "0";
                    edittext.setText(s1);
                }
            }
        });

        // ABS and NIL replace the whole text instead of appending.
        final Button abs = (Button) dialog.findViewById(R.id.abs);
        abs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edittext.setText("ABS");
            }
        });

        Button nil = (Button) dialog.findViewById(R.id.nil);
        nil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edittext.setText("NIL");
            }
        });

        // Backspace drops one digit, clears ABS or NIL in one press, and does nothing on empty
        // text.
        ImageButton back = (ImageButton) dialog.findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String s1 = edittext.getText().toString();
                if (s1.length() > 0) {
                    if (!s1.equals("ABS") && !s1.equals("NIL")) {
                        String s2 = s1.substring(0, s1.length() - 1);
                        edittext.setText(s2);
                    }else{
                        edittext.setText("");
                    }
                }
            }
        });



        // This image button submits with checks and a post path identical to the edit_mark button.
        ImageButton ok = (ImageButton) dialog.findViewById(R.id.ok_but);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                passmark = "";
                outofmark = "";
                passmark = edittext1.getText().toString();
                outofmark = editText2.getText().toString();

                if(!passmark.equals(""))
                {
                    if(!outofmark.equals(""))
                    {
                        if(feedlist4.size()>=1)
                        {
                            if(Global.isValidinputpoint1(passmark))
                            {

                                if(Global.isValidinputpoint1(outofmark))
                                {
                                    if(Integer.parseInt(passmark)<=Integer.parseInt(outofmark))
                                    {
                                        if(checkinternet())
                                        {


                                            details = edittext.getText().toString();


                                            if(details.equals(""))
                                            {
                                                dialog.dismiss();
                                            }else{
                                                if(Global.isValidinput(details))
                                                {
                                                    newcount++;
                                                    if(details.equalsIgnoreCase("ABS")||details.equalsIgnoreCase("NIL"))
                                                    {
                                                        upload_mark_postnew(p,details,0);

                                                        dialog.dismiss();


                                                    }else{
                                                        if(Integer.parseInt(details)<=Integer.parseInt(outofmark))
                                                        {
                                                            upload_mark_postnew(p,details,0);

                                                            dialog.dismiss();
                                                        }else{
                                                            Toast.makeText(getActivity(), "You given above out of mark", Toast.LENGTH_SHORT).show();
                                                        }

                                                    }


                                                }else{
                                                    edittext.setError("Invalid Input");
                                                }
                                            }
                                            combiArray.add(p);

                                        }else{
                                            useralert_updatemark(p);
                                        }

                                    }else{
                                        Toast.makeText(getActivity(), "Enter correct pass mark and out off mark", Toast.LENGTH_SHORT).show();
                                    }
                                }

                            }

                        }else {
                            AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                            alert.setMessage("Check Passmark and Out of mark fields !!").setCancelable(true)
                                    .setPositiveButton("cancel",
                                            new DialogInterface.OnClickListener() {

                                                public void onClick(DialogInterface dialog, int id) {

                                                }
                                            });
                            AlertDialog title = alert.create();
                            title.setTitle("");
                            title.show();
                        }

                    }else{
                        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                        alert.setMessage("Check Passmark and Out of mark fields !!").setCancelable(true)
                                .setPositiveButton("cancel",
                                        new DialogInterface.OnClickListener() {

                                            public void onClick(DialogInterface dialog, int id) {

                                            }
                                        });
                        AlertDialog title = alert.create();
                        title.setTitle("");
                        title.show();
                    }
                }else{
                    AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                    alert.setMessage("Check Passmark and Out of mark fields !!").setCancelable(true)
                            .setPositiveButton("cancel",
                                    new DialogInterface.OnClickListener() {

                                        public void onClick(DialogInterface dialog, int id) {

                                        }
                                    });
                    AlertDialog title = alert.create();
                    title.setTitle("");
                    title.show();
                }


            }
        });


        // Delete builds its URL from the four current selections plus this row's roll number and
        // student id, then asks for confirmation.
        im_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "STUDENT_FNAME " + feedlist4.get(p).get("STUDENT_FNAME"));

                Log.i(TAG, "details " + details);
                Log.i(TAG, "URL " + Global.url + "Mark/DeleteMarkById?AccademicId=" + s_aid + "&ClassId=" + scid + "&ExamId=" + s_eid + "&SubjectId=" + ssid + "&RollNo=" + feedlist4.get(p).get("STUDENT_ROLL_NUMBER") + "&StudentId=" + feedlist4.get(p).get("STUDENT_ID") + "&AdminId=" + Global.Admin_id);
                final String delete = Global.url + "Mark/DeleteMarkById?AccademicId=" + s_aid + "&ClassId=" + scid + "&ExamId=" + s_eid + "&SubjectId=" + ssid + "&RollNo=" + feedlist4.get(p).get("STUDENT_ROLL_NUMBER") + "&StudentId=" + feedlist4.get(p).get("STUDENT_ID") + "&AdminId=" + Global.Admin_id;

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage("Are you want to delete ?")
                        .setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {


                                // j of 0 makes a successful delete open the next student, just as
                                // a successful post does.
                                Fun_Delete_Get(p, delete, details,0);

                                // The keypad closes right away, and the result shows later as a
                                // toast.
                                Mark_registers.this.dialog.dismiss();
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // No closes only the confirmation; the keypad stays open.
                                dialog.cancel();

                            }
                        });
                AlertDialog alert = builder.create();
                alert.setTitle("Delete ?");
                alert.show();

            }
        });

        dialog.show();

    }
    /**
     * Posts the mark already stored in feedlist4 for the row found at combiArray[from], together
     * with the current pass and out-of marks. Unlike upload_mark_postnew it starts no overlay,
     * leaves the row untouched on reply and opens no further dialog.
     */
    private void upload_mark_post(final int from) {


        int p = combiArray.get(from);


        // Uses the same eleven keys as upload_mark_postnew; MARK_GRADE is sent empty and MARKED_BY
        // carries Global.Admin_id.
        Map<String, String> params = new HashMap<>();
        params.put("ACCADEMIC_ID", s_aid);
        params.put("CLASS_ID", scid);
        params.put("EXAM_ID", s_eid);
        params.put("SUBJECT_ID", ssid);
        params.put("STUDENT_ROLL_NUMBER", feedlist4.get(p).get("STUDENT_ROLL_NUMBER"));
        params.put("PASS_MARK", passmark);
        params.put("OUTOFF_MARK", outofmark);
        // TOTAL_MARK comes from the row, which a dialog post has already updated locally whether
        // that post succeeded or failed.
        params.put("TOTAL_MARK", feedlist4.get(p).get("TOTAL_MARK"));
        params.put("MARKED_BY", Global.Admin_id);
        params.put("MARK_GRADE", "");
        params.put("STUDENT_ID", feedlist4.get(p).get("STUDENT_ID"));

        JSONObject js = new JSONObject(params);
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST,
                Update_api, js,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        try {

                            // Any reply carrying RESULT, success or not, switches to update mode
                            // and resets newcount. In a bulk loop this happens on whichever reply
                            // arrives first.
                            String resp = response.getString("RESULT");
                            strstatus = "update";
                            newcount = 0;
                            progressStop();

                            if (resp.equals("SUCCESS")) {

                                Toast.makeText(getActivity(), "Marks send successfully", Toast.LENGTH_SHORT).show();


                            } else {
                                Toast.makeText(getActivity(), "Mark send failed", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            // getString throws when RESULT is missing, which lands here.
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


                HashMap<String, String> headers = new HashMap<>();
                // The header declares the body as UTF-8 JSON.
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }


        };



        addtoRequestQueue(jsObjRequest);


    }


    /**
     * Posts one mark entered in the dialog for row 'from'. When j is 0, a successful reply opens
     * the next student's dialog, which keeps the entry flow moving row by row. Passing any other
     * value stops after one row.
     */
    private void upload_mark_postnew(final int from , final String details,final int j) {

        Log.i(TAG,"passmark "+passmark);
        Log.i(TAG,"outofmark "+outofmark);

        // Every path out of the callbacks below calls progressStop, which removes this overlay.
        progressStart();

        Map<String, String> params = new HashMap<>();
        params.put("ACCADEMIC_ID", s_aid);
        params.put("CLASS_ID", scid);
        params.put("EXAM_ID", s_eid);
        params.put("SUBJECT_ID", ssid);
        params.put("STUDENT_ROLL_NUMBER", feedlist4.get(from).get("STUDENT_ROLL_NUMBER"));
        params.put("PASS_MARK", passmark);
        params.put("OUTOFF_MARK", outofmark);
        // TOTAL_MARK is the raw keypad text: digits, ABS or NIL.
        params.put("TOTAL_MARK", details);
        params.put("MARKED_BY", Global.Admin_id);
        params.put("MARK_GRADE", "");
        params.put("STUDENT_ID", feedlist4.get(from).get("STUDENT_ID"));

        JSONObject js = new JSONObject(params);
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST,
                Update_api, js,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        try {

                            String resp = response.getString("RESULT");
                            // A reply carrying RESULT resets newcount and switches to update mode
                            // before its value is checked.
                            newcount = 0;
                            strstatus = "update";
                            progressStop();
                            if (resp.equals("SUCCESS")) {

                                // Success writes the mark into the shared row and flags it "1",
                                // which makes onBindViewHolder show the green marker.
                                feedlist4.get(from).put("TOTAL_MARK",details);
                                feedlist4.get(from).put("update", "1");
                                adapter.notifyDataSetChanged();
                                Toast.makeText(getActivity(), "Marks send successfully", Toast.LENGTH_SHORT).show();

                                // With 25 rows, a success on row 24 opens nothing further.
                                if (j == 0) {
                                    if (feedlist4.size() != from + 1)
                                        move2next(from + 1);
                                }



                            } else {
                                // A failed save still stores the mark locally but leaves "update"
                                // unchanged. No green marker appears, and a later bulk upload
                                // would send this value.
                                feedlist4.get(from).put("TOTAL_MARK",details);

                                adapter.notifyDataSetChanged();
                                Toast.makeText(getActivity(), "Mark send failed", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            Log.i(TAG, "" + e.toString());
                            progressStop();
                            Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();

                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i(TAG, "" + error.toString());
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



        addtoRequestQueue(jsObjRequest);

    }

    /**
     * Deletes one row's mark with a GET to delete_url. On success it clears the row and, when j is
     * 0, opens the next student. Success is the RESULT value "DELETED", not "SUCCESS".
     */
    private void Fun_Delete_Get(final int pos, String delete_url, String details,final int j) {

        Log.i(TAG, "delete " + delete_url);
        Log.i(TAG, "position " + pos);
        // Every callback path below removes this overlay.
        progressStart();
        CustomRequest customRequest = new CustomRequest(Request.Method.GET, delete_url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {

                            String resp = response.getString("RESULT");
                            strstatus = "update";
                            progressStop();
                            Log.i(TAG, "resp " + resp);
                            // A delete clears TOTAL_MARK to "" rather than "N" and still flags the
                            // row "1", so the adapter shows an empty mark with the green marker.
                            if (resp.equals("DELETED")) {

                                feedlist4.get(pos).put("TOTAL_MARK", "");
                                feedlist4.get(pos).put("update", "1");
                                adapter.notifyDataSetChanged();
                                Toast.makeText(getActivity(), "Mark successfully deleted", Toast.LENGTH_SHORT).show();
                                if (j == 0) {
                                    if (feedlist4.size() != pos + 1)
                                        move2next(pos + 1);
                                }

                            } else {
                                Toast.makeText(getActivity(), "Mark Deletion failed", Toast.LENGTH_SHORT).show();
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

        // Adding request to volley request queue
        addtoRequestQueue(customRequest);
    }

    /**
     * Loads the student rows for the current send_url and installs the list adapter. Each row is
     * appended to feedlist4 with update "0". getString throws on any missing key, so one
     * incomplete entry aborts the whole load with a toast, leaving the rows parsed so far in
     * feedlist4 and no adapter set.
     */
    private void JSON_DATA_UPDATE() {
        CustomRequest customRequest = new CustomRequest(Request.Method.GET, send_url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONArray jsonArray = response.getJSONArray("Marks");

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonobject = jsonArray.getJSONObject(i);
                                HashMap<String, String> items = new HashMap<>();
                                items.put("STUDENT_FNAME", jsonobject.getString("STUDENT_FNAME"));
                                items.put("CLASS_ID", jsonobject.getString("CLASS_ID"));
                                items.put("CLASS_NAME", jsonobject.getString("CLASS_NAME"));
                                items.put("STUDENT_ID", jsonobject.getString("STUDENT_ID"));

                                items.put("STUDENT_ROLL_NUMBER", jsonobject.getString("STUDENT_ROLL_NUMBER"));


                                items.put("OUTOFF_MARK", jsonobject.getString("OUTOFF_MARK"));
                                items.put("PASS_MARK", jsonobject.getString("PASS_MARK"));
                                items.put("TOTAL_MARK", jsonobject.getString("TOTAL_MARK"));
                                items.put("MARK_GRADE", jsonobject.getString("MARK_GRADE"));
                                items.put("update", "0");
                                feedlist4.add(items);
                            }
                            // The mode is judged from the first row only. A first row with
                            // PASS_MARK "35" and OUTOFF_MARK "100" gives update mode with the two
                            // fields prefilled. "N" in either gives insert mode with the fields
                            // left as typed. An empty array leaves strstatus unchanged.
                            if (jsonArray.length()>0)
                            {
                                if(feedlist4.get(0).get("PASS_MARK").equals("N")||feedlist4.get(0).get("OUTOFF_MARK").equals("N"))
                                {
                                    strstatus="insert";
                                }
                                else{
                                    strstatus="update";
                                    edittext1.setText(feedlist4.get(0).get("PASS_MARK"));
                                    editText2.setText(feedlist4.get(0).get("OUTOFF_MARK"));
                                }
                            }

                            progressStop();
                            // A new adapter is built on each load, but it wraps the same feedlist4
                            // object.
                            adapter = new Update_mark_Adapter(feedlist4, getActivity());
                            ScaleInAnimationAdapter alphaAdapter = new ScaleInAnimationAdapter(adapter);
                            // setFirstOnly(false) replays the scale-in on every bind, not only the
                            // first, over 1000 ms with an overshoot tension of 0.1.
                            alphaAdapter.setFirstOnly(false);
                            alphaAdapter.setDuration(1000);
                            alphaAdapter.setInterpolator(new OvershootInterpolator(.1f));
                            recyclerView.setAdapter(alphaAdapter);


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
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }

        };

        // Adding request to volley request queue
        addtoRequestQueue(customRequest);
    }

    /**
     * Fetches years, exams and classes in one reply and turns each array into parallel id and name
     * arrays for its spinner.
     */
    private void JSON_SEND_PROGRESS_REPORT() {
        CustomRequest customRequest = new CustomRequest(Request.Method.GET, GET_sendprogress_url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        // Cleared first so a retry from useralert rebuilds the lists instead of
                        // appending to the last reply.
                        accademic_id = "";
                        accademic_time = "";
                        class_Id = "";
                        class_name = "";
                        exam_name = "";
                        exam_id = "";

                        try {
                            JSONArray jsonArray = response.getJSONArray("Years");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonobject = jsonArray.getJSONObject(i);
                                accademic_id = accademic_id + jsonobject.getString("ACCADEMIC_ID") + "~";
                                accademic_time = accademic_time + jsonobject.getString("ACCADEMIC_TIME") + "~";
                            }
                            try {
                                // split drops trailing empty strings, so "4~5~" gives two ids. An
                                // empty Years array leaves "", which splits into one blank entry,
                                // so the spinner shows a blank item that sets s_aid to "". A name
                                // containing ~ would split into extra entries and misalign ids and
                                // names.
                                aidd = accademic_id.split("~");
                                aname = accademic_time.split("~");
                                // A reply that arrives after the fragment is detached still
                                // updates the arrays but skips the adapter, which needs a context.
                                if(getActivity()!=null)
                                {
                                    ArrayAdapter<String> adapter211 = new ArrayAdapter<String>(getActivity(),
                                            android.R.layout.simple_spinner_dropdown_item, aname);
                                    spinner111.setAdapter(adapter211);
                                }

                            } catch (Exception e) {
                                Log.i(TAG, "Exception " + e);
                            }

                            // A missing Years array throws before this point and skips exams and
                            // classes as well; the outer catch shows a single toast.
                            JSONArray jsonArray1 = response.getJSONArray("Exams");
                            for (int i = 0; i < jsonArray1.length(); i++) {
                                JSONObject jsonobject = jsonArray1.getJSONObject(i);
                                exam_id = exam_id + jsonobject.getString("EXAM_ID") + "~";
                                exam_name = exam_name + jsonobject.getString("EXAM_NAME") + "~";
                            }

                            try {
                                eid = exam_id.split("~");
                                ename = exam_name.split("~");
                                if(getActivity()!=null)
                                {
                                    ArrayAdapter<String> adapter22 = new ArrayAdapter<String>(getActivity(),
                                            android.R.layout.simple_spinner_dropdown_item, ename);
                                    spinner.setAdapter(adapter22);
                                }
                            } catch (Exception e) {
                                Log.i(TAG, "Exception " + e);
                            }

                            JSONArray jsonArray2 = response.getJSONArray("Class");
                            for (int i = 0; i < jsonArray2.length(); i++) {
                                JSONObject jsonobject = jsonArray2.getJSONObject(i);
                                class_Id = class_Id + jsonobject.getString("CLASS_ID") + "~";
                                class_name = class_name + jsonobject.getString("CLASS_NAME") + "~";
                            }
                            try {
                                // An empty Class array yields one blank class, whose selection
                                // fetches subjects with an empty ClassId.
                                cid = class_Id.split("~");
                                cname = class_name.split("~");
                                if(getActivity()!=null)
                                {
                                    ArrayAdapter<String> adapter11 = new ArrayAdapter<String>(getActivity(),
                                            android.R.layout.simple_spinner_dropdown_item, cname);
                                    // Installing this adapter triggers a class selection, which
                                    // starts the subject fetch.
                                    spinner222.setAdapter(adapter11);
                                }

                            } catch (Exception e) {
                                Log.i(TAG, "Exception " + e);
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
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }

        };
        addtoRequestQueue(customRequest);
    }

    /**
     * Fetches the subjects for GET_Subject_url and fills the subject spinner with the same '~'
     * join and split as the other lists, so an empty array gives the same single blank entry.
     */
    private void JSON_SUBJECT_DATA()
    {
        CustomRequest customRequest = new CustomRequest(Request.Method.GET, GET_Subject_url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        subject_id = "";
                        subject_name = "";

                        // Removed before parsing, to pair with the progressStart made when the
                        // class was chosen. The error path removes it too.
                        progressStop();
                        try {

                            // A missing Subjects array shows a toast; the overlay has already been
                            // removed above.
                            JSONArray jsonArray = response.getJSONArray("Subjects");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonobject = jsonArray.getJSONObject(i);
                                subject_id = subject_id + jsonobject.getString("SUBJECT_ID") + "~";
                                subject_name = subject_name + jsonobject.getString("SUBJECT_NAME") + "~";
                            }
                            try {
                                sid = subject_id.split("~");
                                sname = subject_name.split("~");
                                if(getActivity()!=null)
                                {
                                    ArrayAdapter<String> adapter333 = new ArrayAdapter<String>(getActivity(),
                                            android.R.layout.simple_spinner_dropdown_item, sname);
                                    // Replacing the adapter selects the first subject, which sets
                                    // ssid and sub_name.
                                    spinner333.setAdapter(adapter333);
                                }

                            } catch (Exception e) {
                                Log.i(TAG, "Exception " + e);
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
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }

        };

        addtoRequestQueue(customRequest);
    }

    /**
     * Every request is tagged so onDestroy can cancel it, and each uses Global.timeoutms as its
     * timeout.
     */
    public <T> void addtoRequestQueue(Request<T> req) {
        req.setTag(TAG);

        // no retries
        req.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(req);

    }

    /**
     * Creates the queue on first use, so getActivity must be non-null at that moment.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getActivity());
        }
        return mRequestQueue;
    }

    /**
     * Cancels the tagged requests so no reply callbacks run against the destroyed fragment, then
     * stops and drops the queue; a later request would create a new one.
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
     * Binds rows of the list it is given, which here is the fragment's feedlist4. The activity
     * passed to the constructor isn't stored.
     */
    public class Update_mark_Adapter extends RecyclerView.Adapter<Update_mark_Adapter.ViewHolder> {

        ArrayList<HashMap<String, String>> feedlist4;
        Update_mark_Adapter adapter = this;

        public Update_mark_Adapter(ArrayList<HashMap<String, String>> feedlist4, Activity activity) {
            this.feedlist4 = feedlist4;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_update_adapter, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {

            holder.textview3.setText(feedlist4.get(position).get("STUDENT_FNAME"));
            holder.textview1.setText(feedlist4.get(position).get("CLASS_NAME"));
            // An "N" mark leaves the field as inflated, without text.
            if (!feedlist4.get(position).get("TOTAL_MARK").equals("N")) {

                holder.editText.setText(feedlist4.get(position).get("TOTAL_MARK"));
            }
            // The marker is only ever made visible, never hidden again; see getItemViewType for
            // why that holds per row.
            if (feedlist4.get(position).get("update").equals("1")) {

                holder.lineargreen.setVisibility(View.VISIBLE);
            }

        }

        @Override
        public int getItemCount() {

            return feedlist4.size();
        }

        /**
         * Returning the position gives every row its own view type, so a holder is bound only to
         * the position it was created for and never carries one row's text or marker into another.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }


        /**
         * Holds the row's views; per onBindViewHolder, update1 shows the class, update2 the mark
         * and update3 the name.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            TextView textview1,textview3, textview4, textview5;
            LinearLayout lineargreen;
            EditText editText;


            public ViewHolder(View itemView) {
                super(itemView);



                lineargreen = (LinearLayout) itemView.findViewById(R.id.lineargreen);
                textview1 = (TextView) itemView.findViewById(R.id.update1);
                editText = (EditText) itemView.findViewById(R.id.update2);
                textview3 = (TextView) itemView.findViewById(R.id.update3);
                textview4 = (TextView) itemView.findViewById(R.id.update4);
                textview5 = (TextView) itemView.findViewById(R.id.update5);
            }
        }


    }

    /**
     * Shows a ProgressBarDialog under ProgressBarDialog.TAG with slide animations, and show
     * commits the transaction. Nothing is shown when there is no FragmentManager. Each call adds a
     * new instance, so every start needs its own progressStop.
     */
    private void progressStart() {
        ProgressBarDialog progressBarDialog = new ProgressBarDialog();
        FragmentManager fragmentManager = null;
        FragmentTransaction fragmentTransaction = null;
        if (getFragmentManager() != null) {
            fragmentManager = getFragmentManager();
            fragmentTransaction = fragmentManager.beginTransaction();
        }
        if (fragmentTransaction != null) {
            fragmentTransaction.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
            progressBarDialog.show(fragmentTransaction, ProgressBarDialog.TAG);
        }
    }

    /**
     * Removes one overlay found by ProgressBarDialog.TAG, if any. commitAllowingStateLoss lets the
     * removal go through after state is saved instead of throwing.
     */
    public void progressStop() {
        Log.i(TAG, "Coming");
        if (getFragmentManager() != null) {
            ProgressBarDialog progressBarDialogs = (ProgressBarDialog) getFragmentManager().findFragmentByTag(ProgressBarDialog.TAG);
            if (progressBarDialogs != null) {
                getFragmentManager().beginTransaction().remove(progressBarDialogs).commitAllowingStateLoss();
            }
        }
    }


    /**
     * Offered when a keypad submit finds no connection. Continue re-runs the submit for row p from
     * the current keypad text, skipping the pass and out-of checks and using outofmark as last
     * read; if still offline, it reopens itself.
     */
    public void useralert_updatemark(final int p) {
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
            public void onClick(DialogInterface dialog, int which) {
                if (checkinternet())
                {
                    details = edittext.getText().toString();


                    if(details.equals(""))
                    {
                        Mark_registers.this.dialog.dismiss();
                    }else{
                        if(Global.isValidinput(details))
                        {
                            newcount++;
                            if(details.equalsIgnoreCase("ABS")||details.equalsIgnoreCase("NIL"))
                            {
                                upload_mark_postnew(p,details,0);

                                Mark_registers.this.dialog.dismiss();


                            }else{
                                // outofmark is the value stored when the submit was first
                                // attempted, and fields edited since are not re-read.
                                if(Integer.parseInt(details)<=Integer.parseInt(outofmark))
                                {
                                    upload_mark_postnew(p,details,0);

                                    Mark_registers.this.dialog.dismiss();
                                }else{
                                    Toast.makeText(getActivity(), "You given above out of mark", Toast.LENGTH_SHORT).show();
                                }

                            }


                        }else{
                            edittext.setError("Invalid Input");
                        }
                    }

                    // As in the dialog submit, the row is recorded even when nothing was posted.
                    combiArray.add(p);
                } else {
                    useralert_updatemark(p);
                }

            }
        });
        // Cancel only closes the alert; the keypad dialog stays open.
        builder.setNegativeButton("Cancel", null);
        builder.create().show();

    }


    /**
     * Offers a retry for the search button. When online, Continue repeats the same URL building
     * and load; when still offline the alert just closes, unlike the other two alerts.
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
            public void onClick(DialogInterface dialog, int which) {
                if (checkinternet()) {

                    Global.screenstate = "mark";
                    send_url = Global.url + "Mark/SendMarks?AccademicId=";
                    if (!s_aid.equals(""))
                    {

                        if (!scid.equals("")) {

                            if (!s_eid.equals(""))
                            {
                                if (!ssid.equals(""))
                                {
                                    send_url = send_url + s_aid + "&ClassId=" + scid + "&ExamId=" + s_eid + "&SubjectId=" + ssid;

                                }
                            }
                        }
                    }


                    relativity1.setVisibility(View.GONE);


                    relativity2.setVisibility(View.VISIBLE);
                    examtitle.setText(exm_name);
                    subjecttitle.setText(sub_name);
                    progressStart();
                    JSON_DATA_UPDATE();
                }

            }
        });
        builder.setNegativeButton("Cancel", null);
        builder.create().show();

    }


    /**
     * Offers a retry for the initial year/exam/class fetch, and is also used when a class
     * selection finds no connection. Continue keeps reopening this alert while offline.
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
            public void onClick(DialogInterface dialog, int which) {
                if (checkinternet()) {
                    JSON_SEND_PROGRESS_REPORT();
                } else {
                    useralert();
                }

            }
        });
        builder.setNegativeButton("Cancel", null);
        builder.create().show();

    }

    /**
     * Returns true only when the mobile or Wi-Fi network reports CONNECTED, and false when the
     * fragment has no activity to get the service from.
     */
    public boolean checkinternet() {
        ConnectivityManager connectivityManager = null;
        if (getActivity() != null) {
            connectivityManager = (ConnectivityManager) getActivity().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        }

        // devices without a mobile or wifi radio return null for that type
        NetworkInfo mobileInfo = connectivityManager != null ? connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) : null;
        // Other network types, such as ethernet, are not counted as connected.
        NetworkInfo wifiInfo = connectivityManager != null ? connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI) : null;
        boolean connected = connectivityManager != null && ((mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED) || (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED));

        return connected;
    }

}
