// Stand-in for a sound device (javax.sound.sampled): this machine has none, and a device is not
// rebuilt.
package sounddevice;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.TargetDataLine;

/**
 * Stand-in: a loopback sound device. It offers playback (SourceDataLine) and capture
 * (TargetDataLine) lines of signed 16-bit little-endian PCM, mono or stereo, at any rate. What is
 * played on it can be captured from it: written bytes go to a loop that capture lines read from
 * (silence when the loop is empty); the loop keeps the last LOOP_BYTES bytes.
 */
public class MemoryMixer extends PlainLine implements Mixer {
    private static final int LOOP_BYTES = 1 << 18;
    private static final AudioFormat[] FORMATS = {
        new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, AudioSystem.NOT_SPECIFIED, 16, 1, 2, AudioSystem.NOT_SPECIFIED, false),
        new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, AudioSystem.NOT_SPECIFIED, 16, 2, 4, AudioSystem.NOT_SPECIFIED, false),
    };
    private static final DataLine.Info SOURCE_INFO = new DataLine.Info(SourceDataLine.class, FORMATS, AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED);
    private static final DataLine.Info TARGET_INFO = new DataLine.Info(TargetDataLine.class, FORMATS, AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED);

    private final Mixer.Info info;
    private final byte[] loop = new byte[LOOP_BYTES];
    private int loopStart, loopCount;

    MemoryMixer(String name) {
        info = new Mixer.Info(name, "stand-in", "Loopback sound device in memory", "1.0") { };
    }

    /** Puts played bytes into the loop, dropping the oldest when it is full. */
    synchronized void loop(byte[] b, int off, int len) {
        for (int i = 0; i < len; i++) {
            loop[(loopStart + loopCount) % LOOP_BYTES] = b[off + i];
            if (loopCount < LOOP_BYTES) {
                loopCount++;
            } else {
                loopStart = (loopStart + 1) % LOOP_BYTES;
            }
        }
    }

    /** Takes len captured bytes from the loop; silence where the loop runs out. */
    synchronized void take(byte[] b, int off, int len) {
        for (int i = 0; i < len; i++) {
            if (loopCount > 0) {
                b[off + i] = loop[loopStart];
                loopStart = (loopStart + 1) % LOOP_BYTES;
                loopCount--;
            } else {
                b[off + i] = 0;
            }
        }
    }

    synchronized void clearLoop() {
        loopCount = 0;
    }

    @Override
    public Mixer.Info getMixerInfo() {
        return info;
    }

    @Override
    public Line.Info[] getSourceLineInfo() {
        return new Line.Info[] { SOURCE_INFO };
    }

    @Override
    public Line.Info[] getTargetLineInfo() {
        return new Line.Info[] { TARGET_INFO };
    }

    @Override
    public Line.Info[] getSourceLineInfo(Line.Info requested) {
        return requested.matches(SOURCE_INFO) ? getSourceLineInfo() : new Line.Info[0];
    }

    @Override
    public Line.Info[] getTargetLineInfo(Line.Info requested) {
        return requested.matches(TARGET_INFO) ? getTargetLineInfo() : new Line.Info[0];
    }

    @Override
    public boolean isLineSupported(Line.Info requested) {
        return requested.matches(SOURCE_INFO) || requested.matches(TARGET_INFO);
    }

    @Override
    public Line getLine(Line.Info requested) {
        AudioFormat format = new AudioFormat(44100, 16, 2, true, false);
        if (requested instanceof DataLine.Info && ((DataLine.Info) requested).getFormats().length > 0) {
            format = ((DataLine.Info) requested).getFormats()[0];
        }
        if (requested.matches(SOURCE_INFO)) {
            return new MemoryLine(this, SOURCE_INFO, true, format);
        }
        if (requested.matches(TARGET_INFO)) {
            return new MemoryLine(this, TARGET_INFO, false, format);
        }
        throw new IllegalArgumentException("Line not supported: " + requested);
    }

    @Override
    public int getMaxLines(Line.Info requested) {
        return isLineSupported(requested) ? AudioSystem.NOT_SPECIFIED : 0;
    }

    @Override
    public Line[] getSourceLines() {
        return new Line[0];
    }

    @Override
    public Line[] getTargetLines() {
        return new Line[0];
    }

    @Override
    public void synchronize(Line[] lines, boolean maintainSync) {
        throw new IllegalArgumentException("Synchronization is not supported");
    }

    @Override
    public void unsynchronize(Line[] lines) {
        throw new IllegalArgumentException("Synchronization is not supported");
    }

    @Override
    public boolean isSynchronizationSupported(Line[] lines, boolean maintainSync) {
        return false;
    }

    @Override
    public Line.Info getLineInfo() {
        return new Line.Info(Mixer.class);
    }

    @Override
    public void open() {
    }

    @Override
    public void close() {
    }

    @Override
    public boolean isOpen() {
        return true;
    }
}
