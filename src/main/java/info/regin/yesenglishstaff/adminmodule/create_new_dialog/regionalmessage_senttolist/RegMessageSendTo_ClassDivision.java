/*
 * Shows a full-screen dialog where an admin picks an academic year, loads that year's classes and
 * sends the current global message to every student of a tapped class. Creating the view checks
 * connectivity and requests the year list, which fills the spinner. Each year selection starts a
 * new classfeed list and requests its classes. A confirmed row tap sends a GET built from
 * URL_SEND_BASE, the selected year, the class id, Global.message_id and Global.Admin_id. All
 * requests share one lazily created Volley queue tagged with TAG, which onDestroy cancels.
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

public class RegMessageSendTo_ClassDivision extends DialogFragment {
    Toolbar toolbar;
    RecyclerView recyclerViewcls, recyclerview;
    Spinner spinner7, spinner2;
    TextView spinnertitle;
    private RecyclerView.Adapter madapter;
    public static String TAG = "FullScreen_sendtoclassdivision";
    ArrayList<HashMap<String, String>> classfeed;
    /**
     * Parallel arrays filled by GET_JSON_YEAR_DETAIL: index i of aidd, index i of aname and
     * spinner position i all describe the same year. Both stay null until the year response is
     * parsed.
     */
    String[] aidd, aname;
    /**
     * s_aid holds the id of the last selected year; each send URL reads it at tap time, so a send
     * always uses the year currently chosen in the spinner.
     */
    String s_aid = "", s_name = "", accademic_id, accademic_time;
    String scid = "";
    /**
     * The year list is always requested with AccademicId 0 in the query.
     */
    String Get_AccademicDetails = Global.url + "Accademic/AccademicYearGet?AccademicId=" + "0";
    /**
     * Overwritten with the complete send URL just before each send and logged.
     */
    String URL_MESSAGE = Global.url + "BulkMessageUnicode/SendMessageClassWise?AccademicId=";
    /** The send's URL up to the year id: MessageSendTo_ClassDivision sets its own. */
    protected String URL_SEND_BASE = Global.url + "BulkMessageUnicode/SendMessageClassWise?AccademicId=";
    /**
     * Rebuilt on each year selection by appending that year's id.
     */
    String Get_datalist_url = Global.url + "BulkMessage/GetClassBySuperAdmin?AccademicId=";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must run here, before the dialog is created, for the full-screen theme to take
        // effect.
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogStylegreen);
    }

    @Override
    public void onDestroy() {
        // The queue exists only if a request was ever added; cancelling by TAG stops pending
        // listeners that use views and getActivity() from running after the fragment is gone.
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(TAG);
        }
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.new_sendto_class, container, false);

        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_close_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close icon removes this fragment through the fragment manager instead of
                // dismissing it.
                cancelUpload();
            }
        });
        toolbar.setTitle("Send to Class Division");

        spinnertitle = (TextView)view.findViewById(R.id.spinnertitle);
        spinnertitle.setText("academic");

        spinner2 = (Spinner)view.findViewById(R.id.year_lst);
        Context context = getActivity();
        // An empty adapter keeps the spinner valid until GET_JSON_YEAR_DETAIL replaces it with one
        // holding the year names.
        final ArrayAdapter adapter1 = new ArrayAdapter(context, android.R.layout.simple_spinner_item);
        adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner2.setAdapter(adapter1);
        spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner only has items once the adapter built from aname is set, so aidd and
                // aname are filled before this can run. Setting that adapter makes the spinner
                // report position 0, so the first year's classes load without a tap.
                s_aid = aidd[position];
                s_name = aname[position];

                // Example: an empty year array leaves accademic_id as "", whose split gives [""],
                // so the spinner shows one blank item and this check skips the class request for
                // it.
                if (!s_aid.equals("")) {
                    progressStart();
                    // A fresh list per selection keeps classes from the previously selected year
                    // out of the new adapter. The response handler appends into the list this
                    // field held when its request was made.
                    classfeed = new ArrayList<>();
                    // Attaching an adapter over the new empty list clears the previous year's rows
                    // at once, before the response arrives.
                    recyclerViewcls.setAdapter(new Classfeed_list(classfeed, getActivity()));
                    Get_datalist_url = Global.url + "BulkMessage/GetClassBySuperAdmin?AccademicId=" + s_aid;
                    GET_JSON_DATA_CLASSDETAILS(Get_datalist_url);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        recyclerViewcls = (RecyclerView) view.findViewById(R.id.recyclerview_classlist);
        recyclerViewcls.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerViewcls.addOnItemTouchListener(
                new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, final int posit) {

                        // The row is only confirmed here; nothing is sent until Yes, and Yes
                        // checks connectivity again before building the URL.
                        final AlertDialog.Builder ala1 = new AlertDialog.Builder(getActivity());
                        ala1.setMessage("Send Message to all "+classfeed.get(posit).get("CLASS_NAME")+" Students ?")
                                .setCancelable(false)
                                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (checkinternet()) {
                                            progressStart();
                                            scid = classfeed.get(posit).get("CLASS_ID");
                                            // Example: year id "3" and class id "7" give
                                            // URL_SEND_BASE + "3&ClassId=7&MessageId=" +
                                            // Global.message_id + "&AdminId=" + Global.Admin_id.
                                            URL_MESSAGE = URL_SEND_BASE + s_aid + "&ClassId=" + scid + "&MessageId=" + Global.message_id + "&AdminId=" + Global.Admin_id;
                                            Log.i(TAG, "url " + URL_MESSAGE);
                                            JSON_DATA_VIEW(URL_MESSAGE);
                                        } else {
                                            // When offline, the retry dialog keeps posit so
                                            // Continue can send to the same row later.
                                            useralert_sendto(posit);
                                        }
                                    }
                                })
                                .setNegativeButton("No", new DialogInterface.OnClickListener()
                                {
                                    public void onClick(DialogInterface dialog, final int id){
                                        dialog.cancel();
                                    }
                                });
                        final AlertDialog alert1 = ala1.create();
                        alert1.setTitle("Send");
                        alert1.show();
                    }
                })
        );

        if (checkinternet()) {
            GET_JSON_YEAR_DETAIL();
        }else {
            useralert();
        }


        return view;
    }

    /**
     * Closes the dialog by removing this fragment; it does nothing once detached, because
     * getFragmentManager() returns null then.
     */
    private void cancelUpload() {
        if (getFragmentManager() != null) {
            getFragmentManager().beginTransaction().remove(RegMessageSendTo_ClassDivision.this).commit();
        }
    }

    /**
     * Sends the message and maps the RESULT field to a toast: SUCCESS and FAILED each have their
     * own text, any other value shows nothing. A response without RESULT throws JSONException and
     * shows the generic error toast. Every path closes the progress dialog.
     */
    private void JSON_DATA_VIEW(String urlDetails) {

        CustomRequest jsonObjectRequest = new CustomRequest(Request.Method.GET, urlDetails, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                progressStop();
                try{
                    String result = response.getString("RESULT");
                    if(result.equals("SUCCESS")){
                        Toast.makeText(getActivity(),"sent successfully to selected class",Toast.LENGTH_SHORT).show();
                    } else if(result.equals("FAILED")){
                        Toast.makeText(getActivity(),"sending failed to class",Toast.LENGTH_SHORT).show();
                    }
                }catch (JSONException e){
                    progressStop();
                    Toast.makeText(getActivity(),"Something went wrong try after sometime.",Toast.LENGTH_SHORT).show();

                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressStop();
                // Reached on network errors and timeouts; with zero retries set in
                // addtoRequestQueue, one failed attempt lands here.
                Toast.makeText(getActivity(),"Something went wrong try after sometime.",Toast.LENGTH_LONG).show();

            }
        }) {
            // Volley sends getParams only as a body for POST or PUT, so for these GET requests
            // every input travels in the URL query string.
            @Override
            protected Map<String, String> getParams() {
                Map<String,String> params = new HashMap<>();
                return params;
            }
        };

        addtoRequestQueue(jsonObjectRequest);
    }

    /**
     * Loads the academic years into the spinner. Each id and time is joined with a trailing "~"
     * and the two strings are split afterwards. Example: ids 1 and 2 give "1~2~", and split drops
     * the trailing empty part to leave ["1","2"]. The arrays stay aligned only while no value
     * contains "~". No progress dialog is shown for this request.
     */
    private void GET_JSON_YEAR_DETAIL() {

        CustomRequest jsonObjectRequest = new CustomRequest(Request.Method.GET, Get_AccademicDetails, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Reset before appending, because useralert's Continue can call this method again
                // and the text must not build on an earlier response.
                accademic_id = "";
                accademic_time = "";

                try{
                    JSONArray array = response.getJSONArray("AccademicDetails");
                    for (int i = 0; i < array.length(); i++){
                        JSONObject model = array.getJSONObject(i);
                            accademic_id = accademic_id + model.getString("ACCADEMIC_ID") + "~";
                            accademic_time = accademic_time + model.getString("ACCADEMIC_TIME") + "~";

                    }

                    aidd = accademic_id.split("~");
                    aname = accademic_time.split("~");

                    // The response may arrive after the fragment has detached; the spinner is only
                    // refilled while an activity exists.
                    if(getActivity() != null){
                        spinner2.setAdapter(new ArrayAdapter(getActivity(), R.layout.simple_spinner_dropdown_item, aname));
                    }

                }catch (JSONException e){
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
                Map<String,String> params = new HashMap<>();
                return params;
            }
        };

        addtoRequestQueue(jsonObjectRequest);
    }

    private void GET_JSON_DATA_CLASSDETAILS(String urlDetails) {
        // Example: choosing year A, then year B before A answers, creates two lists; A's late
        // response fills A's list, which no adapter shows, while B's response fills the list now
        // in classfeed.
        final ArrayList<HashMap<String, String>> feed = classfeed;

        CustomRequest jsonObjectRequest = new CustomRequest(Request.Method.GET, urlDetails, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try{
                    JSONArray array = response.getJSONArray("ClassList");
                    for (int i = 0; i < array.length(); i++){
                        JSONObject model = array.getJSONObject(i);

                        HashMap<String, String> map = new HashMap<>();

                        // Each row map carries CLASS_ID and CLASS_NAME: the adapter shows
                        // CLASS_NAME and a tap sends with CLASS_ID. A missing key throws and ends
                        // the loop, keeping any rows already appended.
                        map.put("CLASS_ID", model.getString("CLASS_ID"));
                        map.put("CLASS_NAME", model.getString("CLASS_NAME"));

                        feed.add(map);

                    }

                    progressStop();
                    // The adapter holds the same list object as classfeed, so taps index the same
                    // rows that are shown. A response for an earlier selection is not shown.
                    if (feed == classfeed) {
                        Classfeed_list madapter = new Classfeed_list(classfeed, getActivity());
                        recyclerViewcls.setAdapter(madapter);
                    }


                }catch (JSONException e){
                    // On a parse error only the progress dialog closes; no message is shown.
                    progressStop();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed class request only closes the progress dialog and logs the error; the
                // user sees the empty list.
                progressStop();
                Log.i(TAG, "DEeep-" + error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String,String> params = new HashMap<>();
                return params;
            }
        };

        addtoRequestQueue(jsonObjectRequest);
    }

    /**
     * Shows class names from the list it receives by reference, so its row count follows that
     * list's size as read at bind time.
     */
    class Classfeed_list extends RecyclerView.Adapter<Classfeed_list.ViewHolder> {

        ArrayList<HashMap<String, String>> classfeed;

        public Classfeed_list(ArrayList<HashMap<String, String>> classfeed, Activity activity){
            this.classfeed = classfeed;
        }

        @NonNull
        @Override
        public Classfeed_list.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.class_view, viewGroup, false);
            return new Classfeed_list.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull Classfeed_list.ViewHolder viewHolder, int i) {
            // Row i shows entry i's CLASS_NAME; a tap at position i reads the fragment's
            // classfeed, the same list object, so the shown name and the sent CLASS_ID match.
            viewHolder.textview1.setText(classfeed.get(i).get("CLASS_NAME"));
        }

        @Override
        public int getItemCount() {
            return classfeed.size();
        }


        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView textview1, textview2;
            public ViewHolder(@NonNull View itemView) {
                super(itemView);

                // Only the class name view is looked up; the row layout must contain
                // R.id.classname.
                textview1 = (TextView)itemView.findViewById(R.id.classname);
            }
        }
    }

    /**
     * Each request is tagged with TAG so onDestroy can cancel it. The retry policy allows one
     * attempt with no retries: after Global.timeoutms milliseconds without an answer, the error
     * listener runs.
     */
    public <T> void addtoRequestQueue(Request<T> req) {
        req.setTag(TAG);
        req.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms, 0, 1.0f));
        getRequestQueue().add(req);
    }

    private RequestQueue mRequestQueue;
    /**
     * Created on first use from getActivity(), so the first request must be added while the
     * fragment is attached; later calls reuse the same queue.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getActivity());
        }
        return mRequestQueue;
    }

    /**
     * Shows a new ProgressBarDialog under ProgressBarDialog.TAG each time it is called; when
     * detached, no transaction can be made and nothing is shown.
     */
    private void progressStart() {

        FragmentTransaction ft = null;
        ProgressBarDialog mProgressDialog = new ProgressBarDialog();
        if (getFragmentManager() != null) {
            ft = getFragmentManager().beginTransaction();
        }

        if (ft != null) {
            mProgressDialog.show(ft, ProgressBarDialog.TAG);
        }
    }

    /**
     * Finds the progress dialog by its tag and removes it; commitAllowingStateLoss lets this run
     * from network callbacks that arrive after the activity has saved its state.
     */
    public void progressStop() {
        Log.i(TAG, "Coming");
        if (getFragmentManager() != null) {
            ProgressBarDialog loader = (ProgressBarDialog) getFragmentManager().findFragmentByTag(ProgressBarDialog.TAG);
            getFragmentManager().beginTransaction().remove(loader).commitAllowingStateLoss();
        }

    }

    /**
     * Offline prompt for a send. Continue checks connectivity again: when connected it sends to
     * the same row using the current s_aid, otherwise it shows this prompt again, so the loop ends
     * only once the device is online or the user presses Cancel.
     */
    public void useralert_sendto(final int position) {
        if (getActivity() != null) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
            dialog.setTitle("Check your Internet");
            dialog.setMessage("Would you like to continue ");
            DialogInterface.OnClickListener diaListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dia, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_NEGATIVE:
                            dia.dismiss();
                            break;

                        case DialogInterface.BUTTON_POSITIVE:
                            dia.dismiss();
                            break;
                    }
                }
            };

            dialog.setPositiveButton("Continue",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            if (checkinternet()) {
                                progressStart();
                                // position still indexes the current classfeed, so if the year
                                // changed while the prompt was open, the row at that index in the
                                // new list is used.
                                scid = classfeed.get(position).get("CLASS_ID");
                                URL_MESSAGE = URL_SEND_BASE + s_aid + "&ClassId=" + scid + "&MessageId=" + Global.message_id + "&AdminId=" + Global.Admin_id;
                                Log.i(TAG, "url " + URL_MESSAGE);
                                JSON_DATA_VIEW(URL_MESSAGE);
                            } else {
                                useralert_sendto(position);
                            }
                        }
                    });
            dialog.setNegativeButton("Cancel", null);
            AlertDialog alertDialog = dialog.create();
            alertDialog.show();
        }
    }

    /**
     * Offline prompt for the start-up year list; Continue retries GET_JSON_YEAR_DETAIL when online
     * and shows this prompt again when not.
     */
    public void useralert() {
        if (getActivity() != null) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
            dialog.setTitle("Check your Internet");
            dialog.setMessage("Would you like to continue ");
            DialogInterface.OnClickListener diaListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dia, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_NEGATIVE:
                            dia.dismiss();
                            break;

                        case DialogInterface.BUTTON_POSITIVE:
                            dia.dismiss();
                            break;
                    }
                }
            };

            dialog.setPositiveButton("Continue",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            if (checkinternet()) {
                                GET_JSON_YEAR_DETAIL();
                            } else {
                                useralert();
                            }
                        }
                    });
            dialog.setNegativeButton("Cancel", null);
            AlertDialog alertDialog = dialog.create();
            alertDialog.show();
        }
    }

    /**
     * The method returns false when detached, because connec stays null without an activity.
     */
    public boolean checkinternet() {
        // Only the mobile and Wi-Fi networks are queried through getNetworkInfo(int); the result
        // is true when either reports CONNECTED, so any other network type counts as offline.
        ConnectivityManager connec = null;
        if (getActivity() != null) {
            connec = (ConnectivityManager) getActivity().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        }
        return (connec != null && ((connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED) || (connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED)));
    }
}
