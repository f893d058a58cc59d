/*
 * Holds four update event names whose literals spell UPDATAION, UPDATATION and UPDATION
 * differently; matching uses each literal exactly.
 */
package com.solberix.constants;

public class UpdateEventKeys {
    public static final String ONE_ON_ONE_HEARTBEAT = "ONE_ON_ONE_HEARTBEAT_UPDATAION";
    public static final String CHATROOM_HEARTBEAT = "CHATROOM_HEARTBEAT_UPDATAION";
    public static final String ANNOUNCEMENT = "ANNOUNCEMENT_UPDATATION";
    public static final String ANNOUNCEMENT_BADGE = "ANNOUNCEMENT_BADGE_UPDATION";
}
