/*
 * Carries only the base credentials and adds no fields of its own.
 */
package ch.welvebex.mentalarithmetic.mulitplayer;

public class LoginRequest extends BaseRequest {

	public LoginRequest(String username, String password) {
		super(username, password);

	}
}
