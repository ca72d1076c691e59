/*
 * Part of the replacement server (see StubServer): 认购确认, the clients waiting for a subscription
 * (认购) and the subscriptions the assistant enters, changes or completes with their papers.
 *
 * Fields of a follow record kept by this part:
 *   bookedWait   "1" while the client waits for a subscription or its papers (it is on the
 *                list); a save that leaves no deposit waiting and no papers missing sets it "0"
 *   bookeds      the client's subscriptions: [{bookedId, groupBuyId (the deposit's insOfferVasId, or
 *                ""), projectTypeId, projectTypeName, bookedAmount, bookedTime, buildNo, roomNo,
 *                roomArea, roomType, idcardNo, remark, brokerId, protocolId, bookedProtocol (the
 *                subscription form's picture id), bookedFileName}]
 *   ifexpire, hasOtherRecommend, hasOtherBooked, isFillingSuccess, autoFilling, fillingStatus
 *                shown to the list as they are
 * The deposits are the follow's detailInfoList (shared; {insOfferVasId, receiptNo, offerName,
 * projectTypeId, projectTypeName, tgbBuyTime}). Derived for the list: waitBookedCount (deposits
 * without a subscription, plus one while a subscription lacks its picture), isBookedCount
 * (subscriptions), flag ("2" while a subscription lacks its picture, else "0") and isButtJoint
 * (the project's).
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class SubscripApi {

	private static final String[] WAYS = { "2", "4", "3", "1" };
	private static final String[] WAY_NAMES = { "合伙人", "C端", "自然", "其他" };
	private static final String[] PASSED = { "clientName", "clientPhone", "followId", "clientId", "ifexpire",
			"hasOtherRecommend", "hasOtherBooked", "isFillingSuccess", "autoFilling", "fillingStatus" };
	private static final String[] EDITABLE = { "bookedAmount", "bookedTime", "buildNo", "roomNo", "roomArea",
			"roomType", "idcardNo", "remark", "brokerId", "protocolId", "bookedProtocol", "bookedFileName" };

	static void register(StubServer s) {
		s.on("getBookedClients.do", SubscripApi::clients);
		s.on("getBookedDetail.do", SubscripApi::detail);
		s.on("createBooked.do", c -> save(c, "create"));
		s.on("updateBooked.do", c -> save(c, "update"));
		s.on("supplyBooked.do", c -> save(c, "supply"));
		s.onDetail("4", SubscripApi::records);
	}

	static JSONArray bookeds(JSONObject follow) {
		if (follow.getJSONArray("bookeds") == null) {
			follow.put("bookeds", new JSONArray());
		}
		return follow.getJSONArray("bookeds");
	}

	private static JSONObject bookedOn(JSONObject follow, String groupBuyId) {
		for (int i = 0; i < bookeds(follow).size(); i++) {
			JSONObject b = bookeds(follow).getJSONObject(i);
			if (groupBuyId != null && groupBuyId.equals(b.getString("groupBuyId"))) {
				return b;
			}
		}
		return null;
	}

	private static JSONArray deposits(JSONObject follow) {
		JSONArray d = follow.getJSONArray("detailInfoList");
		return d == null ? new JSONArray() : d;
	}

	private static int waitBookedCount(JSONObject follow) {
		int n = 0;
		for (int i = 0; i < deposits(follow).size(); i++) {
			if (bookedOn(follow, deposits(follow).getJSONObject(i).getString("insOfferVasId")) == null) {
				n++;
			}
		}
		return n;
	}

	/** The list of one source (status), or the search (keyword, queryType "1" client, "2" recommender). */
	private static Object clients(Call c) {
		String pid = c.projectId();
		String status = c.param("status");
		String keyword = c.param("keyword", "");
		boolean byRecommender = "2".equals(c.param("queryType", "1"));
		JSONArray sections = new JSONArray();
		for (int w = 0; w < WAYS.length; w++) {
			String way = WAYS[w];
			if (status != null && !way.equals(status)) {
				continue;
			}
			JSONArray clients = new JSONArray();
			for (JSONObject f : c.store.filter("follows", f -> pid.equals(f.getString("projectId"))
					&& "1".equals(f.getString("bookedWait")) && way.equals(f.getString("sourceWay")))) {
				// The search finds nothing for an empty keyword.
				if (status == null && (keyword.isEmpty() || !CoreApi.matches(f, keyword, byRecommender))) {
					continue;
				}
				JSONObject item = new JSONObject(true);
				for (String field : PASSED) {
					item.put(field, f.getString(field) == null ? "" : f.getString(field));
				}
				// A subscription still lacking its papers waits too, so the list opens the client.
				item.put("waitBookedCount", String.valueOf(waitBookedCount(f) + (missingPapers(f) == null ? 0 : 1)));
				item.put("isBookedCount", String.valueOf(bookeds(f).size()));
				item.put("flag", missingPapers(f) == null ? "0" : "2");
				item.put("isButtJoint", c.project().getString("isButtJoint"));
				clients.add(item);
			}
			if (status != null || !clients.isEmpty()) {
				sections.add(CoreApi.section(WAY_NAMES[w], clients));
			}
		}
		JSONObject data = new JSONObject(true);
		data.put("clients", sections);
		return data;
	}

	private static JSONObject missingPapers(JSONObject follow) {
		for (int i = 0; i < bookeds(follow).size(); i++) {
			JSONObject b = bookeds(follow).getJSONObject(i);
			if (b.getString("bookedProtocol") == null || b.getString("bookedProtocol").isEmpty()) {
				return b;
			}
		}
		return null;
	}

	/** getClientDetail.do with followStatus 4: the deposits, each with its subscription, then the rest. */
	private static void records(Call c, JSONObject follow, JSONObject detail) {
		JSONArray list = new JSONArray();
		for (int i = 0; i < deposits(follow).size(); i++) {
			JSONObject d = (JSONObject) deposits(follow).getJSONObject(i).clone();
			JSONObject b = bookedOn(follow, d.getString("insOfferVasId"));
			if (b != null) {
				putBooked(d, b);
			}
			list.add(d);
		}
		for (int i = 0; i < bookeds(follow).size(); i++) {
			JSONObject b = bookeds(follow).getJSONObject(i);
			if (b.getString("groupBuyId").isEmpty()) {
				JSONObject d = new JSONObject(true);
				d.put("followId", follow.getString("followId"));
				d.put("projectTypeId", b.getString("projectTypeId"));
				d.put("projectTypeName", b.getString("projectTypeName"));
				putBooked(d, b);
				list.add(d);
			}
		}
		detail.put("detailInfoList", list);
	}

	private static void putBooked(JSONObject d, JSONObject b) {
		d.put("bookedId", b.getString("bookedId"));
		d.put("bookedTime", b.getString("bookedTime"));
		d.put("houseNum", b.getString("buildNo") + "幢" + b.getString("roomNo"));
		d.put("bookedOver", "1");
	}

	/** One subscription (bookedId), or without it the one waiting for papers, else the latest. */
	private static Object detail(Call c) throws Exception {
		JSONObject f = c.store.follow(c.required("followId"));
		if (f == null || !c.projectId().equals(f.getString("projectId"))) {
			return Reply.fail("客户不存在");
		}
		JSONArray all = bookeds(f);
		String id = c.param("bookedId");
		JSONObject b = id != null ? findBooked(all, id) : missingPapers(f);
		if (id == null && b == null && !all.isEmpty()) {
			b = all.getJSONObject(all.size() - 1);
		}
		return b == null ? Reply.fail("认购记录不存在") : b;
	}

	private static JSONObject findBooked(JSONArray all, String id) {
		for (int i = 0; i < all.size(); i++) {
			if (all.getJSONObject(i).getString("bookedId").equals(id)) {
				return all.getJSONObject(i);
			}
		}
		return null;
	}

	/** createBooked.do (a new one), updateBooked.do (a change) and supplyBooked.do (its papers). */
	private static Object save(Call c, String mode) throws Exception {
		String pid = c.projectId();
		JSONObject f = c.store.follow(c.required("followId"));
		if (f == null || !pid.equals(f.getString("projectId"))) {
			return Reply.fail("客户不存在");
		}
		JSONObject b;
		if ("create".equals(mode)) {
			if (!"1".equals(f.getString("bookedWait"))) {
				return Reply.fail("该客户不在待认购列表中");
			}
			b = new JSONObject(true);
		} else if ((b = findBooked(bookeds(f), c.param("id", ""))) == null) {
			return Reply.fail("认购记录不存在");
		}
		String amount = c.param("bookedAmount", "");
		if (!amount.matches("\\d+(\\.\\d{1,2})?") || Double.parseDouble(amount) <= 0) {
			return Reply.fail("认购金额不正确");
		}
		String build = c.param("buildNo", "");
		String room = c.param("roomNo", "");
		if (build.isEmpty() || room.isEmpty()) {
			return Reply.fail("请填写楼栋号和房号");
		}
		for (JSONObject other : c.store.filter("follows", o -> pid.equals(o.getString("projectId")))) {
			for (int i = 0; i < bookeds(other).size(); i++) {
				JSONObject ob = bookeds(other).getJSONObject(i);
				if (ob != b && build.equals(ob.getString("buildNo")) && room.equals(ob.getString("roomNo"))) {
					return Reply.fail("该房号已被认购");
				}
			}
		}
		String picture = c.param("bookedProtocol", "");
		if (!picture.isEmpty() && c.store.file(picture) == null) {
			return Reply.fail("认购书照片不存在");
		}
		if ("supply".equals(mode) && picture.isEmpty()) {
			return Reply.fail("请上传认购书照片");
		}
		JSONObject deposit = null;
		if ("create".equals(mode)) {
			String gid = c.param("groupBuyId", "");
			for (int i = 0; i < deposits(f).size(); i++) {
				if (gid.equals(deposits(f).getJSONObject(i).getString("insOfferVasId"))) {
					deposit = deposits(f).getJSONObject(i);
				}
			}
			if (!gid.isEmpty() && (deposit == null || bookedOn(f, gid) != null)) {
				return Reply.fail("该下定记录不能认购");
			}
			if (deposit == null && !"2".equals(c.project().getString("projectType"))) {
				return Reply.fail("请选择要认购的下定记录");
			}
		}
		for (String field : EDITABLE) {
			if (c.param(field) != null || "create".equals(mode)) {
				b.put(field, c.param(field, ""));
			}
		}
		if ("create".equals(mode)) {
			b.put("bookedId", c.store.newId());
			b.put("groupBuyId", deposit == null ? "" : deposit.getString("insOfferVasId"));
			b.put("projectTypeId", deposit == null ? c.param("projectTypeId", "") : deposit.getString("projectTypeId"));
			b.put("projectTypeName", deposit == null ? "" : deposit.getString("projectTypeName"));
			bookeds(f).add(b);
		}
		if (waitBookedCount(f) == 0 && missingPapers(f) == null) {
			f.put("bookedWait", "0");
		}
		return b.getString("bookedId");
	}
}
