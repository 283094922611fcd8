/*
 * Supplies what every request task shares: the time and token parameters, a POST package whose URL
 * comes from the subclass's getURL, and checks for whether a JSON field holds a real value.
 */
package com.dalvebex.didist.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.dalvebex.didist.base.BaseRequestPackage;
import com.dalvebex.didist.constants.CommonConstants;
import com.dalvebex.didist.utils.PreferenceUtils;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseTask {

	protected abstract String getURL();

	private JSONObject jsonObject;

	protected Hashtable<String, Object> getCommonParams(Context context) {
		Hashtable<String, Object> params = new Hashtable<String, Object>();
		long time = System.currentTimeMillis();
		// Keeps the first ten digits of the millisecond clock, which for a 13-digit value is whole
		// seconds, as 1234567890123 becomes 1234567890.
		String t = String.valueOf(time).substring(0, 10);
		params.put("time", t);
		// The token is cached in a static field and read from preferences only while that cache is
		// empty.
		if (TextUtils.isEmpty(CommonConstants.TOKEN)) {
			CommonConstants.TOKEN = PreferenceUtils.getString(context,
					"token");
		}
		if (!TextUtils.isEmpty(CommonConstants.TOKEN)) {
			params.put("token", CommonConstants.TOKEN);
		}

		return params;
	}

	protected BaseRequestPackage getPackage() {
		return new BaseRequestPackage() {
			/**
			 * 这里由于不同Task获取URL的方式不一样，所以需要使用getURL()抽象方法
			 */
			@Override
			public String getUrl() {
				return BaseTask.this.getURL();
			}

			@Override
			public int getRequestType() {
				return TYPE_POST;
			}
		};
	}
	
	protected boolean haveData(JSONObject jsonObj){
		try {
			// JSONObject.NULL prints as "null", so an explicit JSON null counts as no data, just
			// like a missing key or an empty string.
			if(jsonObj.has("data") && jsonObj.get("data") != null && !TextUtils.isEmpty(jsonObj.get("data").toString()) && !"null".equals(jsonObj.get("data").toString())){
				return true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return false;
	}

	protected void setJSONObject(JSONObject jsonObject) {
		this.jsonObject = jsonObject;
	}
	
	protected boolean has(String key){
		try {
			// jsonObject is assigned only by setJSONObject, which must run before has.
			if(jsonObject.has(key) && jsonObject.get(key) != null && !TextUtils.isEmpty(jsonObject.get(key).toString()) && !"null".equals(jsonObject.get(key).toString())){
				return true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
	
}
