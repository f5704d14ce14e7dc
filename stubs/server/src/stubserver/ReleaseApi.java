/*
 * Stand-in server paths for publishing an activity and my published activities.
 */
package stubserver;

public class ReleaseApi {

	static void register(StubServer s) {
	}
}
