/*
 * Drives the filing-confirmation screen under Robolectric against a test server seeded with follow
 * records. It checks the tab labels and their counts, list contents, paging, pull-to-refresh,
 * filing from a row and from the detail screen, search, and recreation. The helpers find a tab's
 * fragment by its "type" argument and flatten its adapter into strings, with section headers in
 * brackets and clients by name. They then click rows by that name. After each action,
 * server().store is read back to confirm that filingStatus changed.
 */
package com.belvitra.assistant.activity.filling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.belvitra.assistant.AppTest;
import com.belvitra.assistant.activity.MyApplication;
import com.belvitra.assistant.reqdatamode.ReqItem;
import com.example.haowu_assistant.R;
import com.handmark.pulltorefresh.library.PullToRefreshListViewPinned;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.Reply;

/** 报备确认 (tile 171) against the replacement server, seed stubs/server/seed/filing.json. */
public class FillingTest extends AppTest {

	private static FillingTabActivity open() {
		// Blocks until all three labels show the seeded counts (11 waiting, 2 succeeded, 1
		// failed), so every test starts from fully loaded lists.
		FillingTabActivity tab = openTile(login(), 171, FillingTabActivity.class);
		waitFor("the three lists", () -> label(tab, 0).equals("等待报备(11)") && label(tab, 1).equals("报备成功(2)")
				&& label(tab, 2).equals("报备失败(1)"));
		return tab;
	}

	private static String label(FillingTabActivity tab, int i) {
		// i is the indicator's position in the tab widget, not a fragment type; the count in
		// brackets is part of the label text.
		TabHost host = (TabHost) tab.findViewById(android.R.id.tabhost);
		return text(host.getTabWidget().getChildAt(i), R.id.tab_widget_content);
	}

	private static PullToRefreshListViewPinned ptr(FillingTabActivity tab, int type) {
		// Tabs are matched by the fragment's "type" argument, not by order in the manager; if none
		// is attached yet, the test fails with "no tab".
		for (Fragment f : tab.getSupportFragmentManager().getFragments()) {
			if (f instanceof FillingFragment && f.getArguments().getInt("type") == type) {
				return (PullToRefreshListViewPinned) f.getView().findViewById(R.id.lv_filling);
			}
		}
		throw new AssertionError("no tab " + type);
	}

	private static ListView list(FillingTabActivity tab, int type) {
		return ptr(tab, type).getRefreshableView();
	}

	/** What the list shows: section headers as [text], clients by name. */
	private static List<String> rows(ListView list) {
		List<String> out = new ArrayList<String>();
		// Checking the adapter in the loop condition makes a list without an adapter give an empty
		// result instead of throwing; item type 1 is a section header, any other type is read as a
		// client.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			ReqItem item = (ReqItem) list.getAdapter().getItem(i);
			out.add(item.getType() == 1 ? "[" + item.getText() + "]" : item.getClientObj().getClientName());
		}
		return out;
	}

	private static View row(ListView list, String name) {
		// The row view is built fresh from the adapter at that position rather than taken from
		// visible children, so rows scrolled off screen can still be clicked; a missing name fails
		// with the current rows in the message.
		int p = rows(list).indexOf(name);
		assertTrue(name + " in " + rows(list), p >= 0);
		return list.getAdapter().getView(p, null, list);
	}

	private static void tap(ListView list, String name) {
		int p = rows(list).indexOf(name);
		// The position is passed as both position and id to the item click listener.
		list.performItemClick(row(list, name), p, p);
	}

	private static String status(String followId) {
		// Reads the status from the server's store, independent of what the screen shows.
		return server().store.follow(followId).getString("filingStatus");
	}

	/** Picks 客户 or 推荐人 in the search's type popup. */
	private static void pickType(Dialog d, int id) {
		// Tapping the title opens a popup window; the option is then clicked inside the latest
		// popup Robolectric tracked.
		d.findViewById(R.id.ll_title).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id)
				.performClick();
	}

	@Test
	public void tabsListEachStatusWithCountPagesAndPullToRefresh() {
		FillingTabActivity tab = open();
		ListView waiting = list(tab, 0);
		// The first page is one header plus ten clients, 11 rows; after selecting the last row,
		// the pull below adds exactly one more, 徐丽, for 12.
		assertEquals("[等待报备]", rows(waiting).get(0));
		assertEquals(11, rows(waiting).size());
		waiting.setSelection(10);
		idleFor(500);
		pull(ptr(tab, 0), false);
		waitFor("the second page", () -> rows(waiting).size() == 12);
		assertTrue(rows(waiting).contains("徐丽"));
		assertFalse(rows(waiting).contains("李雪"));

		// The store is shared with the server's request handling, so the edit is made under its
		// lock; moving 40121 to failed drops the success count from 2 to 1 once that tab is
		// refreshed.
		synchronized (server().store) {
			server().store.follow("40121").put("filingStatus", "filingFailed");
		}
		pull(ptr(tab, 1), true);
		waitFor("the reloaded list", () -> label(tab, 1).equals("报备成功(1)"));
		assertEquals(Arrays.asList("[报备成功]", "吴磊"), rows(list(tab, 1)));
	}

	/** Recreated (turned, or brought back after the system let it go), the screen keeps its tab and list places. */
	@Test
	public void recreatedScreenKeepsItsTabAndListPlaceAndStillFiles() {
		login();
		// Built through an ActivityController instead of the tile, so recreate() can run the save,
		// destroy and create cycle on the same screen.
		ActivityController<FillingTabActivity> screen = Robolectric.buildActivity(FillingTabActivity.class).setup();
		waitFor("the waiting list", () -> rows(list(screen.get(), 0)).size() == 11);
		list(screen.get(), 0).setSelection(5);
		((TabHost) screen.get().findViewById(android.R.id.tabhost)).getTabWidget().getChildAt(2).performClick();
		screen.recreate();
		FillingTabActivity tab = screen.get();
		waitFor("the reloaded list", () -> rows(list(tab, 0)).size() == 11);
		// Gives the restored list position time to apply after the reload before it is checked.
		idleFor(100);
		assertEquals(2, ((TabHost) tab.findViewById(android.R.id.tabhost)).getCurrentTab());
		assertEquals(5, list(tab, 0).getFirstVisiblePosition());
		// Filing after recreation moves the counts from 11 to 10 and from 2 to 3, showing the new
		// instance's buttons still reach the server.
		row(list(tab, 0), "李雷").findViewById(R.id.bt_filing).performClick();
		waitFor("the lists after filing", () -> label(tab, 0).equals("等待报备(10)") && label(tab, 1).equals("报备成功(3)"));
	}

	@Test
	public void fileWaitingReportFromItsRowReloadsAllTabs() {
		FillingTabActivity tab = open();
		View button = row(list(tab, 0), "李雷").findViewById(R.id.bt_filing);
		assertEquals(View.VISIBLE, button.getVisibility());
		button.performClick();
		waitFor("the lists after filing", () -> label(tab, 0).equals("等待报备(10)") && label(tab, 1).equals("报备成功(3)"));
		assertEquals("filingSucceed", status("40101"));
		assertEquals("报备成功", lastToast());
		assertFalse(rows(list(tab, 0)).contains("李雷"));
		assertTrue(rows(list(tab, 1)).contains("李雷"));
		// The file button shows on waiting rows only; the same client in the success list has it
		// gone.
		assertEquals(View.GONE, row(list(tab, 1), "李雷").findViewById(R.id.bt_filing).getVisibility());
	}

	@Test
	public void refusedFilingShowsTheDevelopersDetail() {
		FillingTabActivity tab = open();
		// Filing 王芳 (40102) is refused, so waiting goes from 11 to 10 and failed from 1 to 2, and
		// the toast carries the server's refusal text.
		row(list(tab, 0), "王芳").findViewById(R.id.bt_filing).performClick();
		waitFor("the failed list", () -> label(tab, 2).equals("报备失败(2)") && label(tab, 0).equals("等待报备(10)"));
		assertEquals("该号码已由其他经纪人报备", lastToast());
		assertEquals("filingFailed", status("40102"));
		assertTrue(rows(list(tab, 2)).contains("王芳"));
	}

	@Test
	public void failedReportIsFiledAgainFromItsDetail() {
		FillingTabActivity tab = open();
		((TabHost) tab.findViewById(android.R.id.tabhost)).getTabWidget().getChildAt(2).performClick();
		tap(list(tab, 2), "李华");
		FillingDetailActivity detail = next(tab, FillingDetailActivity.class);
		// The action marks which tab opened the detail (FillingFragmentAdapter3 for failed), which
		// decides the button's label.
		assertEquals("FillingFragmentAdapter3", detail.getIntent().getAction());
		assertEquals("再次报备", text(detail.getWindow().getDecorView(), R.id.bt_action));
		click(detail, R.id.bt_action);
		// Waits for both the status back at "filing" and the detail finishing.
		waitFor("the report back in waiting", () -> "filing".equals(status("40131")) && detail.isFinishing());
		assertEquals("已重新提交，等待报备", lastToast());
	}

	@Test
	public void searchByClientOrRecommenderOpensTheDetail() {
		FillingTabActivity tab = open();
		Dialog d = openSearch(tab);
		ListView result = (ListView) d.findViewById(R.id.listview01);
		typeSearch(d, "李");
		// The client search for 李 returns one match in each status, grouped under headers in tab
		// order.
		waitFor("clients named 李", () -> rows(result).equals(
				Arrays.asList("[等待报备]", "李雷", "[报备成功]", "李娜", "[报备失败]", "李华")));
		// Switching to 推荐人 resends the same text against recommenders without retyping.
		pickType(d, R.id.tv_oldhouse);
		assertEquals("推荐人", text(d.getWindow().getDecorView(), R.id.text_title));
		waitFor("reports of recommender 李明", () -> rows(result).equals(
				Arrays.asList("[等待报备]", "周杰", "[报备成功]", "吴磊")));
		tap(result, "吴磊");
		FillingDetailActivity detail = next(tab, FillingDetailActivity.class);
		assertEquals("FillingFragmentAdapter2", detail.getIntent().getAction());
		// The detail receives id, phone and status as intent extras from the search result row.
		assertEquals("40122", detail.getIntent().getStringExtra("id"));
		assertEquals("13912340122", detail.getIntent().getStringExtra("phone"));
		assertEquals("filingSucceed", detail.getIntent().getStringExtra("fillingStatus"));
	}

	@Test
	public void searchSkipsOneDigitAndResendsOnTypeSwitch() {
		FillingTabActivity tab = open();
		Dialog d = openSearch(tab);
		ListView result = (ListView) d.findViewById(R.id.listview01);
		View noData = d.findViewById(R.id.tv_no_data);
		typeSearch(d, "3");
		settle(500);
		// One character sends no request, so no adapter is ever set.
		assertNull(result.getAdapter());
		typeSearch(d, "31");
		waitFor("phones holding 31", () -> rows(result).equals(Arrays.asList("[报备失败]", "李华")));
		pickType(d, R.id.tv_oldhouse);
		// With nothing matching, the no-data text shows and the list is hidden.
		waitFor("no recommender phone holds 31", () -> noData.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, result.getVisibility());
		pickType(d, R.id.tv_newhouse);
		waitFor("the client search again", () -> result.getVisibility() == View.VISIBLE);
		// Switching back to client re-runs the search and restores the earlier result.
		assertEquals(Arrays.asList("[报备失败]", "李华"), rows(result));
		// A reply without its list finds nothing.
		server().on("getFilingClientsSearching.do", c -> Reply.ok(new JSONObject()));
		typeSearch(d, "李");
		waitFor("nothing found", () -> noData.getVisibility() == View.VISIBLE);
	}

	@Test
	public void detailShowsClientAndRecommendersAndOffersTheFittingAction() {
		FillingTabActivity tab = open();
		tap(list(tab, 0), "张伟");
		FillingDetailActivity detail = next(tab, FillingDetailActivity.class);
		LinearLayout recommenders = (LinearLayout) detail.findViewById(R.id.ll_recommenders);
		// Recommenders are added as TextViews after the detail loads, one per recommender, each
		// holding name, phone and source.
		waitFor("the recommenders", () -> recommenders.getChildCount() == 2);
		View root = detail.getWindow().getDecorView();
		String first = ((TextView) recommenders.getChildAt(0)).getText().toString();
		assertTrue(first, first.contains("赵强") && first.contains("13800000001") && first.contains("中介门店"));
		assertTrue(((TextView) recommenders.getChildAt(1)).getText().toString().contains("钱伟"));
		assertEquals("张伟", text(root, R.id.tv_name));
		assertEquals("13912340103", text(root, R.id.tv_phone));
		assertEquals("等待报备", text(root, R.id.tv_status));
		// Opening the detail stores the report id in MyApplication.reportId.
		assertEquals("40103", MyApplication.reportId);
		assertEquals("报备", text(root, R.id.bt_action));
		click(detail, R.id.bt_action);
		waitFor("the report filed", () -> "filingSucceed".equals(status("40103")) && detail.isFinishing());
		assertEquals("报备成功", lastToast());

		// The finished detail leaves the tab screen in front; a succeeded report's detail hides
		// the action button.
		tap(list(tab, 1), "李娜");
		FillingDetailActivity done = next(tab, FillingDetailActivity.class);
		assertEquals("报备成功", text(done.getWindow().getDecorView(), R.id.tv_status));
		assertEquals(View.GONE, done.findViewById(R.id.bt_action).getVisibility());
	}
}
