/*
 * Drives the deal-confirmation screens against a stub server: each test logs in, opens the deal
 * list from a home tile, and reaches the detail screen either through a row's confirm button
 * (started for a result) or by tapping the row. It then fills and submits forms and checks the
 * follow records the server stored. The list only reloads when the test hands the detail's result
 * back through receiveResult. The public static helpers can be reused by other tests; the private
 * ones are steps shared by the tests here.
 */
package com.belvitra.assistant.activity.dealing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.ViewSwitcher;

import com.alibaba.fastjson.JSONObject;
import com.belvitra.assistant.AppTest;
import com.belvitra.assistant.activity.MainActivity;
import com.belvitra.assistant.activity.dealing.adapter.ConfirmDealingListAdapter;
import com.belvitra.assistant.reqdatamode.ReqItemDeal;
import com.example.haowu_assistant.R;
import com.handmark.pulltorefresh.library.PullToRefreshListViewPinned;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.Reply;

public class DealingTest extends AppTest {

	/** Taps the view and the item of the choice list it opens. */
	public static void choose(Activity a, int id, int item) {
		// The choice list that opens must be the latest alert dialog; clickOnItem picks by
		// zero-based index.
		click(a, id);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	/** Taps the picture, 拍照 or 从相册选择 in its choice list; the host hands back a file and the upload ends. */
	public static void picture(Activity a, int id, boolean camera) throws Exception {
		// Index 0 is taken as the camera entry and 1 as the album entry, in the order the choice
		// list shows them.
		choose(a, id, camera ? 0 : 1);
		pictureTaken(a, camera);
	}

	/** The list's row (header counted) of the client. */
	public static int row(ListView lv, String name) {
		// Scans every adapter position, headers included, so the index suits getView and
		// performItemClick on the same adapter. Only items of type 0 are matched.
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			Object o = lv.getAdapter().getItem(i);
			if (o instanceof ReqItemDeal && ((ReqItemDeal) o).getType() == 0
					&& name.equals(((ReqItemDeal) o).getClientObj().getClientName())) {
				return i;
			}
		}
		// A missing client fails the test at once instead of handing callers a position that would
		// make later clicks hit a different row.
		throw new AssertionError("no row of " + name);
	}

	public static ListView list(Activity a) {
		// The pull-to-refresh wrapper holds the ListView, and adapters and rows are read from that
		// inner view.
		return ((PullToRefreshListViewPinned) a.findViewById(R.id.confirmDealing_endlessListview)).getRefreshableView();
	}

	private static DealingActivity openDeals(MainActivity main, String title) {
		// Waiting for the title makes sure the first load has set the count in brackets, e.g.
		// 成交确认(2) for two waiting clients, before any row is read.
		DealingActivity a = openTile(main, 177, DealingActivity.class);
		waitFor(title, () -> title.equals(text(a, R.id.title_textview)));
		return a;
	}

	/** Taps the row's 成交确认 button: the detail is asked for a result. */
	private static ShadowActivity.IntentForResult tapConfirm(DealingActivity a, String name) {
		ListView lv = list(a);
		// A view built through the adapter with no convertView exists even if that row is not laid
		// out on screen, so its button can still be clicked.
		lv.getAdapter().getView(row(lv, name), null, lv).findViewById(R.id.bt_confirm).performClick();
		ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
		// The detail must be started for a result under the adapter's request code. The returned
		// intent is reused for start and for receiveResult.
		assertEquals(ConfirmDealingListAdapter.RELATEREQCODE, asked.requestCode);
		return asked;
	}

	private static void confirm(DealingDetailActivity detail, String amount) throws Exception {
		// The contract number, amount and a camera picture of the confirmation slip are what a
		// submit needs here. The screen finishing with RESULT_OK counts as the confirmation.
		type(detail, R.id.et_contract_no, "HT-77");
		type(detail, R.id.et_amount, amount);
		picture(detail, R.id.iv_confirmation, true);
		click(detail, R.id.bt_submit);
		waitFor("the deal confirmed", detail::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
	}

	@Test
	public void confirmsADealFromTheList() throws Exception {
		DealingActivity list = openDeals(login(), "成交确认(2)");
		assertEquals("您还有2个客户需要成交确认", text(list, R.id.textView_totalCount));
		ShadowActivity.IntentForResult asked = tapConfirm(list, "王小明");
		DealingDetailActivity detail = start(DealingDetailActivity.class, asked.intent);
		// Records load asynchronously, so the test waits for their text before it reads the
		// product below.
		waitFor("the records", () -> text(detail, R.id.tv_records).contains("3-1-1201  待成交"));
		assertEquals("3万抵5万", text(detail, R.id.tv_house_type));
		// Item 1 of the deal-type list is expected to be stored as 公寓, as the follow checks below
		// show.
		choose(detail, R.id.tv_deal_type, 1);
		confirm(detail, "1500000");

		// Follow 71001 backs the first client. The submit must have stored the status, the amount,
		// the default login's assistant id 501, and the chosen deal type and product type.
		JSONObject f = server().store.follow("71001");
		assertEquals("confirmed", f.getString("dealStatus"));
		assertEquals("1500000", f.getString("contractAmount"));
		assertEquals("501", f.getString("assistantId"));
		assertNotNull(f.getString("dealTime"));
		assertEquals("公寓", f.getJSONObject("deal").getString("dealType"));
		assertEquals("301", f.getJSONObject("deal").getString("projectTypeId"));
		// Handing RESULT_OK back by hand is what makes the list reload, and the count drops from
		// two to one.
		shadowOf(list).receiveResult(asked.intent, Activity.RESULT_OK, null);
		waitFor("one left", () -> "成交确认(1)".equals(text(list, R.id.title_textview)));
	}

	@Test
	public void papersToAddAreLoadedAndTheServersRefusalShows() throws Exception {
		DealingActivity list = openDeals(login(), "成交确认(2)");
		ListView lv = list(list);
		int row = row(lv, "陈丽");
		// Tapping the row itself, unlike the confirm button, opens the detail without asking for a
		// result.
		lv.performItemClick(null, row, row);
		DealingDetailActivity detail = next(list, DealingDetailActivity.class);
		// This client's papers were sent before, so the form comes prefilled once the async load
		// lands.
		waitFor("the papers sent before", () -> "HT201605001".equals(text(detail, R.id.et_contract_no)));
		assertEquals("1280000", text(detail, R.id.et_amount));
		assertEquals("2016-5-2", text(detail, R.id.tv_contract_time));

		// Submitting without the confirmation picture is refused with a toast. The screen stays
		// open and the stored status stays waiting.
		click(detail, R.id.bt_submit);
		waitFor("the refusal", () -> "请上传成交确认单".equals(lastToast()));
		assertFalse(detail.isFinishing());
		assertEquals("waiting", server().store.follow("71002").getString("dealStatus"));

		// The enclosure comes from the album and the confirmation from the camera. Each id saved
		// on the deal must point at a stored file.
		picture(detail, R.id.iv_enclosure, false);
		picture(detail, R.id.iv_confirmation, true);
		click(detail, R.id.bt_submit);
		waitFor("the deal confirmed", detail::isFinishing);
		JSONObject deal = server().store.follow("71002").getJSONObject("deal");
		assertEquals("HT201605001", deal.getString("contractNo"));
		assertNotNull(server().store.file(deal.getString("dealFormObjId")));
		assertNotNull(server().store.file(deal.getString("dealSureObjId")));
	}

	@Test
	public void relatesABuyerToTheClient() throws Exception {
		DealingActivity list = openDeals(login(), "成交确认(2)");
		ShadowActivity.IntentForResult asked = tapConfirm(list, "王小明");
		DealingDetailActivity detail = start(DealingDetailActivity.class, asked.intent);
		choose(detail, R.id.tv_relation, 0);
		type(detail, R.id.et_relate_name, "李娜");
		// A seven-digit phone is refused by toast. The eleven-digit number then lets the relation
		// go through.
		type(detail, R.id.et_relate_phone, "1380007");
		picture(detail, R.id.iv_idcard, false);
		click(detail, R.id.bt_relate);
		waitFor("the refusal", () -> "手机号码不正确".equals(lastToast()));

		type(detail, R.id.et_relate_phone, "13800071009");
		click(detail, R.id.bt_relate);
		waitFor("the buyer related", detail::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
		JSONObject f = server().store.follow("71001");
		assertEquals("配偶", f.getString("relationIdentity"));
		assertEquals("13800071009", f.getString("linkPhone"));
		assertNotNull(server().store.file(f.getString("linkIdCardPicIds")));
		shadowOf(list).receiveResult(asked.intent, Activity.RESULT_OK, null);
		ListView lv = list(list);
		waitFor("the buyer in the list", () -> "李娜".equals(
				((ReqItemDeal) lv.getAdapter().getItem(row(lv, "王小明"))).getClientObj().getLinkName()));
	}

	@Test
	public void confirmingTheLastDealLeavesNoneWaiting() throws Exception {
		DealingActivity list = openDeals(login("lisi", "123456"), "成交确认(1)");
		ShadowActivity.IntentForResult asked = tapConfirm(list, "赵磊");
		confirm(start(DealingDetailActivity.class, asked.intent), "800000");
		shadowOf(list).receiveResult(asked.intent, Activity.RESULT_OK, null);
		// With no client left, the bracketed count drops out of the title and the empty view
		// switches to its second child.
		waitFor("none left", () -> "成交确认".equals(text(list, R.id.title_textview)));
		assertEquals("暂无客户等待成交", text(list, R.id.text_status));
		assertEquals(1, ((ViewSwitcher) list.findViewById(R.id.empty_view)).getDisplayedChild());
		// The deal is credited to this login's assistant id, 502, not the default 501.
		assertEquals("502", server().store.follow("71011").getString("assistantId"));
	}

	@Test
	public void searchFindsAClientAndOpensTheDetail() {
		DealingActivity list = openDeals(login(), "成交确认(2)");
		Dialog search = openSearch(list);
		typeSearch(search, "陈");
		ListView results = (ListView) search.findViewById(R.id.listview01);
		waitFor("the results", () -> results.getAdapter() != null && results.getAdapter().getCount() == 2);
		// Of the two clients matching one character, position 1 opens the second.
		results.performItemClick(null, 1, 1);
		assertEquals("陈丽", text(next(list, DealingDetailActivity.class), R.id.tv_name));
		// A section without its client list finds nothing.
		server().on("getDealingClients.do", c -> Reply.ok(JSONObject.parseObject("{clients:[{time:'x'}]}")));
		// Retyping sends a fresh request, which now gets the replaced reply.
		typeSearch(search, "陈丽");
		waitFor("nothing found", () -> search.findViewById(R.id.tv_no_data).getVisibility() == View.VISIBLE);
	}
}
