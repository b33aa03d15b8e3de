/*
 * Collects a title and an audio file and uploads them in one JSON POST. The file is chosen through
 * the system content picker. onActivityResult reads the whole file into memory, Base64-encodes it
 * and keeps it with its display name in fields that Save reads later. Save refuses to send until
 * both the title and the encoded content are present, and it shows a ProgressBarDialog that either
 * answer removes. Both the toolbar's close icon and a saved result close the form by removing this
 * fragment from its manager.
 */
package info.regin.yesenglishstaff.adminmodule.create_new_dialog.voicemessage_sendto;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import info.regin.yesenglishstaff.R;
import info.regin.yesenglishstaff.adminmodule.new_ownlibrary.ProgressBarDialog;
import info.regin.yesenglishstaff.login.Global;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Full-screen form for a new voice message: a title and an audio file picked on the device. Save
 * posts them as JSON to Voice/VoiceAdd (the file as its name and its bytes in Base64, the login as
 * creator) and closes the form once RESULT is "1". The message then waits for approval.
 */
public class Create_Voice_DialogFragment extends DialogFragment {
    public static String TAG = "FullScreen_create_voice";
    /**
     * Request code that onActivityResult checks to tell the picker's result from any other result.
     */
    private static final int PICK_AUDIO = 1;
    /**
     * Built when the fragment object is created, from the value Global.url holds at that moment.
     */
    String URL_ADD = Global.url + "Voice/VoiceAdd";
    Toolbar toolbar;
    EditText input_title;
    TextView file_name;
    /** The picked file's name and its bytes in Base64; empty until a file is picked. */
    String fileName = "", fileContent = "";
    /**
     * Created on first use by getRequestQueue and then reused for every request of this fragment.
     */
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate, before the dialog is built, so the full-screen style takes
        // effect.
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogStylegreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.new_create_voice, container, false);
        toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_close_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                cancelUpload();
            }
        });
        toolbar.setTitle("Create Voice Message");
        input_title = view.findViewById(R.id.input_title);
        file_name = view.findViewById(R.id.file_name);
        view.findViewById(R.id.choose_file).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("audio/*");
                // The fragment starts the picker rather than the activity, so the result comes
                // back to this fragment's onActivityResult.
                startActivityForResult(intent, PICK_AUDIO);
            }
        });
        view.findViewById(R.id.savebutton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // fileContent stays empty until a pick has been read in full, so this also blocks
                // saving a file that failed to read.
                if (input_title.getText().toString().isEmpty() || fileContent.isEmpty()) {
                    Toast.makeText(getActivity(), "Enter title and choose a voice file", Toast.LENGTH_SHORT).show();
                } else {
                    Upload_method(input_title.getText().toString());
                }
            }
        });
        return view;
    }

    /** Keeps the picked file's name and bytes, and shows the name. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, another request code or a result without a Uri returns early and
        // leaves any earlier pick in place.
        if (requestCode != PICK_AUDIO || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Uri uri = data.getData();
        // try-with-resources closes the stream whether the read finishes or throws.
        try (InputStream in = getActivity().getContentResolver().openInputStream(uri)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Copies in 8 KB blocks until read returns -1, so the whole file ends up in memory.
            // Its Base64 form is a third larger: every 3 bytes become 4 characters, so 3 MB of
            // audio becomes 4 MB of text.
            for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
                bytes.write(buffer, 0, n);
            }
            // NO_WRAP keeps the Base64 text on one line, without the newline every 76 characters,
            // so it goes into the JSON string unbroken.
            fileContent = Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
            // Name and content are assigned only after a full read, so an IOException keeps the
            // previous pair together.
            fileName = nameOf(uri);
            file_name.setText(fileName);
        } catch (IOException e) {
            Toast.makeText(getActivity(), "Could not read the file", Toast.LENGTH_SHORT).show();
        }
    }

    /** The name the picker gives the file, or the last part of its address. */
    private String nameOf(Uri uri) {
        // Asks the provider only for DISPLAY_NAME. No cursor, no row or a null name all fall
        // through to the Uri's last path segment.
        Cursor cursor = getActivity().getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst() && cursor.getString(0) != null) {
                    return cursor.getString(0);
                }
            } finally {
                // finally closes the cursor on both the early return and the fall-through path.
                cursor.close();
            }
        }
        return uri.getLastPathSegment();
    }

    private void cancelUpload() {
        // With no fragment manager the fragment is no longer attached, and there is nothing to
        // remove.
        if (getFragmentManager() != null)
            getFragmentManager().beginTransaction().remove(this).commit();
    }

    /** Posts the title and the file; RESULT "1" means saved. */
    private void Upload_method(String title) {
        // The dialog opened here is removed by progressStop in both the success and the error
        // listener.
        progressStart();
        Map<String, String> params = new HashMap<>();
        params.put("VOICE_MAIL_TITLE", title);
        params.put("VOICE_MAIL_FILE", fileName);
        params.put("VOICE_MAIL_FILE_CONTENT", fileContent);
        // The creator is whatever login id Global holds at the moment Save is pressed.
        params.put("VOICE_MAIL_CREATED_BY", Global.Admin_id);
        // new JSONObject(params) turns the map into a flat JSON object of four strings, which is
        // sent as the request body.
        addtoRequestQueue(new JsonObjectRequest(Request.Method.POST, URL_ADD, new JSONObject(params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        progressStop();
                        try {
                            // Any RESULT other than "1" keeps the form open with its title and
                            // file, so Save can be pressed again.
                            if (response.getString("RESULT").equals("1")) {
                                Toast.makeText(getActivity(), "Saved Successfully", Toast.LENGTH_SHORT).show();
                                cancelUpload();
                            } else {
                                Toast.makeText(getActivity(), "Saving Failed", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressStop();
                        // The fragment may have left its activity before the error arrives, and
                        // the toast is then skipped.
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }));
    }

    public <T> void addtoRequestQueue(Request<T> request) {
        request.setTag(TAG);
        // No retries: a retried save could store the message twice.
        request.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(request);
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getActivity());
        }
        return mRequestQueue;
    }

    private void progressStart() {
        if (getFragmentManager() != null) {
            // Shown under ProgressBarDialog.TAG, which is the tag progressStop looks up to remove
            // it.
            new ProgressBarDialog().show(getFragmentManager().beginTransaction(), ProgressBarDialog.TAG);
        }
    }

    public void progressStop() {
        Log.i(TAG, "Coming");
        if (getFragmentManager() != null) {
            ProgressBarDialog progress = (ProgressBarDialog) getFragmentManager().findFragmentByTag(ProgressBarDialog.TAG);
            // commitAllowingStateLoss lets the removal go through even after the activity has
            // saved its state, for example when the answer arrives while the app is in the
            // background.
            getFragmentManager().beginTransaction().remove(progress).commitAllowingStateLoss();
        }
    }
}
