/*
 * Declares the request for a Kodo upload token for a purpose and file type.
 */
package com.caltebex.sns.data.http;

import com.caltebex.sns.data.http.model.KodoUploadToken;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface KodoService {
    @GET("kodo/getUploadToken")
    Call<KodoUploadToken> getUploadToken(@Query("purpose") String purpose, @Query("fileType") String fileType);
}
