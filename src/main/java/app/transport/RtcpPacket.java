package app.transport;

import java.util.ArrayList;

import app.network.ByteArrays;
import app.network.ByteArrays2;
import app.network.ByteBuffer2;

/**
 * An RTCP packet (RFC 3550 6.4): version 2, padding flag, a 5-bit count (or feedback format),
 * the packet type and the length in 32-bit words less one, then the body. A compound packet is
 * several of them back to back.
 */
public abstract class RtcpPacket {

	private byte count;
	private int payloadType;
	private byte[] rawBody = new byte[0];

	public byte getCount() { return count; }
	public void setCount(byte value) { count = value; }
	public int getPayloadType() { return payloadType; }
	void setPayloadType(int value) { payloadType = value; }
	public byte[] getRawBody() { return rawBody; }
	public void setRawBody(byte[] value) { rawBody = value; }

	/** Reads the fields from the raw body. */
	protected abstract void parseBody();

	/** Writes the fields into the raw body (and count). */
	protected abstract void writeBody();

	/** Parses a compound packet; packets of an unknown type are skipped. */
	public static RtcpPacket[] parse(byte[] bytes) {
		ArrayList<RtcpPacket> packets = new ArrayList<RtcpPacket>();
		int offset = 0;
		while (offset + 4 <= ByteArrays.length(bytes)) {
			boolean padding = (bytes[offset] & 0x20) != 0;
			byte count = (byte) (bytes[offset] & 0x1F);
			int type = bytes[offset + 1] & 0xFF;
			int length = (ByteArrays2.toUnsignedShort(bytes, offset + 2) + 1) * 4;
			if (offset + length > bytes.length) break;
			int bodyLength = length - 4;
			if (padding && bodyLength > 0) bodyLength -= bytes[offset + length - 1] & 0xFF;
			RtcpPacket packet = create(type, count);
			if (packet != null && bodyLength >= 0) {
				packet.setCount(count);
				packet.setPayloadType(type);
				packet.setRawBody(ByteArrays2.subArray(bytes, offset + 4, bodyLength));
				packet.parseBody();
				packets.add(packet);
			}
			offset += length;
		}
		return packets.toArray(new RtcpPacket[0]);
	}

	private static RtcpPacket create(int type, int format) {
		switch (type) {
			case 200: return new RtcpSenderReport();
			case 201: return new RtcpReceiverReport();
			case 202: return new RtcpSourceDescription();
			case 203: return new RtcpGoodbye();
			case 204: return new RtcpAppData();
			case 205: return format == 1 ? new GenericNack() : null;
			case 206:
				switch (format) {
					case 1: return new PictureLossIndication();
					case 2: return new SliceLossIndication();
					case 3: return new ReferencePictureSelectionIndication();
					case 15: return new RtcpFeedback();
					default: return null;
				}
			default: return null;
		}
	}

	/** The packet type of a packet built here rather than parsed. */
	private int typeCode() {
		if (this instanceof RtcpSenderReport) return 200;
		if (this instanceof RtcpReceiverReport) return 201;
		if (this instanceof RtcpSourceDescription) return 202;
		if (this instanceof RtcpGoodbye) return 203;
		if (this instanceof RtcpAppData) return 204;
		return 206;
	}

	public byte[] toBytes() {
		writeBody();
		byte[] body = getRawBody() == null ? new byte[0] : getRawBody();
		int padded = (body.length + 3) / 4 * 4;
		ByteBuffer2 buffer = new ByteBuffer2();
		buffer.append((byte) (0x80 | (count & 0x1F)));
		buffer.append((byte) (payloadType != 0 ? payloadType : typeCode()));
		buffer.append(ByteArrays2.fromInt16(padded / 4));
		buffer.append(body);
		for (int i = body.length; i < padded; i++) buffer.append((byte) 0);
		return buffer.toByteArray();
	}

	/** Each packet's bytes on its own. */
	public static byte[][] encodeItems(RtcpPacket[] packets) {
		byte[][] items = new byte[packets.length][];
		for (int i = 0; i < packets.length; i++) items[i] = packets[i].toBytes();
		return items;
	}

	public static byte[] toBytes(RtcpPacket[] packets) {
		ByteBuffer2 buffer = new ByteBuffer2();
		for (RtcpPacket packet : packets) buffer.append(packet.toBytes());
		return buffer.toByteArray();
	}
}
