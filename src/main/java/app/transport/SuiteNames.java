package app.transport;

/** The SDES crypto suite names (RFC 4568) and the SRTP profiles they stand for. */
class SuiteNames {

	public static String defaultName() { return "AES_CM_128_HMAC_SHA1_80"; }
	public static String aes128WeakName() { return "AES_CM_128_HMAC_SHA1_32"; }
	public static String nullStrongName() { return "NULL_HMAC_SHA1_80"; }
	public static String nullWeakName() { return "NULL_HMAC_SHA1_32"; }

	/** The suites whose inline key parameter MediaCrypto decodes. */
	public static String recognizedSuite() { return defaultName(); }
	public static String otherRecognizedSuite() { return aes128WeakName(); }

	/** The profile a suite name stands for; Null for a name that is not listed. */
	public static SrtpProfile profileOf(String name) {
		if (defaultName().equals(name)) return SrtpProfile.Default;
		if (aes128WeakName().equals(name)) return SrtpProfile.Aes128Weak;
		if (nullStrongName().equals(name)) return SrtpProfile.NullStrong;
		if (nullWeakName().equals(name)) return SrtpProfile.NullWeak;
		return SrtpProfile.Null;
	}

	/** The suite name of a profile; null for one that has none. */
	public static String nameOf(SrtpProfile profile) {
		if (profile == SrtpProfile.Default || profile == SrtpProfile.Aes128Strong) return defaultName();
		if (profile == SrtpProfile.Aes128Weak) return aes128WeakName();
		if (profile == SrtpProfile.NullStrong) return nullStrongName();
		if (profile == SrtpProfile.NullWeak) return nullWeakName();
		return null;
	}
}
