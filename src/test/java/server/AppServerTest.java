package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The back-end stand-in over HTTP: dispatch on m, sign-in, refusals, amours, passes and videos. */
public class AppServerTest {
    private AppServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = new AppServer(0, new File("stubs/server/seed.json"), Files.createTempDirectory("media").toFile()).start();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    @Test
    public void dispatchesOnActionAndRefusesWhatItCannotServe() throws Exception {
        JsonObject settings = post("m", "app-settings");
        assertEquals("http://127.0.0.1:" + mServer.getPort() + "/media/",
                settings.getAsJsonObject("result").getAsJsonObject("constants").get("S3_URL").getAsString());
        assertEquals("United States", settings.getAsJsonObject("result").getAsJsonObject("fields")
                .getAsJsonArray("countries").get(0).getAsJsonObject().get("name").getAsString());
        assertRefused("unknown action nope", post("m", "nope", "sessionId", signIn("fb-token-alice")));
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
        byte[] first = "first clip".getBytes(StandardCharsets.UTF_8);
        for (String caption : new String[]{"one", "two", "three"}) {
            upload(bruno, caption, caption.equals("one") ? first : caption.getBytes(StandardCharsets.UTF_8));
        }
        // Moving the first clip to the end sends the old places of the slots it passes.
        assertEquals("success", post("m", "videos-sort", "sessionId", bruno, "order[]", "2", "order[]", "3", "order[]", "1")
                .get("state").getAsString());
        assertRefused("no video at 7", post("m", "videos-sort", "sessionId", bruno, "order[]", "7"));
        assertEquals("success", post("m", "video-create-merge", "sessionId", bruno).get("status").getAsString());
        assertEquals("success", post("m", "video-delete", "sessionId", bruno, "count", "1").get("state").getAsString());

        JsonArray videos = post("m", "user-get", "sessionId", bruno).getAsJsonObject("user").getAsJsonArray("videos");
        assertEquals(3, videos.size());
        assertEquals("0", videos.get(0).getAsJsonObject().get("count").getAsString());
        assertEquals("two", videos.get(0).getAsJsonObject().get("caption").getAsString());
        assertEquals("three", videos.get(1).getAsJsonObject().get("caption").getAsString());
        assertEquals("one", videos.get(2).getAsJsonObject().get("caption").getAsString());
        assertEquals("2", videos.get(2).getAsJsonObject().get("count").getAsString());
        assertArrayEquals(first, get("/media/videos/orig/" + videos.get(2).getAsJsonObject().get("filename").getAsString()));
        assertTrue(get("/media/videos/merged-thumbs/" + videos.get(0).getAsJsonObject().get("thumb").getAsString()).length > 0);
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
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < pairs.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(URLEncoder.encode(pairs[i], "UTF-8")).append('=')
                    .append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
        }
        return send("application/x-www-form-urlencoded", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void upload(String session, String caption, byte[] video) throws Exception {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        String[][] parts = {{"m", "video-add"}, {"sessionId", session}, {"caption", caption}, {"count", "9"}};
        for (String[] part : parts) {
            body.write(("--b0\r\nContent-Disposition: form-data; name=\"" + part[0] + "\"\r\n\r\n" + part[1] + "\r\n")
                    .getBytes(StandardCharsets.UTF_8));
        }
        body.write("--b0\r\nContent-Disposition: form-data; name=\"video\"; filename=\"clip.mp4\"\r\nContent-Type: video/mp4\r\n\r\n"
                .getBytes(StandardCharsets.UTF_8));
        body.write(video);
        body.write("\r\n--b0--\r\n".getBytes(StandardCharsets.UTF_8));
        assertEquals("success", send("multipart/form-data; boundary=b0", body.toByteArray()).get("state").getAsString());
    }

    private JsonObject send(String type, byte[] body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(mServer.getApiUrl() + "/").openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", type);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body);
        }
        try (InputStream in = connection.getInputStream()) {
            return new Gson().fromJson(new String(AppServer.readAll(in), StandardCharsets.UTF_8), JsonObject.class);
        }
    }

    private byte[] get(String path) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + mServer.getPort() + path).openConnection();
        assertFalse(connection.getResponseCode() != 200);
        try (InputStream in = connection.getInputStream()) {
            return AppServer.readAll(in);
        }
    }
}
