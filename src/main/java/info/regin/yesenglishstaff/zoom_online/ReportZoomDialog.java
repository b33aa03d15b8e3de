/*
 * Shows, in a full-screen dialog, who joined the meeting whose id it was given, fetching that
 * report with one GET when its view is built. On first creation the id comes from the constructor.
 * When the system recreates the fragment through the empty constructor, the id comes from the
 * saved state restored in onCreate. onCreateView then builds report_url from the id and calls
 * JSON_ZOOM_REPORT, whose answer fills reportlist and installs ZoomReportList_Adapter. Requests
 * carry TAG so onDestroyView can cancel those still pending.
 */
package info.regin.yesenglishstaff.zoom_online;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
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
 * Full-screen dialog listing the students who joined one scheduled meeting, with the date each
 * joined (study_materail.ReportStudyMaterial was copied from it).
 */
public class ReportZoomDialog extends DialogFragment {
    /**
     * Public and static, so the same tag marks every request this dialog sends and the cancel in
     * onDestroyView.
     */
    public static String TAG = "create_manageclass";
    public RequestQueue mRequestQueue;
    Toolbar toolbar;
    RecyclerView recyclerView;
    ArrayList<HashMap<String, String>> reportlist;
    String Z_MEETING_ID;
    String report_url;

    /**
     * The fragment manager recreates fragments with this constructor, which leaves Z_MEETING_ID
     * unset until onCreate restores it.
     */
    public ReportZoomDialog() {
    }

    public ReportZoomDialog(String Z_MEETING_ID) {
        this.Z_MEETING_ID = Z_MEETING_ID;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogStylegreen);
        // A saved state exists only on recreation. On first creation the id set by the constructor
        // is kept.
        if (savedInstanceState != null) {
            Z_MEETING_ID = savedInstanceState.getString("Z_MEETING_ID");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the id here is what lets onCreate restore it after recreation.
        outState.putString("Z_MEETING_ID", Z_MEETING_ID);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.report_zoomstu, container, false);
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        // The colour is applied in code, on top of whatever the layout sets.
        toolbar.setBackgroundColor(Color.parseColor("#FF3D00"));
        toolbar.setNavigationIcon(R.drawable.ic_close_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing this fragment in a transaction closes the dialog. commit() schedules
                // the removal rather than running it at once.
                getFragmentManager().beginTransaction().remove(ReportZoomDialog.this).commit();
            }
        });
        toolbar.setTitle("Schedule Class Report");
        // The URL is built here, after onCreate, so a restored id is used. If no id was ever set,
        // the query holds the text "null".
        report_url = Global.url + "OnlineVideo/ZoomReport?ZmeetingId=" + Z_MEETING_ID;
        // A new list is made each time the view is built, so a rebuilt view starts with no rows
        // from the earlier load.
        reportlist = new ArrayList<>();
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        JSON_ZOOM_REPORT();
        return rootView;
    }

    private void JSON_ZOOM_REPORT() {
        Log.i(TAG, "report_url " + report_url);
        CustomRequest jsonObjReq = new CustomRequest(Request.Method.GET, report_url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONArray jsonArray = response.getJSONArray("ZoomReport");
                    // Each row copies four string fields. A missing one throws, the loop and
                    // adapter are skipped, and the toast is shown instead of the list.
                    for (int i = 0; i < jsonArray.length(); ++i) {
                        JSONObject personObject = jsonArray.getJSONObject(i);
                        HashMap<String, String> objname = new HashMap<>();
                        objname.put("STUDENT_NAME", personObject.getString("STUDENT_NAME"));
                        objname.put("STUDENT_ROLL_NUMBER", personObject.getString("STUDENT_ROLL_NUMBER"));
                        objname.put("CLASS_NAME", personObject.getString("CLASS_NAME"));
                        objname.put("JOIN_DATE", personObject.getString("JOIN_DATE"));
                        reportlist.add(objname);
                    }
                    // The adapter is given the same reportlist the loop just filled.
                    recyclerView.setAdapter(new ZoomReportList_Adapter(reportlist, requireActivity()));
                } catch (JSONException e) {
                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // getActivity() returns null once the fragment is detached. In that case the toast
                // is skipped rather than given a null context.
                if (getActivity() != null)
                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return new HashMap<>();
            }
        };
        jsonObjReq.setTag(TAG);
        // Zero retries means one attempt that gives up after Global.timeoutms.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(jsonObjReq);
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            // The queue is built on the activity's context on first use. It is kept when the view
            // is destroyed, because onDestroyView only cancels requests.
            mRequestQueue = Volley.newRequestQueue(getActivity());
        }
        return mRequestQueue;
    }

    @Override
    public void onDestroyView() {
        // Cancels pending tagged requests so no answer touches a destroyed view. The queue itself
        // stays in mRequestQueue for reuse.
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(TAG);
        }
        super.onDestroyView();
    }

    private class ZoomReportList_Adapter extends RecyclerView.Adapter<ZoomReportList_Adapter.ViewHolder> {
        ArrayList<HashMap<String, String>> feedList;

        public ZoomReportList_Adapter(ArrayList<HashMap<String, String>> feedList, Context applicationContext) {
            this.feedList = feedList;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.reportzoomlist_adpater, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Each row's four texts carry fixed labels, followed by the value stored under that
            // key.
            holder.input1.setText("Student Name : " + feedList.get(position).get("STUDENT_NAME"));
            holder.input2.setText("Roll No : " + feedList.get(position).get("STUDENT_ROLL_NUMBER"));
            holder.input3.setText("Class : " + feedList.get(position).get("CLASS_NAME"));
            // dates arrive as "date T time"
            String[] join = feedList.get(position).get("JOIN_DATE").split("T");
            holder.input4.setText("Joined : " + Global.FormattedDate(Global.longconversion(join[0] + " " + join[1])));
        }

        @Override
        public int getItemCount() {
            return feedList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView input1, input2, input3, input4;

            public ViewHolder(View view) {
                super(view);
                input1 = (TextView) view.findViewById(R.id.input1);
                input2 = (TextView) view.findViewById(R.id.input2);
                input3 = (TextView) view.findViewById(R.id.input3);
                input4 = (TextView) view.findViewById(R.id.input4);
            }
        }
    }
}
