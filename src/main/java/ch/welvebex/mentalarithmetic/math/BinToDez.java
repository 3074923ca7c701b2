/*
 * Asks to convert a binary numeral to decimal; the answer is the drawn number itself.
 */
package ch.welvebex.mentalarithmetic.math;

@MathMode(Id = 17, ModeName = "math_BinToDez")
public class BinToDez extends MathOperation {

	private long op1;
	private long result;

	@Override
	public Object GetResult() {
		return result;
	}

	@Override
	public String GetQuestion() {
		return Integer.toBinaryString((int) op1) + " in dezimal ?";
	}

	@Override
	public void InitQuestion() {
		op1 = RandomNummer(maxVlaueForOperand, minValueForOperand);
		// The +2 keeps the shown numeral at least "10" for a nonnegative min.
		op1 += 2;
		result = op1;
	}

}
