/*
 * Robolectric tests of the app's voice and video calls, run against the server that ServerRule
 * hosts. Setup registers users 2 and 3 with the app server and logs them into chat. It signs user
 * 1 in through the launcher and starts a local MessagingServer, then points AVChat at it through a
 * system property. Call signals are plain chat messages whose text starts with an AvChatSignalKeys
 * constant. says() sends them from user 2 or 3 to user 1, and nextTo() polls until the app's reply
 * reaches that user. callBruno() and ringsFrom() put the app into an outgoing or incoming ringing
 * state. started() waits for the screen the app opens next.
 */
package com.midatix.instamour;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.midatix.instamour.activities.AVChatActivity;
import com.midatix.instamour.activities.IncomingCallActivity;
import com.midatix.instamour.activities.MainInteractionActivity;
import com.midatix.instamour.activities.SignUpLoginActivity;
import com.midatix.instamour.application.ApplicationContext;
import com.midatix.instamour.databasehelper.DatabaseHelper;
import com.midatix.instamour.fragments.chats.ChatConversationFragment;
import com.midatix.instamour.fragments.chats.MainChatFragment;
import com.midatix.instamour.utils.ChatManager;
import com.solberix.cometchat.sdk.AVChat;
import com.solberix.conference.ConferenceManager;
import com.solberix.conference.ConferenceManagerTest;
import com.solberix.constants.AvChatSignalKeys;
import com.solberix.constants.PollIntervals;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.transport.TurnServer;
import messagingserver.MessagingServer;
import server.AppServer;

import static com.midatix.instamour.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Calls between Alice (the app, signed in from the launcher) and Bruno and Chen (other chat clients) through the chat stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CallTest {
    @Rule
    public ServerRule mServer = new ServerRule();

    /**
     * POLL_INTERVAL is static and outlives a test, so the original value is kept here and put back
     * in restorePolling().
     */
    private long mPollInterval;
    private MainInteractionActivity mMain;
    private ChatManager mChatManager;
    private MessagingServer mSignalling;
    /**
     * Indexed by user id. Only slots 2 and 3 are filled, each with the cometid from that user's
     * chat login; slots 0 and 1 stay null.
     */
    private final String[] mChats = new String[4];
    /**
     * Messages gathered by the latest nextTo() call. It is cleared at each call, so after
     * callBruno() it still holds the join message the app sent, which the first test turns into an
     * accept.
     */
    private final List<JsonObject> mInbox = new ArrayList<>();

    @Before
    public void signInAlice() throws Exception {
        mPollInterval = PollIntervals.POLL_INTERVAL;
        // 100 ms keeps the app's polling loops short enough for waitFor to see replies quickly.
        PollIntervals.POLL_INTERVAL = 100;
        // Indexed by user id like mChats, so the loop below can use tokens[user] directly.
        String[] tokens = {null, null, "fb-token-bruno", "fb-token-chen"};
        for (int user = 2; user <= 3; user++) {
            // user-add returns a sessionId, which is then used as the chat password for the
            // username of the same number.
            String session = mServer.post(AppServer.API_PATH + "/", "m", "user-add", "source", "android", "access_token", tokens[user])
                    .get("sessionId").getAsString();
            mChats[user] = mServer.post(AppServer.CHAT_PATH + "login", "username", "" + user, "password", session).get("cometid").getAsString();
        }
        // Gives every data source empty media info, so players that the app's screens create can
        // be set up under the shadow.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());
        // The token that the sign-in click below presents; the rest of the class treats the app's
        // user as id "1".
        System.setProperty(com.facebook.AccessToken.TOKEN_PROPERTY, "fb-token-alice");
        SignUpLoginActivity launcher = Robolectric.buildActivity(SignUpLoginActivity.class).setup().get();
        launcher.findViewById(R.id.imgLoginFB).performClick();
        // Built from the intent the launcher actually started, not from a new intent.
        mMain = Robolectric.buildActivity(MainInteractionActivity.class, started(MainInteractionActivity.class)).setup().get();
        mChatManager = ((ApplicationContext) mMain.getApplication()).getChatManager();
        // Signals sent to "1" only reach the app once its chat login has finished.
        waitFor(mChatManager::ismIsLoggedIn);
        mSignalling = new MessagingServer(0, 2000);
        mSignalling.start();
        // Set after start() so that getPort() reports the port the server really bound. Port 0 in
        // the constructor lets the system choose a free one.
        System.setProperty(AVChat.SIGNALLING_URL_PROPERTY, "http://127.0.0.1:" + mSignalling.getPort() + "/");
    }

    @After
    public void restorePolling() {
        // Undoes both global settings made in signInAlice and stops the signalling server, so the
        // next test starts clean.
        PollIntervals.POLL_INTERVAL = mPollInterval;
        System.clearProperty(AVChat.SIGNALLING_URL_PROPERTY);
        mSignalling.stop();
    }

    /** Opens the conversation with Bruno from the chat list and taps its call item; gives the ringing dialog. */
    private AlertDialog callBruno() throws Exception {
        // On a second call in the same test the conversation is already on top, so opening it
        // again is skipped.
        if (!(MainScreens.top(mMain) instanceof ChatConversationFragment)) {
            ListView chats = MainScreens.list(MainScreens.page(mMain, MainChatFragment.class).getView(), R.id.listView, 1);
            // Row 0 is the only chat, the one with user 2.
            chats.performItemClick(chats.getAdapter().getView(0, null, chats), 0, 0);
            assertTrue(MainScreens.top(mMain) instanceof ChatConversationFragment);
        }
        // The dialog seen before the tap lets the next assert prove that the call item opened a
        // new dialog.
        AlertDialog ringing = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(mMain).clickMenuItem(R.id.action_call);
        assertNotSame(ringing, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // This also fills mInbox with the app's join message, which callers can read afterwards.
        assertTrue(nextTo(2).startsWith(AvChatSignalKeys.JOIN_SCRIPT));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Bruno or Chen calls Alice: her incoming call screen opens. */
    private IncomingCallActivity ringsFrom(int user) throws Exception {
        // Builds the join text for room "room-N" and closes it with ")". For user 2 this is
        // JOIN_SCRIPT + "room-2)", which the accept message later echoes.
        says(user, AvChatSignalKeys.JOIN_SCRIPT + "room-" + user + ")");
        Intent ringing = started(IncomingCallActivity.class);
        // The extra defaults to 0 when it is missing, so a wrong or absent caller id fails here.
        assertEquals(user, ringing.getLongExtra(IncomingCallActivity.OTHER_USER_ID_KEY, 0));
        return Robolectric.buildActivity(IncomingCallActivity.class, ringing).setup().get();
    }

    /** The next activity the app starts, once it is one of this class. */
    private static Intent started(Class<? extends Activity> type) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A one-slot array, because the lambda cannot assign a local variable.
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes each intent it returns, so intents for other classes are
        // dropped while waiting.
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null && next[0].getComponent().getClassName().equals(type.getName()));
        return next[0];
    }

    private void says(int user, String text) throws Exception {
        // Every message goes to user "1", the app's user, using the sender's chat session.
        mServer.post(AppServer.CHAT_PATH + "send", "cometid", mChats[user], "to", "1", "message", text);
    }

    /** Waits for the next message to that user, from Alice. */
    private String nextTo(int user) throws Exception {
        mInbox.clear();
        waitFor(() -> {
            // Each receive call drains the messages waiting on the server for that session, so the
            // loop keeps every batch until one is non-empty.
            for (JsonElement message : mServer.post(AppServer.CHAT_PATH + "receive", "cometid", mChats[user]).getAsJsonArray("messages")) {
                mInbox.add(message.getAsJsonObject());
            }
            return !mInbox.isEmpty();
        });
        // Only the first message of the batch is checked and returned. Later ones stay in mInbox
        // unchecked.
        assertEquals("1", mInbox.get(0).get("from").getAsString());
        return mInbox.get(0).get("message").getAsString();
    }

    /**
     * Checks whether the app logged, under the ChatManager tag, a message of the given type from
     * the given user. Both checks are substring matches on the logged JSON.
     */
    private static boolean logged(String type, int user) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(ChatManager.COMET_CHAT)) {
            if (item.msg.contains("\"message_type\":" + type) && item.msg.contains("\"from\":\"" + user + "\"")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void callRingsIsAcceptedAndEndingOnEitherSideClosesTheCallScreens() throws Exception {
        // The accept sent back names the same room as the incoming join, "room-2)".
        IncomingCallActivity incoming = ringsFrom(2);
        incoming.findViewById(R.id.btnReceive).performClick();
        assertEquals(AvChatSignalKeys.ACCEPT_SCRIPT + "room-2)", nextTo(2));
        waitFor(incoming::isFinishing);
        Intent call = started(AVChatActivity.class);
        assertEquals("2", call.getStringExtra("user_id"));
        AVChatActivity screen = Robolectric.buildActivity(AVChatActivity.class, call).setup().get();
        // A call signal must not count as an unread chat message.
        assertEquals(0, DatabaseHelper.getUnreadCount(mMain, "2"));
        says(2, AvChatSignalKeys.END_CALL_CONTROL);
        waitFor(screen::isFinishing);

        AlertDialog ringing = callBruno();
        // Builds user 2's answer by swapping the join prefix of the app's own message for the
        // accept prefix, so the room part stays the same.
        says(2, mInbox.get(0).get("message").getAsString().replace(AvChatSignalKeys.JOIN_SCRIPT, AvChatSignalKeys.ACCEPT_SCRIPT));
        call = started(AVChatActivity.class);
        assertEquals("2", call.getStringExtra("user_id"));
        // Once the call screen opens, the outgoing ringing dialog has to be gone.
        assertFalse(ringing.isShowing());
        screen = Robolectric.buildActivity(AVChatActivity.class, call).setup().get();
        screen.findViewById(R.id.btnEndCall).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(AvChatSignalKeys.END_CALL_CONTROL, nextTo(2));
        assertEquals(0, DatabaseHelper.getUnreadCount(mMain, "2"));
        // Ending the call returns to the conversation it started from.
        assertTrue(MainScreens.top(mMain) instanceof ChatConversationFragment);
    }

    @Test
    public void acceptedCallJoinsTheRoomOfferingToTheOtherPeerKeepsItOnRotationMutesAndLeaves() throws Exception {
        // The TURN server listens on a free port on the loopback address. Its port is passed on to
        // ConferenceManager through a property that the finally block clears, even if the test
        // fails.
        TurnServer turn = new TurnServer(false);
        turn.start("127.0.0.1", 0);
        System.setProperty(ConferenceManager.TURN_PORT_PROPERTY, String.valueOf(turn.getPort()));
        try {
            ringsFrom(2).findViewById(R.id.btnReceive).performClick();
            ActivityController<AVChatActivity> controller = Robolectric.buildActivity(AVChatActivity.class, started(AVChatActivity.class)).setup();
            AVChatActivity screen = controller.get();
            ConferenceManager manager = ConferenceManager.getInstance();
            // Joining happens asynchronously after the call screen starts, so the test polls for
            // it.
            waitFor(manager::isConferenceJoined);

            // Bruno's side joins the same room and receives Alice's offer through the messaging server
            ConferenceManagerTest.remotePeerJoins("http://127.0.0.1:" + mSignalling.getPort() + "/", "/room-2").next();

            // Rotating to landscape has to keep the same activity instance and leave the
            // conference joined.
            RuntimeEnvironment.setQualifiers("+land");
            controller.configurationChange();
            assertSame(screen, controller.get());
            assertFalse(screen.isFinishing());
            assertTrue(manager.isConferenceJoined());

            screen.findViewById(R.id.btnMute).performClick();
            screen.findViewById(R.id.btnCamera).performClick();
            screen.findViewById(R.id.btnEndCall).performClick();
            // Ending the call, after toggling mute and camera, leaves the conference and stops
            // signalling.
            assertFalse(manager.isConferenceJoined());
            assertFalse(manager.isSignallingStarted());
        } finally {
            System.clearProperty(ConferenceManager.TURN_PORT_PROPERTY);
            turn.stop();
        }
    }

    @Test
    public void refusedCancelledUnansweredAndBusyCallsAreToldToTheOtherSideCloseTheirScreensAndTheNextCallRings() throws Exception {
        IncomingCallActivity incoming = ringsFrom(2);
        incoming.findViewById(R.id.btnCancel).performClick();
        assertTrue(incoming.isFinishing());
        assertEquals(AvChatSignalKeys.REJECT_CALL_CONTROL, nextTo(2));
        ringsFrom(3).findViewById(R.id.btnCancel).performClick();
        assertEquals(AvChatSignalKeys.REJECT_CALL_CONTROL, nextTo(3));

        // Bruno cancels his call before Alice answers: Chen's cancel leaves her incoming screen ringing, Bruno's closes it.
        IncomingCallActivity cancelled = ringsFrom(2);
        // User 3 never called, so this cancel must not close the screen ringing for user 2.
        says(3, AvChatSignalKeys.CANCEL_CALL_CONTROL);
        // Waiting for the log shows that the app received the message. Idling the main looper then
        // runs anything it posted, before the assert that the screen is still open.
        waitFor(() -> logged("36", 3));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(cancelled.isFinishing());
        says(2, AvChatSignalKeys.CANCEL_CALL_CONTROL);
        waitFor(cancelled::isFinishing);

        AlertDialog ringing = callBruno();
        says(2, AvChatSignalKeys.REJECT_CALL_CONTROL);
        // The reject arrives through polling, so the wait covers both the log entry and the dialog
        // closing.
        waitFor(() -> logged("35", 2) && !ringing.isShowing());

        // The negative button cancels an outgoing call and tells user 2 so.
        callBruno().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals(AvChatSignalKeys.CANCEL_CALL_CONTROL, nextTo(2));

        AlertDialog unanswered = callBruno();
        // Advancing the main looper clock by the full wait time makes the unanswered call time out
        // without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ChatConversationFragment.CALL_WAIT_MS));
        assertFalse(unanswered.isShowing());
        assertEquals(AvChatSignalKeys.NO_ANSWER_CONTROL, nextTo(2));
        ringsFrom(3).findViewById(R.id.btnCancel).performClick();
        assertEquals(AvChatSignalKeys.REJECT_CALL_CONTROL, nextTo(3));

        // Chen calls while Alice's call to Bruno rings: Alice's app answers busy and shows no incoming call.
        AlertDialog busy = callBruno();
        // While the app is calling, a join from user 3 must get a busy reply and not open an
        // incoming screen.
        says(3, AvChatSignalKeys.JOIN_SCRIPT + "room-c)");
        assertEquals(AvChatSignalKeys.BUSY_CALL_CONTROL, nextTo(3));
        says(2, AvChatSignalKeys.BUSY_CALL_CONTROL);
        waitFor(() -> logged("37", 2) && !busy.isShowing());
        // No activity was started at all, so the app did not open an incoming call screen for user
        // 3.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(0, DatabaseHelper.getUnreadCount(mMain, "2") + DatabaseHelper.getUnreadCount(mMain, "3"));
    }

    @Test
    public void callThatCannotStartIsToldToTheUserAndEnded() throws Exception {
        int closed;
        // Binds a free port and closes the socket at once, which leaves a port with nothing
        // listening for the signalling URL.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        System.setProperty(AVChat.SIGNALLING_URL_PROPERTY, "http://127.0.0.1:" + closed + "/");
        ringsFrom(2).findViewById(R.id.btnReceive).performClick();
        assertEquals(AvChatSignalKeys.ACCEPT_SCRIPT + "room-2)", nextTo(2));
        AVChatActivity screen = Robolectric.buildActivity(AVChatActivity.class, started(AVChatActivity.class)).setup().get();
        waitFor(screen::isFinishing);
        // When signalling cannot connect, the call screen closes with a toast and tells user 2
        // that the call ended.
        assertEquals("The call could not be started.", ShadowToast.getTextOfLatestToast());
        assertEquals(AvChatSignalKeys.END_CALL_CONTROL, nextTo(2));
    }
}
