/*
 * Part of the replacement server (see StubServer): 成交确认 and 退款确认.
 *
 * Fields this part keeps on a follow:
 *   dealStatus        "waiting" (the deal awaits the assistant's confirmation) or "confirmed"
 *   dealWaitTime      epoch ms since the deal waits; the list's sections are its days
 *   isAddInformation  "1" when papers are to be added to the deal's papers sent before ("deal")
 *   payType, linkName, ifexpire, hasOtherRecommend   shown in the lists as they are
 *   linkName, linkPhone, relationIdentity, linkIdCardPicIds   the buyer related to the client
 *   deal              the deal's papers: {contractNo, contractAmount, buildNo, roomNo, dealArea,
 *                     dealType, idcard, contractTime, projectTypeId, comments, dealSureObjId,
 *                     dealFormObjId, brokerType}
 *   A confirmed deal counts in the results of the assistant who confirmed it (getPerformance,
 *   getCustomerDealStatusBy*): dealStatus "confirmed", dealTime (epoch ms), contractAmount,
 *   assistantId.
 *   refundStatus      "waiting" (a refund is due) or "refunded"; refundWaitTime epoch ms;
 *   refundDue         the amount due
 *   refund            what was refunded: {amount, bankName, cityId, bankCardNo, name, bankCardPicId,
 *                     idCardPicId, comments, time, assistantId}; bank fields only when the client
 *                     did not pay by 快钱POS (payType "1", refunded the way the money came)
 * On the records (detailInfoList) the detail sets dealOver / refundOver from the app's
 * dealOverMap[followId] / refundOverMap[followId]. Seed list banks: [{id, name}].
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class DealRefundApi {

	static void register(StubServer s) {
		s.on("getDealingClients.do", c -> waiting(c, "dealStatus", "dealWaitTime", "clients"));
		s.on("getWaitRefundClients.do", c -> waiting(c, "refundStatus", "refundWaitTime", "content"));
		s.onDetail("5", (c, follow, detail) -> overs(c, detail, "dealOverMap", "dealOver"));
		s.onDetail("6", (c, follow, detail) -> overs(c, detail, "refundOverMap", "refundOver"));
		s.on("getDealSupplementDetail.do", DealRefundApi::dealPapers);
		s.on("commitDealingClient.do", DealRefundApi::confirmDeal);
		s.on("commitClientRelationship.do", DealRefundApi::relate);
		s.on("getClientRefundInfo.do", DealRefundApi::refundInfo);
		s.on("commitRefundClient.do", DealRefundApi::refund);
		s.onOpen("getBankList.do", c -> CoreApi.content(c.store.list("banks")));
	}

	/** The session project's follows waiting in the given status, by keyword, in sections of days. */
	private static Object waiting(Call c, String status, String since, String listName) {
		String pid = c.projectId();
		String keyword = c.param("keyword", "");
		boolean byRecommender = "2".equals(c.param("queryType"));
		List<JSONObject> found = c.store.filter("follows", f -> pid.equals(f.getString("projectId"))
				&& "waiting".equals(f.getString(status)) && CoreApi.matches(f, keyword, byRecommender));
		found.sort((a, b) -> Long.compare(b.getLongValue(since), a.getLongValue(since)));
		String over = status.equals("dealStatus") ? "deal" : "refund";
		Map<String, JSONArray> sections = new LinkedHashMap<String, JSONArray>();
		for (JSONObject f : found) {
			JSONObject item = new JSONObject(true);
			for (String field : new String[] { "followId", "clientName", "clientPhone", "payType" }) {
				item.put(field, f.getString(field));
			}
			if (over.equals("deal")) {
				for (String field : new String[] { "linkName", "sourceWay", "ifexpire", "hasOtherRecommend",
						"isAddInformation" }) {
					item.put(field, f.getString(field));
				}
			}
			JSONArray overs = new JSONArray();
			JSONArray records = f.getJSONArray("detailInfoList");
			for (int i = 0; records != null && i < records.size(); i++) {
				JSONObject o = new JSONObject(true);
				o.put("followId", records.getJSONObject(i).getString("followId"));
				o.put(over + "OverStatus", "1".equals(records.getJSONObject(i).getString(over + "Over")) ? "1" : "0");
				overs.add(o);
			}
			item.put(over + "OverList", overs);
			sections.computeIfAbsent(Store.format(f.getLongValue(since), "yyyy年M月d日"), k -> new JSONArray()).add(item);
		}
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (Map.Entry<String, JSONArray> e : sections.entrySet()) {
			list.add(CoreApi.section(e.getKey(), e.getValue()));
		}
		JSONObject data = new JSONObject(true);
		data.put(listName, list);
		return data;
	}

	/** The records as the list knows them: each one's over status from the map the app sends. */
	private static void overs(Call c, JSONObject detail, String map, String field) {
		JSONArray records = new JSONArray();
		for (Object o : detail.getJSONArray("detailInfoList")) {
			JSONObject r = (JSONObject) ((JSONObject) o).clone();
			String over = c.param(map + "[" + r.getString("followId") + "]");
			if (over != null) {
				r.put(field, over);
			}
			records.add(r);
		}
		detail.put("detailInfoList", records);
	}

	/** The session project's follow in the status, or null. */
	private static JSONObject follow(Call c, String status) throws Exception {
		JSONObject f = c.store.follow(c.required("followId"));
		return f != null && c.projectId().equals(f.getString("projectId")) && "waiting".equals(f.getString(status))
				? f : null;
	}

	private static boolean isAmount(String s) {
		return s != null && s.matches("\\d+(\\.\\d{1,2})?") && new BigDecimal(s).signum() > 0;
	}

	private static Object dealPapers(Call c) throws Exception {
		JSONObject f = follow(c, "dealStatus");
		if (f == null) {
			return Reply.fail("该客户不在等待成交确认中");
		}
		return f.containsKey("deal") ? f.getJSONObject("deal") : new JSONObject();
	}

	private static Object confirmDeal(Call c) throws Exception {
		JSONObject f = follow(c, "dealStatus");
		if (f == null) {
			return Reply.fail("该客户不在等待成交确认中");
		}
		if (c.param("contractNo", "").trim().isEmpty()) {
			return Reply.fail("请填写合同编号");
		}
		if (!isAmount(c.param("contractAmount"))) {
			return Reply.fail("成交金额不正确");
		}
		if (c.store.file(c.param("dealSureObjId")) == null) {
			return Reply.fail("请上传成交确认单");
		}
		JSONObject deal = new JSONObject(true);
		for (String p : new String[] { "contractNo", "contractAmount", "buildNo", "roomNo", "dealArea", "dealType",
				"idcard", "contractTime", "projectTypeId", "comments", "dealSureObjId", "dealFormObjId",
				"brokerType" }) {
			deal.put(p, c.param(p));
		}
		f.put("deal", deal);
		f.put("dealStatus", "confirmed");
		f.put("isAddInformation", "0");
		f.put("dealTime", Store.now());
		f.put("contractAmount", c.param("contractAmount"));
		f.put("assistantId", c.user().getString("assistantId"));
		return null;
	}

	private static Object relate(Call c) throws Exception {
		JSONObject f = c.store.follow(c.required("followId"));
		if (f == null || !c.projectId().equals(f.getString("projectId"))) {
			return Reply.fail("客户不存在");
		}
		if (c.param("relationIdentity", "").isEmpty()) {
			return Reply.fail("请选择与客户的关系");
		}
		if (c.param("linkedName", "").isEmpty()) {
			return Reply.fail("请填写购房人姓名");
		}
		if (!c.param("linkedPhone", "").matches("1\\d{10}")) {
			return Reply.fail("手机号码不正确");
		}
		if (c.store.file(c.param("idCardPicIds")) == null) {
			return Reply.fail("请上传购房人身份证照片");
		}
		f.put("relationIdentity", c.param("relationIdentity"));
		f.put("linkName", c.param("linkedName"));
		f.put("linkPhone", c.param("linkedPhone"));
		f.put("linkIdCardPicIds", c.param("idCardPicIds"));
		return null;
	}

	private static Object refundInfo(Call c) throws Exception {
		JSONObject f = follow(c, "refundStatus");
		if (f == null) {
			return Reply.fail("该客户没有待退款");
		}
		JSONObject data = new JSONObject(true);
		data.put("amount", f.getString("refundDue"));
		data.put("payType", f.getString("payType"));
		return data;
	}

	private static Object refund(Call c) throws Exception {
		JSONObject f = follow(c, "refundStatus");
		if (f == null) {
			return Reply.fail("该客户没有待退款");
		}
		String amount = c.param("amount");
		if (!isAmount(amount)) {
			return Reply.fail("退款金额不正确");
		}
		BigDecimal due = new BigDecimal(f.getString("refundDue"));
		if (new BigDecimal(amount).compareTo(due) > 0) {
			return Reply.fail("退款金额不能超过应退金额" + due.setScale(2).toPlainString() + "元");
		}
		JSONObject refund = new JSONObject(true);
		refund.put("amount", amount);
		if (!"1".equals(f.getString("payType"))) {
			if (c.store.find("banks", "name", c.param("bankName")) == null) {
				return Reply.fail("请选择开户银行");
			}
			if (!isCity(c, c.param("cityId"))) {
				return Reply.fail("请选择开户城市");
			}
			if (!c.param("bankCardNo", "").matches("\\d{12,19}")) {
				return Reply.fail("银行卡号不正确");
			}
			if (c.param("name", "").isEmpty()) {
				return Reply.fail("请填写持卡人姓名");
			}
			if (c.store.file(c.param("bankCardPicId")) == null || c.store.file(c.param("idCardPicId")) == null) {
				return Reply.fail("请上传银行卡和身份证照片");
			}
			for (String p : new String[] { "bankName", "cityId", "bankCardNo", "name", "bankCardPicId",
					"idCardPicId" }) {
				refund.put(p, c.param(p));
			}
		}
		refund.put("comments", c.param("comments"));
		refund.put("time", Store.now());
		refund.put("assistantId", c.user().getString("assistantId"));
		f.put("refund", refund);
		f.put("refundStatus", "refunded");
		return null;
	}

	private static boolean isCity(Call c, String cityId) {
		for (JSONObject p : c.store.filter("provinces", p -> true)) {
			JSONArray cities = p.getJSONArray("cities");
			for (int i = 0; cities != null && i < cities.size(); i++) {
				if (cities.getJSONObject(i).getString("id").equals(cityId)) {
					return true;
				}
			}
		}
		return false;
	}
}
