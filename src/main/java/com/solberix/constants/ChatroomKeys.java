/*
 * Holds chatroom keys, mostly short lower-case field names such as "roomid" or "kickid". There are
 * also two control strings beginning "CC^CONTROL_", one script-call prefix ending with an opening
 * parenthesis, and one invitation text.
 */
package com.solberix.constants;

public class ChatroomKeys {
    /**
     * Holds a line break, so the text spans two lines wherever it is shown unchanged.
     */
    public static final String INVITE_TEXT = "Has invited you to join a chatroom.\nClick here to join";
    public static final String DELETE_MESSAGE_CONTROL = "CC^CONTROL_deletemessage";
    public static final String ERROR = "error";
    public static final String ROOM_NOT_EXISTS = "ROOM_DOES_NOT_EXISTS";
    public static final String FLAG = "flag";
    public static final String ID = "id";
    public static final String CHATROOM_LIST_HASH = "clh";
    public static final String CURRENT_PAGE = "currentp";
    public static final String CURRENT_ROOM = "currentroom";
    public static final String POPOUT = "popout";
    public static final String USER_LIST_HASH = "ulh";
    /**
     * Same literal as CURRENT_ROOM, so both address the same field.
     */
    public static final String CURRENT_ROOM_KEY = "currentroom";
    public static final String CURRENT_ROOM_NAME = "currentroomname";
    public static final String JOIN_CHATROOM_SCRIPT = "jqcc.cometchat.joinChatroom(";
    public static final String USERS = "users";
    public static final String ROOM_NAME = "roomname";
    /**
     * The square brackets belong to the key itself and are part of the exact text compared or
     * sent.
     */
    public static final String INVITE_LIST = "invite[]";
    public static final String ROOM_ID = "roomid";
    public static final String INVITE_ID = "inviteid";
    public static final String KICKED_CONTROL = "CC^CONTROL_kicked";
    public static final String BANNED_CONTROL = "CC^CONTROL_banned";
    public static final String KICK_ID = "kickid";
    public static final String KICK = "kick";
    public static final String KICKED = "kicked";
    public static final String BAN_ID = "banid";
    public static final String BANNED = "banned";
    public static final String BAN = "ban";
    public static final String BAN_FLAG = "banflag";
    public static final String FROM_ID = "fromid";
    public static final String TEXT_COLOR = "text_color";
}
