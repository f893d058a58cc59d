package com.midatix.instamour;

import android.os.Looper;

import com.facebook.AccessToken;
import com.midatix.instamour.retrofithelper.retrofitapis.ServiceGenerator;

import org.junit.rules.ExternalResource;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import server.AppServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the back-end stand-in on a free loopback port and points the app at it; waits on the main
 * looper for the replies that Retrofit posts there.
 */
public class ServerRule extends ExternalResource {
    public AppServer server;

    @Override
    protected void before() throws Throwable {
        server = new AppServer(0, new File("stubs/server/seed.json"), Files.createTempDirectory("media").toFile()).start();
        System.setProperty(ServiceGenerator.API_URL_PROPERTY, server.getApiUrl());
    }

    @Override
    protected void after() {
        server.stop();
        System.clearProperty(ServiceGenerator.API_URL_PROPERTY);
        System.clearProperty(AccessToken.TOKEN_PROPERTY);
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("timed out waiting for the server's reply");
    }
}
