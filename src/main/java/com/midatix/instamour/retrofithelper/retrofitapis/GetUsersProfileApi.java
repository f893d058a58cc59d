/*
 * Retrofit 1 interface for a profile search: fixed fields come from a map, and each filter is a
 * list sent as a bracketed array field.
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

public interface GetUsersProfileApi {

    /**
     * Each list becomes one repeated form field per element, so two gender ids "1" and "2" are
     * sent as two gender[] fields.
     */
    @FormUrlEncoded
    @POST("/")
    void getUserProfiles(@FieldMap Map fieldMap,
                         @Field("gender[]") List<String> arrGendersId,
                         @Field("body_type[]") List<String> arrBodyTypesId,
                         @Field("religion[]") List<String> arrReligionsId,
                         @Field("ethnicity[]") List<String> arrEthnicitysId,
                         @Field("sexual_preference[]") List<String> arrSexualpreferencesId,
                         @Field("looking_for[]") List<String> arrLookingForId,
                         @Field("children[]") List<String> arrChildrenId,
                         @Field("smoker[]") List<String> arrSmokersId, Callback<JsonObject> callback);

}
