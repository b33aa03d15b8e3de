/*
 * Shows a staff member's inbox as a list, and marks messages as read when they are opened. On view
 * creation it checks connectivity, shows a progress dialog and queues a Volley GET whose URL
 * carries the Global admin and staff ids. The JSON response fills inboxfeed with one string map
 * per message, and the inner adapter binds that same list. Tapping a row opens a dialog with the
 * message and sends a read request. The dialog's button flips the local read flag so the row is
 * redrawn in normal weight. Every request is tagged with TAG on one lazily created queue, which
 * onDestroy cancels and stops.
 */
package info.regin.yesenglishstaff.attendance;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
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
import info.regin.yesenglishstaff.enquiry.RecyclerItemClickListener;
import info.regin.yesenglishstaff.login.Global;
import info.regin.yesenglishstaff.newdesign_staffmodule.new_ownlibrary.ProgressBarDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InboxList_Staff extends Fragment {
    String TAG = "inboxlist";
    /**
     * Built once when the fragment is constructed, so it holds the Global ids as they were at that
     * moment, not when the request is sent.
     */
    String InboxlistUrl = Global.url + "StaffInbox/StaffInboxGetById?AdminId=" + Global.Admin_id +
            "&StaffId=" + Global.staff_id;

    public RequestQueue mRequestQueue;
    RecyclerView rv_inboxlist;
    Inbox_Adapter adapter;
    /**
     * One list shared by reference with the adapter, so an in-place edit plus notifyDataSetChanged
     * is enough to redraw a row. It stays null until a load is started.
     */
    ArrayList<HashMap<String, String>> inboxfeed;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_inbox, container, false);
        ((Dashboard) getActivity()).setActionBarTitle("Inbox");
        Log.i(TAG, "url- " + InboxlistUrl);
        // When offline, no request is made and inboxfeed stays null. The alert's Continue button
        // retries the same sequence.
        if (checkinternet()) {
            progressStart();
            // The list must exist before INBOXLIST_JSON runs, because the response handler appends
            // to it rather than creating it.
            inboxfeed = new ArrayList<>();

            INBOXLIST_JSON();
        } else {
            useralert();
        }
        // This setup runs after the request is queued, yet before any response is handled. Volley
        // posts results to the main thread, so they arrive only after onCreateView returns.
        rv_inboxlist = (RecyclerView) rootView.findViewById(R.id.rv_inboxlist);
        rv_inboxlist.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv_inboxlist.addOnItemTouchListener(
                new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {

                    @Override
                    public void onItemClick(View view, final int position) {

                        final Dialog dialog = new Dialog(getActivity());

                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setCancelable(true);
                        dialog.setContentView(R.layout.new_inbox_dialog);

                        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                        lp.copyFrom(dialog.getWindow().getAttributes());
                        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                        lp.gravity = Gravity.CENTER;
                        dialog.getWindow().setAttributes(lp);

                        // The server is told the message was read as soon as the dialog opens. The
                        // local flag changes only when the button below is pressed, so closing the
                        // dialog another way leaves the row bold.
                        json_readstatus(inboxfeed.get(position).get("VIRTUAL_MAIL_SENT_STAFF_ID"));

                        FloatingActionButton sub_ok = (FloatingActionButton) dialog.findViewById(R.id.fab66);
                        sub_ok.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Only unread entries are changed and redrawn. Reopening a read
                                // message causes no extra refresh.
                                if (inboxfeed.get(position).get("VIRTUAL_MAIL_READ_STATUS").equals("0")) {
                                    inboxfeed.get(position).put("VIRTUAL_MAIL_READ_STATUS", "1");
                                    adapter.notifyDataSetChanged();
                                }
                                dialog.dismiss();
                            }
                        });

                        TextView title = (TextView) dialog.findViewById(R.id.title_text);
                        TextView get_title = (TextView) dialog.findViewById(R.id.get_title);
                        TextView get_desc = (TextView) dialog.findViewById(R.id.get_desc);
                        // Expects a sent date with a "T" between its date and time parts. The two
                        // parts are rejoined with a space for Global.longconversion, and the
                        // resulting epoch value is formatted for display.
                        String get_date[] = inboxfeed.get(position).get("VIRTUAL_MAIL_SENT_DATE").split("T");

                        long epochtime = Global.longconversion(get_date[0] + " " + get_date[1]);
                        title.setText(Global.FormattedDate((epochtime)));
                        get_title.setText(inboxfeed.get(position).get("VIRTUAL_MAIL_TITLE"));
                        get_desc.setText(inboxfeed.get(position).get("VIRTUAL_MAIL_CONTENT"));
                        dialog.show();
                    }

                })
        );

        return rootView;
    }

    /**
     * Reports one message as read, using the VIRTUAL_MAIL_SENT_STAFF_ID of the tapped row. The
     * outcome is only logged, so a failure leaves the server and the list out of step.
     */
    private void json_readstatus(String inbox_id) {
        String read_url = Global.url + "StaffInbox/StaffInboxReadById?InboxId=" + inbox_id + "&AdminId=" + Global.Admin_id +
                "&StaffId=" + Global.staff_id;
        Log.i(TAG, "read_url " + read_url);

        CustomRequest jsonObjRequest = new CustomRequest(Request.Method.GET,
                read_url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String Result = response.getString("RESULT");

                            // Only the RESULT values SUCCESS and FAILED are told apart. Any other
                            // value does nothing.
                            if (Result.equals("SUCCESS")) {

                                Log.i(TAG, "read");

                            } else if (Result.equals("FAILED")) {
                                Log.i(TAG, "unread");

                            }
                        } catch (JSONException e) {
                            Log.i(TAG, "e- " + e);

                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i(TAG, "error- " + error.getMessage());

            }
        }) {
            // Returns no parameters; every value this GET needs is already in the query string.
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();

                return params;
            }
        };
        // Adding request to request queue
        addToRequestQueue1(jsonObjRequest);
    }

    /**
     * Fixes a 15-second timeout with zero retries and a multiplier of 1.0, so a slow server gets
     * exactly one attempt. The tag lets onDestroy cancel the call.
     */
    private void addToRequestQueue1(CustomRequest jsonObjRequest) {
        jsonObjRequest.setTag(TAG);
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                15 * 1000,
                0,
                1.0f));

        getRequestQueue().add(jsonObjRequest);
    }

    /**
     * Loads the whole inbox and installs a fresh adapter. It must be called only after inboxfeed
     * has been set to a list.
     */
    private void INBOXLIST_JSON() {
        CustomRequest jsonObjRequest = new CustomRequest(Request.Method.GET,
                InboxlistUrl, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONArray inboxlistvalue = response.getJSONArray("InboxList");

                            // Each element must carry all twelve keys read below. A missing key
                            // throws JSONException, which skips the adapter setup. Any maps
                            // already appended remain in inboxfeed.
                            for (int i = 0; i < inboxlistvalue.length(); i++) {
                                JSONObject invboxlistdata = inboxlistvalue.getJSONObject(i);

                                //Store data
                                HashMap<String, String> Inboxmap = new HashMap<String, String>();
                                Inboxmap.put("VIRTUAL_MAIL_SENT_STAFF_ID", invboxlistdata.getString("VIRTUAL_MAIL_SENT_STAFF_ID"));
                                Inboxmap.put("VIRTUAL_MAIL_SENT_ID", invboxlistdata.getString("VIRTUAL_MAIL_SENT_ID"));
                                Inboxmap.put("VIRTUAL_MAIL_TITLE", invboxlistdata.getString("VIRTUAL_MAIL_TITLE"));
                                Inboxmap.put("VIRTUAL_MAIL_CONTENT", invboxlistdata.getString("VIRTUAL_MAIL_CONTENT"));
                                Inboxmap.put("VIRTUAL_MAIL_TYPE", invboxlistdata.getString("VIRTUAL_MAIL_TYPE"));
                                Inboxmap.put("ACCADEMIC_ID", invboxlistdata.getString("ACCADEMIC_ID"));
                                Inboxmap.put("STAFF_ID", invboxlistdata.getString("STAFF_ID"));
                                Inboxmap.put("VIRTUAL_MAIL_SENT_DATE", invboxlistdata.getString("VIRTUAL_MAIL_SENT_DATE"));
                                Inboxmap.put("VIRTUAL_MAIL_SENT_BY", invboxlistdata.getString("VIRTUAL_MAIL_SENT_BY"));
                                Inboxmap.put("VIRTUAL_MAIL_SENT_STATUS", invboxlistdata.getString("VIRTUAL_MAIL_SENT_STATUS"));
                                Inboxmap.put("VIRTUAL_MAIL_READ_DATE", invboxlistdata.getString("VIRTUAL_MAIL_READ_DATE"));
                                Inboxmap.put("VIRTUAL_MAIL_READ_STATUS", invboxlistdata.getString("VIRTUAL_MAIL_READ_STATUS"));

                                inboxfeed.add(Inboxmap);
                            }

                            // The progress dialog is removed before the adapter is attached, on
                            // both the success and the failure paths.
                            progressStop();

                            // A new adapter is created on each successful load. A retry from the
                            // alert therefore replaces both the list and the adapter.
                            adapter = new Inbox_Adapter(inboxfeed, getActivity());
                            rv_inboxlist.setAdapter(adapter);


                        } catch (JSONException e) {

                            progressStop();
                            // Skips the toast when the fragment is no longer attached to an
                            // activity by the time the response arrives.
                            if (getActivity() != null) {
                                Toast.makeText(getActivity(), "Plz wait or try some other times", Toast.LENGTH_SHORT).show();
                            }

                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // hide the progress dialog
                progressStop();
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();

                return params;
            }
        };
        // Adding request to request queue
        addtoRequestQueue(jsonObjRequest);
    }

    /**
     * Same tagging and zero-retry policy as addToRequestQueue1, but the timeout comes from
     * Global.timeoutms.
     */
    public <T> void addtoRequestQueue(Request<T> request) {
        request.setTag(TAG);
        request.setRetryPolicy(new DefaultRetryPolicy(
                Global.timeoutms,
                0,
                1.0f));

        getRequestQueue().add(request);
    }

    /**
     * Creates the queue on first use from the current activity, so it must first be called while
     * the fragment is attached. Later calls reuse that queue.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getActivity());
        }
        return mRequestQueue;
    }

    @Override
    public void onDestroy() {
        // The queue exists only if a request was ever sent. Cancelling by TAG covers both the
        // inbox load and the read reports, since both set that tag.
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(TAG);
            mRequestQueue.stop();
        }
        super.onDestroy();
    }


    /**
     * DialogFragment.show commits the transaction itself. Registering under ProgressBarDialog.TAG
     * is what lets progressStop find this dialog again.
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

    public void progressStop() {
        Log.i(TAG, "Coming");

        // commitAllowingStateLoss lets the removal go through even when the network response
        // arrives after the activity has saved its state.
        if (getFragmentManager() != null) {
            ProgressBarDialog progressBarDialog = (ProgressBarDialog) getFragmentManager().findFragmentByTag(ProgressBarDialog.TAG);
            getFragmentManager().beginTransaction().remove(progressBarDialog).commitAllowingStateLoss();
        }
    }


    /**
     * Continue checks connectivity again. It loads the inbox if online, or shows this alert again
     * if not, so the user can retry any number of times. Cancel only closes the alert.
     */
    public void useralert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Check your Internet");
        builder.setMessage("Would you like to continue ");
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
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
        builder.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (checkinternet()) {
                    progressStart();
                    inboxfeed = new ArrayList<>();

                    INBOXLIST_JSON();
                } else {
                    useralert();
                }
            }
        });
        builder.setNegativeButton("Cancel", null);
        AlertDialog alert = builder.create();
        alert.show();

    }

    /**
     * Returns true when the mobile or the Wi-Fi network reports CONNECTED. It returns false when
     * the fragment has no activity.
     */
    public boolean checkinternet() {
        ConnectivityManager cm = null;
        if (getActivity() != null) {
            cm = (ConnectivityManager) getActivity().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        return cm != null && (isConnected(cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)) || isConnected(cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI)));
    }

    // Devices without a given network type return null for it
    private boolean isConnected(NetworkInfo info) {
        return info != null && info.getState() == NetworkInfo.State.CONNECTED;
    }

    /**
     * Renders the shared list. Unread rows are shown in bold, read rows in normal weight, and
     * every row shows its formatted sent date.
     */
    private class Inbox_Adapter extends RecyclerView.Adapter<Inbox_Adapter.ViewHolder> {
        ArrayList<HashMap<String, String>> inboxfeed;

        public Inbox_Adapter(ArrayList<HashMap<String, String>> inboxfeed, FragmentActivity activity) {

            this.inboxfeed = inboxfeed;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Inflates with the fragment's context rather than the activity passed to the
            // constructor.
            final View view = LayoutInflater.from(getContext()).inflate(R.layout.new_inboxlist, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // A value of "0" means unread and "1" means read. Any other value, or null, leaves the
            // holder's title, content and typeface as they were.
            String readstatus = inboxfeed.get(position).get("VIRTUAL_MAIL_READ_STATUS");

            if (readstatus != null && readstatus.equals("0")) {
                holder.text1.setText(inboxfeed.get(position).get("VIRTUAL_MAIL_TITLE"));
                holder.text2.setText(inboxfeed.get(position).get("VIRTUAL_MAIL_CONTENT"));

                holder.text1.setTypeface(null, Typeface.BOLD);
                holder.text2.setTypeface(null, Typeface.BOLD);

            } else if (readstatus != null && readstatus.equals("1")) {
                holder.text1.setText(inboxfeed.get(position).get("VIRTUAL_MAIL_TITLE"));
                holder.text2.setText(inboxfeed.get(position).get("VIRTUAL_MAIL_CONTENT"));

                holder.text1.setTypeface(null, Typeface.NORMAL);
                holder.text2.setTypeface(null, Typeface.NORMAL);
            }

            // Uses the same "T"-split conversion as the detail dialog, so list and dialog show the
            // date the same way.
            String get_date[] = inboxfeed.get(position).get("VIRTUAL_MAIL_SENT_DATE").split("T");

            long epochtime = Global.longconversion(get_date[0] + " " + get_date[1]);
            holder.text3.setText(Global.FormattedDate(epochtime));

        }

        @Override
        public int getItemCount() {
            // Reads the size of the shared list, so rows added or changed in the fragment show up
            // after notifyDataSetChanged.
            return inboxfeed.size();
        }


        /**
         * Keeps the title, content and date text views found once per inflated row, so binding
         * does not look them up again.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView text1, text2, text3;

            public ViewHolder(View itemView) {
                super(itemView);
                text1 = (TextView) itemView.findViewById(R.id.text1);
                text2 = (TextView) itemView.findViewById(R.id.text2);
                text3 = (TextView) itemView.findViewById(R.id.text3);

            }
        }
    }
}
