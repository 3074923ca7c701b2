/*
 * Keeps a per-device high score list for the current single-player settings. HandleOnlineStats
 * loads the matching file, builds a record from the result and the name field, and shows its rank.
 * When the rank is below 100 it also reveals the post button and the name field. PostStats then
 * appends that same record with the trimmed name and writes the whole list back, so
 * HandleOnlineStats must run first to set reccord and highScoreContainer.
 */
package ch.welvebex.mentalarithmetic.highscore;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import ch.welvebex.mentalarithmetic.activities.SinglePlayerActivity;
import ch.welvebex.mentalarithmetic.math.MathMode;
import ch.welvebex.mentalarithmetic.mode.StatsResult;
import ch.welvebex.mentalarithmetic.util.HttpHelper;
import ch.welvebex.mentalarithmetic.util.JsonHelper;
import ch.welvebex.mentalarithmetic.util.ResourceUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class HighScoreLocal implements IHighScore {

    private HighScoreReccord reccord;
    /**
     * Starts at 1000 so that PostStats writes nothing until a rank has been computed.
     */
    private int Rank = 1000;
    private HighScoreContainer highScoreContainer;
    private TextView rankLocal;
    private EditText playerName;
    private Activity context;
    private Button postStats;

    public HighScoreLocal(Button postStats, EditText playerName, TextView rankLocal, Activity context) {
        this.rankLocal = rankLocal;
        this.playerName = playerName;
        this.context = context;
        this.postStats = postStats;
    }

    @Override
    public void HandleOnlineStats(StatsResult statsResult) {
        highScoreContainer = LoadHighScoreContainer();
        reccord = new HighScoreReccord(statsResult.GetRate(), statsResult.getTimeStamp(), playerName.getText().toString());
        int rank = highScoreContainer.GetCurrentRank(reccord);

        if (rank < 100) {
            rankLocal.setText(ResourceUtil.GetStringResourceByName(context, "highScore_offlinerank1") + " " + rank);
            postStats.setVisibility(View.VISIBLE);
            playerName.setVisibility(View.VISIBLE);
        } else {
            rankLocal.setText(ResourceUtil.GetStringResourceByName(context, "highScore_offlinerank2"));
        }
        Rank = rank;
    }

    private HighScoreContainer LoadHighScoreContainer() {
        // The file is chosen by the static SinglePlayerActivity settings, which must match between
        // loading here and saving in PostStats.
        String fileName = HighScoreContainer.GetFileName(SinglePlayerActivity.AufgabenCount, SinglePlayerActivity.mathType.getAnnotation(MathMode.class).Id(), SinglePlayerActivity.complexity.ordinal());
        String json = JsonHelper.LoadJsonContentFromFile(context, fileName);

        HighScoreContainer container = null;
        // An empty file gives a new container, and unparsable JSON also falls back to an empty
        // one, which replaces the old file on the next save.
        if (json.equals(""))
            container = new HighScoreContainer();
        else {
            Gson gson = new Gson();
            Type highScoreContainerType = new TypeToken<HighScoreContainer>() {
            }.getType();

            try {
                container = gson.fromJson(json, highScoreContainerType);
            } catch (Exception e) {
                container = new HighScoreContainer();
            }
        }
        return container;
    }

    @Override
    public void PostStats(StatsResult statsResult) {
        if (Rank < 101) {
            String fileName = HighScoreContainer.GetFileName(SinglePlayerActivity.AufgabenCount, SinglePlayerActivity.mathType.getAnnotation(MathMode.class).Id(), SinglePlayerActivity.complexity.ordinal());
            String pn = HttpHelper.CutString(playerName.getText().toString());
            reccord.PlayerName = pn;
            // reccords is not null here because GetCurrentRank created the list if needed.
            highScoreContainer.reccords.add(reccord);

            Gson gson = new Gson();
            Type highScoreContainerType = new TypeToken<HighScoreContainer>() {
            }.getType();
            JsonHelper.SaveJsonContentToFile(context, gson.toJson(highScoreContainer, highScoreContainerType), fileName);
        }
    }
}
