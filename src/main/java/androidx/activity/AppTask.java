/*
 * Runs one of several short jobs chosen by kind, each reaching its objects through target: camera
 * ID lookup with a preference cache (14), window inset re-dispatch (15, 17), save-failure toasts
 * (16, 19), the gallery thumbnail fly-in after a capture (18), ad refreshes (20, 24), the last
 * thumbnail load (21) and the splash interstitial decision (23). Kind 16 is what ImageTask posts
 * to the UI thread when its save fails. Kinds 23 and 24 pair up: 23 installs an OpeningAdCallback
 * on the interstitial, and 24 takes such a callback as its target to refresh and finish the
 * splash. The jobs share state through MagUtils statics such as lastInterstitialDate and
 * fromActivity, and through the busy flags of the activities.
 */
package androidx.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.google.ads.mediation.OpeningAdCallback;
import com.google.android.gms.internal.ads.ScreenHandler;
import com.google.android.material.datepicker.ScreenClickListener;
import com.selsara.Common.HImageUtils;
import com.selsara.CozyMag.CozyImgViewer;
import com.selsara.CozyMag.CozyMag;
import com.selsara.CozyMag.R;
import com.selsara.CozyMag.SplashActivityForInterstitialAds;

import java.util.Date;

import app.callbacks.BitmapTask;
import app.callbacks.FullScreenAdCallback;
import app.callbacks.MagRunnable;
import app.callbacks.MagUtils;
import app.callbacks.SaveCallback;

import app.zoom.AdRefresher;
import app.zoom.CameraController;

/** Runnable tasks from many sources, enumerated by {@code kind}. */
public final class AppTask implements Runnable {
    /**
     * kind picks the branch in run(), and target is cast to the type that branch expects, so a
     * mismatched pair fails with ClassCastException.
     */
    public final int kind;
    public final Object target;

    /**
     * Neither argument is checked here; any kind not listed in run() does nothing.
     */
    public AppTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 14: {
                CameraController controller = (CameraController) target;
                // Cached IDs are used only when both keys are present; if either is missing, both
                // are probed again and overwritten.
                final var prefs = controller.context.getSharedPreferences("cam_cache", Context.MODE_PRIVATE);
                var backId = prefs.getString("back", null);
                var frontId = prefs.getString("front", null);

                if (backId != null && frontId != null) {
                    // parseId and idToString must stay inverses: the strings written after a probe
                    // are what parseId reads on the next run.
                    controller.backCameraId = CameraController.parseId(backId);
                    controller.frontCameraId = CameraController.parseId(frontId);
                    Log.d("MAGLOG", "Camera IDs from Storage: Back = " + controller.backCameraId.toString()
                            + ", Front = " + controller.frontCameraId.toString());
                } else {
                    controller.backCameraId = CameraController.findCameraId(0);
                    controller.frontCameraId = CameraController.findCameraId(1);
                    Log.d("MAGLOG", "Camera IDs from Camera: Back = " + controller.backCameraId.toString()
                            + ", Front = " + controller.frontCameraId.toString());

                    // apply() writes in the background, so the IDs are usable before the write
                    // completes.
                    prefs.edit()
                        .putString("back", CameraController.idToString(controller.backCameraId))
                        .putString("front", CameraController.idToString(controller.frontCameraId))
                        .apply();
                }

                // initialized is set on both the cached path and the probed path.
                CameraController.initialized = true;
                break;
            }
            case 15: {
                final CozyImgViewer viewer = (CozyImgViewer) target;
                // requestApplyInsets asks the framework to dispatch window insets to mainLayout
                // again, so its inset listeners re-run with the current bars.
                viewer.mainLayout.requestApplyInsets();
                break;
            }
            case 16: {
                // Here target is the ImageTask whose save failed; its own target is the viewer's
                // ScreenClickListener, whose screen is the viewer.
                var viewer = (CozyImgViewer) ((ScreenClickListener) ((ImageTask) target).target).screen;
                // The save-error message stays up for 800 ms.
                MagUtils.showToast(viewer.txtToast, viewer.getString(R.string.strErrSave), 800L);
                break;
            }
            case 17: {
                ((CozyMag) target).mainLayout.requestApplyInsets();
                break;
            }
            case 18: {
                // target is a SaveCallback; its mag holds lastThumbnail, the bitmap put on the
                // gallery button.
                CozyMag mag = ((SaveCallback) target).mag;
                // The thumbnail gets corners of radius 20 and is rotated to match the current
                // orientation.
                mag.galleryButton.setImageBitmap(HImageUtils.roundCorners(mag.lastThumbnail, 20.0F));
                // With animate false, rotateIcon sets the angle through a zero-length rotation
                // that fills after.
                MagUtils.rotateIcon(mag.galleryButton, mag.orientation, false);
                // startAnimation replaces the rotation rotateIcon just attached, so the set
                // repeats the same fixed angle to keep the icon turned during and after the
                // fly-in.
                AnimationSet animSet = new AnimationSet(true);
                RotateAnimation rotateAnim;
                // The start and end angles are equal, so this holds a fixed 90 or 0 degree
                // rotation rather than spinning.
                if (mag.orientation == 0) {
                    rotateAnim = new RotateAnimation(90, 90,
                            Animation.RELATIVE_TO_SELF, 0.5f,
                            Animation.RELATIVE_TO_SELF, 0.5f);
                } else {
                    rotateAnim = new RotateAnimation(0, 0,
                            Animation.RELATIVE_TO_SELF, 0.5f,
                            Animation.RELATIVE_TO_SELF, 0.5f);
                }

                // The thumbnail shrinks from 8x to its own size around its centre. For a 60 px
                // view, it starts 480 px across.
                ScaleAnimation scaleAnim = new ScaleAnimation(8.0F, 1.0F, 8.0F,
                        1.0F, Animation.RELATIVE_TO_SELF,
                        0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                // The thumbnail slides in from one width left and one height down to its place.
                TranslateAnimation transAnim = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, -1.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 1.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f);

                // Opacity rises from 0.3 to 1 in step with the shrink and the slide.
                AlphaAnimation alphaAnim = new AlphaAnimation(0.3F, 1.0F);
                animSet.addAnimation(rotateAnim);
                animSet.addAnimation(scaleAnim);
                animSet.addAnimation(transAnim);
                animSet.addAnimation(alphaAnim);
                // All four parts share 300 ms; fillAfter keeps the final frame after the animation
                // ends.
                animSet.setDuration(300);
                animSet.setFillAfter(true);
                // The view becomes visible after the animation is attached, so its first drawn
                // frame is already the large, faded start.
                mag.galleryButton.startAnimation(animSet);
                mag.galleryButton.setVisibility(View.VISIBLE);
                // The flag clears as soon as the animation starts, without waiting for it to end.
                mag.busy = false;  // processing done
                break;
            }
            case 19: {  // report a save failure
                // target is a MagRunnable; its magActivity holds toastText and the busy flag.
                var magActivity = ((MagRunnable) target).magActivity;
                MagUtils.showToast(magActivity.toastText, magActivity.getString(R.string.strErrSave), 800L);
                // Clearing the flag allows the next save to start.
                magActivity.busy = false;  // processing done
                break;
            }
            case 20: {
                // target is a FullScreenAdCallback; its mag is the activity whose ads are
                // refreshed.
                FullScreenAdCallback callback = (FullScreenAdCallback) target;
                final Activity activity = callback.mag;

                try {
                    // Refresh is skipped for a finishing activity, and any exception is swallowed
                    // so the refresh cannot crash this task.
                    if (!activity.isFinishing()) {
                        // Unlike kind 24, the activity keeps running after the refresh.
                        AdRefresher.refresh(activity);
                    }
                } catch (Exception ignored) {
                }
                break;
            }
            case 21: {  // set recent thumbnail image
                // loadBitmap prefixes thumbDir and a slash, so this decodes thumbDir/.last_thumb.
                ScreenHandler handler = (ScreenHandler) target;
                // The bitmap loads on this thread and goes to the view through post(); bitmap may be
                // null.
                Bitmap bitmap = MagUtils.loadBitmap(".last_thumb");
                CozyMag mag = (CozyMag) handler.screen;
                // If the activity is null or finishing, or has no gallery button, the decoded
                // bitmap is dropped and nothing is shown.
                if (mag != null && !mag.isFinishing()) {
                    View thumbView = mag.galleryButton;
                    if (thumbView != null) {
                        // BitmapTask gets kind 1 and the loaded bitmap here, while
                        // MagUtils.loadLastThumbnail runs one inline with kind 0 and no bitmap.
                        thumbView.post(new BitmapTask(handler, bitmap, 1));
                    }
                }
                break;
            }
            case 23: {  // SplashActivityForInterstitialAds
                // target is the splash activity; its common holds the interstitial loaded before
                // this runs.
                final var splashActivity = (SplashActivityForInterstitialAds) target;
                // The request is marked even when no ad ends up shown.
                MagUtils.fromActivity = true;
                // All three must hold: not ad-free, the interstitial preference on, and an
                // interstitial held by common.
                if (!MagUtils.adFree && MagUtils.preferInterstitialAd && (splashActivity.common.interstitial != null)) {
                    // The interval test follows: with interstitialInterval at 180000 ms, an ad
                    // shown 100 s ago gives 100000 < 180000 and the splash finishes with no ad; at
                    // 180 s or more the ad shows.
                    if (MagUtils.skipInterstitial == false) {
                        // A null lastInterstitialDate means no ad has been shown yet, so the interval check
                        // passes.
                        if ((MagUtils.lastInterstitialDate == null) || (((new Date()).getTime() - MagUtils.lastInterstitialDate.getTime()) >= MagUtils.interstitialInterval)) {
                            // Show the ad only once the interval since the last ad has passed
                            AudioManager audioManager = (AudioManager) splashActivity.getSystemService(Context.AUDIO_SERVICE);
                            // Music is muted before the ad is shown.
                            audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
                            // The callback is set before show, so it is in place for the ad's
                            // events; kind 24 takes an OpeningAdCallback as its target.
                            splashActivity.common.interstitial.setCallback(new OpeningAdCallback(splashActivity));
                            splashActivity.common.interstitial.show(splashActivity);
                            // This break skips finish(), so the splash stays open while the ad is
                            // on screen.
                            break;
                        }
                    }
                }
                // Without an ad to show, the splash closes at once.
                splashActivity.finish();
                break;
            }
            case 24: {
                // target is an OpeningAdCallback, the type kind 23 installs; its activity is the
                // splash.
                final var callback = (OpeningAdCallback) target;
                final Activity activity = callback.activity;
                try {
                    if (!activity.isFinishing()) {
                        // The splash activity finishes only after a refresh, and only when it is
                        // not already finishing.
                        AdRefresher.refresh(activity);
                        // If refresh throws, control leaves the try before finish(), so the splash
                        // stays open.
                        activity.finish();
                    }
                } catch (Exception ignored) {
                }
                break;
            }
        }
    }
}
