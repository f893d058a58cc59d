package com.midatix.instamour;

import android.os.Looper;

import com.facebook.AccessToken;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.midatix.instamour.retrofithelper.retrofitapis.ServiceGenerator;
import com.solberix.cometchat.sdk.CometChat;

import org.junit.rules.ExternalResource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import server.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the back-end stand-in on a free loopback port and points the app and the chat SDK at it;
 * posts forms to it as another client would, and waits on the main looper for the replies that
 * the app's clients post there.
 */
public class ServerRule extends ExternalResource {
    public AppServer server;

    @Override
    protected void before() throws Throwable {
        server = new AppServer(0, new File("stubs/server/seed.json"), Files.createTempDirectory("media").toFile()).start();
        System.setProperty(ServiceGenerator.API_URL_PROPERTY, server.getApiUrl());
        System.setProperty(CometChat.CHAT_URL_PROPERTY, server.getChatUrl());
    }

    @Override
    protected void after() {
        server.stop();
        System.clearProperty(ServiceGenerator.API_URL_PROPERTY);
        System.clearProperty(CometChat.CHAT_URL_PROPERTY);
        System.clearProperty(AccessToken.TOKEN_PROPERTY);
    }

    /** Posts a form to a path of the server (AppServer.API_PATH + "/" for the API) and reads the JSON reply. */
    public JsonObject post(String path, String... pairs) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < pairs.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(URLEncoder.encode(pairs[i], "UTF-8")).append('=')
                    .append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
        }
        return send(path, "application/x-www-form-urlencoded", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Posts a multipart API request with one file part, as the app's uploads do. */
    public JsonObject upload(String action, String part, String fileName, byte[] bytes, String... pairs) throws Exception {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(("--b0\r\nContent-Disposition: form-data; name=\"m\"\r\n\r\n" + action + "\r\n").getBytes(StandardCharsets.UTF_8));
        for (int i = 0; i < pairs.length; i += 2) {
            body.write(("--b0\r\nContent-Disposition: form-data; name=\"" + pairs[i] + "\"\r\n\r\n" + pairs[i + 1] + "\r\n")
                    .getBytes(StandardCharsets.UTF_8));
        }
        body.write(("--b0\r\nContent-Disposition: form-data; name=\"" + part + "\"; filename=\"" + fileName + "\"\r\n\r\n")
                .getBytes(StandardCharsets.UTF_8));
        body.write(bytes);
        body.write("\r\n--b0--\r\n".getBytes(StandardCharsets.UTF_8));
        return send(AppServer.API_PATH + "/", "multipart/form-data; boundary=b0", body.toByteArray());
    }

    /** Reads a file the server serves. */
    public byte[] get(String path) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort() + path).openConnection();
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            return AppServer.readAll(in);
        }
    }

    private JsonObject send(String path, String type, byte[] body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort() + path).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", type);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body);
        }
        try (InputStream in = connection.getInputStream()) {
            return new Gson().fromJson(new String(AppServer.readAll(in), StandardCharsets.UTF_8), JsonObject.class);
        }
    }

    /** Runs the main looper until the condition holds, for at most thirty seconds (a loaded CI machine is slow). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("timed out waiting for the server's reply");
    }
}
