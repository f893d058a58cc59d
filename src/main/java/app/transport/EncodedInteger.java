/*
 * Holds a signed integer as a byte array: setValue stores 1, 2, 4 or 8 bytes chosen by the value's
 * range, getValue sign-extends the stored bytes back to a long, and encodeContent returns the
 * stored array itself. readTag always reports tag 2, zero length bytes, primitive and definite.
 */
package app.transport;

import app.network.BooleanBox;
import app.network.ByteArrays2;
import app.network.ByteCounter;

class EncodedInteger extends PayloadBase
{
	/**
	 * Shared one-byte default returned whenever bytes is null, so decodeLong2 can read bytes[0];
	 * an empty array passed to setBytes gets no such default.
	 */
	private static byte[] emptyBytes = new byte[1];
	private byte[] bytes;

	public EncodedInteger()
	{
	}

	public EncodedInteger(byte[] value)
	{
		setBytes(value);
	}

	// Sign-extends the stored bytes to eight bytes before reading them as a long.
	private static long decodeLong2(byte[] bytes)
	{
		byte[] byteArray;

		byteArray = PayloadBase.padBytes(bytes, 8, (bytes[0] & 0x80) == 128 ? 255 : 0);
		return ByteArrays2.toLong(byteArray, 0);
	}

	public static EncodedInteger of(long value)
	{
		EncodedInteger ref = new EncodedInteger();
		ref.setValue(value);

		return ref;
	}

	@Override
	public byte[] encodeContent()
	{
		return getBytes();
	}

	public long getValue()
	{
		return decodeLong2(getBytes());
	}

	@Override
	public void readTag(ByteCounter tagBytes, ByteCounter lengthBytes, BooleanBox constructed, BooleanBox indefinite)
	{
		tagBytes.setValue(2);
		lengthBytes.setValue(0);
		constructed.setValue(false);
		indefinite.setValue(false);
	}

	public byte[] getBytes()
	{
		return this.bytes != null ? this.bytes : emptyBytes;
	}

	private static byte[] encodeLong2(long value)
	{
		int requiredBytes = 8;

		// For example 100 takes 1 byte, 200 or -129 take 2, 40000 takes 4, and anything outside
		// the 32-bit range keeps all 8.
		if ((value <= 2147483647L) && (value >= -2147483648L))
			if ((value <= 32767L) && (value >= -32768L))
				requiredBytes = value <= 127L && value >= -128L ? 1 : 2;
			else
				requiredBytes = 4;

		byte[] encoded = ByteArrays2.fromInt64(value);

		return PayloadBase.trimSignBytes(encoded, requiredBytes, requiredBytes);
	}

	public static EncodedInteger setContent(byte[] value)
	{
		return new EncodedInteger(value);
	}

	public void setValue(long value)
	{
		setBytes(encodeLong2(value));
	}

	public void setBytes(byte[] value)
	{
		this.bytes = (value != null ? value : emptyBytes);
	}
}
