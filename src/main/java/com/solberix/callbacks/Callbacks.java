package com.solberix.callbacks;

import org.json.JSONObject;

/**
 * Result of one chat SDK request: exactly one of the two methods is called.
 */
public interface Callbacks {
    void successCallback(JSONObject response);

    void failCallback(JSONObject response);
}
