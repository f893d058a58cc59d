/*
 * Starts the back-end server in this process when its port is free, builds and sets up the
 * sign-up/login activity under Robolectric, drains the main looper and prints the visible texts
 * and clickable images of its view tree, indented under a heading.
 */
package com.midatix.instamour;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.midatix.instamour.activities.SignUpLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.net.BindException;

import server.AppServer;

/**
 * The README's start command (not a test: surefire runs it only when named with -Dtest):
 * starts the back-end stand-in in this process (unless one runs on its port already), then the
 * launcher in Robolectric, and prints what its first screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        try {
            // A BindException means the port is taken, so the launcher goes on against whatever
            // server holds it.
            AppServer.fromSettings().start();
        } catch (BindException alreadyRunning) {
            System.out.println("The back-end stand-in already runs on its port.");
        }
        Activity activity = Robolectric.buildActivity(SignUpLoginActivity.class).setup().get();
        // Idling the main looper runs work posted during setup, so the printed screen reflects it.
        ShadowLooper.idleMainLooper();
        System.out.println("Started " + activity.getClass().getSimpleName() + " in " + RuntimeEnvironment.getApplication().getClass().getSimpleName() + "; the screen shows:");
        print(activity.getWindow().getDecorView(), activity);
    }

    private static void print(View view, Activity activity) {
        // Returning here skips an invisible view together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // An id above zero whose top byte is 0x7f belongs to the app's own resources, so its entry
        // name can be looked up; other views print without a name.
        String id = view.getId() > 0 && (view.getId() >>> 24) == 0x7f ? " [" + activity.getResources().getResourceEntryName(view.getId()) + "]" : "";
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + (view.isClickable() ? "link/button" : "text") + id + ": " + ((TextView) view).getText());
        } else if (view instanceof ImageView && view.isClickable()) {
            System.out.println("  button" + id + ": " + view.getContentDescription());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), activity);
            }
        }
    }
}
