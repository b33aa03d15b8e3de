/*
 * Three spinners choose a year, a class and a month. The button copies those choices into Global
 * and swaps content_frame to the summary fragment that matches the host. The two GET_LIST calls
 * run side by side. Each reply writes its own arrays before it sets its spinner's adapter, so a
 * selection listener only indexes arrays that exist, whichever reply comes first. The months are
 * local, and both network lists share one lazily built queue.
 */
package info.regin.yesenglishstaff.reports;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Chooses what the attendance summary shows, for both modules' drawers: the academic year and
 * class (filled as Absentees_list fills them) and a month by name. "View Summary" sets
 * Global.class_id, month_name, accedamic_id and accedamic_name (the year's text), which
 * Attendance_summary builds its URL from, and opens the module's Attendance_summary.
 */
public class Attendance_summary_choose extends Fragment {

    /**
     * month_name gets the English name, not a number: position 2 gives "March".
     */
    static final String[] MONTHS = {"January", "February", "March", "April", "May", "June", "July",
            "August", "September", "October", "November", "December"};

    /**
     * Built when the fragment is created, so Global.Admin_id must already be set by then.
     */
    String class_url = Global.url + "Message/GetClassListByTeacher?AdminId=" + Global.Admin_id;
    String accedamic_url = Global.url + "Accademic/AccademicYearGet?AccademicId=0";
    String[] aid, aname, cid;
    /**
     * The ids stay empty until a year and a class are selected. month starts at January to match
     * the month spinner's first item, so pressing the button early sends empty ids.
     */
    String s_aid = "", s_aname = "", scid = "", month = MONTHS[0];
    Spinner sp_year, sp_class, sp_month;
    private RequestQueue mRequestQueue;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_summary_choose, container, false);
        ((Dashboard) getActivity()).setActionBarTitle("Attendance Summary");
        sp_year = view.findViewById(R.id.academic);
        sp_year.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Both values come from the same position, so the id and the year text always
                // match.
                s_aid = aid[position];
                s_aname = aname[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        sp_class = view.findViewById(R.id.selectclass);
        sp_class.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                scid = cid[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        sp_month = view.findViewById(R.id.month);
        sp_month.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, MONTHS));
        sp_month.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                month = MONTHS[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        view.findViewById(R.id.view_summary).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Global.class_id = scid;
                Global.month_name = month;
                Global.accedamic_id = s_aid;
                Global.accedamic_name = s_aname;
                // A host that is the admin module's Dashboard gets the admin module's
                // Attendance_summary. Any other host gets this package's.
                Fragment summary = getActivity() instanceof info.regin.yesenglishstaff.adminmodule.Dashboard
                        ? new info.regin.yesenglishstaff.adminmodule.reports.Attendance_summary()
                        : new Attendance_summary();
                getFragmentManager().beginTransaction().replace(R.id.content_frame, summary).commit();
            }
        });
        // The year list's array is AccademicDetails, and each item's id and name fields are
        // ACCADEMIC_ID and ACCADEMIC_TIME.
        GET_LIST(accedamic_url, "AccademicDetails", "ACCADEMIC_ID", "ACCADEMIC_TIME", sp_year);
        GET_LIST(class_url, "ClassList", "CLASS_ID", "CLASS_NAME", sp_class);
        return view;
    }

    /** Fills the spinner with the names of the answer's list, keeping their ids in the same order. */
    private void GET_LIST(String url, final String key, final String idKey, final String nameKey, final Spinner spinner) {
        CustomRequest request = new CustomRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONArray arr = response.getJSONArray(key);
                    String[] ids = new String[arr.length()];
                    String[] names = new String[arr.length()];
                    for (int i = 0; i < arr.length(); i++) {
                        ids[i] = arr.getJSONObject(i).getString(idKey);
                        names[i] = arr.getJSONObject(i).getString(nameKey);
                    }
                    // The spinner passed in decides which arrays the reply fills: sp_year fills
                    // aid and aname, and any other spinner fills cid only.
                    if (spinner == sp_year) {
                        aid = ids;
                        aname = names;
                    } else {
                        cid = ids;
                    }
                    // The arrays are kept even after detaching; only the adapter needs the
                    // activity.
                    if (getActivity() != null) {
                        spinner.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, names));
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
        });
        // Each list GET gets one attempt, limited by Global.timeoutms, with zero retries.
        request.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getActivity());
        }
        mRequestQueue.add(request);
    }
}
