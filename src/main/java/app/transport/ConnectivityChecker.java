/*
 * Runs connectivity checks between candidate pairs on a background TimerThread. While running,
 * each pass takes the next pair from the checkList delegate, marks it InProgress, and either asks
 * for a TURN permission toward the remote address first (TurnCandidate locals) or sends a binding
 * request at once. The pair rides on each request under pairKey; the handler objects call back
 * through the static dispatch bridges, and each handler reads and removes it. Certain error codes
 * resend the check; a success response is validated, may add a peer-reflexive local candidate, and
 * settles the pair's state and nomination.
 */
package app.transport;

import app.network.Integers;
import app.network.Log2;
import app.network.TimerThread;
import app.network.ValueDelegate;
import app.network.VoidDelegate;
import java.util.Objects;

class ConnectivityChecker {
    /**
     * Map key that carries the pair on permission and binding requests, so a response or result
     * handler can tell which pair it belongs to.
     */
    private String pairKey = "fm.icelink.checkthread.candidatepair";
    private boolean running = false;
    private IceRole role;
    private ValueDelegate checkList;
    private VoidDelegate notifier;
    private TimerThread worker;

    // region Bridges
    // Let the callback classes reach the private handlers.
    static void dispatchPermissionFailure(ConnectivityChecker checker, ExceptionPayloadResult result) {
        checker.handlePermissionFailure(result);
    }

    static void dispatchPermissionSuccess(ConnectivityChecker checker, PayloadResult result) throws Exception {
        checker.handlePermissionSuccess(result);
    }

    static void dispatchSent(ConnectivityChecker checker, RequestSendingEvent response) {
        checker.handleSent(response);
    }

    static void dispatchErrorResponse(ConnectivityChecker checker, TurnResponse response) throws Exception {
        checker.handleErrorResponse(response);
    }

    static void dispatchSuccessResponse(ConnectivityChecker checker, TurnEvent turnEvent) throws Exception {
        checker.handleSuccessResponse(turnEvent);
    }

    static void dispatchRunChecks(ConnectivityChecker checker, TimerThread timer) throws Exception {
        checker.runChecks(timer);
    }
    // endregion

    // region Methods
    public boolean isRunning() {
        return running;
    }
    // endregion

    // region Callbacks
    void runChecks(TimerThread timer) throws Exception {
        // Re-checked once per pass, so after stop the loop ends only when the current pass
        // finishes.
        while (running) {
            timer.beginLoop();
            // The delegate yields the next pair to check, or null when there is nothing to do; a
            // null pass only sleeps.
            CandidatePair pair = (CandidatePair) checkList.invoke();
            if (pair!=null)
            {
                pair.setState(CandidatePairState.InProgress);
                // If the local candidate is derived from a TURN server,
                // set up a permission for the peer/remote address.
                if (pair.getLocal() instanceof TurnCandidate) {
                    TurnCandidate localCandidate = (TurnCandidate) pair.getLocal();
                    RemoteAddressHandle request1 = new RemoteAddressHandle(pair.getRemote());
                    request1.setOnSuccess(new PermissionHandler(this,this));
                    request1.setOnFailure(new CheckerPayloadResultObserver(this,this));
                    // Lets handlePermissionSuccess or handlePermissionFailure recover the pair
                    // when the permission result arrives.
                    request1.put(pairKey, pair);//Sets value mapped to the given key.
                    localCandidate.createPermission(request1);
                }
                // Otherwise, send the check immediately.
                else {
                    sendCheck(pair, 0);
                }
            }
            // Each pass starts at most one check and then sleeps 20 ms, so new checks start no
            // faster than about 50 per second.
            TimerThread.sleep(20);// Sleep the worker thread for specified number of milliseconds.
            timer.endLoop();
        }
    }
    /**
     * Builds a binding request for the pair and sends it through the local candidate's stream.
     * tries becomes the request's attempt count, which handleErrorResponse reads back to number
     * the next retry.
     */
    private void sendCheck(CandidatePair pair, int tries) throws Exception {

        BindingRequest msg = pair.createBindingRequest();
        TransportAddress payloadTransmitAddress =null;

        TurnCandidate turnCandidate=null;
        if (pair.getLocal() instanceof TurnCandidate) {
            turnCandidate = (TurnCandidate) pair.getLocal();
            // For a relayed local candidate, the related address is set as the peer; otherwise the
            // peer stays null.
            payloadTransmitAddress = turnCandidate.getRelatedAddress();
        }

        TurnRequest request2 = new TurnRequest(msg, pair.getRemote());
        request2.setAttempts(tries);
        request2.setPeer(payloadTransmitAddress);
        request2.setOnSending(new SendHandler(this,this));//Event that is raised when sent from the socket.
        request2.setOnFailure(new ErrorResponseHandler(this,this));//Event that is raised when an error response is received from the server.
        request2.setOnSuccess(new SuccessResponseHandler(this,this));//Event that is raised when a success response is received from the server.
        request2.put(pairKey, pair);//Sets value mapped to the given key.

        ((AbstractStream) pair.getLocal()).getState().sendRequest(request2);
    }

    private void handleErrorResponse(TurnResponse response) throws Exception {
        // The key is removed after reading so the finished transaction no longer holds the pair; a
        // retry attaches it again to a new request.
        CandidatePair pair = (CandidatePair)response.get(pairKey);
        response.remove(pairKey);

        if (response.getError() instanceof StunErrorBase) {
            int errorCode;
            // An unknown code carries its number directly; known errors get their code from their
            // exception class.
            if (response.getError() instanceof UnknownErrorCodeException) {
                errorCode = ((UnknownErrorCodeException)(response.getError())).getValue();
            } else {
                errorCode = StunErrorBase.getErrorCode(response.getError().getClass());
            }

            // These error codes cause the check to be retried.
            if (errorCode == 401 ||
                    errorCode == 430 ||
                    errorCode == 431 ||
                    errorCode == 432 ||
                    errorCode == 500)
            {
                Log2.logError("Retrying check from {0} to {1} for {2} stream. {3}", new String[] {
                        pair.getLocal().toString(),
                        pair.getRemote().toString(),
                        pair.getLocal().getUfrag(),
                        response.getError().getMessage()
                });

                // Resends with the attempt count one higher, for example a response to attempt 2
                // resends as attempt 3, and returns before the pair can be marked Failed.
                sendCheck(pair,response.getAttempts()+1);
                return;
            }
        }

        // Reached for non-STUN errors and for any code outside the retry set.
        pair.setState(CandidatePairState.Failed);

    }

    /**
     * Validates a binding success response and turns it into a valid pair. Checks run in order:
     * the response must come from the remote address, carry message integrity that verifies
     * against the remote password, and carry an XOR-mapped address; failing any of these marks the
     * pair Failed and stops.
     */
    private void handleSuccessResponse(TurnEvent turnEvent1) throws Exception {
        CandidatePair pair = (CandidatePair) turnEvent1.get(pairKey);
        turnEvent1.remove(pairKey);

        if (turnEvent1.getCount() > 0 && Log2.isFatalEnabled()) {
            Log2.logDebug("{0} packets discarded from {1} to {2} for {3} stream.", new String[] {
                    Integers.format(Integer.valueOf(turnEvent1.getCount())),
                    pair.getRemote().toString(),
                    pair.getLocal().toString(),
                    pair.getLocal().getUfrag()
            });
        }

        // Objects.equals lets a null address compare without throwing; the port must match as
        // well.
        if (
                Objects.equals(turnEvent1.getPeerAddress().getIPAddress(), pair.getRemote().getIPAddress()) &&
                        (turnEvent1.getPeerAddress().getPort() == pair.getRemote().getPort())

        ) {
            MessageIntegrity integrity = (turnEvent1.getResponse()).getMessageIntegrityAttribute();

            if (integrity == null) {
                if (Log2.isErrorEnabled()) {
                    Log2.logError("Check discarded from {0} to {1} for {2} stream. Message integrity not found.", new String[] {
                            pair.getLocal().toString(),
                            pair.getRemote().toString(),
                            pair.getLocal().getUfrag()
                    });
                }

                pair.setState(CandidatePairState.Failed);
                return;
            } else {
                // The key for verification is the local candidate's remote password, encoded to
                // bytes.
                boolean integrityPassed = integrity.verify(KeyCodec.encodeBytes(pair.getLocal().getRemotePassword()));

                if (!integrityPassed) {
                    if (Log2.isErrorEnabled()) {
                        Log2.logError("Check discarded from {0} to {1} for {2} stream. Message integrity check failed.", new String[] {
                                pair.getLocal().toString(),
                                pair.getRemote().toString(),
                                pair.getLocal().getUfrag()
                        });
                    }

                    pair.setState(CandidatePairState.Failed);
                    return;
                }
            }

            // Discover our actual mapped address.

            XorMappedAddress xorMappedAddress = (turnEvent1.getResponse()).getXorMappedAddress();

            if (xorMappedAddress == null) {
                // First, if we don't have a XOR mapped address sent back,
                // discard the check.

                if (Log2.isErrorEnabled()) {
                    Log2.logError("Check discarded from {0} to {1} for {2} stream. XOR-mapped address not found.", new String[] {
                            pair.getLocal().toString(),
                            pair.getRemote().toString(),
                            pair.getLocal().getUfrag()
                    });
                }

                pair.setState(CandidatePairState.Failed);
                return;
            } else {
                // If we have a XOR mapped address sent back, check to see it
                // it's already present in our host candidates.

                Candidate localCandidate = (Candidate) pair.getLocal().getSocket().handle(xorMappedAddress.getIpAddress(), Integer.valueOf(xorMappedAddress.getPort()));

                // If it isn't, this is a peer-reflexive candidate.

                if (localCandidate==null) {
                    AbstractStream thisStream = (AbstractStream) pair.getLocal() ;
                    // No local candidate owns the reflected address, so a new one is made from it,
                    // taking component id, ufrag and index from the local stream.
                    localCandidate = new DerivedCandidate(xorMappedAddress.getIpAddress(), xorMappedAddress.getPort(),
                            thisStream.getComponentId(), thisStream.getUfrag(), thisStream.getIndex(), thisStream);

                    // Set fields from PRIORITY request attribute.
                    ((DerivedCandidate)localCandidate).setPriority(turnEvent1.getRequest().getPriority().getValue());
                    // Add candidate to our list.
                    pair.getLocal().dispatch(localCandidate);

                    if (Log2.isErrorEnabled()) {
                        Log2.logError("Learned new local peer reflexive candidate {0} for {1} stream.", new String[] {
                                localCandidate.toString(),
                                pair.getLocal().getUfrag()
                        });
                    }
                }

                // Discover the pair that succeeded the STUN check.

                CandidatePair pair2 = new CandidatePair(localCandidate, pair.getRemote());

                // Looks up an existing pair equal to the discovered one; when there is none, the
                // new pair gets a priority for this agent's role and is used instead.
                CandidatePair newPair = (CandidatePair) pair.getLocal().getHostAddress().apply(pair2);

                if (newPair == null) {
                    pair2.computePriority(role);

                    newPair = pair2;
                }

                // The valid pair is marked checked and passed to the data handler before the
                // original pair is linked to it and marked Succeeded.
                newPair.setChecked(true);

                pair.getLocal().getDataHandler().invoke(newPair);
                pair.setReverse(newPair);

                // Set before nomination, so the notifier invoked below already sees the pair as
                // Succeeded.
                pair.setState(CandidatePairState.Succeeded);

                // If we're controlling and this check was a nominated check,
                // designate the pair as nominated.
                if (((role == IceRole.Controlling)) && ((turnEvent1).getRequest()).getUseCandidateAttribute() != null) {
                    // Controlling side: nominates only when the request it sent carried the
                    // use-candidate attribute, then runs the pair's stun transaction and notifies.
                    newPair.setNominated(true);

                    VoidDelegate stunTransaction = newPair.getLocal().getStunTransaction();
                    stunTransaction.invoke();
                    notifier.invoke();

                } else {
                    // Controlled side: nominates when the original pair reports itself valid.
                    if (role == IceRole.Controlled && (pair.isValid())) {
                        newPair.setNominated(true);

                        VoidDelegate stunTransaction = newPair.getLocal().getStunTransaction();
                        stunTransaction.invoke();
                        notifier.invoke();
                    }
                }
            }
        } else {
            // A response from any other address fails the pair without checking integrity.
            pair.setState(CandidatePairState.Failed);

        }

    }

    /**
     * Logs why the permission could not be created and ends the check as Failed; no binding
     * request is sent for this pair.
     */
    void handlePermissionFailure(ExceptionPayloadResult exceptionPayloadResult1) {
        CandidatePair pair = (CandidatePair)exceptionPayloadResult1.get(pairKey);
        exceptionPayloadResult1.remove(pairKey);

        if (Log2.isFatalEnabled()) {
            Log2.logDebug("Check failed from {0} to {1} for {2} stream - could not create permission. {3}", new String[] {
                    pair.getLocal().toString(),
                    pair.getRemote().toString(),
                    pair.getLocal().getUfrag(),
                    exceptionPayloadResult1.getException().getMessage()
            });
        }

        pair.setState(CandidatePairState.Failed);

    }

    /**
     * The permission now exists, so the binding check goes out as a first attempt.
     */
    private void handlePermissionSuccess(PayloadResult payloadResult1) throws Exception {
        CandidatePair pair = (CandidatePair) payloadResult1.get(pairKey);
        payloadResult1.remove(pairKey);

        sendCheck(pair, 0);
    }

    /**
     * Runs as a request is about to leave the socket. Once the checker is stopped, the request is
     * cancelled and the pair entry dropped; while running, nothing is changed.
     */
    private void handleSent(RequestSendingEvent sendingEvent) {

        if (!running) {
            sendingEvent.remove(pairKey);
            sendingEvent.setCancel(true);
        }

    }
    // endregion
    // region Constructors
    public ConnectivityChecker(IceRole role1, ValueDelegate checkList1, VoidDelegate notifier1) {
        role = role1;
        checkList = checkList1;
        notifier = notifier1;
    }
    // endregion
    // region Functions
    public void start() {
        // The running guard keeps a second start from creating a second worker thread.
        if (!running) {
            running = true;
            worker = new TimerThread(new CheckerTimerObserver(this, this));
            worker.setIsBackground(true);
            worker.start();
        }

    }

    public void stop() {

        // Only clears the flag; the worker leaves its loop after the current pass, and sends
        // raised after this are cancelled by handleSent.
        running = false;

    }
    //endregion
}
