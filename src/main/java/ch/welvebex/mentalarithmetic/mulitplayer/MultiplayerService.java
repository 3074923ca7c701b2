/*
 * Wraps each call to the multiplayer web service: a method serializes a request object with Gson
 * into one POST form field named Request, hands it to HttpHelper with a resource string, a number
 * and a cache-key prefix, and reacts in an async callback. Results reach the screen by checking
 * which kind of Activity the stored context is and calling into it, often through static fields
 * such as OverviewActivity.CurrentGame or NewGameActivity.users. Credentials come from the
 * constructor and are copied into each request, except that TryLogin and Register send the values
 * passed to them. Several callbacks also drop or write HttpCache entries keyed by a game id, so
 * cached rounds and game lists stay in step with the server. Exceptions inside callbacks, parse
 * errors included, are caught and ignored.
 */
package ch.welvebex.mentalarithmetic.mulitplayer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.Settings;
import android.widget.Toast;

import ch.welvebex.mentalarithmetic.AdHelper;
import ch.welvebex.mentalarithmetic.activities.LoginActivity;
import ch.welvebex.mentalarithmetic.activities.MultiplayerActivity;
import ch.welvebex.mentalarithmetic.activities.NewGameActivity;
import ch.welvebex.mentalarithmetic.activities.OverviewActivity;
import ch.welvebex.mentalarithmetic.activities.RegisterActivity;
import ch.welvebex.mentalarithmetic.activities.RoundResult;
import ch.welvebex.mentalarithmetic.activities.StartRoundActivity;
import ch.welvebex.mentalarithmetic.util.AsyncHttpResponseHandler;
import ch.welvebex.mentalarithmetic.util.HttpCache;
import ch.welvebex.mentalarithmetic.util.HttpHelper;
import ch.welvebex.mentalarithmetic.util.InputContainer;
import ch.welvebex.mentalarithmetic.util.ResourceUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class MultiplayerService {
	/**
	 * Used for resources, toasts and dialogs; its runtime type also decides which screen each
	 * callback updates, so a callback arriving for a different screen changes nothing visible.
	 */
	private Context context;
	public String StoredUsername;
	private String StoredPassword;

	/**
	 * Reads saved credentials; missing keys become empty strings, which are then sent as they are.
	 */
	public MultiplayerService(Context context, SharedPreferences settings) {
		this.context = context;

		StoredUsername = settings.getString("username", "");
		StoredPassword = settings.getString("password", "");
	}

	public MultiplayerService(Context context, String username, String password) {
		this.context = context;

		StoredUsername = username;
		StoredPassword = password;
	}

	/**
	 * Checks the given credentials, not the stored ones, and never copies them into StoredUsername
	 * or StoredPassword.
	 */
	public void TryLogin(String username, String password) {
		final Gson gson = new Gson();
		LoginRequest request = new LoginRequest(username, password);
		String gsonRequest = gson.toJson(request);

		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		BasicNameValuePair param = new BasicNameValuePair("Request", gsonRequest);
		params.add(param);

		// Answers are cached under what was asked; encoded, it holds no ';', which RemoveObsolate reads in game keys.
		HttpHelper helper = new HttpHelper(ResourceUtil.GetStringResourceByName(context, "multiplayerservice_trylogin"), context, 5, Uri.encode(username) + "&" + Uri.encode(password) + "&", new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String response) {
				try {
					final MdResponse mdResponse = gson.fromJson(response, MdResponse.class);
					// Code 100 marks success in each MdResponse check in this class; a message
					// that does not end in 100, the same number as in the v100 endpoint path,
					// brings up the update dialog.
					if (mdResponse.Code == 100) {
						if (!mdResponse.Message.endsWith("100")) {
							AlertDialog.Builder builder = new AlertDialog.Builder(context);
							builder.setMessage(ResourceUtil.GetStringResourceByName(context, "multiplayerservice_newversion2")).setTitle(ResourceUtil.GetStringResourceByName(context, "multiplayerservice_newversion1"));
							// Not cancelable, so the dialog only closes through one of the two
							// buttons, and both of them exit the app.
							builder.setCancelable(false);
							builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									try {
										// Opens the app's own store page through ACTION_VIEW and
										// then exits; if starting that activity throws, the empty
										// catch skips ShudownApp.
										String uri = "https://play.google.com/store/apps/details?id=ch.welvebex.mentalarithmetic&hl=en";
										context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
										ShudownApp();
									} catch (Exception ex) {
									}
								}
							});
							// Cancel also exits the app, without opening the page.
							builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									ShudownApp();
								}
							});
							AlertDialog dialog = builder.create();
					        dialog.show();
						}

						// show() does not block, so a successful login is still saved and the
						// login screen closed while the update dialog is showing.
						if (context instanceof LoginActivity) {
							LoginActivity loginActivity = (LoginActivity) context;
							loginActivity.SaveAndClose();
							MessageBox(ResourceUtil.GetStringResourceByName(context, "multiplayerservice_tryloginok"));
						}
					} else {
						// Any code other than 100 counts as a failed login: after the toast the
						// login screen opens again with request code 0, but only when the context
						// is an Activity.
						if (context instanceof Activity) {
							MessageBox(ResourceUtil.GetStringResourceByName(context, "multiplayerservice_tryloginfailed"));
							Intent myIntent = new Intent(context, LoginActivity.class);
							((Activity) context).startActivityForResult(myIntent, 0);
						}
					}
				} catch (Exception ex) {

				}
			}

			@Override
			public void onError(Exception error) {
				// A network error reopens the login screen without a toast.
				if (context instanceof Activity) {
					Intent myIntent = new Intent(context, LoginActivity.class);
					((Activity) context).startActivityForResult(myIntent, 0);
				}
			}
		});

		helper.execute(new InputContainer(InputContainer.HttpType.POST, "http://service.example/v100/login.php", params, true));
	}

	public void Register(String username, String password, String mail) {
		final Gson gson = new Gson();
		// The device id sent with a registration is the ANDROID_ID setting passed through
		// AdHelper.md5 and upper-cased, so the raw id itself is not posted.
		String android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		String deviceId = AdHelper.md5(android_id).toUpperCase();
		RegistrationRequest request = new RegistrationRequest(username, password, mail, deviceId);
		String gsonRequest = gson.toJson(request);

		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		BasicNameValuePair param = new BasicNameValuePair("Request", gsonRequest);
		params.add(param);

		// Passes -1 and an empty prefix, as the other calls that change server state do.
		HttpHelper helper = new HttpHelper(ResourceUtil.GetStringResourceByName(context, "multiplayerservice_register"), context, -1, "", new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String response) {
				try {
					MdResponse mdResponse = gson.fromJson(response, MdResponse.class);
					if (mdResponse.Code == 100) {

						if (context instanceof RegisterActivity) {
							RegisterActivity registerActivity = (RegisterActivity) context;
							registerActivity.SaveAndClose();
						}

						// Shown after code 100 even when the context is not a RegisterActivity.
						MessageBox(ResourceUtil.GetStringResourceByName(context, "multiplayerservice_registersccess"));
					}
					// Tested on the raw response text, separately from Code, so it applies
					// whatever code came back.
					if (response.contains("userexists")) {
						MessageBox(ResourceUtil.GetStringResourceByName(context, "multiplayerservice_registeruserexists"));
					}

				} catch (Exception ex) {

				}
			}

			@Override
			public void onError(Exception error) {
				MessageBox(ResourceUtil.GetStringResourceByName(context, "multiplayerservice_registerfailed"));
			}
		});

		helper.execute(new InputContainer(InputContainer.HttpType.POST, "http://service.example/v100/register.php", params, true));
	}

	private void MessageBox(String message) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}

	/**
	 * Sends the stored credentials with the search text; the reply is a JSON array of strings
	 * placed in the static NewGameActivity.users before the list is refreshed.
	 */
	public void SearchUsers(String searchUser) {
		final Gson gson = new Gson();
		SearchUserRequest request = new SearchUserRequest(StoredUsername, StoredPassword, searchUser);
		String gsonRequest = gson.toJson(request);

		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		BasicNameValuePair param = new BasicNameValuePair("Request", gsonRequest);
		params.add(param);

		// Encoding the search text into the prefix keeps answers for different searches apart.
		HttpHelper helper = new HttpHelper(ResourceUtil.GetStringResourceByName(context, "multiplayerservice_searchuser"), context, 3, Uri.encode(searchUser) + "&", new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String response) {
				try {
					Type collectionType = new TypeToken<Collection<String>>() {
					}.getType();
					Collection<String> users = gson.fromJson(response, collectionType);

					if (context instanceof NewGameActivity) {
						NewGameActivity activity = (NewGameActivity) context;
						NewGameActivity.users = users;
						activity.UpdateUserList();
					}
				} catch (Exception ex) {

				}
			}

			@Override
			public void onError(Exception error) {
				MessageBox(ResourceUtil.GetStringResourceByName(context, "multiplayerservice_error"));
			}
		});

		helper.execute(new InputContainer(InputContainer.HttpType.POST, "http://service.example/v100/searchuser.php", params, true));
	}

	/**
	 * Same flow and result handling as SearchUsers, against a different endpoint and reusing its
	 * searchuser resource string.
	 */
	public void GetRandomUsers(int rank) {
		final Gson gson = new Gson();
		RandomUserRequest request = new RandomUserRequest(StoredUsername, StoredPassword, rank);
		String gsonRequest = gson.toJson(request);

		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		BasicNameValuePair param = new BasicNameValuePair("Request", gsonRequest);
		params.add(param);

		// Nothing from the request goes into the prefix, unlike SearchUsers.
		HttpHelper helper = new HttpHelper(ResourceUtil.GetStringResourceByName(context, "multiplayerservice_searchuser"), context, 3, "", new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String response) {
				try {
					Type collectionType = new TypeToken<Collection<String>>() {
					}.getType();
					Collection<String> users = gson.fromJson(response, collectionType);

					if (context instanceof NewGameActivity) {
						NewGameActivity activity = (NewGameActivity) context;
						NewGameActivity.users = users;
						activity.UpdateUserList();
					}
				} catch (Exception ex) {

				}
			}

			@Override
			public void onError(Exception error) {
				MessageBox(ResourceUtil.GetStringResourceByName(context, "multiplayerservice_error"));
			}
		});

		helper.execute(new InputContainer(InputContainer.HttpType.POST, "http://service.example/v100/randomuser.php", params, true));
	}

	/**
	 * Writes the stored credentials into the caller's request object before serializing it,
	 * replacing whatever its constructor set.
	 */
	public void PostQuestionsForRound(final PostQuesionRequest request) {
		request.Username = StoredUsername;
		request.Password = StoredPassword;
		final Gson gson = new Gson();
		String gsonRequest = gson.toJson(request);

		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		BasicNameValuePair param = new BasicNameValuePair("Request", gsonRequest);
		params.add(param);

		HttpHelper helper = new HttpHelper(ResourceUtil.GetStringResourceByName(context, "multiplayerservice_createround"), context, -1, "", new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String response) {
				try {
					// A RoundResult reply becomes the current game only when the context is
					// StartRoundActivity, which then starts the round; errors are ignored.
					RoundResult roundResult = gson.fromJson(response, RoundResult.class);
					if (roundResult != null) {

						if (context instanceof StartRoundActivity) {
							StartRoundActivity activity = (StartRoundActivity) context;
							OverviewActivity.CurrentGame = roundResult;
							activity.StartRound();
						}

					}
				} catch (Exception ex) {

				}
			}

			@Override
			public void onError(Exception error) {
			}
		});

		helper.execute(new InputContainer(InputContainer.HttpType.POST, "http://service.example/v100/postquestions.php", params, true));
	}

	/**
	 * Marks a game as given up and clears cached data for it; the server's code decides only
	 * whether the overview screen is told.
	 */
	public void GiveUpGameDone(final PostGameDoneRequest request) {
		request.Username = StoredUsername;
		request.Password = StoredPassword;
		final Gson gson = new Gson();
		String gsonRequest = gson.toJson(request);

		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		BasicNameValuePair param = new BasicNameValuePair("Request", gsonRequest);
		params.add(param);

		HttpHelper helper = new HttpHelper(ResourceUtil.GetStringResourceByName(context, "multiplayerservice_giveup"), context, -1, "", new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String response) {
				try {

					MdResponse mdResponse = gson.fromJson(response, MdResponse.class);

					HttpCache cache = new HttpCache(context);

					//Clear cached rounds for that game
					String urlPrefix = "cache;" + request.GameId + ";";
					// Matches the prefix GetRoundsOfGame passes followed by its getround URL, e.g.
					// game 42 gives cache;42; plus that URL.
					String url = urlPrefix + "http://service.example/v100/" + "getround.php";
					cache.RemoveFromCache(url);

					//Clear cached games
					url = "http://service.example/v100/getpendinggames.php";
					// Pending games are fetched with an empty prefix, so the plain URL is removed
					// here.
					cache.RemoveFromCache(url);

					// The cache is cleared before this check, so it is dropped even when the
					// server refuses or the reply parses to null and this line throws.
					if (mdResponse.Code == 100) {
						if (context instanceof OverviewActivity) {
							OverviewActivity activity = (OverviewActivity) context;
							activity.GiveUp();
						}
					}
				} catch (Exception ex) {

				}
			}

			@Override
			public void onError(Exception error) {
			}
		});

		helper.execute(new InputContainer(InputContainer.HttpType.POST, "http://service.example/v100/markgamedone.php", params, true));
	}

	/**
	 * Sends the player's three answers and treats the reply as the updated round state of the
	 * game.
	 */
	public void PostPlayerResultForRound(final PostPlayerResultRequest request) {
		request.Username = StoredUsername;
		request.Password = StoredPassword;
		final Gson gson = new Gson();
		String gsonRequest = gson.toJson(request);

		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		BasicNameValuePair param = new BasicNameValuePair("Request", gsonRequest);
		params.add(param);

		HttpHelper helper = new HttpHelper(ResourceUtil.GetStringResourceByName(context, "multiplayerservice_postresults"), context, -1, "", new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String response) {
				try {
					RoundResult roundResult = gson.fromJson(response, RoundResult.class);

					//Write cache onlly with the data received
					String urlPrefix = "cache;" + roundResult.CurrentGame.Gameid + ";";
					// Stores the reply under the same key that GetRoundsOfGame's prefix and URL
					// form for this game.
					String url = urlPrefix + "http://service.example/v100/" + "getround.php";
					HttpCache cache = new HttpCache(context);
					cache.WriteCache(url, response);

					if (roundResult != null) {
						// Unlike GetRoundsOfGame, CurrentGame is replaced only when the context is
						// OverviewActivity.
						if (context instanceof OverviewActivity) {
							OverviewActivity.CurrentGame = roundResult;
							OverviewActivity activity = (OverviewActivity) context;
							activity.UpdateRoundsAndSetWhoHasToPlay();
						}
					}
				} catch (Exception ex) {

				}
			}

			@Override
			public void onError(Exception error) {
			}
		});

		helper.execute(new InputContainer(InputContainer.HttpType.POST, "http://service.example/v100/postplayerresult.php", params, true));
	}

	/**
	 * Fetches a game's rounds into the static OverviewActivity.CurrentGame, then either refreshes
	 * the overview or, from the new-game screen, navigates to it.
	 */
	public void GetRoundsOfGame(final long gameId) {

		final Gson gson = new Gson();
		GameRoundRequest request = new GameRoundRequest(StoredUsername, StoredPassword, gameId);
		String gsonRequest = gson.toJson(request);

		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		BasicNameValuePair param = new BasicNameValuePair("Request", gsonRequest);
		params.add(param);

		// The prefix cache;<id>; ties cached rounds to one game; GiveUpGameDone and
		// PostPlayerResultForRound build the same key to drop or overwrite them.
		HttpHelper helper = new HttpHelper(ResourceUtil.GetStringResourceByName(context, "multiplayerservice_getrounds"), context, 45, "cache;" + request.GameId + ";", new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String response) {
				try {
					RoundResult roundResult = gson.fromJson(response, RoundResult.class);
					if (roundResult != null) {
						// Set before the context checks, so the current game changes whichever
						// screen made the call.
						OverviewActivity.CurrentGame = roundResult;

						if (context instanceof OverviewActivity) {
							OverviewActivity activity = (OverviewActivity) context;
							activity.UpdateRoundsAndSetWhoHasToPlay();
						}
						if (context instanceof NewGameActivity) {
							NewGameActivity activity = (NewGameActivity) context;
							activity.NavigateToOverview();
						}
					}

				} catch (Exception ex) {

				}
			}

			@Override
			public void onError(Exception error) {
			}
		});

		helper.execute(new InputContainer(InputContainer.HttpType.POST, "http://service.example/v100/getround.php", params, true));
	}

	/**
	 * Loads the user's pending games, prunes cached data for games no longer listed, and hands a
	 * copy of the list to MultiplayerActivity.
	 */
	public void GetPendingGames() {

		final Gson gson = new Gson();
		PendingGamesRequest request = new PendingGamesRequest(StoredUsername, StoredPassword);
		String gsonRequest = gson.toJson(request);

		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		BasicNameValuePair param = new BasicNameValuePair("Request", gsonRequest);
		params.add(param);

		HttpHelper helper = new HttpHelper(ResourceUtil.GetStringResourceByName(context, "multiplayerservice_getgames"), context, 45, "", new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String response) {
				try {
					Type collectionType = new TypeToken<Collection<GameResult>>() {
					}.getType();
					Collection<GameResult> games = gson.fromJson(response, collectionType);

					// Runs before the screen check, for any context; a JSON null reply gives a
					// null list, the loop throws, and the catch ends the callback.
					RemoveObsolateGames(games);

					if (context instanceof MultiplayerActivity) {
						// Stored as a new ArrayList in the static MultiplayerActivity.Games before
						// the screen refreshes.
						MultiplayerActivity.Games = new ArrayList<GameResult>(games);
						MultiplayerActivity activity = (MultiplayerActivity) context;
						activity.UpdateGames();
					}
				} catch (Exception ex) {

				}
			}

			@Override
			public void onError(Exception error) {
			}
		});

		helper.execute(new InputContainer(InputContainer.HttpType.POST, "http://service.example/v100/getpendinggames.php", params, true));
	}

	/**
	 * Collects the id of each game in the server's list, in order and with duplicates kept, for
	 * HttpCache.RemoveObsolate; an empty list passes an empty id list.
	 */
	private void RemoveObsolateGames(Collection<GameResult> games) {
		HttpCache cache = new HttpCache(context);
		List<Long> gameIds = new ArrayList<Long>();
		for (GameResult gr : games) {
			gameIds.add(gr.Gameid);
		}

		cache.RemoveObsolate(gameIds);
	}

	/**
	 * Asks whether a game against the opponent is already running; the reply is a single number.
	 */
	public void GetRunningGameid(final String opponent) {
		final Gson gson = new Gson();
		GetRunningGameRequest request = new GetRunningGameRequest(StoredUsername, StoredPassword, opponent);
		String gsonRequest = gson.toJson(request);

		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		BasicNameValuePair param = new BasicNameValuePair("Request", gsonRequest);
		params.add(param);

		// The encoded opponent name in the prefix keeps answers for different opponents apart.
		HttpHelper helper = new HttpHelper(ResourceUtil.GetStringResourceByName(context, "multiplayerservice_getrunninggame"), context, 15, Uri.encode(opponent) + "&", new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String response) {
				try {
					Long gameId = gson.fromJson(response, Long.class);
					if (context instanceof NewGameActivity) {
						NewGameActivity activity = (NewGameActivity) context;
						// Negative means no running game, e.g. -1 calls StartNewGame; zero or
						// more, e.g. 7, calls HandleGameIsRunning(7, opponent). A null reply fails
						// on unboxing and is swallowed.
						if (gameId < 0) {
							activity.StartNewGame(opponent);

						} else {
							activity.HandleGameIsRunning(gameId, opponent);
						}
					}
				} catch (Exception ex) {

				}
			}

			@Override
			public void onError(Exception error) {
			}
		});

		helper.execute(new InputContainer(InputContainer.HttpType.POST, "http://service.example/v100/getrunninggameid.php", params, true));
	}

	/**
	 * Stops the background notify service before System.exit(1) ends the process with a non-zero
	 * status.
	 */
	private void ShudownApp() {
		context.stopService(new Intent(context, CheckNotifyMathGamesPlayedService.class));
		System.exit(1);
	}
}
