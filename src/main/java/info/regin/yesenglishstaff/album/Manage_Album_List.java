/*
 * Shows the album categories for a chosen academic year and album type, and lets staff edit or
 * delete them through a server API. On creation the fragment loads the academic years into the
 * first spinner. Picking a year or a photo/video type rebuilds the list URL and calls
 * JSON_PHOTO_LIST, which fills the shared feedlist4 and installs a fresh animated adapter. Tapping
 * a row opens a dialog whose edit and delete actions read feedlist4 at the tapped position, call
 * update_request or GET_JSON_DELETE, and reload the list on success. All requests share one lazily
 * created Volley queue tagged with TAG. List, edit and delete calls are each bracketed by
 * progressStart and a progressStop in their response handlers.
 */
package info.regin.yesenglishstaff.album;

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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import info.regin.yesenglishstaff.CustomRequest;
import info.regin.yesenglishstaff.Dashboard;
import info.regin.yesenglishstaff.R;
import info.regin.yesenglishstaff.enquiry.RecyclerItemClickListener;
import info.regin.yesenglishstaff.login.Global;
import info.regin.yesenglishstaff.newdesign_staffmodule.new_dialogfragment.Create_AlbumCategory_dialog;
import info.regin.yesenglishstaff.newdesign_staffmodule.new_ownlibrary.ProgressBarDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Manage_Album_List extends Fragment {
    String TAG="photo_album";
    String accademic_id,accademic_time,type_str,description,subject,descr,sub;
    /**
     * One map per album category, keyed by the JSON field names the list response uses. The
     * adapter, the item dialog, the edit and the delete all index it by the same row position.
     * JSON_PHOTO_LIST only appends to it, so every caller swaps in a new empty list before a
     * reload.
     */
    ArrayList<HashMap<String,String>> feedlist4;
    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView.Adapter madapter;
    RecyclerView recyclerView;
    /**
     * Academic year ids, kept parallel to aname so a spinner position picks the id that matches
     * the shown year name.
     */
    String[] aidd;
    String[] aname;
    int hold;
    Spinner spinner1,spinner2;
    String year_url=Global.url+"Accademic/AccademicYearGet?AccademicId=0";
    /**
     * Rebuilt with the selected year id and type before each load; JSON_PHOTO_LIST always reads
     * this field, so it must be set first.
     */
    String Album_list=Global.url +"Album/GetAlbumCategoryList?AccademicId=";
    String Album_delete= Global.url+"Teacher/AlbumCategoryDelete?AlbumCatId=";
    EditText et_sub,et_desp;

    /**
     * The index of each entry is sent to the server as AlbumType, with 1 for photo and 2 for
     * video; index 0 is only a prompt and loads nothing.
     */
    String[] album = { "Select type","Photo Album","Video Album"};
    /**
     * Id of the selected academic year; it stays empty until the year spinner first reports a
     * selection.
     */
    String s_aid="";
    /**
     * spin_type holds the position last chosen in the type spinner, and the year spinner reuses it
     * when it rebuilds the list URL.
     */
    int spin_year=0,spin_type=0,posi_tion;
    public RequestQueue mRequestQueue;

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The host activity must be a Dashboard, because the next line casts it to set the action
        // bar title.
        final View view = inflater.inflate(R.layout.activity_photo_album, container, false);
        ((Dashboard) getActivity()).setActionBarTitle("Manage Album Name");
        final FloatingActionButton fabb2=(FloatingActionButton)view.findViewById(R.id.fab_album);
        fabb2.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Connectivity is checked before opening the create dialog, and the retry alert
                // appears when there is none.
                if(checkinternet()) {
                    Create_AlbumCategory_dialog category_dialog = new Create_AlbumCategory_dialog();
                    FragmentTransaction transaction11 = getFragmentManager().beginTransaction();
                    transaction11.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
                    category_dialog.show(transaction11, Create_AlbumCategory_dialog.TAG);
                }
                else {
                    useralert();
                }
            }
        });
        spinner1=(Spinner)view.findViewById(R.id.album_year);
        // The adapter starts with no items, so the year spinner reports no selection until the
        // year response installs a filled adapter.
        ArrayAdapter<String> adapter_state = new ArrayAdapter<>( getActivity(), android.R.layout.simple_spinner_item);
        adapter_state
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner1.setAdapter(adapter_state);
        spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                s_aid=aidd[position];
                // An empty id skips the load. This happens when the year response held no entries,
                // because splitting an empty string yields one empty element.
                if(!s_aid.equals("")) {
                    feedlist4 = new ArrayList<>();
                    progressStart();
                    // The type comes from spin_type, which the type spinner sets.
                    Album_list = Global.url + "Album/GetAlbumCategoryList?AccademicId=" + s_aid+"&AlbumType="+spin_type;
                    JSON_PHOTO_LIST();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        spinner2=(Spinner)view.findViewById(R.id.album_type);
        ArrayAdapter<String> adapter_state2 = new ArrayAdapter<>( getActivity(), android.R.layout.simple_spinner_item,album);
        adapter_state2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner2.setAdapter(adapter_state2);
        spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    spin_type = position;
                    // Position 0 is the prompt entry and loads nothing. Positions 1 and 2 differ
                    // only in the AlbumType value put into the URL.
                    switch (position) {
                        case 0:
                            break;
                        case 1:
                            progressStart();
                            feedlist4 = new ArrayList<>();
                            Album_list = Global.url + "Album/GetAlbumCategoryList?AccademicId=" + s_aid + "&AlbumType=" + position;
                            Log.i(TAG, "Album_list " + Album_list);
                            JSON_PHOTO_LIST();
                            break;
                        case 2:
                            progressStart();
                            feedlist4 = new ArrayList<>();
                            Album_list = Global.url + "Album/GetAlbumCategoryList?AccademicId=" + s_aid + "&AlbumType=" + position;
                            Log.i(TAG, "Album_list " + Album_list);
                            JSON_PHOTO_LIST();
                            break;
                    }


            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });




        recyclerView=(RecyclerView)view.findViewById(R.id.recyclerview_photo);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Because && binds tighter than ||, any downward scroll hides the button, and an
                // upward scroll hides it only while it is shown.
                if(dy>0 || dy<0 && fabb2.isShown())
                {
                    fabb2.hide();
                }
            }


            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                // The button comes back once scrolling stops, so it stays hidden only during a
                // scroll.
                if(newState==RecyclerView.SCROLL_STATE_IDLE){

                    fabb2.show();
                }
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        Log.i(TAG,"first_type"+spin_type);
        // The year list loads once, when the view is created; without a connection the alert
        // offers a retry that calls GET_JSON_DATA_YEAR again.
        if(checkinternet()) {
            GET_JSON_DATA_YEAR();
        }
        else {
            useralert();
        }

        recyclerView.addOnItemTouchListener(
                new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
                    TextView titleText,descText;
                    ImageView des,edit,close;
                    LinearLayout linear1,linear2;
                    // pos indexes feedlist4 directly, so the dialog shows the row currently in the
                    // list at that position.
                    @Override public void onItemClick(final View view, final int pos) {
                        final Dialog dialog = new Dialog(getActivity());

                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                        dialog.setCancelable(true);

                        dialog.setContentView(R.layout.album_create_dialog);

                        final WindowManager.LayoutParams lp = new WindowManager.LayoutParams();

                        // The current window attributes are copied first, so only width, height
                        // and gravity change; the dialog spans the screen width and stays centred.
                        lp.copyFrom(dialog.getWindow().getAttributes());

                        lp.width = WindowManager.LayoutParams.MATCH_PARENT;

                        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

                        lp.gravity = Gravity.CENTER;

                        dialog.getWindow().setAttributes(lp);
                        linear1=(LinearLayout)dialog.findViewById(R.id.linear1);
                        linear2=(LinearLayout)dialog.findViewById(R.id.linear2);
                        close=(ImageView)dialog.findViewById(R.id.image_close);
                        edit=(ImageView)dialog.findViewById(R.id.image_edit);
                        des=(ImageView)dialog.findViewById(R.id.image_delete);
                        titleText = (TextView) dialog.findViewById(R.id.get_title);
                        descText= (TextView) dialog.findViewById(R.id.get_desc);
                        et_sub = (EditText) dialog.findViewById(R.id.photo_sub);
                        et_desp = (EditText) dialog.findViewById(R.id.photo_desp);
                        titleText.setText(feedlist4.get(pos).get("ALBUM_CATEGORY_NAME"));
                        descText.setText(feedlist4.get(pos).get("ALBUM_CATEGORY_DISCRIPTION"));
                        edit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Switches the dialog from its read-only layout to the edit
                                // layout, hiding the edit icon so edit mode cannot be entered
                                // twice.
                                edit.setVisibility(View.GONE);
                                linear1.setVisibility(View.GONE);
                                linear2.setVisibility(View.VISIBLE);
                            }
                        });
                        // The edit fields are prefilled with the row's current values, so an
                        // untouched field is sent back unchanged.
                        et_sub.setText(feedlist4.get(pos).get("ALBUM_CATEGORY_NAME"));
                        et_desp.setText(feedlist4.get(pos).get("ALBUM_CATEGORY_DISCRIPTION"));


                        Button table = (Button) dialog.findViewById(R.id.submitbutton);

                        table.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if(checkinternet()) {
                                    // The dialog is closed and reset to view mode before the
                                    // request goes out. The list reload after a successful update
                                    // then shows the new values.
                                    dialog.dismiss();
                                    edit.setVisibility(View.VISIBLE);
                                    linear1.setVisibility(View.VISIBLE);
                                    linear2.setVisibility(View.GONE);
                                    progressStart();
                                    update_request(et_sub.getText().toString(), et_desp.getText().toString(), pos);
                                    et_sub.setText(et_sub.getText().toString());
                                    et_desp.setText(et_desp.getText().toString());
                                }
                                else {
                                    useralert();
                                }

                            }
                        });

                        close.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });
                        des.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                // The prompt cannot be dismissed by tapping outside it, so the
                                // user must answer Yes or No.
                                builder.setMessage("Are sure want to delete ?")
                                        .setCancelable(false)
                                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int id) {

                                                // Connectivity is checked again at confirmation
                                                // time; only then are the item dialog closed and the
                                                // delete sent.
                                                if(checkinternet()) {
                                                    dialog.dismiss();
                                                    progressStart();
                                                    GET_JSON_DELETE(pos);
                                                }
                                                else {
                                                    useralert();
                                                }

                                            }
                                        })
                                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                            @Override public void onClick(DialogInterface dialog, int which) {
                                                dialog.cancel();
                                            }
                                        });
                                AlertDialog alert = builder.create();

                                alert.setTitle("Delete");
                                alert.show();


                            }
                        });

                        dialog.show();
                    }
                })
        );


        return view;
    }
    /**
     * Sends a GET to Album_list and turns the AlbumCategory array into maps appended to feedlist4.
     * It then builds a new adapter over that same list, so callers must set the URL and reset
     * feedlist4 beforehand. The progressStart made by the caller is stopped on success, on a parse
     * error and on a network error.
     */
    private void JSON_PHOTO_LIST()
    {
        CustomRequest stringRequest = new CustomRequest(Request.Method.GET, Album_list, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject s) {

                        try {
                            JSONArray jsonArray1 = s.getJSONArray("AlbumCategory");
                            for (int i = 0; i < jsonArray1.length(); i++)
                            {
                                JSONObject jsonObject = jsonArray1.getJSONObject(i);

                                HashMap<String, String> map = new HashMap<>();

                                // Each entry must carry all eight keys, because getString throws
                                // on a missing key. The catch then shows the toast, and the
                                // adapter is not replaced.
                                map.put("ALBUM_CATEGORY_ID", jsonObject.getString("ALBUM_CATEGORY_ID"));
                                map.put("ALBUM_CATEGORY_NAME", jsonObject.getString("ALBUM_CATEGORY_NAME"));
                                map.put("ALBUM_CATEGORY_DISCRIPTION", jsonObject.getString("ALBUM_CATEGORY_DISCRIPTION"));
                                map.put("ACCADEMIC_ID", jsonObject.getString("ACCADEMIC_ID"));
                                map.put("ALBUM_CATEGORY_TYPE", jsonObject.getString("ALBUM_CATEGORY_TYPE"));
                                map.put("ALBUM_CATEGORY_DATE", jsonObject.getString("ALBUM_CATEGORY_DATE"));
                                map.put("ALBUM_CATEGORY_CREATED", jsonObject.getString("ALBUM_CATEGORY_CREATED"));
                                map.put("ALBUM_CATEGORY_STATUS", jsonObject.getString("ALBUM_CATEGORY_STATUS"));

                                feedlist4.add(map);

                            }
                            progressStop();

                            Manage_Album_Adapter album_adapter = new Manage_Album_Adapter(feedlist4,getActivity());
                            ScaleInAnimationAdapter ant = new ScaleInAnimationAdapter(album_adapter);
                            // With setFirstOnly(false), rows animate every time they are bound,
                            // not only on first display. They scale in over 1000 ms with a very
                            // slight overshoot.
                            ant.setFirstOnly(false);
                            ant.setDuration(1000);
                            ant.setInterpolator(new OvershootInterpolator(.1f));
                            recyclerView.setAdapter(ant);


                        } catch (JSONException e) {

                            progressStop();
                            Toast.makeText(getActivity(),"Something went wrong try after sometime.",Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressStop();
                        Toast.makeText(getActivity(),"Something went wrong try after sometime.",Toast.LENGTH_SHORT).show();

                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                return params;
            }
        };
        addtoRequestQueue(stringRequest);
    }

    /**
     * Loads the academic years and fills the year spinner with their names. The spinner's first
     * selection then triggers the first list load through its listener.
     */
    private void GET_JSON_DATA_YEAR() {
        CustomRequest stringRequest = new CustomRequest(Request.Method.GET, year_url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject s) {
                        // Both accumulators are cleared, so a retry from the connectivity alert
                        // does not append to ids from an earlier load.
                        accademic_id = "";
                        accademic_time = "";

                        try {

                            // ids and names are joined with "~" and split back into parallel arrays
                            JSONArray jsonArray1 = s.getJSONArray("AccademicDetails");
                            for (int i = 0; i < jsonArray1.length(); i++) {
                                JSONObject jsonObject = jsonArray1.getJSONObject(i);
                                accademic_id = accademic_id + jsonObject.getString("ACCADEMIC_ID") + "~";
                                accademic_time = accademic_time + jsonObject.getString("ACCADEMIC_TIME") + "~";
                            }

                            // For example, ids 3 and 4 build "3~4~", and split drops the trailing
                            // empty piece, giving {"3","4"}. The spinner position therefore
                            // matches the index into aidd.
                            aidd = accademic_id.split("~");
                            aname = accademic_time.split("~");

                            // The response can arrive after the fragment has left its activity, so
                            // the spinner is only touched while an activity is attached.
                            if (getActivity() != null) {
                                spinner1.setAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, aname));
                            }

                        }

                        catch (JSONException e)
                        {
                            Toast.makeText(getActivity(),"Something went wrong try after sometime.",Toast.LENGTH_SHORT).show();

                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(getActivity(),"Something went wrong try after sometime.",Toast.LENGTH_SHORT).show();


                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                return params;
            }
        };
        addtoRequestQueue(stringRequest);



    }
    /**
     * Binds each category map to a row showing its name, its description and a type label.
     */
    public class Manage_Album_Adapter extends RecyclerView.Adapter<Manage_Album_Adapter.ViewHolder> {
        ArrayList<HashMap<String,String>> feedlist4;
        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView textview1,textview2,textview3;
            public ViewHolder(View itemView)
            {
                super(itemView);
                textview1=(TextView)itemView.findViewById(R.id.photo1);
                textview2=(TextView)itemView.findViewById(R.id.photo2);
                textview3=(TextView)itemView.findViewById(R.id.photo3);
            }
        }

        public Manage_Album_Adapter(ArrayList<HashMap<String, String>> feedlist4, Activity PhotoNew) {
            // The adapter keeps a reference to the list it is given, so it reads the same rows
            // that the click dialog indexes.
            this.feedlist4 = feedlist4;
        }

        @Override
        public Manage_Album_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.photo_adapter, parent, false);

            return new Manage_Album_Adapter.ViewHolder(itemView);
        }


        @Override
        public void onBindViewHolder(Manage_Album_Adapter.ViewHolder holder, final int position) {

            holder.textview1.setText(feedlist4.get(position).get("ALBUM_CATEGORY_NAME"));
            holder.textview2.setText(feedlist4.get(position).get("ALBUM_CATEGORY_DISCRIPTION"));


            if (feedlist4.get(position).get("ALBUM_CATEGORY_TYPE") != null) {

                // The type string is parsed as an int: 1 shows Photo Album, 2 shows Video Album,
                // and any other number leaves the third text view untouched.
                int hold = Integer.valueOf(feedlist4.get(position).get("ALBUM_CATEGORY_TYPE"));
                switch (hold) {
                    case 1:
                        holder.textview3.setText("Photo Album");
                        break;
                    case 2:
                        holder.textview3.setText("Video Album");
                        break;
                }
            }

        }

        @Override
        public int getItemCount() {
            return feedlist4.size();
        }
    }
    /**
     * Every request gets the fragment tag so onDestroy can cancel it. The retry policy gives a
     * 30000 ms timeout with zero retries, so each request is tried only once.
     */
    public <T> void addtoRequestQueue(Request<T> request) {
        request.setTag(TAG);
        request.setRetryPolicy(new DefaultRetryPolicy(30000,
                0,
                1f));
        getRequestQueue().add(request);
    }

    /**
     * The queue is created on first use from the current activity, so the first request must be
     * made while the fragment is attached.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null)
        {
            mRequestQueue = Volley.newRequestQueue(getActivity());
        }

        return mRequestQueue;
    }

    @Override
    public void onDestroy() {
        // Pending requests with this tag are cancelled, so their callbacks do not run after the
        // fragment is destroyed; the queue is then stopped.
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(TAG);
            mRequestQueue.stop();
        }
        super.onDestroy();
    }
    /**
     * Deletes the category in row pos by sending its ALBUM_CATEGORY_ID as a query parameter. On
     * success it reloads the list for the current year and type.
     */
    private void GET_JSON_DELETE(int pos) {
        Album_delete= Global.url+"Teacher/AlbumCategoryDelete?AlbumCatId="+feedlist4.get(pos).get("ALBUM_CATEGORY_ID");
        Log.i(TAG,"album_del "+Album_delete);

        CustomRequest stringRequest = new CustomRequest(Request.Method.GET, Album_delete, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject s) {
                        // The progress dialog is removed first, then started again only when a
                        // reload follows, so it stays up while the refreshed list loads.
                        progressStop();


                        try {


                            String del_str= s.getString("RESULT");
                            Log.i(TAG,"Response"+del_str);
                            // For a delete, "0" in RESULT means success, unlike the edit response,
                            // where "1" means success; any other value shows a retry message.
                            if(del_str.equals("0")) {
                                progressStart();
                                Toast.makeText(getActivity(), "Album Deleted successfully.", Toast.LENGTH_SHORT).show();
                                feedlist4 = new ArrayList<>();
                                JSON_PHOTO_LIST();
                            }
                            else
                            {
                                Toast toast = Toast.makeText(getActivity(), "Plz try later", Toast.LENGTH_SHORT);
                                toast.show();

                            }
                        } catch (JSONException e) {
                            progressStop();
                            Toast toast = Toast.makeText(getActivity(), "something wents wrong, try some other times", Toast.LENGTH_SHORT);
                            toast.show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressStop();
                        Toast toast = Toast.makeText(getActivity(), "something wents wrong, try some other times", Toast.LENGTH_SHORT);
                        toast.show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                return params;
            }
        };
        addtoRequestQueue(stringRequest);


    }

    /**
     * Posts the edited name and description as a JSON body. The type, academic id, creation value
     * and category id are copied from row pos, so the server receives those fields unchanged.
     */
    private void update_request(final String album_c_name, final String album_disc, final int pos ) {

        String URL = Global.url + "Teacher/AlbumCategoryEdit";
        Map<String, String> params = new HashMap<>();

        params.put("ALBUM_CATEGORY_NAME" ,album_c_name);
        params.put("ALBUM_CATEGORY_DISCRIPTION",album_disc);
        params.put("ALBUM_CATEGORY_TYPE",feedlist4.get(pos).get("ALBUM_CATEGORY_TYPE"));
        params.put("ACCADEMIC_ID",feedlist4.get(pos).get("ACCADEMIC_ID"));
        params.put("ALBUM_CATEGORY_CREATED",feedlist4.get(pos).get("ALBUM_CATEGORY_CREATED"));
        params.put("ALBUM_CATEGORY_ID",feedlist4.get(pos).get("ALBUM_CATEGORY_ID"));
        Log.i(TAG,"ACCADEMIC_ID"+feedlist4.get(pos).get("ACCADEMIC_ID"));
        Log.i(TAG,"ALBUM_CATEGORY_DISCRIPTION"+description);

        JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST, URL, new JSONObject(params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String Res = response.getString("RESULT");
                            progressStop();
                            // RESULT "1" reloads the list, "0" reports failure and "-1" reports
                            // that the name already exists; any other value only removes the
                            // progress dialog.
                            if (Res.equals("1")) {
                                Toast.makeText(getActivity(), " successfully updated", Toast.LENGTH_SHORT).show();
                                progressStart();
                                feedlist4 = new ArrayList<>();
                                JSON_PHOTO_LIST();
                            } else if (Res.equals("0")) {
                                Toast.makeText(getActivity(), "Updation failed", Toast.LENGTH_SHORT).show();
                            } else if (Res.equals("-1")) {
                                Toast.makeText(getActivity(), "Already Existing", Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The progress dialog started before this request is removed on a
                        // network error.
                        progressStop();
                        Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                        VolleyLog.d(TAG, "Error: " + error.getMessage());

                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/json; charset=utf-8");
                return params;
            }
        };

// Adding request to request queue

        addtoRequestQueue(postRequest);
    }
    /**
     * Shows a new progress dialog fragment under ProgressBarDialog.TAG, which lets progressStop
     * find it by that tag. Nothing is shown when the fragment has no manager.
     */
    private void progressStart() {

        ProgressBarDialog progressBarDialog = new ProgressBarDialog();
        FragmentTransaction fragmentTransaction = null;
        if (getFragmentManager() != null) {
            fragmentTransaction = getFragmentManager().beginTransaction();
        }
        if (fragmentTransaction != null) {

            fragmentTransaction.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
            progressBarDialog.show(fragmentTransaction, ProgressBarDialog.TAG);

        }

    }
    /**
     * Looks up the progress dialog by its tag and removes it. commitAllowingStateLoss lets this
     * run in a response that arrives after the activity has saved its state.
     */
    public  void progressStop() {
        Log.i(TAG, "Coming");

        if (getFragmentManager() != null)
        {
            ProgressBarDialog myDialogFragment = (ProgressBarDialog) getFragmentManager().findFragmentByTag(ProgressBarDialog.TAG);
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.remove(myDialogFragment).commitAllowingStateLoss();

        }
    }


    /**
     * Offers a retry when there is no connection. Continue checks connectivity again and reloads
     * the years, or shows this alert once more; Cancel just closes it.
     */
    public void useralert()
    {
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());

        alertDialog.setTitle("Check your Internet");

        alertDialog.setMessage("Would you like to continue ");

        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:

                        dialog.dismiss();
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();

                        break;
                    default:
                        break;
                }
            }
        };
        alertDialog.setPositiveButton("Continue",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                if(checkinternet()) {
                    GET_JSON_DATA_YEAR();
                }
                else {
                    useralert();
                }


            }});
        alertDialog.setNegativeButton("Cancel", null);
        AlertDialog alert=alertDialog.create();
        alert.show();

    }

    /**
     * Returns true when either the mobile or the Wi-Fi network reports CONNECTED. It returns false
     * when the fragment has no activity, since there is then no connectivity service to ask.
     */
    public  boolean checkinternet()
    {
        ConnectivityManager connectivity = null;

        if (getActivity()!=null)
            connectivity= (ConnectivityManager) getActivity().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivity != null)
        {
            NetworkInfo mobileInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            if ((mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED) || (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED))
            {
                return true;
            }
        }

        return false;
    }
}
