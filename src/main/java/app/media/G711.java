/*
 * Converts between 16-bit linear samples and 8-bit G.711 codes, both per sample and per buffer.
 * encode reads two bytes per sample from the frame's offset and emits one code for each. decode
 * expands each code into a fresh two-byte buffer that starts at offset 0.
 */
package app.media;

/**
 * G.711 companding of 16-bit linear samples: mu-law and A-law, one byte per sample.
 */
final class G711
{
    private static final int BIAS = 0x84;
    private static final int CLIP = 32635;

    private G711()
    {
    }

    static byte linearToMulaw(short sample)
    {
        int pcm = sample;
        int sign = (pcm >> 8) & 0x80;
        if (sign != 0)
        {
            pcm = -pcm;
        }
        if (pcm > CLIP)
        {
            pcm = CLIP;
        }
        // Clipping to 32635 first keeps the biased value at most 32767, so the search below always
        // finds the top bit within 15 bits.
        pcm += BIAS;
        int exponent = 7;
        // Example: sample 1000 becomes 1132, whose top bit is 1024, so exponent is 3 and the
        // mantissa is (1132 >> 6) & 0x0F, which is 1.
        for (int mask = 0x4000; (pcm & mask) == 0 && exponent > 0; mask >>= 1)
        {
            exponent--;
        }
        int mantissa = (pcm >> (exponent + 3)) & 0x0F;
        return (byte) ~(sign | (exponent << 4) | mantissa);
    }

    static short mulawToLinear(byte value)
    {
        int mu = ~value & 0xFF;
        int sign = mu & 0x80;
        int exponent = (mu >> 4) & 0x07;
        int mantissa = mu & 0x0F;
        // Decoding exponent 3 and mantissa 1 gives ((8 + 132) << 3) - 132, which is 988, close to
        // the 1000 that was encoded.
        int magnitude = (((mantissa << 3) + BIAS) << exponent) - BIAS;
        return (short) (sign != 0 ? -magnitude : magnitude);
    }

    static byte linearToAlaw(short sample)
    {
        int pcm = sample;
        // Unlike mu-law, the A-law sign bit is set for non-negative samples.
        int sign = pcm >= 0 ? 0x80 : 0;
        if (pcm < 0)
        {
            pcm = -pcm - 1;
        }
        if (pcm > 32767)
        {
            pcm = 32767;
        }
        int exponent = 7;
        for (int mask = 0x4000; (pcm & mask) == 0 && exponent > 0; mask >>= 1)
        {
            exponent--;
        }
        // Exponents 0 and 1 both use a step of 16.
        int mantissa = exponent == 0 ? (pcm >> 4) & 0x0F : (pcm >> (exponent + 3)) & 0x0F;
        return (byte) ((sign | (exponent << 4) | mantissa) ^ 0x55);
    }

    static short alawToLinear(byte value)
    {
        int a = (value ^ 0x55) & 0xFF;
        int exponent = (a >> 4) & 0x07;
        int mantissa = a & 0x0F;
        // Example: exponent 2 and mantissa 1 give (16 + 264) << 1, which is 560.
        int magnitude = exponent == 0 ? (mantissa << 4) + 8 : ((mantissa << 4) + 0x108) << (exponent - 1);
        return (short) ((a & 0x80) != 0 ? magnitude : -magnitude);
    }

    static byte[] encode(AudioBuffer frame, boolean mulaw)
    {
        byte[] data = frame.getData();
        int offset = frame.getOffset();
        // An odd trailing byte is dropped.
        byte[] result = new byte[frame.getLength() / 2];
        for (int i = 0; i < result.length; i++)
        {
            short sample = ByteUtils.readShort(data, offset + 2 * i);
            result[i] = mulaw ? linearToMulaw(sample) : linearToAlaw(sample);
        }
        return result;
    }

    static AudioBuffer decode(byte[] data, boolean mulaw)
    {
        byte[] pcm = new byte[data.length * 2];
        for (int i = 0; i < data.length; i++)
        {
            ByteUtils.writeShort(mulaw ? mulawToLinear(data[i]) : alawToLinear(data[i]), pcm, 2 * i);
        }
        return new AudioBuffer(pcm, 0, pcm.length);
    }
}
