/*
 * A fragment loads academic years, exams and classes from the server into three spinners, then on
 * request asks the server to send marks for the chosen year, class and exam. The load request
 * starts when the view is built. Its response flattens each JSON array into "~"-joined id and name
 * strings, splits them into parallel arrays, and binds the names to a spinner, so a selected
 * position also indexes the matching id array. The selection listeners store the chosen ids in
 * fields, and the send button reads those fields to build its URL. Both requests share one lazily
 * created Volley queue, whose requests carry a tag so they can be cancelled when the view is
 * destroyed.
 */
package info.regin.yesenglishstaff.adminmodule.exam_center_msps_ce;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import info.regin.yesenglishstaff.R;
import info.regin.yesenglishstaff.adminmodule.CustomRequest;
import info.regin.yesenglishstaff.adminmodule.Dashboard;
import info.regin.yesenglishstaff.adminmodule.new_ownlibrary.ProgressBarDialog;
import info.regin.yesenglishstaff.login.Global;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Send_Progress_ReportMSPS_HS extends Fragment{
	Button btn_send, btn_update, btn_cancel;
	/**
	 * Built once, when the fragment instance is created, from the values Global.url and
	 * Global.Admin_id hold at that moment.
	 */
	String GET_sendprogress_url = Global.url + "Mark/MarkEntryPageLoad?AdminId="
			+ Global.Admin_id;
	String accademic_id, accademic_time, exam_id, exam_name, class_Id,
			class_description, class_name, class_status;
	Spinner spinner, spinner111, spinner222;
	public RequestQueue mRequestQueue;
	/**
	 * s_aid and scid start empty, so the send button does nothing until both the year spinner and
	 * the class spinner have reported a selection. s_eid starts null and is not checked by that
	 * guard.
	 */
	String s_aid = "", s_ename, s_eid, scid = "";
	/**
	 * These are index-aligned pairs: aidd/aname, eid/ename and cid/cname. Each pair is filled from
	 * the same loop, so position i of a name array belongs to position i of its id array.
	 */
	String[] aidd, aname, cid, eid, cname, ename;
	String TAG = "send_progress";
	String send_url = Global.url + "MarkMspHs/SendMarks?AccademicId=";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.activity_send_progress_report, container,
				false);
		((Dashboard) getActivity())
				.setActionBarTitle("Send Progress Report HS");
		btn_send = (Button) v.findViewById(R.id.srp_send_mark);

		btn_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!s_aid.equals("") && !scid.equals("")) {
					// For example, s_aid "3", scid "7" and s_eid "2" give the URL
					// ...SendMarks?AccademicId=3&ClassId=7&ExamId=2.
					send_url = Global.url + "MarkMspHs/SendMarks?AccademicId="
							+ s_aid + "&ClassId=" + scid + "&ExamId=" + s_eid;
					// The dialog is shown before the request is queued, and both the success and
					// error listeners remove it.
					progressStart();
					JSON_sendmarks();
				}
			}
		});
		btn_cancel = (Button) v.findViewById(R.id.srp_reset);

		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getActivity(), Dashboard.class);
				getActivity().startActivity(i);
			}
		});
		spinner = (Spinner) v.findViewById(R.id.academic);
		// Starts empty and is replaced by a filled adapter once the load response arrives.
		ArrayAdapter<String> aa = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_spinner_item);
		aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(aa);

		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The position maps into aidd because the adapter was built from aname, in the
				// same order.
				s_aid = aidd[position];
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		spinner111 = (Spinner) v.findViewById(R.id.exam_month);
		ArrayAdapter<String> aa1 = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_spinner_item);
		aa1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner111.setAdapter(aa1);
		spinner111.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				s_eid = eid[position];
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		spinner222 = (Spinner) v.findViewById(R.id.selectclass);
		ArrayAdapter<String> aa2 = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_spinner_item);
		aa2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner222.setAdapter(aa2);

		spinner222.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				scid = cid[position];
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// Started last, after the spinners and their listeners exist, because the response
		// replaces their adapters and the listeners index the arrays it fills.
		JSON_SEND_PROGRESS_REPORT();
		return v;
	}

	private void JSON_sendmarks() {
		CustomRequest jsObjRequest = new CustomRequest(Request.Method.GET,
				send_url, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject jsonObject) {
				progressStop();
				try {
					// A missing RESULT key throws and falls into the catch. A value other than
					// SUCCESS or FAILED shows no message, though the dialog is still removed.
					String result = jsonObject.getString("RESULT");
					if (result.equals("SUCCESS")) {
						Toast.makeText(getActivity(),
								" successfully sent marks to parents",
								Toast.LENGTH_SHORT).show();
					} else if (result.equals("FAILED")) {
						Toast.makeText(getActivity(),
								" Mark sending failed", Toast.LENGTH_SHORT)
								.show();
					}
				} catch (JSONException e) {
					progressStop();
					Toast.makeText(getActivity(),
							"Something went wrong please try after sometime",
							Toast.LENGTH_SHORT).show();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				progressStop();
				Toast.makeText(getActivity(),
						"Something went wrong please try after sometime",
						Toast.LENGTH_SHORT).show();
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				// The request is a GET with everything in the query string, so this empty map
				// contributes nothing.
				Map<String, String> params = new HashMap<>();
				return params;
			}
		};
		addtoRequestQueue(jsObjRequest);
	}

	private void JSON_SEND_PROGRESS_REPORT() {
		CustomRequest jsObjRequest = new CustomRequest(
				Request.Method.GET, GET_sendprogress_url, null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject jsonObject) {
						// The accumulators are reset so that a repeated load does not append to
						// the previous results.
						accademic_id = "";
						accademic_time = "";
						class_Id = "";
						class_name = "";
						exam_name = "";
						exam_id = "";
						try {
							JSONArray j_array = jsonObject
									.getJSONArray("Years");
							for (int i = 0; i < j_array.length(); i++) {

								JSONObject jsonObject2 = j_array
										.getJSONObject(i);
								// Each value is followed by "~". For example, ids "5" and "6" give
								// "5~6~", which split turns into ["5","6"] because String.split
								// drops trailing empty strings. This only stays aligned if no id
								// or name contains "~".
								accademic_id = accademic_id
										+ jsonObject2
												.getString("ACCADEMIC_ID")
										+ "~";
								accademic_time = accademic_time
										+ jsonObject2
												.getString("ACCADEMIC_TIME")
										+ "~";
							}

							// With an empty Years array, "".split("~") yields [""]. The spinner
							// then shows one blank item, s_aid becomes "", and the send guard
							// blocks.
							aidd = accademic_id.split("~");
							aname = accademic_time.split("~");

							spinner.setAdapter(new ArrayAdapter<String>(
									getActivity(),
									android.R.layout.simple_spinner_dropdown_item,
									aname));

							JSONArray j_array_exams = jsonObject
									.getJSONArray("Exams");
							for (int i = 0; i < j_array_exams.length(); i++) {

								JSONObject jsonObject2 = j_array_exams
										.getJSONObject(i);

								exam_id = exam_id
										+ jsonObject2.getString("EXAM_ID")
										+ "~";
								exam_name = exam_name
										+ jsonObject2.getString("EXAM_NAME")
										+ "~";

							}
							eid = exam_id.split("~");
							ename = exam_name.split("~");

							spinner111
									.setAdapter(new ArrayAdapter<String>(
											getActivity(),
											android.R.layout.simple_spinner_dropdown_item,
											ename));

							JSONArray j_array_class = jsonObject
									.getJSONArray("Class");
							for (int i = 0; i < j_array_class.length(); i++) {

								JSONObject jsonObject2 = j_array_class
										.getJSONObject(i);
								class_Id = class_Id
										+ jsonObject2.getString("CLASS_ID")
										+ "~";
								class_name = class_name
										+ jsonObject2.getString("CLASS_NAME")
										+ "~";

							}

							cid = class_Id.split("~");
							cname = class_name.split("~");

							spinner222
									.setAdapter(new ArrayAdapter<String>(
											getActivity(),
											android.R.layout.simple_spinner_dropdown_item,
											cname));
						} catch (JSONException e) {

							// The sections are processed in order, so a failure in a later section
							// leaves the spinners already updated as they are, while the remaining
							// spinners keep their previous adapters.
							Toast.makeText(
									getActivity(),
									"Something went wrong try after sometime.",
									Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {

						Toast.makeText(getActivity(),
								"Something went wrong try after sometime.",
								Toast.LENGTH_SHORT).show();
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<>();
				return params;
			}
		};
		addtoRequestQueue(jsObjRequest);
	}

	public <T> void addtoRequestQueue(Request<T> req) {
		req.setTag(TAG);
		// Uses the shared timeout and zero retries, so a failed request reaches its error listener
		// after a single attempt.
		req.setRetryPolicy(new DefaultRetryPolicy(Global.timeoutms,
				0,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		getRequestQueue().add(req);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (mRequestQueue != null) {
			// Cancelling by tag stops pending responses from being delivered to listeners whose
			// view is gone.
			mRequestQueue.cancelAll(TAG);
		}
	}

	public RequestQueue getRequestQueue() {

		if (mRequestQueue == null) {
			// Created on first use with the activity as context, and reused for every later
			// request from this fragment.
			mRequestQueue = Volley.newRequestQueue(getActivity());
		}
		return mRequestQueue;
	}

	private void progressStart() {
		ProgressBarDialog newFragment = new ProgressBarDialog();
		FragmentTransaction ft = null;

		// When the fragment is not attached, there is no manager, so no dialog is shown.
		if (getFragmentManager() != null) {
			ft = getFragmentManager().beginTransaction();
		}

		if (ft != null) {
			ft.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
			newFragment.show(ft, ProgressBarDialog.TAG);
		}
	}

	public void progressStop() {
		Log.i(TAG, "Coming");
		if (getFragmentManager() != null) {
			ProgressBarDialog oldFragment = (ProgressBarDialog) getFragmentManager()
					.findFragmentByTag(ProgressBarDialog.TAG);
			// The dialog is looked up by tag. If it is not found, nothing is removed.
			if (oldFragment != null) {
				// commitAllowingStateLoss lets the removal go through even when the host state has
				// already been saved, for example when a response arrives while the app is in the
				// background.
				getFragmentManager().beginTransaction().remove(oldFragment)
						.commitAllowingStateLoss();
			}
		}
	}

}
