/*
 * Checks a user's identity before a forgotten payment password is reset, using name, ID number and
 * bank card number. request saves the context, adds the four fields to the common parameters, runs
 * McHttpClient.request and fills a new CommonResponse through getResponseData. MCResponsePackage
 * reads only status and msg. The saved context is used by handleLoginFailure.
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

/**
 * 忘记支付密码时验证身份：姓名、身份证号和银行卡号
 */
public class ValidUserTask extends BaseTask {
	private Context context;

	public CommonResponse request(String uid, String name, String idNumber, String bankCard, Context context) throws AppException {
		this.context = context;
		Hashtable<String, Object> params = getCommonParams(context);
		params.put("uid", uid);
		params.put("name", name);
		// The server keys are id_number and card, not the Java parameter names; a null value
		// throws NullPointerException.
		params.put("id_number", idNumber);
		params.put("card", bankCard);
		BaseRequestPackage requestPackage = getPackage();
		requestPackage.setParams(params);
		ResponsePackage responsePackage = new MCResponsePackage();
		CommonResponse responseObj = new CommonResponse();
		McHttpClient.request(requestPackage, responsePackage);
		responsePackage.getResponseData(responseObj);
		return responseObj;
	}

	@Override
	protected String getURL() {
		return "http://203.0.113.10:9090/internserver11/Home/Student/valid_user";
	}

	private class MCResponsePackage extends BaseResponsePackage<CommonResponse> {

		@Override
		protected void handleResponse(CommonResponse responseObj, String jsonStr) {
			try {
				JSONObject jsonObj = new JSONObject(jsonStr);
				responseObj.setStatusCode(jsonObj.getInt("status"));
				responseObj.setMsg(jsonObj.getString("msg"));
				// Set whenever status and msg parse, so whether the identity matched is read from
				// the status code, not from isOk.
				responseObj.setOk(true);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void handleLoginFailure(CommonResponse outResponseObj, String jsonStr) {
			new LoginFallureExitAppDialog((Activity) context).show();
		}
	}

	/**
	 * No extra fields; the answer is only in the inherited status and msg.
	 */
	public static class CommonResponse extends HttpResponse {
		private static final long serialVersionUID = 3946402448890080750L;
	}
}
