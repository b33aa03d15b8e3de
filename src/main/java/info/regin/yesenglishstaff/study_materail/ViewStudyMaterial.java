/*
 * Loads one study material by the id in the starting intent, then fills the header views and a
 * list of its files from a single GET answer. onCreate builds the URL from that id, wires the
 * views and starts GET_MATERIAL. The response handler sets ACCADEMIC_ID and then installs
 * MaterialFileAdapter, so every Report button that exists already has all three ids it passes to a
 * report dialog. The request queue is created lazily, belongs to the activity alone, and is torn
 * down in onDestroy.
 */
package info.regin.yesenglishstaff.study_materail;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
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

import info.regin.yesenglishstaff.CustomRequest;
import info.regin.yesenglishstaff.R;
import info.regin.yesenglishstaff.login.Global;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity showing one study material (extra STUDY_METERIAL_ID) and its files, each with a Report
 * of the students who downloaded it.
 */
public class ViewStudyMaterial extends AppCompatActivity {
    Toolbar toolbar;
    RequestQueue mRequestQueue;
    String TAG = "ViewStudyMaterial";
    TextView input_title, input_desc, input_class, input_date;
    RecyclerView recyclerview;
    String get_material_url;
    /**
     * ACCADEMIC_ID stays null until the material answer arrives. The Report buttons that read it
     * appear only after that same answer installs the adapter.
     */
    String STUDY_METERIAL_ID, ACCADEMIC_ID;
    /**
     * Each row holds exactly two keys, STUDY_METERIAL_FILE_ID and FILE_TITLE. The adapter receives
     * this very list, not a copy of it.
     */
    ArrayList<HashMap<String, String>> filelist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_studymaterial);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        STUDY_METERIAL_ID = getIntent().getStringExtra("STUDY_METERIAL_ID");
        // The id is appended as received. If the extra is absent, getStringExtra gives null and
        // string concatenation writes the text "null" into the query.
        get_material_url = Global.url + "StudyMaterial/StudyMaterialGetById?MaterialId=" + STUDY_METERIAL_ID;
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Study Material");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The toolbar's up arrow behaves like the back key and closes this screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        input_title = (TextView) findViewById(R.id.input_title);
        input_desc = (TextView) findViewById(R.id.input_desc);
        input_class = (TextView) findViewById(R.id.input_class);
        input_date = (TextView) findViewById(R.id.input_date);
        filelist = new ArrayList<>();
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        // Only the layout manager is set here. The adapter is set once the answer is parsed, so
        // the list stays empty until then.
        recyclerview.setLayoutManager(new LinearLayoutManager(ViewStudyMaterial.this));
        GET_MATERIAL();
    }

    private void GET_MATERIAL() {
        Log.i(TAG, "get_material_url " + get_material_url);
        CustomRequest jsonObjReq = new CustomRequest(Request.Method.GET, get_material_url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Any missing key throws JSONException, and every step after it is skipped,
                    // including setting the adapter. A failed parse therefore shows no file list
                    // at all, even if some rows were already added.
                    JSONObject material = response.getJSONObject("MaterialDetails");
                    // This is read before the adapter is installed on the last line of this block,
                    // so every Report tap sees a non-null academic id.
                    ACCADEMIC_ID = material.getString("ACCADEMIC_ID");
                    input_title.setText(material.getString("STUDY_METERIAL_TITLE"));
                    input_desc.setText(material.getString("STUDY_METERIAL_DESCRIPTION"));
                    input_class.setText("Class : " + material.getString("CLASS_NAME") + "    Subject : " + material.getString("SUBJECT_NAME"));
                    // dates arrive as "date T time"
                    String[] dandt = material.getString("STUDY_METERIAL_DATE").split("T");
                    input_date.setText(Global.FormattedDate(Global.longconversion(dandt[0] + " " + dandt[1])));
                    JSONArray files = response.getJSONArray("MaterialFileList");
                    for (int i = 0; i < files.length(); i++) {
                        JSONObject file = files.getJSONObject(i);
                        HashMap<String, String> map = new HashMap<>();
                        map.put("STUDY_METERIAL_FILE_ID", file.getString("STUDY_METERIAL_FILE_ID"));
                        map.put("FILE_TITLE", file.getString("FILE_TITLE"));
                        filelist.add(map);
                    }
                    // The adapter is installed once per successful response, after every file row
                    // has been added.
                    recyclerview.setAdapter(new MaterialFileAdapter(filelist));
                } catch (JSONException e) {
                    Log.i(TAG, "Exception_e " + e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i(TAG, "Exception_error " + error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return new HashMap<>();
            }
        };
        jsonObjReq.setTag(TAG);
        // Zero retries means a single attempt that gives up after Global.timeoutms.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The first call creates the queue. The request carries TAG so onDestroy can cancel it.
        getRequestQueue().add(jsonObjReq);
    }

    /**
     * Creates the queue on first use and returns the same one after that. Once onDestroy has
     * cleared the field, a later call would build a new queue.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(ViewStudyMaterial.this);
        }
        return mRequestQueue;
    }

    @Override
    protected void onDestroy() {
        // cancelAll(TAG) stops Volley from delivering the pending answer to views that are being
        // destroyed. stop() ends the queue's dispatch threads, and nulling the field drops the
        // reference.
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(TAG);
            mRequestQueue.stop();
            mRequestQueue = null;
        }
        super.onDestroy();
    }

    /**
     * Shows each file's title with a Report button. It reads the activity's filelist by position.
     */
    private class MaterialFileAdapter extends RecyclerView.Adapter<MaterialFileAdapter.ViewHolder> {
        ArrayList<HashMap<String, String>> feedlist;

        MaterialFileAdapter(ArrayList<HashMap<String, String>> feedlist) {
            this.feedlist = feedlist;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_studymaterial_file, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            holder.input_file.setText(feedlist.get(position).get("FILE_TITLE"));
            holder.button_report.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The file id is looked up when the button is tapped, using the position
                    // captured when the row was bound.
                    String fileId = feedlist.get(position).get("STUDY_METERIAL_FILE_ID");
                    // The admin module shows its own report dialog.
                    DialogFragment report = getIntent().getBooleanExtra("ADMIN", false)
                            ? new info.regin.yesenglishstaff.adminmodule.study_materail.ReportStudyMaterial(STUDY_METERIAL_ID, ACCADEMIC_ID, fileId)
                            : new ReportStudyMaterial(STUDY_METERIAL_ID, ACCADEMIC_ID, fileId);
                    // Both dialog classes take the same three ids. The ADMIN extra defaults to
                    // false, so without it the staff ReportStudyMaterial is used.
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    ft.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
                    // Whichever class was chosen, the dialog is shown under the staff
                    // ReportStudyMaterial.TAG. The slide animations apply to this transaction.
                    report.show(ft, ReportStudyMaterial.TAG);
                }
            });
        }

        @Override
        public int getItemCount() {
            return feedlist.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView input_file;
            Button button_report;

            ViewHolder(View view) {
                super(view);
                input_file = (TextView) view.findViewById(R.id.input_file);
                button_report = (Button) view.findViewById(R.id.button_report);
            }
        }
    }
}
