/*
 * Joins a client to a conference channel. createConference stores one WelbeViaState on the client
 * under the channel name and the client's instance key, and on the conference under the state key,
 * then subscribes with both names. The subscription's handler objects call the static handle
 * methods, which look that state up again and either drive the conference or reach user callbacks
 * through the notify methods. Join success attaches the shared offer/answer and candidate handlers
 * once, guarded by the joined flag; leave success detaches them. Join failure and leave success
 * remove all three entries before notifying, then clear the conference.
 */
package welbevia.conference;

import app.network.Callback2;
import app.network.CastUtil;
import app.network.ExceptionReporter;
import app.network.Log2;
import app.network.StringUtils;
import app.messaging.BayeuxClient;
import app.messaging.Resource;
import app.messaging.SpecUtils;
import app.messaging.subscribers.ClientSubscriptions;
import app.transfer.result.UserJoinArgs;
import app.transfer.result.UserLeaveArgs;
import app.transfer.result.JoinSuccessArgs;
import app.transfer.result.JoinReceiveArgs;
import app.transfer.result.TagListing;
import app.transfer.result.TaggedEntity;
import app.transfer.result.JoinFailureArgs;
import app.transfer.result.LeaveSuccessArgs;
import app.transfer.result.LeaveFailureArgs;
import app.transport.Channel;
import app.transport.Conference;
import app.transport.IceCandidate;
import app.transport.OfferAnswer;
import app.transport.ValueHolder;

import java.util.HashMap;

/**
 * Connects a WelbeVia client to an IceLink conference. Joining a channel subscribes with the
 * handlers below. They pass remote joins, leaves and signalling messages to the conference, and
 * conference events back to the user callbacks.
 */
public abstract class WelbeViaConference {
    /**
     * Static, so one pair of handler objects serves every conference, each event finding its own
     * state through its context. The same instances are passed to add in handleJoinSuccess and to
     * remove in handleLeaveSuccess.
     */
    private static Callback2 offerAnswerHandler = new OfferAnswerHandler();
    private static Callback2 candidateHandler = new CandidateHandler();

    /**
     * Validates the request, builds the state from its callbacks and filter, registers that state,
     * and returns whatever ClientSubscriptions.subscribe returns. The join outcome reaches the
     * JoinSuccessHandler or JoinFailureHandler set on the listing.
     */
    public static BayeuxClient createConference(BayeuxClient client, ConferenceRequest request) throws Exception {
        Conference conference = request.getConference();
        String channel = request.getChannel();

        // Both checks run before any state is stored, so a rejected request leaves client and
        // conference untouched.
        if (StringUtils.isNullOrEmpty(channel)) {
            throw new Exception("Conference channel cannot be null.");
        }
        if (conference == null) {
            throw new Exception("Conference cannot be null.");
        }

        // Only the join-side callbacks and the offer filter are copied here; the leave callbacks
        // stay null until leaveConference sets them.
        WelbeViaState state = new WelbeViaState();
        state.setClient(client);
        state.setConference(conference);
        state.setInstanceId(channel);
        state.setJoinSuccessCallback(request.getJoinSuccessCallback());
        state.setJoinFailedCallback(request.getJoinFailedCallback());
        state.setJoinCompleteCallback(request.getJoinCompleteCallback());
        state.setMessageCallback(request.getMessageCallback());
        state.setOfferFilter(request.getOfferFilter());

        // getInstanceKey reads the client id through getClient, so setClient above must have run
        // first. The conference copy under the state key is what handleCandidate and
        // handleOfferAnswer read back from an event's context.
        client.putState(state.getInstanceId(), state);
        client.putState(state.getInstanceKey(), state);
        conference.put(WelbeViaState.getStateKey(), state);

        // The listing covers the channel name and this client's own instance key, the name remote
        // peers target when their sendCandidate or sendOfferAnswer addresses this client, so those
        // messages also reach MessageHandler.
        TagListing listing = new TagListing(new String[]{state.getInstanceId(), state.getInstanceKey()}, "fm.icelink.welbevia");
        listing.setLabel(state.getClientId());
        listing.setDescription("fm.icelink.welbevia");
        listing.setState(request.getState());
        listing.setRequestTimeout(request.getRequestTimeout());
        // Each handler only casts its event and forwards it to the matching static handle method
        // below.
        listing.setOnSuccess(new JoinSuccessHandler());
        listing.setOnFailure(new JoinFailureHandler());
        listing.setOnReceive(new MessageHandler());
        listing.setOnUserJoin(new RemoteJoinHandler());
        listing.setOnUserLeave(new RemoteLeaveHandler());
        listing.setDynamicProperties(request.getDynamicProperties());
        listing.setSourceArgs(request);

        return ClientSubscriptions.subscribe(client, listing);
    }

    /**
     * Throws on a null or empty channel. With no state stored under the channel, nothing is
     * unsubscribed and the passed-in client is returned unchanged; otherwise the client returned
     * by ClientSubscriptions.unsubscribe is returned.
     */
    public static BayeuxClient leaveConference(BayeuxClient client, ChannelRequest request) throws Exception {
        String channel = request.getChannel();
        if (StringUtils.isNullOrEmpty(channel)) {
            throw new Exception("Conference channel cannot be null.");
        }

        WelbeViaState state = (WelbeViaState) CastUtil.castOrNull(client.getState(channel), WelbeViaState.class);
        if (state == null) {
            LeaveSuccessArgs leaveSuccess = new LeaveSuccessArgs();
            leaveSuccess.setClient(client);
            leaveSuccess.setDynamicProperties(request.getDynamicProperties());
            leaveSuccess.setSourceArgs(request);

            // This throwaway state has no conference; notifyLeaveSuccess reads only its callbacks
            // and instance id, so none of handleLeaveSuccess's conference cleanup runs.
            WelbeViaState ws = new WelbeViaState();
            ws.setClient(client);
            ws.setInstanceId(channel);
            ws.setLeaveSuccessCallback(request.getLeaveSuccessCallback());
            ws.setLeaveFailedCallback(request.getLeaveFailedCallback());
            ws.setLeaveCompleteCallback(request.getLeaveCompleteCallback());

            notifyLeaveSuccess(ws, leaveSuccess);
        } else {
            // Kept on the state so handleLeaveSuccess or handleLeaveFailure can find them once the
            // unsubscribe result arrives.
            state.setLeaveSuccessCallback(request.getLeaveSuccessCallback());
            state.setLeaveFailedCallback(request.getLeaveFailedCallback());
            state.setLeaveCompleteCallback(request.getLeaveCompleteCallback());

            TaggedEntity delisting = new TaggedEntity(new String[]{state.getInstanceId(), state.getInstanceKey()}, "fm.icelink.welbevia");
            delisting.setState(request.getState());
            delisting.setRequestTimeout(request.getRequestTimeout());
            delisting.setOnSuccess(new LeaveSuccessHandler());
            delisting.setOnFailure(new LeaveFailureHandler());
            delisting.setDynamicProperties(request.getDynamicProperties());
            delisting.setSourceArgs(request);

            client = ClientSubscriptions.unsubscribe(client, delisting);
        }

        return client;
    }

    /**
     * Ignores subscribers whose tag differs from the extension tag, logging only at debug level.
     * For a tagged subscriber it drops the link keyed by that subscriber's client id; if no state
     * is stored under the event's name, nothing happens and nothing is logged.
     */
    static void handleRemoteLeave(UserLeaveArgs remoteLeave) throws Exception {
        String tag = ClientSubscriptions.getTag(remoteLeave.getSubscriber());
        // Null-safe string comparison: a null tag takes the first branch, because null != the
        // literal is always true.
        if (tag == null ? tag != "fm.icelink.welbevia" : !tag.equals("fm.icelink.welbevia")) {
            Log2.logDebug("The IceLink/WelbeVia extension state was removed unexpectedly. A remote WelbeVia client left the conference, but without an extension state, the link cannot be dropped.");
        } else {
            WelbeViaState state = (WelbeViaState) CastUtil.castOrNull(remoteLeave.getClient().getState(remoteLeave.getName()), WelbeViaState.class);
            if (state != null) {
                state.getConference().unlinkWithReason(remoteLeave.getSubscriber().getClientId().toString(), "Remote WelbeVia client left the conference.");
            }
        }
    }

    /**
     * Same tag and state checks as handleRemoteLeave; a tagged joiner becomes a new conference
     * link keyed by its client id and carrying its subscriber data, unless the offer filter
     * refuses it.
     */
    static void handleRemoteJoin(UserJoinArgs remoteJoin) throws Exception {
        String tag = ClientSubscriptions.getTag(remoteJoin.getSubscriber());
        if (tag == null ? tag != "fm.icelink.welbevia" : !tag.equals("fm.icelink.welbevia")) {
            Log2.logDebug("The IceLink/WelbeVia extension state was removed unexpectedly. A remote WelbeVia client joined the conference, but without an extension state, a link cannot be created.");
        } else {
            WelbeViaState state = (WelbeViaState) CastUtil.castOrNull(remoteJoin.getClient().getState(remoteJoin.getName()), WelbeViaState.class);
            if (state != null) {
                String clientId = remoteJoin.getSubscriber().getClientId().toString();
                HashMap data = remoteJoin.getSubscriber().getData();
                // A refusal only logs a warning, leaving the peer unlinked.
                if (checkOfferFilter(state, remoteJoin, clientId, data, true)) {
                    state.getConference().createLinkWithData(clientId, data);
                } else {
                    Log2.logWarn("A remote WelbeVia client joined the conference, but an offer will NOT be created (denied by user code).");
                }
            }
        }
    }

    /**
     * Runs when the conference produces a local candidate. The state is read from the event
     * context by the same state key createConference used with conference.put, and the DataPair's
     * client id names the remote peer whose instance key sendCandidate publishes to.
     */
    static void handleCandidate(Channel eventArgs) throws Exception {
        WelbeViaState state = (WelbeViaState) CastUtil.castOrNull(eventArgs.getContext().get(WelbeViaState.getStateKey()), WelbeViaState.class);
        if (state != null) {
            // DataPairFactory takes the event's label as the client id; the candidate itself comes
            // from getConfig.
            DataPair data = DataPairFactory.create(eventArgs);
            state.sendCandidate(data.getClientId(), eventArgs.getConfig());
        } else {
            Log2.logDebug("The IceLink/WelbeVia extension state was removed unexpectedly. IceLink generated a candidate, but without an extension state, the candidate must be discarded.");
        }
    }

    /**
     * Offer/answer counterpart of handleCandidate: same state lookup, and the DataPair's client id
     * picks the target instance key for sendOfferAnswer.
     */
    static void handleOfferAnswer(ValueHolder eventArgs) throws Exception {
        WelbeViaState state = (WelbeViaState) CastUtil.castOrNull(eventArgs.getContext().get(WelbeViaState.getStateKey()), WelbeViaState.class);
        if (state != null) {
            DataPair data = DataPairFactory.create(eventArgs);
            state.sendOfferAnswer(data.getClientId(), eventArgs.getValue2());
        } else {
            Log2.logDebug("The IceLink/WelbeVia extension state was removed unexpectedly. IceLink generated an offer/answer, but without an extension state, the offer/answer must be discarded.");
        }
    }

    /**
     * Messages on the conference channel itself, from publishers without the extension tag, or
     * tagged neither as offer/answer nor as candidate go to the user message callback. The rest
     * are signalling: candidates are parsed and added to the conference, offers and answers parsed
     * and handed to it. Exceptions from notifyMessage propagate out of this method.
     */
    static void handleMessage(JoinReceiveArgs message) throws Exception {
        WelbeViaState state = (WelbeViaState) CastUtil.castOrNull(message.getClient().getState(message.getName()), WelbeViaState.class);
        if (state != null) {
            String channel = message.getName();
            // Only messages outside the conference channel may carry IceLink signalling.
            if (channel == null ? channel != state.getInstanceId() : !channel.equals(state.getInstanceId())) {
                // A publisher whose tag differs is not treated as a signalling source; its message
                // goes to the user callback.
                String publisherTag = ClientSubscriptions.getTag(message.getPublishing());
                if (publisherTag == null ? publisherTag != "fm.icelink.welbevia" : !publisherTag.equals("fm.icelink.welbevia")) {
                    notifyMessage(state, message);
                } else {
                    String messageTag = message.getTag();
                    if (messageTag == null ? messageTag != WelbeViaState.getOfferAnswerKey() : !messageTag.equals(WelbeViaState.getOfferAnswerKey())) {
                        String candidateTag = message.getTag();
                        if (candidateTag == null ? candidateTag != WelbeViaState.getCandidateKey() : !candidateTag.equals(WelbeViaState.getCandidateKey())) {
                            notifyMessage(state, message);
                        } else {
                            // Candidates bypass the offer filter entirely.
                            state.getConference().addCandidate(IceCandidate.parse(message.getText()), message.getPublishing().getOptions().toString());
                        }
                    } else {
                        // The publisher's options string stands for the remote client id, here and
                        // in the candidate branch, and its map is the link data.
                        String clientId = message.getPublishing().getOptions().toString();
                        HashMap data = message.getPublishing().getMap();
                        OfferAnswer offerAnswer = OfferAnswer.parse(message.getText());
                        // Only offers pass through the offer filter, with joining false; answers
                        // go to the conference unfiltered.
                        if (offerAnswer.isOffer()) {
                            if (checkOfferFilter(state, message, clientId, data, false)) {
                                state.getConference().handleOfferAnswer(offerAnswer, clientId, data);
                            } else {
                                Log2.logWarn("A remote WelbeVia client sent an offer, but an answer will NOT be created (denied by user code).");
                            }
                        } else {
                            state.getConference().handleOfferAnswer(offerAnswer, clientId, data);
                        }
                    }
                }
            } else {
                notifyMessage(state, message);
            }
        } else {
            Log2.logDebug("The IceLink/WelbeVia extension state was removed unexpectedly. WelbeVia received a message, but without an extension state, the message must be discarded.");
        }
    }

    /**
     * State is looked up by the subscription's first tag; createConference listed the channel name
     * first. The joined flag keeps a later success from attaching the shared handlers twice, while
     * the user callbacks still fire on every success.
     */
    static void handleJoinSuccess(JoinSuccessArgs subscription) throws Exception {
        WelbeViaState state = (WelbeViaState) CastUtil.castOrNull(subscription.getClient().getState(SpecUtils.first(subscription.getTags())), WelbeViaState.class);
        if (state != null) {
            if (!state.isJoined()) {
                // Once attached, every offer/answer and candidate the conference generates flows
                // through handleOfferAnswer and handleCandidate.
                state.getConference().addOnLinkOfferAnswer(offerAnswerHandler);
                state.getConference().addOnLinkCandidate(candidateHandler);
                state.setJoined(true);
            }
            notifyJoinSuccess(state, subscription);
        } else {
            Log2.logDebug("The IceLink/WelbeVia extension state was removed unexpectedly. WelbeVia joined the conference channel, but without an extension state, a callback cannot be invoked.");
        }
    }

    /**
     * Removing both client entries and the conference entry before notifying means a callback that
     * joins again can register new state under the same names.
     */
    static void handleJoinFailure(JoinFailureArgs failure) throws Exception {
        WelbeViaState state = (WelbeViaState) CastUtil.castOrNull(failure.getClient().getState(SpecUtils.first(failure.getTags())), WelbeViaState.class);
        if (state != null) {
            state.getClient().removeState(state.getInstanceId());
            state.getClient().removeState(state.getInstanceKey());
            state.getConference().remove(WelbeViaState.getStateKey());
            notifyJoinFailure(state, failure);
            state.setConference(null);
        } else {
            Log2.logDebug("The IceLink/WelbeVia extension state was removed unexpectedly. WelbeVia could not join the conference channel, but without an extension state, a callback cannot be invoked.");
        }
    }

    /**
     * No state or link is removed, so the client stays in the conference and leaveConference can
     * be called again; only the failed and complete callbacks run.
     */
    static void handleLeaveFailure(LeaveFailureArgs failure) throws Exception {
        WelbeViaState state = (WelbeViaState) CastUtil.castOrNull(failure.getClient().getState(SpecUtils.first(failure.getTags())), WelbeViaState.class);
        if (state != null) {
            notifyLeaveFailure(state, failure);
        } else {
            Log2.logDebug("The IceLink/WelbeVia extension state was removed unexpectedly. WelbeVia could not leave the conference channel, but without an extension state, a callback cannot be invoked.");
        }
    }

    /**
     * The order matters: shared handlers are detached, the three registrations removed, every link
     * dropped, then the user notified, and only then is the conference cleared, since
     * unlinkAllWithReason needs it.
     */
    static void handleLeaveSuccess(LeaveSuccessArgs leaveSuccess) throws Exception {
        WelbeViaState state = (WelbeViaState) CastUtil.castOrNull(leaveSuccess.getClient().getState(SpecUtils.first(leaveSuccess.getTags())), WelbeViaState.class);
        if (state != null) {
            // joined is false if no join succeeded; the handlers were then never attached and are
            // not removed.
            if (state.isJoined()) {
                state.getConference().removeOnLinkCandidate(candidateHandler);
                state.getConference().removeOnLinkOfferAnswer(offerAnswerHandler);
                state.setJoined(false);
            }
            state.getClient().removeState(state.getInstanceId());
            state.getClient().removeState(state.getInstanceKey());
            state.getConference().remove(WelbeViaState.getStateKey());
            state.getConference().unlinkAllWithReason("Local WelbeVia client left the conference.");
            notifyLeaveSuccess(state, leaveSuccess);
            state.setConference(null);
        } else {
            Log2.logDebug("The IceLink/WelbeVia extension state was removed unexpectedly. WelbeVia left the conference channel, but without an extension state, a callback cannot be invoked.");
        }
    }

    /**
     * Calls the failed callback, then the complete callback, each only if set. The retry value is
     * copied into the event and back into the failure args, so the callback can change it.
     */
    private static void notifyJoinFailure(WelbeViaState state, JoinFailureArgs failure) throws Exception {
        Callback2 callback;

        callback = state.getJoinFailedCallback();
        if (callback != null) {
            JoinFailureEvent event = new JoinFailureEvent();
            event.channel = state.getInstanceId();
            event.resubscribe = failure.isRejoin();
            event.setRetry(failure.getRetry());
            event.setClient(failure.getClient());
            event.setException(failure.getException());
            event.setExtensions(failure.getExtensions());
            event.setDynamicProperties(failure.getDynamicProperties());
            event.setSourceArgs(failure);
            try {
                callback.invoke(event);
            } catch (Exception ex) {
                // A throwing callback is offered to the client's handleException and reported only
                // when that returns false, so it never stops the complete callback.
                if (!failure.getClient().handleException(ex)) {
                    ExceptionReporter.report(ex, "Client -> Join -> OnFailure");
                }
            }
            // Copied back even when the callback threw, so a retry set before the exception still
            // counts.
            failure.setRetry(event.getRetry());
        }

        callback = state.getJoinCompleteCallback();
        if (callback != null) {
            JoinCompleteEvent event = new JoinCompleteEvent();
            event.resubscribe = failure.isRejoin();
            event.setClient(failure.getClient());
            event.setExtensions(failure.getExtensions());
            event.setDynamicProperties(failure.getDynamicProperties());
            event.setSourceArgs(failure);
            try {
                callback.invoke(event);
            } catch (Exception ex) {
                if (!failure.getClient().handleException(ex)) {
                    ExceptionReporter.report(ex, "Client -> Join -> OnComplete");
                }
            }
        }
    }

    /**
     * Unlike the join and leave notifiers there is no try/catch, so a throwing message callback
     * propagates out through handleMessage. The DataPair holds the publisher's options string and
     * map, the same pair the signalling branches use as client id and data.
     */
    private static void notifyMessage(WelbeViaState state, JoinReceiveArgs message) throws Exception {
        Callback2 callback = state.getMessageCallback();
        if (callback != null) {
            RemoteMessageEvent event = new RemoteMessageEvent(message.getName(), message.getText(), message.getBytes(), message.getMode(), message.getRetryCount());
            event.state = new DataPair(message.getPublishing().getOptions().toString(), message.getPublishing().getMap());
            event.setClient(message.getClient());
            event.setExtensions(message.getExtensions());
            event.setDynamicProperties(message.getDynamicProperties());
            event.setSourceArgs(message);
            callback.invoke(event);
        }
    }

    /**
     * Success callback, then complete callback, with the same exception routing as
     * notifyJoinFailure.
     */
    private static void notifyJoinSuccess(WelbeViaState state, JoinSuccessArgs subscription) throws Exception {
        Callback2 callback;

        callback = state.getJoinSuccessCallback();
        if (callback != null) {
            JoinSuccessEvent event = new JoinSuccessEvent();
            event.channel = state.getInstanceId();
            event.reconnect = subscription.isReconnect();
            event.resubscribe = subscription.isRejoin();
            event.setClient(subscription.getClient());
            event.setExtensions(subscription.getExtensions());
            event.setDynamicProperties(subscription.getDynamicProperties());
            event.setSourceArgs(subscription);
            try {
                callback.invoke(event);
            } catch (Exception ex) {
                if (!subscription.getClient().handleException(ex)) {
                    ExceptionReporter.report(ex, "Client -> Join -> OnSuccess");
                }
            }
        }

        callback = state.getJoinCompleteCallback();
        if (callback != null) {
            JoinCompleteEvent event = new JoinCompleteEvent();
            event.resubscribe = subscription.isRejoin();
            event.setClient(subscription.getClient());
            event.setExtensions(subscription.getExtensions());
            event.setDynamicProperties(subscription.getDynamicProperties());
            event.setSourceArgs(subscription);
            try {
                callback.invoke(event);
            } catch (Exception ex) {
                if (!subscription.getClient().handleException(ex)) {
                    ExceptionReporter.report(ex, "Client -> Join -> OnComplete");
                }
            }
        }
    }

    /**
     * Same pattern as notifyJoinFailure: failed callback, then complete callback, each guarded,
     * with the retry value copied back afterwards even if the callback threw.
     */
    private static void notifyLeaveFailure(WelbeViaState state, LeaveFailureArgs failure) throws Exception {
        Callback2 callback;

        callback = state.getLeaveFailedCallback();
        if (callback != null) {
            LeaveFailureEvent event = new LeaveFailureEvent();
            event.channel = state.getInstanceId();
            event.setRetry(failure.getRetry());
            event.setClient(failure.getClient());
            event.setException(failure.getException());
            event.setExtensions(failure.getExtensions());
            event.setDynamicProperties(failure.getDynamicProperties());
            event.setSourceArgs(failure);
            try {
                callback.invoke(event);
            } catch (Exception ex) {
                if (!failure.getClient().handleException(ex)) {
                    ExceptionReporter.report(ex, "Client -> Leave -> OnFailure");
                }
            }
            failure.setRetry(event.getRetry());
        }

        callback = state.getLeaveCompleteCallback();
        if (callback != null) {
            LeaveCompleteEvent event = new LeaveCompleteEvent();
            event.setClient(failure.getClient());
            event.setExtensions(failure.getExtensions());
            event.setDynamicProperties(failure.getDynamicProperties());
            event.setSourceArgs(failure);
            try {
                callback.invoke(event);
            } catch (Exception ex) {
                if (!failure.getClient().handleException(ex)) {
                    ExceptionReporter.report(ex, "Client -> Leave -> OnComplete");
                }
            }
        }
    }

    /**
     * Used both for real leave results and for the immediate success in leaveConference.
     * Exceptions are routed as in notifyJoinFailure.
     */
    private static void notifyLeaveSuccess(WelbeViaState state, LeaveSuccessArgs leaveSuccess) throws Exception {
        Callback2 callback;

        callback = state.getLeaveSuccessCallback();
        if (callback != null) {
            LeaveSuccessEvent event = new LeaveSuccessEvent();
            event.channel = state.getInstanceId();
            event.setClient(leaveSuccess.getClient());
            event.setExtensions(leaveSuccess.getExtensions());
            event.setDynamicProperties(leaveSuccess.getDynamicProperties());
            event.setSourceArgs(leaveSuccess);
            try {
                callback.invoke(event);
            } catch (Exception ex) {
                if (!leaveSuccess.getClient().handleException(ex)) {
                    ExceptionReporter.report(ex, "Client -> Leave -> OnSuccess");
                }
            }
        }

        callback = state.getLeaveCompleteCallback();
        if (callback != null) {
            LeaveCompleteEvent event = new LeaveCompleteEvent();
            event.setClient(leaveSuccess.getClient());
            event.setExtensions(leaveSuccess.getExtensions());
            event.setDynamicProperties(leaveSuccess.getDynamicProperties());
            event.setSourceArgs(leaveSuccess);
            try {
                callback.invoke(event);
            } catch (Exception ex) {
                if (!leaveSuccess.getClient().handleException(ex)) {
                    ExceptionReporter.report(ex, "Client -> Leave -> OnComplete");
                }
            }
        }
    }

    /**
     * Returns true when no filter is set; otherwise accept decides. joining is true for a peer
     * that just joined (handleRemoteJoin) and false for an incoming offer (handleMessage). An
     * exception from accept propagates, so neither a link nor an answer is created.
     */
    private static boolean checkOfferFilter(WelbeViaState state, Resource eventArgs, String clientId, HashMap data, boolean joining) throws Exception {
        OfferFilter offerFilter = state.getOfferFilter();
        boolean allow = true;
        if (offerFilter != null) {
            OfferFilterEvent event = new OfferFilterEvent();
            event.state = new DataPair(clientId, data);
            event.joining = joining;
            event.setClient(eventArgs.getClient());
            event.setExtensions(eventArgs.getExtensions());
            event.setDynamicProperties(eventArgs.getDynamicProperties());
            event.setSourceArgs(eventArgs);
            allow = offerFilter.accept(event);
        }
        return allow;
    }
}
