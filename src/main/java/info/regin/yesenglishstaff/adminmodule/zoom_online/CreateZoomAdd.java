/*
 * A full-screen dialog form for scheduling a Zoom meeting against an academic year and a class.
 * When its view is created it sends a GET request for years and classes. It fills two spinners
 * from the reply and keeps parallel id arrays, so a spinner's selection callback can copy the
 * matching id into s_aid or scid. The status spinner writes "1" or "0" into type_str. The floating
 * button checks the four text fields and calls Save_Method, which posts the form as JSON behind a
 * progress dialog; on RESULT "1" it removes itself and shows ZoomMeetingScheduledList. Every
 * request carries TAG, and onDestroyView cancels them all.
 */
package info.regin.yesenglishstaff.adminmodule.zoom_online;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import info.regin.yesenglishstaff.R;
import info.regin.yesenglishstaff.adminmodule.CustomRequest;
import info.regin.yesenglishstaff.adminmodule.new_ownlibrary.ProgressBarDialog;
import info.regin.yesenglishstaff.login.Global;
import info.regin.yesenglishstaff.zoom_online.ZoomMeetingScheduledList;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateZoomAdd extends DialogFragment {

    EditText input_meeting_id,input_meeting_password,input_meeting_link,input_meeting_name;
    TextView join_date;
    Spinner selectclass,academic,status;



    /**
     * Parallel arrays: aidd[i] and aname[i] come from the same loop over "Years", as do cid[i] and
     * cname[i] over "Class", so a spinner position indexes the id array directly.
     */
    String[] aidd,aname,cid,cname;
    /**
     * accademic_id, accademic_time, class_Id and class_name are "~"-joined accumulators that
     * JSON_SEND_PROGRESS_REPORT builds and then splits into the arrays above.
     */
    String accademic_id,accademic_time, class_Id, class_name,class_description,class_status;
    /**
     * Status labels by spinner position: position 0 is posted as "1" and position 1 as "0".
     */
    String[] type = {"Publish", "Unpublish"};

    /**
     * Created on first use by getRequestQueue and owned by this fragment instance.
     */
    public com.android.volley.RequestQueue mRequestQueue;
    /**
     * TAG is both the fragment tag that the exit handlers look up and the Volley tag that
     * onDestroyView cancels by.
     */
    public static String TAG = "create_manageclass";
    /**
     * Admin_id is read once, when the instance is constructed, not when the request is sent.
     */
    String GET_sendprogress_url= Global.url + "Mark/MarkEntryPageLoad?AdminId=" + Global.Admin_id;


    /**
     * These stay empty strings until the matching spinner reports a selection, and they are posted
     * as they stand.
     */
    String type_str = "",s_aid="",scid="";
    /** Where Save_Method posts the form; UpdateZoomLIst posts to ZoomUpdate. */
    String save_url = Global.url + "OnlineVideo/ZoomAdd";
    Button save;
    Toolbar toolbar;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the full-screen theme before any view is built; setStyle has no effect once the
        // dialog exists.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogStylegreen);
    }
    @Override
    public View onCreateView(LayoutInflater inflator, final ViewGroup container, Bundle savedInstanceState) {


        super.onCreateView(inflator, container, savedInstanceState);
        // The layout must contain every id looked up below, or the later calls on a null view
        // fail.
        View add_mark = inflator.inflate(R.layout.create_zoomadd, container, false);
        toolbar = add_mark.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_close_white_24dp);
        // The close icon opens a Yes/No confirmation instead of dismissing straight away.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                AlertDialog.Builder builder3 = new AlertDialog.Builder(
                        requireActivity());
                builder3.setMessage("Are you sure want exit ?")
                        .setCancelable(false)
                        .setPositiveButton("Yes",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog,
                                            int id) {


                                        // if this button is clicked, close
                                        // this dialog fragment
                                        dialog.dismiss();
                                        // Only a fragment shown under CreateZoomAdd.TAG is found
                                        // and dismissed here; dialog.dismiss() above closes just
                                        // the confirmation.
                                        Fragment prev =getFragmentManager().findFragmentByTag(CreateZoomAdd.TAG);
                                        if (prev != null) {
                                            DialogFragment df = (DialogFragment) prev;
                                            df.dismiss();
                                        }



                                    }
                                })
                        .setNegativeButton("No",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog,
                                            int id) {
                                        // if this button is clicked, just close
                                        // the dialog box and do nothing
                                        dialog.cancel();
                                    }
                                });
                AlertDialog alert3 = builder3.create();
                alert3.setTitle("Exit");
                alert3.show();
            }
        });
        toolbar.setTitle("Create Zoom Schedule");

        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Forces the soft keyboard open as the form appears; cancelUpload toggles it again on a
        // successful save.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

        academic = add_mark.findViewById(R.id.academic);
        // Starts empty. JSON_SEND_PROGRESS_REPORT later swaps in an adapter over aname, and the
        // listener stays because it is attached to the spinner, not the adapter.
        ArrayAdapter arrayAdapter16 = new ArrayAdapter<String>(getActivity(),
                R.layout.simple_spinner_dropdown_item);
        arrayAdapter16
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        academic.setAdapter(arrayAdapter16);
        academic.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Looks up the id by the same index as the displayed name, because aidd and aname
                // are built in step.
                s_aid=aidd[i];
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        selectclass = add_mark.findViewById(R.id.selectclass);
        ArrayAdapter arrayAdapter55 = new ArrayAdapter<String>(getActivity(),
                R.layout.simple_spinner_dropdown_item);
        arrayAdapter55
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        selectclass.setAdapter(arrayAdapter55);
        selectclass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Same index pairing as the year spinner, using cid and cname.
                scid=cid[i];
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        input_meeting_id = add_mark.findViewById(R.id.input_meeting_id);
        input_meeting_name = add_mark.findViewById(R.id.input_meeting_name);
        input_meeting_password = add_mark.findViewById(R.id.input_meeting_password);
        input_meeting_link = add_mark.findViewById(R.id.input_meeting_link);
        join_date = add_mark.findViewById(R.id.join_date);
        // Defaults to today in dd/MMM/yyyy, the pattern parseDateToddMMyyyyCal1 expects when
        // saving.
        join_date.setText(getDateTime());

        join_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The picker always opens on today's date, not on the date currently shown.
                Calendar calendar = Calendar.getInstance();
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog dialog = new DatePickerDialog(requireActivity(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {


                        // DatePicker months are zero-based, hence the +1. For example, day 5 and
                        // month index 2 build "5/3/<year>", which is reparsed as dd/MM/yyyy and
                        // shown as "05/Mar/<year>".
                        String str = day + "/" + (month + 1) + "/" + year;

                        SimpleDateFormat parser = new SimpleDateFormat("dd/MM/yyyy");
                        // Both formatters use the default locale, so the month name written here
                        // parses again with the default-locale parser in parseDateToddMMyyyyCal1.
                        SimpleDateFormat formatter = new SimpleDateFormat("dd/MMM/yyyy");

                        String newDate;
                        try {
                            newDate = formatter.format(parser.parse(str));
                        } catch (ParseException e) {
                            e.printStackTrace();
                            // On a parse failure a single space is shown, which
                            // parseDateToddMMyyyyCal1 cannot parse, so the date would then be
                            // posted as "".
                            newDate = " ";
                        }

                        join_date.setText(
                                newDate);
                    }
                }, year, month, day);

                dialog.setTitle("Select Date");
                dialog.show();

            }
        });

        status = add_mark.findViewById(R.id.status);
        ArrayAdapter arrayAdapter1_type = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, type);
        arrayAdapter1_type
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        status.setAdapter(arrayAdapter1_type);
        status.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {


                // Maps the label position to the server flag: Publish gives "1" and Unpublish
                // gives "0".
                if (i == 0) {
                    type_str = String.valueOf(1);

                } else if (i == 1) {
                    type_str = String.valueOf(0);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        FloatingActionButton fab = add_mark.findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i(TAG,"JOIN_DATE "+join_date.getText().toString());
                // Only the four text fields are required; the date, year, class and status are not
                // checked here.
                if (!input_meeting_name.getText().toString().isEmpty() && !input_meeting_id.getText().toString().isEmpty()
                        && !input_meeting_password.getText().toString().isEmpty() && !input_meeting_link.getText().toString().isEmpty()) {

                    Save_Method();
                } else {

                    Toast.makeText(requireActivity(), "Give values to all the fields", Toast.LENGTH_SHORT).show();
                }
            }
        });


        // Starts loading the year and class lists as soon as the view exists; the spinners stay
        // empty until the reply arrives.
        JSON_SEND_PROGRESS_REPORT();

        return add_mark;

    }


    /**
     * Formats today with the same dd/MMM/yyyy pattern the picker writes, so either source converts
     * the same way on save.
     */
    private String getDateTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "dd/MMM/yyyy");
        return dateFormat.format(new Date());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Overrides the back key on the dialog itself so that back shows the same exit
        // confirmation as the toolbar close icon.
        Dialog dialog = new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {

                AlertDialog.Builder builder3 = new AlertDialog.Builder(
                        requireActivity());
                builder3.setMessage("Are you sure want exit ?")
                        .setCancelable(false)
                        .setPositiveButton("Yes",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog,
                                            int id) {


                                        // if this button is clicked, close
                                        // this dialog fragment
                                        dialog.dismiss();
                                        // As with the toolbar handler, the fragment is found only
                                        // when it was shown under CreateZoomAdd.TAG.
                                        Fragment prev =getFragmentManager().findFragmentByTag(CreateZoomAdd.TAG);
                                        if (prev != null) {
                                            DialogFragment df = (DialogFragment) prev;
                                            df.dismiss();
                                        }



                                    }
                                })
                        .setNegativeButton("No",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog,
                                            int id) {
                                        // if this button is clicked, just close
                                        // the dialog box and do nothing
                                        dialog.cancel();
                                    }
                                });
                AlertDialog alert3 = builder3.create();
                alert3.setTitle("Exit");
                alert3.show();
            }
        };

        return dialog;
    }

    /**
     * Runs after a successful save. It toggles the keyboard, removes this fragment and puts
     * ZoomMeetingScheduledList into R.id.content_frame, so the host activity must have that
     * container.
     */
    private void cancelUpload() {

        InputMethodManager imm = (InputMethodManager)requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        getFragmentManager().beginTransaction().remove(this).commit();
        ZoomMeetingScheduledList fragment2 = new ZoomMeetingScheduledList();
        requireActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, fragment2).commit();
    }

    private void Save_Method() {

        String startyear = parseDateToddMMyyyyCal1(join_date.getText().toString());
        // Removes all spaces from the meeting id, so "123 456 789" is sent as "123456789".
        String meeting_id=input_meeting_id.getText().toString().replace(" ","").trim();

        // Shows the progress dialog before the request. Each response and error path calls
        // progressStop, including a RESULT value other than "1" or "0".
        progressStart();

        Log.i(TAG,"MEETING_STATR_DATE "+parseDateToddMMyyyyCal1(join_date.getText().toString()));
        Log.i(TAG,"MEETING_STATUS "+type_str);

        // The keys are the JSON field names the server reads, and each value is sent as a string.
        Map<String, String> postParam = new HashMap<String, String>();
        postParam.put("ACCADEMIC_ID", s_aid);

        postParam.put("CLASS_ID", scid);
        postParam.put("MEETING_TITLE", input_meeting_name.getText().toString());
        postParam.put("MEETING_ID", meeting_id);
        postParam.put("MEETING_PASSWORD", input_meeting_password.getText().toString());
        postParam.put("MEETING_LINK", input_meeting_link.getText().toString());
        // Sent as yyyy/MM/dd, so "05/Mar/<year>" becomes "<year>/03/05"; an unparseable date is
        // sent as "".
        postParam.put("MEETING_STATR_DATE", (parseDateToddMMyyyyCal1(join_date.getText().toString())));
        postParam.put("CREATED_BY", Global.Admin_id);
        postParam.put("MEETING_STATUS",type_str);
        JSONObject jsonobj = new JSONObject(postParam);

        // Volley delivers these callbacks on the main thread, so the toasts and fragment
        // transactions inside are allowed.
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, save_url, jsonobj,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        progressStop();
                        try {
                            // getString throws if RESULT is missing, which leads to the generic
                            // toast. A value other than "1" or "0" just stops the progress dialog
                            // with no message.
                            String result = response.getString("RESULT");
                            if (result.equals("1")) {
                                Toast.makeText(getActivity(), "Meeting Scheduled Successfully",Toast.LENGTH_SHORT).show();

                               // The form closes only on success, so after a failure the entered
                               // values stay for another try.
                               cancelUpload();
                            } else if (result.equals("0")) {
                                Toast.makeText(getActivity(),"Live Class Scheduling Failed", Toast.LENGTH_SHORT).show();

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
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                // Declares the JSON body type for the POST through the headers map.
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };

        addtoRequestQueue(jsonObjReq);


    }

    /**
     * Converts a dd/MMM/yyyy display date to yyyy/MM/dd for the server, returning "" when the
     * input does not match. It is static and keeps no state, so each call builds its own
     * formatters.
     */
    public static String parseDateToddMMyyyyCal1(String time) {



        String inputPattern = "dd/MMM/yyyy";
        String outputPattern = "yyyy/MM/dd";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);


        String str;
        try {
            str = outputFormat.format(inputFormat.parse(time));
        } catch (ParseException e) {
            e.printStackTrace();
            str = "";
        }


        return str; // return the formatted date string

    }

    /**
     * Loads the years and classes through CustomRequest as a GET with an empty parameter map; the
     * AdminId travels in the URL.
     */
    private void JSON_SEND_PROGRESS_REPORT() {


        CustomRequest jsonObjReq = new CustomRequest(Request.Method.GET,
                GET_sendprogress_url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        // Resets the accumulators so a second reply does not append onto the
                        // previous lists.
                        accademic_id = "";
                        accademic_time = "";


                        class_Id = "";
                        class_name = "";


                        try {


                            JSONArray ja_ayear = response.getJSONArray("Years");

                            for (int j = 0; j < ja_ayear.length(); j++) {
                                JSONObject c1 = ja_ayear.getJSONObject(j);

                                // Each value is followed by "~". split then drops the trailing
                                // empty piece, so "3~7~" gives ["3","7"]. An empty "Years" array
                                // leaves "", which splits to [""], so the spinner shows a single
                                // blank entry.
                                accademic_id = accademic_id + c1.getString("ACCADEMIC_ID") + "~";
                                accademic_time = accademic_time + c1.getString("ACCADEMIC_TIME") + "~";

                            }

                            aidd = accademic_id.split("~");
                            aname = accademic_time.split("~");
                            // requireActivity throws if the fragment has been detached by the time
                            // the reply arrives.
                            ArrayAdapter aa = new ArrayAdapter(requireActivity(), android.R.layout.simple_spinner_dropdown_item, aname);
                            academic.setAdapter(aa);
                            // getJSONArray throws when "Exams" is absent, which skips loading the
                            // classes and falls through to the error toast.
                            JSONArray ja_Exam = response.getJSONArray("Exams");
                            for (int j = 0; j < ja_Exam.length(); j++) {
                                JSONObject c1 = ja_Exam.getJSONObject(j);

                                String examid = c1.getString("EXAM_ID") + "~";
                                String examname = c1.getString("EXAM_NAME") + "~";

                            }


                            // The class list is built exactly like the year list: "~"-joined ids
                            // and names split into the cid and cname arrays.
                            JSONArray ja_class = response.getJSONArray("Class");
                            for (int j = 0; j < ja_class.length(); j++) {
                                JSONObject c1 = ja_class.getJSONObject(j);

                                class_Id = class_Id + c1.getString("CLASS_ID") + "~";
                                class_name = class_name + c1.getString("CLASS_NAME") + "~";

                            }


                            cid = class_Id.split("~");
                            cname = class_name.split("~");


                            ArrayAdapter aa1 = new ArrayAdapter(requireActivity(), android.R.layout.simple_spinner_dropdown_item, cname);
                            selectclass.setAdapter(aa1);
                            // Runs only after both spinners have their real adapters, so an
                            // override can preselect positions safely.
                            spinnersFilled();


                        } catch (JSONException e) {


                            // Any missing key or field ends up here, and a spinner that was filled
                            // before the failure keeps its list.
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
                Map<String, String> params = new HashMap<String, String>();

                return params;
            }

        };
        addtoRequestQueue(jsonObjReq);


    }


    /** Called once the year and class spinners hold the lists; UpdateZoomLIst preselects there. */
    void spinnersFilled() {
    }

    /**
     * Tags every request with TAG so onDestroyView can cancel it. The retry count is 0, so each
     * request gets a single attempt limited to Global.timeoutms.
     */
    public <T> void addtoRequestQueue(com.android.volley.Request<T> request) {
        request.setTag(TAG);
        int socketTimeout = Global.timeoutms;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        request.setRetryPolicy(policy);
        getRequestQueue().add(request);
    }

    /**
     * Builds the queue from the activity on first use and reuses it for the life of the fragment.
     */
    public com.android.volley.RequestQueue getRequestQueue() {

        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getActivity());
        }

        return mRequestQueue;
    }

    @Override
    public void onDestroyView() {
        if (mRequestQueue != null) {
            // Cancelling by tag stops Volley from delivering responses for requests still pending,
            // so their listeners do not run against a torn-down view.
            mRequestQueue.cancelAll(TAG);
        }
        super.onDestroyView();
    }


    /**
     * Shows ProgressBarDialog under its own TAG, which progressStop uses to find it. Without a
     * fragment manager nothing is shown.
     */
    private void progressStart() {

        ProgressBarDialog frag = new ProgressBarDialog();
        FragmentTransaction ft = null;
        if (getFragmentManager() != null) {
            ft = getFragmentManager().beginTransaction();
        }
        if (ft != null) {
            ft.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
            frag.show(ft, ProgressBarDialog.TAG);
        }
    }

    public void progressStop() {
        Log.i(TAG, "Coming");

        // A response that arrives after the fragment is detached finds no manager and stops here.
        if (getFragmentManager() == null) {
            return;
        }
        Fragment prev = getFragmentManager().findFragmentByTag(ProgressBarDialog.TAG);
        if (prev != null) {
            ProgressBarDialog df = (ProgressBarDialog) prev;
            // Removes the dialog with commitAllowingStateLoss so that a response arriving after
            // the activity state is saved does not throw.
            getFragmentManager().beginTransaction().remove(df).commitAllowingStateLoss();
        }
    }

    /**
     * Asks the user to check the connection. Continue runs checkinternet again and reopens the
     * alert while still offline; Cancel only closes it.
     */
    public void useralert() {
        AlertDialog.Builder alertbuilder = new AlertDialog.Builder(getActivity());
        alertbuilder.setTitle("Check your Internet");
        alertbuilder.setMessage("Would you like to continue ");
        DialogInterface.OnClickListener d1 = new DialogInterface.OnClickListener() {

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

        alertbuilder.setPositiveButton("Continue", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Each press of Continue while offline builds a new alert through a recursive
                // call, so the prompt repeats until a network is up or the user cancels.
                if (!checkinternet()) {
                    useralert();
                }


            }
        });

        alertbuilder.setNegativeButton("Cancel", null);
        AlertDialog alertDialog = alertbuilder.create();
        alertDialog.show();

    }

    /**
     * Returns true when either the mobile or the Wi-Fi network reports CONNECTED, and false when
     * the fragment has no activity.
     */
    public boolean checkinternet() {
        ConnectivityManager cm = null;
        if (getActivity() != null) {
            cm = (ConnectivityManager) getActivity().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        }


        if (cm != null) {
            // getNetworkInfo returns null on devices without that network type; it counts as not
            // connected.
            NetworkInfo activeNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            boolean isConnected = activeNetwork != null && activeNetwork.getState() == NetworkInfo.State.CONNECTED;


            activeNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            boolean isConnected2 = activeNetwork != null && activeNetwork.getState() == NetworkInfo.State.CONNECTED;

            // Either network being connected is enough; other network types are not checked.
            return isConnected || isConnected2;
        } else {
            return false;
        }


    }
}
