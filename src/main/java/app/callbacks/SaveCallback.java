/*
 * Runs after a picture is saved, on whichever thread calls run(). It starts a worker that writes
 * mag.lastThumbnail to thumbPath, stores fileName in the shared MagUtils.pendingName, and then
 * posts AppTask kind 18 to the UI thread.
 */
package app.callbacks;

import androidx.activity.AppTask;

import com.selsara.CozyMag.CozyMag;

import app.zoom.BitmapSaveThread;

/**
 * Runs once a picture is saved: writes its thumbnail, remembers the file as the one to show first
 * in the viewer, and lets AppTask kind 18 put the thumbnail on the gallery button.
 */
public final class SaveCallback implements Runnable {
    public final CozyMag mag;
    public final String thumbPath;
    public final String fileName;

    public SaveCallback(CozyMag mag, String thumbPath, String fileName) {
        this.mag = mag;
        this.thumbPath = thumbPath;
        this.fileName = fileName;
    }

    @Override
    public final void run() {
        // The thread is not joined, so kind 18 may run while the thumbnail is still being written.
        new BitmapSaveThread(mag, mag.lastThumbnail, thumbPath).start();
        MagUtils.pendingName = fileName;
        mag.runOnUiThread(new AppTask(18, this));
    }
}
