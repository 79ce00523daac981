/*
 * Runnable for a worker thread that opens camera cameraId through the shared CameraController and
 * then sends message 0 to handler, whose step 0 rebuilds the preview or aborts the start.
 */
package app.tasks;

import com.google.android.gms.internal.ads.ScreenHandler;
import com.selsara.CozyMag.CozyMag;

import app.zoom.CameraController;

/**
 * Reopens the camera on a worker thread. Message 0 then attaches it to the preview again, or
 * finishes the screen when the camera cannot be opened.
 */
public final class CameraOpenTask implements Runnable {
    public final CameraController controller;
    public final int cameraId;
    public final CozyMag mag;
    public final ScreenHandler handler;

    public CameraOpenTask(CameraController controller, int cameraId, CozyMag mag, ScreenHandler handler) {
        this.controller = controller;
        this.cameraId = cameraId;
        this.mag = mag;
        this.handler = handler;
    }

    @Override
    public final void run() {
        // A finishing screen gets neither the open nor message 0. The result of open is not
        // checked here, because step 0 opens the first id itself whenever
        // CameraController.cameraActive is false.
        if (!mag.isFinishing()) {
            controller.open(cameraId);
            handler.sendEmptyMessage(0);
        }
    }
}
