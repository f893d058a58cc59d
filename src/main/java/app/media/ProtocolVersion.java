/*
 * Holds a single static short version number, set to 1 at class load.
 */
package app.media;

class ProtocolVersion
{
	public static short VERSION;

	public ProtocolVersion() {
		super();
	}

	static {
		ProtocolVersion.VERSION = 1;
	}
}
