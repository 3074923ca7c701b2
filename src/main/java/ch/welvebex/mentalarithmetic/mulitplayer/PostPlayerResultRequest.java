/*
 * Carries a player's three answers for one round of a game; credentials start empty and
 * MultiplayerService fills them in before sending.
 */
package ch.welvebex.mentalarithmetic.mulitplayer;

public class PostPlayerResultRequest  extends BaseRequest{
	public long GameId;	
	public int Round;
	public String Ans1;
	public String Ans2;
	public String Ans3;
	
	public PostPlayerResultRequest(long gameId, int round, String ans1, String ans2, String ans3){
		super("", "");
		GameId = gameId;
		Round = round;
		Ans1 = ans1;
		Ans2 = ans2;
		Ans3 = ans3;
	}
}
