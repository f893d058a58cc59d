package app.media;

import app.network.ByteArrays;
import app.network.ByteArrays2;
import app.network.Integers;
import app.network.Log2;
import app.network.MathUtil;
import app.network.StringUtils;
import app.transport.Conference;
import app.transport.Link;
import app.transport.RtpDatagram;

/**
Encodes and decodes audio.
*/

public abstract class AudioEncoder extends CodecSession
{
    private Resampler resampler;
    private int channels;
    private int outputChannels;
    private int bufferSize;
    private int bufferMillis;

    // Leftover data between calls to encodeFrame; length bufferSize.
    private byte[] pending;
    /**
     * Bytes held in pending. After encodeFrame returns this is always below bufferSize.
     */
    private int pendingLength;

    // Number of milliseconds per second.
    private static int millisPerSecond = 1000;

    // Sample rate of incoming audio.
    private static int defaultSampleRate = 48000;

    // Channel count of incoming audio.
    private static int defaultChannels = 2;

    public AudioEncoder(int bufferMillis)
    {
        this(bufferMillis, 2);
    }

    public AudioEncoder(int bufferMillis, int channels)
    {
        pending = null;
        pendingLength = 0;
        
        this.setBufferMillis(bufferMillis);
        this.setChannels(channels);

        // Buffering is used only when both values are positive. Example: 48000 * 2 * 2 channels *
        // 20 ms / 1000 = 3840 bytes.
        if ((this.getBufferMillis() > 0) && (this.getChannels() > 0))
        {
            // Determine the expected buffer length from the incoming sample rate, channels and
            // milliseconds, divided by the number of milliseconds in one second.
            this.setBufferSize((AudioEncoder.getDefaultSampleRate() * AudioEncoder.getDefaultChannels() * this.getChannels() * this.getBufferMillis()) / AudioEncoder.millisPerSecond);
            pending = new byte[this.getBufferSize()];
        }
        else
        {
            // If buffer size is zero, encodeFrame passes each frame directly to resampleAndEncode.
            this.setBufferSize(0);
        }
    }

    private String formatParameters;

    /**
     * Takes the negotiated format parameters of the stream (the SDP fmtp value); null when there
     * are none.
     */
    public void configure(String formatParameters)
    {
        this.formatParameters = formatParameters;
    }

    // Formats a description for audio encoders and decoders.
    public static String formatDescription(String name, int payloadType, int channels)
    {
        return StringUtils.format("{0}:{1}:{2}", StringUtils.toLower(name), Integers.toString(payloadType), Integers.toString(channels));
    }

    // Decodes a frame; returns null if stopped or on error.
    AudioBuffer decodeFrame(byte[] b)
    {
        // Cleared in finally on every path, including the early return and the catch.
        busy = true;

        try
        {
            if (stopRequested) return null;

            return toFrame(b);
        }
        catch (Exception x)
        {
            Log2.logFatal(StringUtils.format("Could not decode audio frame ({0}).", getDescription()), x);
            return null;
        }
        finally
        {
            busy = false;
        }
    }

    /*
    Encodes a frame. If bufferSize is not zero, data is collected until whole buffers of
        bufferSize bytes can be encoded; leftover data is kept for the next call.
    
    @param frame A AudioBuffer frame.
    @return The encoded buffers, or null if nothing was encoded.
    */

    byte[][] encodeFrame(AudioBuffer frame)
    {
        // Cleared in finally on every path, including the early return and the catch.
        inCallback = true;

        try
        {
            if (stopRequested) return null;

            int frameSize = this.getBufferSize();

            // With no buffering each frame yields exactly one packet and pending is never touched.
            if (frameSize == 0)
            {
                // No buffering: encode the frame directly.
                return new byte[][] { this.resampleAndEncode(frame) };
            }
            else
            {
                byte[] data = frame.getData();
                int offset = frame.getOffset();
                int length = frame.getLength();

                // Not enough for one buffer: append and wait. With bufferSize 3840, pending 1000
                // and length 1920, the total is 2920, so the data is stored and null is returned.
                if ((pendingLength + length) < frameSize)
                {
                    // Insufficient data to pass forward.
                    ByteArrays2.copy(data, offset, pending, pendingLength, length);
                    pendingLength += length;
                    return null;
                }
                else
                {
                    // Number of whole buffers available. With pending 3000 and length 5000: 8000 /
                    // 3840 = 2 packets. The first takes 840 new bytes, the loop takes 3840, and
                    // 320 bytes are left pending.
                    byte[][] packets = new byte[(int)MathUtil.floor((float)(pendingLength + length) / (float)this.getBufferSize())][];

                    // Apply data that's already been supplied.
                    int iNext = 0;
                    // Pending bytes are older, so they must go out first to keep the audio in
                    // order.
                    if (pendingLength > 0)
                    {
                        // Determine how much data to fill the pending buffer.
                        int previousLength = pendingLength;
                        int newLength = frameSize - previousLength;

                        // Combine known data with new data to provide full buffer.
                        byte[] b = new byte[this.getBufferSize()];
                        ByteArrays2.copy(pending, 0, b, 0, previousLength);
                        ByteArrays2.copy(data, offset, b, previousLength, newLength);

                        packets[iNext++] = this.resampleAndEncode(frame.wrap(b, 0, ByteArrays.length(b)));
                        offset += newLength;
                        pendingLength = 0;
                        length -= newLength;
                    }
                    
                    // Apply each full buffer of incoming data.
                    while (length >= frameSize)
                    {
                        // Encode the next frame.
                        packets[iNext++] = this.resampleAndEncode(frame.wrap(data, offset, frameSize));
                        offset += frameSize;
                        length -= frameSize;
                    }

                    // Pend remaining data.
                    if (length > 0)
                    {
                        // Leftovers always start at index 0 of pending, since the pending bytes
                        // were consumed above.
                        ByteArrays2.copy(data, offset, pending, 0, length);
                        pendingLength = length;
                    }

                    return packets;
                }
            }
        }
        catch (Exception x)
        {
            Log2.logFatal(StringUtils.format("Could not encode audio frame ({0}).", getDescription()), x);
            return null;
        }
        finally
        {
            inCallback = false;
        }
    }

    // Resamples and encodes an audio frame.
    byte[] resampleAndEncode(AudioBuffer frame)
        throws Exception
    {
        // The resampler is created once, on the first frame whose payload type differs from the
        // default rate, and then reused.
        if ((this.getResampler() == null) && (super.getPayloadType() != AudioEncoder.getDefaultSampleRate()))
        {
            Log2.logTrace(StringUtils.format("Captured audio will be resampled from {0}Hz to {1}Hz for {2}.", Integers.toString(AudioEncoder.getDefaultSampleRate()), Integers.toString(super.getPayloadType()), getDescription()));

            this.setResampler(new Resampler(AudioEncoder.getDefaultSampleRate(), super.getPayloadType()));
        }

        // Converts from the default channel count to the output count; false becomes an exception,
        // which encodeFrame logs before returning null.
        if (!Resampler.resample(frame, this.getResampler(), AudioEncoder.getDefaultChannels(), this.getOutputChannels()))
        {
            throw new Exception("Could not resample/convert captured audio.");
        }

        return encodeSamples(frame);
    }

    // Audio resampler, created on first use when the rates differ.
    Resampler getResampler()
    {
        return this.resampler;
    }

    // Channel count used to compute the buffer size.
    public int getChannels()
    {
        return this.channels;
    }

    // Default number of channels for incoming audio.
    public static int getDefaultChannels()
    {
        return defaultChannels;
    }

    // Default sample rate for incoming audio.
    public static int getDefaultSampleRate()
    {
        return defaultSampleRate;
    }

    // Indicates how many audio channels the output data contains.
    public int getOutputChannels()
    {
        return this.outputChannels;
    }

    // Describes the encoder.
    public String getDescription()
    {
        return AudioEncoder.formatDescription(super.getEncodingName(), super.getPayloadType(), this.getOutputChannels());
    }

    // Length (in bytes) of the data buffers encoded by encodeFrame. If zero, frames are not buffered.
    public int getBufferSize()
    {
        return this.bufferSize;
    }

    // Number of milliseconds in each buffer.
    public int getBufferMillis()
    {
        return this.bufferMillis;
    }

    public boolean initialize(CodecType codecType, Conference transport, Link link, String id, Object state, String type, int payloadType, int channels)
        throws Exception
    {
        // A false from the base initialize returns before the channel count is checked.
        if (!super.start(codecType, transport, link, id, state, type, payloadType)) return false;

        if (channels <= 0) throw new Exception("Invalid channel count.");

        this.setOutputChannels(channels);
        return true;
    }

    // Decodes encoded data into an audio frame.
    abstract public AudioBuffer toFrame(byte[] data);

    private void setResampler(Resampler value)
    {
        this.resampler = value;
    }

    private void setChannels(int value)
    {
        this.channels = value;
    }

    private void setOutputChannels(int value)
    {
        this.outputChannels = value;
    }

    private void setBufferSize(int value)
    {
        this.bufferSize = value;
    }

    private void setBufferMillis(int value)
    {
        this.bufferMillis = value;
    }

    // Describes the encoder.
    @Override
    public String toString()
    {
        return StringUtils.format("{0}, {1}Hz, {2}-channel", super.getEncodingName(), Integers.toString(super.getPayloadType()), Integers.toString(this.getOutputChannels()));
    }

    // Encodes the sample data contained within an AudioBuffer.
    abstract public byte[] encodeSamples(AudioBuffer frame);

    // Converts a packet to bytes.
    abstract public byte[] depacketize(RtpDatagram frame);

    // Converts payload bytes to one or more packets.
    abstract public RtpDatagram[] packetize(byte[] payload);
}
