/*
 * Shows a ranked list of exam toppers for a chosen academic year, class and exam. On creation it
 * checks connectivity and requests the lookup lists (years, exams, classes). It splits each list
 * into parallel id and name arrays, and the names feed three spinners. Picking in any spinner, or
 * tapping the button, builds the topper URL once all three selected ids are non-empty, swaps in a
 * fresh `feedlist4`, shows a progress dialog and queues the request. The response fills that list
 * and installs a new adapter on the recycler. The selected ids, `feedlist4` and the lazily created
 * request queue are shared by these callbacks, which all run on the main thread.
 */
package info.regin.yesenglishstaff.exam_topper_and_grade;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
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
import com.google.android.material.floatingactionbutton.FloatingActionButton;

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

public class ExamToppersList_CE extends Fragment {
    /**
     * Serves both as the log tag and as the tag set on every Volley request in
     * `addtoRequestQueue`.
     */
    String TAG = "examtopper";
    RecyclerView recyclerView;
    FloatingActionButton btn_serch;
    public RequestQueue mRequestQueue;
    /**
     * Holds the rows of the current topper request. It is replaced by a new list before each
     * request, so the list's identity tells a response whether it is still the latest one.
     */
    ArrayList<HashMap<String, String>> feedlist4;
    /**
     * Built once when the fragment object is created, so it carries whatever `Global.url` and
     * `Global.Admin_id` held at that moment.
     */
    String GET_sendprogress_url = Global.url + "Mark/MarkEntryPageLoad?AdminId=" + Global.Admin_id;
    /**
     * Reassigned by every trigger. It holds only this prefix until all three selections are known,
     * then the full query with academic, class, exam and admin ids.
     */
    String GET_Exam_Topper_Url = Global.url + "MarkDon/ExamTopper?AccademicId=";
    LinearLayout relativity1, relativity2;
    Spinner spinner, spinner111, spinner222;
    /**
     * The three selected ids start as "", so the guards skip the topper request until each spinner
     * has reported a selection with a non-empty id.
     */
    String accademic_id, exam_id, class_Id, exam_name, accademic_time, class_name, s_ename, s_aid = "", scid = "", s_eid = "";
    /**
     * Parallel arrays: `aidd[i]` is the id behind `aname[i]`, and likewise `eid`/`ename` and
     * `cid`/`cname`. They stay null until the lookup response arrives.
     */
    String[] aidd, eid, cid, aname, ename, cname;
    TextView  text_ds;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_exam_toppers, container, false);
        ((Dashboard) getActivity()).setActionBarTitle("Exam Toppers CE");
        Global.screenstate = "dashboard";
        relativity1 = (LinearLayout) v.findViewById(R.id.rela1);
        relativity2 = (LinearLayout) v.findViewById(R.id.relateupd2);
        text_ds=v.findViewById(R.id.text_ds);
        btn_serch = (FloatingActionButton) v.findViewById(R.id.fab);
        btn_serch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping with no connection opens the search retry dialog instead of querying.
                if (checkinternet() == true) {
                    GET_Exam_Topper_Url = Global.url + "MarkDon/ExamTopper?AccademicId=";
                    // If any of the three ids is still empty, the tap does nothing and shows no
                    // message.
                    if (!s_aid.equals("") && !scid.equals("") && !s_eid.equals("")) {
                        GET_Exam_Topper_Url = Global.url + "MarkDon/ExamTopper?AccademicId=" + s_aid + "&ClassId=" + scid + "&ExamId=" + s_eid + "&AdminId=" + Global.Admin_id + "&Dummy1=0&Dummy2=0";
                        Log.i(TAG, "GET_Exam_Topper_Url- " + GET_Exam_Topper_Url);
                        // A new list is made before the request. `JSON_DATA_UPDATE` captures it,
                        // so a reply to an older request can be told apart and ignored.
                        feedlist4 = new ArrayList<HashMap<String, String>>();
                        progressStart();
                        JSON_DATA_UPDATE(GET_Exam_Topper_Url);
                    }
                } else {
                    useralert_search();
                }
            }
        });

        spinner111 = (Spinner) v.findViewById(R.id.academic);
        spinner222 = (Spinner) v.findViewById(R.id.selectclass);
        spinner = (Spinner) v.findViewById(R.id.exam_month);
        // These adapters start empty. `JSON_SEND_PROGRESS_REPORT` later replaces each with one
        // holding the names, so the listeners below only get positions once that lookup has
        // succeeded.
        ArrayAdapter<String> listviewadapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
        listviewadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(listviewadapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // `position` indexes the name array shown in this spinner, and `eid` is the
                // parallel id array split from the same response, so the same index gives the
                // matching exam id.
                s_eid = eid[position];
                GET_Exam_Topper_Url = Global.url + "MarkDon/ExamTopper?AccademicId=";
                // Example: with year id 5 and exam id 2 chosen but class still "", the guard fails
                // and no request is sent until a class is picked.
                if (!s_aid.equals("") && !scid.equals("") && !s_eid.equals("")) {
                    GET_Exam_Topper_Url = Global.url + "MarkDon/ExamTopper?AccademicId=" + s_aid + "&ClassId=" + scid + "&ExamId=" + s_eid + "&AdminId=" + Global.Admin_id + "&Dummy1=0&Dummy2=0";
                    Log.i(TAG, "GET_Exam_Topper_Url- " + GET_Exam_Topper_Url);
                    feedlist4 = new ArrayList<HashMap<String, String>>();
                    progressStart();
                    JSON_DATA_UPDATE(GET_Exam_Topper_Url);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        ArrayAdapter<String> listviewadapter1 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
        listviewadapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner111.setAdapter(listviewadapter1);
        spinner111.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Same flow as the exam spinner; `aidd` parallels the `aname` entries shown here.
                s_aid = aidd[position];
                GET_Exam_Topper_Url = Global.url + "MarkDon/ExamTopper?AccademicId=";
                if (!s_aid.equals("") && !scid.equals("") && !s_eid.equals("")) {
                    GET_Exam_Topper_Url = Global.url + "MarkDon/ExamTopper?AccademicId=" + s_aid + "&ClassId=" + scid + "&ExamId=" + s_eid + "&AdminId=" + Global.Admin_id + "&Dummy1=0&Dummy2=0";
                    Log.i(TAG, "GET_Exam_Topper_Url- " + GET_Exam_Topper_Url);
                    feedlist4 = new ArrayList<HashMap<String, String>>();
                    progressStart();
                    JSON_DATA_UPDATE(GET_Exam_Topper_Url);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        ArrayAdapter<String> listviewadapter2 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
        listviewadapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner222.setAdapter(listviewadapter2);
        spinner222.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Same flow again; `cid` parallels the `cname` entries shown in the class spinner.
                scid = cid[position];
                GET_Exam_Topper_Url = Global.url + "MarkDon/ExamTopper?AccademicId=";
                if (!s_aid.equals("") && !scid.equals("") && !s_eid.equals("")) {
                    GET_Exam_Topper_Url = Global.url + "MarkDon/ExamTopper?AccademicId=" + s_aid + "&ClassId=" + scid + "&ExamId=" + s_eid + "&AdminId=" + Global.Admin_id + "&Dummy1=0&Dummy2=0";
                    Log.i(TAG, "GET_Exam_Topper_Url- " + GET_Exam_Topper_Url);
                    feedlist4 = new ArrayList<HashMap<String, String>>();
                    progressStart();
                    JSON_DATA_UPDATE(GET_Exam_Topper_Url);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // The spinners can only be filled by this lookup. Without a connection the user gets a
        // dialog whose Continue retries it.
        if (checkinternet() == true) {
            JSON_SEND_PROGRESS_REPORT();
        } else {
            useralert();
        }

        // Set here so `feedlist4` is non-null before any selection runs. Volley delivers responses
        // later on the main thread, after this method returns.
        feedlist4 = new ArrayList<HashMap<String, String>>();
        recyclerView = (RecyclerView) v.findViewById(R.id.rcycler_update);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);

        return v;
    }

    private void JSON_DATA_UPDATE(String url) {
        // Captures the list that was current when this request was made, for the staleness check
        // in the response.
        final ArrayList<HashMap<String, String>> list = feedlist4;
        CustomRequest jsonReq = new CustomRequest(Request.Method.GET, url, null,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // If another selection replaced `feedlist4` while this request was in
                        // flight, the response is dropped. Example: switching class twice quickly
                        // means the first reply finds a different list and returns without
                        // touching the screen. The progress dialog is still removed on this path.
                        if (list != feedlist4) {
                            progressStop();
                            return;
                        }
                        int count;
                        JSONObject jsonObject;
                        try {
                            // A missing `ExamTopper` array, or a missing field in any row, throws
                            // `JSONException`. Rows added before the failure stay in the list, but
                            // no new adapter is installed.
                            JSONArray dataArray = response.getJSONArray("ExamTopper");
                            for (count = 0; count < dataArray.length(); count++) {
                                jsonObject = dataArray.getJSONObject(count);
                                HashMap<String, String> map = new HashMap<String, String>();
                                map.put("STUDENT_ROLL_NUMBER", jsonObject.getString("STUDENT_ROLL_NUMBER"));
                                map.put("STUDENT_FNAME", jsonObject.getString("STUDENT_FNAME"));
                                map.put("TOTAL_MARK", jsonObject.getString("TOTAL_MARK"));
                                map.put("TOTAL_OUT_MARK", jsonObject.getString("TOTAL_OUT_MARK"));
                                map.put("TOTAL_PERCENTAGE", jsonObject.getString("TOTAL_PERCENTAGE"));
                                // Rank shown in the row is the 1-based array index, so the
                                // server's order is the display order. Example: the element at
                                // `count` 0 gets "1".
                                map.put("serial_number", String.valueOf(count + 1));
                                feedlist4.add(map);
                            }
                            // An empty `ExamTopper` array leaves the list empty, so the
                            // placeholder text says "No data" while an empty adapter is still
                            // installed below.
                            if(feedlist4.size()==0){
                                text_ds.setVisibility(View.VISIBLE);
                                text_ds.setText("No data");
                            }else{
                                text_ds.setVisibility(View.GONE);
                            }
                            progressStop();
                            // A new adapter is built on every successful response and given the
                            // same list object that was just filled.
                            Exam_Topper_Adapter adapter = new Exam_Topper_Adapter(feedlist4, getActivity());
                            recyclerView.setAdapter(adapter);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            progressStop();
                            if (getActivity() != null)
                                Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressStop();
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }) {
            @Override
            public Map<String, String> getParams() {
                // No parameters are added here; every value the server gets travels in the query
                // string built into `url`.
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }
        };
        addtoRequestQueue(jsonReq);
    }

    private void JSON_SEND_PROGRESS_REPORT() {
        CustomRequest jsonReq = new CustomRequest(Request.Method.GET, GET_sendprogress_url, null,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The accumulators are cleared because `useralert`'s Continue can call
                        // this method again. Without the reset, ids from the earlier response
                        // would be prefixed to the new ones.
                        accademic_id = "";
                        accademic_time = "";
                        class_Id = "";
                        class_name = "";
                        exam_name = "";
                        exam_id = "";
                        JSONObject jsonObject;
                        int count;
                        try {
                            JSONArray dataArrayacad = response.getJSONArray("Years");
                            for (count = 0; count < dataArrayacad.length(); count++) {
                                jsonObject = dataArrayacad.getJSONObject(count);
                                // Ids and names are joined with "~" and split below. Example: ids
                                // 3 and 4 give "3~4~", and `split` drops the trailing empty piece
                                // to yield ["3","4"]. An empty array gives "" and split yields
                                // [""], so the spinner shows one blank entry whose empty id keeps
                                // the guards from firing.
                                accademic_id += jsonObject.getString("ACCADEMIC_ID") + "~";
                                accademic_time += jsonObject.getString("ACCADEMIC_TIME") + "~";
                            }
                            try {
                                aidd = accademic_id.split("~");
                                aname = accademic_time.split("~");
                                // Skipped when the fragment is detached, because `getActivity()`
                                // is then null and the adapter needs a context.
                                if (getActivity() != null)
                                    spinner111.setAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, aname));
                            } catch (Exception e) {
                                Log.i(TAG, "Exception " + e);
                            }

                            // The arrays are read in order: years, exams, classes. If a later key
                            // is missing, the `JSONException` leaves the earlier spinners filled
                            // and the rest unchanged.
                            JSONArray dataArrayEXAM = response.getJSONArray("Exams");
                            for (count = 0; count < dataArrayEXAM.length(); count++) {
                                jsonObject = dataArrayEXAM.getJSONObject(count);
                                exam_id += jsonObject.getString("EXAM_ID") + "~";
                                exam_name += jsonObject.getString("EXAM_NAME") + "~";
                            }
                            try {
                                eid = exam_id.split("~");
                                ename = exam_name.split("~");
                                if (getActivity() != null)
                                    spinner.setAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, ename));
                            } catch (Exception e) {
                                Log.i(TAG, "Exception " + e);
                            }

                            JSONArray dataArrayclass = response.getJSONArray("Class");
                            for (count = 0; count < dataArrayclass.length(); count++) {
                                jsonObject = dataArrayclass.getJSONObject(count);
                                class_Id += jsonObject.getString("CLASS_ID") + "~";
                                class_name += jsonObject.getString("CLASS_NAME") + "~";
                            }
                            try {
                                cid = class_Id.split("~");
                                cname = class_name.split("~");
                                if (getActivity() != null)
                                    spinner222.setAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, cname));
                            } catch (Exception e) {
                                Log.i(TAG, "Exception " + e);
                            }
                        } catch (JSONException e) {
                            // Any missing key or field in the lookup lands here and only shows a
                            // toast when the fragment is attached.
                            if (getActivity() != null)
                                Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                return params;
            }
        };
        addtoRequestQueue(jsonReq);
    }

    public <T> void addtoRequestQueue(Request<T> req) {
        // The tag lets every request from this fragment be found or cancelled as a group by `TAG`.
        req.setTag(TAG);
        // Timeout comes from `Global.timeoutms`, with zero retries and a backoff multiplier of 1,
        // so a timed-out request fails once and goes straight to the error listener.
        req.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms, 0, 1f));
        getRequestQueue().add(req);
    }

    public RequestQueue getRequestQueue() {
        // The queue is created on first use from the activity context, so the first request must
        // be made while the fragment is attached.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getActivity());
        }
        return mRequestQueue;
    }

    /**
     * Shown when the first lookup has no connection. Continue re-checks connectivity and either
     * retries the lookup or shows this dialog again, repeating until the network is up or the user
     * cancels.
     */
    public void useralert() {
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setTitle("Check your Internet");
        alert.setMessage("Would you like to continue ");
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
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
        alert.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (checkinternet() == true) {
                    JSON_SEND_PROGRESS_REPORT();
                } else {
                    useralert();
                }
            }
        });
        alert.setNegativeButton("Cancel", null);
        AlertDialog dialog = alert.create();
        dialog.show();
    }

    /**
     * Same retry loop as `useralert`, but Continue rebuilds the topper URL and resends the search
     * once all three ids are set.
     */
    private void useralert_search() {
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setTitle("Check your Internet");
        alert.setMessage("Would you like to continue ");
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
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
        alert.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (checkinternet() == true) {
                    GET_Exam_Topper_Url = Global.url + "MarkDon/ExamTopper?AccademicId=";
                    if (!s_aid.equals("") && !scid.equals("") && !s_eid.equals("")) {
                        GET_Exam_Topper_Url = Global.url + "MarkDon/ExamTopper?AccademicId=" + s_aid + "&ClassId=" + scid + "&ExamId=" + s_eid + "&AdminId=" + Global.Admin_id + "&Dummy1=0&Dummy2=0";
                        Log.i(TAG, "GET_Exam_Topper_Url- " + GET_Exam_Topper_Url);
                        feedlist4 = new ArrayList<HashMap<String, String>>();
                        progressStart();
                        JSON_DATA_UPDATE(GET_Exam_Topper_Url);
                    }
                } else {
                    useralert_search();
                }
            }
        });
        alert.setNegativeButton("Cancel", null);
        AlertDialog dialog = alert.create();
        dialog.show();
    }

    /**
     * Shows a progress dialog under `ProgressBarDialog.TAG`; nothing is shown when the fragment
     * has no fragment manager. Every call adds a new dialog fragment under the same tag.
     */
    private void progressStart() {
        ProgressBarDialog dialog = new ProgressBarDialog();
        FragmentTransaction ft = null;
        if (getFragmentManager() != null) {
            ft = getFragmentManager().beginTransaction();
        }
        if (ft != null) {
            dialog.show(ft, ProgressBarDialog.TAG);
        }
    }

    public void progressStop() {
        Log.i(TAG, "Coming");
        if(getFragmentManager()!=null) {
            // `findFragmentByTag` returns a single match, so each call removes at most one
            // progress dialog.
            ProgressBarDialog dialog = (ProgressBarDialog) getFragmentManager().findFragmentByTag(ProgressBarDialog.TAG);
            if (dialog != null) {
                // `commitAllowingStateLoss` lets the removal go through even after the activity
                // has saved its state, where a plain `commit` would throw.
                getFragmentManager().beginTransaction().remove(dialog).commitAllowingStateLoss();
            }
        }
    }

    /**
     * Renders one row per entry of the list it was built with, reading the keys written in
     * `JSON_DATA_UPDATE`.
     */
    public class Exam_Topper_Adapter extends RecyclerView.Adapter<Exam_Topper_Adapter.ViewHolder> {
        ArrayList<HashMap<String, String>> feedlist4;

        public Exam_Topper_Adapter(ArrayList<HashMap<String, String>> feedlist4, Activity activity) {
            // Only the list reference is kept; the activity argument is not stored.
            this.feedlist4 = feedlist4;
        }

        @Override
        public Exam_Topper_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater li = LayoutInflater.from(parent.getContext());
            View right = li.inflate(R.layout.update_exam_topper, parent, false);
            return new ViewHolder(right);
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView textview1, textview2, textview3, textview4, serial_number;
            LinearLayout lineargreen;

            public ViewHolder(View itemView) {
                super(itemView);
                lineargreen = (LinearLayout) itemView.findViewById(R.id.lineargreen);
                textview1 = (TextView) itemView.findViewById(R.id.update1);
                textview2 = (TextView) itemView.findViewById(R.id.update2);
                textview3 = (TextView) itemView.findViewById(R.id.update3);
                textview4 = (TextView) itemView.findViewById(R.id.update4);
                serial_number = (TextView) itemView.findViewById(R.id.myImageViewText);
            }
        }

        @Override
        public void onBindViewHolder(Exam_Topper_Adapter.ViewHolder holder, final int position) {
            // Each row reads the string map built from the matching `ExamTopper` element. A
            // missing key yields null, which `setText` shows as empty.
            holder.textview1.setText(feedlist4.get(position).get("STUDENT_FNAME"));
            holder.textview2.setText("Roll.No :  "+feedlist4.get(position).get("STUDENT_ROLL_NUMBER"));
            // Score shows as obtained over maximum, e.g. "450 / 500", and the next line appends "
            // %" to the percentage string.
            holder.textview3.setText(feedlist4.get(position).get("TOTAL_MARK") + " / " + feedlist4.get(position).get("TOTAL_OUT_MARK"));
            holder.textview4.setText(feedlist4.get(position).get("TOTAL_PERCENTAGE") + " %");
            holder.serial_number.setText(feedlist4.get(position).get("serial_number"));
        }

        @Override
        public int getItemCount() {
            return feedlist4.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Returning the position makes every row its own view type. Holders are then never
            // reused across positions, and `onCreateViewHolder` inflates the same layout whatever
            // type it is given.
            return position;
        }
    }

    /**
     * Returns true when either the mobile or the Wi-Fi network reports `CONNECTED`. It returns
     * false when the fragment is detached, because no `ConnectivityManager` can be obtained then.
     */
    public boolean checkinternet() {
        ConnectivityManager cm = null;
        if (getActivity() != null)
            cm =
                    (ConnectivityManager) getActivity().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo nf = null;
        if (cm != null) {
            // either network type may be absent on a device
            nf = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (nf != null && nf.getState() == NetworkInfo.State.CONNECTED) {
                return true;
            }
            // Wi-Fi is only checked when mobile data is absent or not connected.
            nf = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (nf != null && nf.getState() == NetworkInfo.State.CONNECTED) {
                return true;
            }
        }
        return false;

    }
}
