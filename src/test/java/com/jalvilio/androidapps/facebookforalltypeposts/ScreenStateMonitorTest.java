/*
 * Calls the bundled library through a.a() and b.a(), in a fixed order, and then sends screen
 * broadcasts. The test checks two things for each broadcast: the boolean that each registered
 * session reports through f().b(), and the values passed to the listener. It checks that screen
 * off, screen on and user present switch both the boolean and the listener values, and that after
 * c() further broadcasts change neither.
 */
package com.jalvilio.androidapps.facebookforalltypeposts;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.iab.omid.library.startapp.b.a;
import com.iab.omid.library.startapp.b.b;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScreenStateMonitorTest {

    /**
     * There are two sessions, so the checks show that every registered session follows the screen,
     * not just one.
     */
    final com.iab.omid.library.startapp.adsession.b[] sessions = {
            new com.iab.omid.library.startapp.adsession.b(), new com.iab.omid.library.startapp.adsession.b()};
    final List<Boolean> heard = new ArrayList<>();

    /**
     * Runs after each test: calls c() on b.a() and removes both sessions from the collection they
     * were added to, so later tests do not see this test's registrations.
     */
    @After
    public void stop() {
        b.a().c();
        for (com.iab.omid.library.startapp.adsession.b session : sessions) {
            a.a().b().remove(session);
        }
    }

    @Test
    public void tellsSessionsAndListenerWhenTheScreenGoesOffAndOnUntilStopped() {
        for (com.iab.omid.library.startapp.adsession.b session : sessions) {
            a.a().b().add(session);
        }
        // The order is the application first, then the listener, then b(); right after b() every
        // session already reports true.
        b monitor = b.a();
        monitor.a(RuntimeEnvironment.getApplication());
        monitor.a(heard::add);
        monitor.b();
        assertForeground(true);

        send(Intent.ACTION_SCREEN_OFF);
        assertForeground(false);
        send(Intent.ACTION_SCREEN_ON);
        assertForeground(true);
        send(Intent.ACTION_SCREEN_OFF);
        // USER_PRESENT after SCREEN_OFF turns the value back to true just as SCREEN_ON does, and
        // it gives the listener log its fourth entry.
        send(Intent.ACTION_USER_PRESENT);
        assertForeground(true);
        assertEquals("[false, true, false, true]", heard.toString());

        // After c(), a SCREEN_OFF leaves every session at true and the log at four entries.
        monitor.c();
        send(Intent.ACTION_SCREEN_OFF);
        assertForeground(true);
        assertEquals(4, heard.size());
    }

    private void assertForeground(boolean foreground) {
        for (com.iab.omid.library.startapp.adsession.b session : sessions) {
            assertEquals(foreground, session.f().b());
        }
    }

    /**
     * Idling the main looper runs the broadcast receivers before the caller asserts anything.
     */
    private static void send(String action) {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(action));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
