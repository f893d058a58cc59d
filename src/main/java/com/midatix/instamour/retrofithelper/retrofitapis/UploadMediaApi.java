/*
 * Retrofit 1 interface for a multipart upload to the base URL root: each map entry becomes a text
 * part, and the file goes in a part named file.
 */
package com.midatix.instamour.retrofithelper.retrofitapis;

import com.google.gson.JsonObject;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.http.PartMap;
import retrofit.mime.TypedFile;

public interface UploadMediaApi {

    @Multipart
    @POST("/")
    void uploadMedia(@PartMap Map<String, String> fieldMap, @Part("file")
    TypedFile file, Callback<JsonObject> callback);

}
