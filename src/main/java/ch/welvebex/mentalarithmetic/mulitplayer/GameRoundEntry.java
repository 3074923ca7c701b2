/*
 * Identifies one round of one game; equality compares both numbers, which the contains and remove
 * calls in CheckNotify rely on.
 */
package ch.welvebex.mentalarithmetic.mulitplayer;

public class GameRoundEntry {
	public long GameId;
	public int Round;
	
	public GameRoundEntry(long gameId, int round)
	{
		GameId = gameId;
		Round = round;
	}
	
	@Override
	public boolean equals(Object o)
	{
		if(o == null || !(o instanceof GameRoundEntry))
			return false;
		
		GameRoundEntry other = (GameRoundEntry)o;
		
		return GameId == other.GameId && Round == other.Round;
	}
}
