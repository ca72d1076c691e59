/*
 * Drives the booking-confirmation screens end to end under Robolectric against the stub server:
 * each test logs in, opens the booking tab, works through list rows, forms, popups and the
 * scanner, then checks the screens' text and the records in the server's store. Private helpers
 * find a list row by client name, open that row into the screen it starts, pick from the
 * house-type and payment popups, and submit a whole form in one step. scan encodes a receipt
 * number as a Code 128 barcode and shows it to the scanner screen. Tests read the follows 4601 to
 * 4605 in the store, and some change them before the screens load them.
 */
package com.belvitra.assistant.activity.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belvitra.assistant.AppTest;
import com.belvitra.assistant.activity.MainActivity;
import com.belvitra.assistant.activity.widget.adapter.EndlessAdapter;
import com.belvitra.assistant.reqdatamode.ReqWaitComfirmClientMode.WaitClientItem;
import com.belvitra.assistant.utility.AppPref;
import com.belvitra.assistant.widget.TimePicker;
import com.belvitra.assistant.zxing.CommonScanActivity;
import com.belvitra.assistant.zxing.utils.Constant;
import com.example.haowu_assistant.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import stubserver.Reply;

/** 下定确认: the list, a new client, the form and its payments, the detail, and their rules. */
public class BookingTest extends AppTest {

	/**
	 * Opens the booking tab from the main screen and returns the started BookingTabActivity.
	 */
	private static BookingTabActivity openTab(MainActivity main) {
		return openTile(main, 175, BookingTabActivity.class);
	}

	private static ListView list(BookingTabActivity tab) {
		return (ListView) tab.findViewById(R.id.lv_booking);
	}

	/**
	 * Counts the adapter that the EndlessAdapter wraps, so the result is the data rows alone; the
	 * paging checks below expect 10 and then 11.
	 */
	private static int rows(BookingTabActivity tab) {
		return ((EndlessAdapter) list(tab).getAdapter()).getWrappedAdapter().getCount();
	}

	/**
	 * Scans the rows in order and returns the first whose client name matches, or -1 while no such
	 * row has loaded; openRow waits on this returning 0 or more.
	 */
	private static int row(BookingTabActivity tab, String name) {
		for (int i = 0; i < rows(tab); i++) {
			if (name.equals(((WaitClientItem) list(tab).getAdapter().getItem(i)).getClientName())) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Looks the row up again after the wait, so the click lands on the row's index in the list as
	 * it stands once loading is done.
	 */
	private static <T extends Activity> T openRow(BookingTabActivity tab, String name, Class<T> screen) {
		waitFor(name, () -> row(tab, name) >= 0);
		shadowOf(list(tab)).performItemClick(row(tab, name));
		return next(tab, screen);
	}

	/**
	 * Returns the error set on the field, which the form's checks fill in; null when none is set.
	 */
	private static CharSequence error(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getError();
	}

	/**
	 * Reads the follow straight from the stub server's store, so a test can check what a submit
	 * saved or change the record before a screen loads it.
	 */
	private static JSONObject follow(String followId) {
		return server().store.follow(followId);
	}

	/**
	 * The house-type, payment and time pickers all open as popup windows, so the latest one is the
	 * picker just opened.
	 */
	private static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/**
	 * The house types arrive from the server, so this waits for the popup to show before clicking;
	 * position 0 gives 2万抵5万 for 陈静 below.
	 */
	private static void pickHouseType(BookingFormActivity form, int position) {
		click(form, R.id.relativieLayout_houseType);
		waitFor("the house types", () -> popup() != null && popup().isShowing());
		shadowOf((ListView) popup().getContentView().findViewById(R.id.tv_houseType)).performItemClick(position);
	}

	/**
	 * Clicks the button in the payment popup without waiting. The button chosen decides the next
	 * screen: multipos leads to BookingFormTwoActivity, posAndCash to BookingFormTwoOtherActivity.
	 */
	private static void pickPayment(BookingFormActivity form, int button) {
		click(form, R.id.bookingForm_layout_payment);
		popup().getContentView().findViewById(button).performClick();
	}

	/** The form of a waiting client, with the house type and payment chosen, submitted. */
	private static <T extends Activity> T submitForm(BookingTabActivity tab, String name, int payment,
			Class<T> next) {
		BookingFormActivity form = openRow(tab, name, BookingFormActivity.class);
		pickHouseType(form, 0);
		pickPayment(form, payment);
		click(form, R.id.bookingForm_button_submit);
		// The next screen only starts once the server has answered with a receipt number, so the
		// wait is on a started activity rather than on the click.
		waitFor("the receipt number", () -> shadowOf(form).peekNextStartedActivity() != null);
		return next(form, next);
	}

	/** Taps 扫描收据 and shows the camera the receipt; returns the screen the scan leads to. */
	private static <T extends Activity> T scan(BookingTabActivity tab, String receiptNo, Class<T> screen)
			throws Exception {
		click(tab, R.id.bt_scan);
		CommonScanActivity scan = next(tab, CommonScanActivity.class);
		// The tab must ask the scanner for barcode mode, since receipts are shown as Code 128
		// barcodes.
		assertEquals(Constant.REQUEST_SCAN_MODE_BARCODE_MODE, scan.getIntent().getIntExtra(Constant.REQUEST_SCAN_MODE, 0));
		showCode(scan, receipt(receiptNo));
		// The scanner finishes only when the receipt leads to a booking;
		// scanGoesOnAfterAnUnknownReceipt shows that an unknown number keeps it open.
		waitFor("the booking of " + receiptNo, () -> scan.isFinishing());
		return next(scan, screen);
	}

	private static BitMatrix receipt(String receiptNo) throws Exception {
		// Encodes the receipt number as a 400 by 100 Code 128 matrix, which showCode hands to the
		// scanner.
		return new Code128Writer().encode(receiptNo, BarcodeFormat.CODE_128, 400, 100);
	}

	@Test
	public void listPagesSearchesAndOpensAClient() {
		for (int i = 0; i < 7; i++) {
			// Adds seven waiting clients, 4690 to 4696. With them the tab's total is 11: page 1
			// holds 10 rows and page 2 the remaining one.
			server().store.list("follows").add(JSON.parseObject("{followId:'469" + i + "', projectId:'101', clientName:'客户"
					+ i + "', clientPhone:'1380000000" + i + "', sourceWay:'2', buyOver:'0', recommenders:[]}"));
		}
		BookingTabActivity tab = openTab(login());
		waitFor("page 1", () -> rows(tab) == 10);
		assertEquals("下定确认(11)", text(tab, R.id.title_textview));
		// Position 10 is the row after the ten loaded ones. Asking for its view is what makes the
		// EndlessAdapter fetch page 2.
		list(tab).getAdapter().getView(10, null, list(tab)); // scrolled to the end
		waitFor("page 2", () -> rows(tab) == 11);

		click(tab, R.id.search_btn);
		// Tapping the title switches the search from client to recommender, so 李经纪 narrows the
		// list to the one client he recommended.
		click(tab, R.id.text_title);
		assertEquals("推荐人", text(tab, R.id.text_title));
		type(tab, R.id.search_edit, "李经纪");
		waitFor("the search", () -> rows(tab) == 1);
		// payType "3": the supplement at signing, as the scan opens it
		BookingSupplementActivity supplement = openRow(tab, "赵敏", BookingSupplementActivity.class);
		// 赵敏 is follow 4603; the tab opens her supplement with the extra "2".
		assertEquals("4603", supplement.getIntent().getStringExtra("followId"));
		assertEquals("2", supplement.getIntent().getStringExtra("supplement"));
		waitFor("her booking", () -> "2万抵5万".equals(text(supplement, R.id.textHint_houseType)));

		click(tab, R.id.search_btn); // closed: every client again, with or without a recommender
		waitFor("every client", () -> rows(tab) >= 10);
		// tv_booked switches the list to booked clients. The single one, 孙磊 (4604), opens the
		// detail screen rather than a form.
		click(tab, R.id.tv_booked);
		waitFor("the booked clients", () -> rows(tab) == 1);
		BookDetailActivity detail = openRow(tab, "孙磊", BookDetailActivity.class);
		assertEquals("4604", detail.getIntent().getStringExtra("followId"));
	}

	@Test
	public void newClientsComeInPersonOrThroughTheCApp() {
		BookingTabActivity tab = openTab(login());
		// Buttons and expected titles are paired by index: in person first, then through the C端
		// app.
		int[] buttons = { R.id.bt_natural, R.id.bt_client_c };
		String[] titles = { "录入自然来访", "C端录入客户" };
		for (int i = 0; i < 2; i++) {
			click(tab, buttons[i]);
			SpecialBookingActivity special = next(tab, SpecialBookingActivity.class);
			assertEquals(titles[i], text(special, R.id.title_textview));
			String phone = "1381234567" + i;
			type(special, R.id.specialBooking_name_et, "吴芳" + i);
			type(special, R.id.specialBooking_phone_et, phone);
			click(special, R.id.specialBooking_submit);
			waitFor("the new client", () -> special.isFinishing());
			BookingFormActivity form = next(special, BookingFormActivity.class);
			JSONObject created = follow(form.getIntent().getStringExtra("followId"));
			assertEquals(phone, created.getString("clientPhone"));
			// The entry button sets the source: "1" for in person, "4" for the C端 app. Either way
			// a new client starts with buyOver "0".
			assertEquals(i == 0 ? "1" : "4", created.getString("sourceWay"));
			assertEquals("0", created.getString("buyOver"));
			assertEquals("吴芳" + i, text(form, R.id.bookingForm_textView_identifer));
			// A new client's form offers to make the receipt number first.
			assertEquals("生成收据号", text(form, R.id.bookingForm_button_submit));
		}
	}

	/** 周婷 came through the C端 app with a coupon (payType "4"): her form loads her booking and takes it. */
	@Test
	public void cClientsBookingGoesThrough() {
		BookingTabActivity tab = openTab(login());
		BookingFormActivity form = openRow(tab, "周婷", BookingFormActivity.class);
		waitFor("her booking", () -> "2万抵5万".equals(text(form, R.id.textHint_houseType)));
		// Her coupon's contract number is filled in from the booking, so the test submits without
		// filling anything in.
		assertEquals("CD2016005", text(form, R.id.coupon_editText_contractNum));
		click(form, R.id.bookingForm_button_submit);
		waitFor("the submit", () -> form.isFinishing());
		// The submit records 17000.00 as received on her group buy.
		assertEquals("17000.00", follow("4605").getJSONObject("groupBuy").getString("receivedAmount"));
	}

	@Test
	public void formMakesTheReceiptNumber() throws Exception {
		BookingTabActivity tab = openTab(login());
		BookingFormActivity form = openRow(tab, "陈静", BookingFormActivity.class);
		pickHouseType(form, 0);
		assertEquals("2万抵5万", text(form, R.id.textHint_houseType));
		// House type 0 sets the deposit to 20000.00.
		assertEquals("20000.00", text(form, R.id.accountsmoney_editText_contractNum));

		click(form, R.id.coupon_layout);
		// Robolectric records the coupon screen the form asks for but does not run it, so the test
		// starts it from that intent and hands its result back with receiveResult.
		IntentForResult asked = shadowOf(form).getNextStartedActivityForResult();
		CouponActivity coupon = start(CouponActivity.class, asked.intent);
		type(coupon, R.id.et_coupon, "YH2016001");
		click(coupon, R.id.bt_submit);
		waitFor("the coupon", () -> coupon.isFinishing());
		shadowOf(form).receiveResult(asked.intent, shadowOf(coupon).getResultCode(), shadowOf(coupon).getResultIntent());
		// Coupon YH2016001 brings the deposit from 20000.00 to 19000.00 and sets the theme.
		assertEquals("19000.00", text(form, R.id.accountsmoney_editText_contractNum));
		assertEquals("开盘优惠", text(form, R.id.theme_editText_contractNum));

		pickPayment(form, R.id.dialog_paymentPick_button_multipos);
		assertEquals("快钱/通联POS机", text(form, R.id.bookingForm_textView_cardHolderName));
		click(form, R.id.rl_time);
		TimePicker picker = (TimePicker) popup().getContentView().findViewById(R.id.tp_set);
		int today = picker.getDateSpinner().getValue();
		// NumberPicker.setValue does not notify the change listener, so the test calls the
		// listener itself with the old and new values.
		picker.getDateSpinner().setValue(today - 1);
		shadowOf(picker.getDateSpinner()).getOnValueChangeListener().onValueChange(picker.getDateSpinner(), today,
				today - 1);
		popup().getContentView().findViewById(R.id.ok).performClick();
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		// The form shows the date without zero padding, so the expected text is formatted the same
		// way.
		assertEquals(new SimpleDateFormat("yyyy年M月d日").format(yesterday.getTime()), text(form, R.id.tv_time));

		addPicture(form, R.id.iv_head, true);
		type(form, R.id.et_contractNum, "HT2016001");
		click(form, R.id.bookingForm_button_submit);
		waitFor("the receipt number", () -> shadowOf(form).peekNextStartedActivity() != null);
		BookingFormTwoActivity pos = next(form, BookingFormTwoActivity.class);

		String receiptNo = pos.getIntent().getStringExtra("invoiceNo");
		// The receipt the server issued is found by the number the next screen received, and it
		// carries the coupon-reduced amount.
		JSONObject receipt = server().store.find("receipts", "receiptNo", receiptNo);
		assertEquals("4601", receipt.getString("followId"));
		assertEquals("19000.00", receipt.getString("amount"));
		JSONObject groupBuy = follow("4601").getJSONObject("groupBuy");
		assertEquals("401", groupBuy.getString("projectTypeId"));
		assertEquals("5001", groupBuy.getString("couponId"));
		assertEquals("HT2016001", groupBuy.getString("contractNo"));
		// Checks the stored type of the uploaded contract picture.
		assertEquals("2", server().store.file(groupBuy.getString("contractPicId")).info.getString("type"));
		assertEquals(new SimpleDateFormat("yyyy-M-d").format(yesterday.getTime()),
				new SimpleDateFormat("yyyy-M-d").format(groupBuy.getLongValue("contractTime")));
		// Making the receipt moves 4601's buyOver from "0" to "1"; a finished payment later moves
		// it to "3".
		assertEquals("1", follow("4601").getString("buyOver"));
		assertEquals("下定金额:  ￥19000.00(快钱/通联POS机)", text(pos, R.id.tv_money));
	}

	@Test
	public void kuaiqianPosTakesTheTerminalsSwipes() {
		BookingTabActivity tab = openTab(login());
		BookingFormTwoActivity pos = submitForm(tab, "陈静", R.id.dialog_paymentPick_button_multipos,
				BookingFormTwoActivity.class);
		String receiptNo = pos.getIntent().getStringExtra("invoiceNo");
		ListView swipes = ((PullToRefreshListView) pos.findViewById(R.id.mListView)).getRefreshableView();
		BaseAdapter rows = (BaseAdapter) ((HeaderViewListAdapter) swipes.getAdapter()).getWrappedAdapter();
		// After the first load settles the list is empty, because no swipe has been made on the
		// terminal yet.
		settle(300);
		assertEquals(0, rows.getCount());
		// Posts a 20000 swipe for this receipt to the stub server, as the terminal would, and
		// checks the server took it.
		assertTrue(swipe(receiptNo, "20000").contains("\"status\":\"200\""));
		click(pos, R.id.empty_view); // 暂无刷卡记录，点击刷新
		waitFor("the swipe", () -> rows.getCount() == 1);
		View rowView = rows.getView(0, null, swipes);
		// Ticking cb_self on the swipe row makes the saved payment carry payOfSelf "1".
		rowView.findViewById(R.id.cb_self).performClick();
		click(pos, R.id.bookingForm_button_submit);
		waitFor("the list again", () -> shadowOf(pos).peekNextStartedActivity() != null);
		next(pos, BookingTabActivity.class);
		assertEquals("3", follow("4601").getString("buyOver"));
		JSONObject paid = follow("4601").getJSONObject("groupBuy").getJSONArray("posList").getJSONObject(0);
		assertEquals("20000", paid.getString("invoiceAmount"));
		assertEquals("1", paid.getString("payOfSelf"));
	}

	@Test
	public void kuaiqianPosRefreshesWhenTheEmptyListIsPulled() {
		BookingTabActivity tab = openTab(login());
		BookingFormTwoActivity pos = submitForm(tab, "陈静", R.id.dialog_paymentPick_button_multipos,
				BookingFormTwoActivity.class);
		PullToRefreshListView list = (PullToRefreshListView) pos.findViewById(R.id.mListView);
		settle(300);
		swipe(pos.getIntent().getStringExtra("invoiceNo"), "20000");
		// Pulls the empty list down; the refresh it starts must bring in the swipe made after the
		// first load.
		pull(list, true);
		waitFor("the swipe", () -> !list.getRefreshableView().getAdapter().isEmpty());
	}

	@Test
	public void otherPosTakesTheReferenceNumbersAndTheSlip() throws Exception {
		BookingTabActivity tab = openTab(login());
		BookingFormActivity form = openRow(tab, "刘洋", BookingFormActivity.class);
		// 刘洋 (4602) already has a booking paid by other POS, so her form goes to the next step
		// rather than making a new receipt.
		waitFor("the booking", () -> "1万抵3万".equals(text(form, R.id.textHint_houseType)));
		assertEquals("其他POS机", text(form, R.id.bookingForm_textView_cardHolderName));
		assertEquals("下一步", text(form, R.id.bookingForm_button_submit));
		click(form, R.id.bookingForm_button_submit);
		waitFor("the receipt number", () -> shadowOf(form).peekNextStartedActivity() != null);
		BookingFormTwoOtherActivity other = next(form, BookingFormTwoOtherActivity.class);
		// The next screen shows her existing receipt number 84602.
		assertEquals("84602", text(other, R.id.tv_shoucode));
		type(other, R.id.one_bookingForm_pos_editText, "300001");
		addPicture(other, R.id.iv_head, false);
		click(other, R.id.bookingForm_button_submit);
		waitFor("the list again", () -> shadowOf(other).peekNextStartedActivity() != null);
		next(other, BookingTabActivity.class);
		JSONObject groupBuy = follow("4602").getJSONObject("groupBuy");
		assertEquals("300001", groupBuy.getJSONArray("posList").getJSONObject(0).getString("posNo"));
		// Checks the stored type of the uploaded POS slip picture.
		assertEquals("12", server().store.file(groupBuy.getString("otherPayPosPicId")).info.getString("type"));
		assertEquals("3", follow("4602").getString("buyOver"));
	}

	@Test
	public void scannedReceiptOpensItsBooking() throws Exception {
		BookingTabActivity tab = openTab(login());
		BookingFormActivity form = scan(tab, "84602", BookingFormActivity.class);
		// Receipt 84602 opens the form with type "1". The deposit shows the booking's 10000.00 and
		// cannot be edited.
		assertEquals("1", form.getIntent().getStringExtra("type"));
		assertEquals("1万抵3万", text(form, R.id.textHint_houseType));
		assertEquals("10000.00", text(form, R.id.accountsmoney_editText_contractNum));
		assertFalse(form.findViewById(R.id.accountsmoney_editText_contractNum).isEnabled());
		// Receipt 84604 belongs to a booking that is done, so the scan opens its detail instead of
		// a form.
		BookDetailActivity detail = scan(tab, "84604", BookDetailActivity.class);
		assertEquals("4604", detail.getIntent().getStringExtra("followId"));
	}

	@Test
	public void scanGoesOnAfterAnUnknownReceipt() throws Exception {
		BookingTabActivity tab = openTab(login());
		click(tab, R.id.bt_scan);
		CommonScanActivity scan = next(tab, CommonScanActivity.class);
		showCode(scan, receipt("99999"));
		// The unknown number only brings a toast. The same scanner then accepts 84602 and moves
		// on.
		waitFor("the refusal", () -> "收据号不存在".equals(lastToast()));
		showCode(scan, receipt("84602"));
		waitFor("the booking", () -> scan.isFinishing());
		next(scan, BookingFormActivity.class);
	}

	@Test
	public void supplementAtSigningTakesTheContract() throws Exception {
		BookingTabActivity tab = openTab(login());
		// Receipt 84603 opens the supplement at signing.
		BookingSupplementActivity supplement = scan(tab, "84603", BookingSupplementActivity.class);
		waitFor("the booking", () -> "2万抵5万".equals(text(supplement, R.id.textHint_houseType)));
		assertEquals("20000.00", text(supplement, R.id.accountsmoney_editText_contractNum));
		addPicture(supplement, R.id.iv_head, true);
		type(supplement, R.id.et_contractNum, "HT20160003");
		click(supplement, R.id.bookingForm_button_submit);
		waitFor("the save", () -> supplement.isFinishing());
		assertEquals("保存成功", lastToast());
		JSONObject f = follow("4603");
		// Saving the contract completes the booking: buyOver becomes "3" and the contract number
		// is stored.
		assertEquals("3", f.getString("buyOver"));
		assertEquals("HT20160003", f.getJSONObject("groupBuy").getString("contractNo"));
		assertEquals("2", server().store.file(f.getJSONObject("groupBuy").getString("contractPicId")).info.getString("type"));
	}

	@Test
	public void detailShowsTheBooking() {
		BookingTabActivity tab = openTab(login());
		click(tab, R.id.tv_booked);
		BookDetailActivity detail = openRow(tab, "孙磊", BookDetailActivity.class);
		// Waits for the receipt number to appear, which shows the detail has loaded from the
		// server.
		waitFor("the detail", () -> text(detail, R.id.tv_booking).contains("84604"));
		String booking = text(detail, R.id.tv_booking);
		assertTrue(booking, booking.contains("购房类型: 2万抵5万") && booking.contains("快钱/通联POS机")
				&& booking.contains("HT20160004"));
		// The recommender line joins the recommender's name and phone.
		assertEquals("推荐人: 王经纪 13700000001", text(detail, R.id.tv_recommend));
	}

	/** Name, contract number and picture checks; the deposit's own rules; a used coupon. */
	@Test
	public void formRefusesBadInputAndAUsedCoupon() throws Exception {
		MainActivity main = login();
		AppPref.saveProjectState(main, "0"); // another setting, not the deposit's
		follow("4603").getJSONObject("groupBuy").put("payType", "2"); // the rest due at signing, by POS
		BookingTabActivity tab = openTab(main);
		BookingFormActivity form = openRow(tab, "赵敏", BookingFormActivity.class);
		waitFor("the booking", () -> "2万抵5万".equals(text(form, R.id.textHint_houseType)));
		EditText deposit = (EditText) form.findViewById(R.id.accountsmoney_editText_contractNum);
		// With payType "2" the deposit is editable, so its input rules apply.
		assertTrue(deposit.isEnabled());
		deposit.setText("12.345");
		// The field keeps at most two decimals, so 12.345 is cut to 12.34.
		assertEquals("12.34", deposit.getText().toString());
		deposit.setText(".");
		// A lone decimal point is removed, leaving the field empty.
		assertEquals("", deposit.getText().toString());
		deposit.setText("20000");

		click(form, R.id.bookingForm_button_submit);
		// The picture check runs before the others: without a picture the submit stops at a toast.
		assertEquals("请上传服务合同图片", lastToast());
		addPicture(form, R.id.iv_head, true);
		type(form, R.id.bookingForm_textView_identifer, "");
		click(form, R.id.bookingForm_button_submit);
		assertEquals("姓名为空", error(form, R.id.bookingForm_textView_identifer));
		type(form, R.id.bookingForm_textView_identifer, "NULL");
		click(form, R.id.bookingForm_button_submit);
		// "NULL" is refused as a name even though it is not empty.
		assertEquals("填写的姓名不能为null", error(form, R.id.bookingForm_textView_identifer));
		type(form, R.id.bookingForm_textView_identifer, "赵敏");
		type(form, R.id.et_contractNum, "HT 2016");
		click(form, R.id.bookingForm_button_submit);
		assertEquals("填写的服务合同号有空格", error(form, R.id.et_contractNum));
		// U+3000, the ideographic space, is refused just like an ASCII space.
		type(form, R.id.et_contractNum, "HT\u30002016");
		click(form, R.id.bookingForm_button_submit);
		assertEquals("填写的服务合同号有空格", error(form, R.id.et_contractNum));
		settle(300);
		// None of the refusals started a screen or saved a contract number on the server.
		assertNull(shadowOf(form).getNextStartedActivity());
		assertNull(follow("4603").getJSONObject("groupBuy").getString("contractNo"));

		click(form, R.id.coupon_layout);
		CouponActivity coupon = start(CouponActivity.class, shadowOf(form).getNextStartedActivityForResult().intent);
		type(coupon, R.id.et_coupon, "YH2016002");
		click(coupon, R.id.bt_submit);
		// The coupon screen stays open after the refusal; the store shows coupon 5002 is held by
		// 4604.
		waitFor("the refusal", () -> "优惠券已使用".equals(lastToast()));
		assertFalse(coupon.isFinishing());
		assertEquals("4604", server().store.find("coupons", "couponId", "5002").getString("usedBy"));
		click(form, R.id.back_button);
	}

	/** The same number twice, and a number another booking already holds. */
	@Test
	public void otherPosRefusesDuplicateNumbers() throws Exception {
		BookingTabActivity tab = openTab(login());
		// Paying by POS and cash leads from the form to the other POS screen.
		BookingFormTwoOtherActivity other = submitForm(tab, "陈静", R.id.dialog_paymentPick_button_posAndCash,
				BookingFormTwoOtherActivity.class);
		addPicture(other, R.id.iv_head, false);
		type(other, R.id.one_bookingForm_pos_editText, "300002");
		// ib_posadd adds a row of its own to the extra-rows container; the test types into the
		// first added row.
		click(other, R.id.ib_posadd);
		EditText second = (EditText) ((ViewGroup) other.findViewById(R.id.bookingForm_layout_extraRowsContainer))
				.getChildAt(0).findViewById(R.id.bookingForm_pos_editText);
		second.setText("300002");
		click(other, R.id.bookingForm_button_submit);
		// A number entered twice is refused on the screen at once, without waiting for the server.
		assertEquals("存在重复的pos参考号", lastToast());
		second.setText("120004");
		click(other, R.id.bookingForm_button_submit);
		// 120004 is held by another booking, which only the server knows, so the test waits for
		// its refusal.
		waitFor("the refusal", () -> "POS参考号120004已被使用".equals(lastToast()));
		assertFalse(other.isFinishing());
		// 4601 stays at buyOver "1", since neither refused submit saved a payment.
		assertEquals("1", follow("4601").getString("buyOver"));
	}

	/** An empty reply closes the loading dialog: the form's house types, then the other POS screen's submit. */
	@Test
	public void emptyRepliesCloseTheLoadingDialog() throws Exception {
		BookingTabActivity tab = openTab(login());
		BookingFormActivity form = openRow(tab, "刘洋", BookingFormActivity.class);
		waitFor("the booking", () -> "1万抵3万".equals(text(form, R.id.textHint_houseType)));
		// From here on the stub answers the house-type request with an empty text body.
		server().on("getProjectTypeList.do", call -> Reply.raw(new byte[0], "text/plain"));
		click(form, R.id.relativieLayout_houseType);
		// The loading dialog the click opened is the latest dialog, and it must close even though
		// the reply is empty.
		Dialog types = ShadowDialog.getLatestDialog();
		waitFor("the house types' dialog to close", () -> !types.isShowing());
		click(form, R.id.bookingForm_button_submit);
		waitFor("the receipt number", () -> shadowOf(form).peekNextStartedActivity() != null);
		BookingFormTwoOtherActivity other = next(form, BookingFormTwoOtherActivity.class);
		type(other, R.id.one_bookingForm_pos_editText, "300001");
		addPicture(other, R.id.iv_head, false);
		// The submit also gets an empty body, and its loading dialog must close the same way.
		server().on("submitReceiptInfo.do", call -> Reply.raw(new byte[0], "text/plain"));
		click(other, R.id.bookingForm_button_submit);
		Dialog submit = ShadowDialog.getLatestDialog();
		waitFor("the submit's dialog to close", () -> !submit.isShowing());
	}

	@Test
	public void couponCheckThatFailsClosesTheLoadingDialog() {
		// Starts the coupon screen directly, with only the followId it needs.
		CouponActivity coupon = start(CouponActivity.class, new Intent().putExtra("followId", "4601"));
		type(coupon, R.id.et_coupon, "YH2016001");
		// Stopping the server makes the coupon check fail. The submit button is enabled again and
		// the loading dialog is gone.
		server().stop();
		click(coupon, R.id.bt_submit);
		Dialog check = ShadowDialog.getLatestDialog();
		waitFor("the failure", () -> coupon.findViewById(R.id.bt_submit).isEnabled());
		assertFalse(check.isShowing());
	}

	/** A booking with two POS numbers on the server: the second stays on the screen when it is made again (turned). */
	@Test
	public void otherPosKeepsTheServersRowsWhenMadeAgain() {
		MainActivity main = login();
		// Adds two POS rows to 4602's booking on the server, the first marked as paid by the
		// client.
		follow("4602").getJSONObject("groupBuy").getJSONArray("posList").addAll(JSON.parseArray("[{recordId:'4811',"
				+ " posNo:'300011', invoiceAmount:'5000', payOfSelf:'1'}, {recordId:'4812', posNo:'300012', invoiceAmount:'5000'}]"));
		BookingFormActivity form = openRow(openTab(main), "刘洋", BookingFormActivity.class);
		waitFor("the booking", () -> "1万抵3万".equals(text(form, R.id.textHint_houseType)));
		click(form, R.id.bookingForm_button_submit);
		waitFor("the receipt number", () -> shadowOf(form).peekNextStartedActivity() != null);
		// Builds the screen through an ActivityController rather than next, so that it can be
		// recreated as a rotation would.
		ActivityController<BookingFormTwoOtherActivity> other = Robolectric
				.buildActivity(BookingFormTwoOtherActivity.class, shadowOf(form).getNextStartedActivity()).setup();
		other.recreate();
		ViewGroup rows = (ViewGroup) other.get().findViewById(R.id.bookingForm_layout_extraRowsContainer);
		// After recreation the extra-rows container holds a single row, and that row keeps 300012,
		// the second number added.
		assertEquals(1, rows.getChildCount());
		assertEquals("300012", text(rows.getChildAt(0), R.id.bookingForm_pos_editText));
	}
}
