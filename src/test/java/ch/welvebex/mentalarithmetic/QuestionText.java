/*
 * Works out the answer a single-player question expects, using only the question text, so that
 * tests can type it. Answers picks a reading by the shape of the text: next prime, base
 * conversion, an equation with X, or else an arithmetic expression. Expression, Term, Factor and
 * Number parse that expression by recursive descent and share the cursor pos, which each of them
 * moves forward and never back.
 */
package ch.welvebex.mentalarithmetic;

import ch.welvebex.mentalarithmetic.util.Fraction;

import java.util.ArrayList;
import java.util.List;

/** Works out the right answers of a question from its text alone, as a player would. */
public class QuestionText {
	private final String text;
	private int pos;

	private QuestionText(String text) {
		this.text = text;
	}

	/** The values the text can mean; a binary-looking number may also be read as hex. */
	public static List<Fraction> Answers(String question) {
		List<Fraction> answers = new ArrayList<Fraction>();
		if (question.startsWith("Nächste Primzahl von ")) {
			// Every digit in the text is joined into one number. The search starts above it, so a
			// prime input never answers itself: 13 steps through 14, 15 and 16 to 17.
			long p = Long.parseLong(question.replaceAll("\\D", ""));
			do
				p++;
			while (!Prime(p));
			answers.add(new Fraction(p, 1));
		} else if (question.endsWith(" in dezimal ?")) {
			String digits = question.substring(0, question.indexOf(' '));
			// Digits made only of 0 and 1 get two readings, binary first, so Typed uses the binary
			// one: "101" gives 5 and then 257.
			if (digits.matches("[01]+"))
				answers.add(new Fraction(Long.parseLong(digits, 2), 1));
			answers.add(new Fraction(Long.parseLong(digits, 16), 1));
		} else if (question.contains("X + ")) {
			// Runs of non-digits become single spaces, so n holds the numbers in order (a, b, c)
			// and the answer is (c − b) / a. For example, "3X + 4 = 10" gives 6/3.
			String[] n = question.replaceAll("[^0-9]+", " ").trim().split(" ");
			answers.add(new Fraction(Long.parseLong(n[2]) - Long.parseLong(n[1]), Long.parseLong(n[0])));
		} else {
			answers.add(new QuestionText(question.replace(" = ?", "")).Expression());
		}
		return answers;
	}

	/** The first answer as typed on the number pad. */
	public static String Typed(String question) {
		Fraction f = Answers(question).get(0);
		// A whole number is typed bare; any other value is typed as the Fraction's own string.
		return f.getDenominator() == 1 ? "" + f.getNumerator() : f.toString();
	}

	/**
	 * Trial division up to the square root; the final p > 1 rejects 0, 1 and negative numbers,
	 * which the loop never tests.
	 */
	private static boolean Prime(long p) {
		for (long d = 2; d * d <= p; d++)
			if (p % d == 0)
				return false;
		return p > 1;
	}

	/**
	 * Skips spaces and leaves pos past them. At the end it returns char 0, which matches no
	 * operator, so every loop stops there.
	 */
	private char Peek() {
		while (pos < text.length() && text.charAt(pos) == ' ')
			pos++;
		return pos < text.length() ? text.charAt(pos) : 0;
	}

	/**
	 * The lowest precedence, grouped from the left: "8 - 3 - 2" gives (8 − 3) − 2 = 3.
	 */
	private Fraction Expression() {
		Fraction value = Term();
		for (char c = Peek(); c == '+' || c == '-'; c = Peek()) {
			pos++;
			value = c == '+' ? Fraction.add(value, Term()) : Fraction.subtract(value, Term());
		}
		return value;
	}

	private Fraction Term() {
		Fraction value = Factor();
		for (char c = Peek(); c == '*' || c == '/'; c = Peek()) {
			pos++;
			// Each Factor call reads the right operand only after pos has moved past the operator.
			value = c == '*' ? Fraction.mult(value, Factor()) : Fraction.div(value, Factor());
		}
		return value;
	}

	private Fraction Factor() {
		Fraction value;
		char c = Peek();
		if (c == '√') {
			pos++;
			// The root applies to a single factor and uses only its numerator. The rounded root
			// must square back exactly: √49 gives 7, while √50 also rounds to 7 and fails the
			// check because 49 ≠ 50.
			long square = Factor().getNumerator();
			value = new Fraction(Math.round(Math.sqrt(square)), 1);
			if (value.getNumerator() * value.getNumerator() != square)
				throw new AssertionError("no whole root in " + text);
		} else if (c == '(') {
			pos++;
			value = Expression();
			// Steps over the closing parenthesis without checking what the character is.
			pos++;
		} else {
			value = new Fraction(Number(), 1);
			// "3/4" written without spaces is one fraction; " / " is a division.
			if (pos < text.length() - 1 && text.charAt(pos) == '/' && Character.isDigit(text.charAt(pos + 1))) {
				pos++;
				value = new Fraction(value.getNumerator(), Number());
			}
		}
		for (c = Peek(); c == '²' || c == '³'; c = Peek()) {
			pos++;
			// Power marks stack, and they also apply to a root or a bracketed factor: "2²²" gives
			// 4 and then 16.
			value = c == '²' ? Fraction.mult(value, value) : Fraction.mult(value, Fraction.mult(value, value));
		}
		return value;
	}

	private long Number() {
		int start = pos;
		while (pos < text.length() && Character.isDigit(text.charAt(pos)))
			pos++;
		// If there is no digit at pos, parseLong gets nothing to read and throws.
		return Long.parseLong(text.substring(start, pos));
	}
}
