/*
 * Uploads an avatar file for a uid as a multipart POST and returns a CommonResponse. request puts
 * the file into the parameter table, and getPackage is overridden so the request package builds a
 * multipart body from that table entry instead of the base package. McHttpClient runs the upload
 * with an MCResponsePackage, which parses status and message. A login failure shows an exit dialog
 * on the stored Context.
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

public class SetPhotoTask extends BaseTask {
	private Context context;

	/**
	 * A null uid or file makes Hashtable.put throw NullPointerException before any upload starts.
	 */
	public CommonResponse request(String uid, int type, File file, Context ctx)
			throws AppException {
		this.context = ctx;
		Hashtable<String, Object> params = getCommonParams(context);
		params.put("uid", uid);
		// The same uid is stored under two keys that differ only in case.
		params.put("Uid", uid);
		// The File goes into the table so getPostRequestEntity can read it back by the key file.
		params.put("file", file);
		params.put("type", type);

		BaseRequestPackage requestPackage = getPackage();
		requestPackage.setParams(params);

		ResponsePackage responsePackage = new MCResponsePackage();
		CommonResponse result = new CommonResponse();

		McHttpClient.request(requestPackage, responsePackage);
		responsePackage.getResponseData(result);

		return result;
	}

	/**
	 * 头像上传使用POST multipart方式，所以是个特例。
	 */
	@Override
	protected BaseRequestPackage getPackage() {
		// An anonymous package takes its URL from this task's getURL and reads params set by
		// request.
		BaseRequestPackage pkg = new BaseRequestPackage() {

			@Override
			public String getUrl() {
				return SetPhotoTask.this.getURL();
			}

			@Override
			public int getRequestType() {
				return TYPE_POST;
			}

			// 获取post实体
			@Override
			public HttpEntity getPostRequestEntity() {

				super.getPostRequestEntity();
				HttpEntity entity = null;
				Hashtable<String, Object> ht = getParams();

				// With no parameters the method returns null, so there is no multipart body.
				if (ht != null && ht.size() > 0) {
					File file = null;
					try {
						// Only this entry becomes part of the body. The other table entries are
						// not added to the multipart entity here.
						file = (File) ht.get("file");
						entity = new MultipartEntity();
						((MultipartEntity) entity).addPart("file", new FileBody(file));
					} catch (Exception e) {
						e.printStackTrace();
						// Any failure while building the part gives a null entity rather than a
						// partial one.
						entity = null;
					}
				}
				return entity;
			}

		};
		return pkg;
	}

	/**
	 * resquest地址
	 */
	@Override
	protected String getURL() {
		return "http://203.0.113.10:9090/internserver11/Home/Student/set_avatar";
	}

	/**
	 * response
	 * 
	 */
	private class MCResponsePackage extends
			BaseResponsePackage<CommonResponse> {

		@Override
		protected void handleResponse(CommonResponse responseObject,
				String resposeString) {
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(resposeString);
				responseObject.setStatusCode(jsonObject.getInt("status"));
				responseObject.setMsg(jsonObject.getString("msg"));
				// ok is set for any status once status and msg parse.
				responseObject.setOk(true);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void handleLoginFailure(CommonResponse outResponseObj,
				String resposeString) {
			// The cast needs an Activity as the Context given to request.
			Activity act = (Activity) context;
			new LoginFallureExitAppDialog(act).show();
		}
	}

	public static class CommonResponse extends HttpResponse {
		private static final long serialVersionUID = 3946402448890080750L;
	}

}
