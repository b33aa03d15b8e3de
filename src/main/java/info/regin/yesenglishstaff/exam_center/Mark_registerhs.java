/*
 * Lets staff enter, change and delete one subject's exam marks for a list of students, talking to
 * a remote server through Volley. On creation the fragment loads academic years, exams and classes
 * into three spinners. Picking a class fetches that class's subjects into a fourth spinner. The
 * search button builds a marks URL from the four chosen ids and fills a list of students. Tapping
 * a student opens a full-screen keypad dialog that posts one mark at a time and then moves on to
 * the next student. The chosen ids, the student list feedlist4, the pass and out-of marks, and the
 * counters newcount, combiArray and strstatus live in fields that the dialogs, request callbacks
 * and list adapter all read and write.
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
 * Every request this fragment sends goes through addtoRequestQueue, and the selection ids below
 * must be set by the spinners before a search or a mark post can build a complete request.
 */
public class Mark_registerhs extends Fragment {


    /**
     * Linear, vertical layout for the student list, set once in onCreateView.
     */
    private RecyclerView.LayoutManager layoutManager;

    Button btn_reset, upload, btn_serch,update;
    /**
     * Only the size of this list is ever read, in a log line of the upload handler.
     */
    ArrayList<HashMap<Integer, String>> mylist;
    Spinner spinner, spinner111, spinner222, spinner333;
    /**
     * Years arrive from the page-load response as "~"-joined strings, which are then split into
     * aidd and aname.
     */
    String accademic_id, accademic_time;
    /**
     * These are parallel arrays: index n in aidd is the id of the year shown at spinner position n
     * in aname.
     */
    String[] aidd, aname;
    String exam_id, exam_name;
    String class_Id, class_name;
    String subject_id, subject_name;
    /**
     * This is the base marks URL; the search handler resets it to this value and then appends the
     * selected ids as query parameters.
     */
    String send_url = Global.url + "Mark/SendMarks?AccademicId=";
    /**
     * It is built when the fragment object is created, so it carries the value Global.Admin_id has
     * at that moment.
     */
    String GET_sendprogress_url = Global.url + "Mark/MarkEntryPageLoad?AdminId="+Global.Admin_id;
    /**
     * Each class selection rebuilds this URL with the chosen class id and the admin id.
     */
    String GET_Subject_url = Global.url + "Mark/GetSubjectByClass?ClassId=";
    /**
     * Both the single-mark post and the batch upload send JSON bodies to this endpoint.
     */
    String Update_api = Global.url + "Markhs/MarkAdd";
    /**
     * Both values are read again from the two edit fields every time a mark is saved or uploaded,
     * and are sent with every mark.
     */
    String passmark, outofmark;
    /**
     * This counts the marks accepted from the keypad dialog. Every parsed post response sets it
     * back to 0. In insert mode the batch upload runs only when the count has reached the number
     * of students.
     */
    int newcount=0;
    /**
     * This is the mark display inside the keypad dialog. move2next points it at the new dialog's
     * view each time, so every handler reads the dialog that is currently showing.
     */
    TextView edittext;
    EditText edittext1,editText2;

    /**
     * These hold the ids chosen in the four spinners, or empty before a choice is made. The search
     * appends them to the URL only when all four are non-empty.
     */
    String s_aid = "", scid = "", s_eid = "", ssid = "";
    HashMap<Integer,String> map= new HashMap<>();
    /**
     * The value is "insert" when the first loaded student has no pass or out-of mark ("N"). It is
     * "update" when both exist, and every parsed post or delete response also sets it to "update".
     * It picks which branch the upload button takes.
     */
    String strstatus = "";
    /**
     * This string is both the log tag and the Volley request tag, which onDestroy uses to cancel
     * pending requests.
     */
    String TAG = "Update_mark";
    /**
     * This is the keypad dialog that is currently open. Listeners whose own parameter is also
     * named dialog reach it through Mark_registerhs.this.dialog.
     */
    Dialog dialog;
    /**
     * Each map is one student row, keyed by the server's field names plus "update" ("0" when
     * loaded, "1" once saved or deleted here). The adapter holds this same list, so changes show
     * after notifyDataSetChanged.
     */
    ArrayList<HashMap<String,String>> feedlist4;
    RecyclerView recyclerView;
    public RequestQueue mRequestQueue;
    /**
     * This is created only after the marks list loads. The code that notifies it runs from the
     * keypad dialog, which can only be opened by tapping a row of that loaded list.
     */
    Update_mark_Adapter adapter;
    TextView examtitle,subjecttitle;
    /**
     * This holds the last text read from the keypad display and is also passed to the delete call.
     */
    String details = "",sub_name = "",exm_name = "";
    /**
     * This stores the list positions of students saved through the keypad dialog. The update-mode
     * upload posts one request per entry, and each upload creates a new, empty list.
     */
    ArrayList<Integer> combiArray;
    /**
     * The first panel holds the selection spinners and the second holds the student list. The
     * search hides the first and shows the second.
     */
    LinearLayout relativity1,relativity2;
    /**
     * These are parallel id/name arrays for classes, exams and subjects. Each is split from a
     * "~"-joined string in the load callbacks and indexed by spinner position.
     */
    String[] cid, cname, eid, ename, sid, sname;
    String s_ename;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The layout holds both the selection panel and the mark list panel; only the first is
        // visible until a search runs.
        View v = inflater.inflate(R.layout.activity_mark_registers, container, false);
        ((Dashboard) getActivity())
                .setActionBarTitle("Mark Register(V-VIII)");

        // The search handler later switches this shared screen state to "markhs".
        Global.screenstate = "dashboard";

        combiArray = new ArrayList<>();
        relativity1 = (LinearLayout)v.findViewById(R.id.rela1);
        relativity2 = (LinearLayout)v.findViewById(R.id.relateupd2);
        upload = (Button) v.findViewById(R.id.upload_mark);
        examtitle = (TextView)v.findViewById(R.id.examtitle);
        subjecttitle = (TextView)v.findViewById(R.id.subjecttitle);
        edittext1 = (EditText) v.findViewById(R.id.editpass);
        editText2 = (EditText) v.findViewById(R.id.outofmark);
        mylist = new ArrayList<>();
        btn_serch = (Button) v.findViewById(R.id.mg_msheet);
        btn_serch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The connectivity check comes first. When offline, useralert_search offers a
                // Continue button that repeats these same steps.
                if(checkinternet()) {

                    Global.screenstate = "markhs";
                    // The URL is reset on every search so a second search does not append a second
                    // set of query parameters onto the first.
                    send_url = Global.url + "Mark/SendMarks?AccademicId=";

                    // If any of the four ids is still empty, the request goes out with only the
                    // bare "AccademicId=" parameter.
                    if (!s_aid.equals("") && !scid.equals("") && !s_eid.equals("") && !ssid.equals("")) {
                        send_url += s_aid + "&ClassId=" + scid + "&ExamId=" + s_eid + "&SubjectId=" + ssid;
                    }
                    relativity1.setVisibility(View.GONE);
                    relativity2.setVisibility(View.VISIBLE);

                    examtitle.setText(exm_name);
                    subjecttitle.setText(sub_name);
                    // The progress dialog started here is closed by JSON_DATA_UPDATE's success,
                    // parse-failure or error callback.
                    progressStart();
                    JSON_DATA_UPDATE();
                }
                else{
                    useralert_search();
                }
            }  });
        btn_reset = (Button) v.findViewById(R.id.mg_cancel);
        btn_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The cancel button does not clear the selections; it starts the Dashboard
                // activity.
                Intent intent = new Intent(getActivity(), Dashboard.class);
                getActivity().startActivity(intent);

            }
        });
        spinner111 = (Spinner) v.findViewById(R.id.academic);
        spinner222 = (Spinner) v.findViewById(R.id.selectclass);
        spinner = (Spinner) v.findViewById(R.id.exam_month);
        spinner333 = (Spinner) v.findViewById(R.id.select_subject);

        // The spinners start with empty adapters. JSON_SEND_PROGRESS_REPORT and JSON_SUBJECT_DATA
        // replace them, together with the parallel id arrays, once data arrives.
        ArrayAdapter<String> arrayAdapter1 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
        arrayAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(arrayAdapter1);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // The exam id and name arrays are assigned together with this spinner's adapter,
                // so the position indexes both.
                s_eid = eid[position];
                exm_name = ename[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {


            }
        });

        ArrayAdapter<String> arrayAdapter2 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
        arrayAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner111.setAdapter(arrayAdapter2);
        spinner111.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Only the year id is kept; its display name is not stored.
                s_aid = aidd[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {


            }
        });
        ArrayAdapter<String> arrayAdapter4 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
        arrayAdapter4.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner222.setAdapter(arrayAdapter4);
        spinner222.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Choosing a class immediately reloads the subject spinner for that class. Setting
                // the class adapter selects position 0, so the first class's subjects load as soon
                // as the page data arrives.
                scid = cid[position];

                if (checkinternet()) {
                    // JSON_SUBJECT_DATA's callbacks close this progress dialog.
                    progressStart();
                    GET_Subject_url = Global.url + "Mark/GetSubjectByClass?ClassId="
                            + scid+"&AdminId="+Global.Admin_id;
                    JSON_SUBJECT_DATA();
                }
                else{
                    // When offline, the retry alert reruns the page-load request, not the subject
                    // request.
                    useralert();
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {


            }
        });
        ArrayAdapter arraysubject = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item);
        arraysubject.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner333.setAdapter(arraysubject);
        spinner333.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // ssid and sub_name come from the same position of the parallel subject arrays;
                // sub_name becomes the list header.
                ssid = sid[position];
                sub_name = sname[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {


            }
        });

        // The list is created once here and shared with the adapter. JSON_DATA_UPDATE appends the
        // loaded rows to it.
        feedlist4 = new ArrayList<HashMap<String, String>>();
        recyclerView = (RecyclerView)v. findViewById(R.id.rcycler_update);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setEnabled(false);

        // The page-load request fills the year, exam and class spinners. Offline, useralert offers
        // to retry it.
        if(checkinternet()) {
            JSON_SEND_PROGRESS_REPORT();
        }
        else{
            useralert();
        }

                // A tap on any row opens the keypad dialog for that row's position.
                recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(),
                        new RecyclerItemClickListener.OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                move2next(position);
                            }
                        }));
        upload.setVisibility(View.GONE);
        upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pass and out-of marks are taken fresh from the edit fields, because every
                // posted mark carries them.
                passmark = outofmark = "";
                passmark  = edittext1.getText().toString();
                outofmark = editText2.getText().toString();
                // An empty list means no search result has loaded yet, so the upload is refused
                // with the same alert.
                if (passmark.equals("") || outofmark.equals("") || feedlist4.size() < 1) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                    alertDialogBuilder.setMessage("Plz fill all the fields!!").setCancelable(true);
                    alertDialogBuilder.setPositiveButton("cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {



                        }
                    });
                    AlertDialog alert = alertDialogBuilder.create();
                    alert.setTitle("");
                    alert.show();



                } else {
                    if (passmark.length() <= 0 && passmark.length() > 100 && outofmark.length() <= 0 && outofmark.length() > 100) {
                        Toast.makeText(getActivity(), "Invalide entry", Toast.LENGTH_SHORT).show();

                    } else {
                        // In insert mode every student must have been entered first. For example,
                        // with 30 students and newcount at 28, the toast appears and nothing is
                        // sent.
                        if (strstatus.equals("insert")) {

                            Log.i(TAG, "Size-"+mylist.size()+"Size1-"+feedlist4.size());
                            if(newcount>=feedlist4.size()) {

                                // upload_mark_post(i) looks up combiArray at index i to find which
                                // row to send.
                                for (int i = 0; i < feedlist4.size(); i++) {
                                    upload_mark_post(i);
                                }
                                // A new list is created so the next upload sends only positions
                                // entered after this one.
                                combiArray = new ArrayList<>();
                            }
                            else{
                                Toast.makeText(getActivity(),"Please Fill all the Students Marks.",Toast.LENGTH_LONG).show();
                            }
                        } else {
                            // In update mode, only the positions recorded by the keypad dialog
                            // since the last upload are sent.
                            for (int i = 0; i < combiArray.size(); i++) {
                            Log.i(TAG, "Size No-"+combiArray.size());
                                upload_mark_post(i);
                            }
                            combiArray = new ArrayList<>();
                        }

                      }
                }

                }
        });

        return v;
    }

    /**
     * Each call builds a new keypad dialog for the student at position and stores it in the dialog
     * and edittext fields. The back and skip icons reopen it at position-1 or position+1. After a
     * successful save, upload_mark_postnew opens it for the next student.
     */
    private void move2next(final int position) {
        dialog = new Dialog(getActivity());
        // The window attributes are changed before any content is set, so the entry animation
        // applies to this dialog.
        dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        dialog.requestWindowFeature(dialog.getWindow().FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setTitle("Enter Mark");
        dialog.setContentView(R.layout.test_markedit);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        // A copy of the current attributes is widened to fill the screen in both directions and
        // then applied back to the window.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);

        if(feedlist4.get(position).get("update").equals("0")) {

                }

        edittext = (TextView) dialog.findViewById(R.id.edit);
        TextView t_name = (TextView) dialog.findViewById(R.id.nameinput);
        TextView mark_roll = (TextView) dialog.findViewById(R.id.rollinput);
        ImageView skip = (ImageView) dialog.findViewById(R.id.skipbut);
        ImageView back = (ImageView) dialog.findViewById(R.id.backbut);
        ImageView delete = (ImageView) dialog.findViewById(R.id.im_delete);

        t_name.setText(feedlist4.get(position).get("STUDENT_FNAME"));
        mark_roll.setText("Roll.No : " + feedlist4.get(position).get("STUDENT_ROLL_NUMBER"));
        // "N" from the server means no mark yet, so the display is left empty instead of showing
        // the letter.
        if (!feedlist4.get(position).get("TOTAL_MARK").equals("N")) {
            edittext.setText(feedlist4.get(position).get("TOTAL_MARK"));

        }
        // The save button runs a chain of checks: pass and out-of fields are filled, both pass
        // Global.isValidinputpoint1, pass is not above out-of, the device is online, and the entry
        // is non-empty and passes Global.isValidinput. For example, with out-of 100, an entry of
        // 87 is posted and 105 is refused with a toast.
        Button btn_finished = (Button) dialog.findViewById(R.id.edit_mark);
        btn_finished.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                passmark = edittext1.getText().toString();
                outofmark = editText2.getText().toString();
                if (passmark.equals("") || outofmark.equals("") || feedlist4.size() < 1) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                    alertDialogBuilder.setMessage("Check Passmark and Out of mark fields !!").setCancelable(true);
                    alertDialogBuilder.setPositiveButton("cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {



                        }
                    });
                    AlertDialog alert = alertDialogBuilder.create();
                    alert.setTitle("");
                    alert.show();



                } else {
                    // The following if/else has no braces and belongs to this if. When either
                    // value fails Global.isValidinputpoint1, the click does nothing and shows no
                    // message.
                    if(Global.isValidinputpoint1(passmark)&&Global.isValidinputpoint1(outofmark))
                    if (Integer.parseInt(passmark) <= Integer.parseInt(outofmark)) {
                        if (checkinternet()) {
                        details = edittext.getText().toString();
                        // An empty entry closes the dialog without posting anything for this
                        // student.
                        if(details.equals("")){
                            dialog.dismiss();
                        }
                        else {
                            if (Global.isValidinput(details)) {
                                // The count goes up as soon as the entry passes
                                // Global.isValidinput, before the out-of check below.
                                newcount++;

                                // ABS and NIL, in any letter case, are posted as text in place of
                                // a number. Port 0 tells the response to open the next student.
                                if (details.equalsIgnoreCase("ABS") || details.equalsIgnoreCase("NIL")) {
                                    upload_mark_postnew(position,details,0);
                                    dialog.dismiss();
                                } else if (Integer.parseInt(details) <= Integer.parseInt(outofmark)) {
                                    upload_mark_postnew(position,details,0);
                                    dialog.dismiss();
                                } else {
                                    Toast.makeText(getActivity(), "You given above out of mark", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                edittext.setError("Invalid Input");
                            }
                        }
                        // The position is recorded whenever the device is online, including for
                        // empty or refused entries, and again on each later save of the same
                        // student.
                        combiArray.add(position);
                    }
                    else{
                            // When offline, useralert_updatemark asks to retry and repeats the
                            // entry logic itself once the device is back online.
                            useralert_updatemark(position);
                        }
                  }
                    else{
                        Toast.makeText(getActivity(),"Enter correct pass mark and out off mark",Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        ImageView close = (ImageView) dialog.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
            }
        });
        // The current dialog is dismissed before the previous one opens, so only one keypad dialog
        // is on screen at a time.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (position <=0) {

                    dialog.dismiss();
                    Toast.makeText(getActivity(), "No previous Student", Toast.LENGTH_SHORT).show();
                    Log.i(TAG, "size "+feedlist4.size()+" pos "+position);
                }
                else {
                    dialog.dismiss();
                    move2next(position-1);
                    Toast.makeText(getActivity(), "Previous Student", Toast.LENGTH_SHORT).show();
                }
            }
        });
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The last student is at size-1; for example, with 30 students, skipping at
                // position 29 only closes the dialog.
                if ((position+1) ==feedlist4.size()) {

                    dialog.dismiss();
                    Toast.makeText(getActivity(), "No more Student", Toast.LENGTH_SHORT).show();
                    Log.i(TAG, "size "+feedlist4.size()+" pos "+position);
                }
                else {
                    dialog.dismiss();
                    move2next(position+1);
                    Toast.makeText(getActivity(), "Student Skipped", Toast.LENGTH_SHORT).show();
                }

            }
        });
        // Each digit button appends its digit to the display, except that a digit replaces ABS or
        // NIL. For example, "4" then 7 gives "47", while "ABS" then 7 gives "7". The nine buttons
        // that follow behave the same way.
        Button btn1 = (Button) dialog.findViewById(R.id.one);
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String get_text = edittext.getText().toString();
                if(get_text.equals("ABS") || get_text.equals("NIL"))
                {
                    edittext.setText("1");
                }
                else {
                    String new_string = get_text + "1";
                    edittext.setText(new_string);
                }
            }


        });
        Button btn2 = (Button) dialog.findViewById(R.id.two);
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String get_text = edittext.getText().toString();
                if(get_text.equals("ABS") || get_text.equals("NIL"))
                {
                    edittext.setText("2");
                }
                else {
                    String new_string = get_text + "2";
                    edittext.setText(new_string);
                }
            }
        });
        Button btn3 = (Button) dialog.findViewById(R.id.three);
        btn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String get_text = edittext.getText().toString();
                if(get_text.equals("ABS") || get_text.equals("NIL"))
                {
                    edittext.setText("3");
                }
                else {
                    String new_string = get_text + "3";
                    edittext.setText(new_string);
                }
            }
        });
        Button btn4 = (Button) dialog.findViewById(R.id.four);
        btn4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String get_text = edittext.getText().toString();
                if(get_text.equals("ABS") || get_text.equals("NIL"))
                {
                    edittext.setText("4");
                }
                else {
                    String new_string = get_text + "4";
                    edittext.setText(new_string);
                }
            }
        });
        Button btn5 = (Button) dialog.findViewById(R.id.five);
        btn5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String get_text = edittext.getText().toString();
                if(get_text.equals("ABS") || get_text.equals("NIL"))
                {
                    edittext.setText("5");
                }
                else {
                    String new_string = get_text + "5";
                    edittext.setText(new_string);
                }
            }
        });
        Button btn6 = (Button) dialog.findViewById(R.id.six);
        btn6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String get_text = edittext.getText().toString();
                if(get_text.equals("ABS") || get_text.equals("NIL"))
                {
                    edittext.setText("6");
                }
                else {
                    String new_string = get_text + "6";
                    edittext.setText(new_string);
                }
            }
        });
        Button btn7 = (Button) dialog.findViewById(R.id.seven);
        btn7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String get_text = edittext.getText().toString();

                if(get_text.equals("ABS") || get_text.equals("NIL"))
                {
                    edittext.setText("7");
                }
                else {
                    String new_string = get_text + "7";
                    edittext.setText(new_string);
                }
            }
        });
        Button btn8 = (Button) dialog.findViewById(R.id.eight);
        btn8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String get_text = edittext.getText().toString();
                if(get_text.equals("ABS") || get_text.equals("NIL"))
                {
                    edittext.setText("8");
                }
                else {
                    String new_string = get_text + "8";
                    edittext.setText(new_string);
                }
            }
        });
        Button btn9 = (Button) dialog.findViewById(R.id.nine);
        btn9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String get_text = edittext.getText().toString();
                if(get_text.equals("ABS") || get_text.equals("NIL"))
                {
                    edittext.setText("9");
                }
                else {
                    String new_string = get_text + "9";
                    edittext.setText(new_string);
                }
            }
        });
        Button btn0 = (Button) dialog.findViewById(R.id.zero);
        btn0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String get_text = edittext.getText().toString();
                if(get_text.equals("ABS") || get_text.equals("NIL"))
                {
                    edittext.setText("0");
                }
                else {
                    String new_string = get_text + "0";
                    edittext.setText(new_string);
                }
            }
        });

        // ABS and NIL replace the whole display. A following digit replaces them again, and
        // backspace clears them in one step.
        Button btnabs = (Button) dialog.findViewById(R.id.abs);
        btnabs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                edittext.setText("ABS");
            }
        });
        Button btnnil = (Button) dialog.findViewById(R.id.nil);
        btnnil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                edittext.setText("NIL");
            }
        });

        // back

        ImageButton btnback = (ImageButton) dialog.findViewById(R.id.back);
        // Backspace removes the last digit, turning "47" into "4", or clears ABS or NIL entirely.
        // On an empty display it does nothing.
        btnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String get_text = edittext.getText().toString();

                if (get_text.length() > 0) {

                    if(get_text.equals("ABS") || get_text.equals("NIL"))
                    {
                        edittext.setText("");
                    }
                    else {
                        get_text = get_text.substring(0, get_text.length() - 1);
                        edittext.setText(get_text);
                    }
                }

            }
        });

        // This check mark runs the same validation and posting as the save button above, so any
        // change to one must be made to the other as well.
        ImageButton btnok = (ImageButton) dialog.findViewById(R.id.ok_but);
        btnok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                passmark = edittext1.getText().toString();
                outofmark = editText2.getText().toString();
                if (passmark.equals("") || outofmark.equals("") || feedlist4.size() < 1) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                    alertDialogBuilder.setMessage("Check Passmark and Out of mark fields !!").setCancelable(true);
                    alertDialogBuilder.setPositiveButton("cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {



                        }
                    });
                    AlertDialog alert = alertDialogBuilder.create();
                    alert.setTitle("");
                    alert.show();



                } else {
                    if(Global.isValidinputpoint1(passmark)&&Global.isValidinputpoint1(outofmark))
                        if (Integer.parseInt(passmark) <= Integer.parseInt(outofmark)) {
                            if (checkinternet()) {
                                details = edittext.getText().toString();
                                if(details.equals("")){
                                    dialog.dismiss();
                                }
                                else {
                                    if (Global.isValidinput(details)) {
                                        newcount++;

                                        if (details.equalsIgnoreCase("ABS") || details.equalsIgnoreCase("NIL")) {
                                            upload_mark_postnew(position,details,0);
                                            dialog.dismiss();
                                        } else if (Integer.parseInt(details) <= Integer.parseInt(outofmark)) {
                                            upload_mark_postnew(position,details,0);
                                            dialog.dismiss();
                                        } else {
                                            Toast.makeText(getActivity(), "You given above out of mark", Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        edittext.setError("Invalid Input");
                                    }
                                }
                                combiArray.add(position);
                            }
                            else{
                                useralert_updatemark(position);
                            }
                        }
                        else{
                            Toast.makeText(getActivity(),"Enter correct pass mark and out off mark",Toast.LENGTH_SHORT).show();
                        }
                        }
                     }
        });


        // The delete URL carries the four selected ids plus this row's roll number and student id
        // in the query string. The request is sent only after the Yes button of a non-cancelable
        // confirmation is pressed.
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG,"STUDENT_FNAME "+feedlist4.get(position).get("STUDENT_FNAME"));
                Log.i(TAG,"details "+details);
                Log.i(TAG,"URL "+Global.url + "Mark/DeleteMarkById?AccademicId=" + s_aid + "&ClassId=" + scid + "&ExamId=" + s_eid
                        + "&SubjectId=" +    ssid + "&RollNo=" + feedlist4.get(position).get("STUDENT_ROLL_NUMBER") + "&StudentId=" + feedlist4.get(position).get("STUDENT_ID")+"&AdminId="+Global.Admin_id);
                final String delete_url = Global.url + "Mark/DeleteMarkById?AccademicId=" + s_aid + "&ClassId=" + scid + "&ExamId=" + s_eid
                        + "&SubjectId=" + ssid + "&RollNo=" + feedlist4.get(position).get("STUDENT_ROLL_NUMBER") + "&StudentId=" + feedlist4.get(position).get("STUDENT_ID")+"&AdminId="+Global.Admin_id;
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                alertDialogBuilder.setMessage("Are you want to delete ?").setCancelable(false);


                alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {



                        // Port 0 makes a successful delete open the next student's keypad, just as
                        // a save does.
                        Fun_Delete_Get(position,delete_url,details,0);

                        // The parameter named dialog here is the confirmation box, so the keypad
                        // dialog has to be reached through the enclosing instance.
                        Mark_registerhs.this.dialog.dismiss();
                    }
                });
                alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        // No closes only the confirmation box; the keypad dialog stays open.
                        dialog.cancel();
                    }
                });
                AlertDialog alert = alertDialogBuilder.create();
                alert.setTitle("Delete ?");
                alert.show();

            }
        });

        // The dialog is shown only after every button has been wired.
        dialog.show();
    }

    /**
     * This method sends one student's mark from the batch upload, using the mark already stored in
     * feedlist4 and the current pass and out-of values. It never starts a progress dialog;
     * progressStop simply finds none to remove.
     */
    private void upload_mark_post(int position) {

        // The argument is an index into combiArray, and the value stored there is the row position
        // in feedlist4.
        int pos = combiArray.get(position);
        final Map<String, String> params = new HashMap();
        params.put("ACCADEMIC_ID", s_aid);
        params.put("CLASS_ID", scid);
        params.put("EXAM_ID", s_eid);
        params.put("SUBJECT_ID", ssid);
        params.put("STUDENT_ROLL_NUMBER", feedlist4.get(pos).get("STUDENT_ROLL_NUMBER"));
        params.put("PASS_MARK", passmark);
        params.put("OUTOFF_MARK", outofmark);
        // The mark sent is the one upload_mark_postnew wrote into the row, whether that earlier
        // post succeeded or failed.
        params.put("TOTAL_MARK", feedlist4.get(pos).get("TOTAL_MARK"));
        params.put("MARKED_BY", Global.Admin_id);
        // The grade is always sent as an empty string.
        params.put("MARK_GRADE", "");
        params.put("STUDENT_ID", feedlist4.get(pos).get("STUDENT_ID"));
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                Update_api, new JSONObject(params),

                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        try {
                            String msz= jsonObject.getString("RESULT");
                            // Any response that parses switches the fragment to update mode and
                            // resets the entry count, whatever the result.
                            strstatus = "update";
                            newcount = 0;
                            progressStop();
                            if(msz.equals("SUCCESS")) {
                                Toast.makeText(getActivity(), "Marks send successfully", Toast.LENGTH_SHORT).show();
                            }
                            else {
                                // Any RESULT other than "SUCCESS" counts as a failure. A response
                                // without a RESULT key lands in the catch below.
                                Toast.makeText(getActivity(), "Mark send failed", Toast.LENGTH_SHORT).show();
                            }


                        } catch (Exception e) {
                            progressStop();
                            Toast.makeText(getActivity(),"Something went wrong try after sometime.",Toast.LENGTH_SHORT).show();


                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                progressStop();
                Toast.makeText(getActivity(),"Something went wrong try after sometime.",Toast.LENGTH_SHORT).show();
            }
        }
        ) {
            // The header explicitly marks the body as JSON in UTF-8.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };
        this.addtoRequestQueue(jsonObjReq);
    }

    /**
     * Posts a single mark typed in the keypad dialog and, on success, stores it in the row and
     * marks the row as saved. When port is 0, a successful post also opens the keypad for the next
     * student.
     */
    private void upload_mark_postnew(final int position, final  String marks, final int port) {

        Log.i(TAG, "passmark "+passmark);
        Log.i(TAG, "outofmark "+outofmark);
        // Each successful or failed response closes this progress dialog.
        progressStart();
        final Map<String, String> params = new HashMap();
        params.put("ACCADEMIC_ID", s_aid);
        params.put("CLASS_ID", scid);
        params.put("EXAM_ID", s_eid);
        params.put("SUBJECT_ID", ssid);
        // The roll number and student id come from the row at position, and the selection ids and
        // pass/out-of values come from the fields at the time of the call.
        params.put("STUDENT_ROLL_NUMBER", feedlist4.get(position).get("STUDENT_ROLL_NUMBER"));
        params.put("PASS_MARK", passmark);
        params.put("OUTOFF_MARK", outofmark);
        params.put("TOTAL_MARK", marks);
        params.put("MARKED_BY", Global.Admin_id);
        params.put("MARK_GRADE", "");
        params.put("STUDENT_ID", feedlist4.get(position).get("STUDENT_ID"));
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                Update_api, new JSONObject(params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        try {
                            String msz = jsonObject.getString("RESULT");
                            newcount = 0;
                            strstatus = "update";
                            progressStop();

                            if (msz.equals("SUCCESS")) {
                                // Storing the mark and setting "update" to "1" makes the adapter
                                // show the row's green marker after the refresh.
                                feedlist4.get(position).put("TOTAL_MARK",marks);
                                feedlist4.get(position).put("update","1");
                                adapter.notifyDataSetChanged();
                                Toast.makeText(getActivity(), "Marks send successfully", Toast.LENGTH_SHORT).show();
                                if (port == 0) {
                                    // After the last student nothing more opens. For example, with
                                    // 30 students a save at position 29 stops there.
                                    if(feedlist4.size()==position+1){

                                    }
                                    else{
                                        // The caller has already dismissed the current dialog, so
                                        // this opens the only keypad dialog on screen.
                                        move2next(position + 1);
                                    }
                                }

                            } else {
                                // On a failed result the typed mark is still written into the row,
                                // but "update" stays unchanged, so the green marker is not shown.
                                feedlist4.get(position).put("TOTAL_MARK",marks);
                                adapter.notifyDataSetChanged();
                                Toast.makeText(getActivity(), "Mark send failed", Toast.LENGTH_SHORT).show();
                            }

                        } catch (Exception e) {
                            // A missing RESULT key, or an exception thrown while refreshing the
                            // list, ends up here.
                            Log.i(TAG, ""+e.toString());
                            progressStop();
                            Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.i(TAG, ""+volleyError.toString());
                progressStop();
                Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
            }
        }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };
        this.addtoRequestQueue(jsonObjReq);
    }

    /**
     * Deletes one student's mark with a GET request whose parameters are all in the url. When the
     * server answers "DELETED", the row's mark is blanked and the row is flagged as changed. When
     * port is 0, the next student's keypad then opens.
     */
    private void Fun_Delete_Get(final int poss, String url, final String strr, final int port) {
        Log.i(TAG,"delete "+url);
        Log.i(TAG,"position "+poss);
        progressStart();
        CustomRequest customRequest = new CustomRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {

                    String msz = response.getString("RESULT");
                    // Any parsed response switches the fragment to update mode.
                    strstatus = "update";
                    progressStop();
                    Log.i(TAG,"resp "+msz);

                    if(msz.equals("DELETED")){
                        // The mark becomes an empty string rather than "N", so the adapter shows
                        // an empty field for this row.
                        feedlist4.get(poss).put("TOTAL_MARK", "");
                        feedlist4.get(poss).put("update", "1");
                        adapter.notifyDataSetChanged();
                        Toast.makeText(getActivity(), "Mark successfully deleted", Toast.LENGTH_SHORT).show();
                        if(port==0) {
                            // Deleting at the last position opens nothing further.
                            if(feedlist4.size()==poss+1){

                            }
                            else
                                move2next(poss + 1);
                        }

                    }else{

                        Toast.makeText(getActivity(), "Mark Deletion failed", Toast.LENGTH_SHORT).show();
                    }


                } catch (JSONException e) {
                    Log.i(TAG,"e "+e.toString());
                    progressStop();
                    Toast.makeText(getActivity(),"Something went wrong try after sometime.",Toast.LENGTH_SHORT).show();
                }
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.i(TAG,"error "+error.toString());
                        progressStop();
                        Toast.makeText(getActivity(),"Something went wrong try after sometime.",Toast.LENGTH_SHORT).show();
                    }
                }
        ) {
            // The body parameters are empty because the delete is a GET request.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                return params;
            }
        };
        addtoRequestQueue(customRequest);
    }

    /**
     * Loads the student list for the URL built by the search. It appends each student to
     * feedlist4, decides between insert and update mode from the first row, and attaches a new
     * animated adapter.
     */
    private void JSON_DATA_UPDATE() {
        CustomRequest customRequest = new CustomRequest(Request.Method.GET, send_url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {

                    // Every key read below must be present. A missing key throws, leaving the rows
                    // parsed so far in feedlist4 with no adapter attached.
                    JSONArray jsonArray = response.getJSONArray("Marks");
                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        HashMap<String, String> hashmap = new HashMap<String, String>();
                        hashmap.put("STUDENT_FNAME", jsonObject.getString("STUDENT_FNAME"));
                        hashmap.put("CLASS_ID", jsonObject.getString("CLASS_ID"));
                        hashmap.put("CLASS_NAME", jsonObject.getString("CLASS_NAME"));
                        hashmap.put("STUDENT_ID", jsonObject.getString("STUDENT_ID"));
                        hashmap.put("STUDENT_ROLL_NUMBER", jsonObject.getString("STUDENT_ROLL_NUMBER"));
                        hashmap.put("OUTOFF_MARK", jsonObject.getString("OUTOFF_MARK"));
                        hashmap.put("PASS_MARK", jsonObject.getString("PASS_MARK"));
                        hashmap.put("TOTAL_MARK", jsonObject.getString("TOTAL_MARK"));
                        hashmap.put("MARK_GRADE", jsonObject.getString("MARK_GRADE"));
                        // Each loaded row starts as not saved here.
                        hashmap.put("update", "0");
                        feedlist4.add(hashmap);

                    }

                    // With an empty result, strstatus keeps its previous value; the upload button
                    // rejects an empty list anyway.
                    if(jsonArray.length()>0) {

                        // Only the first row decides the mode. For example, PASS_MARK "35" and
                        // OUTOFF_MARK "100" fill the two fields and select update mode, while "N"
                        // in either selects insert mode.
                        if (!feedlist4.get(0).get("PASS_MARK").equals("N") && !feedlist4.get(0).get("OUTOFF_MARK").equals("N")) {
                            strstatus = "update";
                            edittext1.setText(feedlist4.get(0).get("PASS_MARK"));
                            editText2.setText(feedlist4.get(0).get("OUTOFF_MARK"));
                        } else {
                            strstatus = "insert";
                        }
                    }
                    progressStop();
                    // The adapter gets the same list instance that the mark and delete callbacks
                    // modify.
                    adapter = new Update_mark_Adapter(feedlist4, getActivity());

                    ScaleInAnimationAdapter animationAdapter = new ScaleInAnimationAdapter(adapter);
                    // Rows animate on every bind, not only the first time, scaling in over 1000 ms
                    // with a slight overshoot of 0.1.
                    animationAdapter.setFirstOnly(false);
                    animationAdapter.setDuration(1000);
                    animationAdapter.setInterpolator(new OvershootInterpolator(.1f));

                    recyclerView.setAdapter(animationAdapter);

                } catch (JSONException e) {

                    progressStop();
                    Toast.makeText(getActivity(),"Something went wrong please try after sometime",Toast.LENGTH_SHORT).show();
                }
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressStop();
                        Toast.makeText(getActivity(),"Something went wrong please try after sometime",Toast.LENGTH_SHORT).show();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                return params;
            }
        };
        addtoRequestQueue(customRequest);


    }
    /**
     * Fetches the page-load data for the current admin and fills the year, exam and class
     * spinners. Setting the class adapter selects the first class, which starts the subject
     * request.
     */
    private void JSON_SEND_PROGRESS_REPORT() {
        CustomRequest customRequest = new CustomRequest(Request.Method.GET, GET_sendprogress_url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The accumulator strings are reset so that a retry does not add a second copy of
                // the items onto the first.
                accademic_id = accademic_time = class_Id = class_name = exam_name = exam_id = "";
                try {

                    JSONArray jsonArray1 = response.getJSONArray("Years");

                    for (int i = 0; i < jsonArray1.length(); i++) {
                        JSONObject jsonObject = jsonArray1.getJSONObject(i);
                        // Values are joined with "~" and split afterwards. For example, ids 3 and
                        // 4 give "3~4~", which splits into ["3","4"] because split drops the
                        // trailing empty part.
                        accademic_id = accademic_id + jsonObject.getString("ACCADEMIC_ID") + "~";
                        accademic_time = accademic_time + jsonObject.getString("ACCADEMIC_TIME") + "~";
                    }
                    try {
                        // An empty "Years" array leaves "" here, which splits into one empty item,
                        // so the spinner shows one blank entry with an empty id.
                        aidd = accademic_id.split("~");
                        aname = accademic_time.split("~");

                        // The response can arrive after the fragment has left its activity, and an
                        // adapter cannot be built without a context.
                        if (getActivity() != null) {
                            spinner111.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, aname));
                        }
                    } catch (Exception e) {
                        Log.i(TAG, "Exception "+e);
                    }

                    // A missing "Exams" or "Class" key jumps to the outer catch, so sections
                    // parsed before it stay filled and later ones are skipped.
                    JSONArray jsonArray2 = response.getJSONArray("Exams");

                    for (int i = 0; i < jsonArray2.length(); i++) {
                        JSONObject jsonObject = jsonArray2.getJSONObject(i);
                        exam_id = exam_id + jsonObject.getString("EXAM_ID") + "~";
                        exam_name = exam_name + jsonObject.getString("EXAM_NAME") + "~";
                    }


                    try {
                        eid = exam_id.split("~");
                        ename = exam_name.split("~");


                        if (getActivity() != null) {
                            spinner.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, ename));
                        }
                    } catch (Exception e) {
                        Log.i(TAG, "Exception "+e);
                    }
                    // LOADING OF CLASS
                    JSONArray jsonArray4 = response.getJSONArray("Class");

                    for (int i = 0; i < jsonArray4.length(); i++) {
                        JSONObject jsonObject = jsonArray4.getJSONObject(i);
                        class_Id = class_Id + jsonObject.getString("CLASS_ID") + "~";
                        class_name = class_name + jsonObject.getString("CLASS_NAME") + "~";
                    }
                    try {
                        cid = class_Id.split("~");
                        cname = class_name.split("~");


                        if (getActivity() != null) {
                            spinner222.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, cname));
                        }

                    } catch (Exception e) {
                        Log.i(TAG, "Exception "+e);
                    }
                } catch (JSONException e) {
                    // This request never starts a progress dialog, so none is closed on its
                    // failure paths.
                    Toast.makeText(getActivity(),"Something went wrong try after sometime.",Toast.LENGTH_SHORT).show();
                }
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {


                        Toast.makeText(getActivity(),"Something went wrong try after sometime.",Toast.LENGTH_SHORT).show();

                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                return params;
            }
        };
        addtoRequestQueue(customRequest);
    }

    /*
    Loads the subjects of the selected class.
    */
    private void JSON_SUBJECT_DATA() {
        // The progress dialog started by the class selection is closed before parsing, so it
        // closes even when parsing fails. Setting the new adapter selects the first subject, which
        // fills ssid and sub_name.
        CustomRequest customRequest = new CustomRequest(Request.Method.GET, GET_Subject_url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The accumulators are cleared so that each class's subjects replace the previous
                // class's subjects instead of being appended to them.
                subject_id = subject_name = "";
                progressStop();
                try {

                    JSONArray jsonArray = response.getJSONArray("Subjects");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        subject_id = subject_id + jsonObject.getString("SUBJECT_ID") + "~";
                        subject_name = subject_name + jsonObject.getString("SUBJECT_NAME") + "~";
                    }
                    try {
                        sid = subject_id.split("~");
                        sname = subject_name.split("~");
                        if (getActivity() != null) {
                            spinner333.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, sname));
                        }
                    } catch (Exception e) {
                        Log.i(TAG, "Exception "+e);
                    }
                } catch (JSONException e) {
                    Toast.makeText(getActivity(),"Something went wrong try after sometime.",Toast.LENGTH_SHORT).show();
                }
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        progressStop();
                        Toast.makeText(getActivity(),"Something went wrong try after sometime.",Toast.LENGTH_SHORT).show();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                return params;
            }
        };
        addtoRequestQueue(customRequest);


    }

    /**
     * Tags every request so onDestroy can cancel it. The timeout is Global.timeoutms with zero
     * retries, so a post that times out is reported as an error and not sent a second time.
     */
    public <T> void addtoRequestQueue(Request<T> req) {

        req.setTag(TAG);
        req.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        this.getRequestQueue().add(req);
    }

    /**
     * The queue is created on first use from the current activity. It therefore needs the fragment
     * to be attached at that moment, and it is recreated after onDestroy clears it.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getActivity());
        }
        return mRequestQueue;
    }

    /**
     * Cancelling by tag stops the pending callbacks, which touch views and getActivity(), from
     * running once the fragment is gone.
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
     * Shows a new progress dialog under ProgressBarDialog.TAG with slide animations. Without a
     * fragment manager nothing is shown, and a later progressStop then finds nothing to remove.
     */
    private void progressStart() {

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

    /**
     * Every response path calls this, including those whose request never started a progress
     * dialog.
     */
    public void progressStop() {
        Log.i(TAG,"Coming");
        if (getFragmentManager() != null) {
            ProgressBarDialog progressBar =  (ProgressBarDialog) getFragmentManager().findFragmentByTag(ProgressBarDialog.TAG);
            // If no progress dialog is showing, findFragmentByTag returns null and nothing is
            // removed. commitAllowingStateLoss lets a response that arrives after
            // onSaveInstanceState still close the dialog.
            if (progressBar != null) {
                getFragmentManager().beginTransaction().remove(progressBar).commitAllowingStateLoss();
            }
        }
    }

    /**
     * This is the offline retry for a keypad entry. Continue checks connectivity again and, if
     * online, runs the same entry logic as the dialog's save button, without repeating its pass
     * and out-of checks. If still offline, it shows itself again.
     */
    public void useralert_updatemark(final int position){
        AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
        b.setTitle("Check your Internet");
        b.setMessage("Would you like to continue ");
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch(which){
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
        b.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (checkinternet()) {
                    details = edittext.getText().toString();
                    if(details.equals("")){
                        // The listener's own parameter is this alert, so the keypad dialog is
                        // reached through the fragment instance.
                        Mark_registerhs.this.dialog.dismiss();
                    }
                    else {
                        if (Global.isValidinput(details)) {
                            newcount++;

                            if (details.equalsIgnoreCase("ABS") || details.equalsIgnoreCase("NIL")) {
                                upload_mark_postnew(position,details,0);
                                Mark_registerhs.this.dialog.dismiss();
                            } else if (Integer.parseInt(details) <= Integer.parseInt(outofmark)) {
                                upload_mark_postnew(position,details,0);
                                Mark_registerhs.this.dialog.dismiss();
                            } else {
                                Toast.makeText(getActivity(), "You given above out of mark", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            edittext.setError("Invalid Input");
                        }
                    }
                    // As in the keypad handlers, the position is recorded whenever the device is
                    // online, whether or not a mark was posted.
                    combiArray.add(position);
                }
                else{
                    useralert_updatemark(position);
                }

            }
        });

        // A null listener lets Cancel just close the alert, leaving the keypad dialog open.
        b.setNegativeButton("Cancel", null);
        b.create().show();
    }
    /**
     * This is the offline retry for the search. Continue repeats the search button's steps, or
     * shows this alert again if the device is still offline.
     */
    public void useralert_search(){
        AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
        b.setTitle("Check your Internet");
        b.setMessage("Would you like to continue ");
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch(which){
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
        b.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if(checkinternet()) {
                    Global.screenstate = "markhs";
                    send_url = Global.url + "Mark/SendMarks?AccademicId=";

                    if (!s_aid.equals("") && !scid.equals("") && !s_eid.equals("") && !ssid.equals("")) {
                        send_url += s_aid + "&ClassId=" + scid + "&ExamId=" + s_eid + "&SubjectId=" + ssid;
                    }
                    relativity1.setVisibility(View.GONE);
                    relativity2.setVisibility(View.VISIBLE);

                    examtitle.setText(exm_name);
                    subjecttitle.setText(sub_name);
                    progressStart();
                    JSON_DATA_UPDATE();
                }
                else{
                    useralert_search();
                }

            }
        });

        b.setNegativeButton("Cancel", null);
        b.create().show();
    }
    /**
     * This is the offline retry for the page-load request. It is also shown when a class is chosen
     * while offline, and in that case Continue reloads the page data.
     */
    public void useralert(){
        AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
        b.setTitle("Check your Internet");
        b.setMessage("Would you like to continue ");
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch(which){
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
        b.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if(checkinternet()) {
                    JSON_SEND_PROGRESS_REPORT();
                }
                else{
                    useralert();
                }

            }
        });

        b.setNegativeButton("Cancel", null);
        b.create().show();
    }
    /**
     * Returns false when the fragment has no activity, because no connectivity service can be
     * reached then.
     */
    public boolean checkinternet(){
        ConnectivityManager cm = null;

        if(getActivity()!=null){
            cm = (ConnectivityManager) getActivity().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        }

        if(cm!=null) {
            // getNetworkInfo returns null on a device with no radio of that type, which counts as
            // not connected. Only mobile and Wi-Fi count as connected; other network types return
            // false.
            if ((cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED) ||
                    (cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED)) {

                return true;

            }
        }
        return false;
    }

    /**
     * Binds each row of the shared student list to an item showing the student's name, class name,
     * mark, and a green marker for rows saved or deleted in this session.
     */
    public class Update_mark_Adapter extends RecyclerView.Adapter<Update_mark_Adapter.ViewHolder> {
        Update_mark_Adapter adapter;
        private ArrayList<HashMap<String, String>> feedlist4;

        public Update_mark_Adapter(ArrayList<HashMap<String, String>> data, Activity activity) {

            adapter = this;
            // The adapter keeps a reference to the caller's list rather than a copy, so the
            // fragment's edits show after notifyDataSetChanged.
            this.feedlist4 = data;

        }

        /**
         * Only the name, class, mark field and green marker views are bound below.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView textview3,textview1,textview4,textview5;
            EditText editText;
            LinearLayout lineargreen;

            public ViewHolder(View itemView) {
                super(itemView);
                lineargreen = (LinearLayout) itemView.findViewById(R.id.lineargreen);
                textview1 = (TextView) itemView.findViewById(R.id.update1);
                editText = (EditText) itemView.findViewById(R.id.update2);
                textview3 = (TextView) itemView.findViewById(R.id.update3);
                textview4= (TextView)itemView.findViewById(R.id.update4);
                textview5 = (TextView)itemView.findViewById(R.id.update5);

            }
        }

        @Override
        public Update_mark_Adapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.new_update_adapter, viewGroup, false);
            return new Update_mark_Adapter.ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(Update_mark_Adapter.ViewHolder viewHolder, final int i) {
            viewHolder.textview3.setText(feedlist4.get(i).get("STUDENT_FNAME"));
            viewHolder.textview1.setText(feedlist4.get(i).get("CLASS_NAME"));
            if (!feedlist4.get(i).get("TOTAL_MARK").equals("N")) {
                viewHolder.editText.setText(feedlist4.get(i).get("TOTAL_MARK"));

            }
            if(feedlist4.get(i).get("update").equals("1")){
                viewHolder.lineargreen.setVisibility(View.VISIBLE);
            }

        }

        @Override
        public int getItemCount() {
            // The count follows the shared list, so rows that JSON_DATA_UPDATE appends are
            // counted.
            return feedlist4.size();
        }

        /**
         * Each position gets its own view type, so a recycled holder is only rebound to the same
         * row. A green marker shown for one student therefore never appears on another student's
         * row.
         */
        @Override
        public int getItemViewType(int i) {
            return i;
        }
    }
}
