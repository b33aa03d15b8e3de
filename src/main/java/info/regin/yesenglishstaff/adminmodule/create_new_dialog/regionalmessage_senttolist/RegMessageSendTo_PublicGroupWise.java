/*
 * A full-screen dialog lets an admin pick an academic year, see that year's public groups, and
 * post the current message to one group after confirming. When the view is built it fetches the
 * academic years into the parallel arrays aidd and aname, which back the spinner. Picking a year
 * resets classfeed and the list adapter, then fetches that year's groups. Tapping a row asks Yes
 * or No, copies the row's id and name into scid and group_name, and posts them with the year id
 * and the global message and admin ids. All requests go through one lazily created Volley queue
 * tagged with TAG, which onDestroy cancels; a progress dialog covers group loads and sends.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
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
import info.regin.yesenglishstaff.adminmodule.enquiry.RecyclerItemClickListener;
import info.regin.yesenglishstaff.adminmodule.new_ownlibrary.ProgressBarDialog;
import info.regin.yesenglishstaff.login.Global;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegMessageSendTo_PublicGroupWise extends DialogFragment
{
    private RequestQueue mRequestQueue;//Volley request queue
    /**
     * Set on every request this fragment queues, so onDestroy can cancel them all with one call.
     */
    public static String TAG="FullScreen_sendtoclasswise";//Tag
    Toolbar toolbar;

    /**
     * Rows keyed GROUP_ID and GROUP_NAME. A new list is made on each year selection, and
     * GET_JSON_GROUP_NAME compares list identity to spot answers for an older selection.
     */
    ArrayList<HashMap<String,String>> classfeed;
    RecyclerView recyclerview;
    private RecyclerView.Adapter madapter;

    TextView spinnertitle;
    Spinner spinner2;
    /**
     * aname and aidd are parallel: spinner position i shows aname[i] and selects year aidd[i].
     * Both stay null until the year details arrive.
     */
    String[] aname;
    String[] aidd;

    /**
     * Address the send posts to; it is overwritten from URL_SEND just before each send.
     */
    String URL_MESSAGE = Global.url+ "PublicGroupUnicode/MessageToPublicGroupWise";
    /** The send's URL, set into URL_MESSAGE at each send: MessageSendTo_PublicGroupWise sets its own. */
    protected String URL_SEND = Global.url + "PublicGroupUnicode/MessageToPublicGroupWise";
    /**
     * Base address for the group list; the selected year id is appended to a fresh copy of the
     * base on each selection.
     */
    String GET_URL_GROUP_NAME= Global.url+"PublicGroupWise/PublicGroupWiseGet?AccademicId=";
    String Get_AccademicDetails_url = Global.url+"Accademic/AccademicYearGet?AccademicId=0";

    /**
     * Both are built as '~'-joined strings in GET_JSON_YEAR_DETAIL and then split into aidd and
     * aname.
     */
    String accademic_id, accademic_time;

    /**
     * s_aid is the selected year id, sent as ACCADEMIC_ID; it stays empty until a year is chosen.
     */
    String s_aid="",s_name ="";

    /**
     * Group id and name for the next send, taken from the tapped row just before makeJsonObjReq
     * runs.
     */
    String scid = "",group_name = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogStylegreen);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle bundle) {
        super.onCreateView(inflater, container, bundle);
        final View v = inflater.inflate(R.layout.new_sendto_class, container, false);
        toolbar = (Toolbar) v.findViewById(R.id.toolbar);
        // The close icon removes this fragment through cancelUpload rather than dismissing a
        // dialog.
        toolbar.setNavigationIcon(R.drawable.ic_close_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                cancelUpload();
            }
        });

        toolbar.setTitle("Send to Public Group Wise");

        spinnertitle = (TextView)v.findViewById(R.id.spinnertitle);
        spinnertitle.setText("academic");
        spinner2 = (Spinner) v.findViewById(R.id.year_lst);
        // Empty placeholder adapter. GET_JSON_YEAR_DETAIL replaces it once the years arrive, so no
        // selection can fire while aidd is still null.
        ArrayAdapter<String> adp = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item);
        adp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner2.setAdapter(adp);

        spinner2.setOnItemSelectedListener(new Spinner.OnItemSelectedListener(){

            @Override
            public void onItemSelected(AdapterView<?> parent,View view,int pos,long itemid){

                // pos indexes aidd, which was filled in the same order as the aname entries the
                // spinner shows.
                s_aid = aidd[pos];
                // An empty id skips the fetch. With no years, "" split on '~' gives [""], so the
                // spinner shows one blank entry whose id is empty and no request is made.
                if(!s_aid.equals(""))
                {
                    progressStart();
                    // A fresh list is made for each selected year so the groups of a previously
                    // chosen year are not kept. An answer for an older year's list is dropped.
                    classfeed = new ArrayList<HashMap<String, String>>();
                    madapter=new Group_wise_list_adapter(classfeed,getActivity());
                    recyclerview.setAdapter(madapter);
                    // Rebuilt from the bare base each time so year ids never pile up on the
                    // address.
                    GET_URL_GROUP_NAME= Global.url+"PublicGroupWise/PublicGroupWiseGet?AccademicId="+s_aid;
                    GET_JSON_GROUP_NAME(GET_URL_GROUP_NAME);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        recyclerview = (RecyclerView) v.findViewById(R.id.recyclerview_classlist);
        recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));

        recyclerview.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener()
        {
            @Override
            public void onItemClick(View view, final int posit)
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                // posit indexes classfeed, the list the current adapter displays, so the name
                // shown matches the row tapped.
                builder.setMessage("Send Message to all "+classfeed.get(posit).get("GROUP_NAME")+" ?").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        // The network is checked when Yes is pressed; if it is down, a retry
                        // dialog opens for the same row instead of sending.
                        if (checkinternet())
                        {
                            scid = classfeed.get(posit).get("GROUP_ID");
                            group_name = classfeed.get(posit).get("GROUP_NAME");
                            // Copied before every send, so URL_MESSAGE always holds URL_SEND when
                            // the post is built.
                            URL_MESSAGE = URL_SEND;
                            makeJsonObjReq();
                        }
                        else
                        {
                            useralert_sendto(posit);
                        }
                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        dialog.cancel();
                    }
                });
                AlertDialog alert = builder.create();
                alert.setTitle("Send");
                alert.show();
            }
        }));

        /********************* To get Accademic Details ************************************/
        if(checkinternet())
        {
            // The initial load runs only when a network is up; otherwise useralert offers a retry
            // that calls this same fetch.
            GET_JSON_YEAR_DETAIL();
        }
        else
        {
            useralert();
        }
        /******************************* To get Accademic Details *************************************/

        return v;
    }

    @Override
    public void onDestroy()
    {
        // Cancelling by TAG drops every pending request from this fragment so their listeners do
        // not run after it is destroyed.
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(TAG);
        }
        super.onDestroy();
    }

    private void cancelUpload()
    {
        // The fragment manager is null once the fragment is detached, and then nothing is removed.
        if (getFragmentManager() != null)
            getFragmentManager().beginTransaction().remove(this).commit();
    }

    private void GET_JSON_YEAR_DETAIL()
    {
        CustomRequest jsonObjReq = new CustomRequest(Request.Method.GET,Get_AccademicDetails_url,null,new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject response)
            {
                // Reset first so a retry from useralert does not append onto the ids and times of
                // an earlier answer.
                accademic_id = "";accademic_time = "";
                try
                {
                    JSONArray jsonArray = response.getJSONArray("AccademicDetails");

                    for(int i=0;i<jsonArray.length();i++)
                    {
                        JSONObject newobj = jsonArray.getJSONObject(i);
                        // Example: years 3 and 4 give "3~4~", and split yields ["3","4"] because
                        // String.split drops the trailing empty piece.
                        accademic_id = accademic_id + newobj.getString("ACCADEMIC_ID") + "~";
                        accademic_time = accademic_time + newobj.getString("ACCADEMIC_TIME") + "~";
                    }

                    aidd = accademic_id.split("~");
                    aname = accademic_time.split("~");

                    // Replacing the adapter with real items lets the spinner select position 0,
                    // which triggers the group fetch for the first year.
                    spinner2.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.simple_spinner_dropdown_item,aname));

                } catch (JSONException e) {
                    // On a parse error the spinner and arrays keep whatever they held before.
                    Toast.makeText(getActivity(),"Something went wrong try after sometime.",Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                Toast.makeText(getActivity(),"Something went wrong try after sometime.",Toast.LENGTH_SHORT).show();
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
    private void GET_JSON_GROUP_NAME(String url)
    {
        // Captures the list that was current when the request was made; the listener compares
        // against it later.
        final ArrayList<HashMap<String, String>> requestList = classfeed;
        CustomRequest jsonObjReq = new CustomRequest(Request.Method.GET,url,null,new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject response)
            {
                // A newer year selection has replaced classfeed, so this answer is discarded.
                // progressStop still runs to take down a progress dialog.
                if (requestList != classfeed)
                {
                    progressStop();
                    return;
                }
                try
                {
                    JSONArray jsonArray = response.getJSONArray("GroupList");

                    for(int i=0;i<jsonArray.length();i++)
                    {
                        JSONObject newobj = jsonArray.getJSONObject(i);

                        HashMap<String, String> hashmapObject = new HashMap<String, String>();
                        hashmapObject.put("GROUP_ID", newobj.getString("GROUP_ID"));
                        hashmapObject.put("GROUP_NAME", newobj.getString("GROUP_NAME"));

                        group_name = group_name + newobj.getString("GROUP_NAME") + "~";

                        classfeed.add(hashmapObject);

                    }

                    progressStop();
                    // A fresh adapter over the now filled list makes the rows appear, since no
                    // change notification is sent while rows are added.
                    madapter=new Group_wise_list_adapter(classfeed,getActivity());
                    recyclerview.setAdapter(madapter);

                } catch (JSONException e) {
                    progressStop();
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                progressStop();
                Log.i(TAG,"DEeep-"+error.toString());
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
    /**
     * Requests from this method time out after Global.timeoutms with zero retries, so a timeout
     * goes straight to the error listener.
     */
    public <T> void addtoRequestQueue(Request<T> req)
    {
        req.setTag(TAG);
        req.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(req);
    }
    /**
     * Created on first use from the attached activity; a later call returns the same queue, so the
     * tag cancel in onDestroy covers every request.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getActivity());
        }
        return mRequestQueue;
    }
    /**
     * Posts a JSON body such as
     * {"MESSAGE_ID":…,"GROUP_ID":scid,"GROUP_NAME":group_name,"ACCADEMIC_ID":s_aid,"ADMIN_ID":…}
     * to URL_MESSAGE. The confirmation handlers must set scid, group_name and URL_MESSAGE before
     * calling it.
     */
    private void makeJsonObjReq() {
        progressStart();
        Map<String, String> jsonParams = new HashMap<String, String>();

        jsonParams.put("MESSAGE_ID",Global.message_id);
        jsonParams.put("GROUP_ID",scid);
        jsonParams.put("GROUP_NAME",group_name);
        jsonParams.put("ACCADEMIC_ID",s_aid);
        jsonParams.put("ADMIN_ID",Global.Admin_id);

        // The map becomes the request body through JSONObject; the getHeaders override below marks
        // it as UTF-8 JSON.
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, URL_MESSAGE, new JSONObject(jsonParams), new Response.Listener<JSONObject>() {
            private static final String TAG = "Message";
            @Override
            public void onResponse(JSONObject response)
            {
                Log.i(TAG, "postParam" + response);
                progressStop();
                try {
                    // Only "SUCCESS" and "FAILED" produce a toast; any other RESULT value ends
                    // silently after the progress dialog closes.
                    String statut = response.getString("RESULT");
                    if(statut.equals("SUCCESS"))
                    {
                       Toast.makeText(getActivity(),"Message send successfully",Toast.LENGTH_SHORT).show();
                    }

                    else if(statut.equals("FAILED"))
                    {
                        Toast.makeText(getActivity(),"Message already exist",Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e)
                {
                    // Reached when RESULT is absent or not readable as a string.
                    progressStop();
                    Toast.makeText(getActivity(),"Something went wrong try after sometime.",Toast.LENGTH_LONG).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                progressStop();
                Toast.makeText(getActivity(),"Something went wrong try after sometime.",Toast.LENGTH_LONG).show();

            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/json; charset=utf-8");
                return params;
            }

        };
        addtoRequestQueues(req);
    }
    /**
     * Same as addtoRequestQueue, but with a fixed 60000 ms timeout for the send. Zero retries
     * means a timed-out post is reported as an error rather than posted again.
     */
    public  <T> void addtoRequestQueues(Request<T> req) {
        req.setTag(TAG);
        req.setRetryPolicy(new DefaultRetryPolicy(60000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(req);
    }
    /**
     * Shows a new ProgressBarDialog under ProgressBarDialog.TAG with slide animations; when the
     * fragment manager is null, nothing is shown.
     */
    private void progressStart()
    {
        ProgressBarDialog newFragment = new ProgressBarDialog();
        FragmentTransaction ft = null;
        {
            if (getFragmentManager() != null) {
                ft = getFragmentManager().beginTransaction();
            }
            if (ft != null) {
                ft.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
            }
        }
        if (ft != null) {
            newFragment.show(ft, ProgressBarDialog.TAG);
        }
    }
    /**
     * Removes the dialog found under ProgressBarDialog.TAG. commitAllowingStateLoss lets this run
     * from network callbacks that arrive after the activity state has been saved.
     */
    public void progressStop()
    {
        Log.i(TAG, "Coming");
        if (getFragmentManager() != null) {
            // When nothing is registered under the tag, for example after a second stop, the
            // lookup returns null and the call does nothing.
            ProgressBarDialog frag = (ProgressBarDialog) getFragmentManager().findFragmentByTag(ProgressBarDialog.TAG);
            if (frag != null) {
                getFragmentManager().beginTransaction().remove(frag).commitAllowingStateLoss();
            }
        }
    }
    /**
     * Offline retry for a send. Continue re-checks the network and either sends for row posit or
     * reopens this dialog, so it repeats until a network is found or Cancel is pressed.
     */
    public void useralert_sendto(final int posit)
    {
        if (getActivity() != null) {

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Check your Internet");
            builder.setMessage("Would you like to continue ");
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int whichButton) {
                    switch (whichButton) {
                        case DialogInterface.BUTTON_NEGATIVE:
                            dialog.dismiss();
                            break;
                        case DialogInterface.BUTTON_POSITIVE:
                            dialog.dismiss();
                            break;
                    }
                }
            };
            builder.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which)
                {
                    // classfeed is read only after the check passes, at the moment Continue is
                    // pressed.
                    if (checkinternet())
                    {
                        scid = classfeed.get(posit).get("GROUP_ID");
                        group_name = classfeed.get(posit).get("GROUP_NAME");
                        URL_MESSAGE = URL_SEND;
                        makeJsonObjReq();
                    }
                    else
                    {
                        useralert_sendto(posit);
                    }
                }
            });
            builder.setNegativeButton("Cancel", null);
            AlertDialog alert = builder.create();
            alert.show();
        }
    }
    /**
     * Offline retry for the academic year fetch, repeating like useralert_sendto until a network
     * appears or the user cancels.
     */
    public void useralert()
    {
        if (getActivity() != null) {

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Check your Internet");
            builder.setMessage("Would you like to continue ");
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int whichButton) {
                    switch (whichButton) {
                        case DialogInterface.BUTTON_NEGATIVE:
                            dialog.dismiss();
                            break;
                        case DialogInterface.BUTTON_POSITIVE:
                            dialog.dismiss();
                            break;
                    }
                }
            };
            builder.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which)
                {
                    if (checkinternet())
                    {
                        GET_JSON_YEAR_DETAIL();
                    }
                    else
                    {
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
     * Returns true only if the mobile or Wi-Fi NetworkInfo reports CONNECTED. It returns false
     * when the fragment has no activity or no connectivity service is available.
     */
    public boolean checkinternet()
    {
        boolean outcome = false;
        ConnectivityManager conn;
        NetworkInfo networkInfo;
        if (getActivity() != null) {
            conn = (ConnectivityManager) getActivity().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        } else {
            conn = null;
        }
        if (conn != null) {
            // Devices without a radio of a given type return null for it
            networkInfo = conn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo.State mobilestate = networkInfo != null ? networkInfo.getState() : null;
            if (mobilestate == NetworkInfo.State.CONNECTED) {
                outcome = true;

            } else {
                // Wi-Fi is consulted only when mobile data is not connected; either one is enough.
                networkInfo = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                NetworkInfo.State wifistate = networkInfo != null ? networkInfo.getState() : null;
                if (wifistate == NetworkInfo.State.CONNECTED) {
                    outcome = true;
                } else {
                    outcome = false;
                }
            }
        } else {
            outcome = false;
        }

        return outcome;


    }

    /**
     * Shows one row per group with its GROUP_NAME. It keeps a reference to the list it is given,
     * not a copy, and does not store the Activity argument.
     */
    class Group_wise_list_adapter extends RecyclerView.Adapter<Group_wise_list_adapter.ViewHolder>
    {
        ArrayList<HashMap<String,String>> classfeed;

        public Group_wise_list_adapter(ArrayList<HashMap<String, String>> classfeed, Activity enquirylists) {
            this.classfeed=classfeed;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
        {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.class_view, parent, false);
            return new ViewHolder(v);
        }    //To add layout to recyclerview

        @Override
        public void onBindViewHolder(@NonNull ViewHolder viewholder, int position)    //To get data from array
        {

            // position comes from RecyclerView and is within 0..getItemCount()-1 of the same list.
            viewholder.textview1.setText(classfeed.get(position).get("GROUP_NAME"));

        }

        @Override
        public int getItemCount()    //Give array--size of data recived
        {
            // Reads the size of the shared list at call time. Rows added to it later need a notify
            // call or, as in this fragment, a new adapter before they show.
            return classfeed.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder
        {
            TextView textview1;
            public ViewHolder(View itemView)
            {
                super(itemView);
                // Row layout class_view must contain a TextView with id classname.
                textview1 = (TextView) itemView.findViewById(R.id.classname);
            }
        }
    }
}
