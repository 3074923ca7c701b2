/*
 * Pairs what the current user should do next with a player name: the user when it is their turn to
 * play, the opponent when waiting.
 */
package ch.welvebex.mentalarithmetic.mulitplayer;

public class Who {

    public enum PlayType
    {
        IhaveToPlayCurrentRound,
        IhaveToPlayNextRound,
        IhaveToWait
    }

    public Who(PlayType playType, String playerName)
    {
        this.PlayType = playType;
        this.PlayerName = playerName;
    }

    public PlayType PlayType;
    public String PlayerName;
}
