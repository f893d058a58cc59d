package app.transport;

import app.network.ByteArrays;
import app.network.Log2;

/** SCTP 分块 —— 各类 SCTP 分块的基类，按首字节的类型解析。 */
abstract class Chunk 
{
	int length;

	public int getLength() 
	{
		return length;
	}

	public abstract byte[] toBytes();
	
	
	/**
	 * Copies from offset to the end, then dispatches on the first byte, so each sub-parser sees
	 * the chunk starting at index 0. Returns null if the copy fails, which is logged at debug
	 * level, or if the type byte matches no branch.
	 */
	public static Chunk parse(byte[] bval, int offset)
	{
		Chunk chunk = null;
		byte[] extent;
		try 
		{
			extent = new byte[ByteArrays.length(bval) - offset];
			for(int i = 0; i < ByteArrays.length(extent); ++i)
				extent[i] = bval[offset + i];
		} 
		catch (Exception ex) 
		{
			Log2.logDebug("SCTP: could not read SCTP packet");
			return chunk;
		}

		if (extent[0] == ChunkType.abortType())
			chunk = AbortChunk.parse(extent);
		else if (extent[0] == ChunkType.cookieAckType())
			chunk = CookieAckChunk.parse(extent);
		else if (extent[0] == ChunkType.cookieEchoType())
			chunk = CookieEchoChunk.parse(extent);
		else if (extent[0] == ChunkType.dataType())
			chunk = DataChunk.parse(extent);
		else if (extent[0] == ChunkType.errorType())
			chunk = ErrorChunk.parse(extent);
		else if (extent[0] == ChunkType.heartbeatType())
			chunk = HeartbeatChunk.parse(extent);
		else if (extent[0] == ChunkType.heartbeatAckType())
			chunk = HeartbeatAckChunk2.parse(extent);
		else if (extent[0] == ChunkType.initType())
			chunk = InitChunk.decode(extent);
		else if (extent[0] == ChunkType.initAckType())
			chunk = InitAckChunk.decode(extent);
		else if (extent[0] == ChunkType.sackType())
			chunk = SackChunk.parse(extent);
		else if (extent[0] == ChunkType.shutdownType())
			chunk = ForwardTsnChunk.parse(extent);
		else if (extent[0] == ChunkType.shutdownAckType())
			chunk = HeartbeatAckChunk.parse(extent);
		else if (extent[0] == ChunkType.shutdownCompleteType())
			chunk = ShutdownFlagChunk.parse(extent);
		else if (extent[0] == ChunkType.getReservedType())
			chunk = PaddingChunk.parse(extent);
		return chunk;
	}

	protected Chunk()
	{
	}
}
