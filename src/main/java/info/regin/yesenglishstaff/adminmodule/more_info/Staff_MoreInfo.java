/*
 * Shows a staff list for a chosen academic year inside the Dashboard activity, loading both the
 * year choices and the staff rows as JSON over Volley. On view creation it fetches the years into
 * parallel id and label arrays and fills the spinner, and choosing a year rebuilds the staff URL
 * with that id and starts a staff request. A staff response is parsed into string maps in feedlist
 * and shown through a fresh StaffInfoAdapter, whose row icons open the dialer or a messaging app
 * for that person's number. All requests share one lazily created queue and one tag, so they are
 * cancelled together when the view is destroyed.
 */
package info.regin.yesenglishstaff.adminmodule.more_info;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import info.regin.yesenglishstaff.R;
import info.regin.yesenglishstaff.adminmodule.CustomRequest;
import info.regin.yesenglishstaff.adminmodule.Dashboard;
import info.regin.yesenglishstaff.login.Global;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Staff_MoreInfo extends Fragment {

    /**
     * Rebuilt on each accepted staff load and set on the RecyclerView, so the view shows the
     * adapter from the latest accepted response.
     */
    RecyclerView.Adapter madapter;
    /**
     * Current staff rows, one map of string fields per person; each year selection replaces it
     * with a new list, and that change of identity is what marks older responses as stale.
     */
    ArrayList<HashMap<String, String>> feedlist;
    RecyclerView recyclerView;
    private ProgressDialog pb;

    String TAG = "Staff_info";
    /**
     * Created by getRequestQueue on the first request and reused for every later request from this
     * fragment.
     */
    private RequestQueue mRequestQueue;
    String Get_Accedamic_year_url = Global.url + "Accademic/AccademicYearGet?AccademicId=0";
    String ACCADEMIC_ID, ACCADEMIC_TIME, ACCADEMIC_STATUS;
    /**
     * Parallel arrays filled from the year response: aid[i] is the id for the label aname[i] shown
     * at spinner position i.
     */
    String[] aid, aname;
    Spinner spinner1;
    /**
     * Id of the selected year as taken from aid; empty until a year is selected.
     */
    String s_aid = "";

    /**
     * Base staff endpoint; onItemSelected rebuilds it with the chosen year id appended.
     */
    String Get_json_url = Global.url + "Staff/StaffListGet?AccademicId=";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast below requires the hosting activity to be Dashboard.
        View view = inflater.inflate(R.layout.activity_moreinfo, container, false);
        ((Dashboard) getActivity()).setActionBarTitle("Staff Info");
        pb = new ProgressDialog(getActivity());
        pb.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pb.setTitle("Loading");
        pb.setIndeterminate(true);
        // Not cancelable by the user, so it stays up until a staff response or error calls hide.
        pb.setCancelable(false);
        spinner1 = view.findViewById(R.id.spinner_year);
        ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
        dataAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Starts empty; the year response replaces this adapter with one holding the labels.
        spinner1.setAdapter(dataAdapter1);
        spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes aid because both arrays come from the same response in the same
                // order, e.g. position 1 gives the second ACCADEMIC_ID.
                s_aid = aid[position];
                Get_json_url = Global.url + "Staff/StaffListGet?AccademicId=" + s_aid;
                feedlist = new ArrayList<>();
                pb.show();
                // Each selection starts a fresh list and a new request, so a slow earlier response
                // is dropped instead of filling the current list or replacing the adapter.
                JSON_GET_STAFF_INFO(Get_json_url);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        feedlist = new ArrayList<>();
        recyclerView = view.findViewById(R.id.rv_moreinfo);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Only years are requested here; staff load later, once the spinner has a selection.
        JSON_ACCEDAMIC_YEAR();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling by tag stops pending year and staff requests so their listeners do not run
        // against a destroyed view; the null check skips this when nothing was ever queued.
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(TAG);
        }
    }

    private void JSON_ACCEDAMIC_YEAR() {
        CustomRequest request = new CustomRequest(Request.Method.GET, Get_Accedamic_year_url, null,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Reset before appending so a repeated response does not add its values to
                        // the previous ones.
                        ACCADEMIC_ID = "";
                        ACCADEMIC_TIME = "";
                        try {
                            JSONArray jsonArray = response.getJSONArray("AccademicDetails");
                            // Collect ids and labels as "~"-joined strings, then split into parallel arrays
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject report = jsonArray.getJSONObject(i);
                                ACCADEMIC_ID += report.getString("ACCADEMIC_ID") + "~";
                                ACCADEMIC_TIME += report.getString("ACCADEMIC_TIME") + "~";
                            }

                            // String.split drops the trailing empty piece left by the final "~",
                            // so "3~5~" becomes ["3","5"] with no blank spinner entry.
                            aid = ACCADEMIC_ID.split("~");
                            aname = ACCADEMIC_TIME.split("~");
                            // The response can arrive after the fragment is detached, when
                            // getActivity returns null and no adapter can be built.
                            if (getActivity() != null) {
                                // Setting a non-empty adapter lets the spinner select its first
                                // entry, which calls onItemSelected and starts the staff load for
                                // that year.
                                spinner1.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, aname));
                            }

                        } catch (JSONException e) {
                            // A malformed payload throws before aid and aname are reassigned, so
                            // they keep their previous values and only a toast appears.
                            pb.hide();
                            Toast.makeText(getActivity(), "Something went wrong try after sometime."
                                    , Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pb.hide();
                Toast.makeText(getActivity(), "Something went wrong try after sometime."
                        , Toast.LENGTH_SHORT).show();
            }

        }) {
            @Override
            protected Map<String, String> getParams() {
                // No form parameters are supplied; the academic id travels in the URL query
                // string.
                Map<String, String> params = new HashMap<>();
                return params;
            }
        };
        addtoRequestQueue(request);
    }


    private void JSON_GET_STAFF_INFO(String url) {
        // Captures the list that was current when this request started; the listener compares
        // references, not contents.
        final ArrayList<HashMap<String, String>> list = feedlist;
        CustomRequest request = new CustomRequest(Request.Method.GET, url, null,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Worked case: picking year A makes list L1 and a request, picking B makes
                        // L2; when A's reply arrives L1 != L2, so it returns without touching
                        // feedlist, the adapter or the dialog.
                        if (list != feedlist) {
                            return;
                        }
                        try {
                            JSONArray jsonArray = response.getJSONArray("StaffList");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject report = jsonArray.getJSONObject(i);
                                HashMap<String, String> map = new HashMap<>();
                                map.put("STAFF_ID", report.getString("STAFF_ID"));
                                map.put("STAFF_CODE", report.getString("STAFF_CODE"));
                                map.put("STAFF_FNAME", report.getString("STAFF_FNAME"));
                                map.put("STAFF_GENDER", report.getString("STAFF_GENDER"));
                                map.put("STAFF_JOB_ROLE", report.getString("STAFF_JOB_ROLE"));
                                map.put("STAFF_PHONE_NUMBER", report.getString("STAFF_PHONE_NUMBER"));
                                map.put("STAFF_IMAGE", report.getString("STAFF_IMAGE"));
                                map.put("STAFF_STATUS", report.getString("STAFF_STATUS"));
                                // Appends to feedlist, which here is the same list captured as
                                // list.
                                feedlist.add(map);
                            }
                            pb.hide();
                            // A new adapter wraps the list rather than notifying the old one,
                            // since each selection produced a different list object.
                            madapter = new StaffInfoAdapter(getActivity(), feedlist);
                            recyclerView.setAdapter(madapter);
                        } catch (JSONException e) {
                            // A missing key in any entry ends the loop; rows added before it stay
                            // in feedlist, but no new adapter is set, so the previously shown rows
                            // remain on screen.
                            pb.hide();
                            Toast.makeText(getActivity(), "Something went wrong try after sometime."
                                    , Toast.LENGTH_SHORT).show();
                            Log.i("TAG", "ERROR e-" + e);


                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley failure, such as a timeout or server error, ends here and hides the
                // dialog shown by onItemSelected.
                pb.hide();
                Toast.makeText(getActivity(), "Something went wrong try after sometime."
                        , Toast.LENGTH_SHORT).show();
                Log.i("TAG", "ERROR E-" + error);

            }

        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                return params;
            }
        };
        addtoRequestQueue(request);
    }


    public <T> void addtoRequestQueue(Request<T> req) {
        // The shared tag lets onDestroyView cancel every request from this fragment in one call.
        req.setTag(TAG);
        // Timeout comes from Global.timeoutms and the retry count is zero, so each request makes a
        // single attempt before its error listener runs.
        req.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(req);
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            // Volley builds the queue from the activity context, so getActivity must be non-null
            // the first time this runs.
            mRequestQueue = Volley.newRequestQueue(getActivity());
        }
        return mRequestQueue;
    }

    private class StaffInfoAdapter extends RecyclerView.Adapter<StaffInfoAdapter.ViewHolder> {
        /**
         * The same list object the fragment passed in, so rows read the fetched maps directly.
         */
        ArrayList<HashMap<String, String>> feedlist;
        /**
         * Hold the number from the most recent tap; each click overwrites them before use.
         */
        String phone = "";
        String message = "";

        public StaffInfoAdapter(Activity activity, ArrayList<HashMap<String, String>> feedlist) {
            this.feedlist = feedlist;
        }

        @Override
        public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_moreinfo, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            holder.text1.setText(feedlist.get(position).get("STAFF_FNAME"));
            holder.text3.setText(feedlist.get(position).get("STAFF_PHONE_NUMBER"));
            holder.image1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        phone = feedlist.get(position).get("STAFF_PHONE_NUMBER");
                        // ACTION_DIAL opens the dialer with the number filled in and leaves
                        // placing the call to the user.
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:" + phone));
                        getActivity().startActivity(intent);
                    } catch (Exception e) {
                        // A failure such as no app handling the intent is caught and logged, so
                        // the tap does nothing visible.
                        Log.i(TAG, "Exception " + e);
                    }
                }
            });
            holder.image2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        message = feedlist.get(position).get("STAFF_PHONE_NUMBER");
                        Uri uri = Uri.parse("smsto:" + message);
                        // ACTION_SENDTO with an smsto address opens a messaging app addressed to
                        // the number, and the empty sms_body starts the draft blank.
                        Intent it = new Intent(Intent.ACTION_SENDTO, uri);
                        it.putExtra("sms_body", "");
                        startActivity(it);
                    } catch (Exception e) {
                        Log.i(TAG, "Exception " + e);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Row count follows the list this adapter was built with.
            return feedlist.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView text1, text2, text3;
            ImageView image1, image2;

            public ViewHolder(View itemView) {
                // Looks up the row views once per holder, so binding only sets text and listeners.
                super(itemView);
                text1 = itemView.findViewById(R.id.input1);
                text2 = itemView.findViewById(R.id.input2);
                text3 = itemView.findViewById(R.id.input3);
                image1 = itemView.findViewById(R.id.image1);
                image2 = itemView.findViewById(R.id.image2);
            }
        }
    }
}
