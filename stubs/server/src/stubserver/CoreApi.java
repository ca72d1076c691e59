/*
 * Part of the replacement server (see StubServer): log in, the home screen, the province list,
 * uploads and downloads, barcodes, the release check, the client detail every confirm screen opens,
 * and the POS terminal's own entry (terminal/swipe.do), which runs and tests call as the terminal
 * would after a card is swiped against a receipt number.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.List;

import javax.imageio.ImageIO;

class CoreApi {

	static void register(StubServer s) {
		s.onOpen("login.do", CoreApi::login);
		s.on("logout.do", c -> null);
		s.on("homePage.do", CoreApi::homePage);
		s.on("getFastProjectTypeBy.do", CoreApi::fastProducts);
		s.onOpen("getProvinceList.do", c -> content(c.store.list("provinces")));
		s.onOpen("uploadFile.do", CoreApi::upload);
		s.onOpen("download.do", CoreApi::download);
		s.onOpen("generateBarcode.do", CoreApi::barcode);
		s.onOpen("update/getReleaseInfo.do", CoreApi::release);
		s.on("getClientDetail.do", CoreApi::clientDetail);
		s.onOpen("terminal/swipe.do", CoreApi::swipe);
	}

	/** {content: list}, the shape most list replies have. */
	static JSONObject content(List<?> list) {
		JSONObject data = new JSONObject(true);
		data.put("content", list);
		return data;
	}

	/** A section of the pinned lists: {time: its header, clients: [...]}. */
	static JSONObject section(String time, List<?> clients) {
		JSONObject section = new JSONObject(true);
		section.put("time", time);
		section.put("clients", clients);
		return section;
	}

	/**
	 * The searches' keyword match: the client's name or phone holds the keyword, or, by recommender
	 * (queryType "2"), a recommender's name or phone does.
	 */
	static boolean matches(JSONObject follow, String keyword, boolean byRecommender) {
		if (!byRecommender) {
			return follow.getString("clientName").contains(keyword) || follow.getString("clientPhone").contains(keyword);
		}
		JSONArray rs = follow.getJSONArray("recommenders");
		for (int i = 0; rs != null && i < rs.size(); i++) {
			if (rs.getJSONObject(i).getString("brokerName").contains(keyword)
					|| rs.getJSONObject(i).getString("brokerPhone").contains(keyword)) {
				return true;
			}
		}
		return false;
	}

	private static Object login(Call c) throws Exception {
		JSONObject user = c.store.user(c.required("account"));
		if (user == null || !user.getString("password").equals(c.required("password"))) {
			return Reply.fail("账号或密码错误");
		}
		if ("1".equals(user.getString("isDisabled"))) {
			return Reply.fail("账号已停用");
		}
		String key = c.store.newSession(user);
		JSONObject project = c.store.project(user.getString("projectId"));
		JSONObject data = new JSONObject(true);
		data.put("account", user.getString("account"));
		data.put("assistantId", user.getString("assistantId"));
		data.put("username", user.getString("username"));
		data.put("isDisabled", user.getString("isDisabled"));
		data.putAll(projectInfo(project));
		data.put("key", key);
		return data;
	}

	/** What the app keeps of a project: at login and when the project changes. */
	static JSONObject projectInfo(JSONObject project) {
		JSONObject data = new JSONObject(true);
		for (String f : new String[] { "projectId", "houseName", "projectType", "saleType", "whetherCollaboration",
				"isButtJoint", "houseId", "ngUpOfferId", "isChangeAmount" }) {
			data.put(f, project.getString(f));
		}
		return data;
	}

	private static Object homePage(Call c) {
		JSONObject project = c.project();
		JSONObject data = new JSONObject(true);
		String pid = project.getString("projectId");
		data.put("bookedRed", project.getString("bookedRed"));
		data.put("dealRed", project.getString("dealRed"));
		data.put("isButtJoint", project.getString("isButtJoint"));
		data.put("filingNum", c.store.filter("follows",
				f -> pid.equals(f.getString("projectId")) && "filing".equals(f.getString("filingStatus"))).size());
		return data;
	}

	private static Object fastProducts(Call c) {
		String pid = c.projectId();
		JSONArray list = new JSONArray();
		for (JSONObject p : c.store.filter("fastProducts", p -> pid.equals(p.getString("projectId")))) {
			JSONObject item = new JSONObject(true);
			item.put("id", p.getString("id"));
			item.put("projectTypeName", p.getString("projectTypeName"));
			item.put("groupAmount", p.getString("groupAmount"));
			list.add(item);
		}
		return content(list);
	}

	private static Object upload(Call c) {
		Call.Upload file = c.files.get("file");
		if (file == null || file.bytes.length == 0) {
			return Reply.fail("没有收到文件");
		}
		JSONObject info = new JSONObject(true);
		info.put("type", c.param("type"));
		info.put("businessType", c.param("businessType"));
		info.put("followId", c.param("followId"));
		return c.store.putFile(file.fileName, file.bytes, info).id;
	}

	private static Object download(Call c) throws Exception {
		Store.StoredFile f = c.store.file(c.required("id"));
		if (f == null) {
			return Reply.fail("404", "文件不存在");
		}
		String name = f.name.toLowerCase();
		String type = name.endsWith(".png") ? "image/png"
				: name.endsWith(".jpg") || name.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream";
		return Reply.raw(f.bytes, type);
	}

	private static Object barcode(Call c) throws Exception {
		BitMatrix m = new MultiFormatWriter().encode(c.required("barCode"), BarcodeFormat.CODE_128, 600, 200);
		BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < m.getWidth(); x++) {
			for (int y = 0; y < m.getHeight(); y++) {
				img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return Reply.raw(out.toByteArray(), "image/png");
	}

	private static Object release(Call c) throws Exception {
		JSONObject release = c.store.obj("release");
		int latest = release.getIntValue("versionCode");
		boolean needed = latest > c.intParam("versionCode", 0);
		JSONObject data = new JSONObject(true);
		data.put("needed", needed ? "Y" : "N");
		data.put("isforce", needed && "Y".equals(release.getString("isforce")) ? "Y" : "N");
		data.put("updateMessage", release.getString("updateMessage"));
		data.put("versionCode", String.valueOf(latest));
		data.put("size", release.getString("size"));
		data.put("uri", c.url("update/package.do"));
		return data;
	}

	private static Object clientDetail(Call c) throws Exception {
		JSONObject follow = c.store.follow(c.required("followId"));
		if (follow == null || !c.projectId().equals(follow.getString("projectId"))) {
			return Reply.fail("客户不存在");
		}
		JSONObject data = new JSONObject(true);
		data.put("clientName", follow.getString("clientName"));
		data.put("clientPhone", follow.getString("clientPhone"));
		data.put("clientType", follow.getString("clientType"));
		JSONArray recommenders = new JSONArray();
		JSONArray given = follow.getJSONArray("recommenders");
		for (int i = 0; given != null && i < given.size(); i++) {
			JSONObject r = (JSONObject) given.getJSONObject(i).clone();
			r.put("followId", follow.getString("followId"));
			recommenders.add(r);
		}
		data.put("recommenderList", recommenders);
		JSONArray infos = follow.getJSONArray("detailInfoList");
		data.put("detailInfoList", infos == null ? new JSONArray() : infos);
		JSONArray invoices = follow.getJSONArray("invoiceNos");
		data.put("invoiceNos", invoices == null ? new JSONArray() : invoices);
		StubServer.DetailPart part = c.server.detailParts.get(c.param("followStatus", ""));
		if (part != null) {
			part.fill(c, follow, data);
		}
		return data;
	}

	/** The terminal: a card swiped for an amount against a receipt number. */
	private static Object swipe(Call c) throws Exception {
		JSONObject receipt = c.store.find("receipts", "receiptNo", c.required("receiptNo"));
		if (receipt == null) {
			return Reply.fail("收据号不存在");
		}
		String amount = c.required("amount");
		if (!amount.matches("\\d+(\\.\\d{1,2})?") || Double.parseDouble(amount) <= 0) {
			return Reply.fail("金额不正确");
		}
		String card = c.param("cardNo", "6222020000001234");
		long now = System.currentTimeMillis();
		JSONObject swipe = new JSONObject(true);
		String id = c.store.newId();
		swipe.put("id", id);
		swipe.put("receiptNo", receipt.getString("receiptNo"));
		swipe.put("poseNo", Store.format(now, "MMddHH") + id);
		swipe.put("amount", amount);
		swipe.put("bankNo", card.substring(0, 4) + "****" + card.substring(card.length() - 4));
		swipe.put("txnTime", String.valueOf(now));
		swipe.put("projectId", receipt.getString("projectId"));
		swipe.put("projectTypeId", receipt.getString("projectTypeId"));
		swipe.put("followId", receipt.getString("followId"));
		swipe.put("related", false);
		c.store.list("swipes").add(swipe);
		return swipe;
	}
}
