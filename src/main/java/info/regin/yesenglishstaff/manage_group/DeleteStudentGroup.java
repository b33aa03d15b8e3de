/*
 * Lets the user drop a student from a group. Two requests fill an academic-year spinner and a
 * group spinner. Once both spinners have a selection, the matching students are loaded into a
 * RecyclerView. Each row's delete icon asks for confirmation, then sends a GET request carrying
 * that row's GMEMBER_ID, and on success it reloads the same list. All requests go through one
 * lazily built Volley queue tagged with TAG, which is cancelled and discarded in onDestroyView.
 * The spinner listeners, the request callbacks and the adapter share ss_aid, sgid, the parallel
 * id/name arrays and feedlist, so every list load must begin with feedlist reset.
 */
package info.regin.yesenglishstaff.manage_group;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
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

public class DeleteStudentGroup extends Fragment {

    Spinner select_aca;
    Spinner selectgroup;
    /**
     * Accumulators that GET_JSON_DATA_GROUPLIST builds as "~"-joined strings before splitting them
     * into gid and gname.
     */
    String grp_Id,grp_name;
    /**
     * Parallel arrays built in step, so the group spinner's entry i shows gname[i] and maps to the
     * id gid[i].
     */
    String[] gid,gname;
    RequestQueue mRequestQueue;
    RecyclerView recyclerview;
    ArrayList<HashMap<String, String>> feedlist;
    String accademic_id, accademic_time;
    /**
     * Parallel year arrays: the year spinner's entry i shows aname[i] and maps to the id aidd[i].
     */
    String[] aidd;
    String[] aname;
    /**
     * Both start empty, so the guard in each spinner listener loads no students until the other
     * spinner has also produced a non-empty id.
     */
    String ss_aid="", sgid="";
    String TAG = "DeleteStudentGroup";
    String Get_AccademicDetails_url = Global.url+"Accademic/AccademicYearGet?AccademicId=0";
    String GET_URL_Grouplis = Global.url+"Group/GroupListGet?AccademicId=0";
    /**
     * Overwritten by each spinner listener with the full student-list URL. deletestudent's success
     * path reuses the last value to reload the same year and group.
     */
    String GET_GROUP_LIST = "Group/GroupStudentList?AccademicId=";
    /**
     * Rebuilt for every deletion with the chosen row's GMEMBER_ID appended.
     */
    String Get_Delete_Url = Global.url+"Group/GroupStudentDropById?GmemberId=";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v= inflater.inflate(R.layout.deletestudent_from_group, container, false);

        ((Dashboard) getActivity()).setActionBarTitle("Delete Student From Group");
        selectgroup=(Spinner)v.findViewById(R.id.selectgroup);
        // Starts with an empty adapter; GET_JSON_DATA_GROUPLIST later installs one filled with
        // gname.
        ArrayAdapter<CharSequence> aa = new ArrayAdapter<CharSequence>(getActivity(), android.R.layout.simple_spinner_item);
        aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        selectgroup.setAdapter(aa);
        selectgroup.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // i indexes gname, and gname was split alongside gid, so gid[i] is the id of the
                // name shown. If the server returned no groups, gid is {""} and the guard below
                // skips loading.
                sgid=gid[i];
                if (!ss_aid.equals("") && !sgid.equals("")) {
                    progressStart();
                    // For example, ss_aid "3" and sgid "7" give Global.url +
                    // "Group/GroupStudentList?AccademicId=3&GroupId=7".
                    GET_GROUP_LIST = Global.url+"Group/GroupStudentList?AccademicId="+ss_aid+"&GroupId="+sgid;
                    // JSON_GROUP_LIST only appends to feedlist, so without this reset the previous
                    // group's students would remain in the list.
                    feedlist = new ArrayList<>();
                    JSON_GROUP_LIST();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }




        });

        select_aca = (Spinner) v.findViewById(R.id.select_aca);
        ArrayAdapter<CharSequence> bb = new ArrayAdapter<CharSequence>(getActivity(), android.R.layout.simple_spinner_item);
        bb.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        select_aca.setAdapter(bb);
        select_aca.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Mirrors the group listener: the year id is stored, and students load only when a
                // group id is also set.
                ss_aid = aidd[i];
                if (!ss_aid.equals("") && !sgid.equals("")) {
                    progressStart();
                    GET_GROUP_LIST = Global.url+"Group/GroupStudentList?AccademicId="+ss_aid+"&GroupId="+sgid;
                    feedlist = new ArrayList<>();
                    JSON_GROUP_LIST();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Empty until a student list arrives; the RecyclerView has no adapter until then.
        feedlist =new ArrayList<>();
        recyclerview=(RecyclerView)v.findViewById(R.id.recyclerview);
        recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Both lookups are sent together, and each response fills only its own spinner. Whichever
        // spinner gets its selection second passes the guard and triggers the student load.
        if (checkinternet()) {
            GET_JSON_DATA_GROUPLIST();
            GET_JSON_Group_YEAR();

        } else {
            // Offline at start: the dialog's Continue button rechecks and retries both lookups.
            useralert();
        }
        return  v;
    }


    ///Group Details for Onclick
    private void JSON_GROUP_LIST() {


        // Uses whatever URL is currently in GET_GROUP_LIST, so callers set that URL and reset
        // feedlist first.
        CustomRequest request = new CustomRequest(Request.Method.GET,GET_GROUP_LIST, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {

                    // If "GroupStudents" or any field below is missing, a JSONException goes to
                    // the catch. Rows added before the failure stay in feedlist, but no new
                    // adapter is installed.
                    JSONArray jsonArray = response.getJSONArray("GroupStudents");
                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject jsonObject = jsonArray.getJSONObject(i);


                        // The keys repeat the JSON field names. The adapter reads STUDENT_FNAME,
                        // GROUP_NAME and CLASS_NAME by these keys, and deletestudent reads
                        // GMEMBER_ID.
                        HashMap<String, String> mappp = new HashMap<String, String>();
                        mappp.put("GROUP_NAME", jsonObject.getString("GROUP_NAME"));
                        mappp.put("STUDENT_ID",jsonObject.getString("STUDENT_ID"));
                        mappp.put("STUDENT_FNAME",jsonObject.getString("STUDENT_FNAME"));
                        mappp.put("STUDENT_FATHER_NAME",jsonObject.getString("STUDENT_FATHER_NAME"));
                        mappp.put("STUDENT_PHONE_NUMBER",jsonObject.getString("STUDENT_PHONE_NUMBER"));
                        mappp.put("STUDENT_GUARDIAN_NAME",jsonObject.getString("STUDENT_GUARDIAN_NAME"));
                        mappp.put("STUDENT_GUARDIAN_NUMBER",jsonObject.getString("STUDENT_GUARDIAN_NUMBER"));
                        mappp.put("CLASS_NAME", jsonObject.getString("CLASS_NAME"));
                        mappp.put("ACCADEMIC_TIME",jsonObject.getString("ACCADEMIC_TIME"));
                        mappp.put("GMEMBER_ID",jsonObject.getString("GMEMBER_ID"));
                        feedlist.add(mappp);
                    }
                    // Stops the dialog opened by whichever caller started this load: a spinner
                    // listener or deletestudent's success path.
                    progressStop();
                    // A fresh adapter replaces the old one on every load and keeps a reference to
                    // this list.
                    GroupListAdapter adapter = new GroupListAdapter(feedlist, getActivity());
                    recyclerview.setAdapter(adapter);
                } catch (JSONException e) {
                    progressStop();
                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                progressStop();
                // getActivity() returns null once the fragment is detached, so the toast is shown
                // only while an activity exists.
                if(getActivity()!=null)
                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();

            }
        }) {
            // Sends no parameters; the year and group ids travel in the GET query string.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                return params;
            }
        };
        addtoRequestQueue(request);



    }

    ///Delete Details
    private class GroupListAdapter extends RecyclerView.Adapter<GroupListAdapter.ViewHolder> {
        /**
         * Shadows the fragment's feedlist. It keeps the list passed to the constructor even after
         * the fragment's field is replaced by a later reload.
         */
        ArrayList<HashMap<String, String>> feedlist;

        public GroupListAdapter(ArrayList<HashMap<String, String>> feedlist, FragmentActivity activity) {
            this.feedlist = feedlist;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.studentlist_adapter, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {

            // Set on every bind because row views are recycled between positions.
            holder.re11.setVisibility(View.VISIBLE);
            holder.input1.setText(feedlist.get(position).get("STUDENT_FNAME"));
            holder.input2.setText(feedlist.get(position).get("GROUP_NAME"));
            holder.input3.setText(feedlist.get(position).get("CLASS_NAME"));

            // The listener is replaced on each bind, so the captured position always matches the
            // row currently shown.
            holder.image_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                    // Html.fromHtml renders the student's first name in bold inside "Delete NAME
                    // From GROUP Group ?".
                    String Delete_status = "Delete <font><b>" + feedlist.get(position).get("STUDENT_FNAME") + "</b></font> From " +
                            feedlist.get(position).get("GROUP_NAME") + " Group ?";
                    alertDialog.setMessage(Html.fromHtml(Delete_status))
                            .setCancelable(false)
                            .setPositiveButton("Yes",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            // Connectivity is checked again at confirmation time.
                                            // If offline, the retry dialog keeps the same position
                                            // so Continue deletes the same row.
                                            if (checkinternet()) {
                                                // deletestudent looks the row up by this position in
                                                // the fragment's feedlist, not in this adapter's own
                                                // reference.
                                                deletestudent(position);

                                            } else {
                                                useralert_present(position);
                                            }

                                        }

                                    }
                            )
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    //  Action for 'NO' Button
                                    dialog.cancel();
                                }
                            });
                    AlertDialog alert = alertDialog.create();
                    // set title
                    alert.setTitle("Delete");
                    // show alert
                    alert.show();
                }
            });

        }

        @Override
        public int getItemCount() {
            return feedlist.size();
        }

        /**
         * Caches the row's three text views, the container and the delete icon, so binding does no
         * repeated view lookups.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            TextView input1, input2,input3;
            RelativeLayout re11;
            ImageView image_delete;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);

                input1 = itemView.findViewById(R.id.input1);
                input2 = itemView.findViewById(R.id.input2);
                input3 = itemView.findViewById(R.id.input3);
                re11 = itemView.findViewById(R.id.rel1);
                image_delete = itemView.findViewById(R.id.image_delete);

            }
        }
    }

    ///Year Details for Onclick
    private void GET_JSON_Group_YEAR() {

        CustomRequest request = new CustomRequest(Request.Method.GET, Get_AccademicDetails_url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {



                // Reset before appending, so the accumulated strings hold only this response's
                // entries.
                accademic_id = "";
                accademic_time = "";
                try {
                    JSONArray jsonArray = response.getJSONArray("AccademicDetails");
                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        accademic_id = accademic_id + jsonObject.getString("ACCADEMIC_ID") + "~";
                        accademic_time = accademic_time + jsonObject.getString("ACCADEMIC_TIME") + "~";
                    }
                    // String.split drops trailing empty strings, so "5~6~" gives {"5","6"},
                    // aligned one-to-one with aname. An empty list gives {""}, which the
                    // listeners' guard treats as no selection.
                    aidd = accademic_id.split("~");
                    aname = accademic_time.split("~");
                    // Replacing the empty adapter lets the spinner select its first entry, which
                    // runs the year listener with i = 0.
                    select_aca.setAdapter(new ArrayAdapter(getActivity(), R.layout.simple_spinner_dropdown_item, aname));
                } catch (JSONException e) {
                    // On a parse failure the spinner keeps its previous adapter, and aidd keeps
                    // any earlier value.
                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                if(getActivity()!=null)
                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_LONG).show();

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                return params;
            }
        };
        addtoRequestQueue(request);
    }


    //Group Id Details Onclick
    private void GET_JSON_DATA_GROUPLIST() {

        CustomRequest request = new CustomRequest(Request.Method.GET, GET_URL_Grouplis, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                // Same "~"-join-then-split pattern as the year lookup, producing gid and gname for
                // the group spinner.
                grp_name = "";
                grp_Id = "";

                try {
                    JSONArray jsonArray = response.getJSONArray("GroupList");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        grp_Id = grp_Id + jsonObject.getString("GROUP_ID") + "~";
                        grp_name = grp_name + jsonObject.getString("GROUP_NAME") + "~";
                    }

                    // gid is assigned before the adapter is installed because installing it can
                    // run the group listener, which reads gid[i].
                    gid = grp_Id.split("~");
                    gname = grp_name.split("~");

                    selectgroup.setAdapter(new ArrayAdapter(getActivity(), R.layout.simple_spinner_dropdown_item, gname));

                } catch (JSONException e) {
                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                if(getActivity()!=null)
                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_LONG).show();

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                return params;
            }
        };
        addtoRequestQueue(request);
    }


    public <T> void addtoRequestQueue(Request<T> req) {
        // The tag lets onDestroyView cancel every request this fragment queued in one call.
        req.setTag(TAG);
        // Uses a timeout of Global.timeoutms with zero retries, so each request is attempted
        // exactly once before the error listener runs.
        req.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(req);
    }

    public RequestQueue getRequestQueue() {

        // Built on first use. onDestroyView nulls it, so a recreated view gets a new queue.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getActivity());
        }
        return mRequestQueue;
    }

    @Override
    public void onDestroyView() {
        if (mRequestQueue != null) {
            // Cancelling before the view is gone keeps Volley from delivering late responses to
            // listeners that touch destroyed widgets. stop() then ends the queue's dispatcher
            // threads.
            mRequestQueue.cancelAll(TAG);
            mRequestQueue.stop();
            mRequestQueue = null;
        }
        super.onDestroyView();
    }

    //Progress Bar
    private void progressStart(){
        // Shown under ProgressBarDialog.TAG so that progressStop can find it again by that tag.
        ProgressBarDialog dialog = new ProgressBarDialog();

        FragmentTransaction ft = null;
        // getFragmentManager() is null when the fragment is not attached; then no dialog is shown
        // and the matching progressStop finds nothing to remove.
        if (getFragmentManager() != null){
            ft= getFragmentManager().beginTransaction();
        }
        if (ft != null){
            dialog.show(ft, ProgressBarDialog.TAG);
        }
    }

    public void progressStop(){
        Log.i(TAG,"Coming");

        if (getFragmentManager() != null){
            // Looks up by tag, so each call removes at most one dialog.
            ProgressBarDialog dialog = (ProgressBarDialog) getFragmentManager().findFragmentByTag(ProgressBarDialog.TAG);
            if (dialog != null) {
                // commitAllowingStateLoss lets the removal go through even if the activity saved
                // its state while the request was in flight.
                getFragmentManager().beginTransaction().remove(dialog).commitAllowingStateLoss();
            }
        }
    }


    //Alert User
    public void useralert() {
        // Continue rechecks connectivity and either reruns both lookups or opens this dialog
        // again. Cancel leaves both spinners empty.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        // set title
        alertDialogBuilder.setTitle("Check your Internet");

        // set dialog message
        alertDialogBuilder
                .setMessage("Would you like to continue ")
                .setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        if (checkinternet()) {
                            GET_JSON_DATA_GROUPLIST();
                            GET_JSON_Group_YEAR();

                        } else {
                            useralert();
                        }
                    }

                })
                .setNegativeButton("Cancel", null);


        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();

    }


    //Internet Checking
    public boolean checkinternet(){
        ConnectivityManager connectivityManager=null;
        if(getActivity()!=null){

            connectivityManager=(ConnectivityManager)getActivity().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        }
        // Only the mobile and Wi-Fi networks are checked. A type the device lacks (getNetworkInfo
        // returns null) counts as not connected.
        return connectivityManager!=null &&((connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState()== NetworkInfo.State.CONNECTED)
                ||(connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED));}


    /**
     * Same retry loop as useralert, but it retries the deletion of the row at position instead of
     * the initial lookups.
     */
    public void useralert_present(final int position) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        // set title
        alertDialogBuilder.setTitle("Check your Internet");

        // set dialog message
        alertDialogBuilder
                .setMessage("Would you like to continue ")
                .setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        if (checkinternet()) {
                           deletestudent(position);

                        } else {
                            useralert_present(position);

                        }
                    }

                })
                .setNegativeButton("Cancel", null);


        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();

    }


    ////Got Information From Adapter
    private void deletestudent(int position) {
        // Removed in onResponse or onErrorResponse, whichever runs.
        progressStart();

        // For example, GMEMBER_ID "15" gives Global.url +
        // "Group/GroupStudentDropById?GmemberId=15".
        Get_Delete_Url = Global.url+"Group/GroupStudentDropById?GmemberId=" + feedlist.get(position).get("GMEMBER_ID");
        Log.i(TAG, "DELETE " + Get_Delete_Url);

        CustomRequest request = new CustomRequest(Request.Method.GET, Get_Delete_Url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                // Stopped before parsing, so the dialog closes on every outcome. The second call
                // in the catch finds no dialog and does nothing.
                progressStop();
                try {
                    String results = response.getString("RESULT");

                    // The code treats only "0" as success. Any other RESULT shows a failure toast
                    // and leaves the list unchanged.
                    if (results.equals("0")) {
                        Toast.makeText(getActivity(), "Deleted Successfully", Toast.LENGTH_SHORT).show();
                        // Reloads with the last GET_GROUP_LIST URL. feedlist must be reset first
                        // because JSON_GROUP_LIST appends to it.
                        progressStart();
                        feedlist = new ArrayList<>();
                        JSON_GROUP_LIST();

                    }
                    else {
                        Toast.makeText(getActivity(), "Deletion Failed", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    progressStop();
                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                progressStop();
                if(getActivity()!=null)
                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_LONG).show();

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                return params;
            }
        };
        addtoRequestQueue(request);
    }
}
