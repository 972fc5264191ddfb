/*
 * Declares one form-encoded POST that sends an account name and parses the reply as an
 * AppListResponse.
 */
package com.tellanex.videocutter.ringtonmaker.Activity.api;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ApiService {
    @FormUrlEncoded
    @POST("console/api/api.php")
    Call<AppListResponse> fetchApps(
            @Field("account_name") String accountName
    );
}
