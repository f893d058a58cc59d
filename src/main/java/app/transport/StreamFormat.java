package app.transport;

import app.network.ByteArrays;
import app.network.Integers;
import app.network.Log2;
import app.network.SynchronizedMapHolder;

/**
 * Negotiation equality uses encoding name, clock rate and parameters; payload type is not
 * compared.
 */
public class StreamFormat extends SynchronizedMapHolder {
	/**
	 * Parses format info and returns a format object.
	 * @param format The format to parse.
	 * @return The parsed format object.
	 */
    public static StreamFormat parseFormat(String format) {
        return SessionJsonCodec.parseFormatEntry(format);
    }

	/**
	 * Parses format info and returns one or more format objects.
	 * @param formats The formats to parse.
	 * @return The parsed format objects.
	 */
    public static StreamFormat[] parseFormats(String formats) {
        return SessionJsonCodec.parseFormatEntries(formats);
    }

	private int clockRate;

	public int getClockRate() {
		return clockRate;
	}
	private String encodingName;

	public String getEncodingName() {
		return encodingName;
	}
	private String parameters;

	public String getParameters() {
		return parameters;
	}
	/**
	 * Returns the first entry in array order that matches this format, or null; both miss cases
	 * are logged verbosely.
	 */
	StreamFormat findMatchingFormat(StreamFormat[] negotiatedFormats) {
	    if (negotiatedFormats != null) {
            for (StreamFormat format : negotiatedFormats) {
                if (format.matches(this)) return format;
            }
            Log2.logFine("Could not find a matching negotiated stream format ({0} stream formats compared).", new String[] { Integers.toString(Integer.valueOf(ByteArrays.length(negotiatedFormats))) });
        }
        else {
            Log2.logFine("Could not find any negotiated stream formats for comparison.");
        }
        return null;
    }

	private int payloadType;

	public int getPayloadType() {
		return payloadType;
	}
	/**
	 * Compares raw strings, not StringUtils.normalize output as MediaStream's finders do; null
	 * equals only null.
	 */
	public boolean matches(StreamFormat other) {
        if (other != null) {
            String otherEncodingName = other.getEncodingName();
            String otherParameters = other.getParameters();
            return (otherEncodingName == getEncodingName() || otherEncodingName != null && otherEncodingName.equals(getEncodingName())) && other.getClockRate() == getClockRate() && (otherParameters == getParameters() || otherParameters != null && otherParameters.equals(getParameters()));
        }
        return false;
    }

	/**
	 * These package-private setters bypass the constructor's range and null checks.
	 */
	void setClockRate(int value) {
		clockRate = value;
	}
	void setEncodingName(String value) {
		encodingName = value;
	}
	void setParameters(String value) {
		parameters = value;
	}
	void setPayloadType(int value) {
		payloadType = value;
	}
	/**
	 * Initializes a new instance of the StreamFormat class.
	 * @param payloadType The payload type of the format.
	 * @param encodingName The encoding name used by the format.
	 * @param clockRate The clock rate of the format.
	 * @param parameters The parameters for the format.
	 */
    public StreamFormat(int payloadType, String encodingName, int clockRate, String parameters) throws Exception {
        // Negative values pass these checks; the constructors without a payload type rely on -1
        // getting through.
        if (payloadType > 127) throw new Exception("Payload types greater than 127 are not allowed.");
        // The range is inclusive: 71 and 77 are accepted, 72 through 76 are rejected.
        if (payloadType >= 72 && payloadType <= 76) throw new Exception("Payload types 72-76 are reserved for RTCP conflict avoidance.");
        // parameters may be null; only the encoding name is required.
        if (encodingName == null) throw new Exception("Encoding name cannot be null.");
        if (clockRate < 0) throw new Exception("Clock rate cannot be negative.");
        setPayloadType(payloadType);
        setEncodingName(encodingName);
        setClockRate(clockRate);
        setParameters(parameters);
    }

	/**
	 * Initializes a new instance of the StreamFormat class.
	 * @param encodingName The encoding name used by the format.
	 * @param clockRate The clock rate of the format.
	 */
    public StreamFormat(String encodingName, int clockRate) throws Exception {
        // -1 ends up in the field getPayloadType reads, which MediaStream.buildDescriptor treats as
        // needing a dynamically assigned value.
        this(-1, encodingName, clockRate, null);
    }

    /**
     * Leaves every field at its default and skips all validation; usable only inside the package.
     */
    StreamFormat() {
    }

	/**
	 * Initializes a new instance of the StreamFormat class.
	 * @param encodingName The encoding name used by the format.
	 */
    public StreamFormat(String encodingName) throws Exception {
        // Passes clock rate 0, which the non-negative check accepts.
        this(-1, encodingName, 0, null);
    }

	/**
	 * Initializes a new instance of the StreamFormat class.
	 * @param encodingName The encoding name used by the format.
	 * @param parameters The parameters for the format.
	 * @param clockRate The clock rate of the format.
	 */
    public StreamFormat(String encodingName, int clockRate, String parameters) throws Exception {
        this(-1, encodingName, clockRate, parameters);
    }

	/**
	 * Initializes a new instance of the StreamFormat class.
	 * @param payloadType The payload type of the format.
	 * @param encodingName The encoding name used by the format.
	 * @param clockRate The clock rate of the format.
	 */
    public StreamFormat(int payloadType, String encodingName, int clockRate) throws Exception {
        this(payloadType, encodingName, clockRate, null);
    }

	/**
	 * Initializes a new instance of the StreamFormat class.
	 * @param payloadType The payload type of the format.
	 * @param encodingName The encoding name used by the format.
	 */
    public StreamFormat(int payloadType, String encodingName) throws Exception {
        this(payloadType, encodingName, 0, null);
    }

	/**
	 * Describes the stream format.
	 * @param format The format to describe.
	 * @return The format info.
	 */
    public static String describeFormat(StreamFormat format) {
        return SessionJsonCodec.serializeFormatEntry(format);
    }

	/**
	 * Describes the stream format.
	 * @return The format info.
	 */
    public String describe() {
        return describeFormat(this);
    }

	/**
	 * Describes the stream formats.
	 * @param formats The formats to describe.
	 * @return The format info.
	 */
    public static String describeFormats(StreamFormat[] formats) {
        return SessionJsonCodec.serializeFormatEntries(formats);
    }


}
