/*
 * Loads the comment tallies for one hid and returns them as a list of HrCommentListEntity rows.
 * request adds hid to the common parameters, sends them through McHttpClient and lets an
 * MCResponsePackage fill the CommonResponse. When haveData returns true, the handler turns each
 * data element into one row holding its title and up to three tag names with their counts. The
 * response is marked ok once parsing finishes, whether or not data was present.
 */
package com.dalvebex.didist.protocol;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.dalvebex.didist.base.BaseRequestPackage;
import com.dalvebex.didist.base.BaseResponsePackage;
import com.dalvebex.didist.entity.HrCommentListEntity;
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

public class GetCommentTask extends BaseTask
{
	private Context context;
	
	public CommonResponse request(String hid,
			Context context) throws AppException
	{
		this.context = context;
		Hashtable<String, Object> params = getCommonParams(context);
		// Hashtable refuses null values, so a null hid throws NullPointerException here before any
		// request is made.
		params.put("hid", hid);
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
		return "http://203.0.113.1:9090/internserver11/Home/Student/comment";
	}

	private class MCResponsePackage extends BaseResponsePackage<CommonResponse>
	{

		@Override
		protected void handleResponse(CommonResponse outResponseObj,
				String jsonStr)
		{
			try
			{
				Log.e("jsonStr", jsonStr);
				JSONObject object = new JSONObject(jsonStr);
				outResponseObj.setStatusCode(object.getInt("status"));
				outResponseObj.setMsg(object.getString("msg"));
				if (haveData(object))
				{
					JSONArray array = object.getJSONArray("data");

					// Rows collect in a local list and are copied into the response only after
					// every element parses. A JSONException midway therefore leaves the response
					// list empty rather than partly filled.
					ArrayList<HrCommentListEntity> list = new ArrayList<HrCommentListEntity>();
					for (int i = 0; i < array.length(); i++)
					{
						JSONObject ob = array.getJSONObject(i);
						HrCommentListEntity comment = new HrCommentListEntity();
						
						JSONArray tags  = ob.getJSONArray("tags");
						comment.setTitle(ob.getString("title"));						//评价维度
						
						for(int k = 0; k < tags.length(); k ++)
						{
							JSONObject tag = tags.getJSONObject(k);
							// Tag position selects the slot. With four tags, index 0 goes to
							// name1/count1, 1 to name2/count2, 2 to name3/count3, and the fourth
							// is dropped. With one tag, slots two and three stay unset.
							switch (k)
							{
							case 0:
								comment.setName1(tag.getString("tag_name"));	//评价
								comment.setCount1(tag.getString("number"));	//个数
								break;
							case 1:
								comment.setName2(tag.getString("tag_name"));
								comment.setCount2(tag.getString("number"));
								break;
							case 2:
								comment.setName3(tag.getString("tag_name"));
								comment.setCount3(tag.getString("number"));
								break;
							default:
								break;
							}
						}
						list.add(comment);
					}
					outResponseObj.list.addAll(list);
				}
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

		/**
		 * Initialised here so callers always get a list, empty when haveData returned false or
		 * parsing failed.
		 */
		public ArrayList<HrCommentListEntity> list = new ArrayList<HrCommentListEntity>();
	}
}
