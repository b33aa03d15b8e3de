/*
 * Activity that lists, per student, the downloads of one study material. The academic id and
 * material id come from the launching intent's extras and are joined into the list URL. onCreate
 * then sends one GET through a Volley queue built on first use. Each entry in the DownLoadReports
 * array becomes a string map, and the inner adapter binds it with the first download date, the
 * recent download date and the download count. Recent date and count are left blank when the
 * server sends null. onDestroy cancels everything tagged TAG, stops the queue and drops it.
 */
package info.regin.yesenglishstaff.adminmodule.study_materail;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Study_Material_Report extends AppCompatActivity {
    /**
     * Created on first use by getRequestQueue and released in onDestroy.
     */
    RequestQueue mRequestQueue;//network for volley
    String TAG = "Study_Material_Report";
    /**
     * Only the prefix. onCreate rebuilds it with both ids appended.
     */
    String get_report_url=Global.url+"Material/DownloadList?AccademicId=";
    Toolbar toolbar;//tool bar
    RecyclerView recyclerview;
    /**
     * Read from the intent extras. If the extras are absent they stay null and appear in the URL
     * as "null".
     */
    String ACCADEMIC_ID,STUDY_METERIAL_ID;
ArrayList<HashMap<String,String>> feedlist;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.studey_materil_report);
        toolbar = (Toolbar) findViewById(R.id.toolbar);//tool bar
        Bundle b = getIntent().getExtras();
        if (b != null) {
            ACCADEMIC_ID=b.getString("ACCADEMIC_ID");
            STUDY_METERIAL_ID=b.getString("STUDY_METERIAL_ID");
        }
        // For example, academic id 5 and material id 12 give
        // "…Material/DownloadList?AccademicId=5&MaterialId=12".
        get_report_url=Global.url+"Material/DownloadList?AccademicId="+ACCADEMIC_ID+ "&MaterialId="+STUDY_METERIAL_ID;
        // The action-bar setup runs only if the layout provides a toolbar with this id.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle("Study Material Report");
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The up arrow does the same as the system back button.
                    onBackPressed();
                }
            });
        }
        // Created empty before the request is sent. The response listener appends to this list and
        // then hands it to the adapter.
        feedlist=new ArrayList<>();
        recyclerview=findViewById(R.id.recyclerview);
        recyclerview.setLayoutManager(new LinearLayoutManager(Study_Material_Report.this));
        GET_JSON_LIST();
    }

    private void GET_JSON_LIST() {
        Log.i(TAG, "get_report_url " +get_report_url);
        addtoRequestQueue(new CustomRequest(Request.Method.GET, get_report_url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Any missing key throws JSONException, which is only logged. The list
                            // then keeps the rows parsed so far but no adapter is set, so the
                            // screen stays empty.
                            JSONArray array = response.getJSONArray("DownLoadReports");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject trans = array.getJSONObject(i);
                                HashMap<String, String> map = new HashMap<>();
                                map.put("STUDENT_ID", trans.getString("STUDENT_ID"));
                                map.put("STUDENT_ROLL_NUMBER", trans.getString("STUDENT_ROLL_NUMBER"));
                                map.put("ADMISSION_NUMBER", trans.getString("ADMISSION_NUMBER"));
                                map.put("STUDENT_NAME", trans.getString("STUDENT_NAME"));
                                map.put("CLASS_NAME",trans.getString("CLASS_NAME"));
                                map.put("STUDY_METERIAL_DOWNLOAD_ID", trans.getString("STUDY_METERIAL_DOWNLOAD_ID"));
                                map.put("STUDY_METERIAL_DATE", trans.getString("STUDY_METERIAL_DATE")); ;
                                map.put("RECENT_DATE", trans.getString("RECENT_DATE"));
                                map.put("DOWNLOAD_COUNT", trans.getString("DOWNLOAD_COUNT"));
                                map.put("STUDY_METERIAL_TITLE", trans.getString("STUDY_METERIAL_TITLE"));
                                feedlist.add(map);
                            }
                            Manage_StudyMaterial_Report_Adapter adapter=new Manage_StudyMaterial_Report_Adapter(feedlist,Study_Material_Report.this);
                            recyclerview.setAdapter(adapter);
                        } catch (JSONException e) {
                            Log.i(TAG, "Exception_e " + e);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network and server errors are logged only. The user sees an empty list
                        // with no message.
                        Log.i(TAG, "Exception_error " + error);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                // No parameters are sent. This is a GET, and both ids travel in the query string.
                HashMap<String, String> map = new HashMap<>();
                return map;
            }
        });
    }

    /**
     * Every request gets TAG, so onDestroy can cancel it, and a retry policy with timeout
     * Global.timeoutms and zero retries.
     */
    public <T> void addtoRequestQueue(Request<T> req) {
        req.setTag(TAG);
        req.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(req);
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(Study_Material_Report.this);
        }
        return mRequestQueue;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Cancels pending tagged requests so no callback reaches a destroyed activity, then stops
        // the queue's threads. Nulling the field means a later getRequestQueue call would build a
        // new queue.
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(TAG);
            mRequestQueue.stop();
            mRequestQueue = null;
        }
        super.onDestroy();
    }

    private class Manage_StudyMaterial_Report_Adapter extends RecyclerView.Adapter<Manage_StudyMaterial_Report_Adapter.ViewHolder> {
        ArrayList<HashMap<String, String>> feedlist;

        public Manage_StudyMaterial_Report_Adapter(ArrayList<HashMap<String, String>> feedlist, Object context) {
            this.feedlist = feedlist;
        }
        @NonNull
        @Override
        public Manage_StudyMaterial_Report_Adapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.studymaterial_report_adapter, parent, false);
            return new Manage_StudyMaterial_Report_Adapter.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            holder.input_name.setText(feedlist.get(position).get("STUDENT_NAME"));
            holder.input_studymateial.setText("Title : "+feedlist.get(position).get("STUDY_METERIAL_TITLE"));
            holder.input_classname.setText("Class : "+feedlist.get(position).get("CLASS_NAME"));

            // The first-download date comes as a date and a time joined by "T". It is rejoined
            // with a space, converted by Global.longconversion and formatted by
            // Global.FormattedDate4.
            String[] s1 = feedlist.get(position).get("STUDY_METERIAL_DATE").split("T");
            String dateTimeString = s1[0] + " " + s1[1];
            long longdate = Global.longconversion(dateTimeString);
            String date = Global.FormattedDate4(longdate);
            holder.input_first.setText("First Download : " + date);
            // org.json's getString turns a JSON null into the text "null". That case is checked
            // here so the date conversion is skipped and the label is left without a value.
            if (!feedlist.get(position).get("RECENT_DATE").equals("null")) {
                String[] s12 = feedlist.get(position).get("RECENT_DATE").split("T");
                String dateTimeString1 = s12[0] + " " + s12[1];
                long longdate1 = Global.longconversion(dateTimeString1);
                String date1 = Global.FormattedDate4(longdate1);
                holder.input_recent_date.setText("Recent Download : " + date1);
            }
            else
            {
                holder.input_recent_date.setText("Recent Download : ");
            }
            // Same "null" text check for the count. The count is otherwise shown exactly as
            // received.
            if (!feedlist.get(position).get("DOWNLOAD_COUNT").equals("null")) {
                holder.input_count.setText("Download Count : " + feedlist.get(position).get("DOWNLOAD_COUNT"));            }
            else
            {
                holder.input_count.setText("Download Count : ");
            }

        }
        @Override
        public int getItemCount() {
            return feedlist.size();
        }

        /**
         * Holds the six text views of one row, looked up once when the row view is created.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView input_name,input_studymateial,input_classname,input_first,input_recent_date,input_count;

            public ViewHolder(View itemView) {
                super(itemView);
                input_name = itemView.findViewById(R.id.input_name);
                input_studymateial = itemView.findViewById(R.id.input_studymateial);
                input_classname = itemView.findViewById(R.id.input_classname);
                input_first=itemView.findViewById(R.id.input_first);
                input_recent_date=itemView.findViewById(R.id.input_recent_date);
                input_count=itemView.findViewById(R.id.input_count);
            }
        }
    }
}
