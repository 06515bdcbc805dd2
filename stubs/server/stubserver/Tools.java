// Part of the stub backend (see StubServer): scripts (工具): books, roles, scenes, notes, photos.
// Scripts reach a user by e-mail in the real service; here a tester imports one for a phone number
// (Tester: POST test/book?phone=...). Each user keeps their own roles, finished scenes, notes and
// photos per book.
package stubserver;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import stubserver.StubServer.Refusal;
import stubserver.StubServer.Req;

class Tools {
	/** Books by id: id, name, phone (the owner's), scenes (ids in sequence order), roles (by volume), shares (phones). */
	static final Map<String, JSONObject> books = new LinkedHashMap<>();
	/** Scenes by id: id, bookId, ji (episode), no (scene), sceneNo, topic, text, summary, roles (names), one value per filter key. */
	static final Map<String, JSONObject> scenes = new HashMap<>();
	/** Roles by id: id, name, scenes (ids). */
	static final Map<String, JSONObject> roles = new HashMap<>();
	/** The roles a user plays, by userId/bookId. */
	static final Map<String, Set<String>> myRoles = new HashMap<>();
	/** Scenes a user has finished, as userId/sceneId. */
	static final Set<String> finished = new HashSet<>();
	/** A user's note on a scene by userId/sceneId: SceneMsg (remarkText, emotion), noteTime. */
	static final Map<String, JSONObject> notes = new HashMap<>();
	/** A user's reader settings (font, brightness, Nights) by userId/bookId. */
	static final Map<String, JSONObject> settings = new HashMap<>();
	/** Continuity photos by id: id, userId, bookId, sceneId, path, comment. */
	static final Map<String, JSONObject> photos = new LinkedHashMap<>();
	/** The filter groups of the scene list (key, name, details; no details: the book's own values). */
	static final JSONArray filters = new JSONArray(StubServer.resource("tools-filters.json"));

	/**
	 * Binds each path to a handler with StubServer.on; a handler reads the request through r,
	 * answers with a JSON value or null, or throws Refusal with its message. Every per-user lookup
	 * below uses keys of the form userId/bookId or userId/sceneId, so one user's roles, notes and
	 * finished scenes never show up for another user.
	 */
	static void register() {
		// Lists only the books whose owner phone equals the caller's phone; a book's shares array
		// is not consulted here. count is the number of scenes, as a string.
		StubServer.on("book/list", r -> {
			JSONObject u = r.user();
			JSONArray list = new JSONArray();
			for (JSONObject b : books.values())
				if (b.getString("phone").equals(u.getString("phone")))
					list.put(new JSONObject().put("id", b.get("id")).put("name", b.get("name")).put("type", "0")
							.put("count", String.valueOf(b.getJSONArray("scenes").length())));
			return new JSONObject().put("list", list);
		});
		// Roles come in the order stored on the book, which importBook sorted by scene count.
		StubServer.on("book/role/list", r -> {
			JSONObject b = book(r);
			Set<String> mine = mine(r.user(), b);
			JSONArray list = new JSONArray();
			for (Object id : b.getJSONArray("roles")) {
				JSONObject role = roles.get(id);
				// Copies the role through toString before adding isMy and count, so the stored
				// role keeps only id, name and scenes.
				list.put(new JSONObject(role.toString()).put("isMy", mine.contains(id) ? "1" : "0")
						.put("count", String.valueOf(role.getJSONArray("scenes").length())));
			}
			return new JSONObject().put("list", list);
		});
		// Replaces the caller's whole role set for this book rather than adding to it. A missing
		// roleIds stores an empty set, and repeated ids collapse.
		StubServer.on("book/role/set", r -> {
			JSONObject b = book(r);
			Set<String> chosen = new HashSet<>();
			JSONArray ids = r.param.optJSONArray("roleIds");
			for (int i = 0; ids != null && i < ids.length(); i++) {
				Object o = ids.get(i);
				// Accepts either bare ids or objects that carry an id.
				String id = o instanceof JSONObject ? ((JSONObject) o).optString("id") : String.valueOf(o);
				// Any id of another book refuses the call before the put below, so the caller's
				// earlier roles stay as they were.
				if (!b.getJSONArray("roles").toList().contains(id))
					throw new Refusal("角色不存在");
				chosen.add(id);
			}
			myRoles.put(r.user().getString("id") + "/" + b.getString("id"), chosen);
			return null;
		});
		// Narrows the book's scenes by episode, scene number and the filters dict, in sequence
		// order. finish counts only the kept scenes that are both the caller's and finished.
		StubServer.on("book/scene/list", r -> {
			JSONObject b = book(r), u = r.user();
			String ji = r.s("jiNo"), no = r.s("sceneNo");
			JSONObject f = r.param.optJSONObject("filters");
			List<JSONObject> hit = new ArrayList<>();
			int finish = 0;
			for (JSONObject s : scenes(b)) {
				if (!ji.isEmpty() && !ji.equals(s.getString("ji")))
					continue;
				// A value with a dash is compared against the full sceneNo and a bare number
				// against the scene's place in its episode. So "2-3" matches one scene, while "3"
				// matches the third scene of every episode unless jiNo is also given.
				if (!no.isEmpty() && !no.equals(no.contains("-") ? s.getString("sceneNo") : s.getString("no")))
					continue;
				if (f != null && !matches(u, s, f))
					continue;
				hit.add(s);
				if (isMy(u, s) && finished.contains(u.getString("id") + "/" + s.getString("id")))
					finish++;
			}
			JSONArray list = new JSONArray(), ids = new JSONArray();
			for (JSONObject s : hit)
				list.put(row(u, s).put("content", s.get("summary")));
			// The split order (分场表) groups the scenes by their site, each group in sequence order.
			List<JSONObject> bySite = new ArrayList<>(hit);
			// List.sort is stable, so scenes with the same site keep their sequence order. A scene
			// with an empty site sorts first.
			bySite.sort((x, y) -> x.optString("site").compareTo(y.optString("site")));
			for (JSONObject s : bySite)
				ids.put(s.getString("id"));
			// The Chinese message carries the count, for example 已完成2场 when two kept scenes are
			// finished.
			return new JSONObject().put("scenes", list).put("ids", ids).put("finish", "已完成" + finish + "场");
		});
		// Builds the filter groups for this book. A group that ships its own details is passed on
		// as is; any other group gets the distinct non-empty values of its key among this book's
		// scenes, in first-seen order.
		StubServer.on("book/scene/dic", r -> {
			JSONObject b = book(r);
			JSONArray groups = new JSONArray();
			for (int i = 0; i < filters.length(); i++) {
				// Works on a copy, because putting details on the shared filters array would fix
				// the first book's values for every later book.
				JSONObject g = new JSONObject(filters.getJSONObject(i).toString());
				if (!g.has("details")) {
					Set<String> values = new java.util.LinkedHashSet<>();
					for (JSONObject s : scenes(b))
						if (!s.optString(g.getString("key")).isEmpty())
							values.add(s.getString(g.getString("key")));
					g.put("details", new JSONArray(values));
				}
				groups.put(g);
			}
			return groups;
		});
		// my joins the names of the caller's roles that appear in this scene. pic holds only the
		// caller's own photos of this scene.
		StubServer.on("book/scene/show", r -> {
			JSONObject b = book(r), u = r.user(), s = scene(b, r.s("id"));
			List<String> my = new ArrayList<>();
			Set<String> mine = mine(u, b);
			for (String id : mine)
				if (s.getJSONArray("roles").toList().contains(roles.get(id).getString("name")))
					my.add(roles.get(id).getString("name"));
			JSONArray pics = new JSONArray();
			for (JSONObject p : photos.values())
				if (p.getString("userId").equals(u.getString("id")) && p.getString("sceneId").equals(s.getString("id")))
					pics.put(new JSONObject().put("id", p.get("id")).put("url", url(r, p)));
			// Puts the scene's note together with the book-wide reader settings. It is sent
			// Base64-encoded, or as "" when neither exists.
			JSONObject note = new JSONObject();
			JSONObject msg = notes.get(u.getString("id") + "/" + s.getString("id"));
			if (msg != null)
				note.put("SceneMsg", msg.getJSONObject("SceneMsg"));
			if (settings.containsKey(u.getString("id") + "/" + b.getString("id")))
				note.put("scenarioSet", settings.get(u.getString("id") + "/" + b.getString("id")));
			return row(u, s).put("content", base64(s.getString("text"))).put("my", String.join("、", my)).put("pic", pics)
					.put("note", note.isEmpty() ? "" : base64(note.toString()));
		});
		// State "1" marks the scene finished and "0" clears it; repeating either call changes
		// nothing. Any other value is refused.
		StubServer.on("book/scene/state", r -> {
			JSONObject b = book(r), s = scene(b, r.s("id"));
			String key = r.user().getString("id") + "/" + s.getString("id");
			if (r.s("state").equals("1"))
				finished.add(key);
			else if (r.s("state").equals("0"))
				finished.remove(key);
			else
				throw new Refusal("状态不正确");
			return new JSONObject().put("state", r.s("state"));
		});
		// A note object is required. Its SceneMsg is kept only when remarkText or emotion is
		// non-empty, stamped with the local time to the minute. Otherwise the scene's note is
		// deleted, which turns isFlag back to "0".
		StubServer.on("book/scene/addNote", r -> {
			JSONObject b = book(r), u = r.user(), s = scene(b, r.s("sceneId"));
			JSONObject note = r.param.optJSONObject("note");
			if (note == null)
				throw new Refusal("备注内容为空");
			JSONObject msg = note.optJSONObject("SceneMsg");
			String key = u.getString("id") + "/" + s.getString("id");
			if (msg != null && (!msg.optString("remarkText").isEmpty() || !msg.optString("emotion").isEmpty()))
				notes.put(key, new JSONObject().put("SceneMsg", msg).put("noteTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date())));
			else
				notes.remove(key);
			// Reader settings are stored per book, independently of the scene note above.
			if (note.optJSONObject("scenarioSet") != null)
				settings.put(u.getString("id") + "/" + b.getString("id"), note.getJSONObject("scenarioSet"));
			return null;
		});
		// Lists, in book order, only the scenes that have a note from the caller, each with its
		// noteTime.
		StubServer.on("book/scene/list/note", r -> {
			JSONObject b = book(r), u = r.user();
			JSONArray list = new JSONArray();
			for (JSONObject s : scenes(b)) {
				JSONObject msg = notes.get(u.getString("id") + "/" + s.getString("id"));
				if (msg != null)
					list.put(item(s).put("noteTime", msg.get("noteTime")));
			}
			return list;
		});
		// Lists the scenes that include at least one of the caller's roles, in book order.
		StubServer.on("book/scene/my/list", r -> {
			JSONObject b = book(r), u = r.user();
			JSONArray list = new JSONArray();
			for (JSONObject s : scenes(b))
				if (isMy(u, s))
					list.put(item(s));
			return list;
		});
		// Gives one entry per episode, taken from the scene whose no is "1". An episode that was
		// imported with no scenes gets no entry.
		StubServer.on("book/menu", r -> {
			JSONArray menus = new JSONArray();
			for (JSONObject s : scenes(book(r)))
				if (s.getString("no").equals("1"))
					menus.put("第" + s.getString("ji") + "集");
			return new JSONObject().put("menus", menus);
		});
		StubServer.on("book/scene/menu", r -> {
			// Strips a leading 第 and a trailing 集, so "第2集" and a bare "2" both select episode 2.
			String ji = r.s("value").replaceAll("^第|集$", "");
			JSONArray menus = new JSONArray();
			for (JSONObject s : scenes(book(r)))
				if (s.getString("ji").equals(ji))
					menus.put(item(s));
			return new JSONObject().put("menus", menus);
		});
		// Creates a photo when no id or picId is given, and otherwise edits one of the caller's
		// photos. Every save rewrites bookId, sceneId and comment, so an edit can move a photo to
		// another scene of this book.
		StubServer.on("book/scene/pic/save", r -> {
			JSONObject u = r.user(), b = book(r);
			if (r.s("sceneId").isEmpty() || !b.getJSONArray("scenes").toList().contains(r.s("sceneId")))
				throw new Refusal("请选择该剧本的场次");
			// An edit that picked a new picture sends an empty id and the photo's picId.
			String id = r.s("id").isEmpty() ? r.s("picId") : r.s("id");
			JSONObject p;
			if (id.isEmpty()) {
				// A new photo must carry picture data.
				if (r.s("pic").isEmpty())
					throw new Refusal("请选择照片");
				p = new JSONObject().put("id", Store.newId()).put("userId", u.getString("id"));
				photos.put(p.getString("id"), p);
			} else
				p = photo(r, id);
			// The stored path changes only when picture data is sent, so an edit without pic keeps
			// the old picture.
			if (!r.s("pic").isEmpty())
				p.put("path", Store.saveFile(r.s("pic"), r.s("picExt")));
			p.put("bookId", b.getString("id")).put("sceneId", r.s("sceneId")).put("comment", r.s("comment"));
			return new JSONObject().put("id", p.get("id")).put("url", url(r, p));
		});
		// name is the scene's sceneNo, such as "1-2", looked up through the scene and book ids
		// stored on the photo.
		StubServer.on("book/scene/pic/show", r -> {
			JSONObject p = photo(r, r.s("id").isEmpty() ? r.s("picId") : r.s("id"));
			JSONObject s = scenes.get(p.getString("sceneId"));
			return new JSONObject().put("picId", p.get("id")).put("url", url(r, p)).put("bookId", p.get("bookId"))
					.put("bookName", books.get(p.getString("bookId")).get("name")).put("sceneId", s.get("id"))
					.put("name", s.get("sceneNo")).put("comment", p.get("comment"));
		});
		// Deletes both the photo record and the saved file under its path.
		StubServer.on("book/scene/pic/del", r -> {
			JSONObject p = photo(r, r.s("id").isEmpty() ? r.s("picId") : r.s("id"));
			photos.remove(p.getString("id"));
			Store.files.remove(p.getString("path"));
			return null;
		});
		StubServer.on("book/actorCount", r -> {
			JSONObject b = book(r), u = r.user();
			int count = 0, mySum = 0, finish = 0;
			for (JSONObject s : scenes(b)) {
				count++;
				if (isMy(u, s)) {
					mySum++;
					if (finished.contains(u.getString("id") + "/" + s.getString("id")))
						finish++;
				}
			}
			// Rounds the caller's share of the book's scenes to a whole percent, with an empty
			// book giving "0%". For example, 3 of 7 scenes gives 300/7 = 42.86, which is sent as
			// "43%".
			return new JSONObject().put("myRate", (count == 0 ? 0 : Math.round(mySum * 100f / count)) + "%")
					.put("count", String.valueOf(count)).put("mySum", String.valueOf(mySum)).put("finish", String.valueOf(finish));
		});
		// For each role of the book, finish counts that role's scenes the caller has finished,
		// whether or not the caller plays the role.
		StubServer.on("book/stat/list", r -> {
			JSONObject b = book(r), u = r.user();
			JSONArray list = new JSONArray();
			for (Object id : b.getJSONArray("roles")) {
				JSONObject role = roles.get(id);
				int finish = 0;
				for (Object s : role.getJSONArray("scenes"))
					if (finished.contains(u.getString("id") + "/" + s))
						finish++;
				list.put(new JSONObject().put("id", id).put("name", role.get("name"))
						.put("count", String.valueOf(role.getJSONArray("scenes").length())).put("finish", String.valueOf(finish)));
			}
			return new JSONObject().put("list", list);
		});
		StubServer.on("book/share/add", r -> {
			JSONObject u = r.user(), b = book(r);
			String to = r.s("toPhone");
			// Requires eleven digits starting with 1.
			if (!to.matches("1[0-9]{10}"))
				throw new Refusal("手机号不正确");
			if (to.equals(u.getString("phone")))
				throw new Refusal("不能分享给自己");
			JSONArray shares = b.getJSONArray("shares");
			// Sharing again with the same phone returns state "0" and an empty message, and adds
			// nothing.
			if (shares.toList().contains(to))
				return new JSONObject().put("state", "0").put("msg", "");
			shares.put(to);
			return new JSONObject().put("state", "1")
					.put("msg", u.getString("name") + "在友戏与你分享了剧本《" + b.getString("name") + "》。");
		});
	}

	/**
	 * Imports a script a tester wrote for the user of this phone (who may register later):
	 * {"name":..., "episodes":[{"scenes":[{"topic":..., "text":..., "roles":[...], "summary":..., <filter key>:...}]}]}.
	 * Scenes are numbered "episode-scene" in order; roles are listed by how many scenes they play in.
	 * Returns {"id", "name", "scenes", "roles"} or {"error"}.
	 */
	static String importBook(String phone, String body) {
		// Refusal, malformed JSON and an episode that is neither an array nor an object all come
		// back as {"error": message} instead of an exception.
		try {
			if (!phone.matches("1[0-9]{10}"))
				throw new Refusal("手机号不正确");
			JSONObject script = new JSONObject(body);
			JSONArray episodes = script.optJSONArray("episodes");
			if (script.optString("name").trim().isEmpty() || episodes == null || episodes.isEmpty())
				throw new Refusal("剧本需要名称和分集");
			// The whole import runs while holding the Store.class lock. The book enters books only
			// at the end, after all its scenes and roles are stored.
			synchronized (Store.class) {
				JSONObject b = new JSONObject().put("id", Store.newId()).put("name", script.getString("name").trim()).put("phone", phone)
						.put("scenes", new JSONArray()).put("roles", new JSONArray()).put("shares", new JSONArray());
				Map<String, List<String>> cast = new LinkedHashMap<>();
				for (int i = 0; i < episodes.length(); i++) {
					Object e = episodes.get(i);
					// An episode may be a bare array of scenes or an object with a scenes array.
					JSONArray list = e instanceof JSONArray ? (JSONArray) e : ((JSONObject) e).getJSONArray("scenes");
					for (int j = 0; j < list.length(); j++) {
						JSONObject in = list.getJSONObject(j);
						// Numbers are 1-based strings. For example, the second scene of the third
						// episode gets ji "3", no "2" and sceneNo "3-2".
						JSONObject s = new JSONObject().put("id", Store.newId()).put("bookId", b.get("id")).put("ji", String.valueOf(i + 1))
								.put("no", String.valueOf(j + 1)).put("sceneNo", (i + 1) + "-" + (j + 1)).put("text", in.optString("text"));
						// Every scene gets every filter key, set to "" where the script gives
						// none, so matches and book/scene/dic can read any key.
						for (int k = 0; k < filters.length(); k++)
							s.put(filters.getJSONObject(k).getString("key"), in.optString(filters.getJSONObject(k).getString("key")));
						// The default topic joins site, time and place. Only the outer spaces are
						// trimmed, so "Hall", "" and "Int" give "Hall  Int" with two spaces.
						String topic = String.join(" ", s.optString("site"), s.optString("time"), s.optString("place")).trim();
						s.put("topic", in.optString("topic", topic));
						// Without a summary, the first line of the text is used, or "" for empty
						// text.
						s.put("summary", in.optString("summary", s.getString("text").split("\n")[0]));
						JSONArray names = in.optJSONArray("roles") == null ? new JSONArray() : in.getJSONArray("roles");
						s.put("roles", names);
						for (Object n : names)
							cast.computeIfAbsent(String.valueOf(n), k -> new ArrayList<>()).add(s.getString("id"));
						scenes.put(s.getString("id"), s);
						b.getJSONArray("scenes").put(s.getString("id"));
					}
				}
				List<Map.Entry<String, List<String>>> byVolume = new ArrayList<>(cast.entrySet());
				// Sorts roles by scene count, most first. The sort is stable, so ties keep the
				// order in which the names first appeared; a role in 5 scenes comes before one in
				// 3.
				byVolume.sort((x, y) -> y.getValue().size() - x.getValue().size());
				for (Map.Entry<String, List<String>> c : byVolume) {
					JSONObject role = new JSONObject().put("id", Store.newId()).put("name", c.getKey()).put("scenes", new JSONArray(c.getValue()));
					roles.put(role.getString("id"), role);
					b.getJSONArray("roles").put(role.getString("id"));
				}
				books.put(b.getString("id"), b);
				return new JSONObject().put("id", b.get("id")).put("name", b.get("name"))
						.put("scenes", String.valueOf(b.getJSONArray("scenes").length())).put("roles", String.valueOf(byVolume.size())).toString();
			}
		} catch (Refusal | JSONException | ClassCastException e) {
			return new JSONObject().put("error", e.getMessage()).toString();
		}
	}

	/** The book of param bookId, which must be the user's. */
	static JSONObject book(Req r) throws Refusal {
		// Ownership is decided by phone, so a book imported for a number becomes visible once a
		// user with that phone exists.
		JSONObject u = r.user(), b = books.get(r.s("bookId"));
		if (b == null || !b.getString("phone").equals(u.getString("phone")))
			throw new Refusal("剧本不存在");
		return b;
	}

	static JSONObject scene(JSONObject b, String id) throws Refusal {
		JSONObject s = scenes.get(id);
		// Refuses an id that is unknown or that belongs to another book, so handlers never touch
		// another book's scene through this one.
		if (s == null || !s.getString("bookId").equals(b.getString("id")))
			throw new Refusal("场次不存在");
		return s;
	}

	static List<JSONObject> scenes(JSONObject b) {
		List<JSONObject> list = new ArrayList<>();
		// Resolves the book's scene ids in sequence order.
		for (Object id : b.getJSONArray("scenes"))
			list.add(scenes.get(id));
		return list;
	}

	/** A photo of the user. */
	static JSONObject photo(Req r, String id) throws Refusal {
		JSONObject p = photos.get(id);
		// A photo of another user is refused exactly like a missing one.
		if (p == null || !p.getString("userId").equals(r.user().getString("id")))
			throw new Refusal("照片不存在");
		return p;
	}

	static Set<String> mine(JSONObject u, JSONObject b) {
		// The default set is a fresh one that is not stored, so adding to it records nothing.
		return myRoles.getOrDefault(u.getString("id") + "/" + b.getString("id"), new HashSet<>());
	}

	static boolean isMy(JSONObject u, JSONObject s) {
		// Matches by role name against the names listed on the scene, using the roles the caller
		// picked for the scene's own book.
		for (String id : mine(u, books.get(s.getString("bookId"))))
			if (s.getJSONArray("roles").toList().contains(roles.get(id).getString("name")))
				return true;
		return false;
	}

	/** A filter dict {<key>: value or "", isMy}: every value given must be the scene's; isMy "1" keeps my scenes. */
	static boolean matches(JSONObject u, JSONObject s, JSONObject f) {
		for (int i = 0; i < filters.length(); i++) {
			String key = filters.getJSONObject(i).getString("key");
			// Each non-empty filter value must equal the scene's value after trimming. Keys not in
			// filters are ignored, apart from isMy.
			if (!f.optString(key).trim().isEmpty() && !f.optString(key).trim().equals(s.optString(key)))
				return false;
		}
		return !f.optString("isMy").equals("1") || isMy(u, s);
	}

	static JSONObject item(JSONObject s) {
		return new JSONObject().put("id", s.get("id")).put("sceneNo", s.get("sceneNo")).put("topic", s.get("topic"));
	}

	/** A scene as the user sees it: mine, finished, marked by a note. */
	static JSONObject row(JSONObject u, JSONObject s) {
		// isFlag is "1" while the caller has a note stored on the scene.
		String key = u.getString("id") + "/" + s.getString("id");
		return item(s).put("isMy", isMy(u, s) ? "1" : "0").put("state", finished.contains(key) ? "1" : "0")
				.put("isFlag", notes.containsKey(key) ? "1" : "0");
	}

	/** A photo's address as the app reads it: without the scheme. */
	static String url(Req r, JSONObject p) {
		return r.base.replaceFirst("^http://", "") + p.getString("path");
	}

	static String base64(String text) {
		// Encodes the UTF-8 bytes, so Chinese text survives the trip.
		return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
	}
}
