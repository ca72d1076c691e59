/*
 * Drives the fast-collection and fast-visit screens against the stub server: paging and searching
 * the records, adding a collection paid through either POS screen, relating a client and swipes to
 * an order in two steps that lead on to the visit, and confirming visits. Private helpers read
 * list contents out of adapters, work the popups and dialogs the screens open, and fill repeated
 * POS rows. Tests that start a screen directly pass the extras the previous step would send.
 * Several tests swap a server handler mid-test to force a refusal, an unreadable reply or a
 * failure.
 */
package com.belvitra.assistant.activity.fast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.alibaba.fastjson.JSONObject;
import com.belvitra.assistant.AppTest;
import com.belvitra.assistant.activity.MainActivity;
import com.belvitra.assistant.activity.booking.BigImageActivity;
import com.belvitra.assistant.activity.collectionList.FastCollectionAddActivity;
import com.belvitra.assistant.activity.collectionList.FastCollectionListActivity;
import com.belvitra.assistant.activity.fastMoney.FastCouponActivity;
import com.belvitra.assistant.activity.fastMoney.FastMoneyKuaiqianActivity;
import com.belvitra.assistant.activity.fastMoney.FastMoneyOtherActivity;
import com.belvitra.assistant.activity.fastMoney.RelateOneActivity;
import com.belvitra.assistant.activity.fastMoney.RelateTwoActivity;
import com.belvitra.assistant.activity.fastMoney.bean.KuaiQianMoneyMode;
import com.belvitra.assistant.activity.fastVisit.FastVisitActivity;
import com.belvitra.assistant.activity.fastVisit.FastVisitListActivity;
import com.belvitra.assistant.activity.fastVisit.bean.FastVisitList;
import com.belvitra.assistant.reqdatamode.FastCollectionList;
import com.example.haowu_assistant.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshListViewPinned;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import stubserver.Reply;

/** 快速收款 and 快收到访: each job from the home screen's tile, then the rules they rest on. */
public class FastTest extends AppTest {

	/**
	 * Sets the text directly, without focus or key events. The view must be an EditText or the
	 * cast fails.
	 */
	private static void type(View v, String text) {
		((EditText) v).setText(text);
	}

	/** The user leaves the screen above and comes back to this one. */
	private static void back(Activity a) {
		// Pause then resume replays what the screen goes through when it returns to the front, so
		// its resume code runs again.
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(a);
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(a);
	}

	private static PullToRefreshListViewPinned pinned(View root) {
		// The screens and their search dialogs use the same list id, so the root passed in decides
		// which list is found.
		return (PullToRefreshListViewPinned) root.findViewById(R.id.confirmDealing_endlessListview);
	}

	/** The records a pinned list holds: POS numbers of collections, phones of visits. */
	private static List<String> rows(PullToRefreshListViewPinned list) {
		List<String> out = new ArrayList<String>();
		ListAdapter a = list.getRefreshableView().getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			Object o = a.getItem(i);
			// Only items of type 1 are counted; items of other types and null entries are skipped.
			if (o instanceof FastCollectionList && ((FastCollectionList) o).type == 1) {
				out.add(((FastCollectionList) o).getWaitClientItem().getPoseNo());
			} else if (o instanceof FastVisitList && ((FastVisitList) o).type == 1) {
				out.add(((FastVisitList) o).getWaitClientItem().getClientPhone());
			}
		}
		return out;
	}

	/** The POS numbers of the swipes a 快钱 screen lists. */
	private static List<String> swipes(PullToRefreshListView list) {
		List<String> out = new ArrayList<String>();
		ListAdapter a = list.getRefreshableView().getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			// Items of any other class are ignored.
			if (a.getItem(i) instanceof KuaiQianMoneyMode.KuaiQianMoneyBean) {
				out.add(((KuaiQianMoneyMode.KuaiQianMoneyBean) a.getItem(i)).getPoseNo());
			}
		}
		return out;
	}

	/** Scrolls down to the last row. */
	private static void scrollToEnd(PullToRefreshListViewPinned list) {
		ListView lv = list.getRefreshableView();
		// Scrolls one list height at a time and idles so the list lays out and any load-more can
		// fire. It stops after 30 steps or once the last adapter position is visible, and that
		// count may grow as a new page is appended.
		for (int i = 0; i < 30 && lv.getLastVisiblePosition() < lv.getAdapter().getCount() - 1; i++) {
			lv.scrollListBy(lv.getHeight());
			idleFor(20);
		}
	}

	/** The last row is a record, not the pending row that asks for more. */
	private static boolean ended(PullToRefreshListViewPinned list) {
		ListAdapter a = list.getRefreshableView().getAdapter();
		// While more pages remain, the adapter's last item is null and stands for the pending row.
		// A record there means paging has ended.
		return a.getItem(a.getCount() - 1) != null;
	}

	/** The laid-out, visible row of the visit with the phone; null if there is none. */
	private static View shownVisit(PullToRefreshListViewPinned list, String phone) {
		ListView lv = list.getRefreshableView();
		for (int i = 0; i < lv.getChildCount(); i++) {
			TextView t = (TextView) lv.getChildAt(i).findViewById(R.id.tv_phone);
			// Matching text alone is not enough: the row must be shown and have height, so a row
			// that is off screen or not yet laid out does not count.
			if (t != null && t.isShown() && t.getHeight() > 0 && phone.equals(t.getText().toString())) {
				return lv.getChildAt(i);
			}
		}
		return null;
	}

	/** Opens the search dialog and types the key once its hidden first load is in; returns the dialog. */
	private static Dialog search(Activity a, String key) {
		Dialog d = openSearch(a);
		// The dialog loads its list once before any key is typed. Waiting for that load keeps
		// later result checks from seeing its rows instead of the key's.
		waitFor("the search's hidden first load", () -> !rows(pinned(d.getWindow().getDecorView())).isEmpty());
		typeSearch(d, key);
		return d;
	}

	private static PopupWindow popup() {
		// Popups open asynchronously, so the latest one is returned only once it is showing.
		waitFor("a popup", () -> latestPopup() != null && latestPopup().isShowing());
		return latestPopup();
	}

	private static PopupWindow latestPopup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static void pickProduct(int index) {
		PopupWindow p = popup();
		((ListView) p.getContentView().findViewById(R.id.tv_houseType)).performItemClick(null, index, index);
		// Choosing an item must also close the product popup.
		assertFalse(p.isShowing());
	}

	/** Types into the name dialog the tap opened and submits it. */
	private static void phoneDialog(String phone) {
		// The latest dialog is the one the preceding tap opened; the phone is typed and submitted
		// in one go.
		Dialog d = ShadowDialog.getLatestDialog();
		type(d.findViewById(R.id.et_phone), phone);
		d.findViewById(R.id.bt_submit).performClick();
	}

	/** Looks the client up by phone on the relate screen; waits for the name it finds. */
	private static void clientByPhone(RelateOneActivity one, String phone, String name) {
		click(one, R.id.tv_phone);
		phoneDialog(phone);
		// The lookup answers asynchronously by filling the name field.
		waitFor(name, () -> name.equals(text(one, R.id.et_name)));
	}

	private static EditText addPosRow(Activity a, int button, int container) {
		click(a, button);
		ViewGroup rows = (ViewGroup) a.findViewById(container);
		// The add button appends a row to the container, so its last child is the new row, whose
		// POS field is returned.
		return (EditText) rows.getChildAt(rows.getChildCount() - 1).findViewById(R.id.bookingForm_pos_editText);
	}

	/** Fills the other-POS screen's first row and a second row it adds; returns the second row's number field. */
	private static EditText twoPosRows(FastMoneyOtherActivity other, String pos1, String money1, String pos2,
			String money2) {
		type(other.findViewById(R.id.one_bookingForm_pos_editText), pos1);
		type(other.findViewById(R.id.et_money), money1);
		EditText second = addPosRow(other, R.id.ib_posadd, R.id.bookingForm_layout_extraRowsContainer);
		type(second, pos2);
		// The second amount is found through the POS field's parent, so it lands in the same row
		// as its number.
		type(((View) second.getParent()).findViewById(R.id.et_money), money2);
		return second;
	}

	private static JSONObject find(String list, String field, String value) {
		return server().store.find(list, field, value);
	}

	private static FastCollectionAddActivity addScreen(FastCollectionListActivity list, int product, int payButton) {
		click(list, R.id.btn_add);
		FastCollectionAddActivity add = next(list, FastCollectionAddActivity.class);
		// Both product replies open the list when a tap came first: wait for the screen's own load.
		waitFor("the products", () -> !(Boolean) ReflectionHelpers.getField(add, "getError"));
		click(add, R.id.lly_select_product);
		pickProduct(product);
		click(add, R.id.lly_select_pay);
		// The payment button decides which screen the submit starts next: the multi-POS screen or
		// the other-POS screen.
		popup().getContentView().findViewById(payButton).performClick();
		click(add, R.id.btn_submit);
		// Submitting creates the receipt on the server before the next screen starts, so the test
		// waits for that start.
		waitFor("the receipt number", () -> shadowOf(add).peekNextStartedActivity() != null);
		return add;
	}

	@Test
	public void collectionListPagesRefreshesAndSearchesByPosNumber() {
		FastCollectionListActivity list = openTile(login(), 180, FastCollectionListActivity.class);
		PullToRefreshListViewPinned records = pinned(list.findViewById(android.R.id.content));
		// The first page holds ten records, and a null last item shows another page is pending.
		waitFor("the first page", () -> rows(records).size() == 10);
		assertEquals("300110000012", rows(records).get(0));
		assertFalse(ended(records));
		scrollToEnd(records);
		waitFor("the second page", () -> rows(records).size() == 12);
		assertTrue("fewer than ten records end the paging", ended(records));

		// The reply to the stub swipe is read as JSON to get the new POS number. A refresh from
		// the top puts that swipe first and drops the list back to one page of ten.
		String swiped = JSONObject.parseObject(swipe("202501100002", "10000")).getJSONObject("data").getString("poseNo");
		pull(records, true);
		waitFor("the new swipe on top", () -> rows(records).size() == 10 && swiped.equals(rows(records).get(0)));

		Dialog first = search(list, "3001100000");
		PullToRefreshListViewPinned found = pinned(first.getWindow().getDecorView());
		// The hidden first load held ten rows too, the new swipe among them.
		waitFor("the search results", () -> rows(found).size() == 10 && !rows(found).contains(swiped));
		scrollToEnd(found);
		waitFor("their second page", () -> rows(found).size() == 12);
		// A new key restarts from the first page, so the twelve rows give way to the single match.
		typeSearch(first, "300110000005");
		waitFor("a new search from its first page", () -> rows(found).equals(List.of("300110000005")));
		first.dismiss();
		// Idling a second after the dismiss lets the closed dialog's delayed work run before the
		// next dialog opens.
		idleFor(1000);
		// A key taken from the middle of a number still finds it.
		Dialog again = search(list, "0000007");
		waitFor("a second search", () -> rows(pinned(again.getWindow().getDecorView())).equals(List.of("300110000007")));
		again.dismiss();

		// With the server stopped the refresh fails. The test only needs the refreshing state to
		// end.
		server().stop();
		pull(records, true);
		waitFor("the failed refresh to stop", () -> !records.isRefreshing());
	}

	@Test
	public void addCollectionWithKuaiqianPos() throws Exception {
		FastCollectionListActivity list = openTile(login(), 180, FastCollectionListActivity.class);
		FastCollectionAddActivity add = addScreen(list, 0, R.id.dialog_paymentPick_button_multipos);
		FastMoneyKuaiqianActivity pos = next(add, FastMoneyKuaiqianActivity.class);
		String receiptNo = pos.getIntent().getStringExtra("invoiceNo");
		// The receipt is looked up by the number passed in the extra and must be a fast receipt of
		// 30000 for product type 301.
		JSONObject receipt = find("receipts", "receiptNo", receiptNo);
		assertEquals("fast 301 30000", receipt.getString("kind") + " " + receipt.getString("projectTypeId") + " "
				+ receipt.getString("amount"));
		assertEquals("应收金额：￥30000.00(快钱/通联POS机)", text(pos, R.id.tv_money));
		assertEquals("3万抵5万", text(pos, R.id.tv_productType));
		PullToRefreshListView swipes = (PullToRefreshListView) pos.findViewById(R.id.mListView);
		waitFor("the product's swipes", () -> swipes(swipes).size() == 6);

		String poseNo = JSONObject.parseObject(swipe(receiptNo, "30000")).getJSONObject("data").getString("poseNo");
		pull(swipes, true);
		waitFor("the new swipe on top", () -> swipes(swipes).size() == 7 && poseNo.equals(swipes(swipes).get(0)));
		// An empty content list makes the refreshed screen drop every row and show child 1 of its
		// empty view.
		server().on("queryBuyMakeReceiptFast.do", c -> JSONObject.parseObject("{\"content\":[]}"));
		pull(swipes, true);
		ViewSwitcher empty = (ViewSwitcher) pos.findViewById(R.id.empty_view);
		waitFor("the rows gone", () -> empty.getVisibility() == View.VISIBLE && empty.getDisplayedChild() == 1);

		click(pos, R.id.iv_code);
		BigImageActivity big = next(pos, BigImageActivity.class);
		// The barcode image URL is built from the receipt number.
		assertTrue(big.getIntent().getStringExtra("url").endsWith("generateBarcode.do?barCode=" + receiptNo));
		// One submit closes the POS screen and the add screen behind it.
		click(pos, R.id.bookingForm_button_submit);
		assertTrue(pos.isFinishing());
		assertTrue(add.isFinishing());
	}

	@Test
	public void addCollectionWithOtherPos() {
		FastCollectionListActivity list = openTile(login(), 180, FastCollectionListActivity.class);
		PullToRefreshListViewPinned records = pinned(list.findViewById(android.R.id.content));
		waitFor("the first page", () -> rows(records).size() == 10);
		scrollToEnd(records);
		waitFor("the second page", () -> rows(records).size() == 12);
		// Product 1 paid by POS and cash leads to the other-POS screen, which shows that product's
		// 10000 due.
		FastCollectionAddActivity add = addScreen(list, 1, R.id.dialog_paymentPick_button_posAndCash);
		FastMoneyOtherActivity other = next(add, FastMoneyOtherActivity.class);
		assertEquals("10000", text(other, R.id.tv_money));
		assertNotNull(find("receipts", "receiptNo", text(other, R.id.tv_shoucode)));
		// Two rows split the 10000 as 6000 and 4000.
		twoPosRows(other, "88001", "6000", "88002", "4000");
		click(other, R.id.bookingForm_button_submit);
		waitFor("the saved amounts", () -> "提交成功".equals(lastToast()));
		// Each row is stored as its own swipe with its amount and the chosen product's type, 302.
		assertEquals("4000 302", find("swipes", "poseNo", "88002").getString("amount") + " "
				+ find("swipes", "poseNo", "88002").getString("projectTypeId"));
		assertTrue(other.isFinishing());
		assertTrue(add.isFinishing());
		back(list);
		// Reloaded from its first page; the pending row at the bottom then asks for the second.
		waitFor("the list reloaded", () -> {
			scrollToEnd(records);
			// The 12 earlier records plus the two new swipes make 14. The set check below proves
			// no record shows twice after the reload and next page.
			return ended(records) && rows(records).size() == 14 && rows(records).contains("88001");
		});
		assertEquals(14, new HashSet<String>(rows(records)).size());
	}

	@Test
	public void relateAnOrderAndGoOnToTheVisit() throws Exception {
		FastCollectionListActivity list = openTile(login(), 180, FastCollectionListActivity.class);
		click(list, R.id.btn_relation);
		RelateOneActivity one = next(list, RelateOneActivity.class);
		// A known phone fills the client, and its channel and recommender come with it.
		clientByPhone(one, "13800001001", "赵敏");
		assertEquals("合伙人 钱多多", text(one, R.id.tv_channel) + " " + text(one, R.id.tv_recommend));
		type(one.findViewById(R.id.et_one_pos), "300110000001");
		type(addPosRow(one, R.id.ib_posadd, R.id.ll_pos), "300110000002");
		click(one, R.id.bt_next);
		waitFor("step two", () -> shadowOf(one).peekNextStartedActivity() != null);
		RelateTwoActivity two = next(one, RelateTwoActivity.class);
		// The two related swipes come to 40000 together, shown with two decimals, one POS row
		// each.
		assertEquals("￥40000.00", text(two, R.id.tv_money));
		assertEquals(2, ((ViewGroup) two.findViewById(R.id.ll_pos)).getChildCount());

		click(two, R.id.rl_houseType);
		pickProduct(0);
		assertEquals("3万抵5万", text(two, R.id.tv_houseType));
		click(two, R.id.rl_coupon);
		// The coupon screen is started for a result, and the test later hands that result back by
		// hand with this request intent.
		Intent couponRequest = shadowOf(two).peekNextStartedActivity();
		FastCouponActivity coupon = next(two, FastCouponActivity.class);
		type(coupon.findViewById(R.id.et_coupon), "KQ2025001");
		click(coupon, R.id.bt_submit);
		waitFor("the coupon", coupon::isFinishing);
		shadowOf(two).receiveResult(couponRequest, shadowOf(coupon).getResultCode(), shadowOf(coupon).getResultIntent());
		assertEquals("KQ2025001 2000 新春优惠", text(two, R.id.tv_couponNum) + " " + text(two, R.id.tv_coupon_money) + " "
				+ text(two, R.id.tv_coupon_theme));

		// The contract picture comes from the camera and the POS slip from the album. Each is
		// stored under its own type, checked below.
		addPicture(two, R.id.rl_contract, true);
		addPicture(two, R.id.rl_pos, false);

		type(two.findViewById(R.id.et_contractNum), "HT2025001");
		click(two, R.id.bt_relate);
		waitFor("the visit screen", () -> shadowOf(two).peekNextStartedActivity() != null);
		FastVisitActivity visit = next(two, FastVisitActivity.class);
		// Relating finishes the whole chain, the list included, and the visit screen takes its
		// place.
		assertTrue(two.isFinishing() && one.isFinishing() && list.isFinishing());
		JSONObject order = server().store.follow("9301").getJSONObject("fastOrder");
		assertEquals("HT2025001 KQ2025001", order.getString("contractNo") + " " + order.getString("couponNum"));
		assertEquals("fast_contract", server().store.file(order.getString("contractPicId")).info.getString("type"));
		assertEquals("fast_pose", server().store.file(order.getString("invoicePicId")).info.getString("type"));
		// The coupon is marked as used by follow 9301, and swipe 402 is tied to that follow.
		assertEquals("9301", find("fastCoupons", "couponId", "701").getString("usedBy"));
		assertEquals("9301 true", find("swipes", "id", "402").getString("followId") + " "
				+ find("swipes", "id", "402").getBooleanValue("related"));
		waitFor("the visit", () -> "赵敏".equals(text(visit, R.id.tv_name)));
		assertEquals("40000", text(visit, R.id.tv_money));
		assertEquals(2, ((ViewGroup) visit.findViewById(R.id.ll_pos)).getChildCount());
	}

	@Test
	public void relateAWalkInClient() {
		FastCollectionListActivity list = openTile(login(), 180, FastCollectionListActivity.class);
		click(list, R.id.btn_relation);
		RelateOneActivity one = next(list, RelateOneActivity.class);
		click(one, R.id.tv_phone);
		phoneDialog("13800009999");
		// A phone no client has is taken as a walk-in.
		waitFor("a walk-in", () -> "自然来访".equals(text(one, R.id.tv_channel)));
		// The pause and resume must not lose that lookup: the follow created below still has this
		// phone and the nature source.
		back(one);
		type(one.findViewById(R.id.et_name), "钱七");
		type(one.findViewById(R.id.et_one_pos), "300110000004");
		click(one, R.id.bt_next);
		waitFor("step two", () -> shadowOf(one).peekNextStartedActivity() != null);
		RelateTwoActivity two = next(one, RelateTwoActivity.class);
		// Step one creates the walk-in follow before step two starts, and passes on its id and the
		// swipe id 404.
		JSONObject client = find("follows", "clientPhone", "13800009999");
		assertEquals("钱七 nature", client.getString("clientName") + " " + client.getString("sourceWay"));
		assertEquals(client.getString("followId"), two.getIntent().getStringExtra("followId"));
		assertEquals("404", two.getIntent().getStringExtra("posId"));
	}

	@Test
	public void aWalkInWhosePosCheckFailsGoesNoFurther() {
		login();
		RelateOneActivity one = start(RelateOneActivity.class);
		click(one, R.id.tv_phone);
		phoneDialog("13800009999");
		waitFor("a walk-in", () -> "自然来访".equals(text(one, R.id.tv_channel)));
		type(one.findViewById(R.id.et_name), "钱七");
		type(one.findViewById(R.id.et_one_pos), "300110000004");
		server().on("findSwipeCardByPoseNo.do", null); // the POS check fails (no such path)
		click(one, R.id.bt_next);
		waitFor("the failure", () -> "网络异常，请检查网络连接".equals(lastToast()));
		settle(500);
		// Nothing is started and no follow exists, so the walk-in is saved only after its POS
		// check passes.
		assertNull(shadowOf(one).getNextStartedActivity());
		assertNull(find("follows", "clientPhone", "13800009999"));
	}

	@Test
	public void aRefusedOrUnreadableOrderSaveCanBeSentAgain() throws Exception {
		login();
		// Started directly with the extras step one would send: follow, swipe id, POS numbers and
		// the money as a double.
		RelateTwoActivity two = start(RelateTwoActivity.class, new Intent().putExtra("followId", "9301")
				.putExtra("posId", "401").putExtra("poseNos", "300110000001").putExtra("money", 30000d));
		click(two, R.id.rl_houseType);
		pickProduct(0);
		addPicture(two, R.id.rl_contract, true);
		type(two.findViewById(R.id.et_contractNum), "HT2025009");
		// The refusal's message is toasted, and the relate button stays clickable for another try.
		server().on("saveOrder.do", c -> Reply.fail("合同号已存在"));
		click(two, R.id.bt_relate);
		waitFor("the refusal", () -> "合同号已存在".equals(lastToast()));
		assertTrue(two.findViewById(R.id.bt_relate).isClickable());
		// An HTML body is not readable JSON. The loading dialog must still close, and the screen
		// stays open.
		server().on("saveOrder.do", c -> Reply.raw("<html>502</html>".getBytes(), "text/html"));
		click(two, R.id.bt_relate);
		Dialog loading = ShadowDialog.getLatestDialog();
		waitFor("the unreadable reply", () -> !loading.isShowing());
		assertTrue(two.findViewById(R.id.bt_relate).isClickable());
		assertFalse(two.isFinishing());
	}

	@Test
	public void aCouponCheckWithoutAnAnswerClosesItsDialog() {
		login();
		FastCouponActivity coupon = start(FastCouponActivity.class, new Intent().putExtra("followId", "9301"));
		type(coupon.findViewById(R.id.et_coupon), "KQ2025001");
		// An empty body ends in the data-error toast. A stopped server then also closes the dialog
		// without finishing the screen.
		server().on("getCouponShip.do", c -> Reply.raw(new byte[0], "text/plain"));
		click(coupon, R.id.bt_submit);
		Dialog empty = ShadowDialog.getLatestDialog();
		waitFor("the empty reply", () -> !empty.isShowing());
		assertEquals("数据异常，请稍后再试", lastToast());
		server().stop();
		click(coupon, R.id.bt_submit);
		Dialog failed = ShadowDialog.getLatestDialog();
		waitFor("the failure", () -> !failed.isShowing());
		assertFalse(coupon.isFinishing());
	}

	@Test
	public void aSearchLeftWithinItsWaitIsDropped() {
		MainActivity main = login();
		FastVisitListActivity visits = openTile(main, 181, FastVisitListActivity.class);
		Dialog visit = openSearch(visits);
		// The key is typed without waiting and the dialog closed at once, so a search is still
		// pending. The idle second lets it fire, and the test passes as long as nothing throws.
		type(visit.findViewById(R.id.search_edit), "13800001003");
		visit.dismiss();
		idleFor(1000);
		FastCollectionListActivity list = openTile(main, 180, FastCollectionListActivity.class);
		Dialog collection = openSearch(list);
		type(collection.findViewById(R.id.search_edit), "300110000005");
		collection.dismiss();
		idleFor(1000);
	}

	@Test
	public void visitListPagesAndSearchesByPhone() {
		FastVisitListActivity visits = openTile(login(), 181, FastVisitListActivity.class);
		PullToRefreshListViewPinned records = pinned(visits.findViewById(android.R.id.content));
		// Two visits, the later phone first. A list of two ends paging at once.
		waitFor("the visits", () -> rows(records).equals(List.of("13800001004", "13800001003")));
		assertTrue(ended(records));
		Dialog first = search(visits, "13800001003");
		waitFor("the search", () -> rows(pinned(first.getWindow().getDecorView())).equals(List.of("13800001003")));
		// A short idle lets the result row lay out so it has height.
		idleFor(100);
		assertNotNull("the result row is laid out and visible", shownVisit(pinned(first.getWindow().getDecorView()), "13800001003"));
		first.dismiss();
		idleFor(1000);
		// A prefix shared by both phones brings both back, in the same order.
		Dialog again = search(visits, "1380000100");
		waitFor("a second search",
				() -> rows(pinned(again.getWindow().getDecorView())).equals(List.of("13800001004", "13800001003")));
		again.dismiss();

		server().stop();
		pull(records, true);
		waitFor("the failed refresh to stop", () -> !records.isRefreshing());
	}

	@Test
	public void confirmAVisitWithAnotherBroker() {
		// Ten newer visits of 吴昊 put 周杰's visit on the second page.
		for (int i = 0; i < 10; i++) {
			// Copies of visit 602 get ids 610 to 619 and increasing creation times, so each is a
			// separate record.
			JSONObject v = (JSONObject) find("fastVisits", "id", "602").clone();
			v.put("id", "61" + i);
			v.put("createTime", String.valueOf(1736700000000L + i));
			// The copies go into the store before login, so the first load already sees twelve
			// visits.
			server().store.list("fastVisits").add(v);
		}
		FastVisitListActivity visits = openTile(login(), 181, FastVisitListActivity.class);
		PullToRefreshListViewPinned records = pinned(visits.findViewById(android.R.id.content));
		waitFor("the first page", () -> rows(records).size() == 10);
		scrollToEnd(records);
		waitFor("the second page", () -> rows(records).size() == 12);
		scrollToEnd(records);
		// A row must be visible before its button can be found, hence the scroll just before.
		shownVisit(records, "13800001003").findViewById(R.id.bt_visit).performClick();
		FastVisitActivity visit = next(visits, FastVisitActivity.class);
		waitFor("the visit", () -> "周杰".equals(text(visit, R.id.tv_name)));
		assertEquals("10000 钱多多", text(visit, R.id.tv_money) + " " + text(visit, R.id.tv_recommend_name));
		assertEquals("300110000006", text(visit, R.id.bookingForm_pos_editText));
		click(visit, R.id.tv_recommend_phone);
		// Entering another broker's phone replaces the recommender shown.
		phoneDialog("13900002002");
		waitFor("the broker", () -> "李经纪".equals(text(visit, R.id.tv_recommend_name)));
		click(visit, R.id.bt_next);
		waitFor("the confirmation", () -> "到访成功".equals(lastToast()));
		assertTrue(visit.isFinishing());
		// Visit 601 is stored as confirmed with broker 802, the one found by phone.
		assertEquals("1 802", find("fastVisits", "id", "601").getString("confirmed") + " "
				+ find("fastVisits", "id", "601").getString("brokerId"));
		back(visits);
		waitFor("the list reloaded", () -> {
			scrollToEnd(records);
			// Once 601 is confirmed it leaves the list. The ten copies and 602, all with one
			// phone, make the eleven rows left.
			return ended(records) && rows(records).equals(Collections.nCopies(11, "13800001004"));
		});
	}

	@Test
	public void anUnknownBrokerPhoneIsRefused() {
		login();
		FastVisitActivity visit = start(FastVisitActivity.class, new Intent().putExtra("followId", "9304"));
		waitFor("the visit", () -> "吴昊".equals(text(visit, R.id.tv_name)));
		click(visit, R.id.tv_recommend_phone);
		phoneDialog("13900009999");
		waitFor("the refusal", () -> "该经纪人不存在".equals(lastToast()));
		// Clearing the toasts first proves that the same text shown after the tap comes from the
		// submit, not the earlier lookup.
		ShadowToast.reset();
		click(visit, R.id.bt_next);
		assertEquals("该经纪人不存在", lastToast());
		settle(300);
		assertFalse(visit.isFinishing());
		// Visit 602, behind follow 9304, stays unconfirmed.
		assertEquals("0", find("fastVisits", "id", "602").getString("confirmed"));
	}

	@Test
	public void aVisitWhoseRecordDidNotLoadIsNotSent() {
		login();
		FastVisitActivity visit = start(FastVisitActivity.class, new Intent().putExtra("followId", "9305"));
		// Follow 9305 has no visit record. The broker lookup still works, but the submit is
		// refused with the data-error toast.
		waitFor("the failed load", () -> "到访记录不存在".equals(lastToast()));
		click(visit, R.id.tv_recommend_phone);
		phoneDialog("13900002002");
		waitFor("the broker", () -> "李经纪".equals(text(visit, R.id.tv_recommend_name)));
		click(visit, R.id.bt_next);
		assertEquals("数据异常，请稍后再试", lastToast());
		assertFalse(visit.isFinishing());
	}

	@Test
	public void aClientOrSwipeAlreadyRelatedIsRefused() {
		login();
		RelateOneActivity one = start(RelateOneActivity.class);
		clientByPhone(one, "13800001002", "孙丽");
		type(one.findViewById(R.id.et_one_pos), "300110000001");
		click(one, R.id.bt_next);
		// Checked without waiting: this refusal comes before any reply, while the swipe's refusal
		// below needs the server.
		assertEquals("该客户已关联", lastToast());
		clientByPhone(one, "13800001001", "赵敏");
		type(one.findViewById(R.id.et_one_pos), "300110000003");
		click(one, R.id.bt_next);
		waitFor("the refusal", () -> "POS参考号300110000003已关联".equals(lastToast()));
		assertNull(shadowOf(one).getNextStartedActivity());
	}

	@Test
	public void aRepeatedPosNumberIsRefused() {
		login();
		RelateOneActivity one = start(RelateOneActivity.class);
		clientByPhone(one, "13800001001", "赵敏");
		type(one.findViewById(R.id.et_one_pos), "300110000001");
		type(addPosRow(one, R.id.ib_posadd, R.id.ll_pos), "300110000001");
		click(one, R.id.bt_next);
		// The same number twice in one form is refused at once.
		assertEquals("300110000001参考号重复", lastToast());

		// The swipe count is kept to prove that neither refused submit below stores anything.
		int swipes = server().store.list("swipes").size();
		FastMoneyOtherActivity other = start(FastMoneyOtherActivity.class, new Intent().putExtra("invoiceNo", "77002")
				.putExtra("projectTypeId", "301").putExtra("totalMoney", "30000"));
		EditText second = twoPosRows(other, "88003", "100", "88003", "200");
		click(other, R.id.bookingForm_button_submit);
		assertEquals("88003是重复的POS参考号", lastToast());
		// A number already on the server passes the in-form duplicate check, but the server
		// refuses it.
		type(second, "300110000001");
		click(other, R.id.bookingForm_button_submit);
		waitFor("the refusal", () -> "POS参考号300110000001已存在".equals(lastToast()));
		assertEquals(swipes, server().store.list("swipes").size());
		assertFalse(other.isFinishing());
	}
}
