/*
 * Retrofit 1 interface that adds a user by posting a form to the base URL root.
 */
package com.midatix.instamour.retrofithelper.retrofitapis;

import com.midatix.instamour.retrofithelper.retrofitmodels.LoginResponseModel;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface AddUserApi {
    /**
     * Sends source, access_token and m as form fields and hands the parsed login response to the
     * callback asynchronously.
     */
    @FormUrlEncoded
    @POST("/")
    void addUser(
            @Field("source") String source,
            @Field("access_token") String token,
            @Field("m") String strAction,
            Callback<LoginResponseModel> callback);
}
