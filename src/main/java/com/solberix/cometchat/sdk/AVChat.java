package com.solberix.cometchat.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.RelativeLayout;

import com.solberix.callbacks.Callbacks;
import com.solberix.conference.ConferenceManager;
import com.solberix.constants.AvChatSignalKeys;
import com.solberix.constants.ChatroomKeys;
import com.solberix.constants.MessageTypeCodes;
import com.solberix.constants.RequestParamKeys;
import com.solberix.utils.SessionData;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.network.Callback2;

/**
 * Audio/video calls between two chat users. The signalling travels as chat messages through
 * CometChat: a request carries AvChatSignalKeys.JOIN_SCRIPT with the call's room, an accept
 * ACCEPT_SCRIPT with the same room, and cancel, reject, end, no answer and busy their
 * CC^CONTROL_PLUGIN_AVCHAT_* text. CometChat's subscription hands each received call message to
 * callMessage, which gives it the message_type the subscriber gets: 31 accepted, 32 incoming,
 * 33 incoming while this user has a call (answered with sendBusyTone), 34 ended, 35 rejected,
 * 36 cancelled, 37 busy, 38 no answer. Ending a call broadcasts AVCHAT_END_CALL in the app, which
 * closes the call screen. The call's media runs through com.solberix.conference.ConferenceManager:
 * startAVChatCall starts signalling with the messaging server at SIGNALLING_URL_PROPERTY and the own
 * audio (the media layer has no video capture here), and joins the call's room (its channel "/" + room)
 * on the TURN server at TURN_SERVER_PROPERTY (both this machine by default); the toggles mute and
 * unmute there, ending the call releases the media and leaves the conference, and the rotation calls
 * move the video views to the turned container.
 */
public class AVChat {
    public static final String SIGNALLING_URL_PROPERTY = "instamour.signalling.url";
    private static final String DEFAULT_SIGNALLING_URL = "http://127.0.0.1:8095/";
    public static final String TURN_SERVER_PROPERTY = "instamour.turn.server";
    private static final String DEFAULT_TURN_SERVER = "127.0.0.1";
    private static AVChat sInstance;
    private final Context mContext;
    /** The other user of the call being asked, ringing or held; null when there is none. */
    private String mCallUserId;
    private String mRoomName;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final List<View> mVideoViews = new ArrayList<>();

    private AVChat(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized AVChat getAVChatInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AVChat(context);
        }
        return sInstance;
    }

    public void sendAVChatRequest(String toUserId, Callbacks callbacks) {
        mCallUserId = toUserId;
        mRoomName = SessionData.getInstance().getId() + "_" + toUserId + "_" + System.currentTimeMillis();
        send(toUserId, AvChatSignalKeys.JOIN_SCRIPT + mRoomName + ")", callbacks);
    }

    public void cancelAVChatRequest(String toUserId, Callbacks callbacks) {
        hangUp(toUserId);
        send(toUserId, AvChatSignalKeys.CANCEL_CALL_CONTROL, callbacks);
    }

    public void acceptAVChatRequest(String fromUserId, Callbacks callbacks) {
        mCallUserId = fromUserId;
        send(fromUserId, AvChatSignalKeys.ACCEPT_SCRIPT + mRoomName + ")", callbacks);
    }

    public void rejectAVChatRequest(String fromUserId, Callbacks callbacks) {
        hangUp(fromUserId);
        send(fromUserId, AvChatSignalKeys.REJECT_CALL_CONTROL, callbacks);
    }

    /** Ends the call here; the other user is told unless it was they who ended it. */
    public void endAVChatCall(String userId, Callbacks callbacks) {
        boolean held = userId.equals(mCallUserId);
        hangUp(userId);
        ConferenceManager.getInstance().releaseLocalMedia();
        ConferenceManager.getInstance().leaveConference();
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(AvChatSignalKeys.AVCHAT_END_CALL));
        if (held) {
            send(userId, AvChatSignalKeys.END_CALL_CONTROL, callbacks);
        } else {
            callbacks.successCallback(new JSONObject());
        }
    }

    public void sendNoAnswerCall(String userId, Callbacks callbacks) {
        hangUp(userId);
        send(userId, AvChatSignalKeys.NO_ANSWER_CONTROL, callbacks);
    }

    public void sendBusyTone(String userId, Callbacks callbacks) {
        send(userId, AvChatSignalKeys.BUSY_CALL_CONTROL, callbacks);
    }

    /**
     * Starts signalling (SIGNALLING_URL_PROPERTY) and the own audio, and joins the call's room on the
     * TURN server (TURN_SERVER_PROPERTY); the callbacks answer on the main thread.
     */
    public void startAVChatCall(String userId, final RelativeLayout container, final Callbacks callbacks) {
        final ConferenceManager manager = ConferenceManager.getInstance();
        final String channel = "/" + mRoomName;
        manager.startSignalling(onMain(callbacks, new Runnable() {
            @Override
            public void run() {
                manager.startLocalMedia(onMain(callbacks, new Runnable() {
                    @Override
                    public void run() {
                        Callback2 failed = onMain(callbacks, null);
                        manager.joinConference(System.getProperty(TURN_SERVER_PROPERTY, DEFAULT_TURN_SERVER), channel, false, container, failed);
                        if (manager.isConferenceJoined()) {
                            callbacks.successCallback(new JSONObject());
                        }
                    }
                }), false, true);
            }
        }), System.getProperty(SIGNALLING_URL_PROPERTY, DEFAULT_SIGNALLING_URL));
    }

    /** A conference callback that runs next (if any) on the main thread when it brings no error, else fails the callbacks. */
    private Callback2 onMain(final Callbacks callbacks, final Runnable next) {
        return new Callback2() {
            @Override
            public void invoke(final Object error) {
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (error == null) {
                            if (next != null) {
                                next.run();
                            }
                        } else {
                            JSONObject response = new JSONObject();
                            try {
                                response.put(ChatroomKeys.ERROR, String.valueOf(error));
                            } catch (JSONException e) {
                                throw new IllegalStateException(e);
                            }
                            callbacks.failCallback(response);
                        }
                    }
                });
            }
        };
    }

    public void toggleAudio(boolean audioOn) {
        ConferenceManager.getInstance().setAudioMuted(!audioOn);
    }

    public void toggleVideo(boolean videoOn) {
        ConferenceManager.getInstance().setVideoMuted(!videoOn);
    }

    /** Takes the call's video views out of the container, to be put into the turned screen's one. */
    public void removeVideoOnRotation(RelativeLayout container) {
        mVideoViews.clear();
        for (int i = 0; i < container.getChildCount(); i++) {
            mVideoViews.add(container.getChildAt(i));
        }
        container.removeAllViews();
    }

    public void addVideoOnRotation(RelativeLayout container) {
        for (View view : mVideoViews) {
            container.addView(view);
        }
        mVideoViews.clear();
    }

    /** The received chat message with its message_type when it is call signalling; null when it is plain chat. */
    JSONObject callMessage(JSONObject message) {
        String from = message.optString(RequestParamKeys.FROM);
        String text = message.optString(RequestParamKeys.MESSAGE);
        int type;
        if (text.startsWith(AvChatSignalKeys.JOIN_SCRIPT)) {
            type = mCallUserId != null ? MessageTypeCodes.INCOMING_CALL_USER_BUSY : MessageTypeCodes.INCOMING_CALL;
            if (mCallUserId == null) {
                mCallUserId = from;
                mRoomName = text.substring(AvChatSignalKeys.JOIN_SCRIPT.length(), text.length() - 1);
            }
        } else if (text.startsWith(AvChatSignalKeys.ACCEPT_SCRIPT)) {
            type = MessageTypeCodes.CALL_ACCEPTED;
        } else {
            switch (text) {
                case AvChatSignalKeys.END_CALL_CONTROL: type = MessageTypeCodes.END_CALL; break;
                case AvChatSignalKeys.REJECT_CALL_CONTROL: type = MessageTypeCodes.REJECT_CALL; break;
                case AvChatSignalKeys.CANCEL_CALL_CONTROL: type = MessageTypeCodes.CANCEL_CALL; break;
                case AvChatSignalKeys.BUSY_CALL_CONTROL: type = MessageTypeCodes.BUSY_CALL; break;
                case AvChatSignalKeys.NO_ANSWER_CONTROL: type = MessageTypeCodes.NO_ANSWER; break;
                default: return null;
            }
            hangUp(from);
        }
        try {
            return message.put("message_type", type);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private void hangUp(String userId) {
        if (userId.equals(mCallUserId)) {
            mCallUserId = null;
        }
    }

    private void send(String toUserId, String text, Callbacks callbacks) {
        CometChat.getInstance(mContext).sendMessage(toUserId, text, callbacks);
    }
}
