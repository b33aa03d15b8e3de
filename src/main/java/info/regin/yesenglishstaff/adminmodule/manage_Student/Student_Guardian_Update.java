/*
 * Lets a staff user pick an academic year and a class, lists that pair's students with their
 * guardian name and number, and edits one student's details in a dialog. On creation two GET
 * requests fill the year and class spinners from '~'-joined id and name strings. Each spinner
 * selection stores its id, and once both ids are non-empty the list URL is rebuilt and
 * JSON_GUARDIAN_INFO refills feedlist4 and installs a new Guardian_Adapter. Tapping a row opens an
 * edit dialog whose Update button posts through update_method, which reloads the list on success.
 * All requests share one lazily created Volley queue with no retries, and
 * progressStart/progressStop show and remove a progress dialog around the list and update
 * requests.
 */
package info.regin.yesenglishstaff.adminmodule.manage_Student;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import info.regin.yesenglishstaff.R;
import info.regin.yesenglishstaff.adminmodule.CustomRequest;
import info.regin.yesenglishstaff.adminmodule.Dashboard;
import info.regin.yesenglishstaff.adminmodule.RecyclerItemClickListener;
import info.regin.yesenglishstaff.adminmodule.new_ownlibrary.ProgressBarDialog;
import info.regin.yesenglishstaff.login.Global;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Student_Guardian_Update extends Fragment {

    /**
     * Used both as the log tag and as the Volley request tag set in addtoRequestQueue.
     */
    String TAG="Student_Guardian";
    RecyclerView recycleriew;
    /**
     * One map per student, keyed by the JSON field names parsed in JSON_GUARDIAN_INFO. That method
     * only appends, so every caller assigns a fresh list before each load.
     */
    ArrayList<HashMap<String,String>> feedlist4;
    //Class Details
    String class_Id,class_name,class_description,class_status;
    /**
     * Parallel arrays indexed by spinner position: cid[i] is the id of the class shown as
     * cname[i].
     */
    String[] cid,cname;

    String accademic_id,accademic_time;
    /**
     * Parallel arrays for the year spinner: aidd[i] is the id of the year shown as aname[i].
     */
    String[] aidd,aname;


    Spinner year1,class1;
    public RequestQueue mRequestQueue;
    String Get_AccademicDetails_url= Global.url+"Accademic/AccademicYearGet?AccademicId=0";
    /**
     * Built once when the fragment object is constructed, so it carries the Admin_id value current
     * at that moment.
     */
    String GET_URL_CLASSDETAILS= Global.url+"Allclass/ClassDetailsGetAll?AdminId="+Global.Admin_id;
    /**
     * Holds only the prefix until both spinners have a selection; each selection then replaces it
     * with the full query, and a post-update reload reuses the last one built.
     */
    String GET_STUDENT_Guardian_Info= Global.url+"StudentSet/StudentQuickUpdate?ClassId=";
        /**
         * An empty string means no selection yet; both ids must be non-empty before a list request
         * is sent.
         */
        String s_aid="";
        String scid="";

    /**
     * Hold the most recently opened edit dialog and its inputs; update_method reads the values to
     * send from these fields.
     */
    Dialog dialog;
    EditText admissionno,studname,guardianname,guardiannumber;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The cast below requires the host activity to be a Dashboard; any other host throws
        // ClassCastException when the view is created.
        View mViews=inflater.inflate(R.layout.student_guadian_update,container,false);
        ((Dashboard) getActivity()).setActionBarTitle("Student Guardian Info");
        //Spinner
        year1=mViews.findViewById(R.id.year1);
        // Starts empty; GET_JSON_DATA_YEAR replaces this adapter once the years arrive.
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_spinner_item);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        year1.setAdapter(arrayAdapter);
        // A spinner also reports position 0 when a filled adapter is set, so loading the years
        // selects the first year without a user tap.
        year1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l)
            {
                // Example: with aidd = ["5","7"], choosing the second entry stores "7". If no
                // years were returned, aidd is [""], s_aid stays empty and no list request is
                // made.
                s_aid=aidd[i];
                if(!s_aid.equals("") && !scid.equals(""))
                {
                    progressStart();
                    // Example: class id 3 and year id 7 give the query ClassId=3&AccademicId=7.
                    GET_STUDENT_Guardian_Info= Global.url+"StudentSet/StudentQuickUpdate?ClassId="+scid+"&AccademicId="+s_aid;
                    // Reset before the call because the response handler appends to feedlist4;
                    // otherwise the old rows would stay above the new ones.
                    feedlist4 = new ArrayList<HashMap<String,String>>();
                    JSON_GUARDIAN_INFO();
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // Starts with an empty adapter that GET_JSON_DATA_CLASSDETAILS replaces once the classes
        // arrive.
        class1=mViews.findViewById(R.id.class1);
        ArrayAdapter<String> arrayAdapter1 = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_spinner_item);
        arrayAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        class1.setAdapter(arrayAdapter1);
        class1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l)
            {
                // Same rule as the year spinner: the class id is taken by position from cid, and a
                // list load starts only when a year id is also set.
                scid=cid[i];
                if(!s_aid.equals("") && !scid.equals(""))
                {
                    progressStart();
                    GET_STUDENT_Guardian_Info= Global.url+"StudentSet/StudentQuickUpdate?ClassId="+scid+"&AccademicId="+s_aid;
                    feedlist4 = new ArrayList<HashMap<String,String>>();
                    JSON_GUARDIAN_INFO();
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        //recycleriew
        feedlist4 = new ArrayList<HashMap<String,String>>();
        recycleriew=mViews.findViewById(R.id.recyclerview_guardian);
        recycleriew.setLayoutManager(new LinearLayoutManager(getActivity()));

        recycleriew.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                // The tap position indexes the list held by the shown adapter, so the indices
                // match the rows on screen even while a new year or class is filling feedlist4.
                final ArrayList<HashMap<String,String>> feedlist4 = ((Guardian_Adapter) recycleriew.getAdapter()).feedlist4;
                dialog = new Dialog(getActivity());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // Back presses and outside taps do not close the edit dialog; it closes through
                // the close image or the online Update path.
                dialog.setCancelable(false);
                dialog.setContentView(R.layout.stud_guardian_dialog);

                // Copies the dialog window's current attributes and then widens the window to the
                // full screen width, with its height wrapping the content.
                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                layoutParams.copyFrom(dialog.getWindow().getAttributes());
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                layoutParams.gravity = Gravity.CENTER;
                dialog.getWindow().setAttributes(layoutParams);


                admissionno=(EditText) dialog.findViewById(R.id.guardian_admissionno);
                studname=(EditText) dialog.findViewById(R.id.guardian_studname);
                guardianname=(EditText) dialog.findViewById(R.id.guardian_name);
                guardiannumber=(EditText) dialog.findViewById(R.id.guardian_number);

                // getString turns a JSON null into the text "null"; replace removes every
                // occurrence of that substring, so a missing value shows as an empty field.
                admissionno.setText(feedlist4.get(position).get("ADMISSION_NUMBER").replace("null",""));
                studname.setText(feedlist4.get(position).get("STUDENT_FNAME").replace("null",""));
                guardianname.setText(feedlist4.get(position).get("STUDENT_GUARDIAN_NAME").replace("null",""));
                guardiannumber.setText(feedlist4.get(position).get("STUDENT_GUARDIAN_NUMBER").replace("null",""));

                // Captured per tap so the Update button sends the id of the row that opened this
                // dialog.
                final String student_id=feedlist4.get(position).get("STUDENT_ID");
                Button update=(Button) dialog.findViewById(R.id.guardian_update);
                update.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view)
                    {
                        // The dialog is dismissed only when online. When offline it stays open
                        // with the user's edits, and useralert_update offers a retry.
                        if(checkinternet())
                        {
                            dialog.dismiss();
                            update_method(student_id);
                        }
                        else
                        {
                            useralert_update(position);
                        }
                    }
                });

                ImageView close=dialog.findViewById(R.id.image_close);
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

                dialog.show();

            }
        }));


        // Both loads are sent together and may answer in either order. Only the response that
        // completes the pair of ids triggers the list load, through the spinner listeners.
        if(checkinternet())
        {
            GET_JSON_DATA_CLASSDETAILS();
            GET_JSON_DATA_YEAR();
        }
        else
        {
            useralert();
        }

        return mViews;
    }

    /**
     * Callers call progressStart and assign a fresh feedlist4 first; on success the progress
     * dialog is removed and a new adapter shows the rows, and on any failure it shows a toast.
     */
    private void JSON_GUARDIAN_INFO() {
        CustomRequest jsonObjectRequest = new CustomRequest
                (Request.Method.GET,GET_STUDENT_Guardian_Info, null,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response)
                            {
                                try
                                {
                                    // A missing StudentList or a missing key in any entry throws
                                    // JSONException. Rows appended before the failing entry stay
                                    // in feedlist4, but the adapter is not replaced.
                                    JSONArray array = response.getJSONArray("StudentList");
                                    for (int i = 0; i < array.length(); i++)
                                    {
                                        JSONObject object = array.getJSONObject(i);
                                        HashMap<String, String> map = new HashMap<String, String>();
                                        map.put("STUDENT_ID",object.getString("STUDENT_ID"));
                                        map.put("STUDENT_ROLL_NUMBER",object.getString("STUDENT_ROLL_NUMBER"));
                                        map.put("STUDENT_FNAME",object.getString("STUDENT_FNAME"));
                                        map.put("CLASS_NAME",object.getString("CLASS_NAME"));
                                        map.put("ADMISSION_NUMBER",object.getString("ADMISSION_NUMBER"));
                                        map.put("STUDENT_MNAME",object.getString("STUDENT_MNAME"));
                                        map.put("STUDENT_FATHER_NAME",object.getString("STUDENT_FATHER_NAME"));
                                        map.put("STUDENT_PHONE_NUMBER",object.getString("STUDENT_PHONE_NUMBER"));
                                        map.put("STUDENT_GUARDIAN_NAME",object.getString("STUDENT_GUARDIAN_NAME"));
                                        map.put("STUDENT_GUARDIAN_NUMBER",object.getString("STUDENT_GUARDIAN_NUMBER"));
                                        map.put("STUDENT_GENDER",object.getString("STUDENT_GENDER"));
                                        map.put("ACCADEMIC_TIME",object.getString("ACCADEMIC_TIME"));
                                        feedlist4.add(map);
                                    }
                                    progressStop();
                                    // A new adapter is set on every load rather than notifying the
                                    // old one; it keeps a reference to the same list object.
                                    Guardian_Adapter guardian_Adapter=new Guardian_Adapter(feedlist4,getActivity());
                                    recycleriew.setAdapter(guardian_Adapter);
                                }
                                catch (JSONException e)
                                {
                                    progressStop();
                                    // The response can arrive after the fragment has detached,
                                    // when getActivity() returns null and no toast can be shown.
                                    if(getActivity() != null) {
                                        Toast.makeText(getActivity(),"Something went wrong try after sometime.",Toast.LENGTH_SHORT).show();
                                    }

                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        progressStop();

                        if(getActivity() != null) {
                            Toast.makeText(getActivity(),"Something went wrong try after sometime.",Toast.LENGTH_SHORT).show();
                        }

                    }
                }){
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<>();
                        return params;
                    }
                };;

        // Goes through the shared queue, so the request gets the tag, the timeout and no retries.
        addtoRequestQueue(jsonObjectRequest);
    }

    /**
     * This method loads classes and GET_JSON_DATA_YEAR loads academic years.
     */
    private void GET_JSON_DATA_CLASSDETAILS() {
        CustomRequest jsonObjectRequest = new CustomRequest
                (Request.Method.GET,GET_URL_CLASSDETAILS, null,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response)
                            {
                                // Reset on every response so a retry from useralert does not
                                // append to the ids of an earlier answer.
                                class_Id="";class_name="";
                                try
                                {
                                    JSONArray array = response.getJSONArray("ClassList");
                                    for (int i = 0; i < array.length(); i++)
                                    {
                                        JSONObject object = array.getJSONObject(i);
                                        // Example: classes 3 "I" and 4 "II" give "3~4~" and
                                        // "I~II~". split drops the trailing empty piece, leaving
                                        // cid ["3","4"] and cname ["I","II"].
                                        class_Id=class_Id+object.getString("CLASS_ID")+"~";
                                        class_name=class_name+object.getString("CLASS_NAME")+"~";
                                        class_description=class_description+object.getString("CLASS_DESCRIPTION")+"~";
                                        class_status=class_status+object.getString("CLASS_STATUS")+"~";
                                    }
                                    // An empty ClassList leaves class_Id as "", which splits to
                                    // [""]: the spinner gets one blank entry, scid stays "" and no
                                    // list request follows.
                                    cid=class_Id.split("~");
                                    cname=class_name.split("~");

                                    if(getActivity() != null)
                                    {
                                        // The new adapter puts the spinner back at position 0, so
                                        // the listener then takes cid[0].
                                        class1.setAdapter(new ArrayAdapter<String>(getActivity(),android.R.layout.simple_spinner_dropdown_item, cname));
                                    }


                                }
                                catch (JSONException e)
                                {
                                    Toast.makeText(getActivity(),"Something went wrong try after sometime.",Toast.LENGTH_SHORT).show();

                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        if(getActivity() != null) {
                            Toast.makeText(getActivity(),"Something went wrong try after sometime.",Toast.LENGTH_SHORT).show();
                        }

                    }
                }){
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<>();

                        return params;
                    }
                };;

        addtoRequestQueue(jsonObjectRequest);
    }

    /**
     * Works like the class loader: AccademicDetails entries become '~'-joined ids and times, are
     * split into aidd and aname, and fill the year spinner.
     */
    private void GET_JSON_DATA_YEAR() {
        CustomRequest jsonObjectRequest = new CustomRequest
                (Request.Method.GET,Get_AccademicDetails_url, null,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response)
                            {
                                // Reset on every response so a retry does not append to earlier
                                // ids and times.
                                accademic_id="";accademic_time="";
                                try
                                {
                                    JSONArray array = response.getJSONArray("AccademicDetails");
                                    for (int i = 0; i < array.length(); i++)
                                    {
                                        JSONObject object = array.getJSONObject(i);
                                        accademic_id=accademic_id+object.getString("ACCADEMIC_ID")+"~";
                                        accademic_time=accademic_time+object.getString("ACCADEMIC_TIME")+"~";

                                    }
                                    // Same split rule as the classes: "5~7~" gives ["5","7"], and
                                    // an empty list gives [""], which blocks the list request.
                                    aidd=accademic_id.split("~");
                                    aname=accademic_time.split("~");

                                    if(getActivity() != null) {
                                        year1.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, aname));
                                    }

                                }
                                catch (JSONException e)
                                {
                                    Toast.makeText(getActivity(),"Something went wrong try after sometime.",Toast.LENGTH_SHORT).show();

                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        if(getActivity() != null) {
                            Toast.makeText(getActivity(),"Something went wrong try after sometime.",Toast.LENGTH_SHORT).show();
                        }

                    }
                }){
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<>();
                        return params;
                    }
                };;

        addtoRequestQueue(jsonObjectRequest);
    }

    //Guardian Adapter
    private class Guardian_Adapter extends RecyclerView.Adapter<Guardian_Adapter.ViewHolder> {
        /**
         * The same list object the fragment passed in; rows are read by position both for binding
         * and for the row-tap dialog.
         */
        ArrayList<HashMap<String, String>> feedlist4;

        public Guardian_Adapter(ArrayList<HashMap<String, String>> feedlist4, Activity activity)
        {
            this.feedlist4 = feedlist4;
        }

        @Override
        public Guardian_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            // Inflated with attachToRoot false because the RecyclerView attaches the row itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.guardian_adapter, parent, false);
            return new Guardian_Adapter.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(Guardian_Adapter.ViewHolder holder, final int position)
        {
            // Each row shows four of the twelve parsed fields, with "null" text removed as in the
            // edit dialog.
            holder.text1.setText("Admission No : "+feedlist4.get(position).get("ADMISSION_NUMBER").replace("null",""));
            holder.text3.setText(feedlist4.get(position).get("STUDENT_FNAME").replace("null",""));
            holder.text5.setText(feedlist4.get(position).get("STUDENT_GUARDIAN_NAME").replace("null",""));
            holder.text6.setText(feedlist4.get(position).get("STUDENT_GUARDIAN_NUMBER").replace("null",""));

        }

        @Override
        public int getItemCount()
        {
            return feedlist4.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView text1,text2,text3,text4,text5,text6;

            public ViewHolder(View itemView) {
                super(itemView);

                text1=(TextView)itemView.findViewById(R.id.input1);
                text3=(TextView)itemView.findViewById(R.id.input3);
                text5=(TextView)itemView.findViewById(R.id.input5);
                text6=(TextView)itemView.findViewById(R.id.input6);


            }

        }

    }


    /**
     * Sends the given id and the four inputs of the latest edit dialog as a JSON POST. An exact
     * RESULT of SUCCESS reloads the list for the current class and year; any other value shows a
     * failure toast and keeps the list.
     */
    private void update_method(final String id) {
        progressStart();
        String URL_UPDATE=Global.url+"StudentEdit/StudentQuickEdit";
        Log.i(TAG,"ADMISSION_NUMBER "+admissionno.getText().toString());
        Log.i(TAG,"STUDENT_ID "+id);
        Log.i(TAG,"STUDENT_FNAME "+studname.getText().toString());
        Log.i(TAG,"STUDENT_GUARDIAN_NAME "+guardianname.getText().toString());
        Log.i(TAG,"STUDENT_GUARDIAN_NUMBER "+guardiannumber.getText().toString());



        // The keys match those parsed from StudentList, so the server reads the same names it
        // sends.
        Map<String, String> params = new HashMap<>();

        params.put("STUDENT_ID",id);
        params.put("ADMISSION_NUMBER",admissionno.getText().toString());
        params.put("STUDENT_FNAME",studname.getText().toString());
        params.put("STUDENT_GUARDIAN_NAME",guardianname.getText().toString());
        params.put("STUDENT_GUARDIAN_NUMBER",guardiannumber.getText().toString());




        // new JSONObject(params) turns the map into the request body.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest
                (Request.Method.POST, URL_UPDATE, new JSONObject(params), new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response)
                    {
                        // Balances the progressStart at the top of update_method in both the
                        // success and failure branches.
                        progressStop();
                        try
                        {
                            String result = response.getString("RESULT");
                            if(result.equals("SUCCESS"))
                            {
                                Toast.makeText(getActivity(),"Updated Successfully",Toast.LENGTH_SHORT).show();
                                // Reloads with a fresh progress dialog and list, using the URL of
                                // the last selected class and year, so the edited row shows the
                                // saved values.
                                progressStart();
                                feedlist4 = new ArrayList<HashMap<String, String>>();
                                JSON_GUARDIAN_INFO();

                            }
                            else
                            {
                                Toast.makeText(getActivity(),"Failed to Update,try again",Toast.LENGTH_SHORT).show();
                            }
                        }
                        catch (JSONException e)
                        {
                            progressStop();
                            Log.i(TAG,"e "+e);
                            Toast.makeText(getActivity(),"Something went wrong try after sometime.",Toast.LENGTH_SHORT).show();

                        }
                    }
                }, new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        progressStop();
                        Log.i(TAG,"error "+error);
                      if(getActivity() != null) {
                          Toast.makeText(getActivity(),"Something went wrong try after sometime.",Toast.LENGTH_SHORT).show();
                      }

                    }
                })
                {
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        HashMap<String, String> headers = new HashMap<String, String>();
                        headers.put("Content-Type", "application/json; charset=utf-8");
                        return headers;
                    }
                };
        addtoRequestQueue(jsonObjectRequest);
    }

    /**
     * Every request gets the fragment tag, the Global.timeoutms socket timeout and zero retries,
     * so a timeout goes straight to the error listener after one attempt.
     */
    public <T> void addtoRequestQueue(Request<T> request) {
        request.setTag(TAG);
        int socketTimeout = Global.timeoutms;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        request.setRetryPolicy(policy);
        getRequestQueue().add(request);
    }

    /**
     * The queue is created on first use and reused for this fragment instance; the first call
     * needs the fragment attached, because getActivity() is its context.
     */
    public RequestQueue getRequestQueue()
    {
        if (mRequestQueue == null)
        {
            mRequestQueue = Volley.newRequestQueue(getActivity());
        }
        return mRequestQueue;
    }

    //circular progress bar
    private void progressStart() {
        // Each call adds a separate ProgressBarDialog under ProgressBarDialog.TAG with slide
        // animations. With no fragment manager (detached), nothing is shown.
        ProgressBarDialog mFragment = new ProgressBarDialog();
        FragmentManager fm = null;
        if (getFragmentManager() != null) {
            fm = getFragmentManager();
        }
        FragmentTransaction ft = fm != null ? fm.beginTransaction() : null;
        if (ft != null) {
            ft.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
            mFragment.show(ft, ProgressBarDialog.TAG);
        }
    }

    /**
     * Removes the dialog found under ProgressBarDialog.TAG. Each start adds a new instance and
     * each stop removes only the one found, so every progressStart needs its own progressStop.
     */
    public void progressStop() {
        Log.i(TAG,"Coming");
        FragmentManager fm = null;
        // Dismiss DialogFragment
        if (getFragmentManager() != null) {
            fm = getFragmentManager();
        }
        if(fm!=null) {
            ProgressBarDialog mFragment = (ProgressBarDialog) fm.findFragmentByTag(ProgressBarDialog.TAG);
            // commitAllowingStateLoss lets the removal go through even after the host has saved
            // its state, as when a response arrives while the screen is in the background.
            fm.beginTransaction().remove(mFragment).commitAllowingStateLoss();
        }
    }


    /**
     * Offline prompt for an edit. Continue checks the connection again: when online it sends the
     * update for the row at position, and when still offline it opens this prompt again. Cancel
     * has no listener, so the alert only closes.
     */
    public void useralert_update(final int position)
    {
        AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
        builder.setTitle("Check your Internet");
        builder.setMessage("Would you like to continue ");

        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                switch (which)
                {
                    case DialogInterface.BUTTON_POSITIVE:
                        dialog.dismiss();
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                }
            }
        };
        builder.setPositiveButton("Continue",  new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                if(checkinternet())
                {
                    dialog.dismiss();
                    // Only the alert is dismissed here; the edit dialog stays open and
                    // update_method reads its current inputs. The id comes from the fragment's
                    // feedlist4 at the tapped position.
                    update_method(feedlist4.get(position).get("STUDENT_ID"));

                }
                else
                {
                    useralert_update(position);
                }
            }
        });
        builder.setNegativeButton("Cancel", null);
        AlertDialog alertDialog=builder.create();
        alertDialog.show();
    }

    /**
     * Startup offline prompt: Continue reruns both spinner loads once the connection is back, or
     * reopens this prompt while offline.
     */
    public void useralert()
    {
        AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
        builder.setTitle("Check your Internet");
        builder.setMessage("Would you like to continue ");

        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                switch (which)
                {
                    case DialogInterface.BUTTON_POSITIVE:
                        dialog.dismiss();
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                }
            }
        };
        builder.setPositiveButton("Continue",  new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                if(checkinternet()) {
                    GET_JSON_DATA_CLASSDETAILS();
                    GET_JSON_DATA_YEAR();
                }
                else
                {
                    useralert();
                }
            }
        });
        builder.setNegativeButton("Cancel", null);
        AlertDialog alertDialog=builder.create();
        alertDialog.show();
    }

    //intenetconnection
    public boolean checkinternet()
    {
        // Stays null when the fragment is detached, and that case is reported as offline.
        ConnectivityManager connectivityManager=null;
        if(getActivity() != null) {
            connectivityManager =
                    (ConnectivityManager) getActivity().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        if (connectivityManager == null) {
            return false;
        }
        // Devices without a mobile (or wifi) radio return null for that network type
        NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Only mobile and wifi are checked: the device counts as online when either reports
        // CONNECTED, and any other network type counts as offline.
        return (mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED) ||
                (wifiInfo != null && wifiInfo.getState()==NetworkInfo.State.CONNECTED);

    }

}
