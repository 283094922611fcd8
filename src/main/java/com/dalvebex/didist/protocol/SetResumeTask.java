/*
 * Saves a student's resume fields. The caller's table is merged into the common params and sent
 * through McHttpClient, and the inner MCResponsePackage checks the reply. Only status and msg are
 * read, and the response is ok only when status is 1.
 */
package com.dalvebex.didist.protocol;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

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

public class SetResumeTask extends BaseTask {

	private Context context;

	
	/**
	 * Keys in p override common params with the same name. A null p makes putAll throw
	 * NullPointerException.
	 */
	public CommonResponse request(Hashtable<String , Object> p,Context context)
			throws AppException {

		/** 设置context **/
		this.context = context;
		Hashtable<String, Object> params = getCommonParams(context);
		/** 增加调用方传入的参数 **/
		params.putAll(p);
		BaseRequestPackage requestPackage = getPackage();
		requestPackage.setParams(params);
		ResponsePackage responsePackage = new MCResponsePackage();
		CommonResponse responseObj = new CommonResponse();

		McHttpClient.request(requestPackage, responsePackage);
		responsePackage.getResponseData(responseObj);
		return responseObj;
	}

	public static class CommonResponse extends HttpResponse {
		private static final long serialVersionUID = 3946402448890080750L;
	}

	@Override
	protected String getURL() {
		return "http://203.0.113.1:9090/internserver11/Home/Student/set_resume";
	}

	/********************** MCResponsePackage **********************/
	private class MCResponsePackage extends
			BaseResponsePackage<CommonResponse> {

		@Override
		protected void handleResponse(CommonResponse responseObj, String jsonStr) {
		
			try {
			
				Log.e("jsonStr", jsonStr);

				JSONObject jsonObj = new JSONObject(jsonStr);
				responseObj.setStatusCode(jsonObj.getInt("status"));
				responseObj.setMsg(jsonObj.getString("msg"));
				
				// For example, status 0 with a valid msg leaves ok unset, while status 1 sets it.
				// A body without status or msg throws, and the exception is only printed.
				if (responseObj.getStatusCode() == 1) {
					responseObj.setOk(true);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void handleLoginFailure(CommonResponse outResponseObj, String jsonStr) {
			// Relies on the Activity passed to request for the exit dialog.
			new LoginFallureExitAppDialog((Activity)context).show();
		}
	}
}
