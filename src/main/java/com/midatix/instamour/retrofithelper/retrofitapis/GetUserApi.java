/*
 * Retrofit 1 interface that posts the m and sessionId form fields to the base URL root and passes
 * the raw JSON reply to the callback.
 */
package com.midatix.instamour.retrofithelper.retrofitapis;

import com.google.gson.JsonObject;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface GetUserApi {


    @FormUrlEncoded
    @POST("/")
    void getUser(
            @Field("m") String strAction,
            @Field("sessionId") String sessionId,
            Callback<JsonObject> callback);

}
