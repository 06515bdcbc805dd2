// Part of the stub backend (see StubServer): group news (组讯).
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import stubserver.StubServer.Refusal;
import stubserver.StubServer.Req;

class GroupNews {
	static void register() {
	}

	/** collection/list with source "yzp_team": the group news the user collected. */
	static Object collections(Req r) throws Refusal {
		return new JSONObject().put("time", "").put("list", new JSONArray());
	}
}
