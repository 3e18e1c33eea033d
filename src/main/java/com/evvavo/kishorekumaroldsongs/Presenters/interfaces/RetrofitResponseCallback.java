/*
 * Callback for parsed Retrofit results, with one method per response type; the activities
 * implement both and leave the unneeded one empty.
 */
package com.evvavo.kishorekumaroldsongs.Presenters.interfaces;

import com.evvavo.kishorekumaroldsongs.Models.BaseResponse;
import com.evvavo.kishorekumaroldsongs.Models.PromotionsResponse;

import retrofit2.Response;

public interface RetrofitResponseCallback {

    void onCompleteRetrofitResponse(Response<BaseResponse> response);

    void onCompletePromotionRetrofitResponse(Response<PromotionsResponse> response);
}
