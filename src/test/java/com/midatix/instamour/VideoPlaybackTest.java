/*
 * Checks that the playback activity, given a path list and a start index, plays from that index
 * and moves on at each completion. It stays on the last path at the end. It then checks that a
 * touch shows the fragment's MediaController and that the controller hides three seconds after the
 * latest touch. The fragment in R.id.container is looked up, and its first child is taken as the
 * VideoView. The controller is read by reflection from the field mMediaController, so renaming
 * that field breaks the test.
 */
package com.midatix.instamour;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.VideoView;

import com.midatix.instamour.activities.VideoPlabackActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVideoView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Playing a list of videos from a position, and the controls that a touch shows for a while. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlaybackTest {

    @Test
    public void playsTheListOnFromTheGivenPositionAndATouchShowsTheControlsForThreeSeconds() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlabackActivity.class)
                .putStringArrayListExtra(VideoPlabackActivity.VIDEO_LIST_KEY, new ArrayList<>(Arrays.asList("/v/a.mp4", "/v/b.mp4", "/v/c.mp4")))
                .putExtra(VideoPlabackActivity.VIDEO_POSITION_KEY, 1);
        VideoPlabackActivity activity = Robolectric.buildActivity(VideoPlabackActivity.class, intent).setup().get();
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        ShadowVideoView video = shadowOf((VideoView) ((ViewGroup) fragment.getView()).getChildAt(0));
        assertEquals("/v/b.mp4", video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        // Completion of b moves on to c. Completion of c, the last entry, leaves c set with no
        // wrap back to a.
        video.getOnCompletionListener().onCompletion(null);
        assertEquals("/v/c.mp4", video.getVideoURIString());
        video.getOnCompletionListener().onCompletion(null);
        assertEquals("/v/c.mp4", video.getVideoURIString());

        // Reflection reaches the fragment's private controller, whose visibility is not exposed
        // otherwise.
        Field field = fragment.getClass().getDeclaredField("mMediaController");
        field.setAccessible(true);
        MediaController controls = (MediaController) field.get(fragment);
        assertFalse(controls.isShowing());
        touch(activity);
        assertTrue(controls.isShowing());
        // Timeline: touch at 0 s, second touch at 2 s, still showing at 4 s (2 s after the last
        // touch), hidden at 6 s (4 s after it, past the three-second limit).
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        touch(activity);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(controls.isShowing());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertFalse(controls.isShowing());
    }

    private static void touch(VideoPlabackActivity activity) {
        // Both events share one down time, and a down followed by an up makes a tap at (10, 10).
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Dispatching through the activity sends the tap down the same view path a real touch
            // takes.
            activity.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, 10, 0));
        }
    }
}
