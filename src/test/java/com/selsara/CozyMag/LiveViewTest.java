/*
 * Checks the live camera screen of CozyMag through its fields. Each test resets the app state,
 * then start() opens the screen with the camera allowed and pauses the Choreographer, so frames
 * and animations move only when idle() advances the main looper. Inputs go in as key events passed
 * to onKeyDown or onKeyUp, synthetic touches on the preview, or clicks. Results are read back from
 * view text, icon resource ids and visibility, and from the camera parameters through camera() and
 * parameters(). Timed behaviour is checked by idling to just before and just after each delay.
 */
package com.selsara.CozyMag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.time.Duration;

import app.callbacks.MagUtils;

/** The live magnifier: zoom, exposure, light, focus, brightness, controls and orientation. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {CameraStandIn.class, TextureViewStandIn.class}, qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveViewTest {
    // Set by start(); each test calls start() before it uses camera(), parameters() or any view.
    private CozyMag mag;

    @Before
    public void setUp() {
        Harness.reset();
    }

    private void start() {
        mag = Harness.startMag();
        // From here screen frames and animations advance only with the test's clock.
        ShadowChoreographer.setPaused(true);
    }

    private Camera camera() {
        // Read through cameraController on each call rather than kept, so it always gives whatever
        // camera the controller holds at that moment.
        return mag.cameraController.camera;
    }

    private Camera.Parameters parameters() {
        // Fetched again on each call, so an assert sees values set since the last read.
        return camera().getParameters();
    }

    // Runs the main looper for the given time, then one screen frame more, whose layout pass lets
    // the messages sent meanwhile through.
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    private void key(int code, int repeat) {
        // The event goes straight to onKeyDown rather than through the window, so only the
        // activity's own handling is tested; idle(0) then lets the messages it posted run.
        mag.onKeyDown(code, new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, code, repeat));
        idle(0);
    }

    // A touch with one pointer per x,y pair.
    private static void touch(View view, int action, float... xy) {
        // Down time and event time are both now, so each move or up looks instantaneous;
        // long-press timing comes from idle() calls placed between touches.
        long now = SystemClock.uptimeMillis();
        Harness.touch(view, now, now, action, xy);
        idle(0);
    }

    private static int icon(ImageView view) {
        // The resource id that Robolectric records for the drawable, so icons are compared by id
        // instead of by pixels.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    // The angle that a view's animation leaves it at once it has run.
    private static long angle(View view) {
        Transformation end = new Transformation();
        // Asks for the animation's state one second past now, which gives the end state of any
        // animation shorter than that.
        view.getAnimation().getTransformation(SystemClock.uptimeMillis() + 1000, end);
        float[] m = new float[9];
        end.getMatrix().getValues(m);
        // For a rotation matrix, MSCALE_X holds the cosine and MSKEW_Y the sine, so atan2 recovers
        // the angle. A 90° turn has cosine 0 and sine 1, which gives 90.
        return Math.round(Math.toDegrees(Math.atan2(m[Matrix.MSKEW_Y], m[Matrix.MSCALE_X])));
    }

    private void assertZoom(String text, int cameraZoom) {
        // Both are checked because they differ: the bar runs 0 to 100, while the camera index read
        // in the test below is 99 with the bar at 100.
        assertEquals(text, mag.zoomText.getText().toString());
        assertEquals(cameraZoom, parameters().getZoom());
    }

    @Test
    public void zoomBarAndKeysZoomTheCameraWithinItsRange() {
        start();
        mag.zoomBar.setProgress(46);
        idle(0);
        // Step 46 is x2.39: the target button shows only from x2.40.
        assertZoom("x2.4", 46);
        assertEquals(View.INVISIBLE, mag.targetButton.getVisibility());
        mag.zoomBar.setProgress(47);
        idle(0);
        assertEquals(View.VISIBLE, mag.targetButton.getVisibility());
        // 168 and 169 are the platform's KEYCODE_ZOOM_IN and KEYCODE_ZOOM_OUT. Three presses take
        // the bar from 47 to its top of 100, and it stays there.
        for (int i = 0; i < 3; i++) {
            key(168, 0);
        }
        assertEquals(100, mag.zoomBar.getProgress());
        assertZoom("x4.0", 99);
        // Six presses down from 100 reach 0 and go no lower.
        for (int i = 0; i < 6; i++) {
            key(169, 0);
        }
        assertZoom("x1.0", 0);
    }

    @Test
    public void dragAndPinchOnThePreviewZoomAndSetExposure() {
        start();
        // focusButton is the view that takes touches over the preview.
        View preview = mag.focusButton;
        // Held upright, a drag up by 120 px (a fifth of 600 px) zooms in by 20.
        touch(preview, MotionEvent.ACTION_DOWN, 500, 1000);
        touch(preview, MotionEvent.ACTION_MOVE, 500, 880);
        touch(preview, MotionEvent.ACTION_UP, 500, 880);
        // From the reset level 50 the bar reaches 70; the camera takes index 70 and the label
        // shows x3.1.
        assertZoom("x3.1", 70);
        // A drag across by 240 px raises exposure by 40: 90 of -6..6 is 4.
        touch(preview, MotionEvent.ACTION_DOWN, 500, 1000);
        touch(preview, MotionEvent.ACTION_MOVE, 740, 1000);
        touch(preview, MotionEvent.ACTION_UP, 740, 1000);
        // Exposure starts at the reset level 50, so 50 + 40 = 90. Then 12 × 90 / 100 is 10 in
        // whole steps, and -6 + 10 = 4.
        assertEquals(90, mag.exposureBar.getProgress());
        assertEquals(4, parameters().getExposureCompensation());
        // Spreading two fingers by 216 px, a fifth of the 1080 px width, zooms in by 20 more.
        touch(preview, MotionEvent.ACTION_DOWN, 400, 1000);
        // The second finger's down event carries both pointers, 200 px apart. The move takes them
        // to 416 px apart, a gain of 216 px.
        touch(preview, MotionEvent.ACTION_POINTER_DOWN, 400, 1000, 600, 1000);
        touch(preview, MotionEvent.ACTION_MOVE, 292, 1000, 708, 1000);
        // 70 + 20 = 90, which the label shows as x3.7.
        assertZoom("x3.7", 90);
        assertFalse("no focus from a gesture", shadowOf(camera()).hasRequestedAutoFocus());
    }

    @Test
    public void magnificationMultipliesTheZoomUpToFourTimes() {
        start();
        // Four clicks go through x2, x3, x4 and back to x1. With zoom at the reset 50 (x2.5), the
        // label multiplies: 2.5 × 2 = 5.0, 2.5 × 3 = 7.5, 2.5 × 4 = 10.0.
        int[] icons = {R.drawable.img_btn_microscope2x, R.drawable.img_btn_microscope3x, R.drawable.img_btn_microscope4x, R.drawable.img_btn_microscope};
        String[] texts = {"x5.0", "x7.5", "x10.0", "x2.5"};
        for (int i = 0; i < 4; i++) {
            mag.swZoomButton.performClick();
            idle(0);
            assertEquals(icons[i], icon(mag.swZoomButton));
            assertEquals(texts[i], mag.zoomText.getText().toString());
            // mapRadius(1) of the texture view's transform gives its scale: 2, 3 and 4, then 1
            // once the plain icon is back.
            assertEquals(i == 3 ? 1F : i + 2F, mag.cameraPreview.textureView.getTransform(null).mapRadius(1F), 0.001F);
        }
    }

    @Test
    public void targetButtonZoomsOutWhileHeldAndBackTwoSecondsAfter() {
        start();
        // While the button is held, the camera zoom drops to 0, and the aim image and a toast
        // show.
        touch(mag.targetButton, MotionEvent.ACTION_DOWN, 10, 10);
        assertEquals(0, parameters().getZoom());
        assertEquals(View.VISIBLE, mag.targetImage.getVisibility());
        assertEquals(mag.getString(R.string.strBtnTarget), mag.toastText.getText().toString());
        touch(mag.targetButton, MotionEvent.ACTION_UP, 10, 10);
        // 1.9 s after release the zoom is still 0; by 2.1 s it is back at the earlier level, 50.
        idle(1900);
        assertEquals(0, parameters().getZoom());
        idle(200);
        assertZoom("x2.5", 50);
        assertEquals(View.GONE, mag.targetImage.getVisibility());
    }

    @Test
    public void exposureIsRestoredAtStartAndMapsTheBarOntoTheCamerasRange() {
        // Set before start(), so the screen reads 100 as it opens: -6 + 12 × 100 / 100 = 6.
        MagUtils.exposureLevel = 100;
        start();
        assertEquals(6, parameters().getExposureCompensation());
        // -6 + 12 * progress / 100, in whole steps.
        int[][] cases = {{0, -6}, {33, -3}, {75, 3}};
        // 33 gives 12 × 33 / 100 = 3 whole steps, so -6 + 3 = -3, not the -2 that rounding -2.04
        // toward zero would give.
        for (int[] c : cases) {
            mag.exposureBar.setProgress(c[0]);
            assertEquals(c[1], parameters().getExposureCompensation());
        }
        // What is saved is the bar's last position, not the camera's exposure step.
        assertEquals(75, MagUtils.exposureLevel);
    }

    @Test
    public void lightButtonAndVolumeKeysToggleTheTorch() {
        start();
        mag.lightButton.performClick();
        assertEquals("torch", parameters().getFlashMode());
        assertEquals(R.drawable.img_btn_light_on, icon(mag.lightButton));
        // With the reset volumeDownAction 0, volume down toggles the light.
        key(KeyEvent.KEYCODE_VOLUME_DOWN, 0);
        assertEquals("off", parameters().getFlashMode());
        assertEquals(R.drawable.img_btn_light_off, icon(mag.lightButton));
        // With volumeUpCapture off, volume up also toggles the light instead of taking a picture.
        MagUtils.volumeUpCapture = false;
        key(KeyEvent.KEYCODE_VOLUME_UP, 0);
        assertEquals("torch", parameters().getFlashMode());
        // "Full screen" sets the camera screen up again: torch, icon and flag agree after it.
        mag.settingsButton.performClick();
        mag.settingsPopup.getContentView().findViewById(R.id.checkFullScreen).performClick();
        // Gives the screen 100 ms to set itself up again before the torch and icon are read.
        idle(100);
        assertEquals("off", parameters().getFlashMode());
        assertEquals(R.drawable.img_btn_light_off, icon(mag.lightButton));
        mag.lightButton.performClick();
        assertEquals("torch", parameters().getFlashMode());
    }

    @Test
    public void tapFocusesShowsGoodOrBadMarkAndTimesOut() {
        start();
        // Runs once with a good focus answer and once with a bad one; in both cases the mark is
        // gone within 1 s.
        for (boolean good : new boolean[] {true, false}) {
            touch(mag.focusButton, MotionEvent.ACTION_DOWN, 500, 1000);
            touch(mag.focusButton, MotionEvent.ACTION_UP, 500, 1000);
            assertTrue(shadowOf(camera()).hasRequestedAutoFocus());
            assertEquals(R.drawable.img_focus, icon(mag.focusImage));
            // Answers the pending focus request through Robolectric's camera shadow, reporting
            // success or failure according to good.
            shadowOf(camera()).invokeAutoFocusCallback(good, camera());
            assertEquals(good ? R.drawable.img_good_focus : R.drawable.img_bad_focus, icon(mag.focusImage));
            idle(1000);
            assertEquals(View.GONE, mag.focusImage.getVisibility());
        }
        // No answer from the camera: the mark goes after 5 s and focus may be asked again.
        CameraStandIn.answersFocus = false;
        touch(mag.focusButton, MotionEvent.ACTION_DOWN, 500, 1000);
        touch(mag.focusButton, MotionEvent.ACTION_UP, 500, 1000);
        // At 4.9 s the mark is still shown; at 5.0 s it is gone.
        idle(4900);
        assertEquals(View.VISIBLE, mag.focusImage.getVisibility());
        idle(100);
        assertEquals(View.GONE, mag.focusImage.getVisibility());
        assertFalse(mag.focusLocked);
    }

    @Test
    public void focusTypeButtonSwitchesLabelAndCameraFocusMode() {
        start();
        // From the reset auto mode, one click gives manual, with the camera in "auto" (focus on
        // request); a second click returns to "continuous-picture".
        mag.focusTypeButton.performClick();
        assertEquals(mag.getString(R.string.strManualFocus), mag.focusText.getText().toString());
        assertEquals("auto", parameters().getFocusMode());
        mag.focusTypeButton.performClick();
        assertEquals(mag.getString(R.string.strAutoFocus), mag.focusText.getText().toString());
        assertEquals("continuous-picture", parameters().getFocusMode());
    }

    // Holds a finger on the preview until the long press fires, then the camera reports focus.
    private void longPressFocus() {
        touch(mag.focusButton, MotionEvent.ACTION_DOWN, 500, 1000);
        // Held for 800 ms, so the long press fires before the finger lifts.
        idle(800);
        touch(mag.focusButton, MotionEvent.ACTION_UP, 500, 1000);
        assertTrue(shadowOf(camera()).hasRequestedAutoFocus());
        shadowOf(camera()).invokeAutoFocusCallback(true, camera());
        // Leaves time for the after-focus step to run once focus has been reported.
        idle(300);
    }

    @Test
    public void longPressFocusesThenFreezesOrTakesAPicture() throws Exception {
        // Emptied before start(), so the only file afterwards is the one this test takes.
        File pictures = Harness.pictures();
        start();
        longPressFocus();
        // With the reset afterFocus 1, the long press freezes the frame into imageView.
        assertTrue(mag.frozen);
        assertEquals(View.VISIBLE, mag.imageView.getVisibility());
        mag.backButton.performClick();
        assertFalse(mag.frozen);

        // With afterFocus 2, the same long press takes a picture instead.
        MagUtils.afterFocus = 2;
        longPressFocus();
        // Sleeps real time as well as idling the looper, because the file may appear only after
        // work outside the looper. Gives up after 1000 rounds of at least 20 ms each.
        for (int i = 0; i < 1000 && (pictures.list() == null || pictures.list().length == 0); i++) {
            Thread.sleep(20);
            idle(20);
        }
        // Exactly one file: the second long press took one picture, and the freeze before it took
        // none.
        assertEquals(1, pictures.list().length);
        assertFalse(mag.frozen);
    }

    @Test
    public void focusKeyAndVolumeDownSetToFocusStartFocus() {
        start();
        key(KeyEvent.KEYCODE_FOCUS, 1);
        assertTrue(shadowOf(camera()).hasRequestedAutoFocus());
        shadowOf(camera()).invokeAutoFocusCallback(true, camera());
        // 2 is Focus in the volume-down cycle that PopupsTest walks: 0 light, 1 picture, 2 focus.
        MagUtils.volumeDownAction = 2;
        key(KeyEvent.KEYCODE_VOLUME_DOWN, 0);
        assertTrue(shadowOf(camera()).hasRequestedAutoFocus());
        assertEquals("the light stays off", "off", parameters().getFlashMode());
    }

    @Test
    public void brightButtonCyclesFourScreenBrightnessModes() {
        start();
        // From the reset mode 0, clicks give modes 1, 2, 3, 0. The window brightness becomes 0.6,
        // 0.3, -1 (follow the system setting) and 1.
        float[] levels = {0.6F, 0.3F, -1F, 1F};
        int[] icons = {R.drawable.img_btn_bright_mid, R.drawable.img_btn_bright_low, R.drawable.img_btn_bright_user, R.drawable.img_btn_bright_full};
        for (int i = 0; i < 4; i++) {
            mag.brightButton.performClick();
            assertEquals(levels[i], mag.getWindow().getAttributes().screenBrightness, 0.001F);
            assertEquals(icons[i], icon(mag.brightButton));
            assertEquals((i + 1) % 4, MagUtils.brightnessMode);
        }
    }

    @Test
    public void fullscreenButtonHidesControlsAndMenuOrBackShowsThem() {
        start();
        // Both MENU and BACK key-ups bring the controls back, and BACK here does not close the
        // screen, as the final assert checks.
        for (int showKey : new int[] {KeyEvent.KEYCODE_MENU, KeyEvent.KEYCODE_BACK}) {
            mag.fullscreenButton.performClick();
            assertEquals(View.GONE, mag.zoomBar.getVisibility());
            assertEquals(View.GONE, mag.allButtonLayout.getVisibility());
            assertEquals(R.drawable.img_btn_shrink, icon(mag.fullscreenButton));
            // onKeyUp is called directly, so only the activity's own key handling runs.
            mag.onKeyUp(showKey, new KeyEvent(KeyEvent.ACTION_UP, showKey));
            assertEquals(View.VISIBLE, mag.zoomBar.getVisibility());
            assertEquals(View.VISIBLE, mag.allButtonLayout.getVisibility());
            assertEquals(R.drawable.img_btn_fullscreen, icon(mag.fullscreenButton));
        }
        assertFalse(mag.isFinishing());
    }

    @Test
    public void optionPanelHidesAfterFiveSecondsAndItsButtonBringsItBack() {
        start();
        assertEquals(View.VISIBLE, mag.optionLayout.getVisibility());
        idle(4000);
        assertEquals(View.GONE, mag.optionLayout.getVisibility());
        // The slide-out ends (Robolectric does not run an animation restarted after it was set).
        Animation slide = mag.optionLayout.getAnimation();
        // Asking for the transformation just past start plus duration ends the animation, which
        // fires its end listener; only after that is the option button checked.
        slide.getTransformation(slide.getStartTime() + slide.getDuration() + 1, new Transformation());
        assertEquals(View.VISIBLE, mag.optionButton.getVisibility());
        mag.optionButton.performClick();
        assertEquals(View.VISIBLE, mag.optionLayout.getVisibility());
        assertEquals(View.VISIBLE, mag.topLayout.getVisibility());
    }

    @Test
    public void iconsTurnWithTheDevice() {
        start();
        // 270° from the sensor gives orientation 0, and the icons turn to 90°.
        mag.rotationListener.onOrientationChanged(270);
        idle(400);
        assertEquals(0, MagUtils.orientation);
        assertEquals(90, angle(mag.shutterButton));
        assertEquals(90F, mag.timerText.getRotation(), 0F);
        // Between the bands nothing turns back.
        mag.rotationListener.onOrientationChanged(200);
        // Read at once, without idling, from the screen's own orientation field.
        assertEquals(0, mag.orientation);
        // 10° gives orientation 1 again, and the icons return to 0°.
        mag.rotationListener.onOrientationChanged(10);
        idle(400);
        assertEquals(1, MagUtils.orientation);
        assertEquals(0, angle(mag.shutterButton));
    }
}
