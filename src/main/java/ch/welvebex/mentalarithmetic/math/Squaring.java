/*
 * Asks for the square of one drawn operand, with the result computed as a long.
 */
package ch.welvebex.mentalarithmetic.math;

@MathMode(ModeName ="math_Squaring", Id = 8)
public class Squaring extends MathOperation {
	private long op1;
	private long result;
	
	@Override
	public Object GetResult() {
		return result;
	}

	@Override
	public String GetQuestion() {
		return op1 + "² = ?";
	}
	
	@Override
	public void InitQuestion() {
		op1 = RandomNummer(maxVlaueForOperand, minValueForOperand);
		result = op1*op1;	
	}
}
