/*
 * Makes android.hardware.Camera under Robolectric show a single static bitmap. install sets that
 * bitmap and registers a back camera mounted at 90 degrees. The first getParameters call fills in
 * sizes, zoom ratios, flash, focus and effect modes. Both getParameters and setParameters record
 * the parameters in current, which frame reads to crop to the zoom. autoFocus schedules a success
 * answer half a second later on the main looper. takePicture crops and scales the bitmap, turns it
 * a quarter to the left and hands the JPEG to the callback at once. picture, current and
 * answersFocus are static, so every camera in a run shares them, and they must be set before the
 * camera is used.
 */
package com.selsara.CozyMag;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;

/**
 * The device's camera for the app under Robolectric: it looks at one picture, which takePicture
 * hands over as JPEG bytes the way a sensor mounted at 90 degrees sees it, and it reports a few
 * sizes, zoom ratios, an exposure range, a torch and focus modes, and it reaches focus.
 */
@Implements(Camera.class)
public class CameraStandIn extends ShadowCamera {
    /**
     * Every frame and picture is cut from this bitmap. When it is null, frame throws a
     * NullPointerException before the JPEG callback runs, so no picture reaches the app.
     */
    public static Bitmap picture;
    // The open camera's parameters: its zoom crops what it sees.
    public static Camera.Parameters current;

    // Like a device, the camera answers each focus request: focus is reached half a second later,
    // unless the test has answered first or turned this off.
    public static boolean answersFocus = true;

    /**
     * The Camera this shadow belongs to, passed back in the focus and picture callbacks.
     */
    @RealObject
    private Camera camera;
    /**
     * Set on the first getParameters call, so the capability lists and the starting zoom and flash
     * values are written once, not on every call.
     */
    private boolean described;
    /**
     * Counts autoFocus calls. Each delayed answer compares its own number with this count, so only
     * the latest request is answered.
     */
    private int focusRequests;

    // The back camera looks at the picture file, or at a plain picture made here when none is given.
    public static void install(String path) {
        // A null path draws makePicture's bitmap. Otherwise decodeFile returns null for an
        // unreadable file, which leaves picture null.
        picture = path == null ? makePicture() : BitmapFactory.decodeFile(path);
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // An orientation of 90 matches the quarter turn that takePicture applies to its JPEG.
        info.orientation = 90;
        // Registered as camera id 0, so getCameraInfo(0) reports this back camera.
        ShadowCamera.addCameraInfo(0, info);
    }

    // Four coloured quarters with dark text-like bars, so filters and crops show.
    public static Bitmap makePicture() {
        // A portrait 720 x 1280 bitmap, split into four 360 x 640 quarters.
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        int[] colours = {Color.rgb(230, 80, 60), Color.rgb(70, 170, 90), Color.rgb(60, 110, 220), Color.rgb(240, 220, 120)};
        for (int i = 0; i < 4; i++) {
            paint.setColor(colours[i]);
            // i % 2 picks the column and i / 2 the row. For i = 3 the rectangle runs from 360,640
            // to 720,1280, the bottom-right quarter.
            canvas.drawRect(i % 2 * 360, i / 2 * 640, i % 2 * 360 + 360, i / 2 * 640 + 640, paint);
        }
        paint.setColor(Color.rgb(20, 20, 20));
        // Bars 30 px high every 120 px, at y 100, 220 and so on to 1180, spanning x 80 to 640
        // across both columns.
        for (int y = 100; y < 1200; y += 120) {
            canvas.drawRect(80, y, 640, y + 30, paint);
        }
        return bitmap;
    }

    // What the camera sees at its zoom, scaled to width x height.
    public static Bitmap frame(int width, int height) {
        // Ratios are in hundredths, so 100 means no zoom. The list is indexed by the current zoom
        // step. Without parameters or zoom support, the whole picture is seen.
        int ratio = current == null || !current.isZoomSupported() ? 100 : current.getZoomRatios().get(current.getZoom());
        // Zoom shrinks a centred crop. At ratio 200, a 720 x 1280 picture gives a 360 x 640 crop
        // starting at 180,320.
        int w = picture.getWidth() * 100 / ratio;
        int h = picture.getHeight() * 100 / ratio;
        Bitmap seen = Bitmap.createBitmap(picture, (picture.getWidth() - w) / 2, (picture.getHeight() - h) / 2, w, h);
        // Scaled to exactly width x height without keeping the aspect, so a crop of another shape
        // is stretched.
        return Bitmap.createScaledBitmap(seen, width, height, true);
    }

    @Implementation
    protected void setParameters(Camera.Parameters parameters) {
        super.setParameters(parameters);
        // Kept after the super call, so frame crops with the zoom the app last set.
        current = parameters;
    }

    @Implementation
    protected Camera.Parameters getParameters() {
        // Also stored in current, so frame sees zoom support and the zoom step even if the app
        // never calls setParameters.
        Camera.Parameters parameters = current = super.getParameters();
        if (!described) {
            described = true;
            parameters.set("picture-size-values", "1600x1200,1280x720,640x480");
            parameters.set("preview-size-values", "1280x720,960x720,640x480");
            parameters.set("zoom-supported", "true");
            // 100 zoom steps from x1 to x4, as many phone cameras have.
            StringBuilder ratios = new StringBuilder("100");
            for (int i = 1; i < 100; i++) {
                // Integer division gives step i the value 100 + i * 300 / 99. Step 1 is 103 and
                // step 99 is 400, which max-zoom 99 points at.
                ratios.append(',').append(100 + i * 300 / 99);
            }
            parameters.set("max-zoom", "99");
            parameters.set("zoom-ratios", ratios.toString());
            parameters.set("zoom", "0");
            parameters.set("flash-mode-values", "off,torch");
            parameters.set("flash-mode", "off");
            parameters.set("focus-mode-values", "auto,continuous-picture");
            parameters.set("effect-values", "none,mono,negative");
        }
        return parameters;
    }

    @Implementation
    protected void autoFocus(Camera.AutoFocusCallback callback) {
        // super keeps the callback and marks the request, which hasRequestedAutoFocus and
        // invokeAutoFocusCallback rely on.
        super.autoFocus(callback);
        int request = ++focusRequests;
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            // No answer is given if a newer request came, if the request was already answered, or
            // if the camera was released.
            if (answersFocus && request == focusRequests && hasRequestedAutoFocus() && !isReleased()) {
                invokeAutoFocusCallback(true, camera);
            }
        }, 500);
    }

    @Implementation
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        // Read through getParameters, so the picture size the app chose is used.
        Camera.Size size = getParameters().getPictureSize();
        Matrix turn = new Matrix();
        turn.postRotate(-90);
        // Width and height are swapped. A 1600x1200 picture size gives a 1200 x 1600 upright
        // frame, and the -90 turn makes it 1600 x 1200 as a sensor mounted at 90 degrees delivers
        // it.
        Bitmap upright = frame(size.height, size.width);
        Bitmap sensor = Bitmap.createBitmap(upright, 0, 0, upright.getWidth(), upright.getHeight(), turn, true);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        sensor.compress(Bitmap.CompressFormat.JPEG, 95, bytes);
        // Shutter then JPEG both run inside this call, not later on a looper. The raw callback is
        // never called.
        if (shutter != null) {
            shutter.onShutter();
        }
        if (jpeg != null) {
            jpeg.onPictureTaken(bytes.toByteArray(), camera);
        }
    }
}
