/*
 * Holds two event names separating one-on-one messages from chatroom messages.
 */
package com.solberix.constants;

public class NewMessageEventKeys {
    public static final String ONE_ON_ONE = "EVENT_NEW_MESSAGE_ONE_ON_ONE";
    public static final String CHATROOM = "EVENT_NEW_MESSAGE_CHATROOM";
}
