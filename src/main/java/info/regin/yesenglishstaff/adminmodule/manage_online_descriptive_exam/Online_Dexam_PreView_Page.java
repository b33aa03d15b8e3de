/*
 * Loads one attempt's answers, lets a teacher type a mark per answer, and posts the marks.
 * onCreate reads the extras, sets the header and starts Correction_Method, which fills Feedlist
 * from the response and only then attaches the adapter. Feedlist is shared state: the adapter
 * binds from it, each row's text watcher writes the typed mark back into the row's map, and
 * Save_Method reads those maps to check and send the marks. A successful save and back both end in
 * openResult, which reopens the result screen and closes this one.
 */
package info.regin.yesenglishstaff.adminmodule.manage_online_descriptive_exam;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import info.regin.yesenglishstaff.login.Global;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The correction of one student's attempt at a descriptive exam, opened by a result row's
 * preview: each question with its mark, the student's answer and a field with the mark given.
 * Save posts the marks; a mark above its question's is refused. The result screen closes when it
 * opens this one, so after saving, and on back, this starts it again with the extras it handed
 * over ("Resutl_url", "ACCADEMIC_ID", "CLASS_ID", "EXAM_ID").
 */
public class Online_Dexam_PreView_Page extends AppCompatActivity {

    /**
     * Tag put on every request this screen queues, and the prefix of its log lines.
     */
    String TAG = "Online_Dexam_PreView_Page";
    Toolbar toolbar;
    RecyclerView recyclerview;
    TextView input_totalmarks, input_markstatus;
    Button button_save;
    /**
     * Set from the extras: the question URL drives the load, the attempt id is posted with the
     * marks, the status chooses the label, and the total is only displayed.
     */
    String Student_Question_url, STUDENT_NAME = "", EXAM_ATTEMPT_ID = "", EXAM_ATTEMPT_STATUS = "", TOTAL_QUESTION_MARK = "";
    /**
     * Held only so openResult can hand them back to the result screen.
     */
    String Resutl_url, ACCADEMIC_ID = "", CLASS_ID = "", EXAM_ID = "";
    /**
     * One map per answer. The adapter holds this same list rather than a copy, so marks typed into
     * rows are stored here for Save_Method to read.
     */
    ArrayList<HashMap<String, String>> Feedlist;
    RequestQueue mRequestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.online_dexam_correction_page);

        Bundle extras = getIntent().getExtras();
        // Without extras, every field keeps its default and the question URL stays unset.
        if (extras != null) {
            Student_Question_url = extras.getString("Student_Question_url");
            STUDENT_NAME = extras.getString("STUDENT_NAME");
            EXAM_ATTEMPT_ID = extras.getString("EXAM_ATTEMPT_ID");
            EXAM_ATTEMPT_STATUS = extras.getString("EXAM_ATTEMPT_STATUS");
            TOTAL_QUESTION_MARK = extras.getString("TOTAL_QUESTION_MARK");
            Resutl_url = extras.getString("Resutl_url");
            ACCADEMIC_ID = extras.getString("ACCADEMIC_ID");
            CLASS_ID = extras.getString("CLASS_ID");
            EXAM_ID = extras.getString("EXAM_ID");
        }

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(STUDENT_NAME);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        input_totalmarks = findViewById(R.id.input_totalmarks);
        input_totalmarks.setText("Total Marks  :  " + TOTAL_QUESTION_MARK);
        input_markstatus = findViewById(R.id.input_markstatus);
        // "0" not yet corrected, "1" corrected, "2" marks published
        if ("0".equals(EXAM_ATTEMPT_STATUS)) {
            input_markstatus.setText("Not Corrected");
        } else if ("1".equals(EXAM_ATTEMPT_STATUS)) {
            input_markstatus.setText("Corrected");
        } else {
            input_markstatus.setText("Marks Published");
        }

        // Created before the load starts, so the response handler always has a list to fill.
        Feedlist = new ArrayList<>();
        recyclerview = findViewById(R.id.recyclerview);
        recyclerview.setLayoutManager(new LinearLayoutManager(this));

        button_save = findViewById(R.id.button_save);
        button_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Save_Method();
            }
        });

        // Started last, once the list, layout manager and save button are ready. The adapter is
        // attached only when the response arrives.
        Correction_Method();
    }

    @Override
    public void onBackPressed() {
        // The default back handling is not called. Back reopens the result screen, the same way a
        // successful save does.
        openResult();
    }

    /** Starts the result screen this one replaced, and closes. */
    private void openResult() {
        // Only the four extras the result screen needs are passed on. The student and attempt
        // extras stay here.
        Intent intent = new Intent(this, ResultActivity_DExam.class);
        intent.putExtra("Resutl_url", Resutl_url);
        intent.putExtra("ACCADEMIC_ID", ACCADEMIC_ID);
        intent.putExtra("CLASS_ID", CLASS_ID);
        intent.putExtra("EXAM_ID", EXAM_ID);
        startActivity(intent);
        // Finishing removes this page, so back from the new result screen does not return to it.
        finish();
    }

    /** Loads "CorrectionList": each answer with its question, the question's mark and the mark given. */
    private void Correction_Method() {
        // GET with no parameters through CustomRequest. The listener fills Feedlist before the
        // adapter is created.
        CustomRequest request = new CustomRequest(Request.Method.GET, Student_Question_url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONArray array = response.getJSONArray("CorrectionList");
                    // Each element becomes a map of the five listed keys, all read as strings. A
                    // missing key throws, which ends the loop before the adapter is set, so no
                    // rows are shown.
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        HashMap<String, String> map = new HashMap<>();
                        for (String key : new String[]{"ANSWER_ID", "QUESTION", "QUESTION_MARK", "STUDENT_ANSWER", "ANSWER_MARK"}) {
                            map.put(key, object.getString(key));
                        }
                        Feedlist.add(map);
                    }
                    // The adapter gets Feedlist itself, which links edits in rows to what
                    // Save_Method sends.
                    recyclerview.setAdapter(new Correction_Adapter(Feedlist));
                } catch (JSONException e) {
                    Log.i(TAG, "Exception_e " + e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures are only logged. The list stays empty and there is no retry.
                Log.i(TAG, "Exception_error " + error);
            }
        });
        addtoRequestQueue(request);
    }

    /**
     * Posts EXAM_ATTEMPT_ID and each answer's mark (an empty field counts 0), unless a mark is
     * above its question's.
     */
    private void Save_Method() {
        // Filled in Feedlist order, one object per answer.
        JSONArray marks = new JSONArray();
        try {
            for (HashMap<String, String> answer : Feedlist) {
                // A blank or whitespace-only mark becomes "0"; other marks are trimmed, so " 4 "
                // is sent as "4".
                String mark = answer.get("ANSWER_MARK").trim().isEmpty() ? "0" : answer.get("ANSWER_MARK").trim();
                // Compared as doubles. With a question mark of "5", "7.5" stops the whole save at
                // the first such row and nothing is posted, while "5" passes.
                if (Double.parseDouble(mark) > Double.parseDouble(answer.get("QUESTION_MARK"))) {
                    Toast.makeText(this, "You given above out of mark", Toast.LENGTH_SHORT).show();
                    return;
                }
                JSONObject object = new JSONObject();
                object.put("ANSWER_ID", answer.get("ANSWER_ID"));
                object.put("ANSWER_MARK", mark);
                marks.put(object);
            }
        } catch (JSONException | NumberFormatException e) {
            Toast.makeText(this, "Give valid marks", Toast.LENGTH_SHORT).show();
            return;
        }
        // The body is {"EXAM_ATTEMPT_ID": id, "MARKS": [{"ANSWER_ID", "ANSWER_MARK"}, ...]}, with
        // every mark already checked.
        JSONObject params = new JSONObject();
        try {
            params.put("EXAM_ATTEMPT_ID", EXAM_ATTEMPT_ID);
            params.put("MARKS", marks);
        } catch (JSONException e) {
            Log.i(TAG, "Exception " + e);
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, Global.url + "OnlineDExam/CorrectionUpdate", params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Only RESULT "OK" counts as saved and leaves the page. Any other value keeps
                    // it open with the typed marks, so saving can be tried again.
                    if (response.getString("RESULT").equals("OK")) {
                        Toast.makeText(Online_Dexam_PreView_Page.this, "Marks Saved Successfully", Toast.LENGTH_SHORT).show();
                        openResult();
                    } else {
                        Toast.makeText(Online_Dexam_PreView_Page.this, "Please Try Again", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(Online_Dexam_PreView_Page.this, "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(Online_Dexam_PreView_Page.this, "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The JSON body's content type is declared explicitly in the headers.
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };
        addtoRequestQueue(request);
    }

    /**
     * Every request here gets the TAG tag, Global.timeoutms as its timeout and no retries. All of
     * them go to one queue, created on first use for this activity.
     */
    public <T> void addtoRequestQueue(Request<T> req) {
        req.setTag(TAG);
        req.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(this);
        }
        mRequestQueue.add(req);
    }

    /**
     * Binds each map in the shared list to a row. The row's mark field writes back into that same
     * map.
     */
    private class Correction_Adapter extends RecyclerView.Adapter<Correction_Adapter.ViewHolder> {

        ArrayList<HashMap<String, String>> feedlist;

        Correction_Adapter(ArrayList<HashMap<String, String>> feedlist) {
            this.feedlist = feedlist;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.online_dexam_correction_adapter, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            HashMap<String, String> answer = feedlist.get(position);
            // Questions are numbered from 1 by list position.
            holder.question_text.setText((position + 1) + ". " + answer.get("QUESTION"));
            holder.question_mark.setText("Mark : " + answer.get("QUESTION_MARK"));
            holder.student_answer.setText(answer.get("STUDENT_ANSWER"));
            // Calling setText here also fires the row's text watcher set up below.
            holder.answer_mark.setText(answer.get("ANSWER_MARK"));
        }

        @Override
        public int getItemCount() {
            return feedlist.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView question_text, question_mark, student_answer;
            EditText answer_mark;

            ViewHolder(View view) {
                super(view);
                question_text = view.findViewById(R.id.question_text);
                question_mark = view.findViewById(R.id.question_mark);
                student_answer = view.findViewById(R.id.student_answer);
                answer_mark = view.findViewById(R.id.answer_mark);
                // The mark typed is kept in the row's map, which Save reads.
                answer_mark.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // The position is read when the text changes, not when the row is bound,
                        // because recycled holders move between rows. While the holder has no row
                        // (NO_POSITION), the edit is not stored.
                        if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                            feedlist.get(getAdapterPosition()).put("ANSWER_MARK", s.toString());
                        }
                    }
                });
            }
        }
    }
}
