/*
 * Builds tagged subscriptions on top of a BayeuxClient. subscribe binds the tag as a quoted JSON
 * record and subscribes to the listing's channels inside one batch, registering one
 * SubscriptionListener for each result kind. Each listener routes the raw result to a static
 * handler, which copies it into the matching Join or User args, adds the listing's dynamic
 * properties and calls the listing's callback if one is set. unsubscribe does the same with
 * DelistingListener. The failure handlers copy the retry flag back after the user callback, so a
 * change the callback makes reaches the original event.
 */
package app.messaging.subscribers;

import app.network.Callback2;
import app.network.JsonUtils;
import app.messaging.BayeuxClient;
import app.messaging.BindArgs;
import app.messaging.PublishingClient;
import app.messaging.DataRecord;
import app.messaging.Property;
import app.messaging.SubscribeArgs;
import app.messaging.SubscribeFailureArgs;
import app.messaging.SubscribeReceiveArgs;
import app.messaging.SubscribeSuccessArgs;
import app.messaging.UnsubscribeArgs;
import app.messaging.UnsubscribeFailureArgs;
import app.messaging.UnsubscribeSuccessArgs;
import app.transfer.result.UserJoinArgs;
import app.transfer.result.UserLeaveArgs;
import app.transfer.result.JoinSuccessArgs;
import app.transfer.result.JoinReceiveArgs;
import app.transfer.result.TagListing;
import app.transfer.result.TaggedEntity;
import app.transfer.result.JoinFailureArgs;
import app.transfer.result.LeaveSuccessArgs;
import app.transfer.result.LeaveFailureArgs;
import fm.subscribers.SubscriberEvents;
import fm.subscribers.SubscriberInfo;
import fm.subscribers.SubscriberRecord;

/**
 * Tagged subscriptions: a client subscribes to channels under a tag, receives their messages, and
 * hears of other clients joining and leaving them. The tag is bound as a record, so other clients
 * read it from the joining, leaving or publishing client's records.
 */
public abstract class ClientSubscriptions {
    /**
     * The record key shared by the bind in subscribe and by both getTag readers; if the writer and
     * the readers used different keys, getTag would stop finding the tag.
     */
    private static String tagKey = "fm.subscriptions.tag";

    /** The tag a remote client subscribed under, or null for a client without one. */
    public static String getTag(DataRecord client) {
        // subscribe stored the tag as a quoted JSON string, so unquote turns it back into the
        // plain tag.
        return JsonUtils.unquote(client.getValueFor(tagKey));
    }

    public static String getTag(PublishingClient client) {
        return JsonUtils.unquote(client.getValue(tagKey));
    }

    /**
     * Binds the tag, then subscribes, in one batch. Success gets a JoinSuccessArgs, failure a
     * JoinFailureArgs, each message a JoinReceiveArgs, a remote join a UserJoinArgs and a remote
     * leave a UserLeaveArgs.
     */
    public static BayeuxClient subscribe(BayeuxClient client, TagListing listing) throws Exception {
        client.startBatch();
        // The tag is written quoted: a tag team goes out as "team". The bind and the subscribe
        // below share the listing's request timeout.
        BindArgs bindArgs = new BindArgs(new Property[] { new Property(tagKey, JsonUtils.writeQuotedString(listing.getTag())) });
        bindArgs.setRequestTimeout(listing.getRequestTimeout());
        client.bind(bindArgs);
        // The listing's tags become the channels, and its single tag is passed along as the
        // request tag.
        SubscribeArgs args = new SubscribeArgs(listing.getTags(), listing.getTag());
        args.setIsRetry(listing.isRetry());
        args.setRequestTimeout(listing.getRequestTimeout());
        args.setExtensions(listing.getExtensions());
        args.setDynamicProperties(listing.getDynamicProperties());
        // The kinds 0 to 4 pick the handler in SubscriptionListener.invoke: success, failure,
        // receive, remote join and remote leave. Each listener keeps the listing so that the
        // handlers can read its callbacks and dynamic properties.
        args.setOnSuccess(new SubscriptionListener(listing, 0));
        args.setOnFailure(new SubscriptionListener(listing, 1));
        args.setOnReceive(new SubscriptionListener(listing, 2));
        // The remote join and leave hooks are attached through SubscriberEvents instead of through
        // setters on the args.
        SubscriberEvents.setOnClientSubscribe(args, new SubscriptionListener(listing, 3));
        SubscriberEvents.setOnClientUnsubscribe(args, new SubscriptionListener(listing, 4));
        client.subscribe(args);
        client.endBatch();
        return client;
    }

    /** Unsubscribes; success gets a LeaveSuccessArgs, failure a LeaveFailureArgs. The tag stays bound. */
    public static BayeuxClient unsubscribe(BayeuxClient client, TaggedEntity delisting) throws Exception {
        // No batch and no bind here. The channels and the tag come from the delisting, as
        // subscribe takes them from the listing.
        UnsubscribeArgs args = new UnsubscribeArgs(delisting.getTags(), delisting.getTag());
        args.setIsRetry(delisting.isRetry());
        args.setRequestTimeout(delisting.getRequestTimeout());
        args.setExtensions(delisting.getExtensions());
        args.setDynamicProperties(delisting.getDynamicProperties());
        // Success and failure get separate DelistingListener instances. Each instance picks its
        // handler by the runtime type of the args, not by the slot it is stored in.
        args.setOnSuccess(new DelistingListener(delisting));
        args.setOnFailure(new DelistingListener(delisting));
        client.unsubscribe(args);
        return client;
    }

    static void onSubscribeSuccess(TagListing listing, SubscribeSuccessArgs e) {
        // The dynamic properties come from the listing, not from the event. The raw event stays
        // reachable through the source args.
        JoinSuccessArgs success = new JoinSuccessArgs();
        success.setTags(e.getChannels());
        success.setRejoin(e.isResubscribe());
        // isResubscribe returns this same getConnected value, so rejoin and reconnect are given
        // the same value here.
        success.setReconnect(e.getConnected());
        success.setClient(e.getClient());
        success.setExtensions(e.getExtensions());
        success.setDynamicProperties(listing.getDynamicProperties());
        success.setSourceArgs(e);
        invoke(listing.getOnSuccess(), success);
    }

    static void onSubscribeFailure(TagListing listing, SubscribeFailureArgs e) {
        JoinFailureArgs failure = new JoinFailureArgs();
        failure.setTags(e.getChannels());
        failure.setRejoin(e.isResubscribe());
        failure.setErrorCode(e.getErrorCode());
        failure.setException(e.getException());
        failure.setRetry(e.getRetry());
        failure.setClient(e.getClient());
        failure.setExtensions(e.getExtensions());
        failure.setDynamicProperties(listing.getDynamicProperties());
        failure.setSourceArgs(e);
        invoke(listing.getOnFailure(), failure);
        // This runs after the callback, so a retry flag the callback set on failure is copied onto
        // the original event.
        e.setRetry(failure.getRetry());
    }

    static void onReceive(TagListing listing, SubscribeReceiveArgs e) {
        // The transport mode and the retry count pass through unchanged.
        JoinReceiveArgs message = new JoinReceiveArgs(e.getChannel(), e.getDataJson(), e.getDataBytes(), e.getMode(), e.getRetryCount());
        message.setTimestamp(e.getTimestamp());
        message.setClient(e.getClient());
        // The extensions carry the message tag and the publishing client's records.
        message.setExtensions(e.getExtensions());
        message.setDynamicProperties(listing.getDynamicProperties());
        message.setSourceArgs(e);
        invoke(listing.getOnReceive(), message);
    }

    static void onClientSubscribe(TagListing listing, SubscriberInfo e) {
        // The remote client's name and subscriber are handed over as they arrived. Only the
        // client, the extensions and the listing's dynamic properties are added.
        UserJoinArgs join = new UserJoinArgs(e.getName(), e.getSubscriber());
        join.setClient(e.getClient());
        join.setExtensions(e.getExtensions());
        join.setDynamicProperties(listing.getDynamicProperties());
        join.setSourceArgs(e);
        invoke(listing.getOnUserJoin(), join);
    }

    static void onClientUnsubscribe(TagListing listing, SubscriberRecord e) {
        UserLeaveArgs leave = new UserLeaveArgs(e.getName(), e.getSubscriber());
        leave.setClient(e.getClient());
        leave.setExtensions(e.getExtensions());
        leave.setDynamicProperties(listing.getDynamicProperties());
        leave.setSourceArgs(e);
        invoke(listing.getOnUserLeave(), leave);
    }

    static void onUnsubscribeSuccess(TaggedEntity delisting, UnsubscribeSuccessArgs e) {
        LeaveSuccessArgs success = new LeaveSuccessArgs();
        success.setTags(e.getChannels());
        success.setClient(e.getClient());
        success.setExtensions(e.getExtensions());
        success.setDynamicProperties(delisting.getDynamicProperties());
        success.setSourceArgs(e);
        invoke(delisting.getOnSuccess(), success);
    }

    static void onUnsubscribeFailure(TaggedEntity delisting, UnsubscribeFailureArgs e) {
        LeaveFailureArgs failure = new LeaveFailureArgs();
        failure.setTags(e.getChannels());
        failure.setErrorCode(e.getErrorCode());
        failure.setException(e.getException());
        failure.setRetry(e.getRetry());
        failure.setClient(e.getClient());
        failure.setExtensions(e.getExtensions());
        failure.setDynamicProperties(delisting.getDynamicProperties());
        failure.setSourceArgs(e);
        invoke(delisting.getOnFailure(), failure);
        // As with a subscribe failure, the retry flag is copied back only after the delisting's
        // callback has run.
        e.setRetry(failure.getRetry());
    }

    /**
     * Null callbacks are skipped, so a listing or delisting may leave any of its handlers unset.
     */
    private static void invoke(Callback2 callback, Object args) {
        if (callback != null) {
            callback.invoke(args);
        }
    }
}

/** Hands each subscribe result of one listing on; kind names the result. */
final class SubscriptionListener extends Callback2 {
    private final TagListing listing;
    /**
     * 0 is success, 1 failure, 2 receive and 3 client subscribe. Any other value falls to client
     * unsubscribe, for which subscribe uses 4.
     */
    private final int kind;

    SubscriptionListener(TagListing listing, int kind) {
        this.listing = listing;
        this.kind = kind;
    }

    @Override
    public void invoke(Object args) {
        // Each cast must match the kind, so a listener stored in the wrong slot throws
        // ClassCastException when it fires.
        switch (kind) {
            case 0: ClientSubscriptions.onSubscribeSuccess(listing, (SubscribeSuccessArgs) args); break;
            case 1: ClientSubscriptions.onSubscribeFailure(listing, (SubscribeFailureArgs) args); break;
            case 2: ClientSubscriptions.onReceive(listing, (SubscribeReceiveArgs) args); break;
            case 3: ClientSubscriptions.onClientSubscribe(listing, (SubscriberInfo) args); break;
            default: ClientSubscriptions.onClientUnsubscribe(listing, (SubscriberRecord) args); break;
        }
    }
}

/**
 * Handles both unsubscribe outcomes for one delisting, choosing the outcome by the type of the
 * args.
 */
final class DelistingListener extends Callback2 {
    private final TaggedEntity delisting;

    DelistingListener(TaggedEntity delisting) {
        this.delisting = delisting;
    }

    @Override
    public void invoke(Object args) {
        if (args instanceof UnsubscribeSuccessArgs) {
            ClientSubscriptions.onUnsubscribeSuccess(delisting, (UnsubscribeSuccessArgs) args);
        } else {
            // Any args that are not a UnsubscribeSuccessArgs are cast as a failure, so another
            // type throws ClassCastException.
            ClientSubscriptions.onUnsubscribeFailure(delisting, (UnsubscribeFailureArgs) args);
        }
    }
}
