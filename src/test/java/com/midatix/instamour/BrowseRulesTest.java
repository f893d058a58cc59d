/*
 * Builds relationships between fixture users on the server through mServer, signs Alice in and
 * checks how the app stored each relation as amour types in DatabaseHelper, how those types enable
 * a row's buttons, and how BrowseProfileFragment.updateStringValue turns filter indices into
 * labels. The gender filter in Global is static, so it is set before sign-in and reset after each
 * test.
 */
package com.midatix.instamour;

import android.widget.ListView;

import com.midatix.instamour.activities.MainInteractionActivity;
import com.midatix.instamour.databasehelper.DatabaseHelper;
import com.midatix.instamour.enums.AmourType;
import com.midatix.instamour.fragments.maininteraction.BrowseProfileFragment;
import com.midatix.instamour.utils.Global;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import server.AppServer;

import static com.midatix.instamour.MainScreens.list;
import static com.midatix.instamour.MainScreens.page;
import static com.midatix.instamour.MainScreens.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules the browse page rests on: the amour types it stores per user, and the search lists built from Global's filters. */
@RunWith(RobolectricTestRunner.class)
public class BrowseRulesTest {
    @Rule
    public ServerRule mServer = new ServerRule();

    @After
    public void clearFilters() {
        // Global.intGender is static and outlives the test, so it is put back to UNKNOWN for the
        // next one.
        Global.intGender = Global.UNKNOWN;
    }

    private String post(String... pairs) throws Exception {
        return mServer.post(AppServer.API_PATH + "/", pairs).toString();
    }

    /**
     * Types are mapped to their ints and sorted, so the comparisons below ignore the order the
     * database returns them in.
     */
    private static ArrayList<Integer> types(AmourType... types) {
        ArrayList<Integer> list = new ArrayList<>();
        for (AmourType type : types) {
            list.add(AmourType.toInt(type));
        }
        Collections.sort(list);
        return list;
    }

    private static ArrayList<Integer> sorted(ArrayList<Integer> list) {
        Collections.sort(list);
        return list;
    }

    @Test
    public void eachServerListIsStoredAsItsAmourTypeAndSearchListsHoldOnlyKnownLabels() throws Exception {
        String alice = mServer.post(AppServer.API_PATH + "/", "m", "user-add", "source", "android", "access_token", "fb-token-alice")
                .get("sessionId").getAsString();
        String chen = mServer.post(AppServer.API_PATH + "/", "m", "user-add", "source", "android", "access_token", "fb-token-chen")
                .get("sessionId").getAsString();
        // Dana's user id, not her session, is what the heart and pass requests name.
        String dana = mServer.server.getState().getUserIdForSession(mServer.post(AppServer.API_PATH + "/",
                "m", "user-add", "source", "android", "access_token", "fb-token-dana").get("sessionId").getAsString());
        post("m", "push-heart", "sessionId", alice, "uid", dana);
        // Alice both hearts and passes Dana, so Dana's record holds HEARTS_I_PUSHED and
        // TWENTY_FOUR_HOUR and she drops out of the list, leaving 2 rows.
        post("m", "pass-user", "sessionId", alice, "uid", dana);
        // Alice sends an intro to user 2 and Chen one to user 1, which gives the INTRO_VIDEO_SENT
        // and INTRO_VIDEOS_RECEIVED types checked below.
        for (String[] intro : new String[][]{{alice, "2"}, {chen, "1"}}) {
            String id = mServer.upload("video-intro-add", "video", "hi.mp4", new byte[]{1}, "sessionId", intro[0], "count", "1")
                    .getAsJsonObject("video").get("id").getAsString();
            post("m", "send-intro-message", "sessionId", intro[0], "uid", intro[1], "video_intro_id", id, "message", "Hi", "url", "");
        }
        Global.intGender = Global.BOTH;
        MainInteractionActivity main = MainScreens.signIn("fb-token-alice");
        BrowseProfileFragment browse = page(main, BrowseProfileFragment.class);
        ListView users = list(browse.getView(), R.id.listView, 2);

        assertEquals(types(AmourType.MY_AMOURS, AmourType.INTRO_VIDEO_SENT), sorted(DatabaseHelper.getAmourCondition(main, "2")));
        assertEquals(types(AmourType.PUSHED_MY_HEART, AmourType.INTRO_VIDEOS_RECEIVED), sorted(DatabaseHelper.getAmourCondition(main, "3")));
        assertEquals(types(AmourType.HEARTS_I_PUSHED, AmourType.TWENTY_FOUR_HOUR), sorted(DatabaseHelper.getAmourCondition(main, dana)));
        assertFalse(row(users, 1, R.id.img24Hour).isEnabled());
        assertTrue(row(users, 1, R.id.imgHeart).isEnabled());
        assertTrue(row(users, 1, R.id.imgSendIntro).isEnabled());

        String[] smokers = Global.getArrayFromSharedPref(main, main.getString(R.string.smoker));
        int socially = Arrays.asList(smokers).indexOf("Socially");
        // Index smokers.length is one past the last label and is dropped, so only Socially comes
        // back.
        assertEquals(Collections.singletonList("Socially"),
                browse.updateStringValue(new ArrayList<>(Arrays.asList(smokers.length, socially)), main.getString(R.string.smoker)));
        // With no valid index left the result is null, not an empty list.
        assertNull(browse.updateStringValue(new ArrayList<>(Collections.singletonList(smokers.length)), main.getString(R.string.smoker)));
    }
}
