/*
 * Retrofit 1 interface that posts the single form field m to the base URL root and parses the
 * reply into a GenericDataModel for the callback.
 */
package com.midatix.instamour.retrofithelper.retrofitapis;

import com.midatix.instamour.retrofithelper.retrofitmodels.genericinfomodels.GenericDataModel;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface GetGenericsApi {
    @FormUrlEncoded
    @POST("/")
    void getAppGenerics(
            @Field("m") String strAction,
            Callback<GenericDataModel> callback);
}
