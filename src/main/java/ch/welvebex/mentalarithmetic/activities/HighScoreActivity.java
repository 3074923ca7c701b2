/*
 * Shows the high score list for the settings held in SinglePlayerActivity's static fields. With
 * StatsMode 2 it reads a local JSON high score file, renders the sorted records as an HTML table
 * in a WebView, and writes the trimmed list back. Any other StatsMode fetches a finished HTML page
 * from the stats server, or shows an error text on failure. The ad banner is created in onCreate,
 * and the activity's pause, resume and destroy calls are passed on to it.
 */
package ch.welvebex.mentalarithmetic.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TextView;

import ch.welvebex.mentalarithmetic.AdHelper;
import ch.welvebex.mentalarithmetic.DevConstants;
import ch.welvebex.mentalarithmetic.R;
import ch.welvebex.mentalarithmetic.highscore.HighScoreContainer;
import ch.welvebex.mentalarithmetic.highscore.HighScoreReccord;
import ch.welvebex.mentalarithmetic.math.Complexity;
import ch.welvebex.mentalarithmetic.math.MathMode;
import ch.welvebex.mentalarithmetic.util.AsyncHttpResponseHandler;
import ch.welvebex.mentalarithmetic.util.HttpHelper;
import ch.welvebex.mentalarithmetic.util.InputContainer;
import ch.welvebex.mentalarithmetic.util.JsonHelper;
import ch.welvebex.mentalarithmetic.util.ResourceUtil;

import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class HighScoreActivity extends Activity {
	//#region AdMob
	private AdView adView;

	@Override
	public void onPause() {
		// adView is null when ads are disabled or creation failed.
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


	//#endregion

	String htmlHead = "" + "  <html><head><style>" + "tr.alt td {" + "color:gray" + "</style></head>";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setTheme(R.style.Theme_White);
		setContentView(R.layout.highscoreactivity);
		TableLayout highscoreact = (TableLayout) findViewById(R.id.highscoreact);
		adView = AdHelper.GetAdView(highscoreact, this);

		TextView messageView = (TextView) findViewById(R.id.highscoretitel);
		messageView.setText(ResourceUtil.GetStringResourceByName(this, "highScoreactivity_titel"));
		messageView.setTextSize(28);
		messageView.setBackgroundResource(R.drawable.back);
		TextView schwierigkeit = (TextView) findViewById(R.id.schwierigkeit);
		TextView anzahlAufgaben = (TextView) findViewById(R.id.anzhalAufgaben);
		TextView aufgabenTyp = (TextView) findViewById(R.id.aufgabenTyp);
		// Complexity is turned into a localized label by GetGradText, and the count and type are
		// shown as they are.
		schwierigkeit.setText(ResourceUtil.GetStringResourceByName(this, "highScoreactivity_complexity") + " " + GetGradText(SinglePlayerActivity.complexity));
		anzahlAufgaben.setText(ResourceUtil.GetStringResourceByName(this, "highScoreactivity_countofexercises") + " " + SinglePlayerActivity.AufgabenCount);
		aufgabenTyp.setText(ResourceUtil.GetStringResourceByName(this, "highScoreactivity_exercisetype") + " " + SinglePlayerActivity.AufgabenTyp);
		final WebView highScore = (WebView) findViewById(R.id.highScore);
		if (SinglePlayerActivity.StatsMode == 2) {
			HighScoreContainer container = LoadHighScoreContainer();
			String html = "" + htmlHead + "<center>";
			int rank = 1;
			html += "<table  id=\"hc\">";
			// "#.##" keeps at most two decimals, e.g. 66.666 shows as "66.67" and 87.5 as "87.5".
			DecimalFormat df = new DecimalFormat("#.##");
			SimpleDateFormat dt = new SimpleDateFormat("HH:mm:ss.SSS");
			// The timestamp is a duration, so it is shown in GMT like TimeMode shows it.
			dt.setTimeZone(TimeZone.getTimeZone("GMT+0"));
			// Records to drop are gathered here and removed from the container only after the
			// loop.
			List<HighScoreReccord> toDelete = new ArrayList<HighScoreReccord>();
			boolean altRow = false;
			List<HighScoreReccord> reccords = container.GetSortedHighScore();
			for (HighScoreReccord reccord : reccords) {
				Date time = new Date(reccord.Timestamp);
				// altRow flips after each row, so every second row gets the "alt" class.
				if (altRow) {
					html = html + "<tr class=\"alt\">";
				} else {
					html += "<tr>";
				}
				if (altRow) {
					altRow = false;
				} else {
					altRow = true;
				}
				html = html + "<td>" + rank + "</td>";
				// Encoding stops names containing < or & from breaking the markup. String.valueOf
				// turns a null name into "null".
				html = html + "<td>" + TextUtils.htmlEncode(String.valueOf(reccord.PlayerName)) + "</td>";
				// &#37; is the HTML entity for a percent sign.
				html = html + "<td>" + df.format(reccord.Rate) + "&#37;</td>";
				html = html + "<td>" + dt.format(time) + "</td>";
				html = html + "</tr>";
				rank++;
				// rank is raised before this check, so the record shown as rank 199 is the first
				// one marked. For example, with 205 records, records 199 to 205 are still shown
				// this time but removed from the file, leaving 198.
				if (rank >= 200) {
					toDelete.add(reccord);
				}
			}
			html += "</table></center></html>";
			if (toDelete.size() > 0) {
				container.reccords.removeAll(toDelete);
				// Same name parts as in LoadHighScoreContainer, so the trimmed list overwrites the
				// file it was read from.
				String fileName = HighScoreContainer.GetFileName(SinglePlayerActivity.AufgabenCount, SinglePlayerActivity.mathType.getAnnotation(MathMode.class).Id(), SinglePlayerActivity.complexity.ordinal());
				Gson gson = new Gson();
				// The anonymous TypeToken subclass gives Gson the type to serialize against.
				Type highScoreContainerType = new TypeToken<HighScoreContainer>() {

				}.getType();
				JsonHelper.SaveJsonContentToFile(this, gson.toJson(container, highScoreContainerType), fileName);
			}
			highScore.loadData(html, "text/html", "utf-8");
		} else {
			final String text = ResourceUtil.GetStringResourceByName(this, "highScoreactivity_connectionerror");
			try {
				// p1 to p4 carry the complexity ordinal, the math mode id, the exercise count and
				// the stats mode. The server returns HTML that is shown as-is.
				String url = DevConstants.BaseUrl + DevConstants.GetSingleplayerStatsScript + "?action=showstats&p1=" + SinglePlayerActivity.complexity.ordinal() + "&p2=" + SinglePlayerActivity.mathType.getAnnotation(MathMode.class).Id() + "&p3=" + SinglePlayerActivity.AufgabenCount + "&p4=" + SinglePlayerActivity.StatsMode;
				new HttpHelper(ResourceUtil.GetStringResourceByName(this, "highScoreactivity_loadstats"), this, 60, "", new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String response) {
						try {
							highScore.loadData(response, "text/html", "utf-8");
						} catch (Exception e) {
							// If the response cannot be loaded, the localized connection error
							// text is shown instead.
							highScore.loadData(text, "text/html", "utf-8");
						}
					}

					@Override
					public void onError(Exception e) {
						highScore.loadData(text, "text/html", "utf-8");
					}
				}).execute(new InputContainer(InputContainer.HttpType.GET, url, null, false));
			} catch (Exception ex) {
			}
		}
		Button close = (Button) findViewById(R.id.closeHighScore);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Returns RESULT_OK with an empty intent to the calling activity.
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	/**
	 * Reads the file for the current exercise count, math mode id and complexity. An empty result
	 * or a JSON parse failure yields a new, empty container, so the caller always gets a usable
	 * object.
	 */
	private HighScoreContainer LoadHighScoreContainer() {
		HighScoreContainer container;
		String fileName = HighScoreContainer.GetFileName(SinglePlayerActivity.AufgabenCount, SinglePlayerActivity.mathType.getAnnotation(MathMode.class).Id(), SinglePlayerActivity.complexity.ordinal());
		String json = JsonHelper.LoadJsonContentFromFile(this, fileName);
		if (json.equals("")) {
			container = new HighScoreContainer();
		} else {
			Gson gson = new Gson();
			Type highScoreContainerType = new TypeToken<HighScoreContainer>() {

			}.getType();
			try {
				container = gson.fromJson(json, highScoreContainerType);
			} catch (Exception ex) {
				container = new HighScoreContainer();
			}
		}
		return container;
	}

	/**
	 * Maps each complexity to its localized label. Normal uses the "easy" string, and any other
	 * value gives an empty string.
	 */
	private String GetGradText(Complexity complexity) {
		String retVal;
		switch (complexity) {
			case Normal:
				retVal = ResourceUtil.GetStringResourceByName(this, "highScoreactivity_easy");
				break;
			case Advanced:
				retVal = ResourceUtil.GetStringResourceByName(this, "highScoreactivity_advanced");
				break;
			case Genius:
				retVal = ResourceUtil.GetStringResourceByName(this, "highScoreactivity_genius");
				break;
			default:
				retVal = "";
				break;
		}
		return retVal;
	}
}
