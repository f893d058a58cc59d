/*
 * Holds event and value keys as plain upper-case strings, among them new messages, image and video
 * sending, country selection and buddy details.
 */
package com.solberix.constants;

public class MessageEventKeys {
    public static final String NEW_MESSAGE = "NEW_MESSAGE";
    public static final String IMAGE_SENDING = "IMAGE_SENDING";
    public static final String UNSUPPORTED_SMILEY = "UNSUPPORTED_SMILEY_DOWNLOADED";
    public static final String VIDEO_SENDING = "VIDEO_SENDING";
    public static final String TEMP_ID = "TEMP_ID";
    public static final String COUNTRY_CODE = "SELECTED_COUNTRY_CODE";
    public static final String COUNTRY_NAME = "SELECTED_COUNTRY_NAME";
    public static final String BUDDY_ID = "BUDDY_ID";
    public static final String BUDDY_NAME = "BUDDY_NAME";
    public static final String BUDDY_AVATAR = "BUDDY_AVATAR";
    /**
     * The literal reads VERFICATION; matching uses that exact text, not the constant's name.
     */
    public static final String VERIFICATION_CASE_TWO = "VERFICATION_STATUS_CASE_TWO";
}
