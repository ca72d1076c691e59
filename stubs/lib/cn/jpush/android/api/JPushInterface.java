/*
 * Stand-in for the push service's SDK (cn.jpush.android.api), which is not served: it keeps the
 * state the app sets (stopped, tags) and answers the tag callback. Messages reach the app as the
 * service's broadcast ACTION_MESSAGE_RECEIVED, which the host (or a test) sends only while the push
 * is not stopped. A stop is kept in the app's storage, through init and restarts, until resumePush.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class JPushInterface {

	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";

	private static boolean debugMode;
	private static Set<String> tags = Collections.emptySet();

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	private static SharedPreferences state(Context context) {
		return context.getSharedPreferences("push_service", Context.MODE_PRIVATE);
	}

	public static void init(Context context) {
	}

	public static void stopPush(Context context) {
		state(context).edit().putBoolean("stopped", true).commit();
	}

	public static void resumePush(Context context) {
		state(context).edit().putBoolean("stopped", false).commit();
	}

	public static boolean isPushStopped(Context context) {
		return state(context).getBoolean("stopped", false);
	}

	/** A null set leaves the tags as they are; an empty set clears them. Code 0 means success. */
	public static void setTags(Context context, Set<String> newTags, final TagAliasCallback callback) {
		if (newTags != null) {
			Set<String> kept = new LinkedHashSet<String>();
			for (String tag : newTags) {
				if (tag != null) {
					kept.add(tag);
				}
			}
			tags = Collections.unmodifiableSet(kept);
		}
		final Set<String> answer = tags;
		if (callback != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					callback.gotResult(0, null, answer);
				}
			});
		}
	}

	public static Set<String> getTags() {
		return tags;
	}
}
