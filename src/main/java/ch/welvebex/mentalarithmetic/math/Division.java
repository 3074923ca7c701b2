/*
 * Poses an integer division whose quotient is exact by construction.
 */
package ch.welvebex.mentalarithmetic.math;

@MathMode(Id = 3, ModeName = "math_Division")
public class Division extends MathOperation {

	private long op1;
	private long op2;
	private long result;

	@Override
	public Object GetResult() {
		return result;
	}

	@Override
	public String GetQuestion() {
		return op1 + " / " + op2 + " = ?";
	}

	@Override
	public void InitQuestion() {
		// Both factors are at least min + 1, so the divisor is nonzero for a nonnegative min.
		// Showing their product over one factor makes the other the exact quotient: 4 and 3 give
		// "12 / 3" with result 4.
		int tempOp1 = RandomNummer(maxVlaueForOperand, minValueForOperand) + 1;
		int tempOp2 = RandomNummer(maxVlaueForOperand, minValueForOperand) + 1;
		int tempResult = tempOp1 * tempOp2;
		op1 = tempResult;
		op2 = tempOp2;
		result = tempOp1;

	}

}
