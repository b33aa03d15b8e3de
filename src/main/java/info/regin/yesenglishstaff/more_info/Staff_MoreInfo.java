/*
 * Loads the academic years, then shows each staff member for the year picked in the spinner, with
 * buttons that dial or text the number. The years' reply fills two index-aligned lists of ids and
 * names. It sets the spinner's listener and then its adapter, and each selection asks for that
 * year's staff through the same request helper. All GETs share one lazily built queue. Replies
 * that arrive after the fragment has lost its activity are dropped. A failed or unreadable reply
 * closes the progress dialog and shows one toast.
 */
package info.regin.yesenglishstaff.more_info;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;

import info.regin.yesenglishstaff.CustomRequest;
import info.regin.yesenglishstaff.Dashboard;
import info.regin.yesenglishstaff.R;
import info.regin.yesenglishstaff.login.Global;
import info.regin.yesenglishstaff.newdesign_staffmodule.new_ownlibrary.ProgressBarDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The staff module's staff list, as the admin module's Staff_MoreInfo: the academic years in a
 * spinner, and for the selected year each staff member's name and phone number, with buttons to
 * dial or text that number.
 */
public class Staff_MoreInfo extends Fragment {

    RecyclerView recyclerView;
    Spinner spinner1;
    /**
     * Built on the first request and reused for every later one.
     */
    private RequestQueue mRequestQueue;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_moreinfo, container, false);
        ((Dashboard) getActivity()).setActionBarTitle("Staff Info");
        spinner1 = view.findViewById(R.id.spinner_year);
        recyclerView = view.findViewById(R.id.rv_moreinfo);
        // Without a layout manager the RecyclerView lays out no rows.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        request("Accademic/AccademicYearGet?AccademicId=0", response -> {
            // A reply without AccademicDetails, or a year without either field, throws
            // JSONException, which request reports as a failure.
            JSONArray years = response.getJSONArray("AccademicDetails");
            // ids and names keep the same order, so spinner position i maps to ids.get(i); picking
            // position 1 sends the second ACCADEMIC_ID.
            List<String> ids = new ArrayList<>();
            List<String> names = new ArrayList<>();
            for (int i = 0; i < years.length(); i++) {
                ids.add(years.getJSONObject(i).getString("ACCADEMIC_ID"));
                names.add(years.getJSONObject(i).getString("ACCADEMIC_TIME"));
            }
            spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                    // A dialog opens on every selection; the staff reply or the failure listener
                    // closes it.
                    progressStart();
                    request("Staff/StaffListGet?AccademicId=" + ids.get(position), answer -> {
                        JSONArray staff = answer.getJSONArray("StaffList");
                        List<String[]> rows = new ArrayList<>();
                        for (int i = 0; i < staff.length(); i++) {
                            JSONObject member = staff.getJSONObject(i);
                            // Each row is a pair: index 0 the first name, index 1 the phone
                            // number, which is the order onBindViewHolder reads.
                            rows.add(new String[]{member.getString("STAFF_FNAME"), member.getString("STAFF_PHONE_NUMBER")});
                        }
                        // The dialog is closed before the position check, so a reply that is not
                        // shown still closes it.
                        progressStop();
                        // A reply for a year picked before the one now chosen is not shown.
                        if (position == spinner1.getSelectedItemPosition()) {
                            recyclerView.setAdapter(new StaffInfoAdapter(rows));
                        }
                    });
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            // Setting the filled adapter selects the first year, which loads its list.
            spinner1.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, names));
        });
        return view;
    }

    /**
     * A JSONException thrown while reading is handled by request like a network failure.
     */
    private interface Answer {
        void read(JSONObject response) throws JSONException;
    }

    /** Sends one GET of the school API, once, and toasts when it or the reading of it fails. */
    private void request(String action, Answer answer) {
        // An answer can come after the fragment has left its Dashboard: it is then dropped.
        Response.ErrorListener failed = error -> {
            if (getActivity() != null) {
                progressStop();
                Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
            }
        };
        CustomRequest request = new CustomRequest(Request.Method.GET, Global.url + action, null, response -> {
            try {
                if (getActivity() != null) {
                    answer.read(response);
                }
            } catch (JSONException e) {
                // A reply that cannot be read takes the failure path: the progress dialog closes
                // and the same toast shows. The error is null because there is no VolleyError.
                failed.onErrorResponse(null);
            }
        }, failed);
        // The zero retry count keeps each GET to one attempt, which is limited by
        // Global.timeoutms.
        request.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        if (mRequestQueue == null) {
            // The queue needs the activity, so the first request must be made while the fragment
            // is attached.
            mRequestQueue = Volley.newRequestQueue(getActivity());
        }
        mRequestQueue.add(request);
    }

    private void progressStart() {
        // Each call adds another dialog under the same tag. progressStop removes only the one that
        // findFragmentByTag returns.
        new ProgressBarDialog().show(getParentFragmentManager(), ProgressBarDialog.TAG);
    }

    private void progressStop() {
        Fragment dialog = getParentFragmentManager().findFragmentByTag(ProgressBarDialog.TAG);
        if (dialog != null) {
            // commitAllowingStateLoss lets the removal go through after the state is saved, where
            // commit would throw.
            getParentFragmentManager().beginTransaction().remove(dialog).commitAllowingStateLoss();
        }
    }

    /** Opens the dialer or messaging app; a device without one leaves the list as it is. */
    private void open(Intent intent) {
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.i("Staff_info", "Exception " + e);
        }
    }

    /** One row per staff member: name and phone number, with buttons to dial or text the number. */
    private class StaffInfoAdapter extends RecyclerView.Adapter<StaffInfoAdapter.ViewHolder> {
        /**
         * Each element is {name, number}, in that order.
         */
        final List<String[]> staff;

        StaffInfoAdapter(List<String[]> staff) {
            this.staff = staff;
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            /**
             * In adapter_moreinfo, input1 holds the name and input3 the number.
             */
            final TextView name, phone;

            ViewHolder(View row) {
                super(row);
                name = row.findViewById(R.id.input1);
                phone = row.findViewById(R.id.input3);
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_moreinfo, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // The number is captured by both click listeners. Rebinding a recycled holder replaces
            // them with the new row's number.
            String number = staff.get(position)[1];
            holder.name.setText(staff.get(position)[0]);
            holder.phone.setText(number);
            holder.itemView.findViewById(R.id.image1).setOnClickListener(
                    v -> open(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number))));
            holder.itemView.findViewById(R.id.image2).setOnClickListener(
                    v -> open(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number)).putExtra("sms_body", "")));
        }

        @Override
        public int getItemCount() {
            return staff.size();
        }
    }
}
