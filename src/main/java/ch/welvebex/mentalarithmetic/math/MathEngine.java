/*
 * Keeps the selected operation class and complexity, and passes whichever values are set at that
 * moment to QuestionFactory on each GetNextQuestion call. The Question it stores is what
 * CheckResult and GetResult later read. Static helpers look up operation classes in
 * MathOperationLoader.mathTypMap and turn typed answers into Fraction values.
 */
package ch.welvebex.mentalarithmetic.math;

import android.content.Context;

import ch.welvebex.mentalarithmetic.Question;
import ch.welvebex.mentalarithmetic.util.Fraction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MathEngine {

	private QuestionFactory questionFactory = new QuestionFactory();

	private Class<MathOperation> currentMathTyp;

	public Class<MathOperation> getCurrentMathTyp() {
		return currentMathTyp;
	}

	public void setCurrentMathTyp(Class<MathOperation> currentMathTyp) {
		this.currentMathTyp = currentMathTyp;
	}

	public Complexity getCurrentComplexity() {
		return currentComplexity;
	}

	public void setCurrentComplexity(Complexity currentComplexity) {
		this.currentComplexity = currentComplexity;
	}

	private Complexity currentComplexity;

	public Question currentQeustion;

	/**
	 * Uses 1 for both bounds, where the overload below passes caller-chosen ones.
	 */
	public Question GetNextQuestion() {
		currentQeustion = questionFactory.CreateQuestion(currentComplexity,
				currentMathTyp, 1, 1);
		return currentQeustion;
	}

	public Question GetNextQuestion(int min, int max) {
		currentQeustion = questionFactory.CreateQuestion(currentComplexity,
				currentMathTyp, min, max);
		return currentQeustion;
	}

	/**
	 * Returns null, not false, before any question exists; otherwise it compares the answer with
	 * the stored result's equals.
	 */
	public Boolean CheckResult(Object result) {
		return currentQeustion == null ? null : currentQeustion.getResult()
				.equals(result);
	}

	/**
	 * Dereferences currentQeustion, so it fails unless GetNextQuestion has already run.
	 */
	public Object GetResult() {

		return currentQeustion.getResult();
	}

	@SuppressWarnings("unchecked")
	public static Class<MathOperation> GetMathTyp(String type) {

		return (Class<MathOperation>) MathOperationLoader.mathTypMap.get(type);
	}
	
	public static List<String> GetMathTypes(Context context) {
		List<String> result = new ArrayList<String>(MathOperationLoader.mathTypMap.keySet());
		Collections.sort(result);
		return result;
	}

	public static boolean IsFractionCalculus(Object result) {
		if (result == null)
			return false;
		return result instanceof Fraction;
	}

	// returns -1 for empty, unparsable or zero input
	public static Object ParseFraction(String eingabe) {
		// -1 is a boxed Integer, so IsFractionCalculus reports false for every failure value.
		Object o = -1;
		if (eingabe != null && !eingabe.equals("")) {
			// indexOf > 0 needs text before the slash. "(3)/(4)" loses its parentheses and parses
			// as 3/4, while a leading slash falls to the whole-number branch and fails.
			if (eingabe.indexOf("/") > 0) {
				eingabe = eingabe.replace("(", "");
				eingabe = eingabe.replace(")", "");
				String[] splittArray = eingabe.split("/");
				long a;
				long b = 1;
				try {
					a = Long.parseLong(splittArray[0]);
				} catch (Exception ex) {
					return -1;
				}
				// A missing or unparsable denominator leaves b at 1, so "5/" and "5/x" both give
				// 5/1.
				try {
					b = Long.parseLong(splittArray[1]);
				} catch (Exception ex) {
				}
				if (a == 0 || b == 0)
					o = -1;
				else
					o = new Fraction(a, b);
			} else {
				long value=0;
				try {
					value =Long.parseLong(eingabe);					
				} catch (Exception e) {
					return -1;
				}
				if (value == 0)
					return -1;
				else
					o = new Fraction(value, 1);
			}
		}
		return o;

	}
}
