/*
 * Credentials plus a rank, sent by GetRandomUsers to fetch user names.
 */
package ch.welvebex.mentalarithmetic.mulitplayer;

public class RandomUserRequest extends BaseRequest{
	public int Rank;
	
	public RandomUserRequest(String username,
			String password, int rank) {
		super(username, password);
		Rank = rank;
	}
}
