/*
 * Asks a high score server for the result's day, month and all-time rank using three independent
 * GET requests. Each request has its own callback that fills its label. When a rank of 100 or
 * better comes back, the callback sets the shared canPostStats flag and reveals the post button
 * and name field. PostStats sends the result as one JSON form parameter, but only if at least one
 * callback has set that flag.
 */
package ch.welvebex.mentalarithmetic.highscore;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import ch.welvebex.mentalarithmetic.activities.SinglePlayerActivity;
import ch.welvebex.mentalarithmetic.math.MathMode;
import ch.welvebex.mentalarithmetic.mode.StatsResult;
import ch.welvebex.mentalarithmetic.util.AsyncHttpResponseHandler;
import ch.welvebex.mentalarithmetic.util.HttpHelper;
import ch.welvebex.mentalarithmetic.util.InputContainer;
import ch.welvebex.mentalarithmetic.util.Mutable;
import ch.welvebex.mentalarithmetic.util.ResourceUtil;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class HighScoreOnline implements IHighScore {

    private Activity context;
    private TextView rankDay;
    private EditText playerName;
    private Button postStats;
    /**
     * Written by the rank callbacks and read by PostStats; a single qualifying period is enough to
     * allow posting.
     */
    private boolean canPostStats = false;
    private TextView rankMonth;
    private TextView rankAllTime;

    public HighScoreOnline(Button postStats, EditText playerName, TextView rankDay, TextView rankMonth, TextView rankAllTime, Activity context) {
        this.postStats = postStats;
        this.playerName = playerName;
        this.rankDay = rankDay;
        this.rankMonth = rankMonth;
        this.rankAllTime = rankAllTime;
        this.context = context;
    }

    @Override
    public void HandleOnlineStats(StatsResult statsResult) {

        //Get Rank of Day
        final Mutable<Integer> mutRank1 = new Mutable<Integer>(101);
        // The rank sits in a Mutable because the anonymous handler may only capture final locals;
        // the initial 101 lies outside the top 100.
        HttpHelper client = new HttpHelper(ResourceUtil.GetStringResourceByName(context, "highScore_caclrank"), context, 60, "", new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(String response) {
                // ParseRank returns 1000 for an unreadable response, which lands in the else
                // branch after a connection error toast.
                mutRank1.Value = ParseRank(response);
                if (mutRank1.Value <= 100) {
                    rankDay.setText(ResourceUtil.GetStringResourceByName(context, "highScore_dayrank1") + " " + mutRank1.Value);
                    canPostStats = true;
                    postStats.setVisibility(View.VISIBLE);
                    playerName.setVisibility(View.VISIBLE);
                } else {
                    rankDay.setText(ResourceUtil.GetStringResourceByName(context, "highScore_dayrank2"));
                }
            }

            @Override
            public void onError(Exception exception) {
                rankDay.setText(ResourceUtil.GetStringResourceByName(context, "highScore_dayrank3"));
            }
        });
        // The last argument picks the period, following the comments in this method: 0 for the
        // day, 1 for the month, -1 for all time.
        String url = BuildUrl(statsResult, 0);
        client.execute(new InputContainer(InputContainer.HttpType.GET, url, null, false));

        //Get Rank of Month
        final Mutable<Integer> mutRank2 = new Mutable<Integer>(101);
        HttpHelper client1 = new HttpHelper(ResourceUtil.GetStringResourceByName(context, "highScore_caclrank"), context, 60, "", new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(String response) {
                mutRank2.Value = ParseRank(response);

                if (mutRank2.Value <= 100) {
                    rankMonth.setText(ResourceUtil.GetStringResourceByName(context, "highScore_monthrank1") + " " + mutRank2.Value);
                    canPostStats = true;
                    postStats.setVisibility(View.VISIBLE);
                    playerName.setVisibility(View.VISIBLE);
                } else {
                    rankMonth.setText(ResourceUtil.GetStringResourceByName(context, "highScore_monthrank2"));
                }
            }

            @Override
            public void onError(Exception exception) {
                rankMonth.setText(ResourceUtil.GetStringResourceByName(context, "highScore_monthrank3"));
            }
        });
        url = BuildUrl(statsResult, 1);
        client1.execute(new InputContainer(InputContainer.HttpType.GET, url, null, false));


        //Get Rank of All Time
        final Mutable<Integer> mutRank3 = new Mutable<Integer>(101);
        HttpHelper client2 = new HttpHelper(ResourceUtil.GetStringResourceByName(context, "highScore_caclrank"), context, 60, "", new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(String response) {
                mutRank3.Value = ParseRank(response);

                if (mutRank3.Value <= 100) {
                    rankAllTime.setText(ResourceUtil.GetStringResourceByName(context, "highScore_alltimerank1") + " " + mutRank3.Value);
                    canPostStats = true;
                    postStats.setVisibility(View.VISIBLE);
                    playerName.setVisibility(View.VISIBLE);
                } else {
                    rankAllTime.setText(ResourceUtil.GetStringResourceByName(context, "highScore_alltimerank2"));
                }
            }

            @Override
            public void onError(Exception exception) {
                rankAllTime.setText(ResourceUtil.GetStringResourceByName(context, "highScore_alltimerank3"));
            }
        });
        url = BuildUrl(statsResult, -1);
        client2.execute(new InputContainer(InputContainer.HttpType.GET, url, null, false));
    }

    /**
     * Encodes the query as p1 complexity ordinal, p2 mode id, p3 question count, p4 rate, p5
     * timestamp and p6 period, all from the static SinglePlayerActivity settings and the result.
     */
    private String BuildUrl(StatsResult statsResult, int mode) {
        String url = "http://highscore.example/v100/getsingleplayerstats.php?action=getrank&p1=" +
                SinglePlayerActivity.complexity.ordinal() +
                "&p2=" +
                SinglePlayerActivity.mathType.getAnnotation(MathMode.class).Id() +
                "&p3=" +
                SinglePlayerActivity.AufgabenCount +
                "&p4=" +
                statsResult.GetRate() +
                "&p5=" +
                statsResult.getTimeStamp() +
                "&p6=" +
                mode;
        return url;
    }

    private int ParseRank(String response) {
        int rank = 1000;
        try {
            // Strips HTML markup and all spaces before parsing, so "<b> 12 </b>" becomes "12" and
            // gives rank 12.
            String r = Html.fromHtml(response).toString().replace(" ", "");
            rank = Integer.parseInt(r);
        } catch (Exception e) {
            MessageBox(ResourceUtil.GetStringResourceByName(context, "highScoreactivity_connectionerror"));
        }
        return rank;
    }

    @Override
    public void PostStats(StatsResult statsResult) {
        Gson gson = new Gson();
        if (canPostStats) {
            String pn = HttpHelper.CutString(playerName.getText().toString());
            // Spaces in the name are sent as %20, and an empty name is replaced by "NoName".
            pn = pn.replace(" ", "%20");
            if (pn.length() == 0)
                pn = "NoName";
            try {
                String url = "http://highscore.example/v100/postsingleplayerstats.php";
                // Check value: mode id plus question count times answers given plus timestamp;
                // mode 3, count 10, 8 right and 2 wrong, timestamp 500 gives 3 + 100 + 500 = 603,
                // cast to int for the request.
                long check = SinglePlayerActivity.mathType.getAnnotation(MathMode.class).Id() + (SinglePlayerActivity.AufgabenCount * (statsResult.getRight() + statsResult.getWrong())) + statsResult.getTimeStamp();
                // The first argument, 1, fills Sprache, and the rate is narrowed to float.
                PostSingleplayerRequest request = new PostSingleplayerRequest(1, pn, SinglePlayerActivity.mathType.getAnnotation(MathMode.class).Id(), SinglePlayerActivity.AufgabenCount, statsResult.getRight(), statsResult.getWrong(), (float) statsResult.GetRate(), SinglePlayerActivity.complexity.ordinal(), statsResult.getTimeStamp(), statsResult.getTime(), (int) check);

                String gsonRequest = gson.toJson(request);

                HttpHelper client = new HttpHelper(ResourceUtil.GetStringResourceByName(context, "highScore_poststats"), context, -1, "", new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(String response) {
                        MessageBox(ResourceUtil.GetStringResourceByName(context, "highScore_poststatsdone"));
                    }

                    @Override
                    public void onError(Exception exception) {
                        MessageBox(ResourceUtil.GetStringResourceByName(context, "highScoreactivity_connectionerror"));
                    }
                });

                // The whole request travels as a single form field named "Request" holding the
                // Gson JSON.
                ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>(1);
                BasicNameValuePair param = new BasicNameValuePair("Request", gsonRequest);
                params.add(param);
                client.execute(new InputContainer(InputContainer.HttpType.POST, url, params, true));
            } catch (Exception e) {
                MessageBox(ResourceUtil.GetStringResourceByName(context, "highScoreactivity_connectionerror"));
            }
        }
    }

    private void MessageBox(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

}
