/*
 * Exercises the photo list reached from the own profile's edit screen, where photos are reordered
 * by a long press and drag and are replaced or added from Facebook. openPhotoList signs Alice in,
 * opens her profile, enters edit mode, opens the photo grid and lays it out at 600 by 600 so its
 * children have places for touch events. Facebook photos come from the server because the Graph
 * URL property points at its /graph path; clearGraphUrl removes the property after each test.
 * Results are checked through user-get (myUser), the in-app UserModel and the stored media bytes.
 */
package com.midatix.instamour;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.facebook.GraphRequest;
import com.midatix.instamour.activities.MainInteractionActivity;
import com.midatix.instamour.activities.UserProfileActivity;
import com.midatix.instamour.fragments.profile.EditProfileFragment;
import com.midatix.instamour.fragments.profile.FacebookPhotosChildFragment;
import com.midatix.instamour.fragments.profile.FacebookPhotosFragment;
import com.midatix.instamour.fragments.profile.MainPhotoFragment;
import com.midatix.instamour.fragments.profile.ProfilePhotoListFragment;
import com.midatix.instamour.retrofithelper.retrofitmodels.userinfomodels.UserModel;
import com.midatix.instamour.utils.Global;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import server.AppServer;

import static com.midatix.instamour.MainScreens.child;
import static com.midatix.instamour.MainScreens.top;
import static com.midatix.instamour.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My photos, reached from my profile's edit screen: reordered with images-sort, one replaced by a Facebook photo. */
@RunWith(RobolectricTestRunner.class)
public class PhotosTest {
    /**
     * Holds the server the app and the Graph requests talk to.
     */
    @Rule
    public ServerRule mServer = new ServerRule();

    private MainInteractionActivity mMain;
    private UserProfileActivity mProfile;

    @After
    public void clearGraphUrl() {
        // Removes the Graph URL after each test, whether or not the test set it.
        System.clearProperty(GraphRequest.GRAPH_URL_PROPERTY);
    }

    private GridView openPhotoList() throws Exception {
        mMain = MainScreens.signIn("fb-token-alice");
        mProfile = UserProfileTest.openOwnProfile(mMain);
        shadowOf(mProfile).clickMenuItem(R.id.action_edit);
        top(mProfile).getView().findViewById(R.id.imgProfilePhoto).performClick();
        GridView grid = (GridView) ((ProfilePhotoListFragment) top(mProfile)).getView().findViewById(R.id.gridView);
        // A grid has no children until measured and laid out; the exact 600 by 600 size lets
        // getChildAt reach both photos.
        grid.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 600, 600);
        // Alice starts with two photos.
        assertEquals(2, grid.getAdapter().getCount());
        return grid;
    }

    private JsonObject myUser() throws Exception {
        return mServer.post(AppServer.API_PATH + "/", "m", "user-get", "sessionId", Global.getSessionId(mMain)).getAsJsonObject("user");
    }

    /**
     * Sends one event at the centre of at; a child with left 300 and width 300 is touched at x
     * 450.
     */
    private static void touch(View view, int action, View at) {
        long now = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(now, now, action, at.getLeft() + at.getWidth() / 2f, at.getTop() + at.getHeight() / 2f, 0));
    }

    /** Picks a photo of the Facebook uploads tab and waits until the picker closes on the stored image. */
    private void pickFacebookPhoto(int position) throws Exception {
        assertTrue(top(mProfile) instanceof FacebookPhotosFragment);
        FacebookPhotosChildFragment uploads = child(top(mProfile), FacebookPhotosChildFragment.class);
        GridView facebook = (GridView) uploads.getView().findViewById(R.id.gridView);
        // The Facebook uploads tab loads asynchronously and must reach two photos.
        waitFor(() -> facebook.getAdapter() != null && facebook.getAdapter().getCount() == 2);
        facebook.performItemClick(null, position, position);
        ShadowLooper.idleMainLooper();
        // The confirming screen is found by the tag Testing.
        MainPhotoFragment pick = (MainPhotoFragment) mProfile.getSupportFragmentManager().findFragmentByTag("Testing");
        pick.getView().findViewById(R.id.txtChange).performClick();
        // Done once the photo list is back on top and the confirming screen has left.
        waitFor(() -> top(mProfile) instanceof ProfilePhotoListFragment && !pick.isAdded());
    }

    @Test
    public void aPhotoDraggedToTheFrontBecomesTheProfilePhoto() throws Exception {
        GridView grid = openPhotoList();
        // Kept to check its image path after the save.
        EditProfileFragment edit = (EditProfileFragment) top(mProfile).getTargetFragment();
        View first = grid.getChildAt(0);
        View second = grid.getChildAt(1);
        // Long press on the first photo, move over the second and release there, dragging the
        // first photo onto the second's place.
        grid.getOnItemLongClickListener().onItemLongClick(grid, first, 0, 0);
        touch(grid, MotionEvent.ACTION_MOVE, second);
        touch(grid, MotionEvent.ACTION_UP, second);
        mProfile.findViewById(R.id.txtDoneEditing).performClick();
        mProfile.findViewById(R.id.txtSave).performClick();
        // Waits for the save's reply, shown as the profile_updated toast.
        waitFor(() -> mProfile.getString(R.string.profile_updated).equals(ShadowToast.getTextOfLatestToast()));

        // alice2.png is now the first photo, both on the server and in the edit screen.
        assertEquals("alice2.png", myUser().get("photo").getAsString());
        assertEquals("alice2.png", edit.getStrImagePath());

        // Change on the photo now first replaces that one, not the one that was first before.
        System.setProperty(GraphRequest.GRAPH_URL_PROPERTY, "http://127.0.0.1:" + mServer.server.getPort() + "/graph");
        changePhoto(grid, 0);
        assertEquals("alice1.png", myUser().getAsJsonArray("images").get(1).getAsJsonObject().get("filename").getAsString());
    }

    @Test
    public void savingTheOrderOfNoPhotosSendsNothing() throws Exception {
        String session = mServer.post(AppServer.API_PATH + "/", "m", "user-add", "source", "android", "access_token", "fb-token-dana")
                .get("sessionId").getAsString();
        // Dana gets profile fields but no photos.
        mServer.post(AppServer.API_PATH + "/", "m", "user-edit", "sessionId", session, "email", "dana@example.com",
                "birthdate", "2/28/1991", "ethnicity", "Asian", "sexual_preference", "Straight");
        mMain = MainScreens.signIn("fb-token-dana");
        mProfile = UserProfileTest.openOwnProfile(mMain);
        shadowOf(mProfile).clickMenuItem(R.id.action_edit);
        top(mProfile).getView().findViewById(R.id.imgProfilePhoto).performClick();
        View photos = ((ProfilePhotoListFragment) top(mProfile)).getView();
        photos.findViewById(R.id.txtSave).performClick();
        // Save with no photos leaves the progress hidden right away, with nothing sent.
        assertEquals(View.GONE, photos.findViewById(R.id.relProgress).getVisibility());
    }

    /** Taps the photo, then Change, and picks the second Facebook upload in its place. */
    private void changePhoto(GridView grid, int position) throws Exception {
        grid.performItemClick(grid.getChildAt(position), position, position);
        ShadowLooper.idleMainLooper();
        // The photo screen opened by a tap is found by the tag Test.
        MainPhotoFragment photo = (MainPhotoFragment) mProfile.getSupportFragmentManager().findFragmentByTag("Test");
        photo.getView().findViewById(R.id.txtChange).performClick();
        pickFacebookPhoto(1);
    }

    @Test
    public void aPhotoIsReplacedByOnePickedFromFacebook() throws Exception {
        System.setProperty(GraphRequest.GRAPH_URL_PROPERTY, "http://127.0.0.1:" + mServer.server.getPort() + "/graph");
        // Replaces the second photo with the second Facebook upload.
        changePhoto(openPhotoList(), 1);

        JsonArray images = myUser().getAsJsonArray("images");
        assertEquals(2, images.size());
        assertEquals("alice1.png", images.get(0).getAsJsonObject().get("filename").getAsString());
        String replaced = images.get(1).getAsJsonObject().get("filename").getAsString();
        assertEquals(replaced, UserModel.getInstance().getImages().get(1).getFilename());
        // The stored 640 image has the same bytes as the Facebook photo it came from.
        assertTrue(Arrays.equals(mServer.get("/media/facebook/alice-fb2.png"), mServer.get("/media/images/640/" + replaced)));
    }

    @Test
    public void aFacebookPhotoPickedFromTheAddMenuIsAddedAfterTheOthers() throws Exception {
        System.setProperty(GraphRequest.GRAPH_URL_PROPERTY, "http://127.0.0.1:" + mServer.server.getPort() + "/graph");
        openPhotoList();
        // MainPhotoFragment's static OLD_COUNT is set to 0 before the add.
        MainPhotoFragment.OLD_COUNT = 0;
        shadowOf(mProfile).clickMenuItem(R.id.action_add);
        pickFacebookPhoto(0);

        JsonArray images = myUser().getAsJsonArray("images");
        // The picked photo is added as a third image, after alice1.png and the other one, and the
        // app's model has the same name at index 2.
        assertEquals(3, images.size());
        assertEquals("alice1.png", images.get(0).getAsJsonObject().get("filename").getAsString());
        assertEquals(images.get(2).getAsJsonObject().get("filename").getAsString(), UserModel.getInstance().getImages().get(2).getFilename());
    }
}
