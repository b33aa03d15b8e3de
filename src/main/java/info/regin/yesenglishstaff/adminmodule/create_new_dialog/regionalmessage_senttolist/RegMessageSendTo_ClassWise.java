package info.regin.yesenglishstaff.adminmodule.create_new_dialog.regionalmessage_senttolist;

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
 * Full-screen dialog listing the classes of the chosen academic year; a confirmed tap sends the
 * regional template in Global.message_id to every student of each of that class's divisions:
 * MessageSendTo_ClassWise's screen, sending through the Unicode controller.
 */
public class RegMessageSendTo_ClassWise extends DialogFragment {
    public static String TAG = "FullScreen_sendtoclasswise";
    String Get_AccademicDetails = Global.url + "Accademic/AccademicYearGet?AccademicId=0";
    String Get_datalist_url = Global.url + "BulkMessage/ClassSectionBySuperAdmin?AccademicId=";
    String URL_MESSAGE = Global.url + "BulkMessageUnicode/SendClassSectionWise?AccademicId=";
    private RequestQueue mRequestQueue;
    Spinner spinner2;
    RecyclerView recyclerview;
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
        View rootview = inflater.inflate(R.layout.new_sendto_class, container, false);
        Toolbar toolbar = rootview.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_close_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelUpload();
            }
        });
        toolbar.setTitle("Send to ClassWise");
        ((TextView) rootview.findViewById(R.id.spinnertitle)).setText("academic");
        spinner2 = rootview.findViewById(R.id.year_lst);
        spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                s_aid = aidd[position];
                if (!s_aid.equals("")) {
                    progressStart();
                    classfeed = new ArrayList<>();
                    Get_datalist_url = Global.url + "BulkMessage/ClassSectionBySuperAdmin?AccademicId=" + s_aid + "&Dummy=0";
                    GET_JSON_DATA_CLASSDETAILS(Get_datalist_url);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        recyclerview = rootview.findViewById(R.id.recyclerview_classlist);
        recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerview.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int posit) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage("Send Message to all " + classfeed.get(posit).get("CLASS_NAME") + " Students ?")
                        .setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                progressStart();
                                // Only the spaces of the class name are encoded, as in MessageSendTo_ClassWise.
                                URL_MESSAGE = (Global.url + "BulkMessageUnicode/SendClassSectionWise?AccademicId=" + s_aid + "&ClassName="
                                        + classfeed.get(posit).get("CLASS_NAME") + "&MessageId=" + Global.message_id
                                        + "&AdminId=" + Global.Admin_id + "&Dummy=0").replaceAll(" ", "%20");
                                Log.i(TAG, "url " + URL_MESSAGE);
                                JSON_DATA_VIEW(URL_MESSAGE);
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.setTitle("Send");
                alert.show();
            }
        }));
        GET_JSON_YEAR_DETAIL();
        return rootview;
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
                    String res = response.getString("RESULT");
                    if (res.equals("SUCCESS")) {
                        Toast.makeText(getActivity(), "sent successfully to selected class", Toast.LENGTH_SHORT).show();
                    } else if (res.equals("FAILED")) {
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

    /** Fills the year spinner; its first year's classes then load. */
    private void GET_JSON_YEAR_DETAIL() {
        addtoRequestQueue(new CustomRequest(Request.Method.GET, Get_AccademicDetails, null, new Response.Listener<JSONObject>() {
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
                    spinner2.setAdapter(new ArrayAdapter<>(getActivity(), R.layout.simple_spinner_dropdown_item, accademic_time.split("~")));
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
                    JSONArray jsonArray = response.getJSONArray("ClassList");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("CLASS_ID", jsonArray.getJSONObject(i).getString("CLASS_ID"));
                        map.put("CLASS_NAME", jsonArray.getJSONObject(i).getString("CLASS_NAME"));
                        classfeed.add(map);
                    }
                    recyclerview.setAdapter(new Classfeed_list(classfeed));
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

    /** One row per class: its name. */
    static class Classfeed_list extends RecyclerView.Adapter<Classfeed_list.ViewHolder> {
        final ArrayList<HashMap<String, String>> classfeed;

        Classfeed_list(ArrayList<HashMap<String, String>> classfeed) {
            this.classfeed = classfeed;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.class_view, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.textview1.setText(classfeed.get(position).get("CLASS_NAME"));
        }

        @Override
        public int getItemCount() {
            return classfeed.size();
        }

        static class ViewHolder extends RecyclerView.ViewHolder {
            TextView textview1;

            ViewHolder(View itemview) {
                super(itemview);
                textview1 = itemview.findViewById(R.id.classname);
            }
        }
    }

    public <T> void addtoRequestQueue(Request<T> request) {
        request.setTag(TAG);
        // No retries: a retried send could reach the class twice.
        request.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms, 0, 1));
        getRequestQueue().add(request);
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
            ProgressBarDialog frg = (ProgressBarDialog) getFragmentManager().findFragmentByTag(ProgressBarDialog.TAG);
            getFragmentManager().beginTransaction().remove(frg).commitAllowingStateLoss();
        }
    }
}
