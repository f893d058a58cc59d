/*
 * Holds five user-detail keys, each literal starting "SDK_", so none equals a RequestParamKeys
 * name.
 */
package com.solberix.constants;

public class SdkUserKeys {
    public static final String USER_ID = "SDK_USERID";
    public static final String FIRST_NAME = "SDK_FIRST_NAME";
    public static final String LAST_NAME = "SDK_LAST_NAME";
    public static final String STATUS = "SDK_STATUS";
    public static final String WEBRTC_CHANNEL = "SDK_WEBRTC_CHANNEL";
}
