// Stand-in for the Facebook Android SDK (com.facebook): the Graph service is not rebuilt here.
package com.facebook;

import android.os.AsyncTask;
import android.os.Bundle;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Stand-in: asks the Graph path of the local server that the system property GRAPH_URL_PROPERTY
 * names (default http://127.0.0.1:8765/graph), with the token as access_token, and hands the
 * JSON reply (null on failure) to the callback on the main thread.
 */
public class GraphRequest {
    public static final String GRAPH_URL_PROPERTY = "instamour.facebook.graph.url";
    private static final String DEFAULT_GRAPH_URL = "http://127.0.0.1:8765/graph";
    private final AccessToken mAccessToken;
    private final String mGraphPath;
    private final HttpMethod mHttpMethod;
    private final Callback mCallback;

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    /**
     * The parameters Bundle is ignored in this stub, unlike the SDK, which sends it with the
     * request.
     */
    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        mAccessToken = accessToken;
        mGraphPath = graphPath;
        mHttpMethod = httpMethod;
        mCallback = callback;
    }

    public void executeAsync() {
        new AsyncTask<Void, Void, JSONObject>() {
            @Override
            protected JSONObject doInBackground(Void... params) {
                try {
                    String url = System.getProperty(GRAPH_URL_PROPERTY, DEFAULT_GRAPH_URL) + mGraphPath;
                    if (mAccessToken != null) {
                        url += "?access_token=" + URLEncoder.encode(mAccessToken.getToken(), "UTF-8");
                    }
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod(mHttpMethod.name());
                    // Any failure gives null JSON and no error detail in this stub, unlike the
                    // SDK, whose response then also carries a request error.
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        return null;
                    }
                    try (InputStream in = connection.getInputStream()) {
                        ByteArrayOutputStream body = new ByteArrayOutputStream();
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            body.write(buffer, 0, n);
                        }
                        return new JSONObject(body.toString("UTF-8"));
                    }
                } catch (Exception e) {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(JSONObject jsonObject) {
                if (mCallback != null) {
                    mCallback.onCompleted(new GraphResponse(jsonObject));
                }
            }
        }.execute();
    }
}
