/*
 * A fragment that searches the student list by academic year, class, gender, first name, admission
 * number, guardian name and guardian number, and shows the matches in a RecyclerView. When the
 * view is created, two GET requests fill the year and class spinners. Their selection listeners
 * store the chosen ids in s_aid and scid, which the search body and the delete URL both read. The
 * save button posts the filters, and the response is rebuilt into feedlist4 and shown through a
 * new MyAdapter. Tapping a row opens a detail dialog that can start the edit dialog or delete the
 * student, and a delete re-runs the search. Each network action first checks connectivity and,
 * when offline, shows a retry alert instead; all requests go through one fragment-owned Volley
 * queue tagged with TAG.
 */
package info.regin.yesenglishstaff.adminmodule.manage_Student;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import info.regin.yesenglishstaff.R;
import info.regin.yesenglishstaff.adminmodule.CustomRequest;
import info.regin.yesenglishstaff.adminmodule.Dashboard;
import info.regin.yesenglishstaff.adminmodule.RecyclerItemClickListener;
import info.regin.yesenglishstaff.adminmodule.create_new_dialog.Student_editInfo_Dialog;
import info.regin.yesenglishstaff.adminmodule.new_ownlibrary.ProgressBarDialog;
import info.regin.yesenglishstaff.login.Global;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The hosting activity must be a Dashboard, because onCreateView casts getActivity() to it to set
 * the action bar title.
 */
public class Stu_parent_info extends Fragment {

    /**
     * Used as both the log tag and the Volley request tag, so cancelAll(TAG) in onDestroyView
     * reaches every request this fragment queued.
     */
    String TAG = "Student_parent_Info";
    EditText admission_no, f_name, guardian_name, guardian_no;
    Spinner spinner1, spinner2, spinner3;
    /**
     * s_aid and scid hold the ids picked in the year and class spinners. They stay null until a
     * selection arrives, and are then sent as they stand in the search body and the delete URL.
     */
    String accademic_id, accademic_time, class_Id, class_name, class_description, class_status, scid, s_aid;
    /**
     * Parallel arrays split from the "~"-joined strings. Index i of aidd or cid is the id for the
     * label at spinner position i in aname or cname.
     */
    String[] aidd, aname, cid, cname;
    /**
     * Rows of the current search, one map of string fields per StudentsList entry. It is replaced
     * with an empty list before each search, and the response appends to it.
     */
    ArrayList<HashMap<String, String>> feedlist4;
    RecyclerView recyclerview;
    /**
     * Detail dialog of the most recently tapped row. It is a field so the delete confirmation and
     * the retry alerts can dismiss it from their own listeners.
     */
    Dialog dialog;
    Button cancel, save;
    /**
     * Built once, when the fragment object is constructed, from the value Global.url has at that
     * moment.
     */
    String Get_AccademicDetails_url = Global.url + "Accademic/AccademicYearGet?AccademicId=0";
    /**
     * Global.Admin_id is read only once, at construction, so a later change to it does not reach
     * this URL.
     */
    String GET_URL_CLASSDETAILS = Global.url + "Allclass/ClassDetailsGetAll?AdminId=" + Global.Admin_id;
    /**
     * Only a prefix. DELETE_METHOD overwrites it with the full URL, including the student id and
     * the academic year id.
     */
    String GET_URL_DELETE = Global.url + "StudentList/StudentDropById?StudentId=";
    String fname, dob;
    String url_value = Global.url + "StudentList/StudentGet";
    /**
     * Spinner labels. The listener on spinner3 turns each position into the gender code that is
     * sent to the server.
     */
    String[] gender = {"Gender", "Male", "Female", "other"};
    /**
     * type_str stays "" until the gender spinner reports a selection. The other three fields are
     * filled only from the form when a search starts.
     */
    String type_str = "", adm_number = "", g_name = "", g_number = "";
    /**
     * Index of the row tapped last, set in onItemClick.
     */
    int fpostion;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.stu_parent_info, container, false);
        ((Dashboard) getActivity()).setActionBarTitle("Student Parent Info");
        // Set to "dashboard" every time the view is created, and changed to "student_parent_info"
        // once a search is started.
        Global.screenstate = "dashboard";
        admission_no = view.findViewById(R.id.stuparent_admission_no);
        f_name = view.findViewById(R.id.stuparent_name);
        guardian_name = view.findViewById(R.id.stuparent_guardianname);
        guardian_no = view.findViewById(R.id.stuparent_guardiannum);
        spinner1 = view.findViewById(R.id.stuparent_year);
        spinner2 = view.findViewById(R.id.stuparent_class);
        spinner3 = view.findViewById(R.id.stuparent_gender);
        // This local FloatingActionButton hides the Button field of the same name. The scroll
        // listener and the click listener below capture this local.
        FloatingActionButton save = view.findViewById(R.id.studparnt_save);
        // Starts empty. GET_JSON_DATA_YEAR replaces it with a filled adapter, so no year can be
        // picked before the response arrives.
        ArrayAdapter ar = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item);
        ar.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner1.setAdapter(ar);
        spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // position indexes aidd, which was split in the same order as the aname labels
                // given to the adapter. Choosing the second year therefore stores aidd[1].
                s_aid = aidd[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        ArrayAdapter ar1 = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item);
        ar1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Starts empty for the same reason as spinner1. GET_JSON_DATA_CLASSDETAILS installs the
        // class labels.
        spinner2.setAdapter(ar1);
        spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // cid and cname come from the same ClassList loop, so a position picks the id of
                // the class name shown there.
                scid = cid[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        ArrayAdapter ar2 = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, gender);
        ar2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner3.setAdapter(ar2);
        spinner3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position to code: 0 (the "Gender" placeholder) gives "-1", Male gives "0",
                // Female gives "1" and "other" gives "2". For example, choosing Female sends
                // STUDENT_GENDER "1". The list and the dialog read these codes back, showing "0"
                // as Male, "1" as Female and any other value as Other.
                if (position == 0) {
                    type_str = String.valueOf(-1);
                } else if (position == 1) {
                    type_str = String.valueOf(0);
                } else if (position == 2) {
                    type_str = String.valueOf(1);
                } else if (position == 3) {
                    type_str = String.valueOf(2);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        recyclerview = view.findViewById(R.id.rview_studparent);
        recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // && binds tighter than ||, so this reads dy > 0 || (dy < 0 && save.isShown()).
                // Any downward scroll hides the button, and an upward scroll hides it only while
                // it is shown.
                if (dy > 0 || dy < 0 && save.isShown())
                    save.hide();
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int scrollState) {

                // Brings the search button back once scrolling stops, undoing the hide in
                // onScrolled.
                if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                    save.show();
                }
                super.onScrollStateChanged(recyclerView, scrollState);
            }
        });
        recyclerview.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                // The tap position indexes the list held by the shown adapter, so the indices
                // match the rows on screen even while a new search is filling feedlist4.
                final ArrayList<HashMap<String, String>> feedlist4 = ((MyAdapter) recyclerview.getAdapter()).feedlist4;
                // Recorded on the fragment, but the dialog below reads its values straight from
                // the adapter's list at this position.
                fpostion = position;
                // A new Dialog is built on each tap and replaces the field, so the edit, delete
                // and retry paths always dismiss the dialog of this row.
                dialog = new Dialog(getActivity());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // Back and outside taps do not close it. Only the close, edit or confirmed delete
                // actions dismiss it.
                dialog.setCancelable(false);
                dialog.setContentView(R.layout.stud_dialog);
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                // Starts from the window's current attributes and then changes only the size and
                // gravity, so the dialog fills the width and centers vertically.
                lp.copyFrom(dialog.getWindow().getAttributes());
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                lp.gravity = Gravity.CENTER;
                dialog.getWindow().setAttributes(lp);
                TextView text1 = dialog.findViewById(R.id.input1);
                TextView text2 = dialog.findViewById(R.id.input2);
                TextView text3 = dialog.findViewById(R.id.input3);
                TextView text4 = dialog.findViewById(R.id.input4);
                TextView text5 = dialog.findViewById(R.id.input5);
                TextView text6 = dialog.findViewById(R.id.input6);
                TextView text7 = dialog.findViewById(R.id.input7);
                TextView text8 = dialog.findViewById(R.id.input8);
                TextView text9 = dialog.findViewById(R.id.input9);
                TextView text10 = dialog.findViewById(R.id.input10);
                // JSONObject.getString gives the text "null" for a JSON null, and replace clears
                // it. Note that replace removes every occurrence of that substring, not only a
                // whole value of "null".
                text1.setText(feedlist4.get(position).get("ADMISSION_NUMBER").replace("null", ""));
                text2.setText(feedlist4.get(position).get("STUDENT_ROLL_NUMBER").replace("null", ""));
                text3.setText(feedlist4.get(position).get("STUDENT_FNAME").replace("null", ""));
                text4.setText(feedlist4.get(position).get("CLASS_NAME").replace("null", ""));
                Log.i(TAG, "text5_gender " + feedlist4.get(position).get("STUDENT_GENDER"));
                // Only "0" and "1" have their own labels. "-1", "2" or any other code shows as
                // Other.
                if (feedlist4.get(position).get("STUDENT_GENDER").equals("0")) {
                    text5.setText("Male");
                } else if (feedlist4.get(position).get("STUDENT_GENDER").equals("1")) {
                    text5.setText("Female");
                } else {
                    text5.setText("Other");
                }
                text6.setText(feedlist4.get(position).get("STUDENT_FATHER_NAME").replace("null", ""));
                text7.setText(feedlist4.get(position).get("STUDENT_MOTHER_NAME").replace("null", ""));
                text8.setText(feedlist4.get(position).get("STUDENT_BLOODGROUP").replace("null", ""));
                text9.setText(feedlist4.get(position).get("STUDENT_GUARDIAN_NUMBER").replace("null", ""));
                // Keeps the text before the first "T" of the stored timestamp and passes that date
                // part to Global.parseDateToddMMyyyy for display.
                String date = Global.parseDateToddMMyyyy(feedlist4.get(position).get("STUDENT_DOB").split("T")[0]);
                text10.setText(date);
                // Stored globally so the delete paths, here and in useralert_delete, can read the
                // student id after this listener has returned.
                Global.student_id = feedlist4.get(position).get("STUDENT_ID");
                ImageView imageView_close = dialog.findViewById(R.id.image_close);
                ImageView imageView_edit = dialog.findViewById(R.id.image_edit);
                ImageView imageView_delete = dialog.findViewById(R.id.image_delete);

                imageView_edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Edit is offered only when online. Otherwise useralert_update lets the
                        // user retry, and its Continue button repeats these same steps.
                        if (checkinternet()) {
                            dialog.dismiss();
                            Student_editInfo_Dialog dialog1 = new Student_editInfo_Dialog();
                            FragmentManager fm = getFragmentManager();
                            // getFragmentManager() returns null once the fragment is detached. In
                            // that case the edit dialog is skipped, although the detail dialog was
                            // already dismissed.
                            if (fm != null) {
                                FragmentTransaction ft = getFragmentManager().beginTransaction();
                                ft.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
                                dialog1.show(ft, Student_editInfo_Dialog.TAG);
                            }

                        } else {
                            useralert_update();
                        }
                    }
                });
                imageView_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                        // A confirmation step comes first. Only "Yes" with a working connection
                        // closes the detail dialog and sends the delete.
                        alert.setMessage("Are you sure want to Delete?").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (checkinternet()) {
                                    // The qualified name is needed because this listener's
                                    // parameter, also named dialog, hides the field holding the
                                    // detail dialog.
                                    Stu_parent_info.this.dialog.dismiss();
                                    //for delete
                                    DELETE_METHOD(Global.student_id);
                                } else {
                                    // When offline, the detail dialog stays open and the retry
                                    // alert can send the delete later using the same
                                    // Global.student_id.
                                    useralert_delete();
                                }
                            }
                        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // This cancels only the confirmation alert. The detail dialog of
                                // the row stays on screen.
                                dialog.cancel();
                            }
                        });
                        AlertDialog alert11 = alert.create();
                        alert11.setTitle("Delete");
                        alert11.show();
                    }
                });
                imageView_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        }));
        // Runs a search with whatever the form and spinners hold at the moment of the tap.
        // useralert_save repeats the same steps on retry.
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkinternet()) {
                    Global.screenstate = "student_parent_info";

                    // Cleared and then reassigned from the form. JSON_GET_VALUES uses these fields
                    // only in its log lines.
                    adm_number = "";
                    fname = "";
                    g_name = "";
                    g_number = "";

                    adm_number = admission_no.getText().toString();
                    fname = f_name.getText().toString();
                    g_name = guardian_name.getText().toString();
                    g_number = guardian_no.getText().toString();
                    // A fresh list, so results from the previous search do not pile up. The old
                    // adapter keeps its own list until the new response installs a new adapter.
                    feedlist4 = new ArrayList<>();
                    // Every response and error path of JSON_GET_VALUES calls progressStop, so this
                    // spinner always has a matching removal.
                    progressStart();
                    // The argument order is name, admission number, guardian number, guardian
                    // name, which matches the parameters ffname, adm_number, guardian_no, g_name.
                    JSON_GET_VALUES(f_name.getText().toString(), admission_no.getText().toString(), guardian_no.getText().toString(), guardian_name.getText().toString());
                } else {
                    useralert_save();
                }
            }
        });
        // The year and class loads are independent and run in parallel. Each one fills only its
        // own spinner.
        if (checkinternet()) {
            GET_JSON_DATA_YEAR();
            GET_JSON_DATA_CLASSDETAILS();
        } else {
            useralert();
        }
        return view;
    }

    /**
     * Sends the delete as a GET whose query carries the student id and the academic year currently
     * selected in spinner1. A RESULT of "0" re-runs the search with the current form text, "1"
     * shows a failure toast, and any other value shows nothing.
     */
    private void DELETE_METHOD(String studentId) {
        progressStart();
        // For example, with studentId "57" and s_aid "3", the URL ends in
        // StudentDropById?StudentId=57&AccademicId=3.
        GET_URL_DELETE = Global.url + "StudentList/StudentDropById?StudentId=" + studentId + "&AccademicId=" + s_aid;
        Log.i(TAG, "DELETE " + GET_URL_DELETE);
        CustomRequest jsonObjectRequest = new CustomRequest(Request.Method.GET, GET_URL_DELETE, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The progress dialog is removed before RESULT is parsed. This means the refresh
                // search started below runs without a spinner, since it calls JSON_GET_VALUES
                // directly without progressStart.
                progressStop();
                try {
                    String val = response.getString("RESULT");
                    if (val.equals("0")) {
                        Toast.makeText(getActivity(), "Student Deleted successfully", Toast.LENGTH_SHORT).show();
                        // Cleared before the refresh, so the deleted student's row and the old
                        // rows are not appended again.
                        feedlist4 = new ArrayList<>();
                        JSON_GET_VALUES(f_name.getText().toString(), admission_no.getText().toString(), guardian_no.getText().toString(), guardian_name.getText().toString());
                    } else if (val.equals("1")) {
                        Toast.makeText(getActivity(), "Student Deletion Failed", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    progressStop();
                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressStop();
                Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // No parameters are supplied. Everything the server needs is already in the query
                // string.
                Map<String, String> params = new HashMap<>();
                return params;
            }

        };
        addtoRequestQueue(jsonObjectRequest);
    }

    /**
     * Posts the filters as a JSON object and turns each StudentsList entry into a map of strings
     * appended to feedlist4. It then shows them through a new MyAdapter. The caller must reset
     * feedlist4 first, or the new rows are added after the old ones.
     */
    private void JSON_GET_VALUES(String ffname, String adm_number, String guardian_no, String g_name) {
        url_value = Global.url + "StudentList/StudentGet";
        // this.adm_number is the field that the save path filled. The parameter of the same name
        // is logged further down as ADMISSION_NUMBER1.
        Log.i(TAG, "ADMISSION_NUMBER " + this.adm_number);
        Log.i(TAG, "CLASS_ID " + scid);
        Log.i(TAG, "ACCADEMIC_ID " + s_aid);
        Log.i(TAG, "STUDENT_GENDER " + type_str);
        Log.i(TAG, "STUDENT_FNAME " + ffname);
        Log.i(TAG, "STUDENT_GUARDIAN_NAME " + this.g_name);
        Log.i(TAG, "STUDENT_GUARDIAN_NUMBER " + this.g_number);
        Log.i(TAG, "ADMISSION_NUMBER1 " + adm_number);
        Log.i(TAG, "CLASS_ID1 " + scid);
        Log.i(TAG, "ACCADEMIC_ID1 " + s_aid);
        Log.i(TAG, "STUDENT_GENDER1 " + type_str);
        Log.i(TAG, "STUDENT_FNAME1 " + ffname);
        Log.i(TAG, "STUDENT_GUARDIAN_NAME1 " + g_name);
        Log.i(TAG, "STUDENT_GUARDIAN_NUMBER1 " + guardian_no);
        // The guardian-name argument goes under the STUDENT_FATHER_NAME key, while the guardian
        // number goes under STUDENT_GUARDIAN_NUMBER. The class, year and gender values come from
        // the spinner fields, not from the arguments.
        Map<String, String> body = new HashMap<>();
        body.put("STUDENT_FNAME", ffname);
        body.put("ADMISSION_NUMBER", adm_number);
        body.put("STUDENT_FATHER_NAME", g_name);
        body.put("CLASS_ID", scid);
        body.put("ACCADEMIC_ID", s_aid);
        body.put("STUDENT_GENDER", type_str);
        body.put("STUDENT_GUARDIAN_NUMBER", guardian_no);
        JsonObjectRequest rest = new JsonObjectRequest(Request.Method.POST, url_value, new JSONObject(body), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // A missing StudentsList key throws JSONException. The catch below then stops
                    // the progress dialog and logs the error, and the adapter on screen is left
                    // unchanged.
                    JSONArray array = response.getJSONArray("StudentsList");
                    for (int i = 0; i < array.length(); i++) {
                        // getString throws when any listed key is absent, so a single incomplete
                        // entry ends the loop. Rows added before that point stay in feedlist4, but
                        // no new adapter is set.
                        JSONObject object = array.getJSONObject(i);
                        HashMap<String, String> act = new HashMap<>();
                        act.put("STUDENT_ID", object.getString("STUDENT_ID"));
                        act.put("ADMISSION_NUMBER", object.getString("ADMISSION_NUMBER"));
                        act.put("ADMISSION_DATE", object.getString("ADMISSION_DATE"));
                        act.put("STUDENT_FNAME", object.getString("STUDENT_FNAME"));
                        act.put("STUDENT_MNAME", object.getString("STUDENT_MNAME"));
                        act.put("STUDENT_LNAME", object.getString("STUDENT_LNAME"));
                        act.put("STUDENT_GENDER", object.getString("STUDENT_GENDER"));
                        act.put("STUDENT_DOB", object.getString("STUDENT_DOB"));
                        act.put("STUDENT_BLOODGROUP", object.getString("STUDENT_BLOODGROUP"));
                        act.put("STUDENT_BIRTHPLACE", object.getString("STUDENT_BIRTHPLACE"));
                        act.put("STUDENT_NATIONALITY", object.getString("STUDENT_NATIONALITY"));
                        act.put("STUDENT_MOTHERTONGUE", object.getString("STUDENT_MOTHERTONGUE"));
                        act.put("STUDENT_RELIGION", object.getString("STUDENT_RELIGION"));
                        act.put("STUDENT_CASTE", object.getString("STUDENT_CASTE"));
                        act.put("STUDENT_CAST_TYPE", object.getString("STUDENT_CAST_TYPE"));
                        act.put("STUDENT_FATHER_NAME", object.getString("STUDENT_FATHER_NAME"));
                        act.put("STUDENT_MOTHER_NAME", object.getString("STUDENT_MOTHER_NAME"));
                        act.put("STUDENT_FATHER_QUALIFICATION", object.getString("STUDENT_FATHER_QUALIFICATION"));
                        act.put("STUDENT_MOTHER_QUALIFICATION", object.getString("STUDENT_MOTHER_QUALIFICATION"));
                        act.put("STUDENT_PHONE_NUMBER", object.getString("STUDENT_PHONE_NUMBER"));
                        act.put("STUDENT_GUARDIAN_NAME", object.getString("STUDENT_GUARDIAN_NAME"));
                        act.put("STUDENT_GUARDIAN_NUMBER", object.getString("STUDENT_GUARDIAN_NUMBER"));
                        act.put("STUDENT_PADDRESS", object.getString("STUDENT_PADDRESS"));
                        act.put("CLASS_ID", object.getString("CLASS_ID"));
                        act.put("STUD_ACCADEMIC_ID", object.getString("STUD_ACCADEMIC_ID"));
                        act.put("CLASS_SECTION", object.getString("CLASS_SECTION"));
                        act.put("CLASS_DESCRIPTION", object.getString("CLASS_DESCRIPTION"));
                        act.put("STUDENT_EMAIL_ID", object.getString("STUDENT_EMAIL_ID"));
                        act.put("STUDENT_IMAGE", object.getString("STUDENT_IMAGE"));
                        act.put("STUDENT_LAST_STUDIED", object.getString("STUDENT_LAST_STUDIED"));
                        act.put("STUDENT_ROLL_NUMBER", object.getString("STUDENT_ROLL_NUMBER"));
                        act.put("SESSION_ID", object.getString("SESSION_ID"));
                        act.put("STUDENT_STATUS", object.getString("STUDENT_STATUS"));
                        act.put("STUDENT_CADDRESS", object.getString("STUDENT_CADDRESS"));
                        act.put("STUDENT_FATHER_OCCUPATION", object.getString("STUDENT_FATHER_OCCUPATION"));
                        act.put("STUDENT_MOTHER_OCCUPATION", object.getString("STUDENT_MOTHER_OCCUPATION"));
                        act.put("CLASS_NAME", object.getString("CLASS_NAME"));
                        feedlist4.add(act);
                    }
                    progressStop();
                    // The adapter keeps this same list object, so the row tap listener reads
                    // exactly the rows that were bound here.
                    MyAdapter adapter = new MyAdapter(feedlist4, getActivity());
                    recyclerview.setAdapter(adapter);
                } catch (Exception e) {
                    progressStop();
                    Log.i(TAG, "e- " + e);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                progressStop();
                Log.i(TAG, "error- " + error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                // Declares the posted body as UTF-8 JSON.
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };
        addtoRequestQueue(rest);
    }

    /**
     * Binds one row of the search result to five text views of std_parentadapter: name, parent
     * name, class, contact and gender.
     */
    private class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {
        /**
         * The list handed over when the adapter is made. It is not copied, and the row tap
         * listener in onCreateView reads it directly.
         */
        ArrayList<HashMap<String, String>> feedlist4;

        public MyAdapter(ArrayList<HashMap<String, String>> act, Activity ct) {
            feedlist4 = act;

        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView text1, text2, text3, text4, text5;

            public ViewHolder(View itemView) {
                super(itemView);
                text1 = itemView.findViewById(R.id.input1);
                text2 = itemView.findViewById(R.id.input2);
                text3 = itemView.findViewById(R.id.input3);
                text4 = itemView.findViewById(R.id.input4);
                text5 = itemView.findViewById(R.id.input5);
            }
        }

        @Override
        public MyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.std_parentadapter, parent, false);
            return new MyAdapter.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MyAdapter.ViewHolder holder, final int position) {
            // The name and class have the text "null" removed. The guardian name and number are
            // shown as received, behind their labels.
            holder.text1.setText(feedlist4.get(position).get("STUDENT_FNAME").replace("null", ""));
            holder.text3.setText(feedlist4.get(position).get("CLASS_NAME").replace("null", ""));
            holder.text2.setText("Parent name : " + feedlist4.get(position).get("STUDENT_GUARDIAN_NAME"));
            holder.text4.setText("Contact : " + feedlist4.get(position).get("STUDENT_GUARDIAN_NUMBER"));
            // Uses the same gender codes as the detail dialog: "0" is Male, "1" is Female, and
            // anything else is Other.
            if (feedlist4.get(position).get("STUDENT_GENDER").equals("0")) {
                holder.text5.setText("Gender : Male");
            } else if (feedlist4.get(position).get("STUDENT_GENDER").equals("1")) {
                holder.text5.setText("Gender : Female");
            } else {
                holder.text5.setText("Gender : Other");
            }
        }

        @Override
        public int getItemCount() {
            // The row count tracks the size of the list this adapter holds, not the fragment's
            // current feedlist4.
            return feedlist4.size();
        }
    }

    /**
     * Loads academic years from Get_AccademicDetails_url into spinner1.
     */
    private void GET_JSON_DATA_YEAR() {
        CustomRequest jsonObjectRequest = new CustomRequest(Request.Method.GET, Get_AccademicDetails_url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Cleared first, so a reload from the useralert retry does not append a second
                // copy of the years.
                accademic_id = "";
                accademic_time = "";
                try {
                    JSONArray array = response.getJSONArray("AccademicDetails");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        // Ids and labels are joined with "~" and split afterward. For ids 4 and 5,
                        // accademic_id becomes "4~5~", and split gives ["4","5"] because trailing
                        // empty strings are dropped. An empty array leaves "", which splits into
                        // one empty entry.
                        accademic_id = accademic_id + object.getString("ACCADEMIC_ID") + "~";
                        accademic_time = accademic_time + object.getString("ACCADEMIC_TIME") + "~";
                    }
                    aidd = accademic_id.split("~");
                    aname = accademic_time.split("~");
                    // The response can arrive after the fragment has left its activity, and
                    // building an adapter needs a Context.
                    if (getActivity() != null) {
                        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, aname);
                        // The listener attached in onCreateView stays on spinner1, so a selection
                        // in this new adapter sets s_aid from aidd.
                        spinner1.setAdapter(adapter);
                    }
                } catch (JSONException e) {
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                    }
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
                Map<String, String> params = new HashMap<>();
                return params;
            }

        };
        addtoRequestQueue(jsonObjectRequest);
    }

    /**
     * Loads the admin's classes from ClassList into spinner2. It uses the same "~" join and split
     * as the year load, filling cid and cname.
     */
    private void GET_JSON_DATA_CLASSDETAILS() {
        CustomRequest jsonObjectRequest = new CustomRequest(Request.Method.GET, GET_URL_CLASSDETAILS, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Resets the name and id strings before the loop, so a retry starts the class list
                // from scratch.
                class_name = "";
                class_Id = "";
                try {
                    JSONArray array = response.getJSONArray("ClassList");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        class_Id = class_Id + object.getString("CLASS_ID") + "~";
                        class_name = class_name + object.getString("CLASS_NAME") + "~";
                        class_description = class_description + object.getString("CLASS_DESCRIPTION") + "~";
                        class_status = class_status + object.getString("CLASS_STATUS") + "~";
                    }
                    // cid[i] and cname[i] come from the same ClassList entry, which keeps the
                    // spinner position and the id aligned.
                    cid = class_Id.split("~");
                    cname = class_name.split("~");
                    if (getActivity() != null) {
                        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, cname);
                        spinner2.setAdapter(adapter);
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
        addtoRequestQueue(jsonObjectRequest);
    }

    /**
     * Created lazily by getRequestQueue, and shared by every request this fragment sends.
     */
    public RequestQueue mRequestQueue;

    /**
     * Each request is tagged for cancellation. The retry policy uses Global.timeoutms as the
     * timeout with 0 retries, so a request gets exactly one attempt.
     */
    public <T> void addtoRequestQueue(Request<T> req) {
        req.setTag(TAG);
        req.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms, 0, 1.0f));
        getRequestQueue().add(req);
    }

    @Override
    public void onDestroyView() {
        // Cancelling by tag means no callback from this fragment's requests touches views or a
        // null activity after the view is destroyed.
        super.onDestroyView();
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(TAG);
        }
    }

    /**
     * Creates the queue on first use from getActivity(), so the first request must be queued while
     * the fragment is attached.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getActivity());
        }
        return mRequestQueue;
    }

    /**
     * Shows a new ProgressBarDialog under ProgressBarDialog.TAG with slide animations. Nothing is
     * shown when the fragment has no fragment manager.
     */
    private void progressStart() {
        ProgressBarDialog dialog = new ProgressBarDialog();
        FragmentTransaction ft = null;
        FragmentManager fm = getFragmentManager();
        if (fm != null) {
            ft = getFragmentManager().beginTransaction();
        }
        if (ft != null) {
            ft.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
            dialog.show(ft, ProgressBarDialog.TAG);
        }
    }

    /**
     * Looks the progress dialog up by its tag and removes it. commitAllowingStateLoss lets this
     * run even when a response arrives after the activity has saved its state.
     */
    public void progressStop() {
        Log.i(TAG, "Coming");
        FragmentManager fm = getFragmentManager();
        // A detached fragment has no manager, so there is nothing to remove.
        if (fm == null) {
            return;
        }
        ProgressBarDialog dialog = (ProgressBarDialog) fm.findFragmentByTag(ProgressBarDialog.TAG);
        if (dialog != null) {
            fm.beginTransaction().remove(dialog).commitAllowingStateLoss();
        }
    }

    /**
     * The offline alert for the edit action. Continue checks the connection again and either opens
     * the edit dialog or shows this alert again, and Cancel only closes it.
     */
    public void useralert_update() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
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
                    // Closes the detail dialog that is still open from the row tap before the edit
                    // dialog is shown.
                    Stu_parent_info.this.dialog.dismiss();
                    Student_editInfo_Dialog dialog1 = new Student_editInfo_Dialog();
                    FragmentManager fm = getFragmentManager();
                    if (fm != null) {
                        FragmentTransaction ft = getFragmentManager().beginTransaction();
                        ft.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
                        dialog1.show(ft, Student_editInfo_Dialog.TAG);
                    }
                } else {
                    // While still offline, the alert simply reappears, so the user can keep
                    // retrying until the connection is back or they cancel.
                    useralert_update();
                }
            }
        });

        builder.setNegativeButton("Cancel", null);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * The offline alert for deleting. Continue repeats the delete for Global.student_id once a
     * connection is present, or shows this alert again.
     */
    public void useralert_delete() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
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
                    // This is the same detail dialog the confirmation left open when the device
                    // was offline.
                    Stu_parent_info.this.dialog.dismiss();
                    //for delete
                    DELETE_METHOD(Global.student_id);
                } else {
                    useralert_delete();
                }
            }
        });

        builder.setNegativeButton("Cancel", null);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * The offline alert for the search. Continue repeats the save button's steps, including
     * resetting feedlist4 and starting the progress dialog.
     */
    public void useralert_save() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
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
                    Global.screenstate = "student_parent_info";

                    adm_number = "";
                    fname = "";
                    g_name = "";
                    g_number = "";

                    adm_number = admission_no.getText().toString();
                    fname = f_name.getText().toString();
                    g_name = guardian_name.getText().toString();
                    g_number = guardian_no.getText().toString();
                    // A new list is needed here too; without it a retried search would append to
                    // the previous results.
                    feedlist4 = new ArrayList<>();
                    progressStart();
                    JSON_GET_VALUES(f_name.getText().toString(), admission_no.getText().toString(), guardian_no.getText().toString(), guardian_name.getText().toString());
                } else {
                    useralert_save();
                }
            }
        });

        builder.setNegativeButton("Cancel", null);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * The offline alert shown when the view is created. Continue reloads both spinner lists once
     * online.
     */
    public void useralert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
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
                    // Both lists are requested again, since neither spinner could be filled while
                    // the device was offline.
                    GET_JSON_DATA_YEAR();
                    GET_JSON_DATA_CLASSDETAILS();
                } else {
                    useralert();
                }
            }
        });
        builder.setNegativeButton("Cancel", null);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Returns false when detached from an activity. Otherwise it is true if the mobile or the
     * Wi-Fi network reports CONNECTED.
     */
    public boolean checkinternet() {
        ConnectivityManager cm = null;
        if (getActivity() != null) {
            cm = (ConnectivityManager) getActivity().getApplicationContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        // Only the mobile and Wi-Fi network types are checked, so a connection over any other
        // transport counts as offline here.
        return cm != null && (isConnected(cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE))
                || isConnected(cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI)));
    }

    /**
     * A null NetworkInfo counts as not connected, which is what happens for a network type the
     * device lacks.
     */
    private boolean isConnected(NetworkInfo info) {
        return info != null && info.getState() == NetworkInfo.State.CONNECTED;
    }
}
