/*
 * Shows students for a chosen academic year and class, with buttons to phone or text each
 * guardian. On view creation it sends two GET requests, one for classes and one for academic
 * years, and each response fills a spinner with parallel id and label arrays. Either spinner's
 * selection stores its id. Once both ids are non-empty, a third request fetches the student list
 * into a fresh row list that a RecyclerView adapter displays. Every request goes through one
 * lazily built Volley queue under a shared tag, so leaving the view cancels whatever is still in
 * flight.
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

public class Student_MoreInfo extends Fragment {

    /**
     * addtoRequestQueue puts this tag on every request, and onDestroyView uses it to cancel them.
     * It is also the log tag for the adapter.
     */
    String TAG = "Student_info";
    RecyclerView.Adapter madapter;
    RecyclerView recyclerView;
    /**
     * Rows of the currently shown student list, one map per student keyed by the JSON field names.
     * It is replaced with a new list before each student fetch, so older responses can be
     * recognised and ignored.
     */
    ArrayList<HashMap<String, String>> feedlist;
    /**
     * Modal spinner dialog that the user cannot dismiss. It is shown only before a student fetch
     * and hidden by every response and error handler.
     */
    private ProgressDialog pb;
    private RequestQueue mRequestQueue;

    /*////////////////accedamic year///////////*/
    String[] aid;
    /**
     * Labels shown in the year spinner. aid holds the matching ids at the same indexes, so
     * position n in the spinner maps to aid[n].
     */
    String[] aname;
    String Get_Accedamic_year_url = Global.url + "Accademic/AccademicYearGet?AccademicId=0";
    /**
     * Built up as "~"-joined strings while parsing the year response, then split into aid and
     * aname.
     */
    String ACCADEMIC_ID, ACCADEMIC_TIME;
    Spinner spinner1;


    /*----------------------value get from spinner2--------------------*/
    String[] cid;
    String[] cname;
    /**
     * The admin id is read from Global when this fragment instance is created, not when the
     * request is sent. CLASS_ID and CLASS_NAME are "~"-joined accumulators that are split into cid
     * and cname.
     */
    String Get_Class_url = Global.url + "Allclass/ClassDetailsGetAll?AdminId=" + Global.Admin_id, CLASS_ID, CLASS_NAME, CLASS_DESCRIPTION, CLASS_STATUS;

    Spinner spinner2;

    /**
     * Placeholder base that is overwritten with both query parameters before each use. scid and
     * s_aid stay empty until a class and a year are chosen, which keeps the student fetch from
     * running.
     */
    String Get_json_url = Global.url + "Message/GetParentListForSendingMessage?AccademicId=", scid = "", s_aid = "";


    /**
     * Requires the host activity to be a Dashboard; the cast throws otherwise.
     */
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_stdmoreinfo, container, false);

        ((Dashboard) getActivity()).setActionBarTitle("Student Info");

        pb = new ProgressDialog(getActivity());
        pb.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pb.setTitle("Loading");
        pb.setIndeterminate(true);
        pb.setCancelable(false);

        spinner1 = (Spinner) v.findViewById(R.id.spinner_year);
        // Starts empty, so no selection event fires until the year response installs a filled
        // adapter.
        ArrayAdapter<CharSequence> adapter1 = new ArrayAdapter<CharSequence>(getActivity(), android.R.layout.simple_spinner_item);
        adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner1.setAdapter(adapter1);

        spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // aid is assigned before the filled adapter is set, so every position here has an
                // id. If the year list came back empty, "".split gives one empty string, s_aid
                // stays empty, and the check below skips the fetch.
                s_aid = aid[position];

                if (!(s_aid.equals("")) && !(scid.equals(""))) {
                    Get_json_url = Global.url + "Message/GetParentListForSendingMessage?AccademicId=" + s_aid + "&ClassId=" + scid;
                    // A new list is needed here because JSON_GET_STUDENT_INFO captures it, and a
                    // response whose list is no longer feedlist is not displayed.
                    feedlist = new ArrayList<HashMap<String, String>>();
                    pb.show();
                    JSON_GET_STUDENT_INFO(Get_json_url);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });


        spinner2 = (Spinner) v.findViewById(R.id.spinner_class);
        ArrayAdapter<CharSequence> adapter2 = new ArrayAdapter<CharSequence>(getActivity(), android.R.layout.simple_spinner_item);
        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner2.setAdapter(adapter2);

        spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // Same rule as the year spinner: whichever spinner gets its first selection last
                // triggers the first student fetch, since only then are both ids set.
                scid = cid[position];


                if (!(s_aid.equals("")) && !(scid.equals(""))) {
                    Get_json_url = Global.url + "Message/GetParentListForSendingMessage?AccademicId=" + s_aid + "&ClassId=" + scid;
                    feedlist = new ArrayList<HashMap<String, String>>();
                    pb.show();
                    JSON_GET_STUDENT_INFO(Get_json_url);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });


        feedlist = new ArrayList<HashMap<String, String>>();
        recyclerView = (RecyclerView) v.findViewById(R.id.rv_moreinfo);
        LinearLayoutManager mLinearLayout = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLinearLayout);

        // The two list requests run concurrently, and their responses may arrive in either order;
        // neither depends on the other.
        JSON_GET_CLASS();
        JSON_ACCEDAMIC_YEAR();

        return v;
    }

    @Override
    public void onDestroyView() {
        // Null when no request was ever queued. Cancelling by tag stops callbacks from touching
        // views that no longer exist.
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(TAG);
        }
        super.onDestroyView();
    }


    /**
     * Fetches the student list for the ids already embedded in url and renders it once the
     * response arrives. Callers must set feedlist to a fresh list first.
     */
    private void JSON_GET_STUDENT_INFO(String url) {
        final ArrayList<HashMap<String, String>> list = feedlist;
        addtoRequestQueue(new CustomRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {


                            JSONArray jsonArray = response.getJSONArray("ParentList");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject obj = jsonArray.getJSONObject(i);
                                HashMap<String, String> map = new HashMap<String, String>();

                                // getString throws if any key is missing, which jumps to the catch
                                // below and leaves the shown adapter unchanged.
                                map.put("STUDENT_ID", obj.getString("STUDENT_ID"));
                                map.put("STUDENT_ROLL_NUMBER", obj.getString("STUDENT_ROLL_NUMBER"));
                                map.put("STUDENT_FNAME", obj.getString("STUDENT_FNAME"));
                                map.put("STUDENT_GUARDIAN_NAME", obj.getString("STUDENT_GUARDIAN_NAME"));
                                map.put("STUDENT_GUARDIAN_NUMBER", obj.getString("STUDENT_GUARDIAN_NUMBER"));
                                map.put("CLASS_NAME", obj.getString("CLASS_NAME"));
                                map.put("CLASS_ID", obj.getString("CLASS_ID"));
                                map.put("ACCADEMIC_TIME", obj.getString("ACCADEMIC_TIME"));

                                // Rows are appended to the list captured when this fetch started,
                                // so each fetch shows only its own results.
                                list.add(map);
                            }

                            pb.hide();
                            // Guards against stale responses. Example: a year is picked and fetch
                            // A starts with list L1; a class is picked and fetch B starts with L2,
                            // so feedlist becomes L2. If A answers last, L1 is not L2 and its rows
                            // are not shown.
                            if (list == feedlist) {
                                madapter = new StudentInfoAdapter(getActivity(), feedlist);
                                recyclerView.setAdapter(madapter);
                            }

                        } catch (JSONException e) {
                            pb.hide();
                            Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                            Log.i("TAG", "ERROR e-" + e);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pb.hide();
                Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                Log.i("TAG", "ERROR E-" + error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();


                return params;
            }
        });
    }


    /*/////////////// get accedamic year ////////////////////////*/
    private void JSON_ACCEDAMIC_YEAR() {
        // Loads the academic years and fills the year spinner. Setting a filled adapter makes the
        // spinner select its first entry, which runs the year listener.
        addtoRequestQueue(new CustomRequest(Request.Method.GET, Get_Accedamic_year_url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Reset before parsing so a repeated response does not append to old
                        // values.
                        ACCADEMIC_ID = "";
                        ACCADEMIC_TIME = "";
                        try {

                            JSONArray jArray = response.getJSONArray("AccademicDetails");

                            for (int i1 = 0; i1 < jArray.length(); i1++) { // Walk through the Result Array.

                                JSONObject job = jArray.getJSONObject(i1);


                                ACCADEMIC_ID = ACCADEMIC_ID + job.getString("ACCADEMIC_ID") + "~";
                                ACCADEMIC_TIME = ACCADEMIC_TIME + job.getString("ACCADEMIC_TIME") + "~";


                            }

                            // split drops trailing empty strings, so "5~6~" gives two ids, not
                            // three.
                            aid = ACCADEMIC_ID.split("~");
                            aname = ACCADEMIC_TIME.split("~");

                            // The response can arrive after the fragment is detached.
                            // getActivity() is then null and the spinner is left as is.
                            if (getActivity() != null) {
                                ArrayAdapter aa1 = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, aname);
                                spinner1.setAdapter(aa1);
                            }

                        } catch (JSONException e) {
                            pb.hide();

                            // Parse failures are reported only with a toast, and aid and aname
                            // keep their previous values because they are assigned after the loop.
                            Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pb.hide();
                Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();


                return params;
            }

        });
    }

    /*---------------------------------get class name & id---------------------------------------------*/
    private void JSON_GET_CLASS() {

        // Loads the admin's classes and fills the class spinner the same way the year request
        // fills the year spinner, keeping cid and cname aligned by index.
        addtoRequestQueue(new CustomRequest(Request.Method.GET, Get_Class_url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Reset before parsing so each response starts from empty id and name
                        // strings.
                        CLASS_NAME = "";
                        CLASS_ID = "";


                        try {

                            JSONArray jArray = response.getJSONArray("ClassList");

                            for (int i1 = 0; i1 < jArray.length(); i1++) { // Walk through the Result Array.

                                JSONObject job = jArray.getJSONObject(i1);

                                CLASS_ID = CLASS_ID + job.getString("CLASS_ID") + "~";
                                CLASS_NAME = CLASS_NAME + job.getString("CLASS_NAME") + "~";
                                CLASS_DESCRIPTION = CLASS_DESCRIPTION + job.getString("CLASS_DESCRIPTION") + "~";
                                CLASS_STATUS = CLASS_STATUS + job.getString("CLASS_STATUS") + "~";


                            }

                            // With an empty ClassList, CLASS_ID is "" and split yields a single
                            // empty id, so selecting it never triggers a student fetch.
                            cid = CLASS_ID.split("~");

                            cname = CLASS_NAME.split("~");

                            if (getActivity() != null) {
                                ArrayAdapter aa1 = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, cname);
                                spinner2.setAdapter(aa1);
                            }

                        } catch (JSONException e) {
                            pb.hide();

                            Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pb.hide();

                Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                return params;
            }

        });
    }

    /**
     * Binds each row map to a view showing the student name, guardian name and guardian number,
     * plus icons that open the dialer or an SMS composer on that number.
     */
    private class StudentInfoAdapter extends RecyclerView.Adapter<StudentInfoAdapter.ViewHolder> {

        /**
         * Holds the list it was built with, so later reassignments of the fragment's feedlist do
         * not affect it.
         */
        ArrayList<HashMap<String, String>> feedlist;
        /**
         * Overwritten on each tap with the tapped row's number. The log in onBindViewHolder
         * therefore prints the number from the last tap, or an empty string before any tap.
         */
        String phone = "";
        String message = "";

        public StudentInfoAdapter(Activity activity, ArrayList<HashMap<String, String>> feedlist) {
            this.feedlist = feedlist;
        }

        @Override
        public StudentInfoAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.studentinfo_adapter, viewGroup, false);
            return new StudentInfoAdapter.ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(StudentInfoAdapter.ViewHolder viewHolder, final int position) {
            viewHolder.text1.setText(feedlist.get(position).get("STUDENT_FNAME"));
            viewHolder.text2.setText(feedlist.get(position).get("STUDENT_GUARDIAN_NAME"));
            viewHolder.text3.setText(feedlist.get(position).get("STUDENT_GUARDIAN_NUMBER"));
            Log.i(TAG, "phone " + phone);
            // position is fixed when the row is bound, so a click reads the entry that was bound
            // to this row.
            viewHolder.image1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        phone = feedlist.get(position).get("STUDENT_GUARDIAN_NUMBER");
                        // ACTION_DIAL only opens the dialer with the number filled in; the user
                        // still places the call, so no call permission is involved.
                        Intent callIntent = new Intent(Intent.ACTION_DIAL);
                        callIntent.setData(Uri.parse("tel:" + phone));
                        getActivity().startActivity(callIntent);
                    } catch (Exception e) {
                        Log.i(TAG, "Exception " + e);
                    }
                }
            });

            viewHolder.image2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        message = feedlist.get(position).get("STUDENT_GUARDIAN_NUMBER");
                        // An smsto: address with an empty sms_body opens a message composer
                        // addressed to the guardian with no text.
                        Uri uri = Uri.parse("smsto:" + message);
                        Intent i = new Intent(Intent.ACTION_SENDTO, uri);

                        i.putExtra("sms_body", "");
                        startActivity(i);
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
         * Caches the row's three text views and two icons so binding does not search the layout
         * again.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView text1;
            TextView text2;
            TextView text3;
            ImageView image1;
            ImageView image2;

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


    /**
     * Tags the request for cancellation in onDestroyView, sets the timeout from Global.timeoutms
     * and adds the request to the shared queue.
     */
    public <T> void addtoRequestQueue(Request<T> request) {
        request.setTag(TAG);
        // no retries
        request.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(request);
    }

    /**
     * Creates the queue on first use from the host activity, so the first call must come while the
     * fragment is attached; the calls from onCreateView meet this.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getActivity());
        }
        return mRequestQueue;
    }
}
