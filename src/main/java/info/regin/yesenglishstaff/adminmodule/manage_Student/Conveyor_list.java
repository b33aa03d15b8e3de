/*
 * Lists conveyors (vehicle number, driver, mobile, student and class) for the class picked in a
 * spinner, and lets one row be viewed, edited or deleted in a dialog. Data arrives as JSON through
 * a Volley queue: the class list fills spinner1, and each selection there builds the list URL and
 * calls JSON_CONVEYOR_LIST, which fills feedlist4 and installs a new Conveyor_Adapter. Tapping a
 * row opens a dialog that starts three loads: classes into spinner2, students for the chosen class
 * into spinner3, and edit details into the EditTexts. Update_method and DELETE_METHOD send the
 * change and reload the list on success. Request methods read URL and id fields that callers must
 * set first, and all requests carry TAG so onDestroyView can cancel them.
 */
package info.regin.yesenglishstaff.adminmodule.manage_Student;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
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
import info.regin.yesenglishstaff.adminmodule.RecyclerItemClickListener;
import info.regin.yesenglishstaff.adminmodule.new_ownlibrary.ProgressBarDialog;
import info.regin.yesenglishstaff.login.Global;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that must be hosted by Dashboard, because onCreateView casts its activity to that type
 * to set the action bar title.
 */
public class Conveyor_list extends Fragment {
    /**
     * Filled by GET_CONVEYOR_EDIT_JSON from the ConveyorDetails response; Update_method sends
     * CONVEYORSID, CLASS_ID and STUDENT_ID as they stand, so they stay null until that response
     * has arrived at least once.
     */
    String STUDENT_ID,CLASS_ID,CONVEYORSID,CONVEYORS_NAME,CONVEYORS_MOBILE,CONVEYORS_VEHICLE_NO,CONVEYORS_ADDRESS;
    /**
     * Used both as the log tag and as the Volley request tag; onDestroyView cancels every queued
     * request carrying this tag.
     */
    String TAG = "conveyor_list";

    /**
     * spinner1 selects the class for the main list; spinner2 and spinner3 belong to the row dialog
     * and are looked up again each time a row is tapped.
     */
    Spinner spinner1,spinner2,spinner3;
    EditText editText;
    /**
     * "~"-joined accumulators built by GET_JSON_CLASSDATA; the fields ending in 1 are the same for
     * GET_JSON_DATA_CLASS1, so the dialog's class load does not overwrite the main spinner's
     * arrays.
     */
    String class_name,class_Id,class_description,class_status;
    String class_name1,class_Id1,class_description1,class_status1;

    /**
     * Parallel arrays split from the accumulators: cid[i] is the id of the class shown as
     * cname[i], so a spinner position indexes the id array directly, and likewise for cid1/cname1
     * and studid/studname.
     */
    String[] cid,cid1,studid;
    String[] cname,cname1,studname;
    /**
     * Built once when the fragment object is created, so it uses Global.url and Global.Admin_id as
     * they are at that moment.
     */
    String GET_URL_CLASSDETAILS = Global.url+"Allclass/ClassDetailsGetAll?AdminId="+Global.Admin_id;
    public RequestQueue mRequestQueue;
    RecyclerView recyclerview;
    /**
     * Rows of the main list, one map per conveyor keyed by the JSON field names; it is replaced by
     * a new empty list before each load, and JSON_CONVEYOR_LIST appends to whichever list the
     * field holds when the response arrives.
     */
    ArrayList<HashMap<String, String>> feedlist4;
    /**
     * Id of the class selected in spinner1, taken from cid at the selected position.
     */
    String scid;
    /**
     * Starting value only; the spinner1 listener rebuilds this URL before every list request.
     */
    String Get_conveyor_url = Global.url+"ConveyorList?ClassId=1&ConveyorName=";
    String GET_URL_DELETE = Global.url+"ManageConveyor/ConveyorDelete?ConveyorId=";
    Dialog dialog;
    EditText con_name,con_mobile,con_vehicle,con_address;
    String Get_Student_url = Global.url+"StudentListForConveyor?AccademicId=";
    /**
     * Rebuilt with the tapped row's conveyor id just before GET_CONVEYOR_EDIT_JSON runs.
     */
    String GET_Conveyor_edit_url = Global.url+"ConveyorEdit/ConveyorForEdit?ConveyorId=";
    int fpostion;
    /**
     * Class id chosen in the dialog's spinner2; it becomes the ClassId of the student list URL.
     */
    String scid1 ="";
    /**
     * CLASS_ID of the tapped row; GET_JSON_DATA_CLASS1 compares it with cid1 to preselect
     * spinner2.
     */
    String class_id1 ="";
    /**
     * stud_id and stude_name are reset to empty at the start of each student list response before
     * ids and names are appended; s_studeid holds the id picked in spinner3.
     */
    String stude_name,stud_id,s_studename,s_studeid = "";
    /**
     * STUDENT_ID of the tapped row; JSON_GET_STUDENT_LIST compares it with studid to preselect
     * spinner3.
     */
    String student_id = "";
    String class_id = "";
    String clsname = "";

    /**
     * Inflates the layout, wires spinner1 and the RecyclerView, then loads the class list if a
     * network is up or shows a retry prompt; the list itself loads only once spinner1 reports a
     * selection.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.manage_conveyor_list, container, false);
        ((Dashboard)getActivity()).setActionBarTitle("Conveyor List");
        // Global.screenstate is set to "dashboard" here and to "conveyor_list" when a row dialog
        // opens.
        Global.screenstate = "dashboard";
        spinner1 = (Spinner)rootView.findViewById(R.id.con_class);

        editText = (EditText)rootView.findViewById(R.id.con_drivername);

        // Empty placeholder adapter; GET_JSON_CLASSDATA later replaces it with one built from
        // cname.
        ArrayAdapter<CharSequence> stringspinnarsd = new ArrayAdapter<CharSequence>(getActivity(), android.R.layout.simple_spinner_item);
        stringspinnarsd.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner1.setAdapter(stringspinnarsd);
        // Fires when the user picks a class, and also when the spinner selects its first item
        // after GET_JSON_CLASSDATA installs a non-empty adapter, which is what starts the first
        // list load.
        spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Works because spinner1's adapter was built from cname, whose order matches cid
                // entry for entry.
                scid = cid[i];


                // An empty driver-name filter, or an empty class id, sends ConveyorName=0;
                // otherwise the typed text is URL-encoded, so "Ravi K" goes out as Ravi%20K.
                if(editText.getText().toString().equals("") || scid.equals("")){
                    // The progress dialog shown here is removed by JSON_CONVEYOR_LIST on success,
                    // parse failure or network error.
                    progressStart();
                    Get_conveyor_url = Global.url+"StudentList/ConveyorList?ClassId="+scid+"&ConveyorName=0&Dummy=0";
                    Log.i("TAG","url "+Get_conveyor_url);
                    // A fresh list is needed so the new rows are not appended to the previous
                    // load's rows; the old adapter keeps showing its own list until the response
                    // installs a new one.
                    feedlist4 = new ArrayList<>();
                    JSON_CONVEYOR_LIST();
                }
                else
                {
                    progressStart();
                    // The driver-name text is read only when a class is selected, so typing a name
                    // has no effect until spinner1 fires again.
                    Get_conveyor_url = Global.url+"StudentList/ConveyorList?ClassId="+scid+"&ConveyorName="+Uri.encode(editText.getText().toString())+"&Dummy=0";
                    Log.i("TAG","url "+Get_conveyor_url);
                    feedlist4 = new ArrayList<>();
                    JSON_CONVEYOR_LIST();
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Starting empty list; no adapter is set here, so the RecyclerView stays empty until the
        // first list response.
        feedlist4 = new ArrayList<>();

        recyclerview = (RecyclerView) rootView.findViewById(R.id.recyclerview_conveyor);
        recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));

        // RecyclerItemClickListener reports the tapped adapter position, which indexes the
        // adapter's list read just below.
        recyclerview.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // The row values below are read at this position from the list held by the shown
                // adapter, so the indices match the rows on screen even while a new load is
                // filling feedlist4.
                final ArrayList<HashMap<String, String>> feedlist4 = ((Conveyor_Adapter) recyclerview.getAdapter()).feedlist4;
                fpostion=position;
                Global.screenstate = "conveyor_list";
                dialog = new Dialog(getActivity());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // Not cancelable, so the dialog closes only through its close icon, the Update
                // button or the delete path.
                dialog.setCancelable(false);
                dialog.setContentView(R.layout.con_dialog);
                final WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();

                // Copies the window's current attributes first so only width, height and gravity
                // change; the dialog then spans the screen width at its natural height.
                wmlp.copyFrom(dialog.getWindow().getAttributes());
                wmlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                wmlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                wmlp.gravity = Gravity.CENTER;
                dialog.getWindow().setAttributes(wmlp);

                Log.i(TAG, "STUDENT_ID "+feedlist4.get(position).get("STUDENT_ID"));
                Log.i(TAG, "class_id "+feedlist4.get(position).get("CLASS_ID"));
                Log.i(TAG, "CLASS_NAME "+feedlist4.get(position).get("CLASS_NAME"));

                // These values are saved before the class and student loads start below, because
                // those responses use them to preselect spinner entries.
                student_id = feedlist4.get(position).get("STUDENT_ID");
                class_id1 = feedlist4.get(position).get("CLASS_ID");
                clsname = feedlist4.get(position).get("CLASS_NAME");

                final LinearLayout edit1 = (LinearLayout)dialog.findViewById(R.id.edit1);
                final LinearLayout edit2 = (LinearLayout) dialog.findViewById(R.id.edit2);

                TextView view1 = (TextView)dialog.findViewById(R.id.input1);
                TextView view2 = (TextView)dialog.findViewById(R.id.input2);
                TextView view3 = (TextView)dialog.findViewById(R.id.input3);
                TextView view4 = (TextView)dialog.findViewById(R.id.input4);
                TextView view5 = (TextView)dialog.findViewById(R.id.input5);

                // JSONObject.getString returns the text "null" for a JSON null, and replace strips
                // it; replace removes those four letters wherever they appear in the value, not
                // only when they are the whole value.
                view1.setText(feedlist4.get(position).get("CONVEYORS_NAME").replace("null",""));
                view2.setText(feedlist4.get(position).get("CONVEYORS_MOBILE").replace("null",""));
                view3.setText(feedlist4.get(position).get("CONVEYORS_VEHICLE_NO").replace("null",""));
                view4.setText(feedlist4.get(position).get("STUDENT_FNAME").replace("null",""));
                view5.setText(feedlist4.get(position).get("CLASS_NAME").replace("null",""));
                // Global.conveyr_id carries the tapped row's id to the delete confirmation and to
                // useralert_delete, which read it later.
                Global.conveyr_id = feedlist4.get(position).get("CONVEYORS_ID");

                spinner2 = (Spinner)dialog.findViewById(R.id.con_edit_class);

                ArrayAdapter<CharSequence> stringspinnarsd = new ArrayAdapter<CharSequence>(getActivity(), android.R.layout.simple_spinner_item);
                stringspinnarsd.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner2.setAdapter(stringspinnarsd);
                // Each selection in spinner2, including the preselection made by
                // GET_JSON_DATA_CLASS1, rebuilds Get_Student_url and reloads spinner3's students
                // for that class.
                spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        scid1 = cid1[i];

                        // The academic id is fixed at 5 in this URL; only the class id varies with
                        // spinner2.
                        Get_Student_url = Global.url+"StudentEdit/StudentListForConveyor?AccademicId=5&ClassId="+scid1;
                        JSON_GET_STUDENT_LIST();
                        Log.i(TAG, "Get_Student_url "+Get_Student_url);
                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });

                spinner3 = (Spinner)dialog.findViewById(R.id.con_edit_studid);
                ArrayAdapter<CharSequence> stringspinnarsd1 = new ArrayAdapter<CharSequence>(getActivity(), android.R.layout.simple_spinner_item);
                stringspinnarsd1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner3.setAdapter(stringspinnarsd1);
                spinner3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        // Works because spinner3's adapter was built from studname in the same
                        // order as studid.
                        s_studeid = studid[i];
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });

                // These fields are filled by GET_CONVEYOR_EDIT_JSON and read by Update_method when
                // Update is pressed.
                con_name = (EditText) dialog.findViewById(R.id.con_edit_name);
                con_mobile = (EditText) dialog.findViewById(R.id.con_edit_mobile);
                con_vehicle = (EditText) dialog.findViewById(R.id.con_edit_vehicleno);
                con_address = (EditText) dialog.findViewById(R.id.con_edit_conaddress);

                ImageView image_edit = (ImageView)dialog.findViewById(R.id.image_edit);
                final ImageView view8 = (ImageView)dialog.findViewById(R.id.image_delete);

                // Swaps the read-only panel edit1 for the editable panel edit2 and disables the
                // edit icon until Update is pressed.
                image_edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        image_edit.setEnabled(false);
                        edit1.setVisibility(View.GONE);
                        edit2.setVisibility(View.VISIBLE);
                    }
                });

                Button btn_upadte = (Button)dialog.findViewById(R.id.con_edit_update);

                // Update restores the read-only panel, then sends the edit only when a network is
                // up; offline it shows useralert_save and leaves this dialog open.
                btn_upadte.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        image_edit.setEnabled(true);
                        edit1.setVisibility(View.VISIBLE);
                        edit2.setVisibility(View.GONE);

                            boolean Isinternet = checkinternet();
                            if (Isinternet) {
                                // The row dialog is dismissed before sending so the progress
                                // dialog started by Update_method is shown over the list.
                                dialog.dismiss();
                                Update_method();
                            } else {
                                useralert_save();
                            }
                    }
                });

                // Shows a Yes/No confirmation, then dismisses the row dialog right away, so
                // choosing No returns to the list rather than to the dialog.
                view8.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage("Are you sure want to Delete?")
                                .setCancelable(false)
                                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    // dialog inside this handler is the row dialog field, not the
                                    // confirmation, which arrives as dialogInterface.
                                    public void onClick(final DialogInterface dialogInterface, final int id) {

                                            // Offline, useralert_delete offers a retry that reads
                                            // Global.conveyr_id when Continue is pressed.
                                            boolean Isinternet = checkinternet();
                                            if (Isinternet) {
                                                dialog.dismiss();
                                                DELETE_METHOD(Global.conveyr_id);
                                            } else {
                                                useralert_delete();
                                            }
                                    }
                                })
                                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(final DialogInterface dialog, final int id) {
                                        // dialog here is the confirmation's DialogInterface
                                        // parameter, which hides the field of the same name.
                                        dialog.cancel();
                                    }
                                });
                        final AlertDialog alert = builder.create();
                        alert.setTitle("Delete");
                        alert.show();
                        dialog.dismiss();
                    }
                });

                ImageView image_close = (ImageView)dialog.findViewById(R.id.image_close);

                image_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                // The class load, and through spinner2's selection the student load, run alongside
                // the edit details load; their responses may arrive in any order, and each fills
                // different views.
                GET_JSON_DATA_CLASS1();

                // Uses the same row id that was stored in Global.conveyr_id above.
                GET_Conveyor_edit_url = Global.url+"ConveyorEdit/ConveyorForEdit?ConveyorId="+ feedlist4.get(position).get("CONVEYORS_ID");

                GET_CONVEYOR_EDIT_JSON();

                // Shown at once; the spinners and edit fields fill in as their responses arrive.
                dialog.show();
            }
        }));

        // Offline at creation, useralert offers a retry of the class load; without that load
        // spinner1 never selects anything and the list never loads.
        boolean Isinternet = checkinternet();
        if (Isinternet) {

            GET_JSON_CLASSDATA();

        } else {
            useralert();
        }
        return  rootView;
    }
    /**
     * GETs Get_conveyor_url, turns each ConveyorList element into a map appended to feedlist4,
     * then stops the progress dialog and installs a new adapter over that list. Callers must set
     * the URL, reset feedlist4 and start progress before calling.
     */
    private void JSON_CONVEYOR_LIST() {

        addtoRequestQueue(new CustomRequest(Request.Method.GET, Get_conveyor_url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {

                    // A missing ConveyorList key, or a missing field in any element, throws
                    // JSONException; rows added before the failing element stay in feedlist4, but
                    // no new adapter is set and a toast is shown.
                    JSONArray array = response.getJSONArray("ConveyorList");

                        for (int i = 0; i < array.length(); i++) {
                            JSONObject curntArray = array.getJSONObject(i);

                            HashMap<String, String> map = new HashMap<>();

                            map.put("CONVEYORS_ID",curntArray.getString("CONVEYORS_ID"));
                            map.put("CONVEYORS_NAME",curntArray.getString("CONVEYORS_NAME"));
                            map.put("CONVEYORS_MOBILE",curntArray.getString("CONVEYORS_MOBILE"));
                            map.put("CONVEYORS_VEHICLE_NO",curntArray.getString("CONVEYORS_VEHICLE_NO"));
                            map.put("STUDENT_ID",curntArray.getString("STUDENT_ID"));
                            map.put("CONVEYORS_DATE",curntArray.getString("CONVEYORS_DATE"));
                            map.put("CLASS_ID",curntArray.getString("CLASS_ID"));
                            map.put("CLASS_NAME",curntArray.getString("CLASS_NAME"));
                            map.put("STUDENT_FNAME",curntArray.getString("STUDENT_FNAME"));
                            map.put("STUDENT_LNAME",curntArray.getString("STUDENT_LNAME"));

                            // Appends to the field as it is when the response arrives, so a load
                            // started in between receives these rows in its own list.
                            feedlist4.add(map);
                        }
                    progressStop();
                    // A new adapter is created on every load; it keeps a reference to this list,
                    // which the row click handler later reads.
                    Conveyor_Adapter adapter = new Conveyor_Adapter(feedlist4, getActivity());
                    recyclerview.setAdapter(adapter);
                } catch (JSONException e) {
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
            // No parameters are added here; every input for this request travels in the URL.
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }
        });
    }
    /**
     * GETs the ClassList, joins ids and names with "~", splits them into cid and cname, and
     * installs spinner1's adapter, which in turn triggers the first list load. Example: ids 3 and
     * 7 give "3~7~", and split returns ["3","7"] because trailing empty strings are dropped.
     */
    private void GET_JSON_CLASSDATA() {

        addtoRequestQueue(new CustomRequest(Request.Method.GET, GET_URL_CLASSDETAILS, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                // Only the id and name strings are reset, since they are the ones split and used;
                // resetting them keeps a retry from appending to an earlier result.
                class_name="";
                class_Id="";
                try {

                    JSONArray array = response.getJSONArray("ClassList");

                    for (int i = 0; i < array.length(); i++) {

                        JSONObject curntArray = array.getJSONObject(i);
                        // Ids and names must not contain "~", or split would produce extra entries
                        // and shift cid against cname.
                        class_Id = class_Id+curntArray.getString("CLASS_ID")+"~";
                        class_name= class_name+curntArray.getString("CLASS_NAME")+"~";
                        class_description = class_description+curntArray.getString("CLASS_DESCRIPTION")+"~";
                        class_status = class_status+curntArray.getString("CLASS_STATUS")+"~";

                    }
                    // An empty ClassList leaves both strings empty, and "".split("~") returns one
                    // empty string, so the spinner shows a single blank entry whose id is "".
                    cid = class_Id.split("~");
                    cname = class_name.split("~");

                    spinner1.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, cname));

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
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }
        });
    }
    /**
     * Sends the delete for the given conveyor id as a GET. RESULT "0" shows a success toast and
     * reloads the list, "1" shows a failure toast, and any other value only closes the progress
     * dialog.
     */
    private void DELETE_METHOD(String con_delid) {
        progressStart();
        // The id is appended as given, without URL encoding.
        GET_URL_DELETE = Global.url+"ManageConveyor/ConveyorDelete?ConveyorId="+ con_delid;
        Log.i(TAG, "DELETE "+GET_URL_DELETE);
        addtoRequestQueue(new CustomRequest(Request.Method.GET, GET_URL_DELETE, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progressStop();
                try {

                    String msg = response.getString("RESULT");

                    if(msg.equals("0")){

                        Toast.makeText(getActivity(), "Student Deleted successfully", Toast.LENGTH_SHORT).show();
                        // Progress is started again because it was stopped at the top of this
                        // response; JSON_CONVEYOR_LIST stops it when the reload finishes.
                        progressStart();

                        // Reset so the reloaded rows do not append to the deleted row's list.
                        feedlist4 = new ArrayList<>();
                        JSON_CONVEYOR_LIST();
                    }
                    else
                    if(msg.equals("1")){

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
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }
        });
    }

    /**
     * Tags the request with TAG, sets a timeout of Global.timeoutms with zero retries, and adds it
     * to the lazily created queue; every request in this class goes through here.
     */
    public <T> void addtoRequestQueue(Request<T> req) {

        req.setTag(TAG);
        // With a retry count of 0, a single timeout goes straight to the request's error listener.
        req.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(req);
    }

    /**
     * Cancelling by TAG means Volley will not deliver responses for pending requests after the
     * view is gone, so their listeners do not touch destroyed views.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(TAG);
        }
    }

    /**
     * Creates the queue on first use from getActivity(), so the first request must be made while
     * the fragment is attached.
     */
    public RequestQueue getRequestQueue() {

        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getActivity());
        }
        return mRequestQueue;
    }
    /**
     * Binds one map from its list to each row of the con_adapter layout; it holds the list passed
     * in by reference, and the row click handler reads that same list through the feedlist4 field.
     */
    private class Conveyor_Adapter extends RecyclerView.Adapter<Conveyor_Adapter.ViewHolder> {
        ArrayList<HashMap<String, String>> feedlist4;

        public Conveyor_Adapter(ArrayList<HashMap<String, String>> arraydata, Activity activity) {
            this.feedlist4 = arraydata;
        }

        @Override
        public Conveyor_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.con_adapter, parent, false);
            return new Conveyor_Adapter.ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(Conveyor_Adapter.ViewHolder holder, int position) {

            // Labels are added for vehicle number and driver; as in the dialog, every "null"
            // substring is removed from the values.
            holder.text1.setText("Vehicle No : "+feedlist4.get(position).get("CONVEYORS_VEHICLE_NO").replace("null",""));
            holder.text2.setText("Driver : "+feedlist4.get(position).get("CONVEYORS_NAME").replace("null",""));
            holder.text3.setText(feedlist4.get(position).get("CONVEYORS_MOBILE").replace("null",""));
            holder.text4.setText(feedlist4.get(position).get("STUDENT_FNAME").replace("null",""));
            holder.text5.setText(feedlist4.get(position).get("CLASS_NAME").replace("null",""));


        }

        @Override
        public int getItemCount() {
            // The row count follows the size of the list the adapter was given.
            return feedlist4.size();
        }

        /**
         * Caches the row's five TextViews so binding does not look them up again for each row.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView text1, text2, text3,text4, text5;

            public ViewHolder(View itemView) {
                super(itemView);
                text1 = (TextView) itemView.findViewById(R.id.input1);
                text2 = (TextView) itemView.findViewById(R.id.input2);
                text3 = (TextView) itemView.findViewById(R.id.input3);
                text4 = (TextView) itemView.findViewById(R.id.input4);
                text5 = (TextView) itemView.findViewById(R.id.input5);
            }
        }
    }
    /**
     * Runs the same class request as GET_JSON_CLASSDATA but fills the fields ending in 1 and
     * spinner2, then preselects the tapped row's class.
     */
    private void GET_JSON_DATA_CLASS1() {

        addtoRequestQueue(new CustomRequest(Request.Method.GET, GET_URL_CLASSDETAILS, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                // Only the id and name strings are reset, since they are the ones split and used.
                class_name1="";
                class_Id1="";
                try {

                    JSONArray array = response.getJSONArray("ClassList");

                    for (int i = 0; i < array.length(); i++) {

                        JSONObject curntArray = array.getJSONObject(i);
                        class_Id1 = class_Id1+curntArray.getString("CLASS_ID")+"~";
                        class_name1= class_name1+curntArray.getString("CLASS_NAME")+"~";
                        class_description1 = class_description1+curntArray.getString("CLASS_DESCRIPTION")+"~";
                        class_status1 = class_status1+curntArray.getString("CLASS_STATUS")+"~";



                    }
                    cid1 = class_Id1.split("~");
                    cname1 = class_name1.split("~");

                    // Installing this adapter makes spinner2 select its first item, which starts a
                    // student load even before the loop below changes the selection.
                    spinner2.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, cname1));

                    // Selects the index whose id matches the tapped row's class; for example,
                    // class_id1 "7" with cid1 ["3","7"] selects 1. With no match spinner2 stays on
                    // the first class, whose students are then loaded.
                    for (int i1 = 0; i1<cid1.length; i1++){
                        if(class_id1.equals(cid1[i1])){
                            spinner2.setSelection(i1);
                            Log.i(TAG, "cid1 "+i1);
                        }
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
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }
        });
    }
    /**
     * GETs Get_Student_url, splits the StudentsList ids and first names into studid and studname,
     * installs spinner3's adapter and preselects the tapped row's student.
     */
    private void JSON_GET_STUDENT_LIST() {

        addtoRequestQueue(new CustomRequest(Request.Method.GET, Get_Student_url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                // Reset on every response so a reload for another class does not append to the
                // previous class's students.
                stud_id = "";
                stude_name = "";

                try {

                    JSONArray array = response.getJSONArray("StudentsList");

                    for (int i = 0; i < array.length(); i++) {

                        JSONObject curntArray = array.getJSONObject(i);
                        stud_id = stud_id+curntArray.getString("STUDENT_ID")+"~";
                        stude_name = stude_name+curntArray.getString("STUDENT_FNAME")+"~";
                    }
                    // An empty StudentsList yields one blank entry with id "", as in the class
                    // loads.
                    studid = stud_id.split("~");
                    studname = stude_name.split("~");

                    spinner3.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, studname));

                    // With no matching id, spinner3 stays on its first entry, and s_studeid holds
                    // that entry's id.
                    for (int i1 = 0; i1<studid.length; i1++){
                        if(student_id.equals(studid[i1])){
                            spinner3.setSelection(i1);
                            Log.i(TAG, "studid "+i1);
                        }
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
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }
        });
    }
    /**
     * GETs the conveyor's edit details, stores each field of the ConveyorDetails elements in the
     * upper-case fields, and copies the name, mobile, vehicle number and address into the dialog's
     * EditTexts.
     */
    private void GET_CONVEYOR_EDIT_JSON() {

        addtoRequestQueue(new CustomRequest(Request.Method.GET, GET_Conveyor_edit_url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {

                    JSONArray array = response.getJSONArray("ConveyorDetails");

                    // Each element overwrites the same fields, so with several elements the last
                    // one wins.
                    for (int i = 0; i < array.length(); i++) {

                        JSONObject curntArray = array.getJSONObject(i);

                        CONVEYORSID = curntArray.getString("CONVEYORS_ID");
                        CLASS_ID = curntArray.getString("CLASS_ID");
                        STUDENT_ID= curntArray.getString("STUDENT_ID");
                        CONVEYORS_NAME= curntArray.getString("CONVEYORS_NAME");
                        CONVEYORS_MOBILE= curntArray.getString("CONVEYORS_MOBILE");
                        CONVEYORS_VEHICLE_NO= curntArray.getString("CONVEYORS_VEHICLE_NO");
                        CONVEYORS_ADDRESS= curntArray.getString("CONVEYORS_ADDRESS");
                    }
                    // As in the list, every "null" substring is stripped before a value is shown
                    // for editing.
                    con_name.setText(CONVEYORS_NAME.replace("null",""));
                    con_mobile.setText(CONVEYORS_MOBILE.replace("null",""));
                    con_vehicle.setText(CONVEYORS_VEHICLE_NO.replace("null",""));
                    con_address.setText(CONVEYORS_ADDRESS.replace("null",""));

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
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }
        });
    }
    /**
     * POSTs a JSON body to ConveyorUpdate with the ids from the edit details response and the
     * current EditText text. RESULT "1" reloads the list, "0" reports failure, "-1" reports a
     * duplicate, and any other value only closes the progress dialog.
     */
    private void Update_method() {

        progressStart();

        String url=Global.url+"ConveyorEdit/ConveyorUpdate";

        Log.i(TAG, "CONVEYORSID "+CONVEYORSID);
        Log.i(TAG, "CLASS_ID "+CLASS_ID);
        Log.i(TAG, "STUDENT_ID "+STUDENT_ID);

        Log.i(TAG, "CLASS_ID1212  "+scid1);
        Log.i(TAG, "STUDENT_ID1212  "+s_studeid);

        Log.i(TAG, "STUDENT_BIRTHPLACE "+con_name.getText().toString());
        Log.i(TAG, "STUDENT_NATIONALITY "+con_mobile.getText().toString());
        Log.i(TAG, "STUDENT_MOTHERTONGUE "+con_vehicle.getText().toString());
        Log.i(TAG, "STUDENT_RELIGION "+con_address.getText().toString());

        Map<String, String> params = new HashMap<String, String>();

        // These ids come from the fields set by GET_CONVEYOR_EDIT_JSON, not from the dialog's
        // spinners.
        params.put("CONVEYORS_ID", CONVEYORSID);
        params.put("CLASS_ID", CLASS_ID);
        params.put("STUDENT_ID", STUDENT_ID);

        params.put("CONVEYORS_NAME", con_name.getText().toString());
        params.put("CONVEYORS_MOBILE", con_mobile.getText().toString());
        params.put("CONVEYORS_VEHICLE_NO", con_vehicle.getText().toString());
        params.put("CONVEYORS_ADDRESS", con_address.getText().toString());

        // The body is built from the map at the moment of the call, so later edits to the fields
        // are not sent.
        JSONObject jsonObject = new JSONObject(params);
        addtoRequestQueue(new JsonObjectRequest(Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                progressStop();
                try {

                    String msg = response.getString("RESULT");

                    if (msg.equals("1")) {

                        Toast.makeText(getActivity(), "Updated Successfully", Toast.LENGTH_SHORT).show();
                        // Progress is restarted for the reload because it was stopped at the top
                        // of this response.
                        progressStart();
                        feedlist4 = new ArrayList<>();
                        JSON_CONVEYOR_LIST();
                    } else if (msg.equals("0")) {

                        Toast.makeText(getActivity(), "Updation Failed", Toast.LENGTH_SHORT).show();
                    }
                    else if (msg.equals("-1")) {

                        Toast.makeText(getActivity(), "Details Already Exist", Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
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
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        });
    }
    /**
     * Shows a new ProgressBarDialog with slide animations and does nothing when there is no
     * fragment manager. Each call adds a dialog, while progressStop removes only the one it finds
     * by tag, so calls must be paired: two starts and one stop leave one dialog up.
     */
    private void progressStart() {

        ProgressBarDialog progressBarDialog = new ProgressBarDialog();
        FragmentTransaction fragmentTransaction = null;
        if (getFragmentManager() != null) {
            fragmentTransaction = getFragmentManager().beginTransaction();
        }
        if (fragmentTransaction != null) {
            fragmentTransaction.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
            progressBarDialog.show(fragmentTransaction, ProgressBarDialog.TAG);
        }
    }
    /**
     * Removes the ProgressBarDialog found by its tag; commitAllowingStateLoss lets this run after
     * the activity has saved its state, for example when a response arrives in the background,
     * without throwing.
     */
    public void progressStop() {

        Log.i(TAG, "Coming");
        // Returns early when the fragment is detached, since there is no fragment manager to
        // remove the dialog from.
        if (getFragmentManager() == null) {
            return;
        }
        ProgressBarDialog prev = (ProgressBarDialog) getFragmentManager().findFragmentByTag(ProgressBarDialog.TAG);
        if (prev != null) {
            getFragmentManager().beginTransaction().remove(prev).commitAllowingStateLoss();
        }
    }

    /**
     * Offline prompt for the update path. Continue checks the network again and either sends the
     * update or shows this prompt again; Cancel just closes it. The row dialog stays as it was.
     */
    public void useralert_save(){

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
            public void onClick(DialogInterface dialog, int whichButton) {

                boolean Isinternet = checkinternet();
                if (Isinternet) {
                    dialog.dismiss();
                    Update_method();
                } else {
                    useralert_save();
                }
            }
        });

        builder.setNegativeButton("Cancel",null);
        builder.create().show();
    }
    /**
     * Offline prompt for the delete path; Continue rechecks the network and deletes the id held in
     * Global.conveyr_id, or shows this prompt again.
     */
    public void useralert_delete(){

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
            public void onClick(DialogInterface dialog, int whichButton) {

                boolean Isinternet = checkinternet();
                if (Isinternet) {
                    dialog.dismiss();
                    DELETE_METHOD(Global.conveyr_id);
                } else {
                    useralert_delete();
                }
            }
        });

        builder.setNegativeButton("Cancel",null);
        builder.create().show();
    }
    /**
     * Offline prompt for the initial class load; Continue rechecks the network and reruns
     * GET_JSON_CLASSDATA, or shows this prompt again.
     */
    public void useralert(){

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
            public void onClick(DialogInterface dialog, int whichButton) {

                boolean Isinternet = checkinternet();
                if (Isinternet) {
                    GET_JSON_CLASSDATA();
                } else {
                    useralert();
                }
            }
        });

        builder.setNegativeButton("Cancel",null);
        builder.create().show();
    }
    /**
     * Returns false when the fragment is detached. Otherwise it is true only when the mobile or
     * Wi-Fi network reports CONNECTED.
     */
    public boolean checkinternet (){

        // The ConnectivityManager is taken from the application context, which is reached only
        // while the fragment still has an activity.
        ConnectivityManager connectivity = null;
        if (getActivity() != null) {
            connectivity = (ConnectivityManager) getActivity().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        if (connectivity != null) {

            // Only TYPE_MOBILE and TYPE_WIFI are checked, so a connection over any other transport
            // counts as offline.
            if (
                    (connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED) ||
                            (connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED)) {
                return true;
            }
        }
        return false;
    }


}
