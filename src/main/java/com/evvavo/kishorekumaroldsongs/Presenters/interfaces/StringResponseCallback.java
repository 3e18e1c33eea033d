/*
 * Callback that receives a Retrofit response whose body is plain text.
 */
package com.evvavo.kishorekumaroldsongs.Presenters.interfaces;

import retrofit2.Response;

public interface StringResponseCallback {

    void onCompleteIPResponse(Response<String> response);
}
