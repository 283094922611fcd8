/*
 * Submits a student's profile fields and returns the status and message, plus a uid when the
 * server sends data. request puts uid and only the fields the caller supplied into the common
 * parameters, then sends them with McHttpClient. MCResponsePackage parses the JSON reply into
 * CommonResponse. The context saved in request is what MCResponsePackage later uses to show
 * LoginFallureExitAppDialog.
 */
package com.dalvebex.didist.protocol;

import android.app.Activity;
import android.content.Context;

import com.dalvebex.didist.base.BaseRequestPackage;
import com.dalvebex.didist.base.BaseResponsePackage;
import com.dalvebex.didist.framework.base.AppException;
import com.dalvebex.didist.http.HttpResponse;
import com.dalvebex.didist.http.McHttpClient;
import com.dalvebex.didist.http.ResponsePackage;
import com.dalvebex.didist.ui.dialog.LoginFallureExitAppDialog;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class SetProfileTask extends BaseTask {
	private Context context;

	public CommonResponse request(String uid, String mobile, String name, String papers, String papersNumber, int city, String license_type, String course_type, int info_status, int sex,
			Context context) throws AppException {
		this.context = context;
		Hashtable<String, Object> params = getCommonParams(context);
		params.put("uid", uid);
		// A null string is left out of the request rather than sent empty.
		if (mobile != null) {
			params.put("mobile", mobile);
		}
		if (name != null) {
			params.put("name", name);
		}
		if (papers != null) {
			params.put("papers", papers);
		}
		// City is sent only when it is positive, so passing 0 or a negative value omits it.
		if (city > 0) {
			params.put("city", city);
		}
		if (papersNumber != null) {
			// papersNumber goes out under the key number, and course_type below goes out under
			// course.
			params.put("number", papersNumber);
		}
		if (license_type != null) {
			params.put("license_type", license_type);
		}
		if (course_type != null) {
			params.put("course", course_type);
		}
		// sex and info_status are omitted when negative, so passing -1 leaves them off, while 0 is
		// still sent.
		if (sex >= 0) {
			params.put("sex", sex);
		}
		if (info_status >= 0) {
			params.put("info_status", info_status);
		}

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
		return "http://203.0.113.10:9090/internserver11/Home/Student/get_person";
	}

	private class MCResponsePackage extends BaseResponsePackage<CommonResponse> {
		@Override
		protected void handleResponse(CommonResponse responseObj, String jsonStr) {
			try {
				JSONObject jsonObj = new JSONObject(jsonStr);
				responseObj.setStatusCode(jsonObj.getInt("status"));
				responseObj.setMsg(jsonObj.getString("msg"));
				// The uid is read only when haveData finds data; a data object without uid raises
				// JSONException and skips setOk.
				if (haveData(jsonObj)) {
					JSONObject ob = jsonObj.getJSONObject("data");
					responseObj.uid = ob.getString("uid");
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
		 * This stays null unless the reply carried data with a uid.
		 */
		public String uid;
	}
}
