/*
 * Fetches the list of major categories using only the common request parameters and splits the
 * names by language. request runs the HTTP call and lets MCResponsePackage fill a CommonResponse,
 * which is returned even when parsing fails. Entries whose language field is exactly English go to
 * majorCategoriesEnglish, and all others go to majorCategoriesChinese, in array order.
 */
package com.dalvebex.didist.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.dalvebex.didist.base.BaseRequestPackage;
import com.dalvebex.didist.base.BaseResponsePackage;
import com.dalvebex.didist.framework.base.AppException;
import com.dalvebex.didist.http.HttpResponse;
import com.dalvebex.didist.http.McHttpClient;
import com.dalvebex.didist.http.ResponsePackage;
import com.dalvebex.didist.protocol.BaseTask;
import com.dalvebex.didist.ui.dialog.LoginFallureExitAppDialog;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MajorCategoriesListTask extends BaseTask {
    /**
     * Saved by each request for handleLoginFailure, whose cast requires it to be an Activity.
     */
    private Context context;

    @Override
    protected String getURL() {
        return "http://203.0.113.10:9090/internserver11/Home/Common/get_major_list";
    }

    public CommonResponse request(Context context) throws AppException {
        this.context = context;
        Hashtable<String, Object> params = getCommonParams(context);
        BaseRequestPackage requestPackage = getPackage();
        ResponsePackage responsePackage = new MCResponsePackage();
        CommonResponse responseObj = new CommonResponse();
        requestPackage.setParams(params);
        McHttpClient.request(requestPackage, responsePackage);
        responsePackage.getResponseData(responseObj);
        return responseObj;
    }

    private class MCResponsePackage extends BaseResponsePackage<CommonResponse> {

        @Override
        protected void handleResponse(CommonResponse responseObj, String jsonStr) {
            try {
                Log.e("jsonStr", jsonStr);
                JSONObject jsonObj = new JSONObject(jsonStr);
                responseObj.setStatusCode(jsonObj.getInt("status"));
                responseObj.setMsg(jsonObj.getString("msg"));

                if (haveData(jsonObj)) {
                    JSONArray jsonDatas = jsonObj.getJSONArray("data");
                    if (jsonDatas != null) {
                        for (int i = 0; i < jsonDatas.length(); i++) {
                            if (jsonDatas.getJSONObject(i).getString("language").equals("English")) {
                                responseObj.majorCategoriesEnglish.add(jsonDatas.getJSONObject(i).getString("name"));
                            } else {
                                responseObj.majorCategoriesChinese.add(jsonDatas.getJSONObject(i).getString("name"));
                            }
                        }
                    }

                    if (responseObj.getStatusCode() == 1) {
                        responseObj.setOk(true);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        @Override
        protected void handleLoginFailure(CommonResponse outResponseObj, String jsonStr) {
            // Shows the dialog over the activity that made the request.
            new LoginFallureExitAppDialog((Activity) context).show();
        }
    }

    public static class CommonResponse extends HttpResponse {
        private static final long serialVersionUID = 3946402448890080750L;

        public List<String> majorCategoriesEnglish = new ArrayList<>();
        public List<String> majorCategoriesChinese = new ArrayList<>();
    }
}
