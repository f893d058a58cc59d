/*
 * Uploads a file named in the start intent, together with a map of form fields, through Retrofit
 * and mirrors upload progress in a notification. onStartCommand hands the path and map to
 * SendFileTask on the thread pool. The task wraps the file in CountingTypedFile, whose listener
 * turns byte counts into percentages. onProgressUpdate makes the service foreground on the first
 * update and then refreshes the same notification. The Retrofit callback posts a final DONE or
 * PROGRESS_ERROR notification, and building that final notification also stops the service.
 */
package com.midatix.instamour.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.google.gson.JsonObject;
import com.midatix.instamour.R;
import com.midatix.instamour.enums.FileType;
import com.midatix.instamour.retrofithelper.retrofitapis.ProgressListener;
import com.midatix.instamour.retrofithelper.retrofitapis.ServiceGenerator;
import com.midatix.instamour.retrofithelper.retrofitapis.UploadVideoApi;
import com.midatix.instamour.utils.CountingTypedFile;

import java.io.File;
import java.util.HashMap;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

//retrofit, progress notifications, progress on retrofit
public class VideoUploadService extends Service {


    /**
     * False until the first progress update calls startForeground; reset on every start so that a
     * new upload goes foreground again.
     */
    private boolean mIsNotificationDisplayed;
    private NotificationCompat.Builder mNotificationBuilder;
    /**
     * One id for every progress and final notification, so each update replaces the previous one.
     */
    public static final int mNotificationId = 2000;
    public static final String VIDEO_RECORD_DETAILS_KEY = "VideoRecordKey";
    /**
     * Negative sentinels travel through the same int parameter as the 0..100 percentages, so they
     * cannot collide with real progress.
     */
    private static final int PROGRESS_ERROR = -2;
    private static final int DONE = -1;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        mIsNotificationDisplayed = false;

        // Only the presence of the field map gates the upload; the file path is read from a
        // separate extra whose key comes from a string resource.
        if (intent != null && null != intent.getExtras() && intent.getExtras().containsKey(VIDEO_RECORD_DETAILS_KEY)) {
            String filePath = intent.getStringExtra(getString(R.string.filepath));
            // The serializable extra must be a HashMap<String,String>; any other map type fails
            // the cast with ClassCastException.
            @SuppressWarnings("unchecked")
            HashMap<String, String> fieldMap = (HashMap<String, String>)
                    intent.getExtras().getSerializable(VIDEO_RECORD_DETAILS_KEY);

            SendFileTask sendFileTask = new SendFileTask(getApplicationContext(), filePath,
                    FileType.VIDEO, fieldMap);
            // The thread pool executor lets this task run alongside other AsyncTasks rather than
            // queue on the serial default; the empty params array is passed because doInBackground
            // reads no params.
            sendFileTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
            Log.d("Asynctask should call", "yey.. going good till now");
        }
        else{
            Log.d("Asynctask gone", "shoot.. Issues here");
        }

        // After a restart the intent may be null, which leads only to the log line in the else
        // branch.
        return START_STICKY;
    }


    /**
     * Builds, but does not post, the notification for a percentage or a sentinel, using a new
     * builder each call. Example: 42 gives a 42/100 bar with "42% ". 100 or more gives an
     * indeterminate bar with the text hidden, while the server reply is awaited. DONE or
     * PROGRESS_ERROR swaps the title and hides both the bar and the text.
     */
    private Notification showNotification(int completed) {

        mNotificationBuilder = new NotificationCompat.Builder(
                getApplicationContext());

        // Final states are not ongoing, so the user can dismiss the result.
        if(completed == DONE || completed == PROGRESS_ERROR) {
            mNotificationBuilder.setOngoing(false);
            mNotificationBuilder.setAutoCancel(false);
        } else {
            mNotificationBuilder.setAutoCancel(true);
            mNotificationBuilder.setOngoing(true);
        }
        mNotificationBuilder.setSmallIcon(android.R.drawable.ic_menu_upload);
        RemoteViews contentView = new RemoteViews(getApplicationContext()
                .getPackageName(), R.layout.video_upload_notification);

        if(completed < 100) {
            contentView.setProgressBar(R.id.uploadProgress, 100, completed, false);
        } else {
            contentView.setViewVisibility(R.id.txtProgress, View.GONE);
            contentView.setProgressBar(R.id.uploadProgress, 100, 100, true);
        }

        // Set for every value, sentinels included, but the text view is hidden in those cases.
        contentView.setTextViewText(R.id.txtProgress, String.valueOf(completed) + "% ");

        if(completed == DONE) {
            contentView.setTextViewText(R.id.txtTitle, "Video Uploaded.");
            contentView.setViewVisibility(R.id.uploadProgress, View.GONE);
            contentView.setViewVisibility(R.id.txtProgress, View.GONE);
        } else if(completed == PROGRESS_ERROR) {
            contentView.setTextViewText(R.id.txtTitle, "Video Uploading failed. Please try again.");
            contentView.setViewVisibility(R.id.uploadProgress, View.GONE);
            contentView.setViewVisibility(R.id.txtProgress, View.GONE);
        }

        mNotificationBuilder.setContent(contentView);

        Notification notification = mNotificationBuilder.build();

        // Terminal states stop the service here while the notification is still built and returned
        // to the caller. In-progress notifications get flags so that the user cannot swipe them
        // away.
        if(completed == DONE || completed == PROGRESS_ERROR) {
            stopSelf();
        } else {
            notification.flags = Notification.FLAG_FOREGROUND_SERVICE | Notification.FLAG_NO_CLEAR
                    | Notification.FLAG_ONGOING_EVENT;
        }

        return notification;
    }

    /**
     * Posts under mNotificationId, replacing whatever progress or result notification is showing.
     */
    private void updateNotification(int completed) {
        Notification notification = showNotification(completed);
        ((NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE))
                .notify(mNotificationId, notification);
    }

    private class SendFileTask extends AsyncTask<String, Integer, Void> {

        private Context mContext;
        private String mFilePath;
        private FileType mFileType;
        private ProgressListener listener;
        private HashMap<String,String> mFieldMap;


        public SendFileTask(Context context,String filepath,FileType fileType, HashMap<String,String> fieldMap) {
            mFilePath = filepath;
            mFileType = fileType;
            mContext = context;
            mFieldMap = fieldMap;
        }


        @Override
        protected Void doInBackground(String... params) {

            File sourceFile = new File(mFilePath);

            // The size is read once before the upload. For a zero-length file the float division
            // below gives NaN or Infinity, which the int cast turns into 0 or Integer.MAX_VALUE.
            final long  totalSize = sourceFile.length();
            Log.d("Upload FileSize[%d]", String.valueOf(totalSize));

            listener = new ProgressListener() {
                @Override
                public void transferred(long num) {

                    // Example: 2,500,000 bytes sent of 10,000,000 gives 0.25 * 100 = 25. Once
                    // every byte is sent it reaches 100, the indeterminate case in
                    // showNotification.
                    publishProgress((int) ((num / (float) totalSize) * 100));
                }
            };


            // Fallback media type for any FileType other than VIDEO or IMAGE.
            String strMediaType = "*/*";

            if (FileType.VIDEO.equals(mFileType))
                strMediaType = "video/mp4";
            else if (FileType.IMAGE.equals(mFileType))
                strMediaType = "image/jpeg";

            UploadVideoApi fileGalleryService = ServiceGenerator.createService(UploadVideoApi.class,"https://www.api.example/api/v2/003");

            // With a Callback argument the Retrofit call runs asynchronously, so doInBackground
            // returns null at once. Progress keeps arriving through the listener, and the end
            // arrives through success or failure.
            fileGalleryService.uploadFile(mFieldMap, new CountingTypedFile(strMediaType,sourceFile, listener), new Callback<JsonObject>() {

                @Override
                public void success(JsonObject jsonObject, Response response) {

                    Log.d("Success","Fianlly done..!!!!!!");
                    // Builds the final notification, which calls stopSelf, then shows it.
                    updateNotification(DONE);
                }

                @Override
                public void failure(RetrofitError error) {

                    Log.d("Error in upload","Error");
                    error.printStackTrace();
                    updateNotification(PROGRESS_ERROR);

                }
            });

            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {

            // The first update turns the service into a foreground service with this notification;
            // later updates only re-post under the same id.
            if(mIsNotificationDisplayed == false) {
                VideoUploadService.this.startForeground(mNotificationId, showNotification(values[0]));
                mIsNotificationDisplayed = true;
            } else {
                updateNotification(values[0]);
            }

            Log.d("Progress", String.format("progress:   [%d]", values[0]));

        }
    }
}
