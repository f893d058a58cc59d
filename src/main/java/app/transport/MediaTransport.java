/*
 * Runs one media transport session end to end: it keeps local and remote candidate lists, pairs
 * every local candidate with every remote candidate of the same IP family into the ICE pair list,
 * and sends over the highest-priority nominated pair. A DTLS handshake runs on a daemon
 * TimerThread to export SRTP keys into an SrtpContext and, for the SCTP protocol, then starts an
 * SctpAssociation. Incoming datagrams are routed by dispatchPacket to the DTLS, SRTP/SRTCP or SCTP
 * path, and the results go out through the injected delegates. Role, cipher suites, certificate,
 * fingerprints and delegates must be set before startTransport, and close tears everything down by
 * stopping nominated pairs before it closes the UDP streams. Separate locks guard the local lists,
 * the remote lists, the active pair, the DTLS state, the SCTP state and the close countdown.
 */
package app.transport;

import app.network.Callback2;
import app.network.ByteArrays;
import app.network.ByteArrays2;
import app.network.ByteStream;
import app.network.CompositeHandler;
import app.network.DateUtils;
import app.network.Integers;
import app.network.Invocation;
import app.network.ListUtils;
import app.network.Log2;
import app.network.LongFormatter;
import app.network.NumberCodec;
import app.network.StringUtils;
import app.network.SynchronizedRandom;
import app.network.TimerThread;
import app.network.TripleSinkDelegate;
import app.network.VoidDelegate;
import java.util.ArrayList;

class MediaTransport
{
    /**
     * True on the passive (server) DTLS side, as set by configure or setRole. It makes
     * runDtlsHandshake build a DtlsServer rather than a DtlsClient and take the server halves of
     * the exported keying material as the local keys.
     */
    private boolean isServer;
    private byte[] pendingFlight;
    private boolean changeCipherPending;
    /**
     * When non-null, server-side DTLS handling resends this buffer in answer to a matching
     * incoming record, instead of feeding that record to the DtlsServer.
     */
    private byte[] reassembledBuffer;
    private TimerThread dtlsTask;
    /**
     * Holds the pairs passed to registerPair. The nominated-pair checks, active-pair selection and
     * close all read this set, not iceAgent.
     */
    private HandlerRegistry streamSet;
    /**
     * Holds the pairs that addStream and addRemoteStream build from local and remote candidates.
     * findPair and findStream search it.
     */
    private CandidatePairList iceAgent;
    private boolean secureMode;
    private String localFingerprint;
    private String localFingerprintAlgorithm;
    private String remoteFingerprint;
    private SrtpContext cryptoContext;
    private String remoteFingerprintAlgorithm;
    private int sessionIndex;
    private VoidDelegate sendHandler;
    private Callback2 cipherInvoker;
    private VoidDelegate exchangeDoneHandler;
    private VoidDelegate pairChangeHandler;
    private TripleSinkDelegate rtcpHandler;
    private TripleSinkDelegate rtpHandler;
    private VoidDelegate failureHandler;
    private CompositeHandler dataHandler;
    private TripleSinkDelegate previewHandler;
    private String localPassword;
    private String remotePassword;
    private String remoteUsername;
    private ProtocolType transportProtocol;
    private IceRole iceRole;
    private int retransmitTimeout;
    private long rtcpInterval;
    private int mtu;
    private String cname;
    private String streamName;
    private boolean rtpMuxed;
    private boolean audioEnabled;
    private boolean dataEnabled;
    private long receiveWindow;
    private long tieBreaker;
    private boolean closing;
    private String localUsername;
    private boolean terminated;
    private int maxStreams;
    private boolean stopped;
    private ArrayList udpStreams;
    private ArrayList rtpStreams;
    private ArrayList dataStreams;
    private ArrayList sctpStreams;
    /**
     * Guards the four local candidate lists. Every reader copies a list into an array while
     * holding it, so callers iterate a snapshot.
     */
    private Object listLock;
    private ArrayList remoteUdpStreams;
    private ArrayList remoteRtpStreams;
    private ArrayList remoteDataStreams;
    private ArrayList remoteSctpStreams;
    /**
     * Guards the four remote candidate lists in the same way that listLock guards the local ones.
     */
    private Object remoteLock;
    private CandidatePair selectedPair;
    /**
     * Tick count from DateUtils.toTicks. It is refreshed by every received DTLS, RTP, SCTP or
     * preview packet and by lockActivePair, and checkDeadStream measures elapsed time from it.
     */
    private long lastReceivedTime;
    private long deadStreamTimeout;
    /**
     * Re-entry guard: while a dead-stream check is in progress, a nested check returns true at
     * once without measuring or notifying.
     */
    private boolean checkingDeadStream;
    private Object pairLock;
    /**
     * Read without a lock on the fast path of getActivePair. It is written after selectedPair
     * inside pairLock, so the volatile write makes the pair visible to any reader that sees true.
     */
    private volatile boolean activePairLocked;
    private boolean sctpStarted;
    /**
     * Number of nominated pairs still stopping during close. onPairStopped counts it down, and the
     * stop that brings it to zero closes the streams.
     */
    private int pendingCloseCount;
    private Object closeLock;
    private RunState dtlsState;
    private AllocationState sctpState;
    /**
     * Guards dtlsState transitions: Inactive to Running in startTransport, then Finished or Failed
     * in runDtlsHandshake. The failure path also writes sctpState under it.
     */
    private Object stateLock;
    private Object sctpLock;
    /**
     * Profiles offered in the DTLS handshake, converted to numeric codes by cipherSuiteToCode in
     * array order.
     */
    private SrtpProfile[] cipherSuites;
    private Certificate certificate;
    private DtlsClient dtlsClient;
    private DtlsServer dtlsServer;
    SctpAssociation sctpAssociation;
    
    public MediaTransport(int sessionIndex) {
        udpStreams = new ArrayList();
        rtpStreams = new ArrayList();
        dataStreams = new ArrayList();
        sctpStreams = new ArrayList();
        listLock = new Object();
        remoteUdpStreams = new ArrayList();
        remoteRtpStreams = new ArrayList();
        remoteDataStreams = new ArrayList();
        remoteSctpStreams = new ArrayList();
        remoteLock = new Object();
        activePairLocked = false;
        pairLock = new Object();
        selectedPair = null;
        // 15 seconds, in 100-nanosecond ticks
        deadStreamTimeout = 150000000L;
        checkingDeadStream = false;
        pendingCloseCount = 0;
        closeLock = new Object();
        dtlsState = RunState.Inactive;
        sctpState = AllocationState.Inactive;
        stateLock = new Object();
        sctpLock = new Object();
        dtlsTask = null;
        isServer = false;
        sctpStarted = false;
        dtlsClient = null;
        dtlsServer = null;
        setSessionIndex(sessionIndex);
        // The receive window is seeded from four random bytes read as a 32-bit integer, so each
        // instance starts with an unpredictable value.
        byte[] random1 = new byte[4];
        SynchronizedRandom.nextBytes(random1);
        setReceiveWindow(ByteArrays2.toInt32(random1, 0));
        setIceAgent(new CandidatePairList());
        setStreamSet(new HandlerRegistry());
    }
    
    /**
     * Scans the registered pairs and stops at the first nominated one. An empty set gives false.
     */
    public boolean hasNominatedPair() {
        boolean hasPair = false;
        final CandidatePair[] pairs = this.getStreamSet().getHandlers();
        for (int i = 0; i < pairs.length; ++i) {
            if (pairs[i].isNominated()) {
                hasPair = true;
                break;
            }
        }
        return hasPair;
    }
    
    /**
     * Counts registered pairs whether or not they are nominated.
     */
    public boolean hasPairs() {
        return ByteArrays.length(this.getStreamSet().getHandlers()) > 0;
    }
    
    /**
     * Freezes the current best nominated pair as the send path and restarts the dead-stream clock.
     * After this call, getActivePair no longer re-evaluates priorities, and checkDeadStream starts
     * measuring. The log call runs outside pairLock.
     */
    public void lockActivePair() {
        synchronized (this.pairLock) {
            this.selectedPair = this.selectBestPair();
            this.lastReceivedTime = DateUtils.toTicks(DateUtils.currentDate());
            this.activePairLocked = true;
        }
        Log2.logWarn("Locked active candidate pair {0} for {1} stream.", new String[] { this.selectedPair.toString(), this.getStreamName() });
    }
    
    /**
     * Before lockActivePair, each call recomputes the best nominated pair. The second check inside
     * pairLock means a call that overlaps lockActivePair returns the frozen selectedPair rather
     * than a fresh pick.
     */
    public CandidatePair getActivePair() {
        if (!this.activePairLocked) {
            synchronized (this.pairLock) {
                if (!this.activePairLocked) {
                    return this.selectBestPair();
                }
            }
        }
        return this.selectedPair;
    }
    
    public boolean isStopped() {
        return this.stopped;
    }
    
    public boolean isTerminated() {
        return this.terminated;
    }
    
    boolean isRtpMuxed() {
        return this.rtpMuxed;
    }
    
    boolean isAudioEnabled() {
        return this.audioEnabled;
    }
    
    boolean isDataEnabled() {
        return this.dataEnabled;
    }
    
    boolean isSecureMode() {
        return this.secureMode;
    }
    
    String getLocalPassword() {
        return this.localPassword;
    }
    
    public long getReceiveWindow() {
        return this.receiveWindow;
    }
    
    public int getSessionIndex() {
        return this.sessionIndex;
    }
    
    String getLocalFingerprint() {
        return this.localFingerprint;
    }
    
    String getLocalFingerprintAlgorithm() {
        return this.localFingerprintAlgorithm;
    }
    
    String getLocalUsername() {
        return this.localUsername;
    }
    
    String getRemoteFingerprint() {
        return this.remoteFingerprint;
    }
    
    String getRemoteFingerprintAlgorithm() {
        return this.remoteFingerprintAlgorithm;
    }
    
    public RunState getDtlsState() {
        return this.dtlsState;
    }
    
    public AllocationState getSctpState() {
        return this.sctpState;
    }
    
    public SrtpContext getCryptoContext() {
        return this.cryptoContext;
    }
    
    int getMaxStreams() {
        return this.maxStreams;
    }
    
    VoidDelegate getSendHandler() {
        return this.sendHandler;
    }
    
    Callback2 getCipherInvoker() {
        return this.cipherInvoker;
    }
    
    VoidDelegate getExchangeDoneHandler() {
        return this.exchangeDoneHandler;
    }
    
    VoidDelegate getPairChangeHandler() {
        return this.pairChangeHandler;
    }
    
    TripleSinkDelegate getRtcpHandler() {
        return this.rtcpHandler;
    }
    
    TripleSinkDelegate getRtpHandler() {
        return this.rtpHandler;
    }
    
    VoidDelegate getFailureHandler() {
        return this.failureHandler;
    }
    
    CompositeHandler getDataHandler() {
        return this.dataHandler;
    }
    
    TripleSinkDelegate getPreviewHandler() {
        return this.previewHandler;
    }
    
    String getStreamName() {
        return this.streamName;
    }
    
    String getRemotePassword() {
        return this.remotePassword;
    }
    
    String getRemoteUsername() {
        return this.remoteUsername;
    }
    
    ProtocolType getTransportProtocol() {
        return this.transportProtocol;
    }
    
    IceRole getIceRole() {
        return this.iceRole;
    }
    
    int getRetransmitTimeout() {
        return this.retransmitTimeout;
    }
    
    long getRtcpInterval() {
        return this.rtcpInterval;
    }
    
    int getMtu() {
        return this.mtu;
    }
    
    String getCname() {
        return this.cname;
    }
    
    /**
     * Maps a negotiated numeric profile back to an SrtpProfile. Four codes are recognised, and any
     * other code yields SrtpProfile.Null. It is the inverse of cipherSuiteToCode for those four
     * profiles.
     */
    private static SrtpProfile cipherSuiteFromCode(final int cipherSuite) {
        SrtpProfile suite = SrtpProfile.Null;
        if (cipherSuite == ConstantValues.valueOne()) {
            suite = SrtpProfile.Default;
        }
        else if (cipherSuite == ConstantValues.valueTwo()) {
            suite = SrtpProfile.Aes128Weak;
        }
        else if (cipherSuite == ConstantValues.valueFive()) {
            suite = SrtpProfile.NullStrong;
        }
        else if (cipherSuite == ConstantValues.valueSix()) {
            suite = SrtpProfile.NullWeak;
        }
        return suite;
    }
    
    /**
     * Maps a profile to the numeric code offered in the handshake. Profiles outside the four
     * handled ones, including Null, become 0.
     */
    private static int cipherSuiteToCode(final SrtpProfile suite) {
        int cipherSuite = 0;
        if (suite == SrtpProfile.Default) {
            cipherSuite = ConstantValues.valueOne();
        }
        else if (suite == SrtpProfile.Aes128Weak) {
            cipherSuite = ConstantValues.valueTwo();
        }
        else if (suite == SrtpProfile.NullStrong) {
            cipherSuite = ConstantValues.valueFive();
        }
        else if (suite == SrtpProfile.NullWeak) {
            cipherSuite = ConstantValues.valueSix();
        }
        return cipherSuite;
    }
    
    /**
     * Keeps the registration order of the nominated pairs. selectBestPair relies on this order
     * when it breaks ties.
     */
    public CandidatePair[] getNominatedPairs() {
        final ArrayList list = new ArrayList();
        final CandidatePair[] pairs = this.getStreamSet().getHandlers();
        for (int i = 0; i < pairs.length; ++i) {
            final CandidatePair pair = pairs[i];
            if (pair.isNominated()) {
                list.add(pair);
            }
        }
        return (CandidatePair[])list.toArray(new CandidatePair[0]);
    }
    
    /**
     * Snapshot order is ClientStream, ServerCandidate, TurnCandidate, then DerivedCandidate.
     * pairing, updateAllStreams and attachAllStreams all walk this combined array.
     */
    public Candidate[] getAllStreams() {
        final ArrayList list = new ArrayList();
        synchronized (this.listLock) {
            for (final ClientStream udpStream : (ArrayList<ClientStream>)this.udpStreams) {
                list.add(udpStream);
            }
            for (final ServerCandidate server : (ArrayList<ServerCandidate>)this.rtpStreams) {
                list.add(server);
            }
            for (final TurnCandidate allocation : (ArrayList<TurnCandidate>)this.sctpStreams) {
                list.add(allocation);
            }
            for (final DerivedCandidate channel : (ArrayList<DerivedCandidate>)this.dataStreams) {
                list.add(channel);
            }
        }
        return (Candidate[])list.toArray(new Candidate[0]);
    }
    
    public DerivedCandidate[] getDataStreams() {
        synchronized (this.listLock) {
            return (DerivedCandidate[])this.dataStreams.toArray(new DerivedCandidate[0]);
        }
    }
    
    public TurnCandidate[] getSctpStreams() {
        synchronized (this.listLock) {
            return (TurnCandidate[])this.sctpStreams.toArray(new TurnCandidate[0]);
        }
    }
    
    public ServerCandidate[] getRtpStreams() {
        synchronized (this.listLock) {
            return (ServerCandidate[])this.rtpStreams.toArray(new ServerCandidate[0]);
        }
    }
    
    /**
     * Same ordering and snapshot rule as getAllStreams, applied to the remote lists under
     * remoteLock.
     */
    public Candidate[] getRemoteStreams() {
        final ArrayList list = new ArrayList();
        synchronized (this.remoteLock) {
            for (final ClientStream udpStream : (ArrayList<ClientStream>)this.remoteUdpStreams) {
                list.add(udpStream);
            }
            for (final ServerCandidate server : (ArrayList<ServerCandidate>)this.remoteRtpStreams) {
                list.add(server);
            }
            for (final TurnCandidate allocation : (ArrayList<TurnCandidate>)this.remoteSctpStreams) {
                list.add(allocation);
            }
            for (final DerivedCandidate channel : (ArrayList<DerivedCandidate>)this.remoteDataStreams) {
                list.add(channel);
            }
        }
        return (Candidate[])list.toArray(new Candidate[0]);
    }
    
    public ClientStream[] getUdpStreams() {
        synchronized (this.listLock) {
            return (ClientStream[])this.udpStreams.toArray(new ClientStream[0]);
        }
    }
    
    public DerivedCandidate[] getRemoteDataStreams() {
        synchronized (this.remoteLock) {
            return (DerivedCandidate[])this.remoteDataStreams.toArray(new DerivedCandidate[0]);
        }
    }
    
    public TurnCandidate[] getRemoteSctpStreams() {
        synchronized (this.remoteLock) {
            return (TurnCandidate[])this.remoteSctpStreams.toArray(new TurnCandidate[0]);
        }
    }
    
    public ServerCandidate[] getRemoteRtpStreams() {
        synchronized (this.remoteLock) {
            return (ServerCandidate[])this.remoteRtpStreams.toArray(new ServerCandidate[0]);
        }
    }
    
    public ClientStream[] getRemoteUdpStreams() {
        synchronized (this.remoteLock) {
            return (ClientStream[])this.remoteUdpStreams.toArray(new ClientStream[0]);
        }
    }
    
    /**
     * Files a local candidate by type under gates set by configuration. A ClientStream is taken
     * only when not rtp-muxed, a ServerCandidate only when audio is not enabled, a
     * DerivedCandidate always, and a TurnCandidate only when data is not enabled. A candidate
     * refused by its gate falls through to the later type checks, and anything left over returns
     * false. Accepted candidates get the current settings and listeners while the lock is held.
     */
    public boolean addStream(final Candidate stream, final IceRole iceRole) {
        synchronized (this.listLock) {
            if (!this.isRtpMuxed() && stream instanceof ClientStream) {
                this.udpStreams.add((ClientStream)stream);
                this.attachStream(stream);
            }
            else if (!this.isAudioEnabled() && stream instanceof ServerCandidate) {
                this.rtpStreams.add((ServerCandidate)stream);
                this.attachStream(stream);
            }
            else if (stream instanceof DerivedCandidate) {
                this.dataStreams.add((DerivedCandidate)stream);
                this.attachStream(stream);
            }
            else {
                if (this.isDataEnabled() || !(stream instanceof TurnCandidate)) {
                    return false;
                }
                this.sctpStreams.add((TurnCandidate)stream);
                this.attachStream(stream);
            }
        }
        // Pairing runs outside listLock and only for non-derived candidates. Each remote candidate
        // of the same IP family gets a new Waiting pair whose priority comes from iceRole. The
        // method returns true even when nothing pairs.
        if (!(stream instanceof DerivedCandidate)) {
            final Candidate[] remoteStreams = this.getRemoteStreams();
            for (int i = 0; i < remoteStreams.length; ++i) {
                final Candidate remoteStream = remoteStreams[i];
                final IpVersion family = NetworkUtil.getFamily(stream.getIPAddress());
                // The null test makes two addresses with no detectable family pair with each
                // other. A null family never matches a non-null one.
                final boolean canPair = (family == null) ? (family == NetworkUtil.getFamily(remoteStream.getIPAddress())) : family.equals(NetworkUtil.getFamily(remoteStream.getIPAddress()));
                if (canPair) {
                    final CandidatePair pair = new CandidatePair(stream, remoteStream);
                    pair.computePriority(iceRole);
                    pair.setState(CandidatePairState.Waiting);
                    this.getIceAgent().addPair(pair);
                }
            }
        }
        return true;
    }
    
    /**
     * Returns true when the check is skipped: on re-entry, before the active pair is locked, or
     * while elapsed time is within deadStreamTimeout. Otherwise it logs, invokes the send handler
     * and returns false. The finally block clears the re-entry flag on every path, including the
     * early returns.
     */
    private boolean checkDeadStream() {
        boolean alive = false;
        try {
            if (this.checkingDeadStream) {
                return true;
            }
            this.checkingDeadStream = true;
            if (!this.activePairLocked) {
                return true;
            }
            // Ticks divided by 10000 give milliseconds for the log. For example, 200,000,000
            // elapsed ticks exceed the 150,000,000 limit and are reported as 20000ms.
            final long elapsed = DateUtils.toTicks(DateUtils.currentDate()) - this.lastReceivedTime;
            if (elapsed <= this.deadStreamTimeout) {
                return true;
            }
            if (Log2.isDebugEnabled()) {
                Log2.logWarn(StringUtils.format("Dead stream detected. {0}ms elapsed since last received packet.", (Object)LongFormatter.format(Long.valueOf(elapsed / 10000L))));
            }
            this.getSendHandler().invoke();
        }
        finally {
            this.checkingDeadStream = false;
        }
        return alive;
    }
    
    /**
     * Unlike addStream, no configuration gates apply here. Every ClientStream, ServerCandidate,
     * DerivedCandidate or TurnCandidate is stored, and any other type returns false.
     */
    public boolean addRemoteStream(final Candidate stream, final IceRole iceRole) {
        synchronized (this.remoteLock) {
            if (stream instanceof ClientStream) {
                this.remoteUdpStreams.add((ClientStream)stream);
            }
            else if (stream instanceof ServerCandidate) {
                this.remoteRtpStreams.add((ServerCandidate)stream);
            }
            else if (stream instanceof DerivedCandidate) {
                this.remoteDataStreams.add((DerivedCandidate)stream);
            }
            else {
                if (!(stream instanceof TurnCandidate)) {
                    return false;
                }
                this.remoteSctpStreams.add((TurnCandidate)stream);
            }
        }
        // A non-derived remote candidate is paired with every local candidate from getAllStreams
        // that has the same family, local derived candidates included. The local candidate is
        // always the first member of the pair.
        if (!(stream instanceof DerivedCandidate)) {
            final Candidate[] localStreams = this.getAllStreams();
            for (int i = 0; i < localStreams.length; ++i) {
                final Candidate localStream = localStreams[i];
                final IpVersion family = NetworkUtil.getFamily(localStream.getIPAddress());
                final boolean canPair = (family == null) ? (family == NetworkUtil.getFamily(stream.getIPAddress())) : family.equals(NetworkUtil.getFamily(stream.getIPAddress()));
                if (canPair) {
                    final CandidatePair pair = new CandidatePair(localStream, stream);
                    pair.computePriority(iceRole);
                    pair.setState(CandidatePairState.Waiting);
                    this.getIceAgent().addPair(pair);
                }
            }
        }
        return true;
    }
    
    /**
     * Active makes this side the DTLS client and Passive the server. Any other role leaves
     * isServer unchanged, and iceRole is not stored here. The suites and certificate are used
     * later by runDtlsHandshake.
     */
    public void configure(final ConnectionRole role, final IceRole iceRole, final SrtpProfile[] cipherSuites, final Certificate certificate) {
        if (role == ConnectionRole.Active) {
            this.isServer = false;
        }
        else if (role == ConnectionRole.Passive) {
            this.isServer = true;
        }
        this.cipherSuites = cipherSuites;
        this.certificate = certificate;
    }
    
    /**
     * setStopped(true) runs first, so updateAllStreams marks every local stream disabled and
     * sendBytes returns -1 from then on. The DTLS client, the DTLS server and the SCTP association
     * are each closed on their own; a failure is logged at debug and the field is still cleared.
     */
    public void close(final String id, final Invocation callback) {
        this.setStopped(true);
        if (this.dtlsClient != null) {
            try {
                this.dtlsClient.close();
            }
            catch (Exception err) {
                Log2.logDebug("Could not close DTLS client.", err);
            }
            this.dtlsClient = null;
        }
        if (this.dtlsServer != null) {
            try {
                this.dtlsServer.close();
            }
            catch (Exception err2) {
                Log2.logDebug("Could not close DTLS server.", err2);
            }
            this.dtlsServer = null;
        }
        if (this.sctpAssociation != null) {
            try {
                this.sctpAssociation.shutdown();
            }
            catch (Exception err3) {
                Log2.logDebug("Could not close SCTP association.", err3);
            }
            this.sctpAssociation = null;
        }
        // With N nominated pairs, each pair is stopped with an Invocation that carries the
        // caller's callback, and the last completion runs closeStreams through onPairStopped. With
        // none, the streams close right away.
        final CandidatePair[] pairs = this.getNominatedPairs();
        this.pendingCloseCount = ByteArrays.length(pairs);
        if (this.pendingCloseCount > 0) {
            for (int i = 0; i < pairs.length; ++i) {
                final CandidatePair pair = pairs[i];
                pair.stop(new Invocation(new PairStopHandler(this, this), callback));
            }
        }
        else {
            this.closeStreams(callback);
        }
    }
    
    /**
     * Only the local ClientStream entries are closed here: the connection when one exists,
     * otherwise the pipe. Errors are swallowed so that one failing stream does not stop the rest.
     * The callback is dispatched only when it is non-null.
     */
    private void closeStreams(final Invocation callback) {
        final ClientStream[] udpStreams = this.getUdpStreams();
        for (int i = 0; i < udpStreams.length; ++i) {
            try {
                final ClientStream stream = udpStreams[i];
                if (stream.getConnection() != null) {
                    stream.getConnection().close();
                }
                else {
                    stream.getPipe().close();
                }
            }
            catch (Exception ex) {
                // best effort while shutting down
            }
        }
        if (callback != null) {
            callback.dispatch();
        }
    }
    
    /**
     * The countdown runs under closeLock. For example, with three stopping pairs, the first two
     * completions leave the count at 2 and then 1 and return, and the third reaches 0 and closes
     * the streams. The state argument must be the Invocation given to close.
     */
    void onPairStopped(final Object state) {
        synchronized (this.closeLock) {
            this.pendingCloseCount--;
            if (this.pendingCloseCount > 0) {
                return;
            }
        }
        this.closeStreams((Invocation)state);
    }
    
    /**
     * The Inactive-to-Running test under stateLock makes only the first call create the worker
     * thread. Later calls return without action, including calls after the handshake has finished
     * or failed.
     */
    public void startTransport() {
        synchronized (this.stateLock) {
            if (!(this.dtlsState == RunState.Inactive)) {
                return;
            }
            this.dtlsState = RunState.Running;
        }
        (this.dtlsTask = new TimerThread(new MessageHandler(this, this))).setDaemon(true);
        this.dtlsTask.start();
    }
    
    /**
     * Starts the transport only while the closing flag set through setClosing is true.
     */
    final void startIfClosing() {
        if (this.isClosing()) {
            this.startTransport();
        }
    }
    
    /**
     * Runs the handshake between beginLoop and endLoop on the given TimerThread. It builds a
     * client or server from the role, the certificate and the expected remote fingerprint,
     * completes the handshake, exports the keying material into a new SrtpContext and marks
     * dtlsState Finished. Any exception marks both the DTLS and SCTP states Failed.
     */
    void runDtlsHandshake(final TimerThread task) {
        task.beginLoop();
        try {
            // The configured profiles become numeric codes in their original order before either
            // endpoint is created.
            final int[] cipherSuites = new int[ByteArrays.length(this.cipherSuites)];
            for (int i = 0; i < ByteArrays.length(this.cipherSuites); ++i) {
                cipherSuites[i] = cipherSuiteToCode(this.cipherSuites[i]);
            }
            if (this.isServer) {
                this.dtlsServer = new DtlsServer(this.certificate, this.getRemoteFingerprintAlgorithm(), this.getRemoteFingerprint());
                this.dtlsServer.setCipherSuites(cipherSuites);
            }
            else {
                this.dtlsClient = new DtlsClient(this.certificate, this.getRemoteFingerprintAlgorithm(), this.getRemoteFingerprint());
                this.dtlsClient.setCipherSuites(cipherSuites);
            }
            Log2.logWarn("Starting DTLS key exchange.");
            int cipherSuite = 0;
            byte[] keyingMaterial = null;
            // A false result from accept or connect is turned into an exception, so it reaches the
            // same failure path as a thrown error.
            if (this.isServer) {
                Log2.logWarn("Accepting DTLS client connection.");
                if (!this.dtlsServer.accept(new PacketHandler(this, this))) {
                    throw new Exception("Could not accept DTLS client connection.");
                }
                Log2.logWarn("Accepted DTLS client connection.");
                cipherSuite = this.dtlsServer.getSelectedSrtpProfile();
                keyingMaterial = this.dtlsServer.exportSrtpKeyingMaterial();
            }
            else {
                Log2.logWarn("Connecting to DTLS server.");
                if (!this.dtlsClient.connect(new BufferHandler(this, this))) {
                    throw new Exception("Could not connect to DTLS server.");
                }
                Log2.logWarn("Connected to DTLS server.");
                cipherSuite = this.dtlsClient.getSelectedSrtpProfile();
                keyingMaterial = this.dtlsClient.exportSrtpKeyingMaterial();
            }
            if (Log2.isDebugEnabled()) {
                Log2.logWarn("Completed DTLS key exchange.");
            }
            final SrtpProfile cipherSuite2 = cipherSuiteFromCode(cipherSuite);
            // keying material: client key, server key, client salt, server salt
            final ByteStream ms = new ByteStream(keyingMaterial);
            // The material is read as 16 + 16 + 14 + 14 = 60 bytes.
            final byte[] clientMasterKey = NumberCodec.readBytesFromStream(16, ms);
            final byte[] serverMasterKey = NumberCodec.readBytesFromStream(16, ms);
            final byte[] clientMasterSalt = NumberCodec.readBytesFromStream(14, ms);
            final byte[] serverMasterSalt = NumberCodec.readBytesFromStream(14, ms);
            // The local side keeps its own half and decrypts with the peer's half. A server
            // encrypts with the server key and salt and decrypts with the client's; a client does
            // the reverse.
            final byte[] masterKey = this.isServer ? serverMasterKey : clientMasterKey;
            final byte[] masterSalt = this.isServer ? serverMasterSalt : clientMasterSalt;
            final byte[] remoteMasterKey = this.isServer ? clientMasterKey : serverMasterKey;
            final byte[] remoteMasterSalt = this.isServer ? clientMasterSalt : serverMasterSalt;
            // The negotiated profile is reported before the crypto context is installed, so
            // packets decrypted after this point use the new keys.
            this.getCipherInvoker().invoke(cipherSuite2);
            this.setCryptoContext(new SrtpContext(this.getTransportProtocol(), cipherSuite2, masterKey, masterSalt, remoteMasterKey, remoteMasterSalt));
            synchronized (this.stateLock) {
                this.dtlsState = RunState.Finished;
            }
            final ProtocolType protocol = this.getTransportProtocol();
            // Only the SCTP protocol starts an association. The sctpLock test allows a single
            // Inactive-to-Running transition, and the method returns immediately if SCTP was
            // already started or failed.
            if ((protocol == null) ? (protocol == ProtocolType.Sctp) : protocol.equals(ProtocolType.Sctp)) {
                synchronized (this.sctpLock) {
                    final AllocationState state = this.sctpState;
                    if ((state == null) ? (state != AllocationState.Inactive) : !state.equals(AllocationState.Inactive)) {
                        return;
                    }
                    this.sctpState = AllocationState.Running;
                }
                this.sctpAssociation = new SctpAssociation(this, this.getRetransmitTimeout(), this.getRetransmitTimeout(), 100L, new SctpFinishedTask(this, this), new SctpFailedTask(this, this));
                this.sctpAssociation.setPacketSink(new CandidateHandler(this, this));
                this.sctpAssociation.start();
                // Only the active (client) side calls connect. The passive side starts the
                // association without connecting.
                this.sctpStarted = this.isServer;
                if (!this.sctpStarted) {
                    this.sctpAssociation.connect();
                }
            }
        }
        catch (Exception err) {
            // The error is logged as fatal only while the transport has not been marked
            // terminated. The Failed states are set in both cases.
            if (!this.isTerminated()) {
                Log2.logFatal("DTLS key exchange failed.", err);
            }
            synchronized (this.stateLock) {
                this.dtlsState = RunState.Failed;
                this.sctpState = AllocationState.Failed;
            }
        }
        // The exchange-done delegate fires after success and after failure alike. Listeners must
        // check getDtlsState to tell which happened.
        this.getExchangeDoneHandler().invoke();
        task.endLoop();
    }
    
    /**
     * The pair-change delegate fires only when the changed pair equals the current active pair. A
     * null argument matches only while there is no active pair.
     */
    void onPairChanged(final CandidatePair selectedPair) {
        if ((selectedPair == null) ? (selectedPair == this.getActivePair()) : selectedPair.equals(this.getActivePair())) {
            this.getPairChangeHandler().invoke();
        }
    }
    
    /**
     * For non-SCTP transports, the first byte decides between DTLS and SRTP or SRTCP. Because Java
     * bytes are signed, an RTP first byte such as 0x80 reads as -128, fails the range test and
     * goes to handleRtpPacket, while a handshake record starting with 22 goes to DTLS. An empty
     * datagram goes to the RTP path.
     */
    void dispatchPacket(final byte[] data, final Candidate stream, final TransportAddress remoteEndPoint) {
        final ProtocolType transportProtocol = this.getTransportProtocol();
        if ((transportProtocol == null) ? (transportProtocol != ProtocolType.Sctp) : !transportProtocol.equals(ProtocolType.Sctp)) {
            // DTLS records start with a content type in the range 20-63
            if (ByteArrays.length(data) > 0 && data[0] >= 20 && data[0] <= 63) {
                this.handleDtlsPacket(data, stream, remoteEndPoint);
            }
            else {
                this.handleRtpPacket(data, stream, remoteEndPoint);
            }
        }
        else {
            // On SCTP transports, every datagram goes to DTLS until the handshake finishes. After
            // that, DtlsRecords.isDtlsRecord separates late DTLS records from SCTP traffic.
            final RunState state = this.getDtlsState();
            if ((state == null) ? (state != RunState.Finished) : !state.equals(RunState.Finished)) {
                this.handleDtlsPacket(data, stream, remoteEndPoint);
            }
            else if (DtlsRecords.isDtlsRecord(data)) {
                this.handleDtlsPacket(data, stream, remoteEndPoint);
            }
            else {
                this.handleSctpPacket(data, stream, remoteEndPoint);
            }
        }
    }
    
    /**
     * Every DTLS datagram refreshes the liveness timestamp, even one that later fails. A client
     * gets the whole datagram, while a server receives it one record at a time. Errors are logged
     * at debug together with the remote address and are not rethrown.
     */
    private void handleDtlsPacket(final byte[] data, final Candidate stream, final TransportAddress remoteEndPoint) {
        try {
            this.updateLastReceived();
            if (this.dtlsClient != null) {
                this.dtlsClient.writePacket(data);
            }
            else if (this.dtlsServer != null) {
                for (final byte[] record : (ArrayList<byte[]>)DtlsRecords.splitRecords(data)) {
                    // a repeated Change Cipher Spec gets the stored reply flight resent
                    if (DtlsRecords.readRecordBody(record) != null && this.reassembledBuffer != null) {
                        this.sendBytes(this.reassembledBuffer);
                        continue;
                    }
                    this.dtlsServer.writePacket(record);
                }
            }
        }
        catch (Exception err) {
            Log2.logDebug(StringUtils.format("Could not process DTLS packet from {0}.", (Object)remoteEndPoint.toString()), err);
        }
    }
    
    private void bindStream(final Candidate stream) {
        this.addStream(stream, this.getIceRole());
    }
    
    /**
     * With no crypto context yet, the packet only refreshes the liveness timestamp and is dropped.
     * Otherwise RTP decryption is tried first, and a null result makes the same bytes be tried as
     * RTCP.
     */
    private void handleRtpPacket(final byte[] data, final Candidate stream, final TransportAddress remoteEndPoint) {
        this.updateLastReceived();
        if (this.getCryptoContext() != null) {
            try {
                RtpDatagram packet = this.getCryptoContext().decryptRtp(data);
                if (packet == null) {
                    // A null RTCP result drops the packet silently. An empty array is logged as
                    // unparseable, and a non-empty array goes to the RTCP delegate.
                    final RtcpPacket[] packets = this.getCryptoContext().decryptRtcp(data);
                    if (packets != null) {
                        if (ByteArrays.length(packets) == 0) {
                            Log2.logDebug("Could not parse RTCP packets from {0}.", new String[] { remoteEndPoint.toString() });
                        }
                        else {
                            this.getRtcpHandler().invoke(packets, stream, remoteEndPoint);
                        }
                    }
                }
                else {
                    this.getRtpHandler().invoke(packet, stream, remoteEndPoint);
                }
            }
            catch (Exception err) {
                Log2.logDebug(StringUtils.format("Could not decrypt data from {0}.", (Object)remoteEndPoint.toString()), err);
            }
        }
    }
    
    /**
     * The packet refreshes liveness but is processed only once both the association and the crypto
     * context exist. Otherwise it is dropped.
     */
    private void handleSctpPacket(final byte[] data, final Candidate stream, final TransportAddress remoteEndPoint) {
        this.updateLastReceived();
        if (this.sctpAssociation != null && this.getCryptoContext() != null) {
            try {
                final Packet packet = this.getCryptoContext().decryptSctp(data);
                if (packet == null) {
                    Log2.logDebug("Could not parse SCTP packets from {0}.", new String[] { remoteEndPoint.toString() });
                }
                else {
                    this.sctpAssociation.processPacket(packet);
                }
            }
            catch (Exception err) {
                Log2.logDebug(StringUtils.format("Could not decrypt data from {0}.", (Object)remoteEndPoint.toString()), err);
            }
        }
    }
    
    /**
     * Forwards an SCTP message to the data handler together with its stream id as an Integer.
     */
    void onSctpMessage(final RawPacket message, final int streamId) {
        this.getDataHandler().handle(message, Integer.valueOf(streamId));
    }
    
    /**
     * The checkActivity variants ignore their arguments and return checkDeadStream's result
     * through isStreamTimedOut: true while the stream counts as alive or the check is skipped.
     */
    boolean checkActivityBytes(final byte[] data, final TransportAddress remoteEndPoint, final TransportAddress localEndPoint) {
        return this.isTimedOutBytes();
    }
    
    boolean checkActivityEr(final TurnRequest message) {
        return this.isTimedOutEr();
    }
    
    boolean checkActivityEw(final TurnResponseMessage message) {
        return this.isTimedOutEw();
    }
    
    private void forwardRtcp(final StunMessage packet, final Candidate stream, final TransportAddress remoteEndPoint) {
        this.deliverRtcp(packet, stream, remoteEndPoint);
    }
    
    /**
     * Only pairs registered here are considered by the nominated-pair queries, getActivePair and
     * close.
     */
    void registerPair(final CandidatePair pair) {
        this.getStreamSet().addHandler(pair);
    }
    
    boolean isTimedOutBytes() {
        return this.isStreamTimedOut();
    }
    
    boolean isTimedOutEr() {
        return this.isStreamTimedOut();
    }
    
    boolean isTimedOutEw() {
        return this.isStreamTimedOut();
    }
    
    /**
     * Any message passed to the preview delegate counts as received traffic for dead-stream
     * detection.
     */
    void deliverRtcp(final StunMessage packet, final Candidate stream, final TransportAddress remoteEndPoint) {
        this.updateLastReceived();
        this.getPreviewHandler().invoke(packet, stream, remoteEndPoint);
    }
    
    private void updateLastReceived() {
        this.lastReceivedTime = DateUtils.toTicks(DateUtils.currentDate());
    }
    
    /**
     * Removes the candidate from the list that matches its type. Pairs already built from it are
     * left in the ICE pair list.
     */
    public void removeLocalStream(final Candidate stream) {
        synchronized (this.listLock) {
            if (stream instanceof ClientStream) {
                this.udpStreams.remove((ClientStream)stream);
            }
            else if (stream instanceof ServerCandidate) {
                this.rtpStreams.remove((ServerCandidate)stream);
            }
            else if (stream instanceof DerivedCandidate) {
                this.dataStreams.remove((DerivedCandidate)stream);
            }
            else if (stream instanceof TurnCandidate) {
                this.sctpStreams.remove((TurnCandidate)stream);
            }
        }
    }
    
    public void removeRemoteStream(final Candidate stream) {
        synchronized (this.remoteLock) {
            if (stream instanceof ClientStream) {
                this.remoteUdpStreams.remove((ClientStream)stream);
            }
            else if (stream instanceof ServerCandidate) {
                this.remoteRtpStreams.remove((ServerCandidate)stream);
            }
            else if (stream instanceof DerivedCandidate) {
                this.remoteDataStreams.remove((DerivedCandidate)stream);
            }
            else if (stream instanceof TurnCandidate) {
                this.remoteSctpStreams.remove((TurnCandidate)stream);
            }
        }
    }
    
    /**
     * Both SCTP end states notify the same failure delegate. Listeners must read getSctpState to
     * tell Failed from Finished.
     */
    final void markSctpFailed() {
        synchronized (this.sctpLock) {
            this.sctpState = AllocationState.Failed;
        }
        this.getFailureHandler().invoke();
    }
    
    final void markSctpFinished() {
        synchronized (this.sctpLock) {
            this.sctpState = AllocationState.Finished;
        }
        this.getFailureHandler().invoke();
    }
    
    /**
     * Returns null when no pair is nominated, otherwise the one with the highest priority. Because
     * the comparison is strict, ties go to the earliest pair: with priorities 5, 9, 9, the pair at
     * index 1 wins.
     */
    private CandidatePair selectBestPair() {
        final CandidatePair[] pairs = this.getNominatedPairs();
        if (ByteArrays.length(pairs) == 0) {
            return null;
        }
        CandidatePair best = pairs[0];
        if (ByteArrays.length(pairs) > 1) {
            for (int i = 1; i < ByteArrays.length(pairs); ++i) {
                final CandidatePair pair = pairs[i];
                if (pair.getPriority() > best.getPriority()) {
                    best = pair;
                }
            }
        }
        return best;
    }
    
    private void processFlight(final byte[] flight) throws Exception {
        if (this.dtlsServer != null) {
            final ArrayList records = DtlsRecords.splitRecords(flight);
            for (final byte[] record : (ArrayList<byte[]>)records) {
                if (this.changeCipherPending) {
                    final byte[] payload = DtlsRecords.readRecordPayload(record);
                    if (payload != null) {
                        // keep the Change Cipher Spec and the record after it for retransmission
                        this.reassembledBuffer = new byte[ByteArrays.length(this.pendingFlight) + ByteArrays.length(payload)];
                        ByteArrays2.copy(this.pendingFlight, 0, this.reassembledBuffer, 0, ByteArrays.length(this.pendingFlight));
                        ByteArrays2.copy(payload, 0, this.reassembledBuffer, ByteArrays.length(this.pendingFlight), ByteArrays.length(payload));
                    }
                    this.changeCipherPending = false;
                }
                final byte[] payload = DtlsRecords.readRecordBody(record);
                if (payload != null) {
                    this.changeCipherPending = true;
                    if (ListUtils.size(records) > 2) {
                        Log2.logFine("Outgoing DTLS flight with a Change Cipher Spec message contains more than two messages.");
                    }
                    this.pendingFlight = payload;
                    continue;
                }
                this.changeCipherPending = false;
            }
        }
        this.sendBytes(flight);
    }
    
    boolean isStreamTimedOut() {
        return this.checkDeadStream();
    }
    
    /**
     * Returns -1 when the transport is stopped or no active pair exists. Otherwise it stops the
     * pair's keepalive and sends through the local candidate's state to the remote candidate. A -1
     * result from the socket layer is raised as an exception rather than returned.
     */
    public int sendBytes(final byte[] data) throws Exception {
        if (!this.isStopped()) {
            final CandidatePair pair = this.getActivePair();
            if (pair != null) {
                // Only a TurnCandidate local side supplies its related address as the send source.
                // Other candidate types pass null.
                final TransportAddress localEndPoint = (pair.getLocal() instanceof TurnCandidate) ? ((TurnCandidate)pair.getLocal()).getRelatedAddress() : null;
                pair.stopKeepAlive();
                final int nBytes = ((AbstractStream)pair.getLocal()).getState().sendDatagram(data, pair.getRemote(), localEndPoint);
                if (nBytes == -1) {
                    throw new Exception("Socket closed.");
                }
                return nBytes;
            }
        }
        return -1;
    }
    
    /**
     * Requires the SCTP association created after the DTLS handshake. Calling it before then or
     * after close dereferences a null field.
     */
    void sendSctpPacket(final SctpSendArgs packet) throws Exception {
        this.sctpAssociation.send(packet);
    }
    
    /**
     * Reinstalls the listeners on every local candidate without reapplying the session settings.
     */
    public void attachAllStreams() {
        this.attachListenersToAll(this.getAllStreams());
    }
    
    /**
     * Settings are applied before the listeners are installed, so the candidate already has its
     * credentials and role when callbacks start.
     */
    void attachStream(final Candidate stream) {
        this.applyStreamSettings(stream);
        this.attachListeners(stream);
    }
    
    /**
     * Installs eleven callback objects, each bound to this transport, replacing any set before.
     */
    private void attachListeners(final Candidate stream) {
        stream.setSocket(new ResolveHandler(this, this));
        stream.setHostAddress(new TransformHandler(this, this));
        stream.setRefreshHandler(new EventHandler(this, this));
        stream.setStunTransaction(new SocketStartTask(this, this));
        stream.setReleaseHandler(new SocketCandidateObserver(this, this));
        stream.setPermissionRequest(new SocketBytesPredicate(this, this));
        stream.setRemoteAddress(new SocketRequestPredicate(this, this));
        stream.setRelayedAddress(new SocketResponsePredicate(this, this));
        stream.setTransport(new SocketBytesObserver(this, this));
        stream.setAllocation(new SocketStunMessageObserver(this, this));
        stream.setDataHandler(new SocketObjectObserver(this, this));
    }
    
    private void attachListenersToAll(final Candidate[] streams) {
        if (streams != null) {
            for (int i = 0; i < streams.length; ++i) {
                final Candidate stream = streams[i];
                this.attachListeners(stream);
            }
        }
    }
    
    /**
     * Returns the instance stored in the ICE pair list that equals the given pair, or null when
     * none does.
     */
    CandidatePair findPair(final CandidatePair pair) {
        final CandidatePair[] items = this.getIceAgent().getPairs();
        for (int i = 0; i < items.length; ++i) {
            final CandidatePair item = items[i];
            if (pair.equals(item)) {
                return item;
            }
        }
        return null;
    }
    
    Candidate findStream(final String newId, final int streamId) {
        return this.getIceAgent().findLocalCandidate(newId, streamId);
    }
    
    public CandidatePairList getIceAgent() {
        return this.iceAgent;
    }
    
    private void setIceAgent(final CandidatePairList iceAgent) {
        this.iceAgent = iceAgent;
    }
    
    /**
     * Each setter that feeds applyStreamSettings calls updateAllStreams, so every local candidate
     * sees the new value at once.
     */
    public void setStopped(final boolean stopped) {
        this.stopped = stopped;
        this.updateAllStreams();
    }
    
    public void markTerminated() {
        this.terminated = true;
    }
    
    void setSecureMode(final boolean secureMode) {
        this.secureMode = secureMode;
        this.updateAllStreams();
    }
    
    void setLocalFingerprint(final String localFingerprint) {
        this.localFingerprint = localFingerprint;
    }
    
    void setLocalFingerprintAlgorithm(final String localFingerprintAlgorithm) {
        this.localFingerprintAlgorithm = localFingerprintAlgorithm;
    }
    
    void setRemoteFingerprint(final String remoteFingerprint) {
        this.remoteFingerprint = remoteFingerprint;
    }
    
    void setRemoteFingerprintAlgorithm(final String remoteFingerprintAlgorithm) {
        this.remoteFingerprintAlgorithm = remoteFingerprintAlgorithm;
    }
    
    public void setCryptoContext(final SrtpContext cryptoContext) {
        this.cryptoContext = cryptoContext;
    }
    
    private void setSessionIndex(final int sessionIndex) {
        this.sessionIndex = sessionIndex;
    }
    
    void setMaxStreams(final int maxStreams) {
        this.maxStreams = maxStreams;
    }
    
    void setSendHandler(final VoidDelegate sendHandler) {
        this.sendHandler = sendHandler;
    }
    
    void setCipherInvoker(final Callback2 cipherInvoker) {
        this.cipherInvoker = cipherInvoker;
    }
    
    void setExchangeDoneHandler(final VoidDelegate exchangeDoneHandler) {
        this.exchangeDoneHandler = exchangeDoneHandler;
    }
    
    void setPairChangeHandler(final VoidDelegate pairChangeHandler) {
        this.pairChangeHandler = pairChangeHandler;
    }
    
    void setRtcpHandler(final TripleSinkDelegate rtcpHandler) {
        this.rtcpHandler = rtcpHandler;
    }
    
    void setRtpHandler(final TripleSinkDelegate rtpHandler) {
        this.rtpHandler = rtpHandler;
    }
    
    void setFailureHandler(final VoidDelegate failureHandler) {
        this.failureHandler = failureHandler;
    }
    
    void setDataHandler(final CompositeHandler dataHandler) {
        this.dataHandler = dataHandler;
    }
    
    void setPreviewHandler(final TripleSinkDelegate previewHandler) {
        this.previewHandler = previewHandler;
    }
    
    void setLocalPassword(final String localPassword) {
        this.localPassword = localPassword;
        this.updateAllStreams();
    }
    
    void setRemotePassword(final String remotePassword) {
        this.remotePassword = remotePassword;
        this.updateAllStreams();
    }
    
    void setRemoteUsername(final String remoteUsername) {
        this.remoteUsername = remoteUsername;
        this.updateAllStreams();
    }
    
    /**
     * Decides in dispatchPacket whether datagrams are demultiplexed by first byte or by DTLS
     * state, and whether the handshake starts SCTP, so it must be set before startTransport.
     */
    void setTransportProtocol(final ProtocolType transportProtocol) {
        this.transportProtocol = transportProtocol;
    }
    
    void setIceRole(final IceRole iceRole) {
        this.iceRole = iceRole;
        this.updateAllStreams();
    }
    
    void setRetransmitTimeout(final int retransmitTimeout) {
        this.retransmitTimeout = retransmitTimeout;
    }
    
    void setRtcpInterval(final long rtcpInterval) {
        this.rtcpInterval = rtcpInterval;
    }
    
    void setMtu(final int mtu) {
        this.mtu = mtu;
    }
    
    void setCname(final String cname) {
        this.cname = cname;
    }
    
    void setStreamName(final String streamName) {
        this.streamName = streamName;
    }
    
    /**
     * The rtp-muxed, audio and data flags gate which local candidate types addStream accepts. They
     * do not affect candidates already stored.
     */
    void setRtpMuxed(final boolean rtpMuxed) {
        this.rtpMuxed = rtpMuxed;
    }
    
    void setAudioEnabled(final boolean audioEnabled) {
        this.audioEnabled = audioEnabled;
    }
    
    void setDataEnabled(final boolean dataEnabled) {
        this.dataEnabled = dataEnabled;
    }
    
    private void setReceiveWindow(final long receiveWindow) {
        this.receiveWindow = receiveWindow;
    }
    
    long getTieBreaker() {
        return this.tieBreaker;
    }
    
    void setTieBreaker(final long tieBreaker) {
        this.tieBreaker = tieBreaker;
        this.updateAllStreams();
    }
    
    boolean isClosing() {
        return this.closing;
    }
    
    /**
     * Only read by startIfClosing.
     */
    void setClosing(final boolean closing) {
        this.closing = closing;
    }
    
    void setLocalUsername(final String localUsername) {
        this.localUsername = localUsername;
        this.updateAllStreams();
    }
    
    public HandlerRegistry getStreamSet() {
        return this.streamSet;
    }
    
    private void setStreamSet(final HandlerRegistry streamSet) {
        this.streamSet = streamSet;
    }
    
    /**
     * Prints the session index.
     */
    @Override
    public String toString() {
        return Integers.format(Integer.valueOf(this.getSessionIndex()));
    }
    
    /**
     * Copies the session's role, the local and remote credentials and the tie-breaker onto the
     * candidate. The secure-mode flag goes to setDefaultCandidate and the stopped flag to
     * setDisabled.
     */
    private void applyStreamSettings(final Candidate stream) {
        stream.setRole(this.getIceRole());
        stream.setLocalUsername(this.getLocalUsername());
        stream.setLocalPassword(this.getLocalPassword());
        stream.setRemoteUsername(this.getRemoteUsername());
        stream.setRemotePassword(this.getRemotePassword());
        stream.setTieBreaker(this.getTieBreaker());
        stream.setDefaultCandidate(this.isSecureMode());
        stream.setDisabled(this.isStopped());
    }
    
    /**
     * Pushes the current settings to the local candidates only. Remote candidates are not touched.
     */
    public void updateAllStreams() {
        this.updateStreams(this.getAllStreams());
    }
    
    private void updateStreams(final Candidate[] streams) {
        if (streams != null) {
            for (int i = 0; i < streams.length; ++i) {
                final Candidate stream = streams[i];
                this.applyStreamSettings(stream);
            }
        }
    }
    
    /**
     * Same role mapping as configure, without changing the cipher suites or certificate. It takes
     * effect only if it is called before runDtlsHandshake picks the endpoint type.
     */
    public void setRole(final ConnectionRole role) {
        if (role == ConnectionRole.Active) {
            this.isServer = false;
        }
        else if (role == ConnectionRole.Passive) {
            this.isServer = true;
        }
    }
}
