/*
 * Shows the current staff member's inbox messages in a swipe-to-refresh list and lets the user
 * view, edit, delete or forward a message. GET_JSON_DATA_VIRTUAL_MAIL parses the server's
 * InboxList into feedlist5 and installs a fresh Mail_listview adapter over that same list. Tapping
 * a row opens a detail dialog whose buttons call edittext_method or delete_url, or open a
 * recipient dialog, and a successful edit or delete reloads the list. Loads, updates and deletes
 * open a progress dialog with progressStart that their response callbacks close with progressStop.
 * The first load and the dialog actions check checkinternet first and fall back to useralert, and
 * all requests go through one lazily created Volley queue that makes a single attempt per request.
 */
package info.regin.yesenglishstaff.mail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputLayout;

import info.regin.yesenglishstaff.CustomRequest;
import info.regin.yesenglishstaff.R;
import info.regin.yesenglishstaff.RecyclerItemClickListnr;
import info.regin.yesenglishstaff.login.Global;
import info.regin.yesenglishstaff.newdesign_staffmodule.new_dialogfragment.Create_NotificationDialog;
import info.regin.yesenglishstaff.newdesign_staffmodule.new_dialogfragment.NotificationSendTo_Class;
import info.regin.yesenglishstaff.adminmodule.create_new_dialog.mail_senttolist.NotificationSendTo_Parent_Dialog;
import info.regin.yesenglishstaff.newdesign_staffmodule.new_ownlibrary.ProgressBarDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the swipe layout's refresh listener, so a pull-down calls onRefresh and reloads
 * the list.
 */
public class Mail_list extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Held as fields rather than locals because the response callback in editlistmethod writes the
     * server copy of the tapped message into them. Each row tap replaces them with the new
     * dialog's views, so a late response fills whichever dialog was opened last.
     */
    EditText input_title, input_des;
    SwipeRefreshLayout swipeLayout;

    /**
     * Rebuilt from Global.url and Global.Admin_id each time the inbox is requested.
     */
    public static String GET_JSON_VIRTUAL_STATUS = Global.url + "Inbox/InboxMessageGet?Title=0&Date=0&StaffId=" + Global.Admin_id;

    RecyclerView recyclerView, recyclerViewcls;
    int fpostion;
    /**
     * Rows of the current list, one map per message keyed VIRTUAL_MAIL_ID, VIRTUAL_MAIL_TITLE,
     * VIRTUAL_MAIL_DATE and VIRTUAL_MAIL_CONTENT. Every reload first swaps in a new empty list, so
     * the adapter and the click handler index the same list that the parser filled.
     */
    ArrayList<HashMap<String, String>> feedlist5;

    /**
     * Used both as the log tag and as the tag set on every queued request.
     */
    private static final String TAG = "msg_list";
    private RequestQueue mRequestQueue;
    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView.Adapter madapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.activity_mail_list, container, false);

        // Opens the create-notification dialog; it is final so the scroll listener below can hide
        // and show it.
        final FloatingActionButton fabb2 = rootview.findViewById(R.id.fab66);
        fabb2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Create_NotificationDialog new_ac_d_dailoge = new Create_NotificationDialog();
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
                new_ac_d_dailoge.show(fragmentTransaction, Create_NotificationDialog.TAG);
            }
        });

        swipeLayout = rootview.findViewById(R.id.swipe_container2);
        swipeLayout.setOnRefreshListener(this);

        // The first load starts before recyclerView is looked up. This works because Volley
        // delivers the response on the main thread only after onCreateView has returned and
        // recyclerView is set. When offline, feedlist5 stays unset until the retry in useralert
        // creates it.
        if (checkinternet()) {
            progressStart();
            feedlist5 = new ArrayList<>();
            GET_JSON_DATA_VIRTUAL_MAIL();
        } else {
            useralert();
        }
        recyclerView = rootview.findViewById(R.id.recyclerview_msglist);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            //hide fab while scrolling, show it again when idle
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Because && binds tighter than ||, this reads as dy > 0 or (dy < 0 and the button
                // is shown). Any positive dy hides the button, and a negative dy hides it only
                // while it is visible.
                if (dy > 0 || dy < 0 && fabb2.isShown())
                    fabb2.hide();
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Once scrolling stops the button comes back, so it is hidden only for the length
                // of a scroll.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    fabb2.show();
                }
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        // A tap opens a detail dialog for the row at position. That position indexes feedlist5
        // because the installed adapter was built over that same list.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListnr(getActivity(), recyclerView, new RecyclerItemClickListnr.ClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onClick(View view, final int position) {

                // custom dialog
                final Dialog dialog = new Dialog(getActivity());
                // The dialog has no title bar and can be closed with the back key.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCancelable(true);
                dialog.setContentView(R.layout.new_message_temp_dialog);

                // Copies the dialog window's current attributes, then widens the window to the
                // full screen width with content height, centred.
                WindowManager.LayoutParams lParams = new WindowManager.LayoutParams();
                lParams.copyFrom(dialog.getWindow().getAttributes());
                lParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                lParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                lParams.gravity = Gravity.CENTER;
                dialog.getWindow().setAttributes(lParams);
                // Fetches the message by id in the background. When the response arrives,
                // editlistmethod overwrites input_title and input_des with the server copy,
                // replacing the list values set just below.
                String edit_url = Global.url + "Inbox/InboxGetById?VirtualMailId=" + feedlist5.get(position).get("VIRTUAL_MAIL_ID");

                editlistmethod(edit_url);

                final LinearLayout linear = dialog.findViewById(R.id.linear);
                final ImageView image_close = dialog.findViewById(R.id.image_close);
                final ImageView image_edit = dialog.findViewById(R.id.image_edit);
                final ImageView image_delete = dialog.findViewById(R.id.image_delete);
                final TextView title_text = dialog.findViewById(R.id.title_text);
                final TextView text_date = dialog.findViewById(R.id.text_date2);

                final TextView get_title = dialog.findViewById(R.id.get_title);
                final TextView get_desc = dialog.findViewById(R.id.get_desc);

                input_title = dialog.findViewById(R.id.input_title);
                input_des = dialog.findViewById(R.id.input_des);

                final Button sendtoparent = dialog.findViewById(R.id.sendtoparent);
                final Button sendtoclass = dialog.findViewById(R.id.sendtoclass);
                final Button closebutton = dialog.findViewById(R.id.closebutton);

                // The dialog opens in read mode: the read-only TextViews are visible, the input
                // boxes and their layouts are hidden and disabled, and the Update button stays
                // hidden until edit is tapped.
                closebutton.setVisibility(View.GONE);

                input_title.setText(feedlist5.get(position).get("VIRTUAL_MAIL_TITLE"));
                input_des.setText(feedlist5.get(position).get("VIRTUAL_MAIL_CONTENT"));

                input_title.setVisibility(View.GONE);
                input_des.setVisibility(View.GONE);

                get_title.setText(feedlist5.get(position).get("VIRTUAL_MAIL_TITLE"));
                get_desc.setText(feedlist5.get(position).get("VIRTUAL_MAIL_CONTENT"));

                get_title.setVisibility(View.VISIBLE);
                get_desc.setVisibility(View.VISIBLE);

                title_text.setText("Notification..");

                final TextInputLayout texxt1 = dialog.findViewById(R.id.texxt1);
                texxt1.setVisibility(View.GONE);

                final TextInputLayout texxt2 = dialog.findViewById(R.id.texxt2);
                texxt2.setVisibility(View.GONE);

                input_title.setEnabled(false);
                input_des.setEnabled(false);

                // Switches the dialog into edit mode. It swaps the read-only text for the enabled
                // input boxes, hides the action row and the edit and delete icons, and shows
                // Update.
                image_edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        get_title.setVisibility(View.GONE);
                        get_desc.setVisibility(View.GONE);

                        texxt1.setVisibility(View.VISIBLE);
                        texxt2.setVisibility(View.VISIBLE);

                        input_title.setVisibility(View.VISIBLE);
                        input_des.setVisibility(View.VISIBLE);

                        input_title.setEnabled(true);
                        input_des.setEnabled(true);

                        linear.setVisibility(View.GONE);
                        closebutton.setVisibility(View.VISIBLE);
                        image_delete.setVisibility(View.GONE);
                        image_edit.setVisibility(View.GONE);
                        linear.setVisibility(View.GONE);

                        title_text.setText("Edit");

                        // Places the cursor after the existing text in both boxes.
                        input_title.setSelection(input_title.getText().length());
                        input_des.setSelection(input_des.getText().length());
                    }
                });

                // closebutton is reused as the Update button and only becomes visible in edit
                // mode.
                closebutton.setText("Update");
                closebutton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage("Are sure want to update ?")
                                .setCancelable(false)
                                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    // The parameter named dialog shadows the outer detail Dialog,
                                    // so the dismiss below closes only this confirmation. The
                                    // detail dialog stays open and is switched back to read mode.
                                    public void onClick(DialogInterface dialog, int id) {
                                        if (checkinternet()) {
                                            dialog.dismiss();
                                            progressStart();
                                            // The request runs asynchronously, so the view switch
                                            // and the new title and content below appear at once.
                                            // They are shown regardless of the RESULT that
                                            // edittext_method later receives.
                                            edittext_method(feedlist5.get(position).get("VIRTUAL_MAIL_ID"),
                                                    input_title.getText().toString(), input_des.getText().toString());

                                            texxt1.setVisibility(View.GONE);
                                            texxt2.setVisibility(View.GONE);

                                            get_title.setVisibility(View.VISIBLE);
                                            get_desc.setVisibility(View.VISIBLE);

                                            input_title.setVisibility(View.GONE);
                                            input_des.setVisibility(View.GONE);

                                            input_title.setEnabled(false);
                                            input_des.setEnabled(false);

                                            linear.setVisibility(View.VISIBLE);
                                            closebutton.setVisibility(View.GONE);
                                            image_delete.setVisibility(View.VISIBLE);
                                            image_edit.setVisibility(View.VISIBLE);
                                            linear.setVisibility(View.VISIBLE);

                                            title_text.setText("Notification..");

                                            get_title.setText(input_title.getText().toString());
                                            get_desc.setText(input_des.getText().toString());

                                        } else {
                                            useralert();
                                        }
                                    }
                                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                        AlertDialog alert2 = builder.create();
                        alert2.setTitle("Update");
                        alert2.show();
                    }
                });

                // Closes the detail dialog without sending any request.
                image_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                sendtoparent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The selected id goes into the shared static Global.mail_id before the
                        // connectivity check, so it is set even when the user is offline.
                        Global.mail_id = feedlist5.get(position).get("VIRTUAL_MAIL_ID");
                        if (checkinternet()) {
                            dialog.dismiss();
                            NotificationSendTo_Parent_Dialog new_ac_d_dailoge = new NotificationSendTo_Parent_Dialog();
                            // The recipient dialog is shown only while the fragment still has a
                            // fragment manager.
                            if (getFragmentManager() != null) {
                                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                                fragmentTransaction.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
                                new_ac_d_dailoge.show(fragmentTransaction, NotificationSendTo_Parent_Dialog.TAG);
                            }

                        } else {
                            useralert();
                        }
                    }
                });

                sendtoclass.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same flow as send-to-parent, but it opens the class recipient dialog
                        // instead.
                        Global.mail_id = feedlist5.get(position).get("VIRTUAL_MAIL_ID");
                        if (checkinternet()) {
                            dialog.dismiss();
                            NotificationSendTo_Class new_ac_d_dailoge = new NotificationSendTo_Class();
                            if (getFragmentManager() != null) {
                                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                                fragmentTransaction.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
                                new_ac_d_dailoge.show(fragmentTransaction, NotificationSendTo_Class.TAG);
                            }

                        } else {
                            useralert();
                        }
                    }
                });

                image_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage("Are you sure want to delete ?")
                                .setCancelable(false)
                                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    // Named di so the outer detail Dialog stays reachable. Both
                                    // dismiss calls close the detail dialog, and the confirmation
                                    // closes itself when its button is pressed.
                                    public void onClick(DialogInterface di, int id) {
                                        if (checkinternet()) {
                                            progressStart();
                                            dialog.dismiss();
                                            // Deletion goes out as a GET request with the id in
                                            // the query string; delete_url stops the progress
                                            // dialog and reloads the list on success.
                                            String deleteurl = Global.url + "InboxEdit/InboxDropById?" +
                                                    "VirtualMailId=" + feedlist5.get(position).get("VIRTUAL_MAIL_ID") + "&Dummy=0";
                                            delete_url(deleteurl);
                                            dialog.dismiss();
                                        } else {
                                            useralert();
                                        }
                                    }
                                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                        AlertDialog alert2 = builder.create();
                        alert2.setTitle("Delete");
                        alert2.show();
                    }
                });

                // VIRTUAL_MAIL_DATE is expected to hold a date part and a time part separated by
                // T, which are rejoined with a space for Global.longconversion. A value without T
                // makes parts[1] throw ArrayIndexOutOfBoundsException before the dialog is shown.
                String mail_date = feedlist5.get(position).get("VIRTUAL_MAIL_DATE");
                String[] parts = mail_date.split("T");
                String getdate = parts[0];
                String gettime = parts[1];

                long getlong = Global.longconversion(getdate + " " + gettime);
                String getformat_datetime = Global.FormattedDate(getlong);
                text_date.setText(getformat_datetime);

                dialog.show();
            }

            // Long presses do nothing.
            @Override
            public void onLongClick(View view, int position) {
            }
        }));


        return rootview;
    }

    /**
     * Appends every InboxList entry to feedlist5, so callers must first reset feedlist5 to a new
     * empty list or the rows would be appended again. All callers here do so and call
     * progressStart first, and each callback of this request balances that with progressStop.
     */
    private void GET_JSON_DATA_VIRTUAL_MAIL() {
        GET_JSON_VIRTUAL_STATUS = Global.url + "Inbox/InboxMessageGet?Title=0&Date=0&StaffId=" + Global.Admin_id;
        CustomRequest req = new CustomRequest(Request.Method.GET, GET_JSON_VIRTUAL_STATUS, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // If the body has no InboxList array, or any entry lacks one of the
                            // four fields, the JSONException path closes the progress dialog and
                            // shows the entries parsed before the failure.
                            JSONArray jsonArray = response.getJSONArray("InboxList");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                HashMap<String, String> mapp = new HashMap<>();
                                mapp.put("VIRTUAL_MAIL_ID", jsonObject.getString("VIRTUAL_MAIL_ID"));
                                mapp.put("VIRTUAL_MAIL_TITLE", jsonObject.getString("VIRTUAL_MAIL_TITLE"));
                                mapp.put("VIRTUAL_MAIL_DATE", jsonObject.getString("VIRTUAL_MAIL_DATE"));
                                mapp.put("VIRTUAL_MAIL_CONTENT", jsonObject.getString("VIRTUAL_MAIL_CONTENT"));
                                feedlist5.add(mapp);
                            }
                            // On success the adapter is wrapped in a scale-in animation that
                            // replays every time a row is bound, not only the first time. The
                            // animation lasts one second with a slight overshoot.
                            progressStop();
                            Mail_listview adapter = new Mail_listview(feedlist5, getActivity());
                            ScaleInAnimationAdapter animationAdapter = new ScaleInAnimationAdapter(adapter);
                            animationAdapter.setFirstOnly(false);
                            animationAdapter.setDuration(1000);
                            animationAdapter.setInterpolator(new OvershootInterpolator(.1f));
                            recyclerView.setAdapter(animationAdapter);

                        } catch (JSONException e) {
                            progressStop();
                            recyclerView.setAdapter(new Mail_listview(feedlist5, getActivity()));
                        }
                    }
                }, new Response.ErrorListener() {
            // A network or server error stops the progress dialog and shows whatever feedlist5
            // already holds. After the reset done by every caller, that is an empty list.
            @Override
            public void onErrorResponse(VolleyError error) {
                progressStop();
                recyclerView.setAdapter(new Mail_listview(feedlist5, getActivity()));
            }
        }) {
            // No form parameters are supplied; the staff id travels in the URL instead.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                return params;
            }
        };
        addtoRequestQueue(req);

    }

    /**
     * Loads one message by id and writes its title and content into the current dialog's input
     * boxes. The loop keeps the last entry of InboxList, so with several entries the last one
     * wins, and with none both boxes are cleared to empty strings. A missing key throws
     * JSONException, which shows a toast and leaves the boxes unchanged.
     */
    private void editlistmethod(String edit_url) {
        CustomRequest req = new CustomRequest(Request.Method.GET, edit_url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONArray jsonArray = response.getJSONArray("InboxList");
                            String virtual_mail_id = "", virtual_mail_content = "", virtual_mail_title = "",
                                    virtual_mail_creadby = "", virtual_mail_date = "", virtual_mail_status = "";
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);

                                virtual_mail_id = jsonObject.getString("VIRTUAL_MAIL_ID");
                                virtual_mail_content = jsonObject.getString("VIRTUAL_MAIL_CONTENT");
                                virtual_mail_title = jsonObject.getString("VIRTUAL_MAIL_TITLE");
                                virtual_mail_creadby = jsonObject.getString("VIRTUAL_MAIL_CREATED_BY");
                                virtual_mail_date = jsonObject.getString("VIRTUAL_MAIL_DATE");
                                virtual_mail_status = jsonObject.getString("VIRTUAL_MAIL_STATUS");
                            }
                            input_title.setText(virtual_mail_title);
                            input_des.setText(virtual_mail_content);
                        } catch (JSONException e) {
                            Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Checks getActivity() because the error can arrive after the fragment has been
                // detached.
                if (getActivity() != null)
                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                return params;
            }
        };
        addtoRequestQueue(req);

    }

    /**
     * Posts the edited message as a JSON body holding the id, the new title and content, a status
     * fixed to "1", and the current Admin_id as creator. RESULT "1" reloads the list and "0"
     * reports failure; any other value is reported as an existing mail. A missing RESULT or a
     * network error only stops the progress dialog and shows a toast.
     */
    private void edittext_method(String virtual_id, String title, String desc) {

        String editurl = Global.url + "InboxEdit/InboxSetById";
        Map<String, String> par = new HashMap<>();

        par.put("VIRTUAL_MAIL_ID", virtual_id);
        par.put("VIRTUAL_MAIL_TITLE", title);
        par.put("VIRTUAL_MAIL_CONTENT", desc);
        par.put("VIRTUAL_MAIL_STATUS", "1");
        par.put("VIRTUAL_MAIL_CREATED_BY", Global.Admin_id);

        JsonObjectRequest posteditrequest = new JsonObjectRequest(Request.Method.POST, editurl, new JSONObject(par),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // The progress dialog is stopped first and, on success, started again
                            // for the reload, so a progress dialog stays up while the list is
                            // fetched again.
                            progressStop();
                            String result = response.getString("RESULT");
                            if (result.equals("1")) {
                                Toast.makeText(getActivity(), "Updated Successfully", Toast.LENGTH_SHORT).show();
                                feedlist5 = new ArrayList<>();
                                progressStart();
                                GET_JSON_DATA_VIRTUAL_MAIL();
                            } else if (result.equals("0")) {
                                Toast.makeText(getActivity(), "Updation Failed", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getActivity(), "This Mail Already Exist", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            progressStop();
                            Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressStop();
                        if (getActivity() != null)
                            Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };
        // Queued with the same tag and single-attempt policy as the GET requests.
        addtoRequestQueue1(posteditrequest);
    }

    /**
     * Runs the delete request and reads RESULT with the opposite meaning from edittext_method.
     * Here "0" is success and triggers a reload, "1" is failure, and any other value produces no
     * message at all.
     */
    private void delete_url(String deleteurl) {
        CustomRequest req = new CustomRequest(Request.Method.GET, deleteurl, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Stopped before parsing, so every branch, including an unrecognised
                        // RESULT, closes the progress dialog. On success a new one is started for
                        // the reload.
                        progressStop();
                        try {
                            String result = response.getString("RESULT");
                            if (result.equals("0")) {
                                Toast.makeText(getActivity(), "Deleted successfully", Toast.LENGTH_SHORT).show();

                                feedlist5 = new ArrayList<>();
                                progressStart();
                                GET_JSON_DATA_VIRTUAL_MAIL();

                            } else if (result.equals("1")) {
                                Toast.makeText(getActivity(), "Deletion Failed,Try again", Toast.LENGTH_SHORT).show();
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
                Map<String, String> params = new HashMap<>();
                return params;
            }
        };
        addtoRequestQueue(req);

    }
    /**
     * Tags the request with TAG and sets a policy of one attempt (zero retries, backoff multiplier
     * 1.0) that times out after Global.timeoutms, then queues it. It behaves the same as
     * addtoRequestQueue.
     */
    public <T> void addtoRequestQueue1(Request<T> req) {
        req.setTag(TAG);
        req.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms, 0, 1.0f));
        getRequestQueue().add(req);
    }

    /**
     * Used for the GET requests; it applies the same tag and retry policy as addtoRequestQueue1.
     */
    public <T> void addtoRequestQueue(Request<T> req) {
        req.setTag(TAG);
        req.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms, 0, 1.0f));
        getRequestQueue().add(req);
    }

    /**
     * Creates the fragment's single Volley queue on first use and reuses it afterwards. The first
     * call needs the fragment attached, because the queue is built from getActivity().
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getActivity());
        }
        return mRequestQueue;
    }

    /**
     * Adapter that renders each message map as a row with an initial, title, formatted date and
     * content. It holds a reference to the list it was given rather than a copy, so after a reload
     * swaps feedlist5, it keeps the old list until a new adapter replaces it.
     */
    public class Mail_listview extends RecyclerView.Adapter<Mail_listview.ViewHolder> {

        private static final String TAG = "Adapter";
        private ArrayList<HashMap<String, String>> feedlist7;

        public Mail_listview(ArrayList<HashMap<String, String>> feedlist, Activity activity) {
            this.feedlist7 = feedlist;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
            View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.mail_list_view, viewGroup, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(final ViewHolder viewHolder, final int g) {

            try {
                // Takes the first character of the title in upper case for the round icon. An
                // empty title throws StringIndexOutOfBoundsException and a missing one throws
                // NullPointerException; both fall back to a blank.
                String acname = feedlist7.get(g).get("VIRTUAL_MAIL_TITLE").substring(0, 1).toUpperCase();
                viewHolder.icon_text.setText(acname);
            } catch (Exception e) {
                viewHolder.icon_text.setText(" ");
            }

            viewHolder.textview1.setText(feedlist7.get(g).get("VIRTUAL_MAIL_TITLE"));
            viewHolder.textview3.setText(feedlist7.get(g).get("VIRTUAL_MAIL_CONTENT"));

            // Uses the same date handling as the detail dialog: split at T, rejoin with a space,
            // convert with Global.longconversion, then format with Global.FormattedDate. A date
            // without T throws here while the row is bound.
            String strtendtime = feedlist7.get(g).get("VIRTUAL_MAIL_DATE");
            String[] tendtime = strtendtime.split("T");
            String mdate = tendtime[0];
            String mtime = tendtime[1];
            String dateString = mdate + " " + mtime;
            long getdatetimemilli = Global.longconversion(dateString);
            String getformat_datetime = Global.FormattedDate(getdatetimemilli);
            viewHolder.textview2.setText(getformat_datetime);

        }

        /**
         * Caches the four text views of one row so binding does not repeat the lookups.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            TextView textview1, textview2, textview3, icon_text;

            public ViewHolder(View v) {
                super(v);

                icon_text = v.findViewById(R.id.icon_text);
                textview1 = v.findViewById(R.id.template1);
                textview2 = v.findViewById(R.id.template2);
                textview3 = v.findViewById(R.id.template3);
            }
        }

        @Override
        public int getItemCount() {
            return feedlist7.size();
        }
    }

    private void class_method() {
    }

    /**
     * The swipe spinner is turned off at once, while the request is still running, so the progress
     * dialog alone shows the load.
     */
    @Override
    public void onRefresh() {
        progressStart();
        feedlist5 = new ArrayList<>();
        GET_JSON_DATA_VIRTUAL_MAIL();
        swipeLayout.setRefreshing(false);
    }

    /**
     * Shows a new ProgressBarDialog under ProgressBarDialog.TAG, which progressStop looks up to
     * close it. Nothing is shown when the fragment has no fragment manager.
     */
    private void progressStart() {

        ProgressBarDialog progress_new = new ProgressBarDialog();
        FragmentTransaction fragmentTransaction = null;
        if (getFragmentManager() != null) {
            fragmentTransaction = getFragmentManager().beginTransaction();
        }
        if (fragmentTransaction != null) {
            fragmentTransaction.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
            progress_new.show(fragmentTransaction, ProgressBarDialog.TAG);
        }
    }

    /**
     * Removes the progress dialog found by tag, if any, committing with state loss allowed so a
     * response that arrives after the activity saved its state does not throw. If several were
     * started, each call removes only the one that the tag lookup returns.
     */
    public void progressStop() {
        Log.i(TAG, "Coming");
        if (getFragmentManager() != null) {
            ProgressBarDialog progressBarDialog = (ProgressBarDialog) getFragmentManager()
                    .findFragmentByTag(ProgressBarDialog.TAG);
            if (progressBarDialog != null)
                getFragmentManager().beginTransaction().remove(progressBarDialog).commitAllowingStateLoss();
        }
    }

    /**
     * Offline prompt: Continue checks the connection again and either reloads the list or shows
     * this prompt anew. It therefore repeats until a connection is found or the user cancels, and
     * Cancel just closes it.
     */
    public void useralert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Set the dialog title
        builder.setTitle("Check your Internet")
                .setMessage("Would you like to continue ")

                .setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Retry loading the list if the connection is back
                        if (checkinternet()) {
                            progressStart();
                            feedlist5 = new ArrayList<>();
                            GET_JSON_DATA_VIRTUAL_MAIL();

                        } else {
                            useralert();
                        }

                    }
                })
                .setNegativeButton("Cancel", null);

        AlertDialog dialog = builder.create();

        dialog.show();
    }

    /**
     * Returns true only when the mobile network is connected or, failing that, the Wi-Fi network
     * is; other network types are not checked. It returns false when the fragment is detached or
     * no connectivity service is available.
     */
    public boolean checkinternet() {
        ConnectivityManager conMgr = null;
        NetworkInfo netInfo = null;
        boolean result = false;
        if (getActivity() != null) {
            conMgr = (ConnectivityManager) getActivity().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        }

        if (conMgr != null) {
            netInfo = conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (netInfo == null || netInfo.getState() != NetworkInfo.State.CONNECTED) {
                netInfo = conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (netInfo != null && netInfo.getState() == NetworkInfo.State.CONNECTED)
                    result = true;
            } else
                result = true;

        }
        return result;
    }
}
