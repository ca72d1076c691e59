/*
 * Builds and sends the HTTP requests behind the client follow-up screens: visit checks, filing,
 * booking, subscription, deal, refund, coupon and quick-collection calls. Each static method
 * creates a fresh RequestParams and fills it from its arguments. Most methods also add the session
 * key read through AppPref, and most add a version field. The params go with a URL made of
 * HttpUtil.REMOTE_HOST plus an endpoint constant to the inherited post or get, and the caller's
 * AsyncHttpResponseHandler deals with the reply. No state is shared between calls. Most methods
 * return a URL string: usually the bare endpoint after a POST, and after a GET the endpoint plus
 * "?" and the params text.
 */
package com.belvitra.assistant.reqclient;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.belvitra.assistant.activity.MyApplication;
import com.belvitra.assistant.api.ApiRequestClient;
import com.belvitra.assistant.reqdatamode.ComfirmCommitMode;
import com.belvitra.assistant.reqdatamode.CouponMode;
import com.belvitra.assistant.reqdatamode.ReqDealingClientsMode;
import com.belvitra.assistant.reqdatamode.ReqRefundClientMode;
import com.belvitra.assistant.reqdatamode.ReqWaitComfirmClientMode;
import com.belvitra.assistant.reqdatamode.SubscripBean;
import com.belvitra.assistant.utility.AppPref;
import com.belvitra.assistant.utility.HttpUtil;
import com.belvitra.assistant.utility.MyLog;

import java.util.ArrayList;

/**
 * 客户接口
 * 
 *
 */
public class VisitedClient extends ApiRequestClient {
    /**
     * Log tag passed to MyLog.d by getConfirmVisitList, getfundList, getBankList, relateClient and
     * dealAction. Other logging calls pass a literal tag or only a message.
     */
    private final static String TAG = "UserClient";

    /**
     * 验证到访
     */
    public static String confirmVisited(Context context, AsyncHttpResponseHandler responseHandler,
            String clientId, String code) {
        // The follow record id goes out as followId and the client's code as verifyCode, with the
        // key read from the application instance. No version field is sent. The returned string is
        // the bare endpoint, with no parameters appended.
        RequestParams params = new RequestParams();
        params.put("followId", clientId);
        params.put("verifyCode", code);
        params.put("key", AppPref.getKey(MyApplication.getInstance()));
        post(context, HttpUtil.REMOTE_HOST + HttpUtil.CONFIRM_VISITED_URL, params, responseHandler);
        MyLog.d("test", "到访确认是否成功" + HttpUtil.REMOTE_HOST+HttpUtil.CONFIRM_VISITED_URL+"?"+params);
        return HttpUtil.REMOTE_HOST+HttpUtil.CONFIRM_VISITED_URL;
    }

    /**
     * 得到到访确认列表
     */
    public static void getConfirmVisitList(Context context, AsyncHttpResponseHandler responseHandler, String projectId,
    		int status) {
        // Asks for one project's visit-confirmation list, filtered by status. The int status
        // becomes text by concatenation, so 2 is sent as "2". The method returns nothing, so
        // callers get no URL back.
        RequestParams params = new RequestParams();
        params.put("projectId", projectId);
        params.put("status", status+"");
        params.put("key", AppPref.getKey(MyApplication.getInstance()));
        params.put("version", "1.5");
        post(context, HttpUtil.REMOTE_HOST + HttpUtil.GET_CONFIRM_VISIT_LIST_URL, params, responseHandler);
        MyLog.d(TAG, "得到到访确认列表" + HttpUtil.REMOTE_HOST+HttpUtil.GET_CONFIRM_VISIT_LIST_URL+"?"+params);
    }
   
    
    /**
     * 得到退款列表
     */
    public static void getfundList(Context context, AsyncHttpResponseHandler responseHandler, String projectId,
    		String keyword, String queryType) {
        // Posts the refund-list query for a project. keyword and queryType are put as given, with
        // no empty check, and the method returns nothing.
        RequestParams params = new RequestParams();
        params.put("projectId", projectId);
        params.put("keyword", keyword);
        params.put("queryType", queryType);
        params.put("key", AppPref.getKey(MyApplication.getInstance()));
        params.put("version", "1.5");
        post(context, HttpUtil.REMOTE_HOST+HttpUtil.GET_REFUND_LIST_URL, params, responseHandler);
        MyLog.d(TAG, "得到退款列表" + HttpUtil.REMOTE_HOST+HttpUtil.GET_REFUND_LIST_URL+"?"+params);
    }
  
    
    
    /**
     * 得到到访确认列表
     */
    public static String getConfirmVisitListForKeyword(Context context, AsyncHttpResponseHandler responseHandler,String projectId,String keyword, String queryType) {
        // Keyword search over the visit-confirmation list. It uses its own endpoint, not
        // GET_CONFIRM_VISIT_LIST_URL, and is logged before the post rather than after.
        RequestParams params = new RequestParams();
        params.put("projectId", projectId);
        params.put("keyword", keyword);
        params.put("queryType", queryType);
        params.put("key", AppPref.getKey(MyApplication.getInstance()));
        params.put("version", "1.5");
        MyLog.d("test", "到访"+HttpUtil.REMOTE_HOST + HttpUtil.GET_CONFIRM_VISIT_LIST_URL_FOR_KEYWORD+params);
        post(context, HttpUtil.REMOTE_HOST + HttpUtil.GET_CONFIRM_VISIT_LIST_URL_FOR_KEYWORD, params, responseHandler);
        
        return HttpUtil.REMOTE_HOST+HttpUtil.GET_CONFIRM_VISIT_LIST_URL_FOR_KEYWORD;
    }
    
    /**
     * 成交详情
     */
    public static String getDealdetail(Context context, AsyncHttpResponseHandler responseHandler, String clientId, String flag) {
        // The clientId argument goes out under followId, and flag is passed on unchanged.
        RequestParams params = new RequestParams();
        params.put("followId", clientId);
        params.put("key", AppPref.getKey(MyApplication.getInstance()));
        params.put("version", "1.5");
        params.put("flag", flag);
        post(context, HttpUtil.REMOTE_HOST + HttpUtil.GET_DEAL_DETAIL, params, responseHandler);
        MyLog.d("test", "查看成交详情" + HttpUtil.REMOTE_HOST+HttpUtil.GET_DEAL_DETAIL+"?"+params);
        return HttpUtil.REMOTE_HOST + HttpUtil.GET_DEAL_DETAIL;
    }
    
    /**
     * 认购详情
     * @param bookedId 新增认购id
     */
    public static String getSubscripDetail(Context context, AsyncHttpResponseHandler responseHandler,
    		String followId ,String houseTypeId, String clientId,
    		String projectId, String bookedId) {
        // Subscription detail is looked up by followId, clientId, projectId and bookedId, all sent
        // as given.
        RequestParams params = new RequestParams();
        params.put("followId", followId);
        params.put("clientId", clientId);
        params.put("key", AppPref.getKey(MyApplication.getInstance()));
        params.put("version", "1.5");
        params.put("projectId", projectId);
        params.put("bookedId", bookedId);
        post(context, HttpUtil.REMOTE_HOST + HttpUtil.SUBSCRIP_DETAIL_URL, params, responseHandler);
        MyLog.d("test", "查看认购详情" + HttpUtil.REMOTE_HOST+HttpUtil.SUBSCRIP_DETAIL_URL+"?"+params);
        return HttpUtil.REMOTE_HOST + HttpUtil.SUBSCRIP_DETAIL_URL;
    }

    /**
     * 提交电话结果
     */
    public static String contactVisitedCustomer(Context context, AsyncHttpResponseHandler responseHandler,
            String customer_id, String status) {
        // Reports the result of a call to a visited customer. customer_id is sent as followId and
        // status as given. This call logs through the one-argument MyLog.d, so it has no tag.
        RequestParams params = new RequestParams();
        params.put("followId", customer_id);
        params.put("status", status);
        params.put("key", AppPref.getKey(MyApplication.getInstance()));
        post(context, HttpUtil.REMOTE_HOST + HttpUtil.CONFIRM_VISITED_CONTACT_RESULT_URL, params,
                responseHandler);
        MyLog.d("提交电话结果"+HttpUtil.REMOTE_HOST+HttpUtil.CONFIRM_VISITED_CONTACT_RESULT_URL+"?"+params);
        return HttpUtil.REMOTE_HOST + HttpUtil.CONFIRM_VISITED_CONTACT_RESULT_URL;
    }

    /**
     * 获取报备列表
     */
    public static String getFilingList(Context context, AsyncHttpResponseHandler responseHandler,String projectId,
            String queryType,int page) {
        // Pages through the filing list ten records at a time: page 3 sends size=10 and page=3.
        // The status filter is added only when queryType is non-null, so null asks for the list
        // with no status.
        RequestParams params = new RequestParams();
        params.put("projectId", projectId);
        params.put("key", AppPref.getKey(MyApplication.getInstance()));
        params.put("version", "1.5");
        params.put("size", "10");
        params.put("page", page+"");
        if(queryType!=null){
        	params.put("status", queryType);
        }
        params.put("key", AppPref.getKey(MyApplication.getInstance()));
        post(context, HttpUtil.REMOTE_HOST+HttpUtil.GET_FILING_LIST_URL, params,
                responseHandler);
        MyLog.d("test", queryType+"获取报备列表-----"+HttpUtil.REMOTE_HOST+HttpUtil.GET_FILING_LIST_URL+"?"+params);
        return HttpUtil.REMOTE_HOST+HttpUtil.GET_FILING_LIST_URL;
    }
    
    /**
     * 根据关键字获取报备列表
     */
    public static String getFilingListForKeyword(Context context, AsyncHttpResponseHandler responseHandler,String projectId,
            String keyword,String queryType) {
        // keyword is added only when non-null, so an empty string is still sent. queryType is sent
        // every time, and no version field is included.
        RequestParams params = new RequestParams();
        params.put("projectId", projectId);
        if(keyword!=null){
        	params.put("keyword", keyword);
        }
        params.put("queryType", queryType);
        params.put("key", AppPref.getKey(MyApplication.getInstance()));
        post(context, HttpUtil.REMOTE_HOST+HttpUtil.GET_FILING_LIST_FOR_KEYWORD_URL, params,
                responseHandler);
        
        MyLog.d("test", "根据关键字获取报备列表-----" + HttpUtil.REMOTE_HOST+HttpUtil.GET_FILING_LIST_FOR_KEYWORD_URL+"?"+params);
        return HttpUtil.REMOTE_HOST+HttpUtil.GET_FILING_LIST_FOR_KEYWORD_URL;
    }
    
    /**
     * 根据关键字获取成交列表
     */
    public static String getDealListForKeyword(Context context, AsyncHttpResponseHandler responseHandler,String projectId,
            String keyword) {
        // Uses the same null-only keyword check as getFilingListForKeyword, here against the
        // dealing-list keyword endpoint. projectId and key are the only other fields.
        RequestParams params = new RequestParams();
        params.put("projectId", projectId);
        if(keyword!=null){
        	params.put("keyword", keyword);
        }
        params.put("key", AppPref.getKey(MyApplication.getInstance()));
        post(context, HttpUtil.REMOTE_HOST + HttpUtil.GET_CONFIRM_DEALING_LIST_FOR_KEYWORD_URL, params,
                responseHandler);
        
        MyLog.d("根据关键字获取报备列表-----" + HttpUtil.REMOTE_HOST+HttpUtil.GET_CONFIRM_DEALING_LIST_FOR_KEYWORD_URL+"?"+params);
        return HttpUtil.REMOTE_HOST+HttpUtil.GET_CONFIRM_DEALING_LIST_FOR_KEYWORD_URL;
    }


    /**
     * 报备
     */
    public static String filingAction(Context context, AsyncHttpResponseHandler responseHandler,
            int flag, String clientId) {
        // The int flag is sent as text under type, so 1 becomes "1". clientId goes out under the
        // plural name followIds, the same name againfilinAction uses.
        RequestParams params = new RequestParams();
        params.put("type", flag+"");
        params.put("followIds", clientId);
        params.put("key", AppPref.getKey(MyApplication.getInstance()));
        post(context, HttpUtil.REMOTE_HOST + HttpUtil.FILING_URL, params,
                responseHandler);MyLog.d("test", "报备-----" + HttpUtil.REMOTE_HOST+HttpUtil.FILING_URL+"?"+params);
        return HttpUtil.REMOTE_HOST + HttpUtil.FILING_URL;
    }
    
    /**
     * 再次报备
     */
    public static String againfilinAction(Context context, AsyncHttpResponseHandler responseHandler,
    		String clientId) {
        // Repeat filing sends the same followIds field as filingAction but no type, to its own
        // endpoint.
        RequestParams params = new RequestParams();
        params.put("followIds", clientId);
        params.put("key", AppPref.getKey(MyApplication.getInstance()));
        post(context, HttpUtil.REMOTE_HOST + HttpUtil.AGAINFILING_URL, params,
                responseHandler);
        MyLog.d("test", "再次报备-----" + HttpUtil.REMOTE_HOST+HttpUtil.AGAINFILING_URL+"?"+params);
        return HttpUtil.REMOTE_HOST+HttpUtil.AGAINFILING_URL;
    }
    /**
     * 获取客户的详细信息
     */
    public static String getClientDetail(Context context, AsyncHttpResponseHandler responseHandler,
            String clientId, String queryType,ArrayList<ReqWaitComfirmClientMode.BuyOverBean> buyOverBeanList) {
        // This method and the booking, refund, deal and subscription variants below all post to
        // GET_CLIENT_DETAIL. They differ in the followStatus they set and the per-record map they
        // attach. Here followStatus "3" is added only when queryType is "2", and any other
        // queryType sends none.
        RequestParams params = new RequestParams();
        params.put("followId", clientId);
        params.put("key", AppPref.getKey(MyApplication.getInstance()));
        params.put("version", "1.5");
        params.put("status", queryType);
        if("2".equals(queryType)){
        	params.put("followStatus", "3");
        }
        // Each BuyOverBean becomes one parameter named after its follow id: a bean with followId
        // 57 and status 1 adds buyOverMap[57]=1. A null or empty list adds nothing. Two beans with
        // the same followId share one parameter name.
        if (buyOverBeanList != null && buyOverBeanList.size() > 0) {
			for (ReqWaitComfirmClientMode.BuyOverBean buyOverBean : buyOverBeanList) {
				params.put("buyOverMap[" + buyOverBean.getFollowId() + "]",
						buyOverBean.getBuyOverStatus());
			}
		}
        post(context, HttpUtil.REMOTE_HOST + HttpUtil.GET_CLIENT_DETAIL, params,
                responseHandler);
        MyLog.d("test", "获取客户的详细信息" + HttpUtil.REMOTE_HOST+HttpUtil.GET_CLIENT_DETAIL+"?"+params);
        return HttpUtil.REMOTE_HOST+HttpUtil.GET_CLIENT_DETAIL;
    }
    
    
    /**
     * 获取下定客户的详细信息
     */
    public static String getBookingClientDetail(Context context, AsyncHttpResponseHandler responseHandler,
            String clientId, String queryType,ArrayList<ReqWaitComfirmClientMode.BuyOverBean> buyOverBeanList,String sourceWayStatus) {
        // Booking variant of getClientDetail. followStatus is "3" whatever queryType is, and
        // sourceWayStatus is added.
        RequestParams params = new RequestParams();
        params.put("followId", clientId);
        params.put("key", AppPref.getKey(MyApplication.getInstance()));
        params.put("version", "1.5");
        params.put("status", queryType);
        params.put("followStatus", "3");
        params.put("sourceWayStatus", sourceWayStatus);
        // Builds the same buyOverMap[followId] entries as getClientDetail, with the same null and
        // empty handling.
        if (buyOverBeanList != null && buyOverBeanList.size() > 0) {
			for (ReqWaitComfirmClientMode.BuyOverBean buyOverBean : buyOverBeanList) {
				params.put("buyOverMap[" + buyOverBean.getFollowId() + "]",
						buyOverBean.getBuyOverStatus());
			}
		}
        post(context, HttpUtil.REMOTE_HOST + HttpUtil.GET_CLIENT_DETAIL, params,
                responseHandler);
        MyLog.d("test", "获取下定客户的详细信息" + HttpUtil.REMOTE_HOST+HttpUtil.GET_CLIENT_DETAIL+"?"+params);
        return HttpUtil.REMOTE_HOST+HttpUtil.GET_CLIENT_DETAIL;
    }
    
    
    /**
     * 获取退款客户的详细信息
     */
    public static String getRefundClientDetail(Context context, AsyncHttpResponseHandler responseHandler,
            String clientId, String queryType,ArrayList<ReqRefundClientMode.RefundOver> refundList) {
        // Refund variant: followStatus is fixed at "6", and the attached map is refundOverMap
        // instead of buyOverMap.
        RequestParams params = new RequestParams();
        params.put("followId", clientId);
        params.put("key", AppPref.getKey(MyApplication.getInstance()));
        params.put("version", "1.5");
        params.put("status", queryType);
        params.put("followStatus", "6");
        // A RefundOver with followId 12 and status 0 adds refundOverMap[12]=0. A null or empty
        // list adds no entries.
        if (refundList != null && refundList.size() > 0) {
			for (ReqRefundClientMode.RefundOver refundOver : refundList) {
				params.put("refundOverMap[" + refundOver.getFollowId() + "]",
						refundOver.getRefundOverStatus());
			}
		}
        post(context, HttpUtil.REMOTE_HOST + HttpUtil.GET_CLIENT_DETAIL, params,
                responseHandler);
        MyLog.d("test", "获取客户的详细信息" + HttpUtil.REMOTE_HOST+HttpUtil.GET_CLIENT_DETAIL+"?"+params);
        return HttpUtil.REMOTE_HOST+HttpUtil.GET_CLIENT_DETAIL;
    }
    
    /**
     * 获取成交客户的详细信息
     */
    public static String getDealClientDetail(Context context, AsyncHttpResponseHandler responseHandler,
            String clientId, String queryType,ArrayList<ReqDealingClientsMode.DealOverBean> dealOverList,String dealStatus) {
        // Deal variant: followStatus is "5", dealStatus is added, and dealOverMap[followId]
        // entries are built in the same way as the maps above.
        RequestParams params = new RequestParams();
        params.put("followId", clientId);
        params.put("key", AppPref.getKey(MyApplication.getInstance()));
        params.put("version", "1.5");
        params.put("status", queryType);
        params.put("followStatus", "5");
        params.put("dealStatus", dealStatus);
        if (dealOverList != null && dealOverList.size() > 0) {
			for (ReqDealingClientsMode.DealOverBean dealOverBean : dealOverList) {
				params.put("dealOverMap[" + dealOverBean.getFollowId() + "]",
						dealOverBean.getDealOverStatus());
			}
		}
        post(context, HttpUtil.REMOTE_HOST + HttpUtil.GET_CLIENT_DETAIL, params,
                responseHandler);
        MyLog.d("test", "获取客户的详细信息" + HttpUtil.REMOTE_HOST+HttpUtil.GET_CLIENT_DETAIL+"?"+params);
        return HttpUtil.REMOTE_HOST+HttpUtil.GET_CLIENT_DETAIL;
    }
    
    /**
     * 获取认购客户的详细信息
     */
    public static String getSubscripClientDetail(Context context, AsyncHttpResponseHandler responseHandler,
            String followId, String queryType,String bookedStatus) {
        // Subscription variant: followStatus is "4" and bookedStatus is added, with no per-record
        // map. The key is read from the application instance, not the passed context.
        RequestParams params = new RequestParams();
        params.put("followId", followId);
        params.put("key", AppPref.getKey(MyApplication.getInstance()));
        params.put("version", "1.5");
        params.put("status", queryType);
        params.put("followStatus", "4");
        params.put("bookedStatus", bookedStatus);
        post(context, HttpUtil.REMOTE_HOST + HttpUtil.GET_CLIENT_DETAIL, params,
                responseHandler);
        MyLog.d("test", "获取客户的详细信息" + HttpUtil.REMOTE_HOST+HttpUtil.GET_CLIENT_DETAIL+"?"+params);
        return HttpUtil.REMOTE_HOST+HttpUtil.GET_CLIENT_DETAIL;
    }
    
    /**
     * 获取客户识别码
     */
    public static String getClientIdentifyCode(Context context, AsyncHttpResponseHandler responseHandler,
    		String followId,String clientPhone) {
    	
    	// followId and clientPhone are URL-encoded into the query, so a "&" or a space in them
    	// stays part of the value. The key comes from the passed context, not the application
    	// instance. The returned string is the full URL, key included.
    	String pathurl = HttpUtil.REMOTE_HOST+HttpUtil.GET_CLIENT_IDENTIFYCODE+"?followId="+Uri.encode(followId)+
    			"&clientPhone="+Uri.encode(clientPhone)+"&key="+AppPref.getKey(context);
    	get(context, pathurl, null, responseHandler);
        MyLog.d("test", "请求上行验证码"+pathurl);
        return pathurl;
    }

    /**
     * 请求上行验证码电话号码
     */
    public static String getIdentifyCodePhone(Context context, AsyncHttpResponseHandler responseHandler,
    		String clientPhone) {
    	// clientPhone is URL-encoded as in getClientIdentifyCode; this request sends no session key.
    	String pathurl = HttpUtil.REMOTE_HOST+HttpUtil.GET_CLIENT_UPPERSIDECODE+"?clientPhone="+Uri.encode(clientPhone);
    	get(context, pathurl, null, responseHandler);
        MyLog.d("test", "请求上行验证码电话号码"+pathurl);
        return pathurl;
    }

  
    /**
     * 提交下定确认   
     * @param insOfferVasId 邀约权益id 
     */
    public static String confirmBooking(Context context, AsyncHttpResponseHandler responseHandler,
            String followId, String clientName, String clientPhone,ComfirmCommitMode mode,
            String contractPicId,String buyTime,String supplement, String isFixInfo, CouponMode.CouponBean mCoupon, String belvitraCouponId, String isNewGroupBuy, String insOfferVasId) {
        // clientName and mode must be non-null. clientName is trimmed, and mode supplies
        // projectTypeId, payType, receivedAmount and contractNo, so a null for either throws
        // NullPointerException before any request is sent. clientPhone is sent untrimmed, and
        // buyTime goes out as contractTime.
        RequestParams params = new RequestParams();
        params.put("insOfferVasId", insOfferVasId);
        params.put("followId", followId);
        params.put("clientName", clientName.trim());
        params.put("clientPhone", clientPhone);
        params.put("projectTypeId", mode.getProjectTypeId());
        params.put("payType", mode.getPayType());
        params.put("receivedAmount", mode.getReceivedAmount());
        params.put("contractNo", mode.getContractNo());
        params.put("key", AppPref.getKey(MyApplication.getInstance()));
        params.put("contractPicId", contractPicId);
        params.put("version", "1.5");
        params.put("contractTime", buyTime);
        params.put("supplement", supplement);
        params.put("isNewGroupBuy", isNewGroupBuy);
        // The five coupon fields are sent only when a coupon is given. belvitraCouponId below is sent
        // either way.
        if (mCoupon != null) {
        	params.put("couponId", mCoupon.getCouponId());
            params.put("couponNum", mCoupon.getCouponNum());
			params.put("couponMoney", mCoupon.getCouponMoney());
			params.put("couponTitle", mCoupon.getCouponTitle());
			params.put("couponMoneyValue", mCoupon.getCouponMoneyValue());
		}
        // isFixInfo is put after the optional coupon block, so it is sent whether or not a coupon
        // was given.
        params.put("isFixInfo", isFixInfo);
        params.put("belvitraCouponId", belvitraCouponId);
        
        MyLog.d("test", "提交下定确认" +HttpUtil.REMOTE_HOST+HttpUtil.CONFIRM_BOOKING_URL+"?"+params);
        post(context, HttpUtil.REMOTE_HOST + HttpUtil.CONFIRM_BOOKING_URL, params, responseHandler);
        return HttpUtil.REMOTE_HOST + HttpUtil.CONFIRM_BOOKING_URL ;
    }

    /*
     * 获得下定信息
     */
    public static String getBookingDetail(Context context, AsyncHttpResponseHandler responseHandler,
            String followId, String clientName, String clientPhone) {
        // Posts to the same CONFIRM_BOOKING_URL as confirmBooking, carrying only followId, key,
        // clientName and clientPhone. clientName is not trimmed here, so a null name does not
        // throw.
        RequestParams params = new RequestParams();
        params.put("followId", followId);
        params.put("key", AppPref.getKey(MyApplication.getInstance()));
        params.put("clientName", clientName);
        params.put("clientPhone", clientPhone);
        MyLog.d("test", "下定详情" +HttpUtil.REMOTE_HOST+HttpUtil.CONFIRM_BOOKING_URL+"?"+params);
        post(context, HttpUtil.REMOTE_HOST + HttpUtil.CONFIRM_BOOKING_URL, params, responseHandler);
        return HttpUtil.REMOTE_HOST + HttpUtil.CONFIRM_BOOKING_URL ;
    }
    
    /**
     * 快速下定确认   
     */
    public static String fastConfirmBooking(Context context, AsyncHttpResponseHandler responseHandler,
            String followId, String clientName, String clientPhone,ComfirmCommitMode mode,
            String contractPicId,String buyTime) {
        // Sends the same core fields as confirmBooking, with the same non-null requirement on
        // clientName and mode. It has no coupon, supplement, isFixInfo, isNewGroupBuy or
        // insOfferVasId fields and posts to FAST_CONFIRM_BOOKING_URL.
        RequestParams params = new RequestParams();
        params.put("followId", followId);
        params.put("clientName", clientName.trim());
        params.put("clientPhone", clientPhone);
        params.put("projectTypeId", mode.getProjectTypeId());
        params.put("payType", mode.getPayType());
        params.put("receivedAmount", mode.getReceivedAmount());
        params.put("contractNo", mode.getContractNo());
        params.put("key", AppPref.getKey(MyApplication.getInstance()));
        params.put("contractPicId", contractPicId);
        params.put("version", "1.5");
        params.put("contractTime", buyTime);
        MyLog.d("test", "快速生成收据号" +HttpUtil.REMOTE_HOST+HttpUtil.FAST_CONFIRM_BOOKING_URL+"?"+params);
        post(context, HttpUtil.REMOTE_HOST + HttpUtil.FAST_CONFIRM_BOOKING_URL, params, responseHandler);
        return HttpUtil.REMOTE_HOST + HttpUtil.FAST_CONFIRM_BOOKING_URL ;
    }
    
    /**
     * 得到房源类型
     */
    public static String getHouseType(Context context, AsyncHttpResponseHandler responseHandler,
    		String projectId,String couponId,String followId) {
        // House types for a project, narrowed by couponId and followId. It is a GET, and the
        // returned string is the endpoint plus "?" and the params text, the same text the log
        // prints.
        RequestParams params = new RequestParams();
        params.put("projectId", projectId);
        params.put("key", AppPref.getKey(MyApplication.getInstance()));
        params.put("couponId", couponId);
        params.put("followId", followId);
        MyLog.d("test", "得到房源类型" +HttpUtil.REMOTE_HOST+HttpUtil.GET_HOUSE_TYPE+"?"+params);
        get(context, HttpUtil.REMOTE_HOST+HttpUtil.GET_HOUSE_TYPE, params, responseHandler);
        return HttpUtil.REMOTE_HOST+HttpUtil.GET_HOUSE_TYPE+"?"+params;
    }
    
    /**
     * 得到转下定房源类型
     */
    public static String getGroupHouseType(Context context, AsyncHttpResponseHandler responseHandler,
    		String followId) {
        // House types for the group-buy-to-booking conversion, looked up by followId and key
        // alone.
        RequestParams params = new RequestParams();
        params.put("key", AppPref.getKey(MyApplication.getInstance()));
        params.put("followId", followId);
        MyLog.d("test", "得到转下定房源类型" +HttpUtil.REMOTE_HOST+HttpUtil.GROUPHOUSETYPE+"?"+params);
        get(context, HttpUtil.REMOTE_HOST+HttpUtil.GROUPHOUSETYPE, params, responseHandler);
        return HttpUtil.REMOTE_HOST+HttpUtil.GROUPHOUSETYPE+"?"+params;
    }

    /**
     * 首页
     */
    public static String getIndexNum(Context context, AsyncHttpResponseHandler responseHandler,
    		String projectId) {
        // Home-page counts for one project. The key is read through the passed context rather than
        // the application instance.
        RequestParams params = new RequestParams();
        params.put("projectId", projectId);
        params.put("key", AppPref.getKey(context));
        MyLog.d("test", "首页" +HttpUtil.REMOTE_HOST+HttpUtil.INDEXNUM_URL+"?"+params);
        get(context, HttpUtil.REMOTE_HOST+HttpUtil.INDEXNUM_URL, params, responseHandler);
        return HttpUtil.REMOTE_HOST+HttpUtil.INDEXNUM_URL+"?"+params;
    }

   
    /**
     * 获取退款信息
     */
    public static String getRefundInfo(Context context, AsyncHttpResponseHandler responseHandler, String followId) {
        // Fetches refund information for one follow record. Submitting a refund goes through
        // refundAction, which uses a separate endpoint.
        RequestParams params = new RequestParams();
        params.put("followId", followId);
        params.put("key", AppPref.getKey(MyApplication.getInstance()));
        params.put("version", "1.5");
        MyLog.d("test", "获取退款信息" + HttpUtil.REMOTE_HOST+HttpUtil.GET_REFUND_INFO_URL+"?"+params);
        post(context, HttpUtil.REMOTE_HOST + HttpUtil.GET_REFUND_INFO_URL, params, responseHandler);
        return HttpUtil.REMOTE_HOST + HttpUtil.GET_REFUND_INFO_URL ;
    }
    
    /**
     * 提交退款信息
     */
    public static String refundAction(Context context, AsyncHttpResponseHandler responseHandler, String followId,
    		String amount,String bankName,String cityId,String bankCardNo,
    		String name,String comments,String bankCardPicId,String idCardPicId,String handWritePicId,String clientName) {
        // followId, amount, key, clientName and version are always sent. The bank block (bankName,
        // cityId, bankCardNo, name, bankCardPicId, idCardPicId) is sent only when bankName is
        // non-empty. An empty or null bankName drops the whole block, even when a card number was
        // entered.
        RequestParams params = new RequestParams();
        params.put("followId", followId);
        params.put("amount", amount);
        params.put("key", AppPref.getKey(MyApplication.getInstance()));
        params.put("clientName", clientName);
        params.put("version", "1.5");
        if(!TextUtils.isEmpty(bankName)){
        	params.put("bankName", bankName);
            params.put("cityId", cityId);
            params.put("bankCardNo", bankCardNo);
            params.put("name", name);
            params.put("bankCardPicId", bankCardPicId);
            params.put("idCardPicId", idCardPicId);
            // handWritePicId is added only inside the bank block, and only when it is non-empty
            // itself.
            if(!TextUtils.isEmpty(handWritePicId)){
            	params.put("handWritePicId", handWritePicId);
            }
        }
        // comments is independent of the bank block, so a non-empty note is sent even when
        // bankName is empty.
        if(!TextUtils.isEmpty(comments)){
        	params.put("comments", comments);
        }
        post(context, HttpUtil.REMOTE_HOST + HttpUtil.REFUND_ACTION_URL, params, responseHandler);
        MyLog.d("test", "提交退款信息" + HttpUtil.REMOTE_HOST+HttpUtil.REFUND_ACTION_URL+"?"+params);
        return HttpUtil.REMOTE_HOST + HttpUtil.REFUND_ACTION_URL;
    }

    /**
     * 关联客户
     */
    public static String relateClient(Context context, AsyncHttpResponseHandler responseHandler,String clientId,
            String relationship,String relateName,String relatePhone,String idCardPicIds) {
        // relationship goes out as relationIdentity, relateName as linkedName and relatePhone as
        // linkedPhone. relateName is trimmed, so it must be non-null.
        RequestParams params = new RequestParams();
        params.put("followId", clientId);
        params.put("relationIdentity", relationship);
        params.put("linkedName", relateName.trim());
        params.put("linkedPhone", relatePhone);
        params.put("key", AppPref.getKey(MyApplication.getInstance()));
        params.put("idCardPicIds", idCardPicIds);
        MyLog.d(TAG, "请求：" + HttpUtil.COMFIRMDEALING_RELATE_CLIENT + params.toString());
        post(context, HttpUtil.REMOTE_HOST + HttpUtil.COMFIRMDEALING_RELATE_CLIENT, params, responseHandler);
        return HttpUtil.REMOTE_HOST + HttpUtil.COMFIRMDEALING_RELATE_CLIENT ;
    }

    /**
     * 成交确认
     */
    public static String dealAction(Context context, AsyncHttpResponseHandler responseHandler,String customerId,
            String customerName, String clientPhone, String contractNum, String amount, String buildNo,
            String roomNo, String space, String constructionType, String note,
            String chinapid,String brokerType, String houseTypeId, String contractTime,
            String oldCustomerNo,String oldCustomerNoId,String dealSureObjId,String enclosureId) {
        // Maps form arguments to server field names: customerId to followId, amount to
        // contractAmount, space to dealArea, constructionType to dealType, note to comments,
        // chinapid to idcard and enclosureId to dealFormObjId.
        RequestParams params = new RequestParams();
        params.put("followId", customerId);
        params.put("clientName", customerName);
        params.put("clientPhone", clientPhone);
        params.put("contractNo", contractNum);
        params.put("contractAmount", amount);
        params.put("buildNo", buildNo);
        params.put("roomNo", roomNo);
        params.put("dealArea", space);
        params.put("dealType", constructionType);
        params.put("comments", note);
        params.put("key", AppPref.getKey(MyApplication.getInstance()));
        params.put("idcard", chinapid);
        params.put("brokerType", brokerType);
        params.put("contractTime", contractTime);
        params.put("version", "1.5");
        // projectTypeId is sent only when houseTypeId is non-null; an empty string is still sent.
        if(houseTypeId!=null){
        	params.put("projectTypeId", houseTypeId);
        }
        params.put("oldCustomerNo", oldCustomerNo);
        params.put("oldCustomerNoId", oldCustomerNoId);
        params.put("dealSureObjId", dealSureObjId);
        params.put("dealFormObjId", enclosureId);
        MyLog.d(TAG, "成交确认"+HttpUtil.REMOTE_HOST + HttpUtil.DEAL_ACTION_URL+params.toString());
        post(context, HttpUtil.REMOTE_HOST + HttpUtil.DEAL_ACTION_URL, params, responseHandler);
        return HttpUtil.REMOTE_HOST + HttpUtil.DEAL_ACTION_URL ;
    }

    /**
     * 认购、修改认购、补充资料
     */
    public static String subscripAction(Context context, AsyncHttpResponseHandler responseHandler,String flag,SubscripBean mSubscripBean,
    		String followId, String isBookedCount, String bookedId) {
        // One method serves three actions chosen by flag. Most fields come from mSubscripBean,
        // which must be non-null. The key here is read through the passed context.
        RequestParams params = new RequestParams();
        params.put("key", AppPref.getKey(context));
        params.put("followId", followId);
        params.put("bookedAmount", mSubscripBean.getBookedAmount());
        params.put("bookedTime", mSubscripBean.getBookedTime());
        params.put("brokerId", mSubscripBean.getBrokerId());
        String buildNo = mSubscripBean.getBuildNo();
        // Drops one trailing 幢 from the building number: "12幢" becomes "12", "12" stays "12", and
        // null or empty is left unchanged because of the isEmpty check.
        if(!TextUtils.isEmpty(buildNo)&&buildNo.endsWith("幢")){
        	buildNo = buildNo.substring(0,buildNo.length()-1);
        }
        params.put("buildNo", buildNo);
        params.put("clientInfoId", mSubscripBean.getClientInfoId());
        params.put("followId", mSubscripBean.getFollowId());
        params.put("groupBuyId", mSubscripBean.getGroupBuyId());
        params.put("idcardNo", mSubscripBean.getIdcardNo());
        params.put("projectId", mSubscripBean.getProjectId());
        params.put("projectTypeId", mSubscripBean.getProjectTypeId());
        params.put("protocolId", mSubscripBean.getProtocolId());
        params.put("remark", mSubscripBean.getRemark());
        params.put("roomArea", mSubscripBean.getRoomArea());
        params.put("roomNo", mSubscripBean.getRoomNo());
        params.put("roomType", mSubscripBean.getRoomType());
        params.put("bookedAmount", mSubscripBean.getBookedAmount());
        params.put("bookedProtocol", mSubscripBean.getBookedProtocol());
        params.put("bookedFileName", mSubscripBean.getBookedFileName());
        params.put("id",bookedId);
        // bookedCount is sent only when the stored project type is "2".
        if("2".equals(AppPref.getProjecttype(context))){
        	params.put("bookedCount", isBookedCount);
        }
        String url = HttpUtil.REMOTE_HOST + HttpUtil.SUBSCRIP_ACTION_URL;
        String actionName = "认购操作";
        // flag "1" selects the update endpoint and "2" the supplementary-info endpoint. Any other
        // value, including null, keeps the plain subscription endpoint. The chosen URL is both
        // posted to and returned, and the log label follows the same choice.
        if("1".equals(flag)){
        	url = HttpUtil.REMOTE_HOST + HttpUtil.SUBSCRIP_UPDATE_URL;
        	actionName = "修改";
        }else if("2".equals(flag)){
        	url = HttpUtil.REMOTE_HOST + HttpUtil.SUBSCRIP_ADD_URL;
        	actionName = "补充资料";
        }
        post(context, url, params, responseHandler);
        MyLog.d("test", actionName+url+"?"+params.toString());
        return url;
    }

   
    
    /**
     * 获取成交确认列表
     */
    public static String getConfirmDealingList(Context context, AsyncHttpResponseHandler responseHandler,String projectId,
            String keyWord,String queryType) {
        // Unlike getDealListForKeyword, keyword is checked with TextUtils.isEmpty, so both null
        // and "" leave it out.
        RequestParams params = new RequestParams();
        params.put("projectId", projectId);
        if (!TextUtils.isEmpty(keyWord)){
        	params.put("keyword", keyWord);
        }
        params.put("queryType", queryType);
        params.put("key", AppPref.getKey(MyApplication.getInstance()));
        params.put("version", "1.5");
        post(context, HttpUtil.REMOTE_HOST + HttpUtil.GET_CONFIRM_DEALING_LIST_URL, params,
                responseHandler);
        MyLog.d("test", "获取成交确认列表" + HttpUtil.REMOTE_HOST+HttpUtil.GET_CONFIRM_DEALING_LIST_URL+"?"+params);
        return HttpUtil.REMOTE_HOST+HttpUtil.GET_CONFIRM_DEALING_LIST_URL;
    }

    /**
     * 强制更新
     */
    public static String forceUpdate(Context mContext, AsyncHttpResponseHandler responseHandler, String domain, String versionCode, String os) {
        // The query is built by hand on a fixed path: domain, versionCode and os are joined in
        // unencoded, so callers must pass values that need no URL encoding. No key is sent, and
        // get receives null params because everything is already in the URL.
        String httpUrl = HttpUtil.REMOTE_HOST + "/hoss-projectAssistant/hoss/projectAssistant/update/getReleaseInfo.do?" +
                "domain=" + domain + "&versionCode=" + versionCode + "&os=" + os;
        get(mContext, httpUrl, null, responseHandler);
        MyLog.d("test", "强制更新"+httpUrl);
        return httpUrl;
    }
    
    /**
     * 获取银行列表
     */
    public static String getBankList(Context mContext, AsyncHttpResponseHandler responseHandler) {
        // Bank list with no parameters and no key. The returned string is exactly the URL
        // requested.
        String httpUrl =  HttpUtil.REMOTE_HOST + HttpUtil.GETBANKLIST;
        get(mContext, httpUrl, null, responseHandler);
        MyLog.d(TAG, "请求银行"+httpUrl);
        return httpUrl;
    }
    
    /**
     * 得到用户可切换的楼盘列表
     */
     public static String getProject(Context context,AsyncHttpResponseHandler responseHandler) {
        // Switchable projects are looked up by key alone. setProject posts the chosen projectId.
        RequestParams params = new RequestParams();
        params.put("key", AppPref.getKey(MyApplication.getInstance()));
        MyLog.d("test", "得到楼盘类型" +HttpUtil.REMOTE_HOST+HttpUtil.GET_PROJECT_TYPE+"?"+params);
        get(context,HttpUtil.REMOTE_HOST+ HttpUtil.GET_PROJECT_TYPE,params,
                responseHandler);
         return HttpUtil.REMOTE_HOST+HttpUtil.GET_PROJECT_TYPE+"?"+params;
    }
  
    /**
     * 用户切换楼盘
     */
    public static String setProject(Context context,AsyncHttpResponseHandler responseHandler,String projectId) {
        // Changes the current project on the server only. It writes no log and does not touch the
        // locally stored project id that other methods read through AppPref.getProjectId.
        RequestParams params = new RequestParams();
        params.put("key", AppPref.getKey(MyApplication.getInstance()));
        params.put("projectId", projectId);
        post(context,HttpUtil.REMOTE_HOST+HttpUtil.SET_PROJECT_URL,params,
                responseHandler);
        return HttpUtil.REMOTE_HOST+HttpUtil.SET_PROJECT_URL;
    }
    
    /**
     * 得到经纪人类型
     */
    public static String getClientType(Context context,AsyncHttpResponseHandler responseHandler,String followId) {
        // Broker types are requested with key and version only.
        RequestParams params = new RequestParams();
        params.put("key", AppPref.getKey(MyApplication.getInstance()));
        params.put("version", "1.5");
        MyLog.d("test", "得到经纪人类型" +HttpUtil.REMOTE_HOST+HttpUtil.GET_CLIENT_TYPE+"?"+params);
        get(context,HttpUtil.REMOTE_HOST + HttpUtil.GET_CLIENT_TYPE,params,
                responseHandler);
        return HttpUtil.REMOTE_HOST + HttpUtil.GET_CLIENT_TYPE+"?"+params;
    }
  
    /**
     * 刷新得到块钱详情
     */
    public static String getRefresh(Context context,AsyncHttpResponseHandler responseHandler, String followId) {
        // Fetches the latest payment detail for one follow record by GET, with key, followId and
        // version.
        RequestParams params = new RequestParams();
        params.put("key", AppPref.getKey(MyApplication.getInstance()));
        params.put("followId", followId);
        params.put("version", "1.5");
        MyLog.d("test", "刷新得到块钱详情" +HttpUtil.REMOTE_HOST+HttpUtil.GET_REFRESH_URL+"?"+params);
        get(context,HttpUtil.REMOTE_HOST+HttpUtil.GET_REFRESH_URL,params,
                responseHandler);
        return HttpUtil.REMOTE_HOST+HttpUtil.GET_REFRESH_URL+"?"+params;
    }
    
    /**
     * 快钱下定提交
     */
    public static String updateReceiptDetail(Context context,AsyncHttpResponseHandler responseHandler, 
    		String followId,String posInfos,String supplement) {
        // Sends posInfos and supplement for a follow record through get, not post. The returned
        // string therefore holds the whole submission as query text.
        RequestParams params = new RequestParams();
        params.put("key", AppPref.getKey(MyApplication.getInstance()));
        params.put("followId", followId);
        params.put("posInfos", posInfos);
        params.put("version", "1.5");
        params.put("supplement", supplement);
        MyLog.d("test", "快钱下定提交" +HttpUtil.REMOTE_HOST+HttpUtil.UPDATE_RECEIPT_DETAIL+"?"+params);
        get(context,HttpUtil.REMOTE_HOST+HttpUtil.UPDATE_RECEIPT_DETAIL,params,
                responseHandler);
        return HttpUtil.REMOTE_HOST+HttpUtil.UPDATE_RECEIPT_DETAIL+"?"+params;
    }
    
    /**
     * 生成条形码
     */
    public static String generateBarcode(Context context,AsyncHttpResponseHandler responseHandler, 
    		String barCode) {
        // Asks for a barcode built from barCode. The result reaches the caller only through the
        // handler.
        RequestParams params = new RequestParams();
        params.put("key", AppPref.getKey(MyApplication.getInstance()));
        params.put("barCode", barCode);
        params.put("version", "1.5");
        MyLog.d("test", "生成条形码" +HttpUtil.REMOTE_HOST+HttpUtil.GET_BAR_CODE_URL+"?"+params);
        get(context,HttpUtil.REMOTE_HOST+HttpUtil.GET_BAR_CODE_URL,params,
                responseHandler);
        return HttpUtil.REMOTE_HOST+HttpUtil.GET_BAR_CODE_URL+"?"+params;
    }
   
    /**
     * 得到下定详细信息
     */
    public static String getBookingInfo(Context context,AsyncHttpResponseHandler responseHandler, 
    		String followId) {
        // Booking information for one follow record, by GET with key and version.
        RequestParams params = new RequestParams();
        params.put("key", AppPref.getKey(MyApplication.getInstance()));
        params.put("followId", followId);
        params.put("version", "1.5");
        MyLog.d("test", "得到下定详细信息" +HttpUtil.REMOTE_HOST+HttpUtil.GET_BOOKING_INFO+"?"+params);
        get(context,HttpUtil.REMOTE_HOST+HttpUtil.GET_BOOKING_INFO,params,
                responseHandler);
        return HttpUtil.REMOTE_HOST+HttpUtil.GET_BOOKING_INFO+"?"+params;
    }
    
    /**
     * 根据id得到图片
     */
    public static String getPic(Context context,AsyncHttpResponseHandler responseHandler, 
    		String id) {
        // Image lookup by id with version only. No key is sent.
        RequestParams params = new RequestParams();
        params.put("id", id);
        params.put("version", "1.5");
        MyLog.d("test", "根据id获取图片" +HttpUtil.REMOTE_HOST+HttpUtil.GET_PIC+"?"+params);
        get(context,HttpUtil.REMOTE_HOST+HttpUtil.GET_PIC,params,
                responseHandler);
        return HttpUtil.REMOTE_HOST+HttpUtil.GET_PIC+"?"+params;
    }
    
    /**
     * 其他付款方式下定
     */
    public static String submitReceiptInfo(Context context,AsyncHttpResponseHandler responseHandler, 
    		String followId,String posInfos, String posAttachId,String supplement,String poseType) {
        // Booking paid by another method: posInfos, the attachment id posAttachId, supplement and
        // poseType all go out by GET.
        RequestParams params = new RequestParams();
        params.put("followId", followId);
        params.put("posInfos", posInfos);
        params.put("posAttachId", posAttachId);
        params.put("key", AppPref.getKey(MyApplication.getInstance()));
        params.put("version", "1.5");
        params.put("supplement", supplement);
        params.put("poseType", poseType);
        MyLog.d("test", "其他付款方式下定" +HttpUtil.REMOTE_HOST+HttpUtil.SUBMITRECEIPTINFO+"?"+params);
        get(context,HttpUtil.REMOTE_HOST+HttpUtil.SUBMITRECEIPTINFO,params,
                responseHandler);
        return HttpUtil.REMOTE_HOST+HttpUtil.SUBMITRECEIPTINFO+"?"+params;
    }
    
    
    /**
     * 历史记录得到验证码
     */
    public static String historyConfirmVisited(Context context,AsyncHttpResponseHandler responseHandler, 
    		String clientId,String projectId) {
        // Fetches one client's visit-verification history in a single page, page "0" with size
        // "1000", so records past the first thousand are not requested. Logged under the tag_dev2
        // tag.
        RequestParams params = new RequestParams();
        params.put("clientId", clientId);
        params.put("projectId", projectId);
        params.put("page", "0");
        params.put("size", "1000");
        params.put("key", AppPref.getKey(MyApplication.getInstance()));
        params.put("version", "1.5");
        MyLog.d("tag_dev2", "验证码列表" +HttpUtil.REMOTE_HOST+HttpUtil.GETVISITEDHISTORY+"?"+params);
        get(context,HttpUtil.REMOTE_HOST+HttpUtil.GETVISITEDHISTORY,params,
                responseHandler);
        return HttpUtil.REMOTE_HOST+HttpUtil.GETVISITEDHISTORY+"?"+params;
    }
    
    /**
     * 使用优惠券
     * @param isNewGroupBuy 是否是新的转下定
     */
    public static String useCoupon(Context context,AsyncHttpResponseHandler responseHandler,String couponNum,String followId,String projectTypeId,String payType,
    		String isNewGroupBuy) {
        // Sends a coupon number together with the follow record, house type and payment type.
        // isNewGroupBuy is passed through as given.
        RequestParams params = new RequestParams();
        params.put("couponNum", couponNum);
        params.put("followId", followId);
        params.put("projectTypeId", projectTypeId);
        params.put("key", AppPref.getKey(MyApplication.getInstance()));
        params.put("version", "1.5");
        params.put("payType", payType);
        params.put("isNewGroupBuy", isNewGroupBuy);
        MyLog.d("tag_dev2", "使用优惠券" +HttpUtil.REMOTE_HOST+HttpUtil.USECOUPON+"?"+params);
        get(context,HttpUtil.REMOTE_HOST+HttpUtil.USECOUPON,params,
                responseHandler);
        return HttpUtil.REMOTE_HOST+HttpUtil.USECOUPON+"?"+params;
    }

    
    /**
     * 记录未成为放销的快速到访客户
     */
    public static void recordClient(Context context, AsyncHttpResponseHandler handler,
    		String clientName,String clientPhone,String projectId) {
        // Records a quick-visit client by name and phone within a project. recordClientForC sends
        // the same fields to RECORD_CLIENT_FORC. Both return nothing and write no log.
        RequestParams params = new RequestParams();
        params.put("projectId", projectId);
        params.put("clientName", clientName);
        params.put("clientPhone", clientPhone);
        params.put("key", AppPref.getKey(MyApplication.getInstance()));
        post(context, HttpUtil.REMOTE_HOST+HttpUtil.RECORD_CLIENT, params, handler);
   }
    
    
    /**
     * 记录未成为放销的快速到访客户
     */
    public static void recordClientForC(Context context, AsyncHttpResponseHandler handler,
    		String clientName,String clientPhone,String projectId) {
        RequestParams params = new RequestParams();
        params.put("projectId", projectId);
        params.put("clientName", clientName);
        params.put("clientPhone", clientPhone);
        params.put("key", AppPref.getKey(MyApplication.getInstance()));
        post(context, HttpUtil.REMOTE_HOST + HttpUtil.RECORD_CLIENT_FORC, params, handler);
  }
    
    /**
     * 
     * 放销确权商
     * @return void
     */
    public static void getPresellSqb(Context context, AsyncHttpResponseHandler handler,
    		String clientName,String clientPhone,String houseId,String ngUpOfferId) {
        // Posts, not gets, to NO_RECORD_CLIENT, with houseId and ngUpOfferId alongside the
        // client's name and phone, and returns nothing.
        RequestParams params = new RequestParams();
        params.put("houseId", houseId);
        params.put("version", "1.5");
        params.put("clientName", clientName);
        params.put("clientPhone", clientPhone);
        params.put("ngUpOfferId", ngUpOfferId);
        params.put("key", AppPref.getKey(MyApplication.getInstance()));
        post(context, HttpUtil.REMOTE_HOST + HttpUtil.NO_RECORD_CLIENT, params, handler);
    }
    
    
    /**
     * 
     * 确权商认证
     * @return void
     */
    public static void postAuthenticat(Context context, AsyncHttpResponseHandler handler,
    		String projectId,String followId,String clientId,String clientName,String clientPhone,String certType,String certNo,String bankName,
    		String cityId,String openFullBank,String bankCardNo) {
        // Sends certification data: document type and number plus bank name, city, full branch
        // name and card number. From here through commitFundRedemption, the version is sent under
        // the name versionCode rather than version.
        RequestParams params = new RequestParams();
        params.put("projectId", projectId);
        params.put("clientId", clientId);
        params.put("clientName", clientName);
        params.put("clientPhone", clientPhone);
        params.put("followId", followId);
        params.put("key", AppPref.getKey(MyApplication.getInstance()));
        params.put("versionCode", "1.5");
        params.put("certType", certType);
        params.put("certNo", certNo);
        params.put("bankName", bankName);
        params.put("cityId", cityId);
        params.put("openFullBank", openFullBank);
        params.put("bankCardNo", bankCardNo);
        post(context, HttpUtil.REMOTE_HOST + HttpUtil.AUTHENTICAT, params, handler);
  }
    
    /**
     * 
     * 确权商查询账号
     */
    public static String getProductDetail(Context context, AsyncHttpResponseHandler handler,
    		String vasOrderId) {
        // Product detail is queried by vasOrderId by GET.
        RequestParams params = new RequestParams();
        params.put("vasOrderId", vasOrderId);
        params.put("versionCode", "1.5");
        params.put("key", AppPref.getKey(MyApplication.getInstance()));
        get(context, HttpUtil.REMOTE_HOST + HttpUtil.PRODUCTDETAIL, params, handler);
        return HttpUtil.REMOTE_HOST + HttpUtil.PRODUCTDETAIL+"?"+params;
    }
    
    
    /**
     * 
     * 检测身份证
     */
    public static String checkCertNo(Context context, AsyncHttpResponseHandler handler,
    		String projectId,String followId,String clientId,String certNo) {
        // Checks a document number for one client within a project and follow record, by GET.
        RequestParams params = new RequestParams();
        params.put("projectId", projectId);
        params.put("versionCode", "1.5");
        params.put("key", AppPref.getKey(MyApplication.getInstance()));
        params.put("followId", followId);
        params.put("clientId", clientId);
        params.put("certNo", certNo);
        get(context, HttpUtil.REMOTE_HOST + HttpUtil.CHECKCERTNO, params, handler);
        return HttpUtil.REMOTE_HOST + HttpUtil.CHECKCERTNO+"?"+params;
    }
    
    /**
     * 
     * 获取绑卡信息
     */
    public static String getBindBackInfo(Context context, AsyncHttpResponseHandler handler,
    		String userId) {
        // Bound card info is looked up by userId rather than followId.
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        params.put("versionCode", "1.5");
        params.put("key", AppPref.getKey(MyApplication.getInstance()));
        get(context, HttpUtil.REMOTE_HOST + HttpUtil.QUERYBANK, params, handler);
        return HttpUtil.REMOTE_HOST + HttpUtil.QUERYBANK+"?"+params;
    }
    
    /**
     * 
     * 取消购买放销权
     */
    public static String getCancleSqbBuy(Context context, AsyncHttpResponseHandler handler,
    		String vasOrderId) {
        // Cancels a purchase by vasOrderId through POST and returns the bare endpoint.
        RequestParams params = new RequestParams();
        params.put("vasOrderId", vasOrderId);
        params.put("versionCode", "1.5");
        params.put("key", AppPref.getKey(MyApplication.getInstance()));
        post(context, HttpUtil.REMOTE_HOST + HttpUtil.CANCLEBUY, params, handler);
        return HttpUtil.REMOTE_HOST + HttpUtil.CANCLEBUY;
    }
    
    
    /**
     * 
     * 获取商品列表
     */
    public static String getSqbProductList(Context context, AsyncHttpResponseHandler handler,
    		String projectId, String houseId) {
        // Product list for a project and house, by GET.
        RequestParams params = new RequestParams();
        params.put("houseId", houseId);
        params.put("projectId", projectId);
        params.put("versionCode", "1.5");
        params.put("houseId", houseId);
        params.put("key", AppPref.getKey(MyApplication.getInstance()));
        get(context, HttpUtil.REMOTE_HOST + HttpUtil.PAYPRODUCT, params, handler);
        return HttpUtil.REMOTE_HOST + HttpUtil.PAYPRODUCT+"?"+params;
    }
    /**
     * 
     * 购买放销
     * @return void
     */
    public static void postBuySqbOrder(Context context, AsyncHttpResponseHandler handler,
    		String projectId,String clientId,String followId,String offerId,String protocolId,
    		String protocolPicId,String clientPhone, String houseId) {
        // Creates the purchase order from the client, follow, offer and protocol ids plus the
        // protocol picture id. It returns nothing, so the handler is the only place the outcome
        // appears.
        RequestParams params = new RequestParams();
        params.put("projectId", projectId);
        params.put("clientId", clientId);
        params.put("followId", followId);
        params.put("clientPhone", clientPhone);
        params.put("offerId", offerId);
        params.put("protocolId", protocolId);
        params.put("protocolPicId", protocolPicId);
        params.put("versionCode", "1.5");
        params.put("houseId", houseId);
        params.put("key", AppPref.getKey(MyApplication.getInstance()));
        post(context, HttpUtil.REMOTE_HOST + HttpUtil.GREATEOEDERNUMBER, params, handler);
    }
    /**
     * 
     * 放销产品详情
     */
    public static String getSqbProductDetail(Context context, AsyncHttpResponseHandler handler,
    		String projectId,String followId,String clientId, String houseId) {
        // Product detail for one client within a project and house, by GET.
        RequestParams params = new RequestParams();
        params.put("projectId", projectId);
        params.put("versionCode", "1.5");
        params.put("followId", followId);
        params.put("clientId", clientId);
        params.put("houseId", houseId);
        params.put("key", AppPref.getKey(MyApplication.getInstance()));
        get(context, HttpUtil.REMOTE_HOST + HttpUtil.GETPRODUCTDETAIL, params, handler);
        return HttpUtil.REMOTE_HOST + HttpUtil.GETPRODUCTDETAIL+"?"+params;
    }
    /**
     * 
     * 获取客户信息
     */
    public static String getSqblistDetail(Context context, AsyncHttpResponseHandler handler,
    		String followId) {
        // Client info keyed by followId. getNoSqblistDetail calls the same endpoint keyed by
        // userId and mainOrderId instead.
        RequestParams params = new RequestParams();
        params.put("versionCode", "1.5");
        params.put("followId", followId);
        params.put("key", AppPref.getKey(MyApplication.getInstance()));
        get(context, HttpUtil.REMOTE_HOST + HttpUtil.SQLCLIENTDETAIL, params, handler);
        return HttpUtil.REMOTE_HOST + HttpUtil.SQLCLIENTDETAIL+"?"+params;
    }
    
    /**
     * 无放销获取客户信息
     */
    public static String getNoSqblistDetail(Context context, AsyncHttpResponseHandler handler,
    		String userId, String ngInsOfferMain) {
        // ngInsOfferMain goes out under the name mainOrderId.
        RequestParams params = new RequestParams();
        params.put("versionCode", "1.5");
        params.put("userId", userId);
        params.put("mainOrderId", ngInsOfferMain);
        params.put("key", AppPref.getKey(MyApplication.getInstance()));
        get(context, HttpUtil.REMOTE_HOST + HttpUtil.SQLCLIENTDETAIL, params, handler);
        return HttpUtil.REMOTE_HOST + HttpUtil.SQLCLIENTDETAIL+"?"+params;
    }
    /**
     * 
     * 提交放销获取客户信息
     */
    public static String commitPaySqbDetail(Context context, AsyncHttpResponseHandler handler,
    		String followId, String projectId, String orderId) {
        // A POST whose returned string still has "?" and the params appended, unlike most POSTs
        // here.
        RequestParams params = new RequestParams();
        params.put("projectId", projectId);
        params.put("versionCode", "1.5");
        params.put("followId", followId);
        params.put("orderId", orderId);
        params.put("key", AppPref.getKey(MyApplication.getInstance()));
        post(context, HttpUtil.REMOTE_HOST + HttpUtil.COMMITPAYSQBDETAIL, params, handler);
        return HttpUtil.REMOTE_HOST + HttpUtil.COMMITPAYSQBDETAIL+"?"+params;
    }
    /**
     * 
     * 刷新放销客户信息
     */
    public static String refreshPaySqbDetail(Context context, AsyncHttpResponseHandler handler,
    		String followId, String orderId, String projectId) {
        // The argument order is followId, orderId, projectId, while commitPaySqbDetail takes
        // followId, projectId, orderId. Callers moving between the two must reorder their
        // arguments.
        RequestParams params = new RequestParams();
        params.put("projectId", projectId);
        params.put("versionCode", "1.5");
        params.put("followId", followId);
        params.put("orderId", orderId);
        params.put("key", AppPref.getKey(MyApplication.getInstance()));
        get(context, HttpUtil.REMOTE_HOST + HttpUtil.REFRESHPAYSQBDETAIL, params, handler);
        return HttpUtil.REMOTE_HOST + HttpUtil.REFRESHPAYSQBDETAIL+"?"+params;
    }
    /**
     * 
     * 支付成功
     */
    public static String productPay(Context context, AsyncHttpResponseHandler handler,
    		String orderId) {
        // Payment result for an order, by GET with orderId.
        RequestParams params = new RequestParams();
        params.put("versionCode", "1.5");
        params.put("orderId", orderId);
        params.put("key", AppPref.getKey(MyApplication.getInstance()));
        get(context, HttpUtil.REMOTE_HOST + HttpUtil.PRODUCTPAY, params, handler);
        return HttpUtil.REMOTE_HOST + HttpUtil.PRODUCTPAY+"?"+params;
    }
   
   /**
    * 
    * 获取团下订详情
    */
   public static String getRefundDetail(Context context, AsyncHttpResponseHandler handler,
   		String insOfferVasId,String projectTypeId) {
       // Group booking detail by insOfferVasId and projectTypeId.
       RequestParams params = new RequestParams();
       params.put("versionCode", "1.5");
       params.put("insOfferVasId", insOfferVasId);
       params.put("projectTypeId", projectTypeId);
       params.put("key", AppPref.getKey(MyApplication.getInstance()));
       get(context, HttpUtil.REMOTE_HOST + HttpUtil.TGBGROUPBUYDETAIL, params, handler);
       return HttpUtil.REMOTE_HOST + HttpUtil.TGBGROUPBUYDETAIL+"?"+params;
   }
  /**
   * 
   * 可用优惠券
   */
  public static String canUseCoupon(Context context, AsyncHttpResponseHandler handler,
  		String insOfferVasId) {
      // Same endpoint and fields as getRefundDetail, without projectTypeId.
      RequestParams params = new RequestParams();
      params.put("versionCode", "1.5");
      params.put("insOfferVasId", insOfferVasId);
      params.put("key", AppPref.getKey(MyApplication.getInstance()));
      get(context, HttpUtil.REMOTE_HOST + HttpUtil.TGBGROUPBUYDETAIL, params, handler);
      return HttpUtil.REMOTE_HOST + HttpUtil.TGBGROUPBUYDETAIL+"?"+params;
  }
    
  
  /**
   * 
   * 基金赎回页面详情
   */
  public static String getFundRedemptionDeatil(Context context, AsyncHttpResponseHandler handler,
		  String insOfferVasId) {
      // projectId is not an argument here; it is the project id stored in AppPref, read through
      // the passed context.
      RequestParams params = new RequestParams();
      params.put("versionCode", "1.5");
      params.put("insOfferVasId", insOfferVasId);
      params.put("key", AppPref.getKey(MyApplication.getInstance()));
      params.put("projectId", AppPref.getProjectId(context));
      get(context, HttpUtil.REMOTE_HOST + HttpUtil.REDEEMFUNDQUERY, params, handler);
      return HttpUtil.REMOTE_HOST + HttpUtil.REDEEMFUNDQUERY+"?"+params;
  }
  
  /**
   * 
   * 提交赎回
   */
  public static String commitFundRedemption(Context context, AsyncHttpResponseHandler handler,
		  String insOfferVasId) {
      // Submits the redemption by POST and returns the endpoint with the params text appended.
      RequestParams params = new RequestParams();
      params.put("insOfferVasId", insOfferVasId);
      params.put("versionCode", "1.5");
      params.put("key", AppPref.getKey(MyApplication.getInstance()));
      post(context, HttpUtil.REMOTE_HOST + HttpUtil.REDEEMFUNDCOMMIT, params, handler);
      return HttpUtil.REMOTE_HOST + HttpUtil.REDEEMFUNDCOMMIT+"?"+params;
  }
  
  
  /**
   * 
   * 我的业绩列表
   */
  public static String myAchievementlist(Context context, AsyncHttpResponseHandler handler,
		  int page) {
      // Pages of ten, with the page given as an int: page 0 sends page=0 and size=10. projectId
      // comes from AppPref through the passed context.
      RequestParams params = new RequestParams();
      params.put("projectId", AppPref.getProjectId(context));
      params.put("key", AppPref.getKey(MyApplication.getInstance()));
      params.put("page", page+"");
      params.put("size", "10");
      get(context, HttpUtil.REMOTE_HOST + HttpUtil.MYACHIEVEMENTLIST, params, handler);
      return HttpUtil.REMOTE_HOST + HttpUtil.MYACHIEVEMENTLIST+"?"+params;
  }
  
  
  
  
  /**
   * 获取所有人团购业绩
   */
  public static String getPerformance(Context context, AsyncHttpResponseHandler handler) {
      // Performance for the stored project, with project id and key only.
      RequestParams params = new RequestParams();
      params.put("projectId", AppPref.getProjectId(context));
      params.put("key", AppPref.getKey(MyApplication.getInstance()));
      get(context, HttpUtil.REMOTE_HOST + HttpUtil.MYPERFORMANCE, params, handler);
      return HttpUtil.REMOTE_HOST + HttpUtil.MYPERFORMANCE+"?"+params;
  }
  /**
   * 获取转下定各月业绩
   */
  public static String getNumberBymon(Context context, AsyncHttpResponseHandler handler) {
      // Monthly figures for the stored project, with the same two fields as getPerformance.
      RequestParams params = new RequestParams();
      params.put("projectId", AppPref.getProjectId(context));
      params.put("key", AppPref.getKey(MyApplication.getInstance()));
      get(context, HttpUtil.REMOTE_HOST + HttpUtil.NUMBERBYMON, params, handler);
      return HttpUtil.REMOTE_HOST + HttpUtil.NUMBERBYMON+"?"+params;
  }
  
  /**
   * 
   * 请求到块钱列表
   */
  public static String getFastCollectionList(Context context,String poseNo, String pageNo,AsyncHttpResponseHandler handler){
	  // handler is the last argument here. poseNo is added only when non-empty. pageNo is a string
	  // sent as given, with size fixed at 10.
	  RequestParams params = new RequestParams();
      params.put("key", AppPref.getKey(MyApplication.getInstance()));
      if(!TextUtils.isEmpty(poseNo)){
    	  params.put("poseNo", poseNo);
      }
      params.put("projectId", AppPref.getProjectId(context));
      params.put("size", "10");
      params.put("page", pageNo);
      post(context, HttpUtil.REMOTE_HOST + HttpUtil.QUERYRECEIPTFAST, params, handler);
      return HttpUtil.REMOTE_HOST + HttpUtil.QUERYRECEIPTFAST;
  }
  
  /**
   * 
   * 另存房源类型和产品类型关联关系
   */
  public static String relateTwo(Context context,AsyncHttpResponseHandler handler,
		  String followId,String projectTypeId, String clientReceiptFastRecordIds){
      // clientReceiptFastRecordIds is passed through as one string, with the follow record and
      // house type it is linked to.
      RequestParams params = new RequestParams();
      params.put("followId", followId);
      params.put("projectTypeId", projectTypeId);
      params.put("clientReceiptFastRecordIds", clientReceiptFastRecordIds);
      params.put("key", AppPref.getKey(MyApplication.getInstance()));
      post(context, HttpUtil.REMOTE_HOST + HttpUtil.RELATETWO, params, handler);
      MyLog.d("tag_dev1", "pos号关联" + HttpUtil.REMOTE_HOST + HttpUtil.RELATETWO + params);
      return HttpUtil.REMOTE_HOST + HttpUtil.RELATETWO;
  }
  
  
  /**
   * 
   * 快钱用户下定
   */
  public static String saveOrder(Context context,AsyncHttpResponseHandler handler,
		  String contractNo, String couponId, String couponNum,
		  String contractPicId, String invoicePicIds, String followId){
      // invoicePicIds goes out under the singular name invoicePicId. projectId and followId carry
      // the groupBuyClientDto. prefix, which no other request here uses. projectId is read from
      // AppPref through the passed context.
      RequestParams params = new RequestParams();
      params.put("contractNo", contractNo);
      params.put("couponId", couponId);
      params.put("couponNum", couponNum);
      params.put("contractPicId", contractPicId);
      params.put("invoicePicId", invoicePicIds);
      params.put("groupBuyClientDto.projectId", AppPref.getProjectId(context));
      params.put("groupBuyClientDto.followId", followId);
      params.put("key", AppPref.getKey(MyApplication.getInstance()));
      post(context, HttpUtil.REMOTE_HOST + HttpUtil.SAVEORDER, params, handler);
      MyLog.d("tag_dev1", "用户快速下定" + HttpUtil.REMOTE_HOST + HttpUtil.SAVEORDER + params);
      return HttpUtil.REMOTE_HOST + HttpUtil.SAVEORDER;
  }
  
  
  /**
   * 
   * 获取转下定产品类型
   */
  public static String getFastCollectionProducts(Context context,AsyncHttpResponseHandler handler){
      // Product types for the stored project, by POST.
      RequestParams params = new RequestParams();
      params.put("projectId", AppPref.getProjectId(context));
      params.put("key", AppPref.getKey(MyApplication.getInstance()));
      post(context, HttpUtil.REMOTE_HOST + HttpUtil.GETFASTPROJECTTYPEBY, params, handler);
      MyLog.d("tag_dev1", "产品类型" + HttpUtil.REMOTE_HOST + HttpUtil.GETFASTPROJECTTYPEBY + params);
      return HttpUtil.REMOTE_HOST + HttpUtil.GETFASTPROJECTTYPEBY;
  }
  
  /**
   * 
   * 获取转下定pos号
   */
  public static String getPoseNo(Context context, String projectTypeId, AsyncHttpResponseHandler handler){
  	// handler is the last argument, as in getFastCollectionList. The project id comes from AppPref
  	// through the passed context.
  	RequestParams params = new RequestParams();
	params.put("projectTypeId", projectTypeId);
	params.put("projectId", AppPref.getProjectId(context));
	params.put("key", AppPref.getKey(MyApplication.getInstance()));
	post(context, HttpUtil.REMOTE_HOST+HttpUtil.GETFASTRECEIPTNOBY, params, handler);
	return HttpUtil.REMOTE_HOST+HttpUtil.GETFASTRECEIPTNOBY;
  }
  
  /**
   * 
   * 验证pos号
   */
  public static String verifyPoseNo(Context context,AsyncHttpResponseHandler handler,
		  String poseNo){
      // The poseNo argument is sent under the plural name poseNos. projectId is read from the
      // application instance.
      RequestParams params = new RequestParams();
      params.put("poseNos", poseNo);
      params.put("projectId",AppPref.getProjectId(MyApplication.getInstance()));
      params.put("key", AppPref.getKey(MyApplication.getInstance()));
      post(context, HttpUtil.REMOTE_HOST + HttpUtil.VERIFYPOSENO, params, handler);
      MyLog.d("tag_dev1", "验证pos号" + HttpUtil.REMOTE_HOST + HttpUtil.VERIFYPOSENO + params);
      return HttpUtil.REMOTE_HOST + HttpUtil.VERIFYPOSENO;
  }
  
  
  /**
   * 
   * 验证电话号
   */
  public static String verifyPhone(Context context,AsyncHttpResponseHandler handler,
		  String phone){
      // Sends the phone number with the stored project id, by GET.
      RequestParams params = new RequestParams();
      params.put("phone", phone);
      params.put("projectId",AppPref.getProjectId(MyApplication.getInstance()));
      params.put("key", AppPref.getKey(MyApplication.getInstance()));
      get(context, HttpUtil.REMOTE_HOST + HttpUtil.VERIFYPHONE, params, handler);
      MyLog.d("tag_dev1", "验证电话号码" + HttpUtil.REMOTE_HOST + HttpUtil.VERIFYPHONE + params);
      return HttpUtil.REMOTE_HOST + HttpUtil.VERIFYPHONE+"?"+params;
  }
  
  
  /**
   * 
   * 添加自然来访
   */
  public static String addNature(Context context,AsyncHttpResponseHandler handler,
		  String clientPhone, String clientName){
      // Adds a walk-in client to the stored project by GET, with phone and name as given.
      RequestParams params = new RequestParams();
      params.put("projectId",AppPref.getProjectId(MyApplication.getInstance()));
      params.put("clientPhone", clientPhone);
      params.put("clientName", clientName);
      params.put("key", AppPref.getKey(MyApplication.getInstance()));
      get(context, HttpUtil.REMOTE_HOST + HttpUtil.ADDNATURE, params, handler);
      MyLog.d("tag_dev1", "添加自然来访" + HttpUtil.REMOTE_HOST + HttpUtil.ADDNATURE + params);
      return HttpUtil.REMOTE_HOST + HttpUtil.ADDNATURE+"?"+params;
  }
  
  
  /**
   * 
   * 求其他付款方式下定
   */
  public static String fastMoneyOther(Context context,AsyncHttpResponseHandler handler,
		  RequestParams params){
      // Adds the key to the RequestParams the caller built. That same object carries the key after
      // the call, and every other field is up to the caller.
      params.put("key", AppPref.getKey(MyApplication.getInstance()));
      post(context, HttpUtil.REMOTE_HOST + HttpUtil.FASTMONEYOTHER, params, handler);
      MyLog.d("tag_dev1", "其他付款方式" + HttpUtil.REMOTE_HOST + HttpUtil.FASTMONEYOTHER+"?"+ params);
      return HttpUtil.REMOTE_HOST + HttpUtil.FASTMONEYOTHER+"?"+params;
  }
  
  
  /**
   * 
   * 使用优惠券
   */
  public static String fastuseCouponShip(Context context,AsyncHttpResponseHandler handler,
		  String couponNumber, String followId){
      // The coupon goes out as couponNumber, not couponNum as in useCoupon and saveOrder.
      RequestParams params = new RequestParams();
      params.put("projectId", AppPref.getProjectId(MyApplication.getInstance()));
      params.put("couponNumber", couponNumber);
      params.put("followId", followId);
      params.put("key", AppPref.getKey(MyApplication.getInstance()));
      post(context, HttpUtil.REMOTE_HOST + HttpUtil.FASTUSECOUPONSHIP, params, handler);
      MyLog.d("tag_dev1", "使用优惠券" + HttpUtil.REMOTE_HOST + HttpUtil.FASTUSECOUPONSHIP+"?"+ params);
      return HttpUtil.REMOTE_HOST + HttpUtil.FASTUSECOUPONSHIP+"?"+params;
  }
  
  
  /**
   * 
   * 请求到访记录接口
   */
  public static String queryFastVisit(Context context,AsyncHttpResponseHandler handler,
		  String clientPhone, String pageNo){
	  // clientPhone is added only when non-empty, so an empty phone sends no filter. Pages are ten
	  // records, with pageNo sent as given.
	  RequestParams params = new RequestParams();
      params.put("key", AppPref.getKey(MyApplication.getInstance()));
      params.put("projectId", AppPref.getProjectId(MyApplication.getInstance()));
      if(!TextUtils.isEmpty(clientPhone)){
    	  params.put("clientPhone", clientPhone);
      }
      params.put("size", "10");
      params.put("page", pageNo);
      post(context, HttpUtil.REMOTE_HOST + HttpUtil.QUERYFASTVISIT, params, handler);
      return HttpUtil.REMOTE_HOST + HttpUtil.QUERYFASTVISIT;
  }
  
  
  /**
   * 
   * 查询用户的某个团购项目需要购买放销记录的快速订列表
   */
  public static String queryBuyMakeReceiptFast(Context context,AsyncHttpResponseHandler handler,
		  String projectTypeId){
	  // Looked up by projectTypeId and key only. The returned string has the params text appended
	  // even though the call is a POST.
	  RequestParams params = new RequestParams();
      params.put("key", AppPref.getKey(MyApplication.getInstance()));
      params.put("projectTypeId", projectTypeId);
      post(context, HttpUtil.REMOTE_HOST + HttpUtil.QUERYBUYMAKERECEIPTFAST, params, handler);
      return HttpUtil.REMOTE_HOST + HttpUtil.QUERYBUYMAKERECEIPTFAST+"?"+params;
  }
  
  
  /**
   * 
   * 查询到访确认经纪人信息
   */
  public static String querySureVisitBroker(Context context,AsyncHttpResponseHandler handler,
		  String phone){
      // Looks up broker info by phone.
      RequestParams params = new RequestParams();
      params.put("phone", phone);
      params.put("key", AppPref.getKey(MyApplication.getInstance()));
      post(context, HttpUtil.REMOTE_HOST + HttpUtil.QUERYSUREVISITBROKER, params, handler);
      MyLog.d("tag_dev1", "验证电话号码" + HttpUtil.REMOTE_HOST + HttpUtil.QUERYSUREVISITBROKER + params);
      return HttpUtil.REMOTE_HOST + HttpUtil.QUERYSUREVISITBROKER;
  }
  
  
  /**
   * 
   * 更新快速到访为经纪人确定
   */
  public static String updSureVisitBroker(Context context,AsyncHttpResponseHandler handler,
		  String brokerId, String id){
      // The id argument goes out as fastVisitRecordId. The one-argument overload below shares this
      // method name but calls a different endpoint.
      RequestParams params = new RequestParams();
      params.put("brokerId", brokerId);
      params.put("fastVisitRecordId", id);
      params.put("key", AppPref.getKey(MyApplication.getInstance()));
      post(context, HttpUtil.REMOTE_HOST + HttpUtil.UPDSUREVISITBROKER, params, handler);
      MyLog.d("tag_dev1", "快速到访确认" + HttpUtil.REMOTE_HOST + HttpUtil.UPDSUREVISITBROKER + params);
      return HttpUtil.REMOTE_HOST + HttpUtil.UPDSUREVISITBROKER;
  }
  
  /**
   * 
   * 快速到访详情
   */
  public static String updSureVisitBroker(Context context,AsyncHttpResponseHandler handler,
		  String followId){
      // Fetches one quick-visit record by followId from QUERYFASTVISITBYID.
      RequestParams params = new RequestParams();
      params.put("followId", followId);
      params.put("key", AppPref.getKey(MyApplication.getInstance()));
      post(context, HttpUtil.REMOTE_HOST + HttpUtil.QUERYFASTVISITBYID, params, handler);
      MyLog.d("tag_dev1", "快速到访详情" + HttpUtil.REMOTE_HOST + HttpUtil.QUERYFASTVISITBYID + params);
      return HttpUtil.REMOTE_HOST + HttpUtil.QUERYFASTVISITBYID;
  }
  
  
  /**
   * 
   * 扫描条形码
   */
  public static String getScan(Context context, AsyncHttpResponseHandler handler,
		  String receiptNo){
  	// Looks up a scanned receipt number within the stored project, by GET.
  	RequestParams params = new RequestParams();
	params.put("key", AppPref.getKey(MyApplication.getInstance()));
	params.put("projectId", AppPref.getProjectId(MyApplication.getInstance()));
	params.put("version", "1.5");
	params.put("receiptNo", receiptNo);
      MyLog.d("test", "扫描条形码" + HttpUtil.REMOTE_HOST + HttpUtil.GETSCAN+"?"+params);
	get(context, HttpUtil.REMOTE_HOST+HttpUtil.GETSCAN, params, handler);
	return HttpUtil.REMOTE_HOST+HttpUtil.GETSCAN+"?"+params;
  }

  
  /**
   * 
   * 获取消息
   */
  public static String getMessage(Context context, AsyncHttpResponseHandler handler, int page){
  	// Message pages of ten for the stored project: page 2 sends page=2 and size=10.
  	RequestParams params = new RequestParams();
	params.put("key", AppPref.getKey(MyApplication.getInstance()));
	params.put("projectId", AppPref.getProjectId(MyApplication.getInstance()));
	params.put("version", "1.5");
	params.put("size", "10");
	params.put("page", page+"");
	get(context, HttpUtil.REMOTE_HOST+HttpUtil.MESSAGE, params, handler);
	return HttpUtil.REMOTE_HOST+HttpUtil.MESSAGE+"?"+params;
  }
}
