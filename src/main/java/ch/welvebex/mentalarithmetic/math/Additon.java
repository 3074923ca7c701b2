/*
 * Poses a two-operand addition: InitQuestion draws both operands from the current range and stores
 * their sum, which GetQuestion and GetResult then read.
 */
package ch.welvebex.mentalarithmetic.math;

@MathMode(Id = 0, ModeName = "math_Addition")
public class Additon extends MathOperation {

	private long op1;
	private long op2;
	private long result;

	@Override
	public Object GetResult() {
		return result;
	}

	@Override
	public String GetQuestion() {
		return op1 + " + " + op2 + " = ?";
	}

	@Override
	public void InitQuestion() {
		op1 = RandomNummer(maxVlaueForOperand, minValueForOperand);
		op2 = RandomNummer(maxVlaueForOperand, minValueForOperand);
		result = op1 + op2;
	}

}
