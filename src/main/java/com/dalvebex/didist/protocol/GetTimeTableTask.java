/*
 * Fetches a user's timetable by uid and turns the JSON reply into one flat list of
 * CourseGridEntity cells plus a list of column titles. request merges the common params with uid,
 * sends them through McHttpClient, and lets the inner MCResponsePackage parse the body into a
 * CommonResponse. Parsing sorts cells into seven buckets by their position inside each element's
 * timeslot array, then joins the buckets in order. The context given to request is kept in a field
 * so a login failure can show an exit dialog on it.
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

public class GetTimeTableTask extends BaseTask {

	/**
	 * Set by request and read by MCResponsePackage.handleLoginFailure, which casts it to Activity,
	 * so callers must pass an Activity or the cast throws ClassCastException.
	 */
	private Context context;

	
	/**
	 * Returns the parsed response. uid goes into a Hashtable, so a null uid throws
	 * NullPointerException.
	 */
	public CommonResponse request(String uid,Context context )
			throws AppException {

		/** 设置context **/
		this.context = context;

		Hashtable<String, Object> params = getCommonParams(context);
		/** 增加参数 uid **/
		params.put("uid", uid);
		BaseRequestPackage requestPackage = getPackage();
		requestPackage.setParams(params);

		ResponsePackage responsePackage = new MCResponsePackage();
		CommonResponse responseObj = new CommonResponse();

		// getResponseData is called only after request returns, so responseObj is filled from the
		// reply to this call.
		McHttpClient.request(requestPackage, responsePackage);
		responsePackage.getResponseData(responseObj);
		return responseObj;
	}

	public static class CommonResponse extends HttpResponse {
		private static final long serialVersionUID = 3946402448890080750L;
		
		public List<CourseGridEntity> courses;
		/**
		 * Filled only from the first element of data, with one entry for each timeslot there that
		 * has a title.
		 */
		public List<String> titles = new ArrayList<String>();

		public CommonResponse() {
			courses = new ArrayList<CourseGridEntity>();
		}
	}

	@Override
	protected String getURL() {
		return "http://203.0.113.1:9090/internserver11/Home/Common/get_timetable";
	}

	/********************** MCResponsePackage **********************/
	private class MCResponsePackage extends
			BaseResponsePackage<CommonResponse> {

		@SuppressLint("UseSparseArrays")
		@Override
		protected void handleResponse(CommonResponse responseObj, String jsonStr) {
		
			try {
			
				Log.e("jsonStr", jsonStr);

				JSONObject jsonObj = new JSONObject(jsonStr);
				responseObj.setStatusCode(jsonObj.getInt("status"));
				responseObj.setMsg(jsonObj.getString("msg"));
				
				/**  data数据存在才进行解析 **/
				if (haveData(jsonObj)) {
					JSONArray array = jsonObj.getJSONArray("data");
					
					// There are seven buckets, one for each timeslot index from 0 to 6. A timeslot
					// at index 7 or later falls to the switch default and is dropped.
					List<CourseGridEntity> monday = new ArrayList<CourseGridEntity>();
					List<CourseGridEntity> tuesday = new ArrayList<CourseGridEntity>();
					List<CourseGridEntity> wednesday = new ArrayList<CourseGridEntity>();
					List<CourseGridEntity> thursday = new ArrayList<CourseGridEntity>();
					List<CourseGridEntity> friday = new ArrayList<CourseGridEntity>();
					List<CourseGridEntity> sta = new ArrayList<CourseGridEntity>();
					List<CourseGridEntity> sun = new ArrayList<CourseGridEntity>();
					
					// The outer index i walks the data array, one element per date. The inner
					// index k walks that element's timeslot array.
					for (int i = 0; i < array.length(); i++) {
						JSONObject ob = array.getJSONObject(i);
						JSONArray ar = ob.getJSONArray("timeslot");
						
						// The string is built from a long, so it is never empty and the check
						// below always passes. A missing or non-numeric date throws JSONException
						// before that point.
						String date = ob.getLong("date") + "";
						for (int k = 0; k < ar.length(); k++) {
							JSONObject j = ar.getJSONObject(k);
							CourseGridEntity course = new CourseGridEntity();
	
							if (!TextUtils.isEmpty(date)) {
								course.setDate(ob.getLong("date"));
							}
							course.setId(j.getString("id"));
							
							// j.get throws when the key is absent, so status, flag and price must
							// all exist. An empty string skips the setter. JSON null (whose
							// toString is "null") or any other text makes getInt throw and
							// abandons the whole parse.
							if (!TextUtils.isEmpty(j.get("status").toString())) {
								course.setStatus(j.getInt("status"));
							}
							
							if (!TextUtils.isEmpty(j.get("flag").toString())) {
								course.setFlag(j.getInt("flag"));
							}
							Log.e("flag", j.get("flag") + "");
							if(!TextUtils.isEmpty(j.get("price").toString())){
								course.setPrice(j.getDouble("price"));
							}
							if(j.has("title")){
								course.setTitle(j.getString("title"));
								// Titles are taken only while i is 0, so each timeslot's title is
								// added once rather than once per date.
								if(i==0){
									responseObj.titles.add(course.getTitle());
								}
							}
						
							
							if(j.has("hrid")){
								course.setHrid(j.getString("hrid"));
							}
							
							if(j.has("order_id")){
								course.setOrderId(j.getString("order_id"));
							}
							if(j.has("start_time")){
								course.setStart_time(j.getLong("start_time"));
							}
							if(j.has("end_time")){
								course.setEnd_time(j.getLong("end_time"));
							}
							// The bucket is chosen by k, not by the date. With two dates of three
							// slots each, the final order is d0s0, d1s0, d0s1, d1s1, d0s2, d1s2.
							switch (k) {
							case 0:
								monday.add(course);
								break;
							case 1:
								tuesday.add(course);
								break;
							case 2:
								wednesday.add(course);
								break;
							case 3:
								thursday.add(course);
								break;
							case 4:
								friday.add(course);
								break;
							case 5:
								sta.add(course);
								break;
							case 6:
								sun.add(course);
								break;
							default :
								break;
							}
						}
						
					}
					
					// Joining the buckets one after another gives a list grouped by timeslot
					// index. courses is only changed here, so a JSONException earlier leaves it
					// empty, although titles may already hold entries.
					responseObj.courses.addAll(monday);
					responseObj.courses.addAll(tuesday);
					responseObj.courses.addAll(wednesday);
					responseObj.courses.addAll(thursday);
					responseObj.courses.addAll(friday);
					responseObj.courses.addAll(sta);
					responseObj.courses.addAll(sun);
				}
				// Reached after any parse that throws nothing, whatever the status value. A reply
				// where haveData is false still counts as ok, with empty lists.
				responseObj.setOk(true);
			} catch (JSONException e) {
				// On a parse error setOk(true) is skipped. statusCode and msg keep whatever was
				// read before the failure.
				e.printStackTrace();
			}
		}

		@Override
		protected void handleLoginFailure(CommonResponse outResponseObj, String jsonStr) {
			// Shows the exit dialog on the context stored by request.
			new LoginFallureExitAppDialog((Activity)context).show();
		}

	}

	
}
