package info.regin.yesenglishstaff.newdesign_staffmodule.new_dialogfragment;

import android.app.Activity;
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

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;

import info.regin.yesenglishstaff.CustomRequest;
import info.regin.yesenglishstaff.R;
import info.regin.yesenglishstaff.enquiry.RecyclerItemClickListener;
import info.regin.yesenglishstaff.login.Global;
import info.regin.yesenglishstaff.newdesign_staffmodule.new_ownlibrary.ProgressBarDialog;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Full-screen dialog that sends the message template in Global.message_id to every student of a
 * class, as NotificationSendTo_Class does for a notification: the academic years in a spinner, the
 * login's classes for the chosen year below, and a confirmed tap on a class sends.
 */
public class MessageSendToClass_Dialog extends DialogFragment {
    public static String TAG = "FullScreen_msg_sendtoclass";
    Spinner spinner2;
    RecyclerView recyclerViewcls;
    String s_aid = "";
    String[] aname, aidd;
    ArrayList<HashMap<String, String>> classfeed = new ArrayList<>();
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogStylegreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.new_notificationto_class, container, false);
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_close_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                cancelUpload();
            }
        });
        toolbar.setTitle("Message To Class");
        spinner2 = (Spinner) view.findViewById(R.id.year_lst);
        spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                s_aid = aidd[position];
                if (!s_aid.equals("")) {
                    request(Global.url + "Class/GetClassByTeacher?AccademicId=" + s_aid + "&AdminId=" + Global.Admin_id, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                JSONArray jarray = response.getJSONArray("ClassList");
                                ArrayList<HashMap<String, String>> classes = new ArrayList<>();
                                for (int i = 0; i < jarray.length(); i++) {
                                    HashMap<String, String> map = new HashMap<>();
                                    map.put("CLASS_ID", jarray.getJSONObject(i).getString("CLASS_ID"));
                                    map.put("CLASS_NAME", jarray.getJSONObject(i).getString("CLASS_NAME"));
                                    classes.add(map);
                                }
                                classfeed = classes;
                                recyclerViewcls.setAdapter(new Classfeed_list(classfeed, getActivity()));
                            } catch (JSONException e) {
                                Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        recyclerViewcls = (RecyclerView) view.findViewById(R.id.recyclerview_classlist);
        recyclerViewcls.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerViewcls.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View v, final int posit) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage("Send Message to all " + classfeed.get(posit).get("CLASS_NAME") + " Students ?").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        send(classfeed.get(posit).get("CLASS_ID"));
                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.cancel();
                    }
                });
                AlertDialog alert = builder.create();
                alert.setTitle("Send");
                alert.show();
            }
        }));

        request(Global.url + "Accademic/AccademicYearGet?AccademicId=0", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONArray jarray = response.getJSONArray("AccademicDetails");
                    aidd = new String[jarray.length()];
                    aname = new String[jarray.length()];
                    for (int i = 0; i < jarray.length(); i++) {
                        aidd[i] = jarray.getJSONObject(i).getString("ACCADEMIC_ID");
                        aname[i] = jarray.getJSONObject(i).getString("ACCADEMIC_TIME");
                    }
                    // The new adapter selects the first year, whose classes then load.
                    if (getActivity() != null) {
                        spinner2.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.simple_spinner_dropdown_item, aname));
                    }
                } catch (JSONException e) {
                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        return view;
    }

    private void cancelUpload() {
        if (getFragmentManager() != null)
            getFragmentManager().beginTransaction().remove(this).commit();
    }

    /** Sends the template to the class's students of the chosen year: "SUCCESS" or "FAILED". */
    private void send(String classId) {
        request(Global.url + "Send/SendMessageClassWise?ClassId=" + classId + "&AccademicId=" + s_aid + "&MessageId=" + Global.message_id + "&AdminId=" + Global.Admin_id,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String pass = response.getString("RESULT");
                            if (pass.equals("SUCCESS")) {
                                Toast.makeText(getActivity(), "sent successfully to selected class", Toast.LENGTH_SHORT).show();
                            } else if (pass.equals("FAILED")) {
                                Toast.makeText(getActivity(), "sending failed to class", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /** A GET under a progress dialog, which the answer or the error closes. */
    private void request(String url, final Response.Listener<JSONObject> listener) {
        progressStart();
        CustomRequest req = new CustomRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progressStop();
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                progressStop();
                Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
            }
        });
        req.setTag(TAG);
        // No retries: a retried send could message the class twice.
        req.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(req);
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getActivity());
        }
        return mRequestQueue;
    }

    private void progressStart() {
        ProgressBarDialog progress = new ProgressBarDialog();
        FragmentTransaction trs = (getFragmentManager() != null) ? getFragmentManager().beginTransaction() : null;
        if (trs != null)
            progress.show(trs, ProgressBarDialog.TAG);
    }

    public void progressStop() {
        Log.i(TAG, "Coming");
        if (getFragmentManager() != null) {
            ProgressBarDialog x = (ProgressBarDialog) getFragmentManager().findFragmentByTag(ProgressBarDialog.TAG);
            getFragmentManager().beginTransaction().remove(x).commitAllowingStateLoss();
        }
    }

    /** The class names; taps are handled by the listener set in onCreateView. */
    class Classfeed_list extends RecyclerView.Adapter<Classfeed_list.ViewHolder> {
        ArrayList<HashMap<String, String>> classfeed;

        Classfeed_list(ArrayList<HashMap<String, String>> subfeed, Activity activity) {
            classfeed = subfeed;
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView textview1;

            ViewHolder(View itemView) {
                super(itemView);
                textview1 = (TextView) itemView.findViewById(R.id.classname);
            }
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
    }
}
