/*
 * Pairs a Question with an int limit; answhere stays null until set after construction.
 */
package ch.welvebex.mentalarithmetic.mulitplayer;

import ch.welvebex.mentalarithmetic.Question;

public class QuestionContainer {

	public Question question;
	public int maxValue;

	public String answhere;

	public QuestionContainer(Question question, int maxValue) {
		this.question = question;
		this.maxValue = maxValue;
	}
}
