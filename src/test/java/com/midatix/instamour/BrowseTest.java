/*
 * Signs Alice in with the gender filter at BOTH, waits for the browse list and acts on its rows: a
 * pushed heart, a 24 h pass, a heart whose request fails, a heart whose answer arrives after the
 * send-intro screen opened, and a row's profile video. Each action is checked on screen, in the
 * amour types DatabaseHelper stores per user id and, where the server is involved, by a request
 * through mServer with the app's session. The static filter is reset after each test.
 */
package com.midatix.instamour;

import android.graphics.SurfaceTexture;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.midatix.instamour.activities.MainInteractionActivity;
import com.midatix.instamour.databasehelper.DatabaseHelper;
import com.midatix.instamour.enums.AmourType;
import com.midatix.instamour.fragments.maininteraction.BrowseProfileFragment;
import com.midatix.instamour.fragments.maininteraction.SendIntroFragment;
import com.midatix.instamour.retrofithelper.retrofitapis.ServiceGenerator;

import com.midatix.instamour.utils.Global;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

import server.AppServer;

import static com.midatix.instamour.MainScreens.list;
import static com.midatix.instamour.MainScreens.page;
import static com.midatix.instamour.MainScreens.row;
import static com.midatix.instamour.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The browse page after sign-in: the search results with their amour states, heart and 24 h. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {
    @Rule
    public ServerRule mServer = new ServerRule();

    @After
    public void clearFilters() {
        Global.intGender = Global.UNKNOWN;
    }

    @Test
    public void browseListsMatchesWithTheirAmourStatesAndAHeartOrA24HourPassRemovesTheRow() throws Exception {
        // Dana is created first so the list holds three users; her user id is kept for the pass
        // checks.
        String dana = mServer.server.getState().getUserIdForSession(mServer.post(AppServer.API_PATH + "/",
                "m", "user-add", "source", "android", "access_token", "fb-token-dana").get("sessionId").getAsString());
        Global.intGender = Global.BOTH;
        MainInteractionActivity main = MainScreens.signIn("fb-token-alice");
        ListView users = list(page(main, BrowseProfileFragment.class).getView(), R.id.listView, 3);
        // The title lists the profile's fields, each followed by a comma and a space; Dana's
        // profile has none of them, so her title is only her name.
        assertEquals("Bruno Diaz, 39, Introvert, Straight, Long-term relationship, New York, New York, United States, Chef, ",
                ((TextView) row(users, 0, R.id.txtTitle)).getText().toString());
        assertTrue(((TextView) row(users, 1, R.id.txtTitle)).getText().toString().startsWith("Chen Li, "));
        assertEquals("Dana Reyes, ", ((TextView) row(users, 2, R.id.txtTitle)).getText().toString());
        // Bruno and Alice are amours already; Chen has pushed Alice's heart.
        assertEquals(Arrays.asList(AmourType.toInt(AmourType.MY_AMOURS)), DatabaseHelper.getAmourCondition(main, "2"));
        assertFalse(row(users, 0, R.id.imgHeart).isEnabled());
        assertFalse(row(users, 0, R.id.img24Hour).isEnabled());
        assertTrue(row(users, 1, R.id.imgHeart).isEnabled());
        // Chen, who pushed Alice's heart, can get a heart back but no 24 h pass.
        assertFalse(row(users, 1, R.id.img24Hour).isEnabled());

        row(users, 1, R.id.imgHeart).performClick();
        // A pushed heart removes the row, so 3 rows become 2.
        waitFor(() -> users.getAdapter().getCount() == 2);
        assertEquals(main.getString(R.string.pushed_heart), ShadowToast.getTextOfLatestToast());
        assertTrue(DatabaseHelper.getAmourCondition(main, "3").contains(AmourType.toInt(AmourType.HEARTS_I_PUSHED)));
        String accepted = mServer.post(AppServer.API_PATH + "/", "m", "amours-get", "sessionId", Global.getSessionId(main))
                .getAsJsonObject("amours").getAsJsonArray("accept").toString();
        // uid 3 is Chen, whose row was just hearted; passing accepted as the message shows the
        // whole list if the check fails.
        assertTrue(accepted, accepted.contains("\"uid\":\"3\""));

        // With Chen's row gone, index 1 now holds Dana, so this passes Dana and the list drops to
        // 1 row.
        row(users, 1, R.id.img24Hour).performClick();
        waitFor(() -> users.getAdapter().getCount() == 1);
        assertEquals(main.getString(R.string.passed_user), ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.singletonList(AmourType.toInt(AmourType.TWENTY_FOUR_HOUR)), DatabaseHelper.getAmourCondition(main, dana));
        String passed = mServer.post(AppServer.API_PATH + "/", "m", "get-passed-users", "sessionId", Global.getSessionId(main))
                .getAsJsonArray("passed").toString();
        assertTrue(passed, passed.contains("\"uid\":\"" + dana + "\""));
    }

    @Test
    public void aHeartThatFailsOnTheNetworkLeavesTheRowsButtonsEnabled() throws Exception {
        Global.intGender = Global.BOTH;
        MainInteractionActivity main = MainScreens.signIn("fb-token-alice");
        ListView users = list(page(main, BrowseProfileFragment.class).getView(), R.id.listView, 2);
        // The API base is redirected only after sign-in, so sign-in still works and the heart
        // request fails.
        System.setProperty(ServiceGenerator.API_URL_PROPERTY, "http://127.0.0.1:" + mServer.server.getPort() + "/none");
        row(users, 1, R.id.imgHeart).performClick();
        waitFor(() -> main.getString(R.string.error).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, users.getAdapter().getCount());
        assertTrue(row(users, 1, R.id.imgHeart).isEnabled());
    }

    @Test
    public void aHeartAnsweredWhileSendIntroIsOpenIsStillRecorded() throws Exception {
        Global.intGender = Global.BOTH;
        MainInteractionActivity main = MainScreens.signIn("fb-token-alice");
        ListView users = list(page(main, BrowseProfileFragment.class).getView(), R.id.listView, 2);
        // getView with no convert view builds a row of its own bound to position 1, and both
        // clicks go to it.
        View row = users.getAdapter().getView(1, null, users);
        row.findViewById(R.id.imgHeart).performClick();
        // Send intro opens right after the heart, before the heart's response can be handled.
        row.findViewById(R.id.imgSendIntro).performClick();
        // Send intro replaces the main screen before the heart's answer is handled.
        main.getSupportFragmentManager().executePendingTransactions();
        waitFor(() -> main.getString(R.string.pushed_heart).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(MainScreens.top(main) instanceof SendIntroFragment);
        // The heart is recorded for user 3 even though the browse page is no longer on top.
        assertTrue(DatabaseHelper.getAmourCondition(main, "3").contains(AmourType.toInt(AmourType.HEARTS_I_PUSHED)));
    }

    @Test
    public void aProfileVideoPlaysAndPausesInItsRow() throws Exception {
        String bruno = mServer.post(AppServer.API_PATH + "/", "m", "user-add", "source", "android", "access_token", "fb-token-bruno")
                .get("sessionId").getAsString();
        // Only Bruno has a profile video, so his row shows the play control while the other row's
        // is invisible.
        mServer.upload("video-add", "video", "me.mp4", new byte[]{1, 2, 3}, "sessionId", bruno, "caption", "Me", "count", "1");
        MainInteractionActivity main = MainScreens.signIn("fb-token-alice");
        ListView users = list(page(main, BrowseProfileFragment.class).getView(), R.id.listView, 2);
        View row = users.getAdapter().getView(0, null, users);
        assertEquals(View.VISIBLE, row.findViewById(R.id.imgPlayPause).getVisibility());
        assertEquals(View.INVISIBLE, users.getAdapter().getView(1, null, users).findViewById(R.id.imgPlayPause).getVisibility());

        row.findViewById(R.id.imgPlayPause).performClick();
        // Idling the main looper runs the work the tap queued before the row is checked.
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, row.findViewById(R.id.relVideo).getVisibility());
        assertEquals(R.drawable.pause_video, shadowOf(((ImageView) row.findViewById(R.id.imgPlayPause)).getDrawable()).getCreatedFromResId());
        // It plays with sound: the first tap on the sound control mutes it, the second turns the sound back on.
        ImageView sound = (ImageView) row.findViewById(R.id.imgSoundControl);
        assertEquals(R.drawable.sound_on, shadowOf(sound.getDrawable()).getCreatedFromResId());
        for (int icon : new int[]{R.drawable.sound_off, R.drawable.sound_on}) {
            sound.performClick();
            assertEquals(icon, shadowOf(sound.getDrawable()).getCreatedFromResId());
        }
        row.findViewById(R.id.imgPlayPause).performClick();
        assertEquals(R.drawable.play_video, shadowOf(((ImageView) row.findViewById(R.id.imgPlayPause)).getDrawable()).getCreatedFromResId());

        // The row scrolls away, its texture is destroyed, and it is bound again: its sound control still works.
        TextureView video = (TextureView) row.findViewById(R.id.videoSurface);
        video.getSurfaceTextureListener().onSurfaceTextureDestroyed(new SurfaceTexture(0));
        // Passing the old row as convert view rebinds that same view to position 0.
        users.getAdapter().getView(0, row, users);
        sound.performClick();
        // Sound was on after the two taps above, so one more tap turns it off.
        assertEquals(R.drawable.sound_off, shadowOf(sound.getDrawable()).getCreatedFromResId());
    }
}
