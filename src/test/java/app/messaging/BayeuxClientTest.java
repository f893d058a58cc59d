/*
 * Runs BayeuxClient against a MessagingServer started on a free port for each test, with two
 * clients connected beforehand through Inbox.connect. Every callback is an Inbox: next blocks
 * until a value arrives or fails, and none confirms nothing arrived within 300 ms. The tests cover
 * the session life cycle, publishing and its fan-out, subscribing and unsubscribing, bound
 * records, direct notifications and the subscribers extension. They also cover PushClient and
 * Publisher, server error codes, a WebSocket transfer and restarting a publisher after a failed
 * batch.
 */
package app.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import fm.subscribers.SubscriberEvents;
import fm.subscribers.SubscriberInfo;
import fm.subscribers.SubscriberMapReader;
import fm.subscribers.SubscriberRecord;
import java.lang.reflect.Field;
import java.util.HashMap;
import messagingserver.MessagingServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Two clients on the stand-in server over loopback. */
public class BayeuxClientTest
{
    private MessagingServer server;
    private String url;
    private BayeuxClient a;
    private BayeuxClient b;

    @Before
    public void start() throws Exception
    {
        // Port 0 lets the server take a free port, which getPort reads back to build the URL.
        server = new MessagingServer(0, 2000);
        server.start();
        url = "http://127.0.0.1:" + server.getPort() + "/";
        a = connect();
        b = connect();
    }

    @After
    public void stop() throws Exception
    {
        // Only clients still connected are disconnected, because some tests end a session
        // themselves.
        for (BayeuxClient client : new BayeuxClient[] { a, b }) if (client.isConnected()) client.disconnect(new DisconnectArgs());
        server.stop();
    }

    private BayeuxClient connect() throws Exception
    {
        return Inbox.connect(url);
    }

    private Inbox subscribe(BayeuxClient client, String channel) throws Exception
    {
        Inbox received = new Inbox();
        Inbox success = new Inbox();
        SubscribeArgs args = new SubscribeArgs(new String[] { channel }, "t");
        args.setOnReceive(received);
        args.setOnSuccess(success);
        client.subscribe(args);
        // The helper waits for the subscribe success before returning, so a later publication
        // cannot arrive before the subscription exists.
        success.next();
        return received;
    }

    private static ChannelMessageRequest publication(String channel, String json) throws Exception
    {
        return new ChannelMessageRequest(channel, json);
    }

    @Test
    public void connectGivesEachClientAnIdAndDisconnectEndsTheSession() throws Exception
    {
        assertNotNull(a.getClientId());
        assertFalse(a.getClientId().equals(b.getClientId()));
        Inbox complete = new Inbox();
        DisconnectArgs args = new DisconnectArgs();
        args.setOnComplete(complete);
        a.disconnect(args);
        // A completed disconnect reports an EmptyResponse and clears the client id.
        assertTrue(complete.next() instanceof EmptyResponse);
        assertNull(a.getClientId());
    }

    @Test
    public void publicationReachesOtherSubscribersButNotThePublisher() throws Exception
    {
        Inbox toA = subscribe(a, "/chat");
        Inbox toB = subscribe(b, "/chat");
        Inbox published = new Inbox();
        ChannelMessageRequest request = publication("/chat", "{\"text\":\"hi\"}");
        request.setOnSuccess(published);
        a.publish(request);
        assertEquals("/chat", ((PublishSuccessArgs) published.next()).getChannel());
        SubscribeReceiveArgs received = (SubscribeReceiveArgs) toB.next();
        assertEquals("/chat", received.getChannel());
        assertEquals("{\"text\":\"hi\"}", received.getDataJson());
        // The receiver sees the publisher's client id in the publishing options.
        assertEquals(a.getClientId(), received.getPublishing().getOptions().getValue());
        // The publisher is subscribed too but gets no copy of its own message.
        assertNull(toA.none());
        // Bytes outside the 0 to 127 range, such as 200 stored as a negative signed byte, must
        // arrive unchanged.
        a.publish(new ChannelMessageRequest("/chat", new byte[] { 0, 1, (byte) 200 }));
        org.junit.Assert.assertArrayEquals(new byte[] { 0, 1, (byte) 200 }, ((SubscribeReceiveArgs) toB.next()).getDataBytes());
    }

    @Test
    public void reconnectFromAReceiveCallbackCompletesAndEndsTheOldStream() throws Exception
    {
        final Inbox complete = new Inbox();
        final Inbox connected = new Inbox();
        // Records the thread that delivered the message, so the test can check that this receive
        // stream ends after the reconnect.
        final Thread[] stream = new Thread[1];
        SubscribeArgs args = new SubscribeArgs(new String[] { "/again" }, "t");
        Inbox success = new Inbox();
        args.setOnSuccess(success);
        args.setOnReceive(new app.network.Callback2()
        {
            @Override
            public void invoke(Object value)
            {
                stream[0] = Thread.currentThread();
                try
                {
                    DisconnectArgs disconnect = new DisconnectArgs();
                    disconnect.setOnComplete(complete);
                    // Disconnecting and reconnecting from inside the receive callback must not
                    // deadlock; both callbacks must fire.
                    b.disconnect(disconnect);
                    ConnectArgs connect = new ConnectArgs();
                    connect.setOnSuccess(connected);
                    b.connect(connect);
                }
                catch (Exception e)
                {
                    // invoke cannot throw checked exceptions, so failures are wrapped.
                    throw new RuntimeException(e);
                }
            }
        });
        b.subscribe(args);
        success.next();
        a.publish(publication("/again", "1"));
        complete.next();
        connected.next();
        // The delivering thread gets up to 3 s to finish; it must not keep running once the old
        // session is gone.
        stream[0].join(3000);
        assertFalse(stream[0].isAlive());
    }

    @Test
    public void unsubscribedClientGetsNoMorePublications() throws Exception
    {
        Inbox toB = subscribe(b, "/news");
        Inbox success = new Inbox();
        UnsubscribeArgs args = new UnsubscribeArgs(new String[] { "/news" }, "t");
        args.setOnSuccess(success);
        b.unsubscribe(args);
        // The success args list the channels that were left, in the order given.
        assertEquals("/news", ((UnsubscribeSuccessArgs) success.next()).getChannels()[0]);
        a.publish(publication("/news", "1"));
        assertNull(toB.none());
    }

    @Test
    public void boundRecordsAreSeenByTheOtherClientUntilUnbound() throws Exception
    {
        Inbox toB = subscribe(b, "/room");
        Inbox bound = new Inbox();
        // Record values are JSON text, so the string value includes its own quotes.
        RequestBuilder bind = new RequestBuilder(new Property[] { new Property("name", "\"ann\"") });
        bind.setPrimary(bound);
        a.bind(bind);
        assertEquals("\"ann\"", ((PublishResult) bound.next()).getFirstItem().getValue());
        a.publish(publication("/room", "1"));
        // After the bind, each publication carries the bound record on its publishing client.
        assertEquals("\"ann\"", ((SubscribeReceiveArgs) toB.next()).getPublishingClient().getValue("name"));
        Inbox unbound = new Inbox();
        // Unbinding names only the key; the result still reports the value that was removed.
        ItemSetMessage unbind = new ItemSetMessage(new Property[] { new Property("name") });
        unbind.setPrimary(unbound);
        a.unbind(unbind);
        assertEquals("\"ann\"", ((PublishResult) unbound.next()).getFirstItem().getValue());
        a.publish(publication("/room", "2"));
        // Publications after the unbind carry no value for that key.
        assertNull(((SubscribeReceiveArgs) toB.next()).getPublishingClient().getValue("name"));
    }

    @Test
    public void notifyReachesOnlyTheTargetClient() throws Exception
    {
        Inbox toA = new Inbox();
        Inbox toB = new Inbox();
        a.addOnNotify(toA);
        b.addOnNotify(toB);
        Inbox sent = new Inbox();
        // The target is b's client id; the JSON payload and the tag are delivered as they are.
        PayloadMessage request = new PayloadMessage(b.getClientId(), "\"ping\"", "tag1");
        request.setOnSuccess(sent);
        a.notify(request);
        assertTrue(sent.next() instanceof NotifySuccessArgs);
        ChannelEvent event = (ChannelEvent) toB.next();
        assertEquals("\"ping\"", event.getText());
        assertEquals("tag1", event.getTag());
        assertEquals(a.getClientId(), event.getNotifying().getHeader().getValue());
        // Only the named client is notified, not the sender.
        assertNull(toA.none());
    }

    @Test
    public void subscribersExtensionListsSubscribersAndReportsJoinAndLeave() throws Exception
    {
        // b subscribes first, so a's subscribe result lists both clients on the channel.
        subscribe(b, "/team");
        Inbox joined = new Inbox();
        Inbox left = new Inbox();
        Inbox success = new Inbox();
        SubscribeArgs args = new SubscribeArgs(new String[] { "/team" }, "t");
        args.setOnSuccess(success);
        // Join and leave callbacks are attached to the subscribe args through SubscriberEvents.
        SubscriberEvents.setOnClientSubscribe(args, joined);
        SubscriberEvents.setOnClientUnsubscribe(args, left);
        a.subscribe(args);
        SubscribeSuccessArgs result = (SubscribeSuccessArgs) success.next();
        assertEquals("/team", result.getChannel());
        // readMap keys the subscriber records by channel name.
        DataRecord[] list = (DataRecord[]) SubscriberMapReader.readMap(result).get("/team");
        assertEquals(2, list.length);
        BayeuxClient c = connect();
        try
        {
            subscribe(c, "/team");
            SubscriberInfo join = (SubscriberInfo) joined.next();
            assertEquals("/team", join.getName());
            assertEquals(c.getClientId(), join.getSubscriber().getClientId());
            c.unsubscribe(new UnsubscribeArgs(new String[] { "/team" }, "t"));
            SubscriberRecord leave = (SubscriberRecord) left.next();
            assertEquals(c.getClientId(), leave.getSubscriber().getClientId());
            // Only one join event is expected; c's leave must not also be reported as a join.
            assertNull(joined.none());
        }
        finally
        {
            // c is disconnected here because the cleanup hook only handles a and b.
            c.disconnect(new DisconnectArgs());
        }
    }

    @Test
    public void pushClientPublishesToSubscribedClient() throws Exception
    {
        Inbox toB = subscribe(b, "/alerts");
        // PushClient publishes without opening a Bayeux session and returns the server's reply.
        ChannelMessage response = new PushClient(url).publish("/alerts", "{\"level\":3}");
        assertTrue(response.getSuccessful());
        SubscribeReceiveArgs received = (SubscribeReceiveArgs) toB.next();
        assertEquals("{\"level\":3}", received.getDataJson());
        Publisher publisher = new Publisher(new PushClient(url));
        Inbox sent = new Inbox();
        publisher.setHandler(sent);
        publisher.start();
        // The publisher sends queued messages in the background and passes each published batch to
        // its handler.
        publisher.add(new ChannelMessage("/alerts", "4"));
        assertEquals("4", ((ChannelMessage[]) sent.next())[0].getDataJson());
        assertEquals("4", ((SubscribeReceiveArgs) toB.next()).getDataJson());
        publisher.stop();
    }

    @Test
    public void serverErrorIsSurfacedAsServerException() throws Exception
    {
        Inbox failed = new Inbox();
        // A random id names no connected client, so the server refuses with a 404 that the client
        // surfaces as a ServerException.
        PayloadMessage request = new PayloadMessage(app.network.Uuid.random(), "1");
        request.setOnFailure(failed);
        a.notify(request);
        ServerException failure = (ServerException) failed.next();
        assertEquals(404, failure.getErrorCode());
        assertEquals("Unknown client", failure.getErrorMessage());
    }

    @Test
    public void connectToAnAbsentServerFails() throws Exception
    {
        int port = server.getPort();
        // The port is read before the stop, so the connect targets a port where nothing is
        // listening.
        server.stop();
        BayeuxClient client = new BayeuxClient("http://127.0.0.1:" + port + "/");
        Inbox failed = new Inbox();
        ConnectArgs args = new ConnectArgs();
        args.setOnFailure(failed);
        client.connect(args);
        assertNotNull(((OptionsMessage) failed.next()).getException());
        assertFalse(client.isConnected());
        // Gives the cleanup hook a new instance to stop, since this test already stopped the first
        // one.
        server = new MessagingServer(0, 2000);
    }

    @Test
    public void refusedSubscribeReportsFailureAndDeliversNothing() throws Exception
    {
        Inbox failed = new Inbox();
        Inbox received = new Inbox();
        // The server refuses this channel with a 403, and the failure names the channel.
        SubscribeArgs args = new SubscribeArgs(new String[] { "/fm/private" }, "t");
        args.setOnFailure(failed);
        args.setOnReceive(received);
        a.subscribe(args);
        SubscribeFailureArgs failure = (SubscribeFailureArgs) failed.next();
        assertEquals(403, failure.getErrorCode());
        assertEquals("/fm/private", failure.getChannels()[0]);
        // A publication to the refused channel must not reach the receive callback.
        new PushClient(url).publish("/fm/private", "1");
        assertNull(received.none());
    }

    @Test
    public void webSocketTransferCarriesTheSession() throws Exception
    {
        final String ws = "ws://127.0.0.1:" + server.getWebSocketPort() + "/";
        // The provider makes the registry return the WebSocket channel for ws; clients created
        // afterwards are expected to use it.
        ProviderRegistry.setObjectProvider(new app.network.ValueDelegate()
        {
            @Override
            public Object invoke()
            {
                return ProviderRegistry.getChannel(ws);
            }
        });
        try
        {
            assertTrue(ProviderRegistry.getCache() instanceof CallbackSubscription);
            BayeuxClient c = connect();
            BayeuxClient d = connect();
            Inbox toD = subscribe(d, "/ws");
            c.publish(publication("/ws", "[1,2]"));
            assertEquals("[1,2]", ((SubscribeReceiveArgs) toD.next()).getDataJson());
            // These extra clients are disconnected here because the cleanup hook only handles a
            // and b.
            c.disconnect(new DisconnectArgs());
            d.disconnect(new DisconnectArgs());
        }
        finally
        {
            // The provider is cleared in finally so later tests use the default transfer again.
            ProviderRegistry.setObjectProvider(null);
        }
    }

    @Test
    public void aPublisherWhoseBatchFailedCanBeStartedAgain() throws Exception
    {
        final boolean[] refused = { false };
        Publisher publisher = new Publisher(new PushClient(url)
        {
            @Override
            public ChannelMessage[] publish(ChannelMessage[] messages) throws Exception
            {
                // The first call sets the flag inside the condition and throws; later calls see
                // the flag set and return the batch unchanged.
                if (!refused[0] && (refused[0] = true)) throw new Exception("refused");
                return messages;
            }
        });
        Inbox published = new Inbox();
        publisher.setHandler(published);
        publisher.start();
        publisher.add(new ChannelMessage("/first"));
        Field running = Publisher.class.getDeclaredField("running");
        running.setAccessible(true);
        // Polls up to 50 times at 100 ms intervals, ending once the refusal has happened and the
        // private running field reads false.
        for (int i = 0; i < 50 && (refused[0] == false || (Boolean) running.get(publisher)); i++) Thread.sleep(100);

        publisher.start();
        ChannelMessage second = new ChannelMessage("/second");
        publisher.add(second);
        // After the restart, the next batch is published and delivers the same message object to
        // the handler.
        assertSame(second, ((ChannelMessage[]) published.next())[0]);
        publisher.stop();
    }
}
