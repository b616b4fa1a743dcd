package com.iab.omid.library.startapp.b;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public final class b {

    @SuppressLint("StaticFieldLeak")
    private static b a_4 = new b();

    private Context b_3;
    a f;

    private BroadcastReceiver c;

    boolean e;
    boolean d;

    public interface a {
        void a(boolean foreground);
    }

    private b() {
    }

    public static b a() {
        return a_4;
    }

    public void a(Context context) {
        b_3 = context.getApplicationContext();
    }

    public void b() {
        c = new b$1(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);
        b_3.registerReceiver(c, intentFilter);
        d = true;
        e();
    }

    public void c() {
        if (b_3 != null && c != null) {
            b_3.unregisterReceiver(c);
            c = null;
        }
        d = false;
        e = false;
        f = null;
    }

    // Stores a changed screen-off state and, while registered, notifies the sessions and the listener.
    static void access$2500(b monitor, boolean screenOff) {
        if (monitor.e != screenOff) {
            monitor.e = screenOff;
            if (monitor.d) {
                monitor.e();
                a listener = monitor.f;
                if (listener != null) {
                    listener.a(monitor.d());
                }
            }
        }
    }

    void e() {
        boolean state = !e;
        for (com.iab.omid.library.startapp.adsession.b adSession : com.iab.omid.library.startapp.b.a.a().b()) {
            adSession.f().a(state);
        }
    }

    public void a(a listener) {
        this.f = listener;
    }

    public boolean d() {
        return !e;
    }

}
