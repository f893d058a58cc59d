/*
 * Holds action names for refreshing the full chatroom and buddy lists, the announcement list and
 * badge, and chatroom members, plus a country-selection action.
 */
package com.solberix.constants;

public class RefreshActionKeys {
    public static final String REFRESH_CHATROOM_LIST = "REFRESH_FULL_CHATROOM_LIST_FRAGMENT";
    public static final String REFRESH_BUDDY_LIST = "REFRESH_FULL_BUDDY_LIST_FRAGMENT";
    public static final String REFRESH_ANNOUNCEMENT_LIST = "REFRESH_ANNOUNCEMENT_LIST";
    public static final String REFRESH_ANNOUNCEMENT_BADGE = "REFRESH_ANNOUNCEMENT_BADGE";
    public static final String SELECT_COUNTRY = "SELECT_COUNTRY";
    public static final String REFRESH_CHATROOM_MEMBERS = "REFRESH_CHATROOM_MEMBERS";
}
