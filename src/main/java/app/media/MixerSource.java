/*
 * Passes resampled audio from AudioMixer.submitFrame, which calls submit, to the mix loop, which
 * calls nextBuffer once per period. Each frame is converted in place and copied into the next of
 * five single-slot buffers, and reads walk the same ring with their own index.
 */
package app.media;

import app.network.ByteArrays;
import app.network.ByteArrays2;

// A mixer source: resamples submitted frames and keeps them in a ring of buffers.
/* package */ class MixerSource
{
    private FrameBuffer[] buffers;
    private int readIndex, writeIndex;
    private Resampler resampler;
    private int sourceChannels, sourceSampleRate, targetChannels, targetSampleRate;

    public MixerSource(int sourceSampleRate, int sourceChannels, int targetSampleRate, int targetChannels)
    {
        this.sourceSampleRate = sourceSampleRate;
        this.sourceChannels = sourceChannels;
        this.targetSampleRate = targetSampleRate;
        this.targetChannels = targetChannels;

        // With equal rates the resampler stays null, and submit passes that null to
        // Resampler.resample.
        if (sourceSampleRate != targetSampleRate) resampler = new Resampler(sourceSampleRate, targetSampleRate);

        this.buffers = new FrameBuffer[5];
        for (int i = 0; i < ByteArrays.length(this.buffers); i++) this.buffers[i] = new FrameBuffer();
    }

    public int getSourceChannels()
    {
        return this.sourceChannels;
    }

    public int getSourceSampleRate()
    {
        return this.sourceSampleRate;
    }

    public int getTargetChannels()
    {
        return this.targetChannels;
    }

    public int getTargetSampleRate()
    {
        return this.targetSampleRate;
    }

    public byte[] nextBuffer()
    {
        // An empty slot yields null, which the mix loop skips; the read index advances either way.
        byte[] b = this.buffers[this.readIndex].take();

        this.readIndex++;

        if (this.readIndex == ByteArrays.length(this.buffers)) this.readIndex = 0;

        return b;
    }

    public boolean submit(AudioBuffer frame)
        throws Exception
    {
        if (Resampler.resample(frame, this.resampler, this.sourceChannels, this.targetChannels))
        {
            // Put overwrites an unread slot, so a writer five frames ahead of the reader drops the
            // oldest: six submits with no reads leave slot 0 holding the sixth frame.
            this.buffers[this.writeIndex].put(ByteArrays2.subarray(frame.getData(), frame.getOffset(), frame.getLength()));

            this.writeIndex++;

            if (this.writeIndex == ByteArrays.length(this.buffers)) this.writeIndex = 0;

            return true;
        }

        return false;
    }
}
