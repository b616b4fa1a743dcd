/*
 * Holds one process-wide screen-state monitor that tracks whether the screen is on, using the
 * application context. Call a(Context) before b(), because b() registers a receiver on that stored
 * context for the screen-off, screen-on and user-present broadcasts, marks itself registered and
 * pushes the current state out. setScreenOff changes the state and, only while registered, pushes
 * "screen on" (the inverse of screenOff) to every element of a.a().b() and to the optional
 * listener. c() unregisters the receiver and resets the flags and the listener.
 */
package com.iab.omid.library.startapp.b;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public final class b {

    @SuppressLint("StaticFieldLeak")
    private static b instance = new b();

    private Context context;
    a listener;

    private BroadcastReceiver receiver;

    boolean screenOff;
    boolean registered;

    public interface a {
        void a(boolean foreground);
    }

    private b() {
    }

    public static b a() {
        return instance;
    }

    public void a(Context context) {
        // The application context is stored rather than the caller's context, so the static
        // instance does not keep an activity alive.
        this.context = context.getApplicationContext();
    }

    public void b() {
        receiver = new ScreenReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);
        context.registerReceiver(receiver, intentFilter);
        registered = true;
        // Sends the current state straight after registering, so sessions start with a value
        // before any broadcast arrives.
        notifySessions();
    }

    public void c() {
        // Unregisters only if a receiver exists, so calling c() without b(), or twice, just resets
        // the flags.
        if (context != null && receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
        registered = false;
        screenOff = false;
        listener = null;
    }

    // Stores a changed screen-off state and, while registered, notifies the sessions and the listener.
    static void setScreenOff(b monitor, boolean screenOff) {
        // Repeated broadcasts with the same state return here without notifying anyone.
        if (monitor.screenOff != screenOff) {
            monitor.screenOff = screenOff;
            if (monitor.registered) {
                monitor.notifySessions();
                a listener = monitor.listener;
                if (listener != null) {
                    listener.a(monitor.d());
                }
            }
        }
    }

    void notifySessions() {
        // The value passed on is "screen on", so true means visible; d() reports the same value.
        boolean state = !screenOff;
        for (com.iab.omid.library.startapp.adsession.b adSession : com.iab.omid.library.startapp.b.a.a().b()) {
            adSession.f().a(state);
        }
    }

    public void a(a listener) {
        this.listener = listener;
    }

    public boolean d() {
        return !screenOff;
    }

}
