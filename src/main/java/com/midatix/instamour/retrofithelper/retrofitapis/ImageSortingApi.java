/*
 * Retrofit 1 interface that posts an image reorder: form fields from a map plus one order[] field
 * per entry of the order list.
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

public interface ImageSortingApi {
    @FormUrlEncoded
    @POST("/")
    void sort(@FieldMap Map<String, String> fieldMap,
              @Field("order[]") List<String> strArrOldOrder,
              Callback<JsonObject> callback);
}
