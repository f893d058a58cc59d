/*
 * The test starts a messaging server and a TURN server on free ports and publishes the TURN port
 * through a system property. It then drives ConferenceManager through its required order: joining
 * fails until signalling and then local media have started, after which the join succeeds. A
 * second peer from remotePeerJoins gets a link, which shows that the offer arrived. The finally
 * block clears the property and stops both servers even when an assertion fails.
 */
package com.solberix.conference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;
import app.messaging.BayeuxClient;
import app.transport.Conference;
import app.transport.MediaKind;
import app.transport.MediaStream;
import app.transport.StreamFormat;
import app.transport.TurnServer;
import messagingserver.MessagingServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import welbevia.conference.ConferenceRequest;
import welbevia.conference.WelbeViaConference;

/**
 * One peer joins through ConferenceManager (audio only, on the TURN server at a free port of this
 * machine), the other through WelbeViaConference and a transport Conference.
 */
@RunWith(RobolectricTestRunner.class)
public class ConferenceManagerTest {

    public static class Inbox extends app.messaging.Inbox {
        public Inbox() {
            super(10);
        }
    }

    /** Joins the room as the other peer (audio only, through a BayeuxClient); the inbox gets each link it is offered. */
    public static Inbox remotePeerJoins(String url, String channel) throws Exception {
        BayeuxClient remote = Inbox.connect(url);
        // The port comes from the property that the test sets, and is 3478 when the property is
        // unset.
        Conference remoteConference = new Conference("localhost", Integer.getInteger(ConferenceManager.TURN_PORT_PROPERTY, 3478),
                MediaStream.createSingleFormat(MediaKind.Audio, new StreamFormat("opus", 48000)));
        Inbox offered = new Inbox();
        // Each link that this conference starts is delivered to the returned inbox, so a caller
        // can read it with next().
        remoteConference.addOnLinkInit(offered);
        WelbeViaConference.createConference(remote, new ConferenceRequest(channel, remoteConference));
        return offered;
    }

    @Test
    public void joinNeedsSignallingAndLocalMediaThenOffersToTheRemotePeerAndLeaves() throws Exception {
        MessagingServer server = new MessagingServer(0, 2000);
        server.start();
        TurnServer turn = new TurnServer(false);
        turn.start("127.0.0.1", 0);
        // remotePeerJoins reads the TURN port back from this property, so it must be set before
        // the remote peer joins.
        System.setProperty(ConferenceManager.TURN_PORT_PROPERTY, String.valueOf(turn.getPort()));
        try {
            String url = "http://127.0.0.1:" + server.getPort() + "/";
            ConferenceManager manager = ConferenceManager.getInstance();
            Inbox joined = new Inbox();
            FrameLayout container = new FrameLayout(RuntimeEnvironment.getApplication());
            manager.joinConference("localhost", "/room", false, container, joined);
            // A join that is refused is reported as an Exception in the joined inbox rather than
            // thrown, and signalling is the first precondition.
            assertEquals("Signalling must be started first.", ((Exception) joined.next()).getMessage());

            Inbox started = new Inbox();
            manager.startSignalling(started, url);
            // Start calls report to the inbox that they are given, and here a successful start
            // delivers the string "none".
            assertEquals("none", started.next());
            manager.joinConference("localhost", "/room", false, container, joined);
            assertEquals("Local media must be started first.", ((Exception) joined.next()).getMessage());

            manager.startLocalMedia(started, false, true);
            assertEquals("none", started.next());
            manager.joinConference("localhost", "/room", false, container, joined);
            assertTrue(manager.isConferenceJoined());

            // the remote peer's join brings a link: the manager's offer reaches it through the server
            remotePeerJoins(url, "/room").next();

            // Local media is released before leaving, and after both calls none of the three
            // states is still started.
            manager.releaseLocalMedia();
            manager.leaveConference();
            assertFalse(manager.isConferenceJoined());
            assertFalse(manager.isSignallingStarted());
            assertFalse(manager.isLocalMediaStarted());
            // A second leave, with nothing joined, is checked to deliver nothing more to the join
            // inbox.
            manager.leaveConference();
            assertNull(joined.none());
        } finally {
            // This runs even when an assertion fails, so neither the property nor the servers
            // outlive the test.
            System.clearProperty(ConferenceManager.TURN_PORT_PROPERTY);
            turn.stop();
            server.stop();
        }
    }
}
