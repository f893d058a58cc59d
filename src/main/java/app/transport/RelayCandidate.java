/*
 * Represents a relayed candidate backed by an allocation on the TURN server at getRelatedAddress.
 * It sends create-permission, refresh and deallocate requests through the listener taken from its
 * parent. Each request carries the stored username, realm and current nonce, plus an integrity key
 * built from username, realm and credential. Failure handlers retry nonce/realm and bad-request
 * errors, adopt any new nonce, and stop once a response reports three attempts. allocationTime
 * holds the expiry; it is set at construction and after each refresh that returns a lifetime.
 */
package app.transport;

import java.util.Date;
import app.network.DateUtils;
import app.network.Integers;
import app.network.Invocation;
import app.network.Log2;
import app.network.StringUtils;
import app.network.TimerThread;

class RelayCandidate extends CandidateBase {

    /**
     * Type preference 0, handed to updatePriority when the parent is a CandidateSession.
     */
    private static byte typePreference = 0;
    /**
     * Allocation expiry; sendRefresh compares the current time with it minus a fixed margin.
     */
    private Date allocationTime = new Date();
    /**
     * Sent in every request and replaced whenever a failure carries a NonceRealmError.
     */
    private String nonce = StringUtils.EMPTY;
    /**
     * Map key under which a create-permission request carries its RemoteAddressHandle, read back
     * from the response by the success and failure handlers.
     */
    private String permissionKey = "fm.icelink.icetcprelayedcandidate.createpermissionargs";
    /**
     * Map key under which a deallocate request carries its completion Invocation.
     */
    private static String CALLBACK_STATE_KEY = "fm.icelink.callbackstate";

    /**
     * Each static access method forwards a response to the matching handler on the given
     * candidate; the failure forms take a TurnResponse and the success forms take a TurnEvent.
     */
    static void access$3200(RelayCandidate candidate, TurnResponse response) throws Exception {
        candidate.onCreatePermissionFailure(response);
    }

    static void access$3300(RelayCandidate candidate, TurnEvent response) {
        candidate.onCreatePermissionSuccess(response);
    }

    static void access$3400(RelayCandidate candidate, TurnResponse response) throws Exception {
        candidate.onDeallocateFailure(response);
    }

    static void access$3500(RelayCandidate candidate, TurnEvent response) {
        candidate.onDeallocateSuccess(response);
    }

    static void access$3600(RelayCandidate candidate, TurnResponse response) throws Exception {
        candidate.onRefreshFailure(response);
    }

    static void access$3700(RelayCandidate candidate, TurnEvent response) {
        candidate.onRefreshSuccess(response);
    }

    /**
     * The username, realm and credential are stored through setRelayUsername, setRelayRealm and
     * setRelayCredential and read by getRelayUsername, getRelayRealm and getRelayCredential. Every
     * request builder relies on them.
     */
    public RelayCandidate(String foundation, int componentId, int priority,
            String transportProtocol, int candidateType, CandidateBase parent,
            TransportAddress baseAddress, TransportAddress iceServerTurnAddress,
            int lifetime, String username, String realm, String credential,
            String nonce) throws Exception {
        super(foundation, componentId, priority, transportProtocol, candidateType);

        super.copyFrom(this);
        setLocalAddress(baseAddress);
        setRemoteAddress(iceServerTurnAddress);
        setRelayUsername(username);
        setRelayRealm(realm);
        setRelayCredential(credential);
        // The nonce we currently have.
        this.nonce = (nonce != null) ? nonce : StringUtils.EMPTY;

        // With a parent, the candidate uses the parent's listener. A CandidateSession parent also
        // records this candidate as its allocation and has the priority recomputed from type
        // preference 0 and the session's local preference.
        if (parent != null) {
            super.setListener(parent.getListener());

            if (parent instanceof CandidateSession) {
                CandidateSession candidateSession = (CandidateSession) parent;
                candidateSession.setAllocation(this);
                super.updatePriority(RelayCandidate.typePreference, candidateSession.getLocalPreference());
            }
        }

        allocationTime = DateUtils.addSeconds(DateUtils.currentDate(), lifetime);
    }

    private void sendCreatePermission(RemoteAddressHandle response, int attempts) throws Exception {
        CreatePermissionRequest message = new CreatePermissionRequest();

        // Only the remote IP is used, with port 0, since TURN permissions ignore the port. The
        // transaction id is passed because STUN's XOR encoding uses it for IPv6 addresses.
        XorPeerAddress addressAttribute = new XorPeerAddress(response.getRemoteAddress().getIPAddress(),
                0, message.getTransactionId());
        message.addAttribute(addressAttribute);

        UsernameAttribute usernameAttribute = new UsernameAttribute(getRelayUsername());
        message.addAttribute(usernameAttribute);

        Realm realmAttribute = new Realm(getRelayRealm());
        message.addAttribute(realmAttribute);

        Nonce nonceAttribute = new Nonce(nonce);
        message.addAttribute(nonceAttribute);

        // The integrity attribute is added after username, realm and nonce, in line with STUN's
        // rule that message integrity covers the attributes before it.
        byte[] hmacKey = KeyCodec.formatBytes(getRelayUsername(), getRelayRealm(), getRelayCredential());
        MessageIntegrity integrityAttribute = new MessageIntegrity(hmacKey);
        message.addAttribute(integrityAttribute);

        // Every request goes to getRelatedAddress, the TURN server address given to the
        // constructor.
        TurnRequest request = new TurnRequest(message,
                getRelatedAddress());
        // Carries the retry count so the failure handler can stop after three.
        request.setAttempts(attempts);
        request.setTimeout(7);
        request.setOnFailure(new RelayPermissionFailureHandler(this, this));
        request.setOnSuccess(new RelayPermissionSuccessHandler(this, this));

        // The handle rides in the request map so the handlers can tell which remote address and
        // callbacks a reply belongs to.
        request.put(permissionKey, response);

        super.getListener().sendRequest(request);
    }

    /**
     * Starts the exchange at attempt 0; results reach the handle's callbacks, not the caller.
     */
    public void createPermission(RemoteAddressHandle response) throws Exception {
        sendCreatePermission(response, 0);
    }

    /**
     * Handles an error reply to create-permission. Every path that does not resend calls the
     * failure callback and then the completion callback, in that order.
     */
    void onCreatePermissionFailure(TurnResponse response) throws Exception {
        // Read before branching because every path needs it: the give-up paths notify it and the
        // retry passes it to the new request.
        RemoteAddressHandle responses = (RemoteAddressHandle) response.get(permissionKey);

        // If the response reports the attempts the request was sent with, a run of retryable
        // errors sends at 0, 1, 2 and 3, and the reply to the fourth send stops here.
        if (response.getAttempts() >= 3) {
            String message = StringUtils.format("CreatePermission request failed for {0} after several attempts. {1}",
                    this.toString(), response.getError().getMessage());
            Exception exception = new Exception(message, response.getError());
            notifyPermissionFailure(responses, exception);
            notifyPermissionComplete(responses);
        } else if (response.getError() instanceof NonceRealmError
                || response.getError() instanceof BadRequestException) {
            // A nonce/realm error carries a fresh nonce, which is stored before resending so the
            // retry uses it. A BadRequestException error resends with the current nonce.
            if (response.getError() instanceof NonceRealmError) {
                nonce = ((NonceRealmError) response.getError()).getNonce().getValue();
            }
            // Unlike deallocate and refresh, this retry resends without pausing first.
            sendCreatePermission(responses, response.getAttempts() + 1);
        } else {
            String message = StringUtils.format("CreatePermission request failed for {0}. {1}",
                    this.toString(), response.getError().getMessage());
            Exception exception = new Exception(message, response.getError());
            notifyPermissionFailure(responses, exception);
            notifyPermissionComplete(responses);
        }
    }

    /**
     * Runs the handle's success callback, then its completion callback. The discard count is logged
     * only when it is above zero.
     */
    void onCreatePermissionSuccess(TurnEvent response) {
        if (response.getDiscarded() > 0 && Log2.isFatalEnabled()) {
            Log2.logDebug("{0} packets discarded while creating permission for {1}.",
                    new String[]{
                        Integers.toString(Integer.valueOf(response.getDiscarded())),
                        this.toString()
                    });
        }

        // The handle must be present here, since the notify methods read its callbacks without a
        // null check.
        RemoteAddressHandle responses = (RemoteAddressHandle) response.get(permissionKey);

        notifyPermissionSuccess(responses);
        notifyPermissionComplete(responses);
    }

    /**
     * Deallocation is a refresh request with lifetime 0, which under TURN ends the allocation.
     */
    private void sendDeallocate(Invocation callback, int attempts) throws Exception {
        TurnRefreshRequest message = new TurnRefreshRequest();

        LifetimeAttribute lifetimeAttribute = new LifetimeAttribute(0);
        message.addAttribute(lifetimeAttribute);

        UsernameAttribute usernameAttribute = new UsernameAttribute(getRelayUsername());
        message.addAttribute(usernameAttribute);

        Realm realmAttribute = new Realm(getRelayRealm());
        message.addAttribute(realmAttribute);

        Nonce nonceAttribute = new Nonce(nonce);
        message.addAttribute(nonceAttribute);

        byte[] hmacKey = KeyCodec.formatBytes(getRelayUsername(), getRelayRealm(), getRelayCredential());
        MessageIntegrity integrityAttribute = new MessageIntegrity(hmacKey);
        message.addAttribute(integrityAttribute);

        TurnRequest request = new TurnRequest(message,
                getRelatedAddress());
        request.setAttempts(attempts);
        request.setTimeout(7);
        request.setOnFailure(new RelayDeallocateFailureHandler(this, this));
        request.setOnSuccess(new RelayDeallocateSuccessHandler(this, this));
        // The same callback is dispatched on success and on final failure alike.
        request.put(CALLBACK_STATE_KEY, callback);

        super.getListener().sendRequest(request);
    }

    /**
     * onDeallocateComplete may be null. It is dispatched without arguments whether deallocation
     * succeeds or finally fails, so the caller cannot tell which happened.
     */
    public void deallocate(Invocation onDeallocateComplete) throws Exception {
        sendDeallocate(onDeallocateComplete, 0);
    }

    void onDeallocateFailure(TurnResponse response) throws Exception {
        // Taken out of the response map before branching and handed directly to any resend, which
        // stores it on the new request.
        Invocation onDeallocateComplete = (Invocation) response.get(CALLBACK_STATE_KEY);
        response.remove(CALLBACK_STATE_KEY);

        // After three attempts, or for an error that is not nonce/realm or bad-request, the
        // failure is only logged and the callback still runs.
        if (response.getAttempts() >= 3) {
            if (Log2.isFatalEnabled()) {
                Log2.logDebug("Deallocate failed for {0} after several attempts. {1}",
                        new String[]{this.toString(), response.getError().getMessage()});
            }
            if (onDeallocateComplete != null) {
                onDeallocateComplete.dispatch();
            }
        } else if (response.getError() instanceof NonceRealmError
                || response.getError() instanceof BadRequestException) {
            if (response.getError() instanceof NonceRealmError) {
                nonce = ((NonceRealmError) response.getError()).getNonce().getValue();
            }
            TimerThread.pause(20);
            sendDeallocate(onDeallocateComplete, response.getAttempts() + 1);
        } else {
            if (Log2.isDebugEnabled()) {
                Log2.logError("Deallocate failed for {0}. {1}",
                        new String[]{this.toString(), response.getError().getMessage() });
            }
            if (onDeallocateComplete != null) {
                onDeallocateComplete.dispatch();
            }
        }
    }

    void onDeallocateSuccess(TurnEvent response) {
        if (response.getDiscarded() > 0 && Log2.isFatalEnabled()) {
            Log2.logDebug("{0} packets discarded while deallocating {1}.",
                    new String[]{
                        Integers.toString(Integer.valueOf(response.getDiscarded())),
                        this.toString()
                    });
        }

        Invocation onDeallocateComplete = (Invocation) response.get(CALLBACK_STATE_KEY);
        response.remove(CALLBACK_STATE_KEY);

        if (onDeallocateComplete != null) {
            onDeallocateComplete.dispatch();
        }
    }

    private TransportAddress localAddress;

    public TransportAddress getLocalAddress() {
        return localAddress;
    }

    private void setLocalAddress(TransportAddress value) {
        localAddress = value;
    }

    /**
     * TURN server address; getRelatedAddress returns it, and every request is sent there.
     */
    private TransportAddress remoteAddress2;

    @Override
    public TransportAddress getRelatedAddress() {
        return remoteAddress2;
    }

    private void setRemoteAddress(TransportAddress value) {
        remoteAddress2 = value;
    }

    /**
     * The credential, realm and username setters are private, so these values are fixed at
     * construction; only the nonce changes afterwards.
     */
    private String relayCredential;

    public String getRelayCredential() {
        return relayCredential;
    }

    private void setRelayCredential(String value) {
        relayCredential = value;
    }

    private String relayRealm;

    public String getRelayRealm() {
        return relayRealm;
    }

    private void setRelayRealm(String value) {
        relayRealm = value;
    }

    private String relayUsername;

    public String getRelayUsername() {
        return relayUsername;
    }

    private void setRelayUsername(String value) {
        relayUsername = value;
    }

    /**
     * Wraps the remote address and the handle's copyMap result in a PayloadResult; nothing happens
     * when the handle has no onComplete callback.
     */
    private void notifyPermissionComplete(RemoteAddressHandle response) {
        if (response.getOnComplete() != null) {
            PayloadResult info = new PayloadResult();
            info.setPayload(response.getRemoteAddress());
            info.setMap(response.copyMap());
            response.getOnComplete().invoke(info);
        }
    }

    /**
     * Like the completion notice, but an ExceptionPayloadResult also carries the exception built
     * by the failure handler.
     */
    private void notifyPermissionFailure(RemoteAddressHandle response, Exception value) {
        if (response.getOnFailure() != null) {
            ExceptionPayloadResult result = new ExceptionPayloadResult();
            result.setPayload(response.getRemoteAddress());
            result.setMap(response.copyMap());
            result.setException(value);
            response.getOnFailure().invoke(result);
        }
    }

    /**
     * Calls the handle's onSuccess callback with both addresses. Nothing happens when that
     * callback is null.
     */
    private void notifyPermissionSuccess(RemoteAddressHandle response) {
        if (response.getOnSuccess() != null) {
            PayloadResult info = new PayloadResult();
            info.setPayload(response.getRemoteAddress());
            info.setMap(response.copyMap());
            response.getOnSuccess().invoke(info);
        }
    }

    /**
     * Returns true only when a refresh request was sent; false means the allocation is not yet
     * near expiry.
     */
    public boolean refresh() throws Exception {
        return sendRefresh(0);
    }

    private boolean sendRefresh(int attempts) throws Exception {
        boolean result = false;
        long now = DateUtils.toTicks(DateUtils.currentDate());
        // Threshold is allocationTime less a fixed margin of 600000000 ticks; a call made before
        // then returns false and sends nothing.
        long threshold = DateUtils.toTicks(allocationTime) - 600000000L;

        // Only refresh once the allocation is close to expiring.
        if (now > threshold) {
            // Unlike deallocate, this message carries no lifetime attribute.
            TurnRefreshRequest message = new TurnRefreshRequest();

            UsernameAttribute usernameAttribute = new UsernameAttribute(getRelayUsername());
            message.addAttribute(usernameAttribute);

            Realm realmAttribute = new Realm(getRelayRealm());
            message.addAttribute(realmAttribute);

            Nonce nonceAttribute = new Nonce(nonce);
            message.addAttribute(nonceAttribute);

            byte[] hmacKey = KeyCodec.formatBytes(getRelayUsername(), getRelayRealm(), getRelayCredential());
            MessageIntegrity integrityAttribute = new MessageIntegrity(hmacKey);
            message.addAttribute(integrityAttribute);

            TurnRequest request = new TurnRequest(message,
                    getRelatedAddress());
            request.setAttempts(attempts);
            request.setTimeout(7);
            request.setOnFailure(new RelayRefreshFailureHandler(this, this));
            request.setOnSuccess(new RelayRefreshSuccessHandler(this, this));

            super.getListener().sendRequest(request);

            result = true;
        }

        return result;
    }

    /**
     * A final failure is only logged. allocationTime is unchanged, so the next refresh() call is
     * still past the threshold and tries again.
     */
    void onRefreshFailure(TurnResponse response) throws Exception {
        if (response.getAttempts() >= 3) {
            if (Log2.isFatalEnabled()) {
                Log2.logDebug("Refresh failed for {0} after several attempts. {1}",
                        new String[]{this.toString(), response.getError().getMessage()});
            }
        } else if (response.getError() instanceof NonceRealmError
                || response.getError() instanceof BadRequestException) {
            if (response.getError() instanceof NonceRealmError) {
                nonce = ((NonceRealmError) response.getError()).getNonce().getValue();
            }
            TimerThread.pause(20);
            // The resend goes through the same expiry check, which still passes because
            // allocationTime changes only on success; its boolean result is ignored.
            sendRefresh(response.getAttempts() + 1);
        } else {
            if (Log2.isFatalEnabled()) {
                Log2.logDebug("Refresh failed for {0}. {1}",
                        new String[]{this.toString(), response.getError().getMessage()});
            }
        }
    }

    void onRefreshSuccess(TurnEvent response) {
        if (response.getDiscarded() > 0 && Log2.isFatalEnabled()) {
            Log2.logDebug("{0} packets discarded while refreshing {1}.",
                    new String[]{
                        Integers.toString(Integer.valueOf(response.getDiscarded())),
                        this.toString()
                    });
        }

        // Without a lifetime attribute, allocationTime stays as it was, so the next refresh() call
        // sends again straight away.
        LifetimeAttribute lifetimeAttribute = response.getResponse().getLifetimeAttribute();

        if (lifetimeAttribute != null) {
            if (Log2.isDebugEnabled()) {
                Log2.logError("Allocation extended by {0} seconds for {1}.",
                        new String[]{Integers.toString(Integer.valueOf(lifetimeAttribute.getLifetime())),
                            this.toString()});
            }
            allocationTime = DateUtils.addSeconds(DateUtils.currentDate(), lifetimeAttribute.getLifetime());
        }
    }
}
