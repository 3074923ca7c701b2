/*
 * Registration body; unlike the other requests it does not extend BaseRequest, and Emei receives
 * the hashed device id.
 */
package ch.welvebex.mentalarithmetic.mulitplayer;

public class RegistrationRequest {
	public String Username;
	public String Password;
	public String Mail;
	public String Emei;
	
	public RegistrationRequest(String username, String password, String mail,String emei){
		Username = username;
		Password = password;
		Mail = mail;
		Emei = emei;
	}
}
