/*
 * The two mode kinds a caller can choose between.
 */
package ch.welvebex.mentalarithmetic.mode;

public enum ModeType {
	Zeit, Normal
}
