/*
 * Shows the staff member's saved message templates in a swipe-to-refresh list and lets each one be
 * viewed, edited, deleted or sent. The list loads through Volley: feedlist5 is replaced by an
 * empty list, then JSON_DATA_MSGLIST appends one map per template and installs a fresh adapter
 * over it. Tapping a row opens a dialog with two kinds of send button. Most store the template id
 * and a screen name in Global and open a recipient-picker dialog fragment; the send-to-all buttons
 * send by GET directly. Connectivity is checked before each action, with retry alerts when
 * offline. Requests that show the progress dialog remove it again in their callbacks.
 */
package info.regin.yesenglishstaff.adminmodule.message;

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
import info.regin.yesenglishstaff.adminmodule.RecyclerItemClickListnr;
import info.regin.yesenglishstaff.newdesign_staffmodule.new_dialogfragment.Create_MessageDialog;
import info.regin.yesenglishstaff.adminmodule.create_new_dialog.message_senttolist.MessageSendToParent;
import info.regin.yesenglishstaff.adminmodule.create_new_dialog.message_senttolist.MessageSendTo_ClassDivision;
import info.regin.yesenglishstaff.adminmodule.create_new_dialog.message_senttolist.MessageSendTo_ClassWise;
import info.regin.yesenglishstaff.adminmodule.create_new_dialog.message_senttolist.MessageSendTo_Conveyor;
import info.regin.yesenglishstaff.adminmodule.create_new_dialog.message_senttolist.MessageSendTo_Group;
import info.regin.yesenglishstaff.adminmodule.create_new_dialog.message_senttolist.MessageSendTo_GroupWise;
import info.regin.yesenglishstaff.adminmodule.create_new_dialog.message_senttolist.MessageSendTo_PTA;
import info.regin.yesenglishstaff.adminmodule.create_new_dialog.message_senttolist.MessageSendTo_PublicGroup;
import info.regin.yesenglishstaff.adminmodule.create_new_dialog.message_senttolist.MessageSendTo_PublicGroupWise;
import info.regin.yesenglishstaff.adminmodule.create_new_dialog.message_senttolist.MessageSendTo_Staff;
import info.regin.yesenglishstaff.adminmodule.new_ownlibrary.ProgressBarDialog;
import info.regin.yesenglishstaff.login.Global;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Message_templates extends Fragment implements SwipeRefreshLayout.OnRefreshListener
{
    /**
     * Rebuilt from Global.url and Global.Admin_id each time the list is requested. Title and Date
     * are always sent as 0 on this list request.
     */
    private static String GET_MSG_LIST = Global.url + "Message/MessageGet?StaffId=" + Global.Admin_id + "&Title=" +0 +"&Date=" +0;
    /**
     * Tag set on every queued request and used for this fragment's log lines. The listeners in the
     * send methods and the adapter declare their own TAG, which hides this one inside them.
     */
    private static final String TAG = "msg_list";
    SwipeRefreshLayout swipeLayout;
    /**
     * Holds the latest Message_templatesview. JSON_DATA_MSGLIST replaces it on every successful
     * load and wraps it in a ScaleInAnimationAdapter before setting it on the RecyclerView.
     */
    private RecyclerView.Adapter madapter;
    private RecyclerView.LayoutManager layoutManager;
    RecyclerView recyclerView;
    /**
     * Created lazily by getRequestQueue on first use, then reused for every request this fragment
     * makes.
     */
    private RequestQueue mRequestQueue;
    /**
     * Template rows, one map per template with keys MESSAGE_ID, MESSAGE_CONTENT, MESSAGE_TITLE,
     * MESSAGE_CREATED_BY and MESSAGE_DATE. Click positions index into this field as it is at the
     * moment of the click. Each reload first replaces it with a new empty list, which the response
     * then fills. The adapter from the previous load keeps its own older list until the new
     * adapter is set.
     */
    ArrayList<HashMap<String, String>> feedlist5;
    String class_Id,class_description,class_name,class_status,accademic_id,accademic_time;
    /**
     * Fields rather than locals because editlistmethod's response writes into them after the
     * request returns. Each row tap points them at the EditTexts of the newest dialog.
     */
    EditText input_title,input_des;



    String GET_class_url = Global.url + "Send/SendMessageClassWise?ClassId=";
    /**
     * These four prefixes are overwritten each time the matching send-to-all action is confirmed
     * or retried. The new value is the full URL with the template's MessageId and &AdminId= plus
     * Global.Admin_id appended, and that full value is what gets sent.
     */
    String URL_MESSAGE = Global.url + "AllParents/MessageToAllParents?MessageId=";
    String URL_ALL_STAFF= Global.url + "AllStaffs/MessageToAllStaffs?MessageId=";
    String URL_ALL_CONVE= Global.url + "Conveyor/MessageToAllConveyors?MessageId=";
    String URL_ALL_PTA= Global.url + "Pta/MessageToAllPta?MessageId=";
    String GET_class_by_teacher = Global.url + "Class/GetClassByTeacher?AccademicId=";
    String GET_class_by_academic = Global.url + "Accademic/AccademicYearGet?AccademicId=0";
    String message_id = "";
    String s_aid="";
    String scid = "";
    int fpostion;
    EditText msgtext1,msgtext2;
    Spinner spinner1,spinner2;
    String cid[],cname[],aidd[],aname[];

    /**
     * Inflates the layout, wires the create button and the refresh gesture, starts the first load
     * when online, then configures the RecyclerView. The load is queued before recyclerView is
     * assigned. This works because Volley delivers responses on the main thread after this method
     * has returned, so the field is set by then.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {

        View rootView = inflater.inflate(R.layout.activity_message_templates, container, false);


        swipeLayout = (SwipeRefreshLayout)rootView.findViewById(R.id.swipe_container2);
        // This fragment is the refresh listener, so a pull-down calls onRefresh.
        swipeLayout.setOnRefreshListener(Message_templates.this);
        // Shared screen marker in Global. Each recipient button in the row dialog overwrites it
        // with its own value just before opening its picker.
        Global.screenstate = "dashboard";


        final FloatingActionButton fabb2 = (FloatingActionButton)rootView.findViewById(R.id.fab66);
        // Opens the template creation dialog as a fragment dialog with slide-up and slide-down
        // animations.
        fabb2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Create_MessageDialog dialogFragment = new Create_MessageDialog();
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
                dialogFragment.show(ft, Create_MessageDialog.TAG);

            }
        });

        swipeLayout = (SwipeRefreshLayout)rootView.findViewById(R.id.swipe_container2);
        swipeLayout.setOnRefreshListener(Message_templates.this);


        // feedlist5 must exist before JSON_DATA_MSGLIST runs, because its response appends to it.
        // When offline, feedlist5 stays null and no adapter is set until the alert's Continue
        // succeeds, so the list is blank with no rows to tap.
        if (checkinternet()) {
            progressStart();
            feedlist5 = new ArrayList<HashMap<String, String>>();
            JSON_DATA_MSGLIST();
        }else {
            useralert();
        }

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview_msglist);
        layoutManager = new LinearLayoutManager(getActivity());
        // Tells RecyclerView that adapter changes do not alter its own size, so it can skip
        // remeasuring itself when items change.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                // && binds tighter than ||, so this reads dy > 0 || (dy < 0 && shown). Any
                // downward scroll hides the button, an upward scroll hides it only if it is
                // showing, and dy == 0 does nothing. For example, dy = 12 hides it, while dy = -4
                // with the button already hidden changes nothing.
                if (dy > 0 ||dy<0 && fabb2.isShown()) {
                    fabb2.hide();}

            }
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Brings the button back once scrolling stops in either direction, so it is hidden
                // only while the list moves.
                if (newState == RecyclerView.SCROLL_STATE_IDLE)
                    fabb2.show();
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        // Row taps arrive with the adapter position. Every handler below uses that position to
        // read feedlist5 as it is at the time of its own click.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListnr(getActivity(), recyclerView, new
                RecyclerItemClickListnr.ClickListener() {
                    @Override
                    public void onClick(View view, final int position) {

                        // A new dialog is built for each tap. Because it is not cancelable, back
                        // or an outside touch cannot close it. It closes through the close icon, a
                        // confirmed update or delete, or a recipient button; the send-to-all
                        // buttons leave it open.
                        final Dialog dialog = new Dialog(getActivity());
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setCancelable(false);
                        dialog.setContentView(R.layout.adminnew_message_temp_dialog);
                        // Copies the window's current attributes, then overrides size and gravity.
                        // The result is a centred dialog that spans the screen width, with its
                        // height sized to the content.
                        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                        lp.copyFrom(dialog.getWindow().getAttributes());
                        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        lp.gravity = Gravity.CENTER;
                        dialog.getWindow().setAttributes(lp);

                        final Button parents = (Button) dialog.findViewById(R.id.parents);
                        final Button staff = (Button) dialog.findViewById(R.id.staff);
                        final Button groups = (Button) dialog.findViewById(R.id.groups);
                        final Button public_group = (Button) dialog.findViewById(R.id.public_group);
                        final Button conveyors = (Button) dialog.findViewById(R.id.conveyors);
                        final Button pta_btn = (Button) dialog.findViewById(R.id.pta_btn);
                        final Button class_division= (Button) dialog.findViewById(R.id.class_division);
                        final Button public_group_wise= (Button) dialog.findViewById(R.id.public_group_wise);
                        final Button classwise = (Button) dialog.findViewById(R.id.classwise);
                        final Button groupwise = (Button) dialog.findViewById(R.id.groupwise);
                        final Button allparents = (Button) dialog.findViewById(R.id.allparents);
                        final Button allstaffs = (Button) dialog.findViewById(R.id.allstaffs);
                        final Button allconveyers =(Button) dialog.findViewById(R.id.allconveyors);
                        final Button all_pta_list = (Button) dialog.findViewById(R.id.allpta);

                        // Fetches the stored record by id; its response fills input_title and
                        // input_des, which are assigned a few lines below. That order holds
                        // because the callback runs only after this click handler has finished.
                        String url = Global.url+"MessageEdit/MessageGetById?MessageId="+feedlist5.get(position).get("MESSAGE_ID");
                        editlistmethod(url);

                        final LinearLayout linear = (LinearLayout) dialog.findViewById(R.id.linear);
                        final ImageView close = (ImageView) dialog.findViewById(R.id.image_close);
                        final ImageView edit = (ImageView) dialog.findViewById(R.id.image_edit);
                        final ImageView delete = (ImageView) dialog.findViewById(R.id.image_delete);
                        final TextView title = (TextView) dialog.findViewById(R.id.title_text);
                        final TextView date = (TextView) dialog.findViewById(R.id.text_date2);
                        final TextView t_title = (TextView) dialog.findViewById(R.id.get_title);
                        final TextView t_desc = (TextView) dialog.findViewById(R.id.get_desc);
                        input_title = (EditText) dialog.findViewById(R.id.input_title);
                        input_des = (EditText) dialog.findViewById(R.id.input_des);

                        // The update button sits in the dialog layout under the close-button id
                        // and stays hidden until edit mode.
                        final Button update = dialog.findViewById(R.id.closebutton);
                        input_title.setVisibility(View.GONE);
                        input_des.setVisibility(View.GONE);
                        update.setVisibility(View.GONE);
                        // View mode shows the title and content cached in the list row. The
                        // fetched record only feeds the hidden edit fields, so the two can differ
                        // until the next reload.
                        final HashMap<String, String> item2 = feedlist5.get(position);
                        t_title.setText(item2.get("MESSAGE_TITLE"));
                        t_desc.setText(feedlist5.get(position).get("MESSAGE_CONTENT"));
                        t_title.setVisibility(View.VISIBLE);
                        t_desc.setVisibility(View.VISIBLE);
                        final TextInputLayout  texxt1 = (TextInputLayout) dialog.findViewById(R.id.texxt1);
                        texxt1.setVisibility(View.GONE);
                        final TextInputLayout texxt2 = (TextInputLayout) dialog.findViewById(R.id.texxt2);
                        texxt2.setVisibility(View.GONE);
                        // The fields start hidden and disabled; only the edit icon reveals and
                        // enables them.
                        input_title.setEnabled(false);
                        input_des.setEnabled(false);

                        // Switches the dialog to edit mode. It hides the read-only text, the
                        // recipient buttons in linear, and the edit and delete icons, and reveals
                        // the input layouts and the update button.
                        edit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                t_title.setVisibility(View.GONE);
                                t_desc.setVisibility(View.GONE);
                                texxt1.setVisibility(View.VISIBLE);
                                texxt2.setVisibility(View.VISIBLE);

                                input_title.setVisibility(View.VISIBLE);
                                input_des.setVisibility(View.VISIBLE);
                                input_title.setEnabled(true);
                                input_des.setEnabled(true);
                                linear.setVisibility(View.GONE);
                                update.setVisibility(View.VISIBLE);
                                delete.setVisibility(View.GONE);
                                edit.setVisibility(View.GONE);
                                linear.setVisibility(View.GONE);
                                title.setText("Edit");
                                // Moves each cursor to the end of the text loaded by
                                // editlistmethod. If that response has not arrived yet, the fields
                                // are empty and the cursor goes to position 0.
                                input_title.setSelection(input_title.getText().length());
                                input_des.setSelection(input_des.getText().length());
                            }
                        });

                        update.setText("Update");
                        // Asks for confirmation before posting the edited text.
                        update.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                builder.setMessage("Are sure want to update ?")
                                        .setCancelable(false)
                                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialogInterface, int id) {

                                                // On Yes while online, this dismisses the dialog,
                                                // shows the progress dialog and posts the update,
                                                // then puts the views back into view mode with the
                                                // typed text. The values passed to edittext_method
                                                // are read before that reset. The list itself is
                                                // refreshed only from the update's success response.
                                                if (checkinternet()) {
                                                    dialog.dismiss();
                                                    progressStart();
                                                    edittext_method(feedlist5.get(position).get("MESSAGE_ID"),input_title.getText().toString(),input_des.getText().toString());
                                                    texxt1.setVisibility(View.GONE);
                                                    texxt2.setVisibility(View.GONE);
                                                    t_title.setVisibility(View.VISIBLE);
                                                    t_desc.setVisibility(View.VISIBLE);
                                                    input_title.setVisibility(View.GONE);
                                                    input_des.setVisibility(View.GONE);
                                                    input_title.setEnabled(false);
                                                    input_des.setEnabled(false);
                                                    linear.setVisibility(View.VISIBLE);
                                                    update.setVisibility(View.GONE);
                                                    delete.setVisibility(View.VISIBLE);
                                                    edit.setVisibility(View.VISIBLE);
                                                    linear.setVisibility(View.VISIBLE);
                                                    title.setText("Send To..");
                                                    t_title.setText(input_title.getText().toString());
                                                    t_desc.setText(input_des.getText().toString());
                                                }else {
                                                    useralert();
                                                }
                                            }
                                        })
                                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                            // This parameter hides the outer row dialog, so cancel
                                            // here closes only the confirmation and leaves the
                                            // edit dialog open.
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.cancel();
                                            }
                                        });
                                final AlertDialog alert = builder.create();
                                alert.setTitle("Update");
                                alert.show();

                            }


                        });


                        close.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });


                        // Picker pattern shared by this button and the nine after it. Each checks
                        // connectivity, sets Global.screenstate to its own value, stores the
                        // template id in Global.message_id, dismisses this dialog and shows its
                        // picker with slide animations. Both Global values are set before show, so
                        // they are in place when the picker starts. When offline, useralert
                        // appears, and its Continue reloads the template list rather than
                        // reopening the picker.
                        parents.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                if (checkinternet()) {
                                    Global.screenstate = "parent_message";
                                    Global.message_id =feedlist5.get(position).get("MESSAGE_ID");
                                    dialog.dismiss();
                                    MessageSendToParent dialogFragment = new MessageSendToParent();
                                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                                    ft.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
                                    dialogFragment.show(ft, MessageSendToParent.TAG);
                                } else {
                                    useralert();
                                }


                            }
                        });

                        staff.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                    if (checkinternet()) {
                                        Global.screenstate = "msg_staff";
                                        Global.message_id =feedlist5.get(position).get("MESSAGE_ID");
                                        dialog.dismiss();
                                        MessageSendTo_Staff dialogFragment = new MessageSendTo_Staff();
                                        FragmentTransaction ft = getFragmentManager().beginTransaction();
                                        ft.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
                                        dialogFragment.show(ft, MessageSendTo_Staff.TAG);
                                    }else {
                                        useralert();
                                    }
                            }
                        });

                        conveyors.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (checkinternet()) {
                                    Global.screenstate = "msg_conveyor";
                                    Global.message_id =feedlist5.get(position).get("MESSAGE_ID");
                                    dialog.dismiss();
                                    MessageSendTo_Conveyor dialogFragment = new MessageSendTo_Conveyor();
                                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                                    ft.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
                                    dialogFragment.show(ft, MessageSendTo_Conveyor.TAG);
                                }else {
                                    useralert();
                                }
                            }
                        });

                        pta_btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (checkinternet()) {
                                    Global.screenstate = "msg_pta";
                                    Global.message_id =feedlist5.get(position).get("MESSAGE_ID");
                                    dialog.dismiss();
                                    MessageSendTo_PTA dialogFragment = new MessageSendTo_PTA();
                                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                                    ft.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
                                    dialogFragment.show(ft, MessageSendTo_PTA.TAG);
                                }else {
                                    useralert();
                                }
                            }
                        });

                        groups.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                if (checkinternet()) {
                                    Global.screenstate = "msg_group";
                                    Global.message_id =feedlist5.get(position).get("MESSAGE_ID");
                                    dialog.dismiss();
                                    MessageSendTo_Group dialogFragment = new MessageSendTo_Group();
                                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                                    ft.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
                                    dialogFragment.show(ft, MessageSendTo_Group.TAG);
                                }else {
                                    useralert();
                                }
                            }
                        });

                        class_division.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (checkinternet()) {
                                    Global.screenstate = "msg_classdivsion";
                                    Global.message_id =feedlist5.get(position).get("MESSAGE_ID");
                                    dialog.dismiss();
                                    MessageSendTo_ClassDivision dialogFragment = new MessageSendTo_ClassDivision();
                                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                                    ft.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
                                    dialogFragment.show(ft, MessageSendTo_ClassDivision.TAG);
                                }else {
                                    useralert();
                                }
                            }
                        });

                        classwise.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (checkinternet()) {
                                    Global.screenstate = "msg_classwise";
                                    Global.message_id =feedlist5.get(position).get("MESSAGE_ID");
                                    dialog.dismiss();
                                    MessageSendTo_ClassWise dialogFragment = new MessageSendTo_ClassWise();
                                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                                    ft.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
                                    dialogFragment.show(ft, MessageSendTo_ClassWise.TAG);
                                }else {
                                    useralert();
                                }
                            }
                        });

                        public_group.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (checkinternet()) {
                                    Global.screenstate = "msg_grouplist";
                                    Global.message_id =feedlist5.get(position).get("MESSAGE_ID");
                                    dialog.dismiss();
                                    MessageSendTo_PublicGroup dialogFragment = new MessageSendTo_PublicGroup();
                                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                                    ft.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
                                    dialogFragment.show(ft, MessageSendTo_PublicGroup.TAG);
                                }else {
                                    useralert();
                                }
                            }
                        });

                        groupwise.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (checkinternet()) {
                                    Global.screenstate = "msg_groupwiselist";
                                    Global.message_id =feedlist5.get(position).get("MESSAGE_ID");
                                    dialog.dismiss();
                                    MessageSendTo_GroupWise dialogFragment = new MessageSendTo_GroupWise();
                                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                                    ft.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
                                    dialogFragment.show(ft, MessageSendTo_GroupWise.TAG);
                                }else {
                                    useralert();
                                }

                            }
                        });

                        public_group_wise.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (checkinternet()) {
                                    Global.screenstate = "msg_public_group_wise_list";
                                    Global.message_id =feedlist5.get(position).get("MESSAGE_ID");
                                    dialog.dismiss();
                                    MessageSendTo_PublicGroupWise dialogFragment = new MessageSendTo_PublicGroupWise();
                                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                                    ft.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
                                    dialogFragment.show(ft, MessageSendTo_PublicGroupWise.TAG);
                                }else {
                                    useralert();
                                }

                            }
                        });

                        // Sends to every parent directly after a confirmation, without a picker,
                        // and leaves the row dialog open. The URL is built at confirmation time
                        // from the current feedlist5 row. When offline, useralert_parent keeps the
                        // position and retries this same send from its Continue button.
                        allparents.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                builder.setMessage("Are you sure want send to all parents ?")
                                        .setCancelable(false)
                                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                            // The parameter named dialog hides the row dialog
                                            // here; the body does not use it.
                                            public void onClick(DialogInterface dialog, int id) {
                                                if (checkinternet()) {
                                                    // Example: with Global.url as U, a MESSAGE_ID of 17
                                                    // and an Admin_id of 5, this yields U +
                                                    // "AllParents/MessageToAllParents?MessageId=17&AdminId=5".
                                                    URL_MESSAGE =Global.url + "AllParents/MessageToAllParents?MessageId="+feedlist5.get(position).get("MESSAGE_ID") + "&AdminId="+Global.Admin_id;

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
                                final AlertDialog alert = builder.create();
                                alert.setTitle("Send");
                                alert.show();

                            }
                        });

                        // Same flow as all parents, using the staff endpoint, with useralert_staff
                        // as the offline retry.
                        allstaffs.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                builder.setMessage("Are you sure want send to all Staff ?")
                                        .setCancelable(false)
                                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                if (checkinternet()) {
                                                    URL_ALL_STAFF =Global.url + "AllStaffs/MessageToAllStaffs?MessageId="+feedlist5.get(position).get("MESSAGE_ID") + "&AdminId="+Global.Admin_id;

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
                                final AlertDialog alert = builder.create();
                                alert.setTitle("Send");
                                alert.show();

                            }
                        });

                        // Conveyor sends reuse Send_Msg_To_Allstaffs. That method takes only the
                        // URL and handles every response the same way, so the audience comes
                        // entirely from URL_ALL_CONVE.
                        allconveyers.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                builder.setMessage("Are you sure want send to all Conveyor ?")
                                        .setCancelable(false)
                                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                if (checkinternet()) {
                                                    URL_ALL_CONVE =Global.url + "Conveyor/MessageToAllConveyors?MessageId="+feedlist5.get(position).get("MESSAGE_ID") + "&AdminId="+Global.Admin_id;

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
                                final AlertDialog alert = builder.create();
                                alert.setTitle("Send");
                                alert.show();

                            }
                        });


                        // PTA sends also go through Send_Msg_To_Allstaffs, with the PTA URL;
                        // useralert_pta retries when offline.
                        all_pta_list.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                builder.setMessage("Are you sure want send to all PTA ?")
                                        .setCancelable(false)
                                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                if (checkinternet()) {
                                                    URL_ALL_PTA =Global.url + "Pta/MessageToAllPta?MessageId="+feedlist5.get(position).get("MESSAGE_ID") + "&AdminId="+Global.Admin_id;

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
                                final AlertDialog alert = builder.create();
                                alert.setTitle("Send");
                                alert.show();

                            }
                        });

                        // Deletes the template after a confirmation.
                        delete.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                builder.setMessage("Are you sure want to delete ?")
                                        .setCancelable(false)
                                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                            // Unlike in the update handler, this parameter is
                                            // named dialogInterface, so dialog.dismiss() below
                                            // closes the row dialog itself. The progress dialog is
                                            // shown before the request so that delete_url's
                                            // callbacks have one to remove.
                                            public void onClick(DialogInterface dialogInterface, int id) {
                                                if (checkinternet()) {
                                                    progressStart();
                                                    String url = Global.url+"MessageEdit/MessageDropById?MessageId="+feedlist5.get(position).get("MESSAGE_ID")+"&Dummy=0";
                                                    delete_url(url);
                                                    dialog.dismiss();

                                                } else {
                                                   useralert();
                                                }
                                            }
                                        })
                                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.cancel();

                                            }
                                        });
                                final AlertDialog alert = builder.create();
                                alert.setTitle("Delete");
                                alert.show();
                            }
                        });

                        // Shown only after every view and listener is wired.
                        dialog.show();

                    }

                    // Long presses are ignored.
                    @Override public void onLongClick(View view, int position) {

                    }
                }));

        return rootView;

    }

    /**
     * Sends a template to a whole audience by GET to the given URL; it serves staff, conveyors and
     * PTA. RESULT "SUCCESS" and "FAILED" each give a toast, and any other value gives none. A
     * missing RESULT throws JSONException, which shows the error toast. The progress dialog is
     * removed first, before parsing starts.
     */
    private void Send_Msg_To_Allstaffs(String url) {
        progressStart();
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    // Log tag local to this listener; it hides the fragment's TAG inside
                    // onResponse.
                    public static final String TAG = "Message";
                    @Override
                    public void onResponse(JSONObject response) {

                       Log.i(TAG,"URL_MESSAGE"+response);
                        progressStop();
                        try {

                           String result = response.getString("RESULT");
                           if(result.equals("SUCCESS")){

                               Toast.makeText(getActivity(), "Message send successfully", Toast.LENGTH_SHORT).show();
                           }else if(result.equals("FAILED")){
                               Toast.makeText(getActivity(), "Message already exist", Toast.LENGTH_SHORT).show();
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
                // getActivity returns null once the fragment is detached, and this check keeps the
                // toast from getting a null context.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_LONG).show();
                }

            }
        })
        {
            @Override
            public Map<String,String> getHeaders()throws AuthFailureError {
                HashMap<String,String > headers = new HashMap<>();
                // Only a header is set here; the request carries no body because null is passed as
                // the JSON argument.
                headers.put("Content-Type","application/json; charset=utf-8");
                return headers;
            }
        };
        addtoRequestQueues(jsonObjectRequest);
    }

    /**
     * Same response handling as Send_Msg_To_Allstaffs, used for the all-parents URL.
     */
    private void Send_Msg_To_Allparents(String url) {
        progressStart();
        Log.i(TAG,"URL_MESSAGE"+URL_ALL_STAFF);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    public static final String TAG = "Message";
                    @Override
                    public void onResponse(JSONObject response) {

                        Log.i(TAG,"URL_MESSAGE"+response);
                        progressStop();
                        try {

                            String result = response.getString("RESULT");
                            if(result.equals("SUCCESS")){
                                Toast.makeText(getActivity(), "Message send successfully", Toast.LENGTH_SHORT).show();
                            }else if(result.equals("FAILED")){
                                Toast.makeText(getActivity(), "Message already exist", Toast.LENGTH_SHORT).show();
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
        })
        {
            @Override
            public Map<String,String> getHeaders()throws AuthFailureError {
                HashMap<String,String > headers = new HashMap<>();
                headers.put("Content-Type","application/json; charset=utf-8");
                return headers;
            }
        };
        addtoRequestQueues(jsonObjectRequest);
    }

    /**
     * Tags the request with TAG and gives it a 60000 ms timeout with zero retries. With no
     * retries, the backoff multiplier of 1 never applies, so a slow server reaches the error
     * listener after one attempt.
     */
    public <T> void addtoRequestQueues(Request<T> req) {
        req.setTag(TAG);
        req.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1f));
        getRequestQueue().add(req);
    }


    /**
     * Loads all templates and appends them to feedlist5, so callers must first replace it with an
     * empty list, and every caller does. On success, a new adapter over the list is installed. On
     * any failure, the rows built so far are shown without animation and a toast appears. Most
     * callers show the progress dialog first, and every outcome here calls progressStop.
     */
    private void JSON_DATA_MSGLIST() {
        GET_MSG_LIST = Global.url + "Message/MessageGet?StaffId=" + Global.Admin_id + "&Title=" +0 +"&Date=" +0;
        CustomRequest jreq = new CustomRequest(Request.Method.GET, GET_MSG_LIST, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            //Getting JSON Array node
                            JSONArray result = response.getJSONArray("MessageList");

                            // An empty MessageList gives an empty list. The adapter is still
                            // installed and shows no rows. A missing key or missing field throws
                            // JSONException, which shows the rows read before it and the error
                            // toast.
                            for (int i = 0; i < result.length(); i++) {
                                // getString throws JSONException for a missing field and coerces
                                // other JSON values, such as numbers, to strings.
                                JSONObject c = result.getJSONObject(i);

                                HashMap<String, String> item = new HashMap<String, String>();
                                item.put("MESSAGE_ID",  c.getString("MESSAGE_ID"));
                                item.put("MESSAGE_CONTENT",  c.getString("MESSAGE_CONTENT"));
                                item.put("MESSAGE_TITLE",  c.getString("MESSAGE_TITLE"));
                                item.put("MESSAGE_CREATED_BY",  c.getString("MESSAGE_CREATED_BY"));
                                item.put("MESSAGE_DATE",  c.getString("MESSAGE_DATE"));
                                feedlist5.add(item);
                            }

                            progressStop();

                            // A new adapter is built on every load instead of notifying the old
                            // one, since feedlist5 is a new list object each time.
                            madapter = new Message_templatesview(feedlist5, getActivity());
                            ScaleInAnimationAdapter scaleAdapter = new ScaleInAnimationAdapter(madapter);
                            // setFirstOnly(false) replays the scale-in on every bind, not only the
                            // first time a row appears. Each animation runs 1000 ms, and the
                            // overshoot tension of 0.1 gives only a slight bounce.
                            scaleAdapter.setFirstOnly(false);
                            scaleAdapter.setDuration(1000);
                            scaleAdapter.setInterpolator(new OvershootInterpolator(.1f));
                            recyclerView.setAdapter(scaleAdapter);

                        } catch (JSONException e) {
                            progressStop();
                            // Rows parsed before the error are still shown, without the animation
                            // wrapper.
                            recyclerView.setAdapter(new Message_templatesview(feedlist5, getActivity()));
                            if (getActivity() != null) {
                                Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressStop();
                // Callers empty feedlist5 before loading, so a network failure leaves an empty
                // list on screen.
                recyclerView.setAdapter(new Message_templatesview(feedlist5, getActivity()));

                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                }

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                return map;
            }
        };
        addtoRequestQueue(jreq);
    }


    /**
     * Fetches one template by id and writes its title and content into input_title and input_des,
     * the fields of whichever row dialog was opened last. The loop keeps the last element, so with
     * several entries the last one wins, and with none both fields become empty strings. It shows
     * no progress dialog of its own, yet its failure paths call progressStop, which removes any
     * ProgressBarDialog attached at that moment.
     */
    private void editlistmethod(String url) {
        CustomRequest jreq = new CustomRequest(Request.Method.GET,url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            //Getting JSON Array node
                            JSONArray result = response.getJSONArray("MessageList");
                            String MESSAGE_ID="";
                            String MESSAGE_CONTENT="";
                            String MESSAGE_TITLE="";
                            String MESSAGE_CREATED_BY="";
                            String MESSAGE_DATE="";
                            for (int i = 0; i < result.length(); i++) {
                                JSONObject c = result.getJSONObject(i);

                                MESSAGE_ID=  c.getString("MESSAGE_ID");
                                 MESSAGE_CONTENT=  c.getString("MESSAGE_CONTENT");
                                  MESSAGE_TITLE=  c.getString("MESSAGE_TITLE");
                                  MESSAGE_CREATED_BY=  c.getString("MESSAGE_CREATED_BY");
                                 MESSAGE_DATE=  c.getString("MESSAGE_DATE");

                            }
                            input_title.setText(MESSAGE_TITLE);
                            input_des.setText(MESSAGE_CONTENT);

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
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                return map;
            }
        };
        addtoRequestQueue(jreq);
    }



    /**
     * Posts the edited template as a JSON body to MessageSetById, with MESSAGE_CREATED_BY set to
     * Global.Admin_id and MESSAGE_STATUS always "1". RESULT "1" means success and triggers a full
     * reload, and "0" means failure. Any other value is reported as a duplicate.
     */
    private void edittext_method(final String messageid, final String title, final String description) {



        String requestURL = Global.url + "MessageEdit/MessageSetById";
        Map<String, String> params = new HashMap<String, String>();
        params.put("MESSAGE_TITLE", title);
        params.put("MESSAGE_CONTENT", description);
        params.put("MESSAGE_CREATED_BY", Global.Admin_id);
        params.put("MESSAGE_STATUS", "1");
        params.put("MESSAGE_ID", messageid);

        JsonObjectRequest Jreq= new JsonObjectRequest(Request.Method.POST,
                requestURL, new JSONObject(params), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Removed first so that the success branch can show a fresh one for the reload
                // that follows.
                progressStop();
                try {

                    String result=  response.getString("RESULT");
                    // Success here is "1", the opposite of delete_url, where "0" means success.
                    if(result.equals("1")){
                        Toast.makeText(getActivity(),"Updated Successfully",Toast.LENGTH_SHORT).show();
                        progressStart();
                        feedlist5 = new ArrayList<HashMap<String, String>>();
                        JSON_DATA_MSGLIST();

                    }else if(result.equals("0")){
                        Toast.makeText(getActivity(),"Updation Failed",Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(getActivity(),"This message Already Exist",Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    progressStop();

                    Toast.makeText(getActivity(),"Something went wrong try after sometime.",Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {
                progressStop();

                if (getActivity() != null) {
                    Toast.makeText(getActivity(),"Something went wrong try after sometime.",Toast.LENGTH_SHORT).show();
                }
            }
        })

        {
            @Override
            public Map<String,String> getHeaders()throws AuthFailureError {
                HashMap<String,String > headers = new HashMap<>();
                headers.put("Content-Type","application/json; charset=utf-8");
                return headers;
            }
        };
        // Queued with Global.timeoutms instead of the fixed 60000 ms the other requests use.
        addtoRequestQueue1(Jreq);

    }


    /**
     * Deletes a template by GET to the given URL. RESULT "0" means success and reloads the list,
     * while "1" means failure. Any other value gives no feedback beyond removing the progress
     * dialog.
     */
    private void delete_url(String url) {

        CustomRequest jreq = new CustomRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        progressStop();
                        try {

                            String result = response.getString("RESULT");

                            if (result.equals("0")) {
                                // Shown again right after being removed, to cover the reload;
                                // JSON_DATA_MSGLIST's callbacks close it.
                                progressStart();
                                Toast.makeText(getActivity(), "Deleted successfully", Toast.LENGTH_SHORT).show();
                                feedlist5 = new ArrayList<HashMap<String, String>>();
                                JSON_DATA_MSGLIST();

                            } else if (result.equals("1")){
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
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                return map;
            }
        };
        addtoRequestQueue(jreq);
    }

    /**
     * Same as addtoRequestQueues except that the timeout comes from Global.timeoutms; only the
     * update POST uses it.
     */
    public <T> void addtoRequestQueue1(Request<T> req) {
        req.setTag(TAG);
        req.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms, 0, 1f));
        getRequestQueue().add(req);
    }


    /**
     * Overload for CustomRequest with the fixed 60000 ms timeout and no retries. The list,
     * single-template and delete requests use it.
     */
    private void addtoRequestQueue(CustomRequest req) {
        req.setTag(TAG);
        req.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1f));
        getRequestQueue().add(req);
    }

    /**
     * Builds the queue on first use from the current activity and keeps it in mRequestQueue. Every
     * request in this class goes through it.
     */
    private RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getActivity());
        }
        return mRequestQueue;
    }


    /**
     * Pull-to-refresh resets the list and reloads it with the progress dialog. The swipe spinner
     * stops right after queueing, not when the response arrives, so only the progress dialog shows
     * the load.
     */
    @Override
    public void onRefresh() {
        progressStart();
        feedlist5 = new ArrayList<HashMap<String, String>>();
        JSON_DATA_MSGLIST();

        swipeLayout.setRefreshing(false);
    }

    /**
     * Each call shows a new ProgressBarDialog under the same tag, and progressStop removes one
     * found by that tag, so each start needs a matching stop. When the fragment has no
     * FragmentManager, nothing is shown.
     */
    private void progressStart() {
        ProgressBarDialog progressfragment = new ProgressBarDialog();
        FragmentTransaction ft = getFragmentManager() != null
                ? getFragmentManager().beginTransaction() : null;
        if (ft != null) {
            ft.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
            progressfragment.show(ft, ProgressBarDialog.TAG);
        }
    }

    /**
     * Removes the progress dialog found by tag, if there is one. It does nothing when the fragment
     * is detached or no dialog is present.
     */
    public void progressStop() {
        Log.i(TAG,"Coming");
        if (getFragmentManager() != null) {
            ProgressBarDialog f = (ProgressBarDialog) getFragmentManager().findFragmentByTag(ProgressBarDialog.TAG);
            if (f != null) {
                // commitAllowingStateLoss lets the removal go through even after the activity has
                // saved its state, where commit would throw IllegalStateException.
                getFragmentManager().beginTransaction().remove(f).commitAllowingStateLoss();
            }
        }

    }

    /**
     * Offline retry for sending to all parents, where s is the row position. Continue re-checks
     * connectivity, rebuilds the URL from feedlist5 at that moment and sends. If still offline, it
     * shows this alert again. Cancel just closes it, and nothing is shown when the fragment is
     * detached.
     */
    public void useralert_parent(final int s){
        if (getActivity() != null) {
            AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
            alert.setTitle("Check your Internet");
            alert.setMessage("Would you like to continue ");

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

            alert.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface arg0, int arg1) {

                    if (checkinternet()) {

                        URL_MESSAGE =Global.url + "AllParents/MessageToAllParents?MessageId="+feedlist5.get(s).get("MESSAGE_ID") + "&AdminId="+Global.Admin_id;

                        Send_Msg_To_Allparents(URL_MESSAGE);
                    } else {
                        useralert_parent(s);
                    }
                }
            });
            alert.setNegativeButton("Cancel", null);
            AlertDialog alert1 = alert.create();
            alert1.show();
        }
    }
    /**
     * Staff version of useralert_parent; it retries through Send_Msg_To_Allstaffs with the staff
     * URL.
     */
    public void useralert_staff(final int s){
        if (getActivity() != null) {
            AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
            alert.setTitle("Check your Internet");
            alert.setMessage("Would you like to continue ");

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

            alert.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface arg0, int arg1) {

                    if (checkinternet()) {
                        URL_ALL_STAFF =Global.url + "AllStaffs/MessageToAllStaffs?MessageId="+feedlist5.get(s).get("MESSAGE_ID") + "&AdminId="+Global.Admin_id;

                        Send_Msg_To_Allstaffs(URL_ALL_STAFF);
                    } else {
                        useralert_staff(s);
                    }
                }
            });
            alert.setNegativeButton("Cancel", null);
            AlertDialog alert1 = alert.create();
            alert1.show();
        }
    }
    /**
     * Conveyor version of useralert_parent; the retry also goes through Send_Msg_To_Allstaffs,
     * with the conveyor URL.
     */
    public void useralert_convery(final int s){
        if (getActivity() != null) {
            AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
            alert.setTitle("Check your Internet");
            alert.setMessage("Would you like to continue ");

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

            alert.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface arg0, int arg1) {

                    if (checkinternet()) {
                        URL_ALL_CONVE =Global.url + "Conveyor/MessageToAllConveyors?MessageId="+feedlist5.get(s).get("MESSAGE_ID") + "&AdminId="+Global.Admin_id;

                        Send_Msg_To_Allstaffs(URL_ALL_CONVE);
                    } else {
                        useralert_convery(s);
                    }
                }
            });
            alert.setNegativeButton("Cancel", null);
            AlertDialog alert1 = alert.create();
            alert1.show();
        }
    }

    /**
     * PTA version of useralert_parent, retrying with the PTA URL through Send_Msg_To_Allstaffs.
     */
    public void useralert_pta(final int s){
        if (getActivity() != null) {
            AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
            alert.setTitle("Check your Internet");
            alert.setMessage("Would you like to continue ");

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

            alert.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface arg0, int arg1) {

                    if (checkinternet()) {
                        URL_ALL_PTA =Global.url + "Pta/MessageToAllPta?MessageId="+feedlist5.get(s).get("MESSAGE_ID") + "&AdminId="+Global.Admin_id;

                        Send_Msg_To_Allstaffs(URL_ALL_PTA);
                    } else {
                        useralert_pta(s);
                    }
                }
            });
            alert.setNegativeButton("Cancel", null);
            AlertDialog alert1 = alert.create();
            alert1.show();
        }
    }

    /**
     * General offline alert. When online, Continue reloads the template list, resetting feedlist5
     * but not showing the progress dialog; when still offline, it reopens this alert. Every
     * connectivity failure outside the send-to-all buttons ends here, including the first load,
     * the pickers, update and delete.
     */
    public void useralert(){
        if (getActivity() != null) {
            AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
            alert.setTitle("Check your Internet");
            alert.setMessage("Would you like to continue ");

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

            alert.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface arg0, int arg1) {

                    if (checkinternet()) {

                        feedlist5 = new ArrayList<HashMap<String, String>>();
                        JSON_DATA_MSGLIST();
                    } else {
                        useralert();
                    }
                }
            });
            alert.setNegativeButton("Cancel", null);
            AlertDialog alert1 = alert.create();
            alert1.show();
        }
    }


    /**
     * Returns true only when the mobile or Wi-Fi network reports CONNECTED. Other network types
     * are not checked, and a detached fragment yields false. For example, Wi-Fi CONNECTED with
     * mobile DISCONNECTED gives true, while both DISCONNECTED gives false.
     */
    public boolean checkinternet() {
        ConnectivityManager connectivityManager = null;
        if (getActivity() != null) {
             connectivityManager = (ConnectivityManager) getActivity().getApplicationContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
        }

        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return (mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED)
                || (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED);
    }

    private void class_method() {
    }



    /**
     * Binds each template map to a mail_list_view row. It holds the list reference it was given,
     * so it reflects only its own load's list, and it does not keep the activity argument.
     */
    public class Message_templatesview extends RecyclerView.Adapter<Message_templatesview.ViewHolder> {
        ArrayList<HashMap<String, String>> getjsonlist;
        private static final String TAG = "Adapter1";

        /**
         * Caches the row's four TextViews so that binding does not repeat findViewById.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            TextView textview1,textview2,textview3,icon_text;


            public ViewHolder(View v) {
                super(v);

                icon_text = (TextView) v.findViewById(R.id.icon_text);
                textview1 = (TextView) v.findViewById(R.id.template1);
                textview2 = (TextView) v.findViewById(R.id.template2);
                textview3 = (TextView) v.findViewById(R.id.template3);
            }
        }

        public Message_templatesview(ArrayList<HashMap<String, String>> jsonlist, Activity activity) {
            getjsonlist = jsonlist;

        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent,  int viewType) {
            // attachToRoot is false because RecyclerView attaches the row itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mail_list_view, parent, false);
            return new ViewHolder(view);
        }

        /**
         * Fills the initial badge, the title, the content and a formatted date for one row.
         */
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // The badge is the title's first character in upper case, so "notice" gives "N". An
            // empty or missing title throws inside the try and leaves the badge blank.
            try{
                String capital = getjsonlist.get(position).get("MESSAGE_TITLE").substring(0,1).toUpperCase();
                holder.icon_text.setText(capital);
            }catch (Exception e){
                holder.icon_text.setText("");
            }

            holder.textview1.setText(getjsonlist.get(position).get("MESSAGE_TITLE"));
            holder.textview3.setText(getjsonlist.get(position).get("MESSAGE_CONTENT"));
            // MESSAGE_DATE is split on "T" into date and time parts, which are rejoined with a
            // space and passed through Global.longconversion and then Global.FormattedDate. A
            // value without "T" gives a one-element array, and message_date[1] then throws
            // ArrayIndexOutOfBoundsException.
            String[] message_date = getjsonlist.get(position).get("MESSAGE_DATE").split("T");
            String time=Global.FormattedDate(Global.longconversion(message_date[0]+" "+message_date[1]));
            holder.textview2.setText(time);
        }

        @Override
        public int getItemCount() {

            // Logged on every call, and RecyclerView calls this often during layout.
            Log.i(TAG, "Count-" + getjsonlist.size());
            return getjsonlist.size();
        }
    }


}
