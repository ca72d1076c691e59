/*
 * Builds and sends the requests behind the booking and customer-list screens. Each static method
 * fills a fresh RequestParams with the endpoint's fields plus the stored key and a version value.
 * It then sends the request asynchronously through the inherited get or post. The response reaches
 * the caller's handler, so every method returns before any data arrives.
 */
package com.belvitra.assistant.reqclient;

import android.content.Context;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.belvitra.assistant.activity.MyApplication;
import com.belvitra.assistant.api.ApiRequestClient;
import com.belvitra.assistant.utility.AppPref;
import com.belvitra.assistant.utility.HttpUtil;
import com.belvitra.assistant.utility.MyLog;

public class ConfirmationClient extends ApiRequestClient

{
	// 获取认/下购客户列表
	public static void getConfirmBookingList(Context context, AsyncHttpResponseHandler res, String projectId,
			String status, String keyword, int page,String queryType)
	{
		RequestParams params = new RequestParams();
		params.put("projectId", projectId);
		// The key is read through the application instance, not through the passed context, so it
		// works even if the context is short-lived.
		params.put("key", AppPref.getKey(MyApplication.getInstance()));
		params.put("status", status);
		params.put("version", "1.5");
		params.put("keyword", keyword);
		params.put("queryType", queryType);
		// A page of -1 switches paging off, so size and page are left out; page 3, for instance,
		// sends size=10 and page=3.
		if (page != -1) {
			params.put("size", "10");
			params.put("page", page + "");
		}

		// Only the host and path are logged; the parameters never appear in this line.
		MyLog.d("test", "获取下定客户列表" + HttpUtil.REMOTE_HOST + HttpUtil.GET_CONFIRM_BOOKING_LIST_URL);
		get(
				context,
				new StringBuilder().append(HttpUtil.REMOTE_HOST).append(HttpUtil.GET_CONFIRM_BOOKING_LIST_URL)
						.toString(), params, res);

	}

	// 获取认购客户列表
	public static void getSubscripList(Context context, AsyncHttpResponseHandler res, String projectId, String status)
	{
		// Filters by status alone, with no keyword and no paging fields.
		RequestParams params = new RequestParams();
		params.put("projectId", projectId);
		params.put("key", AppPref.getKey(MyApplication.getInstance()));
		params.put("status", status);
		params.put("version", "1.5");

		MyLog.d("test", "获取认购客户列表" + HttpUtil.REMOTE_HOST + HttpUtil.SUBSCRIP_LIST_URL);
		get(context, new StringBuilder().append(HttpUtil.REMOTE_HOST).append(HttpUtil.SUBSCRIP_LIST_URL).toString(),
				params, res);
	}

    // 根据关键字获取认购客户列表
    public static void getSubscripListKeyword(Context context, AsyncHttpResponseHandler res, String projectId,
            String keyword, String queryType)
    {
        // Uses the same endpoint as getSubscripList, but filters by keyword and queryType instead
        // of status.
        RequestParams params = new RequestParams();
        params.put("projectId", projectId);
        params.put("key", AppPref.getKey(MyApplication.getInstance()));
        params.put("keyword", keyword);
        params.put("queryType", queryType);
        params.put("version", "1.5");

        MyLog.d("test", "根据关键字获取客户列表" + HttpUtil.REMOTE_HOST + HttpUtil.SUBSCRIP_LIST_URL);
        get(context, new StringBuilder().append(HttpUtil.REMOTE_HOST).append(HttpUtil.SUBSCRIP_LIST_URL).toString(),
                params, res);
    }

	/**
	 * 
	 * @param context
	 * @param res
	 * @param projectId
	 * @param type
	 *            1：其他，2：夥伴，3：自然來電，其余：培育客户
	 * @param page
	 */
	public static void getUnBookingList(Context context, AsyncHttpResponseHandler res, String projectId, int type,
			int page)
	{
		RequestParams params = new RequestParams();
		String url = HttpUtil.UNBOOKING_LIST_PARTNER;
		// Type 2 maps to the partner list, 1 to other and 3 to nature calls. Any other value, such
		// as 0 or 4, falls to UNBOOKING_LIST_C.
		if (type == 2)
		{
			url = HttpUtil.UNBOOKING_LIST_PARTNER;
		} else if (type == 1)
		{
			url = HttpUtil.UNBOOKING_LIST_OTHER;
		} else if (type == 3)
		{
			url = HttpUtil.UNBOOKING_LIST_NATURE;
		} else
		{
			url = HttpUtil.UNBOOKING_LIST_C;
		}
		params.put("projectId", projectId);
		params.put("key", AppPref.getKey(MyApplication.getInstance()));
		// Here the version goes under the name versionCode, whereas the booking and subscription
		// lists above send it as version.
		params.put("versionCode", "1.5");
		// Paging is always sent here; there is no -1 value that turns it off.
		params.put("page", page + "");
		params.put("size", "10");

		MyLog.d("test", "获取预售数钱宝客户列表" + HttpUtil.REMOTE_HOST + url);
		get(context, new StringBuilder().append(HttpUtil.REMOTE_HOST).append(url).toString(), params, res);

	}

	public static void getUnBookingListSearch(Context context, AsyncHttpResponseHandler res, String projectId,
			String searchVal)
	{
		// Searches by searchVal alone, with no page or size, so the server decides how many rows
		// come back.
		RequestParams params = new RequestParams();
		params.put("projectId", projectId);
		params.put("key", AppPref.getKey(MyApplication.getInstance()));
		params.put("searchVal", searchVal);
		params.put("versionCode", "1.5");
		get(context, new StringBuilder().append(HttpUtil.REMOTE_HOST).append(HttpUtil.GETSQBPRODUCTSEARCH).toString(),
				params, res);
		
	}

	public static String getUnBookingListNumber(Context context, AsyncHttpResponseHandler res, String projectId)
	{
		RequestParams params = new RequestParams();
		params.put("projectId", projectId);
		params.put("key", AppPref.getKey(MyApplication.getInstance()));
		params.put("versionCode", "1.5");
		get(context, new StringBuilder().append(HttpUtil.REMOTE_HOST).append(HttpUtil.GETSQBPRODUCTNUMBER).toString(),
				params, res);
		// Returns the same url?params string that ApiRequestClient.get hands to forRequest. The
		// request itself has already been queued when this returns.
		return HttpUtil.REMOTE_HOST+HttpUtil.GETSQBPRODUCTNUMBER+"?"+params;
	}
		
	public static String checkIdenty(Context context, AsyncHttpResponseHandler res,String projectId,String followId,String clientId,String houseId)
	
	{    
		RequestParams params = new RequestParams();
		params.put("projectId", projectId);
		params.put("followId", followId);
		params.put("clientId", clientId);
		params.put("houseId", houseId);
		params.put("key",AppPref.getKey(MyApplication.getInstance()));
		params.put("versionCode", "1.5");
		// Sent as a POST, so the parameters travel in the body rather than in the URL.
		post(context, new StringBuilder().append(HttpUtil.REMOTE_HOST).append(HttpUtil.CHECKIDENTITY).toString(),
				params, res);
		// Returns the URL without a query string, matching the apiUrl that post passes to
		// forRequest.
		return HttpUtil.REMOTE_HOST+HttpUtil.CHECKIDENTITY;
		
	}

	//非协同用户-获取预售数钱宝客户列表
    public static void getNonCollaborationSqbList(Context context, AsyncHttpResponseHandler res, int page,String keyword)
    {
        RequestParams params = new RequestParams();
        params.put("key", AppPref.getKey(MyApplication.getInstance()));
        params.put("version", "1.5");

        // houseId and ngUpOfferId come from preferences through the passed context, unlike the
        // key.
        params.put("houseId", AppPref.getNoCooperativeHouseId(context));
        params.put("ngUpOfferId", AppPref.getNgUpOfferId(context));
        // A non-empty keyword searches without paging. A null or empty keyword sends keyword=""
        // with size=10 and the given page, so page 1 gives keyword="", size=10, page=1.
        if (!TextUtils.isEmpty(keyword))
        {
            params.put("keyword", keyword);
        } else
        {
            params.put("keyword", "");
            params.put("size", "10");
            params.put("page", page + "");
        }

        get(context, new StringBuilder().append(HttpUtil.REMOTE_HOST).append(HttpUtil.GETPRESELLSQB).toString(),
                params, res);
    }
 
  //非协同用户-获房盘列表
    public static void getNonCollaborationHouse(Context context, AsyncHttpResponseHandler res, int page)
    {
        // Always paged ten at a time, with no keyword filter.
        RequestParams params = new RequestParams();
        params.put("key", AppPref.getKey(MyApplication.getInstance()));
        params.put("version", "1.5");
        params.put("page", page + "");
        params.put("size", "10");

        get(context, new StringBuilder().append(HttpUtil.REMOTE_HOST).append(HttpUtil.GETHOUSELIST).toString(),
                params, res);
    }
  
}
