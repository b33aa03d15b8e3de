/*
 * Edits an existing assignment: the launching intent supplies its current fields, which prefill
 * the form, while Volley GET requests load the year and class lists (a class choice then loads
 * that class's subjects) and the files already attached on the server. The user can add local
 * documents, photos, one video and one audio file, shown in a grid backed by filePaths, and can
 * delete server attachments or download and open them. On save the dates and 24-hour times are
 * checked, then each new file is posted as multipart on a worker thread through uploadFile, which
 * collects the names the server returns into FileName and, after the last file, calls
 * uploadfinal_method. That method posts the whole form as JSON to Save_url and closes the screen
 * on SUCCESS. Fields carry state between these steps: pb is the one progress dialog each path
 * dismisses, s_aid, scid and ssid hold the spinner choices sent on save, and assignment_nam names
 * the attachment being downloaded.
 */
package info.regin.yesenglishstaff.adminmodule.manage_assignment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.exifinterface.media.ExifInterface;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import droidninja.filepicker.FilePickerBuilder;
import droidninja.filepicker.views.SquareRelativeLayout;

import info.regin.yesenglishstaff.CustomRequest;
import info.regin.yesenglishstaff.R;
import info.regin.yesenglishstaff.InputStreamVolleyRequest;
import info.regin.yesenglishstaff.login.Global;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements EasyPermissions.PermissionCallbacks so the library can report the storage requests
 * made for the photo and document pickers; onRequestPermissionsResult forwards every result to
 * EasyPermissions for that to happen.
 */
public class Create_AssignmentUpdate_Activity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {
    /**
     * Request codes for the ACTION_PICK intents; onActivityResult handles these next to the picker
     * library's codes 233 and 234, so they must stay distinct from those.
     */
    private static final int SELECT_VIDEO = 2;
    private static final int SELECT_AUDIO = 3;
    /**
     * Also set as the tag of every Volley request in addtoRequestQueue.
     */
    public static String TAG = Create_AssignmentUpdate_Activity.class.getSimpleName();
    RecyclerView recyclerview;
    private Spinner academic,selectclass,subject_spinner;
    private Spinner status;
    private EditText input_assignment_name,input_assignment_desc, input_assignment_outoff_mark;
    TextView start_date,end_date,start_time,end_time;
    Toolbar toolbar;
    RelativeLayout upload_docs, upload_image,upload_video,upload_audio;
    RecyclerView upload_recyclerview;
    FloatingActionButton fab;
    /**
     * GET_Subject_url and GET_Assignment_perticular_url are rebuilt with the selected class id or
     * the assignment id before use, so their start values here are only prefixes; SERVER_URL
     * receives each multipart file in uploadFile.
     */
    String     GET_sendprogress_url = Global.url+"Mark/MarkEntryPageLoad?AdminId="+ Global.Admin_id, GET_Subject_url = Global.url+"Mark/GetSubjectByClass?ClassId=",
            GET_Assignment_perticular_url = Global.url+"Assignment/AssignmentGetById?AssignmentId=",SERVER_URL = Global.url+"Assignment/UploadFiles";
    /** Where Save sends the form, and the toast of its SUCCESS: Create_AssignmentAdd_Activity sets its own. */
    String Save_url = Global.url + "Assignment/AssignmentUpdate", Saved_text = "Assignment Updated Successfully";
    /**
     * One shared dialog: the spinner-style instance built in onCreate is replaced by
     * ProgressDialog.show when uploading and by DownloadFileAsync.onPreExecute, and each upload or
     * download path dismisses whatever instance the field holds at that moment.
     */
    ProgressDialog pb;
    /**
     * Folder used by the last download; onPostExecute and openFile build the path handed to the
     * viewer from it, so it must be set before they run.
     */
    File dwload;
    /**
     * FileName collects the comma-joined server names across the uploadFile calls of one save;
     * Stime24 and Etime24 hold the 24-hour start and end times parsed at the last save attempt.
     */
    String FileName="", str_start_date = "", str_end_date = "",str_new_start_date="",str_new_end_date="",Stime24,Etime24,accademic_id,accademic_time,class_name,class_Id,
            exam_name,exam_id,subject_id,subject_name,end_get_time="",start_get_time="";
    int count;
    /**
     * Ids chosen in the year, class and subject spinners; uploadfinal_method sends them, so they
     * stay "" if a spinner never reports a selection.
     */
    String s_aid = "", scid = "", ssid = "",sub_name = "";
    ArrayList<HashMap<String, String>> arrayList_feedlist;
    /**
     * Parallel arrays filled by splitting the "~"-joined strings from the server: the same index
     * in aidd and aname, cid and cname, or sid and sname names the same entry. The type array is
     * replaced in onCreate by the status labels.
     */
    String[] aidd,aname,cid,cname,sid,sname,type = {  "Publish","UnPublish" }; String str_type = "";
    /**
     * Values from the launching intent; STATUS later changes as the status spinner maps labels to
     * "0"/"1" and when the details response arrives.
     */
    String ASSIGNMENT_ID,ACCADEMIC_ID,CLASS_ID,SUBJECT_ID,ASSIGNMENT_NAME,ASSIGNMENT_DESCRIPTION,ASSIGNMENT_OUTOFF_MARK,START_DATE,END_DATE,STATUS,ASSIGNMENT_FILE,
            TOTAL_SUBMIT,TOTAL_STUDENT;
    DownloadFileAsync downloadFileAsync;
    /**
     * Upper bound on documents, photos and the video together; audio is checked on its own.
     */
    private int MAX_ATTACHMENT_COUNT = 10;
    /**
     * Local paths per kind of attachment; onActivityResult replaces a whole list with each pick,
     * and addThemToView joins all four into filePaths, which is both what the grid shows and what
     * save uploads.
     */
    private ArrayList<String> photoPaths = new ArrayList<>();
    private ArrayList<String> docPaths = new ArrayList<>();
    private ArrayList<String> videopath = new ArrayList<>();
    private ArrayList<String> audiopath = new ArrayList<>();
    ArrayList<String> filePaths = new ArrayList<String>();
    RelativeLayout start_date_rela,end_date_rela,start_time_rela,end_time_rela;
    String selectedVideoPath = null;
    /**
     * Server file name of the attachment last tapped in the attachment grid; the download task
     * receives it and onPostExecute opens the file under that name.
     */
    String assignment_nam = "";
    String Filename = "";
    /**
     * Request codes for the EasyPermissions storage requests made before the photo and document
     * pickers open.
     */
    public static final int RC_PHOTO_PICKER_PERM = 123;
    public static final int RC_FILE_PICKER_PERM = 321;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.online_assignment_update);
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        Intent i = getIntent();
        // ASSIGNMENT_ID, START_DATE, END_DATE and STATUS must be present: onCreate calls isEmpty,
        // split and equals on them directly, so a missing extra throws here.
        ASSIGNMENT_ID = i.getStringExtra("ASSIGNMENT_ID");
        ACCADEMIC_ID = i.getStringExtra("ACCADEMIC_ID");
        CLASS_ID = i.getStringExtra("CLASS_ID");
        SUBJECT_ID = i.getStringExtra("SUBJECT_ID");
        ASSIGNMENT_NAME = i.getStringExtra("ASSIGNMENT_NAME");
        ASSIGNMENT_DESCRIPTION = i.getStringExtra("ASSIGNMENT_DESCRIPTION");
        ASSIGNMENT_OUTOFF_MARK = i.getStringExtra("ASSIGNMENT_OUTOFF_MARK");
        START_DATE = i.getStringExtra("START_DATE");
        END_DATE = i.getStringExtra("END_DATE");
        STATUS = i.getStringExtra("STATUS");
        ASSIGNMENT_FILE = i.getStringExtra("ASSIGNMENT_FILE");
        TOTAL_SUBMIT = i.getStringExtra("TOTAL_SUBMIT");
        TOTAL_STUDENT = i.getStringExtra("TOTAL_STUDENT");

        // The navigation arrow goes through onBackPressed so it shows the same exit confirmation
        // as the back key.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle("Update Assignment");
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }

        // This instance is only configured here; the save and download paths replace it with a
        // dialog they show themselves.
        pb = new ProgressDialog(this);
        pb.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pb.setIndeterminate(true);
        pb.setCancelable(false);

        Log.i(TAG,"ASSIGNMENT_ID "+ASSIGNMENT_ID);
        // The details request starts before the views below are looked up; Volley delivers
        // responses on the main thread, which runs them only after onCreate returns, so
        // recyclerview and arrayList_feedlist are assigned by then. An empty id skips the request.
        GET_Assignment_perticular_url = Global.url+"Assignment/AssignmentGetById?AssignmentId="+ASSIGNMENT_ID;
        if (!ASSIGNMENT_ID.isEmpty()) {
            GET_ASSIGNMENT_PERTICULAR_FILE_METHOD();
        }


        academic = (Spinner) findViewById(R.id.academic);
        selectclass = (Spinner) findViewById(R.id.selectclass);
        subject_spinner = (Spinner) findViewById(R.id.subject_spinner);
        input_assignment_name = (EditText) findViewById(R.id.input_assignment_name);

        input_assignment_desc = (EditText) findViewById(R.id.input_assignment_desc);
        input_assignment_outoff_mark = (EditText) findViewById(R.id.input_assignment_outoff_mark);
        start_date = (TextView) findViewById(R.id.start_date);
        start_time = (TextView) findViewById(R.id.start_time);
        end_date = (TextView) findViewById(R.id.end_date);
        end_time = (TextView) findViewById(R.id.end_time);
        status = (Spinner) findViewById(R.id.status);

        input_assignment_name.setText(ASSIGNMENT_NAME);
        input_assignment_desc.setText(ASSIGNMENT_DESCRIPTION);
        input_assignment_outoff_mark.setText(ASSIGNMENT_OUTOFF_MARK);

        upload_docs = (RelativeLayout) findViewById(R.id.upload_docs);
        upload_image = (RelativeLayout) findViewById(R.id.upload_image);
        upload_video = (RelativeLayout) findViewById(R.id.upload_video);
        upload_audio = (RelativeLayout) findViewById(R.id.upload_audio);

        upload_recyclerview = (RecyclerView) findViewById(R.id.upload_recyclerview);

        arrayList_feedlist = new ArrayList<HashMap<String, String>>();

        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerview.setLayoutManager(new GridLayoutManager(this, 4));

        // The spinners begin with empty adapters, so no selection is reported and aidd, cid and
        // sid are not read while still null; JSON_SEND_PROGRESS_REPORT and JSON_SUBJECT_DATA later
        // install filled adapters.
        ArrayAdapter<String> dataAdapteracademic = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item);
        dataAdapteracademic.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        academic.setAdapter(dataAdapteracademic);
        academic.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
                // Positions line up with aname, the labels the year adapter shows.
                s_aid = aidd[position];
            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        ArrayAdapter<String> dataAdapterclass = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item);
        dataAdapterclass.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        selectclass.setAdapter(dataAdapterclass);
        selectclass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
                // Each class selection rebuilds the subject URL with the class id and admin id and
                // reloads the subject spinner, whose response preselects SUBJECT_ID when present.
                scid = cid[position];
                GET_Subject_url = Global.url + "Mark/GetSubjectByClass?ClassId=" + scid + "&AdminId=" + Global.Admin_id;
                JSON_SUBJECT_DATA();
            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        ArrayAdapter<String> dataAdaptersubject = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item);
        dataAdaptersubject.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        subject_spinner.setAdapter(dataAdaptersubject);
        subject_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
                // sid and sname share indexes, so position picks both the id sent on save and its
                // label.
                ssid = sid[position];
                sub_name = sname[position];
            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });



        start_date_rela = (RelativeLayout) findViewById(R.id.start_date_rela);
        // START_DATE is split at "T" into a yyyy-MM-dd part and a time part; a value without "T"
        // makes parts[1] throw. The date part is shown after formatting by
        // Global.parseDateToddMMyyyyCal.
        String[] parts = START_DATE.split("T");
        String token1 = parts[0];
        String token2 = parts[1];
        String startdate = Global.parseDateToddMMyyyyCal(token1);
        start_date.setText(startdate);

        // Year, month and day strings of the stored start, kept so the date picker opens on the
        // stored day instead of today.
        String[] parts1 = token1.split("-");
        String myear = parts1[0];
        String mmonth = parts1[1];
        String mday = parts1[2];


        // The stored start time as display text; final because the time picker listener below
        // reads it, and that listener always opens at this value, not at whatever start_time shows
        // after an edit.
        final String st_dat = Global.FormateTimeMap0(Global.longconversion1(token2));
        start_time.setText(st_dat);
        start_date_rela.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Calendar mcurrentDate = Calendar.getInstance();
                int mYear = mcurrentDate.get(Calendar.YEAR);
                int mMonth = mcurrentDate.get(Calendar.MONTH);
                int mDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);
                // The current-date values read above are overwritten by the stored date.
                // DatePickerDialog counts months from 0, hence the mMonth-1 passed below: a stored
                // month "03" becomes 3 and the picker gets 2.
                mMonth = Integer.valueOf(mmonth);
                mDay = Integer.valueOf(mday);
                mYear = Integer.valueOf(myear);
                DatePickerDialog mDatePicker = new DatePickerDialog(Create_AssignmentUpdate_Activity.this, new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker datepicker, int selectedyear, int selectedmonth, int selectedday) {

                        // The picker reports months from 0, so 1 is added. Parts are not
                        // zero-padded, giving text like year-3-7 for the formatter; str_start_date
                        // is overwritten from the displayed text when saving, so start_date's text
                        // is what counts.
                        selectedmonth = (selectedmonth + 1);
                        str_start_date = selectedyear + "/" + selectedmonth + "/" + selectedday;

                        String str_spain_Date = selectedyear + "-" + selectedmonth + "-" + selectedday;

                        String str_indian_Date = Global.parseDateToddMMyyyyCal(str_spain_Date);

                        start_date.setText(str_indian_Date);
                        Log.i(TAG, "str_start_date " + str_start_date);

                    }
                }, mYear, mMonth-1, mDay);
                mDatePicker.setTitle("Select Date");

                mDatePicker.show();
                // Set after show; days before today cannot be picked, while a stored date already
                // in the past still opens as the initial value.
                mDatePicker.getDatePicker().setMinDate(System.currentTimeMillis());
            }

        });

        start_time_rela = (RelativeLayout) findViewById(R.id.start_time_rela);
        start_time_rela.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Converts the stored 12-hour text to 24-hour form with US AM/PM markers, e.g.
                // "02:15 PM" becomes "14:15", so the picker can be seeded with hour and minute
                // numbers.
                String date = st_dat;

                SimpleDateFormat inFormat = new SimpleDateFormat("hh:mm aa", Locale.US);
                SimpleDateFormat outFormat = new SimpleDateFormat("HH:mm", Locale.US);

                try {
                    String goal = outFormat.format(inFormat.parse(date));
                    Log.e("finalDate", goal);
                    date = outFormat.format(inFormat.parse(date));

                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // Assumes two-digit hours, as the HH:mm output always has: "14:15" gives hour 14
                // and minute 15. If parsing failed, the original text is sliced as it stands.
                String substring = date.substring(0,2); // hours
                String substring1= date.substring(3,5); // min

                Calendar mcurrentTime = Calendar.getInstance();
                // The false argument asks for a 12-hour picker; the listener still receives hours
                // 0 to 23.
                final TimePickerDialog mTimePicker = new TimePickerDialog(Create_AssignmentUpdate_Activity.this, new TimePickerDialog.OnTimeSetListener() {

                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {

                        // Turns the 0 to 23 hour into 12-hour text: 0 becomes 12 AM, 9 stays 09
                        // AM, 12 is 12 PM and 13 becomes 01 PM through 13 % 12. The "%02d:%02d %s"
                        // shape matches the "hh:mm aa" pattern the save check parses back.
                        String am_pm = (selectedHour >= 12) ? "PM" : "AM";
                        int hour_12_format = (selectedHour > 12) ? selectedHour % 12 : selectedHour;
                        if (selectedHour == 12 || selectedHour == 0) {
                            hour_12_format = 12;
                        }

                        start_time.setText(String.format("%02d:%02d %s", hour_12_format, selectedMinute, am_pm));

                    }
                }, Integer.parseInt(substring), Integer.parseInt(substring1), false);
                mTimePicker.show();
            }
        });

        end_date_rela = (RelativeLayout) findViewById(R.id.end_date_rela);
        // End date and time are handled exactly like the start: the stored value is split at "T",
        // shown formatted, and used to seed both pickers.
        String[] parts12 = END_DATE.split("T");
        String token11 = parts12[0];
        String token22 = parts12[1];
        String serverenddate = Global.parseDateToddMMyyyyCal(token11);
        end_date.setText(serverenddate);

        String[] parts11 = token11.split("-");
        String myear1 = parts11[0];
        String mmonth1 = parts11[1];
        String mday1 = parts11[2];


        // Stored end time as display text; the end time picker always opens at this value.
        final String st_dat1 = Global.FormateTimeMap0(Global.longconversion1(token22));
        end_time.setText(st_dat1);
        end_date_rela.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Calendar mcurrentDate = Calendar.getInstance();
                int mYear = mcurrentDate.get(Calendar.YEAR);
                int mMonth = mcurrentDate.get(Calendar.MONTH);
                int mDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);
                // Stored end date replaces today's date as the picker's starting day; the month is
                // passed minus one for the zero-based picker.
                mMonth = Integer.valueOf(mmonth1);
                mDay = Integer.valueOf(mday1);
                mYear = Integer.valueOf(myear1);
                DatePickerDialog mDatePicker = new DatePickerDialog(Create_AssignmentUpdate_Activity.this, new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker datepicker, int selectedyear, int selectedmonth, int selectedday) {

                        // Zero-based month corrected by one; the shown end date is what save reads
                        // back.
                        selectedmonth = (selectedmonth + 1);

                        str_end_date = selectedyear + "/" + selectedmonth + "/" + selectedday;

                        String str_spain_Date = selectedyear + "-" + selectedmonth + "-" + selectedday;

                        String str_indian_Date = Global.parseDateToddMMyyyyCal(str_spain_Date);

                        end_date.setText(str_indian_Date);
                        Log.i(TAG, "str_end_date " + str_end_date);

                    }
                }, mYear, mMonth-1, mDay);
                mDatePicker.setTitle("Select Date");

                mDatePicker.show();
                mDatePicker.getDatePicker().setMinDate(System.currentTimeMillis());


            }

        });

        end_time_rela = (RelativeLayout) findViewById(R.id.end_time_rela);
        end_time_rela.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same 12-hour to 24-hour conversion as the start time, seeded from the stored end
                // time.
                String date = st_dat1;

                SimpleDateFormat inFormat = new SimpleDateFormat("hh:mm aa", Locale.US);
                SimpleDateFormat outFormat = new SimpleDateFormat("HH:mm", Locale.US);

                try {
                    String goal = outFormat.format(inFormat.parse(date));
                    Log.e("finalDate", goal);
                    date = outFormat.format(inFormat.parse(date));

                } catch (ParseException e) {
                    e.printStackTrace();
                }

                String substring = date.substring(0,2); // hours
                String substring1= date.substring(3,5); // min

                Calendar mcurrentTime = Calendar.getInstance();
                final TimePickerDialog mTimePicker = new TimePickerDialog(Create_AssignmentUpdate_Activity.this, new TimePickerDialog.OnTimeSetListener() {

                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {

                        // Same hour conversion as for the start time: 0 gives 12 AM, 12 gives 12
                        // PM, 15 gives 03 PM.
                        String am_pm = (selectedHour >= 12) ? "PM" : "AM";
                        int hour_12_format = (selectedHour > 12) ? selectedHour % 12 : selectedHour;
                        if (selectedHour == 12 || selectedHour == 0) {
                            hour_12_format = 12;
                        }
                        end_time.setText(String.format("%02d:%02d %s", hour_12_format, selectedMinute, am_pm));
                        Log.i(TAG, "end_time " + end_get_time);

                    }
                }, Integer.parseInt(substring), Integer.parseInt(substring1), false);
                mTimePicker.show();
            }
        });



        // The current status is placed first so the spinner's default position 0 keeps it; "0"
        // lists UnPublished first and "1" lists Published first. Any other value leaves str_type
        // empty, and splitting "" gives a single blank entry.
        if(STATUS.equals("0")) {
            str_type = "UnPublished~Published~";
        }else if (STATUS.equals("1")) {
            str_type = "Published~UnPublished~";
        }
        type = str_type.split("~");

        ArrayAdapter<String> dataAdapter5 = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_dropdown_item, type);
        dataAdapter5
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        status.setAdapter(dataAdapter5);
        status.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int position, long id) {

                // Maps the chosen label back to the code sent on save: UnPublished gives "0",
                // Published gives "1". The details response also writes STATUS, so whichever of
                // that response and a spinner selection arrives last decides the value.
                STATUS = type[position];
                if(type[position].equals("UnPublished")) {
                    STATUS = String.valueOf(0);
                }else if(type[position].equals("Published")) {
                    STATUS = String.valueOf(1);
                }

            }

            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        upload_docs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The document picker needs WRITE_EXTERNAL_STORAGE; without it EasyPermissions
                // asks with the rationale text. onPermissionsGranted does nothing, so after
                // granting the user taps again to open the picker.
                if (EasyPermissions.hasPermissions(Create_AssignmentUpdate_Activity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    onPickDoc();
                } else {
                    EasyPermissions.requestPermissions(
                            Create_AssignmentUpdate_Activity.this,
                            getString(R.string.rationale_doc_picker),
                            RC_FILE_PICKER_PERM,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }

            }
        });

        upload_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same permission gate as documents, using RC_PHOTO_PICKER_PERM so the result is
                // told apart.
                if (EasyPermissions.hasPermissions(Create_AssignmentUpdate_Activity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    onPickPhoto();
                } else {
                    EasyPermissions.requestPermissions(
                            Create_AssignmentUpdate_Activity.this,
                            getString(R.string.rationale_photo_picker),
                            RC_PHOTO_PICKER_PERM,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }

            }
        });

        upload_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the permission, the pick goes through onpickVideo and its attachment count
                // check; without it, the system video picker opens directly with no check.
                if (EasyPermissions.hasPermissions(Create_AssignmentUpdate_Activity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                    onpickVideo();

                } else {
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, SELECT_VIDEO);
                }

            }
        });

        upload_audio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same split as video: with the permission onpickAudio checks the audio count
                // first, otherwise the audio picker opens directly.
                if (EasyPermissions.hasPermissions(Create_AssignmentUpdate_Activity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                    onpickAudio();

                } else {
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, SELECT_AUDIO);
                }

            }
        });


        fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Turns the displayed dd/MMM/yyyy text into yyyy-MM-dd; a text that doesn't parse
                // yields "".
                str_start_date = parseDateToddMMyyyyCal_re(start_date.getText().toString());
                str_end_date = parseDateToddMMyyyyCal_re(end_date.getText().toString());



                // Only the name, description, the four date and time texts and the mark are
                // checked; the spinners and attachments are optional here.
                if ((!input_assignment_name.getText().toString().isEmpty()) && (!input_assignment_desc.getText().toString().isEmpty()) &&
                        (!start_date.getText().toString().isEmpty()) && (!start_time.getText().toString().isEmpty()) && (!end_date.getText().toString().isEmpty()) &&
                        (!end_time.getText().toString().isEmpty()) &&
                        (!input_assignment_outoff_mark.getText().toString().isEmpty())) {


                    Log.i(TAG,"equal start_time  "+start_time.getText().toString());
                    Log.i(TAG,"equal end_time  "+end_time.getText().toString());

                    // Both dates in yyyy-MM-dd form. Because the parts are fixed-width and
                    // zero-padded, String.compareTo orders them like dates: "-09-30" sorts before
                    // "-10-01" character by character.
                    str_new_start_date = parseDateToddMMyyyyCal(start_date.getText().toString());
                    str_new_end_date = parseDateToddMMyyyyCal(end_date.getText().toString());

                    try {
                        // These formats use Locale.US, like the start and end time pickers, so the
                        // AM/PM text parses in any device locale.
                        SimpleDateFormat parseFormat = new SimpleDateFormat("hh:mm aa", Locale.US);
                        SimpleDateFormat displayFormat = new SimpleDateFormat("HH:mm", Locale.US);
                        // The 12-hour display text becomes zero-padded 24-hour text, e.g. "07:30
                        // PM" gives "19:30", so the times also compare correctly as strings.
                        Stime24 = displayFormat.format(parseFormat.parse(start_time.getText().toString()));
                        Etime24 = displayFormat.format(parseFormat.parse(end_time.getText().toString()));

                        Log.i(TAG, "Stime24  in 24 hour format : " + Stime24);
                        Log.i(TAG, "Etime24 in 24 hour format : " + Etime24);
                    } catch (Exception e) {
                        System.out.println("Exception : " + e.getMessage());
                        Log.i(TAG, "Exception " + e.toString());
                    }

                    // On the same day the times decide; on different days only the date order
                    // matters.
                    if (str_new_start_date.compareTo(str_new_end_date) == 0) {

                        // The two tests together mean Stime24 sorts after Etime24: "14:00" against
                        // "09:30" is refused, while equal times such as "09:30" and "09:30" pass.
                        if (Stime24.compareTo(Etime24) >= 0 && (Stime24.compareTo(Etime24) != 0)  ) {
                            Toast.makeText(Create_AssignmentUpdate_Activity.this, "Opps! Exam End Time Must Greater Than Exam Start Time", Toast.LENGTH_SHORT).show();
                        } else {

                            Log.i(TAG,"equal time then  ");

                            // New files are uploaded on a worker thread because HttpURLConnection
                            // may not run on the main thread; uploadFile sends the form itself
                            // after the last file. With no new files the form is sent at once with
                            // an empty file list.
                            if(filePaths.size()!=0) {

                                // Replaces the shared dialog with one that is shown; uploadFile
                                // dismisses it on success of the last file or on any error.
                                pb = ProgressDialog.show(Create_AssignmentUpdate_Activity.this, "", "Loading...", true);
                                new Thread(new Runnable() {

                                    public void run() {

                                        try {
                                            // Uploads run one after another, and the index tells
                                            // uploadFile whether it is the first file, where
                                            // FileName is reset, or the last, where the form is
                                            // sent.
                                            for (int i = 0; i < filePaths.size(); i++) {


                                                uploadFile(filePaths.get(i), i);
                                                Log.i(TAG, "FilePath " + filePaths.get(i));

                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }
                                }).start();
                            }else{
                                uploadfinal_method(""); // when uploaded only text
                            }
                        }
                    } else {
                        // A start date after the end date is refused with the same message; an
                        // earlier start date goes through the same upload steps as an accepted
                        // same-day range.
                        if (str_new_start_date.compareTo(str_new_end_date) > 0) {
                            Toast.makeText(Create_AssignmentUpdate_Activity.this, "Opps! Exam End Time Must Greater Than Exam Start Time", Toast.LENGTH_SHORT).show();
                        } else if (str_new_start_date.compareTo(str_new_end_date) < 0) {

                            Log.i(TAG,"less equal time then  ");
                            Log.i(TAG, "success ");

                            if(filePaths.size()!=0) {

                                pb = ProgressDialog.show(Create_AssignmentUpdate_Activity.this, "", "Loading...", true);
                                new Thread(new Runnable() {

                                    public void run() {

                                        try {
                                            for (int i = 0; i < filePaths.size(); i++) {


                                                uploadFile(filePaths.get(i), i);
                                                Log.i(TAG, "FilePath " + filePaths.get(i));

                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }
                                }).start();
                            }else{
                                uploadfinal_method(""); // when uploaded only text
                            }

                        }
                    }


                } else {
                    // Reached when any checked field is empty; nothing is sent.
                    Log.i(TAG, "Failed ");
                    Toast.makeText(Create_AssignmentUpdate_Activity.this, "Give Values to all the fields",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Starts the year and class request; its class selection then triggers the subject
        // request, so three requests run in a chain while the screen opens.
        JSON_SEND_PROGRESS_REPORT();
    }


    @Override
    public void onBackPressed() {

        // Leaving needs a Yes; the dialog can't be dismissed by tapping outside, and No just
        // closes it.
        AlertDialog.Builder builder = new AlertDialog.Builder(Create_AssignmentUpdate_Activity.this);
        builder.setMessage("Are you sure want exit ?").setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        Create_AssignmentUpdate_Activity.this.finish();
                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        AlertDialog alert = builder.create();
        alert.setTitle("Exit");
        alert.show();

    }

    private void onPickDoc() {
        // Documents may fill what photos leave free: with 3 photos the picker allows 7 documents,
        // counting those already chosen, since docPaths is passed in as the preselection and the
        // result replaces the list. The stop test counts documents, photos and the video.
        int allowed_file_count = MAX_ATTACHMENT_COUNT - photoPaths.size();
        if((docPaths.size()+photoPaths.size()+videopath.size()) == MAX_ATTACHMENT_COUNT){
            Toast.makeText(this,"Cannot select more than "+MAX_ATTACHMENT_COUNT+" items",Toast.LENGTH_SHORT).show();
        }else {
            FilePickerBuilder.getInstance().setMaxCount(allowed_file_count)
                    .setSelectedFiles(docPaths)
                    .enableDocSupport(true)
                    .setActivityTheme(R.style.FilePickerTheme)
                    .pickFile(this);
        }
    }



    private void onPickPhoto() {
        // Mirror of the document rule: photos may fill what documents leave free, and the current
        // photos are preselected so the result replaces photoPaths.
        int allowed_photo_count = MAX_ATTACHMENT_COUNT - docPaths.size();
        if((docPaths.size()+photoPaths.size()+videopath.size()) == MAX_ATTACHMENT_COUNT){
            Toast.makeText(this,"Cannot select more than "+MAX_ATTACHMENT_COUNT+" items",Toast.LENGTH_SHORT).show();
        }else {
            FilePickerBuilder.getInstance().setMaxCount(allowed_photo_count)
                    .setSelectedFiles(photoPaths)
                    .enableDocSupport(true)
                    .setActivityTheme(R.style.FilePickerTheme)
                    .enableCameraSupport(false)
                    .pickPhoto(this);
        }
    }

    private void onpickVideo() {
        // The video pick is refused only when documents, photos and video together reach the cap;
        // each pick replaces videopath with one path.
        int allowed_video_count = MAX_ATTACHMENT_COUNT - videopath.size();
        if((docPaths.size()+photoPaths.size()+videopath.size()) == MAX_ATTACHMENT_COUNT){
            Toast.makeText(this,"Cannot select more than "+MAX_ATTACHMENT_COUNT+" items",Toast.LENGTH_SHORT).show();
        }else {

            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, SELECT_VIDEO);

        }
    }

    private void onpickAudio() {
        // Audio is counted apart from the other kinds; each pick replaces audiopath with one path.
        int allowed_audio_count = MAX_ATTACHMENT_COUNT - audiopath.size();
        if((audiopath.size()) == MAX_ATTACHMENT_COUNT){
            Toast.makeText(this,"Cannot select more than "+MAX_ATTACHMENT_COUNT+" items",Toast.LENGTH_SHORT).show();
        }else {

            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, SELECT_AUDIO);

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.i(TAG, "requestCode " + requestCode);
        Log.i(TAG, "resultCode " + resultCode);
        Log.i(TAG, "data " + data);

        // Code 234 carries the SELECTED_DOCS list and 233 the SELECTED_PHOTOS list; the video and
        // audio codes carry one content URI. Whatever the outcome, even a cancelled pick,
        // addThemToView rebuilds the grid from all four lists.
        switch (requestCode) {
            case 234:
                if (resultCode == RESULT_OK && data != null) {
                    docPaths = new ArrayList<>();
                    // The picker was seeded with the current documents, so its result is the whole
                    // selection and replaces docPaths instead of adding to it.
                    docPaths.addAll(data.getStringArrayListExtra("SELECTED_DOCS"));
                    Log.i(TAG, "docPaths " + docPaths.size());

                }
                break;
            case 233:
                if (resultCode == RESULT_OK && data != null) {
                    photoPaths = new ArrayList<>();
                    // Like documents, the photo result is the full selection and replaces
                    // photoPaths.
                    photoPaths.addAll(data.getStringArrayListExtra("SELECTED_PHOTOS"));
                    Log.i(TAG, "photoPath " + photoPaths.size());
                }
                break;
            case SELECT_VIDEO:

                Log.i(TAG, "TEST Video ");

                if (resultCode == RESULT_OK && data != null) {
                    // getPath turns the content URI into a file path through the media DATA
                    // column; a null path leaves the video list as it was.
                    selectedVideoPath = getPath(data.getData());
                    Log.i(TAG, "selectedVideoPath " + selectedVideoPath);

                    try {
                        if (selectedVideoPath != null) {
                            videopath = new ArrayList<>();
                            videopath.add(selectedVideoPath);
                            Log.i(TAG, "videopath " + videopath.size());
                        }


                    } catch (Exception e) {
                        Log.i(TAG, "Exception " + e);
                    }
                }
                break;

            case SELECT_AUDIO:

                Log.i(TAG, "TEST Video ");

                if (resultCode == RESULT_OK && data != null) {
                    // Audio reuses selectedVideoPath; the single resolved path replaces audiopath.
                    selectedVideoPath = getPath(data.getData());
                    Log.i(TAG, "selectedVideoPath " + selectedVideoPath);

                    try {
                        if (selectedVideoPath != null) {
                            audiopath = new ArrayList<>();
                            audiopath.add(selectedVideoPath);
                        }


                    } catch (Exception e) {
                        Log.i(TAG, "Exception " + e);
                    }
                }
                break;
        }
        addThemToView(photoPaths, docPaths, videopath,audiopath);

    }


    /**
     * Reads the DATA column of the first row for the picked URI; managedQuery ties the cursor to
     * this activity's lifecycle. A null cursor returns null.
     */
    private String getPath( Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = managedQuery(uri, projection, null, null, null);
        if (cursor != null) {
            int column_index = cursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } else
            return null;
    }

    /**
     * Rebuilds filePaths in the order photos, documents, video, audio, as a new list each time;
     * the adapter receives this same list object, so removals in the grid also shrink what save
     * uploads.
     */
    private void addThemToView(ArrayList<String> imagePaths, ArrayList<String> docPaths, List<String> videopath, ArrayList<String> audiopath) {
        filePaths = new ArrayList<>();
        if (imagePaths != null) {
            filePaths.addAll(imagePaths);
        }
        if (docPaths != null) {
            filePaths.addAll(docPaths);
        }
        if (videopath != null) {
            filePaths.addAll(videopath);
        }
        if (audiopath != null) {
            filePaths.addAll(audiopath);
        }
        if (upload_recyclerview != null) {
            // Four columns in the grid, while ImageAdapter sizes its images for three.
            StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);
            staggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
            upload_recyclerview.setLayoutManager(staggeredGridLayoutManager);
            ImageAdapter imageAdapter = new ImageAdapter(this, filePaths);
            upload_recyclerview.setAdapter(imageAdapter);
            upload_recyclerview.setItemAnimator(new DefaultItemAnimator());
            imageAdapter.notifyDataSetChanged();
        }

        Log.i(TAG, "Num of files selected " + filePaths.size());


    }

    /**
     * True only when neither WRITE nor READ storage permission is granted; if at least one is
     * granted it returns false.
     */
    private boolean checkPermission() {
        return (ContextCompat.checkSelfPermission(Create_AssignmentUpdate_Activity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(Create_AssignmentUpdate_Activity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED);
    }
    private static final int PERMISSION_REQUEST_CODE = 200;

    private void requestPermissionAndContinue(final String FileName) {
        // Same test as checkPermission. A rationale dialog is shown only when the system asks for
        // a rationale for both permissions; otherwise permission is requested directly, and the
        // answer arrives in onRequestPermissionsResult with PERMISSION_REQUEST_CODE.
        if (ContextCompat.checkSelfPermission(Create_AssignmentUpdate_Activity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(Create_AssignmentUpdate_Activity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(Create_AssignmentUpdate_Activity.this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) && ActivityCompat.shouldShowRequestPermissionRationale(Create_AssignmentUpdate_Activity.this,
                    Manifest.permission.READ_EXTERNAL_STORAGE)) {

                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(Create_AssignmentUpdate_Activity.this);
                alertBuilder.setCancelable(true);
                alertBuilder.setTitle("Permission Necessary");
                alertBuilder.setMessage("Storage permission is necessary to wrote event");
                alertBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions(Create_AssignmentUpdate_Activity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
                    }
                });
                AlertDialog alert = alertBuilder.create();
                alert.show();
                Log.e("", "permission denied, show dialog");
            } else {
                ActivityCompat.requestPermissions(Create_AssignmentUpdate_Activity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
            }
        } else {
            // Permission already present, so the download starts; FileName only becomes the
            // progress dialog message.
            downloadFileAsync = new DownloadFileAsync(FileName);
            downloadFileAsync.execute(assignment_nam);
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding lets EasyPermissions match its own request codes and call
        // onPermissionsGranted or onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, Create_AssignmentUpdate_Activity.this);

        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // The download starts only if every requested permission was granted. A denial, or
                // empty arrays from an interrupted request, finishes the activity, so unsaved
                // edits on the form are dropped.
                if (permissions.length > 0 && grantResults.length > 0) {

                    boolean flag = true;
                    for (int i = 0; i < grantResults.length; i++) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            flag = false;
                        }
                    }
                    if (flag) {

                        downloadFileAsync = new DownloadFileAsync("");
                        downloadFileAsync.execute(assignment_nam);

                    } else {
                        finish();
                    }

                } else {
                    finish();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }


    }


    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }


    @Override
    public void onPermissionsDenied(int i, List<String> list) {
        // When the user has permanently denied a storage permission, the only way forward is the
        // app settings screen this dialog opens.
        if (EasyPermissions.somePermissionPermanentlyDenied(Create_AssignmentUpdate_Activity.this, list)) {
            new AppSettingsDialog.Builder(Create_AssignmentUpdate_Activity.this).build().show();
        }
    }

    /**
     * Runs on the upload worker thread. Sends one local file as multipart/form-data, appends the
     * name the server returns to FileName, and for the last index sends the whole form. Returns
     * the HTTP status, or 0 when the file is missing or an I/O error comes before a response.
     */
    public int uploadFile(String selectedFilePath, int k) {
        // The first file of a save empties the names left from an earlier attempt.
        if (k == 0) {
            FileName = "";
        }

        // Images are re-encoded first and selectedFilePath then points at the compressed JPEG
        // copy; the test is a substring match anywhere in the path.
        if(selectedFilePath.contains(".jpg") || selectedFilePath.contains(".jpeg") || selectedFilePath.contains(".png") || selectedFilePath.contains(".JPG")
                || selectedFilePath.contains(".JPEG") || selectedFilePath.contains(".PNG")) {
            selectedFilePath = compressImage(selectedFilePath);
        }

        int serverResponseCode = 0;
        HttpURLConnection connection;
        DataOutputStream dataOutputStream;
        String lineEnd = "\r\n";
        String twoHyphens = "--";
        String boundary = "*****";
        int bytesRead, bytesAvailable, bufferSize;
        FileInputStream fileInputStream = null;
        // Largest chunk read from the file at once, 1 MiB.
        int maxBufferSize = 1024 * 1024;
        File selectedFile = new File(selectedFilePath);
        String[] parts = selectedFilePath.split("/");
        final String fileName = parts[parts.length-1];

        // A missing source file returns 0 before any network call, with a toast only on Android Q
        // and later; nothing is appended to FileName and this call does not reach
        // uploadfinal_method.
        if (!selectedFile.isFile()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            final String missingFilePath = selectedFilePath;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(Create_AssignmentUpdate_Activity.this,
                            "Source File Doesn't Exist:" + missingFilePath, Toast.LENGTH_SHORT).show();
                }
            });
            }
            return 0;
        } else {
            try {
                fileInputStream = new FileInputStream(selectedFile);
                URL url = new URL(SERVER_URL);
                connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.setDoOutput(true);
                connection.setUseCaches(false);
                connection.setRequestMethod("POST");
                // Chunked streaming sends the body as it is written, so the file is not held in
                // memory to find its length first.
                connection.setChunkedStreamingMode(1024);
                connection.setRequestProperty("Connection", "Keep-Alive");
                connection.setRequestProperty("ENCTYPE", "multipart/form-data");
                // The body uses this boundary: each part opens with "--*****" and a CRLF, and the
                // body closes with "--*****--".
                connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
                connection.setRequestProperty("STUDY_METERIAL_FILE", selectedFilePath);

                dataOutputStream = new DataOutputStream(connection.getOutputStream());
                dataOutputStream.writeBytes(twoHyphens + boundary + lineEnd);

                // The file part is named STUDY_METERIAL_FILE and its filename attribute carries
                // the full local path.
                dataOutputStream.writeBytes("Content-Disposition: form-data; name=\"STUDY_METERIAL_FILE\";filename=\""
                        + selectedFilePath + "\"" + lineEnd);
                dataOutputStream.writeBytes(lineEnd);
                // available() sets each chunk: a 2.5 MiB file is sent as 1 MiB, 1 MiB and 0.5 MiB.
                // When nothing remains, the next read asks for 0 bytes, returns 0 and the loop
                // stops.
                bytesAvailable = fileInputStream.available();
                bufferSize = Math.min(bytesAvailable, maxBufferSize);
                byte[] buffer = new byte[bufferSize];
                bytesRead = fileInputStream.read(buffer, 0, bufferSize);
                while (bytesRead > 0) {
                    dataOutputStream.write(buffer, 0, bufferSize);
                    bytesAvailable = fileInputStream.available();
                    bufferSize = Math.min(bytesAvailable, maxBufferSize);
                    bytesRead = fileInputStream.read(buffer, 0, bufferSize);
                }

                dataOutputStream.writeBytes(lineEnd);
                dataOutputStream.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);
                // Asking for the response code completes the request and waits for the server's
                // answer.
                serverResponseCode = connection.getResponseCode();
                String serverResponseMessage = connection.getResponseMessage();
                Log.i(TAG, "Server Response is: " + serverResponseMessage + ": "
                        + serverResponseCode);
                String responseString = "";
                int resp;
                InputStream is = null;
                // The answer is read in 1024-byte pieces, each decoded as UTF-8, and joined into
                // one string for the JSON parser.
                try {
                    is = connection.getInputStream();
                    byte[] res = new byte[1024];
                    while ((resp = is.read(res)) > 0) {
                        responseString += new String(res, 0, resp, "utf-8");
                        Log.i(TAG, "Output-"  + new String(res, 0, resp, "utf-8"));
                    }
                } finally {
                    if (is != null) {
                        is.close();
                    }
                }

                String filename = "";
                // Parsed with json-simple; the answer must hold RESULT and DETAILS. A missing key
                // makes toString throw, which the Throwable catch below turns into a dismissed
                // dialog and a log line.
                JSONParser parser = new JSONParser();

                try {
                    JSONObject json = (JSONObject) parser.parse(responseString);
                    String result = json.get("RESULT").toString();
                    filename = json.get("DETAILS").toString();

                    // On SUCCESS the name is appended: for three files a, b and c, FileName
                    // becomes "a," then "a,b," and finally "a,b,c", which is sent. The last step
                    // is chosen by comparing k+1 with filePaths.size().
                    if (result.equals("SUCCESS")) {
                        if((k+1) == filePaths.size()){
                            FileName =  (FileName+ filename );
                            Log.i(TAG, "Filename2 "+FileName);
                            pb.dismiss();

                            uploadfinal_method(FileName);

                        }else{ Log.i(TAG, "Filename1 " + FileName);
                            // FileName is emptied when a batch starts (k == 0).
                            FileName = (FileName + filename + ","); }
                    }else if(result.equals("FAILED")){
                        pb.dismiss();
                        Toast.makeText(Create_AssignmentUpdate_Activity.this, "Failed to Upload",
                                Toast.LENGTH_SHORT).show();
                    }else{
                        pb.dismiss();
                        Toast.makeText(Create_AssignmentUpdate_Activity.this, "Error while Uploading",
                                Toast.LENGTH_SHORT).show();
                    }

                    Log.i(TAG, "filename "+ filename);

                } catch (Throwable e) {
                    pb.dismiss();
                    Log.e(TAG, "Could not parse malformed JSON: " + e.toString());
                }
                if (serverResponseCode == 200) {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }

                    });
                }
                // The file stream and request stream are closed only after the answer has been
                // read.
                fileInputStream.close();
                dataOutputStream.flush();
                dataOutputStream.close();
            } catch (FileNotFoundException e) {
                pb.dismiss();
                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(Create_AssignmentUpdate_Activity.this,
                                "File Not Found",
                                Toast.LENGTH_SHORT).show();
                    }
                });
            } catch (MalformedURLException e) {
                pb.dismiss();
                e.printStackTrace();
            } catch (IOException e) {
                pb.dismiss();
                e.printStackTrace();
            }
            return serverResponseCode;
        }


    }

    /**
     * Downloads one server attachment into Schoolbox/Study Material and opens it in a viewer. The
     * constructor argument is only the progress message; the name to fetch is passed to execute.
     * The result is null on success or a message describing the failure.
     */
    public class DownloadFileAsync extends AsyncTask<String, Integer, String> {
        String FileName;

        public DownloadFileAsync(String fileName) {
            FileName = fileName;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A new horizontal dialog replaces the shared pb, so the progress updates and
            // onPostExecute act on this instance.
            pb = new ProgressDialog(Create_AssignmentUpdate_Activity.this);
            pb.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pb.setTitle("Downloading...");
            pb.setMessage(FileName);
            pb.setCancelable(false);
            pb.setIndeterminate(false);
            pb.show();
        }

        @Override
        protected String doInBackground(String... aurl) {
            int count;

            HttpURLConnection c = null;
            OutputStream output = null;
            InputStream input = null;

            try {

                // The attachment name is appended to the files address as given, without encoding.
                URL url = new URL(Global.event_url+"/AssignmentFile/"+aurl[0]);
                // Parsed only to take its last path segment as the local file name; for a plain
                // name like "x.pdf" that is the name itself.
                Uri urlu = Uri.parse(aurl[0]);
                c = (HttpURLConnection) url.openConnection();
                c.connect();

                // A non-200 answer returns the message text. onPostExecute then shows that the
                // download failed.
                if (c.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return "Server returned HTTP " + c.getResponseCode()
                            + " " + c.getResponseMessage();
                }

                // -1 when the server gives no length, which turns off progress updates below.
                int lenghtOfFile = c.getContentLength();
                input = c.getInputStream();

                // Only Schoolbox is created here; the Study Material subfolder is created by the
                // tap handler before the task starts, and without it FileOutputStream fails and
                // the error text becomes the result.
                File cacheDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Schoolbox/");
                if (!cacheDir.exists())
                    cacheDir.mkdirs();
                String file = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Schoolbox/Study Material/" + urlu.getLastPathSegment();
                File downloaded_file = new File(file);
                // A name that resolves outside the Study Material folder, such as one with "../",
                // is refused before any file is created.
                if (!isInsideFolder(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Schoolbox/Study Material"), downloaded_file)) {
                    throw new IOException("Invalid file name: " + aurl[0]);
                }

                output = new FileOutputStream(downloaded_file);

                byte data[] = new byte[4096];

                long total = 0;

                // Copies in 4096-byte pieces and checks for cancellation between pieces, returning
                // null when cancelled.
                while ((count = input.read(data)) != -1) {
                    if (isCancelled()) {
                        input.close();
                        return null;
                    }
                    total += count;

                    // Percent done, computed in long arithmetic so large files don't overflow: 512
                    // of 2048 bytes gives 25.
                    if (lenghtOfFile > 0) // only if total length is known
                        publishProgress((int) (total * 100 / lenghtOfFile));

                    output.write(data, 0, count);
                }
            } catch (Exception e) {
                // Any exception becomes the result text, which onPostExecute treats as failure.
                return e.toString();
            } finally {
                try {
                    if (output != null)
                        output.close();
                    if (input != null)
                        input.close();
                } catch (IOException ignored) {
                }

                if (c != null)
                    c.disconnect();
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            // The dialog becomes a 0 to 100 bar once the first percentage arrives.
            pb.setIndeterminate(false);
            pb.setMax(100);
            pb.setProgress(progress[0]);
        }

        @Override
        protected void onPostExecute(String unused) {
            // Dismisses the dialog first so it closes on failure as well.
            pb.dismiss();
            if (unused != null) {
                Log.i(TAG, "download error " + unused);
                Toast.makeText(Create_AssignmentUpdate_Activity.this, "Download failed", Toast.LENGTH_LONG).show();
                return;
            }
            dwload = new File(Environment.getExternalStorageDirectory().getAbsoluteFile()+"/Schoolbox/Study Material");
            if (!dwload.exists()) {
                dwload.mkdirs();
            } else {
                Log.i(TAG, "Already existing");
            }

            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Opens dwload/assignment_nam, the same file written above when the name has
                    // no folder parts.
                    File file = new File(dwload + "/" + assignment_nam);
                    Log.i(TAG, "file " + file);
                    // The authority must match a FileProvider declared for this package; a path it
                    // does not cover makes getUriForFile throw, and the catch below shows the
                    // unsupported-format toast.
                    Uri myuri = FileProvider.getUriForFile(Create_AssignmentUpdate_Activity.this, getPackageName() + ".provider", file);

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(myuri);

                    // The first match wins; every ".docx" path also contains ".doc", so it takes
                    // the first branch. An unmatched extension leaves no MIME type, and when no
                    // app can open the intent startActivity throws into the same catch.
                    if (file.toString().contains(".doc") || file.toString().contains(".DOC")) {
                        // Word document
                        intent.setDataAndType(myuri, "application/msword");
                    } else if (file.toString().contains(".pdf") || file.toString().contains(".PDF")) {
                        // PDF file
                        intent.setDataAndType(myuri, "application/pdf");
                    } else if (file.toString().contains(".ppt") || file.toString().contains(".pptx") || file.toString().contains(".PPT") || file.toString().contains(".PPTX")) {
                        // Powerpoint file
                        intent.setDataAndType(myuri, "application/vnd.ms-powerpoint");
                    } else if (file.toString().contains(".xls") || file.toString().contains(".xlsx") || file.toString().contains(".XLS") || file.toString().contains(".XLSX")) {
                        // Excel file
                        intent.setDataAndType(myuri, "application/vnd.ms-excel");
                    } else if (file.toString().contains(".docx") || file.toString().contains(".DOCX")) {
                        // docx file
                        intent.setDataAndType(myuri, "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
                    } else if (file.toString().contains(".jpg") || file.toString().contains(".jpeg") || file.toString().contains(".png") || file.toString().contains(".JPG")
                            || file.toString().contains(".JPEG") || file.toString().contains(".PNG")) {
                        // Image file
                        intent.setDataAndType(myuri, "image/*");
                    } else if (file.toString().contains(".txt") || file.toString().contains(".TXT")) {
                        // Text file
                        intent.setDataAndType(myuri, "text/plain");

                    } else if (file.toString().contains(".mp3") || file.toString().contains(".wav") ||
                            file.toString().contains(".ogg") || file.toString().contains(".m4a") || file.toString().contains(".aac") || file.toString().contains(".wma")
                            || file.toString().contains(".MP3") || file.toString().contains(".WAV") ||
                            file.toString().contains(".OGG") || file.toString().contains(".M4A") || file.toString().contains(".AAC") || file.toString().contains(".WMA")) {
                        // Audio file
                        intent.setDataAndType(myuri, "audio/*");
                    }

                    // Lets the receiving viewer read the content URI.
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    startActivity(intent);
                } else {
                    // Before Lollipop the viewer gets a plain file URI, with the same MIME choice.
                    File file = new File(dwload + "/" + assignment_nam);
                    Uri myuri = Uri.fromFile(file);
                    Log.i(TAG, "file " + file);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(myuri);

                    if (file.toString().contains(".doc") || file.toString().contains(".DOC")) {
                        // Word document
                        intent.setDataAndType(myuri, "application/msword");
                    } else if (file.toString().contains(".pdf") || file.toString().contains(".PDF")) {
                        // PDF file
                        intent.setDataAndType(myuri, "application/pdf");
                    } else if (file.toString().contains(".ppt") || file.toString().contains(".pptx") || file.toString().contains(".PPT") || file.toString().contains(".PPTX")) {
                        // Powerpoint file
                        intent.setDataAndType(myuri, "application/vnd.ms-powerpoint");
                    } else if (file.toString().contains(".xls") || file.toString().contains(".xlsx") || file.toString().contains(".XLS") || file.toString().contains(".XLSX")) {
                        // Excel file
                        intent.setDataAndType(myuri, "application/vnd.ms-excel");
                    } else if (file.toString().contains(".docx") || file.toString().contains(".DOCX")) {
                        // docx file
                        intent.setDataAndType(myuri, "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
                    } else if (file.toString().contains(".jpg") || file.toString().contains(".jpeg") || file.toString().contains(".png") || file.toString().contains(".JPG")
                            || file.toString().contains(".JPEG") || file.toString().contains(".PNG")) {
                        // Image file
                        intent.setDataAndType(myuri, "image/*");
                    } else if (file.toString().contains(".txt") || file.toString().contains(".TXT")) {
                        // Text file
                        intent.setDataAndType(myuri, "text/plain");

                    } else if (file.toString().contains(".mp3") || file.toString().contains(".wav") ||
                            file.toString().contains(".ogg") || file.toString().contains(".m4a") || file.toString().contains(".aac") || file.toString().contains(".wma")
                            || file.toString().contains(".MP3") || file.toString().contains(".WAV") ||
                            file.toString().contains(".OGG") || file.toString().contains(".M4A") || file.toString().contains(".AAC") || file.toString().contains(".WMA")) {
                        // Audio file
                        intent.setDataAndType(myuri, "audio/*");
                    }

                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    startActivity(intent);
                }
            } catch (Exception e) {
                Log.i(TAG, "exception " +e);
                Toast.makeText(Create_AssignmentUpdate_Activity.this, "File format doesn't support", Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Loads the stored status and the attachments already on the server; they fill
     * arrayList_feedlist and the server attachment grid. Errors are only logged.
     */
    private void GET_ASSIGNMENT_PERTICULAR_FILE_METHOD() {

        Log.i(TAG,"GET_Assignment_perticular_url "+ GET_Assignment_perticular_url);
        CustomRequest jsObjRequest = new CustomRequest(Request.Method.GET, GET_Assignment_perticular_url, null,
                new Response.Listener<org.json.JSONObject>() {

                    @Override
                    public void onResponse(org.json.JSONObject response) {

                        HashMap<String, String> map;

                        try {

                            org.json.JSONObject jsonObj = response.getJSONObject("AssignmentDetails");
                            STATUS = jsonObj.getString("STATUS");

                            JSONArray link_array = response.getJSONArray("AssignmentFileList");
                            Log.i(TAG,"AssignmentFileList "+link_array);

                            // isNull(0) is also true for an empty array, since index 0 holds no
                            // value, so an assignment without files hides the grid.
                            if (!link_array.isNull(0)) {

                                JSONArray jArray_link = response.getJSONArray("AssignmentFileList");

                                for (int i = 0; i < jArray_link.length(); i++) {
                                    org.json.JSONObject obj = jArray_link.getJSONObject(i);
                                    map = new HashMap<String, String>();
                                    map.put("ASSIGNMENT_FILE_ID", obj.getString("ASSIGNMENT_FILE_ID"));
                                    map.put("ASSIGNMENT_ID", obj.getString("ASSIGNMENT_ID"));
                                    map.put("ASSIGNMENT_FILE", obj.getString("ASSIGNMENT_FILE"));
                                    // Each map keeps the file id, used by delete, and the file
                                    // name, used for the icon and for download.
                                    arrayList_feedlist.add(map);
                                }

                                // The adapter works on arrayList_feedlist itself, so its deletions
                                // remove entries from this field.
                                StaffAttachmentList_Adapter adapter = new StaffAttachmentList_Adapter(arrayList_feedlist, Create_AssignmentUpdate_Activity.this);
                                recyclerview.setAdapter(adapter);
                            }else{
                                recyclerview.setVisibility(View.GONE);
                            }

                        } catch (JSONException e) {
                            Log.i(TAG,"Exception_e "+e);
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i(TAG,"Exception_error "+error);
            }
        }) {
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                return params;
            }
        };
        Create_AssignmentUpdate_Activity.this.addtoRequestQueue(jsObjRequest);

    }

    /**
     * Builds the form body and posts it; filname is "" or the comma-joined names from uploadFile.
     * Dates go through Global.parseDateToddMMyyyy1 and are joined with the 12-hour time text by a
     * space, e.g. date text plus "07:30 PM".
     */
    private void uploadfinal_method(String filname) {

        String get_start_date = "", get_start_time = "", get_end_date = "", get_end_time = "";
        get_start_date = Global.parseDateToddMMyyyy1(start_date.getText().toString());
        get_start_time = start_time.getText().toString();
        String crt_start_date = get_start_date+" "+get_start_time;

        get_end_date = Global.parseDateToddMMyyyy1(end_date.getText().toString());
        get_end_time = end_time.getText().toString();
        String crt_end_date = get_end_date+" "+get_end_time;

        Log.i(TAG,"get_start_date "+crt_start_date);
        Log.i(TAG,"get_end_date "+crt_end_date);

        Map<String, String> jsondata = new HashMap<String, String>();
        // The ids come from the spinner fields, not from the intent, so they are "" when a spinner
        // never reported a selection.
        jsondata.put("ASSIGNMENT_ID", ASSIGNMENT_ID);
        jsondata.put("ACCADEMIC_ID", s_aid);
        jsondata.put("CLASS_ID", scid);
        jsondata.put("SUBJECT_ID", ssid);
        jsondata.put("ASSIGNMENT_NAME", input_assignment_name.getText().toString());
        jsondata.put("ASSIGNMENT_DESCRIPTION", input_assignment_desc.getText().toString());
        jsondata.put("ASSIGNMENT_OUTOFF_MARK", input_assignment_outoff_mark.getText().toString());
        jsondata.put("START_DATE", crt_start_date);
        jsondata.put("END_DATE", crt_end_date);
        jsondata.put("ADMIN_ID", Global.Admin_id);
        jsondata.put("STATUS", STATUS);
        jsondata.put("ASSIGNMENT_FILE", filname);
        Log.i(TAG,"ASSIGNMENT_FILE "+filname);

        JsonObjectRequest jsOjbRequest = new JsonObjectRequest
                (Request.Method.POST, Save_url, new org.json.JSONObject(jsondata), new Response.Listener<org.json.JSONObject>() {
                    @Override
                    public void onResponse(org.json.JSONObject response) {

                        try {


                            String result_resp = response.getString("RESULT");

                            Log.i(TAG, "result_resp " + result_resp);

                            if (result_resp.equals("SUCCESS")) {

                                Global.reload_id = "SUCCESS";

                            }

                            // Only SUCCESS shows Saved_text and closes the screen; EXIST and FAIL
                            // show a message and keep the form open for another try.
                            if (result_resp.equals("SUCCESS")) {

                                Log.i(TAG, "Ass Upload Successfully");
                                Toast tst = Toast.makeText(Create_AssignmentUpdate_Activity.this, Saved_text,
                                        Toast.LENGTH_SHORT);
                                tst.show();

                                finish();

                            } else if (result_resp.equals("EXIST")) {

                                Log.i(TAG, "File UPDATED Successfully");

                                Toast tst1 = Toast.makeText(Create_AssignmentUpdate_Activity.this, "Assignment Already Existing",
                                        Toast.LENGTH_SHORT);
                                tst1.show();
                            } else if (result_resp.equals("FAIL")) {

                                Toast tst = Toast.makeText(Create_AssignmentUpdate_Activity.this, "Error While Submitting.Please try some other time",
                                        Toast.LENGTH_SHORT);
                                tst.show();

                                Log.i(TAG, "File FAIL Successfully");

                            }

                        } catch (Exception e) {
                            Log.e(TAG, "Error-" + e.toString());
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        Log.i(TAG, "error "+error);

                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };

        addtoRequestQueue(jsOjbRequest);

    }

    /**
     * Fills the year and class spinners. Each list is joined with "~" and split again: ids 5 and 7
     * give "5~7~" and then ["5","7"], since split drops trailing empty strings, while an empty
     * list gives "" and then [""], one blank entry.
     */
    private void JSON_SEND_PROGRESS_REPORT() {

        CustomRequest jsObjRequest = new CustomRequest(Request.Method.GET, GET_sendprogress_url, null,
                new Response.Listener<org.json.JSONObject>() {

                    @Override
                    public void onResponse(org.json.JSONObject response) {

                        accademic_id = "";accademic_time = "";class_Id = "";class_name = "";exam_name = "";exam_id = "";

                        try {
                            JSONArray jArray_link = response.getJSONArray("Years");

                            for (int i = 0; i < jArray_link.length(); i++) {

                                org.json.JSONObject obj = jArray_link.getJSONObject(i);

                                accademic_id = accademic_id + obj.getString("ACCADEMIC_ID")+"~";
                                accademic_time = accademic_time + obj.getString("ACCADEMIC_TIME")+"~";

                            }

                            try {
                                aidd = accademic_id.split("~");
                                aname = accademic_time.split("~");

                                academic.setAdapter(new ArrayAdapter<String>(Create_AssignmentUpdate_Activity.this,
                                        android.R.layout.simple_spinner_dropdown_item, aname));

                                // Selects the stored year when its id is found; otherwise position
                                // 0 stays. A null ACCADEMIC_ID throws here and is caught below.
                                for(int j=0;j<aidd.length;j++) {
                                    if (ACCADEMIC_ID.equals(aidd[j])) {
                                        academic.setSelection(j);
                                        Log.i(TAG,"studid "+j);
                                    }
                                }

                            }catch (Exception e){
                                Log.i(TAG,"Exception "+e);
                            }

                            // The class list is handled the same way; selecting the stored class
                            // fires the class listener, which loads that class's subjects.
                            JSONArray link_array = response.getJSONArray("Class");

                            for (int j = 0; j < link_array.length(); j++) {

                                org.json.JSONObject obj = link_array.getJSONObject(j);

                                class_Id = class_Id + obj.getString("CLASS_ID")+"~";
                                class_name = class_name + obj.getString("CLASS_NAME")+"~";

                            }

                            try {
                                cid = class_Id.split("~");
                                cname = class_name.split("~");

                                selectclass.setAdapter(new ArrayAdapter<String>(Create_AssignmentUpdate_Activity.this,
                                        android.R.layout.simple_spinner_dropdown_item, cname));

                                for(int j=0;j<cid.length;j++) {
                                    if (CLASS_ID.equals(cid[j])) {
                                        selectclass.setSelection(j);
                                        Log.i(TAG,"studid "+j);


                                    }
                                }

                            }catch (Exception e){
                                Log.i(TAG,"Exception "+e);
                            }


                        } catch (JSONException e) {

                            // A missing Years or Class key ends the whole parse here, so a failure
                            // with the years skips the classes as well.
                            Toast.makeText(Create_AssignmentUpdate_Activity.this, "Something went wrong try after sometime.",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(Create_AssignmentUpdate_Activity.this, "Something went wrong try after sometime.",
                        Toast.LENGTH_SHORT).show();
            }
        }) {
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                return params;
            }
        };
        Create_AssignmentUpdate_Activity.this.addtoRequestQueue(jsObjRequest);


    }

    /**
     * Uses GET_Subject_url as last set by the class listener, fills the subject spinner, and
     * preselects SUBJECT_ID from the intent when it is listed.
     */
    private void JSON_SUBJECT_DATA() {

        CustomRequest jsObjRequest = new CustomRequest(Request.Method.GET, GET_Subject_url, null,
                new Response.Listener<org.json.JSONObject>() {

                    @Override
                    public void onResponse(org.json.JSONObject response) {

                        subject_id = "";subject_name = "";

                        try {
                            JSONArray jArray_link = response.getJSONArray("Subjects");

                            for (int i = 0; i < jArray_link.length(); i++) {

                                org.json.JSONObject obj = jArray_link.getJSONObject(i);

                                subject_id = subject_id + obj.getString("SUBJECT_ID")+"~";
                                subject_name = subject_name + obj.getString("SUBJECT_NAME")+"~";

                            }

                            try {
                                sid = subject_id.split("~");
                                sname = subject_name.split("~");

                                subject_spinner.setAdapter(new ArrayAdapter<String>(Create_AssignmentUpdate_Activity.this,
                                        android.R.layout.simple_spinner_dropdown_item, sname));

                                for(int j=0;j<sid.length;j++) {
                                    if (SUBJECT_ID.equals(sid[j])) {
                                        subject_spinner.setSelection(j);
                                        Log.i(TAG,"studid "+j);

                                    }
                                }

                            }catch (Exception e){
                                Log.i(TAG,"Exception "+e);
                            }

                        } catch (JSONException e) {

                            Toast.makeText(Create_AssignmentUpdate_Activity.this, "Something went wrong try after sometime.",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(Create_AssignmentUpdate_Activity.this, "Something went wrong try after sometime.",
                        Toast.LENGTH_SHORT).show();
            }
        }) {
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                return params;
            }
        };
        Create_AssignmentUpdate_Activity.this.addtoRequestQueue(jsObjRequest);


    }

    /**
     * Each request gets this screen's tag and a timeout of Global.timeoutms with 0 retries, so it
     * is tried once and the 1.0 backoff has no effect.
     */
    public <T> void addtoRequestQueue(com.android.volley.Request<T> request) {

        request.setTag(TAG);
        request.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms, 0, 1.0f));
        getRequestQueue().add(request);
    }

    com.android.volley.RequestQueue mRequestQueue;
    /**
     * The queue is made on first use and kept for the life of this activity.
     */
    public com.android.volley.RequestQueue getRequestQueue() {

        if (mRequestQueue == null)
            mRequestQueue = Volley.newRequestQueue(Create_AssignmentUpdate_Activity.this);
        return mRequestQueue;
    }

    /**
     * Shows the attachments already stored on the server, backed by arrayList_feedlist; each row
     * can be deleted on the server or downloaded and opened.
     */
    private class StaffAttachmentList_Adapter extends RecyclerView.Adapter<StaffAttachmentList_Adapter.ViewHolder> {

        ArrayList<HashMap<String, String>> feedlist;
        Context context;

        public StaffAttachmentList_Adapter(ArrayList<HashMap<String, String>> feedlist, Context context) {
            this.feedlist = feedlist;
            this.context = context;
        }


        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_layout, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {

            // The path is a server file name; only images are fetched from the server by URL, and
            // the other types are loaded from a local File of that name, with the placeholder icon
            // showing the type.
            final String path = feedlist.get(position).get("ASSIGNMENT_FILE");
            Log.i("TAG", "path " + path);
            File mfile = new File(path);
            Log.i("TAG", "mfile " + mfile);

            // Same first-match rule as the viewer: ".docx" names also contain ".doc".
            if (mfile.toString().contains(".doc") || mfile.toString().contains(".docx") ) {

                Glide.with(context)
                        .load(new File(path))
                        .apply(RequestOptions.centerCropTransform().dontAnimate().placeholder(R.drawable.word))
                        .thumbnail(0.5f)
                        .into(holder.imageView);

            } else if (mfile.toString().contains(".pdf")) {

                Glide.with(context)
                        .load(new File(path))
                        .apply(RequestOptions.centerCropTransform().dontAnimate().placeholder(R.drawable.pdf))
                        .thumbnail(0.5f)
                        .into(holder.imageView);

            } else if (mfile.toString().contains(".ppt") || mfile.toString().contains(".pptx") ) {

                Glide.with(context)
                        .load(new File(path))
                        .apply(RequestOptions.centerCropTransform().dontAnimate().placeholder(R.drawable.ppt))
                        .thumbnail(0.5f)
                        .into(holder.imageView);

            } else if (mfile.toString().contains(".xls") || mfile.toString().contains(".xlsx") ) {

                Glide.with(context)
                        .load(new File(path))
                        .apply(RequestOptions.centerCropTransform().dontAnimate().placeholder(R.drawable.xls))
                        .thumbnail(0.5f)
                        .into(holder.imageView);

            } else if (mfile.toString().contains(".jpg") || mfile.toString().contains(".jpeg") || mfile.toString().contains(".png") ) {

                Glide.with(context)
                        .load(Global.event_url+"/AssignmentFile/"+path)
                        .apply(RequestOptions.centerCropTransform().dontAnimate().placeholder(R.drawable.img))
                        .thumbnail(0.5f)
                        .into(holder.imageView);

            } else if (mfile.toString().contains(".txt") ) {

                Glide.with(context)
                        .load(new File(path))
                        .apply(RequestOptions.centerCropTransform().dontAnimate().placeholder(R.drawable.txt))
                        .thumbnail(0.5f)
                        .into(holder.imageView);

            } else if (mfile.toString().contains(".mp3") || mfile.toString().contains(".wav") ||
                    mfile.toString().contains(".ogg") || mfile.toString().contains(".m4a") || mfile.toString().contains(".aac") || mfile.toString().contains(".wma")) {

                Glide.with(context)
                        .load(new File(path))
                        .apply(RequestOptions.centerCropTransform().dontAnimate().placeholder(R.drawable.audio))
                        .thumbnail(0.5f)
                        .into(holder.imageView);

            }
            else {

                // For video thumbnail

                Glide.with(context)
                        .load(new File(path))
                        .apply(RequestOptions.centerCropTransform().dontAnimate().placeholder(R.drawable.vid))
                        .thumbnail(0.5f)
                        .into(holder.imageView);
            }

            holder.delete_.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The delete request is sent and the row removed at once, without waiting for
                    // the answer; notifyDataSetChanged rebinds every row, so each listener gets
                    // its current position again.
                    Delete_FileFrom_upload(position,feedlist.get(position).get("ASSIGNMENT_FILE_ID"));
                    feedlist.remove(position);

                    notifyDataSetChanged();

                }
            });

            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Remembers the tapped name for the download and its viewer, and creates the
                    // Study Material folder the download writes into.
                    assignment_nam = feedlist.get(position).get("ASSIGNMENT_FILE");
                    dwload = new File(Environment.getExternalStorageDirectory().toString()+"/Schoolbox/Study Material/");
                    if (!dwload.exists()) {
                        dwload.mkdirs();
                    } else {
                        Log.i(TAG, "Already existing");
                    }

                    // !checkPermission() is true when at least one storage permission is granted,
                    // so the download starts directly; otherwise permission is requested first.
                    if (!checkPermission()) {
                        downloadFileAsync = new DownloadFileAsync("");
                        downloadFileAsync.execute(assignment_nam);
                    } else if (checkPermission()) {
                        requestPermissionAndContinue("");
                    } else {
                        downloadFileAsync = new DownloadFileAsync("");
                        downloadFileAsync.execute(assignment_nam);
                    }

                }
            });
        }

        @Override
        public int getItemCount() {
            return feedlist.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            ImageView imageView,delete_;
            SquareRelativeLayout image;

            public ViewHolder(View itemView) {
                super(itemView);

                imageView = (ImageView) itemView.findViewById(R.id.iv_photo);
                delete_ = (ImageView) itemView.findViewById(R.id.delete_);
                image = (SquareRelativeLayout) itemView.findViewById(R.id.image);
            }
        }
    }

    /**
     * Asks the server to delete one stored file by id; RESULT "0" and "1" are only logged, and the
     * row is already gone from the grid.
     */
    private void Delete_FileFrom_upload(final int position, String assignment_file_id) {

        String url = Global.url+"Assignment/FileDelete?AssignmentFileId="+assignment_file_id;

        CustomRequest jsObjRequest = new CustomRequest(Request.Method.GET, url, null,
                new Response.Listener<org.json.JSONObject>() {

                    @Override
                    public void onResponse(org.json.JSONObject response) {

                        try {

                            String result = response.getString("RESULT");

                            if (result.equals("0")) {


                                Log.i(TAG, "file deleted successfully ");

                            } else if (result.equals("1")) {

                                Log.i(TAG, "file deletion failed ");

                            }

                        } catch (JSONException e) {
                            Log.i(TAG, "JSONException " +e);
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i(TAG, "VolleyError " +error);
            }
        }) {
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                return params;
            }
        };
        Create_AssignmentUpdate_Activity.this.addtoRequestQueue(jsObjRequest);

    }

    /**
     * Shows the newly picked local files from filePaths; deleting a row also drops the path from
     * its kind's list.
     */
    public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.FileViewHolder> {

        private final Context context;
        private final ArrayList<String> paths;
        private int imageSize;

        public ImageAdapter(Context context, ArrayList<String> paths) {
            this.context = context;
            this.paths = paths;
            // Images are sized for three columns of the screen width: 1080 px gives 360 px
            // squares.
            setColumnNumber(context, 3);
        }

        private void setColumnNumber(Context context, int columnNum) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(metrics);
            int widthPixels = metrics.widthPixels;
            imageSize = widthPixels / columnNum;

        }

        @Override
        public ImageAdapter.FileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_layout, parent, false);
            return new FileViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final FileViewHolder holder, final int position) {
            String path = paths.get(position);
            Log.i("TAG", "path " + path);
            File mfile = new File(path);
            Log.i("TAG", "mfile " + mfile);

            // Same extension order as the server grid, but all files load from local paths, and
            // real images draw from the file itself.
            if (mfile.toString().contains(".doc") || mfile.toString().contains(".docx") ) {

                Glide.with(context)
                        .load(new File(path))
                        .apply(RequestOptions.centerCropTransform().dontAnimate().override(imageSize, imageSize).placeholder(R.drawable.word))
                        .thumbnail(0.5f)
                        .into(holder.imageView);

            } else if (mfile.toString().contains(".pdf")) {

                Glide.with(context)
                        .load(new File(path))
                        .apply(RequestOptions.centerCropTransform().dontAnimate().override(imageSize, imageSize).placeholder(R.drawable.pdf))
                        .thumbnail(0.5f)
                        .into(holder.imageView);

            } else if (mfile.toString().contains(".ppt") || mfile.toString().contains(".pptx") ) {

                Glide.with(context)
                        .load(new File(path))
                        .apply(RequestOptions.centerCropTransform().dontAnimate().override(imageSize, imageSize).placeholder(R.drawable.ppt))
                        .thumbnail(0.5f)
                        .into(holder.imageView);

            } else if (mfile.toString().contains(".xls") || mfile.toString().contains(".xlsx") ) {

                Glide.with(context)
                        .load(new File(path))
                        .apply(RequestOptions.centerCropTransform().dontAnimate().override(imageSize, imageSize).placeholder(R.drawable.xls))
                        .thumbnail(0.5f)
                        .into(holder.imageView);

            } else if (mfile.toString().contains(".jpg") || mfile.toString().contains(".jpeg") || mfile.toString().contains(".png") ) {

                Glide.with(context)
                        .load(new File(path))
                        .apply(RequestOptions.centerCropTransform().dontAnimate().override(imageSize, imageSize).placeholder(R.drawable.image_placeholder))
                        .thumbnail(0.5f)
                        .into(holder.imageView);

            } else if (mfile.toString().contains(".txt") ) {

                Glide.with(context)
                        .load(new File(path))
                        .apply(RequestOptions.centerCropTransform().dontAnimate().override(imageSize, imageSize).placeholder(R.drawable.txt))
                        .thumbnail(0.5f)
                        .into(holder.imageView);

            } else if (mfile.toString().contains(".mp3") || mfile.toString().contains(".wav") ||
                    mfile.toString().contains(".ogg") || mfile.toString().contains(".m4a") || mfile.toString().contains(".aac") || mfile.toString().contains(".wma")) {

                Glide.with(context)
                        .load(new File(path))
                        .apply(RequestOptions.centerCropTransform().dontAnimate().override(imageSize, imageSize).placeholder(R.drawable.audio))
                        .thumbnail(0.5f)
                        .into(holder.imageView);

            }
            else {

                // For video thumbnail

                try {
                    // Anything not matched above is treated as video and shown as a frame; a null
                    // bitmap, when no frame can be made, leaves the view empty.
                    Bitmap bMap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);
                    holder.imageView.setImageBitmap(bMap);
                } catch (Exception e) {
                    Log.i("TAG", "Exception " + e);
                }
            }

            holder.delete_.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The path is removed from every kind's list so the next addThemToView doesn't
                    // bring it back; paths is filePaths, so removing it here also keeps it out of
                    // the upload.
                    String  path = paths.get(position);
                    photoPaths.remove(path);
                    docPaths.remove(path);
                    videopath.remove(path);
                    audiopath.remove(path);
                    // Remove the file from the list
                    paths.remove(position);
                    notifyDataSetChanged();
                }
            });


        }

        private void removeItem(final int position) {
            paths.remove(position);
            notifyItemRemoved(position);
            notifyItemRangeChanged(position, paths.size());
        }




        @Override
        public int getItemCount() {
            return paths.size();
        }

        public class FileViewHolder extends RecyclerView.ViewHolder {

            ImageView imageView,delete_;

            public FileViewHolder(View itemView) {
                super(itemView);

                imageView = (ImageView) itemView.findViewById(R.id.iv_photo);
                delete_ = (ImageView) itemView.findViewById(R.id.delete_);
            }
        }
    }

    /**
     * Downloads a named attachment through Volley, holding the whole body in memory, writes it
     * into Schoolbox after the folder check, dismisses pb and opens the file with openFile.
     */
    private void JSON_VOLLEY_DOWNLOAD(final String name) {

        dwload = new File(Environment.getExternalStorageDirectory().toString()+"/Schoolbox/");
        if (!dwload.exists()) {
            dwload.mkdirs();
        } else {
            Log.i(TAG, "Already existing");
        }
        final String mUrl = Global.event_url+"/AssignmentFile/"+name;
        Log.i(TAG, "mUrl " +mUrl);
        InputStreamVolleyRequest request = new InputStreamVolleyRequest(Request.Method.GET, mUrl,
                new Response.Listener<byte[]>() {
                    @Override
                    public void onResponse(byte[] response) {

                        if (response != null) {

                            try {
                                long lenghtOfFile = response.length;
                                InputStream input = new ByteArrayInputStream(response);
                                // initialize streams
                                OutputStream output = null;

                                // The target is checked against the Schoolbox folder before any
                                // bytes are written, so names resolving elsewhere are refused.
                                File downloaded_file = new File(dwload+"/" +name);
                                if (!isInsideFolder(dwload, downloaded_file)) {
                                    throw new IOException("Invalid file name: " + name);
                                }
                                Log.i(TAG, "download " +dwload+"/" +name);
                                Log.i(TAG, "url "+ mUrl);

                                output = new BufferedOutputStream(new FileOutputStream(downloaded_file));

                                byte data[] = new byte[1024];

                                // Copies the in-memory body in 1024-byte pieces, using the count
                                // field as the loop variable.
                                while ((count = input.read(data)) != -1) {
                                    output.write(data, 0, count);
                                }
                                output.flush();

                                output.close();
                                input.close();

                                pb.dismiss();
                                openFile( Create_AssignmentUpdate_Activity.this,downloaded_file,name);

                            } catch (final Exception e) {
                                pb.dismiss();
                                Log.d("KEY_ERROR", "UNABLE TO DOWNLOAD FILE");
                                e.printStackTrace();
                            }
                        }
                    }
                } ,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pb.dismiss();
                        error.printStackTrace();
                        Log.d("ERROR ",""+error);
                    }
                }, null);

        addtoRequestQueue(request);

    }

    /**
     * Compares canonical paths with a trailing separator: for folder /a/b, the file /a/b/../c
     * resolves to /a/c and is refused, and the separator keeps /a/bc from passing as inside /a/b.
     * Symbolic links are resolved too.
     */
    private static boolean isInsideFolder(File folder, File file) throws IOException {
        String base = folder.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(base);
    }

    /**
     * Opens a downloaded file in a viewer, choosing the MIME type by substring match in the order
     * below; a failure to resolve or start a viewer ends in the unsupported-format toast.
     */
    void openFile(Activity context, File downloaded_file, final String fileName) throws IOException {
        try {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // The viewer gets a URI built from dwload and the name, which is the same path as
                // downloaded_file. On older versions, downloaded_file itself is used.
                File file = new File(dwload + "/" + fileName);
                Log.i(TAG, "file " + file);
                Uri myuri = FileProvider.getUriForFile(Create_AssignmentUpdate_Activity.this, getPackageName() + ".provider", file);

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(myuri);

                if (file.toString().contains(".doc")) {
                    // Word document
                    intent.setDataAndType(myuri, "application/msword");
                } else if (file.toString().contains(".pdf")) {
                    // PDF file
                    intent.setDataAndType(myuri, "application/pdf");
                } else if (file.toString().contains(".ppt") || file.toString().contains(".pptx")) {
                    // Powerpoint file
                    intent.setDataAndType(myuri, "application/vnd.ms-powerpoint");
                } else if (file.toString().contains(".xls") || file.toString().contains(".xlsx")) {
                    // Excel file
                    intent.setDataAndType(myuri, "application/vnd.ms-excel");
                } else if (file.toString().contains(".docx")) {
                    // docx file
                    intent.setDataAndType(myuri, "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
                } else if (file.toString().contains(".jpg") || file.toString().contains(".jpeg") || file.toString().contains(".png")) {
                    // Image file
                    intent.setDataAndType(myuri, "image/*");
                } else if (file.toString().contains(".txt")) {
                    // Text file
                    intent.setDataAndType(myuri, "text/plain");

                } else if (file.toString().contains(".mp3") || file.toString().contains(".wav") ||
                        file.toString().contains(".ogg") || file.toString().contains(".m4a") || file.toString().contains(".aac") || file.toString().contains(".wma")) {
                    // Audio file
                    intent.setDataAndType(myuri, "audio/*");
                }

                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                startActivity(intent);
            } else {
                // Before Lollipop the viewer gets downloaded_file's own file URI; file is used
                // only for logging and the MIME choice.
                Uri uri = Uri.fromFile(downloaded_file);
                File file = new File(dwload + "/" + fileName);
                Log.i(TAG, "file " + file);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(uri);

                if (file.toString().contains(".doc")) {
                    // Word document
                    intent.setDataAndType(uri, "application/msword");
                } else if (file.toString().contains(".pdf")) {
                    // PDF file
                    intent.setDataAndType(uri, "application/pdf");
                } else if (file.toString().contains(".ppt") || file.toString().contains(".pptx")) {
                    // Powerpoint file
                    intent.setDataAndType(uri, "application/vnd.ms-powerpoint");
                } else if (file.toString().contains(".xls") || file.toString().contains(".xlsx")) {
                    // Excel file
                    intent.setDataAndType(uri, "application/vnd.ms-excel");
                } else if (file.toString().contains(".docx")) {
                    // docx file
                    intent.setDataAndType(uri, "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
                } else if (file.toString().contains(".jpg") || file.toString().contains(".jpeg") || file.toString().contains(".png")) {
                    // Image file
                    intent.setDataAndType(uri, "image/*");
                } else if (file.toString().contains(".txt")) {
                    // Text file
                    intent.setDataAndType(uri, "text/plain");

                } else if (file.toString().contains(".mp3") || file.toString().contains(".wav") ||
                        file.toString().contains(".ogg") || file.toString().contains(".m4a") || file.toString().contains(".aac") || file.toString().contains(".wma")) {
                    // Audio file
                    intent.setDataAndType(uri, "audio/*");
                }

                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                startActivity(intent);
            }
        } catch (Exception e) {
            Log.i(TAG, "exception " + e);
            Toast.makeText(this, "File format doesn't support", Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Turns dd/MMM/yyyy text into yyyy-MM-dd, so a month name becomes its number, e.g. Jan becomes
     * 01. Month names follow the device's default locale; text that doesn't parse gives "".
     */
    public static String parseDateToddMMyyyyCal_re(String time) {
        String inputPattern = "dd/MMM/yyyy";
        String outputPattern = "yyyy-MM-dd";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

        String str = "";

        try {
            str = outputFormat.format(inputFormat.parse(time));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return str;
    }



    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
    /**
     * Shrinks an image so its longer side is at most 1280 px, applies its EXIF rotation, writes it
     * as a JPEG at quality 80 to a new file from getFilename, and returns that file's path.
     */
    public String compressImage(String imageUri) {
//        Get the dimensions of the bitmap
        BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
        // The first decode only reads the stored width and height; no pixels are loaded and bmp
        // stays null.
        bmpFactoryOptions.inJustDecodeBounds = true;
        Bitmap bmp = BitmapFactory.decodeFile(imageUri, bmpFactoryOptions);

        int max_height = bmpFactoryOptions.outHeight;
        int max_width = bmpFactoryOptions.outWidth;

//        Width (and height) value of the compressed image
        float imgRatio = (float) bmpFactoryOptions.outWidth / (float) bmpFactoryOptions.outHeight;
        float maxRatio = 1.0f;

        // Fits the image inside 1280 x 1280 keeping its shape: 4000 x 3000 gives 1280 x 960, 3000
        // x 4000 gives 960 x 1280, a square gives 1280 x 1280, and an 800 x 600 image keeps its
        // size.
        if (bmpFactoryOptions.outHeight > 1280 || bmpFactoryOptions.outWidth > 1280) {
            if (imgRatio < maxRatio) {
                max_width = (int) (1280f / bmpFactoryOptions.outHeight * bmpFactoryOptions.outWidth);
                max_height = 1280;
            } else if (imgRatio > maxRatio) {
                max_height = (int) (1280f / bmpFactoryOptions.outWidth * bmpFactoryOptions.outHeight);
                max_width = 1280;
            } else {
                max_height = 1280;
                max_width = 1280;
            }
        }

//        Setting inSampleSize value allows to load a scaled down version of the original image

        bmpFactoryOptions.inSampleSize = calculateInSampleSize(bmpFactoryOptions, max_width, max_height);

//        Decode bitmap with inSampleSize set
        bmpFactoryOptions.inJustDecodeBounds = false;
        // inSampleSize was set just above from calculateInSampleSize, so this second decode loads
        // a subsampled bitmap. inPurgeable and inInputShareable only affect releases before
        // Lollipop, and inTempStorage gives the decoder a 16 KiB scratch buffer.
        bmpFactoryOptions.inDither = false;
        bmpFactoryOptions.inPurgeable = true;
        bmpFactoryOptions.inInputShareable = true;
        bmpFactoryOptions.inTempStorage = new byte[16 * 1024];

        try {
//          Load the bitmap from its path
            bmp = BitmapFactory.decodeFile(imageUri, bmpFactoryOptions);
        } catch (OutOfMemoryError exception) {
            exception.printStackTrace();

        }
        Bitmap scaledBitmap = null;

        try {
            // The target canvas in RGB_565, two bytes per pixel; this drops any transparency.
            scaledBitmap = Bitmap.createBitmap(max_width, max_height, Bitmap.Config.RGB_565);
        } catch (OutOfMemoryError exception) {
            exception.printStackTrace();
        }

        // After a full decode outWidth and outHeight hold the decoded, subsampled size, so these
        // ratios map that bitmap onto the target: a decoded width of 2000 into 1280 gives 0.64.
        float ratioX = max_width / (float) bmpFactoryOptions.outWidth;
        float ratioY = max_height / (float) bmpFactoryOptions.outHeight;
        float middleX = max_width / 2.0f;
        float middleY = max_height / 2.0f;

        Matrix scaleMatrix = new Matrix();
        // Scaling about the centre while drawing the bitmap centred on that same point makes it
        // cover the target box.
        scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);

        Canvas canvas = new Canvas(scaledBitmap);
        canvas.setMatrix(scaleMatrix);
        // Filtering smooths the downscale; the decoded bitmap is recycled once it has been drawn
        // into the target.
        canvas.drawBitmap(bmp, middleX - bmp.getWidth() / 2, middleY - bmp.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));
        if (bmp != null) {
            bmp.recycle();
        }

//      Check the rotation of the image and display it properly
        ExifInterface exif;
        try {
            exif = new ExifInterface(imageUri);

            // A missing orientation tag reads as ORIENTATION_UNDEFINED and leaves the matrix as
            // identity.
            int orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            Matrix matrix = new Matrix();
            // The stored pixels are turned by the EXIF orientation. Any other orientation,
            // including an absent tag, leaves the image as it is.
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                matrix.postRotate(90);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                matrix.postRotate(180);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                matrix.postRotate(270);
            }
            // Applies the rotation; for 90 and 270 degrees width and height swap, so 1280 x 960
            // becomes 960 x 1280.
            scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix, true);

        } catch (IOException e) {
            e.printStackTrace();
        }

        FileOutputStream out = null;
        // Each call yields a new timestamped name, so the original image is left untouched.
        String filename = getFilename();
        try {
            // If the file can't be created, the name is still returned; uploadFile then finds no
            // file there and returns 0.
            out = new FileOutputStream(filename);

//          Write the compressed bitmap at the destination specified by filename.
            scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        return filename;

    }
    /**
     * Picks the decode step from the rounded ratios, then raises it until the pixels are at most
     * twice the target. For 4000 x 3000 into 1280 x 960 both ratios round to 3, and 12,000,000 / 9
     * is about 1,333,333, under the 2,457,600 cap, so 3 is returned.
     */
    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

//          Calculate ratios of height and width to requested height and width
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);

//          Choose the smallest ratio as inSampleSize value, this will guarantee a final image with both dimensions larger than or equal to the requested height and width.
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }

        // The pixel count is an int product converted to float; the loop adds 1 to the step while
        // the subsampled count, total / step², is over the cap.
        final float totalPixels = width * height;
//      Anything more than 2x the requested pixels we'll sample down further
        final float totalReqPixelsCap = reqWidth * reqHeight * 2;

        while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
            inSampleSize++;
        }

        return inSampleSize;
    }

    /**
     * Makes the Schoolbox/File/Pack folder if needed and returns a path with the current time in
     * milliseconds as the file name.
     */
    public String getFilename() {
        File file = new File(Environment.getExternalStorageDirectory().toString()+"/Schoolbox/File/Pack");
        if (!file.exists()) {
            file.mkdirs();
        }
        String file_name="IMG_" + String.valueOf(System.currentTimeMillis()) + ".jpg";
        return file.getAbsolutePath() + "/" + file_name;

    }

    /**
     * Same conversion as parseDateToddMMyyyyCal_re: dd/MMM/yyyy text in, yyyy-MM-dd out, or ""
     * when the text doesn't parse.
     */
    public static String parseDateToddMMyyyyCal(String time) {
        String inputPattern = "dd/MMM/yyyy";
        String outputPattern = "yyyy-MM-dd";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

        String str = "";

        try {
            str = outputFormat.format(inputFormat.parse(time));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return str;
    }

   
    @Override
    protected void onPause() {
        super.onPause();

    }


    @Override
    protected void onRestart() {
        super.onRestart();

    }

    @Override
    public void finish() {

        super.finish();

    }
}
