/*
 * Lets staff pick an academic year, an exam and a class for a progress card, then opens the
 * progress view for that choice. When the view is created, three empty spinners are wired up and
 * one GET request fetches the years, exams and classes. The response fills parallel id and name
 * arrays and swaps in new spinner adapters. Spinner selections copy the matching id and name into
 * string fields, which the send button hands to the next fragment. Requests go through a lazily
 * created Volley queue tagged with TAG and cancelled when the fragment is destroyed.
 */
package info.regin.yesenglishstaff.ProgressCardNew;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProcessCardFragmentLP extends Fragment {
    String TAG="ProgressCardFragment";
    String accademic_id,accademic_time;
    public RequestQueue mRequestQueue;
    Button btn_send,btn_cancel;
    /**
     * Built once when the fragment is constructed, so it uses the Global base URL and admin id as
     * they are at that moment; the admin id travels in the query string.
     */
    String GET_year_subject_class=Global.url+"Mark/MarkEntryPageLoad?AdminId="+ Global.Admin_id;
    /**
     * Each id array and its name array are filled in the same loop over the same JSON entries, so
     * index i of one matches index i of the other for each of the three lists.
     */
    String[] aidd;
    String[] aname;
    Spinner spinner,
            spinner111;
    String exam_id,exam_name;
    String[] eid;
    String[] ename;

    Spinner spinner222;

    String class_Id,class_name;
    String[] cid;
    String[] cname;

    Boolean sView=true;
    private static int displayWidth;
    private static int displayHeight;

    /**
     * Current selections start empty, and the send button treats an empty year or class id as
     * nothing chosen.
     */
    String s_aid="";
    String s_cname="";
    String scid="",s_eid="",s_ename="";


    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        ViewGroup rootView = (ViewGroup) inflater.inflate(
                R.layout.progresscard_fragment, container, false);

        ((Dashboard)getActivity()).setActionBarTitle("Progress Card (KG-VIII)");
        Global.screenstate="dashboard";


        spinner = (Spinner) rootView.findViewById(R.id.academic);
        // Starts with an empty adapter; the real items arrive later in the response handler, which
        // replaces this adapter.
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(dataAdapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes straight into the id array, because the displayed adapter
                // was built from the name array of the same length.
                s_aid=aidd[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        spinner111 = (Spinner) rootView.findViewById(R.id.exam_month);
        ArrayAdapter<String> dataAdapter111 = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item);
        dataAdapter111.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner111.setAdapter(dataAdapter111);
        spinner111.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Both exam id and exam name are kept, since the next fragment receives the name
                // too.
                s_eid=eid[position];
                s_ename=ename[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinner222 = (Spinner) rootView.findViewById(R.id.selectclass);
        ArrayAdapter<String> dataAdapter222 = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item);
        dataAdapter222.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner222.setAdapter(dataAdapter222);
        spinner222.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                scid=cid[position];
                s_cname=cname[position];

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        btn_send=(Button)rootView.findViewById(R.id.srp_send_mark);
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the year and the class are checked; the exam id may still be empty and is
                // passed on as it is.
                if (!s_aid.equals("") && !scid.equals("")){

                    Global.screenstate="ProgressCard_Normal_LP";
                    if (sView=true){
                        // Hands over the five selected values; replacing the content frame swaps
                        // this screen out for the progress view.
                        Progressviewnormal_aLP Ffragment = new Progressviewnormal_aLP(s_aid,s_eid,s_ename,scid,s_cname);
                        FragmentManager fragmentManager = getFragmentManager();
                        // getFragmentManager returns null when the fragment is detached, and the
                        // transaction is skipped in that case.
                        if (fragmentManager != null) {
                            fragmentManager.beginTransaction().replace(R.id.content_frame, Ffragment).commit();
                        }
                    }

                }

            }
        });

        btn_cancel=(Button)rootView.findViewById(R.id.srp_reset);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel leaves by starting the Dashboard activity anew rather than popping this
                // fragment.
                Intent intent = new Intent(getActivity(), Dashboard.class);
                getActivity().startActivity(intent);
            }
        });


        // The request is sent on every view creation, so returning to this screen reloads all
        // three lists.
        JSON_SEND_PROGRESS_REPORT();
        return rootView;
    }

    private void JSON_SEND_PROGRESS_REPORT() {
        addtoRequestQueue(new CustomRequest(Request.Method.GET,
                GET_year_subject_class, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                // The accumulators are reset first so that a repeated response does not append to
                // the previous lists.
                accademic_id="";
                accademic_time="";
                class_Id="";
                class_name="";
                exam_name="";
                exam_id="";
                try {

                    JSONArray ja = response.getJSONArray("Years");
                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject jobj = ja.getJSONObject(i);
                        // Each value is followed by a tilde. For example, ids 3 and 4 build
                        // "3~4~", and split drops the trailing empty piece, giving {"3","4"}. With
                        // no entries the string stays "" and split yields {""}: one empty item,
                        // which the send check rejects.
                        accademic_id+=jobj.getString("ACCADEMIC_ID")+"~";
                        accademic_time+=jobj.getString("ACCADEMIC_TIME")+"~";
                    }
                    aidd=accademic_id.split("~");
                    aname=accademic_time.split("~");

                    // The response may arrive after the fragment has left its activity, so the
                    // adapter is built only when a context is still there.
                    if (getActivity() != null) {
                        spinner.setAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, aname));
                    }

                    // A missing Years, Exams or Class key throws JSONException and stops the
                    // filling of the lists after it, so the order of these blocks matters.
                    JSONArray ja1 = response.getJSONArray("Exams");
                    for (int i = 0; i < ja1.length(); i++) {
                        JSONObject jobj = ja1.getJSONObject(i);
                        exam_id+=jobj.getString("EXAM_ID")+"~";
                        exam_name+=jobj.getString("EXAM_NAME")+"~";
                    }
                    eid=exam_id.split("~");
                    ename=exam_name.split("~");

                    if (getActivity() != null) {
                        spinner111.setAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, ename));
                    }


                    JSONArray ja2 = response.getJSONArray("Class");
                    for (int i = 0; i < ja2.length(); i++) {
                        JSONObject jobj = ja2.getJSONObject(i);
                        class_Id+=jobj.getString("CLASS_ID")+"~";
                        class_name+=jobj.getString("CLASS_NAME")+"~";
                    }
                    cid=class_Id.split("~");
                    cname=class_name.split("~");

                    if (getActivity() != null) {
                        spinner222.setAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, cname));
                    }

                } catch (JSONException e1) {
                    // A parse failure ends in the same generic toast as a network error.
                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Shown only while attached, since getActivity is null after detach.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                }

            }
        }) {

            @Override
            protected Map<String, String> getParams() {

                // No extra parameters are sent; everything the server needs is in the URL.
                final Map<String, String> params = new HashMap<String, String>();

                return params;
            }
        });
    }

    public <T> void addtoRequestQueue(Request<T> req) {
        // Tagging lets onDestroy cancel every request this fragment queued in one call.
        req.setTag(TAG);
        // The timeout comes from Global, with zero retries and a backoff multiplier of 1.0, so a
        // slow reply fails once with no second attempt.
        req.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms, 0, 1.0f));
        getRequestQueue().add(req);
    }

    public RequestQueue getRequestQueue() {
        // Created on first use from the activity context; onDestroy clears it, so a later call
        // builds a fresh queue.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getActivity());
        }

        return mRequestQueue;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mRequestQueue != null) {
            // Pending requests are cancelled before the queue stops, so their listeners do not
            // fire into a destroyed fragment.
            mRequestQueue.cancelAll(TAG);
            mRequestQueue.stop();
            mRequestQueue = null;
        }
    }

    private void progressStart(){

        // Shows the loading dialog under ProgressBarDialog.TAG with slide animations; progressStop
        // finds it again by that same tag.
        ProgressBarDialog dialogFragment = new ProgressBarDialog() ;
        FragmentTransaction ft= null;
        if (getFragmentManager() != null) {
            ft = getFragmentManager().beginTransaction();
        }
        if (ft != null) {
            ft.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
            dialogFragment.show(ft, ProgressBarDialog.TAG);
        }


    }
    public void progressStop(){
        Log.i(TAG, "Coming");
        if (getFragmentManager() != null) {
            ProgressBarDialog loassProgress =(ProgressBarDialog) getFragmentManager().findFragmentByTag(ProgressBarDialog.TAG);
            // commitAllowingStateLoss lets the removal run even after the activity has saved its
            // state.
            getFragmentManager().beginTransaction().remove(loassProgress).commitAllowingStateLoss();
        }
    }


}
