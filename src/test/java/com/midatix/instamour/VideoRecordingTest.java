/*
 * Drives the recording activity with shadowed cameras and MediaRecorder. Each test opens the
 * activity for a video type, fires the surface-created callbacks by hand, and presses the record
 * button. The fragment's recorder is read by reflection, and its shadow's state shows whether a
 * clip is running. Started services and activities come from the shadows in order, so each
 * getNextStartedService call consumes one intent. Time moves forward by idling the main looper,
 * which lets the chronometer and the length limits fire. FailingRecorder swaps in a recorder that
 * throws the way device hardware does.
 */
package com.midatix.instamour;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.support.v7.widget.Toolbar;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;

import com.midatix.instamour.activities.VideoPlabackActivity;
import com.midatix.instamour.activities.VideoRecordingActivity;
import com.midatix.instamour.application.ApplicationContext;
import com.midatix.instamour.enums.VideoType;
import com.midatix.instamour.services.VideoCompressionService;
import com.midatix.instamour.services.VideoUploadService;
import com.midatix.instamour.utils.Global;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Recording a clip with the camera, its length limits, its preview and its save. */
@RunWith(RobolectricTestRunner.class)
public class VideoRecordingTest {
    /**
     * open sets this and replaces it on every call, so the helpers always see the latest activity.
     */
    private VideoRecordingActivity mActivity;
    /**
     * The controller is kept so a test can step the activity through lifecycle changes.
     */
    private ActivityController<VideoRecordingActivity> mController;

    @Before
    public void backAndFrontCameras() {
        // A window shows (and a chronometer ticks) only when Robolectric marks windows visible.
        System.setProperty("robolectric.areWindowsMarkedVisible", "true");
        // The ids equal the facing constants, back 0 and front 1, so a camera's id also tells
        // which way it faces.
        for (int id : new int[]{Camera.CameraInfo.CAMERA_FACING_BACK, Camera.CameraInfo.CAMERA_FACING_FRONT}) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id;
            ShadowCamera.addCameraInfo(id, info);
        }
        // The preference key is the app's session_id string, and this value comes back as the
        // upload's sessionId field.
        app().addStringSharedPreference(app().getString(R.string.session_id), "session-1");
    }

    @After
    public void windowsAsBefore() {
        // Clears the property so other test classes run with Robolectric's default.
        System.clearProperty("robolectric.areWindowsMarkedVisible");
    }

    private static ApplicationContext app() {
        return (ApplicationContext) RuntimeEnvironment.getApplication();
    }

    private void open(VideoType type) {
        // The type travels as an int through VideoType.toInt, and the tests below show that limits
        // and upload method differ by type.
        Intent intent = new Intent(app(), VideoRecordingActivity.class).putExtra(VideoRecordingActivity.VIDEO_TYPE_KEY, VideoType.toInt(type));
        mController = Robolectric.buildActivity(VideoRecordingActivity.class, intent).setup();
        mActivity = mController.get();
        showSurface();
    }

    private void showSurface() {
        SurfaceView surface = (SurfaceView) mActivity.findViewById(R.id.videoSurface);
        // Calls surfaceCreated on each callback the activity registered on the fake holder, so the
        // setup tied to the surface runs.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
    }

    private ShadowMediaRecorder recorder() throws Exception {
        // The fragment is looked up on each call, so after a restart or a new clip this returns
        // the recorder then in the field. The fragment's field must be named mMediaRecorder.
        Field field = mActivity.getSupportFragmentManager().findFragmentById(R.id.container).getClass().getDeclaredField("mMediaRecorder");
        field.setAccessible(true);
        return shadowOf((MediaRecorder) field.get(mActivity.getSupportFragmentManager().findFragmentById(R.id.container)));
    }

    private View view(int id) {
        return mActivity.findViewById(id);
    }

    private AlertDialog saveDialog() {
        ShadowLooper.idleMainLooper();
        Toolbar toolbar = (Toolbar) view(R.id.toolbar);
        // performIdentifierAction returns true only if a handler consumed the save item.
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.action_save, 0));
        ShadowLooper.idleMainLooper();
        // This is the save dialog only if the save action showed one. Otherwise it is whatever
        // dialog came last.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void recordsWithTheFrontCameraOrAfterASwapTheBackOnePreviewsTheClipAndSaveStartsItsUpload() throws Exception {
        open(VideoType.PROFILE_VIDEO);
        // A profile video opens the front camera first, and the swap switches to the back one.
        assertEquals(Camera.CameraInfo.CAMERA_FACING_FRONT, ShadowCamera.getLastOpenedCameraId());
        view(R.id.imgCameraSwap).performClick();
        assertEquals(Camera.CameraInfo.CAMERA_FACING_BACK, ShadowCamera.getLastOpenedCameraId());

        view(R.id.imgStartStopRecording).performClick();
        ShadowMediaRecorder recorder = recorder();
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
        assertEquals(MediaRecorder.VideoSource.CAMERA, recorder.getVideoSource());
        String file = recorder.getOutputPath();
        // The path is passed as the message, so a failure shows the actual value.
        assertTrue(file, file.startsWith(Global.INSTAMOUR_FILE_PATH + "/Instamour_Video") && file.endsWith(".mp4"));
        assertEquals(View.INVISIBLE, view(R.id.imgCameraSwap).getVisibility());
        view(R.id.imgStartStopRecording).performClick();
        // Stopping returns the recorder shadow to its initial state.
        assertEquals(ShadowMediaRecorder.STATE_INITIAL, recorder.getState());

        // The finished clip goes to compression, and its preview plays it.
        Intent compression = shadowOf(app()).getNextStartedService();
        assertEquals(VideoCompressionService.class.getName(), compression.getComponent().getClassName());
        assertEquals(file, compression.getStringExtra(VideoCompressionService.STR_FILE_PATH));
        // The preview button shows once a clip has finished.
        assertEquals(View.VISIBLE, view(R.id.imgRecordVideoPreview).getVisibility());
        view(R.id.imgRecordVideoPreview).performClick();
        Intent preview = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(VideoPlabackActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(Arrays.asList(file), preview.getStringArrayListExtra(VideoPlabackActivity.VIDEO_LIST_KEY));
        // The preview plays a one-item list from index 0.
        assertEquals(0, preview.getIntExtra(VideoPlabackActivity.VIDEO_POSITION_KEY, -1));

        AlertDialog dialog = saveDialog();
        // An empty title only shows a toast and keeps the dialog open, so the same dialog takes
        // the title and a second click.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("Please add title for video.", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.edtGeneric)).setText("Beach day");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The compression intent was consumed above, so the next started service is the upload.
        Intent upload = shadowOf(app()).getNextStartedService();
        assertEquals(VideoUploadService.class.getName(), upload.getComponent().getClassName());
        assertEquals(file, upload.getStringExtra(app().getString(R.string.filepath)));
        HashMap<String, String> fields = new HashMap<>();
        fields.put("m", "video-add");
        fields.put("sessionId", "session-1");
        fields.put("caption", "Beach day");
        fields.put("count", "1");
        // For a profile video the method is video-add. Count 1 travels with the stored session and
        // the typed caption.
        assertEquals(fields, upload.getSerializableExtra(VideoUploadService.VIDEO_RECORD_DETAILS_KEY));
        assertEquals(app().getString(R.string.uploading_started), ShadowToast.getTextOfLatestToast());
        // The activity closes after handing the clip to the upload.
        assertTrue(mActivity.isFinishing());
    }

    /**
     * Records a clip of the type and checks that the recorder's own limit is the given seconds and
     * that the app stops the clip itself once the chronometer has passed it by up to two seconds.
     */
    private void assertStopsAtItsLimit(VideoType type, int limitSeconds) throws Exception {
        open(type);
        view(R.id.imgStartStopRecording).performClick();
        ShadowMediaRecorder recorder = recorder();
        // The recorder's maximum is in milliseconds, so 8 s gives 8000 and 30 s gives 30000.
        assertEquals(limitSeconds * 1000, recorder.getMaxDuration());
        // Exactly at the limit the clip still runs, and two seconds later the app has stopped it.
        // For 8 s the checks fall at 8 s (recording) and 10 s (stopped).
        ShadowLooper.idleMainLooper(limitSeconds, TimeUnit.SECONDS);
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(ShadowMediaRecorder.STATE_INITIAL, recorder.getState());
        assertEquals(View.VISIBLE, view(R.id.imgRecordVideoPreview).getVisibility());
        // The record button starts a new clip after this stop.
        view(R.id.imgStartStopRecording).performClick();
        // recorder() is called again because the new clip may use a different recorder object.
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder().getState());
        // Ends this activity before the caller opens the next one in the same test.
        mActivity.finish();
    }

    @Test
    public void leavingTheScreenWhileRecordingStopsTheClipAndTheRecordButtonStartsANewOne() throws Exception {
        open(VideoType.PROFILE_VIDEO);
        view(R.id.imgStartStopRecording).performClick();
        // Runs a full pause/stop/restart/start/resume while recording. The restarted activity
        // needs its surface callbacks again.
        mController.pause().stop().restart().start().resume();
        showSurface();
        // One click starts a clip, which proves that leaving the screen had already stopped the
        // earlier one.
        view(R.id.imgStartStopRecording).performClick();
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder().getState());
        mActivity.finish();
    }

    /** A recorder that fails as a device's does: prepare on demand, start unless prepared, stop before any data. */
    @Implements(MediaRecorder.class)
    public static class FailingRecorder extends ShadowMediaRecorder {
        /**
         * These static flags are shared by every shadow instance, and the test sets and clears
         * them around single clicks.
         */
        static boolean failPrepare, failStop;

        @Implementation
        protected void prepare() {
            // The throw comes before super.prepare, so the state stays unprepared.
            if (failPrepare) throw new IllegalStateException("not configured");
            super.prepare();
        }

        @Implementation
        protected void start() {
            // Starting is allowed only from the prepared state, and any other state throws.
            if (getState() != STATE_PREPARED) throw new IllegalStateException();
            super.start();
        }

        @Implementation
        protected void stop() {
            // The throw comes on demand or when not recording, leaving the state as it was.
            if (failStop || getState() != STATE_RECORDING) throw new RuntimeException("stop failed");
            super.stop();
        }
    }

    @Test
    @Config(shadows = FailingRecorder.class)
    public void aRecorderThatCannotPrepareOrStopLeavesNoClipAndTheRecordButtonReady() throws Exception {
        open(VideoType.PROFILE_VIDEO);
        FailingRecorder.failPrepare = true;
        // With prepare failing, the click starts no clip, so the chronometer stays hidden.
        view(R.id.imgStartStopRecording).performClick();
        FailingRecorder.failPrepare = false;
        assertEquals(View.INVISIBLE, view(R.id.chronometer).getVisibility());

        // A normal start on the next click shows the failed prepare left the button ready.
        view(R.id.imgStartStopRecording).performClick();
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder().getState());
        FailingRecorder.failStop = true;
        // A failing stop leaves no clip: no compression service starts and no preview shows.
        view(R.id.imgStartStopRecording).performClick();
        FailingRecorder.failStop = false;
        assertEquals(null, shadowOf(app()).getNextStartedService());
        assertEquals(View.INVISIBLE, view(R.id.imgRecordVideoPreview).getVisibility());

        // After the failed stop, the button still starts a new clip.
        view(R.id.imgStartStopRecording).performClick();
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder().getState());
        mActivity.finish();
    }

    @Test
    public void aProfileClipIsLimitedToEightSecondsAndAnIntroClipToThirty() throws Exception {
        // The two types run in turn in one test, and open replaces the activity between them.
        assertStopsAtItsLimit(VideoType.PROFILE_VIDEO, 8);
        assertStopsAtItsLimit(VideoType.INTRO_VIDEO, 30);
    }

    @Test
    public void autoNamingAnIntroClipNumbersItAfterTheStoredIntroCount() throws Exception {
        // With a stored intro count of 2, the next intro is number 3, which both its caption and
        // its count show.
        app().putIntroVideoCount(2);
        open(VideoType.INTRO_VIDEO);
        view(R.id.imgStartStopRecording).performClick();
        view(R.id.imgStartStopRecording).performClick();
        // The neutral button saves under an automatic name instead of a typed title.
        saveDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // The first started service is compression. Skipping it makes the next one the upload.
        shadowOf(app()).getNextStartedService();
        @SuppressWarnings("unchecked")
        HashMap<String, String> fields = (HashMap<String, String>) shadowOf(app()).getNextStartedService()
                .getSerializableExtra(VideoUploadService.VIDEO_RECORD_DETAILS_KEY);
        assertEquals("video-intro-add", fields.get("m"));
        assertEquals("Intro Video3", fields.get("caption"));
        assertEquals("3", fields.get("count"));
    }
}
