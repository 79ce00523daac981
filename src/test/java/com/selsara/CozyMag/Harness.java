/*
 * Gives the tests their shared setup steps. reset() puts the static settings of MagUtils,
 * CameraController, CozyImgViewer and CameraStandIn back to a first-run state, then calls
 * MagUtils.getInstance, so it must run before any screen is built in a test. startMag() grants the
 * camera permission, builds and sets up CozyMag, then calls StartApp.settle(). pictures() empties
 * the picture folder so a test can count new files. pixel() and touch() read a bitmap at
 * fractional positions and send multi-pointer touches.
 */
package com.selsara.CozyMag;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.util.Date;

import app.callbacks.MagUtils;
import app.zoom.CameraController;

/**
 * Shared steps of the tests: a known app state before each test (Robolectric keeps static fields
 * between tests), and the camera screen started as the app starts it.
 */
public final class Harness {
    // The settings and run state that a fresh install has, for a launch that passes every check.
    public static void reset() {
        // Cleared so a handler installed during an earlier test does not carry into this one.
        Thread.setDefaultUncaughtExceptionHandler(null);
        // Nulled first; the getInstance call at the end of this method runs only after every field
        // below has its value.
        MagUtils.instance = null;
        MagUtils.launchCount = 1;
        MagUtils.exitRequested = false;
        MagUtils.adFree = false;
        MagUtils.rewardActive = false;
        MagUtils.preferInterstitialAd = false;
        MagUtils.skipInterstitial = false;
        MagUtils.fromActivity = false;
        MagUtils.offlineMode = false;
        MagUtils.askAdType = false;
        MagUtils.selectAdTypeAlready = false;
        MagUtils.firstHelpPending = false;
        MagUtils.fullScreenMode = false;
        MagUtils.swapShutterButtons = false;
        MagUtils.autoFocusMode = true;
        // Set together with autoFocusMode, so the camera answers every focus request unless a test
        // turns this off.
        CameraStandIn.answersFocus = true;
        MagUtils.zoomLevel = 50;
        MagUtils.exposureLevel = 50;
        MagUtils.brightnessMode = 0;
        MagUtils.afterFocus = 1;
        MagUtils.volumeUpCapture = true;
        MagUtils.volumeDownAction = 0;
        MagUtils.cameraPermissionAskCount = 0;
        MagUtils.storagePermissionAskCount = 0;
        MagUtils.orientation = 1;
        MagUtils.pendingName = "";
        MagUtils.rewardedAd = null;
        MagUtils.rewardedAdLoadTime = null;
        MagUtils.lastInterstitialDate = null;
        MagUtils.lastLaunchDate = new Date();
        CameraController.cameraActive = false;
        CozyImgViewer.cachedBitmap = null;
        CozyImgViewer.firstLaunch = true;
        // Cleared before CameraStandIn.install(null), so no camera listed by an earlier test is
        // still present.
        ShadowCamera.clearCameraInfo();
        CameraStandIn.current = null;
        CameraStandIn.install(null);
        MagUtils.getInstance(RuntimeEnvironment.getApplication());
    }

    // The picture folder, emptied.
    public static File pictures() {
        // listFiles gives null when the folder is absent or unreadable. In that case nothing is
        // deleted and the folder is not created here; callers that need it call mkdirs themselves.
        File dir = new File(MagUtils.saveDir);
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                // Only the folder's direct entries are removed, and the result of each delete is
                // not checked.
                file.delete();
            }
        }
        return dir;
    }

    public static void grant(String... permissions) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(permissions);
    }

    // CozyMag started with the camera allowed, its camera open and the preview shown.
    public static CozyMag startMag() {
        grant("android.permission.CAMERA");
        // setup() runs create, start, post-create, resume and visible, so the screen is on display
        // before StartApp.settle() is called.
        CozyMag mag = Robolectric.buildActivity(CozyMag.class).setup().get();
        StartApp.settle();
        return mag;
    }

    /**
     * x and y are fractions from 0 to 1 of the width and height. Scaling by size minus one keeps
     * 1.0 on the last pixel; for example, x = .5 on a 100-pixel-wide bitmap reads column (int)
     * (0.5 × 99) = 49.
     */
    public static int pixel(Bitmap bitmap, float x, float y) {
        return bitmap.getPixel((int) (x * (bitmap.getWidth() - 1)), (int) (y * (bitmap.getHeight() - 1)));
    }

    // One or more fingers at x, y pairs, given to the view.
    public static void touch(View view, long down, long time, int action, float... xy) {
        // Values are read in x,y pairs; an odd trailing value is dropped by the integer division.
        // Pointer i gets id i, so the first pair is pointer 0.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = xy[2 * i];
            at[i].y = xy[2 * i + 1];
        }
        // The event gets x and y precision 1 and every other obtain field 0; down and time are the
        // uptime values the caller passes.
        view.dispatchTouchEvent(MotionEvent.obtain(down, time, action, n, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
    }
}
