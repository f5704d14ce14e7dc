/*
 * Stand-in server paths for posts, their comments, praise, tread, reports and complaints.
 */
package stubserver;

public class PostsApi {

	static void register(StubServer s) {
	}
}
