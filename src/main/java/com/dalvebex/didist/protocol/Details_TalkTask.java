/*
 * Requests the comment tags for a hid and turns the reply's data array into a list of TalkEntity
 * items. request adds hid to the common parameters and sends the package synchronously through
 * McHttpClient. The inner response package then fills CommonResponse.list. A login failure shows
 * the exit dialog through the Context saved by request.
 */
package com.dalvebex.didist.protocol;

import android.app.Activity;
import android.content.Context;

import com.dalvebex.didist.base.BaseRequestPackage;
import com.dalvebex.didist.base.BaseResponsePackage;
import com.dalvebex.didist.entity.TalkEntity;
import com.dalvebex.didist.entity.TalkTagsEntity;
import com.dalvebex.didist.framework.base.AppException;
import com.dalvebex.didist.http.HttpResponse;
import com.dalvebex.didist.http.McHttpClient;
import com.dalvebex.didist.http.ResponsePackage;
import com.dalvebex.didist.ui.dialog.LoginFallureExitAppDialog;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Details_TalkTask extends BaseTask {

	private Context context;

	@Override
	protected String getURL() {
		return "http://203.0.113.10:9090/internserver11/Home/Student/comment";
	}

	/**
	 * hid is sent as a boxed int. The call blocks until the response package has filled the
	 * returned object.
	 */
	public CommonResponse request(int hid, Context ct)
			throws AppException {

		this.context = ct;
		Hashtable<String, Object> params = getCommonParams(ct);
		params.put("hid", hid);
		BaseRequestPackage pack = getPackage();
		ResponsePackage responsePack = new MCResponsePackage();
		CommonResponse response = new CommonResponse();
		pack.setParams(params);
		McHttpClient.request(pack, responsePack);
		responsePack.getResponseData(response);
		return response;
	}

	class MCResponsePackage extends BaseResponsePackage<CommonResponse> {
		@Override
		protected void handleResponse(CommonResponse responseObj, String jsonStr) {
			try {
				JSONObject json = new JSONObject(jsonStr);
				responseObj.setStatusCode(json.getInt("status"));
				responseObj.setMsg(json.getString("msg"));
				if (haveData(json)) {
					JSONArray array = json.getJSONArray("data");
					List<TalkEntity> list = new ArrayList<TalkEntity>();
					// Each array element gives one TalkTagsEntity built from tag_id, tag_name and
					// number, plus one new TalkEntity that receives it. A three-element array
					// therefore yields three TalkEntity objects in the same order. A missing key
					// in any element throws, and the list is then never assigned.
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = array.getJSONObject(i);
						TalkTagsEntity tag = new TalkTagsEntity();
						tag.setTag_id(obj.getInt("tag_id"));
						tag.setTag_name(obj.getString("tag_name"));
						tag.setNumber(obj.getInt("number"));

						list.add(new TalkEntity());
						// list.get(i) is the entity added just above, because exactly one is
						// appended per pass.
						list.get(i).getTags().add(tag);
					}
					// When haveData rejects the reply, callers keep the empty list from the field
					// initializer.
					responseObj.list = list;
				}
				responseObj.setOk(true);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		@Override
		protected void handleLoginFailure(CommonResponse outResponseObj,
				String jsonStr) {
			// Needs the Context stored by request to be an Activity.
			new LoginFallureExitAppDialog((Activity) context).show();
		}
	}

	public static class CommonResponse extends HttpResponse {
		private static final long serialVersionUID = 3946402448890080750L;
		public List<TalkEntity> list = new ArrayList<TalkEntity>();
	}

}
