/*
 * Sends one JSON POST over HttpURLConnection and reads the whole reply into a UTF-8 string,
 * blocking the calling thread until it is done.
 */
package com.midatix.instamour.retrofithelper.retrofitapis;

import android.content.Context;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking JSON POST for callers outside Retrofit. Call it off the main thread.
 */
public class APIDataRetriever {

    /**
     * Posts the JSON body to the URL (mapped like ServiceGenerator's base URLs) and returns the
     * reply body.
     */
    public static String getServiceResponse(String url, JSONObject body, Context context) throws IOException {
        // apiUrl sends base URLs ending in /api/v2/003 to the server named by the
        // instamour.api.url property and leaves other URLs unchanged.
        HttpURLConnection connection = (HttpURLConnection) new URL(ServiceGenerator.apiUrl(url)).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        // Closing the stream here finishes the request body before the status is read.
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        // For status 400 and above getInputStream would throw, so the error stream is read instead
        // and the caller gets the error body as text, not an exception.
        InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
        if (in == null) {
            connection.disconnect();
            // getErrorStream gives null when there is no body; that case comes back as an empty
            // string.
            return "";
        }
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                reply.write(buffer, 0, n);
            }
        } finally {
            in.close();
            connection.disconnect();
        }
        return reply.toString("UTF-8");
    }
}
