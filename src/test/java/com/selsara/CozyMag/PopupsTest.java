/*
 * Drives the popups of the CozyMag camera screen by clicking views inside each popup's content
 * view, then reading back renderer, MagUtils, view and stored-preference state. start() keeps the
 * ActivityController so tests can pause and resume the screen. A pause is what lets the stored
 * settings be read and what closes every open popup. Pressing back with a held ad object, followed
 * by a pause and resume, brings up the to-do popup. Several tests set the launch count to
 * MagUtils.adStartLaunchCount so the banner shows at start and its hiding can be checked.
 */
package com.selsara.CozyMag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowInsets;
import android.widget.Button;
import android.widget.PopupWindow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.callbacks.CameraTextureRenderer;
import app.callbacks.MagUtils;
import app.zoom.CameraController;

import com.google.android.gms.internal.ads.kp;

/** The camera screen's popups: colour filter, settings, help and the to-do popup after an opening ad. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {CameraStandIn.class, TextureViewStandIn.class}, qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PopupsTest {
    // Kept so tests can pause and resume the screen after start().
    private ActivityController<CozyMag> controller;
    private CozyMag mag;

    @Before
    public void setUp() {
        Harness.reset();
    }

    // The camera screen as the app starts it, with its lifecycle at hand.
    private void start() {
        Harness.grant("android.permission.CAMERA");
        controller = Robolectric.buildActivity(CozyMag.class).setup();
        // Same steps as Harness.startMag, but the controller is kept.
        StartApp.settle();
        mag = controller.get();
    }

    private void click(View root, int id) {
        root.findViewById(id).performClick();
    }

    private String text(View root, int id) {
        return ((Button) root.findViewById(id)).getText().toString();
    }

    private static int resId(Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }

    private boolean navigationBarShown() {
        // Reads the visibility that the window's insets controller requests for the navigation
        // bars, which full-screen mode clears.
        return (mag.getWindow().getInsetsController().getRequestedVisibleTypes() & WindowInsets.Type.navigationBars()) != 0;
    }

    // Picks one filter in the colour filter popup, opened from its button.
    private void chooseFilter(int id) {
        mag.colorFilterButton.performClick();
        // Checked on both sides, so any choice, Close included, must dismiss the popup.
        assertTrue(mag.filterPopup.isShowing());
        click(mag.filterView, id);
        assertFalse(mag.filterPopup.isShowing());
    }

    @Test
    public void colourFilterPopupSetsTheFilterTheRendererHolds() {
        start();
        chooseFilter(R.id.BtnFilterGrayscale);
        // 3 is the number the grayscale button gives, as the cases in the next test also show.
        assertEquals(3, ((CameraTextureRenderer) mag.cameraPreview).selectedFilter);
        assertEquals(R.drawable.img_btn_effect_grayscale, resId(mag.colorFilterButton.getDrawable()));
        assertEquals("Grayscale", mag.toastText.getText().toString());
        assertEquals(View.VISIBLE, mag.toastText.getVisibility());
    }

    // Rule: each button stands for one filter number; the text filters take the text thumb; Close
    // leaves the filter as it is.
    @Test
    public void filterButtonsGiveTheirFilterNumbers() {
        start();
        // Each case is: button, filter number, and 1 when the exposure bar should take the text
        // thumb.
        int[][] cases = {{R.id.BtnFilterNegative, 1, 0}, {R.id.BtnFilterNGText, 2, 1}, {R.id.BtnFilterSepia, 4, 0},
                {R.id.BtnFilterNGTextGreen, 10, 1}, {R.id.BtnFilterNone, 0, 0}, {R.id.BtnFilterGrayscale, 3, 0}};
        for (int[] c : cases) {
            chooseFilter(c[0]);
            assertEquals(c[1], ((CameraTextureRenderer) mag.cameraPreview).selectedFilter);
            assertEquals(c[2] == 1 ? R.drawable.seek_thumb_text : R.drawable.seek_thumb_bright, resId(mag.exposureBar.getThumb()));
        }
        // Close comes right after grayscale, so filter 3 must stay.
        chooseFilter(R.id.BtnChooseFilterDialogClose);
        assertEquals(3, ((CameraTextureRenderer) mag.cameraPreview).selectedFilter);
    }

    @Test
    public void settingsPopupChoicesTakeEffectAndAreSaved() {
        // A launch count of adStartLaunchCount makes the banner show at start, so its hiding can
        // be checked.
        MagUtils.launchCount = MagUtils.adStartLaunchCount;
        start();
        assertEquals(View.VISIBLE, mag.adLayout.getVisibility());
        mag.settingsButton.performClick();
        View settings = mag.settingsPopup.getContentView();
        // The reset afterFocus 1 is labelled Freeze screen; one click makes it 2.
        assertEquals("Freeze screen", text(settings, R.id.BtnAfterFocus));
        click(settings, R.id.BtnAfterFocus);
        click(settings, R.id.BtnVolumeUp);
        // Volume down goes from 0 to 1, and volume up from true to false.
        click(settings, R.id.BtnVolumeDown);
        assertEquals(2, MagUtils.afterFocus);
        assertFalse(MagUtils.volumeUpCapture);
        assertEquals(1, MagUtils.volumeDownAction);
        click(settings, R.id.checkPreferAd);
        click(settings, R.id.checkFullScreen);
        click(settings, R.id.checkSwapButtons);
        assertTrue(MagUtils.preferInterstitialAd && MagUtils.fullScreenMode && MagUtils.swapShutterButtons);
        // With these boxes on, the banner is hidden.
        assertEquals(View.GONE, mag.adLayout.getVisibility());
        // Swapping exchanges the fields: shutterButton becomes the view with id BtnFreeze, and
        // freezeButton the one with BtnCamera.
        assertSame(mag.findViewById(R.id.BtnFreeze), mag.shutterButton);
        assertSame(mag.findViewById(R.id.BtnCamera), mag.freezeButton);
        assertFalse(navigationBarShown());
        click(settings, R.id.BtnClose);
        // Close sets settingsPopup back to null, not merely dismissed.
        assertNull(mag.settingsPopup);
        // The stored values are read only after the pause, under the key names shown.
        controller.pause();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mag);
        assertEquals(2, prefs.getInt("AFTER_FOCUS", -1));
        assertFalse(prefs.getBoolean("VOLUME_UP_SAVE", true));
        assertEquals(1, prefs.getInt("VOLUME_DOWN_FUNCTION", -1));
        assertTrue(prefs.getBoolean("SHOW_ONCE_AD", false));
        assertTrue(prefs.getBoolean("HIDE_SYSTEM_BUTTONS", false));
        assertTrue(prefs.getBoolean("RIGHT_CAMERA_BUTTON", false));
    }

    // Rule: after-focus cycles nothing, freeze, picture; volume-down cycles light, picture, focus
    // and skips the light where the camera has none; volume-up without a light does nothing.
    @Test
    public void settingsCycleThroughTheirValues() {
        start();
        mag.settingsButton.performClick();
        View settings = mag.settingsPopup.getContentView();
        // From the reset afterFocus 1, clicks give 2, 0, 1, that is (i + 2) % 3, labelled picture,
        // nothing, freeze.
        String[] afterFocus = {"Take picture", "Do nothing", "Freeze screen"};
        // From the reset volumeDownAction 0, clicks give 1, 2, 0, labelled picture, focus,
        // flashlight.
        String[] volumeDown = {"Take picture", "Focus", "Flashlight"};
        for (int i = 0; i < 3; i++) {
            click(settings, R.id.BtnAfterFocus);
            assertEquals(afterFocus[i], text(settings, R.id.BtnAfterFocus));
            assertEquals((i + 2) % 3, MagUtils.afterFocus);
            click(settings, R.id.BtnVolumeDown);
            assertEquals(volumeDown[i], text(settings, R.id.BtnVolumeDown));
            assertEquals((i + 1) % 3, MagUtils.volumeDownAction);
        }
        // With no light the cycle skips 0, so three clicks from 0 go 1, 2, 1.
        CameraController.lightSupported = false;
        for (int i = 0; i < 3; i++) {
            click(settings, R.id.BtnVolumeDown);
        }
        assertEquals(1, MagUtils.volumeDownAction);
        // Volume up starts true; with no light its only other choice is Do nothing, so two clicks
        // bring it back to Take picture.
        click(settings, R.id.BtnVolumeUp);
        assertEquals("Do nothing", text(settings, R.id.BtnVolumeUp));
        click(settings, R.id.BtnVolumeUp);
        assertTrue(MagUtils.volumeUpCapture);
        assertEquals("Take picture", text(settings, R.id.BtnVolumeUp));
    }

    // The check boxes: off again gives the banner, the normal system bars and the buttons back.
    @Test
    public void settingsCheckBoxesTurnOffAgain() {
        MagUtils.launchCount = MagUtils.adStartLaunchCount;
        start();
        mag.settingsButton.performClick();
        View settings = mag.settingsPopup.getContentView();
        // Each box is clicked twice, first on and then off.
        for (int id : new int[] {R.id.checkPreferAd, R.id.checkFullScreen, R.id.checkSwapButtons}) {
            click(settings, id);
            click(settings, id);
        }
        assertFalse(MagUtils.preferInterstitialAd || MagUtils.fullScreenMode || MagUtils.swapShutterButtons);
        // After the boxes go off, skipInterstitial is set, though reset() had cleared it.
        assertTrue(MagUtils.skipInterstitial);
        assertEquals(View.VISIBLE, mag.adLayout.getVisibility());
        assertSame(mag.findViewById(R.id.BtnCamera), mag.shutterButton);
        assertTrue(navigationBarShown());
    }

    @Test
    public void helpShowsOnTheFirstRunAndFromItsButton() {
        // Set before start() so the help popup opens on its own at first run.
        MagUtils.firstHelpPending = true;
        start();
        assertTrue(mag.firstHelpPopup.isShowing());
        // Opening the popup clears the pending flag.
        assertFalse(MagUtils.firstHelpPending);
        click(mag.firstHelpView, R.id.BtnOk);
        // OK on the first-run help sets the field to null. Opened from the help button, the field
        // is kept and the popup is only dismissed.
        assertNull(mag.firstHelpPopup);
        mag.helpButton.performClick();
        PopupWindow help = mag.firstHelpPopup;
        assertTrue(help.isShowing());
        click(mag.firstHelpView, R.id.BtnOk);
        assertFalse(help.isShowing());
        controller.pause();
        // After a pause NEED_FIRST_SETTINGS is stored as false, so help will not open on its own
        // again.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(mag).getBoolean("NEED_FIRST_SETTINGS", true));
    }

    // Back with an opening ad held shows it; the next resume shows the to-do popup.
    private PopupWindow toDo() {
        // With preferInterstitialAd on and an object of class kp held, back sets showToDo instead
        // of finishing.
        MagUtils.preferInterstitialAd = true;
        mag.magUtils.interstitial = new kp();
        mag.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(mag.showToDo);
        // The pause and resume act as the return from the ad. The resume shows the to-do popup,
        // which is found as the application's latest popup.
        controller.pause().resume();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup;
    }

    @Test
    public void toDoPopupAfterAnOpeningAd() {
        start();
        PopupWindow popup = toDo();
        // Open magnifier dismisses the popup and brings the preview back, which settle() lets
        // finish.
        click(popup.getContentView(), R.id.BtnOpenMagnifier);
        assertFalse(popup.isShowing());
        StartApp.settle();
        assertFalse(mag.isFinishing());
        assertTrue(mag.previewStarted && mag.cameraPreview != null);
        popup = toDo();
        click(popup.getContentView(), R.id.BtnPurchase);
        // Purchase starts an intent with a market: data URI and leaves the screen open.
        Intent intent = shadowOf(mag).getNextStartedActivity();
        assertEquals("market://details?id=com.selsara.CozyMagPlus", intent.getDataString());
        assertFalse(mag.isFinishing());
        popup = toDo();
        // Exit finishes the screen and sets exitRequested.
        click(popup.getContentView(), R.id.BtnExit);
        assertTrue(mag.isFinishing() && MagUtils.exitRequested);
    }

    // Dismissing the to-do popup any other way leaves the app.
    @Test
    public void toDoPopupDismissedOtherwiseExits() {
        start();
        toDo().dismiss();
        assertTrue(mag.isFinishing() && MagUtils.exitRequested);
    }

    // Back pressed in a popup, as the system hands it to the popup's window.
    private static void back(PopupWindow popup) {
        // Idles first so pending work from showing the popup has run before the keys arrive.
        shadowOf(Looper.getMainLooper()).idle();
        View window = popup.getContentView().getRootView();
        // Down then up, sent to the popup's root view, as its window would receive them.
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    // Back closes each popup; a pause closes every popup.
    @Test
    public void popupsCloseOnBackAndOnPause() {
        start();
        mag.settingsButton.performClick();
        mag.colorFilterButton.performClick();
        mag.helpButton.performClick();
        // All three popups are open at once; back closes each one separately.
        PopupWindow[] popups = {mag.settingsPopup, mag.filterPopup, mag.firstHelpPopup};
        for (PopupWindow popup : popups) {
            assertTrue(popup.isShowing());
            back(popup);
            assertFalse(popup.isShowing());
        }
        mag.settingsButton.performClick();
        mag.colorFilterButton.performClick();
        mag.helpButton.performClick();
        popups = new PopupWindow[] {mag.settingsPopup, mag.filterPopup, mag.firstHelpPopup};
        // A single pause closes all three.
        controller.pause();
        for (PopupWindow popup : popups) {
            assertFalse(popup.isShowing());
        }
        assertNull(mag.filterPopup);
    }
}
