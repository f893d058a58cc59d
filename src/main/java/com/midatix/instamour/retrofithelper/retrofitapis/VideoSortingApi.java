/*
 * Retrofit 1 interface the video list uses to post a reorder: the map carries the action and the
 * session id, and an order of 1,3,4,2 is sent as four order[] fields.
 */
package com.midatix.instamour.retrofithelper.retrofitapis;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface VideoSortingApi {
    @FormUrlEncoded
    @POST("/")
    void sort(@FieldMap Map<String, String> fieldMap,
              @Field("order[]") List<String> strArrOldOrder,
              Callback<JsonObject> callback);
}
