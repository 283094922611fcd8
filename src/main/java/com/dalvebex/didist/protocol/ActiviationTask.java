/*
 * Sends an activation request carrying a uid and a code on top of the shared time and token
 * parameters, and reports the server's reply in a CommonResponse. request builds the parameter
 * table and wraps it in the POST package from BaseTask. It runs the package through McHttpClient
 * with the private response package, then copies the parsed status and message into a fresh
 * CommonResponse.
 */
package com.dalvebex.didist.protocol;

import android.content.Context;

import com.dalvebex.didist.base.BaseRequestPackage;
import com.dalvebex.didist.base.BaseResponsePackage;
import com.dalvebex.didist.framework.base.AppException;
import com.dalvebex.didist.http.HttpResponse;
import com.dalvebex.didist.http.McHttpClient;
import com.dalvebex.didist.http.ResponsePackage;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class ActiviationTask extends BaseTask {
	private Context context;

	public CommonResponse request(String uid, String code, Context ct) throws AppException {
		// Saved first so the inner response package can reach the caller's context while the
		// blocking request runs.
		this.context = ct;
		Hashtable<String, Object> params = getCommonParams(context);

		// Hashtable rejects null values, so uid and code must both be non-null.
		params.put("uid", uid);
		params.put("code", code);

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
		return null;
	}

	private class MCResponsePackage extends
			BaseResponsePackage<CommonResponse> {

		/**
		 * 处理普通响应
		 * 
		 * @param responseObj
		 * @param jsonStr
		 */
		@Override
		protected void handleResponse(CommonResponse responseObj, String jsonStr) {
			try {
				JSONObject jsonObj = new JSONObject(jsonStr);
				// If status or msg is missing, getInt or getString throws, the catch runs and
				// setOk(true) is skipped; otherwise ok is set whatever the status value is.
				responseObj.setStatusCode(jsonObj.getInt("status"));
				responseObj.setMsg(jsonObj.getString("msg"));
             
				responseObj.setOk(true);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		/**
		 * Empty body, so a login failure reported for this request shows nothing.
		 */
		@Override
		protected void handleLoginFailure(CommonResponse outResponseObj,
				String jsonStr) {
		}

	}

	public static class CommonResponse extends HttpResponse {

		private static final long serialVersionUID = 3946402448890080750L;

	}
}
