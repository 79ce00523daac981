/*
 * Owns one android.hardware.Camera. The constructor lists camera ids, open() opens one and copies
 * its capabilities into static flags that every screen reads, and the other methods change
 * parameters, preview and focus on that camera. Most methods expect camera to be non-null;
 * zoomRatioFor, setFlash and close check it. cameraActive becomes true only after a successful
 * open and false in close().
 */
package app.zoom;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;

import androidx.activity.AppTask;

import java.util.ArrayList;
import java.util.List;

import app.callbacks.MagUtils;

/**
 * Wraps the camera that CozyMag shows. The static flags describe the open camera, read from its
 * parameters when it opens.
 */
public final class CameraController {
    public static boolean cameraActive;
    public static boolean zoomSupported;
    public static boolean exposureSupported;
    public static boolean lightSupported;
    // The sensor is mounted upside down, so preview and stills are turned by 180 degrees.
    public static boolean rotated180;
    public static boolean frontCamera;
    public static boolean forcePreviewRestart = false;
    public static boolean initialized;

    public final Context context;
    public Integer backCameraId;
    public Integer frontCameraId;
    // Ids to open; the back camera comes first.
    public final List<Integer> cameraIds = new ArrayList<>();
    public Camera camera;
    public Camera.Parameters parameters;
    public int maxExposure;
    public int maxZoomIndex;
    public List<String> effects;
    public Camera.Size pictureSize;
    public Camera.Size previewSize;
    public Camera.AutoFocusCallback focusCallback;
    public byte[] previewFrame;
    public Camera.PictureCallback captureCallback;
    public boolean previewing;

    public CameraController(Context context) {
        this.context = context;
        // AppTask kind 14 runs at once on this thread and must leave backCameraId and
        // frontCameraId non-null, since they are unboxed next. A negative id is skipped, so
        // cameraIds may end up empty.
        new AppTask(14, this).run();
        if (backCameraId >= 0) {
            cameraIds.add(backCameraId);
        }
        if (frontCameraId >= 0) {
            cameraIds.add(frontCameraId);
        }
    }

    /**
     * Non-numeric or null text gives -1, the same "none" value that findCameraId uses: "1" gives
     * 1, "abc" gives -1.
     */
    public static Integer parseId(String id) {
        try {
            return Integer.valueOf(id);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * A null id gives the text "null".
     */
    public static String idToString(Integer id) {
        return String.valueOf(id);
    }

    // facing 0 is the back camera, 1 the front one; -1 means there is none.
    public static Integer findCameraId(int facing) {
        // Returns the lowest index whose facing matches; one CameraInfo is reused for every index.
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return i;
            }
        }
        return -1;
    }

    // Opens the camera and reads what it can do. false means it could not be opened.
    public boolean open(int cameraId) {
        // On failure the static flags keep the previous camera's values and cameraActive is left
        // unchanged.
        try {
            camera = Camera.open(cameraId);
            parameters = camera.getParameters();
        } catch (RuntimeException e) {
            Log.e("MAGAPP", "fail : open camera " + cameraId);
            camera = null;
            return false;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        frontCamera = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Only a back camera reporting 270 counts; a front camera is never marked rotated.
        rotated180 = !frontCamera && info.orientation == 270;
        zoomSupported = parameters.isZoomSupported();
        maxZoomIndex = parameters.getMaxZoom();
        maxExposure = parameters.getMaxExposureCompensation();
        // Equal minimum and maximum, such as 0 and 0, mean the camera has no exposure range.
        exposureSupported = maxExposure != parameters.getMinExposureCompensation();
        List<String> flashModes = parameters.getSupportedFlashModes();
        // A camera without flash returns no list, which counts as no light.
        lightSupported = flashModes != null && flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH);
        effects = parameters.getSupportedColorEffects();
        // cameraActive is set last, so a throw while setting focus leaves the camera unmarked.
        applyFocusMode();
        cameraActive = true;
        return true;
    }

    // Auto focus keeps focusing on its own where the camera can; manual focuses on a tap only.
    // focusMode stays null on a camera without auto focus.
    public void applyFocusMode() {
        // Needs parameters from a successful open. Example: the modes auto and continuous-picture,
        // with MagUtils.autoFocusMode false, give auto.
        List<String> focusModes = parameters.getSupportedFocusModes();
        MagUtils.focusMode = null;
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            MagUtils.focusMode = MagUtils.autoFocusMode && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)
                    ? Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE : Camera.Parameters.FOCUS_MODE_AUTO;
            parameters.setFocusMode(MagUtils.focusMode);
            applyParameters(parameters);
        }
    }

    public void applyParameters(Camera.Parameters parameters) {
        // The cache is replaced only after setParameters returns, so parameters the camera rejects
        // never become the cached ones.
        camera.setParameters(parameters);
        this.parameters = parameters;
    }

    public void startPreview() {
        // previewing becomes true only if startPreview did not throw.
        camera.startPreview();
        previewing = true;
    }

    public void stopPreview() {
        // The flag is cleared first, so it is false even if stopPreview throws; close() ignores
        // that throw.
        previewing = false;
        camera.stopPreview();
    }

    public boolean isOpened() {
        return camera != null && previewing;
    }

    public void setZoom(int level) {
        // Reads fresh parameters from the camera rather than the cached ones; level is an index
        // into the zoom ratio list, from 0 to maxZoomIndex.
        Camera.Parameters params = camera.getParameters();
        params.setZoom(level);
        applyParameters(params);
    }

    // In hundredths: 250 is x2.5. A camera without a ratio list counts as x1.
    public int zoomRatioFor(int level) {
        List<Integer> ratios = camera == null ? null : camera.getParameters().getZoomRatios();
        if (ratios == null || ratios.isEmpty()) {
            return 100;
        }
        // The level is clamped into the list: with five ratios, level 7 reads index 4 and level -3
        // reads index 0.
        return ratios.get(Math.max(0, Math.min(level, ratios.size() - 1)));
    }

    public void setFlash(boolean on) {
        if (camera == null || !lightSupported) {
            return;
        }
        Camera.Parameters params = camera.getParameters();
        params.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
        applyParameters(params);
    }

    public void autoFocus(Camera.AutoFocusCallback callback) {
        focusCallback = callback;
        camera.autoFocus(callback);
    }

    public void close() {
        // cameraActive is cleared even when no camera is open, so the next step 0 of ScreenHandler
        // opens one.
        cameraActive = false;
        if (camera == null) {
            return;
        }
        try {
            stopPreview();
        } catch (RuntimeException ignored) {
        }
        camera.release();
        camera = null;
    }
}
