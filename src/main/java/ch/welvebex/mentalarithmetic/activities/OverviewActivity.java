/*
 * Shows one multiplayer game as a six-round board, with two rows of three answer icons per round,
 * plus the score, both names, and start and give-up buttons whose behaviour depends on whose turn
 * it is. Game state lives in static fields shared with other activities: CurrentGame, Me,
 * Opponent, Questions and the two scores. On create, an optional "GameResult" JSON extra becomes
 * CurrentGame. If a game exists its rounds are synced through MultiplayerService; otherwise the
 * start button opens StartRoundActivity. UpdateRoundsAndSetWhoHasToPlay redraws the board and
 * rewires the start button, and a ROUNDDONE broadcast, received only while resumed, makes
 * PostResults send three answers.
 */
package ch.welvebex.mentalarithmetic.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ch.welvebex.mentalarithmetic.Question;
import ch.welvebex.mentalarithmetic.R;
import ch.welvebex.mentalarithmetic.math.MathEngine;
import ch.welvebex.mentalarithmetic.mulitplayer.GameResult;
import ch.welvebex.mentalarithmetic.mulitplayer.MultiplayerService;
import ch.welvebex.mentalarithmetic.mulitplayer.PostGameDoneRequest;
import ch.welvebex.mentalarithmetic.mulitplayer.PostPlayerResultRequest;
import ch.welvebex.mentalarithmetic.mulitplayer.QuestionContainer;
import ch.welvebex.mentalarithmetic.mulitplayer.Who;
import ch.welvebex.mentalarithmetic.mulitplayer.WhoHasToPlayFinder;
import ch.welvebex.mentalarithmetic.util.ResourceUtil;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class OverviewActivity extends Activity
{

	/**
	 * Holds the server game together with its fetched rounds; null means no game has been chosen
	 * yet, and onCreate then shows only the start button.
	 */
	public static RoundResult CurrentGame;
	public static String Me;
	public static String Opponent;
	private ImageButton btnStartNewGame;
	private ImageButton btnSyncOverview;
	private LinearLayout llR1P1, llR1P2, llR2P1, llR2P2, llR3P1, llR3P2, llR4P1,
			llR4P2, llR5P1, llR5P2, llR6P1, llR6P2;
	private TextView txtR1Titel, txtR2Titel, txtR3Titel, txtR4Titel,
			txtR5Titel, txtR6Titel, score, opponent;
	private MultiplayerService multiplayerService;
	private ImageButton btnAufgeben;
	/**
	 * Both scores are reset to zero on every redraw and counted up again by
	 * CreateImageViewForQuestion; P1 is always the local player's row, whichever player number the
	 * local player has on the server.
	 */
	public static int P1Score;
	public static int P2Score;
	/**
	 * The current round's three questions, each holding its correct answer as text; PostResults
	 * reads the user answers from the first three entries.
	 */
	public static List<QuestionContainer> Questions;
	private ReceiveMessages myReceiver = null;
	/**
	 * Tracks registration so that onPause unregisters only a receiver that is actually registered;
	 * unregistering one that is not registered throws.
	 */
	private Boolean myReceiverIsRegistered = false;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setTheme(R.style.Theme_White);
		setContentView(R.layout.overviewactivity);
		
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		
	    Bundle extras = getIntent().getExtras();
	    if (extras!=null)
	    {
	        String gameRes = extras.getString("GameResult");
	        Gson gson = new Gson();
			GameResult res = gson.fromJson(gameRes, GameResult.class);
			
			if (res != null)
			{
				// The notification id is the game id cast to int, so this dismisses the
				// notification posted for this game.
				nm.cancel((int)res.Gameid);
				
				RoundResult rr = new RoundResult();
				rr.CurrentGame = res;
				// Rounds stay null until SyncOverview fetches them, so nothing is drawn on the
				// board before then.
				rr.Rounds = null;
				CurrentGame = rr;
			}
	    }
		
		
		myReceiver = new ReceiveMessages();
		
		multiplayerService = new MultiplayerService(this, getSharedPreferences("prefs", Context.MODE_PRIVATE));

		Me = multiplayerService.StoredUsername;
		btnStartNewGame = (ImageButton) this.findViewById(R.id.btnCreateNewGame);
		btnAufgeben = (ImageButton) this.findViewById(R.id.btnAufgeben);
		btnSyncOverview = (ImageButton) this.findViewById(R.id.btnSyncOverview1);
		
		if (CurrentGame == null)
		{
			btnAufgeben.setVisibility(View.INVISIBLE);
			btnStartNewGame.setVisibility(View.VISIBLE);
			btnStartNewGame.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					
					
					Intent myIntent = new Intent(OverviewActivity.this,
							StartRoundActivity.class);
					OverviewActivity.this.startActivityForResult(myIntent, 0);
				}
			});
		}
		else
		{
			SyncOverview();
		}
				
		
		btnAufgeben.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{

				AlertDialog.Builder builder = new AlertDialog.Builder(OverviewActivity.this);
				builder.setMessage(ResourceUtil.GetStringResourceByName(OverviewActivity.this, "overviewactivity_giveupdescription"))
					   .setTitle(ResourceUtil.GetStringResourceByName(OverviewActivity.this, "overviewactivity_giveuptitel"));
				builder.setCancelable(false);
				builder.setPositiveButton(android.R.string.ok,
	                    new DialogInterface.OnClickListener() {
	                        public void onClick(DialogInterface dialog, int id) {
	                        	try
								{
									// Any exception from the give-up request is caught and
									// dropped, so the dialog closes either way.
									multiplayerService.GiveUpGameDone(new PostGameDoneRequest(CurrentGame.CurrentGame.Gameid));
								}
								catch (Exception e)
								{
								}
	                        }
	                    });
				builder.setNegativeButton(android.R.string.cancel,
	                    new DialogInterface.OnClickListener() {
	                        public void onClick(DialogInterface dialog, int id) {
	                            // User cancelled the dialog
	                        }
	                    });
				
				
				
				AlertDialog dialog = builder.create();
				dialog.show();
			}
		});
		
		btnSyncOverview.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				SyncOverview();
			}
		});

		score = (TextView) this.findViewById(R.id.score);
		opponent = (TextView) this.findViewById(R.id.txtOverviewOpponent);
		

		SetupLL();
		SetUserNames();
	}

	private void SyncOverview()
	{
		// Without a game there is nothing to fetch, so both the sync button and onCreate skip the
		// request.
		if (CurrentGame != null && CurrentGame.CurrentGame != null)
		{
			multiplayerService.GetRoundsOfGame(CurrentGame.CurrentGame.Gameid);
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		if (myReceiverIsRegistered)
		{
			unregisterReceiver(myReceiver);
			myReceiverIsRegistered = false;
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		if (!myReceiverIsRegistered)
		{
			IntentFilter filter = new IntentFilter(
					"ch.welvebex.mentalarithmetic.ROUNDDONE");
			// The flag overload exists from API 33; RECEIVER_NOT_EXPORTED means only this app can
			// deliver ROUNDDONE to this receiver.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
			{
				registerReceiver(myReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
			}
			else
			{
				registerReceiver(myReceiver, filter);
			}
			myReceiverIsRegistered = true;
		}
	}

	private void SetupLL()
	{
		llR1P1 = (LinearLayout) this.findViewById(R.id.llR1P1);
		llR1P2 = (LinearLayout) this.findViewById(R.id.llR1P2);
		llR2P1 = (LinearLayout) this.findViewById(R.id.llR2P1);
		llR2P2 = (LinearLayout) this.findViewById(R.id.llR2P2);
		llR3P1 = (LinearLayout) this.findViewById(R.id.llR3P1);
		llR3P2 = (LinearLayout) this.findViewById(R.id.llR3P2);
		llR4P1 = (LinearLayout) this.findViewById(R.id.llR4P1);
		llR4P2 = (LinearLayout) this.findViewById(R.id.llR4P2);
		llR5P1 = (LinearLayout) this.findViewById(R.id.llR5P1);
		llR5P2 = (LinearLayout) this.findViewById(R.id.llR5P2);
		llR6P1 = (LinearLayout) this.findViewById(R.id.llR6P1);
		llR6P2 = (LinearLayout) this.findViewById(R.id.llR6P2);

		txtR1Titel = (TextView) this.findViewById(R.id.txtR1Titel);
		txtR2Titel = (TextView) this.findViewById(R.id.txtR2Titel);
		txtR3Titel = (TextView) this.findViewById(R.id.txtR3Titel);
		txtR4Titel = (TextView) this.findViewById(R.id.txtR4Titel);
		txtR5Titel = (TextView) this.findViewById(R.id.txtR5Titel);
		txtR6Titel = (TextView) this.findViewById(R.id.txtR6Titel);
	}

	private void SetUserNames()
	{
		TextView me = (TextView) OverviewActivity.this
				.findViewById(R.id.txtOverviewMe);
		me.setText(Me);
		opponent.setText(Opponent);
	}

	public void UpdateRoundsAndSetWhoHasToPlay()
	{
		// The board and score are redrawn only once at least one round has been fetched; the turn
		// logic below runs in every case and needs CurrentGame and its game to be non-null.
		if (CurrentGame != null && CurrentGame.Rounds!=null && CurrentGame.Rounds.size() > 0)
		{
			Opponent = WhoHasToPlayFinder.GetOpponent(CurrentGame.CurrentGame, Me);
			SetUserNames();

			P1Score = 0;
			P2Score = 0;

			if (CurrentGame.CurrentGame.Done > 0)
			{
				btnAufgeben.setVisibility(View.INVISIBLE);
			}
			else
			{
				btnAufgeben.setVisibility(View.VISIBLE);
			}

			// All six rows are always drawn. If two rounds were fetched, rows 3 to 6 get
			// placeholders titled "3." to "6.", whose six questions have no user answer and
			// therefore show question marks.
			for (int i = 0; i < 6; i++)
			{
				if (i >= CurrentGame.Rounds.size())
				{
					List<Question> questions = new ArrayList<Question>();
					for (int p = 1; p <= 6; p++)
					{
						// A null user answer is what makes CreateImageViewForQuestion show a
						// question mark and add no score.
						questions.add(new Question(0, "", null));
					}

					PrepareQuestionResultsOnUI("", i + 1, questions);
				}
				else
				{
					RoundItem round = CurrentGame.Rounds.get(i);

					List<Question> questions = CreateQuestionFromRound(round);

					// Fetched rows use the round number sent by the server rather than the loop
					// index, so the rounds list must be ordered and numbered from 1 to match the
					// rows.
					PrepareQuestionResultsOnUI(round.Quesiontype, round.Round,
							questions);
				}
			}
			
			score.setText(P1Score + " - " + P2Score);
		}

		Who who = WhoHasToPlayFinder.WhoHasToPlay(CurrentGame.CurrentGame,
				multiplayerService.StoredUsername);

		switch (who.PlayType)
		{
			case IhaveToPlayCurrentRound:
				btnStartNewGame.setVisibility(View.VISIBLE);
				// RoundActivity is set to ask three questions, matching the three answers
				// PostResults sends.
				RoundActivity.QuestionCount = 3;
				btnStartNewGame.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{

						Intent myIntent = new Intent(
								OverviewActivity.this,
								RoundActivity.class);
						OverviewActivity.this.startActivityForResult(myIntent, 0);
					}
				});

				// prepare question data containers
				RoundItem currentRound = CurrentGame.Rounds
						.get(CurrentGame.Rounds.size() - 1);
				// The last fetched round is the one to play. Each container gets that round's
				// correct result as text in answhere, and 100 is passed as the second argument.
				Questions = new ArrayList<QuestionContainer>();

				List<Question> qustions = CreateQuestionFromRound(currentRound);

				for (Question qu : qustions)
				{
					QuestionContainer c = new QuestionContainer(qu, 100);
					c.answhere = qu.getResult().toString();
					Questions.add(c);
				}
				break;
			case IhaveToPlayNextRound:
				btnStartNewGame.setVisibility(View.VISIBLE);
				final int nextRound = CurrentGame.CurrentGame.CurrentRound + 1;
				btnStartNewGame.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// The next round's number is set locally, the same on every tap, before
						// StartRoundActivity opens; the server is not told here.
						OverviewActivity.CurrentGame.CurrentGame.CurrentRound = nextRound;
						Intent myIntent = new Intent(
								OverviewActivity.this,
								StartRoundActivity.class);
						OverviewActivity.this.startActivityForResult(myIntent, 0);
					}
				});

				break;

			case IhaveToWait:
				btnStartNewGame.setVisibility(View.INVISIBLE);
				break;
		}

		// A finished game (Done > 0) hides the start button whatever the turn state set above.
		if (CurrentGame.CurrentGame.Done > 0)
		{
			btnStartNewGame.setVisibility(View.INVISIBLE);
		}
	}

	private class ReceiveMessages extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Only the ROUNDDONE action triggers posting; other actions are ignored.
			if (intent != null
					&& intent.getAction().equals("ch.welvebex.mentalarithmetic.ROUNDDONE"))
			{
				PostResults();
			}
		}
	}

	private void PostResults()
	{
		// Unanswered questions are sent as "-1", so answers 12, blank and 7 become "12", "-1",
		// "7". Questions must hold at least three entries, which only the IhaveToPlayCurrentRound
		// branch prepares.
		String ans1 = Questions.get(0).question.getUserResult().toString();
		if (ans1.equals(""))
			ans1 = "-1";
		String ans2 = Questions.get(1).question.getUserResult().toString();
		if (ans2.equals(""))
			ans2 = "-1";
		String ans3 = Questions.get(2).question.getUserResult().toString();
		if (ans3.equals(""))
			ans3 = "-1";

		// The round number comes from CurrentGame.CurrentRound, which the next-round button may
		// already have raised locally.
		PostPlayerResultRequest request = new PostPlayerResultRequest(CurrentGame.CurrentGame.Gameid, CurrentGame.CurrentGame.CurrentRound, ans1, ans2, ans3);
		multiplayerService.PostPlayerResultForRound(request);
	}

	private void PrepareQuestionResultsOnUI(String mahtTyp, int round,
			List<Question> questions)
	{
		// Round numbers outside 1 to 6 fall through the switch and draw nothing.
		switch (round)
		{
			case 1:
				txtR1Titel.setText(round + ".");
				llR1P1.removeAllViews();
				llR1P2.removeAllViews();
				AddImageViews(llR1P1, llR1P2, questions);
				break;
			case 2:
				txtR2Titel.setText(round + ".");
				llR2P1.removeAllViews();
				llR2P2.removeAllViews();
				AddImageViews(llR2P1, llR2P2, questions);
				break;
			case 3:
				txtR3Titel.setText(round + ".");
				llR3P1.removeAllViews();
				llR3P2.removeAllViews();
				AddImageViews(llR3P1, llR3P2, questions);
				break;
			case 4:
				txtR4Titel.setText(round + ".");
				llR4P1.removeAllViews();
				llR4P2.removeAllViews();
				AddImageViews(llR4P1, llR4P2, questions);
				break;
			case 5:
				txtR5Titel.setText(round + ".");
				llR5P1.removeAllViews();
				llR5P2.removeAllViews();
				AddImageViews(llR5P1, llR5P2, questions);
				break;
			case 6:
				txtR6Titel.setText(round + ".");
				llR6P1.removeAllViews();
				llR6P2.removeAllViews();
				AddImageViews(llR6P1, llR6P2, questions);
				break;
		}
	}

	/**
	 * questions holds player 1's three answers and then player 2's three. The local player's
	 * answers always go to p1 with the score flag true: if the local player is player 2, items 0
	 * to 2 go to p2 and items 3 to 5 go to p1.
	 */
	private void AddImageViews(LinearLayout p1, LinearLayout p2,
			List<Question> questions)
	{
		int i = 0;
		for (Question q : questions)
		{
			boolean iamPlayer1 = WhoHasToPlayFinder.AmIPlayer1(
					CurrentGame.CurrentGame, multiplayerService.StoredUsername);
			if (iamPlayer1)
			{
				if (i < 3)
				{
					p1.addView(CreateImageViewForQuestion(q,true));
				}
				else
				{
					p2.addView(CreateImageViewForQuestion(q,false));
				}
			}
			else
			{
				if (i < 3)
				{
					p2.addView(CreateImageViewForQuestion(q,false));
				}
				else
				{
					p1.addView(CreateImageViewForQuestion(q,true));
				}
			}
			i++;
		}
	}

	private ImageView CreateImageViewForQuestion(Question q, boolean p1)
	{
		ImageView im = new ImageView(this);
		// A missing user answer shows a question mark. An answer equal to the correct result shows
		// a tick and adds one to that side's score; any other answer shows the wrong icon.
		if (q.getUserResult() == null)
		{
			im.setImageResource(R.drawable.questionmark);
		}
		else
		{
			if (q.getResult().equals(q.getUserResult()))
			{
				if (p1)
				{
					P1Score++;
				}
				else
				{
					P2Score++;
				}
				im.setImageResource(R.drawable.correct);
			}
			else
			{
				im.setImageResource(R.drawable.wrong);
			}
		}
		return im;
	}

	/**
	 * Builds six questions, first player 1's three answers and then player 2's, each paired with
	 * the shared question text and correct answer of the same position.
	 */
	private List<Question> CreateQuestionFromRound(RoundItem round)
	{
		List<Question> res = new ArrayList<Question>();

		res.add(new Question(GetResult(round.Answhere1), round.Question1,
				GetResult(round.Ans1p1)));
		res.add(new Question(GetResult(round.Answhere2), round.Question2,
				GetResult(round.Ans2p1)));
		res.add(new Question(GetResult(round.Answhere3), round.Question3,
				GetResult(round.Ans3p1)));
		res.add(new Question(GetResult(round.Answhere1), round.Question1,
				GetResult(round.Ans1p2)));
		res.add(new Question(GetResult(round.Answhere2), round.Question2,
				GetResult(round.Ans2p2)));
		res.add(new Question(GetResult(round.Answhere3), round.Question3,
				GetResult(round.Ans3p2)));

		return res;
	}

	/**
	 * An empty string means not answered and gives null. Text containing "/" is parsed by
	 * MathEngine.ParseFraction, and anything else by Long.parseLong, so "42" becomes 42L and
	 * non-numeric text throws NumberFormatException.
	 */
	private Object GetResult(String res)
	{
		if (res.equals(""))
			return null;
		else if (res.contains("/"))
		{
			return MathEngine.ParseFraction(res);
		}
		else
		{
			return Long.parseLong(res);
		}
	}

	/**
	 * Closes the overview with RESULT_OK; it is not called anywhere in this class.
	 */
	public void GiveUp() {
		Intent intent = new Intent();
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
}
