/*
 * Message kinds with an int round trip: toInt gives the ordinal, 0 to 3, and fromInt maps it back.
 */
package com.midatix.instamour.enums;

public enum  ChatType {
    CHAT_NORMAL,
    CHAT_IMAGE,
    CHAT_VIDEO,
    CHAT_LINK;

    /**
     * For example, CHAT_VIDEO gives 2. A null argument throws NullPointerException at the switch.
     */
    public static int toInt(final ChatType chatType) {
        int result = CHAT_NORMAL.ordinal();
        switch (chatType) {
            case CHAT_IMAGE:
                result = CHAT_IMAGE.ordinal();
                break;
            case CHAT_VIDEO:
                result = CHAT_VIDEO.ordinal();
                break;
            case CHAT_LINK:
                result = CHAT_LINK.ordinal();
                break;
        }
        return result;
    }

    /**
     * Values outside 0 to 3 fall back to CHAT_NORMAL, so an unknown stored type is treated as a
     * plain message.
     */
    public static ChatType fromInt(final int intType) {
        ChatType chatType;

        switch (intType) {
            case 0:
                chatType =CHAT_NORMAL;
                break;

            case 1:
                chatType =CHAT_IMAGE;
                break;
            case 2:
                chatType =CHAT_VIDEO;
                break;

            case 3:
                chatType =CHAT_LINK;
                break;


            default:
                chatType =CHAT_NORMAL;
                break;


        }
        return chatType;
    }
}
