/*
 * Sends a request with only the common parameters and returns the server's status and msg in a
 * response type that also declares a list of PositionEntity. request runs the exchange
 * synchronously through McHttpClient, and the inner response package parses the reply. A login
 * failure shows the exit dialog through the Context saved by request.
 */
package com.dalvebex.didist.protocol;

import android.app.Activity;
import android.content.Context;

import com.dalvebex.didist.base.BaseRequestPackage;
import com.dalvebex.didist.base.BaseResponsePackage;
import com.dalvebex.didist.entity.PositionEntity;
import com.dalvebex.didist.framework.base.AppException;
import com.dalvebex.didist.http.HttpResponse;
import com.dalvebex.didist.http.McHttpClient;
import com.dalvebex.didist.http.ResponsePackage;
import com.dalvebex.didist.ui.dialog.LoginFallureExitAppDialog;

import java.util.Hashtable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCityListTask  extends BaseTask {

	private Context context;

	/**
	 * Takes no arguments of its own, so the request carries only what getCommonParams supplies.
	 */
	public CommonResponse request(Context ct) throws AppException {
		this.context = ct; 
		Hashtable<String, Object> params = getCommonParams(ct);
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
				JSONObject json = new JSONObject(jsonStr);
				responseObj.setStatusCode(json.getInt("status"));
				responseObj.setMsg(json.getString("msg"));	
				if(haveData(json)){
					// getJSONArray throws JSONException when data is not an array, and in that
					// case setOk is skipped.
					json.getJSONArray("data");
				}
				// Ok means status and msg parsed and data, when present, was an array.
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
		return null;
	}

	public static class CommonResponse extends HttpResponse {
		private static final long serialVersionUID = 3946402448890080750L;
        /**
         * This field has no initializer, so it is null unless other code assigns it.
         */
        public List<PositionEntity> list;
	}
}
