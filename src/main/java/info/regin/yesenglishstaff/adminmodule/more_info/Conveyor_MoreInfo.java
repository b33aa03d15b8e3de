/*
 * Lists conveyors for an academic year chosen from a spinner, with dial and SMS shortcuts on each
 * row. onCreateView sets up a progress dialog, an empty spinner and the list, then
 * JSON_ACCEDAMIC_YEAR loads the years into two parallel arrays, aid for ids and aname for labels,
 * and fills the spinner with the labels. Each spinner selection maps its position into aid, starts
 * a fresh feedlist and calls JSON_GET_CONVEYOR_INFO, which fills that list and sets a new
 * ConveyorInfoAdapter over it. Both requests share one lazily built Volley queue tagged pta_info.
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

public class Conveyor_MoreInfo extends Fragment {

    /**
     * Accumulators for the year response; ids and labels are joined with '~' here before being
     * split into aid and aname.
     */
    String ACCADEMIC_ID;
    String ACCADEMIC_STATUS;
    String ACCADEMIC_TIME;
    /**
     * aid[i] is the id for spinner label aname[i]; the arrays stay aligned only if no id or label
     * contains '~'.
     */
    String aid[];
    String aname[];
    ArrayList<HashMap<String, String>> feedlist;
    private RequestQueue mRequestQueue;
    RecyclerView.Adapter madapter;
    RecyclerView recyclerView;
    private  ProgressDialog pb;
    Spinner spinner1;
    String s_aid ="";
    String TAG ="pta_info";

    String Get_Accedamic_year_url=Global.url+"Accademic/AccademicYearGet?AccademicId=0";
    /**
     * s_aid is still empty when this initializer runs, so the query has no AccademicId value until
     * a spinner selection rebuilds the URL.
     */
    String Get_json_url = Global.url+"Conveyor/ConveyorsListGet?AccademicId="+s_aid;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View vew =inflater.inflate(R.layout.activity_moreinfo,container,false);
        ((Dashboard)getActivity()).setActionBarTitle("Conveyor Info");

        // Spinner-style, non-cancellable progress dialog shown for each conveyor load and hidden
        // when the current load finishes or fails.
        pb=new ProgressDialog(getActivity());
        pb.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pb.setTitle("Loading");
        pb.setIndeterminate(true);
        pb.setCancelable(false);
        spinner1 = (Spinner) vew.findViewById(R.id.spinner_year);
        // Starts empty; the year response replaces this adapter with one holding the labels.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner1.setAdapter(adapter);

        spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes aid, which lines up with the aname labels given to the
                // spinner.
                s_aid =aid[i];
                Get_json_url =Global.url+"Conveyor/ConveyorsListGet?AccademicId="+s_aid;
                // A new list object per selection is what lets the stale-response check in
                // JSON_GET_CONVEYOR_INFO tell requests apart by identity.
                feedlist =new ArrayList<>();
                pb.show();
                JSON_GET_CONVEYOR_INFO(Get_json_url);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        feedlist=new ArrayList<>();
        recyclerView=(RecyclerView) vew.findViewById(R.id.rv_moreinfo);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Only the year request starts here; conveyor data loads once the spinner reports a
        // selection.
        JSON_ACCEDAMIC_YEAR();
        return vew;
    }

    /**
     * Joins each year's ACCADEMIC_ID and ACCADEMIC_TIME with a trailing '~' and then splits them.
     * split drops trailing empty strings, so ids '3' and '4' give '3~4~' and then {'3','4'}. An
     * empty AccademicDetails array leaves both strings empty, and splitting '' yields one empty
     * element.
     */
    private  void JSON_ACCEDAMIC_YEAR(){
        CustomRequest request=new CustomRequest(Request.Method.GET, Get_Accedamic_year_url,null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Reset so a repeated response does not append to earlier values.
                ACCADEMIC_ID ="";
                ACCADEMIC_TIME="";
                try{
                    JSONArray jsonArray =response.getJSONArray("AccademicDetails");
                    for ( int i=0;i<jsonArray.length(); i++){
                        JSONObject jsonObject =jsonArray.getJSONObject(i);
                        ACCADEMIC_ID =ACCADEMIC_ID+jsonObject.getString("ACCADEMIC_ID")+"~";
                        ACCADEMIC_TIME =ACCADEMIC_TIME+jsonObject.getString("ACCADEMIC_TIME")+"~";
                    }
                    aid= ACCADEMIC_ID.split("~");
                    aname= ACCADEMIC_TIME.split("~");
                    if (getActivity() !=null){
                        // Skipped when detached because the adapter needs a Context; giving the
                        // spinner items lets it select position 0, which triggers onItemSelected
                        // and the first conveyor load.
                        spinner1.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, aname));
                    }
                }catch (JSONException y){
                    pb.hide();
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(),"Something went wrong try after sometime.",Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pb.hide();
                if (getActivity() != null) {
                    Toast.makeText(getActivity(),"Something went wrong try after sometime.",Toast.LENGTH_SHORT).show();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> params = new HashMap<String, String>();
                return params;
            }
        };
        addtoRequestQueue(request);
    }

    /**
     * Appends to feedlist only while it is still the list that existed when the request was made,
     * then sets a fresh adapter over it.
     */
    private void JSON_GET_CONVEYOR_INFO( String get_json_url){
        // Identity snapshot for this request; a later selection replaces feedlist and makes this
        // one stale.
        final ArrayList<HashMap<String, String>> requestList = feedlist;
        CustomRequest request=new CustomRequest(Request.Method.GET,get_json_url,null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // A response for an earlier selection is dropped; pb stays up for the newer one.
                if (requestList != feedlist) {
                    return;
                }
                try{
                    JSONArray jsonArray =response.getJSONArray("ConveyorsList");
                    // Any missing field makes getString throw, so rows parsed so far stay in the
                    // list, no adapter is set and a toast appears.
                    for (int i=0;i<jsonArray.length(); i++){
                        JSONObject jsonObject =jsonArray.getJSONObject(i);
                        HashMap<String, String> map =new HashMap<>();
                        map.put("CONVEYORS_ID",jsonObject.getString("CONVEYORS_ID"));
                        map.put("CONVEYORS_NAME",jsonObject.getString("CONVEYORS_NAME"));
                        map.put("CONVEYORS_MOBILE",jsonObject.getString("CONVEYORS_MOBILE"));
                        map.put("CONVEYORS_VEHICLE_NO",jsonObject.getString("CONVEYORS_VEHICLE_NO"));
                        map.put("STUDENT_ID",jsonObject.getString("STUDENT_ID"));
                        map.put("CLASS_ID",jsonObject.getString("CLASS_ID"));
                        map.put("ACCADEMIC_ID",jsonObject.getString("ACCADEMIC_ID"));
                        map.put("CONVEYORS_STATUS",jsonObject.getString("CONVEYORS_STATUS"));
                        feedlist.add(map);
                    }
                    pb.hide();
                    // A new adapter per load, holding the list itself rather than a copy.
                    madapter =new ConveyorInfoAdapter(getActivity(),feedlist );
                    recyclerView.setAdapter(madapter);
                }catch (JSONException e){
                    pb.hide();
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(),"Something went wrong try after sometime.",Toast.LENGTH_SHORT).show();
                    }
                    Log.i("TAG","ERROR e-"+e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pb.hide();
                if (getActivity() != null) {
                    Toast.makeText(getActivity(),"Something went wrong try after sometime.",Toast.LENGTH_SHORT).show();
                }
                Log.i("TAG","ERROR E-"+error);
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> params = new HashMap<String, String>();

                return params;
            }
        };
        addtoRequestQueue(request);
    }

    /**
     * Tags with pta_info and uses Global.timeoutms with zero retries, so one timeout reaches the
     * error listener.
     */
    public <T> void addtoRequestQueue(Request<T> req) {
        req.setTag(TAG);
        req.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(req);
    }


    /**
     * Built from the current activity on first use and reused for every later request.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getActivity());
        }
        return mRequestQueue;
    }


    /**
     * Binds each conveyor map to name, vehicle number and mobile, with tap targets that dial or
     * text that mobile number.
     */
    private class ConveyorInfoAdapter extends RecyclerView.Adapter<ConveyorInfoAdapter.ViewHolder> {

        /**
         * Shared across all rows and overwritten on each tap just before use.
         */
        String phone="",message="";
        /**
         * Holds the list passed in; inside this class it hides the fragment's field of the same
         * name.
         */
        ArrayList<HashMap<String, String>> feedlist;
        public ConveyorInfoAdapter(Activity activity, ArrayList<HashMap<String, String>> feedlist) {
            this.feedlist =feedlist;
        }

        @Override
        public ConveyorInfoAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_moreinfo, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            holder.text1.setText(feedlist.get(position).get("CONVEYORS_NAME"));
            holder.text2.setText(feedlist.get(position).get("CONVEYORS_VEHICLE_NO"));
            holder.text3.setText(feedlist.get(position).get("CONVEYORS_MOBILE"));

            // position is fixed when the row is bound, so the tap uses the index from that bind.
            holder.image1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        phone =feedlist.get(position).get("CONVEYORS_MOBILE");
                        // ACTION_DIAL opens the dialer with the number filled in rather than
                        // placing the call.
                        Intent callIntent = new Intent(Intent.ACTION_DIAL);
                        callIntent.setData(Uri.parse("tel:" + phone));
                        getActivity().startActivity(callIntent);
                    } catch (Exception e) {
                        // TAG here resolves to the fragment's field, since the adapter declares
                        // none; failures such as no app handling the intent end up here.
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
                        // conveyor's mobile with no preset text.
                        Uri sms_uri = Uri.parse("smsto:" + message);
                        Intent sms_intent = new Intent(Intent.ACTION_SENDTO, sms_uri);
                        sms_intent.putExtra("sms_body", "");
                        startActivity(sms_intent);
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
         * Caches one row's three text views and two icons, so binding does not look them up again.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView text1, text2, text3;
            ImageView image1,image2;
            public ViewHolder(View itemView) {
                super(itemView);
                text1 = (TextView) itemView.findViewById(R.id.input1);
                text2 = (TextView) itemView.findViewById(R.id.input2);
                text3 = (TextView) itemView.findViewById(R.id.input3);
                image1 = (ImageView) itemView.findViewById(R.id.image1);
                image2 = (ImageView) itemView.findViewById(R.id.image2);
            }
        }
    }

}
