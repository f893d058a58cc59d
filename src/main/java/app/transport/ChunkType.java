/*
 * Returns the one-byte type codes that tag SCTP chunks. Chunk.parse compares a chunk's first byte
 * against these to choose a parser, and Chunk.isComplete tests the INIT and INIT ACK codes.
 */
package app.transport;

import app.network.ByteArrays2;

/** SCTP 分块类型（DATA / INIT / INIT_ACK / SACK / HEARTBEAT / HEARTBEAT_ACK / ABORT / SHUTDOWN 等）。 */
class ChunkType 
{
	
	public static byte abortType(){
		return (byte)6;
	}

	public static byte cookieAckType(){
		return (byte)11;
	}

	public static byte cookieEchoType(){
		return (byte)10;
	}

	public static byte cwrType(){
		return (byte)13;
	}

	public static byte dataType(){
		return (byte)0;
	}

	public static byte ecneType(){
		return (byte)12;
	}

	public static byte errorType(){
		return (byte)9;
	}

	public static byte heartbeatType(){
		return (byte)4;
	}

	public static byte heartbeatAckType(){
		return (byte)5;
	}

	public static byte initType(){
		return (byte)1;
	}

	public static byte initAckType(){
		return (byte)2;
	}

	/**
	 * 0x84 does not fit a signed byte, so the cast yields -124. It still matches a raw first byte
	 * read from a packet, because both sides are bytes.
	 */
	public static byte getReservedType(){
		return (byte) 0x84;
	}

	public static byte sackType(){
		return (byte)3;
	}

	public static byte shutdownType(){
		return (byte)7;
	}

	public static byte shutdownAckType(){
		return (byte)8;
	}

	public static byte shutdownCompleteType(){
		return (byte)14;
	}

	public ChunkType() {
	

	}

}
