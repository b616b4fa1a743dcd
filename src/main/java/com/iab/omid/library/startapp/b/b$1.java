package com.iab.omid.library.startapp.b;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The screen receiver that b registers: screen off hands b true, screen on and user present false.
 */
final class b$1 extends BroadcastReceiver {

    private final b a;

    b$1(b monitor) {
        a = monitor;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            b.access$2500(a, true);
        } else if (Intent.ACTION_SCREEN_ON.equals(action) || Intent.ACTION_USER_PRESENT.equals(action)) {
            b.access$2500(a, false);
        }
    }
}
