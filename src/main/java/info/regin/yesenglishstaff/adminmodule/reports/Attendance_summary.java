/*
 * Loads a per-student attendance summary for one class, month and academic year and shows it as a
 * scrolling list with two header counts. onCreateView builds the request URL from shared values in
 * Global and, if a mobile or Wi-Fi connection is up, sends a Volley GET; otherwise it shows a
 * dialog whose Continue button retries the same steps. The response handler turns each JSON record
 * into a string map in feedlist and hands that list to SummaryAdapter, or shows the empty-state
 * view when there are no records. Requests carry the fragment's TAG so onDestroyView can cancel
 * any still pending.
 */
package info.regin.yesenglishstaff.adminmodule.reports;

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

import info.regin.yesenglishstaff.R;
import info.regin.yesenglishstaff.adminmodule.CustomRequest;
import info.regin.yesenglishstaff.adminmodule.new_ownlibrary.ProgressBarDialog;
import info.regin.yesenglishstaff.login.Global;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Attendance_summary extends Fragment {
    /**
     * Log tag, also set on every queued request so onDestroyView can cancel them as a group.
     */
    String TAG = "Attendance_summary";

    String attend_summary = Global.url + "Details/GetSummary?ClassId=";
    /**
     * Rows of the current summary, one map per student keyed by the JSON field names; replaced
     * with a new list before each fetch so a retry does not append onto the previous rows.
     */
    ArrayList<HashMap<String, String>> feedlist;

    private RecyclerView.Adapter madaptor;
    private RecyclerView.LayoutManager mlayoutmanager;
    private RecyclerView recyclerview;
    /**
     * Created lazily by getRequestQueue on first use, so it stays null if no request was ever sent
     * and onDestroyView must null-check it.
     */
    private RequestQueue mRequestQueue;

    TextView textview1, textview2, nodata;

    LinearLayout liner;
    RelativeLayout relat;

    public Attendance_summary() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The Month value is read from Global, so it must already be set by whatever opened this
        // fragment.
        View rootview = inflater.inflate(R.layout.activity_attendance_summary, container, false);
        Log.i(TAG, "attend_summary " + Global.month_name);
        textview1 = rootview.findViewById(R.id.textview1);
        textview2 = rootview.findViewById(R.id.textview2);
        nodata = rootview.findViewById(R.id.nodata);

        // Values are concatenated without URL encoding, e.g. class_id 7 and month_name March give
        // "...GetSummary?ClassId=7&Month=March&AccademicId=..."; the same string is rebuilt in the
        // retry path of useralert and both must be kept in step.
        Global.attend_summary = Global.url + "Details/GetSummary?ClassId=" + Global.class_id + "&Month=" + Global.month_name + "&AccademicId=" + Global.accedamic_id + "&AccademicYear=" + Global.accedamic_name;
        Log.i(TAG, "url " + Global.attend_summary);
        feedlist = new ArrayList<>();
        recyclerview = rootview.findViewById(R.id.recyclerview_summary);
        recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));

        // When offline, no request is sent and the list stays empty until the user retries from
        // the dialog.
        if (checkinternet()) {
            GET_ATTEND_SUMMARY(Global.attend_summary);
        } else {
            useralert();
        }

        return rootview;

    }

    @Override
    public void onDestroyView() {
        // Cancelling by tag stops pending responses from reaching listeners that would touch views
        // of a destroyed layout.
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(TAG);
        }
        super.onDestroyView();
    }

    private void GET_ATTEND_SUMMARY(String attend_summary) {

        CustomRequest jsonObjReq = new CustomRequest(Request.Method.GET, attend_summary,
                null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        try {

                            // getJSONArray and every getString below throw if a key is missing,
                            // which jumps to the catch; records already added stay in feedlist but
                            // no adapter is set.
                            JSONArray jarray = response.getJSONArray("AttendanceSummary");
                            for (int i = 0; i < jarray.length(); i++) {
                                JSONObject jobj = jarray.getJSONObject(i);
                                HashMap<String, String> map = new HashMap<>();
                                map.put("STUDENT_ROLL_NUMBER", jobj.getString("STUDENT_ROLL_NUMBER"));
                                map.put("STUDENT_FNAME", jobj.getString("STUDENT_FNAME"));
                                map.put("TOTAL_WORKING", jobj.getString("TOTAL_WORKING"));
                                map.put("TOTAL_PRESENT", jobj.getString("TOTAL_PRESENT"));
                                map.put("TOTAL_ABSENT", jobj.getString("TOTAL_ABSENT"));
                                map.put("ATTENDANCE_PERCENTAGE", jobj.getString("ATTENDANCE_PERCENTAGE"));
                                map.put("ATTENDANCE_TAKEN", jobj.getString("ATTENDANCE_TAKEN"));
                                feedlist.add(map);
                            }
                            // Both header counts are taken from the first record only, on the
                            // assumption that working days and attendance-taken are the same for
                            // every student in the class.
                            if (jarray.length() > 0) {
                                textview1.setText("Working Days" + "\n" + feedlist.get(0).get("TOTAL_WORKING"));
                                textview2.setText("Attendance Taken" + "\n" + feedlist.get(0).get("ATTENDANCE_TAKEN"));

                            }
                            // An empty AttendanceSummary array shows the nodata view and hides the
                            // list instead of attaching an adapter with zero rows.
                            if (feedlist.size() == 0) {
                                nodata.setVisibility(View.VISIBLE);
                                recyclerview.setVisibility(View.GONE);

                            } else {
                                // A new adapter is attached on each successful fetch, holding the
                                // current feedlist reference.
                                madaptor = new SummaryAdapter(feedlist, getActivity());
                                recyclerview.setAdapter(madaptor);

                            }


                        } catch (Exception e) {
                            // Removes a progress dialog if one is showing; it is a no-op when none
                            // is found by tag.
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

            // Supplies no parameters, since all query values are already in the URL.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }
        };
        // Adding request to request queue
        addtoRequestQueue(jsonObjReq);
    }

    /**
     * Binds each feedlist map to one row, showing name, roll number, percentage, present and
     * absent counts; the working-days and attendance-taken fields are only shown in the fragment's
     * header.
     */
    public class SummaryAdapter extends RecyclerView.Adapter<SummaryAdapter.ViewHolder> {
        ArrayList<HashMap<String, String>> feedlist;

        public SummaryAdapter(ArrayList<HashMap<String, String>> arrayList, Activity activity) {
            this.feedlist = arrayList;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_attend_summary_list, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            holder.textview1.setText(feedlist.get(position).get("STUDENT_FNAME"));
            holder.textView2.setText("Roll.No : " + feedlist.get(position).get("STUDENT_ROLL_NUMBER"));
            // The percentage string from the server is shown as-is with a "%" appended, e.g.
            // "85.5" becomes "Percentage : 85.5%".
            holder.textView3.setText("Percentage : " + feedlist.get(position).get("ATTENDANCE_PERCENTAGE") + "%");
            holder.textView4.setText("Total Present : " + feedlist.get(position).get("TOTAL_PRESENT"));
            holder.textView5.setText("Total Absent : " + feedlist.get(position).get("TOTAL_ABSENT"));
        }

        @Override
        public int getItemCount() {
            return feedlist.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView textview1;
            TextView textView2;
            TextView textView3;
            TextView textView4;
            TextView textView5;

            public ViewHolder(View itemView) {
                super(itemView);
                textview1 = itemView.findViewById(R.id.input1);
                textView2 = itemView.findViewById(R.id.input2);
                textView3 = itemView.findViewById(R.id.input3);
                textView4 = itemView.findViewById(R.id.input4);
                textView5 = itemView.findViewById(R.id.input5);

            }
        }
    }

    /**
     * Every request goes through here so it gets the fragment's tag and the shared timeout.
     */
    public <T> void addtoRequestQueue(Request<T> req) {
        req.setTag(TAG);
        // Zero retries with a backoff multiplier of 1.0 means each request is tried once and fails
        // after Global.timeoutms.
        req.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms, 0, 1.0f));
        getRequestQueue().add(req);
    }

    public RequestQueue getRequestQueue() {

        if (mRequestQueue == null) {
            // Uses the hosting activity as context, so this must be called while the fragment is
            // attached.
            mRequestQueue = Volley.newRequestQueue(getActivity());
        }
        return mRequestQueue;
    }

    private void progressStart() {
        ProgressBarDialog dialogFragment = new ProgressBarDialog();

        FragmentTransaction ft = null;
        if (getFragmentManager() != null) {
            ft = getFragmentManager().beginTransaction();
        }

        if (ft != null) {
            ft.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
            dialogFragment.show(ft, ProgressBarDialog.TAG);
        }

    }

    public void progressStop() {
        Log.i(TAG, "Coming");
        // getFragmentManager is null once the fragment is detached, and this also runs from
        // network callbacks that may arrive late.
        if (getFragmentManager() != null) {
            ProgressBarDialog pp = (ProgressBarDialog) getFragmentManager()
                    .findFragmentByTag(ProgressBarDialog.TAG);
            if (pp != null) {
                // commitAllowingStateLoss lets the removal go through even after the host has
                // saved its state, where a plain commit would throw.
                getFragmentManager().beginTransaction().remove(pp).commitAllowingStateLoss();
            }
        }

    }

    /**
     * Cancel has no listener and simply closes the dialog, leaving the screen empty.
     */
    public void useralert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Check your Internet");
        builder.setMessage("Would you like to continue ");

        DialogInterface.OnClickListener click = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                switch (which) {
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                    case DialogInterface.BUTTON_POSITIVE:
                        dialog.dismiss();
                }
            }
        };

        builder.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Continue re-checks connectivity; if still offline it opens another copy of this
                // dialog, so the user can keep retrying until a connection appears or they cancel.
                if (checkinternet()) {
                    Global.attend_summary = Global.url + "Details/GetSummary?ClassId=" + Global.class_id + "&Month=" + Global.month_name + "&AccademicId=" + Global.accedamic_id + "&AccademicYear=" + Global.accedamic_name;
                    Log.i(TAG, "url " + Global.attend_summary);
                    // Resetting the list here keeps rows from a failed or partial earlier attempt
                    // out of the new result.
                    feedlist = new ArrayList<>();
                    GET_ATTEND_SUMMARY(Global.attend_summary);
                } else {
                    useralert();
                }
            }
        });
        builder.setNegativeButton("Cancel", null);
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Reports true only when the mobile or Wi-Fi network is in the CONNECTED state; other network
     * types are not checked, and a detached fragment yields false.
     */
    public boolean checkinternet() {
        boolean ret = false;
        ConnectivityManager cm = null;
        if (getActivity() != null) {
            cm = (ConnectivityManager) getActivity().getApplicationContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        if (cm != null) {
            // Devices without a mobile or wifi radio return no NetworkInfo for that type
            NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // Either type being connected is enough, e.g. mobile disconnected and Wi-Fi connected
            // gives true.
            ret = ((mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED)
                    || (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED));
        }
        return ret;
    }

}//end of class
