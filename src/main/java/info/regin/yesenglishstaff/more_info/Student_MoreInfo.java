/*
 * Lets the user pick an academic year and a class from two spinners filled from the server, then
 * loads that class's students with guardian names and numbers into a RecyclerView whose rows can
 * open the dialer or an SMS screen. onCreateView fires the class and year requests; their
 * responses fill each spinner and a matching id array. Each spinner selection stores its id, and
 * once both ids are set a progress dialog is shown and the student list is fetched. All requests
 * share one lazily created Volley queue and carry one tag, so they can be cancelled together when
 * the view is destroyed.
 */
package info.regin.yesenglishstaff.more_info;

import android.app.Activity;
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

public class Student_MoreInfo extends Fragment {

    /**
     * Replaced by a new StudentInfoAdapter on each successful student response that is still the
     * latest request.
     */
    RecyclerView.Adapter madapter;
    /**
     * Serves both as the log tag and as the Volley request tag that onDestroyView cancels by.
     */
    String TAG="Student_info";
    private RequestQueue mRequestQueue;
    /**
     * Rows of the most recent student request; each new query replaces it with a fresh list
     * instead of clearing it.
     */
    ArrayList<HashMap<String, String>> feedlist;
    /**
     * Only a base value; both spinner listeners overwrite it with the full query before it is
     * used.
     */
    String Get_json_url=""+Global.url+"Message/GetParentListForSendingMessage?AccademicId=";
    String Get_Accedamic_year_url=""+Global.url+"Accademic/AccademicYearGet?AccademicId=0";
    RecyclerView recyclerView;
    Spinner spinner1, spinner2;
    /**
     * Built once when the fragment is constructed, so it uses Global.Admin_id as it was at that
     * moment.
     */
    String Get_Class_url=""+Global.url+"Allclass/ClassDetailsGetAll?AdminId="+ Global.Admin_id;
    /**
     * The id and name strings are rebuilt by the response handlers as values joined by "~" before
     * being split into arrays.
     */
    String ACCADEMIC_ID,CLASS_ID,ACCADEMIC_STATUS,ACCADEMIC_TIME,CLASS_NAME,CLASS_DESCRIPTION,CLASS_STATUS;
    /**
     * Parallel arrays: aid[i] belongs to aname[i] and cid[i] to cname[i], so a spinner position
     * indexes the id array directly.
     */
    String[] aid,aname,cid,cname;
    /**
     * Both stay "" until a spinner reports a selection; the student list is fetched only when both
     * are non-empty.
     */
    String scid="",s_aid="";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.activity_stdmoreinfo,container,false);
        ((Dashboard) getActivity()).setActionBarTitle("Student Info");
        spinner1 = (Spinner) view.findViewById(R.id.spinner_year);
        // Starts empty and is replaced in JSON_ACCEDAMIC_YEAR once the year names arrive.
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_spinner_item);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner1.setAdapter(dataAdapter);
        spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0,
                                       View arg1, int position, long id) {
                // When a spinner gets an adapter with items, it selects position 0 and reports it,
                // so the first year is applied without any tap.
                s_aid = aid[position];
                // Both ids are needed, so whichever spinner is filled second triggers the first
                // fetch; e.g. year "3" and class "7" give ...AccademicId=3&ClassId=7.
                if (!s_aid.equals("") && !scid.equals("")) {
                    progressStart();
                    Get_json_url=""+Global.url+"Message/GetParentListForSendingMessage?AccademicId="+s_aid+"&ClassId="+scid;
                    // A new list per query means a request still in flight keeps appending to its
                    // own older list, not to this one.
                    feedlist = new ArrayList<>();
                    JSON_GET_STUDENT_INFO(Get_json_url);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        spinner2 = (Spinner) view.findViewById(R.id.spinner_class);
        ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_spinner_item);
        dataAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner2.setAdapter(dataAdapter1);
        spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0,
                                       View arg1, int position, long id) {
                // Mirrors the year listener; the two handlers build the same URL, so either order
                // of selection works.
                scid = cid[position];
                if (!s_aid.equals("") && !scid.equals("")) {
                    progressStart();
                    Get_json_url=""+Global.url+"Message/GetParentListForSendingMessage?AccademicId="+s_aid+"&ClassId="+scid;
                    feedlist = new ArrayList<>();
                    JSON_GET_STUDENT_INFO(Get_json_url);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        // An empty list before any query; the RecyclerView has no adapter until the first student
        // response.
        feedlist = new ArrayList<>();
        recyclerView = view.findViewById(R.id.rv_moreinfo);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The two requests run independently and either may answer first; the spinner listeners
        // wait for both ids.
        JSON_GET_CLASS();
        JSON_ACCEDAMIC_YEAR();
        return view;
    }

    @Override
    public void onDestroyView() {
        // Null when no request was ever queued, since the queue is created on first use.
        if (mRequestQueue != null) {
            // Cancelling by tag stops any pending callback from touching views or the activity
            // after the view is gone.
            mRequestQueue.cancelAll(TAG);
        }
        super.onDestroyView();
    }

    private void JSON_GET_STUDENT_INFO(String url) {
        // Captures the list current at call time so the response can tell whether a newer query
        // has replaced it.
        final ArrayList<HashMap<String, String>> list = feedlist;
        addtoRequestQueue(new CustomRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // A missing "ParentList" key throws JSONException, which is handled below with
                    // a toast.
                    JSONArray jsonArray = response.getJSONArray("ParentList");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        HashMap<String, String> maplist = new HashMap<>();
                        // getString throws if a key is absent; rows parsed before the failure stay
                        // in the list, but no adapter is set for them.
                        maplist.put("STUDENT_ID", jsonObject.getString("STUDENT_ID"));
                        maplist.put("STUDENT_ROLL_NUMBER", jsonObject.getString("STUDENT_ROLL_NUMBER"));
                        maplist.put("STUDENT_FNAME", jsonObject.getString("STUDENT_FNAME"));
                        maplist.put("STUDENT_GUARDIAN_NAME", jsonObject.getString("STUDENT_GUARDIAN_NAME"));
                        maplist.put("STUDENT_GUARDIAN_NUMBER", jsonObject.getString("STUDENT_GUARDIAN_NUMBER"));
                        maplist.put("CLASS_NAME", jsonObject.getString("CLASS_NAME"));
                        maplist.put("CLASS_ID", jsonObject.getString("CLASS_ID"));
                        maplist.put("ACCADEMIC_TIME", jsonObject.getString("ACCADEMIC_TIME"));
                        list.add(maplist);
                    }
                    // Called before the staleness check, so the dialog is dismissed even when this
                    // response is older than the latest.
                    progressStop();
                    // The adapter keeps a reference to feedlist, so a later request that swaps the
                    // field does not change rows already shown until a new adapter is set. Rows
                    // of an older request than the latest one are not shown.
                    if (list == feedlist) {
                        madapter = new StudentInfoAdapter(getActivity(), feedlist);
                        recyclerView.setAdapter(madapter);
                    }

                }
                catch (JSONException e) {
                    progressStop();
                    // Shown for malformed JSON; the list view keeps whatever adapter it had.
                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                    Log.i("TAG", "ERROR e-" + e);
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors and timeouts end here after the single attempt allowed by
                // addtoRequestQueue.
                progressStop();
                Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                Log.i("TAG", "ERROR E-" + error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Returns no parameters; the year and class ids travel in the URL query string.
                Map<String, String> params = new HashMap<>();
                return params;
            }
        });
    }

    private void JSON_ACCEDAMIC_YEAR(){
        addtoRequestQueue(new CustomRequest(Request.Method.GET, Get_Accedamic_year_url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Reset so a repeated call does not append to the ids of an earlier response.
                ACCADEMIC_ID="";ACCADEMIC_TIME="";
                try {
                    JSONArray jsonArray=response.getJSONArray("AccademicDetails");
                    for (int i=0;i<jsonArray.length();i++){
                        JSONObject jsonObject=jsonArray.getJSONObject(i);
                        // Ids 1 and 2 join to "1~2~"; split drops the trailing empty string and
                        // gives ["1","2"]. With an empty array the string stays "", split yields
                        // one empty element, and the spinner shows a blank item whose id "" blocks
                        // the fetch.
                        ACCADEMIC_ID=ACCADEMIC_ID+jsonObject.getString("ACCADEMIC_ID")+"~";
                        ACCADEMIC_TIME=ACCADEMIC_TIME+jsonObject.getString("ACCADEMIC_TIME")+"~";
                    }
                    aid = ACCADEMIC_ID.split("~");
                    aname = ACCADEMIC_TIME.split("~");
                    // getActivity() is null when the fragment was detached before the response, so
                    // the adapter is not built.
                    if(getActivity()!=null){
                        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, aname);
                        spinner1.setAdapter(adapter);
                    }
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
                Map<String, String> params = new HashMap<>();
                return params;
            }
        });
    }

    private void JSON_GET_CLASS(){
        addtoRequestQueue(new CustomRequest(Request.Method.GET, Get_Class_url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Only the name and id strings are reset here; they alone feed the spinner arrays.
                CLASS_NAME="";CLASS_ID="";
                try {
                    JSONArray jsonArray=response.getJSONArray("ClassList");
                    for (int i=0;i<jsonArray.length();i++){
                        JSONObject jsonObject=jsonArray.getJSONObject(i);
                        CLASS_ID=CLASS_ID+jsonObject.getString("CLASS_ID")+"~";
                        CLASS_NAME=CLASS_NAME+jsonObject.getString("CLASS_NAME")+"~";
                        CLASS_DESCRIPTION=CLASS_DESCRIPTION+jsonObject.getString("CLASS_DESCRIPTION")+"~";
                        CLASS_STATUS=CLASS_STATUS+jsonObject.getString("CLASS_STATUS")+"~";
                    }
                    // Split in the same loop order as the names, so cid and cname stay aligned by
                    // position.
                    cid = CLASS_ID.split("~");
                    cname = CLASS_NAME.split("~");
                    if(getActivity()!=null){
                        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, cname);
                        spinner2.setAdapter(adapter);
                    }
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
                Map<String, String> params = new HashMap<>();
                return params;
            }
        });
    }

    /**
     * Renders one row per map in the list it was given and wires each row's two icons to the
     * dialer and SMS intents.
     */
    private class StudentInfoAdapter extends RecyclerView.Adapter<StudentInfoAdapter.ViewHolder> {
        ArrayList<HashMap<String, String>> feedlist;
        /**
         * Shared by all rows and overwritten on each click with the number of the tapped row.
         */
        String phone = "",message = "";

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView text1, text2, text3;
            ImageView image1, image2;
            public ViewHolder(View view) {
                super(view);
                text1=view.findViewById(R.id.input1);
                text2 = view.findViewById(R.id.input2);
                text3 = view.findViewById(R.id.input3);
                image1 =  view.findViewById(R.id.image1);
                image2 =  view.findViewById(R.id.image2);
            }
        }

        /**
         * Stores the caller's list itself, so it is the list that was current when the response
         * was handled.
         */
        public StudentInfoAdapter(Activity activity, ArrayList<HashMap<String, String>> feedItemList) {
            this.feedlist = feedItemList;
        }

        @Override
        public StudentInfoAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.studentinfo_adapter, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final StudentInfoAdapter.ViewHolder holder, int position) {
            // Each row shows the student's first name, guardian name and guardian number from the
            // parsed map.
            holder.text1.setText(feedlist.get(position).get("STUDENT_FNAME"));
            holder.text2.setText(feedlist.get(position).get("STUDENT_GUARDIAN_NAME"));
            holder.text3.setText(feedlist.get(position).get("STUDENT_GUARDIAN_NUMBER"));
            // Logs the number from the most recent click, or "" before any click.
            Log.i(TAG,"phone "+phone);
            holder.image1.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        // Reads the number when the icon is clicked, using the position this
                        // holder was bound to.
                        phone=feedlist.get(position).get("STUDENT_GUARDIAN_NUMBER");
                        // ACTION_DIAL opens the dialer with the number filled in and does not
                        // place the call itself.
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:"+ phone));
                        getActivity().startActivity(intent);
                    }catch(Exception e)
                    {
                        Log.i(TAG,"Exception "+e);
                    }
                }
            });

            holder.image2.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        message=feedlist.get(position).get("STUDENT_GUARDIAN_NUMBER");
                        // An smsto: URI with ACTION_SENDTO opens a messaging app addressed to the
                        // guardian, with an empty body.
                        Uri uri = Uri.parse("smsto:"+message);
                        Intent it = new Intent(Intent.ACTION_SENDTO, uri);
                        it.putExtra("sms_body", "");
                        startActivity(it);
                    }catch(Exception e)
                    {
                        Log.i(TAG,"Exception "+e);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Row count follows the list passed in, not the fragment's current feedlist field.
            return feedlist.size();
        }
    }

    public <T> void addtoRequestQueue(Request<T> request) {
        // The tag lets onDestroyView cancel every request this fragment queued.
        request.setTag(TAG);
        // Zero retries: each request gets one attempt that fails after Global.timeoutms.
        request.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(request);
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            // Created on first use from the activity; later calls reuse the same queue.
            mRequestQueue = Volley.newRequestQueue(getActivity());
        }
        return mRequestQueue;
    }

    private void progressStart() {
        // A new dialog is created on every call, each shown under the same ProgressBarDialog.TAG.
        final ProgressBarDialog progressBarDialog = new ProgressBarDialog();
        FragmentTransaction ft = null;
        // getFragmentManager() returns null once the fragment is detached; then nothing is shown.
        if (getFragmentManager() != null) {
            ft = getFragmentManager().beginTransaction();
        }
        if (ft != null) {
            ft.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
            progressBarDialog.show(ft, ProgressBarDialog.TAG);
        }
    }

    public void progressStop() {
        Log.i(TAG,"Coming");
        // Looks the dialog up by the tag used in progressStart, not by a stored reference.
        ProgressBarDialog dialogFragment = (ProgressBarDialog)  getFragmentManager().findFragmentByTag(ProgressBarDialog.TAG);
        if (dialogFragment != null) {
            // commitAllowingStateLoss keeps the removal from throwing when a response arrives
            // after the activity has saved its state.
            getFragmentManager().beginTransaction().remove(dialogFragment).commitAllowingStateLoss();
        }
    }
}
