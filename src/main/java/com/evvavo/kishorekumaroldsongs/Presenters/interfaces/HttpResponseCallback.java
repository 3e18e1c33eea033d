package com.evvavo.kishorekumaroldsongs.Presenters.interfaces;

/**
 * Callback for a raw HTTP result: the response text and the URL it was requested from.
 */
public interface HttpResponseCallback {

    public void onCompleteHttpResponse(String response, String requestUrl);
}
