// Stand-in for ffmpeg4android (com.netcompss), which no registry here serves; it runs the ffmpeg
// program of the served org.bytedeco:ffmpeg package (native builds for x86-64 and arm64).
package com.netcompss.loader;

import android.content.Context;

import org.bytedeco.javacpp.Loader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in: runs an ffmpeg command line. command[0] names the program ("ffmpeg"); the rest are its
 * arguments. It runs in workFolder and returns when ffmpeg ends; a non-zero exit throws.
 */
public class LoadJNI {

    public void run(String[] command, String workFolder, Context context) throws IOException, InterruptedException {
        List<String> args = new ArrayList<>(Arrays.asList(command));
        args.set(0, Loader.load(org.bytedeco.ffmpeg.ffmpeg.class));
        Process process = new ProcessBuilder(args).directory(new File(workFolder))
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.INHERIT).start();
        int exitCode = process.waitFor();
        if (exitCode != 0) {
            throw new IOException("ffmpeg exited with " + exitCode);
        }
    }
}
