/*
 * Declares one form POST that deletes the account, sending a reason.
 */
package com.caltebex.sns.data.http;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface LoginService {
    @FormUrlEncoded
    @POST("login/deleteUser")
    Call<Object> deleteUser(@Field("reason") String reason);
}
