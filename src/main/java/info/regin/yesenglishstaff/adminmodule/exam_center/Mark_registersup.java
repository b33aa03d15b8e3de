/*
 * Fragment screen where staff pick an academic year, class, exam and subject, load that
 * selection's student marks, and then enter, change or delete each student's mark. On creation it
 * fetches the year, exam and class lists into three spinners. Picking a class fetches that class's
 * subjects, and the search button requests the marks and shows them in a RecyclerView backed by
 * feedlist4. Tapping a row opens a keypad dialog that checks the mark against the pass and out-of
 * fields, posts it, flags the row as saved and opens the next student. Shared fields (the selected
 * ids, feedlist4, strstatus, newcount, combiArray) carry state between listeners, dialogs and
 * network callbacks, and every request goes through one lazily built Volley queue tagged with TAG
 * that onDestroy cancels.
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

import androidx.annotation.Nullable;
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

public class Mark_registersup extends Fragment {

    RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    public RequestQueue mRequestQueue;
    /**
     * Base of the marks URL. The search handlers reset it to this value before appending the four
     * selected ids, so query values from an earlier search never remain.
     */
    String send_url = Global.url + "Mark/SendMarks?AccademicId=";
    /**
     * Built once when the fragment object is created, so it carries Global.Admin_id as it was at
     * that moment.
     */
    String GET_sendprogress_url = Global.url + "Mark/MarkEntryPageLoad?AdminId=" + Global.Admin_id;
    /**
     * Placeholder base only. The class spinner handler replaces the whole URL with the class id
     * and admin id before each subject request.
     */
    String GET_Subject_url = Global.url + "Mark/GetSubjectByClass?ClassId=";
    /**
     * POST endpoint shared by upload_mark_post and upload_mark_postnew; both send the same set of
     * string fields.
     */
    String Update_api = Global.url + "Markup/MarkAdd";
    /**
     * Count of entries accepted in the keypad dialog. Every reply to a mark post sets it back to
     * 0, and the upload button in insert mode needs it to reach the row count.
     */
    int newcount = 0;
    Button btn_serch, btn_reset, upload, update;
    String accademic_id, accademic_time, class_Id, class_name, exam_name, exam_id, subject_name, subject_id;
    Spinner spinner, spinner111, spinner222, spinner333;
    /**
     * Parallel arrays filled by splitting '~'-joined strings from the server: entry i of an id
     * array belongs to entry i of its name array and to spinner position i.
     */
    String[] aidd, aname, cid, cname, eid, ename, sid, sname;
    /**
     * Ids of the current year, class, exam and subject selection. Each stays "" until its spinner
     * reports a choice, and the search adds query values only when all four are non-empty.
     */
    String s_aid = "", scid = "", s_eid = "", ssid = "", s_ename;
    HashMap<Integer, String> map = new HashMap<>();
    ArrayList<HashMap<Integer, String>> mylist;
    /**
     * Mark display of the keypad dialog currently open; move2next rebinds it on each call, so it
     * always points at the latest dialog.
     */
    TextView edittext;
    /**
     * Mode of the loaded sheet: "" before marks load, "insert" when the first row has no pass or
     * out-of mark, and "update" otherwise or after any parsed reply to a post or delete.
     */
    String strstatus = "";
    /**
     * Row positions confirmed in the keypad dialog since the last upload. The same position may
     * appear more than once.
     */
    ArrayList<Integer> combiArray;
    /**
     * One map per student row, keyed by the JSON field names plus "update" ("1" once saved or
     * deleted here). The same list object is handed to the adapter.
     */
    ArrayList<HashMap<String, String>> feedlist4;
    EditText edittext1, editText2;
    String TAG = "Update_mark";
    /**
     * Keypad dialog last built by move2next. Inner dialog listeners reach it as
     * Mark_registersup.this.dialog because their own dialog parameter hides this field.
     */
    Dialog dialog;
    /**
     * Last mark text read from the keypad display, shared between the confirm handlers and the
     * offline retry.
     */
    String details = "";
    /**
     * Exam and subject names of the current selection, copied into the headings of the mark panel
     * on search.
     */
    String sub_name = "", exm_name = "";
    TextView examtitle, subjecttitle;
    /**
     * Pass and out-of mark texts. They are read again from edittext1 and editText2 on each confirm
     * or upload, and sent with every mark post.
     */
    String passmark, outofmark;
    LinearLayout relativity2, relativity1;
    /**
     * Assigned only when the marks reply arrives; the post and delete callbacks call
     * notifyDataSetChanged on it.
     */
    Update_mark_Adapter adapter;
    InputMethodManager imm;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_mark_registers, container, false);
        ((Dashboard) getActivity()).setActionBarTitle("Mark Register(KG-IV)");
        Global.screenstate = "dashboard";
        combiArray = new ArrayList<>();
        // rela1 holds the selection controls and relateupd2 the mark list; the search handlers
        // hide the first and show the second.
        relativity1 = view.findViewById(R.id.rela1);
        relativity2 = view.findViewById(R.id.relateupd2);
        upload = view.findViewById(R.id.upload_mark);
        examtitle = view.findViewById(R.id.examtitle);
        subjecttitle = (TextView) view.findViewById(R.id.subjecttitle);
        edittext1 = view.findViewById(R.id.editpass);
        editText2 = view.findViewById(R.id.outofmark);
        mylist = new ArrayList<>();
        spinner111 = view.findViewById(R.id.academic);
        spinner222 = (Spinner) view.findViewById(R.id.selectclass);
        spinner = (Spinner) view.findViewById(R.id.exam_month);
        spinner333 = (Spinner) view.findViewById(R.id.select_subject);
        btn_serch = (Button) view.findViewById(R.id.mg_msheet);
        btn_serch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkinternet()) {
                    Global.screenstate = "markup";
                    // Reset to the base first so repeated searches don't stack query values. If
                    // any selection is still "", the request goes out with the bare base URL.
                    send_url = Global.url + "Mark/SendMarks?AccademicId=";

                    if (!s_aid.equals("") && !scid.equals("") && !s_eid.equals("") && !ssid.equals("")) {
                        send_url = send_url + s_aid + "&ClassId=" + scid +
                                "&ExamId=" + s_eid + "&SubjectId=" + ssid;
                        Log.i(TAG, "URl " + send_url);
                    }
                    // The selection panel is swapped for the mark panel before the reply arrives,
                    // and the progress dialog covers the wait.
                    relativity1.setVisibility(View.GONE);
                    relativity2.setVisibility(View.VISIBLE);
                    examtitle.setText(exm_name);
                    subjecttitle.setText(sub_name);
                    Log.i(TAG, "examtitle " + exm_name);
                    Log.i(TAG, "subjecttitle " + exm_name);
                    progressStart();
                    JSON_DATA_UPDATE();
                } else {
                    useralert_search();
                }
            }
        });
        btn_reset = (Button) view.findViewById(R.id.mg_cancel);
        btn_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to the dashboard by starting a new Dashboard activity; the current
                // activity is not finished here.
                Intent i = new Intent(getActivity(), Dashboard.class);
                getActivity().startActivity(i);
            }
        });
        // Each spinner starts with an empty adapter, so no position can be selected and its
        // listener can't read the id arrays before the server lists fill them.
        ArrayAdapter<Integer> adpabcd = new ArrayAdapter<Integer>(getActivity(), android.R.layout.simple_spinner_item, new ArrayList<Integer>());
        adpabcd.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adpabcd);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // eid and ename share the position index, so the id sent and the heading shown
                // always come from the same exam.
                s_eid = eid[position];
                exm_name = ename[position];
                Log.i(TAG, "exm_name " + exm_name);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        ArrayAdapter<Integer> adpabcd111 = new ArrayAdapter<Integer>(getActivity(), android.R.layout.simple_spinner_item, new ArrayList<Integer>());
        adpabcd111.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner111.setAdapter(adpabcd111);
        spinner111.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // Only the id is kept for the year; its name is not shown anywhere else on this
                // screen.
                s_aid = aidd[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        ArrayAdapter<Integer> adpabcd222 = new ArrayAdapter<Integer>(getActivity(), android.R.layout.simple_spinner_item, new ArrayList<Integer>());
        adpabcd222.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner222.setAdapter(adpabcd222);
        spinner222.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                scid = cid[position];
                // Each class change replaces the subject list. Offline, useralert is shown
                // instead, and its Continue reloads the year, exam and class lists rather than the
                // subjects.
                if (checkinternet()) { // Checking the status of internet connectivity
                    // if there is internet connectivity fetch the data from server
                    progressStart();
                    // Example: class id 12 gives the base URL followed by ClassId=12&AdminId= and
                    // the admin id; the whole string is rebuilt on every change.
                    GET_Subject_url = Global.url + "Mark/GetSubjectByClass?ClassId=" + scid + "&AdminId=" + Global.Admin_id;
                    JSON_SUBJECT_DATA();
                } else {
                    useralert();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        ArrayAdapter<Integer> adpabcd333 = new ArrayAdapter<Integer>(getActivity(), android.R.layout.simple_spinner_item, new ArrayList<Integer>());
        adpabcd333.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner333.setAdapter(adpabcd333);
        spinner333.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // The subject id and name are taken together, so the heading matches the id sent
                // with the search.
                ssid = sid[position];
                sub_name = sname[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        feedlist4 = new ArrayList<>();
        recyclerView = (RecyclerView) view.findViewById(R.id.rcycler_update);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setEnabled(false);
        // Loads the year, exam and class lists once per view creation; without a connection the
        // user can retry from the alert.
        if (checkinternet()) { // Checking the status of internet connectivity
            // if there is internet connectivity fetch the data from server
            JSON_SEND_PROGRESS_REPORT();
        } else {
            useralert();
        }
        // Each row tap opens the keypad dialog for the position the listener reports.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                move2next(position);
            }
        }));
        upload.setVisibility(View.GONE);
        // Bulk upload of marks already entered. It reads the pass and out-of fields and, depending
        // on strstatus, sends a batch for every row (insert) or only the recorded positions
        // (update).
        upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passmark = "";
                outofmark = "";
                passmark = edittext1.getText().toString();
                outofmark = editText2.getText().toString();
                // The upload needs both mark fields filled and at least one loaded row; otherwise
                // the alert below asks for the fields.
                if (!passmark.equals("") && !outofmark.equals("") && feedlist4.size() >= 1) {
                    if (passmark.length() <= 0 && passmark.length() > 100 && outofmark.length() <= 0 && outofmark.length() > 100) {
                        Toast.makeText(getActivity(), "Invalide entry", Toast.LENGTH_SHORT).show();
                    } else {
                        // In insert mode every row must have been entered first. Example: with 25
                        // rows the loop runs only after 25 accepted keypad entries with no post
                        // reply in between, since each reply resets newcount.
                        if (strstatus.equals("insert")) {
                            Log.i(TAG, "Size-" + mylist.size() + "Size1-" + feedlist4.size());
                            if (newcount >= feedlist4.size()) {
                                // upload_mark_post treats i as an index into combiArray, and the
                                // entry found there gives the row.
                                for (int i = 0; i < feedlist4.size(); i++) {
                                    upload_mark_post(i);
                                }
                                // A fresh list starts the next batch. This is done after the loop
                                // because each upload_mark_post call reads its row position when
                                // it is called.
                                combiArray = new ArrayList<>();
                            } else {
                                Toast.makeText(getActivity(), "Please Fill all the Students Marks.", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            // Only recorded positions are sent again, each with the row's current
                            // TOTAL_MARK and the pass and out-of marks just read; a position
                            // recorded twice is posted twice.
                            for (int i = 0; i < combiArray.size(); i++) {
                                Log.i(TAG, "Size No-" + combiArray.size());
                                upload_mark_post(i);
                            }
                            combiArray = new ArrayList<>();
                        }
                    }
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage("Plz fill all the fields!!")
                            .setCancelable(true)
                            .setPositiveButton("cancel", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.setTitle("");
                    alert.show();
                }
            }
        });
        return view;
    }

    /**
     * Builds and shows the full-screen keypad dialog for row position, prefilled with the row's
     * stored mark. Its confirm buttons post through upload_mark_postnew, whose success reply calls
     * this method again for the next row. The arrow buttons reopen it for a neighbour row, and the
     * delete icon asks before calling Fun_Delete_Get.
     */
    private void move2next(final int position) {

        dialog = new Dialog(getActivity());
        // The animation is set on the current attributes, which are copied into params below, so
        // the full-size params keep it.
        dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        // Android requires window features to be requested before setContentView, so this call
        // must stay above it.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setTitle("Enter Mark");
        dialog.setContentView(R.layout.test_markedit);
        // Copying the current attributes keeps the other window settings; only width, height and
        // gravity change, so the dialog fills the screen.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(dialog.getWindow().getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(params);

        String nameinput, rollinput;
        feedlist4.get(position).get("update").equals("0");
        edittext = (TextView) dialog.findViewById(R.id.edit);
        final TextView nameinput1 = (TextView) dialog.findViewById(R.id.nameinput);
        final TextView rollinput1 = (TextView) dialog.findViewById(R.id.rollinput);

        Button edit_mark = (Button) dialog.findViewById(R.id.edit_mark);
        ImageView skip = (ImageView) dialog.findViewById(R.id.skipbut);
        ImageView back = (ImageView) dialog.findViewById(R.id.backbut);
        ImageView im_delete = (ImageView) dialog.findViewById(R.id.im_delete);
        back.setImageResource(R.drawable.ic_chevron_left_black_24dp);
        skip.setImageResource(R.drawable.ic_chevron_right_black_24dp);

        nameinput = feedlist4.get(position).get("STUDENT_FNAME");
        rollinput = feedlist4.get(position).get("STUDENT_ROLL_NUMBER");
        nameinput1.setText(nameinput);
        rollinput1.setText("Roll.No : " + rollinput);

        // A stored mark of "N" leaves the display empty. Any other value, including ABS or NIL, is
        // shown for editing.
        if (!feedlist4.get(position).get("TOTAL_MARK").equals("N")) {
            edittext.setText(feedlist4.get(position).get("TOTAL_MARK"));
        }

        edit_mark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pass and out-of marks are read fresh on each tap, so edits in the mark panel
                // apply to the next post.
                passmark = edittext1.getText().toString();
                outofmark = editText2.getText().toString();
                if (!passmark.equals("") && !outofmark.equals("") && feedlist4.size() >= 1) {
                    // If either value fails Global.isValidinputpoint1, the tap does nothing.
                    if (Global.isValidinputpoint1(passmark) && Global.isValidinputpoint1(outofmark)) {
                        // Example: pass 35 with out-of 100 continues, while pass 60 with out-of 50
                        // shows the toast below.
                        if (Integer.parseInt(passmark) <= Integer.parseInt(outofmark)) {
                            if (checkinternet()) { // Checking the status of internet connectivity
                                // if there is internet connectivity fetch the data from server
                                details = edittext.getText().toString();
                                // An empty display only closes the dialog; nothing is posted.
                                if (details.equals("")) {
                                    dialog.dismiss();
                                } else {
                                    if (Global.isValidinput(details)) {
                                        // newcount is raised for every entry that passes
                                        // Global.isValidinput, before the ABS, NIL and range
                                        // checks below.
                                        newcount = newcount + 1;
                                        // ABS and NIL in any letter case are posted without a
                                        // numeric check. Any other text must parse as an integer
                                        // no larger than the out-of mark: 45 of 50 posts, but 55
                                        // of 50 keeps the dialog open with a toast.
                                        if (details.equalsIgnoreCase("ABS") || details.equalsIgnoreCase("NIL")) {

                                            upload_mark_postnew(position, details, 0);
                                            dialog.dismiss();
                                        } else {
                                            if (Integer.parseInt(details) <= Integer.parseInt(outofmark)) {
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
                                // The position is recorded for a later upload after every online
                                // confirm, including an empty display or rejected input.
                                combiArray.add(position);
                            } else {
                                // Offline, the retry alert repeats the save once the connection is
                                // back.
                                useralert_updatemark(position);
                            }
                        } else {
                            Toast.makeText(getActivity(), "Enter correct pass mark and out off mark", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    // Empty pass or out-of fields, or no loaded rows, bring up this alert instead
                    // of a post.
                    final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage(
                            "Check Passmark and Out of mark fields !!")
                            .setCancelable(true)
                            .setPositiveButton("cancel",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(
                                                final DialogInterface dialog, final int id) {
                                        }
                                    });
                    final AlertDialog alert = builder.create();
                    alert.setTitle("");
                    alert.show();
                }
            }
        });
        // Closing discards whatever is on the display; nothing is posted or recorded.
        ImageView cloBtn = (ImageView) dialog.findViewById(R.id.close);

        // if the close button is clicked, close the custom dialog
        cloBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close dialog
                dialog.dismiss();
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At the first row the dialog just closes. Otherwise it is replaced by a newly
                // built dialog for the previous row.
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
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: with 10 rows, skipping from position 9 gives next 10, which equals the
                // size, so the dialog closes instead of opening another.
                int next = position + 1;
                if (next == feedlist4.size()) {
                    dialog.dismiss();
                    Toast.makeText(getActivity(), "No more Student", Toast.LENGTH_SHORT).show();
                    Log.i(TAG, "size " + feedlist4.size() + " pos " + position);
                } else {
                    dialog.dismiss();
                    move2next(position + 1);

                    Toast.makeText(getActivity(), "Student Skipped", Toast.LENGTH_SHORT).show();
                }
            }
        });
        Button one = (Button) dialog.findViewById(R.id.one);
        one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Digit keys append to the display, except that a digit replaces ABS or NIL.
                // Example: "4" then 5 gives "45", and "ABS" then 7 gives "7".
                String s = edittext.getText().toString();
                if (s.equals("ABS") || s.equals("NIL")) {
                    edittext.setText("1");
                } else {
                    String s1 = s + "1";
                    edittext.setText(s1);
                }
            }
        });
        Button two = (Button) dialog.findViewById(R.id.two);
        two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String s = edittext.getText().toString();
                if (s.equals("ABS") || s.equals("NIL")) {
                    edittext.setText("2");
                } else {
                    String s1 = s + "2";
                    edittext.setText(s1);
                }
            }
        });
        Button Tree = (Button) dialog.findViewById(R.id.three);
        Tree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String s = edittext.getText().toString();
                if (s.equals("ABS") || s.equals("NIL")) {
                    edittext.setText("3");
                } else {
                    String s1 = s + "3";
                    edittext.setText(s1);
                }
            }
        });
        Button four = (Button) dialog.findViewById(R.id.four);
        four.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String s = edittext.getText().toString();
                if (s.equals("ABS") || s.equals("NIL")) {
                    edittext.setText("4");
                } else {
                    String s1 = s + "4";
                    edittext.setText(s1);
                }
            }
        });
        Button five = (Button) dialog.findViewById(R.id.five);
        five.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String s = edittext.getText().toString();
                if (s.equals("ABS") || s.equals("NIL")) {
                    edittext.setText("5");
                } else {
                    String s1 = s + "5";
                    edittext.setText(s1);
                }
            }
        });
        Button six = (Button) dialog.findViewById(R.id.six);
        six.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String s = edittext.getText().toString();
                if (s.equals("ABS") || s.equals("NIL")) {
                    edittext.setText("6");
                } else {
                    String s1 = s + "6";
                    edittext.setText(s1);
                }
            }
        });
        Button seven = (Button) dialog.findViewById(R.id.seven);
        seven.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String s = edittext.getText().toString();
                if (s.equals("ABS") || s.equals("NIL")) {
                    edittext.setText("7");
                } else {
                    String s1 = s + "7";
                    edittext.setText(s1);
                }

            }
        });
        Button eight = (Button) dialog.findViewById(R.id.eight);
        eight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String s = edittext.getText().toString();
                if (s.equals("ABS") || s.equals("NIL")) {
                    edittext.setText("8");
                } else {
                    String s1 = s + "8";
                    edittext.setText(s1);
                }
            }
        });
        Button Nine = (Button) dialog.findViewById(R.id.nine);
        Nine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String s = edittext.getText().toString();
                if (s.equals("ABS") || s.equals("NIL")) {
                    edittext.setText("9");
                } else {
                    String s1 = s + "9";
                    edittext.setText(s1);
                }
            }
        });
        // Zero appends like the other digits, so displays such as "0" or "05" can be built.
        Button zero = (Button) dialog.findViewById(R.id.zero);
        zero.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String s = edittext.getText().toString();
                if (s.equals("ABS") || s.equals("NIL")) {
                    edittext.setText("0");
                } else {
                    String s1 = s + "0";
                    edittext.setText(s1);
                }
            }
        });
        // ABS and NIL replace the whole display; no digits are kept.
        Button ABS = (Button) dialog.findViewById(R.id.abs);
        ABS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edittext.setText("ABS");
            }
        });
        Button NIL = (Button) dialog.findViewById(R.id.nil);
        NIL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edittext.setText("NIL");
            }
        });
        ImageView back_space = (ImageView) dialog.findViewById(R.id.back);
        back_space.setImageResource(R.drawable.ic_backspace_black_24dp);
        back_space.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String s = edittext.getText().toString();
                // On an empty display backspace does nothing. ABS or NIL is cleared as a whole,
                // and any other text loses its last character, e.g. "45" becomes "4".
                if (s.length() > 0) {
                    if (s.equals("ABS") || s.equals("NIL")) {
                        edittext.setText("");
                    } else {
                        s = s.substring(0, s.length() - 1);
                        edittext.setText(s);
                    }
                }
            }
        });
        ImageButton ok = (ImageButton) dialog.findViewById(R.id.ok_but);
        ok.setImageResource(R.drawable.ic_check_black_24dp);
        // Same checks and post as the edit_mark button above, for the check icon of the keypad.
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passmark = edittext1.getText().toString();
                outofmark = editText2.getText().toString();
                if (!passmark.equals("") && !outofmark.equals("") && feedlist4.size() >= 1) {
                    if (Global.isValidinputpoint1(passmark) && Global.isValidinputpoint1(outofmark)) {
                        if (Integer.parseInt(passmark) <= Integer.parseInt(outofmark)) {
                            if (checkinternet()) { // Checking the status of internet connectivity
                                // if there is internet connectivity fetch the data from server
                                details = edittext.getText().toString();
                                if (details.equals("")) {
                                    dialog.dismiss();
                                } else {
                                    if (Global.isValidinput(details)) {
                                        newcount = newcount + 1;
                                        if (details.equalsIgnoreCase("ABS") || details.equalsIgnoreCase("NIL")) {
                                            upload_mark_postnew(position, details, 0);
                                            dialog.dismiss();
                                        } else {
                                            if (Integer.parseInt(details) <= Integer.parseInt(outofmark)) {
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
                } else {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage(
                            "Check Passmark and Out of mark fields !!")
                            .setCancelable(true)
                            .setPositiveButton("cancel",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(
                                                final DialogInterface dialog, final int id) {
                                        }
                                    });
                    final AlertDialog alert = builder.create();
                    alert.setTitle("");
                    alert.show();
                }

            }
        });
        // The delete URL is built from the current selection ids plus this row's roll number and
        // student id.
        im_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "STUDENT_FNAME " + feedlist4.get(position).get("STUDENT_FNAME"));
                Log.i(TAG, "details " + details);
                String url1 = Global.url + "Mark/DeleteMarkById?AccademicId=" + s_aid + "&ClassId=" + scid +
                        "&ExamId=" + s_eid + "&SubjectId=" + ssid + "&RollNo=" +
                        feedlist4.get(position).get("STUDENT_ROLL_NUMBER") + "&StudentId=" +
                        feedlist4.get(position).get("STUDENT_ID") + "&AdminId=" + Global.Admin_id
                        + "";
                Log.i(TAG, "URL " + url1);
                final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                // The confirmation is not cancelable, so it closes only through Yes or No.
                builder.setMessage(
                        "Are you want to delete ?")
                        .setCancelable(false)
                        .setPositiveButton("Yes",
                                new DialogInterface.OnClickListener() {
                                    // Yes sends the delete and closes the keypad dialog at once.
                                    // The reply may then open the next row's dialog.
                                    public void onClick(final DialogInterface dialog, final int id) {
                                        Fun_Delete_Get(position, url1, details, 0);
                                        Mark_registersup.this.dialog.dismiss();
                                    }
                                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                final AlertDialog alert = builder.create();
                alert.setTitle("Delete ?");
                alert.show();
            }
        });
        dialog.show();
    }

    /**
     * Re-sends the stored mark of one recorded row: index selects an entry of combiArray, and that
     * entry is the row position in feedlist4. Unlike upload_mark_postnew, it leaves the row map
     * and the list display unchanged.
     */
    private void upload_mark_post(final int index) {
        Log.i(TAG, "Passmark " + passmark);
        Log.i(TAG, "outofmark " + outofmark);
        int m1 = combiArray.get(index);
        Map<String, String> postParam = new HashMap<String, String>();

        // The body is a flat JSON object of strings; MARK_GRADE is sent empty.
        postParam.put("ACCADEMIC_ID", s_aid);
        postParam.put("CLASS_ID", scid);
        postParam.put("EXAM_ID", s_eid);
        postParam.put("SUBJECT_ID", ssid);
        postParam.put("STUDENT_ROLL_NUMBER", feedlist4.get(m1).get("STUDENT_ROLL_NUMBER"));
        postParam.put("PASS_MARK", passmark);
        postParam.put("OUTOFF_MARK", outofmark);
        postParam.put("TOTAL_MARK", feedlist4.get(m1).get("TOTAL_MARK"));
        postParam.put("MARKED_BY", Global.Admin_id);
        postParam.put("MARK_GRADE", "");
        postParam.put("STUDENT_ID", feedlist4.get(m1).get("STUDENT_ID"));
        JsonObjectRequest jsonObjRequest = new JsonObjectRequest(Request.Method.POST, Update_api, new JSONObject(postParam),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // A reply without RESULT throws JSONException, which the catch below
                            // turns into the generic toast.
                            String result = response.getString("RESULT");
                            // Any parsed reply, success or not, switches the sheet to update mode
                            // and resets newcount.
                            strstatus = "update";
                            newcount = 0;
                            progressStop();
                            if (result.equals("SUCCESS")) {
                                Toast.makeText(getActivity(), "Marks send successfully", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getActivity(), "Mark send failed", Toast.LENGTH_SHORT).show();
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
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };
        addtoRequestQueue(jsonObjRequest);
    }

    /**
     * Posts one mark for row position and, on success, writes it into the row and flags it as
     * saved. With lastpass 0 a successful reply opens the dialog for the next row, so entry moves
     * down the list; any other value stops after this row.
     */
    private void upload_mark_postnew(final int position, final String details, final int lastpass) {

        Log.i(TAG, "passmark " + passmark);
        Log.i(TAG, "outofmark " + outofmark);
        // The progress dialog opened here is removed in every callback path below.
        progressStart();
        Map<String, String> postParam = new HashMap<String, String>();

        postParam.put("ACCADEMIC_ID", s_aid);
        postParam.put("CLASS_ID", scid);
        postParam.put("EXAM_ID", s_eid);
        postParam.put("SUBJECT_ID", ssid);
        postParam.put("STUDENT_ROLL_NUMBER", feedlist4.get(position).get("STUDENT_ROLL_NUMBER"));
        postParam.put("PASS_MARK", passmark);
        postParam.put("OUTOFF_MARK", outofmark);
        // details is the keypad text as entered, so ABS or NIL is sent as text in TOTAL_MARK.
        postParam.put("TOTAL_MARK", details);
        postParam.put("MARKED_BY", Global.Admin_id);
        postParam.put("MARK_GRADE", "");
        postParam.put("STUDENT_ID", feedlist4.get(position).get("STUDENT_ID"));
        JsonObjectRequest jsonObjRequest = new JsonObjectRequest(Request.Method.POST, Update_api, new JSONObject(postParam),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String result = response.getString("RESULT");
                            newcount = 0;
                            strstatus = "update";
                            progressStop();
                            if (result.equals("SUCCESS")) {
                                // Updating the shared map is enough: the adapter holds the same
                                // list, so after the notify it shows the mark and the green saved
                                // strip.
                                feedlist4.get(position).put("TOTAL_MARK", details);
                                feedlist4.get(position).put("update", "1");
                                adapter.notifyDataSetChanged();
                                Toast.makeText(getActivity(), "Marks send successfully", Toast.LENGTH_SHORT).show();
                                // Example: with 12 rows, a save at position 11 gives 12, which
                                // equals the size, so no further dialog opens.
                                if (lastpass == 0 && feedlist4.size() != position + 1) {
                                    move2next(position + 1);
                                }
                            } else {
                                // On a reported failure the row still shows the entered mark, but
                                // its update flag is left as it was.
                                feedlist4.get(position).put("TOTAL_MARK", details);
                                adapter.notifyDataSetChanged();
                                Toast.makeText(getActivity(), "Mark send failed", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            Log.i(TAG, "" + e.toString());
                            progressStop();
                            Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.i(TAG, "" + error.toString());
                        progressStop();
                        Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };
        addtoRequestQueue(jsonObjRequest);
    }

    /**
     * Deletes the stored mark of row position with a GET request. text is not read here. n 0
     * advances to the next row after a successful delete, as in upload_mark_postnew.
     */
    private void Fun_Delete_Get(final int position, String urldeal, String text, final int n) {
        Log.i(TAG, "delete " + urldeal);
        Log.i(TAG, "position " + position);
        progressStart();
        // The query values are all in urldeal, and getParams below adds none.
        CustomRequest request_json = new CustomRequest(Request.Method.GET, urldeal, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        try {
                            String res = jsonObject.getString("RESULT");
                            strstatus = "update";
                            progressStop();
                            Log.i(TAG, "resp " + res);
                            // Only the exact reply DELETED counts as success. The row then gets an
                            // empty mark, which onBindViewHolder shows because it is not "N", and
                            // it also gets the saved strip.
                            if (res.equals("DELETED")) {
                                feedlist4.get(position).put("TOTAL_MARK", "");
                                feedlist4.get(position).put("update", "1");
                                adapter.notifyDataSetChanged();
                                Toast.makeText(getActivity(), "Mark successfully deleted", Toast.LENGTH_SHORT).show();
                                // Advances the same way as upload_mark_postnew: with n 0, the next
                                // row's dialog opens unless position is the last row.
                                if (n == 0 && feedlist4.size() != position + 1) {
                                    move2next(position + 1);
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
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Log.i(TAG, "error " + volleyError.toString());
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
        addtoRequestQueue(request_json);
    }

    /**
     * Fetches the marks for send_url, appends one row per student to feedlist4, decides insert or
     * update mode from the first row, and installs a new adapter on the list.
     */
    private void JSON_DATA_UPDATE() {
        CustomRequest request_json_send = new CustomRequest(Request.Method.GET, send_url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        HashMap<String, String> map;
                        try {
                            // A missing "Marks" array or any missing field throws JSONException,
                            // which ends parsing with a toast; rows already appended stay in
                            // feedlist4.
                            JSONArray jsonArray = jsonObject.getJSONArray("Marks");

                            for (int j = 0; j < jsonArray.length(); j++) {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(j);

                                map = new HashMap<>();
                                map.put("STUDENT_FNAME", jsonObject1.getString("STUDENT_FNAME"));
                                map.put("CLASS_ID", jsonObject1.getString("CLASS_ID"));
                                map.put("CLASS_NAME", jsonObject1.getString("CLASS_NAME"));
                                map.put("STUDENT_ID", jsonObject1.getString("STUDENT_ID"));
                                map.put("STUDENT_ROLL_NUMBER", jsonObject1.getString("STUDENT_ROLL_NUMBER"));
                                map.put("OUTOFF_MARK", jsonObject1.getString("OUTOFF_MARK"));
                                map.put("PASS_MARK", jsonObject1.getString("PASS_MARK"));
                                map.put("TOTAL_MARK", jsonObject1.getString("TOTAL_MARK"));
                                map.put("MARK_GRADE", jsonObject1.getString("MARK_GRADE"));
                                // New rows start unsaved ("0"); only the post and delete callbacks
                                // set "1".
                                map.put("update", "0");
                                feedlist4.add(map);

                            }
                            // Mode is judged by row 0 alone. With no rows, strstatus keeps its
                            // previous value and the fields are left untouched.
                            if (jsonArray.length() > 0) {
                                // Example: a first row with PASS_MARK "N" gives insert and leaves
                                // the fields empty. PASS_MARK "35" with OUTOFF_MARK "100" gives
                                // update and fills in 35 and 100.
                                if (feedlist4.get(0).get("PASS_MARK").equals("N") ||
                                        feedlist4.get(0).get("OUTOFF_MARK").equals("N")) {
                                    strstatus = "insert";
                                } else {
                                    strstatus = "update";
                                    edittext1.setText(feedlist4.get(0).get("PASS_MARK"));
                                    editText2.setText(feedlist4.get(0).get("OUTOFF_MARK"));
                                }
                            }
                            progressStop();
                            // adapter is assigned before the list shows any row, so the keypad
                            // dialogs opened from rows, and the notifies they lead to, always find
                            // it.
                            adapter = new Update_mark_Adapter(feedlist4, getActivity());
                            // The wrapper animates every bind, not only the first, for 1000 ms
                            // with a slight overshoot.
                            ScaleInAnimationAdapter scaleadapter = new ScaleInAnimationAdapter(adapter);
                            scaleadapter.setFirstOnly(false);
                            scaleadapter.setDuration(1000);
                            scaleadapter.setInterpolator(new OvershootInterpolator(0.1f));

                            recyclerView.setAdapter(scaleadapter);
                        } catch (JSONException e) {
                            progressStop();
                            Toast.makeText(getActivity(), "Something went wrong please try after sometime", Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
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
        addtoRequestQueue(request_json_send);
    }

    /**
     * Loads the academic years, exams and classes for Global.Admin_id and fills the year, exam and
     * class spinners. No progress dialog is shown for this request.
     */
    private void JSON_SEND_PROGRESS_REPORT() {
        CustomRequest request_json = new CustomRequest(Request.Method.GET, GET_sendprogress_url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {

                        // The joined strings are cleared first, so a retry from useralert does not
                        // append to the previous lists.
                        accademic_id = "";
                        accademic_time = "";
                        class_Id = "";
                        class_name = "";
                        exam_name = "";
                        exam_id = "";
                        try {
                            JSONArray jsonArray = jsonObject.getJSONArray("Years");
                            for (int j = 0; j < jsonArray.length(); j++) {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(j);

                                // Values are joined with '~' and split back below; ids and names
                                // line up by index only while no value contains '~'.
                                accademic_id = accademic_id + jsonObject1.getString("ACCADEMIC_ID") + "~";
                                accademic_time = accademic_time + jsonObject1.getString("ACCADEMIC_TIME") + "~";

                            }
                            try {
                                // String.split drops trailing empty strings, so "5~7~" gives
                                // {"5","7"}. An empty list leaves "", which splits into a
                                // one-element array holding "", shown as one blank entry.
                                aidd = accademic_id.split("~");
                                aname = accademic_time.split("~");
                                // The reply can arrive after the fragment has left its activity.
                                // The spinner is then left unchanged, though the arrays have
                                // already been replaced.
                                if (getActivity() != null) {
                                    spinner111.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, aname));
                                }
                            } catch (Exception i) {

                                Log.i(TAG, "Exception " + i);
                            }
                            // A missing Exams or Class array ends parsing with a toast, leaving
                            // the spinners filled so far as they are.
                            JSONArray jsonArray1 = jsonObject.getJSONArray("Exams");
                            for (int j = 0; j < jsonArray1.length(); j++) {
                                JSONObject jsonObject1 = jsonArray1.getJSONObject(j);
                                exam_id = exam_id + jsonObject1.getString("EXAM_ID") + "~";
                                exam_name = exam_name + jsonObject1.getString("EXAM_NAME") + "~";

                            }
                            try {

                                eid = exam_id.split("~");
                                ename = exam_name.split("~");
                                if (getActivity() != null) {
                                    spinner.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, ename));
                                }
                            } catch (Exception i) {

                                Log.i(TAG, "Exception " + i);
                            }
                            JSONArray jsonArray2 = jsonObject.getJSONArray("Class");
                            for (int j = 0; j < jsonArray2.length(); j++) {
                                JSONObject jsonObject1 = jsonArray2.getJSONObject(j);

                                class_Id = class_Id + jsonObject1.getString("CLASS_ID") + "~";
                                class_name = class_name + jsonObject1.getString("CLASS_NAME") + "~";

                            }
                            try {

                                cid = class_Id.split("~");
                                cname = class_name.split("~");
                                if (getActivity() != null) {
                                    // Once filled, the spinner reports its first position through
                                    // the class listener, which starts the subject request for the
                                    // first class.
                                    spinner222.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, cname));
                                }
                            } catch (Exception i) {

                                Log.i(TAG, "Exception " + i);
                            }
                        } catch (JSONException e) {
                            Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }
        };
        addtoRequestQueue(request_json);
    }

    /**
     * Loads the subjects of the class in GET_Subject_url and refills the subject spinner. The
     * progress dialog opened by the class handler is removed as soon as a reply or an error
     * arrives.
     */
    private void JSON_SUBJECT_DATA() {
        CustomRequest request_json_subject_data = new CustomRequest(Request.Method.GET, GET_Subject_url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                // Function handles Response from the web server.
                subject_id = "";
                subject_name = "";
                progressStop();
                try {
                    JSONArray jsonArray = jsonObject.getJSONArray("Subjects");

                    for (int j = 0; j < jsonArray.length(); j++) {

                        JSONObject jsonObject1 = jsonArray.getJSONObject(j);
                        subject_id = subject_id + jsonObject1.getString("SUBJECT_ID") + "~";
                        subject_name = subject_name + jsonObject1.getString("SUBJECT_NAME") + "~";
                    }
                    try {
                        // Same '~' split as the page lists: a class with no subjects gives a
                        // single "" entry, and selecting it sets ssid to "".
                        sid = subject_id.split("~");
                        sname = subject_name.split("~");
                        if (getActivity() != null) {
                            spinner333.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, sname));
                        }
                    } catch (Exception i) {
                        Log.i(TAG, "Exception " + i);
                    }
                } catch (JSONException E) {
                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Function handles error thrown from the server side
                progressStop();
                Toast toast = Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT);
                toast.show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                return params;
            }
        };
        addtoRequestQueue(request_json_subject_data);
    }

    /**
     * List adapter for the mark rows. Its feedlist4 field refers to the list passed to the
     * constructor, so changes the fragment makes to that list appear after notifyDataSetChanged.
     */
    public class Update_mark_Adapter extends
            RecyclerView.Adapter<Update_mark_Adapter.ViewHolder> {
        ArrayList<HashMap<String, String>> feedlist4 = new ArrayList<HashMap<String, String>>();
        Update_mark_Adapter adapter;


        public Update_mark_Adapter(ArrayList<HashMap<String, String>> feedlist, Activity activity) {
            // The reference is stored, not a copy, so the fragment and the adapter read the same
            // maps.
            this.feedlist4 = feedlist;
            adapter = this;
        }

        @Override
        public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {

            // Each row inflates its own layout; no views are shared between rows.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_update_adapter, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {

            holder.textview3.setText(feedlist4.get(position).get("STUDENT_FNAME"));
            holder.textview1.setText(feedlist4.get(position).get("CLASS_NAME"));
            // A stored "N" leaves the mark box as inflated; other values, including "", are shown.
            if (!feedlist4.get(position).get("TOTAL_MARK").equals("N")) {
                holder.editText.setText(feedlist4.get(position).get("TOTAL_MARK"));
            }

            // The green saved strip is only ever made visible here, never hidden again.
            if (feedlist4.get(position).get("update").equals("1")) {
                holder.lineargreen.setVisibility(View.VISIBLE);
            }

        }

        @Override
        public int getItemCount() {
            // The row count follows the shared list, so rows appended by a later marks reply are
            // counted after a notify.
            return feedlist4.size();
        }

        /**
         * Returning the position gives every row its own view type, so a holder is only reused for
         * the same row. The bind above relies on this, since it never resets the strip or the mark
         * box.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        /**
         * Holds the row views: textview1 shows the class, textview3 the student name, editText the
         * mark, and lineargreen is the saved strip.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView textview1, textview3, textview4, textview5;
            EditText editText;
            LinearLayout lineargreen;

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
     * This method is used to add the request to the volley request queue
      @param req contains the request
     */
    public <T> void addtoRequestQueue(Request<T> req) {
        // The shared tag lets onDestroy cancel every request of this fragment with one call.
        req.setTag(TAG);
        // With zero retries, a request that times out after Global.timeoutms goes to its error
        // listener instead of being sent again, so Volley never repeats a mark POST.
        req.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(req);
    }

    /**
     * This method returns a newly created requestqueue , if there is no requestQueue initially
      @return mRequestQueue
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue== null){
            // The queue is built from getActivity(), so the first call must happen while the
            // fragment is attached.
            mRequestQueue= Volley.newRequestQueue(getActivity());
        }
        return mRequestQueue;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mRequestQueue != null) {
            // Cancelled requests get no callbacks, so no listener touches the view after
            // destruction. Stopping and clearing the field means any later getRequestQueue builds
            // a new queue.
            mRequestQueue.cancelAll(TAG);
            mRequestQueue.stop();
            mRequestQueue = null;
        }
    }

    /**
     * Adds a ProgressBarDialog under ProgressBarDialog.TAG, sliding in, and shows nothing if there
     * is no fragment manager. Every call adds another dialog, and progressStop removes only the
     * one findFragmentByTag returns, so each start needs its own stop.
     */
    private void progressStart(){
        ProgressBarDialog newFragment = new ProgressBarDialog();
        FragmentTransaction ft = null;
        if ((null != getFragmentManager())) {
            ft = getFragmentManager().beginTransaction();
        }
        if (null != ft) {
            ft.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
            newFragment.show(ft, ProgressBarDialog.TAG);
        }
    }

    public void progressStop() {
        Log.i(TAG,"Coming");
        if ((null != getFragmentManager())) {
            // Does nothing if no dialog with the tag is present, so an extra stop is harmless.
            ProgressBarDialog newFragment = (ProgressBarDialog)getFragmentManager().findFragmentByTag(ProgressBarDialog.TAG);
            if(null != newFragment )
                getFragmentManager().beginTransaction().remove(newFragment).commitAllowingStateLoss();
        }
    }

    /**
     * Offline retry for a keypad confirm. When online, Continue repeats the confirm steps for
     * position without re-checking the pass and out-of fields; still offline, it shows this alert
     * again. Cancel just closes it.
     */
    public void useralert_updatemark(final int position) {
        //Creates an alertbuilder
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setTitle("Check your Internet");
        alertDialogBuilder.setMessage("Would you like to continue ");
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
        alertDialogBuilder.setPositiveButton("Continue", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (checkinternet()) { // Checking the status of internet connectivity
                    // if there is internet connectivity fetch the data from server
                    details = edittext.getText().toString();
                    if (details.equals("")) {
                        Mark_registersup.this.dialog.dismiss();
                    } else {
                        if (Global.isValidinput(details)) {
                            newcount = newcount + 1;
                            if (details.equalsIgnoreCase("ABS") || details.equalsIgnoreCase("NIL")) {
                                upload_mark_postnew(position, details, 0);
                                Mark_registersup.this.dialog.dismiss();
                            } else {
                                // outofmark holds the value read by the confirm that opened this
                                // alert, and the range check uses that value.
                                if (Integer.parseInt(details) <= Integer.parseInt(outofmark)) {
                                    upload_mark_postnew(position, details, 0);
                                    Mark_registersup.this.dialog.dismiss();
                                } else {
                                    Toast.makeText(getActivity(), "You given above out of mark", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            edittext.setError("Invalid Input");
                        }
                    }
                    // As in the confirm handlers, the position is recorded after every online
                    // retry, whatever the display held.
                    combiArray.add(position);
                } else {
                    useralert_updatemark(position);
                }

            }
        });
        alertDialogBuilder.setNegativeButton("Cancel", null);

        alertDialogBuilder.create().show();
    }

    /**
     * Offline retry for the search. Continue repeats the search steps when online, otherwise it
     * shows this alert again.
     */
    public void useralert_search() {
        //Creates an alertbuilder
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setTitle("Check your Internet");
        alertDialogBuilder.setMessage("Would you like to continue ");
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
        alertDialogBuilder.setPositiveButton("Continue", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (checkinternet()) {
                    Global.screenstate = "markup";
                    send_url = Global.url + "Mark/SendMarks?AccademicId=";

                    // Same rule as the search button: all four ids must be chosen, or the bare
                    // base URL is requested.
                    if (!s_aid.equals("") && !scid.equals("") && !s_eid.equals("") && !ssid.equals("")) {
                        send_url = send_url + s_aid + "&ClassId=" + scid +
                                "&ExamId=" + s_eid + "&SubjectId=" + ssid;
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
        alertDialogBuilder.setNegativeButton("Cancel", null);

        alertDialogBuilder.create().show();
    }

    /**
     * Offline retry for loading the year, exam and class lists. It is also shown when a class
     * change finds no connection, and then reloads those lists rather than the subjects.
     */
    public void useralert() {
        //Creates an alertbuilder
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setTitle("Check your Internet");
        alertDialogBuilder.setMessage("Would you like to continue ");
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
        alertDialogBuilder.setPositiveButton("Continue", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (checkinternet()) { // Checking the status of internet connectivity
                    // if there is internet connectivity fetch the data from server
                    JSON_SEND_PROGRESS_REPORT();
                } else {
                    useralert();
                }
            }
        });
        alertDialogBuilder.setNegativeButton("Cancel", null);

        alertDialogBuilder.create().show();

    }

    /**
     * Either the mobile or the Wi-Fi network being connected counts as online. With no attached
     * activity the result is false.
     */
    public boolean checkinternet() {
        // cm stays null without an attached activity, which makes the check below false without
        // touching the system service.
        ConnectivityManager cm = null;
        if (getActivity() != null) {
            cm = (ConnectivityManager) getActivity().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        // getNetworkInfo can return null for a network type the device lacks, so each type is
        // checked before getState. Example: Wi-Fi connected on a device with no mobile radio gives
        // true.
        return cm != null && ((cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED)
                || (cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED));
    }

}
