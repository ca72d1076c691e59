package com.belvitra.assistant;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.belvitra.assistant.activity.LoginActivity;
import com.belvitra.assistant.activity.MainActivity;
import com.example.haowu_assistant.R;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * What the app's tests share: the replacement server TestApp started, logging in through the
 * launcher as a user would, waiting for replies, and following a screen to the next one.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	@Before
	public void hostMedia() {
		Robolectric.setupContentProvider(HostMedia.class, MediaStore.AUTHORITY);
	}

	@After
	public void stopServer() {
		if (TestApp.server != null) {
			TestApp.server.stop();
			TestApp.server = null;
		}
	}

	protected static StubServer server() {
		return TestApp.server;
	}

	/** Runs what is posted to the main thread until the condition holds; fails after 30 s. */
	protected static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Lets the replies in flight arrive for a while, for checks that something did not happen. */
	protected static void settle(long millis) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts a screen as the system would. */
	protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	protected static <T extends Activity> T start(Class<T> cls) {
		return start(cls, new Intent());
	}

	/** Starts the screen the given one asked for last (startActivity or startActivityForResult). */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			throw new AssertionError(from.getClass().getSimpleName() + " started nothing");
		}
		if (!expected.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("expected " + expected.getSimpleName() + " but "
					+ intent.getComponent().getClassName() + " was started");
		}
		return start(expected, intent);
	}

	/** Logs in through the launcher as a user would and returns the home screen it opens. */
	protected static MainActivity login(String account, String password) {
		LoginActivity login = start(LoginActivity.class);
		((EditText) login.findViewById(R.id.et_account)).setText(account);
		((EditText) login.findViewById(R.id.et_password)).setText(password);
		login.findViewById(R.id.bt_login).performClick();
		waitFor("the home screen", () -> shadowOf(login).peekNextStartedActivity() != null);
		return next(login, MainActivity.class);
	}

	/** The seeded assistant of project 101 (type "1", with fast products). */
	protected static MainActivity login() {
		return login("zhangsan", "123456");
	}

	/** Taps the home screen's tile of the given code (171 报备确认 ... 181 快收到访) and starts its screen. */
	protected static <T extends Activity> T openTile(MainActivity main, int code, Class<T> expected) {
		waitFor("tile " + code, () -> main.getWindow().getDecorView().findViewWithTag(code) != null);
		main.getWindow().getDecorView().findViewWithTag(code).performClick();
		return next(main, expected);
	}

	protected static void click(Activity activity, int id) {
		View v = activity.findViewById(id);
		if (v == null) {
			throw new AssertionError("no view " + activity.getResources().getResourceEntryName(id));
		}
		v.performClick();
	}

	/** The text of the last toast shown, the app's own (tv_toast) or a plain one; null if none. */
	protected static String lastToast() {
		Toast toast = ShadowToast.getLatestToast();
		if (toast == null) {
			return null;
		}
		View custom = toast.getView() == null ? null : toast.getView().findViewById(R.id.tv_toast);
		return custom instanceof TextView ? ((TextView) custom).getText().toString()
				: ShadowToast.getTextOfLatestToast();
	}

	/** Calls the replacement server directly, as a device beside the app would (the POS terminal). */
	protected static String callServer(String path) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(server().getUrl() + path).openConnection();
			try (InputStream in = c.getInputStream()) {
				return new String(in.readAllBytes(), "UTF-8");
			}
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
	}

	/** The terminal swipes a card for the amount against the receipt number. */
	protected static String swipe(String receiptNo, String amount) {
		return callServer("/terminal/swipe.do?receiptNo=" + receiptNo + "&amount=" + amount);
	}
}
