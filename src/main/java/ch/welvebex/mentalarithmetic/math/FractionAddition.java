/*
 * Poses the sum of two random fractions, leaving the arithmetic to Fraction.add and the display to
 * the fractions' string form.
 */
package ch.welvebex.mentalarithmetic.math;

import ch.welvebex.mentalarithmetic.util.Fraction;

@MathMode(Id = 10, ModeName = "math_FractionAddition")
public class FractionAddition extends MathOperation {

	private Fraction op1;
	private Fraction op2;

	private Object result;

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

		// Numerators and denominators are drawn from min + 1 upward, so with a nonnegative min
		// neither is zero.
		op1 = new Fraction(RandomNummer(maxVlaueForOperand,
				minValueForOperand + 1), RandomNummer(
				maxVlaueForOperand, minValueForOperand + 1));
		op2 = new Fraction(RandomNummer(maxVlaueForOperand,
				minValueForOperand + 1), RandomNummer(
				maxVlaueForOperand, minValueForOperand + 1));

		result = Fraction.add(op1, op2);
	}

}
