/*
 * Bridges one link to an AIR extension context. The constructor creates the link and registers
 * listeners that turn its callbacks into status events. getFunctions maps the names ActionScript
 * can call to function objects that each hold this context. Received RTCP and RTP data wait in two
 * FIFO queues, each guarded by its own lock, so listeners can add items while functions called
 * from AIR take them out in arrival order.
 */
package app.transport;

import com.adobe.fre.FREContext;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

/**
 * AIR context that wraps a link and exposes its functions.
 */
public class AdobeLinkContext extends FREContext {
    /**
     * The link.
     */
    Link link;
    /**
     * Received RTCP events.
     */
    private Queue rtcpQueue = new LinkedList();
    /**
     * Received RTP events.
     */
    private Queue rtpQueue = new LinkedList();
    /**
     * Lock for the RTCP queue.
     */
    private Object rtcpLock = new Object();
    /**
     * Lock for the RTP queue.
     */
    private Object rtpLock = new Object();

    /**
     * Creates the link and registers its listeners.
     */
    public AdobeLinkContext() {
        super();
        // Registration happens before the link exists, and dispose removes the same entry, so
        // every created context needs a dispose call to undo it.
        DebugLog.addContext(this);
        this.link = new Link();
        // Each listener gets this context twice: as owner, which gives it the RTP and RTCP queues,
        // and as the FREContext it dispatches status events on.
        this.link.addOnLinkCandidate(new CandidateListener(this, this));
        this.link.addOnLinkDown(new DownListener(this, this));
        this.link.addOnLinkInit(new InitListener(this, this));
        this.link.addOnLinkOfferAnswer(new OfferAnswerListener(this, this));
        this.link.addOnLinkReceiveRtcp(new RtcpListener(this, this));
        this.link.addOnLinkReceiveRtp(new RtpListener(this, this));
        this.link.addOnLinkUp(new UpListener(this, this));
    }

    @Override
    public void dispose() {
        // Only the DebugLog registration is undone here.
        DebugLog.removeContext(this);
    }

    /**
     * Gets the functions this context exposes.
     *
     * @return A map of function names to functions.
     */
    @Override
    public Map getFunctions() {
        // A new map and new function objects are built on each call, so nothing is shared between
        // calls.
        final Map functions = new HashMap();
        functions.put("getSuppressPrivateCandidates", new GetSuppressPrivateCandidatesFunction(this));
        functions.put("setSuppressPrivateCandidates", new SetSuppressPrivateCandidatesFunction(this));
        functions.put("getSuppressPublicCandidates", new GetSuppressPublicCandidatesFunction(this));
        functions.put("setSuppressPublicCandidates", new SuppressPublicCandidatesFunction(this));
        functions.put("getSuppressRelayCandidates", new GetSuppressRelayCandidatesFunction(this));
        functions.put("setSuppressRelayCandidates", new SuppressRelayCandidatesFunction(this));
        functions.put("getRtpPortMin", new GetRtpPortMinFunction(this));
        functions.put("setRtpPortMin", new SetRtpPortMinFunction(this));
        functions.put("getRtpPortMax", new GetRtpPortMaxFunction(this));
        functions.put("setRtpPortMax", new SetRtpPortMaxFunction(this));
        functions.put("getRelayUsername", new GetRelayUsernameFunction(this));
        functions.put("setRelayUsername", new SetRelayUsernameFunction(this));
        functions.put("getRelayRealm", new GetRelayRealmFunction(this));
        functions.put("setRelayRealm", new SetRelayRealmFunction(this));
        functions.put("getRelayPassword", new GetRelayPasswordFunction(this));
        functions.put("setRelayPassword", new SetRelayPasswordFunction(this));
        functions.put("getCandidateMode", new GetCandidateModeFunction(this));
        functions.put("setCandidateMode", new SetCandidateModeFunction(this));
        functions.put("getEarlyCandidatesTimeout", new GetEarlyCandidatesTimeoutFunction(this));
        functions.put("setEarlyCandidatesTimeout", new SetEarlyCandidatesTimeoutFunction(this));
        functions.put("getServerAddresses", new GetServerAddressesFunction(this));
        functions.put("setServerAddresses", new SetServerAddressesFunction(this));
        functions.put("getStreams", new GetStreamsFunction(this));
        functions.put("setStreams", new SetStreamsFunction(this));
        functions.put("receiveRTCP", new ReceiveRtcpFunction(this));
        functions.put("receiveRTP", new ReceiveRtpFunction(this));
        functions.put("initializeInternal", new InitializeFunction(this));
        functions.put("createInternal", new CreateFunction(this));
        functions.put("acceptInternal", new AcceptFunction(this));
        functions.put("addRemoteCandidateInternal", new AddRemoteCandidateFunction(this));
        functions.put("closeInternal", new CloseFunction(this));
        functions.put("sendRTPInternal", new SendRtpFunction(this));
        functions.put("sendRTCPInternal", new SendRtcpFunction(this));
        return functions;
    }

    /**
     * Queues a received RTCP event.
     *
     * @param data The event.
     */
    void enqueueRtcp(final Batch data) {
        // LinkedList is not thread-safe, so every add and remove goes through the matching lock.
        // RTCP and RTP use separate locks, so a caller holding one queue's lock never blocks the
        // other queue.
        synchronized (rtcpLock) {
            rtcpQueue.add(data);
        }
    }

    /**
     * Queues a received RTP event.
     *
     * @param data The event.
     */
    void enqueueRtp(final Record data) {
        // Items are kept in the order they arrive and are taken out in that same order.
        synchronized (rtpLock) {
            rtpQueue.add(data);
        }
    }

    /**
     * Removes the oldest RTCP event.
     *
     * @return The event.
     */
    final Batch takeRtcp() {
        synchronized (rtcpLock) {
            // Queue.remove throws NoSuchElementException on an empty queue, so each take must
            // follow a matching enqueue. The cast holds because enqueueRtcp only adds Batch items.
            return (Batch)rtcpQueue.remove();
        }
    }

    /**
     * Removes the oldest RTP event.
     *
     * @return The event.
     */
    final Record takeRtp() {
        synchronized (rtpLock) {
            // Like takeRtcp, an empty queue throws instead of returning null.
            return (Record)rtpQueue.remove();
        }
    }
}
