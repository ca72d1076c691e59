/*
 * Checks the visit confirmation screens against the stub server. open signs in, opens
 * VisitedTabActivity and waits for the four tab titles with their counts, while pull and page
 * reach a tab's pull-to-refresh list and its inner ListView through the pager fragment. names, row
 * and button read client rows, answer replaces a server reply, and show feeds a QR code to the
 * scan screen. Visits under 合伙人 and 已到访 are confirmed by scanning the client's code and those
 * under 社会 by the button alone, and both paths are checked against server().store.
 */
package com.belvitra.assistant.activity.visiting;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TabWidget;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.belvitra.assistant.AppTest;
import com.belvitra.assistant.reqdatamode.ReqItemVisited;
import com.belvitra.assistant.zxing.CommonScanActivity;
import com.example.haowu_assistant.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.qrcode.QRCodeWriter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListViewPinned;
import com.handmark.pulltorefresh.library.extras.PinnedSectionListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import stubserver.Reply;

import java.util.ArrayList;
import java.util.List;

/**
 * 到访确认 from the home tile. Seed, project 101: 合伙人 周晓明 (code Q7301A), 吴海燕; C端 郑凯;
 * 社会 孙涛, 王丽; visited 刘洋 (code Q7306C), 黄静, 何静怡.
 */
public class VisitingTest extends AppTest {

	private static VisitedTabActivity open() {
		VisitedTabActivity tab = openTile(login(), 173, VisitedTabActivity.class);
		// Waits for the exact four titles, so every test begins with the seed's counts loaded on
		// all tabs.
		waitFor("the counts", () -> labels(tab).equals(asList("合伙人(2)", "C端(1)", "社会(2)", "已到访(3)")));
		return tab;
	}

	private static List<String> labels(VisitedTabActivity tab) {
		TabWidget tabs = (TabWidget) tab.findViewById(android.R.id.tabs);
		List<String> l = new ArrayList<String>();
		for (int i = 0; i < tabs.getChildCount(); i++) {
			l.add(text(tabs.getChildAt(i), R.id.tab_widget_content));
		}
		return l;
	}

	/** The list of the tab at the position (0 合伙人, 1 C端, 2 社会, 3 已到访). */
	private static PullToRefreshListViewPinned pull(VisitedTabActivity tab, int position) {
		// The tag is the one FragmentPagerAdapter gives the fragment at that position. Before that
		// fragment exists, findFragmentByTag returns null and the next line throws.
		VisitedFragment f = (VisitedFragment) tab.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
		return (PullToRefreshListViewPinned) f.getView().findViewById(R.id.visited_listview);
	}

	private static ListView page(VisitedTabActivity tab, int position) {
		return pull(tab, position).getRefreshableView();
	}

	/**
	 * Keeps only ReqItemVisited items of type 0, in adapter order, so section rows drop out and a
	 * list compares as client names alone.
	 */
	private static List<String> names(ListView list) {
		List<String> l = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object o = list.getAdapter().getItem(i);
			if (o instanceof ReqItemVisited && ((ReqItemVisited) o).getType() == 0) {
				l.add(((ReqItemVisited) o).getClientObj().getClientName());
			}
		}
		return l;
	}

	private static int row(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object o = list.getAdapter().getItem(i);
			if (o instanceof ReqItemVisited && ((ReqItemVisited) o).getType() == 0
					&& name.equals(((ReqItemVisited) o).getClientObj().getClientName())) {
				return i;
			}
		}
		throw new AssertionError("no row " + name);
	}

	/** The row's button as the list shows it. */
	private static Button button(ListView list, String name) {
		ListAdapter a = list.getAdapter();
		// The view is built fresh with no recycled view, so the button text is what getView sets
		// for that client: "到访确认" while waiting and "再次到访" once visited.
		return (Button) a.getView(row(list, name), null, list).findViewById(R.id.confirmVisitedLv_button_confirm);
	}

	private static JSONObject follow(String id) {
		return server().store.follow(id);
	}

	/** The host's camera shows the scan screen the QR code. */
	private static void show(CommonScanActivity scan, String code) throws Exception {
		// Encodes the code as a 300 by 300 QR BitMatrix and hands it to showCode.
		showCode(scan, new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 300, 300));
	}

	@Test
	public void tabsListTheirOwnSourceWithCountsAndPullReloads() {
		VisitedTabActivity tab = open();
		assertEquals(asList("周晓明", "吴海燕"), names(page(tab, 0)));
		assertEquals(asList("郑凯"), names(page(tab, 1)));
		assertEquals(asList("孙涛", "王丽"), names(page(tab, 2)));
		assertEquals(asList("刘洋", "黄静", "何静怡"), names(page(tab, 3)));
		assertEquals("到访确认", button(page(tab, 0), "周晓明").getText().toString());
		assertEquals("再次到访", button(page(tab, 3), "刘洋").getText().toString());
		// a 合伙人 client reported meanwhile shows after a pull
		follow("7308").put("projectId", "101");
		PullToRefreshListViewPinned ptr = pull(tab, 0);
		// Calls the private mOnRefreshListener by reflection, as releasing a pull would, so this
		// line depends on that field name in PullToRefreshBase.
		ReflectionHelpers.<PullToRefreshBase.OnRefreshListener<PinnedSectionListView>>getField(ptr, "mOnRefreshListener").onRefresh(ptr);
		waitFor("the pulled list", () -> labels(tab).get(0).equals("合伙人(3)"));
		assertEquals(asList("周晓明", "吴海燕", "马超"), names(page(tab, 0)));
	}

	/** The server answers the list (or search) with the given content, e.g. "[{time:'6月1日'}]". */
	private static void answer(String endpoint, String content) {
		// The reply is {content: <content>}, and it answers every later request to the endpoint
		// until answer is called again.
		server().on(endpoint, c -> Reply.ok(JSONObject.parseObject("{content:" + content + "}")));
	}

	/** A section without a client list crashes no list; sections with no clients empty the tab. */
	@Test
	public void sectionsWithoutClientsNeitherCrashNorKeepTheLastRows() {
		VisitedTabActivity tab = open();
		String zheng = "{followId:'7303',clientName:'郑凯',clientPhone:'13833334444',time:'1717398000000'}";
		// The second section has no clients key, yet the list shows the one client of the first
		// section and the title counts 1.
		answer("getVisitingClients.do", "[{time:'06-01',clients:[" + zheng + "]},{time:'06-02'}]");
		pull(pull(tab, 0), true);
		waitFor("the list of one", () -> labels(tab).get(0).equals("合伙人(1)"));
		assertEquals(asList("郑凯"), names(page(tab, 0)));
		// A section whose clients array is empty leaves no items at all, not even its section row,
		// and a title without a count.
		answer("getVisitingClients.do", "[{time:'06-01',clients:[]}]");
		pull(pull(tab, 0), true);
		waitFor("the emptied list", () -> labels(tab).get(0).equals("合伙人"));
		assertEquals(0, page(tab, 0).getAdapter().getCount());

		// The search reply also passes over the section with no clients.
		answer("getVisitingClientsSearching.do", "[{time:'合伙人'},{time:'C端',clients:[" + zheng + "]}]");
		Dialog dialog = openSearch(tab);
		ListView results = (ListView) dialog.findViewById(R.id.listview01);
		typeSearch(dialog, "郑");
		waitFor("the client found", () -> results.getAdapter() != null && names(results).equals(asList("郑凯")));
	}

	@Test
	public void partnerVisitConfirmedWithTheScannedCode() throws Exception {
		VisitedTabActivity tab = open();
		button(page(tab, 0), "周晓明").performClick();
		CommonScanActivity scan = next(tab, CommonScanActivity.class);
		// Q7301A is 周晓明's code in the seed, so the scan succeeds, closes, and sets follow 7301's
		// visitedTime.
		show(scan, "Q7301A");
		waitFor("the scan screen to close", scan::isFinishing);
		assertEquals("到访确认成功", lastToast());
		assertNotNull(follow("7301").getString("visitedTime"));
	}

	@Test
	public void wrongCodeShowsTheDetailAndConfirmsNothing() throws Exception {
		VisitedTabActivity tab = open();
		button(page(tab, 3), "刘洋").performClick();
		CommonScanActivity scan = next(tab, CommonScanActivity.class);
		show(scan, "Q7301A");
		// 刘洋's code is Q7306C, so 周晓明's code is refused: the scan stays open and neither follow
		// changes.
		waitFor("the refusal", () -> "到访码不正确".equals(lastToast()));
		assertFalse(scan.isFinishing());
		assertEquals("1717398000000", follow("7306").getString("visitedTime"));
		assertNull(follow("7301").getString("visitedTime"));
		// it scans on: the client's own code confirms the return visit
		show(scan, "Q7306C");
		waitFor("the scan screen to close", scan::isFinishing);
		// The time now differs from the seeded 1717398000000, so the return visit is recorded
		// anew.
		assertFalse("1717398000000".equals(follow("7306").getString("visitedTime")));
	}

	@Test
	public void socialVisitConfirmedDirectlyAndListsReload() {
		VisitedTabActivity tab = open();
		// The 社会 button confirms without a scan. 王丽 moves from 社会, which goes from 2 to 1, to the
		// top of 已到访, which goes from 3 to 4.
		button(page(tab, 2), "王丽").performClick();
		waitFor("the lists to reload", () -> labels(tab).equals(asList("合伙人(2)", "C端(1)", "社会(1)", "已到访(4)")));
		assertEquals(asList("孙涛"), names(page(tab, 2)));
		assertEquals("王丽", names(page(tab, 3)).get(0));
	}

	@Test
	public void searchByClientThenRecommenderOpensTheDetail() {
		VisitedTabActivity tab = open();
		Dialog dialog = openSearch(tab);
		ListView results = (ListView) dialog.findViewById(R.id.listview01);
		typeSearch(dialog, "周");
		waitFor("the clients found", () -> results.getAdapter() != null && names(results).equals(asList("周晓明")));
		dialog.findViewById(R.id.ll_title).performClick();
		PopupWindow types = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		types.getContentView().findViewById(R.id.tv_oldhouse).performClick();
		// The switch sends "周" again; its reply must be in before the next word, since all search
		// replies share one apiUrl.
		settle(2000);
		typeSearch(dialog, "林芳");
		// Searched as a recommender, "林芳" finds 吴海燕 and 刘洋, listed under section rows such as 合伙人
		// at position 0.
		waitFor("the recommender's clients", () -> names(results).equals(asList("吴海燕", "刘洋")));
		assertEquals("合伙人", ((ReqItemVisited) results.getAdapter().getItem(0)).getText());
		// The id argument is 0; the position found by row is what picks 刘洋.
		results.performItemClick(null, row(results, "刘洋"), 0);
		VisitlingDetailActivity detail = next(tab, VisitlingDetailActivity.class);
		assertEquals("刘洋", text(detail, R.id.tv_name));
		// 刘洋 has already visited, so the detail's button reads "再次到访".
		assertEquals("再次到访", text(detail, R.id.bt_confirm));
	}

	@Test
	public void detailShowsRecommendersAndConfirms() {
		VisitedTabActivity tab = open();
		ListView cEnd = page(tab, 1);
		// Opens the detail by clicking the C端 row itself.
		cEnd.performItemClick(null, row(cEnd, "郑凯"), 0);
		VisitlingDetailActivity detail = next(tab, VisitlingDetailActivity.class);
		LinearLayout recommenders = (LinearLayout) detail.findViewById(R.id.ll_recommend);
		waitFor("the detail", () -> recommenders.getChildCount() == 1);
		assertEquals("13833334444", text(detail, R.id.tv_phone));
		// The single recommender line starts with name, phone and "C端用户", separated by two spaces.
		assertEquals(true, ((TextView) recommenders.getChildAt(0)).getText().toString().startsWith("郑凯  13833334444  C端用户"));
		click(detail, R.id.bt_confirm);
		waitFor("the detail to close", detail::isFinishing);
		// Confirming from the detail sets follow 7303's visitedTime and closes the screen.
		assertNotNull(follow("7303").getString("visitedTime"));
	}
}
