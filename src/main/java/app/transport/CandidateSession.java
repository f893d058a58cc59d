package app.transport;

import app.network.Socket;

/**
 * A candidate bound to a local socket or, when there is none, to a session
 * handler. Incoming traffic is routed through its {@link MessageChannel}.
 */
class CandidateSession extends CandidateBase {

	/**
	 * Gets the start time.
	 */
	public long getStartTime() {
		return this.startTime;
	}

	/**
	 * @see CandidateSession#setLocalPreference(int)
	 */
	public int getLocalPreference() {
		return this.localPreference;
	}

	ProtocolType getTransport2() {
		return this.transport2;
	}

	/**
	 * Gets the relay candidate that relayed traffic is routed to.
	 */
	public RelayCandidate getAllocation2() {
		return this.allocation2;
	}

	/**
	 * Gets the local socket, or null if a session handler is used.
	 */
	public Socket getServerAddress() {
		return this.serverAddress;
	}

	/**
	 * Gets the session handler.
	 */
	public VirtualTcpSocket getSessionHandler() {
		return this.sessionHandler;
	}

	/**
	 * Always null for this candidate.
	 */
	@Override
	public TransportAddress getRelatedAddress() {
		return null;
	}

	/**
	 * Initializes a new instance of the {@link CandidateSession} class.
	 * 
	 * @param address
	 *            The address.
	 * @param port
	 *            The port.
	 * @param componentId
	 *            The component id.
	 * @param foundation
	 *            The foundation.
	 * @param priority
	 *            The priority.
	 */
	public CandidateSession(String address, int port, int componentId, String foundation, int priority) {
		super(address, port, componentId, foundation, priority);

		super.copyFrom(this);
	}

	/**
	 * Initializes a new instance of the {@link CandidateSession} class.
	 * 
	 * @param interfaceSocket
	 *            The local socket; when null, the address and port are taken
	 *            from the session handler.
	 * @param sessionHandler
	 *            The session handler.
	 * @param componentId
	 *            The component id.
	 * @param foundation
	 *            The foundation.
	 * @param priority
	 *            The priority.
	 * @param startTime
	 *            The start time.
	 * @param transport2
	 *            The transport metadata.
	 */
	public CandidateSession(Socket interfaceSocket, VirtualTcpSocket sessionHandler, int componentId, String foundation, int priority, long startTime, ProtocolType transport2) throws Exception {
		// When the socket is null, the address and port come from the session handler. In that
		// case sessionHandler must be non-null, or NullPointerException is thrown before any field
		// is set.
		super((interfaceSocket == null ? sessionHandler.getLocalAddress() : interfaceSocket.getLocalAddress()), (interfaceSocket == null ? sessionHandler.getLocalPort() : interfaceSocket.getLocalPort()), componentId, foundation, priority);

		// Candidate information.
		setTransport2(transport2);
		setServerAddress(interfaceSocket);
		setSessionHandler(sessionHandler);
		setStartTime(startTime);

		// Candidate.
		super.copyFrom(this);
		// The channel must exist before its handlers are attached. Each handler calls back into
		// this instance, so all routing passes through it.
		super.setListener(new MessageChannel(interfaceSocket, sessionHandler, transport2));
		super.getListener().setUdpInput(new AllocationErrorHandler(this, this));
		super.getListener().setUdpOutput(new AllocationSuccessHandler(this, this));
		super.getListener().setTcpOutput(new TransportHandler(this, this));

		// Notifications.
		super.getListener().setErrorHandler(new BindingErrorHandler(this, this));
		super.getListener().setSendHandler(new BindingSuccessHandler(this, this));
	}

	void routeBytes(byte[] data, TransportAddress remote, boolean isRelay) {
		// With isRelay true the traffic goes through the relay candidate. That candidate is null
		// until setAllocation is called, and until then the route is null.
		CandidateBase route = isRelay ? getAllocation2() : this;
		super.getTransport().invoke(data, route, remote);
	}

	void routeStun(StunMessage stunMessage, TransportAddress remote, boolean isRelay) {
		CandidateBase route = isRelay ? getAllocation2() : this;
		super.getAllocation().invoke(stunMessage, route, remote);
	}

	/**
	 * Routes incoming bytes through this candidate or its relay candidate.
	 */
	void dispatchBytes(byte[] data, TransportAddress remote, boolean isRelay) {
		routeBytes(data, remote, isRelay);
	}

	/**
	 * Routes an incoming message through this candidate or its relay candidate.
	 */
	void dispatchStun(StunMessage stunMessage, TransportAddress remote, boolean isRelay) {
		routeStun(stunMessage, remote, isRelay);
	}

	/**
	 * The delegate result is cast to Boolean and unboxed, so a null result throws
	 * NullPointerException. The calling handlers catch it and return false.
	 */
	boolean handleBytes(byte[] data, TransportAddress local, TransportAddress remote) {
		return (Boolean)super.getPermissionRequest().apply(data, local, remote);
	}

	boolean handleRequest(TurnRequest sender) {
		return (Boolean)super.getRemoteAddress().apply(sender);
	}

	boolean handleResponse(TurnResponseMessage stunMessage) {
		return (Boolean)super.getRelayedAddress().apply(stunMessage);
	}

	/**
	 * Stores the value, passes it to the message channel and updates the
	 * priority with it.
	 */
	public void setLocalPreference(int localPreference) throws Exception {
		// Stores the value, passes it to the channel, then recomputes the priority with
		// typePreference. It needs a channel, so on an instance built with the address
		// constructor it throws NullPointerException.
		this.localPreference = localPreference;

		// Candidate.
		super.getListener().setLocalPreference(this.localPreference);
		super.updatePriority(typePreference, this.localPreference);
	}

	/**
	 * @see CandidateSession#getStartTime()
	 */
	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	private void setTransport2(ProtocolType transport2) {
		this.transport2 = transport2;
	}

	/**
	 * @see CandidateSession#getAllocation2()
	 */
	public void setAllocation(RelayCandidate allocation2) {
		this.allocation2 = allocation2;
	}

	private void setServerAddress(Socket serverAddress) {
		this.serverAddress = serverAddress;
	}

	private void setSessionHandler(VirtualTcpSocket sessionHandler) {
		this.sessionHandler = sessionHandler;
	}

	/**
	 * This is static and not final, so a change here affects the priority updates of every
	 * instance.
	 */
	private static byte typePreference = 0x7E;
	private int localPreference;
	private long startTime;
	private ProtocolType transport2;
	private RelayCandidate allocation2;
	private Socket serverAddress;
	private VirtualTcpSocket sessionHandler;
}
