/*
 * Runs one HTTP request as an AsyncTask. onPreExecute shows a progress dialog when the context is
 * an Activity, and doInBackground answers from HttpCache or the network. On the UI thread,
 * onPostExecute then dismisses the dialog and reports to the handler. Cache entries are keyed by
 * urlPrefixIdentifier plus the container URL.
 */
package ch.welvebex.mentalarithmetic.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;

import ch.welvebex.mentalarithmetic.mulitplayer.MdResponse;

import com.google.gson.Gson;

public class HttpHelper extends AsyncTask<InputContainer, Integer, String>{
	private Exception exception;
	private final Context context;
	private String message;
	private ProgressDialog dialog;
	private HttpCache cache;
	private int cacheLeaseTimeInSec;
	private String urlPrefixIdentifier;
	private AsyncHttpResponseHandler handler;

	public HttpHelper(String message, Context context, int cacheLeaseTimeInSec, String urlPrefixIdentifier, AsyncHttpResponseHandler handler){
		this.cache = new HttpCache(context);	
		this.context = context;
		this.cacheLeaseTimeInSec = cacheLeaseTimeInSec;
		this.urlPrefixIdentifier = urlPrefixIdentifier;
		this.message = message;

		if (context != null && context instanceof Activity)
			this.dialog = new ProgressDialog(context);

		// The "No Internet" toast appears at construction, before execute; the request still
		// proceeds and may be served from the cache.
		if (cache.IsNetworkAvailable() == false && context instanceof Activity){
			ToastUtil.CustomToast((Activity)context, "No Internet", Color.RED);
		}
		this.handler = handler;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		if (context != null && context instanceof Activity)
			dialog = ProgressDialog.show(context, "", message, true);
	}

	@Override
	protected String doInBackground(InputContainer... params) {

		InputContainer container = params[0];
		String result = null;
		try {

			// A lease of zero or less skips the lookup, but the network result is still written
			// below, so a later call with a lease can reuse it.
			if (cacheLeaseTimeInSec > 0) {
				result = cache.LookUpRequest(urlPrefixIdentifier + container.url, cacheLeaseTimeInSec);
			}

			if (result == null){
				result = HttpRequest.DoRequest(container);	
				cache.WriteCache(urlPrefixIdentifier + container.url, result);
			}
		} catch (Exception e) {
			this.exception = e;
			// This sentinel string tells onPostExecute that the request or the cache write threw;
			// the exception itself is kept in the field.
			result = "RequestFailed";
		}

		return result;
	}


	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (context != null && dialog != null)
			dialog.dismiss();

		if (result.equals("RequestFailed"))
			exception = new Exception("Server not rechable / request failed");


		// Bodies that fail to parse as MdResponse are still delivered as success, unless an
		// exception was set earlier.
		try
		{
			Gson gson = new Gson();
			MdResponse response = gson.fromJson(result, MdResponse.class);

			//parsing was possible, so a code above 100 marks an error
			if (response.Code > 100)
			{
				exception = new Exception(response.Message); 
			}
		}catch(Exception ex){
		//parsing not possible so no predefined error
		}


		if (exception == null)
		{
			handler.onSuccess(result);
		}
		else
		{
			handler.onError(exception);
		}
	}

	/**
	 * Keeps at most the first 15 characters, e.g. a 20-character name becomes its first 15; null
	 * and shorter strings are returned unchanged.
	 */
	public static String CutString(String input){
		if (input != null && input.length() > 15)
		{
			return input.substring(0, 15);
		}
		else return input;
	}
	
}
