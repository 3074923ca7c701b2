/*
 * Endless quiz mode: questions never run out, no statistics are kept, and only the outcome of the
 * latest answer is remembered.
 */
package ch.welvebex.mentalarithmetic.mode;

import android.content.Context;

import ch.welvebex.mentalarithmetic.Question;
import ch.welvebex.mentalarithmetic.math.Complexity;
import ch.welvebex.mentalarithmetic.math.MathOperation;

public class NormalMode extends BaseMode {

	private Boolean resultCorrect = false;
	private Complexity complexity;
	private int min, max;

	/**
	 * Only this constructor records complexity, min and max, which GetNextQuestion needs for the
	 * Custom range.
	 */
	public NormalMode(Context context, Complexity complexity,
			Class<MathOperation> mathType, int min, int max) {
		super(complexity, mathType);
		this.complexity = complexity;
		this.min = min;
		this.max = max;
	}
	public NormalMode(Complexity complexity,
			Class<MathOperation> mathType) {
		super(complexity, mathType);
	}

	@Override
	public Question GetNextQuestion() {
		// With Custom complexity the engine draws from the stored min and max bounds; otherwise
		// the engine's parameterless overload is used.
		if (complexity == Complexity.Custom)
			return engine.GetNextQuestion(min, max);
		else
			return engine.GetNextQuestion();
	}

	@Override
	public void SetResult(Object result) {
		// CheckResult yields a Boolean that may be null; null is stored as false so IsCorrect can
		// unbox it.
		resultCorrect = engine.CheckResult(result);

		if (resultCorrect == null)
			resultCorrect = false;

	}

	@Override
	public boolean HasMoreQuestions() {
		return true;
	}

	@Override
	public String GetStatusMsg() {
		return "";
	}

	@Override
	public Object GetResult() {
		return engine.GetResult();
	}

	@Override
	public StatsResult GetStatsResult() {
		return new StatsResult(0, 0, "", 0);
	}

	@Override
	public boolean IsCorrect() {
		return resultCorrect;
	}

}
