/*
 * Mark entry screen for one academic year, class, exam and subject. It loads the choice lists from
 * the server, fetches one row per student for the chosen combination, and lets the user enter,
 * change or delete each student's mark through a keypad dialog. onCreateView wires the spinners
 * and buttons and requests the years, exams and classes. Choosing a class requests that class's
 * subjects, and the search button builds send_url from the four selected ids and fills feedlist4.
 * Tapping a row opens move2next, whose confirm buttons check the mark against the shared pass and
 * out-of fields and post it with upload_mark_postnew, which updates the row and opens the next
 * student on success. Every request goes through addtoRequestQueue on a lazily created Volley
 * queue that onDestroy cancels and stops.
 */
package info.regin.yesenglishstaff.adminmodule.exam_center;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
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
 * A Fragment hosted by Dashboard. All state lives in instance fields that the click handlers and
 * the Volley callbacks both read and write, so a handler that runs later, such as a response
 * listener, sees the values the fields hold at that moment rather than those held when the request
 * was sent.
 */
public class Mark_registerhs extends Fragment {

    RecyclerView recyclerView;
    /**
     * spinner111 lists academic years, spinner222 classes, spinner exams and spinner333 subjects;
     * each gets its real adapter from a load method.
     */
    Spinner spinner111, spinner222, spinner333, spinner;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * The base of the marks query. The search handler resets it to this value and then appends the
     * four selected ids, for example AccademicId=3&ClassId=7&ExamId=2&SubjectId=11.
     */
    String send_url = Global.url + "Mark/SendMarks?AccademicId=";
    /**
     * Built once at field initialization, so it carries the Global.Admin_id value that was current
     * when this fragment object was created.
     */
    String GET_sendprogress_url = Global.url + "Mark/MarkEntryPageLoad?AdminId=" + Global.Admin_id;
    /**
     * Only a starting value. The class spinner listener replaces it with the chosen class id and
     * the admin id before every subject load.
     */
    String GET_Subject_url = Global.url + "Mark/GetSubjectByClass?ClassId=";
    /**
     * The endpoint for both single-mark posts and batch posts. upload_mark_post and
     * upload_mark_postnew send the same JSON body shape to it.
     */
    String Update_api = Global.url + "Markhs/MarkAdd";
    /**
     * Parallel id and name arrays, one pair per spinner. Entry i of an id array belongs to entry i
     * of its name array because both are split from strings built in the same loop, and a spinner
     * position indexes both.
     */
    String[] aidd, aname, cid, cname, eid, ename, sname, sid;
    Button btn_serch, btn_reset, upload, update;
    /**
     * Tilde-joined accumulators that JSON_SEND_PROGRESS_REPORT builds and then splits into the
     * arrays above.
     */
    String class_name, class_Id, accademic_id, accademic_time, exam_name, exam_id;
    /**
     * Counts marks accepted through the keypad dialog since the last server reply. Insert mode's
     * batch upload requires it to reach the row count, and every post reply resets it to zero.
     */
    int newcount = 0;
    /**
     * Ids of the current year, class, exam and subject selections. They stay empty until the
     * matching spinner reports a selection, and any empty one stops the search from adding the
     * query parameters.
     */
    String s_aid = "", scid = "", s_eid = "", ssid = "";
    /**
     * The inner adapter is kept so callbacks can call notifyDataSetChanged after changing
     * feedlist4. It is assigned only once a marks list has loaded.
     */
    Update_mark_Adapter adapter;
    TextView examtitle, subjecttitle;
    /**
     * One map per student row, keyed by the server field names plus "update". That key is "0" when
     * a row is loaded and "1" once its mark was saved or deleted from this screen.
     */
    ArrayList<HashMap<String, String>> feedlist4;
    ArrayList<HashMap<Integer, String>> mylist;
    /**
     * The current keypad dialog; move2next reassigns it on every open. Nested alert handlers reach
     * it through Mark_registerhs.this because their own parameter is also named dialog.
     */
    Dialog dialog;
    HashMap<Integer, String> map = new HashMap<>();
    /**
     * The mark display inside the current keypad dialog, reassigned by each move2next call.
     */
    TextView edittext;
    /**
     * passmark holds the pass-mark field text as last read. subject_id and subject_name are
     * tilde-joined accumulators for the subject list.
     */
    String passmark, subject_id, subject_name;
    /**
     * Out-of-mark text as last read from its field. useralert_updatemark parses this stored value
     * instead of reading the field again.
     */
    String outofmark;
    /**
     * Holds "insert" when the loaded rows have no pass or out-of mark yet. It holds "update" once
     * they do, or after any mark post or delete reply. The upload button picks its batch rule from
     * it.
     */
    String strstatus = "";
    /**
     * Pass-mark and out-of-mark inputs shared by every student on the page; all mark checks read
     * them.
     */
    EditText edittext1, editText2;
    /**
     * relativity1 holds the selection form and relativity2 the marks list; a search swaps which of
     * the two is visible.
     */
    LinearLayout relativity1, relativity2;
    String TAG = "Update_mark";
    /**
     * Created lazily by getRequestQueue and set back to null in onDestroy.
     */
    public RequestQueue mRequestQueue;
    /**
     * Row positions whose mark was confirmed in the keypad while online. The update-mode batch
     * upload resends those rows and then replaces this list with a new empty one. The same
     * position can appear more than once if it was confirmed twice.
     */
    ArrayList<Integer> combiArray;
    /**
     * Keypad text of the last confirmed mark; useralert_updatemark reuses it and the delete
     * handler logs it.
     */
    String details = "";
    /**
     * Subject and exam names of the current selections, copied into the list header when a search
     * runs.
     */
    String sub_name = "";
    String exm_name = "";

    /**
     * Inflates the layout, binds the views and installs every listener. When online it starts
     * loading the year, exam and class lists; without a connection it shows the retry alert
     * instead.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The hosting activity must be Dashboard, because the title is set through a cast to that
        // class.
        final View rootView = inflater.inflate(R.layout.activity_mark_registers, container, false);
        ((Dashboard) getActivity()).setActionBarTitle("Mark Register(V-VIII)");
        // A screen marker shared through Global; the search handler switches it to "markhs".
        Global.screenstate = "dashboard";
        // Starts empty each time the view is built, so confirmed positions from an earlier view
        // are not resent.
        combiArray = new ArrayList<>();
        relativity1 = (LinearLayout) rootView.findViewById(R.id.rela1);
        relativity2 = (LinearLayout) rootView.findViewById(R.id.relateupd2);
        upload = (Button) rootView.findViewById(R.id.upload_mark);
        examtitle = (TextView) rootView.findViewById(R.id.examtitle);
        subjecttitle = (TextView) rootView.findViewById(R.id.subjecttitle);

        // Both inputs apply to the whole page. JSON_DATA_UPDATE fills them when the subject
        // already has stored pass and out-of marks.
        edittext1 = (EditText) rootView.findViewById(R.id.editpass);
        editText2 = (EditText) rootView.findViewById(R.id.outofmark);

        mylist = new ArrayList<>();
        btn_serch = (Button) rootView.findViewById(R.id.mg_msheet);
        // Search: builds the marks query from the current selections, switches to the list view
        // and loads the rows.
        btn_serch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An offline tap goes to useralert_search, whose Continue repeats this same
                // sequence once a connection is back.
                if (checkinternet()) {
                        Global.screenstate = "markhs";
                        // Reset to the base before appending, so repeated searches do not stack
                        // query strings.
                        send_url = Global.url + "Mark/SendMarks?AccademicId=";
                        // All four selections are needed for the query. If any is still empty, the
                        // base URL is requested with no ids at all.
                        if (!s_aid.equals("") && !scid.equals("") && !s_eid.equals("") && !ssid.equals("")) {
                        send_url = send_url + s_aid + "&ClassId=" + scid + "&ExamId=" + s_eid + "&SubjectId=" + ssid;
                        }
                        // Hides the selection form and shows the list area, headed by the chosen
                        // exam and subject names.
                        relativity1.setVisibility(View.GONE);
                        relativity2.setVisibility(View.VISIBLE);
                        examtitle.setText(exm_name);
                        subjecttitle.setText(sub_name);
                        // Pairs with the progressStop in either JSON_DATA_UPDATE callback.
                        progressStart();
                        JSON_DATA_UPDATE();
                } else {
                    useralert_search();
                }
            }
        });
        btn_reset = (Button) rootView.findViewById(R.id.mg_cancel);
        // Cancel starts a fresh Dashboard activity rather than removing this fragment.
        btn_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getActivity(), Dashboard.class);
                getActivity().startActivity(i);
            }
        });
        spinner111 = (Spinner) rootView.findViewById(R.id.academic);
        spinner222 = (Spinner) rootView.findViewById(R.id.selectclass);
        spinner = (Spinner) rootView.findViewById(R.id.exam_month);
        spinner333 = (Spinner) rootView.findViewById(R.id.select_subject);

        // Each spinner starts with an empty adapter, and the load methods later replace it with
        // one over the received names. No selection can therefore fire before its id array is
        // filled.
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(dataAdapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // The position indexes both eid and ename, keeping the exam id and the header name in
            // step.
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // On selecting a spinner item
                s_eid = eid[position];
                exm_name = ename[position];

            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
        dataAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner111.setAdapter(dataAdapter1);
        spinner111.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Stores only the year id; the year name is not kept or shown in the header.
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // On selecting a spinner item
                s_aid = aidd[position];
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
        dataAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner222.setAdapter(dataAdapter2);
        spinner222.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Each class change stores the class id and, when online, reloads the subjects for
            // that class. The progress dialog stays up until JSON_SUBJECT_DATA answers.
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // On selecting a spinner item
                scid = cid[position];
                if (checkinternet()) {
                    progressStart();
                    // Rebuilt from the base every time, so only the latest class id and the admin
                    // id are in the query, for example ClassId=7&AdminId=12.
                    GET_Subject_url = Global.url + "Mark/GetSubjectByClass?ClassId="+scid+"&AdminId=" + Global.Admin_id;
                    JSON_SUBJECT_DATA();
                } else {
                    // Offline here, useralert's Continue reloads the year, exam and class lists,
                    // not the subjects.
                    useralert();
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        ArrayAdapter<String> dataAdapter3 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
        dataAdapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner333.setAdapter(dataAdapter3);
        spinner333.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // The subject id and name come from the same index of sid and sname, both filled by
            // JSON_SUBJECT_DATA.
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // On selecting a spinner item
                ssid = sid[position];
                sub_name = sname[position];
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        feedlist4 = new ArrayList<>();
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rcycler_update);
        layoutManager = new LinearLayoutManager(getActivity());
        // The list's own size does not depend on its contents, which lets RecyclerView skip a full
        // relayout when rows change.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setEnabled(false);
        // The only request that fills the year, exam and class spinners.
        if (checkinternet()) {
            JSON_SEND_PROGRESS_REPORT();
        } else {
            useralert();
        }

        // Tapping any row opens the keypad dialog for that student's position in feedlist4.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                move2next(position);
            }

        }));
        upload.setVisibility(View.GONE);

        // Batch upload: reads both mark fields and requires them plus at least one loaded row,
        // then sends rows according to strstatus.
        upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared and read again on every press, so the batch always carries the field
                // values shown at that moment.
                passmark="";
                outofmark="";
                passmark = edittext1.getText().toString();
                outofmark = editText2.getText().toString();
                if (!passmark.equals("") && !outofmark.equals("") && feedlist4.size() >= 1) {
                    int size;
                    size = (passmark.length());
                    if (size <= 0 && passmark.length() > 100 && outofmark.length() <= 0 && outofmark.length() > 100) {
                        Toast.makeText(getActivity(), "Invalide entry", Toast.LENGTH_SHORT).show();
                    } else {
                        // In insert mode every student must have had a mark entered this session.
                        // With 30 rows, newcount must be at least 30 before anything is sent.
                        if (strstatus.equals("insert")) {
                            Log.i(TAG, "Size-" + mylist.size() + "Size1-" + feedlist4.size());
                            if (newcount >= feedlist4.size()) {
                                for (int i = 0; i < feedlist4.size(); i++) {
                                    upload_mark_post(i);
                                }
                                combiArray = new ArrayList<>();
                            } else {
                                Toast.makeText(getActivity(), "Please Fill all the Students Marks.", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            // In update mode only rows confirmed in the keypad are resent, one
                            // post per entry in combiArray.
                            for (int i = 0; i < combiArray.size(); i++) {
                                Log.i(TAG,"Size No-"+combiArray.size());
                                upload_mark_post(i);
                            }
                            combiArray = new ArrayList<>();
                        }
                    }
                } else {
                    // If the pass mark, the out-of mark or the rows are missing, a cancel-only
                    // alert is shown and nothing is sent.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage("Plz fill all the fields!!")
                            .setCancelable(true)
                            .setPositiveButton("cancel",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                        }
                                    });
                    AlertDialog alert = builder.create();
                    alert.setTitle("");
                    alert.show();
                }
            }
        });
        return rootView;
    }

    /**
     * Opens a full-screen keypad dialog for the student at position. It shows the name, roll
     * number and any recorded mark, and wires the navigation, entry, confirm and delete controls.
     * position must be a valid index into feedlist4. Navigation and a successful save call this
     * method again for the neighbouring row, building a new dialog each time and replacing the
     * dialog field.
     */
    private void move2next(final int position) {
        dialog = new Dialog(getActivity());
        dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setTitle("Enter Mark");
        dialog.setContentView(R.layout.test_markedit);
        // Copies the current window attributes and widens them to match the parent, so the keypad
        // fills the screen.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);

        feedlist4.get(position).get("update").equals("0");

        edittext = (TextView) dialog.findViewById(R.id.edit);
        TextView nameinput = (TextView) dialog.findViewById(R.id.nameinput);
        TextView rollinput = (TextView) dialog.findViewById(R.id.rollinput);
        ImageView skip = (ImageView) dialog.findViewById(R.id.skipbut);
        ImageView back = (ImageView) dialog.findViewById(R.id.backbut);
        ImageView del = (ImageView) dialog.findViewById(R.id.im_delete);
        nameinput.setText((feedlist4.get(position).get("STUDENT_FNAME")));
        // The roll number is shown with a prefix; the same value goes into the delete URL and
        // every post body.
        rollinput.setText("Roll.No : "+feedlist4.get(position).get("STUDENT_ROLL_NUMBER"));
        String mark = (feedlist4.get(position).get("TOTAL_MARK"));
        // "N" marks a row with no recorded mark, so the display is left empty rather than showing
        // that letter.
        if(!mark.equals("N")){
            edittext.setText(feedlist4.get(position).get("TOTAL_MARK"));
        }

        Button edit_mark = (Button) dialog.findViewById(R.id.edit_mark);

        // The same confirm logic as the OK button below: check the pass and out-of fields, then
        // the mark, then post it.
        edit_mark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passmark = edittext1.getText().toString();
                outofmark = editText2.getText().toString();
                // Both fields must be filled and rows loaded; otherwise an alert asks the user to
                // check the fields and the dialog stays open.
                if (!passmark.equals("") && !outofmark.equals("") && feedlist4.size() >= 1) {

                    // The fields are parsed as integers only when both pass
                    // Global.isValidinputpoint1. If either fails, the press has no effect and no
                    // message is shown.
                    if (Global.isValidinputpoint1(passmark) && Global.isValidinputpoint1(outofmark)) {

                        int passmark1 = Integer.parseInt(passmark);
                        int outofmark1 = Integer.parseInt(outofmark);

                        // The pass mark may equal but not exceed the out-of mark. For example, 35
                        // of 100 and 100 of 100 pass this check, while 60 of 50 does not.
                        if (passmark1 <= outofmark1) {
                            if (checkinternet()) {
                                details = edittext.getText().toString();
                                // An empty keypad closes the dialog without posting anything.
                                if (details.equals("")) {
                                    dialog.dismiss();
                                } else {
                                    if (Global.isValidinput(details)) {
                                        // Counted as soon as the text passes Global.isValidinput,
                                        // before the out-of-mark comparison, so a numeric mark
                                        // that is then rejected still raises newcount.
                                        newcount++;
                                        // ABS and NIL, in any letter case, skip the numeric
                                        // comparison and are posted exactly as typed.
                                        if (details.equalsIgnoreCase("ABS") || details.equalsIgnoreCase("NIL")) {
                                            upload_mark_postnew(position, details,0);
                                            dialog.dismiss();
                                        } else {
                                            int details1 = Integer.parseInt(details);
                                            // A numeric mark must not exceed the out-of mark. With
                                            // an out-of mark of 50, 45 is posted and the dialog
                                            // closes, while 55 leaves it open with a toast.
                                            if (details1 <= outofmark1) {
                                                upload_mark_postnew(position, details,0);
                                                dialog.dismiss();
                                            } else {
                                                Toast.makeText(getActivity(), "You given above out of mark", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    } else {
                                        edittext.setError("Invalid Input");
                                    }
                                }
                                // Recorded after every online confirm, whatever the branch above
                                // did. The list can therefore hold rows that were not posted, or
                                // repeats of one row.
                                combiArray.add(position);
                            } else {
                                // Offline: the alert's Continue retries the mark check and the
                                // post for this same position.
                                useralert_updatemark(position);
                            }
                        }else{
                            Toast.makeText(getActivity(), "Enter correct pass mark and out off mark", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage("Check Passmark and Out of mark fields !!")
                            .setCancelable(true)
                            .setPositiveButton("cancel",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                        }
                                    });
                    AlertDialog alert = builder.create();
                    alert.setTitle("");
                    alert.show();
                }
            }
        });
        ImageView dismiss = (ImageView) dialog.findViewById(R.id.close);
        dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes without saving; whatever is typed in the keypad is dropped.
                dialog.dismiss();
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The first row has nothing before it, so the dialog just closes. Otherwise the
                // previous student's dialog replaces this one.
                if (position <= 0) {
                    dialog.dismiss();
                    Toast.makeText(getActivity(), "No previous Student", Toast.LENGTH_SHORT).show();
                    Log.i(TAG,"size "+feedlist4.size()+" pos "+position);
                } else {
                    dialog.dismiss();
                    move2next(position - 1);
                    Toast.makeText(getActivity(), "Previous Student", Toast.LENGTH_SHORT).show();
                }
            }
        });
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The last row is reached when position + 1 equals the row count. With 30 rows,
                // position 29 closes the dialog instead of opening position 30.
                if (position + 1 == feedlist4.size()) {
                    dialog.dismiss();
                    Toast.makeText(getActivity(), "No more Student", Toast.LENGTH_SHORT).show();
                    Log.i(TAG,"size "+feedlist4.size()+" pos "+position);
                } else {
                    dialog.dismiss();
                    move2next(position + 1);
                    Toast.makeText(getActivity(), "Student Skipped", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Each digit key appends its digit, except that a displayed ABS or NIL is replaced
        // outright. For example, "4" then 5 gives "45", and "ABS" then 5 gives "5". The digit
        // buttons that follow repeat this pattern.
        Button one = (Button) dialog.findViewById(R.id.one);
        one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String mark = edittext.getText().toString();
                if(mark.equals("ABS") || mark.equals("NIL")){
                    edittext.setText("1");
                }else{
                    mark += "1";
                    edittext.setText(mark);
                }
            }
        });
        Button two = (Button) dialog.findViewById(R.id.two);
        two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String mark = edittext.getText().toString();
                if(mark.equals("ABS") || mark.equals("NIL")){
                    edittext.setText("2");
                }else{
                    mark += "2";
                    edittext.setText(mark);
                }
            }
        });
        Button three = (Button) dialog.findViewById(R.id.three);
        three.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String mark = edittext.getText().toString();
                if(mark.equals("ABS") || mark.equals("NIL")){
                    edittext.setText("3");
                }else{
                    mark += "3";
                    edittext.setText(mark);
                }
            }
        });
        Button four = (Button) dialog.findViewById(R.id.four);
        four.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String mark = edittext.getText().toString();
                if(mark.equals("ABS") || mark.equals("NIL")){
                    edittext.setText("4");
                }else{
                    mark += "4";
                    edittext.setText(mark);
                }
            }
        });
        Button five = (Button) dialog.findViewById(R.id.five);
        five.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String mark = edittext.getText().toString();
                if(mark.equals("ABS") || mark.equals("NIL")){
                    edittext.setText("5");
                }else{
                    mark += "5";
                    edittext.setText(mark);
                }
            }
        });
        Button six = (Button) dialog.findViewById(R.id.six);
        six.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String mark = edittext.getText().toString();
                if(mark.equals("ABS") || mark.equals("NIL")){
                    edittext.setText("6");
                }else{
                    mark += "6";
                    edittext.setText(mark);
                }
            }
        });
        Button seven = (Button) dialog.findViewById(R.id.seven);
        seven.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String mark = edittext.getText().toString();
                if(mark.equals("ABS") || mark.equals("NIL")){
                    edittext.setText("7");
                }else{
                    mark += "7";
                    edittext.setText(mark);
                }
            }
        });
        Button eight = (Button) dialog.findViewById(R.id.eight);
        eight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String mark = edittext.getText().toString();
                if(mark.equals("ABS") || mark.equals("NIL")){
                    edittext.setText("8");
                }else{
                    mark += "8";
                    edittext.setText(mark);
                }
            }
        });
        Button nine = (Button) dialog.findViewById(R.id.nine);
        nine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String mark = edittext.getText().toString();
                if(mark.equals("ABS") || mark.equals("NIL")){
                    edittext.setText("9");
                }else{
                    mark += "9";
                    edittext.setText(mark);
                }
            }
        });
        Button zero = (Button) dialog.findViewById(R.id.zero);
        zero.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String mark = edittext.getText().toString();
                if(mark.equals("ABS") || mark.equals("NIL")){
                    edittext.setText("0");
                }else{
                    mark += "0";
                    edittext.setText(mark);
                }
            }
        });
        // ABS and NIL replace the whole entry, and a later digit press replaces them in turn.
        Button abs = (Button) dialog.findViewById(R.id.abs);
        abs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edittext.setText("ABS");
            }
        });
        Button nil = (Button) dialog.findViewById(R.id.nil);
        nil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edittext.setText("NIL");
            }
        });
        // Removes ABS or NIL whole and otherwise drops the last digit, so "45" becomes "4". An
        // empty entry is left unchanged.
        ImageButton backspace = (ImageButton) dialog.findViewById(R.id.back);
        backspace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String mark = edittext.getText().toString();
                if(mark.length() > 0){
                    if(mark.equals("ABS") || mark.equals("NIL")){
                        edittext.setText("");
                    }else{
                        mark = mark.substring(0, mark.length() - 1);
                        edittext.setText(mark);
                    }
                }
            }
        });
        // Runs the same checks and post as edit_mark above. A change to the confirm rules has to
        // be made in both handlers and in useralert_updatemark.
        ImageButton okbut = (ImageButton) dialog.findViewById(R.id.ok_but);
        okbut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                passmark = edittext1.getText().toString();
                outofmark = editText2.getText().toString();
                if (!passmark.equals("") && !outofmark.equals("") && feedlist4.size() >= 1) {

                    if (Global.isValidinputpoint1(passmark) && Global.isValidinputpoint1(outofmark)) {

                        int passmark1 = Integer.parseInt(passmark);
                        int outofmark1 = Integer.parseInt(outofmark);

                        if (passmark1 <= outofmark1) {
                            if (checkinternet()) {
                                details = edittext.getText().toString();
                                if (details.equals("")) {
                                    dialog.dismiss();
                                } else {
                                    if (Global.isValidinput(details)) {
                                        newcount++;
                                        if (details.equalsIgnoreCase("ABS") || details.equalsIgnoreCase("NIL")) {
                                            upload_mark_postnew(position, details,0);
                                            dialog.dismiss();
                                        } else {
                                            int details1 = Integer.parseInt(details);
                                            if (details1 <= outofmark1) {
                                                upload_mark_postnew(position, details,0);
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
                        }else{
                            Toast.makeText(getActivity(), "Enter correct pass mark and out off mark", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage("Check Passmark and Out of mark fields !!")
                            .setCancelable(true)
                            .setPositiveButton("cancel",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                        }
                                    });
                    AlertDialog alert = builder.create();
                    alert.setTitle("");
                    alert.show();
                }
            }
        });
        // Builds the delete URL from the current four selection ids plus this row's roll number,
        // student id and the admin id, then asks for confirmation before sending it.
        del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i(TAG,"STUDENT_FNAME "+feedlist4.get(position).get("STUDENT_FNAME"));
                Log.i(TAG,"details "+details);
                Log.i(TAG,"URL "+Global.url + "Mark/DeleteMarkById?AccademicId=" +s_aid +"&ClassId="+scid
                        +"&ExamId="+s_eid +"&SubjectId="+ssid+"&RollNo="+feedlist4.get(position).get("STUDENT_ROLL_NUMBER")
                        +"&StudentId="+feedlist4.get(position).get("STUDENT_ID")+"&AdminId=" + Global.Admin_id);

                final String URL = Global.url + "Mark/DeleteMarkById?AccademicId=" +s_aid +"&ClassId="+scid
                        +"&ExamId="+s_eid +"&SubjectId="+ssid+"&RollNo="+feedlist4.get(position).get("STUDENT_ROLL_NUMBER")
                        +"&StudentId="+feedlist4.get(position).get("STUDENT_ID")+"&AdminId=" + Global.Admin_id;
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage("Are you want to delete ?")
                        .setCancelable(false)
                        .setPositiveButton("Yes",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // res 0 lets a successful delete move on to the next
                                        // student. The keypad is closed through the outer field
                                        // because the dialog parameter here is the confirmation
                                        // alert.
                                        Fun_Delete_Get(position,URL,details,0);
                                        Mark_registerhs.this.dialog.dismiss();
                                    }
                                })
                        .setNegativeButton("No",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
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
     * Posts one row's stored mark with the current selection and the pass and out-of text.
     * positionC is an index into combiArray, not into feedlist4, and is mapped to the row position
     * first. Unlike upload_mark_postnew, it neither starts the progress dialog nor changes the row
     * in the list.
     */
    private void upload_mark_post(int positionC) {
        int position = combiArray.get(positionC);
        Map<String, String> params = new HashMap<>();

        params.put("ACCADEMIC_ID", s_aid);
        params.put("CLASS_ID", scid);
        params.put("EXAM_ID", s_eid);
        params.put("SUBJECT_ID", ssid);
        params.put("STUDENT_ROLL_NUMBER", feedlist4.get(position).get("STUDENT_ROLL_NUMBER"));
        params.put("PASS_MARK", passmark);
        params.put("OUTOFF_MARK", outofmark);
        params.put("TOTAL_MARK", feedlist4.get(position).get("TOTAL_MARK"));
        params.put("MARKED_BY", Global.Admin_id);
        // The grade is always sent empty; no grade is worked out on this side.
        params.put("MARK_GRADE", "");
        params.put("STUDENT_ID", feedlist4.get(position).get("STUDENT_ID"));
        // Every value in the body is a Java string, so numbers such as the pass mark are posted as
        // JSON text.
        JSONObject jsonObject = new JSONObject(params);
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, Update_api,jsonObject, new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // A reply without RESULT throws JSONException, which the catch below reports
                    // with the generic toast.
                    String resp = response.getString("RESULT");
                    // Any parsed reply, success or not, switches the page to update mode and
                    // clears newcount.
                    strstatus = "update";
                    newcount = 0;
                    progressStop();
                    if(resp.equals("SUCCESS")){
                        Toast.makeText(getActivity() , "Marks send successfully" , Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(getActivity() , "Mark send failed" , Toast.LENGTH_SHORT).show();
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
                        // Network failures and timeouts land here; the policy from
                        // addtoRequestQueue sends no retry.
                        progressStop();
                        Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                    }
                }){
            // Sets an explicit JSON content type header on the post.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError
            {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };
        addtoRequestQueue(jsonObjReq);
    }
    /**
     * Posts a single keypad mark for the row at position while the progress dialog is shown. deta
     * is the mark text as entered, which may be ABS or NIL. With res 0, a successful reply opens
     * the next student's keypad; any other value stays on the list. Every caller in this class
     * passes 0.
     */
    private void upload_mark_postnew(final int position, final String deta, final int res) {
        Log.i(TAG,"passmark "+passmark);
        Log.i(TAG,"outofmark "+outofmark);
        // Pairs with the progressStop in every branch of both callbacks below.
        progressStart();
        Map<String, String> params = new HashMap<>();

        params.put("ACCADEMIC_ID", s_aid);
        params.put("CLASS_ID", scid);
        params.put("EXAM_ID", s_eid);
        params.put("SUBJECT_ID", ssid);
        params.put("STUDENT_ROLL_NUMBER", feedlist4.get(position).get("STUDENT_ROLL_NUMBER"));
        params.put("PASS_MARK", passmark);
        params.put("OUTOFF_MARK", outofmark);
        params.put("TOTAL_MARK", deta);
        params.put("MARKED_BY", Global.Admin_id);
        params.put("MARK_GRADE", "");
        params.put("STUDENT_ID", feedlist4.get(position).get("STUDENT_ID"));
        JSONObject jsonObject = new JSONObject(params);
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, Update_api,jsonObject, new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String resp = response.getString("RESULT");
                    newcount = 0;
                    strstatus = "update";
                    progressStop();
                    if(resp.equals("SUCCESS")){
                        // On SUCCESS the row keeps the new mark and its update flag turns on, so
                        // the row shows its green strip after the refresh.
                        feedlist4.get(position).put("TOTAL_MARK", deta);
                        feedlist4.get(position).put("update", "1");

                        adapter.notifyDataSetChanged();
                        Toast.makeText(getActivity() , "Marks send successfully" , Toast.LENGTH_SHORT).show();
                        if(res == 0) {
                            // Stops at the last row: with 30 rows, a save at position 29 opens
                            // nothing further.
                            if(feedlist4.size() != position + 1) {
                                move2next(position + 1);
                            }
                        }
                    }else{
                        // A reply other than SUCCESS still stores the typed mark locally, but
                        // leaves the update flag as it was.
                        feedlist4.get(position).put("TOTAL_MARK", deta);
                        adapter.notifyDataSetChanged();
                        Toast.makeText(getActivity() , "Mark send failed" , Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Log.i(TAG,""+e.toString());
                    progressStop();
                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                }
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.i(TAG,""+error.toString());
                        progressStop();
                        Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                    }
                }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError
            {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };
        addtoRequestQueue(jsonObjReq);
    }
    /**
     * Sends the prepared delete URL as a GET. On a DELETED reply it blanks the row's mark, flags
     * the row as updated and, when res is 0, opens the next student's keypad.
     */
    private void Fun_Delete_Get(final int position, String url, String deta,final int res) {
        Log.i(TAG,"delete "+url);
        Log.i(TAG,"position "+position);
        // Pairs with the progressStop in the response, catch and error paths below.
        progressStart();
        CustomRequest customRequest = new CustomRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String resp = response.getString("RESULT");
                            // Any parsed reply, even a failed deletion, sets update mode.
                            strstatus = "update";
                            progressStop();
                            Log.i(TAG,"resp "+resp);

                            if(resp.equals("DELETED")){
                                // An empty mark is stored rather than "N", so after the refresh
                                // the row shows an empty box.
                                feedlist4.get(position).put("TOTAL_MARK", "");
                                feedlist4.get(position).put("update", "1");
                                adapter.notifyDataSetChanged();
                                Toast.makeText(getActivity() , "Mark successfully deleted" , Toast.LENGTH_SHORT).show();
                                if(res == 0) {
                                    if (feedlist4.size() != position + 1) {
                                        move2next(position + 1);
                                    }
                                }
                            }else{
                                Toast.makeText(getActivity() , "Mark Deletion failed" , Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            Log.i(TAG,"e "+e.toString());
                            progressStop();                            Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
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
            // No form parameters are sent; everything travels in the URL query.
            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> MyData = new HashMap<String, String>();
                return MyData;
            }
        };
        addtoRequestQueue(customRequest);
    }
    /**
     * Fetches the student mark rows for send_url and adds one map per row to feedlist4. It then
     * decides insert or update mode from the first row and installs a new animated adapter over
     * the list. The caller must already have shown the progress dialog, which both callbacks
     * close.
     */
    private void JSON_DATA_UPDATE() {

        CustomRequest customRequest = new CustomRequest(Request.Method.GET, send_url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // A reply without the Marks array throws JSONException and leaves the
                            // list as it was, apart from the toast.
                            JSONArray Marks = response.getJSONArray("Marks");

                            for (int i = 0; i < Marks.length(); i++) {
                                JSONObject jsonObject = Marks.getJSONObject(i);
                                HashMap<String,String> myMap1 = new HashMap<>();
                                myMap1.put("STUDENT_FNAME",jsonObject.getString("STUDENT_FNAME"));
                                myMap1.put("CLASS_ID",jsonObject.getString("CLASS_ID"));
                                myMap1.put("CLASS_NAME",jsonObject.getString("CLASS_NAME"));
                                myMap1.put("STUDENT_ID",jsonObject.getString("STUDENT_ID"));
                                myMap1.put("STUDENT_ROLL_NUMBER",jsonObject.getString("STUDENT_ROLL_NUMBER"));
                                myMap1.put("OUTOFF_MARK",jsonObject.getString("OUTOFF_MARK"));
                                myMap1.put("PASS_MARK",jsonObject.getString("PASS_MARK"));
                                myMap1.put("TOTAL_MARK",jsonObject.getString("TOTAL_MARK"));
                                myMap1.put("MARK_GRADE",jsonObject.getString("MARK_GRADE"));
                                // Every loaded row starts unflagged; a save or delete from this
                                // screen sets it to "1".
                                myMap1.put("update", "0");
                                feedlist4.add(myMap1);
                            }
                            // The mode comes from the first row only. If its PASS_MARK or
                            // OUTOFF_MARK is "N", the subject has no marks yet and the fields stay
                            // empty for entry. Otherwise the stored pass and out-of marks are
                            // copied into the fields.
                            if (Marks.length() > 0) {

                                if (feedlist4.get(0).get("PASS_MARK").equals("N") || feedlist4.get(0).get("OUTOFF_MARK").equals("N")) {
                                    strstatus = "insert";
                                } else {
                                    strstatus = "update";
                                    edittext1.setText(feedlist4.get(0).get("PASS_MARK"));
                                    editText2.setText(feedlist4.get(0).get("OUTOFF_MARK"));
                                }
                            }
                            progressStop();

                            // A fresh adapter over the same feedlist4 object, so later changes to
                            // its rows show up after notifyDataSetChanged.
                            adapter = new Update_mark_Adapter(feedlist4, getActivity());
                            ScaleInAnimationAdapter alphaAdapter = new ScaleInAnimationAdapter(adapter);
                            // setFirstOnly(false) replays the one-second scale-in each time a row
                            // is bound, not only on its first appearance.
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
                HashMap<String, String> MyData = new HashMap<String, String>();
                return MyData;
            }
        };
        addtoRequestQueue(customRequest);
    }
    /**
     * Loads the year, exam and class lists in one GET. For each list it joins the ids and names
     * with "~", splits them into the parallel arrays and gives the spinner an adapter over the
     * names. It neither shows nor closes the progress dialog.
     */
    private void JSON_SEND_PROGRESS_REPORT() {

        CustomRequest customRequest = new CustomRequest(Request.Method.GET, GET_sendprogress_url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The accumulators are cleared first, so a retry from useralert does not
                        // append to an earlier load.
                        accademic_id = "";
                        accademic_time = "";
                        class_Id = "";
                        class_name = "";
                        exam_name = "";
                        exam_id = "";
                        try {
                            // A missing Years, Exams or Class array throws JSONException, which
                            // skips every list after it and shows a single toast.
                            JSONArray Years = response.getJSONArray("Years");

                            for (int i = 0; i < Years.length(); i++) {
                                JSONObject obj = Years.getJSONObject(i);
                                // For example, years with ids 3 and 5 build "3~5~". split turns
                                // that into {"3", "5"}, because Java drops trailing empty strings.
                                accademic_id = accademic_id + obj.getString("ACCADEMIC_ID") + "~";
                                accademic_time = accademic_time + obj.getString("ACCADEMIC_TIME") + "~";
                            }
                            try {
                                aidd = (accademic_id.split("~"));
                                aname = (accademic_time.split("~"));
                                // Adapters are set only while the fragment is attached, since the
                                // response can arrive after it has left its activity.
                                if (getActivity() != null) {
                                    spinner111.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, aname));
                                }
                            } catch (Exception e) {
                                Log.i(TAG, "Exception " + e);
                            }
                            JSONArray Exams = response.getJSONArray("Exams");

                            for (int i = 0; i < Exams.length(); i++) {
                                JSONObject obj = Exams.getJSONObject(i);
                                exam_id = exam_id + obj.getString("EXAM_ID") + "~";
                                exam_name = exam_name + obj.getString("EXAM_NAME") + "~";
                            }
                            try {
                                // Exams follow the same join and split; eid and ename line up
                                // index for index with the exam spinner.
                                eid = (exam_id.split("~"));
                                ename = (exam_name.split("~"));
                                if (getActivity() != null) {
                                    spinner.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, ename));
                                }
                            } catch (Exception e) {
                                Log.i(TAG, "Exception " + e);
                            }

                            JSONArray CLASS = response.getJSONArray("Class");

                            for (int i = 0; i < CLASS.length(); i++) {
                                JSONObject CLASA = CLASS.getJSONObject(i);
                                class_Id = class_Id + CLASA.getString("CLASS_ID") + "~";
                                class_name = class_name + CLASA.getString("CLASS_NAME") + "~";
                            }
                            try {
                                // Classes follow the same pattern; a new adapter here lets the
                                // class listener fire with the fresh cid array.
                                cid = (class_Id.split("~"));
                                cname = (class_name.split("~"));
                                if (getActivity() != null) {
                                    spinner222.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, cname));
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
                HashMap<String, String> MyData = new HashMap<String, String>();
                return MyData;
            }
        };
        addtoRequestQueue(customRequest);
    }
    /**
     * Loads the subjects of the class named in GET_Subject_url. It fills sid, sname and the
     * subject spinner the same way the other lists are filled.
     */
    private void JSON_SUBJECT_DATA() {

        CustomRequest customRequest = new CustomRequest(Request.Method.GET, GET_Subject_url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Cleared for each reply, so a later class change builds a new list
                        // instead of extending the old one.
                        subject_id="";
                        subject_name="";
                        // This closes the progress dialog opened in the class listener on a
                        // response. The error path below closes it as well.
                        progressStop();
                        try {
                            JSONArray Subjects = response.getJSONArray("Subjects");

                            for (int i = 0; i < Subjects.length(); i++) {
                                JSONObject Subject = Subjects.getJSONObject(i);
                                subject_id = subject_id + Subject.getString("SUBJECT_ID") + "~";
                                subject_name = subject_name + Subject.getString("SUBJECT_NAME") + "~";
                            }
                            try {
                                sid = (subject_id.split("~"));
                                sname = (subject_name.split("~"));
                                if (getActivity() != null) {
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
                HashMap<String, String> MyData = new HashMap<String, String>();
                return MyData;
            }
        };
        addtoRequestQueue(customRequest);
    }
    /**
     * Binds each feedlist4 map to a row showing the student name, class name and mark. Rows saved
     * or deleted in this session also show a green strip.
     */
    public class Update_mark_Adapter extends RecyclerView.Adapter<Update_mark_Adapter.ViewHolder> {
        ArrayList<HashMap<String, String>> feedlist4;

        Update_mark_Adapter adapter = this;

        public Update_mark_Adapter(ArrayList<HashMap<String, String>> myDataset, Activity activity) {
            // Keeps the caller's list object itself rather than a copy, so changes the fragment
            // makes to rows reach this adapter.
            feedlist4 = myDataset;
        }
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.new_update_adapter, parent, false);
            return new ViewHolder(itemView);
        }
        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {

            holder.textview3.setText((feedlist4.get(position).get("STUDENT_FNAME")));
            holder.textview1.setText(feedlist4.get(position).get("CLASS_NAME"));
            String mark = (feedlist4.get(position).get("TOTAL_MARK"));
            // "N" leaves the mark box empty, matching the keypad dialog.
            if(!mark.equals("N")){
                holder.editText.setText(feedlist4.get(position).get("TOTAL_MARK"));
            }
            // Only ever shows the strip; "update" is never set back to "0" on this screen once a
            // row is flagged.
            if(feedlist4.get(position).get("update").equals("1")){
                holder.lineargreen.setVisibility(View.VISIBLE);
            }

        }
        @Override
        public int getItemCount() {
            return feedlist4.size();
        }
        /**
         * Returning the position makes every row its own view type. RecyclerView then hands a
         * holder back only to the row it was created for, so one student's green strip is not
         * carried to another row.
         */
        @Override
        public int getItemViewType(int position)
        {
            return position;
        }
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
     * Tags every request with TAG so onDestroy can cancel them together. It also sets a timeout of
     * Global.timeoutms with zero retries, so a post that times out is not sent a second time.
     */
    public <T> void addtoRequestQueue(Request<T> req) {
        req.setTag(TAG);
        req.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(req);
    }
    /**
     * Created on first use from the activity, so the first request must be made while the fragment
     * is attached.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getActivity());
        }
        return mRequestQueue;
    }

    /**
     * Cancels pending requests so their callbacks do not run after the fragment is gone, then
     * stops and drops the queue. A later getRequestQueue call would build a new queue.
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
     * fragment manager nothing is shown. Each call adds a new dialog instance.
     */
    private void progressStart() {
        ProgressBarDialog dialog = new ProgressBarDialog();
        FragmentManager manager=null;
        if(getFragmentManager()!=null){
            manager = getFragmentManager();
        }
        FragmentTransaction transaction=null;
        if(manager!=null){
            transaction = manager.beginTransaction();
        }
        if(transaction!=null){
            transaction.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
            dialog.show(transaction, ProgressBarDialog.TAG);
        }
    }
    /**
     * Removes the dialog found under ProgressBarDialog.TAG. commitAllowingStateLoss keeps this
     * from throwing when a reply arrives after the activity has saved its state. With no manager
     * or no dialog it does nothing.
     */
    public void progressStop() {
        Log.i(TAG, "Coming");
        ProgressBarDialog dialog=null;
        FragmentManager manager=null;
        if(getFragmentManager()!=null){
            manager = getFragmentManager();
            dialog = (ProgressBarDialog) manager.findFragmentByTag(ProgressBarDialog.TAG);
            if(dialog!=null){
                manager.beginTransaction().remove(dialog).commitAllowingStateLoss();
            }
        }
    }

    /**
     * Offline prompt for a keypad confirm. Continue re-checks the connection: if online, it checks
     * and posts the mark for position as the keypad handlers do; otherwise it shows this prompt
     * again. Cancel just closes it.
     */
    public void useralert_updatemark(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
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
            }
        };
        builder.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (checkinternet()) {
                    // Reads the keypad display held in the edittext field, which belongs to the
                    // most recently opened keypad dialog.
                    details = edittext.getText().toString();
                    if (details.equals("")) {
                        Mark_registerhs.this.dialog.dismiss();
                    } else {
                        if (Global.isValidinput(details)) {
                            newcount++;
                            if (details.equalsIgnoreCase("ABS") || details.equalsIgnoreCase("NIL")) {
                                upload_mark_postnew(position, details,0);
                                Mark_registerhs.this.dialog.dismiss();
                            } else {
                                int details1 = Integer.parseInt(details);
                                // The pass and out-of fields are not checked again here. The mark
                                // is compared with the outofmark text stored by the last keypad
                                // confirm.
                                int outofmark1 = Integer.parseInt(outofmark);
                                if (details1 <= outofmark1) {
                                    upload_mark_postnew(position, details,0);
                                    Mark_registerhs.this.dialog.dismiss();
                                } else {
                                    Toast.makeText(getActivity(), "You given above out of mark", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            edittext.setError("Invalid Input");
                        }
                    }
                    // Added whenever the connection is back, matching the keypad handlers.
                    combiArray.add(position);
                } else {
                    useralert_updatemark(position);
                }
            }
        });
        builder.setNegativeButton("Cancel", null);
        AlertDialog dialog = builder.create();
        dialog.show();
    }
    /**
     * Offline prompt for the search button. Continue repeats the search steps once a connection is
     * back, and otherwise reopens this prompt.
     */
    public void useralert_search() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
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
            }
        };
        builder.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (checkinternet()) {
                    Global.screenstate = "markhs";
                    send_url = Global.url + "Mark/SendMarks?AccademicId=";
                    if (!s_aid.equals("") && !scid.equals("") && !s_eid.equals("") && !ssid.equals("")) {
                        send_url = send_url + s_aid + "&ClassId=" + scid + "&ExamId=" + s_eid + "&SubjectId=" + ssid;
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
        AlertDialog dialog = builder.create();
        dialog.show();
    }
    /**
     * Offline prompt for list loading. Continue retries the year, exam and class request; a class
     * change that finds no connection also ends up with this retry.
     */
    public void useralert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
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
        AlertDialog dialog = builder.create();
        dialog.show();
    }
    /**
     * The result is true if the mobile or the Wi-Fi network is connected, and false when the
     * fragment has no activity.
     */
    public boolean checkinternet() {
        ConnectivityManager check=null;
        if (getActivity() != null) {
            check = (ConnectivityManager) getActivity().getApplicationContext().getSystemService(getActivity().CONNECTIVITY_SERVICE);
        }
        if (check == null) {
            return false;
        }
        // Only the mobile and Wi-Fi network types are queried, so a connection over any other
        // transport counts as offline here.
        NetworkInfo mobile = check.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = check.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return (mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED) || (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED);
    }
}
