/*
 * Runs every network step on one daemon background thread and hands each result back through a
 * main-thread Handler. Login stores the chat URL and comet id that subscribe and sendMessage read
 * later, so those need a successful login first; before it, mChatUrl is null and post fails with
 * an error reply. Each poll passes every received message through AVChat.callMessage, which can
 * update call state, before choosing the subscriber method.
 */
package com.solberix.cometchat.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.solberix.callbacks.Callbacks;
import com.solberix.callbacks.SubscribeCallbacks;
import com.solberix.constants.ChatroomKeys;
import com.solberix.constants.PollIntervals;
import com.solberix.constants.RequestParamKeys;
import com.solberix.utils.Logger;
import com.solberix.utils.SessionData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * One-to-one chat client of this process. It talks to the chat server with form posts: login, a
 * poll every PollIntervals.POLL_INTERVAL that hands each received message to the subscriber (call
 * signalling, which AVChat reads, to onAVChatMessageReceived), and send. The base URL a caller
 * names is a placeholder: the system property CHAT_URL_PROPERTY gives the server (this machine). Callbacks run on the main thread.
 */
public class CometChat {
    public static final String CHAT_URL_PROPERTY = "instamour.chat.url";
    private static final String DEFAULT_CHAT_URL = "http://127.0.0.1:8765/chat";
    private static CometChat sInstance;
    private final Context mContext;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * One worker thread runs login, every poll and every send one after another, so a send queued
     * after login sees the comet id it stored; as a daemon thread it does not keep the process
     * alive.
     */
    private final ScheduledExecutorService mExecutor = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "CometChat");
            thread.setDaemon(true);
            return thread;
        }
    });
    private String mChatUrl;
    /**
     * Identifier the server returned at login, sent with each receive and send request; while it
     * is null, post leaves the parameter out.
     */
    private String mCometId;
    private ScheduledFuture<?> mPoll;

    private CometChat(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized CometChat getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new CometChat(context);
        }
        return sInstance;
    }

    /** Logs in anew; the subscription of an earlier login ends, so its subscriber gets none of this user's messages. */
    public void login(String baseUrl, final String userName, final String password, final Callbacks callbacks) {
        // Read at each login, so changing the property affects the next login, not one already
        // made.
        final String chatUrl = System.getProperty(CHAT_URL_PROPERTY, DEFAULT_CHAT_URL);
        // Runs on the caller's thread before the login is queued, so no further poll of the
        // previous subscription starts; one already running still finishes.
        unsubscribe();
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new LinkedHashMap<>();
                params.put(RequestParamKeys.USERNAME, userName);
                params.put(RequestParamKeys.PASSWORD, password);
                params.put(RequestParamKeys.PLATFORM, "android");
                JSONObject reply = post(chatUrl + "/login", params);
                // The chat URL, comet id and session id change only on a reply without an error
                // key; a failed login leaves the earlier values in place.
                if (!reply.has(ChatroomKeys.ERROR)) {
                    mChatUrl = chatUrl;
                    mCometId = reply.optString(RequestParamKeys.COMET_ID);
                    SessionData.getInstance().setId(reply.optLong(RequestParamKeys.ID));
                }
                answer(reply, callbacks);
            }
        });
    }

    /** Starts polling for the logged-in user's messages; a new subscription replaces the old one. */
    public void subscribe(boolean fullList, final SubscribeCallbacks callbacks) {
        unsubscribe();
        mPoll = mExecutor.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new LinkedHashMap<>();
                params.put(RequestParamKeys.COMET_ID, mCometId);
                final JSONObject reply = post(mChatUrl + "/receive", params);
                // A reply without a messages array, including every error reply from post, goes to
                // onError instead.
                final JSONArray messages = reply.optJSONArray(RequestParamKeys.MESSAGES);
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (messages == null) {
                            callbacks.onError(reply);
                            return;
                        }
                        for (int i = 0; i < messages.length(); i++) {
                            // Each message goes through AVChat.callMessage first, which may update
                            // call state and adds message_type to signalling; only a null result,
                            // meaning plain chat, reaches onMessageReceived.
                            JSONObject call = AVChat.getAVChatInstance(mContext).callMessage(messages.optJSONObject(i));
                            if (call != null) {
                                callbacks.onAVChatMessageReceived(call);
                            } else {
                                callbacks.onMessageReceived(messages.optJSONObject(i));
                            }
                        }
                    }
                });
            }
        }, 0, PollIntervals.POLL_INTERVAL, TimeUnit.MILLISECONDS);
    }

    private void unsubscribe() {
        if (mPoll != null) {
            // false lets a poll already in progress finish and still deliver its messages.
            mPoll.cancel(false);
        }
    }

    public void sendMessage(final String toId, final String message, final Callbacks callbacks) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new LinkedHashMap<>();
                params.put(RequestParamKeys.COMET_ID, mCometId);
                params.put(RequestParamKeys.TO, toId);
                params.put(RequestParamKeys.MESSAGE, message);
                // Before a successful login mChatUrl is null, so the URL becomes "null/send",
                // which new URL rejects; the caller then gets failCallback with an error reply.
                answer(post(mChatUrl + "/send", params), callbacks);
            }
        });
    }

    private void answer(final JSONObject reply, final Callbacks callbacks) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // A reply is a failure only if it has the error key; any other JSON reply,
                // whatever its contents, counts as success.
                if (reply.has(ChatroomKeys.ERROR)) {
                    callbacks.failCallback(reply);
                } else {
                    callbacks.successCallback(reply);
                }
            }
        });
    }

    /** Posts the form and reads the JSON reply; a failure to reach the server comes back as an error reply. */
    private static JSONObject post(String url, Map<String, String> params) {
        try {
            StringBuilder body = new StringBuilder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                // Null values are left out entirely; for example to=5 and message "hi there"
                // become to=5&message=hi+there.
                if (param.getValue() != null) {
                    body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(param.getKey(), "UTF-8"))
                            .append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
                }
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Connecting and reading each give up after 10 seconds with an IOException, which
            // becomes an error reply below.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes("UTF-8"));
            }
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            // For a 4xx or 5xx status getInputStream throws IOException, so HTTP errors also come
            // back as error replies.
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    reply.write(buffer, 0, n);
                }
            }
            // A body that is not a JSON object throws JSONException, which is caught below and
            // turned into an error reply.
            return new JSONObject(reply.toString("UTF-8"));
        } catch (IOException | JSONException | RuntimeException e) {
            Logger.debug("chat request to " + url + " failed: " + e);
            JSONObject error = new JSONObject();
            try {
                error.put(ChatroomKeys.ERROR, String.valueOf(e));
            } catch (JSONException impossible) {
                throw new IllegalStateException(impossible);
            }
            return error;
        }
    }
}
