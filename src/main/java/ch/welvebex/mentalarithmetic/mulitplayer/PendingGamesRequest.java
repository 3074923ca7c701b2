/*
 * Pending-games request body carrying only the inherited credentials.
 */
package ch.welvebex.mentalarithmetic.mulitplayer;

public class PendingGamesRequest extends BaseRequest {

	public PendingGamesRequest(String username, String password) {
		super(username, password);
	}
}
