package ch.welvebex.mentalarithmetic.math;

import ch.welvebex.mentalarithmetic.Question;

public class QuestionFactory {
	/**
	 * Static, so every QuestionFactory instance shares this field.
	 */
	private static MathOperation operation;
	public Question CreateQuestion(Complexity complexity, Class<MathOperation> mathType, int min, int max)
	{
		operation = null;
		try {
			if(mathType == null)
			{
				operation = new Additon();
			}
			else
			{
				operation = mathType.newInstance();
			}
			operation.InitOperation(complexity);
			// Custom bounds are set after InitOperation and before InitQuestion, so the question
			// is drawn with them. SetMax takes the span above the minimum, so operands stay in min..max.
			if(complexity == Complexity.Custom)
			{
				operation.SetMin(min);
				operation.SetMax(max - min);
			}
			operation.InitQuestion();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return new Question(operation.GetResult(), operation.GetQuestion());
	}
}
