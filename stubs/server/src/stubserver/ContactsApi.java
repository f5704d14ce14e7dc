/*
 * Stand-in server paths for contacts: friend groups, members and friend requests.
 */
package stubserver;

public class ContactsApi {

	static void register(StubServer s) {
	}
}
