/*
 * Full-screen dialog that lets a staff user pick an academic year and a class, lists the parents
 * of that class's students with a tick box on each row, and posts the current message to each
 * ticked parent. Two GET requests fill the year and class spinners. Once both spinners hold an id,
 * a third GET loads the parent rows into feedlist4, which the adapter shows and edits in place.
 * Ticked rows are kept as string indexes in mylist, which both the row boxes and the select-all
 * box update, and the send button turns each index into one POST. All requests share one Volley
 * queue and one tag, so onDestroy can cancel whatever is still pending.
 */
package info.regin.yesenglishstaff.adminmodule.create_new_dialog.message_senttolist;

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
import android.view.animation.OvershootInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import info.regin.yesenglishstaff.R;
import info.regin.yesenglishstaff.adminmodule.CustomRequest;
import info.regin.yesenglishstaff.adminmodule.new_ownlibrary.ProgressBarDialog;
import info.regin.yesenglishstaff.login.Global;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The inner adapter class reaches this fragment's mylist, checkall and uncheckFromRow directly, so
 * row clicks and the select-all box edit the same selection state.
 */
public class MessageSendToParent extends DialogFragment {
    /**
     * Field initializers run when the fragment object is built, so these URLs take Global.url and
     * Global.Admin_id as they are at that moment; later changes to Global are not seen by them.
     */
    String URL_MESSAGE = Global.url+"Send/SendMessageToParents";


    /**
     * GET - Class and Accademic year
     */
    String GET_URL_CLASSDETAILS = Global.url+"Message/GetClassListByTeacher?AdminId="+Global.Admin_id;
    /**
     * Tilde-joined strings built while parsing the class list; only class_Id and class_name are
     * split into the arrays the spinner uses.
     */
    String class_name, class_Id,class_description,class_status;
    /**
     * Parallel arrays: position i of spinner8 shows cname[i] and selects the id cid[i]. Both are
     * filled by the same loop, so they stay index-aligned.
     */
    String[] cid, cname;
    String Get_AccademicDetails_url = Global.url+"Accademic/AccademicYearGet?AccademicId=0";
    String accademic_id, accademic_time;
    /**
     * Same pairing for spinner7: aname[i] is shown and aidd[i] is the academic id used in the
     * parent-list URL.
     */
    String[] aidd, aname;
    /**
     * Created lazily by getRequestQueue and shared by every request this fragment makes.
     */
    public RequestQueue mRequestQueue;
    public static String TAG = "FullScreen_sendtoparent";
    Toolbar toolbar;
    Spinner spinner7, spinner8;
    CheckBox checkall;
    /**
     * True only while a row's listener unticks the select-all box, telling that box's listener not
     * to clear every other row.
     */
    boolean uncheckFromRow = false;
    Button send, cancel;
    RecyclerView recyclerView;
    private RecyclerView.Adapter madapter;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * One map per parent row. A new list is made on each year or class pick, and JSON_PARENT_LIST
     * compares list identity to drop replies to older picks.
     */
    ArrayList<HashMap<String, String>> feedlist4;
    /**
     * Row positions of ticked parents, stored as strings. Contains checks keep out duplicates and
     * removal is by value, so the order is the order in which rows were ticked.
     */
    ArrayList<String> mylist;

    /**
     * Starts without ids; the spinner listeners rebuild it with AccademicId and ClassId before
     * each parent-list request.
     */
    String GET_Parent_list = Global.url+"Message/GetParentListForSendingMessage?AccademicId=";
    /**
     * Both start empty, and the spinner listeners load parents only after each one has received an
     * id.
     */
    String s_aid="",scid="";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run before the dialog is created, which is why it is called in onCreate
        // and not in onCreateView.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogStylegreen);
    }

    @Override
    public void onDestroy() {
        if (mRequestQueue != null) {
            // Volley does not deliver callbacks for cancelled requests, so no pending reply
            // reaches this fragment after it is destroyed.
            mRequestQueue.cancelAll(TAG);
        }
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.new_sendto_parent, container, false);
        toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_close_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelUpload();
            }
        });
        toolbar.setTitle("Send to Parent");

        TextView title0 = (TextView) view.findViewById(R.id.spinnertitle1);
        title0.setText("academic");
        TextView title1 = (TextView) view.findViewById(R.id.spinnertitle2);
        title1.setText("class");
        spinner7 = view.findViewById(R.id.selectclass1);

        // Starts with an empty adapter. GET_JSON_Class_YEAR later replaces it with the academic
        // year names, and this listener stays attached.
        ArrayAdapter aa = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item);
        aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner7.setAdapter(aa);
        spinner7.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // i indexes aname, so aidd[i] is the matching academic id. The listener can only
                // fire once the adapter holding those names is set, and by then aidd already
                // exists.
                s_aid = aidd[i];
                // The lists are reset before the request, so an older parent-list reply still in
                // flight finds feedlist4 replaced and is ignored. Example: picking year A and then
                // quickly year B sends two requests; only B's reply fills the rows, and A's reply
                // just stops its progress dialog.
                if(!s_aid.equals("") && !scid.equals("")) {
                    progressStart();
                    feedlist4 = new ArrayList<HashMap<String, String>>();
                    mylist = new ArrayList<String>();
                    GET_Parent_list = Global.url+"Message/GetParentListForSendingMessage?AccademicId="+s_aid+"&ClassId="+scid;
                    JSON_PARENT_LIST();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        spinner8 = view.findViewById(R.id.date2);

        ArrayAdapter aa1 = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item);
        aa1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner8.setAdapter(aa1);
        spinner8.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Mirror of the year listener: cid[i] pairs with the class name shown at position
                // i.
                scid = cid[i];
                if(!s_aid.equals("") && !scid.equals("")) {
                    progressStart();
                    feedlist4 = new ArrayList<HashMap<String, String>>();
                    mylist = new ArrayList<String>();
                    GET_Parent_list = Global.url+"Message/GetParentListForSendingMessage?AccademicId="+s_aid+"&ClassId="+scid;
                    JSON_PARENT_LIST();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        checkall = view.findViewById(R.id.checkall);
        // Ticking marks every row and records each index. Unticking clears all rows only when the
        // user toggled this box, not when a row's listener unticked it. Before any parent list has
        // loaded, madapter is still null, so the refresh throws and the catch shows the no-data
        // toast instead.
        checkall.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                try {
                    if (b == true) {
                        for (int i = 0; i < feedlist4.size(); i++) {
                            // Marking every row "true" and refreshing the adapter ticks each row
                            // checkbox, and each position is added to mylist here as well.
                            feedlist4.get(i).put("ischecked", "true");
                            if (!mylist.contains(String.valueOf(i)))
                                mylist.add(String.valueOf(i));
                        }

                        madapter.notifyDataSetChanged();

                        // This dialog appears after every row is already ticked, and its only
                        // button just closes it, so the answer changes nothing.
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage("Do you want to select All?")
                                .setCancelable(true)
                                .setPositiveButton("close",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog,
                                                                int id) {
                                            }
                                        });
                        AlertDialog alert = builder.create();
                        alert.setTitle("Select all");
                        alert.show();

                    } else if (!uncheckFromRow) {
                        for (int i = 0; i < feedlist4.size(); i++) {
                            feedlist4.get(i).put("ischecked", "false");
                        }
                        madapter.notifyDataSetChanged();
                        // Removes the indexes 0 to size-1 as strings. Because vv is a String,
                        // remove(Object) is called, which matches values and not list positions.
                        for (int k = 0; k < feedlist4.size(); k++) {
                            String vv = String.valueOf(k);
                            mylist.remove(vv);
                        }

                    }

                } catch (Exception e) {
                    Toast.makeText(getActivity(), "no data for select", Toast.LENGTH_LONG).show();
                }
            }
        });
        send = view.findViewById(R.id.mark_ab);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each stored index is parsed back to a row position and becomes its own POST, in
                // the order the rows were ticked. With nothing ticked only a toast is shown; when
                // offline, the prompt offers to run this same path again.
                if (checkinternet()) {
                    if (mylist.size() > 0) {
                        for (int m = 0; m < mylist.size(); m++) {
                            makeJsonObjReq(Integer.parseInt(mylist.get(m)));
                        }
                    } else
                        Toast.makeText(getActivity(), "Please Choose atleast One Parent", Toast.LENGTH_LONG).show();
                } else {
                    useralert_parent();
                }

            }
        });
        cancel = view.findViewById(R.id.cancel_ab);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelUpload();
            }
        });
        // Empty lists here let the select-all box and the send button run before any parents have
        // loaded.
        feedlist4 = new ArrayList<HashMap<String, String>>();
        mylist = new ArrayList<String>();
        recyclerView = view.findViewById(R.id.recyclerview_parent);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The year and class lists load once per view. Without a connection, the alert offers a
        // retry that calls the same two loaders.
        if (checkinternet()) {
            GET_JSON_Class_YEAR();
            GET_JSON_DATA_CLASSDETAILS();
        } else {
            useralert();
        }

        return view;
    }


    /**
     * Removes this fragment with a plain transaction; when it is not attached to a manager,
     * nothing happens.
     */
    private void cancelUpload() {
        if (getFragmentManager() != null)
            getFragmentManager().beginTransaction().remove(this).commit();
    }


    /**
     * Loads the parents for the current GET_Parent_list URL into feedlist4 and swaps in a new
     * adapter. The progress dialog started by the caller is stopped on every outcome.
     */
    private void JSON_PARENT_LIST() {
        // Captured so the reply can tell whether a newer selection has replaced feedlist4 since
        // this request was sent.
        final ArrayList<HashMap<String, String>> requestList = feedlist4;

        CustomRequest jsonObjReq = new CustomRequest(Request.Method.GET,
                GET_Parent_list
                , null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                // A stale reply still stops one progress dialog, balancing the progressStart made
                // for its request.
                if (requestList != feedlist4) {
                    progressStop();
                    return;
                }
                try {
                    JSONArray post = jsonObject.getJSONArray("ParentList");

                    for (int i = 0; i < post.length(); i++) {
                        JSONObject parent1 = post.getJSONObject(i);

                        HashMap<String, String> datamap = new HashMap<String, String>();

                        datamap.put("STUDENT_GUARDIAN_NAME", parent1.getString("STUDENT_GUARDIAN_NAME"));
                        datamap.put("STUDENT_ID", parent1.getString("STUDENT_ID"));
                        datamap.put("CLASS_ID", parent1.getString("CLASS_ID"));
                        datamap.put("STUDENT_FNAME", parent1.getString("STUDENT_FNAME"));
                        datamap.put("ACCADEMIC_TIME", parent1.getString("ACCADEMIC_TIME"));
                        datamap.put("CLASS_NAME", parent1.getString("CLASS_NAME"));
                        // Every row starts unticked; onBindViewHolder reads this flag, and the
                        // checkboxes write it back.
                        datamap.put("ischecked", "false");
                        datamap.put("STUDENT_GUARDIAN_NUMBER", parent1.getString("STUDENT_GUARDIAN_NUMBER"));
                        datamap.put("STUDENT_ROLL_NUMBER", parent1.getString("STUDENT_ROLL_NUMBER"));
                        feedlist4.add(datamap);

                    }
                    progressStop();
                    // The adapter wraps feedlist4 itself, so the row boxes and the select-all box
                    // both edit the same maps.
                    madapter = new Parent_adapter(feedlist4, getActivity());
                    ScaleInAnimationAdapter animatorAdapter = new ScaleInAnimationAdapter(madapter);
                    // With setFirstOnly(false), each row plays the one-second scale-in every time
                    // it is bound, not only the first time.
                    animatorAdapter.setFirstOnly(false);
                    animatorAdapter.setDuration(1000);
                    animatorAdapter.setInterpolator(new OvershootInterpolator(.1f));
                    recyclerView.setAdapter(animatorAdapter);

                } catch (JSONException e) {

                    // On a parse error, the rows added so far stay in feedlist4, but no new
                    // adapter is set.
                    progressStop();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                progressStop();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Returns no parameters; the ids already travel in the URL query string.
                return new HashMap<String, String>();
            }
        };

        // Adding request to request queue
        addtoRequestQueue(jsonObjReq);
    }

    /**
     * Adapter over the parent maps. When a row box changes, it updates the fragment's mylist and
     * the select-all box.
     */
    public class Parent_adapter extends RecyclerView.Adapter<Parent_adapter.ViewHolder> {
        ArrayList<HashMap<String, String>> feedlist4;



        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView textview4;
            TextView textview1;
            TextView textview2;
            TextView textview3;
            CheckBox checknow;

            public ViewHolder(View itemView) {
                super(itemView);
                textview1 = (TextView) itemView.findViewById(R.id.parent1);
                textview2 = (TextView) itemView.findViewById(R.id.parent2);
                textview3 = (TextView) itemView.findViewById(R.id.parent3);
                checknow = (CheckBox) itemView.findViewById(R.id.checkbox);


            }

        }

        /**
         * The context argument is not kept; only the list reference is stored.
         */
        public Parent_adapter(ArrayList<HashMap<String, String>> data, Activity context) {
            feedlist4 = data;

        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.parent_adapter, parent, false);
            return new ViewHolder(layoutView);
        }

        /**
         * Each position gets its own view type, so a holder is only ever reused for the row it was
         * created for. A listener left on it from an earlier bind therefore always points at the
         * same position.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public int getItemCount() {
            return this.feedlist4.size();
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {

            holder.textview1.setText(feedlist4.get(position).get("STUDENT_FNAME"));
            holder.textview2.setText(feedlist4.get(position).get("STUDENT_GUARDIAN_NAME"));
            holder.textview3.setText(feedlist4.get(position).get("STUDENT_GUARDIAN_NUMBER"));
            // Any value other than "false" shows the box ticked.
            String ischecked = feedlist4.get(position).get("ischecked");
            boolean checkvalue = false;
            if (ischecked.equals("false"))
                checkvalue = false;
            else
                checkvalue = true;
            // Setting the state before this bind's listener is attached can fire the previous
            // listener on the holder. By the view-type rule that listener belongs to the same row,
            // so it records the same state.
            holder.checknow.setChecked(checkvalue);

            holder.checknow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // Ticking stores "true" and adds the index only once, through the contains
                    // check.
                    if (compoundButton.isChecked()) {
                        feedlist4.get(position).put("ischecked", "true");
                        compoundButton.setChecked(true);
                        if (!mylist.contains(String.valueOf(position)))
                            mylist.add(String.valueOf(position));
                    } else {
                        feedlist4.get(position).put("ischecked", "false");
                        // Clearing one row also unticks the select-all box, leaving the other
                        // rows as they are.
                        uncheckFromRow = true;
                        checkall.setChecked(false);
                        uncheckFromRow = false;
                        compoundButton.setChecked(false);
                        // remove is given a String, so it deletes the matching index value and not
                        // the element at that position.
                        mylist.remove(String.valueOf(position));
                    }

                }
            });

        }
    }

    /**
     * GET Academic spinner
     */
    private void GET_JSON_Class_YEAR() {
        // Fetches the academic years, joins their ids and names with "~", and splits them into
        // aidd and aname for spinner7.
        CustomRequest jsonObjReq = new CustomRequest(Request.Method.GET,
                Get_AccademicDetails_url
                , null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                accademic_id = "";
                accademic_time = "";

                try {
                    JSONArray post = jsonObject.getJSONArray("AccademicDetails");

                    for (int i = 0; i < post.length(); i++) {
                        JSONObject parent1 = post.getJSONObject(i);
                        // Example: two years with ids 4 and 7 give "4~7~", and split drops the
                        // trailing empty piece, leaving {"4","7"}. Names are built in the same
                        // loop, so aname[i] matches aidd[i].
                        accademic_id = accademic_id + parent1.getString("ACCADEMIC_ID") + "~";
                        accademic_time = accademic_time + parent1.getString("ACCADEMIC_TIME") + "~";
                    }
                    aidd = accademic_id.split("~");
                    aname = accademic_time.split("~");
                    // Setting a non-empty adapter normally makes the spinner select its first
                    // entry and call the listener, which starts the parent-list load if a class id
                    // is also present.
                    spinner7.setAdapter(new ArrayAdapter(getActivity(), R.layout.simple_spinner_dropdown_item, aname));

                } catch (JSONException e) {
                    // Failures of the year and class loads are reported only by a toast; the
                    // spinner keeps the adapter it had.
                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_LONG).show();

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_LONG).show();

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return new HashMap<String, String>();
            }
        };

        // Adding request to request queue
        addtoRequestQueue(jsonObjReq);
    }



    private void GET_JSON_DATA_CLASSDETAILS() {
        // Same pattern as the year loader, applied to the class list for Global.Admin_id, filling
        // cid and cname for spinner8.
        CustomRequest jsonObjReq = new CustomRequest(Request.Method.GET,
                GET_URL_CLASSDETAILS
                , null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                class_name = "";
                class_Id = "";
                try {
                    JSONArray post = jsonObject.getJSONArray("ClassList");

                    for (int i = 0; i < post.length(); i++) {
                        JSONObject parent1 = post.getJSONObject(i);
                        class_Id = class_Id + parent1.getString("CLASS_ID") + "~";
                        class_name = class_name + parent1.getString("CLASS_NAME") + "~";
                        class_description = class_description + parent1.getString("CLASS_DESCRIPTION") + "~";
                        class_status = class_status + parent1.getString("CLASS_STATUS") + "~";
                    }
                    cid = class_Id.split("~");
                    cname = class_name.split("~");
                    spinner8.setAdapter(new ArrayAdapter(getActivity(), R.layout.simple_spinner_dropdown_item, cname));

                } catch (JSONException e) {

                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_LONG).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return new HashMap<String, String>();
            }
        };

        // Adding request to request queue
        addtoRequestQueue(jsonObjReq);
    }

    public <T> void addtoRequestQueue(Request<T> req) {
        // Reads use a 120-second timeout with no retries, and the tag lets onDestroy cancel them.
        req.setTag(TAG);
        req.setRetryPolicy(new DefaultRetryPolicy(120000, 0, 1.0f));
        getRequestQueue().add(req);
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            // Built from getActivity(), so the first call has to happen while the fragment is
            // attached.
            mRequestQueue = Volley.newRequestQueue(getActivity());
        }
        return mRequestQueue;
    }


    private void makeJsonObjReq(int pos) {
        // Each call opens its own progress dialog, and its reply or error closes one, so sending
        // to several parents stacks and then unwinds several dialogs.
        progressStart();
        Map<String, String> jsonParams = new HashMap<String, String>();
        // The body combines Global.message_id and Global.Admin_id with the fields of the row at
        // pos, sent as a JSON object.
        jsonParams.put("MESSAGE_ID", Global.message_id);
        jsonParams.put("STUDENT_ID", feedlist4.get(pos).get("STUDENT_ID"));
        jsonParams.put("STUDENT_ROLL_NUMBER", feedlist4.get(pos).get("STUDENT_ROLL_NUMBER"));
        jsonParams.put("STUDENT_FNAME", feedlist4.get(pos).get("STUDENT_FNAME"));
        jsonParams.put("STUDENT_GUARDIAN_NAME", feedlist4.get(pos).get("STUDENT_GUARDIAN_NAME"));
        jsonParams.put("STUDENT_GUARDIAN_NUMBER", feedlist4.get(pos).get("STUDENT_GUARDIAN_NUMBER"));
        jsonParams.put("CLASS_NAME", feedlist4.get(pos).get("CLASS_NAME"));
        jsonParams.put("CLASS_ID", feedlist4.get(pos).get("CLASS_ID"));
        jsonParams.put("ACCADEMIC_TIME", feedlist4.get(pos).get("ACCADEMIC_TIME"));
        jsonParams.put("ADMIN_ID", Global.Admin_id);
        JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST, URL_MESSAGE,
                new JSONObject(jsonParams),
                new Response.Listener<JSONObject>() {
                    // Shadows the fragment's TAG inside this listener, so its log line uses
                    // "Message"; the request itself is still tagged with the fragment's TAG.
                    public static final String TAG = "Message";

                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        Log.i(TAG, "postParam" + jsonObject);
                        progressStop();
                        try {
                            String result = jsonObject.getString("RESULT");
                            // "SUCCESS" and "FAILED" each get a toast; any other RESULT value
                            // shows nothing.
                            if (result.equals("SUCCESS")) {
                                Toast.makeText(getActivity(), "Message send successfully", Toast.LENGTH_SHORT).show();
                            } else if (result.equals("FAILED"))
                                Toast.makeText(getActivity(), "Message already exist", Toast.LENGTH_SHORT).show();

                        } catch (JSONException e) {
                            progressStop();
                            Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_LONG).show();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressStop();
                        Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_LONG).show();
                    }
                }
        ) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/json; charset=utf-8");
                return params;
            }
        };
        addtoRequestQueues(postRequest);
    }

    public <T> void addtoRequestQueues(Request<T> req) {
        req.setTag(TAG);
        // Sends use Global.timeoutms and zero retries, so a send that times out is reported as an
        // error and is not posted again.
        req.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms, 0, 1.0f));
        getRequestQueue().add(req);
    }

    private void progressStart() {

        // Each call adds a new ProgressBarDialog under the same tag; nothing is shown when the
        // fragment has no manager.
        ProgressBarDialog progressBarDialog = new ProgressBarDialog();
        FragmentTransaction fragmentTransaction = null;
        if (getFragmentManager() != null)
            fragmentTransaction = getFragmentManager().beginTransaction();
        if (fragmentTransaction != null)
            progressBarDialog.show(fragmentTransaction, ProgressBarDialog.TAG);
    }

    /**
     * Removes the progress dialog found by its tag at once, so the next answer finds another;
     * commitNowAllowingStateLoss lets this run from a network callback after the state has been
     * saved.
     */
    public void progressStop() {
        Log.i(TAG, "Coming");
        if (getFragmentManager() != null) {
            ProgressBarDialog progressBarDialog = (ProgressBarDialog)
                    getFragmentManager().findFragmentByTag(ProgressBarDialog.TAG);
            if (progressBarDialog != null)
            getFragmentManager().beginTransaction()
                    .remove(progressBarDialog)
                    .commitNowAllowingStateLoss();
        }
    }
/**
 * Retry prompt for the send button. Continue repeats the online check and the per-index sends, and
 * opens this prompt again if still offline; Cancel just closes it.
 */
public void useralert_parent() {
        if (getActivity() != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            // Set the Alert Dialog Message
            builder.setTitle("Check your Internet")
                    .setMessage("Would you like to continue ");

            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_NEGATIVE:
                        case DialogInterface.BUTTON_POSITIVE:

                            dialog.dismiss();
                            break;
                    }
                }
            };

            builder.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (checkinternet()) {
                        if (mylist.size() > 0) {
                            for (int m = 0; m < mylist.size(); m++) {
                                makeJsonObjReq(Integer.parseInt(mylist.get(m)));
                            }
                        } else
                            Toast.makeText(getActivity(), "Please Choose atleast One Parent", Toast.LENGTH_LONG).show();
                    } else {
                        useralert_parent();
                    }
                }
            });
            builder.setNegativeButton("Cancel", null);
            // Create the Alert dialog
            AlertDialog alertDialog = builder.create();
            // Show the Alert Dialog box
            alertDialog.show();
        }
    }
    /**
     * Same retry prompt for the initial loads; Continue reruns both spinner loaders.
     */
    public void useralert() {
        if (getActivity() != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            // Set the Alert Dialog Message
            builder.setTitle("Check your Internet")
                    .setMessage("Would you like to continue ");

            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_NEGATIVE:
                        case DialogInterface.BUTTON_POSITIVE:

                            dialog.dismiss();
                            break;
                    }
                }
            };

            builder.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (checkinternet()) {
                        GET_JSON_Class_YEAR();
                        GET_JSON_DATA_CLASSDETAILS();
                    } else {
                        useralert();
                    }
                }
            });
            builder.setNegativeButton("Cancel", null);
            // Create the Alert dialog
            AlertDialog alertDialog = builder.create();
            // Show the Alert Dialog box
            alertDialog.show();
        }
    }

    /**
     * Returns true when the mobile network, or failing that Wi-Fi, reports CONNECTED. No other
     * network type is checked, and it returns false when the fragment has no activity.
     */
    public boolean checkinternet() {
        ConnectivityManager CManager = null;
        if (getActivity() != null)
            CManager = (ConnectivityManager) getActivity().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo N = null;
        if (CManager != null)
            N = CManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if ((N != null && N.getState() == NetworkInfo.State.CONNECTED)) {
            return true;
        }
        if (CManager == null)
            return false;
        N = CManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return (N != null && N.getState() == NetworkInfo.State.CONNECTED);
    }
}
