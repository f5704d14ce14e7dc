/*
 * Stand-in server paths for skills, shops and reminders.
 */
package stubserver;

public class SkillShopApi {

	static void register(StubServer s) {
	}
}
