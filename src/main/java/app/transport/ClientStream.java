/*
 * Routes broker traffic into this stream by registering five callback objects on a
 * UdpMessageBroker built from the connection, pool and peer. Each callback holds this stream and
 * reaches its private methods through the static call* methods. Filter methods return the Boolean
 * result of functions inherited from Candidate. Delivery methods hand data or peer checks to the
 * inherited transport or allocation callback, on behalf of either this stream or its TurnCandidate
 * settings.
 */
package app.transport;

import app.network.Integers;
import app.network.Log2;
import app.network.UdpSocket;

class ClientStream extends AbstractStream{
	
	private DerivedCandidate header;
	private String name;
	/**
	 * Static and non-final, so one value is shared by every ClientStream; setLocalPreference
	 * passes it to updatePriority together with the stream id.
	 */
	private static byte typePreference = 0x7E;
	private long windowSize;
	private UdpSocket connection;
	private ProtocolType peer;
    private VirtualUdpSocket pipe;
    private TurnCandidate settings;
    private int streamId;
	private ServerCandidate listener;

	// Package-level entry points used by the handler classes registered in the constructor.
	static void callDispatchPeerCheck(ClientStream stream, StunMessage request, TransportAddress endpoint, 
		boolean cascade, int depth){
		stream.dispatchPeerCheck(request, endpoint, cascade, depth);
	}
	
	static void callDispatchData(ClientStream stream, byte[] message, TransportAddress endpoint, 
		boolean cascade, int depth){
		stream.dispatchData(message, endpoint, cascade, depth);
	}
	
	static boolean callFilterHeaders(ClientStream stream, TurnRequest request){
		return stream.filterHeaders(request);
	}
	
	static boolean callFilterReset(ClientStream stream, TurnResponseMessage message){
		return stream.filterReset(message);
	}
	
	static boolean callFilterData(ClientStream stream, byte[] message, TransportAddress source, 
		TransportAddress destination){
		return stream.filterData(message, source, destination);
	}

	/**
	 * This override returns null unconditionally, so a ClientStream never reports a related
	 * address.
	 */
	@Override
	public TransportAddress getRelatedAddress() {
		return null;
	}
	
	public long getWindowSize() {
		return windowSize;
	}

	public int getStreamId() {
		return streamId;
	}

	public String getName() {
		return name;
	}

	public DerivedCandidate getHeader() {
		return header;
	}
	
	ProtocolType getPeer() {
		return peer;
	}
	
	public TurnCandidate getSettings() {
		return settings;
	}
	
	public ServerCandidate getListener() {
		return listener;
	}
	
	public UdpSocket getConnection(){
		return connection;
	}
	
	public VirtualUdpSocket getPipe(){
        return pipe;
    }
	
	public ClientStream(String ufrag, int index, int VIRTUAL_UDP_SOCKET_WINDOW_SIZE, String nodeIP, 
	        int interport) {
        super(ufrag, index, VIRTUAL_UDP_SOCKET_WINDOW_SIZE, nodeIP, interport);
        super.copyFrom(this);
    }
	
	/**
	 * Create a new stream over the given connection, or over the socket when there is no
	 * connection, and register its handlers.
	 * @throws Exception 
	 */	
	public ClientStream(UdpSocket connection, VirtualUdpSocket pool, int streamId, String name, 
		int interport, long windowSize, String nodeIP, ProtocolType peer) throws Exception {
		// Address and port come from the connection when it is non-null and otherwise from the
		// pool, so a null connection with a null pool throws NullPointerException here.
		super(connection == null? pool.getLocalAddress() : connection.getAddress(), connection == null? 
			pool.getLocalPort() : connection.getPort(), streamId, name, interport);
        this.setPeer(peer);
        this.setConnection(connection);
        this.setPipe(pool);
        this.setWindowSize(windowSize);
        this.setFoundation(nodeIP);
        // Runs only after peer, connection, pipe, window size and name are assigned, so copyFrom
        // sees those values.
        super.copyFrom(this);
        // The broker must be installed first, because every registration below goes through
        // getState(), which is null until this call.
        super.setState(new UdpMessageBroker(connection, pool, peer));
		// Each handler gets this stream as both outer and target and calls back through the
		// matching static call* method; exceptions stop there, and the filters report them as
		// false.
		super.getState().setSecondaryEndpoint(new HeaderFilter(this, this));
		super.getState().setTertiaryEndpoint(new PriorityFilter(this, this));
		super.getState().setPrimaryEndpoint(new DataFilter(this, this));			
		super.getState().setReceiveFilter(new PeerCheckHandler(this, this));
		super.getState().setSendFilter(new DataSink(this, this));
	}
	
	private void dispatchData(byte[] message, TransportAddress endpoint, boolean cascade, int depth){
		deliverData(message, endpoint, cascade, depth);
	}
	
	private void dispatchPeerCheck(StunMessage request, TransportAddress endpoint, boolean cascade, 
		int depth){
		deliverPeerCheck(request, endpoint, cascade, depth);
	}
	/**
	 * On DATA FRAME event.
	 * @param message read chunk.
	 * @param source source endpoint.
	 * @param destination destination endpoint.
	 * @return the result of the registered filter.
	 */	
	private boolean filterData(byte[] message, TransportAddress source, TransportAddress destination) {
		// If the filter function returns null, unboxing to boolean throws NullPointerException,
		// which DataFilter catches and turns into false.
		return (Boolean) super.getPermissionRequest().apply(message, source, destination);
	}
	
	/**
	 * Passes a request to the registered filter.
	 * @param request the request.
	 * @return the result of the registered filter.
	 */	
	private boolean filterHeaders(TurnRequest request) {
		return (Boolean) super.getRemoteAddress().apply(request);
	}
	
	/**
	 * Passes a response to the registered filter.
	 * @param message the response.
	 * @return the result of the registered filter.
	 */	
	private boolean filterReset(TurnResponseMessage message) {
		return (Boolean) super.getRelayedAddress().apply(message);
	}
	
	void deliverData(byte[] message, TransportAddress endpoint, boolean cascade, int depth){
		// A positive depth is logged as a count of discarded packets, but only when debug logging
		// is on; depth 0 logs nothing, and delivery continues either way.
		if(depth > 0 && Log2.isDebugEnabled())
			Log2.logError("{0} packets discarded while receiving data for {1} stream.", 
				new String[]{Integers.format(depth), super.getUfrag()});
		// With cascade true the data is delivered on behalf of the TurnCandidate stored by
		// setSettings, otherwise on behalf of this stream.
		AbstractStream stream = cascade? getSettings() : this;
		super.getTransport().invoke(message, stream, endpoint);
	}
	
	void deliverPeerCheck(StunMessage request, TransportAddress endpoint, boolean cascade, 
		int depth){
		if(depth > 0 && Log2.isDebugEnabled())
			Log2.logDebug("{0} packets discarded while receiving peer check for {1} stream.", 
				new String[]{Integers.format(depth), super.getUfrag()});
		// Chooses the target the same way as deliverData, but the peer check goes to the
		// allocation callback rather than the transport callback.
		AbstractStream stream = cascade? getSettings() : this;
		super.getAllocation().invoke(request, stream, endpoint);
	}
	
	public void setWindowSize(long windowSize) {
		this.windowSize = windowSize;
	}

	public void setLocalPreference(int streamId) throws Exception {
		this.streamId = streamId;
		// The id is pushed to the broker before the priority is recomputed, so the broker must
		// already be set on this stream.
		super.getState().setLocalPreference(streamId);
		// Priority is recomputed from the shared typePreference and the new id on every call.
		super.updatePriority(typePreference, this.streamId);
	}
	
	/**
	 * Stores the given string as the value getName returns; the broker constructor passes nodeIP
	 * here.
	 */
	public void setFoundation(String name) {
		this.name = name;
	}

	public void setHeader(DerivedCandidate header) {
		this.header = header;
	}
	
	private void setPeer(ProtocolType peer) {
		this.peer = peer;
	}

	public void setSettings(TurnCandidate state) {
		this.settings=state;
	}
	
	public void setListener(ServerCandidate listener){
		this.listener = listener;
	}
	
	private void setConnection(UdpSocket connection) {
		this.connection=connection;
	}
	
	private void setPipe(VirtualUdpSocket pipe){
        this.pipe = pipe;
    }
	
}
