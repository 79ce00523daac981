/*
 * Checks the start-up path under Robolectric. This covers saved preferences read by
 * MyApplication.onCreate into MagUtils fields, and the splash screen's launch count, banner size
 * and hand-off to CozyMag. It also covers the check that closes the magnifier, the camera
 * permission dialogs, and what is saved on pause or on a crash. Harness.reset runs before each
 * test because the tests read and set static MagUtils fields that outlive any one activity. Some
 * preferences are written on worker threads, so those values are polled with awaitPref rather than
 * read at once.
 */
package com.selsara.CozyMag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.hardware.Camera;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import java.security.Permission;
import java.util.Date;

import app.callbacks.MagUtils;
import app.zoom.CameraController;

/** Start-up (settings, splash, launch check), the camera permission and leaving the magnifier. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {CameraStandIn.class, TextureViewStandIn.class}, qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartupTest {
    // The application and its default preferences, fetched again for each test in setUp.
    private MyApplication app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        Harness.reset();
        app = (MyApplication) RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
    }

    // Waits for a worker thread's write of the value to the preferences.
    private void awaitPref(String key, long value) throws InterruptedException {
        // Polls up to 1000 times at 10 ms, about ten seconds. The assert after the loop makes a
        // timeout fail and show the last value seen.
        for (int i = 0; i < 1000 && !Long.valueOf(value).equals(pref(key)); i++) {
            Thread.sleep(10);
        }
        assertEquals(Long.valueOf(value), pref(key));
    }

    private Long pref(String key) {
        // getAll returns the stored Integer or Long, which is widened to Long for comparing; an
        // absent key gives null.
        Object stored = prefs.getAll().get(key);
        return stored == null ? null : ((Number) stored).longValue();
    }

    // A tap on a button of the dialog that shows; the dialog hands the click on through the looper.
    private static void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // idle runs the queued click handler before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void savedSettingsReachTheMagnifier() {
        long now = System.currentTimeMillis();
        // commit writes synchronously, so the values are stored before onCreate reads them.
        prefs.edit().putInt("ZOOM", 70).putBoolean("AUTO_FOCUS", false).putInt("SCREEN_BRIGHT", 2)
                .putInt("RUN_COUNT", 4).putLong("TOTAL_USAGE_TIME", 500).putBoolean("NEED_FIRST_SETTINGS", false)
                .putBoolean("SHOW_OPENING_AD", true).putBoolean("SHOW_ONCE_AD", false)
                .putString("LAST_TIME", "2024-03-01 10:20:30").putLong("REWARD_END_TIME", now + 48 * 3600000L).commit();
        // onCreate is called again by hand so the application reloads the preferences just written
        // into MagUtils.
        app.onCreate();
        assertEquals(4, MagUtils.launchCount);
        assertEquals(500, MagUtils.totalUsageTime);
        // SHOW_ONCE_AD overrides SHOW_OPENING_AD; a reward end past 24 hours ahead is brought back.
        assertFalse(MagUtils.preferInterstitialAd);
        assertTrue(MagUtils.lastLaunchDate.getTime() <= System.currentTimeMillis() + 24 * 3600000L);
        // The deprecated Date constructor counts years from 1900 and months from 0, so these
        // arguments match the LAST_TIME string.
        assertEquals(new Date(124, 2, 1, 10, 20, 30), MagUtils.lastPauseDate);

        CozyMag mag = Harness.startMag();
        assertEquals("x3.1", mag.zoomText.getText().toString());
        assertEquals(70, mag.zoomBar.getProgress());
        assertEquals(mag.getString(R.string.strManualFocus), mag.focusText.getText().toString());
        assertEquals(0.3F, mag.getWindow().getAttributes().screenBrightness, 0.001F);
    }

    @Test
    public void splashCountsTheLaunchSizesTheBannerAndOpensTheMagnifierOnce() throws Exception {
        // setup runs the splash through resume. The launch is counted and the banner sized during
        // that call, before any looper time passes.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(2, MagUtils.launchCount);
        // 360 dp wide: 360/320*50 = 56 dp, under 15% of the 640 dp height.
        assertEquals(360, MagUtils.bannerAdSize.widthDp);
        // 360 / 320 * 50 = 56.25, kept as the whole number 56.
        assertEquals(56, MagUtils.bannerAdSize.heightDp);
        // The magnifier is started from a delayed message, which settle's two seconds run.
        StartApp.settle();
        assertEquals(CozyMag.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // The first getNextStartedActivity consumed the magnifier's intent, so a second non-null
        // intent would mean two starts.
        assertNull("the delayed start must not open a second magnifier", shadowOf(splash).getNextStartedActivity());
        assertTrue(splash.isFinishing());
        // RUN_COUNT is written off the main thread, so the test polls for it.
        awaitPref("RUN_COUNT", 2);
    }

    @Test
    @Config(qualifiers = "w800dp-h1280dp-mdpi")
    public void wideScreenBannerIsCappedAt90dp() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(800, MagUtils.bannerAdSize.widthDp);
        // 800 / 320 * 50 = 125 dp, which is above the 90 dp cap, so 90 is kept.
        assertEquals(90, MagUtils.bannerAdSize.heightDp);
    }

    @Test
    public void backOnTheSplashOpensTheMagnifierWithoutTheOpeningAd() {
        // create only: the splash has not resumed, and the null check shows no start is queued
        // yet.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().get();
        assertNull(shadowOf(splash).peekNextStartedActivity());
        // Back is sent straight to onKeyUp with a null event. The splash then marks the
        // interstitial as skipped and starts CozyMag at once.
        splash.onKeyUp(android.view.KeyEvent.KEYCODE_BACK, null);
        assertTrue(MagUtils.skipInterstitial);
        assertEquals(CozyMag.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void installedPlusAppTakesOverTheLaunch() {
        String plus = "com.selsara.CozyMagPlus";
        PackageManager pm = app.getPackageManager();
        PackageInfo info = new PackageInfo();
        info.packageName = plus;
        shadowOf(pm).installPackage(info);
        ResolveInfo viewer = new ResolveInfo();
        // An ACTION_VIEW handler is registered too, so the only difference between the two halves
        // of the test is the launcher activity added below.
        viewer.activityInfo = shadowOf(pm).addActivityIfNotPresent(new ComponentName("browser", "browser.View"));
        shadowOf(pm).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW), viewer);
        // Without a launch intent for it, the splash goes on to the magnifier.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        StartApp.settle();
        assertEquals(CozyMag.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertEquals(2, MagUtils.launchCount);

        ComponentName main = new ComponentName(plus, plus + ".Main");
        shadowOf(pm).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(pm).addIntentFilterForActivity(main, filter);
        // create is enough here: once the installed package has a launch intent, the splash starts
        // it and finishes during onCreate.
        splash = Robolectric.buildActivity(SplashActivity.class).create().get();
        assertEquals(plus, shadowOf(splash).getNextStartedActivity().getComponent().getPackageName());
        assertTrue(splash.isFinishing());
        // The count stays at the 2 reached by the first splash.
        assertEquals("the launch is not counted", 2, MagUtils.launchCount);
    }

    @Test
    public void fromTheSixthLaunchTheLaunchCheckClosesTheMagnifier() {
        // Set before the start so the check in the magnifier sees six launches.
        MagUtils.launchCount = 6;
        CozyMag mag = Harness.startMag();
        assertTrue(mag.isFinishing());
        assertFalse(CameraController.cameraActive);
    }

    @Test
    public void grantedCameraOpensTheBackCameraAndSizesThePreview() throws Exception {
        // A front camera listed first: the app must still take the back one.
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.orientation = 90;
        ShadowCamera.clearCameraInfo();
        ShadowCamera.addCameraInfo(0, front);
        ShadowCamera.addCameraInfo(1, back);

        // launch follows the launcher through each started activity with Allow. The null folder
        // means nothing is drawn, and it returns the last activity, the magnifier.
        CozyMag mag = (CozyMag) StartApp.launch(true, null);
        assertEquals(1, MagUtils.cameraPermissionAskCount);
        // Id 1 is the back camera added above; id 0 is the front one.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertTrue(CameraController.cameraActive);
        assertSame(mag.cameraPreview, mag.surfaceLayout.getChildAt(0));
        // A 1080x1920 screen wants 16:9: no picture size is, and the next is smaller than the
        // screen, so the largest stays; the preview takes the picture's 4:3.
        Camera.Parameters parameters = CameraStandIn.current;
        assertEquals(1600, parameters.getPictureSize().width);
        assertEquals(960, parameters.getPreviewSize().width);
        assertEquals("x2.5", mag.zoomText.getText().toString());
    }

    @Test
    public void setupPreviewPrefersTheScreensAspectThenTheLastLargeEnoughSize() {
        CozyMag mag = Harness.startMag();
        // In the first case a 16:9 picture size exists (4032/2268 = 1.78) and wins over 4000x3000,
        // which has a larger area. In the second case none is 16:9, so the largest size,
        // 2048x1536, stays.
        String[][] cases = {
                // picture sizes, preview sizes, chosen picture, chosen preview
                {"4000x3000,4032x2268,1280x720", "1920x1080,1440x1080,640x480", "4032x2268", "1920x1080"},
                {"2048x1536,1600x1200,640x480", "1920x1080,1280x720,800x480", "2048x1536", "1280x720"},
        };
        for (String[] c : cases) {
            Camera camera = mag.cameraController.camera;
            Camera.Parameters parameters = camera.getParameters();
            // The raw parameter strings are overwritten so the camera reports these lists as its
            // supported sizes.
            parameters.set("picture-size-values", c[0]);
            parameters.set("preview-size-values", c[1]);
            camera.setParameters(parameters);
            // An empty message 0 makes the magnifier set the camera up again; settle runs it.
            mag.uiHandler.sendEmptyMessage(0);
            StartApp.settle();
            Camera.Size picture = CameraStandIn.current.getPictureSize();
            Camera.Size preview = CameraStandIn.current.getPreviewSize();
            assertEquals(c[2], picture.width + "x" + picture.height);
            assertEquals(c[3], preview.width + "x" + preview.height);
        }
    }

    @Test
    public void refusedCameraIsAskedAgainThenSentToAppSettingsOrExit() {
        // Two rounds of refusal. Each new magnifier shows the app's dialog, Allow there raises the
        // ask count and requests with code 1001, and the denial keeps the camera off.
        for (int ask = 1; ask <= 2; ask++) {
            CozyMag mag = Robolectric.buildActivity(CozyMag.class).setup().get();
            press(AlertDialog.BUTTON_POSITIVE);
            assertEquals(ask, MagUtils.cameraPermissionAskCount);
            assertEquals(1001, shadowOf(mag).getLastRequestedPermission().requestCode);
            mag.onRequestPermissionsResult(1001, new String[] {"android.permission.CAMERA"}, new int[] {PackageManager.PERMISSION_DENIED});
            StartApp.settle();
            assertFalse(CameraController.cameraActive);
        }
        // After two asks, the third magnifier's dialog offers the app settings instead.
        CozyMag mag = Robolectric.buildActivity(CozyMag.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(mag.getString(R.string.strAppSettings), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        press(AlertDialog.BUTTON_POSITIVE);
        Intent settings = shadowOf(mag).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        // The package: URI points the settings screen at this app.
        assertEquals("package:com.selsara.CozyMag", settings.getDataString());
        // The negative button of the latest dialog closes the magnifier.
        press(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(mag.isFinishing());
    }

    @Test
    public void pauseSavesSettingsAddsUsageTimeAndReleasesTheCamera() throws Exception {
        MagUtils.totalUsageTime = 100;
        CozyMag mag = Harness.startMag();
        Camera camera = mag.cameraController.camera;
        mag.zoomBar.setProgress(80);
        // Sleeping 1.1 s of real time lets the usage clock pass a whole second.
        Thread.sleep(1100);
        // Setting the screen up again ("Full screen") does not start a new session.
        mag.settingsButton.performClick();
        mag.settingsPopup.getContentView().findViewById(R.id.checkFullScreen).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // onPause is called directly. ZOOM is read at once, so it is stored before onPause
        // returns, while TOTAL_USAGE_TIME is polled.
        mag.onPause();
        assertEquals(80, prefs.getInt("ZOOM", -1));
        // At least the one second waited, in whole seconds, on top of the 100 saved before.
        assertTrue(MagUtils.totalUsageTime > 100);
        awaitPref("TOTAL_USAGE_TIME", MagUtils.totalUsageTime);
        // The camera was kept in a local before pausing because the controller field is null
        // afterwards.
        assertTrue(shadowOf(camera).isReleased());
        assertNull(mag.cameraController);
        assertFalse(CameraController.cameraActive);
    }

    @Test
    public void crashOnAWorkerThreadReleasesTheCamera() throws Exception {
        CozyMag mag = Harness.startMag();
        Camera camera = mag.cameraController.camera;
        // The handler ends the process with System.exit(0); here the exit is refused instead.
        System.setSecurityManager(new SecurityManager() {
            // An empty checkPermission lets every other check pass, including removing this
            // manager in finally.
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                // Throwing here makes System.exit fail, so the JVM running the tests keeps going.
                throw new SecurityException("exit " + status);
            }
        });
        try {
            Thread worker = new Thread(() -> {
                throw new IllegalStateException("crash");
            });
            worker.start();
            // The uncaught exception handler runs on the worker before it dies, and join waits for
            // that, so the release is done before the asserts.
            worker.join();
        } finally {
            // Removed in finally so later tests run without this manager even if the join fails.
            System.setSecurityManager(null);
        }
        assertTrue(shadowOf(camera).isReleased());
        assertNull(mag.cameraController);
    }
}
