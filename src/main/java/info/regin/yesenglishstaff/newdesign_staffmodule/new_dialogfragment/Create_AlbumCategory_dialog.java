/*
 * Collects an album's academic year, type, name and description in a full-screen dialog and posts
 * them to the server. The view is built first. After the spinner listeners are set,
 * GET_JSON_DATA_YEAR fills the year spinner, so its first automatic selection already updates
 * s_aid. The listeners keep s_aid and s_type current. The save button checks them and the trimmed
 * text before Save_Method builds the JSON body. Both requests pass through addtoRequestQueue,
 * which tags them, allows one 30-second attempt and builds the shared queue on first use.
 */
package info.regin.yesenglishstaff.newdesign_staffmodule.new_dialogfragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import info.regin.yesenglishstaff.CustomRequest;
import info.regin.yesenglishstaff.R;
import info.regin.yesenglishstaff.album.GalleryView;
import info.regin.yesenglishstaff.login.Global;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Full-screen form for a new album (Manage_Album_List's button): academic year, type (Photo Album
 * 1, Video Album 2), name and description, posted to Teacher/AlbumCategoryAdd. Once it is stored
 * the form closes and the gallery opens again, listing it.
 */
public class Create_AlbumCategory_dialog extends DialogFragment {
    /**
     * Tags every request this dialog queues, through addtoRequestQueue.
     */
    public static String TAG = "Create_AlbumCategory_dialog";
    String year_url = Global.url + "Accademic/AccademicYearGet?AccademicId=0";
    /**
     * aidd and aname are index-aligned: aidd[i] is the id of the year named aname[i]. Both stay
     * null until the year list arrives.
     */
    String[] aidd, aname;
    String[] type = {"Photo Album", "Video Album"};
    /**
     * s_aid stays empty until a year is selected, which keeps the save button from posting. s_type
     * starts at "1" to match the type spinner's first item, "Photo Album".
     */
    String s_aid = "", s_type = "1";
    Spinner academic, album_type;
    EditText input_album_name, input_album_description;
    RequestQueue mRequestQueue;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FullScreenDialogStylegreen is the style that gives the dialog its full-screen form.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogStylegreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.create_album_category, container, false);
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_close_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close icon dismisses without saving anything.
                dismiss();
            }
        });
        toolbar.setTitle("Create Album");

        academic = view.findViewById(R.id.academic);
        academic.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // This listener only fires once the year adapter is set, and by then aidd is
                // filled. Selecting position 2 stores aidd[2].
                s_aid = aidd[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        album_type = view.findViewById(R.id.album_category_type);
        ArrayAdapter<String> type_adapter = new ArrayAdapter<>(getActivity(), R.layout.simple_spinner_dropdown_item, type);
        album_type.setAdapter(type_adapter);
        // Position 0 is a photo album (type 1), position 1 a video album (type 2).
        album_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                s_type = String.valueOf(position + 1);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        input_album_name = view.findViewById(R.id.input_album_name);
        input_album_description = view.findViewById(R.id.input_album_description);
        view.findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Name and description are checked after trimming, so input made only of spaces is
                // refused. s_aid is still empty when no year list came back, which also blocks the
                // save.
                if (!s_aid.isEmpty() && !input_album_name.getText().toString().trim().isEmpty()
                        && !input_album_description.getText().toString().trim().isEmpty()) {
                    Save_Method();
                } else {
                    Toast.makeText(getActivity(), "Give values to all the fields", Toast.LENGTH_SHORT).show();
                }
            }
        });
        GET_JSON_DATA_YEAR();
        return view;
    }

    private void GET_JSON_DATA_YEAR() {
        CustomRequest request = new CustomRequest(Request.Method.GET, year_url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONArray years = response.getJSONArray("AccademicDetails");
                            // Both arrays are sized to the reply. An empty list gives an empty
                            // spinner with no selection, so s_aid stays "" and saving stays
                            // blocked.
                            aidd = new String[years.length()];
                            aname = new String[years.length()];
                            for (int i = 0; i < years.length(); i++) {
                                aidd[i] = years.getJSONObject(i).getString("ACCADEMIC_ID");
                                aname[i] = years.getJSONObject(i).getString("ACCADEMIC_TIME");
                            }
                            // The arrays are stored even after detaching; only the spinner update
                            // needs the activity.
                            if (getActivity() != null) {
                                academic.setAdapter(new ArrayAdapter<>(getActivity(), R.layout.simple_spinner_dropdown_item, aname));
                            }
                        } catch (JSONException e) {
                            // Reached when the reply lacks AccademicDetails or a year lacks one of
                            // its two fields.
                            Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (getActivity() != null)
                            Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                    }
                });
        addtoRequestQueue(request);
    }

    /** Posts the album with Teacher/AlbumCategoryEdit's keys, less ALBUM_CATEGORY_ID. */
    private void Save_Method() {
        Map<String, String> params = new HashMap<>();
        // The text is trimmed the same way as in the save check, so what was validated is what is
        // sent.
        params.put("ALBUM_CATEGORY_NAME", input_album_name.getText().toString().trim());
        params.put("ALBUM_CATEGORY_DISCRIPTION", input_album_description.getText().toString().trim());
        params.put("ALBUM_CATEGORY_TYPE", s_type);
        params.put("ACCADEMIC_ID", s_aid);
        // The login's Global.Admin_id is sent as the album's creator.
        params.put("ALBUM_CATEGORY_CREATED", Global.Admin_id);
        // new JSONObject(params) turns the map into the request body, with every value sent as a
        // string.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, Global.url + "Teacher/AlbumCategoryAdd", new JSONObject(params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // A reply that arrives after the dialog has left its activity is ignored.
                        if (getActivity() == null)
                            return;
                        try {
                            String result = response.getString("RESULT");
                            // RESULT "1" means stored, "0" failed and "-1" already existing. Any
                            // other value shows nothing and leaves the form open.
                            if (result.equals("1")) {
                                Toast.makeText(getActivity(), "Album created successfully", Toast.LENGTH_SHORT).show();
                                dismiss();
                                // requireActivity cannot throw here, because getActivity was
                                // checked above. Replacing content_frame with a new GalleryView
                                // lists the new album.
                                requireActivity().getSupportFragmentManager().beginTransaction()
                                        .replace(R.id.content_frame, new GalleryView()).commit();
                            } else if (result.equals("0")) {
                                Toast.makeText(getActivity(), "Creation failed", Toast.LENGTH_SHORT).show();
                            } else if (result.equals("-1")) {
                                Toast.makeText(getActivity(), "Already Existing", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (getActivity() != null)
                            Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                // Declares the body as UTF-8 JSON.
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };
        addtoRequestQueue(request);
    }

    public <T> void addtoRequestQueue(Request<T> request) {
        request.setTag(TAG);
        // Each request gets one 30000 ms attempt with zero retries, so a save is posted once.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        if (mRequestQueue == null) {
            // requireActivity throws if the dialog is detached when the first request is made.
            mRequestQueue = Volley.newRequestQueue(requireActivity());
        }
        mRequestQueue.add(request);
    }
}
