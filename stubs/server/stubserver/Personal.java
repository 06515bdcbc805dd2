// Part of the stub backend (see StubServer): the personal centre (我的): profile, cards, VIP, feedback.
package stubserver;

class Personal {
	static void register() {
		StubServer.on("collection/list", r -> r.s("source").equals("yzp_team") ? GroupNews.collections(r) : Discovery.collections(r));
	}
}
