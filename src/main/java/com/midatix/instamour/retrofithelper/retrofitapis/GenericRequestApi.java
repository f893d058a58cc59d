/*
 * Retrofit 1 interface for form posts to the base URL root whose fields all come from one map; the
 * reply reaches the callback as raw JSON.
 */
package com.midatix.instamour.retrofithelper.retrofitapis;

import com.google.gson.JsonObject;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface GenericRequestApi {

    @FormUrlEncoded
    @POST("/")
    void getGenericResponse(@FieldMap Map<String, String> fieldMap, Callback<JsonObject> callback);
}
