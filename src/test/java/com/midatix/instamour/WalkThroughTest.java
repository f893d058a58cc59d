/*
 * Robolectric builds the sign-up activity, and a click opens the walkthrough fragment in the
 * container. The test then pages the fragment's ViewFlipper with swipe, which dispatches synthetic
 * touch events to the fragment's root view, and checks each page through title.
 */
package com.midatix.instamour;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.midatix.instamour.activities.SignUpLoginActivity;
import com.midatix.instamour.fragments.loginsignup.SignUpFragment;
import com.midatix.instamour.fragments.loginsignup.WalkThroughFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The walkthrough from the launcher: four pages, swiped both ways, and skip back to sign-up. */
@RunWith(RobolectricTestRunner.class)
public class WalkThroughTest {

    @Test
    public void fourPagesSwipeBothWaysAndSkipReturns() {
        SignUpLoginActivity activity = Robolectric.buildActivity(SignUpLoginActivity.class).setup().get();
        activity.findViewById(R.id.txtWalkThrough).performClick();
        // Idling the main looper runs the fragment transaction that the click started, so the
        // container holds the walkthrough before it is looked up.
        ShadowLooper.idleMainLooper();
        WalkThroughFragment walkThrough = (WalkThroughFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        View root = walkThrough.getView();
        ViewFlipper flipper = (ViewFlipper) root.findViewById(R.id.viewFlipper);
        assertEquals(4, flipper.getChildCount());
        assertEquals(activity.getString(R.string.walkthrough_title1), title(flipper));

        // A finger moving from x 400 to x 100 goes left and brings up the next page, title 2.
        swipe(root, 400, 100);
        assertEquals(activity.getString(R.string.walkthrough_title2), title(flipper));
        // Two swipes the other way step back: page 2 goes to 1, and then 1 wraps round to 4.
        swipe(root, 100, 400);
        swipe(root, 100, 400);
        assertEquals(activity.getString(R.string.walkthrough_title4), title(flipper));
        // Going forward from the last page wraps round to page 1.
        swipe(root, 400, 100);
        assertEquals(activity.getString(R.string.walkthrough_title1), title(flipper));

        root.findViewById(R.id.txtSkipWalkthrough).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof SignUpFragment);
    }

    private static String title(ViewFlipper flipper) {
        // Reads the txtTitle1 view inside the page that the flipper currently shows.
        return ((TextView) flipper.getCurrentView().findViewById(R.id.txtTitle1)).getText().toString();
    }

    /** A quick horizontal fling across the page, as a finger makes it. */
    private static void swipe(View view, float fromX, float toX) {
        // All events share this down time, and their event times step 10 ms apart, so the gesture
        // lasts 50 ms.
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, 300, 0));
        for (int step = 1; step <= 4; step++) {
            // Four moves cover the distance in equal quarters, all at y 300: for 400 to 100 they
            // land on x 325, 250, 175 and 100.
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 10, MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * step / 4, 300, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, toX, 300, 0));
    }
}
