/*
 * Results screen after a single-player game. It takes the StatsResult of
 * SinglePlayerActivity.currentMode and shows right and wrong counts, rate and time. It hands the
 * post button, name field and rank views to a HighScoreLocal and a HighScoreOnline handler, each
 * of which first gets HandleOnlineStats with the result. Pressing the post button calls PostStats
 * on both, local first. The ad view is paused, resumed and destroyed along with the activity.
 */
package ch.welvebex.mentalarithmetic.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TextView;

import ch.welvebex.mentalarithmetic.AdHelper;
import ch.welvebex.mentalarithmetic.R;
import ch.welvebex.mentalarithmetic.highscore.HighScoreLocal;
import ch.welvebex.mentalarithmetic.highscore.HighScoreOnline;
import ch.welvebex.mentalarithmetic.mode.StatsResult;
import ch.welvebex.mentalarithmetic.util.ResourceUtil;

import com.google.android.gms.ads.AdView;

public class ResultActivity extends Activity {

	private Button postStats;
	private EditText playerName;
	private Button showResults;
	private AdView adview;

	/**
	 * The ad view follows the activity: it is paused before super.onPause, resumed after
	 * super.onResume and destroyed before super.onDestroy.
	 */
	@Override
	public void onPause() {
		if (adview != null)
			adview.pause();
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (adview != null)
			adview.resume();
	}

	@Override
	public void onDestroy() {
		if (adview != null) {
			adview.destroy();
		}
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setTheme(R.style.Theme_White);
		setContentView(R.layout.resultactivity);
		TableLayout layout = (TableLayout) findViewById(R.id.resultact);
		adview = AdHelper.GetAdView(layout, this);
		
		playerName = (EditText) findViewById(R.id.playerName);
		postStats = (Button) findViewById(R.id.PostStats);
		
		showResults =  (Button) findViewById(R.id.showResults);
		// Expects SinglePlayerActivity.currentMode to be set when this screen starts; the text
		// below and both highscore handlers share this one StatsResult.
		final StatsResult statsResult = SinglePlayerActivity.currentMode.GetStatsResult();
		
		showResults.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent myIntent = new Intent(v.getContext(), ShowResultsActivity.class);
                startActivityForResult(myIntent, 0);
			}
		});
		
		TextView falsch = (TextView) findViewById(R.id.falsch);
		falsch.setText(ResourceUtil.GetStringResourceByName(this, "resultactivity_titel"));
		TextView richtig = (TextView) findViewById(R.id.richtig);
		// The last argument fills the final %s with a literal percent sign. With 8 right, 2 wrong
		// and a rate of 80, the text is the correct label and 8, three spaces, the wrong label and
		// 2, then the rate label and 80%.
		String t = String.format("%s %s   %s %s %s%s%s", ResourceUtil.GetStringResourceByName(this, "resultactivity_correct"), statsResult.getRight(),
														   ResourceUtil.GetStringResourceByName(this, "resultactivity_wrong"),statsResult.getWrong(),
														   ResourceUtil.GetStringResourceByName(this, "resultactivity_rate"), statsResult.GetRate(),
														   "%");
		richtig.setText(t);
		
		final TextView rankLocal = (TextView) findViewById(R.id.rankLocal);
		
		
		//HighScore
		final TextView rankDay = (TextView) findViewById(R.id.rankDay);
		final TextView rankMonth = (TextView) findViewById(R.id.rankMonth);
		final TextView rankAllTime = (TextView) findViewById(R.id.rankAllTime);
		
		// The post button and name field start hidden; both handlers receive references to them.
		postStats.setVisibility(View.GONE);
		playerName.setVisibility(View.GONE);
		rankLocal.setBackgroundResource(R.drawable.display);
		rankDay.setBackgroundResource(R.drawable.display);
		rankMonth.setBackgroundResource(R.drawable.display);
		rankAllTime.setBackgroundResource(R.drawable.display);
		TextView zeit = (TextView) findViewById(R.id.time);
		zeit.setText(ResourceUtil.GetStringResourceByName(this, "resultactivity_yourtime") +" "+ statsResult.getTime());
		
		final HighScoreLocal localHighscoreHandler = new HighScoreLocal(postStats,playerName,rankLocal,this);
		localHighscoreHandler.HandleOnlineStats(statsResult);
		
		SharedPreferences pref = getSharedPreferences("prefs", MODE_PRIVATE);
		// Prefilled with the username that RegisterActivity saves in the same "prefs" file, or
		// empty if none is stored.
		playerName.setText(pref.getString("username", ""));
		final HighScoreOnline onlineHighscoreHandler = new HighScoreOnline(postStats,playerName,rankDay,rankMonth,rankAllTime,this);
		onlineHighscoreHandler.HandleOnlineStats(statsResult);
		
		postStats.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Posts to the local list, then online, and hides the post controls afterwards.
				localHighscoreHandler.PostStats(statsResult);
				onlineHighscoreHandler.PostStats(statsResult);
				postStats.setVisibility(View.GONE);
				playerName.setVisibility(View.GONE);		
			}
		});
		
		Button closeResult = (Button) findViewById(R.id.closeResult);
		closeResult.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Returns RESULT_OK with an empty intent to the activity that started this screen.
				Intent intent = new Intent();
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}
}
