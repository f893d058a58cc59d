/*
 * Holds one codec's settings, which start stores on its first call, and coordinates shutdown with
 * running callbacks. start validates the encoding name and clock rate, then copies every argument
 * into the private fields that the getters read. close sets stopRequested, polls until inCallback
 * and busy are both false, and only then calls the subclass hook onClose. Subclasses supply
 * processRtcp and onClose.
 */
package app.media;

import app.network.StringUtils;
import app.network.TimerThread;
import app.transport.Conference;
import app.transport.RtcpPacket;
import app.transport.Link;

public abstract class CodecSession
{
	private int payloadType;

	private Conference rtpMap;

	private String encodingName;

	private boolean started;

	private Link format;

	private int clockRate;

	private String parameters;

	private Object attachment;

	private CodecType codecType;

	/**
	 * Set to true by close and never cleared in this class.
	 */
	boolean stopRequested = false;

	/**
	 * close keeps waiting while this flag or busy is true.
	 */
	boolean inCallback = false;

	public int getPayloadType()
	{
		return payloadType;
	}

	public Conference getRtpMap()
	{
		return rtpMap;
	}

	public String getEncodingName()
	{
		return encodingName;
	}

	public boolean isStarted()
	{
		return started;
	}

	public Link getFormat()
	{
		return format;
	}

	public int getClockRate()
	{
		return clockRate;
	}

	public String getParameters()
	{
		return parameters;
	}

	public Object getAttachment()
	{
		return attachment;
	}

	public CodecType getCodecType()
	{
		return codecType;
	}

	protected CodecSession()
	{

	}

	public abstract void processRtcp(RtcpPacket[] conferenceSettings);

	void close()
	{

		// no further callbacks
		this.stopRequested = true;

		// wait until no callback is running
		while (this.inCallback || busy)
		{
			try
			{
				// sleep(0) yields between polls, and an exception from it is ignored so the loop
				// keeps checking.
				TimerThread.sleep(0);
			}
			catch (Exception x)
			{
			}

		}

		// onClose runs only after both flags have been seen false, so it does not overlap a
		// callback that signals through them.
		onClose();

	}

	public abstract void onClose();

	boolean busy = false;

	boolean start(CodecType codecType, Conference rtpMap, Link format, String parameters, Object attachment, String encodingName, int clockRate)
		throws Exception
	{
		boolean ret;
		// Only the first call stores settings and returns true. Later calls return false and leave
		// every field as it was.
		if (!(this.isStarted()))
		{
			ret = true;

			// started is set before the checks. A call that throws for an empty encoding name, or
			// for a clock rate of 0 or less, still leaves the session started, and later calls
			// then return false.
			this.setStarted(true);

			if (StringUtils.isEmpty(encodingName))
			{
				throw new Exception("Invalid encoding name.");
			}

			if (clockRate <= 0)
			{
				throw new Exception("Invalid clock rate.");
			}

			this.setCodecType(codecType);
			this.setRtpMap(rtpMap);
			this.setFormat(format);
			this.setParameters(parameters);
			this.setAttachment(attachment);
			this.setEncodingName(encodingName);
			this.setPayloadType(clockRate);
			this.setClockRate(clockRate);

		}
		else
		{
			ret = false;
		}

		return ret;

	}

	private void setPayloadType(int value)
	{
		payloadType = value;
	}

	private void setRtpMap(Conference value)
	{
		rtpMap = value;
	}

	private void setEncodingName(String value)
	{
		encodingName = value;
	}

	private void setStarted(boolean value)
	{
		started = value;
	}

	private void setFormat(Link value)
	{
		format = value;
	}

	public void setClockRate(int value)
	{
		clockRate = value;
	}

	private void setParameters(String value)
	{
		parameters = value;
	}

	private void setAttachment(Object value)
	{
		attachment = value;
	}

	private void setCodecType(CodecType value)
	{
		codecType = value;
	}

}
