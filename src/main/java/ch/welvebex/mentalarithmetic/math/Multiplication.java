/*
 * Generates a two-operand multiplication question from two draws in the configured operand range,
 * with the product held as a long.
 */
package ch.welvebex.mentalarithmetic.math;

@MathMode(ModeName ="math_Multiplication", Id = 2)
public class Multiplication extends MathOperation {
	private long op1;
	private long op2;
	private long result;
	
	@Override
	public Object GetResult() {
		return result;
	}

	@Override
	public String GetQuestion() {
		return op1 + " * " + op2 + " = ?";
	}

	@Override
	public void InitQuestion() {
		op1 = RandomNummer(maxVlaueForOperand, minValueForOperand);
		op2 = RandomNummer(maxVlaueForOperand, minValueForOperand);
		result = op1*op2;	
	}
}
