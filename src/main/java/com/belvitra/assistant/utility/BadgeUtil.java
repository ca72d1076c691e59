package com.belvitra.assistant.utility;

import android.content.Context;
import android.content.Intent;

import com.belvitra.assistant.activity.LoginActivity;

/**
 * 桌面图标角标: the count of unread pushes, sent to the launcher as its badge broadcast.
 */
public class BadgeUtil {

	public static int sum = 0;

	/** iconRes is not used: the launcher draws the badge on the app's icon. */
	public static void setBadgeCount(Context context, int count, int iconRes) {
		Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
		intent.putExtra("badge_count", count);
		intent.putExtra("badge_count_package_name", context.getPackageName());
		intent.putExtra("badge_count_class_name", LoginActivity.class.getName());
		context.sendBroadcast(intent);
	}

	public static void resetBadgeCount(Context context, int iconRes) {
		setBadgeCount(context, 0, iconRes);
	}
}
