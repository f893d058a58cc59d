/*
 * Holds script-call prefixes for the broadcast, games, writeboard, whiteboard and screenshare
 * plugins, plus an upload path and one control string.
 */
package com.solberix.constants;

public class PluginCallScripts {
    public static final String ACCEPT_BROADCAST_SCRIPT = "jqcc.ccbroadcast.accept(";
    public static final String JOIN_BROADCAST_SCRIPT = "jqcc.ccbroadcast.join(";
    public static final String ACCEPT_GAMES_SCRIPT = "jqcc.ccgames.accept(";
    public static final String ACCEPT_FID_GAMES_SCRIPT = "jqcc.ccgames.accept_fid(";
    public static final String ACCEPT_WRITEBOARD_SCRIPT = "jqcc.ccwriteboard.accept(";
    public static final String HANDWRITE_UPLOAD_PATH = "/plugins/handwrite/uploads/";
    public static final String ACCEPT_WHITEBOARD_SCRIPT = "jqcc.ccwhiteboard.accept(";
    public static final String ACCEPT_SCREENSHARE_SCRIPT = "jqcc.ccscreenshare.accept(";
    /**
     * Typed CharSequence, not String, so it is not a compile-time constant and is not inlined into
     * callers. It fits CharSequence parameters such as the one taken by String.contains.
     */
    public static final CharSequence BROADCAST_END_CALL = "CC^CONTROL_PLUGIN_BROADCAST_ENDCALL";
}
