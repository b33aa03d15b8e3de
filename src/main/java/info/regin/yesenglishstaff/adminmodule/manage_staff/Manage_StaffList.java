/*
 * Shows the server's staff list in a RecyclerView with pull-to-refresh, an add button and per-row
 * edit and delete, and filters the list by staff code, first name and phone number typed into
 * three fields. Each reload follows the same order: progressStart shows a progress dialog,
 * feedlist is replaced with a new empty list, and View_StaffList sends the three filter values. On
 * reply it fills the list captured at send time and binds that list to a new StaffListAdapter.
 * Every response path calls progressStop to remove one dialog. Deleting a row sends a GET to the
 * delete endpoint and reloads the list on success.
 */
package info.regin.yesenglishstaff.adminmodule.manage_staff;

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

public class Manage_StaffList extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Log tag and also the Volley request tag; onDestroy cancels every request queued with it.
     */
    String TAG = "Manage_StaffList";
    RequestQueue mRequestQueue;

    /**
     * Endpoint for the filtered staff list, built from the shared base URL in Global when the
     * fragment is created.
     */
    String Staff_url = Global.url + "Staff/StaffList";
    /**
     * Rows for the list currently being loaded; each reload assigns a new list, and a response
     * adds rows only to the list that was current when its request was sent.
     */
    ArrayList<HashMap<String, String>> feedlist;

    RecyclerView recyclerView;

    SwipeRefreshLayout swipeLayout;

    EditText input_staff_code, input_staff_name, input_mobile;

    FloatingActionButton fab;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The hosting activity must be a Dashboard, because getActivity() is cast to it to set the
        // action bar title; any other host throws ClassCastException.
        final View view = inflater.inflate(R.layout.manage_staff_list, container, false);

        ((Dashboard) getActivity()).setActionBarTitle("Manage Staff");

        // Pull-to-refresh calls onRefresh on this fragment, which reloads with the current filter
        // text.
        swipeLayout = view.findViewById(R.id.swipe_container2);
        swipeLayout.setOnRefreshListener(Manage_StaffList.this);

        // The add button opens Add_Staff; nothing in this fragment reloads the list in response to
        // that screen closing.
        fab = view.findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), Add_Staff.class);
                startActivity(intent);
            }
        });

        input_staff_code = view.findViewById(R.id.input_staff_code);
        input_staff_name = view.findViewById(R.id.input_staff_name);
        input_mobile = view.findViewById(R.id.input_mobile);

        // Each of the three filter fields can start a full reload from afterTextChanged, and the
        // request sends the current text of all three fields, not only the one that changed.
        input_staff_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void afterTextChanged(Editable editable) {
                if (!editable.equals("")) {
                    Log.i(TAG, "type_str1 " + editable);
                    // Same reload order as elsewhere: show progress, then a fresh feedlist so rows
                    // from earlier responses are not mixed in, then send the request.
                    progressStart();
                    feedlist = new ArrayList<>();
                    View_StaffList();
                }
            }
        });

        input_staff_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!editable.equals("")) {
                    Log.i(TAG, "type_str1 " + editable);
                    progressStart();
                    feedlist = new ArrayList<>();
                    View_StaffList();
                }
            }
        });

        input_mobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!editable.equals("")) {
                    Log.i(TAG, "type_str1 " + editable);
                    progressStart();
                    feedlist = new ArrayList<>();
                    View_StaffList();
                }
            }
        });

        // Initial empty list for the first load issued at the end of this method.
        feedlist = new ArrayList<>();
        recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Hides the add button while the list scrolls and shows it again once scrolling stops.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // && binds tighter than ||, so this hides the button on any downward scroll (dy >
                // 0), and on an upward scroll (dy < 0) only while the button is shown.
                if (dy > 0 || dy < 0 && fab.isShown())
                    fab.hide();
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // SCROLL_STATE_IDLE marks the end of a drag or fling, so the button returns
                // whenever the list comes to rest.
                if (newState == RecyclerView.SCROLL_STATE_IDLE)
                    fab.show();
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

         // First load, using the filter fields' current text.
         progressStart();
        View_StaffList();

        return view;
    }

    /**
     * Posts a JSON object of the three filter values to Staff_url and turns the StaffList array of
     * the reply into one string map per staff member. Callers must call progressStart first,
     * because every outcome here calls progressStop once. They should also assign a new feedlist
     * first, because the rows are added to whatever list feedlist holds at this call.
     */
    private void View_StaffList() {

        // Empty fields are sent as empty strings, so all three keys are present in every request
        // body.
        Map<String, String> params = new HashMap<>();
        params.put("STAFF_CODE", input_staff_code.getText().toString());
        params.put("STAFF_FNAME", input_staff_name.getText().toString());
        params.put("STAFF_PHONE_NUMBER", input_mobile.getText().toString());

        // Captured at send time, so the response appends to this list even if a later reload has
        // replaced feedlist by then.
        final ArrayList<HashMap<String, String>> list = feedlist;
        final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, Staff_url, new JSONObject(params), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {

                    // A reply without a StaffList array, or an entry missing any key read below,
                    // throws JSONException and lands in the catch, so no adapter is set and the
                    // rows parsed so far are not shown.
                    JSONArray jsonArray = response.getJSONArray("StaffList");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject c = jsonArray.getJSONObject(i);

                        HashMap<String, String> userparams = new HashMap<>();
                        // Each entry is copied key by key into a map under the same names; the
                        // adapter and the edit screen read these keys back.
                        userparams.put("STAFF_ID", c.getString("STAFF_ID"));
                        userparams.put("STAFF_CODE", c.getString("STAFF_CODE"));
                        userparams.put("STAFF_FNAME", c.getString("STAFF_FNAME"));
                        userparams.put("STAFF_MNAME", c.getString("STAFF_MNAME"));
                        userparams.put("STAFF_LNAME", c.getString("STAFF_LNAME"));
                        userparams.put("STAFF_JOINDATE", c.getString("STAFF_JOINDATE"));
                        userparams.put("STAFF_DOB", c.getString("STAFF_DOB"));
                        userparams.put("STAFF_GENDER", c.getString("STAFF_GENDER"));
                        userparams.put("STAFF_BLOODGROUP", c.getString("STAFF_BLOODGROUP"));
                        userparams.put("STAFF_BIRTHPLACE", c.getString("STAFF_BIRTHPLACE"));
                        userparams.put("STAFF_NATIONALITY", c.getString("STAFF_NATIONALITY"));
                        userparams.put("STAFF_MOTHERTONGUE", c.getString("STAFF_MOTHERTONGUE"));
                        userparams.put("STAFF_RELIGION", c.getString("STAFF_RELIGION"));
                        userparams.put("STAFF_CASTE", c.getString("STAFF_CASTE"));
                        userparams.put("STAFF_CAST_TYPE", c.getString("STAFF_CAST_TYPE"));
                        userparams.put("STAFF_FATHER_NAME", c.getString("STAFF_FATHER_NAME"));
                        userparams.put("STAFF_MOTHER_NAME", c.getString("STAFF_MOTHER_NAME"));
                        userparams.put("STAFF_JOB_EXPERIENCE", c.getString("STAFF_JOB_EXPERIENCE"));
                        userparams.put("STAFF_JOB_DESCRIPTION", c.getString("STAFF_JOB_DESCRIPTION"));
                        userparams.put("STAFF_JOB_ROLE", c.getString("STAFF_JOB_ROLE"));
                        userparams.put("STAFF_FATHER_OCCUPATION", c.getString("STAFF_FATHER_OCCUPATION"));
                        userparams.put("STAFF_PHONE_NUMBER", c.getString("STAFF_PHONE_NUMBER"));
                        userparams.put("STAFF_PADDRESS", c.getString("STAFF_PADDRESS"));
                        userparams.put("STAFF_CADDRESS", c.getString("STAFF_CADDRESS"));
                        userparams.put("STAFF_EMAIL_ID", c.getString("STAFF_EMAIL_ID"));
                        userparams.put("STAFF_IMAGE", c.getString("STAFF_IMAGE"));
                        userparams.put("STAFF_STATUS", c.getString("STAFF_STATUS"));
                        userparams.put("STAFF_CATEGORY", c.getString("STAFF_CATEGORY"));

                        list.add(userparams);
                    }
                    // Removes one progress dialog before the list is shown, even when this
                    // response is stale and skipped below.
                    progressStop();

                    // A new adapter per response shares the feedlist captured when the request
                    // was issued; a response of an older request than the latest one is not shown.
                    if (list == feedlist) {
                        StaffListAdapter adapter = new StaffListAdapter(list, getActivity());
                        recyclerView.setAdapter(adapter);
                    }

                } catch (JSONException e) {
                    // A parse failure stops one dialog and prints the stack trace; the adapter on
                    // screen is left as it was.
                    progressStop();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures and timeouts stop one dialog and show a toast; the list on
                // screen is left as it was.
                progressStop();
                Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_LONG).show();
                VolleyLog.d(TAG, "Error: " + error.getMessage());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };
        // Overlapping requests from fast typing each append to the feedlist that was current
        // when they were issued.
        addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Queues the list request with a 60000 ms timeout and 0 retries, so a slow server gets one
     * attempt of up to 60 seconds before the error listener runs; the TAG lets onDestroy cancel
     * it.
     */
    private void addToRequestQueue(JsonObjectRequest request) {
        request.setTag(TAG);
        request.setRetryPolicy(new DefaultRetryPolicy(60000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(request);
    }

    /**
     * Same as addToRequestQueue for any request type, but with a 15000 ms timeout and no retries;
     * Delete_method uses this one, so a delete errors out after 15 seconds without a reply.
     */
    public <T> void addtoRequestQueue(Request<T> req) {
        req.setTag(TAG);
        req.setRetryPolicy(new DefaultRetryPolicy(15000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(req);
    }

    /**
     * Creates the Volley queue on first use from the attached activity and reuses it afterwards;
     * the first call must happen while the fragment is attached, since getActivity() supplies the
     * context.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getActivity());
        }

        return mRequestQueue;
    }

    /**
     * Shows a new ProgressBarDialog under ProgressBarDialog.TAG with slide animations, and shows
     * nothing when the fragment has no FragmentManager. Each call adds its own dialog, so each
     * call needs a matching progressStop.
     */
    private void progressStart() {
        ProgressBarDialog progressBarDialog = new ProgressBarDialog();
        FragmentTransaction fragmentTransaction = null;
        if (getFragmentManager() != null)
            fragmentTransaction = getFragmentManager().beginTransaction();
        if (fragmentTransaction != null) {
            fragmentTransaction.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
            progressBarDialog.show(fragmentTransaction, ProgressBarDialog.TAG);
        }
    }

    /**
     * Runs pending transactions first so each call removes a different dialog found by tag.
     * commitAllowingStateLoss lets this run after state is saved.
     */
    public void progressStop() {
        Log.i(TAG, "Coming");
        if (getFragmentManager() != null) {
            getFragmentManager().executePendingTransactions();
            ProgressBarDialog progressBarDialog = (ProgressBarDialog) getFragmentManager().findFragmentByTag(ProgressBarDialog.TAG);
            if (progressBarDialog != null)
                getFragmentManager().beginTransaction().remove(progressBarDialog).commitAllowingStateLoss();
        }
    }

   /**
    * Sends the delete request for one staff member. When the server answers RESULT "0" it shows a
    * success toast and reloads the list with the current filters; any other RESULT leaves the list
    * unchanged.
    */
   private void Delete_method(String url) {
        progressStart();
        Log.i(TAG, "DELETE " + url);

        CustomRequest stringRequest = new CustomRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Stopped before parsing, so the dialog opened by this method goes away whether or
                // not the reply parses.
                progressStop();
                try {

                    String Result = response.getString("RESULT");
                    Log.i(TAG, "DEL_RESULT " + Result);

                    // "0" is the only RESULT treated as success; for example, "1" shows the
                    // failure toast and keeps the row.
                    if (Result.equals("0")) {
                        Toast.makeText(getActivity(), "Deleted Successfully", Toast.LENGTH_SHORT).show();
                        // Reload uses the usual order: new progress dialog, fresh feedlist, then
                        // the list request.
                        progressStart();
                        feedlist = new ArrayList<>();
                        View_StaffList();
                    } else {
                        Toast.makeText(getActivity(), "Deletion Failed, Please Contact Support", Toast.LENGTH_SHORT).show();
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
                Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_LONG).show();
            }
        }) {
            // Supplies an empty parameter map; the staff id travels in the URL built by the
            // caller.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                return params;
            }
        };
        addtoRequestQueue(stringRequest);
    }

    /**
     * Pull-to-refresh reload with the current filter text; the swipe spinner is turned off right
     * away because the progress dialog shows the wait instead.
     */
    @Override
    public void onRefresh() {
        progressStart();
        feedlist = new ArrayList<>();
        View_StaffList();
        swipeLayout.setRefreshing(false);
    }

    /**
     * Cancels every pending request tagged TAG and stops the queue, so pending list and delete
     * callbacks do not run after the fragment is gone.
     */
    @Override
    public void onDestroy() {
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(TAG);
            mRequestQueue.stop();
        }
        super.onDestroy();
    }

    /**
     * Binds one staff map per row: image, first name, code, phone and email, with edit and delete
     * actions. It keeps the list it was given, which is the same list object that the request
     * which created it filled.
     */
    class StaffListAdapter extends RecyclerView.Adapter<StaffListAdapter.ViewHolder> {
        /**
         * Shadows the fragment's feedlist; row clicks read this list, not whatever the fragment
         * holds after a later reload.
         */
        ArrayList<HashMap<String, String>> feedlist;
        Activity activity;

        public StaffListAdapter(ArrayList<HashMap<String, String>> feedlist, Activity activity) {
            this.feedlist = feedlist;
            this.activity = activity;
        }

        @Override
        public StaffListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.staff_list_adapter, parent, false);
            return new StaffListAdapter.ViewHolder(view);
        }

        /**
         * position is captured in the click listeners below, so each listener reads the row that
         * was at this position when the holder was bound.
         */
        @Override
        public void onBindViewHolder(StaffListAdapter.ViewHolder holder, final int position) {

            Log.i(TAG, "STAFF_IMAGE "+feedlist.get(position).get("STAFF_IMAGE"));
            
            // A non-empty file name loads the photo from the staff image folder under
            // Global.event_url, e.g. "x.jpg" gives event_url + "/Photos/StaffImage/x.jpg", with
            // the round account drawable shown until it loads and a half-size thumbnail first.
            if (!feedlist.get(position).get("STAFF_IMAGE").equals("")){
                Glide.with(activity)
                        .load(Global.event_url + "/Photos/StaffImage/" + feedlist.get(position).get("STAFF_IMAGE"))
                        .apply(RequestOptions.centerCropTransform()
                               .dontAnimate()
                                .placeholder(R.drawable.round_account_button_with_user_inside))
                        .thumbnail(0.5f)
                        .into(holder.imgProfile);
                // Only set when an image loads; recycled holders for rows without an image keep
                // the previous row's filter.
                holder.imgProfile.setColorFilter(ContextCompat.getColor(activity, android.R.color.transparent));
            } else {
                // Clearing Glide first stops a load started for a previous row of this recycled
                // holder from replacing the placeholder later.
                Glide.with(activity).clear(holder.imgProfile);
                holder.imgProfile.setImageResource(R.drawable.round_account_button_with_user_inside);
            }

            // The title shows only the first name; middle and last names are parsed but not
            // displayed here.
            holder.input1.setText(feedlist.get(position).get("STAFF_FNAME"));
            holder.input2.setText("Staff Code : " + feedlist.get(position).get("STAFF_CODE"));
            holder.input3.setText("Mobile Number : " + feedlist.get(position).get("STAFF_PHONE_NUMBER"));
            holder.input4.setText("Email : "+feedlist.get(position).get("STAFF_EMAIL_ID"));

            // Opens Update_Staff with the row's fields as string extras under the same keys;
            // middle name, last name, blood group, birthplace and cast type are not passed.
            holder.edit_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.i(TAG, "STAFF_ID " + feedlist.get(position).get("STAFF_ID"));
                    Intent intent = new Intent(getActivity(), Update_Staff.class);
                    intent.putExtra("STAFF_ID", feedlist.get(position).get("STAFF_ID"));
                    intent.putExtra("STAFF_CODE", feedlist.get(position).get("STAFF_CODE"));
                    intent.putExtra("STAFF_FNAME", feedlist.get(position).get("STAFF_FNAME"));
                    intent.putExtra("STAFF_GENDER", feedlist.get(position).get("STAFF_GENDER"));
                    intent.putExtra("STAFF_JOINDATE", feedlist.get(position).get("STAFF_JOINDATE"));
                    intent.putExtra("STAFF_DOB", feedlist.get(position).get("STAFF_DOB"));
                    intent.putExtra("STAFF_NATIONALITY", feedlist.get(position).get("STAFF_NATIONALITY"));
                    intent.putExtra("STAFF_MOTHERTONGUE", feedlist.get(position).get("STAFF_MOTHERTONGUE"));
                    intent.putExtra("STAFF_RELIGION", feedlist.get(position).get("STAFF_RELIGION"));
                    intent.putExtra("STAFF_CASTE", feedlist.get(position).get("STAFF_CASTE"));
                    intent.putExtra("STAFF_FATHER_NAME", feedlist.get(position).get("STAFF_FATHER_NAME"));
                    intent.putExtra("STAFF_MOTHER_NAME", feedlist.get(position).get("STAFF_MOTHER_NAME"));
                    intent.putExtra("STAFF_JOB_EXPERIENCE", feedlist.get(position).get("STAFF_JOB_EXPERIENCE"));
                    intent.putExtra("STAFF_FATHER_OCCUPATION", feedlist.get(position).get("STAFF_FATHER_OCCUPATION"));
                    intent.putExtra("STAFF_JOB_ROLE", feedlist.get(position).get("STAFF_JOB_ROLE"));
                    intent.putExtra("STAFF_JOB_DESCRIPTION", feedlist.get(position).get("STAFF_JOB_DESCRIPTION"));
                    intent.putExtra("STAFF_PHONE_NUMBER", feedlist.get(position).get("STAFF_PHONE_NUMBER"));
                    intent.putExtra("STAFF_PADDRESS", feedlist.get(position).get("STAFF_PADDRESS"));
                    intent.putExtra("STAFF_CADDRESS", feedlist.get(position).get("STAFF_CADDRESS"));
                    intent.putExtra("STAFF_EMAIL_ID", feedlist.get(position).get("STAFF_EMAIL_ID"));
                    intent.putExtra("STAFF_IMAGE", feedlist.get(position).get("STAFF_IMAGE"));
                    intent.putExtra("STAFF_STATUS", feedlist.get(position).get("STAFF_STATUS"));
                    intent.putExtra("STAFF_CATEGORY", feedlist.get(position).get("STAFF_CATEGORY"));
                    startActivity(intent);
                }
            });

            // Asks for confirmation in a non-cancelable dialog; only Yes builds the delete URL and
            // calls Delete_method, and No just closes the dialog.
            holder.delete_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            getActivity());
                    builder.setMessage(
                            "Are you sure want to Delete?")
                            .setCancelable(false)
                            .setPositiveButton("Yes",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(
                                                DialogInterface dialog,
                                                int id) {
                                            dialog.dismiss();

                                            // The staff id goes in the StaffId query parameter,
                                            // e.g. id 12 gives Global.url +
                                            // "Staff/DeleteStaff?StaffId=12".
                                            String url = Global.url + "Staff/DeleteStaff?StaffId=" + feedlist.get(position).get("STAFF_ID");
                                            Delete_method(url);
                                        }
                                    })
                            .setNegativeButton("No",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(
                                                DialogInterface dialog,
                                                int id) {
                                            dialog.cancel();
                                        }
                                    });
                    AlertDialog alert = builder.create();
                    alert.setTitle("Delete");
                    alert.show();
                }
            });
        }

        /**
         * Row count is the size of the list the adapter was created with.
         */
        @Override
        public int getItemCount() {
            return feedlist.size();
        }

        /**
         * Holds the row views, looked up by id once per inflated row.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            TextView input1, input2, input3, input4;
            RelativeLayout edit_image, delete_image;

            CircularImageView imgProfile;

            public ViewHolder(View itemView) {
                super(itemView);
                input1 = itemView.findViewById(R.id.input1);
                input2 = itemView.findViewById(R.id.input2);
                input3 = itemView.findViewById(R.id.input3);
                input4 = itemView.findViewById(R.id.input4);
                edit_image = itemView.findViewById(R.id.edit_image);
                delete_image = itemView.findViewById(R.id.delete_image);
                imgProfile = itemView.findViewById(R.id.img_profile);
                ButterKnife.bind(activity);
            }
        }
    }
}
