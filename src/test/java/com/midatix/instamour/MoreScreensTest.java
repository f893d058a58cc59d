/*
 * Covers the More page's rows and the screens behind them, each test seeding the server through
 * ServerRule and signing in through MainScreens.signIn. The MainScreens helpers find the More page
 * in the main pager, tap a row, wait for a list to reach a given number of rows, and bind single
 * rows through the adapter; text reads one TextView of such a row. Data the screens show is made
 * by posting server methods such as user-add, push-heart, pass-user and send-intro-message, then
 * the tests check the names, times and started activities the screens produce.
 */
package com.midatix.instamour;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.midatix.instamour.activities.MainInteractionActivity;
import com.midatix.instamour.activities.UserProfileActivity;
import com.midatix.instamour.activities.VideoPlabackActivity;
import com.midatix.instamour.fragments.chats.ChatConversationFragment;
import com.midatix.instamour.fragments.maininteraction.BrowseProfileFragment;
import com.midatix.instamour.fragments.maininteraction.MainInteractionFragment;
import com.midatix.instamour.fragments.moreoptions.AccountSettingsFragment;
import com.midatix.instamour.fragments.moreoptions.AmourListFragment;
import com.midatix.instamour.fragments.moreoptions.AmourTypeFragment;
import com.midatix.instamour.fragments.moreoptions.IntroVideosReceivedFragment;
import com.midatix.instamour.fragments.moreoptions.ManageVideosFragment;
import com.midatix.instamour.fragments.moreoptions.MoreOptionsFragment;
import com.midatix.instamour.fragments.othergeneric.VideoPlaybackFragment;
import com.midatix.instamour.retrofithelper.retrofitmodels.communicationinfomodels.AmourModel;
import com.midatix.instamour.utils.Global;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import server.AppServer;

import static com.midatix.instamour.MainScreens.list;
import static com.midatix.instamour.MainScreens.more;
import static com.midatix.instamour.MainScreens.page;
import static com.midatix.instamour.MainScreens.row;
import static com.midatix.instamour.MainScreens.top;
import static com.midatix.instamour.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The More page and the screens it leads to: pending amours and the intro videos received. */
@RunWith(RobolectricTestRunner.class)
public class MoreScreensTest {
    @Rule
    public ServerRule mServer = new ServerRule();

    /**
     * Sends name and value pairs to the API root and gives the JSON reply as text; the tests here
     * ignore the result.
     */
    private String post(String... pairs) throws Exception {
        return mServer.post(AppServer.API_PATH + "/", pairs).toString();
    }

    /**
     * Casts the row's child view, so an id that is not a TextView throws ClassCastException.
     */
    private static String text(ListView list, int position, int id) {
        return ((TextView) row(list, position, id)).getText().toString();
    }

    @Test
    public void eachMoreRowOpensTheScreenTheAppHasForIt() throws Exception {
        MainInteractionActivity main = MainScreens.signIn("fb-token-alice");
        // Waits until the More list has seven rows.
        ListView options = list(page(main, MoreOptionsFragment.class).getView(), R.id.listView, 7);
        assertEquals("Pending Amours", ((TextView) row(options, 3, R.id.txtMoreTitle)).getText().toString());
        // Expected screen class per row index; rows 0, 4 and 6 leave a MainInteractionFragment in
        // the container.
        Class<?>[] screens = {MainInteractionFragment.class, ManageVideosFragment.class, IntroVideosReceivedFragment.class,
                AmourTypeFragment.class, MainInteractionFragment.class, AccountSettingsFragment.class, MainInteractionFragment.class};
        for (int position = 0; position < screens.length; position++) {
            assertEquals(screens[position], more(main, position).getClass());
            // Pops back after each tap so the next row is tapped from the main screen.
            main.getSupportFragmentManager().popBackStackImmediate();
        }
    }

    @Test
    public void pendingAmoursListTheHeartsEachWayAndThe24HourPassesWithTheirTimeLeft() throws Exception {
        // Creates Dana and turns her session id into a user id through the server's state, so the
        // heart can name her.
        String dana = mServer.server.getState().getUserIdForSession(mServer.post(AppServer.API_PATH + "/",
                "m", "user-add", "source", "android", "access_token", "fb-token-dana").get("sessionId").getAsString());
        MainInteractionActivity main = MainScreens.signIn("fb-token-alice");
        // Alice hearts Dana and passes user 3, both through her own session after sign-in.
        post("m", "push-heart", "sessionId", Global.getSessionId(main), "uid", dana);
        post("m", "pass-user", "sessionId", Global.getSessionId(main), "uid", "3");

        AmourTypeFragment types = (AmourTypeFragment) more(main, 3);
        // Names expected per tab, in the order of choices: hearts Alice pushed, hearts pushed to
        // her, and 24-hour passes.
        String[] expected = {"Dana Reyes", "Chen Li", "Chen Li"};
        int[] choices = {R.id.txtHeartsIPushed, R.id.txtPushedMyHeart, R.id.txt24Amours};
        for (int i = 0; i < choices.length; i++) {
            types.getView().findViewById(choices[i]).performClick();
            // Each tab opens an AmourListFragment that must reach exactly one row.
            ListView amours = list(((AmourListFragment) top(main)).getView(), R.id.listView, 1);
            assertEquals(expected[i], text(amours, 0, R.id.txtFullName));
            amours.performItemClick(row(amours, 0, R.id.txtFullName), 0, 0);
            Intent profile = shadowOf(main).getNextStartedActivity();
            assertEquals(UserProfileActivity.class.getName(), profile.getComponent().getClassName());
            // Tab 0's row opens Dana's profile; the other two open user 3.
            assertEquals(i == 0 ? dana : "3", profile.getStringExtra(UserProfileActivity.USER_ID_KEY));
            main.getSupportFragmentManager().popBackStackImmediate();
        }
        types.getView().findViewById(R.id.txt24Amours).performClick();
        ListView passes = list(((AmourListFragment) top(main)).getView(), R.id.listView, 1);
        // The pass was just made, so the remaining time reads one minute short of 24 hours.
        assertEquals("23h 59m left", text(passes, 0, R.id.txtDateTime));

        // Another screen over the list and back again: the list's new view shows the passes already loaded.
        main.getSupportFragmentManager().beginTransaction().replace(R.id.container, new Fragment()).addToBackStack(null).commit();
        top(main);
        main.getSupportFragmentManager().popBackStackImmediate();
        // Checked without waiting: the recreated view must already show the one pass loaded
        // earlier.
        assertEquals(1, ((ListView) top(main).getView().findViewById(R.id.listView)).getAdapter().getCount());
    }

    @Test
    public void emptyListsSayWhatIsMissing() throws Exception {
        // Alice is created before sign-in so her passes can be posted first.
        String alice = mServer.post(AppServer.API_PATH + "/", "m", "user-add", "source", "android", "access_token", "fb-token-alice")
                .get("sessionId").getAsString();
        // Passing users 2 and 3 before sign-in leaves the browse page with nothing to show.
        post("m", "pass-user", "sessionId", alice, "uid", "2");
        post("m", "pass-user", "sessionId", alice, "uid", "3");
        MainInteractionActivity main = MainScreens.signIn("fb-token-alice");
        View browse = page(main, BrowseProfileFragment.class).getView();
        waitFor(() -> browse.findViewById(R.id.txtEmpty).getVisibility() == View.VISIBLE);
        assertEquals("No profiles to show.", ((TextView) browse.findViewById(R.id.txtEmpty)).getText().toString());

        // Row 1 opens Videos, whose pager page shows its empty text.
        ManageVideosFragment videos = (ManageVideosFragment) more(main, 1);
        waitFor(() -> videos.getCurrentFragment() != null);
        assertEquals("No videos yet.", ((TextView) videos.getCurrentFragment().getView().findViewById(R.id.txtEmpty)).getText().toString());
        main.getSupportFragmentManager().popBackStackImmediate();
        // Row 2 opens the intro videos received, here with no messages.
        View received = more(main, 2).getView();
        waitFor(() -> received.findViewById(R.id.txtEmpty).getVisibility() == View.VISIBLE);
        assertEquals("Nothing to show yet.", ((TextView) received.findViewById(R.id.txtEmpty)).getText().toString());
    }

    @Test
    public void introVideosReceivedOpenTheSendersProfilePlayTheVideoAndChatWithTheSender() throws Exception {
        byte[] clip = {7, 7, 7};
        // Bruno and Chen each join, upload an intro clip and send it to user 1 with a message.
        for (String sender : new String[]{"fb-token-bruno", "fb-token-chen"}) {
            String session = mServer.post(AppServer.API_PATH + "/", "m", "user-add", "source", "android", "access_token", sender)
                    .get("sessionId").getAsString();
            String intro = mServer.upload("video-intro-add", "video", "hi.mp4", clip, "sessionId", session, "caption", "Hi", "count", "1")
                    .getAsJsonObject("video").get("id").getAsString();
            post("m", "send-intro-message", "sessionId", session, "uid", "1", "video_intro_id", intro, "message", "Hello Alice", "url", "");
        }
        MainInteractionActivity main = MainScreens.signIn("fb-token-alice");

        ListView intros = list(more(main, 2).getView(), R.id.listView, 2);
        assertEquals("Bruno Diaz", text(intros, 0, R.id.txtFullName));
        assertEquals("Chen Li", text(intros, 1, R.id.txtFullName));
        // The time is shown as two digits, slash, two digits, slash, four digits, then a space and
        // hours, minutes and seconds.
        assertTrue(text(intros, 0, R.id.txtDateTime).matches("\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d:\\d\\d"));
        // Tapping row 1, Chen's, opens the profile of user 3.
        intros.performItemClick(row(intros, 1, R.id.txtFullName), 1, 1);
        assertEquals("3", shadowOf(main).getNextStartedActivity().getStringExtra(UserProfileActivity.USER_ID_KEY));

        row(intros, 1, R.id.txtPlay).performClick();
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoPlabackActivity.class.getName(), play.getComponent().getClassName());
        String url = play.getStringArrayListExtra("videoList").get(0);
        // Cuts the URL down to its media path so the server's get can fetch it and compare the
        // bytes.
        assertTrue(Arrays.equals(clip, mServer.get(url.substring(url.indexOf(AppServer.MEDIA_PATH)))));
        // The playback intent builds a player activity whose container holds
        // VideoPlaybackFragment.
        VideoPlabackActivity player = Robolectric.buildActivity(VideoPlabackActivity.class, play).setup().get();
        assertTrue(top(player) instanceof VideoPlaybackFragment);

        row(intros, 0, R.id.txtChat).performClick();
        Fragment chat = top(main);
        assertTrue(chat instanceof ChatConversationFragment);
        // Chat on row 0 opens a conversation with Bruno, user 2, passed as the amourKey argument.
        assertEquals("2", ((AmourModel) chat.getArguments().getParcelable("amourKey")).getUid());
        main.getSupportFragmentManager().popBackStackImmediate();
        assertTrue(top(main) instanceof IntroVideosReceivedFragment);
        // Back returns to the received list, which still shows both senders.
        assertEquals("Chen Li", text(list(top(main).getView(), R.id.listView, 2), 1, R.id.txtFullName));
    }
}
