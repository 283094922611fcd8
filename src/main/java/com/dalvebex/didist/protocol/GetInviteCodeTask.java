/*
 * Fetches the invite code for one uid. request adds uid to the common parameters, sends them
 * through McHttpClient with an MCResponsePackage, and returns the CommonResponse that package
 * fills. When haveData returns true, the handler reads code from the data object, then marks the
 * response ok. A reply without data is therefore ok with a null code.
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

public class GetInviteCodeTask extends BaseTask{

	/**
	 * Set at the start of request so the login-failure handler can cast it to Activity; a
	 * non-Activity context throws ClassCastException there.
	 */
	private Context context;
	
	@Override
	protected String getURL(){
		return "http://203.0.113.10:9090/internserver11/Home/Student/get_invite_code";
	}

	public CommonResponse request(String uid, Context context) throws AppException {
		this.context = context;
		Hashtable<String, Object> params = getCommonParams(context);
		// A null uid throws NullPointerException, since Hashtable rejects null values.
		params.put("uid", uid);
		BaseRequestPackage pkg = getPackage();
		ResponsePackage response = new MCResponsePackage();
		CommonResponse entity = new CommonResponse();
		pkg.setParams(params);
		McHttpClient.request(pkg, response);
		response.getResponseData(entity);
		return entity;
	}

	private class MCResponsePackage extends BaseResponsePackage<CommonResponse> {

		@Override
		protected void handleResponse(CommonResponse outResponseObj, String jsonStr) {
			JSONObject object;
			try {
				object = new JSONObject(jsonStr);
				outResponseObj.setStatusCode(object.getInt("status"));
				outResponseObj.setMsg(object.getString("msg"));
				if (haveData(object)) {
					String dataStr = object.getJSONObject("data").getString(
							"code");
					outResponseObj.code = dataStr;
				}
				outResponseObj.setOk(true);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void handleLoginFailure(CommonResponse outResponseObj, String jsonStr) {
			new LoginFallureExitAppDialog((Activity) context).show();
		}
	}

	public static class CommonResponse extends HttpResponse{
		private static final long serialVersionUID = 3946402448890080750L;
		public String code;
	}

}
