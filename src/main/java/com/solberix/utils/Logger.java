package com.solberix.utils;

import android.util.Log;

/**
 * Debug log of the chat SDK.
 */
public class Logger {
    private static final String TAG = "CometChatSDK";

    public static void debug(String message) {
        Log.d(TAG, message);
    }
}
