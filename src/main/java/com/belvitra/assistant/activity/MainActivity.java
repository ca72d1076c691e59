/*
 * Home screen of the app. It fills eight FrameLayout slots with tiles, and each tile carries an
 * integer tag that the shared click listener maps to a screen to open. Which tiles appear depends
 * on the stored project type and on isVisibleFast. isVisibleFast comes from a fast-collection
 * product request, sent from initViews and again from onResume when the stored change flag is set.
 * Each onResume also requests index counts. Both responses come back through onSuccess, which
 * tells them apart by the URL each VisitedClient call returned, then rebuilds the tiles. Pressing
 * Back twice within two seconds finishes the activity.
 */
package com.belvitra.assistant.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alibaba.fastjson.JSONObject;
import com.example.haowu_assistant.R;
import com.belvitra.assistant.activity.booking.BookingTabActivity;
import com.belvitra.assistant.activity.collectionList.FastCollectionListActivity;
import com.belvitra.assistant.activity.dealing.DealingActivity;
import com.belvitra.assistant.activity.fastVisit.FastVisitListActivity;
import com.belvitra.assistant.activity.filling.FillingTabActivity;
import com.belvitra.assistant.activity.me.PersonalSettingActivity;
import com.belvitra.assistant.activity.refunding.RefundingTabActivity;
import com.belvitra.assistant.activity.subscripting.SubscripTabActivity;
import com.belvitra.assistant.activity.visiting.VisitedTabActivity;
import com.belvitra.assistant.api.BaseTextResponserHandle;
import com.belvitra.assistant.api.ITextResponseListener;
import com.belvitra.assistant.jpush.NewMessageNotification;
import com.belvitra.assistant.reqclient.VisitedClient;
import com.belvitra.assistant.reqdatamode.ProductListMode;
import com.belvitra.assistant.reqdatamode.ReqIndexNumMode;
import com.belvitra.assistant.utility.AppPref;
import com.belvitra.assistant.utility.AppUpdateUtils;
import com.belvitra.assistant.utility.ApplicationUtils;
import com.belvitra.assistant.utility.BadgeUtil;
import com.belvitra.assistant.utility.MyLog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MainActivity extends BaseActivity implements ITextResponseListener {
	private static final String TAG = "MainActivity";
	private Context context;
	/**
	 * Slots that initMainItem fills. Each rebuild empties a slot before adding at most one tile to
	 * it, and some slots stay empty depending on the layout branch.
	 */
	private FrameLayout filingButton,// 报备确认
			confirmVisitedButton,// 到访确认
			main_button_unbooking,
			main_button_subscription_deal,
			confirmBookingButton,
			confirmDealealButton,
			main_button_shoukuan,
			main_button_visit;
	private TextView personalSettingButton;
	private TextView big_title;
	/**
	 * URLs returned by the latest getIndexNum and getFastCollectionProducts calls. The response
	 * callbacks compare apiUrl against them to tell the two requests apart, and both start empty
	 * until their request is sent.
	 */
	private String getIndexNumUrl = "";
	private String getProductUrl = "";
	/**
	 * The click listener sets a count to "0" when its tile is opened, but only if that count is
	 * already non-null.
	 */
	private String filingNum, visitNum, groupBuyNum, dealNum;
	private BaseTextResponserHandle btrh;
	/**
	 * True when the last product request returned a non-empty list. It picks between the two
	 * non-type-2 layouts in initMainItem. It starts false, so the first layout built in initViews
	 * has no fast-collection tile.
	 */
	private boolean isVisibleFast = false;

	/**
	 * Shared by every tile built in createMainItem. Each view using it needs an Integer tag,
	 * because a null tag fails when it is unboxed to int.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Tags 171, 173, 175 and 177 also log an analytics event and zero their count before
			// opening their screen. Tags 178 to 181 only open their screen, and any other tag does
			// nothing.
			int onTag = (Integer) v.getTag();
			switch (onTag) {
			case 171:
				if (filingNum != null) {
					filingNum = "0";
				}
				MobclickAgent.onEvent(MainActivity.this, "click_report_confirm");
				startActivity(new Intent(context, FillingTabActivity.class));
				break;
			case 173:
				if (visitNum != null) {
					visitNum = "0";
				}
				MobclickAgent.onEvent(MainActivity.this, "click_visit_confirm");
				startActivity(new Intent(context, VisitedTabActivity.class));
				break;
			case 175:
				if (groupBuyNum != null) {
					groupBuyNum = "0";
				}
				MobclickAgent.onEvent(MainActivity.this, "click_book_confirm");
				startActivity(new Intent(context, BookingTabActivity.class));
				break;
			case 177:
				if (dealNum != null) {
					dealNum = "0";
				}
				MobclickAgent.onEvent(MainActivity.this, "click_deal_confirm");
				startActivity(new Intent(context, DealingActivity.class));
				break;
			case 178:
				startActivity(new Intent(context, SubscripTabActivity.class));
				break;
			case 179:
				startActivity(new Intent(context, RefundingTabActivity.class));
				break;
			case 180:
				startActivity(new Intent(context, FastCollectionListActivity.class));
				break;
			case 181:
				startActivity(new Intent(context, FastVisitListActivity.class));
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		btrh = new BaseTextResponserHandle(this);
		initViews();
		initOnClickListener();
		setCheckUpdate();
	}
	
	public void setCheckUpdate() {
		AppUpdateUtils.checkUpdate(this);
	}
	
	/**
	 * Inflates one tile layout and stores onclickTag as the view tag the shared listener switches
	 * on. It then sets the tile's title text and uses imgsrc as the icon background.
	 */
	private View createMainItem(int imgsrc, String title, int onclickTag,
			boolean isRed, int type) {
		View mainItem = View.inflate(this, R.layout.mian_item, null);
		mainItem.setTag(onclickTag);
		ImageView icoView = (ImageView) mainItem
				.findViewById(R.id.img_title);
		TextView titleView = (TextView) mainItem
				.findViewById(R.id.tv_title);
		mainItem.setOnClickListener(onClickListener);
		titleView.setText(title);
		icoView.setBackgroundResource(imgsrc);
		return mainItem;
	}

	/**
	 * Rebuilds the whole grid. Each slot is cleared with removeAllViews before a tile is added, so
	 * repeated calls from onCreate, onResume and onSuccess never stack tiles. bookedRed is passed
	 * only to the 178 tile and dealRed to the 177 tile, plus the 181 tile in the type "2" layout.
	 */
	private void initMainItem(boolean bookedRed, boolean dealRed) {
		// Project type "2" gets five tiles: 171, 173, 178, 177 and 181. The last three slots are
		// left empty.
		if ("2".equals(AppPref.getProjecttype(this))) {
			filingButton.removeAllViews();
			View filingItem = this.createMainItem(R.drawable.ic_box1, "报备确认",
					171, false, 1);
			filingButton.addView(filingItem);
			confirmVisitedButton.removeAllViews();
			View visitItem = this.createMainItem(R.drawable.ic_box2, "到访确认",
					173, false, 2);
			confirmVisitedButton.addView(visitItem);
			main_button_unbooking.removeAllViews();
			View bookingItem = this.createMainItem(R.drawable.ic_box5,
					"认购确认", 178, bookedRed, 5);
			main_button_unbooking.addView(bookingItem);
			confirmBookingButton.removeAllViews();
			View dealItem = this.createMainItem(R.drawable.ic_box4, "成交确认",
					177, dealRed, 7);
			confirmBookingButton.addView(dealItem);

			main_button_subscription_deal.removeAllViews();
			View fastVisitItem = this.createMainItem(R.drawable.ic_box4, "快速到访",
					181, dealRed, 9);
			main_button_subscription_deal.addView(fastVisitItem);

			confirmDealealButton.removeAllViews();
			main_button_shoukuan.removeAllViews();
			main_button_visit.removeAllViews();
		} else {
			// With fast-collection products present, all eight slots are used, including tile 180
			// in the shoukuan slot and tile 181 in the visit slot.
			if (isVisibleFast) {// 有快速收款产品
				filingButton.removeAllViews();
				View filingItem = this.createMainItem(R.drawable.ic_box1, "报备确认",
						171, false, 1);
				filingButton.addView(filingItem);
				confirmVisitedButton.removeAllViews();
				View visitItem = this.createMainItem(R.drawable.ic_box2, "到访确认",
						173, false, 2);
				confirmVisitedButton.addView(visitItem);
				main_button_unbooking.removeAllViews();
				View unbookingItem = this.createMainItem(R.drawable.ic_box3,
						"下定确认", 175, false, 3);
				main_button_unbooking.addView(unbookingItem);

				confirmBookingButton.removeAllViews();
				View bookingItem = this.createMainItem(R.drawable.ic_box5,
						"认购确认", 178, bookedRed, 5);
				confirmBookingButton.addView(bookingItem);
				main_button_subscription_deal.removeAllViews();
				View dealItem = this.createMainItem(R.drawable.ic_box4, "成交确认",
						177, dealRed, 4);
				main_button_subscription_deal.addView(dealItem);
				confirmDealealButton.removeAllViews();
				View refundItem = this.createMainItem(R.drawable.ic_box6,
						"退款确认", 179, false, 7);
				confirmDealealButton.addView(refundItem);
				main_button_shoukuan.removeAllViews();
				View collectionItem = this.createMainItem(R.drawable.ic_box8,
						"快速收款", 180, false, 8);
				main_button_shoukuan.addView(collectionItem);

				main_button_visit.removeAllViews();
				View fastVisitItem = this.createMainItem(R.drawable.ic_box9, "快收到访",
						181, false, 9);
				main_button_visit.addView(fastVisitItem);
			} else {// 无快速收款产品
				filingButton.removeAllViews();
				View filingItem = this.createMainItem(R.drawable.ic_box1, "报备确认",
						171, false, 1);
				filingButton.addView(filingItem);
				confirmVisitedButton.removeAllViews();
				View visitItem = this.createMainItem(R.drawable.ic_box2, "到访确认",
						173, false, 2);
				confirmVisitedButton.addView(visitItem);
				main_button_unbooking.removeAllViews();
				View unbookingItem = this.createMainItem(R.drawable.ic_box3,
						"下定确认", 175, false, 3);
				main_button_unbooking.addView(unbookingItem);

				confirmBookingButton.removeAllViews();
				View bookingItem = this.createMainItem(R.drawable.ic_box5,
						"认购确认", 178, bookedRed, 5);
				confirmBookingButton.addView(bookingItem);
				main_button_subscription_deal.removeAllViews();
				View dealItem = this.createMainItem(R.drawable.ic_box4, "成交确认",
						177, dealRed, 4);
				main_button_subscription_deal.addView(dealItem);
				confirmDealealButton.removeAllViews();
				View refundItem = this.createMainItem(R.drawable.ic_box6,
						"退款确认", 179, false, 7);
				confirmDealealButton.addView(refundItem);
				main_button_shoukuan.removeAllViews();
				View fastVisitItem = this.createMainItem(R.drawable.ic_box9,
						"快收到访", 181, false, 9);
				main_button_shoukuan.addView(fastVisitItem);
				main_button_visit.removeAllViews();
			}
		}
	}

	/**
	 * Binds every slot field, so it must run before initMainItem and initOnClickListener. It ends
	 * by building a layout with no red flags and sending the product request, whose response may
	 * switch on the fast-collection layout.
	 */
	private void initViews() {

		context = getApplicationContext();
		big_title = (TextView) this.findViewById(R.id.big_title);
		String houseName = AppPref.getHouseName(this);
		// Names longer than ten characters become their first ten plus "...". For example, a
		// 14-character name shows 10 characters and then the ellipsis. The name must be non-null
		// because length() is called on it.
		if (houseName.length() > 10) {
			houseName = houseName.substring(0, 10) + "...";
		}
		big_title.setText(houseName);

		filingButton = (FrameLayout) this
				.findViewById(R.id.main_button_waitBaobei);
		confirmVisitedButton = (FrameLayout) this
				.findViewById(R.id.main_button_confirmVisiting);
		confirmBookingButton = (FrameLayout) this
				.findViewById(R.id.main_button_confirm_booking);

		confirmDealealButton = (FrameLayout) this
				.findViewById(R.id.main_button_confirm_deal);
		main_button_shoukuan = (FrameLayout) this
				.findViewById(R.id.main_button_shoukuan);
		
		main_button_visit = (FrameLayout) this.findViewById(R.id.main_button_visit);

		main_button_subscription_deal = (FrameLayout) this
				.findViewById(R.id.main_button_subscription_deal);

		main_button_unbooking = (FrameLayout) this
				.findViewById(R.id.main_button_unbooking);

		personalSettingButton = (TextView) this
				.findViewById(R.id.main_button_setting);
		
		TextView tv_buttJoint = (TextView) this.findViewById(R.id.tv_buttJoint);
		// Visibility follows the auto-project flag as stored when the views are set up. Later
		// changes to that flag in onSuccess do not touch this view.
		tv_buttJoint.setVisibility(View.GONE);
		if (AppPref.getAutoProject(this)) {
			tv_buttJoint.setVisibility(View.VISIBLE);
		}
		
		initMainItem(false, false);
		getProductUrl = VisitedClient.getFastCollectionProducts(
				getApplicationContext(), btrh);
	}

	private void initOnClickListener() {
		personalSettingButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				MobclickAgent.onEvent(MainActivity.this, "click_set");
				Intent intent = new Intent(context,
						PersonalSettingActivity.class);
				startActivity(intent);

			}
		});
	}

	/**
	 * Time of the last Back press that showed the exit toast. It starts at 0, so the first press
	 * always shows the toast.
	 */
	private long exitTime;

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			// Presses at t and t+1500 ms finish the activity. Presses at t and t+2500 ms show the
			// toast again and restart the two-second window. Both paths return true, so the
			// default Back handling never runs.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(context, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();

			} else {
				// 按两次，退出程序
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onSuccess(String apiUrl, int statusCode, String responseString) {
		MyLog.d(TAG, "获取首页数据" + "onSuccess");
		// A body that is empty or not wrapped in braces is rejected with an error toast before any
		// parsing. After that, apiUrl decides the path, and a response matching neither stored URL
		// is ignored.
		if (TextUtils.isEmpty(responseString) || !responseString.startsWith("{")
				|| !responseString.endsWith("}")) {
			ApplicationUtils.showToastShortError(
					MyApplication.getInstance(), null);
			return;
		}

		MyLog.d(TAG, responseString);
		if (apiUrl.equals(getIndexNumUrl)) {
			ReqIndexNumMode req = JSONObject.parseObject(responseString,
					ReqIndexNumMode.class);

			if (req != null) {
				if (req.isOk()) {
					ReqIndexNumMode.IndexClient IndexClientData = req
							.getData();
					if (IndexClientData != null) {
						String bookedRed = req.getData().getBookedRed();
						String dealRed = req.getData().getDealRed();
						String isButtJoint = req.getData().getIsButtJoint();

						// Any isButtJoint other than "0", including null, stores the auto-project
						// flag as true.
						if ("0".equals(isButtJoint)) {
							AppPref.saveAutoProject(context, false);
						} else {
							AppPref.saveAutoProject(context,
									true);
						}

						// A flag becomes true only for the exact string "true". Null or any other
						// value leaves it false.
						boolean isbookedRed = false;
						if ("true".equals(bookedRed)) {
							isbookedRed = true;
						}

						boolean isdealRed = false;
						if ("true".equals(dealRed)) {
							isdealRed = true;
						}
						initMainItem(isbookedRed, isdealRed);
					} else {
						ApplicationUtils.showToastShortError(this,
								req.getDetail());
					}
				} else {
					ApplicationUtils.showToastShortError(this,
							req.getDetail());
				}
			} else {
				ApplicationUtils.showToastShortError(this, null);
			}

		} else if (apiUrl.equals(getProductUrl)) {

			// A non-empty product list switches on the fast-collection layout and rebuilds it
			// without red flags. A non-OK status only clears the flag, so the tiles already shown
			// stay until the next rebuild.
			ProductListMode productListMode = JSONObject.parseObject(responseString,
					ProductListMode.class);

			if (productListMode.isOk()) {
				ArrayList<ProductListMode.ProductListBean> productList = productListMode.productListBeans();
				if (productList != null && productList.size() > 0) {
					isVisibleFast = true;
				} else {
					isVisibleFast = false;
				}
				initMainItem(false, false);
			} else {
				isVisibleFast = false;
			}
		}

	}

	/**
	 * Every failure shows a network error toast. Only a failed product request clears
	 * isVisibleFast, and no rebuild happens here.
	 */
	@Override
	public void onFailure(String apiUrl, int statusCode, String responseString) {
		ApplicationUtils.showToastNetWorkErrorShort();
		if (apiUrl.equals(getProductUrl)) {
			isVisibleFast = false;
		}
	}

	/**
	 * Runs each time the screen returns. It tags the push registration with the current project
	 * id, and rebuilds and re-requests products only when the change flag is set. It always
	 * re-requests index counts, and clears the notification and badge.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		String houseName = AppPref.getHouseName(this);
		if (houseName.length() > 10) {
			houseName = houseName.substring(0, 10) + "...";
		}

		// The tag set holds a single entry, the current project id. The callback ignores the
		// result.
		Set<String> tags = new HashSet<String>();
		tags.add(AppPref.getProjectId(getApplicationContext()));

		/** 调用JPush API设置Tag */
		JPushInterface.setTags(this, tags, new TagAliasCallback() {
			@Override
			public void gotResult(int code, String alias, Set<String> tags) {}
		});

		// The flag is cleared right after this rebuild, so later resumes skip this block until
		// something sets it again.
		if (AppPref.getIsChange(this)) {// 需要刷新时更新界面

			initMainItem(false, false);

			big_title.setText(houseName);
			AppPref.saveIsChange(false);
			getProductUrl = VisitedClient.getFastCollectionProducts(
					getApplicationContext(), btrh);
		}
		// Reassigned on every resume, so onSuccess only matches the most recent index request's
		// URL.
		getIndexNumUrl = VisitedClient.getIndexNum(getApplicationContext(),
				btrh, AppPref.getProjectId(this));

		NewMessageNotification.cancel(this);
		// The static counter and the launcher badge are both reset to zero, so later counting
		// starts from zero.
		BadgeUtil.sum = 0;
		BadgeUtil.resetBadgeCount(this, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	/**
	 * Compares serviceName with the class names of up to 40 running services from ActivityManager.
	 * It returns true on the first exact match, and false when the list is empty or nothing
	 * matches, so serviceName must be a fully qualified class name.
	 */
	public static boolean isServiceWork(Context mContext, String serviceName) {
		boolean isWork = false;
		ActivityManager myAM = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> myList = myAM.getRunningServices(40);
		if (myList.size() <= 0) {
			return false;
		}
		for (int i = 0; i < myList.size(); i++) {
			String mName = myList.get(i).service.getClassName();
			if (mName.equals(serviceName)) {
				isWork = true;
				break;
			}
		}
		return isWork;
	}

	
}
