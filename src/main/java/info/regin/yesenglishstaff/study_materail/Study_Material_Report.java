/*
 * Lists, per student, the downloads of one study material: class, first and most recent download
 * date, and download count. onCreate reads the academic and material ids from the intent extras
 * and builds the request URL. It then sets up the toolbar and the list, and issues one GET request
 * last. The response's DownLoadReports array becomes a list of string maps, and the inner adapter
 * renders one row per map. Requests are tagged with TAG on a lazily created queue, which onDestroy
 * cancels, stops and clears.
 */
package info.regin.yesenglishstaff.study_materail;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import info.regin.yesenglishstaff.CustomRequest;
import info.regin.yesenglishstaff.R;
import info.regin.yesenglishstaff.login.Global;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Study_Material_Report extends  AppCompatActivity {
    Toolbar toolbar;
    /**
     * Null until the first request creates it; onDestroy sets it back to null after stopping it.
     */
    RequestQueue mRequestQueue;
    String TAG="Study_Material_Report";

    RecyclerView recyclerview;

    /**
     * Only the endpoint prefix; onCreate overwrites it with the full query.
     */
    String get_report_url=Global.url+"Material/DownloadList?AccademicId=";
    String ACCADEMIC_ID,STUDY_METERIAL_ID;
    ArrayList<HashMap<String, String>> feedlist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.studey_materil_report);
        toolbar=(Toolbar)findViewById(R.id.toolbar);
        Bundle extras = getIntent().getExtras();
        // getExtras returns null when the intent carries no extras; the ids then stay null and
        // appear as "null" in the URL.
        if (extras != null) {
            ACCADEMIC_ID=extras.getString("ACCADEMIC_ID");
            STUDY_METERIAL_ID=extras.getString("STUDY_METERIAL_ID");

        }
        // For example, ACCADEMIC_ID "5" and STUDY_METERIAL_ID "12" give Global.url +
        // "Material/DownloadList?AccademicId=5&MaterialId=12".
        get_report_url=Global.url+"Material/DownloadList?AccademicId="+ACCADEMIC_ID+"&MaterialId="+STUDY_METERIAL_ID;

        if (toolbar != null){
            // Once the toolbar is installed as the action bar, getSupportActionBar returns it, so
            // the following calls can use it.
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle("Study Material Report");
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The navigation arrow behaves like the back key, which by default finishes
                    // this activity.
                    onBackPressed();
                }
            });
        }
        // Created before the request starts because the response handler appends to it.
        feedlist=new ArrayList<>();
        recyclerview=(RecyclerView)findViewById(R.id.recyclerview);
        recyclerview.setLayoutManager(new LinearLayoutManager(Study_Material_Report.this));
        GET_JSON_LIST();
    }
    private void GET_JSON_LIST() {
        Log.i(TAG,"get_report_url "+get_report_url);
        CustomRequest jsonObjReq = new CustomRequest(Request.Method.GET, get_report_url,
                null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {

                    JSONArray jsonArray;
                    // A missing key throws, and the exception is only logged. Records added before
                    // it stay in feedlist, no adapter is set, and the screen stays empty.
                    jsonArray = response.getJSONArray("DownLoadReports");

                    for (int i = 0; i < jsonArray.length(); ++i) {
                        JSONObject personObject = jsonArray.getJSONObject(i);

                        HashMap<String, String> objname = new HashMap<>();
                        objname.put("STUDENT_ID", personObject.getString("STUDENT_ID"));
                        objname.put("STUDENT_ROLL_NUMBER", personObject.getString("STUDENT_ROLL_NUMBER"));
                        objname.put("ADMISSION_NUMBER", personObject.getString("ADMISSION_NUMBER"));
                        objname.put("STUDENT_NAME", personObject.getString("STUDENT_NAME"));
                        objname.put("CLASS_NAME", personObject.getString("CLASS_NAME"));
                        objname.put("STUDY_METERIAL_DOWNLOAD_ID", personObject.getString("STUDY_METERIAL_DOWNLOAD_ID"));
                        objname.put("STUDY_METERIAL_DATE", personObject.getString("STUDY_METERIAL_DATE"));
                        objname.put("RECENT_DATE", personObject.getString("RECENT_DATE"));
                        // Stored as text, so a JSON null arrives as "null" and the adapter shows
                        // an empty count for it.
                        objname.put("DOWNLOAD_COUNT", personObject.getString("DOWNLOAD_COUNT"));
                        objname.put("STUDY_METERIAL_TITLE", personObject.getString("STUDY_METERIAL_TITLE"));


                        feedlist.add(objname);
                    }
                    // Set once, after every record is added; the adapter holds this same feedlist.
                    Manage_StudyMaterial_Report_Adapter manage_studyMaterial_report_adapter=new Manage_StudyMaterial_Report_Adapter(feedlist,Study_Material_Report.this);
                    recyclerview.setAdapter(manage_studyMaterial_report_adapter);


                } catch (JSONException e) {
                    Log.i(TAG, "Exception_e " + e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError response) {

                // Failures are only logged; the list stays empty and the user sees no message.
                Log.i(TAG, "Exception_error " + response);
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }
        };

        addtoRequestQueue(jsonObjReq);
    }
    /**
     * Binds one row per student; the context argument is accepted but not kept.
     */
    private class Manage_StudyMaterial_Report_Adapter extends RecyclerView.Adapter<Manage_StudyMaterial_Report_Adapter.ViewHolder> {
        ArrayList<HashMap<String, String>> feedlist;

        public Manage_StudyMaterial_Report_Adapter(ArrayList<HashMap<String, String>> feedlist, Object context) {
            this.feedlist = feedlist;
        }

        @Override
        public Manage_StudyMaterial_Report_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.studymaterial_report_adapter, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(final Manage_StudyMaterial_Report_Adapter.ViewHolder holder, final int position) {
            holder.input_name.setText(feedlist.get(position).get("STUDENT_NAME"));
            holder.input_studymateial.setText("Title : "+feedlist.get(position).get("STUDY_METERIAL_TITLE"));
            holder.input_classname.setText("Class : "+feedlist.get(position).get("CLASS_NAME"));

            // dates arrive as "date T time"
            String attend_date=feedlist.get(position).get("STUDY_METERIAL_DATE");
            // As in the dialog's adapter, the value must contain a T. The parts before and after
            // it are joined with a space and converted, but here they are formatted with
            // Global.FormattedDate4.
            String[] current_date_nd=attend_date.split("T");
            String StudyMaterialDate = Global.FormattedDate4(Global.longconversion(current_date_nd[0]+" "+current_date_nd[1]));
            holder.input_first.setText("First Download : "+StudyMaterialDate);

            // Every key is put by the response loop, so get is never null. The label is reset in
            // the else branch because recycled holders keep earlier text.
            if (!feedlist.get(position).get("RECENT_DATE").equals("null")){
                String attend_date1=feedlist.get(position).get("RECENT_DATE");
                String[] current_date_nd2=attend_date1.split("T");
                String RecentDate = Global.FormattedDate4(Global.longconversion(current_date_nd2[0]+" "+current_date_nd2[1]));
                holder.input_recent_date.setText("Recent Download : "+RecentDate);
            }else {
                holder.input_recent_date.setText("Recent Download : ");
            }

            // Same text check as the recent date: "null" shows an empty count instead of the word.
            if (!feedlist.get(position).get("DOWNLOAD_COUNT").equals("null")){
                holder.input_count.setText("Download Count : "+feedlist.get(position).get("DOWNLOAD_COUNT"));
            }else {
                holder.input_count.setText("Download Count : ");
            }

        }

        @Override
        public int getItemCount() {
            return feedlist.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView input_name,input_studymateial,input_classname,input_first,input_recent_date,input_count;

            public ViewHolder(View view) {
                super(view);
                input_name = (TextView) view.findViewById(R.id.input_name);
                input_studymateial = (TextView) view.findViewById(R.id.input_studymateial);
                input_classname = (TextView) view.findViewById(R.id.input_classname);
                input_first = (TextView) view.findViewById(R.id.input_first);
                input_recent_date = (TextView) view.findViewById(R.id.input_recent_date);
                input_count = (TextView) view.findViewById(R.id.input_count);

            }
        }
    }
    /**
     * Same policy as the dialog: TAG for cancellation, Global.timeoutms as timeout, and no
     * retries.
     */
    public <T> void addtoRequestQueue(Request<T> req) {
        req.setTag(TAG);
        int socketTimeout = Global.timeoutms;
        // no retries
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        req.setRetryPolicy(policy);
        getRequestQueue().add(req);
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            // Built from this activity on first use and then reused until onDestroy clears it.
            mRequestQueue = Volley.newRequestQueue((Study_Material_Report.this));
        }
        return mRequestQueue;
    }
    /**
     * These lifecycle overrides only call the superclass and add no behavior.
     */
    @Override
    protected void onStart()
    {
        super.onStart();
    }
    @Override
    protected  void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }
    @Override
    public void finish()
    {
        super.finish();
    }

    @Override
    protected void onDestroy()
    {
        // Cancels tagged requests so their listeners do not run, and stops the queue's dispatcher
        // threads. The field is cleared so any later use would build a new queue.
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(TAG);
            mRequestQueue.stop();
            mRequestQueue = null;
        }
        super.onDestroy();
    }

}
