/*
 * Asks for the cube of one drawn operand, shown with a superscript three.
 */
package ch.welvebex.mentalarithmetic.math;

@MathMode(Id = 9, ModeName = "math_Cubing")
public class Cubing extends MathOperation {

	private long op1;
	private long result;

	@Override
	public Object GetResult() {
		return result;
	}

	@Override
	public String GetQuestion() {
		return op1 + "\u00b3 = ?";
	}

	@Override
	public void InitQuestion() {
		op1 = RandomNummer(maxVlaueForOperand, minValueForOperand);
		// The Genius range reaches 10100, whose cube is far beyond int but fits in long.
		result = op1 * op1 * op1;
	}

}
