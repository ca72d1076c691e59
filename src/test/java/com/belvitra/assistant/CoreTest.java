package com.belvitra.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import com.asyncloopj.http.RequestParams;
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
import com.belvitra.assistant.utility.AppPref;
import com.belvitra.assistant.utility.HttpUtil;
import com.example.haowu_assistant.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import stubserver.StubServer;

/** Log in, the home screen's tiles, the hidden test screen, and the reply handling they rest on. */
public class CoreTest extends AppTest {

	private static final String ROOT = "/hoss-projectAssistant/hoss/projectAssistant/";

	@Test
	public void loginRefusesEmptyFieldsAndShowsTheServersDetail() {
		LoginActivity login = start(LoginActivity.class);
		click(login, R.id.bt_login);
		assertEquals("请输入账号", lastToast());
		type(login, R.id.et_account, "zhangsan");
		click(login, R.id.bt_login);
		assertEquals("请输入密码", lastToast());
		type(login, R.id.et_password, "654321");
		click(login, R.id.bt_login);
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
		String home = callServer(ROOT + "homePage.do?key=" + AppPref.getKey(main));
		assertTrue(home, home.contains("\"status\":\"200\""));
	}

	/** Each slot's tile opens its screen; null: the slot stays empty. */
	private static void assertTiles(MainActivity main, Object... slotsAndScreens) {
		for (int i = 0; i < slotsAndScreens.length; i += 2) {
			FrameLayout slot = (FrameLayout) main.findViewById((Integer) slotsAndScreens[i]);
			Class<?> screen = (Class<?>) slotsAndScreens[i + 1];
			String name = main.getResources().getResourceEntryName(slot.getId());
			if (screen == null) {
				assertEquals(name, 0, slot.getChildCount());
				continue;
			}
			slot.getChildAt(0).performClick();
			Intent started = shadowOf(main).getNextStartedActivity();
			assertEquals(name, screen.getName(), started.getComponent().getClassName());
		}
	}

	@Test
	public void homeOfAProjectOfType2() {
		MainActivity main = login("lisi", "123456");
		settle(500);
		assertEquals("云栖里二期", text(main, R.id.big_title));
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
		server().stop();
		SpecialBookingActivity special = start(SpecialBookingActivity.class, new Intent("booking"));
		type(special, R.id.specialBooking_name_et, "王小明");
		type(special, R.id.specialBooking_phone_et, "13812345678");
		click(special, R.id.specialBooking_submit);
		waitFor("the failure", () -> "提交失败，请稍后再试".equals(lastToast()));
		click(special, R.id.title_textview);
		HideTestActivity hidden = next(special, HideTestActivity.class);
		String log = text(hidden, R.id.tv_log);
		assertTrue(log, log.contains(" 0/"));

		StubServer other = new StubServer(0).start();
		TestApp.server = other;
		((CheckBox) hidden.findViewById(R.id.cb_debug)).setChecked(true);
		type(hidden, R.id.et_ip, other.getUrl());
		click(hidden, R.id.bt_save);
		assertEquals(other.getUrl(), HttpUtil.REMOTE_HOST);
		assertEquals(other.getUrl(), AppPref.getCustomeIP(hidden));
		assertTrue(hidden.isFinishing());
		login();
	}

	@Test
	public void startUpStoresTheProvinceList() {
		OnlineDataBase2Help db = MyApplication.getInstance().getDBBaseHelp();
		waitFor("the province list", () -> db.getProvinces().size() == 4);
		assertEquals("江苏省", db.getProvinces().get(2).name);
		assertEquals("[南京市, 苏州市]", db.getCities("32").toString());
	}

	/** One handler: concurrent replies each with their own apiUrl; a non-2xx reply is a failure. */
	@Test
	public void oneHandlerServesConcurrentRequests() {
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
		waitFor("three replies", () -> ok.size() == 2 && failed.size() == 1);
		assertTrue(ok.get(root + "/getProvinceList.do?versionCode=1").contains("江苏省"));
		assertTrue(ok.get(root + "/update/getReleaseInfo.do").contains("\"needed\":\"Y\""));
		assertEquals(Integer.valueOf(404), failed.get(root + "/noSuchCall.do"));
	}
}
