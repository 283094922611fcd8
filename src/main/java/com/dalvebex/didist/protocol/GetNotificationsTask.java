package com.dalvebex.didist.protocol;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.dalvebex.didist.base.BaseRequestPackage;
import com.dalvebex.didist.base.BaseResponsePackage;
import com.dalvebex.didist.entity.MessageEntity;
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
 * Fetches the notifications for uid as a list of MessageEntity.
 */
public class GetNotificationsTask extends BaseTask
{
	private Context context;

	public CommonResponse request(String uid, Context context)
			throws AppException
	{
		// Stored before the request because handleLoginFailure reads it. It must be an Activity.
		this.context = context;
		Hashtable<String, Object> params = getCommonParams(context);
		params.put("uid", uid);
		// The user type is always "STU" here, and it replaces any "userType" put in by
		// getCommonParams.
		params.put("userType", "STU");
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
		return "http://203.0.113.1:9090/internserver11/Home/Student/get_notifications";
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
				Log.e("jsonStr", jsonStr);
				object = new JSONObject(jsonStr);
				outResponseObj.setStatusCode(object.getInt("status"));
				outResponseObj.setMsg(object.getString("msg"));
				if (haveData(object))
				{
					JSONArray array = object.getJSONArray("data");

					// Items gather in a local list that is added only after every item parses. One
					// bad item leaves the result empty and ok unset.
					ArrayList<MessageEntity> list = new ArrayList<MessageEntity>();
					for (int i = 0; i < array.length(); i++)
					{
						MessageEntity msg = new MessageEntity();
						JSONObject ob = array.getJSONObject(i);
						msg.setContent(ob.getString("content"));
						msg.setTitle(ob.getString("title"));
						// "type" must be numeric. The other fields are read as strings, with
						// numbers coerced to text. Every field read here must be present in each
						// item, or the whole parse fails.
						msg.setType(ob.getInt("type"));
						msg.setTime(ob.getString("create_time"));
						msg.setUid(ob.getString("uid"));
						msg.setHrId(ob.getString("hrid"));
						msg.setFlag(ob.getString("flag"));
						msg.setOrder_id(ob.getString("orderId"));
						list.add(msg);
					}
					outResponseObj.list.addAll(list);
				}
				// Ok is set even with no data. The list is then empty, never null.
				outResponseObj.setOk(true);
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
			new LoginFallureExitAppDialog((Activity) context).show();
		}
	}

	public static class CommonResponse extends HttpResponse
	{
		private static final long serialVersionUID = 3946402448890080750L;

		public ArrayList<MessageEntity> list = new ArrayList<MessageEntity>();
	}
}
