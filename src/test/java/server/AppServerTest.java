package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.midatix.instamour.ServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The back-end stand-in over HTTP: dispatch on m, sign-in, refusals, amours, passes and videos. */
public class AppServerTest {
    @Rule
    public ServerRule mRule = new ServerRule();
    private AppServer mServer;

    @Before
    public void setUp() {
        mServer = mRule.server;
    }

    @Test
    public void dispatchesOnActionAndRefusesWhatItCannotServe() throws Exception {
        JsonObject settings = post("m", "app-settings");
        assertEquals("http://127.0.0.1:" + mServer.getPort() + "/media/",
                settings.getAsJsonObject("result").getAsJsonObject("constants").get("S3_URL").getAsString());
        assertEquals("United States", settings.getAsJsonObject("result").getAsJsonObject("fields")
                .getAsJsonArray("countries").get(0).getAsJsonObject().get("name").getAsString());
        String alice = signIn("fb-token-alice");
        assertRefused("unknown action nope", post("m", "nope", "sessionId", alice));
        String otherDevice = signIn("fb-token-alice");
        assertEquals("success", post("m", "logout", "sessionId", alice).get("state").getAsString());
        assertRefused("invalid session", post("m", "user-get", "sessionId", alice));
        assertEquals("success", post("m", "user-get", "sessionId", otherDevice).get("state").getAsString());
        assertRefused("invalid session", post("m", "amours-get", "sessionId", "nobody"));
        assertRefused("no action given", post("sessionId", "x"));
        assertRefused("invalid access token", post("m", "user-add", "source", "android", "access_token", "forged"));
    }

    @Test
    public void signInFindsOrCreatesTheUserAndNamesWhatIsMissing() throws Exception {
        JsonObject known = post("m", "user-add", "source", "android", "access_token", "fb-token-alice");
        assertEquals("1", known.getAsJsonObject("user").get("uid").getAsString());
        assertNull(known.get("missing"));

        JsonObject created = post("m", "user-add", "source", "android", "access_token", "fb-token-dana");
        assertNull(created.get("user"));
        assertEquals("[\"email\",\"dob\",\"ethnicity\",\"sexual_preference\"]", created.get("missing").toString());
        String session = created.get("sessionId").getAsString();

        assertRefused("invalid email dana@", post("m", "user-edit", "sessionId", session, "email", "dana@", "city", "Austin"));
        assertRefused("invalid birth date 2/30/1991", post("m", "user-edit", "sessionId", session, "birthdate", "2/30/1991"));
        assertRefused("no ethnicity option Martian", post("m", "user-edit", "sessionId", session, "ethnicity", "Martian"));
        assertEquals("success", post("m", "user-edit", "sessionId", session, "email", "dana@example.com",
                "birthdate", "2/28/1991", "ethnicity", "Asian", "city", "Austin", "state", "Texas").get("state").getAsString());
        JsonObject user = post("m", "user-get", "sessionId", session).getAsJsonObject("user");
        assertEquals("dana@example.com", user.get("email").getAsString());
        assertEquals("1991-02-28", user.getAsJsonObject("settings").get("dob").getAsString());
        assertEquals("Austin", user.getAsJsonObject("settings").get("city").getAsString());
        assertEquals("[\"sexual_preference\"]",
                post("m", "user-add", "source", "android", "access_token", "fb-token-dana").get("missing").toString());
    }

    @Test
    public void searchFiltersHeartsAndPassesExpireAfterADay() throws Exception {
        String dana = signIn("fb-token-dana");
        assertEquals("[2, 3]", uids(post("m", "search", "sessionId", dana, "gender[]", "male").getAsJsonArray("users")));
        assertEquals("[2]", uids(post("m", "search", "sessionId", dana, "gender[]", "male", "min_age", "35",
                "ethnicity[]", "Hispanic / Latino", "ethnicity[]", "White").getAsJsonArray("users")));
        assertEquals("[2]", uids(post("m", "search", "sessionId", dana, "gender[]", "male", "min_height", "180").getAsJsonArray("users")));
        assertEquals("[1]", uids(post("m", "search", "sessionId", signIn("fb-token-bruno"), "gender[]", "female",
                "distance", "100").getAsJsonArray("users")));

        post("m", "push-heart", "sessionId", dana, "uid", "3");
        String chen = signIn("fb-token-chen");
        JsonObject amours = post("m", "amours-get", "sessionId", chen).getAsJsonObject("amours");
        assertEquals("[1]", uids(amours.getAsJsonObject("pending").getAsJsonArray("receiver")));
        assertEquals("[" + uid(dana) + "]", uids(amours.getAsJsonObject("pending").getAsJsonArray("sender")));
        post("m", "push-heart", "sessionId", chen, "uid", uid(dana));
        assertEquals("[3]", uids(post("m", "amours-get", "sessionId", dana).getAsJsonObject("amours").getAsJsonArray("accept")));

        post("m", "pass-user", "sessionId", dana, "uid", "2");
        assertEquals("[3]", uids(post("m", "search", "sessionId", dana, "gender[]", "male").getAsJsonArray("users")));
        assertEquals("2", post("m", "get-passed-users", "sessionId", dana).getAsJsonArray("passed").get(0)
                .getAsJsonObject().getAsJsonObject("user").get("uid").getAsString());
        mServer.getState().advanceClock(24L * 60 * 60 * 1000 + 1000);
        assertEquals(0, post("m", "get-passed-users", "sessionId", dana).getAsJsonArray("passed").size());
        assertEquals("[2, 3]", uids(post("m", "search", "sessionId", dana, "gender[]", "male").getAsJsonArray("users")));

        post("m", "block-user", "sessionId", chen, "blockedUid", uid(dana));
        assertEquals("[2]", uids(post("m", "search", "sessionId", dana, "gender[]", "male").getAsJsonArray("users")));
        assertRefused("no such user 3", post("m", "push-heart", "sessionId", dana, "uid", "3"));
    }

    @Test
    public void videosAreStoredSortedMergedAndServedBack() throws Exception {
        String bruno = signIn("fb-token-bruno");
        byte[] one = clip(1);
        upload(bruno, "one", one);
        upload(bruno, "two", clip(2));
        upload(bruno, "three", clip(1));
        // Moving the first clip to the end sends the old places of the slots it passes.
        assertEquals("success", post("m", "videos-sort", "sessionId", bruno, "order[]", "2", "order[]", "3", "order[]", "1")
                .get("state").getAsString());
        assertRefused("no video at 7", post("m", "videos-sort", "sessionId", bruno, "order[]", "7"));
        assertEquals("success", post("m", "video-create-merge", "sessionId", bruno).get("status").getAsString());

        JsonArray videos = post("m", "user-get", "sessionId", bruno).getAsJsonObject("user").getAsJsonArray("videos");
        assertEquals("[0 two, 1 two, 2 three, 3 one]", captions(videos));
        JsonObject merged = videos.get(0).getAsJsonObject();
        int clipsLength = 0;
        for (int i = 1; i < 4; i++) {
            clipsLength += mRule.get("/media/videos/orig/" + videos.get(i).getAsJsonObject().get("filename").getAsString()).length;
        }
        assertTrue(mRule.get("/media/videos/orig/" + merged.get("filename").getAsString()).length > clipsLength * 3 / 4);
        JsonObject first = videos.get(3).getAsJsonObject();
        assertArrayEquals(one, mRule.get("/media/videos/orig/" + first.get("filename").getAsString()));
        assertTrue(mRule.get("/media/videos/low/" + first.get("filename").getAsString()).length > 0);
        assertEquals(320, width(mRule.get("/media/videos/thumbs/" + first.get("thumb").getAsString())));
        assertEquals(320, width(mRule.get("/media/videos/merged-thumbs/" + merged.get("thumb").getAsString())));

        assertEquals("success", post("m", "video-delete", "sessionId", bruno, "count", "1").get("state").getAsString());
        // An upload at a stored clip's count goes in there and moves the later ones down.
        assertEquals("success", mRule.upload("video-add", "video", "clip.mp4", "not a video".getBytes(StandardCharsets.UTF_8),
                "sessionId", bruno, "caption", "not a video", "count", "2").get("state").getAsString());
        videos = post("m", "user-get", "sessionId", bruno).getAsJsonObject("user").getAsJsonArray("videos");
        assertEquals("[0 two, 1 three, 2 not a video, 3 one]", captions(videos));
        assertEquals(64, width(mRule.get("/media/videos/thumbs/" + videos.get(2).getAsJsonObject().get("thumb").getAsString())));
        assertRefused("the videos could not be joined", post("m", "video-create-merge", "sessionId", bruno));
        assertEquals(merged.get("filename"), post("m", "user-get", "sessionId", bruno).getAsJsonObject("user")
                .getAsJsonArray("videos").get(0).getAsJsonObject().get("filename"));
    }

    /** A short test-pattern video made with ffmpeg. */
    private static byte[] clip(int seconds) throws Exception {
        java.io.File file = java.io.File.createTempFile("clip", ".mp4");
        assertTrue(VideoTool.ffmpeg("-f", "lavfi", "-i", "testsrc=duration=" + seconds + ":size=160x120:rate=10",
                "-pix_fmt", "yuv420p", "-c:v", "mpeg4", file.getPath()));
        return java.nio.file.Files.readAllBytes(file.toPath());
    }

    private static int width(byte[] png) throws Exception {
        return javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(png)).getWidth();
    }

    private static String captions(JsonArray videos) {
        StringBuilder builder = new StringBuilder();
        for (JsonElement video : videos) {
            builder.append(builder.length() == 0 ? "" : ", ").append(video.getAsJsonObject().get("count").getAsString())
                    .append(' ').append(video.getAsJsonObject().get("caption").getAsString());
        }
        return "[" + builder + "]";
    }

    @Test
    public void facebookPhotosBecomeProfileImagesInTheirPlaces() throws Exception {
        String alice = signIn("fb-token-alice");
        JsonObject uploaded = new com.google.gson.Gson().fromJson(new String(
                mRule.get("/graph/me/photos/uploaded?access_token=fb-token-alice"), StandardCharsets.UTF_8), JsonObject.class);
        assertEquals(2, uploaded.getAsJsonArray("data").size());
        String source = uploaded.getAsJsonArray("data").get(1).getAsJsonObject().getAsJsonArray("images").get(0)
                .getAsJsonObject().get("source").getAsString();
        assertRefused("photo https://photos.example/p.jpg is not on this machine",
                post("m", "image-add", "sessionId", alice, "count", "0", "url", "https://photos.example/p.jpg"));

        JsonObject image = post("m", "image-add", "sessionId", alice, "count", "0", "url", source).getAsJsonObject("image");
        assertEquals("0", image.get("count").getAsString());
        assertArrayEquals(mRule.get(source.substring(source.indexOf("/media/"))),
                mRule.get("/media/images/640/" + image.get("filename").getAsString()));
        JsonObject added = post("m", "image-add", "sessionId", alice, "count", "-1", "url", source).getAsJsonObject("image");
        assertEquals("2", added.get("count").getAsString());

        JsonArray images = post("m", "user-get", "sessionId", alice).getAsJsonObject("user").getAsJsonArray("images");
        String second = images.get(1).getAsJsonObject().get("id").getAsString();
        assertRefused("the order must name each image once", post("m", "images-sort", "sessionId", alice, "order[]", second));
        post("m", "images-sort", "sessionId", alice, "order[]", added.get("id").getAsString(), "order[]", second,
                "order[]", image.get("id").getAsString());
        assertEquals(added.get("filename").getAsString(), post("m", "user-get", "sessionId", alice).getAsJsonObject("user")
                .get("photo").getAsString());
    }

    @Test
    public void chatLogsInWithAppSessionsAndQueuesMessagesPerUser() throws Exception {
        String bruno = signIn("fb-token-bruno");
        assertEquals("wrong user or password", chat("login", "username", "1", "password", bruno).get("error").getAsString());
        String brunoChat = chat("login", "username", "2", "password", bruno).get("cometid").getAsString();
        assertEquals("not logged in", chat("send", "cometid", "forged", "to", "1", "message", "Hi").get("error").getAsString());
        assertEquals("no such user 99", chat("send", "cometid", brunoChat, "to", "99", "message", "Hi").get("error").getAsString());
        assertEquals("empty message", chat("send", "cometid", brunoChat, "to", "1", "message", "").get("error").getAsString());

        chat("send", "cometid", brunoChat, "to", "1", "message", "Hi Alice");
        Thread.sleep(5);
        String aliceChat = chat("login", "username", "1", "password", signIn("fb-token-alice")).get("cometid").getAsString();
        assertEquals(1, chat("send", "cometid", brunoChat, "to", "1", "message", "Still there?").get("self").getAsInt());
        JsonArray messages = chat("receive", "cometid", aliceChat).getAsJsonArray("messages");
        assertEquals(2, messages.size());
        JsonObject first = messages.get(0).getAsJsonObject();
        assertEquals("2", first.get("from").getAsString());
        assertEquals("Hi Alice", first.get("message").getAsString());
        assertEquals(0, first.get("self").getAsInt());
        assertEquals("1", first.get("old").getAsString());
        assertEquals("0", messages.get(1).getAsJsonObject().get("old").getAsString());
        assertTrue(first.get("sent").getAsLong() <= System.currentTimeMillis() / 1000);
        assertEquals(0, chat("receive", "cometid", aliceChat).getAsJsonArray("messages").size());
        assertEquals(0, chat("receive", "cometid", brunoChat).getAsJsonArray("messages").size());
    }

    private JsonObject chat(String action, String... pairs) throws Exception {
        return mRule.post(AppServer.CHAT_PATH + action, pairs);
    }

    private void assertRefused(String message, JsonObject reply) {
        assertEquals("fail", reply.get("state").getAsString());
        assertEquals(message, reply.get("message").getAsString());
    }

    private String signIn(String token) throws Exception {
        return post("m", "user-add", "source", "android", "access_token", token).get("sessionId").getAsString();
    }

    private String uid(String session) throws Exception {
        return post("m", "user-get", "sessionId", session).getAsJsonObject("user").get("uid").getAsString();
    }

    private static String uids(JsonArray users) {
        StringBuilder builder = new StringBuilder();
        for (JsonElement user : users) {
            builder.append(builder.length() == 0 ? "" : ", ").append(user.getAsJsonObject().get("uid").getAsString());
        }
        return "[" + builder + "]";
    }

    private JsonObject post(String... pairs) throws Exception {
        return mRule.post(AppServer.API_PATH + "/", pairs);
    }

    private void upload(String session, String caption, byte[] video) throws Exception {
        assertEquals("success", mRule.upload("video-add", "video", "clip.mp4", video,
                "sessionId", session, "caption", caption, "count", "9").get("state").getAsString());
    }
}
