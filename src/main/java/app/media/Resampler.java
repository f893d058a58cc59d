package app.media;

/**
 * Converts 16-bit little-endian PCM between sample rates (linear interpolation) and between mono
 * and stereo.
 */
class Resampler
{
    private final int inputRate;
    private final int outputRate;

    public Resampler(int inputRate, int outputRate)
    {
        this.inputRate = inputRate;
        this.outputRate = outputRate;
    }

    /**
     * Converts the frame in place to the output channel count, then, when a resampler is given,
     * to its output rate. Returns false, leaving the rate unchanged, when the channel counts
     * cannot be converted.
     */
    public static boolean resample(AudioBuffer frame, Resampler resampler, int inputChannels, int outputChannels)
    {
        if (inputChannels != outputChannels)
        {
            boolean converted;
            if (inputChannels == 1 && outputChannels == 2)
            {
                converted = frame.toStereo();
            }
            else if (inputChannels == 2 && outputChannels == 1)
            {
                converted = frame.toMono();
            }
            else
            {
                converted = false;
            }
            if (!converted)
            {
                return false;
            }
        }
        if (resampler != null)
        {
            resampler.convert(frame, outputChannels);
        }
        return true;
    }

    private void convert(AudioBuffer frame, int channels)
    {
        if (inputRate == outputRate)
        {
            return;
        }
        byte[] data = frame.getData();
        int offset = frame.getOffset();
        int inputCount = frame.getLength() / (2 * channels);
        int outputCount = (int) ((long) inputCount * outputRate / inputRate);
        byte[] result = new byte[outputCount * 2 * channels];
        for (int i = 0; i < outputCount; i++)
        {
            double position = (double) i * inputRate / outputRate;
            int index = (int) position;
            double fraction = position - index;
            int next = Math.min(index + 1, inputCount - 1);
            for (int c = 0; c < channels; c++)
            {
                short a = ByteUtils.readShort(data, offset + 2 * (index * channels + c));
                short b = ByteUtils.readShort(data, offset + 2 * (next * channels + c));
                ByteUtils.writeShort((short) Math.round(a + (b - a) * fraction), result, 2 * (i * channels + c));
            }
        }
        frame.setData(result);
        frame.setOffset(0);
        frame.setLength(result.length);
    }
}
