/*
 * Shows a full-screen dialog in which an admin picks an academic year, loads that year's conveyors
 * into a list of check boxes, and posts the current message to each ticked conveyor. Choosing a
 * year in the spinner replaces feedlist4 and mylist together, then fires a GET for the conveyor
 * list. Ticking rows or the select-all box writes "ischecked" into the row maps and keeps mylist
 * as string positions into feedlist4. The send button turns each stored position into one POST.
 * Every request goes through one lazily created Volley queue under TAG, and the conveyor-list and
 * send requests each show a progress dialog that their response or error takes down.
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

import androidx.annotation.Nullable;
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

/**
 * Selection state lives in plain fields shared by the spinner, the check boxes, the adapter and
 * the request callbacks; Volley delivers responses on the main thread, so they all touch these
 * fields from that one thread.
 */
public class RegMessageSendTo_Conveyor extends DialogFragment {
    /**
     * Put on every queued request so onDestroy can cancel all of them with one call; progressStop
     * also logs under it.
     */
    public static String TAG="FullScreen_sendtoclasswise";
    String accademic_id;
    RecyclerView recyclerview;
    /**
     * Positions into feedlist4, kept as strings, of the rows chosen for sending; it is replaced
     * along with feedlist4 on each year change so the positions always point into the current
     * list.
     */
    ArrayList<String> mylist;
    String accademic_time;
    Toolbar toolbar;
    /**
     * Filled from one response in the same order as aname, so aidd[i] is the id behind the spinner
     * entry aname[i].
     */
    String [] aidd;
    String [] aname;
    Spinner spinner2;
    CheckBox checkall;
    String s_aid="";
    String scid="";
    String message_id="";
    protected String URL_MESSAGE= Global.url+"ConveyorUnicode/SendMessageToConveyor";
    TextView spinnertitle;
    RecyclerView.Adapter madapter;
    String Get_AccademicDetails_url=Global.url+"Accademic/AccademicYearGet?AccademicId=0";
    /**
     * Rebuilt with the chosen id appended just before each conveyor-list request.
     */
    String GET_Conveyor_list=Global.url+"Conveyor/ConveyorsListGet?AccademicId=";
    /**
     * One map per conveyor row with the server fields plus an "ischecked" flag of "true" or
     * "false"; the adapter reads this same list instance.
     */
    ArrayList<HashMap<String,String>> feedlist4;
    /**
     * True only while a row's untick clears the select-all box, so the select-all listener leaves
     * the other rows and mylist alone.
     */
    boolean rowUnticking;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set here, before the dialog is built, for the full-screen theme to
        // take effect.
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogStylegreen);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The queue exists only once a request has been made; cancelling by TAG keeps Volley from
        // delivering late responses to a destroyed fragment.
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(TAG);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.new_sendto_staff, container, false);
            toolbar =(Toolbar)view.findViewById(R.id.toolbar);
            toolbar.setNavigationIcon(R.drawable.ic_close_white_24dp);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelUpload();
                }
            });
            toolbar.setTitle("Send to Conveyor");
            spinnertitle=(TextView)view.findViewById(R.id.spinnertitle);
            spinnertitle.setText("academic");
            spinner2 = (Spinner)view.findViewById(R.id.year_lst);
            // Starts empty; the years response later swaps in an adapter filled with aname.
            ArrayAdapter<String> dataspinner = new ArrayAdapter<String>(
                    getActivity(),
                    android.R.layout.simple_spinner_item );
            dataspinner.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner2.setAdapter(dataspinner);
            spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
                    // position indexes aidd because both arrays and the spinner entries share one
                    // order. With no years returned, "".split("~") yields a single empty entry, so
                    // the only item has an empty id and the check below skips the load.
                    s_aid=aidd[position];
                    if(!s_aid.equals("")) {
                        // Shows one progress dialog for this request; JSON_CONVEYOR_LIST removes
                        // it on success, bad JSON, error or a stale answer.
                        progressStart();
                        // Replacing both lists before the request means an answer still pending
                        // for an earlier year no longer matches feedlist4 and is dropped; the
                        // empty adapter clears the old rows at once.
                        feedlist4 = new ArrayList<>();
                        mylist=new ArrayList<>();
                        madapter = new Conveyor_adapter(feedlist4, getActivity());
                        recyclerview.setAdapter(madapter);
                        GET_Conveyor_list=Global.url+"Conveyor/ConveyorsListGet?AccademicId="+s_aid;
                        JSON_CONVEYOR_LIST();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

           checkall=(CheckBox)view.findViewById(R.id.checkall);
        // Ticking marks every row and asks for confirmation; an untick by the user or by
        // cancelling the dialog clears every row, while an untick caused by a single row
        // (rowUnticking set) changes nothing else.
        checkall.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                try {
                    if (isChecked) {
                        for (int i = 0; i <feedlist4.size(); i++) {
                            feedlist4.get(i).put("ischecked", "true");
                        }
                        // Rows show as ticked before the question is answered; the dialog's two
                        // exits either add every position or untick everything, so ticks and
                        // mylist agree once it closes.
                        madapter.notifyDataSetChanged();
                        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
                        dialog.setMessage("Do you want to send this message to All?")
                                .setCancelable(true)
                                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // Tapping Yes adds every position 0..n-1 to mylist.
                                        // Tapping outside the dialog unticks select-all again.
                                        for (int k = 0; k <feedlist4.size(); k++) {
                                            // The contains check keeps positions already added by
                                            // single-row ticks from appearing twice, so each
                                            // conveyor gets only one request.
                                            if (!mylist.contains(String.valueOf(k))) {
                                                mylist.add(String.valueOf(k));
                                            }
                                        }
                                    }
                                })
                                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    public void onCancel(DialogInterface dialogInterface) {
                                        checkall.setChecked(false);
                                    }
                                });
                        AlertDialog sendDialog = dialog.create();
                        sendDialog.setTitle("");
                        sendDialog.show();
                    } else if (!rowUnticking) {
                        // Reached when the user clears the box or when cancelling the select-all
                        // dialog clears it.
                        for (int i = 0; i <feedlist4.size(); i++) {
                            feedlist4.get(i).put("ischecked", "false");
                        }
                        madapter.notifyDataSetChanged();
                        for (int k = 0; k <feedlist4.size(); k++) {
                            // The argument is a String, so remove(Object) drops the entry equal to
                            // "k" rather than the element at index k; positions not in mylist are
                            // simply ignored.
                            mylist.remove(String.valueOf(k));
                        }
                    }
                } catch (Exception e) {
                    // If no year has loaded yet, madapter is still null and the exception from
                    // notifyDataSetChanged ends up here.
                    Toast.makeText(getActivity(), "No data for select", Toast.LENGTH_LONG).show();
                }
            }
        });
        // Created here so the send button and the select-all listener have a list before any year
        // is chosen.
        mylist=new ArrayList<>();
        Button mark_a_b = view.findViewById(R.id.mark_ab);
           mark_a_b.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View view) {
                   // Each stored position yields its own POST: with mylist ["0","2"], two requests
                   // and two progress dialogs are started.
                   if(checkinternet()){
                       if(mylist.size()>0){
                           int size = mylist.size();
                           for (int i = 0; i < size; i++) {
                               // Positions are parsed back to ints and read from feedlist4, which
                               // stays valid because both lists are replaced together on every
                               // year change.
                               makeJsonObjReq(Integer.parseInt(mylist.get(i)));
                           }}
                           else{
                           Toast.makeText(getActivity(), "Please Choose atleast One Parent", Toast.LENGTH_LONG).show();
                       }
                   }
                   else{
                       useralert_sendto();
                   }
               }
           });
            Button cancel_a_b=view.findViewById(R.id.cancel_ab);
            cancel_a_b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    cancelUpload();
                }
            });

           // Gives the select-all loops an empty list rather than null before the first year
           // loads.
           feedlist4 = new ArrayList<>();
           recyclerview=(RecyclerView)view.findViewById(R.id.recyclerview);
           recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
           // Years load only while a mobile or Wi-Fi network is connected; otherwise useralert
           // offers a retry.
           if(checkinternet()){
               GET_JSON_YEAR_DETAIL();
           }
           else{
               useralert();
           }
        return view;
    }
    /**
     * Closes this screen by removing the fragment; does nothing when no fragment manager is
     * attached.
     */
    private void cancelUpload() {
        if (getFragmentManager() != null) {
            FragmentTransaction ft2 = getFragmentManager().beginTransaction();
            ft2.remove(this).commit();
        }
    }
    private void JSON_DATA_VIEW(String url) {
        addtoRequestQueue(new CustomRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progressStop();
                try {
                    String result = response.getString("RESULT");
                    if (result.equals("SUCCESS")) {
                        Toast.makeText(getActivity(),"sent successfully to selected class", Toast.LENGTH_SHORT).show();

                    }
                    else if(result.equals("FAILED")){
                        Toast.makeText(getActivity(),"sending failed to class", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    progressStop();
                    Toast.makeText(getActivity(),"Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                progressStop();
                Toast.makeText(getActivity(),"Something went wrong try after sometime.", Toast.LENGTH_LONG).show();
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                return params;
            }
        }) ;
    }

    //GET AccademicDetails
    private void GET_JSON_YEAR_DETAIL() {
        addtoRequestQueue(new CustomRequest(Request.Method.GET, Get_AccademicDetails_url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Reset first so a repeat call from the retry alert does not append to the years
                // from an earlier response.
                accademic_id="";
                accademic_time="";
                try {
                    JSONArray AccademicDetails = response.getJSONArray("AccademicDetails");
                    for (int i = 0; i < AccademicDetails.length(); i++) {
                        JSONObject c = AccademicDetails.getJSONObject(i);
                        // Ids and names are joined with "~" and split back into aligned arrays:
                        // ids 3 and 5 give "3~5~", which split turns into ["3","5"] because
                        // trailing empty strings are dropped.
                        accademic_id=accademic_id+c.getString("ACCADEMIC_ID")+"~";
                        accademic_time=accademic_time+c.getString("ACCADEMIC_TIME")+"~";
                    }
                    aidd=accademic_id.split("~");
                    aname=accademic_time.split("~");
                    // The response can arrive after the fragment has left its activity; the
                    // spinner is then left unchanged. A non-empty adapter makes the spinner select
                    // its first year, which fires onItemSelected and loads that year's conveyors
                    // without user input.
                    if(getActivity()!=null) {
                        spinner2.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.simple_spinner_dropdown_item,aname));
                    }
                }catch (JSONException e) {
                    Toast.makeText(getActivity(),"Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(getActivity(),"Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                return params;
            }
        }) ;
    }
    //END
    // GET CONVEYOR LIST
    private void JSON_CONVEYOR_LIST() {
        // Captures the list this request belongs to; a later year choice replaces feedlist4, so
        // the identity check below discards a stale answer and only takes down its progress
        // dialog.
        final ArrayList<HashMap<String, String>> requestList = feedlist4;
        addtoRequestQueue(new CustomRequest(Request.Method.GET, GET_Conveyor_list, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (requestList != feedlist4) {
                    progressStop();
                    return;
                }
                try {
                    JSONArray ConveyorsList = response.getJSONArray("ConveyorsList");
                    for (int i = 0; i < ConveyorsList.length(); i++) {
                        JSONObject c = ConveyorsList.getJSONObject(i);
                        HashMap<String, String > m = new HashMap<String, String >();
                        m.put("CONVEYORS_ID", c.getString("CONVEYORS_ID"));
                        m.put("CONVEYORS_NAME", c.getString("CONVEYORS_NAME"));
                        m.put("CONVEYORS_MOBILE", c.getString("CONVEYORS_MOBILE"));
                        m.put("CONVEYORS_VEHICLE_NO", c.getString("CONVEYORS_VEHICLE_NO"));
                        m.put("STUDENT_ID", c.getString("STUDENT_ID"));
                        m.put("CLASS_ID", c.getString("CLASS_ID"));
                        m.put("ACCADEMIC_ID", c.getString("ACCADEMIC_ID"));
                        // Every row starts unticked, matching the empty mylist created when the
                        // year was chosen.
                        m.put("ischecked", "false");
                        m.put("CONVEYORS_STATUS",c.getString("CONVEYORS_STATUS"));
                        // Rows go into the same list the placeholder adapter holds, so positions
                        // agree across feedlist4, the adapter and mylist.
                        feedlist4.add(m);
                    }
                    progressStop();
                    // madapter keeps the inner adapter for select-all's notifyDataSetChanged,
                    // while the RecyclerView shows it wrapped in a scale-in animation;
                    // setFirstOnly(false) animates rows on every bind, not only the first.
                    madapter = new Conveyor_adapter(feedlist4, getActivity());
                    ScaleInAnimationAdapter animationAdapter = new ScaleInAnimationAdapter(madapter);
                    animationAdapter.setFirstOnly(false);
                    animationAdapter.setDuration(1000);
                    animationAdapter.setInterpolator(new OvershootInterpolator(.1f));
                    recyclerview.setAdapter(animationAdapter);
                }catch (JSONException e) {
                    // On a malformed entry parsing stops and only the progress dialog is removed;
                    // rows added before it stay in feedlist4.
                    progressStop();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                progressStop();
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                return params;
            }
        }) ;
    }
    /**
     * Tags the request with TAG and allows one attempt with Global.timeoutms as its timeout; used
     * by the GET requests.
     */
    public <T> void addtoRequestQueue(Request<T> req) {
        req.setTag(TAG);
        req.setRetryPolicy(new DefaultRetryPolicy(
                Global.timeoutms,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(req);
    }
    /**
     * Created on first use from the activity, so the first request must be queued while the
     * fragment is attached.
     */
    private RequestQueue mRequestQueue;
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getActivity());
        }
        return mRequestQueue;
    }

    /**
     * Posts the current message for one row: position indexes feedlist4, whose name and mobile
     * number go into the JSON body with the global message and admin ids. Each call shows its own
     * progress dialog, removed by its own response or error.
     */
    private void makeJsonObjReq(int position) {
        progressStart();
        Map<String, Object> postParam= new HashMap<String, Object>();
        postParam.put("MESSAGE_ID", Global.message_id);
        postParam.put("CONVEYORS_NAME", feedlist4.get(position).get("CONVEYORS_NAME"));
        postParam.put("CONVEYORS_MOBILE", feedlist4.get(position).get("CONVEYORS_MOBILE"));
        postParam.put("ADMIN_ID", Global.Admin_id);

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                URL_MESSAGE, new JSONObject(postParam), new Response.Listener<JSONObject>() {

            // Shadows the fragment's TAG inside this listener, so the log line uses "Message"
            // while addtoRequestQueues still tags the request with the fragment's TAG.
            public static final String TAG = "Message";
            @Override
            public void onResponse(JSONObject response) {
                Log.i(TAG, "postParam" + response);
                progressStop();
                try {
                    String result = response.getString("RESULT");
                    if (result.equals("SUCCESS")) {
                        Toast.makeText(getActivity(), "Message send successfully", Toast.LENGTH_SHORT).show();
                    } else if (result.equals("FAILED")) {
                        // A FAILED result is shown to the user as a message that already exists
                        // for this conveyor.
                        Toast.makeText(getActivity(), "Message already exist", Toast.LENGTH_SHORT).show();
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
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };
        // Adding request to request queue
        addtoRequestQueues(jsonObjReq);
    }
    /**
     * Like addtoRequestQueue but with a fixed 60-second timeout and zero retries, so Volley never
     * resends a slow send on its own.
     */
    public <T> void addtoRequestQueues(Request<T> req) {
        req.setTag(TAG);
        req.setRetryPolicy(new DefaultRetryPolicy(
                60000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(req);
    }
    /**
     * Adds a new ProgressBarDialog under one shared tag on every call, so several can be stacked;
     * progressStop removes one per call, which is why every start needs a matching stop.
     */
    private void progressStart() {
        ProgressBarDialog progressFragment = new ProgressBarDialog();
        FragmentTransaction transaction = null;
        if (getFragmentManager() != null) {
            transaction = getFragmentManager().beginTransaction();
        }
        if (transaction != null) {
            progressFragment.show(transaction, ProgressBarDialog.TAG);
        }
    }

    /**
     * commitNowAllowingStateLoss removes the dialog at once, so the next answer finds another, even
     * when a response arrives after the host state has been saved.
     */
    public void progressStop() {
        Log.i(TAG,"Coming");
        if (getFragmentManager() != null) {
            // Any one of the stacked dialogs with this tag may be returned; with none left the
            // call does nothing.
            ProgressBarDialog progressFragment =
                    (ProgressBarDialog) getFragmentManager().findFragmentByTag(ProgressBarDialog.TAG);
            if (progressFragment != null) {
                getFragmentManager().beginTransaction().remove(progressFragment).commitNowAllowingStateLoss();
            }
        }
    }

    // Alert Dialog
    public void useralert_sendto(){
        // Shown when the send button finds no connection; skipped when detached because the
        // builder needs the activity.
        if(getActivity()!=null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Check your Internet");
            builder.setMessage("Would you like to continue ");
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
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

            builder.setPositiveButton("Continue", new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which) {
                    // Retry sending if the connection is back, otherwise ask again
                    if(checkinternet()) {
                        if(mylist.size()>0){
                            int size = mylist.size();
                            for (int i = 0; i < size; i++) {
                                makeJsonObjReq(Integer.parseInt(mylist.get(i)));
                            }}
                        else{
                            Toast.makeText(getActivity(), "Please Choose atleast One Parent", Toast.LENGTH_LONG).show();
                        }
                    }
                    else{
                        useralert_sendto();
                    }

                }
            });

            // Cancel has no listener, so it only closes the alert and leaves mylist as it was for
            // a later send.
            builder.setNegativeButton("Cancel", null);

            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    // Alert Dialog
    public void useralert(){
        // Shown when the years cannot be loaded at start-up; Cancel leaves the spinner with its
        // initial empty adapter.
        if(getActivity()!=null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Check your Internet");
            builder.setMessage("Would you like to continue ");
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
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

            builder.setPositiveButton("Continue", new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which) {
                    // Reload the academic years if the connection is back, otherwise ask again
                    if(checkinternet()) {
                        GET_JSON_YEAR_DETAIL();
                    }
                    else{
                        useralert();
                    }

                }
            });

            builder.setNegativeButton("Cancel", null);

            AlertDialog alert = builder.create();
            alert.show();
        }
    }
    /**
     * Reports true only when the mobile or Wi-Fi network is in the CONNECTED state; it returns
     * false when the fragment is detached, since no ConnectivityManager can then be reached.
     */
    public boolean checkinternet() {
        ConnectivityManager conMgr=null;
        if(getActivity()!=null) {
            conMgr = (ConnectivityManager) getActivity().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        }

        // getNetworkInfo can return null for a network type the device does not support.
        if (conMgr != null && ((conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED)
                || (conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED))) {
            return true;
        }
        else  {
            return false;
        }
    }

    //ADAPTER
    public class Conveyor_adapter extends RecyclerView.Adapter<Conveyor_adapter.ViewHolder> {
        /**
         * Caches the row's name, vehicle and mobile text views and its check box so binding does
         * no lookups.
         */
        public class ViewHolder extends RecyclerView.ViewHolder{
            TextView textview1,textview2,textview3,textview4;
            CheckBox checknow;

            public ViewHolder(View itemView) {
                super(itemView);
                textview1=(TextView)itemView.findViewById(R.id.parent1);
                textview2=(TextView)itemView.findViewById(R.id.parent2);
                textview3=(TextView)itemView.findViewById(R.id.parent3);
                checknow=(CheckBox) itemView.findViewById(R.id.checkbox);

            }
        }
        /**
         * The same list object the fragment passes in, so "ischecked" changes made here are seen
         * by select-all and by the send path.
         */
        ArrayList<HashMap<String, String>> feedlist4;

        public Conveyor_adapter(ArrayList<HashMap<String, String>> mbl, Activity mcontext){
            this.feedlist4 =mbl;

        }
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.parent_adapter,parent,false);
            return new Conveyor_adapter.ViewHolder(view);
        }

        @Override
        public int getItemViewType(int position) {

            // Returning the position gives every row its own view type, so a holder is only reused
            // for the position it was created for.
            return position;
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position){

            holder.textview1.setText(feedlist4.get(position).get("CONVEYORS_NAME"));
            holder.textview2.setText("vehicle No : "+ feedlist4.get(position).get("CONVEYORS_VEHICLE_NO"));
            holder.textview3.setText(feedlist4.get(position).get("CONVEYORS_MOBILE"));


            // Any value other than "false" counts as ticked.
            boolean  chck=feedlist4.get(position).get("ischecked").equals("false")?false:true;
            // The old listener is removed first so restoring the saved state does not fire it and
            // add or remove this position in mylist a second time.
            holder.checknow.setOnCheckedChangeListener(null);
            holder.checknow.setChecked(chck);
            holder.checknow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (compoundButton.isChecked()) {
                        feedlist4.get(position).put("ischecked", "true");
                        // setChecked with the state the box already has fires no listener, so this
                        // line does not recurse.
                        compoundButton.setChecked(true);
                        mylist.add(String.valueOf(position));
                    }
                    else{
                        feedlist4.get(position).put("ischecked", "false");
                        // rowUnticking is raised only around this call: clearing select-all would
                        // otherwise untick every row and empty mylist.
                        rowUnticking = true;
                        checkall.setChecked(false);
                        rowUnticking = false;
                        compoundButton.setChecked(false);
                        // Removes this position by value, as a String, not by index.
                        mylist.remove(String.valueOf(position));
                    }
                }
            });



        }
        @Override
        public int getItemCount()
        {
            // Counts the list the adapter was built with, which the fragment fills when a year's
            // conveyors load.
            return feedlist4.size();
        }

    }

}
