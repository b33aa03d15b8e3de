/*
 * Shows a full-screen dialog where the user picks an academic year and then a class, and sends the
 * current voice message (Global.message_id) to that class. On open it loads the year list into the
 * spinner. Each year selection loads that year's classes into the list. Tapping a class asks for
 * confirmation and then sends a GET request whose URL carries the year, class, message and admin
 * ids. All requests go through one lazily created Volley queue under TAG, a shared
 * ProgressBarDialog covers the list load and the send, and an offline check gates both the year
 * load and each send with a retry prompt.
 */
package info.regin.yesenglishstaff.adminmodule.create_new_dialog.voicemessage_sendto;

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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the selected year and class in fields so the spinner listener, the confirm dialog and the
 * offline retry dialog all build the same send URL from them.
 */
public class VoiceMessageSendTo_ClassDivision extends DialogFragment {

    public static String TAG = "FullScreen_sendtoclassdivision";
    Toolbar toolbar;
    RecyclerView recyclerViewcls ,recyclerview;
    /**
     * The list behind the class RecyclerView; it is replaced by a new instance on each year
     * selection, and a list response is added only to the instance it was requested for.
     */
    ArrayList<HashMap<String, String>> classfeed;
    String accademic_id, accademic_time;
    Spinner spinner2, spinner7;
    /**
     * Parallel arrays from the year response, so aidd[i] is the id of the year shown as aname[i]
     * in the spinner.
     */
    String[] aidd, aname;
    TextView spinnertitle;
    /**
     * Empty until a year is selected; s_aid is read later by the send URL built in the confirm and
     * retry dialogs.
     */
    String s_aid = "", s_name = "",scid = "";

    String Get_AccademicDetails = Global.url + "Accademic/AccademicYearGet?AccademicId=" + "0";
    /**
     * Rebuilt before every send, so its initial value is only a prefix and is never sent as is.
     */
    String URL_MESSAGE = Global.url + "BulkMessageVoice/SendClassSectionWise?AccademicId=";
    /**
     * Overwritten with URL_LIST_BASE plus the year id on each selection.
     */
    String Get_datalist_url = Global.url + "BulkMessage/GetClassSectionBySuperAdmin?AccademicId=";
    /** The class list's and the send's URLs up to the year id: VoiceMessageSendTo_ClassWise sets its own. */
    protected String URL_LIST_BASE = Global.url + "BulkMessage/GetClassSectionBySuperAdmin?AccademicId=";
    /**
     * Because these are protected and read only when a URL is built, a subclass that assigns them
     * changes both requests without overriding any method.
     */
    protected String URL_SEND_BASE = Global.url + "BulkMessageVoice/SendClassSectionWise?AccademicId=";

    private RequestQueue mRequestQueue;
    private RecyclerView.Adapter madapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The full-screen style has to be set here in onCreate, before the dialog window is
        // created.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogStylegreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View v = inflater.inflate(R.layout.new_sendto_class, container, false);

        toolbar = v.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_close_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelUpload();
            }
        });
        toolbar.setTitle("Send to Class Division");

        spinnertitle = v.findViewById(R.id.spinnertitle);
        spinnertitle.setText("academic");

        spinner2 = (Spinner) v.findViewById(R.id.year_lst);

        // Starts empty so selections cannot be made before the years arrive; GET_JSON_YEAR_DETAIL
        // swaps in an adapter holding aname.
        ArrayAdapter<String> spinnerArrayAdapter2 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
        spinnerArrayAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner2.setAdapter(spinnerArrayAdapter2);


        spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // aidd and aname are assigned before the filled adapter is set, so any position
                // the spinner reports indexes both arrays.
                s_aid = aidd[position];
                s_name = aname[position];

                // An empty id comes from an empty year list (see GET_JSON_YEAR_DETAIL), and
                // skipping it avoids requesting classes with no year id.
                if (!s_aid.equals("")) {
                    progressStart();
                    // A fresh list is created before each fetch so classes from an earlier year
                    // are not mixed in; the list shows it at once and fills when the new
                    // response arrives.
                    classfeed = new ArrayList<HashMap<String, String>>();
                    recyclerViewcls.setAdapter(new Classfeed_list(classfeed, getActivity()));
                    // For example, if s_aid is "5", the request URL is URL_LIST_BASE followed by
                    // "5".
                    Get_datalist_url = URL_LIST_BASE + s_aid + "";
                    GET_JSON_DATA_CLASSDETAILS(Get_datalist_url);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        recyclerViewcls = (RecyclerView) v.findViewById(R.id.recyclerview_classlist);
        recyclerViewcls.setLayoutManager(new LinearLayoutManager(getActivity()));



        // A tap uses the position against classfeed, which is the list the adapter currently shows
        // because both are replaced together.
        recyclerViewcls.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage("Send Message to all " + classfeed.get(position).get("CLASS_NAME") + " Students ?").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                        if (checkinternet()) {
                            progressStart();
                            // For example, with s_aid "5" and CLASS_ID "12", the URL is
                            // URL_SEND_BASE + "5&ClassId=12&MessageId=" followed by the message id
                            // and "&AdminId=" followed by the admin id.
                            scid = classfeed.get(position).get("CLASS_ID");
                            URL_MESSAGE = URL_SEND_BASE + s_aid +  "&ClassId=" + scid + "&MessageId=" + Global.message_id+"&AdminId="+Global.Admin_id;
                            Log.i(TAG, "url " + URL_MESSAGE);
                            JSON_DATA_VIEW(URL_MESSAGE);

                        } else {
                            // Offline sends go to a prompt that keeps the same position, so a
                            // later retry targets the same class.
                            useralert_sendto(position);
                        }

                    }

                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                AlertDialog alert = builder.create();
                alert.setTitle("Send");
                alert.show();

            }
        }));

        // The year load is the first request. Without it the spinner stays empty and no class list
        // or send can start.
        if (checkinternet()) {
            GET_JSON_YEAR_DETAIL();
        } else {
            useralert();
        }

        return v;
    }

    @Override
    public void onDestroy() {
        // Cancelling by TAG covers every request, because addtoRequestQueue tags each one. Volley
        // then does not deliver their callbacks after the fragment is gone.
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(TAG);
        }
        super.onDestroy();
    }

    private void cancelUpload() {
        if (getFragmentManager() != null) {
            // Removes this fragment with a transaction. If the fragment is already detached, the
            // close tap does nothing.
            getFragmentManager().beginTransaction().remove(VoiceMessageSendTo_ClassDivision.this).commit();
        }
    }

    /**
     * Sends one voice-message request and reports the outcome with a toast. A RESULT of "SUCCESS"
     * or "FAILED" gets a matching message, any other value shows no toast, and a missing RESULT
     * key falls into the JSONException branch with the generic message.
     */
    private void JSON_DATA_VIEW(String url) {
        CustomRequest jsonObjectRequest = new CustomRequest(Request.Method.GET, url, null,

                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject jsonBody) {
                        // The spinner started before the send is cleared first, so it goes away
                        // whatever the body holds.
                        progressStop();
                        String result = null;

                        try {
                            result = jsonBody.getString("RESULT");

                            if (result.equals("SUCCESS")) {
                                Toast.makeText(getActivity(), "sent successfully to selected class", Toast.LENGTH_SHORT).show();
                            } else if (result.equals("FAILED")) {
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
                Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_LONG).show();
            }
        }) {
            // The parameter map stays empty, so all data travels in the GET query string.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }
        };

        addtoRequestQueue(jsonObjectRequest);
    }

    /**
     * Loads every academic year into the spinner. Ids and times are each joined into one string
     * and then split into aidd and aname.
     */
    private void GET_JSON_YEAR_DETAIL() {
        CustomRequest jsonObjectRequest = new CustomRequest(Request.Method.GET, Get_AccademicDetails, null,

                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject jsonBody) {
                        // Reset before the loop, so a repeat call from useralert does not append
                        // to an earlier result.
                        accademic_id = "";
                        accademic_time = "";
                        try {
                            JSONArray ACAD = jsonBody.getJSONArray("AccademicDetails");

                            // ids and names are joined with "~" and split into parallel arrays below
                            for (int j = 0; j < ACAD.length(); j++) {

                                JSONObject jobc = ACAD.getJSONObject(j);
                                accademic_id = accademic_id + jobc.getString("ACCADEMIC_ID") + "~";
                                accademic_time = accademic_time + jobc.getString("ACCADEMIC_TIME") + "~";
                            }

                            // String.split drops trailing empty strings, so "3~4~" becomes
                            // ["3","4"]. With no years, "" splits into [""], which gives one blank
                            // entry whose empty id the spinner listener skips.
                            aidd = accademic_id.split("~");
                            aname = accademic_time.split("~");

                            // The adapter is set only while attached, because building it needs
                            // the activity.
                            if (getActivity() != null) {
                                spinner2.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.simple_spinner_dropdown_item, aname));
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

        addtoRequestQueue(jsonObjectRequest);
    }

    /**
     * Appends this year's classes to classfeed and redraws the list.
     */
    private void GET_JSON_DATA_CLASSDETAILS(String url2) {
        // Captures the list instance for this request. If the user picks another year before the
        // response arrives, classfeed no longer matches, and the older response is dropped instead
        // of mixing its classes into the new year.
        final ArrayList<HashMap<String, String>> requestList = classfeed;
        CustomRequest jsonObjectRequest = new CustomRequest(Request.Method.GET, url2, null,

                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject jsonBody) {
                        if (requestList != classfeed) {
                            // A dropped response still clears the progress dialog that its own
                            // selection started.
                            progressStop();
                            return;
                        }
                        try {


                            JSONArray ARR = jsonBody.getJSONArray("ClassList");

                            for (int i = 0; i < ARR.length(); i++) {

                                // store the class id and name of each entry
                                JSONObject jsonObject2 = ARR.getJSONObject(i);

                                HashMap<String, String> persons = new HashMap<String, String>();
                                persons.put("CLASS_ID", jsonObject2.getString("CLASS_ID"));
                                persons.put("CLASS_NAME", jsonObject2.getString("CLASS_NAME"));
                                // Adds go to the list the adapter already holds, but a new adapter
                                // is set below so the RecyclerView redraws with the full count.
                                classfeed.add(persons);
                            }
                            progressStop();
                            Classfeed_list cAdapter = new Classfeed_list(classfeed, getActivity());
                            recyclerViewcls.setAdapter(cAdapter);


                        } catch (JSONException e) {
                            // A malformed body only hides the progress dialog. Entries added
                            // before the bad one stay in the list but are not redrawn.
                            progressStop();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressStop();
                Log.i(TAG, "DEeep-" + error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }
        };

        addtoRequestQueue(jsonObjectRequest);
    }

    /**
     * Tags each request with TAG so onDestroy can cancel it. The retry policy uses
     * Global.timeoutms with zero retries, so each request is tried once and a timeout goes
     * straight to the error listener.
     */
    public <T> void addtoRequestQueue(Request<T> request) {
        request.setTag(TAG);
        request.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms, 0, 1.0f));
        getRequestQueue().add(request);
    }

    /**
     * Created on first use from the current activity, so the first request must be made while the
     * fragment is attached.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getActivity());
        }
        return mRequestQueue;
    }

    /**
     * Shown under ProgressBarDialog.TAG, which is the tag progressStop looks up. Nothing is shown
     * when the fragment has no manager.
     */
    private void progressStart() {
        ProgressBarDialog pda = new ProgressBarDialog();
        FragmentTransaction transaction = null;
        if (getFragmentManager() != null) {
            transaction = getFragmentManager().beginTransaction();
        }
        if (transaction != null) {
            pda.show(transaction, ProgressBarDialog.TAG);
        }
    }

    public void progressStop() {
        Log.i(TAG, "Coming");
        if (getFragmentManager() != null) {
            ProgressBarDialog pdd = (ProgressBarDialog) getFragmentManager().findFragmentByTag(ProgressBarDialog.TAG);
            if (pdd != null) {
                // commitAllowingStateLoss lets the removal run from a network callback that
                // arrives after the activity has saved its state, where a plain commit would
                // throw.
                getFragmentManager().beginTransaction().remove(pdd).commitAllowingStateLoss();
            }
        }
    }

    /**
     * Offline prompt for a send. Continue rechecks the connection and then either sends to the
     * class at position or shows this prompt again, so the user loops until online or taps Cancel.
     */
    public void useralert_sendto(final int position) {
        if (getActivity() != null) {
            AlertDialog.Builder alertDialogbuilder = new AlertDialog.Builder(getActivity());
            alertDialogbuilder.setTitle("Check your Internet");
            alertDialogbuilder.setMessage("Would you like to continue ");
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            //yes button clicked
                            dialog.dismiss();
                            break;
                        case DialogInterface.BUTTON_NEGATIVE:
                            // no button clicked
                            dialog.dismiss();
                            break;
                    }
                }
            };
            alertDialogbuilder.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (checkinternet()) {
                        progressStart();
                        // Reads classfeed at the time of the tap on Continue. The position indexes
                        // the list that was shown when the class was tapped.
                        scid = classfeed.get(position).get("CLASS_ID");
                        URL_MESSAGE = URL_SEND_BASE + s_aid + "&ClassId=" + scid + "&MessageId=" + Global.message_id+"&AdminId="+Global.Admin_id;
                        Log.i(TAG, "url " + URL_MESSAGE);
                        JSON_DATA_VIEW(URL_MESSAGE);
                    } else {
                        useralert_sendto(position);
                    }
                }
            });
            alertDialogbuilder.setNegativeButton("Cancel", null);
            AlertDialog alertDialog = alertDialogbuilder.create();
            alertDialog.show();
        }
    }

    /**
     * Offline prompt for the year load. Continue retries GET_JSON_YEAR_DETAIL when online and
     * otherwise shows this prompt again.
     */
    public void useralert() {
        if (getActivity() != null) {
            AlertDialog.Builder alertDialogbuilder = new AlertDialog.Builder(getActivity());
            alertDialogbuilder.setTitle("Check your Internet");
            alertDialogbuilder.setMessage("Would you like to continue ");
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            //yes button clicked
                            dialog.dismiss();
                            break;
                        case DialogInterface.BUTTON_NEGATIVE:
                            // no button clicked
                            dialog.dismiss();
                            break;
                    }
                }
            };
            alertDialogbuilder.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (checkinternet()) {
                        GET_JSON_YEAR_DETAIL();
                    } else {
                        useralert();
                    }
                }
            });
            alertDialogbuilder.setNegativeButton("Cancel", null);
            AlertDialog alertDialog = alertDialogbuilder.create();
            alertDialog.show();
        }
    }

    /**
     * Only the mobile and Wi-Fi networks are checked, and a connection counts only in the CONNECTED
     * state.
     * When the fragment is detached this returns false.
     */
    public boolean checkinternet() {
        ConnectivityManager connec = null;
        if (getActivity() != null) {
            // The application context is used for the system service lookup, but a detached
            // fragment skips the lookup and the method falls through to false.
            connec = (ConnectivityManager) getActivity().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        NetworkInfo mobile = connec != null ? connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) : null;
        NetworkInfo wifi = connec != null ? connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) : null;
        if ((mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED) || (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Holds the list passed to it by reference, not a copy, so getItemCount and binding always
     * read the caller's current contents.
     */
    class Classfeed_list extends RecyclerView.Adapter<Classfeed_list.ViewHolder> {

        ArrayList<HashMap<String, String>> classfeed;

        public Classfeed_list(ArrayList<HashMap<String, String>> classfeed, Activity context) {
            this.classfeed = classfeed;
        }

        @Override
        public Classfeed_list.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.class_view, parent, false);
            return new Classfeed_list.ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(Classfeed_list.ViewHolder holder, final int position) {
            // Only CLASS_NAME is shown; CLASS_ID stays in the map for the send URL.
            holder.textview1.setText(classfeed.get(position).get("CLASS_NAME"));
        }

        @Override
        public int getItemCount() {
            return classfeed.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            TextView textview1, textview2;

            public ViewHolder(View v) {
                super(v);
                // Binds only the class name view from the class_view layout.
                textview1 = (TextView) v.findViewById(R.id.classname);
            }
        }
    }


}
