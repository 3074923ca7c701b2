/*
 * Holds the username and password shared by the request classes that extend it.
 */
package ch.welvebex.mentalarithmetic.mulitplayer;

public class BaseRequest {
	public String Username;
	public String Password;

	public BaseRequest(String username, String password) {
		Username = username;
		Password = password;
	}
}
