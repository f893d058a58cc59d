package com.solberix.cometchat.sdk;

import android.content.Context;
import android.widget.RelativeLayout;

import com.solberix.callbacks.Callbacks;

/**
 * Audio/video calls between two chat users. The call signalling and media are not written yet:
 * a member with a callback fails through it, the others throw.
 */
public class AVChat {
    private static AVChat sInstance;
    private final Context mContext;

    private AVChat(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized AVChat getAVChatInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AVChat(context);
        }
        return sInstance;
    }

    public void sendAVChatRequest(String toUserId, Callbacks callbacks) {
        NotWritten.fail("sendAVChatRequest", callbacks);
    }

    public void cancelAVChatRequest(String toUserId, Callbacks callbacks) {
        NotWritten.fail("cancelAVChatRequest", callbacks);
    }

    public void acceptAVChatRequest(String fromUserId, Callbacks callbacks) {
        NotWritten.fail("acceptAVChatRequest", callbacks);
    }

    public void rejectAVChatRequest(String fromUserId, Callbacks callbacks) {
        NotWritten.fail("rejectAVChatRequest", callbacks);
    }

    public void endAVChatCall(String userId, Callbacks callbacks) {
        NotWritten.fail("endAVChatCall", callbacks);
    }

    public void sendNoAnswerCall(String userId, Callbacks callbacks) {
        NotWritten.fail("sendNoAnswerCall", callbacks);
    }

    public void sendBusyTone(String userId, Callbacks callbacks) {
        NotWritten.fail("sendBusyTone", callbacks);
    }

    public void startAVChatCall(String userId, RelativeLayout container, Callbacks callbacks) {
        NotWritten.fail("startAVChatCall", callbacks);
    }

    public void toggleAudio(boolean audioOn) {
        throw NotWritten.unsupported("toggleAudio");
    }

    public void removeVideoOnRotation(RelativeLayout container) {
        throw NotWritten.unsupported("removeVideoOnRotation");
    }

    public void addVideoOnRotation(RelativeLayout container) {
        throw NotWritten.unsupported("addVideoOnRotation");
    }
}
