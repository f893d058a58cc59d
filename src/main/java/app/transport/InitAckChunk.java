/*
 * Builds and reads an SCTP INIT ACK chunk: a fixed header of type, flags, initiate tag, receiver
 * window, outbound and inbound stream counts and initial TSN, followed by variable parameters.
 * encode writes the fixed fields in order, then the state cookie, any IPv4 addresses, an
 * unrecognized parameter and a hostname. decode reads the same fixed offsets back and walks the
 * parameter list by type code to fill in the optional fields. Decoding never throws; any malformed
 * or unknown content gives null.
 */
package app.transport;

import app.network.ByteArrays;
import app.network.ByteArrays2;
import app.network.ByteBuffer2;

class InitAckChunk extends Chunk {
	private long arwnd;
	private HostnameParameter hostname;
	private long initiateTag;
	private IPv4AddressParameter[] addresses;
	private long initialTsn;
	private int inboundStreams;
	private int outboundStreams;
	private StateCookieParameter stateCookie;
	private UnrecognizedParameter unrecognized;

	public long getArwnd() {
		return arwnd;
	}

	@Override
	public byte[] toBytes() {
		return InitAckChunk.encode(this);
	}

	/**
	 * The state cookie is written unconditionally, so it must be set before encoding; the other
	 * parameters are optional and are skipped when null.
	 */
	public static byte[] encode(InitAckChunk chunk) {
		ByteBuffer2 buffer = new ByteBuffer2();
		buffer.writeByte((byte) chunk.getType());
		buffer.writeByte((byte) 0);
		buffer.write(ByteArrays2.fromUInt32(chunk.getInitiateTag()));
		buffer.write(ByteArrays2.fromUInt32(chunk.getArwnd()));
		// Outbound streams are written before inbound, matching the offsets 12 and 14 that decode
		// reads and the constructor's argument order.
		buffer.write(ByteArrays2.fromInt16(chunk.getOutboundStreams()));
		buffer.write(ByteArrays2.fromInt16(chunk.getInboundStreams()));
		buffer.write(ByteArrays2.fromUInt32(chunk.getInitialTsn()));
		buffer.write(chunk.getStateCookie().toBytes());
		if (chunk.getAddresses() != null) {
			for (int i = 0; i < ByteArrays.length(chunk.getAddresses()); i++) {
				buffer.write(chunk.getAddresses()[i].toBytes());
			}
		}
		if (chunk.getUnrecognized() != null) {
			buffer.write(chunk.getUnrecognized().toBytes());
		}
		if (chunk.getHostname() != null) {
			buffer.write(chunk.getHostname().toBytes());
		}
		// writes the chunk length into the header
		buffer.writeAt(2, ByteArrays2.fromInt16(buffer.size() + 2));
		// Padding to a 4-byte boundary runs after the length was written, so the length field does
		// not count the pad bytes.
		SctpUtils.padTo4(buffer);
		return buffer.toByteArray();
	}

	public HostnameParameter getHostname() {
		return hostname;
	}

	public long getInitiateTag() {
		return initiateTag;
	}

	public IPv4AddressParameter[] getAddresses() {
		return addresses;
	}

	public long getInitialTsn() {
		return initialTsn;
	}

	public int getInboundStreams() {
		return inboundStreams;
	}

	public int getOutboundStreams() {
		return outboundStreams;
	}

	public StateCookieParameter getStateCookie() {
		return stateCookie;
	}

	public UnrecognizedParameter getUnrecognized() {
		return unrecognized;
	}

	/**
	 * Returns null when Parameter.parse fails, when a parameter type is unknown, or on any
	 * exception such as reading past a short array.
	 */
	public static InitAckChunk decode(byte[] bytes) {
		InitAckChunk result = null;
		try {
			// The length in bytes 2 and 3 bounds the parameter loop; any bytes beyond it are
			// ignored.
			int chunkLength = ByteArrays2.toUnsignedShort(bytes, 2);
			// Fixed fields sit at offsets 4, 8, 12, 14 and 16, in the order encode writes them;
			// all four parameter fields start as null and are filled by the loop.
			result = new InitAckChunk(ByteArrays2.toUInt32(bytes, 4), ByteArrays2.toUInt32(bytes, 8), ByteArrays2.toUnsignedShort(bytes, 12), ByteArrays2.toUnsignedShort(bytes, 14), ByteArrays2.toUInt32(bytes, 16), null, null, null, null);
			// Offset 20 is the end of the fixed header, where the first parameter begins.
			int index = 20;
			while (index < chunkLength) {
				Parameter parameter = Parameter.parse(bytes, index);
				if (parameter == null) {
					return null;
				}
				else if (parameter.getType() == 7) {
					// The cookie is read again from the raw bytes at the same index through
					// parse2, rather than by casting the generic parameter.
					result.setStateCookie(StateCookieParameter.parse2(bytes, index));
				}
				else if (parameter.getType() == 5) {
					// Each address parameter grows the array by one and copies earlier entries, so
					// wire order is kept; a second address gives a two-element array with the
					// first still at index 0.
					IPv4AddressParameter[] addresses = new IPv4AddressParameter[1];
					if (result.getAddresses() != null) {
						addresses = new IPv4AddressParameter[ByteArrays.length(result.getAddresses()) + 1];
						for (int i = 0; i < ByteArrays.length(result.getAddresses()); i++) {
							addresses[i] = result.getAddresses()[i];
						}
					}
					addresses[ByteArrays.length(addresses) - 1] = (IPv4AddressParameter) parameter;
					result.setAddresses(addresses);
				}
				else if (parameter.getType() == 8) {
					// A later parameter of type 8 or 11 replaces an earlier one; only addresses
					// accumulate.
					result.setUnrecognized((UnrecognizedParameter) parameter);
				}
				else if (parameter.getType() == 11) {
					result.setHostname((HostnameParameter) parameter);
				}
				else {
					// Any type other than 7, 5, 8 or 11 rejects the whole chunk.
					return null;
				}
				// The loop advances by the length of the parameter as re-encoded, not by a length
				// field read from the input.
				index += ByteArrays.length(parameter.toBytes());
			}
		}
		catch(Exception e) {
			result = null;
		}
		return result;
	}

	/**
	 * Sets the INIT ACK chunk type and clears the flag before storing the fields; outbound streams
	 * come before inbound in the arguments.
	 */
	public InitAckChunk(long initiateTag, long arwnd, int outboundStreams, int inboundStreams, long initialTsn, StateCookieParameter stateCookie, IPv4AddressParameter[] addresses, HostnameParameter hostname, UnrecognizedParameter unrecognized) {
		super();
		super.setFlag(false);
		this.type = ChunkType.initAckType();
		this.setInitiateTag(initiateTag);
		this.setArwnd(arwnd);
		this.setOutboundStreams(outboundStreams);
		this.setInboundStreams(inboundStreams);
		this.setInitialTsn(initialTsn);
		this.setStateCookie(stateCookie);
		this.setAddresses(addresses);
		this.setHostname(hostname);
		this.setUnrecognized(unrecognized);
	}

	public void setArwnd(long arwnd) {
		this.arwnd = arwnd;
	}

	public void setHostname(HostnameParameter hostname) {
		this.hostname = hostname;
	}

	public void setInitiateTag(long initiateTag) {
		this.initiateTag = initiateTag;
	}

	public void setAddresses(IPv4AddressParameter[] addresses) {
		this.addresses = addresses;
	}

	public void setInitialTsn(long initialTsn) {
		this.initialTsn = initialTsn;
	}

	public void setInboundStreams(int inboundStreams) {
		this.inboundStreams = inboundStreams;
	}

	public void setOutboundStreams(int outboundStreams) {
		this.outboundStreams = outboundStreams;
	}

	public void setStateCookie(StateCookieParameter stateCookie) {
		this.stateCookie = stateCookie;
	}

	public void setUnrecognized(UnrecognizedParameter unrecognized) {
		this.unrecognized = unrecognized;
	}
}
