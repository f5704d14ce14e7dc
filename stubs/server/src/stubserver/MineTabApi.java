/*
 * Stand-in server paths for the Mine tab: counters, daily sign-in, anonymous identity.
 */
package stubserver;

public class MineTabApi {

	static void register(StubServer s) {
	}
}
