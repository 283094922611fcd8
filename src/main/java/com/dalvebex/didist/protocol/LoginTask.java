/*
 * Logs a user in and records the session. request merges the caller's fields into the common
 * params and sends them. The inner MCResponsePackage reads uid and the referral fields from
 * data.profile and hands the profile JSON to User.pareseUser and UserManager. It saves the token
 * both in CommonConstants.TOKEN and in preferences under "token". The response is ok only when
 * data is present and status equals 1.
 */
package com.dalvebex.didist.protocol;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.dalvebex.didist.base.BaseRequestPackage;
import com.dalvebex.didist.base.BaseResponsePackage;
import com.dalvebex.didist.constants.CommonConstants;
import com.dalvebex.didist.entity.User;
import com.dalvebex.didist.framework.base.AppException;
import com.dalvebex.didist.http.HttpResponse;
import com.dalvebex.didist.http.McHttpClient;
import com.dalvebex.didist.http.ResponsePackage;
import com.dalvebex.didist.ui.dialog.LoginFallureExitAppDialog;
import com.dalvebex.didist.utils.PreferenceUtils;
import com.dalvebex.didist.utils.UserManager;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginTask extends BaseTask {

	private Context context;

	
	/**
	 * Caller entries override common params that have the same key, and a null table throws from
	 * putAll.
	 */
	public CommonResponse request(Hashtable<String, Object> table,
			Context context) throws AppException {

		/** 设置context **/
		this.context = context;

		Hashtable<String, Object> params = getCommonParams(context);

		/** 增加调用方传入的参数 **/
		params.putAll(table);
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
		/**
		 * Copied as strings from the profile object. isReferralCodeUsed is read from the JSON key
		 * isReferrelCodeUsed.
		 */
		public String uid, referrel_code, isReferralCodeUsed;
	}

	@Override
	protected String getURL() {
		return "http://203.0.113.1:9090/internserver11/Home/Common/login";
	}

	/********************** MCResponsePackage **********************/
	private class MCResponsePackage extends
			BaseResponsePackage<CommonResponse> {

		@Override
		protected void handleResponse(CommonResponse responseObj, String jsonStr) {
		
			try {

				JSONObject jsonObj = new JSONObject(jsonStr);
				responseObj.setStatusCode(jsonObj.getInt("status"));
				responseObj.setMsg(jsonObj.getString("msg"));
				
				/**  data数据存在才进行解析 **/
				if (haveData(jsonObj)) {
					
					// getJSONObject throws when data or profile is missing, so that case ends in
					// the catch block and no token is saved.
					JSONObject profile = jsonObj.getJSONObject("data").getJSONObject("profile");
					if(profile !=null){
						responseObj.uid = profile.getString("uid");
						responseObj.referrel_code = profile.getString("referrel_code");
						responseObj.isReferralCodeUsed = profile.getString("isReferrelCodeUsed");
						// The whole profile is passed as a JSON string. The user is stored only
						// when parsing yields a non-null User.
						User user = User.pareseUser(profile.toString());
						if (user != null) {
							/**** 设置用户信息 *****/
							UserManager.getInstance().setUser(user);
						}
					}
					
					// The token is read after the profile, so a profile key error skips token
					// handling. An empty token leaves the previous TOKEN and preference value in
					// place.
					String token = jsonObj.getJSONObject("data").getString("token");
					if(!TextUtils.isEmpty(token)){
						CommonConstants.TOKEN = token;
						// Uses the context stored by request to persist the token.
						PreferenceUtils.setString(context, "token", CommonConstants.TOKEN);
					}
					// The user and token are already stored before this check, so they are updated
					// even when status is not 1.
					if (responseObj.getStatusCode() == 1) {
						responseObj.setOk(true);
					}
				}
				
			
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void handleLoginFailure(CommonResponse outResponseObj, String jsonStr) {
			new LoginFallureExitAppDialog((Activity)context).show();
		}

	}

	
}
