/*
 * Asks for the square root of a perfect square: the drawn op1 is the answer, and GetQuestion shows
 * op1 squared.
 */
package ch.welvebex.mentalarithmetic.math;

@MathMode(ModeName ="math_SquareRoot", Id = 7)
public class SquareRoot extends MathOperation {
	private long op1;
	private long result;
	
	@Override
	public Object GetResult() {
		return result;
	}

	@Override
	public String GetQuestion() {
		long squre = op1*op1;
		return "√" + squre + " = ?";
	}

	@Override
	public void InitQuestion() {
		op1 = RandomNummer(maxVlaueForOperand, minValueForOperand);
		// A drawn 0 becomes 1, so the question is never √0.
		if(op1 == 0)
			op1 += 1;
		result = op1;	
	}
}
