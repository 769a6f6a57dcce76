/*
 * Declares the request for a COS upload credential for a purpose and file type.
 */
package com.caltebex.sns.data.http;

import com.caltebex.sns.data.http.model.CosCredential;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface CosService {
    @GET("cos/getCredential")
    Call<CosCredential> getCredential(@Query("purpose") String purpose, @Query("fileType") String fileType);
}
