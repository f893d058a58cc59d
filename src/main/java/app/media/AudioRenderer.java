/*
 * Plays 16-bit signed little-endian PCM through a Java Sound SourceDataLine while keeping playback
 * latency bounded. applyConfig derives queue limits from the shared static latency and the stream
 * format, then opens and starts the line. writeFrame estimates the backlog by comparing frames
 * written with the line's frame position, and drops incoming buffers while that backlog is too
 * large. applyConfig must run before writeFrame, because writeFrame dereferences the line without
 * a check.
 */
package app.media;

import java.util.Locale;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;

import app.network.Log2;

public class AudioRenderer extends AudioPlayback
{
	static {
		// The default latency is 250 ms and is shared by every renderer instance.
		latencyMs = 250;
	}
	
	/**
	 * The new value is read only when applyConfig next computes the queue limits, so lines that
	 * are already open keep their old limits.
	 */
	public static void setLatencyMs(int latencyMs) {
		AudioRenderer.latencyMs = latencyMs;
	}
	
	public static int getLatencyMs() {
		return AudioRenderer.latencyMs;
	}
	
	private SourceDataLine line;
    private int sampleRate;
    private int channels;
    private int bytesPerSample;
    private int maxQueueSamples;
    private int trimSamples;
    private int maxQueueBytes;
    private boolean trimming;
    private long writtenFrames;
    private static int latencyMs;
    
    public AudioRenderer() {
		super();
		this.line = null;
		this.bytesPerSample = 2;
		this.maxQueueSamples = 0;
		this.trimSamples = 0;
		this.maxQueueBytes = 0;
		this.trimming = false;
		this.writtenFrames = 0;
    }
    
    @Override
    public void applyConfig(AudioFormatSpec format) throws LineUnavailableException {
    	
    	this.sampleRate = format.getSampleRate();
        this.channels = format.getChannels();

    	Log2.logTrace(String.format(Locale.getDefault(), "Audio render: %dHz, %d channels", this.sampleRate, this.channels));
    	
    	float latencySec = this.latencyMs / 1000f;
		// Limits count samples across all channels. At 48000 Hz stereo with 250 ms,
		// maxQueueSamples is 2*48000*0.25 = 24000, trimSamples is 12000 and maxQueueBytes is
		// 48000.
		this.maxQueueSamples = (int)(this.channels * this.sampleRate * latencySec);
		this.trimSamples = (int)((this.channels * this.sampleRate) * latencySec / 2);
		
		this.maxQueueBytes = this.maxQueueSamples * this.bytesPerSample;
		
		if (Log2.isDebugEnabled()) {
			Log2.logWarn(String.format(Locale.getDefault(), "Audio render queue limits: %d max samples (%d bytes)", this.maxQueueSamples, this.maxQueueBytes));
		}
		
    	Class lineClass = SourceDataLine.class;
    	
        // The line format must stay 16-bit, matching bytesPerSample = 2, or the byte and frame
        // arithmetic in writeFrame goes wrong.
        AudioFormat lineFormat = new AudioFormat(this.sampleRate, 16, this.channels, true, false);

        this.line = (SourceDataLine)AudioSystem.getLine(new DataLine.Info(lineClass, lineFormat));
        
        this.line.open(lineFormat);
        
        this.line.start();
    }
        
    @Override
	public void writeFrame(AudioBuffer inBuffer) {
    	
    	// Check if we need to make room in the queue (i.e., check to see if latency has
        // increased dangerously).
        long queueSize = (this.writtenFrames - this.line.getLongFramePosition()) * this.channels;
    		
        // The two thresholds form a hysteresis band: once the backlog passes maxQueueSamples,
        // buffers are dropped until it drains to trimSamples. With the limits above, dropping
        // starts above 24000 samples and stops at or below 12000, so it does not toggle on every
        // buffer.
        if (this.trimming) {
        	if (queueSize <= this.trimSamples)
            {
                // We are done trimming.
                this.trimming = false;
            }
        }
        else if (queueSize > this.maxQueueSamples)
        {
            Log2.logWarn(String.format(Locale.getDefault(), "Audio render queue exceeded %d samples. Trimming to %d samples.", this.maxQueueSamples, this.trimSamples));
            this.trimming = true;
        }
        
        // Dropped buffers leave writtenFrames unchanged, so the backlog estimate can only shrink
        // as the line plays.
        if (!this.trimming)
        {
            // Write the buffer to the dest line.
            int length = this.line.write(inBuffer.getData(), inBuffer.getOffset(), inBuffer.getLength());
            // Update the stream position.
            this.writtenFrames += length / (this.bytesPerSample * this.channels);
        }
	}
	
    @Override
    public void doOpen() {
    	
    	// The line is null until applyConfig has opened it.
    	if (this.line != null)
        {
            this.line.stop();
            this.line.close();
        }
    }
    
}
