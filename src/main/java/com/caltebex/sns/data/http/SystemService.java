/*
 * Declares the backend's system calls: options, update check by channel and version code, and two
 * log uploads. All of these go through SnsRepository, so each answer arrives already unwrapped
 * from the backend envelope.
 */
package com.caltebex.sns.data.http;

import com.caltebex.sns.data.http.model.AppUpdateInfo;
import com.caltebex.sns.data.http.model.SysOption;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface SystemService {
    @GET("system/sysOption")
    Call<SysOption> sysOption();

    @GET("system/updateCheck")
    Call<AppUpdateInfo> updateCheck(@Query("channel") String channel, @Query("versionCode") int versionCode);

    /**
     * Called by SnsRepository.postLog with one log line; appLog below takes a stored file name.
     */
    @FormUrlEncoded
    @POST("system/postLog")
    Call<Boolean> postLog(@Field("log") String log);

    @FormUrlEncoded
    @POST("system/appLog")
    Call<Boolean> appLog(@Field("fileName") String fileName);
}
