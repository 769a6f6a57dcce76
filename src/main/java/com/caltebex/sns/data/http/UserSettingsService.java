/*
 * Declares the calls that read the user's backend switches and set the guard and show-address
 * values. The set calls send the switch values as ints.
 */
package com.caltebex.sns.data.http;

import com.caltebex.sns.data.http.model.UserSetting;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface UserSettingsService {
    @GET("userSettings/getMySettings")
    Call<UserSetting> getMySettings(@Query("timestamp") long timestamp);

    @FormUrlEncoded
    @POST("userSettings/onclickGuard")
    Call<Boolean> onclickGuard(@Field("guard") int guard);

    @FormUrlEncoded
    @POST("userSettings/toggleShowAddress")
    Call<Boolean> toggleShowAddress(@Field("showAddress") int showAddress);
}
