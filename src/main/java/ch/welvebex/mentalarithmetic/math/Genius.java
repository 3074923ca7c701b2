/*
 * Builds a nested expression whose answer is a whole number by construction. InitQuestion draws
 * eight operands, forms t1 as the left product and t2 as the divisor, and shows t1 plus t4 as the
 * numerator.
 */
package ch.welvebex.mentalarithmetic.math;

@MathMode(Id = 5, ModeName = "math_Genius")
public class Genius extends MathOperation {

	private String question;
	private long result;

	@Override
	public Object GetResult() {
		return result;
	}

	@Override
	public String GetQuestion() {
		return question;
	}

	@Override
	public void InitQuestion() {
		long a, b, c, d, f, x, y, z;
		long t1, t2, t3, t4, k;
		c = RandomNummer(maxVlaueForOperand, minValueForOperand) + 1;
		// Adding c to a keeps a - c at least min + 1.
		a = (RandomNummer(maxVlaueForOperand, minValueForOperand) + 1) + c;
		b = (RandomNummer(maxVlaueForOperand, minValueForOperand) + 1);
		d = (RandomNummer(maxVlaueForOperand, minValueForOperand) + 1);
		f = (RandomNummer(maxVlaueForOperand, minValueForOperand) + 1);
		x = (RandomNummer(maxVlaueForOperand, minValueForOperand) + 1);
		y = (RandomNummer(maxVlaueForOperand, minValueForOperand) + 1);
		z = (RandomNummer(maxVlaueForOperand, minValueForOperand) + 1);
		t1 = x * (a + b - c);
		t2 = y + z * (d + f);
		t3 = t1 * t2;
		// offset chosen so that the numerator is a multiple of the denominator
		t4 = t3 - t1;
		String ks;
		if (t4 < 0)
			ks = "" + t4;
		else
			ks = "+" + t4;
		question = "(" + x + "*(" + a + "+" + b + "-" + c + ")" + ks + ") / ("
				+ y + "+" + z + "*(" + d + "+" + f + ")) = ?";
		// Since t1 + t4 equals t3 = t1 * t2, the result is exactly t1; for example, t1 = 2 and t2
		// = 3 give t4 = 4 and 6 / 3 = 2.
		result = (t1 + t4) / t2;
	}
}
