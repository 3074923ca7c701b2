/*
 * Generates a question by instantiating a random class from MathOperationLoader.mathTypMap with
 * this mode's complexity and copying its question and answer, so LoadAllMathModes must already
 * have run.
 */
package ch.welvebex.mentalarithmetic.math;

@MathMode(ModeName ="math_MixedAll", Id = 19)
public class MixedAll extends MathOperation{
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
	
	@SuppressWarnings("unchecked")
	@Override
	public void InitQuestion() {
		// If anything here throws, e.g. the map is still null, question and result keep their
		// previous values.
		try{
			// The index selects from the map's values in HashMap iteration order, not in
			// registration order.
			int opNr = RandomNummer(MathOperationLoader.mathTypMap.values().size()-1);
			Class<MathOperation> classMath = (Class<MathOperation>) MathOperationLoader.mathTypMap.values().toArray()[opNr];
			MathOperation op = classMath.newInstance();
			op.InitOperation(complexity);
			op.InitQuestion();
			question = op.GetQuestion();
			result = op.GetResult();
		}
		catch(Exception e)
		{
		}
	}
}
