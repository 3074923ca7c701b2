/*
 * Holds one local high score entry and derives an integer score from it: the rate is scaled by ten
 * million and rounded, then the timestamp is subtracted. Rate 1.5 with timestamp 2000 gives
 * 15000000 - 2000 = 14998000. A score at or above Integer.MAX_VALUE becomes -1. Both comparison
 * methods order records by ascending score.
 */
package ch.welvebex.mentalarithmetic.highscore;

import java.util.Comparator;

public class HighScoreReccord implements Comparator<HighScoreReccord>, Comparable<HighScoreReccord> {

    public String PlayerName;
    public double Rate;
    public Long Timestamp;

    public HighScoreReccord(double rate, Long timestamp, String playerName) {
        PlayerName = playerName;
        Rate = rate;
        Timestamp = timestamp;
    }

    public int GetScore() {
        long score = (Math.round(Rate * 10000000)) - Timestamp;
        if (score >= Integer.MAX_VALUE)
            return -1;
        return (int) score;
    }

    @Override
    public int compareTo(HighScoreReccord other) {
        return GetScore() - other.GetScore();
    }

    @Override
    public int compare(HighScoreReccord lhs, HighScoreReccord rhs) {
        return lhs.GetScore() - rhs.GetScore();
    }


}
