// Part of the stub backend (see StubServer): discovery (发现): topics, complaints, comments, follows.
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import stubserver.StubServer.Refusal;
import stubserver.StubServer.Req;

class Discovery {
	/** Settings: page size of topic/list, the place posts are said to come from (no location service here), report reasons. */
	static final JSONObject settings = new JSONObject(StubServer.resource("discovery.json"));
	/** Topics (type "01") and complaints (type "02") by id, in posting order. */
	static final Map<String, Post> posts = new LinkedHashMap<>();
	/** Comments and replies by id, in posting order. */
	static final Map<String, Comment> comments = new LinkedHashMap<>();
	/** Messages to users about their posts and comments, in order of creation. */
	static final List<JSONObject> messages = new ArrayList<>();
	private static long lastStamp;
	/** When each user last fetched user/attention/list (their followed topics). */
	static final Map<String, Long> attentionSeen = new HashMap<>();

	static class Post {
		String id, type, topic, content, createId, createTime, address;
		long stamp;
		String[] pics = {"", "", "", "", "", "", "", "", ""};
		Set<String> ups = new LinkedHashSet<>(), followers = new LinkedHashSet<>(), collectors = new LinkedHashSet<>();
	}

	static class Comment {
		String id, newsId, parentId, createId, content, createTime;
		long stamp;
		List<String> pics = new ArrayList<>();
		Set<String> ups = new LinkedHashSet<>(), collectors = new LinkedHashSet<>();
	}

	static void register() {
		StubServer.on("topic/list", r -> {
			String type = r.s("type"), cursor = r.s("updateTime");
			List<Post> list = new ArrayList<>();
			for (Post p : posts.values())
				if (p.type.equals(type) && (cursor.isEmpty() || p.stamp < Long.parseLong(cursor)))
					list.add(0, p);
			JSONArray rows = new JSONArray();
			for (Post p : list.subList(0, Math.min(list.size(), settings.getInt("pageSize"))))
				rows.put(row(p, r));
			return new JSONObject().put("list", rows)
					.put("time", rows.length() == 0 ? cursor : String.valueOf(posts.get(rows.getJSONObject(rows.length() - 1).getString("id")).stamp));
		});
		StubServer.on("topic/add", r -> {
			JSONObject u = user(r);
			Post p = new Post();
			p.type = r.s("type").equals("02") ? "02" : "01";
			p.topic = r.s("topic");
			p.content = r.s("content");
			if (p.type.equals("01") && p.topic.isEmpty())
				throw new Refusal("请填写标题");
			if (p.type.equals("02") && p.content.isEmpty())
				throw new Refusal("请填写内容");
			p.id = Store.newId();
			p.createId = u.getString("id");
			p.createTime = now();
			p.address = settings.getString("address");
			p.stamp = lastStamp = Math.max(System.currentTimeMillis(), lastStamp + 1);
			posts.put(p.id, p);
			return new JSONObject().put("id", p.id);
		});
		StubServer.on("topic/pic/upload", r -> {
			Post p = post(r.s("id"));
			for (int n = 1; n <= 9; n++)
				if (!r.s("pic" + n).isEmpty()) {
					p.pics[n - 1] = Store.saveFile(r.s("pic" + n), r.s("picExt"));
					return new JSONObject().put("pic" + n, p.pics[n - 1]);
				}
			throw new Refusal("请选择图片");
		});
		StubServer.on("topic/show", r -> {
			Post p = post(r.s("id"));
			String me = r.s("createId");
			JSONObject t = row(p, r).put("content", p.content).put("userName", name(p.createId)).put("createTime", p.createTime)
					.put("isHaveUp", flag(p.ups, me)).put("isHaveAttention", flag(p.followers, me))
					.put("isHaveCollection", flag(p.collectors, me));
			for (int n = 1; n <= 9; n++)
				t.put("pic" + n, p.pics[n - 1]);
			return new JSONObject().put("topicUrl", r.base + "share/topic/" + p.id).put("topic", t);
		});
		StubServer.on("topic/comment/list", r -> {
			Post p = post(r.s("id"));
			JSONArray list = new JSONArray();
			for (Comment c : comments.values())
				if (c.newsId.equals(p.id) && c.parentId.isEmpty())
					list.put(commentRow(c, r).put("address", p.address));
			return new JSONObject().put("list", list);
		});
		StubServer.on("topic/comment/add", r -> {
			JSONObject u = user(r);
			Post p = post(r.s("newsId"));
			Comment target = r.s("commentId").isEmpty() ? null : comment(r.s("commentId"));
			String me = u.getString("id");
			if (r.s("type").equals("01")) {
				if ((target == null ? p.ups : target.ups).add(me))
					notify(target == null ? p.createId : target.createId, me, p, "01",
							name(me) + (target == null ? " 赞了你的" + what(p) : " 赞了你的评论: " + target.content));
				return new JSONObject();
			}
			if (r.s("content").isEmpty())
				throw new Refusal("请填写评论内容");
			Comment c = new Comment();
			c.id = Store.newId();
			c.newsId = p.id;
			c.parentId = target == null ? "" : target.id;
			c.createId = me;
			c.content = r.s("content");
			c.createTime = now();
			c.stamp = System.currentTimeMillis();
			comments.put(c.id, c);
			Set<String> to = new LinkedHashSet<>();
			to.add(p.createId);
			if (target != null)
				to.add(target.createId);
			if (!r.s("commentCreateId").isEmpty())
				to.add(r.s("commentCreateId"));
			for (String id : to)
				notify(id, me, p, "02", name(me) + " 评论了你的" + what(p) + ": " + c.content);
			return new JSONObject().put("id", c.id);
		});
		StubServer.on("topic/comment/deletes", r -> {
			String me = user(r).getString("id");
			Post p = post(r.s("newsId"));
			(r.s("commentId").isEmpty() ? p.ups : comment(r.s("commentId")).ups).remove(me);
			return new JSONObject();
		});
		StubServer.on("topic/comment/show", r -> {
			Comment c = comment(r.s("id"));
			Post p = post(c.newsId);
			String me = r.s("createId");
			JSONArray pics = new JSONArray();
			for (String pic : c.pics)
				pics.put(r.base + pic);
			JSONObject row = commentRow(c, r).put("topic", p.topic).put("createTime", c.createTime)
					.put("dicussCount", String.valueOf(replies(c.id).size())).put("isHaveCollection", flag(c.collectors, me))
					.put("collectionCount", String.valueOf(c.collectors.size()));
			return new JSONObject().put("commentUrl", r.base + "share/comment/" + c.id).put("comment", row).put("pics", pics);
		});
		StubServer.on("topic/comment/show/list", r -> {
			JSONArray list = new JSONArray();
			for (Comment c : replies(comment(r.s("id")).id))
				list.put(commentRow(c, r).put("commentCreateId", c.createId).put("createTime", c.createTime).put("state", "0"));
			return new JSONObject().put("list", list);
		});
		StubServer.on("topic/comment/show/praise/list", r -> {
			JSONArray list = new JSONArray();
			for (String id : comment(r.s("id")).ups)
				list.put(new JSONObject().put("createId", id).put("userName", name(id)).put("picHead", head(id, r)));
			return new JSONObject().put("list", list);
		});
		StubServer.on("comment/pic/upload", r -> {
			Comment c = comment(r.s("relationId"));
			if (!c.createId.equals(user(r).getString("id")))
				throw new Refusal("只能给自己的评论配图");
			if (r.s("pic").isEmpty())
				throw new Refusal("请选择图片");
			if (c.pics.size() == 9)
				throw new Refusal("最多只能上传9张图片");
			String path = Store.saveFile(r.s("pic"), r.s("picExt"));
			c.pics.add(path);
			return new JSONObject().put("id", path).put("pic", r.base + path);
		});
		StubServer.on("comment/deletes", r -> {
			String me = user(r).getString("id");
			for (String id : ids(r)) {
				Comment c = comment(id);
				if (!c.createId.equals(me))
					throw new Refusal("只能删除自己的评论");
				comments.values().removeIf(x -> x == c || x.parentId.equals(c.id));
			}
			return new JSONObject();
		});
		StubServer.on("topicComplain/deletes", r -> {
			String me = user(r).getString("id");
			for (String id : ids(r)) {
				Post p = post(id);
				if (!p.createId.equals(me))
					throw new Refusal("只能删除自己发布的内容");
				posts.remove(p.id);
				comments.values().removeIf(c -> c.newsId.equals(p.id));
			}
			return new JSONObject();
		});
		StubServer.on("topic/attention/add", r -> {
			post(r.s("newsId")).followers.add(user(r).getString("id"));
			return new JSONObject();
		});
		StubServer.on("topic/attention/deletes", r -> {
			post(r.s("newsId")).followers.remove(user(r).getString("id"));
			return new JSONObject();
		});
		StubServer.on("collection/add", r -> {
			String me = user(r).getString("id");
			collectors(r).remove(me);
			collectors(r).add(me);
			return new JSONObject();
		});
		StubServer.on("collection/deletes", r -> {
			collectors(r).remove(user(r).getString("id"));
			return new JSONObject();
		});
		StubServer.on("user/attention/list", r -> {
			String me = r.s("id");
			List<JSONObject> rows = new ArrayList<>();
			for (Post p : posts.values())
				if (p.followers.contains(me))
					rows.add(0, row(p, r));
			attentionSeen.put(me, System.currentTimeMillis());
			return new JSONObject().put("list", new JSONArray(rows));
		});
		StubServer.on("user/info/message/list", r -> {
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject m : messages)
				if (m.getString("userId").equals(r.s("userId")) && m.getString("topicType").equals(r.s("topicType"))
						&& m.getString("commentType").equals(r.s("commentType")))
					rows.add(0, m);
			return new JSONObject().put("list", new JSONArray(rows));
		});
		StubServer.on("user/info/message/reset", r -> {
			for (JSONObject m : messages)
				if (m.getString("userMessageId").equals(r.s("userMessageId")) && m.getString("userId").equals(r.s("userId")))
					m.put("isRead", "1");
			return new JSONObject();
		});
		StubServer.on("user/info/message", r -> messageCounts(r.s("userId")));
	}

	/** collection/list with source "yx_comment" or "yx_topic": the topic comments or complaints the user collected. */
	static Object collections(Req r) throws Refusal {
		String me = user(r).getString("id");
		List<JSONObject> rows = new ArrayList<>();
		if (r.s("source").equals("yx_comment")) {
			for (Comment c : comments.values())
				if (c.collectors.contains(me))
					rows.add(new JSONObject().put("id", c.newsId).put("commentId", c.id).put("topic", post(c.newsId).topic)
							.put("content", c.content));
		} else {
			for (Post p : posts.values())
				if (p.collectors.contains(me) && (r.s("type").isEmpty() || r.s("type").equals(p.type)))
					rows.add(row(p, r).put("content", p.content));
		}
		JSONArray list = new JSONArray();
		for (int i = rows.size() - 1; i >= 0; i--)
			list.put(rows.get(i));
		return new JSONObject().put("time", "").put("list", list);
	}

	/** Unread messages about the user's topics and complaints, and news in followed topics: {praiseCount, commentCount, isHaveNewComment}. */
	static JSONObject messageCounts(String userId) {
		int praise = 0, comment = 0;
		for (JSONObject m : messages)
			if (m.getString("userId").equals(userId) && m.getString("isRead").equals("0")) {
				if (m.getString("commentType").equals("01"))
					praise++;
				else
					comment++;
			}
		// isHaveNewComment: someone else wrote in a followed topic since the user last fetched that list.
		boolean fresh = false;
		for (Comment c : comments.values())
			fresh |= !c.createId.equals(userId) && c.stamp > attentionSeen.getOrDefault(userId, 0L)
					&& posts.containsKey(c.newsId) && posts.get(c.newsId).followers.contains(userId);
		return new JSONObject().put("praiseCount", String.valueOf(praise)).put("commentCount", String.valueOf(comment))
				.put("isHaveNewComment", fresh ? "1" : "0");
	}

	/** A post as its list row: the topic with its featured comment, or the complaint with its counters. */
	static JSONObject row(Post p, Req r) {
		JSONObject row = new JSONObject().put("id", p.id).put("topic", p.topic).put("delFlag", "")
				.put("dicussCount", String.valueOf(count(p.id))).put("upCount", String.valueOf(p.ups.size()))
				.put("collectionCount", String.valueOf(p.collectors.size())).put("address", p.address).put("createTime", p.createTime);
		if (p.type.equals("02"))
			return row.put("content", p.content);
		Comment shown = featured(p.id);
		for (Comment c : comments.values())
			if (shown == null && c.newsId.equals(p.id) && c.parentId.isEmpty())
				shown = c;
		return row.put("content", shown == null ? "" : shown.content).put("commentId", shown == null ? "" : shown.id);
	}

	static JSONObject commentRow(Comment c, Req r) {
		return new JSONObject().put("id", c.id).put("newsId", c.newsId).put("createId", c.createId).put("userName", name(c.createId))
				.put("picHead", head(c.createId, r)).put("content", c.content).put("upCount", String.valueOf(c.ups.size()))
				.put("isHavePraise", flag(c.ups, r.s("createId"))).put("state", c == featured(c.newsId) ? "1" : "0").put("delFlag", "");
	}

	/** The most praised top-level comment of a post (the earliest of equals), once it has a praise. */
	static Comment featured(String newsId) {
		Comment best = null;
		for (Comment c : comments.values())
			if (c.newsId.equals(newsId) && c.parentId.isEmpty() && c.ups.size() > (best == null ? 0 : best.ups.size()))
				best = c;
		return best;
	}

	static int count(String newsId) {
		int n = 0;
		for (Comment c : comments.values())
			if (c.newsId.equals(newsId))
				n++;
		return n;
	}

	static List<Comment> replies(String commentId) {
		List<Comment> list = new ArrayList<>();
		for (Comment c : comments.values())
			if (c.parentId.equals(commentId))
				list.add(c);
		return list;
	}

	static void notify(String to, String from, Post p, String commentType, String text) {
		if (to.equals(from) || !Store.users.containsKey(to))
			return;
		messages.add(new JSONObject().put("userMessageId", Store.newId()).put("userId", to).put("topicType", p.type)
				.put("commentType", commentType).put("commentContent", text).put("updateTime", now()).put("isRead", "0")
				.put("newsId", p.id));
	}

	static String what(Post p) {
		return p.type.equals("01") ? "话题「" + p.topic + "」" : "吐槽";
	}

	static Set<String> collectors(Req r) throws Refusal {
		return r.s("source").equals("yx_comment") ? comment(r.s("newsId")).collectors : post(r.s("newsId")).collectors;
	}

	static String[] ids(Req r) {
		return (r.s("ids").isEmpty() ? r.s("id") : r.s("ids")).split(",");
	}

	/** The user acting (createId or userId), or a refusal when logged out. */
	static JSONObject user(Req r) throws Refusal {
		JSONObject u = Store.users.get(r.s("createId"));
		if (u == null)
			u = Store.users.get(r.s("userId"));
		if (u == null)
			throw new Refusal("请先登录");
		return u;
	}

	static Post post(String id) throws Refusal {
		Post p = posts.get(id);
		if (p == null)
			throw new Refusal("该内容已删除");
		return p;
	}

	static Comment comment(String id) throws Refusal {
		Comment c = comments.get(id);
		if (c == null)
			throw new Refusal("该评论已删除");
		return c;
	}

	static String name(String userId) {
		JSONObject u = Store.users.get(userId);
		return u == null ? "" : u.optString("name");
	}

	static String head(String userId, Req r) {
		JSONObject u = Store.users.get(userId);
		String pic = u == null ? "" : u.optString("picHead");
		return pic.isEmpty() || pic.startsWith("http") ? pic : r.base + pic;
	}

	static String flag(Set<String> set, String userId) {
		return set.contains(userId) ? "1" : "0";
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
