/*
 * Each test starts a messaging server and a TURN server on free loopback ports, and stops them
 * afterwards together with every client that is still connected. connect registers each client for
 * that cleanup, join blocks until the join succeeds, and awaitLinks polls a conference's links.
 * The three tests cover a remote join that creates a link and a leave that drops it, an offer
 * filter that refuses a join, and the messages that reach the user callback instead of making
 * links.
 */
package welbevia.conference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.messaging.BayeuxClient;
import app.messaging.ChannelMessageRequest;
import app.messaging.DisconnectArgs;
import app.messaging.SubscribeArgs;
import app.transport.Conference;
import app.transport.MediaKind;
import app.transport.MediaStream;
import app.transport.StreamFormat;
import app.transport.TurnServer;
import java.util.ArrayList;
import java.util.List;
import messagingserver.MessagingServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Two WelbeVia clients join one conference channel on the stand-in server over loopback. */
public class WelbeViaConferenceTest {

    static class Inbox extends app.messaging.Inbox {
        Inbox() {
            super(30);
        }
    }

    private MessagingServer server;
    private TurnServer turn;
    private final List<BayeuxClient> clients = new ArrayList<BayeuxClient>();

    @Before
    public void start() throws Exception {
        server = new MessagingServer(0, 2000);
        server.start();
        turn = new TurnServer(false);
        turn.start("127.0.0.1", 0);
    }

    @After
    public void stop() throws Exception {
        // Only clients that are still connected are disconnected here.
        for (BayeuxClient client : clients) if (client.isConnected()) client.disconnect(new DisconnectArgs());
        server.stop();
        turn.stop();
    }

    private BayeuxClient connect() throws Exception {
        // Every client is recorded in clients, so stop can disconnect it even when the test fails.
        BayeuxClient client = Inbox.connect("http://127.0.0.1:" + server.getPort() + "/");
        clients.add(client);
        return client;
    }

    private Conference conference() throws Exception {
        return new Conference("127.0.0.1", turn.getPort(),
                MediaStream.createSingleFormat(MediaKind.Audio, new StreamFormat("opus", 48000)));
    }

    /**
     * A null filter is passed on as is. The first event on the joined inbox must be a
     * JoinSuccessEvent, so the method returns only after the join has succeeded.
     */
    private void join(BayeuxClient client, Conference conference, OfferFilter filter, Inbox messages) throws Exception {
        Inbox joined = new Inbox();
        ConferenceRequest request = new ConferenceRequest("/room", conference);
        request.setJoinSuccessCallback(joined);
        request.setMessageCallback(messages);
        request.setOfferFilter(filter);
        WelbeViaConference.createConference(client, request);
        assertTrue(joined.next() instanceof JoinSuccessEvent);
    }

    private static void awaitLinks(Conference conference, int count) throws InterruptedException {
        // Polls at most 100 times, 100 ms apart (about 10 s), then asserts, so a timeout reports
        // the count actually reached.
        for (int i = 0; i < 100 && conference.getLinks().length != count; i++) Thread.sleep(100);
        assertEquals(count, conference.getLinks().length);
    }

    @Test
    public void remoteJoinOffersThroughTheServerAndLeaveDropsTheLinks() throws Exception {
        Conference first = conference();
        Conference second = conference();
        Inbox answering = new Inbox();
        second.addOnLinkInit(answering);
        BayeuxClient a = connect();
        BayeuxClient b = connect();
        // a joins before b, so a sees b's join and makes the link.
        join(a, first, null, new Inbox());
        join(b, second, null, new Inbox());
        // a links to b on its remote join; its offer reaches b's conference through the server.
        awaitLinks(first, 1);
        // The link's peer id is b's client id as a string.
        assertEquals(b.getClientId().toString(), first.getLinks()[0].getPeerId());
        // b's conference starting a link shows that a's offer reached it.
        answering.next();

        Inbox left = new Inbox();
        ChannelRequest leave = new ChannelRequest("/room");
        leave.setLeaveSuccessCallback(left);
        WelbeViaConference.leaveConference(a, leave);
        assertTrue(left.next() instanceof LeaveSuccessEvent);
        // After a leaves, its conference drops the link.
        awaitLinks(first, 0);
        // a second leave finds no state and succeeds at once
        WelbeViaConference.leaveConference(a, leave);
        assertTrue(left.next() instanceof LeaveSuccessEvent);
    }

    @Test
    public void offerFilterRefusingAJoinCreatesNoLink() throws Exception {
        final List<OfferFilterEvent> asked = new ArrayList<OfferFilterEvent>();
        Conference first = conference();
        BayeuxClient a = connect();
        BayeuxClient b = connect();
        join(a, first, new OfferFilter() {
            public boolean accept(OfferFilterEvent event) { asked.add(event); return false; }
        }, new Inbox());
        join(b, conference(), null, new Inbox());
        // Waits up to about 10 s for the filter to be asked.
        for (int i = 0; i < 100 && asked.isEmpty(); i++) Thread.sleep(100);
        assertEquals(1, asked.size());
        // The single event is for b joining and carries b's client id.
        assertTrue(asked.get(0).joining);
        assertEquals(b.getClientId().toString(), asked.get(0).state.getClientId());
        // The pause leaves time for a link to appear despite the refusal, before the count is
        // checked.
        Thread.sleep(500);
        assertEquals(0, first.getLinks().length);
    }

    @Test
    public void untaggedPeersAndOtherMessagesGoToTheUserCallback() throws Exception {
        Conference first = conference();
        BayeuxClient a = connect();
        Inbox messages = new Inbox();
        join(a, first, null, messages);

        // an untagged client on the conference channel gets no link
        BayeuxClient plain = connect();
        Inbox subscribed = new Inbox();
        // This client subscribes to the room directly instead of joining through
        // WelbeViaConference.
        SubscribeArgs args = new SubscribeArgs(new String[] { "/room" }, "t");
        args.setOnSuccess(subscribed);
        plain.subscribe(args);
        subscribed.next();
        // Half a second is left for any link to appear before the check that there is none.
        Thread.sleep(500);
        assertEquals(0, first.getLinks().length);

        // a message on the conference channel goes to the user callback
        BayeuxClient b = connect();
        join(b, conference(), null, new Inbox());
        b.publish(new ChannelMessageRequest("/room", "{\"text\":\"hi\"}"));
        // The message arrives as a RemoteMessageEvent named after the channel and carrying the
        // sender's state.
        RemoteMessageEvent onChannel = (RemoteMessageEvent) messages.next();
        assertEquals("/room", onChannel.getName());
        assertEquals(b.getClientId().toString(), onChannel.getState().getClientId());

        // on a's private key, a tag other than offer/answer or candidate goes there too
        String key = "/fm.icelink.welbevia.instance/room/" + a.getClientId();
        // b publishes on a's own key, built from the room and a's client id, with the tag "other".
        b.publish(new ChannelMessageRequest(key, "{}", "other"));
        assertEquals(key, ((RemoteMessageEvent) messages.next()).getName());
        // Nothing besides the two messages reached the callback.
        assertNull(messages.none());
        // a's conference still holds the link that b's join made, after both messages.
        assertFalse(first.getLinks().length == 0);
    }
}
