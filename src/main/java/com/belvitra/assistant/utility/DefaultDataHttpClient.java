package com.belvitra.assistant.utility;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.belvitra.assistant.activity.MyApplication;
import com.belvitra.assistant.api.ApiRequestClient;
import com.belvitra.assistant.api.BaseTextResponserHandle;
import com.belvitra.assistant.api.ITextResponseListener;
import com.belvitra.assistant.reqdatamode.BaseReqMode;

/**
 * 默认数据: the province/city list, fetched at start-up into OnlineDataBase2Help.
 */
public class DefaultDataHttpClient extends ApiRequestClient {

	private static final String TAG = "DefaultDataHttpClient";

	public static void getProvinceToSave(Context context) {
		post(context, HttpUtil.REMOTE_HOST + HttpUtil.HOST_ROOT_DIR + "/getProvinceList.do", new RequestParams(),
				new BaseTextResponserHandle(new ITextResponseListener() {

					@Override
					public void onSuccess(String apiUrl, int statusCode, String responseString) {
						try {
							BaseReqMode resp = JSONObject.parseObject(responseString, BaseReqMode.class);
							if (resp != null && resp.isOk()) {
								MyApplication.getInstance().getDBBaseHelp()
										.saveProvinces(JSONObject.parseObject(resp.data).getJSONArray("content"));
							} else {
								MyLog.d(TAG, "省份列表获取失败 " + responseString);
							}
						} catch (RuntimeException e) {
							MyLog.d(TAG, "省份列表解析失败 " + e);
						}
					}

					@Override
					public void onFailure(String apiUrl, int statusCode, String responseString) {
						MyLog.d(TAG, "省份列表获取失败 " + statusCode);
					}
				}));
	}
}
