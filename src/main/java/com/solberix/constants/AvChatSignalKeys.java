/*
 * Holds strings for the audio-video call plugin in three groups: script-call prefixes beginning
 * "jqcc.ccavchat.", control strings beginning "CC^CONTROL_PLUGIN_AVCHAT_", and plain names, among
 * them the AVCHAT_ broadcast names. Several constants share one literal, so comparing against
 * either gives the same result, yet editing one leaves the other unchanged.
 */
package com.solberix.constants;

public class AvChatSignalKeys {
    public static final String CANCEL_CALL_CONTROL = "CC^CONTROL_PLUGIN_AVCHAT_CANCELCALL";
    public static final String BUSY_CALL_CONTROL = "CC^CONTROL_PLUGIN_AVCHAT_BUSYCALL";
    public static final String JOIN_SCRIPT = "jqcc.ccavchat.join(";
    public static final String ACCEPT_SCRIPT = "jqcc.ccavchat.accept(";
    public static final String CANCEL_CALL_SCRIPT = "jqcc.ccavchat.cancel_call(";
    /**
     * Ends at the name with no opening parenthesis, unlike the other script prefixes in this
     * class.
     */
    public static final String ACCEPT_FID_SCRIPT = "jqcc.ccavchat.accept_fid";
    public static final String GROUP = "grp";
    public static final String REJECT_CALL_CONTROL_ALT = "CC^CONTROL_PLUGIN_AVCHAT_REJECTCALL";
    public static final String END_CALL_CONTROL = "CC^CONTROL_PLUGIN_AVCHAT_ENDCALL";
    public static final String NO_ANSWER_CONTROL = "CC^CONTROL_PLUGIN_AVCHAT_NOANSWER";
    /**
     * Same literal as CANCEL_CALL_CONTROL; BUSY_CALL_SIGNAL below likewise equals
     * BUSY_CALL_CONTROL.
     */
    public static final String CANCEL_CALL_SIGNAL = "CC^CONTROL_PLUGIN_AVCHAT_CANCELCALL";
    public static final String BUSY_CALL_SIGNAL = "CC^CONTROL_PLUGIN_AVCHAT_BUSYCALL";
    public static final String AVCHAT_INCOMING_CALL = "AVCHAT_INCOMING_CALL";
    public static final String AVCHAT_END_CALL = "AVCHAT_END_CALL";
    public static final String AVCHAT_REJECT_CALL = "AVCHAT_REJECT_CALL";
    public static final String AVCHAT_CANCEL_CALL = "AVCHAT_CANCEL_CALL";
    public static final String AVCHAT_BUSY_CALL = "AVCHAT_BUSY_CALL";
    public static final String AVCHAT_NO_ANSWER = "AVCHAT_NO_ANSWER";
    public static final String AVCHAT_CALL_ACCEPTED = "AVCHAT_CALL_ACCEPTED";
    public static final String AVCHAT_CALL_SENT_SUCCESS = "AVCHAT_CALL_SENT_SUCCESS";
    public static final String AVCHAT_INCOMING_CALL_USER_BUSY = "AVCHAT_INCOMING_CALL_USER_BUSY";
    public static final String JOIN = "join";
    public static final String TYPE = "type";
    public static final String ROOM_NAME = "ROOM_NAME";
    public static final String CALLER_ID = "CALLER_ID";
    public static final String ACCEPT = "accept";
    /**
     * Same literal as REJECT_CALL_CONTROL_ALT, and the two _ALT constants after it equal
     * END_CALL_CONTROL and NO_ANSWER_CONTROL.
     */
    public static final String REJECT_CALL_CONTROL = "CC^CONTROL_PLUGIN_AVCHAT_REJECTCALL";
    public static final String END_CALL_CONTROL_ALT = "CC^CONTROL_PLUGIN_AVCHAT_ENDCALL";
    public static final String NO_ANSWER_CONTROL_ALT = "CC^CONTROL_PLUGIN_AVCHAT_NOANSWER";
}
