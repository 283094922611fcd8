/*
 * Fetches one record's details for an order_id and hid, and maps the JSON reply into the
 * DetailsEntity held by the returned response. request starts from the common parameters, adds the
 * two ids, and sends the package through McHttpClient. It then has the inner response package fill
 * a CommonResponse. That package reads status and msg, and when haveData accepts the reply it
 * converts the second-based timestamps into date and time strings and copies the text fields. The
 * Context saved by request is shared with the login-failure callback, so request must run before
 * that callback can show its dialog.
 */
package com.dalvebex.didist.protocol;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dalvebex.didist.base.BaseRequestPackage;
import com.dalvebex.didist.base.BaseResponsePackage;
import com.dalvebex.didist.entity.DetailsEntity;
import com.dalvebex.didist.framework.base.AppException;
import com.dalvebex.didist.http.HttpResponse;
import com.dalvebex.didist.http.McHttpClient;
import com.dalvebex.didist.http.ResponsePackage;
import com.dalvebex.didist.ui.dialog.LoginFallureExitAppDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailsTask extends BaseTask {

	/**
	 * Set on every request call and read later by handleLoginFailure, which casts it to Activity,
	 * so callers on that path must pass an Activity.
	 */
	private Context context;

	@Override
	protected String getURL() {
		return "http://203.0.113.10:9090/internserver11/Home/Student/get_internship_info";
	}

	/**
	 * The call returns only after McHttpClient.request has passed the reply to responsePack and
	 * getResponseData has copied it into the new response. AppException from that path reaches the
	 * caller.
	 */
	public CommonResponse request(String order_id,String hid,Context ct) throws AppException {

		// Stored before sending because the login-failure callback needs it.
		this.context = ct;
		Hashtable<String, Object> params = getCommonParams(ct);
		params.put("order_id", order_id);
		params.put("hid", hid);
		BaseRequestPackage pack = getPackage();
		ResponsePackage responsePack = new MCResponsePackage();
		CommonResponse response = new CommonResponse();
		pack.setParams(params);
		McHttpClient.request(pack, responsePack);
		responsePack.getResponseData(response);
		return response;
	}

	class MCResponsePackage extends BaseResponsePackage<CommonResponse> {
		@SuppressLint("SimpleDateFormat")
		@Override
		protected void handleResponse(CommonResponse responseObj, String jsonStr) {
			try {
				Log.e("jsonStr", jsonStr);
				JSONObject json = new JSONObject(jsonStr);
				// If status or msg is missing, getInt or getString throws and every later step is
				// skipped.
				responseObj.setStatusCode(json.getInt("status"));
				responseObj.setMsg(json.getString("msg"));
				if (haveData(json)) {
					JSONObject data = json.getJSONObject("data");
					SimpleDateFormat sd = new SimpleDateFormat("HH:mm");
					SimpleDateFormat sds = new SimpleDateFormat("yyyy-MM-dd");
					// start_time comes in seconds and Date takes milliseconds, hence the factor of
					// 1000; for example 90 becomes 90000. create_time gets the yyyy-MM-dd part and
					// start_time the HH:mm part of this same instant, both in the device's default
					// time zone.
					Date date = new Date(data.getLong("start_time") * 1000);
					responseObj.shixixiangqing.setCreate_time(sds.format(date));
					responseObj.shixixiangqing.setStart_time(sd.format(date));
					// Only the HH:mm of end_time is kept, so its date part is dropped.
					Date date2 = new Date(data.getLong("end_time") * 1000);
					responseObj.shixixiangqing.setEnd_time(sd.format(date2));
					responseObj.shixixiangqing.setName(data.getString("name"));
					responseObj.shixixiangqing.setCompany_address(data
							.getString("company_address"));
					responseObj.shixixiangqing.setCompany(data
							.getString("company"));
					// Optional fields are copied only when non-empty, so an empty string leaves
					// the entity's default. Each key must still be present, because getString
					// throws JSONException when it is absent.
					if (!TextUtils.isEmpty(data.getString("avatar"))) {
						responseObj.shixixiangqing.setAvatar(data
								.getString("avatar"));
					}
					if (!TextUtils.isEmpty(data.getString("mobile"))) {
						responseObj.shixixiangqing.setMobile(data
								.getString("mobile"));
					}
					if (!TextUtils.isEmpty(data.getString("salary"))) {
						responseObj.shixixiangqing.setSalary(data
								.getString("salary"));
					}
					if (!TextUtils.isEmpty(data.getString("post"))) {
						responseObj.shixixiangqing.setPost(data
								.getString("post"));
					}
					if (!TextUtils.isEmpty(data.getString("describe"))) {
						responseObj.shixixiangqing.setDescribe(data
								.getString("describe"));
					}
					if (!TextUtils.isEmpty(data.getString("wechatId"))) {
						responseObj.shixixiangqing.setWechatId(data
								.getString("wechatId"));
					}
					if (!TextUtils.isEmpty(data.getString("skypeId"))) {
						responseObj.shixixiangqing.setSkypeId(data
								.getString("skypeId"));
					}
					// The server's bossIntro key is stored through setSelfIntro.
					if (!TextUtils.isEmpty(data.getString("bossIntro"))) {
						responseObj.shixixiangqing.setSelfIntro(data
								.getString("bossIntro"));
					}
					if (!TextUtils.isEmpty(data.getString("title"))) {
						responseObj.shixixiangqing.setTitle(data
								.getString("title"));
					}
					if (!TextUtils.isEmpty(data.getString("email"))) {
						responseObj.shixixiangqing.setEmail(data
								.getString("email"));
					}
					if (!TextUtils.isEmpty(data.getString("companyIntro"))) {
						responseObj.shixixiangqing.setCompanyIntro(data
								.getString("companyIntro"));
					}
					// The value is checked as a string and read with getInt, which in org.json
					// also converts numeric strings such as "3".
					if (!TextUtils.isEmpty(data.getString("eduLevel"))){
						responseObj.shixixiangqing.setEduLevel(data
								.getInt("eduLevel"));	
					}
					if (!TextUtils.isEmpty(data.getString("sex"))) {
						responseObj.shixixiangqing.setSex(data.getInt("sex"));
					}

				}
				// Ok means the JSON parsed. It does not depend on the value of status.
				responseObj.setOk(true);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		@Override
		protected void handleLoginFailure(CommonResponse outResponseObj,
				String jsonStr) {
			// The cast fails with ClassCastException if the saved context is not an Activity.
			new LoginFallureExitAppDialog((Activity) context).show();
		}
	}

	public static class CommonResponse extends HttpResponse {
		private static final long serialVersionUID = 3946402448890080750L;
		/**
		 * Created up front so the parser can call its setters directly and callers never find it
		 * null.
		 */
		public DetailsEntity shixixiangqing = new DetailsEntity();
	}

}
