/*
 * setContext stores the raw response bytes, and getResponseData then decodes them as JSON and
 * dispatches on the integer "status". A status of -100 goes to handleLoginFailure and any other
 * value to handleResponse, each receiving the full JSON text. Null or empty data does nothing. A
 * parse error, a missing status, or an exception thrown by a handler is logged and dropped.
 */
package com.dalvebex.didist.base;

import com.dalvebex.didist.framework.base.LogUtil;
import com.dalvebex.didist.http.ResponsePackage;
import com.dalvebex.didist.utils.LogUtils;
import com.dalvebex.didist.utils.NetUtils;

import org.json.JSONObject;

public abstract class BaseResponsePackage<T> implements ResponsePackage<T> {
	private byte[] mData;
	
	@Override
	public void getResponseData(T t) {
		if (mData == null || mData.length <= 0) {
			return;
		}
		String jsonString = new String(mData);
		try {
			LogUtils.e(NetUtils.LOG, "Return = " + jsonString);
			JSONObject dataObj = new JSONObject(jsonString);
			int statusCode = dataObj.getInt("status");
			if(statusCode==-100){
				handleLoginFailure(t,jsonString);
			}else{
				handleResponse(t, jsonString);
			}
		} catch (Exception e) {
			LogUtil.d("response", "error_source:" + jsonString);
			return;
		}
	}
	@Override
	public void setContext(byte[] data) {
		this.mData = data;
	}
	
	protected abstract void handleResponse(T t,String des);
	protected abstract void handleLoginFailure(T t,String des);
}
