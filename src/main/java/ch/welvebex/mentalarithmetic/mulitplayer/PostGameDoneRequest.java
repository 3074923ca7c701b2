/*
 * Give-up request naming one game; MultiplayerService fills the empty credentials.
 */
package ch.welvebex.mentalarithmetic.mulitplayer;

public class PostGameDoneRequest  extends BaseRequest{
	public long GameId;
	
	public PostGameDoneRequest(long gameId){
		super("", "");
		GameId = gameId;
	}
}
