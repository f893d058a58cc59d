package app.transport;

/** The SCTP common header: source port, destination port, verification tag (the checksum is Packet's). */
class PacketHeader {

	private int sourcePort;
	private int destinationPort;
	private long verificationTag;

	public PacketHeader(int sourcePort, int destinationPort, long verificationTag) {
		this.sourcePort = sourcePort;
		this.destinationPort = destinationPort;
		this.verificationTag = verificationTag;
	}

	public int getSourcePort() { return sourcePort; }
	public int getDestinationPort() { return destinationPort; }
	public long getVerificationTag() { return verificationTag; }
}
