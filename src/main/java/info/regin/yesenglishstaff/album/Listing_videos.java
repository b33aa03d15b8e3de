/*
 * Shows a staff video gallery: it loads video categories from the server into a spinner, then
 * fetches and lists the videos of whichever category is selected, opening a tapped video in
 * VideoActitivy. Startup runs onCreateView, then a connectivity check, then GET_CATEGORIES_LIST;
 * filling the spinner triggers onItemSelected, which rebuilds Listing_video and runs
 * GET_JSON_VIDEOLIST. Both requests go through one lazily built Volley queue tagged with TAG, so
 * onDestroy can cancel them together. A progress dialog is shown before each request and removed
 * in every response path. Each list row gets its thumbnail from a frame pulled from the remote
 * video on a background task.
 */
package info.regin.yesenglishstaff.album;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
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
import info.regin.yesenglishstaff.R;
import info.regin.yesenglishstaff.RecyclerItemClickListnr;
import info.regin.yesenglishstaff.login.Global;
import info.regin.yesenglishstaff.newdesign_staffmodule.new_ownlibrary.ProgressBarDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 */
public class Listing_videos extends Fragment {
    /**
     * Serves both as the log tag and as the Volley request tag, which onDestroy uses to cancel
     * pending requests.
     */
    String TAG="listing_video";
    Button playbut;
    /**
     * Base URL that ends in "AlbumCatId="; onItemSelected rebuilds it with the chosen category id
     * appended, so the initial value is not requested as it stands.
     */
    String Listing_video= Global.url+"AlbumVideo/VideoGetAll?AlbumCatId=";
    String List_categories=Global.url+"Video/VideoCategoryList?AlbumCatId=0";
    RecyclerView recyclerView;
    Spinner cate_spinner;
    /**
     * These first collect "~"-joined values while categories are parsed; after that, catid holds
     * the single id of the category that is selected.
     */
    String catid,catname;
    /**
     * Parallel arrays: cat_name[i] is the spinner label at position i and cat_id[i] is the id sent
     * for it.
     */
    String[] cat_id,cat_name;
    RequestQueue mRequestQueue;
    /**
     * Rows appended by GET_JSON_VIDEOLIST, one map per video, keyed by the server's field names.
     */
    ArrayList<HashMap<String, String>> photolist;
    int count_=0,number=0;
    TextView nodata;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v= inflater.inflate(R.layout.new_listingvideo, container, false);
        // Writes a shared global screen state as soon as the view is built.
        Global.screenstate="dashboard";
        FloatingActionButton fab =v.findViewById(R.id.fab_vid);
        fab.setVisibility(View.GONE);
        fab.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
            }
        });
        nodata=v.findViewById(R.id.nodata);
        cate_spinner=v.findViewById(R.id.categories);
        cate_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id){
                // position indexes cat_id, which lines up with the cat_name array given to the
                // spinner adapter.
                catid=cat_id[position];
                Listing_video = Global.url+"AlbumVideo/VideoGetAll?AlbumCatId=" + catid;
                progressStart();
                // Needs a fresh list here because GET_JSON_VIDEOLIST only appends; reusing the old
                // list would mix in the previous category's videos.
                photolist=new ArrayList<HashMap<String,String>>();
                GET_JSON_VIDEOLIST();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent){
            }
        });
        photolist=new ArrayList<HashMap<String, String>>();
        recyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Tap handling goes through RecyclerItemClickListnr instead of per-row listeners in the
        // adapter.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListnr(getActivity(), recyclerView, new RecyclerItemClickListnr.ClickListener(){
            @Override
            public void onClick(View view, final int position){
                // The toast appears on every tap, before connectivity is checked, so offline users
                // see it followed by the alert.
                Toast.makeText(getActivity(),"Please wait for a Second..",Toast.LENGTH_SHORT).show();
                if(checkinternet()){
                    // Open the selected video in the player activity
                    Intent in = new Intent(getActivity(), VideoActitivy.class);
                    // position indexes the list held by the adapter now shown, so clicks map to
                    // the rows on screen.
                    HashMap<String, String> item = ((VideoAdapter) recyclerView.getAdapter()).photolist.get(position);
                    in.putExtra("ALBUM_TITLE",item.get("ALBUM_TITLE"));
                    in.putExtra("ALBUM_FILE",item.get("ALBUM_FILE"));
                    startActivity(in);
                }else useralert();
            }
            @Override
            public void onLongClick(View view, int position){
            }
        }));


        // Categories load only when a connection is up; otherwise the alert offers to retry the
        // check and the load.
        if(checkinternet()){
            progressStart();
            GET_CATEGORIES_LIST();
        }else useralert();
        return v;
    }

    /**
     * Issues a GET for the current Listing_video URL and appends each returned video to photolist,
     * so callers must set the URL and reset the list first.
     */
    public void GET_JSON_VIDEOLIST(){
        CustomRequest jsonObjReq = new CustomRequest(Request.Method.GET,Listing_video,null,new Response.Listener<JSONObject>(){
            @Override
            public void onResponse(JSONObject response){
                try{
                    // Videos come back under the "ImageGetAll" key; if that key or any of the
                    // eight fields below is missing, a JSONException goes to the catch and shows
                    // the error toast.
                    JSONArray contactArray = response.getJSONArray("ImageGetAll");
                    for(int i = 0; i < contactArray.length(); i++){
                        JSONObject pointsObj = contactArray.getJSONObject(i);
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("ALBUM_ID", pointsObj.getString("ALBUM_ID"));
                        map.put("ALBUM_CATEGORY_ID", pointsObj.getString("ALBUM_CATEGORY_ID"));
                        map.put("ALBUM_CATEGORY_NAME", pointsObj.getString("ALBUM_CATEGORY_NAME"));
                        map.put("ALBUM_CATEGORY_TYPE", pointsObj.getString("ALBUM_CATEGORY_TYPE"));
                        map.put("ALBUM_FILE",pointsObj.getString("ALBUM_FILE"));
                        map.put("ALBUM_TITLE",pointsObj.getString("ALBUM_TITLE"));
                        map.put("ALBUM_DATE",pointsObj.getString("ALBUM_DATE"));
                        map.put("ALBUM_CREATED", pointsObj.getString("ALBUM_CREATED"));
                        photolist.add(map);
                    }
                    // An empty result shows the nodata text in place of the list; the dialog is
                    // stopped on both branches.
                    if(photolist.size()==0){
                        progressStop();
                        nodata.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                    else {
                        progressStop();
                        nodata.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        // A new adapter is built on every load, and it shares the same list object
                        // that the click handler later reads through getAdapter().
                        VideoAdapter photoadapter = new VideoAdapter(photolist, getActivity());
                        recyclerView.setAdapter(photoadapter);
                    }
                }catch(JSONException e){
                    progressStop();
                    Toast.makeText(getActivity(),"Something went wrong try after sometime.",Toast.LENGTH_SHORT).show();
                }
            }
        },new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError e){
                progressStop();
                Toast.makeText(getActivity(),"Something went wrong try after sometime.",Toast.LENGTH_SHORT).show();
            }
        }){
            @Override
            protected Map<String, String> getParams(){
                Map<String, String> postParam= new HashMap<String, String>();
                return postParam;
            }
        };
        addtoRequestQueue(jsonObjReq);
    }
    /**
     * Fetches every category, stores them as aligned id and name arrays, and fills the spinner
     * with the names.
     */
    private void GET_CATEGORIES_LIST(){

        CustomRequest jsonObjReq = new CustomRequest(Request.Method.GET,List_categories,null,new Response.Listener<JSONObject>(){
            @Override
            public void onResponse(JSONObject response){
                // Both accumulators are reset so a retry from the alert does not append to the ids
                // from an earlier load.
                catid= catname= "";
                try{
                    JSONArray contactArray = response.getJSONArray("ImageCatList");
                    for(int i = 0; i < contactArray.length(); i++){
                        JSONObject pointsObj = contactArray.getJSONObject(i);
                        catid = catid + pointsObj.getString("ALBUM_CATEGORY_ID") + "~";
                        catname = catname + pointsObj.getString("ALBUM_CATEGORY_NAME") + "~";
                    }
                    // With two categories, catid "3~7~" splits to {"3","7"}; String.split drops
                    // the trailing empty piece left by the final "~".
                    cat_id = catid.split("~");
                    cat_name = catname.split("~");
                    progressStop();
                    // Skipped when the fragment is detached, because an ArrayAdapter needs a
                    // Context.
                    if(getActivity()!=null)
                        cate_spinner.setAdapter(new ArrayAdapter(getActivity(),android.R.layout.simple_spinner_dropdown_item,cat_name));
                }catch(JSONException e){
                    progressStop();
                    Toast.makeText(getActivity(),"Something went wrong try after sometime.",Toast.LENGTH_SHORT).show();
                }
            }
        },new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError e){
                progressStop();
                Toast.makeText(getActivity(),"Something went wrong try after sometime.",Toast.LENGTH_SHORT).show();
            }
        }){
            @Override
            protected Map<String, String> getParams(){
                Map<String, String> postParam= new HashMap<String, String>();
                return postParam;
            }
        };
        addtoRequestQueue(jsonObjReq);
    }
    /**
     * Tags each request for cancellation and queues it with a 30000 ms timeout and no retries, so
     * a slow server fails once and ends in the error toast.
     */
    public <T> void addtoRequestQueue(Request<T> req){
        req.setTag(TAG);
        req.setRetryPolicy(new DefaultRetryPolicy(30000,0,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(req);
    }
    /**
     * The queue is created on first use from the current activity and reused for all later
     * requests from this fragment.
     */
    public RequestQueue getRequestQueue(){
        if(mRequestQueue==null){
            mRequestQueue=Volley.newRequestQueue(getActivity());
        }
        return mRequestQueue;
    }

    /**
     * Cancels this fragment's tagged requests and stops the queue, so no callback touches views
     * after the fragment is gone.
     */
    @Override
    public void onDestroy(){
        if(mRequestQueue!=null){
            mRequestQueue.cancelAll(TAG);
            mRequestQueue.stop();
        }
        super.onDestroy();
    }

    /**
     * Pulls one frame from a local path or URL synchronously; any failure is rethrown as a
     * Throwable whose message carries the cause's message, and the retriever is released either
     * way.
     */
    public static Bitmap retriveVideoFrameFromVideo(String videoPath) throws Throwable{
        Bitmap bitmap = null;
        MediaMetadataRetriever mediaMetadataRetriever = null;
        try {
            mediaMetadataRetriever = new MediaMetadataRetriever();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                mediaMetadataRetriever.setDataSource(videoPath, new HashMap<String, String>());
            else
                mediaMetadataRetriever.setDataSource(videoPath);
            // Asks for the frame nearest to 1 microsecond, which is in practice the opening frame.
            bitmap = mediaMetadataRetriever.getFrameAtTime(1, MediaMetadataRetriever.OPTION_CLOSEST);
        }catch (Exception e) {
            e.printStackTrace();
            throw new Throwable("Exception in retriveVideoFrameFromVideo(String videoPath)" + e.getMessage());
        }finally {
            if (mediaMetadataRetriever != null) {
                mediaMetadataRetriever.release();
            }
        }
        return bitmap;
    }
    /**
     * Loads a row thumbnail off the main thread by pulling a frame from the video URL, then sets
     * it on the given ImageView.
     */
    public class DownloadImage extends AsyncTask<String, Void, Bitmap> {
        ImageView bmImage;
        public DownloadImage(ImageView bmImage){
            this.bmImage = bmImage;
        }
        protected Bitmap doInBackground(String... urls){
            Bitmap bitmap = null;
            MediaMetadataRetriever mediaMetadataRetriever = null;
            try {
                mediaMetadataRetriever = new MediaMetadataRetriever();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                    mediaMetadataRetriever.setDataSource(urls[0], new HashMap<String, String>());
                else
                    mediaMetadataRetriever.setDataSource(urls[0]);
                // With no time given, the retriever picks a representative frame; any failure
                // leaves bitmap null.
                bitmap = mediaMetadataRetriever.getFrameAtTime();
            }catch (Exception e) {
                e.printStackTrace();
            }finally {
                if (mediaMetadataRetriever != null) {
                    // release() declares IOException from API 29 on.
                    try {
                        mediaMetadataRetriever.release();
                    } catch (java.io.IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return bitmap;
        }
        /**
         * Runs on the main thread; a null result clears the image.
         */
        protected void onPostExecute(Bitmap result){
            bmImage.setImageBitmap(result);
        }
    }
    /**
     * Binds photolist rows to vid_gallery views and shows only a frame thumbnail for each video.
     */
    private class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.ViewHolder>  {
        Activity activity;
        ArrayList<HashMap<String, String>> photolist;
        public VideoAdapter(ArrayList<HashMap<String, String>> Photolist, Activity activity){
            this.activity = activity;
            this.photolist=Photolist;
        }
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.vid_gallery, parent, false);
            return new ViewHolder(view);
        }
        @Override
        public void onBindViewHolder(ViewHolder holder, final int position){
            // The thumbnail source is the video file itself on the image server, under "/Video/";
            // a new DownloadImage task is started on every bind, including rebinds while
            // scrolling.
            final String imgurl=Global.image_url+"/Video/"+photolist.get(position).get("ALBUM_FILE");
            (new DownloadImage(holder.Imagevw)).execute(imgurl);
        }
        @Override
        public int getItemCount(){
            return photolist.size();
        }
        public class ViewHolder extends RecyclerView.ViewHolder{
            ImageView Imagevw;
            public ViewHolder(View itemView){
                super(itemView);
                Imagevw =  itemView.findViewById(R.id.videoid);
            }
        }
    }
    /**
     * Shows ProgressBarDialog with slide animations; nothing happens if there is no fragment
     * manager.
     */
    private void progressStart(){
        ProgressBarDialog progressBar = new ProgressBarDialog();
        FragmentTransaction transaction = null;
        if(getFragmentManager()!=null) {
            transaction = getFragmentManager().beginTransaction();
        }
        if(transaction!=null) {
            transaction.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
            progressBar.show(transaction, ProgressBarDialog.TAG);
        }
    }
    /**
     * Removes the dialog found by its tag; commitAllowingStateLoss lets this run from a network
     * callback even after state has been saved.
     */
    public void progressStop(){
        Log.i(TAG,"Coming");
        if(getFragmentManager()!=null) {
            ProgressBarDialog progressBarFragment = (ProgressBarDialog) getFragmentManager().findFragmentByTag(ProgressBarDialog.TAG);
            getFragmentManager().beginTransaction().remove(progressBarFragment).commitAllowingStateLoss();
        }
    }
    /**
     * Returns true only if the mobile or the Wi-Fi network reports CONNECTED; it is false when
     * detached or when no connectivity service is available.
     */
    public boolean checkinternet(){
        ConnectivityManager cm=null;
        if(getActivity()!=null) {
            cm = (ConnectivityManager) getActivity().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        if(cm == null) return false;
        // Devices without a mobile or Wi-Fi radio return no info for that type
        NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return (mobile != null && mobile.getState()== NetworkInfo.State.CONNECTED) ||
                (wifi != null && wifi.getState()== NetworkInfo.State.CONNECTED);
    }
    /**
     * Offers a retry while offline: Continue checks the connection again and either loads
     * categories or shows this alert again, while Cancel just closes it.
     */
    public void useralert(){
        AlertDialog.Builder ad=new AlertDialog.Builder(getActivity());
        ad.setTitle("Check your Internet");
        ad.setMessage("Would you like to continue ");
        DialogInterface.OnClickListener di=new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which){
                switch(which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        dialog.dismiss();
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                }
            }
        };
        // Only the category load is retried here, because the video list is requested only after a
        // category is selected.
        ad.setPositiveButton("Continue", new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which){
                if(checkinternet()){
                    progressStart();
                    GET_CATEGORIES_LIST();
                }else useralert();
            }
        });
        ad.setNegativeButton("Cancel",null);
        AlertDialog alertDialog=ad.create();
        alertDialog.show();
    }
}
