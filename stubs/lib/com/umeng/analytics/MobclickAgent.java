/*
 * Stand-in for the analytics service's SDK (com.umeng.analytics): the events the app reports are
 * only written to the log; no data leaves the device.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

	public static void onEvent(Context context, String eventId) {
		Log.d("MobclickAgent", "event " + eventId);
	}

	public static void onResume(Context context) {
		Log.d("MobclickAgent", "resume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		Log.d("MobclickAgent", "pause " + context.getClass().getSimpleName());
	}
}
