/*
 * Signs in as a fixture user through MainScreens, opens the account settings page and changes it
 * through its views, then asks the server through mServer which values it stored. openSettings
 * must run first in each test: it fills mMain and mSession and waits until the page has loaded.
 * toggle flips a switch and waits for the confirmation toast, and myUser reads the user back with
 * the same session, so each change is checked both on screen and on the server.
 */
package com.midatix.instamour;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.midatix.instamour.activities.MainInteractionActivity;
import com.midatix.instamour.activities.SignUpLoginActivity;
import com.midatix.instamour.application.ApplicationContext;
import com.midatix.instamour.fragments.moreoptions.AccountSettingsFragment;
import com.midatix.instamour.fragments.moreoptions.NotificationSettingsFragment;
import com.midatix.instamour.utils.Global;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;

import static com.midatix.instamour.MainScreens.list;
import static com.midatix.instamour.MainScreens.more;
import static com.midatix.instamour.MainScreens.row;
import static com.midatix.instamour.MainScreens.top;
import static com.midatix.instamour.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Account settings from the More page: location, chat switches, account state, push notifications, logout. */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingsTest {
    @Rule
    public ServerRule mServer = new ServerRule();

    private MainInteractionActivity mMain;
    private String mSession;

    private JsonObject myUser() throws Exception {
        // Reads the server's copy of the signed-in user with the app's own session id, so it sees
        // exactly what the app's requests stored.
        return mServer.post(AppServer.API_PATH + "/", "m", "user-get", "sessionId", mSession).getAsJsonObject("user");
    }

    private View openSettings() throws Exception {
        mMain = MainScreens.signIn("fb-token-alice");
        mSession = Global.getSessionId(mMain);
        AccountSettingsFragment settings = (AccountSettingsFragment) more(mMain, 5);
        View view = settings.getView();
        // The progress overlay stays visible until the settings arrive, so views read before that
        // would not yet hold the server's values.
        waitFor(() -> view.findViewById(R.id.relProgress).getVisibility() != View.VISIBLE);
        return view;
    }

    private void toggle(View settings, int id, boolean checked) throws Exception {
        // The count is taken before the change so the wait needs a new toast, not one left over
        // from an earlier toggle.
        int before = ShadowToast.shownToastCount();
        ((Switch) settings.findViewById(id)).setChecked(checked);
        waitFor(() -> ShadowToast.shownToastCount() > before);
        assertEquals(mMain.getString(R.string.updated), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void switchesAndLocationAreStoredOnTheServer() throws Exception {
        View settings = openSettings();
        // The location is shown as city, state and country, joined by commas without spaces.
        assertEquals("New York,New York,United States", ((TextView) settings.findViewById(R.id.txtLocation)).getText().toString());
        assertTrue(((Switch) settings.findViewById(R.id.switchAccount)).isChecked());

        toggle(settings, R.id.switchVideoChat, false);
        toggle(settings, R.id.switchPhoneChat, false);
        toggle(settings, R.id.switchAccount, false);
        JsonObject user = myUser();
        // The server keeps switches as "0" or "1" strings, and the phone chat switch is stored
        // under audio_chat.
        assertEquals("0", user.getAsJsonObject("settings").get("video_chat").getAsString());
        assertEquals("0", user.getAsJsonObject("settings").get("audio_chat").getAsString());
        // disable_account is the inverse of the switch: turning the account switch off stores "1",
        // turning it back on stores "0".
        assertEquals("1", user.get("disable_account").getAsString());
        toggle(settings, R.id.switchAccount, true);
        assertEquals("0", myUser().get("disable_account").getAsString());

        settings.findViewById(R.id.txtLocation).performClick();
        AlertDialog location = ShadowAlertDialog.getLatestAlertDialog();
        Spinner countries = (Spinner) location.findViewById(R.id.spnrCountry);
        // The country spinner appears only once its entries are loaded, so selecting earlier could
        // miss.
        waitFor(() -> countries.getVisibility() == View.VISIBLE);
        countries.setSelection(1);
        // Choosing a country makes the state field appear; index 1 is the country saved as Canada
        // below.
        waitFor(() -> location.findViewById(R.id.edtState).getVisibility() == View.VISIBLE);
        ((EditText) location.findViewById(R.id.edtState)).setText("Ontario");
        ((EditText) location.findViewById(R.id.edtCity)).setText("Toronto");
        location.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "Toronto,Ontario,Canada".equals(((TextView) settings.findViewById(R.id.txtLocation)).getText().toString()));
        assertEquals("Canada", myUser().getAsJsonObject("settings").get("country").getAsString());
    }

    @Test
    public void aChatSwitchTheServerRefusesFlipsBackOnceAndShowsAgain() throws Exception {
        View settings = openSettings();
        // Logging the session out on the server makes the switch's update request fail while the
        // page is still shown.
        mServer.post(AppServer.API_PATH + "/", "m", "logout", "sessionId", mSession);
        Switch audio = (Switch) settings.findViewById(R.id.switchPhoneChat);
        audio.setChecked(false);
        waitFor(() -> ShadowToast.showedToast(mMain.getString(R.string.problem_updating)));
        // After the refusal the switch is set back to checked and the row's progress indicator is
        // hidden again.
        assertTrue(audio.isChecked());
        assertEquals(View.VISIBLE, audio.getVisibility());
        assertEquals(View.INVISIBLE, settings.findViewById(R.id.progressAudioChat).getVisibility());
    }

    @Test
    public void pushNotificationSettingsAreSwitchedFromTheirList() throws Exception {
        View settings = openSettings();
        settings.findViewById(R.id.imgEditPushNotification).performClick();
        ListView notifications = list(((NotificationSettingsFragment) top(mMain)).getView(), R.id.listView, 10);
        // Row 7 of the ten notification rows is the video call entry, enabled at first.
        assertEquals("Video call", ((TextView) row(notifications, 7, R.id.txtNotifDesc)).getText().toString());
        assertEquals(View.VISIBLE, row(notifications, 7, R.id.imgEnableNotif).getVisibility());

        row(notifications, 7, R.id.relParent).performClick();
        waitFor(() -> mMain.getString(R.string.updated).equals(ShadowToast.getTextOfLatestToast()));
        // Tapping the row turns the notification off on the server, stored as "0", and hides its
        // enabled icon.
        assertEquals("0", myUser().getAsJsonObject("notifications").get("video_call").getAsString());
        assertEquals(View.INVISIBLE, row(notifications, 7, R.id.imgEnableNotif).getVisibility());
    }

    @Test
    public void logoutEndsTheSessionAndReturnsToTheLauncher() throws Exception {
        View settings = openSettings();
        settings.findViewById(R.id.txtLogout).performClick();
        // The checks below run only once the activity is finishing, after logout has done its
        // work.
        waitFor(mMain::isFinishing);
        Intent launcher = shadowOf(mMain).getNextStartedActivity();
        assertEquals(SignUpLoginActivity.class.getName(), launcher.getComponent().getClassName());
        assertNull(((ApplicationContext) mMain.getApplication()).getStringSharedPreference(mMain.getString(R.string.session_id)));
        // The old session id no longer works on the server: user-get answers with state "fail".
        assertEquals("fail", mServer.post(AppServer.API_PATH + "/", "m", "user-get", "sessionId", mSession).get("state").getAsString());
    }
}
