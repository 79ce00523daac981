/*
 * A second splash screen that runs the same CookieManager start-up and MagUtils setup. It creates
 * a ScreenHandler on the main looper that holds this activity, and on each resume it posts an
 * AppTask built with 23 and this activity to run one second later.
 */
package com.selsara.CozyMag;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.webkit.CookieManager;

import androidx.activity.AppTask;

import com.google.android.gms.internal.ads.ScreenHandler;

import app.ui.DialogHost;

import java.lang.ref.WeakReference;

import app.callbacks.MagUtils;

@SuppressLint("CustomSplashScreen")
public class SplashActivityForInterstitialAds extends DialogHost {
    public MagUtils common;

    public static final int SHOW_ALERT_DIALOG = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d("MAGAPP-S2", "Start of SplashActivity for interstitial Ads");

        setContentView(R.layout.activity_splash);

        try {
            CookieManager.getInstance();
        } catch (Exception ignored) { }

        //region 공통 모듈 초기화
        common = MagUtils.getInstance(this);

        // The handler uses the main looper, so posted tasks run on the UI thread. Its screen field
        // gives the task access to this activity.
        ScreenHandler mainHandler = new ScreenHandler(Looper.getMainLooper());
        mainHandler.screen = this;
        new WeakReference<>(this);
        handler = mainHandler;
        //endregion
    }

    public ScreenHandler handler;

    @Override
    public final void onResume() {
        super.onResume();

        // Every resume posts a new delayed task. The handler is the one created in onCreate.
        handler.postDelayed(new AppTask(23, this), 1000L /*delayMillis*/);
    }
}
