/*
 * Shows a full-screen dialog listing, per student, the download record for one study material
 * file. The three ids come in through the constructor and are kept across recreation by
 * onSaveInstanceState and onCreate. onCreateView builds the report URL from them and sends one GET
 * request through a Volley queue that is created on first use. The JSON reply is turned into row
 * maps, which the inner adapter shows with formatted dates. Every request carries TAG, so
 * onDestroyView can cancel any that are still pending.
 */
package info.regin.yesenglishstaff.adminmodule.study_materail;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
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
import info.regin.yesenglishstaff.adminmodule.new_ownlibrary.ProgressBarDialog;
import info.regin.yesenglishstaff.login.Global;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportStudyMaterial extends DialogFragment {
    /**
     * Used both as the log tag and as the Volley request tag; onDestroyView cancels requests by
     * matching this value.
     */
    public static String TAG = "create_manageclass";
    public RequestQueue mRequestQueue;
    Button save;
    Spinner status, selectclass,academic;
    TextView join_date;
    Toolbar toolbar;//toolbar
    String[] type= {"Publish","Unpublish"};
    String[] aname, cname, aidd, cid;
    RecyclerView recyclerView;
    ArrayList<HashMap<String, String>> reportlist;
    String class_Id, class_name, accademic_id, accademic_time, class_description, class_status, type_str = "", input_meeting_link;
    String s_aid = "",scid="";
    /**
     * Set by the three-argument constructor; when the framework recreates the fragment through the
     * no-argument constructor, onCreate restores them from the saved bundle.
     */
    String  STUDY_METERIAL_ID,FILE_ID,ACCADEMIC_ID;
    /**
     * This start value is replaced in onCreateView by the same base with the three ids appended as
     * query parameters.
     */
    String report_url = Global.url + "StudyMaterial/DownloadReport?AccademicId=";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog style has to be set here, before the dialog is built, for the full-screen
        // green theme to apply.
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogStylegreen);
        // A non-null bundle means this is a recreation; the keys match the ones written in
        // onSaveInstanceState.
        if (savedInstanceState != null) {
            STUDY_METERIAL_ID = savedInstanceState.getString("STUDY_METERIAL_ID");
            ACCADEMIC_ID = savedInstanceState.getString("ACCADEMIC_ID");
            FILE_ID = savedInstanceState.getString("FILE_ID");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("STUDY_METERIAL_ID", STUDY_METERIAL_ID);
        outState.putString("ACCADEMIC_ID", ACCADEMIC_ID);
        outState.putString("FILE_ID", FILE_ID);
    }

    /**
     * The framework uses this no-argument constructor when it recreates the fragment, so the ids
     * then come only from the saved bundle.
     */
    public ReportStudyMaterial() {
    }

    /**
     * Parameter order is study material, academic, then file, which differs from the order of the
     * query string.
     */
    public ReportStudyMaterial(String STUDY_METERIAL_ID,String ACCADEMIC_ID,String FILE_ID) {
        this.STUDY_METERIAL_ID=STUDY_METERIAL_ID;
        this.FILE_ID=FILE_ID;
        this.ACCADEMIC_ID=ACCADEMIC_ID;
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.report_zoomstu, container, false);
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(Color.parseColor("#FF3D00"));
        toolbar.setNavigationIcon(R.drawable.ic_close_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removing the fragment leads to onDestroyView, which cancels a report request
                // that is still in flight.
                cancelUpload();

            }
        });
        toolbar.setTitle("Download Report");
        // For example, ACCADEMIC_ID "3", STUDY_METERIAL_ID "12" and FILE_ID "5" give
        // ...DownloadReport?AccademicId=3&StudyMaterialId=12&FileId=5; a null id is appended as
        // the text "null".
        report_url = Global.url + "StudyMaterial/DownloadReport?AccademicId="+ACCADEMIC_ID+ "&StudyMaterialId="+STUDY_METERIAL_ID+"&FileId="+FILE_ID;
        // A new list is made each time the view is created, so rows from an earlier view are not
        // shown twice.
        reportlist=new ArrayList<>();
        recyclerView=view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The list stays empty until the reply arrives, because the adapter is attached only in
        // the success callback.
        JSON_SEND_PROGRESS_REPORT();
        return view;
    }

    private void cancelUpload() {
        getFragmentManager().beginTransaction().remove(this).commit();
    }


    private void JSON_SEND_PROGRESS_REPORT() {
        Log.i(TAG, "report_url " + report_url);
        addtoRequestQueue(new CustomRequest(Request.Method.GET, report_url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // The reply must hold a "MaterialReport" array, and each entry must
                            // have all nine keys; if one is missing, getString throws, the loop
                            // stops, no adapter is attached and a toast is shown instead.
                            JSONArray array = response.getJSONArray("MaterialReport");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject trans = array.getJSONObject(i);
                                HashMap<String, String> map = new HashMap<>();
                                map.put("STUDENT_ID", trans.getString("STUDENT_ID"));
                                map.put("STUDENT_ROLL_NUMBER", trans.getString("STUDENT_ROLL_NUMBER"));
                                map.put("ADMISSION_NUMBER", trans.getString("ADMISSION_NUMBER"));
                                map.put("STUDENT_NAME", trans.getString("STUDENT_NAME"));
                                map.put("STUDY_METERIAL_DOWNLOAD_ID", trans.getString("STUDY_METERIAL_DOWNLOAD_ID"));
                                // The adapter treats the text "null" in RECENT_DATE as no
                                // download, so values are kept as strings just as getString
                                // returns them.
                                map.put("STUDY_METERIAL_DATE", trans.getString("STUDY_METERIAL_DATE")); ;
                                map.put("RECENT_DATE", trans.getString("RECENT_DATE"));
                                map.put("STUDY_METERIAL_TITLE", trans.getString("STUDY_METERIAL_TITLE"));
                                map.put("FILE_TITLE", trans.getString("FILE_TITLE"));
                                reportlist.add(map);
                            }
                            // The adapter holds the same reportlist object, not a copy, so both
                            // see the same rows.
                            ZoomReportList_Adapter adapter=new ZoomReportList_Adapter(reportlist,requireActivity());
                            recyclerView.setAdapter(adapter);
                        } catch (JSONException e) {
                            Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The reply can arrive after the fragment has left its activity, so the
                        // toast is skipped when there is no activity.
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                // No body parameters are sent, because this GET request carries the ids in its
                // URL.
                HashMap<String, String> map = new HashMap<>();
                return map;
            }
        });
    }

    /**
     * With zero retries, a request that times out after Global.timeoutms goes straight to the
     * error listener.
     */
    public <T> void addtoRequestQueue(Request<T> req) {
        req.setTag(TAG);
        req.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(req);
    }

    /**
     * The queue is made from the activity on the first request and reused after that; it stays
     * null until then, which onDestroyView checks.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getActivity());
        }
        return mRequestQueue;
    }

    @Override
    public void onDestroyView() {
        // Pending requests are cancelled before the views go away, so callbacks do not try to fill
        // a RecyclerView that no longer exists.
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(TAG);
        }
        super.onDestroyView();
    }

    /**
     * Shows a ProgressBarDialog under ProgressBarDialog.TAG so that progressStop can find it
     * again; nothing is shown when there is no fragment manager.
     */
    private void progressStart() {
        ProgressBarDialog progressBarDialog = new ProgressBarDialog();
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = null;
        if (fragmentManager != null) {
            fragmentTransaction = fragmentManager.beginTransaction();
        }
        if (fragmentTransaction != null) {
            fragmentTransaction.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
            progressBarDialog.show(fragmentTransaction, ProgressBarDialog.TAG);
        }
    }

    private class ZoomReportList_Adapter extends RecyclerView.Adapter<ZoomReportList_Adapter.ViewHolder> {
        ArrayList<HashMap<String, String>> feedList;
        public  ZoomReportList_Adapter(ArrayList<HashMap<String, String>> feedlist, Context context) {
            feedList = feedlist;
        }
        @NonNull
        @Override
        public ZoomReportList_Adapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.reportzoomlist_adpater, parent, false);
            return new ZoomReportList_Adapter.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ZoomReportList_Adapter.ViewHolder holder, int position) {
            holder.input1.setText("Student Name : " +feedList.get(position).get("STUDENT_NAME"));
            // The stored date must contain a "T" between date and time, since s1[1] is read; the
            // two parts are joined with a space before Global.longconversion parses them and
            // Global.FormattedDate formats the result.
            String[] s1 = feedList.get(position).get("STUDY_METERIAL_DATE").split("T");
            String dateTimeString = s1[0] + " " + s1[1];
            long longdate = Global.longconversion(dateTimeString);
            String date = Global.FormattedDate(longdate);
            holder.input2.setText("Material Date : " + date);
            // The text "null" means the student has no recent download, so the label is shown with
            // no value.
            if (!feedList.get(position).get("RECENT_DATE").equals("null")) {
                String[] s12 = feedList.get(position).get("RECENT_DATE").split("T");
                String dateTimeString1 = s12[0] + " " + s12[1];
                long longdate1 = Global.longconversion(dateTimeString1);
                String date1 = Global.FormattedDate(longdate1);
                holder.input3.setText("Recent Download : " + date1);
            } else {
                holder.input3.setText("Recent Download : ");
            }
            // Material title and file name share one view, separated by a blank line.
            holder.input4.setText("Material Title : " +feedList.get(position).get("STUDY_METERIAL_TITLE")+"\n\n"+
                    "File Name : " +feedList.get(position).get("FILE_TITLE"));

        }

        @Override
        public int getItemCount() {
            return feedList.size();
        }

        /**
         * Keeps the four row text views so they are looked up once for each inflated row, not on
         * every bind.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView input1, input2, input3,input4;

            public ViewHolder(View itemView) {
                super(itemView);
                input1 = itemView.findViewById(R.id.input1);
                input2 = itemView.findViewById(R.id.input2);
                input3 = itemView.findViewById(R.id.input3);
                input4 = itemView.findViewById(R.id.input4);
            }
        }
    }

    /**
     * Finds the progress dialog by its tag and removes it; commitAllowingStateLoss lets this run
     * even after the activity has saved its state.
     */
    public void progressStop() {
        Log.i(TAG, "Coming");
        if (getFragmentManager() == null) {
            return;
        }
        ProgressBarDialog progressBarDialog = (ProgressBarDialog) getFragmentManager().findFragmentByTag(ProgressBarDialog.TAG);
        if (progressBarDialog != null) {
            getFragmentManager().beginTransaction().remove(progressBarDialog).commitAllowingStateLoss();
        }
    }

    /**
     * "Continue" checks the connection again and shows this alert again for as long as the device
     * stays offline; "Cancel" just closes it.
     */
    public void useralert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Check your Internet");
        builder.setMessage("Would you like to continue ");
        DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    dialog.dismiss();
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
            }
        };
        builder.setPositiveButton("Continue", (dialog, which) -> {
            // Ask again while there is still no connection
            boolean isConnected = checkinternet();
            if (isConnected) {
            } else {
                useralert();
            }
        });

        builder.setNegativeButton("Cancel", null);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }


    public boolean checkinternet() {
        ConnectivityManager cm = null;
        if (getActivity() != null) {
            cm = (ConnectivityManager) getActivity().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        // Returns true only when the mobile or Wi-Fi network info reports CONNECTED; it returns
        // false when the fragment has no activity, because cm then stays null.
        return cm != null && ((cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED) || (cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED));
    }
}
