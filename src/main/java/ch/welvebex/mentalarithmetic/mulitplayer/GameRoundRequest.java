/*
 * Credentials plus a game id; the two-argument constructor leaves GameId at 0.
 */
package ch.welvebex.mentalarithmetic.mulitplayer;

public class GameRoundRequest extends BaseRequest {
	public long GameId;

	public GameRoundRequest(String username, String password) {
		super(username, password);
	}
	
	public GameRoundRequest(String username, String password, long gameId) {
		super(username, password);
		this.GameId = gameId;
	}
}
