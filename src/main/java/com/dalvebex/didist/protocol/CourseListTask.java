/*
 * Loads one page of a user's course list and turns each entry of the reply's data array into a
 * CourseEntity. request sends uid, type, pagesize and p with the shared parameters, and passes the
 * context to McHttpClient as well. handleResponse copies each field of an entry onto a new
 * CourseEntity and keeps the entry only when its HR id and HR name are real values. The filtered
 * list replaces the empty default, and ok is set whenever the whole reply parses, even without
 * data.
 */
package com.dalvebex.didist.protocol;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dalvebex.didist.base.BaseRequestPackage;
import com.dalvebex.didist.base.BaseResponsePackage;
import com.dalvebex.didist.entity.CourseEntity;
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

public class CourseListTask extends BaseTask {
	private Context context;

	public CommonResponse request(String uid,int type, int pagesize,
			int p, Context context) throws AppException {
		this.context = context;

		Hashtable<String, Object> params = getCommonParams(context);

		params.put("uid", uid);
		// The page arguments go in as Integer values while uid is a String; uid must be non-null
		// because Hashtable rejects null.
		params.put("type", type);
		params.put("pagesize", pagesize);
		params.put("p", p);
		Log.e("type", type + "  p=" + p);

		BaseRequestPackage requestPackage = getPackage();

		ResponsePackage responsePackage = new MCResponsePackage();

		CommonResponse responseObj = new CommonResponse();

		requestPackage.setParams(params);

		McHttpClient.request(requestPackage, responsePackage, context);

		responsePackage.getResponseData(responseObj);

		return responseObj;

	}

	@Override
	protected String getURL() {
		return "http://203.0.113.1:9090/internserver11/Home/Student/course_list";
	}

	class MCResponsePackage extends BaseResponsePackage<CommonResponse> {

		@SuppressLint("SimpleDateFormat")
		@Override
		protected void handleResponse(CommonResponse responseObj, String jsonStr) {
			try {
				Log.e("jsonStr", jsonStr);
				JSONObject jsonObj = new JSONObject(jsonStr);

				responseObj.setStatusCode(jsonObj.getInt("status"));
				responseObj.setMsg(jsonObj.getString("msg"));

				// When data is missing, empty or JSON null, the list stays the empty one created
				// with the response.
				if (haveData(jsonObj)) {

					// getJSONArray throws if data is present but not an array, which abandons the
					// parse before ok is set.
					JSONArray array = jsonObj.getJSONArray("data");

					List<CourseEntity> list = new ArrayList<CourseEntity>();
					for (int i = 0; i < array.length(); i++) {

						JSONObject obj = array.getJSONObject(i);

						CourseEntity course = new CourseEntity();
						// Appending "" makes the tested string non-empty for any value, so in
						// effect each field is copied whenever its getter succeeds; a missing key
						// throws and abandons the whole page.
						if (!TextUtils.isEmpty(obj.getInt("id") + "")) {
							course.setId(obj.getInt("id"));
						}
						if (!TextUtils.isEmpty(obj.getInt("order_id") + "")) {
							course.setOrder_id(obj.getInt("order_id"));
						}
						if (!TextUtils.isEmpty(obj.getInt("lesson") + "")) {
							course.setLesson(obj.getInt("lesson"));
						}
						if (!TextUtils.isEmpty(obj.getLong("date") + "")) {
							course.setDate(obj.getLong("date"));
						}
						if (!TextUtils.isEmpty(obj.getString("start_time") + "")) {
							course.setStart_time(obj.getString("start_time"));
						}
						if (!TextUtils.isEmpty(obj.getString("end_time") + "")) {
							course.setEnd_time(obj.getString("end_time"));
						}
						if (!TextUtils.isEmpty(obj.getString("mobile") + "")) {
							course.setMobile(obj.getString("mobile"));
						}
						if (!TextUtils.isEmpty(obj.getInt("flag") + "")) {
							course.setFlag(obj.getInt("flag"));
						}
						Log.e("flag", obj.getInt("flag") + "");
						// getString turns a JSON null into the text "null", which is why the HR
						// check below also compares against that word.
						if (!TextUtils.isEmpty(obj.getString("post") + "")) {
							course.setPost(obj.getString("post"));
						}
						if (!TextUtils.isEmpty(obj.getString("hrid") + "")) {
							course.setHr_id(obj.getString("hrid"));
						}
						if (!TextUtils.isEmpty(obj.getString("uid") + "")) {
							course.setUid(obj.getString("uid"));
						}
						if (!TextUtils.isEmpty(obj.getString("name") + "")) {
							course.setHr_name(obj.getString("name"));
						}
						if (!TextUtils.isEmpty(obj.getString("avatar") + "")) {
							course.setAvatar(obj.getString("avatar"));
						}
						if (!TextUtils.isEmpty(obj.getString("company_address")
								+ "")) {
							course.setCompany_address(obj
									.getString("company_address"));
						}
						if (!TextUtils.isEmpty(obj.getString("company") + "")) {
							course.setCompany(obj.getString("company"));
						}
						// only courses with a known HR are listed
						if (!TextUtils.isEmpty(course.getHr_id())
								&& !TextUtils.isEmpty(course.getHr_name())
								&& !course.getHr_id().equals("null")
								&& !course.getHr_name().equals("null")) {
							// For example, an entry whose hrid is 12 but whose name is JSON null
							// is dropped, while hrid 12 with a non-empty name is kept.
							list.add(course);
						}
					}
					// Assigned only after the loop, so an exception midway leaves the default
					// empty list rather than a partial one.
					responseObj.list = list;
				}

				// Runs even without data, so ok means the reply parsed, not that courses were
				// found.
				responseObj.setOk(true);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void handleLoginFailure(CommonResponse outResponseObj,
				String jsonStr) {
			LoginFallureExitAppDialog loginFallureExitAppDialog = new LoginFallureExitAppDialog(
					(Activity) context);
			loginFallureExitAppDialog.show();
		}

	}

	public static class CommonResponse extends HttpResponse {

		private static final long serialVersionUID = 3946402448890080750L;
		/**
		 * Starts empty so callers get an empty list, not null, when data is absent or parsing
		 * fails.
		 */
		public List<CourseEntity> list = new ArrayList<CourseEntity>();

	}
}
