/*
 * Shows a staff member which students of a chosen class and academic year were absent over a date
 * range. On creation it fetches the academic years and the teacher's classes into two spinners.
 * Once both spinners hold a non-empty id, picking either one resets both dates to today and
 * fetches absentees, and the search button refetches for whatever dates the user has picked. Each
 * fetch starts a fresh feedlist, and a response is applied only if its list is still the current
 * one, so rows from an older request never mix into a newer result. All requests go through one
 * lazily built Volley queue, and a progress dialog found by tag brackets each absentee fetch.
 */
package info.regin.yesenglishstaff.reports;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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

import info.regin.yesenglishstaff.CustomRequest;
import info.regin.yesenglishstaff.Dashboard;
import info.regin.yesenglishstaff.R;
import info.regin.yesenglishstaff.login.Global;
import info.regin.yesenglishstaff.newdesign_staffmodule.new_ownlibrary.ProgressBarDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Absentees_list extends Fragment {
    /**
     * Parallel arrays filled from the server. aid[i] is the id behind the year label aname[i], and
     * cid[i] is the id behind the class label cname[i]. Spinner positions index straight into
     * them.
     */
    String[] aid, aname, cid, cname;
    /**
     * Tilde-joined strings built while the class list is parsed; class_Id and class_name are then
     * split into cid and cname.
     */
    String class_name, class_Id, class_description, class_status;
    String accademic_id, accademic_time;
    Spinner sp_year, sp_class;
    TextView f_date, t_date, nodata;
    RelativeLayout f_date_re, t_date_re;
    RelativeLayout rela;
    LinearLayout liner;
    FloatingActionButton btn_search;
    String TAG = "Absentees_list";
    /**
     * Built once when the fragment is constructed, from Global.url and Global.Admin_id.
     * absenteen_url is rebuilt with its query values before each absentee fetch.
     */
    String class_url = Global.url + "Message/GetClassListByTeacher?AdminId=" + Global.Admin_id;
    String accedamic_url = Global.url + "Accademic/AccademicYearGet?AccademicId=0";
    String absenteen_url = Global.url + "Details/GetAbsentees?ClassId=";
    /**
     * An empty scid or s_aid means no class or year has been chosen yet. The spinner handlers
     * fetch only when both are non-empty.
     */
    String scid="",chg_from,chg_to;
    /**
     * fromdate and todate hold the range as set by the handlers, but every request URL is built
     * from the text shown in f_date and t_date.
     */
    String s_aid="",fromdate="",todate="";
    String from_date,to_date;
    RecyclerView recyclerview;
    private RequestQueue mRequestQueue;
    private RecyclerView.LayoutManager mlayoutmanager;
    private RecyclerView.Adapter madapter;
    /**
     * The list the current absentee fetch fills. Replacing it before a new fetch is what marks any
     * still-pending response as outdated.
     */
    ArrayList<HashMap<String, String>> feedlist;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The cast requires the host activity to be a Dashboard; any other host throws a
        // ClassCastException here.
        View view = inflater.inflate(R.layout.new_activity_absentees_list, container, false);
        ((Dashboard) getActivity()).setActionBarTitle("Absentees List");
        nodata = view.findViewById(R.id.nodata);

        sp_year = view.findViewById(R.id.academic);
        // Starts empty; GET_JSON_DATA_YEAR swaps in a filled adapter once the years arrive.
        ArrayAdapter adapter_year = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item);
        adapter_year.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_year.setAdapter(adapter_year);
        sp_year.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // position indexes aid, which the year response built in the same order as the
                // labels the spinner shows.
                s_aid = aid[position];
                if (!(s_aid.equals("")) && !(scid.equals(""))) {
                    Calendar c = Calendar.getInstance();
                    // Today's date as year-month-day, with a one-based month and no zero padding,
                    // because Calendar.MONTH counts from 0 (month index 2 becomes 3).
                    String chg_from = c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + (c.get(Calendar.DAY_OF_MONTH));
                    fromdate = chg_from;
                    todate = chg_from;
                    f_date.setText(Global.parseDateToddMMyyyyCal(chg_from));
                    t_date.setText(Global.parseDateToddMMyyyyCal(chg_from));
                    progressStart();
                    feedlist = new ArrayList<>();
                    // From and To are taken from the formatted text just set on the labels, not
                    // from fromdate or todate; Dummy is always 0.
                    absenteen_url = Global.url + "Details/GetAbsentees?ClassId=" + scid + "&AccademicId=" + s_aid + "&From=" + f_date.getText().toString() + "&To=" + t_date.getText().toString() + "&Dummy=" + 0;
                    Log.i(TAG, "abss " + absenteen_url);
                    GET_ABSENTEES_LIST(absenteen_url);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        sp_class = view.findViewById(R.id.selectclass);
        ArrayAdapter adapter_class = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item);
        adapter_class.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_class.setAdapter(adapter_class);
        sp_class.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Mirrors the year handler: a class change also resets the range to today and
                // refetches, provided a year is already chosen.
                scid = cid[position];
                if (!(s_aid.equals("")) && !(scid.equals(""))) {
                    Calendar c = Calendar.getInstance();
                    String chg_from = c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + (c.get(Calendar.DAY_OF_MONTH));
                    fromdate = chg_from;
                    todate = chg_from;
                    f_date.setText(Global.parseDateToddMMyyyyCal(chg_from));
                    t_date.setText(Global.parseDateToddMMyyyyCal(chg_from));
                    progressStart();
                    feedlist = new ArrayList<>();
                    absenteen_url = Global.url + "Details/GetAbsentees?ClassId=" + scid + "&AccademicId=" + s_aid + "&From=" + f_date.getText().toString() + "&To=" + t_date.getText().toString() + "&Dummy=" + 0;
                    Log.i(TAG, "abss " + absenteen_url);
                    GET_ABSENTEES_LIST(absenteen_url);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        f_date = view.findViewById(R.id.f_date);
        t_date = view.findViewById(R.id.t_date);

        f_date_re = view.findViewById(R.id.date1);
        f_date_re.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar c = Calendar.getInstance();
                int year = c.get(Calendar.YEAR);
                int month = c.get(Calendar.MONTH);
                int day = c.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // DatePicker reports months from 0, so one is added (index 0 becomes 1).
                        monthOfYear = monthOfYear + 1;
                        // fromdate is stored month-day-year, while date1 is year-month-day for
                        // Global.parseDateToddMMyyyyCal. The label text that parser produces is
                        // what the search request reads.
                        fromdate = monthOfYear + "-" + dayOfMonth + "-" + year;
                        String date1 = year + "-" + monthOfYear + "-" + dayOfMonth;
                        f_date.setText(Global.parseDateToddMMyyyyCal(date1));
                    }
                }, year, month, day);
                datePickerDialog.setTitle("Select Date");
                datePickerDialog.show();
                // Caps the picker at the current moment so no future day can be picked. It is
                // applied after show() to the dialog's own picker.
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            }
        });

        t_date_re = view.findViewById(R.id.dat21);
        t_date_re.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar c = Calendar.getInstance();
                int year = c.get(Calendar.YEAR);
                int month = c.get(Calendar.MONTH);
                int day = c.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        monthOfYear = monthOfYear + 1;
                        // Same steps as the from-date picker, writing into todate and t_date
                        // instead.
                        todate = monthOfYear + "-" + dayOfMonth + "-" + year;
                        String date1 = year + "-" + monthOfYear + "-" + dayOfMonth;
                        t_date.setText(Global.parseDateToddMMyyyyCal(date1));
                    }
                }, year, month, day);
                datePickerDialog.setTitle("Select Date");
                datePickerDialog.show();
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            }
        });

        btn_search = view.findViewById(R.id.al_search);
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the two date labels are checked; the class and year ids go into the URL as
                // they stand.
                if (!f_date.getText().toString().equals("") && !t_date.getText().toString().equals("")) {
                    try {
                        if (checkinternet()) {
                            progressStart();
                            // A new list makes any response still in flight from an earlier fetch
                            // drop its rows when it arrives.
                            feedlist = new ArrayList<>();
                            absenteen_url = Global.url + "Details/GetAbsentees?ClassId=" + scid + "&AccademicId=" + s_aid + "&From=" + f_date.getText().toString() + "&To=" + t_date.getText().toString() + "&Dummy=" + 0;
                            Log.i(TAG, "abssurl " + absenteen_url);
                            GET_ABSENTEES_LIST(absenteen_url);
                        } else {
                            useralert();
                        }
                    } catch (Exception e) {
                        // Any failure while building or queueing the request is only logged here.
                        Log.i(TAG, "e " + e);

                    }
                } else {
                    Toast.makeText(getActivity(), "Fill date field", Toast.LENGTH_SHORT).show();
                }
            }
        });
        recyclerview = view.findViewById(R.id.recview_absent_list);
        recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Hides the search button while the list moves; onScrollStateChanged brings it
                // back once scrolling goes idle.
                if (dy > 0 || dy < 0 && btn_search.isShown()) {
                    btn_search.hide();
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    btn_search.show();
                }
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        // Spinner data loads only when a network is up. Otherwise the alert offers a retry of the
        // same two fetches.
        if (checkinternet()) {
            GET_JSON_DATA_YEAR();
            GET_JSON_DATA_CLASSDETAILS();
        } else {
            useralert();
        }

        return view;

    }

    private void GET_ABSENTEES_LIST(String absenteen_url) {
        // Captures the list that was current when this request was made. The response compares it
        // with feedlist to tell whether a newer fetch has replaced it.
        final ArrayList<HashMap<String, String>> target = feedlist;

        CustomRequest jr = new CustomRequest(Request.Method.GET, absenteen_url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // A newer fetch has started since this request, so these rows are discarded,
                // though the dialog is still closed.
                if (target != feedlist) {
                    progressStop();
                    return;
                }
                try {
                    // Every row must carry all seven keys. A missing one throws from getString and
                    // lands in the catch, and no adapter is set for this result.
                    JSONArray arr = response.getJSONArray("AbsenteesList");
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject obj = arr.getJSONObject(i);
                        HashMap<String, String> map = new HashMap<>();

                        map.put("STUDENT_ROLL_NUMBER", obj.getString("STUDENT_ROLL_NUMBER"));
                        map.put("STUDENT_ID", obj.getString("STUDENT_ID"));
                        map.put("ABSENT_DATE", obj.getString("ABSENT_DATE"));
                        map.put("ACCADEMIC_YEAR", obj.getString("ACCADEMIC_YEAR"));
                        map.put("CLASS_NAME", obj.getString("CLASS_NAME"));
                        map.put("STUDENT_FNAME", obj.getString("STUDENT_FNAME"));
                        map.put("ACCADEMIC_TIME", obj.getString("ACCADEMIC_TIME"));
                        feedlist.add(map);
                    }
                    progressStop();
                    // A new adapter is attached on every result. It holds the feedlist reference
                    // itself, and an empty array yields an empty list.
                    Absentlist_Adapter bd = new Absentlist_Adapter(feedlist, getActivity());
                    recyclerview.setAdapter(bd);
                    Log.i(TAG, "size- " + feedlist.size());
                } catch (Exception e) {
                    progressStop();
                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network failure or timeout, the dialog closes and a toast is shown if the
                // fragment is still attached.
                progressStop();
                if (getActivity() != null)
                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
            }
        }) {

        };
        addtoRequestQueue(jr);
    }


    private void GET_JSON_DATA_YEAR() {
        CustomRequest jr = new CustomRequest(Request.Method.GET, accedamic_url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Reset so a repeat load, such as one from the retry alert, rebuilds the lists
                // instead of appending to the old ones.
                accademic_id = "";
                accademic_time = "";

                try {
                    JSONArray arr = response.getJSONArray("AccademicDetails");
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject obj = arr.getJSONObject(i);
                        accademic_id += obj.getString("ACCADEMIC_ID") + "~";
                        accademic_time += obj.getString("ACCADEMIC_TIME") + "~";
                    }
                    // String.split drops trailing empty strings, so "3~4~" gives ["3","4"]. With
                    // no rows the result is [""]: one blank entry whose selection leaves s_aid
                    // empty and triggers no fetch.
                    aid = accademic_id.split("~");
                    aname = accademic_time.split("~");
                    // Skips the spinner update when the fragment has been detached before the
                    // response arrives.
                    if (getActivity() != null) {
                        sp_year.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, aname));
                    }
                } catch (JSONException e) {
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
                Map<String, String> parmas = new HashMap<>();

                return parmas;
            }

        };
        addtoRequestQueue(jr);
    }

    private void GET_JSON_DATA_CLASSDETAILS() {
        Log.i(TAG, "Class-URL" + class_url);
        CustomRequest jarr = new CustomRequest(Request.Method.GET, class_url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Only class_name and class_Id are reset here. Ids and names are joined with '~'
                // and then split, so cid[i] and cname[i] line up only while no value contains '~'.
                class_name = "";
                class_Id = "";
                try {
                    JSONArray arr = response.getJSONArray("ClassList");
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject obj = arr.getJSONObject(i);
                        class_Id += obj.getString("CLASS_ID") + "~";
                        class_name += obj.getString("CLASS_NAME") + "~";
                        class_description += obj.getString("CLASS_DESCRIPTION") + "~";
                        class_status += obj.getString("CLASS_STATUS") + "~";
                    }
                    // Follows the same split rule as the year list: an empty ClassList yields one
                    // blank entry, and choosing it leaves scid empty.
                    cid = class_Id.split("~");
                    cname = class_name.split("~");
                    if (getActivity() != null) {
                        sp_class.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, cname));
                    }
                } catch (JSONException e) {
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
                Map<String, String> params1 = new HashMap<>();
                return params1;
            }

        };
        addtoRequestQueue(jarr);

    }

    public <T> void addtoRequestQueue(Request<T> req) {
        // Every request from this fragment shares the TAG tag. A max-retry count of 0 gives a
        // single attempt with a Global.timeoutms timeout.
        req.setTag(TAG);
        req.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(req);
    }

    /**
     * Built on first use from the host activity, so it must be called only while the fragment is
     * attached; later calls reuse the same queue.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getActivity());
        }
        return mRequestQueue;
    }

    private void progressStart() {
        // Shows a fresh ProgressBarDialog under ProgressBarDialog.TAG, the tag progressStop looks
        // up. Nothing is shown when there is no fragment manager.
        ProgressBarDialog fragment = new ProgressBarDialog();
        FragmentTransaction transaction = null;
        if (getFragmentManager() != null) {
            transaction = getFragmentManager().beginTransaction();
        }
        if (transaction != null) {
            transaction.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
            fragment.show(transaction, ProgressBarDialog.TAG);
        }
    }

    public void progressStop() {
        Log.i(TAG, "Coming");
        // Finds the dialog by its tag and removes it with commitAllowingStateLoss, which does not
        // throw when it runs after the host state has been saved, as a late network reply can.
        if (getFragmentManager() == null) {
            return;
        }
        ProgressBarDialog fragment =
                (ProgressBarDialog) getFragmentManager().findFragmentByTag(ProgressBarDialog.TAG);
        if (fragment != null) {
            getFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    public void useralert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Check your Internet");
        builder.setMessage("Would you like to continue ");
        DialogInterface.OnClickListener dl = new DialogInterface.OnClickListener() {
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
        // Continue rechecks the connection, then either reruns both spinner loads or opens this
        // alert again; Cancel just closes it.
        builder.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (checkinternet()) {
                    GET_JSON_DATA_YEAR();
                    GET_JSON_DATA_CLASSDETAILS();
                } else {
                    useralert();
                }
            }
        });
        builder.setNegativeButton("Cancel", null);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public boolean checkinternet() {
        ConnectivityManager connectivitymanager = null;
        if (getActivity() != null) {
            connectivitymanager = (ConnectivityManager) getActivity().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        // Returns true when either the mobile or the Wi-Fi network reports CONNECTED. It returns
        // false when the fragment has no activity. A device without a mobile (or Wi-Fi) radio
        // gives no NetworkInfo for that type.
        NetworkInfo mobile = connectivitymanager != null ? connectivitymanager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) : null;
        NetworkInfo wifi = connectivitymanager != null ? connectivitymanager.getNetworkInfo(ConnectivityManager.TYPE_WIFI) : null;
        return (mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED) || (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED);
    }
    /**
     * Binds one row for each map in the list it was given: the student's first name, the roll
     * number and a reformatted absence date.
     */
    public class Absentlist_Adapter extends RecyclerView.Adapter<Absentlist_Adapter.ViewHolder> {
        ArrayList<HashMap<String, String>> feedlist;
        public Absentlist_Adapter(ArrayList<HashMap<String, String>> feedlist, Activity absentees_list) {
            this.feedlist=feedlist;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_absent_list_adapter, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            holder.textview1.setText(feedlist.get(position).get("STUDENT_FNAME"));
            holder.textview2.setText("Roll.No : "+feedlist.get(position).get("STUDENT_ROLL_NUMBER"));
            try{
                String date = feedlist.get(position).get("ABSENT_DATE");
                // ABSENT_DATE is split at 'T' into its date and time parts, which are rejoined
                // with a space for Global.longconversion. A value without 'T' makes demo[1] throw,
                // and a missing key throws on split; both reach the catch, which shows the label
                // with no date.
                String demo[]= date.split("T");
                String e =Global.FormattedDate3(Global.longconversion(demo[0]+" "+demo[1]));
                holder.textview3.setText("Absent : "+e);
            }catch (Exception e) {
                Log.i(TAG, "Exception " + e);
                holder.textview3.setText("Absent : ");
            }
        }

        @Override
        public int getItemCount() {
            return feedlist.size();
        }

        /**
         * Holds a row's three text views, looked up once for each inflated item and reused on
         * every rebind.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView textview1,textview2,textview3;
            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                textview1=itemView.findViewById(R.id.input1);
                textview2=itemView.findViewById(R.id.input2);
                textview3=itemView.findViewById(R.id.input3);
            }
        }
    }
}
