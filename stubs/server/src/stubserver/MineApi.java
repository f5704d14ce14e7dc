/*
 * Stand-in server paths for Mine: profile, QR card, RP and settings.
 */
package stubserver;

public class MineApi {

	static void register(StubServer s) {
	}
}
