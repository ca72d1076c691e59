/*
 * Stand-in for the analytics service's SDK (com.umeng.analytics): keeps the channel the app gives.
 */
package com.umeng.analytics;

public class AnalyticsConfig {

	private static String channel;

	public static void setChannel(String value) {
		channel = value;
	}

	public static String getChannel() {
		return channel;
	}
}
