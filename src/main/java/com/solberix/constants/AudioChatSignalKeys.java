/*
 * Holds string constants for the audio-only call plugin. There are script-call prefixes that begin
 * "jqcc.ccaudiochat." and control strings that begin "CC^CONTROL_PLUGIN_AUDIOCHAT_". Each is a
 * compile-time constant that callers inline.
 */
package com.solberix.constants;

public class AudioChatSignalKeys {
    public static final String ACCEPT_AUDIO_SCRIPT = "jqcc.ccaudiochat.accept(";
    public static final String CANCEL_CALL_AUDIO_SCRIPT = "jqcc.ccaudiochat.cancel_call(";
    /**
     * Unlike the other script prefixes here it ends at the name, with no opening parenthesis.
     */
    public static final String ACCEPT_FID_AUDIO_SCRIPT = "jqcc.ccaudiochat.accept_fid";
    public static final String REJECT_CALL_AUDIO_CONTROL = "CC^CONTROL_PLUGIN_AUDIOCHAT_REJECTCALL";
    public static final String END_CALL_AUDIO_CONTROL = "CC^CONTROL_PLUGIN_AUDIOCHAT_ENDCALL";
    public static final String NO_ANSWER_AUDIO_CONTROL = "CC^CONTROL_PLUGIN_AUDIOCHAT_NOANSWER";
    public static final String CANCEL_CALL_AUDIO_CONTROL = "CC^CONTROL_PLUGIN_AUDIOCHAT_CANCELCALL";
    public static final String BUSY_CALL_AUDIO_CONTROL = "CC^CONTROL_PLUGIN_AUDIOCHAT_BUSYCALL";
    public static final String JOIN_AUDIO_SCRIPT = "jqcc.ccaudiochat.join(";
    public static final String AUDIO_ONLY_CALL = "AUDIO_ONLY_CALL";
}
