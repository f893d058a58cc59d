/*
 * Receives a subscription's results; CometChat's poll calls onError, onAVChatMessageReceived or
 * onMessageReceived on the main thread.
 */
package com.solberix.callbacks;

import org.json.JSONObject;

/**
 * What a chat subscription delivers while it runs.
 */
public interface SubscribeCallbacks {
    void gotOnlineList(JSONObject response);

    void onError(JSONObject response);

    void onMessageReceived(JSONObject response);

    void gotProfileInfo(JSONObject response);

    void gotAnnouncement(JSONObject response);

    void onAVChatMessageReceived(JSONObject response);
}
