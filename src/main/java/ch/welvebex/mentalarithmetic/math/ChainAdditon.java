/*
 * Poses a sum of five operands, each drawn independently from the current range, with result
 * holding their total.
 */
package ch.welvebex.mentalarithmetic.math;

@MathMode(Id = 6, ModeName = "math_ChainAdditon")
public class ChainAdditon extends MathOperation {

	private long op1;
	private long op2;
	private long op3;
	private long op4;
	private long op5;

	private long result;

	@Override
	public Object GetResult() {
		return result;
	}

	@Override
	public String GetQuestion() {
		return op1 + " + " + op2 + " + " + op3 + " + " + op4 + " + " + op5
				+ " = ?";
	}

	@Override
	public void InitQuestion() {
		op1 = RandomNummer(maxVlaueForOperand, minValueForOperand);
		op2 = RandomNummer(maxVlaueForOperand, minValueForOperand);
		op3 = RandomNummer(maxVlaueForOperand, minValueForOperand);
		op4 = RandomNummer(maxVlaueForOperand, minValueForOperand);
		op5 = RandomNummer(maxVlaueForOperand, minValueForOperand);

		// With the Normal range each operand is 0..10, so the total lies in 0..50.
		result = op1 + op2 + op3 + op4 + op5;
	}

}
