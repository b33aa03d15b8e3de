package info.regin.yesenglishstaff.adminmodule.create_new_dialog.message_senttolist;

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
 * Full-screen dialog sending the SMS template in Global.message_id to the PTA members ticked in the
 * list of the chosen academic year, one POST per ticked row: RegMessageSendTo_PTA's screen,
 * posting to the SMS controller.
 */
public class MessageSendTo_PTA extends DialogFragment {
    public static String TAG = "FullScreen_sendtoclasswise";
    String URL_MESSAGE = Global.url + "Pta/SendMessageToPta";
    String Get_AccademicDetails_url = Global.url + "Accademic/AccademicYearGet?AccademicId=0";
    String GET_PTA_list = Global.url + "Pta/PtaListGet?AccademicId=";
    private RequestQueue mRequestQueue;
    Spinner spinner2;
    RecyclerView recyclerview;
    RecyclerView.Adapter madapter;
    CheckBox checkall;
    ArrayList<HashMap<String, String>> feedlist4 = new ArrayList<>();
    /** The ticked rows, as positions in feedlist4 kept as text. */
    ArrayList<String> mylist = new ArrayList<>();
    String[] aidd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogStylegreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.new_sendto_staff, container, false);
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_close_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelUpload();
            }
        });
        toolbar.setTitle("Send  to PTA");
        ((TextView) view.findViewById(R.id.spinnertitle)).setText("academic");
        spinner2 = view.findViewById(R.id.year_lst);
        spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (!aidd[i].equals("")) {
                    progressStart();
                    feedlist4 = new ArrayList<>();
                    mylist = new ArrayList<>();
                    GET_PTA_list = Global.url + "Pta/PtaListGet?AccademicId=" + aidd[i];
                    JSON_PTA_LIST();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        checkall = view.findViewById(R.id.checkall);
        checkall.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                try {
                    for (int i = 0; i < feedlist4.size(); i++) {
                        feedlist4.get(i).put("ischecked", String.valueOf(b));
                    }
                    madapter.notifyDataSetChanged();
                    if (b) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage("Do you want to send this message to All?").setCancelable(true)
                                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        for (int j = 0; j < feedlist4.size(); j++) {
                                            mylist.add(String.valueOf(j));
                                        }
                                    }
                                });
                        AlertDialog alert = builder.create();
                        alert.setTitle("");
                        alert.show();
                    } else {
                        for (int m = 0; m < feedlist4.size(); m++) {
                            mylist.remove(String.valueOf(m));
                        }
                    }
                } catch (Exception e) {
                    Toast.makeText(getActivity(), "No data for select", Toast.LENGTH_LONG).show();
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
        recyclerview = view.findViewById(R.id.recyclerview);
        recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        GET_JSON_YEAR_DETAIL();
        return view;
    }

    private void cancelUpload() {
        if (getFragmentManager() != null) {
            getFragmentManager().beginTransaction().remove(this).commit();
        }
    }

    /** Fills the year spinner; its first year's members then load. */
    private void GET_JSON_YEAR_DETAIL() {
        addtoRequestQueue(new CustomRequest(Request.Method.GET, Get_AccademicDetails_url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                String accademic_id = "", accademic_time = "";
                try {
                    JSONArray dataarray = response.getJSONArray("AccademicDetails");
                    for (int i = 0; i < dataarray.length(); i++) {
                        accademic_id += dataarray.getJSONObject(i).getString("ACCADEMIC_ID") + "~";
                        accademic_time += dataarray.getJSONObject(i).getString("ACCADEMIC_TIME") + "~";
                    }
                    aidd = accademic_id.split("~");
                    spinner2.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.simple_spinner_dropdown_item, accademic_time.split("~")));
                } catch (JSONException e) {
                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
            }
        }));
    }

    private void JSON_PTA_LIST() {
        addtoRequestQueue(new CustomRequest(Request.Method.GET, GET_PTA_list, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONArray dataarray = response.getJSONArray("PtaList");
                    for (int i = 0; i < dataarray.length(); i++) {
                        JSONObject datadetails = dataarray.getJSONObject(i);
                        HashMap<String, String> map = new HashMap<String, String>();
                        for (String key : new String[]{"PTA_MEMBER_ID", "PTA_MEMBER_NAME", "PTA_MEMBER_MOBILE"}) {
                            map.put(key, datadetails.getString(key));
                        }
                        map.put("ischecked", "false");
                        feedlist4.add(map);
                    }
                    progressStop();
                    madapter = new PTA_adapter(feedlist4);
                    ScaleInAnimationAdapter animationAdapter = new ScaleInAnimationAdapter(madapter);
                    animationAdapter.setFirstOnly(false);
                    animationAdapter.setDuration(1000);
                    animationAdapter.setInterpolator(new OvershootInterpolator(.1f));
                    recyclerview.setAdapter(animationAdapter);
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

    public <T> void addtoRequestQueue(Request<T> req) {
        req.setTag(TAG);
        // No retries: a retried send could reach the member twice.
        req.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms, 0, 1.0f));
        getRequestQueue().add(req);
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getActivity());
        }
        return mRequestQueue;
    }

    /** A member's row: the name, and a tick that keeps "ischecked" and mylist in step. */
    public class PTA_adapter extends RecyclerView.Adapter<PTA_adapter.ViewHolder> {
        ArrayList<HashMap<String, String>> feedlist4;

        public class ViewHolder extends RecyclerView.ViewHolder {
            CheckBox checknow;
            TextView textview1;

            public ViewHolder(View view) {
                super(view);
                textview1 = view.findViewById(R.id.parent1);
                checknow = view.findViewById(R.id.checkbox);
            }
        }

        public PTA_adapter(ArrayList<HashMap<String, String>> feedlist4) {
            this.feedlist4 = feedlist4;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.pta_adapter, parent, false));
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            holder.textview1.setText(feedlist4.get(position).get("PTA_MEMBER_NAME"));
            // The holder's last listener goes first, so showing the stored tick adds nothing to mylist.
            holder.checknow.setOnCheckedChangeListener(null);
            holder.checknow.setChecked(!feedlist4.get(position).get("ischecked").equals("false"));
            holder.checknow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton b, boolean checked) {
                    feedlist4.get(position).put("ischecked", String.valueOf(checked));
                    if (checked) {
                        mylist.add(String.valueOf(position));
                    } else {
                        checkall.setChecked(false);
                        mylist.remove(String.valueOf(position));
                    }
                }
            });
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public int getItemCount() {
            return feedlist4.size();
        }
    }

    /** Posts the template for the member's row at pos, as RegMessageSendTo_PTA does. */
    private void makeJsonObjReq(int pos) {
        progressStart();
        Map<String, String> postParam = new HashMap<>();
        postParam.put("MESSAGE_ID", Global.message_id);
        postParam.put("PTA_MEMBER_NAME", feedlist4.get(pos).get("PTA_MEMBER_NAME"));
        postParam.put("PTA_MEMBER_MOBILE", feedlist4.get(pos).get("PTA_MEMBER_MOBILE"));
        postParam.put("ADMIN_ID", Global.Admin_id);
        addtoRequestQueue(new JsonObjectRequest(Request.Method.POST, URL_MESSAGE, new JSONObject(postParam),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i(TAG, "postParam" + response);
                        progressStop();
                        try {
                            String message = response.getString("RESULT");
                            if (message.equals("SUCCESS")) {
                                Toast.makeText(getActivity(), "Message send successfully", Toast.LENGTH_SHORT).show();
                            } else if (message.equals("FAILED")) {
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

    private void progressStart() {
        if (getFragmentManager() != null) {
            new ProgressBarDialog().show(getFragmentManager().beginTransaction(), ProgressBarDialog.TAG);
        }
    }

    public void progressStop() {
        if (getFragmentManager() != null) {
            ProgressBarDialog prev = (ProgressBarDialog) getFragmentManager().findFragmentByTag(ProgressBarDialog.TAG);
            getFragmentManager().beginTransaction().remove(prev).commitAllowingStateLoss();
        }
    }
}
