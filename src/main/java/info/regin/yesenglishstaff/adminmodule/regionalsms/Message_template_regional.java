/*
 * Shows the admin's saved message templates in a swipe-to-refresh list and lets the admin edit,
 * delete or send each one. Every load, edit and delete goes through Volley, and each successful
 * edit or delete rebuilds the whole list from the server. Tapping a row opens a dialog that
 * fetches that template by id into hidden edit fields. From that dialog the group buttons leave
 * the template id in Global.message_id and open a sender dialog, while the four send-to-all
 * buttons confirm and call a server endpoint directly. Delete, update and send actions check
 * connectivity, show a progress dialog and remove it by its tag in the response or error callback.
 * Every request shares one lazily created queue with no retries and a timeout of either 60000 ms
 * or Global.timeoutms.
 */
package info.regin.yesenglishstaff.adminmodule.regionalsms;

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
import android.widget.Spinner;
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

import info.regin.yesenglishstaff.R;
import info.regin.yesenglishstaff.adminmodule.CustomRequest;
import info.regin.yesenglishstaff.adminmodule.create_new_dialog.regionalmessage_senttolist.Create_RegionalMessageDialog;
import info.regin.yesenglishstaff.adminmodule.create_new_dialog.regionalmessage_senttolist.RegMessageSendToParent;
import info.regin.yesenglishstaff.adminmodule.create_new_dialog.regionalmessage_senttolist.RegMessageSendTo_ClassDivision;
import info.regin.yesenglishstaff.adminmodule.create_new_dialog.regionalmessage_senttolist.RegMessageSendTo_ClassWise;
import info.regin.yesenglishstaff.adminmodule.create_new_dialog.regionalmessage_senttolist.RegMessageSendTo_Conveyor;
import info.regin.yesenglishstaff.adminmodule.create_new_dialog.regionalmessage_senttolist.RegMessageSendTo_Group;
import info.regin.yesenglishstaff.adminmodule.create_new_dialog.regionalmessage_senttolist.RegMessageSendTo_GroupWise;
import info.regin.yesenglishstaff.adminmodule.create_new_dialog.regionalmessage_senttolist.RegMessageSendTo_PTA;
import info.regin.yesenglishstaff.adminmodule.create_new_dialog.regionalmessage_senttolist.RegMessageSendTo_PublicGroup;
import info.regin.yesenglishstaff.adminmodule.create_new_dialog.regionalmessage_senttolist.RegMessageSendTo_PublicGroupWise;
import info.regin.yesenglishstaff.adminmodule.create_new_dialog.regionalmessage_senttolist.RegMessageSendTo_Staff;
import info.regin.yesenglishstaff.adminmodule.enquiry.RecyclerItemClickListener;
import info.regin.yesenglishstaff.adminmodule.new_ownlibrary.ProgressBarDialog;
import info.regin.yesenglishstaff.login.Global;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment registers itself as the refresh listener, so a swipe on the list calls onRefresh.
 */
public class Message_template_regional extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    SwipeRefreshLayout swipeLayout;
    RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * A new adapter is built on every successful list load, wrapped in a scale-in animation
     * adapter, and then set on the RecyclerView, replacing the previous one.
     */
    private RecyclerView.Adapter madapter;
    private static final String TAG = "msg_list";
    /**
     * The queue is created on first use by getRequestQueue and then shared by every request this
     * fragment sends. Each request added to it carries TAG as its tag.
     */
    private RequestQueue mRequestQueue;

    /**
     * These point at the edit fields of the most recently opened template dialog, because every
     * row tap reassigns them. editlistmethod writes into them when its response arrives, so the
     * text lands in whichever dialog these fields refer to at that moment.
     */
    EditText input_title, input_des;
    Spinner spinner1, spinner2;
    /**
     * Holds one map per template, keyed MESSAGE_ID, MESSAGE_CONTENT, MESSAGE_TITLE,
     * MESSAGE_CREATED_BY and MESSAGE_DATE, in server order. Every reload replaces it with a new
     * empty list before JSON_DATA_MSGLIST appends to it. Row taps index into it by adapter
     * position.
     */
    ArrayList<HashMap<String, String>> feedlist5;
    /**
     * Built from Global.url and Global.Admin_id, and rebuilt from their current values before
     * each list load.
     */
    private static String GET_MSG_LIST = Global.url+"MessageUnicode/MessageGet?StaffId="+ Global.Admin_id+"&Title=0&Date=0";
    String accademic_id, accademic_time, aname[], aidd[];

    /**
     * The starting value has no id. Both send-to-all-parents paths overwrite it with the full URL,
     * with the template id and AdminId appended, just before each send.
     */
    String URL_MESSAGE = Global.url+"AllParentsUnicode/MessageToAllParents?MessageId=";

    /**
     * Overwritten with the template id and AdminId appended before each send-to-all-staff request,
     * both from the dialog button and from the offline retry prompt.
     */
    String URL_ALL_STAFF = Global.url+"AllStaffsUnicode/MessageToAllStaffs?MessageId=";

    /**
     * Overwritten with the template id and AdminId appended before each send-to-all-conveyors
     * request. That request is sent through Send_Msg_To_Allstaffs.
     */
    String URL_ALL_CONVE = Global.url+"ConveyorUnicode/MessageToAllConveyors?MessageId=";

    /**
     * Overwritten with the template id and AdminId appended before each send-to-all-PTA request.
     * That request also goes through Send_Msg_To_Allstaffs.
     */
    String URL_ALL_PTA = Global.url+"PtaUnicode/MessageToAllPta?MessageId=";


    String message_id = "", s_aid = "", scid = "";

    /**
     * Inflates the list layout, wires the add button and swipe refresh, starts the first list load
     * when online, and installs the row-tap handler that builds the per-template dialog. The load
     * is queued before the RecyclerView is looked up. Volley delivers the response later on the
     * main thread, after this method has returned, so recyclerView is already set when the adapter
     * is attached.
     */
    @SuppressLint("WrongConstant")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_message_templates, container, false);
        swipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container2);
        swipeLayout.setOnRefreshListener(this);
        // Global.screenstate is shared across screens. Each group send button below overwrites it
        // with its own value before opening its sender dialog.
        Global.screenstate = "dashboard";
        FloatingActionButton fab = rootView.findViewById(R.id.fab66);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the create-template dialog as a fragment dialog with the same slide-up and
                // slide-down animations used by every dialog in this fragment.
                Create_RegionalMessageDialog fragment = new Create_RegionalMessageDialog();
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
                fragment.show(transaction, Create_RegionalMessageDialog.TAG);
            }
        });
        Log.i("TAG", "urlREli-- " + GET_MSG_LIST);

        // When offline, no request is made and useralert offers a Continue button that checks
        // again and retries this same load.
        if (checkinternet()) {
            progressStart();
            // A fresh list is made before the request, so the response callback has a list to
            // append to.
            feedlist5 = new ArrayList<>();
            JSON_DATA_MSGLIST();
        } else
            useralert();

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview_msglist);
        layoutManager = new LinearLayoutManager(getActivity());
        // Tells the RecyclerView that its own size does not depend on the adapter's contents, so
        // adapter changes do not trigger a re-measure of the list itself.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);

        // Row taps are caught by a touch listener on the RecyclerView rather than inside the
        // adapter. Each tap builds a brand-new dialog bound to the tapped position.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            public void onItemClick(View view, final int position) {
                // Ignores taps past the end of feedlist5. For example, a reload has just swapped
                // in a new empty list while the old adapter still shows the previous rows, so
                // position 2 with feedlist5.size() 0 returns here.
                if (position >= feedlist5.size()) {
                    return;
                }

                // The dialog cannot be cancelled by back or an outside tap. It closes only through
                // the close icon, a group button, delete or update.
                final Dialog dialog = new Dialog(getActivity());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCancelable(false);
                dialog.setContentView(R.layout.adminnew_message_temp_dialog);
                // Copies the window's current attributes, then makes the dialog full screen width,
                // as tall as its content, and centred.
                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                layoutParams.copyFrom(dialog.getWindow().getAttributes());
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                layoutParams.gravity = Gravity.CENTER;
                dialog.getWindow().setAttributes(layoutParams);

                Button parent_button = dialog.findViewById(R.id.parents);
                Button staff_button = dialog.findViewById(R.id.staff);
                Button group_button = dialog.findViewById(R.id.groups);
                Button public_group = dialog.findViewById(R.id.public_group);
                Button conveyor = dialog.findViewById(R.id.conveyors);
                Button pta_button = dialog.findViewById(R.id.pta_btn);
                Button class_button = dialog.findViewById(R.id.class_division);
                Button pub_group_button = dialog.findViewById(R.id.public_group_wise);
                Button classwise_button = dialog.findViewById(R.id.classwise);
                Button groupwise_button = dialog.findViewById(R.id.groupwise);

                Button Allparents_button = dialog.findViewById(R.id.allparents);
                Button Allstaffs_button = dialog.findViewById(R.id.allstaffs);
                Button Allconveyors_button = dialog.findViewById(R.id.allconveyors);
                Button Allpta_button = dialog.findViewById(R.id.allpta);

                // Fetches this template by id. The response fills input_title and input_des, so
                // they hold the server's values when the user switches to edit mode. For
                // MESSAGE_ID 15 the query ends with MessageId=15.
                String urleditname = Global.url+"MessageUnicode/MessageGetById?MessageId=" + feedlist5.get(position).get("MESSAGE_ID");
                editlistmethod(urleditname);
                LinearLayout linear = dialog.findViewById(R.id.linear);

                ImageView close_img = dialog.findViewById(R.id.image_close), edit_img = dialog.findViewById(R.id.image_edit), delete_img = dialog.findViewById(R.id.image_delete);
                TextView title_text = dialog.findViewById(R.id.title_text), datetext = dialog.findViewById(R.id.text_date2), get_title = dialog.findViewById(R.id.get_title), get_desc = dialog.findViewById(R.id.get_desc);
                input_title = dialog.findViewById(R.id.input_title);
                input_des = dialog.findViewById(R.id.input_des);
                // The dialog opens in view mode: the edit fields, their TextInputLayout wrappers
                // and the update button are hidden, and plain text views show the values.
                input_title.setVisibility(View.GONE);
                input_des.setVisibility(View.GONE);
                Button update_button = dialog.findViewById(R.id.closebutton);
                update_button.setVisibility(View.GONE);

                HashMap<String, String> map = feedlist5.get(position);


                // The view-mode text comes straight from the list row rather than the by-id fetch,
                // so it shows at once without waiting for the network.
                get_title.setText(map.get("MESSAGE_TITLE"));
                get_desc.setText(feedlist5.get(position).get("MESSAGE_CONTENT"));
                get_title.setVisibility(View.VISIBLE);
                get_desc.setVisibility(View.VISIBLE);

                // The wrappers are final so that the edit and update listeners below can toggle
                // them between view mode and edit mode.
                final TextInputLayout texxt1 = dialog.findViewById(R.id.texxt1), texxt2 = dialog.findViewById(R.id.texxt2);
                texxt1.setVisibility(View.GONE);
                texxt2.setVisibility(View.GONE);
                input_title.setEnabled(false);
                input_des.setEnabled(false);

                // Switches the dialog to edit mode. It hides the read-only texts, the block of
                // send buttons in linear, and the delete and edit icons. It shows the enabled
                // input fields and the update button, and sets the heading to Edit.
                edit_img.setOnClickListener(new View.OnClickListener() {
                    @SuppressLint("NewApi")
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
                        update_button.setVisibility(View.VISIBLE);
                        delete_img.setVisibility(View.GONE);
                        edit_img.setVisibility(View.GONE);
                        linear.setVisibility(View.GONE);

                        title_text.setText("Edit");
                        // Moves the cursor to the end of whatever text each field holds at the
                        // moment edit is tapped.
                        input_title.setSelection(input_title.getText().length());
                        input_des.setSelection(input_des.getText().length());
                    }
                });

                // Asks for confirmation before deleting. On Yes while online it shows progress,
                // sends the drop request and closes the template dialog right away; the outcome is
                // reported later by delete_url's toast. When offline, useralert offers to retry a
                // list load, not the delete.
                delete_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage("Are you sure want to delete ?")
                                .setCancelable(false)
                                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialogInterface, int id) {
                                        if (checkinternet()) {
                                            progressStart();
                                            // The id and the admin both travel in the query
                                            // string. For MESSAGE_ID 15 and Admin_id 3 the URL
                                            // ends MessageDropById?MessageId=15&AdminId=3.
                                            String url_delete = Global.url+"MessageUnicode/MessageDropById?MessageId=" + feedlist5.get(position).get("MESSAGE_ID") + "&AdminId=" + Global.Admin_id;
                                            delete_url(url_delete);
                                            dialog.dismiss();
                                        } else
                                            useralert();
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

                update_button.setText("Update");
                // Asks for confirmation before updating. On Yes while online it closes the dialog,
                // shows progress, posts the edited title and body, and then puts the dialog's
                // views back into view mode with the edited text and the heading Send To...
                update_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage("Are sure want to update ?")
                                .setCancelable(false)
                                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialogInterface, int id) {
                                        if (checkinternet()) {
                                            dialog.dismiss();
                                            progressStart();
                                            // The title and body are read from the fields at the
                                            // moment of confirmation. edittext_method reloads the
                                            // whole list only when the server answers RESULT 1.
                                            edittext_method(feedlist5.get(position).get("MESSAGE_ID"), input_title.getText().toString(), input_des.getText().toString());

                                            texxt1.setVisibility(View.GONE);
                                            texxt2.setVisibility(View.GONE);
                                            get_title.setVisibility(View.VISIBLE);
                                            get_desc.setVisibility(View.VISIBLE);
                                            input_title.setVisibility(View.GONE);
                                            input_des.setVisibility(View.GONE);
                                            input_title.setEnabled(false);
                                            input_des.setEnabled(false);
                                            linear.setVisibility(View.VISIBLE);
                                            update_button.setVisibility(View.GONE);
                                            delete_img.setVisibility(View.VISIBLE);
                                            edit_img.setVisibility(View.VISIBLE);
                                            linear.setVisibility(View.VISIBLE);
                                            title_text.setText("Send To..");
                                            get_title.setText(input_title.getText().toString());
                                            get_desc.setText(input_des.getText().toString());
                                        } else
                                            useralert();
                                    }
                                })
                                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                        AlertDialog alert = builder.create();
                        alert.setTitle("Update");
                        alert.show();
                    }
                });

                close_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                // Every group button follows the same steps. It checks connectivity, sets
                // Global.screenstate to a value for that audience, stores this row's MESSAGE_ID in
                // Global.message_id, closes this dialog, and shows the matching sender dialog. No
                // arguments are passed to the new dialog, so the id is left only in
                // Global.message_id.
                parent_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (checkinternet()) {
                            Global.screenstate = "parent_message";
                            Global.message_id = feedlist5.get(position).get("MESSAGE_ID");
                            // Both globals are written before this dialog closes and before the
                            // sender dialog is shown, so they already hold this template's values
                            // when it starts.
                            dialog.dismiss();

                            RegMessageSendToParent fragment = new RegMessageSendToParent();
                            FragmentTransaction transaction = getFragmentManager().beginTransaction();
                            transaction.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
                            fragment.show(transaction, RegMessageSendToParent.TAG);
                        } else {
                            useralert();
                        }
                    }
                });

                // Staff audience: sets screenstate to msg_staff and opens RegMessageSendTo_Staff,
                // in the same order as the parent button.
                staff_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (checkinternet()) {
                            Global.screenstate = "msg_staff";
                            Global.message_id = feedlist5.get(position).get("MESSAGE_ID");
                            dialog.dismiss();

                            RegMessageSendTo_Staff fragment = new RegMessageSendTo_Staff();
                            FragmentTransaction transaction = getFragmentManager().beginTransaction();
                            transaction.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
                            fragment.show(transaction, RegMessageSendTo_Staff.TAG);

                        } else {
                            useralert();
                        }
                    }
                });

                // Conveyor audience: sets screenstate to msg_conveyor and opens
                // RegMessageSendTo_Conveyor.
                conveyor.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (checkinternet()) {
                            Global.screenstate = "msg_conveyor";
                            Global.message_id = feedlist5.get(position).get("MESSAGE_ID");
                            dialog.dismiss();

                            RegMessageSendTo_Conveyor fragment = new RegMessageSendTo_Conveyor();
                            FragmentTransaction transaction = getFragmentManager().beginTransaction();
                            transaction.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
                            fragment.show(transaction, RegMessageSendTo_Conveyor.TAG);
                        } else {
                            useralert();
                        }
                    }
                });

                // PTA audience: sets screenstate to msg_pta and opens RegMessageSendTo_PTA.
                pta_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (checkinternet()) {
                            Global.screenstate = "msg_pta";
                            Global.message_id = feedlist5.get(position).get("MESSAGE_ID");
                            dialog.dismiss();

                            RegMessageSendTo_PTA fragment = new RegMessageSendTo_PTA();
                            FragmentTransaction transaction = getFragmentManager().beginTransaction();
                            transaction.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
                            fragment.show(transaction, RegMessageSendTo_PTA.TAG);
                        } else {
                            useralert();
                        }
                    }
                });

                // Group audience: sets screenstate to msg_group and opens RegMessageSendTo_Group.
                group_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (checkinternet()) {
                            Global.screenstate = "msg_group";
                            Global.message_id = feedlist5.get(position).get("MESSAGE_ID");
                            dialog.dismiss();

                            RegMessageSendTo_Group fragment = new RegMessageSendTo_Group();
                            FragmentTransaction transaction = getFragmentManager().beginTransaction();
                            transaction.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
                            fragment.show(transaction, RegMessageSendTo_Group.TAG);

                        } else {
                            useralert();
                        }
                    }
                });

                // Class-division audience: sets screenstate to the value msg_classdivsion, spelled
                // exactly as written, and opens RegMessageSendTo_ClassDivision.
                class_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (checkinternet()) {
                            Global.screenstate = "msg_classdivsion";
                            Global.message_id = feedlist5.get(position).get("MESSAGE_ID");
                            dialog.dismiss();

                            RegMessageSendTo_ClassDivision fragment = new RegMessageSendTo_ClassDivision();
                            FragmentTransaction transaction = getFragmentManager().beginTransaction();
                            transaction.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
                            fragment.show(transaction, RegMessageSendTo_ClassDivision.TAG);
                        } else {
                            useralert();
                        }
                    }
                });

                // Class-wise audience: sets screenstate to msg_classwise and opens
                // RegMessageSendTo_ClassWise.
                classwise_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (checkinternet()) {
                            Global.screenstate = "msg_classwise";
                            Global.message_id = feedlist5.get(position).get("MESSAGE_ID");
                            dialog.dismiss();

                            RegMessageSendTo_ClassWise fragment = new RegMessageSendTo_ClassWise();
                            FragmentTransaction transaction = getFragmentManager().beginTransaction();
                            transaction.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
                            fragment.show(transaction, RegMessageSendTo_ClassWise.TAG);

                        } else {
                            useralert();
                        }
                    }
                });

                // The button held in public_group sets screenstate to msg_grouplist and opens
                // RegMessageSendTo_PublicGroup. It is a different button from pub_group_button
                // below.
                public_group.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (checkinternet()) {
                            Global.screenstate = "msg_grouplist";
                            Global.message_id = feedlist5.get(position).get("MESSAGE_ID");
                            dialog.dismiss();

                            RegMessageSendTo_PublicGroup fragment = new RegMessageSendTo_PublicGroup();
                            FragmentTransaction transaction = getFragmentManager().beginTransaction();
                            transaction.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
                            fragment.show(transaction, RegMessageSendTo_PublicGroup.TAG);

                        } else {
                            useralert();
                        }
                    }
                });

                // Group-wise audience: sets screenstate to msg_groupwiselist and opens
                // RegMessageSendTo_GroupWise.
                groupwise_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (checkinternet()) {
                            Global.screenstate = "msg_groupwiselist";
                            Global.message_id = feedlist5.get(position).get("MESSAGE_ID");
                            dialog.dismiss();

                            RegMessageSendTo_GroupWise fragment = new RegMessageSendTo_GroupWise();
                            FragmentTransaction transaction = getFragmentManager().beginTransaction();
                            transaction.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
                            fragment.show(transaction, RegMessageSendTo_GroupWise.TAG);

                        } else {
                            useralert();
                        }
                    }
                });


                // The button held in pub_group_button sets screenstate to
                // msg_public_group_wise_list and opens RegMessageSendTo_PublicGroupWise.
                pub_group_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (checkinternet()) {
                            Global.screenstate = "msg_public_group_wise_list";
                            Global.message_id = feedlist5.get(position).get("MESSAGE_ID");
                            dialog.dismiss();

                            RegMessageSendTo_PublicGroupWise fragment = new RegMessageSendTo_PublicGroupWise();
                            FragmentTransaction transaction = getFragmentManager().beginTransaction();
                            transaction.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
                            fragment.show(transaction, RegMessageSendTo_PublicGroupWise.TAG);

                        } else {
                            useralert();
                        }
                    }
                });

                // Send to all parents asks for confirmation first and leaves the template dialog
                // open. On Yes while online it rebuilds URL_MESSAGE and sends it. When offline,
                // useralert_parent offers to retry the same send for this position.
                Allparents_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage("Are you sure want send to all parents ?")
                                .setCancelable(false)
                                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        if (checkinternet()) {
                                            // For MESSAGE_ID 15 and Admin_id 3 this gives a URL
                                            // ending MessageToAllParents?MessageId=15&AdminId=3.
                                            URL_MESSAGE = Global.url+"AllParentsUnicode/MessageToAllParents?MessageId=" + feedlist5.get(position).get("MESSAGE_ID") + "&AdminId=" + Global.Admin_id;
                                            Send_Msg_To_Allparents(URL_MESSAGE);
                                        } else {
                                            useralert_parent(position);
                                        }
                                    }
                                })
                                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });

                        AlertDialog alert = builder.create();
                        alert.setTitle("Send");
                        alert.show();
                    }
                });

                // Send to all staff follows the same confirm, then send or retry flow, using
                // URL_ALL_STAFF and the useralert_staff prompt.
                Allstaffs_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage("Are you sure want send to all Staff ?")
                                .setCancelable(false)
                                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        if (checkinternet()) {
                                            // The URL is rebuilt from the current Global.url and
                                            // Global.Admin_id on every send, so the field's value
                                            // from class creation is never what gets sent.
                                            URL_ALL_STAFF = Global.url+"AllStaffsUnicode/MessageToAllStaffs?MessageId=" + feedlist5.get(position).get("MESSAGE_ID") + "&AdminId=" + Global.Admin_id;
                                            Send_Msg_To_Allstaffs(URL_ALL_STAFF);
                                        } else {
                                            useralert_staff(position);
                                        }
                                    }
                                })
                                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });

                        AlertDialog alert = builder.create();
                        alert.setTitle("Send");
                        alert.show();
                    }
                });

                // Send to all conveyors follows the same flow with URL_ALL_CONVE and
                // useralert_convery. The request itself goes through Send_Msg_To_Allstaffs, which
                // handles any of these send URLs.
                Allconveyors_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage("Are you sure want send to all Conveyor ?")
                                .setCancelable(false)
                                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        if (checkinternet()) {
                                            // For MESSAGE_ID 15 and Admin_id 3 this URL ends
                                            // MessageToAllConveyors?MessageId=15&AdminId=3.
                                            URL_ALL_CONVE = Global.url+"ConveyorUnicode/MessageToAllConveyors?MessageId=" + feedlist5.get(position).get("MESSAGE_ID") + "&AdminId=" + Global.Admin_id;
                                            Send_Msg_To_Allstaffs(URL_ALL_CONVE);
                                        } else {
                                            useralert_convery(position);
                                        }
                                    }
                                })
                                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });

                        AlertDialog alert = builder.create();
                        alert.setTitle("Send");
                        alert.show();
                    }
                });

                // Send to all PTA follows the same flow with URL_ALL_PTA and useralert_pta, and
                // also sends through Send_Msg_To_Allstaffs.
                Allpta_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage("Are you sure want send to all PTA ?")
                                .setCancelable(false)
                                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        if (checkinternet()) {
                                            URL_ALL_PTA = Global.url+"PtaUnicode/MessageToAllPta?MessageId=" + feedlist5.get(position).get("MESSAGE_ID") + "&AdminId=" + Global.Admin_id;
                                            Send_Msg_To_Allstaffs(URL_ALL_PTA);
                                        } else {
                                            useralert_pta(position);
                                        }
                                    }
                                })
                                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });

                        AlertDialog alert = builder.create();
                        alert.setTitle("Send");
                        alert.show();
                    }
                });
                // The dialog is shown only after every listener is attached and the by-id fetch
                // has been queued.
                dialog.show();
            }
        }));
        return rootView;
    }


    // send a message to everyone of a group (staff, conveyors or PTA) through the given url

    private void Send_Msg_To_Allstaffs(final String url) {
        // Opens the progress dialog that the response removes.
        progressStart();
        Log.i(TAG, "URL_MESSAGE" + URL_MESSAGE);
        // Queues a GET with no body through addtoRequestQueues, so it gets a 60000 ms timeout and
        // no retries. The server's RESULT picks the toast: SUCCESS reports the message as sent,
        // FAILED reports that it already exists, and any other value shows nothing.
        addtoRequestQueues(new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                    private static final String TAG = "Message";

                    @Override

                    public void onResponse(JSONObject response) {
                        Log.i(TAG, "URL_MESSAGE" + response);
                        // Progress is removed before parsing, so it is gone even when RESULT turns
                        // out to be missing.
                        progressStop();
                        try {

                            String result = response.getString("RESULT");
                            if (result.equals("SUCCESS")) {
                                Toast.makeText(getActivity(), "Message send successfully", Toast.LENGTH_SHORT).show();
                            } else if (result.equals("FAILED")) {

                                Toast.makeText(getActivity(), "Message already exist", Toast.LENGTH_SHORT).show();
                            }


                        } catch (JSONException e) {
                            // A response without a RESULT key ends here. getString throws, and a
                            // generic error toast is shown.
                            progressStop();
                            Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_LONG).show();
                        }

                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressStop();
                        // The error toast is skipped once the fragment has no activity, because
                        // getActivity() then returns null.
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_LONG).show();
                        }
                    }
                }) {
            // Passing some request headers
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Declares a JSON content type on the request. With a null body, the GET carries
                // no payload.
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        });

    }

    /**
     * Sends the all-parents request and handles the response the same way as
     * Send_Msg_To_Allstaffs: SUCCESS means sent and FAILED means the message already exists. It
     * opens its own progress dialog, which the response or error callback removes.
     */
    private void Send_Msg_To_Allparents(final String url) {

        progressStart();
        Log.i(TAG, "URL_MESSAGE" + url);
        addtoRequestQueues(new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {

                    private static final String TAG = "Message";

                    @Override

                    public void onResponse(JSONObject response) {
                        Log.i(TAG, "URL_MESSAGE" + response);
                        progressStop();
                        try {
                            String result = response.getString("RESULT");
                            if (result.equals("SUCCESS")) {
                                Toast.makeText(getActivity(), "Message send successfully", Toast.LENGTH_SHORT).show();
                            } else if (result.equals("FAILED")) {
                                Toast.makeText(getActivity(), "Message already exist", Toast.LENGTH_SHORT).show();
                            }


                        } catch (JSONException e) {
                            progressStop();
                            Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_LONG).show();
                        }

                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressStop();
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_LONG).show();
                        }
                    }
                }) {
            // Passing some request headers
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        });


    }

    /**
     * Tags the request with the fragment's TAG, sets a 60000 ms timeout with zero retries so
     * Volley never resends a send request on its own, and adds it to the shared queue. It is
     * generic so that it accepts JsonObjectRequest as well as other request types.
     */
    public <T> void addtoRequestQueues(Request<T> request) {
        request.setTag(TAG);
        request.setRetryPolicy(new DefaultRetryPolicy(60000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(request);

    }

    /**
     * Interprets the server's RESULT for a drop request. A RESULT of 0 means deleted: the list is
     * cleared and reloaded under a new progress dialog. A RESULT of 1 means failure and leaves the
     * list as it is. These codes are the opposite of edittext_method's, where 1 means success.
     */
    private void delete_url(String s) {
        CustomRequest request = new CustomRequest(Request.Method.GET, s, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                progressStop();

                try {
                    // Any RESULT other than 0 or 1 shows no toast, but the progress dialog has
                    // already been removed above.
                    String result = response.getString("RESULT");
                    if (result.equals("0")) {

                        Toast.makeText(getActivity(), "Deleted successfully", Toast.LENGTH_SHORT).show();
                        // The list is replaced before the reload, so the refreshed rows do not
                        // append to the rows of the deleted state.
                        feedlist5 = new ArrayList<>();
                        progressStart();
                        JSON_DATA_MSGLIST();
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
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_LONG).show();
                }

            }
        }) {

            // Supplies no parameters. Everything the server needs is already in the URL's query
            // string.
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }

        };
        request.setTag(TAG);
        request.setRetryPolicy(new DefaultRetryPolicy(60000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(request);
    }

    private void class_method() {
    }

    /**
     * Loads one template by id and copies its title and content into the edit fields of the
     * current dialog. It shows no progress dialog, so the template dialog stays usable while the
     * request is in flight. A failure shows a short toast and leaves the fields as they were.
     */
    private void editlistmethod(String url) {
        CustomRequest request = new CustomRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONArray array = response.getJSONArray("MessageList");
                    String c1 = "";
                    String c2 = "";
                    String c3 = "";
                    String c4 = "";
                    String c5 = "";
                    // Each pass overwrites c1 to c5, so with several entries only the last one's
                    // values remain. With an empty MessageList, both fields are set to empty
                    // strings.
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);

                        c1 = object.getString("MESSAGE_ID");
                        c2 = object.getString("MESSAGE_CONTENT");
                        c3 = object.getString("MESSAGE_TITLE");
                        c4 = object.getString("MESSAGE_CREATED_BY");
                        c5 = object.getString("MESSAGE_DATE");


                    }
                    // Content goes into input_des and the title into input_title; the values
                    // arrive in c2 and c3 in that order.
                    input_title.setText(c3);
                    input_des.setText(c2);

                } catch (JSONException e) {
                    // Every key is required. getString throws on any missing one, and the fields
                    // are not filled at all.
                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                }

            }
        }) {

            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }

        };
        request.setTag(TAG);
        request.setRetryPolicy(new DefaultRetryPolicy(60000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(request);
    }

    /**
     * Posts the edited template as a JSON body holding the title, the content, the creator taken
     * from Global.Admin_id, a status of 1 and the id. A RESULT of 1 reloads the list under a new
     * progress dialog. A RESULT of 0 reports failure, and any other value is shown as a
     * duplicate-message notice.
     */
    private void edittext_method(final String id, String s1, String s2) {
        String urleditname = Global.url+"MessageUnicode/MessageSetById";
        Map<String, String> params = new HashMap<String, String>();
        params.put("MESSAGE_TITLE", s1);
        params.put("MESSAGE_CONTENT", s2);
        params.put("MESSAGE_CREATED_BY", Global.Admin_id);
        params.put("MESSAGE_STATUS", "1");
        params.put("MESSAGE_ID", id);
        // new JSONObject(params) turns the map into the body. For title Exam and content Bring ID,
        // the body has MESSAGE_TITLE Exam, MESSAGE_CONTENT Bring ID, MESSAGE_STATUS 1, plus the id
        // and creator; key order is not fixed.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, urleditname, new JSONObject(params), new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                progressStop();
                try {
                    // RESULT is compared as text. A numeric 1 in the JSON still matches, because
                    // getString converts it to the string 1.
                    String result = response.getString("RESULT");
                    if (result.equals("1")) {
                        Toast.makeText(getActivity(), "Updated Successfully", Toast.LENGTH_SHORT).show();
                        progressStart();
                        feedlist5 = new ArrayList<>();
                        JSON_DATA_MSGLIST();
                    } else if (result.equals("0")) {
                        Toast.makeText(getActivity(), "Updation Failed", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), "This message Already Exist", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    progressStop();
                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressStop();
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                }

            }
        }) {
            // Passing some request headers
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };
        request.setTag(TAG);
        // Uses Global.timeoutms instead of the fixed 60000 ms of the other requests, still with
        // zero retries, so Volley does not post the same update twice after a timeout.
        request.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(request);
    }

    /**
     * Same tag and zero-retry policy as addtoRequestQueues, but with Global.timeoutms as the
     * timeout.
     */
    public <T> void addtoRequestQueue1(Request<T> request) {
        request.setTag(TAG);
        request.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(request);

    }

    /**
     * Loads every template for the current admin and appends one map per entry to feedlist5.
     * Callers reset feedlist5 to a new list first; otherwise the rows would be duplicated. On
     * success it builds a new adapter over that same list object, so the rows on screen and the
     * positions that row taps read stay aligned.
     */
    private void JSON_DATA_MSGLIST() {
        // For Admin_id 3 the query ends StaffId=3&Title=0&Date=0. Title and Date are always sent
        // as 0.
        GET_MSG_LIST = Global.url+"MessageUnicode/MessageGet?StaffId="+ Global.Admin_id+"&Title=0&Date=0";
        CustomRequest request = new CustomRequest(Request.Method.GET, GET_MSG_LIST, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    // A missing MessageList, or a missing field in any entry, jumps to the catch.
                    // By then, earlier entries have already been appended but no adapter has been
                    // set, so the screen keeps the previous adapter.
                    JSONArray array = response.getJSONArray("MessageList");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        HashMap<String, String> map = new HashMap<String, String>();

                        map.put("MESSAGE_ID", object.getString("MESSAGE_ID"));
                        map.put("MESSAGE_CONTENT", object.getString("MESSAGE_CONTENT"));
                        map.put("MESSAGE_TITLE", object.getString("MESSAGE_TITLE"));
                        map.put("MESSAGE_CREATED_BY", object.getString("MESSAGE_CREATED_BY"));
                        map.put("MESSAGE_DATE", object.getString("MESSAGE_DATE"));
                        feedlist5.add(map);
                    }
                    // Progress closes once parsing has succeeded and before the adapter work,
                    // which needs no network.
                    progressStop();

                    // A new adapter is made on each load. setFirstOnly(false) makes
                    // ScaleInAnimationAdapter animate rows every time they are bound, not only the
                    // first time. Each animation lasts 1000 ms with an OvershootInterpolator
                    // tension of 0.1, which gives a very slight overshoot.
                    madapter = new Message_templatesview(feedlist5, getActivity());
                    ScaleInAnimationAdapter scale = new ScaleInAnimationAdapter(madapter);
                    scale.setFirstOnly(false);
                    scale.setDuration(1000);
                    scale.setInterpolator(new OvershootInterpolator(.1f));
                    recyclerView.setAdapter(scale);

                } catch (JSONException e) {
                    progressStop();
                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressStop();
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                }

            }
        }) {

            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }

        };
        request.setTag(TAG);
        request.setRetryPolicy(new DefaultRetryPolicy(60000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(request);
    }


    // message template list

    public class Message_templatesview extends RecyclerView.Adapter<Message_templatesview.ViewHolder> {

        /**
         * Holds the very list it was given, not a copy. After feedlist5 is replaced by a reload,
         * this adapter keeps showing the old list until the new adapter is set.
         */
        ArrayList<HashMap<String, String>> getjsonlist;
        private static final String TAG = "Adapter1";

        /**
         * The activity argument is not stored; only the list is kept.
         */
        public Message_templatesview(ArrayList<HashMap<String, String>> getjsonlist, Activity activity) {
            this.getjsonlist = getjsonlist;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mail_list_view, parent, false);
            return new ViewHolder(view);


        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            // The avatar letter is the title's first character, upper-cased. For the title exam
            // notice the letter is E. A null or empty title throws inside the try, and the avatar
            // falls back to a single space.
            try {
                String from_string = getjsonlist.get(position).get("MESSAGE_TITLE");
                String fristletter = from_string.substring(0, 1).toUpperCase();
                holder.icon_text.setText(fristletter);
            } catch (Exception e) {
                holder.icon_text.setText(" ");
            }

            // textview1 shows the title and textview3 shows the content, both read straight from
            // the row map.
            holder.textview1.setText(getjsonlist.get(position).get("MESSAGE_TITLE"));
            holder.textview3.setText(getjsonlist.get(position).get("MESSAGE_CONTENT"));

            // MESSAGE_DATE is split on T into a date part and a time part. These are joined with a
            // space for Global.longconversion, and the resulting timestamp is shown through
            // Global.FormattedDate.
            String startdate4 = getjsonlist.get(position).get("MESSAGE_DATE");
            String newc4[] = startdate4.split("T");
            String startdate1 = newc4[0];
            String startdate2 = newc4[1];
            String startdate3 = startdate1 + " " + startdate2;
            Long tsLong3 = Global.longconversion(startdate3);
            holder.textview2.setText(Global.FormattedDate(tsLong3));
        }


        @Override
        public int getItemCount() {
            // Counts the list passed at construction, not the current feedlist5, so the row count
            // changes only when a new adapter is set.
            Log.i(TAG, "Count-" + getjsonlist.size());
            return getjsonlist.size();
        }

        /**
         * textview1 holds the title, textview2 the formatted date, textview3 the content, and
         * icon_text the title's first letter.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView textview1, textview2, textview3, icon_text;

            public ViewHolder(View itemView) {
                super(itemView);
                icon_text = itemView.findViewById(R.id.icon_text);
                textview1 = (TextView) itemView.findViewById(R.id.template1);
                textview2 = (TextView) itemView.findViewById(R.id.template2);
                textview3 = (TextView) itemView.findViewById(R.id.template3);
            }
        }
    }

    /**
     * Creates the Volley queue from getActivity() the first time it is needed and then reuses it,
     * so every request this fragment makes goes into one queue.
     */
    private RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getActivity());
        }
        return mRequestQueue;
    }


    /**
     * Applies the same tag and the same 60000 ms zero-retry policy as addtoRequestQueues, but
     * accepts only CustomRequest.
     */
    private void addtoRequestQueue(CustomRequest request) {
        // Set the tag on the request.
        request.setTag(TAG);

        request.setRetryPolicy(new DefaultRetryPolicy(60000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(request);
    }


    /**
     * A swipe always starts a reload, with no connectivity check. The list is reset first so rows
     * are not duplicated. Request failures are still reported by the error toast.
     */
    public void onRefresh() {
        progressStart();
        feedlist5 = new ArrayList<>();
        JSON_DATA_MSGLIST();
        // The swipe spinner is hidden at once, because the progress dialog started above shows
        // loading until the response arrives.
        swipeLayout.setRefreshing(false);
    }


    /*Progress dialog start*/

    private void progressStart() {
        // Each call shows a new ProgressBarDialog under ProgressBarDialog.TAG. progressStop later
        // removes the one it finds by that tag, so each start is paired with one stop in a
        // callback.
        ProgressBarDialog fragment = new ProgressBarDialog();
        FragmentTransaction ft = null;
        // When the fragment is detached, getFragmentManager() returns null, so no transaction is
        // created and no dialog is shown.
        if (getFragmentManager() != null) {
            ft = getFragmentManager().beginTransaction();
        }
        if (ft != null) {
            ft.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);

            fragment.show(ft, ProgressBarDialog.TAG);
        }
    }

    /**
     * Finds the progress dialog by its tag and removes it with commitAllowingStateLoss. That
     * commit does not throw even if the activity has already saved its state, which can happen
     * when a network callback arrives late.
     */
    public void progressStop() {
        Log.i(TAG, "Coming");
        if (getFragmentManager() != null) {
            ProgressBarDialog dialog = (ProgressBarDialog) getFragmentManager().findFragmentByTag(ProgressBarDialog.TAG);
            getFragmentManager().beginTransaction().remove(dialog).commitAllowingStateLoss();
        }
    }
    /*Progress dialog end*/

    /*Internet available start*/

    public void useralert_parent(final int position) {
        // The offline prompt for send-to-all-parents is shown only while the fragment is attached.
        // Continue checks connectivity again, then either rebuilds the URL and sends for the same
        // row position or shows this prompt again. Cancel just closes it.
        if (getActivity() != null) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
            alertDialog.setTitle("Check your Internet");
            alertDialog.setMessage("Would you like to continue ");

            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            //yes button clicked
                            dialog.dismiss();
                            break;
                        case DialogInterface.BUTTON_NEGATIVE:
                            //no button clicked
                            dialog.dismiss();
                            break;
                    }
                }
            };
            // The prompt repeats for as long as the device stays offline and the user keeps
            // pressing Continue. Each repeat is a new dialog.
            alertDialog.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (checkinternet()) {
                        URL_MESSAGE = Global.url+"AllParentsUnicode/MessageToAllParents?MessageId=" + feedlist5.get(position).get("MESSAGE_ID") + "&AdminId=" + Global.Admin_id;
                        Send_Msg_To_Allparents(URL_MESSAGE);
                    } else {
                        useralert_parent(position);
                    }
                }
            });
            // A null listener makes Cancel simply dismiss the prompt.
            alertDialog.setNegativeButton("Cancel", null);

            alertDialog.create().show();
        }
    }

    /**
     * Offline prompt for send-to-all-staff. Continue rebuilds URL_ALL_STAFF for the same position
     * and sends it, or shows this prompt again while still offline.
     */
    public void useralert_staff(final int position) {
        if (getActivity() != null) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
            alertDialog.setTitle("Check your Internet");
            alertDialog.setMessage("Would you like to continue ");

            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            //yes button clicked
                            dialog.dismiss();
                            break;
                        case DialogInterface.BUTTON_NEGATIVE:
                            //no button clicked
                            dialog.dismiss();
                            break;
                    }
                }
            };
            alertDialog.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (checkinternet()) {
                        URL_ALL_STAFF = Global.url+"AllStaffsUnicode/MessageToAllStaffs?MessageId=" + feedlist5.get(position).get("MESSAGE_ID") + "&AdminId=" + Global.Admin_id;
                        Send_Msg_To_Allstaffs(URL_ALL_STAFF);
                    } else {
                        useralert_staff(position);
                    }
                }
            });
            alertDialog.setNegativeButton("Cancel", null);

            alertDialog.create().show();
        }
    }


    /**
     * Offline prompt for send-to-all-conveyors. Continue rebuilds URL_ALL_CONVE and sends it
     * through Send_Msg_To_Allstaffs, or prompts again while still offline.
     */
    public void useralert_convery(final int position) {
        if (getActivity() != null) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
            alertDialog.setTitle("Check your Internet");
            alertDialog.setMessage("Would you like to continue ");

            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            //yes button clicked
                            dialog.dismiss();
                            break;
                        case DialogInterface.BUTTON_NEGATIVE:
                            //no button clicked
                            dialog.dismiss();
                            break;
                    }
                }
            };
            alertDialog.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (checkinternet()) {
                        URL_ALL_CONVE = Global.url+"ConveyorUnicode/MessageToAllConveyors?MessageId=" + feedlist5.get(position).get("MESSAGE_ID") + "&AdminId=" + Global.Admin_id;
                        Send_Msg_To_Allstaffs(URL_ALL_CONVE);
                    } else {
                        useralert_convery(position);
                    }
                }
            });
            alertDialog.setNegativeButton("Cancel", null);

            alertDialog.create().show();
        }
    }

    /**
     * Offline prompt for send-to-all-PTA. Continue rebuilds URL_ALL_PTA and sends it through
     * Send_Msg_To_Allstaffs, or prompts again while still offline.
     */
    public void useralert_pta(final int position) {
        if (getActivity() != null) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
            alertDialog.setTitle("Check your Internet");
            alertDialog.setMessage("Would you like to continue ");

            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            //yes button clicked
                            dialog.dismiss();
                            break;
                        case DialogInterface.BUTTON_NEGATIVE:
                            //no button clicked
                            dialog.dismiss();
                            break;
                    }
                }
            };
            alertDialog.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (checkinternet()) {
                        URL_ALL_PTA = Global.url+"PtaUnicode/MessageToAllPta?MessageId=" + feedlist5.get(position).get("MESSAGE_ID") + "&AdminId=" + Global.Admin_id;
                        Send_Msg_To_Allstaffs(URL_ALL_PTA);
                    } else {
                        useralert_pta(position);
                    }
                }
            });
            alertDialog.setNegativeButton("Cancel", null);

            alertDialog.create().show();
        }
    }

    /**
     * Offline prompt for the list load, also used when delete or update finds no connection.
     * Continue starts a fresh list load with a progress dialog, or shows the prompt again while
     * still offline.
     */
    public void useralert() {
        if (getActivity() != null) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
            alertDialog.setTitle("Check your Internet");
            alertDialog.setMessage("Would you like to continue ");

            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            //yes button clicked
                            dialog.dismiss();
                            break;
                        case DialogInterface.BUTTON_NEGATIVE:
                            //no button clicked
                            dialog.dismiss();
                            break;
                    }
                }
            };
            // The list is reset before the reload so the new rows are not appended after any
            // existing ones.
            alertDialog.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (checkinternet()) {
                        progressStart();
                        feedlist5 = new ArrayList<>();
                        JSON_DATA_MSGLIST();
                    } else {
                        useralert();
                    }
                }
            });
            alertDialog.setNegativeButton("Cancel", null);

            alertDialog.create().show();
        }
    }

    /**
     * Returns true when the mobile network or Wi-Fi reports CONNECTED. It returns false when the
     * fragment has no activity; other network types are not checked.
     */
    public boolean checkinternet() {
        // Starts false, so a detached fragment or a missing connectivity service reports no
        // connection.
        boolean connected = false;

        ConnectivityManager connec = null;
        if (getActivity() != null) {
            connec = (ConnectivityManager) getActivity().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        // getNetworkInfo by type can return null when the device has no network of that type, so
        // each result is null-checked before its state is read.
        NetworkInfo mobileInfo = connec != null ? connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) : null;
        NetworkInfo wifiInfo = connec != null ? connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) : null;
        if ((mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED) ||
                (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED)) {
            connected = true;
        } else {
            connected = false;
        }

        return connected;

    }

    /*Internet available end*/
}
