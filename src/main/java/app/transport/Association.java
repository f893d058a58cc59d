/*
 * Holds the mutable state of one SCTP association: TSN counters, retransmission and RTO settings,
 * peer window, ports, addresses, and the local and remote StreamTable instances. The constructors
 * fill different subsets of these fields. reset() restores the sequence and timer defaults; the
 * three-argument constructor and copyFrom end with it, while the five-argument constructor does
 * not. toSnapshot packs selected fields into a StateCookie, and the StateCookie constructor
 * unpacks one through the five-argument form. No method synchronizes, so threads sharing an
 * instance must coordinate themselves.
 */
package app.transport;

import app.network.VoidDelegate;
import java.util.Date;

/** SCTP 关联 —— 保存两个 SCTP 端点之间关联的状态（TSN、重传参数、流表等）。 */
class Association {


	private SackChunk cookie;

	public SackChunk getCookie() {
		return cookie;
	}

	public void setCookie(SackChunk cookie ) {
		this.cookie = cookie;
	}

	private long lastSack;

	public long getLastSack() {
		return lastSack;
	}

	public void setLastSack(long lastSack) {
		this.lastSack = lastSack;
	}

	private int maxAssocRetrans;

	public int getMaxAssocRetrans() {
		return maxAssocRetrans;
	}

	public void setMaxAssocRetrans(int maxAssocRetrans) {
		this.maxAssocRetrans = maxAssocRetrans;
	}

	/**
	 * Delegates to the five-argument constructor by position: the cookie's first four values
	 * become that constructor's first four parameters, and getStreams() sizes the remote
	 * StreamTable.
	 */
	public Association(StateCookie l) 
	{
		this(l.getCumulativeTsn(), l.getRwnd(), l.getInitialTsn(), l.getTag(), l.getStreams());
	}

	/**
	 * Creates both stream tables with one StreamState per index and sets errorCount to 1 and
	 * maxRetrans to 6000. The third argument is stored as the peer tag. It then calls reset(), so
	 * nextTsn starts at the current Unix second and highestTsn at -1.
	 */
	public Association(int remoteStreamCount, int localStreamCount, long nextTsn) 
	{
		this.setLocalPort(0);
		this.setErrorCount(1);
		this.setRemoteStreams(new StreamTable(remoteStreamCount));
		this.setLocalStreams(new StreamTable(localStreamCount));
		this.setMaxRetrans(6000);
		this.setPeerTag(nextTsn);
		this.reset();
	}

	/**
	 * Does not call reset(), so nextTsn, highestTsn and rtoMax keep their zero defaults and
	 * localStreams stays null until set. The remote port is taken from the localPort argument and
	 * the advertised window from the fourth argument.
	 */
	public Association(long localPort, long rtoMin, long rto, long remotePort, int inboundStreams) 
	{
		this.setLocalPort(localPort);
		this.setRtoMin(rtoMin);
		this.setRto(rto);
		this.setRemotePort(localPort);
		this.setAdvertisedWindow(remotePort);
		this.setRemoteStreams(new StreamTable(inboundStreams));
	}

	public long getPeerTag() {
		return peerTag;
	}

	public void setPeerTag(long peerTag) {
		this.peerTag = peerTag;
	}

	private long peerTag;

	public int getStreams() {
		return streams;
	}

	public void setStreams(int streams) {
		this.streams = streams;
	}

	private int streams;

	public long getCumulativeTsn() {
		return cumulativeTsn;
	}

	public void setCumulativeTsn(long cumulativeTsn) {
		this.cumulativeTsn = cumulativeTsn;
	}

	private long cumulativeTsn;

	public long getHighestTsn() {
		return highestTsn;
	}

	public void setHighestTsn(long index) {
		this.highestTsn = index;
	}

	private long highestTsn;

	public long getNextTsn() {
		return nextTsn;
	}

	public void setNextTsn(long nextTsn) {
		this.nextTsn = nextTsn;
	}

	private long nextTsn;

	public boolean isEstablished() {
		return established;
	}

	public void setEstablished(boolean established) {
		this.established = established;
	}
	private boolean established;

	public SackChunk getInitChunk() {
		return initChunk;
	}

	public void setInitChunk(SackChunk initChunk ) {
		this.initChunk = initChunk;
	}

	private SackChunk initChunk;

	public long getPeerRwnd() {
		return peerRwnd;
	}

	public void setPeerRwnd(long peerRwnd) {
		this.peerRwnd = peerRwnd;
	}

	private long peerRwnd;

	public long getAdvertisedWindow() {
		return advertisedWindow;
	}

	public void setAdvertisedWindow(long advertisedWindow) {
		this.advertisedWindow = advertisedWindow;
	}

	private long advertisedWindow;

	StreamTable getLocalStreams() {
		return localStreams;
	}

	void setLocalStreams(StreamTable localStreams2) {
		this.localStreams = localStreams2;
	}

	private StreamTable localStreams;

	public int getMaxRetrans() {
		return maxRetrans;
	}

	public void setMaxRetrans(int maxRetrans) {
		this.maxRetrans = maxRetrans;
	}

	private int maxRetrans;

	public Date getLastActivity() {
		return lastActivity;
	}

	public void setLastActivity(Date lastActivity) {
		this.lastActivity = lastActivity;
	}

	/**
	 * Stamped with the construction time; only setLastActivity changes it afterwards.
	 */
	private Date lastActivity = new Date();

	public long getLocalPort() {
		return localPort;
	}

	public void setLocalPort(long localPort) {
		this.localPort = localPort;
	}

	private long localPort;

	/**
	 * Captures local port, rtoMin, rto, advertised window and remote stream count together with
	 * the current Unix second. Local streams, TSNs and addresses are not included.
	 */
	public StateCookie toSnapshot() 
	{
		return new StateCookie(getLocalPort(), getRtoMin(), getRto(), getAdvertisedWindow(), getRemoteStreams().size(), SctpUtils.currentTimestamp());
	}

	/**
	 * Copies connection settings from another association and seeds peerRwnd with that
	 * association's advertised window. The remote StreamTable is shared by reference, not copied,
	 * so stream changes made through either object are seen by both. reset() then sets fresh TSN
	 * and established state rather than copying them, and localStreams is left as it was.
	 */
	public void copyFrom(Association value) 
	{
		this.setLocalPort(value.getLocalPort());
		this.setRtoMin(value.getRtoMin());
		this.setRto(value.getRto());
		this.setRemotePort(value.getRemotePort());
		this.setAdvertisedWindow(value.getAdvertisedWindow());
		this.setPeerRwnd(value.getAdvertisedWindow());
		this.setRemoteStreams(value.getRemoteStreams());
		this.reset();
	}

	public long getRemotePort() {
		return remotePort;
	}

	public void setRemotePort(long remotePort) {
		this.remotePort = remotePort;
	}

	private long remotePort;

	public VoidDelegate getLocalAddress() {
		return localAddress;
	}

	public void setLocalAddress(VoidDelegate localAddress) {
		this.localAddress = localAddress;
	}

	private VoidDelegate localAddress;

	public VoidDelegate getRemoteAddress() {
		return remoteAddress;
	}

	public void setRemoteAddress(VoidDelegate remoteAddress) {
		this.remoteAddress = remoteAddress;
	}

	private VoidDelegate remoteAddress;
	
	StreamTable getRemoteStreams() {
		return remoteStreams;
	}

	void setRemoteStreams(StreamTable remoteStreams2) {
		this.remoteStreams = remoteStreams2;
	}

	private StreamTable remoteStreams;

	public int getOutboundStreams() {
		return outboundStreams;
	}

	public void setOutboundStreams(int outboundStreams) {
		this.outboundStreams = outboundStreams;
	}

	private int outboundStreams;

	public int getInboundStreams() {
		return inboundStreams;
	}

	public void setInboundStreams(int inboundStreams) {
		this.inboundStreams = inboundStreams;
	}
	
	private int inboundStreams;

	public long getInitialRto() {
		return initialRto;
	}

	public void setInitialRto(long initialRto) {
		this.initialRto = initialRto;
	}
	private long initialRto;

	public long getRto() {
		return rto;
	}

	public void setRto(long rto) {
		this.rto = rto;
	}

	private long rto;

	public long getRtoMin() {
		return rtoMin;
	}

	public void setRtoMin(long rtoMin) {
		this.rtoMin = rtoMin;
	}

	private long rtoMin;

	/**
	 * Static, so one switch covers every Association in the process.
	 */
	private static boolean verbose;

	public static boolean isVerbose() {
		return verbose;
	}

	public static void setVerbose(boolean verbose) {
		Association.verbose = verbose;
	}

	public long getRtoMax() {
		return rtoMax;
	}

	public void setRtoMax(long rtoMax2) {
		this.rtoMax = rtoMax2;
	}

	private long rtoMax;

	public int getMaxBurst() {
		return maxBurst;
	}

	public void setMaxBurst(int maxBurst) {
		this.maxBurst = maxBurst;
	}
	private int maxBurst;

	public long getHeartbeatInterval() {
		return heartbeatInterval;
	}

	public void setHeartbeatInterval(long heartbeatInterval) {
		this.heartbeatInterval = heartbeatInterval;
	}

	private long heartbeatInterval;

	public long getLastHeartbeat() {
		return lastHeartbeat;
	}

	public void setLastHeartbeat(long lastHeartbeat) {
		this.lastHeartbeat = lastHeartbeat;
	}

	private long lastHeartbeat;

	public int getErrorCount() {
		return errorCount;
	}

	public void setErrorCount(int errorCount) {
		this.errorCount = errorCount;
	}

	private int errorCount;

	/**
	 * nextTsn becomes seconds since 1970 from SctpUtils.currentTimestamp(), highestTsn becomes -1,
	 * established becomes false, maxAssocRetrans ends at 0 and rtoMax at 30000. Ports, RTO values,
	 * windows and stream tables are left untouched.
	 */
	public void reset() {
		this.setMaxAssocRetrans(2);
		this.setNextTsn(SctpUtils.currentTimestamp());
		this.setHighestTsn(-1L);
		this.setEstablished(false);
		this.setMaxAssocRetrans(0);
		this.setRtoMax(30000);
	}
}
