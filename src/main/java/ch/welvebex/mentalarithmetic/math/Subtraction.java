/*
 * Builds a subtraction backwards from an addition so that the answer is always the first draw;
 * e.g. draws 5 and 3 give "8 - 3 = ?" with the answer 5.
 */
package ch.welvebex.mentalarithmetic.math;

@MathMode(ModeName ="math_Subtraction", Id = 1)
public class Subtraction extends MathOperation {
	private long op1;
	private long op2;
	private long result;
	
	@Override
	public Object GetResult() {
		return result;
	}

	@Override
	public String GetQuestion() {
		return op1 + " - " + op2 + " = ?";
	}

	@Override
	public void InitQuestion() {
		long tempOp1 = RandomNummer(maxVlaueForOperand, minValueForOperand) + 1;
		long tempOp2 = RandomNummer(maxVlaueForOperand, minValueForOperand) + 1;
		long tempResult = tempOp1+tempOp2;
		
		// The minuend is the sum, so it exceeds the subtrahend by exactly the answer.
		op1 = tempResult;
		op2 = tempOp2;
		result = tempOp1;	
	}
}
