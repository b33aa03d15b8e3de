/*
 * Lets an admin pick an academic year, a class and an exam from three spinners, then lists the
 * toppers the server returns for that choice. On creation it loads all three choice lists in one
 * request and keeps each as a pair of parallel id and name arrays. The spinner listeners copy the
 * id at the chosen position into s_aid, scid or s_eid. Once all three ids are non-empty, a new
 * selection or the search button builds the topper URL, gives feedlist4 a fresh list, shows the
 * progress dialog and starts the fetch. Both requests go through one lazily made Volley queue.
 */
package info.regin.yesenglishstaff.adminmodule.exam_topper_and_grade;

import android.annotation.SuppressLint;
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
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

public class ExamToppersList_CBSE extends Fragment {

    /**
     * Tag for log lines and for every request queued through addtoRequestQueue.
     */
    String TAG = "examtopper";
    /**
     * Built once when the fragment is created, so it uses the Global.url and Global.Admin_id
     * values of that moment.
     */
    String GET_sendprogress_url = Global.url + "Mark/MarkEntryPageLoad?" +
            "AdminId=" + Global.Admin_id;
    /**
     * Holds only the base with an empty academic id until all three selections are set; each
     * trigger resets it to this base before rebuilding it.
     */
    String GET_Exam_Topper_Url = Global.url + "MarkLnvn/ExamTopper?" +
            "AccademicId=";

    LinearLayout relativity1, relativity2;
    FloatingActionButton btn_serch;
    RecyclerView recyclerView;
    Spinner spinner111, spinner222, spinner;
    public RequestQueue mRequestQueue;
    /**
     * The list of the latest topper fetch. Each trigger replaces it with a new empty list before
     * fetching, and JSON_DATA_UPDATE compares against it to tell whether a response is still
     * current.
     */
    ArrayList<HashMap<String, String>> feedlist4;

    /**
     * Scratch strings into which JSON_SEND_PROGRESS_REPORT joins the ids and names of each section
     * with "~" before splitting them into the arrays below.
     */
    String accademic_id, accademic_time, class_Id, class_name, exam_name, exam_id;
    /**
     * Selected academic, class and exam ids; a topper fetch runs only when none of the three is
     * empty.
     */
    String s_aid = "", scid = "", s_eid = "";
    /**
     * Parallel arrays indexed by spinner position: aidd/aname for years, cid/cname for classes and
     * eid/ename for exams, so aidd[i] is the id of the year whose label aname[i] shows.
     */
    String aidd[], aname[], cid[], cname[], eid[], ename[];
    String s_ename;
    TextView text_ds;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast assumes the host activity is Dashboard; any other host throws
        // ClassCastException here.
        View view = inflater.inflate(R.layout.activity_exam_toppers, container, false);
        ((Dashboard) getActivity()).setActionBarTitle("Exam Toppers CBSE");
        Global.screenstate="dashboard";
        relativity1 = view.findViewById(R.id.rela1);
        relativity2 = view.findViewById(R.id.relateupd2);
        text_ds = view.findViewById(R.id.text_ds);
        btn_serch = view.findViewById(R.id.fab);

        // The search button needs a connection and fetches only when all three ids are set; with
        // no connection it opens a retry dialog that performs the same search.
        btn_serch.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (checkinternet()) {
                    Global.screenstate = "examtopper";
                    // Reset first so that, when a selection is missing, the field does not keep
                    // the URL of an earlier complete choice.
                    GET_Exam_Topper_Url = Global.url + "MarkLnvn/ExamTopper?" +
                            "AccademicId=";
                    // Example: with s_aid "5", scid "12" and s_eid "3" the URL ends in
                    // "AccademicId=5&ClassId=12&ExamId=3&AdminId=", followed by Global.Admin_id
                    // and "&Dummy1=0&Dummy2=0".
                    if (!(s_aid.equals("")) && !(scid.equals("")) && !(s_eid.equals(""))) {
                        GET_Exam_Topper_Url = Global.url + "MarkLnvn/ExamTopper?" +
                                "AccademicId=" + s_aid + "&" +
                                "ClassId=" + scid + "&" +
                                "ExamId=" + s_eid + "&" +
                                "AdminId=" + Global.Admin_id + "&" +
                                "Dummy1=0&Dummy2=0";
                        Log.i(TAG, "GET_Exam_Topper_Url- " + GET_Exam_Topper_Url);

                        // A fresh list makes any fetch still in flight stale, so only the response
                        // to this request fills the screen.
                        feedlist4 = new ArrayList<HashMap<String, String>>();
                        progressStart();
                        JSON_DATA_UPDATE(GET_Exam_Topper_Url);
                    }
                } else {
                    useralert_search();
                }
            }
        });

        spinner111 = view.findViewById(R.id.academic);
        spinner222 = view.findViewById(R.id.selectclass);
        spinner = view.findViewById(R.id.exam_month);

        // Starts empty. JSON_SEND_PROGRESS_REPORT later replaces it with an adapter of exam names
        // while this listener stays attached.
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(dataAdapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // eid must already hold the exam ids in the same order as the names shown.
                // JSON_SEND_PROGRESS_REPORT ensures this by assigning eid before it installs the
                // name adapter.
                s_eid = eid[i];
                GET_Exam_Topper_Url = Global.url + "MarkLnvn/ExamTopper?" +
                        "AccademicId=";
                // Unlike the search button, a selection change fetches without checking the
                // connection first; a failed request ends in the error toast.
                if (!(s_aid.equals("")) && !(scid.equals("")) && !(s_eid.equals(""))) {
                    GET_Exam_Topper_Url = Global.url + "MarkLnvn/ExamTopper?" +
                            "AccademicId=" + s_aid + "&" +
                            "ClassId=" + scid + "&" +
                            "ExamId=" + s_eid + "&" +
                            "AdminId=" + Global.Admin_id + "&" +
                            "Dummy1=0&Dummy2=0";
                    Log.i(TAG, "GET_Exam_Topper_Url- " + GET_Exam_Topper_Url);

                    feedlist4 = new ArrayList<HashMap<String, String>>();
                    progressStart();
                    JSON_DATA_UPDATE(GET_Exam_Topper_Url);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
        adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner111.setAdapter(adapter1);
        spinner111.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Works like the exam spinner: it stores the id at the chosen position, then
                // refetches if all three ids are set.
                s_aid = aidd[i];
                GET_Exam_Topper_Url = Global.url + "MarkLnvn/ExamTopper?" +
                        "AccademicId=";
                if (!(s_aid.equals("")) && !(scid.equals("")) && !(s_eid.equals(""))) {
                    GET_Exam_Topper_Url = Global.url + "MarkLnvn/ExamTopper?" +
                            "AccademicId=" + s_aid + "&" +
                            "ClassId=" + scid + "&" +
                            "ExamId=" + s_eid + "&" +
                            "AdminId=" + Global.Admin_id + "&" +
                            "Dummy1=0&Dummy2=0";
                    Log.i(TAG, "GET_Exam_Topper_Url- " + GET_Exam_Topper_Url);
                    feedlist4 = new ArrayList<HashMap<String, String>>();
                    progressStart();
                    JSON_DATA_UPDATE(GET_Exam_Topper_Url);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        ArrayAdapter<String> adapter3 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
        adapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner222.setAdapter(adapter3);
        spinner222.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The class spinner works the same way, reading the id from cid.
                scid = cid[i];
                GET_Exam_Topper_Url = Global.url + "MarkLnvn/ExamTopper?" +
                        "AccademicId=";
                if (!(s_aid.equals("")) && !(scid.equals("")) && !(s_eid.equals(""))) {
                    GET_Exam_Topper_Url = Global.url + "MarkLnvn/ExamTopper?" +
                            "AccademicId=" + s_aid + "&" +
                            "ClassId=" + scid + "&" +
                            "ExamId=" + s_eid + "&" +
                            "AdminId=" + Global.Admin_id + "&" +
                            "Dummy1=0&Dummy2=0";
                    Log.i(TAG, "GET_Exam_Topper_Url- " + GET_Exam_Topper_Url);

                    feedlist4 = new ArrayList<HashMap<String, String>>();
                    progressStart();
                    JSON_DATA_UPDATE(GET_Exam_Topper_Url);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Loads the year, exam and class lists once per view creation; without a connection a
        // dialog lets the user retry.
        if (checkinternet()) {
            JSON_SEND_PROGRESS_REPORT();
        } else {
            useralert();
        }

        // Volley delivers the response later on the main thread, after this method returns, so the
        // listeners find this list and the RecyclerView in place.
        feedlist4 = new ArrayList<>();
        recyclerView = view.findViewById(R.id.rcycler_update);
        // No adapter is set until the first topper response arrives.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        return view;
    }

    /**
     * Fetches the toppers for the given URL. It appends one row per "ExamTopper" entry to the
     * list feedlist4 held when the request was made, then installs a new adapter over that list,
     * unless a later fetch has replaced feedlist4 by then.
     */
    private void JSON_DATA_UPDATE(String GET_Exam_Topper_Url) {
        // Captured so the response handler can tell whether this request is still the latest one.
        final ArrayList<HashMap<String, String>> list = feedlist4;
        CustomRequest jsonObjectRequest = new CustomRequest(Request.Method.GET, GET_Exam_Topper_Url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // An answer for an earlier choice is dropped.
                        if (list != feedlist4) {
                            progressStop();
                            return;
                        }
                        try {
                            // A response without an "ExamTopper" array, or an entry missing one of
                            // the five fields, goes to the catch below and shows the toast. Rows
                            // added before the failing entry stay in the list, but no adapter is
                            // installed for them.
                            JSONArray examtopper = response.getJSONArray("ExamTopper");
                            for (int i = 0; i < examtopper.length(); i++) {
                                JSONObject object = examtopper.getJSONObject(i);
                                HashMap<String, String> map = new HashMap<>();
                                map.put("STUDENT_ROLL_NUMBER", object.getString("STUDENT_ROLL_NUMBER"));
                                map.put("STUDENT_FNAME", object.getString("STUDENT_FNAME"));
                                map.put("TOTAL_MARK", object.getString("TOTAL_MARK"));
                                map.put("TOTAL_OUT_MARK", object.getString("TOTAL_OUT_MARK"));
                                map.put("TOTAL_PERCENTAGE", object.getString("TOTAL_PERCENTAGE"));
                                // The serial number is the 1-based position in the server's order,
                                // so the first entry gets "1" and the third gets "3"; no sorting
                                // happens here.
                                int st = i + 1;
                                map.put("serial_number", String.valueOf(st));

                                list.add(map);
                            }
                            // An empty array still installs an adapter with no rows, which clears
                            // any earlier result, and shows "No data".
                            if (list.size() == 0) {
                                text_ds.setVisibility(View.VISIBLE);
                                text_ds.setText("No data");
                            } else {
                                text_ds.setVisibility(View.GONE);
                            }
                            // Every path through both listeners calls progressStop, matching the
                            // progressStart made before the request.
                            progressStop();
                            // A new adapter over the new list replaces the previous one rather
                            // than notifying it of changes.
                            Exam_Topper_Adapter gradeAdapter = new Exam_Topper_Adapter(list, getActivity());
                            recyclerView.setAdapter(gradeAdapter);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            progressStop();
                            if (getActivity() != null) {
                                // getActivity() returns null once the fragment is detached, and
                                // the toast is skipped in that case.
                                Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                            }

                        }
                    }
                }, //end of Listener
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network errors and timeouts end here after the single attempt that
                        // addtoRequestQueue allows.
                        progressStop();
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }) {
            @Override
            public Map<String, String> getParams() {
                // No body params are sent; every input is in the query string.
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }
        };
        addtoRequestQueue(jsonObjectRequest);
    }

    private void JSON_SEND_PROGRESS_REPORT() {
        CustomRequest jsonObjectRequest = new CustomRequest(Request.Method.GET, GET_sendprogress_url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Cleared on each response so that a second load, such as one from the retry
                // dialog, does not append to the ids of the first.
                accademic_id = "";
                accademic_time = "";
                class_Id = "";
                class_name = "";
                exam_name = "";
                exam_id = "";
                try {
                    JSONArray arrayacademic = response.getJSONArray("Years");
                    for (int i = 0; i < arrayacademic.length(); i++) {
                        JSONObject object = arrayacademic.getJSONObject(i);
                        // Example: ids "3" and "4" join to "3~4~", and split("~") drops the
                        // trailing empty string, giving {"3", "4"}.
                        accademic_id += object.getString("ACCADEMIC_ID") + "~";
                        accademic_time += object.getString("ACCADEMIC_TIME") + "~";
                    }
                    try {
                        // With no years the joined string is empty and split gives one empty
                        // string. The spinner then shows one blank entry and s_aid stays empty,
                        // which blocks the topper fetch.
                        aidd = accademic_id.split("~");
                        aname = accademic_time.split("~");
                        // The id array is assigned before the adapter, because installing the
                        // adapter can fire the listener that reads aidd by position.
                        if (getActivity() != null) {
                            spinner111.setAdapter(new ArrayAdapter<>(getActivity(),
                                    android.R.layout.simple_spinner_dropdown_item, aname));
                        }
                    } catch (Exception e) {
                        Log.i(TAG, "Exception " + e);
                    }

                    // Sections are parsed in turn. A missing "Exams" or "Class" array jumps to the
                    // outer catch after the earlier spinners are already filled.
                    JSONArray arrayexam = response.getJSONArray("Exams");
                    for (int i = 0; i < arrayexam.length(); i++) {
                        JSONObject object = arrayexam.getJSONObject(i);
                        exam_id += object.getString("EXAM_ID") + "~";
                        exam_name += object.getString("EXAM_NAME") + "~";
                    }
                    try {
                        // The same join-and-split as for years, so eid[i] and ename[i] describe
                        // the same exam.
                        eid = exam_id.split("~");
                        ename = exam_name.split("~");
                        if (getActivity() != null) {
                            spinner.setAdapter(new ArrayAdapter<>(getActivity(),
                                    android.R.layout.simple_spinner_dropdown_item, ename));
                        }
                    } catch (Exception e) {
                        Log.i(TAG, "Exception " + e);
                    }

                    // Parsed last; a failure here leaves the year and exam spinners already
                    // filled.
                    JSONArray arrayclass = response.getJSONArray("Class");
                    for (int i = 0; i < arrayclass.length(); i++) {
                        JSONObject object = arrayclass.getJSONObject(i);
                        class_Id += object.getString("CLASS_ID") + "~";
                        class_name += object.getString("CLASS_NAME") + "~";

                    }

                    try {
                        // cid is assigned before the adapter for the same reason as aidd above.
                        cid = class_Id.split("~");
                        cname = class_name.split("~");
                        if (getActivity() != null) {
                            spinner222.setAdapter(new ArrayAdapter<>(getActivity(),
                                    android.R.layout.simple_spinner_dropdown_item, cname));
                        }
                    } catch (Exception e) {
                        Log.i(TAG, "Exception " + e);
                    }
                } catch (
                        JSONException e) {
                    // A JSONException from any section shows a single toast, while the catches
                    // around each split only log.
                    if (getActivity() != null)
                        Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any failure of the choice-list load leaves the spinners as they were and only
                // shows a toast.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }
        };
        addtoRequestQueue(jsonObjectRequest);
    }

    public <T> void addtoRequestQueue(Request<T> req) {
        // The tag lets Volley cancel every request of this fragment in one call.
        req.setTag(TAG);
        // The timeout comes from Global.timeoutms, and with zero retries each request is tried
        // once.
        req.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms
                , 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(req);
    }

    public RequestQueue getRequestQueue() {
        // Created on first use from the activity, then kept in mRequestQueue and reused for later
        // requests.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getActivity());
        }
        return mRequestQueue;
    }

    /**
     * Shown when the initial load finds no network. Continue checks again and either reloads the
     * choice lists or shows this dialog again; Cancel only closes it.
     */
    public void useralert() {
        AlertDialog.Builder useralert = new AlertDialog.Builder(getActivity());
        useralert.setTitle("Check your Internet");
        useralert.setMessage("Would you like to continue ");
        DialogInterface.OnClickListener ClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                switch (i) {
                    case DialogInterface.BUTTON_POSITIVE:
                        dialogInterface.dismiss();
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialogInterface.dismiss();
                        break;
                }
            }
        };
        useralert.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (checkinternet()) {
                    JSON_SEND_PROGRESS_REPORT();
                } else
                    useralert();
            }
        });
        useralert.setNegativeButton("Cancel", null);
        AlertDialog useralertdialog = useralert.create();
        useralertdialog.show();
    }


    /**
     * The same dialog for the search button. Continue repeats the search steps once a connection
     * is found, and otherwise shows itself again.
     */
    private void useralert_search() {
        AlertDialog.Builder useralert = new AlertDialog.Builder(getActivity());
        useralert.setTitle("Check your Internet");
        useralert.setMessage("Would you like to continue ");
        DialogInterface.OnClickListener ClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                switch (i) {
                    case DialogInterface.BUTTON_POSITIVE:
                        dialogInterface.dismiss();
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialogInterface.dismiss();
                        break;
                }
            }
        };
        useralert.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (checkinternet()) {
                    Global.screenstate = "examtopper";
                    GET_Exam_Topper_Url = Global.url + "MarkLnvn/ExamTopper?" +
                            "AccademicId=";
                    if (!(s_aid.equals("")) && !(scid.equals("")) && !(s_eid.equals(""))) {
                        GET_Exam_Topper_Url = Global.url + "MarkLnvn/ExamTopper?" +
                                "AccademicId=" + s_aid + "&" +
                                "ClassId=" + scid + "&" +
                                "ExamId=" + s_eid + "&" +
                                "AdminId=" + Global.Admin_id + "&" +
                                "Dummy1=0&Dummy2=0";
                        Log.i(TAG, "GET_Exam_Topper_Url- " + GET_Exam_Topper_Url);
                        feedlist4 = new ArrayList<HashMap<String, String>>();
                        progressStart();
                        JSON_DATA_UPDATE(GET_Exam_Topper_Url);
                    }
                } else {
                    useralert_search();
                }
            }
        });
        useralert.setNegativeButton("Cancel", null);
        AlertDialog useralertdialog = useralert.create();
        useralertdialog.show();
    }

    /**
     * Shows a new ProgressBarDialog under ProgressBarDialog.TAG for each fetch; nothing is shown
     * if the fragment has no fragment manager.
     */
    private void progressStart() {
        ProgressBarDialog dialog = new ProgressBarDialog();
        FragmentTransaction fragmentTransaction = null;
        if (getFragmentManager() != null) {
            fragmentTransaction = getFragmentManager().beginTransaction();
        }
        if (fragmentTransaction != null) {
            dialog.show(fragmentTransaction, ProgressBarDialog.TAG);
        }
    }

    /**
     * Finds the dialog by tag and removes it. commitAllowingStateLoss lets this run from a network
     * callback even after the activity has saved its state.
     */
    public void progressStop() {
        Log.i(TAG, "Coming");
        if (getFragmentManager() != null) {
            ProgressBarDialog dialog = (ProgressBarDialog) getFragmentManager().findFragmentByTag(ProgressBarDialog.TAG);
            getFragmentManager().beginTransaction().remove(dialog).commitAllowingStateLoss();
        }
    }

    /**
     * Checks the mobile and Wi-Fi networks. It returns false when the fragment has no activity.
     */
    public boolean checkinternet() {
        // Network types other than mobile and Wi-Fi count as no connection.
        ConnectivityManager cm = null;
        if (getActivity() != null) {
            cm = (ConnectivityManager) getActivity().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        return cm != null && ((cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED) ||
                (cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED));

    }

    /**
     * Binds one topper row for each map in the list it is given, reading the keys that
     * JSON_DATA_UPDATE writes.
     */
    public class Exam_Topper_Adapter extends RecyclerView.Adapter<Exam_Topper_Adapter.ViewHolder> {
        /**
         * Shadows the fragment field of the same name and holds the list passed to the
         * constructor.
         */
        ArrayList<HashMap<String, String>> feedlist4;

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView textview1, textview2, textview3, textview4, serial_number;
            LinearLayout lineargreen;

            public ViewHolder(View itemView) {
                super(itemView);
                lineargreen = itemView.findViewById(R.id.lineargreen);
                textview1 = (TextView) itemView.findViewById(R.id.update1);
                textview2 = (TextView) itemView.findViewById(R.id.update2);
                textview3 = (TextView) itemView.findViewById(R.id.update3);
                textview4 = (TextView) itemView.findViewById(R.id.update4);
                serial_number = (TextView) itemView.findViewById(R.id.myImageViewText);
            }
        }

        public Exam_Topper_Adapter(ArrayList<HashMap<String, String>> listdata, Activity activity) {
            this.feedlist4 = listdata;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            View view = layoutInflater.inflate(R.layout.update_exam_topper, parent, false);
            return new ViewHolder(view);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {

            // Example: a map with roll "7", marks "450" of "500" and percentage "90" shows
            // "Roll.No :  7", "450 / 500" and "90%".
            holder.textview1.setText(feedlist4.get(position).get("STUDENT_FNAME"));
            holder.textview2.setText("Roll.No :  " + feedlist4.get(position).get("STUDENT_ROLL_NUMBER"));
            holder.textview3.setText(feedlist4.get(position).get("TOTAL_MARK")
                    + " / " + feedlist4.get(position).get("TOTAL_OUT_MARK"));
            holder.textview4.setText(feedlist4.get(position).get("TOTAL_PERCENTAGE") + "%");
            // Shows the rank string that JSON_DATA_UPDATE derived from the entry's position.
            holder.serial_number.setText(feedlist4.get(position).get("serial_number"));
        }

        @Override
        public int getItemCount() {
            // Reads the size of the list passed in, so later additions to that list count too.
            return feedlist4.size();

        }

        @Override
        public int getItemViewType(int position) {
            // Returning the position gives each row its own view type, so RecyclerView reuses a
            // holder only for the same position.
            return position;
        }

    }


}
