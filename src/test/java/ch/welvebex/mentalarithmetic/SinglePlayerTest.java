/*
 * Robolectric tests that play the single-player screens by clicking their buttons, as a user
 * would. Open builds the settings screen. Start clicks the mode and the complexity, picks an
 * operation and follows the intent to MathActivity. Follow then hops from screen to screen through
 * each started intent. QuestionText supplies the right answer from the shown question, and Wrong
 * derives a wrong one from it. Before each test a fresh GameServer is started through TestSupport,
 * and it is stopped afterwards, so any ranking requested from it sees only that test's posts.
 */
package ch.welvebex.mentalarithmetic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import ch.welvebex.mentalarithmetic.activities.HighScoreActivity;
import ch.welvebex.mentalarithmetic.activities.MathActivity;
import ch.welvebex.mentalarithmetic.activities.ResultActivity;
import ch.welvebex.mentalarithmetic.activities.ShowResultsActivity;
import ch.welvebex.mentalarithmetic.activities.SinglePlayerActivity;
import ch.welvebex.mentalarithmetic.highscore.HighScoreContainer;
import ch.welvebex.mentalarithmetic.highscore.HighScoreReccord;
import ch.welvebex.mentalarithmetic.util.Fraction;
import ch.welvebex.mentalarithmetic.util.JsonHelper;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.GameServer;

@RunWith(RobolectricTestRunner.class)
public class SinglePlayerTest {
	/**
	 * Indexed by digit value, so Type maps '7' to btn7 with c - '0'.
	 */
	private static final int[] DIGITS = { R.id.btn0, R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4, R.id.btn5, R.id.btn6,
			R.id.btn7, R.id.btn8, R.id.btn9 };
	private GameServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.StartServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	static String Text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static void Click(Activity activity, int id) {
		// performClick is true only when a click listener ran, so a button that has no handler
		// fails the test here.
		assertTrue(activity.findViewById(id).performClick());
	}

	static void Pick(Activity activity, int spinnerId, String item) {
		Spinner spinner = (Spinner) activity.findViewById(spinnerId);
		for (int i = 0; i < spinner.getCount(); i++) {
			// Items are compared with equals, so the adapter must hold the plain operation
			// Strings; an item that is missing fails the test.
			if (item.equals(spinner.getItemAtPosition(i))) {
				spinner.setSelection(i);
				return;
			}
		}
		fail("no " + item);
	}

	static <T extends Activity> T Follow(Activity from, Class<T> to) {
		// Robolectric hands over, and removes, the next intent started from the activity. The
		// intent's class is checked before the target is built with create, start and resume
		// through setup.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(to.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(to, intent).setup().get();
	}

	static void Type(Activity math, String input) {
		for (char c : input.toCharArray())
			Click(math, c == '/' ? R.id.slash : DIGITS[c - '0']);
	}

	static SinglePlayerActivity Open() {
		return Robolectric.buildActivity(SinglePlayerActivity.class).setup().get();
	}

	/**
	 * The mode is clicked first because a mode click can reset the complexity (see
	 * settingsAreRememberedAcrossScreens), and the operation is picked only once its spinner
	 * belongs to the chosen complexity.
	 */
	static MathActivity Start(SinglePlayerActivity screen, int mode, int complexity, int spinner, String operation) {
		Click(screen, mode);
		Click(screen, complexity);
		Pick(screen, spinner, operation);
		Click(screen, R.id.buttonStart);
		return Follow(screen, MathActivity.class);
	}

	static String Wrong(MathActivity math) {
		// Adds one to the right answer, so it works only for whole-number answers; a typed "a/b"
		// makes parseLong throw.
		return "" + (Long.parseLong(QuestionText.Typed(Text(math, R.id.question))) + 1);
	}

	static String ToastText(int id) {
		// Reads a view inside the custom toast layout, since the toast's text is not set directly.
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(id)).getText().toString();
	}

	/** Plays a timed game of five Addition questions and returns the result screen. */
	static ResultActivity PlayTimedGame(SinglePlayerActivity screen, int right) {
		MathActivity math = Start(screen, R.id.onlineCompetitionMode, R.id.basic, R.id.spBasic, "Addition");
		for (int i = 0; i < 5; i++) {
			// The status counts down, from "Still 5 questions" at i = 0 to "Still 1 questions" at
			// i = 4.
			assertEquals("Still " + (5 - i) + " questions", Text(math, R.id.status));
			if (i < right) {
				Type(math, QuestionText.Typed(Text(math, R.id.question)));
			} else {
				Type(math, Wrong(math));
				Click(math, R.id.next);
			}
		}
		assertTrue(math.isFinishing());
		ResultActivity result = Follow(math, ResultActivity.class);
		// The all-time rank shows only after the background request to the server has been
		// answered, so the loop waits for it.
		TestSupport.WaitFor(() -> Text(result, R.id.rankAllTime).length() > 0);
		return result;
	}

	@Test
	public void practiceMovesOnWhenRightAndShowsTheResultWhenWrong() {
		MathActivity math = Start(Open(), R.id.normalMode, R.id.basic, R.id.spBasic, "Addition");
		assertTrue(Text(math, R.id.question).matches("\\d+ \\+ \\d+ = \\?"));
		View question = math.findViewById(R.id.question);
		// Runs the pending layout so that the visible-rectangle check sees real sizes; the
		// question must be wholly on screen.
		shadowOf(Looper.getMainLooper()).idle();
		Rect shown = new Rect();
		assertTrue(question.getGlobalVisibleRect(shown) && shown.height() == question.getHeight());
		assertEquals(View.INVISIBLE, math.findViewById(R.id.slash).getVisibility());
		assertEquals(View.VISIBLE, math.findViewById(R.id.check).getVisibility());

		Type(math, QuestionText.Typed(Text(math, R.id.question)));
		// A right answer clears the input without a Next click.
		assertEquals("", Text(math, R.id.eingabe));

		// Read before Next, because Next moves on to a new question and the toast shows the answer
		// to the one just missed.
		String right = QuestionText.Typed(Text(math, R.id.question));
		Type(math, Wrong(math));
		Click(math, R.id.next);
		assertEquals("Wrong! The right result is:", ToastText(R.id.toasttext));
		assertEquals(right, ToastText(R.id.toastsubtext));
		assertEquals("", Text(math, R.id.eingabe));

		// Check shows the current answer in a toast and stays on the question.
		Click(math, R.id.check);
		assertEquals(QuestionText.Typed(Text(math, R.id.question)), ToastText(R.id.toasttext));
		Click(math, R.id.close);
		assertTrue(math.isFinishing());
	}

	@Test
	public void customRangeDrawsFromTheRangeAndRejectsBadInput() {
		SinglePlayerActivity screen = Open();
		Click(screen, R.id.normalMode);
		Click(screen, R.id.custom);
		// The range fields appear only once custom complexity is chosen.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.rangeMin).getVisibility());
		((EditText) screen.findViewById(R.id.rangeMin)).setText("50");
		((EditText) screen.findViewById(R.id.rangeMax)).setText("60");
		// Start clicks the same radio buttons again; the range typed above must survive those
		// clicks.
		MathActivity math = Start(screen, R.id.normalMode, R.id.custom, R.id.spCustom, "Addition");
		// Ten questions, with every operand checked to lie within 50..60.
		for (int i = 0; i < 10; i++) {
			for (String operand : Text(math, R.id.question).replace(" = ?", "").split(" \\+ "))
				assertTrue(Text(math, R.id.question), Long.parseLong(operand) >= 50 && Long.parseLong(operand) <= 60);
			Type(math, QuestionText.Typed(Text(math, R.id.question)));
		}

		// Each row holds a minimum, a maximum and the toast expected. Rows four and five show that
		// a maximum above 25000 is reported even when the minimum is valid or equal.
		String[][] rejected = { { "", "10", "Please enter a minimum and a maximum." },
				{ "0", "10", "The minimum must be at least 1." },
				{ "20", "10", "The minimum must not be above the maximum." },
				{ "30000", "30000", "The maximum must not be above 25000." },
				{ "1", "30000", "The maximum must not be above 25000." } };
		for (String[] input : rejected) {
			((EditText) screen.findViewById(R.id.rangeMin)).setText(input[0]);
			((EditText) screen.findViewById(R.id.rangeMax)).setText(input[1]);
			Click(screen, R.id.buttonStart);
			// No intent means the screen stayed put.
			assertNull(shadowOf(screen).getNextStartedActivity());
			assertEquals(input[2], ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void fractionAnswersOfEqualValueCountAsRight() {
		MathActivity math = Start(Open(), R.id.normalMode, R.id.basic, R.id.spBasic, "Fraction Addition");
		assertEquals(View.VISIBLE, math.findViewById(R.id.slash).getVisibility());
		Fraction answer = QuestionText.Answers(Text(math, R.id.question)).get(0);
		// Doubling both parts keeps the value but not the lowest terms: 3/4 is typed as 6/8 and
		// must still clear the input.
		Type(math, (answer.getNumerator() * 2) + "/" + (answer.getDenominator() * 2));
		assertEquals("", Text(math, R.id.eingabe));
	}

	@Test
	public void timedGameAsksTheCountThenShowsTheResult() {
		ResultActivity result = PlayTimedGame(Open(), 3);
		assertEquals("Your result", Text(result, R.id.falsch));
		// 3 of 5 right gives 3 / 5 = 60.0%.
		assertEquals("Right: 3   Wrong: 2 Rate: 60.0%", Text(result, R.id.richtig));
		// The whole game fits inside one minute; a trailing space is allowed.
		assertTrue(Text(result, R.id.time), Text(result, R.id.time).matches("Your time: 00:00:\\d\\d\\.\\d{3} ?"));
		assertEquals("Local rank: 1", Text(result, R.id.rankLocal));
	}

	@Test
	public void reviewListsEachAnswerGreenWhenRightRedWhenWrong() {
		ResultActivity result = PlayTimedGame(Open(), 4);
		Click(result, R.id.showResults);
		ShowResultsActivity review = Follow(result, ShowResultsActivity.class);
		TableLayout table = (TableLayout) review.findViewById(R.id.showresultact);
		int green = 0, red = 0;
		for (int i = 0; i < table.getChildCount(); i++) {
			View child = table.getChildAt(i);
			// Each result line follows its question line in the table, so child i − 1 holds the
			// question text.
			if (!(child instanceof TextView) || !((TextView) child).getText().toString().startsWith("Result: "))
				continue;
			String question = ((TextView) table.getChildAt(i - 1)).getText().toString();
			String right = QuestionText.Typed(question);
			String line = ((TextView) child).getText().toString();
			if (((TextView) child).getCurrentTextColor() == Color.GREEN) {
				assertEquals("Result: " + right + " Your answer: " + right, line);
				green++;
			} else {
				assertEquals(Color.RED, ((TextView) child).getCurrentTextColor());
				// Wrong answers were typed by Wrong as the right answer plus one.
				assertEquals("Result: " + right + " Your answer: " + (Long.parseLong(right) + 1), line);
				red++;
			}
		}
		assertEquals(4, green);
		assertEquals(1, red);
	}

	@Test
	public void localHighScoreSavesAndListsBestFirst() {
		SinglePlayerActivity screen = Open();
		HighScoreContainer stored = new HighScoreContainer();
		// Cleo scores 0% in 12045 ms, which is listed below as 00:00:12.045.
		stored.reccords = new ArrayList<HighScoreReccord>(Arrays.asList(new HighScoreReccord(0, 12045L, "Cleo")));
		// Written to the file name HighScoreContainer gives for (5, 0, 0), which this test's local
		// list of 5-question games must show.
		JsonHelper.SaveJsonContentToFile(screen, new Gson().toJson(stored), HighScoreContainer.GetFileName(5, 0, 0));
		ResultActivity result = PlayTimedGame(screen, 3);
		((EditText) result.findViewById(R.id.playerName)).setText("Anna");
		// Saves Anna's 60% game locally.
		Click(result, R.id.PostStats);
		result = PlayTimedGame(screen, 5);
		// 100% ranks above Anna's 60% and Cleo's 0%.
		assertEquals("Local rank: 1", Text(result, R.id.rankLocal));
		((EditText) result.findViewById(R.id.playerName)).setText("Bert");
		Click(result, R.id.PostStats);
		// 1 of 5 right, 20%, ranks third behind Bert and Anna and ahead of Cleo's 0%. This game is
		// not saved, so the list keeps three rows.
		assertEquals("Local rank: 3", Text(PlayTimedGame(screen, 1), R.id.rankLocal));

		Click(screen, R.id.buttonHighscoreLocal);
		TimeZone zone = TimeZone.getDefault();
		// The zone is changed only while the list screen is built and is restored in finally, so
		// the time column is formatted under one fixed zone and later code keeps the machine's
		// zone.
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Zurich"));
		HighScoreActivity list;
		try {
			list = Follow(screen, HighScoreActivity.class);
		} finally {
			TimeZone.setDefault(zone);
		}
		// The table arrives as HTML loaded into the WebView, read back through Robolectric's
		// shadow.
		String html = shadowOf((WebView) list.findViewById(R.id.highScore)).getLastLoadData().data;
		// Rows in rank order, with the percent sign written as &#37;.
		assertTrue(html, html.matches(".*<td>1</td><td>Bert</td><td>100&#37;</td><td>00:00:\\d\\d\\.\\d{3}</td>.*"
				+ "<td>2</td><td>Anna</td><td>60&#37;</td><td>00:00:\\d\\d\\.\\d{3}</td>.*"
				+ "<td>3</td><td>Cleo</td><td>0&#37;</td><td>00:00:12.045</td>.*"));
		assertEquals("Questions: 5", Text(list, R.id.anzhalAufgaben));
	}

	@Test
	public void settingsAreRememberedAcrossScreens() {
		// The controller is kept so that the first screen can be taken through pause, stop and
		// destroy; the settings must outlive it and show again in the screen built by Open.
		ActivityController<SinglePlayerActivity> first = Robolectric.buildActivity(SinglePlayerActivity.class).setup();
		SinglePlayerActivity screen = first.get();
		Click(screen, R.id.normalMode);
		Click(screen, R.id.custom);
		Pick(screen, R.id.spCustom, "Division");
		((EditText) screen.findViewById(R.id.rangeMin)).setText("5");
		((EditText) screen.findViewById(R.id.rangeMax)).setText("50");
		first.pause().stop().destroy();

		SinglePlayerActivity again = Open();
		assertTrue(((RadioButton) again.findViewById(R.id.normalMode)).isChecked());
		assertTrue(((RadioButton) again.findViewById(R.id.custom)).isChecked());
		assertEquals("Division", ((Spinner) again.findViewById(R.id.spCustom)).getSelectedItem());
		assertEquals(View.VISIBLE, again.findViewById(R.id.spCustom).getVisibility());
		// In normal mode with custom complexity, the competition spinner stays hidden.
		assertEquals(View.GONE, again.findViewById(R.id.spWettkampf).getVisibility());
		assertEquals("5", Text(again, R.id.rangeMin));
		assertEquals("50", Text(again, R.id.rangeMax));

		// Switching to online mode checks basic and hides the range fields.
		Click(again, R.id.onlineCompetitionMode);
		assertTrue(((RadioButton) again.findViewById(R.id.basic)).isChecked());
		assertEquals(View.VISIBLE, again.findViewById(R.id.spBasic).getVisibility());
		assertEquals(View.GONE, again.findViewById(R.id.rangeMin).getVisibility());
	}

	@Test
	public void everyOperationAsksQuestionsItsOwnResultAnswers() {
		SinglePlayerActivity screen = Open();
		Spinner spinner = (Spinner) screen.findViewById(R.id.spBasic);
		// 23 operations, each played for five questions. The message names the operation and the
		// question, so a failure shows which text QuestionText misread.
		assertEquals(23, spinner.getCount());
		for (int i = 0; i < spinner.getCount(); i++) {
			String operation = (String) spinner.getItemAtPosition(i);
			// Every round starts from the same settings screen; Follow takes the newest intent it
			// started.
			MathActivity math = Start(screen, R.id.normalMode, R.id.basic, R.id.spBasic, operation);
			for (int q = 0; q < 5; q++) {
				String question = Text(math, R.id.question);
				Type(math, QuestionText.Typed(question));
				assertEquals(operation + ": " + question, "", Text(math, R.id.eingabe));
			}
		}
	}
}
