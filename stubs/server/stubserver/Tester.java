// Part of the stub backend (see StubServer): paths on loopback for a tester, who reads here what a
// phone user would read in an SMS, where a tester imports a script for a phone (test/book), and
// where a tester holds a reply back (test/held/..., test/release).
package stubserver;

import java.util.concurrent.Semaphore;

class Tester {
	/** Requests sent under test/held/ wait here until test/release lets one through. */
	static final Semaphore held = new Semaphore(0);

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
		case "test/release":
			held.release();
			return "";
		default:
			return "";
		}
	}
}
