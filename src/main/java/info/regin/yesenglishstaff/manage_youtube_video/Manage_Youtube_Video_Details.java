/*
 * Lets staff browse, play, edit and delete videos filtered by academic year, class, subject and
 * chapter. Four spinners cascade: the first request fills years and classes, picking a class loads
 * its subjects, picking a subject loads its chapters, and picking a chapter builds the list URL
 * and fills the RecyclerView from feedlist. Each row's edit button opens a dialog that repeats the
 * same cascade on a parallel set of fields ending in 1, preselects the ids held in the fields
 * ending in 11, and posts the edited video; a successful save or delete reloads the list. All
 * requests go through one lazily built Volley queue tagged with TAG, which onDestroy cancels and
 * stops.
 */
package info.regin.yesenglishstaff.manage_youtube_video;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import info.regin.yesenglishstaff.CustomRequest;
import info.regin.yesenglishstaff.Dashboard;
import info.regin.yesenglishstaff.R;
import info.regin.yesenglishstaff.login.Global;
import info.regin.yesenglishstaff.newdesign_staffmodule.new_ownlibrary.ProgressBarDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Manage_Youtube_Video_Details extends Fragment{

    /**
     * Serves as both the log tag and the Volley request tag, so onDestroy's cancelAll(TAG) reaches
     * every request this fragment queued.
     */
    String TAG = "Manage_Youtube_Video_Details";
    private FloatingActionButton fab;
    /**
     * The main filter's spinners; their selections feed s_aid, scid, ssid and schapterid, which
     * build every list query.
     */
    private Spinner academic, selectclass, subject_spinner, spinner_chapter;
    /**
     * Spinners of the edit dialog; they are reassigned each time a dialog opens, so the dialog's
     * response handlers always fill the most recently opened dialog.
     */
    Spinner academic1, selectclass1, subject_spinner1, spinner_chapter1;
    RecyclerView recyclerView;
    /**
     * Rows of the video list, one map per video keyed by the server's field names. Each load
     * replaces this with a new list before its request, and JSON_GET_YOUTUBE_VIDEO compares
     * identities to drop answers that belong to an older load.
     */
    ArrayList<HashMap<String, String>> feedlist;
    RequestQueue mRequestQueue;
    /**
     * Built once, when the fragment is constructed, from Global.Admin_id as it is at that moment;
     * the main filter and the edit dialog both load years and classes from it.
     */
    String GET_sendprogress_url = Global.url + "Mark/MarkEntryPageLoad?AdminId=" + Global.Admin_id;
    /**
     * These start as the base path only; the listeners rewrite each one with its full query before
     * the request that reads it.
     */
    String GET_Subject_url = Global.url + "Mark/GetSubjectByClass?ClassId=";
    String GET_Chapter_Url = Global.url + "OnlineVideo/ChaptersById?AccademicId=";
    String GET_Youtube_Video_url = Global.url + "OnlineVideo/VideoList?AccademicId=";
    String YouTube_Log_Report_url = Global.url + "OnlineVideo/YoutubeViewReport?YoutubeId=";
    /**
     * Ids chosen in the main filter, empty until their spinner first selects; the year listener
     * tests ssid to know whether a subject has been chosen yet.
     */
    String s_aid = "", scid = "", ssid = "", sub_name = "", schapterid = "";
    /**
     * Fields ending in 11 keep the main filter's ids from when the edit dialog opened and are
     * matched against the dialog's loaded lists to preselect entries; fields ending in a single 1
     * hold the dialog's current picks and are what the save sends.
     */
    String academic_id11 = "", class_id11 = "", subject_id11 = "", chapter_id11 = "", s_aid1 = "", scid1 = "", ssid1 = "", sub_name1 = "", schapterid1 = "";

    /**
     * Tilde-joined accumulators rebuilt on every response; split on "~" they give the
     * index-aligned arrays below, so aidd[i] is the id of the year shown as aname[i], and likewise
     * cid/cname, sid/sname and chid/chname.
     */
    String accademic_id, accademic_time, class_Id, class_name, subject_id, subject_name, chapter_id, chapter_name, exam_name, exam_id;
    String[] aidd, aname, cid, cname, sid, sname, chid, chname;

    /**
     * The edit dialog's copies of the accumulators and arrays above, kept apart so a dialog load
     * never overwrites the main filter's lists.
     */
    String accademic_id1, accademic_time1, class_Id1, class_name1, subject_id1, subject_name1, chapter_id1, chapter_name1, exam_name1, exam_id1;
    String[] aidd1, aname1, cid1, cname1, sid1, sname1, chid1, chname1;

    /**
     * The edit dialog currently open; kept as a field so the save response can dismiss it.
     */
    Dialog dialog;
    /**
     * typ_str holds the status code the save will send ("0" or "1" for the two labels); type holds
     * the labels in the status spinner's order.
     */
    String typ_str = "";
    String[] type = {};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Wires the four filter spinners into a cascade and starts it with the years-and-classes
        // request; every list arrives asynchronously, so the spinners start on empty adapters that
        // the response handlers replace.
        View view = inflater.inflate(R.layout.online_manage_youtube_details, container, false);
        ((Dashboard) getActivity()).setActionBarTitle("Manage Video Details");
        // The add button opens Create_Youtube_Video as a dialog fragment, shown through a
        // transaction that carries the slide animations.
        fab = (FloatingActionButton) view.findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Create_Youtube_Video create_youtube_video = new Create_Youtube_Video();
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
                create_youtube_video.show(fragmentTransaction, Create_Youtube_Video.TAG);

            }
        });
        academic = (Spinner) view.findViewById(R.id.academic);
        selectclass = (Spinner) view.findViewById(R.id.select_class);
        subject_spinner = (Spinner) view.findViewById(R.id.subject_spinner);
        spinner_chapter = (Spinner) view.findViewById(R.id.spinner_chapter);
        // Placeholder adapter with no items, so the spinner shows nothing and fires no selection
        // until JSON_SEND_PROGRESS_REPORT sets an adapter built from aname.
        ArrayAdapter arrayAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        academic.setAdapter(arrayAdapter);
        academic.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Maps the picked position to the id at the same index, which holds because aname
                // and aidd are built from the same response in the same order.
                s_aid = aidd[position];
                // Once a subject is chosen, its chapters, and so the list, are reloaded for the new year.
                if (!ssid.equals("")) {
                    // Chapters depend on year, class and subject together, so the query is rebuilt
                    // from all three current ids.
                    GET_Chapter_Url = Global.url + "OnlineVideo/ChaptersById?AccademicId=" + s_aid + "&ClassId=" + scid + "&SubjectId=" + ssid;
                    JSON_GET_CHAPTER_NAME();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }


        });

        ArrayAdapter arrayAdapter1 = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item);
        arrayAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        selectclass.setAdapter(arrayAdapter1);
        selectclass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each class change reloads the subject list; setting that list's adapter selects
                // its first item, which in turn reloads chapters and then the videos.
                scid = cid[position];
                GET_Subject_url = Global.url + "Mark/GetSubjectByClass?ClassId=" + scid + "&AdminId=" + Global.Admin_id;

                JSON_SUBJECT_DATA();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        ArrayAdapter arrayAdapter2 = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item);
        arrayAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        subject_spinner.setAdapter(arrayAdapter2);

        subject_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Setting ssid here is what later lets a year change reload chapters as well.
                ssid = sid[position];
                sub_name = sname[position];
                GET_Chapter_Url = Global.url + "OnlineVideo/ChaptersById?AccademicId=" + s_aid + "&ClassId=" + scid + "&SubjectId=" + ssid;
                JSON_GET_CHAPTER_NAME();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        ArrayAdapter arrayAdapter4 = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item);
        arrayAdapter4.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_chapter.setAdapter(arrayAdapter4);

        spinner_chapter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Starting a new list before the request marks any list load still in flight as
                // stale; the progress dialog opened here is closed by every path of
                // JSON_GET_YOUTUBE_VIDEO.
                schapterid = chid[position];
                progressStart();
                feedlist = new ArrayList();
                // All four filter ids go into the list query; the reloads after an edit or a
                // delete reuse this URL as last built here.
                GET_Youtube_Video_url = Global.url + "OnlineVideo/VideoList?AccademicId=" + s_aid + "&ClassId=" + scid + "&SubjectId=" + ssid + "&ChapterId=" + schapterid;
                JSON_GET_YOUTUBE_VIDEO();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Stays empty until the first chapter is chosen.
        feedlist = new ArrayList();
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // && binds tighter than ||, so any downward scroll hides the button, and an upward
                // one hides it only while it is shown.
                if (dy > 0 || dy < 0 && fab.isShown())
                    fab.hide();
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // The button comes back only once scrolling stops.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    fab.show();
                }
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        // Starts the cascade: only this request runs on creation; every later request follows from
        // a spinner selection or a row action.
        JSON_SEND_PROGRESS_REPORT();


        return view;
    }

    /**
     * Fills the main year and class spinners from one response holding both a "Years" and a
     * "Class" array. For years with ids "5" and "6" the accumulator becomes "5~6~", and split
     * gives ["5", "6"] because split drops the trailing empty string. With no years it stays "",
     * and "".split("~") gives one empty entry, so the spinner shows a single blank item whose id
     * is "".
     */
    private void JSON_SEND_PROGRESS_REPORT() {
        CustomRequest request = new CustomRequest(Request.Method.GET, GET_sendprogress_url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Resetting first keeps a repeated response from appending to the previous lists.
                accademic_id = "";
                accademic_time = "";
                class_Id = "";
                class_name = "";
                exam_name = "";
                exam_id = "";
                try {
                    // A missing "Years" or "Class" key throws JSONException, which is only logged;
                    // if only "Class" is missing, the years set just before stay in place.
                    JSONArray array = response.getJSONArray("Years");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                        accademic_id = accademic_id + obj.getString("ACCADEMIC_ID") + "~";
                        accademic_time = accademic_time + obj.getString("ACCADEMIC_TIME") + "~";
                    }
                    aidd = accademic_id.split("~");
                    aname = accademic_time.split("~");
                    // A new adapter is set rather than the placeholder filled; the selection this
                    // causes runs the year listener for the first year.
                    academic.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, aname));
                    JSONArray array2 = response.getJSONArray("Class");
                    for (int i = 0; i < array2.length(); i++) {
                        JSONObject obj = array2.getJSONObject(i);
                        class_Id = class_Id + obj.getString("CLASS_ID") + "~";
                        class_name = class_name + obj.getString("CLASS_NAME") + "~";
                    }
                    cid = class_Id.split("~");
                    cname = class_name.split("~");
                    // Selecting the first class here is what starts the subject, chapter and video
                    // loads.
                    selectclass.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, cname));
                } catch (JSONException e) {
                    Log.i(TAG, "JSONException " + e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures are only logged; the spinners keep whatever they held before.
                Log.i(TAG, "VolleyError " + error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return new HashMap<>();
            }
        };
        this.addtoRequestQueue(request);
    }

    /**
     * Loads the subjects of class scid from GET_Subject_url, which the class listener has just
     * rebuilt; the names fill subject_spinner and the ids stay index-aligned in sid.
     */
    private void JSON_SUBJECT_DATA() {
        CustomRequest request = new CustomRequest(Request.Method.GET, GET_Subject_url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                subject_id = "";
                subject_name = "";
                try {
                    JSONArray jsonArray = response.getJSONArray("Subjects");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        subject_id = subject_id + object.getString("SUBJECT_ID") + "~";
                        subject_name = subject_name + object.getString("SUBJECT_NAME") + "~";
                    }

                    // A class with no subjects gives sid = [""], and selecting that blank item
                    // sends an empty SubjectId in the chapter query.
                    sid = subject_id.split("~");
                    sname = subject_name.split("~");
                    // Setting this adapter selects the first subject, which runs the subject
                    // listener and so the chapter load.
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
        };
        this.addtoRequestQueue(request);
    }

    /**
     * Loads the chapters for year s_aid, class scid and subject ssid through GET_Chapter_Url,
     * which the year or subject listener has just rebuilt.
     */
    private void JSON_GET_CHAPTER_NAME() {
        CustomRequest request = new CustomRequest(Request.Method.GET, GET_Chapter_Url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                chapter_id = "";
                chapter_name = "";
                try {
                    JSONArray jsonArray = response.getJSONArray("ChaptersList");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        chapter_id = chapter_id + object.getString("CHAPTER_ID") + "~";
                        chapter_name = chapter_name + object.getString("CHAPTER_NAME") + "~";
                    }

                    // No chapters leaves one blank entry, whose selection still builds a list
                    // query, with an empty ChapterId.
                    chid = chapter_id.split("~");
                    chname = chapter_name.split("~");
                    // Setting this adapter selects the first chapter, which opens the progress
                    // dialog and loads the videos.
                    spinner_chapter.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, chname));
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
        };
        this.addtoRequestQueue(request);
    }

    /**
     * Fills feedlist from the list URL last built and shows it. Each caller replaces feedlist and
     * opens the progress dialog first; the list captured here is compared with feedlist when the
     * answer comes.
     */
    private void JSON_GET_YOUTUBE_VIDEO() {
        // Kept as the identity of this load; if another load starts before the answer, feedlist
        // will no longer be this object.
        final ArrayList<HashMap<String, String>> requestList = feedlist;
        Log.i(TAG, "GET_Chapter_Url " + GET_Youtube_Video_url);
        CustomRequest request = new CustomRequest(Request.Method.GET, GET_Youtube_Video_url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // A later load (another year or chapter) has replaced feedlist: this answer is stale.
                if (requestList != feedlist) {
                    progressStop();
                    return;
                }
                try {

                    JSONArray infoArr = response.getJSONArray("YoutubeList");
                    // Every row gets the same nine keys, which the row adapter, the edit dialog
                    // and the report and delete actions read back.
                    for (int i = 0; i < infoArr.length(); i++) {
                        JSONObject jsonObject1 = infoArr.getJSONObject(i);
                        HashMap<String, String> map = new HashMap();
                        map.put("YOUTUBE_ID", jsonObject1.getString("YOUTUBE_ID"));
                        map.put("ACCADEMIC_ID", jsonObject1.getString("ACCADEMIC_ID"));
                        map.put("CLASS_ID", jsonObject1.getString("CLASS_ID"));
                        map.put("SUBJECT_ID", jsonObject1.getString("SUBJECT_ID"));
                        map.put("CHAPTER_ID", jsonObject1.getString("CHAPTER_ID"));
                        map.put("YOUTUBE_TITLE", jsonObject1.getString("YOUTUBE_TITLE"));
                        map.put("YOUTUBE_DESCRIPTION", jsonObject1.getString("YOUTUBE_DESCRIPTION"));
                        map.put("YOUTUBE_LINK", jsonObject1.getString("YOUTUBE_LINK"));
                        map.put("YOUTUBE_STATUS", jsonObject1.getString("YOUTUBE_STATUS"));
                        // Adds to the same list captured above, since the identity check has just
                        // shown the two match.
                        feedlist.add(map);


                    }
                    progressStop();
                    // A fresh adapter over this list is set each time rather than notifying the
                    // old one of the change.
                    Online_YoutubeVideoAdapter adapter = new Online_YoutubeVideoAdapter(feedlist, getActivity());
                    recyclerView.setAdapter(adapter);

                } catch (JSONException e) {
                    progressStop();
                    Log.i(TAG, "JSONException " + e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressStop();

                Log.i(TAG, "VolleyError " + error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return new HashMap<>();
            }
        };
        this.addtoRequestQueue(request);
    }

    /**
     * Tags the request so onDestroy can cancel it, and gives it a timeout of Global.timeoutms with
     * zero retries, so each request is sent only once.
     */
    public <T> void addtoRequestQueue(Request<T> req) {
        req.setTag(TAG);
        req.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(req);
    }

    /**
     * Created on first use with the host activity's context, and built anew on the next use after
     * onDestroy clears it.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getActivity());
        }
        return mRequestQueue;
    }

    @Override
    public void onDestroy() {
        // Cancelling by TAG before stopping keeps pending answers from reaching handlers that call
        // getActivity() and touch the views of a destroyed fragment.
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(TAG);
            mRequestQueue.stop();
            mRequestQueue = null;
        }
        super.onDestroy();
    }

    /**
     * Binds each map in the list to a row and wires its four actions. Inside this class the name
     * feedlist means the adapter's own field, which hides the fragment's; both refer to the list
     * passed at construction until the fragment replaces its own for the next load.
     */
    private class Online_YoutubeVideoAdapter extends RecyclerView.Adapter<Online_YoutubeVideoAdapter.ViewHolder> {
        ArrayList<HashMap<String, String>> feedlist;

        public Online_YoutubeVideoAdapter(ArrayList<HashMap<String, String>> feedlist, FragmentActivity activity) {
            this.feedlist = feedlist;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.online_youtube_video_adapter, viewGroup, false);
            return new ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // position is the index at bind time; the click handlers below capture it and read the
            // row from the adapter's list when clicked.
            holder.input1.setText(feedlist.get(position).get("YOUTUBE_TITLE"));
            holder.input2.setText(feedlist.get(position).get("YOUTUBE_DESCRIPTION"));
            String youtube_link = feedlist.get(position).get("YOUTUBE_LINK");
            assert youtube_link != null;
            // A stored link ending in "watch?v=abc" splits into ["...watch?v", "abc"], and the
            // play handler sends "abc"; a link with no "=" gives one element and uses the fallback
            // below.
            final String[] vid = youtube_link.split("=");
            holder.button_report.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The report URL is kept in the fragment field; the year and class sent with
                    // it are the main filter's, not read from the row.
                    YouTube_Log_Report_url = Global.url + "OnlineVideo/YoutubeViewReport?YoutubeId=" + feedlist.get(position).get("YOUTUBE_ID");
                    // A host that is the admin-module Dashboard opens the admin-module report
                    // screen; any other host opens this package's YouTubeLog_Report.
                    Intent intent = new Intent(getActivity(), getActivity() instanceof info.regin.yesenglishstaff.adminmodule.Dashboard ? info.regin.yesenglishstaff.adminmodule.manage_youtube_video.YouTubeLog_Report.class : YouTubeLog_Report.class);
                    intent.putExtra("YouTube_Log_Report_url", YouTube_Log_Report_url);
                    intent.putExtra("ACCADEMIC_ID", s_aid);
                    intent.putExtra("CLASS_ID", scid);
                    intent.putExtra("YOUTUBE_ID", feedlist.get(position).get("YOUTUBE_ID"));
                    startActivity(intent);
                }
            });
            holder.play_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i("TAG ", "YOUTUBE_LINK " + feedlist.get(position).get("YOUTUBE_LINK"));
                    // The single-video screen receives only the id taken from the link, under the
                    // extra "youTubeID".
                    Intent intent = new Intent(getActivity(), YouTube_SingleVideo.class);
                    // Uses the text after the first "=" of the stored link; a link with no "="
                    // uses the text after its last "/".
                    intent.putExtra("youTubeID", vid.length > 1 ? vid[1] : youtube_link.substring(youtube_link.lastIndexOf('/') + 1));
                    startActivity(intent);
                }
            });
            holder.edit_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The dialog is not cancelable, so back presses and outside taps do nothing;
                    // it closes only through the close icon or a successful save.
                    dialog = new Dialog(getActivity());
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setCancelable(false);
                    dialog.setContentView(R.layout.online_youtube_edit_dialog);

                    // Copies the window's current attributes so only width, height and gravity
                    // change: full width, height of its content, centered.
                    WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                    layoutParams.copyFrom(dialog.getWindow().getAttributes());
                    layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                    layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    layoutParams.gravity = Gravity.CENTER;
                    dialog.getWindow().setAttributes(layoutParams);

                    // The close icon only dismisses; nothing typed in the dialog is kept or sent.
                    ImageView image_close = (ImageView) dialog.findViewById(R.id.image_close);
                    image_close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            dialog.dismiss();

                        }
                    });
                    EditText input_video_name = (EditText) dialog.findViewById(R.id.input_video_name);
                    EditText input_video_description = (EditText) dialog.findViewById(R.id.input_video_description);
                    EditText input_video_link = (EditText) dialog.findViewById(R.id.input_video_link);

                    // The text fields start with the row's current values; the save sends whatever
                    // they hold at that time.
                    input_video_name.setText(feedlist.get(position).get("YOUTUBE_TITLE"));
                    input_video_description.setText(feedlist.get(position).get("YOUTUBE_DESCRIPTION"));
                    input_video_link.setText(feedlist.get(position).get("YOUTUBE_LINK"));

                    academic1 = (Spinner) dialog.findViewById(R.id.academic1);
                    selectclass1 = (Spinner) dialog.findViewById(R.id.selectclass1);
                    subject_spinner1 = (Spinner) dialog.findViewById(R.id.subject_spinner1);
                    spinner_chapter1 = (Spinner) dialog.findViewById(R.id.spinner_chapter1);

                    // The main filter's ids, used only to find which entries to preselect when the
                    // dialog's lists arrive.
                    academic_id11 = s_aid;
                    class_id11 = scid;
                    subject_id11 = ssid;
                    chapter_id11 = schapterid;
                    // Until the dialog's lists come and set them, the video's own ids are sent.
                    s_aid1 = feedlist.get(position).get("ACCADEMIC_ID");
                    scid1 = feedlist.get(position).get("CLASS_ID");
                    ssid1 = feedlist.get(position).get("SUBJECT_ID");
                    schapterid1 = feedlist.get(position).get("CHAPTER_ID");

                    Log.i(TAG, "academic_id11 " + academic_id11);
                    Log.i(TAG, "class_id11 " + class_id11);
                    Log.i(TAG, "subject_id11 " + subject_id11);
                    Log.i(TAG, "chapter_id11 " + chapter_id11);

                    // The dialog's spinners start empty; JSON_SEND_PROGRESS_REPORT1, called just
                    // before the dialog is shown, fills years and classes, and the cascade follows
                    // from their selections.
                    ArrayAdapter arrayAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item);
                    arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    academic1.setAdapter(arrayAdapter);
                    academic1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            // A year change only updates s_aid1; chapters reload only when a
                            // subject is chosen, using the year held at that moment.
                            s_aid1 = aidd1[position];
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }


                    });

                    ArrayAdapter arrayAdapter1 = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item);
                    arrayAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    selectclass1.setAdapter(arrayAdapter1);
                    selectclass1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            // Choosing a class reloads the dialog's subjects. The URL passes
                            // through the shared GET_Subject_url field, which the main class
                            // listener rebuilds before its own request.
                            scid1 = cid1[position];
                            GET_Subject_url = Global.url + "Mark/GetSubjectByClass?ClassId=" + scid1 + "&AdminId=" + Global.Admin_id;

                            JSON_SUBJECT_DATA1(GET_Subject_url);
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    });
                    ArrayAdapter arrayAdapter2 = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item);
                    arrayAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    subject_spinner1.setAdapter(arrayAdapter2);

                    subject_spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            // The chapter query uses the dialog's own year, class and subject,
                            // which may differ from the main filter's.
                            ssid1 = sid1[position];
                            sub_name1 = sname1[position];
                            // GET_Chapter_Url is shared with the main filter; the main listeners
                            // rebuild it before each of their requests.
                            GET_Chapter_Url = Global.url + "OnlineVideo/ChaptersById?AccademicId=" + s_aid1 + "&ClassId=" + scid1 + "&SubjectId=" + ssid1;
                            JSON_GET_CHAPTER_NAME1(GET_Chapter_Url);

                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    });
                    ArrayAdapter arrayAdapter4 = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item);
                    arrayAdapter4.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinner_chapter1.setAdapter(arrayAdapter4);

                    spinner_chapter1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            // The chosen chapter id is what the save sends as CHAPTER_ID.
                            schapterid1 = chid1[position];

                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    });
                    // Starts as the row's stored status, so saving without touching the status
                    // spinner sends the stored code.
                    typ_str = feedlist.get(position).get("YOUTUBE_STATUS");
                    Spinner status = (Spinner) dialog.findViewById(R.id.status);
                    // The current status is listed first so it is preselected
                    if (typ_str.equals("0")) {
                        // For "0" the labels are ["UnPublished", "Published"]. Any value other
                        // than "0" or "1" gives "".split("~"), one empty label, and selecting it
                        // sets typ_str to "".
                        type = ("UnPublished" + "~" + "Published" + "~").split("~");
                    } else if (typ_str.equals("1")) {
                        type = ("Published" + "~" + "UnPublished" + "~").split("~");
                    } else {
                        type = "".split("~");
                    }
                    ArrayAdapter<String> arrayAdapter3 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, type);
                    arrayAdapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    status.setAdapter(arrayAdapter3);
                    status.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                            // Maps the label back to its code: "UnPublished" to "0", "Published"
                            // to "1"; any other label is sent as it stands.
                            typ_str = type[i];
                            if (type[i].equals("UnPublished")) {
                                typ_str = String.valueOf(0);
                            } else if (type[i].equals("Published")) {
                                typ_str = String.valueOf(1);
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {

                        }
                    });

                    // This local fab is the dialog's save button and hides the fragment's field of
                    // the same name.
                    FloatingActionButton fab = (FloatingActionButton) dialog.findViewById(R.id.fab);
                    fab.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Only title, description and link are checked for emptiness; the ids
                            // and the status are sent as they stand.
                            if (!input_video_name.getText().toString().isEmpty() && !input_video_description.getText().toString().isEmpty() && !input_video_link.getText().toString().isEmpty()) {
                                // The row's YOUTUBE_ID picks the video to change; typ_str is the
                                // code last set by the status spinner, or the stored one if it has
                                // not fired.
                                upload_mark_postnew(input_video_name.getText().toString(), input_video_description.getText().toString(), input_video_link.getText().toString(), feedlist.get(position).get("YOUTUBE_ID"),
                                        typ_str);
                            } else {
                                Toast.makeText(getActivity(), "Give Values to all the fields", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    // Requested after every listener is set, so the responses find them in place;
                    // the dialog is shown while its lists are still loading.
                    JSON_SEND_PROGRESS_REPORT1();

                    dialog.show();

                }
            });
            // Deletion asks for confirmation first; only "Yes" sends the request.
            holder.delete_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder alertdialogbuilder = new AlertDialog.Builder(getActivity());
                    alertdialogbuilder.setMessage("Are you sure want to Delete?").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        // Here dialog is the AlertDialog's own parameter, which hides the
                        // fragment's edit dialog field.
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                            // The video id goes in the query of a GET; the RESULT is handled in
                            // Delete_method.
                            String delete_url = Global.url + "OnlineVideo/VideoDelete?YoutubeId=" + feedlist.get(position).get("YOUTUBE_ID");

                            Delete_method(delete_url);

                        }
                    }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
                    AlertDialog alertdialog = alertdialogbuilder.create();
                    alertdialog.setTitle("Delete");
                    alertdialog.show();

                }
            });

        }

        @Override
        public int getItemCount() {
            // Counts the list given at construction, not whatever list the fragment holds later.
            return feedlist.size();
        }

        /**
         * Holds the row's two text views and its four action views, looked up once per row view.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView input1;
            TextView input2;
            Button button_report;
            Button play_button;
            RelativeLayout edit_image, delete_image;

            public ViewHolder(View itemView) {
                super(itemView);
                input1 = (TextView) itemView.findViewById(R.id.input1);
                input2 = (TextView) itemView.findViewById(R.id.input2);
                button_report = (Button) itemView.findViewById(R.id.button_report);
                play_button = (Button) itemView.findViewById(R.id.play_button);
                edit_image = (RelativeLayout) itemView.findViewById(R.id.edit_image);
                delete_image = (RelativeLayout) itemView.findViewById(R.id.delete_image);
            }
        }
    }

    /**
     * Sends the edited video as a JSON body; the year, class, subject and chapter come from the
     * edit dialog's spinners, which start on the video's own until their lists come.
     */
    private void upload_mark_postnew(String title, String description, String link, String YOUTUBE_ID, String status) {
        // Posts the edit to VideoSetById as a JSON body; YOUTUBE_CREATED_BY carries
        // Global.Admin_id and YOUTUBE_ID picks the video to change.
        String url = Global.url + "OnlineVideo/VideoSetById";
        Log.i(TAG, "ACCADEMIC_ID " + s_aid1);
        Log.i(TAG, "CLASS_ID " + scid1);
        Log.i(TAG, "SUBJECT_ID " + ssid1);
        Log.i(TAG, "CHAPTER_NAME " + exam_name);
        Log.i(TAG, "CHAPTER_ID " + schapterid1);
        // The progress dialog opened here is closed first thing in the response handler and in the
        // error handler.
        progressStart();

        Map<String, String> params = new HashMap<String, String>();
        params.put("ACCADEMIC_ID", s_aid1);
        params.put("CLASS_ID", scid1);
        params.put("SUBJECT_ID", ssid1);
        params.put("CHAPTER_ID", schapterid1);
        params.put("YOUTUBE_TITLE", title);
        params.put("YOUTUBE_DESCRIPTION", description);
        params.put("YOUTUBE_LINK", link);
        params.put("YOUTUBE_STATUS", status);
        params.put("YOUTUBE_CREATED_BY", Global.Admin_id);
        params.put("YOUTUBE_ID", YOUTUBE_ID);
        // new JSONObject(params) turns the map into a flat object with one string value per key
        // above.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, new JSONObject(params), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    progressStop();
                    // A missing RESULT throws into the catch below, which shows the generic
                    // failure toast.
                    String result = response.getString("RESULT");
                    // "1" means updated: the dialog closes and the list reloads from the last list
                    // URL, which still holds the main filter's chapter, so the reload shows that
                    // chapter's videos rather than those of the chapter picked in the dialog.
                    if (result.equals("1")) {
                        Toast.makeText(getActivity(), "Video Updated Successfully", Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                        progressStart();
                        feedlist = new ArrayList();
                        JSON_GET_YOUTUBE_VIDEO();

                    } else if (result.equals("0")) {
                        // On "0" the dialog stays open with the edits in place; any RESULT other
                        // than "0" or "1" shows no message at all.
                        Toast.makeText(getActivity(), "Video Updation Failed", Toast.LENGTH_SHORT).show();

                    }

                } catch (Exception e) {
                    Log.i(TAG, "" + e.toString());
                    progressStop();
                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i(TAG, "" + error.toString());
                progressStop();

                // getActivity() is null once the fragment is detached, and the toast is skipped
                // then.
                if (getActivity() != null)
                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };

        this.addtoRequestQueue(jsonObjectRequest);
    }

    /**
     * Sends the delete as a GET and reloads the list on success. Unlike the update, here RESULT
     * "0" means success, and any other value, "1" included, means failure.
     */
    private void Delete_method(String delete_url) {

        progressStart();

        Log.i(TAG, "DELETE " + delete_url);
        CustomRequest request = new CustomRequest(Request.Method.GET, delete_url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Closed before the result is read; a success reopens it for the reload, which
                // closes it again.
                progressStop();

                try {
                    String result = response.getString("RESULT");
                    if (result.equals("0")) {
                        Toast.makeText(getActivity(), "Video Deleted Successfully", Toast.LENGTH_SHORT).show();
                        progressStart();
                        // A new list marks any list load still in flight as stale before the
                        // reload starts.
                        feedlist = new ArrayList();
                        JSON_GET_YOUTUBE_VIDEO();

                    } else {
                        Toast.makeText(getActivity(), "Video Deletion Failed", Toast.LENGTH_SHORT).show();

                    }
                } catch (JSONException e) {
                    progressStop();
                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_LONG).show();

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressStop();
                if (getActivity() != null)
                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_LONG).show();

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return new HashMap<String, String>();
            }
        };
        this.addtoRequestQueue(request);
    }

    /**
     * The edit dialog's version of JSON_SEND_PROGRESS_REPORT: the same request and parsing, but it
     * fills the dialog's spinners and then selects the entries whose ids equal academic_id11 and
     * class_id11. If no id matches, the first entry stays selected.
     */
    private void JSON_SEND_PROGRESS_REPORT1() {
        CustomRequest request = new CustomRequest(Request.Method.GET, GET_sendprogress_url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                accademic_id1 = "";
                accademic_time1 = "";
                class_Id1 = "";
                class_name1 = "";
                exam_name1 = "";
                exam_id1 = "";
                try {
                    JSONArray array = response.getJSONArray("Years");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                        accademic_id1 = accademic_id1 + obj.getString("ACCADEMIC_ID") + "~";
                        accademic_time1 = accademic_time1 + obj.getString("ACCADEMIC_TIME") + "~";
                    }
                    // This inner try keeps a failure in the year part from skipping the class part
                    // below.
                    try {
                        aidd1 = accademic_id1.split("~");
                        aname1 = accademic_time1.split("~");
                        academic1.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, aname1));
                        // The loop runs to the end, so with duplicate ids the last match wins.
                        for (int i = 0; i < aidd1.length; i++) {
                            if (academic_id11.equals(aidd1[i])) {
                                academic1.setSelection(i);
                                Log.i(TAG, "studid " + i);
                            }

                        }
                    } catch (Exception e) {
                        Log.i(TAG, "Exception " + e);
                    }

                    // A missing "Class" key throws to the outer catch after the years are already
                    // set.
                    JSONArray array2 = response.getJSONArray("Class");
                    for (int i = 0; i < array2.length(); i++) {
                        JSONObject obj = array2.getJSONObject(i);
                        class_Id1 = class_Id1 + obj.getString("CLASS_ID") + "~";
                        class_name1 = class_name1 + obj.getString("CLASS_NAME") + "~";
                    }

                    try {
                        cid1 = class_Id1.split("~");
                        cname1 = class_name1.split("~");
                        // Selecting a class here, first or matched, starts the dialog's subject
                        // load.
                        selectclass1.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, cname1));

                        for (int i = 0; i < cid1.length; i++) {
                            if (class_id11.equals(cid1[i])) {
                                selectclass1.setSelection(i);
                                Log.i(TAG, "studid " + i);
                            }
                        }
                    } catch (Exception e) {
                        Log.i(TAG, "Exception " + e);
                    }

                } catch (JSONException e) {
                    // Unlike the main filter's loader, a parse failure here is shown to the user
                    // as a toast.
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
                return new HashMap<>();
            }
        };
        this.addtoRequestQueue(request);
    }

    /**
     * Loads the subjects for the dialog's class from the URL passed in and preselects
     * subject_id11; the resulting selection then loads the dialog's chapters.
     */
    private void JSON_SUBJECT_DATA1(String GET_Subject_url) {
        Log.i(TAG, "GET_Subject_url " + GET_Subject_url);

        CustomRequest request = new CustomRequest(Request.Method.GET, GET_Subject_url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                subject_id1 = "";
                subject_name1 = "";
                try {
                    JSONArray jsonArray = response.getJSONArray("Subjects");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        subject_id1 = subject_id1 + object.getString("SUBJECT_ID") + "~";
                        subject_name1 = subject_name1 + object.getString("SUBJECT_NAME") + "~";
                    }
                    try {

                        sid1 = subject_id1.split("~");
                        sname1 = subject_name1.split("~");
                        // Selecting the first or the matched subject runs the dialog's subject
                        // listener, which loads chapters for s_aid1, scid1 and that subject.
                        subject_spinner1.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, sname1));
                        for (int i = 0; i < sid1.length; i++) {
                            if (subject_id11.equals(sid1[i])) {
                                subject_spinner1.setSelection(i);
                                Log.i(TAG, "studid " + i);
                            }
                        }
                    } catch (Exception e) {
                        Log.i(TAG, "Exception " + e);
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
                return new HashMap<>();
            }
        };
        this.addtoRequestQueue(request);
    }
    /**
     * Loads the dialog's chapters and preselects chapter_id11; with no match the first chapter is
     * selected, and its id becomes the one the save sends.
     */
    private void JSON_GET_CHAPTER_NAME1(String GET_Chapter_Url) {
        Log.i(TAG, "GET_Chapter_Url  " + GET_Chapter_Url);

        CustomRequest request = new CustomRequest(Request.Method.GET, GET_Chapter_Url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                chapter_id1 = "";
                chapter_name1 = "";
                try {
                    JSONArray jsonArray = response.getJSONArray("ChaptersList");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        chapter_id1 = chapter_id1 + object.getString("CHAPTER_ID") + "~";
                        chapter_name1 = chapter_name1 + object.getString("CHAPTER_NAME") + "~";
                    }
                    chid1 = chapter_id1.split("~");
                    chname1 = chapter_name1.split("~");
                    spinner_chapter1.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, chname1));
                    // Chapters match by id, not name; chapter_id11 is the main filter's chapter at
                    // the moment the dialog opened.
                    for (int i = 0; i < chid1.length; i++) {
                        if (chapter_id11.equals(chid1[i])) {
                            spinner_chapter1.setSelection(i);
                            Log.i(TAG, "studid " + i);
                        }
                    }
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
        };
        this.addtoRequestQueue(request);
    }

    /**
     * Opens a new ProgressBarDialog under ProgressBarDialog.TAG, so each call adds a separate
     * dialog; when the fragment has no fragment manager, nothing is shown.
     */
    private void progressStart() {
        ProgressBarDialog progressBarDialog = new ProgressBarDialog();
        FragmentTransaction ft = null;
        if (getFragmentManager() != null) {
            ft = getFragmentManager().beginTransaction();
        }
        if (ft != null) {
            ft.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
            progressBarDialog.show(ft, ProgressBarDialog.TAG);
        }
    }

    /**
     * Removes the dialog found under ProgressBarDialog.TAG; commitAllowingStateLoss lets the
     * removal go through even after the activity has saved its state, where a plain commit would
     * throw.
     */
    private void progressStop() {
        Log.i(TAG, "Coming");
        if (getFragmentManager() != null) {
            ProgressBarDialog dialogFragment = (ProgressBarDialog) getFragmentManager().findFragmentByTag(ProgressBarDialog.TAG);
            if (dialogFragment != null) {
                getFragmentManager().beginTransaction().remove(dialogFragment).commitAllowingStateLoss();
            }
        }
    }

}
