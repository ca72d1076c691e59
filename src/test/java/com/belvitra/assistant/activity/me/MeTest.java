/*
 * Walks the personal-settings screen and the screens it opens, logged in as zhaoliu, under
 * Robolectric against the test server. It covers project switching, paged achievements and
 * messages, the update check with a resumed download and install, logout, and push notifications.
 * Tests change server behaviour by editing server().store before the app reads it, or by replacing
 * an endpoint's reply through server().on. Results are read through Robolectric shadows (dialogs,
 * popups, started intents, notifications, package manager) and AppPref. Paging tests count rows on
 * the endless adapter taken from under any header wrapper; its wrapped adapter holds only the
 * loaded rows.
 */
package com.belvitra.assistant.activity.me;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.view.View;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.ViewSwitcher;

import com.alibaba.fastjson.JSONObject;
import com.belvitra.assistant.AppTest;
import com.belvitra.assistant.activity.LoginActivity;
import com.belvitra.assistant.activity.MainActivity;
import com.belvitra.assistant.activity.me.bean.MessageMode.MessageObj;
import com.belvitra.assistant.activity.widget.adapter.EndlessAdapter;
import com.belvitra.assistant.utility.AppPref;
import com.belvitra.assistant.utility.BadgeUtil;
import com.belvitra.assistant.utility.FileConstans;
import com.example.haowu_assistant.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshListViewPinned;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import cn.jpush.android.api.JPushInterface;
import stubserver.Reply;

/** 个人设置 and each job it opens, as the seeded assistant 赵六 (project 103 金桂苑, may switch to 101). */
public class MeTest extends AppTest {

	/**
	 * Joined to the server URL both to fetch the full package in the test and as the suffix of the
	 * preference key holding the resume position.
	 */
	private static final String PACKAGE_URI = "/hoss-projectAssistant/hoss/projectAssistant/update/package.do";

	private static PersonalSettingActivity settings(MainActivity main) {
		// Returns the activity that the settings button started from this main screen.
		click(main, R.id.main_button_setting);
		return next(main, PersonalSettingActivity.class);
	}

	private static PersonalSettingActivity settings() {
		return settings(login("zhaoliu", "123456"));
	}

	/** The list's endless adapter (under the header wrapper, when the list has headers). */
	private static EndlessAdapter endless(ListView list) {
		// ListView wraps its adapter in a HeaderViewListAdapter once it has headers, so the
		// wrapper is peeled off before the cast.
		Adapter a = list.getAdapter();
		return (EndlessAdapter) (a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a);
	}

	@Test
	public void settingsShowsTheUserAndSwitchesTheProject() {
		MainActivity main = login("zhaoliu", "123456");
		PersonalSettingActivity s = settings(main);
		assertEquals("赵六", text(s, R.id.tv_username));
		assertEquals("金桂苑", text(s, R.id.tv_project));
		click(s, R.id.tv_change_project);
		// The loading dialog is an AlertDialog too: wait for the list.
		waitFor("the projects", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().getListView() != null);
		AlertDialog projects = ShadowAlertDialog.getLatestAlertDialog();
		ListView names = projects.getListView();
		assertEquals(2, names.getCount());
		assertEquals("金桂苑", names.getItemAtPosition(0).toString());
		assertEquals("翠湖花园", names.getItemAtPosition(1).toString());
		// The current project, 金桂苑, is checked at index 0; clicking index 1 switches to 翠湖花园.
		assertEquals(0, names.getCheckedItemPosition());
		shadowOf(projects).clickOnItem(1);
		waitFor("the switch", () -> "切换成功".equals(lastToast()));
		assertEquals("翠湖花园", text(s, R.id.tv_project));
		// The switch stores the id, name, type and change amount, and sets the changed flag that
		// the main screen reads.
		assertEquals("101", AppPref.getProjectId(s));
		assertEquals("翠湖花园", AppPref.getHouseName(s));
		assertEquals("1", AppPref.getProjecttype(s));
		assertEquals("1", AppPref.getChangeAmount(s));
		assertTrue(AppPref.getIsChange(s));

		click(s, R.id.back_button);
		assertTrue(s.isFinishing());
		// Pausing and resuming main by hand runs its resume step, which updates the title and
		// clears the changed flag.
		Instrumentation ins = new Instrumentation();
		ins.callActivityOnPause(main);
		ins.callActivityOnResume(main);
		assertEquals("翠湖花园", text(main, R.id.big_title));
		// 101's fast products come from the server's session project: tile 180 shows it moved.
		waitFor("the fast collection tile", () -> main.getWindow().getDecorView().findViewWithTag(180) != null);
		assertFalse(AppPref.getIsChange(main));
	}

	/** Totals, months with their counts, and the second page although page 1 had ten month headers. */
	@Test
	public void achievementsMonthByMonthAndPaged() {
		PersonalSettingActivity s = settings();
		click(s, R.id.tv_achievement);
		AchievementActivity a = next(s, AchievementActivity.class);
		ListView list = ((PullToRefreshListViewPinned) a.findViewById(R.id.achievement_endlessListview))
				.getRefreshableView();
		// Totals come from the first reply: 13 deals, with sums formatted with the yuan sign,
		// thousands separators and two decimals.
		waitFor("the list and its totals", () -> list.getAdapter() != null && "13单".equals(text(a, R.id.tv_sumItems)));
		assertEquals("￥33,800.00", text(a, R.id.tv_sumMoney));
		assertEquals("￥20,800.00", text(a, R.id.tv_waitMoney));
		EndlessAdapter endless = endless(list);
		// The pending row asks for the next page when the list draws it.
		waitFor("all 13 deals under 11 months", () -> {
			// Each poll scrolls one list height to bring the pending row into view; 24 rows are 13
			// deals plus 11 month headers.
			list.scrollListBy(list.getHeight());
			return endless.getWrappedAdapter().getCount() == 24;
		});
		// After late requests settle, the endless adapter's own count equals the loaded rows, so
		// no pending row is left.
		settle(300);
		assertEquals(24, endless.getCount());
		// Position 20, counting headers and deals in order, is August 2015's header with its three
		// deals; row 1 is a deal showing client, phone and project.
		View aug = endless.getWrappedAdapter().getView(20, null, list);
		assertEquals("2015年08月(3单)", text(aug, R.id.titleText));
		View first = endless.getWrappedAdapter().getView(1, null, list);
		assertEquals("陈思远(13900000001)", text(first, R.id.tv_client));
		assertEquals("金桂苑", text(first, R.id.tv_project));

		// Pulled again when there are no deals any more, the list empties.
		server().on("getCustomerDealStatusByList.do", c -> Reply.ok(JSONObject.parseObject("{content:[]}")));
		pull((PullToRefreshListViewPinned) a.findViewById(R.id.achievement_endlessListview), true);
		waitFor("the empty view", () -> ((ViewSwitcher) a.findViewById(R.id.empty_view)).getDisplayedChild() == 1);
		// The refresh clears the old deals instead of keeping them beside the empty reply.
		assertEquals(0, endless.getWrappedAdapter().getCount());
	}

	/** Newest first, ten a page until a short page, past the first hundred; pull to refresh starts anew. */
	@Test
	public void messagesNewestFirstPagedAndRefreshed() {
		// Adds 100 messages for project 103, each one minute older than the last; with the 12
		// seeded messages that makes 112, past the first hundred.
		for (int i = 0; i < 100; i++) {
			JSONObject old = new JSONObject();
			old.put("projectId", "103");
			old.put("pushTime", String.valueOf(1462000000000L - i * 60000L));
			old.put("pushContent", "旧消息" + i);
			server().store.list("messages").add(old);
		}
		PersonalSettingActivity s = settings();
		click(s, R.id.tv_message);
		ActivityMessage m = next(s, ActivityMessage.class);
		PullToRefreshListView pull = (PullToRefreshListView) m.findViewById(R.id.pulllist_message);
		ListView list = pull.getRefreshableView();
		waitFor("the first page", () -> list.getAdapter() != null);
		EndlessAdapter endless = endless(list);
		// Newest first: seeded 第12条 leads and 第1条 is at index 11, then the added ones in time
		// order, so 旧消息99, the oldest, comes last.
		assertTrue(((MessageObj) endless.getItem(0)).getPushContent().startsWith("第12条"));
		waitFor("all pages", () -> {
			list.scrollListBy(list.getHeight());
			return endless.getWrappedAdapter().getCount() == 112;
		});
		settle(300);
		assertEquals(112, endless.getCount());
		assertTrue(((MessageObj) endless.getItem(11)).getPushContent().startsWith("第1条"));
		assertEquals("旧消息99", ((MessageObj) endless.getItem(111)).getPushContent());

		JSONObject news = new JSONObject();
		news.put("projectId", "103");
		// A message stamped now must come first after the refresh, which starts again from page
		// one.
		news.put("pushTime", String.valueOf(System.currentTimeMillis()));
		news.put("pushContent", "新消息");
		server().store.list("messages").add(news);
		pull(pull, true);
		waitFor("the refreshed list", () -> "新消息".equals(((MessageObj) endless.getItem(0)).getPushContent()));
	}

	/** A reply that is no JSON ends the pull and tells of the error, as a failed one does. */
	@Test
	public void messagesReplyNotJsonEndsTheLoading() {
		// An empty text/html body cannot be parsed as JSON; the pull must still end and the empty
		// view show 网络异常.
		server().on("getProjectInfoList.do", c -> Reply.raw(new byte[0], "text/html"));
		PersonalSettingActivity s = settings();
		click(s, R.id.tv_message);
		ActivityMessage m = next(s, ActivityMessage.class);
		PullToRefreshListView pull = (PullToRefreshListView) m.findViewById(R.id.pulllist_message);
		pull(pull, true);
		waitFor("the error shown", () -> !pull.isRefreshing()
				&& ((ViewSwitcher) m.findViewById(R.id.empty_view)).getDisplayedChild() == 1);
		assertEquals("网络异常", text(m, R.id.text_status));
	}

	private static Dialog updateDialog(Dialog other) {
		// A dialog differing from the one passed and holding an update button is the new update
		// dialog; null works for the first check.
		waitFor("the update dialog", () -> ShadowDialog.getLatestDialog() != other
				&& ShadowDialog.getLatestDialog().findViewById(R.id.btn_update) != null);
		return ShadowDialog.getLatestDialog();
	}

	/** The home screen's quiet check, then the same from settings: download (resumed) and install. */
	@Test
	public void updateDownloadsResumesAndInstalls() throws Exception {
		// A release with versionCode 16 makes the quiet check at login show the dialog with an
		// ignore button.
		server().store.obj("release").put("versionCode", 16);
		MainActivity main = login("zhaoliu", "123456");
		Dialog quiet = updateDialog(null);
		assertEquals(View.VISIBLE, quiet.findViewById(R.id.btn_ignore).getVisibility());
		quiet.findViewById(R.id.btn_ignore).performClick();
		assertFalse(quiet.isShowing());

		String uri = server().getUrl() + PACKAGE_URI;
		byte[] full;
		// The full package is fetched once to compare against what the app downloads.
		try (InputStream in = new URL(uri).openStream()) {
			full = in.readAllBytes();
		}
		// Half of it was fetched before (here: other bytes), so only the rest may be asked for.
		String fileName = FileConstans.DOWNLOAD_FOLOER + "/示例助手AppV16.apk";
		File apk = new File(fileName);
		apk.getParentFile().mkdirs();
		// The first half is zeros, with its length saved as the resume position; a fresh download
		// from the start would overwrite them, so the checks below show that only the rest was
		// asked for.
		byte[] half = new byte[full.length / 2];
		Files.write(apk.toPath(), half);
		main.getSharedPreferences("file_download_sp_assistant", Context.MODE_PRIVATE).edit()
				.putInt("key_last_pos" + uri, half.length).commit();
		// The host's package manager: the archive is this app, signed as the installed one.
		PackageManager pm = main.getPackageManager();
		PackageInfo installed = pm.getPackageInfo(main.getPackageName(), 0);
		// The installed package and the archive get the same signature, so the downloaded file
		// matches the running app when it is installed.
		installed.signatures = new Signature[] { new Signature("0a0b0c") };
		shadowOf(pm).installPackage(installed);
		PackageInfo archive = new PackageInfo();
		archive.packageName = main.getPackageName();
		archive.signatures = new Signature[] { new Signature("0a0b0c") };
		shadowOf(pm).setPackageArchiveInfo(fileName, archive);

		PersonalSettingActivity s = settings(main);
		click(s, R.id.tv_update);
		Dialog update = updateDialog(quiet);
		assertEquals("修复了一些问题", text(update.findViewById(R.id.ll_dialog), R.id.update_content));
		update.findViewById(R.id.btn_update).performClick();
		// The dialog closes once the download reaches 100%.
		waitFor("the download", () -> !update.isShowing());
		assertEquals("100%", text(update.findViewById(R.id.ll_update), R.id.tv_progress));
		byte[] got = Files.readAllBytes(apk.toPath());
		assertEquals(full.length, got.length);
		assertArrayEquals(half, Arrays.copyOf(got, half.length));
		assertArrayEquals(Arrays.copyOfRange(full, half.length, full.length), Arrays.copyOfRange(got, half.length, got.length));
		// Installing starts an ACTION_VIEW of the file with the package-archive MIME type.
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals("file://" + fileName, install.getData().toString());
	}

	/** "Already the latest" only when asked; a forced update has no way around it. */
	@Test
	public void noUpdateIsToldOnlyWhenAskedAndForcedHasNoIgnore() {
		MainActivity main = login("zhaoliu", "123456");
		settle(500);
		// The quiet check at login gives no toast when there is nothing newer; only the check from
		// settings does.
		assertFalse("已经是最新版本啦".equals(lastToast()));
		PersonalSettingActivity s = settings(main);
		click(s, R.id.tv_update);
		waitFor("the answer", () -> "已经是最新版本啦".equals(lastToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		server().store.obj("release").put("versionCode", 16);
		// A forced release hides the ignore button and its divider line, leaving update as the
		// only choice.
		server().store.obj("release").put("isforce", "Y");
		click(s, R.id.tv_update);
		Dialog forced = updateDialog(ShadowDialog.getLatestDialog());
		assertEquals(View.GONE, forced.findViewById(R.id.btn_ignore).getVisibility());
		assertEquals(View.GONE, forced.findViewById(R.id.line).getVisibility());
	}

	@Test
	public void logoutClearsTheLoginAndTheNextLoginTakesUpThePush() {
		PersonalSettingActivity s = settings();
		click(s, R.id.bt_logout);
		Intent back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());
		// CLEAR_TASK drops the old screens, so back cannot return to them after logout.
		assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
		assertNull(AppPref.getKey(s));
		assertNull(AppPref.getProjectId(s));
		assertNull(AppPref.getAccount(s));
		// Logout clears key, project and account, and stops the push.
		assertTrue(JPushInterface.isPushStopped(s));
		LoginActivity login = start(LoginActivity.class, back);
		assertEquals("", text(login, R.id.et_account));

		// The next login takes the push up again: a message brings its notification and badge.
		login("zhaoliu", "123456");
		// A message arrives only while the push runs with the project tag set, so this
		// notification shows the new login restarted it.
		push("客户王芳已到访");
		assertEquals(1, shadowOf(notifications()).size());
		assertEquals(1, BadgeUtil.sum);
	}

	private static NotificationManager notifications() {
		return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/** The push service sends a message to the project's tag, as it does only while the push is not stopped. */
	private static void push(String text) {
		Context app = RuntimeEnvironment.getApplication();
		// Sends the message-received broadcast in the app's package category only while push is
		// not stopped and its tags hold the current project id; otherwise nothing is sent.
		if (!JPushInterface.isPushStopped(app) && JPushInterface.getTags().contains(AppPref.getProjectId(app))) {
			app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).addCategory(app.getPackageName())
					.putExtra(JPushInterface.EXTRA_MESSAGE, text));
		}
		// Lets the receiver run before the caller checks notifications and the badge.
		settle(100);
	}

	/** Each pushed message is a notification opening 我的消息 and one more on the badge; opening clears both. */
	@Test
	public void pushMessagesNotifyAndOpenTheMessages() {
		login("zhaoliu", "123456");
		NotificationManager nm = notifications();
		push("客户王芳已到访");
		push("本月成交排行已更新");
		assertEquals(2, shadowOf(nm).size());
		// Each pushed message adds one notification and one to the badge count.
		assertEquals(2, BadgeUtil.sum);
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		// The order of the two notifications is not fixed, so either text is accepted.
		assertTrue(Arrays.asList("客户王芳已到访", "本月成交排行已更新").contains(n.extras.getCharSequence(Notification.EXTRA_TEXT).toString()));
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(ActivityMessage.class.getName(), open.getComponent().getClassName());
		// Starting the notification's target, ActivityMessage, clears every notification and
		// resets the badge to zero.
		start(ActivityMessage.class, open);
		assertEquals(0, shadowOf(nm).size());
		assertEquals(0, BadgeUtil.sum);
	}
}
