/*
 * Lists the voice messages the current staff member has created, and lets the user play, delete or
 * send out each approved one. onCreateView fetches the list over Volley into feedlist5 and shows
 * it through the inner adapter. A tap on an approved row opens a full-screen dialog with a
 * streaming MediaPlayer, a seek bar driven by a 100 ms Handler loop, and one button per audience.
 * Targeted audiences open another dialog fragment after the chosen voice mail id and a screen
 * state are stored on Global; the all-parents, all-staff, all-conveyor and all-PTA buttons send a
 * GET request directly after a confirmation. Requests share one lazily built queue tagged with
 * TAG, a spinner dialog from progressStart is removed by progressStop on each response and error
 * path, and onDestroy cancels and stops the queue.
 */
package info.regin.yesenglishstaff.adminmodule.voicemessage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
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
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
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
import info.regin.yesenglishstaff.adminmodule.create_new_dialog.voicemessage_sendto.Create_Voice_DialogFragment;
import info.regin.yesenglishstaff.adminmodule.create_new_dialog.voicemessage_sendto.VoiceMessageSendToParent;
import info.regin.yesenglishstaff.adminmodule.create_new_dialog.voicemessage_sendto.VoiceMessageSendTo_ClassDivision;
import info.regin.yesenglishstaff.adminmodule.create_new_dialog.voicemessage_sendto.VoiceMessageSendTo_ClassWise;
import info.regin.yesenglishstaff.adminmodule.create_new_dialog.voicemessage_sendto.VoiceMessageSendTo_Conveyor;
import info.regin.yesenglishstaff.adminmodule.create_new_dialog.voicemessage_sendto.VoiceMessageSendTo_Group;
import info.regin.yesenglishstaff.adminmodule.create_new_dialog.voicemessage_sendto.VoiceMessageSendTo_GroupWise;
import info.regin.yesenglishstaff.adminmodule.create_new_dialog.voicemessage_sendto.VoiceMessageSendTo_PTA;
import info.regin.yesenglishstaff.adminmodule.create_new_dialog.voicemessage_sendto.VoiceMessageSendTo_PublicGroup;
import info.regin.yesenglishstaff.adminmodule.create_new_dialog.voicemessage_sendto.VoiceMessageSendTo_PublicGroupWise;
import info.regin.yesenglishstaff.adminmodule.create_new_dialog.voicemessage_sendto.VoiceMessageSendTo_Staff;
import info.regin.yesenglishstaff.adminmodule.enquiry.RecyclerItemClickListener;
import info.regin.yesenglishstaff.adminmodule.new_ownlibrary.ProgressBarDialog;
import info.regin.yesenglishstaff.login.Global;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the swipe layout's refresh listener, so a pull-down calls onRefresh. The fragment
 * takes no arguments: the staff id, base URLs and screen state all come from static Global fields
 * read at the moment each URL is built.
 */
public class Message_template_voice extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    RecyclerView recyclerView;
    /**
     * Serves both as the log tag and as the tag set on every request queued here, which is what
     * lets onDestroy cancel all of them with cancelAll(TAG).
     */
    private static final String TAG = "msg_list";
    /**
     * This is static and first built when the class is loaded. It is rebuilt from the current
     * Global.url and Global.Admin_id before each fetch.
     */
    private static String  GET_MSG_LIST =  Global.url+"Voice/VoiceGet?StaffId="+Global.Admin_id+"&Title=0&Date=0";

    /**
     * The rows of the list, one map per voice mail with the keys VOICE_MAIL_ID, VOICE_MAIL_FILE,
     * VOICE_MAIL_TITLE, TEMPLATE_ID and VOICE_MAIL_DATE. The fetch only appends to it, so every
     * caller assigns a fresh list before fetching; row click handlers index it by adapter
     * position.
     */
    ArrayList<HashMap<String, String>> feedlist5;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Null until getRequestQueue first runs, then reused for every request of this fragment.
     */
    private RequestQueue mRequestQueue;
    private RecyclerView.Adapter madapter;
    //SwipeRefreshLayout
    SwipeRefreshLayout swipeLayout;
    EditText input_title,input_des;
    Spinner spinner1,spinner2;
    SeekBar mSeekBar;
    /**
     * The seek-bar update task of the dialog last played. It is a field so that the task can
     * repost itself by name and the dismiss listener can remove it from seekHandler.
     */
    Runnable run;
    /**
     * Base URLs for the four send-to-all requests. Each is reassigned to base plus MessageId and
     * AdminId just before its send, so their initial values are only prefixes.
     */
    String URL_MESSAGE = Global.url+"AllParentsUnicode/MessageToAllParents?MessageId=";
    String URL_ALL_STAFF = Global.url+"AllStaffsUnicode/MessageToAllStaffs?MessageId=";
    String URL_ALL_CONVE = Global.url+"ConveyorUnicode/MessageToAllConveyors?MessageId=";
    String URL_ALL_PTA = Global.url+"PtaUnicode/MessageToAllPta?MessageId=";
    String[] aidd,aname;
    String  message_id = "",s_aid= "",scid = "";
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * constructs the fragment; the update task touches views, so that must be the main thread.
     */
    Handler seekHandler = new Handler();
    String accademic_id,accademic_time;

    public Message_template_voice() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.activity_message_templates, container, false);
        //Swipe
        swipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container2);
        swipeLayout.setOnRefreshListener(this);
        //Swipe
        Global.screenstate = "dashboard";


        // The floating button opens Create_Voice_DialogFragment with slide animations. If the
        // fragment is detached and getFragmentManager returns null, the click does nothing.
        FloatingActionButton fab = (FloatingActionButton) rootView.findViewById(R.id.fab66);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Create_Voice_DialogFragment fragment = new Create_Voice_DialogFragment();
                FragmentManager fm = getFragmentManager();
                FragmentTransaction ft = null;
                if(fm!=null)
                {
                    ft = fm.beginTransaction();
                    ft.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
                    fragment.show(ft, Create_Voice_DialogFragment.TAG);
                }
            }
        });
        Log.i(TAG, "urlREli-- " +GET_MSG_LIST);

        // The list is assigned before JSON_DATA_MSGLIST because the response handler appends to
        // feedlist5. When offline the list stays unset and useralert offers a retry that does the
        // same three steps.
        if(checkinternet()){
            progressStart();
            feedlist5 = new ArrayList<HashMap<String, String>>();
            JSON_DATA_MSGLIST();
        } else {
            useralert();
        }
        // Setting up the RecyclerView after the request is queued is fine: Volley delivers
        // responses on the main thread, so the handler that calls recyclerView.setAdapter cannot
        // run before this method returns.
        recyclerView = (RecyclerView)rootView.findViewById(R.id.recyclerview_msglist);

        layoutManager = new LinearLayoutManager(getActivity());
        // Row sizes do not change the RecyclerView's own size, so it can skip relayout when
        // adapter contents change.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);



        // The position passed in is used directly as an index into feedlist5, relying on the
        // adapter having been built over that same list.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override public void onItemClick(View view, final int position)
            {
                // An empty TEMPLATE_ID marks a message not yet approved; such rows only show a
                // toast and never open the dialog. The adapter uses the same test to colour the
                // row red.
                if(feedlist5.get(position).get("TEMPLATE_ID").equals("")){
                    Toast.makeText(getActivity(),"Not Yet Approved" , Toast.LENGTH_SHORT).show();

                }
                else {
                    //creating the template dialog
                    final Dialog dialog = new Dialog(getActivity());
                    // A fresh dialog and player are built on every tap, so nothing from an earlier
                    // dialog is reused except the fields mSeekBar, input_title, input_des and run,
                    // which are overwritten here.
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    // Back key and outside taps cannot close it; it closes only through the close
                    // icon, a confirmed delete, or one of the targeted send-to buttons, each of
                    // which calls dismiss and so reaches the release in the dismiss listener.
                    dialog.setCancelable(false);
                    dialog.setContentView(R.layout.adminnew_voice_temp_dialog);

                    // The current window attributes are copied first so that only width, height
                    // and gravity change; both dimensions set to MATCH_PARENT make the dialog fill
                    // the screen.
                    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                    lp.copyFrom(dialog.getWindow().getAttributes());
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                    lp.gravity = Gravity.CENTER;
                    dialog.getWindow().setAttributes(lp);
                    // Buttons 11 to 20 open a dialog for picking recipients within one audience;
                    // buttons 21 to 24 send to a whole audience at once after a confirmation.
                    final Button button11 = (Button) dialog.findViewById(R.id.parents);
                    final Button button12 = (Button) dialog.findViewById(R.id.staff);
                    final Button button13 = (Button) dialog.findViewById(R.id.groups);
                    final Button button14 = (Button) dialog.findViewById(R.id.public_group);
                    final Button button15 = (Button) dialog.findViewById(R.id.conveyors);
                    final Button button16 = (Button) dialog.findViewById(R.id.pta_btn);
                    final Button button17 = (Button) dialog.findViewById(R.id.class_division);
                    final Button button18 = (Button) dialog.findViewById(R.id.public_group_wise);
                    final Button button19 = (Button) dialog.findViewById(R.id.classwise);
                    final Button button20 = (Button) dialog.findViewById(R.id.groupwise);
                    final Button button21 = (Button) dialog.findViewById(R.id.allparents);
                    final Button button22 = (Button) dialog.findViewById(R.id.allstaffs);
                    final Button button23 = (Button) dialog.findViewById(R.id.allconveyors);
                    final Button button24 = (Button) dialog.findViewById(R.id.allpta);
                    final ImageView image_close = (ImageView) dialog.findViewById(R.id.image_close);
                    final ImageView image_edit = (ImageView) dialog.findViewById(R.id.image_edit);
                    final ImageView image_delete = (ImageView) dialog.findViewById(R.id.image_delete);
                    final TextView title = (TextView) dialog.findViewById(R.id.title_text);
                    final TextView date = (TextView) dialog.findViewById(R.id.text_date2);
                    final TextView get_title = (TextView) dialog.findViewById(R.id.get_title);
                    // The layout contains title and description inputs, but here they are hidden
                    // and disabled below, so the dialog only shows the stored title and date.
                    input_title   = (EditText) dialog.findViewById(R.id.input_title);
                    input_des   = (EditText) dialog.findViewById(R.id.input_des);
                    input_title.setVisibility(View.GONE);
                    input_des.setVisibility(View.GONE);
                    Button button25 = (Button) dialog.findViewById(R.id.closebutton);
                    button25.setVisibility(View.GONE);
                    // Precondition: VOICE_MAIL_DATE must contain a T, since temp[1] is read
                    // without a length check. A value of the form date T time becomes the two
                    // parts joined by a space before conversion and formatting by Global.
                    String[] temp = feedlist5.get(position).get("VOICE_MAIL_DATE").split("T");
                    date.setText(Global.FormattedDate(Global.longconversion(temp[0] + " " +  temp[1])));
                    get_title.setText(feedlist5.get(position).get("VOICE_MAIL_TITLE"));
                    Log.i("msg_list","TEST_Voice " + Global.voice_url + feedlist5.get(position).get("VOICE_MAIL_FILE"));
                    final ImageView  stop = (ImageView) dialog.findViewById(R.id.stop);
                    // mSeekBar is a field, so it now points at this dialog's bar; the update task
                    // and listeners below read the field rather than a local.
                    mSeekBar= (SeekBar) dialog.findViewById(R.id.mSeekBar);
                    TextView song_duration = (TextView) dialog.findViewById(R.id.song_duration);

                    // A new player is made for each item click and is released when the dialog
                    // is dismissed.
                    MediaPlayer mediaPlayer = new MediaPlayer();
                    // Routes the audio through the music stream, so the media volume keys control
                    // it.
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    // A one-element array is used because the anonymous listeners can only capture
                    // effectively final locals; the array reference stays fixed while its element
                    // flips to true once the player is prepared.
                    final boolean[] prepared = new boolean[1];
                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            prepared[0] = true;
                            // The bar's range is the track length in milliseconds, so a progress
                            // value can be passed straight to seekTo and getCurrentPosition
                            // straight to setProgress.
                            mSeekBar.setMax(mp.getDuration());
                            // Shows elapsed zero against the total. For a 125000 ms track
                            // calculateDuration gives 2 : 5, so the label reads 0 : 0 | 2 : 5.
                            song_duration.setText("0 : 0" + " | " + calculateDuration(mp.getDuration()));
                        }
                    });
                    try {
                        // The stream URL is Global.voice_url with the stored file name appended.
                        mediaPlayer.setDataSource(Global.voice_url + feedlist5.get(position).get("VOICE_MAIL_FILE"));
                        // prepareAsync() fetches and buffers the remote file without blocking the
                        // main thread. The seek bar and the time label are set once it is
                        // prepared, and play does nothing before that.
                        mediaPlayer.prepareAsync();
                    } catch (IOException e1) {
                        // If setDataSource or prepareAsync throws, onPrepared never runs,
                        // prepared[0] stays false and the play button keeps returning early; the
                        // dialog still opens.
                        e1.printStackTrace();
                    } catch (IllegalStateException e1) {
                        e1.printStackTrace();
                    }
                    mSeekBar.setTag(position);

                    mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
                    {
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                            // Only drags by the user seek; the update task's own setProgress calls
                            // arrive with fromUser false, so they do not feed back into seekTo and
                            // restart playback at the same spot.
                            if (mediaPlayer != null && fromUser) {
                                mediaPlayer.seekTo(progress);

                            }
                        }
                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {
                        }
                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {
                        }
                    });

                    stop.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Calling start before preparation completes would put the player in
                            // an error state, so taps are ignored until onPrepared has set the
                            // flag.
                            if (!prepared[0]) {
                                return;
                            }
                            // One button toggles: when not playing it starts playback and shows
                            // the pause icon, otherwise it pauses and shows the play icon.
                            if (!mediaPlayer.isPlaying()) {

                                mediaPlayer.start();

                                stop.setImageResource(R.drawable.ic_pause_blue_24dp);
                                // updates the seek bar and the time label every 100 ms
                                seekHandler.removeCallbacks(run);
                                // A new task is built on each start and stored in run; the
                                // removeCallbacks just before drops any pending older task so only
                                // one 100 ms loop runs per dialog.
                                run = new Runnable() {
                                    @Override
                                    public void run() {
                                        {
                                            // The bar is updated and the next tick posted before
                                            // the label is worked out, so the loop keeps going
                                            // whatever branch follows.
                                            mSeekBar.setProgress(mediaPlayer.getCurrentPosition());
                                            seekHandler.postDelayed(run, 100);
                                            // The current position in milliseconds decides the
                                            // label format: non-zero shows elapsed against total,
                                            // zero shows the total alone.
                                            int time = mediaPlayer.getCurrentPosition();

                                            if(time!=0) {

                                                // toSeconds gives total seconds, not seconds within
                                                // the minute. At 75000 ms minutes is 1 and seconds
                                                // is 75, so times is 15 and the label reads 1 : 15
                                                // followed by the total.
                                                long minutes = TimeUnit.MILLISECONDS.toMinutes(time);
                                                long seconds = TimeUnit.MILLISECONDS.toSeconds(time);

                                                // Under one minute the seconds are shown as they
                                                // are, e.g. 9000 ms gives 0 : 9; no zero padding is
                                                // added in any branch.
                                                if(minutes == 0) {
                                                    song_duration.setText("0 : " + seconds + " | " + calculateDuration(mediaPlayer.getDuration()));
                                                } else {
                                                    // Whenever minutes is at least 1, seconds is at
                                                    // least 60, so this branch is always taken and the
                                                    // subtraction yields the seconds within the current
                                                    // minute.
                                                    if(seconds >= 60) {
                                                        long times = seconds - (60 * minutes);
                                                        song_duration.setText(minutes + " : " + times  + " | " + calculateDuration(mediaPlayer.getDuration()));
                                                    }
                                                }
                                            } else {
                                                // With the position at zero, the label shows the
                                                // total only, without the elapsed part or the
                                                // separator bar.
                                                long duration = mediaPlayer.getDuration();
                                                long minutes = TimeUnit.MILLISECONDS.toMinutes(duration);
                                                long seconds = TimeUnit.MILLISECONDS.toSeconds(duration);
                                                if(minutes == 0) {
                                                    song_duration.setText("0 : " + seconds);
                                                } else {
                                                    if(seconds >= 60) {
                                                        long times = seconds - (60 * minutes);
                                                        song_duration.setText(minutes + " : " + times);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                };
                                // Runs the first tick at once instead of waiting 100 ms; that tick
                                // posts the next.
                                run.run();
                            } else {
                                // Pausing leaves the update loop posted, so the bar and label keep
                                // showing the paused position until playback resumes or the dialog
                                // is dismissed.
                                mediaPlayer.pause();
                                stop.setImageResource(R.drawable.ic_play_arrow_blue_24dp);
                            }
                        }
                    });
                    // On completion the icon returns to play so the next tap goes down the start
                    // branch of the toggle.
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            stop.setImageResource(R.drawable.ic_play_arrow_blue_24dp);
                            // Called on the completed player; the following start call begins
                            // playback again.
                            mediaPlayer.pause();
                        }
                    });
                    // Hides the wrapping input layouts too, so neither field nor its hint takes
                    // space in the dialog.
                    TextInputLayout textInputLayout = (TextInputLayout) dialog.findViewById(R.id.texxt1);
                    textInputLayout.setVisibility(View.GONE);
                    TextInputLayout textInputLayout2 = (TextInputLayout) dialog.findViewById(R.id.texxt2);
                    textInputLayout2.setVisibility(View.GONE);

                    input_title.setEnabled(false);
                    input_des.setEnabled(false);
                    //Assign actions to items
                    button11.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Each targeted send first checks connectivity; offline, only the
                            // generic useralert prompt appears and the template dialog stays open.
                            if (checkinternet()) {
                                // Nothing is passed to the target fragment itself; it is created
                                // with no arguments, and the screen state and the chosen
                                // VOICE_MAIL_ID are written to Global before it is shown.
                                Global.screenstate = "parent_msg_voice";
                                Global.message_id  = feedlist5.get(position).get("VOICE_MAIL_ID");
                                // Dismissing before the new dialog is shown runs the dismiss
                                // listener, which stops the update loop and releases this dialog's
                                // player.
                                dialog.dismiss();
                                VoiceMessageSendToParent fragment = new VoiceMessageSendToParent();
                                FragmentManager fm = getFragmentManager ();
                                // Unlike the floating button, this path does not check
                                // getFragmentManager for null before beginning the transaction.
                                FragmentTransaction ft = fm.beginTransaction();
                                ft.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
                                fragment.show(ft,VoiceMessageSendToParent.TAG);
                            } else {
                                useralert();
                            }
                        }
                    });

                    // The delete icon asks for confirmation first; the request itself is only
                    // built on Yes.
                    image_delete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setMessage("Are you sure want to delete ?")
                                    .setCancelable(false)
                                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialogInterface, @SuppressWarnings("unused") int id) {
                                            if(checkinternet()) {
                                                // The spinner is started and any playback paused
                                                // before the request is queued; delete_url's
                                                // handlers stop the spinner.
                                                progressStart();
                                                if (mediaPlayer.isPlaying()) {
                                                    mediaPlayer.pause();
                                                }
                                                // The delete request carries the row's VOICE_MAIL_ID
                                                // and Global.Admin_id as query parameters.
                                                String url = Global.url+"Voice/VoiceDropById?VoiceMailId="+feedlist5.get(position).get("VOICE_MAIL_ID")+"&AdminId="+Global.Admin_id;
                                                Log.i(TAG,"Url- " + url );
                                                // The request is queued before the dialog is
                                                // dismissed, and the row data has already been read
                                                // into the URL, so releasing the player afterwards
                                                // does not affect the request.
                                                delete_url(url);
                                                dialog.dismiss();
                                            } else {
                                                useralert();
                                            }
                                        }
                                    })
                                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                        // The parameter shadows the outer dialog, so cancel closes
                                        // only the confirmation and the template dialog stays
                                        // open.
                                        public void onClick(final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                                            dialog.cancel();
                                        }
                                    });
                            final AlertDialog alert = builder.create();
                            alert.setTitle("Delete");
                            alert.show();
                        }
                    });


                    // Staff send: same steps as the parents button, with its own screen state and
                    // target dialog.
                    button12.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (checkinternet()) {
                                Global.screenstate = "voice_msg_staff";
                                Global.message_id  = feedlist5.get(position).get("VOICE_MAIL_ID");
                                dialog.dismiss();
                                VoiceMessageSendTo_Staff fragment = new VoiceMessageSendTo_Staff();
                                FragmentManager fm = getFragmentManager ();
                                FragmentTransaction ft = fm.beginTransaction();
                                ft.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
                                fragment.show(ft,VoiceMessageSendTo_Staff.TAG);
                            } else {
                                useralert();
                            }

                        }
                    });

                    // Conveyor send: same steps, with its own screen state and target dialog.
                    button15.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (checkinternet()) {
                                Global.screenstate = "voice_msg_converyor";
                                Global.message_id  = feedlist5.get(position).get("VOICE_MAIL_ID");
                                dialog.dismiss();
                                VoiceMessageSendTo_Conveyor fragment = new VoiceMessageSendTo_Conveyor();
                                FragmentManager fm = getFragmentManager ();
                                FragmentTransaction ft = fm.beginTransaction();
                                ft.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
                                fragment.show(ft,VoiceMessageSendTo_Conveyor.TAG);
                            } else {
                                useralert();
                            }

                        }
                    });

                    // PTA send: same steps, with its own screen state and target dialog.
                    button16.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (checkinternet()) {
                                Global.screenstate = "voice_msg_pta";
                                Global.message_id  = feedlist5.get(position).get("VOICE_MAIL_ID");
                                dialog.dismiss();
                                VoiceMessageSendTo_PTA fragment = new VoiceMessageSendTo_PTA();
                                FragmentManager fm = getFragmentManager ();
                                FragmentTransaction ft = fm.beginTransaction();
                                ft.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
                                fragment.show(ft,VoiceMessageSendTo_PTA.TAG);
                            } else {
                                useralert();
                            }

                        }
                    });

                    // Group send: same steps, opening the group list dialog.
                    button13.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (checkinternet()) {
                                Global.screenstate = "voice_msg_grouplist";
                                Global.message_id  = feedlist5.get(position).get("VOICE_MAIL_ID");
                                dialog.dismiss();
                                VoiceMessageSendTo_Group fragment = new VoiceMessageSendTo_Group();
                                FragmentManager fm = getFragmentManager ();
                                FragmentTransaction ft = fm.beginTransaction();
                                ft.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
                                fragment.show(ft,VoiceMessageSendTo_Group.TAG);
                            } else {
                                useralert();
                            }
                        }
                    });

                    // Class-division send: same steps, opening the class and division dialog.
                    button17.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (checkinternet()) {
                                Global.screenstate = "voice_msg_classdivision";
                                Global.message_id  = feedlist5.get(position).get("VOICE_MAIL_ID");
                                dialog.dismiss();
                                VoiceMessageSendTo_ClassDivision fragment = new VoiceMessageSendTo_ClassDivision();
                                FragmentManager fm = getFragmentManager ();
                                FragmentTransaction ft = fm.beginTransaction();
                                ft.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
                                fragment.show(ft,VoiceMessageSendTo_ClassDivision.TAG);
                            } else {
                                useralert();
                            }

                        }
                    });

                    // Class-wise send: same steps, opening the class-wise dialog.
                    button19.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (checkinternet()) {
                                Global.screenstate = "voice_msg_classwise";
                                Global.message_id  = feedlist5.get(position).get("VOICE_MAIL_ID");
                                dialog.dismiss();
                                VoiceMessageSendTo_ClassWise fragment = new VoiceMessageSendTo_ClassWise();
                                FragmentManager fm = getFragmentManager ();
                                FragmentTransaction ft = fm.beginTransaction();
                                ft.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
                                fragment.show(ft,VoiceMessageSendTo_ClassWise.TAG);
                            } else {
                                useralert();
                            }

                        }
                    });



                    // Public group send: same steps, opening the public group list dialog.
                    button14.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (checkinternet()) {
                                Global.screenstate = "voice_msg_public_group_list";
                                Global.message_id  = feedlist5.get(position).get("VOICE_MAIL_ID");
                                dialog.dismiss();
                                VoiceMessageSendTo_PublicGroup fragment = new VoiceMessageSendTo_PublicGroup();
                                FragmentManager fm = getFragmentManager ();
                                FragmentTransaction ft = fm.beginTransaction();
                                ft.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
                                fragment.show(ft,VoiceMessageSendTo_PublicGroup.TAG);
                            } else {
                                useralert();
                            }

                        }
                    });


                    // Group-wise send: same steps, opening the group-wise dialog.
                    button20.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (checkinternet()) {
                                Global.screenstate = "voice_msg_group_wise_list";
                                Global.message_id  = feedlist5.get(position).get("VOICE_MAIL_ID");
                                dialog.dismiss();
                                VoiceMessageSendTo_GroupWise fragment = new VoiceMessageSendTo_GroupWise();
                                FragmentManager fm = getFragmentManager ();
                                FragmentTransaction ft = fm.beginTransaction();
                                ft.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
                                fragment.show(ft,VoiceMessageSendTo_GroupWise.TAG);
                            } else {
                                useralert();
                            }
                        }
                    });

                    // Public group-wise send: same steps, opening the public group-wise dialog.
                    button18.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (checkinternet()) {
                                Global.screenstate = "voice_msg_public_group_wise_list";
                                Global.message_id  = feedlist5.get(position).get("VOICE_MAIL_ID");
                                dialog.dismiss();
                                VoiceMessageSendTo_PublicGroupWise fragment = new VoiceMessageSendTo_PublicGroupWise();
                                FragmentManager fm = getFragmentManager ();
                                FragmentTransaction ft = fm.beginTransaction();
                                ft.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
                                fragment.show(ft,VoiceMessageSendTo_PublicGroupWise.TAG);
                            } else {
                                useralert();
                            }

                        }
                    });

                    button21.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // The confirmation is shown whether or not the device is online;
                            // connectivity is checked only when Yes is pressed. The template
                            // dialog stays open in every outcome.
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setMessage("Are you sure want send to all Parent ?")
                                    .setCancelable(false)
                                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, @SuppressWarnings("unused") int id) {
                                            if (checkinternet()) {
                                                // The URL field is rebuilt from its base with this
                                                // row's id and the admin id, so a value left from an
                                                // earlier send is never reused.
                                                URL_MESSAGE = Global.url+"AllParentsUnicode/MessageToAllParents?MessageId=" + feedlist5.get(position).get("VOICE_MAIL_ID") + "&AdminId=" + Global.Admin_id;
                                                Send_Msg_To_Allparents(URL_MESSAGE);
                                            } else {
                                                // Offline, the parents-specific prompt keeps the
                                                // position so its Continue button can rebuild the
                                                // same URL and retry.
                                                useralert_parent(position);
                                            }
                                        }
                                    })
                                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                        public void onClick(final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                                            dialog.cancel();
                                        }
                                    });
                            final AlertDialog alert = builder.create();
                            alert.setTitle("Send");
                            alert.show();
                        }
                    });

                    button22.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Staff-wide send: confirmation, then the same connectivity check and
                            // rebuild-and-send steps as the parents button, with useralert_staff
                            // as the offline retry.
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setMessage("Are you sure want send to all Staff ?")
                                    .setCancelable(false)
                                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, @SuppressWarnings("unused") int id) {
                                            if (checkinternet()) {
                                                URL_ALL_STAFF = Global.url + "AllStaffsUnicode/MessageToAllStaffs?MessageId=" + feedlist5.get(position).get("VOICE_MAIL_ID") + "&AdminId=" + Global.Admin_id;
                                                Send_Msg_To_Allstaffs(URL_ALL_STAFF);


                                            } else {
                                                useralert_staff(position);
                                            }

                                        }
                                    })
                                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                        public void onClick(final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                                            dialog.cancel();
                                        }
                                    });
                            final AlertDialog alert = builder.create();
                            alert.setTitle("Send");
                            alert.show();

                        }
                    });

                    // Conveyor-wide send: the URL is rebuilt with this row's id and sent through
                    // Send_Msg_To_Allstaffs, whose handling does not depend on the audience.
                    button23.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setMessage("Are you sure want send to all Conveyor ?")
                                    .setCancelable(false)
                                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, @SuppressWarnings("unused") int id) {
                                            if (checkinternet()) {
                                                URL_ALL_CONVE = Global.url+"ConveyorUnicode/MessageToAllConveyors?MessageId=" + feedlist5.get(position).get("VOICE_MAIL_ID") + "&AdminId=" + Global.Admin_id;
                                                Send_Msg_To_Allstaffs(URL_ALL_CONVE);

                                            } else {
                                                useralert_convery(position);
                                            }
                                        }
                                    })
                                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                        public void onClick(final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                                            dialog.cancel();
                                        }
                                    });
                            final AlertDialog alert = builder.create();
                            alert.setTitle("Send");
                            alert.show();
                        }
                    });

                    button24.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // PTA-wide send: same pattern, also sent through
                            // Send_Msg_To_Allstaffs, with useralert_pta as the offline retry.
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setMessage("Are you sure want send to all PTA ?")
                                    .setCancelable(false)
                                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, @SuppressWarnings("unused") int id) {
                                            if (checkinternet()) {
                                                URL_ALL_PTA = Global.url+"PtaUnicode/MessageToAllPta?MessageId=" + feedlist5.get(position).get("VOICE_MAIL_ID") + "&AdminId=" + Global.Admin_id;
                                                Send_Msg_To_Allstaffs(URL_ALL_PTA);

                                            } else {
                                                useralert_pta(position);
                                            }
                                        }
                                    })
                                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                        public void onClick(final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                                            dialog.cancel();
                                        }
                                    });
                            final AlertDialog alert = builder.create();
                            alert.setTitle("Send");
                            alert.show();
                        }
                    });

                    // Closing pauses the player. The dismiss listener then stops the seek bar update
                    // loop and releases the player.
                    image_close.setOnClickListener(new View.OnClickListener() {

                                                       @Override
                                                       public void onClick(View v) {
                                                           // Pausing here stops the sound at once; the release
                                                           // that follows in the dismiss listener is what frees
                                                           // the player.
                                                           if(mediaPlayer != null) {
                                                               mediaPlayer.pause();
                                                           }
                                                           dialog.dismiss();
                                                       }
                                                   }
                    );



                    // Every way this dialog closes ends here, so the loop stop and the release
                    // happen exactly once per dialog.
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            // The update task must be removed before release; a tick running
                            // afterwards would call getCurrentPosition on a released player.
                            seekHandler.removeCallbacks(run);
                            mediaPlayer.release();
                        }
                    });
                    // The dialog is shown only after all listeners are in place, so no tap can
                    // reach an unwired button.
                    dialog.show();
                }
            }
        })
        );

        return rootView;
    }

    /**
     * Sends the delete request built by the delete icon and, on success, reloads the whole list.
     * The spinner started by the caller is stopped first in every path.
     */
    private void delete_url(final String url) {
        CustomRequest jsonObjReq5 = new CustomRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override public void onResponse(JSONObject response)
            {
                progressStop();
                try {
                    // RESULT is read as a string: 0 means deleted, 1 means refused. Any other
                    // value falls through both branches, leaving only the spinner stopped and no
                    // message.
                    String result  = response.getString("RESULT");
                    if(result.equals("0")){
                        Toast.makeText(getActivity(), "Deleted successfully", Toast.LENGTH_SHORT).show();
                        // After a delete, a fresh list is assigned because the fetch appends, and
                        // the spinner is restarted because progressStop has just removed it.
                        feedlist5 = new ArrayList<HashMap<String, String>>();
                        progressStart();
                        JSON_DATA_MSGLIST();
                    } else if(result.equals("1")) {
                        Toast.makeText(getActivity(), "Deletion Failed,Try again", Toast.LENGTH_SHORT).show();

                    }
                } catch (JSONException e) {
                    // Reached when RESULT is missing or not a string; the user gets the generic
                    // failure toast.
                    progressStop();
                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_LONG).show();
                }
            }
        },  new Response.ErrorListener() {
            @Override public void onErrorResponse(VolleyError error)
            {
                progressStop();
                Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_LONG).show();
            }
        })
        {
            // The parameter map is empty; for a GET request Volley uses getParams only for a body,
            // so nothing is sent through it here.
            @Override protected Map<String,String> getParams()
            {
                Map<String,String> param = new HashMap<String,String>();
                return param;
            }
        };
        // Queued through addtoRequestQueue, so it gets the shared tag and the 60 second, no-retry
        // policy.
        addtoRequestQueue(jsonObjReq5);
    }

    /**
     * Formats milliseconds as minutes : seconds without padding. 125000 ms gives minutes 2 and
     * seconds 125, so times is 125 minus 120, i.e. 5, and the result is 2 : 5; 9000 ms gives 0 :
     * 9.
     */
    private String calculateDuration(int duration) {
        long minutes = TimeUnit.MILLISECONDS.toMinutes(duration);
        long seconds = TimeUnit.MILLISECONDS.toSeconds(duration);
        String str = "" ;
        if(minutes == 0) {
            str = "0 : "  + seconds;
        } else {
            // For minutes of 1 or more this test always holds, so the empty initial string is
            // returned only if that were not the case.
            if(seconds >= 60) {
                long times = seconds - (60 * minutes);
                str = minutes + " : "  + times;

            }
        }
        return str;
    }

    //send_msg_all_staffs
    private void Send_Msg_To_Allstaffs(String url){
        // Used for the staff, conveyor and PTA sends alike; the audience is carried entirely by
        // the URL built by the caller.
        progressStart();
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    // This TAG shadows the fragment's own, so the log line in this listener uses
                    // Message as its tag.
                    public static final String TAG = "Message";
                    @Override
                    public void onResponse(JSONObject response)
                    {
                        Log.i(TAG,"URL_MESSAGE" + response);
                        progressStop();
                        try {
                            // SUCCESS and FAILED each get a toast, FAILED being reported as an
                            // existing message; any other RESULT value shows nothing, though the
                            // spinner is already stopped.
                            String res = response.getString("RESULT");
                            if(res.equals("SUCCESS")) {
                                Toast.makeText(getActivity(), "Message send successfully", Toast.LENGTH_SHORT).show();
                            } else if (res.equals("FAILED")) {
                                Toast.makeText(getActivity(), "Message already exist", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            // A response without a string RESULT ends here with the generic
                            // failure toast.
                            progressStop();
                            Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_LONG).show();
                        }
                    }
                },  new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                progressStop();
                Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_LONG).show();
            }
        })
        {
            // The request is a GET with a null body, so the only thing added is this JSON
            // content-type header.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };

        addtoRequestQueues(jsonObjReq);
    }

    //send_msg_all_parents
    private void Send_Msg_To_Allparents(String url){
        // Identical in handling to Send_Msg_To_Allstaffs; only the logged request URL differs,
        // which is the full URL including the message and admin ids.
        progressStart();
        Log.i(TAG,"URL_MESSAGE" + url);
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    public static final String TAG = "Message";
                    @Override
                    public void onResponse(JSONObject response)
                    {
                        // Logged under the listener's own TAG, Message, rather than the
                        // fragment's.
                        Log.i(TAG,"URL_MESSAGE" + response);
                        progressStop();
                        try {
                            String res = response.getString("RESULT");
                            if(res.equals("SUCCESS")) {
                                Toast.makeText(getActivity(), "Message send successfully", Toast.LENGTH_SHORT).show();
                            } else if (res.equals("FAILED")) {
                                Toast.makeText(getActivity(), "Message already exist", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            progressStop();
                            Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_LONG).show();
                        }
                    }
                },  new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                progressStop();
                Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_LONG).show();
            }
        })
        {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };

        // Goes through the generic queue method, since JsonObjectRequest is not a CustomRequest.
        addtoRequestQueues(jsonObjReq);
    }

    /**
     * Generic twin of addtoRequestQueue for any request type: same tag and retry policy, same
     * shared queue.
     */
    public <T> void addtoRequestQueues(Request<T> req){
        req.setTag(TAG);
        // A 60000 ms socket timeout, zero retries and backoff multiplier 1, so a slow or failed
        // send is reported once rather than repeated.
        req.setRetryPolicy(new DefaultRetryPolicy(
                60000, 0, 1
        ));

        getRequestQueue().add(req);
    }

    /**
     * Fetches the staff member's voice mails, appends each to feedlist5 and then replaces the
     * RecyclerView's adapter. Callers must assign a fresh feedlist5 first and usually start the
     * spinner, which every path here stops.
     */
    private void JSON_DATA_MSGLIST() {
        // Rebuilt on every call so the current Global.url and Global.Admin_id are used rather than
        // the values captured when the class was loaded.
        GET_MSG_LIST =  Global.url+"Voice/VoiceGet?StaffId="+Global.Admin_id+"&Title=0&Date=0";
        CustomRequest jsonObjReq1 = new CustomRequest(Request.Method.GET, GET_MSG_LIST, null, new Response.Listener<JSONObject>() {
            @Override public void onResponse(JSONObject response)
            {
                try {
                    // A missing VoiceList key throws and goes to the catch; an empty array gives
                    // an adapter with no rows.
                    JSONArray jsonarray = response.getJSONArray("VoiceList");
                    for (int i = 0; i < jsonarray.length(); i++) {
                        JSONObject jsonobject = jsonarray.getJSONObject(i);
                        HashMap<String, String> hashMap = new HashMap<>();
                        // getString throws if any of the five keys is absent, which aborts the
                        // whole loop: rows already appended stay in feedlist5 but no adapter is
                        // set.
                        hashMap.put("VOICE_MAIL_ID", jsonobject.getString("VOICE_MAIL_ID"));
                        hashMap.put("VOICE_MAIL_FILE", jsonobject.getString("VOICE_MAIL_FILE"));
                        hashMap.put("VOICE_MAIL_TITLE", jsonobject.getString("VOICE_MAIL_TITLE"));
                        hashMap.put("TEMPLATE_ID", jsonobject.getString("TEMPLATE_ID"));
                        hashMap.put("VOICE_MAIL_DATE", jsonobject.getString("VOICE_MAIL_DATE"));
                        // The same map keys are what the adapter and every click handler read
                        // back.
                        feedlist5.add(hashMap);

                    }

                    //Stop the circular Progressbar
                    progressStop();
                    // The adapter is given feedlist5 itself, so its positions and the click
                    // handler's feedlist5.get(position) refer to the same rows.
                    madapter = new Message_templates_voice(feedlist5, getActivity());
                    ScaleInAnimationAdapter animationAdapter1 = new ScaleInAnimationAdapter((madapter));
                    // With setFirstOnly false, rows animate each time they are bound, including
                    // when scrolled back into view, not only on first appearance.
                    animationAdapter1.setFirstOnly(false);
                    animationAdapter1.setDuration(1000);
                    // An overshoot tension of 0.1 gives a slight bounce at the end of each one
                    // second scale-in.
                    animationAdapter1.setInterpolator(new OvershootInterpolator(.1f));
                    recyclerView.setAdapter(animationAdapter1);

                } catch (JSONException e) {
                    //Stop the circular Progressbar

                    progressStop();
                    // A parse failure is only logged; the list stays as it was, or empty.
                    Log.i("TAG", "ERROR e-" + e);
                }
            }
        },  new Response.ErrorListener() {
            @Override public void onErrorResponse(VolleyError error)
            {
                //Stop the circular Progressbar
                progressStop();
                // Network errors are likewise only logged, with the spinner removed.
                Log.i("TAG", "ERROR E-" + error);
            }
        })
        {
            // Empty parameter map as in delete_url; the staff id and filters travel in the query
            // string.
            @Override protected Map<String,String> getParams()
            {
                Map<String,String> param = new HashMap<String,String>();
                return param;
            }
        };
        addtoRequestQueue(jsonObjReq1);
    }

    //adapter
    public class Message_templates_voice extends RecyclerView.Adapter<Message_templates_voice.ViewHolder> {

        private static final String TAG = "Adapter1";
        /**
         * The list the adapter reads from, kept by reference rather than copied.
         */
        ArrayList<HashMap<String, String>> getjsonlist;

        /**
         * Only the list is kept; the activity argument is not stored.
         */
        public Message_templates_voice(ArrayList<HashMap<String, String>> getjsonlist, Activity activity) {
            this.getjsonlist=getjsonlist;
        }

        @Override
        public Message_templates_voice.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches row views itself.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.msg_templates_view, parent, false);
            return new Message_templates_voice.ViewHolder(v);
        }

        // Replace the contents of a view (invoked by the layout manager)
        @Override
        public void onBindViewHolder(Message_templates_voice.ViewHolder holder, int position) {

            // The date is split at T and only the date part is shown; a value without T still
            // yields temp[0], the whole string.
            String[] temp = getjsonlist.get(position).get("VOICE_MAIL_DATE").split("T");
            holder.textview1.setText(getjsonlist.get(position).get("VOICE_MAIL_TITLE"));
            holder.textview2.setText(getjsonlist.get(position).get("VOICE_MAIL_FILE"));
            // The date part is reformatted by Global and then used in both label variants below,
            // replacing the plain date set just before.
            String dates = Global.parseDateToddMMyyyy(temp[0]);
            holder.textview3.setText(dates);

            // Same approval test as the row click: empty TEMPLATE_ID gives a red Yet to Approve
            // label, anything else an Approved on label in a fixed colour.
            if(getjsonlist.get(position).get("TEMPLATE_ID").equals("")) {
                holder.textview3.setText("Yet to Approve " + dates);
                holder.textview3.setTextColor(Color.RED);
            } else {
                holder.textview3.setText("Approved on  " + dates);
                holder.textview3.setTextColor(Color.parseColor("#00a65a"));
            }
        }

        //Total Count
        @Override
        public int getItemCount() {
            // Logs the size on every call; RecyclerView calls this often, so the log repeats.
            Log.i("Adapter1", "Count-" + getjsonlist.size());
            return getjsonlist.size();
        }

        // adapter public class
        public class ViewHolder extends RecyclerView.ViewHolder {
            /**
             * textview1 shows the title, textview2 the stored file name and textview3 the approval
             * label with date.
             */
            TextView textview1,textview2,textview3;
            public ViewHolder(View itemView) {
                super(itemView);
                textview1=(TextView)itemView.findViewById(R.id.template1);
                textview2=(TextView)itemView.findViewById(R.id.template2);
                textview3=(TextView)itemView.findViewById(R.id.template3);
            }
        }
    } // adapter class end brace

    /**
     * Queues a CustomRequest with the fragment tag, so onDestroy's cancelAll reaches it, and a 60
     * second timeout with no retries.
     */
    private void addtoRequestQueue(CustomRequest req){
        req.setTag(TAG);
        req.setRetryPolicy(new DefaultRetryPolicy(
                60000, 0, 1
        ));
        getRequestQueue().add(req);
    }

    /**
     * Built lazily on first use from the activity context; it needs the fragment to be attached at
     * that first call.
     */
    private RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getActivity());
        }
        return mRequestQueue;
    }

    //PullTorefresh
    @Override
    public void onRefresh() {
        // Assigns a fresh list and detaches the adapter before fetching, so the old rows disappear
        // and taps cannot index the new, still empty list through old positions.
        progressStart();
        feedlist5 = new ArrayList<HashMap<String, String>>();
        recyclerView.setAdapter(null);
        JSON_DATA_MSGLIST();
        // The swipe indicator is cleared at once; the spinner dialog shows progress until the
        // response arrives.
        swipeLayout.setRefreshing(false);
    }
    //PullTorefresh

    //Progressbar
    private void progressStart() {
        // Shows the spinner as a dialog fragment under ProgressBarDialog.TAG, which is how
        // progressStop finds it. When detached, nothing is shown.
        final ProgressBarDialog progressBarDialog = new ProgressBarDialog();
        FragmentTransaction ft = null;
        if(getFragmentManager()!=null) {
            ft = getFragmentManager().beginTransaction();
        }
        if(ft!=null) {
            progressBarDialog.show(ft, ProgressBarDialog.TAG);
        }
    }
    /**
     * Removes the spinner found by its tag, if any, so calling it when no spinner is shown does
     * nothing.
     */
    public void progressStop(){
        Log.i(TAG,"Coming");
        if(getFragmentManager() != null) {
            ProgressBarDialog progressBarDialog = (ProgressBarDialog) getFragmentManager().findFragmentByTag(ProgressBarDialog.TAG);
            if (progressBarDialog != null) {
                // commitAllowingStateLoss lets the removal go through even when a response arrives
                // after the activity has saved its state, where commit would throw.
                getFragmentManager().beginTransaction().remove(progressBarDialog).commitAllowingStateLoss();
            }
        }
    }

    /**
     * Offline retry for the all-parents send. Continue re-checks connectivity and either sends or
     * shows this prompt again, so the user can loop until the network is back or press Cancel.
     */
    public void useralert_parent(final int position) {
        if (getActivity() != null)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Check your Internet");

            builder.setMessage("Would you like to continue ");

            DialogInterface.OnClickListener dialogClickListener1 = new DialogInterface.OnClickListener() {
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

            // The position is captured from the original row, so each retry rebuilds the URL for
            // the same voice mail.
            builder.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, final int which) {
                    if(checkinternet()) {
                        URL_MESSAGE = Global.url+"AllParentsUnicode/MessageToAllParents?MessageId=" + feedlist5.get(position).get("VOICE_MAIL_ID") + "&AdminId=" + Global.Admin_id;
                        Send_Msg_To_Allparents(URL_MESSAGE);
                    } else {
                        useralert_parent(position);
                    }
                }
            });
            // A null listener still closes the dialog, since AlertDialog buttons dismiss it after
            // their listener runs.
            builder.setNegativeButton("Cancel", null);
            //Creating dialog box
            AlertDialog dialog  = builder.create();
            dialog.show();
        }
    }

    /**
     * Retry prompt for the all-staff send. It has the same loop as useralert_parent.
     */
    public void useralert_staff(final int position) {
        if (getActivity() != null)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Check your Internet");

            builder.setMessage("Would you like to continue ");

            DialogInterface.OnClickListener dialogClickListener2 = new DialogInterface.OnClickListener() {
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

            builder.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, final int which) {
                    if(checkinternet()) {
                        // The staff URL is rebuilt with the same row's id before each retry
                        // attempt.
                        URL_ALL_STAFF = Global.url + "AllStaffsUnicode/MessageToAllStaffs?MessageId=" + feedlist5.get(position).get("VOICE_MAIL_ID") + "&AdminId=" + Global.Admin_id;
                        Send_Msg_To_Allstaffs(URL_ALL_STAFF);
                    } else {
                        useralert_staff(position);
                    }
                }
            });
            builder.setNegativeButton("Cancel", null);
            //Creating dialog box
            AlertDialog dialog  = builder.create();
            dialog.show();
        }
    }

    /**
     * Offline retry for the all-conveyor send, looping like useralert_parent.
     */
    public void useralert_convery(final int position) {
        if (getActivity() != null)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Check your Internet");

            builder.setMessage("Would you like to continue ");

            DialogInterface.OnClickListener dialogClickListener2 = new DialogInterface.OnClickListener() {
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

            builder.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, final int which) {
                    if(checkinternet()) {
                        // The conveyor URL is sent through Send_Msg_To_Allstaffs, as the direct
                        // conveyor button does.
                        URL_ALL_CONVE = Global.url + "ConveyorUnicode/MessageToAllConveyors?MessageId="  + feedlist5.get(position).get("VOICE_MAIL_ID") + "&AdminId=" + Global.Admin_id;
                        Send_Msg_To_Allstaffs(URL_ALL_CONVE);
                    } else {
                        useralert_convery(position);
                    }
                }
            });
            builder.setNegativeButton("Cancel", null);
            //Creating dialog box
            AlertDialog dialog  = builder.create();
            dialog.show();
        }
    }

    /**
     * Offline retry for the all-PTA send, looping like useralert_parent.
     */
    public void useralert_pta(final int position) {
        if (getActivity() != null)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Check your Internet");

            builder.setMessage("Would you like to continue ");

            DialogInterface.OnClickListener dialogClickListener3 = new DialogInterface.OnClickListener() {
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

            builder.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, final int which) {
                    if(checkinternet()) {
                        // The PTA URL is rebuilt with this row's id and, like the conveyor one,
                        // sent through Send_Msg_To_Allstaffs.
                        URL_ALL_PTA = Global.url + "PtaUnicode/MessageToAllPta?MessageId=" + feedlist5.get(position).get("VOICE_MAIL_ID")+ "&AdminId=" + Global.Admin_id;
                        Send_Msg_To_Allstaffs(URL_ALL_PTA);

                    } else {
                        useralert_pta(position);
                    }
                }
            });
            builder.setNegativeButton("Cancel", null);
            //Creating dialog box
            AlertDialog dialog  = builder.create();
            dialog.show();
        }
    }

    /**
     * Offline retry for the list fetch and the targeted send buttons. Continue, when online,
     * repeats the initial load steps of onCreateView: spinner, fresh list, fetch.
     */
    public void useralert() {
        if (getActivity() != null)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Check your Internet");

            builder.setMessage("Would you like to continue ");

            DialogInterface.OnClickListener dialogClickListener3 = new DialogInterface.OnClickListener() {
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

            builder.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, final int which) {
                    if(checkinternet()) {
                        progressStart();
                        // A fresh list is needed because the fetch appends to feedlist5.
                        feedlist5 = new ArrayList<HashMap<String, String>>();
                        JSON_DATA_MSGLIST();

                    } else {
                        useralert();
                    }
                }
            });
            builder.setNegativeButton("Cancel",null);
            //Creating dialog box
            AlertDialog dialog  = builder.create();
            dialog.show();
        }
    }


    /**
     * True only if the mobile network or Wi-Fi is CONNECTED. Other network types and a detached
     * fragment give false.
     */
    public boolean checkinternet(){
        ConnectivityManager cm = null;
        if(getActivity()!=null)
        {
            // The application context is used to look up the service, which keeps no reference to
            // the activity.
            cm = (ConnectivityManager) getActivity().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        // The lint suppression is attached to this local declaration.
        @SuppressLint("MissingPermission")
        NetworkInfo netInfo = null;
        if(cm != null) {
            // The mobile network is checked first; Wi-Fi is looked up only when mobile is absent
            // or not connected.
            netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (netInfo != null && netInfo.getState() == NetworkInfo.State.CONNECTED) {
                return true;
            } else {
                netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                return netInfo != null && netInfo.getState() == NetworkInfo.State.CONNECTED;
            }
        }
        return false;
    }

    /**
     * Cancels every request tagged with TAG and stops the queue's dispatchers, so no response
     * handler runs against the destroyed fragment; with no queue yet created there is nothing to
     * cancel.
     */
    @Override
    public void onDestroy() {
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(TAG);
            mRequestQueue.stop();
        }
        // The superclass call comes last, after the queue is shut down.
        super.onDestroy();
    }

    private void class_method() {
    }
}
