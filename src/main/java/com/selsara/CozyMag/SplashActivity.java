/*
 * Serves as the launch screen. If the com.selsara.CozyMagPlus package is installed and gives a
 * launch intent, it starts that app and finishes. Otherwise it sets up analytics, counts this run,
 * resets per-run ad flags and works out a banner size from the screen size, then starts
 * SplashHandler with message 1. onResume posts proceedToMain after 500 ms, and a back press calls
 * it at once. proceedToMain settles the reward and ad state, may request an interstitial, saves
 * the preferences and opens CozyMag, finishing the splash.
 */
package com.selsara.CozyMag;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.ui.DialogHost;

import java.util.Date;
import java.util.Random;

import app.callbacks.MagUtils;
import app.callbacks.SplashHandler;
import app.callbacks.WindowInsetsListener;

import p3.i_2;

@SuppressLint("CustomSplashScreen")
public class SplashActivity extends DialogHost {
    public MagUtils common;
    public FirebaseAnalytics analytics;

    public static final int SHOW_ALERT_DIALOG = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d("MAGAPP-S", "Start of SplashActivity");

        setContentView(R.layout.activity_splash);

        // Any exception from CookieManager.getInstance is ignored, so startup continues without
        // it.
        try {
            CookieManager.getInstance();
        } catch (Exception ignored) { }

        // CozyMagPlus가 설치되어 있는지 확인한다
        PackageManager packageManager = getPackageManager();
        Intent viewIntent = new Intent(Intent.ACTION_VIEW);
        // The package check runs only when some activity resolves a bare ACTION_VIEW intent.
        if (viewIntent.resolveActivity(packageManager) != null) {
            try {
                // getPackageInfo throws NameNotFoundException when the package is absent, which
                // skips the hand-off. The flag 1 is PackageManager.GET_ACTIVITIES.
                packageManager.getPackageInfo("com.selsara.CozyMagPlus", 1);
                // 설치되어 있을 경우는 무조건 CozyMagPlus을 실행한다
                try {
                    Intent appIntent = getPackageManager().getLaunchIntentForPackage("com.selsara.CozyMagPlus");
                    if (appIntent != null) {
                        startActivity(appIntent);
                        finish();
                        // Once the companion app is started, the rest of setup is skipped; without a
                        // launch intent, or when starting it fails, setup continues below.
                        return;
                    }
                } catch (Exception ignored) {
                }
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }

        //region 파이어배이스 애널리틱스 초기화
        analytics = FirebaseAnalytics.getInstance(this);
        //endregion

        // 공통모듈 초기화
        common = MagUtils.getInstance(this);
        // launchCount is static and was loaded at process start. It is raised once per splash run
        // here, later compared with adStartLaunchCount, and saved in proceedToMain.
        common.launchCount++;

        //region 초기값들을 설정한다
        MagUtils.lockRotation = false;
        MagUtils.skipInterstitial = false;
        MagUtils.adLoadRequested = false;
        //endregion

        //region 필요한 공통변수를 정의한다
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        // The width in dp is truncated, while the height below is rounded.
        int screenWidthDp = (int) (metrics.widthPixels / metrics.density);
        Context context = common.context;
        Resources resources;
        DisplayMetrics displayMetrics;
        int screenHeightDp;
        // The height is taken from the application context's resources when available. A value of
        // -1 marks it as unknown and selects i_2.k below.
        if (context != null && (resources = (context.getApplicationContext() != null ? context.getApplicationContext() : context).getResources())
                != null && (displayMetrics = resources.getDisplayMetrics()) != null
                && resources.getConfiguration() != null) {
            screenHeightDp = Math.round(displayMetrics.heightPixels / displayMetrics.density);
        } else {
            screenHeightDp = -1;
        }
        // 화면 크기에 맞는 배너 크기를 정한다
        i_2 adSize;
        if (screenHeightDp == -1) {
            adSize = i_2.k;
        } else {
            // Example: 360 x 640 dp gives maxHeight min(90, 96) = 90. A width of 360 or less falls
            // to round(360/320*50) = 56, so the height is 56. For 700 x 400 dp, maxHeight is 60
            // and 700/728*90 rounds to 87, capped at 60. The outer max keeps the height at no less
            // than 50, even when 15% of the screen is smaller.
            int maxHeight = Math.min(90, Math.round(screenHeightDp * 0.15F));
            int bannerHeight = Math.max(Math.min(screenWidthDp > 655 ? Math.round(screenWidthDp / 728.0F * 90.0F)
                    : screenWidthDp > 632 ? 81
                    : screenWidthDp > 526 ? Math.round(screenWidthDp / 468.0F * 60.0F)
                    : screenWidthDp > 432 ? 68 : Math.round(screenWidthDp / 320.0F * 50.0F), maxHeight),
                    50);
            adSize = new i_2(screenWidthDp, bannerHeight);
        }
        adSize.d = true;
        // The chosen size is kept globally in MagUtils for later banner requests.
        MagUtils.bannerAdSize = adSize;
        //endregion

        View mainLayout = findViewById(R.id.layoutMain);
        // The insets listener is attached only on API 30 (R) and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
            mainLayout.setOnApplyWindowInsetsListener(new WindowInsetsListener(mainLayout, 0));

        Log.d("MAGAPP-S", "SplashActivity : mRunCount = " + MagUtils.launchCount);
        handler = new SplashHandler(this, this);
        // Message 1 runs the consent check, and ads start before CozyMag opens.
        handler.sendEmptyMessage(1);
    }

    public SplashHandler handler;

    public boolean backPressed = false;

    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Only the first back press sets skipInterstitial. Every back press moves on
                // immediately.
                boolean alreadyPressed = backPressed;
                backPressed = true;
                if (!alreadyPressed)
                    MagUtils.skipInterstitial = true;
                proceedToMain();
                return true;
        }

        return false;
    }

    @Override
    public final void onResume() {
        super.onResume();

        // One analytics event is logged on each resume, chosen by the stored ad-style preference.
        if (MagUtils.preferInterstitialAd) {
            Bundle params = new Bundle();
            params.putString("ad_style", "interstitial_ads");
            analytics.logEvent("style_interstitial", params);
        } else {
            Bundle params = new Bundle();
            params.putString("ad_style", "banner_ads");
            analytics.logEvent("style_banner", params);
        }

        if (MagUtils.preferInterstitialAd && common.interstitial != null && MagUtils.interstitialLoadedTime != null) {
            new Date().getTime();
            MagUtils.interstitialLoadedTime.getTime();
        }

        // 메인 액티비티를 연다
        handler.postDelayed(this::proceedToMain, 500 /*delayMillis*/);
    }

    public final void proceedToMain() {
        Log.d("MAGAPP", "Start of proceedToMain()");

        // After the first call runs finish(), a later delayed call or back press returns here
        // instead of opening CozyMag twice.
        if (isFinishing() || isDestroyed()) {
            // Don't attempt to transition if the activity is in an invalid state.
            return;
        }

        // Reward and ad decisions run only when consentInfo exists and its a() returns true.
        // Otherwise the main screen opens straight away.
        if (MagUtils.consentInfo != null && MagUtils.consentInfo.a()) {
            // adFree is true while the reward end time is still in the future.
            MagUtils.adFree = (new Date().getTime() < MagUtils.lastLaunchDate.getTime());

            // Example: with columnCount 3 and a reward end of 10:00, rewardActive turns true after
            // 08:00, and adFree stays true until 10:00.
            MagUtils.rewardActive = (new Date().getTime() > (MagUtils.lastLaunchDate.getTime() - (MagUtils.columnCount - 1) * 3600 * 1000L));

            Log.d("MAGAPP", "mCommon.mInterstitialAd = " + ((common.interstitial == null) ? "NULL" : "LOADED"));

            // An interstitial is requested when none is held and either preferInterstitialAd is set or this
            // run's count equals adStartLaunchCount.
            if (common.interstitial == null && (MagUtils.preferInterstitialAd || MagUtils.launchCount == MagUtils.adStartLaunchCount)) {
                common.loadInterstitial();
            }

            //region AD_STYLE_ASK_RATE 확률로 광고 유형 질문을 준비한다
            if (MagUtils.launchCount == MagUtils.adStartLaunchCount + 1 && !MagUtils.adFree) {
                Log.d("MAGAPP-S", "AD_STYLE_ASK_RATE: " + MagUtils.adTypeAskPercent);
                int askRoll = (new Random()).nextInt(100);
                Log.d("MAGAPP-S", "AD_STYLE_ASK_RATE Random(): " + askRoll);
                if (askRoll < MagUtils.adTypeAskPercent) {
                    MagUtils.askAdType = true;
                    common.loadInterstitial();
                }
                Log.d("MAGAPP", "mAskAdType = " + MagUtils.askAdType);
            }
            //endregion
        }

        // CozyMag 화면을 연다
        Log.d("MAGAPP", "Start of openMain()");

        MagUtils.fromActivity = true;

        // Preferences, including the raised launchCount, are saved before the splash hands over to
        // CozyMag.
        MagUtils.savePreferencesInBackground(this);

        // main 액티비티를 연다
        startActivity(new Intent(this, CozyMag.class));
        // A fade transition is used, and finish removes the splash so back does not return to it.
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        finish();
    }
}
