/*
 * Code and message pair; the no-argument constructor leaves Code at 0 and Message null.
 */
package ch.welvebex.mentalarithmetic.mulitplayer;

public class MdResponse {

	public int Code;
	public String Message;
	
	public MdResponse()
	{
		
	}
	
	public MdResponse(int code, String message)
	{
		this.Code= code;
		this.Message = message;
	}
	
}
