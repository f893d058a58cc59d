/*
 * Starts SignUpLoginActivity with no server. Checks the sign-up screen it shows, the toasts from
 * its terms and privacy links, and the walk-through link together with back navigation.
 * shownFragment idles the main looper before reading the container, so any fragment change a click
 * queued has been committed.
 */
package com.midatix.instamour;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;

import com.midatix.instamour.activities.SignUpLoginActivity;
import com.midatix.instamour.application.ApplicationContext;
import com.midatix.instamour.fragments.loginsignup.SignUpFragment;
import com.midatix.instamour.fragments.loginsignup.WalkThroughFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The launcher opens the sign-up screen, and its links do what the screen says. */
@RunWith(RobolectricTestRunner.class)
public class SignUpLoginActivityTest {
    private SignUpLoginActivity activity;

    @Before
    public void startLauncher() {
        // setup() takes the activity through create to resume and makes it visible, so its views
        // and first fragment exist before each test.
        activity = Robolectric.buildActivity(SignUpLoginActivity.class).setup().get();
    }

    private Fragment shownFragment() {
        ShadowLooper.idleMainLooper();
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void launcherShowsSignUpScreen() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof ApplicationContext);
        assertTrue(shownFragment() instanceof SignUpFragment);
        // The Facebook button and the three links are shown from the start, and the progress
        // overlay starts hidden.
        for (int id : new int[]{R.id.imgLoginFB, R.id.txtWalkThrough, R.id.txtTermsOfService, R.id.txtPrivacyPolicy}) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
        assertEquals(View.GONE, activity.findViewById(R.id.relProgress).getVisibility());
    }

    @Test
    public void termsAndPrivacyLinksShowTheirToasts() {
        activity.findViewById(R.id.txtTermsOfService).performClick();
        // Each link is checked only by the toast text it shows.
        assertEquals("Terms of services", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.txtPrivacyPolicy).performClick();
        assertEquals("Privacy Policy", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void walkThroughLinkOpensWalkThroughAndBackReturns() {
        activity.findViewById(R.id.txtWalkThrough).performClick();
        assertTrue(shownFragment() instanceof WalkThroughFragment);
        // Back pops the walk-through off the container, leaving SignUpFragment shown again.
        activity.onBackPressed();
        assertTrue(shownFragment() instanceof SignUpFragment);
    }
}
