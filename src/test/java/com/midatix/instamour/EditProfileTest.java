/*
 * Robolectric test of editing the signed-in user's profile against ServerRule's server. The user
 * signs in, opens their own profile and taps edit, and the form first shows the stored height, job
 * and smoker answer. Two spinners, the job field and the height dialog are changed before saving.
 * The test checks the toast, the photos tab of the profile fragment captured before editing, and
 * the settings user-get returns.
 */
package com.midatix.instamour;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.midatix.instamour.activities.MainInteractionActivity;
import com.midatix.instamour.activities.UserProfileActivity;
import com.midatix.instamour.fragments.profile.EditProfileFragment;
import com.midatix.instamour.fragments.profile.UserProfileFragment;
import com.midatix.instamour.utils.Global;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;

import static com.midatix.instamour.MainScreens.top;
import static com.midatix.instamour.ServerRule.waitFor;
import static com.midatix.instamour.UserProfileTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Editing my profile from its photos tab: user-edit keeps the new values and the profile shows them. */
@RunWith(RobolectricTestRunner.class)
public class EditProfileTest {
    @Rule
    public ServerRule mServer = new ServerRule();

    @Test
    public void savedDetailsReachTheServerAndShowOnMyProfile() throws Exception {
        MainInteractionActivity main = MainScreens.signIn("fb-token-alice");
        UserProfileActivity profile = UserProfileTest.openOwnProfile(main);
        // Kept before editing, because after the save this same fragment is back on top and its
        // photos tab is checked.
        UserProfileFragment fragment = (UserProfileFragment) top(profile);

        shadowOf(profile).clickMenuItem(R.id.action_edit);
        View edit = ((EditProfileFragment) top(profile)).getView();
        assertEquals("5'6''", text(edit, R.id.txtHeight));
        assertEquals("Architect", text(edit, R.id.edtTxtCurrentJob));
        assertEquals("No", ((Spinner) edit.findViewById(R.id.spnrSmoker)).getSelectedItem());
        // choose() selects by the spinner's item text, not by position.
        choose(edit, R.id.spnrSmoker, "Socially");
        choose(edit, R.id.spnrSexPreference, "Bisexual");
        ((EditText) edit.findViewById(R.id.edtTxtCurrentJob)).setText("Pilot");
        // The height dialog opens through a posted step, so the looper is idled before taking the
        // latest dialog.
        edit.findViewById(R.id.imgEdtHeight).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog height = ShadowAlertDialog.getLatestAlertDialog();
        ((NumberPicker) height.findViewById(R.id.npHeightFeet)).setValue(5);
        ((NumberPicker) height.findViewById(R.id.npHeightInches)).setValue(9);
        // Feet 5 and inches 9 give the text 5'9'' once the positive button is pressed.
        height.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("5'9''", text(edit, R.id.txtHeight));

        shadowOf(profile).clickMenuItem(R.id.action_save);
        // Saving goes to the server asynchronously and then returns to the profile fragment.
        waitFor(() -> top(profile) instanceof UserProfileFragment);
        assertEquals(profile.getString(R.string.profile_updated), ShadowToast.getTextOfLatestToast());
        // The photos tab may be recreated after the save, so the test waits until its view exists
        // again.
        waitFor(() -> fragment.getCurrentFragment() != null && fragment.getCurrentFragment().getView() != null);
        View photos = fragment.getCurrentFragment().getView();
        assertEquals("Pilot", text(photos, R.id.txtCurrentJob));
        assertEquals("5'9''", text(photos, R.id.txtHeight));
        assertEquals("Bisexual", text(photos, R.id.txtPreference));

        JsonObject settings = mServer.post(AppServer.API_PATH + "/", "m", "user-get", "sessionId", Global.getSessionId(main))
                .getAsJsonObject("user").getAsJsonObject("settings");
        assertEquals("Pilot", settings.get("occupation").getAsString());
        assertEquals("5'9''", settings.get("height").getAsString());
        assertEquals("Socially", settings.get("smoker").getAsString());
        // The body type was never edited. Its stored value surviving shows that the save keeps
        // fields it did not change.
        assertEquals("Athletic", settings.get("body_type").getAsString());
    }

    /**
     * Selects every position whose item equals value, so the last match wins. With no match, the
     * selection stays as it was.
     */
    private static void choose(View edit, int spinnerId, String value) {
        Spinner spinner = (Spinner) edit.findViewById(spinnerId);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).equals(value)) {
                spinner.setSelection(i);
            }
        }
    }
}
