/*
 * Holds the state of one ICE candidate on top of its transport address: its base address,
 * component and stream numbers, credentials, role, tie breaker, priority, and delegates for the
 * socket, relay allocation and handlers that other code sets and reads. Priorities come from
 * computePriority, either stored through updatePriority or copied in by create. toInfo turns a
 * candidate into an SdpCandidate and picks the related address by candidate type, while create
 * goes the other way and picks the subclass for each type. toCandidateMessage wraps the toInfo
 * result. The base fields are filled only by copyFrom, so describe, toKey and toInfo read null or
 * 0 for them until it runs.
 */
package app.transport;

import app.network.AttributeMap;
import app.network.Callback2;
import app.network.FirstHandler;
import app.network.Integers;
import app.network.FunctionDelegate;
import app.network.StringUtils;
import app.network.ByteArrays2;
import app.network.TripleFunctionDelegate;
import app.network.TripleSinkDelegate;
import app.network.VoidDelegate;

/** ICE candidate. */
abstract class Candidate extends TransportAddress {

	/** Gets the IP address copied from the base candidate. */
	public String getBaseIPAddress()
	{
		// Null until copyFrom runs; toKey puts it in the key and toInfo sends it as the related
		// address of reflexive candidates.
		return this.baseIPAddress;
	}

	/** Gets the port copied from the base candidate. */
	public int getBasePort()
	{
		// 0 until copyFrom runs; toInfo sends it as the related port of reflexive candidates.
		return this.basePort;
	}

	/** Gets the description copied from the base candidate. */
	public String getBaseAddress()
	{
		// Holds the base candidate's toString text, an address, port and type label, which
		// describe prints after BASE.
		return this.baseAddress;
	}

	/** Gets whether the candidate is disabled. */
	boolean isDisabled()
	{
		// CandidatePair checks this before it reports a refresh or permission failure, so a
		// disabled local candidate makes those failures silent.
		return this.disabled;
	}

	/** Gets the Component ID that this Candidate is intended for. */
	int getComponentId()
	{
		// Written only by the constructor, from its third argument; computePriority requires it to
		// be from 1 to 256.
		return this.componentId;
	}

	boolean isDefaultCandidate()
	{
		// CandidatePair.start will not start a keep-alive loop when its local candidate is the
		// default candidate.
		return this.defaultCandidate;
	}

	FunctionDelegate getHostAddress()
	{
		return this.hostAddress;
	}

	FirstHandler getSocket()
	{
		return this.socket;
	}

	/** Gets a key that identifies the candidate. */
	public String toKey() throws Exception {
                // The key covers the type, base IP address, related address and the candidate's own
                // address and port. A missing related address is written as "-".
                TransportAddress rel = getRelatedAddress();
		// A change in any of these five values gives a different key, and so a different
		// CandidatePair.getPairKey, which joins the local and remote keys; the MD5 digest is
		// rendered as hex text.
		return ByteArrays2.toHex(CryptoUtils.md5(StringUtils.format("{0}|{1}|{2}|{3}|{4}",
                        (Object)CandidateTypes.candidateTypeOf(this), (Object)getBaseIPAddress(), (Object)(rel != null ? rel.toString() : "-"),
                        (Object)getIPAddress(), (Object)Integers.toString(getPort()))));
	}

	/** Gets the stream index. */
	int getIndex()
	{
		// Written only by the constructor, from its fifth argument; toCandidateMessage builds its
		// attribute map from it.
		return this.index;
	}

	TripleSinkDelegate getTransport()
	{
		return this.transport;
	}

	Callback2 getReleaseHandler()
	{
		return this.releaseHandler;
	}

	VoidDelegate getStunTransaction()
	{
		return this.stunTransaction;
	}

	/** Gets handler for refresh failures. */
	Callback2 getRefreshHandler()
	{
		// CandidatePair invokes it with the pair itself when a refresh or permission extension
		// fails while the pair's loop runs and this candidate is not disabled.
		return this.refreshHandler;
	}

	TripleFunctionDelegate getPermissionRequest()
	{
		return this.permissionRequest;
	}

	FunctionDelegate getRemoteAddress()
	{
		return this.remoteAddress;
	}

	FunctionDelegate getRelayedAddress()
	{
		return this.relayedAddress;
	}

	TripleSinkDelegate getAllocation()
	{
		return this.allocation;
	}

	Callback2 getDataHandler()
	{
		return this.dataHandler;
	}

	String getLocalPassword()
	{
		return this.localPassword;
	}

	String getRemotePassword()
	{
		// CandidatePair.createBindingRequest encodes this value as the key of the
		// MESSAGE-INTEGRITY attribute.
		return this.remotePassword;
	}

	String getRemoteUsername()
	{
		// CandidatePair puts this before the local username, joined by a colon, in the binding
		// request's USERNAME attribute.
		return this.remoteUsername;
	}

	/** Gets the candidate priority. */
	public long getPriority()
	{
		// updatePriority and create store the priority here, and
		// CandidatePair.computePriority reads it through this getter.
		return this.priority;
	}

	/** Information about the stream, primarily for debugging purposes. */
	public String describe()
	{
		// The part after BASE is the base address text, which stays null until copyFrom runs.
		return StringUtils.format("{0}:{1} BASE {2}", (Object)super.getIPAddress(), (Object)Integers.toString(super.getPort()), (Object)getBaseAddress());
	}

	/** Gets the role played by this Candidate. */
	IceRole getRole()
	{
		// CandidatePair adds ICE-CONTROLLING and USE-CANDIDATE when this is Controlling, and
		// ICE-CONTROLLED otherwise, each carrying getTieBreaker.
		return this.role;
	}

	String getUfrag()
	{
		return this.ufrag;
	}

	/** Gets the tie breaker value. */
	long getTieBreaker()
	{
		return this.tieBreaker;
	}

	String getLocalUsername()
	{
		return this.localUsername;
	}

	/** (Not for public usage.) */
	public Candidate(String relatedAddress, int port, int index, String ufrag, int priority)
        {
            super(relatedAddress, port);
            // The third argument becomes the component ID, the fifth the stream index and the
            // fourth the ufrag.
            this.setComponentId(index);
            this.setUfrag(ufrag);
            this.setIndex(priority);
        }

	/** Invokes the release handler with the given candidate. */
	public void dispatch(Candidate sender)
	{
		// The handler is invoked without a null check, so setReleaseHandler must have been called
		// first or this throws NullPointerException.
		getReleaseHandler().invoke((Object)sender);
	}

	private void setBaseIPAddress(String value)
	{
		baseIPAddress = value;
	}

	private void setBasePort(int value)
	{
		basePort = value;
	}

	private void setBaseAddress(String value)
	{
		baseAddress = value;
	}

	void setDisabled(boolean value)
	{
		disabled = value;
	}

	private void setComponentId(int value)
	{
		componentId = value;
	}

	void setDefaultCandidate(boolean value)
	{
		defaultCandidate = value;
	}

	void setHostAddress(FunctionDelegate value)
	{
		hostAddress = value;
	}

	void setSocket(FirstHandler value)
	{
		socket = value;
	}

	private void setIndex(int value)
	{
		index = value;
	}

	void setTransport(TripleSinkDelegate value)
	{
		transport = value;
	}

	void setReleaseHandler(Callback2 value)
	{
		releaseHandler = value;
	}

	void setStunTransaction(VoidDelegate value)
	{
		stunTransaction = value;
	}

	void setRefreshHandler(Callback2 value)
	{
		refreshHandler = value;
	}

	void setPermissionRequest(TripleFunctionDelegate value)
	{
		permissionRequest = value;
	}

	void setRemoteAddress(FunctionDelegate value)
	{
		remoteAddress = value;
	}

	void setRelayedAddress(FunctionDelegate value)
	{
		relayedAddress = value;
	}

	void setAllocation(TripleSinkDelegate value)
	{
		allocation = value;
	}

	void setDataHandler(Callback2 value)
	{
		dataHandler = value;
	}

	void setLocalPassword(String value)
	{
		localPassword = value;
	}

	void setRemotePassword(String value)
	{
		remotePassword = value;
	}

	void setRemoteUsername(String value)
	{
		remoteUsername = value;
	}

	/** Sets the candidate priority. */
	public void setPriority(long value)
	{
		priority = value;
	}

	/** Refreshes the candidate priority values. */
	public void updatePriority(byte typePreference, int localPreference) throws Exception {
                // Uses the component ID stored by the constructor; a type preference or component
                // ID out of range throws before setPriority, so the old priority is kept.
                setPriority(computePriority(typePreference, localPreference, getComponentId()));
	}

	void setRole(IceRole value)
	{
		role = value;
	}

	private void setUfrag(String value)
	{
		ufrag = value;
	}

	void setTieBreaker(long value)
	{
		tieBreaker = value;
	}

	void setLocalUsername(String value)
	{
		localUsername = value;
	}

	/** Converts the Candidate to a signaling message. */
	public IceCandidate toCandidateMessage() throws Exception {
		IceCandidate result = new IceCandidate();
                // The attribute map is built from the stream index, and the candidate line is the
                // text of the SdpCandidate from getInfo.
                result.setAttributes(new AttributeMap(getIndex()));
		result.setLine(getInfo().toString());
		return result;
	}

	/** Converts the Candidate to its information holder. */
	public static SdpCandidate toInfo(Candidate sender) throws Exception {
                String type = CandidateTypes.candidateTypeOf(sender);
                String relatedAddress = null;
                int relatedPort = 0;
                // The type lookup may return null; each comparison then becomes a reference check
                // against the constant, so a null type matches only a constant that is also null.
                if (type == null ? type == CandidateTypes.serverReflexiveCandidateType() : type.equals(CandidateTypes.serverReflexiveCandidateType()))
                {
                    // Reflexive candidates report their base, copied by copyFrom, as the related
                    // address; for example, a server reflexive candidate whose base is a host on
                    // port 5000 sends that host's IP and 5000.
                    relatedAddress = sender.getBaseIPAddress();
                    relatedPort = sender.getBasePort();
                }
                else if (type == null ? type == CandidateTypes.peerReflexiveCandidateType() : type.equals(CandidateTypes.peerReflexiveCandidateType()))
                {
                    relatedAddress = sender.getBaseIPAddress();
                    relatedPort = sender.getBasePort();
                }
                else if (type == null ? type == CandidateTypes.relayCandidateType() : type.equals(CandidateTypes.relayCandidateType()))
                {
                    // Any candidate of relay type must be a TurnCandidate, or this cast throws
                    // ClassCastException.
                    TransportAddress relatedEndpoint = ((TurnCandidate)sender).getRelayedAddress2();
                    // A relayed candidate reports its relayed address as the related endpoint
                    // instead.
                    relatedAddress = relatedEndpoint.getIPAddress();
                    relatedPort = relatedEndpoint.getPort();
                }
                // Host and unrecognised types reach this point with a null related address and
                // related port 0.
                return new SdpCandidate(sender.toKey(), sender.getComponentId(), sender.getPriority(), sender.getIPAddress(), sender.getPort(), type, relatedAddress, relatedPort);
	}

	/** Converts the Candidate to an information holder. */
	public SdpCandidate getInfo() throws Exception {
                return toInfo(this);
	}

	/** Information about the stream, primarily for debugging purposes. */
	@Override
	public String toString()
	{
                String type;
		try {
                    type = CandidateTypes.candidateTypeOf(this);
                    // Maps the type to a label: host gives private, relay stays relay, and any
                    // other value, null included, gives public; for example, a server reflexive
                    // candidate on port 5000 prints as its IP, 5000 and (public).
                    if (type == null ? type != "host" : !type.equals("host"))
                    {
                        if (type == null ? type != "relay" : !type.equals("relay"))
                        {
                            type = "public";
                        }
                    }
                    else
                    {
                        type = "private";
                    }
                }
                catch (Exception ex)
                {
                    // A failing type lookup still yields a string, labelled Unknown, so this step
                    // never makes toString throw.
                    type = "Unknown";
                }
		return StringUtils.format("{0}:{1} ({2})", (Object)super.getIPAddress(), (Object)Integers.toString(super.getPort()), (Object)type);
	}

	/** (Not for public usage.) */
	public void copyFrom(Candidate value)
	{
		// A null source is ignored, and the previous base IP address, base port and base address
		// are kept.
		if (value != null)
		{
			setBaseIPAddress(value.getIPAddress());
			setBasePort(value.getPort());
			// Stores the source's toString text, so a host source gives its IP, port and the label
			// private.
			setBaseAddress(value.toString());
		}
	}

	/** Gets the related address. */
	public abstract TransportAddress getRelatedAddress();

	/** Computes a candidate priority from the type preference, local preference and component ID. */
        public static long computePriority(byte typePreference, int localPref, int componentId) throws Exception
	{
		// A byte can also hold 127 and negative values, so this check is what limits it to 0
		// through 126.
		if (typePreference > 126 || typePreference < 0)
                {
                    throw new Exception(("typePreference must be an integer from 0 to 126 inclusive."));
		}
		// Together with this check, the last term 256 - componentId lies in 0 through 255.
		if (componentId < 1 || componentId > 256)
                {
                    throw new Exception(("componentId must be an integer from 1 to 256 inclusive."));
		}
		// The sum is computed in int and widened afterwards: type preference 126, local preference
		// 65535 and component 1 give 2113929216 + 16776960 + 255 = 2130706431. An int sum past
		// Integer.MAX_VALUE wraps before it is widened.
		long result = (long)((16777216 * typePreference) + (256 * localPref) + (256 - componentId));
		// A negative sum, whether from wrapping or from a negative local preference, is returned
		// as 0.
		return result < 0 ? (long)0 : result;
	}

	/**
	 * The three base fields have private setters that only copyFrom calls.
	 */
	private String baseIPAddress;

        private int basePort;

        private String baseAddress;

        private boolean disabled;

        /**
         * Private setter, written once by the constructor.
         */
        private int componentId;

        private boolean defaultCandidate;

        private FunctionDelegate hostAddress;

        private FirstHandler socket;

        /**
         * Private setter, written once by the constructor.
         */
        private int index;

        private TripleSinkDelegate transport;

	private Callback2 releaseHandler;

        private VoidDelegate stunTransaction;

        private Callback2 refreshHandler;

        private TripleFunctionDelegate permissionRequest;

        private FunctionDelegate remoteAddress;

        private FunctionDelegate relayedAddress;

        private TripleSinkDelegate allocation;

        private Callback2 dataHandler;

	private String localPassword;

        private String remotePassword;

        private String remoteUsername;

        /**
         * Written by setPriority, updatePriority and create; CandidatePair combines both
         * candidates' values into its pair priority.
         */
        private long priority;

        private IceRole role;

        /**
         * Private setter, written by the constructor; CandidatePair logs it in its keep-alive
         * message.
         */
        private String ufrag;

        /**
         * CandidatePair sends it in the ICE-CONTROLLING or ICE-CONTROLLED attribute of each
         * binding request.
         */
        private long tieBreaker;

        private String localUsername;

	/** Creates a candidate from its information holder. */
        public static Candidate create(SdpCandidate info, MediaTransport session)
	{
            try {
            Candidate result;
            String type = info.getCandidateType();
            // Each branch passes the session's index, stream name and maximum stream count to the
            // subclass constructor.
            if (type == null ? type == CandidateTypes.hostCandidateType() : type.equals(CandidateTypes.hostCandidateType()))
            {
                result = new ClientStream(
                    info.getConnectionAddress(), info.getPort(),
                    session.getSessionIndex(), session.getStreamName(), session.getMaxStreams());
            }
            else
            {
                String type2 = info.getCandidateType();
                if (type2 == null ? type2 == CandidateTypes.serverReflexiveCandidateType() : type2.equals(CandidateTypes.serverReflexiveCandidateType()))
                {
                    // A server reflexive candidate gets a ClientStream built from the related
                    // address and port, plus a fixed TransportAddress.
                    result = new ServerCandidate(
                        info.getConnectionAddress(), info.getPort(),
                        session.getSessionIndex(), session.getStreamName(), session.getMaxStreams(),
                        new ClientStream(info.getRelatedAddress(), info.getRelatedPort(), session.getSessionIndex(), session.getStreamName(), session.getMaxStreams()),
                        new TransportAddress("127.0.0.1", 3478));
                }
                else
                {
                    String type3 = info.getCandidateType();
                    if (type3 == null ? type3 == CandidateTypes.peerReflexiveCandidateType() : type3.equals(CandidateTypes.peerReflexiveCandidateType()))
                    {
                        // A peer reflexive candidate also gets a ClientStream from the related
                        // address and port, but without the extra address.
                        result = new DerivedCandidate(
                            info.getConnectionAddress(), info.getPort(),
                            session.getSessionIndex(), session.getStreamName(), session.getMaxStreams(),
                            new ClientStream(info.getRelatedAddress(), info.getRelatedPort(), session.getSessionIndex(), session.getStreamName(), session.getMaxStreams()));
                    }
                    else
                    {
                        String type4 = info.getCandidateType();
                        if (type4 == null ? type4 == CandidateTypes.relayCandidateType() : type4.equals(CandidateTypes.relayCandidateType()))
                        {
                            // A relayed candidate gets the related address and port as a
                            // TransportAddress, with null or 0 for the remaining values.
                            result = new TurnCandidate(
                                info.getConnectionAddress(), info.getPort(),
                                session.getSessionIndex(), session.getStreamName(), session.getMaxStreams(),
                                null, new TransportAddress(info.getRelatedAddress(), info.getRelatedPort()),
                                new TransportAddress("127.0.0.1", 3478), 0, null, null, null, null);
                        }
                        else
                        {
                            // Any other type is rejected, null included unless a constant is null;
                            // the catch below rethrows this exception unchecked.
                            throw new Exception(
                                "Only host, server reflexive, peer reflexive, and relayed candidates are supported by ICE.");
                        }
                    }
                }
            }
            // The signalled priority is copied as it is, not recomputed with computePriority.
            result.setPriority(info.getPriority());
            return result;
            }
            catch (Throwable ex)
            {
                // Checked exceptions, such as the one above, leave this method unwrapped even
                // though it declares none.
                throw rethrow(ex);
            }
	}

	/** Rethrows any throwable without declaring it. */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
	{
		// T is inferred as RuntimeException at the call site, so the compiler asks for no throws
		// clause, and the erased cast lets the original throwable propagate unchanged; callers
		// write throw rethrow(ex) so the compiler sees that the branch ends.
		throw (T)thrown;
	}
}
