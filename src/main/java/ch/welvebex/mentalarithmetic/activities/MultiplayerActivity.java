/*
 * Shows the multiplayer lobby. After sign-in it asks MultiplayerService for pending games, and
 * when UpdateGames runs it sorts the static Games list into three tables: games the user must play
 * now, games waiting for the opponent, and finished games with a rematch button. Credentials come
 * from the "prefs" shared preferences; when no user name is stored, LoginActivity opens instead of
 * a login attempt. NewGameActivity and OverviewActivity are configured through their static
 * fields, set just before they start. The notloadOnOnResume flag links onCreate, onResume and
 * UpdateGames so that pending games are fetched once per visit.
 */
package ch.welvebex.mentalarithmetic.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import ch.welvebex.mentalarithmetic.AdHelper;
import ch.welvebex.mentalarithmetic.DevConstants;
import ch.welvebex.mentalarithmetic.R;
import ch.welvebex.mentalarithmetic.math.MathOperationLoader;
import ch.welvebex.mentalarithmetic.mulitplayer.GameResult;
import ch.welvebex.mentalarithmetic.mulitplayer.MultiplayerService;
import ch.welvebex.mentalarithmetic.mulitplayer.Who;
import ch.welvebex.mentalarithmetic.mulitplayer.WhoHasToPlayFinder;
import ch.welvebex.mentalarithmetic.util.ResourceUtil;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class MultiplayerActivity extends Activity
{
	/**
	 * Names of the current Player
	 */
	public static String CurrentPlayer = "";
	/**
	 * Filled outside this class. UpdateGames reads it, and each game button searches it by id when
	 * clicked, so the game must still be in the list at click time.
	 */
	public static ArrayList<GameResult> Games;
	
	public TableLayout tlLast10Games;
	public  TableLayout  tlWaitingForPlayers;
	public  TableLayout  tlPlaynow;
	/**
	 * Set true after the fetch in onCreate so the onResume that follows does not fetch again.
	 * UpdateGames clears it, so later resumes refetch. Without a stored user it stays false.
	 */
	private static boolean notloadOnOnResume;
	
	private LinearLayout multiplayermainlayout;
	private AdView adView;
	
	private MultiplayerService multiplayerService;

	@Override
	public void onPause() {
	  if(adView != null) { adView.pause(); }      
	  super.onPause();
	}


	  @Override
	  public void onDestroy() {
	    if(adView != null) {
	      adView.destroy();
	    }      
	    super.onDestroy();
	  }

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTheme(R.style.Theme_White);
		setContentView(R.layout.multiplayeractivity);
		
		// All math modes are loaded before any game screen can be started from here.
		MathOperationLoader.LoadAllMathModes(this);
		
		//Start multiplayerService
		multiplayerService = new MultiplayerService(this, getSharedPreferences("prefs", MODE_PRIVATE));
		
		multiplayermainlayout = (LinearLayout) findViewById(R.id.multiplayermainlayout);
    	adView = AdHelper.GetAdView(multiplayermainlayout, this,AdSize.BANNER);
		
		tlLast10Games = (TableLayout)  findViewById(R.id.tllastgames);
		tlWaitingForPlayers = (TableLayout)  findViewById(R.id.tlwaitforplayers);
		tlPlaynow = (TableLayout)  findViewById(R.id.tlplaynow);
		
		SharedPreferences settings = getSharedPreferences("prefs", MODE_PRIVATE);
		String    username = settings.getString("username", "");
		String    password = settings.getString("password", "");
		
		//Login needed?
		if(username.equals(""))
		{
			// With no stored user, only the login screen opens; neither a login nor a games
			// request is sent.
			Intent myIntent = new Intent(this, LoginActivity.class); 
			startActivityForResult(myIntent, 0);
		}
		else
		{
			// Logs in with the stored name and password.
			multiplayerService.TryLogin(username, password);
		}
		
		
		Button btnNewGameRand = (Button) findViewById(R.id.newGameRand);
		btnNewGameRand.setOnClickListener(new OnClickListener() { 
  		   public void onClick(View v) {
  			
 			// NewGameActivity reads this static: true for a random opponent, false for a chosen
 			// friend.
 			NewGameActivity.RandMode=true;
 			
 			Intent myIntent = new Intent(MultiplayerActivity.this, NewGameActivity.class); 
 			startActivityForResult(myIntent, 0);
         }
      }); 
		
		Button btnNewGameFriend = (Button) findViewById(R.id.newGameFriend);
		btnNewGameFriend.setOnClickListener(new OnClickListener() { 
	  		   public void onClick(View v) {
 			
	 			NewGameActivity.RandMode=false;
	 			
	  			 Intent myIntent = new Intent(MultiplayerActivity.this, NewGameActivity.class); 
	  			 startActivityForResult(myIntent, 0);
	         }
	      }); 
		
		
		Button btnMultiplayerstats = (Button) findViewById(R.id.multiplayerstats);
		btnMultiplayerstats.setOnClickListener(new OnClickListener() { 
	  		   public void onClick(View v) {
			
	  			 Intent myIntent = new Intent(MultiplayerActivity.this, MultiplayerStatsActivity.class); 
	  			 startActivityForResult(myIntent, 0);
	         }
	      }); 
		
		Button btnMultiplayersettings = (Button) findViewById(R.id.multiplayersettings);
		btnMultiplayersettings.setOnClickListener(new OnClickListener() { 
	  		   public void onClick(View v) {
			
	  			// The settings button reuses the login screen, where the stored credentials can be
	  			// changed.
	  			Intent myIntent = new Intent(MultiplayerActivity.this, LoginActivity.class); 
	  			startActivityForResult(myIntent, 0);
	         }
	      });
		
		Button btnSyncGames = (Button) findViewById(R.id.multiplayersync);
		btnSyncGames.setOnClickListener(new OnClickListener() { 
	  		   public void onClick(View v) {
			
	  			// A manual sync fetches pending games again without touching notloadOnOnResume.
	  			multiplayerService.GetPendingGames();
	         }
	      }); 
		
		
		// No games request while no user is stored: onResume sends it once the user signed in.
		notloadOnOnResume = !username.equals("");
		if(notloadOnOnResume)
		{
			multiplayerService.GetPendingGames();
		}
	}
	
	
	/**
	 * Draws the color with a 5 px corner radius and a 1 px black border.
	 */
	private void SetColorAndBorder(Button b, int color)
	{
		GradientDrawable gd = new GradientDrawable();
		gd.setColor(color);
		gd.setCornerRadius(5);
		gd.setStroke(1, Color.BLACK);
		b.setBackgroundDrawable(gd);
	}
	
	public void UpdateGames()
	{
		// Cleared on every call, even with an empty list, so the next onResume fetches again.
		notloadOnOnResume=false;
		
		// A null or empty list leaves the three tables holding their previous rows.
		if(Games!=null && Games.size()>0)
		{
			tlWaitingForPlayers.removeAllViews();
			tlLast10Games.removeAllViews();
			tlPlaynow.removeAllViews();
			
			
			// Finished games are collected in one nested table, which is added to tlLast10Games
			// after the loop.
			TableLayout ll = new TableLayout(MultiplayerActivity.this);
			ll.setOrientation(LinearLayout.HORIZONTAL);
			
			for (GameResult game : Games)
			{
				Button b = new Button(MultiplayerActivity.this);
				
				// The game id is kept as the button's hint text; the click handler parses it back
				// and searches Games, so hint "42" matches Gameid 42. If no game matches, nothing
				// opens.
				b.setHint( game.Gameid + "");
				
				b.setOnClickListener(new OnClickListener() { 
			  		   public void onClick(View v) {

			  			Button b = (Button) v;
			  			
			  			GameResult gr=null;
					
			  		    for (GameResult g : Games)
						{
							if(g.Gameid == Integer.parseInt(b.getHint().toString()))
							{
								gr = g;
								break;
							}
						}
			  		    if(gr!=null)
			  		    {
			  		    	// The overview gets a result with no rounds, only the game, passed
			  		    	// through OverviewActivity's static field.
			  		    	RoundResult rr = new RoundResult();
							rr.Rounds=null;
							rr.CurrentGame=gr;
				 			
			  		    	OverviewActivity.CurrentGame=rr;
				 			Intent myIntent = new Intent(MultiplayerActivity.this, OverviewActivity.class); 
				 			startActivityForResult(myIntent, 0);
			  		    }
			         }
			    });
				
				final String opponentName = GetOppenentName(game);
				
				if(game.Done==0)
				{
					// Unfinished games (Done 0) are placed by whose turn it is: green in the
					// play-now table, gray in the waiting table.
					Who who = WhoHasToPlayFinder.WhoHasToPlay(game,multiplayerService.StoredUsername);
						
					switch (who.PlayType) {
					case IhaveToPlayCurrentRound:
						b.setText(ResourceUtil.GetStringResourceByName(this,"multiplayeractivity_runde") + " " + game.CurrentRound + " " + opponentName + " (" + game.ScoreP1 + " : " + game.ScoreP2 + ")");
						SetColorAndBorder(b,DevConstants.Green);
						tlPlaynow.addView(b);
						break;
					
					case IhaveToPlayNextRound:
						// A round the user has yet to start is labelled one ahead: CurrentRound 3
						// shows as round 4.
						b.setText(ResourceUtil.GetStringResourceByName(this,"multiplayeractivity_runde") + " " + (game.CurrentRound+1) + " " + opponentName + " (" + game.ScoreP1 + " : " + game.ScoreP2 + ")");
						SetColorAndBorder(b,DevConstants.Green);
						tlPlaynow.addView(b);
						break;	
						
					case IhaveToWait:
						b.setText(ResourceUtil.GetStringResourceByName(this,"multiplayeractivity_waitfor") + " " +opponentName + " (" + game.ScoreP1 + " : " + game.ScoreP2 + ")");
						SetColorAndBorder(b,DevConstants.Gray);
						tlWaitingForPlayers.addView(b);
					    break;
					}
				}
				else
				{
					Button ib = new Button(MultiplayerActivity.this);
					ib.setText("  >  ");
					ib.setOnClickListener(new OnClickListener() { 
				  		   public void onClick(View v) {
				  			   // The rematch button pre-fills the opponent's name for
				  			   // NewGameActivity.
				  			   NewGameActivity.QuickStartUserName=opponentName;
				  			   	Intent myIntent = new Intent(MultiplayerActivity.this, NewGameActivity.class); 
								startActivityForResult(myIntent, 0);
				         }
				    });
					
					String msg;
					// Win or loss is judged from the user's side: as player two with 3:5, ScoreP1
					// < ScoreP2 gives won. A tie first gets loss and is then replaced by draw
					// below.
					if(AmIPlayer1(game))
					{
						if(game.ScoreP1>game.ScoreP2)
						{
							msg = ResourceUtil.GetStringResourceByName(this,"multiplayeractivity_won");
						}
						else
						{
							msg = ResourceUtil.GetStringResourceByName(this,"multiplayeractivity_loss");
						}
					}
					else
					{
						if(game.ScoreP1<game.ScoreP2)
						{
							msg = ResourceUtil.GetStringResourceByName(this,"multiplayeractivity_won");
						}
						else
						{
							msg = ResourceUtil.GetStringResourceByName(this,"multiplayeractivity_loss");
						}
					}
					
					if(game.ScoreP1==game.ScoreP2)
					{
						msg = ResourceUtil.GetStringResourceByName(this,"multiplayeractivity_draw");
					}
			
					b.setText(msg + " - " + opponentName + " (" + game.ScoreP1 + " : " + game.ScoreP2 + ")");
							
					// A Done value of 2 replaces the score text with the gave-up message and the
					// opponent's name only.
					if(game.Done==2)
					{
						b.setText(ResourceUtil.GetStringResourceByName(this,"multiplayeractivity_gaveup") + " - " + opponentName);
					}
					
					SetColorAndBorder(ib,DevConstants.Green);
					SetColorAndBorder(b,DevConstants.Gray);
					
					TableRow row1 = new TableRow(this);
					row1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
					row1.addView(b);
					row1.addView(ib);
					ll.addView(row1);

				}
				
				
				
			}
			
			tlLast10Games.addView(ll);	
		}
	}
	
	@Override     
	protected void onResume() {
		super.onResume();
		if(adView != null) {
			adView.resume();
		}
		
		// The stored user is read again, as it may have signed in since.
		multiplayerService = new MultiplayerService(this, getSharedPreferences("prefs", MODE_PRIVATE));
		// The service is re-created first, so a user who signed in on the login screen is seen
		// here; fetching needs the flag to be false and a stored user.
		if(!notloadOnOnResume && !multiplayerService.StoredUsername.equals(""))
		{
			multiplayerService.GetPendingGames();
		}
	}


	private String GetOppenentName(GameResult game) {
		// Whichever player does not match the stored user counts as the opponent; if the user
		// matches neither, Player1 is returned.
		return game.Player1.equals(multiplayerService.StoredUsername) ? game.Player2 : game.Player1;
	}


	private boolean AmIPlayer1(GameResult game) {
		return game.Player1.equals(multiplayerService.StoredUsername);
	}
}
