/*
 * Robolectric tests of text and image chat between the app's user and user 2 on the server that
 * ServerRule hosts. Before each test, user 2 is registered and logged into chat. The app's user
 * signs in only when a test calls openChatList(), so messages sent before that arrive as unread.
 * brunoSays() posts to user "1", and brunoGot() drains user 2's inbox into mBrunoInbox.
 * openConversation() taps the single chat row, and the text() and shown() helpers read rows from
 * the list's adapter or from the screen.
 */
package com.midatix.instamour;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.midatix.instamour.activities.MainInteractionActivity;
import com.midatix.instamour.activities.SignUpLoginActivity;
import com.midatix.instamour.application.ApplicationContext;
import com.midatix.instamour.databasehelper.DatabaseHelper;
import com.midatix.instamour.fragments.chats.ChatConversationFragment;
import com.midatix.instamour.fragments.chats.MainChatFragment;
import com.midatix.instamour.utils.ChatManager;
import com.solberix.constants.PollIntervals;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import server.AppServer;

import static com.midatix.instamour.ServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Text chat between Alice (the app, from the launcher) and Bruno (another chat client) through the chat stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    @Rule
    public ServerRule mServer = new ServerRule();

    private long mPollInterval;
    private MainInteractionActivity mMain;
    private String mBrunoSession;
    private String mBrunoChat;
    /**
     * Not cleared between brunoGot calls, so counts are running totals within one test. JUnit
     * makes a new instance for each test.
     */
    private final List<JsonObject> mBrunoInbox = new ArrayList<>();

    @Before
    public void pollQuickly() throws Exception {
        mPollInterval = PollIntervals.POLL_INTERVAL;
        // Shortens the app's polling so that waitFor sees new messages quickly. restorePolling
        // puts the old static value back.
        PollIntervals.POLL_INTERVAL = 100;
        // The browse page behind the chat list binds each profile's video to a player.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());
        // The sessionId serves both as user 2's chat password and, later, as the session for his
        // media upload.
        mBrunoSession = mServer.post(AppServer.API_PATH + "/", "m", "user-add", "source", "android", "access_token", "fb-token-bruno")
                .get("sessionId").getAsString();
        mBrunoChat = mServer.post(AppServer.CHAT_PATH + "login", "username", "2", "password", mBrunoSession).get("cometid").getAsString();
    }

    @After
    public void restorePolling() {
        PollIntervals.POLL_INTERVAL = mPollInterval;
    }

    private void brunoSays(String text) throws Exception {
        mServer.post(AppServer.CHAT_PATH + "send", "cometid", mBrunoChat, "to", "1", "message", text);
    }

    /**
     * Each call appends what the server still holds for user 2. The result turns true once the
     * running total reaches count.
     */
    private boolean brunoGot(int count) throws Exception {
        for (com.google.gson.JsonElement message : mServer.post(AppServer.CHAT_PATH + "receive", "cometid", mBrunoChat).getAsJsonArray("messages")) {
            mBrunoInbox.add(message.getAsJsonObject());
        }
        return mBrunoInbox.size() >= count;
    }

    /** Alice signs in from the launcher; her main screen opens on the chat list once her amours are in. */
    private ListView openChatList() throws Exception {
        System.setProperty(com.facebook.AccessToken.TOKEN_PROPERTY, "fb-token-alice");
        SignUpLoginActivity launcher = Robolectric.buildActivity(SignUpLoginActivity.class).setup().get();
        launcher.findViewById(R.id.imgLoginFB).performClick();
        // Signing in starts the main screen asynchronously. peek leaves the intent in place, so
        // the next line can take it.
        waitFor(() -> shadowOf(launcher).peekNextStartedActivity() != null);
        mMain = Robolectric.buildActivity(MainInteractionActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
        // Runs the fragment transactions that the main activity posted, so its pages exist before
        // they are searched.
        ShadowLooper.idleMainLooper();
        Fragment main = mMain.getSupportFragmentManager().findFragmentById(R.id.container);
        MainChatFragment chats = null;
        // Keeps the last child page that is a MainChatFragment. If there is none, chats stays null
        // and the next line fails.
        for (Fragment page : main.getChildFragmentManager().getFragments()) {
            chats = page instanceof MainChatFragment ? (MainChatFragment) page : chats;
        }
        ListView list = (ListView) chats.getView().findViewById(R.id.listView);
        // The list fills once the amours load. Exactly one row is expected, the accepted amour,
        // user 2.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        return list;
    }

    private ListView openConversation(ListView chats) {
        chats.performItemClick(chats.getAdapter().getView(0, null, chats), 0, 0);
        // The row click replaces the container's fragment through a posted transaction. Idling
        // commits it before findFragmentById.
        ShadowLooper.idleMainLooper();
        ChatConversationFragment conversation = (ChatConversationFragment) mMain.getSupportFragmentManager().findFragmentById(R.id.container);
        return (ListView) conversation.getView().findViewById(R.id.listView);
    }

    private static String text(ListView list, int position, int id) {
        // Builds a fresh row from the adapter, so positions not laid out on screen can be read
        // too.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    /** The text that the list's first row on screen shows. */
    private static String shown(ListView list, int id) {
        // Unlike text(), this reads the row the list has actually laid out, so it shows what is on
        // screen.
        return ((TextView) list.getChildAt(0).findViewById(id)).getText().toString();
    }

    @Test
    public void chatListShowsAcceptedAmoursAndUpdatesTheLastMessageAndUnreadCount() throws Exception {
        ListView chats = openChatList();
        assertEquals("Bruno Diaz", shown(chats, R.id.txtTitle));
        // Before any message is exchanged, the row shows this placeholder as its subtitle.
        assertEquals("No conversation found.", shown(chats, R.id.txtSubtitle));

        brunoSays("Hi Alice");
        brunoSays("Are you there?");
        // After two incoming messages the subtitle shows the latest one and the unread count is
        // "2".
        waitFor(() -> shown(chats, R.id.txtSubtitle).equals("Are you there?"));
        assertEquals("2", shown(chats, R.id.txtUpdateCount));
    }

    @Test
    public void conversationSendsAndReceivesThroughTheServerAndMarksMessagesRead() throws Exception {
        // Sent before the app signs in, so it arrives as one unread message.
        brunoSays("Hi Alice");
        ListView chats = openChatList();
        waitFor(() -> DatabaseHelper.getUnreadCount(mMain, "2") == 1);
        ListView conversation = openConversation(chats);
        assertEquals(1, conversation.getAdapter().getCount());
        assertEquals("Hi Alice", text(conversation, 0, R.id.txtChatConversation));
        // Opening the conversation marks its messages as read.
        assertEquals(0, DatabaseHelper.getUnreadCount(mMain, "2"));

        EditText message = (EditText) mMain.findViewById(R.id.edtMessage);
        // A message of only spaces is not sent, so the list keeps its one row.
        message.setText("   ");
        mMain.findViewById(R.id.btnSend).performClick();
        assertEquals(1, conversation.getAdapter().getCount());
        message.setText("Hello Bruno");
        mMain.findViewById(R.id.btnSend).performClick();
        waitFor(() -> brunoGot(1));
        assertEquals(1, mBrunoInbox.size());
        assertEquals("1", mBrunoInbox.get(0).get("from").getAsString());
        assertEquals("Hello Bruno", mBrunoInbox.get(0).get("message").getAsString());
        // A successful send clears the input field.
        assertEquals("", message.getText().toString());

        brunoSays("How are you?");
        waitFor(() -> conversation.getAdapter().getCount() == 3);
        assertEquals("Hello Bruno", text(conversation, 1, R.id.txtChatConversation));
        assertEquals("How are you?", text(conversation, 2, R.id.txtChatConversation));
        // A message that arrives while the conversation is open is stored already read.
        assertEquals(0, DatabaseHelper.getUnreadCount(mMain, "2"));
    }

    @Test
    public void leavingAConversationLeavesOnlyTheChatListListeningForMessages() throws Exception {
        ListView chats = openChatList();
        openConversation(chats);
        mMain.getSupportFragmentManager().popBackStackImmediate();
        ShadowLooper.idleMainLooper();
        // The listener list is private, so reflection reads it. After going back, only the chat
        // list is still subscribed.
        java.lang.reflect.Field field = ChatManager.class.getDeclaredField("mArrChatChangeListeners");
        field.setAccessible(true);
        List<?> listeners = (List<?>) field.get(((ApplicationContext) mMain.getApplication()).getChatManager());
        assertEquals(1, listeners.size());
        assertTrue(listeners.get(0) instanceof MainChatFragment);
    }

    /** Picks through the attach button; the picker answers with the result code and, when OK, the picked image's media store entry. */
    private void pickImage(int resultCode) {
        // The attach button starts a chooser whose EXTRA_INTENT is an ACTION_PICK. The result
        // carries media store image 7 even when it is cancelled, and the test expects a cancelled
        // pick to add nothing.
        mMain.findViewById(R.id.btnAttach).performClick();
        Intent pick = shadowOf(mMain).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, ((Intent) pick.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        shadowOf(mMain).receiveResult(pick, resultCode,
                new Intent().setData(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 7)));
    }

    @Test
    public void attachedImagesGoThroughTheMediaUploadAndShowAsImageBubbles() throws Exception {
        ListView conversation = openConversation(openChatList());
        // The bytes are not a real PNG. The test checks only that the uploaded bytes come back
        // unchanged.
        final File photo = File.createTempFile("photo", ".png");
        byte[] bytes = "not really a png".getBytes("UTF-8");
        Files.write(photo.toPath(), bytes);
        // The device's media store, where the picked image's entry names its file.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
                MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
                cursor.addRow(new Object[] {photo.getPath()});
                return cursor;
            }

            @Override
            public String getType(Uri uri) {
                return "image/png";
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                throw new UnsupportedOperationException();
            }

            @Override
            public int delete(Uri uri, String selection, String[] selectionArgs) {
                throw new UnsupportedOperationException();
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
                throw new UnsupportedOperationException();
            }
        });

        pickImage(Activity.RESULT_CANCELED);
        assertEquals(0, conversation.getAdapter().getCount());
        pickImage(Activity.RESULT_OK);
        View uploading = conversation.getAdapter().getView(0, null, conversation);
        // While the upload is still running, the row is already in the list and shows its progress
        // view.
        assertEquals(View.VISIBLE, uploading.findViewById(R.id.uploadProgress).getVisibility());
        waitFor(() -> brunoGot(1));
        assertEquals(1, mBrunoInbox.size());
        // The message fields are split on a literal "|||", escaped for the regex: [0] is the
        // prefix and [2] the stored file name.
        String[] attachment = mBrunoInbox.get(0).get("message").getAsString().split("\\|\\|\\|");
        assertEquals("INSChatImageAttachmentPrefix", attachment[0]);
        // The server serves back exactly the bytes that were picked.
        assertTrue(java.util.Arrays.equals(bytes, mServer.get("/media/media/files/" + attachment[2])));
        View sent = conversation.getAdapter().getView(0, null, conversation);
        assertEquals(View.GONE, sent.findViewById(R.id.uploadProgress).getVisibility());
        // Once sent, the image view's tag holds the file's URL, built from the API URL by
        // replacing the API path with the media files path.
        assertEquals(mServer.server.getApiUrl().replace(AppServer.API_PATH, "/media/media/files/") + attachment[2],
                sent.findViewById(R.id.imgChatConversation).getTag());

        // User 2 uploads a file with media-file-add and sends it as
        // prefix|||id|||filename|||thumb, the format the app recognises as an image.
        JsonObject file = mServer.upload("media-file-add", "file", "reply.jpg", bytes, "sessionId", mBrunoSession).getAsJsonObject("file");
        brunoSays("INSChatImageAttachmentPrefix|||" + file.get("id").getAsString() + "|||" + file.get("filename").getAsString()
                + "|||" + file.get("thumb").getAsString());
        waitFor(() -> conversation.getAdapter().getCount() == 2);
        View bubble = conversation.getAdapter().getView(1, null, conversation).findViewById(R.id.imgChatConversation);
        assertEquals(View.VISIBLE, bubble.getVisibility());
        // The incoming bubble is visible and tagged with the URL of the uploaded file name.
        assertEquals(mServer.server.getApiUrl().replace(AppServer.API_PATH, "/media/media/files/") + file.get("filename").getAsString(), bubble.getTag());
    }
}
