package com.belvitra.assistant.jpush;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.example.haowu_assistant.R;
import com.belvitra.assistant.utility.BadgeUtil;

/**
 * Helper class for showing and canceling new message notification.
 * <p>
 * 显示和取消消息通知的帮助类
 */
public class NewMessageNotification {
	/**
	 * The unique identifier for this type of notification.
	 * <p>
	 * 此通知的类型的唯一标识符
	 */
	private static final String NOTIFICATION_TAG = "NewMessage";
	/**
	 * Incremented after each notification on API level ECLAIR and above. Each message therefore
	 * gets its own tag and id pair, and earlier messages stay visible.
	 */
	public static int id = 0;

	/**
	 * Shows a new notification of this type with the given parameters.
	 * 
	 * <p>
	 * 根据给定参数，显示通知
	 * 
	 * @param context
	 *            上下文
	 * @param exampleString
	 *            Message，消息字符串 will be shown as the notification's
	 *            content text
	 * @param number
	 *            message，消息号 (currently unused)
	 * @param msgIntent
	 *            intent opened when the notification is tapped
	 */
	public static void notify(final Context context, final String exampleString, final int number, Intent msgIntent) {
		final Resources res = context.getResources();

		// exampleString is a format argument. It is used only if the app_name string contains a
		// placeholder.
		final String title = " " + res.getString(R.string.app_name, exampleString);
		final String text = exampleString;

		// Each notification's request code is its own id, so it keeps a PendingIntent of its own and
		// tapping an older notification opens its own msgIntent, not the latest one.
		final NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
				.setDefaults(Notification.DEFAULT_ALL).setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(title).setContentText(text).setPriority(NotificationCompat.PRIORITY_DEFAULT)
				.setContentIntent(PendingIntent.getActivity(context, id, msgIntent, PendingIntent.FLAG_UPDATE_CURRENT))
				.setAutoCancel(true);

		notify(context, builder.build()); // 显示通知
	}

	@TargetApi(Build.VERSION_CODES.ECLAIR)
	private static void notify(final Context context, final Notification notification) {
		final NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
			nm.notify(NOTIFICATION_TAG, id, notification);
			id++;
		} else {
			// Before ECLAIR the id is fixed, so each new message replaces the previous one.
			nm.notify(NOTIFICATION_TAG.hashCode(), notification);
		}
		// Each posted notification adds one to the badge total before the badge is redrawn.
		BadgeUtil.sum++;
		BadgeUtil.resetBadgeCount(context, 0);
		BadgeUtil.setBadgeCount(context, BadgeUtil.sum, 0);
	}

	/**
	 * Cancels any notifications of this type.
	 * <p>
	 * 取消此类通知
	 */
	@TargetApi(Build.VERSION_CODES.ECLAIR)
	public static void cancel(final Context context) {
		final NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
			// This cancels only id 0. The cancelAll below removes the notifications with higher
			// ids.
			nm.cancel(NOTIFICATION_TAG, 0);
		} else {
			nm.cancel(NOTIFICATION_TAG.hashCode());
		}
		// Removes every notification this app has posted, not only this type.
		nm.cancelAll();
	}
}
