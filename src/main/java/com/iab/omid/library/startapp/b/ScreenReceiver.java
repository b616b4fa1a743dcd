package com.iab.omid.library.startapp.b;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The screen receiver that b registers: screen off hands b true, screen on and user present false.
 */
final class ScreenReceiver extends BroadcastReceiver {

    private final b monitor;

    ScreenReceiver(b monitor) {
        this.monitor = monitor;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            b.setScreenOff(monitor, true);
        } else if (Intent.ACTION_SCREEN_ON.equals(action) || Intent.ACTION_USER_PRESENT.equals(action)) {
            b.setScreenOff(monitor, false);
        }
    }
}
