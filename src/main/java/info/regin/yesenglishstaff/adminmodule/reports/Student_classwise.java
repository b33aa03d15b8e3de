/*
 * Lets staff pick an academic year and a class from two spinners, then fetches that pair's
 * students and lists them in an expandable RecyclerView. On creation it checks connectivity and
 * fires two Volley GET requests whose responses fill the spinners. Both spinner listeners rebuild
 * the student URL from the shared fields scid and s_aid once both are non-empty, then call
 * GET_STUDENT_LIST. feedlist4 is swapped for a fresh list before each student request, so a stale
 * response can spot that it no longer matches and drop itself. All requests share one lazily
 * created queue tagged with TAG, which onDestroyView cancels.
 */
package info.regin.yesenglishstaff.adminmodule.reports;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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

import info.regin.yesenglishstaff.R;
import info.regin.yesenglishstaff.adminmodule.CustomRequest;
import info.regin.yesenglishstaff.adminmodule.Dashboard;
import info.regin.yesenglishstaff.adminmodule.new_ownlibrary.ProgressBarDialog;
import info.regin.yesenglishstaff.login.Global;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Year and class data arrive as "~"-joined strings that are split into index-aligned id and name
 * arrays, so a spinner position indexes both arrays of its pair.
 */
public class Student_classwise extends Fragment {
    RecyclerView recyclerView;
    private RecyclerView.Adapter madapter;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Rows for the current student list, one map per student keyed by the JSON field names;
     * replaced with a new list before every student fetch.
     */
    ArrayList<HashMap<String, String>> feedlist4;
    String TAG = "studenwise";
    private RequestQueue mRequestQueue;
    /**
     * Built once when the fragment is constructed, so it uses whatever Global.Admin_id held at
     * that moment.
     */
    String class_url = Global.url + "Message/GetClassListByTeacher?AdminId=" + Global.Admin_id;
    String accedamic_url = Global.url + "Accademic/AccademicYearGet?AccademicId=0";
    Spinner spinner111, spinner222;
    Button btn_sc_search, btn_cancel;
    String student2, class_name, class_Id, class_description, class_status, accademic_id, accademic_time;
    /**
     * Holds only the prefix until a selection listener rebuilds it with both the class id and the
     * academic id.
     */
    String Student_url = Global.url + "Details/GetDetails?ClassId=";
    /**
     * An empty string means nothing is selected yet; a fetch needs both scid and s_aid non-empty.
     */
    String scid = "";
    String s_aid = "";
    /**
     * cid[i] and cname[i] describe the same class, as aid[i] and aname[i] describe the same year,
     * because each pair is appended in the same loop iteration.
     */
    String[] cid, cname;
    String[] aid, aname;
    String studen1;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.activity_student_classwise,
                parent, false);

        ((Dashboard) getActivity()).setActionBarTitle("Student Classwise");
        spinner111 = (Spinner) rootview.findViewById(R.id.academic);
        // Starts empty and is replaced by a filled adapter when the year response arrives.
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // attaching data adapter to spinner
        spinner111.setAdapter(dataAdapter);
        spinner111.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {


            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A spinner reports a selection for position 0 once a filled adapter is set, so
                // this runs as soon as year data loads as well as on user picks.
                s_aid = aid[position];
                // Whichever spinner fills second triggers the first fetch: if years load first,
                // s_aid is set but scid is still "", so nothing happens until the class spinner
                // reports its selection.
                if (!s_aid.equals("") && !scid.equals("")) {
                    progressStart();
                    // A new list object makes any earlier in-flight student response see that its
                    // captured list differs from feedlist4 and discard itself.
                    feedlist4 = new ArrayList<HashMap<String, String>>();
                    // For class id 12 and year 3 this gives the base URL plus
                    // "Details/GetDetails?ClassId=12&AccademicId=3".
                    Student_url = Global.url + "Details/GetDetails?ClassId=" + scid + "&AccademicId=" + s_aid;
                    Log.i(TAG, "Student_url1 " + Student_url);
                    GET_STUDENT_LIST();
                }
            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        spinner222 = (Spinner) rootview.findViewById(R.id.selectclass);
        ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
        dataAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // attaching data adapter to spinner
        spinner222.setAdapter(dataAdapter1);
        spinner222.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Mirrors the year listener so a change to either spinner reloads the list for the
                // current pair.
                scid = cid[position];
                if (!s_aid.equals("") && !scid.equals("")) {
                    progressStart();
                    feedlist4 = new ArrayList<HashMap<String, String>>();
                    Student_url = Global.url + "Details/GetDetails?ClassId=" + scid + "&AccademicId=" + s_aid;
                    Log.i(TAG, "Student_url1 " + Student_url);
                    GET_STUDENT_LIST();
                }
            }


            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });


        // Empty until a student response arrives; the RecyclerView gets no adapter until then.
        feedlist4 = new ArrayList<HashMap<String, String>>();

        recyclerView = (RecyclerView) rootview.findViewById(R.id.recyclerview_classwise);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Spinner data is loaded only when a connection is reported; otherwise the alert offers a
        // retry that runs these same two calls.
        if (checkinternet() == true) {
            GET_JSON_DATA_YEAR();
            GET_JSON_DATA_CLASSDETAILS();
        } else {
            useralert();
        }
        return rootview;
    }

    /**
     * Fetches academic years, joins ids and times into "~"-terminated strings, splits them back
     * into aid and aname, and installs aname as the year spinner's items.
     */
    private void GET_JSON_DATA_YEAR() {
        CustomRequest jsonObjReq = new CustomRequest(Request.Method.GET,
                accedamic_url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Reset first so a retry from the alert does not append to an earlier
                        // response's values.
                        accademic_id = "";
                        accademic_time = "";
                        try {
                            JSONArray feedArray = response.getJSONArray("AccademicDetails");
                            for (int i = 0; i < feedArray.length(); i++) {
                                JSONObject feedObj = feedArray.getJSONObject(i);
                                accademic_id = accademic_id + feedObj.getString("ACCADEMIC_ID") + "~";
                                accademic_time = accademic_time + feedObj.getString("ACCADEMIC_TIME") + "~";
                            }
                            // String.split drops trailing empty strings, so "1~2~" gives
                            // ["1","2"]; an empty array in the response gives "" and split yields
                            // [""], leaving one blank item whose empty id blocks any fetch.
                            aid = accademic_id.split("~");
                            aname = accademic_time.split("~");
                            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, aname);
                            spinner111.setAdapter(dataAdapter);
                        } catch (JSONException e) {
                            // On a malformed response the spinner keeps its previous adapter and
                            // arrays.
                            Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                        }
                    }

                },
                new Response.ErrorListener() {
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
        addtoRequestQueue(jsonObjReq);
    }

    /**
     * Same pattern as the year request, but reads "ClassList" and fills cid and cname for the
     * class spinner.
     */
    private void GET_JSON_DATA_CLASSDETAILS() {
        CustomRequest jsonObjReq = new CustomRequest(Request.Method.GET,
                class_url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Only the id and name accumulators are reset here, and only those two
                        // feed the spinner arrays.
                        class_name = "";
                        class_Id = "";
                        try {
                            JSONArray feedArray = response.getJSONArray("ClassList");
                            for (int i = 0; i < feedArray.length(); i++) {
                                JSONObject feedObj = feedArray.getJSONObject(i);
                                class_Id = class_Id + feedObj.getString("CLASS_ID") + "~";
                                class_name = class_name + feedObj.getString("CLASS_NAME") + "~";
                                class_description = class_description + feedObj.getString("CLASS_DESCRIPTION") + "~";
                                class_status = class_status + feedObj.getString("CLASS_STATUS") + "~";
                            }
                            // The class spinner shows cname, so position i maps back to cid[i] in
                            // its listener.
                            cid = class_Id.split("~");
                            cname = class_name.split("~");
                            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, cname);
                            spinner222.setAdapter(dataAdapter);
                        } catch (JSONException e) {
                            Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                        }
                    }

                },
                new Response.ErrorListener() {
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
        addtoRequestQueue(jsonObjReq);
    }

    /**
     * Loads students for the URL in Student_url and appends each one to feedlist4 as a map, then
     * replaces the RecyclerView adapter with one built from that list.
     */
    private void GET_STUDENT_LIST() {
        // Captures the list that was current when the request was sent, for the staleness check in
        // the response.
        final ArrayList<HashMap<String, String>> target = feedlist4;
        CustomRequest jsonObjReq = new CustomRequest(Request.Method.GET,
                Student_url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        // A newer selection replaced feedlist4 after this request went out, so
                        // this response is ignored; the dialog is still stopped because every
                        // fetch started one.
                        if (target != feedlist4) {
                            progressStop();
                            return;
                        }
                        try {
                            // Every listed field must be present in each student object; a missing
                            // key makes getString throw, and the catch leaves the old adapter on
                            // screen even though earlier rows were already added.
                            JSONArray array = response.getJSONArray("Students");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.getJSONObject(i);
                                HashMap<String, String> temp = new HashMap<String, String>();
                                temp.put("STUDENT_ID", object.getString("STUDENT_ID"));
                                temp.put("STUDENT_FNAME", object.getString("STUDENT_FNAME"));
                                temp.put("STUDENT_GENDER", object.getString("STUDENT_GENDER"));
                                temp.put("STUDENT_DOB", object.getString("STUDENT_DOB"));
                                temp.put("STUDENT_FATHER_NAME", object.getString("STUDENT_FATHER_NAME"));
                                temp.put("STUDENT_PHONE_NUMBER", object.getString("STUDENT_PHONE_NUMBER"));
                                temp.put("STUDENT_MOTHER_NAME", object.getString("STUDENT_MOTHER_NAME"));
                                temp.put("STUDENT_GUARDIAN_NAME", object.getString("STUDENT_GUARDIAN_NAME"));
                                temp.put("STUDENT_CADDRESS", object.getString("STUDENT_CADDRESS"));
                                temp.put("STUDENT_ROLL_NUMBER", object.getString("STUDENT_ROLL_NUMBER"));
                                temp.put("STUDENT_GUARDIAN_NUMBER", object.getString("STUDENT_GUARDIAN_NUMBER"));
                                temp.put("CLASS_ID", object.getString("CLASS_ID"));
                                temp.put("ACCADEMIC_ID", object.getString("ACCADEMIC_ID"));
                                temp.put("CLASS_NAME", object.getString("CLASS_NAME"));
                                // Safe to add to feedlist4 here because the check above proved it
                                // is still the captured list.
                                feedlist4.add(temp);
                            }
                            progressStop();
                            Log.i(TAG, "size " + feedlist4.size());
                            // A new adapter per response also resets every row to collapsed, since
                            // expand state lives in the adapter.
                            madapter = new StuClassWiseAdapter(feedlist4, getActivity());
                            recyclerView.setAdapter(madapter);
                        } catch (JSONException e) {
                            progressStop();
                            e.printStackTrace();
                            Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                        }
                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network failure or timeout also stops the dialog, so the screen is not
                        // left blocked.
                        progressStop();
                        Log.i(TAG, "Print- " + error.toString());
                        Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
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
     * Binds one student map per row and keeps a per-position expanded flag so recycled views show
     * the right state.
     */
    public class StuClassWiseAdapter extends RecyclerView.Adapter<StuClassWiseAdapter.ViewHolder> {
        ArrayList<HashMap<String, String>> feedlist4;
        /**
         * Keyed by adapter position; get returns false for positions never stored.
         */
        SparseBooleanArray expandState = new SparseBooleanArray();

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView textview1, textview2, textview3, text1, text2, text3, text4, text5, text6, text7;
            View view;
            LinearLayout expandableLayout;
            RelativeLayout buttonLayout;


            public ViewHolder(View itemView) {
                super(itemView);
                textview1 = (TextView) itemView.findViewById(R.id.input1);
                textview2 = (TextView) itemView.findViewById(R.id.input2);
                textview3 = (TextView) itemView.findViewById(R.id.input3);
                buttonLayout = (RelativeLayout) itemView.findViewById(R.id.button);
                expandableLayout = (LinearLayout) itemView.findViewById(R.id.expandableLayout);
                view = itemView.findViewById(R.id.view);
                text1 = (TextView) itemView.findViewById(R.id.text1);
                text2 = (TextView) itemView.findViewById(R.id.text2);
                text3 = (TextView) itemView.findViewById(R.id.text3);
                text4 = (TextView) itemView.findViewById(R.id.text4);
                text5 = (TextView) itemView.findViewById(R.id.text5);
                text6 = (TextView) itemView.findViewById(R.id.text6);
                text7 = (TextView) itemView.findViewById(R.id.text7);


            }
        }


        /**
         * Keeps the given list reference rather than copying it and seeds a collapsed flag for
         * each current index.
         */
        private StuClassWiseAdapter(ArrayList<HashMap<String, String>> feedlist4, Activity mActivity) {
            this.feedlist4 = feedlist4;
            for (int i = 0; i < feedlist4.size(); i++) {
                expandState.append(i, false);
            }
        }

        @Override
        public StuClassWiseAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_stuclasswise_list, parent, false);
            return new StuClassWiseAdapter.ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(StuClassWiseAdapter.ViewHolder holder, final int position) {
            holder.textview1.setText(feedlist4.get(position).get("STUDENT_FNAME"));
            holder.textview2.setText("Roll.No : " + feedlist4.get(position).get("STUDENT_ROLL_NUMBER"));
            holder.textview3.setText(feedlist4.get(position).get("CLASS_NAME"));

            Log.i(TAG, "date " + feedlist4.get(position).get("STUDENT_DOB"));
            // The date is expected as date and time joined by "T", e.g. "2010-05-14T00:00:00"
            // becomes "2010-05-14 00:00:00" before conversion; with no "T", dob[1] throws and the
            // catch leaves the DOB blank.
            try {
                String studentdob = feedlist4.get(position).get("STUDENT_DOB");
                String dob[] = studentdob.split("T");
                long longdateTime = Global.longconversion(dob[0] + " " + dob[1]);
                String studateofbirth = Global.FormattedDate3(longdateTime);
                holder.text1.setText("DOB : " + studateofbirth);
            } catch (Exception e) {
                Log.i(TAG, "Exception " + e);
                holder.text1.setText("DOB : ");
            }

            // org.json turns a JSON null into the text "null", which these replace calls blank out
            // before display.
            holder.text2.setText("Father  : " + feedlist4.get(position).get("STUDENT_FATHER_NAME").replace("null", ""));
            holder.text3.setText("Mother  : " + feedlist4.get(position).get("STUDENT_MOTHER_NAME").replace("null", ""));
            holder.text4.setText("Contact : " + feedlist4.get(position).get("STUDENT_PHONE_NUMBER").replace("null", ""));
            holder.text5.setText("Guardian : " + feedlist4.get(position).get("STUDENT_GUARDIAN_NAME").replace("null", ""));
            holder.text6.setText("Guardian.No : " + feedlist4.get(position).get("STUDENT_GUARDIAN_NUMBER").replace("null", ""));
            holder.text7.setText("Address : " + feedlist4.get(position).get("STUDENT_CADDRESS").replace("null", ""));

            // Views are recycled, so visibility and arrow rotation must be set from stored state
            // on every bind, not left from a previous row.
            final boolean isExpanded = expandState.get(position);

            holder.expandableLayout.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
            holder.buttonLayout.setRotation(expandState.get(position) ? 180f : 0f);


            // The listener captures this holder and the position at bind time, so toggling updates
            // the flag for that row.
            holder.buttonLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickButton(holder.expandableLayout, holder.buttonLayout, position);
                }
            });

        }

        @Override
        public int getItemCount() {
            return feedlist4.size();
        }

        /**
         * Uses the layout's current visibility as the truth, flips it, animates the arrow between
         * 0 and 180 degrees, and records the new state so a rebind restores it.
         */
        private void onClickButton(final LinearLayout expandableLayout, final RelativeLayout arrowView, final int position) {
            //Collapse if expanded, otherwise expand
            if (expandableLayout.getVisibility() == View.VISIBLE) {
                createRotateAnimator(arrowView, 180f, 0f).start();
                expandableLayout.setVisibility(View.GONE);
                expandState.put(position, false);
            } else {
                createRotateAnimator(arrowView, 0f, 180f).start();
                expandableLayout.setVisibility(View.VISIBLE);
                expandState.put(position, true);
            }
        }

        /**
         * Animates the view's rotation property linearly over 300 ms; callers choose the direction
         * through from and to.
         */
        private ObjectAnimator createRotateAnimator(final RelativeLayout target, final float from, final float to) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(target, "rotation", from, to);
            animator.setDuration(300);
            animator.setInterpolator(new LinearInterpolator());
            return animator;
        }
    }

    /**
     * Cancels every request tagged TAG so no response callback touches views or the dialog after
     * the view is gone.
     */
    @Override
    public void onDestroyView() {
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(TAG);
        }
        super.onDestroyView();
    }

    /* Adds a request to the Volley request queue*/
    public <T> void addtoRequestQueue(Request<T> req) {
        // The tag is what lets onDestroyView cancel these requests as a group.
        req.setTag(TAG);
        // Zero retries with multiplier 1 means each request is tried once and fails after
        // Global.timeoutms.
        req.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms, 0, 1f));
        getRequestQueue().add(req);
    }

    /**
     * Created on first use from the activity, so the first call needs the fragment to be attached.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getActivity());
        }
        return mRequestQueue;
    }


    /**
     * Shows the progress dialog with slide animations; when no fragment manager is available
     * nothing is shown.
     */
    private void progressStart() {
        ProgressBarDialog pdf = new ProgressBarDialog();
        FragmentTransaction ft = null;
        if (getFragmentManager() != null) {
            ft = getFragmentManager().beginTransaction();
        }
        if (ft != null) {
            ft.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
            pdf.show(ft, ProgressBarDialog.TAG);
        }
    }

    /**
     * Finds the dialog by its tag and removes it; commitAllowingStateLoss lets this run even after
     * the activity has saved its state.
     */
    public void progressStop() {
        //Used to disMiss the FragmentDialog
        Log.i(TAG, "Coming");
        if (getFragmentManager() != null) {
            ProgressBarDialog progressBarDialog = (ProgressBarDialog) getFragmentManager().findFragmentByTag(ProgressBarDialog.TAG);
            getFragmentManager().beginTransaction().remove(progressBarDialog).commitAllowingStateLoss();
        }
    }

    /**
     * Shows a connectivity warning; Continue re-checks and either reloads both spinners or shows
     * this alert again, while Cancel just closes it.
     */
    public void useralert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Check your Internet");
        builder.setMessage("Would you like to continue ");


        DialogInterface.OnClickListener dialoglistner = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                    case DialogInterface.BUTTON_POSITIVE:
                        dialog.dismiss();
                        break;
                }
            }
        };
        builder.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {

                if (checkinternet() == true) {
                    GET_JSON_DATA_YEAR();
                    GET_JSON_DATA_CLASSDETAILS();

                } else {
                    useralert();
                }
            }
        });
        builder.setNegativeButton("Cancel", null);
        AlertDialog dialog = builder.create();
        dialog.show();

    }

    /**
     * Returns true when either the Wi-Fi or the mobile network reports CONNECTED, and false when
     * the fragment has no activity to get the connectivity service from.
     */
    public boolean checkinternet() {
        boolean wifiData = false;
        ConnectivityManager conMgr = null;
        if (getActivity() != null) {
            conMgr = (ConnectivityManager) getActivity().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        }

        if (conMgr == null) {
            wifiData = false;
        } else {
            android.net.NetworkInfo wifiInfo = conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            android.net.NetworkInfo mobileInfo = conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            if ((mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED) || (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED)) {
                wifiData = true;
            }
        }
        return wifiData;
    }
}
