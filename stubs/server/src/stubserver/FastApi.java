/*
 * Part of the replacement server (see StubServer): 快速收款 and 快收到访.
 *
 * Fast swipes are the swipes (shared list) of the project whose projectTypeId is one of its
 * fastProducts: from the terminal against a receipt getFastReceiptNoBy.do made, or typed in for
 * another POS (saveFastAmountBy.do, receiptNo ""). relationPose.do relates them to a follow.
 * Lists of this part (seed/fast.json):
 *   brokers      {brokerId, brokerName, brokerPhone}
 *   fastCoupons  {couponId, couponNumber, projectId, couponMoney, couponTitle, couponStartTime,
 *                 couponEndTime, usedBy (followId or "")}
 *   fastVisits   {id, followId, brokerId, createTime, posNo (comma list), amount, confirmed "0"/"1"}
 * Fields on follows: filingTime (text); fastOrder {contractNo, couponId, couponNum,
 * couponMoneyValue, couponTitle, contractPicId, invoicePicId}, saved by saveOrder.do.
 * A partner's follow (sourceWay aloneBroker or conduit) needs its visit confirmed until a
 * fastVisits record of it is confirmed.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

class FastApi {

	static void register(StubServer s) {
		s.on("getFastReceiptNoBy.do", FastApi::receiptNo);
		s.on("queryReceiptFast.do", FastApi::swipeList);
		s.on("queryBuyMakeReceiptFast.do", FastApi::productSwipes);
		s.on("saveFastAmountBy.do", FastApi::saveOtherPos);
		s.on("findGroupClientByPhone.do", FastApi::clientByPhone);
		s.on("saveNatureClientGroupBuy.do", FastApi::addNature);
		s.on("findSwipeCardByPoseNo.do", FastApi::swipesByPoseNo);
		s.on("getCouponShip.do", FastApi::coupon);
		s.on("saveOrder.do", FastApi::saveOrder);
		s.on("relationPose.do", FastApi::relate);
		s.on("queryFastVisit.do", FastApi::visitList);
		s.on("queryFastVisitByFollowId.do", FastApi::visitOfFollow);
		s.on("querySureVisitBroker.do", FastApi::broker);
		s.on("updSureVisitBroker.do", FastApi::confirmVisit);
	}

	private static JSONObject product(Call c, String id) {
		List<JSONObject> found = c.store.filter("fastProducts",
				p -> p.getString("id").equals(id) && p.getString("projectId").equals(c.projectId()));
		return found.isEmpty() ? null : found.get(0);
	}

	/** The project's fast swipes, newest first. */
	private static List<JSONObject> fastSwipes(Call c) {
		List<JSONObject> list = c.store.filter("swipes", s -> c.projectId().equals(s.getString("projectId"))
				&& product(c, s.getString("projectTypeId")) != null);
		list.sort((a, b) -> Long.compare(b.getLongValue("txnTime"), a.getLongValue("txnTime")));
		return list;
	}

	private static JSONObject follow(Call c, String followId) {
		JSONObject f = c.store.follow(followId);
		return f == null || !c.projectId().equals(f.getString("projectId")) ? null : f;
	}

	private static String day(String millis) {
		return Store.format(Long.parseLong(millis), "yyyy-MM-dd");
	}

	/** Records (already in order) in groups {time, listName:[...]} of the same day. */
	private static JSONObject groups(List<JSONObject> records, String listName) {
		JSONArray groups = new JSONArray();
		JSONObject group = null;
		for (JSONObject r : records) {
			if (group == null || !group.getString("time").equals(r.getString("time"))) {
				group = new JSONObject(true);
				group.put("time", r.getString("time"));
				group.put(listName, new JSONArray());
				groups.add(group);
			}
			group.getJSONArray(listName).add(r);
		}
		return CoreApi.content(groups);
	}

	private static JSONObject swipeRecord(Call c, JSONObject s) {
		JSONObject p = product(c, s.getString("projectTypeId"));
		String related = s.getBooleanValue("related") ? "1" : "0";
		JSONObject f = s.getBooleanValue("related") ? c.store.follow(s.getString("followId")) : null;
		JSONObject order = f == null ? null : f.getJSONObject("fastOrder");
		JSONObject r = new JSONObject(true);
		r.put("id", s.getString("id"));
		r.put("poseNo", s.getString("poseNo"));
		r.put("amount", s.getString("amount"));
		r.put("status", related);
		r.put("isRelated", related);
		r.put("txnTime", Store.format(s.getLongValue("txnTime"), "yyyy-MM-dd HH:mm:ss"));
		r.put("projectTypeId", p.getString("id"));
		r.put("projectTypeName", p.getString("projectTypeName"));
		r.put("groupAmount", p.getString("groupAmount"));
		r.put("time", day(s.getString("txnTime")));
		r.put("discountInfo", order == null ? "" : order.getString("couponTitle"));
		return r;
	}

	private static Object receiptNo(Call c) throws Exception {
		JSONObject p = product(c, c.required("projectTypeId"));
		if (p == null) {
			return Reply.fail("产品类型不存在");
		}
		JSONObject receipt = new JSONObject(true);
		receipt.put("receiptNo", Store.format(System.currentTimeMillis(), "yyyyMMdd") + c.store.newId());
		receipt.put("kind", "fast");
		receipt.put("projectId", c.projectId());
		receipt.put("projectTypeId", p.getString("id"));
		receipt.put("amount", p.getString("groupAmount"));
		c.store.list("receipts").add(receipt);
		return receipt.getString("receiptNo");
	}

	private static Object swipeList(Call c) throws Exception {
		String poseNo = c.param("poseNo", "");
		List<JSONObject> records = new ArrayList<JSONObject>();
		for (JSONObject s : fastSwipes(c)) {
			if (s.getString("poseNo").contains(poseNo)) {
				records.add(swipeRecord(c, s));
			}
		}
		return groups(c.page(records), "receiptFastRecordList");
	}

	private static Object productSwipes(Call c) throws Exception {
		String type = c.required("projectTypeId");
		JSONArray list = new JSONArray();
		for (JSONObject s : fastSwipes(c)) {
			if (type.equals(s.getString("projectTypeId"))) {
				list.add(swipeRecord(c, s));
			}
		}
		return CoreApi.content(list);
	}

	private static Object saveOtherPos(Call c) throws Exception {
		List<JSONObject> added = new ArrayList<JSONObject>();
		Set<String> numbers = new LinkedHashSet<String>();
		for (int i = 0; c.param("projectFastAmountList[" + i + "].poseNo") != null; i++) {
			String prefix = "projectFastAmountList[" + i + "].";
			String poseNo = c.required(prefix + "poseNo");
			String amount = c.required(prefix + "amount");
			JSONObject p = product(c, c.required(prefix + "projectTypeId"));
			if (p == null) {
				return Reply.fail("产品类型不存在");
			}
			if (!amount.matches("\\d+(\\.\\d{1,2})?") || Double.parseDouble(amount) <= 0) {
				return Reply.fail("金额不正确");
			}
			if (!numbers.add(poseNo) || c.store.find("swipes", "poseNo", poseNo) != null) {
				return Reply.fail("POS参考号" + poseNo + "已存在");
			}
			JSONObject s = new JSONObject(true);
			s.put("id", c.store.newId());
			s.put("receiptNo", "");
			s.put("poseNo", poseNo);
			s.put("amount", amount);
			s.put("bankNo", "");
			s.put("txnTime", Store.now());
			s.put("projectId", c.projectId());
			s.put("projectTypeId", p.getString("id"));
			s.put("followId", "");
			s.put("related", false);
			added.add(s);
		}
		if (added.isEmpty()) {
			return Reply.fail("请输入POS参考号");
		}
		c.store.list("swipes").addAll(added);
		return null;
	}

	private static boolean related(Call c, String followId) {
		return !c.store.filter("swipes", s -> followId.equals(s.getString("followId")) && s.getBooleanValue("related"))
				.isEmpty();
	}

	private static boolean needsVisit(Call c, JSONObject follow) {
		String way = follow.getString("sourceWay");
		return ("aloneBroker".equals(way) || "conduit".equals(way)) && c.store.filter("fastVisits",
				v -> follow.getString("followId").equals(v.getString("followId")) && "1".equals(v.getString("confirmed")))
				.isEmpty();
	}

	private static JSONObject document(String id) {
		JSONObject d = new JSONObject(true);
		d.put("id", id == null ? "" : id);
		d.put("name", "");
		d.put("mongodbKey", "");
		return d;
	}

	private static Object clientByPhone(Call c) throws Exception {
		String phone = c.required("phone");
		List<JSONObject> found = c.store.filter("follows",
				f -> c.projectId().equals(f.getString("projectId")) && phone.equals(f.getString("clientPhone")));
		JSONObject data = new JSONObject(true);
		data.put("phone", phone);
		data.put("followId", "");
		data.put("iShow", "0");
		if (found.isEmpty()) {
			return data;
		}
		JSONObject f = found.get(0);
		JSONArray recommenders = f.getJSONArray("recommenders");
		JSONObject order = f.getJSONObject("fastOrder");
		data.put("followId", f.getString("followId"));
		data.put("clientName", f.getString("clientName"));
		data.put("sourceWay", f.getString("sourceWay"));
		data.put("name", recommenders == null || recommenders.isEmpty() ? ""
				: recommenders.getJSONObject(0).getString("brokerName"));
		data.put("filingTime", f.getString("filingTime"));
		data.put("relationFlag", related(c, f.getString("followId")) ? "1" : "0");
		data.put("isNeedSureVisited", needsVisit(c, f) ? "1" : "0");
		if (order != null) {
			data.put("iShow", "1");
			JSONObject dto = new JSONObject(true);
			dto.put("couponNum", order.getString("couponNum"));
			dto.put("couponMoneyValue", order.getString("couponMoneyValue"));
			dto.put("couponTitle", order.getString("couponTitle"));
			dto.put("contractNo", order.getString("contractNo"));
			dto.put("conDocument", document(order.getString("contractPicId")));
			dto.put("ivnDocument", document(order.getString("invoicePicId")));
			data.put("groupBuyClientFeetDto", dto);
		}
		return data;
	}

	private static Object addNature(Call c) throws Exception {
		String phone = c.required("clientPhone");
		String name = c.required("clientName");
		if (c.store.filter("follows", f -> c.projectId().equals(f.getString("projectId"))
				&& phone.equals(f.getString("clientPhone"))).size() > 0) {
			return Reply.fail("该客户已存在");
		}
		JSONObject f = new JSONObject(true);
		f.put("followId", c.store.newId());
		f.put("projectId", c.projectId());
		f.put("clientId", c.store.newId());
		f.put("clientName", name);
		f.put("clientPhone", phone);
		f.put("sourceWay", "nature");
		f.put("recommenders", new JSONArray());
		f.put("filingTime", Store.format(System.currentTimeMillis(), "yyyy-MM-dd HH:mm"));
		c.store.list("follows").add(f);
		JSONObject data = new JSONObject(true);
		data.put("followId", f.getString("followId"));
		data.put("clientName", name);
		data.put("phone", phone);
		data.put("filingTime", f.getString("filingTime"));
		data.put("sourceWay", "nature");
		data.put("name", "");
		return data;
	}

	private static Object swipesByPoseNo(Call c) throws Exception {
		JSONArray list = new JSONArray();
		for (String no : c.required("poseNos").split(",")) {
			List<JSONObject> found = fastSwipes(c);
			found.removeIf(x -> !x.getString("poseNo").equals(no));
			JSONObject s = found.isEmpty() ? null : found.get(0);
			if (s == null) {
				return Reply.fail("POS参考号" + no + "不存在");
			}
			if (s.getBooleanValue("related")) {
				return Reply.fail("POS参考号" + no + "已关联");
			}
			JSONObject r = new JSONObject(true);
			r.put("id", s.getString("id"));
			r.put("poseNo", s.getString("poseNo"));
			r.put("swipeAmount", s.getString("amount"));
			r.put("swipeDate", Store.format(s.getLongValue("txnTime"), "yyyy-MM-dd HH:mm:ss"));
			r.put("bankNo", s.getString("bankNo"));
			list.add(r);
		}
		return CoreApi.content(list);
	}

	private static JSONObject findCoupon(Call c, String field, String value) {
		List<JSONObject> found = c.store.filter("fastCoupons",
				k -> value.equals(k.getString(field)) && c.projectId().equals(k.getString("projectId")));
		return found.isEmpty() ? null : found.get(0);
	}

	private static Object coupon(Call c) throws Exception {
		JSONObject k = findCoupon(c, "couponNumber", c.required("couponNumber"));
		if (k == null) {
			return Reply.fail("优惠券不存在");
		}
		String usedBy = k.getString("usedBy");
		if (usedBy != null && !usedBy.isEmpty() && !usedBy.equals(c.param("followId"))) {
			return Reply.fail("优惠券已使用");
		}
		JSONObject data = new JSONObject(true);
		for (String field : new String[] { "couponNumber", "couponId", "couponMoney", "couponTitle", "couponStartTime",
				"couponEndTime" }) {
			data.put(field, k.getString(field));
		}
		return data;
	}

	private static Object saveOrder(Call c) throws Exception {
		JSONObject f = follow(c, c.required("groupBuyClientDto.followId"));
		if (f == null) {
			return Reply.fail("客户不存在");
		}
		String contractNo = c.required("contractNo");
		if (c.store.file(c.param("contractPicId")) == null) {
			return Reply.fail("请上传服务合同图片");
		}
		JSONObject k = null;
		if (!c.param("couponId", "").isEmpty()) {
			k = findCoupon(c, "couponId", c.param("couponId"));
			String usedBy = k == null ? null : k.getString("usedBy");
			if (k == null) {
				return Reply.fail("优惠券不存在");
			}
			if (usedBy != null && !usedBy.isEmpty() && !usedBy.equals(f.getString("followId"))) {
				return Reply.fail("优惠券已使用");
			}
			k.put("usedBy", f.getString("followId"));
		}
		JSONObject order = new JSONObject(true);
		order.put("contractNo", contractNo);
		order.put("couponId", c.param("couponId", ""));
		order.put("couponNum", c.param("couponNum", ""));
		order.put("couponMoneyValue", k == null ? "" : k.getString("couponMoney"));
		order.put("couponTitle", k == null ? "" : k.getString("couponTitle"));
		order.put("contractPicId", c.param("contractPicId"));
		order.put("invoicePicId", c.param("invoicePicId", ""));
		f.put("fastOrder", order);
		return null;
	}

	private static Object relate(Call c) throws Exception {
		JSONObject f = follow(c, c.required("followId"));
		if (f == null) {
			return Reply.fail("客户不存在");
		}
		JSONObject p = product(c, c.required("projectTypeId"));
		if (p == null) {
			return Reply.fail("产品类型不存在");
		}
		List<JSONObject> swipes = new ArrayList<JSONObject>();
		for (String id : c.required("clientReceiptFastRecordIds").split(",")) {
			JSONObject s = c.store.find("swipes", "id", id);
			if (s == null || !c.projectId().equals(s.getString("projectId"))) {
				return Reply.fail("刷卡记录不存在");
			}
			if (s.getBooleanValue("related")) {
				return Reply.fail("POS参考号" + s.getString("poseNo") + "已关联");
			}
			swipes.add(s);
		}
		boolean visit = needsVisit(c, f);
		BigDecimal sum = BigDecimal.ZERO;
		StringBuilder posNo = new StringBuilder();
		for (JSONObject s : swipes) {
			s.put("related", true);
			s.put("followId", f.getString("followId"));
			s.put("projectTypeId", p.getString("id"));
			sum = sum.add(new BigDecimal(s.getString("amount")));
			posNo.append(posNo.length() == 0 ? "" : ",").append(s.getString("poseNo"));
		}
		if (visit) {
			JSONArray recommenders = f.getJSONArray("recommenders");
			JSONObject broker = recommenders == null || recommenders.isEmpty() ? null
					: c.store.find("brokers", "brokerPhone", recommenders.getJSONObject(0).getString("brokerPhone"));
			JSONObject v = new JSONObject(true);
			v.put("id", c.store.newId());
			v.put("followId", f.getString("followId"));
			v.put("brokerId", broker == null ? "" : broker.getString("brokerId"));
			v.put("createTime", Store.now());
			v.put("posNo", posNo.toString());
			v.put("amount", sum.toPlainString());
			v.put("confirmed", "0");
			c.store.list("fastVisits").add(v);
		}
		return null;
	}

	private static JSONObject visitRecord(Call c, JSONObject v) {
		JSONObject f = c.store.follow(v.getString("followId"));
		JSONObject b = c.store.find("brokers", "brokerId", v.getString("brokerId"));
		JSONObject r = new JSONObject(true);
		r.put("id", v.getString("id"));
		r.put("followId", f.getString("followId"));
		r.put("brokerId", v.getString("brokerId"));
		r.put("clientInfoId", f.getString("clientId"));
		r.put("clientName", f.getString("clientName"));
		r.put("clientPhone", f.getString("clientPhone"));
		r.put("brokerName", b == null ? "" : b.getString("brokerName"));
		r.put("brokerPhone", b == null ? "" : b.getString("brokerPhone"));
		r.put("createTime", Store.format(v.getLongValue("createTime"), "yyyy-MM-dd HH:mm"));
		r.put("sourceWay", f.getString("sourceWay"));
		r.put("posNo", v.getString("posNo"));
		r.put("amount", v.getString("amount"));
		r.put("time", day(v.getString("createTime")));
		return r;
	}

	/** The project's visits waiting for their broker to be confirmed, newest first. */
	private static List<JSONObject> openVisits(Call c) {
		List<JSONObject> list = c.store.filter("fastVisits",
				v -> "0".equals(v.getString("confirmed")) && follow(c, v.getString("followId")) != null);
		list.sort((a, b) -> Long.compare(b.getLongValue("createTime"), a.getLongValue("createTime")));
		return list;
	}

	private static Object visitList(Call c) throws Exception {
		String phone = c.param("clientPhone", "");
		List<JSONObject> records = new ArrayList<JSONObject>();
		for (JSONObject v : openVisits(c)) {
			JSONObject r = visitRecord(c, v);
			if (r.getString("clientPhone").contains(phone)) {
				records.add(r);
			}
		}
		return groups(c.page(records), "fastVisitRecordList");
	}

	private static Object visitOfFollow(Call c) throws Exception {
		String followId = c.required("followId");
		for (JSONObject v : openVisits(c)) {
			if (followId.equals(v.getString("followId"))) {
				return visitRecord(c, v);
			}
		}
		return Reply.fail("到访记录不存在");
	}

	private static Object broker(Call c) throws Exception {
		JSONObject b = c.store.find("brokers", "brokerPhone", c.required("phone"));
		if (b == null) {
			return null;
		}
		JSONObject data = new JSONObject(true);
		data.put("id", b.getString("brokerId"));
		data.put("name", b.getString("brokerName"));
		return data;
	}

	private static Object confirmVisit(Call c) throws Exception {
		JSONObject v = c.store.find("fastVisits", "id", c.required("fastVisitRecordId"));
		if (v == null || follow(c, v.getString("followId")) == null) {
			return Reply.fail("到访记录不存在");
		}
		if ("1".equals(v.getString("confirmed"))) {
			return Reply.fail("该到访已确认");
		}
		if (c.store.find("brokers", "brokerId", c.required("brokerId")) == null) {
			return Reply.fail("经纪人不存在");
		}
		v.put("brokerId", c.param("brokerId"));
		v.put("confirmed", "1");
		return null;
	}
}
