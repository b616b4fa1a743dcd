package com.jalvilio.androidapps.facebookforalltypeposts;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jalvilio.androidapps.facebookforalltypeposts.Home.MainActivity;
import com.squareup.picasso.PicassoProvider;

import com.google.gson.JsonObject;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: the stand-in server, letting the main looper run until something shows,
 * and starting screens as Android does.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /** Starts the stand-in server on a free port and points the app at it. */
    public static ApiServer startServer() {
        ApiServer server = ApiServer.start(0);
        server.useAsProxy();
        return server;
    }

    /** The stand-in server of one test class, as a class rule: started before, stopped after. */
    public static final class Server extends ExternalResource {

        private ApiServer server;

        @Override
        protected void before() {
            server = startServer();
        }

        @Override
        protected void after() {
            server.stop();
        }

        public List<JsonObject> received(String endpoint) {
            return server.received(endpoint);
        }

        /** Points the app at this server again, after a test went offline. */
        public void useAsProxy() {
            server.useAsProxy();
        }

        /** Every API call answered with this status and an error body; 0 ends it. */
        public void failApi(int status) {
            server.failApi(status);
        }

        /** true keeps the answers back, false sends them. */
        public void hold(boolean on) {
            server.hold(on);
        }
    }

    /** Points the app at a port where nothing listens, so every request fails as offline. */
    public static void goOffline() {
        ApiServer server = ApiServer.start(0);
        int port = server.port();
        server.stop();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    /** Runs the main looper, advancing its clock, until the condition holds (10 s at most). */
    public static void idleUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
            } catch (Exception ignored) {
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Lets pending work run for a while without waiting for anything in particular. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Launches the app's home screen as the launcher does. */
    public static MainActivity startMain() {
        Robolectric.setupContentProvider(PicassoProvider.class);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Starts the activity that the app asked for last, with its intent, checking its class. */
    public static <T extends android.app.Activity> T startNext(Class<T> activityClass) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity was started", next);
        assertEquals(activityClass.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(activityClass, next).setup().get();
    }

    /** The row view at the position, once the list has laid it out. */
    public static View row(final RecyclerView list, final int position) {
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.findViewHolderForAdapterPosition(position) != null;
            }
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
