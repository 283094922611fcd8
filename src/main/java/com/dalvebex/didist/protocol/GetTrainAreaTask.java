/*
 * Asks the server for one training area by area_id and parses the reply into an AreaEntity held on
 * CommonResponse. request merges the common params with area_id and runs McHttpClient. The inner
 * MCResponsePackage then reads status, msg and the data object. The stored context is used for the
 * login-failure dialog.
 */
package com.dalvebex.didist.protocol;

import android.app.Activity;
import android.content.Context;

import com.dalvebex.didist.base.BaseRequestPackage;
import com.dalvebex.didist.base.BaseResponsePackage;
import com.dalvebex.didist.entity.AreaEntity;
import com.dalvebex.didist.framework.base.AppException;
import com.dalvebex.didist.http.HttpResponse;
import com.dalvebex.didist.http.McHttpClient;
import com.dalvebex.didist.http.ResponsePackage;
import com.dalvebex.didist.ui.dialog.LoginFallureExitAppDialog;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class GetTrainAreaTask extends BaseTask {

	private Context context;

	/**
	 * area_id is stored in a Hashtable, so a null value throws NullPointerException.
	 */
	public CommonResponse request(String  area_id, Context ct)
			throws AppException {
		this.context = ct;

		Hashtable<String, Object> params = getCommonParams(context);
		/** 增加参数area_id **/
		params.put("area_id", area_id);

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
		 * Stays null when the reply has no data or when parsing fails.
		 */
		public AreaEntity entity;
	}

	@Override
	protected String getURL() {
		return null;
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
					JSONObject obj = jsonObj.getJSONObject("data");
					
					AreaEntity entity = new AreaEntity();
					// Every field is required. A missing key, or a non-numeric id, city or number,
					// throws JSONException, which leaves entity null and skips setOk.
					entity.setId(obj.getInt("id"));
					entity.setCity(obj.getInt("city"));
					entity.setName(obj.getString("name"));
					// The JSON keys address and number are stored through setAddr and setNum.
					entity.setAddr(obj.getString("address"));
					entity.setNum(obj.getInt("number"));
					responseObj.entity = entity;
				}
				
				// Set after any successful parse, regardless of the status value.
				responseObj.setOk(true);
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
