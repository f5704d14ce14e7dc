/*
 * Stand-in server paths for nearby capable and idle users and nearby shops.
 */
package stubserver;

public class NearbyApi {

	static void register(StubServer s) {
	}
}
