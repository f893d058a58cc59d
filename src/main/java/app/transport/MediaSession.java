/*
 * Holds the state of one SDP media stream and drives its connection. createFromSdp turns a parsed
 * media section into a session through the constructor, which creates one MediaTransport for
 * single-transport or SCTP streams and two otherwise; most setters then call updateTransports to
 * push every setting into those transports. gatherCandidates opens host sockets, scores them,
 * registers them with their transports and starts STUN bind and TURN allocate requests, whose
 * results come back through the handle* methods. Received RTP and RTCP update counters under
 * statsLock and srLock, which buildRtcpReport reads when maybeSendReport decides a report is due.
 * applyRemoteDescription picks the SRTP keys, and buildSdp writes the session back out as a media
 * section.
 */
package app.transport;

import app.network.Callback2;
import app.network.Invocation;
import app.network.SendFilter;
import app.network.FiveArgDelegate;
import app.network.SynchronizedMapHolder;
import app.network.VoidDelegate;
import app.network.TripleSinkDelegate;
import app.network.Holder;
import app.network.BooleanBox;
import app.network.UdpSocket;
import app.network.Integers;
import app.network.ListUtils;
import app.network.MapUtil;
import app.network.Log2;
import app.network.StringUtils;
import app.network.MathUtil;
import app.network.TimerThread;
import app.network.DateUtils;
import app.network.ByteArrays;
import app.network.ByteArrays2;
import app.network.Uuid;
import app.network.SynchronizedRandom;

import java.util.ArrayList;
import java.util.HashMap;

class MediaSession extends SynchronizedMapHolder
{
	/**
	 * Set by configureSecurity and cleared by a null setRemoteFingerprintAttribute. While false,
	 * configureSecurity skips transport configuration and setPassive does nothing;
	 * applyTransportSettings passes it to setClosing.
	 */
	private boolean rtcpMux;
	
	/**
	 * Ufrag from the description this object was built from; it is the first half of the only STUN
	 * username onStunRequest accepts and is written back into the SDP. applyRemoteDescription
	 * copies a peer session's value into remoteUsername.
	 */
	private String localUsername;
	
	private String cname;

	/**
	 * Set to true only by restartIce. While true, startBind and startAllocate send nothing and the
	 * bind and allocate error handlers return without retrying.
	 */
	private boolean active;

	/**
	 * One or two transports, indexed by component id minus one (see getTransport); the count is
	 * fixed by the constructor.
	 */
	private MediaTransport[] transports;

	/**
	 * MediaCrypto entries, either the list handed in by createFromSdp or keys generated by
	 * configureSecurity; negotiateCrypto and buildSdp read it through getCryptoAttributes.
	 */
	private ArrayList cryptoAttributes;
	
	private SendMode direction;
	
	/**
	 * True when the description had port 0, or is SCTP without an IntegerField; buildSdp then
	 * writes port 0 instead of 1.
	 */
	private boolean paused;
	
	/**
	 * Certificate whose getFingerprint becomes the local fingerprint in configureSecurity; that
	 * method needs it to be set first when rtcpMux is on.
	 */
	private Certificate statistics;

	private boolean secure;
	
	private String localFingerprint;

	private String localFingerprintAlgorithm;

	private String remoteFingerprint;

	private String remoteFingerprintAlgorithm;

	/**
	 * Setup role read from the remote InfoField, or forced by setPassive; buildSdp maps it back to
	 * the setup attribute and transports receive it through configure and setRole.
	 */
	private ConnectionRole cryptoMode;

	/**
	 * Holds the streamId passed to the constructor and reaches the transports as setMaxStreams.
	 */
	private int bitrate;

	/**
	 * When true only one transport exists and host gathering opens no second socket on port + 1.
	 */
	private boolean singleTransport;

	/**
	 * True only when a fingerprint was given and every crypto suite is Default; an SCTP stream
	 * cannot be constructed with it false.
	 */
	private boolean dtlsEnabled;

	/**
	 * Each handler below is invoked without a null check by its fire* or notify* method, so it
	 * must be set before that event can occur or the call throws NullPointerException.
	 */
	private VoidDelegate connectHandler;

	private VoidDelegate disconnectHandler;

	/**
	 * Returned by getRequestHandler; notifyRequest passes it each host, server reflexive or
	 * relayed candidate as it is added to a transport.
	 */
	private Callback2 sentHandler;

	/**
	 * Returned by getByeHandler; receives the reason text of an incoming RTCP goodbye.
	 */
	private Callback2 receivedHandler;

	private VoidDelegate candidateHandler;

	private SendFilter rtcpHandler;

	private FiveArgDelegate sessionHandler;

	private VoidDelegate stateHandler;

	/**
	 * Invoked by enqueueHeader with the packet, its boxed priority and this session.
	 */
	private TripleSinkDelegate sendQueue;

	/**
	 * Invoked with the request, access point and client after a STUN request has been validated
	 * and answered.
	 */
	private TripleSinkDelegate receiveQueue;

	private String localPassword;

	private String remotePassword;

	private String remoteUsername;

	/**
	 * Rtp or Sctp; decides the transport count, whether an RTCP socket is opened and which shape
	 * buildSdp writes.
	 */
	private ProtocolType mediaType;

	private IceRole iceRole;
	
	private Level profile;
	
	/**
	 * createFromSdp always passes 65535; applyTransportSettings hands it to setRetransmitTimeout.
	 */
	private int maxPacketSize;
	
	/**
	 * turnUsernames, turnPasswords and turnRealms are stored by gatherCandidates and passed
	 * together into every CandidatePairRequest that startCandidateChecks creates.
	 */
	private String[] turnRealms;
	
	private String[] turnPasswords;
	
	private String[] turnUsernames;
	
	/**
	 * When non-null, openCandidateSocket binds a VirtualUdpSocket on the adapter whose formatted
	 * address equals the interface label, instead of opening a UdpSocket.
	 */
	private Ipv4Address[] virtualAdapters;
	
	/**
	 * STUN and TURN servers, tried one index at a time by tryNextBind and tryNextAllocate; an
	 * empty array means startCandidateChecks starts neither request.
	 */
	private TransportAddress[] serverAddresses;
	
	/**
	 * For SCTP this is the DurationField value (65536 when absent); buildSdp writes it back and
	 * transports receive it as setRtcpInterval.
	 */
	private long sessionId;
	
	/**
	 * For SCTP this is the IntegerField value (5000 when absent); buildSdp writes it back and
	 * transports receive it as setMtu.
	 */
	private int remotePort;
	
	/**
	 * Holds the protocol label from createFromSdp; SCTP descriptions write it as the format field
	 * and transports receive it as setCname.
	 */
	private String remoteAddress;
	
	/**
	 * Holds the SDP media type string given to the constructor; used as the m-line media, the
	 * transport stream name, toString and in log messages.
	 */
	private String localAddress;
	
	private boolean rtcpEnabled;
	
	private boolean bandwidthLimited;
	
	private boolean rtcpReduced;
	
	private long tieBreaker;
	
	/**
	 * Stays -1 unless a caller sets it; gathering passes it to every UdpSocket it opens.
	 */
	int localPort = -1;
	
	/**
	 * Bounds for random even host ports. Both start at -1, where integer division makes each half
	 * 0, so the draw is nextIntInRange(0, 1) * 2 and a single failed bind exhausts the range.
	 */
	int minPort, maxPort;

	/**
	 * allocateKey and bindKey name the entries that carry the original request inside each
	 * TurnRequest, so the response and error handlers can recover it and remove it.
	 */
	private String allocateKey;
	
	private String bindKey;
	
	private ArrayList cryptoSuites;

	private ArrayList mediaFormats;
	
	/**
	 * Next outgoing RTP sequence number, started at nextIntBound(64512) + 512 and advanced by
	 * sendRtp for packets that carry no sequence.
	 */
	private int nextSequenceNumber;
	
	/**
	 * packetCount and octetCount are the RTP packets and payload bytes sent; a nonzero packetCount
	 * makes buildRtcpReport produce a sender report.
	 */
	private long packetCount;
	
	private long octetCount;
	
	/**
	 * First RTP timestamp sent, with lastSrReceivedTime as the local ticks at that send and
	 * secondsPerTick as clock rate / 1E07; buildRtcpReport extrapolates the current RTP timestamp
	 * from these three.
	 */
	private long lastNtpTime;
	
	private long lastSrReceivedTime;
	
	private double secondsPerTick;
	
	/**
	 * Ticks of the last report decision; -1 until maybeSendReport first runs.
	 */
	private long lastReportTime;
	
	private Object reportLock;
	
	/**
	 * Compared against differences of DateUtils.toTicks values, so its unit is ticks whatever the
	 * name says.
	 */
	private int reportIntervalMs;
	
	/**
	 * SSRC of the first received RTP packet whose payload type matches a known format; -1 means
	 * nothing has been counted yet.
	 */
	private long remoteSsrc;
	
	/**
	 * baseSequence and highestSequence are the lowest and highest extended sequence numbers
	 * received; their span plus one is the expected packet count.
	 */
	private long baseSequence;
	
	private long highestSequence;
	
	private long receivedPackets;
	
	/**
	 * packetsAtLastReport and expectedPrior hold the totals from the previous report block, so
	 * each block reports only the loss since the one before.
	 */
	private long packetsAtLastReport;
	
	private long expectedPrior;
	
	/**
	 * lastTransit and jitter keep the running interarrival estimate that onRtpPacket updates and
	 * buildReportBlock reads.
	 */
	private long lastTransit;
	
	private double jitter;

	/**
	 * Middle 32 bits of the NTP time in the last sender report received, with lastSrLocalTime as
	 * the local ticks it arrived; both are guarded by srLock.
	 */
	private long lastSrNtp;
	
	private long lastSrLocalTime;
	
	/**
	 * Lowest RTP timestamp and lowest local ticks seen so far; onRtpPacket measures transit
	 * against them.
	 */
	private long lastRembTime;
	
	private long lastRembLocal;
	
	/**
	 * Clock rate of the first received format divided by 1E07, used to turn local ticks into RTP
	 * units.
	 */
	private double clockRate;
	
	/**
	 * statsLock guards the receive counters, srLock the last-sender-report pair, reportLock the
	 * report timer and startLock pendingCallbacks.
	 */
	private Object statsLock;
	
	private Object srLock;
	
	/**
	 * lastSeqRaw and seqCycles hold the state extendSequence needs to widen 16-bit sequence
	 * numbers.
	 */
	private long lastSeqRaw;
	
	private long seqCycles;
	
	/**
	 * Count of transport closes still to finish; disconnect sets it and completeOperation counts
	 * it down.
	 */
	private int pendingCallbacks;
	
	private Object startLock;

	{
		minPort = -1;
		maxPort = -1;
		allocateKey = "fm.icelink.icemediastream.serverallocateargs";
		bindKey = "fm.icelink.icemediastream.serverbindArgs";
		cryptoSuites = new ArrayList();
		cryptoAttributes = new ArrayList();
		mediaFormats = new ArrayList();
		// Leaves the first sent sequence number at least 512 and well clear of the wrap at 65536.
		nextSequenceNumber = SynchronizedRandom.nextIntBound(64512) + 512;
		packetCount = 0;
		octetCount = 0;
		lastNtpTime = -1;
		lastSrReceivedTime = -1;
		secondsPerTick = -1.0;
		lastReportTime = -1;
		reportLock = new Object();
		// About 50,000,000 ticks must pass between RTCP reports before maybeSendReport sends
		// another.
		reportIntervalMs = 50000000;
		remoteSsrc = -1;
		baseSequence = -1;
		highestSequence = -1;
		receivedPackets = 0;
		packetsAtLastReport = 0;
		expectedPrior = 0;
		lastTransit = 0;
		jitter = 0;
		lastSrNtp = 0;
		lastSrLocalTime = 0;
		lastRembTime = -1;
		lastRembLocal = -1;
		clockRate = -1;
		statsLock = new Object();
		srLock = new Object();
		lastSeqRaw = -1;
		seqCycles = 0;
		pendingCallbacks = 0;
		startLock = new Object();
	}

	/**
	 * Add a media format to the session description.
	*/
	public void addMediaFormat(MediaFormat format)
	{
		mediaFormats.add(format);
	}
	
	/**
	 * Scales each candidate's window size linearly into 0..65535 as its local preference. For
	 * windows 10, 20 and 30 the range is 20 and the factor 3276.75, so the middle one gets (20 -
	 * 10) * 3276.75 = 32767 and the largest 65535.
	 */
	private void assignCandidatePriorities(ClientStream[] candidates) throws Exception
	{
		long[] windows = new long[ByteArrays.length(candidates)];
		long minWindow = -1;
		long maxWindow = -1;

		// get window sizes for all candidates
		for (int x = 0; x < ByteArrays.length(candidates); x++)
		{
			long windowSize = candidates[x].getWindowSize();
			windows[x] = windowSize;
			// The -1 sentinel lets the first window seed both the minimum and the maximum.
			if (minWindow == -1 || windowSize < minWindow)
			{
				minWindow = windowSize;
			}
			if (maxWindow == -1 || windowSize > maxWindow)
			{
				maxWindow = windowSize;
			}
		}

		// determine range
		long range = maxWindow - minWindow;

		double conversionFactor = 0;
		// With one candidate, or all windows equal, the range is 0 and the factor stays 0, which
		// the loop below turns into the top preference.
		if (range > 0)
		{
			conversionFactor = ((double)65535 / range);
		}

		HashMap assignedPriorities;

		assignedPriorities = new HashMap();

		// auto-assign local preference, stepping away from values already taken
		for (ClientStream candidate : candidates)
		{
			long windowSize = candidate.getWindowSize() - minWindow;
			if (conversionFactor == 0)
			{
				candidate.setLocalPreference(65535);
			}
			else
			{
				candidate.setLocalPreference((int)(windowSize * conversionFactor));
			}
			// The loop tests and records getBasePort: while that value is already in the map it
			// sets the preference one below the base port, or one above once the base port reads
			// 0, then stores the base port as taken.
			boolean decrement = true;
			while (assignedPriorities.containsKey(Integers.key(Integer.valueOf(candidate.getBasePort()))))
			{
				if (candidate.getBasePort() == 0)
				{
					decrement = false;
				}
				int input = candidate.getBasePort();
				if (decrement)
				{
					input -= 1;
				}
				else
				{
					input += 1;
				}
				candidate.setLocalPreference(input);
			}
			MapUtil.asMap(assignedPriorities).put(Integers.key(Integer.valueOf(candidate.getBasePort())), new Object());
		}

	}

	/**
	 * Sends an RTCP goodbye and closes all transports.
	*/
	public void disconnect(String reason, Invocation listener)
	{
		// The goodbye goes out first, while the transports are still open.
		sendGoodbye(reason);
		// Set before any close starts so that completeOperation counts down from the full number
		// of transports.
		pendingCallbacks = ByteArrays.length(getTransports());
		for (MediaTransport transport : getTransports())
		{
			// Each close gets its own Invocation wrapping a SessionObjectObserver for this session
			// and the caller's listener.
			transport.close(reason, new Invocation(new SessionObjectObserver(this, this), listener));
		}
	}

	/**
	 * Counts one finished operation under startLock. With two transports the first call takes 2 to
	 * 1 and returns; the second takes it to 0 and dispatches the listener outside the lock, and a
	 * null listener is skipped.
	 */
	void completeOperation(Object listener)
	{
		synchronized (startLock)
		{
			pendingCallbacks -= 1;
			if (pendingCallbacks > 0)
			{
				return;
			}			
		}
		if (listener != null) ((Invocation)listener).dispatch();
	}

	/**
	 * Fills exactly one holder. With virtual adapters it fills socketHolder with a TcpSocket;
	 * otherwise it fills payloadHolder with a UdpSocket. The other holder is set to null. canBind
	 * false means the socket is bound; true means "try another port".
	 */
	private void openCandidateSocket(boolean ipv6, String localAddress, int port, Holder payloadHolder, Holder socketHolder, BooleanBox canBind) throws Exception
	{
		if (getVirtualAdapters() != null)
		{
			payloadHolder.setValue(null);
			Ipv4Address match = null;
			for (Ipv4Address adapter : getVirtualAdapters())
			{
				// The localAddress parameter here is the interface label, not the field of the
				// same name.
				String id = adapter.formatAddress();
				if (id == null ? id == localAddress : id.equals(localAddress))
				{
					match = adapter;
					break;
				}
			}
			if (match == null)
			{
				throw new Exception("Could not find matching virtual adapter.");
			}
			// Set before binding, so a bind exception propagates instead of asking for another
			// port.
			canBind.set(false);
			socketHolder.setValue(new VirtualUdpSocket(match));
			((VirtualUdpSocket)socketHolder.getValue()).bind(localAddress, port);
		}
		else
		{
			socketHolder.setValue(null);
			payloadHolder.setValue(new UdpSocket(ipv6));
			((UdpSocket)payloadHolder.getValue()).setLocalPort(localPort);
			try
			{
				((UdpSocket)payloadHolder.getValue()).open(localAddress, port, canBind);
			}
			catch (Exception catch_)
			{
				// Any failure to open, whatever the reason, is treated as a taken port so the
				// caller draws another one.
				canBind.set(true);
			}
		}
	}

	/**
	 * Gather host, server reflexive and relayed candidates from one or more network 
	 * interfaces.
	
	 @param destinations The network interfaces from which to gather candidates.
	 @param turnUsernames The usernames to use for the TURN servers.
	 @param turnPasswords The passwords to use for the TURN servers.
	 @param turnRealms The realms to use for the TURN servers.
	*/
	public void gatherCandidates(NamedRecord[] destinations, String[] turnUsernames, String[] turnPasswords, String[] turnRealms) throws Exception
	{
		// Stored first because startCandidateChecks reads these fields when it builds allocate
		// requests.
		this.turnUsernames = turnUsernames;
		this.turnPasswords = turnPasswords;
		this.turnRealms = turnRealms;
		ArrayList candidates = new ArrayList();
		for (NamedRecord address : destinations)
		{
			// A failure on one interface is logged and skipped; the remaining interfaces still
			// contribute, and if all fail an empty array goes on and no checks start.
			try
			{
				ListUtils.addAll(candidates, gatherHostCandidates(address));
			}
			catch (Exception catch_)
			{
				Log2.logWarn(StringUtils.format("Could not gather host candidates from {0}.", (Object)address.toString()), catch_);                                
			}
		}
		ClientStream[] clientCandidates;
		clientCandidates = ((ClientStream[])candidates.toArray(new ClientStream[0]));
		// Preferences are assigned across all interfaces together, before any candidate is
		// registered or announced.
		assignCandidatePriorities(clientCandidates);
		startCandidateChecks(clientCandidates);
	}

	/**
	 * Adds the server reflexive and relayed candidates to the transport of the host candidate's
	 * component, and announces each only if the transport has no candidate with the same base IP
	 * address.
	 */
	void handleAllocateSuccess(CandidateAllocationResponse response)
	{
		MediaTransport transport = getTransport(response.getCandidate().getComponentId());
		if (!hasCandidate(response.getSession(), transport))
		{
			transport.addStream(response.getSession(), getIceRole());
			notifyRequest(response.getSession());
		}
		if (!hasCandidate(response.getAllocation(), transport))
		{
			transport.addStream(response.getAllocation(), getIceRole());
			notifyRequest(response.getAllocation());            
		}
	}

	void handleBindSuccess(CandidateBindingSuccessResponse response)
	{
		MediaTransport transport = getTransport(response.getCandidate().getComponentId());
		if (!hasCandidate(response.getSession(), transport))
		{
			transport.addStream(response.getSession(), getIceRole());
			notifyRequest(response.getSession());            
		}
	}

	/**
	 * Component ids are one-based: 1 gives index 0 and 2 gives index 1, so id 2 on a one-transport
	 * session throws ArrayIndexOutOfBoundsException.
	 */
	MediaTransport getTransport(int transportIndex)
	{
		return getTransports()[transportIndex - 1];
	}

	/**
	 * Create a new MediaSession object from a remote media description.
	*/
	public static MediaSession createFromSdp(MediaSection mediaDescription, SdpDescription sessionDescription, TransportAddress[] turnServerAddresses, int streamId) throws Exception
	{
		// pre-process description
		ArrayList mediaFormats;
		mediaFormats = new ArrayList();
		ArrayList mediaCrypto;
		mediaCrypto = new ArrayList();
		FingerprintField fingerprint;
		fingerprint = null;
		UfragField localUsername;
		localUsername = null;
		PasswordField localPassword;
		localPassword = null;
		InfoField infoField;
		infoField = null;
		NoneAttribute transportInfo;
		transportInfo = null;
		IntegerField maxPort;
		maxPort = null;
		DurationField sessionIdField;
		sessionIdField = null;
		SendMode mode;
		mode = SendMode.SendReceive;
		// Session-level attributes are read first and media-level ones second, so for fingerprint,
		// ufrag, password, setup and direction the last one seen wins, while crypto lines from
		// both levels accumulate.
		for (SdpAttribute attribute : sessionDescription.getAttributes())
		{
			if (attribute instanceof MediaCrypto)
			{
				mediaCrypto.add((MediaCrypto)attribute);
			}
			else if (attribute instanceof FingerprintField)
			{
				fingerprint = (FingerprintField)attribute;
			}
			else if (attribute instanceof UfragField)
			{
				localUsername = (UfragField)attribute;
			}
			else if (attribute instanceof PasswordField)
			{
				localPassword = (PasswordField)attribute;
			}
			else if (attribute instanceof InfoField)
			{
				infoField = (InfoField)attribute;
			}
			else if (attribute instanceof SendRecvAttribute)
			{
				mode = SendMode.SendReceive;
			}
			else if (attribute instanceof PropertyAttribute)
			{
				// PropertyAttribute maps to SendOnly and FlagAttribute to ReceiveOnly; buildSdp
				// maps them back the same way, so a round trip keeps the direction.
				mode = SendMode.SendOnly;
			}
			else if (attribute instanceof FlagAttribute)
			{
				mode = SendMode.ReceiveOnly;
			}
			else if (attribute instanceof InactiveAttribute)
			{
				mode = SendMode.Inactive;
			}
		}
		for (SdpAttribute attribute : mediaDescription.getAttributes())
		{
			if (attribute instanceof RtpMap)
			{
				mediaFormats.add((RtpMap)attribute);
			}
			else if (attribute instanceof MediaCrypto)
			{
				mediaCrypto.add((MediaCrypto)attribute);
			}
			else if (attribute instanceof FingerprintField)
			{
				fingerprint = (FingerprintField)attribute;
			}
			else if (attribute instanceof UfragField)
			{
				localUsername = (UfragField)attribute;
			}
			else if (attribute instanceof PasswordField)
			{
				localPassword = (PasswordField)attribute;
			}
			else if (attribute instanceof InfoField)
			{
				infoField = (InfoField)attribute;
			}
			else if (attribute instanceof NoneAttribute)
			{
				transportInfo = (NoneAttribute)attribute;
			}
			else if (attribute instanceof SendRecvAttribute)
			{
				mode = SendMode.SendReceive;
			}
			else if (attribute instanceof PropertyAttribute)
			{
				mode = SendMode.SendOnly;
			}
			else if (attribute instanceof FlagAttribute)
			{
				mode = SendMode.ReceiveOnly;
			}
			else if (attribute instanceof InactiveAttribute)
			{
				mode = SendMode.Inactive;
			}
			else if (attribute instanceof IntegerField)
			{
				maxPort = (IntegerField)attribute;
			}
			else if (attribute instanceof DurationField)
			{
				sessionIdField = (DurationField)attribute;
			}
		}

		// get session details
		String protocolLabel = "icelink";
		// SCTP is chosen whenever the transport protocol string contains "SCTP"; anything else is
		// treated as RTP.
		ProtocolType mediaType = StringUtils.indexOf(mediaDescription.getMedia().getTransportProtocol(), "SCTP") >= 0 ? ProtocolType.Sctp : ProtocolType.Rtp;
		MediaFormat[] rtpMaps;
		if (mediaType == null ? mediaType != ProtocolType.Sctp : !mediaType.equals(ProtocolType.Sctp))
		{
			// Each RtpMap becomes a MediaFormat in attribute order, which buildSdp later lists as
			// payload types in the same order.
			rtpMaps = new MediaFormat[ListUtils.size(mediaFormats)];
			for (int x = 0; x < ListUtils.size(mediaFormats); x++)
			{
				RtpMap map = ((RtpMap)mediaFormats.get(x));
				rtpMaps[x] = new MediaFormat(map.getPayloadType(), map.getEncodingName(), map.getClockRate(), map.getEncodingParameters());
			}
		}
		else
		{
			// SCTP streams take their label from the media format field
			protocolLabel = mediaDescription.getMedia().getParameters();
			rtpMaps = new MediaFormat[0];
		}

		// map crypto attributes to SRTP profiles
		ArrayList srtpProfiles = new ArrayList();
		// A fingerprint's presence alone decides the dtlsEnabled argument passed to the
		// constructor.
		boolean iceEnabled = fingerprint != null;
		for (MediaCrypto attr : (ArrayList<MediaCrypto>)mediaCrypto)
		{
			String suite = attr.getSuite();
			// Crypto lines whose suite matches none of the four known names are left out of the
			// profile list.
			if (suite == null ? suite == SuiteNames.defaultName() : suite.equals(SuiteNames.defaultName()))
			{
				srtpProfiles.add(SrtpProfile.Default);
			}
			else if ((suite = attr.getSuite()) == null ? suite == SuiteNames.aes128WeakName() : suite.equals(SuiteNames.aes128WeakName()))
			{
				srtpProfiles.add(SrtpProfile.Aes128Weak);
			}
			else if ((suite = attr.getSuite()) == null ? suite == SuiteNames.nullStrongName() : suite.equals(SuiteNames.nullStrongName()))
			{
				srtpProfiles.add(SrtpProfile.NullStrong);
			}
			else if ((suite = attr.getSuite()) == null ? suite == SuiteNames.nullWeakName() : suite.equals(SuiteNames.nullWeakName()))
			{
				srtpProfiles.add(SrtpProfile.NullWeak);
			}
		}
		// No recognised suite and no fingerprint leaves only the Null profile; with a fingerprint
		// the empty list is passed on and the constructor adds Default.
		if (ListUtils.size(srtpProfiles) == 0 && !iceEnabled)
		{
			srtpProfiles.add(SrtpProfile.Null);
		}
		// Any setup text other than the active or passive role, or no setup at all, keeps Default.
		ConnectionRole connectionRole = ConnectionRole.Default;
		if (infoField != null)
		{
			String text = infoField.getText();
			if (text == null ? text == SetupRoles.activeRole() : text.equals(SetupRoles.activeRole()))
			{
				connectionRole = ConnectionRole.Active;
			}
			else if ((text = infoField.getText()) == null ? text == SetupRoles.passiveRole() : text.equals(SetupRoles.passiveRole()))
			{
				connectionRole = ConnectionRole.Passive;
			}
		}
		Level profile = Level.Extended;
		boolean singleTransport = false;
		int remotePort = 5000;
		long sessionId = 65536;
		// For SCTP the IntegerField replaces the 5000 default port and the DurationField replaces
		// the 65536 default id.
		if (mediaType == null ? mediaType == ProtocolType.Sctp : mediaType.equals(ProtocolType.Sctp))
		{
			if (maxPort != null)
			{
				remotePort = maxPort.getValue();
			}
			if (sessionIdField != null)
			{
				sessionId = sessionIdField.getValue();
				singleTransport = false;
			}
		}
		else
		{
			// For RTP a NoneAttribute selects a single transport, and the transport protocol is
			// recorded through a static AttributeFactory call.
			singleTransport = transportInfo != null;
			AttributeFactory.setTransportProtocol(mediaDescription.getMedia().getTransportProtocol());
		}

		// create new stream
		MediaSession result = new MediaSession(turnServerAddresses, rtpMaps, mediaDescription.getMedia().getMediaType(), mediaType, profile, mode, (SrtpProfile[])srtpProfiles.toArray(new SrtpProfile[0]), connectionRole, iceEnabled, singleTransport, protocolLabel, 65535, remotePort, sessionId, streamId);
		// The session keeps this very list, so later additions and removals change it in place.
		result.setCryptoAttributes(mediaCrypto);
		if (fingerprint != null)
		{
			result.setFingerprintAttribute(fingerprint);
		}
		// Port 0 pauses any stream, and an SCTP stream with no IntegerField is paused as well.
		if (mediaDescription.getMedia().getPort() == 0 || ((mediaType == null ? mediaType == ProtocolType.Sctp : mediaType.equals(ProtocolType.Sctp)) && maxPort == null))
		{
			result.setPaused(true);
		}
		// The remote peer's ufrag and password are stored as this object's local values;
		// applyRemoteDescription later copies them into the local session as its remote
		// credentials.
		if (localUsername != null)
		{
			result.setLocalUsername(localUsername.getUfrag());
		}
		if (localPassword != null)
		{
			result.setLocalPassword(localPassword.getPassword());
		}
		return result;
	}

	/**
	 * Create new MediaSession objects from remote media descriptions.
	*/
	public static MediaSession[] createAllFromSdp(MediaSection[] mediaDescriptions, SdpDescription sessionDescription, TransportAddress[] turnServerAddresses) throws Exception
	{
		ArrayList streams = new ArrayList();
		// Stream ids are the zero-based positions of the media sections, so the third section gets
		// id 2.
		int streamId = 0;

		for (MediaSection mediaDescription : mediaDescriptions)
		{
			streams.add(MediaSession.createFromSdp(mediaDescription, sessionDescription, turnServerAddresses, streamId));
			streamId++;
		}

		return ((MediaSession[])streams.toArray(new MediaSession[0]));
	}

	/**
	 * Draws random even ports until the RTP socket, and the RTCP socket on port + 1 when two
	 * transports exist, both bind; returns one or two candidates for this interface.
	 */
	private ClientStream[] gatherHostCandidates(NamedRecord destination) throws Exception
	{
		ArrayList candidates = new ArrayList();

		// open and configure sockets on random even ports until binding succeeds
		boolean canTry = true;
		ArrayList portsTried = new ArrayList();
		IpVersion ipVersion = NetworkUtil.getFamily(destination.getLabel());
		boolean ipv6;
		// An unknown family (null) is treated as IPv4.
		if (ipVersion == null)
		{
			ipv6 = ipVersion == IpVersion.IPv6;
		}
		else
		{
			ipv6 = ipVersion.equals(IpVersion.IPv6);
		}
		while (canTry)
		{
			// With minPort 10000 and maxPort 10010 this draws nextIntInRange(5000, 5006) and
			// doubles it, giving an even port such as 10004.
			int port = SynchronizedRandom.nextIntInRange(minPort / 2, maxPort / 2 + 1) * 2;
			// A port already recorded as failed is skipped without opening anything, and the loop
			// draws again.
			if (!(portsTried.contains(Integers.key(Integer.valueOf(port)))))
			{
				Holder payload = new Holder(null);
				Holder socket = new Holder(null);
				// Seeded with true, so a socket open that never touches the box counts as a
				// failure.
				BooleanBox canBind = new BooleanBox(canTry);
				openCandidateSocket(ipv6, destination.getLabel(), port, payload, socket, canBind);
				UdpSocket payload1 = (UdpSocket)payload.getValue();
				VirtualUdpSocket socket1 = (VirtualUdpSocket)socket.getValue();
				canTry = canBind.get();
				if (canTry)
				{
					portsTried.add(Integers.key(Integer.valueOf(port)));
				}
				else
				{
					ProtocolType mediaType = getMediaType();
					if (!isSingleTransport() && (mediaType == null ? mediaType != ProtocolType.Sctp : !mediaType.equals(ProtocolType.Sctp)))
					{
						// open rtcp socket on the next port
						Holder nextPayload = new Holder(null);
						Holder nextSocket = new Holder(null);
						BooleanBox nextCanBind = new BooleanBox(canTry);
						openCandidateSocket(ipv6, destination.getLabel(), port + 1, nextPayload, nextSocket, nextCanBind);
						UdpSocket payload2 = (UdpSocket)nextPayload.getValue();
						VirtualUdpSocket socket2 = (VirtualUdpSocket)nextSocket.getValue();
						// If the RTCP port fails, canTry is true again: the RTP socket just opened
						// is closed and the loop draws a new pair, without recording this port as
						// tried.
						canTry = nextCanBind.get();
						if (canTry)
						{
							if (payload1 != null)
							{
								payload1.close();
							}
							if (socket1 != null)
							{
								socket1.close();
							}
						}
						else
						{
							// Candidates take their component settings from the transport they
							// belong to, index 0 for RTP and index 1 for RTCP.
							candidates.add(new ClientStream(payload1, socket1, getTransports()[0].getSessionIndex(), getTransports()[0].getStreamName(), getTransports()[0].getMaxStreams(), destination.getExpiry(), destination.getValue(), getMediaType()));
							candidates.add(new ClientStream(payload2, socket2, getTransports()[1].getSessionIndex(), getTransports()[1].getStreamName(), getTransports()[1].getMaxStreams(), destination.getExpiry(), destination.getValue(), getMediaType()));
						}
					}
					else
					{
						candidates.add(new ClientStream(payload1, socket1, getTransports()[0].getSessionIndex(), getTransports()[0].getStreamName(), getTransports()[0].getMaxStreams(), destination.getExpiry(), destination.getValue(), getMediaType()));
					}
				}
			}
			// Only ports whose RTP bind failed are counted. With minPort 10000 and maxPort 10010,
			// gathering gives up after 6 distinct failures.
			if (ListUtils.size(portsTried) >= maxPort / 2 - minPort / 2 + 1)
			{
				throw new Exception("All ports are in use.");
			}
		}

		return ((ClientStream[])candidates.toArray(new ClientStream[0]));
	}

	String getCname()
	{
		return cname;
	}

	public boolean isActive()
	{
		return active;
	}

	MediaTransport[] getTransports()
	{
		return transports;
	}

	/**
	 * Gets any crypto attributes for the session.
	*/
	public MediaCrypto[] getCryptoAttributes()
	{
		// Returns a new array each call, so callers may iterate it while the backing list is
		// changed.
		return ((MediaCrypto[])cryptoAttributes.toArray(new MediaCrypto[0]));
	}

	SendMode getDirection()
	{
		return direction;
	}

	public boolean isPaused()
	{
		return paused;
	}

	boolean isSecure()
	{
		return secure;
	}

	Certificate getStatistics()
	{
		return statistics;
	}

	String getLocalFingerprint()
	{
		return localFingerprint;
	}

	String getLocalFingerprintAlgorithm()
	{
		return localFingerprintAlgorithm;
	}

	String getRemoteFingerprint()
	{
		return remoteFingerprint;
	}

	String getRemoteFingerprintAlgorithm()
	{
		return remoteFingerprintAlgorithm;
	}

	/**
	 * Gets the crypto suites enabled for this session.
	*/
	public SrtpProfile[] getCryptoSuites()
	{
		return ((SrtpProfile[])cryptoSuites.toArray(new SrtpProfile[0]));
	}

	public ConnectionRole getCryptoMode()
	{
		return cryptoMode;
	}

	/**
	 * Returns null unless both the algorithm and the fingerprint are set; a new FingerprintField
	 * is built on each call.
	 */
	public FingerprintField getFingerprintAttribute()
	{
		return getLocalFingerprintAlgorithm() != null && getLocalFingerprint() != null ? new FingerprintField(getLocalFingerprintAlgorithm(), getLocalFingerprint()) : null;
	}

	int getBitrate()
	{
		return bitrate;
	}

	/**
	 * First format whose payload type matches, or null; onRtpPacket ignores packets of unknown
	 * types, while sendRtp needs a match on its first send.
	 */
	private MediaFormat findMediaFormat(byte payloadType)
	{
		MediaFormat result;
		result = null;
		for (MediaFormat mediaFormat : getMediaFormats())
		{
			if (mediaFormat.getPayloadType() == payloadType)
			{
				result = mediaFormat;
				break;
			}
		}
		return result;
	}

	/**
	 * Gets the media formats in this session description.
	*/
	public MediaFormat[] getMediaFormats()
	{
		return ((MediaFormat[])mediaFormats.toArray(new MediaFormat[0]));
	}

	boolean isSingleTransport()
	{
		return singleTransport;
	}

	public boolean isDtlsEnabled()
	{
		return dtlsEnabled;
	}

	VoidDelegate getConnectHandler()
	{
		return connectHandler;
	}

	VoidDelegate getDisconnectHandler()
	{
		return disconnectHandler;
	}

	Callback2 getRequestHandler()
	{
		return sentHandler;
	}

	Callback2 getByeHandler()
	{
		return receivedHandler;
	}

	VoidDelegate getReconnectHandler()
	{
		return candidateHandler;
	}

	SendFilter getRtcpHandler()
	{
		return rtcpHandler;
	}

	FiveArgDelegate getSessionHandler()
	{
		return sessionHandler;
	}

	VoidDelegate getStateHandler()
	{
		return stateHandler;
	}

	TripleSinkDelegate getSendQueue()
	{
		return sendQueue;
	}

	TripleSinkDelegate getReceiveQueue()
	{
		return receiveQueue;
	}

	String getLocalPassword()
	{
		return localPassword;
	}

	String getRemotePassword()
	{
		return remotePassword;
	}

	String getRemoteUsername()
	{
		return remoteUsername;
	}

	ProtocolType getMediaType()
	{
		return mediaType;
	}

	/**
	 * Widens a 16-bit sequence number with a cycle count. From last 65530, seq 5 satisfies 65530 -
	 * 32768 > 5, so the cycle count becomes 1 and the result is 65536 + 5 = 65541.
	 */
	private long extendSequence(int seqRaw)
	{
		long result;
		long cycles;
		// The first packet only seeds lastSeqRaw and is returned unchanged with cycle 0.
		if (lastSeqRaw == -1)
		{
			lastSeqRaw = seqRaw;
			result = seqRaw;
		}
		else
		{
			if (lastSeqRaw < 32768)
			{
				// A value more than 32768 above a low last value is a late packet from the
				// previous cycle: it is counted one cycle back without moving the stored state, so
				// last 100 with seq 65500 in cycle 1 gives 65500.
				if (seqRaw - lastSeqRaw > 32768)
				{
					// wrapped backward
					cycles = (seqCycles - 1) % 4294967296L;
				}
				else
				{
					// Keeping the maximum means a reordered older packet never pulls the reference
					// back.
					cycles = seqCycles;
					lastSeqRaw = MathUtil.max(lastSeqRaw, seqRaw);
				}
			}
			else
			{
				if (lastSeqRaw - 32768 > seqRaw)
				{
					// wrapped forward
					cycles = (seqCycles + 1) % 4294967296L;
					lastSeqRaw = seqRaw;
					seqCycles = cycles;
				}
				else
				{
					cycles = seqCycles;
					lastSeqRaw = MathUtil.max(lastSeqRaw, seqRaw);
				}
			}
			result = cycles * 65536 + seqRaw;
		}
		return result;
	}

	/**
	 * Chooses a sender report once any RTP has been sent and a receiver report otherwise, both
	 * carrying the active transport's receive window as SSRC.
	 */
	private RtcpReport buildRtcpReport()
	{
		RtcpReport report;
		if (packetCount > 0)
		{
			Log2.logDebug("Generating RTCP sender report.");
			// Extrapolates the RTP timestamp: with first timestamp 1000 and clock rate 8000,
			// secondsPerTick is 0.0008, so 10,000,000 ticks later the value is 8000 + 1000 = 9000.
			long rtpTime = (long)((DateUtils.toTicks(DateUtils.currentDate()) - lastSrReceivedTime) * secondsPerTick) + lastNtpTime;
			report = new RtcpSenderReport(getActiveTransport().getReceiveWindow(), DateUtils.currentDate(), rtpTime, packetCount, octetCount);
		}
		else
		{
			Log2.logDebug("Generating RTCP receiver report.");
			report = new RtcpReceiverReport(getActiveTransport().getReceiveWindow());
		}
		// A report block is attached only once some RTP has been received.
		RelayEntry block = buildReportBlock();
		if (block != null)
		{
			report.setEntries(new RelayEntry[]{block});
		}
		return report;
	}

	/**
	 * Builds the reception block from a snapshot of the counters; each call also moves the
	 * interval baselines forward, so calling it consumes the interval.
	 */
	private RelayEntry buildReportBlock()
	{
		if (highestSequence == -1)
		{
			return null;
		}
		else
		{
			// get stats for report
			long extSeq;
			long expected;
			long received;
			long expectedInterval;
			long receivedInterval;
			long jitter;
			// Values are read and the baselines updated inside one lock so the interval arithmetic
			// matches a single moment.
			synchronized (statsLock)
			{
				extSeq = highestSequence;
				expected = extSeq - baseSequence + 1;
				received = receivedPackets;
				expectedInterval = expected - expectedPrior;
				expectedPrior = expected;
				receivedInterval = received - packetsAtLastReport;
				packetsAtLastReport = received;
				jitter = (long)this.jitter;
			}
			// Example: base 100 and highest 199 give expected 100; with 90 received, lost is 10.
			// If the previous report saw 50 expected and 45 received, the interval is 50 expected
			// and 45 received, so 5 lost.
			int lost = (int)(expected - received);
			int lostInterval = (int)(expectedInterval - receivedInterval);

			// calculate block
			short fractionLost = 0;
			if (expectedInterval != 0)
			{
				// Stays 0 when the interval lost nothing or duplicates pushed received above
				// expected; 5 lost of 50 gives (5 << 8) / 50 = 25.
				if (lostInterval > 0)
				{
					fractionLost = ((short)((lostInterval << 8) / expectedInterval));
				}
			}
			long lastSr;
			long dlsr;
			synchronized (srLock)
			{
				lastSr = lastSrNtp;
				dlsr = lastSrLocalTime;
			}
			// Delay since the last sender report, scaled by 0.0065536: 10,000,000 ticks give
			// 65536; with no report received yet it stays 0.
			if (dlsr > 0)
			{
				dlsr = ((long)(((DateUtils.toTicks(DateUtils.currentDate()) - dlsr) * 0.0065536)));
			}
			else
			{
				dlsr = 0;
			}
			RelayEntry block;
			block = new RelayEntry(remoteSsrc, fractionLost, lost, extSeq, jitter, lastSr, dlsr);

			return block;
		}
	}

	IceRole getIceRole()
	{
		return iceRole;
	}

	/**
	 * With two transports, RTCP uses the second one (component 2) and RTP uses the first.
	 */
	private MediaTransport getActiveTransport()
	{
		return ByteArrays.length(getTransports()) == 1 ? getTransports()[0] : getTransports()[1];
	}

	private MediaTransport getFirstTransport()
	{
		return getTransports()[0];
	}

	Level getProfile()
	{
		return profile;
	}

	int getMaxPacketSize()
	{
		return maxPacketSize;
	}

	private MediaTransport getMainTransport()
	{
		return getTransports()[0];
	}

	long getSessionId()
	{
		return sessionId;
	}

	int getRemotePort()
	{
		return remotePort;
	}

	String getRemoteAddress()
	{
		return remoteAddress;
	}

	String getLocalAddress()
	{
		return localAddress;
	}

	TransportAddress[] getServerAddresses()
	{
		return serverAddresses;
	}

	boolean isRtcpEnabled()
	{
		return rtcpEnabled;
	}

	boolean isBandwidthLimited()
	{
		return bandwidthLimited;
	}

	boolean isRtcpReduced()
	{
		return rtcpReduced;
	}

	long getTieBreaker()
	{
		return tieBreaker;
	}

	boolean isRtcpMux()
	{
		return rtcpMux;
	}

	String getLocalUsername()
	{
		return localUsername;
	}

	Ipv4Address[] getVirtualAdapters()
	{
		return virtualAdapters;
	}

	/**
	 * Builds a session from already parsed values, checks the rules for DTLS and SCTP, and creates
	 * the transports last.
	 */
	public MediaSession(TransportAddress[] turnServerAddresses, MediaFormat[] mediaFormats, String sdpMediaType, ProtocolType mediaType, Level profile, SendMode direction, SrtpProfile[] cryptoSuites, ConnectionRole mode, boolean dtlsEnabled, boolean singleTransport, String protocolLabel, int maxPacketSize, int maxPort, long sessionId, int streamId) throws Exception
	{
		
		if (turnServerAddresses == null)
		{
			throw new Exception("serverAddresses cannot be null.");
		}
		if (mediaFormats == null)
		{
			throw new Exception("mediaFormats cannot be null.");
		}
		if (sdpMediaType == null)
		{
			throw new Exception("sdpMediaType cannot be null.");
		}
		
		// DTLS stays enabled only if every suite is the default one
		if (dtlsEnabled)
		{
			// For example, suites [Default, Aes128Weak] turn DTLS off; a null suite array with
			// DTLS on throws NullPointerException here.
			for (SrtpProfile item : cryptoSuites)
			{
				if (!(item == null ? item == SrtpProfile.Default : item.equals(SrtpProfile.Default)))
				{
					dtlsEnabled = false;
				}
			}
		}
		
		// Transports do not exist yet, so the updateTransports calls made by these setters find
		// null and do nothing; the final call below pushes everything at once.
		setServerAddresses(turnServerAddresses);
		setLocalAddress(sdpMediaType);
		setBitrate(streamId);
		setProfile(profile);
		setDirection(direction);
		setMediaType(mediaType);
		// Checked after the DTLS downgrade, so an SCTP stream with any non-Default suite or with
		// no fingerprint is rejected here.
		if ((mediaType == null ? mediaType == ProtocolType.Sctp : mediaType.equals(ProtocolType.Sctp)) && !dtlsEnabled)
		{
			throw new Exception("SCTP streams require DTLS.");
		}
		ListUtils.addAll(this.cryptoSuites, cryptoSuites);
		ListUtils.addAll(this.mediaFormats, mediaFormats);
		setCryptoMode(mode);
		setDtlsEnabled(dtlsEnabled);
		setSingleTransport(singleTransport);
		setRemoteAddress(protocolLabel);
		setMaxPacketSize(maxPacketSize);
		setRemotePort(maxPort);
		setSessionId(sessionId);
		// An empty suite list falls back to Default alone.
		if (ListUtils.size(this.cryptoSuites) == 0)
		{
			this.cryptoSuites.add(SrtpProfile.Default);
		}
		ProtocolType type = getMediaType();
		if (isSingleTransport() || ((type == null ? type == ProtocolType.Sctp : type.equals(ProtocolType.Sctp))))
		{
			setTransports(new MediaTransport[] {
				new MediaTransport(1)
			});
		}
		else
		{
			setTransports(new MediaTransport[] {
				new MediaTransport(1),
				new MediaTransport(2)
			});
		}
		updateTransports();
	}

	/**
	 * Apply the credentials and crypto settings of the specified remote stream.
	*/
	public void applyRemoteDescription(MediaSession stream) throws Exception
	{
		// set ICE credentials
		if (stream.getLocalUsername() != null)
		{
			// Only values present on the peer are copied, so a missing ufrag or password keeps the
			// one already set.
			setRemoteUsername(stream.getLocalUsername());
		}
		if (stream.getLocalPassword() != null)
		{
			setRemotePassword(stream.getLocalPassword());
		}

		// configure encryption policy
		negotiateCrypto(stream);
	}

	public void configureSecurity(boolean muxRtcp)
	{
		// Storing the flag also pushes it to every transport through updateTransports.
		setRtcpMux(muxRtcp);
		if (isRtcpMux())
		{
			for (MediaTransport transport : getTransports())
			{
				// Each transport gets the setup role, ICE role, suites and certificate before the
				// local fingerprint is published.
				transport.configure(getCryptoMode(), getIceRole(), getCryptoSuites(), getStatistics());
			}
			setLocalFingerprintAlgorithm("sha-256");
			setLocalFingerprint(getStatistics().getFingerprint());
		}
		// build crypto attributes with random keys for each supported suite
		ArrayList iceCrypto = new ArrayList();
		for (SrtpProfile item : getCryptoSuites())
		{
			// Every known suite gets a key line, Null excepted.
			if (item == SrtpProfile.Default || item == SrtpProfile.Aes128Weak || item == SrtpProfile.NullStrong || item == SrtpProfile.NullWeak)
			{
				byte[] suiteKey;
				// A UUID string with its dashes removed is decoded from hex for the key; the salt
				// keeps the first 14 bytes of a second UUID decoded the same way.
				suiteKey = ByteArrays2.decodeHex(Uuid.random().toString().replace("-", ""));
				byte[] saltKey;
				saltKey = ByteArrays2.subArray(ByteArrays2.decodeHex(Uuid.random().toString().replace("-", "")), 0, 14);
				String suiteName = SuiteNames.nameOf(item);
				iceCrypto.add(new MediaCrypto(1, suiteName).withKeyAndSalt(suiteKey, saltKey));
			}
		}
		// Appends to the existing list, so each call adds another set of key lines.
		ListUtils.addAll(cryptoAttributes, iceCrypto.toArray(new MediaCrypto[0]));
	}

	private void negotiateCrypto(MediaSession stream) throws Exception
	{
		// A side counts as secured when it has any crypto line or DTLS enabled.
		boolean localSecured = ByteArrays.length(getCryptoAttributes()) > 0 || isDtlsEnabled();
		boolean remoteSecured = ByteArrays.length(stream.getCryptoAttributes()) > 0 || stream.isDtlsEnabled();
		if (!(localSecured) && !(remoteSecured))
		{
			// null cipher
			SrtpContext context;
			// With neither side secured, one Null context with no keys is shared by all
			// transports.
			context = new SrtpContext(getMediaType(), SrtpProfile.Null, null, null, null, null);
			MediaTransport[] transports = getTransports();
			for (MediaTransport transport : transports)
			{
				transport.setCryptoContext(context);
			}
		}
		else if (localSecured && remoteSecured)
		{
			// When both sides use DTLS no context is set in this method; otherwise the first local
			// line, in order, whose suite name equals any remote line's suite supplies the keys.
			if (!isDtlsEnabled() || !stream.isDtlsEnabled())
			{
				for (MediaCrypto localCrypto : getCryptoAttributes())
				{
					for (MediaCrypto remoteCrypto : stream.getCryptoAttributes())
					{
						String s = localCrypto.getSuite();
						if (s == null ? s == remoteCrypto.getSuite() : s.equals(remoteCrypto.getSuite()))
						{
							String suiteName = localCrypto.getSuite();
							if ((suiteName == null ? suiteName == SuiteNames.defaultName() : suiteName.equals(SuiteNames.defaultName()))
									|| (suiteName == null ? suiteName == SuiteNames.aes128WeakName() : suiteName.equals(SuiteNames.aes128WeakName()))
									|| (suiteName == null ? suiteName == SuiteNames.nullStrongName() : suiteName.equals(SuiteNames.nullStrongName()))
									|| (suiteName == null ? suiteName == SuiteNames.nullWeakName() : suiteName.equals(SuiteNames.nullWeakName())))
							{
								SrtpContext context;
								// One context holds the local key and salt and the remote key and
								// salt, and all transports share it.
								context = new SrtpContext(getMediaType(), SuiteNames.profileOf(localCrypto.getSuite()), localCrypto.getSuiteKey(), localCrypto.getSaltKey(), remoteCrypto.getSuiteKey(), remoteCrypto.getSaltKey());
								MediaTransport[] transports = getTransports();
								for (MediaTransport transport : transports)
								{
									transport.setCryptoContext(context);
								}
								return;
							}
							// A matching but unrecognised suite is logged and the search goes on
							// with the next pair.
							Log2.logWarn("A common encryption standard was detected but not recognized: {0}", new String[]{localCrypto.getSuite()});
						}
					}
				}
				throw new Exception("A common encryption standard could not be negotiated.");
			}
		}
		else
		{
			// One-sided security fails with a message naming what the secured side asked for.
			if (localSecured && !remoteSecured)
			{
				throw new Exception("Remote stream is not secure.");
			}
			if (!localSecured && remoteSecured)
			{
				if (stream.isDtlsEnabled())
				{
					throw new Exception("Remote stream requires a secure connection using DTLS.");
				}
				ArrayList list;
				list = new ArrayList();
				for (MediaCrypto attribute : stream.getCryptoAttributes())
				{
					list.add(attribute.getSuite());
				}
				throw new Exception(StringUtils.format("Remote stream requires a secure connection using one of the following crypto suites: {0}", (Object)StringUtils.join(", ", (String[])list.toArray(new String[0]))));
			}
		}
	}

	private boolean hasCandidate(Candidate candidate, MediaTransport transport)
	{
		boolean result;
		result = false;
		// Candidates are matched by base IP address only.
		for (Candidate stream : transport.getAllStreams())
		{
			String s = stream.getBaseIPAddress();
			if (s == null ? s == candidate.getBaseIPAddress() : s.equals(candidate.getBaseIPAddress()))
			{
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * fireConnect, fireClose, fireReconnect and fireStateChanged each invoke their handler
	 * directly, so the handler must have been set.
	 */
	void fireConnect()
	{
		getConnectHandler().invoke();
	}

	private void addCrypto(SrtpProfile cipherMode)
	{
		cryptoSuites.add(cipherMode);
	}

	final void fireClose()
	{
		getDisconnectHandler().invoke();
	}

	void fireReconnect()
	{
		getReconnectHandler().invoke();
	}

	/**
	 * Logs each packet by type, reacts only to goodbyes and sender reports, then hands the whole
	 * array to the RTCP handler.
	 */
	public void onRtcpPackets(RtcpPacket[] packets, Candidate accessPoint, TransportAddress client)
	{
		for (RtcpPacket packet : packets)
		{
			if (packet instanceof RtcpGoodbye)
			{
				RtcpGoodbye bye = (RtcpGoodbye)packet;
				Log2.logDebug("Received RTCP goodbye.");
				// forward signal
				notifyGoodbye(bye.getReason() != null ? bye.getReason() : "Received RTCP goodbye.");
			}
			else if (packet instanceof RtcpSenderReport)
			{
				RtcpSenderReport rtcpPacket = (RtcpSenderReport)packet;
				Log2.logDebug("Received RTCP sender report.");
				synchronized (srLock)
				{
					// Keeps bits 16..47 of the 64-bit NTP time: 0x0000ABCD12340000 becomes
					// 0xABCD1234, the value later reported as the last sender report time.
					lastSrNtp = (NtpTime.toNtp64(rtcpPacket.getNtpTime()) >> 16) & 0xFFFFFFFFL;
					lastSrLocalTime = DateUtils.toTicks(DateUtils.currentDate());
				}
			}
			else if (packet instanceof RtcpReceiverReport)
			{
				Log2.logDebug("Received RTCP receiver report.");
			}
			else if (packet instanceof RtcpAppData)
			{
				Log2.logDebug("Received RTCP application-specific message.");
			}
			else if (packet instanceof RtcpSourceDescription)
			{
				Log2.logDebug("Received RTCP source description.");
			}
			else if (packet instanceof RtcpFeedback)
			{
				Log2.logDebug("Received RTCP application feedback.");
			}
			else if (packet instanceof PictureLossIndication)
			{
				Log2.logDebug("Received RTCP picture loss indication.");
			}
			else if (packet instanceof SliceLossIndication)
			{
				Log2.logDebug("Received RTCP slice loss indication.");
			}
			else if (packet instanceof ReferencePictureSelectionIndication)
			{
				Log2.logDebug("Received RTCP reference picture selection indication.");
			}
			else if (packet instanceof GenericNack)
			{
				Log2.logDebug("Received RTCP generic NACK.");
			}
		}
		// Every packet array reaches the handler, including one that held a goodbye.
		getRtcpHandler().process(packets, accessPoint, client, this);
	}

	public void onRtpPacket(RtpDatagram packet, Candidate accessPoint, TransportAddress client)
	{
		// update statistics
		long extSeq = extendSequence(packet.getSequence());
		// The sequence is extended before this lookup, so packets of unknown payload type still
		// move the sequence state but are otherwise dropped.
		MediaFormat mediaFormat = findMediaFormat(packet.getPayloadType());
		if (mediaFormat != null)
		{
			synchronized (statsLock)
			{
				long localTime = DateUtils.toTicks(DateUtils.currentDate());
				// The first counted packet fixes the remote SSRC, the reference times, the
				// sequence range and the clock rate; packets from other SSRCs later are counted
				// together with it.
				if (remoteSsrc == -1)
				{
					remoteSsrc = packet.getSsrc();
					lastRembTime = packet.getTimestamp();
					lastRembLocal = localTime;
					baseSequence = extSeq;
					highestSequence = extSeq;
					clockRate = mediaFormat.getClockRate() / 1E07;
				}
				// Taking the minimum keeps the reference at the earliest timestamp and local time
				// seen.
				lastRembTime = MathUtil.min(packet.getTimestamp(), lastRembTime);
				lastRembLocal = MathUtil.min(localTime, lastRembLocal);
				baseSequence = MathUtil.min(extSeq, baseSequence);
				highestSequence = MathUtil.max(extSeq, highestSequence);
				receivedPackets += 1;
				// interarrival jitter estimate
				long transit = (long)((localTime - lastRembLocal) * clockRate) - lastRembTime - packet.getTimestamp();
				long diff = transit - lastTransit;
				lastTransit = transit;
				long absDiff = diff < 0 ? -diff : diff;
				double previousJitter = this.jitter;
				// Moves the estimate one sixteenth of the way toward the new difference: from 10
				// with a difference of 160 it becomes 10 + 150 * 0.0625 = 19.375.
				this.jitter = (absDiff - this.jitter) * 0.0625 + previousJitter;
			}
			// The handler runs outside statsLock, and a report may follow.
			getSessionHandler().invoke(packet, accessPoint, client, mediaFormat, this);
			maybeSendReport();
		}
	}

	final void fireStateChanged()
	{
		getStateHandler().invoke();
	}

	void enqueueHeader(RawPacket header, int priority)
	{
		getSendQueue().invoke(header, Integer.valueOf(priority), this);
	}

	/**
	 * Answers a STUN binding request only after the username and integrity checks pass; a failing
	 * request is logged and dropped without reply.
	 */
	public void onStunRequest(StunMessage request, Candidate accessPoint, TransportAddress client) throws Exception
	{
		// validate request
		UsernameAttribute usernameAttribute = request.getUsernameAttribute();
		// A request with no username is ignored.
		if (usernameAttribute == null)
		{
			if (Log2.isDebugEnabled()) Log2.logDebug("Ignoring request from {0}. Username required.", new String[]{client.toString(), getRemoteUsername()});
		}
		else
		{
			String requestUsername = usernameAttribute.getValue();
			// The only username accepted is exactly
			// "<getLocalUsername()>:<getRemoteUsername()>". A null part makes the comparison
			// fail.
			String validUsername = StringUtils.format("{0}:{1}", (Object)getLocalUsername(), (Object)getRemoteUsername());
			if (!(requestUsername == null ? requestUsername == validUsername : requestUsername.equals(validUsername)))
			{
				if (Log2.isDebugEnabled()) Log2.logDebug("Ignoring request from {0}. Username validation failed.", new String[]{client.toString(), getRemoteUsername()});
			}
			else
			{
				// Integrity is checked with the key from getLocalPassword, and the response is
				// signed with the same key.
				if (!(request.getMessageIntegrityAttribute().verify(KeyCodec.encodeBytes(getLocalPassword()))))
				{
					if (Log2.isDebugEnabled()) Log2.logDebug("Ignoring request from {0}. Message integrity check failed.", new String[]{client.toString()});
				}
				else
				{
					// send response
					BindingResponse response = new BindingResponse(request.getTransactionId(), true);
					// The response echoes the client's address as XOR-mapped, then adds integrity,
					// then the fingerprint, the attribute order STUN requires.
					response.addAttribute(new XorMappedAddress(client.getHost(), client.getPort(), request.getTransactionId()));
					response.addAttribute(new MessageIntegrity(KeyCodec.encodeBytes(getLocalPassword())));
					response.addAttribute(new FingerprintAttribute());
					// For a relayed access point the response is sent with its related address as
					// peer; otherwise the peer is null.
					TransportAddress serverReflexive = accessPoint instanceof TurnCandidate ? ((TurnCandidate)accessPoint).getRelatedAddress() : null;
					TurnResponseMessage message = new TurnResponseMessage(response, client);
					message.setPeer(serverReflexive);
					((AbstractStream)accessPoint).getState().sendResponse(message);

					// The accessPoint must be an AbstractStream for the cast above; after
					// replying, the request goes to the receive queue.
					getReceiveQueue().invoke(request, accessPoint, client);
				}
			}
		}
	}

	private void notifyRequest(Candidate stream)
	{
		getRequestHandler().invoke(stream);
	}

	private void notifyGoodbye(String reason)
	{
		getByeHandler().invoke(reason);
	}

	/**
	 * This and the five callbacks below copy the request's server, candidate and copied map into a
	 * new response targeted at this session, and do nothing when the matching callback is unset.
	 */
	private void onAllocateComplete(CandidatePairRequest request)
	{
		if (request.getOnComplete() != null)
		{
			CandidateResponse response = new CandidateResponse();
			response.setServerAddress(request.getServerAddress());
			response.setCandidate(request.getCandidate());
			response.setUsername(request.getUsername());
			response.setRealm(request.getRealm());
			response.setPassword(request.getPassword());
			response.setMap(request.copyMap());
			response.setTarget(this);
			request.getOnComplete().invoke(response);
		}
	}

	private void onAllocateError(CandidatePairRequest request, Exception ex)
	{
		if (request.getOnFailure() != null)
		{
			CandidateErrorResponse response = new CandidateErrorResponse();
			response.setServerAddress(request.getServerAddress());
			response.setCandidate(request.getCandidate());
			response.setUsername(request.getUsername());
			response.setRealm(request.getRealm());
			response.setPassword(request.getPassword());
			response.setMap(request.copyMap());
			response.setTarget(this);
			response.setError(ex);
			request.getOnFailure().invoke(response);
		}
	}

	private void onAllocateSuccess(CandidatePairRequest request, ServerCandidate serverStream, TurnCandidate relayedCandidate)
	{
		if (request.getOnSuccess() != null)
		{
			CandidateAllocationResponse response = new CandidateAllocationResponse();
			response.setServerAddress(request.getServerAddress());
			response.setCandidate(request.getCandidate());
			response.setUsername(request.getUsername());
			response.setRealm(request.getRealm());
			response.setPassword(request.getPassword());
			response.setMap(request.copyMap());
			response.setTarget(this);
			response.setSession(serverStream);
			response.setAllocation(relayedCandidate);
			request.getOnSuccess().invoke(response);
		}
	}

	private void onBindComplete(CandidateServerRequest request)
	{
		if (request.getOnComplete() != null)
		{
			CandidateBindingResponse response = new CandidateBindingResponse();
			response.setAddress(request.getServerAddress());
			response.setCandidate(request.getCandidate());
			response.setMap(request.copyMap());
			response.setTarget(this);
			request.getOnComplete().invoke(response);
		}
	}

	private void onBindError(CandidateServerRequest request, Exception ex)
	{
		if (request.getOnFailure() != null)
		{
			CandidateBindingErrorResponse response = new CandidateBindingErrorResponse();
			response.setAddress(request.getServerAddress());
			response.setCandidate(request.getCandidate());
			response.setMap(request.copyMap());
			response.setTarget(this);
			response.setError(ex);
			request.getOnFailure().invoke(response);
		}
	}

	private void onBindSuccess(CandidateServerRequest request, ServerCandidate serverStream)
	{
		if (request.getOnSuccess() != null)
		{
			CandidateBindingSuccessResponse response = new CandidateBindingSuccessResponse();
			response.setAddress(request.getServerAddress());
			response.setCandidate(request.getCandidate());
			response.setMap(request.copyMap());
			response.setTarget(this);
			response.setSession(serverStream);
			request.getOnSuccess().invoke(response);
		}
	}

	void removeCrypto(SrtpProfile cipherMode)
	{
		// Removes the suite and then every crypto line whose suite maps to it.
		this.cryptoSuites.remove(cipherMode);
		
		/* Remove all keys associated with cipher mode. */
		for (MediaCrypto item : getCryptoAttributes())
		{
			// The loop walks an array copy, so removing from the list inside it is allowed.
			if (cipherMode == null ? cipherMode == SuiteNames.profileOf(item.getSuite()) : cipherMode.equals(SuiteNames.profileOf(item.getSuite())))
			{
				cryptoAttributes.remove(item);
			}
		}
	}

	/**
	 * Removes a media format from the session description.
	*/
	public boolean removeMediaFormat(MediaFormat format)
	{
		return mediaFormats.remove(format);
	}

	/**
	 * Sends a report followed by a BYE carrying the active transport's SSRC in one call; any
	 * failure is only logged, so disconnect goes on to close the transports.
	 */
	private void sendGoodbye(String reason)
	{
		try
		{
			RtcpPacket[] rtcpPacket = new RtcpPacket[2];
			rtcpPacket[0] = buildRtcpReport();

			//build RTCP BYE
			RtcpGoodbye bye = new RtcpGoodbye(new long[]{getActiveTransport().getReceiveWindow()});
			bye.setReason(reason);
			rtcpPacket[1] = bye;

			//send RTCP packets
			sendRtcp(rtcpPacket);
		}
		catch (Exception ex)
		{
			Log2.logDebug("Could not send RTCP goodbye.", ex);
		}
	}

	/**
	 * Failures are only logged, so a failed report never disturbs the send or receive path that
	 * triggered it.
	 */
	private void sendRtcpReport()
	{
		try
		{
			sendRtcp(new RtcpPacket[]{buildRtcpReport()});
		}
		catch (Exception ex)
		{
			Log2.logDebug("Could not send RTCP report.", ex);
		}
	}

	/**
	 * The first call only starts the timer; later calls check the interval twice, outside and then
	 * inside reportLock, so only one concurrent caller sends each report.
	 */
	private void maybeSendReport()
	{
		if (lastReportTime == -1)
		{
			lastReportTime = DateUtils.toTicks(DateUtils.currentDate());
		}
		else
		{
			long localTime = DateUtils.toTicks(DateUtils.currentDate());
			if (localTime - lastReportTime > reportIntervalMs)
			{
				boolean requiresReport = false;
				synchronized (reportLock)
				{
					if (localTime - lastReportTime > reportIntervalMs)
					{
						requiresReport = true;
						lastReportTime = localTime;
					}
				}
				if (requiresReport)
				{
					sendRtcpReport();
				}
			}
		}
	}

	/**
	 * Send RTCP packets over the active transport.
	
	 @param packet The RTCP packets to send.
	*/
	public int sendRtcp(RtcpPacket[] packet) throws Exception
	{
		// An empty array, or a transport with no crypto context, returns -1 without sending.
		if (ByteArrays.length(packet) > 0)
		{
			// A compound packet must begin with a sender or receiver report, so one is built and
			// placed first when missing.
			if (!(packet[0] instanceof RtcpSenderReport) && !(packet[0] instanceof RtcpReceiverReport))
			{
				// lead with a sender or receiver report
				ArrayList packets = new ArrayList();
				packets.add(buildRtcpReport());
				for (RtcpPacket pkt : packet)
				{
					packets.add(pkt);
				}
				packet = (RtcpPacket[])packets.toArray(new RtcpPacket[0]);
			}
			for (RtcpPacket pkt : packet)
			{
				// Picture loss indications are stamped with the active transport's receive window
				// as media SSRC.
				if (pkt instanceof PictureLossIndication)
				{
					((PictureLossIndication)pkt).setMediaSsrc(getActiveTransport().getReceiveWindow());
				}
			}
			if (getActiveTransport().getCryptoContext() != null)
			{
				byte[] data = getActiveTransport().getCryptoContext().encryptRtcp(packet);
				int bytesSent = getActiveTransport().sendBytes(data);
				// -1 from the transport means the socket is closed and becomes an exception.
				if (bytesSent == -1)
				{
					throw new Exception("Socket closed.");
				}
				if (bytesSent > 0)
				{
					// subtract per-packet header and protection overhead
					for (int x = 0; x < ByteArrays.length(packet); x++)
					{
						// The result strips per-packet overhead: 8 bytes each, plus 14 when the
						// profile is not Null. Three packets sent as 120 bytes under Default give
						// 120 - 3 * 22 = 54.
						bytesSent -= 8;
						SrtpProfile cryptoMode = getActiveTransport().getCryptoContext().getProfile();
						if (!(cryptoMode == null ? cryptoMode == SrtpProfile.Null : cryptoMode.equals(SrtpProfile.Null)))
						{
							bytesSent -= 4;
							bytesSent -= 10;
						}
					}
				}
				return bytesSent;
			}
		}
		return -1;
	}

	/**
	 * Send an RTP packet over the first transport.
	
	 @param packet The RTP packet to be sent.
	*/
	public int sendRtp(RtpDatagram packet) throws Exception
	{
		int bytesSent;
		// No crypto context means nothing is sent and -1 is returned with the packet untouched.
		if (getFirstTransport().getCryptoContext() == null)
		{
			bytesSent = -1;
		}
		else
		{
			// update packet state
			if (packet.getSequence() < 0)
			{
				// Only packets with a negative sequence get one assigned; the counter wraps from
				// 65535 back to 0.
				packet.setSequence(nextSequenceNumber);
				nextSequenceNumber += 1;
				if (nextSequenceNumber == 65536)
				{
					nextSequenceNumber = 0;
				}
			}
			// An SSRC of 0 is replaced with the first transport's receive window.
			if (packet.getSsrc() == 0)
			{
				packet.setSsrc(getFirstTransport().getReceiveWindow());
			}

			// remember the first timestamp for sender reports
			if (lastNtpTime == -1)
			{
				// The first packet's payload type must match a known format, or reading its clock
				// rate throws NullPointerException.
				MediaFormat mediaFormat = findMediaFormat(packet.getPayloadType());
				lastNtpTime = packet.getTimestamp();
				lastSrReceivedTime = DateUtils.toTicks(DateUtils.currentDate());
				secondsPerTick = mediaFormat.getClockRate() / 1E07;
			}

			// send data and prepare return value
			int payloadLength = ByteArrays.length(packet.getBody());

			byte[] data;
			data = getFirstTransport().getCryptoContext().encryptRtp(packet);
			bytesSent = getFirstTransport().sendBytes(data);
			if (bytesSent == -1)
			{
				throw new Exception("Socket closed.");
			}
			if (bytesSent > 0)
			{
				// The result strips the 12-byte RTP header plus 10 bytes for Default or NullStrong
				// and 4 for Aes128Weak or NullWeak: a 160-byte payload sent as 182 bytes under
				// Default returns 160.
				bytesSent -= 12;
				SrtpProfile cryptoMode = getFirstTransport().getCryptoContext().getProfile();
				if (cryptoMode == SrtpProfile.Default || cryptoMode == SrtpProfile.NullStrong)
				{
					bytesSent -= 10;
				}
				else if (cryptoMode == SrtpProfile.Aes128Weak || cryptoMode == SrtpProfile.NullWeak)
				{
					bytesSent -= 4;
				}
			}

			// update statistics
			long nextPacketCount = packetCount + 1;
			long nextOctetCount = octetCount + payloadLength;
			if (nextPacketCount >= 4294967296L)
			{
				long wrapped = nextPacketCount - 4294967296L;
			}
			if (nextOctetCount >= 4294967296L)
			{
				long wrapped = nextOctetCount - 4294967296L;
			}
			// Counters grow after every successful send call, even one that reported 0 bytes, and
			// feed the next sender report.
			packetCount += 1;
			octetCount = payloadLength + octetCount;

			// send report if necessary
			maybeSendReport();
		}
		return bytesSent;
	}

	/**
	 * Send an SCTP packet over the main transport.
	*/
	public void sendMessage(SctpSendArgs packet) throws Exception
	{
		getMainTransport().sendSctpPacket(packet);
	}

	/**
	 * startAllocate and startBind send nothing once the session is active; the first attempt
	 * carries no nonce.
	 */
	private void startAllocate(CandidatePairRequest request) throws Exception
	{
		if (!isActive())
		{
			sendAllocateRequest(request, 0, null, request.getRealm());
		}
	}

	private void sendAllocateRequest(CandidatePairRequest request, int attempt, String nonce, String realm) throws Exception
	{
		// A request with neither username nor password skips this server and moves to the next
		// one.
		if (StringUtils.isEmpty(request.getUsername()) && StringUtils.isEmpty(request.getPassword()))
		{
			// no username and password
			tryNextAllocate(request);
		}
		else
		{
			// build request
			AllocateRequest message = new AllocateRequest();
			// The request asks for UDP relaying, sets EvenPortAttribute(false) and always names
			// the user.
			message.addAttribute(new RequestedTransport(RequestedTransport.getUdpProtocol()));
			message.addAttribute(new EvenPortAttribute(false));
			message.addAttribute(new UsernameAttribute(request.getUsername()));
			boolean hasRealm;
			if (!StringUtils.isEmpty(realm))
			{
				message.addAttribute(new Realm(realm));
				hasRealm = true;
			}
			else
			{
				hasRealm = false;
			}
			boolean hasNonce = true;
			if (!StringUtils.isEmpty(nonce))
			{
				message.addAttribute(new Nonce(nonce));
			}
			else
			{
				hasNonce = false;
			}
			// Integrity is added only when both realm and nonce are known, keyed from username,
			// realm and password; the first request therefore goes without it and a challenge
			// supplies both.
			if (hasRealm && hasNonce)
			{
				message.addAttribute(new MessageIntegrity(KeyCodec.formatBytes(request.getUsername(), realm, request.getPassword())));
			}

			// send request
			TurnRequest turnRequest = new TurnRequest(message, request.getServerAddress());
			turnRequest.setAttempts(attempt);
			turnRequest.setTimeout(7);
			turnRequest.setOnSuccess(new SessionAllocateResponseHandler(this, this));
			turnRequest.setOnFailure(new SessionAllocateErrorHandler(this, this));
			// The original request rides inside the TurnRequest under allocateKey so the success
			// and error handlers can find it.
			turnRequest.put(allocateKey, request);
			request.getCandidate().getState().sendRequest(turnRequest);
		}
	}

	void handleAllocateError(TurnResponse response) throws Exception
	{
		String realm = null;
		// The entry is removed before anything else, so each response consumes its stash exactly
		// once.
		CandidatePairRequest request = (CandidatePairRequest)response.get(allocateKey);
		response.remove(allocateKey);
		if (!isActive())
		{
			// Once the attempt count reaches the response code the server is abandoned and the
			// next one tried; when none remain, the failure callback runs and then the completion
			// callback.
			if (response.getAttempts() >= response.getCode())
			{
				String message = StringUtils.format("TURN allocate request to {0} from {1} failed after several attempts. {2}", (Object)request.getServerAddress().toString(), (Object)request.getCandidate().getHost(), (Object)response.getError().getMessage());
				Log2.logWarn(message);
				if (!tryNextAllocate(request))
				{
					// all servers have been tried
					onAllocateError(request, new Exception(message, response.getError()));
					// In every terminal failure path the failure callback runs first and the
					// completion callback second.
					onAllocateComplete(request);
				}
			}
			else
			{
				// Retries start from the nonce and realm the failed request carried.
				Nonce requestNonce = response.getRequest().getNonce();
				String nonce = requestNonce != null ? requestNonce.getValue() : null;
				Realm requestRealm = response.getRequest().getRealm();
				if (requestRealm != null)
				{
					realm = requestRealm.getValue();
				}

				// determine type of error
				boolean unauthorized = response.getError() instanceof NonceRealmError;
				boolean alternateServer = response.getError() instanceof TryAlternateException;
				boolean invalidRequest = response.getError() instanceof BadRequestException;
				boolean transactionConflict = response.getError() instanceof StaleNonceException;
				ProtocolType mediaType = getMediaType();
				// On single-transport or SCTP streams, a AllocationMismatchException leads to gathering a
				// replacement host candidate on the same interface. The current server is still
				// given up on.
				if (response.getError() instanceof AllocationMismatchException && (isSingleTransport() || ((mediaType == null ? mediaType == ProtocolType.Sctp : mediaType.equals(ProtocolType.Sctp)))))
				{
					// allocation mismatch, gather a new host candidate
					ClientStream candidate = request.getCandidate();
					ClientStream[] candidates = gatherHostCandidates(new NamedRecord(candidate.getHost(), candidate.getName(), candidate.getWindowSize()));
					String errorText = StringUtils.format("TURN allocate request to {0} from {1} failed: Allocation mismatch detected.", (Object)request.getServerAddress().toString(), (Object)request.getCandidate().getHost());
					if (ByteArrays.length(candidates) != 1)
					{
						Log2.logError(errorText);
					}
					else
					{
						Log2.logInfo("{0} Trying again with a new host candidate...", new String[]{errorText});
						// The replacement takes the old candidate's base port as its local preference
						// instead of being given a new one.
						candidates[0].setLocalPreference(candidate.getBasePort());
						startCandidateChecks(candidates);                       
					}

					// fail request
					if (!tryNextAllocate(request))
					{
						onAllocateError(request, new Exception(errorText));
						onAllocateComplete(request);                                    
					}
				}
				else if (!unauthorized && !alternateServer && !invalidRequest && !transactionConflict)
				{
					// gather with next turn server
					if (response.getError() instanceof AllocationMismatchException && Log2.isWarnEnabled())
					{
						Log2.logWarn("Allocation mismatch originating from {0} for {1} stream. {2}", new String[]{request.getCandidate().toString(), getLocalAddress(), response.getError().getMessage()});
					}
					String errorText = StringUtils.format("TURN allocate request to {0} from {1} failed: {2}", (Object)request.getServerAddress().toString(), (Object)request.getCandidate().getHost(), (Object)response.getError().getMessage());
					Log2.logError(errorText);
					if (!tryNextAllocate(request))
					{
						onAllocateError(request, new Exception(errorText, response.getError()));
						onAllocateComplete(request);
					}
				}
				else
				{
					// retry with auth or with the indicated server
					int attempt = response.getAttempts();
					// Challenge and stale-nonce errors replace the nonce and realm when the error
					// carries them; a bad request retries with them unchanged.
					if (unauthorized)
					{
						NonceRealmError authResponse = (NonceRealmError)response.getError();
						if (authResponse.getNonce() != null)
						{
							nonce = authResponse.getNonce().getValue();
						}
						if (authResponse.getRealm() != null)
						{
							realm = authResponse.getRealm().getValue();
						}
					}
					else if (alternateServer)
					{
						TryAlternateException redirectResponse = (TryAlternateException)response.getError();
						// The redirect overwrites the current server entry in place, so the retry
						// goes to the new address at the same index.
						request.getServerAddresses()[request.getIndex()] = new TransportAddress(redirectResponse.getValue().getAddress(), redirectResponse.getValue().getPort());
					}
					else if (transactionConflict)
					{
						StaleNonceException authResponse = (StaleNonceException)response.getError();
						if (authResponse.getNonce() != null)
						{
							nonce = authResponse.getNonce().getValue();
						}
						if (authResponse.getRealm() != null)
						{
							realm = authResponse.getRealm().getValue();
						}
					}
					// Every retry raises the attempt count by one, so the limit check above
					// eventually ends the loop.
					int nextAttempt = attempt + 1;
					// re-send request
					TimerThread.sleep(20);
					sendAllocateRequest(request, nextAttempt, nonce, realm);
				}
			}
		}
	}

	private boolean tryNextAllocate(CandidatePairRequest request) throws Exception
	{
		// With two servers and index 1, the next index 2 is out of range and false is returned;
		// otherwise the index advances and a fresh attempt starts at attempt 0.
		int nextIndex = request.getIndex() + 1;
		if (nextIndex >= ByteArrays.length(request.getServerAddresses()))
		{
			return false;
		}
		else
		{
			request.setIndex(nextIndex);
			startAllocate(request);
			return true;
		}
	}

	void handleAllocateResponse(TurnEvent response) throws Exception
	{
		CandidatePairRequest request = (CandidatePairRequest)response.get(allocateKey);
		response.remove(allocateKey);
		if (response.getDiscarded() > 0 && Log2.isWarnEnabled())
		{
			Log2.logWarn("{0} packets discarded while allocating for {1} stream.", new String[]{Integers.key(Integer.valueOf(response.getDiscarded())), getLocalAddress()});
		}
		// A response from any address other than the targeted server is treated as a failure of
		// that server.
		if (!response.getPeerAddress().equals(request.getServerAddress()))
		{
			String errorText = StringUtils.format("TURN allocate response source {0} does not match targeted endpoint {1}.", (Object)response.getPeerAddress().toString(), (Object)request.getServerAddress().toString());
			Log2.logError(errorText);
			if (!tryNextAllocate(request))
			{
				onAllocateError(request, new Exception(errorText));
				onAllocateComplete(request);
			}
		}
		else
		{
			Nonce nonce = response.getRequest().getNonce();
			Realm realm = response.getRequest().getRealm();
			LifetimeAttribute lifetime = response.getResponse().getLifetimeAttribute();
			ClientStream candidate = request.getCandidate();
			XorMappedAddress mappedAddress = response.getResponse().getXorMappedAddress();
			XorRelayedAddress relayed = response.getResponse().getXorRelayedAddress();
			// An unspecified relayed address is replaced with the server's host.
			if (TransportAddress.isUnspecified(relayed.getAddress()))
			{
				relayed.setAddress(request.getServerAddress().getHost());
			}
			// The relayed candidate takes the realm from the sent request, falling back to the
			// request's own realm, and an empty nonce when none was sent; the response must carry
			// a lifetime attribute.
			onAllocateSuccess(request, new ServerCandidate(mappedAddress.getAddress(), mappedAddress.getPort(), candidate.getComponentId(), candidate.getUfrag(), candidate.getIndex(), candidate, request.getServerAddress()), new TurnCandidate(relayed.getAddress(), relayed.getPort(), candidate.getComponentId(), candidate.getUfrag(), candidate.getIndex(), candidate, new TransportAddress(mappedAddress.getAddress(), mappedAddress.getPort()), request.getServerAddress(), lifetime.getLifetime(), request.getUsername(), realm == null ? request.getRealm() : realm.getValue(), request.getPassword(), nonce == null ? StringUtils.EMPTY : nonce.getValue()));
			onAllocateComplete(request);
		}
	}

	private void sendBindRequest(CandidateServerRequest request, int attempt, String nonce) throws Exception
	{
		// build request
		BindingRequest message = new BindingRequest();
		// Bind requests carry only an optional nonce, with no username or integrity.
		if (!StringUtils.isEmpty(nonce))
		{
			message.addAttribute(new Nonce(nonce));
		}

		// send request
		TurnRequest turnRequest = new TurnRequest(message, request.getServerAddress());
		turnRequest.setAttempts(attempt);
		turnRequest.setTimeout(7);
		turnRequest.setOnSuccess(new SessionBindResponseHandler(this, this));
		turnRequest.setOnFailure(new SessionBindErrorHandler(this, this));
		turnRequest.put(bindKey, request);
		request.getCandidate().getState().sendRequest(turnRequest);
	}

	private void startBind(CandidateServerRequest request) throws Exception
	{
		if (!isActive())
		{
			sendBindRequest(request, 0, null);
		}
	}

	void handleBindError(TurnResponse response) throws Exception
	{
		CandidateServerRequest request = (CandidateServerRequest)response.get(bindKey);
		response.remove(bindKey);
		if (!isActive())
		{
			if (response.getAttempts() >= response.getCode())
			{
				String message = StringUtils.format("STUN bind request to {0} from {1} failed after several attempts. {2}", (Object)request.getServerAddress().toString(), (Object)request.getCandidate().getHost(), (Object)response.getError().getMessage());
				Log2.logWarn(message);
				if (!tryNextBind(request))
				{
					// all servers have been tried
					onBindError(request, new Exception(message, response.getError()));
					onBindComplete(request);
				}
			}
			else
			{
				Nonce requestNonce = response.getRequest().getNonce();
				String nonce = requestNonce != null ? requestNonce.getValue() : null;

				// determine type of error
				boolean unauthorized = response.getError() instanceof NonceRealmError;
				boolean alternateServer = response.getError() instanceof TryAlternateException;
				boolean invalidRequest = response.getError() instanceof BadRequestException;
				// Errors other than challenge, redirect or bad request move on to the next server.
				if (!unauthorized && !alternateServer && !invalidRequest)
				{
					// gather with next server
					String errorText = StringUtils.format("STUN bind request to {0} from {1} failed: {2}", (Object)request.getServerAddress().toString(), (Object)request.getCandidate().getHost(), (Object)response.getError().getMessage());
					Log2.logError(errorText);
					if (!tryNextBind(request))
					{
						onBindError(request, new Exception(errorText, response.getError()));
						onBindComplete(request);
					}
				}
				else
				{
					// Only a bad request raises the attempt count; challenge and redirect retries
					// resend with the same count.
					int attempt = response.getAttempts();
					if (unauthorized)
					{
						nonce = ((NonceRealmError)response.getError()).getNonce().getValue();
					}
					else if (alternateServer)
					{
						// try again with the server indicated in the response
						TryAlternateException redirectResponse = (TryAlternateException)response.getError();
						request.getServerAddresses()[request.getIndex()] = new TransportAddress(redirectResponse.getValue().getAddress(), redirectResponse.getValue().getPort());
					}
					else
					{
						attempt += 1;
					}
					// re-send request
					TimerThread.sleep(20);
					sendBindRequest(request, attempt, nonce);
				}
			}
		}
	}

	private boolean tryNextBind(CandidateServerRequest request) throws Exception
	{
		int nextIndex = request.getIndex() + 1;
		if (nextIndex >= ByteArrays.length(request.getServerAddresses()))
		{
			return false;
		}
		else
		{
			request.setIndex(nextIndex);
			startBind(request);
			return true;
		}
	}

	/**
	 * Creates the server reflexive candidate from the response and then reports completion.
	 */
	void handleBindResponse(TurnEvent response) throws Exception
	{
		int port = 0;
		CandidateServerRequest request = (CandidateServerRequest)response.get(bindKey);
		response.remove(bindKey);
		if (response.getDiscarded() > 0 && Log2.isWarnEnabled())
		{
			Log2.logWarn("{0} packets discarded while binding for {1} stream.", new String[]{Integers.key(Integer.valueOf(response.getDiscarded())), getLocalAddress()});
		}
		if (!response.getPeerAddress().equals(request.getServerAddress()))
		{
			String errorText = StringUtils.format("STUN bind response source {0} does not match targeted endpoint {1}.", (Object)response.getPeerAddress().toString(), (Object)request.getServerAddress().toString());
			Log2.logError(errorText);
			if (!tryNextBind(request))
			{
				onBindError(request, new Exception(errorText));
				onBindComplete(request);
			}
		}
		else
		{
			// create server reflexive candidate
			String address = null;
			ClientStream candidate = request.getCandidate();
			// try xor mapped address
			XorMappedAddress xorMapped = response.getResponse().getXorMappedAddress();
			// XOR-MAPPED-ADDRESS is preferred and MAPPED-ADDRESS is the fallback; with neither,
			// the candidate gets a null address and port 0.
			if (xorMapped != null)
			{
				address = xorMapped.getAddress();
				port = xorMapped.getPort();
			}
			else
			{
				// try mapped address
				MappedAddressAttribute mappedAddress = response.getResponse().getMappedAddressAttribute();
				if (mappedAddress != null)
				{
					address = mappedAddress.getAddress();
					port = mappedAddress.getPort();
				}
			}
			onBindSuccess(request, new ServerCandidate(address, port, candidate.getComponentId(), candidate.getUfrag(), candidate.getIndex(), candidate, request.getServerAddress()));
			onBindComplete(request);
		}
	}

	void setCname(String value)
	{
		cname = value;
	}

	/**
	 * Terminates every transport, then marks the session active, which stops pending bind and
	 * allocate retries; setActive is only called here, with true.
	 */
	public void restartIce()
	{
		for (MediaTransport transport : getTransports())
		{
			transport.markTerminated();
		}
		setActive(true);
	}

	private void setActive(boolean value)
	{
		active = value;
	}

	private void attachHandlers(MediaTransport transport)
	{
		// Every handler wraps this session and is installed before attachAllStreams runs.
		transport.setPairChangeHandler(new SessionReconnectTask(this, this));
		transport.setSendHandler(new SessionCloseTask(this, this));
		transport.setCipherInvoker(new SessionSrtpProfileObserver(this, this));
		transport.setDataHandler(new SessionRawPacketObserver(this, this));
		transport.setExchangeDoneHandler(new SessionStateChangeTask(this, this));
		transport.setRtpHandler(new SessionTurnMessageObserver(this, this));
		transport.setRtcpHandler(new SessionRtcpPacketsObserver(this, this));
		transport.setPreviewHandler(new SessionStunMessageObserver(this, this));
		transport.setFailureHandler(new SessionConnectTask(this, this));
		transport.attachAllStreams();
	}

	/**
	 * Attaches event handlers to the specified transports.
	*/
	public void attachHandlers(MediaTransport[] transports)
	{
		if (transports != null)
		{
			for (MediaTransport transport : transports)
			{
				attachHandlers(transport);
			}
		}
	}

	/**
	 * Attaches event handlers to the session's own transports.
	*/
	public void attachTransports()
	{
		attachHandlers(getTransports());
	}

	private void setTransports(MediaTransport[] value)
	{
		transports = value;
	}

	void setCryptoAttributes(ArrayList value)
	{
		// Keeps the caller's list itself rather than a copy.
		cryptoAttributes = value;
	}

	private void setDirection(SendMode value)
	{
		direction = value;
	}

	public void setPaused(boolean value)
	{
		paused = value;
	}

	/**
	 * This setter and the others that call updateTransports push the complete settings to every
	 * transport, not only the changed field.
	 */
	void setSecure(boolean value)
	{
		secure = value;
		updateTransports();
	}

	void setStatistics(Certificate value)
	{
		statistics = value;
	}

	private void setLocalFingerprint(String value)
	{
		localFingerprint = value;
		updateTransports();
	}

	private void setLocalFingerprintAlgorithm(String value)
	{
		localFingerprintAlgorithm = value;
		updateTransports();
	}

	private void setRemoteFingerprint(String value)
	{
		remoteFingerprint = value;
		updateTransports();
	}

	private void setRemoteFingerprintAlgorithm(String value)
	{
		remoteFingerprintAlgorithm = value;
		updateTransports();
	}

	private void setCryptoMode(ConnectionRole value)
	{
		cryptoMode = value;
	}

	private void setFingerprintAttribute(FingerprintField fingerprint)
	{
		// A null value turns DTLS off; a non-null value fills the fingerprint and its algorithm, which
		// getFingerprintAttribute reads back.
		if (fingerprint == null)
		{
			setDtlsEnabled(false);
		}
		else
		{
			setLocalFingerprint(fingerprint.getFingerprint());
			setLocalFingerprintAlgorithm(fingerprint.getHashFunction());
		}
	}

	private void setBitrate(int value)
	{
		bitrate = value;
		updateTransports();
	}

	private void setSingleTransport(boolean value)
	{
		singleTransport = value;
	}

	void setDtlsEnabled(boolean value)
	{
		dtlsEnabled = value;
	}

	void setConnectHandler(VoidDelegate handler)
	{
		connectHandler = handler;
	}

	void setDisconnectHandler(VoidDelegate handler)
	{
		disconnectHandler = handler;
	}

	void setSentHandler(Callback2 handler)
	{
		sentHandler = handler;
	}

	void setReceivedHandler(Callback2 handler)
	{
		receivedHandler = handler;
	}

	void setCandidateHandler(VoidDelegate handler)
	{
		candidateHandler = handler;
	}

	void setRtcpHandler(SendFilter handler)
	{
		rtcpHandler = handler;
	}

	void setSessionHandler(FiveArgDelegate handler)
	{
		sessionHandler = handler;
	}

	void setStateHandler(VoidDelegate handler)
	{
		stateHandler = handler;
	}

	void setSendQueue(TripleSinkDelegate queue)
	{
		sendQueue = queue;
	}

	void setReceiveQueue(TripleSinkDelegate queue)
	{
		receiveQueue = queue;
	}

	void setLocalPassword(String value)
	{
		localPassword = value;
		updateTransports();
	}

	void setRemotePassword(String value)
	{
		remotePassword = value;
		updateTransports();
	}

	void setRemoteUsername(String value)
	{
		remoteUsername = value;
		updateTransports();
	}

	private void setMediaType(ProtocolType value)
	{
		mediaType = value;
		updateTransports();
	}

	public void setRemoteFingerprintAttribute(FingerprintField fingerprint)
	{
		// A null value clears rtcpMux, which stops configureSecurity and setPassive from
		// configuring the transports; otherwise the remote fingerprint and its hash function are
		// stored.
		if (fingerprint == null)
		{
			setRtcpMux(false);
		}
		else
		{
			setRemoteFingerprint(fingerprint.getFingerprint());
			setRemoteFingerprintAlgorithm(fingerprint.getHashFunction());
		}
	}

	void setIceRole(IceRole value)
	{
		iceRole = value;
		updateTransports();
	}

	private void setProfile(Level value)
	{
		profile = value;
	}

	private void setMaxPacketSize(int value)
	{
		maxPacketSize = value;
		updateTransports();
	}

	private void setSessionId(long value)
	{
		sessionId = value;
		updateTransports();
	}

	private void setRemotePort(int value)
	{
		remotePort = value;
		updateTransports();
	}

	private void setRemoteAddress(String value)
	{
		remoteAddress = value;
		updateTransports();
	}

	private void setLocalAddress(String value)
	{
		localAddress = value;
		updateTransports();
	}

	private void setServerAddresses(TransportAddress[] value)
	{
		serverAddresses = value;
	}

	void setRtcpEnabled(boolean value)
	{
		rtcpEnabled = value;
		updateTransports();
	}

	void setBandwidthLimited(boolean value)
	{
		bandwidthLimited = value;
		updateTransports();
	}

	void setRtcpReduced(boolean value)
	{
		rtcpReduced = value;
		updateTransports();
	}

	void setTieBreaker(long value)
	{
		tieBreaker = value;
		updateTransports();
	}

	private void setRtcpMux(boolean value)
	{
		rtcpMux = value;
		updateTransports();
	}

	void setLocalUsername(String value)
	{
		localUsername = value;
		updateTransports();
	}

	void setVirtualAdapters(Ipv4Address[] value)
	{
		virtualAdapters = value;
	}

	private void startCandidateChecks(ClientStream[] clientCandidates) throws Exception
	{
		// register all local candidates with their transports
		for (ClientStream stream : clientCandidates)
		{
			// All candidates are registered with their transports before any is announced or
			// started.
			getTransport(stream.getComponentId()).addStream(stream, getIceRole());
		}

		// announce local candidates
		for (ClientStream stream : clientCandidates)
		{
			notifyRequest(stream);
		}

		// Each candidate starts its state and then gets one bind and one allocate request over the
		// full server list.
		for (ClientStream clientCandidate : clientCandidates)
		{
			clientCandidate.getState().start();

			// gather server reflexive and relayed candidates
			if (ByteArrays.length(getServerAddresses()) > 0)
			{
				CandidateServerRequest bindRequest = new CandidateServerRequest(clientCandidate, getServerAddresses());
				// Only success callbacks are set, so failure and completion responses for these
				// requests find null callbacks and are not delivered.
				bindRequest.setOnSuccess(new SessionBindSuccessHandler(this, this));
				startBind(bindRequest);
				// TURN credentials are passed as username, realm, password, matching this
				// constructor's parameter order.
				CandidatePairRequest allocateRequest = new CandidatePairRequest(clientCandidate, getServerAddresses(), turnUsernames, turnRealms, turnPasswords);
				allocateRequest.setOnSuccess(new SessionAllocateSuccessHandler(this, this));
				startAllocate(allocateRequest);
			}
		}
	}

	/**
	 * Build a media description for this stream.
	*/
	public MediaSection buildSdp() throws Exception
	{
		return MediaSession.buildSdp(this);
	}
	
	/**
	 * Build a media description from the specified stream.
	*/
	public static MediaSection buildSdp(MediaSession stream) throws Exception
	{
		MediaDescription mediaDescription;
		// RTP sections list their payload types in format order; the port is 0 when paused and 1
		// otherwise.
		if ((stream.getMediaType() == null ? stream.getMediaType() != ProtocolType.Sctp : !stream.getMediaType().equals(ProtocolType.Sctp)))
		{
			// build new media description
			int[] mediaFormats = new int[ByteArrays.length(stream.getMediaFormats())];
			for (int x = 0; x < ByteArrays.length(stream.getMediaFormats()); x++)
			{
				mediaFormats[x] = stream.getMediaFormats()[x].getPayloadType();
			}
			// The profile's encoding name depends on whether a fingerprint or any crypto line is
			// present.
			boolean encrypted = stream.getFingerprintAttribute() != null || ByteArrays.length(stream.getCryptoAttributes()) > 0;
			String encoding = AttributeFactory.encodingOf(stream.getProfile(), encrypted);
			mediaDescription = new AttributeFactory(stream.getLocalAddress(), stream.isPaused() ? 0 : 1, encoding, mediaFormats);
		}
		else
		{
			String encoding = AssociatedMedia.blankFirst();
			// SCTP sections carry the protocol label held in remoteAddress as their format field.
			mediaDescription = new AssociatedMedia(stream.getLocalAddress(), stream.isPaused() ? 0 : 1, encoding, stream.getRemoteAddress());
		}

		// add connection data and attributes
		MediaSection result;
		result = new MediaSection(mediaDescription);
		// Only RTP streams get the RTCP attribute and the direction and single-transport flags.
		if ((stream.getMediaType() == null ? stream.getMediaType() == ProtocolType.Rtp : stream.getMediaType().equals(ProtocolType.Rtp)))
		{
			result.addAttribute(new RtcpAttribute(1, "0.0.0.0"));
		}
		result.setConnection(new ConnectionData("0.0.0.0"));
		result.addAttribute(new UfragField(stream.getLocalUsername()));
		result.addAttribute(new PasswordField(stream.getLocalPassword()));
		if ((stream.getMediaType() == null ? stream.getMediaType() == ProtocolType.Rtp : stream.getMediaType().equals(ProtocolType.Rtp)))
		{
			if ((stream.getDirection() == null ? stream.getDirection() == SendMode.SendReceive : stream.getDirection().equals(SendMode.SendReceive)))
			{
				result.addAttribute(new SendRecvAttribute());
			}
			else if ((stream.getDirection() == null ? stream.getDirection() == SendMode.SendOnly : stream.getDirection().equals(SendMode.SendOnly)))
			{
				result.addAttribute(new PropertyAttribute());
			}
			else if ((stream.getDirection() == null ? stream.getDirection() == SendMode.ReceiveOnly : stream.getDirection().equals(SendMode.ReceiveOnly)))
			{
				result.addAttribute(new FlagAttribute());
			}
			else if ((stream.getDirection() == null ? stream.getDirection() == SendMode.Inactive : stream.getDirection().equals(SendMode.Inactive)))
			{
				result.addAttribute(new InactiveAttribute());
			}
			if (stream.isSingleTransport())
			{
				result.addAttribute(new NoneAttribute());
			}
		}
		// When a fingerprint is present, it is written and crypto attributes are left out.
		// Without one, SCTP is rejected and the crypto attributes are written instead.
		FingerprintField fingerprint = stream.getFingerprintAttribute();
		if (fingerprint != null)
		{
			result.addAttribute(fingerprint);
			// The Default role is written as actpass, the others as active or passive.
			if ((stream.getCryptoMode() == null ? stream.getCryptoMode() == ConnectionRole.Default : stream.getCryptoMode().equals(ConnectionRole.Default)))
			{
				result.addAttribute(new InfoField(SetupRoles.activePassiveRole()));
			}
			else if ((stream.getCryptoMode() == null ? stream.getCryptoMode() == ConnectionRole.Active : stream.getCryptoMode().equals(ConnectionRole.Active)))
			{
				result.addAttribute(new InfoField(SetupRoles.activeRole()));
			}
			else if ((stream.getCryptoMode() == null ? stream.getCryptoMode() == ConnectionRole.Passive : stream.getCryptoMode().equals(ConnectionRole.Passive)))
			{
				result.addAttribute(new InfoField(SetupRoles.passiveRole()));
			}
		}
		else
		{
			if ((stream.getMediaType() == null ? stream.getMediaType() == ProtocolType.Sctp : stream.getMediaType().equals(ProtocolType.Sctp)))
			{
				throw new Exception("SCTP streams must have a fingerprint attribute.");
			}
		}
		if (fingerprint == null)
		{
			for (MediaCrypto attribute : stream.getCryptoAttributes())
			{
				result.addAttribute(attribute);
			}
		}
		if ((stream.getMediaType() == null ? stream.getMediaType() != ProtocolType.Sctp : !stream.getMediaType().equals(ProtocolType.Sctp)))
		{
			for (MediaFormat format : stream.getMediaFormats())
			{
				result.addAttribute(new RtpMap(format.getPayloadType(), format.getEncodingName(), format.getClockRate(), format.getParameters()));
			}
		}
		else
		{
			// SCTP writes back the port and id that createFromSdp reads from IntegerField and
			// DurationField.
			result.addAttribute(new IntegerField(stream.getRemotePort()));
			result.addAttribute(new DurationField(stream.getSessionId()));
		}
		
		return result;
	}
	
	/**
	 * Build media descriptions for the provided streams.
	*/
	public static MediaSection[] buildSdps(MediaSession[] streams) throws Exception
	{
		ArrayList descriptions = new ArrayList();
		for (MediaSession stream : streams)
		{
			descriptions.add(MediaSession.buildSdp(stream));
		}
		return ((MediaSection[])descriptions.toArray(new MediaSection[0]));
	}

	@Override
	public String toString()
	{
		return getLocalAddress();
	}

	public void updateTransports()
	{
		// Does nothing while transports are null, as during construction.
		applyTransportSettings(getTransports());
	}

	private void applyTransportSettings(MediaTransport transport)
	{
		transport.setIceRole(getIceRole());
		// Fields reach transport setters by position rather than by name: rtcpMux goes to
		// setClosing, bitrate to setMaxStreams, localAddress to setStreamName, remoteAddress to
		// setCname, maxPacketSize to setRetransmitTimeout, remotePort to setMtu and sessionId to
		// setRtcpInterval.
		transport.setClosing(isRtcpMux());
		transport.setMaxStreams(getBitrate());
		transport.setLocalUsername(getLocalUsername());
		transport.setLocalPassword(getLocalPassword());
		transport.setRemoteUsername(getRemoteUsername());
		transport.setRemotePassword(getRemotePassword());
		transport.setTieBreaker(getTieBreaker());
		transport.setSecureMode(isSecure());
		transport.setStreamName(getLocalAddress());
		transport.setLocalFingerprintAlgorithm(getLocalFingerprintAlgorithm());
		transport.setLocalFingerprint(getLocalFingerprint());
		transport.setRemoteFingerprintAlgorithm(getRemoteFingerprintAlgorithm());
		transport.setRemoteFingerprint(getRemoteFingerprint());
		transport.setTransportProtocol(getMediaType());
		transport.setCname(getRemoteAddress());
		transport.setRetransmitTimeout(getMaxPacketSize());
		transport.setMtu(getRemotePort());
		transport.setRtcpInterval(getSessionId());
		// rtcpEnabled goes to setRtpMuxed, bandwidthLimited to setAudioEnabled and rtcpReduced to
		// setDataEnabled.
		transport.setRtpMuxed(isRtcpEnabled());
		transport.setAudioEnabled(isBandwidthLimited());
		transport.setDataEnabled(isRtcpReduced());
		// Runs last so the streams see every value set above.
		transport.updateAllStreams();
	}

	/**
	 * Updates the properties of all specified transports with the stream's current 
	 * settings.
	*/
	public void applyTransportSettings(MediaTransport[] transports)
	{
		if (transports != null)
		{
			for (MediaTransport transport : transports)
			{
				applyTransportSettings(transport);
			}
		}
	}

	public void setPassive(boolean enabled)
	{
		// Has no effect unless rtcpMux is on; then true selects Passive, false Active, and the
		// role is pushed to every transport.
		if (isRtcpMux())
		{
			if (enabled)
			{
				setCryptoMode(ConnectionRole.Passive);
			}
			else
			{
				setCryptoMode(ConnectionRole.Active);
			}
			for (MediaTransport transport : getTransports())
			{
				transport.setRole(getCryptoMode());
			}
		}
	}
}
