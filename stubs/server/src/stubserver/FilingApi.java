/*
 * Part of the replacement server (see StubServer): 报备确认. A follow with a filingStatus is a report
 * a recommender made of a client; the assistant files it with the developer. Fields kept on the
 * follow:
 *   filingStatus   "filing" (等待报备), "filingSucceed" (报备成功) or "filingFailed" (报备失败)
 *   filingRefusal  where the developer refuses the client (e.g. a phone another recommender filed
 *                  first): filing it fails with this text and the report goes to 报备失败
 * Lists are sections {time: status, clients: [{clientName, clientPhone, followId, fillingStatus}]}
 * of the session's project; getFilingClients.do adds total, the status's count, as text.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

class FilingApi {

	/** By the app's type: 0 等待报备, 1 报备成功, 2 报备失败. */
	static final String[] STATUSES = { "filing", "filingSucceed", "filingFailed" };

	static void register(StubServer s) {
		s.on("getFilingClients.do", FilingApi::list);
		s.on("getFilingClientsSearching.do", FilingApi::search);
		s.on("commitFilingClients.do", c -> move(c, "filing", true));
		s.on("autoFilingClients.do", c -> move(c, "filingFailed", false));
	}

	private static List<JSONObject> reports(Call c, String status, Predicate<JSONObject> test) {
		String pid = c.projectId();
		return c.store.filter("follows", f -> pid.equals(f.getString("projectId"))
				&& status.equals(f.getString("filingStatus")) && test.test(f));
	}

	private static JSONObject section(String status, List<JSONObject> follows) {
		JSONArray clients = new JSONArray();
		for (JSONObject f : follows) {
			JSONObject o = new JSONObject(true);
			o.put("clientName", f.getString("clientName"));
			o.put("clientPhone", f.getString("clientPhone"));
			o.put("followId", f.getString("followId"));
			o.put("fillingStatus", status);
			clients.add(o);
		}
		return CoreApi.section(status, clients);
	}

	private static Object list(Call c) throws Exception {
		int type = c.intParam("status", -1);
		if (type < 0 || type >= STATUSES.length) {
			return Reply.fail("报备状态不正确");
		}
		List<JSONObject> all = reports(c, STATUSES[type], f -> true);
		List<JSONObject> page = c.page(all);
		List<JSONObject> sections = new ArrayList<JSONObject>();
		sections.add(section(STATUSES[type], page));
		JSONObject data = CoreApi.content(sections);
		data.put("total", String.valueOf(all.size()));
		return data;
	}

	/** queryType 1: the client's name or phone holds the keyword; 2: a recommender's. */
	private static Object search(Call c) {
		String keyword = c.param("keyword", "");
		boolean byRecommender = "2".equals(c.param("queryType"));
		List<JSONObject> sections = new ArrayList<JSONObject>();
		for (String status : STATUSES) {
			sections.add(section(status, reports(c, status, f -> CoreApi.matches(f, keyword, byRecommender))));
		}
		return CoreApi.content(sections);
	}

	/**
	 * Moves the reports named in followIds (comma-separated) out of status from: filing gives 报备成功,
	 * or 报备失败 where the developer refuses (the reply then fails with the refusal); filing again
	 * puts a failed report back to 等待报备.
	 */
	private static Object move(Call c, String from, boolean filing) throws Exception {
		String refusal = null;
		for (String id : c.required("followIds").split(",")) {
			JSONObject f = c.store.follow(id);
			if (f == null || !c.projectId().equals(f.getString("projectId"))
					|| !from.equals(f.getString("filingStatus"))) {
				return Reply.fail(filing ? "该客户不在等待报备中" : "该客户不在报备失败中");
			}
			if (!filing) {
				f.put("filingStatus", "filing");
			} else if (f.getString("filingRefusal") != null) {
				f.put("filingStatus", "filingFailed");
				refusal = f.getString("filingRefusal");
			} else {
				f.put("filingStatus", "filingSucceed");
			}
		}
		return refusal == null ? null : Reply.fail(refusal);
	}
}
