/*
 * Holds three ints, 0, 1 and 2, named by their value alone.
 */
package com.solberix.constants;

public class StatusCodes {
    public static final int ONE = 1;
    public static final int ZERO = 0;
    public static final int TWO = 2;
}
