// Part of the stub backend (see StubServer): paths on loopback for a tester, who reads here what a
// phone user would read in an SMS, and where a tester imports a script for a phone (test/book).
package stubserver;

class Tester {
	static String handle(String path, String query, String body) {
		String phone = query != null && query.startsWith("phone=") ? query.substring(6) : "";
		switch (path) {
		case "test/sms":
			return Store.outbox.getOrDefault(phone, "");
		case "test/book":
			return Tools.importBook(phone, body);
		case "test/feedback":
			return Personal.lastFeedback(phone);
		case "test/reports":
			return GroupNews.reports.toString();
		case "test/corrections":
			return GroupNews.corrections.toString();
		default:
			return "";
		}
	}
}
