/*
 * Round-trips audio and video through the codecs. PCMU and PCMA take a 48 kHz stereo tone and are
 * checked at 8 kHz mono within 300. Opus must hold back a half frame and then give one packet per
 * 20 ms. VP8 encodes three frames with different colour values, expecting only the first to be a
 * keyframe and the decoded size and first pixels to match.
 */
package app.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CodecTest
{
    /** 20 ms of a 400 Hz tone at the encoders' 48 kHz stereo input rate. */
    private static AudioBuffer tone(int frame)
    {
        // 960 frames × 2 channels × 2 bytes = 3840 bytes.
        byte[] data = new byte[3840];
        for (int i = 0; i < 960; i++)
        {
            // Using frame * 960 + i keeps the phase continuous across consecutive frames.
            short sample = (short) Math.round(8000 * Math.sin(2 * Math.PI * 400 * (frame * 960 + i) / 48000.0));
            // Each sample goes to both channels, at byte 4i and at byte 4i + 2.
            ByteUtils.writeShort(sample, data, 4 * i);
            ByteUtils.writeShort(sample, data, 4 * i + 2);
        }
        return new AudioBuffer(data, 0, data.length);
    }

    @Test
    public void pcmuEncodesResampledMonoAndDecodes() throws Exception
    {
        PcmuEncoder codec = new PcmuEncoder();
        codec.initialize(CodecType.Encoder, null, null, null, null, "PCMU", 8000, 1);
        byte[][] encoded = codec.encodeFrame(tone(0));
        assertEquals(1, encoded.length);
        // 20 ms at 8 kHz with one byte per sample is 160 bytes.
        assertEquals(160, encoded[0].length);
        AudioBuffer decoded = codec.decodeFrame(encoded[0]);
        assertEquals(320, decoded.getLength());
        for (int i = 0; i < 160; i++)
        {
            // The expected value uses the 8 kHz time base of the decoded output; the 300 tolerance
            // absorbs companding and resampling error.
            double expected = 8000 * Math.sin(2 * Math.PI * 400 * i / 8000.0);
            assertEquals(expected, ByteUtils.readShort(decoded.getData(), decoded.getOffset() + 2 * i), 300);
        }
    }

    @Test
    public void pcmaDecodesWhatItEncodes() throws Exception
    {
        PcmaEncoder codec = new PcmaEncoder();
        codec.initialize(CodecType.Encoder, null, null, null, null, "PCMA", 8000, 1);
        AudioBuffer decoded = codec.decodeFrame(codec.encodeFrame(tone(0))[0]);
        assertEquals(320, decoded.getLength());
        // Byte offset 10 is sample 5, compared on the same 8 kHz time base.
        assertEquals(8000 * Math.sin(2 * Math.PI * 400 * 5 / 8000.0), ByteUtils.readShort(decoded.getData(), 10), 300);
    }

    @Test
    public void opusBuffersTwentyMillisecondsAndDecodes() throws Exception
    {
        AudioEncoder codec = new renteria.OpusCodec();
        codec.initialize(CodecType.Encoder, null, null, null, null, "opus", 48000, 2);
        // The first 1920 bytes are 10 ms, half a frame, which is too little for a packet, so null
        // is expected.
        AudioBuffer half = tone(0).slice(0, 1920);
        assertEquals(null, codec.encodeFrame(half));
        AudioBuffer decoded = null;
        for (int frame = 0; frame < 5; frame++)
        {
            // Every later full 20 ms input is expected to yield exactly one packet.
            byte[][] encoded = codec.encodeFrame(tone(frame));
            assertEquals(1, encoded.length);
            decoded = codec.decodeFrame(encoded[0]);
        }
        // 3840 bytes are 20 ms of 48 kHz stereo, the same size as the input.
        assertEquals(3840, decoded.getLength());
        codec.close();
    }

    @Test
    public void vp8EncodesAndDecodesAFrameSequence() throws Exception
    {
        Vp8Codec codec = new Vp8Codec();
        int width = 64;
        int height = 48;
        for (int n = 0; n < 3; n++)
        {
            // The last three arguments change with n: 40/120/200, then 100/120/140, then
            // 160/120/80.
            VideoFrame frame = VideoFrame.createFrame(width, height, 40 + 60 * n, 120, 200 - 60 * n);
            byte[] encoded = codec.encode(frame);
            assertNotNull(encoded);
            assertEquals(n == 0, Vp8Packetizer.isKeyframe(encoded));
            VideoFrame decoded = codec.decode(encoded);
            assertEquals(width, decoded.getWidth());
            assertEquals(height, decoded.getHeight());
            byte[] expected = frame.getFrame().getData();
            byte[] pixels = decoded.getFrame().getData();
            for (int i = 0; i < 3; i++)
            {
                // Only the first three bytes are compared, with a tolerance of 12 for lossy
                // coding.
                assertEquals(expected[i] & 0xFF, pixels[i] & 0xFF, 12);
            }
        }
        assertTrue(!codec.isEnabled());
        codec.onClose();
    }
}
