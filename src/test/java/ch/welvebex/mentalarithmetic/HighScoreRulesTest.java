/*
 * Checks high score ranking and storage. The first test builds records by rate and time, then
 * compares scores, sort order and the rank a new result would take. The second writes an oversized
 * list into the file the local Addition list reads, then checks what remains after that screen
 * opens.
 */
package ch.welvebex.mentalarithmetic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import ch.welvebex.mentalarithmetic.activities.HighScoreActivity;
import ch.welvebex.mentalarithmetic.activities.SinglePlayerActivity;
import ch.welvebex.mentalarithmetic.highscore.HighScoreContainer;
import ch.welvebex.mentalarithmetic.highscore.HighScoreReccord;
import ch.welvebex.mentalarithmetic.util.JsonHelper;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HighScoreRulesTest {

	@Test
	public void higherRateThenShorterTimeRanksFirstAndTiesRankBehind() {
		HighScoreReccord fastHalf = new HighScoreReccord(50, 1000L, "a");
		HighScoreReccord slowHalf = new HighScoreReccord(50, 9000L, "b");
		HighScoreReccord slowFull = new HighScoreReccord(100, 90000L, "c");
		// A full rate outweighs a half rate even at ninety times the time, so rate is compared
		// before time.
		assertTrue(slowFull.GetScore() > fastHalf.GetScore());
		assertTrue(fastHalf.GetScore() > slowHalf.GetScore());

		HighScoreContainer container = new HighScoreContainer();
		assertEquals(1, container.GetCurrentRank(fastHalf));
		container.reccords = new ArrayList<HighScoreReccord>(Arrays.asList(slowHalf, slowFull, fastHalf));
		assertEquals(Arrays.asList(slowFull, fastHalf, slowHalf), container.GetSortedHighScore());
		// A result equal to one already listed ranks behind it: third, not second.
		assertEquals(3, container.GetCurrentRank(new HighScoreReccord(50, 1000L, "tie")));
		assertEquals(3, container.GetCurrentRank(new HighScoreReccord(50, 5000L, "between")));
		// A rate below every entry ranks one past the last: three records, so 4.
		assertEquals(4, container.GetCurrentRank(new HighScoreReccord(10, 1000L, "last")));
		// The second and third arguments lead the name, and the first comes last.
		assertEquals("highscore_3_1_10.json", HighScoreContainer.GetFileName(10, 3, 1));
	}

	@Test
	public void localListDropsResultsPastItsRankLimitFromTheFile() {
		SinglePlayerActivity screen = Robolectric.buildActivity(SinglePlayerActivity.class).setup().get();
		String file = HighScoreContainer.GetFileName(5, 0, 0);
		HighScoreContainer container = new HighScoreContainer();
		container.reccords = new ArrayList<HighScoreReccord>();
		for (int i = 0; i < 205; i++)
			container.reccords.add(new HighScoreReccord(50, 1000L + i, "p" + i));
		JsonHelper.SaveJsonContentToFile(screen, new Gson().toJson(container), file);

		SinglePlayerTest.Pick(screen, R.id.spBasic, "Addition");
		SinglePlayerTest.Click(screen, R.id.buttonHighscoreLocal);
		Activity list = SinglePlayerTest.Follow(screen, HighScoreActivity.class);

		HighScoreContainer kept = new Gson().fromJson(JsonHelper.LoadJsonContentFromFile(list, file), HighScoreContainer.class);
		// Only a bound is checked, not the exact count kept.
		assertTrue(kept.reccords.size() < 200);
		assertEquals("p0", kept.reccords.get(0).PlayerName);
	}
}
