/*
 * Shows an exit screen that may play an interstitial ad before the activity closes with result
 * code 2001. onCreate resets the static interstitialShown flag, starts loading an interstitial,
 * makes the window fullscreen and hides the front layout. Each onResume either shows the ad,
 * finishes at once, or, once an ad has been shown, runs closeApp's one-second fade and shrink
 * before finishing. The static flags in MagUtils and interstitialShown are shared with the rest of
 * the app, and the back key can cut any of these paths short.
 */
package com.selsara.CozyMag;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;

import p3.v_2;
import com.google.firebase.analytics.FirebaseAnalytics;
import app.callbacks.MagUtils;
import app.zoom.AdRefresher;

// This activity appears before the app finishes.
// It displays an interstitial ad if the ad is ready.
public class EndActivity extends Activity
{
	String logTag = "selsara";
	/**
	 * Static, so it outlives a single instance; onCreate resets it so each visit starts fresh.
	 */
	static boolean interstitialShown = false;

	public MagUtils adManager;
	private MagUtils appState;
	private FirebaseAnalytics analytics;

	Context context = this;
	Handler handler = new Handler();

	void closeApp() {
		Log.d(logTag, "EndActivity : closeApp()");

		frontLayout.setVisibility(View.VISIBLE);

		// Fades to 20% opacity and shrinks to 60% around the centre over 1000 ms; fill-after holds
		// that end state until the finish posted below, which uses the same delay.
		AnimationSet animation = new AnimationSet(false);
		animation.setFillAfter(true);
		AlphaAnimation fadeAnimation = new AlphaAnimation(1, 0.2f);
		fadeAnimation.setDuration(1000);
		fadeAnimation.setFillAfter(true);
		Animation scaleAnim = new ScaleAnimation(1.f, 0.6f, 1.f, 0.6f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnim.setDuration(1000);
		scaleAnim.setFillAfter(true);
		animation.addAnimation(fadeAnimation);
		animation.addAnimation(scaleAnim);
		frontLayout.startAnimation(animation);

		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				handler.removeCallbacks(null);

				setResult(2001);
				finish();
			}
		}, 1000);
	}

	void configureWindow() {
		WindowManager.LayoutParams attribs = getWindow()
				.getAttributes();

		getWindow()
			.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow()
			.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		getWindow()
			.setAttributes(attribs);

		setContentView(R.layout.activity_end);
	}

	void showInterstitial() {
		if (adManager.interstitial != null) {
			interstitialShown = true;
			// Set before showing; onResume requires adShown false, so this blocks a second
			// interstitial.
			MagUtils.adShown = true;

			Bundle bundle = new Bundle();
			bundle.putString("ad_type", "interstitial_ad");
			analytics.logEvent("interstitial_ad", bundle);

			// On the ad's close callback, the ad is refreshed and MagUtils is told the
			// interstitial closed.
			adManager.interstitial.setCallback(new v_2() {
				@Override
				public void b() {
					AdRefresher.refresh(context);
					adManager.onInterstitialClosed();
				}
			});

			((AudioManager) getSystemService(Context.AUDIO_SERVICE)).setStreamMute(AudioManager.STREAM_MUSIC, true);
			adManager.interstitial.show(this);
		} else
			closeApp();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// When finishing, setup is skipped and adManager stays null, which onResume's null check
		// covers.
		if (isFinishing())
			return;

		interstitialShown = false;

		analytics = FirebaseAnalytics.getInstance(this);

		context = this;
		adManager = MagUtils.getInstance(this);
		adManager.loadInterstitial();

		appState = MagUtils.getInstance(this);

		configureWindow();

		frontLayout = (FrameLayout) findViewById(R.id.layoutFront);
		// Stays hidden until closeApp shows it for the closing animation.
		frontLayout.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// True only after showInterstitial ran, so the resume that follows the ad leads to the
		// closing animation, not another ad.
		if (interstitialShown) {
			closeApp();
		}
		else {
			if (adManager != null && adManager.interstitial != null && appState != null) {

				// Example: launchCount 7 is odd, so the ad shows if not ad-free and none shown
				// yet; at 8 it needs shouldShowAd; at 5 or less it never shows.
				boolean canShowAd =
						!MagUtils.adFree &&
								MagUtils.launchCount > 5 &&
								!MagUtils.adShown &&
								(MagUtils.launchCount % 2 == 1 || appState.shouldShowAd());
				if (canShowAd) {
					showInterstitial();
					return;
				}
			}

			setResult(2001);
			finish();
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// Drops any finish still pending from closeApp so it does not run after this one.
				handler.removeCallbacksAndMessages(null);

				setResult(2001);
				finish();
				return true;
		}

		return false;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Null until onCreate assigns it; closeApp depends on that.
	 */
	FrameLayout frontLayout;
 }
