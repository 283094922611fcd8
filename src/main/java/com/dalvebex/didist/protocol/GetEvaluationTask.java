/*
 * Fetches the evaluation tags for one class id, grouped by evaluation dimension. request stores
 * the context, adds cid to the common parameters, runs McHttpClient.request and fills a new
 * CommonResponse through getResponseData. MCResponsePackage parses the data object into a map from
 * a group key to a list of EvaluationEntity. Unlike the list tasks, it marks the response ok only
 * when data is present, so a reply without data leaves isOk unset and map null. The saved context
 * is used by handleLoginFailure.
 */
package com.dalvebex.didist.protocol;

import android.app.Activity;
import android.content.Context;

import com.dalvebex.didist.base.BaseRequestPackage;
import com.dalvebex.didist.base.BaseResponsePackage;
import com.dalvebex.didist.entity.EvaluationEntity;
import com.dalvebex.didist.framework.base.AppException;
import com.dalvebex.didist.http.HttpResponse;
import com.dalvebex.didist.http.McHttpClient;
import com.dalvebex.didist.http.ResponsePackage;
import com.dalvebex.didist.ui.dialog.LoginFallureExitAppDialog;
import com.dalvebex.didist.utils.JsonUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一节课的评价标签，按评价维度分组
 */
public class GetEvaluationTask extends BaseTask {
	private Context context;

	public CommonResponse request(int cid, Context context) throws AppException {
		this.context = context;
		Hashtable<String, Object> params = getCommonParams(context);
		// cid is boxed to Integer, so unlike the String parameters it can never be null here.
		params.put("cid", cid);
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
		return "http://203.0.113.1:9090/internserver11/Home/Student/get_evaluation";
	}

	private class MCResponsePackage extends BaseResponsePackage<CommonResponse> {

		@Override
		protected void handleResponse(CommonResponse responseObj, String jsonStr) {
			try {
				JSONObject jsonObj = new JSONObject(jsonStr);
				responseObj.setStatusCode(jsonObj.getInt("status"));
				responseObj.setMsg(jsonObj.getString("msg"));
				if (haveData(jsonObj)) {
					// The type token carries Map<String, List<EvaluationEntity>> so each group's
					// list holds typed entities.
					Type type = new TypeToken<Map<String, List<EvaluationEntity>>>() {
					}.getType();
					// getJSONObject requires data to be an object; an array or string throws
					// JSONException and setOk is skipped.
					responseObj.map = JsonUtil.getInstance().fromJSON(type, jsonObj.getJSONObject("data").toString());
					// Inside the haveData branch, so ok here also means map was filled.
					responseObj.setOk(true);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void handleLoginFailure(CommonResponse outResponseObj, String jsonStr) {
			new LoginFallureExitAppDialog((Activity) context).show();
		}
	}

	public static class CommonResponse extends HttpResponse {
		private static final long serialVersionUID = 3946402448890080750L;
		/**
		 * Null unless the reply carried a data object; each key maps to the tags of one group.
		 */
		public Map<String, List<EvaluationEntity>> map;
	}
}
