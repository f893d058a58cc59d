/*
 * Runs the upload service with a file path and a map of request fields, waits until it stops
 * itself, and checks its notifications and the server's records. upload starts the service once
 * and polls isStoppedBySelf. shown renders a notification's RemoteViews into real views to read
 * the title and, when visible, the progress text. last reads the notification posted under the
 * service's id, which holds the end text. One test checks that the posted bytes and fields reach
 * the user's intro list, and the other that a missing file ends in the failure text.
 */
package com.midatix.instamour;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.midatix.instamour.services.VideoUploadService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;

import server.AppServer;

import static com.midatix.instamour.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The upload service posts a clip to the stand-in, with a progress notification and its end text. */
@RunWith(RobolectricTestRunner.class)
public class VideoUploadTest {
    /**
     * JUnit requires a public rule field. The tests post API requests through it and fetch stored
     * media.
     */
    @Rule
    public ServerRule mServer = new ServerRule();

    /** Runs the upload service as a start with these fields and this file would, until its last notification. */
    static VideoUploadService upload(String path, HashMap<String, String> fields) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, VideoUploadService.class).putExtra(app.getString(R.string.filepath), path)
                .putExtra(VideoUploadService.VIDEO_RECORD_DETAILS_KEY, fields);
        // A create followed by one start command matches a first start by the system.
        ServiceController<VideoUploadService> service = Robolectric.buildService(VideoUploadService.class, intent).create().startCommand(0, 1);
        // The upload continues after the start returns, so the test waits until the service stops
        // itself.
        waitFor(() -> shadowOf(service.get()).isStoppedBySelf());
        return service.get();
    }

    /** The notification's view as it would be shown: its title, then its progress text if that shows. */
    static String shown(Notification notification) {
        // contentView is a RemoteViews, and apply inflates it under the given parent so its text
        // and visibility can be read.
        View view = notification.contentView.apply(RuntimeEnvironment.getApplication(), new FrameLayout(RuntimeEnvironment.getApplication()));
        TextView progress = (TextView) view.findViewById(R.id.txtProgress);
        // A visible progress gives "title|40% ", while a hidden one gives the title alone.
        return ((TextView) view.findViewById(R.id.txtTitle)).getText() + (progress.getVisibility() == View.VISIBLE ? "|" + progress.getText() : "");
    }

    private static Notification last() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The service's static notification id names the entry it updates last, which holds the
        // end text.
        return shadowOf(manager).getNotification(VideoUploadService.mNotificationId);
    }

    @Test
    public void aClipIsPostedAsTheVideoPartWithItsFieldsAndListedUnderTheUserWhileTheNotificationShowsProgress() throws Exception {
        // user-add with an access token returns a session id, which the upload fields carry.
        String session = mServer.post(AppServer.API_PATH + "/", "m", "user-add", "source", "android", "access_token", "fb-token-alice")
                .get("sessionId").getAsString();
        File clip = File.createTempFile("clip", ".mp4");
        // Ten thousand bytes of value 7 give a body whose exact copy can be checked on the server.
        byte[] bytes = new byte[10000];
        Arrays.fill(bytes, (byte) 7);
        Files.write(clip.toPath(), bytes);
        HashMap<String, String> fields = new HashMap<>();
        fields.put("m", "video-intro-add");
        fields.put("sessionId", session);
        fields.put("caption", "Hello there");
        fields.put("count", "1");

        VideoUploadService service = upload(clip.getPath(), fields);
        // The first progress, 4096 of 10000 bytes, starts the foreground notification.
        Notification progress = shadowOf(service).getLastForegroundNotification();
        // Progress is 4096 of 10000, that is 40.96%, shown as "40% ", so the percentage is cut,
        // not rounded.
        assertTrue(shown(progress), shown(progress).endsWith("|40% "));
        // The progress notification is ongoing, so it stays while the upload runs.
        assertTrue((progress.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals("Video Uploaded.", shown(last()));

        // The clip is listed under videoIntros because m was video-intro-add.
        JsonArray intros = mServer.post(AppServer.API_PATH + "/", "m", "user-get", "sessionId", session)
                .getAsJsonObject("user").getAsJsonArray("videoIntros");
        assertEquals(1, intros.size());
        JsonObject intro = intros.get(0).getAsJsonObject();
        assertEquals("Hello there", intro.get("caption").getAsString());
        assertEquals("1", intro.get("count").getAsString());
        // The stored original under /media/intros/orig/ must match the sent bytes exactly.
        assertTrue(Arrays.equals(bytes, mServer.get("/media/intros/orig/" + intro.get("filename").getAsString())));
    }

    @Test
    public void aFileThatCannotBeReadEndsWithTheFailureText() throws Exception {
        HashMap<String, String> fields = new HashMap<>();
        // Only m is given, and the path does not exist, so the service ends in its failure text.
        fields.put("m", "video-add");
        upload(new File("/no/such/clip.mp4").getPath(), fields);
        assertEquals("Video Uploading failed. Please try again.", shown(last()));
    }
}
