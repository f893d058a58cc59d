/*
 * Signs in with the fb-token-alice user and uploads two intro videos for that user straight to the
 * server. It then picks one on the send-intro screen opened from a browse row and sends it with a
 * message. The result is checked three ways: the toast and the return to the main fragment, the
 * local amour condition stored for user 3, and the received list the server returns to the
 * fb-token-chen user after that user signs in through a direct post.
 */
package com.midatix.instamour;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.midatix.instamour.activities.MainInteractionActivity;
import com.midatix.instamour.databasehelper.DatabaseHelper;
import com.midatix.instamour.enums.AmourType;
import com.midatix.instamour.fragments.maininteraction.BrowseProfileFragment;
import com.midatix.instamour.fragments.maininteraction.MainInteractionFragment;
import com.midatix.instamour.fragments.maininteraction.SendIntroFragment;
import com.midatix.instamour.retrofithelper.retrofitmodels.communicationinfomodels.VideoModel;
import com.midatix.instamour.utils.Global;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;

import static com.midatix.instamour.MainScreens.list;
import static com.midatix.instamour.MainScreens.page;
import static com.midatix.instamour.MainScreens.row;
import static com.midatix.instamour.MainScreens.top;
import static com.midatix.instamour.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sending one of my intro videos, with a message, from a browse row. */
@RunWith(RobolectricTestRunner.class)
public class SendIntroTest {
    @Rule
    public ServerRule mServer = new ServerRule();

    @Test
    public void anIntroVideoPickedFromMyListIsSentWithTheMessage() throws Exception {
        MainInteractionActivity main = MainScreens.signIn("fb-token-alice");
        for (String caption : new String[]{"Say hello", "Wave"}) {
            // Each upload is a multipart video-intro-add post under the session the app holds, so
            // the send-intro list later shows both videos.
            mServer.upload("video-intro-add", "video", "hello.mp4", new byte[]{1, 2, 3}, "sessionId", Global.getSessionId(main),
                    "caption", caption, "count", "1");
        }
        ListView users = list(page(main, BrowseProfileFragment.class).getView(), R.id.listView, 2);
        row(users, 1, R.id.imgSendIntro).performClick();
        SendIntroFragment sendIntro = (SendIntroFragment) top(main);
        ListView intros = list(sendIntro.getView(), R.id.listView, 2);
        // Row 1 holds the first upload, "Say hello", so the later upload is listed above it.
        assertEquals("Say hello", ((TextView) row(intros, 1, R.id.txtVideoTitle)).getText().toString());
        // Each row's picture is served where the row loads it from (the profile-video pictures).
        for (int position = 0; position < 2; position++) {
            // Builds each thumbnail URL the way the app does, as preview path plus thumb. It keeps
            // the part from MEDIA_PATH on so the file can be fetched from the server's port; a
            // non-empty body means the file is served.
            String url = Global.getVideoPreviewPath(main) + ((VideoModel) intros.getAdapter().getItem(position)).getThumb();
            assertTrue(mServer.get(url.substring(url.indexOf(AppServer.MEDIA_PATH))).length > 0);
        }

        // Selects "Say hello" before the send menu item, which then asks for a message in a
        // dialog.
        intros.performItemClick(row(intros, 1, R.id.txtVideoTitle), 1, 1);
        shadowOf(main).clickMenuItem(R.id.action_send);
        ShadowLooper.idleMainLooper();
        AlertDialog message = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) message.findViewById(R.id.edtGeneric)).setText("Hi Chen");
        message.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The send reply is posted to the main looper, so the test idles it until the main
        // fragment is back on top.
        waitFor(() -> top(main) instanceof MainInteractionFragment);

        assertEquals("Intro video has been sent successfully", ShadowToast.getTextOfLatestToast());
        // User 3 is the browse row the intro went to, and its stored conditions now include
        // INTRO_VIDEO_SENT.
        assertTrue(DatabaseHelper.getAmourCondition(main, "3").contains(AmourType.toInt(AmourType.INTRO_VIDEO_SENT)));
        // user-add with the second token gives that user a session, used to read the intros they
        // received; the sender's uid, 1, is the signed-in user.
        String chen = mServer.post(AppServer.API_PATH + "/", "m", "user-add", "source", "android", "access_token", "fb-token-chen")
                .get("sessionId").getAsString();
        JsonArray received = mServer.post(AppServer.API_PATH + "/", "m", "get-intro-messages", "sessionId", chen).getAsJsonArray("received");
        assertEquals(1, received.size());
        JsonObject intro = received.get(0).getAsJsonObject();
        assertEquals("Hi Chen", intro.get("message").getAsString());
        assertEquals("1", intro.getAsJsonObject("sender").get("uid").getAsString());
    }
}
