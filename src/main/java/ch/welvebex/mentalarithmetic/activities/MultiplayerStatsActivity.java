/*
 * Shows multiplayer rankings in a WebView: first the ranking around the stored username, then the
 * top-100 list when a button is tapped. A close button returns RESULT_OK to the caller. An ad view
 * is created from the table layout, and the activity's pause, resume and destroy hooks are
 * forwarded to it.
 */
package ch.welvebex.mentalarithmetic.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TextView;

import ch.welvebex.mentalarithmetic.AdHelper;
import ch.welvebex.mentalarithmetic.R;
import ch.welvebex.mentalarithmetic.util.ResourceUtil;

import com.google.android.gms.ads.AdView;

public class MultiplayerStatsActivity extends Activity
{
	/**
	 * Each lifecycle hook checks this for null before forwarding, so these hooks do nothing with
	 * ads when no view was set.
	 */
	private AdView adView;

	 @Override
     public void onPause() {
       // The ad is paused before super.onPause and resumed only after super.onResume, so it runs
       // only while the activity is in the foreground.
       if (adView != null) {
         adView.pause();
       }
       super.onPause();
     }

     @Override
     public void onResume() {
       super.onResume();
       if (adView != null) {
         adView.resume();
       }
     }

     @Override
     public void onDestroy() {
       if (adView != null) {
         adView.destroy();
       }
       super.onDestroy();
     }

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setTheme(R.style.Theme_White);
		setContentView(R.layout.multiplayerhighscoreactivity);
		TableLayout highscoreact = (TableLayout) findViewById(R.id.multiplayerhighscoreact);
		adView = AdHelper.GetAdView(highscoreact, this);

		TextView titel = (TextView) findViewById(R.id.multiplayerhighscoretitel);
		titel.setText(ResourceUtil.GetStringResourceByName(this, "highScoreactivity_titel"));
		titel.setTextSize(28);
		titel.setBackgroundResource(R.drawable.back);
		
		SharedPreferences prefs = this.getSharedPreferences("prefs", MODE_PRIVATE);

		// With no stored name this falls back to an empty string, so the request still goes out
		// with an empty me parameter.
		String username = prefs.getString("username", "");
		// Declared final so the top-100 click listener below can reuse the same view.
		final WebView webview = (WebView) findViewById(R.id.multiplayerStatsView);
		webview.getSettings().setBuiltInZoomControls(true);       
		// Uri.encode percent-escapes the name, so spaces or ampersands in a username cannot split
		// the query string.
		webview.loadUrl("http://ranking-server.example/ranking/index.php?action=topMe&me="+ Uri.encode(username));
		
		
		Button top100 = (Button) findViewById(R.id.top100MultiplayerHighScore);
		top100.setOnClickListener(new View.OnClickListener()
		{

			public void onClick(View v)
			{
				webview.loadUrl("http://ranking-server.example/ranking/index.php?action=top100");
			}
		});

		
		Button close = (Button) findViewById(R.id.closeMultiplayerHighScore);
		close.setOnClickListener(new View.OnClickListener()
		{

			public void onClick(View v)
			{
				Intent intent = new Intent();
				// An empty intent with RESULT_OK tells the calling activity that the screen was
				// closed normally.
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});
	}
}
