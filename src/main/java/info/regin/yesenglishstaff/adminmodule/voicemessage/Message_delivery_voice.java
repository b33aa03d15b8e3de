/*
 * Shows a list of voice-message delivery records for the current admin and lets a row be opened in
 * a read-only detail dialog. When the view is created, one GET request is sent; its
 * "SmsDeliveryList" array is copied into a list of string maps, and then an adapter wrapped in a
 * scale-in animation adapter is installed. The fragment and the inner adapter hold the same list,
 * so a tapped position in the click handler refers to the same row the adapter drew. The Volley
 * queue is created lazily and is cancelled and dropped in onDestroyView. The floating action
 * button opens a separate dialog fragment.
 */
package info.regin.yesenglishstaff.adminmodule.voicemessage;

import android.app.Activity;
import android.app.Dialog;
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
import info.regin.yesenglishstaff.adminmodule.create_new_dialog.voicemessage_sendto.Create_Voice_DialogFragment;
import info.regin.yesenglishstaff.adminmodule.enquiry.RecyclerItemClickListener;
import info.regin.yesenglishstaff.login.Global;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Message_delivery_voice extends Fragment {

    private RequestQueue mRequestQueue;
    /**
     * Backing list shared by the click handler and the adapter. It is filled only in onResponse
     * and reset in onCreateView, so a recreated view starts empty and refetches.
     */
    ArrayList<HashMap<String, String>> feedlist8;
    private static final String TAG = "msg_list";
    private RecyclerView.Adapter madapter;
    private RecyclerView.LayoutManager layoutManager;
    RecyclerView recyclerView;

    /**
     * Built when the fragment is constructed, so Global.url and Global.Admin_id are read then, not
     * when the request is sent. Date, ClassId and MobileNo are fixed at 0 in the query string.
     */
    String Get_Msg_Report = Global.url + "Voice/VoiceDeliveryReportGet?Date=0&ClassId=0&MobileNo=0&StaffId="+Global.Admin_id;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.activity_message_delivery_details,container,false);

        FloatingActionButton fab=(FloatingActionButton)view.findViewById(R.id.fab6);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Create_Voice_DialogFragment customdialog = new Create_Voice_DialogFragment();
                // getFragmentManager() is null while the fragment is detached; in that case the
                // tap does nothing.
                if (getFragmentManager() != null) {
                    FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                    fragmentTransaction.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
                    customdialog.show(fragmentTransaction, Create_Voice_DialogFragment.TAG);
                }
            }
        });

        // A fresh list per view, so rows from an earlier view are not appended to again.
        feedlist8 = new ArrayList<>();
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview_deliveryt);
        layoutManager = new LinearLayoutManager(getActivity());
        // Tells RecyclerView that content changes do not change its own size, which lets it skip
        // relayout of the list view itself.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);


        // Sent before any adapter is set, so the list stays empty until the response arrives on
        // the main thread.
        json_msg_report();

        // Each tap builds a new dialog from the row at the tapped position in feedlist8.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                final Dialog dialog3 = new Dialog(getActivity());
                dialog3.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // Back and outside touches do not dismiss this dialog; only the Close button wired
                // below does.
                dialog3.setCancelable(false);
                dialog3.setContentView(R.layout.new_message_temp_dialog);
                // Copies the window's current attributes and then overrides only width, height and
                // gravity, so the dialog spans the screen width and other window settings are
                // kept.
                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                layoutParams.copyFrom(dialog3.getWindow().getAttributes());
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                layoutParams.gravity = Gravity.CENTER;
                dialog3.getWindow().setAttributes(layoutParams);

                // The dialog layout has editing inputs as well as display views; here the inputs
                // are hidden and the read-only text views are shown.
                LinearLayout linear_text12 = (LinearLayout) dialog3.findViewById(R.id.linear12);
                linear_text12.setVisibility(View.GONE);

                LinearLayout linear_text = (LinearLayout) dialog3.findViewById(R.id.linear);
                linear_text.setVisibility(View.GONE);

                final TextView txt_date2 = (TextView) dialog3.findViewById(R.id.text_date2);

                final TextView get_title = (TextView) dialog3.findViewById(R.id.get_title);
                get_title.setVisibility(View.VISIBLE);

                final TextView get_desc = (TextView) dialog3.findViewById(R.id.get_desc);
                get_desc.setVisibility(View.VISIBLE);

                final TextView get_sendto = (TextView) dialog3.findViewById(R.id.get_sendto);
                get_sendto.setVisibility(View.VISIBLE);

                final TextView get_count = (TextView) dialog3.findViewById(R.id.get_count);
                get_count.setVisibility(View.VISIBLE);

                final TextInputLayout texxt1 = (TextInputLayout) dialog3.findViewById(R.id.texxt1);
                texxt1.setVisibility(View.GONE);

                final TextInputLayout texxt2 = (TextInputLayout) dialog3.findViewById(R.id.texxt2);
                texxt2.setVisibility(View.GONE);

                final EditText input_title = (EditText) dialog3.findViewById(R.id.input_title);
                input_title.setVisibility(View.GONE);

                final EditText input_des = (EditText) dialog3.findViewById(R.id.input_des);
                input_des.setVisibility(View.GONE);


                // All four keys are always put for every row in onResponse, so these lookups find
                // a value for any row that reached the list.
                get_title.setText(feedlist8.get(position).get("SMS_MESSAGE"));
                get_desc.setText(feedlist8.get(position).get("CLASS_NAME"));
                get_sendto.setText("Send To : " + feedlist8.get(position).get("SMS_SEND_TO"));
                get_count.setText("Send Count : " +feedlist8.get(position).get("SMS_SEND_COUNT"));

                // Requires SMS_DATE to contain a "T" between date and time; without it split has
                // one element and split[1] throws ArrayIndexOutOfBoundsException. For example
                // "dateTtime" becomes "date time".
                String dateInput = feedlist8.get(position).get("SMS_DATE");
                String[] split = dateInput.split("T");
                String date2 = split[0] + " " + split[1];
                // The joined text goes through Global.longconversion to a long and then
                // Global.FormattedDate for display, the same path the adapter uses for its date
                // column.
                long millis = Global.longconversion(date2);
                String reformattedDate = Global.FormattedDate(millis);
                txt_date2.setText(reformattedDate);

                final Button canclebtn = (Button) dialog3.findViewById(R.id.closebutton);
                canclebtn.setText("Close");
                canclebtn.setVisibility(View.VISIBLE);
                canclebtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog3.dismiss();
                    }
                });

                dialog3.show();

            }
        }));

        return view;
    }

    /**
     * Each element's fields are read with getString, which throws JSONException if any key is
     * absent. That stops the loop before the adapter is set, leaving earlier rows in feedlist8 but
     * showing none, and shows the toast instead.
     */
    private void json_msg_report() {
        final CustomRequest jsonObjReq = new CustomRequest(Request.Method.GET, Get_Msg_Report, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONArray data = response.getJSONArray("SmsDeliveryList");
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject data1 = data.getJSONObject(i);

                                HashMap<String, String> getdata = new HashMap<>();

                                getdata.put("SMS_SEND_TO", data1.getString("SMS_SEND_TO"));
                                getdata.put("SMS_NUMBER", data1.getString("SMS_NUMBER"));
                                getdata.put("SMS_SEND_COUNT", data1.getString("SMS_SEND_COUNT"));
                                getdata.put("SMS_DATE", data1.getString("SMS_DATE"));
                                getdata.put("CLASS_NAME", data1.getString("CLASS_NAME"));
                                getdata.put("SMS_MESSAGE", data1.getString("SMS_MESSAGE"));
                                getdata.put("SMS_DELIVERY_STATUS", data1.getString("SMS_DELIVERY_STATUS"));
                                getdata.put("SMS_LOG_ID", data1.getString("SMS_LOG_ID"));
                                getdata.put("ADMIN_ID", data1.getString("ADMIN_ID"));
                                getdata.put("SMS_STATUS", data1.getString("SMS_STATUS"));
                                getdata.put("SMS_ACTION_CALL", data1.getString("SMS_ACTION_CALL"));
                                getdata.put("SMS_PUSH_ID", data1.getString("SMS_PUSH_ID"));
                                getdata.put("CLASS_ID", data1.getString("CLASS_ID"));
                                feedlist8.add(getdata);
                            }

                            // A new adapter is created for each response and given the fragment's
                            // own list, so it and the click handler index the same rows.
                            madapter = new Message_delivery_details_voice(feedlist8,getActivity());
                            madapter.notifyDataSetChanged();
                            // With setFirstOnly(false), every bind animates, including rows
                            // scrolled back into view, not just the first appearance. Each
                            // animation runs 1000 ms with a slight overshoot of tension 0.1.
                            ScaleInAnimationAdapter alphaAdapter = new ScaleInAnimationAdapter(madapter);
                            alphaAdapter.setFirstOnly(false);
                            alphaAdapter.setDuration(1000);
                            alphaAdapter.setInterpolator(new OvershootInterpolator(.1f));
                            recyclerView.setAdapter(alphaAdapter);

                        } catch (JSONException e) {
                            Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // Shown for any Volley failure, including the single 30-second timeout set in
                // addtoRequestQueue.
                Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
            }

        }) {

            // No form parameters are sent; all filters travel in the URL query string of this GET.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                return params;
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };

        addtoRequestQueue(jsonObjReq);
    }

    /**
     * The tag lets onDestroyView cancel exactly these requests. DefaultRetryPolicy(30000, 0, 1.0f)
     * gives a 30 000 ms timeout and zero retries, so each request is tried once.
     */
    private void addtoRequestQueue(CustomRequest req) {
        req.setTag(TAG);
        req.setRetryPolicy(new DefaultRetryPolicy(30000,
                0, 1.0f));

        getRequestQueue().add(req);
    }

    /**
     * Cancels pending tagged requests so their listeners do not run against a destroyed view,
     * stops the queue's threads, and nulls the field so the next getRequestQueue builds a new
     * queue.
     */
    @Override
    public void onDestroyView() {
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(TAG);
            mRequestQueue.stop();
            mRequestQueue = null;
        }
        super.onDestroyView();
    }
    /**
     * The queue is created lazily on first use and reused until the view is destroyed. It is
     * built from getActivity(), so the first request must be made while the fragment is attached.
     */
    private RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getActivity());
        }
        return mRequestQueue;
    }

    /**
     * A non-static inner class, so each instance keeps a reference to the enclosing fragment. It
     * binds five text views per row straight from the row's map.
     */
    public class Message_delivery_details_voice extends RecyclerView.Adapter<Message_delivery_details_voice.ViewHolder> {
        ArrayList<HashMap<String, String>> getjsonlist;

        /**
         * This constant shadows the fragment's TAG inside the adapter and is used only for the log
         * line in getItemCount.
         */
        private static final String TAG = "Adapter1";

        public Message_delivery_details_voice(ArrayList<HashMap<String, String>> getjsonlist, Activity activity) {

            this.getjsonlist = getjsonlist;

        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.msg_details_view, viewGroup, false);

            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(final ViewHolder viewHolder, final int i) {

            // The first column joins recipient and count, for example "Class A" and "25" become
            // "Class A -- 25".
            final String count = getjsonlist.get(i).get("SMS_SEND_TO")+" -- "+ getjsonlist.get(i).get("SMS_SEND_COUNT");
            viewHolder.textview1.setText(count);

            String dateInput = getjsonlist.get(i).get("SMS_DATE");
            String[] split = dateInput.split("T");

            viewHolder.textview2.setText(getjsonlist.get(i).get("SMS_ACTION_CALL"));
            viewHolder.textview3.setText(getjsonlist.get(i).get("SMS_MESSAGE"));

            Global.parseDateToddMMyyyy(split[0]);
            viewHolder.textview4.setText(getjsonlist.get(i).get("CLASS_NAME"));

            // Same "T" requirement as the detail dialog: a value without it makes split1[1] throw
            // during binding.
            String dateInput1 = getjsonlist.get(i).get("SMS_DATE");
            String[] split1 = dateInput1.split("T");
            String date21 = split1[0]+" "+split1[1];
            long millis=Global.longconversion(date21);
            String reformattedDate = Global.FormattedDate(millis);

            viewHolder.textview5.setText(reformattedDate);
        }


        @Override
        public int getItemCount() {

            // Logged on every call; RecyclerView asks for the count often during layout and
            // scrolling.
            Log.i(TAG, "Count-" + getjsonlist.size());

            return getjsonlist.size();
        }

        /**
         * Looks up the five text views once per inflated row so each bind only sets text.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            TextView textview1,textview2,textview3,textview4,textview5;

            public ViewHolder(View itemView) {
                super(itemView);

                textview1=(TextView)itemView.findViewById(R.id.delivery1) ;
                textview2=(TextView)itemView.findViewById(R.id.delivery2) ;
                textview3=(TextView)itemView.findViewById(R.id.delivery3) ;
                textview4=(TextView)itemView.findViewById(R.id.delivery4);
                textview5=(TextView)itemView.findViewById(R.id.delivery5) ;


            }
        }
    }
}
