/*
 * Posts feedback parameters (cur_id, type, hrid) and returns the server's status and message.
 * Unlike the other tasks, it overrides getPackage to force a POST. It also switches the body to a
 * multipart upload when the parameters hold a File under the key file. request builds the
 * parameters, attaches them to that package and sends it via McHttpClient. MCResponsePackage
 * parses the JSON reply, using the stored context for the login failure dialog.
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

import java.io.File;
import java.util.Hashtable;

import org.apache.http.HttpEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.json.JSONException;
import org.json.JSONObject;

public class SetStusTask extends BaseTask {
	private Context context;

	public CommonResponse request(String cur_id, int type, String hrid, Context context) throws AppException {
		this.context = context;
		Hashtable<String, Object> params = getCommonParams(context);
		params.put("cur_id", cur_id);
		params.put("type", type);
		params.put("hrid", hrid);
		BaseRequestPackage requestPackage = getPackage();
		// Params are set before sending because getPostRequestEntity reads them back through
		// getParams.
		requestPackage.setParams(params);

		ResponsePackage responsePackage = new MCResponsePackage();
		CommonResponse responseObj = new CommonResponse();
		McHttpClient.request(requestPackage, responsePackage);
		responsePackage.getResponseData(responseObj);

		return responseObj;
	}

	@Override
	protected BaseRequestPackage getPackage() {

		return new BaseRequestPackage() {
			@Override
			public String getUrl() {
				// This delegates to the outer getURL, so the address is defined in one place.
				return getURL();
			}

			@Override
			public int getRequestType() {
				return TYPE_POST;
			}

			@Override
			public HttpEntity getPostRequestEntity() {
				// The default entity is built first so it can be returned when no file part is
				// made.
				HttpEntity entity = super.getPostRequestEntity();

				MultipartEntity m = null;
				Hashtable<String, Object> params = getParams();
				// A file part is added only when params exist and hold a non-null file entry;
				// otherwise the default body is used.
				if (params != null && params.get("file") != null) {
					try {
						File file = (File) params.get("file");
						m = new MultipartEntity();
						m.addPart("file", new FileBody(file));
					} catch (Exception e) {
						e.printStackTrace();
						m = null;
					}
				}
				return m != null ? m : entity;
			}
		};
	}

	@Override
	protected String getURL() {
		return "http://203.0.113.10:9090/internserver11/Home/Student/feedback";
	}

	private class MCResponsePackage extends BaseResponsePackage<CommonResponse> {
		@Override
		protected void handleResponse(CommonResponse responseObj, String jsonStr) {
			try {
				JSONObject jsonObj = new JSONObject(jsonStr);
				responseObj.setStatusCode(jsonObj.getInt("status"));
				responseObj.setMsg(jsonObj.getString("msg"));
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

	}
}
