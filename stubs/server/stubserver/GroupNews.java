// Part of the stub backend (see StubServer): group news (组讯). The categories, the filter groups and the
// report reasons are the server's settings, in stubs/server/groupnews.json; posted news, praises,
// collections, comments, corrections and reports are kept in memory.
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import stubserver.StubServer.Refusal;
import stubserver.StubServer.Req;

class GroupNews {
	static final JSONObject settings = new JSONObject(StubServer.resource("groupnews.json"));
	/** Posted news by id, each with its group ("groupId") and poster ("createId") besides the row keys. */
	static final Map<String, JSONObject> news = new LinkedHashMap<>();
	static final Map<String, Set<String>> praises = new HashMap<>(), collected = new HashMap<>();
	static final Map<String, List<JSONObject>> comments = new HashMap<>();
	/** Corrections (纠错) and reports (举报), kept for the operators; a tester reads them on test/... paths. */
	static final JSONArray corrections = new JSONArray(), reports = new JSONArray();
	/** The keys of a news row as team/list, team/show and collection/list send them. */
	static final String[] ROW = {"id", "source", "type", "name", "createTime", "praiseCount", "picUrl", "typeName", "theme",
			"pOpen", "pTime", "cbPalce", "director", "subDirector", "pPlace", "company", "content"};
	/** The labels a poster may put before a colon on a line of the news text, as the details screen shows them. */
	static final String[][] LABELS = {{"片名", "name"}, {"类型", "typeName"}, {"题材", "theme"}, {"开机时间", "pOpen"},
			{"拍摄周期", "pTime"}, {"筹备地点", "cbPalce"}, {"导演", "director"}, {"副导演", "subDirector"},
			{"拍摄地点", "pPlace"}, {"公司", "company"}, {"招聘信息", "content"}};

	static void register() {
		StubServer.on("group/list", r -> new JSONObject().put("groups", settings.getJSONArray("groups")));
		StubServer.on("team/filter", r -> {
			// The first group picks the category; its choices are the categories ({id, name}) in tab order.
			JSONArray list = new JSONArray().put(new JSONObject().put("type", "类别").put("listKey", "groupId").put("single", "1")
					.put("filterList", settings.getJSONArray("groups")));
			settings.getJSONArray("filters").forEach(list::put);
			return new JSONObject().put("list", list);
		});
		StubServer.on("team/list", GroupNews::list);
		StubServer.on("team/show", r -> {
			JSONObject n = item(r.s("id"));
			String user = r.s("userId");
			boolean commented = comments.get(n.getString("id")).stream().anyMatch(c -> c.getString("createId").equals(user));
			JSONObject team = row(n).put("isHavePraise", flag(praises, n, user)).put("isHaveCollection", flag(collected, n, user))
					.put("isHaveComment", commented ? "1" : "0").put("commentCount", String.valueOf(comments.get(n.getString("id")).size()))
					.put("collectionCount", String.valueOf(collected.get(n.getString("id")).size()));
			return new JSONObject().put("messageUrl", r.base + "team/share?id=" + n.getString("id")).put("team", team);
		});
		StubServer.on("team/comment/list", r -> {
			JSONArray list = new JSONArray();
			for (JSONObject c : comments.get(item(r.s("id")).getString("id"))) {
				JSONObject u = Store.users.get(c.getString("createId")), to = Store.users.get(c.getString("backId"));
				list.put(new JSONObject(c, "id", "createId", "createTime", "content").put("userName", u.getString("name"))
						.put("picHead", u.optString("picHead", "")).put("backName", to == null ? "" : to.getString("name")));
			}
			return new JSONObject().put("list", list);
		});
		StubServer.on("team/comment/add", r -> {
			// createId is the poster; userId, when present, is the author of the comment replied to.
			JSONObject u = Store.users.get(r.s("createId"));
			if (u == null)
				throw new Refusal("请先登录");
			JSONObject n = item(r.s("newsId"));
			if (r.s("content").isEmpty())
				throw new Refusal("评论内容不能为空");
			String to = Store.users.containsKey(r.s("userId")) ? r.s("userId") : "";
			comments.get(n.getString("id")).add(0, new JSONObject().put("id", Store.newId()).put("createId", u.getString("id"))
					.put("backId", to).put("createTime", now()).put("content", r.s("content")));
			return null;
		});
		StubServer.on("team/comment/praise/add", r -> toggle(praises, item(r.s("newsId")), r.user()));
		StubServer.on("team/collection/add", r -> toggle(collected, item(r.s("newsId")), r.user()));
		StubServer.on("team/comment/error/add", r -> {
			JSONObject u = r.user();
			item(r.s("newsId"));
			if (r.s("content").isEmpty())
				throw new Refusal("请输入纠错内容");
			corrections.put(new JSONObject().put("source", r.s("source")).put("newsId", r.s("newsId")).put("content", r.s("content"))
					.put("userId", u.getString("id")));
			return null;
		});
		StubServer.on("yx/bad", r -> {
			JSONArray list = new JSONArray();
			for (Object reason : settings.getJSONArray("reasons"))
				list.put(new JSONObject().put("content", reason));
			return new JSONObject().put("list", list);
		});
		StubServer.on("yx/bad/add", r -> {
			// A report of any item (group news, topics, complaints): its source and id, the reasons ticked and a text.
			JSONObject u = r.user();
			JSONArray reasons = r.param.optJSONArray("reasons");
			if (r.s("content").isEmpty() && (reasons == null || reasons.isEmpty()))
				throw new Refusal("请输入举报内容");
			reports.put(new JSONObject().put("source", r.s("source")).put("newsId", r.s("newsId")).put("content", r.s("content"))
					.put("reasons", reasons == null ? new JSONArray() : reasons).put("userId", u.getString("id")));
			return null;
		});
		StubServer.on("team/add", r -> {
			JSONObject u = r.user();
			if (r.s("content").isEmpty())
				throw new Refusal("组讯内容不能为空哦");
			post(u.getString("id"), r.s("content"));
			return null;
		});
	}

	/** team/list: one page of a category, newest first ("2") or by start time ("1"), after the cursor "id" when loading more. */
	static Object list(Req r) throws Refusal {
		JSONObject filter = r.param.optJSONObject("filter");
		List<JSONObject> all = new ArrayList<>();
		for (JSONObject n : news.values())
			if (n.getString("groupId").equals(r.s("groupId")) && matches(n, filter))
				all.add(n);
		Comparator<JSONObject> newest = Comparator.comparing(n -> -Long.parseLong(n.getString("id")));
		Comparator<JSONObject> started = Comparator.<JSONObject, String>comparing(n -> n.getString("pOpen")).reversed();
		all.sort(r.s("order").equals("1") ? started.thenComparing(newest) : newest);
		int from = 0;
		if (r.s("refreshFlag").equals("0") && !r.s("id").isEmpty()) {
			from = all.size();
			for (int i = 0; i < all.size(); i++)
				if (all.get(i).getString("id").equals(r.s("id")))
					from = i + 1;
		}
		List<JSONObject> page = all.subList(from, Math.min(all.size(), from + settings.getInt("pageSize")));
		JSONArray list = new JSONArray();
		page.forEach(n -> list.put(row(n)));
		return new JSONObject().put("count", String.valueOf(all.size())).put("list", list)
				.put("id", page.isEmpty() ? r.s("id") : page.get(page.size() - 1).getString("id"))
				.put("maxTime", all.stream().map(n -> n.getString("createTime")).max(String::compareTo).orElse(""));
	}

	/** A filter holds, under a row key, one value or a list of values (empty, or holding "不限", allows any). */
	static boolean matches(JSONObject n, JSONObject filter) {
		if (filter != null)
			for (String key : filter.keySet()) {
				JSONArray values = filter.optJSONArray(key);
				String value = filter.optString(key);
				if (key.equals("groupId") || (values == null ? value.isEmpty() : values.isEmpty() || values.toList().contains("不限")))
					continue;
				if (values == null ? !value.equals(n.optString(key)) : !values.toList().contains(n.optString(key)))
					return false;
			}
		return true;
	}

	/** Stores a news item from its free text: "label：value" lines fill the fields, the 类型 picks the category. */
	static JSONObject post(String userId, String text) {
		JSONObject n = new JSONObject();
		for (String[] label : LABELS)
			n.put(label[1], "");
		StringBuilder content = new StringBuilder();
		for (String line : text.split("\n")) {
			String[] parts = line.split("[:：]", 2);
			String key = null;
			for (String[] label : LABELS)
				if (parts.length == 2 && parts[0].replaceAll("\\s", "").equals(label[0]))
					key = label[1];
			if (key != null && !key.equals("content"))
				n.put(key, parts[1].trim());
			else if (!line.isBlank())
				content.append(content.length() > 0 ? "\n" : "").append(key == null ? line.trim() : parts[1].trim());
		}
		JSONArray groups = settings.getJSONArray("groups");
		JSONObject group = groups.getJSONObject(groups.length() - 1);
		for (Object g : groups)
			if (((JSONObject) g).getString("name").equals(n.getString("typeName")))
				group = (JSONObject) g;
		String first = text.trim().split("\n")[0].trim();
		String id = Store.newId();
		n.put("id", id).put("source", "yzp_team").put("groupId", group.getString("id")).put("type", group.getString("name"))
				.put("createId", userId).put("createTime", now()).put("picUrl", "").put("content", content.toString());
		if (n.getString("name").isEmpty())
			n.put("name", first.length() > 20 ? first.substring(0, 20) : first);
		if (n.getString("typeName").isEmpty())
			n.put("typeName", group.getString("name"));
		news.put(id, n);
		praises.put(id, new HashSet<>());
		collected.put(id, new HashSet<>());
		comments.put(id, new ArrayList<>());
		return n;
	}

	static JSONObject item(String id) throws Refusal {
		JSONObject n = news.get(id);
		if (n == null)
			throw new Refusal("该组讯不存在");
		return n;
	}

	static JSONObject row(JSONObject n) {
		return new JSONObject(n, ROW).put("praiseCount", String.valueOf(praises.get(n.getString("id")).size()));
	}

	static String flag(Map<String, Set<String>> marks, JSONObject n, String userId) {
		return marks.get(n.getString("id")).contains(userId) ? "1" : "0";
	}

	/** Praise and collect are toggles: a second call takes the mark back. */
	static Object toggle(Map<String, Set<String>> marks, JSONObject n, JSONObject u) {
		Set<String> users = marks.get(n.getString("id"));
		if (!users.remove(u.getString("id")))
			users.add(u.getString("id"));
		return null;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	/** collection/list with source "yzp_team": the group news the user collected. */
	static Object collections(Req r) throws Refusal {
		String user = r.user().getString("id");
		JSONArray list = new JSONArray();
		for (JSONObject n : news.values())
			if (collected.get(n.getString("id")).contains(user))
				list.put(row(n));
		return new JSONObject().put("time", "").put("list", list);
	}
}
