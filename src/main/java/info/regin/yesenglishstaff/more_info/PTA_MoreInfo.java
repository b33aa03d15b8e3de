/*
 * Lists PTA members for an academic year the user picks, with shortcuts to call, text or email
 * each member. When the view is created, the fragment requests the academic years and loads them
 * into a spinner. Picking a year shows a progress dialog, swaps in a fresh feedlist and requests
 * that year's member list; the response fills the list and binds a new PTAInfoAdapter to the
 * RecyclerView. Every request goes through one lazily created Volley queue with a shared tag, and
 * onDestroyView cancels everything still queued under that tag.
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

public class PTA_MoreInfo extends Fragment {
    String TAG="pta_info";
    RecyclerView recyclerView;
    RecyclerView.Adapter madapter;
    private RequestQueue mRequestQueue;
    String Get_Accedamic_year_url= Global.url+"Accademic/AccademicYearGet?AccademicId=0";
    /**
     * Base address only; onItemSelected appends the chosen year's id to it.
     */
    String Get_json_url= Global.url+"Pta/PtaListGet?AccademicId=";
    String ACCADEMIC_ID,ACCADEMIC_STATUS,ACCADEMIC_TIME;
    String s_aid="";
    /**
     * Parallel arrays filled from the same response, so index i holds both the id and the label of
     * one year, and a spinner position indexes aid directly.
     */
    String[] aid,aname;
    Spinner spinner1;
    /**
     * The identity of this list works as a generation marker: each selection replaces it, and a
     * member-list response fills the list only if it still holds the same reference it captured.
     */
    ArrayList<HashMap<String, String>> feedlist;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.activity_moreinfo,container,false);
        ((Dashboard)getActivity()).setActionBarTitle("PTA Info");
        spinner1=(Spinner)view.findViewById(R.id.spinner_year);
        // Starts empty, so no item can be selected before the years arrive and aid is set;
        // JSON_ACCEDAMIC_YEAR later replaces this adapter.
        ArrayAdapter<String> spinnerAdapter1 = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_spinner_item);
        spinnerAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner1.setAdapter(spinnerAdapter1);
        spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Safe to index because the spinner's items come from aname, which has the same
                // length as aid.
                s_aid=aid[position];
                progressStart();
                Get_json_url= Global.url+"Pta/PtaListGet?AccademicId="+s_aid;
                // Replaced before the request is sent, so any earlier request still in flight sees
                // a different list and discards its rows.
                feedlist=new ArrayList<HashMap<String, String>>();
                JSON_GET_PTA_INFO(Get_json_url);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        feedlist=new ArrayList<HashMap<String, String>>();
        recyclerView = (RecyclerView)view.findViewById(R.id.rv_moreinfo);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Only the year list is requested here; members load once a year is selected.
        JSON_ACCEDAMIC_YEAR();
        return view;
    }

    @Override
    public void onDestroyView() {
        // getRequestQueue creates the queue lazily, so this check covers the case where none was
        // created. Volley does not deliver responses for cancelled requests, so no listener
        // touches the destroyed views.
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(TAG);
        }
        super.onDestroyView();
    }

    private void JSON_ACCEDAMIC_YEAR() {
        CustomRequest jsonReq = new CustomRequest(Request.Method.GET, Get_Accedamic_year_url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Reset first so a repeated response does not append to ids from an earlier one.
                ACCADEMIC_ID="";
                ACCADEMIC_TIME="";
                try {
                    JSONArray jsonArray=response.getJSONArray("AccademicDetails");
                    for (int i=0;i<jsonArray.length();i++){
                        JSONObject jsonObject=jsonArray.getJSONObject(i);
                        // Ids and labels are joined with '~' and split afterwards. For ids 3 and
                        // 5, the string "3~5~" splits into ["3","5"] because split drops trailing
                        // empty strings. With an empty array, "" splits into one empty string, so
                        // the spinner shows a single blank entry.
                        ACCADEMIC_ID+=jsonObject.getString("ACCADEMIC_ID")+"~";
                        ACCADEMIC_TIME+=jsonObject.getString("ACCADEMIC_TIME")+"~";
                    }
                    aid=ACCADEMIC_ID.split("~");
                    aname=ACCADEMIC_TIME.split("~");
                    // Once the fragment is detached, getActivity returns null, so the spinner is
                    // left as it is.
                    if (getActivity()!=null){
                        ArrayAdapter<String> spinnerAdapter1 = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_spinner_dropdown_item,aname);
                        spinner1.setAdapter(spinnerAdapter1);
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
        addtoRequestQueue(jsonReq);
    }

    private void JSON_GET_PTA_INFO(String url){
        // Captured so the listener can tell whether a newer selection has replaced feedlist while
        // this request was pending.
        final ArrayList<HashMap<String, String>> requestList = feedlist;
        CustomRequest jsonReq = new CustomRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // A response for an earlier selection only dismisses its own dialog.
                if (requestList != feedlist) {
                    progressStop();
                    return;
                }
                try {
                    JSONArray jsonArray=response.getJSONArray("PtaList");
                    for (int i=0;i<jsonArray.length();i++){
                        JSONObject  jsonObject=jsonArray.getJSONObject(i);
                        HashMap<String, String> hashMap = new HashMap<String, String>();
                        hashMap.put("PTA_MEMBER_ID", jsonObject.getString("PTA_MEMBER_ID"));
                        hashMap.put("PTA_MEMBER_NAME", jsonObject.getString("PTA_MEMBER_NAME"));
                        hashMap.put("PTA_MEMBER_ROLE", jsonObject.getString("PTA_MEMBER_ROLE"));
                        hashMap.put("PTA_MEMBER_MOBILE", jsonObject.getString("PTA_MEMBER_MOBILE"));
                        hashMap.put("PTA_MEMBER_EMAIL", jsonObject.getString("PTA_MEMBER_EMAIL"));
                        hashMap.put("PTA_MEMBER_IMAGE", jsonObject.getString("PTA_MEMBER_IMAGE"));
                        hashMap.put("PTA_MEMBER_STATUS", jsonObject.getString("PTA_MEMBER_STATUS"));
                        // feedlist is the same object as requestList here, because the check above
                        // returned otherwise.
                        feedlist.add(hashMap);
                    }
                    progressStop();
                    // A new adapter is built on every response; it holds the list that was just
                    // filled.
                    madapter = new PTAInfoAdapter(getActivity(), feedlist);
                    recyclerView.setAdapter(madapter);
                } catch (JSONException e) {
                    progressStop();
                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                    Log.i("TAG","ERROR e-"+e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The dialog is dismissed on failure too, so each request started by a selection
                // removes one dialog whichever way it ends.
                progressStop();
                Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                Log.i("TAG","ERROR E-"+error);
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }
        };
        addtoRequestQueue(jsonReq);
    }

    private class PTAInfoAdapter extends RecyclerView.Adapter<PTAInfoAdapter.ViewHolder>{
        /**
         * Scratch values that each click overwrites with the tapped row's data before building its
         * intent.
         */
        String phone,message,email;
        ArrayList<HashMap<String, String>> feedlist;
        public PTAInfoAdapter(Activity activity, ArrayList<HashMap<String, String>> feedlist){
            this.feedlist=feedlist;
            phone="";
            message="";
            email="";

        }
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ptaadapter_moreinfo, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            holder.text1.setText(feedlist.get(position).get("PTA_MEMBER_NAME"));
            holder.text3.setText(feedlist.get(position).get("PTA_MEMBER_MOBILE"));
            holder.text4.setText(feedlist.get(position).get("PTA_MEMBER_EMAIL"));
            holder.image1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        // Reads the row's data at click time, using the position captured when the
                        // row was bound.
                        phone=feedlist.get(position).get("PTA_MEMBER_MOBILE");
                        // ACTION_DIAL opens the dialer with the number filled in but does not
                        // place the call. The catch logs the ActivityNotFoundException thrown when
                        // no app can handle the intent.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                        getActivity().startActivity(intent);
                    }catch (Exception e){
                        Log.i(TAG,"Exception "+e);
                    }
                }
            });
            holder.image2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        message=feedlist.get(position).get("PTA_MEMBER_MOBILE");
                        // The smsto: scheme together with ACTION_SENDTO sends the request only to
                        // messaging apps, addressed to the member's mobile number.
                        Uri uri = Uri.parse("smsto:" + message);
                        Intent smsIntent = new Intent(Intent.ACTION_SENDTO, uri);
                        smsIntent.putExtra("sms_body", "");
                        startActivity(smsIntent);
                    }catch (Exception e){
                        Log.i(TAG,"Exception "+e);
                    }
                }
            });
            holder.image3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        email=feedlist.get(position).get("PTA_MEMBER_EMAIL");
                        // The mailto: URI carries the address; the subject and body extras start
                        // empty.
                        Intent emailIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:"+email));
                        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
                        emailIntent.putExtra(Intent.EXTRA_TEXT, "");
                        startActivity(emailIntent);
                    }catch (Exception e){
                        Log.i(TAG,"Exception "+e);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return feedlist.size();
        }
        /**
         * Looks up each row's views once, so binding only sets text and click listeners.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView text1,text2,text3,text4;
            ImageView image1,image2,image3;

            public ViewHolder(View itemView) {
                super(itemView);
                text1=(TextView) itemView.findViewById(R.id.input1);
                text2=(TextView) itemView.findViewById(R.id.input2);
                text3=(TextView) itemView.findViewById(R.id.input3);
                text4=(TextView) itemView.findViewById(R.id.input4);
                image1=(ImageView) itemView.findViewById(R.id.image1);
                image2=(ImageView) itemView.findViewById(R.id.image2);
                image3=(ImageView) itemView.findViewById(R.id.image3);
            }
        }
    }

    /**
     * The shared tag lets onDestroyView cancel every request in one call. The retry policy uses
     * Global.timeoutms as the timeout with zero retries and a 1.0 backoff, so each request is sent
     * only once.
     */
    public <T> void addtoRequestQueue(Request<T> request){
        request.setTag(TAG);
        request.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms,0, 1.0f));
        getRequestQueue().add(request);
    }

    /**
     * The queue is created on first use from the hosting activity, so the first call must come
     * while the fragment is attached.
     */
    public RequestQueue getRequestQueue(){
        if (mRequestQueue==null){
            mRequestQueue= Volley.newRequestQueue(getActivity());
        }
        return mRequestQueue;
    }

    /**
     * When there is no fragment manager, no dialog is shown. Each call adds another dialog under
     * the same tag, which is why every outcome of JSON_GET_PTA_INFO, including a stale response,
     * calls progressStop once.
     */
    private void progressStart() {
        ProgressBarDialog fragmentProgress = new ProgressBarDialog();
        FragmentTransaction transection=null;
        if (getFragmentManager()!=null){
            transection = getFragmentManager().beginTransaction();
        }
        if (transection!=null){
            transection.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
            fragmentProgress.show(transection,ProgressBarDialog.TAG);
        }
    }
    public void progressStop(){
        Log.i(TAG, "Coming");
        // Removes whichever dialog the tag lookup returns. commitAllowingStateLoss lets the
        // removal go ahead after the activity has saved its state, where a plain commit would
        // throw IllegalStateException.
        ProgressBarDialog ldf = (ProgressBarDialog) getFragmentManager().findFragmentByTag(ProgressBarDialog.TAG);
        if (ldf != null) {
            getFragmentManager().beginTransaction().remove(ldf).commitAllowingStateLoss();
        }
    }
}
