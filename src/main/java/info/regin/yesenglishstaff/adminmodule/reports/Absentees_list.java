/*
 * Lists absent students for a chosen class, academic year and date range, fetching JSON from the
 * server at Global.url through a Volley queue. On creation it checks connectivity, then loads
 * academic years and classes into two spinners, storing each list as parallel id and name arrays.
 * Once both spinners hold non-empty ids, any selection change resets both date fields to today and
 * requests absentees. The floating button repeats that request with the dates picked in the two
 * date dialogs. Each absentee reply becomes a list of string maps shown by the nested adapter,
 * while a progress dialog fragment covers the wait.
 */
package info.regin.yesenglishstaff.adminmodule.reports;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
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
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All state sits in fields shared by the view listeners and the Volley callbacks. Volley delivers
 * those callbacks on the main thread, so no locking is used.
 */
public class Absentees_list extends Fragment {
    /**
     * Serves as the log tag and also as the tag set on every queued request.
     */
    String TAG = "Absentees_list";
    RecyclerView recyclerview;
    private RecyclerView.LayoutManager mlayoutmanager;
    private RecyclerView.Adapter madapter;
    RelativeLayout rela;
    LinearLayout liner;
    /**
     * Replaced by a fresh list just before each absentee request. The response callback compares
     * the reference it captured with this field to tell whether it is still the latest request.
     */
    ArrayList<HashMap<String, String>> feedlist;
    /**
     * Stays null until the first request, when getRequestQueue creates it.
     */
    private RequestQueue mRequestQueue;
    FloatingActionButton btn_search;
    TextView f_date, t_date;
    RelativeLayout f_date_re, t_date_re;
    Spinner sp_year, sp_class;
    TextView nodata;

    //-------------------VOLLEY--------------------------------
    String from_date, to_date;
    /**
     * Built once when the fragment is constructed, so it uses whatever Global.Admin_id holds at
     * that moment.
     */
    String class_url = Global.url + "Message/GetClassListByTeacher?AdminId=" + Global.Admin_id;
    String accedamic_url = Global.url + "Accademic/AccademicYearGet?AccademicId=0";
    /**
     * Rebuilt with the query parameters before every absentee request, so this initial value is
     * never sent as is.
     */
    String absenteen_url = Global.url + "Details/GetAbsentees?ClassId=";
    /**
     * An empty scid or s_aid means no class or year is selected yet; both spinner listeners use
     * this as their guard.
     */
    String scid = "", s_aid = "", fromdate="", todate="";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false leaves attaching the view to the container to the fragment framework.
        View rootview = inflater.inflate(R.layout.new_activity_absentees_list, container, false);
        ((Dashboard) getActivity()).setActionBarTitle("Absentees List");
        nodata = (TextView) rootview.findViewById(R.id.nodata);

        sp_year = (Spinner) rootview.findViewById(R.id.academic);
        // Starts with no items; GET_JSON_DATA_YEAR replaces it with the year names once its
        // response arrives.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
        // Specify the layout to use when the list of choices appears
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Apply the adapter to the spinner
        sp_year.setAdapter(adapter);
        sp_year.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // The spinner only holds items after the year response has built aname, and aid is
                // built in the same loop, so aid[position] is the id for the name shown at that
                // position.
                s_aid = aid[position];
                // The two lists load in parallel and may arrive in either order, so whichever
                // spinner gets its selection last triggers the first automatic query.
                if (!s_aid.equals("") && !scid.equals("")) {
                    Calendar m_cal = Calendar.getInstance();
                    // Calendar.MONTH is zero-based, hence the +1. Parts are not zero-padded, so
                    // month index 0 with day 7 gives "...-1-7".
                    String date = m_cal.get(Calendar.YEAR) + "-" + (m_cal.get(Calendar.MONTH) + 1)
                            + "-" + m_cal.get(Calendar.DAY_OF_MONTH);
                    fromdate = date;
                    todate = date;

                    // The request below reads these displayed texts, not fromdate or todate, so
                    // the formatting done by Global.parseDateToddMMyyyyCal is what the server
                    // receives.
                    f_date.setText(Global.parseDateToddMMyyyyCal(date));
                    t_date.setText(Global.parseDateToddMMyyyyCal(date));
                    // A new feedlist here makes any reply still in flight from an earlier request
                    // fail the reference check in GET_ABSENTEES_LIST, so it is discarded.
                    progressStart();
                    feedlist = new ArrayList<>();
                    absenteen_url = Global.url + "Details/GetAbsentees?ClassId=" + scid + "&AccademicId=" + s_aid +
                            "&From=" + f_date.getText().toString() + "&To=" + t_date.getText().toString() + "&Dummy=0";
                    Log.i(TAG, "abss " + absenteen_url);
                    GET_ABSENTEES_LIST(absenteen_url);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        sp_class = (Spinner) rootview.findViewById(R.id.selectclass);
        ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
        // Specify the layout to use when the list of choices appears
        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Apply the adapter to the spinner
        sp_class.setAdapter(adapter2);
        sp_class.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // cid is filled in the same loop as cname, so this position maps the shown class
                // name to its id.
                scid = cid[position];
                // Same guard and same today-only query as the year listener, so changing either
                // spinner discards any date range picked earlier.
                if (!s_aid.equals("") && !scid.equals("")) {

                    Calendar m_cal = Calendar.getInstance();
                    String date = m_cal.get(Calendar.YEAR) + "-" + (m_cal.get(Calendar.MONTH) + 1)
                                + "-" + m_cal.get(Calendar.DAY_OF_MONTH);
                    fromdate = date;
                    todate = date;

                    f_date.setText(Global.parseDateToddMMyyyyCal(date));
                    t_date.setText(Global.parseDateToddMMyyyyCal(date));

                    progressStart();
                    feedlist = new ArrayList<>();
                    absenteen_url = Global.url + "Details/GetAbsentees?ClassId=" + scid + "&AccademicId=" + s_aid +
                            "&From=" + f_date.getText().toString() + "&To=" + t_date.getText().toString() + "&Dummy=0";
                    Log.i(TAG, "abss " + absenteen_url);
                    GET_ABSENTEES_LIST(absenteen_url);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // These are assigned after the spinner listeners are registered. That works because the
        // listeners only run once a network reply has filled a spinner.
        f_date = (TextView) rootview.findViewById(R.id.f_date);
        t_date = (TextView) rootview.findViewById(R.id.t_date);

        f_date_re = (RelativeLayout) rootview.findViewById(R.id.date1);
        f_date_re.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker always opens on today's date, not on the date chosen earlier.
                Calendar mcurrentDate = Calendar.getInstance();

                final int mYear = mcurrentDate.get(Calendar.YEAR);
                final int mMonth = mcurrentDate.get(Calendar.MONTH);
                int mDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog mDatePicker = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datepicker, int selectedyear, int selectedmonth, int selectedday) {
                        // fromdate is stored month-day-year, but only the f_date text is placed in
                        // the request URL.
                        fromdate = (selectedmonth + 1) + "-" + selectedday + "-" + selectedyear;
                        String date=selectedyear + "-" + (selectedmonth + 1) + "-" + selectedday;
                        f_date.setText(Global.parseDateToddMMyyyyCal(date));
                    }
                }, mYear, mMonth, mDay);
                mDatePicker.setTitle("Select Date");
                mDatePicker.show();
                // Capping the picker at the current time stops future dates from being chosen.
                mDatePicker.getDatePicker().setMaxDate(System.currentTimeMillis());
            }
        });

        t_date_re = (RelativeLayout) rootview.findViewById(R.id.dat21);
        t_date_re.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar mcurrentDate = Calendar.getInstance();
                final int mYear = mcurrentDate.get(Calendar.YEAR);
                final int mMonth = mcurrentDate.get(Calendar.MONTH);
                int mDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog mDatePicker = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datepicker, int selectedyear, int selectedmonth, int selectedday) {
                        // Mirrors the from-date handler: todate gets month-day-year, while t_date
                        // shows the reformatted year-month-day value.
                        todate = (selectedmonth + 1) + "-" + selectedday + "-" + selectedyear;
                        String date=selectedyear + "-" + (selectedmonth + 1) + "-" + selectedday;
                        t_date.setText(Global.parseDateToddMMyyyyCal(date));
                    }
                }, mYear, mMonth, mDay);
                mDatePicker.setTitle("Select Date");
                mDatePicker.show();
                mDatePicker.getDatePicker().setMaxDate(System.currentTimeMillis());
            }
        });

        btn_search = (FloatingActionButton) rootview.findViewById(R.id.al_search);
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the two date texts are checked here; the class and year ids are sent as
                // they currently stand.
                if (!f_date.getText().toString().equals("") && !t_date.getText().toString().equals("")) {
                    try {
                        // Connectivity is checked on every tap, so an offline device gets the
                        // retry alert instead of a request that would fail.
                        if (checkinternet()) {
                            progressStart();
                            feedlist = new ArrayList<>();
                            absenteen_url = Global.url + "Details/GetAbsentees?ClassId=" + scid + "&AccademicId=" + s_aid +
                                    "&From=" + f_date.getText().toString() + "&To=" + t_date.getText().toString() + "&Dummy=0";
                            Log.i(TAG, "abssurl " + absenteen_url);
                            GET_ABSENTEES_LIST(absenteen_url);
                        } else {
                            useralert();
                        }
                    } catch (Exception e) {
                        Log.i(TAG, "e " + e);
                    }
                } else {
                    Toast.makeText(getActivity(), "Fill date field", Toast.LENGTH_SHORT).show();
                }
            }
        });


        recyclerview = (RecyclerView) rootview.findViewById(R.id.recview_absent_list);
        recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Hides the search button while the list moves, so it does not cover rows.
                if (dy > 0 || dy < 0 && btn_search.isShown()) {
                    btn_search.hide();
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // The button reappears once scrolling has fully stopped.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    btn_search.show();
                }
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        // Both lists are requested together. Their replies can arrive in either order, which is
        // why each spinner listener checks both ids.
        if (checkinternet()) {
            GET_JSON_DATA_YEAR();
            GET_JSON_DATA_CLASSDETAILS();
        } else {
            useralert();
        }

        return rootview;
    }

    /**
     * Fetches absentees from the given URL and fills the list that was current when the call was
     * made. progressStart must already have run, because every path through the callbacks calls
     * progressStop.
     */
    private void GET_ABSENTEES_LIST(String url) {
        // Captured so the callback can detect that a newer request has since replaced feedlist.
        final ArrayList<HashMap<String, String>> target = feedlist;
        CustomRequest stringRequest = new CustomRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // A stale reply is dropped but still closes the progress dialog, since
                        // each request opened one.
                        if (target != feedlist) {
                            progressStop();
                            return;
                        }
                        try {
                            // A missing array or key throws JSONException, which the catch below
                            // turns into a toast. Any rows already added stay in the list but are
                            // not shown.
                            JSONArray absentees = response.getJSONArray("AbsenteesList");
                            for (int i = 0; i < absentees.length(); i++) {
                                JSONObject c = absentees.getJSONObject(i);
                                HashMap<String, String> m_li;
                                m_li = new HashMap<>();
                                m_li.put("STUDENT_ROLL_NUMBER", c.getString("STUDENT_ROLL_NUMBER"));
                                m_li.put("STUDENT_ID", c.getString("STUDENT_ID"));
                                m_li.put("ABSENT_DATE", c.getString("ABSENT_DATE"));
                                m_li.put("ACCADEMIC_YEAR", c.getString("ACCADEMIC_YEAR"));
                                m_li.put("CLASS_NAME", c.getString("CLASS_NAME"));
                                m_li.put("STUDENT_FNAME", c.getString("STUDENT_FNAME"));
                                m_li.put("ACCADEMIC_TIME", c.getString("ACCADEMIC_TIME"));
                                // feedlist equals target at this point, so rows go into the list
                                // that belongs to this request.
                                feedlist.add(m_li);
                            }

                            progressStop();
                            // A new adapter is set on each reply, replacing the previous rows. An
                            // empty AbsenteesList leaves the list blank.
                            Absentlist_Adapter dapter = new Absentlist_Adapter(feedlist, getActivity());
                            recyclerview.setAdapter(dapter);
                            Log.i(TAG, "size- " + feedlist.size());
                        } catch (Exception e) {
                            progressStop();
                            Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                        }
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressStop();
                // The fragment may be detached by the time the error arrives, so the toast is
                // skipped when there is no activity.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                }
            }
        }) {

        };
        addtoRequestQueue(stringRequest);
    }

    /**
     * Shows each absentee map as name, roll number and formatted absence time. It reads the list
     * it was given, which is the feedlist of the request that built it.
     */
    public class Absentlist_Adapter extends RecyclerView.Adapter<Absentlist_Adapter.ViewHolder> {

        /**
         * Shadows the fragment field of the same name; each adapter keeps the list it was given
         * even after the fragment replaces its own.
         */
        ArrayList<HashMap<String, String>> feedlist;

        public Absentlist_Adapter(ArrayList<HashMap<String, String>> feedlist, Activity activity) {
            this.feedlist = feedlist;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent,int viewType) {
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_absent_list_adapter, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, final int i) {
            // Keys match those written in GET_ABSENTEES_LIST; a missing key would give null and
            // the view would show "null".
            viewHolder.textview1.setText(feedlist.get(i).get("STUDENT_FNAME"));
            viewHolder.textview2.setText("Roll.No : " + feedlist.get(i).get("STUDENT_ROLL_NUMBER"));
            try {
                String date1 = feedlist.get(i).get("ABSENT_DATE");
                // A value whose date and time are joined by "T" becomes date, a space, then time
                // before conversion. A value without "T" throws at datearray1[1], and the catch
                // shows an empty absence time.
                String[] datearray1 = date1.split("T");
                String dt = (datearray1[0] + " " + datearray1[1]);
                // Global.longconversion and Global.FormattedDate3 turn the joined string into
                // milliseconds and then into display text; any exception they throw lands in the
                // catch below.
                long milliseconds = Global.longconversion(dt);
                String mm_date = Global.FormattedDate3(milliseconds);
                viewHolder.textview3.setText("Absent : " + mm_date);
            } catch (Exception ex) {
                Log.i(TAG, "Exception " + ex);
                viewHolder.textview3.setText("Absent : ");
            }
        }

        @Override
        public int getItemCount() {
            return feedlist.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView textview1, textview2,textview3;

            public ViewHolder(View itemView) {
                super(itemView);
                textview1 = (TextView) itemView.findViewById(R.id.input1);
                textview2 = (TextView) itemView.findViewById(R.id.input2);
                textview3 = (TextView) itemView.findViewById(R.id.input3);
            }
        }
    }

    /**
     * These strings collect the "~"-joined ids and names from the year reply before they are split
     * into the aid and aname arrays.
     */
    String accademic_id, accademic_time;
    String[] aid, aname;

    private void GET_JSON_DATA_YEAR() {
        CustomRequest stringRequest = new CustomRequest(Request.Method.GET, accedamic_url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Cleared first, so a reload started from the Continue button does not
                        // append to the previous reply.
                        accademic_id = "";
                        accademic_time = "";
                        try {
                            JSONArray AccademicDetails = response.getJSONArray("AccademicDetails");
                            for (int i = 0; i < AccademicDetails.length(); i++) {
                                JSONObject c = AccademicDetails.getJSONObject(i);
                                // Two rows with ids 3 and 5 build "3~5~"; the trailing separator
                                // is harmless because split drops trailing empty strings.
                                accademic_id = accademic_id + c.getString("ACCADEMIC_ID") + "~";
                                accademic_time = accademic_time + c.getString("ACCADEMIC_TIME") + "~";
                            }
                            // With no rows the string is empty, and "".split("~") gives one empty
                            // element. The spinner then shows a blank item whose empty id fails
                            // the listener guard, so no query is sent.
                            aid = accademic_id.split("~");
                            aname = accademic_time.split("~");

                            // Setting a filled adapter makes the spinner select position 0, which
                            // fires onItemSelected and may trigger the first absentee query.
                            if (getActivity() != null)
                                sp_year.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, aname));
                        } catch (JSONException e) {
                            Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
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
        addtoRequestQueue(stringRequest);
    }

    String class_name, class_Id, class_description, class_status;
    String[] cname, cid;

    private void GET_JSON_DATA_CLASSDETAILS() {
        Log.i(TAG, "Class-URL" + class_url);

        CustomRequest stringRequest = new CustomRequest(Request.Method.GET, class_url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Cleared first so a repeated load does not append; the loop then joins
                        // ids and names with "~" exactly as the year loader does.
                        class_name = "";
                        class_Id = "";

                        try {
                            JSONArray ClassList = response.getJSONArray("ClassList");
                            for (int i = 0; i < ClassList.length(); i++) {
                                JSONObject c = ClassList.getJSONObject(i);

                                class_Id = class_Id + c.getString("CLASS_ID") + "~";
                                class_name = class_name + c.getString("CLASS_NAME") + "~";
                                class_description = class_description + c.getString("CLASS_DESCRIPTION") + "~";
                                class_status = class_status + c.getString("CLASS_STATUS") + "~";
                            }

                            // cid and cname line up by index because both come from the same loop;
                            // an empty ClassList gives a single blank entry, as with the years.
                            cid = class_Id.split("~");
                            cname = class_name.split("~");

                            if (getActivity() != null) {
                                // A filled adapter selects position 0, so the class listener runs
                                // and may start the absentee query.
                                sp_class.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, cname));
                            }

                        } catch (JSONException e) {
                            Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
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
        addtoRequestQueue(stringRequest);
    }

    /**
     * Every request goes through here, so all of them share the fragment's tag and timeout
     * settings.
     */
    public <T> void addtoRequestQueue(Request<T> req) {
        req.setTag(TAG);
        // The retry count of 0 means a timeout after Global.timeoutms goes straight to the error
        // listener without a second attempt.
        req.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(req);
    }

    public RequestQueue getRequestQueue() {
        // Created on first use from the current activity, so the first call must happen while the
        // fragment is attached.
        if (mRequestQueue == null)
            mRequestQueue = Volley.newRequestQueue(getActivity());
        return mRequestQueue;
    }

    //----------------------MATERIAL PROGRESSDIALOG-----------------------------
    private void progressStart() {
        // Shows a progress dialog fragment under ProgressBarDialog.TAG; progressStop later finds
        // it by that tag. Without a fragment manager nothing is shown.
        final ProgressBarDialog dialog = new ProgressBarDialog();
        FragmentTransaction ft = null;
        if (getFragmentManager() != null) {
            ft = getFragmentManager().beginTransaction();
        }
        if (ft != null) {
            ft.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
            dialog.show(ft, ProgressBarDialog.TAG);
        }
    }
    public void progressStop() {
        Log.i(TAG, "Coming");
        if (getFragmentManager() == null) {
            return;
        }
        // Looks the dialog up by tag, since no reference to it is kept between progressStart and
        // progressStop.
        ProgressBarDialog dialog = (ProgressBarDialog) getFragmentManager().findFragmentByTag(ProgressBarDialog.TAG);
        if (dialog != null)
        {
            // commitAllowingStateLoss lets the dialog be removed even when a reply arrives after
            // the activity has saved its state.
            getFragmentManager().beginTransaction().remove(dialog).commitAllowingStateLoss();
        }
    }

    /**
     * Offers to retry the initial loads when the device is offline. Choosing Continue checks again
     * and either loads both lists or opens this alert once more.
     */
    public void useralert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Check your Internet");
        builder.setMessage("Would you like to continue ");

        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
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
                // Repeats the startup sequence, so a successful retry reloads both spinners, and
                // those reloads can in turn trigger the automatic query.
                if (checkinternet()) {
                    GET_JSON_DATA_YEAR();
                    GET_JSON_DATA_CLASSDETAILS();
                } else {
                    useralert();
                }
            }
        });
        // Passing null still closes the dialog, and no request is made.
        builder.setNegativeButton("Cancel", null);
        builder.create().show();
    }

    /**
     * This returns true only when the mobile network or Wi-Fi reports CONNECTED.
     * It returns false while the fragment has no activity.
     */
    public boolean checkinternet() {
        // Stays false when the fragment has no activity or the system returns no
        // ConnectivityManager.
        boolean connected = false;
        ConnectivityManager connec = null;
        if (getActivity() != null) {
            connec = (ConnectivityManager) getActivity().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        if (connec != null) {
            // Devices without a mobile or wifi radio return null for that network type
            NetworkInfo mobile = connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifi = connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            connected = (mobile != null && mobile.getState() ==
                    NetworkInfo.State.CONNECTED) ||
                    (wifi != null && wifi.getState() ==
                            NetworkInfo.State.CONNECTED);
        }
        return connected;
    }
}
