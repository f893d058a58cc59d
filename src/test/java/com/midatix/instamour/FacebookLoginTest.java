package com.midatix.instamour;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.midatix.instamour.activities.MainInteractionActivity;
import com.midatix.instamour.activities.SignUpLoginActivity;
import com.midatix.instamour.application.ApplicationContext;
import com.midatix.instamour.fragments.loginsignup.SignupExtraDetailsFragment;
import com.midatix.instamour.retrofithelper.retrofitapis.ServiceGenerator;
import com.midatix.instamour.utils.Global;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * "Log in with Facebook" against a local API server: app-settings, then user-add with the
 * Facebook token, then the next screen the reply asks for.
 */
@RunWith(RobolectricTestRunner.class)
public class FacebookLoginTest {
    private static final String SETTINGS = "{\"result\":{\"constants\":{\"S3_URL\":\"http://127.0.0.1/media/\",\"FB_SCOPE\":[\"email\"]},"
            + "\"fields\":{\"body_type\":[\"slim\"],\"children\":[\"no\"],\"ethnicity\":[\"asian\",\"other\"],\"flag\":[\"spam\"],\"gender\":[\"male\",\"female\"],"
            + "\"identity\":[\"a\"],\"looking_for\":[\"b\"],\"religion\":[\"c\"],\"sexual_preference\":[\"d\"],\"smoker\":[\"no\"],\"countries\":[]}}}";
    private static final String USER_GET = "{\"state\":\"success\",\"user\":{\"uid\":\"9\",\"uname\":\"cy\",\"settings\":{\"gender\":\"male\"}}}";
    private HttpServer server;
    private final List<String> requests = new ArrayList<>();
    private String userAddReply;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/v2/003/", exchange -> {
            String body = read(exchange.getRequestBody());
            requests.add(body);
            String reply = body.contains("m=app-settings") ? SETTINGS : body.contains("m=user-get") ? USER_GET : userAddReply;
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        System.setProperty(ServiceGenerator.API_URL_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort() + "/api/v2/003");
        System.setProperty("instamour.facebook.token", "fb-token-1");
    }

    @After
    public void stopServer() {
        server.stop(0);
        System.clearProperty(ServiceGenerator.API_URL_PROPERTY);
        System.clearProperty("instamour.facebook.token");
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return URLDecoder.decode(out.toString("UTF-8"), "UTF-8");
    }

    private static <T> T await(Callable<T> probe) throws Exception {
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            T value = probe.call();
            if (value != null) {
                return value;
            }
            Thread.sleep(50);
        }
        return null;
    }

    private static SignUpLoginActivity tapFacebookLogin() {
        SignUpLoginActivity activity = Robolectric.buildActivity(SignUpLoginActivity.class).setup().get();
        activity.findViewById(R.id.imgLoginFB).performClick();
        return activity;
    }

    @Test
    public void completeUserGoesToMainScreen() throws Exception {
        userAddReply = "{\"state\":\"success\",\"sessionId\":\"s-1\",\"user\":{\"uid\":\"7\",\"uname\":\"ana\",\"settings\":{\"gender\":\"female\"},\"videos\":[{\"id\":\"1\"}],\"videoIntros\":[]}}";
        final SignUpLoginActivity activity = tapFacebookLogin();

        Intent next = await(() -> Shadows.shadowOf(activity).getNextStartedActivity());
        assertNotNull("no next screen", next);
        assertEquals(MainInteractionActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertTrue(requests.get(1), requests.get(1).contains("access_token=fb-token-1") && requests.get(1).contains("m=user-add"));
        assertEquals("s-1", Global.getSessionId(activity));
        assertEquals("7", Global.getUserId(activity));
        ApplicationContext app = (ApplicationContext) activity.getApplicationContext();
        assertEquals(1, app.getProfileVideoCount());
        assertTrue(app.getStringSetSharedPreference(activity.getString(R.string.ethnicity)).contains("asian"));
    }

    @Test
    public void missingFieldsOpenExtraDetailsForm() throws Exception {
        userAddReply = "{\"state\":\"success\",\"sessionId\":\"s-2\",\"user\":{\"uid\":\"8\",\"uname\":\"bo\",\"settings\":{\"gender\":\"male\"}},\"missing\":[\"email\",\"birthdate\"]}";
        final SignUpLoginActivity activity = tapFacebookLogin();

        Fragment form = await(() -> {
            Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.container);
            return shown instanceof SignupExtraDetailsFragment ? shown : null;
        });
        assertNotNull("extra details form not shown", form);
        assertEquals("s-2", Global.getSessionId(activity));
    }

    @Test
    public void userMissingFromUserAddIsFetchedWithTheSession() throws Exception {
        userAddReply = "{\"state\":\"success\",\"sessionId\":\"s-3\"}";
        final SignUpLoginActivity activity = tapFacebookLogin();

        Intent next = await(() -> Shadows.shadowOf(activity).getNextStartedActivity());
        assertNotNull("no next screen", next);
        assertTrue(requests.get(2), requests.get(2).contains("m=user-get") && requests.get(2).contains("sessionId=s-3"));
        assertEquals("9", Global.getUserId(activity));
    }
}
