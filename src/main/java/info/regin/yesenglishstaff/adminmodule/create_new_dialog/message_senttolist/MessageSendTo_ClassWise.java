/*
 * Shows a full-screen dialog where an admin picks an academic year, then a class, and sends the
 * message identified by Global.message_id to every student of that class. The year list loads
 * first and fills the spinner from two parallel arrays. Choosing a year fetches its classes into
 * classfeed, which backs the recycler. Tapping a class asks for confirmation, then builds a send
 * URL from the selected year, the class name and the global message and admin ids. All three
 * requests are GETs on one lazily created Volley queue tagged with TAG, so onDestroy can cancel
 * any still pending; the year load and the send first check connectivity and otherwise offer a
 * retry dialog.
 */
package info.regin.yesenglishstaff.adminmodule.create_new_dialog.message_senttolist;

import android.app.Activity;
import android.app.AlertDialog;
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

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import info.regin.yesenglishstaff.R;
import info.regin.yesenglishstaff.adminmodule.CustomRequest;
import info.regin.yesenglishstaff.adminmodule.enquiry.RecyclerItemClickListener;
import info.regin.yesenglishstaff.adminmodule.new_ownlibrary.ProgressBarDialog;
import info.regin.yesenglishstaff.login.Global;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageSendTo_ClassWise extends DialogFragment {
    /**
     * Used both as the log tag and as the Volley request tag, so onDestroy cancels exactly the
     * requests this dialog queued.
     */
    public static String TAG = "FullScreen_sendtoclasswise";
    private RequestQueue mRequestQueue;
    Toolbar toolbar;

    TextView spinnertitle;
    Spinner spinner2;

    /**
     * Holds the year currently chosen in the spinner. s_aid is read again when a send is built, so
     * a message goes to whichever year is selected at the moment Yes is pressed.
     */
    String s_aid = "", s_name = "";
    String Get_AccademicDetails = Global.url +"Accademic/AccademicYearGet?AccademicId=0";
    /**
     * Parallel arrays: index i of each comes from record i of the year response and matches
     * spinner position i, which is how onItemSelected turns a position into a year id.
     */
    String[] aidd, aname;
    String accademic_id, accademic_time;
    /**
     * Each map carries CLASS_ID and CLASS_NAME. The adapter and both send paths index this list by
     * recycler position.
     */
    ArrayList<HashMap<String, String>> classfeed;
    String Get_datalist_url = Global.url +"BulkMessage/ClassSectionBySuperAdmin?AccademicId=";
    RecyclerView recyclerview;
    /**
     * Rebuilt in full before every send, so it only ever holds the URL of the latest send attempt.
     */
    String URL_MESSAGE = Global.url +"BulkMessage/SendClassSectionWise?AccademicId=";
    /** The send's URL up to the year id: RegMessageSendTo_ClassWise sets its own. */
    protected String URL_SEND_BASE = Global.url +"BulkMessage/SendClassSectionWise?AccademicId=";

    public MessageSendTo_ClassWise() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogStylegreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container,savedInstanceState);
        View rootview = inflater.inflate(R.layout.new_sendto_class, container, false);

        toolbar =  rootview.findViewById(R.id.toolbar);
        // The close icon removes this fragment through cancelUpload rather than dismissing the
        // dialog.
        toolbar.setNavigationIcon(R.drawable.ic_close_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelUpload();
            }
        });
        toolbar.setTitle("Send to ClassWise");


        spinnertitle = rootview.findViewById(R.id.spinnertitle);
        spinnertitle.setText("academic");

        spinner2 =  rootview.findViewById(R.id.year_lst);
        // Starts empty, so no selection event fires until the year response installs a filled
        // adapter.
        ArrayAdapter<String> adapter2 = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item);
        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner2.setAdapter(adapter2);
        spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Valid only after the year response has filled aidd and aname, since the spinner
                // lists nothing before then.
                s_aid = aidd[position];
                s_name = aname[position];
                // A year with an empty id is selectable but loads no classes.
                if(!s_aid.equals("") ){
                    progressStart();
                    // A new list for each selection keeps the classes of one year from piling onto
                    // those of the previously chosen year. The response handler appends into the
                    // list this field held when its request was made.
                    classfeed = new ArrayList<>();
                    recyclerview.setAdapter(new Classfeed_list(classfeed, getActivity()));
                    // The class list is requested for the chosen year id only; no connectivity
                    // check is made on this path.
                    Get_datalist_url = Global.url +"BulkMessage/ClassSectionBySuperAdmin?AccademicId="+s_aid+"&Dummy=0";
                    Log.i(TAG,"cls wise url-  "+Get_datalist_url);
                    GET_JSON_DATA_CLASSDETAILS(Get_datalist_url);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        recyclerview = rootview.findViewById(R.id.recyclerview_classlist);
        recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The listener reports the adapter position, which indexes classfeed directly because the
        // adapter shares that list.
        recyclerview.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int posit) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                // The confirmation cannot be dismissed by tapping outside it or pressing back, so
                // the user must answer Yes or No.
                builder.setMessage("Send Message to all "+ classfeed.get(posit).get("CLASS_NAME")+
                        " Students ?")
                        .setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // When offline, the retry dialog keeps the tapped position so it
                                // can repeat this same send later.
                                if(checkinternet()) {
                                    progressStart();
                                    try {
                                        // For year 4 and class "Class 5 A" this gives base +
                                        // "4&ClassName=Class 5 A&MessageId=" + Global.message_id +
                                        // "&AdminId=" + Global.Admin_id + "&Dummy=0".
                                        URL_MESSAGE =URL_SEND_BASE+ s_aid +"&ClassName="+
                                                classfeed.get(posit).get("CLASS_NAME")+"&MessageId="+Global.message_id+
                                                "&AdminId="+Global.Admin_id+"&Dummy=0";
                                        // Only spaces are encoded, so "Class 5 A" becomes
                                        // "Class%205%20A". Other reserved characters in a class
                                        // name pass through unchanged.
                                        URL_MESSAGE  = URL_MESSAGE.replaceAll(" ","%20");
                                        // Building a URL here only checks that the string is well
                                        // formed; the request itself is sent from its string form.
                                        URL url = new URL(URL_MESSAGE);
                                        Log.i(TAG,"url "+url);
                                        JSON_DATA_VIEW(String.valueOf(url));
                                    } catch (MalformedURLException e) {
                                        e.printStackTrace();
                                    }
                                }
                                else
                                {
                                    useralert_sendto(posit);
                                }
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                final AlertDialog alert = builder.create();
                alert.setTitle("Send");
                alert.show();
            }
        }));

        // The year list is the first request, and every later step depends on it having filled
        // aidd and aname.
        if(checkinternet()) {
            GET_JSON_YEAR_DETAIL();
        }
        else
        {
            useralert();
        }
        return rootview;
    }

    private void cancelUpload() {
        // The fragment manager is null once the fragment is detached, and then the close tap does
        // nothing.
        if (getFragmentManager() != null) {
            getFragmentManager().beginTransaction().remove(this).commit();
        }
    }


    /**
     * Sends one message to one class and reports the server's RESULT as a toast. The caller shows
     * the progress dialog, and both callbacks here remove it.
     */
    private void JSON_DATA_VIEW(String url) {
        CustomRequest jsonreq = new CustomRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Stopped before parsing, so the progress dialog goes away whatever the
                        // response contains.
                        progressStop();
                        try {
                            String res = response.getString("RESULT");
                            // Only SUCCESS and FAILED produce a toast; any other RESULT value
                            // closes the progress dialog silently.
                            if(res.equals("SUCCESS"))
                            {
                                Toast.makeText(getActivity(),"sent successfully to selected class",Toast.LENGTH_SHORT).show();
                            }
                            else if(res.equals("FAILED"))
                            {
                                Toast.makeText(getActivity(),"sending failed to class",Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            // Reached when the response has no RESULT string, for example an error
                            // object without that key.
                            progressStop();
                            Toast.makeText(getActivity(),"Something went wrong try after sometime.",Toast.LENGTH_SHORT).show();
                        }
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressStop();
                Toast.makeText(getActivity(),"Something went wrong try after sometime.",Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                return params;
            }
        };
        addtoRequestQueue(jsonreq);
    }
    /**
     * Fetches all academic years and loads them into the spinner; no progress dialog is shown for
     * this request.
     */
    private void GET_JSON_YEAR_DETAIL() {
        CustomRequest jsonreq = new CustomRequest(Request.Method.GET, Get_AccademicDetails, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        // Reset so that a retry from useralert starts fresh instead of appending
                        // to the ids of an earlier load.
                        accademic_id = "";
                        accademic_time = "";
                        try {

                            JSONArray jsonArray = response.getJSONArray("AccademicDetails");

                            for(int i =0; i<jsonArray.length(); i++)
                            {
                                JSONObject rec = jsonArray.getJSONObject(i);

                                // Ids 3 and 7 build "3~7~", and split gives ["3","7"] because
                                // String.split drops trailing empty strings. An id or name
                                // containing "~" would shift the two arrays out of step.
                                accademic_id +=rec.getString("ACCADEMIC_ID")+"~";
                                accademic_time +=rec.getString("ACCADEMIC_TIME")+"~";

                            }
                            aidd = accademic_id.split("~");
                            aname = accademic_time.split("~");

                            // Replacing the adapter makes the spinner select its first year, which
                            // fires onItemSelected and loads that year's classes without a tap.
                            spinner2.setAdapter(new ArrayAdapter<>(getActivity(), R.layout.simple_spinner_dropdown_item, aname));



                        } catch (JSONException e) {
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
        addtoRequestQueue(jsonreq);
    }

    /**
     * Appends each class of the response into the list that was current when the request was made,
     * then rebinds the recycler only if that list is still current.
     */
    private void GET_JSON_DATA_CLASSDETAILS(String url) {
        final ArrayList<HashMap<String, String>> feed = classfeed;
        CustomRequest jsonreq = new CustomRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONArray jsonArray = response.getJSONArray("ClassList");
                            for(int i = 0; i<jsonArray.length(); i++)
                            {
                                JSONObject rec = jsonArray.getJSONObject(i);
                                HashMap<String,String> map = new HashMap<>();
                                // Both keys are stored, but only CLASS_NAME is displayed and used
                                // in the send URL.
                                map.put("CLASS_ID",rec.getString("CLASS_ID"));
                                map.put("CLASS_NAME",rec.getString("CLASS_NAME"));

                                feed.add(map);
                            }
                            // The progress dialog started in onItemSelected is removed here
                            // whether or not the rows are then shown.
                            progressStop();
                            // The adapter keeps this same list object rather than a copy. Click
                            // positions in the recycler therefore index classfeed directly. A
                            // response for an earlier selection is not shown.
                            if (feed == classfeed) {
                                Classfeed_list list = new Classfeed_list(classfeed,getActivity());
                                recyclerview.setAdapter(list);
                            }

                        } catch (JSONException e) {
                            // A malformed record ends parsing; rows read before it stay in the
                            // list, and no message is shown.
                            progressStop();
                        }
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressStop();
                // A network failure is only logged, so the user sees the progress dialog close and
                // an empty list.
                Log.i(TAG,"DEeep-"+error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                return params;
            }
        };
        addtoRequestQueue(jsonreq);
    }

    public <T> void addtoRequestQueue(Request<T> request)
    {
        // Tagging lets onDestroy cancel this request together with every other one from this
        // dialog.
        request.setTag(TAG);
        // Timeout is Global.timeoutms with zero retries and a backoff multiplier of 1, so each
        // request is tried exactly once.
        request.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms,0,1));
        getRequestQueue().add(request);
    }

    @Override
    public void onDestroy() {
        if (mRequestQueue != null) {
            // Cancelled Volley requests deliver no callback, so no handler runs against this
            // fragment's views after it is destroyed.
            mRequestQueue.cancelAll(TAG);
        }
        super.onDestroy();
    }
    public RequestQueue getRequestQueue()
    {
        if(mRequestQueue == null)
        {
            // Created once per fragment from the attached activity, so this must not be first
            // called while detached.
            mRequestQueue = Volley.newRequestQueue(getActivity());
        }
        return mRequestQueue;
    }

    private void progressStart() {
        FragmentTransaction fragmentTransaction = null;
        // Each call shows a new ProgressBarDialog under ProgressBarDialog.TAG, which progressStop
        // uses to find it again.
        ProgressBarDialog mfragment = new ProgressBarDialog();
        if (getFragmentManager() != null) {
            fragmentTransaction = getFragmentManager().beginTransaction();
        }
        // With no fragment manager the fragment is detached and no progress dialog is shown.
        if (fragmentTransaction != null) {
            mfragment.show(fragmentTransaction, ProgressBarDialog.TAG);
        }
    }

    public void progressStop(){
        Log.i(TAG,"Coming");
        ProgressBarDialog frg;
        if (getFragmentManager() != null) {
            frg = (ProgressBarDialog) getFragmentManager().findFragmentByTag(ProgressBarDialog.TAG);
            // commitAllowingStateLoss lets a network callback remove the dialog even after the
            // activity has saved its state.
            getFragmentManager().beginTransaction().remove(frg).commitAllowingStateLoss();
        }
    }

    /**
     * Shows one row per class map. It holds the caller's list itself, so it sees any later changes
     * to that list.
     */
    class Classfeed_list extends RecyclerView.Adapter<Classfeed_list.ViewHolder>{
        ArrayList<HashMap<String, String>>classfeed;
        public Classfeed_list(ArrayList<HashMap<String, String>> classfeed, Activity activity) {
            this.classfeed=classfeed;
        }

        @Override
        public ViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.class_view, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Each row shows only the class name of the map at that position.
            holder.textview1.setText(classfeed.get(position).get("CLASS_NAME"));
        }

        @Override
        public int getItemCount() {
            return classfeed.size();
        }

        public class ViewHolder  extends  RecyclerView.ViewHolder{

            TextView textview1,textview2;

            public ViewHolder( View itemview) {
                super(itemview);

                textview1 = (TextView)itemview.findViewById(R.id.classname);

            }
        }
    }

    /**
     * Offers to retry a send that failed the connectivity check, for the class at the given
     * recycler position. Nothing is shown when the fragment has no activity.
     */
    public void  useralert_sendto(final int position)
    {

        if(getActivity()!=null){
            final AlertDialog.Builder altdial = new AlertDialog.Builder(getActivity());
            altdial.setTitle("Check your Internet");
            altdial.setMessage("Would you like to continue ");
            DialogInterface.OnClickListener dialogListener =new DialogInterface.OnClickListener() {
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
            } ;

            altdial.setPositiveButton("Continue", new  DialogInterface.OnClickListener(){

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // Repeats the Yes path: while still offline it shows itself again, so the user
                    // loops until connected or presses Cancel.
                    if(checkinternet()) {
                        progressStart();
                        try {
                            // Same URL as the Yes path, using the year selected at this moment and
                            // the class at the saved position.
                            URL_MESSAGE =URL_SEND_BASE+ s_aid +"&ClassName="+
                                    classfeed.get(position).get("CLASS_NAME")+"&MessageId="+Global.message_id+
                                    "&AdminId="+Global.Admin_id+"&Dummy=0";
                            URL_MESSAGE  = URL_MESSAGE.replaceAll(" ","%20");
                            URL url = new URL(URL_MESSAGE);
                            Log.i(TAG,"url "+url);
                            JSON_DATA_VIEW(String.valueOf(url));
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        }
                    }
                    else
                    {
                        useralert_sendto(position);
                    }
                }

            });
            // A null listener just closes the dialog, so cancelling drops the send without any
            // request.
            altdial.setNegativeButton("Cancel", null);
            AlertDialog alert11 = altdial.create();
            alert11.show();
        }

    }

    /**
     * Offers to retry loading the year list after the first connectivity check failed; nothing
     * appears without an activity.
     */
    public void useralert(){

        if(getActivity()!=null){
            final AlertDialog.Builder altdial = new AlertDialog.Builder(getActivity());
            altdial.setTitle("Check your Internet");
            altdial.setMessage("Would you like to continue ");
            DialogInterface.OnClickListener dialogListener =new DialogInterface.OnClickListener() {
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
            } ;

            altdial.setPositiveButton("Continue", new  DialogInterface.OnClickListener(){

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // Connectivity is checked again on Continue; still offline shows this dialog
                    // again instead of requesting.
                    if(checkinternet())
                    {
                        GET_JSON_YEAR_DETAIL();
                    }
                    else {
                        useralert();
                    }
                }

            });
            altdial.setNegativeButton("Cancel", null);
            AlertDialog alert11 = altdial.create();
            alert11.show();
        }

    }

    public boolean checkinternet() {
        ConnectivityManager connec=null;
        if(getActivity()!=null){
            connec = (ConnectivityManager) getActivity().getApplicationContext().getSystemService(getActivity().getApplicationContext().CONNECTIVITY_SERVICE);

        }
        boolean flag = false;



        // The check passes if the mobile or the Wi-Fi network reports CONNECTED, and any other
        // transport counts as offline. With no activity, connec stays null and the result is false.
        NetworkInfo mobileInfo = connec != null ? connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) : null;
        NetworkInfo wifiInfo = connec != null ? connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) : null;
        if ((mobileInfo != null ? mobileInfo.getState() : null) == NetworkInfo.State.CONNECTED ||
                (wifiInfo != null ? wifiInfo.getState() : null) == NetworkInfo.State.CONNECTED) {
            flag = true;
        }

        return flag;
    }

}
