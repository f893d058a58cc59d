/*
 * Both fields are non-final, so any code may reassign them and later reads see the new value.
 */
package com.solberix.constants;

public class PollIntervals {
    public static long POLL_INTERVAL = 3000;
    public static long HEARTBEAT_INTERVAL = 3000;
}
