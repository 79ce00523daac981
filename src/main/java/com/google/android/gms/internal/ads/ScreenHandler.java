package com.google.android.gms.internal.ads;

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
        super(Looper.getMainLooper());
        this.kind = kind;
    }

    public ScreenHandler(Looper looper) {
        super(looper);
        this.kind = 0;
    }

    @Override
    public final void handleMessage(Message msg) {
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
    private void viewerMessage(CozyImgViewer v, int what) {
        switch (what) {
            case 2:
                // Toggles between the fitted picture and twice its size.
                if (v.imageHelper != null && v.imageHelper.bitmap != null) {
                    v.jpegQuality = v.jpegQuality > 100 ? 100 : 200;
                    v.imageHelper.setBitmap(v.imageHelper.bitmap, -2, v.jpegQuality, 30);
                }
                return;
            case 24:
                v.addAdmob2(MagUtils.adRequested ? v.admobContainer : v.admobBottomContainer);
                return;
            case 101:
            case 104:
                if (v.selectedIndex > 0) {
                    v.gallery.setSelection(v.selectedIndex - 1);
                }
                return;
            case 102:
            case 103:
                if (v.arr_imgPaths != null && v.selectedIndex < v.arr_imgPaths.size() - 1) {
                    v.gallery.setSelection(v.selectedIndex + 1);
                }
                return;
            default:
                return;
        }
    }

    private void magMessage(CozyMag m, int what) {
        switch (what) {
            case 0: {
                // Starts the app: opens the back camera, sizes the preview and brings back the
                // live controls.
                if (m.isFinishing()) {
                    return;
                }
                // The sizes are chosen for the laid-out screen, so the start waits for the layout.
                if (!m.previewLayout.isLaidOut()) {
                    sendEmptyMessageDelayed(0, 50L);
                    return;
                }
                if (m.cameraController == null) {
                    m.cameraController = new CameraController(m);
                }
                CameraController controller = m.cameraController;
                if (!CameraController.cameraActive
                        && (controller.cameraIds.isEmpty() || !controller.open((Integer) controller.cameraIds.get(0)))) {
                    m.abortStart();
                    return;
                }
                if (m.cameraPreview != null) {
                    m.surfaceLayout.removeView(m.cameraPreview);
                }
                m.setupPreview();
                if (m.isFinishing()) {
                    return;
                }
                m.zoomBar.setProgress(MagUtils.zoomLevel);
                m.exposureBar.setProgress(MagUtils.exposureLevel);
                sendEmptyMessage(29);
                // The light flag is reset first, so that the live view's torch and icon follow it.
                m.resetCaptureState();
                if (!m.frozen) {
                    m.restoreControls();
                }
                m.scheduleZoomUpdate(0);
                m.rotationListener.enable();
                m.initialized = true;
                m.previewStarted = true;
                if (MagUtils.firstHelpPending) {
                    m.showFirstHelp();
                } else if (MagUtils.wasPaused && !MagUtils.selectAdTypeAlready) {
                    m.showAdPreferenceDialog();
                }
                if (Build.VERSION.SDK_INT >= 30
                        || PermissionRequester.checkPermission(m, "android.permission.WRITE_EXTERNAL_STORAGE") == 0) {
                    m.magUtils.createFolders();
                    m.magUtils.loadLastThumbnail(m, this);
                }
                return;
            }
            case 5:
                m.updateFrozenView();
                return;
            case 6:
                m.startFocus();
                return;
            case 7:
                // Camera capture: focus first; the focus result sends 9, which takes the picture.
                m.busy = true;
                m.setControlsEnabled(false);
                sendEmptyMessageDelayed(12, 500L);
                if (!m.startFocus()) {
                    sendEmptyMessage(9);
                }
                return;
            case 8:
                // Screen capture: the still of what the preview shows.
                m.busy = true;
                m.saveImage(m.captureBitmap(), m.orientation);
                return;
            case 9:
                // Message 26 gives up if the picture does not come.
                sendEmptyMessageDelayed(26, 5000L);
                try {
                    m.cameraController.camera.takePicture(null, null, m.pictureCallback);
                } catch (RuntimeException e) {
                    removeMessages(26);
                    sendEmptyMessage(26);
                }
                return;
            case 10:
                // The picture is decoded: the controls come back while a worker processes and
                // saves it.
                m.resetCaptureState();
                m.dismissProgress();
                m.setControlsEnabled(true);
                new Thread(new MagRunnable(m, 1)).start();
                return;
            case 12:
                if (!m.progressDialog.isShowing()) {
                    m.progressDialog.show();
                }
                return;
            case 13:
                // Countdown: shows the seconds left each second, then freezes.
                if (m.timerCount > 0) {
                    m.timerText.setText(String.valueOf(m.timerCount));
                    m.timerText.setVisibility(View.VISIBLE);
                    m.timerCount--;
                    sendEmptyMessageDelayed(13, 1000L);
                    return;
                }
                m.timerCount = -1;
                m.timerText.setVisibility(View.GONE);
                m.freezeButton.setImageResource(R.drawable.img_btn_freeze_timer);
                if (!m.frozen) {
                    m.setFrozen(true);
                }
                return;
            case 14:
                m.hideOptionPanel();
                return;
            case 15:
                // After a save outside the live view the gallery button goes away again.
                if (m.frozen || !m.controlsVisible) {
                    m.galleryButton.clearAnimation();
                    m.galleryButton.setVisibility(View.GONE);
                }
                return;
            case 17:
                // The target aim ends: the zoom comes back.
                if (m.zoomDisabled) {
                    m.zoomDisabled = false;
                    m.targetImage.setVisibility(View.GONE);
                }
                m.applyZoom();
                m.updateZoomText();
                return;
            case 18:
                // Focus ends: the mark goes and focus may be asked again.
                m.focusImage.clearAnimation();
                m.focusImage.setVisibility(View.GONE);
                m.focusLocked = false;
                return;
            case 20:
                // Take a picture after focusing, as the shutter does.
                if (Build.VERSION.SDK_INT < 30 && !m.ensureStoragePermission(m)) {
                    return;
                }
                if (!m.magUtils.hdCaptureSupported) {
                    sendEmptyMessage(8);
                    return;
                }
                m.pressState = 1;
                m.busy = true;
                m.setControlsEnabled(false);
                sendEmptyMessageDelayed(12, 500L);
                sendEmptyMessage(9);
                return;
            case 21:
                m.loadRewardedAd();
                return;
            case 22:
                m.addAdmob(m.admobLayout);
                return;
            case 26:
                // The picture did not come: the capture is given up.
                m.resetCaptureState();
                m.dismissProgress();
                m.setControlsEnabled(true);
                m.busy = false;
                return;
            case 29:
                m.setExposure(MagUtils.exposureLevel);
                return;
            default:
                return;
        }
    }
}
