/*
 * Background service that periodically asks the server for the user's pending multiplayer games
 * and notifies about rounds not seen before. onStart schedules a timer task that reloads the
 * stored credentials, checks network and foreground activity, posts a JSON request and hands the
 * parsed games to CheckNotify. CheckNotify keeps a persisted list of already-notified game and
 * round pairs, so a given round triggers at most one notification, and drops pairs of finished
 * games. Notifying means a status bar notification, a vibration and a broadcast.
 */
package ch.welvebex.mentalarithmetic.mulitplayer;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.os.Vibrator;

import ch.welvebex.mentalarithmetic.R;
import ch.welvebex.mentalarithmetic.activities.OverviewActivity;
import ch.welvebex.mentalarithmetic.activities.RoundActivity;
import ch.welvebex.mentalarithmetic.activities.StartRoundActivity;
import ch.welvebex.mentalarithmetic.mulitplayer.Who.PlayType;
import ch.welvebex.mentalarithmetic.util.HttpCache;
import ch.welvebex.mentalarithmetic.util.HttpRequest;
import ch.welvebex.mentalarithmetic.util.InputContainer;
import ch.welvebex.mentalarithmetic.util.ResourceUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.message.BasicNameValuePair;

public class CheckNotifyMathGamesPlayedService extends Service {
	/**
	 * Polling period in seconds, multiplied by 1000 when scheduling; 600 means every ten minutes.
	 */
	public static int CheckInterval = 600;

	private final Gson gson = new Gson();

	/**
	 * Created in onCreate and cancelled in onDestroy, which stops the scheduled checks.
	 */
	private Timer t;
	private String StoredPassword, StoredUsername;

	private SettingsGsonHelper settingsGsonHelper;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		SetUsernameAndPassword();
		this.t = new Timer();
		this.settingsGsonHelper = new SettingsGsonHelper(this);
	}

	@Override
	public void onDestroy() {
		if (this.t != null)
			this.t.cancel();
	}

	@Override
	public void onStart(Intent intent, int startid) {
		try {
			// Credentials are read here and again in each timer run, so a login made later is
			// picked up.
			SetUsernameAndPassword();
			CheckForNewGamesTimer();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private boolean IsNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();

		if ((ni != null) && (ni.isConnected()))
			return true;
		else
			return false;
	}

	/**
	 * Missing entries come back as empty strings, which the timer task treats as logged out.
	 */
	private void SetUsernameAndPassword() {
		SharedPreferences settings = getSharedPreferences("prefs", Context.MODE_PRIVATE);

		StoredUsername = settings.getString("username", "");
		StoredPassword = settings.getString("password", "");
	}

	private void CheckForNewGamesTimer() {
		TimerTask task = new TimerTask() {
			public void run() {
				SetUsernameAndPassword();

				// Skips the request when not logged in, offline, or when one of the multiplayer
				// screens is in front.
				if (!StoredUsername.equals("")
						&& !StoredPassword.equals("")
						&& IsNetworkAvailable()
						&& NotPlayingAtm()) {
					try {
						PendingGamesRequest request = new PendingGamesRequest(
								StoredUsername, StoredPassword);
						String gsonRequest = gson.toJson(request);

						ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

						// The whole request travels as one JSON string in the form field named
						// Request.
						BasicNameValuePair param = new BasicNameValuePair("Request",
								gsonRequest);
						params.add(param);

						InputContainer inputData = new InputContainer(
								InputContainer.HttpType.POST,
								"http://mentalarithmetic.example/v100/getpendinggames.php",
								params, true);

						String response = HttpRequest.DoRequest(inputData);
						// The anonymous TypeToken subclass keeps the generic type so Gson can
						// build a collection of GameResult.
						Type collectionType = new TypeToken<Collection<GameResult>>() {
						}.getType();

						Collection<GameResult> games = gson.fromJson(response,
								collectionType);
						CheckNotify(games);

					} catch (Exception e) {
						// Failures are only logged; the timer keeps running and the next run tries
						// again.
						e.printStackTrace();
					}
				}
			}

			// Returns false when the top task's activity is the overview, start-round or round
			// screen; any failure, such as an empty task list, counts as not playing.
			private boolean NotPlayingAtm() {

				try {
					ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
					List<ActivityManager.RunningTaskInfo> taskInfo = activityManager
							.getRunningTasks(1);

					if (taskInfo.get(0).topActivity.getClassName().equals(
							OverviewActivity.class.getName())
							|| taskInfo
									.get(0)
									.topActivity
									.getClassName()
									.equals(
											StartRoundActivity.class.getName())
							|| taskInfo.get(0).topActivity.getClassName()
									.equals(RoundActivity.class.getName()))
						return false;
				} catch (Exception e) {

				}

				return true;
			}

		};

		// First check after 10 seconds, then every CheckInterval seconds; 600 gives a period of
		// 600000 ms.
		this.t.scheduleAtFixedRate(task, 10000, CheckInterval * 1000);
	}

	/**
	 * Relies on GameRoundEntry.equals comparing game id and round, so a game that advances to a
	 * new round is notified again.
	 */
	private void CheckNotify(Collection<GameResult> games) {

		ArrayList<GameRoundEntry> list = GetNotifiedGames();
		List<GameRoundEntry> gamesMarkToDelete = new ArrayList<GameRoundEntry>();

		for (GameResult gr : games) {

			GameRoundEntry currentEntry = new GameRoundEntry(gr.Gameid,
					gr.CurrentRound);

			// Done == 0 marks a running game; any other value queues its current pair for removal.
			if (gr.Done == 0) {
				if (!list.contains(currentEntry)) {
					list.add(currentEntry);
					NotifyUser(gr);
				}

			} else
				gamesMarkToDelete.add(currentEntry);
		}

		// Removal only drops the pair with the finished game's current round.
		for (GameRoundEntry e : gamesMarkToDelete) {
			if (list.contains(e))
				list.remove(e);
		}

		// Persisted after each run so already notified rounds are not repeated across service
		// restarts.
		SaveNotifiedGames(list);
	}

	/**
	 * A missing value falls back to an empty JSON array, which parses to an empty list.
	 */
	private ArrayList<GameRoundEntry> GetNotifiedGames() {
		SharedPreferences settings = getSharedPreferences("notifiedgames", Context.MODE_PRIVATE);
		String json = settings.getString("notifiedgames", "[]");

		Type collectionType = new TypeToken<ArrayList<GameRoundEntry>>() {
		}.getType();

		ArrayList<GameRoundEntry> data = gson.fromJson(json, collectionType);

		return data;
	}

	private void SaveNotifiedGames(ArrayList<GameRoundEntry> games) {
		settingsGsonHelper.SaveCollection("notifiedgames", games);
	}

	public void NotifyUser(GameResult gameResult) {

		// Decides from the game and the stored username whose turn it is.
		Who who = WhoHasToPlayFinder.WhoHasToPlay(gameResult, StoredUsername);

		// Nur benachrichtigen, wenn der User nicht warten muss
		if (who.PlayType.equals(PlayType.IhaveToWait))
			return;
		else {

			// Broadcast with a custom action, sent last, after the notification and a 700 ms
			// vibration.
			Intent updateAdapterIntent = new Intent(
					"ch.welvebex.mentalarithmetic.mulitplayer.CUSTOM_INTENT");

			ShowNotification(gameResult, StoredUsername, this);

			Vibrator v = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
			v.vibrate(700);

			this.sendBroadcast(updateAdapterIntent);
		}

	}

	@SuppressWarnings("deprecation")
	private static void ShowNotification(GameResult gr, String username,
			Context context) {

		// Sicher stelle, dass die Daten ereuert werden
		HttpCache cache = new HttpCache(context);
		String url = "http://service.example/v100/getpendinggames.php";
		cache.RemoveFromCache(url);

			// The game is attached as JSON in the GameResult extra of the intent that opens
			// OverviewActivity.
			Intent notificationIntent = new Intent(context,
					OverviewActivity.class);
			Gson g = new Gson();
			
			notificationIntent.putExtra("GameResult", g.toJson(gr));

			// The game id, narrowed to int, serves as both request code and notification id, so a
			// later notification for the same game replaces the earlier one and
			// FLAG_UPDATE_CURRENT refreshes its extra.
			int notificationId = (int) gr.Gameid;
			PendingIntent contentIntent = PendingIntent.getActivity(context,
					notificationId, notificationIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
	
			NotificationManager nm = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
	
			// Title and text both start with the opponent name; the text ends with the current
			// round number.
			Notification notification = new Notification.Builder(context)
					.setSmallIcon(R.drawable.icon)
					.setWhen(System.currentTimeMillis())
					.setContentTitle(
					WhoHasToPlayFinder.GetOpponent(gr, username) + " "
							+ ResourceUtil.GetStringResourceByName(context,	"checknotifymathgamesplayedservice_notificationtitel"))
					.setContentText(
					WhoHasToPlayFinder.GetOpponent(gr, username)
							+ " "
							+ ResourceUtil.GetStringResourceByName(context,
									"checknotifymathgamesplayedservice_notificationtext")
							+ " " + gr.CurrentRound)
					.setContentIntent(contentIntent)
					.build();
	
			nm.notify(notificationId, notification);

	}
}
