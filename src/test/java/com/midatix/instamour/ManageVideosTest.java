/*
 * Drives the Videos screen reached from the More page through Robolectric, checking each change
 * both on the screen and in what the server that ServerRule runs stores for Alice. Every test
 * first calls openVideos, which signs Alice in from the launcher, keeps her session id, uploads
 * the given clips straight to the server, then builds the main screen and taps More row 1; this
 * sets mMain, mManage and mSession, which the other helpers read. page switches the manage pager,
 * shown reads the captions on a page and stored reads them back through user-get, so screen and
 * server are compared side by side. Replies arrive asynchronously, so most checks poll with
 * waitFor instead of asserting once.
 */
package com.midatix.instamour;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.midatix.instamour.activities.MainInteractionActivity;
import com.midatix.instamour.activities.SignUpLoginActivity;
import com.midatix.instamour.activities.UserProfileActivity;
import com.midatix.instamour.activities.VideoPlabackActivity;
import com.midatix.instamour.activities.VideoRecordingActivity;
import com.midatix.instamour.application.ApplicationContext;
import com.midatix.instamour.enums.VideoType;
import com.midatix.instamour.fragments.moreoptions.ManageVideosFragment;
import com.midatix.instamour.fragments.moreoptions.MoreOptionsFragment;
import com.midatix.instamour.fragments.profile.UserVideosFragment;
import com.midatix.instamour.services.VideoUploadService;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import server.AppServer;

import static com.midatix.instamour.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Alice manages her profile and intro videos from the More page against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ManageVideosTest {
    /**
     * Holds the server the app talks to; its post, upload and get helpers seed and inspect it
     * directly, outside the app.
     */
    @Rule
    public ServerRule mServer = new ServerRule();

    /**
     * Main screen built by openVideos from the launcher's started intent; null until openVideos
     * has run.
     */
    private MainInteractionActivity mMain;
    /**
     * Screen opened by More row 1; its pager holds the profile clips at position 0 and the intro
     * clips at position 1.
     */
    private ManageVideosFragment mManage;
    /**
     * Alice's session id as the sign-in saved it, reused so direct uploads and user-get calls act
     * as the same user the app shows.
     */
    private String mSession;
    /**
     * Uploaded bytes keyed by caption, so a played URL can be fetched back and compared with what
     * was uploaded; a repeated caption would replace the earlier entry.
     */
    private final Map<String, byte[]> mClips = new HashMap<>();

    /**
     * Runs before each test so the shadow media player has media info for any data source a row
     * hands it.
     */
    @Before
    public void playersOpen() {
        // The browse page behind the More page binds each profile's video to a player.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());
    }

    /** Signs Alice in from the launcher, stores these clips for her, and opens Videos from the More page. */
    private void openVideos(String... profileThenIntroCaptions) throws Exception {
        // Sets the token the launcher's Facebook sign-in picks up, so the click below signs in as
        // Alice.
        System.setProperty(com.facebook.AccessToken.TOKEN_PROPERTY, "fb-token-alice");
        // The profile screen shows a user left from an earlier test class unless it starts empty.
        com.midatix.instamour.retrofithelper.retrofitmodels.userinfomodels.UserModel.setInstance(null);
        // setup takes the launcher through create, start and resume, so its login button is in
        // place before the click.
        SignUpLoginActivity launcher = Robolectric.buildActivity(SignUpLoginActivity.class).setup().get();
        launcher.findViewById(R.id.imgLoginFB).performClick();
        // Peeks rather than takes the started activity, so its intent stays queued for building
        // the main screen below.
        waitFor(() -> shadowOf(launcher).peekNextStartedActivity() != null);
        // Reads the session id the app keeps in its shared preferences under the session_id string
        // key.
        mSession = ((ApplicationContext) launcher.getApplication()).getStringSharedPreference(launcher.getString(R.string.session_id));
        // Clips go to the server before the main screen is built, so the Videos pages load them on
        // first open; upload order becomes stored order, so One, Two, Three are listed in that
        // order.
        for (String caption : profileThenIntroCaptions) {
            // The second argument to clip grows with each clip already stored: 5 for the first, 6
            // for the second, and so on.
            byte[] clip = Files.readAllBytes(VideoCompressionTest.clip(File.createTempFile("clip", ".mp4"), 5 + mClips.size()).toPath());
            mClips.put(caption, clip);
            // Captions starting with Intro go to the intro list through video-intro-add; all
            // others go to the profile list through video-add.
            mServer.upload(caption.startsWith("Intro") ? "video-intro-add" : "video-add", "video", caption + ".mp4", clip,
                    "sessionId", mSession, "caption", caption);
        }
        // Built from the intent the launcher queued, so the main screen starts with the extras the
        // sign-in gave it.
        mMain = Robolectric.buildActivity(MainInteractionActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
        // Runs pending main-looper work so the pager's child pages exist before they are searched.
        ShadowLooper.idleMainLooper();
        // Finds the More page among the pager's child fragments and clicks its row at position 1,
        // passing the adapter's own view for that row.
        for (Fragment page : mMain.getSupportFragmentManager().findFragmentById(R.id.container).getChildFragmentManager().getFragments()) {
            if (page instanceof MoreOptionsFragment) {
                ListView more = (ListView) page.getView().findViewById(R.id.listView);
                more.performItemClick(more.getAdapter().getView(1, null, more), 1, 1);
            }
        }
        // Lets the transaction started by the click commit before the container is read.
        ShadowLooper.idleMainLooper();
        mManage = (ManageVideosFragment) mMain.getSupportFragmentManager().findFragmentById(R.id.container);
        // The pager gets its pages asynchronously; until then getCurrentFragment gives null.
        waitFor(() -> mManage.getCurrentFragment() != null);
    }

    /**
     * Moves without animation and idles the looper so the chosen page is created and reported as
     * current.
     */
    private UserVideosFragment page(int position) {
        ((ViewPager) mManage.getView().findViewById(R.id.viewPager)).setCurrentItem(position, false);
        ShadowLooper.idleMainLooper();
        return (UserVideosFragment) mManage.getCurrentFragment();
    }

    private static ListView list(UserVideosFragment page) {
        return (ListView) page.getView().findViewById(R.id.listUserVideos);
    }

    /**
     * Builds the row through the adapter with no recycled view, so it works without a layout pass
     * and carries the listeners the adapter binds.
     */
    private static View row(UserVideosFragment page, int position) {
        return list(page).getAdapter().getView(position, null, list(page));
    }

    /**
     * Reads txtVideoTitle of every row in adapter order; an empty list gives an empty result.
     */
    private static List<String> shown(UserVideosFragment page) {
        List<String> captions = new ArrayList<>();
        for (int i = 0; i < list(page).getAdapter().getCount(); i++) {
            captions.add(((TextView) row(page, i).findViewById(R.id.txtVideoTitle)).getText().toString());
        }
        return captions;
    }

    /** The captions the server lists for Alice under the key, the merged profile video (count 0) first as "merged:caption". */
    private List<String> stored(String key) throws Exception {
        // Walks the array under key (videos or videoIntros) in user-get's reply; an entry whose
        // count is "0" is prefixed, so entries with counts 0, 1, 2 and captions One, One, Two give
        // [merged:One, One, Two].
        List<String> captions = new ArrayList<>();
        for (JsonElement video : mServer.post(AppServer.API_PATH + "/", "m", "user-get", "sessionId", mSession)
                .getAsJsonObject("user").getAsJsonArray(key)) {
            JsonObject object = video.getAsJsonObject();
            captions.add((object.get("count").getAsString().equals("0") ? "merged:" : "") + object.get("caption").getAsString());
        }
        return captions;
    }

    @Test
    public void videosArePlayedRecordedRenamedReorderedAndDeletedOnTheServer() throws Exception {
        // Three profile clips, then two intro clips.
        openVideos("One", "Two", "Three", "Intro A", "Intro B");
        UserVideosFragment profile = page(0);
        // Stored order is shown as is, and profile rows show the drag handle.
        assertEquals(Arrays.asList("One", "Two", "Three"), shown(profile));
        assertEquals(View.VISIBLE, row(profile, 0).findViewById(R.id.imgVideoReorder).getVisibility());

        // Play hands on every clip's stored file, starting at the row's clip.
        row(profile, 1).findViewById(R.id.imgVideoPlay).performClick();
        // getNextStartedActivity removes the intent from the queue, so the record check below sees
        // the next one.
        Intent play = shadowOf(mMain).getNextStartedActivity();
        assertEquals(VideoPlabackActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(1, play.getIntExtra(VideoPlabackActivity.VIDEO_POSITION_KEY, -1));
        ArrayList<String> urls = play.getStringArrayListExtra(VideoPlabackActivity.VIDEO_LIST_KEY);
        assertEquals(3, urls.size());
        assertTrue(Arrays.equals(mClips.get("Two"), mServer.get(urls.get(1).replaceFirst("^http://[^/]+", ""))));
        row(profile, 0).findViewById(R.id.imgVideoRecord).performClick();
        Intent record = shadowOf(mMain).getNextStartedActivity();
        assertEquals(VideoRecordingActivity.class.getName(), record.getComponent().getClassName());
        assertEquals(VideoType.toInt(VideoType.PROFILE_VIDEO), record.getIntExtra(VideoRecordingActivity.VIDEO_TYPE_KEY, -1));

        // Renames row 1 and waits for both server and screen to show the new caption.
        rename(profile, 1, "Second");
        assertEquals(Arrays.asList("One", "Second", "Three"), shown(profile));

        // Each drop sends the old places of the moved window (videos-sort), then asks for a new merge;
        // the server's order then matches the screen's: down from the middle, up from the middle,
        // down from the top, up from the bottom, and back.
        int[][] drops = {{1, 2}, {1, 0}, {0, 2}, {2, 0}, {0, 2}};
        // Each drop moves one clip. Trace: One, Second, Three becomes One, Three, Second, then
        // Three, One, Second, then One, Second, Three, then Three, One, Second, and back to One,
        // Second, Three.
        for (int[] drop : drops) {
            profile.drop(drop[0], drop[1]);
            // Captured right after the drop, so it holds the order the screen shows; the server
            // must then list the merged clip, named after the new first caption, ahead of it.
            List<String> expected = new ArrayList<>(shown(profile));
            expected.add(0, "merged:" + expected.get(0));
            // Polls because the sort and the new merge reach the server after drop returns.
            waitFor(() -> stored("videos").equals(expected));
        }
        assertEquals(Arrays.asList("One", "Second", "Three"), shown(profile));
        assertEquals(mMain.getString(R.string.order_updated), ShadowToast.getTextOfLatestToast());

        UserVideosFragment intros = page(1);
        assertEquals(Arrays.asList("Intro A", "Intro B"), shown(intros));
        // Intro rows hide the drag handle but keep the reorder itself, which drop still performs.
        assertEquals(View.INVISIBLE, row(intros, 0).findViewById(R.id.imgVideoReorder).getVisibility());
        row(intros, 0).findViewById(R.id.imgVideoRecord).performClick();
        // Recording from the intro page asks for the intro video type.
        assertEquals(VideoType.toInt(VideoType.INTRO_VIDEO), shadowOf(mMain).getNextStartedActivity().getIntExtra(VideoRecordingActivity.VIDEO_TYPE_KEY, -1));
        intros.drop(1, 0);
        // As with the rename: the server keeps the order before the app has its reply (whose toast
        // could otherwise land after the delete's), so wait until the reply hides the progress too.
        UserVideosFragment sorted = intros;
        // Waits for the server order and also for relProgress to stop showing, so the sort's reply
        // and toast are done before the deletes below.
        waitFor(() -> stored("videoIntros").equals(Arrays.asList("Intro B", "Intro A"))
                && sorted.getView().findViewById(R.id.relProgress).getVisibility() != View.VISIBLE);

        // After a drop and after a delete the rows act on the clips at their new places: One, dragged
        // to the end, is deleted there; then Second, and Three, now first, is renamed.
        profile = page(0);
        // One, Second, Three becomes Second, Three, One.
        profile.drop(0, 2);
        // profile is assigned twice in this method, so the lambdas need this effectively final
        // alias.
        UserVideosFragment dropped = profile;
        waitFor(() -> stored("videos").equals(Arrays.asList("merged:Second", "Second", "Three", "One"))
                && dropped.getView().findViewById(R.id.relProgress).getVisibility() != View.VISIBLE);
        // Rows are looked up by caption each time, since deleting shifts them: One is at 2, then
        // Second is at 0, leaving Three alone.
        for (String deleted : new String[]{"One", "Second"}) {
            row(profile, shown(profile).indexOf(deleted)).findViewById(R.id.imgVideoDelete).performClick();
            waitFor(() -> !shown(dropped).contains(deleted) && !stored("videos").contains(deleted));
        }
        rename(profile, 0, "Last");
        // After the rename the merged entry still carries Three while the clip itself reads Last.
        waitFor(() -> stored("videos").equals(Arrays.asList("merged:Three", "Last")));

        // A clip that another client removed first is refused and stays.
        mServer.post(AppServer.API_PATH + "/", "m", "video-delete", "sessionId", mSession, "count", "1");
        row(profile, 0).findViewById(R.id.imgVideoDelete).performClick();
        waitFor(() -> mMain.getString(R.string.failed).equals(ShadowToast.getTextOfLatestToast()));
        // The refused delete leaves the row in the list.
        assertEquals(1, list(profile).getAdapter().getCount());
    }

    /** Renames the row's clip and waits until both the server and the screen have the caption. */
    private void rename(UserVideosFragment page, int position, String caption) throws Exception {
        // The edit icon opens a dialog; idling lets it show so getLatestAlertDialog returns it.
        row(page, position).findViewById(R.id.imgVideoEditTitle).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) rename.findViewById(R.id.edtGeneric)).setText(caption);
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits on both sides, since the server can hold the caption before the app's reply
        // updates the list.
        waitFor(() -> stored("videos").contains(caption) && shown(page).contains(caption));
    }

    /** The gallery answers a picked video's content address with its file. */
    public static class Gallery extends ContentProvider {
        /**
         * Static because Robolectric creates the provider itself; a test sets it before
         * setupContentProvider.
         */
        static String sPath;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Answers every query with one row holding sPath under the single column asked for; a
            // projection with another number of columns makes addRow throw.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{sPath});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "video/mp4";
        }

        /**
         * Writes do nothing: insert gives no address, and delete and update report zero rows.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    public void aReorderWhoseReplyComesAfterLeavingTheScreenIsStillMerged() throws Exception {
        openVideos("One", "Two");
        UserVideosFragment profile = page(0);
        // The drop's requests start here, and back is pressed before any reply is awaited.
        profile.drop(0, 1);
        mMain.onBackPressed();
        // The page is detached before waitFor runs, so the server's final order has to come about
        // after the page has left.
        assertFalse(profile.isAdded());
        waitFor(() -> stored("videos").equals(Arrays.asList("merged:Two", "Two", "One")));
    }

    @Test
    public void aVideoPickedFromTheGalleryIsUploadedToTheListOfThePageItWasPickedFor() throws Exception {
        openVideos("One", "Intro A");
        File picked = File.createTempFile("picked", ".mp4");
        Files.write(picked.toPath(), "picked clip".getBytes("UTF-8"));
        // Every query Gallery answers returns this path, so the app resolves any picked address to
        // this file.
        Gallery.sPath = picked.getPath();
        Robolectric.setupContentProvider(Gallery.class, "media");

        row(page(1), 0).findViewById(R.id.imgVideoUpload).performClick();
        // The intro page's pick starts with request code 102; taking it off the queue leaves the
        // profile page's pick as the next one.
        assertEquals(102, shadowOf(mMain).getNextStartedActivityForResult().requestCode);
        row(page(0), 0).findViewById(R.id.imgVideoUpload).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(mMain).getNextStartedActivityForResult();
        assertEquals(101, pick.requestCode);
        // The started intent carries the actual pick request in EXTRA_INTENT.
        Intent chosen = pick.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_PICK, chosen.getAction());
        assertEquals("video/*", chosen.getType());
        // Returns a content address under the media authority, which Gallery resolves to the
        // picked file.
        shadowOf(mMain).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/video/media/7")));
        assertEquals(mMain.getString(R.string.uploading_started), ShadowToast.getTextOfLatestToast());

        Intent upload = shadowOf(mMain).getNextStartedService();
        assertEquals(VideoUploadService.class.getName(), upload.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        HashMap<String, String> fields = (HashMap<String, String>) upload.getSerializableExtra(VideoUploadService.VIDEO_RECORD_DETAILS_KEY);
        // Performs the upload the started service would, with the file path and fields the app put
        // in the intent.
        VideoUploadTest.upload(upload.getStringExtra(mMain.getString(R.string.filepath)), fields);
        assertEquals(Arrays.asList("One", "Uploaded Video"), stored("videos"));

        // The own profile screen takes its pick itself, always as profile clip 2.
        UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class).setup().get();
        // One-element array so the lambda can keep the last UserVideosFragment it found across
        // polls.
        UserVideosFragment[] videos = new UserVideosFragment[1];
        waitFor(() -> {
            // The profile pager shows no pages until the user has loaded.
            List<Fragment> pages = profile.getSupportFragmentManager().findFragmentById(R.id.container).getChildFragmentManager().getFragments();
            // getFragments can give null before any page is added, so that case is treated as no
            // pages.
            for (Fragment page : pages == null ? Collections.<Fragment>emptyList() : pages) {
                videos[0] = page instanceof UserVideosFragment ? (UserVideosFragment) page : videos[0];
            }
            return videos[0] != null && videos[0].getView() != null && list(videos[0]).getAdapter() != null;
        });
        row(videos[0], 0).findViewById(R.id.imgVideoUpload).performClick();
        pick = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(101, pick.requestCode);
        shadowOf(profile).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/video/media/7")));
        upload = shadowOf(profile).getNextStartedService();
        assertEquals(picked.getPath(), upload.getStringExtra(mMain.getString(R.string.filepath)));
        @SuppressWarnings("unchecked")
        HashMap<String, String> again = (HashMap<String, String>) upload.getSerializableExtra(VideoUploadService.VIDEO_RECORD_DETAILS_KEY);
        // The profile screen's fields match the Videos screen's except that count is 2.
        fields.put("count", "2");
        assertEquals(fields, again);
        // The second upload goes in at clip 2 and keeps the one stored there.
        VideoUploadTest.upload(picked.getPath(), again);
        // The upload at clip 2 adds an entry and the one already stored stays, giving three.
        assertEquals(Arrays.asList("One", "Uploaded Video", "Uploaded Video"), stored("videos"));
    }

    @Test
    public void aVideoPickedFromADocumentProviderIsUploadedFromACopyOfItsContent() throws Exception {
        openVideos();
        // A document-provider address, which Gallery's media authority does not serve.
        Uri document = Uri.parse("content://com.android.providers.media.documents/document/video%3A7");
        // The shadow resolver answers openInputStream for this address with these bytes.
        shadowOf(mMain.getContentResolver()).registerInputStream(document, new ByteArrayInputStream("picked clip".getBytes("UTF-8")));
        // Calls onActivityResult directly with request code 101, the code the profile page's pick
        // uses.
        mMain.onActivityResult(101, Activity.RESULT_OK, new Intent().setData(document));

        Intent upload = shadowOf(mMain).getNextStartedService();
        String path = upload.getStringExtra(mMain.getString(R.string.filepath));
        // The upload path names a file holding a copy of the document's bytes.
        assertEquals("picked clip", new String(Files.readAllBytes(new File(path).toPath()), "UTF-8"));
        @SuppressWarnings("unchecked")
        HashMap<String, String> fields = (HashMap<String, String>) upload.getSerializableExtra(VideoUploadService.VIDEO_RECORD_DETAILS_KEY);
        VideoUploadTest.upload(path, fields);
        assertEquals(Collections.singletonList("Uploaded Video"), stored("videos"));
    }
}
