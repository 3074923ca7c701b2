/*
 * Plays the questions of one multiplayer round from OverviewActivity.Questions, counting the
 * static QuestionCount down to zero. The start panel announces the next question. A press loads
 * it, builds six shuffled answer buttons and starts a 20-second CountDownTimer that drains the
 * progress bar. Picking an answer stops the timer and colours the correct and chosen buttons.
 * After a two-second background wait it shows the start panel again or, once QuestionCount is
 * below 1, the finish panel; a timeout records -1 and switches at once. Stopping the activity
 * broadcasts ROUNDDONE.
 */
package ch.welvebex.mentalarithmetic.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import ch.welvebex.mentalarithmetic.AdHelper;
import ch.welvebex.mentalarithmetic.DevConstants;
import ch.welvebex.mentalarithmetic.R;
import ch.welvebex.mentalarithmetic.math.MathEngine;
import ch.welvebex.mentalarithmetic.mulitplayer.QuestionContainer;
import ch.welvebex.mentalarithmetic.util.Fraction;
import ch.welvebex.mentalarithmetic.util.ResourceUtil;
import ch.welvebex.mentalarithmetic.util.ToastUtil;

import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class RoundActivity extends Activity {

	private Button startquestion;
	private Button closeround;
	private LinearLayout startgamepanel;
	private LinearLayout gamepanel;
	private LinearLayout finishpanel;
	private TextView startquestiontxt;
	private TextView titel;
	private TextView question;
	private TableRow ansRow1;
	private TableRow ansRow2;
	private TableRow ansRow3;
	private ProgressBar timer;
	/**
	 * Time per question in milliseconds; it sets the progress bar's maximum and starting value,
	 * while CheckAns compares the remaining progress to fixed millisecond thresholds.
	 */
	private int timelimit = 20000;
	/**
	 * Static, so a later instance replaces it; onDestroy and each answer click cancel whichever
	 * timer it currently holds.
	 */
	private static QuestionCountDownTimer countDownTimer;
	private Random randnum;
	/**
	 * Questions still to play; InitQuestion reads index 3-QuestionCount and then decrements, so
	 * values 3, 2, 1 pick questions 0, 1, 2.
	 */
	public static int QuestionCount;
	public static String Opponent;
	/**
	 * The question on screen; answer clicks, the timeout and the numeric answer generator all read
	 * it.
	 */
	public static QuestionContainer currentQuestion; 
	private AdView adView;

	
	@Override
	public void onPause() {
		if (adView != null)
			adView.pause();
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (adView != null) 
			adView.resume();
	}

	@Override
	public void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}
		if (countDownTimer != null)
			countDownTimer.cancel();
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setTheme(R.style.Theme_White);
		setContentView(R.layout.roundactivity);
		startgamepanel = (LinearLayout) findViewById(R.id.startgamepanel);
		LinearLayout adLayout = (LinearLayout) findViewById(R.id.roundact);
		adView = AdHelper.GetAdView(adLayout, this);
		
		gamepanel =  (LinearLayout) findViewById(R.id.gamepanel);
		finishpanel =  (LinearLayout) findViewById(R.id.finishpanel);
		startquestion = (Button) findViewById(R.id.startquestion);
		startquestiontxt = (TextView) findViewById(R.id.startquestiontxt);
		closeround =  (Button) findViewById(R.id.closeround);
		timer  = (ProgressBar)findViewById(R.id.timer);
		question  =(TextView)findViewById(R.id.roundQueston);
		titel  =(TextView)findViewById(R.id.roundTitel);
		// Expects OverviewActivity.CurrentGame to be set before this activity starts; the title
		// joins the round label, round number and opponent.
		titel.setText(ResourceUtil.GetStringResourceByName(this, "roundactivity_round")+OverviewActivity.CurrentGame.CurrentGame.CurrentRound +" - "+ OverviewActivity.Opponent);
		ansRow1 = (TableRow)findViewById(R.id.ansRow1);
		ansRow2 = (TableRow)findViewById(R.id.ansRow2);
		ansRow3 = (TableRow)findViewById(R.id.ansRow3);
		randnum = new Random();
		// The seed depends only on the round number, so replaying a round draws the same
		// wrong-answer values for the same questions; Collections.shuffle uses its own randomness,
		// so button order can still differ.
		randnum.setSeed(OverviewActivity.CurrentGame.CurrentGame.CurrentRound*123456);
		randnum.nextInt(10);// skip the first value of the seeded sequence
		
		// Starts on the start panel, which also sets the label for the next question.
		ToggleGamePanel(false);
		startquestion.setOnClickListener(new View.OnClickListener() {

			
			@Override
			public void onClick(View v) {
				InitQuestion();
			}
		});
		
		closeround.setOnClickListener(new View.OnClickListener() {
			
			
			@Override
			public void onClick(View v) {
				try {
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Always hides the finish panel, and shows the ad only together with the start panel. The
	 * label shows 4-QuestionCount, so QuestionCount 3 reads question 1 and QuestionCount 1 reads
	 * question 3.
	 */
	private void ToggleGamePanel(boolean visible)
	{
		if(visible){
			gamepanel.setVisibility(View.VISIBLE);
			if(adView!=null)
				adView.setVisibility(View.GONE);
			startgamepanel.setVisibility(View.GONE);
		}
		else{
			if(adView!=null)
				adView.setVisibility(View.VISIBLE);
			gamepanel.setVisibility(View.GONE);
			startgamepanel.setVisibility(View.VISIBLE);
			String txt = ResourceUtil.GetStringResourceByName(this, "roundactivity_questionnr") + " "+(4-QuestionCount);
			startquestion.setText(txt);
			startquestiontxt.setText(txt);
		}
		finishpanel.setVisibility(View.GONE);
	}
	
	private void InitQuestion()
	{
		// QuestionCount must be between 1 and 3 here; the start-panel label is refreshed only on
		// the next ToggleGamePanel(false), after the decrement below.
		QuestionContainer q = OverviewActivity.Questions.get(3-QuestionCount);
		currentQuestion = q;
		question.setText(q.question.getQuestion());
		SetupMultipleChoice(q.question.getResult());
		QuestionCount--;
		ToggleGamePanel(true);
		// The bar starts full and onTick lowers it every 500 ms.
		timer.setMax(timelimit);
		timer.setProgress(timelimit);
		// Dev mode shows the correct answer in a toast.
		if(DevConstants.DevMode){
			Toast.makeText(this, q.question.getResult() +"", Toast.LENGTH_LONG).show();				
		}
		countDownTimer = new QuestionCountDownTimer(timelimit, 500L);
		countDownTimer.start();
	}
	
	private void SetupMultipleChoice(Object result){
		Display display = getWindowManager().getDefaultDisplay();
		ansRow1.removeAllViews();
		ansRow2.removeAllViews();
		ansRow3.removeAllViews();
		List<String> answheres;
		// A result that is not a Fraction must be a Long, or the cast fails; each generator
		// returns six shuffled strings, the correct one among them.
		if(result instanceof Fraction){
			answheres  =Get5WrongAnswhersAndPutCorrectInResultForFraction((Fraction) result);
		}
		else{
			answheres = Get5WrongAnswhersAndPutCorrectInResultForNum((Long)result);
		}
		int i = 0;
		for (String ans : answheres) {
			Button ansButton = new Button(this);
			// Each button takes half the display width, so two fit in a row.
			ansButton.setWidth(display.getWidth()/2);
			ansButton.setText(ans);
			ansButton.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {	
					Button b = (Button)v;
					// Cancelling first keeps onFinish from overwriting the chosen answer with -1
					// during the two-second wait.
					countDownTimer.cancel();
					CheckAns(b.getText().toString());	
					WaitForSeconds(2);
				}
			});
			// Buttons 0-1 go to the first row, 2-3 to the second and 4-5 to the third;
			// DisableAllButtons and FindButton rely on two buttons per row.
			if (i < 2) {
				ansRow1.addView(ansButton);
			} else if (i < 4) {
				ansRow2.addView(ansButton);
			} else if (i < 6) {
				ansRow3.addView(ansButton);
			}
			i++;
		}
	}
	
	/**
	 * The timer's onFinish makes the same choice between the finish panel and the start panel.
	 */
	private void SwitchToNextQuestionOrToggleScreen()
	{
		if (QuestionCount < 1) {
			startgamepanel.setVisibility(View.GONE);
			gamepanel.setVisibility(View.GONE);
			finishpanel.setVisibility(View.VISIBLE);
		} else {
			ToggleGamePanel(false);
		}
	}
	
	private void CheckAns(String ans){
		currentQuestion.answhere = ans;
		// A slash marks a fraction answer; any other text is parsed as a whole number.
		if (ans.contains("/")) {
			currentQuestion.question.setUserResult(MathEngine.ParseFraction(ans));
		} else {
			currentQuestion.question.setUserResult(Long.parseLong(ans));
		}
		DisableAllButtons();
		// Both lookups match button labels against toString of the stored values, so a button is
		// found only when that string equals a label built by the generators; otherwise FindButton
		// gives null.
		Button correct = FindButton(currentQuestion.question.getResult().toString());

		Button userRes = FindButton(currentQuestion.question.getUserResult().toString());
		// The same button means the chosen answer is correct. Remaining progress picks the
		// message: 15000 ms or more gives roundactivity_excellent, then below 15000 perfect, below
		// 10000 good and below 3000 puhclose. For example, answering after 6 s leaves about 14000,
		// which gives perfect.
		if (correct.equals(userRes)) {
			int progress = timer.getProgress();

			String msg = ResourceUtil.GetStringResourceByName(this, "roundactivity_excellent");
			if (progress < 15000) {
				msg = ResourceUtil.GetStringResourceByName(this, "roundactivity_perfect");
			}
			if (progress < 10000) {
				
				msg = ResourceUtil.GetStringResourceByName(this, "roundactivity_good");
			}
			if (progress < 3000) {
				
				msg = ResourceUtil.GetStringResourceByName(this, "roundactivity_puhclose");
			}
			SetColorAndBorder(userRes, DevConstants.Green);
			ToastUtil.CustomToast(this,msg, "",DevConstants.Green,Gravity.BOTTOM);
		} else {
			ToastUtil.CustomToast(this,ResourceUtil.GetStringResourceByName(this, "roundactivity_wrong"), "",DevConstants.Red,Gravity.BOTTOM);
			SetColorAndBorder(correct, DevConstants.Green);
			SetColorAndBorder(userRes, DevConstants.Red);
		}
	}
	
	private void SetColorAndBorder(Button b, int c){
		// A rounded fill in the given colour with a one-pixel black border replaces the button
		// background.
		GradientDrawable gd = new GradientDrawable();
        gd.setColor(c); 
        gd.setCornerRadius(5);
        gd.setStroke(1, Color.BLACK);
        b.setBackgroundDrawable(gd);
	}
	
	/**
	 * Assumes each row holds exactly two buttons, as SetupMultipleChoice arranges for six answers;
	 * a missing child would be null here.
	 */
	private void DisableAllButtons(){
		for (int i = 0; i < 2; i++) {
			Button btn = (Button) ansRow1.getChildAt(i);
			btn.setEnabled(false);
			btn = (Button) ansRow2.getChildAt(i);
			btn.setEnabled(false);
			btn = (Button) ansRow3.getChildAt(i);
			btn.setEnabled(false);
		}
	}
	
	/**
	 * Checks the rows column by column and returns the first button whose text equals ans, or
	 * null.
	 */
	private Button FindButton(String ans)
	{	
		Button btn;
		for (int i = 0; i < 2; i++) {
			btn = (Button) ansRow1.getChildAt(i);
			if(btn.getText().equals(ans)){
				return btn;
			}	
			btn = (Button) ansRow2.getChildAt(i);
			if(btn.getText().equals(ans)){
				return btn;
			}	
			btn = (Button) ansRow3.getChildAt(i);
			if(btn.getText().equals(ans)){
				return btn;
			}
		}
		return null;
	}
	
	/**
	 * Sleeps off the UI thread, then onPostExecute switches screens on the UI thread; an interrupt
	 * only shortens the wait.
	 */
	private void WaitForSeconds(int sec)
	{
		AsyncTask<Void,Void,Void> t  = new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				try {
					Thread.sleep(sec*1000);
				} catch (InterruptedException e) {}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {		
				SwitchToNextQuestionOrToggleScreen();
			}
		};
		t.execute();
	}
	
	/**
	 * Draws until the list holds six distinct strings, the correct fraction plus five others. In
	 * two of three draws only the numerator moves, by 0 to 29 up or down. Otherwise the numerator
	 * and denominator move by up to 29 in opposite directions; for example, +12 on the numerator
	 * of 3/4 gives 15/4. A candidate is dropped if either part is not positive or its text is
	 * already listed, the correct one included.
	 */
	private List<String> Get5WrongAnswhersAndPutCorrectInResultForFraction(Fraction correctResult){
		List<String> res = new ArrayList<String>();
		long newDelim;
		long newNum;
		Fraction candidate;

		res.add(correctResult.toString());
		long correctDenominator =correctResult.getDenominator();
		long correctNumerator =correctResult.getNumerator();
		while(res.size()<6){
			long op = Random(3);
			long op1 = Random(2);
			if(op>0){
				if(op1==1){
					newNum = correctNumerator + Random(30);
				}else{
					newNum = correctNumerator- Random(30);
				}	
				candidate = new Fraction(newNum,correctDenominator);
			}
			else{
				if(op1==1){
					newNum = correctNumerator + Random(30);
					newDelim = correctDenominator - Random(30);
				}else{
					newNum = correctNumerator- Random(30);
					newDelim = correctDenominator + Random(30);
				}
				candidate = new Fraction(newNum,newDelim);
			}
			if(candidate.getDenominator()>0 && candidate.getNumerator()>0 && !res.contains(candidate.toString())){
				res.add(candidate.toString());
			}	
		}
		Collections.shuffle(res);
		return res;
	}
	
	/**
	 * Back does nothing here; the round is left only through closeround.
	 */
	@Override
	public void onBackPressed() {
	}
	
	/**
	 * Builds the correct value plus five distinct wrong ones. A result above 7 first gets one
	 * fixed wrong value: minus 7 or plus 11, by a coin flip. The rest are the result plus or minus
	 * a draw below currentQuestion.maxValue/2, which must be at least 1 for nextInt. For example,
	 * result 20 with maxValue 30 gives candidates from 6 to 34.
	 */
	private List<String> Get5WrongAnswhersAndPutCorrectInResultForNum(long correctResult){
		
		List<String> res = new ArrayList<String>();
		long candidate;
		res.add(correctResult+"");
		long op = Random(2);
		if(correctResult>7){
			if(op==1){
				res.add((correctResult-7L)+"");
			}else{		
				res.add((correctResult+11L)+"");
			}
		}
		while(res.size()<6){
			op = Random(2);
			candidate = Random(currentQuestion.maxValue/2);
			if(op==1){
				candidate = correctResult + candidate;
			}else{		
				candidate = correctResult - candidate;
			}
			if(candidate<0){
				// A negative candidate is replaced by one above the correct result, so that a result
				// of 0 in the range 0-10 still finds five wrong answers.
				candidate = correctResult + 1 + Random(currentQuestion.maxValue/2);
			}
			if(!res.contains(candidate+"")){
				res.add(candidate+"");
			}	
		}
		Collections.shuffle(res);
		return res;
	}
	
	/**
	 * Returns a value from offeset to offeset+i-1 drawn from the seeded randnum; i must be
	 * positive.
	 */
	public long Random(int i, int offeset){
		return randnum.nextInt(i)+offeset;
	}
	
	public long Random(int i){
		return Random(i,0);
	}
	
	public class QuestionCountDownTimer extends CountDownTimer {

		public QuestionCountDownTimer(long startTime, long interval) {
			super(startTime, interval);
		}

		@Override
		public void onFinish() {
			// A timeout records -1 as the user's answer and switches screens without the
			// two-second pause an answer click gets.
			currentQuestion.question.setUserResult(-1);
			if (QuestionCount < 1) {
				startgamepanel.setVisibility(View.GONE);
				gamepanel.setVisibility(View.GONE);
				finishpanel.setVisibility(View.VISIBLE);
			} else {
				ToggleGamePanel(false);
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// The remaining time is clamped to timelimit before it becomes the bar's progress.
			int p = (int) millisUntilFinished;
			if (p > timelimit) {
				timer.setProgress(timelimit);
			} else {
				timer.setProgress(p);
			}
		}
	}
	
	/**
	 * Broadcasts ROUNDDONE on every stop, including when the activity only goes to the background.
	 */
	@Override
    protected void onStop() {
        try {
        	Intent roundPlayed = new Intent("ch.welvebex.mentalarithmetic.ROUNDDONE");
    		sendBroadcast(roundPlayed);
        	super.onStop();
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
	}
