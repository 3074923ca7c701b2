/*
 * Timed quiz mode that serves a fixed number of questions, records each answered question with the
 * user's input, counts right and wrong answers, and reports those counts with the time elapsed
 * since construction. The clock starts in the constructor, not at the first question.
 */
package ch.welvebex.mentalarithmetic.mode;

import android.content.Context;

import ch.welvebex.mentalarithmetic.Question;
import ch.welvebex.mentalarithmetic.math.Complexity;
import ch.welvebex.mentalarithmetic.math.MathOperation;
import ch.welvebex.mentalarithmetic.util.ResourceUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class TimeMode extends BaseMode {

	private Boolean resultCorrect = false;
	private int questionCount;
	private int correctCount, wrongCount;
	private long startTimeStamp;
	public List<Question> questions;
	private Context context;

	public TimeMode(Complexity complexity, Class<MathOperation> mathType,
			int questionCount, Context context) {
		super(complexity, mathType);
		this.questionCount = questionCount;
		this.startTimeStamp = System.currentTimeMillis();
		this.questions = new ArrayList<Question>();

		this.context = context;
	}

	@Override
	public Question GetNextQuestion() {
		Question result = engine.GetNextQuestion();
		// Counts down per question served, not per answer, so HasMoreQuestions turns false once
		// questionCount questions have been handed out.
		this.questionCount--;
		return result;
	}

	@Override
	public void SetResult(Object result) {
		resultCorrect = engine.CheckResult(result);

		// A null check result skips recording and counting and is shown as incorrect.
		if (resultCorrect != null) {
			this.engine.currentQeustion.setUserResult(result);
			this.questions.add(this.engine.currentQeustion);

			if (resultCorrect)
				correctCount++;
			else
				wrongCount++;

		} else
			resultCorrect = false;
	}

	@Override
	public boolean HasMoreQuestions() {
		return questionCount > 0;
	}

	@Override
	public String GetStatusMsg() {
		// Adds one back because GetNextQuestion has already decremented the count; with 10
		// questions, after the first is served questionCount is 9 and the message shows 10.
		return ResourceUtil.GetStringResourceByName(context,
				"mathactivity_questioncount1")
				+ " "
				+ (questionCount + 1)
				+ " "
				+ ResourceUtil.GetStringResourceByName(context,
						"mathactivity_questioncount2");
	}

	@Override
	public Object GetResult() {
		return engine.GetResult();
	}

	@Override
	public StatsResult GetStatsResult() {
		long deltaTime = System.currentTimeMillis() - startTimeStamp;

		return new StatsResult(this.wrongCount, this.correctCount,
				GetTime(deltaTime), deltaTime);
	}

	/**
	 * Formats a millisecond duration as a GMT time of day; 83456 ms gives 00:01:23.456 plus a
	 * trailing space, and durations of 24 hours or more wrap around.
	 */
	private String GetTime(long timeStamp) {
		DateFormat df = new SimpleDateFormat("HH':'mm':'ss'.'SSS ");
		df.setTimeZone(TimeZone.getTimeZone("GMT+0"));
		String dt = df.format(new Date(timeStamp));

		return dt;
	}

	@Override
	public boolean IsCorrect() {
		return resultCorrect;
	}

}
