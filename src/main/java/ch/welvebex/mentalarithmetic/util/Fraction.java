/*
 * Holds an exact rational value in one normalized form. The constructor divides both parts by
 * their greatest common divisor and moves any sign onto the numerator. The four static operations
 * combine numerators and denominators and let that constructor reduce the result. Because the form
 * is unique, equals can compare the fields directly.
 */
package ch.welvebex.mentalarithmetic.util;

/**
 * An exact fraction, always kept in lowest terms with a positive denominator, so equal values
 * print alike ("numerator/denominator").
 */
public class Fraction {
	private long numerator;
	private long denominator;

	public Fraction(long numerator, long denominator) {
		long gcd = Gcd(Math.abs(numerator), Math.abs(denominator));
		// Negating the divisor moves a negative denominator's sign to the numerator: 6/-8 has gcd
		// 2, and dividing by -2 gives -3/4; a zero numerator ends as 0/1.
		if (denominator < 0)
			gcd = -gcd;
		this.numerator = numerator / gcd;
		this.denominator = denominator / gcd;
	}

	private static long Gcd(long a, long b) {
		return b == 0 ? a : Gcd(b, a % b);
	}

	public static Fraction add(Fraction a, Fraction b) {
		return new Fraction(a.numerator * b.denominator + b.numerator * a.denominator, a.denominator * b.denominator);
	}

	public static Fraction subtract(Fraction a, Fraction b) {
		return new Fraction(a.numerator * b.denominator - b.numerator * a.denominator, a.denominator * b.denominator);
	}

	public static Fraction mult(Fraction a, Fraction b) {
		return new Fraction(a.numerator * b.numerator, a.denominator * b.denominator);
	}

	public static Fraction div(Fraction a, Fraction b) {
		return new Fraction(a.numerator * b.denominator, a.denominator * b.numerator);
	}

	public long getNumerator() {
		return numerator;
	}

	public long getDenominator() {
		return denominator;
	}

	public double doubleValue() {
		return (double) numerator / denominator;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Fraction))
			return false;
		Fraction other = (Fraction) o;
		return numerator == other.numerator && denominator == other.denominator;
	}

	@Override
	public String toString() {
		return numerator + "/" + denominator;
	}
}
