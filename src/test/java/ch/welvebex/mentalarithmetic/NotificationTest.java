/*
 * Robolectric tests for the service that tells the local player, anna, when an opponent has played
 * a round. setUp starts a local game server, registers four players and stores anna's login in the
 * "prefs" preferences, which is the account the service polls for. Each test posts opponent rounds
 * through the protocol helpers and then sends a boot broadcast, which must start the service. The
 * tests then check the posted notifications and the "notifiedgames" list the service keeps.
 * tearDown destroys any built service before it stops the server, so no poll reaches a stopped
 * server.
 */
package ch.welvebex.mentalarithmetic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import ch.welvebex.mentalarithmetic.activities.OverviewActivity;
import ch.welvebex.mentalarithmetic.activities.RoundResult;
import ch.welvebex.mentalarithmetic.mulitplayer.CheckNotifyMathGamesPlayedService;
import ch.welvebex.mentalarithmetic.mulitplayer.GameRoundEntry;
import ch.welvebex.mentalarithmetic.mulitplayer.PostPlayerResultRequest;
import ch.welvebex.mentalarithmetic.mulitplayer.PostQuesionRequest;
import ch.welvebex.mentalarithmetic.mulitplayer.RegistrationRequest;
import ch.welvebex.mentalarithmetic.mulitplayer.SettingsGsonHelper;
import ch.welvebex.mentalarithmetic.util.HttpCache;

import com.google.gson.Gson;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import standin.GameServer;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
	private GameServer server;
	private Application app;
	private NotificationManager notifications;
	/**
	 * Stays null until Boot builds the service, which is why tearDown checks it.
	 */
	private ServiceController<CheckNotifyMathGamesPlayedService> service;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.StartServer();
		app = RuntimeEnvironment.getApplication();
		notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// anna is the local player; the other three accounts act as opponents.
		for (String user : new String[] { "anna", "bert", "carl", "dora" })
			TestSupport.Protocol("register.php", new RegistrationRequest(user, "secret", "", "x"));
		app.getSharedPreferences("prefs", 0).edit().putString("username", "anna").putString("password", "secret").commit();
		// A short check interval makes the service poll again while a test waits, and the second
		// half of the first test depends on that repeated poll.
		CheckNotifyMathGamesPlayedService.CheckInterval = 1;
	}

	@After
	public void tearDown() {
		if (service != null)
			service.destroy();
		server.stop();
	}

	/** The opponent's phone opens a round and plays it; returns the game id. */
	private long OpponentPlays(String opponent, long gameId, int round) throws Exception {
		// Passing -1 as gameId opens a new game against anna; the id the server returns in
		// RoundResult is then used to post the later rounds of the same game.
		long id = new Gson().fromJson(TestSupport.Protocol("postquestions.php", new PostQuesionRequest(opponent, "secret", gameId, "anna",
				round, "Addition", "1 + 1 = ?", "2 + 2 = ?", "3 + 3 = ?", "2", "4", "6")), RoundResult.class).CurrentGame.Gameid;
		// The opponent answers all three questions, so the round is complete on their side and
		// waits for anna.
		PostPlayerResultRequest result = new PostPlayerResultRequest(id, round, "2", "4", "6");
		result.Username = opponent;
		result.Password = "secret";
		TestSupport.Protocol("postplayerresult.php", result);
		return id;
	}

	private void Boot() {
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// The receiver only records a service start, so wait until Robolectric has one queued.
		TestSupport.WaitFor(() -> shadowOf(app).peekNextStartedService() != null);
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(CheckNotifyMathGamesPlayedService.class.getName(), started.getComponent().getClassName());
		// Robolectric does not run a recorded service start itself, so the service is built from
		// that intent and driven through create and one start command.
		service = Robolectric.buildService(CheckNotifyMathGamesPlayedService.class, started).create().startCommand(0, 1);
	}

	private List<GameRoundEntry> Notified() {
		// Reads the persisted list of game and round pairs that the service has already notified.
		return new SettingsGsonHelper(app).LoadCollection("notifiedgames", GameRoundEntry.class);
	}

	@Test
	public void bootStartsTheNotifierWhichNotifiesOnceAndOpensTheGame() throws Exception {
		long id = OpponentPlays("bert", -1, 1);
		HttpCache cache = new HttpCache(app);
		// A fresh cached empty pending list is planted; the null lookup after the notification
		// shows the service does not leave this entry to answer its poll.
		cache.WriteCache("http://service.example/v100/getpendinggames.php", "[]");
		Boot();
		TestSupport.WaitFor(() -> shadowOf(notifications).size() == 1);
		assertNull(cache.LookUpRequest("http://service.example/v100/getpendinggames.php", 60));
		// The notification id is the game id cast to int.
		Notification notification = shadowOf(notifications).getNotification((int) id);
		assertEquals("bert has played", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("bert is waiting for you in round 1", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(OverviewActivity.class.getName(), open.getComponent().getClassName());
		// Clearing the static first proves the activity loads the game named in the notification
		// intent.
		OverviewActivity.CurrentGame = null;
		OverviewActivity overview = Robolectric.buildActivity(OverviewActivity.class, open).setup().get();
		// Opening the game from the notification removes that notification.
		assertEquals(0, shadowOf(notifications).size());
		assertEquals(id, OverviewActivity.CurrentGame.CurrentGame.Gameid);
		TestSupport.WaitForRequests();
		assertEquals(View.VISIBLE, overview.findViewById(R.id.btnCreateNewGame).getVisibility());
		assertEquals(1, OverviewActivity.CurrentGame.Rounds.size());

		long next = OpponentPlays("carl", -1, 1);
		TestSupport.WaitFor(() -> shadowOf(notifications).getNotification((int) next) != null);
		// Only carl's notification is present, because bert's was removed when the game was
		// opened.
		assertEquals(1, shadowOf(notifications).size());
	}

	@Test
	public void notifiedRoundsAreRememberedAndFinishedGamesForgotten() throws Exception {
		long notifiedBefore = OpponentPlays("bert", -1, 1);
		long newTurn = OpponentPlays("carl", -1, 1);
		long finished = OpponentPlays("dora", -1, 1);
		// anna answers each of dora's rounds, so after round 6 the game is finished.
		PostPlayerResultRequest done = new PostPlayerResultRequest(finished, 1, "2", "4", "6");
		done.Username = "anna";
		done.Password = "secret";
		for (int round = 2; round <= 6; round++) {
			OpponentPlays("dora", finished, round);
			done.Round = round;
			TestSupport.Protocol("postplayerresult.php", done);
		}
		// Seeds the list: bert's round 1 was already notified and dora's game is now finished.
		app.getSharedPreferences("notifiedgames", 0).edit().putString("notifiedgames",
				new Gson().toJson(Arrays.asList(new GameRoundEntry(notifiedBefore, 1), new GameRoundEntry(finished, 6)))).commit();

		Boot();
		TestSupport.WaitFor(() -> Notified().contains(new GameRoundEntry(newTurn, 1)));
		// The finished game is dropped, bert's entry is kept without a new notification, and
		// carl's new turn is appended.
		assertEquals(Arrays.asList(new GameRoundEntry(notifiedBefore, 1), new GameRoundEntry(newTurn, 1)), Notified());
		assertEquals(1, shadowOf(notifications).size());
		assertEquals("carl has played", shadowOf(notifications).getNotification((int) newTurn).extras
				.getCharSequence(Notification.EXTRA_TITLE).toString());
	}
}
