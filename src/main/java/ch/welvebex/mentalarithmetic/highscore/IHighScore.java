/*
 * Common contract for the local and online high scores: call HandleOnlineStats with a result
 * first, then PostStats.
 */
package ch.welvebex.mentalarithmetic.highscore;

import ch.welvebex.mentalarithmetic.mode.StatsResult;

public interface IHighScore {

    void PostStats(StatsResult statsResult);

    void HandleOnlineStats(StatsResult statsResult);
}
