/*
 * Profile or intro video, convertible to and from its ordinal, 0 or 1, in the same way as the
 * other enums.
 */
package com.midatix.instamour.enums;

public enum  VideoType {
    PROFILE_VIDEO,
    INTRO_VIDEO;

    public static int toInt(final VideoType videoType) {
        int result = PROFILE_VIDEO.ordinal();
        switch (videoType) {
            case INTRO_VIDEO:
                result = INTRO_VIDEO.ordinal();
                break;

        }
        return result;
    }

    /**
     * Any int other than 0 or 1 falls back to PROFILE_VIDEO, e.g. fromInt(7) returns
     * PROFILE_VIDEO.
     */
    public static VideoType fromInt(final int intType) {
        VideoType videoType;

        switch (intType) {
            case 0:
                videoType =PROFILE_VIDEO;
                break;

            case 1:
                videoType =INTRO_VIDEO;
                break;

            default:
                videoType =PROFILE_VIDEO;
                break;


        }
        return videoType;
    }
}
