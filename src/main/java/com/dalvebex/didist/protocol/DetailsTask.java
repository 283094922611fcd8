package com.dalvebex.didist.protocol;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dalvebex.didist.base.BaseRequestPackage;
import com.dalvebex.didist.base.BaseResponsePackage;
import com.dalvebex.didist.entity.DetailsEntity;
import com.dalvebex.didist.framework.base.AppException;
import com.dalvebex.didist.http.HttpResponse;
import com.dalvebex.didist.http.McHttpClient;
import com.dalvebex.didist.http.ResponsePackage;
import com.dalvebex.didist.ui.dialog.LoginFallureExitAppDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailsTask extends BaseTask {

	private Context context;

	@Override
	protected String getURL() {
		return "http://203.0.113.10:9090/internserver11/Home/Student/get_internship_info";
	}

	public CommonResponse request(String order_id,String hid,Context ct) throws AppException {

		this.context = ct;
		Hashtable<String, Object> params = getCommonParams(ct);
		params.put("order_id", order_id);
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
		@SuppressLint("SimpleDateFormat")
		@Override
		protected void handleResponse(CommonResponse responseObj, String jsonStr) {
			try {
				Log.e("jsonStr", jsonStr);
				JSONObject json = new JSONObject(jsonStr);
				responseObj.setStatusCode(json.getInt("status"));
				responseObj.setMsg(json.getString("msg"));
				if (haveData(json)) {
					JSONObject array = json.getJSONObject("data");
					SimpleDateFormat sd = new SimpleDateFormat("HH:mm");
					SimpleDateFormat sds = new SimpleDateFormat("yyyy-MM-dd");
					Long date3 = array.getLong("start_time")*1000;
					Date dates = new Date(date3);
					responseObj.shixixiangqing.setCreate_time(sds
							.format((dates)));
					Long start_time = array.getLong("start_time") * 1000;
					Date date = new Date(start_time);
					responseObj.shixixiangqing.setStart_time((sd.format(date)));
					Long end_time = array.getLong("end_time") * 1000;
					Date date2 = new Date(end_time);
					responseObj.shixixiangqing.setEnd_time((sd.format(date2)));
					responseObj.shixixiangqing.setName(array.getString("name"));
					responseObj.shixixiangqing.setCompany_address(array
							.getString("company_address"));
					responseObj.shixixiangqing.setCompany(array
							.getString("company"));
					if (!TextUtils.isEmpty(array.getString("avatar"))) {
						responseObj.shixixiangqing.setAvatar(array
								.getString("avatar"));
					}
					if (!TextUtils.isEmpty(array.getString("mobile"))) {
						responseObj.shixixiangqing.setMobile(array
								.getString("mobile"));
					}
					if (!TextUtils.isEmpty(array.getString("salary"))) {
						responseObj.shixixiangqing.setSalary(array
								.getString("salary"));
					}
					responseObj.shixixiangqing.setName(array
							.getString("name"));
					if (!TextUtils.isEmpty(array.getString("post"))) {
						responseObj.shixixiangqing.setPost(array
								.getString("post"));
					}
					if (!TextUtils.isEmpty(array.getString("describe"))) {
						responseObj.shixixiangqing.setDescribe(array
								.getString("describe"));
					}
					if (!TextUtils.isEmpty(array.getString("wechatId"))) {
						responseObj.shixixiangqing.setWechatId(array
								.getString("wechatId"));
					}
					if (!TextUtils.isEmpty(array.getString("skypeId"))) {
						responseObj.shixixiangqing.setSkypeId(array
								.getString("skypeId"));
					}
					if (!TextUtils.isEmpty(array.getString("bossIntro"))) {
						responseObj.shixixiangqing.setSelfIntro(array
								.getString("bossIntro"));
					}
					if (!TextUtils.isEmpty(array.getString("title"))) {
						responseObj.shixixiangqing.setTitle(array
								.getString("title"));
					}
					if (!TextUtils.isEmpty(array.getString("email"))) {
						responseObj.shixixiangqing.setEmail(array
								.getString("email"));
					}
					if (!TextUtils.isEmpty(array.getString("companyIntro"))) {
						responseObj.shixixiangqing.setCompanyIntro(array
								.getString("companyIntro"));
					}
					if (!TextUtils.isEmpty(array.getString("eduLevel"))){
						responseObj.shixixiangqing.setEduLevel(array
								.getInt("eduLevel"));	
					}
					if (!TextUtils.isEmpty(array.getString("sex"))) {
						responseObj.shixixiangqing.setSex(array.getInt("sex"));
					}

				}
				responseObj.setOk(true);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		@Override
		protected void handleLoginFailure(CommonResponse outResponseObj,
				String jsonStr) {
			new LoginFallureExitAppDialog((Activity) context).show();
		}
	}

	public static class CommonResponse extends HttpResponse {
		private static final long serialVersionUID = 3946402448890080750L;
		public DetailsEntity shixixiangqing = new DetailsEntity();
	}

}
