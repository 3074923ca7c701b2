/*
 * Generates a question by delegating to one of four basic operation classes chosen at random and
 * copying that delegate's question text and answer.
 */
package ch.welvebex.mentalarithmetic.math;

@MathMode(ModeName ="math_Mixed", Id = 4)
public class Mixed extends MathOperation{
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
		// Values 1 to 4 select Addition, Subtraction, Division or Multiplication, and any other
		// value falls back to Addition; the delegate receives this mode's complexity before it
		// builds its question.
		int opNr = RandomNummer(3) + 1;
		
		MathOperation op = null;
		if(opNr == 1)
		{
			op = new Additon();
			op.InitOperation(complexity);
		}
		else if(opNr == 2)
		{
			op = new Subtraction();
			op.InitOperation(complexity);
		}
		else if(opNr == 3)
		{
			op = new Division();
			op.InitOperation(complexity);
		}
		else if(opNr == 4)
		{
			op = new Multiplication();
			op.InitOperation(complexity);
		}
		else
		{
			op = new Additon();
			op.InitOperation(complexity);
		}
		op.InitQuestion();
		question = op.GetQuestion();
		result = op.GetResult();
	}
}
