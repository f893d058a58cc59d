/*
 * Runs the compression service on real clips and reads its outcome from the toasts it shows and
 * the file it writes. The clips are made by the ffmpeg binary that JavaCPP's Loader extracts.
 * compress drives one create and one start command. Because the work finishes after the start
 * returns, the test waits on toast text. The compressed output must carry an MP4 header, while an
 * unreadable file and a missing path each produce their own message.
 */
package com.midatix.instamour;

import android.content.Intent;

import com.midatix.instamour.services.VideoCompressionService;
import com.midatix.instamour.utils.Global;

import org.bytedeco.javacpp.Loader;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import static com.midatix.instamour.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Compressing a recorded clip with the ffmpeg program. */
@RunWith(RobolectricTestRunner.class)
public class VideoCompressionTest {

    private static void compress(Intent intent) {
        // startCommand(0, 1) passes no flags and start id 1, as a first start would.
        Robolectric.buildService(VideoCompressionService.class, intent).create().startCommand(0, 1);
    }

    private static Intent clip(File file) {
        // The file path is the only extra. An intent without it is the missing-path case at the
        // end of the test.
        return new Intent(RuntimeEnvironment.getApplication(), VideoCompressionService.class)
                .putExtra(VideoCompressionService.STR_FILE_PATH, file.getPath());
    }

    /** Makes a one-second 64x48 clip with sound, as the recorder leaves them, at this frame rate. */
    static File clip(File file, int frameRate) throws Exception {
        // The two lavfi inputs are a one-second test pattern and a one-second sine tone, encoded
        // as MJPEG into the given file. -y overwrites a file left behind by an earlier run.
        Process process = new ProcessBuilder(Loader.load(org.bytedeco.ffmpeg.ffmpeg.class), "-y", "-loglevel", "error",
                "-f", "lavfi", "-i", "testsrc=duration=1:size=64x48:rate=" + frameRate, "-f", "lavfi", "-i", "sine=duration=1",
                "-c:v", "mjpeg", file.getPath()).inheritIO().start();
        // waitFor returns false on timeout, so a hung ffmpeg fails the test here instead of
        // blocking the run.
        assertTrue(process.waitFor(30, TimeUnit.SECONDS));
        assertEquals(0, process.exitValue());
        return file;
    }

    @Test
    public void aClipIsCompressedIntoTheInstamourFolderAndAFileFfmpegCannotReadIsReported() throws Exception {
        File folder = new File(Global.INSTAMOUR_FILE_PATH);
        folder.mkdirs();
        File recorded = clip(new File(folder, "Instamour_Video1.mp4"), 10);
        File compressed = new File(folder, Global.VIDEO_COMPRESSED_FILE_NAME);
        // The output must be absent beforehand, so its later presence comes from this run.
        assertFalse(compressed.exists());

        compress(clip(recorded));
        // The service's start returns before ffmpeg ends; the result is told afterwards.
        assertEquals("Video Compression started", ShadowToast.getTextOfLatestToast());
        waitFor(() -> "Compression completed".equals(ShadowToast.getTextOfLatestToast()));
        byte[] bytes = Files.readAllBytes(compressed.toPath());
        // In an MP4, bytes 0-3 hold the first box's size and bytes 4-7 its type, which is "ftyp".
        assertEquals("ftyp", new String(bytes, 4, 4, "US-ASCII"));
        // ISO-8859-1 maps each byte to one char, so a substring search finds the mp4v codec tag
        // anywhere in the binary.
        assertTrue(new String(bytes, "ISO-8859-1").contains("mp4v"));

        File broken = new File(folder, "broken.mp4");
        Files.write(broken.toPath(), "not a video".getBytes("UTF-8"));
        compress(clip(broken));
        waitFor(() -> "Exception in service".equals(ShadowToast.getTextOfLatestToast()));
        compress(new Intent(RuntimeEnvironment.getApplication(), VideoCompressionService.class));
        // With no path extra, the service reports the error at once, so no waiting is needed.
        assertEquals("There was some issue accessing video file for compression.", ShadowToast.getTextOfLatestToast());
    }
}
