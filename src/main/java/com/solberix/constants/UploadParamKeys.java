package com.solberix.constants;

public class UploadParamKeys {
    /**
     * Begins with a capital letter, unlike the other keys here, and is compared case included.
     */
    public static final String FILE_DATA = "Filedata";
    public static final String IMAGE_HEIGHT = "imageheight";
    public static final String IMAGE_WIDTH = "imagewidth";
    public static final String SENDER_NAME = "sendername";
    public static final String NAME = "name";
    public static final String CHATROOM_MODE = "chatroommode";
    /**
     * The string "1", matching FlagValues.FLAG_ON in text.
     */
    public static final String ONE_VALUE = "1";
    public static final String IMAGE_URL = "image_url";
}
