/*
 * Holds three keys, each starting "SDK_" and ending "_LIST_HASH", one each for the user, chatroom
 * and buddy lists.
 */
package com.solberix.constants;

public class ListHashKeys {
    public static final String USER_LIST_HASH = "SDK_USER_LIST_HASH";
    public static final String CHATROOM_LIST_HASH = "SDK_CHATROOM_LIST_HASH";
    public static final String BUDDY_LIST_HASH = "SDK_BUDDY_LIST_HASH";
}
