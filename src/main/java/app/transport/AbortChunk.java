/*
 * Builds and reads SCTP ABORT chunks. encode writes a 4-byte header followed by the bytes of each
 * Cause. parse walks the causes after that header until the declared chunk length is used up. The
 * T flag travels in byte 1 as 1 or 0.
 */
package app.transport;

import app.network.ByteArrays;
import app.network.ByteArrays2;
import app.network.ByteBuffer2;
import java.util.ArrayList;

/** SCTP ABORT 分块 —— 异常终止关联，携带错误原因码。 */
class AbortChunk extends Chunk
{
	@Override
	public byte[] toBytes() 
	{
		return AbortChunk.encode(this);
	}

	// 第 0 字节：分块类型；第 1 字节：T 标志；第 2–3 字节：总长度
	public static byte[] encode(AbortChunk chunk)
	{
		// Byte 0 comes from getLength(), which both constructors set to ChunkType.abortType(). The
		// length value starts at 4 for the header and grows by each cause's encoded size before it
		// is written at offset 2.
		ByteBuffer2 buffer = new ByteBuffer2();
		buffer.writeByte((byte)chunk.getLength());
		buffer.writeByte(chunk.getTBit() ? (byte)0x00000001 : (byte)0x00000000);
		int i = 4;
		if (chunk.getCauses() != null)
		{
			Cause[] array = chunk.getCauses();
			for(int k = 0, len = array.length; k < len; ++k)
			{
				Cause cause = array[k];
				i += ByteArrays.length(cause.toBytes());
				buffer.writeBytes(cause.toBytes());
			}
		}
		buffer.writeAt(2, ByteArrays2.fromInt16(i));
		return buffer.toBytes();
	}

	private Cause[] causes;
	public Cause[] getCauses() {
		return causes;
	}
	public void setCauses(Cause[] causes) {
		this.causes = causes;
	}

	private boolean tBit;
	public boolean getTBit() {
		return tBit;
	}
	public void setTBit(boolean tBit) {
		this.tBit = tBit;
	}

	public static AbortChunk parse(byte[] bval) 
	{
		AbortChunk abort = null;
		try {
			boolean bit = false;
			if (bval[1] == 1)
				bit = true;

			// A declared length of 4 means a bare header with no causes.
			int chunkLength = ByteArrays2.toUnsignedShort(bval, 2);
			if (chunkLength == 4)
				abort = new AbortChunk(bit);
			else 
			{
				ArrayList<Cause> causes = new ArrayList<Cause>();

				int i = 4;
				while (i < chunkLength)
				{
					// Each cause is re-encoded to learn how far to advance. A cause that fails to
					// parse makes the whole chunk null. Any exception while reading, such as from
					// a short array, is swallowed, and the method returns null.
					Cause cs  = Cause.parse(bval, i);
					if (cs == null)
						return null;
					else
					{
						i += ByteArrays.length(cs.toBytes());
						causes.add(cs);
					}
				}

				abort = new AbortChunk(bit, causes.toArray(new Cause[0]));
			}
		} 
		catch (Exception ex)
		{
		}
		return abort;
	}

	public AbortChunk(boolean tBit) 
	{
		super.setFlag(false);
		length = ChunkType.abortType();
		this.setTBit(tBit);
	}

	public AbortChunk(boolean tBit, Cause[] array) 
	{
		super.setFlag(false);
		length = ChunkType.abortType();
		this.setTBit(tBit);
		this.setCauses(array);
	}
}
