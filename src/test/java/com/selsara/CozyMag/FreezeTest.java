/*
 * Robolectric tests of the frozen view. They cover freezing the preview into an image, zooming and
 * panning it with touches, changing it with bars and effects, saving and sharing it, and the
 * countdown that freezes later. setUp gives the camera CaptureTest's quarters picture. frozen
 * starts the app, freezes, and waits until the shown drawable is the effect bitmap, so later
 * checks read processed frames. The main looper is advanced through idle, whose clock also drives
 * long presses and the countdown. touch raises the time field before each event, so a gesture's
 * events come in order.
 */
package com.selsara.CozyMag;

import static com.selsara.CozyMag.CaptureTest.assertClose;
import static com.selsara.CozyMag.CaptureTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import com.selsara.Common.HImageUtils;

import app.callbacks.MagUtils;

/** The frozen view and the countdown: its gestures, filters, save and share. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {CameraStandIn.class, TextureViewStandIn.class}, qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FreezeTest {
    // Inside the top-left quarter of the frozen picture, away from its edges.
    static final float X = 0.25F;
    static final float Y = 0.3F;
    // Event time used by touch. It rises 100 ms per event and carries across the gestures of a
    // test.
    long time;

    @Before
    public void setUp() {
        Harness.reset();
        // Only the bitmap is assigned; install is not called here.
        CameraStandIn.picture = CaptureTest.quarters();
        Harness.pictures();
    }

    @Test
    public void freezeShowsTheScreenAndBackReturnsToTheLivePreview() throws Exception {
        CozyMag m = Harness.startMag();
        Camera camera = m.cameraController.camera;
        // Captured before freezing, to compare with the frozen image at two points in opposite
        // quarters.
        Bitmap live = MagUtils.captureView(m.previewLayout);
        m.freezeButton.performClick();
        // idle(0) runs work already due without moving the clock.
        idle(0);
        Bitmap frozen = MagUtils.captureView(m.imageView);
        for (float f : new float[] {0.25F, 0.75F}) {
            assertClose(Harness.pixel(live, f, f), Harness.pixel(frozen, f, f));
        }
        assertEquals(View.VISIBLE, m.freezeLayout.getVisibility());
        for (View control : new View[] {m.shutterButton, m.freezeButton, m.zoomBar, m.topLayout, m.allButtonLayout}) {
            assertEquals(View.GONE, control.getVisibility());
        }
        // Freezing stops the camera preview, and Back starts it again.
        assertFalse(shadowOf(camera).isPreviewing());
        m.backButton.performClick();
        assertFalse(m.frozen);
        assertEquals(View.GONE, m.freezeLayout.getVisibility());
        assertEquals(View.VISIBLE, m.shutterButton.getVisibility());
        assertTrue(shadowOf(camera).isPreviewing());
        // With the controls hidden, a long press on the preview focuses and freezes; Back keeps them hidden.
        m.fullscreenButton.performClick();
        m.focusButton.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 500, 800, 0));
        // The hold lasts a second, the focus is answered by hand, and another 500 ms lets the
        // freeze appear.
        idle(1000);
        shadowOf(camera).invokeAutoFocusCallback(true, camera);
        idle(500);
        assertEquals(View.VISIBLE, m.freezeLayout.getVisibility());
        m.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(m.frozen);
        // Back leaves the controls hidden, as fullscreen had them.
        assertEquals(View.GONE, m.shutterButton.getVisibility());
        assertEquals(View.GONE, m.freezeLayout.getVisibility());
    }

    @Test
    public void pinchZoomsAndDragPansTheFrozenImage() throws Exception {
        CozyMag m = frozen();
        // The matrix that fits the image before any gesture.
        float[] fit = values(m.imageView.getImageMatrix());
        touch(m.imageView, MotionEvent.ACTION_DOWN, 440, 900);
        // The second finger goes down at 640, so the fingers are 200 apart, centred on 540.
        touch(m.imageView, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 440, 900, 640, 900);
        // Both fingers move out to 340 and 740, now 400 apart and still centred on 540, so the
        // scale doubles.
        touch(m.imageView, MotionEvent.ACTION_MOVE, 340, 900, 740, 900);
        touch(m.imageView, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 340, 900, 740, 900);
        touch(m.imageView, MotionEvent.ACTION_UP, 340, 900);
        float[] zoomed = values(m.imageView.getImageMatrix());
        // The fingers spread twice as far: twice the scale, the point between them kept in place.
        assertEquals(2 * fit[Matrix.MSCALE_X], zoomed[Matrix.MSCALE_X], 0.01);
        // Keeping x 540 fixed, a point at distance d from it moves to 2d, so the translation
        // becomes 540 - 2 * (540 - fit). For a fit translation of 0 this is -540.
        assertEquals(540 - 2 * (540 - fit[Matrix.MTRANS_X]), zoomed[Matrix.MTRANS_X], 1);
        touch(m.imageView, MotionEvent.ACTION_DOWN, 500, 900);
        // A one-finger drag of 100,100 moves the image by the same amount at the new scale.
        touch(m.imageView, MotionEvent.ACTION_MOVE, 600, 1000);
        touch(m.imageView, MotionEvent.ACTION_UP, 600, 1000);
        float[] panned = values(m.imageView.getImageMatrix());
        assertEquals(zoomed[Matrix.MTRANS_X] + 100, panned[Matrix.MTRANS_X], 1);
        assertEquals(zoomed[Matrix.MTRANS_Y] + 100, panned[Matrix.MTRANS_Y], 1);
    }

    @Test
    public void barsSharpenAndEffectsChangeTheShownPixels() throws Exception {
        CozyMag m = frozen();
        int still = Harness.pixel(m.frozenBitmap, X, Y);
        m.brightnessBar.setProgress(150);
        m.contrastBar.setProgress(50);
        // Brightness +0.25, then contrast 0.65 about the middle.
        int expected = Color.rgb(adjust(Color.red(still)), adjust(Color.green(still)), adjust(Color.blue(still)));
        // The effect thread redraws later, so the test waits until red is within 1 of the expected
        // value.
        await(() -> Math.abs(Color.red(Harness.pixel(shown(m), X, Y)) - Color.red(expected)) <= 1);
        assertClose(expected, Harness.pixel(shown(m), X, Y));
        // Kept to detect the next redraw with sameAs.
        Bitmap before = shown(m);
        m.sharpenButton.performClick();
        assertEquals(View.VISIBLE, m.sharpenBar.getVisibility());
        await(() -> !shown(m).sameAs(before));
        // Five clicks, and each one must change the shown frame.
        for (int effect = 1; effect < 6; effect++) {
            Bitmap last = shown(m);
            m.colorEffectButton.performClick();
            await(() -> !shown(m).sameAs(last));
        }
    }

    @Test
    public void saveWritesWhatIsShownAndShareSendsIt() throws Exception {
        MagUtils.launchCount = 3;
        CozyMag m = frozen();
        int banner = m.adLayout.getHeight();
        assertTrue(banner > 0);
        m.brightnessBar.setProgress(150);
        // Waits until the brightness change reaches the shown frame before capturing the screen.
        await(() -> Harness.pixel(shown(m), X, Y) != Harness.pixel(m.frozenBitmap, X, Y));
        Bitmap screen = MagUtils.captureView(m.imageView);
        m.saveButton.performClick();
        // saved(m, 0) waits for the first JPEG in the folder.
        Bitmap saved = BitmapFactory.decodeFile(CaptureTest.saved(m, 0).getPath());
        // What is shown, cut above the banner.
        assertEquals(screen.getHeight() - banner, saved.getHeight());
        assertClose(Harness.pixel(screen, X, Y), Harness.pixel(saved, X, Y));
        // The camera key saves the frozen still itself.
        m.onKeyDown(KeyEvent.KEYCODE_CAMERA, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CAMERA));
        // saved(m, 1) waits for a second file, the one this key saves.
        Bitmap still = BitmapFactory.decodeFile(CaptureTest.saved(m, 1).getPath());
        assertEquals(m.frozenBitmap.getHeight(), still.getHeight());
        assertClose(Harness.pixel(m.frozenBitmap, X, Y), Harness.pixel(still, X, Y));
        m.shareButton.performClick();
        // The started activity carries the send intent in EXTRA_INTENT, as a chooser intent does.
        Intent send = shadowOf(m).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is a file path. The height check shows the shared file is the edited,
        // banner-cut image rather than the raw still.
        Bitmap shared = BitmapFactory.decodeFile(stream.getPath());
        assertEquals(saved.getHeight(), shared.getHeight());
        assertClose(Harness.pixel(screen, X, Y), Harness.pixel(shared, X, Y));
    }

    @Test
    public void countdownFreezesAfterThreeSecondsUnlessBackCancelsIt() throws Exception {
        CozyMag m = Harness.startMag();
        // A long press starts a countdown at 3.
        m.freezeButton.performLongClick();
        idle(0);
        assertEquals("3", m.timerText.getText().toString());
        // Each touch adds 4 seconds, up to 20.
        for (int i = 0; i < 6; i++) {
            // Each touch adds 4 seconds: 7, 11, 15, 19, then the sixth touch is capped at 20.
            m.freezeButton.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        }
        assertEquals(20, m.timerCount);
        m.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // 30 s is past the longest countdown, so nothing can freeze after Back.
        idle(30000);
        assertFalse(m.frozen);
        assertEquals(View.GONE, m.timerText.getVisibility());
        m.freezeButton.performLongClick();
        for (String second : new String[] {"3", "2", "1"}) {
            // The first value shows at once, then each step takes one more second.
            idle(second.equals("3") ? 0 : 1000);
            assertEquals(second, m.timerText.getText().toString());
            assertFalse(m.frozen);
        }
        // One more second ends the count and freezes the view.
        idle(1000);
        assertEquals(View.VISIBLE, m.freezeLayout.getVisibility());
        assertEquals(View.GONE, m.timerText.getVisibility());
    }

    @Test
    public void bannerCropScalesTheBannerToTheBitmap() throws Exception {
        MagUtils.launchCount = 3;
        CozyMag m = Harness.startMag();
        Bitmap bitmap = Bitmap.createBitmap(540, 960, Bitmap.Config.ARGB_8888);
        // The bitmap loses the banner's share of the screen height, in integer division. With a
        // 150 px banner on a 1920 px layout, 960 * 150 / 1920 = 75, leaving 885.
        assertEquals(960 - 960 * m.adLayout.getHeight() / m.mainLayout.getHeight(), m.cropBannerArea(bitmap).getHeight());
        // With interstitial ads there is no banner to cut.
        MagUtils.preferInterstitialAd = true;
        assertEquals(960, m.cropBannerArea(bitmap).getHeight());
    }

    // The camera screen, frozen, once the effect thread shows its first frame.
    private CozyMag frozen() throws Exception {
        CozyMag m = Harness.startMag();
        m.freezeButton.performClick();
        idle(0);
        // Reference comparison: the drawable must show the effect thread's own bitmap.
        await(() -> m.effectBitmap != null && shown(m) == m.effectBitmap);
        return m;
    }

    private static Bitmap shown(CozyMag m) {
        return ((BitmapDrawable) m.imageView.getDrawable()).getBitmap();
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static float[] values(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        return values;
    }

    // A touch of one or more fingers at the given x, y pairs.
    private void touch(View view, int action, float... xy) {
        // Each event comes 100 ms after the last, so gesture handling sees time pass.
        time += 100;
        Harness.touch(view, 0, time, action, xy);
    }

    // A channel after brightness 150 (+0.25) and contrast 50 (0.65).
    private static int adjust(int channel) {
        // Brightness is added before contrast scales about 0.5, with no clamping. For channel 220:
        // 0.863 + 0.25 - 0.5 = 0.613, times 0.65 is 0.398, plus 0.5 is 0.898, times 255 rounds to
        // 229.
        return Math.round(((channel / 255F + 0.25F - 0.5F) * 0.65F + 0.5F) * 255);
    }
}
