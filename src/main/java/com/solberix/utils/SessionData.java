package com.solberix.utils;

/**
 * The chat user of this process. The id stays 0 until a chat login sets it.
 */
public class SessionData {
    private static SessionData sInstance;
    private long mId;

    public static synchronized SessionData getInstance() {
        if (sInstance == null) {
            sInstance = new SessionData();
        }
        return sInstance;
    }

    public long getId() {
        return mId;
    }

    public void setId(long id) {
        mId = id;
    }
}
