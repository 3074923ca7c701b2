/*
 * Abstract base for a quiz mode whose constructor builds a MathEngine set to the given complexity
 * and operation type; subclasses decide how questions are served, how answers are counted and when
 * a round ends.
 */
package ch.welvebex.mentalarithmetic.mode;

import ch.welvebex.mentalarithmetic.Question;
import ch.welvebex.mentalarithmetic.math.Complexity;
import ch.welvebex.mentalarithmetic.math.MathEngine;
import ch.welvebex.mentalarithmetic.math.MathOperation;

public abstract class BaseMode {

	protected MathEngine engine;

	public abstract Question GetNextQuestion();

	/**
	 * Checks the answer through the engine without storing the outcome, unlike SetResult in the
	 * subclasses.
	 */
	public boolean IsCorrect(Object eingabe) {
		return this.engine.CheckResult(eingabe);
	}

	public BaseMode(Complexity complexity, Class<MathOperation> mathType) {
		this.engine = new MathEngine();
		this.engine.setCurrentComplexity(complexity);
		this.engine.setCurrentMathTyp(mathType);
	}
	
	public abstract boolean HasMoreQuestions();
	public abstract void SetResult(Object result);
	public abstract String GetStatusMsg();

	public abstract Object GetResult();
	public abstract StatsResult GetStatsResult();
	public abstract boolean IsCorrect();
	
}
