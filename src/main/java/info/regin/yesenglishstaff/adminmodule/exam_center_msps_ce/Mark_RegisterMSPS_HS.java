/*
 * A Fragment for entering per-student exam marks. On creation it requests years, exams and classes
 * into three spinners; choosing a class loads that class's subjects into a fourth spinner, and the
 * search button loads the students' stored marks for the four chosen ids into feedlist4, which a
 * RecyclerView shows through Update_mark_Adapter. Tapping a row opens move2next's full-screen
 * dialog, where an on-screen keypad types one main mark and four CE marks; saving checks them
 * against the pass and out-of fields on the main screen, then posts them with upload_mark_postnew,
 * and deleting sends a GET through Fun_Delete_Get. Both responses write back into the same row map
 * and, on success, open the dialog for the next student. The selected ids, feedlist4, the dialog's
 * field views and the pass/out-of strings are fields shared by all these callbacks, so the spinner
 * arrays must be filled before a selection is read, and a search must finish before any row can be
 * edited.
 */
package info.regin.yesenglishstaff.adminmodule.exam_center_msps_ce;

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

import static info.regin.yesenglishstaff.login.Global.isValidinputpoint1;

/**
 * Every network call here goes through addtoRequestQueue and answers on Volley callbacks that
 * write straight into the fields below. As a result, the fields hold the state of the whole
 * screen: the current selection, the loaded rows, the open dialog and the last values read from
 * it.
 */
public class Mark_RegisterMSPS_HS extends Fragment {
    /**
     * Created lazily by getRequestQueue on first use and then reused, so this fragment instance
     * keeps a single queue for all its requests.
     */
    public RequestQueue mRequestQueue;
    /**
     * edittext to edittext5 point into the mark dialog currently built by move2next and are
     * reassigned each time a new dialog is built. The keypad handlers and both save buttons read
     * them through these fields, so they act on the most recently built dialog. examtitle and
     * subjecttitle show the chosen exam and subject above the result list.
     */
    TextView edittext, edittext2, edittext3, edittext4, edittext5, examtitle, subjecttitle;
    /**
     * These four inputs sit on the main layout, not in the dialog, and hold the main and CE pass
     * and out-of marks. JSON_DATA_UPDATE fills them when the first loaded row has real values, and
     * each save reads them again at the moment of the click.
     */
    EditText edittext1, editText2, editTextInternal2, edittextInternal1;
    RecyclerView recyclerView;
    Update_mark_Adapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Holds one map per student, keyed by the field names of the "Marks" JSON plus two flags,
     * "update" and "update1", each "0" or "1". The same list object is handed to
     * Update_mark_Adapter, so writes made here after a save or delete show up once the adapter is
     * notified.
     */
    ArrayList<HashMap<String, String>> feedlist4;
    ArrayList<HashMap<Integer, String>> mylist;
    /**
     * Holds the latest mark dialog. Navigating with back or skip builds a new Dialog and
     * overwrites this field. Inner listeners whose own parameter is also named dialog reach this
     * one through Mark_RegisterMSPS_HS.this.dialog.
     */
    Dialog dialog;
    LinearLayout relativity1, relativity2;
    Button update, btn_serch, btn_reset, upload;
    Spinner spinner, spinner111, spinner222, spinner333;
    /**
     * Starts as the base query only. The search handlers replace it with the full query once all
     * four selections are non-empty; otherwise the search is sent with whatever value it last
     * held.
     */
    String send_url = Global.url + "MarkMspHs/SearchMarksMsp?AccademicId=";
    /**
     * Admin_id is concatenated when the fragment instance is constructed, so the value read then
     * is the one used for every later load of years, exams and classes.
     */
    String GET_sendprogress_url = Global.url+"Mark/MarkEntryPageLoad?AdminId=" + Global.Admin_id;
    /**
     * Replaced on each class selection with a full query that carries the chosen class and the
     * admin id; the initial value shown here is not requested as it stands.
     */
    String GET_Subject_url = Global.url+"Mark/GetSubjectByClass?ClassId=";
    /**
     * POST target for upload_mark_postnew. The body is a JSON object of the selection, pass/out-of
     * marks and the five marks of one student.
     */
    String Update_api = Global.url+"MarkMspHs/MarkAdd";
    /**
     * The *_id and *_name strings are built by appending each JSON value followed by "~", and are
     * then split into the parallel arrays below. Each load resets them to "" before building, so
     * values from an earlier load are not carried over.
     */
    String exam_id, exam_name, accademic_id, accademic_time, subject_id, subject_name, class_Id, class_name;
    /**
     * Set from the main-screen inputs by the save paths just before upload_mark_postnew is called.
     * That method reads these fields rather than taking them as parameters, so they must be
     * assigned first.
     */
    String passmark, outofmark, passmark_intrnl, outofmark_intrnl;
    /**
     * s_aid, scid, s_eid and ssid start as "" and are set only by the spinner callbacks; the
     * search handlers treat "" as "not chosen yet" and then leave send_url unchanged.
     */
    String s_aid = "", scid = "", s_eid = "", ssid = "", strstatus = "", strstatus1 = "";
    /**
     * Parallel arrays: for each pair (eid/ename, aidd/aname, cid/cname, sid/sname), index i of the
     * ids and index i of the names come from the same JSON object, so a spinner position picks
     * matching entries from both.
     */
    String[] eid, ename, aidd, aname, cid, cname, sid, sname;
    /**
     * TAG is both the log tag and the Volley request tag. details to detail5 hold the five dialog
     * marks from the last save attempt. sub_name and exm_name hold the names chosen in the subject
     * and exam spinners, shown as titles after a search.
     */
    String TAG = "Mark_regCE", details = "", detail2 = "", detail3 = "", detail4 = "", detail5 = "", sub_name = "", exm_name = "";
    ArrayList<Integer> combiArray;
    /**
     * Incremented each time a student's marks pass the per-field check, and reset to 0 when any
     * upload response arrives.
     */
    int newcount = 0;
    String s_ename;

    /**
     * Inflates the layout, wires the four spinners, the search and reset buttons and the row
     * click, then starts the year/exam/class load. Nothing else can be chosen until that load
     * answers, because the spinners start with empty adapters.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast on the next line requires the hosting activity to be a Dashboard; under any
        // other host it throws ClassCastException before any view is wired.
        View view = inflater.inflate(R.layout.new_actitivy_markregister_ce_te, container, false);
        ((Dashboard)getActivity()).setActionBarTitle("Mark Reg HS");
        combiArray = new ArrayList<>();


        // relativity1 holds the selection controls and relativity2 the results; a search swaps
        // their visibility, and nothing in this fragment swaps them back.
        relativity1 = (LinearLayout) view.findViewById(R.id.rela1);
        relativity2 = (LinearLayout) view.findViewById(R.id.relateupd2);
        upload = (Button) view.findViewById(R.id.upload_mark);
        examtitle = (TextView) view.findViewById(R.id.examtitle);
        subjecttitle = (TextView) view.findViewById(R.id.subjecttitle);
        edittext1 = (EditText) view.findViewById(R.id.editpass);
        editText2 = (EditText) view.findViewById(R.id.outofmark);

        edittextInternal1 = (EditText) view.findViewById(R.id.passmark_int1);
        editTextInternal2 = (EditText) view.findViewById(R.id.outofmark_int1);


        mylist = new ArrayList<>();


        btn_serch = (Button) view.findViewById(R.id.mg_msheet);
        btn_serch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When offline, useralert_search offers to retry and repeats the same steps if the
                // connection is back by then.
                if (checkinternet()) {
                    // This path stores "markup_cete2" in the shared Global.screenstate; the retry
                    // path in useralert_search stores "markup" instead.
                    Global.screenstate = "markup_cete2";
                    // Example: s_aid "3", scid "7", s_eid "2" and ssid "11" give the base URL
                    // followed by AccademicId=3&ClassId=7&ExamId=2&SubjectId=11. The query is
                    // rebuilt from Global.url each time, so repeated searches do not pile up
                    // parameters.
                    if (!s_aid.equals("") && !scid.equals("") && !s_eid.equals("") && !ssid.equals("")) {
                        send_url = Global.url + "MarkMspHs/SearchMarksMsp?AccademicId=" + s_aid + "&ClassId=" + scid + "&ExamId=" + s_eid + "&SubjectId=" + ssid;
                    }

                    relativity1.setVisibility(View.GONE);
                    relativity2.setVisibility(View.VISIBLE);
                    // exm_name and sub_name come from the exam and subject spinner callbacks, so
                    // the titles match the selection used for the query.
                    examtitle.setText(exm_name);
                    subjecttitle.setText(sub_name);

                    // progressStart comes before the request; both JSON_DATA_UPDATE callbacks call
                    // progressStop, which closes it on success, parse failure or network error.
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
                // Reset does not clear fields; it starts a fresh Dashboard activity from this
                // fragment's activity.
                Intent jk = new Intent(getActivity(), Dashboard.class);
                getActivity().startActivity(jk);
            }
        });


        // All four spinners start with empty adapters. JSON_SEND_PROGRESS_REPORT and
        // JSON_SUBJECT_DATA later replace them with adapters built over the name arrays, which
        // then have the same length as the id arrays read in the callbacks.
        spinner = (Spinner) view.findViewById(R.id.exam_month);
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(dataAdapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // eid and ename are filled before the exam adapter is set, and Android's Spinner
                // reports its first selection once the new adapter has items. So position 0 is
                // chosen automatically after every load, without a tap.
                s_eid = eid[position];
                exm_name = ename[position];


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinner111 = (Spinner) view.findViewById(R.id.academic);
        ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item);
        dataAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner111.setAdapter(dataAdapter1);
        spinner111.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Same pattern for years: s_aid takes the id at the selected position of aidd.
                s_aid = aidd[position];


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinner222 = (Spinner) view.findViewById(R.id.selectclass);
        ArrayAdapter<String> Adapter222 = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item);
        Adapter222.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner222.setAdapter(Adapter222);
        spinner222.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Choosing a class, including the automatic first selection after the class list
                // loads, stores its id and refetches that class's subjects. That in turn replaces
                // the subject adapter and resets ssid and sub_name to the first subject.
                scid = cid[position];
                if(checkinternet()){
                    progressStart();
                    // The subject query is rebuilt from the base each time, carrying the current
                    // class id and the admin id.
                    GET_Subject_url = Global.url + "Mark/GetSubjectByClass?ClassId=" + scid + "&AdminId=" + Global.Admin_id;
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
        ArrayAdapter<String> Adapter333 = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item);
        Adapter333.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner333.setAdapter(Adapter333);
        spinner333.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // ssid and sub_name change together, so the search title and the query use the
                // same subject.
                ssid = sid[position];
                sub_name = sname[position];


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // Rows are filled by JSON_DATA_UPDATE, which clears them first, so a second search
        // replaces the first set.
        feedlist4 = new ArrayList<>();
        // Only the layout manager is set here; the adapter is attached by JSON_DATA_UPDATE once a
        // search has rows.
        recyclerView = (RecyclerView) view.findViewById(R.id.rcycler_update);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));


        // The initial load runs only when online; otherwise useralert offers to retry it.
        if (checkinternet()) {
            JSON_SEND_PROGRESS_REPORT();
        } else {
            useralert();
        }

        /*RecyclerItemClickListener class created for item click */
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                // The clicked position indexes feedlist4 directly, so the dialog shows the same
                // row the list displays.
                move2next(position);

            }
        }));


        // Returning the view ends setup. The network answers arrive later on the callbacks and
        // change the spinners and list then.
        return view;


    }


    /**
     * Builds a new full-screen dialog for the student at position, fills the five mark fields from
     * that row, and wires the keypad, back/skip navigation, the two save buttons and delete. Back
     * and skip dismiss this dialog and call the method again with position - 1 or + 1, so the
     * caller must pass an index inside feedlist4.
     */
    private void move2next(final int position) {
        dialog = new Dialog(getActivity());
        // The animation style and the no-title feature are set before the content view, as the
        // window requires features to be requested before content is added.
        dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setTitle("Enter Mark");
        dialog.setContentView(R.layout.markedit_cete2);
        // The current window attributes are copied and then widened to MATCH_PARENT both ways, so
        // the dialog covers the whole screen.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);


        feedlist4.get(position).get("update").equals("0");

        // Reassigning the shared fields here makes every handler below, and useralert_updatemark,
        // read this dialog's fields.
        edittext = (TextView) dialog.findViewById(R.id.edit);
        edittext2 = (TextView) dialog.findViewById(R.id.edit2);
        edittext3 = (TextView) dialog.findViewById(R.id.edit3);
        edittext4 = (TextView) dialog.findViewById(R.id.edit4);
        edittext5 = (TextView) dialog.findViewById(R.id.edit5);

        TextView nameinput = (TextView) dialog.findViewById(R.id.nameinput);
        TextView rollinput = (TextView) dialog.findViewById(R.id.rollinput);
        ImageView skipbut = (ImageView) dialog.findViewById(R.id.skipbut);
        ImageView backbut = (ImageView) dialog.findViewById(R.id.backbut);
        ImageView im_delete = (ImageView) dialog.findViewById(R.id.im_delete);


        nameinput.setText(feedlist4.get(position).get("STUDENT_FNAME"));

        rollinput.setText("Roll.No : " + feedlist4.get(position).get("STUDENT_ROLL_NUMBER"));

        // "N" from the server means no mark is stored, so the field is left empty. Example:
        // TOTAL_MARK "N" shows nothing, "45" shows 45, and "" (set after a delete) shows an empty
        // field too.
        if (!feedlist4.get(position).get("TOTAL_MARK").equals("N")) {
            edittext.setText(feedlist4.get(position).get("TOTAL_MARK"));
        }
        if (!feedlist4.get(position).get("TOTAL_MARK_CE_1").equals("N")) {
            edittext2.setText(feedlist4.get(position).get("TOTAL_MARK_CE_1"));
        }
        if (!feedlist4.get(position).get("TOTAL_MARK_CE_2").equals("N")) {
            edittext3.setText(feedlist4.get(position).get("TOTAL_MARK_CE_2"));
        }
        if (!feedlist4.get(position).get("TOTAL_MARK_CE_3").equals("N")) {
            edittext4.setText(feedlist4.get(position).get("TOTAL_MARK_CE_3"));
        }
        if (!feedlist4.get(position).get("TOTAL_MARK_CE_4").equals("N")) {
            edittext5.setText(feedlist4.get(position).get("TOTAL_MARK_CE_4"));
        }









        final Button edit_mark = (Button) dialog.findViewById(R.id.edit_mark);

        ImageView close = (ImageView) dialog.findViewById(R.id.close);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        backbut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At the first row only a toast is shown; otherwise the previous student's dialog
                // replaces this one, without saving what was typed here.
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


        skipbut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: with 10 rows, position 9 is the last, since 9 + 1 == 10, so skip only
                // closes the dialog; any earlier position moves on without saving.
                if ((position + 1) == feedlist4.size()) {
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


        // One keypad serves all five fields; which field a key types into depends on which field
        // was tapped last.
        final Button one = (Button) dialog.findViewById(R.id.one);
        final Button two = (Button) dialog.findViewById(R.id.two);
        Button three = (Button) dialog.findViewById(R.id.three);
        Button four = (Button) dialog.findViewById(R.id.four);
        Button five = (Button) dialog.findViewById(R.id.five);
        Button six = (Button) dialog.findViewById(R.id.six);
        Button seven = (Button) dialog.findViewById(R.id.seven);
        Button eight = (Button) dialog.findViewById(R.id.eight);
        Button nine = (Button) dialog.findViewById(R.id.nine);
        Button zero = (Button) dialog.findViewById(R.id.zero);
        Button abs = (Button) dialog.findViewById(R.id.abs);
        Button nil = (Button) dialog.findViewById(R.id.nil);
        Button dot = (Button) dialog.findViewById(R.id.dot);
        ImageButton back = (ImageButton) dialog.findViewById(R.id.back);


        // Tapping the main mark field re-binds every key to it, replacing listeners left by an
        // earlier tap on another field. Until one of the five fields is tapped, no key listener is
        // set by this code for this dialog.
        edittext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                one.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String mark = edittext.getText().toString();
                        // An ABS or NIL entry is replaced by the digit rather than appended to.
                        // Example: ABS then key 1 gives "1".
                        if (mark.equals("ABS") || mark.equals("NIL")) {
                            edittext.setText("1");

                        } else {
                            // mark is a String, so + appends the digit's text instead of adding
                            // numbers. Example: "4" then key 1 gives "41", not "5".
                            mark = mark + 1;
                            edittext.setText(mark);
                        }

                    }
                });
                two.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String mark = edittext.getText().toString();
                        if (mark.equals("ABS") || mark.equals("NIL")) {
                            edittext.setText("2");
                        } else {
                            mark = mark + 2;
                            edittext.setText(mark);
                        }

                    }
                });
                three.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        String mark = edittext.getText().toString();
                        if (mark.equals("ABS") || mark.equals("NIL")) {
                            edittext.setText("3");
                        } else {
                            mark = mark + 3;
                            edittext.setText(mark);
                        }

                    }
                });
                four.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        String mark = edittext.getText().toString();
                        if (mark.equals("ABS") || mark.equals("NIL")) {
                            edittext.setText("4");
                        } else {
                            mark = mark + 4;
                            edittext.setText(mark);
                        }

                    }
                });
                five.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        String mark = edittext.getText().toString();
                        if (mark.equals("ABS") || mark.equals("NIL")) {
                            edittext.setText("5");
                        } else {
                            mark = mark + 5;
                            edittext.setText(mark);
                        }

                    }
                });
                six.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String mark = edittext.getText().toString();
                        if (mark.equals("ABS") || mark.equals("NIL")) {
                            edittext.setText("6");
                        } else {
                            mark = mark + 6;
                            edittext.setText(mark);
                        }

                    }
                });
                seven.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String mark = edittext.getText().toString();
                        if (mark.equals("ABS") || mark.equals("NIL")) {
                            edittext.setText("7");
                        } else {
                            mark = mark + 7;
                            edittext.setText(mark);
                        }

                    }
                });
                eight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String mark = edittext.getText().toString();
                        if (mark.equals("ABS") || mark.equals("NIL")) {
                            edittext.setText("8");
                        } else {
                            mark = mark + 8;
                            edittext.setText(mark);
                        }

                    }
                });
                nine.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        String mark = edittext.getText().toString();
                        if (mark.equals("ABS") || mark.equals("NIL")) {
                            edittext.setText("9");
                        } else {
                            mark = mark + 9;
                            edittext.setText(mark);
                        }

                    }
                });
                zero.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String mark = edittext.getText().toString();
                        if (mark.equals("ABS") || mark.equals("NIL")) {
                            edittext.setText("0");
                        } else {
                            mark = mark + 0;
                            edittext.setText(mark);
                        }

                    }
                });
                // After ABS or NIL the dot starts a new entry as "." on its own. Otherwise it is
                // appended like a digit, e.g. "12" becomes "12.".
                dot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String mark = edittext.getText().toString();
                        if (mark.equals("ABS") || mark.equals("NIL")) {
                            edittext.setText(".");
                        } else {
                            mark = mark + ".";
                            edittext.setText(mark);
                        }

                    }
                });

                // ABS overwrites whatever was typed, whatever the field held.
                abs.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        edittext.setText("ABS");

                    }
                });
                nil.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        edittext.setText("NIL");

                    }
                });
                // Backspace removes the last character. ABS and NIL are removed as a whole token.
                // Example: "47" becomes "4", and "NIL" becomes "".
                back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        String temp = edittext.getText().toString();
                        // The length check stops substring from running on an empty field, where
                        // length - 1 would be -1.
                        if (temp.length() > 0) {
                            if (temp.equals("ABS") || temp.equals("NIL")) {
                                edittext.setText("");
                            } else {
                                edittext.setText(temp.substring(0, temp.length() - 1));
                            }

                        }
                    }
                });
            }
        });

        // Tapping CE part 1 re-binds the same keys to edittext2, which is saved as
        // TOTAL_MARK_CE_1.
        edittext2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                one.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String mark = edittext2.getText().toString();
                        if (mark.equals("ABS") || mark.equals("NIL")) {
                            edittext2.setText("1");
                        } else {
                            mark = mark + 1;
                            edittext2.setText(mark);
                        }

                    }
                });
                two.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String mark = edittext2.getText().toString();
                        if (mark.equals("ABS") || mark.equals("NIL")) {
                            edittext2.setText("2");
                        } else {
                            mark = mark + 2;
                            edittext2.setText(mark);
                        }

                    }
                });
                three.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        String mark = edittext2.getText().toString();
                        if (mark.equals("ABS") || mark.equals("NIL")) {
                            edittext2.setText("3");
                        } else {
                            mark = mark + 3;
                            edittext2.setText(mark);
                        }

                    }
                });
                four.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        String mark = edittext2.getText().toString();
                        if (mark.equals("ABS") || mark.equals("NIL")) {
                            edittext2.setText("4");
                        } else {
                            mark = mark + 4;
                            edittext2.setText(mark);
                        }

                    }
                });
                five.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        String mark = edittext2.getText().toString();
                        if (mark.equals("ABS") || mark.equals("NIL")) {
                            edittext2.setText("5");
                        } else {
                            mark = mark + 5;
                            edittext2.setText(mark);
                        }

                    }
                });
                six.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String mark = edittext2.getText().toString();
                        if (mark.equals("ABS") || mark.equals("NIL")) {
                            edittext2.setText("6");
                        } else {
                            mark = mark + 6;
                            edittext2.setText(mark);
                        }

                    }
                });
                seven.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String mark = edittext2.getText().toString();
                        if (mark.equals("ABS") || mark.equals("NIL")) {
                            edittext2.setText("7");
                        } else {
                            mark = mark + 7;
                            edittext2.setText(mark);
                        }

                    }
                });
                eight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String mark = edittext2.getText().toString();

                        if (mark.equals("ABS") || mark.equals("NIL")) {
                            edittext2.setText("8");
                        } else {
                            mark = mark + 8;
                            edittext2.setText(mark);
                        }

                    }
                });
                nine.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        String mark = edittext2.getText().toString();
                        if (mark.equals("ABS") || mark.equals("NIL")) {
                            edittext2.setText("9");
                        } else {
                            mark = mark + 9;
                            edittext2.setText(mark);
                        }

                    }
                });
                zero.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String mark = edittext2.getText().toString();
                        if (mark.equals("ABS") || mark.equals("NIL")) {
                            edittext2.setText("0");
                        } else {
                            mark = mark + 0;
                            edittext2.setText(mark);
                        }

                    }
                });
                dot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String mark = edittext2.getText().toString();
                        if (mark.equals("ABS") || mark.equals("NIL")) {
                            edittext2.setText(".");
                        } else {
                            mark = mark + ".";
                            edittext2.setText(mark);
                        }

                    }
                });

                abs.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        edittext2.setText("ABS");

                    }
                });
                nil.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                    }
                });
                back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        String temp = edittext2.getText().toString();
                        if (temp.length() > 0) {
                            if (temp.equals("ABS") || temp.equals("NIL")) {
                                edittext2.setText("");
                            } else {
                                edittext2.setText(temp.substring(0, temp.length() - 1));
                            }

                        }
                    }
                });
            }
        });

        // Same re-binding for edittext3, saved as TOTAL_MARK_CE_2.
        edittext3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                one.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String mark = edittext3.getText().toString();
                        if (mark.equals("ABS") || mark.equals("NIL")) {
                            edittext3.setText("1");
                        } else {
                            mark = mark + 1;
                            edittext3.setText(mark);
                        }

                    }
                });
                two.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String mark = edittext3.getText().toString();
                        if (mark.equals("ABS") || mark.equals("NIL")) {
                            edittext3.setText("2");
                        } else {
                            mark = mark + 2;
                            edittext3.setText(mark);
                        }

                    }
                });
                three.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        String mark = edittext3.getText().toString();
                        if (mark.equals("ABS") || mark.equals("NIL")) {
                            edittext3.setText("3");
                        } else {
                            mark = mark + 3;
                            edittext3.setText(mark);
                        }

                    }
                });
                four.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        String mark = edittext3.getText().toString();
                        if (mark.equals("ABS") || mark.equals("NIL")) {
                            edittext3.setText("4");
                        } else {
                            mark = mark + 4;
                            edittext3.setText(mark);
                        }

                    }
                });
                five.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        String mark = edittext3.getText().toString();
                        if (mark.equals("ABS") || mark.equals("NIL")) {
                            edittext3.setText("5");
                        } else {
                            mark = mark + 5;
                            edittext3.setText(mark);
                        }

                    }
                });
                six.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String mark = edittext3.getText().toString();
                        if (mark.equals("ABS") || mark.equals("NIL")) {
                            edittext3.setText("6");
                        } else {
                            mark = mark + 6;
                            edittext3.setText(mark);
                        }

                    }
                });
                seven.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String mark = edittext3.getText().toString();
                        if (mark.equals("ABS") || mark.equals("NIL")) {
                            edittext3.setText("7");
                        } else {
                            mark = mark + 7;
                            edittext3.setText(mark);
                        }

                    }
                });
                eight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String mark = edittext3.getText().toString();

                        if (mark.equals("ABS") || mark.equals("NIL")) {
                            edittext3.setText("8");
                        } else {
                            mark = mark + 8;
                            edittext3.setText(mark);
                        }

                    }
                });
                nine.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        String mark = edittext3.getText().toString();
                        if (mark.equals("ABS") || mark.equals("NIL")) {
                            edittext3.setText("9");
                        } else {
                            mark = mark + 9;
                            edittext3.setText(mark);
                        }

                    }
                });
                zero.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String mark = edittext3.getText().toString();
                        if (mark.equals("ABS") || mark.equals("NIL")) {
                            edittext3.setText("0");
                        } else {
                            mark = mark + 0;
                            edittext3.setText(mark);
                        }

                    }
                });
                dot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String mark = edittext3.getText().toString();
                        if (mark.equals("ABS") || mark.equals("NIL")) {
                            edittext3.setText(".");
                        } else {
                            mark = mark + ".";
                            edittext3.setText(mark);
                        }

                    }
                });

                abs.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        edittext3.setText("ABS");

                    }
                });
                nil.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                    }
                });
                back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        String temp = edittext3.getText().toString();
                        if (temp.length() > 0) {
                            if (temp.equals("ABS") || temp.equals("NIL")) {
                                edittext3.setText("");
                            } else {
                                edittext3.setText(temp.substring(0, temp.length() - 1));
                            }

                        }
                    }
                });
            }
        });

        // Same re-binding for edittext4, saved as TOTAL_MARK_CE_3.
        edittext4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                one.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String mark = edittext4.getText().toString();
                        if (mark.equals("ABS") || mark.equals("NIL")) {
                            edittext4.setText("1");
                        } else {
                            mark = mark + 1;
                            edittext4.setText(mark);
                        }

                    }
                });
                two.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String mark = edittext4.getText().toString();
                        if (mark.equals("ABS") || mark.equals("NIL")) {
                            edittext4.setText("2");
                        } else {
                            mark = mark + 2;
                            edittext4.setText(mark);
                        }

                    }
                });
                three.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        String mark = edittext4.getText().toString();
                        if (mark.equals("ABS") || mark.equals("NIL")) {
                            edittext4.setText("3");
                        } else {
                            mark = mark + 3;
                            edittext4.setText(mark);
                        }

                    }
                });
                four.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        String mark = edittext4.getText().toString();
                        if (mark.equals("ABS") || mark.equals("NIL")) {
                            edittext4.setText("4");
                        } else {
                            mark = mark + 4;
                            edittext4.setText(mark);
                        }

                    }
                });
                five.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        String mark = edittext4.getText().toString();
                        if (mark.equals("ABS") || mark.equals("NIL")) {
                            edittext4.setText("5");
                        } else {
                            mark = mark + 5;
                            edittext4.setText(mark);
                        }

                    }
                });
                six.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String mark = edittext4.getText().toString();
                        if (mark.equals("ABS") || mark.equals("NIL")) {
                            edittext4.setText("6");
                        } else {
                            mark = mark + 6;
                            edittext4.setText(mark);
                        }

                    }
                });
                seven.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String mark = edittext4.getText().toString();
                        if (mark.equals("ABS") || mark.equals("NIL")) {
                            edittext4.setText("7");
                        } else {
                            mark = mark + 7;
                            edittext4.setText(mark);
                        }

                    }
                });
                eight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String mark = edittext4.getText().toString();

                        if (mark.equals("ABS") || mark.equals("NIL")) {
                            edittext4.setText("8");
                        } else {
                            mark = mark + 8;
                            edittext4.setText(mark);
                        }

                    }
                });
                nine.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        String mark = edittext4.getText().toString();
                        if (mark.equals("ABS") || mark.equals("NIL")) {
                            edittext4.setText("9");
                        } else {
                            mark = mark + 9;
                            edittext4.setText(mark);
                        }

                    }
                });
                zero.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String mark = edittext4.getText().toString();
                        if (mark.equals("ABS") || mark.equals("NIL")) {
                            edittext4.setText("0");
                        } else {
                            mark = mark + 0;
                            edittext4.setText(mark);
                        }

                    }
                });
                dot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String mark = edittext4.getText().toString();
                        if (mark.equals("ABS") || mark.equals("NIL")) {
                            edittext4.setText(".");
                        } else {
                            mark = mark + ".";
                            edittext4.setText(mark);
                        }

                    }
                });

                abs.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        edittext4.setText("ABS");

                    }
                });
                nil.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        edittext4.setText("NIL");

                    }
                });
                back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        String temp = edittext4.getText().toString();
                        if (temp.length() > 0) {
                            if (temp.equals("ABS") || temp.equals("NIL")) {
                                edittext4.setText("");
                            } else {
                                edittext4.setText(temp.substring(0, temp.length() - 1));
                            }

                        }
                    }
                });
            }
        });


        // Same re-binding for edittext5, saved as TOTAL_MARK_CE_4.
        edittext5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                one.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String mark = edittext5.getText().toString();
                        if (mark.equals("ABS") || mark.equals("NIL")) {
                            edittext5.setText("1");
                        } else {
                            mark = mark + 1;
                            edittext5.setText(mark);
                        }

                    }
                });
                two.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String mark = edittext5.getText().toString();
                        if (mark.equals("ABS") || mark.equals("NIL")) {
                            edittext5.setText("2");
                        } else {
                            mark = mark + 2;
                            edittext5.setText(mark);
                        }

                    }
                });
                three.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        String mark = edittext5.getText().toString();
                        if (mark.equals("ABS") || mark.equals("NIL")) {
                            edittext5.setText("3");
                        } else {
                            mark = mark + 3;
                            edittext5.setText(mark);
                        }

                    }
                });
                four.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        String mark = edittext5.getText().toString();
                        if (mark.equals("ABS") || mark.equals("NIL")) {
                            edittext5.setText("4");
                        } else {
                            mark = mark + 4;
                            edittext5.setText(mark);
                        }

                    }
                });
                five.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        String mark = edittext5.getText().toString();
                        if (mark.equals("ABS") || mark.equals("NIL")) {
                            edittext5.setText("5");
                        } else {
                            mark = mark + 5;
                            edittext5.setText(mark);
                        }

                    }
                });
                six.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String mark = edittext5.getText().toString();
                        if (mark.equals("ABS") || mark.equals("NIL")) {
                            edittext5.setText("6");
                        } else {
                            mark = mark + 6;
                            edittext5.setText(mark);
                        }

                    }
                });
                seven.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String mark = edittext5.getText().toString();
                        if (mark.equals("ABS") || mark.equals("NIL")) {
                            edittext5.setText("7");
                        } else {
                            mark = mark + 7;
                            edittext5.setText(mark);
                        }

                    }
                });
                eight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String mark = edittext5.getText().toString();

                        if (mark.equals("ABS") || mark.equals("NIL")) {
                            edittext5.setText("8");
                        } else {
                            mark = mark + 8;
                            edittext5.setText(mark);
                        }

                    }
                });
                nine.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        String mark = edittext5.getText().toString();
                        if (mark.equals("ABS") || mark.equals("NIL")) {
                            edittext5.setText("9");
                        } else {
                            mark = mark + 9;
                            edittext5.setText(mark);
                        }

                    }
                });
                zero.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String mark = edittext5.getText().toString();
                        if (mark.equals("ABS") || mark.equals("NIL")) {
                            edittext5.setText("0");
                        } else {
                            mark = mark + 0;
                            edittext5.setText(mark);
                        }

                    }
                });
                dot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String mark = edittext5.getText().toString();
                        if (mark.equals("ABS") || mark.equals("NIL")) {
                            edittext5.setText(".");
                        } else {
                            mark = mark + ".";
                            edittext5.setText(mark);
                        }

                    }
                });

                abs.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        edittext5.setText("ABS");

                    }
                });
                nil.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        String temp = edittext5.getText().toString();
                        if (temp.length() > 0) {
                            if (temp.equals("ABS") || temp.equals("NIL")) {
                                edittext5.setText("");
                            } else {
                                edittext5.setText(temp.substring(0, temp.length() - 1));
                            }

                        }
                    }
                });
            }
        });


        // Checks run in this order: the four header fields are non-empty and at least one row
        // exists, then each passes isValidinputpoint1, then pass ≤ out-of for both main and CE,
        // then connectivity. After that come the five marks and the range checks. Only when all of
        // these pass is the upload sent and the dialog closed.
        edit_mark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The header inputs are read at the moment of the click, so a change made on the
                // main screen since the dialog opened is used by this save.
                passmark = edittext1.getText().toString();
                outofmark = editText2.getText().toString();
                passmark_intrnl = edittextInternal1.getText().toString();
                outofmark_intrnl = editTextInternal2.getText().toString();

                if (!passmark.equals("") && !outofmark.equals("") && feedlist4.size() >= 1 && !passmark_intrnl.equals("") && !outofmark_intrnl.equals("") ) {
                    if (isValidinputpoint1(passmark) && isValidinputpoint1(outofmark)
                            && isValidinputpoint1(passmark_intrnl) && isValidinputpoint1(outofmark_intrnl)) {
                        // Example: passmark "18" with outofmark "50" passes; "60" with "50" fails
                        // and shows the toast, and the CE pair is checked the same way.
                        if (Float.parseFloat(passmark) <= Float.parseFloat(outofmark)
                                && Float.parseFloat(passmark_intrnl) <= Float.parseFloat(outofmark_intrnl)
                                ) {

                            // When offline, useralert_updatemark keeps this position, and its
                            // Continue repeats the mark checks and upload once online.
                            if (checkinternet()) {
                                // ce_total is the sum of the four CE parts and stays 0 if any part
                                // is not a number (ABS, NIL, empty); the catch shows a toast but
                                // the flow goes on.
                                float ce_total = 0;
                                // The values are stored in fields as well as passed on, so the
                                // delete log and later handlers see the last ones typed.
                                details = edittext.getText().toString();
                                detail2 = edittext2.getText().toString();
                                detail3 = edittext3.getText().toString();
                                detail4 = edittext4.getText().toString();
                                detail5 = edittext5.getText().toString();

                                try {
                                    // Example: CE parts 5, 4.5, 3 and 2 give a ce_total of 14.5,
                                    // which is checked against the CE out-of mark.
                                    float total = (Float.parseFloat(detail2) + Float.parseFloat(detail3) + Float.parseFloat(detail4));
                                    ce_total = total + Float.parseFloat(detail5);
                                } catch (Exception $ex) {

                                    Toast.makeText(getActivity(), "Enter marks to all fields", Toast.LENGTH_SHORT).show();
                                }

                                // If all five fields are empty, the dialog only closes and nothing
                                // is sent.
                                if (edittext.getText().toString().equals("") && edittext2.getText().toString().equals("") && edittext3.getText().toString().equals("") &&
                                        edittext4.getText().toString().equals("") && edittext5.getText().toString().equals("")) {
                                    dialog.dismiss();
                                } else {
                                    // Every one of the five fields must pass isValidinputpoint1;
                                    // if any one fails, only the toast appears and the dialog
                                    // stays open.
                                    if (isValidinputpoint1(details) && isValidinputpoint1(detail2) && isValidinputpoint1(detail3) && isValidinputpoint1(detail4) && isValidinputpoint1(detail5)) {
                                        newcount++;
                                        // Any ABS or NIL among the marks sends them without any
                                        // range check, since ce_total is not a real sum in that case.
                                        if (details.equalsIgnoreCase("ABS") || (details.equalsIgnoreCase("NIL") || detail2.equalsIgnoreCase("ABS")) || (detail2.equalsIgnoreCase("NIL") || detail3.equalsIgnoreCase("ABS"))
                                                || (detail3.equalsIgnoreCase("NIL") || detail4.equalsIgnoreCase("ABS")) || (detail4.equalsIgnoreCase("NIL") || detail5.equalsIgnoreCase("ABS")) || detail5.equalsIgnoreCase("NIL")) {


                                            // pos 0 tells upload_mark_postnew to open the next
                                            // student on success. The dialog closes right away,
                                            // before the server answers.
                                            upload_mark_postnew(position, details, detail2, detail3, detail4, detail5, 0);
                                            dialog.dismiss();

                                        } else {

                                            // Example: outofmark 80 and outofmark_intrnl 20 with
                                            // main 72 and CE parts 5, 5, 4 and 3 give a ce_total
                                            // of 17, so the marks are sent. CE parts 5, 5, 6 and 6
                                            // give 22 > 20, so the toast shows and the dialog
                                            // stays open for correction.
                                            if (Float.parseFloat(details) <= Float.parseFloat(outofmark)
                                                    && ce_total <= Float.parseFloat(outofmark_intrnl)) {

                                                upload_mark_postnew(position, details, detail2, detail3, detail4, detail5, 0);
                                                dialog.dismiss();

                                            } else {
                                                Toast.makeText(getActivity(), "You given above out of mark or out of mark(CE)", Toast.LENGTH_SHORT).show();
                                            }
                                        }

                                    } else {
                                        Toast.makeText(getActivity(), "Enter marks to all fields", Toast.LENGTH_SHORT).show();
                                    }


                                }
                                combiArray.add(position);


                            } else {
                                useralert_updatemark(position);
                            }
                        } else {
                            Toast.makeText(getActivity(), "Enter correct pass mark and out off mark", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getActivity(), "Enter correct pass mark and out off mark", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    // A missing header value only shows this alert, whose single button closes it.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage("Check Passmark and Out of mark fields !!")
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

        // The image button runs the same checks and upload as edit_mark, so both save controls
        // behave alike.
        ImageButton ok_but = (ImageButton) dialog.findViewById(R.id.ok_but);
        ok_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passmark = edittext1.getText().toString();
                outofmark = editText2.getText().toString();

                passmark_intrnl = edittextInternal1.getText().toString();
                outofmark_intrnl = editTextInternal2.getText().toString();

                if (!passmark.equals("") && !outofmark.equals("") && feedlist4.size() >= 1 && !passmark_intrnl.equals("") && !outofmark_intrnl.equals("") ) {
                    if (isValidinputpoint1(passmark) && isValidinputpoint1(outofmark)
                           && isValidinputpoint1(passmark_intrnl) && isValidinputpoint1(outofmark_intrnl)) {
                        if (Float.parseFloat(passmark) <= Float.parseFloat(outofmark)
                                && Float.parseFloat(passmark_intrnl) <= Float.parseFloat(outofmark_intrnl)) {
                            if (checkinternet()) {
                                float ce_total = 0;
                                details = edittext.getText().toString();
                                detail2 = edittext2.getText().toString();
                                detail3 = edittext3.getText().toString();
                                detail4 = edittext4.getText().toString();
                                detail5 = edittext5.getText().toString();

                                try {
                                    float total = (Float.parseFloat(detail2) + Float.parseFloat(detail3) + Float.parseFloat(detail4));
                                    ce_total = total + Float.parseFloat(detail5);
                                } catch (Exception $ex) {

                                    Toast.makeText(getActivity(), "Enter marks to all fields", Toast.LENGTH_SHORT).show();
                                }

                                if (edittext.getText().toString().equals("") && edittext2.getText().toString().equals("") && edittext3.getText().toString().equals("") &&
                                        edittext4.getText().toString().equals("") && edittext5.getText().toString().equals("")) {
                                    dialog.dismiss();
                                } else {
                                    if (isValidinputpoint1(details) && isValidinputpoint1(detail2) && isValidinputpoint1(detail3) && isValidinputpoint1(detail4) && isValidinputpoint1(detail5)) {
                                        newcount++;
                                        if (details.equalsIgnoreCase("ABS") || (details.equalsIgnoreCase("NIL") || detail2.equalsIgnoreCase("ABS")) || (detail2.equalsIgnoreCase("NIL") || detail3.equalsIgnoreCase("ABS"))
                                                || (detail3.equalsIgnoreCase("NIL") || detail4.equalsIgnoreCase("ABS")) || (detail4.equalsIgnoreCase("NIL") || detail5.equalsIgnoreCase("ABS")) || detail5.equalsIgnoreCase("NIL")) {


                                            upload_mark_postnew(position, details, detail2, detail3, detail4, detail5, 0);
                                            dialog.dismiss();

                                        } else {

                                            if (Float.parseFloat(details) <= Float.parseFloat(outofmark)
                                                    && ce_total <= Float.parseFloat(outofmark_intrnl)) {

                                                upload_mark_postnew(position, details, detail2, detail3, detail4, detail5, 0);
                                                dialog.dismiss();

                                            } else {
                                                Toast.makeText(getActivity(), "You given above out of mark or out of mark(CE)", Toast.LENGTH_SHORT).show();
                                            }
                                        }

                                    } else {
                                        Toast.makeText(getActivity(), "Enter marks to all fields", Toast.LENGTH_SHORT).show();
                                    }


                                }
                                combiArray.add(position);

                            } else {
                                useralert_updatemark(position);
                            }
                        } else {
                            Toast.makeText(getActivity(), "Enter correct pass mark and out off mark", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getActivity(), "Enter correct pass mark and out off mark", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage("Check Passmark and Out of mark fields !!")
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


        // Delete targets the row's roll number and STUDENT_ID under the current four selections,
        // and asks for confirmation first.
        im_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {




                Log.i(TAG, "STUDENT_FNAME " + feedlist4.get(position).get("STUDENT_FNAME"));
                Log.i(TAG, "details " + details);
                Log.i(TAG, "URL " + Global.url+"MarkMspHs/DeleteMarkById?AccademicId=" + s_aid + "&ClassId=" + scid + "&ExamId=" + s_eid + "&SubjectId=" + ssid + "&RollNo=" + feedlist4.get(position).get("STUDENT_ROLL_NUMBER")
                        + "&StudentId=" + feedlist4.get(position).get("STUDENT_ID") + "&AdminId=" + Global.Admin_id);

                // delete is never reassigned after this line, which lets the anonymous
                // confirmation listener capture it.
                String delete = Global.url+"MarkMspHs/DeleteMarkById?AccademicId=" + s_aid + "&ClassId=" + scid + "&ExamId=" + s_eid + "&SubjectId=" + ssid + "&RollNo=" + feedlist4.get(position).get("STUDENT_ROLL_NUMBER")
                        + "&StudentId=" + feedlist4.get(position).get("STUDENT_ID") + "&AdminId=" + Global.Admin_id;


                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

                // set dialog message
                alertDialogBuilder
                        .setMessage("Are you want to delete ?")
                        .setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            // This dialog parameter is the confirmation dialog, so the mark dialog
                            // is reached through the qualified outer field. pos 0 makes a
                            // successful delete move on to the next student.
                            public void onClick(DialogInterface dialog, int id) {
                                Fun_Delete_Get(position, delete, details, detail2, 0);
                                Mark_RegisterMSPS_HS.this.dialog.dismiss();

                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

                // create alert dialog
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.setTitle("Delete ?");

                // show it
                alertDialog.show();


            }
        });

        dialog.show();
    }


    /**
     * Posts one student's marks. On SUCCESS it copies them into the row, sets both flags and
     * refreshes the list; then, if pos is 0 and the row is not the last, it opens the next
     * student's dialog. position must still be valid in feedlist4 when the response arrives.
     */
    private void upload_mark_postnew(final int position, final String details, final String detail2, final String detail3, final String detail4, final String detail5, int pos) {

        Log.i(TAG, "passmark " + passmark);
        Log.i(TAG, "outofmark " + outofmark);

        Log.i(TAG, "passmark_intrnl " + passmark_intrnl);
        Log.i(TAG, "outofmark_intrnl " + outofmark_intrnl);
        Log.i(TAG, "STUDENT_ID " + feedlist4.get(position).get("STUDENT_ID"));

        // Each path in both listeners calls progressStop, so the progress dialog opened here
        // closes whatever the outcome.
        progressStart();

        // Values are Objects because the map is turned into the JSON body by new
        // JSONObject(postParam), which writes each entry as a JSON field.
        Map<String, Object> postParam = new HashMap<>();

        postParam.put("ACCADEMIC_ID", s_aid);
        postParam.put("CLASS_ID", scid);
        postParam.put("EXAM_ID", s_eid);
        postParam.put("SUBJECT_ID", ssid);
        postParam.put("STUDENT_ROLL_NUMBER", feedlist4.get(position).get("STUDENT_ROLL_NUMBER"));
        postParam.put("PASS_MARK", passmark);
        postParam.put("OUTOFF_MARK", outofmark);
        postParam.put("TOTAL_MARK", details);
        postParam.put("MARKED_BY", Global.Admin_id);  // admin id
        // MARK_GRADE goes out as an empty string; no grade is worked out on this side.
        postParam.put("MARK_GRADE", "");
        postParam.put("STUDENT_ID", feedlist4.get(position).get("STUDENT_ID"));
        postParam.put("PASS_MARK_CE", passmark_intrnl);
        postParam.put("OUTOFF_MARK_CE", outofmark_intrnl);
        postParam.put("TOTAL_MARK_CE_1", detail2);
        postParam.put("TOTAL_MARK_CE_2", detail3);
        postParam.put("TOTAL_MARK_CE_3", detail4);
        postParam.put("TOTAL_MARK_CE_4", detail5);


        // Each request goes through addtoRequestQueue, so the tag and retry policy set there apply
        // to this upload.
        addtoRequestQueue(new JsonObjectRequest(Request.Method.POST, Update_api, new JSONObject(postParam), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                String resp;
                try {
                    // getString throws JSONException when RESULT is absent, which the catch below
                    // turns into the generic toast.
                    resp = response.getString("RESULT");
                    newcount = 0;
                    strstatus = "update";
                    strstatus1 = "update1";
                    progressStop();
                    // Example: with 10 rows, saving position 3 with pos 0 updates row 3 and, since
                    // 10 != 4, opens row 4. Saving position 9 stops because 10 == 10.
                    if (resp.equals("SUCCESS")) {

                        feedlist4.get(position).put("TOTAL_MARK", details);
                        feedlist4.get(position).put("TOTAL_MARK_CE_1", detail2);
                        feedlist4.get(position).put("TOTAL_MARK_CE_2", detail3);
                        feedlist4.get(position).put("TOTAL_MARK_CE_3", detail4);
                        feedlist4.get(position).put("TOTAL_MARK_CE_4", detail5);
                        // Setting either flag to "1" makes Update_mark_Adapter show the row's
                        // lineargreen marker.
                        feedlist4.get(position).put("update", "1");
                        feedlist4.get(position).put("update1", "1");

                        adapter.notifyDataSetChanged();

                        Toast.makeText(getActivity(), "Marks send successfully", Toast.LENGTH_SHORT).show();

                        // Recurssive call
                        if (pos == 0 && (feedlist4.size()) != position + 1) {
                            move2next(position + 1);
                        }
                    } else {

                        // On any RESULT other than SUCCESS the typed marks are still copied into
                        // the row. The flags are left unchanged, so no marker is added.
                        feedlist4.get(position).put("TOTAL_MARK", details);
                        feedlist4.get(position).put("TOTAL_MARK_CE_1", detail2);
                        feedlist4.get(position).put("TOTAL_MARK_CE_2", detail3);
                        feedlist4.get(position).put("TOTAL_MARK_CE_3", detail4);
                        feedlist4.get(position).put("TOTAL_MARK_CE_4", detail5);
                        adapter.notifyDataSetChanged();
                        Toast.makeText(getActivity(), "Mark send failed", Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    // Catching Exception also covers runtime errors in the update steps, such as
                    // an index no longer present in feedlist4.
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
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                }
            }
        }){
            // The only header added is a JSON content type with UTF-8 charset.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        });


    }

    /**
     * Sends a GET to the prepared delete URL. On a "DELETED" result it blanks the row's five
     * marks, sets "update" to "1", refreshes the list and, with pos 0, advances to the next
     * student like a save does.
     */
    private void Fun_Delete_Get(final int position, final String delete, final String details, final String detail2, int pos) {

        Log.i(TAG, "delete " + delete);
        Log.i(TAG, "position " + position);
        progressStart();

        addtoRequestQueue(new CustomRequest(Request.Method.GET, delete, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                String resp;
                try {
                    resp = response.getString("RESULT");

                    strstatus = "update";

                    progressStop();
                    Log.i(TAG, "resp " + resp);
                    if (resp.equals("DELETED")) {
                        // The marks become "" rather than "N", so the list and a reopened dialog
                        // both show empty fields for this row.
                        feedlist4.get(position).put("TOTAL_MARK", "");
                        feedlist4.get(position).put("TOTAL_MARK_CE_1", "");
                        feedlist4.get(position).put("TOTAL_MARK_CE_2", "");
                        feedlist4.get(position).put("TOTAL_MARK_CE_3", "");
                        feedlist4.get(position).put("TOTAL_MARK_CE_4", "");
                        feedlist4.get(position).put("update", "1");
                        adapter.notifyDataSetChanged();
                        Toast.makeText(getActivity(), "Mark successfully deleted", Toast.LENGTH_SHORT).show();

                        // Recurssive call
                        if (pos == 0 && (feedlist4.size()) != position + 1) {
                            // Same advance rule as after a save: the next row opens unless
                            // position is the last index.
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
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i(TAG, "error " + error.toString());
                progressStop();
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return new HashMap<>();
            }
        });
    }

    /**
     * GETs send_url, rebuilds feedlist4 from the "Marks" array with both flags "0", fills the
     * header inputs from the first row when it has values, and attaches a new animated adapter
     * over the list.
     */
    private void JSON_DATA_UPDATE() {

        addtoRequestQueue(new CustomRequest(Request.Method.GET, send_url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // The array is read before the list is cleared, so a response without "Marks"
                    // throws first and the earlier rows stay shown.
                    JSONArray jsonArray = response.getJSONArray("Marks");
                    feedlist4.clear();

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject js = jsonArray.getJSONObject(i);

                        HashMap<String, String> h = new HashMap<>();
                        // Each getString throws when its key is missing. Parsing then stops in the
                        // catch: rows added so far stay in feedlist4, but no new adapter is
                        // attached.
                        h.put("STUDENT_ID", js.getString("STUDENT_ID"));
                        h.put("STUDENT_ROLL_NUMBER", js.getString("STUDENT_ROLL_NUMBER"));
                        h.put("STUDENT_FNAME", js.getString("STUDENT_FNAME"));
                        h.put("CLASS_ID", js.getString("CLASS_ID"));
                        h.put("CLASS_NAME", js.getString("CLASS_NAME"));
                        h.put("ACCADEMIC_TIME", js.getString("ACCADEMIC_TIME"));
                        h.put("PASS_MARK", js.getString("PASS_MARK"));
                        h.put("OUTOFF_MARK", js.getString("OUTOFF_MARK"));

                        h.put("PASS_MARK_CE", js.getString("PASS_MARK_CE"));
                        h.put("OUTOFF_MARK_CE", js.getString("OUTOFF_MARK_CE"));

                        h.put("TOTAL_MARK", js.getString("TOTAL_MARK"));
                        h.put("TOTAL_MARK_CE_1", js.getString("TOTAL_MARK_CE_1"));
                        h.put("TOTAL_MARK_CE_2", js.getString("TOTAL_MARK_CE_2"));
                        h.put("TOTAL_MARK_CE_3", js.getString("TOTAL_MARK_CE_3"));
                        h.put("TOTAL_MARK_CE_4", js.getString("TOTAL_MARK_CE_4"));


                        h.put("MARK_GRADE", js.getString("MARK_GRADE"));
                        h.put("MARK_ID", js.getString("MARK_ID"));
                        h.put("EXAM_ID", js.getString("EXAM_ID"));

                        // New rows start unflagged, so no green marker shows until a save or
                        // delete in this session.
                        h.put("update", "0");
                        h.put("update1", "0");


                        feedlist4.add(h);

                    }
                    // Only row 0 is read. If its main pass or out-of mark is "N", the inputs are
                    // left as they are; otherwise both inputs take its values. Example: PASS_MARK
                    // "18", OUTOFF_MARK "50" fill 18 and 50.
                    if (jsonArray.length() > 0) {
                        if (feedlist4.get(0).get("PASS_MARK").equals("N") || feedlist4.get(0).get("OUTOFF_MARK").equals("N")) {
                            strstatus = "insert";
                        } else {
                            strstatus = "update";
                            edittext1.setText(feedlist4.get(0).get("PASS_MARK"));
                            editText2.setText(feedlist4.get(0).get("OUTOFF_MARK"));
                        }

                    }

                    // The CE pair follows the same rule as the main pair, checked on its own, so
                    // one pair may be filled while the other stays as typed.
                    if (jsonArray.length() > 0) {
                        if (feedlist4.get(0).get("PASS_MARK_CE").equals("N") || feedlist4.get(0).get("OUTOFF_MARK_CE").equals("N")) {
                            strstatus1 = "insert";
                        } else {
                            strstatus1 = "update1";
                            edittextInternal1.setText(feedlist4.get(0).get("PASS_MARK_CE"));
                            editTextInternal2.setText(feedlist4.get(0).get("OUTOFF_MARK_CE"));
                        }

                    }
                    progressStop();

                    // A new adapter is made for each search and stored in the field, so later
                    // upload and delete responses notify the adapter of the latest search.
                    adapter = new Update_mark_Adapter(feedlist4, getActivity());

                    ScaleInAnimationAdapter animationAdapter = new ScaleInAnimationAdapter(adapter);
                    // With setFirstOnly(false) the scale animation plays each time a row is bound,
                    // not only the first time; each run lasts 1000 ms with a mild overshoot of
                    // tension 0.1.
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
            public void onErrorResponse(VolleyError er) {
                progressStop();
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "Something went wrong please try after sometime", Toast.LENGTH_SHORT).show();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> postParam = new HashMap<String, String>();

                return postParam;
            }
        });
    }


    /**
     * Binds each map in the list to a row: student name, class, roll number and the five marks,
     * plus a green marker for rows saved or deleted in this session.
     */
    public class Update_mark_Adapter extends RecyclerView.Adapter<Update_mark_Adapter.ViewHolder> {
        Update_mark_Adapter adapter = this;
        /**
         * This field shadows the fragment's feedlist4 but holds the same list object passed in by
         * JSON_DATA_UPDATE.
         */
        ArrayList<HashMap<String, String>> feedlist4;


        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView textview1, textview2, editText,
                    editText1, editText3, editText4, editText2, update_rollno;
            LinearLayout lineargreen;


            public ViewHolder(View view) {
                super(view);

                lineargreen = (LinearLayout) view.findViewById(R.id.lineargreen);
                textview1 = (TextView) view.findViewById(R.id.update1);
                textview2 = (TextView) view.findViewById(R.id.update2);
                update_rollno = (TextView) view.findViewById(R.id.update_rollno);
                editText = (TextView) view.findViewById(R.id.update3);
                editText1 = (TextView) view.findViewById(R.id.update4);
                editText2 = (TextView) view.findViewById(R.id.update5);
                editText3 = (TextView) view.findViewById(R.id.update6);
                editText4 = (TextView) view.findViewById(R.id.update7);


            }
        }

        /**
         * Only the list is kept; the activity argument is not stored.
         */
        public Update_mark_Adapter(ArrayList<HashMap<String, String>> feedlist4, Activity activity) {

            this.feedlist4 = feedlist4;
        }


        @Override
        public Update_mark_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each row inflates new_update_adaptercete2; the holder caches its views so binding
            // avoids repeated lookups.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_update_adaptercete2, parent, false);
            return new Update_mark_Adapter.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(Update_mark_Adapter.ViewHolder holder, int position) {

            holder.textview1.setText(feedlist4.get(position).get("STUDENT_FNAME"));

            holder.textview2.setText(feedlist4.get(position).get("CLASS_NAME"));

            // "N" leaves the view as it was, so an unstored mark shows empty and any other value,
            // including "", is written.
            if (!feedlist4.get(position).get("TOTAL_MARK").equals("N")) {
                holder.editText.setText(feedlist4.get(position).get("TOTAL_MARK"));
            }
            if (!feedlist4.get(position).get("TOTAL_MARK_CE_1").equals("N")) {
                holder.editText1.setText(feedlist4.get(position).get("TOTAL_MARK_CE_1"));
            }
            if (!feedlist4.get(position).get("TOTAL_MARK_CE_2").equals("N")) {
                holder.editText2.setText(feedlist4.get(position).get("TOTAL_MARK_CE_2"));
            }
            if (!feedlist4.get(position).get("TOTAL_MARK_CE_3").equals("N")) {
                holder.editText3.setText(feedlist4.get(position).get("TOTAL_MARK_CE_3"));
            }
            if (!feedlist4.get(position).get("TOTAL_MARK_CE_4").equals("N")) {
                holder.editText4.setText(feedlist4.get(position).get("TOTAL_MARK_CE_4"));
            }

            // The binding only ever makes the marker visible; a row shows it when either flag is
            // "1".
            if (feedlist4.get(position).get("update").equals("1") || feedlist4.get(position).get("update1").equals("1")) {
                holder.lineargreen.setVisibility(View.VISIBLE);
            }

            holder.update_rollno.setText("Roll.No : " + feedlist4.get(position).get("STUDENT_ROLL_NUMBER"));


        }

        @Override
        public int getItemCount() {
            return feedlist4.size();
        }

        /**
         * Returning the position makes each row its own view type. RecyclerView pools holders by
         * type, so a holder is never rebound to a different student, and values left untouched by
         * the "N" checks cannot carry over from another row.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }
    }

    /**
     * Tags the request with TAG and applies the retry policy below before queueing it on the
     * lazily created queue.
     */
    public <T> void addtoRequestQueue(Request<T> req) {
        req.setTag(TAG);
        // Arguments: the timeout is Global.timeoutms per attempt, the retry count is 0, and the
        // backoff multiplier is 1.0, so each request is tried once.
        req.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms, 0, 1.0f));  // disabled retry for request
        getRequestQueue().add(req);
    }

    /**
     * The first call needs an attached fragment, because Volley.newRequestQueue is given
     * getActivity().
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getActivity());
        }
        return mRequestQueue;
    }




    /**
     * Shows a new ProgressBarDialog under ProgressBarDialog.TAG with slide animations. It does
     * nothing when there is no fragment manager, as after detach.
     */
    private void progressStart() {
        FragmentTransaction ft = null;
        ProgressBarDialog newFragment = new ProgressBarDialog();
        if (getFragmentManager()!=null){
            ft = getFragmentManager().beginTransaction();
        }
        if (ft != null) {
            ft.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);

            newFragment.show(ft, ProgressBarDialog.TAG);
        }
    }

    /**
     * Removes the progress fragment found by its tag. commitAllowingStateLoss lets this run even
     * after the activity state has been saved, as with a response arriving late.
     */
    public void progressStop() {
        Log.i(TAG, "Coming");
        if (getFragmentManager()!=null) {
            ProgressBarDialog progressBarDialog = (ProgressBarDialog) getFragmentManager().findFragmentByTag(ProgressBarDialog.TAG);
            getFragmentManager().beginTransaction().remove(progressBarDialog).commitAllowingStateLoss();
        }
    }


    /**
     * Offline prompt for a save. Continue repeats the mark checks and upload for the same
     * position, starting from the isValidinputpoint1 checks on the stored pass and out-of strings.
     * If still offline, it opens this prompt again, until the user cancels or the connection
     * returns.
     */
    public void useralert_updatemark(final int position) {
        AlertDialog.Builder alertadd = new AlertDialog.Builder(getActivity());
        alertadd.setTitle("Check your Internet");
        alertadd.setMessage("Would you like to continue ");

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

        alertadd.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // passmark and the other three were stored by the save click that led here, so
                // they are the values from that moment, not re-read from the inputs.
                if (isValidinputpoint1(passmark) && isValidinputpoint1(outofmark) && isValidinputpoint1(passmark_intrnl) && isValidinputpoint1(outofmark_intrnl)) {
                    if (Float.parseFloat(passmark) <= Float.parseFloat(outofmark) && Float.parseFloat(passmark_intrnl) <= Float.parseFloat(outofmark_intrnl)) {
                        if (checkinternet()) {
                            float ce_total = 0;
                            details = edittext.getText().toString();
                            detail2 = edittext2.getText().toString();
                            detail3 = edittext3.getText().toString();
                            detail4 = edittext4.getText().toString();
                            detail5 = edittext5.getText().toString();

                            try {
                                float total = (Float.parseFloat(detail2) + Float.parseFloat(detail3) + Float.parseFloat(detail4));
                                ce_total = total + Float.parseFloat(detail5);
                            } catch (Exception $ex) {

                                Toast.makeText(getActivity(), "Enter marks to all fields", Toast.LENGTH_SHORT).show();
                            }

                            if (edittext.getText().toString().equals("") && edittext2.getText().toString().equals("") && edittext3.getText().toString().equals("") &&
                                    edittext4.getText().toString().equals("") && edittext5.getText().toString().equals("")) {
                                // The parameter here is dialogInterface, so dialog refers to the
                                // fragment's mark dialog, which is closed when all five fields are
                                // empty.
                                dialog.dismiss();
                            } else {
                                if (isValidinputpoint1(details) && isValidinputpoint1(detail2) && isValidinputpoint1(detail3) && isValidinputpoint1(detail4) && isValidinputpoint1(detail5)) {
                                    newcount++;
                                    if (details.equalsIgnoreCase("ABS") || (details.equalsIgnoreCase("NIL") || detail2.equalsIgnoreCase("ABS")) || (detail2.equalsIgnoreCase("NIL") || detail3.equalsIgnoreCase("ABS"))
                                            || (detail3.equalsIgnoreCase("NIL") || detail4.equalsIgnoreCase("ABS")) || (detail4.equalsIgnoreCase("NIL") || detail5.equalsIgnoreCase("ABS")) || detail5.equalsIgnoreCase("NIL")) {


                                        upload_mark_postnew(position, details, detail2, detail3, detail4, detail5, 0);
                                        dialog.dismiss();

                                    } else {

                                        if (Float.parseFloat(details) <= Float.parseFloat(outofmark)
                                                && ce_total <= Float.parseFloat(outofmark_intrnl)) {

                                            upload_mark_postnew(position, details, detail2, detail3, detail4, detail5, 0);
                                            dialog.dismiss();

                                        } else {
                                            Toast.makeText(getActivity(), "You given above out of mark or out of mark(CE)", Toast.LENGTH_SHORT).show();
                                        }
                                    }


                                } else {
                                    Toast.makeText(getActivity(), "Enter marks to all fields", Toast.LENGTH_SHORT).show();
                                }

                            }
                            combiArray.add(position);

                        }else {
                            // Calling itself again shows a new prompt with the same position while
                            // the device stays offline.
                            useralert_updatemark(position);
                        }
                    } else {
                        Toast.makeText(getActivity(), "Enter correct pass mark and out off mark", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), "Enter correct pass mark and out off mark", Toast.LENGTH_SHORT).show();
                }


            }

        });


        // Cancel only closes the prompt; the mark dialog and what was typed stay as they were.
        alertadd.setNegativeButton("Cancel", null);

        AlertDialog alertDialog = alertadd.create();
        alertDialog.show();
    }


    /**
     * Offline prompt for search. Continue repeats the main search button's MarkMspHs search, with
     * screen state "markup".
     */
    public void useralert_search() {
        AlertDialog.Builder alertadd = new AlertDialog.Builder(getActivity());
        alertadd.setTitle("Check your Internet");
        alertadd.setMessage("Would you like to continue ");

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

        alertadd.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                // Same steps as the search button: build the query when all four ids are set, swap
                // the panels, show the titles, then start the progress dialog and the load.
                if (checkinternet()) {
                    Global.screenstate = "markup";
                    if (!s_aid.equals("") && !scid.equals("") && !s_eid.equals("") && !ssid.equals("")) {
                        send_url = Global.url + "MarkMspHs/SearchMarksMsp?AccademicId=" + s_aid + "&ClassId=" + scid + "&ExamId=" + s_eid + "&SubjectId=" + ssid;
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

        alertadd.setNegativeButton("Cancel", null);

        AlertDialog alertDialog = alertadd.create();
        alertDialog.show();
    }


    /**
     * Offline prompt for the year/exam/class load, also shown when a class is chosen offline. In
     * both cases Continue reruns JSON_SEND_PROGRESS_REPORT, not the subject load.
     */
    public void useralert() {
        AlertDialog.Builder alertadd = new AlertDialog.Builder(getActivity());
        alertadd.setTitle("Check your Internet");
        alertadd.setMessage("Would you like to continue ");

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

        // When Continue finds the device still offline it reopens this prompt, so the user can
        // retry until online or cancel.
        alertadd.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                if (checkinternet()) {


                    JSON_SEND_PROGRESS_REPORT();


                } else {
                    useralert();
                }
            }
        });

        alertadd.setNegativeButton("Cancel", null);

        AlertDialog alertDialog = alertadd.create();
        alertDialog.show();
    }


    /**
     * GETs years, exams and classes in one response and rebuilds the three spinners. Each list is
     * joined with "~" and split into parallel arrays, and each spinner gets a new adapter over the
     * names. Setting those adapters triggers the automatic first selections, so the class callback
     * then loads subjects.
     */
    private void JSON_SEND_PROGRESS_REPORT() {

        addtoRequestQueue(new CustomRequest(Request.Method.GET, GET_sendprogress_url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Resetting to "" first keeps a retried load from appending to the previous lists.
                accademic_id="";
                accademic_time="";
                class_Id="";
                class_name="";
                exam_name="";
                exam_id="";

                try {

                    JSONArray jsonArray = response.getJSONArray("Years");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        // Example: years with ids 4 and 5 build "4~5~"; split drops the trailing
                        // empty piece and gives ["4", "5"].
                        accademic_id = accademic_id + jsonObject.getString("ACCADEMIC_ID") + "~";
                        accademic_time = accademic_time + jsonObject.getString("ACCADEMIC_TIME") + "~";
                    }

                    try {
                        // An empty "Years" array leaves "", and "".split("~") gives one empty
                        // entry. The spinner then shows a blank item, selecting it sets s_aid to
                        // "", and the search then keeps its old send_url.
                        aidd = accademic_id.split("~");
                        aname = accademic_time.split("~");
                        // The response can arrive after the fragment has detached; with no
                        // activity the arrays are still set but the spinner keeps its old adapter.
                        if (getActivity()!=null){
                            spinner111.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, aname));

                        }
                    } catch (Exception $er) {
                        Log.i(TAG, "Exception " + $er);
                    }
                    // A missing "Exams" array throws into the outer catch after the years spinner
                    // has already been updated, so the lists that follow are not loaded.
                    JSONArray jsonArray1 = response.getJSONArray("Exams");

                    for (int i = 0; i < jsonArray1.length(); i++) {
                        JSONObject jsonObject = jsonArray1.getJSONObject(i);
                        exam_id = exam_id + jsonObject.getString("EXAM_ID") + "~";
                        exam_name = exam_name + jsonObject.getString("EXAM_NAME") + "~";
                    }


                    try {
                        eid = exam_id.split("~");
                        ename = exam_name.split("~");
                        if (getActivity()!=null){
                            spinner.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, ename));

                        }
                    } catch (Exception $er) {
                        Log.i(TAG, "Exception " + $er);
                    }

                    // Classes are handled last. Setting their adapter fires the class callback,
                    // which starts the subject request.
                    JSONArray class_array = response.getJSONArray("Class");

                    for (int i = 0; i < class_array.length(); i++) {
                        JSONObject jsonObject = class_array.getJSONObject(i);
                        class_Id = class_Id + jsonObject.getString("CLASS_ID") + "~";
                        class_name = class_name + jsonObject.getString("CLASS_NAME") + "~";
                    }
                    try {

                        cid = class_Id.split("~");
                        cname = class_name.split("~");
                        if (getActivity()!=null){
                            spinner222.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, cname));
                        }
                    } catch (Exception $er1) {
                        Log.i(TAG, "Exception " + $er1);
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
        }) {
            @Override
            protected Map<String, String> getParams() {
                return new HashMap<String, String>();
            }
        });

    }


    /**
     * GETs the subjects for the class in GET_Subject_url and rebuilds spinner333 from the
     * "~"-joined lists, which also resets ssid and sub_name through the automatic first selection.
     */
    private void JSON_SUBJECT_DATA() {
        addtoRequestQueue(new CustomRequest(Request.Method.GET, GET_Subject_url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Cleared on each response, so switching classes does not keep the previous
                // class's subjects.
                subject_id = "";
                subject_name = "";
                // progressStop runs first on success, closing the dialog opened by the class
                // selection before parsing starts.
                progressStop();
                try {
                    JSONArray subject_array = response.getJSONArray("Subjects");

                    for (int i = 0; i < subject_array.length(); i++) {
                        JSONObject jsonObject = subject_array.getJSONObject(i);
                        // Example: subjects 11 "Maths" and 12 "Science" give "11~12~" and
                        // "Maths~Science~", so spinner position 1 sets ssid to "12" and sub_name
                        // to "Science".
                        subject_id = subject_id + jsonObject.getString("SUBJECT_ID") + "~";
                        subject_name = subject_name + jsonObject.getString("SUBJECT_NAME") + "~";
                    }

                    try {

                        sid = subject_id.split("~");
                        sname = subject_name.split("~");
                        if (getActivity()!=null){
                            spinner333.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, sname));
                        }

                    } catch (Exception $er) {
                        Log.i(TAG, "Exception " + $er);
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
        }) {
            @Override
            protected Map<String, String> getParams() {

                return new HashMap<>();
            }
        });
    }

    /**
     * Returns false when detached. Either the mobile or the Wi-Fi network being connected counts
     * as online.
     */
    public boolean checkinternet() {
        // The connectivity service is taken from the application context, and only while the
        // fragment has an activity.
        ConnectivityManager connectmanage = null;
        if (getActivity() != null) {
            connectmanage = (ConnectivityManager) getActivity().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        // Each network type is looked up twice: first to check it exists on the device (a null
        // result means it does not), then to read its state. A type that reports CONNECTED is
        // enough.
        return (connectmanage != null && ((connectmanage.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connectmanage.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED) || (connectmanage.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connectmanage.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED)));
    }

}
