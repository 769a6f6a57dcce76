/*
 * Declares the one-click hello calls: fetch greetings, list users, and report by id. A null type
 * leaves that query parameter out of the URL.
 */
package com.caltebex.sns.data.http;

import com.caltebex.sns.data.http.model.HelloMessageVo;
import com.caltebex.sns.data.http.model.UserInfo;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface AutoHelloService {
    @GET("autoHello/getHelloMessagesByStatus")
    Call<HelloMessageVo> getHelloMessagesByStatus(@Query("type") Integer type, @Query("status") int status);

    @GET("autoHello/userList")
    Call<List<UserInfo>> userList(@Query("timestamp") long timestamp);

    @FormUrlEncoded
    @POST("autoHello/sendReport")
    Call<Boolean> sendReport(@Field("id") int id);
}
