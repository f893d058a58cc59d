// Stand-in for a sound device (javax.sound.sampled): this machine has none, and a device is not
// rebuilt.
package sounddevice;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.TargetDataLine;

/**
 * Stand-in: a playback or capture line of a {@link MemoryMixer}, paced by the clock like a device
 * at the format's frame rate. Playback consumes written frames at that rate (write blocks while
 * the buffer is full) and hands them to the mixer's loop; capture produces frames at that rate
 * (read blocks until they are due) from the loop, and drops the oldest when its buffer overflows.
 */
class MemoryLine extends PlainLine implements SourceDataLine, TargetDataLine {
    private final MemoryMixer mixer;
    private final DataLine.Info info;
    private final boolean playback;
    private final AudioFormat defaultFormat;
    private AudioFormat format;
    private int frameSize, bufferFrames;
    private float rate;
    private boolean open, running;
    /** Frames written (playback) or read (capture) since open. */
    private long frames;
    /** Device clock: at startNanos it stood at startFrames; it runs while the line runs. */
    private long startFrames, startNanos;

    MemoryLine(MemoryMixer mixer, DataLine.Info info, boolean playback, AudioFormat defaultFormat) {
        this.mixer = mixer;
        this.info = info;
        this.playback = playback;
        this.defaultFormat = defaultFormat;
    }

    @Override
    public synchronized void open(AudioFormat format, int bufferSize) {
        if (open) {
            return;
        }
        if (!info.isFormatSupported(format) || format.getFrameRate() <= 0) {
            throw new IllegalArgumentException("Format not supported: " + format);
        }
        this.format = format;
        frameSize = format.getFrameSize();
        rate = format.getFrameRate();
        bufferFrames = bufferSize > 0 ? Math.max(1, bufferSize / frameSize) : (int) (rate / 2);
        frames = startFrames = 0;
        open = true;
        if (!playback) {
            mixer.clearLoop();
        }
    }

    @Override
    public void open(AudioFormat format) {
        open(format, AudioSystem.NOT_SPECIFIED);
    }

    @Override
    public void open() {
        open(defaultFormat);
    }

    private long clock() {
        return running ? startFrames + (long) ((System.nanoTime() - startNanos) / 1e9 * rate) : startFrames;
    }

    /** Frames played (playback: at most those written) or produced (capture) since open. */
    private long position() {
        long clock = clock();
        if (playback && clock > frames) {
            // Underrun: the device waits at the end of what was written.
            startFrames = frames;
            startNanos = System.nanoTime();
            return frames;
        }
        return clock;
    }

    private long availableFrames() {
        if (playback) {
            return bufferFrames - (frames - position());
        }
        long position = position();
        if (position - frames > bufferFrames) {
            frames = position - bufferFrames;
        }
        return position - frames;
    }

    /** Waits until the given number of frames is due, or the line stops, closes or flushes. */
    private void await(long missingFrames) {
        try {
            wait(Math.max(1, (long) (missingFrames * 1000 / rate)));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public synchronized int write(byte[] b, int off, int len) {
        return transfer(b, off, len);
    }

    @Override
    public synchronized int read(byte[] b, int off, int len) {
        return transfer(b, off, len);
    }

    private int transfer(byte[] b, int off, int len) {
        if (!open) {
            return 0;
        }
        len -= len % frameSize;
        int done = 0;
        while (done < len && open) {
            int n = (int) Math.min(availableFrames() * frameSize, len - done);
            if (n > 0) {
                if (playback) {
                    mixer.loop(b, off + done, n);
                } else {
                    mixer.take(b, off + done, n);
                }
                frames += n / frameSize;
                done += n;
            } else if (!running || Thread.currentThread().isInterrupted()) {
                break;
            } else {
                await((len - done) / frameSize);
            }
        }
        return done;
    }

    @Override
    public synchronized void drain() {
        while (playback && open && running && position() < frames) {
            await(frames - position());
        }
    }

    @Override
    public synchronized void flush() {
        // Playback drops what is not played yet; capture drops what is not read yet.
        frames = position();
        notifyAll();
    }

    @Override
    public synchronized void start() {
        if (open && !running) {
            startFrames = position();
            startNanos = System.nanoTime();
            running = true;
            notifyAll();
        }
    }

    @Override
    public synchronized void stop() {
        if (running) {
            startFrames = position();
            running = false;
            notifyAll();
        }
    }

    @Override
    public synchronized void close() {
        stop();
        open = false;
        notifyAll();
    }

    @Override
    public synchronized boolean isRunning() {
        return running;
    }

    @Override
    public synchronized boolean isActive() {
        return running;
    }

    @Override
    public synchronized AudioFormat getFormat() {
        return format != null ? format : defaultFormat;
    }

    @Override
    public synchronized int getBufferSize() {
        return bufferFrames * frameSize;
    }

    @Override
    public synchronized int available() {
        return open ? (int) availableFrames() * frameSize : 0;
    }

    @Override
    public int getFramePosition() {
        return (int) getLongFramePosition();
    }

    @Override
    public synchronized long getLongFramePosition() {
        return open ? position() : 0;
    }

    @Override
    public synchronized long getMicrosecondPosition() {
        return open ? (long) (position() * 1e6 / rate) : 0;
    }

    @Override
    public float getLevel() {
        return AudioSystem.NOT_SPECIFIED;
    }

    @Override
    public Line.Info getLineInfo() {
        return info;
    }

    @Override
    public synchronized boolean isOpen() {
        return open;
    }
}
