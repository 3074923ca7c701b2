/*
 * Poses a division of two random fractions. The second is redrawn until it is no longer equal to
 * the first, and the two are then ordered so the larger by doubleValue is the dividend.
 * Fraction.div supplies the answer that GetResult returns.
 */
package ch.welvebex.mentalarithmetic.math;

import ch.welvebex.mentalarithmetic.util.Fraction;

@MathMode(Id = 13, ModeName = "math_FractionDivision")
public class FractionDivision extends MathOperation {

	private Fraction op1;
	private Fraction op2;

	private Object result;

	@Override
	public Object GetResult() {
		return result;
	}

	@Override
	public String GetQuestion() {
		return op1 + " / " + op2 + " = ?";
	}

	@Override
	public void InitQuestion() {

		op1 = new Fraction(RandomNummer(maxVlaueForOperand,
				minValueForOperand + 1), RandomNummer(
				maxVlaueForOperand, minValueForOperand + 1));
		op2 = new Fraction(RandomNummer(maxVlaueForOperand,
				minValueForOperand + 1), RandomNummer(
				maxVlaueForOperand, minValueForOperand + 1));
		
		while(op1.equals(op2)){
			op2 = new Fraction(RandomNummer(maxVlaueForOperand,
					minValueForOperand + 1), RandomNummer(
					maxVlaueForOperand, minValueForOperand + 1));
		}
		// Swaps so op1 holds the larger value; for example, 1/2 and 3/4 end with op1 = 3/4 and op2
		// = 1/2.
		if(op1.doubleValue()<op2.doubleValue()){
			Fraction tmp=op1;
			op1=op2;
			op2=tmp;
		}

		result = Fraction.div(op1, op2);
	}

}
