package ch.welvebex.mentalarithmetic;

/**
 * Holds the question text and the result of a question
 *
 */
public class Question {
	private Object result;
	private String question;
	private Object userResult = 0L;

	/**
	 * Constructor
	 *
	 * @param result result of the question
	 * @param q      question itself
	 */
	public Question(Object result, String q) {
		this.result = result;
		this.question = q;
	}

	/**
	 * Constructor
	 *
	 * @param result     result of the question
	 * @param q          question itself
	 * @param userResult user result
	 */
	public Question(Object result, String q, Object userResult) {
		this.result = result;
		this.question = q;
		this.userResult = userResult;
	}

	/**
	 * @return returns the result of the question
	 */
	public Object getResult() {
		return result;
	}

	/**
	 * Sets the result value
	 *
	 * @param value result value
	 */
	public void setResult(long value) {
		this.result = value;
	}

	/**
	 * @return Returns the question string
	 */
	public String getQuestion() {
		return question;
	}

	/**
	 * Set the question string
	 *
	 * @param q question string
	 */
	public void setQuestion(String q) {
		this.question = q;
	}

	/**
	 * Set the user result (Result which the user calculated)
	 *
	 * @param value the result the user calculated
	 */
	public void setUserResult(Object value) {
		this.userResult = value;
	}

	/**
	 * Gets the user result
	 *
	 * @return Returns the user result
	 */
	public Object getUserResult() {
		return userResult;
	}
}
