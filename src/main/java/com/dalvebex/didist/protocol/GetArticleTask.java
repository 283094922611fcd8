/*
 * Fetches an article by id, sending the app's version code along with it, and returns the
 * article's content string. request adds id and version_code to the common parameters and runs the
 * exchange synchronously through McHttpClient. The inner response package copies status and msg,
 * and when haveData accepts the reply it copies data.content. A login failure shows the exit
 * dialog through the Context saved by request.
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
import com.dalvebex.didist.utils.UpdateUtil;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class GetArticleTask extends BaseTask {
	private Context context;

	public CommonResponse request(int id,Context ct) throws AppException {
		this.context = ct;
		Hashtable<String, Object> params = getCommonParams(ct);
		params.put("id", id);
		// The version code is sent as a string by appending "" to the value from
		// UpdateUtil.getAppVersion.
		params.put("version_code",UpdateUtil.getAppVersion(ct)+"");
		Log.e("version_code",UpdateUtil.getAppVersion(ct)+"");
		BaseRequestPackage pack = getPackage();
		ResponsePackage responsePack = new MCResponsePackage();
		CommonResponse response = new CommonResponse();
		pack.setParams(params);
		McHttpClient.request(pack, responsePack);
		responsePack.getResponseData(response);
		return response;
	}

	private class MCResponsePackage extends BaseResponsePackage<CommonResponse> {

		@Override
		protected void handleResponse(CommonResponse responseObj, String jsonStr) {
			try {
				Log.e("jsonStr",jsonStr);
				JSONObject json = new JSONObject(jsonStr);
				responseObj.setStatusCode(json.getInt("status"));
				responseObj.setMsg(json.getString("msg"));
				// Only the content key of data is read. When there is no data, content stays null.
				if (haveData(json)) {
                   JSONObject jsonObject=	json.getJSONObject("data");
                   responseObj.content=jsonObject.getString("content");
					
				}	
				// Ok is reached only if status, msg and, when present, data.content all parse.
				responseObj.setOk(true);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void handleLoginFailure(CommonResponse outResponseObj,
				String jsonStr) {
			new LoginFallureExitAppDialog((Activity) context).show();
		}
	}

	@Override
	protected String getURL() {
		return "http://203.0.113.10:9090/internserver11/Home/Common/get_article";
	}

	public static class CommonResponse extends HttpResponse {
		private static final long serialVersionUID = 3946402448890080750L;
		  /**
		   * Null until a reply with data has been parsed.
		   */
		  public String content;
	}
}
