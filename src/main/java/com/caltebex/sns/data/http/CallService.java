/*
 * Declares one form POST that sends a file name for call review.
 */
package com.caltebex.sns.data.http;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface CallService {
    @FormUrlEncoded
    @POST("call/call_out_review")
    Call<Object> call_out_review(@Field("fileName") String fileName);
}
