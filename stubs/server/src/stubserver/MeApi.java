/*
 * Part of the replacement server (see StubServer): 个人设置. My results come from the assistant's
 * confirmed deals in the session's project: follows with dealStatus "confirmed", dealTime (epoch
 * ms), contractAmount and assistantId (kept by DealRefundApi), plus this part's fields on them:
 * awardMoney (the assistant's commission, default "0") and awardStatus ("1" 已结, else 待结 "3").
 * Messages: the list "messages" {projectId, pushTime (epoch ms), pushContent}. The projects a user
 * may switch to are the user's projectIds; changeProject.do moves the session. update/package.do
 * serves the release's package (see CoreApi's release check), from a Range start if one is sent
 * (HTTP 206).
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

class MeApi {

	static void register(StubServer s) {
		s.on("getPerformance.do", MeApi::performance);
		s.on("getCustomerDealStatusByMon.do", MeApi::dealsByMonth);
		s.on("getCustomerDealStatusByList.do", MeApi::dealList);
		s.on("getProjectInfoList.do", MeApi::messages);
		s.on("getProjectList.do", MeApi::projects);
		s.on("changeProject.do", MeApi::changeProject);
		s.onOpen("update/package.do", MeApi::releasePackage);
	}

	/** The assistant's confirmed deals in the session's project, newest first. */
	private static List<JSONObject> deals(Call c) {
		String pid = c.projectId();
		String assistant = c.user().getString("assistantId");
		List<JSONObject> deals = c.store.filter("follows", f -> "confirmed".equals(f.getString("dealStatus"))
				&& pid.equals(f.getString("projectId")) && assistant.equals(f.getString("assistantId")));
		deals.sort(Comparator.comparing((JSONObject f) -> f.getLongValue("dealTime")).reversed());
		return deals;
	}

	private static boolean settled(JSONObject deal) {
		return "1".equals(deal.getString("awardStatus"));
	}

	private static BigDecimal award(JSONObject deal) {
		return new BigDecimal(deal.getString("awardMoney") == null ? "0" : deal.getString("awardMoney"));
	}

	private static Object performance(Call c) {
		BigDecimal sum = BigDecimal.ZERO;
		BigDecimal wait = BigDecimal.ZERO;
		List<JSONObject> deals = deals(c);
		for (JSONObject d : deals) {
			sum = sum.add(award(d));
			wait = settled(d) ? wait : wait.add(award(d));
		}
		JSONObject data = new JSONObject(true);
		data.put("sumItems", String.valueOf(deals.size()));
		data.put("sumMoney", sum.toPlainString());
		data.put("waitMoney", wait.toPlainString());
		return data;
	}

	/** months as "yyyyMM", the app's month header without 年 and 月. */
	private static Object dealsByMonth(Call c) {
		Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
		for (JSONObject d : deals(c)) {
			counts.merge(Store.format(d.getLongValue("dealTime"), "yyyyMM"), 1, Integer::sum);
		}
		JSONArray list = new JSONArray();
		for (Map.Entry<String, Integer> e : counts.entrySet()) {
			JSONObject month = new JSONObject(true);
			month.put("months", e.getKey());
			month.put("counts", String.valueOf(e.getValue()));
			list.add(month);
		}
		return CoreApi.content(list);
	}

	private static Object dealList(Call c) throws Exception {
		String projectName = c.project().getString("houseName");
		JSONArray list = new JSONArray();
		for (JSONObject d : c.page(deals(c))) {
			JSONObject item = new JSONObject(true);
			item.put("id", d.getString("followId"));
			item.put("status", settled(d) ? "1" : "3");
			item.put("awardMonery", award(d).toPlainString());
			item.put("projectId", d.getString("projectId"));
			item.put("projectName", projectName);
			item.put("createTime", d.getString("dealTime"));
			item.put("clientName", d.getString("clientName"));
			item.put("clientPhone", d.getString("clientPhone"));
			list.add(item);
		}
		return CoreApi.content(list);
	}

	private static Object messages(Call c) throws Exception {
		String pid = c.projectId();
		List<JSONObject> all = c.store.filter("messages", m -> pid.equals(m.getString("projectId")));
		all.sort(Comparator.comparing((JSONObject m) -> m.getLongValue("pushTime")).reversed());
		JSONArray list = new JSONArray();
		for (JSONObject m : c.page(all)) {
			JSONObject item = new JSONObject(true);
			item.put("pushTime", m.getString("pushTime"));
			item.put("pushContent", m.getString("pushContent"));
			list.add(item);
		}
		return CoreApi.content(list);
	}

	private static JSONObject switchable(Call c, String projectId) {
		JSONObject p = c.store.project(projectId);
		JSONArray mine = c.user().getJSONArray("projectIds");
		return p != null && mine.contains(projectId) && !"1".equals(p.getString("isDisabled")) ? p : null;
	}

	private static Object projects(Call c) {
		JSONArray list = new JSONArray();
		for (Object id : c.user().getJSONArray("projectIds")) {
			JSONObject p = switchable(c, (String) id);
			if (p != null) {
				JSONObject item = new JSONObject(true);
				item.put("projectId", p.getString("projectId"));
				item.put("projectName", p.getString("houseName"));
				item.put("saleType", p.getString("saleType"));
				item.put("isChangeAmount", p.getString("isChangeAmount"));
				item.put("whetherCollaboration", p.getString("whetherCollaboration"));
				list.add(item);
			}
		}
		return CoreApi.content(list);
	}

	private static Object changeProject(Call c) throws Exception {
		JSONObject p = switchable(c, c.required("projectId"));
		if (p == null) {
			return Reply.fail("无权切换到该楼盘");
		}
		c.session.put("projectId", p.getString("projectId"));
		return CoreApi.projectInfo(p);
	}

	/** The release's package: the same bytes for a version each time, so a broken download can resume. */
	static byte[] packageBytes(int versionCode) {
		byte[] bytes = new byte[200 * 1024];
		new Random(versionCode).nextBytes(bytes);
		return bytes;
	}

	private static Object releasePackage(Call c) {
		byte[] bytes = packageBytes(c.store.obj("release").getIntValue("versionCode"));
		String range = c.headers.getFirst("Range");
		int from = range == null ? 0 : Integer.parseInt(range.replaceAll("bytes=(\\d+)-.*", "$1"));
		byte[] rest = Arrays.copyOfRange(bytes, Math.min(from, bytes.length), bytes.length);
		String type = "application/vnd.android.package-archive";
		return range == null ? Reply.raw(rest, type) : Reply.partial(rest, type);
	}
}
