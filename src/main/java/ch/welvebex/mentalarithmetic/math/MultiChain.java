/*
 * Generates a five-operand chain op1 ± op2 (× or ÷) op3 ± op4 + op5, where the middle operator
 * binds first. Three random flags choose the operators, and InitQuestion stores subtracted
 * operands as negatives, which GetQuestion prints as absolute values after a minus sign.
 */
package ch.welvebex.mentalarithmetic.math;

@MathMode(ModeName ="math_MultiChain", Id = 22)
public class MultiChain extends MathOperation {
	private long op1;
	private long op2;
	private long op3;
	private long op4;
	private long op5;
	private long result;
	private boolean bop1;
	private boolean bop2;
	private boolean bop3;
	
	@Override
	public Object GetResult() {
		return result;
	}

	@Override
	public String GetQuestion() {
		String question = op1 + "";
		if(bop1)
			question += " + " + op2;
		else
			question += " - " + Math.abs(op2);
		if(bop2)
			question += " * " + op3;
		else
			question += " / " + op3;
		if(bop3)
			question += " + " + op4;
		else
			question += " - " + Math.abs(op4);
		question += " + " + op5;
		return question;
	}

	@Override
	public void InitQuestion() {
		bop1 = 0 == RandomNummer(1);
		bop2 = 0 == RandomNummer(1);
		bop3 = 0 == RandomNummer(1);
		op1 = RandomNummer(maxVlaueForOperand, minValueForOperand);
		op2 = (RandomNummer(maxVlaueForOperand + 10, minValueForOperand + 4)) + 1;
		op3 = RandomNummer(maxVlaueForOperand, minValueForOperand) + 1;
		op4 = RandomNummer(maxVlaueForOperand, minValueForOperand);
		op5 = RandomNummer(maxVlaueForOperand, minValueForOperand);
		if(!bop1)
			op2 *= -1;
		if(bop2)
			result = op2*op3;
		else
		{
			// Division is made exact by first scaling op2 by op3; e.g. op2 = -5 and op3 = 4 give
			// op2 = -20, and -20 / 4 = -5.
			op2 = op3*op2; 
			result = op2/op3;
		}

		if(!bop3)
			op4 *= -1;
		result += op1 + op4;
		// When the total so far is zero or below, op5 becomes its negation plus RandomNummer(10),
		// so the final result equals that draw; e.g. a total of -7 and a draw of 3 give op5 = 10
		// and a result of 3.
		if(result <= 0)
			op5 = (result * -1) + RandomNummer(10);
		result += op5;
	}
}
