package com.solberix.cometchat.sdk;

import com.solberix.callbacks.Callbacks;
import com.solberix.constants.ChatroomKeys;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The answer of a chat SDK member whose work is not written yet: it fails, and never reports success.
 */
final class NotWritten {
    private NotWritten() {
    }

    static JSONObject error(String member) {
        JSONObject response = new JSONObject();
        try {
            response.put(ChatroomKeys.ERROR, member + " is not written yet");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return response;
    }

    static void fail(String member, Callbacks callbacks) {
        callbacks.failCallback(error(member));
    }

    static UnsupportedOperationException unsupported(String member) {
        return new UnsupportedOperationException(member + " is not written yet");
    }
}
