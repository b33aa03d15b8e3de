/*
 * Lets staff enter and delete exam marks (one main mark and three CE marks per student) for a
 * chosen academic year, class, exam and subject. On creation the fragment fetches years, exams and
 * classes into spinners, and picking a class fetches that class's subjects. The search button
 * builds the marks URL from the four selected ids and loads the student rows into feedlist4, which
 * the inner adapter displays. Tapping a row opens a keypad dialog that checks the marks against
 * the header pass and out-of fields, posts them, writes the result back into feedlist4 and opens
 * the next student. Every request goes through one lazily created Volley queue.
 */
package info.regin.yesenglishstaff.exam_center_msps_ce;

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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * State lives in fields shared by the spinner listeners, the network callbacks and the mark
 * dialog. The selection ids and header marks that one handler reads are whatever another handler
 * last wrote, so the order of user actions matters: pick year, exam, class and subject, then
 * search, then open rows.
 */
public class Mark_Register_MSPS_LPUP extends Fragment {

    /**
     * Shows feedlist4 through a ScaleInAnimationAdapter wrapper; JSON_DATA_UPDATE replaces its
     * adapter on every successful search.
     */
    RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * edittext to edittext4 belong to the current mark dialog and are reassigned each time
     * move2next builds a new one. Every keypad and save handler therefore reads whichever dialog
     * was opened last. edittext holds the main mark and edittext2 to edittext4 hold the three CE
     * marks.
     */
    TextView edittext,edittext2,edittext3,edittext4,examtitle,subjecttitle;
    Button btn_reset;
    Button btn_serch;
    Button upload;
    Button update;
    /**
     * Header fields in the fragment layout for the main pass mark and out-of mark.
     * JSON_DATA_UPDATE pre-fills them from the first loaded row, and they must be non-empty before
     * any row can be saved.
     */
    EditText edittext1,editText2;
    /**
     * Header fields for the CE pass mark and CE out-of mark. The CE out-of mark caps the sum of
     * the three CE marks typed in the dialog.
     */
    EditText edittextInternal1,editTextInternal2;
    String TAG="Mark_regCE";
    /**
     * Created on first use by getRequestQueue and reused for every request this fragment makes.
     */
    public RequestQueue mRequestQueue;
    /**
     * Scratch strings in which JSON_SEND_PROGRESS_REPORT and JSON_SUBJECT_DATA join ids and names
     * with '~' before splitting them into the arrays below.
     */
    String accademic_id,accademic_time;
    String exam_id,exam_name,class_Id,class_name;
    String subject_id,subject_name;
     /**
      * Parallel arrays filled by splitting the '~'-joined strings. Index i of an id array matches
      * index i of its name array and position i of its spinner, so each onItemSelected reads the
      * id directly by position.
      */
     String[] aidd,aname,eid,ename,cid,cname,sid,sname;

    /**
     * Starts as the base search URL with no ids. The search button overwrites it only when all
     * four selection ids are non-empty; otherwise the previous value is requested again.
     */
    String send_url=Global.url+"MarkMspLpUp/SearchMarksMsp?AccademicId=";
    /**
     * Global.Admin_id is concatenated once, when the fragment instance is constructed, so a later
     * change to that value does not reach this URL.
     */
    String GET_sendprogress_url=Global.url+"Mark/MarkEntryPageLoad?AdminId="+Global.Admin_id;
    /**
     * Replaced with a ClassId and AdminId query each time a class is picked, just before
     * JSON_SUBJECT_DATA reads it.
     */
    String GET_Subject_url=Global.url+"Mark/GetSubjectByClass?ClassId=";
    /**
     * POST endpoint used by upload_mark_postnew for both first-time and changed marks.
     */
    String Update_api=Global.url+"MarkMspLpUp/MarkAdd";
    /**
     * s_aid, scid, s_eid and ssid hold the ids picked in the four spinners. An empty string means
     * nothing has been picked yet, and it stops the search URL from being rebuilt.
     */
    String s_aid="";
    /**
     * The current mark dialog. Every move2next call reassigns it, and the save, delete and
     * connectivity handlers dismiss it through this field.
     */
    Dialog dialog;
    String s_ename;
    Spinner spinner111,spinner222,spinner333;
    Spinner spinner;
    ArrayList<HashMap<Integer, String> >mylist;
    /**
     * Copies of the header fields taken when a save is tapped. upload_mark_postnew and
     * useralert_updatemark read these copies rather than the EditTexts.
     */
    String passmark,outofmark;
    String passmark_intrnl,outofmark_intrnl;
    /**
     * Student rows keyed by the server's field names plus the local flags "update" and "update1".
     * The adapter holds this same list, so writes here appear after notifyDataSetChanged. The
     * string "N" in a mark or pass field is treated as no value.
     */
    ArrayList<HashMap<String,String>> feedlist4;
    /**
     * details and detail2 to detail4 hold the four mark strings last read from the dialog for a
     * save.
     */
    String  details="";
    int newcount=0 ;
    Update_mark_Adapter adapter;
    String scid="";
    String s_eid="";
    String ssid="";
    ArrayList<Integer> combiArray;
    String strstatus="",strstatus1="";
    String detail2="";
    String detail3="";
    String detail4="";
    /**
     * relativity1 holds the selection controls and relativity2 the marks list; a search hides the
     * first and shows the second.
     */
    LinearLayout relativity1,relativity2;
    /**
     * Names of the picked subject and exam, shown as titles above the marks list after a search.
     */
    String sub_name="";
    String exm_name="";


    public Mark_Register_MSPS_LPUP() {
        // Required empty public constructor
    }

    /**
     * Wires the spinners, the search and cancel buttons and the row tap handler, then starts the
     * year, exam and class fetch. The spinners start with empty adapters that
     * JSON_SEND_PROGRESS_REPORT and JSON_SUBJECT_DATA later replace with filled ones.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout holds both panels (the selection controls and the marks list) plus
        // the four header pass and out-of fields that later saves read.
        View view=inflater.inflate(R.layout.new_actitivy_markregister_ce_te, container, false);
        ((Dashboard) getActivity()).setActionBarTitle("Mark Reg Lp/Up");

        combiArray=new ArrayList<Integer>();


        relativity1=(LinearLayout) view.findViewById(R.id.rela1);
        relativity2=(LinearLayout) view.findViewById(R.id.relateupd2);
        upload   = (Button) view.findViewById(R.id.upload_mark);
        examtitle= (TextView) view.findViewById(R.id.examtitle);
        subjecttitle=(TextView) view.findViewById(R.id.subjecttitle);

        edittext1= (EditText) view.findViewById(R.id.editpass);
        editText2= (EditText) view.findViewById(R.id.outofmark);
        edittextInternal1= (EditText) view.findViewById(R.id.passmark_int1);
        editTextInternal2= (EditText) view.findViewById(R.id.outofmark_int1);

        mylist=new ArrayList<>();
        btn_serch=(Button)view.findViewById(R.id.mg_msheet);
        btn_serch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Searching needs a connection. Without one, useralert_search offers a retry that
                // repeats these same steps.
                if(checkinternet()) {
                    Global.screenstate = "markup_cete";
                    // All four ids must be chosen; if any is empty the URL keeps its previous
                    // value instead of getting a partial query.
                    if(!s_aid.equals("")&&!scid.equals("")&&!s_eid.equals("")&&!ssid.equals(""))
                    {
                        send_url=Global.url+"MarkMspLpUp/SearchMarksMsp?AccademicId="+s_aid+"&ClassId="+scid+"&ExamId="+s_eid+"&SubjectId="+ssid;
                    }
                    // Switches from the selection panel to the list panel before the data arrives.
                    // The progress dialog started below is stopped by JSON_DATA_UPDATE on both
                    // success and failure.
                    relativity1.setVisibility(View.GONE);
                    relativity2.setVisibility(View.VISIBLE);
                    examtitle.setText(exm_name);
                    subjecttitle.setText(sub_name);
                    progressStart();
                    JSON_DATA_UPDATE();
                }else{
                    useralert_search();
                }
            }
        });

        btn_reset=(Button)view.findViewById(R.id.mg_cancel);
        btn_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaves this screen by starting a new Dashboard activity rather than removing the
                // fragment.
                Intent intent=new Intent(getActivity(), Dashboard.class);
                getActivity().startActivity(intent);
            }
        });

        spinner = (Spinner)view.findViewById(R.id.exam_month);
        // Empty placeholder adapter; the exam list arrives in JSON_SEND_PROGRESS_REPORT, which
        // sets a new filled adapter.
        ArrayAdapter<String> myAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
        myAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(myAdapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes the parallel exam arrays, so eid and ename must have been
                // filled from the same response before any selection fires.
                s_eid=eid[i];
                exm_name=ename[i];

            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        spinner111 = (Spinner)view.findViewById(R.id.academic);
        ArrayAdapter<String> myAdapter1 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
        myAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner111.setAdapter(myAdapter1);
        spinner111.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Stores the year id used by the search URL, the delete URL and the upload body.
                s_aid=aidd[i];
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        spinner222= (Spinner) view.findViewById(R.id.selectclass);
        ArrayAdapter<String> myAdapter2 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
        myAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner222.setAdapter(myAdapter2);
        spinner222.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Every class selection fetches that class's subjects. This includes the first
                // selection the spinner reports when its adapter is filled, so subjects load
                // without a tap. The progress dialog shown here is stopped by JSON_SUBJECT_DATA.
                scid=cid[i];
                if(checkinternet()) {
                    progressStart();
                    GET_Subject_url=Global.url+"Mark/GetSubjectByClass?ClassId="+scid+"&AdminId="+Global.Admin_id;
                    JSON_SUBJECT_DATA();
                }else{
                    useralert();
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // Stays empty until a class is picked and JSON_SUBJECT_DATA sets its adapter.
        spinner333= (Spinner) view.findViewById(R.id.select_subject);
        ArrayAdapter<String> myAdapter3 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
        myAdapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner333.setAdapter(myAdapter3);
        spinner333.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Subject id and name come from the same position in the parallel arrays filled by
                // JSON_SUBJECT_DATA; the name becomes the list title after a search.
                ssid=sid[i];
                sub_name=sname[i];
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });



        // Created once per view; JSON_DATA_UPDATE appends the loaded rows to it.
        feedlist4 = new ArrayList<HashMap<String, String>>();
        recyclerView = (RecyclerView) view.findViewById(R.id.rcycler_update);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Loads years, exams and classes at once. Without a connection, useralert offers a retry.
        if(checkinternet()) {
            JSON_SEND_PROGRESS_REPORT();
        }else{
            useralert();
        }
        // A tap on a row opens the mark dialog for that row's position in feedlist4.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                move2next(position);
            }
        }));
        return  view;
    }

    /**
     * Builds a new full-screen dialog for the student at pos in feedlist4, fills it with that
     * row's marks, and wires navigation, an on-screen keypad, two save buttons and delete. pos
     * must be a valid index; callers check the bounds before passing pos - 1 or pos + 1. Each call
     * replaces the dialog field and the four mark TextViews, so the shared handlers act on the
     * newest dialog.
     */
    private void move2next(final int pos) {
        dialog = new Dialog(getActivity());
        // The window animation is set before the dialog is shown, so it applies to the opening
        // transition.
        dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setTitle("Enter Mark");
        dialog.setContentView(R.layout.markedit_cete);
        // Copies the current window attributes and widens them to fill the screen, so the keypad
        // and the four fields get the full width.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(layoutParams);


        String update = feedlist4.get(pos).get("update");
        if(update.equals("0")){

        }

        edittext      =(TextView)dialog.findViewById(R.id.edit);
        edittext2     =(TextView)dialog.findViewById(R.id.edit2);
        edittext3     =(TextView)dialog.findViewById(R.id.edit3);
        edittext4     =(TextView)dialog.findViewById(R.id.edit4);
        final TextView nameinput    =(TextView)dialog.findViewById(R.id.nameinput);
        final TextView rollinput    =(TextView)dialog.findViewById(R.id.rollinput);
        final ImageView skipbut     =(ImageView)dialog.findViewById(R.id.skipbut);
        final ImageView backbut     =(ImageView)dialog.findViewById(R.id.backbut);
        final ImageView delete      =(ImageView)dialog.findViewById(R.id.im_delete);


        // Every row built by JSON_DATA_UPDATE has STUDENT_FNAME and STUDENT_ROLL_NUMBER, so these
        // lookups find values.
        nameinput.setText(feedlist4.get(pos).get("STUDENT_FNAME"));
        rollinput.setText("Roll.No : " +feedlist4.get(pos).get("STUDENT_ROLL_NUMBER"));

        // A stored "N" means there is no mark yet, so the field is left blank for typing. Any
        // other value, including ABS or NIL, is shown for editing.
        if(!feedlist4.get(pos).get("TOTAL_MARK").equals("N")) {
            edittext.setText(feedlist4.get(pos).get("TOTAL_MARK"));
        }

        if(!feedlist4.get(pos).get("TOTAL_MARK_CE_1").equals("N")) {
            edittext2.setText(feedlist4.get(pos).get("TOTAL_MARK_CE_1"));
        }

        if(!feedlist4.get(pos).get("TOTAL_MARK_CE_2").equals("N")) {
            edittext3.setText(feedlist4.get(pos).get("TOTAL_MARK_CE_2"));
        }

        if(!feedlist4.get(pos).get("TOTAL_MARK_CE_3").equals("N")) {
            edittext4.setText(feedlist4.get(pos).get("TOTAL_MARK_CE_3"));
        }

        // button and the image button ok_but further down both save the current student, through
        // separate copies of the same checks.
        Button button=(Button)dialog.findViewById(R.id.edit_mark);
        ImageView close=(ImageView) dialog.findViewById(R.id.close);
        // Close discards unsaved typing; nothing in feedlist4 changes.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        backbut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // At the first row the dialog only closes. Otherwise it closes and a fresh dialog
                // opens for pos - 1, and any unsaved typing is dropped.
                if (pos<=0) {
                    dialog.dismiss();
                    Toast.makeText(getActivity(),"No previous Student",Toast.LENGTH_SHORT).show();
                    Log.i(TAG, "size "+feedlist4.size()+" pos "+pos);
                }else{
                    dialog.dismiss();
                    move2next(pos - 1);
                    Toast.makeText(getActivity(),"Previous Student",Toast.LENGTH_SHORT).show();
                }
            }
        });

        skipbut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skip leaves the current row unsaved. At the last row (pos + 1 equals the list
                // size, for example pos 29 of 30 rows) it only closes.
                if (pos+1 == feedlist4.size()) {
                    dialog.dismiss();
                    Toast.makeText(getActivity(),"No more Student",Toast.LENGTH_SHORT).show();
                    Log.i(TAG, "size "+feedlist4.size()+" pos "+pos);
                }else {
                    dialog.dismiss();
                    move2next(pos + 1);
                    Toast.makeText(getActivity(),"Student Skipped",Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The keypad buttons are shared by all four mark fields and have no listeners until a
        // field is tapped, so digits pressed before that do nothing.
        final Button one = (Button)dialog.findViewById(R.id.one);
        final Button two = (Button)dialog.findViewById(R.id.two);
        final Button three = (Button)dialog.findViewById(R.id.three);
        final Button four = (Button)dialog.findViewById(R.id.four);
        final Button five = (Button)dialog.findViewById(R.id.five);
        final Button six = (Button)dialog.findViewById(R.id.six);
        final Button seven = (Button)dialog.findViewById(R.id.seven);
        final Button eight = (Button)dialog.findViewById(R.id.eight);
        final Button nine = (Button)dialog.findViewById(R.id.nine);
        final Button zero = (Button)dialog.findViewById(R.id.zero);
        final Button abs = (Button)dialog.findViewById(R.id.abs);
        final Button nil = (Button)dialog.findViewById(R.id.nil);
        final Button dot = (Button)dialog.findViewById(R.id.dot);
        final ImageButton back= (ImageButton) dialog.findViewById(R.id.back);


        // Tapping the main mark field rebinds every keypad button to write into edittext. Tapping
        // another field later rebinds them again, so only the field tapped last receives input.
        edittext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                one.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Digits append to the current text: "4" then "5" gives "45". If the field
                        // holds ABS or NIL, the digit replaces it: "ABS" then "7" gives "7".
                        String one=edittext.getText().toString();
                        if(one.equals("ABS")||one.equals("NIL")){
                            edittext.setText("1");
                        }else{
                            String one1= one+ "1";
                            edittext.setText(one1);
                        }
                    }
                });

                two.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String one=edittext.getText().toString();
                        if(one.equals("ABS")||one.equals("NIL")){
                            edittext.setText("2");
                        }else{
                            String one2= one+ "2";
                            edittext.setText(one2);
                        }
                    }
                });

                three.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String one=edittext.getText().toString();
                        if(one.equals("ABS")||one.equals("NIL")){
                            edittext.setText("3");
                        }else{
                            String one3= one+ "3";
                            edittext.setText(one3);
                        }
                    }
                });

                four.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String one=edittext.getText().toString();
                        if(one.equals("ABS")||one.equals("NIL")){
                            edittext.setText("4");
                        }else{
                            String one4= one+ "4";
                            edittext.setText(one4);
                        }
                    }
                });

                five.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String one=edittext.getText().toString();
                        if(one.equals("ABS")||one.equals("NIL")){
                            edittext.setText("5");
                        }else{
                            String one5= one+ "5";
                            edittext.setText(one5);}
                    }
                });

                six.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String one=edittext.getText().toString();
                        if(one.equals("ABS")||one.equals("NIL")){
                            edittext.setText("6");
                        }else{
                            String one6= one+ "6";
                            edittext.setText(one6);}
                    }
                });

                seven.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String one=edittext.getText().toString();
                        if(one.equals("ABS")||one.equals("NIL")){
                            edittext.setText("7");
                        }else{
                            String one7= one+ "7";
                            edittext.setText(one7);
                        }
                    }
                });

                eight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String one=edittext.getText().toString();
                        if(one.equals("ABS")||one.equals("NIL")){
                            edittext.setText("8");
                        }else{
                            String one8= one+ "8";
                            edittext.setText(one8);}
                    }
                });

                nine.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String one=edittext.getText().toString();
                        if(one.equals("ABS")||one.equals("NIL")){
                            edittext.setText("9");
                        }else{
                            String one9= one+ "9";
                            edittext.setText(one9);}
                    }
                });

                zero.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String one=edittext.getText().toString();
                        if(one.equals("ABS")||one.equals("NIL")){
                            edittext.setText("0");
                        }else{
                            String one0= one+ "0";
                            edittext.setText(one0);
                        }
                    }
                });

                // The dot appends like a digit and also replaces ABS or NIL. The text is not
                // checked as it is typed; it only goes through Global.isValidinputpoint1 when
                // saved.
                dot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String one=edittext.getText().toString();
                        if(one.equals("ABS")||one.equals("NIL")){
                            edittext.setText(".");
                        }else {
                            String text = one + ".";
                            edittext.setText(text);
                        }
                    }
                });

                // ABS and NIL replace the whole text and are later sent to the server exactly as
                // shown.
                abs.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        edittext.setText("ABS");
                    }
                });

                nil.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        edittext.setText("NIL");
                    }
                });
                // Backspace removes one character, but it clears ABS or NIL entirely because they
                // are entered as one token; an empty field is left as it is.
                back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String text = edittext.getText().toString();
                        if (text.length() > 0)
                        {
                            if(text.equals("ABS")||text.equals("NIL")){
                                edittext.setText("");
                            }else {
                                String text1 = text.substring(0, text.length() - 1);
                                edittext.setText(text1);
                            }
                        }
                    }
                });
            }
        });


        // Keypad binding for the first CE mark; these handlers write into edittext2 with the same
        // append and replace rules as the main mark.
        edittext2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                one.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String one=edittext2.getText().toString();
                        if(one.equals("ABS")||one.equals("NIL")){
                            edittext2.setText("1");
                        }else{
                            String one1= one+ "1";
                            edittext2.setText(one1);
                        }
                    }
                });

                two.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String one=edittext2.getText().toString();
                        if(one.equals("ABS")||one.equals("NIL")){
                            edittext2.setText("2");
                        }else{
                            String one2= one+ "2";
                            edittext2.setText(one2);
                        }
                    }
                });

                three.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String one=edittext2.getText().toString();
                        if(one.equals("ABS")||one.equals("NIL")){
                            edittext2.setText("3");
                        }else{
                            String one3= one+ "3";
                            edittext2.setText(one3);
                        }
                    }
                });

                four.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String one=edittext2.getText().toString();
                        if(one.equals("ABS")||one.equals("NIL")){
                            edittext2.setText("4");
                        }else{
                            String one4= one+ "4";
                            edittext2.setText(one4);
                        }
                    }
                });

                five.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String one=edittext2.getText().toString();
                        if(one.equals("ABS")||one.equals("NIL")){
                            edittext2.setText("5");
                        }else{
                            String one5= one+ "5";
                            edittext2.setText(one5);}
                    }
                });

                six.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String one=edittext2.getText().toString();
                        if(one.equals("ABS")||one.equals("NIL")){
                            edittext2.setText("6");
                        }else{
                            String one6= one+ "6";
                            edittext2.setText(one6);}
                    }
                });

                seven.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String one=edittext2.getText().toString();
                        if(one.equals("ABS")||one.equals("NIL")){
                            edittext2.setText("7");
                        }else{
                            String one7= one+ "7";
                            edittext2.setText(one7);
                        }
                    }
                });

                eight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String one=edittext2.getText().toString();
                        if(one.equals("ABS")||one.equals("NIL")){
                            edittext2.setText("8");
                        }else{
                            String one8= one+ "8";
                            edittext2.setText(one8);}
                    }
                });

                nine.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String one=edittext2.getText().toString();
                        if(one.equals("ABS")||one.equals("NIL")){
                            edittext2.setText("9");
                        }else{
                            String one9= one+ "9";
                            edittext2.setText(one9);}
                    }
                });

                zero.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String one=edittext2.getText().toString();
                        if(one.equals("ABS")||one.equals("NIL")){
                            edittext2.setText("0");
                        }else{
                            String one0= one+ "0";
                            edittext2.setText(one0);
                        }
                    }
                });

                dot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String one=edittext2.getText().toString();
                        if(one.equals("ABS")||one.equals("NIL")){
                            edittext2.setText(".");
                        }else {
                            String text = one + ".";
                            edittext2.setText(text);
                        }
                    }
                });

                // ABS replaces the whole CE text, as it does for the main mark.
                abs.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        edittext2.setText("ABS");
                    }
                });

                nil.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
            }
                });
                // Backspace for the first CE mark follows the same rules as for the main mark.
                back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String text = edittext2.getText().toString();
                        if (text.length() > 0)
                        {
                            if(text.equals("ABS")||text.equals("NIL")){
                                edittext2.setText("");
                            }else {
                                String text1 = text.substring(0, text.length() - 1);
                                edittext2.setText(text1);
                            }
                        }
                    }
                });
            }
        });


        // Keypad binding for the second CE mark, writing into edittext3 with the same rules.
        edittext3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                one.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String one=edittext3.getText().toString();
                        if(one.equals("ABS")||one.equals("NIL")){
                            edittext3.setText("1");
                        }else{
                            String one1= one+ "1";
                            edittext3.setText(one1);
                        }
                    }
                });

                two.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String one=edittext3.getText().toString();
                        if(one.equals("ABS")||one.equals("NIL")){
                            edittext3.setText("2");
                        }else{
                            String one2= one+ "2";
                            edittext3.setText(one2);
                        }
                    }
                });

                three.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String one=edittext3.getText().toString();
                        if(one.equals("ABS")||one.equals("NIL")){
                            edittext3.setText("3");
                        }else{
                            String one3= one+ "3";
                            edittext3.setText(one3);
                        }
                    }
                });

                four.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String one=edittext3.getText().toString();
                        if(one.equals("ABS")||one.equals("NIL")){
                            edittext3.setText("4");
                        }else{
                            String one4= one+ "4";
                            edittext3.setText(one4);
                        }
                    }
                });

                five.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String one=edittext3.getText().toString();
                        if(one.equals("ABS")||one.equals("NIL")){
                            edittext3.setText("5");
                        }else{
                            String one5= one+ "5";
                            edittext3.setText(one5);}
                    }
                });

                six.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String one=edittext3.getText().toString();
                        if(one.equals("ABS")||one.equals("NIL")){
                            edittext3.setText("6");
                        }else{
                            String one6= one+ "6";
                            edittext3.setText(one6);}
                    }
                });

                seven.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String one=edittext3.getText().toString();
                        if(one.equals("ABS")||one.equals("NIL")){
                            edittext3.setText("7");
                        }else{
                            String one7= one+ "7";
                            edittext3.setText(one7);
                        }
                    }
                });

                eight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String one=edittext3.getText().toString();
                        if(one.equals("ABS")||one.equals("NIL")){
                            edittext3.setText("8");
                        }else{
                            String one8= one+ "8";
                            edittext3.setText(one8);}
                    }
                });

                nine.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String one=edittext3.getText().toString();
                        if(one.equals("ABS")||one.equals("NIL")){
                            edittext3.setText("9");
                        }else{
                            String one9= one+ "9";
                            edittext3.setText(one9);}
                    }
                });

                zero.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String one=edittext3.getText().toString();
                        if(one.equals("ABS")||one.equals("NIL")){
                            edittext3.setText("0");
                        }else{
                            String one0= one+ "0";
                            edittext3.setText(one0);
                        }
                    }
                });

                dot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String one=edittext3.getText().toString();
                        if(one.equals("ABS")||one.equals("NIL")){
                            edittext3.setText(".");
                        }else {
                            String text = one + ".";
                            edittext3.setText(text);
                        }
                    }
                });

                abs.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        edittext3.setText("ABS");
                    }
                });

                nil.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
                back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String text = edittext3.getText().toString();
                        if (text.length() > 0)
                        {
                            if(text.equals("ABS")||text.equals("NIL")){
                                edittext3.setText("");
                            }else {
                                String text1 = text.substring(0, text.length() - 1);
                                edittext3.setText(text1);
                            }
                        }
                    }
                });
            }
        });


        // Keypad binding for the third CE mark, writing into edittext4 with the same rules.
        edittext4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                one.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String one=edittext4.getText().toString();
                        if(one.equals("ABS")||one.equals("NIL")){
                            edittext4.setText("1");
                        }else{
                            String one1= one+ "1";
                            edittext4.setText(one1);
                        }
                    }
                });

                two.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String one=edittext4.getText().toString();
                        if(one.equals("ABS")||one.equals("NIL")){
                            edittext4.setText("2");
                        }else{
                            String one2= one+ "2";
                            edittext4.setText(one2);
                        }
                    }
                });

                three.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String one=edittext4.getText().toString();
                        if(one.equals("ABS")||one.equals("NIL")){
                            edittext4.setText("3");
                        }else{
                            String one3= one+ "3";
                            edittext4.setText(one3);
                        }
                    }
                });

                four.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String one=edittext4.getText().toString();
                        if(one.equals("ABS")||one.equals("NIL")){
                            edittext4.setText("4");
                        }else{
                            String one4= one+ "4";
                            edittext4.setText(one4);
                        }
                    }
                });

                five.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String one=edittext4.getText().toString();
                        if(one.equals("ABS")||one.equals("NIL")){
                            edittext4.setText("5");
                        }else{
                            String one5= one+ "5";
                            edittext4.setText(one5);}
                    }
                });

                six.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String one=edittext4.getText().toString();
                        if(one.equals("ABS")||one.equals("NIL")){
                            edittext4.setText("6");
                        }else{
                            String one6= one+ "6";
                            edittext4.setText(one6);}
                    }
                });

                seven.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String one=edittext4.getText().toString();
                        if(one.equals("ABS")||one.equals("NIL")){
                            edittext4.setText("7");
                        }else{
                            String one7= one+ "7";
                            edittext4.setText(one7);
                        }
                    }
                });

                eight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String one=edittext4.getText().toString();
                        if(one.equals("ABS")||one.equals("NIL")){
                            edittext4.setText("8");
                        }else{
                            String one8= one+ "8";
                            edittext4.setText(one8);}
                    }
                });

                nine.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String one=edittext4.getText().toString();
                        if(one.equals("ABS")||one.equals("NIL")){
                            edittext4.setText("9");
                        }else{
                            String one9= one+ "9";
                            edittext4.setText(one9);}
                    }
                });

                zero.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String one=edittext4.getText().toString();
                        if(one.equals("ABS")||one.equals("NIL")){
                            edittext4.setText("0");
                        }else{
                            String one0= one+ "0";
                            edittext4.setText(one0);
                        }
                    }
                });

                dot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String one=edittext4.getText().toString();
                        if(one.equals("ABS")||one.equals("NIL")){
                            edittext4.setText(".");
                        }else {
                            String text = one + ".";
                            edittext4.setText(text);
                        }
                    }
                });

                abs.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        edittext4.setText("ABS");
                    }
                });

                nil.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
                back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String text = edittext4.getText().toString();
                        if (text.length() > 0)
                        {
                            if(text.equals("ABS")||text.equals("NIL")){
                                edittext4.setText("");
                            }else {
                                String text1 = text.substring(0, text.length() - 1);
                                edittext4.setText(text1);
                            }
                        }
                    }
                });
            }
        });

        // Save button. The checks run in order: header fields non-empty and at least one row
        // loaded; header values accepted by Global.isValidinputpoint1; pass mark not above out-of
        // mark for both main and CE; a live connection; then the four marks themselves. Each
        // failed step shows its own message and stops there.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passmark= edittext1.getText().toString();
                outofmark= editText2.getText().toString();


                passmark_intrnl= edittextInternal1.getText().toString();
                outofmark_intrnl= editTextInternal2.getText().toString();

                // The feedlist4 size check keeps a save from running before any rows are loaded.
                if(!passmark.equals("")&&!outofmark.equals("")&&feedlist4.size()>=1&&!passmark_intrnl.equals("")&&!outofmark_intrnl.equals("")) {
                    if (Global.isValidinputpoint1(passmark) && Global.isValidinputpoint1(outofmark)&&Global.isValidinputpoint1(passmark_intrnl)&& Global.isValidinputpoint1(outofmark_intrnl)) {
                        // The values are compared as floats. Pass 35 with out-of 100 passes, while
                        // pass 40 with out-of 30 is rejected; the CE pair is checked the same way.
                        if (Float.parseFloat(passmark) <= Float.parseFloat(outofmark)&& Float.parseFloat(passmark_intrnl) <= Float.parseFloat(outofmark_intrnl)) {
                            // When offline, useralert_updatemark lets the user retry with the
                            // header values already copied above.
                            if (checkinternet()) {


                                details = edittext.getText().toString();
                                detail2 = edittext2.getText().toString();
                                detail3 = edittext3.getText().toString();
                                detail4 = edittext4.getText().toString();
                                // total is the sum of the three CE marks, for example 5 + 6 + 7 =
                                // 18. If any CE field is empty or not a number, the parse throws,
                                // total stays 0 and the message is shown, but the steps below
                                // still run.
                                float total = 0;
                                try {
                                    float total1 = Float.parseFloat(detail2) + Float.parseFloat(detail3);
                                    total = Float.parseFloat(detail4) + total1;
                                } catch (Exception e) {
                                    Toast.makeText(getActivity(),"Enter marks to all fields",Toast.LENGTH_SHORT).show();
                                }

                                // If all four marks are blank there is nothing to send, so the
                                // dialog just closes.
                                if(edittext.getText().toString().equals("")&& edittext2.getText().toString().equals("")&& edittext3.getText().toString().equals("")&& edittext4.getText().toString().equals("")){
                                    dialog.dismiss();
                                }else {
                                    // Each of the four mark strings must pass
                                    // Global.isValidinputpoint1 before anything is sent.
                                    if (Global.isValidinputpoint1(details) && Global.isValidinputpoint1(detail2) && Global.isValidinputpoint1(detail3) && Global.isValidinputpoint1(detail4)) {
                                        newcount++;
                                        // A row with any ABS or NIL among its marks is
                                        // uploaded without the range check below. This is the only
                                        // route by which non-numeric marks reach the server from
                                        // this button.
                                        if(details.equalsIgnoreCase("ABS") || (details.equalsIgnoreCase("NIL") || detail2.equalsIgnoreCase("ABS")) || (detail2.equalsIgnoreCase("NIL") || detail3.equalsIgnoreCase("ABS")) || (detail3.equalsIgnoreCase("NIL") || detail4.equalsIgnoreCase("ABS")) || detail4.equalsIgnoreCase("NIL")){
                                            upload_mark_postnew(pos,details,detail2,detail3,detail4,0);
                                            dialog.dismiss();
                                        }else {
                                            // Numeric rows are range checked: the main mark
                                            // against the main out-of mark, and the CE total
                                            // against the CE out-of mark. With out-of 80 and CE
                                            // out-of 20, a main mark of 65 with CE 5, 6, 7 (total
                                            // 18) is sent, while CE 8, 8, 8 (total 24) is refused.
                                            if (Float.parseFloat(details) <= Float.parseFloat(outofmark)&& total <= Float.parseFloat(outofmark_intrnl)) {
                                                // The last argument 0 tells upload_mark_postnew to
                                                // open the next student once the server reports
                                                // success. Dismissing here closes this dialog before
                                                // that reply arrives.
                                                upload_mark_postnew(pos, details, detail2, detail3, detail4, 0);
                                                dialog.dismiss();
                                            } else {
                                                Toast.makeText(getActivity(), "You given above out of mark or out of mark(CE)", Toast.LENGTH_SHORT).show();
                                            }}
                                    } else {
                                        Toast.makeText(getActivity(),"Enter marks to all fields",Toast.LENGTH_SHORT).show();
                                    }
                                }
                                combiArray.add(pos);

                            } else {
                                useralert_updatemark(pos);
                            }
                        } else {
                            Toast.makeText(getActivity(), "Enter correct pass mark and out off mark", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getActivity(), "Enter correct pass mark and out off mark", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    // Shown when a header field is blank or no rows are loaded; its single button
                    // only closes it.
                    AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                    alert.setMessage("Check Passmark and Out of mark fields !!").setCancelable(
                            true)
                            .setPositiveButton("cancel",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {
                                        }
                                    });
                    AlertDialog alt = alert.create();
                    alt.setTitle("");
                    alt.show();

                }
            }
        });


        // The image OK button runs the same checks and upload as the save button above, as a
        // separate copy of that handler.
        ImageButton ok_but=(ImageButton)dialog.findViewById(R.id.ok_but);
        ok_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passmark= edittext1.getText().toString();
                outofmark= editText2.getText().toString();

                passmark_intrnl= edittextInternal1.getText().toString();
                outofmark_intrnl= editTextInternal2.getText().toString();
                if(!passmark.equals("")&&!outofmark.equals("")&&feedlist4.size()>=1&&!passmark_intrnl.equals("")&&!outofmark_intrnl.equals("")) {
                    if (Global.isValidinputpoint1(passmark) && Global.isValidinputpoint1(outofmark)&&Global.isValidinputpoint1(passmark_intrnl)&& Global.isValidinputpoint1(outofmark_intrnl)) {
                        if (Float.parseFloat(passmark) <= Float.parseFloat(outofmark)&& Float.parseFloat(passmark_intrnl) <= Float.parseFloat(outofmark_intrnl)) {
                            if (checkinternet()) {


                                details = edittext.getText().toString();
                                detail2 = edittext2.getText().toString();
                                detail3 = edittext3.getText().toString();
                                detail4 = edittext4.getText().toString();
                                float total = 0;
                                try {
                                    float total1 = Float.parseFloat(detail2) + Float.parseFloat(detail3);
                                    total = Float.parseFloat(detail4) + total1;
                                } catch (Exception e) {
                                    Toast.makeText(getActivity(),"Enter marks to all fields",Toast.LENGTH_SHORT).show();
                                }

                                if(edittext.getText().toString().equals("")&& edittext2.getText().toString().equals("")&& edittext3.getText().toString().equals("")&& edittext4.getText().toString().equals("")){
                                    dialog.dismiss();
                                }else {
                                    if (Global.isValidinputpoint1(details) && Global.isValidinputpoint1(detail2) && Global.isValidinputpoint1(detail3) && Global.isValidinputpoint1(detail4)) {
                                        newcount++;
                                        // The parentheses do not change the result: the whole
                                        // condition is a chain of ORs and is true when any of the
                                        // four marks is ABS or NIL, ignoring case.
                                        if(details.equalsIgnoreCase("ABS") || (details.equalsIgnoreCase("NIL") || detail2.equalsIgnoreCase("ABS")) || (detail2.equalsIgnoreCase("NIL") || detail3.equalsIgnoreCase("ABS")) || (detail3.equalsIgnoreCase("NIL") || detail4.equalsIgnoreCase("ABS")) || detail4.equalsIgnoreCase("NIL")){
                                            upload_mark_postnew(pos,details,detail2,detail3,detail4,0);
                                            dialog.dismiss();
                                        }else {
                                            // Same range check as the save button: the main mark
                                            // against the out-of mark, and the CE sum against the
                                            // CE out-of mark.
                                            if (Float.parseFloat(details) <= Float.parseFloat(outofmark)&& total <= Float.parseFloat(outofmark_intrnl)) {
                                                upload_mark_postnew(pos, details, detail2, detail3, detail4, 0);
                                                dialog.dismiss();
                                            } else {
                                                Toast.makeText(getActivity(), "You given above out of mark or out of mark(CE)", Toast.LENGTH_SHORT).show();
                                            }}
                                    } else {
                                        Toast.makeText(getActivity(),"Enter marks to all fields",Toast.LENGTH_SHORT).show();
                                    }
                                }
                                combiArray.add(pos);

                            } else {
                                useralert_updatemark(pos);
                            }
                        } else {
                            Toast.makeText(getActivity(), "Enter correct pass mark and out off mark", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getActivity(), "Enter correct pass mark and out off mark", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                    alert.setMessage("Check Passmark and Out of mark fields !!").setCancelable(
                            true)
                            .setPositiveButton("cancel",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {
                                        }
                                    });
                    AlertDialog alt = alert.create();
                    alt.setTitle("");
                    alt.show();

                }
            }
        });

        // Delete asks for confirmation, then sends a GET to the delete endpoint keyed by the
        // selected year, class, exam and subject plus this row's roll number and student id.
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i(TAG, "STUDENT_FNAME "+feedlist4.get(pos).get("STUDENT_FNAME"));
                Log.i(TAG, "details "+details);
                Log.i(TAG, "URL "+Global.url + "MarkMspLpUp/DeleteMarkById?AccademicId=" + s_aid + "&ClassId=" + scid + "&ExamId=" + s_eid + "&SubjectId=" + ssid + "&RollNo=" + feedlist4.get(pos).get("STUDENT_ROLL_NUMBER")+ "&StudentId="+feedlist4.get(pos).get("STUDENT_ID")+ "&AdminId=" + Global.Admin_id);
                // Built once per tap from the current selection ids and the row at pos; the
                // confirm handler below uses this captured string.
                final String delete_url = Global.url + "MarkMspLpUp/DeleteMarkById?AccademicId=" + s_aid + "&ClassId=" + scid + "&ExamId=" + s_eid + "&SubjectId=" + ssid + "&RollNo=" + feedlist4.get(pos).get("STUDENT_ROLL_NUMBER")+ "&StudentId="+feedlist4.get(pos).get("STUDENT_ID")+ "&AdminId=" + Global.Admin_id;
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage("Are you want to delete ?").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Fun_Delete_Get(pos, delete_url,details,detail2,0);
                        // The listener's parameter named dialog shadows the field, so the mark
                        // dialog is reached through the outer instance. The alert itself closes on
                        // its own after a button press.
                        Mark_Register_MSPS_LPUP.this.dialog.dismiss();
                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.setTitle("Delete ?");
                alertDialog.show();
            }
        });

        // Shown last, after every listener is attached.
        dialog.show();

    }

    /**
     * Posts one student's marks as a JSON body built from the selection ids, the header values
     * copied at save time, and the four mark strings as typed. On a SUCCESS result the row takes
     * the new marks and both flags become "1", which turns on its green marker. Any other result
     * still writes the marks into the row but leaves the flags unchanged. With update 0, success
     * opens the next student unless pos was the last row.
     */
    private void upload_mark_postnew(final int pos, final String details, final String detail2, final String detail3, final String detail4,final int update) {

        Log.i(TAG,"passmark "+passmark);
        Log.i(TAG,"outofmark "+outofmark);
        Log.i(TAG,"passmark_intrnl "+passmark_intrnl);
        Log.i(TAG,"outofmark_intrnl "+outofmark_intrnl);

        Log.i(TAG, "STUDENT_ID " + feedlist4.get(pos).get("STUDENT_ID"));
        // Paired with the progressStop call in each outcome of the response below.
        progressStart();
        // A raw Map, so new JSONObject(map) can turn it into the request body. Every value is a
        // String, including the marks, so ABS and NIL travel unchanged.
        Map map = new HashMap();
        map.put("ACCADEMIC_ID", s_aid);
        map.put("CLASS_ID", scid);
        map.put("EXAM_ID", s_eid);
        map.put("SUBJECT_ID", ssid);
        map.put("STUDENT_ROLL_NUMBER",feedlist4.get(pos).get("STUDENT_ROLL_NUMBER"));
        map.put("PASS_MARK", passmark);
        map.put("OUTOFF_MARK", outofmark);
        map.put("TOTAL_MARK", details);
        map.put("MARKED_BY", Global.Admin_id);
        // The grade is always sent blank; this screen does not compute one.
        map.put("MARK_GRADE", "");
        map.put("STUDENT_ID",feedlist4.get(pos).get("STUDENT_ID"));

        map.put("PASS_MARK_CE", passmark_intrnl);
        map.put("OUTOFF_MARK_CE", outofmark_intrnl);
        map.put("TOTAL_MARK_CE_1", detail2);
        map.put("TOTAL_MARK_CE_2", detail3);
        map.put("TOTAL_MARK_CE_3", detail4);

        // JsonObjectRequest sends the map as the POST body, and the getHeaders override below
        // declares it as UTF-8 JSON.
        addtoRequestQueue(new JsonObjectRequest(Request.Method.POST, Update_api, new JSONObject(map), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // A reply without RESULT throws and lands in the catch below, which stops the
                    // progress dialog and shows a generic error.
                    String resp = response.getString("RESULT");
                    newcount = 0;
                    strstatus = "update";
                    strstatus1 = "update1";
                    // progressStop runs before the result is checked, so the progress dialog
                    // closes on both outcomes.
                    progressStop();
                    if (resp.equals("SUCCESS")) {
                        // The row keeps exactly the strings that were sent, so both the list and a
                        // reopened dialog show them.
                        feedlist4.get(pos).put("TOTAL_MARK", details);
                        feedlist4.get(pos).put("TOTAL_MARK_CE_1", detail2);
                        feedlist4.get(pos).put("TOTAL_MARK_CE_2", detail3);
                        feedlist4.get(pos).put("TOTAL_MARK_CE_3", detail4);
                        feedlist4.get(pos).put("update", "1");
                        feedlist4.get(pos).put("update1", "1");
                        adapter.notifyDataSetChanged();
                        Toast.makeText(getActivity(), "Marks send successfully", Toast.LENGTH_SHORT).show();
                        // Auto-advance: after success with update 0, a fresh dialog opens for pos
                        // + 1. At the last row (pos + 1 equals the size) nothing opens.
                        if(update==0) {
                            if (feedlist4.size() != pos + 1) {
                                move2next(pos + 1);
                            }
                        }
                    } else {
                        // On a non-SUCCESS result the typed marks still appear in the list, but
                        // without the green flag, so the row looks unsaved.
                        feedlist4.get(pos).put("TOTAL_MARK", details);
                        feedlist4.get(pos).put("TOTAL_MARK_CE_1", detail2);
                        feedlist4.get(pos).put("TOTAL_MARK_CE_2", detail3);
                        feedlist4.get(pos).put("TOTAL_MARK_CE_3", detail4);
                        adapter.notifyDataSetChanged();
                        Toast.makeText(getActivity(), "Mark send failed", Toast.LENGTH_SHORT).show();

                    }
                } catch (Exception ex) {
                    Log.i(TAG,ex.toString());
                    progressStop();
                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i(TAG,error.toString());
                progressStop();
                // The fragment may have been detached while the request ran, and the toast needs
                // an activity.
                if(getActivity()!=null) {
                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                }

            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }

        });
    }

    /**
     * Sends the delete GET. When RESULT is DELETED, it blanks the four marks of the row at pos and
     * sets its update flag so the adapter redraws it. Any other result only shows a failure
     * message.
     */
    private void Fun_Delete_Get(final int pos, String url, final String details, final String detail2, final int update) {
        Log.i(TAG, "delete "+url);
        Log.i(TAG, "position "+pos);
        progressStart();
        addtoRequestQueue(new CustomRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String resp = response.getString("RESULT");
                    strstatus = "update";
                    progressStop();
                    Log.i(TAG, "resp "+resp);
                    // Only the exact string DELETED counts as success.
                    if (resp.equals("DELETED")) {
                        // Marks are blanked with "" rather than "N" so that onBindViewHolder
                        // overwrites the old numbers. With "N" it would skip setText and leave
                        // them on screen.
                        feedlist4.get(pos).put("TOTAL_MARK", "");
                        feedlist4.get(pos).put("TOTAL_MARK_CE_1", "");
                        feedlist4.get(pos).put("TOTAL_MARK_CE_2", "");
                        feedlist4.get(pos).put("TOTAL_MARK_CE_3", "");
                        feedlist4.get(pos).put("update", "1");
                        adapter.notifyDataSetChanged();
                        Toast.makeText(getActivity(), "Mark successfully deleted", Toast.LENGTH_SHORT).show();
                        // With update 0, a delete opens the next student just as a save does; at
                        // the last row nothing opens.
                        if(0==update&&feedlist4.size()!=pos+1)
                        { move2next(pos+1); }
                    } else {
                        Toast.makeText(getActivity(), "Mark Deletion failed", Toast.LENGTH_SHORT).show();

                    }
                } catch (JSONException e) {
                    Log.i(TAG, "e "+e.toString());
                    progressStop();
                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i(TAG, "error "+error.toString());
                progressStop();
                if(getActivity()!=null) {
                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                }
            }
        }) {
            // Returns an empty parameter map; the request carries everything in its URL query.
            @Override
            protected Map<String, String> getParams() {
                return new HashMap<String, String>();
            }
        });
    }



    /**
     * Fetches the marks for the current send_url and turns each entry of the Marks array into a
     * row map with both flags set to "0". It appends the rows to feedlist4, pre-fills the header
     * fields from the first row, and installs a new adapter. A missing key in any entry throws
     * JSONException: the rest of the parse is abandoned, the adapter is not installed and an error
     * shows.
     */
    private void JSON_DATA_UPDATE() {
        addtoRequestQueue(new CustomRequest(Request.Method.GET, send_url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // getJSONArray throws if Marks is missing; the catch below then closes the
                    // progress dialog and shows the error.
                    JSONArray jsonArray = response.getJSONArray("Marks");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject data = jsonArray.getJSONObject(i);
                        HashMap<String, String> map = new HashMap<>();
                        map.put("STUDENT_ID",data.getString("STUDENT_ID"));
                        map.put("STUDENT_ROLL_NUMBER",data.getString("STUDENT_ROLL_NUMBER"));
                        map.put("STUDENT_FNAME",data.getString("STUDENT_FNAME"));
                        map.put("CLASS_ID",data.getString("CLASS_ID"));
                        map.put("CLASS_NAME",data.getString("CLASS_NAME"));
                        map.put("ACCADEMIC_TIME",data.getString("ACCADEMIC_TIME"));
                        map.put("PASS_MARK",data.getString("PASS_MARK"));
                        map.put("OUTOFF_MARK",data.getString("OUTOFF_MARK"));
                        map.put("PASS_MARK_CE",data.getString("PASS_MARK_CE"));
                        map.put("OUTOFF_MARK_CE",data.getString("OUTOFF_MARK_CE"));
                        map.put("TOTAL_MARK",data.getString("TOTAL_MARK"));
                        map.put("TOTAL_MARK_CE_1",data.getString("TOTAL_MARK_CE_1"));
                        map.put("TOTAL_MARK_CE_2",data.getString("TOTAL_MARK_CE_2"));
                        map.put("TOTAL_MARK_CE_3",data.getString("TOTAL_MARK_CE_3"));
                        map.put("TOTAL_MARK_CE_4",data.getString("TOTAL_MARK_CE_4"));
                        map.put("MARK_GRADE",data.getString("MARK_GRADE"));
                        map.put("MARK_ID",data.getString("MARK_ID"));
                        map.put("EXAM_ID",data.getString("EXAM_ID"));
                        // Both flags start at "0"; a successful save sets them to "1" to mark the
                        // row.
                        map.put("update", "0");
                        map.put("update1", "0");
                        feedlist4.add(map);
                    }
                    // Only row 0 is read for the header values. With no rows, the header fields
                    // keep whatever they already held.
                    if (jsonArray.length() > 0) {

                        // Both values must be present (not "N") for either to be filled, so a row
                        // carrying only one of them leaves the main header fields untouched.
                        if (!feedlist4.get(0).get("PASS_MARK").equals("N") && !feedlist4.get(0).get("OUTOFF_MARK").equals("N")) {
                           strstatus = "update";
                            edittext1.setText(feedlist4.get(0).get("PASS_MARK"));
                            editText2.setText(feedlist4.get(0).get("OUTOFF_MARK"));
                            // For logging only; a pass mark that is not a number is caught here
                            // and does not stop the load.
                            try {
                                Log.i(TAG, "text1 " + Math.round(Float.parseFloat(feedlist4.get(0).get("PASS_MARK"))));
                                Log.i(TAG, "text2 " + feedlist4.get(0).get("OUTOFF_MARK"));

                            } catch (Exception e) {
                                Log.i(TAG, "Exception " + e);
                            }
                        }else{
                            strstatus = "insert";
                        }
                    }
                    if (jsonArray.length() > 0) {

                        // The CE header pair is handled separately from the main pair, with the
                        // same rule that both values must be present.
                        if (!feedlist4.get(0).get("PASS_MARK_CE").equals("N") && !feedlist4.get(0).get("OUTOFF_MARK_CE").equals("N")) {
                            strstatus1 = "update1";
                            edittextInternal1.setText(feedlist4.get(0).get("PASS_MARK_CE"));
                            editTextInternal2.setText(feedlist4.get(0).get("OUTOFF_MARK_CE"));
                        }else{
                            strstatus1 = "insert";
                        }
                    }
                            // Reached even when the Marks array is empty, so an empty list is
                            // installed and the progress dialog closed.
                            progressStop();
                            // A new adapter over the same feedlist4 each time. It is wrapped so
                            // each row scales in over 1000 ms, on every bind rather than only the
                            // first (setFirstOnly false), with a slight overshoot of 0.1.
                            adapter = new Update_mark_Adapter(feedlist4, getActivity());
                            ScaleInAnimationAdapter scaleAdapter = new ScaleInAnimationAdapter(adapter);
                            scaleAdapter.setFirstOnly(false);
                            scaleAdapter.setDuration(1000);
                            scaleAdapter.setInterpolator(new OvershootInterpolator(0.1f));
                            recyclerView.setAdapter(scaleAdapter);

                } catch (JSONException e) {
                            progressStop();
                            Toast.makeText(getActivity(), "Something went wrong please try after sometime", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                        progressStop();
                        if(getActivity()!=null) {
                            Toast.makeText(getActivity(), "Something went wrong please try after sometime", Toast.LENGTH_SHORT).show();
                        }
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                return new HashMap<String, String>();
            }
        });
    }


    /**
     * Fetches years, exams and classes in one response and fills the three spinners. For each
     * array the ids and names are joined with '~' and split back into parallel arrays. For
     * example, ids 7 and 9 give "7~9~", which splits to {"7","9"} because split drops the trailing
     * empty entry. Ids and names are expected to contain no '~'; one that did would split into two
     * entries and put names and ids out of step.
     */
    private void JSON_SEND_PROGRESS_REPORT(){
        addtoRequestQueue(new CustomRequest(Request.Method.GET, GET_sendprogress_url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Reset so that a repeated call, such as a retry from useralert, does not append
                // to the previous lists.
                accademic_id = "";
                accademic_time = "";
                class_Id="";
                class_name="";
                exam_name="";
                exam_id="";

                try {
                    // Each of the three lists is read from its own array in the same response
                    // object.
                    JSONArray jsonArray1 = response.getJSONArray("Years");

                    for(int j = 0; j < jsonArray1.length(); j++){
                        JSONObject data1 = jsonArray1.getJSONObject(j);
                        accademic_id = accademic_id+data1.getString("ACCADEMIC_ID")+"~";
                        accademic_time =accademic_time+data1.getString("ACCADEMIC_TIME")+"~";
                    }
                    try {
                        // With an empty Years array the string is "", and split gives one empty
                        // entry. The spinner then shows one blank item, and selecting it leaves
                        // s_aid empty, which stops the search URL from being rebuilt.
                        aidd = accademic_id.split("~");
                        aname = accademic_time.split("~");
                        // The response can arrive after the fragment is detached, and the adapter
                        // needs a context, so it is set only while attached.
                        if(getActivity()!=null) {
                            spinner111.setAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, aname));
                        }
                    }catch (Exception e)
                    {
                        Log.i(TAG,"Exception "+e);
                    }

                    // All three arrays share the outer try, so a missing Exams key also stops the
                    // class list from loading and shows the error toast.
                    JSONArray jsonArray2 = response.getJSONArray("Exams");
                    for(int j = 0; j < jsonArray2.length(); j++){
                        JSONObject data2 = jsonArray2.getJSONObject(j);
                        exam_id = exam_id+data2.getString("EXAM_ID")+"~";
                        exam_name =exam_name+data2.getString("EXAM_NAME")+"~";
                    }
                    try {
                        eid = exam_id.split("~");
                        ename = exam_name.split("~");
                        if(getActivity()!=null) {
                            spinner.setAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, ename));
                        }

                    }catch (Exception e)
                    {
                        Log.i(TAG,"Exception "+e);
                    }
                    JSONArray jsonArray3 = response.getJSONArray("Class");
                    for(int j = 0; j < jsonArray3.length(); j++){
                        JSONObject data3 = jsonArray3.getJSONObject(j);
                        class_Id = class_Id+data3.getString("CLASS_ID")+"~";
                        class_name =class_name+data3.getString("CLASS_NAME")+"~";
                    }

                    try {
                        cid = class_Id.split("~");
                        cname = class_name.split("~");
                        if(getActivity()!=null) {
                            // Filling this adapter makes the spinner report its first class as
                            // selected, which triggers the subject fetch in the class listener.
                            spinner222.setAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, cname));
                        }
                    }catch (Exception e)
                    {
                        Log.i(TAG,"Exception "+e);
                    }

                } catch (JSONException e) {

                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                if(getActivity()!=null) {
                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                }
            }

        }){
            @Override
            protected Map<String, String> getParams()
            {
                return new HashMap<String, String>();
            }
        });
    }

    /**
     * Fetches the subjects of the class named in GET_Subject_url and fills the subject spinner
     * through the same '~' join and split used for the other lists. The progress dialog started by
     * the class spinner is stopped as soon as any reply arrives, before parsing.
     */
    private void JSON_SUBJECT_DATA() {
        addtoRequestQueue(new CustomRequest(Request.Method.GET, GET_Subject_url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Reset on each call, so picking another class replaces the previous class's
                // subjects instead of adding to them.
                subject_id = "";
                subject_name = "";
                progressStop();
                try {
                    JSONArray jsonArray2 = response.getJSONArray("Subjects");
                    for (int j = 0; j < jsonArray2.length(); j++) {
                        JSONObject data2 = jsonArray2.getJSONObject(j);
                        subject_id = subject_id + data2.getString("SUBJECT_ID") + "~";
                        subject_name = subject_name + data2.getString("SUBJECT_NAME") + "~";
                    }


                    try {
                        // sid and sname stay index-aligned with the spinner positions, which the
                        // subject listener relies on when it reads both by the same index.
                        sid = subject_id.split("~");
                        sname = subject_name.split("~");
                        if(getActivity()!=null) {
                            spinner333.setAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, sname));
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
                if(getActivity()!=null) {
                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                }
                       }
        }){
            @Override
            protected Map<String, String> getParams()
            {
                return new HashMap<String, String>();
            }
        });
    }

    /**
     * Every request is tagged with TAG and given Global.timeoutms as its timeout with 0 retries.
     * Each request is therefore tried once, and a timeout goes straight to its error listener.
     */
    public <T> void addtoRequestQueue(Request<T> req) {

        req.setTag(TAG);
        req.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(req);
    }

    /**
     * Creates the queue from the current activity on first use and reuses it on later calls. The
     * first call must come while the fragment is attached, which onCreateView ensures for the
     * initial fetch.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getActivity());
        }

        return mRequestQueue;
    }

    /**
     * Shows a ProgressBarDialog under ProgressBarDialog.TAG with slide animations. Each call adds
     * another dialog, so each one needs its own progressStop.
     */
    private void progressStart() {
        ProgressBarDialog progressBarDialog = new ProgressBarDialog();
        FragmentTransaction transaction = null;
        // getFragmentManager returns null once the fragment is detached; in that case nothing is
        // shown.
        if (getFragmentManager() != null) {
            transaction = getFragmentManager().beginTransaction();
        }
        if (transaction != null) {
            transaction.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
            progressBarDialog.show(transaction, ProgressBarDialog.TAG);
        }
    }


    /**
     * Removes one dialog found by ProgressBarDialog.TAG. It commits with state loss allowed, so it
     * can run from a network callback after the activity state has been saved.
     */
    public void progressStop() {
        Log.i(TAG, "Coming");
        if (getFragmentManager() != null) {
            ProgressBarDialog prev = (ProgressBarDialog) getFragmentManager().findFragmentByTag(ProgressBarDialog.TAG);
            getFragmentManager().beginTransaction().remove(prev).commitAllowingStateLoss();
        }
    }

    /**
     * Offered when a save finds no connection. Continue re-runs the save steps with passmark,
     * outofmark and the CE pair already copied when Save was tapped, and re-reads the four marks
     * from the current dialog. If still offline it shows itself again. Cancel closes it without
     * saving.
     */
    public void useralert_updatemark(final int pos){

        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setTitle("Check your Internet");

        // Setting Dialog Message

        alertDialog.setMessage("Would you like to continue ");

        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        //Yes button clicked
                        dialog.dismiss();
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        //No button clicked
                        dialog.dismiss();
                        break;
                }
            }
        };

        alertDialog.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                // The non-empty check is not repeated here, because the copies were already
                // non-empty when the save reached the connectivity step.
                if (Global.isValidinputpoint1(passmark) && Global.isValidinputpoint1(outofmark)&&Global.isValidinputpoint1(passmark_intrnl)&& Global.isValidinputpoint1(outofmark_intrnl)) {
                    if (Float.parseFloat(passmark) <= Float.parseFloat(outofmark)&& Float.parseFloat(passmark_intrnl) <= Float.parseFloat(outofmark_intrnl)) {

                        if (checkinternet()) {

                            details = edittext.getText().toString();
                            detail2 = edittext2.getText().toString();
                            detail3 = edittext3.getText().toString();
                            detail4 = edittext4.getText().toString();
                            float total = 0;
                            try {
                                float total1 = Float.parseFloat(detail2) + Float.parseFloat(detail3);
                                total = Float.parseFloat(detail4) + total1;
                            } catch (Exception e) {
                                Toast.makeText(getActivity(),"Enter marks to all fields",Toast.LENGTH_SHORT).show();
                            }

                            if(edittext.getText().toString().equals("")&& edittext2.getText().toString().equals("")&& edittext3.getText().toString().equals("")&& edittext4.getText().toString().equals("")){
                                Mark_Register_MSPS_LPUP.this.dialog.dismiss();
                            }else {
                                if (Global.isValidinputpoint1(details) && Global.isValidinputpoint1(detail2) && Global.isValidinputpoint1(detail3) && Global.isValidinputpoint1(detail4)) {
                                    newcount++;
                                    if(details.equalsIgnoreCase("ABS") || (details.equalsIgnoreCase("NIL") || detail2.equalsIgnoreCase("ABS")) || (detail2.equalsIgnoreCase("NIL") || detail3.equalsIgnoreCase("ABS")) || (detail3.equalsIgnoreCase("NIL") || detail4.equalsIgnoreCase("ABS")) || detail4.equalsIgnoreCase("NIL")){
                                        upload_mark_postnew(pos,details,detail2,detail3,detail4,0);
                                        Mark_Register_MSPS_LPUP.this.dialog.dismiss();
                                    }else {
                                        if (Float.parseFloat(details) <= Float.parseFloat(outofmark)&& total <= Float.parseFloat(outofmark_intrnl)) {
                                            upload_mark_postnew(pos, details, detail2, detail3, detail4, 0);
                                            Mark_Register_MSPS_LPUP.this.dialog.dismiss();
                                        } else {
                                            Toast.makeText(getActivity(), "You given above out of mark or out of mark(CE)", Toast.LENGTH_SHORT).show();
                                        }}
                                } else {
                                    Toast.makeText(getActivity(),"Enter marks to all fields",Toast.LENGTH_SHORT).show();
                                }
                            }
                            combiArray.add(pos);

                        } else {
                            useralert_updatemark(pos);
                        }
                    } else {
                        Toast.makeText(getActivity(), "Enter correct pass mark and out off mark", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), "Enter correct pass mark and out off mark", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // A null listener means Cancel only closes the alert.
        alertDialog.setNegativeButton("Cancel", null);

        alertDialog.create().show();
    }

    /**
     * Retry prompt for the search button. Continue repeats the search steps, but sets
     * Global.screenstate to "markup" rather than the "markup_cete" set by the button. It shows
     * itself again while still offline.
     */
    public void useralert_search(){

        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setTitle("Check your Internet");

        // Setting Dialog Message

        alertDialog.setMessage("Would you like to continue ");

        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        //Yes button clicked
                        dialog.dismiss();
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        //No button clicked
                        dialog.dismiss();
                        break;
                }
            }
        };

        alertDialog.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if(checkinternet()) {
                    Global.screenstate = "markup";
                    if(!s_aid.equals("")&&!scid.equals("")&&!s_eid.equals("")&&!ssid.equals(""))
                    {
                        send_url=Global.url+"MarkMspLpUp/SearchMarksMsp?AccademicId="+s_aid+"&ClassId="+scid+"&ExamId="+s_eid+"&SubjectId="+ssid;
                    }
                    relativity1.setVisibility(View.GONE);
                    relativity2.setVisibility(View.VISIBLE);
                    examtitle.setText(exm_name);
                    subjecttitle.setText(sub_name);
                    progressStart();
                    JSON_DATA_UPDATE();
                }else{
                    useralert_search();
                }
            }
        });

        alertDialog.setNegativeButton("Cancel", null);

        alertDialog.create().show();
    }

    /**
     * Retry prompt for the initial year, exam and class fetch, also shown when a class is picked
     * offline. Continue only repeats JSON_SEND_PROGRESS_REPORT, and the prompt shows itself again
     * while still offline.
     */
    public void useralert(){

        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setTitle("Check your Internet");

        // Setting Dialog Message

        alertDialog.setMessage("Would you like to continue ");

        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        //Yes button clicked
                        dialog.dismiss();
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        //No button clicked
                        dialog.dismiss();
                        break;
                }
            }
        };

        alertDialog.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if(checkinternet()) {
                    JSON_SEND_PROGRESS_REPORT();
                }else{
                    useralert();
                }
            }
        });

        alertDialog.setNegativeButton("Cancel", null);

        alertDialog.create().show();
    }

    /**
     * Reports online only when the mobile or Wi-Fi network is in state CONNECTED, using the
     * per-type getNetworkInfo lookups. No other network type is checked, and a detached fragment
     * with no activity counts as offline.
     */
    public boolean checkinternet()
    {
        ConnectivityManager conMgr = null;
        if(getActivity()!=null)
        {
            conMgr=(ConnectivityManager) getActivity().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        if (conMgr == null)
        {
            return false;
        }
        else if ((conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState()== NetworkInfo.State.CONNECTED) ||(conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED)) {
            return true;
        }
        else
        {
            return false;
        }
    }



    /**
     * Shows one row per student from the list passed in. That list is the fragment's own
     * feedlist4, so the fragment's updates appear after notifyDataSetChanged.
     */
    public class Update_mark_Adapter extends RecyclerView.Adapter<Update_mark_Adapter.ViewHolder> {

        ArrayList<HashMap<String, String>> feedlist4;
        Update_mark_Adapter adapter = this;

        public Update_mark_Adapter(ArrayList<HashMap<String, String>> feedlist4, Activity activity) {
            this.feedlist4 = feedlist4;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            /**
             * editText to editText3 display the main mark and CE marks 1 to 3, and lineargreen is
             * the saved marker.
             */
            TextView textview1, textview2, editText, editText1, editText2, editText3, update_rollno;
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

            }
        }

        @Override
        public Update_mark_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;

                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_update_adaptercete, parent, false);

            return new Update_mark_Adapter.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(Update_mark_Adapter.ViewHolder holder, int position) {


            holder.textview1.setText(feedlist4.get(position).get("STUDENT_FNAME"));
            holder.textview2.setText(feedlist4.get(position).get("CLASS_NAME"));


            // An "N" mark leaves the view's text as inflated. Because each position has its own
            // view type, the holder is never one left over from another student.
            if(!feedlist4.get(position).get("TOTAL_MARK").equals("N")) {
                holder.editText.setText(feedlist4.get(position).get("TOTAL_MARK"));
            }

            if(!feedlist4.get(position).get("TOTAL_MARK_CE_1").equals("N")) {
                holder.editText1.setText(feedlist4.get(position).get("TOTAL_MARK_CE_1"));
            }

            if(!feedlist4.get(position).get("TOTAL_MARK_CE_2").equals("N")) {
                holder.editText2.setText(feedlist4.get(position).get("TOTAL_MARK_CE_2"));
            }
            if(!feedlist4.get(position).get("TOTAL_MARK_CE_3").equals("N")) {
                holder.editText3.setText(feedlist4.get(position).get("TOTAL_MARK_CE_3"));
            }
            // Either flag at "1" shows the green marker. The marker is made visible but never
            // hidden here, and the flags only go from "0" to "1" within one load.
            if(feedlist4.get(position).get("update").equals("1")||(feedlist4.get(position).get("update1").equals("1"))) {
                holder.lineargreen.setVisibility(View.VISIBLE);
            }
            holder.update_rollno.setText("Roll.No : " +feedlist4.get(position).get("STUDENT_ROLL_NUMBER"));
        }

        @Override
        public int getItemCount() {
            return feedlist4.size();
        }

        /**
         * Returning the position makes every row its own view type, so RecyclerView never reuses a
         * holder across positions.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }
    }

}
