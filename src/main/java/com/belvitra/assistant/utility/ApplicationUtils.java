package com.belvitra.assistant.utility;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.belvitra.assistant.activity.MyApplication;
import com.example.haowu_assistant.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 提示与格式化工具: toasts go through the application's own toast (MyApplication.showToastText);
 * times arrive from the server as epoch milliseconds in text.
 */
public class ApplicationUtils {

	private static final String DEFAULT_ERROR = "数据异常，请稍后再试";
	private static final String NETWORK_ERROR = "网络异常，请检查网络连接";

	public static void showToastShort(Context context, String msg) {
		MyApplication.getInstance().showToastText(msg);
	}

	/** A null or empty message shows the default error text. */
	public static void showToastShortError(Context context, String msg) {
		showToastShort(context, TextUtils.isEmpty(msg) ? DEFAULT_ERROR : msg);
	}

	public static void showToastLong(Context context, String msg) {
		Toast toast = MyApplication.getInstance().getToast();
		((TextView) toast.getView().findViewById(R.id.tv_toast)).setText(msg);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.show();
	}

	public static void showToastNetWorkErrorShort() {
		showToastShort(MyApplication.getInstance(), NETWORK_ERROR);
	}

	/** Digits only, at least one. */
	public static boolean isNumeric(String str) {
		return str != null && str.matches("[0-9]+");
	}

	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	/** 显示用日期 "2016年5月3日" */
	public static String getLastModifiedFomat2(String time) {
		return format(time, "yyyy年M月d日");
	}

	/** 提交用日期 "2016-5-3" */
	public static String getLastModifiedFomat3(String time) {
		return format(time, "yyyy-M-d");
	}

	/** 不带年份 "05-03 14:20" */
	public static String getLastModifiedFomatNoY(String time) {
		return format(time, "MM-dd HH:mm");
	}

	/** "05月03日 14:20" */
	public static String getTimeStr(long time) {
		return new SimpleDateFormat("MM月dd日 HH:mm", Locale.CHINA).format(new Date(time));
	}

	/** Epoch milliseconds as text in the pattern; text that is not a number comes back as it is. */
	static String format(String millis, String pattern) {
		try {
			return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(Long.parseLong(millis.trim())));
		} catch (RuntimeException e) {
			return millis == null ? "" : millis;
		}
	}
}
