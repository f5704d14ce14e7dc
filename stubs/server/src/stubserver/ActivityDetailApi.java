/*
 * Stand-in server paths for an activity's detail: comments, participation, favourites, praise, tread, rewards, reports, agents.
 */
package stubserver;

public class ActivityDetailApi {

	static void register(StubServer s) {
	}
}
