/*
 * Robolectric tests that drive the app's activities and read back the outcome from the static
 * MagUtils fields, view visibility, shadowed dialogs, started intents and log lines. Each test
 * sets the MagUtils fields it depends on, starts or resumes an activity, advances the main looper
 * and then asserts. The helpers wrap the shared steps: start and resume settle the app after
 * lifecycle changes, press clicks a dialog button and runs the posted click, and started pops the
 * next intent the activity launched.
 */
package com.selsara.CozyMag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.Date;

import app.callbacks.MagUtils;

import com.google.android.gms.internal.ads.kp;
import com.google.android.gms.internal.ads.ru;

import reward.RewardCallback;

/** Ads, consent, analytics and the exit prompts, run through the stand-ins of stubs/. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {CameraStandIn.class, TextureViewStandIn.class}, qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdsTest {
    // One minute in milliseconds, used to build dates relative to now.
    private static final long MINUTE = 60000L;
    private ActivityController<CozyMag> controller;
    private CozyMag mag;

    @Before
    public void setUp() {
        Harness.reset();
        // Cleared so that the counts from logged cover only the current test.
        ShadowLog.clear();
    }

    // The camera screen as the app starts it, with its lifecycle at hand.
    private void start() {
        // Granted before setup so that the camera screen starts with its permission.
        Harness.grant("android.permission.CAMERA");
        // setup runs the activity through create, start and resume.
        controller = Robolectric.buildActivity(CozyMag.class).setup();
        StartApp.settle();
        mag = controller.get();
    }

    private void resume() {
        // Pausing and then resuming makes the activity run onResume again, where the tests expect
        // the ad state to be re-read.
        controller.pause().resume();
        StartApp.settle();
    }

    private static void idle(long seconds) {
        // Moves the main looper's clock forward, running every message that falls due within that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    // How many lines the app logged under tag that contain text.
    private static long logged(String tag, String text) {
        // Counts matching lines, so a log line repeated twice counts as two.
        return ShadowLog.getLogsForTag(tag).stream().filter(log -> log.msg.contains(text)).count();
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    // A dialog's button pressed; the dialog hands the click on through the main looper.
    private static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // The click is posted, so the looper must run before the result can be checked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String title(AlertDialog dialog) {
        return shadowOf(dialog).getTitle().toString();
    }

    private void back() {
        mag.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    private Intent started() {
        // Each call removes the intent it returns, and it returns null once none remain.
        return shadowOf(mag).getNextStartedActivity();
    }

    // The splash joins consent and the ads start-up, then opens the magnifier; the opening ad's
    // load at adStartLaunchCount ends in no fill.
    @Test
    public void splashJoinsConsentAndAdsStartThenOpensTheMagnifier() {
        // One below the expected value, so that the splash's increment to 3 can be seen.
        MagUtils.launchCount = 2;
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(3, MagUtils.launchCount);
        assertEquals(1, logged("LENSVIEWM", "MobileAds.initialize()"));
        Intent intent = shadowOf(splash).getNextStartedActivity();
        assertEquals(CozyMag.class.getName(), intent.getComponent().getClassName());
        // The splash finishes itself after starting the magnifier and sets fromActivity.
        assertTrue(splash.isFinishing() && MagUtils.fromActivity);
        assertEquals(1, logged("FirebaseAnalytics", "Event style_banner"));
        StartApp.settle();
        assertEquals(1, logged("COZYMAG", "No fill"));
    }

    // Rule: a reward end time in the future means ad-free; the reward may be renewed once less
    // than columnCount - 1 hours are left.
    @Test
    public void rewardWindowFromTheRewardEndTime() {
        // The columns are minutes until the end time, expected adFree and expected rewardActive.
        // Two hours left is ad-free and renewable, 23.5 hours left is ad-free but not renewable,
        // and an end time an hour in the past is renewable but not ad-free.
        long[][] cases = {{120, 1, 1}, {23 * 60 + 30, 1, 0}, {-60, 0, 1}};
        for (long[] c : cases) {
            MagUtils.lastLaunchDate = new Date(new Date().getTime() + c[0] * MINUTE);
            // A new splash for each case, since the window is read when the splash is created.
            Robolectric.buildActivity(SplashActivity.class).setup();
            assertEquals(c[1] == 1, MagUtils.adFree);
            assertEquals(c[2] == 1, MagUtils.rewardActive);
        }
    }

    // Rule: the banner shows from adStartLaunchCount on, its load ending in no fill, and is taken
    // down while ad-free.
    @Test
    public void bannerShowsFromTheAdStartLaunchUnlessAdFree() {
        // One launch short of the start count keeps the banner hidden.
        MagUtils.launchCount = MagUtils.adStartLaunchCount - 1;
        start();
        assertEquals(View.GONE, mag.adLayout.getVisibility());
        MagUtils.launchCount = MagUtils.adStartLaunchCount;
        resume();
        assertEquals(View.VISIBLE, mag.adLayout.getVisibility());
        // The banner view sits in admobLayout while ads are on.
        assertSame(mag.admobLayout, mag.bannerAd.getParent());
        assertEquals(1, logged("MAGAPP-M", "Banner: failed to load"));
        // The house banner stays hidden while the device is online.
        assertEquals(View.GONE, mag.bannerButton.getVisibility());
        // Set directly, so the following resume must take the banner down.
        MagUtils.adFree = true;
        resume();
        assertEquals(View.GONE, mag.adLayout.getVisibility());
        // The banner view is removed, not just hidden.
        assertEquals(0, mag.admobLayout.getChildCount());
    }

    // Offline, the house banner shows; its click opens the store page of the app it advertises.
    @Test
    public void offlineHouseBannerOpensTheAdvertisedAppsStorePage() {
        Context app = RuntimeEnvironment.getApplication();
        // With no active network, the app goes into offlineMode.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MagUtils.launchCount = MagUtils.adStartLaunchCount;
        start();
        assertTrue(MagUtils.offlineMode);
        assertEquals(View.VISIBLE, mag.bannerButton.getVisibility());
        mag.bannerButton.performClick();
        // Follows the app's own bannerChoice, whether 0 or not, rather than fixing it.
        String advertised = mag.magUtils.bannerChoice == 0 ? "com.selsara.CozyMagPlus" : "com.selsara.Mirror4Selfie";
        assertEquals("market://details?id=" + advertised, started().getDataString());
    }

    @Test
    public void viewerShowsItsBannerThroughMessage24() {
        MagUtils.launchCount = MagUtils.adStartLaunchCount;
        ActivityController<CozyImgViewer> viewer = Robolectric.buildActivity(CozyImgViewer.class,
                new Intent().putExtra("CALLED", true)).setup();
        StartApp.settle();
        CozyImgViewer v = viewer.get();
        assertEquals(View.VISIBLE, v.adBottomContainer.getVisibility());
        assertSame(v.admobBottomContainer, v.mAdView.getParent());
        assertEquals(1, logged("MAGVIEWM", "Banner: failed to load"));
        viewer.pause().stop().destroy();
    }

    private SplashActivityForInterstitialAds openingAdScreen() {
        return Robolectric.buildActivity(SplashActivityForInterstitialAds.class).setup().get();
    }

    private static boolean musicMuted() {
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        return audio.isStreamMute(AudioManager.STREAM_MUSIC);
    }

    // Opening ad preferred and held: a resume starts its screen, which shows it after a second
    // and finishes once it is gone, the music unmuted.
    @Test
    public void openingAdScreenShowsTheAdAndFinishesAfterIt() {
        MagUtils.launchCount = MagUtils.adStartLaunchCount;
        start();
        MagUtils.preferInterstitialAd = true;
        // An opening ad held: the stand-in never loads one.
        kp ad = mag.magUtils.interstitial = new kp();
        // This resume is what sends the magnifier to the opening-ad screen.
        resume();
        assertEquals(SplashActivityForInterstitialAds.class.getName(), started().getComponent().getClassName());
        SplashActivityForInterstitialAds screen = openingAdScreen();
        // After one second the ad shows and mutes the music stream.
        idle(1);
        assertTrue(musicMuted());
        assertFalse(screen.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(musicMuted());
        assertTrue(screen.isFinishing());
        // Back on the magnifier, the screen is not started again at once.
        resume();
        // started() already took the intent from the first resume, so null means there was no
        // second start.
        assertNull(started());
    }

    // Rule: the opening ad shows only when held and interstitialInterval has passed; otherwise
    // the screen finishes at once.
    @Test
    public void openingAdWaitsForTheInterstitialInterval() {
        MagUtils.preferInterstitialAd = true;
        SplashActivityForInterstitialAds screen = openingAdScreen();
        // With no opening ad held, the screen finishes after one second.
        idle(1);
        assertTrue(screen.isFinishing());
        // The last showing is placed 10 s inside and 10 s outside the interval.
        long[] ago = {MagUtils.interstitialInterval - 10000L, MagUtils.interstitialInterval + 10000L};
        for (long before : ago) {
            MagUtils.lastInterstitialDate = new Date(new Date().getTime() - before);
            screen = openingAdScreen();
            kp ad = screen.common.interstitial = new kp();
            idle(1);
            // A callback set on the held ad is taken as the sign that the ad was shown.
            assertEquals(before > MagUtils.interstitialInterval, ad.callback != null);
            assertEquals(before < MagUtils.interstitialInterval, screen.isFinishing());
        }
    }

    // The rewarded ad's load ends in no fill: its buttons hide and the load is tried again 20 s later.
    @Test
    public void rewardedAdNoFillHidesItsButtonsAndRetries() {
        start();
        assertNull(MagUtils.rewardedAd);
        assertEquals(View.GONE, mag.rewardedAdButton.getVisibility());
        // The first load starts together with the activity.
        assertEquals(1, logged("MAGAPP-M", "LOADING : Rewarded Ad"));
        idle(20);
        assertEquals(2, logged("MAGAPP-M", "LOADING : Rewarded Ad"));
        // Message 21 waiting on uiHandler shows that a further retry is queued.
        assertTrue(mag.uiHandler.hasMessages(21));
    }

    // Ask dialog and watch button: the stand-in shows and grants nothing; the test's own reward
    // call makes the app ad-free and takes the banner down.
    @Test
    public void rewardedAdAskDialogWatchAndReward() {
        MagUtils.launchCount = MagUtils.adStartLaunchCount;
        start();
        // A rewarded ad held: the stand-in never loads one.
        MagUtils.rewardedAd = new ru();
        mag.rewardedAdButton.performClick();
        AlertDialog ask = dialog();
        assertTrue(shadowOf(ask).getMessage().toString().contains(MagUtils.rewardMinutes + " minutes"));
        // Watching takes the held ad, leaving null, and starts a new load, which is the second one
        // logged.
        press(ask, DialogInterface.BUTTON_POSITIVE);
        assertNull(MagUtils.rewardedAd);
        // No reward arrives without the call below, so ads stay on.
        assertFalse(MagUtils.adFree);
        assertEquals(2, logged("MAGAPP-M", "LOADING : Rewarded Ad"));
        new RewardCallback(10, mag).onUserEarnedReward();
        assertTrue(MagUtils.adFree);
        assertEquals(View.GONE, mag.adLayout.getVisibility());
        assertNull(mag.bannerAd);
        long left = MagUtils.lastLaunchDate.getTime() - new Date().getTime();
        // The end time lands within a minute of columnCount hours from now.
        assertTrue(Math.abs(left - MagUtils.columnCount * 60 * MINUTE) < MINUTE);
    }

    // Rule: a loaded rewarded ad is kept for 50 minutes, then loaded again.
    @Test
    public void rewardedAdIsReusedForFiftyMinutes() {
        start();
        // One minute on either side of the 50-minute limit: 49 keeps the same ad, and 51 replaces
        // it.
        for (long minutes : new long[] {49, 51}) {
            ru ad = MagUtils.rewardedAd = new ru();
            MagUtils.rewardedAdLoadTime = new Date(new Date().getTime() - minutes * MINUTE);
            resume();
            assertEquals(minutes < 50, MagUtils.rewardedAd == ad);
        }
    }

    // The ad-type question is recorded before it shows; each answer sets the ad style.
    @Test
    public void adTypeQuestionSetsTheAdStyle() {
        // One launch past the start count, where the question may show.
        MagUtils.launchCount = MagUtils.adStartLaunchCount + 1;
        // 0 stands for cancelling the dialog; it cannot clash with the button constants, which are
        // negative.
        int[] answers = {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, 0};
        for (int answer : answers) {
            // Reset on every pass so that the question is asked again.
            MagUtils.askAdType = true;
            MagUtils.selectAdTypeAlready = false;
            if (mag == null) {
                start();
            } else {
                resume();
            }
            AlertDialog question = dialog();
            assertEquals("Ad style", title(question));
            // The flags change as soon as the question shows, before any answer is given.
            assertTrue(MagUtils.selectAdTypeAlready && !MagUtils.askAdType);
            if (answer == 0) {
                question.cancel();
            } else {
                press(question, answer);
            }
            StartApp.settle();
            // Only the positive answer picks the opening ad; cancelling counts as choosing the
            // banner.
            boolean opening = answer == DialogInterface.BUTTON_POSITIVE;
            assertEquals(opening, MagUtils.preferInterstitialAd);
            assertEquals(!opening, MagUtils.skipInterstitial);
            assertEquals(opening ? View.GONE : View.VISIBLE, mag.adLayout.getVisibility());
            assertEquals(!opening, mag.bannerAd != null);
        }
        // Three answers produce one event of each kind.
        assertEquals(1, logged("FirebaseAnalytics", "Event once_ad_choosed"));
        assertEquals(1, logged("FirebaseAnalytics", "Event banner_ad_choosed"));
    }

    @Test
    public void upgradeButtonOpensTheUpgradeStorePage() {
        start();
        mag.upgradeButton.performClick();
        AlertDialog upgrade = dialog();
        assertEquals("CozyMag Plus", title(upgrade));
        press(upgrade, DialogInterface.BUTTON_POSITIVE);
        Intent intent = started();
        assertEquals("market://details?id=com.selsara.CozyMagPlus", intent.getDataString());
        // The intent is aimed at the store app's package.
        assertEquals("com.android.vending", intent.getPackage());
        // The app stays open after handing off to the store.
        assertFalse(mag.isFinishing());
    }

    // Back from the live view saves the settings, then shows the launch's prompt; each answer
    // ends the app, the rating's OK after opening this app's store page.
    @Test
    public void backShowsTheLaunchsPromptAndItsAnswersExit() {
        // Each case is a launch count and the answer given, with 0 meaning cancel. Count 10 shows
        // the upgrade prompt, 38 (twice 19) shows the rating with Never, and ratingLaunchCount
        // shows the rating.
        int[][] cases = {{10, DialogInterface.BUTTON_NEGATIVE}, {10, 0}, {38, DialogInterface.BUTTON_NEUTRAL},
                {MagUtils.ratingLaunchCount, DialogInterface.BUTTON_POSITIVE}};
        for (int[] c : cases) {
            start();
            MagUtils.launchCount = c[0];
            MagUtils.gaveStarFlag = false;
            back();
            // RUN_COUNT already matching the launch count shows that the settings were saved on
            // back.
            assertEquals(c[0], PreferenceManager.getDefaultSharedPreferences(mag).getInt("RUN_COUNT", 0));
            if (c[1] == 0) {
                dialog().cancel();
            } else {
                press(dialog(), c[1]);
            }
            assertTrue(mag.isFinishing() && MagUtils.exitRequested);
            // Every rating answer, Never included, sets gaveStarFlag; the upgrade prompt at 10
            // does not.
            assertEquals(c[0] != 10, MagUtils.gaveStarFlag);
            Intent page = started();
            // Only the rating's OK opens a store page.
            assertEquals(c[1] == DialogInterface.BUTTON_POSITIVE, page != null
                    && page.getDataString().equals("market://details?id=com.selsara.CozyMag"));
        }
    }

    // Rule: upgrade at 10 and 15 (not ad-free; 15 forced) and at 25, 45, ...; rating at
    // ratingLaunchCount and at multiples of 19 (with Never); the upgrade wins where both fall.
    @Test
    public void backPromptSchedule() {
        start();
        // The columns are launch count, adFree, expected title, cancelable and whether the Never
        // button shows. 57 is 3 × 19, so it gets the rating even when ad-free; 285 is both 15 × 19
        // and 25 + 13 × 20, so the upgrade wins.
        Object[][] cases = {{10, false, "CozyMag Plus", true, false}, {15, false, "CozyMag Plus", false, false},
                {25, true, "CozyMag Plus", true, false}, {45, false, "CozyMag Plus", true, false},
                {MagUtils.ratingLaunchCount, false, "Rate CozyMag", true, false}, {57, true, "Rate CozyMag", true, true},
                {285, false, "CozyMag Plus", true, false}};
        for (Object[] c : cases) {
            MagUtils.launchCount = (Integer) c[0];
            MagUtils.adFree = (Boolean) c[1];
            back();
            AlertDialog prompt = dialog();
            assertEquals(c[2], title(prompt));
            assertEquals(c[3], shadowOf(prompt).isCancelable());
            assertEquals(c[4], prompt.getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility() == View.VISIBLE);
            // Dismissed rather than answered, so the app keeps running for the next case.
            prompt.dismiss();
            assertFalse(mag.isFinishing());
        }
        // Ad-free at 15, or at 10 with the opening ad held but shown just now: no prompt, exit.
        for (int count : new int[] {15, 10}) {
            start();
            MagUtils.launchCount = count;
            MagUtils.adFree = count == 15;
            MagUtils.preferInterstitialAd = count == 10;
            mag.magUtils.interstitial = new kp();
            MagUtils.lastInterstitialDate = new Date();
            back();
            // The latest dialog not showing means that no prompt is up.
            assertFalse(dialog().isShowing());
            assertTrue(mag.isFinishing());
        }
    }
}
