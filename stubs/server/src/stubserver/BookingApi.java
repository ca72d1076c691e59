/*
 * Part of the replacement server (see StubServer): 下定确认, the deposit a client pays for a house
 * type. Seed: bookingTypes {projectTypeId, projectId, projectName, groupAmount, belvitraCouponId,
 * belvitraCouponAmount}; coupons {couponId, couponNum, projectId, projectTypeId (optional),
 * couponMoney, couponTitle, couponMoneyValue, usedBy (the followId that used it)}.
 *
 * Fields this part keeps on a follow: buyOver ("0" waiting for a deposit, "1" receipt made, "2"
 * supplementary payment due at signing, "3" booked), isUseCoupon ("yes": came with a coupon from
 * the C端 app, couponId), and groupBuy {receiptNo, projectTypeId, payType ("1" 快钱/通联 POS, "2"/"0"
 * other POS, "6", "3" supplement at signing), receivedAmount, contractNo, contractPicId, contractTime
 * (epoch ms), coupon fields, belvitraCouponId, belvitraCouponAmount, otherPayPosPicId, supplement,
 * posList [{recordId, posNo, invoiceAmount, payOfSelf, status "buy_make"}]}. A receipt number goes
 * into the shared receipts list, so the POS terminal can take card swipes against it.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class BookingApi {

	private static final String AMOUNT = "\\d+(\\.\\d{1,2})?";

	static void register(StubServer s) {
		s.on("getGroupBuyClients.do", BookingApi::clients);
		s.on("createGroupBuyClient.do", c -> newClient(c, "1"));
		s.on("createClientForC.do", c -> newClient(c, "4"));
		s.on("getProjectTypeList.do", BookingApi::types);
		s.on("useCoupon.do", BookingApi::useCoupon);
		s.on("generateReceipt.do", BookingApi::generateReceipt);
		s.on("getGroupBuyInfo.do", c -> info(c, follow(c)));
		s.on("getScan.do", BookingApi::scan);
		s.on("findReceiptDetail.do", BookingApi::receiptDetail);
		s.on("updateReceiptDetail.do", c -> savePos(c, true));
		s.on("submitReceiptInfo.do", c -> savePos(c, false));
		s.onDetail("3", BookingApi::detail);
	}

	/** The follow named by followId in the session's project, or a BadRequest. */
	private static JSONObject follow(Call c) throws Call.BadRequest {
		JSONObject f = c.store.follow(c.required("followId"));
		if (f == null || !c.projectId().equals(f.getString("projectId"))) {
			throw new Call.BadRequest("客户不存在");
		}
		return f;
	}

	private static boolean contains(String text, String part) {
		return text != null && text.contains(part);
	}

	private static Object clients(Call c) throws Exception {
		String pid = c.param("projectId", c.projectId());
		String status = c.param("status", "");
		String keyword = c.param("keyword", "");
		boolean byRecommender = "2".equals(c.param("queryType"));
		List<JSONObject> all = c.store.filter("follows",
				f -> pid.equals(f.getString("projectId")) && f.containsKey("buyOver"));
		Collections.reverse(all);
		List<JSONObject> found = new ArrayList<JSONObject>();
		int waiting = 0;
		for (JSONObject f : all) {
			boolean booked = "3".equals(f.getString("buyOver"));
			waiting += booked ? 0 : 1;
			JSONArray rs = f.getJSONArray("recommenders");
			JSONObject r = rs == null || rs.isEmpty() ? new JSONObject() : rs.getJSONObject(0);
			boolean match = byRecommender && !keyword.isEmpty()
					? contains(r.getString("brokerName"), keyword) || contains(r.getString("brokerPhone"), keyword)
					: contains(f.getString("clientName"), keyword) || contains(f.getString("clientPhone"), keyword);
			if (match && (status.isEmpty() || status.equals(booked ? "1" : "0"))) {
				JSONObject item = new JSONObject(true);
				for (String k : new String[] { "followId", "clientName", "clientPhone", "sourceWay", "buyOver",
						"isUseCoupon" }) {
					item.put(k, f.getString(k));
				}
				JSONObject g = f.getJSONObject("groupBuy");
				item.put("payType", g == null ? f.getString("payType") : g.getString("payType"));
				item.put("recommenderName", r.getString("brokerName"));
				found.add(item);
			}
		}
		JSONObject data = CoreApi.content(c.param("page") == null ? found : c.page(found));
		data.put("total", String.valueOf(waiting));
		return data;
	}

	private static Object newClient(Call c, String sourceWay) throws Exception {
		String pid = c.param("projectId", c.projectId());
		String name = c.required("clientName").trim();
		String phone = c.required("clientPhone");
		if (!phone.matches("1\\d{10}")) {
			return Reply.fail("手机号不正确");
		}
		if (!c.store.filter("follows", f -> pid.equals(f.getString("projectId")) && phone.equals(f.getString("clientPhone")))
				.isEmpty()) {
			return Reply.fail("该客户已存在");
		}
		JSONObject f = new JSONObject(true);
		f.put("followId", c.store.newId());
		f.put("projectId", pid);
		f.put("clientId", c.store.newId());
		f.put("clientName", name);
		f.put("clientPhone", phone);
		f.put("clientType", "1");
		f.put("sourceWay", sourceWay);
		f.put("recommenders", new JSONArray());
		f.put("buyOver", "0");
		c.store.list("follows").add(f);
		return f.getString("followId");
	}

	private static JSONObject type(Call c, String projectTypeId) {
		JSONObject t = c.store.find("bookingTypes", "projectTypeId", projectTypeId);
		return t != null && c.projectId().equals(t.getString("projectId")) ? t : null;
	}

	private static Object types(Call c) throws Exception {
		String pid = c.param("projectId", c.projectId());
		JSONObject coupon = c.store.find("coupons", "couponId", c.param("couponId"));
		String only = coupon == null ? null : coupon.getString("projectTypeId");
		return CoreApi.content(c.store.filter("bookingTypes", t -> pid.equals(t.getString("projectId"))
				&& (only == null || only.equals(t.getString("projectTypeId")))));
	}

	private static Object useCoupon(Call c) throws Exception {
		JSONObject f = follow(c);
		String num = c.param("couponNum");
		JSONObject coupon = num == null ? c.store.find("coupons", "couponId", f.getString("couponId"))
				: c.store.find("coupons", "couponNum", num);
		if (coupon == null || !c.projectId().equals(coupon.getString("projectId"))) {
			return Reply.fail(num == null ? "该客户没有可用的优惠券" : "优惠券不存在");
		}
		String usedBy = coupon.getString("usedBy");
		if (usedBy != null && !usedBy.equals(f.getString("followId"))) {
			return Reply.fail("优惠券已使用");
		}
		JSONObject t = type(c, c.param("projectTypeId"));
		if (t == null) {
			return Reply.fail("请先选择购房类型");
		}
		if (coupon.getString("projectTypeId") != null && !coupon.getString("projectTypeId").equals(t.getString("projectTypeId"))) {
			return Reply.fail("该优惠券不适用于此购房类型");
		}
		coupon.put("usedBy", f.getString("followId"));
		JSONObject data = new JSONObject(true);
		for (String k : new String[] { "couponId", "couponNum", "couponMoney", "couponTitle", "couponMoneyValue" }) {
			data.put(k, coupon.getString(k));
		}
		BigDecimal rest = new BigDecimal(t.getString("groupAmount")).subtract(new BigDecimal(coupon.getString("couponMoneyValue")));
		data.put("receivedAmount", rest.max(BigDecimal.ZERO).toPlainString());
		return data;
	}

	private static Object generateReceipt(Call c) throws Exception {
		JSONObject f = follow(c);
		String buyOver = f.getString("buyOver");
		JSONObject g = f.getJSONObject("groupBuy");
		if ("3".equals(buyOver)) {
			return Reply.fail("该客户已完成下定");
		}
		String contractNo = c.param("contractNo", null);
		String picId = c.param("contractPicId", null);
		if (picId != null && c.store.file(picId) == null) {
			return Reply.fail("合同图片不存在");
		}
		boolean supplement = "3".equals(c.param("payType"));
		if ((supplement || "2".equals(buyOver)) && (contractNo == null || picId == null)) {
			return Reply.fail(contractNo == null ? "服务合同号为空" : "请上传服务合同图片");
		}
		if (supplement) { // 签约补缴: the contract completes the booking
			if (g == null) {
				return Reply.fail("暂无下定信息");
			}
			g.put("contractNo", contractNo);
			g.put("contractPicId", picId);
			f.put("buyOver", "3");
			return receiptData(f, g);
		}
		JSONObject t = type(c, c.param("projectTypeId"));
		String amount = c.param("receivedAmount", "");
		String payType = c.param("payType", g == null ? f.getString("payType") : g.getString("payType"));
		String couponId = c.param("couponId", null);
		JSONObject coupon = c.store.find("coupons", "couponId", couponId);
		if (t == null) {
			return Reply.fail("购房类型不存在");
		} else if (!amount.matches(AMOUNT) || new BigDecimal(amount).signum() <= 0) {
			return Reply.fail("下定金额不正确");
		} else if (payType == null) {
			return Reply.fail("请选择付款方式");
		} else if (couponId != null && (coupon == null || !f.getString("followId").equals(coupon.getString("usedBy")))) {
			return Reply.fail("优惠券不可用");
		}
		long time;
		try {
			time = new SimpleDateFormat("yyyy-M-d").parse(c.required("contractTime")).getTime();
		} catch (ParseException e) {
			return Reply.fail("下定时间不正确");
		}
		if (g == null) {
			g = new JSONObject(true);
			g.put("receiptNo", "8" + c.store.newId());
			g.put("posList", new JSONArray());
			f.put("groupBuy", g);
		}
		for (String k : new String[] { "projectTypeId", "contractNo", "contractPicId", "couponId", "couponNum",
				"couponMoney", "couponTitle", "couponMoneyValue", "supplement" }) {
			g.put(k, c.param(k, null));
		}
		g.put("payType", payType);
		g.put("receivedAmount", amount);
		g.put("contractTime", String.valueOf(time));
		g.put("belvitraCouponId", t.getString("belvitraCouponId"));
		g.put("belvitraCouponAmount", t.getString("belvitraCouponAmount"));
		f.put("clientName", c.required("clientName"));
		f.put("buyOver", "0".equals(buyOver) ? "1" : buyOver);
		JSONObject receipt = c.store.find("receipts", "receiptNo", g.getString("receiptNo"));
		if (receipt == null) {
			receipt = new JSONObject(true);
			c.store.list("receipts").add(receipt);
		}
		receipt.put("receiptNo", g.getString("receiptNo"));
		receipt.put("kind", "booking");
		receipt.put("followId", f.getString("followId"));
		receipt.put("projectId", f.getString("projectId"));
		receipt.put("projectTypeId", t.getString("projectTypeId"));
		receipt.put("amount", amount);
		return receiptData(f, g);
	}

	/** What ReqinvoiceNoMode reads. */
	private static JSONObject receiptData(JSONObject f, JSONObject g) {
		JSONObject data = new JSONObject(true);
		data.put("invoiceNo", g.getString("receiptNo"));
		data.put("groupbuyAmount", g.getString("receivedAmount"));
		data.put("followId", f.getString("followId"));
		data.put("otherPayPosPicId", g.getString("otherPayPosPicId"));
		data.put("supplement", g.getString("supplement"));
		data.put("receiptDetailResponses", g.getJSONArray("posList"));
		return data;
	}

	/** The booking as BookingInfoMode reads it. */
	private static Object info(Call c, JSONObject f) {
		JSONObject g = f.getJSONObject("groupBuy");
		if (g == null) {
			return Reply.fail("暂无下定信息");
		}
		JSONObject data = new JSONObject(true);
		data.putAll(g);
		data.remove("posList");
		JSONObject t = c.store.find("bookingTypes", "projectTypeId", g.getString("projectTypeId"));
		data.put("projectName", t == null ? null : t.getString("projectName"));
		for (String k : new String[] { "followId", "clientName", "clientPhone", "buyOver" }) {
			data.put(k, f.getString(k));
		}
		data.put("payTypeUpdate", "1".equals(f.getString("buyOver")) ? "1" : "0");
		data.put("receiptDetailResponses", g.getJSONArray("posList"));
		return data;
	}

	private static Object scan(Call c) throws Exception {
		JSONObject r = c.store.find("receipts", "receiptNo", c.required("receiptNo"));
		if (r == null || !"booking".equals(r.getString("kind")) || !c.projectId().equals(r.getString("projectId"))) {
			return Reply.fail("收据号不存在");
		}
		return info(c, c.store.follow(r.getString("followId")));
	}

	/** The card swipes the terminal took against the follow's receipt. */
	private static Object receiptDetail(Call c) throws Exception {
		JSONObject g = follow(c).getJSONObject("groupBuy");
		if (g == null) {
			return Reply.fail("请先生成收据号");
		}
		JSONArray rows = new JSONArray();
		for (JSONObject s : c.store.filter("swipes", s -> g.getString("receiptNo").equals(s.getString("receiptNo")))) {
			JSONObject saved = find(g.getJSONArray("posList"), "recordId", s.getString("id"));
			JSONObject row = new JSONObject(true);
			row.put("recordId", s.getString("id"));
			row.put("posNo", s.getString("poseNo"));
			row.put("invoiceAmount", s.getString("amount"));
			row.put("payOfSelf", saved == null ? "0" : saved.getString("payOfSelf"));
			row.put("status", saved == null ? null : "buy_make");
			rows.add(row);
		}
		return CoreApi.content(rows);
	}

	private static JSONObject find(JSONArray list, String field, String value) {
		for (int i = 0; list != null && i < list.size(); i++) {
			if (value.equals(list.getJSONObject(i).getString(field))) {
				return list.getJSONObject(i);
			}
		}
		return null;
	}

	/**
	 * The POS payments of the follow's receipt: the terminal's swipes (kuaiqian) or the reference
	 * numbers of another terminal with the slip's picture. Either completes the booking.
	 */
	private static Object savePos(Call c, boolean kuaiqian) throws Exception {
		JSONObject f = follow(c);
		JSONObject g = f.getJSONObject("groupBuy");
		if (g == null) {
			return Reply.fail("请先生成收据号");
		}
		JSONArray given = JSON.parseArray(c.param("posInfos", "[]"));
		if (given.isEmpty()) {
			return Reply.fail(kuaiqian ? "暂无刷卡记录" : "请输入POS参考号");
		}
		JSONArray saved = new JSONArray();
		Set<String> numbers = new HashSet<String>();
		for (int i = 0; i < given.size(); i++) {
			JSONObject p = given.getJSONObject(i);
			String no = p.getString("posNo");
			JSONObject row = new JSONObject(true);
			if (kuaiqian) {
				JSONObject s = c.store.find("swipes", "id", p.getString("id"));
				if (s == null || !g.getString("receiptNo").equals(s.getString("receiptNo"))) {
					return Reply.fail("刷卡记录不存在");
				}
				no = s.getString("poseNo");
				row.put("recordId", s.getString("id"));
				row.put("invoiceAmount", s.getString("amount"));
			} else {
				String number = no == null ? "" : no.trim();
				if (number.isEmpty() || !numbers.add(number)) {
					return Reply.fail(number.isEmpty() ? "请输入POS参考号" : "存在重复的pos参考号");
				}
				String followId = f.getString("followId");
				if (!c.store.filter("follows", o -> !followId.equals(o.getString("followId")) && o.containsKey("groupBuy")
						&& find(o.getJSONObject("groupBuy").getJSONArray("posList"), "posNo", number) != null).isEmpty()) {
					return Reply.fail("POS参考号" + number + "已被使用");
				}
				no = number;
				row.put("recordId", p.getString("id") == null ? c.store.newId() : p.getString("id"));
			}
			row.put("posNo", no);
			row.put("payOfSelf", "1".equals(p.getString("payOfSelf")) ? "1" : "0");
			row.put("status", "buy_make");
			saved.add(row);
		}
		if (!kuaiqian) {
			String pic = c.param("posAttachId", null);
			if (!"6".equals(c.param("poseType")) && (pic == null || c.store.file(pic) == null)) {
				return Reply.fail("请上传pos小票");
			}
			g.put("otherPayPosPicId", pic);
		}
		g.put("posList", saved);
		f.put("buyOver", "3");
		return null;
	}

	/** getClientDetail.do for followStatus 3: the booking among the client's group-buy entries. */
	private static void detail(Call c, JSONObject f, JSONObject detail) {
		JSONObject g = f.getJSONObject("groupBuy");
		if (g == null) {
			return;
		}
		JSONObject t = c.store.find("bookingTypes", "projectTypeId", g.getString("projectTypeId"));
		JSONObject entry = new JSONObject(true);
		for (String k : new String[] { "payType", "contractNo", "projectTypeId", "contractTime" }) {
			entry.put(k, g.getString(k));
		}
		entry.put("followId", f.getString("followId"));
		entry.put("receiptNo", g.getString("receiptNo"));
		entry.put("projectTypeName", t == null ? null : t.getString("projectName"));
		entry.put("buyOver", f.getString("buyOver"));
		JSONArray infos = new JSONArray();
		infos.addAll(detail.getJSONArray("detailInfoList"));
		infos.add(entry);
		detail.put("detailInfoList", infos);
		JSONObject invoice = new JSONObject(true);
		invoice.put("groupbuyId", f.getString("followId"));
		invoice.put("invoiceNo", g.getString("receiptNo"));
		invoice.put("followId", f.getString("followId"));
		JSONArray invoices = new JSONArray();
		invoices.addAll(detail.getJSONArray("invoiceNos"));
		invoices.add(invoice);
		detail.put("invoiceNos", invoices);
	}
}
