/*
 * Connects two BayeuxClient sessions, Ann and Bob, to a local MessagingServer and drives
 * ChatHelper.join and leave through them. Each callback slot in JoinArgs and LeaveArgs gets its
 * own Inbox, and next takes the following event delivered to that inbox, so the assertions can
 * read events one handler at a time. After each test both clients disconnect before the server
 * stops.
 */
package app.transfer.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import app.messaging.BayeuxClient;
import app.messaging.ChannelMessageRequest;
import app.messaging.DisconnectArgs;
import app.messaging.Inbox;
import messagingserver.MessagingServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Two users chat on the stand-in server through ChatHelper. */
public class ChatHelperTest
{
    private MessagingServer server;
    private BayeuxClient ann;
    private BayeuxClient bob;

    @Before
    public void start() throws Exception
    {
        // Port 0 lets the system pick a free port, which getPort reads back for the client URLs.
        server = new MessagingServer(0, 2000);
        server.start();
        ann = Inbox.connect("http://127.0.0.1:" + server.getPort() + "/");
        bob = Inbox.connect("http://127.0.0.1:" + server.getPort() + "/");
    }

    @After
    public void stop() throws Exception
    {
        ann.disconnect(new DisconnectArgs());
        bob.disconnect(new DisconnectArgs());
        server.stop();
    }

    @Test
    public void joinAndLeaveRaiseUserAndClientEventsAndCarryMessages() throws Exception
    {
        Inbox annJoined = new Inbox();
        Inbox userJoin = new Inbox();
        Inbox clientJoin = new Inbox();
        Inbox userLeave = new Inbox();
        Inbox clientLeave = new Inbox();
        Inbox received = new Inbox();
        JoinArgs annArgs = new JoinArgs("/lobby", "u1", "Ann");
        annArgs.setOnSuccess(annJoined);
        annArgs.setOnUserJoin(userJoin);
        annArgs.setOnClientJoin(clientJoin);
        annArgs.setOnUserLeave(userLeave);
        annArgs.setOnClientLeave(clientLeave);
        annArgs.setOnReceive(received);
        ChatHelper.join(ann, annArgs);
        JoinSuccessArgs annSuccess = (JoinSuccessArgs) annJoined.next();
        assertEquals("u1", annSuccess.getUserId());
        // Ann joins an empty channel, so her subscriber list does not include herself.
        assertEquals(0, annSuccess.getSubscribers().length);

        Inbox bobJoined = new Inbox();
        JoinArgs bobArgs = new JoinArgs("/lobby", "u2", "Bob");
        bobArgs.setOnSuccess(bobJoined);
        ChatHelper.join(bob, bobArgs);
        JoinSuccessArgs bobSuccess = (JoinSuccessArgs) bobJoined.next();
        // Bob's success lists the one existing member, Ann, and not Bob himself.
        assertEquals(1, bobSuccess.getSubscribers().length);
        assertEquals("Ann", bobSuccess.getSubscribers()[0].getUserNickname());
        // Ann's handlers see Bob arrive twice, once as a user and once as a client.
        assertEquals("u2", ((UserJoinArgs) userJoin.next()).getUser().getUserId());
        assertEquals("Bob", ((ClientJoinArgs) clientJoin.next()).getUser().getUserNickname());

        // The payload is JSON text, so the string keeps its quotes from end to end.
        bob.publish(new ChannelMessageRequest("/lobby", "\"hello\""));
        // Ann's receive handler gets the text along with the publishing user, who carries the id
        // Bob joined with.
        JoinReceiveArgs message = (JoinReceiveArgs) received.next();
        assertEquals("\"hello\"", message.getText());
        assertEquals("u2", message.getPublishingUser().getUserId());

        Inbox bobLeft = new Inbox();
        LeaveArgs leave = new LeaveArgs("/lobby");
        leave.setOnSuccess(bobLeft);
        ChatHelper.leave(bob, leave);
        LeaveSuccessArgs left = (LeaveSuccessArgs) bobLeft.next();
        assertEquals("u2", left.getUserId());
        // When Bob leaves, Ann's handlers receive both a client-leave and a user-leave event for
        // him.
        assertEquals("Bob", ((ClientLeaveArgs) clientLeave.next()).getUser().getUserNickname());
        assertEquals("u2", ((UserLeaveArgs) userLeave.next()).getUser().getUserId());
        // none gives null here, showing that no further user-join event arrived.
        assertNull(userJoin.none());
    }

    @Test
    public void joinFailsWhenTheSubscribeIsRefusedThoughTheBindSucceeded() throws Exception
    {
        Inbox failed = new Inbox();
        Inbox complete = new Inbox();
        // Subscribing under /fm/reserved is refused with 403, even though the bind step before it
        // succeeds.
        JoinArgs args = new JoinArgs("/fm/reserved", "u1", "Ann");
        args.setOnFailure(failed);
        args.setOnComplete(complete);
        ChatHelper.join(ann, args);
        JoinFailureArgs failure = (JoinFailureArgs) failed.next();
        assertEquals(403, failure.getErrorCode());
        // The failure carries 403 as a number, and the message names both steps and includes the
        // server's reason.
        assertEquals("Join failed (bind succeeded, but subscribe failed [403::Channel is reserved]).", failure.getException().getMessage());
        assertEquals("u1", failure.getUserId());
        // The complete handler is called on failure as well, with a plain JoinCompleteArgs.
        assertEquals(JoinCompleteArgs.class, complete.next().getClass());
    }
}
