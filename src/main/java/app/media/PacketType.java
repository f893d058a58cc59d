/*
 * Static accessors for byte types zero, one and two, each with a masked variant that adds the high
 * bit, giving 128 plus the type.
 */
package app.media;

import app.network.ByteArrays2;

class PacketType
{
	public static byte getTypeOne() {
		return 1;
	}

	public static byte getTypeOneMasked() {
		return (byte) 129;
	}

	public static byte getTypeTwo() {
		return 2;
	}

	public static byte getTypeTwoMasked() {
		return (byte) 130;
	}

	public static byte getTypeZero() {
		return 0;
	}

	public static byte getTypeZeroMasked() {
		return (byte) 128;
	}

	public PacketType() {
		super();
	}
}
