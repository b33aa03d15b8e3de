/*
 * Shows a filterable list of scheduled Zoom meetings and lets staff create, edit, delete, publish
 * or unpublish, and report on each one. When the view is created, the fragment fetches academic
 * years and classes to fill two spinners. It then posts the current filters to the ZoomList
 * endpoint and shows the reply through the inner RecyclerView adapter. Changing the class or the
 * title text starts a fresh load at once; changing the date or status does so only after one load
 * has succeeded, which first_tym tracks. Every load first assigns a new feedlist, so a reply whose
 * list is no longer current is dropped. All requests share one lazily built Volley queue, tagged
 * so onDestroyView can cancel them, and each network step shows or removes a ProgressBarDialog
 * around it.
 */
package info.regin.yesenglishstaff.zoom_online;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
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
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import info.regin.yesenglishstaff.CustomRequest;
import info.regin.yesenglishstaff.Dashboard;
import info.regin.yesenglishstaff.R;
import info.regin.yesenglishstaff.adminmodule.zoom_online.CreateZoomAdd;
import info.regin.yesenglishstaff.adminmodule.zoom_online.UpdateZoomLIst;
import info.regin.yesenglishstaff.login.Global;
import info.regin.yesenglishstaff.newdesign_staffmodule.new_ownlibrary.ProgressBarDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment holding the filter controls and the result list; the fields below carry filter state
 * between the view listeners and the network callbacks.
 */
public class ZoomMeetingScheduledList  extends Fragment {
    String TAG = "ZoomMeetingScheduledList";
    EditText input_meeting_name;
    TextView join_date;
    Spinner status;
    Spinner academic;
    Spinner selectclass;
    RecyclerView recyclerview;
    /**
     * Built once when the fragment object is created, so it keeps whatever admin id
     * Global.Admin_id holds at that moment.
     */
    String GET_sendprogress_url = Global.url + "Mark/MarkEntryPageLoad?AdminId=" + Global.Admin_id;

    //variable
    String accademic_id;
    /**
     * This field, the one above it and the next two are '~'-joined accumulators. They are used
     * only while parsing the years and classes reply and are reset to empty at the start of each
     * reply.
     */
    String accademic_time;
    String class_Id;
    String class_name;
    String class_status;
    String class_description;
    /**
     * Rows of the current load, one map per meeting, keyed by the server's field names. Each
     * reload assigns a new list before sending, and View_ZoomMeetingList compares against that
     * identity to drop stale replies.
     */
    ArrayList<HashMap<String, String>> feedlist;
    ZoomMeetingScheduledAdapter mZoomMeetingScheduledAdapter;

    /**
     * Created on first use by getRequestQueue and shared by every request in this class.
     */
    RequestQueue mRequestQueue;
    /**
     * Parallel arrays from the years and classes reply: aidd[i] and aname[i] describe the same
     * academic year, and cid[i] and cname[i] the same class. Spinner positions index straight into
     * them.
     */
    String[] aidd;
    String[] aname;
    String[] cid;
    String[] cname;

    /**
     * Current academic and class ids sent with each load; they stay empty until a spinner
     * selection arrives.
     */
    String s_aid="";
    String scid="";
    /**
     * Status filter sent as MEETING_STATUS: '1' after choosing Publish, '0' after Unpublish and
     * '-1' otherwise. It is reset to '-1' after each successful load, so a chosen status applies
     * to one request only.
     */
    String type_str="-1";
    String[] type=new String[]{"Publish","Unpublish"};
    /**
     * Start-date filter in yyyy/MM/dd form. Only the date picker sets it, and only once a load has
     * succeeded; it is cleared again after each successful load.
     */
    String dateStr="";
    /**
     * True after a load's reply parsed cleanly and false after a failure. The date picker and the
     * status spinner reload only while it is true, so status selections made before any list has
     * arrived send no request.
     */
    boolean first_tym=false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.zoommeeeting_sceduledlist, container, false);
        ((Dashboard)getActivity()).setActionBarTitle("Manage Zoom Schedule");

        // Opens the create-meeting dialog through a fragment transaction; nothing here reloads the
        // list afterwards.
        FloatingActionButton fab = (FloatingActionButton) root.findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CreateZoomAdd mCreateZoomAdd = new CreateZoomAdd();
                FragmentTransaction ft1 = ZoomMeetingScheduledList.this.getFragmentManager().beginTransaction();
                ft1.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
                mCreateZoomAdd.show(ft1, CreateZoomAdd.TAG);
            }
        });
        academic =(Spinner) root.findViewById(R.id.academic);
        selectclass =(Spinner) root.findViewById(R.id.selectclass);

        JSON_SEND_PROGRESS_REPORT();

        //academic year
        ArrayAdapter<String> spinnerArrayAdapter_accemiyear = new ArrayAdapter<String>(getActivity(),R.layout.simple_spinner_dropdown_item);
        spinnerArrayAdapter_accemiyear.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        academic.setAdapter(spinnerArrayAdapter_accemiyear);
        // Only stores the year id, so a year change alone does not reload. The index comes from
        // the reply's adapter, which is built from aname and therefore lines up with aidd.
        academic.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                s_aid=aidd[i];
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        //class
        ArrayAdapter<String> spinnerArrayAdapter_class = new ArrayAdapter<String>(getActivity(),R.layout.simple_spinner_dropdown_item);
        spinnerArrayAdapter_class.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        selectclass.setAdapter(spinnerArrayAdapter_class);
        selectclass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Class selection stores the id and reloads at once, using whatever year id is
                // current.
                scid=cid[i];

                progressStart();
                feedlist = new ArrayList<>();
                View_ZoomMeetingList();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        input_meeting_name =(EditText) root.findViewById(R.id.input_meeting_name);
        input_meeting_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each edit that passes this check shows a progress dialog and sends a separate
                // request, with the field's current text as MEETING_TITLE. Replies to earlier
                // keystrokes are discarded by the feedlist identity check in View_ZoomMeetingList.
                if(!editable.equals("")){
                    Log.i(TAG,"type_str1 "+editable);
                    progressStart();
                    feedlist = new ArrayList<>();
                    View_ZoomMeetingList();
                }
            }
        });
        join_date =(TextView) root.findViewById(R.id.join_date);
        // The date field starts at today in dd/MMM/yyyy, but dateStr stays empty, so the first
        // loads send no date.
        String currectdate = getDateTime();
        join_date.setText(currectdate);
        join_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar mcurrentDate = Calendar.getInstance(); // Get Current Date
                int mYear = mcurrentDate.get(Calendar.YEAR);
                int mMonth = mcurrentDate.get(Calendar.MONTH);
                int mDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog mDatePicker = new DatePickerDialog(requireActivity(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datepicker, int year, int month, int day) {
                        // The picker's month is zero-based, hence month+1. For day 5 and month
                        // index 2 this gives '5/3/' plus the year; the dd/MM/yyyy parser accepts
                        // that, and format2 rewrites it as '05/', the short month name and the
                        // year.
                        String dateset = day + "/" + (month+1) + "/" + year;
                        String datestta = null;
                        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                        SimpleDateFormat format2 = new SimpleDateFormat("dd/MMM/yyyy");
                        try {
                            Date date = sdf.parse(dateset);
                            datestta = format2.format(date);
                        } catch (ParseException e) {
                            e.printStackTrace();
                            // On a parse failure the field shows a single space, which
                            // parseDateToddMMyyyyCal1 later turns into an empty string.
                            datestta=" ";
                        }
                        join_date.setText(datestta);
                        // The field text is converted back to yyyy/MM/dd for the request; before
                        // any successful load, only the displayed text changes.
                        if(first_tym){
                            dateStr=parseDateToddMMyyyyCal1(join_date.getText().toString());
                            progressStart();
                            feedlist = new ArrayList<>();
                            View_ZoomMeetingList();
                        }

                    }
                }, mYear, mMonth, mDay);
                mDatePicker.setTitle("Select Date");
                mDatePicker.show();
            }
        });

        status =(Spinner) root.findViewById(R.id.status);
        ArrayAdapter<String> status_array = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item,type);
        status_array.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        status.setAdapter(status_array);
        status.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is 'Publish' and sends status 1; position 1 is 'Unpublish' and sends
                // 0, matching the order of the type array.
                if (i == 0) {
                    if(first_tym){
                        type_str=String.valueOf(1);
                        progressStart();
                        feedlist = new ArrayList<>();
                        View_ZoomMeetingList();
                    }

                } else if (i == 1) {
                    if(first_tym){
                        type_str=String.valueOf(0);
                        progressStart();
                        feedlist = new ArrayList<>();
                        View_ZoomMeetingList();
                    }

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // The first load runs with empty ids and status '-1'; if its reply parses, it sets
        // first_tym.
        feedlist = new ArrayList<>();
        recyclerview =(RecyclerView) root.findViewById(R.id.recyclerview);
        recyclerview.setLayoutManager(new LinearLayoutManager(requireActivity()));
        progressStart();
        View_ZoomMeetingList();
        return root;
    }

    @Override
    public void onDestroyView() {
        // Cancelling by the shared tag stops Volley from delivering replies whose listeners would
        // touch views and call requireActivity after the view is gone.
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(TAG);
        }
        super.onDestroyView();
    }

    /**
     * Posts the current filters as a JSON body to OnlineVideo/ZoomList. On a matching reply it
     * fills feedlist from the 'ZoomList' array and installs a new adapter. Callers assign a new
     * feedlist before calling, and the list captured here is the one the reply must still match.
     */
    private void View_ZoomMeetingList() {
        String GET_FEED_POSTS = Global.url+"OnlineVideo/ZoomList";
        Log.i(TAG,"ACCADEMIC_ID "+s_aid);
        Log.i(TAG,"CLASS_ID "+scid);
        Log.i(TAG,"MEETING_TITLE "+input_meeting_name.getText().toString());
        // Logs the date field as converted now, which can differ from dateStr, the value actually
        // sent.
        Log.i(TAG,"MEETING_STATR_DATE "+parseDateToddMMyyyyCal1(join_date.getText().toString()));
        Log.i(TAG,"MEETING_STATUS "+type_str);
        Map<String, String> postParam= new HashMap<String, String>();
        postParam.put("ACCADEMIC_ID",s_aid);
        postParam.put("CLASS_ID",scid);
        postParam.put("MEETING_TITLE",input_meeting_name.getText().toString());
        postParam.put("MEETING_STATR_DATE",dateStr);
        postParam.put("MEETING_STATUS",type_str);
        // Snapshot of the list identity at send time; if a later reload has since assigned a new
        // feedlist, this reply is stale.
        final ArrayList<HashMap<String, String>> target = feedlist;
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                GET_FEED_POSTS, new JSONObject(postParam),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The progress dialog is removed before the staleness check, so an
                        // outdated reply still dismisses one dialog.
                        progressStop();
                        if (target != feedlist) {
                            return;
                        }
                        try {
                            JSONArray jsnarry= response.getJSONArray("ZoomList");
                            // Each entry must carry all eleven keys. A missing key throws
                            // JSONException, and the catch below shows a toast without installing
                            // an adapter, which leaves the previous adapter's rows on screen.
                            for(int i=0;i<jsnarry.length();i++){
                                JSONObject jsobje=jsnarry.getJSONObject(i);
                                HashMap<String, String> map = new HashMap<>();
                                map.put("Z_MEETING_ID",jsobje.getString("Z_MEETING_ID"));
                                map.put("ACCADEMIC_ID",jsobje.getString("ACCADEMIC_ID"));
                                map.put("CLASS_ID",jsobje.getString("CLASS_ID"));
                                map.put("MEETING_TITLE",jsobje.getString("MEETING_TITLE"));
                                map.put("MEETING_ID",jsobje.getString("MEETING_ID"));
                                map.put("MEETING_PASSWORD",jsobje.getString("MEETING_PASSWORD"));
                                map.put("MEETING_LINK",jsobje.getString("MEETING_LINK"));
                                map.put("MEETING_STATR_DATE",jsobje.getString("MEETING_STATR_DATE"));
                                map.put("CREATED_DATE",jsobje.getString("CREATED_DATE"));
                                map.put("CREATED_BY",jsobje.getString("CREATED_BY"));
                                map.put("MEETING_STATUS",jsobje.getString("MEETING_STATUS"));
                                feedlist.add(map);
                            }
                            // Success enables date and status reloads and clears the one-shot
                            // status and date filters. The next load therefore sends '-1' and an
                            // empty date unless those filters are chosen again.
                            first_tym=true;
                            type_str="-1";
                            dateStr="";
                            // A new adapter is built over this list on every load instead of
                            // notifying the old one.
                            mZoomMeetingScheduledAdapter = new ZoomMeetingScheduledAdapter(feedlist,requireActivity());
                            recyclerview.setAdapter(mZoomMeetingScheduledAdapter);
                        } catch (JSONException e) {
                            first_tym=false;
                            progressStop();
                            Toast.makeText(getActivity(), "Something went wrong try after sometime.1", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request disables date and status reloads until some other load
                // succeeds.
                first_tym=false;
                progressStop();
                Log.i(TAG,"error "+error);
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };
        addtoRequestQueue(jsonObjReq);
    }

    /**
     * Returns today's date in dd/MMM/yyyy, the format that the date field and
     * parseDateToddMMyyyyCal1 expect.
     */
    private String getDateTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MMM/yyyy");
        Date date = new Date();
        return dateFormat.format(date);
    }
    /**
     * Converts dd/MMM/yyyy text to yyyy/MM/dd and returns an empty string if the text does not
     * parse. Both formats use the default locale, so text written by this class reads back. For
     * example, '05/', March's short name and the year yield the year followed by '/03/05'.
     */
    public static String parseDateToddMMyyyyCal1(String time) {
        SimpleDateFormat inputPattern = new SimpleDateFormat("dd/MMM/yyyy");
        SimpleDateFormat outputPattern = new SimpleDateFormat("yyyy/MM/dd");
        Date date = null;
        String str = null;
        try {
            date = inputPattern.parse(time);
            str = outputPattern.format(date);
        } catch (ParseException e) {
            str="";
            e.printStackTrace();
        }
        return str;
    }
    /**
     * Fetches academic years and classes for the admin and loads them into the two spinners.
     * Values are joined with '~' and then split, so ids 3 and 7 become '3~7~' and then {'3','7'},
     * because split drops the trailing empty piece. An empty array gives a one-element array
     * holding an empty string, which shows as a blank item.
     */
    private void JSON_SEND_PROGRESS_REPORT() {
        CustomRequest jsonObjReq = new CustomRequest(Request.Method.GET, GET_sendprogress_url,null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        accademic_id="";
                        accademic_time="";
                        class_Id="";
                        class_name="";

                        try {
                            JSONArray accadmicjsonarry=response.getJSONArray("Years");
                            for(int i=0;i<accadmicjsonarry.length();i++){
                                JSONObject jsonobj=accadmicjsonarry.getJSONObject(i);
                                accademic_id=accademic_id+jsonobj.getString("ACCADEMIC_ID")+"~";
                                accademic_time=accademic_time+jsonobj.getString("ACCADEMIC_TIME")+"~";
                            }
                            aidd=accademic_id.split("~") ;
                            aname=accademic_time.split("~") ;
                            ArrayAdapter<CharSequence> Acamdemic_array = new ArrayAdapter<CharSequence>(requireActivity(),
                                    android.R.layout.simple_spinner_dropdown_item,aname);
                            academic.setAdapter(Acamdemic_array);

                            JSONArray classjsonarry=response.getJSONArray("Class");
                            for(int i=0;i<classjsonarry.length();i++){
                                JSONObject jsonobj=classjsonarry.getJSONObject(i);
                                class_Id=class_Id+jsonobj.getString("CLASS_ID")+"~";
                                class_name=class_name+jsonobj.getString("CLASS_NAME")+"~";
                            }
                            cid=class_Id.split("~") ;
                            cname=class_name.split("~") ;
                            ArrayAdapter<CharSequence> Classarry_array = new ArrayAdapter<CharSequence>(requireActivity(),
                                    android.R.layout.simple_spinner_dropdown_item,cname);
                            selectclass.setAdapter(Classarry_array);

                        } catch (JSONException e) {
                            // A malformed reply leaves the spinners with whatever adapters they
                            // had; if only the years parsed, the year spinner is already filled
                            // and the class spinner keeps its empty placeholder.
                            Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() != null)
                    Toast.makeText(getActivity(),"Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> postParam= new HashMap<String, String>();
                return postParam;
            }
        };
        addtoRequestQueue(jsonObjReq);
    }
    /**
     * Shows a new progress dialog under ProgressBarDialog.TAG, or nothing when the fragment has no
     * fragment manager. Each call adds another dialog, and each progressStop call removes at most
     * one.
     */
    private void progressStart() {
        ProgressBarDialog mprogress = new ProgressBarDialog();
        FragmentTransaction ft = null;
        if (getFragmentManager() != null) {
            ft = getFragmentManager().beginTransaction();
        }
        if (ft != null) {
            ft.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
            mprogress.show(ft, ProgressBarDialog.TAG);
        }
    }

    /**
     * Removes one dialog found by its tag. commitAllowingStateLoss lets this run from a network
     * callback after the activity has saved its state, without throwing.
     */
    public void progressStop() {
        Log.i(TAG,"Coming");
        if (getFragmentManager() !=null) {
            ProgressBarDialog fragmentProgress = (ProgressBarDialog) getFragmentManager().findFragmentByTag(ProgressBarDialog.TAG);
            if (fragmentProgress != null) {
                getFragmentManager().beginTransaction().remove(fragmentProgress).commitAllowingStateLoss();
            }
        }
    }
    @SuppressWarnings({"unchecked", "rawtypes"})
    public <T> void addtoRequestQueue(Request<T> request) {
        // The tag is what onDestroyView cancels by. With zero retries, Volley does not resend a
        // timed-out load, delete or status change.
        request.setTag(TAG);
        request.setRetryPolicy(new DefaultRetryPolicy(
                Global.timeoutms,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(request);
    }
    /**
     * Builds the queue from the current activity on the first call and reuses it afterwards.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getActivity());
        }
        return mRequestQueue;
    }

    /**
     * Sends the delete URL as a GET. A RESULT of '0' counts as success and starts a fresh load;
     * any other value shows a failure toast.
     */
    private void Delete_method(String url, int pos) {
        progressStart();
        Log.i(TAG,"DELETE "+url);
        CustomRequest jsonObjReq = new CustomRequest(Request.Method.GET, url,null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        progressStop();
                        try {
                            String Resultstr= response.getString("RESULT");
                            Log.i(TAG,"DEL_RESULT "+Resultstr);
                            if(Resultstr.equals("0")){
                                Toast.makeText(getActivity(), "Deleted Successfully", Toast.LENGTH_SHORT).show();
                                // Replacing feedlist before reloading makes any reply still
                                // pending from an earlier load stale.
                                progressStart();
                                feedlist = new ArrayList<>();
                                View_ZoomMeetingList();
                            }
                            else{
                                Toast.makeText(getActivity(), "Deletion Failed, Please Contact Support", Toast.LENGTH_SHORT).show();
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
                if (getActivity() != null)
                    Toast.makeText(getActivity(),"Something went wrong try after sometime.", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> postParam= new HashMap<String, String>();

                return postParam;
            }
        };
        addtoRequestQueue(jsonObjReq);
    }

    /**
     * Same flow as Delete_method, but for a status-change URL: RESULT '0' means the change was
     * accepted, and the list is reloaded to show the new state.
     */
    private void Published_method(String url, int pos) {
        progressStart();
        Log.i(TAG,"DELETE "+url);
        CustomRequest jsonObjReq = new CustomRequest(Request.Method.GET, url,null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        progressStop();
                        try {
                            String Resultstr= response.getString("RESULT");
                            Log.i(TAG,"DEL_RESULT "+Resultstr);
                            if(Resultstr.equals("0")){
                                Toast.makeText(getActivity(), "Status Updated Successfully", Toast.LENGTH_SHORT).show();
                                progressStart();
                                feedlist = new ArrayList<>();
                                View_ZoomMeetingList();
                            }
                            else{
                                Toast.makeText(getActivity(), "Status Updation Failed", Toast.LENGTH_SHORT).show();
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
                if (getActivity() != null)
                    Toast.makeText(getActivity(),"Something went wrong try after sometime.", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> postParam= new HashMap<String, String>();

                return postParam;
            }
        };
        addtoRequestQueue(jsonObjReq);
    }

    /**
     * Adapter over the list it is given. Its feedlist field hides the fragment's field of the same
     * name, so clicks here index the list this adapter was built with, even after the fragment has
     * started a new load.
     */
    public class ZoomMeetingScheduledAdapter extends RecyclerView.Adapter<ZoomMeetingScheduledAdapter.ViewHolder> {
        ArrayList<HashMap<String, String>> feedlist;


        public ZoomMeetingScheduledAdapter(ArrayList<HashMap<String, String>> feedlist, Context requireActivity) {
            this.feedlist= feedlist;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.zoomlistadapter, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        @Override
        public void onBindViewHolder(@NonNull ZoomMeetingScheduledAdapter.ViewHolder holder, int position) {
            holder.input1.setText("Meeting Title : "+feedlist.get(position).get("MEETING_TITLE"));
            holder.input2.setText("Meeting ID : "+feedlist.get(position).get("MEETING_ID"));
            holder.input3.setText("Meeting Password : "+feedlist.get(position).get("MEETING_PASSWORD"));
            holder.input4.setText(feedlist.get(position).get("MEETING_LINK"));
            // The start date needs a 'T' between date and time, as in '...T10:30:00'. The two
            // halves are rejoined with a space before being handed to Global.longconversion.
            String dateset= feedlist.get(position).get("MEETING_STATR_DATE");
            String arr1[]  = dateset.split("T");

            holder.input5.setText(Global.FormattedDate(Global.longconversion(arr1[0]+" "+arr1[1])));
            holder.edit_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes all nine stored fields to the update dialog, in the order its
                    // constructor takes them.
                    UpdateZoomLIst mUpdateZoomLIst = new UpdateZoomLIst(feedlist.get(position).get("Z_MEETING_ID"),
                            feedlist.get(position).get("ACCADEMIC_ID"),feedlist.get(position).get("CLASS_ID"),
                            feedlist.get(position).get("MEETING_TITLE"),feedlist.get(position).get("MEETING_ID"),
                            feedlist.get(position).get("MEETING_PASSWORD"),feedlist.get(position).get("MEETING_LINK"),
                            feedlist.get(position).get("MEETING_STATR_DATE"),feedlist.get(position).get("MEETING_STATUS"));
                    FragmentTransaction ft1 = ZoomMeetingScheduledList.this.getFragmentManager().beginTransaction();
                    ft1.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
                    mUpdateZoomLIst.show(ft1, UpdateZoomLIst.TAG);
                }
            });
            final int pos = position;
            // Delete first asks for confirmation; setCancelable(false) means only Yes or No closes
            // the dialog.
            holder.delete_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage("Are you sure want to Delete?")
                            .setCancelable(false)
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                    String DEL_URL = Global.url+"OnlineVideo/ZoomDrop?ZmeetingId="+feedlist.get(pos).get("Z_MEETING_ID");
                                    Delete_method(DEL_URL,pos);
                                    // Runs right after the delete is queued and before its reply,
                                    // so it only rebinds the current rows. The list changes when
                                    // the reload that follows a successful delete installs a new
                                    // adapter.
                                    mZoomMeetingScheduledAdapter.notifyDataSetChanged();
                                }
                            })
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.setTitle("Delete");
                    alert.show();
                }
            });


            // Status '0' shows the publish button, and any other value shows the unpublish button.
            // Both visibilities are set on every bind because holders are reused across rows.
            if(feedlist.get(position).get("MEETING_STATUS").equals("0")){
                holder.button_pstatus.setVisibility(View.VISIBLE);
                holder.button_upstatus.setVisibility(View.GONE);
            }else{
                holder.button_pstatus.setVisibility(View.GONE);
                holder.button_upstatus.setVisibility(View.VISIBLE);
            }
            holder.button_pstatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage("Are you sure want to Change status?")
                            .setCancelable(false)
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                    // Publishing sends MeetingStatus=1 for a row whose status is
                                    // currently '0'.
                                    String STATUS_URL = Global.url+"OnlineVideo/ZoomStatusUpdate?ZmeetingId="+feedlist.get(pos).get("Z_MEETING_ID")+"&MeetingStatus=1";
                                    Published_method(STATUS_URL,pos);
                                }
                            })
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.setTitle("Status");
                    alert.show();
                }
            });
            holder.button_upstatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage("Are you sure want to Change status?")
                            .setCancelable(false)
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                    // Unpublishing sends MeetingStatus=0 for a row whose status is
                                    // not '0'.
                                    String STATUS_URL = Global.url+"OnlineVideo/ZoomStatusUpdate?ZmeetingId="+feedlist.get(pos).get("Z_MEETING_ID")+"&MeetingStatus=0";
                                    Published_method(STATUS_URL,pos);
                                }
                            })
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.setTitle("Status");
                    alert.show();
                }
            });

            holder.button_report.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Opens the report dialog for this row's Z_MEETING_ID.
                    ReportZoomDialog mReportZoomDialog = new ReportZoomDialog(feedlist.get(position).get("Z_MEETING_ID"));
                    FragmentTransaction ft1 = ZoomMeetingScheduledList.this.getFragmentManager().beginTransaction();
                    ft1.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
                    mReportZoomDialog.show(ft1, ReportZoomDialog.TAG);
                }
            });
        }

        @Override
        public int getItemCount() {

            return feedlist.size();
        }

        /**
         * Looks up each row view once, when the holder is created, so binding only sets text,
         * visibility and listeners.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView input1,input2,input3,input4,input5;
            RelativeLayout edit_image,delete_image;
            Button button_pstatus,button_upstatus,button_report;
            public ViewHolder(@NonNull View itemView) {
                super(itemView);

                input1 = (TextView) itemView.findViewById(R.id.input1);
                input2 = (TextView) itemView.findViewById(R.id.input2);
                input3 = (TextView) itemView.findViewById(R.id.input3);
                input4 = (TextView) itemView.findViewById(R.id.input4);
                input5 = (TextView) itemView.findViewById(R.id.input5);

                edit_image = (RelativeLayout) itemView.findViewById(R.id.edit_image);
                delete_image = (RelativeLayout) itemView.findViewById(R.id.delete_image);
                button_pstatus =(Button) itemView.findViewById(R.id.button_pstatus);
                button_upstatus =(Button) itemView.findViewById(R.id.button_upstatus);
                button_report =(Button) itemView.findViewById(R.id.button_report);
            }
        }
    }

}
