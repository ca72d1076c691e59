/*
 * Turns each custom-message broadcast from JPush into a notification whose tap opens
 * ActivityMessage; broadcasts with any other action are ignored.
 */
package com.belvitra.assistant.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belvitra.assistant.activity.me.ActivityMessage;

import cn.jpush.android.api.JPushInterface;

/**
 * 推送消息: a custom message from the push service becomes a notification that opens 我的消息.
 */
public class PushMessageReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			String message = intent.getStringExtra(JPushInterface.EXTRA_MESSAGE);
			Intent msgIntent = new Intent(context, ActivityMessage.class);
			// NEW_TASK is required when an activity is started from a context that is not an
			// activity, such as this receiver's.
			msgIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			NewMessageNotification.notify(context, message, 0, msgIntent);
		}
	}
}
