/*
 * Lists PTA members in a fragment, loading them with a POST request filtered by the name and
 * mobile fields and showing each member in a RecyclerView row with edit and delete actions. Each
 * later reload (typing in a filter, swipe refresh, successful delete) follows the same order: show
 * the progress dialog, assign a fresh list to feedlist, then call View_PTAList, whose response
 * fills that list and installs a new adapter. The fresh list also marks the current request, so an
 * older response that arrives after a newer search is dropped. Deletion goes through a confirm
 * dialog and a GET request, and both request kinds share one lazily created Volley queue.
 */
package info.regin.yesenglishstaff.adminmodule.manage_pta;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.mikhaellopez.circularimageview.CircularImageView;

import info.regin.yesenglishstaff.CustomRequest;
import info.regin.yesenglishstaff.R;
import info.regin.yesenglishstaff.adminmodule.Dashboard;
import info.regin.yesenglishstaff.adminmodule.new_ownlibrary.ProgressBarDialog;
import info.regin.yesenglishstaff.login.Global;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnRefreshListener so the pull-to-refresh container calls onRefresh on this fragment.
 */
@SuppressWarnings("WeakerAccess")
public class Manage_PTA extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Used both as the log tag and as the tag set on every request this fragment queues.
     */
    String TAG = "Manage_StaffList";
    /**
     * POST endpoint whose JSON reply carries the matching members in an array under PtaList.
     */
    String PTA_url = Global.url + "Pta/PtaList";
    /**
     * Each reload assigns a new ArrayList instead of clearing this one, and View_PTAList compares
     * list identity with this field to tell current replies from stale ones.
     */
    ArrayList<HashMap<String, String>> feedlist;
    RecyclerView recyclerView;
    /**
     * Created on first use by getRequestQueue and reused for every later request.
     */
    RequestQueue mRequestQueue;
    EditText input_staff_name, input_mobile;
    FloatingActionButton fab;
    SwipeRefreshLayout swipeLayout;

    public Manage_PTA() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.manage_pta_list, container, false);

        ((Dashboard) getActivity()).setActionBarTitle("Manage PTA");

        swipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container2);
        swipeLayout.setOnRefreshListener(this);

        fab = (FloatingActionButton) rootView.findViewById(R.id.fab);
        // The add button opens the Add_PTA screen.
        fab.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), Add_PTA.class);
            startActivity(intent);
        });

        input_staff_name = rootView.findViewById(R.id.input_staff_name);
        input_mobile = rootView.findViewById(R.id.input_mobile);

        // Each edit to the name filter starts a new search that sends both filter fields as they
        // currently stand.
        input_staff_name.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                if (!s.equals("")) {
                    Log.i(TAG, "type_str1 " + s);
                    progressStart();
                    //clear the data first
                    feedlist = new ArrayList<>();
                    View_PTAList();

                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        // Runs the same reload sequence as the name field, so a change in either filter searches
        // on both values together.
        input_mobile.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                if (!s.equals("")) {
                    Log.i(TAG, "type_str1 " + s);
                    progressStart();
                    //clear the data first
                    feedlist = new ArrayList<>();
                    View_PTAList();

                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        // Starting list; the first load below runs against it without opening a progress dialog.
        feedlist = new ArrayList<>();
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Scrolling hides the add button, and it comes back once the list settles to the idle
        // state.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0 || dy < 0 && fab.isShown())
                    fab.hide();
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    fab.show();
                }
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        // First load, using whatever text the two filter fields hold at this point.
        View_PTAList();

        return rootView;
    }

    /**
     * Posts the two filter values as a JSON body and, for a current reply, copies each member's
     * eight string fields into feedlist and installs a new adapter over it. Callers replace
     * feedlist first, and all but the first load call progressStart, because every reply path ends
     * in progressStop.
     */
    private void View_PTAList() {
        Map<String, String> jsonParams = new HashMap<>();
        jsonParams.put("PTA_MEMBER_NAME", input_staff_name.getText().toString());
        jsonParams.put("PTA_MEMBER_MOBILE", input_mobile.getText().toString());
        // Captures the list this request belongs to. Example: typing A and then Ab sends two
        // requests; if the reply for A arrives after the list for Ab was assigned, target is the
        // list for A, not feedlist, so that reply is discarded.
        final ArrayList<HashMap<String, String>> target = feedlist;
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, PTA_url, new JSONObject(jsonParams), new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject responseobject) {
                try {
                    // A stale reply only closes the progress dialog and leaves the newer list
                    // untouched.
                    if (target != feedlist) {
                        progressStop();
                        return;
                    }
                    // getJSONArray throws JSONException when PtaList is missing, and that lands in
                    // the catch below.
                    JSONArray response = (responseobject.getJSONArray("PtaList"));
                    for (int i = 0; i < response.length(); i++) {
                        JSONObject object = response.getJSONObject(i);
                        HashMap<String, String> member = new HashMap<>();

                        // getString throws on any missing key, so one incomplete member ends the
                        // loop; rows added before it stay in feedlist, but no adapter is set for
                        // them.
                        member.put("PTA_MEMBER_ID", object.getString("PTA_MEMBER_ID"));
                        member.put("PTA_MEMBER_NAME", object.getString("PTA_MEMBER_NAME"));
                        member.put("PTA_MEMBER_ROLE", object.getString("PTA_MEMBER_ROLE"));
                        member.put("PTA_MEMBER_MOBILE", object.getString("PTA_MEMBER_MOBILE"));
                        member.put("PTA_MEMBER_EMAIL", object.getString("PTA_MEMBER_EMAIL"));
                        member.put("PTA_MEMBER_IMAGE", object.getString("PTA_MEMBER_IMAGE"));
                        member.put("PTA_MEMBER_STATUS", object.getString("PTA_MEMBER_STATUS"));
                        member.put("PTA_MEMBER_ADDRESS", object.getString("PTA_MEMBER_ADDRESS"));
                        feedlist.add(member);
                    }

                    progressStop();
                    // A new adapter is built on every load rather than notifying the old one,
                    // because feedlist is a different object each time.
                    PTAListAdapter dataAdapter2 = new PTAListAdapter(feedlist, getActivity());
                    recyclerView.setAdapter(dataAdapter2);
                } catch (JSONException e) {
                    progressStop();
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Closes the dialog first; the toast is guarded because the fragment may have
                // detached while the request was pending.
                progressStop();
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_LONG).show();
                }
                VolleyLog.d(TAG, "Error: " + error.getMessage());
            }
        }
        ) {
            // Sets the Content-Type header to JSON with UTF-8 for the request body.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };
// Adding request to request queue
        addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Binds each member map to a staff_list_adapter row. It keeps its own reference to the list it
     * was given, so a later reassignment of the fragment's feedlist does not change what a live
     * adapter shows.
     */
    private class PTAListAdapter extends RecyclerView.Adapter<PTAListAdapter.ViewHolder> {
        ArrayList<HashMap<String, String>> feedlist;
        Activity activity;

        public PTAListAdapter(ArrayList<HashMap<String, String>> feedlist, Activity activity) {
            this.feedlist = feedlist;
            this.activity = activity;
        }

        @Override
        public PTAListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            //inflate your layout and pass it to view holder
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.staff_list_adapter, parent, false);
            return new PTAListAdapter.ViewHolder(view);
        }

        /**
         * position is fixed at bind time and captured by both click listeners below.
         */
        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {

            holder.input1.setText(feedlist.get(position).get("PTA_MEMBER_NAME"));
            // With no image name no Glide load is made, and the view shows the default image.
            if (!feedlist.get(position).get("PTA_MEMBER_IMAGE").equals("")) {

                // Loads the photo from the PtaMemberImage folder on the event server, showing the
                // default avatar while it loads and requesting a thumbnail at half size first.
                Glide.with(activity)
                        .load(Global.event_url + "/Photos/PtaMemberImage/"+feedlist.get(position).get("PTA_MEMBER_IMAGE"))
                        .apply(RequestOptions.centerCropTransform().dontAnimate().placeholder(R.drawable.round_account_button_with_user_inside))
                        .thumbnail(0.5f)
                        .into(holder.imgProfile);

                // Applies a color filter made from the transparent color, so the loaded photo is
                // drawn without a visible tint.
                holder.imgProfile.setColorFilter(ContextCompat.getColor(activity, android.R.color.transparent));
            } else {
                // Cancels any pending Glide load into this recycled view, so a photo for an
                // earlier row cannot replace the default image after it is set.
                Glide.with(activity).clear(holder.imgProfile);
                holder.imgProfile.setImageResource(R.drawable.round_account_button_with_user_inside);
            }
            // Role codes "1" to "7" map to fixed titles; any other code sets no text on input2.
            if(feedlist.get(position).get("PTA_MEMBER_ROLE").equals("1")){
                holder.input2.setText("President");
            }else  if(feedlist.get(position).get("PTA_MEMBER_ROLE").equals("2")){
                holder.input2.setText("Vice-Precident");
            }else  if(feedlist.get(position).get("PTA_MEMBER_ROLE").equals("3")){
                holder.input2.setText("Secretary");
            }else  if(feedlist.get(position).get("PTA_MEMBER_ROLE").equals("4")){
                holder.input2.setText("Join-Secretary");
            }else  if(feedlist.get(position).get("PTA_MEMBER_ROLE").equals("5")){
                holder.input2.setText("Cashier");
            }else  if(feedlist.get(position).get("PTA_MEMBER_ROLE").equals("6")){
                holder.input2.setText("Member");
            }else  if(feedlist.get(position).get("PTA_MEMBER_ROLE").equals("7")){
                holder.input2.setText("Other");
            }

            holder.input3.setText("Mobile Number : " + feedlist.get(position).get("PTA_MEMBER_MOBILE"));
            holder.input4.setText("Email : " + feedlist.get(position).get("PTA_MEMBER_EMAIL"));

            // Passes all eight member fields to Update_PTA as extras, under the same key names
            // used in the JSON.
            holder.edit_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i(TAG, "PTA_MEMBER_ID " + feedlist.get(position).get("PTA_MEMBER_ID"));
                    Intent intent = new Intent(getActivity(), Update_PTA.class);
                    intent.putExtra("PTA_MEMBER_ID", feedlist.get(position).get("PTA_MEMBER_ID"));
                    intent.putExtra("PTA_MEMBER_ROLE", feedlist.get(position).get("PTA_MEMBER_ROLE"));
                    intent.putExtra("PTA_MEMBER_NAME", feedlist.get(position).get("PTA_MEMBER_NAME"));
                    intent.putExtra("PTA_MEMBER_MOBILE", feedlist.get(position).get("PTA_MEMBER_MOBILE"));
                    intent.putExtra("PTA_MEMBER_EMAIL", feedlist.get(position).get("PTA_MEMBER_EMAIL"));
                    intent.putExtra("PTA_MEMBER_STATUS", feedlist.get(position).get("PTA_MEMBER_STATUS"));
                    intent.putExtra("PTA_MEMBER_ADDRESS", feedlist.get(position).get("PTA_MEMBER_ADDRESS"));
                    intent.putExtra("PTA_MEMBER_IMAGE", feedlist.get(position).get("PTA_MEMBER_IMAGE"));
                    startActivity(intent);
                }
            });
            // Deletion needs confirmation: only Yes builds the DeletePta URL with this member's id
            // and calls Delete_method, while No just cancels the dialog.
            holder.delete_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage("Are you sure want to Delete?").setCancelable(false)
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                    String url = Global.url + "Pta/DeletePta?PtaMemberId="+feedlist.get(position).get("PTA_MEMBER_ID");
                                    Delete_method(url);
                                }
                            })
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.setTitle("Delete");
                    alert.show();
                }
            });
        }

        @Override
        public int getItemCount() {
            return feedlist.size();
        }

        /**
         * Looks up the row's four text views, two action areas and the circular avatar once for
         * each inflated row.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView input1, input2, input3, input4;
            RelativeLayout edit_image, delete_image;
            CircularImageView imgProfile;

            public ViewHolder(View view) {

                super(view);

                input1 = (TextView) view.findViewById(R.id.input1);
                input2 = (TextView) view.findViewById(R.id.input2);
                input3 = (TextView) view.findViewById(R.id.input3);
                input4 = (TextView) view.findViewById(R.id.input4);

                edit_image = (RelativeLayout) view.findViewById(R.id.edit_image);
                delete_image = (RelativeLayout) view.findViewById(R.id.delete_image);
                imgProfile = view.findViewById(R.id.img_profile);
                ButterKnife.bind(activity);

            }
        }
    }

    /**
     * Used for the list POST: 60 second timeout, zero retries and a backoff multiplier of 1.0.
     */
    private void addToRequestQueue(JsonObjectRequest req) {
        req.setTag(TAG);
        req.setRetryPolicy(new DefaultRetryPolicy(60000,
                0,
                1.0f));
        getRequestQueue().add(req);
    }

    /**
     * Used for the delete GET: same policy but with a 15 second timeout. Both helpers tag the
     * request with TAG before queuing it.
     */
    public <T> void addtoRequestQueue(Request<T> req) {
        req.setTag(TAG);
        req.setRetryPolicy(new DefaultRetryPolicy(15000,
                0,
                1.0f));
        getRequestQueue().add(req);
    }

    /**
     * Creates the Volley queue on the first call and returns the same queue afterwards; it reads
     * getActivity(), so the fragment must be attached when it is first called.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getActivity());
        }
        return mRequestQueue;
    }

    /**
     * Shows a new ProgressBarDialog under ProgressBarDialog.TAG with slide animations, and does
     * nothing when no fragment manager is available.
     */
    private void progressStart() {
        ProgressBarDialog PbDialogue = new ProgressBarDialog();
        FragmentTransaction ft = null;
        if (getFragmentManager() != null) {
            ft = getFragmentManager().beginTransaction();
        }
        if (ft != null) {
            ft.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
            //add the fragment
            PbDialogue.show(ft, ProgressBarDialog.TAG);
        }
    }

    /*
    Dismiss Progress
     */
    public void progressStop() {

        Log.i(TAG, "Coming");

        // Finds the dialog by the shared tag and removes it; commitAllowingStateLoss lets the
        // removal go through even after the activity has saved its state.
        if (getFragmentManager() != null) {
            ProgressBarDialog f = (ProgressBarDialog) getFragmentManager()
                    .findFragmentByTag(ProgressBarDialog.TAG);
            //close the fragment
            if (f != null) {
                getFragmentManager().beginTransaction().remove(f)
                        .commitAllowingStateLoss();
            }

        }
    }

    /**
     * Reload for pull-to-refresh; the swipe spinner is turned off at once, and the progress dialog
     * shows the wait instead.
     */
    @Override
    public void onRefresh() {
        progressStart();
        //clear the data first
        feedlist = new ArrayList<>();
        View_PTAList();
        swipeLayout.setRefreshing(false);
    }

    /*
    GET CALL
     */
    private void Delete_method(final String url1) {
        // Sends a GET to the given DeletePta URL. A RESULT of "0" means success and triggers a
        // full reload, while any other value only shows a failure toast.
        progressStart();
        Log.i(TAG, "DELETE " + url1);

        CustomRequest jsonRequest = new CustomRequest(Request.Method.GET, url1, null, new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject response) {
                // The dialog closes before parsing, and a successful delete reopens it for the
                // reload that follows.
                progressStop();

                try {

                    String jError = response.getString("RESULT");
                    Log.i(TAG, "DEL_RESULT " + jError);

                    if (jError.equals("0"))
                    {
                        Toast.makeText(getActivity(), "Deleted Successfully", Toast.LENGTH_SHORT).show();
                        progressStart();
                        feedlist = new ArrayList<>();
                        View_PTAList();

                    } else
                    {
                        Toast.makeText(getActivity(), "Deletion Failed, Please Contact Support", Toast.LENGTH_SHORT).show();
                    }

                } catch(JSONException e) {
                    progressStop();
                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_LONG).show();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
               progressStop();
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_LONG).show();
                }
            }

        }) {

            // Supplies an empty parameter map; the member id travels in the URL's query string.
            @Override
            protected Map<String, String> getParams() {

                final Map<String, String> params = new HashMap<>();

                return params;
            }
        };

        // add it to the RequestQueue
        addtoRequestQueue(jsonRequest);
    }

}
