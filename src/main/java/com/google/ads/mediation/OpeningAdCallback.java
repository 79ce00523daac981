/*
 * Ad callback of the splash screen. b() posts AppTask kind 24 to the main looper half a second
 * later, and d() ignores its error and calls b(), so both end the same way; each call posts its
 * own task.
 */
package com.google.ads.mediation;

import android.os.Handler;
import android.os.Looper;

import androidx.activity.AppTask;

import com.selsara.CozyMag.SplashActivityForInterstitialAds;

import p3.a_2;
import p3.v_2;

/**
 * Full-screen callback of the opening ad. When the ad closes, or cannot show, the splash
 * finishes half a second later through AppTask kind 24.
 */
public final class OpeningAdCallback extends v_2 {
    public final SplashActivityForInterstitialAds activity;

    public OpeningAdCallback(SplashActivityForInterstitialAds activity) {
        this.activity = activity;
    }

    @Override
    public final void b() {
        new Handler(Looper.getMainLooper()).postDelayed(new AppTask(24, this), 500L);
    }

    @Override
    public final void d(a_2 error) {
        b();
    }
}
