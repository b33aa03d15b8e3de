/*
 * Lets a staff user choose an academic year, exam, class and subject from server-filled spinners,
 * load that selection's student marks into a list, and enter theory and internal marks one student
 * at a time. When the view is created, a page-load GET fills the year, exam and class spinners.
 * Choosing a class starts a second GET that fills the subject spinner. The search button swaps the
 * selection panel for the list panel and fetches the mark rows into feedlist4, which the inner
 * adapter displays. Tapping a row opens a full-screen keypad dialog whose save and delete requests
 * reopen the dialog on the next row after a successful response. Every request goes through one
 * fragment-owned Volley queue tagged with TAG, and onDestroy cancels them.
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
 * Fragment that holds the selection state, the loaded rows and the open mark dialog as fields, so
 * the spinner listeners, network callbacks and dialog handlers all read and write the same values.
 */
public class Mark_RegisterCE extends Fragment {
    RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * One map per student row, keyed by the server field names plus "update" and "update1". Both
     * flags start as "0" and become "1" after a successful save or delete. The adapter receives
     * this same list reference, so in-place puts show up after notifyDataSetChanged.
     */
    ArrayList<HashMap<String, String>> feedlist4;
    Update_mark_Adapter adapter;
    EditText edittext1, editText2, edittextInternal1, editTextInternal2;
    TextView edittext, edittext2;
    Spinner spinner, spinner111, spinner222, spinner333;
    /**
     * Parallel id/name arrays for exams, years, classes and subjects, built by splitting
     * "~"-joined strings. Index i of each spinner's items therefore matches index i of its id
     * array.
     */
    String[] eid, ename, aidd, aname, cid, cname, sid, sname;
    /**
     * Accumulators that collect the ids and names from a response, each item followed by "~",
     * before they are split into the arrays above.
     */
    String exam_id, exam_name, accademic_id, accademic_time, class_Id, class_name, subject_id, subject_name;
    ArrayList<HashMap<Integer, String>> mylist;
    /**
     * Gets the row position appended on every save attempt that reaches the mark checks while
     * online. The same position can be added more than once.
     */
    ArrayList<Integer> combiArray;
    TextView examtitle, subjecttitle;
    Dialog dialog;
    Button update, btn_reset, btn_serch, upload;
    LinearLayout relativity1, relativity2;
    /**
     * Filled from the four pass/out-of fields on each save click. upload_mark_postnew and the
     * offline retry dialog read whatever values were stored last.
     */
    String outofmark, passmark, outofmark_intrnl, passmark_intrnl;
    /**
     * Base search URL. It is replaced by a full query only when all four selected ids are
     * non-empty.
     */
    String send_url = Global.url + "MarkDon/SearchMarksDon?AccademicId=";
    /**
     * Built once when the fragment is constructed, so it carries the Global.Admin_id value from
     * that moment.
     */
    String GET_sendprogress_url = Global.url + "Mark/MarkEntryPageLoad?AdminId=" + Global.Admin_id;
    /**
     * Rebuilt with the chosen class id and the admin id each time a class is selected.
     */
    String GET_Subject_url = Global.url + "Mark/GetSubjectByClass?ClassId=";
    String Update_api = Global.url + "MarkDon/MarkAdd";
    String s_ename;
    /**
     * Ids of the current year, class, exam and subject selections. They start empty and are set by
     * the spinner listeners.
     */
    String s_aid = "", scid = "", s_eid = "", ssid = "";
    /**
     * Incremented on each save attempt that passes the input check, and reset to 0 whenever a post
     * response is parsed.
     */
    int newcount = 0;
    public RequestQueue mRequestQueue;
    /**
     * "insert" when the first loaded row has "N" for a pass or out-of value; otherwise "update"
     * (theory) and "update1" (internal).
     */
    String strstatus = "", strstatus1 = "";
    String TAG = "Mark_regCE";
    /**
     * Last theory and internal texts read from the mark dialog. The delete confirmation passes
     * them along with the delete request.
     */
    String details = "", detail2 = "";
    /**
     * Subject and exam names from the last spinner selections. They are copied into the list
     * panel's titles when a search starts.
     */
    String sub_name = "", exm_name = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout holds both the selection panel (rela1) and the results panel (relateupd2);
        // search toggles their visibility instead of replacing the fragment.
        View rootview = inflater.inflate(R.layout.new_actitivy_markregister_ce, container, false);
        ((Dashboard) getActivity()).setActionBarTitle("Mark Register CE");
        combiArray = new ArrayList<>();
        relativity1 = rootview.findViewById(R.id.rela1);
        relativity2 = rootview.findViewById(R.id.relateupd2);
        upload = rootview.findViewById(R.id.upload_mark);
        examtitle = rootview.findViewById(R.id.examtitle);
        subjecttitle = rootview.findViewById(R.id.subjecttitle);
        edittext1 = rootview.findViewById(R.id.editpass);
        editText2 = rootview.findViewById(R.id.outofmark);
        edittextInternal1 = rootview.findViewById(R.id.passmark_int1);
        editTextInternal2 = rootview.findViewById(R.id.outofmark_int1);
        mylist = new ArrayList<>();
        btn_serch = rootview.findViewById(R.id.mg_msheet);
        // Search starts the marks fetch for the current selection and switches to the list panel.
        btn_serch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks connectivity first. When offline, useralert_search offers a Continue
                // button that repeats these same steps once the network returns.
                if (checkinternet()) {
                    Global.screenstate = "markup_ce";
                    // All four ids must be set. If any is empty, send_url keeps its previous
                    // value: either the bare base ending in "AccademicId=" or the query from an
                    // earlier search.
                    if (!s_aid.equals("") && !scid.equals("") && !s_eid.equals("") && !ssid.equals("")) {
                        send_url = Global.url + "MarkDon/SearchMarksDon?AccademicId=" + s_aid + "&ClassId=" + scid + "&ExamId=" + s_eid + "&SubjectId=" + ssid;
                    }
                    // Hides the selection panel and shows the list panel. Nothing in this code
                    // switches them back; reset restarts Dashboard instead.
                    relativity1.setVisibility(View.GONE);
                    relativity2.setVisibility(View.VISIBLE);
                    examtitle.setText(exm_name);
                    subjecttitle.setText(sub_name);
                    // Shows the progress dialog. JSON_DATA_UPDATE removes it on both success and
                    // failure.
                    progressStart();
                    // Parsed rows are appended to feedlist4, which this path does not clear
                    // beforehand.
                    JSON_DATA_UPDATE();
                } else {
                    useralert_search();
                }
            }
        });
        btn_reset = rootview.findViewById(R.id.mg_cancel);
        btn_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves the screen by starting a new Dashboard activity rather than popping this
                // fragment.
                Intent intent = new Intent(getActivity(), Dashboard.class);
                getActivity().startActivity(intent);
            }
        });

        spinner = rootview.findViewById(R.id.exam_month);
        // Starts empty so no selection fires. JSON_SEND_PROGRESS_REPORT later installs an adapter
        // built from ename.
        ArrayAdapter<String> monthAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item);
        monthAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(monthAdapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                              @Override
                                              public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                                  // When the server-filled adapter is installed, the
                                                  // spinner selects item 0 and this callback runs. The
                                                  // first exam is therefore chosen by default and eid
                                                  // is already populated.
                                                  s_eid = eid[i];
                                                  exm_name = ename[i];
                                              }

                                              @Override
                                              public void onNothingSelected(AdapterView<?> adapterView) {
                                              }
                                          }
        );

        spinner111 = rootview.findViewById(R.id.academic);
        ArrayAdapter<String> lastAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item);
        lastAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner111.setAdapter(lastAdapter);
        spinner111.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Same default-to-first behaviour as the exam spinner. It only stores the year id;
                // nothing is fetched.
                s_aid = aidd[i];
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        spinner222 = rootview.findViewById(R.id.selectclass);
        ArrayAdapter<String> classAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item);
        classAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner222.setAdapter(classAdapter);
        spinner222.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // A class selection also refreshes the subject list. This includes the automatic
                // item-0 selection that happens when the class adapter is installed.
                scid = cid[i];
                if (checkinternet()) {
                    progressStart();
                    // For example, a class id of 7 gives
                    // ".../Mark/GetSubjectByClass?ClassId=7&AdminId=" followed by the admin id.
                    // JSON_SUBJECT_DATA reads this field, so the URL must be assigned before that
                    // call.
                    GET_Subject_url = Global.url + "Mark/GetSubjectByClass?ClassId=" + scid+"&AdminId="+Global.Admin_id;
                    JSON_SUBJECT_DATA();
                } else
                    useralert();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        spinner333 = rootview.findViewById(R.id.select_subject);
        ArrayAdapter<String> subjAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item);
        subjAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner333.setAdapter(subjAdapter);
        spinner333.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Stores both the id and the display name. sub_name becomes the subject title once
                // a search starts.
                ssid = sid[i];
                sub_name = sname[i];
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });


        // Created once per view creation. The same list object is handed to each adapter built
        // after a search.
        feedlist4 = new ArrayList<>();
        recyclerView = rootview.findViewById(R.id.rcycler_update);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Loads the year, exam and class lists. When offline, useralert offers to retry.
        if (checkinternet())
            JSON_SEND_PROGRESS_REPORT();
        else
            useralert();
        // Each tapped row position opens the mark-entry dialog for that student.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                move2next(position);
            }
        }));
        return rootview;
    }

    /**
     * Builds and shows a new full-screen dialog for the student at position and stores it in the
     * dialog field, replacing any earlier reference. Back and skip dismiss it and call this method
     * again with a neighbouring position. A successful save or delete response also calls it with
     * position + 1. The shared keypad is wired to a field only after that field is tapped.
     */
    private void move2next(final int position) {
        dialog = new Dialog(getActivity());
        // Sets the enter/exit animation style on the window attributes before the dialog is shown.
        dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        // The framework requires window features to be requested before setContentView, so this
        // call must stay above the content being set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setTitle("Enter Mark");
        dialog.setContentView(R.layout.markedit_ce);
        // Copies the dialog's current window attributes and then overrides only size and gravity,
        // so the dialog fills the screen while keeping the animation set above.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(dialog.getWindow().getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(params);

        String fals = "0";
        if (!(feedlist4.get(position).get("update").equals(fals))) {
        }
        edittext = dialog.findViewById(R.id.edit);
        edittext2 = dialog.findViewById(R.id.edit2);

        ImageView im_delete = dialog.findViewById(R.id.im_delete);
        TextView name = dialog.findViewById(R.id.nameinput);
        TextView roll_no = dialog.findViewById(R.id.rollinput);
        ImageView skipbut = dialog.findViewById(R.id.skipbut);
        ImageView backbut = dialog.findViewById(R.id.backbut);
        // Name and roll number come straight from the row map. A missing key shows as empty text
        // for the name and "null" in the roll label.
        name.setText(feedlist4.get(position).get("STUDENT_FNAME"));
        roll_no.setText("Roll.No : " + feedlist4.get(position).get("STUDENT_ROLL_NUMBER"));
        // "N" marks a student with no stored theory mark, so the field stays empty. Any other
        // value, including "ABS", "NIL" or "" after a delete, is shown for editing.
        if (!(feedlist4.get(position).get("TOTAL_MARK_THEORY").equals("N"))) {
            edittext.setText(feedlist4.get(position).get("TOTAL_MARK_THEORY"));
        }
        if (!(feedlist4.get(position).get("TOTAL_MARK_INTERNAL").equals("N"))) {
            edittext2.setText(feedlist4.get(position).get("TOTAL_MARK_INTERNAL"));
        }
        Button update_mark = (Button) dialog.findViewById(R.id.edit_mark);
        ImageView close = dialog.findViewById(R.id.close);
        ImageButton ok_but = dialog.findViewById(R.id.ok_but);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        backbut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At the first row, back only closes the dialog with a toast. Otherwise it closes
                // this dialog and opens the previous student's.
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
                // position + 1 equal to the row count means this is the last student. For example,
                // with 5 rows, skipping at position 4 closes the dialog without opening another.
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
        // Despite the label, this first log prints the selected subject id; the next one prints
        // the row's student id.
        Log.i(TAG, "STUDENT_ID " + ssid);
        Log.i(TAG, "STUDENT_ID " + feedlist4.get(position).get("STUDENT_ID"));
        Button one = (Button) dialog.findViewById(R.id.one);
        Button two = (Button) dialog.findViewById(R.id.two);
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
        ImageButton back = (ImageButton) dialog.findViewById(R.id.back);


        // Tapping the theory field re-binds every keypad button to edit this field.
        // setOnClickListener replaces the previous listener, so the keypad writes to whichever
        // mark field was tapped last, and until either is tapped the digit buttons do nothing.
        edittext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each digit key replaces an "ABS" or "NIL" entry with the digit and otherwise
                // appends it. For example, "4" then 5 gives "45", and "ABS" then 5 gives "5". No
                // length or range limit applies here; the save handler checks the value against
                // the out-of mark.
                one.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String number = edittext.getText().toString();
                        if (number.equals("ABS")) {
                            edittext.setText("1");
                        } else if (number.equals("NIL")) {
                            edittext.setText("1");
                        } else {
                            edittext.setText(number += "1");
                        }
                    }
                });

                two.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        String number = edittext.getText().toString();
                        if (number.equals("ABS")) {
                            edittext.setText("2");
                        } else if (number.equals("NIL")) {
                            edittext.setText("2");
                        } else {
                            edittext.setText(number += "2");
                        }
                    }
                });

                three.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        String number = edittext.getText().toString();
                        if (number.equals("ABS")) {
                            edittext.setText("3");
                        } else if (number.equals("NIL")) {
                            edittext.setText("3");
                        } else {
                            edittext.setText(number += "3");
                        }
                    }
                });

                four.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        String number = edittext.getText().toString();
                        if (number.equals("ABS")) {
                            edittext.setText("4");
                        } else if (number.equals("NIL")) {
                            edittext.setText("4");
                        } else {
                            edittext.setText(number += "4");
                        }
                    }
                });

                five.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        String number = edittext.getText().toString();
                        if (number.equals("ABS")) {
                            edittext.setText("5");
                        } else if (number.equals("NIL")) {
                            edittext.setText("5");
                        } else {
                            edittext.setText(number += "5");
                        }
                    }
                });

                six.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        String number = edittext.getText().toString();
                        if (number.equals("ABS")) {
                            edittext.setText("6");
                        } else if (number.equals("NIL")) {
                            edittext.setText("6");
                        } else {
                            edittext.setText(number += "6");
                        }
                    }
                });

                seven.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        String number = edittext.getText().toString();
                        if (number.equals("ABS")) {
                            edittext.setText("7");
                        } else if (number.equals("NIL")) {
                            edittext.setText("7");
                        } else {
                            edittext.setText(number += "7");
                        }
                    }
                });

                eight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        String number = edittext.getText().toString();
                        if (number.equals("ABS")) {
                            edittext.setText("8");
                        } else if (number.equals("NIL")) {
                            edittext.setText("8");
                        } else {
                            edittext.setText(number += "8");
                        }
                    }
                });

                nine.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        String number = edittext.getText().toString();
                        if (number.equals("ABS")) {
                            edittext.setText("9");
                        } else if (number.equals("NIL")) {
                            edittext.setText("9");
                        } else {
                            edittext.setText(number += "9");
                        }
                    }
                });

                zero.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        String number = edittext.getText().toString();
                        if (number.equals("ABS")) {
                            edittext.setText("0");
                        } else if (number.equals("NIL")) {
                            edittext.setText("0");
                        } else {
                            edittext.setText(number += "0");
                        }
                    }
                });

                // ABS and NIL overwrite whatever digits were typed with the literal word. The save
                // handler sends these words without a range check.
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

                // Backspace clears a whole "ABS" or "NIL" word at once and otherwise drops the
                // last digit, for example "45" becomes "4". On an empty field it does nothing.
                back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String number = edittext.getText().toString();
                        if (number.length() > 0) {
                            if (number.equals("ABS")) {
                                edittext.setText("");
                            } else if (number.equals("NIL")) {
                                edittext.setText("");
                            } else {
                                number = number.substring(0, number.length() - 1);
                                edittext.setText(number);
                            }

                        }
                    }
                });

            }
        });

        // Tapping the internal field moves the same keypad buttons over to edit edittext2, with
        // the same append, replace and backspace rules as the theory field.
        edittext2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                one.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        String nnumber = edittext2.getText().toString();
                        if (nnumber.equals("ABS")) {
                            edittext2.setText("1");
                        } else if (nnumber.equals("NIL")) {
                            edittext2.setText("1");
                        } else {
                            edittext2.setText(nnumber += "1");
                        }
                    }
                });

                two.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        String nnumber = edittext2.getText().toString();
                        if (nnumber.equals("ABS")) {
                            edittext2.setText("2");
                        } else if (nnumber.equals("NIL")) {
                            edittext2.setText("2");
                        } else {
                            edittext2.setText(nnumber += "2");
                        }
                    }
                });

                three.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        String nnumber = edittext2.getText().toString();
                        if (nnumber.equals("ABS")) {
                            edittext2.setText("3");
                        } else if (nnumber.equals("NIL")) {
                            edittext2.setText("3");
                        } else {
                            edittext2.setText(nnumber += "3");
                        }
                    }
                });

                four.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        String nnumber = edittext2.getText().toString();
                        if (nnumber.equals("ABS")) {
                            edittext2.setText("4");
                        } else if (nnumber.equals("NIL")) {
                            edittext2.setText("4");
                        } else {
                            edittext2.setText(nnumber += "4");
                        }

                    }
                });

                five.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        String nnumber = edittext2.getText().toString();
                        if (nnumber.equals("ABS")) {
                            edittext2.setText("5");
                        } else if (nnumber.equals("NIL")) {
                            edittext2.setText("5");
                        } else {
                            edittext2.setText(nnumber += "5");
                        }
                    }
                });

                six.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        String nnumber = edittext2.getText().toString();
                        if (nnumber.equals("ABS")) {
                            edittext2.setText("6");
                        } else if (nnumber.equals("NIL")) {
                            edittext2.setText("6");
                        } else {
                            edittext2.setText(nnumber += "6");
                        }
                    }
                });

                seven.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        String nnumber = edittext2.getText().toString();
                        if (nnumber.equals("ABS")) {
                            edittext2.setText("7");
                        } else if (nnumber.equals("NIL")) {
                            edittext2.setText("7");
                        } else {
                            edittext2.setText(nnumber += "7");
                        }
                    }
                });

                eight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        String nnumber = edittext2.getText().toString();
                        if (nnumber.equals("ABS")) {
                            edittext2.setText("8");
                        } else if (nnumber.equals("NIL")) {
                            edittext2.setText("8");
                        } else {
                            edittext2.setText(nnumber += "8");
                        }
                    }
                });

                nine.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        String nnumber = edittext2.getText().toString();
                        if (nnumber.equals("ABS")) {
                            edittext2.setText("9");
                        } else if (nnumber.equals("NIL")) {
                            edittext2.setText("9");
                        } else {
                            edittext2.setText(nnumber += "9");
                        }
                    }
                });

                zero.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        String nnumber = edittext2.getText().toString();
                        if (nnumber.equals("ABS")) {
                            edittext2.setText("0");
                        } else if (nnumber.equals("NIL")) {
                            edittext2.setText("0");
                        } else {
                            edittext2.setText(nnumber += "0");
                        }
                    }
                });

                abs.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });

                nil.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });

                // Backspace for the internal field, with the same whole-word clearing as for
                // theory.
                back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String nnumber = edittext2.getText().toString();
                        if (nnumber.length() > 0) {
                            if (nnumber.equals("ABS")) {
                                edittext2.setText("");
                            } else if (nnumber.equals("NIL")) {
                                edittext2.setText("");
                            } else {
                                nnumber = nnumber.substring(0, nnumber.length() - 1);
                                edittext2.setText(nnumber);
                            }
                        }
                    }
                });
            }
        });

        // Save runs its checks in this order. First, all four pass/out-of fields must be filled
        // and rows must be loaded, otherwise an alert is shown. Next, each value must pass
        // Global.isValidinputpoint1. Then pass must not exceed out-of for both theory and
        // internal. Finally the device must be online before the student's marks are read.
        update_mark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pass and out-of values are read from the list panel's fields, not from this
                // dialog, so one set of values applies to every student saved.
                passmark = edittext1.getText().toString();
                outofmark = editText2.getText().toString();
                passmark_intrnl = edittextInternal1.getText().toString();
                outofmark_intrnl = editTextInternal2.getText().toString();

                if (passmark.equals("") || outofmark.equals("") || feedlist4.size() < 1 || passmark_intrnl.equals("") || outofmark_intrnl.equals("")) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                    alertDialogBuilder.setMessage("Check Passmark and Out of mark fields !!").setCancelable(true).setPositiveButton("cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                        }
                    });
                    AlertDialog alert = alertDialogBuilder.create();
                    alert.setTitle("");
                    alert.show();
                } else {
                    if (Global.isValidinputpoint1(passmark) && Global.isValidinputpoint1(outofmark) && Global.isValidinputpoint1(passmark_intrnl) && Global.isValidinputpoint1(outofmark_intrnl)) {
                        // Compared as integers. For example, pass 35 with out-of 100 continues,
                        // while pass 120 with out-of 100 shows the "correct pass mark" toast and
                        // keeps the dialog open.
                        if (Integer.parseInt(passmark) <= Integer.parseInt(outofmark) && Integer.parseInt(passmark_intrnl) <= Integer.parseInt(outofmark_intrnl)) {
                            if (checkinternet()) {
                                details = edittext.getText().toString();
                                detail2 = edittext2.getText().toString();
                                // With both mark fields empty, the dialog simply closes and
                                // nothing is sent.
                                if (details.equals("") && detail2.equals("")) {
                                    dialog.dismiss();
                                } else {
                                    // Both mark texts must pass Global.isValidinput; otherwise the
                                    // toast asks for marks in both fields and the dialog stays
                                    // open.
                                    if (Global.isValidinput(details) && Global.isValidinput(detail2)) {
                                        newcount++;
                                        // The range check against the out-of marks runs only when
                                        // neither field holds ABS or NIL, compared
                                        // case-insensitively. If either field holds one of those
                                        // words, both values are posted unchecked.
                                        if (!(details.equalsIgnoreCase("ABS") || details.equalsIgnoreCase("NIL")) && !(detail2.equalsIgnoreCase("ABS") || detail2.equalsIgnoreCase("NIL"))) {
                                            // For example, theory 85 with out-of 80 fails and
                                            // shows the toast, while theory 72 and internal 18
                                            // against out-of values of 80 and 20 is posted.
                                            if (Integer.parseInt(details) <= Integer.parseInt(outofmark) && Integer.parseInt(detail2) <= Integer.parseInt(outofmark_intrnl)) {
                                                // Passing 0 as the last argument makes a successful
                                                // response open the next student's dialog. This
                                                // dialog is closed straight away, before the
                                                // response arrives.
                                                upload_mark_postnew(position,details,detail2,0);
                                                dialog.dismiss();
                                            } else {
                                                Toast.makeText(getActivity(), "You given above out of mark or out of mark(Internal)", Toast.LENGTH_SHORT).show();
                                            }
                                        } else {
                                            upload_mark_postnew(position,details,detail2,0);
                                            dialog.dismiss();
                                        }
                                    } else
                                        Toast.makeText(getActivity(), "Enter marks to both fields", Toast.LENGTH_SHORT).show();
                                }
                                // Runs after every outcome of the mark checks above, including the
                                // empty-field dismissal and the rejected cases.
                                combiArray.add(position);
                            } else {
                                // When offline, the retry dialog repeats the mark checks and the
                                // post for this same position once Continue is pressed online.
                                useralert_updatemark(position);
                            }
                        } else {
                            Toast.makeText(getActivity(), "Enter correct pass mark and out off mark", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });
        // The image OK button runs the same save sequence as the text button.
        ok_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                passmark = edittext1.getText().toString();
                outofmark = editText2.getText().toString();
                passmark_intrnl = edittextInternal1.getText().toString();
                outofmark_intrnl = editTextInternal2.getText().toString();

                if (passmark.equals("") || outofmark.equals("") || feedlist4.size() < 1 || passmark_intrnl.equals("") || outofmark_intrnl.equals("")) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                    alertDialogBuilder.setMessage("Check Passmark and Out of mark fields !!").setCancelable(true).setPositiveButton("cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                        }
                    });
                    AlertDialog alert = alertDialogBuilder.create();
                    alert.setTitle("");
                    alert.show();
                } else {
                    if (Global.isValidinputpoint1(passmark) && Global.isValidinputpoint1(outofmark) && Global.isValidinputpoint1(passmark_intrnl) && Global.isValidinputpoint1(outofmark_intrnl)) {
                        if (Integer.parseInt(passmark) <= Integer.parseInt(outofmark) && Integer.parseInt(passmark_intrnl) <= Integer.parseInt(outofmark_intrnl)) {
                            if (checkinternet()) {
                                details = edittext.getText().toString();
                                detail2 = edittext2.getText().toString();
                                if (details.equals("") && detail2.equals("")) {
                                    dialog.dismiss();
                                } else {
                                    if (Global.isValidinput(details) && Global.isValidinput(detail2)) {
                                        newcount++;
                                        if (!(details.equalsIgnoreCase("ABS") || details.equalsIgnoreCase("NIL")) && !(detail2.equalsIgnoreCase("ABS") || detail2.equalsIgnoreCase("NIL"))) {
                                            if (Integer.parseInt(details) <= Integer.parseInt(outofmark) && Integer.parseInt(detail2) <= Integer.parseInt(outofmark_intrnl)) {
                                                upload_mark_postnew(position,details,detail2,0);
                                                dialog.dismiss();
                                            } else {
                                                Toast.makeText(getActivity(), "You given above out of mark or out of mark(Internal)", Toast.LENGTH_SHORT).show();
                                            }
                                        } else {
                                            upload_mark_postnew(position,details,detail2,0);
                                            dialog.dismiss();
                                        }
                                    } else
                                        Toast.makeText(getActivity(), "Enter marks to both fields", Toast.LENGTH_SHORT).show();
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

        im_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.i(TAG, "STUDENT_FNAME " + feedlist4.get(position).get("STUDENT_FNAME"));
                Log.i(TAG, "details " + details);
                Log.i(TAG, "URL " + Global.url + "Mark/DeleteMarkById?AccademicId=" + s_aid + "&ClassId=" + scid + "&ExamId=" + s_eid + "&SubjectId=" + ssid +
                        "&RollNo=" + feedlist4.get(position).get("STUDENT_ROLL_NUMBER") + "&StudentId=" + feedlist4.get(position).get("STUDENT_ID") + "&AdminId=" + Global.Admin_id);

                // The delete request identifies the mark by the four selected ids plus the row's
                // roll number and student id, all passed as query parameters.
                String del_url = Global.url + "MarkDon/DeleteMarkById?AccademicId=" + s_aid + "&ClassId=" + scid + "&ExamId=" + s_eid + "&SubjectId=" + ssid +
                        "&RollNo=" + feedlist4.get(position).get("STUDENT_ROLL_NUMBER") + "&StudentId=" + feedlist4.get(position).get("STUDENT_ID") + "&AdminId=" + Global.Admin_id;
                AlertDialog.Builder alertDialogBuilder;
                AlertDialog alert;
                alertDialogBuilder = new AlertDialog.Builder(getActivity());
                // The confirmation cannot be dismissed by tapping outside it, so the user must
                // choose Yes or No.
                alertDialogBuilder.setMessage("Are sure Want to delete ?").setCancelable(false).
                        setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Mark_RegisterCE.this is needed because the click listener's own
                                // parameter named dialog hides the field that holds the mark
                                // dialog. Passing 0 makes a successful delete open the next
                                // student.
                                Fun_Delete_Get(position, del_url,details,detail2,0);
                                Mark_RegisterCE.this.dialog.dismiss();
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                alert = alertDialogBuilder.create();
                alert.setTitle("Delete ?");
                alert.show();
            }
        });
        // Shown only after all listeners are attached. Skip, back and the response handlers rely
        // on the dialog field pointing at this instance.
        dialog.show();
    }


    /*------------ MARK POST API STARTS --------------*/

    private void upload_mark_postnew(int position,String threory,String internal,int i) {
        // Posts one student's marks as a JSON body. The body holds the selected ids, the pass and
        // out-of values last read from the list panel, the given theory and internal texts, and
        // the row's roll number and student id. When i is 0, a successful response opens the next
        // student's dialog; every caller here passes 0.
        Log.i(TAG, "passmark " + passmark);
        Log.i(TAG, "outofmark " + outofmark);
        Log.i(TAG, "passmark_intrnl " + passmark_intrnl);
        Log.i(TAG, "outofmark_intrnl " + outofmark_intrnl);
        Log.i(TAG, "STUDENT_ID " + feedlist4.get(position).get("STUDENT_ID"));
        // Shows the progress dialog. The parse-failure path and the error listener both remove it,
        // and so does the normal response path.
        progressStart();
        Map<String, String> postParam = new HashMap<String, String>();
        postParam.put("ACCADEMIC_ID", s_aid);
        postParam.put("CLASS_ID", scid);
        postParam.put("EXAM_ID", s_eid);
        postParam.put("SUBJECT_ID", ssid);
        postParam.put("STUDENT_ROLL_NUMBER", feedlist4.get(position).get("STUDENT_ROLL_NUMBER"));
        postParam.put("PASS_MARK_THEORY", passmark);
        postParam.put("OUTOFF_MARK_THEORY", outofmark);
        postParam.put("TOTAL_MARK_THEORY", threory);
        postParam.put("MARKED_BY", Global.Admin_id);
        // The grade is always sent empty.
        postParam.put("MARK_GRADE", "");
        postParam.put("STUDENT_ID", feedlist4.get(position).get("STUDENT_ID"));
        postParam.put("PASS_MARK_INTERNAL", passmark_intrnl);
        postParam.put("OUTOFF_MARK_INTERNAL", outofmark_intrnl);
        postParam.put("TOTAL_MARK_INTERNAL", internal);
        // Builds the request body from the map with new JSONObject. Every value is sent as a
        // string, including the marks and ids.
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, Update_api, new JSONObject(postParam), new Response.Listener<org.json.JSONObject>() {
            @Override
            public void onResponse(org.json.JSONObject response) {
                try {
                    String result = response.getString("RESULT");
                    // These resets happen for any parsable response, whether or not the result is
                    // SUCCESS.
                    newcount = 0;
                    strstatus = "update";
                    strstatus1 = "update1";
                    progressStop();
                    // On "SUCCESS" the row map is updated in place and flagged, and the adapter is
                    // refreshed so the row shows its green marker. For example, saving position 2
                    // of 5 rows then opens position 3; saving position 4 opens nothing because 5
                    // equals the row count.
                    if (result.equals("SUCCESS")) {
                        feedlist4.get(position).put("TOTAL_MARK_THEORY", threory);
                        feedlist4.get(position).put("TOTAL_MARK_INTERNAL", internal);
                        feedlist4.get(position).put("update", "1");
                        feedlist4.get(position).put("update1", "1");
                        adapter.notifyDataSetChanged();
                        Toast.makeText(getActivity(), "Marks send successfully", Toast.LENGTH_SHORT).show();
                        if(i==0)
                        {
                            int nextpos=position+1;
                            if(feedlist4.size()==nextpos)
                            {

                            }else
                            {
                                move2next(nextpos);
                            }
                        }
                    } else {
                        // On any other result the entered marks are still written into the row for
                        // display, but the flags are left alone, so no marker is added.
                        feedlist4.get(position).put("TOTAL_MARK_THEORY", threory);
                        feedlist4.get(position).put("TOTAL_MARK_INTERNAL", internal);
                        adapter.notifyDataSetChanged();
                        Toast.makeText(getActivity(), "Mark send failed", Toast.LENGTH_SHORT).show();

                    }
                } catch (Exception e) {
                    // Reached when the response has no "RESULT" string, or when any later step in
                    // the success path throws.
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
                // The response can arrive after the fragment has detached, when getActivity()
                // returns null, so the toast is skipped in that case.
                if (getActivity() != null)
                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                // Declares the JSON body type explicitly through the request headers.
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };
        // Sent with the shared tag and the no-retry policy, so a timed-out save is not repeated
        // automatically.
        addtoRequestQueue(jsonObjReq);
    }

    /*------------ DELETE MARK API STARTS --------------*/
    private void Fun_Delete_Get(final int position, String deleteUrl, final String threory, final String internal,final int m)
    {
        // Sends the prepared delete URL as a GET. A "DELETED" result clears both marks on the row,
        // and when m is 0 it then opens the next student's dialog, just as a successful save does.
        Log.i(TAG, "delete " + deleteUrl);
        Log.i(TAG, "position " + position);
        progressStart();
        CustomRequest jsonRequest = new CustomRequest(Request.Method.GET, deleteUrl, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String resp = response.getString("RESULT");
                    strstatus = "update";
                    progressStop();
                    Log.i(TAG, "resp " + resp);

                    // After deletion the marks become "" rather than "N", so the list and the
                    // reopened dialog show empty fields. Both flags are set to "1", so the row
                    // also gets the green marker.
                    if (resp.equals("DELETED")) {
                        feedlist4.get(position).put("TOTAL_MARK_THEORY", "");
                        feedlist4.get(position).put("TOTAL_MARK_INTERNAL", "");
                        feedlist4.get(position).put("update", "1");
                        feedlist4.get(position).put("update1", "1");
                        adapter.notifyDataSetChanged();
                        Toast.makeText(getActivity(), "Mark successfully deleted", Toast.LENGTH_SHORT).show();
                        if(m==0)
                        {
                            int nextpos=position+1;
                            if(feedlist4.size()==nextpos)
                            {

                            }else
                            {
                                move2next(nextpos);
                            }
                        }

                    }
                    else {
                        // For any other result the row is left unchanged.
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
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }
        };
        addtoRequestQueue(jsonRequest);
    }




    /*-------------------------- UPDATE MARK  --------------------------*/
    private void JSON_DATA_UPDATE() {
        // Fetches the marks for the current send_url and turns each element of "Marks" into a row
        // map with both flags at "0". It then prefills the pass and out-of fields from the first
        // row and installs a new adapter over feedlist4.
        CustomRequest jsonRequest = new CustomRequest(Request.Method.GET, send_url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONArray dataArray = response.getJSONArray("Marks");
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject jsonObject = dataArray.getJSONObject(i);
                        HashMap<String, String> map1 = new HashMap<>();
                        // getString throws JSONException when any of these keys is missing. Rows
                        // parsed before that element stay in feedlist4, but no adapter is
                        // installed.
                        map1.put("STUDENT_ID", jsonObject.getString("STUDENT_ID"));
                        map1.put("STUDENT_ROLL_NUMBER", jsonObject.getString("STUDENT_ROLL_NUMBER"));
                        map1.put("STUDENT_FNAME", jsonObject.getString("STUDENT_FNAME"));
                        map1.put("CLASS_ID", jsonObject.getString("CLASS_ID"));
                        map1.put("CLASS_NAME", jsonObject.getString("CLASS_NAME"));
                        map1.put("ACCADEMIC_TIME", jsonObject.getString("ACCADEMIC_TIME"));
                        map1.put("PASS_MARK_THEORY", jsonObject.getString("PASS_MARK_THEORY"));
                        map1.put("OUTOFF_MARK_THEORY", jsonObject.getString("OUTOFF_MARK_THEORY"));
                        map1.put("PASS_MARK_INTERNAL", jsonObject.getString("PASS_MARK_INTERNAL"));
                        map1.put("OUTOFF_MARK_INTERNAL", jsonObject.getString("OUTOFF_MARK_INTERNAL"));
                        map1.put("TOTAL_MARK_THEORY", jsonObject.getString("TOTAL_MARK_THEORY"));
                        map1.put("TOTAL_MARK_INTERNAL", jsonObject.getString("TOTAL_MARK_INTERNAL"));
                        map1.put("TOTAL_GRADE", jsonObject.getString("TOTAL_GRADE"));
                        map1.put("EXAM_ID", jsonObject.getString("EXAM_ID"));
                        map1.put("update", "0");
                        map1.put("update1", "0");
                        feedlist4.add(map1);
                    }
                    // Only the first row decides the prefill. If its theory pass or out-of value
                    // is "N", strstatus becomes "insert" and the theory fields keep their current
                    // text; otherwise both fields are filled from that row.
                    if (dataArray.length() > 0) {
                        if (feedlist4.get(0).get("PASS_MARK_THEORY").equals("N") || feedlist4.get(0).get("OUTOFF_MARK_THEORY").equals("N")) {
                            strstatus = "insert";
                        } else {
                            strstatus = "update";
                            edittext1.setText(feedlist4.get(0).get("PASS_MARK_THEORY"));
                            editText2.setText(feedlist4.get(0).get("OUTOFF_MARK_THEORY"));

                        }
                    }
                    // Same rule for the internal pass and out-of fields, recorded in strstatus1.
                    if (dataArray.length() > 0) {
                        if (feedlist4.get(0).get("PASS_MARK_INTERNAL").equals("N") || feedlist4.get(0).get("OUTOFF_MARK_INTERNAL").equals("N")) {
                            strstatus1 = "insert";
                        } else {
                            strstatus1 = "update1";
                            edittextInternal1.setText(feedlist4.get(0).get("PASS_MARK_INTERNAL"));
                            editTextInternal2.setText(feedlist4.get(0).get("OUTOFF_MARK_INTERNAL"));

                        }
                    }
                    progressStop();
                    // A new adapter wraps the same feedlist4 on every search. setFirstOnly(false)
                    // replays the scale-in animation each time a row binds, for 1000 ms with a
                    // slight overshoot.
                    adapter = new Update_mark_Adapter(feedlist4, getActivity());
                    ScaleInAnimationAdapter scaleAdapter = new ScaleInAnimationAdapter(adapter);
                    scaleAdapter.setFirstOnly(false);
                    scaleAdapter.setDuration(1000);
                    scaleAdapter.setInterpolator(new OvershootInterpolator(.1f));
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
                Toast.makeText(getActivity(), "Something went wrong please try after sometime", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }
        };
        addtoRequestQueue(jsonRequest);
    }


    /*-------------------------- UPDATE ADAPTER CLASS STRAT --------------------------*/
    public class Update_mark_Adapter extends RecyclerView.Adapter<Update_mark_Adapter.ViewHolder> {
        /**
         * Adapter that binds each row map to the name, class, theory and internal views. It holds
         * the fragment's own list, so in-place edits appear after notifyDataSetChanged.
         */
        ArrayList<HashMap<String, String>> feedlist4;
        Update_mark_Adapter adapter = this;

        public class ViewHolder extends RecyclerView.ViewHolder {
            LinearLayout lineargreen;
            TextView textview1, textview2, editText, editText1;

            public ViewHolder(View itemView) {
                super(itemView);
                lineargreen=itemView.findViewById(R.id.lineargreen);
                textview1 = itemView.findViewById(R.id.update1);
                textview2 = itemView.findViewById(R.id.update2);
                editText = itemView.findViewById(R.id.update3);
                editText1 = itemView.findViewById(R.id.update4);
            }
        }

        /**
         * The activity argument is not stored; only the data list is kept.
         */
        public Update_mark_Adapter(ArrayList<HashMap<String, String>> data, Activity activity) {
            this.feedlist4 = data;
        }

        @Override
        public Update_mark_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_update_adapterce, parent, false);
            return new Update_mark_Adapter.ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, final int position) {

            viewHolder.textview1.setText(feedlist4.get(position).get("STUDENT_FNAME"));
            viewHolder.textview2.setText(feedlist4.get(position).get("CLASS_NAME"));
            // When a mark is "N" the view's text is not set, so it keeps whatever the layout
            // provides.
            if (!(feedlist4.get(position).get("TOTAL_MARK_THEORY").equals("N"))) {
                viewHolder.editText.setText(feedlist4.get(position).get("TOTAL_MARK_THEORY"));
            }
            if (!(feedlist4.get(position).get("TOTAL_MARK_INTERNAL").equals("N"))) {
                viewHolder.editText1.setText(feedlist4.get(position).get("TOTAL_MARK_INTERNAL"));
            }
            // The green marker appears once either flag is "1". No branch in this method hides it
            // again.
            if (feedlist4.get(position).get("update").equals("1")||feedlist4.get(position).get("update1").equals("1")) {
                viewHolder.lineargreen.setVisibility(View.VISIBLE);
            }

        }

        @Override
        public int getItemViewType(int position) {
            // Returning the position gives every row its own view type, so a holder is recycled
            // only for the same position. Unset text and a visible marker therefore do not carry
            // over to a different student's row.
            return position;
        }

        @Override
        public int getItemCount() {
            return feedlist4.size();
        }
    }

/*-------------------------- UPDATE CLASS ENDS  --------------------------*/


    /*-------------------------- SERVICE CALL  --------------------------*/
    private void JSON_SEND_PROGRESS_REPORT() {

        // Page-load GET that fills the year, exam and class spinners from the "Years", "Exams" and
        // "Class" arrays. The accumulators are cleared at the start of each response, so a retry
        // through useralert replaces the lists instead of adding to them.
        CustomRequest jsonRequest = new CustomRequest(Request.Method.GET, GET_sendprogress_url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                accademic_id= "";
                accademic_time= "";
                class_Id= "";
                class_name= "";
                exam_name= "";
                exam_id= "";
                try {
                    JSONArray dataArray = response.getJSONArray("Years");
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject jsonObject = dataArray.getJSONObject(i);
                        // Each id and time is followed by "~" and then split. For example, ids 3
                        // and 5 give "3~5~", and split drops the trailing empty entry to give
                        // ["3","5"]. An empty array leaves "" and splits to [""], which shows one
                        // blank item and selects an empty id.
                        accademic_id += jsonObject.getString("ACCADEMIC_ID") + "~";
                        accademic_time += jsonObject.getString("ACCADEMIC_TIME") + "~";
                    }
                    try {
                        aidd = accademic_id.split("~");
                        aname = accademic_time.split("~");
                        // The getActivity() check covers a response that arrives after detaching.
                        // Installing the new adapter selects item 0 and fires the listener, which
                        // reads aidd.
                        if (getActivity() != null)
                            spinner111.setAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, aname));
                    } catch (Exception e) {
                        Log.i(TAG, "Exception " + e);
                    }
                    // A missing "Years" array throws before this point, so the exam and class
                    // spinners stay unfilled, and the outer catch shows the error toast.
                    JSONArray dataArray2 = response.getJSONArray("Exams");
                    for (int i = 0; i < dataArray2.length(); i++) {
                        JSONObject jsonObject = dataArray2.getJSONObject(i);
                        exam_id += jsonObject.getString("EXAM_ID") + "~";
                        exam_name += jsonObject.getString("EXAM_NAME") + "~";
                    }
                    try {
                        eid = exam_id.split("~");
                        ename = exam_name.split("~");
                        if (getActivity() != null)
                            spinner.setAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, ename));
                    } catch (Exception e) {
                        Log.i(TAG, "Exception " + e);
                    }
                    JSONArray dataArray3 = response.getJSONArray("Class");
                    for (int i = 0; i < dataArray3.length(); i++) {
                        JSONObject jsonObject = dataArray3.getJSONObject(i);
                        class_Id += jsonObject.getString("CLASS_ID") + "~";
                        class_name += jsonObject.getString("CLASS_NAME") + "~";
                    }
                    try {
                        // Installing the class adapter triggers the class listener for item 0,
                        // which immediately starts the subject request for the first class.
                        cid = class_Id.split("~");
                        cname = class_name.split("~");
                        if (getActivity() != null)
                            spinner222.setAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, cname));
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
        addtoRequestQueue(jsonRequest);
    }



    /**
     * Fetches the subjects for GET_Subject_url, which the class listener rebuilds just before each
     * call, and fills the subject spinner with the same "~" join-and-split steps used for the
     * other lists.
     */
    private void JSON_SUBJECT_DATA() {
        CustomRequest jsonRequest = new CustomRequest(Request.Method.GET, GET_Subject_url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Cleared on every response, so changing the class replaces the subject list
                // instead of adding to it.
                subject_id= "";
                subject_name= "";
                // The progress dialog is removed before parsing, so it goes even if the response
                // is malformed. On a network error the error listener removes it.
                progressStop();
                try {
                    JSONArray dataArray = response.getJSONArray("Subjects");
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject jsonObject = dataArray.getJSONObject(i);
                        subject_id += jsonObject.getString("SUBJECT_ID") + "~";
                        subject_name += jsonObject.getString("SUBJECT_NAME") + "~";
                    }
                    try {
                        sid = subject_id.split("~");
                        sname = subject_name.split("~");
                        // The new adapter selects item 0, setting ssid and sub_name to the first
                        // subject. A class with no subjects yields a single blank item with ssid
                        // "", which makes the search keep its previous URL.
                        if (getActivity() != null)
                            spinner333.setAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, sname));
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
        addtoRequestQueue(jsonRequest);
    }

    /*-------------------------- Request Queue  --------------------------*/
    public <T> void addtoRequestQueue(Request<T> lRequest) {
        // The tag lets onDestroy cancel every request from this fragment. The policy uses
        // Global.timeoutms with 0 retries, so each request is attempted exactly once.
        lRequest.setTag(TAG);
        lRequest.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(lRequest);
    }

    public RequestQueue getRequestQueue() {
        // The queue is created lazily from the host activity on first use and reused by every
        // later request until onDestroy clears it.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getActivity());
        }
        return mRequestQueue;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling by tag prevents pending callbacks from touching views after the fragment is
        // gone. Setting the field to null means a later request would build a new queue.
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(TAG);
            mRequestQueue.stop();
            mRequestQueue = null;
        }
    }

    /*-------------------------- ProgressBar  --------------------------*/
    private void progressStart() {
        // Every call adds a new ProgressBarDialog under the same tag, and progressStop removes
        // only the one it finds, so each start needs its own stop. Nothing is shown while the
        // fragment manager is null, for example when the fragment is detached.
        ProgressBarDialog cn = new ProgressBarDialog();
        FragmentTransaction ft = null;
        if (getFragmentManager() != null)
            ft = getFragmentManager().beginTransaction();
        if (ft != null) {
            ft.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
            cn.show(ft, ProgressBarDialog.TAG);
        }
    }

    public void progressStop() {
        Log.i(TAG, "Coming");
        if (getFragmentManager() != null) {
            ProgressBarDialog fg;
            fg = (ProgressBarDialog) getFragmentManager().findFragmentByTag(ProgressBarDialog.TAG);
            if (fg != null) {
                // commitAllowingStateLoss allows the removal after the activity has saved its
                // state, where a plain commit would throw IllegalStateException.
                getFragmentManager().beginTransaction().remove(fg).commitAllowingStateLoss();
            }
        }
    }

    /**
     * Offline prompt for a save attempt. Continue re-reads both mark fields and repeats the mark
     * checks and the post for the same position, while the pass/out-of checks are not repeated. If
     * the device is still offline, the prompt shows itself again.
     */
    public void useralert_updatemark(final int position) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setTitle("Check your Internet");
        alertDialog.setMessage("Would you like to continue ");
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
        alertDialog.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                if (checkinternet()) {
                    details = edittext.getText().toString();
                    detail2 = edittext2.getText().toString();

                    if (details.equals("") && detail2.equals("")) {
                        Mark_RegisterCE.this.dialog.dismiss();
                    } else {
                        if (Global.isValidinput(details) && Global.isValidinput(detail2)) {
                            newcount++;
                            if (!(details.equalsIgnoreCase("ABS") || details.equalsIgnoreCase("NIL")) && !(detail2.equalsIgnoreCase("ABS") || detail2.equalsIgnoreCase("NIL"))) {
                                // Compares against the outofmark and outofmark_intrnl values
                                // stored by the save click that opened this prompt, not against
                                // the fields' current text.
                                if (Integer.parseInt(details) <= Integer.parseInt(outofmark) && Integer.parseInt(detail2) <= Integer.parseInt(outofmark_intrnl)) {
                                    upload_mark_postnew(position,details,detail2,0);
                                    Mark_RegisterCE.this.dialog.dismiss();
                                } else {
                                    Toast.makeText(getActivity(), "You given above out of mark or out of mark(Internal)", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                upload_mark_postnew(position,details,detail2,0);
                                Mark_RegisterCE.this.dialog.dismiss();
                            }
                        } else
                            Toast.makeText(getActivity(), "Enter marks to both fields", Toast.LENGTH_SHORT).show();
                    }
                    combiArray.add(position);
                } else {
                    // Still offline, so the same prompt opens again; this repeats until the user
                    // cancels or the network returns.
                    useralert_updatemark(position);
                }

            }

        });
        alertDialog.setNegativeButton("Cancel", null);
        AlertDialog alert = alertDialog.create();
        alert.show();
    }

    /**
     * Offline prompt for search. Continue repeats the search steps (URL, panel switch, titles and
     * fetch) when online, or reopens this prompt when still offline.
     */
    public void useralert_search() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        // Setting Dialog Title
        alertDialog.setTitle("Check your Internet");
        // Setting Dialog Message
        alertDialog.setMessage("Would you like to continue ");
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
        alertDialog.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (checkinternet()) {
                    Global.screenstate = "markup";
                    if (!s_aid.equals("") && !scid.equals("") && !s_eid.equals("") && !ssid.equals("")) {
                        send_url = Global.url + "MarkDon/SearchMarksDon?AccademicId=" + s_aid + "&ClassId=" + scid + "&ExamId=" + s_eid + "&SubjectId=" + ssid;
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
        alertDialog.setNegativeButton("Cancel", null);
        AlertDialog alert = alertDialog.create();
        alert.show();
    }

    /**
     * Offline prompt for the page load. Continue reruns JSON_SEND_PROGRESS_REPORT when online, or
     * reopens this prompt when still offline.
     */
    public void useralert() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        // Setting Dialog Title
        alertDialog.setTitle("Check your Internet");
        // Setting Dialog Message
        alertDialog.setMessage("Would you like to continue ");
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
        alertDialog.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (checkinternet()) {
                    JSON_SEND_PROGRESS_REPORT();
                } else {
                    useralert();
                }
            }
        });
        alertDialog.setNegativeButton("Cancel", null);
        AlertDialog alert = alertDialog.create();
        alert.show();
    }

    /*-------------------------- Network Check  --------------------------*/
    public boolean checkinternet() {
        // Returns true when either the mobile or the Wi-Fi NetworkInfo reports CONNECTED, and
        // false when no activity is attached. For example, Wi-Fi connected with no mobile info
        // returns true, while both absent or disconnected returns false.
        ConnectivityManager conMgr = null;
        if (getActivity() != null) {
            conMgr = (ConnectivityManager) getActivity().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        if (conMgr == null || ((conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) == null || conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() != NetworkInfo.State.CONNECTED) && (conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI) == null || conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() != NetworkInfo.State.CONNECTED))) {
            return false;
        } else
            return true;
    }
}
