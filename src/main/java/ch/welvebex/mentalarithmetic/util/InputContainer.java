/*
 * Holds one request's HTTP method, URL, form parameters and cryptParams flag for
 * HttpHelper.execute, which reads it in doInBackground; the URL also forms the cache key.
 */
package ch.welvebex.mentalarithmetic.util;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class InputContainer {
	public HttpType type;
	public String url;
	public List<BasicNameValuePair> params;
	public boolean cryptParams;

	public InputContainer(HttpType type, String url, List<BasicNameValuePair> nameValuePairs, boolean cryptParams){
		this.cryptParams = cryptParams;
		this.type = type;
		this.url = url;
		this.params = nameValuePairs;
	}

	public static enum HttpType { POST, GET } 
}
