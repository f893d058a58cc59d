/*
 * Builds and reads an SCTP INIT chunk: a fixed header of type, flags, initiate tag, receiver
 * window, outbound and inbound stream counts and initial TSN, followed by optional parameters.
 * encode writes IPv4 addresses, a cookie preservative, a hostname and supported address types when
 * present. It then may append a PaddingParameter, derived from the size so far, before writing the
 * chunk length. decode reverses this by walking parameters by type code, skipping padding and
 * returning null on anything malformed or unknown.
 */
package app.transport;

import app.network.ByteArrays;
import app.network.ByteArrays2;
import app.network.ByteBuffer2;

class InitChunk extends Chunk {
	private long arwnd;
	private HostnameParameter hostname;
	private long initiateTag;
	private IPv4AddressParameter[] addresses;
	private long initialTsn;
	private int inboundStreams;
	private int outboundStreams;
	private CookiePreservativeParameter cookiePreservative;
	private SupportedAddressTypesParameter supportedAddressTypes;

	public long getArwnd() {
		return arwnd;
	}

	@Override
	public byte[] toBytes() {
		return InitChunk.encode(this);
	}

	/**
	 * Every parameter is optional and skipped when null; the padding parameter is always the last
	 * one written.
	 */
	public static byte[] encode(InitChunk chunk) {
		int paddingParameterLength = 0;
		ByteBuffer2 buffer = new ByteBuffer2();
		buffer.writeByte((byte) chunk.getType());
		buffer.writeByte((byte) 0);
		buffer.write(ByteArrays2.fromUInt32(chunk.getInitiateTag()));
		buffer.write(ByteArrays2.fromUInt32(chunk.getArwnd()));
		buffer.write(ByteArrays2.fromInt16(chunk.getOutboundStreams()));
		buffer.write(ByteArrays2.fromInt16(chunk.getInboundStreams()));
		buffer.write(ByteArrays2.fromUInt32(chunk.getInitialTsn()));
		if (chunk.getAddresses() != null) {
			for (int i = 0; i < ByteArrays.length(chunk.getAddresses()); i++) {
				buffer.write(chunk.getAddresses()[i].toBytes());
			}
		}
		if (chunk.getCookiePreservative() != null) {
			buffer.write(chunk.getCookiePreservative().toBytes());
		}
		if (chunk.getHostname() != null) {
			buffer.write(chunk.getHostname().toBytes());
		}
		if (chunk.getSupportedAddressTypes() != null) {
			buffer.write(chunk.getSupportedAddressTypes().toBytes());
		}
		// appends a padding parameter so that the chunk size lines up on 16 bytes
		int chunkSize = buffer.size() + 2;
		if ((chunkSize + 3) % 16 != 0) {
			paddingParameterLength = 16 - ((chunkSize + 3) % 16);
		}
		// When chunkSize + 3 is already a multiple of 16, e.g. chunkSize 29, the length stays 0
		// and no padding parameter is added.
		if (paddingParameterLength > 0) {
			buffer.write(new PaddingParameter(paddingParameterLength).toBytes());
		}
		// writes the chunk length into the header
		buffer.writeAt(2, ByteArrays2.fromInt16(buffer.size() + 2));
		// The padding parameter is written before the length, so the length counts it, and no
		// further 4-byte padding follows.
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

	public CookiePreservativeParameter getCookiePreservative() {
		return cookiePreservative;
	}

	public SupportedAddressTypesParameter getSupportedAddressTypes() {
		return supportedAddressTypes;
	}

	/**
	 * Returns null when Parameter.parse fails, when a type is not recognized, or on any exception
	 * such as reading past a short array.
	 */
	public static InitChunk decode(byte[] bytes) {
		InitChunk result = null;
		try {
			// The length in bytes 2 and 3 bounds the loop; bytes past it are not examined.
			int chunkLength = ByteArrays2.toUnsignedShort(bytes, 2);
			// Fixed fields come from offsets 4, 8, 12, 14 and 16, the order encode writes them;
			// all four parameter fields start as null.
			result = new InitChunk(ByteArrays2.toUInt32(bytes, 4), ByteArrays2.toUInt32(bytes, 8), ByteArrays2.toUnsignedShort(bytes, 12), ByteArrays2.toUnsignedShort(bytes, 14), ByteArrays2.toUInt32(bytes, 16), null, null, null, null);
			// Offset 20 is where the fixed header ends and parameters begin.
			int index = 20;
			while (index < chunkLength) {
				Parameter parameter = Parameter.parse(bytes, index);
				if (parameter == null) {
					return null;
				}
				else if (parameter.getType() == 32773) {
					// padding parameters are skipped
				}
				else if (parameter.getType() == 5) {
					// Each address parameter enlarges the array by one, copying existing entries
					// first, so addresses keep their order; e.g. three address parameters end as a
					// three-element array in wire order.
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
				else if (parameter.getType() == 9) {
					// A repeated cookie preservative, hostname or supported-address-types
					// parameter replaces the earlier one.
					result.setCookiePreservative((CookiePreservativeParameter) parameter);
				}
				else if (parameter.getType() == 11) {
					result.setHostname((HostnameParameter) parameter);
				}
				else if (parameter.getType() == 12) {
					result.setSupportedAddressTypes((SupportedAddressTypesParameter) parameter);
				}
				else {
					// Any type other than 32773, 5, 9, 11 or 12 makes the whole chunk decode to
					// null.
					return null;
				}
				// The step is the re-encoded parameter length rather than a length read from the
				// input bytes.
				index += ByteArrays.length(parameter.toBytes());
			}
		}
		catch(Exception e) {
			result = null;
		}
		return result;
	}

	/**
	 * Sets the INIT chunk type and clears the flag; outbound streams come before inbound in the
	 * arguments, as on the wire.
	 */
	public InitChunk(long initiateTag, long arwnd, int outboundStreams, int inboundStreams, long initialTsn, IPv4AddressParameter[] addresses, CookiePreservativeParameter cookiePreservative, HostnameParameter hostname, SupportedAddressTypesParameter supportedAddressTypes) {
		super();
		super.setFlag(false);
		this.type = ChunkType.initType();
		this.setInitiateTag(initiateTag);
		this.setArwnd(arwnd);
		this.setOutboundStreams(outboundStreams);
		this.setInboundStreams(inboundStreams);
		this.setInitialTsn(initialTsn);
		this.setAddresses(addresses);
		this.setCookiePreservative(cookiePreservative);
		this.setHostname(hostname);
		this.setSupportedAddressTypes(supportedAddressTypes);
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

	public void setCookiePreservative(CookiePreservativeParameter cookiePreservative) {
		this.cookiePreservative = cookiePreservative;
	}

	public void setSupportedAddressTypes(SupportedAddressTypesParameter supportedAddressTypes) {
		this.supportedAddressTypes = supportedAddressTypes;
	}
}
