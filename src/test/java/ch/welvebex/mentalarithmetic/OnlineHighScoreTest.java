/*
 * Robolectric tests for the timed single-player game's online features, run against a local game
 * server and reusing the screen helpers from SinglePlayerTest. They cover the day, month and
 * all-time rank lines on the result screen, posting a named result, and the high-score lists that
 * a WebView shows for each period. The last test stops the server and then removes the network to
 * check the connection-error texts and the use of the file cache.
 */
package ch.welvebex.mentalarithmetic;

import static ch.welvebex.mentalarithmetic.SinglePlayerTest.Click;
import static ch.welvebex.mentalarithmetic.SinglePlayerTest.Follow;
import static ch.welvebex.mentalarithmetic.SinglePlayerTest.Open;
import static ch.welvebex.mentalarithmetic.SinglePlayerTest.PlayTimedGame;
import static ch.welvebex.mentalarithmetic.SinglePlayerTest.Text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import ch.welvebex.mentalarithmetic.activities.HighScoreActivity;
import ch.welvebex.mentalarithmetic.activities.ResultActivity;
import ch.welvebex.mentalarithmetic.activities.SinglePlayerActivity;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.GameServer;

@RunWith(RobolectricTestRunner.class)
public class OnlineHighScoreTest {
	private GameServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.StartServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Waits for the success toast, then resets it so that the next post cannot match an old toast.
	 */
	private void PostOnline(ResultActivity result, String name) {
		((EditText) result.findViewById(R.id.playerName)).setText(name);
		Click(result, R.id.PostStats);
		TestSupport.WaitFor(() -> "Your result was posted.".equals(ShadowToast.getTextOfLatestToast()));
		ShadowToast.reset();
	}

	/**
	 * Clicks a list button, follows the started HighScoreActivity and waits until its WebView has
	 * loaded HTML.
	 */
	private String ListHtml(SinglePlayerActivity screen, int button) {
		Click(screen, button);
		HighScoreActivity list = Follow(screen, HighScoreActivity.class);
		WebView view = (WebView) list.findViewById(R.id.highScore);
		TestSupport.WaitFor(() -> shadowOf(view).getLastLoadData() != null);
		return shadowOf(view).getLastLoadData().data;
	}

	@Test
	public void timedGameShowsTheServersRanksAndOffersPosting() {
		// The number is the count of correct answers: the list test expects 3 to show as 60% and 5
		// as 100%. With nothing posted yet, the result ranks first in every period.
		ResultActivity result = PlayTimedGame(Open(), 4);
		assertEquals("Rank of the day: 1", Text(result, R.id.rankDay));
		assertEquals("Rank of the month: 1", Text(result, R.id.rankMonth));
		assertEquals("All-time rank: 1", Text(result, R.id.rankAllTime));
		assertEquals(View.VISIBLE, result.findViewById(R.id.PostStats).getVisibility());
		assertEquals(View.VISIBLE, result.findViewById(R.id.playerName).getVisibility());
	}

	@Test
	public void postedResultsCountInTheRanksOfLaterResults() {
		SinglePlayerActivity screen = Open();
		PostOnline(PlayTimedGame(screen, 5), "Anna");
		PostOnline(PlayTimedGame(screen, 1), "Bert");
		// With 5 and 1 posted, a score of 3 falls between them and ranks 2 in each period.
		ResultActivity between = PlayTimedGame(screen, 3);
		assertEquals("Rank of the day: 2", Text(between, R.id.rankDay));
		assertEquals("Rank of the month: 2", Text(between, R.id.rankMonth));
		assertEquals("All-time rank: 2", Text(between, R.id.rankAllTime));
	}

	@Test
	public void highScoreButtonsLoadTheServersListsForEachPeriod() {
		SinglePlayerActivity screen = Open();
		PostOnline(PlayTimedGame(screen, 3), "Anna Lena");
		PostOnline(PlayTimedGame(screen, 5), "Bert");
		for (int button : new int[] { R.id.buttonHighscore, R.id.buttonHighscoreDay, R.id.buttonHighscoreMonth }) {
			String html = ListHtml(screen, button);
			// The pattern accepts either decimal separator for the locale, and the percent sign
			// appears escaped as &#37;.
			assertTrue(html, html.matches(".*<td>1</td><td>Bert</td><td>100[.,]00&#37;</td>.*<td>2</td><td>Anna Lena</td><td>60[.,]00&#37;</td>.*"));
		}
	}

	@Test
	public void offlineServesTheCacheAndFailuresShowConnectionErrors() {
		SinglePlayerActivity screen = Open();
		PostOnline(PlayTimedGame(screen, 5), "Anna");
		String online = ListHtml(screen, R.id.buttonHighscoreDay);
		// The day list was fetched once before the stop, so it is in the cache; the month list
		// never was.
		server.stop();

		ResultActivity failed = PlayTimedGame(screen, 2);
		assertEquals("Rank of the day: connection error", Text(failed, R.id.rankDay));
		assertEquals("Rank of the month: connection error", Text(failed, R.id.rankMonth));
		assertEquals("All-time rank: connection error", Text(failed, R.id.rankAllTime));
		assertEquals("Connection error, please try again later.", ListHtml(screen, R.id.buttonHighscoreMonth));

		// Dating the cache files to the epoch makes them as old as possible, yet with no active
		// network the cached day list is still shown, together with a "No Internet" toast.
		for (File cached : screen.getDir("cache", Context.MODE_PRIVATE).listFiles())
			cached.setLastModified(0);
		shadowOf((ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertEquals(online, ListHtml(screen, R.id.buttonHighscoreDay));
		assertEquals("No Internet", SinglePlayerTest.ToastText(R.id.toasttext));
	}
}
