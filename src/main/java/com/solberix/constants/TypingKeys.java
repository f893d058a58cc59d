/*
 * Holds two lower-case keys for the current time and the typing target.
 */
package com.solberix.constants;

public class TypingKeys {
    public static final String CURRENT_TIME = "currenttime";
    public static final String TYPING_TO = "typingto";
}
