/*
 * Implements chat join and leave on a Bayeux-style client. Join pairs a bind of the user ID and
 * nickname records with a subscribe, and leave pairs an unsubscribe with an unbind; each pair is
 * sent in one batch. The two responses meet through dynamic values on the caller's JoinArgs or
 * LeaveArgs. The bind or unsubscribe callback stores a JoinState or LeaveState, and the subscribe
 * or unbind callback takes it, decides the outcome and raises the caller's handlers. After a
 * successful subscribe, a per-join cache of user ID to client records, with its lock, tracks
 * remote clients and raises user and client join and leave events.
 */
package app.transfer.result;

import app.network.Callback2;
import app.network.CastUtil;
import app.network.ExceptionReporter;
import app.network.Holder;
import app.network.JsonUtils;
import app.network.Log2;
import app.network.MapUtil;
import app.network.Options;
import app.network.StringUtils;
import app.messaging.BayeuxClient;
import app.messaging.BindArgs;
import app.messaging.BindFailureArgs;
import app.messaging.BindSuccessArgs;
import app.messaging.Property;
import app.messaging.Resource;
import app.messaging.ServerException;
import app.messaging.SubscribeArgs;
import app.messaging.SubscribeFailureArgs;
import app.messaging.SubscribeReceiveArgs;
import app.messaging.SubscribeSuccessArgs;
import app.messaging.DataRecord;
import app.messaging.UnbindArgs;
import app.messaging.UnbindFailureArgs;
import app.messaging.UnbindSuccessArgs;
import app.messaging.UnsubscribeArgs;
import app.messaging.UnsubscribeFailureArgs;
import app.messaging.UnsubscribeSuccessArgs;
import fm.subscribers.SubscriberEvents;
import fm.subscribers.SubscriberInfo;
import fm.subscribers.SubscriberRecord;
import fm.subscribers.SubscriberMapReader;
import fm.subscribers.SubscriptionChangeType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

/**
 * Holds only static members and shared keys. Being abstract, it is never instantiated directly;
 * the listener classes below call into its package-level handlers.
 */
public abstract class ChatHelper {

    // Keys of the values stored on the join and leave arguments.
    private static String userIdKey = "fm.chat.userId";

    /**
     * Like userIdKey, this also serves as a base that the channel name is combined with by
     * StringUtils.prefixed, so each channel gets its own bound-record key.
     */
    private static String userNicknameKey = "fm.chat.userNickname";

    // user ID -> (client ID -> bound records)
    private static String userCacheKey = "fm.chat.userCache";

    /**
     * The object stored under this key is the monitor for the user cache. onSubscribeSuccess sets
     * both together, and code uses the cache only when both are present.
     */
    private static String userCacheLockKey = "fm.chat.userCacheLock";

    /**
     * Holds the JoinState that the bind callback creates, until the subscribe callback removes it.
     */
    private static String joinStateKey = "fm.chat.joinState";

    /**
     * Holds the LeaveState that the unsubscribe callback creates, until the unbind callback
     * removes it.
     */
    private static String leaveStateKey = "fm.chat.leaveState";

    /**
     * Set on every outgoing bind, subscribe, unsubscribe and unbind request so each response
     * callback can get back the caller's JoinArgs or LeaveArgs.
     */
    private static String argsKey = "fm.chat.args";

    /**
     * Treats the map as keys to Property objects and returns the raw value, which is still
     * JSON-quoted as join wrote it. Returns null when the key is absent.
     */
    private static String findValue(HashMap map, String name) {
        if (map.containsKey(name)) {
            return ((Property) MapUtil.asMap(map).get(name)).getValue();
        } else {
            return null;
        }
    }

    /**
     * Linear scan that returns the value of the first property whose key equals name; a null name
     * matches a null key. Returns null when nothing matches, including for an empty array.
     */
    private static String findValue(Property[] properties, String name) {
        for (Property property : properties) {
            String key = property.getKey();
            if (key == null ? key == name : key.equals(name)) {
                return property.getValue();
            }
        }
        return null;
    }

    /**
     * Builds a ChatUser from one client's bound records, using the channel-specific keys. The ID
     * or nickname is null when that record was not bound.
     */
    private static ChatUser createSubscriber(Options clientId, HashMap boundRecords, String channel) {
        return new ChatUser(getUserId(boundRecords, channel), getUserNickname(boundRecords, channel), clientId, boundRecords);
    }

    /**
     * join writes the values as quoted JSON strings, so they are unquoted here. A missing record
     * gives null rather than an error.
     */
    private static String getUserId(HashMap map, String channel) {
        String value = findValue(map, userIdKeyFor(channel));
        return value == null ? null : JsonUtils.unquote(value);
    }

    /**
     * Overload for the record arrays returned in bind and unbind responses; unquoting works the
     * same way.
     */
    private static String getUserId(Property[] properties, String channel) {
        String value = findValue(properties, userIdKeyFor(channel));
        return value == null ? null : JsonUtils.unquote(value);
    }

    /**
     * join binds under this key and leave unbinds it, so both must be given the same channel
     * string or the unbind misses the record.
     */
    public static String userIdKeyFor(String channel) {
        return StringUtils.prefixed(userIdKey, channel);
    }

    /**
     * Same lookup as getUserId, but for the nickname key of the channel.
     */
    private static String getUserNickname(HashMap map, String channel) {
        String value = findValue(map, userNicknameKeyFor(channel));
        return value == null ? null : JsonUtils.unquote(value);
    }

    /**
     * Overload for response record arrays; a missing record gives null.
     */
    private static String getUserNickname(Property[] properties, String channel) {
        String value = findValue(properties, userNicknameKeyFor(channel));
        return value == null ? null : JsonUtils.unquote(value);
    }

    /**
     * Per-channel nickname key, paired with userIdKeyFor in both join and leave.
     */
    public static String userNicknameKeyFor(String channel) {
        return StringUtils.prefixed(userNicknameKey, channel);
    }

    // Binds the user ID and nickname to the channel, then subscribes to it, in one batch.
    public static BayeuxClient join(BayeuxClient client, JoinArgs args) throws Exception {
        // Each required field is checked before startBatch, so an invalid call throws before
        // anything is queued. Null and empty strings are rejected alike.
        while (StringUtils.isNullOrEmpty(args.getChannel())) {
            throw new Exception("channel cannot be null.");
        }
        while (StringUtils.isNullOrEmpty(args.getUserId())) {
            throw new Exception("userId cannot be null.");
        }
        while (StringUtils.isNullOrEmpty(args.getUserNickname())) {
            throw new Exception("userNickname cannot be null.");
        }
        client.startBatch();
        // Values are written as quoted JSON strings; the getUserId and getUserNickname helpers
        // unquote them when reading them back.
        BindArgs bindArgs = new BindArgs(new Property[] {
            new Property(userIdKeyFor(args.getChannel()), JsonUtils.writeQuotedString(args.getUserId())),
            new Property(userNicknameKeyFor(args.getChannel()), JsonUtils.writeQuotedString(args.getUserNickname()))
        });
        bindArgs.setIsRetry(args.isRetry());
        bindArgs.setRequestTimeout(args.getRequestTimeout());
        bindArgs.setExtensions(args.getExtensions());
        // The success and failure listeners route to onBindSuccess and onBindFailure, which only
        // record the result on a JoinState. Nothing is reported to the caller until the subscribe
        // result arrives.
        bindArgs.setOnSuccess(new BindSuccessListener());
        bindArgs.setOnFailure(new BindFailureListener());
        bindArgs.setDynamicProperties(args.getDynamicProperties());
        // Lets the bind callbacks find this JoinArgs and store the JoinState on it.
        bindArgs.setDynamicValue(argsKey, args);
        bindArgs.setSourceArgs(args);
        client.bind(bindArgs);
        // Subscribes to args.getChannels(), while the bind keys use the single args.getChannel().
        SubscribeArgs subscribeArgs = new SubscribeArgs(args.getChannels(), args.getTag());
        subscribeArgs.setIsRetry(args.isRetry());
        subscribeArgs.setRequestTimeout(args.getRequestTimeout());
        subscribeArgs.setExtensions(args.getExtensions());
        subscribeArgs.setOnSuccess(new SubscribeSuccessListener());
        subscribeArgs.setOnFailure(new SubscribeFailureListener());
        // Each received message goes to onReceive, which adds the publisher's chat identity before
        // calling the caller's receive handler.
        subscribeArgs.setOnReceive(new ReceiveListener());
        subscribeArgs.setDynamicProperties(args.getDynamicProperties());
        // Later subscribe and unsubscribe notices about other clients on the channel reach
        // dispatchSubscription through these listeners, with events enabled.
        SubscriberEvents.setOnClientSubscribe(subscribeArgs, new ClientSubscribeListener());
        SubscriberEvents.setOnClientUnsubscribe(subscribeArgs, new ClientUnsubscribeListener());
        subscribeArgs.setDynamicValue(argsKey, args);
        subscribeArgs.setSourceArgs(args);
        client.subscribe(subscribeArgs);
        // Seeds the local ID and nickname before any response arrives; onBindSuccess then replaces
        // them with the values read back from the bound records. dispatchSubscription compares
        // remote user IDs against this value to skip the local user.
        args.setDynamicValue(userIdKey, args.getUserId());
        args.setDynamicValue(userNicknameKey, args.getUserNickname());
        client.endBatch();
        return client;
    }

    // Unsubscribes from the channel, then unbinds the user ID and nickname, in one batch.
    public static BayeuxClient leave(BayeuxClient client, LeaveArgs args) throws Exception {
        // Only the channel is required, because unbinding sends keys without values.
        while (StringUtils.isNullOrEmpty(args.getChannel())) {
            throw new Exception("channel cannot be null.");
        }
        client.startBatch();
        // The unsubscribe callbacks create the LeaveState that the unbind callbacks read, so the
        // unsubscribe result is expected to arrive before the unbind result.
        UnsubscribeArgs unsubscribeArgs = new UnsubscribeArgs(args.getChannels(), args.getTag());
        unsubscribeArgs.setIsRetry(args.isRetry());
        unsubscribeArgs.setRequestTimeout(args.getRequestTimeout());
        unsubscribeArgs.setExtensions(args.getExtensions());
        unsubscribeArgs.setOnSuccess(new UnsubscribeSuccessListener());
        unsubscribeArgs.setOnFailure(new UnsubscribeFailureListener());
        unsubscribeArgs.setDynamicProperties(args.getDynamicProperties());
        unsubscribeArgs.setDynamicValue(argsKey, args);
        unsubscribeArgs.setSourceArgs(args);
        client.unsubscribe(unsubscribeArgs);
        // Only keys are sent; onUnbindSuccess reads the ID and nickname from the records in the
        // response.
        UnbindArgs unbindArgs = new UnbindArgs(new Property[] {
            new Property(userIdKeyFor(args.getChannel())),
            new Property(userNicknameKeyFor(args.getChannel()))
        });
        unbindArgs.setIsRetry(args.isRetry());
        unbindArgs.setRequestTimeout(args.getRequestTimeout());
        unbindArgs.setExtensions(args.getExtensions());
        unbindArgs.setOnSuccess(new UnbindSuccessListener());
        unbindArgs.setOnFailure(new UnbindFailureListener());
        unbindArgs.setDynamicProperties(args.getDynamicProperties());
        unbindArgs.setDynamicValue(argsKey, args);
        unbindArgs.setSourceArgs(args);
        client.unbind(unbindArgs);
        client.endBatch();
        return client;
    }

    /**
     * First half of a join outcome. It always creates a fresh JoinState, replacing any left by an
     * earlier attempt, and records the failure for the subscribe callback to combine.
     */
    static void onBindFailure(BindFailureArgs e) {
        JoinArgs args = (JoinArgs) e.getDynamicValue(argsKey);
        JoinState state = new JoinState();
        args.setDynamicValue(joinStateKey, state);
        state.setBindFailure(e);
    }

    /**
     * Besides recording success, it stores the ID and nickname as returned by the server,
     * unquoted. All later events report these as the local user.
     */
    static void onBindSuccess(BindSuccessArgs e) {
        JoinArgs args = (JoinArgs) e.getDynamicValue(argsKey);
        JoinState state = new JoinState();
        args.setDynamicValue(joinStateKey, state);
        state.setBindSuccess(e);
        args.setDynamicValue(userIdKey, getUserId(e.getRecords(), args.getChannel()));
        args.setDynamicValue(userNicknameKey, getUserNickname(e.getRecords(), args.getChannel()));
    }

    /**
     * Notice of another client subscribing to the channel. Passing true means user and client join
     * events fire, unlike the bulk pass in onSubscribeSuccess.
     */
    static void onClientSubscribe(SubscriberInfo e) throws Exception {
        JoinArgs args = (JoinArgs) e.getDynamicValue(argsKey);
        dispatchSubscription(SubscriptionChangeType.Subscribe, e.getSubscriber(), e.getName(), args, e, true);
    }

    /**
     * Notice of a client unsubscribing. This is the only path that reaches the leave branch of
     * dispatchSubscription, and it passes true for events.
     */
    static void onClientUnsubscribe(SubscriberRecord e) throws Exception {
        JoinArgs args = (JoinArgs) e.getDynamicValue(argsKey);
        dispatchSubscription(SubscriptionChangeType.Unsubscribe, e.getSubscriber(), e.getName(), args, e, true);
    }

    /**
     * Wraps a received message with the publisher's chat identity. Client records are attached
     * only when the publisher has a client ID value, a bound user ID, and the cache exists.
     * Otherwise publishingUser carries just the ID and nickname, or nulls.
     */
    static void onReceive(SubscribeReceiveArgs e) throws Exception {
        JoinArgs args = (JoinArgs) e.getDynamicValue(argsKey);
        ChatUser publishingUser = createSubscriber(e.getPublishingClient().getOptions(), e.getPublishingClient().getMap(), args.getChannel());
        if (e.getPublishingClient().getOptions().hasValue() && publishingUser.getUserId() != null) {
            // The cache is absent until onSubscribeSuccess runs on these args. In that case the
            // user is passed on without a client list.
            HashMap userCache = (HashMap) args.getDynamicValue(userCacheKey);
            Object userCacheLock = args.getDynamicValue(userCacheLockKey);
            if (userCache != null && userCacheLock != null) {
                synchronized (userCacheLock) {
                    Holder holder = new Holder(null);
                    // getInto fills the holder and reports whether the key existed. clients is
                    // forced to null when the user is not cached, so buildClients is skipped.
                    boolean found = MapUtil.getInto(userCache, publishingUser.getUserId(), holder);
                    HashMap clients = (HashMap) holder.getValue();
                    if (!found) {
                        clients = null;
                    }
                    if (clients != null) {
                        // Runs under the same lock that dispatchSubscription holds while changing
                        // these maps.
                        publishingUser.buildClients(clients);
                    }
                }
            }
        }
        JoinReceiveArgs receiveArgs = new JoinReceiveArgs(e.getChannel(), e.getDataJson(), e.getDataBytes(), e.getMode(), e.getRetryCount());
        receiveArgs.setTimestamp(e.getTimestamp());
        receiveArgs.publishingUser = publishingUser;
        // These are the local user's own ID and nickname from the args, not the publisher's; the
        // publisher is in publishingUser.
        receiveArgs.userId = (String) args.getDynamicValue(userIdKey);
        receiveArgs.userNickname = (String) args.getDynamicValue(userNicknameKey);
        receiveArgs.setClient(e.getClient());
        receiveArgs.setExtensions(e.getExtensions());
        receiveArgs.setDynamicProperties(args.getDynamicProperties());
        receiveArgs.setSourceArgs(e);
        args.getOnReceive().invoke(receiveArgs);
    }

    /**
     * Second half of a failed join. It takes and clears the JoinState left by the bind callback,
     * then reports one of two messages, depending on whether the bind succeeded. The bind and
     * subscribe exception messages are embedded in the text.
     */
    static void onSubscribeFailure(SubscribeFailureArgs e) throws Exception {
        JoinArgs args = (JoinArgs) e.getDynamicValue(argsKey);
        JoinState state = (JoinState) args.getDynamicValue(joinStateKey);
        // Clearing before reporting means a retry started from the failure handler does not see
        // this attempt's state.
        args.unsetDynamicValue(joinStateKey);
        state.setSubscribeFailure(e);
        // The subscribe failure args are the source, so the error code and client come from the
        // subscribe, and rejoin mirrors isResubscribe.
        if (state.bindSucceeded()) {
            notifyJoinFailure(args, e, e.isResubscribe(), e.getChannels(),
                    new Exception(StringUtils.format("Join failed (bind succeeded, but subscribe failed [{0}]).",
                    e.getException().getMessage())));
        } else {
            notifyJoinFailure(args, e, e.isResubscribe(), e.getChannels(),
                    new Exception(StringUtils.format("Join failed (bind failed [{0}] and subscribe failed [{1}]).",
                    state.getBindFailure().getException().getMessage(), e.getException().getMessage())));
        }
    }

    /**
     * Creates a new empty user cache and lock on every successful subscribe, even when the bind
     * failed. A resubscribe therefore rebuilds the cache from the current subscriber list.
     */
    static void onSubscribeSuccess(SubscribeSuccessArgs e) throws Exception {
        JoinArgs args = (JoinArgs) e.getDynamicValue(argsKey);
        JoinState state = (JoinState) args.getDynamicValue(joinStateKey);
        args.unsetDynamicValue(joinStateKey);
        state.setSubscribeSuccess(e);
        args.setDynamicValue(userCacheKey, new HashMap());
        args.setDynamicValue(userCacheLockKey, new Object());
        // Subscribe worked but bind failed. The stored bind failure args become the source, so the
        // error code and client reported are the bind's.
        if (!state.bindSucceeded()) {
            notifyJoinFailure(args, state.getBindFailure(), e.isResubscribe(), e.getChannels(),
                    new Exception(StringUtils.format("Join failed (subscribe succeeded, but bind failed [{0}]).",
                    state.getBindFailure().getException().getMessage())));
        } else {
            // The response's subscriber records for this channel each go through
            // dispatchSubscription with events off. The cache is filled silently, and the users
            // are reported together as subscribers in the success args.
            DataRecord[] clients = (DataRecord[]) MapUtil.asMap(SubscriberMapReader.readMap(e)).get(e.getChannel());
            // Keyed by user ID so a user with several clients appears once; a later put replaces
            // the earlier one. For example, c1 and c2 of user u plus c3 of user v leave two
            // entries. Null results for the local user and unbound clients are dropped.
            HashMap users = new HashMap<>();
            for (DataRecord client : clients) {
                ChatUser user = dispatchSubscription(SubscriptionChangeType.Subscribe, client, e.getChannel(), args, e, false);
                if (user != null) {
                    MapUtil.asMap(users).put(user.getUserId(), user);
                }
            }
            // Copied into a list for the ChatUser array built in notifyJoinSuccess.
            ArrayList list = new ArrayList<>();
            for (ChatUser user : (Collection<ChatUser>) MapUtil.values(users)) {
                list.add(user);
            }
            notifyJoinSuccess(args, e, list);
        }
    }

    /**
     * Second half of a failed leave. The reported channels come from whichever unsubscribe
     * response was stored, and the unbind failure args are the source of the error code.
     */
    static void onUnbindFailure(UnbindFailureArgs e) throws Exception {
        LeaveArgs args = (LeaveArgs) e.getDynamicValue(argsKey);
        LeaveState state = (LeaveState) args.getDynamicValue(leaveStateKey);
        args.unsetDynamicValue(leaveStateKey);
        state.setUnbindFailure(e);
        if (state.unsubscribeSucceeded()) {
            notifyLeaveFailure(args, e, state.getUnsubscribeSuccess().getChannels(),
                    new Exception(StringUtils.format("Leave failed (unsubscribe succeeded, but unbind failed [{0}]).",
                    e.getException().getMessage())));
        } else {
            notifyLeaveFailure(args, e, state.getUnsubscribeFailure().getChannels(),
                    new Exception(StringUtils.format("Leave failed (unsubscribe failed [{0}] and unbind failed [{1}]).",
                    state.getUnsubscribeFailure().getException().getMessage(), e.getException().getMessage())));
        }
    }

    /**
     * Second half of a leave after a successful unbind. The ID and nickname read from the response
     * records overwrite those on the LeaveArgs, so the reported values are what the server held;
     * they are null if the records lack those keys.
     */
    static void onUnbindSuccess(UnbindSuccessArgs e) throws Exception {
        LeaveArgs args = (LeaveArgs) e.getDynamicValue(argsKey);
        LeaveState state = (LeaveState) args.getDynamicValue(leaveStateKey);
        args.unsetDynamicValue(leaveStateKey);
        state.setUnbindSuccess(e);
        args.setDynamicValue(userIdKey, getUserId(e.getRecords(), args.getChannel()));
        args.setDynamicValue(userNicknameKey, getUserNickname(e.getRecords(), args.getChannel()));
        // Unbind worked but unsubscribe failed. The stored unsubscribe failure args become the
        // source, so its error code is reported.
        if (!state.unsubscribeSucceeded()) {
            notifyLeaveFailure(args, state.getUnsubscribeFailure(), state.getUnsubscribeFailure().getChannels(),
                    new Exception(StringUtils.format("Leave failed (unbind succeeded, but unsubscribe failed [{0}]).",
                    state.getUnsubscribeFailure().getException().getMessage())));
        } else {
            // Both steps succeeded. The unsubscribe response supplies the channels and the client
            // for the success args.
            notifyLeaveSuccess(args, state.getUnsubscribeSuccess());
        }
    }

    /**
     * First half of a leave outcome. It always creates a fresh LeaveState and records the failure
     * for the unbind callback to combine.
     */
    static void onUnsubscribeFailure(UnsubscribeFailureArgs e) {
        LeaveArgs args = (LeaveArgs) e.getDynamicValue(argsKey);
        LeaveState state = new LeaveState();
        args.setDynamicValue(leaveStateKey, state);
        state.setUnsubscribeFailure(e);
    }

    /**
     * First half of a leave outcome. It creates a fresh LeaveState holding the success, which the
     * unbind callback later reads for channels and client.
     */
    static void onUnsubscribeSuccess(UnsubscribeSuccessArgs e) {
        LeaveArgs args = (LeaveArgs) e.getDynamicValue(argsKey);
        LeaveState state = new LeaveState();
        args.setDynamicValue(leaveStateKey, state);
        state.setUnsubscribeSuccess(e);
    }

    // Updates the user cache for a remote client and raises the user/client join or leave events.
    // Returns null for clients without a bound user ID and for the local user.
    private static ChatUser dispatchSubscription(SubscriptionChangeType type, DataRecord client, String channel, JoinArgs args, Resource responseArgs, boolean raiseEvents) throws Exception {
        // Stays true unless the user already had another client in the cache.
        boolean isNewUser = true;
        HashMap userCache = (HashMap) args.getDynamicValue(userCacheKey);
        Object userCacheLock = args.getDynamicValue(userCacheLockKey);
        ChatUser user;
        // Without the cache and lock, no subscribe has succeeded on these args, so null is
        // returned and no events fire.
        if (userCache != null && userCacheLock != null) {
            user = createSubscriber(new Options(client.getClientId()), client.getData(), args.getChannel());
            // Clients with no user ID bound for this channel are logged and skipped.
            if (user.getUserId() == null) {
                // Anything other than Subscribe, including a null type, takes the unsubscribe
                // path.
                if (type == null ? type != SubscriptionChangeType.Subscribe : !type.equals(SubscriptionChangeType.Subscribe)) {
                    Log2.logWarn("A remote client unsubscribed but a user ID was not bound. Is the remote client using the Chat extension, or did they leave multiple times?");
                } else {
                    Log2.logWarn("A remote client subscribed but a user ID was not bound. Is the remote client using the Chat extension, or did they leave multiple times?");
                }
                user = null;
            } else {
                String userId = user.getUserId();
                // Compares by user ID, not client ID. Notices about any client of the local user,
                // including its other clients, return null without touching the cache.
                if (userId == null ? userId != (String) args.getDynamicValue(userIdKey) : !userId.equals((String) args.getDynamicValue(userIdKey))) {
                    if (type == null ? type != SubscriptionChangeType.Subscribe : !type.equals(SubscriptionChangeType.Subscribe)) {
                        boolean noClientsLeft;
                        // Cache changes happen under the lock. The events are raised after it is
                        // released, so handlers never run while holding it.
                        synchronized (userCacheLock) {
                            Holder holder = new Holder(null);
                            boolean found = MapUtil.getInto(userCache, user.getUserId(), holder);
                            HashMap clients = (HashMap) holder.getValue();
                            // An unsubscribe for a user who is not cached is logged, and null is
                            // returned without events.
                            if (!found) {
                                Log2.logError("Unsubscribe notification received, but no user associated with the client ID was found.");
                                return null;
                            }
                            user.buildClients(clients);
                            // Client IDs are keyed by their string form, the same key used when
                            // the client was added on the subscribe path.
                            MapUtil.remove(clients, client.getClientId().toString());
                            // When a user's last client leaves, the user entry is removed and a
                            // user-leave event follows the client-leave event. For example, with
                            // clients c1 and c2, c1 leaving raises only client leave; c2 leaving
                            // then raises client leave and user leave.
                            noClientsLeft = MapUtil.size(clients) == 0;
                            if (noClientsLeft) {
                                MapUtil.remove(userCache, user.getUserId());
                            }
                        }
                        if (raiseEvents) {
                            Callback2 onClientLeave = args.getOnClientLeave();
                            if (onClientLeave != null) {
                                ClientLeaveArgs clientLeaveArgs = new ClientLeaveArgs(channel, client);
                                clientLeaveArgs.user = user;
                                // userId and userNickname hold the local user; the user who left
                                // is in the user field.
                                clientLeaveArgs.userId = (String) args.getDynamicValue(userIdKey);
                                clientLeaveArgs.userNickname = (String) args.getDynamicValue(userNicknameKey);
                                clientLeaveArgs.setClient(responseArgs.getClient());
                                clientLeaveArgs.setExtensions(responseArgs.getExtensions());
                                clientLeaveArgs.setDynamicProperties(responseArgs.getDynamicProperties());
                                clientLeaveArgs.setSourceArgs(responseArgs);
                                onClientLeave.invoke(clientLeaveArgs);
                            }
                        }
                        if (noClientsLeft) {
                            Callback2 onUserLeave = args.getOnUserLeave();
                            if (raiseEvents && onUserLeave != null) {
                                UserLeaveArgs userLeaveArgs = new UserLeaveArgs(channel, client);
                                userLeaveArgs.user = user;
                                userLeaveArgs.userId = (String) args.getDynamicValue(userIdKey);
                                userLeaveArgs.userNickname = (String) args.getDynamicValue(userNicknameKey);
                                userLeaveArgs.setClient(responseArgs.getClient());
                                userLeaveArgs.setExtensions(responseArgs.getExtensions());
                                userLeaveArgs.setDynamicProperties(responseArgs.getDynamicProperties());
                                userLeaveArgs.setSourceArgs(responseArgs);
                                onUserLeave.invoke(userLeaveArgs);
                            }
                        }
                    } else {
                        // Subscribe path: adds this client's records under the user, creating the
                        // user's map on first sight.
                        synchronized (userCacheLock) {
                            Holder holder = new Holder(null);
                            boolean found = MapUtil.getInto(userCache, user.getUserId(), holder);
                            HashMap clients = (HashMap) holder.getValue();
                            // First client of this user: a new map is created, and it is put in
                            // the cache below because it then has exactly one entry.
                            if (!found) {
                                clients = new HashMap<>();
                            }
                            MapUtil.asMap(clients).put(client.getClientId().toString(), client.getData());
                            // A size other than 1 means the user was already cached, so only a
                            // client-join event follows. Re-adding an existing client ID
                            // overwrites it without growing the map. For example, one cached
                            // client re-added leaves the size at 1, and the user counts as new
                            // again.
                            if (MapUtil.size(clients) != 1) {
                                isNewUser = false;
                            }
                            user.buildClients(clients);
                            if (isNewUser) {
                                // Maps of existing users are changed in place, so only a new
                                // user's map needs a put.
                                MapUtil.asMap(userCache).put(user.getUserId(), clients);
                            }
                        }
                        // On this path the user-join event comes before the client-join event, the
                        // reverse of the leave order.
                        if (isNewUser) {
                            Callback2 onUserJoin = args.getOnUserJoin();
                            if (raiseEvents && onUserJoin != null) {
                                UserJoinArgs userJoinArgs = new UserJoinArgs(channel, client);
                                userJoinArgs.user = user;
                                // As on the leave path, these fields carry the local user, while
                                // user holds the one who joined.
                                userJoinArgs.userId = (String) args.getDynamicValue(userIdKey);
                                userJoinArgs.userNickname = (String) args.getDynamicValue(userNicknameKey);
                                userJoinArgs.setClient(responseArgs.getClient());
                                userJoinArgs.setExtensions(responseArgs.getExtensions());
                                userJoinArgs.setDynamicProperties(responseArgs.getDynamicProperties());
                                userJoinArgs.setSourceArgs(responseArgs);
                                onUserJoin.invoke(userJoinArgs);
                            }
                        }
                        if (raiseEvents) {
                            Callback2 onClientJoin = args.getOnClientJoin();
                            if (onClientJoin != null) {
                                ClientJoinArgs clientJoinArgs = new ClientJoinArgs(channel, client);
                                clientJoinArgs.user = user;
                                clientJoinArgs.userId = (String) args.getDynamicValue(userIdKey);
                                clientJoinArgs.userNickname = (String) args.getDynamicValue(userNicknameKey);
                                clientJoinArgs.setClient(responseArgs.getClient());
                                clientJoinArgs.setExtensions(responseArgs.getExtensions());
                                clientJoinArgs.setDynamicProperties(responseArgs.getDynamicProperties());
                                clientJoinArgs.setSourceArgs(responseArgs);
                                onClientJoin.invoke(clientJoinArgs);
                            }
                        }
                    }
                } else {
                    user = null;
                }
            }
        } else {
            user = null;
        }
        return user;
    }

    /**
     * Raises onFailure, then onComplete. An exception from either handler goes to the client's
     * handleException and is reported only when that returns false. If the failure handler set
     * retry, join runs again on the same args after onComplete.
     */
    private static void notifyJoinFailure(JoinArgs args, ServerException failureArgs, boolean rejoin, String[] channels, Exception exception) throws Exception {
        boolean retry = false;
        Callback2 onFailure = args.getOnFailure();
        if (onFailure != null) {
            JoinFailureArgs joinFailureArgs = new JoinFailureArgs();
            joinFailureArgs.tags = channels;
            joinFailureArgs.userId = (String) args.getDynamicValue(userIdKey);
            joinFailureArgs.userNickname = (String) args.getDynamicValue(userNicknameKey);
            joinFailureArgs.rejoin = rejoin;
            joinFailureArgs.setErrorCode(failureArgs.getErrorCode());
            joinFailureArgs.setClient(failureArgs.getClient());
            joinFailureArgs.setException(exception);
            joinFailureArgs.setExtensions(failureArgs.getExtensions());
            joinFailureArgs.setDynamicProperties(args.getDynamicProperties());
            joinFailureArgs.setSourceArgs(failureArgs);
            try {
                onFailure.invoke(joinFailureArgs);
            } catch (Exception ex) {
                if (!failureArgs.getClient().handleException(ex)) {
                    ExceptionReporter.report(ex, "Client -> Join -> OnFailure");
                }
            }
            // Read even when the handler threw, so any retry value it set before throwing still
            // counts.
            retry = joinFailureArgs.getRetry();
        }
        Callback2 onComplete = args.getOnComplete();
        if (onComplete != null) {
            JoinCompleteArgs completeArgs = new JoinCompleteArgs();
            completeArgs.rejoin = rejoin;
            completeArgs.setClient(failureArgs.getClient());
            completeArgs.setExtensions(failureArgs.getExtensions());
            completeArgs.setDynamicProperties(args.getDynamicProperties());
            completeArgs.setSourceArgs(failureArgs);
            try {
                onComplete.invoke(completeArgs);
            } catch (Exception ex) {
                if (!failureArgs.getClient().handleException(ex)) {
                    ExceptionReporter.report(ex, "Client -> Join -> OnComplete");
                }
            }
        }
        // The failure handler asked for another attempt.
        if (retry) {
            args.setIsRetry(true);
            // join checks the args again and sends a new batch. The retry flag set above is copied
            // into the new bind and subscribe args.
            join(failureArgs.getClient(), args);
        }
    }

    /**
     * Raises onSuccess with the cached remote users as subscribers, then onComplete. Handler
     * exceptions are treated as in notifyJoinFailure; rejoin comes from isResubscribe.
     */
    private static void notifyJoinSuccess(JoinArgs args, SubscribeSuccessArgs e, ArrayList list) throws Exception {
        Callback2 onSuccess = args.getOnSuccess();
        if (onSuccess != null) {
            JoinSuccessArgs successArgs = new JoinSuccessArgs();
            successArgs.tags = e.getChannels();
            successArgs.userId = (String) args.getDynamicValue(userIdKey);
            successArgs.userNickname = (String) args.getDynamicValue(userNicknameKey);
            // The list holds only ChatUser values from onSubscribeSuccess, so the typed array is
            // filled without cast failures.
            successArgs.subscribers = (ChatUser[]) list.toArray(new ChatUser[0]);
            successArgs.rejoin = e.isResubscribe();
            successArgs.setClient(e.getClient());
            successArgs.setExtensions(e.getExtensions());
            successArgs.setDynamicProperties(args.getDynamicProperties());
            successArgs.setSourceArgs(e);
            try {
                onSuccess.invoke(successArgs);
            } catch (Exception ex) {
                if (!e.getClient().handleException(ex)) {
                    ExceptionReporter.report(ex, "Client -> Join -> OnSuccess");
                }
            }
        }
        Callback2 onComplete = args.getOnComplete();
        if (onComplete != null) {
            JoinCompleteArgs completeArgs = new JoinCompleteArgs();
            completeArgs.rejoin = e.isResubscribe();
            completeArgs.setClient(e.getClient());
            completeArgs.setExtensions(e.getExtensions());
            completeArgs.setDynamicProperties(args.getDynamicProperties());
            completeArgs.setSourceArgs(e);
            try {
                onComplete.invoke(completeArgs);
            } catch (Exception ex) {
                if (!e.getClient().handleException(ex)) {
                    ExceptionReporter.report(ex, "Client -> Join -> OnComplete");
                }
            }
        }
    }

    /**
     * Same order as notifyJoinFailure: onFailure, then onComplete, then an optional retry of
     * leave. Leave args carry no rejoin flag. The ID and nickname are read through
     * CastUtil.castOrNull rather than a plain cast.
     */
    private static void notifyLeaveFailure(LeaveArgs args, ServerException failureArgs, String[] channels, Exception exception) throws Exception {
        boolean retry = false;
        Callback2 onFailure = args.getOnFailure();
        if (onFailure != null) {
            LeaveFailureArgs leaveFailureArgs = new LeaveFailureArgs();
            leaveFailureArgs.tags = channels;
            leaveFailureArgs.userId = (String) CastUtil.castOrNull(args.getDynamicValue(userIdKey), String.class);
            leaveFailureArgs.userNickname = (String) CastUtil.castOrNull(args.getDynamicValue(userNicknameKey), String.class);
            leaveFailureArgs.setErrorCode(failureArgs.getErrorCode());
            leaveFailureArgs.setClient(failureArgs.getClient());
            leaveFailureArgs.setException(exception);
            leaveFailureArgs.setExtensions(failureArgs.getExtensions());
            leaveFailureArgs.setDynamicProperties(args.getDynamicProperties());
            leaveFailureArgs.setSourceArgs(failureArgs);
            try {
                onFailure.invoke(leaveFailureArgs);
            } catch (Exception ex) {
                if (!failureArgs.getClient().handleException(ex)) {
                    ExceptionReporter.report(ex, "Client -> Leave -> OnFailure");
                }
            }
            // Read after the handler returns or throws; only a true value starts another leave.
            retry = leaveFailureArgs.getRetry();
        }
        Callback2 onComplete = args.getOnComplete();
        if (onComplete != null) {
            LeaveCompleteArgs completeArgs = new LeaveCompleteArgs();
            completeArgs.setClient(failureArgs.getClient());
            completeArgs.setExtensions(failureArgs.getExtensions());
            completeArgs.setDynamicProperties(args.getDynamicProperties());
            completeArgs.setSourceArgs(failureArgs);
            try {
                onComplete.invoke(completeArgs);
            } catch (Exception ex) {
                if (!failureArgs.getClient().handleException(ex)) {
                    ExceptionReporter.report(ex, "Client -> Leave -> OnComplete");
                }
            }
        }
        // The failure handler asked for another attempt.
        if (retry) {
            args.setIsRetry(true);
            // leave checks the channel again and sends a new unsubscribe and unbind batch with
            // isRetry set.
            leave(failureArgs.getClient(), args);
        }
    }

    /**
     * Raises onSuccess with the channels from the unsubscribe response and the ID and nickname
     * read back by onUnbindSuccess, then onComplete. Handler exceptions go to handleException
     * first.
     */
    private static void notifyLeaveSuccess(LeaveArgs args, UnsubscribeSuccessArgs e) throws Exception {
        Callback2 onSuccess = args.getOnSuccess();
        if (onSuccess != null) {
            LeaveSuccessArgs successArgs = new LeaveSuccessArgs();
            successArgs.tags = e.getChannels();
            successArgs.userId = (String) args.getDynamicValue(userIdKey);
            successArgs.userNickname = (String) args.getDynamicValue(userNicknameKey);
            successArgs.setClient(e.getClient());
            successArgs.setExtensions(e.getExtensions());
            successArgs.setDynamicProperties(args.getDynamicProperties());
            successArgs.setSourceArgs(e);
            try {
                onSuccess.invoke(successArgs);
            } catch (Exception ex) {
                if (!e.getClient().handleException(ex)) {
                    ExceptionReporter.report(ex, "Client -> Leave -> OnSuccess");
                }
            }
        }
        Callback2 onComplete = args.getOnComplete();
        if (onComplete != null) {
            LeaveCompleteArgs completeArgs = new LeaveCompleteArgs();
            completeArgs.setClient(e.getClient());
            completeArgs.setExtensions(e.getExtensions());
            completeArgs.setDynamicProperties(args.getDynamicProperties());
            completeArgs.setSourceArgs(e);
            try {
                onComplete.invoke(completeArgs);
            } catch (Exception ex) {
                if (!e.getClient().handleException(ex)) {
                    ExceptionReporter.report(ex, "Client -> Leave -> OnComplete");
                }
            }
        }
    }
}

/**
 * Adapts the untyped bind-success callback to onBindSuccess. The cast expects BindSuccessArgs.
 */
final class BindSuccessListener extends Callback2 {

    @Override
    public void invoke(Object result) {
        dispatch((BindSuccessArgs) result);
    }

    public void dispatch(BindSuccessArgs args) {
        try {
            ChatHelper.onBindSuccess(args);
        } catch (Exception e) {
            // errors are ignored
        }
    }
}

/**
 * Adapts the unbind-success callback to onUnbindSuccess, which completes the leave and may call
 * caller handlers.
 */
final class UnbindSuccessListener extends Callback2 {

    @Override
    public void invoke(Object result) {
        dispatch((UnbindSuccessArgs) result);
    }

    public void dispatch(UnbindSuccessArgs args) {
        try {
            ChatHelper.onUnbindSuccess(args);
        } catch (Exception e) {
            // errors are ignored
        }
    }
}

/**
 * Adapts the unbind-failure callback to onUnbindFailure, which may start a retried leave.
 */
final class UnbindFailureListener extends Callback2 {

    @Override
    public void invoke(Object result) {
        dispatch((UnbindFailureArgs) result);
    }

    public void dispatch(UnbindFailureArgs args) {
        try {
            ChatHelper.onUnbindFailure(args);
        } catch (Exception e) {
            // errors are ignored
        }
    }
}

/**
 * Adapts the bind-failure callback to onBindFailure, which only records the failure.
 */
final class BindFailureListener extends Callback2 {

    @Override
    public void invoke(Object result) {
        dispatch((BindFailureArgs) result);
    }

    public void dispatch(BindFailureArgs args) {
        try {
            ChatHelper.onBindFailure(args);
        } catch (Exception e) {
            // errors are ignored
        }
    }
}

/**
 * Adapts the subscribe-success callback to onSubscribeSuccess, which fills the user cache and
 * completes the join.
 */
final class SubscribeSuccessListener extends Callback2 {

    @Override
    public void invoke(Object result) {
        dispatch((SubscribeSuccessArgs) result);
    }

    public void dispatch(SubscribeSuccessArgs args) {
        try {
            ChatHelper.onSubscribeSuccess(args);
        } catch (Exception e) {
            // errors are ignored
        }
    }
}

/**
 * Adapts the subscribe-failure callback to onSubscribeFailure, which may start a retried join.
 */
final class SubscribeFailureListener extends Callback2 {

    @Override
    public void invoke(Object result) {
        dispatch((SubscribeFailureArgs) result);
    }

    public void dispatch(SubscribeFailureArgs args) {
        try {
            ChatHelper.onSubscribeFailure(args);
        } catch (Exception e) {
            // errors are ignored
        }
    }
}

/**
 * Adapts message callbacks to onReceive. Exceptions from the caller's receive handler, which
 * onReceive does not catch, end here.
 */
final class ReceiveListener extends Callback2 {

    @Override
    public void invoke(Object result) {
        dispatch((SubscribeReceiveArgs) result);
    }

    public void dispatch(SubscribeReceiveArgs args) {
        try {
            ChatHelper.onReceive(args);
        } catch (Exception e) {
            // errors are ignored
        }
    }
}

/**
 * Adapts remote subscribe notices to onClientSubscribe. The cast expects SubscriberInfo.
 */
final class ClientSubscribeListener extends Callback2 {

    @Override
    public void invoke(Object result) {
        dispatch((SubscriberInfo) result);
    }

    public void dispatch(SubscriberInfo args) {
        try {
            ChatHelper.onClientSubscribe(args);
        } catch (Exception e) {
            // errors are ignored
        }
    }
}

/**
 * Adapts remote unsubscribe notices to onClientUnsubscribe. The cast expects SubscriberRecord.
 */
final class ClientUnsubscribeListener extends Callback2 {

    @Override
    public void invoke(Object result) {
        dispatch((SubscriberRecord) result);
    }

    public void dispatch(SubscriberRecord args) {
        try {
            ChatHelper.onClientUnsubscribe(args);
        } catch (Exception e) {
            // errors are ignored
        }
    }
}

/**
 * Adapts the unsubscribe-success callback to onUnsubscribeSuccess, which creates the LeaveState.
 */
final class UnsubscribeSuccessListener extends Callback2 {

    @Override
    public void invoke(Object result) {
        dispatch((UnsubscribeSuccessArgs) result);
    }

    public void dispatch(UnsubscribeSuccessArgs args) {
        try {
            ChatHelper.onUnsubscribeSuccess(args);
        } catch (Exception e) {
            // errors are ignored
        }
    }
}

/**
 * Adapts the unsubscribe-failure callback to onUnsubscribeFailure, which creates the LeaveState
 * holding the failure.
 */
final class UnsubscribeFailureListener extends Callback2 {

    @Override
    public void invoke(Object result) {
        dispatch((UnsubscribeFailureArgs) result);
    }

    public void dispatch(UnsubscribeFailureArgs args) {
        try {
            ChatHelper.onUnsubscribeFailure(args);
        } catch (Exception e) {
            // errors are ignored
        }
    }
}
