/*
 * Activity base that holds at most one back callback. getBackDispatcher returns the activity
 * itself, and addCallback ignores owner and overwrites any earlier callback, so only the latest
 * one runs on Back; with none set, Back behaves as in Activity.
 */
package app.ui;

import android.app.Activity;

/**
 * Base of the app's screens. It keeps one back callback, which a Back press runs instead of the
 * default finish.
 */
public class DialogHost extends Activity {
    public Runnable backCallback;

    public DialogHost getBackDispatcher() {
        return this;
    }

    public void addCallback(DialogHost owner, Runnable callback) {
        backCallback = callback;
    }

    @Override
    public void onBackPressed() {
        if (backCallback != null) {
            backCallback.run();
            return;
        }
        super.onBackPressed();
    }
}
