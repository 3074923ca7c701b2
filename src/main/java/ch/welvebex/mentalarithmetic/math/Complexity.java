/*
 * Difficulty levels that MathOperation.InitOperation turns into operand ranges.
 */
package ch.welvebex.mentalarithmetic.math;

public enum Complexity {
	Normal, Advanced, Genius, Custom;
}
