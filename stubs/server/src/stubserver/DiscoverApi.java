/*
 * Stand-in server paths for the Discover tab's search of nearby activities.
 */
package stubserver;

public class DiscoverApi {

	static void register(StubServer s) {
	}
}
