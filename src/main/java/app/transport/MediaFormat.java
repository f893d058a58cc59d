package app.transport;

/**
 * An RTP format: payload type and encoding name with an optional clock rate and parameters. The
 * setters are private, so values are fixed once constructed.
 */
class MediaFormat {
    private long clockRate;
    public long getClockRate() {
        return clockRate;
    }

    private String encodingName;
    public String getEncodingName () {
        return encodingName;
    }

    private String parameters;
    public String getParameters () {
        return parameters;
    }

    private int payloadType;
    public int getPayloadType () {
        return payloadType;
    }

    /**
     * The shorter forms default the clock rate to 0 and the parameters to null.
     */
    public MediaFormat(int payloadType, String encodingName) {
        this(payloadType, encodingName, 0L);
    }

    public MediaFormat(int payloadType, String encodingName, long clockRate) {
        this(payloadType, encodingName, clockRate, null);
    }
  
    public MediaFormat(int payloadType, String encodingName, long clockRate, String parameters) {
      setPayloadType(payloadType);
      setEncodingName (encodingName);
      setClockRate (clockRate);
      setParameters(parameters);
    }

    private void setClockRate(long clockRate) {
        this.clockRate = clockRate;
    }

    private void setEncodingName (String encodingName) {
        this.encodingName = encodingName;
    }

    private void setParameters (String parameters) {
        this.parameters = parameters;
    }

    private void setPayloadType (int payloadType) {
        this.payloadType = payloadType;
    }
 }
