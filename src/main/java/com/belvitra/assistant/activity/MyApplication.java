/*
 * Process-wide application object. onCreate stores the instance for getInstance, chooses the
 * server host from a debug preference, and starts the recording service, a background handler
 * thread, the database helper, a province download and push setup. Public static flags and objects
 * hold state shared between screens. logout wipes stored login data, resets push tags, stops push
 * and opens the login screen on a fresh task. One custom toast is built lazily and reused for text
 * toasts.
 */
package com.belvitra.assistant.activity;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.example.haowu_assistant.R;
import com.belvitra.assistant.activity.booking.BookingFormTwoOtherActivity;
import com.belvitra.assistant.activity.unBooking.bean.PresellSqbDtoListMode;
import com.belvitra.assistant.activity.unBooking.bean.UpBookingMode;
import com.belvitra.assistant.db.OnlineDataBase2Help;
import com.belvitra.assistant.service.RecordCallService;
import com.belvitra.assistant.utility.AppPref;
import com.belvitra.assistant.utility.ChannelUtil;
import com.belvitra.assistant.utility.CrashHandler;
import com.belvitra.assistant.utility.DefaultDataHttpClient;
import com.belvitra.assistant.utility.HttpUtil;
import com.umeng.analytics.AnalyticsConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class MyApplication extends Application {

	public static boolean hasUpdateFlag = false;
	public static boolean refreshSubscrip = false;
	public static boolean refreshUnBooking = false;
	public static boolean refreshUnBookingClientDetail = false;

	/**
	 * 设置认购签编辑信息
	 */
	public static Map<BookingFormTwoOtherActivity.EditTextPos, CheckBox> tempEMap = new HashMap<BookingFormTwoOtherActivity.EditTextPos, CheckBox>();
	/**
	 * Created when the class loads and shared between screens. They outlive activity changes but
	 * not the process.
	 */
	public static UpBookingMode.UnBookingClientItem unBookingClientItem = new UpBookingMode.UnBookingClientItem();
	public static PresellSqbDtoListMode.PresellSqbDtoClientBean presellSqbDtoClientBean = new PresellSqbDtoListMode.PresellSqbDtoClientBean();

	public static boolean refreshFastCollectionList = false;
	public static boolean refreshFastVisitList = false;

	/**
	 * Set in onCreate, so getInstance returns null before that runs.
	 */
	private static MyApplication myApplication;

	private OnlineDataBase2Help ondbBaseHelp;
	private HandlerThread notUIHandlerThread;
	private Handler notUiHandler;

	/**
	 * 报备详情界面用到的Report ID
	 */
	public static String reportId = null;

	/**
	 * 获取全局实例
	 */
	public static MyApplication getInstance() {
		return myApplication;
	}

	public Toast toast = null;

	/*******************************************************************************
	 * logout
	 */
	public void logout() {

		// Clears the whole "unread" preferences file with a synchronous commit before the account
		// fields are reset.
		SharedPreferences settings = getSharedPreferences("unread", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.clear();
		editor.commit();

		/**
		 * 清空登录信息
		 */
		AppPref.saveAccount(getInstance(), null);
		AppPref.saveAssistantId(getInstance(), null);
		AppPref.saveProjectId(getInstance(), null);
		AppPref.saveUsername(getInstance(), null);
		AppPref.saveIsDisabled(getInstance(), null);
		AppPref.savePassword(getInstance(), null);
		AppPref.saveFinancialproject(getInstance(), false);
		AppPref.savefirstopen(getInstance(), true);
		AppPref.saveHouseName(getInstance(), null);
		AppPref.saveIsChange(false);
		AppPref.saveIsDisabled(getInstance(), null);
		AppPref.saveIsnon_cooperative(getInstance(), true);
		AppPref.saveKey(getInstance(), null);
		AppPref.saveNgUpOfferId(getInstance(), null);
		AppPref.saveNoCooperativeHouseId(getInstance(), null);
		AppPref.saveProjectState(getInstance(), null);
		AppPref.saveProjecttype(getInstance(), null);

		// CLEAR_TASK together with NEW_TASK drops every activity in the task, so Back cannot
		// return to a logged-in screen. NEW_TASK is also needed because the activity is started
		// from the application context.
		Intent intent = new Intent(getInstance(), LoginActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
				| Intent.FLAG_ACTIVITY_NEW_TASK);

		/** 调用JPush API设置Tag */
		JPushInterface.setTags(this, null, new TagAliasCallback() {
			@Override
			public void gotResult(int code, String alias, Set<String> tags) {
			}
		});

		JPushInterface.stopPush(getApplicationContext());

		startActivity(intent);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		myApplication = this;

		// In debug mode the host comes from a user-stored address and no crash handler is
		// installed. Otherwise the fixed host is used and crashes are recorded.
		if (AppPref.getDeBugState(this)) {
			HttpUtil.REMOTE_HOST = AppPref.getCustomeIP(this);
		} else {
			HttpUtil.REMOTE_HOST = "https://service.api.example:85";
			/** 崩溃异常记录 */
			CrashHandler crashHandler = CrashHandler.getInstance();
			crashHandler.init(getApplicationContext());
		}

		/** 录音服务启动 */
		Intent intent = new Intent(this, RecordCallService.class);
		startService(intent);

		// Background looper thread kept for the app's lifetime. getNotUiHandler recreates it if it
		// is missing.
		notUIHandlerThread = new HandlerThread("NotMainThread");
		notUIHandlerThread.start();
		notUiHandler = new Handler(notUIHandlerThread.getLooper());

		// 数据库操作对象
		ondbBaseHelp = new OnlineDataBase2Help(this);

		/** 获取省份列表数据 */
		DefaultDataHttpClient.getProvinceToSave(this);

		String channel = ChannelUtil.getChannel(getApplicationContext());

		AnalyticsConfig.setChannel(channel);

		setPush();
	}

	public void setPush() {
		JPushInterface.setDebugMode(true); // 设置开启日志,发布时请关闭日志
		JPushInterface.init(this); // 初始化 JPush
	}

	public OnlineDataBase2Help getDBBaseHelp() {
		return ondbBaseHelp;
	}

	/**
	 * Lazily builds the handler, and the thread too if needed, so callers always get a handler on
	 * a non-main looper.
	 */
	public Handler getNotUiHandler() {
		if (notUiHandler == null) {
			if (notUIHandlerThread == null) {
				notUIHandlerThread = new HandlerThread("NotMainThread");
				notUIHandlerThread.start();
			}
			notUiHandler = new Handler(notUIHandlerThread.getLooper());
		}
		return notUiHandler;

	}

	private void setToast(Toast toast) {
		this.toast = toast;

	}

	/**
	 * Builds the toast once from item_toast_bg and caches it. Every call resets the duration to
	 * short.
	 */
	public Toast getToast() {
		if (toast == null) {
			toast = new Toast(this);
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View v = inflater.inflate(R.layout.item_toast_bg, null);
			toast.setView(v);

			MyApplication.getInstance().setToast(toast);
		}
		toast.setDuration(Toast.LENGTH_SHORT);
		return toast;
	}

	/**
	 * Writes the message into tv_toast inside the shared toast's custom view and shows it. That
	 * layout must contain tv_toast, or the lookup returns null.
	 */
	public void showToastText(String infoStr) {

		toast = getToast();
		TextView textView = (TextView) toast.getView().findViewById(
				R.id.tv_toast);
		textView.setText(infoStr);

		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
	}

}
