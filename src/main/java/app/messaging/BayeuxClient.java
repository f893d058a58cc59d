/*
 * Each request operation builds a Message and pairs it with a Pending whose succeed or fail turns
 * the reply into args objects and fires the caller's callbacks. queue numbers the message and
 * either holds it for the open batch or sends it right away. send posts through a MessageTransfer
 * from ProviderRegistry and matches replies to pendings by id. Replies without an id go to
 * deliver, as do messages from the long-poll thread started by connect. The held map covers the
 * gap between sending a subscribe and handling its reply. Static CompositeHandler hooks, shared by
 * all instances, run around subscribe and unsubscribe.
 */
package app.messaging;

import app.network.Callback2;
import app.network.CompositeHandler;
import app.network.ExceptionReporter;
import app.network.NodeUtils;
import app.network.NullableBoolean;
import app.network.Options;
import app.network.Uuid;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The session client of a publish/subscribe server. connect does the handshake and starts the
 * long-poll stream on its own thread; the other operations are sent at once on the caller's
 * thread, or together when they stand between startBatch and endBatch, and their callbacks run
 * before the call (or endBatch) returns. Publications on subscribed channels and notifications
 * arrive on the stream thread.
 */
public class BayeuxClient
{
    /**
     * subscriptionAddedHandler runs before a subscribe is sent, subscriptionRemovedHandler and
     * clientSubscribeHandler run when its reply is handled, clientUnsubscribeHandler runs before
     * an unsubscribe is sent, and subscriberSyncHandler runs when that reply is handled.
     */
    private static CompositeHandler subscriptionAddedHandler;
    private static CompositeHandler subscriptionRemovedHandler;
    private static CompositeHandler clientSubscribeHandler;
    private static CompositeHandler clientUnsubscribeHandler;
    private static CompositeHandler subscriberSyncHandler;

    private final String requestUrl;
    /**
     * Guards batchDepth, batch and nextId.
     */
    private final Object lock = new Object();
    /**
     * Per-client state, guarded by its own monitor; it is kept apart from attributes, which
     * Listeners.addEntry can also change.
     */
    private final HashMap<String, Object> states = new HashMap<String, Object>();
    private final HashMap<String, Object> attributes = new HashMap<String, Object>();
    /**
     * Maps each channel to the args of its successful subscribe. Its monitor also guards held, so
     * a channel's hold and its subscription entry change together.
     */
    private final HashMap<String, OptionedMessage> subscriptions = new HashMap<String, OptionedMessage>();
    /**
     * Publications on channels whose subscribe reply has not been handled yet (the stream can bring
     * them first); they are delivered after the subscribe's success callbacks.
     */
    private final HashMap<String, ArrayList<Message>> held = new HashMap<String, ArrayList<Message>>();
    private final Listeners listeners = new Listeners();
    private final ArrayList<Pending> batch = new ArrayList<Pending>();
    /**
     * Nesting count of startBatch calls; messages queue in batch while it is above zero.
     */
    private int batchDepth;
    /**
     * Message ids are decimal strings counting up from 1, shared by the handshake, disconnect and
     * every queued message, and replies are matched on them.
     */
    private int nextId;
    /**
     * Volatile because the stream thread and callers read and clear it without a common lock.
     */
    private volatile Uuid clientId;
    private volatile boolean streaming;
    /**
     * The stream loop runs only while it is this thread, so a new connect that replaces it makes
     * the old loop exit after its current post.
     */
    private volatile Thread streamThread;
    private Callback2 onNotify;
    /**
     * Default timeout for each post; a request's own positive timeout can raise it, and the long
     * poll adds 5000 to it.
     */
    private int requestTimeout = 15000;

    /** The channels that hooks route to their own callbacks, and the session keys they drop. */
    public class Listeners
    {
        private final HashMap<String, Object> byChannel = new HashMap<String, Object>();

        public void add(String channel, Object callback)
        {
            synchronized (byChannel)
            {
                // Replaces any callback already set for the channel. A channel with a callback
                // here gets its publications there instead of at its subscribe's delivered
                // handler.
                byChannel.put(channel, callback);
            }
        }

        public void remove(String channel)
        {
            synchronized (byChannel)
            {
                byChannel.remove(channel);
            }
        }

        /** Drops the session attribute under key. */
        public void addEntry(String key)
        {
            // Locks the client's attributes map, the same monitor that setAttribute and
            // getAttribute use.
            synchronized (attributes)
            {
                attributes.remove(key);
            }
        }

        Object get(String channel)
        {
            synchronized (byChannel)
            {
                return byChannel.get(channel);
            }
        }
    }

    /** One sent message, the args it came from and what to do with its reply. */
    private abstract class Pending
    {
        /**
         * The message whose id is used to find this request's reply.
         */
        Message sent;
        /**
         * Supplies the request timeout used by send and the dynamic properties passed to the
         * callbacks.
         */
        SpecUtils sentArgs;

        /**
         * send calls succeed for a successful reply, and calls fail with the transport exception,
         * a no-reply error or the server's error.
         */
        abstract void succeed(Message reply) throws Exception;

        abstract void fail(Exception error) throws Exception;
    }

    public BayeuxClient(String requestUrl) throws Exception
    {
        // Only null is rejected; the URL is not otherwise checked here.
        if (requestUrl == null) throw new Exception("requestUrl cannot be null.");
        this.requestUrl = requestUrl;
    }

    public String getRequestUrl()
    {
        return requestUrl;
    }

    /** The id the server gave this client, or null while not connected. */
    public Uuid getClientId()
    {
        return clientId;
    }

    public Uuid getOwner()
    {
        return clientId;
    }

    /**
     * True from a successful handshake until disconnect or a failed stream reply clears the id.
     */
    public boolean isConnected()
    {
        return clientId != null;
    }

    public int getRequestTimeout()
    {
        return requestTimeout;
    }

    public void setRequestTimeout(int value)
    {
        requestTimeout = value;
    }

    // ---- hooks of extensions ----

    public static void addSubscriptionAddedHandler(CompositeHandler handler)
    {
        // Handlers are combined through NodeUtils.merge, and because the fields are static, a
        // handler added here applies to every client instance.
        subscriptionAddedHandler = (CompositeHandler) NodeUtils.merge(subscriptionAddedHandler, handler);
    }

    public static void addSubscriptionRemovedHandler(CompositeHandler handler)
    {
        subscriptionRemovedHandler = (CompositeHandler) NodeUtils.merge(subscriptionRemovedHandler, handler);
    }

    public static void addClientSubscribeHandler(CompositeHandler handler)
    {
        clientSubscribeHandler = (CompositeHandler) NodeUtils.merge(clientSubscribeHandler, handler);
    }

    public static void addClientUnsubscribeHandler(CompositeHandler handler)
    {
        clientUnsubscribeHandler = (CompositeHandler) NodeUtils.merge(clientUnsubscribeHandler, handler);
    }

    public static void addSubscriberSyncHandler(CompositeHandler handler)
    {
        subscriberSyncHandler = (CompositeHandler) NodeUtils.merge(subscriberSyncHandler, handler);
    }

    private void runHook(CompositeHandler handler, Object args)
    {
        // Exceptions from a hook are not caught, so they reach the caller of subscribe or
        // unsubscribe, or escape succeed or fail into send.
        if (handler != null) handler.handle(this, args);
    }

    // ---- per-client state and session attributes ----

    public void putState(String key, Object value)
    {
        synchronized (states)
        {
            states.put(key, value);
        }
    }

    public Object getState(String key)
    {
        synchronized (states)
        {
            return states.get(key);
        }
    }

    public Object removeState(String key)
    {
        synchronized (states)
        {
            return states.remove(key);
        }
    }

    public void setAttribute(String key, Object value)
    {
        synchronized (attributes)
        {
            attributes.put(key, value);
        }
    }

    public Object getAttribute(String key)
    {
        synchronized (attributes)
        {
            return attributes.get(key);
        }
    }

    /** Called with an exception that a callback threw; true when it was handled here. */
    public boolean handleError(Exception exception)
    {
        // Returns false here, so each callback exception goes on to ExceptionReporter unless a
        // subclass overrides this.
        return false;
    }

    public boolean handleException(Exception exception)
    {
        return this.handleError(exception);
    }

    /** The callback gets a ChannelEvent for each notification sent to this client. */
    public void addOnNotify(Callback2 callback)
    {
        // Merges the callback in, while removeOnNotify splits it out again.
        onNotify = (Callback2) NodeUtils.merge(onNotify, callback);
    }

    public void removeOnNotify(Callback2 callback)
    {
        onNotify = (Callback2) NodeUtils.split(onNotify, callback);
    }

    private void fire(Object callback, Object args, String source)
    {
        // A null callback is a no-op. An Exception thrown by the callback is caught, so OnComplete
        // still runs after an OnSuccess that threw.
        if (callback == null) return;
        try
        {
            ((Callback2) callback).invoke(args);
        }
        catch (Exception exception)
        {
            if (!this.handleError(exception)) ExceptionReporter.report(exception, source);
        }
    }

    /**
     * Extensions and timestamp come only from a reply. Failure paths pass null, so their args
     * carry neither, and Resource results also get the request args as their message.
     */
    private static <T extends SessionBase> T fill(T result, BayeuxClient client, SpecUtils args, Message reply)
    {
        result.setSession(client);
        result.setDynamicProperties(args.getDynamicProperties());
        if (reply != null)
        {
            result.setExtensions(reply.getExtensions());
            result.setTimestamp(reply.getTimestamp());
        }
        if (result instanceof Resource) ((Resource) result).setMessage(args);
        return result;
    }

    private static Exception errorOf(Message reply)
    {
        // Uses the server's error text when there is one, and otherwise a fixed message.
        return new Exception(reply.getError() != null ? reply.getError() : "Request failed.");
    }

    // ---- batches and sending ----

    public BayeuxClient startBatch()
    {
        synchronized (lock)
        {
            batchDepth++;
        }
        return this;
    }

    /** Sends what was queued since the outermost startBatch, in one request. */
    public BayeuxClient endBatch() throws Exception
    {
        ArrayList<Pending> queued = null;
        synchronized (lock)
        {
            // Only the call that brings the depth back to zero sends. For example, start, start,
            // end leaves depth 1 and sends nothing, and the next end sends both queued messages,
            // while an end at depth 0 does nothing.
            if (batchDepth > 0 && --batchDepth == 0)
            {
                // The queue is copied and cleared under the lock, and the send happens outside it
                // so other threads can keep queuing while the request runs.
                queued = new ArrayList<Pending>(batch);
                batch.clear();
            }
        }
        if (queued != null && queued.size() > 0) this.send(queued);
        return this;
    }

    private void queue(Pending pending, SpecUtils args, Message message) throws Exception
    {
        pending.sentArgs = args;
        pending.sent = message;
        synchronized (lock)
        {
            // The id and client id are set at queue time, under the lock so ids stay unique. A
            // message queued before connect carries no client id.
            message.setId(Integer.toString(++nextId));
            if (clientId != null) message.setClientId(new Options(clientId));
            if (batchDepth > 0)
            {
                batch.add(pending);
                return;
            }
        }
        ArrayList<Pending> one = new ArrayList<Pending>();
        one.add(pending);
        // Without a batch, the request and its callbacks complete on the calling thread before
        // queue returns.
        this.send(one);
    }

    private TransferResponse post(Message[] messages, int timeout)
    {
        TransferRequest request = new TransferRequest(new HashMap());
        request.setUrl(requestUrl);
        request.setMessages(messages);
        request.setTimeout(timeout);
        // A transfer is taken for each post and closed in the finally block, even when transfer
        // throws.
        MessageTransfer transfer = ProviderRegistry.getCache();
        try
        {
            return transfer.transfer(request);
        }
        finally
        {
            transfer.close();
        }
    }

    private void send(ArrayList<Pending> pendings) throws Exception
    {
        Message[] messages = new Message[pendings.size()];
        // The timeout is the largest of requestTimeout and each positive per-request timeout; for
        // example, a default of 15000 with requests of 20000 and 0 gives 20000.
        int timeout = requestTimeout;
        for (int i = 0; i < messages.length; i++)
        {
            messages[i] = pendings.get(i).sent;
            if (pendings.get(i).sentArgs.getRequestTimeout() > 0) timeout = Math.max(timeout, pendings.get(i).sentArgs.getRequestTimeout());
        }
        TransferResponse response = this.post(messages, timeout);
        HashMap<String, Message> replies = new HashMap<String, Message>();
        if (response.getException() == null && response.getMessages() != null)
            for (Message reply : response.getMessages())
            {
                // Replies without an id are handled as pushed messages through deliver, and
                // replies are read only when the response has no exception.
                if (reply.getId() != null) replies.put(reply.getId(), reply);
                else this.deliver(reply);
            }
        for (Pending pending : pendings)
        {
            Message reply = replies.get(pending.sent.getId());
            // A transport exception fails every pending, then a missing reply fails that pending,
            // and then an unsuccessful reply fails it with the server's error; callbacks run in
            // queue order.
            if (response.getException() != null) pending.fail(response.getException());
            else if (reply == null) pending.fail(new Exception("No reply received from server."));
            else if (!reply.getSuccessful()) pending.fail(errorOf(reply));
            else pending.succeed(reply);
        }
    }

    // ---- connect, stream and disconnect ----

    /** Handshakes, then keeps a long-poll open until disconnect or a server error ends it. */
    public BayeuxClient connect(final ConnectArgs args) throws Exception
    {
        // The handshake gets an id but no client id, and is posted alone, outside any batch.
        Message handshake = new Message(ChannelUtils.HANDSHAKE);
        handshake.setSupportedConnectionTypes(new TransportType[] { TransportType.LongPolling });
        synchronized (lock)
        {
            handshake.setId(Integer.toString(++nextId));
        }
        TransferResponse response = this.post(new Message[] { handshake }, args.getRequestTimeout() > 0 ? args.getRequestTimeout() : requestTimeout);
        // Only the first message of the handshake response is looked at.
        Message reply = response.getMessages() == null || response.getMessages().length == 0 ? null : response.getMessages()[0];
        Exception error = response.getException();
        if (error == null && reply == null) error = new Exception("No reply received from server.");
        if (error == null && !reply.getSuccessful()) error = errorOf(reply);
        if (error != null)
        {
            OptionsMessage failure = new OptionsMessage();
            failure.setException(error);
            // A failed handshake fires OnFailure and returns without throwing; clientId and any
            // running stream are left as they were.
            this.fire(args.getOnFailure(), fill(failure, this, args, reply), "Client -> Connect -> OnFailure");
            return this;
        }
        // clientId and streaming are set before the thread starts, since the loop exits at once if
        // either is missing.
        clientId = reply.getClientId().getValue();
        streaming = true;
        streamThread = new Thread(new Runnable()
        {
            public void run()
            {
                BayeuxClient.this.stream(args);
            }
        }, "fm-stream");
        // A daemon thread does not keep the JVM alive.
        streamThread.setDaemon(true);
        streamThread.start();
        // OnSuccess fires after the thread has started, so the stream can deliver messages before
        // this callback runs.
        this.fire(args.getOnSuccess(), fill(new EmptyEvent(), this, args, reply), "Client -> Connect -> OnSuccess");
        return this;
    }

    private void stream(ConnectArgs args)
    {
        while (streaming && streamThread == Thread.currentThread())
        {
            // Read on each pass, so a null id after disconnect or a stream failure ends the loop.
            Uuid id = clientId;
            if (id == null) break;
            TransferResponse response;
            try
            {
                Message connect = new Message(ChannelUtils.CONNECT);
                connect.setClientId(new Options(id));
                connect.setConnectionType(new TypedMap(TransportType.LongPolling));
                // The poll gets 5000 more than the default timeout, for example 20000 with the
                // default of 15000.
                response = this.post(new Message[] { connect }, requestTimeout + 5000);
            }
            catch (Exception exception)
            {
                // An exception from post becomes a null response, which takes the retry path
                // below.
                response = null;
            }
            // Checked again after the blocking post, because disconnect or a new connect may have
            // happened while it waited.
            if (!streaming || streamThread != Thread.currentThread()) break;
            if (response == null || response.getException() != null || response.getMessages() == null)
            {
                try
                {
                    // After a transport failure the loop waits 250 and polls again, with no limit
                    // on retries; an interrupt ends the loop.
                    Thread.sleep(250);
                }
                catch (InterruptedException e)
                {
                    break;
                }
                continue;
            }
            for (Message message : response.getMessages())
            {
                if (message.isStream())
                {
                    // Stream replies are only checked for failure. The first failure clears the
                    // session and fires OnStreamFailure once, because streaming is false
                    // afterwards, and the remaining messages in the response are still delivered.
                    if (!message.getSuccessful() && streaming)
                    {
                        streaming = false;
                        clientId = null;
                        OptionsMessage failure = new OptionsMessage();
                        failure.setException(errorOf(message));
                        this.fire(args.getOnStreamFailure(), fill(failure, this, args, message), "Client -> Connect -> OnStreamFailure");
                    }
                }
                else this.deliver(message);
            }
        }
    }

    /** Stops the stream and tells the server; the client may connect again afterwards. */
    public BayeuxClient disconnect(DisconnectArgs args) throws Exception
    {
        Uuid id = clientId;
        // Cleared first, so the stream thread leaves at its next check.
        streaming = false;
        Message reply = null;
        // The server is told only when a session exists, and a missing reply just leaves reply
        // null.
        if (id != null)
        {
            Message disconnect = new Message(ChannelUtils.DISCONNECT);
            disconnect.setClientId(new Options(id));
            synchronized (lock)
            {
                disconnect.setId(Integer.toString(++nextId));
            }
            TransferResponse response = this.post(new Message[] { disconnect }, requestTimeout);
            if (response.getMessages() != null && response.getMessages().length > 0) reply = response.getMessages()[0];
        }
        clientId = null;
        synchronized (subscriptions)
        {
            // Publications held for subscribes still in flight are dropped along with the
            // subscriptions.
            subscriptions.clear();
            held.clear();
        }
        // Does not join when called from the stream thread itself, for example from a stream
        // callback, because a thread cannot wait for itself.
        if (streamThread != null && streamThread != Thread.currentThread()) streamThread.join(requestTimeout);
        // OnComplete fires even when the client was not connected.
        this.fire(args.getOnComplete(), fill(new EmptyResponse(), this, args, reply), "Client -> Disconnect -> OnComplete");
        return this;
    }

    /** Hands a publication to its channel's callback, and a notification to the notify callbacks. */
    private void deliver(Message message)
    {
        try
        {
            if (message.isNotify())
            {
                // Notifications go to the onNotify callbacks and are never routed by channel.
                ChannelEvent event = new ChannelEvent(message.getDataJson(), null, TransportType.LongPolling, 0);
                event.setClient(this);
                event.setExtensions(message.getExtensions());
                event.setTimestamp(message.getTimestamp());
                this.fire(onNotify, event, "Client -> OnNotify");
                return;
            }
            // Messages that are neither notifications nor publications are ignored.
            if (!message.isPublish()) return;
            String channel = message.getChannel();
            Object listener = listeners.get(channel);
            OptionedMessage args;
            synchronized (subscriptions)
            {
                // While a subscribe for this channel is in flight, the publication is parked and
                // later delivered in arrival order by that subscribe's succeed, or dropped by its
                // fail.
                if (held.containsKey(channel))
                {
                    held.get(channel).add(message);
                    return;
                }
                args = subscriptions.get(channel);
            }
            // A publication on a channel with neither a listener nor a subscription is dropped.
            if (listener == null && args == null) return;
            SubscribeReceiveArgs received = new SubscribeReceiveArgs(channel, message.getDataJson(), null, TransportType.LongPolling, 0);
            received.setClient(this);
            received.setExtensions(message.getExtensions());
            received.setTimestamp(message.getTimestamp());
            // A listener takes precedence and also receives this client's own publications, since
            // it returns before the self-publish check.
            if (listener != null)
            {
                this.fire(listener, received, "Client -> Subscribe -> OnReceive");
                return;
            }
            // A publication of this client's own comes back from the server and is dropped here.
            if (message.getPublishing() != null && received.isSelfPublished()) return;
            // args is non-null here, because the listener is null and the earlier check ruled out
            // both being null.
            received.setDynamicProperties(args.getDynamicProperties());
            received.setMessage(args);
            this.fire(args.getDeliveredHandler(), received, "Client -> Subscribe -> OnReceive");
        }
        catch (Exception exception)
        {
            // Reported under the stream label even when deliver was called from send.
            if (!this.handleError(exception)) ExceptionReporter.report(exception, "Client -> Stream");
        }
    }

    // ---- subscribe and unsubscribe ----

    public BayeuxClient subscribe(final OptionedMessage args) throws Exception
    {
        // The hook runs on the caller's thread before anything is built, and an exception from it
        // stops the subscribe from being sent.
        this.runHook(subscriptionAddedHandler, new SubscribeRequestArgs(args));
        Message message = new Message(ChannelUtils.SUBSCRIBE);
        message.setChannels(args.getChannels());
        // A copy keeps later changes to the args' extensions out of the message.
        message.setExtensions(args.getExtensions().copy());
        final String[] channels = args.getChannels();
        synchronized (subscriptions)
        {
            for (String channel : channels)
            {
                // The hold is set before queuing so publications arriving between the send and the
                // reply are kept. A channel already on hold from an earlier subscribe keeps its
                // list.
                if (!held.containsKey(channel)) held.put(channel, new ArrayList<Message>());
            }
        }
        this.queue(new Pending()
        {
            void succeed(Message reply) throws Exception
            {
                TaggedRequest subscription = new TaggedRequest(args.getChannels());
                BayeuxClient.this.runHook(subscriptionRemovedHandler, new SubscribeResponseArgs(args, null, subscription));
                BayeuxClient.this.runHook(clientSubscribeHandler, new SubscribeCompleteArgs(args, null, subscription, listeners));
                synchronized (subscriptions)
                {
                    // Recorded before the held messages are released, so deliver finds the args
                    // for them.
                    for (String channel : subscription.getNames()) subscriptions.put(channel, args);
                }
                SubscribeSuccessArgs success = fill(new SubscribeSuccessArgs(), BayeuxClient.this, args, reply);
                success.tags = subscription.getNames();
                success.setConnected(args.isRetry());
                BayeuxClient.this.fire(args.getSuccessHandler(), success, "Client -> Subscribe -> OnSuccess");
                BayeuxClient.this.fire(args.getSentHandler(), success, "Client -> Subscribe -> OnComplete");
                // release removes the holds first, so deliver hands these messages on instead of
                // holding them again.
                for (Message message : release(channels)) deliver(message);
            }

            void fail(Exception error) throws Exception
            {
                // On failure the held publications are discarded and no subscription is recorded.
                release(channels);
                TaggedRequest subscription = new TaggedRequest(args.getChannels());
                BayeuxClient.this.runHook(subscriptionRemovedHandler, new SubscribeResponseArgs(args, error, subscription));
                BayeuxClient.this.runHook(clientSubscribeHandler, new SubscribeCompleteArgs(args, error, subscription, listeners));
                SubscribeFailureArgs failure = fill(new SubscribeFailureArgs(), BayeuxClient.this, args, null);
                failure.setException(error);
                failure.names = args.getChannels();
                failure.setEnabled(args.isRetry());
                BayeuxClient.this.fire(args.getErrorHandler(), failure, "Client -> Subscribe -> OnFailure");
                BayeuxClient.this.fire(args.getSentHandler(), failure, "Client -> Subscribe -> OnComplete");
            }
        }, args, message);
        return this;
    }

    /** Ends the hold on the channels and gives the publications held for them. */
    private ArrayList<Message> release(String[] channels)
    {
        ArrayList<Message> messages = new ArrayList<Message>();
        synchronized (subscriptions)
        {
            for (String channel : channels)
            {
                ArrayList<Message> waiting = held.remove(channel);
                if (waiting != null) messages.addAll(waiting);
            }
        }
        return messages;
    }

    public BayeuxClient unsubscribe(final TaggedRequest args) throws Exception
    {
        // The hook runs before sending, and an exception from it stops the unsubscribe.
        this.runHook(clientUnsubscribeHandler, new ClientUnsubscribeEvent(args));
        Message message = new Message(ChannelUtils.UNSUBSCRIBE);
        message.setChannels(args.getNames());
        message.setExtensions(args.getExtensions().copy());
        this.queue(new Pending()
        {
            void succeed(Message reply) throws Exception
            {
                synchronized (subscriptions)
                {
                    // Subscriptions are removed only on success; channel listeners are left
                    // untouched.
                    for (String channel : args.getNames()) subscriptions.remove(channel);
                }
                TaggedRequest subscription = new TaggedRequest(args.getNames());
                BayeuxClient.this.runHook(subscriberSyncHandler, new SubscriberSyncEvent(args, null, subscription, listeners));
                UnsubscribeSuccessArgs success = fill(new UnsubscribeSuccessArgs(), BayeuxClient.this, args, reply);
                success.names = subscription.getNames();
                success.flag = args.isRetry();
                // For these args, primary is the success callback, secondary the failure callback
                // and tertiary the completion callback.
                BayeuxClient.this.fire(args.getPrimary(), success, "Client -> Unsubscribe -> OnSuccess");
                BayeuxClient.this.fire(args.getTertiary(), success, "Client -> Unsubscribe -> OnComplete");
            }

            void fail(Exception error) throws Exception
            {
                BayeuxClient.this.runHook(subscriberSyncHandler, new SubscriberSyncEvent(args, error, new TaggedRequest(args.getNames()), listeners));
                UnsubscribeFailureArgs failure = fill(new UnsubscribeFailureArgs(), BayeuxClient.this, args, null);
                failure.setException(error);
                failure.names = args.getNames();
                BayeuxClient.this.fire(args.getSecondary(), failure, "Client -> Unsubscribe -> OnFailure");
                BayeuxClient.this.fire(args.getTertiary(), failure, "Client -> Unsubscribe -> OnComplete");
            }
        }, args, message);
        return this;
    }

    // ---- bind and unbind ----

    public BayeuxClient bind(final RequestBuilder args) throws Exception
    {
        Message message = new Message(ChannelUtils.BIND);
        message.setSubscriptionItems(args.getSpecs());
        message.setExtensions(args.getExtensions().copy());
        this.queue(new Pending()
        {
            void succeed(Message reply) throws Exception
            {
                BindSuccessArgs success = fill(new BindSuccessArgs(), BayeuxClient.this, args, reply);
                // Uses the items from the reply when the server returns them, and otherwise the
                // items that were sent.
                success.items = reply.getSubscriptionItems() != null ? reply.getSubscriptionItems() : args.getSpecs();
                success.flag = args.isRetry();
                BayeuxClient.this.fire(args.getPrimary(), success, "Client -> Bind -> OnSuccess");
                BayeuxClient.this.fire(args.getTertiary(), success, "Client -> Bind -> OnComplete");
            }

            void fail(Exception error) throws Exception
            {
                BindFailureArgs failure = fill(new BindFailureArgs(), BayeuxClient.this, args, null);
                failure.setException(error);
                failure.items = args.getSpecs();
                BayeuxClient.this.fire(args.getSecondary(), failure, "Client -> Bind -> OnFailure");
                BayeuxClient.this.fire(args.getTertiary(), failure, "Client -> Bind -> OnComplete");
            }
        }, args, message);
        return this;
    }

    public BayeuxClient unbind(final ItemSetMessage args) throws Exception
    {
        Message message = new Message(ChannelUtils.UNBIND);
        message.setSubscriptionItems(args.getItems());
        message.setExtensions(args.getExtensions().copy());
        this.queue(new Pending()
        {
            void succeed(Message reply) throws Exception
            {
                UnbindSuccessArgs success = fill(new UnbindSuccessArgs(), BayeuxClient.this, args, reply);
                // Uses the items from the reply when present, and otherwise those in the request,
                // as bind does.
                success.items = reply.getSubscriptionItems() != null ? reply.getSubscriptionItems() : args.getItems();
                success.flag = args.isRetry();
                BayeuxClient.this.fire(args.getPrimary(), success, "Client -> Unbind -> OnSuccess");
                BayeuxClient.this.fire(args.getTertiary(), success, "Client -> Unbind -> OnComplete");
            }

            void fail(Exception error) throws Exception
            {
                UnbindFailureArgs failure = fill(new UnbindFailureArgs(), BayeuxClient.this, args, null);
                failure.setException(error);
                failure.items = args.getItems();
                BayeuxClient.this.fire(args.getSecondary(), failure, "Client -> Unbind -> OnFailure");
                BayeuxClient.this.fire(args.getTertiary(), failure, "Client -> Unbind -> OnComplete");
            }
        }, args, message);
        return this;
    }

    // ---- publish and notify ----

    public BayeuxClient publish(final ChannelMessageRequest args) throws Exception
    {
        Message message = new Message(args.getChannel());
        message.setExtensions(args.getExtensions().copy());
        // A binary payload is sent in place of JSON, never alongside it.
        if (args.hasPayload())
        {
            message.setDataBytes(args.getPayload());
            message.setDataBinary(new NullableBoolean(true));
        }
        else message.setDataJson(args.getJson());
        this.queue(new Pending()
        {
            void succeed(Message reply) throws Exception
            {
                PublishSuccessArgs success = fill(new PublishSuccessArgs(), BayeuxClient.this, args, reply);
                success.channel = args.getChannel();
                // The success args carry the JSON from the request, which is set even when the
                // payload sent was binary.
                success.json = args.getJson();
                BayeuxClient.this.fire(args.getOnSuccess(), success, "Client -> Publish -> OnSuccess");
                BayeuxClient.this.fire(args.getOnComplete(), success, "Client -> Publish -> OnComplete");
            }

            void fail(Exception error) throws Exception
            {
                PublishFailureArgs failure = fill(new PublishFailureArgs(), BayeuxClient.this, args, null);
                failure.setException(error);
                failure.channel = args.getChannel();
                failure.json = args.getJson();
                BayeuxClient.this.fire(args.getOnFailure(), failure, "Client -> Publish -> OnFailure");
                BayeuxClient.this.fire(args.getOnComplete(), failure, "Client -> Publish -> OnComplete");
            }
        }, args, message);
        return this;
    }

    /** Sends data to one client, which gets it through its notify callbacks. */
    public BayeuxClient notify(final PayloadMessage args) throws Exception
    {
        Message message = new Message(ChannelUtils.NOTIFY);
        message.setExtensions(args.getExtensions().copy());
        // The notify type from the args is carried as an option on the message.
        message.setNotify(new Options(args.getNotifyType()));
        if (args.hasPayload())
        {
            message.setDataBytes(args.getPayload());
            message.setDataBinary(new NullableBoolean(true));
        }
        else message.setDataJson(args.getJson());
        this.queue(new Pending()
        {
            void succeed(Message reply) throws Exception
            {
                NotifySuccessArgs success = fill(new NotifySuccessArgs(), BayeuxClient.this, args, reply);
                success.json = args.getJson();
                BayeuxClient.this.fire(args.getOnSuccess(), success, "Client -> Notify -> OnSuccess");
                BayeuxClient.this.fire(args.getOnComplete(), success, "Client -> Notify -> OnComplete");
            }

            void fail(Exception error) throws Exception
            {
                NotifyFailureArgs failure = fill(new NotifyFailureArgs(), BayeuxClient.this, args, null);
                failure.setException(error);
                BayeuxClient.this.fire(args.getOnFailure(), failure, "Client -> Notify -> OnFailure");
                BayeuxClient.this.fire(args.getOnComplete(), failure, "Client -> Notify -> OnComplete");
            }
        }, args, message);
        return this;
    }
}
