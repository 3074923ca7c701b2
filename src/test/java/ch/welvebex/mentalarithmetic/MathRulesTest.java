/*
 * Checks the arithmetic core: that generated questions store a result their own text yields,
 * custom operand ranges, Fraction normalization and operations, parsing of typed answers, and how
 * TimeMode counts questions and right and wrong answers.
 */
package ch.welvebex.mentalarithmetic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ch.welvebex.mentalarithmetic.math.Complexity;
import ch.welvebex.mentalarithmetic.math.MathEngine;
import ch.welvebex.mentalarithmetic.math.MathOperation;
import ch.welvebex.mentalarithmetic.math.MathOperationLoader;
import ch.welvebex.mentalarithmetic.math.QuestionFactory;
import ch.welvebex.mentalarithmetic.mode.StatsResult;
import ch.welvebex.mentalarithmetic.mode.TimeMode;
import ch.welvebex.mentalarithmetic.util.Fraction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MathRulesTest {

	@Test
	public void everyModeStoresTheResultItsTextShowsAtEveryComplexity() {
		MathOperationLoader.LoadAllMathModes(RuntimeEnvironment.getApplication());
		// The loader fills a static map keyed by mode name; 23 modes are expected.
		assertEquals(23, MathOperationLoader.mathTypMap.size());
		QuestionFactory factory = new QuestionFactory();
		for (String name : MathOperationLoader.mathTypMap.keySet()) {
			for (Complexity complexity : Complexity.values()) {
				// 300 draws per mode and complexity give each random branch a chance to run.
				for (int i = 0; i < 300; i++) {
					Question q = factory.CreateQuestion(complexity, MathEngine.GetMathTyp(name), 0, 10);
					Object result = q.getResult();
					// Whole-number results are lifted to n/1, so both kinds compare against the
					// Fraction values QuestionText reads from the question.
					Fraction value = result instanceof Fraction ? (Fraction) result : new Fraction((Long) result, 1);
					assertTrue(name + ": " + q.getQuestion() + " stored " + result,
							QuestionText.Answers(q.getQuestion()).contains(value));
				}
			}
		}
	}

	@Test
	public void customQuestionsDrawOperandsFromMinToMax() {
		for (int i = 0; i < 200; i++) {
			Question q = new QuestionFactory().CreateQuestion(Complexity.Custom, null, 50, 60);
			// The trailing " = ?" is stripped and the rest split on " + ", so "52 + 57 = ?" yields
			// 52 and 57, both inside 50 to 60.
			for (String operand : q.getQuestion().replace(" = ?", "").split(" \\+ ")) {
				long value = Long.parseLong(operand);
				assertTrue(q.getQuestion(), value >= 50 && value <= 60);
			}
		}
	}

	@Test
	public void fractionsKeepLowestTermsAndCompareByValue() {
		Fraction f = new Fraction(6, -8);
		assertEquals(-3, f.getNumerator());
		assertEquals(4, f.getDenominator());
		assertEquals("-3/4", f.toString());
		// 9/12 reduces to 3/4, so equal values are equal objects.
		assertEquals(new Fraction(3, 4), new Fraction(9, 12));
		assertFalse(new Fraction(3, 4).equals(new Fraction(4, 3)));
		assertEquals("5/6", Fraction.add(new Fraction(1, 2), new Fraction(1, 3)).toString());
		assertEquals("1/6", Fraction.subtract(new Fraction(1, 2), new Fraction(1, 3)).toString());
		assertEquals("1/6", Fraction.mult(new Fraction(1, 2), new Fraction(1, 3)).toString());
		assertEquals("3/2", Fraction.div(new Fraction(1, 2), new Fraction(1, 3)).toString());
		assertEquals(0.75, new Fraction(3, 4).doubleValue(), 1e-12);
	}

	@Test
	public void parseFractionReadsTypedAnswers() {
		assertEquals(new Fraction(3, 4), MathEngine.ParseFraction("6/8"));
		assertEquals(new Fraction(3, 4), MathEngine.ParseFraction("(3/4)"));
		assertEquals(new Fraction(5, 1), MathEngine.ParseFraction("5"));
		// A missing part after the slash counts as 1, and parts past the second are ignored.
		assertEquals(new Fraction(3, 1), MathEngine.ParseFraction("3/"));
		assertEquals(new Fraction(1, 2), MathEngine.ParseFraction("1/2/3"));
		// Empty, null, zero and zero-denominator inputs, a missing numerator and non-digits all
		// give -1 instead of a Fraction.
		for (String invalid : new String[] { "", null, "0", "0/5", "5/0", "/3", "x" })
			assertEquals(invalid, -1, MathEngine.ParseFraction(invalid));
	}

	@Test
	public void timeModeCountsQuestionsAndAnswers() {
		@SuppressWarnings("unchecked")
		TimeMode mode = new TimeMode(Complexity.Normal, (Class<MathOperation>) (Class<?>) ch.welvebex.mentalarithmetic.math.Additon.class, 3,
				RuntimeEnvironment.getApplication());
		// Answering before any question is drawn records nothing and is not correct.
		mode.SetResult(1L);
		assertFalse(mode.IsCorrect());
		assertTrue(mode.questions.isEmpty());

		mode.GetNextQuestion();
		assertEquals("Still 3 questions", mode.GetStatusMsg());
		mode.SetResult(mode.GetResult());
		assertTrue(mode.IsCorrect());
		mode.GetNextQuestion();
		mode.SetResult(-1);
		assertFalse(mode.IsCorrect());
		assertTrue(mode.HasMoreQuestions());
		mode.GetNextQuestion();
		assertFalse(mode.HasMoreQuestions());
		mode.SetResult(mode.GetResult());

		StatsResult stats = mode.GetStatsResult();
		assertEquals(2, stats.getRight());
		assertEquals(1, stats.getWrong());
		// 2 right of 3 gives 2 * 100 / 3, about 66.67 percent.
		assertEquals(200.0 / 3, stats.GetRate(), 1e-9);
		assertEquals(3, mode.questions.size());
		// The wrong answer -1 stays stored on the second question.
		assertEquals(-1, mode.questions.get(1).getUserResult());
		assertTrue(stats.getTime().startsWith("00:00:"));
	}

	@Test
	public void checkingBeforeAnyQuestionGivesNoVerdict() {
		// With no question drawn, CheckResult has nothing to compare and returns null.
		assertNull(new MathEngine().CheckResult(1L));
	}
}
