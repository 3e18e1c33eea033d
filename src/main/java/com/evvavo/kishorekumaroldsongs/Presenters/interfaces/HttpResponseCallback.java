package com.evvavo.kishorekumaroldsongs.Presenters.interfaces;

/**
 * Callback for a raw HTTP result, given as a value plus the server's response text.
 */
public interface HttpResponseCallback {

    public void onCompleteHttpResponse(String value, String responseServer);
}
