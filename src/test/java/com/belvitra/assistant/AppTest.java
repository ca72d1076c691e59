package com.belvitra.assistant;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belvitra.assistant.activity.LoginActivity;
import com.belvitra.assistant.activity.MainActivity;
import com.belvitra.assistant.utility.ImageUtil;
import com.belvitra.assistant.zxing.CommonScanActivity;
import com.example.haowu_assistant.R;
import com.google.zxing.common.BitMatrix;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * What the app's tests share: the replacement server TestApp started, logging in through the
 * launcher as a user would, waiting for replies, following a screen to the next one, and what the
 * user's finger and the phone's camera and gallery do.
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

	/** Lets the main thread's clock run, for animations and delayed messages. */
	protected static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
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

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	protected static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Taps the search button and returns the search dialog once the title bar has slid away. */
	protected static Dialog openSearch(Activity a) {
		click(a, R.id.search_btn);
		idleFor(1000);
		waitFor("the search dialog", () -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.search_edit) != null);
		return ShadowDialog.getLatestDialog();
	}

	/** Types the word into the search dialog and lets the search's 500 ms wait pass. */
	protected static void typeSearch(Dialog search, String word) {
		((EditText) search.findViewById(R.id.search_edit)).setText(word);
		idleFor(600);
	}

	/** A finger drags the list down from its top (or up where it stands) in small steps and lets go. */
	protected static void pull(PullToRefreshBase<? extends ListView> list, boolean down) {
		if (down) {
			list.getRefreshableView().setSelection(0);
			idleFor(100);
		}
		long t = SystemClock.uptimeMillis();
		float x = list.getWidth() / 2f, y = list.getHeight() / 2f, dy = down ? 20 : -20;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 30; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, x, y + dy * 30, 0));
	}

	/** Taps the view, then 拍照 (button_a) or 从相册选择 (button_b) in the chooser it opens; see pictureTaken. */
	protected static void addPicture(Activity screen, int id, boolean camera) throws Exception {
		click(screen, id);
		ShadowDialog.getLatestDialog().findViewById(camera ? R.id.button_a : R.id.button_b).performClick();
		pictureTaken(screen, camera);
	}

	/**
	 * The camera (or the gallery) the screen asked for hands back a picture, and the upload ends with
	 * 上传成功. The screens started so far are taken off the started list.
	 */
	protected static void pictureTaken(Activity screen, boolean camera) throws Exception {
		IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(camera ? ImageUtil.REQUEST_CAMERA : ImageUtil.REQUEST_GALLERY, asked.requestCode);
		while (shadowOf(screen).getNextStartedActivity() != null) {
			// the camera's or the gallery's own intent
		}
		File file = camera ? new File(ImageUtil.protraitPath) : File.createTempFile("picture", ".jpg");
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), new byte[] { (byte) 0xFF, (byte) 0xD8, 1, 2, 3 });
		int toasts = ShadowToast.shownToastCount();
		shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_OK,
				camera ? null : new Intent().setData(Uri.fromFile(file)));
		waitFor("the upload", () -> ShadowToast.shownToastCount() > toasts && "上传成功".equals(lastToast()));
	}

	/**
	 * The host's camera under the scan screen: the preview comes up, then a frame shows the code,
	 * centred. The frame spends the screen's one-shot preview callback, as a phone's camera does.
	 */
	protected static void showCode(CommonScanActivity scan, BitMatrix code) {
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) scan.findViewById(R.id.preview_view))
				.getFakeSurfaceHolder();
		for (SurfaceHolder.Callback cb : new ArrayList<SurfaceHolder.Callback>(holder.getCallbacks())) {
			cb.surfaceCreated(holder);
		}
		int left = (640 - code.getWidth()) / 2, top = (480 - code.getHeight()) / 2;
		byte[] nv21 = new byte[640 * 480 * 3 / 2];
		for (int i = 0; i < nv21.length; i++) {
			int x = i % 640 - left, y = i / 640 - top;
			nv21[i] = (byte) (i >= 640 * 480 ? 128
					: x >= 0 && y >= 0 && x < code.getWidth() && y < code.getHeight() && code.get(x, y) ? 16 : 235);
		}
		Camera camera = ReflectionHelpers.getField(scan, "camera");
		shadowOf(camera).invokePreviewCallback(nv21);
		camera.setOneShotPreviewCallback(null);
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
