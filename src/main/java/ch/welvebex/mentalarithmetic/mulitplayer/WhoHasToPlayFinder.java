/*
 * Decides the current user's next action in a two-player game from who played last and the
 * BothplayedCurrentRound flag, returning a Who value.
 */
package ch.welvebex.mentalarithmetic.mulitplayer;

import ch.welvebex.mentalarithmetic.mulitplayer.Who.PlayType;

public class WhoHasToPlayFinder {
    /**
     * If the user played last, flag 1 means play the next round and 0 means wait. If not, 0 means
     * play the current round. Any other combination, e.g. the opponent played last with flag 1,
     * waits and names the opponent.
     */
    public static Who WhoHasToPlay(GameResult currentGame, String currentUser){
        if (IplayedAsLast(currentGame, currentUser) && currentGame.BothplayedCurrentRound == 1)
        {
            return new Who(PlayType.IhaveToPlayNextRound, currentUser);
        }
        else if (IplayedAsLast(currentGame,currentUser) && currentGame.BothplayedCurrentRound == 0)
        {
            return new Who(PlayType.IhaveToWait, GetOpponent(currentGame, currentUser));
        }
        else if (!IplayedAsLast(currentGame,currentUser) && currentGame.BothplayedCurrentRound == 0)
        {
            return new Who(PlayType.IhaveToPlayCurrentRound, currentUser);
        }
        else
        {
            return new Who(PlayType.IhaveToWait, GetOpponent(currentGame, currentUser));
        }
    }

    public static String GetOpponent(GameResult game, String currentUser){
        return game.Player1.equals(currentUser) ? game.Player2 : game.Player1;
    }
    public static boolean AmIPlayer1(GameResult game, String currentUser){
        return game.Player1.equals(currentUser);
    }

    private static boolean IplayedAsLast(GameResult game, String currentUser){
        return game.Lastplayedby.equals(currentUser);
    }
}
