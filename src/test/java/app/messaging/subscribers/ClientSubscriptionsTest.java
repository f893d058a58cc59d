/*
 * Joins two clients to a shared "/room" channel plus each client's own private channel through
 * ClientSubscriptions, using a common tag. It checks the join success and the join notice the
 * other peer receives, a tagged message published to one client's private channel, and the leave
 * that follows. Each client's private channel is a fixed prefix followed by its client id, so it
 * differs for every client.
 */
package app.messaging.subscribers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import app.messaging.BayeuxClient;
import app.messaging.ChannelMessageRequest;
import app.messaging.DisconnectArgs;
import app.messaging.Inbox;
import app.transfer.result.UserJoinArgs;
import app.transfer.result.UserLeaveArgs;
import app.transfer.result.JoinSuccessArgs;
import app.transfer.result.JoinReceiveArgs;
import app.transfer.result.TagListing;
import app.transfer.result.TaggedEntity;
import app.transfer.result.LeaveSuccessArgs;
import messagingserver.MessagingServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The tagged subscriptions welbevia joins a conference through, between two clients on the stand-in server. */
public class ClientSubscriptionsTest {
    private MessagingServer server;
    private BayeuxClient a;
    private BayeuxClient b;

    @Before
    public void start() throws Exception {
        // Port 0 takes a free port, which connect reads back through getPort.
        server = new MessagingServer(0, 2000);
        server.start();
        a = connect();
        b = connect();
    }

    @After
    public void stop() throws Exception {
        // Only clients still connected are disconnected.
        for (BayeuxClient client : new BayeuxClient[] { a, b }) if (client.isConnected()) client.disconnect(new DisconnectArgs());
        server.stop();
    }

    private BayeuxClient connect() throws Exception {
        return Inbox.connect("http://127.0.0.1:" + server.getPort() + "/");
    }

    /**
     * The client id makes the channel unique per client.
     */
    private static String privateKey(BayeuxClient client) {
        return "/fm.icelink.welbevia.instanceroom/" + client.getClientId();
    }

    private TagListing listing(BayeuxClient client, String tag, Inbox success, Inbox messages, Inbox joins, Inbox leaves) throws Exception {
        // The listing covers the shared room and the client's private channel under one tag, with
        // all four callbacks attached.
        TagListing listing = new TagListing(new String[] { "/room", privateKey(client) }, tag);
        listing.setOnSuccess(success);
        listing.setOnReceive(messages);
        listing.setOnUserJoin(joins);
        listing.setOnUserLeave(leaves);
        return listing;
    }

    @Test
    public void peersSeeEachOthersTagOnJoinMessagesAndLeave() throws Exception {
        Inbox aSuccess = new Inbox(), aMessages = new Inbox(), aJoins = new Inbox(), aLeaves = new Inbox();
        ClientSubscriptions.subscribe(a, listing(a, "fm.icelink.welbevia", aSuccess, aMessages, aJoins, aLeaves));
        JoinSuccessArgs joined = (JoinSuccessArgs) aSuccess.next();
        // The success args list the channels in the order they were given.
        assertArrayEquals(new String[] { "/room", privateKey(a) }, joined.getTags());

        Inbox bSuccess = new Inbox(), bMessages = new Inbox();
        ClientSubscriptions.subscribe(b, listing(b, "fm.icelink.welbevia", bSuccess, bMessages, new Inbox(), new Inbox()));
        bSuccess.next();
        // b's join is reported to a for the shared room, and getTag reads back the tag b joined
        // with.
        UserJoinArgs remoteJoin = (UserJoinArgs) aJoins.next();
        assertEquals("/room", remoteJoin.getName());
        assertEquals(b.getClientId(), remoteJoin.getSubscriber().getClientId());
        assertEquals("fm.icelink.welbevia", ClientSubscriptions.getTag(remoteJoin.getSubscriber()));

        // A publication to a's private key carries b's tag as publisher and its own message tag.
        b.publish(new ChannelMessageRequest(privateKey(a), "{\"sdp\":1}", "fm.icelink.welbevia.offeranswer"));
        JoinReceiveArgs message = (JoinReceiveArgs) aMessages.next();
        assertEquals(privateKey(a), message.getName());
        assertEquals("fm.icelink.welbevia.offeranswer", message.getTag());
        assertEquals("fm.icelink.welbevia", ClientSubscriptions.getTag(message.getPublishing()));
        // The client ids are compared through their string forms.
        assertEquals(b.getClientId().toString(), message.getPublishing().getOptions().toString());

        Inbox left = new Inbox();
        TaggedEntity delisting = new TaggedEntity(new String[] { "/room", privateKey(b) }, "fm.icelink.welbevia");
        delisting.setOnSuccess(left);
        ClientSubscriptions.unsubscribe(b, delisting);
        // Index 1 is the private channel, matching the order passed when leaving.
        assertEquals(privateKey(b), ((LeaveSuccessArgs) left.next()).getTags()[1]);
        UserLeaveArgs remoteLeave = (UserLeaveArgs) aLeaves.next();
        // The leave notice carries the leaving subscriber's tag.
        assertEquals("fm.icelink.welbevia", ClientSubscriptions.getTag(remoteLeave.getSubscriber()));
    }
}
