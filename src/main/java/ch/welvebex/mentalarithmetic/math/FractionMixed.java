/*
 * Delegates to one randomly chosen fraction operation and copies its question text and result, so
 * callers see whichever kind was picked.
 */
package ch.welvebex.mentalarithmetic.math;

@MathMode(Id = 14, ModeName = "math_FractionMixed")
public class FractionMixed extends MathOperation {

	private String question;
	private Object result;
	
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
		// round(3 * r) + 1 yields 1..4, with 1 and 4 about a sixth each and 2 and 3 about a third
		// each.
		int count=RandomNummer(3)+1;
		
		MathOperation op;
		if(count==1){
			op=new FractionAddition();
			// The inner range is recomputed from complexity, which this object's InitOperation
			// must already have set.
			op.InitOperation(complexity);
		}else if(count==2){
			op=new FractionSubtraction();
			op.InitOperation(complexity);
		}else if(count==3){
			op=new FractionDivision();
			op.InitOperation(complexity);
		}else if(count==4){
			op=new FractionMultiplication();
			op.InitOperation(complexity);
		}else{
			op=new FractionAddition();
			op.InitOperation(complexity);			
		}

		op.InitQuestion();
		question=op.GetQuestion();
		result=op.GetResult();
		
	}

}
