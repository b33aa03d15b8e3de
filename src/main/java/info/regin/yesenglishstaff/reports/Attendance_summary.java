/*
 * Shows one month's attendance summary for a class as a scrolling list of students. On view
 * creation it builds a GET URL from the shared Global fields (class, month, academic id and year),
 * checks that a mobile or Wi-Fi network is connected, and sends the request through a Volley queue
 * that is created on first use and tagged so onDestroyView can cancel it. The response's
 * AttendanceSummary array is flattened into string maps in feedlist, the first map fills the two
 * header texts, and the nested SummaryAdapter binds one row per map. Without a connection, an
 * alert lets the user retry the same steps.
 */
package info.regin.yesenglishstaff.reports;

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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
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
import info.regin.yesenglishstaff.login.Global;
import info.regin.yesenglishstaff.newdesign_staffmodule.new_ownlibrary.ProgressBarDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Attendance_summary extends Fragment {

    String TAG = "Attendance_summary";
    LinearLayout liner;
    TextView textview1,textview2,nodata;
    RelativeLayout relat;
    private RecyclerView recyclerview;
    private RequestQueue mRequestQueue;
    /**
     * One map per student, keyed by the JSON field names; the adapter is handed this same list
     * object, not a copy.
     */
    ArrayList<HashMap<String, String>> feedlist;
    private RecyclerView.Adapter madapter;
    private RecyclerView.LayoutManager mlayoutmanager;
    String attend_summary = Global.url +"Details/GetSummary?ClassId=";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.activity_attendance_summary, container, false);
        Log.i(TAG, "attend_summary " + Global.month_name);

        textview1 = (TextView)layout.findViewById(R.id.textview1);
        textview2 = (TextView)layout.findViewById(R.id.textview2);
        nodata = (TextView)layout.findViewById(R.id.nodata);

        // The request URL is stored in Global.attend_summary rather than locally, and the values
        // are appended as they stand, giving a shape like
        // ...GetSummary?ClassId=<id>&Month=<month>&AccademicId=<id>&AccademicYear=<year>.
        Global.attend_summary = Global.url + "Details/GetSummary?ClassId=" + Global.class_id + "&Month="+Global.month_name+
                "&AccademicId="+Global.accedamic_id+
                "&AccademicYear="+Global.accedamic_name;
        Log.i(TAG, "url " +Global.attend_summary);

        feedlist = new ArrayList<HashMap<String, String>>();
        recyclerview = (RecyclerView)layout.findViewById(R.id.recyclerview_summary);
        // Only the layout manager is set here; an adapter is attached later, once a non-empty
        // response has been parsed.
        recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));

           // The request is sent only when checkinternet finds a connected network; otherwise the
           // retry alert is shown and the list stays empty.
           if(checkinternet()){
               GET_ATTEND_SUMMARY(Global.attend_summary);
           }else{
               useralert();
           }

            return layout;
        }

    /**
     * Parsed rows are appended to whatever feedlist already holds, so a caller wanting fresh
     * results must replace feedlist first, as the retry path in useralert does.
     */
    private void GET_ATTEND_SUMMARY(String attend_summary){

        CustomRequest request = new CustomRequest(Request.Method.GET, attend_summary, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Parsing json
                            JSONArray array = response.getJSONArray("AttendanceSummary");
                            // Each element must carry all seven keys; getString throws on a
                            // missing one, which jumps to the catch below and skips the header and
                            // adapter steps, leaving any rows added so far unshown.
                            for (int i = 0; i < array.length(); i++) {
                               JSONObject values = array.getJSONObject(i);

                                HashMap<String, String> map = new HashMap<String, String>();
                                map.put("STUDENT_ROLL_NUMBER",values.getString("STUDENT_ROLL_NUMBER"));
                                map.put("STUDENT_FNAME",values.getString("STUDENT_FNAME"));
                                map.put("TOTAL_WORKING",values.getString("TOTAL_WORKING"));
                                map.put("TOTAL_PRESENT",values.getString("TOTAL_PRESENT"));
                                map.put("TOTAL_ABSENT",values.getString("TOTAL_ABSENT"));
                                map.put("ATTENDANCE_PERCENTAGE",values.getString("ATTENDANCE_PERCENTAGE"));
                                map.put("ATTENDANCE_TAKEN",values.getString("ATTENDANCE_TAKEN"));
                                feedlist.add(map);
                              }

                            // The working-days and attendance-taken headers come from the first
                            // row only, because these totals are read as class-wide values.
                            if(array.length()>0){
                                textview1.setText("Working Days\n"+feedlist.get(0).get("TOTAL_WORKING"));
                                textview2.setText("Attendance Taken\n"+feedlist.get(0).get("ATTENDANCE_TAKEN"));
                            }
                            // An empty array hides the list and shows the no-data text instead of
                            // attaching an adapter.
                            if(feedlist.size() == 0){
                                nodata.setVisibility(View.VISIBLE);
                                recyclerview.setVisibility(View.GONE);
                            }else{
                                // A new adapter is built for every response; the activity argument
                                // is accepted but not kept by SummaryAdapter.
                                madapter = new SummaryAdapter(feedlist, getActivity());
                                recyclerview.setAdapter(madapter);
                            }

                        } catch (Exception e) {
                            // progressStop does nothing when no ProgressBarDialog is found under
                            // its tag, so it can be called whether or not one is showing.
                            progressStop();
                            Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressStop();
                Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }
        };

        addtoRequestQueue(request);
        }

    @Override
    public void onDestroyView() {
        // Cancelling by TAG drops every pending request added through addtoRequestQueue, so no
        // response callback reaches views that are being destroyed; the queue is null if no
        // request was ever sent.
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(TAG);
        }
        super.onDestroyView();
    }

    public <T> void addtoRequestQueue(Request<T> req) {
        req.setTag(TAG);
        // Zero retries with a 1f backoff means one attempt, limited to Global.timeoutms; a timeout
        // ends in onErrorResponse and the error toast.
        req.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms,
                0, 1f));
        getRequestQueue().add(req);
    }

    /**
     * The queue is created lazily from the host activity, so this must only run while the fragment
     * is attached.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getActivity());
        }

        return mRequestQueue;
    }

    /**
     * Shows the progress dialog with slide animations through a new transaction, and does nothing
     * when the fragment manager is null, as it is when the fragment is not attached.
     */
    private void progressStart() {
        ProgressBarDialog dialogFragment = new ProgressBarDialog();
        final FragmentTransaction ft;
        if (getFragmentManager() != null) {
            ft = getFragmentManager().beginTransaction();
        } else {
            ft = null;
        }
        if (ft != null) {
            ft.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
            dialogFragment.show(ft, ProgressBarDialog.TAG);
        }
    }

    /**
     * Finds the dialog by the same tag progressStart used; commitAllowingStateLoss lets the
     * removal go through even when a network callback arrives after the activity has saved its
     * state, where a plain commit would throw.
     */
    public void progressStop() {
        Log.i(TAG, "Coming");

        if (getFragmentManager() != null) {
            final ProgressBarDialog dialogFragment= (ProgressBarDialog) getFragmentManager().findFragmentByTag(ProgressBarDialog.TAG);
            // The dialog may not be showing
            if (dialogFragment != null) {
                getFragmentManager().beginTransaction().remove(dialogFragment).commitAllowingStateLoss();
            }
        }
    }

    /**
     * Keeps a reference to the list it is given, so the row count and contents always reflect that
     * list object.
     */
    public class SummaryAdapter extends RecyclerView.Adapter<SummaryAdapter.ViewHolder> {

        ArrayList<HashMap<String, String>> feedlist;

        public SummaryAdapter(ArrayList<HashMap<String, String>> feedlist, Activity activity) {
            this.feedlist = feedlist;

        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_attend_summary_list, parent, false);
            return new ViewHolder(view);
        }
        /**
         * Replace the contents of a view (invoked by the layout manager)
         */
        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            // - get element from your dataset at this position
            // - replace the contents of the view with that element

            holder.textview1.setText(feedlist.get(position).get("STUDENT_FNAME"));
            // Each row prefixes the raw strings with labels, e.g. an ATTENDANCE_PERCENTAGE of "85"
            // is shown as "Percentage : 85%".
            holder.textView2.setText("Roll.No : " + feedlist.get(position).get("STUDENT_ROLL_NUMBER"));
            holder.textView3.setText("Percentage : " + feedlist.get(position).get("ATTENDANCE_PERCENTAGE") + "%");
            holder.textView4.setText("Total Present : " + feedlist.get(position).get("TOTAL_PRESENT"));
            holder.textView5.setText("Total Absent : " + feedlist.get(position).get("TOTAL_ABSENT"));

        }

        @Override
        public int getItemCount() {
            return feedlist.size();
        }

        /**
         * The five TextViews are looked up once per inflated row, so binding only sets text and
         * never searches the view tree.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            TextView textview1,
                    textView2,
                    textView3,
                    textView4,
                    textView5;

                public ViewHolder(View view) {
                    super(view);

                    textview1 = view.findViewById(R.id.input1);
                    textView2 = view.findViewById(R.id.input2);
                    textView3 = view.findViewById(R.id.input3);
                    textView4 = view.findViewById(R.id.input4);
                    textView5 = view.findViewById(R.id.input5);

                }
            }
                }


    /**
     * Offers a retry while offline; Cancel has a null listener, so it only closes the dialog.
     */
    public void useralert(){

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Check your Internet");
        builder.setMessage("Would you like to continue ");

        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_NEGATIVE:
                        //No button clicked
                        dialog.dismiss();
                        break;

                    case DialogInterface.BUTTON_POSITIVE:
                        //Yes button clicked
                        dialog.dismiss();
                        break;
                }
            }
        };
        builder.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Connectivity is checked again on Continue; if still offline, a fresh alert is
                // shown, so the user can keep retrying until a network appears or they cancel.
                if (checkinternet()) {
                    // The URL is rebuilt from the current Global values rather than reused, so any
                    // class or month chosen in the meantime is picked up.
                    Global.attend_summary = Global.url + "Details/GetSummary?ClassId=" + Global.class_id + "&Month=" + Global.month_name +
                            "&AccademicId=" + Global.accedamic_id +
                            "&AccademicYear=" + Global.accedamic_name;
                    Log.i(TAG, "url " + Global.attend_summary);


                    // Replacing feedlist before fetching keeps rows from an earlier attempt out of
                    // the new result, since GET_ATTEND_SUMMARY only appends.
                    feedlist = new ArrayList<HashMap<String, String>>();
                    GET_ATTEND_SUMMARY(Global.attend_summary);

                } else {
                    useralert();
                }
            }
        });
        builder.setNegativeButton("Cancel",null);
        // negative button text and action
        builder.create().show();
    }


    /**
     * Returns false when the fragment has no activity, because connec then stays null and both
     * network lookups yield null.
     */
    public boolean checkinternet() {
        ConnectivityManager connec = null;
        if (getActivity() != null) {
            connec = (ConnectivityManager) getActivity().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        // Only the mobile and Wi-Fi network types count as online here, and a device lacking
        // either may return null from getNetworkInfo.
        NetworkInfo mobile = connec != null ? connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) : null;
        NetworkInfo wifi = connec != null ? connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) : null;
        // Only the CONNECTED state counts, so a network that is still connecting is treated as
        // offline.
        return (mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED) || (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED);
    }
    }
