// Part of the stub backend (see StubServer): the in-memory storage shared by all endpoints.
package stubserver;

import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

class Store {
	/** Users by id; each record holds id, phone, password (as the app encrypts it), isVip, name. */
	static final Map<String, JSONObject> users = new LinkedHashMap<>();
	/** SMS codes by phone + "/" + type. */
	static final Map<String, String> codes = new HashMap<>();
	/** The last SMS sent to each phone, as a tester reads it. */
	static final Map<String, String> outbox = new HashMap<>();
	/** Uploaded pictures by their path ("files/<n>.<ext>"). */
	static final Map<String, byte[]> files = new HashMap<>();
	private static int nextId = 1;

	static synchronized String newId() {
		return String.valueOf(nextId++);
	}

	static JSONObject userByPhone(String phone) {
		for (JSONObject u : users.values())
			if (u.getString("phone").equals(phone))
				return u;
		return null;
	}

	/** Stores a Base64 picture and returns its path, served back by GET. */
	static synchronized String saveFile(String base64, String ext) {
		String path = "files/" + newId() + "." + (ext.isEmpty() ? "jpg" : ext);
		files.put(path, Base64.getMimeDecoder().decode(base64));
		return path;
	}
}
