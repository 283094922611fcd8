/*
 * Base request package that holds a parameter table and serializes it. The table becomes either a
 * GET query fragment or a UTF-8 form-encoded POST body, and both use getUrl for the target
 * address. It also supplies an empty header table, connection and socket timeouts chosen by
 * network type, and GET as the default request type. Parameters must be set through setParams
 * before the serializers run; otherwise they return an empty string or null.
 */
package com.dalvebex.didist.base;

import android.net.Uri;

import com.dalvebex.didist.app.MCApplication;
import com.dalvebex.didist.framework.utils.NetWorkUtil;
import com.dalvebex.didist.http.RequestPackage;
import com.dalvebex.didist.utils.LogUtils;
import com.dalvebex.didist.utils.NetUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

@SuppressWarnings("deprecation")
public abstract class BaseRequestPackage implements RequestPackage {
	protected Hashtable<String, Object> mParams;
	
	public Hashtable<String, Object> getParams() {
		return mParams;
	}

	public void setParams(Hashtable<String, Object> mParams) {
		this.mParams = mParams;
	}

	@Override
	public String getGetRequestParams() {
		String result = "";

		// Returns "" for a null or empty table. A leading "&" is added when the URL already has a
		// query. For example, {a=1, b="x y"} on a URL with "?" gives "&a=1&b=x%20y", with the
		// pairs in Hashtable order rather than insertion order.
		if (mParams != null && !mParams.isEmpty()) {
			StringBuilder sb = new StringBuilder();

			Set<String> set = mParams.keySet();
			if(getUrl().contains("?")){
				sb.append("&");
			}
			for (String key : set) {
				// Each value is turned into a string and encoded with Uri.encode, while keys are
				// appended unencoded.
				sb.append(key).append("=").append(Uri.encode("" + mParams.get(key))).append("&");
			}

			// Removes the "&" left after the last pair.
			sb.deleteCharAt(sb.length() - 1);
			result = sb.toString();
		}

		return result;
	}
	
	@Override
	public HttpEntity getPostRequestEntity() {
		UrlEncodedFormEntity entity = null;
		Hashtable<String, Object> params = getParams();
		if (params != null && params.size() > 0) {
			ArrayList<BasicNameValuePair> paramsList = new ArrayList<BasicNameValuePair>();
			BasicNameValuePair basicNameValuePair = null;
			Set<String> set = params.keySet();
			for (String key : set) {
				basicNameValuePair = new BasicNameValuePair(key, "" + params.get(key));
				paramsList.add(basicNameValuePair);
			}
			LogUtils.e(NetUtils.LOG, "POST--->");
			LogUtils.e(NetUtils.LOG, "URL    =    "+ getUrl());
			LogUtils.e(NetUtils.LOG, "Param  =    "+ params.toString());
			
			try {
				entity = new UrlEncodedFormEntity(paramsList, "utf-8");
			} catch (UnsupportedEncodingException e) {
			}
		}
		return entity;
	}

	@Override
	public Hashtable<String, String> getRequestHeaders() {
		Hashtable<String, String> header = new Hashtable<String, String>();
		
		
		return header;
	}

	@Override
	public Hashtable<String, Object> getSettings() {
		// Wi-Fi gets 10000 ms for both the connect and socket timeouts; any other network type
		// gets 16000 ms.
		String networkType = NetWorkUtil.getNetworkType(MCApplication.getContext());  
		Hashtable<String, Object> params = new Hashtable<String, Object>();
		if("wifi".equals(networkType)) {
			params.put("conn-timeout", 10000);
			params.put("socket-timeout", 10000);
		} else {
			params.put("conn-timeout", 16000);
			params.put("socket-timeout", 16000);
		}
		
		return params;
	}
	@Override
	public int getRequestType() {
		return TYPE_GET;
	}

}
