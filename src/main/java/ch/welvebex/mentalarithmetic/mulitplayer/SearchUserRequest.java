/*
 * Credentials plus the search text, sent by SearchUsers; Gson serializes the public fields.
 */
package ch.welvebex.mentalarithmetic.mulitplayer;

public class SearchUserRequest  extends BaseRequest{
	public String SearchUserToken;
	
	public SearchUserRequest(String username, String password, String searchUserToken) {
		super(username, password);
		SearchUserToken = searchUserToken;
	}
}
