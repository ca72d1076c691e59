/*
 * Part of the replacement server (see StubServer): 到访确认, the clients expected to visit, by
 * source, and those who visited; the visit is confirmed with the code the client's QR code holds.
 *
 * Fields this part keeps on a follow:
 *   visitingSince  epoch ms (text) since the client is expected to visit; with no visitedTime the
 *                  client is listed under its sourceWay: "2" 合伙人, "4" C端, "1" 社会
 *   visitedTime    epoch ms (text) of the last confirmed visit; the client is listed under status "0"
 *   visitCode      the code the client's QR code holds; a 合伙人 or returning (visited) client needs
 *                  it to confirm; 社会 and C端 clients are confirmed the first time without one and
 *                  are given one then
 * Each listed client: {followId, clientName, clientPhone, time, status} where time is
 * visitedTime on the visited list, else visitingSince, and status the list ("2", "4", "1", "0").
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class VisitingApi {

	private static final String[][] LISTS = { { "2", "合伙人" }, { "4", "C端" }, { "1", "社会" }, { "0", "已到访" } };

	static void register(StubServer s) {
		s.on("getVisitingClients.do", VisitingApi::list);
		s.on("getVisitingClientsSearching.do", VisitingApi::search);
		s.on("checkVisitingClientVerifyCode.do", VisitingApi::confirm);
	}

	/** The list a follow of this part is on ("2", "4", "1", "0"), or null. */
	static String status(JSONObject f) {
		if (!empty(f.getString("visitedTime"))) {
			return "0";
		}
		return empty(f.getString("visitingSince")) ? null : f.getString("sourceWay");
	}

	private static boolean empty(String s) {
		return s == null || s.isEmpty();
	}

	/** The session project's clients on the given list, the latest first. */
	private static List<JSONObject> clients(Call c, String status) {
		String pid = c.projectId();
		List<JSONObject> list = c.store.filter("follows",
				f -> pid.equals(f.getString("projectId")) && status.equals(status(f)));
		list.sort((a, b) -> Long.compare(Long.parseLong(time(b)), Long.parseLong(time(a))));
		return list;
	}

	private static String time(JSONObject f) {
		return "0".equals(status(f)) ? f.getString("visitedTime") : f.getString("visitingSince");
	}

	private static JSONObject item(JSONObject f) {
		JSONObject o = new JSONObject(true);
		for (String k : new String[] { "followId", "clientName", "clientPhone" }) {
			o.put(k, f.getString(k));
		}
		o.put("time", time(f));
		o.put("status", status(f));
		return o;
	}

	private static JSONObject section(String title, List<JSONObject> clients) {
		JSONArray items = new JSONArray();
		for (JSONObject f : clients) {
			items.add(item(f));
		}
		return CoreApi.section(title, items);
	}

	/** status: the list; sections by day, the latest first. */
	private static Object list(Call c) throws Exception {
		Map<String, List<JSONObject>> days = new LinkedHashMap<String, List<JSONObject>>();
		for (JSONObject f : clients(c, c.required("status"))) {
			days.computeIfAbsent(Store.format(Long.parseLong(time(f)), "yyyy-MM-dd"), d -> new ArrayList<JSONObject>()).add(f);
		}
		List<JSONObject> content = new ArrayList<JSONObject>();
		days.forEach((day, fs) -> content.add(section(day, fs)));
		return CoreApi.content(content);
	}

	/** keyword in the client's name or phone (queryType "1") or a recommender's (queryType "2"); a section per list. */
	private static Object search(Call c) throws Exception {
		String word = c.param("keyword", "");
		boolean byRecommender = "2".equals(c.param("queryType", "1"));
		List<JSONObject> content = new ArrayList<JSONObject>();
		for (String[] l : LISTS) {
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (JSONObject f : clients(c, l[0])) {
				if (CoreApi.matches(f, word, byRecommender)) {
					found.add(f);
				}
			}
			if (!found.isEmpty()) {
				content.add(section(l[1], found));
			}
		}
		return CoreApi.content(content);
	}

	/** followId, verifyCode: the client moves to (or stays on) the visited list with the time of the visit. */
	private static Object confirm(Call c) throws Exception {
		JSONObject f = c.store.follow(c.required("followId"));
		if (f == null || !c.projectId().equals(f.getString("projectId")) || status(f) == null) {
			return Reply.fail("客户不存在");
		}
		String status = status(f);
		if (("2".equals(status) || "0".equals(status)) && !c.param("verifyCode", "").equals(f.getString("visitCode"))) {
			return Reply.fail("到访码不正确");
		}
		f.put("visitedTime", Store.now());
		if (empty(f.getString("visitCode"))) {
			f.put("visitCode", c.store.newId());
		}
		return null;
	}
}
