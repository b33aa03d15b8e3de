/*
 * Shows the PTA member list for an academic year that the user picks from a spinner, with buttons
 * to call, text or email each member. onCreateView sets up the progress dialog, an empty spinner
 * and the list, then JSON_ACCEDAMIC_YEAR fetches the years and refills the spinner from the
 * parallel arrays aid and aname. Picking a year starts JSON_GET_PTA_INFO with that year's id
 * appended to the URL, and its response fills feedlist and installs a new PTAInfoAdapter over it.
 * The selection listener reads aid, so it depends on the years response having arrived first, and
 * feedlist's identity marks which list request is current.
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
import com.android.volley.Response;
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

public class PTA_MoreInfo extends Fragment {
    /**
     * ACCADEMIC_ID and ACCADEMIC_TIME collect "~"-joined values while the years response is
     * parsed, and s_aid holds the id of the year currently selected.
     */
    String  ACCADEMIC_ID,s_aid="",ACCADEMIC_TIME,ACCADEMIC_STATUS;

    String TAG="pta_info";
    private ProgressDialog pb;
    RecyclerView recyclerView;
    RecyclerView.Adapter madapter;
    ArrayList<HashMap<String, String>> feedlist;
    /**
     * aid and aname are parallel arrays: aname[i] is the label of spinner row i and aid[i] is the
     * id sent for that row.
     */
    String[] aid;
    String[] aname;
    Spinner spinner1;
    String Get_Accedamic_year_url =Global.url + "Accademic/AccademicYearGet?AccademicId=0";

    /**
     * Holds the base of the list URL, and the selection listener appends the chosen id to it.
     */
    String Get_json_url=Global.url+"Pta/PtaListGet?AccademicId=";


    private RequestQueue mRequestQueue;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View root = inflater.inflate(R.layout.activity_moreinfo, container, false);
        ((Dashboard)getActivity()).setActionBarTitle("PTA Info");
        // The dialog cannot be dismissed by the user, so every path of the list request must call
        // pb.hide() or it stays on screen.
        pb = new ProgressDialog(getActivity());
        pb.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pb.setTitle("Loading");
        pb.setIndeterminate(true);
        pb.setCancelable(false);

        spinner1 = (Spinner)root. findViewById(R.id.spinner_year);
        // This first adapter is empty and is replaced once the years response is parsed.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner1.setAdapter(adapter);
        spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // position indexes aid because aname, which fills the spinner, was built in the
                // same order.
                s_aid=aid[position];
                Get_json_url=Global.url+"Pta/PtaListGet?AccademicId="+s_aid;
                // A fresh list instance marks this selection as the newest; JSON_GET_PTA_INFO
                // keeps a reference to it and compares identity to drop older responses.
                feedlist = new ArrayList<>();
                pb.show();
                JSON_GET_PTA_INFO(Get_json_url);
            }
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        feedlist = new ArrayList<HashMap<String, String>>();
        recyclerView = (RecyclerView)root.findViewById(R.id.rv_moreinfo);
        RecyclerView.LayoutManager mlayoutmanager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mlayoutmanager);

        // The years request starts last, so the spinner stays empty until its response comes back.
        JSON_ACCEDAMIC_YEAR();
        return root;
    }
    private void JSON_ACCEDAMIC_YEAR() {
        CustomRequest jsonObjectRequest = new CustomRequest(Request.Method.GET, Get_Accedamic_year_url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Both strings are reset before appending, so a repeated call does not keep ids
                // from an earlier response.
                ACCADEMIC_ID="";
                ACCADEMIC_TIME="";
                try {

                    JSONArray jsonArray1 = response.getJSONArray("AccademicDetails");
                    // ids and labels are collected as "~"-separated strings, then split into arrays
                    for (int i = 0; i < jsonArray1.length(); i++) {
                        JSONObject o = jsonArray1.getJSONObject(i);
                        ACCADEMIC_ID += o.getString("ACCADEMIC_ID") + "~";
                        ACCADEMIC_TIME += o.getString("ACCADEMIC_TIME") + "~";
                    }
                        // For two entries with ids 3 and 4 the string is "3~4~", and split drops
                        // the trailing empty piece, giving ["3","4"].
                        aid = ACCADEMIC_ID.split("~");
                        aname = ACCADEMIC_TIME.split("~");
                        // The response can arrive after the fragment has left its activity, when
                        // getActivity() returns null and no adapter can be built.
                        if (getActivity() != null) {
                            spinner1.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, aname));
                        }
                } catch (JSONException e) {
                    // A missing key or array throws here, and the user only sees the toast, with
                    // the spinner left as it was.
                    pb.hide();
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(),"Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pb.hide();
                if (getActivity() != null) {
                    Toast.makeText(getActivity(),"Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                }
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                return params;
            }
        };
        addtoRequestQueue(jsonObjectRequest);
    }
    private void JSON_GET_PTA_INFO(String get_json_url) {
        // Captures the list instance that was current when this request was made, for the
        // stale-response check in onResponse.
        final ArrayList<HashMap<String, String>> requestList = feedlist;
        CustomRequest jsonObjectRequest = new CustomRequest(Request.Method.GET, get_json_url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // A response for an earlier selection is dropped; pb stays up for the newer one.
                if (requestList != feedlist) {
                    return;
                }
                try {
                  JSONArray jsonArray = response.getJSONArray("PtaList");

                    // Each record becomes a map with seven keys; getString throws if any key is
                    // absent, which skips the adapter update and goes to the catch, so rows
                    // already added stay in feedlist but are not shown.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject o = jsonArray.getJSONObject(i);

                        HashMap<String, String> hashMap = new HashMap<>();
                        hashMap.put("PTA_MEMBER_ID", o.getString("PTA_MEMBER_ID"));
                        hashMap.put("PTA_MEMBER_NAME", o.getString("PTA_MEMBER_NAME"));
                        hashMap.put("PTA_MEMBER_ROLE", o.getString("PTA_MEMBER_ROLE"));
                        hashMap.put("PTA_MEMBER_MOBILE", o.getString("PTA_MEMBER_MOBILE"));
                        hashMap.put("PTA_MEMBER_EMAIL", o.getString("PTA_MEMBER_EMAIL"));
                        hashMap.put("PTA_MEMBER_IMAGE", o.getString("PTA_MEMBER_IMAGE"));
                        hashMap.put("PTA_MEMBER_STATUS", o.getString("PTA_MEMBER_STATUS"));
                        feedlist.add(hashMap);
                        }

                    pb.hide();
                    // A new adapter is built for every response, holding feedlist by reference;
                    // its constructor ignores the context argument, so a null activity does not
                    // stop it here.
                    madapter = new PTAInfoAdapter(getActivity(), feedlist);
                    recyclerView.setAdapter(madapter);
                } catch (JSONException e) {
                    pb.hide();
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(),"Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                    }
                    Log.i("TAG","ERROR e-"+e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pb.hide();
                if (getActivity() != null) {
                    Toast.makeText(getActivity(),"Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                }
                Log.i("TAG","ERROR E-"+error);
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                return params;
            }
        };
        addtoRequestQueue(jsonObjectRequest);
    }

    /**
     * Every request gets the tag "pta_info" and a retry policy with zero retries, so each request
     * is tried once and fails after Global.timeoutms.
     */
    public <T> void addtoRequestQueue(Request<T> req){
        req.setTag(TAG);
        req.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms,0,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(req);
    }
    /**
     * The queue is created on the first request and reused after that, and creating it needs the
     * fragment to be attached to an activity.
     */
    public RequestQueue getRequestQueue(){
        if (mRequestQueue==null){
            mRequestQueue= Volley.newRequestQueue(getActivity());
        }
        return mRequestQueue;
    }
    /**
     * Binds each member's name, mobile and email to a row and wires three icons to open the
     * dialer, a messaging app and a mail app for that member.
     */
    private class PTAInfoAdapter extends RecyclerView.Adapter<PTAInfoAdapter.ViewHolder>
    {
        ArrayList<HashMap<String, String>> feedlist;
        /**
         * These fields are overwritten on each click, so they only ever hold the value from the
         * last icon tapped.
         */
        String phone="",message="",email="";

        public PTAInfoAdapter(Activity context, ArrayList<HashMap<String, String>> dataitem) {
            feedlist = dataitem;
        }

        @Override
        public PTAInfoAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.ptaadapter_moreinfo,parent,false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {

            // Rows are read by position from the adapter's own reference to the list that was
            // current when it was built.
            holder.text1.setText(feedlist.get(position).get("PTA_MEMBER_NAME"));
            holder.text3.setText(feedlist.get(position).get("PTA_MEMBER_MOBILE"));
            holder.text4.setText(feedlist.get(position).get("PTA_MEMBER_EMAIL"));


            // position is captured when the row is bound, so each click reads the record that was
            // at that index at bind time.
            holder.image1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try{
                        phone=feedlist.get(position).get("PTA_MEMBER_MOBILE");

                        // ACTION_DIAL opens the dialer with the number filled in and leaves
                        // placing the call to the user.
                        Intent i = new Intent(Intent.ACTION_DIAL);
                        i.setData(Uri.parse("tel:"+phone));
                        // If no app can handle the intent, startActivity throws and the catch
                        // below only logs it.
                        getActivity().startActivity(i);
                    }catch (Exception e){
                        Log.i(TAG,"Exception "+e);
                    }
                }
            });
            holder.image2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try{
                        message=feedlist.get(position).get("PTA_MEMBER_MOBILE");
                        // An smsto: URI with ACTION_SENDTO addresses the number in a messaging
                        // app, and the sms_body extra starts the text empty.
                        Uri sms_uri = Uri.parse("smsto:"+message);
                    Intent sms_intent = new Intent(Intent.ACTION_SENDTO, sms_uri);
                    sms_intent.putExtra("sms_body", "");
                    startActivity(sms_intent);
                    }catch (Exception e){
                        Log.i(TAG,"Exception "+e);
                    }
                }
            });
            holder.image3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        email=feedlist.get(position).get("PTA_MEMBER_EMAIL");
                        // A mailto: URI opened with ACTION_VIEW addresses the member's email, with
                        // the subject and body extras left empty.
                        Intent emailintent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("mailto:"+email));
                        emailintent.putExtra(Intent.EXTRA_SUBJECT, "");
                        emailintent.putExtra(Intent.EXTRA_TEXT, "");
                        startActivity(emailintent);
                    }catch (Exception e){
                        Log.i(TAG,"Exception "+e);
                    }

                }
            });
        }

        @Override
        public int getItemCount() {
            // The count follows the list the adapter was built with, so rows appended to that same
            // list later are counted too.
            return feedlist.size();
        }

        /**
         * Looks up the row's text and image views once per holder so that binding does not search
         * the layout again.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView text1, text2, text3, text4;
            ImageView image1, image2, image3;

            public ViewHolder(View itemView) {
                super(itemView);
                text1 = itemView.findViewById(R.id.input1);
                text2 = itemView.findViewById(R.id.input2);
                text3 = itemView.findViewById(R.id.input3);
                text4 = itemView.findViewById(R.id.input4);
                image1 = itemView.findViewById(R.id.image1);
                image2 = itemView.findViewById(R.id.image2);
                image3 = itemView.findViewById(R.id.image3);
            }

        }
    }
}
