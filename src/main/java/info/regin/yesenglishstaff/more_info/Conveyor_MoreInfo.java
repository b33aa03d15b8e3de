/*
 * Shows the conveyor list for a chosen academic year inside a Dashboard screen. When the view is
 * created it fetches the academic years with Volley, fills a spinner with their names and keeps
 * their ids in a parallel array. Each spinner selection shows a progress dialog and fetches that
 * year's conveyors, copies them into maps and hands them to a RecyclerView adapter. Each row shows
 * the name, vehicle number and mobile number, with icons that open the dialer or an SMS composer
 * for that number. All requests share one lazily built queue and one tag, so leaving the view
 * cancels whatever is still pending.
 */
package info.regin.yesenglishstaff.more_info;

import android.app.Activity;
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
import info.regin.yesenglishstaff.Dashboard;
import info.regin.yesenglishstaff.R;
import info.regin.yesenglishstaff.login.Global;
import info.regin.yesenglishstaff.newdesign_staffmodule.new_ownlibrary.ProgressBarDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The host activity must be a Dashboard, since onCreateView casts it to set the title.
 */
public class Conveyor_MoreInfo extends Fragment {

    /**
     * Holds the rows for the current selection; each selection replaces it with a new list, and
     * its identity is the token that tells a late response it is stale.
     */
    ArrayList<HashMap<String, String>> feedlist;
    String Get_json_url = "";
    String Get_Accedamic_year_url = "";

    /**
     * Scratch buffers that collect year ids and names joined by '~' before they are split into aid
     * and aname.
     */
    String ACCADEMIC_ID = "";
    String ACCADEMIC_TIME = "";
    String ACCADEMIC_STATUS = "";

    String s_aid = "";

    /**
     * Serves both as the log tag and as the Volley request tag cancelled in onDestroyView.
     */
    String TAG = "pta_info";

    RecyclerView.Adapter madapter;
    RecyclerView recyclerView;
    private RequestQueue mRequestQueue;

    Spinner spinner1;
    /**
     * Parallel arrays: index i of aid is the id of the year name shown at spinner position i.
     */
    String[] aid, aname;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.activity_moreinfo, container, false);
        ((Dashboard) getActivity()).setActionBarTitle("Conveyor Info");

        Get_Accedamic_year_url = Global.url + "Accademic/AccademicYearGet?AccademicId=0";
        Get_json_url = Global.url + "Conveyor/ConveyorsListGet?AccademicId=";

        spinner1 = (Spinner) v.findViewById(R.id.spinner_year);
        // Starts with an empty adapter so the spinner exists before the year list arrives;
        // JSON_ACCEDAMIC_YEAR replaces it.
        ArrayAdapter spinnerArrayAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner1.setAdapter(spinnerArrayAdapter);
        spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The position indexes the same order as aname, so it picks the matching id; e.g.
                // once ids 3 and 4 load, position 1 gives s_aid 4 and the URL ends in
                // AccademicId=4.
                s_aid = aid[i];
                progressStart();
                Get_json_url = Global.url + "Conveyor/ConveyorsListGet?AccademicId=" + s_aid;
                // A fresh list, rather than clearing the old one, lets a response for an earlier
                // selection detect that it is stale by reference comparison.
                feedlist = new ArrayList<HashMap<String, String>>();
                JSON_GET_CONVEYOR_INFO(Get_json_url);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        TextView cateName = (TextView) v.findViewById(R.id.cate_name);
        feedlist = new ArrayList<HashMap<String, String>>();
        recyclerView = (RecyclerView) v.findViewById(R.id.rv_moreinfo);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Only the year list is requested here; the conveyor fetch follows from the spinner
        // selection.
        JSON_ACCEDAMIC_YEAR();

        return v;
    }

    @Override
    public void onDestroyView() {
        // Cancels requests still in flight under TAG so their listeners do not touch this fragment
        // after its view is gone; the queue stays null if no request was ever made.
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(TAG);
        }
        super.onDestroyView();
    }

    private void JSON_ACCEDAMIC_YEAR() {
        CustomRequest jsonObjectRequest = new CustomRequest(Request.Method.GET, Get_Accedamic_year_url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                // Reset first so a repeated call does not append to an earlier list.
                ACCADEMIC_ID = "";
                ACCADEMIC_TIME = "";
                try {
                    JSONArray jsonArray = response.getJSONArray("AccademicDetails");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        // Ids and names are joined with '~' and then split back; e.g. ids 3 and 4
                        // give '3~4~', which split turns into {3, 4} because trailing empty
                        // strings are dropped.
                        ACCADEMIC_ID = ACCADEMIC_ID + jsonObject.getString("ACCADEMIC_ID")+"~";
                        ACCADEMIC_TIME = ACCADEMIC_TIME + jsonObject.getString("ACCADEMIC_TIME")+"~";
                    }

                    aid = ACCADEMIC_ID.split("~");
                    aname = ACCADEMIC_TIME.split("~");

                    // The response may arrive after the fragment has detached, when getActivity()
                    // returns null and no adapter can be built.
                    if (getActivity() != null) {
                        // Replacing the adapter lets the spinner report its first item as
                        // selected, which starts the conveyor fetch for that year.
                        spinner1.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, aname));

                    }

                } catch (JSONException e) {
                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // handle error response
                Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // No form parameters are sent; the academic id travels in the URL query instead.
                Map<String, String> params = new HashMap<String, String>();

                return params;

            }

        };
        addtoRequestQueue(jsonObjectRequest);
    }

    private void progressStart() {
        ProgressBarDialog dialog = new ProgressBarDialog();
        FragmentTransaction ft = null;
        // getFragmentManager() is null when the fragment is not attached; then no dialog is shown.
        if (getFragmentManager() != null) {
            ft = getFragmentManager().beginTransaction();
        }
        if (ft != null) {
            ft.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
            // Showing the dialog under this tag lets progressStop find it again.
            dialog.show(ft, ProgressBarDialog.TAG);
        }
    }

    public void progressStop() {
        Log.i(TAG, "Coming");
        // Looks the dialog up by the tag used in progressStart; commitAllowingStateLoss lets the
        // removal go through even after the activity has saved its state.
        ProgressBarDialog progressBarDialog = (ProgressBarDialog) getFragmentManager().findFragmentByTag(ProgressBarDialog.TAG);
        if (progressBarDialog != null) {
            getFragmentManager().beginTransaction().remove(progressBarDialog).commitAllowingStateLoss();
        }
    }


    private void JSON_GET_CONVEYOR_INFO(String Get_json_url) {
        // Captures the list that is current when the request is made; a later selection swaps
        // feedlist for a new list, so a mismatch in the listener marks the response as stale.
        final ArrayList<HashMap<String, String>> requestList = feedlist;
        CustomRequest jsonObjectRequest = new CustomRequest(Request.Method.GET, Get_json_url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {


                // A response for an earlier selection only dismisses its own dialog.
                if (requestList != feedlist) {
                    progressStop();
                    return;
                }
                try {
                    JSONArray jsonArray = response.getJSONArray("ConveyorsList");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("CONVEYORS_ID", jsonObject.getString("CONVEYORS_ID"));
                        map.put("CONVEYORS_NAME", jsonObject.getString("CONVEYORS_NAME"));
                        map.put("CONVEYORS_MOBILE", jsonObject.getString("CONVEYORS_MOBILE"));
                        map.put("CONVEYORS_VEHICLE_NO", jsonObject.getString("CONVEYORS_VEHICLE_NO"));
                        map.put("STUDENT_ID", jsonObject.getString("STUDENT_ID"));
                        map.put("CLASS_ID", jsonObject.getString("CLASS_ID"));
                        map.put("ACCADEMIC_ID", jsonObject.getString("ACCADEMIC_ID"));
                        map.put("CONVEYORS_STATUS", jsonObject.getString("CONVEYORS_STATUS"));
                        // Adding to feedlist is the same as adding to requestList here, since the
                        // check above proved they are one object.
                        feedlist.add(map);
                    }

                    progressStop();
                    // A new adapter is built for each response and keeps a reference to feedlist
                    // rather than a copy.
                    ConveyorInfoAdapter adapter = new ConveyorInfoAdapter(getActivity(), feedlist);
                    recyclerView.setAdapter(adapter);

                } catch (JSONException e) {
                    // The dialog is dismissed on every path: success, parse failure and network
                    // error.
                    progressStop();
                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();

                    Log.i("TAG", "ERROR e-" + e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // handle error response
                progressStop();
                Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                Log.i("TAG", "ERROR E-" + error);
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

    public <T> void addtoRequestQueue(Request<T> request) {
        // The shared tag lets onDestroyView cancel every request queued through this method.
        request.setTag(TAG);
        // no retries
        request.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(request);
    }

    public RequestQueue getRequestQueue() {
        // Built on the first request and reused after that; it needs an attached activity as its
        // context.
        if (mRequestQueue == null)
            mRequestQueue = Volley.newRequestQueue(getActivity());
        return mRequestQueue;
    }


    private class ConveyorInfoAdapter extends RecyclerView.Adapter<ConveyorInfoAdapter.ViewHolder> {
        ArrayList<HashMap<String, String>> feedlist = new ArrayList<HashMap<String, String>>();
        /**
         * Scratch fields overwritten on each tap; both end up holding the row's mobile number.
         */
        String phone = "";
        String message = "";

        public ConveyorInfoAdapter(Activity act, ArrayList<HashMap<String, String>> feedList) {
            feedlist = feedList;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_moreinfo, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {

            // Rows read their values by the map keys filled in JSON_GET_CONVEYOR_INFO.
            holder.text1.setText(feedlist.get(position).get("CONVEYORS_NAME"));
            holder.text2.setText(feedlist.get(position).get("CONVEYORS_VEHICLE_NO"));
            holder.text3.setText(feedlist.get(position).get("CONVEYORS_MOBILE"));

            holder.image1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        phone = feedlist.get(position).get("CONVEYORS_MOBILE");
                        // ACTION_DIAL only opens the dialer with the number filled in; the user
                        // still places the call, so no call permission is needed.
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:" + phone));
                        getActivity().startActivity(intent);

                    } catch (Exception e) {
                        // Failures, such as no app being able to handle the intent, are logged and
                        // swallowed.
                        Log.i(TAG, "Exception " + e);
                    }
                }
            });


            holder.image2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {

                        message = feedlist.get(position).get("CONVEYORS_MOBILE");
                        // smsto: with an empty sms_body opens a messaging app addressed to the
                        // number with no text.
                        Uri uri = Uri.parse("smsto:" + message);
                        Intent it = new Intent(Intent.ACTION_SENDTO, uri);
                        it.putExtra("sms_body", "");
                        // Calls the enclosing fragment's startActivity, reached from this inner
                        // class.
                        startActivity(it);
                    } catch (Exception e) {
                        Log.i(TAG, "Exception " + e);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return feedlist.size();
        }

        /**
         * Caches the row views once so that binding does not repeat findViewById.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            TextView text1, text2, text3;
            ImageView image1, image2;

            public ViewHolder(View v) {
                super(v);

                text1 = (TextView) v.findViewById(R.id.input1);
                text2 = (TextView) v.findViewById(R.id.input2);
                text3 = (TextView) v.findViewById(R.id.input3);
                image1 = (ImageView) v.findViewById(R.id.image1);
                image2 = (ImageView) v.findViewById(R.id.image2);

            }
        }

    }


}
