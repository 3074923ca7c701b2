/*
 * Poses a difference of two random fractions that are not equal, ordered so the larger by
 * doubleValue comes first, with Fraction.subtract giving the answer.
 */
package ch.welvebex.mentalarithmetic.math;

import ch.welvebex.mentalarithmetic.util.Fraction;

@MathMode(Id = 11, ModeName = "math_FractionSubtraction")
public class FractionSubtraction extends MathOperation {

	private Fraction op1;
	private Fraction op2;

	private Object result;

	@Override
	public void InitQuestion() {

		// This denominator uses offset 1 instead of min + 1, so its range starts at 1 for every
		// level, for example 1..101 for Advanced.
		op1 = new Fraction(RandomNummer(maxVlaueForOperand,
				minValueForOperand + 1), RandomNummer(
				maxVlaueForOperand, 1));
		op2 = new Fraction(RandomNummer(maxVlaueForOperand,
				minValueForOperand + 1), RandomNummer(
				maxVlaueForOperand, minValueForOperand + 1));
		
		while(op1.equals(op2)){
			op2 = new Fraction(RandomNummer(maxVlaueForOperand,
					minValueForOperand + 1), RandomNummer(
					maxVlaueForOperand, minValueForOperand + 1));
		}
		// After this swap, op1 holds the larger of the two values.
		if(op1.doubleValue()<op2.doubleValue()){
			Fraction tmp=op1;
			op1=op2;
			op2=tmp;
		}
		
		result = Fraction.subtract(op1, op2);

	}

	@Override
	public Object GetResult() {
		return result;
	}

	@Override
	public String GetQuestion() {
		return op1 + " - " + op2 + " = ?";
	}

}
