/*
 * Retrofit 1 interface for a parameterless GET to the base URL root that returns raw JSON.
 */
package com.midatix.instamour.retrofithelper.retrofitapis;

import com.google.gson.JsonObject;

import retrofit.Callback;
import retrofit.http.GET;

public interface GetFBPhotosApi {

    @GET("/")
    void getMoreFacebookPhotos(Callback<JsonObject> callback);
}
