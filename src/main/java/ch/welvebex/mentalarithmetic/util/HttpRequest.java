/*
 * Performs one blocking HTTP exchange for an InputContainer. POST requests carry the parameters as
 * a UTF-8 form body, and other types go out with the connection's default GET and no body. The
 * response is read fully as UTF-8 text, a status of 400 or above becomes an exception, and the
 * connection is released in the finally block on every path.
 */
package ch.welvebex.mentalarithmetic.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.apache.http.message.BasicNameValuePair;

/**
 * Sends one request and returns the response body; any failure or an HTTP error status throws.
 */
public class HttpRequest {
	public static String DoRequest(InputContainer container) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(container.url).openConnection();
		try {
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			if (container.type == InputContainer.HttpType.POST) {
				StringBuilder body = new StringBuilder();
				if (container.params != null) {
					for (BasicNameValuePair pair : container.params) {
						// An ampersand goes only between pairs, so one pair gives "name=value" and
						// null params give an empty body.
						if (body.length() > 0)
							body.append('&');
						body.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
								.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
					}
				}
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = connection.getOutputStream();
				out.write(body.toString().getBytes("UTF-8"));
				out.close();
			}
			if (connection.getResponseCode() >= 400)
				throw new Exception("HTTP " + connection.getResponseCode());
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream result = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// read returns -1 at the end of the stream, which ends the loop.
			for (int n; (n = in.read(buffer)) > 0;)
				result.write(buffer, 0, n);
			in.close();
			return result.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}
}
