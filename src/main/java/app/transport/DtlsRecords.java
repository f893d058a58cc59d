package app.transport;

import java.util.ArrayList;

/** DTLS record framing: a 13-byte header (type, version, epoch, sequence number, length), then the body. */
class DtlsRecords {

	private static final int HEADER = 13;
	private static final int CHANGE_CIPHER_SPEC = 20;

	/** Tells whether the datagram starts with a whole DTLS record (content type 20 to 63). */
	public static boolean isDtlsRecord(byte[] data) {
		return data != null && data.length >= HEADER && (data[0] & 0xFF) >= 20 && (data[0] & 0xFF) <= 63
				&& HEADER + recordLength(data, 0) <= data.length;
	}

	/** Splits a datagram into its records; a truncated tail is dropped. */
	public static ArrayList splitRecords(byte[] data) {
		ArrayList<byte[]> records = new ArrayList<byte[]>();
		int offset = 0;
		while (data != null && offset + HEADER <= data.length) {
			int end = offset + HEADER + recordLength(data, offset);
			if (end > data.length) break;
			byte[] record = new byte[end - offset];
			System.arraycopy(data, offset, record, 0, record.length);
			records.add(record);
			offset = end;
		}
		return records;
	}

	/** Returns the record when it is a Change Cipher Spec, else null. */
	public static byte[] readRecordBody(byte[] record) {
		return readRecordPayload(record) != null && (record[0] & 0xFF) == CHANGE_CIPHER_SPEC ? record : null;
	}

	/** Returns the record when it is a whole DTLS record, else null. */
	public static byte[] readRecordPayload(byte[] record) {
		return isDtlsRecord(record) && HEADER + recordLength(record, 0) == record.length ? record : null;
	}

	private static int recordLength(byte[] data, int offset) {
		return ((data[offset + 11] & 0xFF) << 8) | (data[offset + 12] & 0xFF);
	}
}
