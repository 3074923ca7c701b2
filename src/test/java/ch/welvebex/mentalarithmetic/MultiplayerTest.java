/*
 * Plays the multiplayer feature end to end against the test server. One user is driven through the
 * real screens with Robolectric, while opponents act directly through the protocol pages with the
 * same "secret" password. Screens hand off by the intent each one starts, followed with Follow or
 * FollowController, and lifecycles are driven by hand where a screen is covered or uncovered.
 * State shared between steps lives in static activity fields reset in setUp, in the "prefs" store
 * holding the acting user, and in the request cache directory, which SwitchUser and ForgetCache
 * empty.
 */
package ch.welvebex.mentalarithmetic;

import static ch.welvebex.mentalarithmetic.SinglePlayerTest.Click;
import static ch.welvebex.mentalarithmetic.SinglePlayerTest.Follow;
import static ch.welvebex.mentalarithmetic.SinglePlayerTest.Text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;

import ch.welvebex.mentalarithmetic.activities.LoginActivity;
import ch.welvebex.mentalarithmetic.activities.MultiplayerActivity;
import ch.welvebex.mentalarithmetic.activities.MultiplayerStatsActivity;
import ch.welvebex.mentalarithmetic.activities.NewGameActivity;
import ch.welvebex.mentalarithmetic.activities.OverviewActivity;
import ch.welvebex.mentalarithmetic.activities.RegisterActivity;
import ch.welvebex.mentalarithmetic.activities.RoundActivity;
import ch.welvebex.mentalarithmetic.activities.RoundItem;
import ch.welvebex.mentalarithmetic.activities.RoundResult;
import ch.welvebex.mentalarithmetic.activities.StartRoundActivity;
import ch.welvebex.mentalarithmetic.mulitplayer.GameResult;
import ch.welvebex.mentalarithmetic.mulitplayer.LoginRequest;
import ch.welvebex.mentalarithmetic.mulitplayer.PendingGamesRequest;
import ch.welvebex.mentalarithmetic.mulitplayer.PostGameDoneRequest;
import ch.welvebex.mentalarithmetic.mulitplayer.PostPlayerResultRequest;
import ch.welvebex.mentalarithmetic.mulitplayer.PostQuesionRequest;
import ch.welvebex.mentalarithmetic.util.Fraction;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.GameServer;

@RunWith(RobolectricTestRunner.class)
public class MultiplayerTest {
	private GameServer server;
	private Context app;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.StartServer();
		app = RuntimeEnvironment.getApplication();
		// The device id setting is pinned to one fixed value for every test.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		// These static fields carry games, quick-start choices and the open game between screens;
		// clearing them keeps one test's state out of the next.
		MultiplayerActivity.Games = null;
		NewGameActivity.RandMode = false;
		NewGameActivity.QuickStartUserName = null;
		OverviewActivity.CurrentGame = null;
	}

	@After
	public void tearDown() {
		server.stop();
	}

	// ---- the app, driven as a user ----

	private SharedPreferences Prefs() {
		// Mode 0 is MODE_PRIVATE, so this is the same "prefs" store the screens read.
		return app.getSharedPreferences("prefs", 0);
	}

	/** Another phone: the stored user changes and that phone's request cache is its own. */
	private void SwitchUser(String name) {
		// The password matches the one every helper registers and posts with.
		Prefs().edit().putString("username", name).putString("password", "secret").commit();
		ForgetCache();
	}

	private void ForgetCache() {
		// Outstanding requests finish first, so none can write a cache file after the deletion.
		TestSupport.WaitForRequests();
		for (File cached : app.getDir("cache", Context.MODE_PRIVATE).listFiles())
			cached.delete();
	}

	/**
	 * Registration also stores the user, so the name registered last is the one the following
	 * screens act as.
	 */
	private void RegisterThroughApp(String name) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		Click(login, R.id.btnRegister);
		RegisterActivity register = Follow(login, RegisterActivity.class);
		((EditText) register.findViewById(R.id.userName)).setText(name);
		((EditText) register.findViewById(R.id.password)).setText("secret");
		Click(register, R.id.btnDoRegister);
		// A successful registration finishes the register screen, so waiting on that also waits
		// for the server's answer.
		TestSupport.WaitFor(register::isFinishing);
	}

	private static <T extends Activity> ActivityController<T> FollowController(Activity from, Class<T> to) {
		// getNextStartedActivity consumes the intent, so each started screen can be followed once.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(to.getName(), intent.getComponent().getClassName());
		// Building from the captured intent passes its extras, and the controller is returned so
		// tests can drive pause, stop and resume themselves.
		return Robolectric.buildActivity(to, intent).setup();
	}

	private MultiplayerActivity OpenGames() {
		// Cleared first, so the non-null check below shows this opening loaded the list.
		MultiplayerActivity.Games = null;
		MultiplayerActivity games = Robolectric.buildActivity(MultiplayerActivity.class).setup().get();
		TestSupport.WaitForRequests();
		assertNotNull(MultiplayerActivity.Games);
		return games;
	}

	/**
	 * Collects buttons depth first in child order, so index 0 is the first button shown in the
	 * group.
	 */
	private List<Button> Buttons(ViewGroup group) {
		List<Button> buttons = new ArrayList<Button>();
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof Button)
				buttons.add((Button) child);
			else if (child instanceof ViewGroup)
				buttons.addAll(Buttons((ViewGroup) child));
		}
		return buttons;
	}

	private int Color(Button button) {
		// The game buttons use a GradientDrawable background; its default color is compared with
		// the DevConstants colors.
		return ((GradientDrawable) button.getBackground()).getColor().getDefaultColor();
	}

	private ActivityController<OverviewActivity> OpenGameFromList(String expectedText) {
		MultiplayerActivity games = OpenGames();
		// The first button in the play-now table is the game the test expects to open.
		Button game = Buttons((ViewGroup) games.findViewById(R.id.tlplaynow)).get(0);
		assertEquals(expectedText, game.getText().toString());
		game.performClick();
		ActivityController<OverviewActivity> overview = FollowController(games, OverviewActivity.class);
		TestSupport.WaitForRequests();
		assertEquals(View.VISIBLE, overview.get().findViewById(R.id.btnCreateNewGame).getVisibility());
		return overview;
	}

	/** From the games list: search the friend, tap the name and wait for the screen it opens. */
	private NewGameActivity Choose(String friend) {
		MultiplayerActivity games = OpenGames();
		Click(games, R.id.newGameFriend);
		NewGameActivity newGame = Follow(games, NewGameActivity.class);
		((EditText) newGame.findViewById(R.id.searchUser)).setText(friend.substring(0, 2));
		Click(newGame, R.id.btnSearchUser);
		ListView found = (ListView) newGame.findViewById(R.id.foundusers);
		TestSupport.WaitFor(() -> found.getAdapter() != null);
		assertEquals(1, found.getCount());
		assertEquals(friend, found.getItemAtPosition(0));
		shadowOf(found).performItemClick(0);
		// Tapping a name finishes NewGameActivity, which is returned so the caller can follow the
		// screen it started.
		TestSupport.WaitFor(newGame::isFinishing);
		return newGame;
	}

	/** A new game against the friend: start and pick the first mode. */
	private ActivityController<RoundActivity> NewGameAgainst(String friend, ActivityController<OverviewActivity>[] overviewOut) {
		ActivityController<OverviewActivity> overview = FollowController(Choose(friend), OverviewActivity.class);
		overviewOut[0] = overview;
		Click(overview.get(), R.id.btnCreateNewGame);
		// The overview is paused and stopped as when the start screen covers it; PlayRound resumes
		// it after the round closes.
		overview.pause().stop();
		return StartRound(overview.get());
	}

	private ActivityController<RoundActivity> StartRound(Activity overview) {
		StartRoundActivity start = Follow(overview, StartRoundActivity.class);
		LinearLayout modes = (LinearLayout) start.findViewById(R.id.possibleModes);
		// Six mode buttons carry six different labels, and the complexity spinner starts on 0-10.
		assertEquals(6, modes.getChildCount());
		assertEquals(6, new HashSet<>(Buttons(modes).stream().map(b -> b.getText().toString()).toList()).size());
		assertEquals("0-10", ((android.widget.Spinner) start.findViewById(R.id.spComplexity)).getSelectedItem());
		// Tapping the first mode makes the start screen finish and start RoundActivity.
		modes.getChildAt(0).performClick();
		TestSupport.WaitFor(start::isFinishing);
		return FollowController(start, RoundActivity.class);
	}

	private static Fraction ValueOf(String answer) {
		// Reads labels such as 3/4 or 7 into Fractions, 7 becoming 7/1, so they compare by value
		// with the question's answers.
		String[] parts = answer.split("/");
		return new Fraction(Long.parseLong(parts[0]), parts.length > 1 ? Long.parseLong(parts[1]) : 1);
	}

	/**
	 * Plays the open round: each answer is "right", "wrong" or "timeout", or "away right" for leaving
	 * the app during the question and answering right after coming back; returns the questions.
	 */
	private List<String> PlayRound(ActivityController<RoundActivity> controller,
			ActivityController<OverviewActivity> overview, String... answers) {
		RoundActivity round = controller.get();
		List<String> questions = new ArrayList<String>();
		for (String answer : answers) {
			// Each tap reveals the next question and its six answer buttons.
			Click(round, R.id.startquestion);
			String question = Text(round, R.id.roundQueston);
			questions.add(question);
			List<Fraction> values = QuestionText.Answers(question);
			// The three answer rows share one parent, so its buttons are all six answers.
			List<Button> buttons = Buttons((ViewGroup) round.findViewById(R.id.ansRow1).getParent());
			assertEquals(6, buttons.size());
			assertEquals(20000, ((ProgressBar) round.findViewById(R.id.timer)).getMax());
			Button right = null, wrong = null;
			// Buttons whose value solves the question count as right and the others as wrong;
			// where several of a kind exist, the last one is kept.
			for (Button b : buttons) {
				if (values.contains(ValueOf(b.getText().toString())))
					right = b;
				else
					wrong = b;
			}
			assertNotNull(question, right);
			if (answer.equals("timeout")) {
				// Idling the main looper 21 seconds without a tap lets the question's time run
				// out, and the color checks are skipped.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
				continue;
			}
			if (answer.startsWith("away"))
				controller.pause().stop().restart().resume();
			(answer.endsWith("right") ? right : wrong).performClick();
			// The right answer turns green whichever button was tapped, and a tapped wrong answer
			// turns red.
			assertEquals(DevConstants.Green, Color(right));
			if (answer.equals("wrong"))
				assertEquals(DevConstants.Red, Color(wrong));
			// After an answer the round shows either the panel for the next question or, after the
			// last one, the finish panel.
			TestSupport.WaitFor(() -> round.findViewById(R.id.startgamepanel).getVisibility() == View.VISIBLE
					|| round.findViewById(R.id.finishpanel).getVisibility() == View.VISIBLE);
			if (answer.startsWith("away"))
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
		}
		assertEquals(View.VISIBLE, round.findViewById(R.id.finishpanel).getVisibility());
		Click(round, R.id.closeround);
		assertTrue(round.isFinishing());
		// Closing follows Android's order: the round pauses, the overview resumes, and only then
		// is the round stopped and destroyed.
		controller.pause();
		overview.resume();
		controller.stop().destroy();
		return questions;
	}

	/** Waits until the overview holds the user's answers of the round, as the server sent them back. */
	private void WaitPosted(String user, int round) {
		// Polls the static game the overview holds until the round exists and the user's first
		// answer is non-empty.
		TestSupport.WaitFor(() -> {
			RoundResult game = OverviewActivity.CurrentGame;
			if (game == null || game.Rounds == null || game.Rounds.size() < round)
				return false;
			RoundItem item = game.Rounds.get(round - 1);
			// Player 1's answers are in Ans1p1 and player 2's in Ans1p2.
			return !(user.equals(game.CurrentGame.Player1) ? item.Ans1p1 : item.Ans1p2).equals("");
		});
	}

	private int[] Marks(Activity overview, int layout) {
		int[] marks = new int[3];
		LinearLayout row = (LinearLayout) overview.findViewById(layout);
		assertEquals(3, row.getChildCount());
		for (int i = 0; i < 3; i++)
			marks[i] = shadowOf(((ImageView) row.getChildAt(i)).getDrawable()).getCreatedFromResId();
		return marks;
	}

	// ---- another phone, straight through the protocol ----

	private long OpenRound(String user, long gameId, String opponent, int round) throws Exception {
		// A game id of -1 opens a new game; the questions are fixed with answers 2, 4 and 6, and
		// the returned game's id is passed back.
		RoundResult result = new Gson().fromJson(TestSupport.Protocol("postquestions.php", new PostQuesionRequest(user, "secret", gameId,
				opponent, round, "Addition", "1 + 1 = ?", "2 + 2 = ?", "3 + 3 = ?", "2", "4", "6")), RoundResult.class);
		return result.CurrentGame.Gameid;
	}

	private void Answer(String user, long gameId, int round, String... answers) throws Exception {
		PostPlayerResultRequest request = new PostPlayerResultRequest(gameId, round, answers[0], answers[1], answers[2]);
		request.Username = user;
		request.Password = "secret";
		TestSupport.Protocol("postplayerresult.php", request);
	}

	private long FinishedGame(String p1, String p2, String[] answersP1, String[] answersP2) throws Exception {
		// p1 opens all six rounds and both answer each, so RIGHT against WRONG ends 18 : 0 at
		// three points per round.
		long id = OpenRound(p1, -1, p2, 1);
		for (int round = 1; round <= 6; round++) {
			if (round > 1)
				OpenRound(p1, id, p2, round);
			Answer(p1, id, round, answersP1);
			Answer(p2, id, round, answersP2);
		}
		return id;
	}

	private List<GameResult> PendingGames(String user) throws Exception {
		// The TypeToken carries the List<GameResult> type that erasure would drop, so Gson builds
		// GameResult elements.
		return new Gson().fromJson(TestSupport.Protocol("getpendinggames.php", new PendingGamesRequest(user, "secret")),
				new TypeToken<List<GameResult>>() {
				}.getType());
	}

	/**
	 * RIGHT matches the answers OpenRound posts; WRONG misses all three.
	 */
	private static final String[] RIGHT = { "2", "4", "6" };
	private static final String[] WRONG = { "1", "1", "1" };

	// ---- the jobs ----

	@Test
	public void signInStoresTheUserAndRefusesAWrongPassword() throws Exception {
		// bert exists and has a game with anna before anna registers, so her list has something to
		// show after login.
		RegisterThroughApp("bert");
		OpenRound("bert", -1, "anna", 1);
		// With no stored user, the games screen starts the login screen.
		Prefs().edit().clear().commit();
		ActivityController<MultiplayerActivity> first = Robolectric.buildActivity(MultiplayerActivity.class).setup();
		MultiplayerActivity games = first.get();
		LoginActivity login = Follow(games, LoginActivity.class);
		// The games screen is paused while login and registration cover it, and resumed once the
		// login is done.
		first.pause();
		RegisterThroughApp("anna");
		// Clearing again makes the login depend only on what is typed.
		Prefs().edit().clear().commit();

		((EditText) login.findViewById(R.id.userName)).setText("anna");
		((EditText) login.findViewById(R.id.password)).setText("wrong");
		Click(login, R.id.btnLogin);
		TestSupport.WaitFor(() -> "Login failed: wrong name or password.".equals(ShadowToast.getTextOfLatestToast()));
		// A LoginActivity start is expected from the refused login, and this screen itself stays
		// open.
		Follow(login, LoginActivity.class);
		assertFalse(login.isFinishing());

		((EditText) login.findViewById(R.id.password)).setText("secret");
		Click(login, R.id.btnLogin);
		TestSupport.WaitFor(login::isFinishing);
		assertEquals("Logged in.", ShadowToast.getTextOfLatestToast());
		assertEquals("anna", Prefs().getString("username", ""));
		assertEquals("secret", Prefs().getString("password", ""));

		first.resume();
		TestSupport.WaitForRequests();
		assertEquals("Round 1 bert (0 : 0)", Buttons((ViewGroup) games.findViewById(R.id.tlplaynow)).get(0).getText().toString());
		MultiplayerActivity.Games = null;
		ForgetCache();
		// With the list and cache emptied, sync must load the game from the server again.
		Click(games, R.id.multiplayersync);
		TestSupport.WaitForRequests();
		assertEquals(1, MultiplayerActivity.Games.size());

		Prefs().edit().putString("password", "changed").commit();
		ForgetCache();
		games = Robolectric.buildActivity(MultiplayerActivity.class).setup().get();
		// games is reassigned, so an effectively final copy is needed for the lambda.
		MultiplayerActivity refused = games;
		// The stored password no longer matches, so the screen sends the user to login.
		TestSupport.WaitFor(() -> shadowOf(refused).peekNextStartedActivity() != null);
		Follow(games, LoginActivity.class);

		// The server now reports API version 101, and the games screen answers with a "New
		// version" dialog.
		server.ApiVersion = "101";
		SwitchUser("anna");
		OpenGames();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("New version", shadowOf(dialog).getTitle().toString());
	}

	@Test
	public void cachedAnswersBelongToTheSearchAndTheLoginAsked() {
		RegisterThroughApp("bert");
		RegisterThroughApp("carl");
		RegisterThroughApp("anna");
		NewGameActivity newGame = Robolectric.buildActivity(NewGameActivity.class).setup().get();
		// Two searches in a row must each return only their own name, so the answer to the first
		// search is not reused for the second.
		for (String user : new String[] { "bert", "carl" }) {
			((EditText) newGame.findViewById(R.id.searchUser)).setText(user.substring(0, 2));
			Click(newGame, R.id.btnSearchUser);
			TestSupport.WaitForRequests();
			assertEquals(Arrays.asList(user), new ArrayList<String>(NewGameActivity.users));
		}

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The login fields are prefilled from the registration, so a plain tap logs in.
		Click(login, R.id.btnLogin);
		TestSupport.WaitFor(login::isFinishing);
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.password)).setText("wrong");
		Click(login, R.id.btnLogin);
		TestSupport.WaitForRequests();
		assertEquals("Login failed: wrong name or password.", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		assertEquals("secret", Prefs().getString("password", ""));
	}

	@Test
	public void registerNeedsThreeCharactersAndAFreeName() throws Exception {
		ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
		LoginActivity login = controller.get();
		Click(login, R.id.btnRegister);
		controller.pause();
		RegisterActivity register = Follow(login, RegisterActivity.class);
		((EditText) register.findViewById(R.id.userName)).setText("ab");
		((EditText) register.findViewById(R.id.password)).setText("secret");
		Click(register, R.id.btnDoRegister);
		// Two characters are refused on the screen with a toast, and the server refuses them as
		// well with Code 100.
		assertEquals("Name and password need at least 3 characters.", ShadowToast.getTextOfLatestToast());
		assertTrue(TestSupport.Protocol("register.php", new LoginRequest("ab", "x")).contains("\"Code\":100"));

		((EditText) register.findViewById(R.id.userName)).setText("anna");
		Click(register, R.id.btnDoRegister);
		TestSupport.WaitFor(register::isFinishing);
		assertEquals("You are registered.", ShadowToast.getTextOfLatestToast());
		// Resuming the login screen refills its fields, which now hold the newly registered anna.
		controller.resume();
		assertEquals("anna", Text(login, R.id.userName));

		RegisterActivity again = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// A new register screen sent untouched is refused as taken and stays open.
		Click(again, R.id.btnDoRegister);
		TestSupport.WaitFor(() -> "This name is already taken.".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(again.isFinishing());
	}

	@Test
	public void gamesListShowsTurnsAndOutcomes() throws Exception {
		// Seven users are registered; anna comes last and later becomes the viewer.
		for (String user : new String[] { "anna", "bert", "carl", "dora", "emil", "fritz", "gina" })
			RegisterThroughApp(user);
		// bert opened and answered round 1, so it is anna's turn against him.
		Answer("bert", OpenRound("bert", -1, "anna", 1), 1, RIGHT);
		// anna opened and answered against carl, so she waits for him.
		Answer("anna", OpenRound("anna", -1, "carl", 1), 1, RIGHT);
		FinishedGame("anna", "dora", RIGHT, WRONG);
		FinishedGame("emil", "anna", RIGHT, WRONG);
		FinishedGame("anna", "fritz", RIGHT, RIGHT);
		PostGameDoneRequest done = new PostGameDoneRequest(OpenRound("gina", -1, "anna", 1));
		done.Username = "gina";
		done.Password = "secret";
		// gina opens a game with anna and marks it done.
		TestSupport.Protocol("markgamedone.php", done);

		SwitchUser("anna");
		MultiplayerActivity games = OpenGames();
		Button playNow = Buttons((ViewGroup) games.findViewById(R.id.tlplaynow)).get(0);
		// Scores read player 1 first: bert is player 1 with three right answers, and anna has 0.
		assertEquals("Round 1 bert (3 : 0)", playNow.getText().toString());
		assertEquals(DevConstants.Green, Color(playNow));
		Button waiting = Buttons((ViewGroup) games.findViewById(R.id.tlwaitforplayers)).get(0);
		assertEquals("Waiting for carl (3 : 0)", waiting.getText().toString());
		assertEquals(DevConstants.Gray, Color(waiting));
		List<String> finished = new ArrayList<String>();
		for (Button b : Buttons((ViewGroup) games.findViewById(R.id.tllastgames)))
			finished.add(b.getText().toString());
		// Finished labels name the opponent: won and lost follow the scores, fritz ties at 18 :
		// 18, and gina's game shows as given up without scores. Each finished game also has a ">"
		// button, so the set holds one of them and the list counts eight.
		assertEquals(new HashSet<String>(Arrays.asList("Won - dora (18 : 0)", "Lost - emil (18 : 0)",
				"Draw - fritz (18 : 18)", "Gave up - gina", "  >  ")), new HashSet<String>(finished));
		assertEquals(8, finished.size());

		MultiplayerActivity.Games = null;
		ForgetCache();
		Click(games, R.id.multiplayersync);
		TestSupport.WaitForRequests();
		// Six games in all: two running and four finished.
		assertEquals(6, MultiplayerActivity.Games.size());
	}

	@Test
	public void newGameAgainstAFriendPostsThreeQuestionsAndOpensTheRound() throws Exception {
		RegisterThroughApp("bert");
		RegisterThroughApp("anna");
		@SuppressWarnings("unchecked")
		ActivityController<OverviewActivity>[] overview = new ActivityController[1];
		RoundActivity round = NewGameAgainst("bert", overview).get();
		assertEquals("Round 1 - bert", Text(round, R.id.roundTitel));
		GameResult game = PendingGames("bert").get(0);
		// anna is player 1 of the new game, and bert, the friend picked, is player 2.
		assertEquals("anna", game.Player1);
		assertEquals("bert", game.Player2);
		assertEquals(3, OverviewActivity.Questions.size());
	}

	@Test
	public void randomOpponentIsListedToTap() {
		RegisterThroughApp("bert");
		RegisterThroughApp("anna");
		MultiplayerActivity games = OpenGames();
		Click(games, R.id.newGameRand);
		NewGameActivity newGame = Follow(games, NewGameActivity.class);
		// In random mode the search box is hidden and the list fills on its own, here with bert
		// alone.
		assertEquals(View.GONE, newGame.findViewById(R.id.searchUser).getVisibility());
		ListView found = (ListView) newGame.findViewById(R.id.foundusers);
		TestSupport.WaitFor(() -> found.getAdapter() != null);
		assertEquals(1, found.getCount());
		assertEquals("bert", found.getItemAtPosition(0));
		shadowOf(found).performItemClick(0);
		TestSupport.WaitFor(newGame::isFinishing);
		Follow(newGame, OverviewActivity.class);
		assertEquals("bert", OverviewActivity.Opponent);
	}

	@Test
	public void tappingAnOpponentOpensTheRunningGameWithThatOpponentOnly() throws Exception {
		RegisterThroughApp("bert");
		RegisterThroughApp("carl");
		RegisterThroughApp("anna");
		long id = OpenRound("bert", -1, "anna", 1);
		NewGameActivity newGame = Choose("bert");
		// bert already has a game with anna, so picking him opens that game with a toast instead
		// of a new one.
		assertEquals("You already have a running game with bert", ShadowToast.getTextOfLatestToast());
		Follow(newGame, OverviewActivity.class);
		assertEquals(id, OverviewActivity.CurrentGame.CurrentGame.Gameid);

		Follow(Choose("carl"), OverviewActivity.class);
		assertEquals("carl", OverviewActivity.Opponent);
		// With carl there is no running game, so the overview opens without one.
		assertNull(OverviewActivity.CurrentGame);
	}

	@Test
	public void playingARoundMarksRightWrongAndTimeoutAndPostsTheAnswers() throws Exception {
		RegisterThroughApp("bert");
		RegisterThroughApp("anna");
		@SuppressWarnings("unchecked")
		ActivityController<OverviewActivity>[] overview = new ActivityController[1];
		ActivityController<RoundActivity> round = NewGameAgainst("bert", overview);
		assertEquals("Question 1", Text(round.get(), R.id.startquestion));
		assertEquals(View.GONE, round.get().findViewById(R.id.gamepanel).getVisibility());
		// Round 1 as anna: a right answer after leaving the app, then a wrong tap, then a timeout.
		PlayRound(round, overview[0], "away right", "wrong", "timeout");

		OverviewActivity board = overview[0].get();
		TestSupport.WaitFor(() -> ((LinearLayout) board.findViewById(R.id.llR1P1)).getChildCount() == 3);
		// A timeout is marked wrong like a wrong tap, and bert's side still shows question marks.
		assertTrue(Arrays.equals(new int[] { R.drawable.correct, R.drawable.wrong, R.drawable.wrong }, Marks(board, R.id.llR1P1)));
		assertTrue(Arrays.equals(new int[] { R.drawable.questionmark, R.drawable.questionmark, R.drawable.questionmark },
				Marks(board, R.id.llR1P2)));
		// The board leads with the viewer's score: anna 1, bert 0.
		assertEquals("1 - 0", Text(board, R.id.score));
		// After posting the round it is bert's turn, so anna cannot start another.
		assertEquals(View.INVISIBLE, board.findViewById(R.id.btnCreateNewGame).getVisibility());
		// bert's view of the game shows anna's one point as player 1.
		assertEquals(1, PendingGames("bert").get(0).ScoreP1);
	}

	@Test
	public void turnsAlternateForSixRoundsUntilTheGameIsFinished() throws Exception {
		RegisterThroughApp("bert");
		RegisterThroughApp("anna");
		@SuppressWarnings("unchecked")
		ActivityController<OverviewActivity>[] opened = new ActivityController[1];
		List<String> asked = PlayRound(NewGameAgainst("bert", opened), opened[0], "timeout", "timeout", "timeout");
		ActivityController<OverviewActivity> overview = opened[0];
		// Each pass switches to the player who answers round r second, and that player then opens
		// round r + 1, so round 1 goes to bert and round 2 to anna.
		String[] players = { "anna", "bert" };
		for (int round = 1; round <= 6; round++) {
			String player = players[round % 2];
			// The other player's answers to this round must be posted before the switch.
			WaitPosted(players[(round + 1) % 2], round);
			overview.pause().stop().destroy();
			SwitchUser(player);
			overview = OpenGameFromList("Round " + round + " " + players[(round + 1) % 2] + " (0 : 0)");
			Click(overview.get(), R.id.btnCreateNewGame);
			overview.pause().stop();
			// The second player gets the same questions the opener was asked.
			assertEquals(asked, PlayRound(FollowController(overview.get(), RoundActivity.class), overview,
					"timeout", "timeout", "timeout"));
			WaitPosted(player, round);
			if (round == 6)
				break;
			OverviewActivity board = overview.get();
			assertEquals(View.VISIBLE, board.findViewById(R.id.btnCreateNewGame).getVisibility());
			Click(board, R.id.btnCreateNewGame);
			Click(board, R.id.btnCreateNewGame); // a double tap opens the start screen twice
			shadowOf(board).getNextStartedActivity();
			overview.pause().stop();
			ActivityController<RoundActivity> next = StartRound(board);
			assertEquals("Round " + (round + 1) + " - " + players[(round + 1) % 2], Text(next.get(), R.id.roundTitel));
			asked = PlayRound(next, overview, "timeout", "timeout", "timeout");
		}
		// Once the game is finished, neither a new round nor giving up is offered.
		assertEquals(View.INVISIBLE, overview.get().findViewById(R.id.btnCreateNewGame).getVisibility());
		assertEquals(View.INVISIBLE, overview.get().findViewById(R.id.btnAufgeben).getVisibility());
		overview.pause().stop().destroy();
		for (String player : players) {
			SwitchUser(player);
			MultiplayerActivity games = OpenGames();
			// No game is waiting to be played, and the finished all-timeout game is a 0 : 0 draw
			// for both.
			assertEquals(0, ((TableLayout) games.findViewById(R.id.tlplaynow)).getChildCount());
			assertEquals("Draw - " + players[player.equals("anna") ? 1 : 0] + " (0 : 0)",
					Buttons((ViewGroup) games.findViewById(R.id.tllastgames)).get(0).getText().toString());
		}
	}

	@Test
	public void givingUpMarksTheGameDoneAndClosesIt() throws Exception {
		RegisterThroughApp("bert");
		RegisterThroughApp("anna");
		long id = OpenRound("bert", -1, "anna", 1);
		Answer("bert", id, 1, RIGHT);
		OverviewActivity overview = OpenGameFromList("Round 1 bert (3 : 0)").get();
		// Before anna plays, giving up is offered.
		assertEquals(View.VISIBLE, overview.findViewById(R.id.btnAufgeben).getVisibility());
		Click(overview, R.id.btnAufgeben);
		// Confirming the dialog gives up and closes the overview.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.WaitFor(overview::isFinishing);
		// The server then holds Done as 2 for this game.
		assertEquals(2, PendingGames("anna").get(0).Done);
		// As in the list test, the label names the opponent even though anna gave up.
		assertEquals("Gave up - bert",
				Buttons((ViewGroup) OpenGames().findViewById(R.id.tllastgames)).get(0).getText().toString());
	}

	@Test
	public void rematchOpensANewGameForThatOpponent() throws Exception {
		RegisterThroughApp("bert");
		RegisterThroughApp("anna");
		FinishedGame("bert", "anna", RIGHT, WRONG);
		MultiplayerActivity games = OpenGames();
		// Each finished game is a nested TableLayout whose first row holds the game button and, at
		// index 1, the rematch button.
		TableRow row = (TableRow) ((TableLayout) ((TableLayout) games.findViewById(R.id.tllastgames)).getChildAt(0)).getChildAt(0);
		assertEquals("Lost - bert (18 : 0)", ((Button) row.getChildAt(0)).getText().toString());
		row.getChildAt(1).performClick();
		NewGameActivity newGame = Follow(games, NewGameActivity.class);
		// The new-game screen finishes on its own with the opponent preset, so no search is
		// needed.
		TestSupport.WaitFor(newGame::isFinishing);
		Follow(newGame, OverviewActivity.class);
		assertEquals("bert", OverviewActivity.Opponent);
		// A rematch opens an overview for a new game, not the finished one.
		assertNull(OverviewActivity.CurrentGame);
	}

	@Test
	public void rankingPagesAreLoadedForTheStoredUser() {
		Prefs().edit().putString("username", "anna & co").commit();
		MultiplayerActivity games = Robolectric.buildActivity(MultiplayerActivity.class).setup().get();
		Click(games, R.id.multiplayerstats);
		MultiplayerStatsActivity stats = Follow(games, MultiplayerStatsActivity.class);
		WebView view = (WebView) stats.findViewById(R.id.multiplayerStatsView);
		// The name's space and ampersand arrive URL-encoded as %20 and %26 in the ranking page's
		// me parameter.
		assertEquals("http://ranking-server.example/ranking/index.php?action=topMe&me=anna%20%26%20co",
				shadowOf(view).getLastLoadedUrl());
		// The top 100 button swaps the page for the top-100 list.
		Click(stats, R.id.top100MultiplayerHighScore);
		assertEquals("http://ranking-server.example/ranking/index.php?action=top100", shadowOf(view).getLastLoadedUrl());
	}
}
