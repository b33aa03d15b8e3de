/*
 * Shows one row per student of one exam and class, built from a single JSON answer of the server.
 * onCreateView builds the request URL from the endpoint, the stored year, class and exam ids and
 * Global.Admin_id. JSON_GRADE sends that request through a lazily made Volley queue, then flattens
 * each student into a map of display strings that GradeAdapter binds to the row views. The
 * endpoint and the marks flag are the values subclasses set, and both are saved with the choices
 * so that a recreated fragment fetches the same table. When marks is set, each subject line and
 * the total carry the mark and out-of before the grade.
 */
package info.regin.yesenglishstaff.exam_topper_and_grade;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The result table of one exam of a class, opened by the grade and progress-card forms with the
 * chosen year, exam and class: one row per student the server graded, with each subject's grade
 * and the overall grade, and with the marks too where marks is set (the progress cards).
 * Subclasses only choose the endpoint and the marks.
 */
public class ExamGradeTableView extends Fragment {
    String TAG = "ExamGradeTableView";
    /**
     * Path appended to Global.url. Subclasses assign it after super(), which overwrites this
     * default.
     */
    protected String endpoint = "Mark/ExamGrade";
    /**
     * Read inside the response handler, so it must be set before the answer arrives. When true,
     * the subject lines and the total also show marks and the percentage.
     */
    protected boolean marks = false;
    /**
     * The ids go into the query string and the two names into the action bar title.
     */
    String s_aid, s_eid, s_ename, scid, s_cname;
    /**
     * Stays null until getRequestQueue() first runs.
     */
    public RequestQueue mRequestQueue;
    RecyclerView recyclerView;
    TextView text_ds;
    /**
     * Recreated in each onCreateView before the fetch that fills it, so a new view starts with no
     * rows.
     */
    ArrayList<HashMap<String, String>> feedlist;

    /**
     * The framework uses this constructor when it recreates the fragment; the fields are then
     * unset until onCreate reads the saved Bundle.
     */
    public ExamGradeTableView() {
    }

    public ExamGradeTableView(String s_aid, String s_eid, String s_ename, String scid, String s_cname) {
        this.s_aid = s_aid;
        this.s_eid = s_eid;
        this.s_ename = s_ename;
        this.scid = scid;
        this.s_cname = s_cname;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null on first creation, so the constructor's values stay. After a recreation this
        // refills them, including a subclass's endpoint and marks, which the no-arg constructor
        // would otherwise leave at the base defaults.
        if (savedInstanceState != null) {
            s_aid = savedInstanceState.getString("s_aid");
            s_eid = savedInstanceState.getString("s_eid");
            s_ename = savedInstanceState.getString("s_ename");
            scid = savedInstanceState.getString("scid");
            s_cname = savedInstanceState.getString("s_cname");
            endpoint = savedInstanceState.getString("endpoint");
            marks = savedInstanceState.getBoolean("marks");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves every value onCreate reads back, under the same keys.
        outState.putString("s_aid", s_aid);
        outState.putString("s_eid", s_eid);
        outState.putString("s_ename", s_ename);
        outState.putString("scid", scid);
        outState.putString("s_cname", s_cname);
        outState.putString("endpoint", endpoint);
        outState.putBoolean("marks", marks);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The activity must be a Dashboard, because the next line casts it to set the title, for
        // example "First Term - I B".
        View view = inflater.inflate(R.layout.exam_grade_table, container, false);
        ((Dashboard) getActivity()).setActionBarTitle(s_ename + " - " + s_cname);
        text_ds = view.findViewById(R.id.text_ds);
        recyclerView = view.findViewById(R.id.rcycler_update);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        feedlist = new ArrayList<>();
        // With the seeded choices this becomes Global.url +
        // "Mark/ExamGrade?AccademicId=7&ClassId=12&ExamId=1&AdminId=1". Only one fetch is made per
        // created view.
        JSON_GRADE(Global.url + endpoint + "?AccademicId=" + s_aid + "&ClassId=" + scid + "&ExamId=" + s_eid + "&AdminId=" + Global.Admin_id);
        return view;
    }

    private void JSON_GRADE(String url) {
        Log.i(TAG, "url " + url);
        CustomRequest jsonObjReq = new CustomRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // A missing key anywhere in this block throws JSONException, and then no
                    // adapter is set at all.
                    JSONArray students = response.getJSONArray("Students");
                    for (int i = 0; i < students.length(); i++) {
                        JSONObject student = students.getJSONObject(i);
                        HashMap<String, String> map = new HashMap<>();
                        // The serial is the 1-based position in the server's order, not the roll
                        // number.
                        map.put("serial_number", String.valueOf(i + 1));
                        map.put("STUDENT_FNAME", student.getString("STUDENT_FNAME"));
                        map.put("STUDENT_ROLL_NUMBER", student.getString("STUDENT_ROLL_NUMBER"));
                        // one line per subject: its grade, and on a card its mark / out-of first
                        StringBuilder lines = new StringBuilder();
                        JSONArray subjects = student.getJSONArray("Subjects");
                        for (int j = 0; j < subjects.length(); j++) {
                            JSONObject subject = subjects.getJSONObject(j);
                            // Lines are joined with newlines and there is none before the first.
                            // With marks, English 46/50 A+ then Mathematics B gives "English: 46 /
                            // 50 A+\nMathematics: …"; without marks the first line is just
                            // "English: A+".
                            lines.append(j == 0 ? "" : "\n").append(subject.getString("SUBJECT_NAME")).append(": ");
                            if (marks) {
                                lines.append(subject.getString("TOTAL_MARK")).append(" / ").append(subject.getString("OUTOFF_MARK")).append(" ");
                            }
                            lines.append(subject.getString("MARK_GRADE"));
                        }
                        map.put("SUBJECTS", lines.toString());
                        // With marks, a student whose totals are 92, 100, 92.00 and A+ shows "92 /
                        // 100 92.00% A+"; without marks only "A+" is shown. The percentage text is
                        // used exactly as the server sent it.
                        map.put("TOTAL", marks ? student.getString("TOTAL_MARK") + " / " + student.getString("TOTAL_OUT_MARK") + " "
                                + student.getString("TOTAL_PERCENTAGE") + "% " + student.getString("TOTAL_GRADE") : student.getString("TOTAL_GRADE"));
                        feedlist.add(map);
                    }
                    // An empty Students array shows "No data" and still sets an empty adapter
                    // below, so the list always gets an adapter once an answer has parsed.
                    if (feedlist.size() == 0) {
                        text_ds.setVisibility(View.VISIBLE);
                        text_ds.setText("No data");
                    } else {
                        text_ds.setVisibility(View.GONE);
                    }
                    // Each parsed answer installs a new adapter over the full list.
                    recyclerView.setAdapter(new GradeAdapter(feedlist));
                } catch (JSONException e) {
                    // A parse failure shows the same message as a network failure.
                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The answer can arrive after the fragment has left its activity, and then no
                // toast is shown.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // This is a GET request: every parameter travels in the URL, so the body
                // parameters are empty.
                return new HashMap<>();
            }
        };
        jsonObjReq.setTag(TAG);
        // Zero retries, so once Global.timeoutms passes the error listener runs instead of the
        // request being sent again.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(jsonObjReq);
    }

    /**
     * Creates the queue on first use with the activity's context. It needs the fragment attached,
     * because getActivity() is null otherwise.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getActivity());
        }
        return mRequestQueue;
    }

    /**
     * Binds the prepared string maps to the rows; it holds the list it was given and does not copy
     * it.
     */
    private class GradeAdapter extends RecyclerView.Adapter<GradeAdapter.ViewHolder> {
        ArrayList<HashMap<String, String>> feedlist;

        GradeAdapter(ArrayList<HashMap<String, String>> feedlist) {
            this.feedlist = feedlist;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.update_exam_topper, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Every field was built as display text in the response handler, so binding only
            // copies strings.
            holder.serial_number.setText(feedlist.get(position).get("serial_number"));
            holder.textview1.setText(feedlist.get(position).get("STUDENT_FNAME"));
            holder.textview2.setText("Roll.No :  " + feedlist.get(position).get("STUDENT_ROLL_NUMBER"));
            holder.textview3.setText(feedlist.get(position).get("SUBJECTS"));
            holder.textview4.setText(feedlist.get(position).get("TOTAL"));
        }

        @Override
        public int getItemCount() {
            return feedlist.size();
        }

        /**
         * Looks each row's five TextViews up once per view holder rather than on every bind.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            TextView textview1, textview2, textview3, textview4, serial_number;

            ViewHolder(View itemView) {
                super(itemView);
                textview1 = (TextView) itemView.findViewById(R.id.update1);
                textview2 = (TextView) itemView.findViewById(R.id.update2);
                textview3 = (TextView) itemView.findViewById(R.id.update3);
                textview4 = (TextView) itemView.findViewById(R.id.update4);
                serial_number = (TextView) itemView.findViewById(R.id.myImageViewText);
            }
        }
    }
}
