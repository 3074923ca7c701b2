/*
 * Holds the locally stored single-player records, which Gson reads and writes to a file named
 * after mode, complexity and question count. It sorts them best first and computes the rank a new
 * record would take.
 */
package ch.welvebex.mentalarithmetic.highscore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HighScoreContainer {

    public List<HighScoreReccord> reccords;

    /**
     * Argument order differs from name order: GetFileName(10, 3, 1) gives "highscore_3_1_10.json".
     */
    public static String GetFileName(int AufgabenCount, int mode, int complexity) {
        String filename = "highscore_" + mode + "_" + complexity + "_" + AufgabenCount + ".json";
        return filename;
    }

    public List<HighScoreReccord> GetSortedHighScore() {
        if (reccords == null)
            reccords = new ArrayList<HighScoreReccord>();
        Collections.sort(reccords, Collections.reverseOrder());
        return reccords;
    }

    /**
     * Rank is one plus the number of stored records that score at least as high, so a tie ranks
     * below the existing entry.
     */
    public int GetCurrentRank(HighScoreReccord inputReccord) {
        if (reccords == null)
            reccords = new ArrayList<HighScoreReccord>();
        int rank = 1;
        for (HighScoreReccord reccord : GetSortedHighScore()) {
            if (inputReccord.GetScore() > reccord.GetScore())
                break;
            rank++;
        }
        return rank;
    }
}
