/*
 * Shows a review of the finished game: when the shared mode held by SinglePlayerActivity is a
 * TimeMode, each question is listed with the correct answer and the player's answer, coloured
 * green for a match and red otherwise. Rows are built in code and inserted into the table from the
 * layout, and the ad view is paused, resumed and destroyed along with the activity. The close
 * button returns RESULT_OK to the caller.
 */
package ch.welvebex.mentalarithmetic.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TextView;

import ch.welvebex.mentalarithmetic.AdHelper;
import ch.welvebex.mentalarithmetic.Question;
import ch.welvebex.mentalarithmetic.R;
import ch.welvebex.mentalarithmetic.mode.TimeMode;
import ch.welvebex.mentalarithmetic.util.ResourceUtil;

import com.google.android.gms.ads.AdView;

public class ShowResultsActivity extends Activity
{
	private TableLayout showresultact;
	private AdView adView;
	private Button close;

	/**
	 * Lifecycle calls reach the ad view only when AdHelper supplied one.
	 */
	@Override
	public void onPause()
	{
		if (adView != null)
		{
			adView.pause();
		}
		super.onPause();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		if (adView != null)
		{
			adView.resume();
		}
	}

	@Override
	public void onDestroy()
	{
		if (adView != null)
		{
			adView.destroy();
		}
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setTheme(R.style.Theme_White);
		setContentView(R.layout.showresultsactivity);
		showresultact = (TableLayout) findViewById(R.id.showresultact);
		adView = AdHelper.GetAdView(showresultact, this);

		if (SinglePlayerActivity.currentMode instanceof TimeMode)
		{
			TimeMode mode = (TimeMode) SinglePlayerActivity.currentMode;

			showresultact.removeView(close);

			// The loop walks backwards and inserts every pair at indexes 1 and 2, pushing earlier
			// pairs down, so the list reads in play order. With three questions, q2 goes in first,
			// then q1 above it, then q0, giving q0, a0, q1, a1, q2, a2.
			for (int i = mode.questions.size() - 1; i >= 0; i--)
			{
				Question q = mode.questions.get(i);

				TextView tw = new TextView(this);
				tw.setText(q.getQuestion());
				tw.setTextSize(16);
				tw.setBackgroundResource(R.drawable.display);
				tw.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
				tw.setTextColor(Color.BLACK);
				showresultact.addView(tw, 1);

				String res = "" + q.getUserResult();
				// A user result of -1 is shown as an empty answer rather than the number.
				if (res.equals("-1"))
				{
					res = "";
				}

				TextView tw1 = new TextView(this);
				tw1.setText(ResourceUtil.GetStringResourceByName(this, "showresultactivity_result") + q.getResult()
						+ " " + ResourceUtil.GetStringResourceByName(this, "showresultactivity_yourresult") + " " + res);
				// The comparison uses equals, so the result and the user result must be of the
				// same type with equal values for the row to turn green.
				if (q.getResult().equals(q.getUserResult()))
				{
					tw1.setTextColor(Color.GREEN);
				}
				else
				{
					tw1.setTextColor(Color.RED);
				}
				showresultact.addView(tw1, 2);
				tw1.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
			}
		}

		close = (Button) findViewById(R.id.closeHighScore);
		close.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view)
			{
				showresultact.removeAllViews();
				Intent intent = new Intent();
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

}
