/*
 * Callback pair; HttpHelper calls one of them after a request finishes.
 */
package ch.welvebex.mentalarithmetic.util;

public abstract class AsyncHttpResponseHandler {
    public abstract void onSuccess(String response);
    public abstract void onError(Exception ex);
}
