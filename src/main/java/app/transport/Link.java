/*
 * Runs one peer connection through an ICE agent. initInternal resolves the configured servers into
 * serverAddresses, and the first createInternal or acceptInternal builds the agent from them and
 * from the session's streams. Agent events come back through relay objects into the handle
 * methods, which either complete the caller's callbacks or pass media to the MediaStream and the
 * base class. Caller callbacks travel inside holder objects under the keys "success", "failure"
 * and "complete", and each handler removes the keys before it invokes the callback. initInternal
 * has to finish first, because createAgent reads serverAddresses.length.
 */
package app.transport;

import java.util.ArrayList;
import app.network.Callback2;
import app.network.VoidDelegate;
import app.network.DnsResolver;
import app.network.CastUtil;
import app.network.Holder;
import app.network.ByteCounter;
import app.network.ByteArrays;
import app.network.StringUtils;
import app.network.Log2;

public class Link extends AbstractLink
{
    /**
     * Each MediaSession stores its MediaStream under this key. setStreamOf and getStreamOf
     * must agree on it.
     */
    private static String streamKey = "fm.icelink.stream";
    /**
     * Indexed by each server's position in the early-server list and filled in asynchronously by
     * handleServerResolved.
     */
    private TransportAddress[] serverAddresses;
    /**
     * Stays null until the first createInternal or acceptInternal; the agent's role is fixed when
     * it is created.
     */
    private IceAgent iceAgent = null;
    /**
     * Number of DNS lookups still unanswered. It changes under resolveLock, together with the
     * writes to serverAddresses.
     */
    private int pendingResolves = 0;
    private Object resolveLock = new Object();

    @Override
    void acceptInternal(OfferMessage message, VoidDelegate success, Callback2 failure) {
        if (iceAgent == null)
        {
            iceAgent = createAgent(IceRole.Controlled);
            initAgentListeners();
        }

        // success is a VoidDelegate that handleAnswerSuccess invokes with no argument; failure is
        // used by handleAcceptFailure.
        OfferAnswerHolder holder = new OfferAnswerHolder(message.getDescription());
        holder.setSetObserver(new OfferFailureRelay(this, this));
        holder.setFailureObserver(new AnswerSuccessRelay(this, this));
        holder.put("success", success);
        holder.put("failure", failure);

        iceAgent.accept(holder);
    }

    @Override
    void addRemoteCandidate(IceCandidate remoteAddress) throws Exception {
        // Requires the agent to exist, so createInternal or acceptInternal must have run first.
        iceAgent.addCandidate(remoteAddress);
    }

    /**
     * Called once, right after each agent is created. The relays forward as follows: started to
     * handleRoleChange, completed to handleStreamList, candidate selected to
     * handleCandidateChange, incoming stream to handleRemoteAnswer, candidates gathered to
     * handleRemoteOffer, and relay failure to handleStreamUpdate.
     */
    private void initAgentListeners()
    {
        iceAgent.setStartedListener(new LinkRoleRelay(this, this));
        iceAgent.setCompletedListener(new StreamListRelay(this, this));
        iceAgent.setCandidateSelectedListener(new CandidateChangeRelay(this, this));
        iceAgent.setIncomingStreamListener(new RemoteAnswerRelay(this, this));
        iceAgent.setCandidatesGatheredListener(new RemoteOfferRelay(this, this));
        iceAgent.setRelayFailureListener(new StreamUpdateRelay(this, this));
        iceAgent.setFailureListener(new DataDeliveryHandler(this, this));
    }

    @Override
    void closeInternal(SessionDescription description, Callback2 callback) {
        // With no agent there is nothing to disconnect, so the callback gets null at once.
        if (iceAgent == null) {
            callback.invoke(null);
        } else {
            // handleCompleted later takes the callback out under "complete" and passes it the
            // result's exception.
            NamedObserverHolder holder = new NamedObserverHolder(description.getName());
            holder.setObserver(new CompletedRelay(this, this));
            holder.put("complete", callback);
            iceAgent.disconnect(holder);
        }
    }

    private IceAgent createAgent(IceRole role) {
        PhaseMode earlyIce = getCandidateMode();
        // Only an Early mode gives true; a null mode is compared by identity and gives false.
        boolean renegoRequired = earlyIce == null ? earlyIce == PhaseMode.Early : earlyIce.equals(PhaseMode.Early);

        // One TURN credential per server; no virtual adapters; full ICE with RTCP multiplexing and
        // DTLS-SRTP keying.
        int count = serverAddresses.length;
        return new IceAgent(role, serverAddresses, createStreams(),
                fill(count, getRelayUsername()), fill(count, getRelayPassword()), fill(count, getRelayRealm()),
                getCandidateModeValue(), renegoRequired, getEarlyCandidatesTimeout(),
                null, false, true, true);
    }

    /**
     * Repeats one credential for each server; for example, fill(3, "u") gives {"u", "u", "u"}, and
     * count 0 gives an empty array.
     */
    private static String[] fill(int count, String value) {
        String[] values = new String[count];
        java.util.Arrays.fill(values, value);
        return values;
    }

    @Override
    void createInternal(SessionGroup offer, boolean isOutgoing, Callback2 success, Callback2 failure) {
        if (iceAgent == null) {
            // The role comes from isOutgoing only when the agent is created; later calls reuse the
            // existing agent and its role.
            iceAgent = createAgent(isOutgoing ? IceRole.Controlling : IceRole.Controlled);
            initAgentListeners();
        }

        ListenerSet holder = new ListenerSet();
        // Failure routes to handleOfferFailure and success to handleOfferSuccess. Both read and
        // clear the values stored below.
        holder.setOnFailure(new OfferResultRelay(this, this));
        holder.setOnSuccess(new OfferSuccessRelay(this, this));
        holder.put("success", success);
        holder.put("failure", failure);

        iceAgent.create(holder);
    }

    /**
     * Runs once per DNS lookup started by initInternal, with state being the Endpoint built there.
     * Only the first resolved address is used.
     */
    void handleServerResolved(String[] addrs, Object state)
    {
        Endpoint endpoint = (Endpoint)state;

        if (addrs == null || ByteArrays.getLength(addrs) == 0) {
            String hostAddress = "127.0.0.1";
            if (TransportAddress.isIpAddress(endpoint.getName())) {
                hostAddress = endpoint.getName();
            } else {
                Log2.logFatal("Server address" + " '{0}' could not be resolved." + " Defaulting to '{1}'.", new String[]{ endpoint.getName(), "127.0.0.1" });
            }
            addrs = new String[]{ hostAddress };
        }

        TransportAddress address = new TransportAddress(addrs[0], endpoint.getPort());
        String host = endpoint.getName();

        if (host == null ? host != address.toString() : !host.equals(address.toString()))
        {
            Log2.logInfo("Server address" + " '{0}' " + "resolved" + " to {1}.", new String[] { endpoint.getName(), address.toString() });
        }

        // The store and the decrement share a lock, so only the last lookup to answer sees zero.
        // Example: with 3 servers, the first two answers return at 2 and 1, and the third reaches
        // 0 and goes on.
        synchronized(resolveLock)
        {
            serverAddresses[endpoint.getPriority()] = address;
            pendingResolves--;

            if (pendingResolves > 0) { return; }
        }

        // Each Endpoint carries the callback given to initInternal, which may be null.
        if (endpoint.getAddress() != null) {
            endpoint.getAddress().invoke(this);
        }
    }

    /**
     * Incoming RTCP: the stream's MediaStream gets the extensions first, then the base class is
     * notified.
     */
    private void processPackets(RtcpPacket[] exts, MediaSession stream, int demType, int exposureTime)
            throws Exception {
        MediaStream mediaStream = MediaStream.fromDescriptor(stream);
        getStreamOf(stream).dispatchExtensions(this, exts, demType, exposureTime);
        super.notifyReceiveRtcp(exts, mediaStream, demType);
    }

    private void processMessage(RtpDatagram payload, MediaSession stream, MediaFormat mediaFormat, int demType, int exposureTime)
            throws Exception {
        MediaStream mediaStream = MediaStream.fromDescriptor(stream);
        // findFormat pairs the incoming format with the stream's first format that has the same
        // clock rate, or null if none does.
        StreamFormat format = findFormat(mediaStream, mediaFormat);
        getStreamOf(stream).dispatchFormatEvent(this, payload, demType, exposureTime, format);
        super.notifyReceiveRtp(payload, mediaStream, demType, format);
    }

    /**
     * Incoming raw packets follow the same order as RTP and RTCP: the stream's MediaStream
     * dispatch, then base notification.
     */
    private void processRawPacket(RawPacket packet, int exposureTime, MediaSession stream, int demType, int payloadId)
            throws Exception {
        MediaStream mediaStream = MediaStream.fromDescriptor(stream);
        getStreamOf(stream).dispatchHeaderEvent(this, packet, exposureTime, demType, payloadId);
        super.notifyReceiveSctp(packet, exposureTime, mediaStream, demType);
    }

    /**
     * Server-reflexive and peer-reflexive types both map to Public, relay maps to Relay, and any
     * other string maps to Private.
     */
    private CandidateType toCandidateType(String candidateType) {
        return (candidateType == null ? candidateType == CandidateTypes.serverReflexiveCandidateType() : candidateType.equals(CandidateTypes.serverReflexiveCandidateType()))
                ? CandidateType.Public
                : ((candidateType == null ? candidateType == CandidateTypes.peerReflexiveCandidateType() : candidateType.equals(CandidateTypes.peerReflexiveCandidateType()))
                ? CandidateType.Public
                : ((candidateType == null ? candidateType == CandidateTypes.relayCandidateType() : candidateType.equals(CandidateTypes.relayCandidateType()))
                ? CandidateType.Relay
                : CandidateType.Private));
    }

    /**
     * False when getRelayFlags gives null or an empty array.
     */
    public boolean hasRelayCandidate() throws Exception {
        boolean hasRelay = false;
        boolean[] relayFlags = getRelayFlags();

        if (relayFlags != null) {
            for (int i = 0; i < ByteArrays.getLength(relayFlags); ++i) {
                if (relayFlags[i]) {
                    hasRelay = true;
                    break;
                }
            }
        }

        return hasRelay;
    }

    /**
     * Pairs the local and remote types by index; a pair is flagged if either end is a relay.
     * Example: local {Private, Relay} and remote {Public, Public} give {false, true}. The result
     * is null when the two counts differ.
     */
    public boolean[] getRelayFlags() throws Exception {
        CandidateType[] localCandidateTypes = getLocalCandidateTypes();
        CandidateType[] remoteCandidateTypes = getRemoteCandidateTypes();
        boolean[] relayFlags = null;

        if (ByteArrays.getLength(localCandidateTypes) != ByteArrays.getLength(remoteCandidateTypes)) {
            relayFlags = null;
        } else {
            relayFlags = new boolean[ByteArrays.getLength(localCandidateTypes)];

            for (int i = 0; i < ByteArrays.getLength(relayFlags); ++i) {
                CandidateType localCandidate = localCandidateTypes[i];
                CandidateType remoteCandidate = remoteCandidateTypes[i];
                relayFlags[i] = (localCandidate == null ? localCandidate == CandidateType.Relay : localCandidate.equals(CandidateType.Relay)) || (remoteCandidate == null ? remoteCandidate == CandidateType.Relay : remoteCandidate.equals(CandidateType.Relay));
            }

        }

        return relayFlags;
    }

    /**
     * One entry for each transport with an active pair whose local candidate is not null; empty
     * when there is no agent or no streams.
     */
    public IceCandidate[] getLocalCandidates() throws Exception {
        ArrayList addresses = new ArrayList();

        if (iceAgent != null) {
            if (iceAgent.getStreams() != null) {
                MediaSession[] streams = iceAgent.getStreams();

                for (int i = 0; i < streams.length; i++) {
                    for (MediaTransport socket : streams[i].getTransports()) {
                        if (socket.getActivePair() != null)
                        {
                            Candidate candidate = socket.getActivePair().getLocal();

                            if (candidate != null) {
                                addresses.add(candidate.toCandidateMessage());
                            }
                        }
                    }
                }
            }
        }

        return (IceCandidate[])addresses.toArray(new IceCandidate[0]);
    }

    /**
     * Unlike getLocalCandidates, this adds a type for every active pair even when its local
     * candidate is null, so the two counts can differ.
     */
    public CandidateType[] getLocalCandidateTypes() throws Exception {
        ArrayList types = new ArrayList();

        if (iceAgent != null) {
            if (iceAgent.getStreams() != null) {
                MediaSession[] streams = iceAgent.getStreams();

                for (int i = 0; i < streams.length; i++) {
                    for (MediaTransport socket : streams[i].getTransports()) {
                        if (socket.getActivePair() != null)
                        {
                            types.add(toCandidateType(CandidateTypes.candidateTypeOf(socket.getActivePair().getLocal())));
                        }
                    }
                }
            }
        }

        return (CandidateType[])types.toArray(new CandidateType[0]);
    }

    private StreamFormat findFormat(MediaStream stream, MediaFormat mediaFormat)
    {
        StreamFormat result = null;
        StreamFormat[] formats = stream.getFormats();

        for (int i = 0; i < formats.length; i++) {
            StreamFormat format = formats[i];

            if (format.getClockRate() == mediaFormat.getClockRate()) {
                result = format;
                break;
            }
        }

        return result;
    }

    private MediaSession[] createStreams() {
        ArrayList streams = new ArrayList();
        // Payload ids start at 96 and carry from stream to stream: each builder leaves the next
        // free id in the counter, and that id is where the next stream starts.
        int payloadId = 96;
        MediaStream[] outgoingStreams = super.getStreams();

        int i = 0;
        for (MediaStream stream : outgoingStreams) {
            ByteCounter byteCounter = new ByteCounter(0);
            MediaSession streamDescriptor = MediaStream.buildDescriptor(stream, payloadId, byteCounter, serverAddresses, i++);
            payloadId = byteCounter.getValue();
            ProtocolType m = streamDescriptor.getMediaType();
            // SCTP streams take the general port range; every other media type takes the RTP
            // range.
            if (m == null ? m == ProtocolType.Sctp : m.equals(ProtocolType.Sctp)) {
                streamDescriptor.minPort = super.getPortMin();
                streamDescriptor.maxPort = super.getPortMax();
            } else {
                streamDescriptor.minPort = super.getRtpPortMin();
                streamDescriptor.maxPort = super.getRtpPortMax();
            }

            streamDescriptor.localPort = stream.getPort();
            streamDescriptor.setSecure(stream.isActive());
            streams.add(streamDescriptor);
            // Tags the descriptor so that getStreamOf can find this MediaStream when agent events
            // arrive.
            setStreamOf(streamDescriptor, stream);
        }

        return (MediaSession[])streams.toArray(new MediaSession[0]);
    }

    /**
     * Mirrors getLocalCandidates, but reads the remote end of each active pair.
     */
    public IceCandidate[] getRemoteCandidates() throws Exception {
        ArrayList addresses = new ArrayList();

        if (iceAgent != null) {
            if (iceAgent.getStreams() != null) {
                MediaSession[] streams = iceAgent.getStreams();

                for (int i = 0; i < streams.length; i++) {
                    for (MediaTransport socket : streams[i].getTransports()) {
                        if (socket.getActivePair() != null)
                        {
                            Candidate candidate = socket.getActivePair().getRemote();

                            if (candidate != null) {
                                addresses.add(candidate.toCandidateMessage());
                            }
                        }
                    }
                }
            }
        }

        return (IceCandidate[])addresses.toArray(new IceCandidate[0]);
    }

    /**
     * Mirrors getLocalCandidateTypes for the remote end, so its count can likewise include pairs
     * whose remote candidate is null.
     */
    public CandidateType[] getRemoteCandidateTypes() throws Exception {
        ArrayList types = new ArrayList();

        if (iceAgent != null) {
            if (iceAgent.getStreams() != null) {
                MediaSession[] streams = iceAgent.getStreams();

                for (int i = 0; i < streams.length; i++) {
                    for (MediaTransport socket : streams[i].getTransports()) {
                        if (socket.getActivePair() != null)
                        {
                            types.add(toCandidateType(CandidateTypes.candidateTypeOf(socket.getActivePair().getRemote())));
                        }
                    }
                }
            }
        }

        return (CandidateType[])types.toArray(new CandidateType[0]);
    }

    private MediaStream getStreamOf(MediaSession stream) {
        return (MediaStream)CastUtil.castOrNull(stream.get(streamKey), MediaStream.class);
    }

    @Override
    void initInternal(Callback2 callback) {
        Log2.logDebug("Link" + " initializing with LAN/WAN support.");

        String[] addrs = getEarlyServers();

        // With no servers the array stays empty rather than null, because createAgent reads its
        // length, and the callback runs at once.
        if (addrs == null || ByteArrays.getLength(addrs) == 0)
        {
            pendingResolves = 0;
            serverAddresses = new TransportAddress[pendingResolves];

            if (callback != null) {
                callback.invoke(this);
            }
        } else {
            // The count is set before any lookup starts, so an early answer cannot bring it to
            // zero too soon.
            pendingResolves = ByteArrays.getLength(addrs);
            serverAddresses = new TransportAddress[pendingResolves];

            for (int i = 0; i < ByteArrays.getLength(addrs); i++)
            {
                String addr = addrs[i];
                Holder host = new Holder(null);
                ByteCounter port = new ByteCounter(0);
                boolean parsed = LinkConfig.parseServerAddress(addr, host, port);
                String hostName = (String)host.getValue();
                int portNumber = port.getValue();

                // An unparseable address is still looked up, with a null host and port 0, so its
                // slot also gets an answer call.
                if (!parsed) {
                    Log2.logFatal("Could not parse server address '{0}'.", new String[] { addr });
                    portNumber = 0;
                    hostName = null;
                }

                Endpoint state = new Endpoint();
                state.setAddress(callback);
                state.setName(hostName);
                state.setPort(portNumber);
                // The loop index becomes the slot in serverAddresses that handleServerResolved
                // writes.
                state.setPriority(i);

                DnsResolver.resolve(hostName, new ResolveRelay(this, this), state);
            }
        }
    }

    void handleAcceptFailure(AcceptFailureResult e) {
        IceRole role = iceAgent.getRole();
        // A Controlling agent is accepting an answer, and otherwise an offer. Example result:
        // "Could not accept offer." followed by a space and the cause's message.
        String message = (role == null ? role == IceRole.Controlling : role.equals(IceRole.Controlling))
                ? "Could not accept answer."
                : "Could not accept offer.";
        // The agent is disconnected with this text as the reason before the caller's failure
        // callback runs.
        iceAgent.disconnect(new NamedObserverHolder(message));
        // The caller's failure callback runs only after the agent has been disconnected.
        Callback2 callback = (Callback2)e.get("failure");
        e.remove("success");
        e.remove("failure");

        callback.invoke(new Exception(StringUtils.format("{0} {1}", message, e.getException().getMessage()), e.getException()));
    }

    /**
     * Removing both keys leaves no callbacks in the holder; success is invoked with no argument.
     */
    void handleAnswerSuccess(DescriptionArrayResult e) {
        VoidDelegate callback = (VoidDelegate)e.get("success");
        e.remove("success");
        e.remove("failure");
        callback.invoke();
    }

    void handleCandidateChange(MessageHolder e) {
        super.handleCandidate(e.getMessage());
    }

    /**
     * Example: the name "x" gives "Link closed. (x)", while a null or empty name leaves "Link
     * closed." as it is.
     */
    void handleLinkClosed(StatusInfo e) {
        String message = "Link" + " closed.";

        if (!StringUtils.isNullOrEmpty(e.getName()))
        {
            message = StringUtils.concat(message, " (", e.getName(), ")");
        }

        super.notifyLinkDown(new Exception(message), e.getName(), e.isActive(), e.isReady());

    }

    void handleRoleChange(RoleHolder e) {
        IceRole role = e.getRole();
        // A null role gives false.
        super.setControlling(role == null ? role == IceRole.Controlling : role.equals(IceRole.Controlling));
    }

    void handleRemoteOffer(CandidateAttributes attributes) throws Exception {
        // Hands the attributes, candidate, component id and length on as the RTCP packets,
        // session, demType and exposure time.
        processPackets(attributes.getAttributes(), attributes.getCandidate(),
                attributes.getComponentId(), attributes.getLength());
    }

    void handleRemoteAnswer(CandidateAddressInfo attributes) throws Exception {
        // Hands the source address, address, kind, priority and port on as the payload, session,
        // format, demType and exposure time.
        processMessage(attributes.getSourceAddress(), attributes.getAddress(), attributes.getKind(),
                attributes.getPriority(), attributes.getPort());
    }

    void handleStreamUpdate(CandidateRelatedInfo attributes) throws Exception {
        // Hands the related address, port, address, component id and priority on as the packet,
        // exposure time, session, demType and payload id.
        processRawPacket(attributes.getRelatedAddress(), attributes.getPort(), attributes.getAddress(),
                attributes.getComponentId(), attributes.getPriority());
    }

    void handleStreamList(CandidateSet attributes) throws Exception {
        ArrayList streams = new ArrayList();
        for (int i = 0; i < ByteArrays.getLength(attributes.getCandidates()); i++) {
            MediaSession descriptor = attributes.getCandidates()[i];
            // Paused descriptors are left out, and the streams field is replaced before
            // notifyLinkUp, so listeners see the new list.
            if (!descriptor.isPaused()) {
                streams.add(MediaStream.fromDescriptor(descriptor));
            }
        }
        this.streams = (MediaStream[])streams.toArray(new MediaStream[0]);
        super.notifyLinkUp();
    }

    void handleOfferFailure(ErrorResponse e)
    {
        IceRole role = iceAgent.getRole();
        // A Controlling agent was creating an offer, and otherwise an answer; the text is used as
        // both the disconnect reason and the error message.
        String message = (role == null ? role == IceRole.Controlling : role.equals(IceRole.Controlling))
                ? "Could not create offer."
                : "Could not create answer.";
        iceAgent.disconnect(new NamedObserverHolder(message));

        Callback2 callback = (Callback2)e.get("failure");
        e.remove("success");
        e.remove("failure");

        callback.invoke(new Exception(StringUtils.format("{0} {1}", message, e.getError().getMessage()), e.getError()));
    }

    void handleOfferSuccess(ArrayDescriptionResult e)
    {
        Callback2 callback = (Callback2)e.get("success");
        e.remove("success");
        e.remove("failure");
        // The success callback receives the created description.
        callback.invoke(e.getDescription());
    }

    void handleCompleted(ExceptionNameResult e) {
        // The key is removed before the invoke, so the holder does not keep the callback.
        Callback2 callback = (Callback2)e.get("complete");
        e.remove("complete");
        callback.invoke(e.getException());
    }

    @Override
    int sendPacketsInternal(RtcpPacket[] packets, int packetType)
    {
        // Gives -1 while there is no agent; otherwise it returns whatever the agent's send
        // returns.
        int payloadId = -1;

        if (iceAgent != null) {
            payloadId = iceAgent.sendRtcpPackets(packets, packetType);
        }

        return payloadId;
    }

    @Override
    int sendPacketInternal(RtpDatagram frame, int format, int streamId) {
        // Same pattern as the RTCP send: -1 until the agent exists, and the format is narrowed to
        // a byte.
        int payloadId = -1;

        if (iceAgent != null) {
            payloadId = iceAgent.sendRtp(frame, (byte)format, streamId);
        }

        return payloadId;
    }

    private void setStreamOf(MediaSession stream, MediaStream mediaStream) {
        stream.put(streamKey, mediaStream);
    }

    @Override
    void sendSctpInternal(SctpSendArgs data, int streamType) {
        // Requires the agent, which is created by createInternal or acceptInternal.
        iceAgent.sendSctpPacket(data, streamType);
    }

    /** The id of the peer this link belongs to in its conference. */
    public String getPeerId() {
        return (String) get(Conference.peerIdKey);
    }

    /** The state given with the peer when its link was created in the conference. */
    public Object getData() {
        return get(Conference.peerStateKey);
    }
}
