/*
 * Checks the multiplayer rules without a server: whose turn it is, equality of game-round entries,
 * how OverviewActivity marks and scores a round from the viewer's seat, and the six answer buttons
 * RoundActivity offers. The screens read their game from static OverviewActivity and RoundActivity
 * fields and the user from the "prefs" store, so each test sets those before building a screen.
 */
package ch.welvebex.mentalarithmetic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;

import ch.welvebex.mentalarithmetic.activities.OverviewActivity;
import ch.welvebex.mentalarithmetic.math.MathEngine;
import ch.welvebex.mentalarithmetic.activities.RoundActivity;
import ch.welvebex.mentalarithmetic.activities.RoundItem;
import ch.welvebex.mentalarithmetic.activities.RoundResult;
import ch.welvebex.mentalarithmetic.mulitplayer.GameResult;
import ch.welvebex.mentalarithmetic.mulitplayer.GameRoundEntry;
import ch.welvebex.mentalarithmetic.mulitplayer.QuestionContainer;
import ch.welvebex.mentalarithmetic.mulitplayer.Who;
import ch.welvebex.mentalarithmetic.mulitplayer.Who.PlayType;
import ch.welvebex.mentalarithmetic.mulitplayer.WhoHasToPlayFinder;
import ch.welvebex.mentalarithmetic.util.Fraction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MultiplayerRulesTest {

	/**
	 * Builds a game between anna as player 1 and bert as player 2 in round 2; last and bothPlayed
	 * decide whose turn it is.
	 */
	private GameResult Game(String last, int bothPlayed) {
		GameResult game = new GameResult();
		game.Player1 = "anna";
		game.Player2 = "bert";
		game.Lastplayedby = last;
		game.BothplayedCurrentRound = bothPlayed;
		game.CurrentRound = 2;
		return game;
	}

	@Test
	public void turnFollowsWhoPlayedLastAndWhetherBothPlayed() {
		// anna played last and both have played the round, so she opens the next round.
		Who who = WhoHasToPlayFinder.WhoHasToPlay(Game("anna", 1), "anna");
		assertEquals(PlayType.IhaveToPlayNextRound, who.PlayType);
		assertEquals("anna", who.PlayerName);
		// anna played last but bert has not, so she waits, and the name returned is bert's.
		who = WhoHasToPlayFinder.WhoHasToPlay(Game("anna", 0), "anna");
		assertEquals(PlayType.IhaveToWait, who.PlayType);
		assertEquals("bert", who.PlayerName);
		assertEquals(PlayType.IhaveToPlayCurrentRound, WhoHasToPlayFinder.WhoHasToPlay(Game("anna", 0), "bert").PlayType);
		// With both having played and anna having moved last, bert waits for her next round.
		assertEquals(PlayType.IhaveToWait, WhoHasToPlayFinder.WhoHasToPlay(Game("anna", 1), "bert").PlayType);
		assertEquals("anna", WhoHasToPlayFinder.GetOpponent(Game("anna", 1), "bert"));
	}

	@Test
	public void gameRoundEntriesAreEqualByGameAndRound() {
		assertEquals(new GameRoundEntry(4, 2), new GameRoundEntry(4, 2));
		assertFalse(new GameRoundEntry(4, 2).equals(new GameRoundEntry(4, 3)));
		assertFalse(new GameRoundEntry(4, 2).equals(new GameRoundEntry(5, 2)));
		assertFalse(new GameRoundEntry(4, 2).equals(null));
		// contains relies on equals, so a new entry with the same game and round is found.
		assertTrue(new ArrayList<GameRoundEntry>(Arrays.asList(new GameRoundEntry(4, 2))).contains(new GameRoundEntry(4, 2)));
	}

	private int Mark(OverviewActivity overview, int layout, int index) {
		ImageView mark = (ImageView) ((LinearLayout) overview.findViewById(layout)).getChildAt(index);
		// The shadow reports which drawable resource the mark was made from.
		return shadowOf(mark.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void boardScoresEachSideFromTheViewersSeat() {
		RoundItem round = new RoundItem();
		round.Round = 1;
		round.Question1 = "1/2 + 1/4 = ?";
		round.Question2 = "3 + 4 = ?";
		round.Question3 = "5 + 5 = ?";
		round.Answhere1 = "3/4";
		round.Answhere2 = "7";
		round.Answhere3 = "10";
		// 6/8 has the value of the stored 3/4 and is marked correct.
		round.Ans1p1 = "6/8";
		round.Ans2p1 = "7";
		round.Ans3p1 = "-1";
		round.Ans1p2 = "1/4";
		// Empty answers count as unplayed and show a question mark.
		round.Ans2p2 = "";
		round.Ans3p2 = "";
		RoundResult result = new RoundResult();
		result.Rounds = Arrays.asList(round);
		result.CurrentGame = Game("anna", 0);
		OverviewActivity.CurrentGame = result;
		// bert is stored as the viewer, and he is player 2 of this game.
		RuntimeEnvironment.getApplication().getSharedPreferences("prefs", 0).edit().putString("username", "bert").commit();

		OverviewActivity overview = Robolectric.buildActivity(OverviewActivity.class).setup().get();
		// The field is set again after setup, so the update below works from this round whatever
		// setup left there.
		OverviewActivity.CurrentGame = result;
		overview.UpdateRoundsAndSetWhoHasToPlay();

		// bert is player 2: his marks fill the left side, anna's the right.
		assertEquals(R.drawable.wrong, Mark(overview, R.id.llR1P1, 0));
		assertEquals(R.drawable.questionmark, Mark(overview, R.id.llR1P1, 1));
		assertEquals(R.drawable.correct, Mark(overview, R.id.llR1P2, 0));
		assertEquals(R.drawable.correct, Mark(overview, R.id.llR1P2, 1));
		assertEquals(R.drawable.wrong, Mark(overview, R.id.llR1P2, 2));
		// Round 6 has no data and shows question marks.
		assertEquals(R.drawable.questionmark, Mark(overview, R.id.llR6P1, 2));
		// The viewer's score leads: bert 0, then anna 2 for her two right answers.
		assertEquals("0 - 2", SinglePlayerTest.Text(overview, R.id.score));
		assertEquals("anna", SinglePlayerTest.Text(overview, R.id.txtOverviewOpponent));

		assertEquals(View.VISIBLE, overview.findViewById(R.id.btnCreateNewGame).getVisibility());
		assertEquals(new Fraction(3, 4), OverviewActivity.Questions.get(0).question.getResult());
		assertEquals("3/4", OverviewActivity.Questions.get(0).answhere);
	}

	/**
	 * Fills three questions with the same result and no text, opens a round, reveals the first
	 * question and collects the six button labels across the three answer rows.
	 */
	private Set<String> Offered(Object result) {
		RoundResult game = new RoundResult();
		game.CurrentGame = Game("anna", 0);
		OverviewActivity.CurrentGame = game;
		OverviewActivity.Questions = new ArrayList<QuestionContainer>();
		for (int i = 0; i < 3; i++)
			OverviewActivity.Questions.add(new QuestionContainer(new Question(result, "?"), 10));
		RoundActivity.QuestionCount = 3;
		RoundActivity round = Robolectric.buildActivity(RoundActivity.class).setup().get();
		SinglePlayerTest.Click(round, R.id.startquestion);
		Set<String> answers = new HashSet<String>();
		for (int row : new int[] { R.id.ansRow1, R.id.ansRow2, R.id.ansRow3 })
			for (int i = 0; i < 2; i++)
				answers.add(((Button) ((TableRow) round.findViewById(row)).getChildAt(i)).getText().toString());
		// Six distinct labels with the right one among them; a result of 0 still yields no
		// duplicates.
		assertEquals(6, answers.size());
		assertTrue(answers.contains(result.toString()));
		return answers;
	}

	@Test
	public void roundOffersSixDistinctAnswersEvenForAResultOfZero() {
		Offered(0L);
		// wrong fractions are drawn above the right one too, not only below it
		boolean above = false;
		for (String answer : Offered(new Fraction(3, 4)))
			above |= ((Fraction) MathEngine.ParseFraction(answer)).doubleValue() > 0.75;
		assertTrue(above);
	}
}
