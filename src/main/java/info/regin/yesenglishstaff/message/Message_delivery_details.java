/*
 * Shows SMS delivery records in a scrolling list. Any record can be opened in a read-only detail
 * dialog, and a floating button starts a new message. When the view is created, the fragment
 * checks connectivity and then fetches one JSON report through a Volley queue that is created on
 * first use. The response is turned into a list of string maps, one per record, which is handed to
 * an inner adapter wrapped in a scale-in animation adapter. Pull-to-refresh and the offline
 * alert's Continue button repeat the same fetch. All pending requests are cancelled by tag when
 * the fragment is destroyed.
 */
package info.regin.yesenglishstaff.message;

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
import info.regin.yesenglishstaff.newdesign_staffmodule.new_dialogfragment.Create_MessageDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Message_delivery_details extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Hidden while the list scrolls and shown again when scrolling stops.
     */
    FloatingActionButton fabb2;
    private static final String TAG = "msg_list";
    RecyclerView recyclerView;
    /**
     * Replaced by a new list on each response; the adapter keeps its own reference to the list it
     * was built with.
     */
    ArrayList<HashMap<String, String>> feedlist8;
    /**
     * Built once when the fragment object is created, so it uses whatever Global.url and
     * Global.Admin_id hold at that moment. Date, ClassId and MobileNo are always sent as 0, and
     * only StaffId varies.
     */
    String Get_Msg_Report = Global.url + "Message/MessageDeliveryReportGet?Date=0&ClassId=0&MobileNo=0&StaffId=" + Global.Admin_id;
    /**
     * Null until the first successful response; the row click handler casts it to the inner
     * adapter type to read rows.
     */
    private RecyclerView.Adapter madapter;
    private RecyclerView.LayoutManager layoutManager;
    SwipeRefreshLayout swipeLayout;
    ProgressDialog pb;
    /**
     * Created on first use by getRequestQueue and released in onDestroy.
     */
    private RequestQueue mRequestQueue;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle icicle) {
        View v = inflater.inflate(R.layout.activity_message_delivery_details, container, false);
        Log.i(TAG, "test massg deli");
        pb = new ProgressDialog(getActivity());
        pb.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pb.setTitle("Loading");
        pb.setIndeterminate(true);
        pb.setCancelable(false);

        fabb2 = (FloatingActionButton)v.findViewById(R.id.fab6);
        // Opens the composer as a dialog fragment, using slide animations for its entry and exit.
        fabb2.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) { Create_MessageDialog fr = new Create_MessageDialog();
                FragmentTransaction fm = getFragmentManager().beginTransaction();
                fm.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
                fr.show(fm, Create_MessageDialog.TAG);
            }
        });

        swipeLayout = (SwipeRefreshLayout)v.findViewById(R.id.swipe_container2);

        // The fragment itself is the refresh listener; see onRefresh.
        swipeLayout.setOnRefreshListener(this);
        // Starts empty so the field is non-null before any response; the list shows nothing until
        // an adapter is set.
        feedlist8 = new ArrayList<HashMap<String, String>>();

        recyclerView = (RecyclerView) v.findViewById(R.id.recyclerview_deliveryt);
        layoutManager = new LinearLayoutManager(getActivity());
        // A fixed size lets the RecyclerView skip re-measuring itself when the adapter's contents
        // change.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Because && binds tighter than ||, any downward scroll (dy > 0) hides the button.
                // An upward scroll hides it only while it is currently shown.
                if (dy > 0 ||dy<0 && fabb2.isShown())
                    fabb2.hide();
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // SCROLL_STATE_IDLE means the list has come to rest, so the button returns after
                // every scroll, however short.
                if (newState == RecyclerView.SCROLL_STATE_IDLE)
                    fabb2.show();
                super.onScrollStateChanged(recyclerView, newState);
            }
        });


        // When offline, no fetch is attempted; the alert offers a retry instead, and the list
        // stays empty until then.
        if (checkinternet()) {
            json_msg_report();
        } else {
            useralert();
        }
        // Tapping a row builds a fresh dialog each time. It reuses the message template layout
        // with its input widgets hidden, so it acts as a read-only detail view.
        recyclerView.addOnItemTouchListener(
                new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        final Dialog dialog=new Dialog(getActivity());
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setCancelable(true);
                        dialog.setContentView(R.layout.new_message_temp_dialog);
                        // Attributes are copied from the dialog's window first, so only width,
                        // height and gravity change. Full width makes the dialog span the screen
                        // horizontally.
                        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                        lp.copyFrom(dialog.getWindow().getAttributes());
                        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                        lp.gravity= Gravity.CENTER;
                        dialog.getWindow().setAttributes(lp);
                        LinearLayout linearLayout12=(LinearLayout)dialog.findViewById(R.id.linear12);
                        LinearLayout linearLayout=(LinearLayout)dialog.findViewById(R.id.linear);
                        // Hides the template's editing sections; the read-only text views are made
                        // visible below.
                        linearLayout12.setVisibility(View.GONE);
                        linearLayout.setVisibility(View.GONE);
                        TextView textView_date=(TextView)dialog.findViewById(R.id.text_date2);
                        TextView get_title=(TextView)dialog.findViewById(R.id.get_title);
                        get_title.setVisibility(View.VISIBLE);
                        TextView get_desc=(TextView)dialog.findViewById(R.id.get_desc);
                        get_desc.setVisibility(View.VISIBLE);
                        TextView get_sendto=(TextView)dialog.findViewById(R.id.get_sendto);
                        get_sendto.setVisibility(View.VISIBLE);
                        TextView get_count=(TextView)dialog.findViewById(R.id.get_count);
                        get_count.setVisibility(View.VISIBLE);

                       TextInputLayout textInputLayout=(TextInputLayout)dialog.findViewById(R.id.texxt1);
                       textInputLayout.setVisibility(View.GONE);
                       TextInputLayout textInputLayout1=(TextInputLayout)dialog.findViewById(R.id.texxt2);
                        textInputLayout1.setVisibility(View.GONE);
                        EditText input_title=(EditText)dialog.findViewById(R.id.input_title);
                        EditText input_desc=(EditText)dialog.findViewById(R.id.input_des);
                        input_title.setVisibility(View.GONE);

                        input_desc.setVisibility(View.GONE);
                        // Rows are read from the adapter's list, not from the field feedlist8, so
                        // a position always resolves against the rows being shown.
                        ArrayList<HashMap<String, String>> feedlist8 = ((Message_delivery_detailsview) madapter).getjsonlist;
                        // The keys match those stored per row in json_msg_report.
                        get_title.setText(feedlist8.get(position).get("SMS_MESSAGE"));
                        get_desc.setText(feedlist8.get(position).get("CLASS_NAME"));
                        get_sendto.setText("Send To : "+
                                feedlist8.get(position).get("SMS_SEND_TO"));
                        get_count.setText("Send Count : " +feedlist8.get(position).get("SMS_SEND_COUNT"));

                        // Requires SMS_DATE to hold a 'T' between the date and the time. Without
                        // one, separated1 has a single element and reading index 1 throws.
                        String date=feedlist8.get(position).get("SMS_DATE");

                        String[] separated1 = date.split("T");
                        String date1 = separated1[0];
                        String time = separated1[1];
                        // Rejoining with a space turns "datePartTtimePart" into "datePart
                        // timePart" before it is converted to a long and formatted for display.
                        String date_time=date1+" "+time;
                        String timedate= Global.FormattedDate(Global.longconversion(date_time));
                        textView_date.setText(timedate);

                        Button button=(Button)dialog.findViewById(R.id.closebutton);
                        button.setText("Close");
                        button.setVisibility(View.VISIBLE);
                        button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });

                        // The dialog closes through the Close button or, because it is cancelable,
                        // the back key.
                        dialog.show();
                    }
                })
        );
        return v;
    }

    /**
     * Issues one GET for the report. Volley delivers the result later on the main thread, so
     * callers such as onRefresh return before the list changes.
     */
    private void json_msg_report() {

        Log.i(TAG,"URL-"+Get_Msg_Report);
        addtoRequestQueue(new CustomRequest(Request.Method.GET, Get_Msg_Report, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {

                            // A missing SmsDeliveryList array, or any missing field in any row,
                            // throws JSONException. The whole response is then abandoned with a
                            // toast, and the previously attached adapter stays in place.
                            JSONArray array = response.getJSONArray("SmsDeliveryList");
                            feedlist8 = new ArrayList<HashMap<String, String>>();
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject jsonObject1 = array.getJSONObject(i);
                                HashMap<String, String> m_li;
                                m_li = new HashMap<String, String>();

                                // getString turns non-string JSON values into their text form, so
                                // numeric counts are also stored as strings.
                                String sendto = jsonObject1.getString("SMS_SEND_TO");
                                String num = jsonObject1.getString("SMS_NUMBER");
                                String count = jsonObject1.getString("SMS_SEND_COUNT");
                                String date = jsonObject1.getString("SMS_DATE");
                                String msg = jsonObject1.getString("SMS_MESSAGE");
                                String classtype = jsonObject1.getString("CLASS_NAME");
                                String status = jsonObject1.getString("SMS_DELIVERY_STATUS");


                                m_li.put("SMS_SEND_TO", sendto);
                                m_li.put("SMS_NUMBER", num);
                                m_li.put("SMS_SEND_COUNT", count);
                                m_li.put("SMS_DATE", date);
                                m_li.put("SMS_MESSAGE",msg);
                                m_li.put("CLASS_NAME", classtype);
                                m_li.put("SMS_DELIVERY_STATUS", status);
                                feedlist8.add(m_li);
                            }
                            // A new adapter is built for each response instead of updating the old
                            // one.
                            madapter = new Message_delivery_detailsview(feedlist8, getActivity());

                            madapter.notifyDataSetChanged();

                            // setFirstOnly(false) replays the 1000 ms scale-in every time a row is
                            // bound, including when it scrolls back into view. The overshoot
                            // tension of 0.1 keeps the bounce slight.
                            ScaleInAnimationAdapter sadapter = new ScaleInAnimationAdapter(madapter);
                            sadapter.setFirstOnly(false);
                            sadapter.setDuration(1000);
                            sadapter.setInterpolator(new OvershootInterpolator(.1f));
                            recyclerView.setAdapter(sadapter);

                        } catch (JSONException e) {
                            Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                        }
                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network errors and timeouts end here with a toast. Since
                        // addtoRequestQueue sets zero retries, one failure is final for this
                        // fetch.
                        Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                    }
                }) {

            // No form parameters are sent; the report is selected entirely by the URL's query
            // string.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        });
    }

    private void addtoRequestQueue(CustomRequest customRequest) {
        // The shared TAG lets onDestroy cancel this request together with every other request
        // queued by this fragment.
        customRequest.setTag(TAG);
        // 30 s timeout, no retries
        customRequest.setRetryPolicy(new DefaultRetryPolicy(
                (int) TimeUnit.SECONDS.toMillis(30),
                0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(customRequest);

    }

    private RequestQueue getRequestQueue() {

        // The queue is tied to the activity current at first use. After onDestroy clears it, a
        // later call would build a fresh one.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getActivity());
        }

        return mRequestQueue;
    }

    @Override
    public void onDestroy() {
        // Cancelling by tag keeps listeners from firing after destruction. The queue's threads are
        // then stopped and the reference dropped.
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(TAG);
            mRequestQueue.stop();
            mRequestQueue = null;
        }
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        // Each answer fills a new list, so the refetch does not append duplicates to the rows
        // already shown.
        json_msg_report();
        // The spinner is cleared right after the request is queued, not when the answer arrives,
        // because the request runs asynchronously.
        swipeLayout.setRefreshing(false);
    }



    /**
     * Each Continue tap rechecks connectivity and either loads the report or shows this same alert
     * again, so the user can keep retrying until online. Cancel only dismisses the alert.
     */
    public void useralert() {
        AlertDialog.Builder alertdialogue = new AlertDialog.Builder(getActivity());
        alertdialogue.setTitle("Check your Internet");
        alertdialogue.setMessage("Would you like to continue ");

        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                    case DialogInterface.BUTTON_POSITIVE:
                        dialog.dismiss();
                        break;
                }
            }
        };
        alertdialogue.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (checkinternet()) {
                    json_msg_report();
                } else {
                    useralert();
                }
            }
        });
        alertdialogue.setNegativeButton("Cancel", null);
        AlertDialog alertDialog = alertdialogue.create();
        alertDialog.show();
    }

    /**
     * Returns false when the fragment has no activity, when no ConnectivityManager is available,
     * or when neither the mobile nor the Wi-Fi network reports CONNECTED. Only these two network
     * types are consulted.
     */
    public boolean checkinternet() {
        ConnectivityManager connectivityManager = null;
        if (getActivity() != null)
            connectivityManager = (ConnectivityManager) getActivity().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null)
            return false;
        // devices without a mobile radio (or wifi) report null for that network type
        NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return (mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED) || (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED);
    }

    /**
     * Binds each row map to five text views. It holds the exact list object passed to its
     * constructor, not a copy.
     */
    public class Message_delivery_detailsview extends RecyclerView.Adapter<Message_delivery_detailsview.ViewHolder> {
        private static final String TAG = "Adapter1";
        ArrayList<HashMap<String, String>> getjsonlist;

        public Message_delivery_detailsview(ArrayList<HashMap<String, String>> getjsonlist, Activity activity) {
            this.getjsonlist = getjsonlist;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_msg_delivery_view, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {

            // The first line of each row reads "sendTo -- count".
            holder.textview1.setText(getjsonlist.get(position).get("SMS_SEND_TO") + " -- " + getjsonlist.get(position).get("SMS_SEND_COUNT"));

            // Same 'T' requirement as the detail dialog: without it, reading separated[1] throws
            // while the row is being bound.
            String date = getjsonlist.get(position).get("SMS_DATE");

            String[] separated = date.split("T");
            String date1 = separated[0];
            String time = separated[1];
            // With 'T' replaced by a space, the timestamp feeds the relative-time text. textview5
            // gets the absolute formatted form, built from the same two parts.
            String result =getjsonlist.get(position).get("SMS_DATE").replace("T"," ");
            String res = Global.showtimeago(result);
            holder.textview2.setText(res);
            holder.textview3.setText(getjsonlist.get(position).get("SMS_MESSAGE"));



            String dateinPatter = Global.parseDateToddMMyyyy(date1);
            holder.textview4.setText(getjsonlist.get(position).get("CLASS_NAME"));
            String datetimeVal = date1 + " " + time;
            String finalDate = Global.FormattedDate(Global.longconversion(datetimeVal));
            holder.textview5.setText(finalDate);

        }

        @Override
        public int getItemCount() {
            // Logs on every call, and RecyclerView calls this often during layout.
            Log.i(TAG, "Count-" + getjsonlist.size());
            return getjsonlist.size();
        }

        /**
         * Looks up the five views once per inflated row, so recycled rows are bound without
         * searching the layout again.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView textview1;
            TextView textview2;
            TextView textview3;
            TextView textview4;
            TextView textview5;


            public ViewHolder(View itemView) {
                super(itemView);
                textview1 = (TextView) itemView.findViewById(R.id.delivery1);
                textview2 = (TextView) itemView.findViewById(R.id.delivery2);
                textview3 = (TextView) itemView.findViewById(R.id.delivery3);
                textview4 = (TextView) itemView.findViewById(R.id.delivery4);
                textview5 = (TextView) itemView.findViewById(R.id.delivery5);
            }
        }
    }
}
