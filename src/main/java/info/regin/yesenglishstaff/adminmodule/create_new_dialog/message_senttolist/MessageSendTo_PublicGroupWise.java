package info.regin.yesenglishstaff.adminmodule.create_new_dialog.message_senttolist;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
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
import info.regin.yesenglishstaff.adminmodule.enquiry.RecyclerItemClickListener;
import info.regin.yesenglishstaff.adminmodule.new_ownlibrary.ProgressBarDialog;
import info.regin.yesenglishstaff.login.Global;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Full-screen dialog listing the public groups of the chosen academic year; a confirmed tap sends
 * the SMS template in Global.message_id to every member of that group:
 * RegMessageSendTo_PublicGroupWise's screen, posting to the SMS controller.
 */
public class MessageSendTo_PublicGroupWise extends DialogFragment {
    public static String TAG = "FullScreen_sendtoclasswise";
    protected String URL_MESSAGE = Global.url + "PublicGroupWise/MessageToPublicGroupWise";
    String Get_AccademicDetails_url = Global.url + "Accademic/AccademicYearGet?AccademicId=0";
    String GET_URL_GROUP_NAME = Global.url + "PublicGroupWise/PublicGroupWiseGet?AccademicId=";
    private RequestQueue mRequestQueue;
    Spinner spinner2;
    RecyclerView recyclerview;
    ArrayList<HashMap<String, String>> feedlist4 = new ArrayList<>();
    String[] aidd;
    String s_aid = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogStylegreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.new_sendto_class, container, false);
        Toolbar toolbar = v.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_close_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelUpload();
            }
        });
        toolbar.setTitle("Send to Public Group Wise");
        ((TextView) v.findViewById(R.id.spinnertitle)).setText("academic");
        spinner2 = v.findViewById(R.id.year_lst);
        spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                s_aid = aidd[position];
                if (!s_aid.equals("")) {
                    progressStart();
                    feedlist4 = new ArrayList<>();
                    GET_URL_GROUP_NAME = Global.url + "PublicGroupWise/PublicGroupWiseGet?AccademicId=" + s_aid;
                    GET_JSON_GROUP_NAME(GET_URL_GROUP_NAME);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        recyclerview = v.findViewById(R.id.recyclerview_classlist);
        recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerview.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage("Send Message to all " + feedlist4.get(position).get("GROUP_NAME") + " ?").setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                makeJsonObjReq(feedlist4.get(position));
                            }
                        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alertDialog = builder.create();
                alertDialog.setTitle("Send");
                alertDialog.show();
            }
        }));
        GET_JSON_YEAR_DETAIL();
        return v;
    }

    private void cancelUpload() {
        if (getFragmentManager() != null) {
            getFragmentManager().beginTransaction().remove(this).commit();
        }
    }

    /** Fills the year spinner; its first year's groups then load. */
    private void GET_JSON_YEAR_DETAIL() {
        addtoRequestQueue(new CustomRequest(Request.Method.GET, Get_AccademicDetails_url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                String accademic_id = "", accademic_time = "";
                try {
                    JSONArray jarray = response.getJSONArray("AccademicDetails");
                    for (int i = 0; i < jarray.length(); i++) {
                        accademic_id += jarray.getJSONObject(i).getString("ACCADEMIC_ID") + "~";
                        accademic_time += jarray.getJSONObject(i).getString("ACCADEMIC_TIME") + "~";
                    }
                    aidd = accademic_id.split("~");
                    spinner2.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.simple_spinner_dropdown_item, accademic_time.split("~")));
                } catch (JSONException je) {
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

    private void GET_JSON_GROUP_NAME(String url) {
        addtoRequestQueue(new CustomRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progressStop();
                try {
                    JSONArray jarray = response.getJSONArray("GroupList");
                    for (int i = 0; i < jarray.length(); i++) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("GROUP_ID", jarray.getJSONObject(i).getString("GROUP_ID"));
                        map.put("GROUP_NAME", jarray.getJSONObject(i).getString("GROUP_NAME"));
                        feedlist4.add(map);
                    }
                    recyclerview.setAdapter(new MessageSendTo_ClassDivision.Classfeed_list(feedlist4, "GROUP_NAME"));
                } catch (JSONException je) {
                    Log.i(TAG, "DEeep-" + je);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressStop();
                Log.i(TAG, "DEeep-" + error);
            }
        }));
    }

    public <T> void addtoRequestQueue(Request<T> req) {
        req.setTag(TAG);
        // No retries: a retried send could reach the group twice.
        req.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(req);
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getActivity());
        }
        return mRequestQueue;
    }

    /** Posts the template for the tapped group of the chosen year. */
    private void makeJsonObjReq(HashMap<String, String> group) {
        progressStart();
        Map<String, String> params = new HashMap<String, String>();
        params.put("MESSAGE_ID", Global.message_id);
        params.put("GROUP_ID", group.get("GROUP_ID"));
        params.put("GROUP_NAME", group.get("GROUP_NAME"));
        params.put("ACCADEMIC_ID", s_aid);
        params.put("ADMIN_ID", Global.Admin_id);
        addtoRequestQueue(new JsonObjectRequest(Request.Method.POST, URL_MESSAGE, new JSONObject(params), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i(TAG, "postParam" + response);
                progressStop();
                try {
                    String check = response.getString("RESULT");
                    if (check.equals("SUCCESS")) {
                        Toast.makeText(getActivity(), "Message send successfully", Toast.LENGTH_SHORT).show();
                    } else if (check.equals("FAILED")) {
                        Toast.makeText(getActivity(), "Message already exist", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException je) {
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
            ProgressBarDialog fragment = (ProgressBarDialog) getFragmentManager().findFragmentByTag(ProgressBarDialog.TAG);
            getFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }
}
