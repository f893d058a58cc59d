/*
 * Holds two keys; CALLER_ID repeats the literal of AvChatSignalKeys.CALLER_ID.
 */
package com.solberix.constants;

public class CallAcceptKeys {
    public static final String CALL_ACCEPTED = "CALL_ACCEPTED";
    public static final String CALLER_ID = "CALLER_ID";
}
