/*
 * Static accessors return the fixed bandwidth modifier tokens RR and TIAS, plus three blank
 * strings. The class is abstract and holds no state.
 */
package app.transport;

public abstract class BandwidthModifiers {
	public static String blankSuffix() {
		return "";
	}

	public static String blankPrefix() {
		return "";
	}

	public static String receiverReports() {
		return "RR";
	}

	public static String blankSeparator() {
		return "";
	}

	public static String transportIndependentAppSpecific() {
		return "TIAS";
	}
}
