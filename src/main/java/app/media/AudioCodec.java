/*
 * Abstract codec session that wraps subclass frame encoding and decoding with stop checks, busy
 * flags and error logging. It starts the session through CodecSession.start with a chosen clock
 * rate: initialize fixes the rate at 90000, while initializeWithRate passes any rate through.
 * describe builds the session's display name from its encoding name and payload type.
 */
package app.media;

import app.network.Integers;
import app.network.Log2;
import app.network.StringUtils;
import app.transport.Conference;
import app.transport.Link;
import app.transport.RtpDatagram;

public abstract class AudioCodec extends CodecSession
{
    public static String formatCodecName(String name, int payloadType)
    {
        // Upper-cases the name and joins it to the number with a colon, so ("pcmu", 0) gives
        // "PCMU:0".
        return StringUtils.format("{0}:{1}", StringUtils.toUpperCase(name), Integers.toString(Integer.valueOf(payloadType)));
    }

    NamedTimestamp decodeChannelFrame(byte[] paramArrayOfByte, RtpDatagram packet) {
        // The flag stays set only while decodeFrame runs; the finally block clears it on a normal
        // return, on a stop and on an exception alike.
        this.busy = true;
        try
        {
            // After a stop request the frame is dropped and null is returned without calling the
            // subclass.
            if (this.stopRequested) {
                return null;
            }

            return decodeFrame(paramArrayOfByte, packet);
        } catch (Exception localException) {
            // Any decoder exception is logged and turned into null, so callers must treat null as
            // "no frame".
            Log2.logFatal(StringUtils.format("Could not decode data-channel frame ({0}).", describe()), localException);
            return null;
        } finally {
            this.busy = false;
        }
    }

    byte[] encodeChannelFrame(NamedTimestamp paramNamedTimestamp) {
        // Follows the same pattern as decodeChannelFrame, but uses the inCallback flag and calls
        // encodeFrame.
        this.inCallback = true;
        try
        {
            if (this.stopRequested) {
                return null;
            }

            return encodeFrame(paramNamedTimestamp);
        } catch (Exception localException) {
            Log2.logFatal(StringUtils.format("Could not encode data-channel frame ({0}).", describe()), localException);
            return null;
        } finally {
            this.inCallback = false;
        }
    }

    public String describe()
    {
        return formatCodecName(super.getEncodingName(), super.getPayloadType());
    }

    public boolean initialize(CodecType paramCodecType, Conference paramConference, Link paramLink, String paramString1, Object paramObject, String paramString2) throws Exception
    {
        return initializeWithRate(paramCodecType, paramConference, paramLink, paramString1, paramObject, paramString2, 90000);
    }

    public boolean initializeWithRate(CodecType paramCodecType, Conference paramConference, Link paramLink, String paramString1, Object paramObject, String paramString2, int paramInt) throws Exception
    {
        return super.start(paramCodecType, paramConference, paramLink, paramString1, paramObject, paramString2, paramInt);
    }

    @Override
    public String toString()
    {
        return StringUtils.format("{0}, {1}Hz", super.getEncodingName(), Integers.toString(Integer.valueOf(super.getPayloadType())));
    }

    public abstract int getHeaderLength();
    public abstract RtpDatagram[] packetize(byte[] paramArrayOfByte, NamedTimestamp paramNamedTimestamp);
    public abstract byte[] encodeSamples(RtpDatagram packet);
    public abstract NamedTimestamp decodeFrame(byte[] paramArrayOfByte, RtpDatagram packet);
    public abstract byte[] encodeFrame(NamedTimestamp paramNamedTimestamp);

    protected AudioCodec() {
    }
}
