/*
 * Inflates the exam edit layout as an empty full-screen form and posts a new online exam to the
 * server. Opening the view requests the years and classes. Each class selection requests that
 * class's subjects, and the three spinner listeners keep the chosen ids in s_aid, scid and ssid
 * for the post. Date and time pickers fill the four text fields. Save checks that these, the title
 * and the duration are filled and that the end does not come before the start, then create_exam
 * sends the JSON body. All requests go through one lazily built Volley queue tagged with TAG.
 */
package info.regin.yesenglishstaff.manage_online_exam;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import info.regin.yesenglishstaff.CustomRequest;
import info.regin.yesenglishstaff.R;
import info.regin.yesenglishstaff.login.Global;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Full-screen form for a new online exam: the lists' edit form left empty. Years and classes load
 * on open, choosing a class loads its subjects. Save checks the fields as the edit does and posts
 * them; on SUCCESS a new list of the shown list's class replaces it in R.id.content_frame.
 */
public class Create_Online_Exam extends DialogFragment {

    public static String TAG = "Create_Online_Exam";

    /** Where Save posts the exam. */
    protected String Create_url = Global.url + "OnlineExam/CreateOnlineExam";
    /** The prefix of the exam's own keys (NAME, DESCRIPTION, DURATION). */
    protected String key_prefix = "OEXAM_";

    /**
     * Built when the fragment is created, so Global.Admin_id must already be set by then; a later
     * change of Global.Admin_id does not reach this URL.
     */
    String GET_sendprogress_url = Global.url + "Mark/MarkEntryPageLoad?AdminId=" + Global.Admin_id;
    /**
     * The class listener rebuilds this with the class id and AdminId before every subject request.
     */
    String GET_Subject_url = Global.url + "Mark/GetSubjectByClass?ClassId=";

    Spinner academic, selectclass, subject_spinner;
    String[] aidd, aname, cid, cname, sid, sname;
    /**
     * Start empty and take an id only when the matching spinner reports a selection.
     */
    String s_aid = "", scid = "", ssid = "";
    /** Position 0 publishes ("1"), position 1 leaves the exam unpublished ("0"). */
    String[] type = {"Publish", "Unpublish"};
    /**
     * Matches the status spinner's default position 0, so an untouched spinner publishes.
     */
    String typ_str = "1";
    /**
     * 24-hour "HH:mm" forms of the chosen times, used only to compare start and end on the same
     * date.
     */
    String Stime24, Etime24;
    /**
     * Created by getRequestQueue on first use and reused by every later request of this instance.
     */
    RequestQueue mRequestQueue;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must run before the dialog is created, which is why it is called in onCreate
        // and not in onCreateView.
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.manage_details_adapter_edit_dialog, container, false);

        ImageView close_im = (ImageView) v.findViewById(R.id.image_close);
        close_im.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder b = new AlertDialog.Builder(requireActivity());
                // Not cancelable, so the back key and outside touches cannot close the question.
                // Yes closes both the question and this form; No closes only the question.
                b.setMessage("Are you sure want exit ?").setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                dismiss();
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                AlertDialog dd = b.create();
                dd.setTitle("Exit");
                dd.show();
            }
        });

        EditText input_exam_title = (EditText) v.findViewById(R.id.input_exam_title);
        EditText input_exam_description = (EditText) v.findViewById(R.id.input_exam_description);
        EditText input_exam_duration = (EditText) v.findViewById(R.id.input_exam_duration);

        academic = (Spinner) v.findViewById(R.id.academic);
        academic.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // aidd and aname are filled by the same loop, so position i in the shown names
                // maps to the id at the same index.
                s_aid = aidd[i];
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        selectclass = (Spinner) v.findViewById(R.id.selectclass);
        selectclass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Every class choice, including the one reported after the adapter is set, sends a
                // new subject request whose reply replaces the subject list.
                scid = cid[i];
                GET_Subject_url = Global.url + "Mark/GetSubjectByClass?ClassId=" + scid + "&AdminId=" + Global.Admin_id;
                JSON_SUBJECT_DATA();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        subject_spinner = (Spinner) v.findViewById(R.id.subject_spinner);
        subject_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                ssid = sid[i];
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        TextView start_date = (TextView) v.findViewById(R.id.start_date);
        TextView start_time = (TextView) v.findViewById(R.id.start_time);
        TextView end_date = (TextView) v.findViewById(R.id.end_date);
        TextView end_time = (TextView) v.findViewById(R.id.end_time);
        ((RelativeLayout) v.findViewById(R.id.start_date_rela)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickDate(start_date);
            }
        });
        ((RelativeLayout) v.findViewById(R.id.start_time_rela)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickTime(start_time);
            }
        });
        ((RelativeLayout) v.findViewById(R.id.end_date_rela)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickDate(end_date);
            }
        });
        ((RelativeLayout) v.findViewById(R.id.end_time_rela)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickTime(end_time);
            }
        });

        Spinner type_spinner = (Spinner) v.findViewById(R.id.status);
        type_spinner.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, type));
        type_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                typ_str = position == 0 ? "1" : "0";
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        FloatingActionButton save_button = (FloatingActionButton) v.findViewById(R.id.fab);
        save_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The description is the only field that may stay empty. The date and time fields
                // are TextViews filled only by the pickers.
                if (!input_exam_title.getText().toString().isEmpty() && !start_date.getText().toString().isEmpty() && !start_time.getText().toString().isEmpty()
                        && !end_date.getText().toString().isEmpty() && !end_time.getText().toString().isEmpty() && !input_exam_duration.getText().toString().isEmpty()) {
                    // Both dates are converted by Manage_Exam_Details.parseDateToddMMyyyyCal and
                    // compared as text below.
                    String str_new_start_date = Manage_Exam_Details.parseDateToddMMyyyyCal(start_date.getText().toString());
                    String str_new_end_date = Manage_Exam_Details.parseDateToddMMyyyyCal(end_date.getText().toString());
                    try {
                        // Turns the shown 12-hour text back into 24-hour so the times compare as
                        // text: "02:05 PM" becomes "14:05", which sorts after "09:30".
                        SimpleDateFormat displayFormat = new SimpleDateFormat("hh:mm aa", Locale.US);
                        SimpleDateFormat parseFormat = new SimpleDateFormat("HH:mm", Locale.US);
                        Stime24 = parseFormat.format(displayFormat.parse(start_time.getText().toString()));
                        Etime24 = parseFormat.format(displayFormat.parse(end_time.getText().toString()));
                    } catch (Exception e) {
                        Log.i(TAG, "Exception " + e);
                    }
                    // The sent value joins the server date form with the shown 12-hour time:
                    // "05/Mar/2024" and "02:05 PM" give "2024/03/05 02:05 PM".
                    String start_send = Global.parseDateToddMMyyyy1(start_date.getText().toString()) + " " + start_time.getText().toString();
                    String End_send = Global.parseDateToddMMyyyy1(end_date.getText().toString()) + " " + end_time.getText().toString();
                    int comparison = str_new_start_date.compareTo(str_new_end_date);
                    // The start is rejected when its date sorts after the end date, or, on the
                    // same date, when its time sorts after the end time. An end equal to the start
                    // passes.
                    if (comparison > 0 || comparison == 0 && Stime24.compareTo(Etime24) > 0) {
                        Toast.makeText(getActivity(), "Opps! Exam End Time Must Greater Than Exam Start Time", Toast.LENGTH_SHORT).show();
                    } else {
                        create_exam(input_exam_title.getText().toString(), input_exam_description.getText().toString(), start_send, End_send, input_exam_duration.getText().toString(), typ_str);
                    }
                } else {
                    Toast.makeText(getActivity(), "Give Values to all the fields", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Years and classes load once per view; subjects wait for the class listener.
        JSON_SEND_PROGRESS_REPORT();
        return v;
    }

    /** Opens a date picker from today on; the date picked is shown as "dd/MMM/yyyy". */
    private void pickDate(final TextView date) {
        Calendar now = Calendar.getInstance();
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // monthOfYear counts from 0, hence the +1. The unpadded text, such as "2024-3-5",
                // is then shown as "05/Mar/2024".
                date.setText(Global.parseDateToddMMyyyyCal(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth));
            }
        }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.setTitle("Select Date");
        datePickerDialog.show();
        // The minimum is set to now, so days before today cannot be picked.
        datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis());
    }

    /** Opens a time picker at the current time; the time picked is shown as "hh:mm AM". */
    private void pickTime(final TextView time) {
        Calendar now = Calendar.getInstance();
        new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                boolean isPM = (selectedHour >= 12);
                // Hours map to the 12-hour clock, with 0 and 12 both shown as 12: 0 gives "12:..
                // AM", 12 gives "12:.. PM" and 14 gives "02:.. PM". This is the text Save parses
                // with "hh:mm aa".
                time.setText(String.format("%02d:%02d %s", (selectedHour == 12 || selectedHour == 0) ? 12 : selectedHour % 12, selectedMinute, isPM ? "PM" : "AM"));
            }
        }, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), false).show();
    }

    /**
     * Posts the new exam as JSON. On SUCCESS the form closes and the list shown in the content
     * frame is replaced by a new one of its class, which loads again with the new exam in it.
     */
    private void create_exam(String ename, String edescription, String estart_time, String eend_time, String duration, String estatus) {
        // The prefix forms the exam's own keys, giving "OEXAM_NAME", "OEXAM_DESCRIPTION" and
        // "OEXAM_DURATION".
        Map<String, String> params = new HashMap<>();
        params.put("ADMIN_ID", Global.Admin_id);
        params.put("ACCADEMIC_ID", s_aid);
        params.put("CLASS_ID", scid);
        params.put("SUBJECT_ID", ssid);
        params.put(key_prefix + "NAME", ename);
        params.put(key_prefix + "DESCRIPTION", edescription);
        params.put("START_TIME", estart_time);
        params.put("END_TIME", eend_time);
        params.put(key_prefix + "DURATION", duration);
        // The pause allowance is not on the form and is always sent as "5".
        params.put("ALLOWED_PAUSE", "5");
        params.put("STATUS", estatus);

        // The map becomes the JSON request body; all values, ids and duration included, go as
        // strings.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, Create_url, new JSONObject(params), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String RESULT = response.getString("RESULT");
                    if (RESULT.equals("SUCCESS")) {
                        Toast.makeText(getActivity(), "Exam Created Successfully", Toast.LENGTH_SHORT).show();
                        FragmentManager manager = requireActivity().getSupportFragmentManager();
                        Fragment shown = manager.findFragmentById(R.id.content_frame);
                        // A new instance of whatever fragment fills R.id.content_frame is made
                        // from its class name alone, so it starts fresh and loads its list again.
                        // The default FragmentFactory needs that class to have a public
                        // no-argument constructor. The form is dismissed before the replace is
                        // committed.
                        Fragment list = manager.getFragmentFactory().instantiate(requireActivity().getClassLoader(), shown.getClass().getName());
                        dismiss();
                        manager.beginTransaction().replace(R.id.content_frame, list).commit();
                    } else if (RESULT.equals("EXIST")) {
                        Toast.makeText(getActivity(), "Exam Already Exist", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), "Exam Creation Failed", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A reply with no RESULT field ends up here, since getString throws for a
                    // missing key.
                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i(TAG, error.toString() + "");
                if (getActivity() != null)
                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                // The only header sent is the JSON content type.
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };
        addtoRequestQueue(request);
    }

    private void JSON_SEND_PROGRESS_REPORT() {
        CustomRequest request = new CustomRequest(Request.Method.GET, GET_sendprogress_url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Replies that arrive after the fragment has left its activity are dropped, since
                // the adapters need a Context.
                if (getActivity() == null) {
                    return;
                }
                String accademic_id = "", accademic_time = "", class_Id = "", class_name = "";
                try {
                    JSONArray years = response.getJSONArray("Years");
                    for (int i = 0; i < years.length(); i++) {
                        // Ids and names are joined with "~" and split back into arrays at the same
                        // indices. split drops the trailing empty piece, so "3~4~" gives
                        // {"3","4"}. An empty list gives {""}, a single blank entry.
                        accademic_id = accademic_id + years.getJSONObject(i).getString("ACCADEMIC_ID") + "~";
                        accademic_time = accademic_time + years.getJSONObject(i).getString("ACCADEMIC_TIME") + "~";
                    }
                    aidd = accademic_id.split("~");
                    aname = accademic_time.split("~");
                    // Setting the adapter makes the spinner report position 0, which fills s_aid.
                    academic.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, aname));

                    JSONArray classes = response.getJSONArray("Class");
                    for (int i = 0; i < classes.length(); i++) {
                        class_Id = class_Id + classes.getJSONObject(i).getString("CLASS_ID") + "~";
                        class_name = class_name + classes.getJSONObject(i).getString("CLASS_NAME") + "~";
                    }
                    cid = class_Id.split("~");
                    cname = class_name.split("~");
                    // As with years, the first class is reported by the spinner itself, and that
                    // report starts the subject load for it.
                    selectclass.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, cname));
                } catch (JSONException e) {
                    // A missing Years or Class array stops the parse. An adapter set before that
                    // point keeps its list.
                    Log.i(TAG, "Exception_e " + e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i(TAG, "Exception_error " + error);
            }
        });
        addtoRequestQueue(request);
    }

    private void JSON_SUBJECT_DATA() {
        CustomRequest request = new CustomRequest(Request.Method.GET, GET_Subject_url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (getActivity() == null) {
                    return;
                }
                String subject_id = "", subject_name = "";
                try {
                    // Each reply replaces sid and sname together, so the subject listener always
                    // indexes the current class's list.
                    JSONArray subjects = response.getJSONArray("Subjects");
                    for (int i = 0; i < subjects.length(); i++) {
                        subject_id = subject_id + subjects.getJSONObject(i).getString("SUBJECT_ID") + "~";
                        subject_name = subject_name + subjects.getJSONObject(i).getString("SUBJECT_NAME") + "~";
                    }
                    sid = subject_id.split("~");
                    sname = subject_name.split("~");
                    subject_spinner.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, sname));
                } catch (JSONException e) {
                    Log.i(TAG, "Exception " + e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i(TAG, "Exception_error " + error);
            }
        });
        addtoRequestQueue(request);
    }

    public <T> void addtoRequestQueue(Request<T> req) {
        // The tag marks every request from this screen, so the queue can find them together, for
        // example to cancel them.
        req.setTag(TAG);
        // Zero retries with Global.timeoutms means a single attempt of up to 30000 ms with the
        // default setting; after that the error listener runs.
        req.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(req);
    }

    public RequestQueue getRequestQueue() {
        // Built on first use from the fragment's activity, so the first request must come while
        // the fragment is attached. Later requests share this queue.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getActivity());
        }
        return mRequestQueue;
    }
}
