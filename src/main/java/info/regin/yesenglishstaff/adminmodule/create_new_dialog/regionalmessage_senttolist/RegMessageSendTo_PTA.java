/*
 * Runs a full-screen dialog that sends an already chosen message to PTA members of one academic
 * year. On opening it fetches the academic years into the spinner, and picking a year fetches that
 * year's members into a checkbox list. Each row map in feedlist4 carries an "ischecked" flag, and
 * mylist holds the picked row positions as strings. The row boxes, the select-all box and its
 * confirm dialog all update both. The send button posts one request per entry in mylist, and every
 * request goes through one tagged Volley queue that is cancelled when the fragment is destroyed.
 */
package info.regin.yesenglishstaff.adminmodule.create_new_dialog.regionalmessage_senttolist;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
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
import info.regin.yesenglishstaff.adminmodule.new_ownlibrary.ProgressBarDialog;
import info.regin.yesenglishstaff.login.Global;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegMessageSendTo_PTA extends DialogFragment {
    private RequestQueue mRequestQueue;
    RecyclerView recyclerview;
    /**
     * Tag put on every request by both queue helpers, so onDestroy can cancel them all with it. It
     * is also the log tag of progressStop.
     */
    public static String TAG= "FullScreen_sendtoclasswise";
    private RecyclerView.Adapter madapter;
    Button cancel,send;
    TextView spinnertitle;
    Spinner spinner2;
    Toolbar toolbar;

    /**
     * POST endpoint that takes one member's name and mobile per call, not a batch.
     */
    protected String URL_MESSAGE = Global.url+"PtaUnicode/SendMessageToPta";
    String Get_AccademicDetails_url= Global.url+"Accademic/AccademicYearGet?AccademicId=0";
    /**
     * Starts without an id and is rebuilt with the chosen year's id each time the spinner
     * selection changes.
     */
    String GET_PTA_list=""+Global.url+"Pta/PtaListGet?AccademicId=";
    String s_aid="",scid="",message_id="";
    /**
     * aidd and aname are parallel arrays filled from the same year response, so a spinner position
     * indexes both. For example, position 1 names the second year and its id.
     */
    String[] aname,aidd,cname,cid;
    CheckBox checkall;
    String accademic_id,accademic_time;
    /**
     * One map per member row, with the server fields plus "ischecked" stored as the string "true"
     * or "false".
     */
    ArrayList<HashMap<String, String>> feedlist4;
    /**
     * Picked row positions as decimal strings, such as "0" and "2". remove(String) drops the first
     * equal entry, not an index.
     */
    ArrayList<String> mylist;
    /**
     * Set only while a row untick clears the select-all box, so that box's listener can tell a
     * row-driven untick from a user untick.
     */
    boolean rowUnticking;

    public RegMessageSendTo_PTA() {

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogStylegreen);
    }

    @Override
    public void onDestroy() {
        // Cancels every request tagged with TAG, so no callback runs against a fragment that is
        // gone. The queue is null if no request was ever made.
        if(mRequestQueue!=null) mRequestQueue.cancelAll(TAG);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout below is what the dialog shows, not the super result.
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.new_sendto_staff, container, false);
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_close_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelUpload();
            }
        });
        toolbar.setTitle("Send  to PTA");

        spinnertitle=(TextView)rootView.findViewById(R.id.spinnertitle);
        spinnertitle.setText("academic");
        spinner2=(Spinner)rootView.findViewById(R.id.year_lst);

        // Empty placeholder adapter until the year request replaces it with the year names.
        ArrayAdapter aa = new ArrayAdapter(getActivity(),android.R.layout.simple_spinner_item);
        aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        //Setting the ArrayAdapter data on the Spinner
        spinner2.setAdapter(aa);
        spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // aidd is only set once the years arrive, and the spinner has items only from then
                // on, so a selection always finds the array filled.
                s_aid=aidd[position];
                // An empty id means there is nothing to load for that entry, so no request or
                // progress dialog is started.
                if(!s_aid.equals("")){
                    progressStart();
                    // New lists and a new adapter clear the old year's rows and picks before the
                    // request. The new feedlist4 object is also what JSON_PTA_LIST compares
                    // against to spot stale answers.
                    feedlist4=new ArrayList<>();
                    mylist=new ArrayList<>();
                    madapter=new PTA_adapter(feedlist4,getActivity());
                    recyclerview.setAdapter(madapter);
                    GET_PTA_list=""+Global.url+"Pta/PtaListGet?AccademicId="+s_aid;
                    JSON_PTA_LIST();
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        checkall=(CheckBox)rootView.findViewById(R.id.checkall);
        checkall.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                try{
                    // Ticking marks every row at once, but positions reach mylist only if the user
                    // confirms with Yes.
                    if(b==true) {
                        for(int i = 0; i < feedlist4.size(); i++)
                        {
                            feedlist4.get(i).put("ischecked", "true");
                        }
                        madapter.notifyDataSetChanged();

                        AlertDialog.Builder builder;
                        builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage("Do you want to send this message to All?")
                                .setCancelable(true)
                                .setPositiveButton("Yes",new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // One entry per row, e.g. "0","1","2" for three members.
                                        // Positions already in mylist from single ticks are not
                                        // added again.
                                        for(int i = 0; i < feedlist4.size(); i++)
                                        {
                                            if(!mylist.contains(String.valueOf(i))) mylist.add(String.valueOf(i));
                                        }

                                    }
                                })
                                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    public void onCancel(DialogInterface dialog) {
                                        checkall.setChecked(false);
                                    }
                                });
                        AlertDialog alert11 = builder.create();
                        alert11.setTitle("");
                        alert11.show();

                    }
                    else if(!rowUnticking) {
                        for(int i=0; i<feedlist4.size(); i++)
                        {
                            feedlist4.get(i).put("ischecked", "false");
                        }
                        madapter.notifyDataSetChanged();

                        for(int i = 0; i < feedlist4.size(); i++)
                        {
                            // Removes one entry per position. For three rows it removes "0", "1"
                            // and "2" once each.
                            mylist.remove(String.valueOf(i));
                        }

                    }
                }catch(Exception e){
                    Toast.makeText(getActivity(),"No data for select",Toast.LENGTH_LONG).show();
                }
            }
        });


        // Created before any listener can fire, so the send button always finds a list even if no
        // year was chosen.
        mylist = new ArrayList<>();

        Button mark_ab=(Button)rootView.findViewById(R.id.mark_ab);
        mark_ab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(checkinternet()) {
                    // Each stored position becomes its own POST. For mylist ["0","2"], rows 0 and
                    // 2 are sent in two requests.
                    if(mylist.size()>0){
                        for(int i=0;i<mylist.size();i++){
                            makeJsonObjReq(Integer.parseInt(mylist.get(i)));
                        }
                    }else {
                        Toast.makeText(getActivity(),"Please Choose atleast One Parent",Toast.LENGTH_LONG).show();
                    }
                }else {
                    // Offline: the dialog lets the user retry the same send later.
                    useralert_sendto();
                }
            }
        });

        Button cancel_ab=(Button)rootView.findViewById(R.id.cancel_ab);
        cancel_ab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelUpload();
            }
        });

        // Empty list ready before the first year loads, so select-all sees zero rows instead of
        // null.
        feedlist4=new ArrayList<>();
        recyclerview = (RecyclerView) rootView.findViewById(R.id.recyclerview);
        recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The year list is the first request, and everything else depends on it. Offline, the user
        // is asked to retry instead.
        if(checkinternet()) GET_JSON_YEAR_DETAIL();
        else useralert();

        return rootView;
    }




    /**
     * Removes this dialog fragment through a normal transaction. The request queue is only
     * cancelled later, in onDestroy.
     */
    private void cancelUpload() {
        if(getFragmentManager()!=null) getFragmentManager().beginTransaction().remove(this).commit();
    }

    /**
     * Fills aidd and aname from the year response and rebinds the spinner. Setting that adapter is
     * what triggers the first onItemSelected and so the first member load.
     */
    private void GET_JSON_YEAR_DETAIL() {
        CustomRequest jsonObjectRequest = new CustomRequest(Request.Method.GET, Get_AccademicDetails_url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        accademic_id="";
                        accademic_time="";
                        try{
                            JSONArray feedArray = response.getJSONArray("AccademicDetails");
                            for (int i = 0; i < feedArray.length(); i++) {
                                JSONObject feedObj = feedArray.getJSONObject(i);
                                // Builds "~"-joined strings, then splits them. Ids 3 and 5 give
                                // "3~5~", and split drops the trailing empty piece to give
                                // ["3","5"].
                                accademic_id +=feedObj.getString("ACCADEMIC_ID")+"~";
                                accademic_time +=feedObj.getString("ACCADEMIC_TIME")+"~";
                            }
                            aidd=accademic_id.split("~");
                            aname=accademic_time.split("~");
                            // The spinner shows aname, while onItemSelected reads the id at the
                            // same position in aidd.
                            spinner2.setAdapter(new ArrayAdapter(getActivity(), R.layout.simple_spinner_dropdown_item,aname));

                        }catch(JSONException e)
                        {
                            Toast.makeText(getActivity(),"Something went wrong try after sometime.",Toast.LENGTH_SHORT).show();
                        }
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getActivity(),"Something went wrong try after sometime.",Toast.LENGTH_SHORT).show();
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
     * Loads the members of the chosen year into feedlist4 and rebuilds the animated adapter.
     */
    private void JSON_PTA_LIST() {
        // Remembers which list this request was made for. Any later selection replaces feedlist4
        // with a new object.
        final ArrayList<HashMap<String, String>> requestList = feedlist4;
        CustomRequest jsonObjectRequest = new CustomRequest(Request.Method.GET, GET_PTA_list, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // A newer selection has started its own load, so this answer is dropped.
                        // The progress dialog is still stopped because each selection started one.
                        if (requestList != feedlist4) {
                            progressStop();
                            return;
                        }

                        try{
                            JSONArray feedArray = response.getJSONArray("PtaList");
                            for (int i = 0; i < feedArray.length(); i++) {
                                JSONObject feedObj = feedArray.getJSONObject(i);
                                HashMap<String, String> map = new HashMap<String, String>();
                                map.put("PTA_MEMBER_ID", feedObj.getString("PTA_MEMBER_ID"));
                                map.put("PTA_MEMBER_NAME", feedObj.getString("PTA_MEMBER_NAME"));
                                map.put("PTA_MEMBER_ROLE", feedObj.getString("PTA_MEMBER_ROLE"));
                                map.put("PTA_MEMBER_MOBILE", feedObj.getString("PTA_MEMBER_MOBILE"));
                                map.put("PTA_MEMBER_EMAIL", feedObj.getString("PTA_MEMBER_EMAIL"));
                                map.put("PTA_MEMBER_IMAGE", feedObj.getString("PTA_MEMBER_IMAGE"));
                                map.put("PTA_MEMBER_STATUS", feedObj.getString("PTA_MEMBER_STATUS"));
                                // Every row starts unticked, matching the empty mylist set by the
                                // selection.
                                map.put("ischecked", "false");

                                // Rows are added to the same list the placeholder adapter already
                                // holds, then a new adapter is built over it.
                                feedlist4.add(map);

                            }
                            progressStop();

                            // madapter keeps the inner adapter, and the select-all listener calls
                            // notifyDataSetChanged on it directly.
                            madapter = new PTA_adapter(feedlist4,getActivity());

                            ScaleInAnimationAdapter scaleadapter = new ScaleInAnimationAdapter(madapter);
                            // With false, the scale-in animation runs each time a row is bound,
                            // not only the first time. Each run lasts 1000 ms with a slight
                            // overshoot of 0.1.
                            scaleadapter.setFirstOnly(false);
                            scaleadapter.setDuration(1000);
                            scaleadapter.setInterpolator(new OvershootInterpolator(.1f));
                            recyclerview.setAdapter(scaleadapter);

                        }catch(JSONException e)
                        {
                            progressStop();
                        }
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressStop();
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
     * Used for the GET requests: timeout from Global.timeoutms, zero retries, so each request is
     * tried only once.
     */
    public <T> void addtoRequestQueue(Request<T> req){
        req.setTag(TAG);
        req.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms,
                0, 1.0f));
        getRequestQueue().add(req);
    }

    /**
     * Created lazily from the activity on first use. It needs the fragment to be attached at that
     * time.
     */
    public RequestQueue getRequestQueue(){
        if(mRequestQueue==null){
            mRequestQueue= Volley.newRequestQueue(getActivity());
        }
        return mRequestQueue;
    }

    /**
     * Inner, not static, class so row listeners can reach mylist, checkall and rowUnticking on the
     * fragment.
     */
    public class PTA_adapter extends RecyclerView.Adapter<PTA_adapter.ViewHolder> {
        /**
         * Holds the same list object passed in, so changes made through the fragment's feedlist4
         * show here after a notify.
         */
        ArrayList<HashMap<String, String>> feedlist4;
        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView textview1;
            CheckBox checknow;
            public ViewHolder(View view) {
                super(view);
                textview1 = (TextView) view.findViewById(R.id.parent1);
                checknow=(CheckBox)view.findViewById(R.id.checkbox);
            }
        }
        public PTA_adapter(ArrayList<HashMap<String, String>> feeditems,Activity activity) {
            feedlist4 = feeditems;
        }

        @Override
        public PTA_adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.pta_adapter, parent, false);
            return new PTA_adapter.ViewHolder(itemLayoutView);
        }

        @Override
        public int getItemViewType(int position) {
            // Each position gets its own view type, so a holder is only ever reused for the same
            // row.
            return position;
        }
        @Override
        public void onBindViewHolder(final PTA_adapter.ViewHolder holder, final int position) {
            holder.textview1.setText(feedlist4.get(position).get("PTA_MEMBER_NAME"));
            boolean ischecked;
            // Any value other than "false" counts as ticked.
            if(!feedlist4.get(position).get("ischecked").equals("false")){
                ischecked=true;
            }else {
                ischecked=false;
            }
            // Detaching the old listener first keeps setChecked from firing it, which would
            // otherwise add or remove positions in mylist during binding.
            holder.checknow.setOnCheckedChangeListener(null);
            holder.checknow.setChecked(ischecked);
            holder. checknow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Only user taps reach here. A tick adds the position without checking for an
                    // existing entry.
                    if(buttonView.isChecked()){
                        feedlist4.get(position).put("ischecked","true");
                        // The box already has this state, so CompoundButton ignores the call and
                        // the listener does not fire again.
                        buttonView.setChecked(true);
                        mylist.add(String.valueOf(position));
                    }else {
                        feedlist4.get(position).put("ischecked","false");
                        // Unticking a row clears the select-all box; the flag keeps its listener
                        // from unticking every other row.
                        rowUnticking=true;
                        checkall.setChecked(false);
                        rowUnticking=false;
                        buttonView.setChecked(false);
                        mylist.remove(String.valueOf(position));
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return feedlist4.size();
        }
    }

    /**
     * Sends the message to the member at the given row of feedlist4, one POST per call. Each call
     * opens its own progress dialog.
     */
    private void makeJsonObjReq(final int position) {

        progressStart();
        Map<String, String> jsonParams = new HashMap<String, String>();
        // The message id comes from Global, not from this fragment's message_id field.
        jsonParams.put("MESSAGE_ID", Global.message_id);
        jsonParams.put("PTA_MEMBER_NAME", feedlist4.get(position).get("PTA_MEMBER_NAME"));
        jsonParams.put("PTA_MEMBER_MOBILE", feedlist4.get(position).get("PTA_MEMBER_MOBILE"));
        jsonParams.put("ADMIN_ID", Global.Admin_id);
        // new JSONObject(Map) turns the four string pairs into the JSON request body.
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, URL_MESSAGE,new JSONObject(jsonParams),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        String TAG = "Message";
                        Log.i(TAG,"postParam" + response);
                        progressStop();
                        try {
                            // getString throws if RESULT is absent, which leads to the catch
                            // below. A result other than SUCCESS or FAILED shows no toast.
                            String result = response.getString("RESULT");
                            if(result.equals("SUCCESS")) {
                                Toast.makeText(getActivity(),"Message send successfully",Toast.LENGTH_SHORT).show();
                            }else if (result.equals("FAILED")){
                                Toast.makeText(getActivity(),"Message already exist",Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            // progressStop already ran above. This second call removes one more
                            // tagged progress dialog if another send is still showing one.
                            progressStop();
                            Toast.makeText(getActivity(),"Something went wrong try after sometime.",Toast.LENGTH_LONG).show();

                        }
                    }
                },   new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error) {
                progressStop();
                Toast.makeText(getActivity(),"Something went wrong try after sometime.",Toast.LENGTH_LONG).show();
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // Declares the JSON body type to the server with every send.
                params.put("Content-Type", "application/json; charset=utf-8");

                return params;
            }
        };

        // Adding the request to the queue
        addtoRequestQueues(jsonObjReq);
    }

    /**
     * Same as addtoRequestQueue but with a fixed 60000 ms timeout and zero retries, used for
     * sends.
     */
    public <T> void addtoRequestQueues(Request<T> req){
        req.setTag(TAG);
        req.setRetryPolicy(new DefaultRetryPolicy(60000,
                0, 1.0f));
        getRequestQueue().add(req);
    }

    /**
     * Shows a new progress dialog under ProgressBarDialog.TAG on each call, so parallel sends
     * stack several dialogs. Without a fragment manager nothing is shown.
     */
    private void progressStart() {
        ProgressBarDialog progressBarDialog = new ProgressBarDialog();
        FragmentTransaction ft = null;
        if (getFragmentManager() != null) {
            ft = getFragmentManager().beginTransaction();
        }
        if (ft != null) {
            progressBarDialog.show(ft, ProgressBarDialog.TAG);
        }
    }

    /**
     * Uses commitNowAllowingStateLoss so the dialog is gone before the next answer looks, and so
     * it can run from network callbacks that arrive after the state is saved.
     */
    public void progressStop() {
        Log.i(TAG, "Coming");
        if (getFragmentManager() != null) {
            // findFragmentByTag returns a single dialog, so each call removes at most one of the
            // dialogs that progressStart opened.
            ProgressBarDialog progressBarDialog = (ProgressBarDialog) getFragmentManager().findFragmentByTag(ProgressBarDialog.TAG);
            if (progressBarDialog != null) getFragmentManager().beginTransaction().remove(progressBarDialog).commitNowAllowingStateLoss();
        }
    }

    /**
     * Offline prompt for sending. Continue checks the network again and either sends to every
     * picked row or shows this prompt once more.
     */
    public void useralert_sendto(){
        if(getActivity()!=null) {
            AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity());
            builder1.setTitle("Check your Internet");
            builder1.setMessage("Would you like to continue ");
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
            builder1.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    if(checkinternet()) {
                        if(mylist.size()>0){
                            for(int i=0;i<mylist.size();i++){
                                makeJsonObjReq(Integer.parseInt(mylist.get(i)));
                            }
                        }else {
                            Toast.makeText(getActivity(),"Please Choose atleast One Parent",Toast.LENGTH_LONG).show();
                        }
                    }else {
                        useralert_sendto();
                    }

                }
            });
            // A null listener means Cancel only closes the prompt.
            builder1.setNegativeButton("Cancel",null);
            AlertDialog alert11 = builder1.create();
            alert11.show();
        }
    }

    /**
     * Offline prompt for the first load. Continue retries the year request or shows the prompt
     * again while still offline.
     */
    public void useralert(){
        if(getActivity()!=null) {
            AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity());
            builder1.setTitle("Check your Internet");
            builder1.setMessage("Would you like to continue ");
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
            builder1.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    if(checkinternet()) {
                        GET_JSON_YEAR_DETAIL();
                    }else {
                        useralert();
                    }

                }
            });
            builder1.setNegativeButton("Cancel",null);
            AlertDialog alert11 = builder1.create();
            alert11.show();
        }
    }

    /**
     * Reports connected when either the mobile or the Wi-Fi network is in the CONNECTED state.
     * Returns false when the fragment has no activity.
     */
    public boolean checkinternet() {
        ConnectivityManager cmanager = null;
        if(getActivity()!=null)
            cmanager = (ConnectivityManager) getActivity().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean connected = false;
        if(cmanager!=null) {
            NetworkInfo mobile = cmanager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifi = cmanager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // A network counts only in the CONNECTED state, so one that is still connecting gives
            // false. A missing network type gives false for that side.
            connected = (mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED) || (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED);
        }
        return connected;
    }
}
