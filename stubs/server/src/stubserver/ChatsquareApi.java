/*
 * Stand-in server paths for the chat square: city groups, nearby groups, creating and deleting groups.
 */
package stubserver;

public class ChatsquareApi {

	static void register(StubServer s) {
	}
}
