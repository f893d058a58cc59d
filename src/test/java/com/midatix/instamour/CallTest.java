package com.midatix.instamour;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.midatix.instamour.activities.AVChatActivity;
import com.midatix.instamour.activities.IncomingCallActivity;
import com.midatix.instamour.activities.MainInteractionActivity;
import com.midatix.instamour.activities.SignUpLoginActivity;
import com.midatix.instamour.application.ApplicationContext;
import com.midatix.instamour.databasehelper.DatabaseHelper;
import com.midatix.instamour.utils.ChatManager;
import com.solberix.callbacks.Callbacks;
import com.solberix.cometchat.sdk.AVChat;
import com.solberix.conference.ConferenceManager;
import com.solberix.conference.ConferenceManagerTest;
import com.solberix.constants.AvChatSignalKeys;
import com.solberix.constants.PollIntervals;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

import app.transport.TurnServer;
import messagingserver.MessagingServer;
import server.AppServer;

import static com.midatix.instamour.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Calls between Alice (the app, signed in from the launcher) and Bruno and Chen (other chat clients) through the chat stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CallTest {
    @Rule
    public ServerRule mServer = new ServerRule();

    private long mPollInterval;
    private MainInteractionActivity mMain;
    private ChatManager mChatManager;
    private final String[] mChats = new String[4];
    private final List<JsonObject> mInbox = new ArrayList<>();
    private final Callbacks mIgnore = new Callbacks() {
        @Override
        public void successCallback(JSONObject response) {
        }

        @Override
        public void failCallback(JSONObject response) {
        }
    };

    @Before
    public void signInAlice() throws Exception {
        mPollInterval = PollIntervals.POLL_INTERVAL;
        PollIntervals.POLL_INTERVAL = 100;
        String[] tokens = {null, null, "fb-token-bruno", "fb-token-chen"};
        for (int user = 2; user <= 3; user++) {
            String session = mServer.post(AppServer.API_PATH + "/", "m", "user-add", "source", "android", "access_token", tokens[user])
                    .get("sessionId").getAsString();
            mChats[user] = mServer.post(AppServer.CHAT_PATH + "login", "username", "" + user, "password", session).get("cometid").getAsString();
        }
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());
        System.setProperty(com.facebook.AccessToken.TOKEN_PROPERTY, "fb-token-alice");
        SignUpLoginActivity launcher = Robolectric.buildActivity(SignUpLoginActivity.class).setup().get();
        launcher.findViewById(R.id.imgLoginFB).performClick();
        mMain = Robolectric.buildActivity(MainInteractionActivity.class, started(MainInteractionActivity.class)).setup().get();
        mChatManager = ((ApplicationContext) mMain.getApplication()).getChatManager();
        waitFor(mChatManager::ismIsLoggedIn);
    }

    @After
    public void restorePolling() {
        PollIntervals.POLL_INTERVAL = mPollInterval;
    }

    /** The next activity the app starts, once it is one of this class. */
    private static Intent started(Class<? extends Activity> type) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null && next[0].getComponent().getClassName().equals(type.getName()));
        return next[0];
    }

    private void says(int user, String text) throws Exception {
        mServer.post(AppServer.CHAT_PATH + "send", "cometid", mChats[user], "to", "1", "message", text);
    }

    /** Waits for the next message to that user, from Alice. */
    private String nextTo(int user) throws Exception {
        mInbox.clear();
        waitFor(() -> {
            for (JsonElement message : mServer.post(AppServer.CHAT_PATH + "receive", "cometid", mChats[user]).getAsJsonArray("messages")) {
                mInbox.add(message.getAsJsonObject());
            }
            return !mInbox.isEmpty();
        });
        assertEquals("1", mInbox.get(0).get("from").getAsString());
        return mInbox.get(0).get("message").getAsString();
    }

    private static boolean logged(String type) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(ChatManager.COMET_CHAT)) {
            if (item.msg.contains("\"message_type\":" + type) && item.msg.contains("\"from\":\"2\"")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void callRingsIsAcceptedAndEndingOnEitherSideClosesTheCallScreens() throws Exception {
        says(2, AvChatSignalKeys.JOIN_SCRIPT + "room-b)");
        Intent ringing = started(IncomingCallActivity.class);
        assertEquals(2L, ringing.getLongExtra(IncomingCallActivity.OTHER_USER_ID_KEY, 0));
        IncomingCallActivity incoming = Robolectric.buildActivity(IncomingCallActivity.class, ringing).setup().get();
        incoming.findViewById(R.id.btnReceive).performClick();
        assertEquals(AvChatSignalKeys.ACCEPT_SCRIPT + "room-b)", nextTo(2));
        Intent call = started(AVChatActivity.class);
        assertEquals("2", call.getStringExtra("user_id"));
        AVChatActivity screen = Robolectric.buildActivity(AVChatActivity.class, call).setup().get();
        assertEquals(0, DatabaseHelper.getUnreadCount(mMain, "2"));
        says(2, AvChatSignalKeys.END_CALL_CONTROL);
        waitFor(screen::isFinishing);

        mChatManager.sendAVChatRequest("2", mIgnore);
        String request = nextTo(2);
        assertTrue(request.startsWith(AvChatSignalKeys.JOIN_SCRIPT));
        says(2, request.replace(AvChatSignalKeys.JOIN_SCRIPT, AvChatSignalKeys.ACCEPT_SCRIPT));
        call = started(AVChatActivity.class);
        assertEquals("2", call.getStringExtra("user_id"));
        screen = Robolectric.buildActivity(AVChatActivity.class, call).setup().get();
        screen.findViewById(R.id.btnEndCall).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(AvChatSignalKeys.END_CALL_CONTROL, nextTo(2));
        assertEquals(0, DatabaseHelper.getUnreadCount(mMain, "2"));
    }

    @Test
    public void acceptedCallJoinsTheRoomOfferingToTheOtherPeerMutesAndLeaves() throws Exception {
        MessagingServer signalling = new MessagingServer(0, 2000);
        signalling.start();
        TurnServer turn = new TurnServer(false);
        turn.start("127.0.0.1", 3478);
        String url = "http://127.0.0.1:" + signalling.getPort() + "/";
        System.setProperty(AVChat.SIGNALLING_URL_PROPERTY, url);
        try {
            says(2, AvChatSignalKeys.JOIN_SCRIPT + "room-b)");
            IncomingCallActivity incoming = Robolectric.buildActivity(IncomingCallActivity.class, started(IncomingCallActivity.class)).setup().get();
            incoming.findViewById(R.id.btnReceive).performClick();
            AVChatActivity screen = Robolectric.buildActivity(AVChatActivity.class, started(AVChatActivity.class)).setup().get();
            ConferenceManager manager = ConferenceManager.getInstance();
            waitFor(manager::isConferenceJoined);

            // Bruno's side joins the same room and receives Alice's offer through the messaging server
            ConferenceManagerTest.remotePeerJoins(url, "/room-b").next();

            screen.findViewById(R.id.btnMute).performClick();
            screen.findViewById(R.id.btnCamera).performClick();
            screen.findViewById(R.id.btnEndCall).performClick();
            assertFalse(manager.isConferenceJoined());
            assertFalse(manager.isSignallingStarted());
        } finally {
            System.clearProperty(AVChat.SIGNALLING_URL_PROPERTY);
            turn.stop();
            signalling.stop();
        }
    }

    @Test
    public void rejectedUnansweredAndBusyCallsAreToldToTheCaller() throws Exception {
        mChatManager.sendAVChatRequest("2", mIgnore);
        assertTrue(nextTo(2).startsWith(AvChatSignalKeys.JOIN_SCRIPT));
        says(2, AvChatSignalKeys.REJECT_CALL_CONTROL);
        waitFor(() -> logged("35"));

        mChatManager.sendAVChatRequest("2", mIgnore);
        assertTrue(nextTo(2).startsWith(AvChatSignalKeys.JOIN_SCRIPT));
        says(2, AvChatSignalKeys.NO_ANSWER_CONTROL);
        waitFor(() -> logged("38"));

        // Chen calls while Alice's call to Bruno rings: Alice's app answers busy and shows no incoming call.
        mChatManager.sendAVChatRequest("2", mIgnore);
        assertTrue(nextTo(2).startsWith(AvChatSignalKeys.JOIN_SCRIPT));
        says(3, AvChatSignalKeys.JOIN_SCRIPT + "room-c)");
        assertEquals(AvChatSignalKeys.BUSY_CALL_CONTROL, nextTo(3));
        says(2, AvChatSignalKeys.BUSY_CALL_CONTROL);
        waitFor(() -> logged("37"));
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(0, DatabaseHelper.getUnreadCount(mMain, "2") + DatabaseHelper.getUnreadCount(mMain, "3"));
    }
}
