/*
 * Robolectric tests of taking and saving pictures in CozyMag. They run with CameraStandIn and
 * TextureViewStandIn as shadows and with native graphics, so real pixels can be checked. setUp
 * writes a four-coloured JPEG and points the camera at it. Each test starts the app and triggers a
 * capture by button, key, long press or focus. capture answers any pending focus request, then
 * waits through await until a new JPEG and its thumbnail exist and busy is clear. Saved images are
 * checked by sampling the centre of each quarter, so a turned image shows as a reordered list of
 * quarters. MediaProvider is registered under the media authority to record scan requests.
 */
package com.selsara.CozyMag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import com.selsara.Common.HImageUtils;

import app.callbacks.MagUtils;

/** Capture and save, the saved JPEG with its EXIF and thumbnail, the gallery button. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {CameraStandIn.class, TextureViewStandIn.class}, qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CaptureTest {
    // The quarters of the picture the camera looks at: top-left, top-right, bottom-left, bottom-right.
    static final int[] QUARTERS = {Color.rgb(220, 40, 40), Color.rgb(40, 200, 60), Color.rgb(40, 60, 220), Color.rgb(240, 230, 60)};
    // Full permission strings, compared with the requested permissions in the order they are
    // asked.
    static final String READ = "android.permission.READ_EXTERNAL_STORAGE";
    static final String WRITE = "android.permission.WRITE_EXTERNAL_STORAGE";
    // The picture folder from Harness.pictures. failingSaveShowsTheErrorToast deletes it.
    File dir;

    @Before
    public void setUp() throws Exception {
        Harness.reset();
        // The quarters picture goes through a real JPEG file, so the camera gets it by decoding a
        // path. Quality 95 keeps the colours within assertClose's tolerance.
        File jpeg = File.createTempFile("picture", ".jpg");
        try (FileOutputStream out = new FileOutputStream(jpeg)) {
            quarters().compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        CameraStandIn.install(jpeg.getPath());
        dir = Harness.pictures();
    }

    // A picture of four plain quarters, so turns and crops show.
    static Bitmap quarters() {
        // Same size and layout as CameraStandIn.makePicture, but with plain quarters, no bars, and
        // the QUARTERS colours.
        Bitmap picture = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        for (int i = 0; i < 4; i++) {
            paint.setColor(QUARTERS[i]);
            // A new Canvas each time draws on the same bitmap. For i = 2 the rectangle runs from
            // 0,640 to 360,1280, the bottom-left quarter.
            new Canvas(picture).drawRect(i % 2 * 360, i / 2 * 640, i % 2 * 360 + 360, i / 2 * 640 + 640, paint);
        }
        return picture;
    }

    // The system's media provider: it records the files that it is asked to scan.
    public static class MediaProvider extends ContentProvider {
        /**
         * CopyOnWriteArrayList lets the app add paths from any thread while await reads them.
         */
        static final List<String> scanned = new CopyOnWriteArrayList<>();

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // Records arg whatever the method is. The test looks for the saved file's path among
            // these values.
            scanned.add(arg);
            return new Bundle();
        }

        // Nothing else is asked of it.
        public boolean onCreate() { return true; }
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return null; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void shutterSavesThePictureWithExifThumbnailAndGalleryButton() throws Exception {
        // Registered under the authority media, so the app's scan request reaches MediaProvider.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        CozyMag m = Harness.startMag();
        // The click asks for focus. capture answers it, and the picture is then taken and saved.
        m.shutterButton.performClick();
        File saved = capture(m);
        Bitmap image = BitmapFactory.decodeFile(saved.getPath());
        // The camera's picture, upright and cropped to the screen's shape.
        assertQuarters(image, 0, 1, 2, 3);
        // Cross-multiplied so integer sizes compare exactly. The image must have the 1080:1920
        // shape, for example 720 x 1280.
        assertEquals(1080 * image.getHeight(), 1920 * image.getWidth());
        ExifInterface exif = new ExifInterface(saved.getPath());
        assertEquals("MAGAPP", exif.getAttribute(ExifInterface.TAG_MAKE));
        // Software is the package name, an underscore and digits. DateTime uses EXIF's
        // colon-separated date followed by the time.
        assertTrue(exif.getAttribute(ExifInterface.TAG_SOFTWARE).matches("com\\.selsara\\.CozyMag_\\d+"));
        assertTrue(exif.getAttribute(ExifInterface.TAG_DATETIME).matches("\\d{4}:\\d\\d:\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        // The thumbnail has the saved file's name inside thumbDir. It is a 200 x 200 square that
        // still shows all four quarters in place.
        Bitmap thumb = BitmapFactory.decodeFile(MagUtils.thumbDir + "/" + saved.getName());
        assertEquals(200, thumb.getWidth());
        assertEquals(200, thumb.getHeight());
        assertQuarters(thumb, 0, 1, 2, 3);
        // .last_thumb is the copy that lastThumbnailShowsAtTheNextStart reads at startup.
        assertNotNull(BitmapFactory.decodeFile(MagUtils.thumbDir + "/.last_thumb"));
        // The scan request can arrive after the file is saved, so it is waited for.
        await(() -> MediaProvider.scanned.contains(saved.getPath()));
        // The gallery button flies in with the new thumbnail, its corners rounded.
        Bitmap shown = ((BitmapDrawable) m.galleryButton.getDrawable()).getBitmap();
        assertQuarters(shown, 0, 1, 2, 3);
        // A fully transparent corner pixel shows that the corners are rounded.
        assertEquals(0, Color.alpha(shown.getPixel(0, 0)));
        assertEquals(View.VISIBLE, m.galleryButton.getVisibility());
        assertNotNull(m.galleryButton.getAnimation());
        assertFalse(m.busy);
    }

    @Test
    public void keysLongPressAndAfterFocusTakePictures() throws Exception {
        CozyMag m = Harness.startMag();
        // App settings under which volume down and a finished focus both take a picture, as the
        // loop below checks.
        MagUtils.volumeDownAction = 1;
        MagUtils.afterFocus = 2;
        Runnable[] presses = {
                () -> m.onKeyDown(KeyEvent.KEYCODE_CAMERA, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CAMERA)),
                () -> m.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)),
                () -> m.shutterButton.performLongClick(),
                () -> {
                    // A long press on the preview focuses, then takes the picture.
                    m.focusButton.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 500, 800, 0));
                    // The main looper runs for a second, long enough for the held touch and for
                    // CameraStandIn's 500 ms focus answer.
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                }};
        // Each press must save one more JPEG. capture counts the files before it runs, so the
        // presses do not mix.
        for (Runnable press : presses) {
            press.run();
            assertQuarters(BitmapFactory.decodeFile(capture(m).getPath()), 0, 1, 2, 3);
        }
    }

    @Test
    public void volumeUpSavesTheStillOnScreen() throws Exception {
        CozyMag m = Harness.startMag();
        // Volume up saves the preview as drawn on screen, not a camera picture, so the image takes
        // the preview layout's size.
        m.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        Bitmap image = BitmapFactory.decodeFile(capture(m).getPath());
        assertEquals(m.previewLayout.getWidth(), image.getWidth());
        assertEquals(m.previewLayout.getHeight(), image.getHeight());
        assertQuarters(image, 0, 1, 2, 3);
    }

    @Test
    public void landscapeKeepsTheSensorFrameAndTurnsTheScreenStill() throws Exception {
        CozyMag m = Harness.startMag();
        // An orientation of 270 degrees applies to the next capture.
        m.rotationListener.onOrientationChanged(270);
        m.shutterButton.performClick();
        Bitmap picture = BitmapFactory.decodeFile(capture(m).getPath());
        // Now 1920 wide by 1080 high: the sensor's frame is kept rather than turned upright.
        assertEquals(1920 * picture.getHeight(), 1080 * picture.getWidth());
        // The world turned a quarter to the left, as the sensor sees it in landscape.
        assertQuarters(picture, 1, 3, 0, 2);
        m.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        Bitmap still = BitmapFactory.decodeFile(capture(m).getPath());
        // The screen still is saved 1920 wide too, turned the same way as the picture.
        assertEquals(1920, still.getWidth());
        assertQuarters(still, 1, 3, 0, 2);
    }

    @Test
    public void pictureIsZoomedAndFilteredAsChosen() throws Exception {
        // Text-like bars show where the picture is cut and how far it is zoomed.
        CameraStandIn.picture = CameraStandIn.makePicture();
        CozyMag m = Harness.startMag();
        // Software zoom and the negative filter are both set before either capture.
        m.swZoomButton.performClick();
        m.colorFilterButton.performClick();
        m.filterView.findViewById(R.id.BtnFilterNegative).performClick();
        // The screen's still, which the preview stand-in draws without the filter.
        m.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        Bitmap still = BitmapFactory.decodeFile(capture(m).getPath());
        m.shutterButton.performClick();
        Bitmap picture = BitmapFactory.decodeFile(capture(m).getPath());
        int negative = 0;
        // A 20 x 20 grid of cell centres. For i = 21, x = 1.5 / 20 = 0.075 and y = 0.075.
        for (int i = 0; i < 400; i++) {
            float x = (i % 20 + 0.5F) / 20;
            float y = (i / 20 + 0.5F) / 20;
            // A negative's red plus the original red is about 255, and within 40 counts as
            // inverted. This also needs the picture zoomed and cut like the still, or the bars
            // would not line up.
            if (Math.abs(Color.red(Harness.pixel(picture, x, y)) + Color.red(Harness.pixel(still, x, y)) - 255) < 40) {
                negative++;
            }
        }
        // At least 381 of the 400 samples must match. The count is the failure message.
        assertTrue(String.valueOf(negative), negative > 380);
    }

    @Test
    public void pictureThatNeverComesGivesUpCleanly() throws Exception {
        CozyMag m = Harness.startMag();
        // The camera fails to hand over a picture: message 26 gives the capture up.
        CameraStandIn.picture = null;
        m.shutterButton.performClick();
        focus(m);
        // After giving up, every flag and control must be back as before the press, and no file
        // may be written.
        StartApp.settle();
        assertFalse(m.busy);
        assertEquals(0, m.pressState);
        assertTrue(m.shutterButton.isEnabled());
        assertFalse(m.progressDialog.isShowing());
        assertEquals(0, jpegs().size());
    }

    @Test
    public void failingSaveShowsTheErrorToast() throws Exception {
        CozyMag m = Harness.startMag();
        // The picture folder is gone, so the JPEG cannot be written.
        Files.walk(dir.toPath()).sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
        m.shutterButton.performClick();
        focus(m);
        // busy still clears when the save fails.
        await(() -> !m.busy);
        assertEquals(m.getString(R.string.strErrSave), m.toastText.getText().toString());
        // It shows and fades out over 800 ms.
        List<Animation> fades = shadowOf(m.toastText).getAnimations();
        // The last animation started on the toast is taken as the fade.
        Animation fade = fades.get(fades.size() - 1);
        assertTrue(fade instanceof AlphaAnimation);
        assertEquals(800, fade.getDuration());
        // The failed save does not create the folder again.
        assertFalse(dir.exists());
    }

    @Test
    public void lastThumbnailShowsAtTheNextStart() throws Exception {
        // A plain green square, so the colour at the shown centre can only come from this file.
        Bitmap last = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        last.eraseColor(QUARTERS[1]);
        // Written before the app starts, so its startup finds the file. mkdirs covers a missing
        // thumbDir.
        new File(MagUtils.thumbDir).mkdirs();
        try (FileOutputStream out = new FileOutputStream(MagUtils.thumbDir + "/.last_thumb")) {
            last.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        CozyMag m = Harness.startMag();
        // The thumbnail loads asynchronously, so the test waits for lastThumbnail.
        await(() -> m.lastThumbnail != null);
        Bitmap shown = ((BitmapDrawable) m.galleryButton.getDrawable()).getBitmap();
        assertClose(QUARTERS[1], Harness.pixel(shown, 0.5F, 0.5F));
        assertEquals(0, Color.alpha(shown.getPixel(0, 0)));
    }

    @Test
    public void storagePermissionIsAskedTwiceThenSettingsAreOffered() throws Exception {
        CozyMag m = Harness.startMag();
        // The first two dialogs cannot be cancelled, and their positive button requests
        // permissions, raising the count to 1 and then 2. The third dialog is cancelable, keeps
        // the count at 2 and opens the app's settings.
        for (int ask = 1; ask <= 3; ask++) {
            assertFalse(m.ensureStoragePermission(m));
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(ask == 3, shadowOf(dialog).isCancelable());
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(Math.min(ask, 2), MagUtils.storagePermissionAskCount);
        }
        ShadowActivity.PermissionsRequest request = shadowOf(m).getLastRequestedPermission();
        assertEquals(1002, request.requestCode);
        // Both permissions are asked together, read before write.
        assertEquals(Arrays.asList(READ, WRITE), Arrays.asList(request.requestedPermissions));
        Intent settings = shadowOf(m).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:com.selsara.CozyMag", settings.getDataString());
        // Once both are granted no dialog shows.
        Harness.grant(READ, WRITE);
        // The last dialog is kept to prove that no new one appears.
        AlertDialog last = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(m.ensureStoragePermission(m));
        assertSame(last, ShadowDialog.getLatestDialog());
    }

    // Ends the focus that a press asked for, so the picture is taken.
    private static void focus(CozyMag m) {
        // Runs pending main-looper work so that the press has reached autoFocus.
        shadowOf(Looper.getMainLooper()).idle();
        Camera camera = m.cameraController.camera;
        // A request is answered only if one is pending. A press that needs no focus, or one
        // CameraStandIn already answered, is left alone.
        if (shadowOf(camera).hasRequestedAutoFocus()) {
            shadowOf(camera).invokeAutoFocusCallback(true, camera);
        }
    }

    // The picture a press saves.
    private File capture(CozyMag m) throws Exception {
        // Counted before focus, since answering the focus may save the picture at once.
        int before = jpegs().size();
        focus(m);
        return saved(m, before);
    }

    // The newest picture, once there are more than before, its thumbnail is written and busy has cleared.
    static File saved(CozyMag m, int before) throws Exception {
        // A zero length means the thumbnail is missing or still empty, because File.length returns
        // 0 for a missing file.
        await(() -> !m.busy && jpegs().size() > before
                && new File(MagUtils.thumbDir, jpegs().get(jpegs().size() - 1)).length() > 0);
        // The last name in sorted order is taken as the newest.
        return new File(MagUtils.saveDir, jpegs().get(jpegs().size() - 1));
    }

    static List<String> jpegs() {
        // list returns null when saveDir is missing, and that becomes an empty list.
        String[] names = new File(MagUtils.saveDir).list((folder, name) -> name.endsWith(".jpg"));
        List<String> list = names == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(names));
        list.sort(null);
        return list;
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 750 rounds of 20 ms real sleep plus 100 ms of looper time. That gives background
        // threads about 15 s and the main looper 75 s of simulated time.
        for (int i = 0; i < 750 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // Fails if the condition is still false after the last round.
        assertTrue(condition.getAsBoolean());
    }

    // Each quarter of the image shows the picture's quarter given in order.
    static void assertQuarters(Bitmap image, int... order) {
        for (int i = 0; i < 4; i++) {
            // i % 2 picks left or right and i < 2 picks top or bottom, sampling each quarter's
            // centre. With order 1,3,0,2, the top-left must show the picture's top-right quarter.
            assertClose(QUARTERS[order[i]], Harness.pixel(image, i % 2 == 0 ? 0.25F : 0.75F, i < 2 ? 0.25F : 0.75F));
        }
    }

    static void assertClose(int expected, int actual) {
        // Sum of the absolute channel differences, ignoring alpha. Below 40 passes, which allows
        // for JPEG loss and scaling.
        int diff = Math.abs(Color.red(expected) - Color.red(actual)) + Math.abs(Color.green(expected) - Color.green(actual))
                + Math.abs(Color.blue(expected) - Color.blue(actual));
        assertTrue(Integer.toHexString(expected) + " vs " + Integer.toHexString(actual), diff < 40);
    }
}
