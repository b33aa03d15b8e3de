/*
 * Shows, in a full-screen dialog, the download records that one GET request returns for one
 * academic id, study material id and file id. onCreateView builds the request URL from the three
 * ids, so they must already be set, either by the constructor or from saved state in onCreate, and
 * then it starts the request. The response's MaterialReport array is copied into reportlist as
 * string maps. The inner adapter reads that list and fills one row per record. Requests carry TAG
 * on a lazily created queue, so onDestroyView can cancel them; the fragment also has helpers for a
 * progress dialog, an offline prompt and a connectivity test.
 */
package info.regin.yesenglishstaff.study_materail;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;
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
import info.regin.yesenglishstaff.newdesign_staffmodule.new_ownlibrary.ProgressBarDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Full-screen dialog listing per-student download records for one file of one study material. The
 * three ids passed to the constructor make up the report query. The ids are saved with the
 * instance state, so a fragment recreated by the system through the no-argument path has them.
 */
public class ReportStudyMaterial extends DialogFragment {
    /**
     * Used both as the log tag and as the Volley request tag; cancelAll(TAG) in onDestroyView
     * drops every request that went through addtoRequestQueue.
     */
    public static String TAG="create_manageclass";
    TextView join_date;
    Spinner status,academic,selectclass;
    Button save;

    Toolbar toolbar;

    /**
     * Stays null until getRequestQueue first runs, which is why onDestroyView checks it before
     * cancelling.
     */
    public RequestQueue mRequestQueue;

    String accademic_time,accademic_id;
    String input_meeting_link;
    String[] cname,cid,aidd,aname;


    String class_name,class_Id,class_description,class_status;

    /**
     * One map per record, keyed by the JSON field names copied in JSON_SEND_PROGRESS_REPORT; the
     * adapter is given this same list object, so rows show exactly what was added here.
     */
    ArrayList<HashMap<String, String>> reportlist;
    RecyclerView recyclerView;

    /**
     * Null when the no-argument constructor was used and there is no saved state; string
     * concatenation then puts the text "null" into the query.
     */
    String STUDY_METERIAL_ID,ACCADEMIC_ID,FILE_ID;
    /**
     * Holds only the endpoint prefix; onCreateView replaces it with the full query before the
     * request is sent.
     */
    String report_url=Global.url+"StudyMaterial/DownloadReport?AccademicId=";
    String type_str="",s_aid="",scid="";

    public ReportStudyMaterial() {
    }

    /**
     * The three ids stored here are written out by onSaveInstanceState and read back in onCreate.
     */
    public ReportStudyMaterial(String STUDY_METERIAL_ID,String ACCADEMIC_ID,String FILE_ID){
        this.STUDY_METERIAL_ID=STUDY_METERIAL_ID;
        this.FILE_ID=FILE_ID;
        this.ACCADEMIC_ID=ACCADEMIC_ID;
    }

    String[] type={"Publish","Unpublish"};
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style has to be set in onCreate, before the dialog is built, for the full-screen
        // theme to apply.
        setStyle(DialogFragment.STYLE_NORMAL,
                R.style.FullScreenDialogStylegreen);
        // On first creation the bundle is null and the constructor values stay; after recreation
        // the saved values replace them.
        if (savedInstanceState != null) {
            STUDY_METERIAL_ID = savedInstanceState.getString("STUDY_METERIAL_ID");
            ACCADEMIC_ID = savedInstanceState.getString("ACCADEMIC_ID");
            FILE_ID = savedInstanceState.getString("FILE_ID");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("STUDY_METERIAL_ID", STUDY_METERIAL_ID);
        outState.putString("ACCADEMIC_ID", ACCADEMIC_ID);
        outState.putString("FILE_ID", FILE_ID);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.report_zoomstu, container, false);

        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(Color.parseColor("#FF3D00"));
        toolbar.setNavigationIcon(R.drawable.ic_close_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing removes the fragment, which runs onDestroyView and so cancels a request
                // still in flight.
                cancelUpload();
            }
        });
        toolbar.setTitle("Download Report");

        // The ids are appended as they are. For example, ACCADEMIC_ID "5", STUDY_METERIAL_ID "12"
        // and FILE_ID "3" give Global.url +
        // "StudyMaterial/DownloadReport?AccademicId=5&StudyMaterialId=12&FileId=3".
        report_url=Global.url+"StudyMaterial/DownloadReport?AccademicId="+ACCADEMIC_ID+"&StudyMaterialId="+STUDY_METERIAL_ID+"&FileId="+FILE_ID;
        // A new list for each created view, so a recreated view does not add the same records a
        // second time.
        reportlist=new ArrayList<>();
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Called last because the response handler sets the adapter on recyclerView, which must
        // already exist.
        JSON_SEND_PROGRESS_REPORT();
        return rootView;

    }
    private void cancelUpload() {
        getFragmentManager().beginTransaction().remove(this).commit();

    }
    /**
     * Sends one GET with no JSON body; Volley delivers both listeners on the main thread, so they
     * can touch views directly.
     */
    private void JSON_SEND_PROGRESS_REPORT() {
        Log.i(TAG,"report_url "+report_url);
        CustomRequest jsonObjReq = new CustomRequest(Request.Method.GET, report_url,
                null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {

                    JSONArray jsonArray;
                    // getJSONArray and each getString throw JSONException when a key is missing.
                    // If that happens partway through, the records already added stay in
                    // reportlist, but no adapter is set.
                    jsonArray = response.getJSONArray("MaterialReport");

                    // Each record becomes a map of nine string fields. A JSON null is stored as
                    // the text "null", which the adapter tests for.
                    for (int i = 0; i < jsonArray.length(); ++i) {
                        JSONObject personObject = jsonArray.getJSONObject(i);

                        HashMap<String, String> objname = new HashMap<>();
                        objname.put("STUDENT_ID", personObject.getString("STUDENT_ID"));
                        objname.put("STUDENT_ROLL_NUMBER", personObject.getString("STUDENT_ROLL_NUMBER"));
                        objname.put("ADMISSION_NUMBER", personObject.getString("ADMISSION_NUMBER"));
                        objname.put("STUDENT_NAME", personObject.getString("STUDENT_NAME"));
                        objname.put("STUDY_METERIAL_DOWNLOAD_ID", personObject.getString("STUDY_METERIAL_DOWNLOAD_ID"));
                        objname.put("STUDY_METERIAL_DATE", personObject.getString("STUDY_METERIAL_DATE"));
                        objname.put("RECENT_DATE", personObject.getString("RECENT_DATE"));

                        objname.put("STUDY_METERIAL_TITLE", personObject.getString("STUDY_METERIAL_TITLE"));
                        objname.put("FILE_TITLE", personObject.getString("FILE_TITLE"));
                        reportlist.add(objname);
                    }
                    // No answer comes once the dialog has closed: onDestroyView cancels the
                    // request. The adapter ignores the context argument anyway.
                    ZoomReportList_Adapter zoomReportList_adapter = new ZoomReportList_Adapter(reportlist, requireActivity());
                    // The list is complete before the adapter is attached, so no change
                    // notification is needed.
                    recyclerView.setAdapter(zoomReportList_adapter);
                } catch (JSONException e) {
                    Toast.makeText(ReportStudyMaterial.this.getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError response) {

                // Runs on timeout, on network failure or on an error status; the list stays empty
                // and only the toast appears.
                Toast.makeText(ReportStudyMaterial.this.getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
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
     * Tags the request with TAG and sets a timeout of Global.timeoutms with zero retries. With
     * zero retries the backoff multiplier never comes into play. The request is then queued on the
     * shared queue.
     */
    public <T> void addtoRequestQueue(Request<T> req) {
        req.setTag(TAG);
        int socketTimeout = Global.timeoutms;
        // no retries
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        req.setRetryPolicy(policy);
        getRequestQueue().add(req);
    }
    /**
     * Creates the queue from the host activity on first use and returns the same queue afterwards.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue((getActivity()));
        }
        return mRequestQueue;
    }

    @Override
    public void onDestroyView() {
        // The queue is null when no request was ever made; otherwise pending requests are
        // cancelled so their listeners do not run against a destroyed view.
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(TAG);
        }
        super.onDestroyView();
    }
    /**
     * Renders one row per map in the list it was given: student name, material date, most recent
     * download, material title and file name.
     */
    private class ZoomReportList_Adapter extends RecyclerView.Adapter<ZoomReportList_Adapter.ViewHolder> {
        ArrayList<HashMap<String, String>> feedList;

        public ZoomReportList_Adapter(ArrayList<HashMap<String, String>> feedList, Context applicationContext) {
            this.feedList = feedList;
        }

        @Override
        public ZoomReportList_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
            // The row is inflated against the parent without being attached, because RecyclerView
            // attaches it itself.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.reportzoomlist_adpater, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(final ZoomReportList_Adapter.ViewHolder holder, final int position) {
            holder.input1.setText("Student Name : "+feedList.get(position).get("STUDENT_NAME"));
            // dates arrive as "date T time"
            String attend_date=feedList.get(position).get("STUDY_METERIAL_DATE");
            // The value must contain a T. It is split into the part before and the part after the
            // first T, and the two parts are joined with a space. Global.longconversion turns that
            // into a number, and Global.FormattedDate turns the number into display text. Any
            // parts after a second T are ignored.
            String[] current_date_nd=attend_date.split("T");
            String StudyMaterialDate = Global.FormattedDate(Global.longconversion(current_date_nd[0]+" "+current_date_nd[1]));
            holder.input2.setText("Material Date : "+StudyMaterialDate);


            // A record that was never re-downloaded may come with RECENT_DATE null, read as the text "null".
            if (!feedList.get(position).get("RECENT_DATE").equals("null")) {
                String attend_date1=feedList.get(position).get("RECENT_DATE");
                String[] current_date_nd2=attend_date1.split("T");
                String RecentDate = Global.FormattedDate(Global.longconversion(current_date_nd2[0]+" "+current_date_nd2[1]));
                holder.input3.setText("Recent Download : "+RecentDate);
            } else {
                // The label is set on this branch too, because holders are recycled and would
                // otherwise keep an earlier row's date.
                holder.input3.setText("Recent Download : ");
            }
            // Title and file name share one view, separated by a blank line.
            holder.input4.setText("Material Title : "+feedList.get(position).get("STUDY_METERIAL_TITLE")+"\n\nFile Name : "+feedList.get(position).get("FILE_TITLE"));
        }

        @Override
        public int getItemCount() {
            return feedList.size();
        }

        /**
         * Caches the four text views once per inflated row, so binding does not search the layout
         * again.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView input1,input2,input3,input4;

            public ViewHolder(View view) {
                super(view);
                input1 = (TextView) view.findViewById(R.id.input1);
                input2 = (TextView) view.findViewById(R.id.input2);
                input3 = (TextView) view.findViewById(R.id.input3);
                input4 = (TextView) view.findViewById(R.id.input4);
            }
        }
    }
    /**
     * Shows ProgressBarDialog under ProgressBarDialog.TAG with slide animations; progressStop
     * finds it by that same tag. With no fragment manager it does nothing.
     */
    private void progressStart()
    {
        DialogFragment newFragment = new ProgressBarDialog();
        FragmentTransaction ft=null;
        if(getFragmentManager()!=null){ft = getFragmentManager().beginTransaction();}
        if(ft!=null){
            ft.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
            newFragment.show(ft, ProgressBarDialog.TAG);
        }    }
    /**
     * Uses commitAllowingStateLoss so it can run after state is saved. With no manager (the
     * fragment is detached) it does nothing.
     */
    public void progressStop()
    {Log.i(TAG,"Coming");
        if(getFragmentManager()==null){
            return;
        }
        // Looks the dialog up by the tag progressStart used; if none is showing, nothing is
        // removed.
        ProgressBarDialog fragment = (ProgressBarDialog)getFragmentManager().findFragmentByTag(ProgressBarDialog.TAG);
        if(fragment!=null){
            getFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    /**
     * Asks the user to check the connection. Continue runs checkinternet again and opens a new
     * alert while still offline, so the prompt repeats until connected or cancelled. Cancel just
     * closes it.
     */
    public void useralert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Check your Internet");
        builder.setMessage("Would you like to continue ");
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        dialog.dismiss();
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                }
            }
        };
        builder.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                boolean value = checkinternet();
                if (value) {

                } else {
                    useralert();
                }
            }
        });
        builder.setNegativeButton("Cancel", null);
        builder.create().show();
    }
    /**
     * Reports true only when the mobile or Wi-Fi network is CONNECTED. With no activity it returns
     * false. A type the device lacks (getNetworkInfo returns null) counts as not connected.
     */
    public boolean checkinternet() {
        ConnectivityManager connectivityManager=null;
        if(getActivity()!=null){connectivityManager = (ConnectivityManager) getActivity().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);}
        boolean result = true;
        if (connectivityManager != null && ((connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED) || (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED))) {
            result = true;
        } else {
            result = false;
        }
        return result;
    }


}
