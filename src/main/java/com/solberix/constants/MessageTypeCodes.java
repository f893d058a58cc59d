package com.solberix.constants;

/**
 * Each name repeats its number, so changing a value also needs a rename. Callers inline the ints
 * at compile time.
 */
public class MessageTypeCodes {
    public static final int CODE_31 = 31;
    public static final int CODE_32 = 32;
    public static final int CODE_33 = 33;
    public static final int CODE_34 = 34;
    public static final int CODE_35 = 35;
    public static final int CODE_36 = 36;
    public static final int CODE_37 = 37;
    public static final int CODE_38 = 38;
}
