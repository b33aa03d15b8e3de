/*
 * Lets a staff user pick an academic year and a class from two spinners, then lists that class's
 * students in a RecyclerView whose rows expand to show contact details. On creation it checks
 * connectivity and sends two Volley GET requests. Their responses fill parallel id and name
 * arrays, which the spinners index by position. Once both selected ids are non-empty, either
 * spinner's listener rebuilds Student_url, shows a progress dialog, swaps in a fresh feedlist4 and
 * fetches the students, and that response installs a new StuClassWiseAdapter. Every request is
 * tagged with TAG and goes through one lazily created queue, which onDestroyView cancels.
 */
package info.regin.yesenglishstaff.reports;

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

public class Student_classwise extends Fragment {
    String TAG = "studenwise";
    /**
     * These URLs are built once, when the fragment instance is created, from the Global values
     * current at that moment.
     */
    String class_url = Global.url + "Message/GetClassListByTeacher?AdminId=" + Global.Admin_id;
    String accedamic_url = Global.url + "Accademic/AccademicYearGet?AccademicId=0";
    /**
     * Holds only the base path here; both spinner listeners overwrite it with ClassId and
     * AccademicId before every student request.
     */
    String Student_url = Global.url + "Details/GetDetails?ClassId=";
    private RequestQueue mRequestQueue;
    Button btn_sc_search, btn_cancel;
    Spinner spinner222;
    Spinner spinner111;
    RecyclerView recyclerView;
    String class_Id, class_name, class_description, class_status;
    String accademic_id, accademic_time;
    /**
     * scid and s_aid start empty, so no student request is sent until both spinners have delivered
     * a selection.
     */
    String scid = "", s_aid = "", studen1, student2;
    /**
     * Parallel arrays made by splitting "~"-joined strings: aid[i] and cid[i] are the ids for the
     * names at spinner position i in aname and cname.
     */
    String[] aid, aname, cid, cname;
    /**
     * Besides holding rows, the identity of this list marks the current request: each new
     * selection assigns a new list, and GET_STUDENT_LIST drops responses for an older one.
     */
    ArrayList<HashMap<String, String>> feedlist4;
    private RecyclerView.Adapter madapter;
    private RecyclerView.LayoutManager layoutManager;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_student_classwise, container, false);
        ((Dashboard) getActivity()).setActionBarTitle("Student Classwise");
        spinner111 = (Spinner) view.findViewById(R.id.academic);
        ArrayAdapter<String> spinnerArrayAdapter1 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
        spinnerArrayAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Starts with an empty adapter, so nothing is selected and the listener stays silent until
        // the year response installs real names.
        spinner111.setAdapter(spinnerArrayAdapter1);
        spinner111.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Relies on aid being filled by the year response, which happens before that
                // response sets the adapter that makes this listener fire.
                s_aid = aid[position];
                // Both ids are needed. For example, if years arrive first, s_aid becomes "3" while
                // scid is still "", so nothing is sent; the class spinner's first selection then
                // sends the request.
                if (!s_aid.equals("") && !scid.equals("")) {
                    progressStart();
                    // A new list is assigned before the request, so any response still in flight
                    // for an earlier selection sees a different list and is discarded.
                    feedlist4 = new ArrayList<>();
                    Student_url = Global.url + "Details/GetDetails?ClassId=" + scid + "&AccademicId=" + s_aid;
                    Log.i(TAG, "Student_url1 " + Student_url);
                    GET_STUDENT_LIST();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        spinner222 = (Spinner) view.findViewById(R.id.selectclass);
        ArrayAdapter<String> spinnerArrayAdapter2 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
        spinnerArrayAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner222.setAdapter(spinnerArrayAdapter2);
        spinner222.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Mirrors the year listener: the class spinner's position indexes cid, which was
                // filled just before its adapter was set.
                scid = cid[position];
                if (!s_aid.equals("") && !scid.equals("")) {
                    progressStart();
                    feedlist4 = new ArrayList<>();
                    Student_url = Global.url + "Details/GetDetails?ClassId=" + scid + "&AccademicId=" + s_aid;
                    Log.i(TAG, "Student_url1 " + Student_url);
                    GET_STUDENT_LIST();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        feedlist4 = new ArrayList<>();
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview_classwise);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Both lists load in parallel only when a network is connected; otherwise the alert offers
        // to retry.
        if (checkinternet()) {
            GET_JSON_DATA_YEAR();
            GET_JSON_DATA_CLASSDETAILS();
        } else {
            useralert();
        }
        return view;
    }

    /**
     * Fetches the academic years, joins ACCADEMIC_ID and ACCADEMIC_TIME values with "~", then
     * splits them into aid and aname. For example, ids 5 and 6 give "5~6~", which splits to
     * ["5","6"], because split drops trailing empty strings. Installing the new adapter makes the
     * spinner select position 0, which triggers its listener.
     */
    private void GET_JSON_DATA_YEAR() {
        CustomRequest jsonObjReq = new CustomRequest(Request.Method.GET,
                accedamic_url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The accumulators are reset so that a retry from useralert does not
                        // append to the previous result.
                        accademic_id = "";
                        accademic_time = "";
                        try {
                            JSONArray year = response.getJSONArray("AccademicDetails");
                            for (int i = 0; i < year.length(); i++) {
                                JSONObject c = year.getJSONObject(i);
                                accademic_id = accademic_id + c.getString("ACCADEMIC_ID") + "~";
                                accademic_time = accademic_time + c.getString("ACCADEMIC_TIME") + "~";
                            }
                            aid = accademic_id.split("~");
                            aname = accademic_time.split("~");
                            // The response may arrive after the fragment is detached, when
                            // getActivity() returns null and no adapter can be built.
                            if (getActivity() != null) {
                                ArrayAdapter a = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, aname);
                                spinner111.setAdapter(a);
                            }
                        } catch (JSONException e) {
                            Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                , new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
            }
        }) {

            // Everything the server needs is in the URL, so no parameters are supplied.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                return params;
            }
        };

        addtoRequestQueue(jsonObjReq);
    }

    /**
     * Fetches the teacher's classes and fills cid and cname the same way the year request fills
     * aid and aname. Replacing the class spinner's adapter selects position 0 and so fires its
     * listener.
     */
    private void GET_JSON_DATA_CLASSDETAILS() {
        CustomRequest jsonObjReq = new CustomRequest(Request.Method.GET,
                class_url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        class_name = "";
                        class_Id = "";
                        try {
                            // A missing "ClassList" key or field throws JSONException, leaving the
                            // spinner and cid unchanged and showing a toast.
                            JSONArray classList = response.getJSONArray("ClassList");
                            for (int i = 0; i < classList.length(); i++) {
                                JSONObject c = classList.getJSONObject(i);
                                class_Id = class_Id + c.getString("CLASS_ID") + "~";
                                class_name = class_name + c.getString("CLASS_NAME") + "~";
                                class_description = class_description + c.getString("CLASS_DESCRIPTION") + "~";
                                class_status = class_status + c.getString("CLASS_STATUS") + "~";
                            }
                            cid = class_Id.split("~");
                            cname = class_name.split("~");
                            ArrayAdapter a = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, cname);
                            spinner222.setAdapter(a);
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
        addtoRequestQueue(jsonObjReq);
    }

    /**
     * Captures the current feedlist4 as target. When the response arrives, it is discarded if a
     * newer selection has since replaced the list. Otherwise it adds one map per student with the
     * 14 copied fields and installs a new adapter. Every branch calls progressStop to close the
     * dialog opened by the spinner listener.
     */
    private void GET_STUDENT_LIST() {
        final ArrayList<HashMap<String, String>> target = feedlist4;
        CustomRequest jsonObjReq = new CustomRequest(Request.Method.GET,
                Student_url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Reference comparison: a later selection assigned a new list, so this
                        // stale result must not be shown.
                        if (target != feedlist4) {
                            progressStop();
                            return;
                        }
                        try {
                            JSONArray students = response.getJSONArray("Students");
                            for (int i = 0; i < students.length(); i++) {
                                // getString throws if any student lacks one of these keys. That
                                // aborts the loop, so the catch shows a toast and no new adapter
                                // is set.
                                JSONObject c = students.getJSONObject(i);
                                HashMap<String, String> hm = new HashMap<>();
                                hm.put("STUDENT_ID", c.getString("STUDENT_ID"));
                                hm.put("STUDENT_FNAME", c.getString("STUDENT_FNAME"));
                                hm.put("STUDENT_GENDER", c.getString("STUDENT_GENDER"));
                                hm.put("STUDENT_DOB", c.getString("STUDENT_DOB"));
                                hm.put("STUDENT_FATHER_NAME", c.getString("STUDENT_FATHER_NAME"));
                                hm.put("STUDENT_PHONE_NUMBER", c.getString("STUDENT_PHONE_NUMBER"));
                                hm.put("STUDENT_MOTHER_NAME", c.getString("STUDENT_MOTHER_NAME"));
                                hm.put("STUDENT_GUARDIAN_NAME", c.getString("STUDENT_GUARDIAN_NAME"));
                                hm.put("STUDENT_CADDRESS", c.getString("STUDENT_CADDRESS"));
                                hm.put("STUDENT_ROLL_NUMBER", c.getString("STUDENT_ROLL_NUMBER"));
                                hm.put("STUDENT_GUARDIAN_NUMBER", c.getString("STUDENT_GUARDIAN_NUMBER"));
                                hm.put("CLASS_ID", c.getString("CLASS_ID"));
                                hm.put("ACCADEMIC_ID", c.getString("ACCADEMIC_ID"));
                                hm.put("CLASS_NAME", c.getString("CLASS_NAME"));
                                feedlist4.add(hm);
                            }
                            progressStop();
                            Log.i(TAG, "size " + feedlist4.size());
                            // A new adapter on every load resets expandState, so all rows start
                            // collapsed.
                            StuClassWiseAdapter adapter = new StuClassWiseAdapter(feedlist4, getActivity());
                            recyclerView.setAdapter(adapter);
                        } catch (JSONException e) {
                            progressStop();
                            e.printStackTrace();
                            Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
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
     * Binds each student map to a row showing name, roll number and class, with a collapsible
     * section for DOB, parents, contacts and address. expandState records which positions are
     * open, so recycled views come back in the right state.
     */
    public class StuClassWiseAdapter extends RecyclerView.Adapter<StuClassWiseAdapter.ViewHolder> {
        ArrayList<HashMap<String, String>> feedlist4;
        /**
         * Keyed by adapter position; a position never stored reads as false, meaning collapsed.
         */
        SparseBooleanArray expandState = new SparseBooleanArray();

        private StuClassWiseAdapter(ArrayList<HashMap<String, String>> feedlist4, Activity activity) {
            this.feedlist4 = feedlist4;
            for (int i = 0; i < feedlist4.size(); i++) {
                // Keys are appended in increasing order, which SparseBooleanArray.append handles
                // without a search.
                expandState.append(i, false);
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_stuclasswise_list, parent, false);
            return new ViewHolder(view);
        }

        public class ViewHolder extends RecyclerView.ViewHolder {


            TextView textview1, textview2, textview3, text1, text2, text3, text4, text5, text6, text7;
            RelativeLayout buttonLayout;
            LinearLayout expandableLayout;
            View view;

            public ViewHolder(View itemView) {
                super(itemView);
                textview1 = (TextView) itemView.findViewById(R.id.input1);
                textview2 = (TextView) itemView.findViewById(R.id.input2);
                textview3 = (TextView) itemView.findViewById(R.id.input3);
                buttonLayout = (RelativeLayout) itemView.findViewById(R.id.button);
                expandableLayout = (LinearLayout) itemView.findViewById(R.id.expandableLayout);
                view = (View) itemView.findViewById(R.id.view);
                text1 = (TextView) itemView.findViewById(R.id.text1);
                text2 = (TextView) itemView.findViewById(R.id.text2);
                text3 = (TextView) itemView.findViewById(R.id.text3);
                text4 = (TextView) itemView.findViewById(R.id.text4);
                text5 = (TextView) itemView.findViewById(R.id.text5);
                text6 = (TextView) itemView.findViewById(R.id.text6);
                text7 = (TextView) itemView.findViewById(R.id.text7);
            }
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            holder.textview1.setText(feedlist4.get(position).get("STUDENT_FNAME"));
            holder.textview2.setText("Roll.No : " + feedlist4.get(position).get("STUDENT_ROLL_NUMBER"));
            holder.textview3.setText(feedlist4.get(position).get("CLASS_NAME"));
            Log.i(TAG, "date " + feedlist4.get(position).get("STUDENT_DOB"));
            try {
                // STUDENT_DOB is expected as date and time joined by "T". For example,
                // "2010-05-04T00:00:00" becomes "2010-05-04 00:00:00" before Global.longconversion
                // and FormattedDate3. A value without "T", such as "null", makes cc_date[1] throw,
                // and the catch shows an empty DOB.
                String[] cc_date = feedlist4.get(position).get("STUDENT_DOB").split("T");
                String cc_date_ = cc_date[0] + " " + cc_date[1];
                long ld = Global.longconversion(cc_date_);
                String dd = Global.FormattedDate3(ld);
                holder.text1.setText("DOB : " + dd);
            } catch (Exception e) {
                Log.i(TAG, "Exception " + e);
                holder.text1.setText("DOB : ");
            }
            // Strips the literal text "null", which JSONObject.getString returns for JSON null
            // values, so missing fields show as blank.
            holder.text2.setText("Father  : " + feedlist4.get(position).get("STUDENT_FATHER_NAME").replace("null", ""));
            holder.text3.setText("Mother  : " + feedlist4.get(position).get("STUDENT_MOTHER_NAME").replace("null", ""));
            holder.text4.setText("Contact : " + feedlist4.get(position).get("STUDENT_PHONE_NUMBER").replace("null", ""));
            holder.text5.setText("Guardian : " + feedlist4.get(position).get("STUDENT_GUARDIAN_NAME").replace("null", ""));
            holder.text6.setText("Guardian.No : " + feedlist4.get(position).get("STUDENT_GUARDIAN_NUMBER").replace("null", ""));
            holder.text7.setText("Address : " + feedlist4.get(position).get("STUDENT_CADDRESS").replace("null", ""));
            // Views are recycled, so visibility and arrow rotation are restored from expandState
            // on every bind rather than left from a previous row.
            final boolean isExpanded = expandState.get(position);
            holder.expandableLayout.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
            // A rotation of 180 degrees marks an expanded row and 0 a collapsed one, matching the
            // animation in onClickButton.
            holder.buttonLayout.setRotation(expandState.get(position) ? 180f : 0f);
            holder.buttonLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the position captured when this row was bound.
                    onClickButton(holder.expandableLayout, holder.buttonLayout, position);
                }
            });
        }

        @Override
        public int getItemCount() {
            return feedlist4.size();
        }

        /**
         * Toggles by the layout's current visibility, animates the arrow between 0 and 180 degrees
         * and records the new state. Recording it lets a rebind of position i show the same state.
         */
        private void onClickButton(final LinearLayout expandableLayout, final RelativeLayout buttonLayout, final int i) {
            if (expandableLayout.getVisibility() == View.VISIBLE) {
                createRotateAnimator(buttonLayout, 180f, 0f).start();
                expandableLayout.setVisibility(View.GONE);
                expandState.put(i, false);
            } else {
                createRotateAnimator(buttonLayout, 0f, 180f).start();
                expandableLayout.setVisibility(View.VISIBLE);
                expandState.put(i, true);
            }
        }

        /**
         * Builds a 300 ms linear rotation on the view's "rotation" property; the caller starts it.
         */
        private ObjectAnimator createRotateAnimator(final RelativeLayout target, final float from, final float to) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(target, "rotation", from, to);
            animator.setDuration(300);
            animator.setInterpolator(new LinearInterpolator());
            return animator;
        }
    }

    @Override
    public void onDestroyView() {
        // Cancelling every request tagged TAG keeps Volley from delivering callbacks that would
        // touch views being destroyed.
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(TAG);
        }
        super.onDestroyView();
    }

    /**
     * Each request gets TAG for cancellation and zero retries, so a timeout after Global.timeoutms
     * goes straight to the error listener.
     */
    public <T> void addtoRequestQueue(Request<T> req) {
        req.setTag(TAG);
        req.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(req);
    }

    /**
     * The queue is created on first use from the activity, so the first request must be sent while
     * the fragment is attached.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getActivity());
        }
        return mRequestQueue;
    }

    /**
     * Shows ProgressBarDialog under ProgressBarDialog.TAG with slide animations. If there is no
     * fragment manager, nothing is shown.
     */
    private void progressStart() {
        ProgressBarDialog progressBarDialog = new ProgressBarDialog();
        FragmentTransaction ft = null;
        if (getFragmentManager() != null) {
            ft = getFragmentManager().beginTransaction();
        }
        if (ft != null) {
            ft.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
            progressBarDialog.show(ft, ProgressBarDialog.TAG);
        }
    }

    /**
     * Finds the dialog by the same tag progressStart used. commitAllowingStateLoss lets the
     * removal go through even after the activity has saved its state.
     */
    public void progressStop() {
        Log.i(TAG, "Coming");

        if (getFragmentManager() != null) {
            ProgressBarDialog prev = (ProgressBarDialog) getFragmentManager().findFragmentByTag(ProgressBarDialog.TAG);
            getFragmentManager().beginTransaction().remove(prev).commitAllowingStateLoss();
        }
    }

    /**
     * Offers a retry while offline. "Continue" checks connectivity again and either loads both
     * lists or shows this alert again, looping until a network is connected or the user cancels.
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
                if (checkinternet()) {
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
     * Reports true when the mobile or the wifi network is connected. It returns false when the
     * fragment is detached.
     */
    public boolean checkinternet() {
        ConnectivityManager cm = null;
        if (getActivity() != null) {
            cm = (ConnectivityManager) getActivity().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        // Mobile and wifi are checked separately, and either one in CONNECTED state is enough; a
        // null manager yields null for both.
        NetworkInfo mobile = cm != null ? cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) : null;
        NetworkInfo wifi = cm != null ? cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI) : null;
        return (mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED)
                || (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED);
    }
}
