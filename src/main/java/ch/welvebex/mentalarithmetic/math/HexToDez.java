/*
 * Asks to convert a lowercase hexadecimal numeral to decimal; the answer is the drawn number
 * itself.
 */
package ch.welvebex.mentalarithmetic.math;

@MathMode(Id = 18, ModeName = "math_HexToDez")
public class HexToDez extends MathOperation {

	private long op1;
	private long result;

	@Override
	public Object GetResult() {
		return result;
	}

	@Override
	public String GetQuestion() {
		return Integer.toHexString((int) op1) + " in dezimal ?";
	}

	@Override
	public void InitQuestion() {
		op1 = RandomNummer(maxVlaueForOperand, minValueForOperand);
		// The +22 lifts the value to at least 22, shown as "16", so the numeral has two or more
		// digits for a nonnegative min.
		op1 += 22;
		result = op1;
	}

}
