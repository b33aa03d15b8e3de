/*
 * Shows a staff member's saved message templates as a list loaded from the server, and lets the
 * user create, view, edit, delete and send them. JSON_DATA_MSGLIST appends parsed rows to
 * feedlist5 and then wraps a fresh adapter over that list, while a row tap reads the same list by
 * position to fill a detail dialog. When the update and delete requests succeed, they reset
 * feedlist5 and reload the list, and the refresh gesture and the offline prompt do the same. Each
 * progressStart is followed by a progressStop when its request ends, and checkinternet decides
 * whether a network action starts or the offline prompt appears.
 */
package info.regin.yesenglishstaff.message;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import info.regin.yesenglishstaff.newdesign_staffmodule.new_dialogfragment.Create_MessageDialog;
import info.regin.yesenglishstaff.newdesign_staffmodule.new_dialogfragment.MessageSendToClass_Dialog;
import info.regin.yesenglishstaff.newdesign_staffmodule.new_dialogfragment.MessageSendToParent_Dialog;
import info.regin.yesenglishstaff.newdesign_staffmodule.new_ownlibrary.ProgressBarDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that is also its own swipe-to-refresh listener, so pulling the list down calls
 * onRefresh on this same instance.
 */
public class Message_templates extends Fragment implements SwipeRefreshLayout.OnRefreshListener{

    /**
     * Add button; it hides while the list scrolls and reappears when scrolling stops.
     */
    FloatingActionButton fabb2;
    SwipeRefreshLayout swipeLayout;
    RecyclerView recyclerView;
    /**
     * Rows currently shown, one map per message with the keys MESSAGE_ID, MESSAGE_CONTENT,
     * MESSAGE_TITLE, MESSAGE_CREATED_BY and MESSAGE_DATE. It is replaced by a new empty list
     * before every reload, because the parser only appends.
     */
    ArrayList<HashMap<String, String>> feedlist5;
    /**
     * Used both for log lines and as the tag on every request this screen queues.
     */
    private static final String TAG = "msg_list";
    /**
     * Rebuilt from Global.url and Global.Admin_id each time the list is requested.
     */
    private static String GET_MSG_LIST = Global.url + "Message/MessageGet?StaffId=" + Global.Admin_id + "&Title=0&Date=0";
    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView.Adapter madapter;
    /**
     * Created lazily by getRequestQueue on first use and reused for every later request.
     */
    private RequestQueue mRequestQueue;
    /**
     * Edit fields of the detail dialog that is currently open; they are reassigned on each row tap
     * and written again by editlistmethod when its response arrives.
     */
    EditText  input_title, input_des;
    int fpostion;
    ArrayList<HashMap<String, String>> editlist;

    /**
     * Inflates the list screen, wires the add button and the refresh gesture, starts the first
     * load or shows the offline prompt, then sets up the list with its scroll and tap handlers.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_message_templates, container, false);
        fabb2 = (FloatingActionButton) view.findViewById(R.id.fab66);
        fabb2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Create_MessageDialog dialogFragment = new Create_MessageDialog();
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                // The slide animations apply to this transaction, so the dialog enters with
                // slide_up and leaves with slide_down.
                ft.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
                dialogFragment.show(ft, Create_MessageDialog.TAG);
            }
        });
        swipeLayout = (SwipeRefreshLayout)view.findViewById(R.id.swipe_container2);
        swipeLayout.setOnRefreshListener(this);

        // The load can start before the RecyclerView is set up below because Volley delivers the
        // response later on the main thread, after onCreateView has returned.
        if (checkinternet()){
            progressStart();
            feedlist5 = new ArrayList<>();
            JSON_DATA_MSGLIST();
        }
        else{
            useralert();
        }


        recyclerView = (RecyclerView)view. findViewById(R.id.recyclerview_msglist);
        layoutManager = new LinearLayoutManager(getActivity());
        // A fixed size lets RecyclerView skip re-measuring itself when the adapter's contents
        // change.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy){
                // Because && binds tighter than ||, any downward scroll (dy > 0) hides the button,
                // and an upward scroll (dy < 0) hides it only while it is shown; dy = 0 changes
                // nothing.
                if (dy > 0 || dy < 0 && fabb2.isShown()) {
                    fabb2.hide();
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Idle means the drag or fling has ended, so the button returns once all motion
                // stops.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    fabb2.show();
                }
                super.onScrollStateChanged(recyclerView, newState);
            }

        });

        // Tap handling for list rows; long presses do nothing.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListnr(getActivity(), recyclerView, new RecyclerItemClickListnr.ClickListener() {
            @Override
            public void onClick(final View view, final int position) {

                // A plain Dialog is built on every tap, so each tap gets new views and new
                // listeners bound to that row's position.
                final Dialog dialog = new Dialog(getActivity());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCancelable(true);
                dialog.setContentView(R.layout.new_message_temp_dialog);

                // Copies the window's current attributes, then widens the dialog to full width,
                // sizes its height to the content and centres it.
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(dialog.getWindow().getAttributes());
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                lp.gravity = Gravity.CENTER;
                dialog.getWindow().setAttributes(lp);

                // Asks the server for this one message by id. The reply arrives later and
                // overwrites input_title and input_des, which are first filled from the cached row
                // just below.
                String url = Global.url + "MessageEdit/MessageGetById?MessageId=" + feedlist5.get(position).get("MESSAGE_ID");
                editlistmethod(url);

                final LinearLayout linear = (LinearLayout) dialog.findViewById(R.id.linear);
                final ImageView close = (ImageView) dialog.findViewById(R.id.image_close);
                final ImageView image_edit = (ImageView) dialog.findViewById(R.id.image_edit);
                final ImageView image_delete = (ImageView) dialog.findViewById(R.id.image_delete);

                final TextView title_text = (TextView) dialog.findViewById(R.id.title_text);
                final TextView text_date2 = (TextView) dialog.findViewById(R.id.text_date2);
                final TextView get_title = (TextView) dialog.findViewById(R.id.get_title);
                final TextView get_desc = (TextView) dialog.findViewById(R.id.get_desc);


                // These are assigned to the fragment fields rather than locals so that
                // editlistmethod can reach them when its response arrives.
                input_title = (EditText) dialog.findViewById(R.id.input_title);
                input_des = (EditText) dialog.findViewById(R.id.input_des);


                final Button sendtoparent = (Button) dialog.findViewById(R.id.sendtoparent);
                final Button sendtoclass = (Button) dialog.findViewById(R.id.sendtoclass);
                final Button closebutton = (Button) dialog.findViewById(R.id.closebutton);

                // The dialog opens in read mode: the text views show the cached title and content,
                // and the edit fields, their layouts and the Update button stay hidden.
                closebutton.setVisibility(View.GONE);

                input_title.setText(feedlist5.get(position).get("MESSAGE_TITLE"));
                input_des.setText(feedlist5.get(position).get("MESSAGE_CONTENT"));
                input_title.setVisibility(View.GONE);
                input_des.setVisibility(View.GONE);


                get_title.setText(feedlist5.get(position).get("MESSAGE_TITLE"));
                get_desc.setText(feedlist5.get(position).get("MESSAGE_CONTENT"));

                get_title.setVisibility(View.VISIBLE);
                get_desc.setVisibility(View.VISIBLE);


                final TextInputLayout texxt1 = (TextInputLayout) dialog.findViewById(R.id.texxt1);
                texxt1.setVisibility(View.GONE);
                final TextInputLayout texxt2 = (TextInputLayout) dialog.findViewById(R.id.texxt2);
                texxt2.setVisibility(View.GONE);

                input_title.setEnabled(false);
                input_des.setEnabled(false);


                image_edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        // Switches to edit mode: hides the read views, the row of send buttons and
                        // the edit and delete icons, then shows the enabled edit fields and the
                        // Update button.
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

                        // Puts the cursor after the last character, so a 14-character title gets
                        // selection 14 and typing continues at the end.
                        input_title.setSelection(input_title.getText().length());
                        input_des.setSelection(input_des.getText().length());
                    }
                });

                // In edit mode, closebutton serves as the Update button.
                closebutton.setText("Update");
                closebutton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                        builder.setMessage("Are sure want to update ?")
                                .setCancelable(false)
                                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int which) {

                                        if (checkinternet()) {
                                            dialog.dismiss();
                                            progressStart();

                                            // Sends the edited text for this row's id. The
                                            // response handler, not this one, reloads the list on
                                            // success.
                                            edittext_method(feedlist5.get(position).get("MESSAGE_ID"), input_title.getText().toString(),input_des.getText().toString());

                                            // Restores read mode and copies the edited text into
                                            // the read views, all on the dialog that was already
                                            // dismissed above.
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

                                            // The title goes back to the send prompt used in read
                                            // mode.
                                            title_text.setText("Send To..");

                                            get_title.setText(input_title.getText().toString());
                                            get_desc.setText(input_des.getText().toString());
                                        } else {
                                            // When offline, the dialog stays open in edit mode
                                            // with its text kept, and the offline prompt appears
                                            // over it.
                                            useralert();
                                        }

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


                // Closing only dismisses the dialog; it sends no request and saves no edit.
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();


                    }
                });


                sendtoparent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The chosen id goes into the shared Global field before the send dialog
                        // is created, and this happens even when offline.
                        Global.message_id = feedlist5.get(position).get("MESSAGE_ID");

                        // The detail dialog is dismissed only when online, so a tap while offline
                        // leaves it open behind the prompt.
                        if (checkinternet()) {
                            dialog.dismiss();
                            MessageSendToParent_Dialog dialogFragment = new MessageSendToParent_Dialog();
                            // getFragmentManager returns null once the fragment is detached, and
                            // in that case the send dialog is not shown.
                            if (getFragmentManager() != null) {
                                FragmentTransaction ft = getFragmentManager().beginTransaction();
                                ft.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
                                dialogFragment.show(ft, MessageSendToParent_Dialog.TAG);
                            }
                        } else {
                            useralert();
                        }

                    }

                });

                sendtoclass.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same hand-off as for parents, but this one opens the class send dialog.
                        Global.message_id = feedlist5.get(position).get("MESSAGE_ID");
                        if (checkinternet()) {
                            dialog.dismiss();
                            MessageSendToClass_Dialog dialogFragment = new MessageSendToClass_Dialog();
                            if (getFragmentManager() != null) {
                                FragmentTransaction ft = getFragmentManager().beginTransaction();
                                ft.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
                                dialogFragment.show(ft, MessageSendToClass_Dialog.TAG);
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
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int which) {
                                        if (checkinternet()) {
                                            progressStart();
                                            // Builds the delete URL from the row's id and adds an
                                            // extra Dummy=0 query parameter.
                                            String deleteurl = Global.url + "MessageEdit/MessageDropById?MessageId="+feedlist5.get(position).get("MESSAGE_ID") + "&Dummy=0";
                                            delete_url(deleteurl);
                                            // Dismissed after the request is queued, so the detail
                                            // dialog closes while the spinner covers the screen.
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
                        AlertDialog alert = builder.create();
                        alert.setTitle("Delete");
                        alert.show();


                    }
                });


                // MESSAGE_DATE must contain a 'T' between its date and time parts. The two parts
                // are joined with a space, so 'dateTtime' becomes 'date time', and anything after
                // a second 'T' is dropped before Global's converters run.
                String temp[] = feedlist5.get(position).get("MESSAGE_DATE").split("T");
                String concat = temp[0] + " " + temp[1];
                long longdate = Global.longconversion(concat);
                String date = Global.FormattedDate(longdate);
                text_date2.setText(date);

                // Shown only after every listener is set; the by-id request started earlier may
                // still be in flight.
                dialog.show();

            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        return view;
    }

    /**
     * Fetches one message from the given URL and copies its title and content into the open
     * dialog's edit fields, without a progress dialog. If MessageList holds several rows, the last
     * one wins; if it is empty, both fields are set to empty text. A missing array or key shows a
     * toast and leaves the fields as they were.
     */
    private void editlistmethod(String url) {
        CustomRequest jsonRequest = new CustomRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {

                            JSONArray json_array = response.getJSONArray("MessageList");
                            String title="";
                            String des="";
                           for (int i = 0;i<json_array.length();i++){
                               JSONObject editobj = json_array.getJSONObject(i);
                             // These results are thrown away, but each call still needs its key,
                             // so a row missing MESSAGE_ID, MESSAGE_CREATED_BY or MESSAGE_DATE
                             // sends control to the catch before the fields are set.
                             editobj.getString("MESSAGE_ID");
                             des = editobj.getString("MESSAGE_CONTENT");
                             title = editobj.getString("MESSAGE_TITLE");
                             editobj.getString("MESSAGE_CREATED_BY");
                             editobj.getString("MESSAGE_DATE");

                           }
                            input_title.setText(title);
                            input_des.setText(des);

                        } catch (JSONException e) {
                            Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity()!=null)
                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
            }
        }) {
            // Supplies no form parameters; the message id travels in the URL query.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }
        };
        addtoRequestQueue(jsonRequest);

    }


    /**
     * Posts the edited title and content as a JSON body for the given id, with the current staff
     * id as creator and status "1". A RESULT of "1" reloads the list, "0" reports failure, and any
     * other value is reported as a duplicate message.
     */
    private void edittext_method(String id, String title, String des) {
        String url = Global.url + "MessageEdit/MessageSetById";

        Map<String, String>Params = new HashMap<>();
        Params.put("MESSAGE_TITLE", title);
        Params.put("MESSAGE_CONTENT", des);
        Params.put("MESSAGE_CREATED_BY", Global.Admin_id);
        Params.put("MESSAGE_STATUS", "1");
        Params.put("MESSAGE_ID", id);
        // A JSONObject built from this map turns each entry into a string-valued field, so the id
        // is sent as text, not as a number.
        JSONObject jsonData = new JSONObject(Params);

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonData,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        // Stops the spinner that the confirm handler started before any branch
                        // runs, so that a new one can cover the reload.
                        progressStop();
                        try {

                            String result = response.getString("RESULT");
                            if (result.equals("1")) {
                                Toast.makeText(getActivity(), "Updated Successfully",Toast.LENGTH_SHORT).show();

                                // A new spinner covers the reload, and JSON_DATA_MSGLIST stops it
                                // when it finishes.
                                progressStart();
                                feedlist5 = new ArrayList<>();

                                JSON_DATA_MSGLIST();

                            } else if (result.equals("0")) {
                                Toast.makeText(getActivity(), "Updation Failed", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getActivity(), "This message Already Exist", Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            // Control lands here when the response has no RESULT key; the toast
                            // reports it.
                            progressStop();
                            Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Control comes here on a network failure or timeout, and with zero
                        // retries a single timeout is enough.
                        progressStop();
                        if (getActivity()!=null)
                            Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                    }
                }) {
            // Declares a JSON body in UTF-8 for the POST.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };

        // Uses the generic queue helper because this is a JsonObjectRequest, not a CustomRequest.
        addtoRequestQueue1(request);
    }


    /**
     * Sends the delete request and reads RESULT. Here "0" means deleted and triggers a reload, "1"
     * means failure, and any other value only stops the spinner with no message. These codes are
     * the reverse of the update request's.
     */
    private void delete_url(String deleteurl) {
        CustomRequest jsonRequest = new CustomRequest(Request.Method.GET, deleteurl, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        progressStop();
                        try {

                            String delete = response.getString("RESULT");
                            if(delete.equals("0")){
                                Toast.makeText(getActivity(), "Deleted successfully", Toast.LENGTH_SHORT).show();
                                // Reloads under a new spinner, the same way as after an update.
                                progressStart();
                                feedlist5 = new ArrayList<>();
                                JSON_DATA_MSGLIST();

                            }
                            else if (delete.equals("1")){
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
                if (getActivity()!=null)
                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }
        };
        addtoRequestQueue(jsonRequest);


    }

    /**
     * Fetches the staff member's template list, appends one map per row to feedlist5 and installs
     * a new animated adapter over it. On a parse or network error it installs a plain adapter over
     * whatever rows were appended so far, so the list may come out partial or empty.
     */
    private void JSON_DATA_MSGLIST()  {
        GET_MSG_LIST = Global.url + "Message/MessageGet?StaffId=" + Global.Admin_id + "&Title=0&Date=0";
        CustomRequest jsonRequest= new CustomRequest(Request.Method.GET, GET_MSG_LIST,null,

                new Response.Listener<JSONObject>(){

                    @Override
                    public void onResponse(JSONObject response) {

                        try  {
                            // Parsing json object response
                            // response will be a json object
                            JSONArray jsonarray = response.getJSONArray("MessageList");

                            // Callers must reset feedlist5 first, because this loop only appends
                            // and reusing the old list would show every row twice.
                            for(int i=0;i<jsonarray.length();i++){

                                JSONObject messagejson = jsonarray.getJSONObject(i);
                                HashMap<String, String> feedHm5 = new HashMap<>();
                                feedHm5.put("MESSAGE_ID", messagejson.getString("MESSAGE_ID"));
                                feedHm5.put("MESSAGE_CONTENT", messagejson.getString("MESSAGE_CONTENT"));
                                feedHm5.put("MESSAGE_TITLE", messagejson.getString("MESSAGE_TITLE"));
                                feedHm5.put("MESSAGE_CREATED_BY", messagejson.getString("MESSAGE_CREATED_BY"));
                                feedHm5.put("MESSAGE_DATE", messagejson.getString("MESSAGE_DATE"));

                                // A row missing any of the five keys aborts the whole parse, and
                                // only the rows read before it are shown.
                                feedlist5.add(feedHm5);
                            }

                            progressStop();
                            // A new adapter on each load keeps the adapter's list reference in
                            // step with the freshly built feedlist5.
                            madapter = new Message_templatesview(feedlist5, getActivity());
                            ScaleInAnimationAdapter scaleAdapter = new ScaleInAnimationAdapter(madapter);
                            // Animates each item every time it is bound, not only on first
                            // appearance; each scale-in lasts 1000 ms with a slight overshoot of
                            // 0.1.
                            scaleAdapter.setFirstOnly(false);
                            scaleAdapter.setDuration(1000);
                            scaleAdapter.setInterpolator(new OvershootInterpolator(0.1f));
                            recyclerView.setAdapter(scaleAdapter);

                        }
                        catch (JSONException e) {

                            progressStop();
                            // An adapter is set even after a failure, so any earlier list is
                            // replaced by the rows parsed so far.
                            recyclerView.setAdapter(new Message_templatesview(feedlist5, getActivity()));
                            if (getActivity()!=null)
                                Toast.makeText(getActivity(),"Something went wrong try after sometime." , Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error) {
                progressStop();
                // On a network failure feedlist5 is still the empty list the caller made, so the
                // list on screen is cleared.
                recyclerView.setAdapter(new Message_templatesview(feedlist5, getActivity()));
                if (getActivity()!=null)
                    Toast.makeText(getActivity(),"Something went wrong try after sometime.",Toast.LENGTH_SHORT).show();
            }
        }){

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }

        };
        addtoRequestQueue(jsonRequest);
    }

    /**
     * Tags the request with TAG and allows a single attempt: zero retries, with the timeout taken
     * from Global.timeoutms.
     */
    public <T> void addtoRequestQueue1(Request<T> request) {
        request.setTag(TAG);
        request.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(request);
    }

    /**
     * Same tag and retry policy as addtoRequestQueue1, but typed for CustomRequest.
     */
    private void addtoRequestQueue(CustomRequest request) {
        request.setTag(TAG);
        request.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(request);
    }

    /**
     * The first call needs an attached activity, because the queue is built from getActivity().
     */
    private RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getActivity());
        }
        return mRequestQueue;
    }

    /**
     * The swipe indicator is cleared at once because the reload runs asynchronously; the progress
     * dialog stays up until the reload ends.
     */
    @Override
    public void onRefresh() {
        progressStart();
        feedlist5 = new ArrayList<>();
        JSON_DATA_MSGLIST();
        swipeLayout.setRefreshing(false);
    }

    /**
     * Shows a new progress dialog under ProgressBarDialog.TAG and does nothing when there is no
     * fragment manager. Each call adds a separate dialog, so each start needs its own
     * progressStop.
     */
    private void progressStart(){

        ProgressBarDialog progressfragment = new ProgressBarDialog();
        FragmentTransaction ft1=null;

        if (getFragmentManager()!=null) {
            ft1 = getFragmentManager().beginTransaction();
        }

        if (ft1!=null) {
            ft1.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
            progressfragment.show(ft1, ProgressBarDialog.TAG);
        }
    }


    /**
     * Removes the progress dialog found under ProgressBarDialog.TAG, if there is one.
     * commitAllowingStateLoss lets the removal go through even after the activity's state has been
     * saved, for example when a response arrives while the screen is in the background.
     */
    public void progressStop(){
        Log.i(TAG,"Coming");

        if (getFragmentManager()!=null) {
            ProgressBarDialog df = (ProgressBarDialog) getFragmentManager().findFragmentByTag(ProgressBarDialog.TAG);
            if (df != null) {
                getFragmentManager().beginTransaction().remove(df).commitAllowingStateLoss();
            }
        }

    }

    /**
     * Binds each message map to a row that shows a one-letter badge, the title, the content and
     * the formatted date.
     */
    public class Message_templatesview extends RecyclerView.Adapter<Message_templatesview.ViewHolder> {

        private static final String TAG = "Adapter1";

        ArrayList<HashMap<String, String>> getjsonlist;

        /**
         * Keeps the caller's list itself, so later appends to that same list show up at the next
         * bind.
         */
        public Message_templatesview(ArrayList<HashMap<String, String>> jsonlist,Activity activity) {

            getjsonlist = jsonlist;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_msg_templates_view, parent, false);
            return new ViewHolder(view);

        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {

            try {

                // The badge is the first letter of the title in upper case, so "notice" gives "N";
                // an empty or missing title throws, and the catch shows a blank instead.
                holder.icon_text.setText(getjsonlist.get(position).get("MESSAGE_TITLE").substring(0, 1).toUpperCase());
            }
            catch (Exception e){
                holder.icon_text.setText(" ");
            }

            holder.textview1.setText(getjsonlist.get(position).get("MESSAGE_TITLE"));

            holder.textview3.setText(getjsonlist.get(position).get("MESSAGE_CONTENT"));

            // Same date split as in the detail dialog, so the value must have a 'T' between its
            // date and time parts.
            String temp[] = getjsonlist.get(position).get("MESSAGE_DATE").split("T");
            String concat = temp[0]+" "+temp[1];
            long longdate = Global.longconversion(concat);
            String date =  Global.FormattedDate(longdate);

            holder.textview2.setText(date);


        }

        @Override
        public int getItemCount() {

            // Logged on every call, and RecyclerView calls this often during layout and scrolling.
            Log.i(TAG, "Count-" + getjsonlist.size());
            return getjsonlist.size();

        }

        /**
         * Holds the four text views so that binding does not look them up again.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            TextView textview1,textview2,textview3,icon_text;

            public ViewHolder(View view) {
                super(view);

                icon_text = (TextView) view.findViewById(R.id.icon_text);
                textview1 = (TextView) view.findViewById(R.id.template1);
                textview2 = (TextView) view.findViewById(R.id.template2);
                textview3 = (TextView) view.findViewById(R.id.template3);

            }

        }
    }


    /**
     * Offers to retry the list load when offline. Continue checks the connection again and either
     * reloads or shows this prompt once more, and Cancel just closes it.
     */
    public void useralert(){

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

        alertDialogBuilder.setTitle("Check your Internet");

        alertDialogBuilder.setMessage("Would you like to continue ");

        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE://Yes button clicked

                    case DialogInterface.BUTTON_NEGATIVE:// No button clicked

                        dialog.dismiss();

                        break;
                }
            }

        };

        // Each failed check opens a fresh copy of this prompt, so retries can repeat for as long
        // as the device stays offline.
        alertDialogBuilder.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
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

        alertDialogBuilder.setNegativeButton("Cancel",null);

        AlertDialog alertDialog = alertDialogBuilder.create();

        alertDialog.show();

    }

    /**
     * Returns true when either the mobile or the wifi network reports CONNECTED; for example,
     * mobile disconnected with wifi connected gives true. When the fragment is detached no service
     * is fetched and the result is false.
     */
    public boolean checkinternet() {

        ConnectivityManager con = null;
        if (getActivity()!=null) {
            // The service is taken from the application context, which outlives the activity.
            con = (ConnectivityManager) getActivity().getApplicationContext().getSystemService(getActivity().getApplicationContext().CONNECTIVITY_SERVICE);
        }
        // Devices without a mobile or wifi radio report no info for that network type
        NetworkInfo mobile = con != null ? con.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) : null;
        NetworkInfo wifi = con != null ? con.getNetworkInfo(ConnectivityManager.TYPE_WIFI) : null;
        boolean connection =  (mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED) || (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED);
        return connection;
    }

}
