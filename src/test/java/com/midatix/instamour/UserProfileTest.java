/*
 * Drives the profile screen through Robolectric while the server rule answers API calls. Each test
 * signs in through MainScreens and clicks in the main activity. It then builds the
 * UserProfileActivity from the intent that click started. The open helper and the waitFor calls
 * idle the main looper and poll until asynchronous responses have filled the views. Assertions
 * therefore run only after the data has arrived. Server state is then read back by posting API
 * requests through mServer. This shows that a heart, a report or a block reached the server.
 */
package com.midatix.instamour;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.midatix.instamour.activities.MainInteractionActivity;
import com.midatix.instamour.activities.UserProfileActivity;
import com.midatix.instamour.fragments.maininteraction.BrowseProfileFragment;
import com.midatix.instamour.fragments.maininteraction.OtherUserVideoProfileFragment;
import com.midatix.instamour.fragments.profile.UserPhotosFragment;
import com.midatix.instamour.fragments.profile.UserProfileFragment;
import com.midatix.instamour.fragments.profile.UserVideosFragment;
import com.midatix.instamour.retrofithelper.retrofitmodels.userinfomodels.UserModel;
import com.midatix.instamour.utils.Global;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;

import static com.midatix.instamour.MainScreens.child;
import static com.midatix.instamour.MainScreens.list;
import static com.midatix.instamour.MainScreens.more;
import static com.midatix.instamour.MainScreens.page;
import static com.midatix.instamour.MainScreens.row;
import static com.midatix.instamour.MainScreens.top;
import static com.midatix.instamour.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Profiles: my own from the main screen, another user's from a browse row or by id, with its actions. */
@RunWith(RobolectricTestRunner.class)
public class UserProfileTest {
    /**
     * JUnit requires a rule field to be public. The tests use it to post API requests and read the
     * JSON replies.
     */
    @Rule
    public ServerRule mServer = new ServerRule();

    /**
     * Under Robolectric, a click in another activity only records an intent. This helper builds
     * that intent into an activity through its full create/start/resume setup. It then idles the
     * main looper so posted work, such as fragment transactions, runs before the caller inspects
     * views.
     */
    static UserProfileActivity open(Intent intent) {
        UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return profile;
    }

    /** Opens my profile from the main screen and waits until its photos tab shows what user-get gave. */
    static UserProfileActivity openOwnProfile(MainInteractionActivity main) throws Exception {
        // The click records a start intent on the main activity's shadow, and open consumes it as
        // the next started activity.
        main.findViewById(R.id.imgProfile).performClick();
        UserProfileActivity profile = open(shadowOf(main).getNextStartedActivity());
        UserProfileFragment fragment = (UserProfileFragment) top(profile);
        // The three conditions are checked together because they arrive separately: the user
        // singleton set from the user-get reply, the pager's current child being the photos tab,
        // and that child having built its view.
        waitFor(() -> UserModel.getInstance() != null && fragment.getCurrentFragment() instanceof UserPhotosFragment
                && fragment.getCurrentFragment().getView() != null);
        return profile;
    }

    /**
     * The cast is unchecked, so the id must name a TextView under root. An id that is not found
     * gives a NullPointerException.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * The report/block action opens a PopupMenu instead of acting itself. The toolbar item is
     * clicked first, then the latest popup's listener receives the chosen item. The item must be
     * an id in that popup's menu, because findItem returns null otherwise.
     */
    private static void popupItem(UserProfileActivity profile, int item) {
        shadowOf(profile).clickMenuItem(R.id.action_report_block);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        // Idling lets whatever the menu item started run before the test looks for it, such as a
        // dialog or a request.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void myOwnProfileShowsMyPhotosAndDetailsInItsTabs() throws Exception {
        MainInteractionActivity main = MainScreens.signIn("fb-token-alice");
        UserProfileActivity profile = openOwnProfile(main);
        UserProfileFragment fragment = (UserProfileFragment) top(profile);
        View photos = fragment.getCurrentFragment().getView();

        assertEquals("User Profile", text(fragment.getView(), R.id.txtTitle));
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.lnrBottom).getVisibility());
        // The outer pager holds two tabs: photos at index 0 and videos at index 1, as the
        // setCurrentItem(1) below shows.
        assertEquals(2, ((ViewPager) fragment.getView().findViewById(R.id.viewPager)).getAdapter().getCount());
        // The server's data for this account gives two photos, so the photo pager has two pages.
        assertEquals(2, ((ViewPager) photos.findViewById(R.id.photoPager)).getAdapter().getCount());
        assertEquals("Architect", text(photos, R.id.txtCurrentJob));
        // The three location parts are joined by commas with no spaces.
        assertEquals("New York,New York,United States", text(photos, R.id.txtLocation));
        ((ViewPager) fragment.getView().findViewById(R.id.viewPager)).setCurrentItem(1);
        // Idling lets the page change settle before the current child is read.
        ShadowLooper.idleMainLooper();
        assertTrue(fragment.getCurrentFragment() instanceof UserVideosFragment);
    }

    @Test
    public void anotherUsersProfileTakesAHeartAndAReport() throws Exception {
        MainInteractionActivity main = MainScreens.signIn("fb-token-alice");
        // Takes the browse page's list, then clicks the video thumbnail in its second row, at
        // index 1, to open that user's profile.
        ListView users = list(page(main, BrowseProfileFragment.class).getView(), R.id.listView, 2);
        row(users, 1, R.id.imgVideoThumb).performClick();
        UserProfileActivity profile = open(shadowOf(main).getNextStartedActivity());
        UserProfileFragment fragment = (UserProfileFragment) top(profile);
        assertEquals("Chen", text(fragment.getView(), R.id.txtTitle));
        // child finds a pager fragment by class, so the photos tab is read without switching to
        // it.
        assertEquals("Engineer", text(child(fragment, UserPhotosFragment.class).getView(), R.id.txtCurrentJob));
        View videos = child(fragment, OtherUserVideoProfileFragment.class).getView();
        // The other user's videos load asynchronously, so the empty text is checked only once it
        // becomes visible.
        waitFor(() -> videos.findViewById(R.id.txtEmpty).getVisibility() == View.VISIBLE);
        assertEquals("No videos yet.", text(videos, R.id.txtEmpty));
        assertFalse(fragment.getView().findViewById(R.id.img24Hour).isEnabled());

        fragment.getView().findViewById(R.id.imgHeart).performClick();
        // The toast text only shows once the heart request has returned, so waiting on it orders
        // the checks below.
        waitFor(() -> main.getString(R.string.pushed_heart).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(fragment.getView().findViewById(R.id.imgHeart).isEnabled());
        // Reads the signed-in user's amours from the server. The accept list holding uid 3 shows
        // that the heart was recorded for the opened profile.
        assertTrue(mServer.post(AppServer.API_PATH + "/", "m", "amours-get", "sessionId", Global.getSessionId(main))
                .getAsJsonObject("amours").getAsJsonArray("accept").toString().contains("\"uid\":\"3\""));

        popupItem(profile, R.id.report);
        AlertDialog report = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) report.findViewById(R.id.edtGeneric)).setText("Fake profile");
        // The positive button sends the reason typed into the dialog's text field.
        report.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A finished report closes the profile, so isFinishing turns true only after the request
        // ends.
        waitFor(profile::isFinishing);
        assertEquals(main.getString(R.string.user_reported), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aProfileOpenedByIdFromPendingAmoursIsBlockedAndLeavesTheResults() throws Exception {
        MainInteractionActivity main = MainScreens.signIn("fb-token-alice");
        more(main, 3).getView().findViewById(R.id.txtPushedMyHeart).performClick();
        ListView amours = list(top(main).getView(), R.id.listView, 1);
        // performItemClick goes through the list's item listener, which is what opens the profile;
        // a click on the row view alone would not.
        amours.performItemClick(row(amours, 0, R.id.txtFullName), 0, 0);
        UserProfileActivity profile = open(shadowOf(main).getNextStartedActivity());
        UserProfileFragment fragment = (UserProfileFragment) top(profile);
        // This profile is opened by id, so its title fills only after the user loads, and the test
        // polls for it.
        waitFor(() -> "Chen".equals(text(fragment.getView(), R.id.txtTitle)));

        popupItem(profile, R.id.block);
        waitFor(profile::isFinishing);
        assertEquals(main.getString(R.string.user_blocked), ShadowToast.getTextOfLatestToast());
        // After the block, a search for men returns only uid 2, so the blocked user has left the
        // results.
        com.google.gson.JsonArray men = mServer.post(AppServer.API_PATH + "/", "m", "search", "sessionId", Global.getSessionId(main),
                "gender[]", "male").getAsJsonArray("users");
        assertEquals(1, men.size());
        assertEquals("2", men.get(0).getAsJsonObject().get("uid").getAsString());
    }
}
