/*
 * Checks the subscription screens against the stub server: SubscripTabActivity lists clients under
 * four source tabs, and SubscripDetailActivity records a subscription for one of them. tabs signs
 * in and opens the screen, page finds a tab's list through its pager fragment, and tapClient taps
 * a client row. submit clicks submit and waits for a given toast, and booked reads a saved
 * subscription back from server().store. Most tests tap a client, take the started detail through
 * next, fill and submit it, then check both the toast and the stored follow.
 */
package com.belvitra.assistant.activity.subscripting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;

import com.alibaba.fastjson.JSONObject;
import com.belvitra.assistant.AppTest;
import com.belvitra.assistant.reqdatamode.ReqItemSubscrip;
import com.example.haowu_assistant.R;
import com.handmark.pulltorefresh.library.PullToRefreshListViewPinned;

import org.junit.Test;

import stubserver.Reply;

public class SubscripTest extends AppTest {

	/**
	 * Signs in with the given account and the fixed password, then opens the tab screen through
	 * openTile with 178.
	 */
	private static SubscripTabActivity tabs(String account) {
		return openTile(login(account, "123456"), 178, SubscripTabActivity.class);
	}

	/**
	 * Reads the text of the index-th tab in the TabHost. It carries the count in parentheses, e.g.
	 * "合伙人(2)", and only the name once the tab is empty, as "其他" at the end of the emptied-tab
	 * test.
	 */
	private static String label(SubscripTabActivity tab, int index) {
		TabHost host = (TabHost) tab.findViewById(android.R.id.tabhost);
		return text(host.getTabWidget().getChildAt(index), R.id.tab_widget_content);
	}

	/** The list of the tab at the index (0 合伙人, 1 C端, 2 自然, 3 其他), once loaded. */
	private static PullToRefreshListViewPinned page(SubscripTabActivity tab, int index) {
		// The tag is the one FragmentPagerAdapter gives the fragment at that index, so that
		// fragment must already exist. Otherwise findFragmentByTag returns null and getView throws
		// a NullPointerException.
		return (PullToRefreshListViewPinned) tab.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":" + index).getView()
				.findViewById(R.id.subscrip_listview);
	}

	/** Taps the row of the named client, as the user would. */
	private static void tapClient(ListView list, String name) {
		// Waiting for an adapter keeps the loop off a list that has not loaded yet. Every item is
		// then cast to ReqItemSubscrip, and only type 0 rows can match, which skips rows such as
		// the "合伙人" one at position 0.
		waitFor("the rows", () -> list.getAdapter() != null);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			ReqItemSubscrip row = (ReqItemSubscrip) list.getAdapter().getItem(i);
			if (row.getType() == 0 && name.equals(row.getWaitClientItem().getClientName())) {
				// The position also serves as the row id.
				list.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError("no row " + name);
	}

	/**
	 * Returns the index-th entry of the follow's bookeds array: 0 is the first subscription, and 1
	 * is one added after it.
	 */
	private static JSONObject booked(String followId, int index) {
		return server().store.follow(followId).getJSONArray("bookeds").getJSONObject(index);
	}

	/**
	 * Passes once the latest toast equals the text, so a refusal can be awaited as well as a
	 * success.
	 */
	private static void submit(SubscripDetailActivity detail, String toast) {
		click(detail, R.id.bt_submit);
		waitFor(toast, () -> toast.equals(lastToast()));
	}

	@Test
	public void tabsListEachSourceWithItsCountAndRefresh() {
		SubscripTabActivity tab = tabs("zhangsan");
		// The counts are 2, 1, 1 and 1. Under 合伙人 the adapter holds three items: the section row
		// at 0 and the two clients after it.
		waitFor("the counts", () -> label(tab, 0).equals("合伙人(2)") && label(tab, 1).equals("C端(1)")
				&& label(tab, 2).equals("自然(1)") && label(tab, 3).equals("其他(1)"));
		ListView partners = page(tab, 0).getRefreshableView();
		assertEquals(3, partners.getAdapter().getCount());
		assertEquals("合伙人", ((ReqItemSubscrip) partners.getAdapter().getItem(0)).getText());
		assertEquals("赵一", ((ReqItemSubscrip) partners.getAdapter().getItem(1)).getWaitClientItem().getClientName());

		// A follow put straight into the store with sourceWay "2" and bookedWait "1" is expected
		// under 合伙人 after a pull, raising its count from 2 to 3.
		JSONObject follow = new JSONObject();
		follow.put("followId", "6099");
		follow.put("projectId", "101");
		follow.put("clientName", "新客户");
		follow.put("clientPhone", "13800006099");
		follow.put("sourceWay", "2");
		follow.put("bookedWait", "1");
		server().store.list("follows").add(follow);
		// The user pulls the list down and lets go.
		pull(page(tab, 0), true);
		waitFor("the refreshed count", () -> label(tab, 0).equals("合伙人(3)"));
	}

	@Test
	public void searchByClientOrRecommenderOpensTheDetail() {
		SubscripTabActivity tab = tabs("zhangsan");
		Dialog dialog = openSearch(tab);
		// The popup's tv_oldhouse entry switches the search type before typing, and under that
		// type "王经纪" finds client 赵一.
		dialog.findViewById(R.id.ll_title).performClick();
		shadowOf(tab.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_oldhouse).performClick();
		typeSearch(dialog, "王经纪");
		ListView results = dialog.findViewById(R.id.listview01);
		tapClient(results, "赵一");
		// Only the started intent is checked: follow id 6001, clientId 6101, flag "0",
		// fillingStatus "1", and hasOtherRecommend as an empty string rather than null.
		Intent intent = shadowOf(tab).getNextStartedActivity();
		assertEquals(SubscripDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("6001", intent.getStringExtra("id"));
		assertEquals("6101", intent.getStringExtra("clientId"));
		assertEquals("0", intent.getStringExtra("flag"));
		assertEquals("1", intent.getStringExtra("fillingStatus"));
		assertEquals("", intent.getStringExtra("hasOtherRecommend"));
		// A reply without its list finds nothing.
		server().on("getBookedClients.do", c -> Reply.ok(new JSONObject()));
		// "赵" matched 赵一 before the override.
		typeSearch(dialog, "赵");
		waitFor("nothing found", () -> dialog.findViewById(R.id.tv_no_data).getVisibility() == View.VISIBLE);
	}

	@Test
	public void detailEntersASubscriptionWithItsPicture() throws Exception {
		SubscripTabActivity tab = tabs("zhangsan");
		tapClient(page(tab, 0).getRefreshableView(), "赵一");
		SubscripDetailActivity detail = next(tab, SubscripDetailActivity.class);
		LinearLayout records = (LinearLayout) detail.findViewById(R.id.ll_records);
		waitFor("the deposit", () -> records.getChildCount() == 1);
		// Choosing the single record fills the house type from it.
		records.getChildAt(0).performClick();
		assertEquals("89平两房", text(detail, R.id.tv_housetype));
		type(detail, R.id.et_amount, "50000");
		// "2幢" is typed but "2" is stored as buildNo, so the suffix is expected to be dropped
		// before the server sees it.
		type(detail, R.id.et_build, "2幢");
		type(detail, R.id.et_room, "302");
		type(detail, R.id.et_area, "89.5");
		type(detail, R.id.et_roomtype, "两室一厅");
		type(detail, R.id.et_idcard, "110101199001011234");
		type(detail, R.id.et_remark, "首付三成");
		addPicture(detail, R.id.iv_pic, false);
		submit(detail, "提交成功");
		assertTrue(detail.isFinishing());

		// groupBuyId 6201 comes from the record chosen above, since no field typed it.
		JSONObject b = booked("6001", 0);
		assertEquals("6201", b.getString("groupBuyId"));
		assertEquals("2", b.getString("buildNo"));
		assertEquals("302", b.getString("roomNo"));
		assertEquals("89.5", b.getString("roomArea"));
		assertEquals("两室一厅", b.getString("roomType"));
		assertEquals("110101199001011234", b.getString("idcardNo"));
		// The uploaded picture is kept as a file whose info carries type "8" and businessType "5",
		// and its file name is saved as well.
		assertEquals("8", server().store.file(b.getString("bookedProtocol")).info.getString("type"));
		assertEquals("5", server().store.file(b.getString("bookedProtocol")).info.getString("businessType"));
		assertFalse(b.getString("bookedFileName").isEmpty());

		// Back on the list: the client has left it.
		new Instrumentation().callActivityOnPause(tab);
		// The pause then resume stands in for coming back to the list. The resume is expected to
		// reload, and with 赵一 subscribed the count falls from 2 to 1.
		new Instrumentation().callActivityOnResume(tab);
		waitFor("the reload", () -> label(tab, 0).equals("合伙人(1)"));
	}

	@Test
	public void aRefusedSubscriptionShowsWhyAndPapersCompleteIt() throws Exception {
		SubscripTabActivity tab = tabs("zhangsan");
		tapClient(page(tab, 0).getRefreshableView(), "钱二");
		SubscripDetailActivity detail = next(tab, SubscripDetailActivity.class);
		// 钱二 already has a subscription in room 1201, so the fields come filled and the button
		// reads "补充资料".
		waitFor("the subscription", () -> "1201".equals(text(detail, R.id.et_room)));
		assertEquals("补充资料", text(detail, R.id.bt_submit));
		type(detail, R.id.et_build, "5");
		type(detail, R.id.et_room, "801");
		// The server refuses building 5, room 801 as taken. Back on 3 and 1201, the only refusal
		// left is the missing picture, and nothing is stored yet.
		submit(detail, "该房号已被认购");
		type(detail, R.id.et_build, "3");
		type(detail, R.id.et_room, "1201");
		submit(detail, "请上传认购书照片");
		assertFalse(detail.isFinishing());
		assertEquals("", booked("6002", 0).getString("bookedProtocol"));

		addPicture(detail, R.id.iv_pic, false);
		type(detail, R.id.et_idcard, "110101198001011234");
		// The picture and id card complete the same entry, so bookeds stays at one instead of
		// gaining a second.
		submit(detail, "提交成功");
		assertEquals("110101198001011234", booked("6002", 0).getString("idcardNo"));
		assertFalse(booked("6002", 0).getString("bookedProtocol").isEmpty());
		assertEquals(1, server().store.follow("6002").getJSONArray("bookeds").size());
	}

	@Test
	public void aSubscriptionWithoutPapersStaysListedTillTheyComeAndAnEmptyTabSaysSo() throws Exception {
		SubscripTabActivity tab = tabs("zhangsan");
		ListView others = page(tab, 3).getRefreshableView();
		tapClient(others, "吴五");
		SubscripDetailActivity detail = next(tab, SubscripDetailActivity.class);
		LinearLayout records = (LinearLayout) detail.findViewById(R.id.ll_records);
		waitFor("the deposit", () -> records.getChildCount() == 1);
		records.getChildAt(0).performClick();
		type(detail, R.id.et_amount, "10000");
		type(detail, R.id.et_build, "11");
		type(detail, R.id.et_room, "602");
		// Without a picture this still succeeds, but 吴五 stays listed with flag "2". That makes two
		// items under 其他, counting the section row.
		submit(detail, "提交成功");

		pull(page(tab, 3), true);
		waitFor("待补充资料", () -> others.getAdapter().getCount() == 2
				&& "2".equals(((ReqItemSubscrip) others.getAdapter().getItem(1)).getWaitClientItem().getFlag()));
		tapClient(others, "吴五");
		SubscripDetailActivity papers = next(tab, SubscripDetailActivity.class);
		waitFor("the subscription", () -> "602".equals(text(papers, R.id.et_room)));
		addPicture(papers, R.id.iv_pic, false);
		submit(papers, "提交成功");

		pull(page(tab, 3), true);
		// Once 吴五 has papers the tab holds no clients: its title loses the count and the list's
		// empty view shows.
		waitFor("the empty tab", () -> label(tab, 3).equals("其他"));
		assertEquals(View.VISIBLE, others.getEmptyView().getVisibility());
	}

	@Test
	public void aChosenRecordShowsItsOwnFieldsAndPictureOnly() throws Exception {
		// Gives 6002's first subscription a stored one-byte file as its picture before the screen
		// opens, so only that record has one.
		booked("6002", 0).put("bookedProtocol", server().store.putFile("p.jpg", new byte[1], new JSONObject()).id);
		SubscripTabActivity tab = tabs("zhangsan");
		tapClient(page(tab, 0).getRefreshableView(), "钱二");
		SubscripDetailActivity detail = next(tab, SubscripDetailActivity.class);
		LinearLayout records = (LinearLayout) detail.findViewById(R.id.ll_records);
		waitFor("the records", () -> records.getChildCount() == 2);
		records.getChildAt(0).performClick();
		waitFor("the subscription", () -> "1201".equals(text(detail, R.id.et_room)));
		// Choosing the second record after the first keeps the house type but clears the area,
		// which only the first record had.
		records.getChildAt(1).performClick();
		assertEquals("89平两房", text(detail, R.id.tv_housetype));
		assertEquals("", text(detail, R.id.et_area));
		type(detail, R.id.et_amount, "20000");
		type(detail, R.id.et_build, "3");
		type(detail, R.id.et_room, "1202");
		submit(detail, "提交成功");
		// No picture was added, so the new entry at index 1 has an empty protocol.
		assertEquals("", booked("6002", 1).getString("bookedProtocol"));

		// The other subscription's picture, then the new one's: none, so the placeholder.
		tapClient(page(tab, 0).getRefreshableView(), "钱二");
		SubscripDetailActivity again = next(tab, SubscripDetailActivity.class);
		ImageView picture = (ImageView) again.findViewById(R.id.iv_pic);
		LinearLayout both = (LinearLayout) again.findViewById(R.id.ll_records);
		waitFor("the records", () -> both.getChildCount() == 2);
		both.getChildAt(0).performClick();
		// Record 0 shows its stored picture, not the pic_small placeholder. Record 1, chosen next,
		// has none, so the placeholder comes back rather than record 0's picture staying.
		waitFor("its picture", () -> shadowOf(picture.getDrawable()).getCreatedFromResId() != R.drawable.pic_small);
		both.getChildAt(1).performClick();
		waitFor("the new subscription", () -> "1202".equals(text(again, R.id.et_room)));
		assertEquals(R.drawable.pic_small, shadowOf(picture.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void theGateKeepsAClientWithNothingWaitingClosedSaveInAType2Project() throws Exception {
		SubscripTabActivity tab = tabs("zhangsan");
		tapClient(page(tab, 1).getRefreshableView(), "孙三");
		// The tap on 孙三 is expected to start no activity, and settle leaves it time to do so
		// before the check.
		settle(200);
		assertNull(shadowOf(tab).getNextStartedActivity());

		SubscripTabActivity other = tabs("lisi");
		tapClient(page(other, 0).getRefreshableView(), "郑六");
		SubscripDetailActivity detail = next(other, SubscripDetailActivity.class);
		type(detail, R.id.et_amount, "20000");
		type(detail, R.id.et_build, "1");
		type(detail, R.id.et_room, "101");
		addPicture(detail, R.id.iv_pic, false);
		submit(detail, "提交成功");
		// After lisi subscribes 郑六, bookedWait of follow 6007 turns to "0".
		assertEquals("0", server().store.follow("6007").getString("bookedWait"));
	}
}
