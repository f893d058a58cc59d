package com.solberix.constants;

/**
 * The message_type of each call signal, named as the AvChatSignalKeys broadcast that it leads to.
 * Callers inline the ints at compile time.
 */
public class MessageTypeCodes {
    public static final int CALL_ACCEPTED = 31;
    public static final int INCOMING_CALL = 32;
    public static final int INCOMING_CALL_USER_BUSY = 33;
    public static final int END_CALL = 34;
    public static final int REJECT_CALL = 35;
    public static final int CANCEL_CALL = 36;
    public static final int BUSY_CALL = 37;
    public static final int NO_ANSWER = 38;
}
