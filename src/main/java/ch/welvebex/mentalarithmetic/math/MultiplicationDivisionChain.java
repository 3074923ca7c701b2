/*
 * Generates a chain a / b * c * d / e, evaluated left to right, in which each division comes out
 * even, with the answer held as a long.
 */
package ch.welvebex.mentalarithmetic.math;

@MathMode(ModeName ="math_MultiplicationDivisionChain", Id = 21)
public class MultiplicationDivisionChain extends MathOperation{
	private long op1;
	private long op2;
	private long op3;
	private long op4;
	private long op5;
	private long result;
	
	@Override
	public Object GetResult() {
		return result;
	}

	@Override
	public String GetQuestion() {
		return op1 + " / " + op2 + " * " + op3 + " * " + op4 + " / " + op5;
	}

	@Override
	public void InitQuestion() {
		// op1 is built as tempOp1 * tempOp2, so op1 / op2 gives tempOp1 exactly; e.g. draws 6 and
		// 4 give 24 / 4 = 6.
		int tempOp1 = RandomNummer(maxVlaueForOperand, minValueForOperand) + 1;
		int tempOp2 = RandomNummer(maxVlaueForOperand, minValueForOperand) + 1;
		int tempResult = tempOp1*tempOp2;
		
		op1 = tempResult;
		op2 = tempOp2;
		result = tempOp1;
		op3 = RandomNummer(maxVlaueForOperand, minValueForOperand) + 1;
		result *= op3;
		op4 = RandomNummer(maxVlaueForOperand, minValueForOperand) + 1;
		result *= op4;
		// largest divisor up to 7 that divides the intermediate result evenly
		for(int j = 7; j > 0;j--)
		{
			// j = 1 always divides, so op5 is always set to a value from 1 to 7; e.g. 20 fails 7
			// and 6, takes 5, and leaves a result of 4.
			if(result%j == 0)
			{
				op5 = j;
				break;
			}
		}
		result /= op5;
	}
	
}
