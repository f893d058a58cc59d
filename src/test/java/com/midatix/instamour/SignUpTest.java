/*
 * Drives Facebook sign-in on SignUpLoginActivity against the server started by ServerRule. The
 * Facebook token and the API address are set as system properties before each click. signUp clicks
 * the Facebook button and waits on the main looper until either the main activity is started or
 * the extra-details form fills the container. The tests cover a known user's stored session and
 * data, failed sign-ins, a failure that answers after the screen is gone, and a new user who fills
 * in email, birthday and location before the server is asked what it kept.
 */
package com.midatix.instamour;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.midatix.instamour.activities.MainInteractionActivity;
import com.midatix.instamour.activities.SignUpLoginActivity;
import com.midatix.instamour.application.ApplicationContext;
import com.midatix.instamour.fragments.loginsignup.SignupExtraDetailsFragment;
import com.midatix.instamour.retrofithelper.retrofitapis.ServiceGenerator;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static com.midatix.instamour.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Signing up from the launcher against the back-end stand-in, and completing the missing details. */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {
    /**
     * A fresh server for each test, so sessions and users made in one test don't reach the next.
     */
    @Rule
    public ServerRule mServer = new ServerRule();

    private SignUpLoginActivity mActivity;

    private ApplicationContext app() {
        return (ApplicationContext) RuntimeEnvironment.getApplication();
    }

    /**
     * Reads the string preference whose key is the string resource with the given id.
     */
    private String pref(int key) {
        return app().getStringSharedPreference(mActivity.getString(key));
    }

    /**
     * Returns the intent of the started activity, or null when the container shows
     * SignupExtraDetailsFragment instead.
     */
    private Intent signUp(String facebookToken) throws Exception {
        System.setProperty(com.facebook.AccessToken.TOKEN_PROPERTY, facebookToken);
        mActivity = Robolectric.buildActivity(SignUpLoginActivity.class).setup().get();
        mActivity.findViewById(R.id.imgLoginFB).performClick();
        // The sign-in replies are posted to the main looper, so waitFor idles it until one of the
        // two outcomes shows.
        waitFor(() -> shadowOf(mActivity).peekNextStartedActivity() != null
                || container() instanceof SignupExtraDetailsFragment);
        return shadowOf(mActivity).getNextStartedActivity();
    }

    private Fragment container() {
        return mActivity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void facebookSignInOfAKnownUserStoresTheSessionAndOpensTheMainScreen() throws Exception {
        // Signs the same user in once directly and uploads one intro video under that session, so
        // the app's sign-in finds a user with one intro and no profile video.
        String earlierSession = mServer.post(server.AppServer.API_PATH + "/", "m", "user-add", "source", "android",
                "access_token", "fb-token-alice").get("sessionId").getAsString();
        mServer.upload("video-intro-add", "video", "intro.mp4", new byte[]{1, 2, 3}, "sessionId", earlierSession, "count", "1");
        Intent next = signUp("fb-token-alice");

        assertEquals(MainInteractionActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("fb-token-alice", pref(R.string.fb_token));
        // The session the app saved belongs to user 1 on the server.
        assertEquals("1", mServer.server.getState().getUserIdForSession(pref(R.string.session_id)));
        assertEquals("1", pref(R.string.user_id));
        assertEquals("Alice", pref(R.string.user_name));
        assertEquals("Female", pref(R.string.user_gender));
        assertEquals(0, app().getProfileVideoCount());
        assertEquals(1, app().getIntroVideoCount());
        // The media address follows the server's port, taken from the constants the app stored at
        // sign-in.
        assertEquals("http://127.0.0.1:" + mServer.server.getPort() + "/media/", pref(R.string.media_url));
        assertEquals("images/133/", pref(R.string.image_profile_133));
        assertTrue(app().getStringSetSharedPreference(mActivity.getString(R.string.smoker)).contains("Socially"));
        // The launcher finishes once the main activity has been started.
        assertTrue(mActivity.isFinishing());
    }

    @Test
    public void eachFailedSignInHidesTheOverlaySoTheUserCanTryAgain() throws Exception {
        System.setProperty(com.facebook.AccessToken.TOKEN_PROPERTY, "fb-token-nobody");
        // One activity serves all three attempts, so each failure must leave the screen ready for
        // the next click.
        mActivity = Robolectric.buildActivity(SignUpLoginActivity.class).setup().get();
        // A token that the server refuses, then an API that answers nothing (app-settings fails).
        String[] apiUrls = {mServer.server.getApiUrl(), "http://127.0.0.1:" + mServer.server.getPort() + "/none"};
        // Each kind of failure has its own toast: "Login Failed" for the refused token, the error
        // string for the failed request.
        String[] toasts = {"Login Failed", mActivity.getString(R.string.error)};
        for (int i = 0; i < apiUrls.length; i++) {
            String toast = toasts[i];
            System.setProperty(ServiceGenerator.API_URL_PROPERTY, apiUrls[i]);
            mActivity.findViewById(R.id.imgLoginFB).performClick();
            waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
            // The progress overlay is expected to be hidden again after each failure, before the
            // next click.
            assertEquals(View.GONE, mActivity.findViewById(R.id.relProgress).getVisibility());
        }
        // With the API restored and a known token set, the same activity now signs in, which shows
        // the failures left it usable.
        System.setProperty(ServiceGenerator.API_URL_PROPERTY, mServer.server.getApiUrl());
        System.setProperty(com.facebook.AccessToken.TOKEN_PROPERTY, "fb-token-alice");
        mActivity.findViewById(R.id.imgLoginFB).performClick();
        waitFor(() -> shadowOf(mActivity).peekNextStartedActivity() != null);
    }

    @Test
    public void aFailedSignInThatAnswersAfterTheScreenWasLeftOnlyShowsTheError() throws Exception {
        System.setProperty(com.facebook.AccessToken.TOKEN_PROPERTY, "fb-token-alice");
        System.setProperty(ServiceGenerator.API_URL_PROPERTY, "http://127.0.0.1:" + mServer.server.getPort() + "/none");
        ActivityController<SignUpLoginActivity> launcher = Robolectric.buildActivity(SignUpLoginActivity.class).setup();
        mActivity = launcher.get();
        mActivity.findViewById(R.id.imgLoginFB).performClick();
        // The activity is paused, stopped and destroyed before the failing reply arrives;
        // afterwards the test expects only the error toast, and nothing may throw.
        launcher.pause().stop().destroy();
        waitFor(() -> mActivity.getString(R.string.error).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aNewUserCompletesTheMissingDetailsAndTheServerKeepsThem() throws Exception {
        // A new user gets no started activity; signUp returns null because the extra-details form
        // is shown.
        assertNull(signUp("fb-token-dana"));
        // user-add had no user for a new account, so user-get filled these.
        String uid = mServer.server.getState().getUserIdForSession(pref(R.string.session_id));
        assertEquals(uid, pref(R.string.user_id));
        assertEquals("Dana", pref(R.string.user_name));
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.relEmailInfo).getVisibility());
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.relBirthdayInfo).getVisibility());
        // The form shows the email and birthday rows and hides the gender row.
        assertEquals(View.GONE, mActivity.findViewById(R.id.relGender).getVisibility());

        ((EditText) mActivity.findViewById(R.id.edtEmail)).setText("dana@");
        // imgDone checks fields in order, email first: an invalid email stops there, and a valid
        // one moves on to the birthday check.
        mActivity.findViewById(R.id.imgDone).performClick();
        assertEquals(mActivity.getString(R.string.invalid_email_id), ShadowToast.getTextOfLatestToast());
        ((EditText) mActivity.findViewById(R.id.edtEmail)).setText("dana@example.com");
        mActivity.findViewById(R.id.imgDone).performClick();
        assertEquals(mActivity.getString(R.string.enter_valid_birth_date), ShadowToast.getTextOfLatestToast());

        mActivity.findViewById(R.id.imgBirthdate).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        DatePickerDialog datePicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0, so 1 is February; the label shows 2/28/1991 and the server
        // later stores 1991-02-28.
        datePicker.updateDate(1991, 1, 28);
        datePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("2/28/1991", ((TextView) mActivity.findViewById(R.id.txtBirthdate)).getText().toString());

        mActivity.findViewById(R.id.imgDone).performClick();
        // With email and birthday valid, the next check asks for an address.
        assertEquals(mActivity.getString(R.string.enter_valid_address), ShadowToast.getTextOfLatestToast());

        mActivity.findViewById(R.id.imgLocation).performClick();
        AlertDialog location = ShadowAlertDialog.getLatestAlertDialog();
        Spinner countries = (Spinner) location.findViewById(R.id.spnrCountry);
        // The country spinner shows only once its list has loaded, so the test waits for it.
        waitFor(() -> countries.getVisibility() == View.VISIBLE);
        countries.setSelection(1);
        // Canada, at position 1, brings up a free-text state field; United States, at position 0,
        // replaces it with a state spinner.
        waitFor(() -> location.findViewById(R.id.edtState).getVisibility() == View.VISIBLE);
        assertEquals("Canada", countries.getSelectedItem());
        countries.setSelection(0);
        waitFor(() -> location.findViewById(R.id.relState).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, location.findViewById(R.id.edtState).getVisibility());
        Spinner states = (Spinner) location.findViewById(R.id.spnrState);
        // The state spinner is expected to list these six states in this order, which puts Texas
        // at position 4.
        states.setSelection(Arrays.asList("California", "Florida", "Illinois", "New York", "Texas", "Washington").indexOf("Texas"));
        ((EditText) location.findViewById(R.id.edtCity)).setText("Austin");
        location.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The location label joins city, state and country with commas.
        assertEquals("Austin,Texas,United States", ((TextView) mActivity.findViewById(R.id.txtLocation)).getText().toString());

        Spinner ethnicity = (Spinner) mActivity.findViewById(R.id.spnrEthnicity);
        // Finds Asian by its text instead of a fixed position.
        for (int i = 0; i < ethnicity.getCount(); i++) {
            if (ethnicity.getItemAtPosition(i).equals("Asian")) {
                ethnicity.setSelection(i);
            }
        }
        // The sex preference is left at its default and read here, so the server's copy can be
        // compared with it.
        String preference = ((Spinner) mActivity.findViewById(R.id.spnrSexPreference)).getSelectedItem().toString();
        mActivity.findViewById(R.id.imgDone).performClick();
        // Saving goes to the server, and the main activity starts once the server answers.
        waitFor(() -> shadowOf(mActivity).peekNextStartedActivity() != null);

        assertEquals(MainInteractionActivity.class.getName(), shadowOf(mActivity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(mActivity.getString(R.string.profile_updated), ShadowToast.getTextOfLatestToast());
        // user-get is posted directly with the app's session, and its raw JSON text is searched
        // for each stored field.
        String reply = mServer.post(server.AppServer.API_PATH + "/", "m", "user-get", "sessionId", pref(R.string.session_id)).toString();
        for (String stored : new String[]{"\"email\":\"dana@example.com\"", "\"dob\":\"1991-02-28\"", "\"city\":\"Austin\"",
                "\"state\":\"Texas\"", "\"country\":\"United States\"", "\"ethnicity\":\"Asian\"", "\"sexual_preference\":\"" + preference + "\""}) {
            assertTrue(stored + " in " + reply, reply.contains(stored));
        }
    }
}
