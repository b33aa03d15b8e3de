/*
 * Shows the ranked toppers of one exam for a chosen academic year and class. On creation the
 * fragment requests the dropdown data once, fills three spinners from the Years, Exams and Class
 * arrays, and keeps each spinner's ids in a parallel array. Whenever a spinner selection or the
 * search button leaves all three ids non-empty, it rebuilds the topper URL, starts a progress
 * dialog and fetches rows into a fresh list, which a RecyclerView adapter then shows. Both
 * requests go through one lazily built Volley queue tagged with TAG, which onDestroy cancels and
 * stops. When no network is connected, each load instead opens a retry dialog.
 */
package info.regin.yesenglishstaff.adminmodule.exam_topper_and_grade;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import info.regin.yesenglishstaff.R;
import info.regin.yesenglishstaff.adminmodule.CustomRequest;
import info.regin.yesenglishstaff.adminmodule.Dashboard;
import info.regin.yesenglishstaff.adminmodule.new_ownlibrary.ProgressBarDialog;
import info.regin.yesenglishstaff.login.Global;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExamToppersList extends Fragment {

    String TAG = "examtopper";
    /**
     * Built once when the fragment object is created, so it keeps the Global.url and
     * Global.Admin_id values of that moment.
     */
    String GET_sendprogress_url = Global.url + "Mark/MarkEntryPageLoad?AdminId="+Global.Admin_id;
    /**
     * Only the prefix; each fetch rebuilds it with the three selected ids appended before use.
     */
    String GET_Exam_Topper_Url = Global.url + "Mark/ExamTopper?AccademicId=";
    /**
     * The selected academic, class and exam ids. An empty string means no usable selection, and a
     * topper fetch needs all three non-empty.
     */
    String s_aid = "";
    String scid = "";
    String s_eid = "";
    /**
     * Accumulators that join the ids and names of each dropdown array, each value followed by '~',
     * before they are split into the arrays below.
     */
    String accademic_id, accademic_time, exam_id, exam_name, class_Id, class_name,s_ename;
    Spinner spinner, spinner111, spinner222;
    RecyclerView recyclerView;
    public RequestQueue mRequestQueue;
    /**
     * Rows of the current topper fetch. Replacing this list is what marks any earlier in-flight
     * response as stale.
     */
    ArrayList<HashMap<String, String>> feedlist4;
    /**
     * Parallel arrays: the spinner at position i shows aname[i], cname[i] or ename[i], and its
     * listener reads the id at the same index from aidd, cid or eid.
     */
    String[] aname, cname, ename;
    String[] aidd, cid, eid;
    FloatingActionButton btn_serch;
    TextView text_ds;
    LinearLayout relativity1, relativity2;

    /**
     * Wires the views and the three spinners, then starts the dropdown load or shows the retry
     * dialog. The spinners begin with empty adapters, so no selection fires and reads the
     * still-null id arrays before the dropdown response fills them.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_exam_toppers, container, false);
        ((Dashboard) getActivity()).setActionBarTitle("Exam Toppers");
        Global.screenstate = "dashboard";
        relativity1 = (LinearLayout) view.findViewById(R.id.rela1);
        relativity2 = view.findViewById(R.id.relateupd2);
        text_ds = view.findViewById(R.id.text_ds);
        btn_serch = view.findViewById(R.id.fab);
        btn_serch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Search repeats the fetch for the current selection; when offline,
                // useralert_search offers a retry instead.
                if (checkinternet()) {
                    Global.screenstate = "examtopper";
                    // Reset to the prefix first. The full URL is only built when all three ids are
                    // present, for example AccademicId=3&ClassId=7&ExamId=2, followed by the admin
                    // id and the two fixed Dummy parameters.
                    GET_Exam_Topper_Url = Global.url + "Mark/ExamTopper?AccademicId=";
                    if (!s_aid.equals("") && !scid.equals("") && !s_eid.equals("")) {
                        GET_Exam_Topper_Url = Global.url + "Mark/ExamTopper?AccademicId=" + s_aid + "&ClassId=" + scid + "&ExamId=" + s_eid + "&AdminId=" + Global.Admin_id + "&Dummy1=0&Dummy2=0";
                        Log.i(TAG, "GET_Exam_Topper_Url- " + GET_Exam_Topper_Url);
                        // A fresh list per fetch lets JSON_DATA_UPDATE recognise and drop
                        // responses from earlier fetches.
                        feedlist4 = new ArrayList<>();
                        progressStart();
                        JSON_DATA_UPDATE(GET_Exam_Topper_Url);
                    }
                } else {
                    useralert_search();
                }
            }
        });
        spinner111 = (Spinner) view.findViewById(R.id.academic);
        spinner222 = (Spinner) view.findViewById(R.id.selectclass);
        spinner = (Spinner) view.findViewById(R.id.exam_month);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Same fetch rule as the search button, run on every exam change. The other two
                // listeners differ only in which id they update.
                s_eid = eid[position];
                GET_Exam_Topper_Url = Global.url + "Mark/ExamTopper?AccademicId=";
                if (!s_aid.equals("") && !scid.equals("") && !s_eid.equals("")) {
                    GET_Exam_Topper_Url = Global.url + "Mark/ExamTopper?AccademicId=" + s_aid + "&ClassId=" + scid + "&ExamId=" + s_eid + "&AdminId=" + Global.Admin_id + "&Dummy1=0&Dummy2=0";
                    Log.i(TAG, "GET_Exam_Topper_Url- " + GET_Exam_Topper_Url);
                    feedlist4 = new ArrayList<>();
                    progressStart();
                    JSON_DATA_UPDATE(GET_Exam_Topper_Url);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
        adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner111.setAdapter(adapter1);
        spinner111.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Changing the academic year refetches at once when a class and an exam are
                // already chosen.
                s_aid = aidd[position];
                GET_Exam_Topper_Url = Global.url + "Mark/ExamTopper?AccademicId=";
                if (!s_aid.equals("") && !scid.equals("") && !s_eid.equals("")) {
                    GET_Exam_Topper_Url = Global.url + "Mark/ExamTopper?AccademicId=" + s_aid + "&ClassId=" + scid + "&ExamId=" + s_eid + "&AdminId=" + Global.Admin_id + "&Dummy1=0&Dummy2=0";
                    Log.i(TAG, "GET_Exam_Topper_Url- " + GET_Exam_Topper_Url);
                    feedlist4 = new ArrayList<>();
                    progressStart();
                    JSON_DATA_UPDATE(GET_Exam_Topper_Url);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner222.setAdapter(adapter2);
        spinner222.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                scid = cid[position];
                GET_Exam_Topper_Url = Global.url + "Mark/ExamTopper?AccademicId=";
                if (!s_aid.equals("") && !scid.equals("") && !s_eid.equals("")) {
                    GET_Exam_Topper_Url = Global.url + "Mark/ExamTopper?AccademicId=" + s_aid + "&ClassId=" + scid + "&ExamId=" + s_eid + "&AdminId=" + Global.Admin_id + "&Dummy1=0&Dummy2=0";
                    Log.i(TAG, "GET_Exam_Topper_Url- " + GET_Exam_Topper_Url);
                    feedlist4 = new ArrayList<>();
                    progressStart();
                    JSON_DATA_UPDATE(GET_Exam_Topper_Url);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // The dropdown request runs only when a network is connected; otherwise useralert lets the
        // user retry it.
        if (checkinternet()) {
            JSON_SEND_PROGRESS_REPORT();
        } else {
            useralert();

        }
        // Keeps feedlist4 non-null before any fetch has started.
        feedlist4 = new ArrayList<>();
        recyclerView = (RecyclerView) view.findViewById(R.id.rcycler_update);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        return view;
    }

    /**
     * Fetches topper rows for the given URL and shows them. It captures the list that was current
     * when the request was sent. Callers assign a fresh feedlist4 and call progressStart first,
     * because the response compares the captured list with the field, and each shown response path
     * calls progressStop.
     */
    private void JSON_DATA_UPDATE(String url) {
        final ArrayList<HashMap<String, String>> list = feedlist4;
        CustomRequest jsRequest1 = new CustomRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // A newer selection has replaced feedlist4, so this response belongs to an older
                // fetch. Its progress dialog is closed and its rows are dropped rather than mixed
                // into the newer list.
                if (list != feedlist4) {
                    progressStop();
                    return;
                }

                try {
                    JSONArray rows;
                    // A missing ExamTopper array or field throws JSONException and ends in the
                    // toast below. Any rows already added stay unshown.
                    rows = response.getJSONArray("ExamTopper");
                    for (int i = 0; i < rows.length(); i++) {
                        JSONObject row = rows.getJSONObject(i);
                        HashMap<String, String> val = new HashMap<>();
                        val.put("STUDENT_ROLL_NUMBER", row.getString("STUDENT_ROLL_NUMBER"));
                        val.put("STUDENT_FNAME", row.getString("STUDENT_FNAME"));
                        val.put("TOTAL_MARK", row.getString("TOTAL_MARK"));
                        val.put("TOTAL_OUT_MARK", row.getString("TOTAL_OUT_MARK"));
                        val.put("TOTAL_PERCENTAGE", row.getString("TOTAL_PERCENTAGE"));
                        // Position in server order, starting at 1, so the second row gets "2".
                        val.put("serial_number", String.valueOf(i + 1));
                        feedlist4.add(val);
                    }
                    // An empty ExamTopper array still sets an adapter below. The previous results
                    // are cleared and the "No data" label shows.
                    if (feedlist4.size() == 0) {
                        text_ds.setVisibility(View.VISIBLE);
                        text_ds.setText("No data");
                    } else {
                        text_ds.setVisibility(View.GONE);
                    }
                    // Reached only on a successful parse. On a JSONException or a network error,
                    // progressStop is called from the matching handler instead.
                    progressStop();
                    // A new adapter over the filled list replaces whatever results were shown
                    // before.
                    Exam_Topper_Adapter adapter = new Exam_Topper_Adapter(feedlist4, getActivity());
                    recyclerView.setAdapter(adapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressStop();
                    // The fragment may have been detached before the response arrived, and then no
                    // toast is shown.
                    if (getActivity() != null)
                        Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressStop();
                if (getActivity() != null)
                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public java.util.Map<String, String> getParams() {
                // No body parameters are sent; the ids travel in the query string.
                java.util.Map<String, String> params = new HashMap<>();
                return params;
            }
        };
        addtoRequestQueue(jsRequest1);
    }

    /**
     * Loads the academic years, exams and classes in one GET and fills the three spinners in the
     * order Years, Exams, Class. A missing array stops the parsing at that point with a toast, and
     * the later spinners are left unchanged.
     */
    private void JSON_SEND_PROGRESS_REPORT() {
        CustomRequest jsRequest3 = new CustomRequest(Request.Method.GET, GET_sendprogress_url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Cleared first so a retry from useralert does not append to the ids of an earlier
                // load.
                accademic_id = "";
                accademic_time = "";
                class_Id = "";
                class_name = "";
                exam_name = "";
                exam_id = "";
                try {
                    JSONArray rows = response.getJSONArray("Years");
                    for (int i = 0; i < rows.length(); i++) {
                        JSONObject row = rows.getJSONObject(i);
                        // Each value is followed by '~', so two years with ids 5 and 6 become
                        // "5~6~".
                        accademic_id += row.getString("ACCADEMIC_ID") + "~";
                        accademic_time += row.getString("ACCADEMIC_TIME") + "~";
                    }
                    try {
                        // String.split drops trailing empty strings, so "5~6~" gives two ids to
                        // match two names. With no years at all, the empty string splits to one
                        // empty entry. Selecting that entry leaves s_aid empty, which blocks the
                        // topper fetch.
                        aidd = accademic_id.split("~");
                        aname = accademic_time.split("~");
                        // Once the spinner has a populated adapter, it selects its first entry,
                        // which fires the listener above and stores that entry's id.
                        if (getActivity() != null)
                            spinner111.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, aname));
                    } catch (Exception e) {
                        Log.i(TAG, "Exception " + e);
                    }
                    rows = response.getJSONArray("Exams");
                    for (int i = 0; i < rows.length(); i++) {
                        JSONObject row = rows.getJSONObject(i);
                        exam_id += row.getString("EXAM_ID") + "~";
                        exam_name += row.getString("EXAM_NAME") + "~";
                    }
                    try {
                        eid = exam_id.split("~");
                        ename = exam_name.split("~");
                        if (getActivity() != null)
                            spinner.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, ename));
                    } catch (Exception e) {
                        Log.i(TAG, "Exception " + e);
                    }
                    // Classes are parsed and split the same way as years and exams, filling cid
                    // and cname in parallel.
                    rows = response.getJSONArray("Class");
                    for (int i = 0; i < rows.length(); i++) {
                        JSONObject row = rows.getJSONObject(i);
                        class_Id += row.getString("CLASS_ID") + "~";
                        class_name += row.getString("CLASS_NAME") + "~";
                    }
                    try {
                        cid = class_Id.split("~");
                        cname = class_name.split("~");
                        if (getActivity() != null)
                            spinner222.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, cname));
                    } catch (Exception e) {
                        Log.i(TAG, "Exception " + e);
                    }

                } catch (JSONException e) {
                    // Raised when an expected array or field is absent. Arrays already applied
                    // stay on their spinners.
                    if (getActivity() != null)
                        Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() != null)
                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                return params;
            }

        };

        addtoRequestQueue(jsRequest3);
    }

    /**
     * Every request is tagged with TAG so onDestroy can cancel all of them together. With zero
     * retries, a request that runs past Global.timeoutms goes straight to its error listener.
     */
    public <T> void addtoRequestQueue(Request<T> req) {
        req.setTag(TAG);
        int socketTimeout = Global.timeoutms;
        // no retries
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        req.setRetryPolicy(policy);
        getRequestQueue().add(req);
    }

    public RequestQueue getRequestQueue() {
        // lazy initialize the request queue, the queue instance will be
        // created when it is accessed for the first time
        if (mRequestQueue == null) {
            // Built from the hosting activity, so the first request must be made while the
            // fragment is attached.
            mRequestQueue = Volley.newRequestQueue(getActivity());
        }
        return mRequestQueue;
    }

    @Override
    public void onDestroy() {
        // Volley delivers no response for cancelled requests, so no listener touches views after
        // destruction. The queue is nulled, so a later request would build a new one.
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(TAG);
            mRequestQueue.stop();
            mRequestQueue = null;
        }
        super.onDestroy();
    }

    /**
     * Renders text into a bitmap as wide as the measured text and as tall as ascent plus descent.
     * The baseline sits at the ascent depth: with ascent -20 and descent 5, the bitmap is 25
     * pixels tall and the text is drawn at y = 20. Text that measures under one pixel wide gives a
     * width of 0, which Bitmap.createBitmap rejects.
     */
    public static Bitmap textAsBitmap(String text, float textSize, int textColor) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textSize);
        paint.setColor(textColor);
        paint.setTextAlign(Paint.Align.LEFT);
        float baseline = -paint.ascent(); // ascent() is negative
        int width = (int) (paint.measureText(text) + 0.0f);
        int height = (int) (baseline + paint.descent() + 0.0f);
        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        canvas.drawText(text, 0, baseline, paint);
        return image;
    }

    /**
     * Shows one topper per row from the list it is given. It keeps the caller's list itself, so
     * rows added later appear only after a notify call.
     */
    public class Exam_Topper_Adapter extends RecyclerView.Adapter<Exam_Topper_Adapter.ViewHolder> {
        ArrayList<HashMap<String, String>> feedlist4;

        public Exam_Topper_Adapter(ArrayList<HashMap<String, String>> feedlist4, Activity activity) {
            this.feedlist4 = feedlist4;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.update_exam_topper, parent, false);
            return new ViewHolder(v);
        }

        /**
         * Returning the position makes every row its own view type, so RecyclerView never reuses
         * one row's holder for another position.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        /**
         * Formats a row as the name, "Roll.No :  " plus the roll number, mark over out-of mark
         * such as "412 / 500", the percentage with a "%" suffix, and the serial number.
         */
        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            holder.textview1.setText(feedlist4.get(position).get("STUDENT_FNAME"));
            holder.textview2.setText("Roll.No :  " + feedlist4.get(position).get("STUDENT_ROLL_NUMBER"));
            holder.textview3.setText(feedlist4.get(position).get("TOTAL_MARK") + " / " + feedlist4.get(position).get("TOTAL_OUT_MARK"));
            holder.textview4.setText(feedlist4.get(position).get("TOTAL_PERCENTAGE") + "%");
            holder.serial_number.setText(feedlist4.get(position).get("serial_number"));
        }

        @Override
        public int getItemCount() {
            return feedlist4.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            LinearLayout lineargreen;
            TextView textview1, textview2, textview3, textview4, serial_number;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                lineargreen = itemView.findViewById(R.id.lineargreen);
                textview1 = itemView.findViewById(R.id.update1);
                textview2 = itemView.findViewById(R.id.update2);
                textview3 = itemView.findViewById(R.id.update3);
                textview4 = itemView.findViewById(R.id.update4);
                serial_number = itemView.findViewById(R.id.myImageViewText);
            }
        }
    }


    /**
     * Offers to retry the dropdown load when no network was found. Continue checks the network
     * again and either loads the dropdowns or reopens this dialog, so the user can keep retrying;
     * Cancel only closes it.
     */
    public void useralert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Check your Internet");
        //Setting message manually and performing action on button click
        builder.setMessage("Would you like to continue ");
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                switch (id) {
                    case DialogInterface.BUTTON_POSITIVE:
                        dialog.dismiss();
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                }
            }
        };
        //Setting the positive and negative buttons
        builder.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (checkinternet()) {
                    JSON_SEND_PROGRESS_REPORT();
                } else {

                    useralert();
                }
            }
        });
        builder.setNegativeButton("Cancel", null);
        //Creating dialog box
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Retry dialog for the topper search. Continue repeats the search button's steps, including
     * the rule that all three ids must be chosen. While still offline, it reopens itself.
     */
    private void useralert_search() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Check your Internet");
        builder.setMessage("Would you like to continue ");
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                switch (id) {
                    case DialogInterface.BUTTON_POSITIVE:
                        dialog.dismiss();
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                }
            }
        };
        builder.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (checkinternet()) {
                    Global.screenstate = "examtopper";
                    GET_Exam_Topper_Url = Global.url + "Mark/ExamTopper?AccademicId=";
                    if (!s_aid.equals("") && !scid.equals("") && !s_eid.equals("")) {
                        GET_Exam_Topper_Url = Global.url + "Mark/ExamTopper?AccademicId=" + s_aid + "&ClassId=" + scid + "&ExamId=" + s_eid + "&AdminId=" + Global.Admin_id + "&Dummy1=0&Dummy2=0";
                        Log.i(TAG, "GET_Exam_Topper_Url- " + GET_Exam_Topper_Url);
                        feedlist4 = new ArrayList<>();
                        progressStart();
                        JSON_DATA_UPDATE(GET_Exam_Topper_Url);
                    }
                } else {
                    useralert_search();
                }
            }
        });
        builder.setNegativeButton("Cancel", null);
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Shows a new progress dialog under ProgressBarDialog.TAG so progressStop can find it. When
     * the fragment has no fragment manager, nothing is shown.
     */
    private void progressStart() {
        ProgressBarDialog progressBarDialog = new ProgressBarDialog();
        FragmentManager fragmentManager = null;
        FragmentTransaction fragmentTransaction = null;
        if (getFragmentManager() != null) {
            fragmentManager = getFragmentManager();
            fragmentTransaction = fragmentManager.beginTransaction();
        }
        if (fragmentTransaction != null) {
            progressBarDialog.show(fragmentTransaction, ProgressBarDialog.TAG);
        }
    }

    /**
     * Removes the dialog found under the tag. The commit allows state loss, so a response that
     * arrives after the activity saved its state does not throw.
     */
    public void progressStop() {
        Log.i(TAG, "Coming");
        if (getFragmentManager() != null) {
            ProgressBarDialog prev = (ProgressBarDialog) getFragmentManager().findFragmentByTag(ProgressBarDialog.TAG);
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.remove(prev).commitAllowingStateLoss();
        }
    }
    /**
     * True when the mobile or the Wi-Fi network reports CONNECTED. False when the fragment is
     * detached or no connectivity service is available.
     */
    public boolean checkinternet() {
        ConnectivityManager conMgr = null;
        if (getActivity() != null) {
            conMgr = (ConnectivityManager) getActivity().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        if (conMgr == null) {
            return false;
        }
        // either network type may be absent on the device
        NetworkInfo mobileInfo = conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiInfo = conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return (mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED) || (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED);
    }
}
