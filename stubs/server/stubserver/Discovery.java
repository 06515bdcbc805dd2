// Part of the stub backend (see StubServer): discovery (发现): topics, complaints, comments, follows.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import stubserver.StubServer.Refusal;
import stubserver.StubServer.Req;

class Discovery {
	static void register() {
	}

	/** collection/list with source "yx_comment" or "yx_topic": the topic comments or complaints the user collected. */
	static Object collections(Req r) throws Refusal {
		return new JSONObject().put("list", new JSONArray());
	}

	/** Unread messages about the user's topics and complaints: {praiseCount, commentCount}. */
	static JSONObject messageCounts(String userId) {
		return new JSONObject().put("praiseCount", "0").put("commentCount", "0");
	}
}
