package info.regin.yesenglishstaff.adminmodule.create_new_dialog.regionalmessage_senttolist;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;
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
 * Full-screen dialog sending the regional template in Global.message_id to the public group
 * members ticked in the list of the chosen academic year and group, one POST per ticked row:
 * MessageSendTo_PublicGroup's screen, posting to the Unicode controller.
 */
public class RegMessageSendTo_PublicGroup extends DialogFragment {
    public static String TAG = "FullScreen_sendtoclasswise";
    String URL_MESSAGE = Global.url + "PublicGroupUnicode/SendMessageToPublicGroup";
    String GET_URL_GROUP_NAME = Global.url + "PublicGroup/GroupListGet?AccademicId=0";
    String Get_AccademicDetails_url = Global.url + "Accademic/AccademicYearGet?AccademicId=0";
    String GET_Group_list = Global.url + "PublicGroup/PublicMembersGet?AccademicId=";
    private RequestQueue mRequestQueue;
    Spinner spinner7, spinner8;
    RecyclerView recyclerview;
    RecyclerView.Adapter madapter;
    CheckBox checkall;
    /** Ids of the current spinner choices; the students load once both are known. */
    String s_aid = "", scid = "";
    String[] aidd, cid;
    ArrayList<HashMap<String, String>> feedlist4 = new ArrayList<>();
    /** The ticked rows, as positions in feedlist4 kept as text. */
    ArrayList<String> mylist = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogStylegreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.new_sendto_parent, container, false);
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_close_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelUpload();
            }
        });
        toolbar.setTitle("Send to Public Group");
        ((TextView) view.findViewById(R.id.spinnertitle1)).setText("academic");
        ((TextView) view.findViewById(R.id.spinnertitle2)).setText("public group");
        spinner7 = view.findViewById(R.id.selectclass1);
        spinner8 = view.findViewById(R.id.date2);
        AdapterView.OnItemSelectedListener chosen = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (parent == spinner7) {
                    s_aid = aidd[position];
                } else {
                    scid = cid[position];
                }
                if (!s_aid.equals("") && !scid.equals("")) {
                    progressStart();
                    feedlist4 = new ArrayList<>();
                    mylist = new ArrayList<>();
                    GET_Group_list = Global.url + "PublicGroup/PublicMembersGet?AccademicId=" + s_aid + "&GroupId=" + scid;
                    JSON_PARENT_LIST(GET_Group_list);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        };
        spinner7.setOnItemSelectedListener(chosen);
        spinner8.setOnItemSelectedListener(chosen);
        checkall = view.findViewById(R.id.checkall);
        checkall.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                try {
                    for (int i = 0; i < feedlist4.size(); i++) {
                        feedlist4.get(i).put("ischecked", String.valueOf(isChecked));
                    }
                    madapter.notifyDataSetChanged();
                    if (isChecked) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage("Do you want to select All?").setCancelable(true)
                                .setPositiveButton("close", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        for (int i = 0; i < feedlist4.size(); i++) {
                                            mylist.add(String.valueOf(i));
                                        }
                                    }
                                });
                        AlertDialog alert = builder.create();
                        alert.setTitle("Select all");
                        alert.show();
                    } else {
                        for (int i = 0; i < feedlist4.size(); i++) {
                            mylist.remove(String.valueOf(i));
                        }
                    }
                } catch (Exception e) {
                    Toast.makeText(getActivity(), "No Data for select", Toast.LENGTH_LONG).show();
                }
            }
        });
        view.findViewById(R.id.mark_ab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mylist.size() > 0) {
                    for (int i = 0; i < mylist.size(); i++) {
                        makeJsonObjReq(Integer.parseInt(mylist.get(i)));
                    }
                } else {
                    Toast.makeText(getActivity(), "Please Choose atleast One Parent", Toast.LENGTH_LONG).show();
                }
            }
        });
        view.findViewById(R.id.cancel_ab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelUpload();
            }
        });
        recyclerview = view.findViewById(R.id.recyclerview_parent);
        recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        GET_JSON_Class_YEAR();
        GET_JSON_DATA_YEAR();
        return view;
    }

    private void cancelUpload() {
        if (getFragmentManager() != null) {
            getFragmentManager().beginTransaction().remove(this).commit();
        }
    }

    private void JSON_PARENT_LIST(String url) {
        addtoRequestQueue(new CustomRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONArray jsonArray = response.getJSONArray("PublicMembers");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject o = jsonArray.getJSONObject(i);
                        HashMap<String, String> map = new HashMap<String, String>();
                        for (String key : new String[]{"GROUP_NAME", "GMEMBER_ID", "GMEMBER_NAME", "ACCADEMIC_ID", "ACCADEMIC_TIME",
                                "GMEMBER_NUMBER"}) {
                            map.put(key, o.getString(key));
                        }
                        map.put("ischecked", "false");
                        feedlist4.add(map);
                    }
                    progressStop();
                    madapter = new Public_Group_adapter(feedlist4);
                    ScaleInAnimationAdapter scaleInAnimationAdapter = new ScaleInAnimationAdapter(madapter);
                    scaleInAnimationAdapter.setFirstOnly(false);
                    scaleInAnimationAdapter.setDuration(1000);
                    scaleInAnimationAdapter.setInterpolator(new OvershootInterpolator(.1f));
                    recyclerview.setAdapter(scaleInAnimationAdapter);
                } catch (JSONException e) {
                    progressStop();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressStop();
            }
        }));
    }

    /** The academic years, into the first spinner. */
    private void GET_JSON_Class_YEAR() {
        addtoRequestQueue(new CustomRequest(Request.Method.GET, Get_AccademicDetails_url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                String accademic_id = "", accademic_time = "";
                try {
                    JSONArray jsonArray = response.getJSONArray("AccademicDetails");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        accademic_id += jsonArray.getJSONObject(i).getString("ACCADEMIC_ID") + "~";
                        accademic_time += jsonArray.getJSONObject(i).getString("ACCADEMIC_TIME") + "~";
                    }
                    aidd = accademic_id.split("~");
                    spinner7.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.simple_spinner_dropdown_item, accademic_time.split("~")));
                } catch (JSONException e) {
                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_LONG).show();
            }
        }));
    }

    /** The public groups, into the second spinner. */
    private void GET_JSON_DATA_YEAR() {
        addtoRequestQueue(new CustomRequest(Request.Method.GET, GET_URL_GROUP_NAME, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                String class_Id = "", class_name = "";
                try {
                    JSONArray jsonArray = response.getJSONArray("GroupList");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        class_Id += jsonArray.getJSONObject(i).getString("GROUP_ID") + "~";
                        class_name += jsonArray.getJSONObject(i).getString("GROUP_NAME") + "~";
                    }
                    cid = class_Id.split("~");
                    spinner8.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.simple_spinner_dropdown_item, class_name.split("~")));
                } catch (JSONException e) {
                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_LONG).show();
            }
        }));
    }

    public <T> void addtoRequestQueue(Request<T> request) {
        request.setTag(TAG);
        // No retries: a retried send could reach the member twice.
        request.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms, 0, 1.0f));
        getRequestQueue().add(request);
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getActivity());
        }
        return mRequestQueue;
    }

    /** Posts the template for the member's row at id, as MessageSendTo_PublicGroup does. */
    private void makeJsonObjReq(int id) {
        progressStart();
        Map<String, String> entry = new HashMap<String, String>();
        entry.put("MESSAGE_ID", Global.message_id);
        for (String key : new String[]{"GROUP_NAME", "GMEMBER_ID", "GMEMBER_NAME", "GMEMBER_NUMBER", "ACCADEMIC_ID"}) {
            entry.put(key, feedlist4.get(id).get(key));
        }
        entry.put("ADMIN_ID", Global.Admin_id);
        addtoRequestQueue(new JsonObjectRequest(Request.Method.POST, URL_MESSAGE, new JSONObject(entry), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i(TAG, "postParam" + response);
                progressStop();
                try {
                    String result = response.getString("RESULT");
                    if (result.equals("SUCCESS")) {
                        Toast.makeText(getActivity(), "Message send successfully", Toast.LENGTH_SHORT).show();
                    } else if (result.equals("FAILED")) {
                        Toast.makeText(getActivity(), "Message already exist", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressStop();
                Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_LONG).show();
            }
        }));
    }

    /** A member's row: the name, and a tick that keeps "ischecked" and mylist in step. */
    public class Public_Group_adapter extends RecyclerView.Adapter<Public_Group_adapter.ViewHolder> {
        ArrayList<HashMap<String, String>> feedlist4;

        public Public_Group_adapter(ArrayList<HashMap<String, String>> feedlist) {
            this.feedlist4 = feedlist;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.pta_adapter, parent, false));
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            holder.textview1.setText(feedlist4.get(position).get("GMEMBER_NAME"));
            // The holder's last listener goes first, so showing the stored tick adds nothing to mylist.
            holder.checknow.setOnCheckedChangeListener(null);
            holder.checknow.setChecked(!feedlist4.get(position).get("ischecked").equals("false"));
            holder.checknow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    feedlist4.get(position).put("ischecked", String.valueOf(isChecked));
                    if (isChecked) {
                        mylist.add(String.valueOf(position));
                    } else {
                        checkall.setChecked(false);
                        mylist.remove(String.valueOf(position));
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return feedlist4.size();
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView textview1;
            CheckBox checknow;

            public ViewHolder(View itemView) {
                super(itemView);
                textview1 = itemView.findViewById(R.id.parent1);
                checknow = itemView.findViewById(R.id.checkbox);
            }
        }
    }

    private void progressStart() {
        if (getFragmentManager() != null) {
            new ProgressBarDialog().show(getFragmentManager().beginTransaction(), ProgressBarDialog.TAG);
        }
    }

    public void progressStop() {
        if (getFragmentManager() != null) {
            ProgressBarDialog progressBarDialog = (ProgressBarDialog) getFragmentManager().findFragmentByTag(ProgressBarDialog.TAG);
            getFragmentManager().beginTransaction().remove(progressBarDialog).commitAllowingStateLoss();
        }
    }
}
