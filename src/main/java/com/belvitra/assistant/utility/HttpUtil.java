/*
 * Holds the server address and endpoint paths as static strings, gives thin get, post and cancel
 * wrappers over one shared AsyncHttpClient, and uploads files as multipart POSTs. uploadFile
 * starts a background thread, turns the numeric upload code into the form's "type" value and calls
 * postimg. postimg sends the request synchronously and reports back through the caller's Handler.
 * A reply sends what 0 with the JSON text and a Bundle holding a numeric "type" and the file name;
 * no reply or an exception sends what 1. getResponseData is a separate helper that buffers an HTTP
 * entity into a byte array.
 */
package com.belvitra.assistant.utility;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

/**
 * Everything callers use is static, so the whole app shares the host setting and a single async
 * client through this class.
 */
public class HttpUtil {

	public static final int HTTP_TIME_OUT = 10000;

	public static final String HTTP_CHARSET = "UTF-8";

	/**
	 * REMOTE_HOST below starts from this value; uploads join REMOTE_HOST in front of a relative
	 * path from this class.
	 */
	public static final String DEFAULT_HOST = "https://service.example:85";
	/**
	 * Every path built on this prefix is relative and carries no scheme or host.
	 */
	public static final String HOST_ROOT_DIR = "/hoss-projectAssistant/hoss/projectAssistant";

	// 版本号
	public static final String VERSION = "1.5";
	//强制升级路径
	public static final String FORCEUPDATE="/hoss-projectAssistant/hoss/projectAssistant/update/getReleaseInfo.do?";
	// 正常数据请求URL
	public static String REMOTE_HOST = DEFAULT_HOST;
	/**
	 * These paths are fixed when the class loads. REMOTE_HOST is not final and is read at each
	 * upload, so assigning it later sends every following upload to the new host.
	 */
	public static String LOGIN_URL = HOST_ROOT_DIR + "/login.do";
	public static String INDEXNUM_URL = HOST_ROOT_DIR + "/homePage.do";
	public static String LOGOUT_URL = HOST_ROOT_DIR + "/logout.do";
	// 获取报备列表
	public static String GET_FILING_LIST_URL = HOST_ROOT_DIR
			+ "/getFilingClients.do";
	// 关键字查询报备列表
	public static String GET_FILING_LIST_FOR_KEYWORD_URL = HOST_ROOT_DIR
			+ "/getFilingClientsSearching.do";
	// 进行报备
	public static String FILING_URL = HOST_ROOT_DIR + "/commitFilingClients.do";
	// 再次报备
	public static String AGAINFILING_URL = HOST_ROOT_DIR
			+ "/autoFilingClients.do";
	// 获取报备详细数据
	public static String GET_CLIENT_DETAIL = HOST_ROOT_DIR
			+ "/getClientDetail.do";
	// 生成C现验证码
	public static String GET_CLIENT_IDENTIFYCODE = HOST_ROOT_DIR
			+ "/createUpperSideIdentifyCode.do";
	// 获取C现验证码
	public static String GET_CLIENT_UPPERSIDECODE = HOST_ROOT_DIR
			+ "/getUppersideCode.do";
	// 待确认到访，经纪人: 获取待确认到访列表
	public static String GET_CONFIRM_VISIT_LIST_URL = HOST_ROOT_DIR
			+ "/getVisitingClients.do";
	// 待确认退款，经纪人:获取待确认退款列表
	public static String GET_REFUND_LIST_URL = HOST_ROOT_DIR
			+ "/getWaitRefundClients.do";
	// 待确认到访: 确认到访
	public static String CONFIRM_VISITED_URL = HOST_ROOT_DIR
			+ "/checkVisitingClientVerifyCode.do";
	// 未到访:联系结果
	public static String CONFIRM_VISITED_CONTACT_RESULT_URL = HOST_ROOT_DIR
			+ "/visitConfirmStatus.do";
	// 关键字查询待确认到访列表
	public static String GET_CONFIRM_VISIT_LIST_URL_FOR_KEYWORD = HOST_ROOT_DIR
			+ "/getVisitingClientsSearching.do";
	// 补录详情
	public static String GET_DEAL_DETAIL = HOST_ROOT_DIR
			+ "/getDealSupplementDetail.do";
	// 获取待确认认购列表
	public static String GET_CONFIRM_BOOKING_LIST_URL = HOST_ROOT_DIR
			+ "/getGroupBuyClients.do";
	// 关键字查询待确认认购列表
	public static String GET_CONFIRM_BOOKING_LISTFOR_KEYWORD__URL = HOST_ROOT_DIR
			+ "/getGroupBuyClientsSearching.do";
	// 待确认认购生成验证码
	public static String CONFIRM_BOOKING_URL = HOST_ROOT_DIR
			+ "/generateReceipt.do";
	//快速通道
	public static String FAST_CONFIRM_BOOKING_URL = HOST_ROOT_DIR+"/fastcreatgenerateReceipt.do";
	// 录入客户
	public static String RECORD_CLIENT = HOST_ROOT_DIR
			+ "/createGroupBuyClient.do";
	// 代客下单,录入C端客户
	public static String RECORD_CLIENT_FORC = HOST_ROOT_DIR
			+ "/createClientForC.do";
	// 请求待确认成交列表
	public static String GET_CONFIRM_DEALING_LIST_URL = HOST_ROOT_DIR
			+ "/getDealingClients.do";
	// 确认成交
	public static String DEAL_ACTION_URL = HOST_ROOT_DIR
			+ "/commitDealingClient.do";
	// 获取退佣信息
	public static String GET_REFUND_INFO_URL = HOST_ROOT_DIR
			+ "/getClientRefundInfo.do";
	// 确认退佣
	public static String REFUND_ACTION_URL = HOST_ROOT_DIR
			+ "/commitRefundClient.do";

	//关联客户
	public static String COMFIRMDEALING_RELATE_CLIENT = HOST_ROOT_DIR
			+ "/commitClientRelationship.do";
	//获取银行列表信息
	public static String GETBANKLIST=HOST_ROOT_DIR+"/getBankList.do";
	// 分页查询认购确认的条件查询接口
	public static String GET_CONFIRM_DEALING_LIST_FOR_KEYWORD_URL = HOST_ROOT_DIR
			+ "/getDealingClientsSearching.do";
	// 获取新客列表
	public static String GET_NEW_CUSTOMER_LIST_URL = HOST_ROOT_DIR
			+ "/getNewCustomer";
	// 新客已到访
	public static String NEW_CUSTOMER_VISITED = HOST_ROOT_DIR
			+ "/incContactVisited";
	// 新客联系结果
	public static String CONTACT_NEW_CUSTOMER = HOST_ROOT_DIR
			+ "/incContactCount";
	// 获取认购书列表
	public static String SUBSCRIP_LIST_URL = HOST_ROOT_DIR
			+ "/getBookedClients.do";
	// 确认认购书
	public static String SUBSCRIP_ACTION_URL = HOST_ROOT_DIR
			+ "/createBooked.do";
	// 认购书审核不通过就行取消接口
	public static String SUBSCRIP_UPDATE_URL = HOST_ROOT_DIR
			+ "/updateBooked.do";
	// 认购书补录
	public static String SUBSCRIP_ADD_URL = HOST_ROOT_DIR + "/supplyBooked.do";
	// 认购书补录详细数据获取
	public static String SUBSCRIP_DETAIL_URL = HOST_ROOT_DIR
			+ "/getBookedDetail.do";
	// 登录成功后修改密码
	public static String UPDATE_PSW_URL = HOST_ROOT_DIR + "/modifyPassword.do";
	// 获取验证码
	public static String FIND_PSW_GETCODE_URL = HOST_ROOT_DIR
			+ "/verify.do?";
	// 判断验证码
	public static String FIND_PSW_JUDGE_CODE = HOST_ROOT_DIR + "/yz.do?";
	// 找回密码
	public static String FIND_PSW_CONFORM = HOST_ROOT_DIR + "/forget.do?";
	// 上传图片
	public static String FILE_UPLOAD_URL = HOST_ROOT_DIR + "/uploadFile.do";
	// 获取房产列表
	public static String GET_HOUSE_TYPE = HOST_ROOT_DIR
			+ "/getProjectTypeList.do";
	// 获取项目列表
	public static String GET_PROJECT_TYPE = HOST_ROOT_DIR
			+ "/getProjectList.do";
	// 获取客户类型
	public static String GET_CLIENT_TYPE = HOST_ROOT_DIR
			+ "/getBrokerTypeOfSociety.do";
	// 设置当前工作项目
	public static String SET_PROJECT_URL = HOST_ROOT_DIR
			+ "/changeProject.do?";
	// 根据流水号获取信息
	public static String GET_REFRESH_URL = HOST_ROOT_DIR
			+ "/findReceiptDetail.do";

	// 获取条形码
	public static String GET_BAR_CODE_URL = HOST_ROOT_DIR
			+ "/generateBarcode.do";

	/**
	 * Like the others this is only a path; it needs a host in front before it can be requested.
	 */
	public static String UPDATE_RECEIPT_DETAIL = HOST_ROOT_DIR
			+ "/updateReceiptDetail.do";


	// 根据用户判断跳到RECORD_CLIENT或者CONFIRM_BOOKING_URL
	public static String GET_BOOKING_INFO = HOST_ROOT_DIR
			+ "/getGroupBuyInfo.do";


	//下载图片详情

	public static String GET_PIC = HOST_ROOT_DIR
			+"/download.do";

	//提交 成交单提交

	public static String  SUBMITRECEIPTINFO=HOST_ROOT_DIR+"/submitReceiptInfo.do";

	//补电子券--历史记录

	public static String GETVISITEDHISTORY=HOST_ROOT_DIR+"/getVisitedHistory.do";

	//补电子券---发券提交

	public static String USECOUPON=HOST_ROOT_DIR+"/useCoupon.do";

	//--发起退款

	public static String CREFUND=HOST_ROOT_DIR+"/crefund.do";

	//--获取集团购房数据
	public static String GROUPHOUSETYPE=HOST_ROOT_DIR+"/queryFinanceGroupBug.do";

	//--保险
	//--录入保险认证

	public static String AUTHENTICAT=HOST_ROOT_DIR+"/addSqbAuthentication.do";

	//--录入s端--合伙人

	public static String UNBOOKING_LIST_PARTNER=HOST_ROOT_DIR+"/qryPresellSqbPartnerList.do";

	//--录入s端--C现

	public static String UNBOOKING_LIST_C=HOST_ROOT_DIR+"/qryPresellSqbSocialList.do";

	//--录入自然流量认购客户列表
	public static String UNBOOKING_LIST_NATURE=HOST_ROOT_DIR+"/qryPresellSqbNatureList.do";

	//--录入其他渠道客户
	public static String UNBOOKING_LIST_OTHER=HOST_ROOT_DIR+"/qryPresellSqbOtherList.do";

	//--无需报备
	public static String NO_RECORD_CLIENT=HOST_ROOT_DIR+"/presellSqbCreate.do";

	//--保险
	//--保险产品详情
	public static String    GETSQBPRODUCTDETAIL=HOST_ROOT_DIR+"/getSqbProductDetail.do";
	//--保险查询银行卡号

	public static String   GETSQBBINDBANKINFO=HOST_ROOT_DIR+"/getSqbBindBankInfo.do";


	//--保险产品搜索

	public static String GETSQBPRODUCTSEARCH=HOST_ROOT_DIR+"/qryPresellSqbList.do";
	//--保险首页数量

	public static String GETSQBPRODUCTNUMBER=HOST_ROOT_DIR+"/getSqbStatistics.do";

	//--保险认证

	public static String CHECKIDENTITY=HOST_ROOT_DIR+"/checkSqbAuthentication.do";

	//--保险产品详情

	public static String GETPRODUCTDETAIL=HOST_ROOT_DIR+"/getBuySqbDetail.do";

	//--请求保险产品数据
	public static String PAYPRODUCT=HOST_ROOT_DIR+"/qrySqbProductList.do";

	//--生成保险订单号
	public static String GREATEOEDERNUMBER=HOST_ROOT_DIR+"/addBuySqbOrder.do";

	//--请求客户信息
	public static String SQLCLIENTDETAIL=HOST_ROOT_DIR+"/getSqbCustomerDetail.do";

	//--订单保险提交
	public static String COMMITPAYSQBDETAIL=HOST_ROOT_DIR+"/submitSqbOrder.do";

	//--订单补款详情
	public static String REFRESHPAYSQBDETAIL=HOST_ROOT_DIR+"/getSqbCollectionDetail.do";


	//--订单详情
	public static String PRODUCTDETAIL=HOST_ROOT_DIR+"/getSqbProductDetail.do";
	//--获取银行
	public static String QUERYBANK=HOST_ROOT_DIR+"/getSqbBindBankInfo.do";
	//--保险版
	//--取消购买

	public static String CANCLEBUY=HOST_ROOT_DIR+"/cancleSqbBuy.do";

	//--保单补款

	public static String PRODUCTPAY=HOST_ROOT_DIR+"/getSqbHandlePayMoeny.do";

	//--债易付查看一口价详情
	public static String TGBGROUPBUYDETAIL=HOST_ROOT_DIR+"/tgbGroupBuyDetail.do";
	//--债易付查询赎回数据

	public static String REDEEMFUNDQUERY=HOST_ROOT_DIR+"/redeemFundQuery.do";

	//--债易付赎回操作

	public static String REDEEMFUNDCOMMIT=HOST_ROOT_DIR+"/redeemFundCommit.do";

	//--获取到访客户列表
	public static String GETPRESELLSQB=HOST_ROOT_DIR+"/getPresellSqb.do";

	//--请求当前项目所有楼盘数据
	public static String GETHOUSELIST=HOST_ROOT_DIR+"/getHousesList.do";

	//--校验证件号

	public static String CHECKCERTNO=HOST_ROOT_DIR+"/checkCertNo.do";


	//--我的业绩

	public static String MYACHIEVEMENTLIST="/hoss-projectAssistant/assistant/performance/getCustomerDealStatusByList.do";

	//--我的业绩

	public static String MYPERFORMANCE="/hoss-projectAssistant/assistant/performance/getPerformance.do";

	//--获取月份数量

	public static String NUMBERBYMON="/hoss-projectAssistant/assistant/performance/getCustomerDealStatusByMon.do";

	//快速报备
	//1。关联客户

	public static String RELATETWO=HOST_ROOT_DIR+"/relationPose.do";

	//快速代客下单
	//使用电子券
	public static String  FASTUSECOUPONSHIP=HOST_ROOT_DIR+"/getCouponShip.do";
	//保存订单详情

	public static String SAVEORDER=HOST_ROOT_DIR+"/saveOrder.do";

	//快速通道
	///评估流水号验证


	public static String  VERIFYPOSENO=HOST_ROOT_DIR+"/findSwipeCardByPoseNo.do";

	///手机号验证


	public static String VERIFYPHONE=HOST_ROOT_DIR+"/findGroupClientByPhone.do";

	///新增自然流量客户

	public static String ADDNATURE=HOST_ROOT_DIR+"/saveNatureClientGroupBuy.do";

	//快速通道收款


	public static String FASTMONEYOTHER=HOST_ROOT_DIR+"/saveFastAmountBy.do";

	//待确认到访界面存量客户继续跟进列表

	public static String QUERYSUREVISITBROKER=HOST_ROOT_DIR+"/querySureVisitBroker.do";	

	//待确认到访界面存量客户继续跟进确认

	public static String UPDSUREVISITBROKER=HOST_ROOT_DIR+"/updSureVisitBroker.do";
	//快速代客下单补款列表

	public static String QUERYRECEIPTFAST=HOST_ROOT_DIR+"/queryReceiptFast.do";
	//快速代客下单补款楼盘类型

	public static String GETFASTPROJECTTYPEBY=HOST_ROOT_DIR+"/getFastProjectTypeBy.do";
	//快速代客下单补款时根据楼盘获取成交单号

	public static String GETFASTRECEIPTNOBY=HOST_ROOT_DIR+"/getFastReceiptNoBy.do";



	//快速代客下单列表展示

	public static String QUERYFASTVISIT=HOST_ROOT_DIR+"/queryFastVisit.do";
	//快速代客下单查看生成补款单的人数

	public static String QUERYBUYMAKERECEIPTFAST=HOST_ROOT_DIR+"/queryBuyMakeReceiptFast.do";

	//快速代客下单列表展示按照id

	public static String QUERYFASTVISITBYID=HOST_ROOT_DIR+"/queryFastVisitByFollowId.do";


  //监听得到二维码返回值

	public static String  GETSCAN=HOST_ROOT_DIR+"/getScan.do";
	//得到消息数据

	public static String  MESSAGE=HOST_ROOT_DIR+"/getProjectInfoList.do";



	/**
	 * One client instance serves every get, post and cancel call in the process, so requests
	 * started from different screens run through the same object.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient();

	public static void get(Context context, String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		// The url is passed through as is, so it has to be absolute: the client is given no base
		// address to resolve a bare path against.
		client.get(url, params, responseHandler);
	}

	public static void post(Context context, String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		// Works like get above, but the params go in the POST body; the response arrives
		// asynchronously on responseHandler.
		client.post(url, params, responseHandler);
	}

	/**
	 * 终止请求
	 * 
	 * @param context
	 */
	public static void cancelRequest(Context context) {
		// Passing true lets the library interrupt requests that are already running, as well as
		// dropping those still waiting to start.
		client.cancelRequests(context, true);
	}

	/**
	 * getResponseData reads the body in chunks of this size, and also uses it as the starting
	 * buffer capacity when the content length is unknown.
	 */
	protected static final int BUFFER_SIZE = 4096;

	// 上传文件的类型
	public static final int UPLOADFILE_TYPE_NON = 0;
	// 小票
	public static final int UPLOADFILE_TYPE_RECEIPT = 1;
	// 合同
	public static final int UPLOADFILE_TYPE_CONTRACT = 2;
	// 请单
	public static final int UPLOADFILE_TYPE_STATEMENT = 3;
	// 身份证申请
	public static final int UPLOADFILE_TYPE_PERSONALID = 4;
	// 银行卡
	public static final int UPLOADFILE_TYPE_BANKCARD = 5;

	// 语音
	public static final int UPLOADFILE_TYPE_VOICERECORD = 6;
	// 成交补录
	public static final int UPLOADFILE_TYPE_CONFIRMATION = 7;
	// 认购书上传
	public static final int UPLOADFILE_TYPE_SUBSCRIP = 8;
	// 已支付的交易
	public static final int UPLOADFILE_TYPE_PAYRODUCT = 9;

	// 成交补录
	public static final int UPLOADFILE_TYPE_ENCLOSURE = 10;
	// 业务类型
	public static final String KUAIQIAN_POS = "1";
	public static final String QITA_POS = "2";
	public static final String QITA_POS_ZERO = "0";
	public static final String ONLIEN = "3";
	public static final String DENY_LOADING_IMG="DENY_LOADING_IMG";
	public static final String FIN2BUY = "4";
	public static final String FINANCE = "6";

	public static final String BUSINESS_TYPE_COMFIRM = "1";
	// 退购书
	public static final String BUSINESS_TYPE_REFUND = "2";
	public static final String BUSINESS_TYPE_RELATE = "3";
	// C 端老客户 4
	public static final String BUSINESS_TYPE_OLDCONTRACT = "4";

	// 认购书
	public static final String BUSINESS_TYPE_SUBSCRIP = "5";
	// 老客户合同
	public static final String CONFIRMATION_TYPE_OLDCONTRACT = "deal_list";

	// 已支付交易
	public static final String BUSINESS_TYPE_PAYPRODUCT = "agreement_img";

	// 成交补录
	public static final String BUSINESS_TYPE_ENCLOSURE = "deal_form_list";

	/**
	 * Pairs with FAST_CONTRACT_NUM: uploadFile sends code 11 as this form value. postimg maps it
	 * back to "11" only when businessType is "fast_group_buy", and it does so by comparing string
	 * literals, so renaming this constant means editing postimg too.
	 */
	public static final String FAST_CONTRACT = "fast_contract";
	public static final int FAST_CONTRACT_NUM = 11;

	// 调用快速通道的订金凭证的标识
	public static final String FAST_GROUP_BUY ="fast_group_buy";

	// 调用快速通道的评估单凭证的标识
	public static final String FAST_POS_PIC ="fast_pose";
	/**
	 * Paired with FAST_POS_PIC in the same way: code 13 is sent as "fast_pose", and postimg turns
	 * it back into "13" when businessType is "fast_group_buy".
	 */
	public static final int FAST_POSE_PIC_NUM  = 13;
	//快速通道POS关联
	public static final int POS_RELATE = 12;
	// 记录开始页面
	public static final int START_PAGE = 0;
	// 默认分页大小
	public static final int PAGENUMBER = 10;
	// 分页请求参数
	public static final String REQUEST_KEY_PAGENO = "page";
	/**
	 * Request keys for paged lists; START_PAGE and PAGENUMBER give the first page index and the
	 * default page size that go with them.
	 */
	public static final String REQUEST_KEY_PAGESIZE = "size";
	// 上传文件
	public static void uploadFile(final Context context,
			final Handler handler, final String followId, final int type,
			final String path, final String businessType) {
		// Only the path of this File is used; postimg builds its own File from that path.
		final File file = new File(path);
		// postimg blocks on the network. Android does not allow network calls on the main thread,
		// so the upload runs on a new plain thread, and its result comes back only through the
		// handler.
		new Thread(new Runnable() {

			public void run() {
				try {
					// Codes 7 and 10 both send "deal_list" as the form type, and postimg tells
					// them apart by businessType. For example, code 10 with businessType
					// "deal_form_list" goes out as "deal_list" and comes back in the Bundle as
					// "10".
					if (UPLOADFILE_TYPE_CONFIRMATION == type || UPLOADFILE_TYPE_ENCLOSURE == type) {
						postimg(REMOTE_HOST +FILE_UPLOAD_URL,
								file.getPath(), followId,
								CONFIRMATION_TYPE_OLDCONTRACT, businessType,
								handler);
					} else if (UPLOADFILE_TYPE_PAYRODUCT == type) {
						// Code 9 sends the BUSINESS_TYPE_PAYPRODUCT string as the form type.
						// postimg has no branch that maps it back, so the handler receives that
						// string as "type".
						postimg(REMOTE_HOST +FILE_UPLOAD_URL,
								file.getPath(), followId, BUSINESS_TYPE_PAYPRODUCT,
								businessType,
								handler);
					} else if( FAST_CONTRACT_NUM ==type ){
						//快速通道合同照
						postimg(REMOTE_HOST +FILE_UPLOAD_URL,
								file.getPath(), followId, FAST_CONTRACT,
								businessType,
								handler);
					} else if( FAST_POSE_PIC_NUM ==type ){
						//快速通道上传图片的标识
						postimg(REMOTE_HOST +FILE_UPLOAD_URL,
								file.getPath(), followId,FAST_POS_PIC,
								businessType,
								handler);
					}else {
						// Any other code goes out as its decimal string, for example 5 becomes
						// "5", and postimg's last branch echoes it back unchanged.
						postimg(REMOTE_HOST +FILE_UPLOAD_URL,
								file.getPath(), followId,type+"",
								businessType, handler);
					}
				} catch (ClientProtocolException e) {
					// ClientProtocolException is a subclass of IOException, so it has to be caught
					// before IOException for this order to compile. Unchecked exceptions are not
					// caught here and end the thread without sending a message.
					e.printStackTrace();
					// what 1 is the same failure code postimg uses when the response has no
					// entity, so the handler deals with both cases the same way.
					handler.sendEmptyMessage(1);
				} catch (IOException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(1);
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(1);
				}
			}

		}).start();
	}

	/**
	 * 普通图片上传
	 */
	public static String postimg(String urlServer, String pathToOurFile,
			String followId, String type, String businessType,
			final Handler handler) throws ClientProtocolException, IOException,
			JSONException {
		// The message comes from the caller's handler, so its target is already set. Exactly one
		// message is sent per completed call, what 0 or what 1, and none when an exception is
		// thrown first.
		Message msg = handler.obtainMessage();
		// A new blocking client is made for each upload and its connections are shut down at the
		// end of the method.
		HttpClient httpclient = new DefaultHttpClient();
		// Forces HTTP/1.1 for the request line of this upload.
		httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION,
				HttpVersion.HTTP_1_1);
		MyLog.d("test", "开始上传");
		HttpPost httppost = new HttpPost(urlServer);

		File file = new File(pathToOurFile);
		// The file name goes back in the Bundle so the handler can match a reply to the file that
		// produced it.
		final String  bookedFileName = file.getName();

		MultipartEntity mpEntity = new MultipartEntity();
		ContentBody cbFile = new FileBody(file);

		// The followId part is left out entirely when the id is null or empty, rather than sent as
		// an empty field.
		if(!TextUtils.isEmpty(followId)){
			ContentBody followIdBody = new StringBody(followId);
			mpEntity.addPart("followId", followIdBody);
		}

		// type is already a String. String.valueOf turns a null into the text "null" instead of
		// failing.
		ContentBody typeBody = new StringBody(String.valueOf(type));
		ContentBody businessTypeBody = new StringBody(businessType);

		// The form carries the parts file, type and businessType, plus followId when it was added
		// above.
		mpEntity.addPart("file", cbFile);
		mpEntity.addPart("type", typeBody);
		mpEntity.addPart("businessType", businessTypeBody);
		httppost.setEntity(mpEntity);
		MyLog.d("executing request "
				+ httppost.getRequestLine());
		// This call blocks until the server answers. A non-2xx status still returns a response
		// here, and it is reported as what 0 if it has a body.
		HttpResponse response = httpclient.execute(httppost);
		HttpEntity resEntity = response.getEntity();

		// The status line is only logged; nothing below checks the status code.
		MyLog.d("通信:" + response.getStatusLine());
		// This stays empty and is what the method returns; callers get results only through the
		// Handler messages.
		String path = "";
		if (resEntity != null) {
			// Reads the whole body into memory as UTF-8 text, and that text becomes msg.obj.
			String json = EntityUtils.toString(resEntity, "utf-8");
			MyLog.d("上传结果：" + json);
			//what为0表示收到服务端响应，1表示接口调用失败
			msg.what = 0;
			msg.obj = json;
			Bundle data = new Bundle();
			// Turns the string sent to the server back into the numeric code the screen knows.
			// When type is "deal_list" and businessType is neither of the two checked values, the
			// Bundle gets no "type" key at all.
			if("deal_list".equals(type)){ 

				if("deal_form_list".equals(businessType)){
					//补录合同照
					data.putString("type", "10");

				}else if("deal_list".equals(businessType)){
					//金融老客户的合同照
					data.putString("type", "7");
				}

			}else if("fast_group_buy".equals(businessType)){
				//快速通道合同照及评估单
				if("fast_contract".equals(type)){
					data.putString("type", "11");
				}else if("fast_pose".equals(type)){
					data.putString("type", "13");
				}

			}else {
				// Covers the plain numeric codes and any form value the branches above do not map.
				data.putString("type", type);
			}
			// The file name is added in every reply case, whichever "type" branch ran.
			data.putString("bookedFileName", bookedFileName);
			msg.setData(data);
			handler.sendMessage(msg);
		}
		// The body has already been read in full, so consuming it here only releases the
		// connection; without an entity the call counts as failed.
		if (resEntity != null) {
			resEntity.consumeContent();
		} else {
			//调用接口出现异常
			msg.what = 1;
			handler.sendMessage(msg);
		}

		// Closes this call's own connection manager; the shared async client is not affected.
		httpclient.getConnectionManager().shutdown();
		return path;
	}

	/**
	 * Unlike the rest of the class this is an instance method. It returns the whole entity body as
	 * bytes, or null when the entity or its content stream is null.
	 */
	byte[] getResponseData(HttpEntity entity) throws IOException {
		byte[] responseBody = null;
		if (entity != null) {
			InputStream instream = entity.getContent();
			if (instream != null) {
				long contentLength = entity.getContentLength();
				// A ByteArrayBuffer is indexed by int, so a declared length beyond
				// Integer.MAX_VALUE cannot be buffered and is rejected before any reading starts.
				if (contentLength > Integer.MAX_VALUE) {
					throw new IllegalArgumentException(
							"HTTP entity too large to be buffered in memory");
				}
				try {
					// The content length is -1 when unknown, so the buffer starts at 4096; a
					// declared length of 1000 starts it at 1000. Either way the buffer grows as
					// data is appended.
					int i = (contentLength < 0) ? BUFFER_SIZE
							: (int) contentLength;
					ByteArrayBuffer buffer = new ByteArrayBuffer(i);
					try {
						byte[] tmp = new byte[BUFFER_SIZE];
						int count = 0;
						int l;
						while ((l = instream.read(tmp)) != -1) {
							// If the thread is interrupted, reading stops early and the bytes read
							// so far are returned as the body.
							if (Thread.currentThread().isInterrupted())
								break;
							count += l;
							buffer.append(tmp, 0, l);
						}
					} finally {
						// The stream is closed in finally, so it is closed even when a read
						// throws.
						instream.close();
					}
					responseBody = buffer.toByteArray();
				} catch (OutOfMemoryError e) {
					System.gc();
					throw new IOException(
							"File too large to fit into available memory");
				}
			}
		}
		return responseBody;
	}
}
