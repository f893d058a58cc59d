/*
 * Compresses the video whose path arrives in the start intent by running an ffmpeg command through
 * LoadJNI on a new worker thread, and writes the result into Global.INSTAMOUR_FILE_PATH.
 * onStartCommand only checks the intent and starts the thread; the worker posts its outcome toasts
 * back to the main looper through showToast.
 */
package com.midatix.instamour.services;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.midatix.instamour.utils.Global;
import com.netcompss.ffmpeg4android.GeneralUtils;
import com.netcompss.loader.LoadJNI;

import java.io.File;

public class VideoCompressionService extends Service {

    /**
     * Intent extra key holding the input video path; without it no thread is started and only an
     * error toast appears.
     */
    public static final String STR_FILE_PATH = "strFilePath";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Shown on every start, even when the path extra is missing, because it comes before the
        // check.
        Toast.makeText(getApplicationContext(), "Video Compression started", Toast.LENGTH_LONG).show();
        if( intent != null && intent.hasExtra(STR_FILE_PATH)) {
            final String strFileName = intent.getStringExtra(STR_FILE_PATH);
            final Handler mainHandler = new Handler(Looper.getMainLooper());
            // ffmpeg runs on its own thread, so the main thread is not held while it works; the
            // toasts are shown back on the main thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String workFolder = null;
                    LoadJNI vk = new LoadJNI();
                    try {
                        workFolder = getApplicationContext().getFilesDir().getAbsolutePath();

                        // -y lets ffmpeg overwrite, so each run replaces the same fixed output
                        // file; the other flags set 30 fps, stereo audio, the audio bitrate and
                        // sample rate, and the mpeg4 video codec.
                        String[] strCommand = {"ffmpeg", "-y", "-i", strFileName,
                                "-strict", "experimental", "-r", "30", "-ab", "48000", "-ac", "2", "-ar", "22050", "-vcodec", "mpeg4",
                                Global.INSTAMOUR_FILE_PATH + File.separator + "myvideoCompressed.mp4"};

                        String[] complexCommand = {"ffmpeg", "-i", strFileName};
                        vk.run(strCommand, workFolder, getApplicationContext());

                        Log.i("test", "ffmpeg4android finished successfully");
                        showToast(mainHandler, "Compression completed");
                    } catch (Throwable e) {
                        // Catching Throwable sends Errors as well as Exceptions to the failure
                        // toast, so the worker thread does not end with an uncaught error.
                        Log.e("test", "vk run exception.", e);
                        showToast(mainHandler, "Exception in service");

                    }
                }
            }).start();
        }
        else{
            Toast.makeText(getApplicationContext(), "There was some issue accessing video file for compression.", Toast.LENGTH_SHORT).show();
        }



        // START_STICKY lets the system recreate the service after it is killed, possibly with a
        // null intent, which the check above sends to the error toast.
        return START_STICKY;
    }

    /**
     * Toasts need a looper thread, so the worker hands each message to the main-thread handler.
     */
    private void showToast(Handler mainHandler, final String text) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();
            }
        });
    }

}
