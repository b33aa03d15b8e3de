/*
 * Shows the SMS delivery report for the staff id in Global.Admin_id as an animated list, with a
 * detail dialog per entry and a floating button that opens Create_MessageDialog. onCreateView
 * builds the list and button, then calls json_msg_report. That method issues one Volley GET, turns
 * each SmsDeliveryList entry into a string map in feedlist8 and installs an adapter over that same
 * list. The item click handler reads feedlist8 by position, so it relies on the adapter showing
 * that list in the same order. Requests go through a lazily created queue under the tag msg_list,
 * which onDestroy cancels and tears down.
 */
package info.regin.yesenglishstaff.adminmodule.message;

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
import info.regin.yesenglishstaff.newdesign_staffmodule.new_dialogfragment.Create_MessageDialog;
import info.regin.yesenglishstaff.adminmodule.enquiry.RecyclerItemClickListener;
import info.regin.yesenglishstaff.login.Global;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Message_delivery_details extends Fragment {

    /**
     * Created on first use by getRequestQueue and reset to null in onDestroy.
     */
    private RequestQueue mRequestQueue;
    /**
     * One map per delivery entry, keyed by the JSON field names; the adapter and the click handler
     * both use this list by reference.
     */
    ArrayList<HashMap<String, String>> feedlist8;
    private RecyclerView.Adapter madapter;
    RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private static final String TAG = "msg_list";

    /**
     * Built once when the fragment object is constructed, so it holds whatever Global.Admin_id was
     * at that moment; Date, ClassId and MobileNo are always sent as 0.
     */
    String Get_Msg_Report = Global.url+"Message/MessageDeliveryReportGet?Date=0&ClassId=0&MobileNo=0&StaffId="+Global.Admin_id;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_message_delivery_details,container,false);

         FloatingActionButton fabb2 =(FloatingActionButton)view.findViewById(R.id.fab6);
        fabb2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Create_MessageDialog dialogFragment = new Create_MessageDialog();
                // Showing the dialog through a transaction lets the slide-up and slide-down
                // animations apply to it.
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.setCustomAnimations(R.anim.slide_up,R.anim.slide_down);
                dialogFragment.show(ft,Create_MessageDialog.TAG);
            }
        });

        feedlist8 =new ArrayList<>();
        recyclerView=(RecyclerView) view.findViewById(R.id.recyclerview_deliveryt);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Because && binds tighter than ||, any positive dy hides the button, while a
                // negative dy hides it only if it is currently shown.
                if (dy > 0 || dy<0 && fabb2.isShown())
                    fabb2.hide();
            }
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Brings the button back once scrolling stops, whichever direction hid it.
                if (newState == RecyclerView.SCROLL_STATE_IDLE)
                    fabb2.show();
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        // Runs after feedlist8 and recyclerView are set, since the response appends to that list
        // and sets the adapter on that view.
        json_msg_report();

        // The touched row's position indexes straight into feedlist8, the same list the adapter
        // binds from.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                final Dialog newdialog=new Dialog(getActivity());
                newdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                newdialog.setCancelable(true);
                newdialog.setContentView(R.layout.new_message_temp_dialog);
                // Copies the window's current attributes first, so setAttributes changes only
                // width, height and gravity rather than resetting the rest to defaults.
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(newdialog.getWindow().getAttributes());
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                lp.gravity= Gravity.CENTER;
                newdialog.getWindow().setAttributes(lp);

                // The dialog layout also serves as an input form; here its input rows and fields
                // are hidden and the read-only text views shown.
                LinearLayout linear12=(LinearLayout)newdialog.findViewById(R.id.linear12);
                linear12.setVisibility(View.GONE);

                LinearLayout linear=(LinearLayout)newdialog.findViewById(R.id.linear);
                linear.setVisibility(View.GONE);

                TextView text_date2=(TextView) newdialog.findViewById(R.id.text_date2);

                TextView get_title=(TextView) newdialog.findViewById(R.id.get_title);get_title.setVisibility(View.VISIBLE);
                TextView get_desc=(TextView) newdialog.findViewById(R.id.get_desc);get_desc.setVisibility(View.VISIBLE);
                TextView get_sendto=(TextView) newdialog.findViewById(R.id.get_sendto);get_sendto.setVisibility(View.VISIBLE);
                TextView get_count=(TextView) newdialog.findViewById(R.id.get_count);get_count.setVisibility(View.VISIBLE);

                TextInputLayout texxt1=(TextInputLayout)newdialog.findViewById(R.id.texxt1);
                texxt1.setVisibility(View.GONE);
                TextInputLayout texxt2=(TextInputLayout)newdialog.findViewById(R.id.texxt2);
                texxt2.setVisibility(View.GONE);

                EditText input_title=(EditText) newdialog.findViewById(R.id.input_title);
                input_title.setVisibility(View.GONE);
                EditText input_des=(EditText) newdialog.findViewById(R.id.input_des);
                input_des.setVisibility(View.GONE);

                // The description slot shows the class name, not further message text.
                get_title.setText(feedlist8.get(position).get("SMS_MESSAGE"));
                get_desc.setText(feedlist8.get(position).get("CLASS_NAME"));
                get_sendto.setText("Send To : "+feedlist8.get(position).get("SMS_SEND_TO"));
                get_count.setText("Send Count : "+feedlist8.get(position).get("SMS_SEND_COUNT"));

                // Expects SMS_DATE to hold a date part and a time part joined by 'T', rejoined
                // with a space before conversion, e.g. 'dateTtime' becomes 'date time'; a value
                // with no 'T' leaves part with one element, and part[1] then throws.
                String feetime=feedlist8.get(position).get("SMS_DATE");
                String part[] = feetime.split("T");
                String datetime= part[0]+" "+part[1];
                String feetime2=Global.FormattedDate(Global.longconversion(datetime));
                text_date2.setText(feetime2);

              Button closebutton=(Button)newdialog.findViewById(R.id.closebutton);
                closebutton.setText("Close");
                closebutton.setVisibility(View.VISIBLE);
                closebutton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        newdialog.dismiss();
                    }
                });
                // Shown only after every view has been filled, so the dialog never appears
                // half-populated.
                newdialog.show();
            }
        }));

        return view;
    }

    /**
     * On success, appends every entry to feedlist8 and then builds a fresh adapter. Any field
     * missing from an entry makes getString throw JSONException, which ends the parse and shows a
     * toast. Entries added before that stay in the list, but no adapter is set.
     */
    private  void json_msg_report(){
        CustomRequest request=new CustomRequest(Request.Method.GET, Get_Msg_Report,null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try{
                    JSONArray jsonArray =response.getJSONArray("SmsDeliveryList");
                    for (int i=0;i<jsonArray.length(); i++){
                        JSONObject jsonObject =jsonArray.getJSONObject(i);
                        HashMap<String, String> map=new HashMap<>();
                        map.put("SMS_SEND_TO",jsonObject.getString("SMS_SEND_TO"));
                        map.put("SMS_NUMBER",jsonObject.getString("SMS_NUMBER"));
                        map.put("SMS_SEND_COUNT",jsonObject.getString("SMS_SEND_COUNT"));
                        map.put("SMS_DATE",jsonObject.getString("SMS_DATE"));
                        map.put("CLASS_NAME",jsonObject.getString("CLASS_NAME"));
                        map.put("SMS_MESSAGE",jsonObject.getString("SMS_MESSAGE"));
                        map.put("SMS_DELIVERY_STATUS",jsonObject.getString("SMS_DELIVERY_STATUS"));
                        map.put("SMS_LOG_ID",jsonObject.getString("SMS_LOG_ID"));
                        map.put("ADMIN_ID",jsonObject.getString("ADMIN_ID"));
                        map.put("SMS_STATUS",jsonObject.getString("SMS_STATUS"));
                        map.put("SMS_ACTION_CALL",jsonObject.getString("SMS_ACTION_CALL"));
                        map.put("SMS_PUSH_ID",jsonObject.getString("SMS_PUSH_ID"));
                        map.put("CLASS_ID",jsonObject.getString("CLASS_ID"));
                        feedlist8.add(map);
                    }
                    // The adapter holds feedlist8 itself, so it and the click handler agree on
                    // positions.
                    madapter=new Message_delivery_detailsview(feedlist8,getActivity());
                    madapter.notifyDataSetChanged();
                    // Wraps the adapter so rows scale in over 1000 ms with a slight overshoot;
                    // setFirstOnly(false) animates a row on every bind, not just the first time it
                    // appears.
                    ScaleInAnimationAdapter animationAdapter = new ScaleInAnimationAdapter((madapter));
                    animationAdapter.setFirstOnly(false);
                    animationAdapter.setDuration((1000));
                    animationAdapter.setInterpolator(new OvershootInterpolator(.1f));
                    recyclerView.setAdapter(animationAdapter);//apply recylerview
                }catch (JSONException y){
                    // getActivity returns null once the fragment is detached, and the toast is
                    // skipped then because it needs a Context.
                    if (getActivity() != null)
                        Toast.makeText(getActivity(),"Something went wrong try after sometime.",Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() != null)
                    Toast.makeText(getActivity(),"Something went wrong try after sometime.",Toast.LENGTH_SHORT).show();
            }
        }) {
            // No form parameters are sent, and the body content type is reported as JSON.
            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> params = new HashMap<String, String>();
                return params;
            }
            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };
        addtoRequestQueue(request);
    }

    /**
     * Tags the request so onDestroy can cancel it, and allows 30 seconds with zero retries, so a
     * single timeout goes straight to the error listener.
     */
    private void addtoRequestQueue(CustomRequest req){
        req.setTag(TAG);
        req.setRetryPolicy(new DefaultRetryPolicy(30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(req);
    }

    /**
     * Builds the queue from the current activity on the first call; after onDestroy nulls the
     * field, a later call would build a new one.
     */
    private RequestQueue getRequestQueue(){
        if(mRequestQueue==null){
            mRequestQueue= Volley.newRequestQueue(getActivity());
        }
        return mRequestQueue;
    }

    @Override
    public void onDestroy() {
        // Cancelling by tag before stopping keeps listeners for pending requests from running
        // after destruction; the queue is then dropped.
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(TAG);
            mRequestQueue.stop();
            mRequestQueue = null;
        }
        super.onDestroy();
    }

    /**
     * Binds each map in the list it is given to a row of five text views, reading that list
     * directly on every bind.
     */
    public class Message_delivery_detailsview extends RecyclerView.Adapter<Message_delivery_detailsview.ViewHolder>{
        private static final String TAG = "Adapter1";
        ArrayList<HashMap<String, String>> getjsonlist;
        public Message_delivery_detailsview(ArrayList<HashMap<String, String>> getjsonlist, Activity activity ){
            this.getjsonlist = getjsonlist;
        }

        @Override
        public Message_delivery_detailsview.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_msg_delivery_view, parent, false);
            return new Message_delivery_detailsview.ViewHolder(view);
        }
        @Override
        public void onBindViewHolder(final Message_delivery_detailsview.ViewHolder holder, final int position) {
            // The first line joins recipient and count, e.g. SMS_SEND_TO 'Parents' and
            // SMS_SEND_COUNT '12' give 'Parents -- 12'.
            holder.textview1.setText(getjsonlist.get(position).get("SMS_SEND_TO")+" -- "+getjsonlist.get(position).get("SMS_SEND_COUNT"));

            String ftime=getjsonlist.get(position).get("SMS_DATE");
            String part[] = ftime.split("T");
            // Replaces every 'T' in the date with a space before Global.showtimeago receives it.
            String tp=getjsonlist.get(position).get("SMS_DATE").replace("T"," ");
            String ftttime=Global.showtimeago(tp);
            holder.textview2.setText(ftttime);

            holder.textview3.setText(getjsonlist.get(position).get("SMS_MESSAGE"));

            String sd1=Global.parseDateToddMMyyyy(part[0]);

            holder.textview4.setText(getjsonlist.get(position).get("CLASS_NAME"));

            // Same split-and-rejoin as the detail dialog, so SMS_DATE must contain a 'T' here as
            // well.
            String ftime2=getjsonlist.get(position).get("SMS_DATE");
            String part2[] = ftime2.split("T");
            String ftttime2=Global.FormattedDate(Global.longconversion(part2[0]+" "+part2[1]));
            holder.textview5.setText(ftttime2);
        }

        @Override
        public int getItemCount() {
            // Logs the size each time the RecyclerView asks for the count.
            Log.i(TAG, "Count-" + getjsonlist.size());
            return getjsonlist.size();

        }

        /**
         * Looks up the five text views once per inflated row, so binding does not search the view
         * tree again.
         */
        public class ViewHolder extends RecyclerView.ViewHolder  {
            TextView textview1;
            TextView textview2;
            TextView textview3;
            TextView textview4;
            TextView textview5;
            public ViewHolder(View itemView) {
                super(itemView);
                textview1=(TextView)itemView.findViewById(R.id.delivery1);
                textview2=(TextView)itemView.findViewById(R.id.delivery2);
                textview3=(TextView)itemView.findViewById(R.id.delivery3);
                textview4=(TextView)itemView.findViewById(R.id.delivery4);
                textview5=(TextView)itemView.findViewById(R.id.delivery5);
            }
        }
    }

}
