/*
 * Base for question generators. InitOperation sets the operand range from a Complexity, and SetMax
 * or SetMin may then override it. InitQuestion draws a new question, after which GetQuestion and
 * GetResult read it.
 */
package ch.welvebex.mentalarithmetic.math;

public abstract class MathOperation {

	/**
	 * Used as a span, not an upper bound: RandomNummer(max, min) yields min..min+max, for example
	 * 10..110 for Advanced.
	 */
	protected int maxVlaueForOperand;
	protected int minValueForOperand;
	protected Complexity complexity;

	public void InitOperation(Complexity complexity) {
		this.complexity = complexity;

		switch (complexity) {
		case Normal:
			maxVlaueForOperand = 10;
			minValueForOperand = 0;
			break;
		case Advanced:
			maxVlaueForOperand = 100;
			minValueForOperand = 10;
			break;
		case Genius:
			maxVlaueForOperand = 10000;
			minValueForOperand = 100;
			break;
		case Custom:
			minValueForOperand = 0;
			maxVlaueForOperand = 10;
			complexity = Complexity.Normal;
			break;
		}
	}

	public abstract String GetQuestion();

	public abstract Object GetResult();

	public abstract void InitQuestion();

	// random integer in the range 0..n
	public static int RandomNummer(int n) {
		double dezimalZahl = Math.random();
		// Rounding makes 0 and n half as likely as each inner value; for n = 10, a draw of 0 needs
		// r < 0.05.
		int ganzZahl = (int) Math.round(n * dezimalZahl);
		return ganzZahl;
	}

	public static int RandomNummer(int n, int offset) {
		return RandomNummer(n) + offset;
	}

	public void SetMax(int max) {
		maxVlaueForOperand = max;
	}

	public void SetMin(int min) {
		minValueForOperand = min;
	}

}
