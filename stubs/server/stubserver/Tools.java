// Part of the stub backend (see StubServer): scripts (工具): books, roles, scenes, notes, photos.
package stubserver;

class Tools {
	static void register() {
	}
}
