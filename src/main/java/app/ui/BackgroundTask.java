/*
 * Runnable that writes the app's preferences through MagUtils.savePreferences on the thread that
 * runs it; kind only changes the debug log line, so every kind saves the same way.
 */
package app.ui;

import android.app.Activity;
import android.util.Log;

import app.callbacks.MagUtils;

/**
 * Writes the settings on a worker thread. Kind 1 follows the splash's launch count, kind 2 the
 * usage time that CozyMag adds on pause.
 */
public final class BackgroundTask implements Runnable {
    public final Activity activity;
    public final int kind;

    public BackgroundTask(Activity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        Log.d("MAGAPP", "BackgroundTask " + kind + ": save preferences");
        MagUtils.savePreferences(activity);
    }
}
