package com.midatix.instamour.retrofithelper.retrofitapis;

import retrofit.RestAdapter;

/**
 * Builds the Retrofit services. Every base URL of the app's own API (they end in /api/v2/003)
 * goes to the one server that the system property API_URL_PROPERTY names; any other base URL,
 * such as a Facebook paging URL, is used as it is.
 */
public class ServiceGenerator {
    public static final String API_URL_PROPERTY = "instamour.api.url";
    private static final String API_PATH = "/api/v2/003";
    private static final String DEFAULT_API_URL = "http://127.0.0.1:8765" + API_PATH;

    public static <S> S createService(Class<S> serviceClass, String baseUrl) {
        RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint(apiUrl(baseUrl)).build();
        return restAdapter.create(serviceClass);
    }

    static String apiUrl(String baseUrl) {
        return baseUrl.endsWith(API_PATH) ? System.getProperty(API_URL_PROPERTY, DEFAULT_API_URL) : baseUrl;
    }
}
