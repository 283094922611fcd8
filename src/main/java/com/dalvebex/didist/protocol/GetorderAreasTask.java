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

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the areas available for an order within one city.
 */
public class GetorderAreasTask extends BaseTask {

	private Context context;

	public CommonResponse request(int order_id, int city, Context ct)
			throws AppException {
		this.context = ct;

		Hashtable<String, Object> params = getCommonParams(context);
		/** 增加参数order_id和city **/
		params.put("order_id", order_id);
		params.put("city", city);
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
		 * list is never null and is empty when there is no data.
		 */
		public ArrayList<AreaEntity> list;
		public CommonResponse() {
			list = new ArrayList<AreaEntity>();
		}
	}

	@Override
	protected String getURL() {
		return "http://203.0.113.1:9090/internserver11/Home/Student/get_order_areas";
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
					
					JSONArray array = jsonObj.getJSONArray("data");
					ArrayList<AreaEntity> list = new ArrayList<AreaEntity>();
					// Every field is optional, so an absent key leaves the entity default. A key
					// holding a value of the wrong type still throws.
					for(int i=0;i<array.length();i++){
						JSONObject j = array.getJSONObject(i);
						
						AreaEntity area = new AreaEntity();
						
						if(j.has("address")){
							area.setAddr(j.getString("address"));
						}
						if(j.has("id")){
							area.setId(j.getInt("id"));
						}
						if(j.has("latitude")){
							area.setLatitude(j.getDouble("latitude"));
						}
						if(j.has("longitude")){
							area.setLongitude(j.getDouble("longitude"));
						}
						if(j.has("city")){
							area.setCity(j.getInt("city"));
						}
						if(j.has("number")){
							area.setNum(j.getInt("number"));
						}
						
						list.add(area);
					}
					// Areas are gathered locally and appended only after the loop. An exception
					// mid-array therefore leaves list empty rather than partial.
					responseObj.list.addAll(list);
				}
				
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
