/*
 * Submits a timetable for a user and parses the returned week into a flat list of course slots
 * plus a list of slot titles. request puts uid and the data string into the common parameters and
 * sends them via McHttpClient. MCResponsePackage reads the reply's data array, where each element
 * is a day with a date and a timeslot array. It groups slots by their position within the day and
 * joins the groups in position order into CommonResponse.courses. The saved context is used only
 * to show the login failure dialog.
 */
package com.dalvebex.didist.protocol;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dalvebex.didist.base.BaseRequestPackage;
import com.dalvebex.didist.base.BaseResponsePackage;
import com.dalvebex.didist.entity.CourseGridEntity;
import com.dalvebex.didist.framework.base.AppException;
import com.dalvebex.didist.http.HttpResponse;
import com.dalvebex.didist.http.McHttpClient;
import com.dalvebex.didist.http.ResponsePackage;
import com.dalvebex.didist.ui.dialog.LoginFallureExitAppDialog;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SetTimetableTask extends BaseTask {
	private Context context;

	/**
	 * @Description:进行网络请求
	 * @param uid
	 *            用户id
	 * @param data
	 *            需要提交的时间表
	 * @throws AppException
	 *             异常
	 */
	public CommonResponse request(String uid, String data, Context context) throws AppException {
		this.context = context;
		Hashtable<String, Object> params = getCommonParams(context);
		params.put("uid", uid);
		params.put("data", data);
		BaseRequestPackage requestPackage = getPackage();
		ResponsePackage responsePackage = new MCResponsePackage();
		CommonResponse responseObj = new CommonResponse();
		requestPackage.setParams(params);
		McHttpClient.request(requestPackage, responsePackage);
		responsePackage.getResponseData(responseObj);
		return responseObj;
	}

	@Override
	protected String getURL() {
		return "http://203.0.113.10:9090/internserver11/Home/Student/set_timetable";
	}

	private class MCResponsePackage extends BaseResponsePackage<CommonResponse> {
		@SuppressLint("UseSparseArrays")
		@Override
		protected void handleResponse(CommonResponse responseObj, String jsonStr) {
			try {
				// The raw reply is logged at error level before parsing.
				Log.e("jsonStr", jsonStr);
				JSONObject jsonObj = new JSONObject(jsonStr);
				responseObj.setStatusCode(jsonObj.getInt("status"));
				responseObj.setMsg(jsonObj.getString("msg"));
				if (haveData(jsonObj)) {
					JSONArray array = jsonObj.getJSONArray("data");

					// There are seven buckets, one per slot position; bucket k collects slot k of
					// every day, in day order.
					List<CourseGridEntity> daycourses1 = new ArrayList<CourseGridEntity>();
					List<CourseGridEntity> daycourses2 = new ArrayList<CourseGridEntity>();
					List<CourseGridEntity> daycourses3 = new ArrayList<CourseGridEntity>();
					List<CourseGridEntity> daycourses4 = new ArrayList<CourseGridEntity>();
					List<CourseGridEntity> daycourses5 = new ArrayList<CourseGridEntity>();
					List<CourseGridEntity> daycourses6 = new ArrayList<CourseGridEntity>();
					List<CourseGridEntity> daycourses7 = new ArrayList<CourseGridEntity>();

					for (int i = 0; i < array.length(); i++) {
						JSONObject ob = array.getJSONObject(i);
						JSONArray ar = ob.getJSONArray("timeslot");
						// Because sdate is built from a long, it is never empty, so every course
						// receives its day's date.
						String sdate = ob.getLong("date") + "";
						for (int k = 0; k < ar.length(); k++) {
							JSONObject j = ar.getJSONObject(k);
							CourseGridEntity course = new CourseGridEntity();
							if (!TextUtils.isEmpty(sdate)) {
								course.setDate(ob.getLong("date"));
							}
							course.setId(j.getString("id"));
							// get throws if status or price is missing, which aborts the whole
							// parse before setOk. An empty value just leaves the field unset.
							if (!TextUtils.isEmpty(j.get("status").toString())) {
								course.setStatus(j.getInt("status"));
							}
							if (!TextUtils.isEmpty(j.get("price").toString())) {
								course.setPrice(j.getDouble("price"));
							}
							if (j.has("title")) {
								course.setTitle(j.getString("title"));
								// Titles come from the first day only, so titles lists the slot
								// names in slot order.
								if (i == 0) {
									responseObj.titles.add(course.getTitle());
								}
							}
							if (j.has("start_time")) {
								course.setStart_time(j.getLong("start_time"));
							}
							if (j.has("end_time")) {
								course.setEnd_time(j.getLong("end_time"));
							}
							switch (k) {
							case 0:
								daycourses1.add(course);
								break;
							case 1:
								daycourses2.add(course);
								break;

							case 2:
								daycourses3.add(course);
								break;
							case 3:
								daycourses4.add(course);
								break;
							case 4:
								daycourses5.add(course);
								break;
							case 5:
								daycourses6.add(course);
								break;
							case 6:
								daycourses7.add(course);
								break;
							// Slots at position 7 or later match no case and are dropped.
							default:
								break;
							}
						}

					}
					// Joining bucket by bucket makes courses slot-major: with two days of two
					// slots each, the order is day0 slot0, day1 slot0, day0 slot1, day1 slot1.
					responseObj.courses.addAll(daycourses1);
					responseObj.courses.addAll(daycourses2);
					responseObj.courses.addAll(daycourses3);
					responseObj.courses.addAll(daycourses4);
					responseObj.courses.addAll(daycourses5);
					responseObj.courses.addAll(daycourses6);
					responseObj.courses.addAll(daycourses7);
				}
				responseObj.setOk(true);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void handleLoginFailure(CommonResponse outResponseObj, String jsonStr) {
			LoginFallureExitAppDialog dlg = new LoginFallureExitAppDialog((Activity) context);
			dlg.show();
		}
	}

	public static class CommonResponse extends HttpResponse {
		private static final long serialVersionUID = 3946402448890080750L;
		/**
		 * handleResponse fills this in place; it stays empty when the reply has no data.
		 */
		public List<CourseGridEntity> courses = new ArrayList<CourseGridEntity>();
		public List<String> titles = new ArrayList<String>();
	}
}
