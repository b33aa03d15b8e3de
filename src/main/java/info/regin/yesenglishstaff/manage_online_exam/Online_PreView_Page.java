/*
 * Fetches the attempt's questions once with a single GET and turns each JSON entry into a string
 * map, keeping the server's order. The maps go into Feedlist, which the adapter shares and reads
 * directly. The adapter is attached only after the whole array has parsed. Each row compares the
 * student's answer to the stored answer as plain strings to pick its verdict. Both the toolbar
 * arrow and the back key go through onBackPressed, which replaces this screen with a fresh result
 * screen.
 */
package info.regin.yesenglishstaff.manage_online_exam;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import info.regin.yesenglishstaff.CustomRequest;
import info.regin.yesenglishstaff.R;
import info.regin.yesenglishstaff.login.Global;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One student's attempt at an online exam, opened by a result row's preview: each question with its
 * options, the right answer, the student's, and Correct, Wrong or Not answered. The result screen
 * closes when it opens this one, so back opens it again with the extras it handed over
 * ("Resutl_url" and the rest); "Student_Question_url" lists the attempt's questions, titled with
 * "STUDENT_NAME".
 */
public class Online_PreView_Page extends AppCompatActivity {

    String TAG = "Online_PreView_Page";
    Toolbar toolbar;
    RecyclerView recyclerview;
    /**
     * These start as empty strings in case there are no extras at all. When extras are present,
     * each is overwritten by whatever the bundle holds.
     */
    String Student_Question_url, STUDENT_NAME = "", OEXAM_ATTEMPT_ID = "";
    /**
     * Holds one map per question, filled by Question_Method and read by Question_Adapter.
     */
    ArrayList<HashMap<String, String>> Feedlist;
    /**
     * Created on the first request and reused after that.
     */
    RequestQueue mRequestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.online_preview_page);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            Student_Question_url = extras.getString("Student_Question_url");
            STUDENT_NAME = extras.getString("STUDENT_NAME");
            OEXAM_ATTEMPT_ID = extras.getString("OEXAM_ATTEMPT_ID");
        }
        Log.i(TAG, "OEXAM_ATTEMPT_ID " + OEXAM_ATTEMPT_ID);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(STUDENT_NAME);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Routed through onBackPressed so the arrow and the back key both rebuild the
                // result screen.
                onBackPressed();
            }
        });

        Feedlist = new ArrayList<>();
        recyclerview = findViewById(R.id.recyclerview);
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        Question_Method();
    }

    @Override
    public void onBackPressed() {
        // putExtras copies every extra this page received, so the result screen gets back the same
        // URL, name and attempt id it handed over.
        Intent intent = new Intent(this, ResultActivity.class);
        intent.putExtras(getIntent());
        startActivity(intent);
        // Closes this page so it is not left under the new result screen.
        finish();
    }

    /** Loads "QuestionList": each question, its options, ANSWER and the STUDENT_ANSWER ("" if none). */
    private void Question_Method() {
        CustomRequest request = new CustomRequest(Request.Method.GET, Student_Question_url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONArray array = response.getJSONArray("QuestionList");
                    // Rows are added in array order, which sets the question numbers shown.
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        HashMap<String, String> map = new HashMap<>();
                        for (String key : new String[]{"QUESTION", "OPTION_A", "OPTION_B", "OPTION_C", "OPTION_D", "ANSWER", "STUDENT_ANSWER"}) {
                            // A missing key throws JSONException, which stops the loop. Maps added
                            // before it stay in Feedlist, but no adapter is set, so the list stays
                            // blank.
                            map.put(key, object.getString(key));
                        }
                        Feedlist.add(map);
                    }
                    // Set once, after the loop, so the list never shows a partly read array.
                    recyclerview.setAdapter(new Question_Adapter(Feedlist));
                } catch (JSONException e) {
                    Log.i(TAG, "Exception_e " + e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i(TAG, "Exception_error " + error);
            }
        });
        request.setTag(TAG);
        // Zero retries and a backoff of 1 mean a single attempt that gives up after
        // Global.timeoutms.
        request.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms, 0, 1f));
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(this);
        }
        mRequestQueue.add(request);
    }

    private class Question_Adapter extends RecyclerView.Adapter<Question_Adapter.ViewHolder> {

        ArrayList<HashMap<String, String>> feedlist;

        Question_Adapter(ArrayList<HashMap<String, String>> feedlist) {
            this.feedlist = feedlist;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.online_preview_question_adapter, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            HashMap<String, String> question = feedlist.get(position);
            // Numbers count from 1, so position 0 shows as "1. " followed by the question.
            holder.question_text.setText((position + 1) + ". " + question.get("QUESTION"));
            holder.option_a.setText("A. " + question.get("OPTION_A"));
            holder.option_b.setText("B. " + question.get("OPTION_B"));
            holder.option_c.setText("C. " + question.get("OPTION_C"));
            holder.option_d.setText("D. " + question.get("OPTION_D"));
            holder.right_answer.setText("Answer : " + question.get("ANSWER"));
            String chosen = question.get("STUDENT_ANSWER");
            holder.student_answer.setText("Student Answer : " + chosen);
            // An empty answer means nothing was chosen. Otherwise the match is exact and
            // case-sensitive, so ANSWER "B" with STUDENT_ANSWER "b" shows Wrong in red.
            if (chosen.isEmpty()) {
                holder.verdict_text.setText("Not answered");
                holder.verdict_text.setTextColor(Color.parseColor("#616161"));
            } else if (chosen.equals(question.get("ANSWER"))) {
                holder.verdict_text.setText("Correct");
                holder.verdict_text.setTextColor(Color.parseColor("#00886A"));
            } else {
                holder.verdict_text.setText("Wrong");
                holder.verdict_text.setTextColor(Color.parseColor("#FF3D00"));
            }
        }

        @Override
        public int getItemCount() {
            return feedlist.size();
        }

        /**
         * Keeps the row's eight text views so binding does not look them up again.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            TextView question_text, option_a, option_b, option_c, option_d, right_answer, student_answer, verdict_text;

            ViewHolder(View view) {
                super(view);
                question_text = view.findViewById(R.id.question_text);
                option_a = view.findViewById(R.id.option_a);
                option_b = view.findViewById(R.id.option_b);
                option_c = view.findViewById(R.id.option_c);
                option_d = view.findViewById(R.id.option_d);
                right_answer = view.findViewById(R.id.right_answer);
                student_answer = view.findViewById(R.id.student_answer);
                verdict_text = view.findViewById(R.id.verdict_text);
            }
        }
    }
}
