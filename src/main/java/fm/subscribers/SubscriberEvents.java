/*
 * Reports other clients' subscribes and unsubscribes to callbacks given in subscribe options, by
 * pairing each channel with a shadow channel under "/fm/subscribers". A subscribe request gains
 * the shadow names. On success, the callbacks and dynamic properties are stored in session
 * attributes keyed by the shadow name, and a ClientEventHandler listens there. Each message on a
 * shadow channel is parsed and routed to the matching callback, while response, unsubscribe and
 * sync handling hide or add the shadow names again. The five BayeuxClient handlers are registered
 * once, in the static initializer.
 */
package fm.subscribers;

import app.network.CastUtil;
import app.network.StringUtils;
import app.network.ExceptionReporter;
import app.network.Callback2;
import app.network.Uuid;
import app.messaging.BayeuxClient;
import app.messaging.ClientUnsubscribeEvent;
import app.messaging.OptionedMessage;
import app.messaging.PublishingMessage;
import app.messaging.SubscribeCompleteArgs;
import app.messaging.SubscribeRequestArgs;
import app.messaging.SubscribeResponseArgs;
import app.messaging.SubscriberSyncEvent;
import app.messaging.TaggedRequest;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class SubscriberEvents {
    public SubscriberEvents() {
    }

    static void dispatchClientEvent(PublishingMessage m) throws Exception {
        // The message text is the JSON of a SubscriberUpdate, with a "client" record and a "type".
        SubscriberUpdate state = SubscriberSerializer.parseState(m.getText());
        Uuid uuid = state.getSubscriber().getClientId();
        // Changes caused by this client itself are not reported back to it
        if (uuid == null ? uuid == m.getSession().getOwner() : uuid.equals(m.getSession().getOwner())) {
            return;
        }
        // These are the dynamic properties saved for this channel by handleClientSubscribe, passed
        // unchanged to whichever callback runs.
        HashMap map = (HashMap) CastUtil.castOrNull(m.getSession().getAttribute(dynamicPropertiesKey(m.getName())), HashMap.class);
        SubscriptionChangeType changeType = state.getType();
        // Only Subscribe takes this branch; a null type fails the test, so both a null type and
        // Unsubscribe go to the unsubscribe callback.
        if (changeType == null ? changeType == SubscriptionChangeType.Subscribe : changeType.equals(SubscriptionChangeType.Subscribe)) {
            Callback2 spec = (Callback2) CastUtil.castOrNull(m.getSession().getAttribute(onClientSubscribeKey(m.getName())), Callback2.class);
            // Without a stored subscribe callback the event is dropped, and the unsubscribe
            // callback is not tried instead.
            if (spec == null) {
                return;
            }
            // Strips the shadow prefix so the callback sees the caller's channel:
            // "/fm/subscribers/chat" becomes "/chat".
            SubscriberInfo record = new SubscriberInfo(m.getName().substring(StringUtils.length("/fm/subscribers")), state.getSubscriber());
            record.setHeaders(m.getHeaders());
            record.setSession(m.getSession());
            record.setDynamicProperties(map);
            record.setMessage(m);
            try {
                spec.invoke(record);
            } catch (Exception exception) {
                // The session's own error handler gets the first chance, and ExceptionReporter is
                // used only when handleError returns false.
                if (!m.getSession().handleError(exception)) {
                    ExceptionReporter.report(exception, "Client -> Subscribe -> OnClientSubscribe");
                }
            }
            return;
        }
        Callback2 unsubscribeSpec = (Callback2) CastUtil.castOrNull(m.getSession().getAttribute(onClientUnsubscribeKey(m.getName())), Callback2.class);
        if (unsubscribeSpec == null) {
            return;
        }
        SubscriberRecord unsubscribeRecord = new SubscriberRecord(m.getName().substring(StringUtils.length("/fm/subscribers")), state.getSubscriber());
        unsubscribeRecord.setHeaders(m.getHeaders());
        unsubscribeRecord.setSession(m.getSession());
        unsubscribeRecord.setDynamicProperties(map);
        unsubscribeRecord.setMessage(m);
        try {
            unsubscribeSpec.invoke(unsubscribeRecord);
        } catch (Exception exception) {
            if (!m.getSession().handleError(exception)) {
                ExceptionReporter.report(exception, "Client -> Subscribe -> OnClientUnsubscribe");
            }
        }
    }

    static void handleClientSubscribe(BayeuxClient session, SubscribeCompleteArgs handler) throws Exception {
        // Nothing is stored for a failed subscribe, so no listener is added and no events are
        // dispatched for it.
        if (handler.getError() == null) {
            Callback2 subscribeHandler = SubscriberEvents.getOnClientSubscribe((OptionedMessage) handler.getMessage());
            Callback2 unsubscribeHandler = SubscriberEvents.getOnClientUnsubscribe((OptionedMessage) handler.getMessage());
            // Both attributes are written even when one callback is null, and that change type
            // then goes unreported.
            if (subscribeHandler != null || unsubscribeHandler != null) {
                String[] unqualifiedNames = handler.getSubscription().getNames();
                for (String s : unqualifiedNames) {
                    // Subscription names come back without the shadow prefix, so it is added
                    // again: "/chat" gives the key "/fm/subscribers/chat", the same text
                    // dispatchClientEvent builds its keys from.
                    String key = StringUtils.concat("/fm/subscribers", s);
                    session.setAttribute(SubscriberEvents.onClientSubscribeKey(key), (Object) subscribeHandler);
                    session.setAttribute(SubscriberEvents.onClientUnsubscribeKey(key), (Object) unsubscribeHandler);
                    session.setAttribute(SubscriberEvents.dynamicPropertiesKey(key), ((OptionedMessage) handler.getMessage()).getDynamicProperties());
                    handler.getListeners().add(key, new ClientEventHandler());
                }
            }
        }
    }

    static void handleSubscriptionAdded(BayeuxClient session, SubscribeRequestArgs request) throws Exception {
        Callback2 subscribeHandler = SubscriberEvents.getOnClientSubscribe((OptionedMessage) request.getMessage());
        Callback2 unsubscribeHandler = SubscriberEvents.getOnClientUnsubscribe((OptionedMessage) request.getMessage());
        // With neither callback set, the channel list is left as it is, so no shadow channels are
        // subscribed.
        if (subscribeHandler == null && unsubscribeHandler == null) {
            return;
        }
        ArrayList<String> list = new ArrayList<>();
        String[] qualifiedNames = ((OptionedMessage) request.getMessage()).getChannels();
        // Each channel is followed by its shadow: ["/a", "/b"] becomes ["/a", "/fm/subscribers/a",
        // "/b", "/fm/subscribers/b"].
        for (String s : qualifiedNames) {
            list.add(s);
            list.add(StringUtils.concat("/fm/subscribers", s));
        }
        ((OptionedMessage) request.getMessage()).setChannels(list.toArray(new String[0]));
    }

    static void handleSubscriptionRemoved(BayeuxClient session, SubscribeResponseArgs request) throws Exception {
        // On success the shadow names are removed from both the message and the subscription, so
        // ["/a", "/fm/subscribers/a"] is reported as ["/a"].
        if (request.getError() == null) {
            ArrayList<String> list = new ArrayList<>();
            String[] qualifiedNames = request.getSubscription().getNames();
            for (String s : qualifiedNames) {
                // Because of the trailing slash, a name equal to "/fm/subscribers" alone is kept.
                if (!s.startsWith("/fm/subscribers/")) {
                    list.add(s);
                }
            }
            ((OptionedMessage) request.getMessage()).setChannels(list.toArray(new String[0]));
            request.getSubscription().setNames(list.toArray(new String[0]));
        }
    }

    static void handleClientUnsubscribe(BayeuxClient session, ClientUnsubscribeEvent data) throws Exception {
        ArrayList<String> list = new ArrayList<>();
        String[] unqualifiedNames = ((TaggedRequest) data.getRequest()).getNames();
        // Unsubscribing mirrors handleSubscriptionAdded: every name gains its shadow name, but
        // with no check for registered callbacks.
        for (String s : unqualifiedNames) {
            list.add(s);
            list.add(StringUtils.concat("/fm/subscribers", s));
        }
        ((TaggedRequest) data.getRequest()).setNames(list.toArray(new String[0]));
    }

    static void handleSubscriberSync(BayeuxClient session, SubscriberSyncEvent data) throws Exception {
        if (data.getError() == null) {
            String[] qualifiedNames = data.getSubscription().getNames();
            for (String s : qualifiedNames) {
                // For each shadow name, the listener is removed and the three session attribute
                // keys built from that name are passed to addEntry.
                if (s.startsWith("/fm/subscribers")) {
                    data.getListeners().remove(s);
                    data.getListeners().addEntry(onClientSubscribeKey(s));
                    data.getListeners().addEntry(onClientUnsubscribeKey(s));
                    data.getListeners().addEntry(dynamicPropertiesKey(s));
                }
            }
            // The names are read again from the subscription and filtered as in
            // handleSubscriptionRemoved, so the caller sees only its own channels.
            ArrayList<String> list = new ArrayList<>();
            String[] remainingNames = data.getSubscription().getNames();
            for (String s : remainingNames) {
                if (!s.startsWith("/fm/subscribers/")) {
                    list.add(s);
                }
            }
            ((TaggedRequest) data.getMessage()).setNames(list.toArray(new String[0]));
            data.getSubscription().setNames(list.toArray(new String[0]));
        }
    }

    private static String dynamicPropertiesKey(String name) {
        return StringUtils.concat("fm.subscribers.dynamicProperties", name);
    }

    /**
     * Reads the callback from the options property under the fixed key
     * "fm.subscribers.onClientSubscribe"; the cast throws if a non-null value of another type was
     * stored there.
     */
    public static Callback2 getOnClientSubscribe(OptionedMessage options) {
        return (Callback2) options.getProperty(clientSubscribeKey);
    }

    /**
     * Session attribute key for a shadow channel, built by StringUtils.concat from the same prefix
     * text as clientSubscribeKey and the channel name.
     */
    private static String onClientSubscribeKey(String name) {
        return StringUtils.concat("fm.subscribers.onClientSubscribe", name);
    }

    public static Callback2 getOnClientUnsubscribe(OptionedMessage options) {
        return (Callback2) options.getProperty(clientUnsubscribeKey);
    }

    private static String onClientUnsubscribeKey(String name) {
        return StringUtils.concat("fm.subscribers.onClientUnsubscribe", name);
    }

    /**
     * Returns the same options object so calls can be chained before subscribing; the value is
     * stored as an options property, not yet in the session.
     */
    public static OptionedMessage setOnClientSubscribe(OptionedMessage options, Callback2 value) {
        options.setProperty(clientSubscribeKey, value);
        return options;
    }

    public static OptionedMessage setOnClientUnsubscribe(OptionedMessage options, Callback2 value) {
        options.setProperty(clientUnsubscribeKey, value);
        return options;
    }

    static {
        // Registration runs once, when the class is first initialized, so the handlers exist only
        // after code touches SubscriberEvents, for example through setOnClientSubscribe.
        BayeuxClient.addSubscriptionAddedHandler(new SubscriptionAddedHandler());
        BayeuxClient.addSubscriptionRemovedHandler(new SubscriptionRemovedHandler());
        BayeuxClient.addClientSubscribeHandler(new ClientSubscribeHandler());
        BayeuxClient.addClientUnsubscribeHandler(new ClientUnsubscribeHandler());
        BayeuxClient.addSubscriberSyncHandler(new SubscriberSyncHandler());
    }

    /**
     * These are option property names; the session attribute keys built in onClientSubscribeKey
     * and onClientUnsubscribeKey start with the same text.
     */
    private static String clientSubscribeKey = "fm.subscribers.onClientSubscribe";
    private static String clientUnsubscribeKey = "fm.subscribers.onClientUnsubscribe";
}
