package com.solberix.cometchat.sdk;

import android.content.Context;

import com.solberix.callbacks.Callbacks;
import com.solberix.callbacks.SubscribeCallbacks;

/**
 * One-to-one chat client of this process. Login, subscription and sending are not written yet:
 * each fails through its callback.
 */
public class CometChat {
    private static CometChat sInstance;
    private final Context mContext;

    private CometChat(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized CometChat getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new CometChat(context);
        }
        return sInstance;
    }

    public void login(String baseUrl, String userName, String password, Callbacks callbacks) {
        NotWritten.fail("login", callbacks);
    }

    public void subscribe(boolean fullList, SubscribeCallbacks callbacks) {
        callbacks.onError(NotWritten.error("subscribe"));
    }

    public void sendMessage(String toId, String message, Callbacks callbacks) {
        NotWritten.fail("sendMessage", callbacks);
    }
}
