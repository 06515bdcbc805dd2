// Part of the stub backend (see StubServer): the personal centre (我的): profile, cards, VIP, feedback.
package stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import stubserver.StubServer.Refusal;
import stubserver.StubServer.Req;

class Personal {
	/** Sex as the app sends it (code) and shows it (label). */
	private static final String[][] SEXES = {{"00", "保密"}, {"01", "男"}, {"02", "女"}};
	/** Feedback and VIP requests in the order received: {userId, type, content, comment}. */
	static final List<JSONObject> feedback = new ArrayList<>();
	/** The job positions offered on the business card ([{code, value}]), a setting of the server. */
	static final JSONArray positions = new JSONArray(StubServer.resource("personal-positions.json"));
	/** Business cards by user id: {name, company, phone, email, positionCode, templateNo}. */
	static final Map<String, JSONObject> cards = new HashMap<>();

	static void register() {
		StubServer.on("collection/list", r -> r.s("source").equals("yzp_team") ? GroupNews.collections(r) : Discovery.collections(r));
		StubServer.on("user/info", r -> new JSONObject().put("userInfoMsg", info(r.user())));
		StubServer.on("user/info/save", Personal::save);
		StubServer.on("user/info/card", r -> card(r.user()));
		StubServer.on("user/info/cardsave", Personal::saveCard);
		StubServer.on("user/info/positions", r -> positions);
		StubServer.on("user/info/describe", r -> artistCard(r.user()));
		StubServer.on("user/checkVip", r -> {
			r.user();
			throw new Refusal("VIP激活码无效");
		});
		StubServer.on("yx/feedback/add", r -> {
			if (r.s("content").isEmpty())
				throw new Refusal("请输入意见内容");
			String type = r.body.optString("type", "01");
			feedback.add(new JSONObject().put("userId", r.s("userId")).put("type", type).put("content", r.s("content"))
					.put("comment", r.s("comment")));
			r.msg = type.equals("02") ? "已收到您的VIP申请，我们会尽快与您联系" : "感谢您的反馈";
			return null;
		});
	}

	/** The profile as user/info shows it, with the unread message counts of the discovery area. */
	static JSONObject info(JSONObject u) {
		JSONObject counts = Discovery.messageCounts(u.getString("id"));
		int unread = Integer.parseInt(counts.optString("praiseCount", "0")) + Integer.parseInt(counts.optString("commentCount", "0"));
		String sex = "";
		for (String[] s : SEXES)
			if (s[0].equals(u.optString("sex")))
				sex = s[1];
		return new JSONObject().put("id", u.getString("id")).put("phone", u.getString("phone")).put("name", u.getString("name"))
				.put("isVip", u.getString("isVip")).put("introduce", u.optString("introduce")).put("sex", sex)
				.put("birthday", u.optString("birthday")).put("picHead", u.optString("picHead")).put("picBg", u.optString("picBg"))
				.put("msgCount", String.valueOf(unread)).put("myMessageCount", String.valueOf(unread))
				.put("isHaveNewComment", counts.optString("isHaveNewComment", "0"));
	}

	/** user/info/save: changes the fields the request carries, one at a time in the app. */
	static Object save(Req r) throws Refusal {
		JSONObject u = r.user();
		if (r.param.has("name")) {
			if (r.s("name").isEmpty())
				throw new Refusal("昵称不能为空");
			if (r.s("name").length() > 20)
				throw new Refusal("昵称最多20个字");
			u.put("name", r.s("name"));
		}
		if (r.param.has("introduce"))
			u.put("introduce", r.s("introduce"));
		if (r.param.has("sex")) {
			if (!r.s("sex").matches("0[012]"))
				throw new Refusal("性别不正确");
			u.put("sex", r.s("sex"));
		}
		if (r.param.has("birthday")) {
			if (!r.s("birthday").matches("\\d{4}\\.\\d{2}\\.\\d{2}"))
				throw new Refusal("生日格式不正确");
			u.put("birthday", r.s("birthday"));
		}
		if (r.param.has("picHead"))
			u.put("picHead", r.base + Store.saveFile(r.s("picHead"), r.s("headExt")));
		if (r.param.has("picBg"))
			u.put("picBg", r.base + Store.saveFile(r.s("picBg"), r.s("bgExt")));
		return null;
	}

	/** The business card: what the user saved, else the account's name and phone; template "2" (pink) at first. */
	static JSONObject card(JSONObject u) {
		JSONObject c = cards.getOrDefault(u.getString("id"), newCard(u));
		String position = positionName(c.optString("positionCode"));
		return new JSONObject().put("name", c.optString("name")).put("company", c.optString("company")).put("phone", c.optString("phone"))
				.put("email", c.optString("email")).put("positionName", position == null ? "" : position).put("picHead", u.optString("picHead"))
				.put("templateNo", c.getString("templateNo"));
	}

	/** The name of a job position by its code, or null. */
	static String positionName(String code) {
		for (int i = 0; i < positions.length(); i++)
			if (positions.getJSONObject(i).getString("code").equals(code))
				return positions.getJSONObject(i).getString("value");
		return null;
	}

	private static JSONObject newCard(JSONObject u) {
		return new JSONObject().put("name", u.getString("name")).put("phone", u.getString("phone")).put("templateNo", "2");
	}

	/** user/info/cardsave: keeps what the request leaves out (the template when it was not changed). */
	static Object saveCard(Req r) throws Refusal {
		JSONObject u = r.user();
		if (r.param.has("templateNo") && !r.s("templateNo").matches("[12]"))
			throw new Refusal("名片模板不存在");
		if (r.param.has("positionCode") && positionName(r.s("positionCode")) == null)
			throw new Refusal("职位不存在");
		JSONObject c = cards.computeIfAbsent(u.getString("id"), k -> newCard(u));
		for (String key : new String[] {"name", "company", "phone", "email", "templateNo", "positionCode"})
			if (r.param.has(key))
				c.put(key, r.s(key));
		return null;
	}

	/** user/info/describe: the artist card as an HTML page, made from the profile and the card. */
	static String artistCard(JSONObject u) {
		JSONObject c = card(u), i = info(u);
		StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body style=\"text-align:center\">");
		if (!i.getString("picHead").isEmpty())
			html.append("<img src=\"").append(esc(i.getString("picHead"))).append("\" width=\"96\" height=\"96\">");
		html.append("<h2>").append(esc(i.getString("name"))).append("</h2>");
		for (String[] row : new String[][] {{"性别", i.getString("sex")}, {"生日", i.getString("birthday")},
				{"职位", c.getString("positionName")}, {"公司", c.getString("company")}, {"简介", i.getString("introduce")}})
			if (!row[1].isEmpty())
				html.append("<p>").append(row[0]).append("：").append(esc(row[1])).append("</p>");
		return html.append("</body></html>").toString();
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** The last feedback a user sent ("" if none), as a tester reads it. */
	static String lastFeedback(String phone) {
		synchronized (Store.class) {
			JSONObject u = Store.userByPhone(phone);
			for (int i = feedback.size() - 1; i >= 0; i--)
				if (u != null && feedback.get(i).getString("userId").equals(u.getString("id")))
					return feedback.get(i).toString();
			return "";
		}
	}
}
