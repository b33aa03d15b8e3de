/*
 * Fetches the mails the current staff id has sent, lists them in a RecyclerView, and opens a
 * read-only detail dialog when a row is tapped. On creation it checks connectivity, then either
 * sends a GET through a lazily built Volley queue or shows an alert that offers a retry. The
 * response handler parses "InboxSentList" into one string map per mail, assigns that list to
 * feedlist3, and binds a new animated adapter over the same list. The tap handler reads feedlist3
 * by adapter position, so the field and the adapter must always be replaced together.
 * Swipe-to-refresh reruns the same request, and the floating button opens
 * Create_NotificationDialog.
 */
package info.regin.yesenglishstaff.adminmodule.mail;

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

import info.regin.yesenglishstaff.R;
import info.regin.yesenglishstaff.adminmodule.CustomRequest;
import info.regin.yesenglishstaff.newdesign_staffmodule.new_dialogfragment.Create_NotificationDialog;
import info.regin.yesenglishstaff.adminmodule.enquiry.RecyclerItemClickListener;
import info.regin.yesenglishstaff.login.Global;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment registers itself as the swipe layout's listener, so a pull-down gesture calls
 * onRefresh below.
 */
public class Mail_send_details extends Fragment implements SwipeRefreshLayout.OnRefreshListener{
    RecyclerView recyclerView;
    private RecyclerView.Adapter madapter;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Rows now on screen, one map per sent mail keyed by the JSON field names; the adapter holds
     * this same list object, and item taps index it by position.
     */
    ArrayList<HashMap<String, String>> feedlist3;
    SwipeRefreshLayout swipeLayout;
    ProgressDialog pb ;
    private static final String TAG = "msg_list";
    /**
     * Built on first use by getRequestQueue and reused for every later request; every request
     * queued through addtoRequestQueue is tagged with TAG.
     */
    private RequestQueue mRequestQueue;
    /**
     * Rebuilt from Global.url and Global.Admin_id each time the list is requested.
     */
    public static String GET_JSON_VIRTUAL_SEND_DETAILS=Global.url+"Inbox/InboxSentDetailsGet?Title=0&Type=0&From=0&To=0&StaffId="+Global.Admin_id;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v=inflater.inflate(R.layout.activity_message_delivery_details,container,false);

        // The dialog is indeterminate and cannot be cancelled by the user.
        pb = new ProgressDialog(getActivity());
        pb.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pb.setTitle("Loading");
        pb.setIndeterminate(true);
        pb.setCancelable(false);

        // Declared final because both the scroll listener and the click listener below capture it.
        final FloatingActionButton fabb2=(FloatingActionButton)v.findViewById(R.id.fab6);
        fabb2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Create_NotificationDialog newFragment = new Create_NotificationDialog();
                // The slide animations are set on the transaction before show commits it, so they
                // apply to the dialog's entrance and exit.
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
                newFragment.show(ft,Create_NotificationDialog.TAG);
            }
        });


        // The same refresh path as the initial load; see onRefresh.
        swipeLayout = ( SwipeRefreshLayout)v.findViewById(R.id.swipe_container2);
        swipeLayout.setOnRefreshListener(this);

        // this is the ArrayList that will hold all our JSON data
        feedlist3=new ArrayList<HashMap<String, String>>();
        recyclerView=(RecyclerView)v.findViewById(R.id.recyclerview_deliveryt);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Because && binds tighter than ||, a positive dy hides the button at once, while
                // a negative dy hides it only when it is shown.
                if (dy > 0 || dy < 0 && fabb2.isShown())
                    fabb2.hide();
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // The button comes back whenever scrolling stops, whichever way the list moved.
                if (newState == RecyclerView.SCROLL_STATE_IDLE)
                    fabb2.show();
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        recyclerView.addOnItemTouchListener(
                new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
                    @Override public void onItemClick(View view, int position) {
                        // A new dialog is built on each tap, so nothing carries over from an
                        // earlier row.
                        final Dialog dialog1 = new Dialog(getActivity());
                        dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog1.setCancelable(true);
                        dialog1.setContentView(R.layout.new_mail_template_dialog);
                        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                        // The current window attributes are copied first so only width, height and
                        // gravity change; the dialog then spans the screen width.
                        lp.copyFrom(dialog1.getWindow().getAttributes());
                        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                        lp.gravity = Gravity.CENTER;
                        dialog1.getWindow().setAttributes(lp); // Set the width

                        LinearLayout linearLayout1 = (LinearLayout) dialog1.findViewById(R.id.linear12);
                        // The shared template also holds input sections; hiding them leaves only
                        // the read-only title, content, name, class and date fields.
                        linearLayout1.setVisibility(View.GONE);

                        LinearLayout linearLayout = (LinearLayout) dialog1.findViewById(R.id.linear);
                        linearLayout.setVisibility(View.GONE);

                        LinearLayout linearLayout3 = (LinearLayout) dialog1.findViewById(R.id.linear1);
                        linearLayout3.setVisibility(View.GONE);

                        final TextView tv5 = (TextView) dialog1.findViewById(R.id.text_date2);


                        final TextView view2 = (TextView) dialog1.findViewById(R.id.get_title);
                        view2.setVisibility(View.VISIBLE);

                        final TextView view3 = (TextView) dialog1.findViewById(R.id.get_desc);
                        view3.setVisibility(View.VISIBLE);

                        final TextView view4 = (TextView) dialog1.findViewById(R.id.get_sendto);
                        view4.setVisibility(View.VISIBLE);

                        final TextView view5 = (TextView) dialog1.findViewById(R.id.get_count);
                        view5.setVisibility(View.VISIBLE);

                        TextInputLayout textInputLayout = (TextInputLayout) dialog1.findViewById(R.id.texxt1);
                        textInputLayout.setVisibility(View.GONE);

                        TextInputLayout textInputLayout1 = (TextInputLayout) dialog1.findViewById(R.id.texxt2);
                        textInputLayout1.setVisibility(View.GONE);

                        EditText editText = (EditText) dialog1.findViewById(R.id.input_title);
                        editText.setVisibility(View.GONE);

                        EditText editText3 = (EditText) dialog1.findViewById(R.id.input_des);
                        editText3.setVisibility(View.GONE);

                        // Position comes from the RecyclerView, and feedlist3 is the list the
                        // bound adapter shows, so the same index picks the tapped row's map.
                        view2.setText(feedlist3.get(position).get("VIRTUAL_MAIL_TITLE"));
                        view3.setText(feedlist3.get(position).get("VIRTUAL_MAIL_CONTENT"));
                        view4.setText("Name : "+feedlist3.get(position).get("STUDENT_FNAME"));
                        view5.setText(feedlist3.get(position).get("CLASS_NAME"));

                        String notdate=feedlist3.get(position).get("VIRTUAL_MAIL_SENT_DATE");
                        // The stored value has a date part and a time part separated by "T"; they
                        // are joined with a space, converted by Global.longconversion to a long,
                        // and rendered by Global.FormattedDate. A value without a "T" splits into
                        // one element, and split[1] then throws.
                        String[] split = notdate.split("T");
                        long s=Global.longconversion(split[0]+" "+split[1]);
                        String ss=Global.FormattedDate(s);

                        tv5.setText(ss);

                        Button cancel_btn = (Button) dialog1.findViewById(R.id.closebutton);
                        cancel_btn.setText("Close");
                        cancel_btn.setVisibility(View.VISIBLE);
                        cancel_btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog1.dismiss();
                            }
                        });

                        dialog1.show();
                    }
                })
        );
        // The first load runs only when a mobile or Wi-Fi network is connected; otherwise the
        // alert offers a Continue that checks again.
        if(checkinternet()) {
            GET_JSON_DATA_VIRTUAL_MAIL();
        }else
        {
            useralert();
        }

        return v;
    }



    private void GET_JSON_DATA_VIRTUAL_MAIL(){
        // Title, Type, From and To are always sent as 0, so StaffId is the only part of the query
        // that changes between calls.
        GET_JSON_VIRTUAL_SEND_DETAILS=Global.url+"Inbox/InboxSentDetailsGet?Title=0&Type=0&From=0&To=0&StaffId="+Global.Admin_id;
        // No request body is passed; Volley calls both listeners on the main thread, so the
        // handlers below can touch views directly.
        CustomRequest jsRequest = new CustomRequest(Request.Method.GET, GET_JSON_VIRTUAL_SEND_DETAILS, null, new Response.Listener<JSONObject>(){
            @Override
            public void onResponse(JSONObject  response) {
                ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
                try {
                    // A missing "InboxSentList" key or a missing field in any row throws
                    // JSONException. Rows parsed before the failure are dropped, and feedlist3
                    // keeps the rows that are shown.
                    JSONArray  jsonArray=response.getJSONArray("InboxSentList");
                    // Each element must carry all seven fields read below; a row missing any of
                    // them aborts the whole parse.
                    for (int i=0;i<jsonArray.length();i++)

                    {
                        JSONObject job=jsonArray.getJSONObject(i);
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("VIRTUAL_MAIL_TITLE", job.getString("VIRTUAL_MAIL_TITLE"));
                        map.put("VIRTUAL_MAIL_TYPE", job.getString("VIRTUAL_MAIL_TYPE"));
                        map.put("CLASS_SECTION", job.getString("CLASS_SECTION"));
                        map.put("CLASS_NAME", job.getString("CLASS_NAME"));
                        map.put("VIRTUAL_MAIL_SENT_DATE", job.getString("VIRTUAL_MAIL_SENT_DATE"));
                        map.put("STUDENT_FNAME", job.getString("STUDENT_FNAME"));
                        map.put("VIRTUAL_MAIL_CONTENT", job.getString("VIRTUAL_MAIL_CONTENT"));
                        // Every row goes to this answer's own list, which replaces feedlist3
                        // only when the whole answer is read.
                        rows.add(map);

                    }
                    // Bind the list to the RecyclerView through an animated adapter
                    feedlist3=rows;
                    // A new adapter is created for each answer instead of notifying the old one,
                    // so the adapter and feedlist3 always point at the same list.
                    Mail_send_details_view adapter=new Mail_send_details_view(feedlist3,getActivity());
                    ScaleInAnimationAdapter animationAdapter= new ScaleInAnimationAdapter(adapter);
                    // With setFirstOnly(false) every bind animates, not just an item's first
                    // appearance; each lasts 1000 ms with a slight overshoot of tension 0.1.
                    animationAdapter.setFirstOnly(false);
                    animationAdapter.setDuration(1000);
                    animationAdapter.setInterpolator(new OvershootInterpolator(.1f));
                    recyclerView.setAdapter(animationAdapter);


                }
                catch (JSONException e) {
                    // The answer can arrive after the fragment has left its activity; without a
                    // context the toast is skipped.
                    if(getActivity() != null) {
                        Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures, server errors and the 15 second timeout all end here with the
                // same toast, and the list keeps its previous rows.
                if(getActivity() != null) {
                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                }
            }
        }){
            // No form parameters are added; the query string carries every filter.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                return params;
            }
        };

        addtoRequestQueue(jsRequest);
    }
    /**
     * Each request is tagged and given the same timeout policy before it joins the shared queue.
     */
    public <T> void addtoRequestQueue(Request<T> req) {
        req.setTag(TAG);
        // The backoff multiplier has no effect here because zero retries means the request is sent
        // only once.
        req.setRetryPolicy(new DefaultRetryPolicy(15000, 0, 1.0f));// 15 second timeout, no retries
        getRequestQueue().add(req);
    }

    /**
     * The queue is created from getActivity, so the first call must happen while the fragment is
     * attached; later calls return the same queue.
     */
    public RequestQueue getRequestQueue()
    {
        if(mRequestQueue == null)
        {
            mRequestQueue = Volley.newRequestQueue(getActivity());
        }
        return mRequestQueue;
    }

    @Override
    public void onRefresh() {

        // feedlist3 and the adapter on screen keep the old rows until the new response replaces
        // both together.
        GET_JSON_DATA_VIRTUAL_MAIL();
        // The spinner is cleared right after the request is queued, since the request runs
        // asynchronously and the answer arrives later.
        swipeLayout.setRefreshing(false);
    }

    /**
     * Binds each row map to a list item showing title, content, class and formatted sent date.
     */
    public class Mail_send_details_view extends RecyclerView.Adapter<Mail_send_details_view.ViewHolder>{
        private static final String TAG = "Adapter";

        private ArrayList<HashMap<String, String>> feedlist8;

        public Mail_send_details_view(ArrayList<HashMap<String, String>> feedlist2, Activity activity) {
            // The list is kept by reference, so the adapter reads the very list assigned to
            // feedlist3 in the response handler.
            feedlist8=feedlist2;

        }

        @Override
        public Mail_send_details_view.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view=LayoutInflater.from(parent.getContext()).inflate(R.layout.mail_send_details,parent,false);
            return new Mail_send_details_view.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.textview1.setText(feedlist8.get(position).get("VIRTUAL_MAIL_TITLE"));
            holder.textview2.setText(feedlist8.get(position).get("VIRTUAL_MAIL_CONTENT"));
            holder.textview3.setText(feedlist8.get(position).get("CLASS_NAME"));

            String datestr=feedlist8.get(position).get("VIRTUAL_MAIL_SENT_DATE");
            // Same date conversion as the tap dialog: the date and time parts around "T" are
            // joined with a space, converted to a long, then formatted.
            String[] split = datestr.split("T");
            long s=Global.longconversion(split[0]+" "+split[1]);

            String ss=Global.FormattedDate(s);
            holder.textview4.setText(ss);
        }

        @Override
        public int getItemCount() {
            // Logs the row count on every call, and RecyclerView calls this often during layout.
            Log.i(TAG,"Adapter "+feedlist8.size());
            return feedlist8.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder{
            TextView textview1,textview2,textview3,textview5,textview4;

            /**
             * Looks up the four text views once per holder so binding does not search the item
             * layout again.
             */
            public ViewHolder(View itemView) {
                super(itemView);
                textview1 = (TextView) itemView.findViewById(R.id.delivery1);
                textview2= (TextView) itemView.findViewById(R.id.delivery2);
                textview3= (TextView) itemView.findViewById(R.id.delivery3);
                textview4= (TextView) itemView.findViewById(R.id.delivery4);

            }
        }
    }

    /**
     * Continue checks connectivity again and either loads the list or shows this alert anew, so
     * the prompt repeats until a network is connected or the user cancels.
     */
    public void useralert()
    {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setTitle("Check your Internet");
        alertDialogBuilder
                .setMessage("Would you like to continue ");

        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        //Yes button clicked
                        dialog.dismiss();
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        //No button clicked
                        dialog.dismiss();
                        break;
                }
            }
        };

        alertDialogBuilder.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int which) {

                if(checkinternet()) {
                    GET_JSON_DATA_VIRTUAL_MAIL();

                }
                else
                {
                    useralert();
                }
            }
        });

        // A null listener just dismisses the dialog, leaving the list empty or as it was.
        alertDialogBuilder.setNegativeButton("Cancel", null);
        AlertDialog alert11 = alertDialogBuilder.create();
        alert11.show();
    }
    /**
     * This returns false when the fragment is not attached, because there is no context to query.
     * A connection on the mobile or the Wi-Fi network counts.
     */
    public boolean checkinternet(){
        boolean conct= false;
        ConnectivityManager conMgr = null;
        if(getActivity() != null) {
            conMgr = (ConnectivityManager) getActivity().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        // getNetworkInfo returns null for a type the device does not have; that type counts as not
        // connected.
        if (conMgr != null && ((conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED)
                || (conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED))) {
            // Either a connected mobile network or a connected Wi-Fi network is enough; other
            // network types are not checked.
            conct= true;

        }
        return conct;
    }
}
