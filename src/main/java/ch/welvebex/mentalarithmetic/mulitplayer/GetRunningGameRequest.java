/*
 * Adds an opponent name to the credentials of a base request.
 */
package ch.welvebex.mentalarithmetic.mulitplayer;

public class GetRunningGameRequest extends BaseRequest {
	
	public String Opponent;

	public GetRunningGameRequest(String username, String password, String opponent) {
		super(username, password);
		Opponent = opponent;
	}


}
