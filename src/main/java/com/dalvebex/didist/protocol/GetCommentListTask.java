/*
 * Fetches a list of CommentListEntity items and returns them in a CommonResponse. request merges
 * caller parameters over the common ones, sends them through McHttpClient with an
 * MCResponsePackage, and has that package fill a fresh CommonResponse. The handler copies status
 * and msg, then decodes the data string with JsonUtil. It marks the response ok only when the
 * decoded list is non-null.
 */
package com.dalvebex.didist.protocol;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.dalvebex.didist.base.BaseRequestPackage;
import com.dalvebex.didist.base.BaseResponsePackage;
import com.dalvebex.didist.entity.CommentListEntity;
import com.dalvebex.didist.framework.base.AppException;
import com.dalvebex.didist.http.HttpResponse;
import com.dalvebex.didist.http.McHttpClient;
import com.dalvebex.didist.http.ResponsePackage;
import com.dalvebex.didist.ui.dialog.LoginFallureExitAppDialog;
import com.dalvebex.didist.utils.JsonUtil;

import java.lang.reflect.Type;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCommentListTask extends BaseTask
{
	/**
	 * Set by request before the call goes out, so the inner handler can reach it; reusing the task
	 * overwrites it with the latest caller's context.
	 */
	private Context context;
	
	public CommonResponse request(Hashtable<String, Object> extraParams,
			Context context) throws AppException
	{
		this.context = context;
		Hashtable<String, Object> params = getCommonParams(context);
		// putAll runs after the common parameters are loaded, so a caller key equal to a common
		// key replaces its value. A null extraParams, key or value makes Hashtable throw
		// NullPointerException.
		params.putAll(extraParams);
		BaseRequestPackage pkg = getPackage();
		ResponsePackage response = new MCResponsePackage();
		CommonResponse entity = new CommonResponse();
		pkg.setParams(params);
		McHttpClient.request(pkg, response);
		response.getResponseData(entity);
		return entity;
	}

	@Override
	protected String getURL()
	{
		return "http://203.0.113.1:9090/internserver11/Home/Hr/get_comment_list";
	}

	private class MCResponsePackage extends BaseResponsePackage<CommonResponse>
	{

		@Override
		protected void handleResponse(CommonResponse outResponseObj,
				String jsonStr)
		{
			JSONObject object;
			try
			{
				object = new JSONObject(jsonStr);
				// Status and msg are stored before data is read, so if a later step throws, the
				// response still carries them but is not marked ok.
				outResponseObj.setStatusCode(object.getInt("status"));
				outResponseObj.setMsg(object.getString("msg"));
				String dataStr = object.getString("data");
				if (!TextUtils.isEmpty(dataStr))
				{
					// The anonymous TypeToken subclass captures List<CommentListEntity> as a full
					// generic Type, which a plain class literal cannot express.
					Type type = new TypeToken<List<CommentListEntity>>()
					{
					}.getType();
					List<CommentListEntity> commentListEntitys = JsonUtil
							.getInstance().fromJSON(type, dataStr);
					if (commentListEntitys != null)
					{
						outResponseObj.commentListEntitys = commentListEntitys;
						outResponseObj.setOk(true);
					}
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}

		@Override
		protected void handleLoginFailure(CommonResponse outResponseObj,
				String jsonStr)
		{
			// The context must be an Activity here, or this cast throws ClassCastException.
			new LoginFallureExitAppDialog((Activity) context).show();
		}
	}
	
	public static class CommonResponse extends HttpResponse
	{
		private static final long serialVersionUID = 3946402448890080750L;
		
		public List<CommentListEntity> commentListEntitys;
	}
	
}
