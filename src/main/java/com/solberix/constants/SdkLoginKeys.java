/*
 * Holds login-related keys, all starting "SDK_" except GUEST_LOGIN, whose literal is
 * "LOGGED_IN_AS_GUEST".
 */
package com.solberix.constants;

public class SdkLoginKeys {
    public static final String BASE_URL = "SDK_BASE_URL";
    public static final String USERNAME = "SDK_USERNAME";
    public static final String COMETCHAT_FOLDER = "SDK_COMETCHAT_FOLDER";
    public static final String PASSWORD = "SDK_PASSWORD";
    public static final String LOGGED_IN = "SDK_LOGGED_IN";
    public static final String OLD_LOGIN_URL = "SDK_OLD_LOGIN_URL";
    public static final String GUEST_LOGIN = "LOGGED_IN_AS_GUEST";
}
