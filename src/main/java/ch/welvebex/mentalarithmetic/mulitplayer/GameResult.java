/*
 * Game state as parsed from the server's JSON, one field per property.
 */
package ch.welvebex.mentalarithmetic.mulitplayer;

public class GameResult {
	public String Player1, Player2, Lastplayedby, Createdate;
	public long Gameid;
	public int Done, CurrentRound, BothplayedCurrentRound, ScoreP1, ScoreP2;
}
