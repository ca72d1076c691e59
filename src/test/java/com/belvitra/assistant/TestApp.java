package com.belvitra.assistant;

import android.preference.PreferenceManager;

import com.belvitra.assistant.activity.MyApplication;

import stubserver.StubServer;

/**
 * The app as tests run it: before MyApplication starts, a fresh replacement server is started in
 * this JVM and the app's debug setting and server address point at it, as the hidden test screen
 * would set them.
 */
public class TestApp extends MyApplication {

	public static StubServer server;

	@Override
	public void onCreate() {
		try {
			if (server != null) {
				server.stop();
			}
			server = new StubServer(0).start();
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
		PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("debug", true)
				.putString("customeip", server.getUrl()).commit();
		super.onCreate();
	}
}
