package com.midatix.instamour;

import android.widget.ListView;
import android.widget.TextView;

import com.midatix.instamour.activities.MainInteractionActivity;
import com.midatix.instamour.databasehelper.DatabaseHelper;
import com.midatix.instamour.enums.AmourType;
import com.midatix.instamour.fragments.maininteraction.BrowseProfileFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

import static com.midatix.instamour.MainScreens.list;
import static com.midatix.instamour.MainScreens.page;
import static com.midatix.instamour.MainScreens.row;
import static com.midatix.instamour.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The browse page after sign-in: the search results with their amour states, heart and 24 h. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {
    @Rule
    public ServerRule mServer = new ServerRule();

    @Test
    public void browseListsMatchesAndAHeartRemovesTheRowAndIsRecorded() throws Exception {
        MainInteractionActivity main = MainScreens.signIn("fb-token-alice");
        ListView users = list(page(main, BrowseProfileFragment.class).getView(), R.id.listView, 2);
        assertTrue(((TextView) row(users, 0, R.id.txtTitle)).getText().toString().startsWith("Bruno Diaz, "));
        assertTrue(((TextView) row(users, 1, R.id.txtTitle)).getText().toString().startsWith("Chen Li, "));
        // Bruno and Alice are amours already; Chen has pushed Alice's heart.
        assertEquals(Arrays.asList(AmourType.toInt(AmourType.MY_AMOURS)), DatabaseHelper.getAmourCondition(main, "2"));
        assertFalse(row(users, 0, R.id.imgHeart).isEnabled());
        assertFalse(row(users, 0, R.id.img24Hour).isEnabled());
        assertTrue(row(users, 1, R.id.imgHeart).isEnabled());
        assertFalse(row(users, 1, R.id.img24Hour).isEnabled());

        row(users, 1, R.id.imgHeart).performClick();
        waitFor(() -> users.getAdapter().getCount() == 1);
        assertEquals(main.getString(R.string.pushed_heart), ShadowToast.getTextOfLatestToast());
        assertTrue(DatabaseHelper.getAmourCondition(main, "3").contains(AmourType.toInt(AmourType.HEARTS_I_PUSHED)));
        String accepted = mServer.post(server.AppServer.API_PATH + "/", "m", "amours-get", "sessionId", Global_session(main))
                .getAsJsonObject("amours").getAsJsonArray("accept").toString();
        assertTrue(accepted, accepted.contains("\"uid\":\"3\""));
    }

    private static String Global_session(MainInteractionActivity main) {
        return com.midatix.instamour.utils.Global.getSessionId(main);
    }
}
