/*
 * Builds a five-operand chain question. Its first three operators are each randomly plus or minus,
 * and its last is always plus. InitQuestion draws the signs and operands, folds them into result
 * in the order shown, and may replace the fifth operand. GetQuestion renders those same fields, so
 * it must run after InitQuestion.
 */
package ch.welvebex.mentalarithmetic.math;

@MathMode(Id = 20, ModeName = "math_AdditionSubstractionChain")
public class AdditionSubstractionChain extends MathOperation {

	private long op1;
	private long op2;
	private long op3;
	private long op4;
	private long op5;
	
	private boolean plus1;
	private boolean plus2;
	private boolean plus3;

	private long result;

	@Override
	public Object GetResult() {
		return result;
	}

	@Override
	public String GetQuestion() {
		String q = op1 + "";
		if (plus1)
			q += " + " + op2;
		else
			q += " - " + op2;
		if (plus2)
			q += " + " + op3;
		else
			q += " - " + op3;
		if (plus3)
			q += " + " + op4;
		else
			q += " - " + op4;
		return q + " + " + op5;
	}

	@Override
	public void InitQuestion() {

		// RandomNummer(1) rounds a value in [0,1), so each sign comes out plus about half the
		// time.
		plus1 = RandomNummer(1) == 0 ? true : false;
		plus2 = RandomNummer(1) == 0 ? true : false;
		plus3 = RandomNummer(1) == 0 ? true : false;
		op1 = RandomNummer(maxVlaueForOperand, minValueForOperand);
		op2 = RandomNummer(maxVlaueForOperand, minValueForOperand);
		op3 = RandomNummer(maxVlaueForOperand, minValueForOperand);
		op4 = RandomNummer(maxVlaueForOperand, minValueForOperand);
		op5 = RandomNummer(maxVlaueForOperand, minValueForOperand);
		result = op1;
		if (plus1)
			result += op2;
		else
			result -= op2;
		if (plus2)
			result += op3;
		else
			result -= op3;
		if (plus3)
			result += op4;
		else
			result -= op4;
		// the last operand lifts a negative intermediate result above zero
		if (result < 0)
			op5 = (result * -1) + 3;
		// After a negative intermediate r, op5 becomes -r + 3, so the result is always 3; for
		// example, r = -7 gives op5 = 10.
		result += op5;

	}

}
