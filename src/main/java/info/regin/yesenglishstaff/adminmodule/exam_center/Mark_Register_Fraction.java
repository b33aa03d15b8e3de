/*
 * Runs a mark-entry screen in which staff pick an academic year, exam, class and subject from
 * server-filled spinners, load that combination's student mark list into a recycler, then type,
 * edit or delete one student's mark at a time in a keypad dialog. The ids chosen in the spinners
 * (s_aid, s_eid, scid, ssid) and the typed pass and out-of marks are fields that every later
 * request reads, so the spinners must be chosen before searching. The page-load request fills the
 * year, exam and class spinners, and choosing a class fetches that class's subjects. Search builds
 * send_url and loads the rows into feedlist4, which the adapter shares. Each saved or deleted mark
 * changes the matching row, refreshes the list and can open the next student's dialog.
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
import info.regin.yesenglishstaff.login.Global;
import info.regin.yesenglishstaff.newdesign_staffmodule.new_ownlibrary.ProgressBarDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Mark_Register_Fraction extends Fragment{
    Button btn_serch, btn_reset;
    Spinner spinner, spinner111, spinner222, spinner333;
    /**
     * Comma-free buffers built by the load callbacks: each id or name from the server is appended
     * followed by "~", so two classes with ids 3 and 5 give class_Id "3~5~", which is later split
     * into arrays.
     */
    String accademic_id, accademic_time, class_Id, class_name, subject_id, subject_name, exam_id, exam_name;
    /**
     * Parallel arrays split from the "~" buffers: aname/aidd, cname/cid, sname/sid and ename/eid
     * pair up by index, so the spinner position of a name also indexes its id.
     */
    String[] aname, aidd, cname, cid, sname, sid, ename, eid;
    EditText edittext1, editText2;
    public RequestQueue mRequestQueue;
    private RecyclerView.LayoutManager layoutManager;
    RecyclerView recyclerView;
    /**
     * Rows of the loaded mark list, one map per student with keys such as STUDENT_FNAME,
     * STUDENT_ID, STUDENT_ROLL_NUMBER and TOTAL_MARK, plus a local "update" flag of "0" or "1";
     * the adapter holds this same list object, so changes here appear after notifyDataSetChanged.
     */
    ArrayList<HashMap<String, String>> feedlist4;
    /**
     * Row positions recorded each time a mark is submitted while online in the keypad dialog,
     * whether or not the value was accepted.
     */
    ArrayList<Integer> combiArray;
    LinearLayout relativity1, relativity2;
    Button upload, update;
    Update_mark_Adapter adapter;
    Dialog dialog;
    TextView edittext, examtitle, subjecttitle;
    /**
     * passmark and outofmark are re-read from the two edit fields on every submit and sent with
     * each mark post; strstatus becomes "insert" or "update" from the loaded data and "update"
     * after any server reply.
     */
    String passmark = "", outofmark = "", strstatus = "";
    ArrayList<HashMap<Integer, String>> mylist;
    /**
     * Bare search prefix; it stays like this until a search runs with all four selections made.
     */
    String send_url = Global.url + "MarkLnvn/SearchMarksLnvn?AccademicId=";
    /**
     * Page-load URL carrying the logged-in admin id; it returns the Years, Exams and Class arrays
     * in one response.
     */
    String GET_sendprogress_url = Global.url + "Mark/MarkEntryPageLoad?AdminId=" + Global.Admin_id;
    /**
     * Replaced with the selected class id and admin id each time a class is picked.
     */
    String GET_Subject_url =  Global.url + "Mark/GetSubjectByClass?ClassId=";
    String Update_api = Global.url + "MarkLnvn/MarkAdd";
    /**
     * Counts submits since the last server reply to a mark post, which resets it to 0.
     */
    int newcount = 0;
    /**
     * Ids of the current spinner choices plus the exam name; the empty strings mark "nothing
     * chosen yet", and search only rebuilds its URL when none of the four ids is empty.
     */
    String s_aid = "", scid = "", s_eid = "" , ssid = "", s_ename;
    HashMap<Integer, String> map = new HashMap<>();
    String TAG = "Update_mark", details = "", sub_name = "", exm_name = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the selection panel (rela1) and the results panel (relateupd2) matter for flow:
        // search hides the first and shows the second.
        View view = inflater.inflate(R.layout.activity_mark_registers, container, false);
        ((Dashboard) getActivity()).setActionBarTitle("Mark Register CBSE");
        Global.screenstate = "dashboard";
        combiArray = new ArrayList<>();
        relativity1 = view.findViewById(R.id.rela1);
        relativity2 = view.findViewById(R.id.relateupd2);
        upload = view.findViewById(R.id.upload_mark);
        examtitle = view.findViewById(R.id.examtitle);
        subjecttitle = view.findViewById(R.id.subjecttitle);
        edittext1 = view.findViewById(R.id.editpass);
        editText2 = view.findViewById(R.id.outofmark);
        mylist = new ArrayList<>();

        btn_serch = view.findViewById(R.id.mg_msheet);
        btn_serch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a connected mobile or Wi-Fi network the search is offered again through
                // a retry alert instead of running.
                if(checkinternet()) {
                    Global.screenstate = "markup_fraction";
                    // If any id is still empty, send_url keeps its previous value, which on first
                    // use is the bare prefix without parameters.
                    if (!(s_aid.equals("")) && !(scid.equals("")) && !(s_eid.equals("")) &&
                            !(ssid.equals(""))) {
                        send_url = Global.url +"MarkLnvn/SearchMarksLnvn?AccademicId=" + s_aid
                                + "&ClassId=" + scid + "&ExamId=" + s_eid + "&SubjectId=" + ssid;
                        Log.i(TAG, "url_1 " + send_url);
                    }
                    // The titles show the names captured by the exam and subject spinner
                    // listeners, so they match the ids in send_url.
                    relativity1.setVisibility(View.GONE);
                    relativity2.setVisibility(View.VISIBLE);
                    examtitle.setText(exm_name);
                    subjecttitle.setText(sub_name);
                    // The progress dialog opened here is closed by either callback of
                    // JSON_DATA_UPDATE.
                    progressStart();
                    JSON_DATA_UPDATE();
                }else {
                    useralert_search();
                }
            }
        });
        btn_reset = view.findViewById(R.id.mg_cancel);
        btn_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset starts the dashboard activity again rather than clearing the spinners.
                Intent intent = new Intent(getActivity(), Dashboard.class);
                getActivity().startActivity(intent);
            }
        });
        // Exam spinner
        spinner = view.findViewById(R.id.exam_month);
        // Starts empty; the page-load response replaces this adapter with one built from the exam
        // names.
        ArrayAdapter<String> adapter2 = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item);
        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter2);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // eid and ename come from the same response and are split the same way, so the
                // same position selects a matching id and name.
                s_eid = eid[position];
                exm_name = ename[position];
            }
            @Override
            public void onNothingSelected( AdapterView<?> parent) {

            }
        });
        // Academic spinner
        spinner111 = view.findViewById(R.id.academic);
        ArrayAdapter<String> adapter3 = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item);
        adapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner111.setAdapter(adapter3);
        spinner111.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // aidd is indexed by the same position as aname, the list shown in this spinner.
                s_aid = aidd[position];
            }
            @Override
            public void onNothingSelected( AdapterView<?> parent) {
            }
        });
        // Class Spinner
        spinner222 = view.findViewById(R.id.selectclass);
        ArrayAdapter<String> adapter4 = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item);
        adapter4.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner222.setAdapter(adapter4);
        spinner222.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Selecting a class, including the first class becoming selected when the
                // page-load response sets this adapter, records its id and at once fetches that
                // class's subjects.
                scid = cid[position];
                if(checkinternet()){
                    progressStart();
                    // The subject URL is rebuilt from scratch each time, so a new class choice
                    // never keeps the previous class id.
                    GET_Subject_url = Global.url +"Mark/GetSubjectByClass?ClassId=" +
                            scid+ "&AdminId=" + Global.Admin_id;
                    Log.i(TAG, "url_2 " + GET_Subject_url);
                    JSON_SUBJECT_DATA();
                }else {
                    useralert();
                }
            }
            @Override
            public void onNothingSelected( AdapterView<?> parent) {
            }
        });
        // Subject Spinner
        spinner333 = view.findViewById(R.id.select_subject);
        ArrayAdapter<String> adapter5 = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item);
        adapter5.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner333.setAdapter(adapter5);
        spinner333.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Subject id and name are read by the same index, so the title shown after search
                // matches the id sent.
                ssid = sid[position];
                sub_name = sname[position];
            }
            @Override
            public void onNothingSelected( AdapterView<?> parent) {

            }
        });
        // Update details in Recycler
        feedlist4 = new ArrayList<>();
        recyclerView = view.findViewById(R.id.rcycler_update);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The page-load request fills the year, exam and class spinners; without a network a retry
        // alert is shown instead.
        if (checkinternet()) {
            JSON_SEND_PROGRESS_REPORT();
        } else {
            useralert();
        }
        // A tap on any row opens the keypad dialog for that row's position in feedlist4.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new
                RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        move2next(position);
                    }
                }));
        return view;
    }


    /**
     * Builds a new full-screen keypad dialog for one student row and stores it in the dialog
     * field, which the submit, delete and retry handlers dismiss. Back, skip and a successful post
     * or delete call this method again with the neighbouring position, so moving through students
     * opens a fresh dialog each time.
     */
    private void move2next(int position) {
        dialog = new Dialog(getActivity());
        dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setTitle("Enter Mark");
        dialog.setContentView(R.layout.test_markedit);

        // Copying the window's current attributes first keeps the dialog animation set above while
        // the size is widened to full screen.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);

        feedlist4.get(position).get("update").equals("0");
        edittext = dialog.findViewById(R.id.edit);
        final TextView name = dialog.findViewById(R.id.nameinput);
        final TextView rollno = dialog.findViewById(R.id.rollinput);
        final ImageView skip = dialog.findViewById(R.id.skipbut);
        final ImageView back = dialog.findViewById(R.id.backbut);
        final ImageView delete_icon = dialog.findViewById(R.id.im_delete);

        name.setText(feedlist4.get(position).get("STUDENT_FNAME"));
        rollno.setText("Roll.No : " + feedlist4.get(position).get("STUDENT_ROLL_NUMBER"));
        // "N" in TOTAL_MARK stands for no mark yet, so the entry field starts empty; any other
        // value, such as "ABS" or "42", is shown for editing.
        if (!feedlist4.get(position).get("TOTAL_MARK").equals("N")) {
            edittext.setText(feedlist4.get(position).get("TOTAL_MARK"));
        }
        ImageView button = dialog.findViewById(R.id.close);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position 0 is the first student, so there is nothing to go back to; otherwise
                // the dialog for position - 1 opens.
                if ( position <= 0) {
                    dialog.dismiss();
                    Toast.makeText(getActivity(), "No previous Student", Toast.LENGTH_SHORT).show();
                    Log.i(TAG, "size " + feedlist4.size() +" pos " + position);
                } else {
                    dialog.dismiss();
                    move2next(position - 1);
                    Toast.makeText(getActivity(), "Previous Student", Toast.LENGTH_SHORT).show();
                }
            }
        });
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With 30 students the last position is 29, and 29 + 1 == 30 closes the dialog
                // instead of opening a row that does not exist.
                if ( position+1 == feedlist4.size()) {
                    dialog.dismiss();
                    Toast.makeText(getActivity(), "No more Student", Toast.LENGTH_SHORT).show();
                    Log.i(TAG, "size " + feedlist4.size() +" pos " + position);
                } else {
                    dialog.dismiss();
                    move2next(position + 1);
                    Toast.makeText(getActivity(), "Student Skipped", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Each digit key appends its digit, except that an "ABS" or "NIL" entry is replaced: "4"
        // then "5" gives "45", while "ABS" then "7" gives "7".
        Button one = dialog.findViewById(R.id.one);
        one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String string = edittext.getText().toString();
                if (string.equals("ABS") || string.equals("NIL")) {
                    edittext.setText("1");
                } else {
                    string = string + "1";
                    edittext.setText(string);
                }
            }
        });
        Button two = dialog.findViewById(R.id.two);
        two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String string = edittext.getText().toString();
                if (string.equals("ABS") || string.equals("NIL")) {
                    edittext.setText("2");
                } else {
                    string = string + "2";
                    edittext.setText(string);
                }
            }
        });
        Button three = dialog.findViewById(R.id.three);
        three.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String string = edittext.getText().toString();
                if (string.equals("ABS") || string.equals("NIL")) {
                    edittext.setText("3");
                } else {
                    string = string + "3";
                    edittext.setText(string);
                }
            }
        });
        Button four = dialog.findViewById(R.id.four);
        four.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String string = edittext.getText().toString();
                if (string.equals("ABS") || string.equals("NIL")) {
                    edittext.setText("4");
                } else {
                    string = string + "4";
                    edittext.setText(string);
                }
            }
        });
        Button five = dialog.findViewById(R.id.five);
        five.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String string = edittext.getText().toString();
                if (string.equals("ABS") || string.equals("NIL")) {
                    edittext.setText("5");
                } else {
                    string = string + "5";
                    edittext.setText(string);
                }
            }
        });
        Button six = dialog.findViewById(R.id.six);
        six.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String string = edittext.getText().toString();
                if (string.equals("ABS") || string.equals("NIL")) {
                    edittext.setText("6");
                } else {
                    string = string + "6";
                    edittext.setText(string);
                }
            }
        });
        Button seven = dialog.findViewById(R.id.seven);
        seven.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String string = edittext.getText().toString();
                if (string.equals("ABS") || string.equals("NIL")) {
                    edittext.setText("7");
                } else {
                    string = string + "7";
                    edittext.setText(string);
                }
            }
        });
        Button eight = dialog.findViewById(R.id.eight);
        eight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String string = edittext.getText().toString();
                if (string.equals("ABS") || string.equals("NIL")) {
                    edittext.setText("8");
                } else {
                    string = string + "8";
                    edittext.setText(string);
                }
            }
        });
        Button nine = dialog.findViewById(R.id.nine);
        nine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String string = edittext.getText().toString();
                if (string.equals("ABS") || string.equals("NIL")) {
                    edittext.setText("9");
                } else {
                    string = string + "9";
                    edittext.setText(string);
                }
            }
        });
        Button zero = dialog.findViewById(R.id.zero);
        zero.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String string = edittext.getText().toString();
                if (string.equals("ABS") || string.equals("NIL")) {
                    edittext.setText("0");
                } else {
                    string = string + "0";
                    edittext.setText(string);
                }
            }
        });
        // The dot key follows the digit rule, so decimal marks such as "87.5" can be typed;
        // whether the text is a valid number is checked only on submit.
        Button dot = dialog.findViewById(R.id.dot);
        dot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String string = edittext.getText().toString();
                if (string.equals("ABS") || string.equals("NIL")) {
                    edittext.setText(".");
                } else {
                    string = string + ".";
                    edittext.setText(string);
                }
            }
        });
        // ABS and NIL replace the whole entry, and such entries are sent as the mark text without
        // the out-of comparison.
        Button abs = dialog.findViewById(R.id.abs);
        abs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edittext.setText("ABS");
            }
        });
        Button nil = dialog.findViewById(R.id.nil);
        nil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edittext.setText("NIL");
            }
        });
        // Backspace clears ABS or NIL in one step, removes the last character of any other entry,
        // and does nothing on an empty entry.
        ImageButton backspace = dialog.findViewById(R.id.back);
        backspace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String string = edittext.getText().toString();
                if (string.length() > 0) {
                    if (string.equals("ABS") || string.equals("NIL")) {
                        edittext.setText("");
                    } else {
                        string = string.substring(0, string.length() - 1);
                        edittext.setText(string);
                    }
                }
            }
        });
        // Submit reads pass and out-of marks from the fragment's fields each time, so changing
        // them between students changes what later posts send.
        ImageButton okbut = dialog.findViewById(R.id.ok_but);
        okbut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                passmark = edittext1.getText().toString();
                outofmark = editText2.getText().toString();

                // feedlist4.size() < 1 is also caught here, so no post is attempted when the list
                // is empty.
                if (passmark.equals("") || outofmark.equals("")||feedlist4.size()<1) {
                    AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity());
                    builder1.setMessage("Check Passmark and Out of mark fields !!")
                            .setCancelable(true)
                            .setPositiveButton("cancel", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            });
                    AlertDialog alert11 = builder1.create();
                    alert11.setTitle("");
                    alert11.show();
                } else {
                    // Both fields are parsed with Integer.parseInt below, so they must hold whole
                    // numbers; for example pass 35 and out-of 100 pass the 35 <= 100 check.
                    if (Global.isValidinputpoint1(passmark) && (Global.isValidinputpoint1(outofmark))) {
                        int passmark1 = Integer.parseInt(passmark);
                        int outofmark1 = Integer.parseInt(outofmark);
                        if ((passmark1) <= (outofmark1)) {
                            if (checkinternet()) {
                                details = edittext.getText().toString();
                                // An empty entry just closes the dialog without any request,
                                // leaving the student's stored mark unchanged.
                                if (details.equals("")) {
                                    dialog.dismiss();
                                } else if (Global.isValidinputpoint(details)) {
                                    newcount++;
                                    // ABS and NIL are compared ignoring case and sent as typed,
                                    // skipping the numeric range check.
                                    if (details.equalsIgnoreCase("ABS") || details.equalsIgnoreCase("NIL")) {
                                        upload_mark_postnew(position, details, 0);
                                        dialog.dismiss();
                                    } else {
                                        // The entered mark and the out-of mark are compared as
                                        // doubles: with out-of 100, "87.5" gives compareTo > 0 and
                                        // is posted, "100" gives 0 and is posted, "105" gives a
                                        // negative result and only shows a toast while the dialog
                                        // stays open.
                                        Double obj1 = Double.valueOf(details);
                                        Double obj2 = Double.valueOf(outofmark);
                                        Log.i(TAG, "obj1 " + obj1);
                                        Log.i(TAG, "obj2 " + obj2);
                                        if ((obj2.compareTo(obj1) >= 0)) {
                                            // Passing 0 as the last argument makes a successful
                                            // post open the next student's dialog.
                                            upload_mark_postnew(position, details, 0);
                                            dialog.dismiss();
                                        } else {
                                            Toast.makeText(getActivity(), "You given above out of mark", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                } else {
                                    edittext.setError("Invalid Input");
                                }
                                // Reached after every online submit path, including empty and
                                // invalid entries.
                                combiArray.add(position);
                            } else {
                                // Offline, the retry alert re-runs this same submit logic for the
                                // same position once the user taps Continue.
                                useralert_updatemark(position);
                            }
                        } else {
                            Toast.makeText(getActivity(), "Enter correct pass mark and out off mark", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });
        // The edit button runs the same checks and upload as the submit button, so both send the
        // typed value through upload_mark_postnew.
        Button btn_edit = dialog.findViewById(R.id.edit_mark);
        btn_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DecimalFormat("0.00");
                passmark = edittext1.getText().toString();
                outofmark = editText2.getText().toString();
                if (passmark.equals("") || outofmark.equals("")||feedlist4.size()<1) {
                    AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity());
                    builder1.setMessage("Check Passmark and Out of mark fields !!")
                            .setCancelable(true)
                            .setPositiveButton("cancel", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            });
                    AlertDialog alert11 = builder1.create();
                    alert11.setTitle("");
                    alert11.show();
                } else {
                    if (Global.isValidinputpoint1(passmark) && (Global.isValidinputpoint1(outofmark))) {
                        int passmark1 = Integer.parseInt(passmark);
                        int outofmark1 = Integer.parseInt(outofmark);
                        if ((passmark1) <= (outofmark1)) {
                            if (checkinternet()) {
                                details = edittext.getText().toString();
                                if (details.equals("")) {
                                    dialog.dismiss();
                                } else if (Global.isValidinputpoint(details)) {
                                    newcount++;
                                    if (details.equalsIgnoreCase("ABS") || details.equalsIgnoreCase("NIL")) {
                                        upload_mark_postnew(position, details, 0);
                                        dialog.dismiss();
                                    } else {
                                        Double obj1 = Double.valueOf(details);
                                        Double obj2 = Double.valueOf(outofmark);
                                        Log.i(TAG, "obj1 " + obj1);
                                        Log.i(TAG, "obj2 " + obj2);
                                        if ((obj2.compareTo(obj1) >= 0)) {
                                            upload_mark_postnew(position, details, 0);
                                            dialog.dismiss();
                                        } else {
                                            Toast.makeText(getActivity(), "You given above out of mark", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                } else {
                                    edittext.setError("Invalid Input");
                                }
                                combiArray.add(position);
                            } else {
                                useralert_updatemark(position);
                            }
                        } else {
                            Toast.makeText(getActivity(), "Enter correct pass mark and out off mark", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });
        // Deletes the stored mark of this row after confirmation; the URL is built from the
        // current four selections plus the row's roll number and student id.
        delete_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i(TAG, "STUDENT_FNAME " + feedlist4.get(position).get("STUDENT_FNAME"));
                Log.i(TAG, "details " + details);
                Log.i(TAG, "URL " + Global.url +"MarkLnvn/DeleteMarkById?AccademicId="+ s_aid
                        +"&ClassId="+scid+ "&ExamId="+s_eid+ "&SubjectId="+ssid+"&RollNo="+
                        feedlist4.get(position).get("STUDENT_ROLL_NUMBER")+
                        "&StudentId="+feedlist4.get(position).get("STUDENT_ID")+
                        "&AdminId="+ Global.Admin_id);
                String delete_url = Global.url +"MarkLnvn/DeleteMarkById?AccademicId="+ s_aid
                        +"&ClassId="+scid+ "&ExamId="+s_eid+ "&SubjectId="+ssid+"&RollNo="+
                        feedlist4.get(position).get("STUDENT_ROLL_NUMBER")+
                        "&StudentId="+feedlist4.get(position).get("STUDENT_ID")+
                        "&AdminId="+ Global.Admin_id;

                AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity());
                builder1.setMessage("Are sure want to delete ?")
                        .setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int id) {
                                // The outer dialog field is the keypad dialog, dismissed here;
                                // Fun_Delete_Get with 0 opens the next student after a successful
                                // delete.
                                Fun_Delete_Get(position,delete_url,details,0);
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            // This parameter shadows the keypad dialog field, so No only cancels
                            // the confirmation alert and leaves the keypad open.
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alert11 = builder1.create();
                alert11.setTitle("Delete ?");
                alert11.show();
            }
        });
        dialog.show();
    }


    private void upload_mark_post(int posittion) {
        int position = combiArray.get(posittion);
        Map<String, String> params = new HashMap<>();
        params.put("ACCADEMIC_ID", s_aid);
        params.put("CLASS_ID",scid);
        params.put("EXAM_ID",s_eid);
        params.put("SUBJECT_ID",ssid);
        params.put("STUDENT_ROLL_NUMBER",feedlist4.get(position).get("STUDENT_ROLL_NUMBER"));
        params.put("PASS_MARK",passmark);
        params.put("OUTOFF_MARK",outofmark);
        params.put("TOTAL_MARK", feedlist4.get(position).get("TOTAL_MARK"));
        params.put("MARKED_BY", Global.Admin_id);
        params.put("MARK_GRADE","");
        params.put("STUDENT_ID",feedlist4.get(position).get("STUDENT_ID"));

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, Update_api, new JSONObject(params), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String resp = response.getString("RESULT");
                    strstatus = "update";
                    newcount=0;
                    progressStop();
                    if (resp.equals("SUCCESS")) {
                        Toast.makeText(getActivity(), "Marks send successfully", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), "Mark send failed", Toast.LENGTH_SHORT).show();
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
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };
        addtoRequestQueue(jsonObjectRequest);
    }




    /**
     * Posts one student's mark. The mark argument is the value to store as TOTAL_MARK. When
     * normal is 0 and the post succeeds, the next student's dialog opens automatically.
     */
    private void upload_mark_postnew( int position,String mark,int normal) {
        // The body sent carries the four selected ids, the row's roll number and student id, the
        // current pass and out-of marks, an empty grade and the admin id as MARKED_BY.
        Log.i(TAG, "passmark " + passmark );
        Log.i(TAG, "outofmark " + outofmark);
        progressStart();
        Map<String, String> params = new HashMap<>();
        params.put("ACCADEMIC_ID", s_aid);
        params.put("CLASS_ID",scid);
        params.put("EXAM_ID",s_eid);
        params.put("SUBJECT_ID",ssid);
        params.put("STUDENT_ROLL_NUMBER",feedlist4.get(position).get("STUDENT_ROLL_NUMBER"));
        params.put("PASS_MARK",passmark);
        params.put("OUTOFF_MARK",outofmark);
        params.put("TOTAL_MARK", mark);
        params.put("MARKED_BY", Global.Admin_id);
        params.put("MARK_GRADE","");
        params.put("STUDENT_ID",feedlist4.get(position).get("STUDENT_ID"));

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, Update_api, new JSONObject(params), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String resp = response.getString("RESULT");
                    newcount=0;
                    strstatus = "update";
                    progressStop();
                    // On SUCCESS the row keeps the sent mark and its update flag becomes "1",
                    // which makes the adapter show that row's green strip; adapter is set when
                    // marks load, and rows can only be tapped after that.
                    if (resp.equals("SUCCESS")) {
                        feedlist4.get(position).put("TOTAL_MARK", mark);
                        feedlist4.get(position).put("update", "1");
                        adapter.notifyDataSetChanged();
                        Toast.makeText(getActivity(), "Marks send successfully", Toast.LENGTH_SHORT).show();
                        if (normal == 0) {
                            // With 30 students a save at position 29 stops here, while a save at
                            // 28 opens position 29.
                            if ( feedlist4.size() != (position + 1)) {
                                move2next(position+1);
                            }
                        }
                    } else {
                        feedlist4.get(position).put("TOTAL_MARK", mark);
                        adapter.notifyDataSetChanged();
                        Toast.makeText(getActivity(), "Mark send failed", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    progressStop();
                    Log.i(TAG, "" + e.toString());
                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressStop();
                Log.i(TAG, "" + error.toString());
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
        addtoRequestQueue(jsonObjectRequest);
    }




    /**
     * Sends a GET to the delete URL built by the keypad dialog. Only a RESULT of "DELETED" counts
     * as success: the row's mark is cleared to an empty string, its update flag set to "1", and
     * with normal 0 the next student's dialog opens.
     */
    private void Fun_Delete_Get(final int position, String Url, final String previous, final int normal) {
        Log.i(TAG, "delete " + Url);
        Log.i(TAG, "position " + position);
        progressStart();
        CustomRequest customRequest = new CustomRequest(com.android.volley.Request.Method.GET, Url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String resp = response.getString("RESULT");
                    strstatus = "update";
                    progressStop();
                    Log.i(TAG, "resp " + resp);
                    if (resp.equals("DELETED")) {
                        // An empty string, unlike "N", is shown by the adapter, so the row
                        // displays a blank mark after deletion.
                        feedlist4.get(position).put("TOTAL_MARK", "");
                        feedlist4.get(position).put("update", "1");
                        adapter.notifyDataSetChanged();
                        Toast.makeText(getActivity(), "Mark successfully deleted", Toast.LENGTH_SHORT).show();
                        if (normal == 0) {
                            if ( feedlist4.size() != (position + 1)) {
                                move2next(position+1);
                            }
                        }
                    } else {
                        Toast.makeText(getActivity(), "Mark Deletion failed", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Log.i(TAG, "e " + e.toString());
                    progressStop();
                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i(TAG, "error " + error.toString());
                progressStop();
                Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
            }
        }
        ) {

            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> params = new HashMap<String, String>();
                return params;
            }
        };
        addtoRequestQueue(customRequest);
    }

    private void JSON_DATA_UPDATE() {
        // Fetches the mark list for send_url, whose Marks array becomes feedlist4 rows; the
        // adapter is created only here, so any code that calls notifyDataSetChanged depends on
        // this having run first.
        CustomRequest customRequest = new CustomRequest(com.android.volley.Request.Method.GET, send_url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONArray jsonArray = response.getJSONArray("Marks");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        HashMap<String, String> mylists = new HashMap<>();
                        mylists.put("STUDENT_FNAME",jsonObject.getString("STUDENT_FNAME"));
                        mylists.put("CLASS_ID",jsonObject.getString("CLASS_ID"));
                        mylists.put("CLASS_NAME",jsonObject.getString("CLASS_NAME"));
                        mylists.put("STUDENT_ID",jsonObject.getString("STUDENT_ID"));
                        mylists.put("STUDENT_ROLL_NUMBER",jsonObject.getString("STUDENT_ROLL_NUMBER"));
                        mylists.put("OUTOFF_MARK",jsonObject.getString("OUTOFF_MARK"));
                        mylists.put("PASS_MARK",jsonObject.getString("PASS_MARK"));
                        mylists.put("TOTAL_MARK",jsonObject.getString("TOTAL_MARK"));
                        mylists.put("MARK_GRADE",jsonObject.getString("MARK_GRADE"));
                        // Every loaded row starts with update "0"; saves and deletes set it to
                        // "1".
                        mylists.put("update", "0");
                        feedlist4.add(mylists);
                    }
                    // Pass and out-of marks are taken from the first row only; "N" in either means
                    // none stored yet, giving strstatus "insert".
                    if (jsonArray.length() > 0) {
                        if (!(feedlist4.get(0).get("PASS_MARK").equals("N")) &&
                                !(feedlist4.get(0).get("OUTOFF_MARK").equals("N"))) {
                            strstatus = "update";
                            Double pass = Double.valueOf(feedlist4.get(0).get("PASS_MARK"));
                            Double outof = Double.valueOf(feedlist4.get(0).get("OUTOFF_MARK"));
                            // The values are truncated to whole numbers because submit later reads
                            // these fields with Integer.parseInt: "35.0" becomes 35, and "35.0"
                            // itself would not parse.
                            int a = pass.intValue();
                            int b = outof.intValue();
                            edittext1.setText(String.valueOf(a));
                            editText2.setText(String.valueOf(b));
                        } else {
                            strstatus = "insert";
                        }
                    }
                    progressStop();
                    // The scale-in wrapper animates rows as they bind; setFirstOnly(false)
                    // animates every bind, not just the first appearance, over 1000 ms.
                    adapter = new Update_mark_Adapter(feedlist4, getActivity());
                    ScaleInAnimationAdapter scaleInAnimationAdapter = new ScaleInAnimationAdapter(adapter);
                    scaleInAnimationAdapter.setFirstOnly(false);
                    scaleInAnimationAdapter.setDuration(1000);
                    scaleInAnimationAdapter.setInterpolator(new OvershootInterpolator(.1f));
                    recyclerView.setAdapter(scaleInAnimationAdapter);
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
        }
        ) {
            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> params = new HashMap<String, String>();
                return params;
            }
        };
        addtoRequestQueue(customRequest);
    }

    // Send_Progress Report
    private void JSON_SEND_PROGRESS_REPORT() {
        // No progress dialog is opened for this request, and neither callback closes one.
        CustomRequest customRequest = new CustomRequest(com.android.volley.Request.Method.GET, GET_sendprogress_url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The buffers are cleared before parsing so that a retry from the offline alert
                // does not append to ids and names from an earlier load.
                accademic_id = "";
                accademic_time = "";
                class_Id = "";
                class_name = "";
                exam_name = "";
                exam_id="";
                try {
                    // Accdemic Spinner
                    JSONArray jsonArray = response.getJSONArray("Years");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        accademic_id = accademic_id + jsonObject.getString("ACCADEMIC_ID") + "~";
                        accademic_time = accademic_time + jsonObject.getString("ACCADEMIC_TIME") + "~";
                    }
                    try {
                        //  parse in the spinner
                        aidd = accademic_id.split("~");
                        aname = accademic_time.split("~");
                        // The response can arrive after the fragment has left its activity; the
                        // arrays are still stored but no adapter is built then.
                        if (getActivity() != null) {
                            ArrayAdapter<String> year_adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, aname);
                            spinner111.setAdapter(year_adapter);
                        }
                    } catch (Exception e) {
                        Log.i(TAG, "Exception " + e);
                    }
                    // Exam Spinner
                    JSONArray jsonArray1 = response.getJSONArray("Exams");
                    for (int i = 0; i < jsonArray1.length(); i++) {
                        JSONObject jsonObject1 = jsonArray1.getJSONObject(i);
                        exam_id = exam_id + jsonObject1.getString("EXAM_ID") + "~";
                        exam_name = exam_name + jsonObject1.getString("EXAM_NAME") + "~";
                    }
                    try {
                        // Parse in the spinner
                        eid = exam_id.split("~");
                        ename = exam_name.split("~");
                        if (getActivity() != null) {
                            ArrayAdapter<String> exam_adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, ename);
                            spinner.setAdapter(exam_adapter);
                        }
                    } catch (Exception e) {
                        Log.i(TAG, "Exception " + e);
                    }
                    // Sections are read in order years, exams, classes; a missing key throws to
                    // the outer catch, so with no "Exams" array the years spinner is filled but
                    // exams and classes are not.
                    JSONArray jsonArray2 = response.getJSONArray("Class");
                    for (int i = 0; i < jsonArray2.length(); i++) {
                        JSONObject jsonObject2 = jsonArray2.getJSONObject(i);
                        class_Id = class_Id + jsonObject2.getString("CLASS_ID") + "~";
                        class_name = class_name + jsonObject2.getString("CLASS_NAME") + "~";
                    }
                    try {
                        cid = class_Id.split("~");
                        cname = class_name.split("~");
                        if (getActivity() != null) {
                            ArrayAdapter<String> class_adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, cname);
                            spinner222.setAdapter(class_adapter);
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
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                }
            }
        }
        ) {
            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> params = new HashMap<String, String>();
                return params;
            }
        };
        addtoRequestQueue(customRequest);
    }

    // Subject Spinner
    private void JSON_SUBJECT_DATA() {
        // Fetches the subjects for the class chosen in the class spinner and rebuilds the subject
        // spinner; setting its adapter selects the first subject, which sets ssid and sub_name.
        CustomRequest customRequest = new CustomRequest(com.android.volley.Request.Method.GET, GET_Subject_url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                subject_id = "";
                subject_name = "";
                // Closes the progress dialog opened by the class spinner listener before parsing,
                // so it closes even when parsing fails.
                progressStop();
                try {
                    // Subject Spinner
                    JSONArray jsonArray = response.getJSONArray("Subjects");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        subject_id = subject_id + jsonObject.getString("SUBJECT_ID") + "~";
                        subject_name = subject_name + jsonObject.getString("SUBJECT_NAME") + "~";
                    }
                    try {
                        //  parse in the spinner
                        sid = subject_id.split("~");
                        sname = subject_name.split("~");
                        if (getActivity() != null) {
                            ArrayAdapter<String> subject_adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, sname);
                            spinner333.setAdapter(subject_adapter);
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
        }
        ) {
            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> params = new HashMap<String, String>();
                return params;
            }
        };
        addtoRequestQueue(customRequest);
    }

    public < T > void addtoRequestQueue(Request <T > req) {
        // Tagging each request with TAG lets onDestroy cancel all of them at once.
        req.setTag(TAG);
        // The timeout comes from Global.timeoutms with zero retries, so a mark post that times out
        // is not sent again by Volley.
        req.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(req);
    }

    public RequestQueue getRequestQueue() {

        // The queue is created lazily on first use from the current activity and is recreated here
        // after onDestroy has nulled it.
        if (mRequestQueue == null) {

            mRequestQueue = Volley.newRequestQueue(getActivity());


        }

        return mRequestQueue;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending requests are cancelled so their callbacks do not run against a destroyed
        // fragment, then the queue is stopped and dropped.
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(TAG);
            mRequestQueue.stop();
            mRequestQueue = null;
        }
    }

    private void progressStart() {
        // Each call shows a new progress dialog under ProgressBarDialog.TAG; when the fragment
        // manager is null nothing is shown.
        ProgressBarDialog dialogFragment = new ProgressBarDialog();
        FragmentTransaction ft = null;
        if (getFragmentManager() != null) {
            ft = getFragmentManager().beginTransaction();
        }
        if (ft != null) {
            ft.setCustomAnimations(R.anim.slide_up , R.anim.slide_down);
            dialogFragment.show(ft, ProgressBarDialog.TAG);
        }
    }

    public void progressStop() {
        Log.i(TAG, "Coming");
        if (getFragmentManager() != null) {
            // Looks the dialog up by the same tag progressStart used; commitAllowingStateLoss lets
            // removal happen even after the activity has saved its state.
            ProgressBarDialog f = (ProgressBarDialog) getFragmentManager().findFragmentByTag(ProgressBarDialog.TAG);
            if (f != null) {
                getFragmentManager().beginTransaction().remove(f).commitAllowingStateLoss();
            }
        }
    }

    // Update For Mark
    public void useralert_updatemark(final int position) {
        // Offline retry for a mark submit: Continue re-checks the network and repeats the submit
        // checks for the same position, re-showing this alert while still offline; pass and out-of
        // marks are not re-read and keep the values from the failed attempt.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Check your Internet");
        builder.setMessage("Would you like to continue ");
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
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
            public void onClick(DialogInterface dialogInterface, int id) {
                if (checkinternet()) {
                    details = edittext.getText().toString();
                    if (details.equals("")) {
                        // dialog here is the keypad dialog field, not this alert, so an empty
                        // entry closes the keypad.
                        dialog.dismiss();
                    } else if (Global.isValidinputpoint(details)) {
                        newcount++;
                        if (details.equalsIgnoreCase("ABS") || details.equalsIgnoreCase("NIL")) {
                            upload_mark_postnew(position, details, 0);
                            dialog.dismiss();
                        } else {
                            Double obj1 = Double.valueOf(details);
                            Double obj2 = Double.valueOf(outofmark);
                            Log.i(TAG, "obj1 " + obj1);
                            Log.i(TAG, "obj2 " + obj2);
                            if ((obj2.compareTo(obj1) >= 0)) {
                                upload_mark_postnew(position, details, 0);
                                dialog.dismiss();
                            } else {
                                Toast.makeText(getActivity(), "You given above out of mark", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        edittext.setError("Invalid Input");
                    }
                    combiArray.add(position);
                } else {
                    useralert_updatemark(position);
                }
            }
        });
        builder.setNegativeButton("Cancel", null);
        AlertDialog alert = builder.create();
        alert.show();
    }

    // Send Mark Search
    public void useralert_search() {
        // Offline retry for the search button: Continue repeats the search steps, or shows this
        // alert again if still offline, while Cancel just closes it.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Check your Internet");
        builder.setMessage("Would you like to continue ");
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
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
                    // This retry path sets screenstate to "markup", while the search button itself
                    // sets "markup_fraction".
                    Global.screenstate = "markup";
                    if (!(s_aid.equals("")) && !(scid.equals("")) && !(s_eid.equals("")) &&
                            !(ssid.equals(""))) {
                        send_url = Global.url +"MarkLnvn/SearchMarksLnvn?AccademicId=" + s_aid
                                + "&ClassId=" + scid+ "&ExamId=" + s_eid + "&SubjectId=" + ssid;
                    }
                    relativity1.setVisibility(View.GONE);
                    relativity2.setVisibility(View.VISIBLE);
                    examtitle.setText(exm_name);
                    subjecttitle.setText(sub_name);
                    progressStart();
                    JSON_DATA_UPDATE();
                }else {
                    useralert_search();
                }
            }
        });
        builder.setNegativeButton("Cancel", null);
        AlertDialog alert = builder.create();
        alert.show();
    }

    // Send Progress
    public void useralert() {
        // Offline retry for the page-load request; Continue repeats it or shows this alert again,
        // Cancel leaves the spinners empty.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Check your Internet");
        builder.setMessage("Would you like to continue ");
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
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
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * This checks the mobile and wifi network types only. It returns false when the fragment has
     * no activity.
     */
    public boolean checkinternet() {
        ConnectivityManager connectivityManager=null;
        if(getActivity()!=null) {
            connectivityManager = (ConnectivityManager) getActivity().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        // Each network type is null-checked before its state is read because getNetworkInfo
        // returns null when the device has no such network; a connected mobile or Wi-Fi network
        // makes the result true.
        return connectivityManager != null && ((connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED) || (connectivityManager
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED));
    }

    /**
     * Binds each feedlist4 row to a list item showing the student's name, class name and mark,
     * with a green strip for rows saved or deleted in this session.
     */
    public class Update_mark_Adapter extends RecyclerView.Adapter<Update_mark_Adapter.ViewHolder> {
        ArrayList<HashMap<String, String>> feedlist4;
        Update_mark_Adapter adapter;

        public Update_mark_Adapter(ArrayList<HashMap<String, String>> feedlist4, Activity activity) {
            this.adapter = this;
            // Keeps the fragment's own list rather than a copy, so row changes made by the mark
            // post and delete callbacks show after notifyDataSetChanged.
            this.feedlist4 = feedlist4;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_update_adapter, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            holder.textview3.setText(feedlist4.get(position).get("STUDENT_FNAME"));
            holder.textview1.setText(feedlist4.get(position).get("CLASS_NAME"));
            // "N" means no mark, so the field is left as inflated; any other value, including an
            // empty string after deletion, is written into it.
            if (!feedlist4.get(position).get("TOTAL_MARK").equals("N")) {
                holder.editText.setText(feedlist4.get(position).get("TOTAL_MARK"));
            }
            // The strip is only ever made visible here, never hidden again.
            if (feedlist4.get(position).get("update").equals("1")) {
                holder.lineargreen.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public int getItemCount() {
            return feedlist4.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Returning the position gives every row its own view type, so a holder is reused only
            // for the same position and never carries one row's mark or green strip into another
            // row.
            return position;
        }

        /**
         * Holds the row views looked up once at creation; the mark is shown in an EditText but
         * changes made in it are not read back by the adapter.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView textview1, textview3, textview4, textview5;
            EditText editText;
            LinearLayout lineargreen;

            public ViewHolder(View view) {
                super(view);
                lineargreen = view.findViewById(R.id.lineargreen);
                textview1 = view.findViewById(R.id.update1);
                editText = view.findViewById(R.id.update2);
                textview3 = view.findViewById(R.id.update3);
                textview4 = view.findViewById(R.id.update4);
                textview5 = view.findViewById(R.id.update5);
            }
        }
    }
}
