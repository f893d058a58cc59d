/*
 * Encodes and parses an SCTP ERROR chunk whose body is the concatenated bytes of its causes.
 */
package app.transport;

import java.util.ArrayList;

import app.network.ByteArrays2;
import app.network.ByteBuffer2;

/** An SCTP ERROR chunk: a list of error causes. */
class OperationErrorChunk extends Chunk {

	private Cause[] causes;

	public OperationErrorChunk(Cause[] causes) {
		super.type = ChunkType.errorType();
		this.causes = causes;
	}

	public Cause[] getCauses() {
		return causes;
	}

	@Override
	public byte[] toBytes() {
		ByteBuffer2 body = new ByteBuffer2();
		if (causes != null) for (Cause cause : causes) body.append(cause.toBytes());
		ByteBuffer2 ret = new ByteBuffer2();
		ret.append((byte) getType());
		ret.append((byte) 0);
		// Length covers the 4-byte header and the causes, before padding: one 8-byte cause gives
		// 12, and null causes give 4.
		ret.append(ByteArrays2.fromInt16(4 + body.size()));
		ret.append(body.toByteArray());
		SctpUtils.padTo4(ret);
		return ret.toByteArray();
	}

	public static OperationErrorChunk parse(byte[] bytes) {
		try {
			int length = ByteArrays2.toUnsignedShort(bytes, 2);
			ArrayList<Cause> causes = new ArrayList<Cause>();
			for (int at = 4; at + 4 <= length; ) {
				Cause cause = Cause.parse(bytes, at);
				// One unreadable cause makes the whole chunk unparsable.
				if (cause == null) return null;
				causes.add(cause);
				// Steps to the next cause by its declared length rounded up to 4, so a 6-byte
				// cause advances 8.
				at += (ByteArrays2.toUnsignedShort(bytes, at + 2) + 3) & ~3;
			}
			return new OperationErrorChunk(causes.toArray(new Cause[0]));
		} catch (Exception e) {
			return null;
		}
	}
}
