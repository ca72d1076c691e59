/*
 * Checks the refund confirmation screens against the stub server by acting as a user would and
 * then reading the follow records in server().store. openRefunds opens RefundingTabActivity after
 * login and waits for its title, and row turns a client name into an adapter position. Robolectric
 * only records the activities a screen starts, so the tests start RefundingDetailActivity
 * themselves, either from the recorded intent or through next.
 */
package com.belvitra.assistant.activity.refunding;

import static com.belvitra.assistant.activity.dealing.DealingTest.choose;
import static com.belvitra.assistant.activity.dealing.DealingTest.list;
import static com.belvitra.assistant.activity.dealing.DealingTest.picture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.belvitra.assistant.AppTest;
import com.belvitra.assistant.reqdatamode.ReqItemRefund;
import com.example.haowu_assistant.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.Reply;

public class RefundingTest extends AppTest {

	/**
	 * Returns only after the title equals the given text, so the caller starts from a screen whose
	 * count is already shown, such as "退款确认(2)".
	 */
	private static RefundingTabActivity openRefunds(String title) {
		RefundingTabActivity a = openTile(login(), 179, RefundingTabActivity.class);
		waitFor(title, () -> title.equals(text(a, R.id.title_textview)));
		return a;
	}

	/**
	 * Matches only ReqItemRefund items of type 0 by client name and returns their adapter
	 * position. Items of another class or type never match, and a name with no row fails the test
	 * with an AssertionError that names it.
	 */
	private static int row(ListView lv, String name) {
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			Object o = lv.getAdapter().getItem(i);
			if (o instanceof ReqItemRefund && ((ReqItemRefund) o).getType() == 0
					&& name.equals(((ReqItemRefund) o).getWaitClientItem().getClientName())) {
				return i;
			}
		}
		throw new AssertionError("no row of " + name);
	}

	@Test
	public void refundsToABankCard() throws Exception {
		RefundingTabActivity list = openRefunds("退款确认(2)");
		assertEquals("您还有2个客户需要退款确认", text(list, R.id.textView_totalCount));
		ListView lv = list(list);
		// Builds the row's view with no recycled view and clicks its confirm button rather than
		// the row. The button must start the detail for a result with DealingReqCode.
		lv.getAdapter().getView(row(lv, "孙芳"), null, lv).findViewById(R.id.bt_confirm).performClick();
		ShadowActivity.IntentForResult asked = shadowOf(list).getNextStartedActivityForResult();
		assertEquals(RefundingTabActivity.DealingReqCode, asked.requestCode);
		RefundingDetailActivity detail = start(RefundingDetailActivity.class, asked.intent);
		waitFor("the amount due", () -> "应退金额：30000.00元".equals(text(detail, R.id.tv_due)));
		waitFor("the records", () -> text(detail, R.id.tv_records).contains("2-3-801  待退款"));
		assertEquals("30000", text(detail, R.id.et_amount));
		// Each try opens the bank dialog and dismisses it, so no dialog is left open. The wait
		// passes once the dialog lists four banks, so the picks below choose from the loaded list.
		waitFor("the banks", () -> {
			click(detail, R.id.tv_bank);
			AlertDialog banks = ShadowAlertDialog.getLatestAlertDialog();
			banks.dismiss();
			return banks.getListView().getAdapter().getCount() == 4;
		});
		choose(detail, R.id.tv_bank, 1);
		choose(detail, R.id.tv_province, 2);
		choose(detail, R.id.tv_city, 1);
		// 25000 is below the 30000 due, so the submit goes through. The bank, province and city
		// picks at indexes 1, 2 and 1 are what the store later holds as "中国建设银行" and city 3205.
		type(detail, R.id.et_amount, "25000");
		type(detail, R.id.et_card_no, "6222020000001234");
		type(detail, R.id.et_holder, "孙芳");
		picture(detail, R.id.iv_bankcard, true);
		picture(detail, R.id.iv_idcard, false);
		click(detail, R.id.bt_submit);
		waitFor("the refund sent", detail::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());

		JSONObject f = server().store.follow("71101");
		assertEquals("refunded", f.getString("refundStatus"));
		JSONObject refund = f.getJSONObject("refund");
		assertEquals("25000", refund.getString("amount"));
		assertEquals("中国建设银行", refund.getString("bankName"));
		assertEquals("3205", refund.getString("cityId"));
		assertEquals("6222020000001234", refund.getString("bankCardNo"));
		// The result is handed back by hand with the same intent. The list then reloads and its
		// title count drops from 2 to 1.
		shadowOf(list).receiveResult(asked.intent, Activity.RESULT_OK, null);
		waitFor("one left", () -> "退款确认(1)".equals(text(list, R.id.title_textview)));
	}

	@Test
	public void aRefusedRefundShowsTheServersDetail() {
		RefundingTabActivity list = openRefunds("退款确认(2)");
		ListView lv = list(list);
		int row = row(lv, "周杰");
		lv.performItemClick(null, row, row);
		RefundingDetailActivity detail = next(list, RefundingDetailActivity.class);
		// With the bank section hidden for this client, no bank fields are sent, so bankName is
		// null in the stored refund.
		assertEquals(View.GONE, detail.findViewById(R.id.ll_bank).getVisibility());
		waitFor("the amount due", () -> "10000".equals(text(detail, R.id.et_amount)));
		// 12000 exceeds the 10000 due, so the server refuses it: its message comes back as a
		// toast, the detail stays open and the record stays "waiting". Resending exactly 10000
		// passes.
		type(detail, R.id.et_amount, "12000");
		click(detail, R.id.bt_submit);
		waitFor("the refusal", () -> "退款金额不能超过应退金额10000.00元".equals(lastToast()));
		assertFalse(detail.isFinishing());
		assertEquals("waiting", server().store.follow("71102").getString("refundStatus"));

		type(detail, R.id.et_amount, "10000");
		click(detail, R.id.bt_submit);
		waitFor("the refund sent", detail::isFinishing);
		JSONObject refund = server().store.follow("71102").getJSONObject("refund");
		assertEquals("10000", refund.getString("amount"));
		assertNull(refund.getString("bankName"));
	}

	@Test
	public void searchByRecommenderOpensTheDetail() {
		RefundingTabActivity list = openRefunds("退款确认(2)");
		Dialog search = openSearch(list);
		typeSearch(search, "刘强");
		waitFor("no client of that name", () -> search.findViewById(R.id.tv_no_data).getVisibility() == View.VISIBLE);

		// The title opens a popup of search types. Under its tv_oldhouse entry the same query "刘强"
		// returns two rows, and row 1 opens 孙芳's detail.
		search.findViewById(R.id.ll_title).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.tv_oldhouse).performClick();
		ListView results = (ListView) search.findViewById(R.id.listview01);
		waitFor("the recommender's client", () -> results.getVisibility() == View.VISIBLE
				&& results.getAdapter() != null && results.getAdapter().getCount() == 2);
		results.performItemClick(null, 1, 1);
		assertEquals("孙芳", text(next(list, RefundingDetailActivity.class), R.id.tv_name));
		// A section without its client list finds nothing.
		server().on("getWaitRefundClients.do", c -> Reply.ok(JSONObject.parseObject("{content:[{time:'x'}]}")));
		typeSearch(search, "孙芳");
		// After the override even 孙芳, who matched before, gives the no-data view.
		waitFor("nothing found", () -> search.findViewById(R.id.tv_no_data).getVisibility() == View.VISIBLE);
	}
}
