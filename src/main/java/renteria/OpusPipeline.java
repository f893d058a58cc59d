/*
 * Connects a capture-side AudioProcessor with an AudioMixer. Outgoing audio is processed before
 * encoding, and incoming decoded audio is mixed and then fed back to the processor as render data.
 * The mixer's output listener, a PipelineCallback, calls receive with each mixed frame, so render
 * processing runs on whichever thread the mixer delivers on. start and stop control only the
 * mixer.
 */
package renteria;

import aaudioprocessing.AudioProcessor;
import app.media.AudioBuffer;
import app.media.AudioMixer;

public class OpusPipeline
{
    private AudioProcessor processor;
    private AudioMixer transport;

    public OpusPipeline(int sampleRate, int channels)
    {
      processor = new AudioProcessor(sampleRate, channels, 200);
      transport = new AudioMixer(sampleRate, channels, 20);

      // Without this listener, mixed frames would not reach receive, and the processor would get
      // no render audio.
      transport.addOutputListener(new PipelineCallback(this));
    }

    public AudioProcessor getProcessor() {
        return processor;
    }

    public void setProcessor(AudioProcessor value) {
        processor = value;
    }

    public AudioMixer getTransport() {
        return transport;
    }

    public void setTransport(AudioMixer value) {
        transport = value;
    }

    public void start()
    {
        transport.start();
    }

    public void stop()
    {
        transport.stop();
    }

    public byte[] process(AudioBuffer frame)
    {
        // Returns the processor's output for the frame's bytes; the caller encodes this array
        // whole.
        byte[] result = processor.processCapture(frame.getData(), frame.getOffset(), frame.getLength());

        return result;
    }

    public void send(String mediaId, AudioBuffer frame)
    {
        try
        {
            AudioBuffer copy;

            // Submits a new AudioBuffer over the same data, offset and length, so the mixer holds
            // its own buffer object. Any exception is printed and dropped, so a failed submit does
            // not reach the decoder's caller.
            copy = new AudioBuffer(frame.getData(), frame.getOffset(), frame.getLength());

            transport.submitFrame(mediaId, copy);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Package-private, so only classes in this package, such as PipelineCallback, can feed render
     * audio.
     */
    final void receive(AudioBuffer result)
    {
        processor.processRender(result.getData(), result.getOffset(), result.getLength());
    }
}
