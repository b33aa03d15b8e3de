/*
 * Runs a mark-entry screen inside the Dashboard activity. It first loads academic years, exams and
 * classes, then loads subjects whenever a class is picked. Next it fetches each student's mark for
 * the chosen year, class, exam and subject into a list. Tapping a row opens a full-screen keypad
 * dialog that posts a mark, or an ABS or NIL marker, and then moves to the next student; a mark
 * can also be deleted. The selected ids sit in string fields set by the spinner listeners, the
 * rows sit in feedlist4, and every request goes through one tagged Volley queue.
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

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Volley delivers responses on the main thread, so the fields written by the network listeners are
 * read by the click handlers without locking. The search URL is only rebuilt when s_aid, scid,
 * s_eid and ssid are all non-empty.
 */
public class Mark_Register_Fraction extends Fragment {
    RecyclerView recyclerView;
    Button btn_serch;
    Button upload;
    Button btn_reset,update;
    TextView edittext;
    TextView examtitle, subjecttitle;
    EditText edittext1;
    EditText editText2;

    Update_mark_Adapter adapter;
    Spinner spinner, spinner111, spinner222, spinner333;

    LinearLayout relativity1, relativity2;

    /**
     * Parallel arrays filled by splitting tilde-joined strings: index i of aidd matches index i of
     * aname, and likewise eid with ename, cid with cname and sid with sname. The spinner listeners
     * index both arrays of a pair by the selected position, so each spinner's adapter must be
     * built from the name array of its own pair.
     */
    String[] aidd,aname,eid,ename,cid,cname,sid,sname;
    /**
     * send_url starts as a bare prefix and gets its full query only when all four selections are
     * set. GET_sendprogress_url takes Global.Admin_id once, when the fragment object is
     * constructed. GET_Subject_url is rebuilt on each class selection.
     */
    String  send_url=Global.url+"MarkLnvn/SearchMarksLnvn?AccademicId=",
            GET_sendprogress_url = Global.url+"Mark/MarkEntryPageLoad?AdminId=" + Global.Admin_id,
            GET_Subject_url = Global.url+"Mark/GetSubjectByClass?ClassId=";

    /**
     * Receives every mark save from the OK, edit and retry paths as a POST with a JSON body;
     * deletes use a separate GET URL.
     */
    String Update_api = Global.url+"MarkLnvn/MarkAdd";
    private RecyclerView.LayoutManager layoutManager;
    public RequestQueue mRequestQueue;
    ArrayList<HashMap<Integer, String>> mylist;
    /**
     * One map per student row from the marks search, keyed by the JSON field names plus an update
     * flag. The flag is 0 as loaded and 1 once a save or delete has succeeded. The adapter holds
     * this same list object, so in-place changes show after notifyDataSetChanged.
     */
    ArrayList<HashMap<String, String>> feedlist4;

    String accademic_id, accademic_time, exam_id, exam_name, class_Id, class_name, subject_id, subject_name;
    /**
     * The mark dialog currently open. It is a field so the back, skip, delete and retry handlers
     * can dismiss it, even where a listener parameter named dialog hides it.
     */
    Dialog dialog;
    /**
     * Selected academic, class, exam and subject ids; each stays empty until its spinner reports a
     * selection.
     */
    String s_aid = "", scid = "", s_eid = "", ssid = "";
    /**
     * Counts accepted entries; a save reply whose RESULT field was read resets it to zero.
     */
    int newcount = 0;
    /**
     * passmark and outofmark are re-read from the two form fields on every OK or edit press and
     * sent with each save. strstatus becomes insert when the loaded first row has N for either
     * mark, else update. Each save or delete reply whose RESULT was read sets it to update.
     */
    String passmark = "", outofmark = "", strstatus = "";
    /**
     * Row positions added on each OK or edit press that passed the internet check, including
     * presses that sent nothing; upload_mark_post reads a feedlist4 index from it.
     */
    ArrayList<Integer> combiArray;
    HashMap<Integer, String> map = new HashMap<>();
    /**
     * TAG is both the log tag and the Volley request tag that onDestroy cancels by.
     */
    String TAG = "Update_mark", details = "";

    /**
     * Exam and subject names shown as titles above the student list, set by the exam and subject
     * spinner listeners.
     */
    String exm_name = "", sub_name = "",s_ename;

    /**
     * Two panels share this layout: relativity1 holds the selection form and relativity2 the
     * student list; a search hides the first and shows the second. Global.screenstate is set to
     * dashboard on entry and switched to markup_fraction by a search.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =inflater.inflate(R.layout.activity_mark_registers, container, false);

        ((Dashboard) getActivity()).setActionBarTitle("Mark Register CBSE");
        Global.screenstate="dashboard";
        combiArray = new ArrayList<>();
        relativity1 = (LinearLayout) view.findViewById(R.id.rela1);
        relativity2 = (LinearLayout) view.findViewById(R.id.relateupd2);
        upload = (Button) view.findViewById(R.id.upload_mark);
        examtitle = (TextView) view.findViewById(R.id.examtitle);
        subjecttitle = (TextView) view.findViewById(R.id.subjecttitle);
        edittext1 = view.findViewById(R.id.editpass);
        editText2 = view.findViewById(R.id.outofmark);

        mylist = new ArrayList<>();
        btn_serch = (Button) view.findViewById(R.id.mg_msheet);
        btn_serch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search only runs with a connection present; otherwise useralert_search
                // offers to retry the same steps.
                if (checkinternet()) {
                    Global.screenstate="markup_fraction";
                    // If any of the four selections is still empty, send_url is left as it was, so
                    // the request goes to the previous search URL or the bare prefix.
                    if (!s_aid.equals("") && !scid.equals("") && !s_eid.equals("") && !ssid.equals("")) {
                        send_url=Global.url+"MarkLnvn/SearchMarksLnvn?AccademicId=" + s_aid + "&ClassId=" + scid + "&ExamId=" + s_eid + "&SubjectId=" + ssid;
                        Log.i(TAG, "url_1 " + send_url);
                    }
                    relativity1.setVisibility(View.GONE);
                    relativity2.setVisibility(View.VISIBLE);
                    examtitle.setText(exm_name);
                    subjecttitle.setText(sub_name);
                    // Each success and error branch of JSON_DATA_UPDATE calls progressStop,
                    // closing the dialog opened here.
                    progressStart();
                    JSON_DATA_UPDATE();
                }else{
                    useralert_search();
                }
            }
        });

        btn_reset = (Button) view.findViewById(R.id.mg_cancel);
        btn_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel starts a new Dashboard activity instead of popping this fragment.
                Intent i = new Intent(getActivity(), Dashboard.class);
                getActivity().startActivity(i);
            }
        });
        spinner = (Spinner) view.findViewById(R.id.exam_month);
        // The spinners start with empty adapters; JSON_SEND_PROGRESS_REPORT and JSON_SUBJECT_DATA
        // replace them with adapters over the name arrays once data arrives.
        ArrayAdapter<String> adapter4 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
        adapter4.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter4);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // position indexes eid and ename, which have matching lengths because both are
                // split from strings built in one loop over the Exams array.
                s_eid = eid[position];
                exm_name = (ename[position]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        spinner111 = (Spinner) view.findViewById(R.id.academic);
        ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
        adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner111.setAdapter(adapter1);
        spinner111.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // aidd and aname come from one loop over the Years array, so the position picked
                // in the name list is the index of the matching id.
                s_aid = aidd[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        spinner222 = (Spinner) view.findViewById(R.id.selectclass);
        ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner222.setAdapter(adapter2);
        spinner222.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Picking a class starts a subject fetch for it, so the subject list follows the
                // last class chosen. ssid keeps its old value until the new subject list reports a
                // selection.
                scid = cid[position];
                if (checkinternet()) {
                    progressStart();
                    // Example: class id 7 and admin id 3 give the URL ending
                    // GetSubjectByClass?ClassId=7&AdminId=3.
                    GET_Subject_url=Global.url+"Mark/GetSubjectByClass?ClassId=" + scid+"&AdminId="+Global.Admin_id;

                    Log.i(TAG, "url_2 " + GET_Subject_url);
                    JSON_SUBJECT_DATA();
                } else {
                    useralert();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        spinner333 = (Spinner) view.findViewById(R.id.select_subject);
        ArrayAdapter<String> adapter3 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
        adapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner333.setAdapter(adapter3);
        spinner333.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // sid and sname come from one loop over the Subjects array; sub_name later becomes
                // the title over the student list.
                ssid = sid[position];
                sub_name = (sname[position]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Created empty here and handed to the adapter after a marks search. Rows are appended to
        // this one list object, which is never swapped for another.
        feedlist4 = new ArrayList<>();

        recyclerView = (RecyclerView) view.findViewById(R.id.rcycler_update); // Assigning the RecyclerView Object to the xml View
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The first lookup fetch fills years, exams and classes; when offline, useralert offers a
        // retry.
        if (checkinternet()) {
            JSON_SEND_PROGRESS_REPORT();
        } else {
            useralert();
        }

        // A tap on a student row opens the mark dialog for that row's index in feedlist4.
        recyclerView.addOnItemTouchListener(
                new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
                    @Override public void onItemClick(View view, int position) {
                        move2next(position);
                    }
                })
        );

        return view;
    }
    /**
     * Builds a new full-screen keypad dialog for the student at position and stores it in dialog.
     * Back and skip dismiss it and call move2next again for the neighbouring index, and a
     * successful save or delete reopens it for position plus one, so students are walked in list
     * order. Each call inflates its own views, so edittext always points at the newest dialog's
     * display.
     */
    private void move2next(final int position) {
        dialog = new Dialog(getActivity());
        dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setTitle("Enter Mark");
        dialog.setContentView(R.layout.test_markedit);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);
        feedlist4.get(position).get("update").equals("0");
        // edittext is a field, not a local, because the OK, edit and retry handlers all read it;
        // it is overwritten each time a dialog opens.
        edittext = (TextView) dialog.findViewById(R.id.edit);
        TextView name = (TextView) dialog.findViewById(R.id.nameinput);
        TextView roll = (TextView) dialog.findViewById(R.id.rollinput);
        ImageView skip = dialog.findViewById(R.id.skipbut);
        ImageView back = dialog.findViewById(R.id.backbut);
        ImageView im_delete = dialog.findViewById(R.id.im_delete);
        name.setText(feedlist4.get(position).get("STUDENT_FNAME"));
        roll.setText("Roll.No : " + feedlist4.get(position).get("STUDENT_ROLL_NUMBER"));
        // A TOTAL_MARK of N leaves the display empty; any other value, including the empty string
        // left by a delete, is shown for editing.
        if(!feedlist4.get(position).get("TOTAL_MARK").equals("N")){
            edittext.setText(feedlist4.get(position).get("TOTAL_MARK"));
        }
        ImageView close = (ImageView) dialog.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                dialog.dismiss();

            }
        });
        //take the user to previous as per current
        back.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // At index 0 there is no earlier row, so the dialog just closes.
                if (position <= 0) {
                    dialog.dismiss();
                    Toast.makeText(getActivity(), "No previous Student", Toast.LENGTH_SHORT).show();
                    Log.i(TAG, "size " + feedlist4.size() + " pos " + position);
                } else {
                    dialog.dismiss();
                    move2next(position - 1);
                    Toast.makeText(getActivity(), "Previous Student", Toast.LENGTH_SHORT).show();
                }
            }
        });
        //take the user to the next student
        skip.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Example: with 30 rows, position 29 gives 30, equal to the size, so the last
                // student closes the dialog instead of opening index 30.
                if ((position + 1) != feedlist4.size()) {
                    dialog.dismiss();
                    move2next(position+1);
                    Toast.makeText(getActivity(), "Student Skipped", Toast.LENGTH_SHORT).show();
                } else {
                    dialog.dismiss();
                    Toast.makeText(getActivity(), "No more Student", Toast.LENGTH_SHORT).show();
                    Log.i(TAG, "size " + feedlist4.size() + " pos " + position);
                }
            }
        });
        // Every digit key follows one rule: if the display holds ABS or NIL, the key replaces it;
        // otherwise the digit is appended. Example: 4 then 5 shows 45, while ABS then 7 shows 7.
        Button one = (Button) dialog.findViewById(R.id.one);
        one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //   get current
                String check = edittext.getText().toString();
                if (check.equals("ABS") || check.equals("NIL")) {
                    edittext.setText("1");
                } else {
                    String old = edittext.getText().toString();
                    String one = "1";
                    String combine = old + one;
                    edittext.setText(combine);
                }
            }
        });
        Button two = (Button) dialog.findViewById(R.id.two);
        two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //   get current
                String check = edittext.getText().toString();
                if (check.equals("ABS") || check.equals("NIL")) {
                    edittext.setText("2");
                } else {
                    String old = edittext.getText().toString();
                    String two = "2";
                    String combine = old + two;
                    edittext.setText(combine);
                }
            }
        });
        Button three = (Button) dialog.findViewById(R.id.three);
        three.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //   get current
                String check = edittext.getText().toString();
                if (check.equals("ABS") || check.equals("NIL")) {
                    edittext.setText("3");
                } else {
                    String old = edittext.getText().toString();
                    String three = "3";
                    String combine = old + three;
                    edittext.setText(combine);
                }
            }
        });
        Button four = (Button) dialog.findViewById(R.id.four);
        four.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //   get current
                String check = edittext.getText().toString();
                if (check.equals("ABS") || check.equals("NIL")) {
                    edittext.setText("4");
                } else {
                    String old = edittext.getText().toString();
                    String four = "4";
                    String combine = old + four;
                    edittext.setText(combine);
                }
            }
        });
        Button five = (Button) dialog.findViewById(R.id.five);
        five.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //   get current
                String check = edittext.getText().toString();
                if (check.equals("ABS") || check.equals("NIL")) {
                    edittext.setText("5");
                } else {
                    String old = edittext.getText().toString();
                    String five = "5";
                    String combine = old + five;
                    edittext.setText(combine);
                }
            }
        });
        Button six = (Button) dialog.findViewById(R.id.six);
        six.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //   get current
                String check = edittext.getText().toString();
                if (check.equals("ABS") || check.equals("NIL")) {
                    edittext.setText("6");
                } else {
                    String old = edittext.getText().toString();
                    String six = "6";
                    String combine = old + six;
                    edittext.setText(combine);
                }
            }
        });
        Button seven = (Button) dialog.findViewById(R.id.seven);
        seven.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //   get current
                String check = edittext.getText().toString();
                if (check.equals("ABS") || check.equals("NIL")) {
                    edittext.setText("7");
                } else {
                    String old = edittext.getText().toString();
                    String seven = "7";
                    String combine = old + seven;
                    edittext.setText(combine);
                }
            }
        });
        Button eight = (Button) dialog.findViewById(R.id.eight);
        eight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //   get current
                String check = edittext.getText().toString();
                if (check.equals("ABS") || check.equals("NIL")) {
                    edittext.setText("8");
                } else {
                    String old = edittext.getText().toString();
                    String eight = "8";
                    String combine = old + eight;
                    edittext.setText(combine);
                }
            }
        });
        Button nine = (Button) dialog.findViewById(R.id.nine);
        nine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //   get current
                String check = edittext.getText().toString();
                if (check.equals("ABS") || check.equals("NIL")) {
                    edittext.setText("9");
                } else {
                    String old = edittext.getText().toString();
                    String nine = "9";
                    String combine = old + nine;
                    edittext.setText(combine);
                }
            }
        });
        Button zero = (Button) dialog.findViewById(R.id.zero);
        zero.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //   get current
                String check = edittext.getText().toString();
                if (check.equals("ABS") || check.equals("NIL")) {
                    edittext.setText("0");
                } else {
                    String old = edittext.getText().toString();
                    String zero = "0";
                    String combine = old + zero;
                    edittext.setText(combine);
                }
            }
        });
        // The dot key appends like a digit without looking for an earlier dot, so 12.5 followed by
        // dot shows 12.5. with two dots.
        Button dot = (Button) dialog.findViewById(R.id.dot);
        dot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //   get current
                String check = edittext.getText().toString();
                if (check.equals("ABS") || check.equals("NIL")) {
                    edittext.setText(".");
                } else {
                    String old = edittext.getText().toString();
                    String dot = ".";
                    String combine = old + dot;
                    edittext.setText(combine);
                }
            }
        });
        // ABS and NIL replace whatever is displayed and are later sent as the mark text itself.
        Button abs = (Button) dialog.findViewById(R.id.abs);
        abs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String capsabs = "ABS";
                edittext.setText(capsabs);
            }
        });
        Button nil = (Button) dialog.findViewById(R.id.nil);
        nil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String capsnil = "NIL";
                edittext.setText(capsnil);
            }
        });
        // Backspace drops the last character of a number but clears an ABS or NIL marker in one
        // press. Example: 12.5 becomes 12., while NIL becomes empty. An empty display is left as
        // it is.
        ImageButton back1 = (ImageButton) dialog.findViewById(R.id.back);
        back1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String e = edittext.getText().toString();

                if (e.length() > 0) {
                    if (e.equals("ABS") || e.equals("NIL")) {
                        edittext.setText("");
                    } else {
                        edittext.setText(e.substring(0, e.length() - 1));
                    }
                }
            }
        });

        // A save needs the pass and out-of marks both filled, at least one row, both marks passing
        // Global.isValidinputpoint1, and the pass mark not above the out-of mark, compared as
        // ints. If either isValidinputpoint1 check fails, the press does nothing. When offline,
        // useralert_updatemark offers to retry.
        final ImageButton ok_but = dialog.findViewById(R.id.ok_but);
        ok_but.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                passmark = edittext1.getText().toString();
                outofmark = editText2.getText().toString();
                if (!passmark.equals("") && !outofmark.equals("") && feedlist4.size()>=1) {
                    if (Global.isValidinputpoint1(passmark)) {
                        if (Global.isValidinputpoint1(outofmark)) {
                            if (Integer.parseInt(passmark) <= Integer.parseInt(outofmark)) {
                                if (checkinternet()) {
                                    details = edittext.getText().toString();

                                    // An empty display closes the dialog without sending anything.
                                    if(details.equals("")){
                                        dialog.dismiss();
                                    }else{
                                        if (Global.isValidinputpoint(details)) {
                                            newcount++;
                                            // ABS and NIL, matched without regard to case, skip
                                            // the range test and are posted as typed.
                                            if (details.equalsIgnoreCase("ABS") || details.equalsIgnoreCase("NIL")) {
                                                upload_mark_postnew(position, details, 0);
                                                dialog.dismiss();
                                            } else {
                                                // Example: out-of mark 50 with entry 48.5 compares
                                                // 50.0 against 48.5, a positive result, so the mark
                                                // is sent. Entry 50 compares equal and is also sent.
                                                // Entry 50.5 is refused with a toast and the dialog
                                                // stays open.
                                                Double obj1 = Double.valueOf(details);
                                                Double obj2 = Double.valueOf(outofmark);
                                                Log.i(TAG, "obj1 " + obj1);
                                                Log.i(TAG, "obj2 " + obj2);
                                                if (obj2.compareTo(obj1) >= 0) {
                                                    upload_mark_postnew(position, details, 0);
                                                    dialog.dismiss();
                                                } else {
                                                    Toast.makeText(getActivity(), "You given above out of mark", Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        } else {
                                            edittext.setError("Invalid Input");
                                        }

                                    }
                                    // This line follows the whole if-else, so the position is
                                    // recorded whether or not a request was made.
                                    combiArray.add(position);
                                } else {
                                    useralert_updatemark(position);
                                }

                            } else {
                                Toast.makeText(getActivity(), "Enter correct pass mark and out off mark", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                } else {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                            getActivity());
                    alertDialogBuilder.setMessage("Check Passmark and Out of mark fields !!")
                            .setCancelable(true).setPositiveButton("cancel",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(
                                        DialogInterface dialog, int id) {
                                }
                            });
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.setTitle("");
                    alertDialog.show();
                }
            }
        });
        // The edit button repeats the OK button's checks and posting, so an edited mark is sent
        // through the same MarkAdd endpoint.
        Button edit_mark=dialog.findViewById(R.id.edit_mark);
        edit_mark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                DecimalFormat formatter = new DecimalFormat("0.00");
                passmark = edittext1.getText().toString();
                outofmark = editText2.getText().toString();
                if (!passmark.equals("") && !outofmark.equals("") && feedlist4.size()>=1) {
                    if (Global.isValidinputpoint1(passmark)) {
                        if (Global.isValidinputpoint1(outofmark)) {
                            if (Integer.parseInt(passmark) <= Integer.parseInt(outofmark)) {
                                if (checkinternet()) {
                                    details = edittext.getText().toString();

                                    if(details.equals("")){
                                        dialog.dismiss();
                                    }else{
                                        if (Global.isValidinputpoint(details)) {
                                            newcount++;
                                            if (details.equalsIgnoreCase("ABS") || details.equalsIgnoreCase("NIL")) {
                                                upload_mark_postnew(position, details, 0);
                                                dialog.dismiss();
                                            } else {
                                                Double obj1 = Double.valueOf(details);
                                                Double obj2 = Double.valueOf(outofmark);
                                                Log.i(TAG, "obj1 " + obj1);
                                                Log.i(TAG, "obj2 " + obj2);
                                                if (obj2.compareTo(obj1) >= 0) {
                                                    upload_mark_postnew(position, details, 0);
                                                    dialog.dismiss();
                                                } else {
                                                    Toast.makeText(getActivity(), "You given above out of mark", Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        } else {
                                            edittext.setError("Invalid Input");
                                        }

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
                } else {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                            getActivity());
                    alertDialogBuilder.setMessage("Check Passmark and Out of mark fields !!")
                            .setCancelable(true).setPositiveButton("cancel",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(
                                        DialogInterface dialog, int id) {
                                }
                            });
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.setTitle("");
                    alertDialog.show();
                }
            }
        });
        // The delete URL carries all four selections plus the row's roll number, student id and
        // admin id as query parameters. It is built before the confirmation, so the Yes handler
        // uses the row as it was when delete was pressed.
        im_delete.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Log.i(TAG, "STUDENT_FNAME " + feedlist4.get(position).get("STUDENT_FNAME"));
                Log.i(TAG, "details " + details);
                Log.i(TAG, "URL " + Global.url+"MarkLnvn/DeleteMarkById?AccademicId=" + s_aid + "&ClassId=" + scid + "&ExamId=" + s_eid + "&SubjectId=" + ssid + "&RollNo=" + feedlist4.get(position).get("STUDENT_ROLL_NUMBER") + "&StudentId=" + feedlist4.get(position).get("STUDENT_ID")+"&AdminId=" + Global.Admin_id);
                final String delete =Global.url+ "MarkLnvn/DeleteMarkById?AccademicId=" + s_aid + "&ClassId=" + scid + "&ExamId=" + s_eid + "&SubjectId=" + ssid + "&RollNo=" + feedlist4.get(position).get("STUDENT_ROLL_NUMBER") + "&StudentId=" + feedlist4.get(position).get("STUDENT_ID")+"&AdminId=" + Global.Admin_id;

                final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                        getActivity());
                alertDialogBuilder.setMessage("Are sure want to delete ?")
                        .setCancelable(false).setPositiveButton("Yes",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(
                                            DialogInterface dialog, int id) {
                                        Fun_Delete_Get(position, delete, details, 0);
                                        // Inside this listener, dialog is the confirmation alert's
                                        // parameter, so the qualified field reference is needed to
                                        // close the mark dialog behind it.
                                        Mark_Register_Fraction.this.dialog.dismiss();
                                    }
                                }).setNegativeButton("No",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alert = alertDialogBuilder.create();
                alert.setTitle("Delete ?");
                alert.show();
            }
        });

        dialog.show();


    }


    /**
     * Posts a row's stored mark again. newupload indexes combiArray, whose entry is the feedlist4
     * row: if combiArray is [4, 2], upload_mark_post(1) sends row 2. Unlike upload_mark_postnew,
     * it takes the mark from the row's TOTAL_MARK and neither changes the list nor opens the next
     * student.
     */
    private void upload_mark_post(int newupload) {
        int anewupload = combiArray.get(newupload);
        Map<String, String> params = new HashMap<>();
        params.put("ACCADEMIC_ID", s_aid);
        params.put("CLASS_ID", scid);
        params.put("EXAM_ID", s_eid);
        params.put("SUBJECT_ID", ssid);
        params.put("STUDENT_ROLL_NUMBER",feedlist4.get(anewupload).get("STUDENT_ROLL_NUMBER"));
        params.put("PASS_MARK", passmark);
        params.put("OUTOFF_MARK", outofmark);
        params.put("TOTAL_MARK", feedlist4.get(anewupload).get("TOTAL_MARK"));
        params.put("MARKED_BY", Global.Admin_id);
        params.put("MARK_GRADE", "");

        params.put("STUDENT_ID", feedlist4.get(anewupload).get("STUDENT_ID"));
        // The map becomes a JSON object body in which every value is a string, including the empty
        // MARK_GRADE.
        final JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST, Update_api, new JSONObject(params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {

                            String resp = response.getString("RESULT");

                            strstatus = "update";
                            newcount = 0;
                            progressStop();
                            // Only the exact RESULT string SUCCESS counts as success; a reply
                            // without RESULT lands in the catch.
                            if (resp.equals("SUCCESS")) {
                                Toast.makeText(getActivity(), "Marks send successfully", Toast.LENGTH_SHORT).show();
                            } else
                                Toast.makeText(getActivity(), "Mark send failed", Toast.LENGTH_SHORT).show();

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
            @Override public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");

                return headers;
            }

        };
        addtoRequestQueue(postRequest);
    }

    /**
     * Saves one typed mark for the row at position and shows the progress dialog until the reply.
     * position must be a valid feedlist4 index, since roll number and student id are read from
     * that row. auto is 0 at every call site in this class, which lets a success move straight to
     * the next student's dialog.
     */
    private void upload_mark_postnew(final int position, final String details, final int auto) {

        Log.i(TAG, "passmark " + passmark);
        Log.i(TAG, "outofmark " + outofmark);
        progressStart();
        Map<String, String> params = new HashMap<>();
        params.put("ACCADEMIC_ID", s_aid);
        params.put("CLASS_ID", scid);
        params.put("EXAM_ID", s_eid);
        params.put("SUBJECT_ID", ssid);
        params.put("STUDENT_ROLL_NUMBER",feedlist4.get(position).get("STUDENT_ROLL_NUMBER"));
        params.put("PASS_MARK", passmark);
        params.put("OUTOFF_MARK", outofmark);
        params.put("TOTAL_MARK", details);
        params.put("MARKED_BY", Global.Admin_id);
        params.put("MARK_GRADE", "");

        params.put("STUDENT_ID", feedlist4.get(position).get("STUDENT_ID"));
        final JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST, Update_api, new JSONObject(params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {

                            String resp = response.getString("RESULT");

                            // newcount and strstatus are reset before the result is checked, so a
                            // failure reply changes them too.
                            newcount = 0;
                            strstatus = "update";
                            progressStop();
                            if (resp.equals("SUCCESS")) {
                                // On success the row keeps the sent text, ABS or NIL included, and
                                // its update flag turns on the row's green marker.
                                feedlist4.get(position).put("TOTAL_MARK", details);
                                feedlist4.get(position).put("update", "1");
                                adapter.notifyDataSetChanged();
                                Toast.makeText(getActivity(), "Marks send successfully", Toast.LENGTH_SHORT).show();
                                // Example: with 30 rows, a save at position 28 opens position 29,
                                // and a save at 29 opens nothing.
                                if (auto == 0 && feedlist4.size()!=(position+1))
                                  move2next(position+1);
                            } else {
                                // On any other reply the typed mark is still written into the row,
                                // but the update flag keeps its value, so no green marker is
                                // added.
                                feedlist4.get(position).put("TOTAL_MARK", details);
                                adapter.notifyDataSetChanged();
                                Toast.makeText(getActivity(), "Mark send failed", Toast.LENGTH_SHORT).show();
                            }


                        } catch (Exception e) {
                            progressStop();
                            Log.i(TAG,""+e.toString());
                            Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                progressStop();
                Log.i(TAG,""+error.toString());
                Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();

            }
        }) {
            @Override public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");

                return headers;
            }
        };
        addtoRequestQueue(postRequest);
    }

    /**
     * position is the feedlist4 index and newul the full delete URL. details is unused here. auto
     * 0 advances to the next student after a successful delete.
     */
    private void Fun_Delete_Get(int position, String newul, String details, final int auto) {

        Log.i(TAG, "delete " + newul);
        Log.i(TAG, "position " + position);

        progressStart();

        // The delete is sent as a GET with an empty parameter map; every id it needs is already in
        // the URL.
        CustomRequest jsonRequest = new CustomRequest(Request.Method.GET, newul, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {

                    String resp = response.getString("RESULT");
                    strstatus = "update";
                    progressStop();
                    Log.i(TAG, "resp " + resp);
                    // Only the exact reply DELETED counts. The row's mark becomes an empty string,
                    // which the adapter and dialog then show as empty, and its update flag is set.
                    if (resp.equals("DELETED")) {
                        feedlist4.get(position).put("TOTAL_MARK", "");
                        feedlist4.get(position).put("update", "1");
                        adapter.notifyDataSetChanged();
                        Toast.makeText(getActivity(), "Mark successfully deleted", Toast.LENGTH_SHORT).show();
                        if (auto == 0 && feedlist4.size()!=(position+1))
                            move2next(position+1);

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
            @Override public void onErrorResponse(VolleyError error) {
                Log.i(TAG, "error " + error.toString());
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
        addtoRequestQueue(jsonRequest);
    }


    /**
     * Fetches the marks at send_url and appends one row per entry of the Marks array to whatever
     * feedlist4 already holds. It then builds a new adapter over that list, wrapped in a scale-in
     * animation. A missing field makes getString throw, which ends parsing with a toast and leaves
     * the rows added so far in the list.
     */
    private void JSON_DATA_UPDATE() {

        CustomRequest jsonRequest = new CustomRequest(Request.Method.GET, send_url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {

                    JSONArray j = response.getJSONArray("Marks");
                    for (int i = 0; i < j.length(); i++) {

                        JSONObject jsonObject = j.getJSONObject(i);
                        HashMap<String, String> feeditem1 = new HashMap<>();
                        feeditem1.put("STUDENT_FNAME", jsonObject.getString("STUDENT_FNAME"));
                        feeditem1.put("CLASS_ID", jsonObject.getString("CLASS_ID"));
                        feeditem1.put("CLASS_NAME", jsonObject.getString("CLASS_NAME"));
                        feeditem1.put("STUDENT_ID", jsonObject.getString("STUDENT_ID"));
                        feeditem1.put("STUDENT_ROLL_NUMBER", jsonObject.getString("STUDENT_ROLL_NUMBER"));
                        feeditem1.put("OUTOFF_MARK", jsonObject.getString("OUTOFF_MARK"));
                        feeditem1.put("PASS_MARK", jsonObject.getString("PASS_MARK"));
                        feeditem1.put("TOTAL_MARK", jsonObject.getString("TOTAL_MARK"));
                        feeditem1.put("MARK_GRADE", jsonObject.getString("MARK_GRADE"));
                        // Each loaded row starts with update 0, so no green marker shows until a
                        // save or delete for it succeeds.
                        feeditem1.put("update", "0");

                        feedlist4.add(feeditem1);

                    }
                    // Pass and out-of marks come from the first row only. Example: PASS_MARK 35.0
                    // and OUTOFF_MARK 100.0 go into the form fields as 35 and 100, with the
                    // fraction dropped. If either is N, the form keeps whatever was typed and
                    // strstatus becomes insert.
                    if (j.length() > 0) {
                        if (feedlist4.get(0).get("PASS_MARK").equals("N") || feedlist4.get(0).get("OUTOFF_MARK").equals("N")) {
                            strstatus = "insert";
                        } else {
                            strstatus = "update";
                            Double passs = Double.valueOf(feedlist4.get(0).get("PASS_MARK"));
                            Double out = Double.valueOf(feedlist4.get(0).get("OUTOFF_MARK"));
                            int p = passs.intValue();
                            int o = out.intValue();
                            edittext1.setText(String.valueOf(p));
                            editText2.setText(String.valueOf(o));
                        }
                    }
                    progressStop();
                    // Each search builds a new adapter; the save and delete callbacks call
                    // notifyDataSetChanged on whichever adapter the field holds at that time.
                    adapter = new Update_mark_Adapter(feedlist4, getActivity());
                    ScaleInAnimationAdapter animationAdapter = new
                            ScaleInAnimationAdapter(adapter);
                    // With setFirstOnly false, rows animate every time they are bound, not only
                    // the first time they appear.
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
        addtoRequestQueue(jsonRequest);


    }

    /**
     * Loads the Years, Exams and Class arrays from one response, turning each into an id array and
     * a name array for its spinner. Each pair is built by joining values with a tilde and then
     * splitting. Example: year ids 11 and 12 give 11~12~, which split returns as [11, 12] because
     * String.split drops trailing empty strings. This needs ids and names without tildes. It opens
     * no progress dialog of its own.
     */
    private void JSON_SEND_PROGRESS_REPORT() {

        CustomRequest jsonRequest = new CustomRequest(Request.Method.GET, GET_sendprogress_url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The join strings are reset first, so a retry from useralert does not append to
                // an earlier response.
                accademic_id = "";
                accademic_time = "";
                class_Id = "";
                class_name = "";
                exam_name = "";
                exam_id = "";
                try {
                    JSONArray jaa = response.getJSONArray("Years");
                    for (int i = 0; i < jaa.length(); i++) {

                        JSONObject jo = jaa.getJSONObject(i);
                        accademic_id =accademic_id + jo.getString("ACCADEMIC_ID") + "~";
                        accademic_time =accademic_time + jo.getString("ACCADEMIC_TIME") + "~";
                    }
                    try {
                        aidd = accademic_id.split("~");
                        aname = accademic_time.split("~");
                        // The adapter is only replaced while the fragment is attached, since
                        // building it needs the activity; the id and name arrays are updated
                        // either way.
                        if(getActivity()!=null) {
                            spinner111.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, aname));
                        }
                    } catch (Exception e) {
                        Log.i(TAG, "Exception " + e);
                    }

                    JSONArray jab = response.getJSONArray("Exams");
                    for (int i = 0; i < jab.length(); i++) {

                        JSONObject jo = jab.getJSONObject(i);
                        exam_id =exam_id + jo.getString("EXAM_ID") + "~";
                        exam_name =exam_name + jo.getString("EXAM_NAME") + "~";


                    }
                    try {
                        eid = exam_id.split("~");
                        ename = exam_name.split("~");
                        if(getActivity()!=null) {
                            spinner.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, ename));
                        }

                    } catch (Exception e) {
                        Log.i(TAG, "Exception " + e);
                    }
                    JSONArray jac = response.getJSONArray("Class");
                    for (int i = 0; i < jac.length(); i++) {

                        JSONObject jo = jac.getJSONObject(i);
                        class_Id =class_Id + jo.getString("CLASS_ID") + "~";
                        class_name =class_name + jo.getString("CLASS_NAME") + "~";

                    }
                    try {
                        cid = class_Id.split("~");
                        cname = class_name.split("~");
                        if(getActivity()!=null) {
                            spinner222.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, cname));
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

                // The error toast is only shown while attached, since Toast needs the activity as
                // its context.
                if (getActivity() != null)
                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                return params;
            }
        };

        //Adding request to the queue
        addtoRequestQueue(jsonRequest);
    }

    /**
     * Fetches subjects for the class in GET_Subject_url and rebuilds sid, sname and the subject
     * spinner with the same tilde join and split. It closes the progress dialog opened by the
     * class listener before parsing, so a parse error only shows a toast.
     */
    private void JSON_SUBJECT_DATA() {

        CustomRequest jsonRequest = new CustomRequest(Request.Method.GET, GET_Subject_url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                subject_id = "";
                subject_name = "";
                progressStop();
                try {


                    JSONArray ja = response.getJSONArray("Subjects");
                    for (int i = 0; i < ja.length(); i++) {

                        JSONObject jo = ja.getJSONObject(i);
                        subject_id =subject_id + jo.getString("SUBJECT_ID") + "~";
                        subject_name =subject_name + jo.getString("SUBJECT_NAME") + "~";


                    }

                    try {
                        sid = subject_id.split("~");
                        sname = subject_name.split("~");
                        if(getActivity()!=null) {
                            spinner333.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, sname));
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
                Map<String, String> params = new HashMap<>();

                return params;
            }
        };
        addtoRequestQueue(jsonRequest);
    }

    /**
     * Tags each request with TAG so onDestroy can cancel them together. The retry policy uses
     * Global.timeoutms as the timeout with zero retries, so each request is tried once.
     */
    public <T> void addtoRequestQueue(Request<T> req) {
        req.setTag(TAG);
        req.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(req);
    }
    /**
     * Creates the queue lazily from the current activity on first use; the fragment must be
     * attached at that moment.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getActivity());
        }
        return mRequestQueue;
    }

    /**
     * Cancels every pending request carrying this fragment's tag and stops the queue, so their
     * listeners do not run after the fragment is gone. The field is cleared, so a later
     * getRequestQueue would build a new queue.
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
     * Shows a ProgressBarDialog under ProgressBarDialog.TAG with slide animations; without a
     * fragment manager the call does nothing.
     */
    private void progressStart() {
        ProgressBarDialog mProgressDialogFragment = new ProgressBarDialog();
        FragmentTransaction ft  = null;
        if(getFragmentManager()!=null)
            ft = getFragmentManager().beginTransaction();
        if(ft!=null) {
            ft.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
            mProgressDialogFragment.show(ft, ProgressBarDialog.TAG);
        }
    }
    /**
     * Removes the dialog found under ProgressBarDialog.TAG and does nothing if none is shown.
     * commitAllowingStateLoss lets the removal go through even after the activity's state was
     * saved, as when a network reply arrives while the screen is in the background.
     */
    public void progressStop()
    {
        Log.i(TAG,"Coming");
        if(getFragmentManager()!=null) {
            ProgressBarDialog mProgressDialogFragment = (ProgressBarDialog) getFragmentManager()
                    .findFragmentByTag(ProgressBarDialog.TAG);
            if(mProgressDialogFragment!=null) {
                getFragmentManager().beginTransaction().remove(mProgressDialogFragment).commitAllowingStateLoss();
            }
        }
    }


    /**
     * Binds each feedlist4 row to a layout showing student name, class name and mark. It holds the
     * fragment's own list object, so in-place edits appear after notifyDataSetChanged.
     */
    public class Update_mark_Adapter extends RecyclerView.Adapter<Update_mark_Adapter.ViewHolder> {
        ArrayList<HashMap<String, String>> feedlist4;
        Update_mark_Adapter adapter;
        public Update_mark_Adapter(ArrayList<HashMap<String, String>> feedlist4, Activity mark_Register) {
            this.feedlist4 = feedlist4;
            this.adapter = this;

        }
        @Override
        public Update_mark_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.new_update_adapter, parent, false);
            return new Update_mark_Adapter.ViewHolder(v);
        }

        @Override public void onBindViewHolder(ViewHolder holder, int position) {


            holder.textview3.setText(feedlist4.get(position).get("STUDENT_FNAME"));
            holder.textview1.setText(feedlist4.get(position).get("CLASS_NAME"));
            // A mark of N leaves the field as inflated; any other value, including an empty string
            // after a delete, is written in.
            if(!feedlist4.get(position).get("TOTAL_MARK").equals("N")){
                holder.editText.setText(feedlist4.get(position).get("TOTAL_MARK"));
            }

            // The green marker is only turned on here, never hidden, which relies on each row
            // having its own view type, as set below.
            if (feedlist4.get(position).get("update").equals("1")) {
                holder.lineargreen.setVisibility(View.VISIBLE);
            }

        }


        @Override
        public int getItemCount() {
            return feedlist4.size();
        }

        /**
         * Returning the position gives every row its own view type, so RecyclerView pools holders
         * per row and never rebinds one student's holder to another.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView textview3, textview1, textview4, textview5;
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
     * Retry prompt for a save tried offline. Continue repeats the save steps for pos, using the
     * dialog text and the outofmark read by the press that led here, without re-reading the form
     * fields. If still offline, it shows itself again. Cancel only closes the prompt and leaves
     * the mark dialog open.
     */
    public void useralert_updatemark(final int pos) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Check your Internet");
        builder.setMessage("Would you like to continue ");
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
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
        builder.setPositiveButton("Continue", new DialogInterface.OnClickListener()

        {
            public void onClick(DialogInterface dialog, int which) {
                if (checkinternet()) {
                    details = edittext.getText().toString();
                    if(details.equals("")){
                        Mark_Register_Fraction.this.dialog.dismiss();
                    }else{
                        if (Global.isValidinputpoint(details)) {
                            newcount++;
                            if (details.equalsIgnoreCase("ABS") || details.equalsIgnoreCase("NIL")) {
                                upload_mark_postnew(pos, details, 0);
                                Mark_Register_Fraction.this.dialog.dismiss();
                            } else {
                                Double obj1 = Double.valueOf(details);
                                Double obj2 = Double.valueOf(outofmark);
                                Log.i(TAG, "obj1 " + obj1);
                                Log.i(TAG, "obj2 " + obj2);
                                if (obj2.compareTo(obj1) >= 0) {
                                    upload_mark_postnew(pos, details, 0);
                                    Mark_Register_Fraction.this.dialog.dismiss();
                                } else {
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
        builder.setNegativeButton("Cancel", null);
        builder.create().show();
    }


    /**
     * Retry prompt for a search started offline. Continue repeats the search steps, setting
     * screenstate to markup here, and shows the prompt again while still offline.
     */
    public void useralert_search() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Check your Internet");
        builder.setMessage("Would you like to continue ");
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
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
        builder.setPositiveButton("Continue", new DialogInterface.OnClickListener()

        {
            public void onClick(DialogInterface dialog, int which) {
                if (checkinternet()) {
                    Global.screenstate="markup";
                    if (!s_aid.equals("") && !scid.equals("") && !s_eid.equals("") && !ssid.equals("")) {
                        send_url=Global.url+"MarkLnvn/SearchMarksLnvn?AccademicId=" + s_aid + "&ClassId=" + scid + "&ExamId=" + s_eid + "&SubjectId=" + ssid;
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
        builder.create().show();
    }


    /**
     * Retry prompt for the lookup fetch. Continue calls JSON_SEND_PROGRESS_REPORT again when a
     * connection is present and otherwise shows the prompt again.
     */
    public void useralert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Check your Internet");
        builder.setMessage("Would you like to continue ");

        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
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

        builder.setPositiveButton("Continue", new DialogInterface.OnClickListener()

        {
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
     * Returns true when either the mobile or the Wi-Fi network is in the CONNECTED state, and
     * false when the fragment is detached, since there is then no context to ask. Other network
     * types are not checked.
     */
    public boolean checkinternet() {
        ConnectivityManager connectivityManager = null;
        if (getActivity() != null) {
            connectivityManager
                    = (ConnectivityManager) getActivity().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return ((mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED)
                || (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED));
    }

}
