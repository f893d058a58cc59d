/*
 * Holds four static short flag values, the powers of two 128, 256, 512 and 1024, assigned in the
 * static initializer.
 */
package app.media;

class ChannelFlags
{
	public static short FLAG_128;
	public static short FLAG_1024;
	public static short FLAG_512;
	public static short FLAG_256;

	public ChannelFlags() {
		super();
	}

	static {
		ChannelFlags.FLAG_128 = 128;
		ChannelFlags.FLAG_1024 = 1024;
		ChannelFlags.FLAG_512 = 512;
		ChannelFlags.FLAG_256 = 256;
	}
}
