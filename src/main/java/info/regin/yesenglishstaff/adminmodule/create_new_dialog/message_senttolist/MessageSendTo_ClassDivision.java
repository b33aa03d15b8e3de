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
import com.android.volley.toolbox.Volley;

import info.regin.yesenglishstaff.R;
import info.regin.yesenglishstaff.adminmodule.CustomRequest;
import info.regin.yesenglishstaff.adminmodule.enquiry.RecyclerItemClickListener;
import info.regin.yesenglishstaff.adminmodule.new_ownlibrary.ProgressBarDialog;
import info.regin.yesenglishstaff.login.Global;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Full-screen dialog listing the divisions of the chosen academic year; a confirmed tap sends the
 * SMS template in Global.message_id to every student of that division: RegMessageSendTo_ClassDivision's
 * screen, sending through the SMS controller.
 */
public class MessageSendTo_ClassDivision extends DialogFragment {
    public static String TAG = "FullScreen_sendtoclassdivision";
    String Get_AccademicDetails = Global.url + "Accademic/AccademicYearGet?AccademicId=0";
    String URL_MESSAGE = Global.url + "BulkMessage/SendMessageClassWise?AccademicId=";
    String Get_datalist_url = Global.url + "BulkMessage/GetClassBySuperAdmin?AccademicId=";
    private RequestQueue mRequestQueue;
    Spinner spinner2;
    RecyclerView recyclerViewcls;
    ArrayList<HashMap<String, String>> classfeed = new ArrayList<>();
    String[] aidd;
    String s_aid = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogStylegreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.new_sendto_class, container, false);
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_close_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelUpload();
            }
        });
        toolbar.setTitle("Send to Class Division");
        ((TextView) view.findViewById(R.id.spinnertitle)).setText("academic");
        spinner2 = view.findViewById(R.id.year_lst);
        spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                s_aid = aidd[position];
                if (!s_aid.equals("")) {
                    progressStart();
                    classfeed = new ArrayList<>();
                    Get_datalist_url = Global.url + "BulkMessage/GetClassBySuperAdmin?AccademicId=" + s_aid;
                    GET_JSON_DATA_CLASSDETAILS(Get_datalist_url);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        recyclerViewcls = view.findViewById(R.id.recyclerview_classlist);
        recyclerViewcls.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerViewcls.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int posit) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage("Send Message to all " + classfeed.get(posit).get("CLASS_NAME") + " Students ?")
                        .setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                progressStart();
                                URL_MESSAGE = Global.url + "BulkMessage/SendMessageClassWise?AccademicId=" + s_aid + "&ClassId="
                                        + classfeed.get(posit).get("CLASS_ID") + "&MessageId=" + Global.message_id + "&AdminId=" + Global.Admin_id;
                                Log.i(TAG, "url " + URL_MESSAGE);
                                JSON_DATA_VIEW(URL_MESSAGE);
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.setTitle("Send");
                alert.show();
            }
        }));
        GET_JSON_YEAR_DETAIL();
        return view;
    }

    private void cancelUpload() {
        if (getFragmentManager() != null) {
            getFragmentManager().beginTransaction().remove(this).commit();
        }
    }

    private void JSON_DATA_VIEW(String url) {
        addtoRequestQueue(new CustomRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progressStop();
                try {
                    String result = response.getString("RESULT");
                    if (result.equals("SUCCESS")) {
                        Toast.makeText(getActivity(), "sent successfully to selected class", Toast.LENGTH_SHORT).show();
                    } else if (result.equals("FAILED")) {
                        Toast.makeText(getActivity(), "sending failed to class", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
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

    /** Fills the year spinner; its first year's divisions then load. */
    private void GET_JSON_YEAR_DETAIL() {
        addtoRequestQueue(new CustomRequest(Request.Method.GET, Get_AccademicDetails, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                String accademic_id = "", accademic_time = "";
                try {
                    JSONArray array = response.getJSONArray("AccademicDetails");
                    for (int i = 0; i < array.length(); i++) {
                        accademic_id += array.getJSONObject(i).getString("ACCADEMIC_ID") + "~";
                        accademic_time += array.getJSONObject(i).getString("ACCADEMIC_TIME") + "~";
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

    private void GET_JSON_DATA_CLASSDETAILS(String url) {
        addtoRequestQueue(new CustomRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progressStop();
                try {
                    JSONArray array = response.getJSONArray("ClassList");
                    for (int i = 0; i < array.length(); i++) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("CLASS_ID", array.getJSONObject(i).getString("CLASS_ID"));
                        map.put("CLASS_NAME", array.getJSONObject(i).getString("CLASS_NAME"));
                        classfeed.add(map);
                    }
                    recyclerViewcls.setAdapter(new Classfeed_list(classfeed));
                } catch (JSONException e) {
                    Log.i(TAG, "DEeep-" + e);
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

    /** One row per division: its name. */
    static class Classfeed_list extends RecyclerView.Adapter<Classfeed_list.ViewHolder> {
        final ArrayList<HashMap<String, String>> classfeed;
        /** The key of the name each row shows. */
        final String key;

        Classfeed_list(ArrayList<HashMap<String, String>> classfeed) {
            this(classfeed, "CLASS_NAME");
        }

        Classfeed_list(ArrayList<HashMap<String, String>> classfeed, String key) {
            this.classfeed = classfeed;
            this.key = key;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.class_view, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int i) {
            viewHolder.textview1.setText(classfeed.get(i).get(key));
        }

        @Override
        public int getItemCount() {
            return classfeed.size();
        }

        static class ViewHolder extends RecyclerView.ViewHolder {
            TextView textview1;

            ViewHolder(View itemView) {
                super(itemView);
                textview1 = itemView.findViewById(R.id.classname);
            }
        }
    }

    public <T> void addtoRequestQueue(Request<T> req) {
        req.setTag(TAG);
        // No retries: a retried send could reach the division twice.
        req.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms, 0, 1.0f));
        getRequestQueue().add(req);
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getActivity());
        }
        return mRequestQueue;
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
