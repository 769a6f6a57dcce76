/*
 * Declares the user calls: fetch the signed-in user's info, and two form POSTs of identity fields.
 * Each answer comes back as the unwrapped data of SnsRepository's converter, as UserInfo or
 * Boolean.
 */
package com.caltebex.sns.data.http;

import com.caltebex.sns.data.http.model.UserInfo;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface UserService {
    @GET("user/myUserInfo")
    Call<UserInfo> myUserInfo(@Query("timestamp") long timestamp);

    @FormUrlEncoded
    @POST("user/verifyIdcard3")
    Call<Boolean> verifyIdcard3(@Field("backKey") String backKey, @Field("positiveKey") String positiveKey);

    @FormUrlEncoded
    @POST("user/reportInfo")
    Call<Boolean> reportInfo(@Field("name") String name, @Field("idCard") String idCard,
                             @Field("backKey") String backKey, @Field("positiveKey") String positiveKey);
}
