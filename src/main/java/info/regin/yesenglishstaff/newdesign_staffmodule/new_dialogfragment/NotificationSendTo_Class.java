/*
 * Lets staff send a notification, or another message kind set through heading, kind and sendUrl,
 * to every student of one class. On open it fetches the academic years into the spinner. Picking a
 * year reloads that year's classes for Global.Admin_id into the list, and tapping a class asks for
 * confirmation and then sends one GET built by sendUrl. The choices pass through shared fields:
 * the spinner sets s_aid, the tap sets scid, and sendUrl reads both. A ProgressBarDialog, found
 * again by its tag, covers each class load and each send.
 */
package info.regin.yesenglishstaff.newdesign_staffmodule.new_dialogfragment;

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

import androidx.annotation.Nullable;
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

import info.regin.yesenglishstaff.CustomRequest;
import info.regin.yesenglishstaff.R;
import info.regin.yesenglishstaff.enquiry.RecyclerItemClickListener;
import info.regin.yesenglishstaff.login.Global;
import info.regin.yesenglishstaff.newdesign_staffmodule.new_ownlibrary.ProgressBarDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationSendTo_Class extends DialogFragment {
    /**
     * Tags every Volley request this fragment queues, and labels the log line in progressStop.
     */
    public static String TAG = "FullScreen_noti_sendtoclass";
    Toolbar toolbar;
    /**
     * Id of the year picked in the spinner. An empty id skips the class load, so it stays empty
     * until a real year is chosen.
     */
    String s_aid = "";
    /**
     * Id of the class last confirmed for sending, read by sendUrl.
     */
    String s_name = "",scid="";
    String accademic_id, accademic_time;
    /**
     * Parallel arrays built from one year response: aidd[i] is the id and aname[i] the label shown
     * at spinner position i.
     */
    String[] aname, aidd;
    private RequestQueue mRequestQueue;
    /**
     * Rows holding CLASS_ID and CLASS_NAME. The adapter shows this same list, and row taps index
     * it by position, so the two stay aligned.
     */
    ArrayList<HashMap<String, String>> classfeed;
    Spinner spinner2;
    RecyclerView recyclerViewcls;
    private RecyclerView.Adapter madapter;
    /**
     * Replaced by sendUrl() before every send, so this first value is never requested.
     */
    String GET_class_url=Global.url+"Virtual/SendVirtualClassWise?ClassId=";
    String GET_class_by_teacher = Global.url + "Class/GetClassByTeacher?AccademicId=";
    String GET_year_url = Global.url + "Accademic/AccademicYearGet?AccademicId=0";
    /** The toolbar's title and the word the confirmation sends; MessageSendToClass_Dialog sets both. */
    protected String heading = "Notification To Class";
    protected String kind = "Notification";

    /** The send of the notification in Global.mail_id to the tapped class scid of the year s_aid. */
    protected String sendUrl() {
        return Global.url+"Virtual/SendVirtualClassWise?ClassId="+scid+"&AccademicId="+s_aid+"&MailId="+ Global.mail_id +"&AdminId="+Global.Admin_id;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style has to be set in onCreate, before the dialog window is built, for the
        // full-screen theme to apply.
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogStylegreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.new_notificationto_class, container, false);
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_close_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                cancelUpload();
            }
        });
        // heading defaults to the notification title and can be replaced by a subclass.
        toolbar.setTitle(heading);
        spinner2 = (Spinner) view.findViewById(R.id.year_lst);
        // Empty until GET_JSON_YEAR_DETAIL installs an adapter holding the year labels.
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner2.setAdapter(dataAdapter);
        spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // The position indexes aidd and aname together, because both were split from
                // strings built in the same loop order.
                s_aid = aidd[position];
                s_name = aname[position];

                if (!s_aid.equals("")) {
                    progressStart();
                    // A fresh list, so classes of the previously chosen year do not pile up with
                    // the new ones.
                    classfeed = new ArrayList<HashMap<String, String>>();
                    GET_class_by_teacher = Global.url + "Class/GetClassByTeacher?AccademicId=" + s_aid;
                    // The progress overlay started above is removed by progressStop in either
                    // callback of the class load.
                    GET_JSON_DATA_CLASSDETAILS();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
        recyclerViewcls = (RecyclerView)view. findViewById(R.id.recyclerview_classlist);
        recyclerViewcls.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerViewcls.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int posit) {

                // The confirmation names the kind and the class, e.g. "Send Notification to all 5A
                // Students ?". It cannot be dismissed by tapping outside.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage("Send "+kind+" to all "+classfeed.get(posit).get("CLASS_NAME")+" Students ?").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // When offline, useralert offers a retry instead of sending.
                        if (checkinternet()){
                            progressStart();
                            // scid must be set before sendUrl() runs, because the URL reads it.
                            scid=classfeed.get(posit).get("CLASS_ID");
                            GET_class_url=sendUrl();
                            JSON_DATA_VIEW();
                        }else{
                            useralert(posit);
                        }
                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.cancel();
                    }
                });
                final AlertDialog alert = builder.create();
                alert.setTitle("Send");
                alert.show();
            }
        }));

        // Years are requested once per view creation. Class loads then follow each spinner
        // selection.
        GET_JSON_YEAR_DETAIL();
        return view;
    }


    /**
     * Removes the fragment through a transaction. When it is detached the fragment manager is null
     * and nothing happens.
     */
    private void cancelUpload() {
        if (getFragmentManager() != null)
            getFragmentManager().beginTransaction().remove(this).commit();
    }
    /**
     * Sends the GET in GET_class_url and reports the RESULT field. SUCCESS and FAILED each show a
     * toast, any other value shows nothing, and a missing field lands in the JSONException branch.
     */
    private void JSON_DATA_VIEW() {

        CustomRequest jobReq = new CustomRequest(Request.Method.GET, GET_class_url, null, new Response.Listener<JSONObject>() {
            public void onResponse(JSONObject response) {
                // Stops the overlay before the attachment check, so it clears even when the
                // fragment has gone.
                progressStop();
                if (getActivity() == null) return;
                try {
                    String pass = response.getString("RESULT");
                    if (pass.equals("SUCCESS")) {
                        Toast.makeText(getActivity(), "sent successfully to selected class", Toast.LENGTH_SHORT).show();

                    } else if (pass.equals("FAILED")) {

                        Toast.makeText(getActivity(), "sending failed to class", Toast.LENGTH_SHORT).show();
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
                if (getActivity() != null)
                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // No body parameters: everything the server needs travels in the URL query.
                Map<String, String> params = new HashMap<String, String>();


                return params;
            }

        };
        addtoRequestQueue(jobReq);
    }
    private void GET_JSON_YEAR_DETAIL() {

        CustomRequest jobReq = new CustomRequest(Request.Method.GET, GET_year_url, null, new Response.Listener<JSONObject>() {
            public void onResponse(JSONObject response) {

                // Reset before concatenating, so a repeated load does not append to an old list.
                accademic_id = "";
                accademic_time = "";
                try {
                    JSONArray jarray = response.getJSONArray("AccademicDetails");
                    for (int i = 0; i < jarray.length(); i++) {
                        JSONObject jo = jarray.getJSONObject(i);
                        // Example: ids 3 and 4 build "3~4~", and split gives ["3","4"] because
                        // Java drops trailing empty strings. With no years, "" splits into one
                        // empty string, which the check in onItemSelected filters out.
                        accademic_id += jo.getString("ACCADEMIC_ID") + "~";
                        accademic_time += jo.getString("ACCADEMIC_TIME") + "~";
                    }
                    aidd = accademic_id.split("~");
                    aname = accademic_time.split("~");
                    if (getActivity() != null) {
                        // Setting the adapter selects position 0, which fires onItemSelected and
                        // so loads the first year's classes without a tap.
                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_spinner_dropdown_item, aname);
                        spinner2.setAdapter(adapter);
                    }
                } catch (JSONException e) {
                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                if (getActivity() != null)
                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();


                return params;
            }

        };
        addtoRequestQueue(jobReq);
    }
    private void GET_JSON_DATA_CLASSDETAILS() {

        // The URL is rebuilt here from s_aid and Global.Admin_id, so the value set in the spinner
        // listener is overwritten.
        GET_class_by_teacher=Global.url+"Class/GetClassByTeacher?AccademicId="+s_aid+"&AdminId="+Global.Admin_id;
        CustomRequest jobReq = new CustomRequest(com.android.volley.Request.Method.GET, GET_class_by_teacher, null, new Response.Listener<JSONObject>() {
            public void onResponse(JSONObject response) {

                try {

                    JSONArray jarray = response.getJSONArray("ClassList");

                    for (int i = 0; i < jarray.length(); i++) {

                        JSONObject jo = jarray.getJSONObject(i);
                        HashMap<String, String> map = new HashMap<String, String>();

                        map.put("CLASS_ID", jo.getString("CLASS_ID"));
                        map.put("CLASS_NAME", jo.getString("CLASS_NAME"));
                        // Appends to the list the spinner listener just reset.
                        classfeed.add(map);
                    }
                    progressStop();
                    // A new adapter on each load, bound to classfeed so row taps and bound rows
                    // share positions.
                    madapter = new Classfeed_list(classfeed, getActivity());
                    recyclerViewcls.setAdapter(madapter);
                } catch (JSONException e) {
                    progressStop();
                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressStop();
                if (getActivity() != null)
                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();


                return params;
            }

        };
        addtoRequestQueue(jobReq);

    }
    /**
     * Each request gets TAG, a timeout of Global.timeoutms and zero retries, so Volley sends every
     * request once and never repeats a send on its own.
     */
    public <T> void addtoRequestQueue(Request<T> request) {
        request.setTag(TAG);
        request.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms,
                0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        getRequestQueue().add(request);
    }

    /**
     * Created lazily from the activity on the first request, so it needs the fragment to be
     * attached at that moment.
     */
    public RequestQueue getRequestQueue() {

        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getActivity());
        }

        return mRequestQueue;
    }
    /**
     * show commits its own transaction. When the fragment manager is null no overlay appears, and
     * the matching progressStop then finds nothing to remove.
     */
    private void progressStart() {
        DialogFragment progfragmnt2 = new ProgressBarDialog();
        FragmentTransaction trs = (getFragmentManager() != null) ? getFragmentManager().beginTransaction() : null;
        if (trs != null)
            progfragmnt2.show(trs, ProgressBarDialog.TAG);
    }

    /**
     * Finds the overlay by its tag and removes it with commitAllowingStateLoss, so a network
     * callback that arrives after the state was saved does not throw.
     */
    public void progressStop() {
        Log.i(TAG, "Coming");
        if (getFragmentManager() != null) {
            ProgressBarDialog x = (ProgressBarDialog) getFragmentManager().findFragmentByTag(ProgressBarDialog.TAG);
            if (x != null)
                getFragmentManager().beginTransaction().remove(x).commitAllowingStateLoss();
        }
    }
    /**
     * Offline prompt for the tapped row. Continue reruns the connectivity check and the send, and
     * reopens this prompt while still offline. Cancel just closes it.
     */
    public void useralert(final int posit)
    {
        if(getActivity() != null)
        {
            AlertDialog.Builder alertdia = new AlertDialog.Builder(getActivity());
            alertdia.setTitle("Check your Internet");
            alertdia.setMessage("Would you like to continue ");

            DialogInterface.OnClickListener dialog = new DialogInterface.OnClickListener() {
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



            alertdia.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int nid) {
                    // Same steps as the Yes branch of the confirmation, so scid and GET_class_url
                    // are set in the same order.
                    if (checkinternet()){
                        progressStart();
                        scid=classfeed.get(posit).get("CLASS_ID");
                        GET_class_url=sendUrl();
                        JSON_DATA_VIEW();
                    }else{
                        useralert(posit);
                    }

                }
            });

            // A null listener means Cancel only closes the dialog.
            alertdia.setNegativeButton("Cancel", null);

            AlertDialog alert = alertdia.create();

            alert.show();
        }

    }
    /**
     * Returns false when detached or when no ConnectivityManager is available. Only the mobile and
     * Wi-Fi network types are checked.
     */
    public boolean checkinternet() {
        ConnectivityManager connectivitymanager = null;
        if (getActivity() != null) {
            connectivitymanager = (ConnectivityManager) getActivity().getApplicationContext().getSystemService(getActivity().CONNECTIVITY_SERVICE);
        }
        if (connectivitymanager == null) {
            return false;
        }
        // Devices without a mobile or wifi radio return null for that network type
        NetworkInfo mobileInfo = connectivitymanager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiInfo = connectivitymanager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        // Example: Wi-Fi CONNECTED with mobile info null gives true, while both null or both
        // disconnected give false.
        return (mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED) || (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED);

    }
    /**
     * Shows one row per class. It keeps a reference to the list it is given, not a copy, so it
     * reads the same entries as the outer classfeed.
     */
    class Classfeed_list extends RecyclerView.Adapter<Classfeed_list.ViewHolder> {

        ArrayList<HashMap<String, String>> classfeed;

        public Classfeed_list(ArrayList<HashMap<String, String>> subfeed, Activity activity) {
            classfeed = subfeed;
        }


        public class ViewHolder extends RecyclerView.ViewHolder{
            TextView textview1,textview2;

            public ViewHolder(View itemView){
                super(itemView);
                // Only the class-name view is looked up and bound.
                textview1=(TextView)itemView.findViewById(R.id.classname);


            }
        }


        @Override
        public Classfeed_list.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View  itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.class_view, parent, false);

            return new Classfeed_list.ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(Classfeed_list.ViewHolder holder, final int position) {
            // Rows show CLASS_NAME. The id stays in the map for the tap handler.
            holder.textview1.setText(classfeed.get(position).get("CLASS_NAME"));
        }

        @Override
        public int getItemCount() {
            // The row count follows the shared list, so taps can only reach positions that exist
            // in it.
            return classfeed.size();
        }
    }
}
