/*
 * Stand-in server paths for the wallet: reward records, recharges, withdrawals, pay password.
 */
package stubserver;

public class WalletApi {

	static void register(StubServer s) {
	}
}
