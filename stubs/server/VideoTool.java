/*
 * Part of the back-end stand-in (see AppServer): the video work the app's server does on upload
 * and merge, done by the ffmpeg program of the served org.bytedeco:ffmpeg package. Each call says
 * whether ffmpeg made the file; a file that ffmpeg cannot read leaves the caller to keep what was sent.
 */
package server;

import org.bytedeco.javacpp.Loader;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

final class VideoTool {
    private VideoTool() {
    }

    /** The first frame, 320 pixels wide, as a PNG picture. */
    static boolean thumbnail(File video, File png) {
        return ffmpeg("-i", video.getPath(), "-frames:v", "1", "-vf", "scale=320:-2", png.getPath());
    }

    /** A smaller copy for slow connections: 240 lines high. */
    static boolean lowQuality(File video, File out) {
        return ffmpeg("-i", video.getPath(), "-vf", "scale=-2:240", "-c:v", "mpeg4", "-q:v", "10", "-c:a", "aac", out.getPath());
    }

    /** The clips one after another in one file. */
    static boolean concat(List<File> clips, File out) throws IOException {
        File frame = File.createTempFile("frame", ".png");
        try {
            for (File clip : clips) {
                // ffmpeg's concat passes over a file it cannot read, so each clip must show a frame first.
                if (!thumbnail(clip, frame)) {
                    return false;
                }
            }
        } finally {
            frame.delete();
        }
        File list = File.createTempFile("concat", ".txt");
        StringBuilder lines = new StringBuilder();
        for (File clip : clips) {
            lines.append("file '").append(clip.getAbsolutePath().replace("'", "'\\''")).append("'\n");
        }
        Files.write(list.toPath(), lines.toString().getBytes(StandardCharsets.UTF_8));
        try {
            return ffmpeg("-f", "concat", "-safe", "0", "-i", list.getPath(), "-c", "copy", out.getPath());
        } finally {
            list.delete();
        }
    }

    static boolean ffmpeg(String... args) {
        try {
            List<String> command = new ArrayList<>();
            command.add(Loader.load(org.bytedeco.ffmpeg.ffmpeg.class));
            command.addAll(Arrays.asList("-y", "-loglevel", "error"));
            command.addAll(Arrays.asList(args));
            File out = new File(args[args.length - 1]);
            out.delete();
            File log = File.createTempFile("ffmpeg", ".log");
            try {
                Process process = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(log).start();
                if (!process.waitFor(60, TimeUnit.SECONDS)) {
                    process.destroyForcibly();
                    return false;
                }
                return process.exitValue() == 0 && out.length() > 0;
            } finally {
                log.delete();
            }
        } catch (IOException | InterruptedException | RuntimeException | LinkageError e) {
            return false;
        }
    }
}
