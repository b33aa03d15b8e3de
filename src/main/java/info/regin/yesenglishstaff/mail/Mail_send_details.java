/*
 * Lists the messages this staff member has sent, fetched from the server's inbox-sent endpoint
 * with Volley and shown in a RecyclerView. onCreateView sets up the views and, when a mobile or
 * Wi-Fi connection is up, calls GET_JSON_DATA_VIRTUAL_MAIL; otherwise it shows an alert whose
 * Continue button retries the same check. Each JSON response becomes a fresh list of string maps
 * that replaces feedlist3 and is bound through the inner adapter, wrapped in a scale-in animation.
 * Tapping a row reads feedlist3 at that position and opens a read-only detail dialog.
 * Swipe-to-refresh reloads the list, and the floating button opens the notification-creation
 * dialog.
 */
package info.regin.yesenglishstaff.mail;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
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
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputLayout;

import info.regin.yesenglishstaff.CustomRequest;
import info.regin.yesenglishstaff.R;
import info.regin.yesenglishstaff.enquiry.RecyclerItemClickListener;
import info.regin.yesenglishstaff.login.Global;
import info.regin.yesenglishstaff.newdesign_staffmodule.new_dialogfragment.Create_NotificationDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Mail_send_details  extends Fragment implements SwipeRefreshLayout.OnRefreshListener{
    RecyclerView recyclerView;
    /**
     * Rows behind the visible list and the detail dialog, keyed by the server's JSON field names;
     * replaced as a whole on each successful response.
     */
    ArrayList<HashMap<String, String>> feedlist3;
    /**
     * Created lazily by getRequestQueue on first use, then reused for every load from this
     * fragment.
     */
    private RequestQueue mRequestQueue;
    ProgressDialog pb;
    private static final String TAG = "msg_list";
    /**
     * Rebuilt from Global.url and Global.Admin_id each time the list is requested.
     */
    public static String GET_JSON_VIRTUAL_SEND_DETAILS = Global.url + "Inbox/InboxSentDetailsGet?Title=0&Type=0&From=0&To=0&StaffId="+Global.Admin_id;
    SwipeRefreshLayout swipeLayout;
    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView.Adapter madapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.activity_mail_send_details, container, false);


        pb = new ProgressDialog(getActivity());
        pb.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pb.setTitle("Loading");
        pb.setIndeterminate(true);
        pb.setCancelable(false);

        FloatingActionButton fabb2 = (FloatingActionButton) view.findViewById(R.id.fab6);
        fabb2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Create_NotificationDialog notificationDialog = new Create_NotificationDialog();
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
                notificationDialog.show(transaction,Create_NotificationDialog.TAG);
            }
        });

        swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container2);
        swipeLayout.setOnRefreshListener(this);

        feedlist3 = new ArrayList<HashMap<String, String>>();

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview_msglist);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                // Java binds && tighter than ||, so this hides the button on any downward scroll,
                // and on an upward scroll only while the button is showing.
                if ( dy > 0 || dy < 0 && fabb2.isShown() )
                    fabb2.hide();
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {


                // The button comes back once scrolling stops, so it stays hidden only while the
                // list is moving.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    fabb2.show();
                }
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        // The first load runs only when connected; offline, the alert lets the user retry instead
        // of sending a request.
        if (checkinternet()){
            GET_JSON_DATA_VIRTUAL_MAIL();
        }else {
            useralert();
        }

        // The position from the touch listener indexes feedlist3, which is replaced together with
        // the adapter, so it matches the row that was tapped.
        recyclerView.addOnItemTouchListener(
                new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {

                        final Dialog dialog = new Dialog(getActivity());
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setCancelable(true);
                        dialog.setContentView(R.layout.new_message_temp_dialog);
                        // Copying the current window attributes first keeps the dialog's other
                        // settings; only width, height and gravity change, so the dialog spans the
                        // screen width and sits centred.
                        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                        lp.copyFrom(dialog.getWindow().getAttributes());
                        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                        lp.gravity = Gravity.CENTER;
                        dialog.getWindow().setAttributes(lp);

                        // The dialog layout also contains input sections; these are hidden, along
                        // with the text input wrappers and fields below, so the dialog shows only
                        // the read-only text views.
                        LinearLayout linearLayout12 = (LinearLayout) dialog.findViewById(R.id.linear12);
                        linearLayout12.setVisibility(View.GONE);
                        LinearLayout linearLayout = (LinearLayout) dialog.findViewById(R.id.linear);
                        linearLayout.setVisibility(View.GONE);

                        final TextView text_date = (TextView) dialog.findViewById(R.id.text_date2);
                        final TextView get_title = (TextView) dialog.findViewById(R.id.get_title);
                        get_title.setVisibility(View.VISIBLE);
                        final TextView get_desc = (TextView) dialog.findViewById(R.id.get_desc);
                        get_desc.setVisibility(View.VISIBLE);
                        final TextView get_to = (TextView) dialog.findViewById(R.id.get_sendto);
                        get_to.setVisibility(View.VISIBLE);
                        final TextView get_count = (TextView) dialog.findViewById(R.id.get_count);
                        get_count.setVisibility(View.VISIBLE);

                        TextInputLayout titltwrap = (TextInputLayout) dialog.findViewById(R.id.texxt1);
                        titltwrap.setVisibility(View.GONE);
                        TextInputLayout desrptwrap = (TextInputLayout) dialog.findViewById(R.id.texxt2);
                        desrptwrap.setVisibility(View.GONE);
                        EditText tile = (EditText) dialog.findViewById(R.id.input_title);
                        tile.setVisibility(View.GONE);
                        EditText descrpt = (EditText) dialog.findViewById(R.id.input_des);
                        descrpt.setVisibility(View.GONE);

                        // Values come from the stored row maps, not from the JSON, so no network
                        // call is made when the dialog opens.
                        get_title.setText(feedlist3.get(position).get("VIRTUAL_MAIL_TITLE"));
                        get_desc.setText(feedlist3.get(position).get("VIRTUAL_MAIL_CONTENT"));
                        get_to.setText("Name : " + feedlist3.get(position).get("STUDENT_FNAME"));
                        get_count.setText(feedlist3.get(position).get("CLASS_NAME"));
                        // The sent date comes as "date T time"; join the parts with a space before formatting
                        String date = feedlist3.get(position).get("VIRTUAL_MAIL_SENT_DATE");
                        // split("T") cuts at every T; items2[1] is the text between the first and
                        // second T, and a value without any T yields a one-element array, so
                        // reading items2[1] throws ArrayIndexOutOfBoundsException.
                        String[] items2 = date.split("T");
                        String aatten_date = items2[0];
                        String clock = items2[1];
                        String formated_clock = aatten_date + " " + clock;
                        // The joined string is turned into a long by Global.longconversion and
                        // then into display text by Global.FormattedDate, the same chain the list
                        // rows use.
                        String newdatee = Global.FormattedDate(Global.longconversion(formated_clock));
                        text_date.setText(newdatee);

                        final Button close = (Button) dialog.findViewById(R.id.closebutton);
                        close.setText("Close");
                        close.setVisibility(View.VISIBLE);

                        close.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();


                    }
                })
        );
        return view;
    }
    private void GET_JSON_DATA_VIRTUAL_MAIL() {
        GET_JSON_VIRTUAL_SEND_DETAILS = Global.url + "Inbox/InboxSentDetailsGet?Title=0&Type=0&From=0&To=0&StaffId="+Global.Admin_id;
        // A GET with a null body; the staff id travels in the URL query, and both callbacks below
        // run after the response arrives.
        final CustomRequest jsObjRequest = new CustomRequest(Request.Method.GET,GET_JSON_VIRTUAL_SEND_DETAILS,null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                JSONArray jsonArray = null;
                ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
                try {
                    // A missing "InboxSentList" key or any missing field in a row throws
                    // JSONException and skips the adapter setup below. Rows parsed before the
                    // failure are dropped, and feedlist3 keeps the rows that are shown.
                    jsonArray = response.getJSONArray("InboxSentList");

                    // An empty array leaves rows empty, so an adapter with zero items still
                    // replaces any earlier list.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        HashMap<String, String> item3 = new HashMap<String, String>();
                        item3.put("VIRTUAL_MAIL_TITLE", jsonObject.getString("VIRTUAL_MAIL_TITLE"));
                        item3.put("VIRTUAL_MAIL_TYPE",jsonObject.getString("VIRTUAL_MAIL_TYPE"));
                        item3.put("CLASS_SECTION", jsonObject.getString("CLASS_SECTION"));
                        item3.put("CLASS_NAME",jsonObject.getString("CLASS_NAME"));
                        item3.put("VIRTUAL_MAIL_SENT_DATE",jsonObject.getString("VIRTUAL_MAIL_SENT_DATE"));
                        item3.put("STUDENT_FNAME", jsonObject.getString("STUDENT_FNAME"));
                        item3.put("VIRTUAL_MAIL_CONTENT",jsonObject.getString("VIRTUAL_MAIL_CONTENT"));
                        rows.add(item3);
                    }

                    // feedlist3 and the new adapter share the same list object, which keeps the
                    // dialog's position lookups in step with the rows on screen.
                    feedlist3 = rows;
                    madapter = new Mail_send_details_view(feedlist3,getActivity());
                    ScaleInAnimationAdapter scaleInAnimationAdapter = new ScaleInAnimationAdapter(madapter);
                    // With setFirstOnly(false), rows animate on every bind, including when they
                    // scroll back into view, each over 1000 ms with a slight 0.1 overshoot.
                    scaleInAnimationAdapter.setFirstOnly(false);
                    scaleInAnimationAdapter.setDuration(1000);
                    scaleInAnimationAdapter.setInterpolator(new OvershootInterpolator(.1f));
                    recyclerView.setAdapter(scaleInAnimationAdapter);

                } catch (JSONException e) {
                    // getActivity is null once the fragment is detached, which can happen before a
                    // late response arrives; the toast is skipped then.
                    if (getActivity() != null)
                        Toast.makeText(getActivity(),"Something went wrong try after sometime.",Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors and timeouts land here; nothing in the list changes, so rows from
                // an earlier load stay on screen.
                if (getActivity() != null)
                    Toast.makeText(getActivity(),"Something went wrong try after sometime.",Toast.LENGTH_SHORT).show();
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                // An empty map is returned, so no form parameters accompany the request.
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }

        };

        addtoRequestQueue(jsObjRequest);
    }

    public <T> void addtoRequestQueue(Request<T> request) {
        // The TAG label marks every request from this fragment so the queue can identify them as a
        // group.
        request.setTag(TAG);
        // Each request waits up to 15000 ms and, with zero retries, is attempted only once before
        // the error listener runs.
        request.setRetryPolicy(new DefaultRetryPolicy(15000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        getRequestQueue().add(request);
    }
    public RequestQueue getRequestQueue() {
        // Needs an attached activity the first time, since the queue is built from its context.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getActivity());
        }
        return mRequestQueue;
    }
    @Override
    public void onRefresh() {
        // Each response fills a fresh list so rows from the previous load are not appended a second
        // time; the list and adapter are only replaced when the response arrives.
        GET_JSON_DATA_VIRTUAL_MAIL();
        // The request is asynchronous, so the refresh spinner stops right after enqueueing, before
        // the new rows arrive.
        swipeLayout.setRefreshing(false);
    }

    /**
     * Binds one row per map in the list it is given; the fragment creates a new instance for each
     * response instead of updating an existing one.
     */
    public class Mail_send_details_view extends RecyclerView.Adapter<Mail_send_details_view.ViewHolder>{

        private static final String TAG = "Adapter";
        private ArrayList<HashMap<String, String>> feedlist8;

        public Mail_send_details_view(ArrayList<HashMap<String, String>> feedlist8, Activity activity) {
            // Only the list is kept; the adapter reads it directly, so later changes to that same
            // list object show up on the next bind.
            this.feedlist8 = feedlist8;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mail_send_details,parent,false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {

            // Title, content and class name are copied straight from the row map; the sent date
            // needs the conversion below.
            holder.title.setText(feedlist8.get(position).get("VIRTUAL_MAIL_TITLE"));
            holder.description.setText(feedlist8.get(position).get("VIRTUAL_MAIL_CONTENT"));
            holder.class_name.setText(feedlist8.get(position).get("CLASS_NAME"));

            String date = feedlist8.get(position).get("VIRTUAL_MAIL_SENT_DATE");
            // Same split and join as the detail dialog, so a date string lacking a T fails here
            // too, while the row is being bound.
            String[] items2 = date.split("T");
            String aatten_date = items2[0];
            String clock = items2[1];
            String formated_clock = aatten_date + " " + clock;
            String newdatee = Global.FormattedDate(Global.longconversion(formated_clock));
            holder.date.setText(newdatee);
        }

        @Override
        public int getItemCount() {
            // Logs the row count each time RecyclerView asks for it, which happens repeatedly
            // during layout.
            Log.i(TAG, "Adapter " + feedlist8.size());
            return feedlist8.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView title, description,class_name, date,extra;
            public ViewHolder(View itemView) {
                super(itemView);

                // Looked up once per holder and reused whenever the holder is rebound to another
                // position.
                title = (TextView) itemView.findViewById(R.id.delivery1);
                description = (TextView) itemView.findViewById(R.id.delivery2);
                class_name = (TextView) itemView.findViewById(R.id.delivery3);
                date = (TextView) itemView.findViewById(R.id.delivery4);

            }
        }
    }
    public void useralert() {

        // Built from getActivity, so this is shown only while the fragment is attached; the
        // dialogClickListener below is not passed to the builder.
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Check your Internet");
        builder.setMessage("Would you like to continue ");

        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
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
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Continue repeats the connectivity check; while still offline, a new alert opens,
                // so the user can keep retrying until connected or cancel.
                if (checkinternet()){
                    GET_JSON_DATA_VIRTUAL_MAIL();
                }else {
                    useralert();
                }

            }
        });
        // A null listener still closes the alert on Cancel, and no request is made.
        builder.setNegativeButton("Cancel", null);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
    /**
     * Only the mobile and Wi-Fi networks count as online. With no attached activity this returns
     * false.
     */
    public boolean checkinternet(){
        ConnectivityManager connectivityManager = null;
        // The application context is used to fetch the system service rather than the activity's
        // own context.
        if (getActivity() != null)
            connectivityManager = (ConnectivityManager) getActivity().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Each network type is read twice, once for the null check and once for its state; an
        // unavailable type gives null and counts as not connected.
        if (connectivityManager != null &&
                ((connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED) ||
                        (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED))) {
            return true;
        }
        else {
            return false;
        }
    }
}
