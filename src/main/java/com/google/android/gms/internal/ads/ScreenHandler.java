/*
 * Main-thread message handler that drives the viewer (kind 2) and magnifier (kind 3) screens:
 * other code sends what-codes, and handleMessage casts screen to the matching activity and runs
 * that step. For CozyMag, messages chain into flows: 0 starts camera and preview; 7 or 20 leads to
 * 9, which takes the picture, and then 10; 26 gives up; 13 counts down to a freeze. Progress
 * display, timeouts and retries are delayed messages the handler sends to itself. screen must be
 * set before any message arrives.
 */
package com.google.android.gms.internal.ads;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.selsara.CozyMag.CozyImgViewer;
import com.selsara.CozyMag.CozyMag;
import com.selsara.CozyMag.R;

import app.callbacks.MagRunnable;
import app.callbacks.MagUtils;
import app.compat.PermissionRequester;
import app.zoom.CameraController;

/**
 * UI handler of the app's screens, on the main looper. Kind 2 serves CozyImgViewer and kind 3
 * CozyMag; screen is that activity.
 */
public final class ScreenHandler extends Handler {
    public final int kind;
    public Object screen;

    public ScreenHandler(int kind) {
        // Kinds 2 and 3 need this main-looper form, since their steps touch views.
        super(Looper.getMainLooper());
        this.kind = kind;
    }

    public ScreenHandler(Looper looper) {
        super(looper);
        // Kind 0 ignores every message.
        this.kind = 0;
    }

    @Override
    public final void handleMessage(Message msg) {
        // Only msg.what is used; the arg and obj fields are ignored.
        switch (this.kind) {
            case 2:
                viewerMessage((CozyImgViewer) this.screen, msg.what);
                return;
            case 3:
                magMessage((CozyMag) this.screen, msg.what);
                return;
            default:
                return;
        }
    }

    // 2 double tap, 24 banner, 101 and 104 previous picture, 102 and 103 next picture.
    private void viewerMessage(CozyImgViewer viewer, int what) {
        switch (what) {
            case 2:
                // Toggles between the fitted picture and twice its size.
                if (viewer.imageHelper != null && viewer.imageHelper.bitmap != null) {
                    // Example: 100 becomes 200 and 200 goes back to 100; any value above 100, such
                    // as 150, also returns to 100.
                    viewer.zoomPercent = viewer.zoomPercent > 100 ? 100 : 200;
                    viewer.imageHelper.setBitmap(viewer.imageHelper.bitmap, -2, viewer.zoomPercent, 30);
                }
                return;
            case 24:
                // MagUtils.adRequested picks which container gets the banner.
                viewer.addAdmob(MagUtils.adRequested ? viewer.admobContainer : viewer.admobBottomContainer);
                return;
            case 101:
            case 104:
                // There is no step before the first picture.
                if (viewer.selectedIndex > 0) {
                    viewer.gallery.setSelection(viewer.selectedIndex - 1);
                }
                return;
            case 102:
            case 103:
                // With five names, index 4 is the last and stays put; without a list nothing
                // moves.
                if (viewer.imageNames != null && viewer.selectedIndex < viewer.imageNames.size() - 1) {
                    viewer.gallery.setSelection(viewer.selectedIndex + 1);
                }
                return;
            default:
                return;
        }
    }

    private void magMessage(CozyMag mag, int what) {
        switch (what) {
            case 0: {
                // Starts the app: opens the back camera, sizes the preview and brings back the
                // live controls.
                if (mag.isFinishing()) {
                    return;
                }
                // The sizes are chosen for the laid-out screen, so the start waits for the layout.
                if (!mag.previewLayout.isLaidOut()) {
                    // Retries every 50 ms until the layout is done or the screen finishes.
                    sendEmptyMessageDelayed(0, 50L);
                    return;
                }
                if (mag.cameraController == null) {
                    // The controller is made once and reused on later starts.
                    mag.cameraController = new CameraController(mag);
                }
                CameraController controller = mag.cameraController;
                // An already open camera is kept. Otherwise the first id is tried, which is the
                // back camera when there is one; no id or a failed open aborts the start.
                if (!CameraController.cameraActive
                        && (controller.cameraIds.isEmpty() || !controller.open(controller.cameraIds.get(0)))) {
                    mag.abortStart();
                    return;
                }
                if (mag.cameraPreview != null) {
                    // The earlier preview view is taken out, so a restart does not leave it in
                    // surfaceLayout.
                    mag.surfaceLayout.removeView(mag.cameraPreview);
                }
                mag.setupPreview();
                // Checked again, because the screen may be finishing by the time setupPreview
                // returns.
                if (mag.isFinishing()) {
                    return;
                }
                mag.zoomBar.setProgress(MagUtils.zoomLevel);
                mag.exposureBar.setProgress(MagUtils.exposureLevel);
                // Sent rather than called, so the exposure is applied after this start step has
                // ended.
                sendEmptyMessage(29);
                // The light flag is reset first, so that the live view's torch and icon follow it.
                mag.resetCaptureState();
                if (!mag.frozen) {
                    mag.restoreControls();
                }
                mag.scheduleZoomUpdate(0);
                mag.rotationListener.enable();
                mag.initialized = true;
                mag.previewStarted = true;
                // The ad preference dialog is asked only when no first help is shown.
                if (MagUtils.firstHelpPending) {
                    mag.showFirstHelp();
                } else if (MagUtils.askAdType && !MagUtils.selectAdTypeAlready) {
                    mag.showAdPreferenceDialog();
                }
                // From API 30 the storage permission is not checked; before that, folders and the
                // last thumbnail load only with write permission.
                if (Build.VERSION.SDK_INT >= 30
                        || PermissionRequester.checkPermission(mag, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                    mag.magUtils.createFolders();
                    mag.magUtils.loadLastThumbnail(mag, this);
                }
                return;
            }
            case 5:
                mag.updateFrozenView();
                return;
            case 6:
                // The boolean result of startFocus is ignored here.
                mag.startFocus();
                return;
            case 7:
                // Camera capture: focus first; the focus result sends 9, which takes the picture.
                mag.busy = true;
                mag.setControlsEnabled(false);
                // The progress dialog appears only if the capture is still running after half a
                // second.
                sendEmptyMessageDelayed(12, 500L);
                if (!mag.startFocus()) {
                    // When no focus starts, the picture is taken at once.
                    sendEmptyMessage(9);
                }
                return;
            case 8:
                // Screen capture: the still of what the preview shows.
                mag.busy = true;
                // This path leaves the controls and the progress dialog unchanged.
                mag.saveImage(mag.captureBitmap(), mag.orientation);
                return;
            case 9:
                // Message 26 gives up if the picture does not come.
                sendEmptyMessageDelayed(26, 5000L);
                try {
                    mag.cameraController.camera.takePicture(null, null, mag.pictureCallback);
                } catch (RuntimeException e) {
                    // A throwing takePicture cancels the pending timeout and gives up at once, so
                    // the give-up step runs only once.
                    removeMessages(26);
                    sendEmptyMessage(26);
                }
                return;
            case 10:
                // The picture is decoded: the controls come back while a worker processes and
                // saves it.
                mag.resetCaptureState();
                mag.dismissProgress();
                mag.setControlsEnabled(true);
                // MagRunnable kind 1 runs on its own thread, so the UI thread is not held while it
                // works.
                new Thread(new MagRunnable(mag, 1)).start();
                return;
            case 12:
                // The check keeps a second message 12 from showing the dialog again.
                if (!mag.progressDialog.isShowing()) {
                    mag.progressDialog.show();
                }
                return;
            case 13:
                // Countdown: shows the seconds left each second, then freezes.
                if (mag.timerCount > 0) {
                    mag.timerText.setText(String.valueOf(mag.timerCount));
                    mag.timerText.setVisibility(View.VISIBLE);
                    mag.timerCount--;
                    sendEmptyMessageDelayed(13, 1000L);
                    return;
                }
                // -1 means no countdown is running; the freeze button acts only while timerCount
                // is below 0.
                mag.timerCount = -1;
                mag.timerText.setVisibility(View.GONE);
                mag.freezeButton.setImageResource(R.drawable.img_btn_freeze_timer);
                if (!mag.frozen) {
                    mag.setFrozen(true);
                }
                return;
            case 14:
                // magClick sends this again after MagUtils.hideDelay on each click in the live
                // view.
                mag.hideOptionPanel();
                return;
            case 15:
                // After a save outside the live view the gallery button goes away again.
                if (mag.frozen || !mag.controlsVisible) {
                    mag.galleryButton.clearAnimation();
                    mag.galleryButton.setVisibility(View.GONE);
                }
                return;
            case 17:
                // The target aim ends: the zoom comes back.
                if (mag.zoomDisabled) {
                    mag.zoomDisabled = false;
                    mag.targetImage.setVisibility(View.GONE);
                }
                mag.applyZoom();
                mag.updateZoomText();
                return;
            case 18:
                // Focus ends: the mark goes and focus may be asked again.
                mag.focusImage.clearAnimation();
                mag.focusImage.setVisibility(View.GONE);
                mag.focusLocked = false;
                return;
            case 20:
                // Take a picture after focusing, as the shutter does.
                if (Build.VERSION.SDK_INT < 30 && !mag.ensureStoragePermission(mag)) {
                    return;
                }
                if (!mag.magUtils.hdCaptureSupported) {
                    // Without HD capture, the screen still of message 8 is saved instead.
                    sendEmptyMessage(8);
                    return;
                }
                // pressState 1 also makes ScreenClickListener ignore clicks. Unlike message 7, no
                // focus is asked; 9 shoots at once.
                mag.pressState = 1;
                mag.busy = true;
                mag.setControlsEnabled(false);
                sendEmptyMessageDelayed(12, 500L);
                sendEmptyMessage(9);
                return;
            case 21:
                mag.loadRewardedAd();
                return;
            case 22:
                mag.addAdmob(mag.admobLayout);
                return;
            case 26:
                // The picture did not come: the capture is given up.
                mag.resetCaptureState();
                mag.dismissProgress();
                mag.setControlsEnabled(true);
                mag.busy = false;
                return;
            case 29:
                // Applies the saved exposure level to the open camera.
                mag.setExposure(MagUtils.exposureLevel);
                return;
            default:
                return;
        }
    }
}
