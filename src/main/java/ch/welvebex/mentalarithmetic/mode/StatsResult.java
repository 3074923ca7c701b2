package ch.welvebex.mentalarithmetic.mode;

/**
 * Outcome of a game: right and wrong answers, the elapsed time as text and in milliseconds.
 */
public class StatsResult {
	private int wrong;
	private int right;
	private String time;
	private long timeStamp;

	public StatsResult(int wrong, int right, String time, long timeStamp) {
		this.wrong = wrong;
		this.right = right;
		this.time = time;
		this.timeStamp = timeStamp;
	}

	public int getRight() {
		return right;
	}

	public int getWrong() {
		return wrong;
	}

	public String getTime() {
		return time;
	}

	public long getTimeStamp() {
		return timeStamp;
	}

	/**
	 * Percentage of right answers.
	 */
	public double GetRate() {
		return right * 100.0 / (right + wrong);
	}
}
