// Stand-in for the Facebook Android SDK (com.facebook): the sign-in service is not rebuilt here.
package com.facebook;

/**
 * Stand-in: the token of the signed-in user. The stand-in login hands out the token that the
 * system property "instamour.facebook.token" gives.
 */
public class AccessToken {
    public static final String TOKEN_PROPERTY = "instamour.facebook.token";
    private static AccessToken sCurrent;
    private final String mToken;

    public AccessToken(String token) {
        mToken = token;
    }

    public String getToken() {
        return mToken;
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        return sCurrent;
    }

    public static synchronized void setCurrentAccessToken(AccessToken accessToken) {
        sCurrent = accessToken;
    }
}
