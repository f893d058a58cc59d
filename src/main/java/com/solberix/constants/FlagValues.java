/*
 * Holds one constant, the string "1", kept as text rather than an int.
 */
package com.solberix.constants;

public class FlagValues {
    public static final String FLAG_ON = "1";
}
