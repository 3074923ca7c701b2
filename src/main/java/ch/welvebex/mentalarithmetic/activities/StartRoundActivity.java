/*
 * Shows six distinct math modes, drawn at random from AllowedModes, as buttons, along with a
 * spinner for the number range. Clicking a mode resolves its MathOperation class from the button
 * text and generates three questions within the chosen range. It stores them in the shared
 * OverviewActivity.Questions list and posts them through MultiplayerService as one round request.
 * StartRound then opens RoundActivity with a question count of three, and the back button is
 * ignored.
 */
package ch.welvebex.mentalarithmetic.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import ch.welvebex.mentalarithmetic.Question;
import ch.welvebex.mentalarithmetic.R;
import ch.welvebex.mentalarithmetic.math.Complexity;
import ch.welvebex.mentalarithmetic.math.MathOperation;
import ch.welvebex.mentalarithmetic.math.MathOperationLoader;
import ch.welvebex.mentalarithmetic.math.QuestionFactory;
import ch.welvebex.mentalarithmetic.mulitplayer.MultiplayerService;
import ch.welvebex.mentalarithmetic.mulitplayer.PostQuesionRequest;
import ch.welvebex.mentalarithmetic.mulitplayer.QuestionContainer;

import java.util.ArrayList;
import java.util.List;

public class StartRoundActivity extends Activity {

    /**
     * Mode IDs used as keys into MathOperationLoader.mathTypeNames; it needs at least six distinct
     * values, or the drawing loop in FillModes cannot finish.
     */
    private static final Integer[] AllowedModes = new Integer[]{0, 1, 2, 3, 6, 7, 8, 10, 11, 12, 13, 21, 20, 22};
    private MultiplayerService multiplayerService;
    private LinearLayout possibleModes;
    private Spinner spComplexity;
    /**
     * Spinner labels; PostQuestionsAndCreateGame takes the number after the dash as the maximum,
     * so "0-100" gives 100.
     */
    private static final String[] ComplexityList = new String[]
            {
                    "0-10", "0-100", "0-1000", "0-10000"
            };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.Theme_White);
        setContentView(R.layout.startroundactivity);
        multiplayerService = new MultiplayerService(this, this.getSharedPreferences("prefs", Context.MODE_PRIVATE));
        possibleModes = (LinearLayout) findViewById(R.id.possibleModes);
        BindSpinners();
        // The mode maps must be loaded before FillModes reads mathTypeNames.
        MathOperationLoader.LoadAllMathModes(StartRoundActivity.this);
        FillModes();
    }

    private void FillModes() {

        // Clears earlier buttons so that a redraw after a failed click replaces the set instead of
        // adding to it.
        possibleModes.removeAllViews();
        List<Integer> modes = new ArrayList<Integer>();
        // Random draws repeat until six different modes are collected; duplicates are skipped.
        while (modes.size() < 6) {
            int randIndex = MathOperation.RandomNummer(AllowedModes.length - 1);
            int candiate = AllowedModes[randIndex];
            if (!modes.contains(candiate))
                modes.add(candiate);
        }

        for (int mode : modes) {
            Button b = new Button(this);

            MathOperationLoader.LoadAllMathModes(StartRoundActivity.this);
            String textForMode = MathOperationLoader.mathTypeNames.get(mode);

            // The button text is the only link back to the mode: the click handler looks it up in
            // mathTypMap, so both maps must use the same names.
            b.setText(textForMode);

            b.setOnClickListener(new View.OnClickListener() {
                @SuppressWarnings("unchecked")
                @Override
                public void onClick(View view) {
                    if (view == null || !(view instanceof Button))
                        return;
                    try {
                        Button btn = (Button) view;
                        String mathTypeName = btn.getText().toString();

                        MathOperationLoader.LoadAllMathModes(StartRoundActivity.this);
                        Class<?> mathType = MathOperationLoader.mathTypMap.get(mathTypeName);

                        PostQuestionsAndCreateGame((Class<MathOperation>) mathType, mathTypeName);
                    } catch (Exception e) {
                        // Any failure while resolving or posting redraws a fresh set of six modes
                        // instead of ending the activity.
                        FillModes();
                        return;
                    }
                }
            });
            possibleModes.addView(b);
        }
    }

    /**
     * Builds three questions of one type, keeps them locally in order and puts the same three,
     * with their answers as strings, into a single round request.
     */
    private void PostQuestionsAndCreateGame(Class<MathOperation> mathType, String mathTypeName) {

        String complexityValue = (String) spComplexity.getSelectedItem();
        int maxValue = Integer.parseInt(complexityValue.substring(complexityValue.indexOf("-") + 1));


        // Replaces the shared list; its order matches the Question1..3 fields of the request.
        OverviewActivity.Questions = new ArrayList<QuestionContainer>();
        PostQuesionRequest request = new PostQuesionRequest();
        Question question = CreateQuestion(mathType, maxValue);
        OverviewActivity.Questions.add(new QuestionContainer(question, maxValue));
        request.Question1 = question.getQuestion();
        request.Answhere1 = question.getResult().toString();

        question = CreateQuestion(mathType, maxValue);
        OverviewActivity.Questions.add(new QuestionContainer(question, maxValue));
        request.Question2 = question.getQuestion();
        request.Answhere2 = question.getResult().toString();

        question = CreateQuestion(mathType, maxValue);
        OverviewActivity.Questions.add(new QuestionContainer(question, maxValue));
        request.Question3 = question.getQuestion();
        request.Answhere3 = question.getResult().toString();

        request.Opponent = OverviewActivity.Opponent;

        // Without a current game the request carries game id -1 and round 1; otherwise it
        // continues the current game's id and round.
        if (OverviewActivity.CurrentGame == null) {
            request.GameId = -1L;
            request.Round = 1;
        } else {
            request.GameId = OverviewActivity.CurrentGame.CurrentGame.Gameid;
            request.Round = OverviewActivity.CurrentGame.CurrentGame.CurrentRound;
        }
        request.QuestionType = mathTypeName;
        multiplayerService.PostQuestionsForRound(request);
    }

    /**
     * Uses Complexity.Custom so that operands come from the explicit range 0..maxValue instead of
     * a preset level.
     */
    private Question CreateQuestion(Class<MathOperation> mathType, int maxValue) {
        QuestionFactory questionFactory = new QuestionFactory();
        Question question = questionFactory.CreateQuestion(Complexity.Custom, mathType, 0, maxValue);
        return question;
    }

    private void BindSpinners() {
        spComplexity = (Spinner) findViewById(R.id.spComplexity);
        ArrayAdapter<String> complexityAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, ComplexityList);
        spComplexity.setAdapter(complexityAdapter);
        // Defaults to "0-10".
        spComplexity.setSelection(0);
    }

    /**
     * The count of three matches the three questions posted; finish removes this screen from the
     * back stack.
     */
    public void StartRound() {
        RoundActivity.QuestionCount = 3;
        Intent myIntent = new Intent(StartRoundActivity.this, RoundActivity.class);
        StartRoundActivity.this.startActivityForResult(myIntent, 0);
        finish();
    }

    /**
     * Left empty so the back button does nothing on this screen.
     */
    @Override
    public void onBackPressed() {
    }
}
