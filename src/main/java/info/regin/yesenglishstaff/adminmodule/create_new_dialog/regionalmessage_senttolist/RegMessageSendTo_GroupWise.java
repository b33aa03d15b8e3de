/*
 * Shows a full-screen dialog that loads academic years from the server into a spinner, loads the
 * groups of the chosen year into a list, and after a confirmation POSTs the current
 * Global.message_id to the tapped group. Year ids and labels are kept as parallel arrays indexed
 * by spinner position, and each year selection replaces feedlist4 with a fresh list that the group
 * response fills. The s_aid, scid and group_name fields carry the selection from the spinner and
 * list callbacks into makeJsonObjReq, which reads them when building the request body. Every
 * request is tagged with TAG on one lazily created Volley queue, so onDestroy can cancel whatever
 * is still pending. Loading and sending first check connectivity and, when offline, offer a retry
 * dialog that checks again.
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

public class RegMessageSendTo_GroupWise extends DialogFragment {
    /**
     * Tag set on every request so onDestroy can cancel them all together; it is also the log tag,
     * except in the send listener, which declares its own.
     */
    public static String TAG = "FullScreen_sendtoclasswise";
    private RecyclerView.Adapter madapter;
    ArrayList<HashMap<String, String>> feedlist4;
    String accademic_id, accademic_time;
    /**
     * Parallel arrays from splitting the "~"-joined year strings: aidd[i] is the id of the label
     * aname[i] shown at spinner position i. Both stay null until the year response arrives.
     */
    String[] aidd, aname;
    /**
     * Selected year id, tapped group id and tapped group name; makeJsonObjReq reads all three when
     * it builds the POST body.
     */
    String s_aid = "", scid = "", group_name = "";
    /**
     * Target of the POST made by makeJsonObjReq; it is overwritten with URL_SEND just before each
     * send.
     */
    String URL_MESSAGE=Global.url+"GroupWiseUnicode/MessageToGroupWise";
    /** The send's URL, set into URL_MESSAGE at each send: MessageSendTo_GroupWise sets its own. */
    protected String URL_SEND = Global.url + "GroupWiseUnicode/MessageToGroupWise";
    RecyclerView recyclerview;
    Spinner spinner2;
    Toolbar toolbar;
    TextView spinnertitle;
    /**
     * The group URL is rebuilt with the selected year id on each selection; the year URL is fixed
     * and asks with AccademicId=0.
     */
    String GET_URL_GROUP_NAME = Global.url+"GroupWise/GroupWiseGet?AccademicId=", Get_AccademicDetails_url= Global.url+"Accademic/AccademicYearGet?AccademicId=0";
    /**
     * Created on first use by getRequestQueue and shared by the GET and POST helpers.
     */
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set here, before the dialog is created, for the full-screen theme to
        // take effect.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogStylegreen);
    }

    @Override
    public void onDestroy() {
        // Cancelling by tag keeps Volley from delivering responses to this fragment after it is
        // destroyed.
        if (mRequestQueue != null)
            mRequestQueue.cancelAll(TAG);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.new_sendto_class, container, false);
        toolbar = (Toolbar) v.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_close_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelUpload();
            }
        });
        toolbar.setTitle("Send  to Group Wise");
        spinnertitle = v.findViewById(R.id.spinnertitle);
        spinnertitle.setText("academic");
        spinner2 = (Spinner) v.findViewById(R.id.year_lst);
        // The spinner starts with an empty adapter, so it has no selection to report until
        // GET_JSON_YEAR_DETAIL installs the real year list.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner2.setAdapter(adapter);
        spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes aidd because the spinner shows aname, which is built in the
                // same order.
                s_aid = aidd[position];
                if (!s_aid.equals("")) {
                    progressStart();
                    // A fresh list for each selection empties the visible list at once, and
                    // GET_JSON_GROUP_NAME compares against it to spot responses meant for an
                    // earlier selection.
                    feedlist4 = new ArrayList<HashMap<String, String>>();
                    madapter = new Group_wise_list_adapter(feedlist4, getActivity());
                    recyclerview.setAdapter(madapter);
                    GET_URL_GROUP_NAME = Global.url+"GroupWise/GroupWiseGet?AccademicId=" + s_aid;
                    GET_JSON_GROUP_NAME(GET_URL_GROUP_NAME);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        recyclerview = (RecyclerView) v.findViewById(R.id.recyclerview_classlist);
        recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        // A tap asks for confirmation; only the "Yes" path sends, and only when a connection is
        // detected.
        recyclerview.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                alertDialogBuilder.setMessage("Send Message to all " + feedlist4.get(position).get("GROUP_NAME") + " parents ?").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (checkinternet()) {
                            // Id and name are read from the list at confirm time and stored in
                            // fields, because makeJsonObjReq takes its body from those fields and
                            // not from parameters.
                            scid = feedlist4.get(position).get("GROUP_ID");
                            group_name = feedlist4.get(position).get("GROUP_NAME");
                            // Copying URL_SEND here means whatever value is in URL_SEND is used
                            // for this send.
                            URL_MESSAGE = URL_SEND;
                            makeJsonObjReq();
                        } else {
                            // When offline, the retry dialog keeps the tapped position so the same
                            // group can be sent once a connection is back.
                            useralert_sendto(position);
                        }
                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                final AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.setTitle("Send");
                alertDialog.show();
            }
        }));
        // The year list is loaded once when the view is created; without a connection the user
        // gets a retry prompt instead.
        if (checkinternet()) {
            GET_JSON_YEAR_DETAIL();
        } else {
            useralert();
        }
        return v;
    }

    /**
     * Removes this dialog through a fragment transaction; when the fragment manager is null (the
     * fragment is detached) nothing happens.
     */
    private void cancelUpload() {
        if (getFragmentManager() != null)
            getFragmentManager().beginTransaction().remove(this).commit();
    }

    /**
     * Fetches the academic years and installs them in the spinner. The id and time of each row are
     * appended with a "~" separator and then split, so rows with ids "4","7" and labels "X","Y"
     * give "4~7~" and "X~Y~", which split into {"4","7"} and {"X","Y"} (String.split drops the
     * trailing empty piece). Installing the new adapter lets the spinner select position 0, which
     * fires onItemSelected and loads that year's groups.
     */
    private void GET_JSON_YEAR_DETAIL() {
        CustomRequest jsonobj = new CustomRequest(Request.Method.GET, Get_AccademicDetails_url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Reset before appending so a retried load from useralert does not pile ids onto a
                // previous response.
                accademic_id = "";
                accademic_time = "";
                try {
                    JSONArray jarray = response.getJSONArray("AccademicDetails");
                    for (int i = 0; i < jarray.length(); i++) {
                        JSONObject jobj = jarray.getJSONObject(i);
                        accademic_id = accademic_id + jobj.getString("ACCADEMIC_ID") + "~";
                        accademic_time = accademic_time + jobj.getString("ACCADEMIC_TIME") + "~";
                    }
                    aidd = accademic_id.split("~");
                    aname = accademic_time.split("~");
                    spinner2.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.simple_spinner_dropdown_item, aname));
                } catch (JSONException je) {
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
        addtoRequestQueue(jsonobj);
    }

    /**
     * Loads the groups of one year into feedlist4. The parameter shadows the field of the same
     * name. The list captured in requestList ties the response to the selection that started it.
     */
    private void GET_JSON_GROUP_NAME(String GET_URL_GROUP_NAME) {
        final ArrayList<HashMap<String, String>> requestList = feedlist4;
        CustomRequest jsonobj = new CustomRequest(Request.Method.GET, GET_URL_GROUP_NAME, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // When the user picks another year before this response arrives, feedlist4 has
                // already been replaced, so this stale result is dropped; the progress dialog is
                // still stopped because each selection started one.
                if (requestList != feedlist4) {
                    progressStop();
                    return;
                }
                try {
                    JSONArray jarray = response.getJSONArray("GroupList");
                    for (int i = 0; i < jarray.length(); i++) {
                        JSONObject jobj = jarray.getJSONObject(i);
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("GROUP_ID", jobj.getString("GROUP_ID"));
                        map.put("GROUP_NAME", jobj.getString("GROUP_NAME"));
                        group_name = group_name + jobj.getString("GROUP_NAME") + "~";
                        // Rows are added to feedlist4 in place, which the item-click handler later
                        // reads by position.
                        feedlist4.add(map);
                    }
                    progressStop();
                    // A new adapter over the filled list makes the RecyclerView show the rows; no
                    // notify call is made on the adapter set earlier.
                    madapter = new Group_wise_list_adapter(feedlist4, getActivity());
                    recyclerview.setAdapter(madapter);
                } catch (JSONException je) {
                    // On a parse error only the progress dialog is closed; no message is shown.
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
        addtoRequestQueue(jsonobj);
    }

    /**
     * Shows one row per map in the given list, using its GROUP_NAME value. It keeps a reference to
     * the caller's list, so its item count follows that list.
     */
    class Group_wise_list_adapter extends RecyclerView.Adapter<Group_wise_list_adapter.ViewHolder> {
        ArrayList<HashMap<String, String>> classfeed;

        public Group_wise_list_adapter(ArrayList<HashMap<String, String>> feed, Activity context) {
            classfeed = feed;
        }

        @Override
        public Group_wise_list_adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
            View itemview = LayoutInflater.from(parent.getContext()).inflate(R.layout.class_view, parent, false);
            return new Group_wise_list_adapter.ViewHolder(itemview);
        }

        @Override
        public void onBindViewHolder(Group_wise_list_adapter.ViewHolder holder, int position) {
            holder.textview1.setText(classfeed.get(position).get("GROUP_NAME"));
        }

        @Override
        public int getItemCount() {
            return classfeed.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView textview1;

            public ViewHolder(View itemview) {
                super(itemview);
                textview1 = (TextView) itemview.findViewById(R.id.classname);
            }
        }
    }

    /**
     * Tags the request for cancellation and sets a timeout of Global.timeoutms with zero retries,
     * so each GET is tried once.
     */
    public <T> void addtoRequestQueue(Request<T> jsonobj) {
        jsonobj.setTag(TAG);
        jsonobj.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(jsonobj);
    }

    /**
     * Lazily creates the queue from the current activity, so the first call needs the fragment to
     * be attached.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getActivity());
        }
        return mRequestQueue;
    }

    /**
     * POSTs the message to the tapped group as a JSON body built from the stored fields, for
     * example
     * {"GROUP_ID":scid,"GROUP_NAME":group_name,"ACCADEMIC_ID":s_aid,"MESSAGE_ID":…,"ADMIN_ID":…}.
     * The RESULT field decides the toast: "SUCCESS" reports a send, "FAILED" reports that the
     * message already exists, and any other value shows nothing but still closes the progress
     * dialog.
     */
    private void makeJsonObjReq() {
        progressStart();
        Map<String, String> params = new HashMap<String, String>();
        params.put("MESSAGE_ID", Global.message_id);
        params.put("GROUP_ID", scid);
        params.put("GROUP_NAME",   group_name);
        params.put("ACCADEMIC_ID", s_aid);
        params.put("ADMIN_ID", Global.Admin_id);
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, URL_MESSAGE, new JSONObject(params), new Response.Listener<JSONObject>() {
            // This listener's own TAG shadows the fragment's, so the response log line below uses
            // "Message".
            public static final String TAG = "Message";

            @Override
            public void onResponse(JSONObject response) {
                Log.i(TAG, "postParam" + response);
                progressStop();
                try {
                    // A response without RESULT throws here and falls into the catch, which shows
                    // the generic error toast.
                    String check = response.getString("RESULT");
                    if (check.equals("SUCCESS")) {
                        Toast.makeText(getActivity(), "Message send successfully", Toast.LENGTH_SHORT).show();
                    } else if (check.equals("FAILED")) {
                        Toast.makeText(getActivity(), "Message already exist", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException je) {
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
                Map<String, String> headers = new HashMap<String, String>();
                // Declares the body as UTF-8 JSON to match the JSONObject body passed to the
                // request.
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };
        addtoRequestQueues(jsonObjReq);
    }

    /**
     * Same as addtoRequestQueue except for a fixed 60000 ms timeout; zero retries means a slow
     * POST is never sent a second time.
     */
    public <T> void addtoRequestQueues(Request<T> jsonObjReq) {
        jsonObjReq.setTag(TAG);
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(60000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(jsonObjReq);
    }

    /**
     * Shows the shared progress dialog under ProgressBarDialog.TAG so progressStop can find it;
     * when the fragment manager is null nothing is shown.
     */
    private void progressStart() {
        ProgressBarDialog pd = new ProgressBarDialog();
        FragmentTransaction transaction = null;
        if (getFragmentManager() != null)
            transaction = getFragmentManager().beginTransaction();
        if (transaction != null) {
            pd.show(transaction, ProgressBarDialog.TAG);
        }
    }

    /**
     * Looks up the progress dialog by its tag and removes it if found. commitAllowingStateLoss
     * lets this run from a network callback even after the activity has saved its state.
     */
    public void progressStop() {
        Log.i(TAG, "Coming");
        if (getFragmentManager() != null) {
            ProgressBarDialog fragment = (ProgressBarDialog) getFragmentManager().findFragmentByTag(ProgressBarDialog.TAG);
            if (fragment != null)
                getFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    /**
     * Offline prompt for a send: "Continue" checks again and either sends to the group at the
     * given position or shows this prompt once more, while "Cancel" just closes it.
     */
    public void useralert_sendto(final int position) {
        if (getActivity() != null) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
            dialog.setTitle("Check your Internet");
            dialog.setMessage("Would you like to continue ");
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
                        default:
                            break;
                    }
                }
            };
            dialog.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (checkinternet()) {
                        scid = feedlist4.get(position).get("GROUP_ID");
                        group_name = feedlist4.get(position).get("GROUP_NAME");
                        URL_MESSAGE = URL_SEND;
                        makeJsonObjReq();
                    } else {
                        useralert_sendto(position);
                    }
                }
            });
            dialog.setNegativeButton("Cancel", null);
            final AlertDialog alertDialog = dialog.create();
            alertDialog.show();
        }
    }

    /**
     * Offline prompt for the year list: "Continue" checks again and either loads the years or
     * reopens this prompt, so the user can retry as often as needed.
     */
    public void useralert() {
        if (getActivity() != null) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
            dialog.setTitle("Check your Internet");
            dialog.setMessage("Would you like to continue ");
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
                        default:
                            break;
                    }
                }
            };
            dialog.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (checkinternet()) {
                        GET_JSON_YEAR_DETAIL();
                    } else {
                        useralert();
                    }
                }
            });
            dialog.setNegativeButton("Cancel", null);
            final AlertDialog alertDialog = dialog.create();
            alertDialog.show();
        }
    }

    /**
     * Reports a connection only when the mobile or wifi network is in the CONNECTED state. It
     * returns false when the fragment is detached or the connectivity service is unavailable.
     */
    public boolean checkinternet() {
        ConnectivityManager conMgr = null;
        if (getActivity() != null)
            conMgr = (ConnectivityManager) getActivity().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conMgr == null)
            return false;
        // Devices without a mobile or wifi radio report no NetworkInfo for that type
        NetworkInfo mobile = conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return (mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED) || (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED);
    }
}
