/*
 * Holds request parameter names, each a lower-case literal compared exactly as written. As
 * compile-time constants they are inlined where used, so changing a value means recompiling every
 * caller.
 */
package com.solberix.constants;

public class RequestParamKeys {
    public static final String F = "f";
    public static final String FORCE = "force";
    public static final String SELF = "self";
    public static final String ORIGINAL_FILE = "original_file";
    public static final String AN = "an";
    public static final String ACTION = "action";
    public static final String CC_SDK = "cc_sdk";
    public static final String PLATFORM = "platform";
    public static final String CHATBOX = "chatbox";
    public static final String PREPEND = "prepend";
    public static final String GUEST_LOGIN = "guest_login";
    /**
     * The only key here containing a hyphen, which is part of the literal.
     */
    public static final String API_KEY = "api-key";
    /**
     * Same literal as ChatroomKeys.USERS; editing one leaves the other as it was.
     */
    public static final String USERS = "users";
    public static final String DISPLAY_NAME = "displayname";
    public static final String LINK = "link";
    public static final String AVATAR = "avatar";
    public static final String ACCEPT_NULL = "accept_null";
    public static final String NEW_PASSWORD = "newpassword";
    public static final String FRIENDS = "friends";
    /**
     * Distinct from CALLBACK below: "callbackfn" and "callback" are separate keys.
     */
    public static final String CALLBACK_FN = "callbackfn";
    public static final String MOBILE_APP = "mobileapp";
    public static final String CALLBACK = "callback";
    public static final String INITIALIZE = "initialize";
    public static final String TIMESTAMP = "timestamp";
    public static final String BASE_DATA = "basedata";
    public static final String TO = "to";
    public static final String BLH = "blh";
    public static final String MESSAGE = "message";
    public static final String SENT = "sent";
    public static final String V = "v";
    public static final String V2 = "v2";
    public static final String V3 = "v3";
    /**
     * Same literal as CommonKeys.ID and ChatroomKeys.ID.
     */
    public static final String ID = "id";
    public static final String USERNAME = "username";
    public static final String PASSWORD = "password";
    public static final String MESSAGES = "messages";
    public static final String FROM = "from";
    public static final String USER_STATUS = "userstatus";
    public static final String COMET_ID = "cometid";
    public static final String OLD = "old";
    public static final String BUDDY_LIST = "buddylist";
    public static final String CHATROOMS = "chatrooms";
    /**
     * Its literal is "userid", distinct from ID's "id", so the two are separate parameters.
     */
    public static final String USER_ID_PARAM = "userid";
    /**
     * Same literal as CommonKeys.TYPE and AvChatSignalKeys.TYPE.
     */
    public static final String TYPE = "type";
    /**
     * Same literal as CommonKeys.NAME and UploadParamKeys.NAME.
     */
    public static final String NAME = "name";
}
