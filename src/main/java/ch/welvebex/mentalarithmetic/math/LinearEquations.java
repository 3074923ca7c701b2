/*
 * Poses mx·X + b = y with a whole-number solution, choosing X first and computing y from it.
 */
package ch.welvebex.mentalarithmetic.math;

@MathMode(Id = 15, ModeName = "math_LinearEquations")
public class LinearEquations extends MathOperation {

	private long mx;
	private long b;
	private long y;

	private long x;

	private long result;

	@Override
	public Object GetResult() {
		return result;
	}

	@Override
	public String GetQuestion() {
		return mx + "X + " + b + " = " + y;
	}

	@Override
	public void InitQuestion() {
		mx = RandomNummer(maxVlaueForOperand, minValueForOperand) + 1;
		b = RandomNummer(maxVlaueForOperand, minValueForOperand);
		x = RandomNummer(maxVlaueForOperand, minValueForOperand) + 1;
		// For example, mx = 3, x = 4 and b = 2 give "3X + 2 = 14" with result 4.
		y = mx * x + b;

		result = x;
	}

}
