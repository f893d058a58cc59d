/*
 * Holds thirteen short string keys, eight of them a single letter.
 */
package com.solberix.constants;

public class CommonKeys {
    public static final String ID = "id";
    public static final String NUMBER = "n";
    public static final String LIST = "l";
    public static final String ALIAS = "a";
    public static final String SESSION = "s";
    public static final String MESSAGE = "m";
    public static final String NAME = "name";
    public static final String INDEX = "i";
    public static final String TYPE = "type";
    public static final String ONLINE = "online";
    /**
     * Same key "s" as SESSION, so both name one entry in any map or object they index.
     */
    public static final String STATUS = "s";
    public static final String TIME = "t";
    public static final String TEMP_ID = "temp_id";
}
