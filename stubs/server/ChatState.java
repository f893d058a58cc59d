/*
 * Stand-in for the chat server that the chat SDK (com.solberix.cometchat.sdk.CometChat) talks to,
 * which can't be had. It runs in AppServer's process under /chat/: a user logs in with the app's
 * user id and session id, each user has a queue of messages waiting for them, a poll (receive)
 * empties the caller's queue, and send puts a message into the addressee's queue.
 * Messages carry the fields the app reads: id, from, message, self, old (queued before the
 * addressee's current login) and sent (seconds since 1970). Failures answer {"error": why}.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ChatState {

    private final AppState mAppState;
    private final Map<String, String> mLogins = new LinkedHashMap<>();
    private final Map<String, Long> mLoginTimes = new LinkedHashMap<>();
    private final Map<String, List<Object[]>> mQueues = new LinkedHashMap<>();
    private int mNextId = 1;

    public ChatState(AppState appState) {
        mAppState = appState;
    }

    /** Answers one request; action is the last part of the path (login, receive or send). */
    public synchronized String handle(String action, Map<String, List<String>> fields) {
        if (action.equals("login")) {
            String uid = get(fields, "username");
            if (uid == null || !uid.equals(mAppState.getUserIdForSession(get(fields, "password")))) {
                return error("wrong user or password");
            }
            String cometId = UUID.randomUUID().toString();
            mLogins.put(cometId, uid);
            mLoginTimes.put(uid, System.currentTimeMillis());
            JsonObject reply = new JsonObject();
            reply.addProperty("id", uid);
            reply.addProperty("cometid", cometId);
            return reply.toString();
        }
        String uid = mLogins.get(get(fields, "cometid"));
        if (uid == null) {
            return error("not logged in");
        }
        if (action.equals("receive")) {
            JsonArray messages = new JsonArray();
            List<Object[]> queue = queue(uid);
            for (Object[] queued : queue) {
                JsonObject message = (JsonObject) queued[0];
                message.addProperty("old", (Long) queued[1] < mLoginTimes.get(uid) ? "1" : "0");
                messages.add(message);
            }
            queue.clear();
            JsonObject reply = new JsonObject();
            reply.add("messages", messages);
            return reply.toString();
        }
        if (action.equals("send")) {
            String to = get(fields, "to");
            String text = get(fields, "message");
            if (to == null || !mAppState.userExists(to)) {
                return error("no such user " + to);
            }
            if (text == null || text.isEmpty()) {
                return error("empty message");
            }
            JsonObject message = new JsonObject();
            message.addProperty("id", String.valueOf(mNextId++));
            message.addProperty("from", uid);
            message.addProperty("message", text);
            message.addProperty("self", 0);
            message.addProperty("sent", System.currentTimeMillis() / 1000);
            queue(to).add(new Object[]{message, System.currentTimeMillis()});
            JsonObject reply = message.deepCopy();
            reply.addProperty("to", to);
            reply.addProperty("self", 1);
            return reply.toString();
        }
        return error("unknown action " + action);
    }

    /** Each entry is a message and the time it was queued. */
    private List<Object[]> queue(String uid) {
        return mQueues.computeIfAbsent(uid, k -> new ArrayList<>());
    }

    private static String get(Map<String, List<String>> fields, String key) {
        List<String> values = fields.get(key);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    private static String error(String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("error", message);
        return reply.toString();
    }
}
