/*
 * Sends an area choice for a given cid to the server and returns a CommonResponse. request records
 * the Context, adds cid and area_id to the common parameters, and runs the request through
 * McHttpClient with an MCResponsePackage that fills the result. A login failure shows an exit
 * dialog on the recorded Context.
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

public class SetAreasTask extends BaseTask {
	private Context context;

	/**
	 * A null cid makes Hashtable.put throw NullPointerException before any request is sent.
	 */
	public CommonResponse request(String cid,int area_id, Context ct) throws AppException {
		this.context = ct;

		// Reads the field assigned just above, so the assignment must come first.
		Hashtable<String, Object> hashtable = getCommonParams(context);
		hashtable.put("cid", cid);
		hashtable.put("area_id", area_id);

		BaseRequestPackage reqPkg = getPackage();
		ResponsePackage resPkg = new MCResponsePackage();
		CommonResponse result = new CommonResponse();

		reqPkg.setParams(hashtable);
		McHttpClient.request(reqPkg, resPkg);
		resPkg.getResponseData(result);

		return result;
	}

	/**
	 * resquest地址
	 */
	@Override
	protected String getURL() {
		return "http://203.0.113.1:9090/internserver11/Home/Student/set_area";
	}

	/**
	 * response
	 * 
	 */
	private class MCResponsePackage extends
			BaseResponsePackage<CommonResponse> {

		@Override
		protected void handleResponse(CommonResponse outResponseObj,
				String resposeString) {

			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(resposeString);
				outResponseObj.setStatusCode(jsonObject.getInt("status"));
				outResponseObj.setMsg(jsonObject.getString("msg"));
					// ok becomes true as soon as status and msg both parse, for any status value.
					outResponseObj.setOk(true);
			} catch (JSONException e) {
				// A missing status or msg key leaves ok unset and still returns the result.
				e.printStackTrace();
			}
		}

		@Override
		protected void handleLoginFailure(CommonResponse outResponseObj,
				String resposeString) {
			// The cast fails unless request received an Activity.
			Activity act = (Activity) context;
			new LoginFallureExitAppDialog(act).show();
		}
	}

	public static class CommonResponse extends HttpResponse {
		private static final long serialVersionUID = 3946402448890080750L;
	}

}
