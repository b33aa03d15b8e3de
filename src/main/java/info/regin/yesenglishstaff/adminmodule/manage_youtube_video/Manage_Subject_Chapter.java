/*
 * Fills three chained spinners and a chapter list, each step started by the one before.
 * onCreateView requests years and classes. Setting the class adapter makes that spinner select its
 * first class, which requests the class's subjects. Setting the subject adapter selects the first
 * subject, which requests the chapters for the current year, class and subject ids. The chosen ids
 * are kept in s_aid, scid and ssid, and each spinner position indexes the id list filled alongside
 * its names, so a spinner's two lists must keep the same length and order.
 */
package info.regin.yesenglishstaff.adminmodule.manage_youtube_video;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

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
import info.regin.yesenglishstaff.R;
import info.regin.yesenglishstaff.adminmodule.Dashboard;
import info.regin.yesenglishstaff.login.Global;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The chapter list ("Manage Chapters"): year, class and subject spinners loaded as the video list
 * loads them, the chosen subject's chapter names, and a button opening Create_Subject_Chapter,
 * which shows this list again once it has created a chapter.
 */
public class Manage_Subject_Chapter extends Fragment {

    String TAG = "Manage_Subject_Chapter";
    FloatingActionButton fab;
    Spinner academic, selectclass, subject_spinner;
    RecyclerView recyclerView;
    RequestQueue mRequestQueue;
    /**
     * Built once when the fragment is constructed, with the Global.Admin_id of that moment.
     */
    String GET_sendprogress_url = Global.url + "Mark/MarkEntryPageLoad?AdminId=" + Global.Admin_id;
    /**
     * Current year, class and subject ids, each an empty string until its spinner first selects.
     * An empty ssid means no subject has been chosen yet.
     */
    String s_aid = "", scid = "", ssid = "";
    /**
     * Parallel lists: aidd/aname, cid/cname and sid/sname hold ids and names in the same row
     * order.
     */
    ArrayList<String> aidd, aname, cid, cname, sid, sname;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.online_manage_youtube_details, container, false);
        ((Dashboard) getActivity()).setActionBarTitle("Manage Chapters");
        // The shared layout's chapter spinner is hidden, because this screen lists chapters
        // instead of choosing one.
        view.findViewById(R.id.spinner_chapter).setVisibility(View.GONE);
        fab = (FloatingActionButton) view.findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Create_Subject_Chapter create_subject_chapter = new Create_Subject_Chapter();
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
                // Shown as a dialog, using the slide animations set on this transaction.
                create_subject_chapter.show(fragmentTransaction, Create_Subject_Chapter.TAG);
            }
        });
        academic = (Spinner) view.findViewById(R.id.academic);
        selectclass = (Spinner) view.findViewById(R.id.select_class);
        subject_spinner = (Spinner) view.findViewById(R.id.subject_spinner);
        academic.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position maps straight into aidd, which was filled in the same order as the
                // names shown.
                s_aid = aidd.get(position);
                // Before a subject has been chosen there is nothing to list. Only a year change
                // after that point reloads the chapters.
                if (!ssid.equals("")) {
                    JSON_GET_CHAPTER_NAME();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        selectclass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A class change reloads the subjects, and that in turn selects a subject and
                // reloads the chapters. The previous subject id stays in ssid until then.
                scid = cid.get(position);
                JSON_SUBJECT_DATA();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        subject_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ssid = sid.get(position);
                // Every subject selection, including the automatic first one after the adapter is
                // set, lists that subject's chapters.
                JSON_GET_CHAPTER_NAME();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Starts the chain; nothing else loads until this answer fills the spinners.
        JSON_SEND_PROGRESS_REPORT();
        return view;
    }

    /** The column's values of the array's rows, in order. */
    private static ArrayList<String> column(JSONArray array, String key) throws JSONException {
        // Throws JSONException if any row lacks the key, so one bad row drops the whole list. An
        // empty array gives an empty list. For example, rows {"CLASS_ID":"4"} and {"CLASS_ID":"7"}
        // with key CLASS_ID give [4, 7].
        ArrayList<String> values = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            values.add(array.getJSONObject(i).getString(key));
        }
        return values;
    }

    /** Loads the years and classes; filling the class spinner selects its first class. */
    private void JSON_SEND_PROGRESS_REPORT() {
        addtoRequestQueue(new CustomRequest(Request.Method.GET, GET_sendprogress_url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The answer can arrive after the fragment has left its activity, and without one
                // no adapter can be built.
                if (getActivity() == null) {
                    return;
                }
                try {
                    JSONArray years = response.getJSONArray("Years");
                    aidd = column(years, "ACCADEMIC_ID");
                    aname = column(years, "ACCADEMIC_TIME");
                    // Setting this adapter makes the year spinner select position 0, which sets
                    // s_aid.
                    academic.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, aname));
                    JSONArray classes = response.getJSONArray("Class");
                    cid = column(classes, "CLASS_ID");
                    cname = column(classes, "CLASS_NAME");
                    // Setting this adapter continues the chain: the first class is selected and
                    // its subjects are requested.
                    selectclass.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, cname));
                } catch (JSONException e) {
                    // A parse error leaves the spinners as they were and is only logged.
                    Log.i(TAG, "JSONException " + e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i(TAG, "VolleyError " + error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // No form parameters; every value this screen sends travels in the URL.
                return new HashMap<>();
            }
        });
    }

    /** Loads the chosen class's subjects; filling the subject spinner selects its first subject. */
    private void JSON_SUBJECT_DATA() {
        // Uses the scid that the class listener set just before this call.
        String url = Global.url + "Mark/GetSubjectByClass?ClassId=" + scid + "&AdminId=" + Global.Admin_id;
        addtoRequestQueue(new CustomRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (getActivity() == null) {
                    return;
                }
                try {
                    JSONArray subjects = response.getJSONArray("Subjects");
                    sid = column(subjects, "SUBJECT_ID");
                    sname = column(subjects, "SUBJECT_NAME");
                    // The new adapter makes the spinner select position 0, so the chapters of the
                    // class's first subject load next.
                    subject_spinner.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, sname));
                } catch (JSONException e) {
                    Log.i(TAG, "JSONException " + e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i(TAG, "VolleyError " + error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return new HashMap<>();
            }
        });
    }

    /** Lists the chapter names of the chosen year, class and subject. */
    private void JSON_GET_CHAPTER_NAME() {
        // Reads the three current ids at the moment of the call, not when the answer arrives.
        String url = Global.url + "OnlineVideo/ChaptersById?AccademicId=" + s_aid + "&ClassId=" + scid + "&SubjectId=" + ssid;
        addtoRequestQueue(new CustomRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Each answer builds a new adapter, which replaces the previous list entirely.
                    recyclerView.setAdapter(new ChapterAdapter(column(response.getJSONArray("ChaptersList"), "CHAPTER_NAME")));
                } catch (JSONException e) {
                    Log.i(TAG, "JSONException " + e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i(TAG, "VolleyError " + error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return new HashMap<>();
            }
        });
    }

    public <T> void addtoRequestQueue(Request<T> req) {
        req.setTag(TAG);
        // Global.timeoutms timeout with zero retries: each load is tried once, and a failure is
        // only logged.
        req.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(req);
    }

    public RequestQueue getRequestQueue() {
        // Created lazily on first use; it needs getActivity, so it is first called from
        // onCreateView.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getActivity());
        }
        return mRequestQueue;
    }

    /** A chapter name a row. */
    private class ChapterAdapter extends RecyclerView.Adapter<ChapterAdapter.ViewHolder> {
        ArrayList<String> names;

        ChapterAdapter(ArrayList<String> names) {
            this.names = names;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Uses the platform's one-line item layout, whose text1 view holds the name.
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.text.setText(names.get(position));
        }

        @Override
        public int getItemCount() {
            return names.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView text;

            ViewHolder(View itemView) {
                super(itemView);
                text = (TextView) itemView.findViewById(android.R.id.text1);
            }
        }
    }
}
