/*
 * Runs the app against the replacement server. It checks login, the home screen's tiles for two
 * kinds of project, the hidden screen that moves the app to another server, and the province list
 * loaded at start. It also checks the lower layers: the shared reply handler, an empty release
 * reply, a failed upload, notifications and the file downloader. The download tests serve a fixed
 * random package and watch both the listener's calls and the file's bytes; one also reads the
 * process's open files from /proc. Several checks are of things that must not happen, so they let
 * replies settle before looking.
 */
package com.belvitra.assistant;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import com.loopj.android.http.RequestParams;
import com.belvitra.assistant.activity.HideTestActivity;
import com.belvitra.assistant.activity.LoginActivity;
import com.belvitra.assistant.activity.MainActivity;
import com.belvitra.assistant.activity.MyApplication;
import com.belvitra.assistant.activity.booking.BookingTabActivity;
import com.belvitra.assistant.activity.booking.SpecialBookingActivity;
import com.belvitra.assistant.activity.collectionList.FastCollectionListActivity;
import com.belvitra.assistant.activity.dealing.DealingActivity;
import com.belvitra.assistant.activity.fastVisit.FastVisitListActivity;
import com.belvitra.assistant.activity.filling.FillingTabActivity;
import com.belvitra.assistant.activity.refunding.RefundingTabActivity;
import com.belvitra.assistant.activity.subscripting.SubscripTabActivity;
import com.belvitra.assistant.activity.visiting.VisitedTabActivity;
import com.belvitra.assistant.api.ApiRequestClient;
import com.belvitra.assistant.api.BaseTextResponserHandle;
import com.belvitra.assistant.api.ITextResponseListener;
import com.belvitra.assistant.db.OnlineDataBase2Help;
import com.belvitra.assistant.jpush.NewMessageNotification;
import com.belvitra.assistant.utility.AppPref;
import com.belvitra.assistant.utility.AppUpdateUtils;
import com.belvitra.assistant.utility.FileConstans;
import com.belvitra.assistant.utility.FileDownloader;
import com.belvitra.assistant.utility.HttpUtil;
import com.example.haowu_assistant.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import stubserver.Reply;
import stubserver.StubServer;

/** Log in, the home screen's tiles, the hidden test screen, and the reply handling they rest on. */
public class CoreTest extends AppTest {

	/**
	 * The server path the app's calls sit under, used here to call the server directly and to
	 * build the download address.
	 */
	private static final String ROOT = "/hoss-projectAssistant/hoss/projectAssistant/";

	@Test
	public void loginRefusesEmptyFieldsAndShowsTheServersDetail() {
		LoginActivity login = start(LoginActivity.class);
		// Each of the first two clicks is refused by the screen itself before any request: first
		// for the account, then for the password.
		click(login, R.id.bt_login);
		assertEquals("请输入账号", lastToast());
		type(login, R.id.et_account, "zhangsan");
		click(login, R.id.bt_login);
		assertEquals("请输入密码", lastToast());
		type(login, R.id.et_password, "654321");
		click(login, R.id.bt_login);
		// The wrong password reaches the server, whose detail is shown as the toast; no screen
		// starts and no key is kept.
		waitFor("the refusal", () -> "账号或密码错误".equals(lastToast()));
		assertNull(shadowOf(login).getNextStartedActivity());
		assertNull(AppPref.getKey(login));
	}

	@Test
	public void loginKeepsTheUserAndProjectAndOpensHome() {
		MainActivity main = login();
		assertEquals("翠湖花园", text(main, R.id.big_title));
		assertEquals("zhangsan", AppPref.getAccount(main));
		assertEquals("123456", AppPref.getPassword(main));
		assertEquals("501", AppPref.getAssistantId(main));
		assertEquals("张三", AppPref.getUsername(main));
		assertEquals("101", AppPref.getProjectId(main));
		assertEquals("1", AppPref.getProjecttype(main));
		assertTrue(AppPref.getAutoProject(main));
		assertEquals("1", AppPref.getChangeAmount(main));
		assertEquals("9101", AppPref.getNoCooperativeHouseId(main));
		assertEquals("7101", AppPref.getNgUpOfferId(main));
		// The stored key is one the server accepts: homePage.do answers status 200 with it.
		String home = callServer(ROOT + "homePage.do?key=" + AppPref.getKey(main));
		assertTrue(home, home.contains("\"status\":\"200\""));
	}

	/** Each slot's tile opens its screen; null: the slot stays empty. */
	private static void assertTiles(MainActivity main, Object... slotsAndScreens) {
		// Arguments come in pairs, a slot id then a screen class or null; an odd count runs past
		// the end on the last pair.
		for (int i = 0; i < slotsAndScreens.length; i += 2) {
			FrameLayout slot = (FrameLayout) main.findViewById((Integer) slotsAndScreens[i]);
			Class<?> screen = (Class<?>) slotsAndScreens[i + 1];
			String name = main.getResources().getResourceEntryName(slot.getId());
			if (screen == null) {
				assertEquals(name, 0, slot.getChildCount());
				continue;
			}
			slot.getChildAt(0).performClick();
			// Taking the intent off the started list means the next tile's start is checked on its
			// own.
			Intent started = shadowOf(main).getNextStartedActivity();
			assertEquals(name, screen.getName(), started.getComponent().getClassName());
		}
	}

	@Test
	public void homeOfAProjectOfType2() {
		MainActivity main = login("lisi", "123456");
		// Waits so the empty slots are checked only after the tiles' reply has had time to land.
		settle(500);
		assertEquals("云栖里二期", text(main, R.id.big_title));
		// With type 2 only five slots get tiles, in a different order from a type 1 project.
		assertTiles(main, R.id.main_button_waitBaobei, FillingTabActivity.class,
				R.id.main_button_confirmVisiting, VisitedTabActivity.class,
				R.id.main_button_unbooking, SubscripTabActivity.class,
				R.id.main_button_confirm_booking, DealingActivity.class,
				R.id.main_button_subscription_deal, FastVisitListActivity.class,
				R.id.main_button_confirm_deal, null, R.id.main_button_shoukuan, null, R.id.main_button_visit, null);
	}

	@Test
	public void homeOfAProjectWithFastProducts() {
		MainActivity main = login();
		FrameLayout visit = (FrameLayout) main.findViewById(R.id.main_button_visit);
		// The visit slot holds the fast-visit tile, so waiting for it makes sure the fast
		// products' tiles have been added.
		waitFor("the fast products' tiles", () -> visit.getChildCount() > 0);
		assertTiles(main, R.id.main_button_waitBaobei, FillingTabActivity.class,
				R.id.main_button_confirmVisiting, VisitedTabActivity.class,
				R.id.main_button_unbooking, BookingTabActivity.class,
				R.id.main_button_confirm_booking, SubscripTabActivity.class,
				R.id.main_button_subscription_deal, DealingActivity.class,
				R.id.main_button_confirm_deal, RefundingTabActivity.class,
				R.id.main_button_shoukuan, FastCollectionListActivity.class,
				R.id.main_button_visit, FastVisitListActivity.class);
	}

	/**
	 * With the server gone, a refused submission goes to onFailure and into the local log; the
	 * hidden screen shows the log and points the app at another server at once.
	 */
	@Test
	public void hiddenScreenShowsTheLogAndMovesTheApp() throws Exception {
		// With the server stopped, the submission cannot connect and goes down the failure path.
		server().stop();
		SpecialBookingActivity special = start(SpecialBookingActivity.class, new Intent("booking"));
		type(special, R.id.specialBooking_name_et, "王小明");
		type(special, R.id.specialBooking_phone_et, "13812345678");
		click(special, R.id.specialBooking_submit);
		waitFor("the failure", () -> "提交失败，请稍后再试".equals(lastToast()));
		// Tapping the title opens the hidden screen.
		click(special, R.id.title_textview);
		HideTestActivity hidden = next(special, HideTestActivity.class);
		String log = text(hidden, R.id.tv_log);
		assertTrue(log, log.contains(" 0/"));

		// Port 0 takes any free port; putting the new server in TestApp.server lets the shared
		// @After stop it.
		StubServer other = new StubServer(0).start();
		TestApp.server = other;
		((CheckBox) hidden.findViewById(R.id.cb_debug)).setChecked(true);
		type(hidden, R.id.et_ip, other.getUrl());
		// Saving applies the address at once and closes the hidden screen; the login that follows
		// goes to the new server.
		click(hidden, R.id.bt_save);
		assertEquals(other.getUrl(), HttpUtil.REMOTE_HOST);
		assertEquals(other.getUrl(), AppPref.getCustomeIP(hidden));
		assertTrue(hidden.isFinishing());
		login();
	}

	@Test
	public void startUpStoresTheProvinceList() {
		OnlineDataBase2Help db = MyApplication.getInstance().getDBBaseHelp();
		// The list is loaded at start, so the test waits until the four seeded provinces are
		// stored.
		waitFor("the province list", () -> db.getProvinces().size() == 4);
		assertEquals("江苏省", db.getProvinces().get(2).name);
		// Cities are looked up by the province's code, here 32.
		assertEquals("[南京市, 苏州市]", db.getCities("32").toString());
	}

	/** One handler: concurrent replies each with their own apiUrl; a non-2xx reply is a failure. */
	@Test
	public void oneHandlerServesConcurrentRequests() {
		// ConcurrentHashMap keeps the maps usable whichever thread the callbacks run on.
		Map<String, String> ok = new ConcurrentHashMap<String, String>();
		Map<String, Integer> failed = new ConcurrentHashMap<String, Integer>();
		BaseTextResponserHandle handler = new BaseTextResponserHandle(new ITextResponseListener() {
			@Override
			public void onSuccess(String apiUrl, int statusCode, String responseString) {
				ok.put(apiUrl, responseString);
			}

			@Override
			public void onFailure(String apiUrl, int statusCode, String responseString) {
				failed.put(apiUrl, statusCode);
			}
		});
		android.content.Context app = RuntimeEnvironment.getApplication();
		String root = HttpUtil.REMOTE_HOST + HttpUtil.HOST_ROOT_DIR;
		RequestParams params = new RequestParams();
		params.put("versionCode", "1");
		ApiRequestClient.get(app, root + "/getProvinceList.do", params, handler);
		ApiRequestClient.post(app, root + "/update/getReleaseInfo.do", params, handler);
		ApiRequestClient.get(app, root + "/noSuchCall.do", null, handler);
		// Exactly two successes and one failure, keyed by apiUrl, show that each reply reached the
		// listener under its own call.
		waitFor("three replies", () -> ok.size() == 2 && failed.size() == 1);
		// The GET's apiUrl carries its query string while the POST's does not, so the two keys
		// differ in form.
		assertTrue(ok.get(root + "/getProvinceList.do?versionCode=1").contains("江苏省"));
		assertTrue(ok.get(root + "/update/getReleaseInfo.do").contains("\"needed\":\"Y\""));
		// The unknown call's 404 arrives as onFailure with that status.
		assertEquals(Integer.valueOf(404), failed.get(root + "/noSuchCall.do"));
	}

	/** A release check whose reply is empty fails as one the server refused, and closes its dialog. */
	@Test
	public void anEmptyReleaseReplyIsAFailedCheck() {
		MainActivity main = login();
		settle(500);
		// onOpen replaces the server's reply for this path with an empty body.
		server().onOpen("update/getReleaseInfo.do", c -> Reply.raw(new byte[0], "application/json"));
		AppUpdateUtils.checkUpdate(main, true);
		// The checking dialog is taken right after the call, before the reply can close it.
		Dialog checking = ShadowDialog.getLatestDialog();
		waitFor("the failure", () -> "检查失败!".equals(lastToast()));
		assertFalse(checking.isShowing());
	}

	/** An upload that cannot reach the server ends with the handler's failure (what 1). */
	@Test
	public void anUploadWithoutTheServerFails() throws Exception {
		server().stop();
		File picture = File.createTempFile("picture", ".jpg");
		List<Integer> got = new ArrayList<Integer>();
		HttpUtil.uploadFile(RuntimeEnvironment.getApplication(), new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				got.add(msg.what);
			}
		}, "4601", HttpUtil.UPLOADFILE_TYPE_CONTRACT, picture.getPath(), "1");
		// The list must be exactly [1]: one message, with what 1.
		waitFor("the failure", () -> got.equals(Arrays.asList(1)));
	}

	/** Two messages, two notifications: each opens the intent it was posted with. */
	@Test
	public void eachNotificationOpensItsOwnMessage() {
		Context app = RuntimeEnvironment.getApplication();
		for (String text : new String[] { "客户王芳已到访", "本月成交排行已更新" }) {
			// Both posts pass the same third argument, 0, yet two notifications must show.
			NewMessageNotification.notify(app, text, 0, new Intent(app, MainActivity.class).putExtra("message", text));
		}
		List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications();
		assertEquals(2, shown.size());
		for (Notification n : shown) {
			// Each notification's shown text must match the message extra of its own content
			// intent, so neither opens the other's message.
			assertEquals(n.extras.getCharSequence(Notification.EXTRA_TEXT).toString(),
					shadowOf(n.contentIntent).getSavedIntent().getStringExtra("message"));
		}
	}

	/** A package served whole, whatever Range the download asks for; returns its bytes. */
	private static byte[] servePackageWhole() {
		byte[] whole = new byte[64 * 1024];
		// A fixed seed gives the same 64 KiB on every run.
		new Random(22).nextBytes(whole);
		// The reply is always the whole body, so any Range the download sends is ignored.
		server().onOpen("update/package.do", c -> Reply.raw(whole, "application/vnd.android.package-archive"));
		return whole;
	}

	/** Starts the download; the list holds what its listener heard: start, success, failure, finish. */
	private static List<String> download(FileDownloader downloader, File file) {
		List<String> heard = new ArrayList<String>();
		downloader.startDownload(server().getUrl() + ROOT + "update/package.do", file.getPath(),
				new FileDownloader.DownloadListener() {
					@Override
					public void onStart() {
						heard.add("start");
					}

					@Override
					public void onSuccess() {
						heard.add("success");
					}

					// Progress is not recorded, so the list holds only the outcome calls, in
					// order.
					@Override
					public void onDownloading(int percent) {
					}

					@Override
					public void onFinish() {
						heard.add("finish");
					}

					@Override
					public void onFailure(Exception e) {
						heard.add("failure");
					}
				});
		return heard;
	}

	private static void downloaded(List<String> heard) {
		// Waits both for the listener's finish and for the downloader's shared list of running
		// downloads to empty, so no download is still writing.
		waitFor("the download's end", () -> heard.contains("finish") && FileDownloader.downloadingList.isEmpty());
	}

	/** A download started twice at once runs once, and leaves no bytes of a longer file it replaces. */
	@Test
	public void aDownloadRunsOnceAndReplacesTheWholeFile() throws Exception {
		byte[] whole = servePackageWhole();
		File apk = new File(FileConstans.DOWNLOAD_FOLOER, "示例助手AppV22.apk");
		apk.getParentFile().mkdirs();
		// The old file is 1000 bytes longer than the package, so any bytes left past the new end
		// would show up in the comparison.
		Files.write(apk.toPath(), new byte[whole.length + 1000]);
		FileDownloader downloader = new FileDownloader(RuntimeEnvironment.getApplication());
		List<String> heard = download(downloader, apk);
		List<String> again = download(downloader, apk);
		// The second start is refused with this toast while the first is running, and its listener
		// hears nothing.
		assertEquals("文件已经正在下载中。。。", lastToast());
		downloaded(heard);
		assertEquals("[start, success, finish]", heard.toString());
		assertTrue(again.isEmpty());
		assertArrayEquals(whole, Files.readAllBytes(apk.toPath()));
	}

	/** The paths of the files this JVM holds open. */
	private static List<String> openFiles() throws IOException {
		List<String> open = new ArrayList<String>();
		// Each entry in /proc/self/fd is a link to the path an open descriptor refers to; this
		// works only on Linux.
		try (DirectoryStream<Path> fds = Files.newDirectoryStream(Paths.get("/proc/self/fd"))) {
			for (Path fd : fds) {
				try {
					// A descriptor closed between the listing and this read throws, and is
					// skipped.
					open.add(Files.readSymbolicLink(fd).toString());
				} catch (IOException closed) {
					// closed while listed
				}
			}
		}
		return open;
	}

	/** A paused download lets go of its file; resumed from a server that ignores Range, it starts over. */
	@Test
	public void aPausedDownloadClosesItsFileAndResumesWhole() throws Exception {
		byte[] whole = servePackageWhole();
		File apk = new File(FileConstans.DOWNLOAD_FOLOER, "示例助手AppV23.apk");
		// Deleted so that the file's length afterwards comes only from this download.
		apk.delete();
		FileDownloader downloader = new FileDownloader(RuntimeEnvironment.getApplication());
		List<String> heard = download(downloader, apk);
		// Stopped right after starting, so the file holds only part of the package.
		downloader.stopDownloading();
		downloaded(heard);
		// A paused download reports finish without success or failure.
		assertEquals("[start, finish]", heard.toString());
		assertTrue(apk.length() > 0 && apk.length() < whole.length);
		// The canonical path is used because the fd links hold resolved paths.
		assertFalse(openFiles().contains(apk.getCanonicalPath()));

		// The server ignores Range, so the resumed download must write the whole package from the
		// start rather than append it to the part already there.
		downloaded(download(downloader, apk));
		assertArrayEquals(whole, Files.readAllBytes(apk.toPath()));
	}
}
