/*
 * Base type for SCTP chunks, with shared type and length fields, a flag and an optional Callback2
 * handler; subclasses supply toBytes(). The static parse copies the packet from a given offset to
 * its end and chooses a subclass parser by the first byte. It returns null when the copy fails or
 * the type is not recognised.
 */
package app.transport;

import app.network.ByteArrays;
import app.network.Callback2;
import app.network.Log2;

/** SCTP 分块 —— 各类 SCTP 分块的基类，按首字节的类型解析。 */
abstract class Chunk 
{
	/**
	 * Package-private so subclass constructors can assign it directly, as AbortChunk does.
	 */
	int length;

	int type;

	public int getLength() 
	{
		return length;
	}

	public int getType()
	{
		return type;
	}

	/**
	 * Written only through setFlag; both AbortChunk constructors pass false.
	 */
	private boolean flag;

	private Callback2 handler;

	public void setFlag(boolean flag)
	{
		this.flag = flag;
	}

	/** The retransmission task that sendBundle starts once this chunk is sent, or null. */
	public Callback2 getHandler()
	{
		return handler;
	}

	public void setHandler(Callback2 handler)
	{
		this.handler = handler;
	}

	/** INIT and INIT ACK travel alone, with no DATA bundled after them. */
	public boolean isComplete()
	{
		return type != ChunkType.initType() && type != ChunkType.initAckType();
	}

	public abstract byte[] toBytes();
	
	
	public static Chunk parse(byte[] bval, int offset)
	{
		Chunk chunk = null;
		byte[] extent;
		try 
		{
			// The copy runs to the end of bval, so each subclass parser receives this chunk plus
			// any later ones and must stop at its own length field. An offset beyond the array
			// makes the size negative, which is caught, logged and returned as null.
			extent = new byte[ByteArrays.length(bval) - offset];
			for(int i = 0; i < ByteArrays.length(extent); ++i)
				extent[i] = bval[offset + i];
		} 
		catch (Exception ex) 
		{
			Log2.logDebug("SCTP: could not read SCTP packet");
			return chunk;
		}

		// The CWR and ECNE codes have no branch here, so those chunks, like any unknown type, come
		// back as null.
		if (extent[0] == ChunkType.abortType())
			chunk = AbortChunk.parse(extent);
		else if (extent[0] == ChunkType.cookieAckType())
			chunk = CookieAck.parse(extent);
		else if (extent[0] == ChunkType.cookieEchoType())
			chunk = CookieEcho.parse(extent);
		else if (extent[0] == ChunkType.dataType())
			chunk = DataChunk.parse(extent);
		else if (extent[0] == ChunkType.errorType())
			chunk = OperationErrorChunk.parse(extent);
		else if (extent[0] == ChunkType.heartbeatType())
			chunk = HeartbeatChunk.parse(extent);
		else if (extent[0] == ChunkType.heartbeatAckType())
			chunk = HeartbeatAckChunk.parse(extent);
		else if (extent[0] == ChunkType.initType())
			chunk = InitChunk.decode(extent);
		else if (extent[0] == ChunkType.initAckType())
			chunk = InitAckChunk.decode(extent);
		else if (extent[0] == ChunkType.sackType())
			chunk = SackChunk.parse(extent);
		else if (extent[0] == ChunkType.shutdownType())
			chunk = ShutdownChunk.parse(extent);
		else if (extent[0] == ChunkType.shutdownAckType())
			chunk = ShutdownAckChunk.parse(extent);
		else if (extent[0] == ChunkType.shutdownCompleteType())
			chunk = ShutdownCompleteChunk.parse(extent);
		else if (extent[0] == ChunkType.getReservedType())
			chunk = PaddingChunk.parse(extent);
		return chunk;
	}

	protected Chunk()
	{
	}
}
