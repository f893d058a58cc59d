/*
 * Keeps Concentus Opus encoders and decoders in one static map keyed by long handles, so callers
 * hold only a number. The create methods build an instance and register it through add. Encode and
 * decode look the instance up by its handle. The destroy methods drop it from the map. Encoders
 * and decoders draw from the same handle counter. An unknown or destroyed handle makes encode or
 * decode throw NullPointerException when the null lookup is used.
 */
package renteria;

import io.github.jaredmdobson.concentus.OpusApplication;
import io.github.jaredmdobson.concentus.OpusException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Opus bridge for OpusEncoder and OpusDecoder. Handles name Concentus (pure-Java Opus) encoder and
 * decoder instances; PCM is 16-bit little-endian interleaved, one frame per call.
 */
final class OpusLibrary
{
    /**
     * The first handle handed out is 1, and each later one is one higher.
     */
    private static final AtomicLong nextHandle = new AtomicLong(1);
    private static final Map<Long, Object> instances = new ConcurrentHashMap<Long, Object>();

    private static final class Encoder
    {
        io.github.jaredmdobson.concentus.OpusEncoder opus;
        int channels;
    }

    private static final class Decoder
    {
        io.github.jaredmdobson.concentus.OpusDecoder opus;
        int channels;
        int maxFrameSize;
    }

    private OpusLibrary()
    {
    }

    static long encoderCreate(int sampleRate, int channels, int frameMs) throws OpusException
    {
        Encoder encoder = new Encoder();
        // The encoder runs in the VOIP application mode.
        encoder.opus = new io.github.jaredmdobson.concentus.OpusEncoder(sampleRate, channels, OpusApplication.OPUS_APPLICATION_VOIP);
        encoder.channels = channels;
        return add(encoder);
    }

    static byte[] encoderEncode(long handle, byte[] pcm, int offset, int length)
    {
        Encoder encoder = (Encoder) instances.get(handle);
        // The 4000-byte scratch buffer is the size cap passed to encode as output.length.
        byte[] output = new byte[4000];
        try
        {
            // The length is in bytes, so dividing by 2 bytes per sample times channels gives
            // samples per channel; for example, 3840 bytes of 48 kHz stereo gives 3840 / 4 = 960
            // samples (20 ms).
            int size = encoder.opus.encode(pcm, offset, length / (2 * encoder.channels), output, 0, output.length);
            // Only the size bytes the encoder wrote are copied out, so callers get an exactly
            // sized packet.
            byte[] result = new byte[size];
            System.arraycopy(output, 0, result, 0, size);
            return result;
        } catch (OpusException e)
        {
            throw new IllegalStateException(e);
        }
    }

    static void encoderDestroy(long handle)
    {
        instances.remove(handle);
    }

    static long decoderCreate(int sampleRate, int channels, int frameMs) throws OpusException
    {
        Decoder decoder = new Decoder();
        decoder.opus = new io.github.jaredmdobson.concentus.OpusDecoder(sampleRate, channels);
        decoder.channels = channels;
        // This leaves room for Opus's longest frame, 120 ms: at 48 kHz that is 48000 * 120 / 1000
        // = 5760 samples per channel.
        decoder.maxFrameSize = sampleRate * 120 / 1000;
        return add(decoder);
    }

    /**
     * Returns the decoded PCM, or null when the data does not decode.
     */
    static byte[] decoderDecode(long handle, byte[] data)
    {
        Decoder decoder = (Decoder) instances.get(handle);
        // Samples per channel × channels × 2 bytes, for example 5760 × 2 × 2 = 23040 bytes at 48
        // kHz stereo.
        byte[] output = new byte[decoder.maxFrameSize * decoder.channels * 2];
        try
        {
            // decode returns samples per channel, and the final false requests no forward error
            // correction decoding.
            int samples = decoder.opus.decode(data, 0, data.length, output, 0, decoder.maxFrameSize, false);
            byte[] result = new byte[samples * decoder.channels * 2];
            System.arraycopy(output, 0, result, 0, result.length);
            return result;
        } catch (OpusException e)
        {
            return null;
        }
    }

    static void decoderDestroy(long handle)
    {
        instances.remove(handle);
    }

    private static long add(Object instance)
    {
        // getAndIncrement keeps handles unique even when instances are created from several
        // threads.
        long handle = nextHandle.getAndIncrement();
        instances.put(handle, instance);
        return handle;
    }
}
