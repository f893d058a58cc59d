/*
 * Six amour categories with int conversions for storing them as numbers. toInt yields the ordinal
 * and fromInt maps an int back, so the case numbers in fromInt must keep following the declaration
 * order.
 */
package com.midatix.instamour.enums;

public enum  AmourType {
    HEARTS_I_PUSHED,
    PUSHED_MY_HEART,
    MY_AMOURS,
    TWENTY_FOUR_HOUR,
    INTRO_VIDEOS_RECEIVED,
    INTRO_VIDEO_SENT;

    /**
     * The result always equals amourType.ordinal(), e.g. MY_AMOURS gives 2. Passing null throws
     * NullPointerException at the switch.
     */
    public static int toInt(final AmourType amourType) {
        int result = HEARTS_I_PUSHED.ordinal();
        switch (amourType) {
            case PUSHED_MY_HEART:
                result = PUSHED_MY_HEART.ordinal();
                break;
            case MY_AMOURS:
                result = MY_AMOURS.ordinal();
                break;
            case TWENTY_FOUR_HOUR:
                result = TWENTY_FOUR_HOUR.ordinal();
                break;
            case INTRO_VIDEOS_RECEIVED:
                result = INTRO_VIDEOS_RECEIVED.ordinal();
                break;
            case INTRO_VIDEO_SENT:
                result = INTRO_VIDEO_SENT.ordinal();
                break;
        }
        return result;
    }

    /**
     * Inverse of toInt for 0 to 5. Any other value, such as -1 or 9, falls back to HEARTS_I_PUSHED
     * instead of failing, so an unknown stored number reads as the first category.
     */
    public static AmourType fromInt(final int intType) {
        AmourType amourType;

        switch (intType) {
            case 0:
                amourType =HEARTS_I_PUSHED;
                break;

            case 1:
                amourType =PUSHED_MY_HEART;
                break;
            case 2:
                amourType =MY_AMOURS;
                break;

            case 3:
                amourType =TWENTY_FOUR_HOUR;
                break;
            case 4:
                amourType =INTRO_VIDEOS_RECEIVED;
                break;

            case 5:
                amourType =INTRO_VIDEO_SENT;
                break;

            default:
                amourType =HEARTS_I_PUSHED;
                break;


        }
        return amourType;
    }


}
