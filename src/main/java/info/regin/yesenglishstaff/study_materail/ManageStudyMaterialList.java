/*
 * Shows staff a filterable list of study materials: a first request fills the academic-year and
 * class spinners, picking a class fetches that class's subjects, and picking a subject fetches the
 * matching materials into a RecyclerView. Each spinner listener stores its selected id in a field
 * (s_aid, scid, ssid), and later URLs are built from those fields, so the year and class must be
 * chosen before the subject for the list query to carry them. All network calls go through one
 * lazily created Volley queue tagged with TAG, which is cancelled when the view is destroyed. Rows
 * can be edited, deleted after confirmation, or opened in view and report screens. A successful
 * delete reruns the last list query. A shared progress dialog is shown before list and delete
 * requests and removed by tag when they finish.
 */
package info.regin.yesenglishstaff.study_materail;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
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
import info.regin.yesenglishstaff.Dashboard;
import info.regin.yesenglishstaff.R;
import info.regin.yesenglishstaff.login.Global;
import info.regin.yesenglishstaff.newdesign_staffmodule.new_ownlibrary.ProgressBarDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ManageStudyMaterialList extends Fragment {
    RecyclerView recyclerview;
    StudyMaterialdAdapter mStudyMaterialdAdapter;
    String TAG = "ManageSubjectList";
    RequestQueue mRequestQueue;
    /**
     * Built once when the fragment object is created, so it uses Global.url and Global.Admin_id as
     * they are at that moment. One response carries years, exams and classes together.
     */
    String GET_sendprogress_url = Global.url + "Mark/MarkEntryPageLoad?AdminId=" + Global.Admin_id;
    Spinner academic, select_class, selectsubject;
    /**
     * Accumulators for the '~'-joined ids and names built while parsing. Each response handler
     * resets the ones it fills before appending to them.
     */
    String accademic_time, accademic_id, class_name, class_Id, subject_id, subject_name, exam_id, exam_name;
    /**
     * Parallel arrays split from those strings. Index i of an id array and of its name array
     * describe the same entry, and each spinner position is used directly as that index.
     */
    String[] aname, aidd, cname, cid, sname, sid;
    /**
     * Base only; replaced with the full class and admin query once a class is picked.
     */
    String GET_Subject_Url = Global.url + "Mark/GetSubjectByClass?ClassId=";
    /**
     * Rows backing the adapter, one map per material keyed by the server's field names. It is
     * replaced with a fresh list before every fetch because the response handler only appends.
     */
    ArrayList<HashMap<String, String>> studymateriallist;
    /**
     * Base only; rebuilt on each subject selection and reused unchanged for the reload after a
     * delete.
     */
    String GET_StudyMaterialUrl = Global.url + "StudyMaterial/StudyMaterialGet?AccademicId=";
    /**
     * Currently selected year, class and subject ids, written by the spinner listeners and read
     * whenever a URL is built.
     */
    String s_aid = "", scid = "", ssid = "", sub_name = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.manage_studymateriallist, container, false);
        ((Dashboard) getActivity()).setActionBarTitle("Manage Study Material");
        FloatingActionButton fab = (FloatingActionButton) view.findViewById(R.id.fab);
        // The button opens the create-material dialog fragment with slide animations.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CreateStudyMaterialAdd cuj = new CreateStudyMaterialAdd();
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
                cuj.show(ft, CreateStudyMaterialAdd.TAG);
            }
        });
        academic = view.findViewById(R.id.academic);
        select_class = view.findViewById(R.id.select_class);
        selectsubject = (Spinner) view.findViewById(R.id.selectsubject);
        // The spinners start with empty adapters. The adapters that hold the parsed names are
        // installed later by the response handlers.
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        academic.setAdapter(spinnerArrayAdapter);

        academic.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only records the year. Changing the year alone does not refetch anything, so the
                // new id takes effect at the next subject selection.
                s_aid = aidd[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        ArrayAdapter<String> spinnerArrayAdapter1 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
        spinnerArrayAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        select_class.setAdapter(spinnerArrayAdapter1);
        select_class.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each class selection rebuilds the subject URL and requests that class's
                // subjects. Filling the subject spinner then leads to the material query.
                scid = cid[position];

                GET_Subject_Url = Global.url + "Mark/GetSubjectByClass?ClassId=" + scid + "&AdminId=" + Global.Admin_id;
                JSON_Subject_DATA();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        ArrayAdapter<String> spinnerArrayAdapter2 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
        spinnerArrayAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        selectsubject.setAdapter(spinnerArrayAdapter2);
        selectsubject.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The list is reset and the progress dialog shown before the query. The handler's
                // appends then start from empty, and progressStop has a dialog to remove.
                ssid = sid[position];
                progressStart();
                studymateriallist = new ArrayList<>();
                // For example, with s_aid 3, scid 7 and ssid 12 this becomes
                // StudyMaterial/StudyMaterialGet?AccademicId=3&ClassId=7&SubjectId=12 after
                // Global.url.
                GET_StudyMaterialUrl = Global.url + "StudyMaterial/StudyMaterialGet?AccademicId=" + s_aid + "&ClassId=" + scid + "&SubjectId=" + ssid;
                GET_STUDY_MATERIAL_LIST();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // The initial list is empty. No adapter is attached until the first material response
        // arrives.
        studymateriallist = new ArrayList<>();

        recyclerview = (RecyclerView) view.findViewById(R.id.recyclerview);
        recyclerview.setLayoutManager(new LinearLayoutManager(requireActivity()));

        recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Because && binds tighter than ||, this hides the button for any positive dy. For
                // negative dy it hides the button only while it is shown.
                if (dy > 0 || dy < 0 && fab.isShown()) {
                    fab.hide();
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // The button comes back as soon as scrolling stops.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    fab.show();
                }

                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        // Starts the chain: its response fills the year and class spinners, which drive every
        // later request.
        JSON_SEND_PROGRESS_REPORT(); //call json.
        return view;
    }

    @Override
    public void onDestroyView() {
        // Cancels every pending request tagged with TAG so its handler does not run against a
        // destroyed view. The queue is still null if no request was ever sent.
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(TAG);
        }
        super.onDestroyView();
    }

    /**
     * Fetches materials from the URL last built from the selected ids and appends each entry to
     * studymateriallist. It then installs a new adapter over that list. Callers clear the list and
     * call progressStart first; success, parse error and network error each end with progressStop.
     */
    private void GET_STUDY_MATERIAL_LIST() {
        Log.i(TAG, "url " + GET_StudyMaterialUrl);
        CustomRequest stringRequest = new CustomRequest(Request.Method.GET, GET_StudyMaterialUrl, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    // Fifteen keys are copied as strings per entry. A missing key throws
                    // JSONException, which ends the loop with the rows read so far left in the
                    // list and no new adapter set.
                    JSONArray jsonArray1 = response.getJSONArray("MaterialList");
                    for (int j = 0; j < jsonArray1.length(); j++) {
                        JSONObject jsonObject = jsonArray1.getJSONObject(j);
                        HashMap<String, String> temp = new HashMap<>();
                        temp.put("STUDY_METERIAL_ID", jsonObject.getString("STUDY_METERIAL_ID"));
                        temp.put("ACCADEMIC_ID", jsonObject.getString("ACCADEMIC_ID"));
                        temp.put("CLASS_ID", jsonObject.getString("CLASS_ID"));
                        temp.put("STUDY_METERIAL_TITLE", jsonObject.getString("STUDY_METERIAL_TITLE"));
                        temp.put("STUDY_METERIAL_DESCRIPTION", jsonObject.getString("STUDY_METERIAL_DESCRIPTION"));
                        temp.put("STUDY_METERIAL_FILE", jsonObject.getString("STUDY_METERIAL_FILE"));
                        temp.put("STUDY_METERIAL_STATUS", jsonObject.getString("STUDY_METERIAL_STATUS"));
                        temp.put("CLASS_NAME", jsonObject.getString("CLASS_NAME"));
                        temp.put("ADMIN_ID", jsonObject.getString("ADMIN_ID"));
                        temp.put("STUDY_METERIAL_DATE", jsonObject.getString("STUDY_METERIAL_DATE"));
                        temp.put("SUBJECT_ID", jsonObject.getString("SUBJECT_ID"));
                        temp.put("ACCADEMIC_TIME", jsonObject.getString("ACCADEMIC_TIME"));
                        temp.put("SUBJECT_NAME", jsonObject.getString("SUBJECT_NAME"));
                        temp.put("CREATED_BY", jsonObject.getString("CREATED_BY"));
                        temp.put("TOTAL_FILE", jsonObject.getString("TOTAL_FILE"));
                        studymateriallist.add(temp);
                    }
                    progressStop();
                    // A new adapter is created for each response instead of notifying the old one.
                    // The RecyclerView then shows exactly the list this request filled.
                    mStudyMaterialdAdapter = new StudyMaterialdAdapter(studymateriallist, requireActivity());
                    recyclerview.setAdapter(mStudyMaterialdAdapter);

                } catch (JSONException e) {
                    progressStop();
                    Log.i(TAG, "Exception_e " + e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressStop();
                Log.i(TAG, "Exception_error " + error);
            }
        }) {
            // Sends no form parameters; all filters travel in the query string of the GET URL.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                return params;
            }
        };
        addtoRequestQueue(stringRequest);
    }

    /*--------------LOADS ACADEMIC YEAR, EXAM AND CLASS DETAILS FOR THE SPINNERS----------*/
    private void JSON_SEND_PROGRESS_REPORT() {
        CustomRequest stringRequest = new CustomRequest(Request.Method.GET, GET_sendprogress_url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Reset so a repeated call does not append to the ids and names of an earlier
                // response.
                accademic_id = "";
                accademic_time = "";
                class_Id = "";
                class_name = "";
                try {
                    JSONArray jsonArray = response.getJSONArray("Years");
                    for (int x = 0; x < jsonArray.length(); x++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(x);
                        // Ids and names are joined with a trailing '~'. For example, ids 4 and 5
                        // give "4~5~", which String.split turns into {"4","5"} because trailing
                        // empty strings are dropped. Values must not contain '~', or ids and names
                        // would fall out of step.
                        accademic_id = accademic_id + jsonObject.getString("ACCADEMIC_ID") + "~";
                        accademic_time = accademic_time + jsonObject.getString("ACCADEMIC_TIME") + "~";
                    }
                    aidd = accademic_id.split("~"); //contains ids of accademic year
                    aname = accademic_time.split("~"); //contains name of accademic year
                    // Replacing the adapter fills the spinner. The academic listener then maps
                    // positions back to ids through aidd.
                    academic.setAdapter(new ArrayAdapter<String>(requireActivity(), android.R.layout.simple_spinner_dropdown_item, aname));
                    /* loading exam details*/
                    JSONArray jsonArray2 = response.getJSONArray("Exams");
                    for (int x = 0; x < jsonArray2.length(); x++) {
                        JSONObject jsonObject = jsonArray2.getJSONObject(x);
                        exam_id = jsonObject.getString("EXAM_ID") + "~";
                        exam_name = jsonObject.getString("EXAM_NAME") + "~";
                    }

                    // Classes use the same '~' joining, producing cid and cname at matching
                    // indexes.
                    JSONArray jsonArray3 = response.getJSONArray("Class");
                    for (int y = 0; y < jsonArray3.length(); y++) {
                        JSONObject jsonObject1 = jsonArray3.getJSONObject(y);
                        class_Id = class_Id + jsonObject1.getString("CLASS_ID") + "~";
                        class_name = class_name + jsonObject1.getString("CLASS_NAME") + "~";
                    }


                    cid = class_Id.split("~");
                    cname = class_name.split("~");

                    // Once this adapter is set, class selections reach the class listener, which
                    // chains into the subject request.
                    select_class.setAdapter(new ArrayAdapter<String>(requireActivity(), android.R.layout.simple_spinner_dropdown_item, cname));
                } catch (JSONException e) {
                    // A parse failure only shows a toast. Any spinner already filled earlier in
                    // this handler stays as it is.
                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Guarded because the fragment may have been detached before the error arrives.
                if (getActivity() != null)
                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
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

    /*--------------LOADS THE SUBJECTS OF THE SELECTED CLASS----------*/
    private void JSON_Subject_DATA() {
        CustomRequest stringRequest = new CustomRequest(Request.Method.GET, GET_Subject_Url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Cleared so that subjects of a previously selected class are not carried over.
                subject_id = "";
                subject_name = "";
                try {
                    JSONArray jsonArray = response.getJSONArray("Subjects");
                    for (int x = 0; x < jsonArray.length(); x++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(x);
                        subject_id = subject_id + jsonObject.getString("SUBJECT_ID") + "~";
                        subject_name = subject_name + jsonObject.getString("SUBJECT_NAME") + "~";
                    }
                    // sid and sname stay index-aligned with the subject spinner positions that its
                    // listener reads.
                    sid = subject_id.split("~");
                    sname = subject_name.split("~");
                    // Installing this adapter leads to a subject selection, which starts the
                    // material query with the current year and class ids.
                    selectsubject.setAdapter(new ArrayAdapter<String>(requireActivity(), android.R.layout.simple_spinner_dropdown_item, sname));
                } catch (JSONException e) {
                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() != null)
                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_SHORT).show();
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
     * Tags every request with TAG so onDestroyView can cancel them together. It also sets the
     * timeout to Global.timeoutms with zero retries, so a timed-out request goes straight to the
     * error listener instead of being sent again.
     */
    public <T> void addtoRequestQueue(Request<T> req) {
        req.setTag(TAG);
        req.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(req);
    }

    public RequestQueue getRequestQueue() {
        // Created on first use from the activity context, then reused for every request this
        // fragment makes.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getActivity());
        }
        return mRequestQueue;
    }

    /**
     * Sends the MaterialDrop URL as a GET and reads the RESULT field from the reply. On "1" it
     * clears the list and reruns GET_STUDY_MATERIAL_LIST with the last query URL, so the rows
     * follow the current filters.
     */
    private void Delete_method(String url, int pos) {
        progressStart();
        Log.i(TAG, "DELETE " + url);

        CustomRequest stringRequest = new CustomRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The dialog is closed first. On success a new one is opened for the reload, and
                // the reload's own handler closes it.
                progressStop();
                try {
                    String res = response.getString("RESULT");
                    Log.i(TAG, "DEL_RESULT " + res);
                    // Any value other than "1" is treated as failure, and the list stays as shown.
                    if (res.equals("1"))

                    {
                        Toast.makeText(getActivity(), "Deleted Successfully", Toast.LENGTH_SHORT).show();
                        progressStart();
                        studymateriallist = new ArrayList<>();
                        GET_STUDY_MATERIAL_LIST();

                    } else {
                        Toast.makeText(getActivity(), "Deletion Failed, Please Contact Support", Toast.LENGTH_SHORT).show();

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
                if (getActivity() != null)
                    Toast.makeText(getActivity(), "Something went wrong try after sometime.", Toast.LENGTH_LONG).show();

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
     * Shows the shared ProgressBarDialog under its TAG so progressStop can find it later. Does
     * nothing when the fragment has no FragmentManager.
     */
    private void progressStart() {
        ProgressBarDialog progressBarDialog = new ProgressBarDialog();
        FragmentTransaction ft = null;
        if (getFragmentManager() != null)
            ft = getFragmentManager().beginTransaction();
        if (ft != null)
            progressBarDialog.show(ft, ProgressBarDialog.TAG);
    }

    /**
     * Looks up the dialog by the same tag used in progressStart and removes it.
     * commitAllowingStateLoss lets this run even after the activity has saved its state, as when a
     * response arrives late.
     */
    public void progressStop() {

        Log.i(TAG, "Coming");
        if (getFragmentManager() != null) {
            Fragment childFragment = (ProgressBarDialog) getFragmentManager().findFragmentByTag(ProgressBarDialog.TAG);
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.remove(childFragment).commitAllowingStateLoss();
        }

    }

    /**
     * Also returns false when the fragment has no activity, since no ConnectivityManager is
     * obtained then.
     */
    public boolean checkinternet() {
        ConnectivityManager connec = null;
        if (getActivity() != null)
            connec = (ConnectivityManager) getActivity().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the TYPE_MOBILE and TYPE_WIFI network types count as online.
        if (connec != null && ((connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == android.net.NetworkInfo.State.CONNECTED) || (connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == android.net.NetworkInfo.State.CONNECTED)))
            return true;
        else
            return false;
    }

    /**
     * Binds one card per material map and wires its edit, delete, report and view actions. It
     * keeps the list reference it is given, so it shows whatever that list holds.
     */
    public class StudyMaterialdAdapter extends RecyclerView.Adapter<StudyMaterialdAdapter.ViewHolder> {

        ArrayList<HashMap<String, String>> feedlist;

        public StudyMaterialdAdapter(ArrayList<HashMap<String, String>> feedlist, Context context) {
            this.feedlist = feedlist;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.studymaterialadapter, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            // Each label is joined to the raw server string stored under that key.
            holder.input1.setText("Material Title" + " : " + feedlist.get(position).get("STUDY_METERIAL_TITLE"));
            holder.input2.setText("Material Desc" + " : " + feedlist.get(position).get("STUDY_METERIAL_DESCRIPTION"));
            holder.input3.setText("Class" + " : " + feedlist.get(position).get("CLASS_NAME"));
            holder.input4.setText("Total Files" + " : " + feedlist.get(position).get("TOTAL_FILE"));
            String mdate = feedlist.get(position).get("STUDY_METERIAL_DATE");
            // The stored date must contain a 'T'. The part before it and the part after it are
            // rejoined with a space, passed to Global.longconversion, and that result is passed to
            // Global.FormattedDate for display.
            String[] dandt = mdate.split("T");
            String d_and_t = dandt[0] + " " + dandt[1];
            long lmdate = Global.longconversion(d_and_t);
            String f_mdate = Global.FormattedDate(lmdate);
            holder.input5.setText(f_mdate);
            holder.edit_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Click handlers read feedlist using the position captured at bind time. Edit
                    // opens UpdateStudyMaterialList as a dialog seeded with the row's material,
                    // year and class ids, title, description and subject id.
                    UpdateStudyMaterialList cum = new UpdateStudyMaterialList(feedlist.get(position).get("STUDY_METERIAL_ID"), feedlist.get(position).get("ACCADEMIC_ID"), feedlist.get(position).get("CLASS_ID"), feedlist.get(position).get("STUDY_METERIAL_TITLE"), feedlist.get(position).get("STUDY_METERIAL_DESCRIPTION"), feedlist.get(position).get("SUBJECT_ID"));
                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    ft.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
                    cum.show(ft, UpdateStudyMaterialList.TAG);
                }
            });
            holder.delete_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    // Not cancelable, so only Yes or No closes it. Yes builds the MaterialDrop URL
                    // from the row's material id and calls Delete_method.
                    builder.setMessage("Are you sure want to Delete?").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            String url = Global.url + "StudyMaterial/MaterialDrop?MaterialId=" + feedlist.get(position).get("STUDY_METERIAL_ID");
                            Delete_method(url, position);
                        }
                    }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();

                        }
                    });

                    AlertDialog alert = builder.create();
                    alert.setTitle("Delete");
                    alert.show();
                }
            });

            holder.button_report.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Chooses the admin module's report activity when the host is the admin
                    // Dashboard, and this package's Study_Material_Report otherwise. Both receive
                    // the year and material ids.
                    Intent reportIntent = new Intent(requireActivity(), requireActivity() instanceof info.regin.yesenglishstaff.adminmodule.Dashboard ? info.regin.yesenglishstaff.adminmodule.study_materail.Study_Material_Report.class : Study_Material_Report.class);
                    reportIntent.putExtra("ACCADEMIC_ID", feedlist.get(position).get("ACCADEMIC_ID"));
                    reportIntent.putExtra("STUDY_METERIAL_ID", feedlist.get(position).get("STUDY_METERIAL_ID"));
                    startActivity(reportIntent);
                }
            });
            holder.button_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent requestIntent = new Intent(requireActivity(), ViewStudyMaterial.class);
                    requestIntent.putExtra("STUDY_METERIAL_ID", feedlist.get(position).get("STUDY_METERIAL_ID"));
                    // Tells ViewStudyMaterial whether it was opened from the admin Dashboard.
                    requestIntent.putExtra("ADMIN", requireActivity() instanceof info.regin.yesenglishstaff.adminmodule.Dashboard);
                    startActivity(requestIntent);

                }
            });
        }

        @Override
        public int getItemCount() {
            return feedlist.size();
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView input1, input2, input3, input4, input5;
            RelativeLayout edit_image, delete_image;
            Button button_view, button_report;

            /**
             * Looks up the five text fields, the edit and delete touch areas and both buttons once
             * per inflated row. Binding reuses these references.
             */
            public ViewHolder(View itemView) {
                super(itemView);
                input1 = (TextView) itemView.findViewById(R.id.input1);
                input2 = (TextView) itemView.findViewById(R.id.input2);
                input3 = (TextView) itemView.findViewById(R.id.input3);
                input4 = (TextView) itemView.findViewById(R.id.input4);
                input5 = (TextView) itemView.findViewById(R.id.input5);
                edit_image = (RelativeLayout) itemView.findViewById(R.id.edit_image);
                delete_image = (RelativeLayout) itemView.findViewById(R.id.delete_image);
                button_view = (Button) itemView.findViewById(R.id.button_view);
                button_report = (Button) itemView.findViewById(R.id.button_report);
            }
        }
    }
}
