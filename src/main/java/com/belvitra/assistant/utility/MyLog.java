package com.belvitra.assistant.utility;

import android.util.Log;

import com.belvitra.assistant.activity.MyApplication;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日志: d to logcat; d2c also appends to the local log (AppPref.saveLocalLog) that the hidden test
 * screen shows. The local log keeps its last MAX_LOCAL characters.
 */
public class MyLog {

	private static final String TAG = "assistant";
	private static final int MAX_LOCAL = 20000;

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void d(String msg) {
		d(TAG, msg);
	}

	public static synchronized void d2c(String msg) {
		d(TAG, msg);
		MyApplication app = MyApplication.getInstance();
		if (app == null) {
			return;
		}
		String log = AppPref.getLocalLog(app);
		log = ("没有Log".equals(log) ? "" : log + "\n")
				+ new SimpleDateFormat("MM-dd HH:mm:ss", Locale.CHINA).format(new Date()) + " " + msg;
		if (log.length() > MAX_LOCAL) {
			log = log.substring(log.length() - MAX_LOCAL);
		}
		AppPref.saveLocalLog(log);
	}
}
