/*
 * Runs the magnifier screen: a live camera preview enlarged by camera zoom, a digital scale and a
 * multiplier, which can be frozen into a still to edit, save or share, amid ad, rating and
 * permission prompts. onCreate binds views and listeners; each onResume picks an ad path and,
 * unless frozen or a to-do popup is due, ends in checkCameraPermission, which posts uiHandler
 * message 0 once the camera is allowed. Delayed work runs as numbered uiHandler messages, of which
 * onPause and releaseCamera clear 0 to 29. cameraController and cameraPreview are shared public
 * fields, and many methods return early when either is null.
 */
package com.selsara.CozyMag;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Bundle;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.activity.AppTask;
import androidx.core.view.WindowCompat;
import androidx.fragment.app.BackCallback;

import com.google.android.gms.internal.ads.ScreenHandler;
import com.google.android.gms.internal.ads.BannerListener;
import com.google.android.gms.internal.ads.ru;
import com.google.android.gms.internal.consent_sdk.a3_2;
import com.google.android.material.datepicker.ScreenClickListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.selsara.Common.HImageUtils;

import app.ui.BackgroundTask;
import app.ui.DialogHost;

import app.tasks.CameraOpenTask;

import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

import app.zoom.BitmapSaveThread;
import app.zoom.CameraController;
import app.zoom.ImageMetadata;
import app.zoom.ImageZoomHelper;

import app.callbacks.AnimationEndHandler;
import app.callbacks.CameraPreview;
import app.callbacks.CameraTextureRenderer;
import app.callbacks.CrashHandler;
import app.callbacks.DialogCancelListener;
import app.callbacks.DialogClickHandler;
import app.callbacks.EffectThread;
import app.callbacks.FocusResultListener;
import app.callbacks.FullScreenAdCallback;
import app.callbacks.MagButtonClickListener;
import app.callbacks.MagDialogButtonListener;
import app.callbacks.MagDialogCancelListener;
import app.callbacks.MagDialogClickListener;
import app.callbacks.MagLongClickListener;
import app.callbacks.MagRunnable;
import app.callbacks.MagUtils;
import app.callbacks.PermissionDialogListener;
import app.callbacks.PictureTakenCallback;
import app.callbacks.PopupActionListener;
import app.callbacks.PopupDismissListener;
import app.callbacks.RewardedAdCallback;
import app.callbacks.RotationListener;
import app.callbacks.SaveCallback;
import app.callbacks.ViewTouchListener;
import app.callbacks.WindowInsetsListener;
import app.callbacks.VolumeKeyDialog;
import app.callbacks.ZoomSeekBarListener;

import app.parcel.creators.StringUtils;

import app.ads.AdRequestBuilder;
import app.ads.AdRequestData;
import app.ads.AdViewBase;
import app.ads.BannerAdView;

import app.compat.PermissionRequester;
import app.compare.CameraSizeComparator;

/**
 * Lint checks for newer APIs and for locale-less formatting are turned off for the whole class,
 * which calls String.format without a locale in updateZoomText and setupPreview.
 */
@SuppressLint({"NewApi", "DefaultLocale"})
public class CozyMag extends DialogHost {
    public static final int DEFAULT_STATE = 0;
    public FrameLayout previewLayout;
    // Set by measureViews from mainLayout's measured size; adHeight is the ad area's measured
    // height, or 0 while an interstitial is preferred, and cropBannerArea trims saved images by
    // the ratio adHeight / viewHeight.
    public int viewWidth;
    public FrameLayout surfaceLayout;
    public int viewHeight;
    public LinearLayout allButtonLayout;
    public int adHeight;
    public FrameLayout adLayout;
    public FrameLayout admobLayout;
    public LinearLayout topLayout;
    // The default uncaught-exception handler found in onResume before CrashHandler replaces it;
    // onPause puts it back, so the swap lasts only while the screen is in front.
    public Thread.UncaughtExceptionHandler defaultExceptionHandler;
    public FrameLayout bottomLayout;
    public FrameLayout buttonPanel;
    // The four popups are dismissed and set to null in onPause; showFirstHelp dismisses an earlier
    // help popup before making a new one.
    public PopupWindow filterPopup;
    public PopupWindow firstHelpPopup;
    public PopupWindow settingsPopup;
    public PopupWindow popupThree;
    public View firstHelpView;
    public View filterView;
    public LinearLayout optionLayout;
    public LinearLayout freezeLayout;
    public FrameLayout askRewardedAdLayout;
    public ImageView imageView;
    public ImageView focusImage;
    public FirebaseAnalytics analytics;
    public TextView focusText;
    public BannerAdView bannerAd;
    public ImageView targetImage;
    // A non-cancelable dialog holding only a spinner, built in onCreate; dismissProgress closes it
    // and drops uiHandler message 12.
    public VolumeKeyDialog progressDialog;
    public boolean wasPaused;
    public SeekBar zoomBar;
    public MagUtils magUtils;
    public SeekBar exposureBar;
    // Set to null by releaseCamera, abortStart, onDestroy and a live onPause; setFrozen,
    // setExposure, toggleLight and applyZoom check it for null before use.
    public CameraController cameraController;
    public SeekBar brightnessBar;
    public SeekBar contrastBar;
    // Created in setupPreview only while null, as a CameraTextureRenderer when
    // magUtils.useGlRenderer is set (onCreate sets it) and as a plain CameraPreview otherwise; it
    // sits at index 0 of surfaceLayout until released.
    public CameraPreview cameraPreview;
    public SeekBar sharpenBar;
    public ImageButton colorFilterButton;
    public ImageZoomHelper zoomHelper;
    public int lightIconRes;
    public ImageButton colorEffectButton;
    public TextView zoomText;
    public int microscopeIconRes;
    public ImageButton shareButton;
    public TextView timerText;
    public String languageCode;
    public ImageButton focusButton;
    public ImageButton freezeButton;
    // Resource ids of the two capture buttons; with MagUtils.swapShutterButtons set, onCreate
    // exchanges them, so shutterButton is bound to the view laid out as the freeze button and the
    // other way round.
    public int shutterButtonId;
    public boolean openViewerPending;
    public ImageButton lightButton;
    public int freezeButtonId;
    public Date sessionStart;
    public ImageButton shutterButton;
    public int rewardedAdIconRes;
    public ImageButton saveButton;
    public ImageButton swZoomButton;
    public ImageButton galleryButton;
    public ImageButton bannerButton;
    // The 200 by 200 thumbnail of the latest saveImage call, which is also written to the
    // .last_thumb file in the thumbnail folder.
    public Bitmap lastThumbnail;
    public ImageButton brightButton;
    public EffectThread effectThread;
    public ImageButton focusTypeButton;
    public int brightnessLevel;
    public ImageButton helpButton;
    public int contrastLevel;
    public ImageButton optionButton;
    public boolean sharpenEnabled;
    public ImageButton targetButton;
    public int touchX;
    public ImageButton settingsButton;
    public int touchY;
    public ImageButton sharpenButton;
    public Point touchPoint;
    public ImageButton fullscreenButton;
    public ImageButton backButton;
    public ScreenHandler uiHandler;
    public ImageButton upgradeButton;
    public MagRunnable magRunnable;
    public ImageButton rewardedAdButton;
    public int sharpenLevel;
    public ImageButton askRewardedAdButton;
    public int countdownSeconds;
    public TextView toastText;
    public FrameLayout mainLayout;
    // Shown zoom in percent of the unzoomed view, so 100 means x1.0; updateZoomText recomputes it
    // and updateTargetButton compares it with 240.
    public int zoomPercent;
    // Lets the rotating custom banner in onResume show at most once per activity instance, since
    // compareAndSet succeeds only for the first caller.
    public final AtomicBoolean customBannerShown = new AtomicBoolean(false);
    public final CozyMag self = this;
    public int effectIndex = 0;
    // The preview-sized still: allocated blank in setupPreview, replaced by a capture of imageView
    // in setFrozen(true), dropped in onDestroy; updateFrozenView and the save keys do nothing
    // while it is null.
    public Bitmap frozenBitmap = null;
    // Short-lived: setupPreview keeps a probe image here only while testing the picture size, and
    // exitFrozen and onDestroy clear it.
    public Bitmap filterBitmap = null;
    public Bitmap effectBitmap = null;
    // Held while setFrozen changes the frozen flag and while updateIconsForState reads lightOn and
    // magnification, so those two cannot interleave.
    public final Object cameraLock = new Object();
    public final int startZoomPercent = 100;
    public RotationListener rotationListener = null;
    // Screen rotation as this activity tracks it: 0 turns the timer text by 90 degrees and makes
    // saveImage turn the picture by -90, and 1 is the start value.
    public int orientation = 1;
    public boolean initialized = false;
    // 0 while idle; the camera key and volume down set 1 before asking for a picture, and
    // onKeyDown swallows further action keys until resetCaptureState puts it back to 0.
    public int pressState = 0;
    public boolean frozen = false;
    public boolean previewStarted = false;
    // Digital multiplier on top of the zoom level; updateIconsForState has icons for 1 to 4 and
    // leaves the icon unchanged for any other value.
    public int magnification = 1;
    public boolean zoomDisabled = false;
    public boolean focusLocked = false;
    public boolean busy = false;
    public boolean timerRunning = false;
    public boolean showToDo = false;
    public boolean transitioning = false;
    public boolean lightOn = false;
    public boolean helpShown = false;
    // Digital part of the zoom in percent, 100 while the level stays inside the camera's zoom
    // range; applyZoom sets it and captureBitmap scales stills by it.
    public int zoomRatioPercent = 100;
    public float currentZoomRatio = 100.0F;
    public boolean controlsVisible = true;
    public boolean settingsOpen = false;
    public int lastRotation = -1;
    public int effectStep = 0;
    public int filterIndex = 0;
    // Countdown state of the freeze timer: -1 when none runs; handleBack and resetCaptureState put
    // it back to -1.
    public int timerCount = -1;
    public boolean bannerClicked = false;
    public boolean openedMarket = false;
    // One-shot: the to-do popup's own buttons dismiss it without finishing the screen.
    public boolean ignoreDismiss = false;
    // Touch state of the preview: the bars' values when the gesture began, the latched drag axis
    // (1 zoom, 2 exposure) and the pinch's start distance.
    public int zoomBase;
    public int exposureBase;
    public int dragAxis;
    public int pinchStartDist;
    public boolean pendingTap;
    public boolean suppressTap;
    public boolean isAdjusting;
    // A focus asked for with an action after it: -1 none, 1 freeze, 2 take a picture.
    public boolean focusPending = false;
    public int focusAction = -1;
    // The camera's picture, and the screen's still in case the picture comes out blank.
    public Bitmap capturedBitmap;
    public Bitmap screenBitmap;
    public final ZoomSeekBarListener zoomSeekListener =
            new ZoomSeekBarListener(this, 0);

    public final ZoomSeekBarListener exposureSeekListener =
            new ZoomSeekBarListener(this, 1);

    public final ViewTouchListener touchListener =
            new ViewTouchListener(this, 1);

    public final ScreenClickListener clickListener =
            new ScreenClickListener(6, this);

    public final MagLongClickListener longClickListener =
            new MagLongClickListener(this, 1);

    public final ViewTouchListener focusTouchListener =
            new ViewTouchListener(this, 0);

    public final FocusResultListener focusResultListener =
            new FocusResultListener(this);

    public final PictureTakenCallback pictureCallback =
            new PictureTakenCallback(this);

    // Switches the screen to the frozen still and, in every case, reloads frozenBitmap into
    // zoomHelper. Nothing happens while a capture is pending (pressState not 0), before
    // setupPreview has made the preview and the still, or without a still. When frozen it hides
    // the live controls, shows imageView with the freeze panel and back button, starts the effect
    // thread and stops the camera preview.
    public final void updateFrozenView() {
        if (pressState == 0 && cameraPreview != null && frozenBitmap != null) {
            if (frozen) {
                effectStep = 0;
                uiHandler.sendEmptyMessage(18);
                shutterButton.clearAnimation();
                shutterButton.setVisibility(View.GONE);
                focusButton.setVisibility(View.GONE);
                freezeButton.clearAnimation();
                freezeButton.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
                galleryButton.clearAnimation();
                galleryButton.setVisibility(View.GONE);
                topLayout.setVisibility(View.GONE);
                allButtonLayout.setVisibility(View.GONE);
                zoomBar.setVisibility(View.GONE);
                exposureBar.setVisibility(View.INVISIBLE);
                buttonPanel.setVisibility(View.GONE);
                zoomText.setVisibility(View.GONE);
                targetButton.clearAnimation();
                targetButton.setVisibility(View.INVISIBLE);
                fullscreenButton.clearAnimation();
                fullscreenButton.setVisibility(View.GONE);
                backButton.setVisibility(View.VISIBLE);
                upgradeButton.clearAnimation();
                upgradeButton.setVisibility(View.GONE);
                rewardedAdButton.clearAnimation();
                rewardedAdButton.setVisibility(View.GONE);
                freezeLayout.setVisibility(View.VISIBLE);
                brightnessBar.setThumb(getDrawable(R.drawable.seek_thumb_bright));
                (effectThread = new EffectThread(this)).setDaemon(true);
                effectThread.start();
                // A failed stopPreview is ignored; the still has already been taken, so the frozen
                // view goes on regardless of the camera's state.
                try {
                    CameraController controller = cameraController;
                    if (controller != null) {
                        controller.stopPreview();
                    }
                } catch (Exception e) {
                }
                // Drops messages 14 and 15 that live-mode code (setControlsVisible, saveImage,
                // resetCaptureState) queues with a delay, so none queued before the switch runs
                // after it.
                uiHandler.removeMessages(14);
                uiHandler.removeMessages(15);
                // Turns the icons of the frozen layout to the current orientation; animateButtons
                // checks frozen to pick that set.
                animateButtons(orientation, false);
            }
            // Any Throwable here, an OutOfMemoryError included, ends the call after two
            // garbage-collection requests.
            try {
                zoomHelper.setBitmap(frozenBitmap, -1, startZoomPercent, 100);
                imageView.invalidate();
            } catch (Throwable t) {
                System.gc();
                System.gc();
                return;
            }
        }
    }

    // The target button shows from zoomPercent 240, shown as x2.4. Example without camera zoom:
    // zoomLevel 47 gives 47*3+100 = 241, so it appears. zoomLevel 46 gives 238, so it hides.
    public final void updateTargetButton(boolean animate) {
        if (zoomPercent >= 240) {
            if (targetButton.getVisibility() != View.VISIBLE) {
                if (animate) {
                    Animation animation = new AlphaAnimation(0.0F, 1.0F);
                    animation.setDuration(300L);
                    // setFillAfter keeps the end alpha once the 300 ms fade is over, so the button
                    // stays fully shown.
                    animation.setFillAfter(true);
                    targetButton.startAnimation(animation);
                }
                targetButton.setVisibility(View.VISIBLE);
                return;
            }
        } else if (targetButton.getVisibility() == View.VISIBLE) {
            targetButton.clearAnimation();
            targetButton.setVisibility(View.INVISIBLE);
            if (animate) {
                Animation animation = new AlphaAnimation(1.0F, 0.0F);
                animation.setDuration(300L);
                animation.setFillAfter(true);
                animation.setAnimationListener(new AnimationEndHandler(this, 1));
                targetButton.startAnimation(animation);
                return;
            }
            targetButton.clearAnimation();
            targetButton.setVisibility(View.INVISIBLE);
        }
    }

    // Does nothing before the camera exists. Freezing puts the current preview frame into
    // zoomHelper, then reads imageView back as frozenBitmap, so the still holds what imageView
    // draws after setBitmap, and posts message 5. Unfreezing reapplies the light state to the
    // camera, shows the focus button again, hides imageView and restores the controls according to
    // controlsVisible.
    public final void setFrozen(boolean freeze) {
        if (cameraController == null) {
            return;
        }
        synchronized (cameraLock) {
            frozen = freeze;
            if (freeze) {
                zoomHelper.setBitmap(captureBitmap(), -1, startZoomPercent, 100);
                frozenBitmap = MagUtils.captureView(imageView);
                uiHandler.sendEmptyMessage(5);
            } else {
                cameraController.setFlash(lightOn);
                focusButton.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.GONE);
                setControlsVisible(controlsVisible);
            }
        }
    }

    // Returns the current preview as a bitmap, cropped to the visible area and scaled like the
    // preview, so a still matches the live view.
    public final Bitmap captureBitmap() {
        Bitmap frame = cameraPreview.textureView.getBitmap();
        // With CameraController.rotated180 set the frame is turned by 180 degrees before cropping,
        // so the offsets below apply to the turned image.
        if (CameraController.rotated180) {
            frame = HImageUtils.rotateBitmap(frame, 180);
        }
        // The texture view can sit left of and above its parent, so its negative left and top
        // become the crop start. Example: left -60 and top 0 start the crop at x 60. The rectangle
        // must fit inside the frame, or createBitmap throws IllegalArgumentException.
        Bitmap croppedBmp = Bitmap.createBitmap(frame, -cameraPreview.textureView.getLeft(),
                -cameraPreview.textureView.getTop(), previewLayout.getWidth(), surfaceLayout.getHeight());
        // Applies the same scale that applyZoom gives the preview, so the still matches the live
        // view. Example without camera zoom: zoomLevel 50 and magnification 2 give (150+100)*2 =
        // 500.
        if (CameraController.zoomSupported) {
            return HImageUtils.zoomBitmap(croppedBmp, zoomRatioPercent * magnification);
        }
        return HImageUtils.zoomBitmap(croppedBmp, (MagUtils.zoomLevel * 3 + 100) * magnification);
    }

    // Keeps the still of the screen before the camera's picture is processed.
    public final void prepareCapture() {
        screenBitmap = captureBitmap();
    }

    // After a picture the camera stops its preview, so it is started again.
    public final void resetPreview() {
        // Any RuntimeException from startPreview is ignored, so a failed restart leaves the
        // preview stopped without ending the app.
        try {
            if (cameraController != null) {
                cameraController.startPreview();
            }
        } catch (RuntimeException e) {
        }
    }

    // Trims the ad band off the bottom of a captured screen image. measureViews runs first so
    // adHeight and viewHeight match the current layout; viewHeight is the divisor, so mainLayout
    // must already be measured. When an interstitial is preferred the image comes back unchanged,
    // as no banner takes space.
    public final Bitmap cropBannerArea(Bitmap bitmap) {
        measureViews();
        if (MagUtils.preferInterstitialAd) {
            return bitmap;
        }
        Log.d("TEST", "bmp Height: " + bitmap.getHeight());
        int height = bitmap.getHeight();
        // The band removed keeps the ad's share of the screen height. Example: adHeight 150 of
        // viewHeight 2000 on a 1600-row image removes (int)(0.075 * 1600) = 120 rows, keeping
        // 1480.
        int croppedHeight = height - (int) ((double) adHeight / viewHeight * height);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), croppedHeight);
    }

    // forced makes the dialog non-cancelable, so only its buttons close it; exitAfter goes
    // unchanged to the cancel listener (mode 0) and to both button listeners (1 for yes, 0 for
    // close).
    public final void showPlusDialog(boolean forced, boolean exitAfter) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, android.R.style.Theme_DeviceDefault_Light_Dialog);
        builder.setTitle(getString(R.string.strCozyMagPlus))
                .setMessage(getString(R.string.strGetCozyMagPlus))
                .setIcon(R.drawable.cozymagplus_icon).setCancelable(!forced)
                .setOnCancelListener(new MagDialogCancelListener(this, exitAfter, 0))
                .setPositiveButton(getString(R.string.strYES), new MagDialogClickListener(this, exitAfter, 1))
                .setNegativeButton(getString(R.string.strClose), new MagDialogClickListener(this, exitAfter, 0));
        builder.show();
    }

    // Returns from the frozen still to the live view: restarts the preview, unfreezes, hides the
    // back button and, when controls are shown, brings back each live control the device supports.
    // transitioning stays true meanwhile, so handleBack ignores Back presses during the switch.
    public final void restoreControls() {
        if (cameraPreview != null) {
            CameraController controller = cameraController;
            if (controller != null) {
                transitioning = true;
                try {
                    // A failed restart is ignored; setFrozen still runs so the screen leaves the
                    // frozen state.
                    controller.startPreview();
                } catch (Exception e) {
                }
                setFrozen(false);
                if (cameraController != null) {
                    backButton.clearAnimation();
                    backButton.setVisibility(View.GONE);
                    if (controlsVisible) {
                        fullscreenButton.setImageResource(com.selsara.CozyMag.R.drawable.img_btn_fullscreen);
                        List effects = cameraController.effects;
                        // The effect area needs at least two entries in cameraController.effects;
                        // with none, one or a null list it stays hidden.
                        if (effects != null && effects.size() >= 2) {
                            ((FrameLayout) findViewById(R.id.layoutEffect)).setVisibility(View.VISIBLE);
                        } else {
                            ((FrameLayout) findViewById(R.id.layoutEffect)).setVisibility(View.GONE);
                        }
                        freezeButton.setVisibility(View.VISIBLE);
                        ((FrameLayout) findViewById(com.selsara.CozyMag.R.id.layoutSwZoom)).setVisibility(View.VISIBLE);
                        shutterButton.setVisibility(View.VISIBLE);

                        // INVISIBLE rather than GONE keeps the bar's space, so the layout keeps
                        // its shape on devices without exposure control.
                        if (CameraController.exposureSupported) {
                            exposureBar.setVisibility(View.VISIBLE);
                        } else {
                            exposureBar.setVisibility(View.INVISIBLE);
                        }

                        zoomBar.setVisibility(View.VISIBLE);
                        if (CameraController.lightSupported) {
                            ((FrameLayout) findViewById(com.selsara.CozyMag.R.id.layoutLight)).setVisibility(View.VISIBLE);
                        } else {
                            ((FrameLayout) findViewById(com.selsara.CozyMag.R.id.layoutLight)).setVisibility(View.GONE);
                        }
                        if (allButtonLayout.getVisibility() != View.VISIBLE) {
                            allButtonLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // With controls hidden only the fullscreen button's icon changes, to the
                        // shrink icon that setControlsVisible(false) also uses.
                        fullscreenButton.setImageResource(com.selsara.CozyMag.R.drawable.img_btn_shrink);
                    }
                    animateButtons(orientation, false);
                }
                transitioning = false;
                return;
            }
        }
    }

    // Decides what Back does, first match wins: nothing while transitioning or busy; stop a
    // running freeze timer; leave the frozen still; bring back hidden controls; and only then
    // leave the app, possibly after an interstitial, showPlusDialog or a rating dialog chosen from
    // MagUtils.launchCount.
    public final void handleBack() {
        if (transitioning || busy) {
            return;
        }
        // A timer counts as running when timerCount is 0 or more or its text is on screen; such a
        // press only cancels it, below, and the app stays.
        if (timerCount < 0 && !timerText.isShown()) {
            if (frozen) {
                exitFrozen();
                return;
            }
            if (!controlsVisible) {
                controlsVisible = true;
                setControlsVisible(true);
                return;
            }
            // Settings are saved before any of the exit paths below.
            MagUtils.savePreferences(self);
            // On the interstitial path none of the launch-count prompts apply. If showInterstitial
            // declines, for example because interstitialInterval has not passed, control falls
            // through to the plain exit below.
            if (MagUtils.preferInterstitialAd && magUtils.interstitial != null && !MagUtils.skipInterstitial) {
                if (showInterstitial(true)) {
                    // The camera is released as the ad shows; the activity is not finished here,
                    // and showToDo is already set for the next onResume.
                    releaseCamera();
                    return;
                }
            } else {
                // Launch-count prompts, first match wins. showPlusDialog appears at launch 10
                // (cancelable) and 15 (forced) only without adFree, while the checks after these
                // apply to everyone: showPlusDialog again at 25, 45, 65 and so on, rating at
                // ratingLaunchCount, and rating with a Never button at each multiple of 19.
                if (!MagUtils.adFree && MagUtils.launchCount == 10) {
                    showPlusDialog(false, true);
                    return;
                }
                if (!MagUtils.adFree && MagUtils.launchCount == 15) {
                    showPlusDialog(true, true);
                    return;
                }
                int count = MagUtils.launchCount;
                // count > 20 skips 5, so the first match is 25. Example: 45 - 5 = 40, and 40 % 20
                // == 0, so launch 45 shows the cancelable dialog.
                if (count > 20 && (count - 5) % 20 == 0) {
                    showPlusDialog(false, true);
                    return;
                }
                if (count == MagUtils.ratingLaunchCount) {
                    MagUtils.ratingAsked = true;
                    showRatingDialog(true, true, false);
                    return;
                }
                // Example: launch 38 (19 * 2) reaches here only when it is not ratingLaunchCount,
                // and shows the rating dialog with Never.
                if (MagUtils.launchCount % 19 == 0) {
                    MagUtils.ratingAsked = true;
                    showRatingDialog(true, true, true);
                    return;
                }
            }
            Log.d("MAGAPP-M", "Exit by BACK");
            MagUtils.exitRequested = true;
            finish();
            return;
        }
        // Cancelling the timer consumes this press; the app stays on the live view.
        timerCount = -1;
        uiHandler.removeMessages(13);
        timerText.setVisibility(View.GONE);
        freezeButton.setImageResource(R.drawable.img_btn_freeze_timer);
    }

    // Returns true when neither storage permission is denied; otherwise shows an explaining dialog
    // and returns false, so the caller skips its save. The first two asks
    // (storagePermissionAskCount below 2) get a non-cancelable dialog whose grant button uses
    // PermissionDialogListener mode 2; later asks are cancelable and use mode 3. fromActivity is
    // set so the next onResume clears it instead of opening the interstitial splash.
    public final boolean ensureStoragePermission(Activity activity) {
        if (PermissionRequester.checkPermission(activity, "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_DENIED
                && PermissionRequester.checkPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_DENIED) {
            return true;
        }
        if (MagUtils.storagePermissionAskCount < 2) {
            new AlertDialog.Builder(this,
                    android.R.style.Theme_DeviceDefault_Light_Dialog).setCancelable(
                    false).setTitle(
                    getString(com.selsara.CozyMag.R.string.strPermissionTitle)).setMessage(
                    getString(com.selsara.CozyMag.R.string.strRequestStoragePermissionsOld)).setPositiveButton(
                    getString(com.selsara.CozyMag.R.string.strGrantPermission),
                    new PermissionDialogListener(activity, 2)).setNegativeButton(
                    getString(com.selsara.CozyMag.R.string.strClose),
                    new DialogClickHandler(0)).show();
            MagUtils.fromActivity = true;
            return false;
        }
        new AlertDialog.Builder(this,
                android.R.style.Theme_DeviceDefault_Light_Dialog).setCancelable(
                true).setTitle(
                getString(com.selsara.CozyMag.R.string.strPermissionTitle)).setMessage(
                getString(com.selsara.CozyMag.R.string.strRequestStoragePermissionsOld)).setNegativeButton(
                getString(com.selsara.CozyMag.R.string.strClose),
                new DialogClickHandler(1)).setPositiveButton(
                getString(com.selsara.CozyMag.R.string.strGrantPermission),
                new PermissionDialogListener(activity, 3)).show();
        MagUtils.fromActivity = true;
        return false;
    }

    // Hides the option panel and cancels message 14. With controls on screen the option button
    // hides and the panel slides right by 1.2 of its own width over 500 ms, with
    // AnimationEndHandler mode 0 told when it ends; otherwise topLayout is hidden instead. Either
    // way the panel becomes GONE at once, so a second call returns early.
    public final void hideOptionPanel() {
        uiHandler.removeMessages(14);
        if (optionLayout.getVisibility() == View.GONE) {
            return;
        }
        if (controlsVisible) {
            optionButton.clearAnimation();
            optionButton.setVisibility(View.INVISIBLE);
            TranslateAnimation translateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 1.2f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
            translateAnimation.setDuration(500);
            translateAnimation.setAnimationListener(new AnimationEndHandler(this, 0));
            optionLayout.setAnimation(translateAnimation);
            translateAnimation.startNow();
        } else {
            topLayout.setVisibility(View.GONE);
        }
        optionLayout.setVisibility(View.GONE);
    }

    // A rewarded ad loaded less than 3,000,000 ms (50 minutes) ago is kept. Example: one loaded 40
    // minutes ago gives 2,400,000 < 3,000,000, so no request is made. Otherwise a new load starts
    // and RewardedAdCallback gets the result; onResume calls this only when
    // MagUtils.consentInfo.a() returns true.
    public final void loadRewardedAd() {
        if (MagUtils.rewardedAd != null && MagUtils.rewardedAdLoadTime != null &&
                new Date().getTime() < MagUtils.rewardedAdLoadTime.getTime() + 3000000L) {
            Log.d("MAGAPP-M", "Rewarded Ad: Already loaded");
            return;
        }
        Log.d("MAGAPP-M", "### LOADING : Rewarded Ad");
        AdRequestBuilder adRequest = new AdRequestBuilder(3);
        ru.a(this, "YOUR_REWARDED_AD_UNIT_ID",
                new AdRequestData(adRequest),
                new RewardedAdCallback(this));
    }

    // openViewerPending is cleared first so the storage result in onRequestPermissionsResult does
    // not open the viewer a second time. The CALLED extra is true, and the transition has no enter
    // animation and a fade-out for this screen.
    public final void openImageViewer() {
        openViewerPending = false;
        Intent intent = new Intent(self, CozyImgViewer.class);
        intent.putExtra("CALLED", true);
        startActivity(intent);
        overridePendingTransition(0, R.anim.fadeout);
    }

    // Removes message 22, which showBannerAd queues, so a delayed show does not follow, then hides
    // the ad area and destroys the banner view.
    public final void hideBannerAd() {
        uiHandler.removeMessages(22);
        adLayout.setVisibility(View.GONE);
        removeAdmob(admobLayout);
    }

    // Saves a bitmap and its thumbnail on two background threads and rearranges the controls.
    // Image and thumbnail share one file name from MagUtils.newFileName, in saveDir and thumbDir.
    // A null bitmap only shows an error toast for 800 ms. Neither thread is awaited, so the method
    // returns before any file is written.
    public final void saveImage(Bitmap bitmap, int rotation) {
        String fileName = MagUtils.newFileName();
        String imagePath = StringUtils.concat(new StringBuilder(), MagUtils.saveDir, "/", fileName);
        String thumbPath = StringUtils.concat(new StringBuilder(), MagUtils.thumbDir, "/", fileName);
        if (bitmap == null) {
            MagUtils.showToast(toastText, getString(R.string.strErrSave), 800L);
            return;
        }
        // With rotation 0 the picture is turned by -90 degrees first; the thumbnail and the saved
        // file both come from the turned image.
        Bitmap rotated = rotation == 0 ? HImageUtils.rotateBitmap(bitmap, -90) : bitmap;
        Bitmap thumbnail = lastThumbnail = ThumbnailUtils.extractThumbnail(rotated, 200, 200);
        String lastThumbPath = StringUtils.concat(new StringBuilder(), MagUtils.thumbDir, "/.last_thumb");
        Context context = self;
        // The latest thumbnail also goes to a fixed .last_thumb file on its own thread, apart from
        // the full-size save; the two may finish in either order.
        new BitmapSaveThread(context, thumbnail, lastThumbPath).start();
        // 90 stays as the version code if the package lookup fails, and the software tag becomes
        // the package name, an underscore and that number.
        int versionCode = 90;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        // The metadata takes the save time, orientation 1, maker MAGAPP and the software tag;
        // SaveCallback gets the thumbnail path and file name, and MagRunnable mode 0 goes with the
        // save thread.
        ImageMetadata metadata = new ImageMetadata();
        Time time = new Time();
        metadata.time = time;
        time.setToNow();
        metadata.orientation = 1;
        metadata.maker = "MAGAPP";
        metadata.software = context.getPackageName() + "_" + versionCode;
        SaveCallback saveCallback = new SaveCallback(this, thumbPath, fileName);
        MagRunnable doneRunnable = new MagRunnable(this, 0);
        new BitmapSaveThread(context, rotated, imagePath, metadata, saveCallback, doneRunnable).start();
        MagUtils.pendingName = "";
        uiHandler.removeMessages(14);
        uiHandler.removeMessages(15);
        // Live with controls shown, message 14 is queued after hideDelay; frozen or with controls
        // hidden, message 15 follows after 400 ms. Both were removed just above, so exactly one of
        // them is pending afterwards.
        if (!frozen && controlsVisible) {
            uiHandler.sendEmptyMessageDelayed(14, MagUtils.hideDelay);
            return;
        }
        uiHandler.sendEmptyMessageDelayed(15, 400L);
    }

    // The preference is marked as asked before the dialog shows. Positive picks the startup ad
    // (MagDialogButtonListener mode 3), negative the banner (mode 2), and cancelling goes to
    // DialogCancelListener mode 0.
    public final void showAdPreferenceDialog() {
        magUtils.markAdPreferenceAsked();
        AlertDialog.Builder builder = new AlertDialog.Builder(this, android.R.style.Theme_DeviceDefault_Light_Dialog);
        builder.setTitle(getString(R.string.strPreferAdTitle))
                .setMessage(getString(R.string.strSelectPreferAd1))
                .setIcon(R.drawable.icon).setCancelable(true).setOnCancelListener(new DialogCancelListener(0, this))
                .setPositiveButton(getString(R.string.strPreferStartupAd), new MagDialogButtonListener(this, 3))
                .setNegativeButton(getString(R.string.strPreferBannerAd), new MagDialogButtonListener(this, 2));
        builder.show();
    }

    // Modes 0 to 3 pick the full, mid, low and user brightness icons; any other value leaves the
    // icon as it was.
    public final void setBrightIcon(int mode) {
        switch (mode) {
            case 0:
                brightButton.setImageResource(R.drawable.img_btn_bright_full);
                return;
            case 1:
                brightButton.setImageResource(R.drawable.img_btn_bright_mid);
                return;
            case 2:
                brightButton.setImageResource(R.drawable.img_btn_bright_low);
                return;
            case 3:
                brightButton.setImageResource(R.drawable.img_btn_bright_user);
                return;
            default:
                return;
        }
    }

    // Picks the light and magnifier icons from lightOn and magnification under cameraLock, then
    // sets both buttons; a magnification outside 1 to 4 reuses the previous microscope icon.
    public final void updateIconsForState() {
        synchronized (cameraLock) {
            if (!lightOn) {
                lightIconRes = R.drawable.img_btn_light_off;
            } else {
                lightIconRes = R.drawable.img_btn_light_on;
            }
            switch (magnification) {
                case 1:
                    microscopeIconRes = R.drawable.img_btn_microscope;
                    break;
                case 2:
                    microscopeIconRes = R.drawable.img_btn_microscope2x;
                    break;
                case 3:
                    microscopeIconRes = R.drawable.img_btn_microscope3x;
                    break;
                case 4:
                    microscopeIconRes = R.drawable.img_btn_microscope4x;
                    break;
                default:
                    break;
            }
            lightButton.setImageResource(lightIconRes);
            swZoomButton.setImageResource(microscopeIconRes);
        }
    }

    // Enables or disables the nine capture and zoom controls together; buttons of the frozen
    // layout and the top bar are left as they are.
    public final void setControlsEnabled(boolean enabled) {
        shutterButton.setEnabled(enabled);
        galleryButton.setEnabled(enabled);
        colorFilterButton.setEnabled(enabled);
        swZoomButton.setEnabled(enabled);
        lightButton.setEnabled(enabled);
        freezeButton.setEnabled(enabled);
        targetButton.setEnabled(enabled);
        exposureBar.setEnabled(enabled);
        zoomBar.setEnabled(enabled);
    }

    // Fits the camera to the preview area and attaches the preview view: chooses and sets a
    // picture size, chooses and sets a preview size of the same shape, allocates frozenBitmap,
    // tests whether the GPU filter handles the picture size, and creates or reuses cameraPreview.
    // No picture size ends the activity through abortStart; a failure to set a size is only logged
    // and setup goes on.
    public final void setupPreview() {
        CameraController controller = cameraController;
        int measuredWidth = previewLayout.getMeasuredWidth();
        int measuredHeight = previewLayout.getHeight();
        Camera camera = controller.camera;
        Camera.Size pictureSize;
        // Labelled blocks act as early exits: breaking out of pictureSizeFailed leaves pictureSize
        // null, while breaking out of pictureSizeFound keeps the chosen size.
        pictureSizeFound:
        {
            if (camera == null) {
                pictureSize = null;
            } else {
                pictureSizeFailed:
                {
                    Camera.Parameters parameters;
                    try {
                        parameters = camera.getParameters();
                    } catch (Exception e) {
                        break pictureSizeFailed;
                    }
                    List<Camera.Size> supportedPictureSizes = parameters.getSupportedPictureSizes();
                    Collections.sort(supportedPictureSizes, new CameraSizeComparator(4));
                    // Width becomes the longer side so the ratios below compare landscape shapes.
                    if (measuredWidth < measuredHeight) {
                        int swap = measuredHeight;
                        measuredHeight = measuredWidth;
                        measuredWidth = swap;
                    }
                    Log.d("MAGAPP", "[HCamera] Screen Size = [" + measuredWidth + ", " + measuredHeight + "]");
                    float screenWidth = measuredWidth;
                    double screenRatio = screenWidth / measuredHeight;
                    pictureSize = null;
                    try {
                        int targetHeight;
                        // Areas narrower than 3:2 aim at a 4:3 picture, wider ones at 16:9.
                        // Example: a 2160 by 1080 area has ratio 2.0, so targetHeight is 2160 * 9
                        // / 16 = 1215.
                        if (screenRatio < 1.5) {
                            targetHeight = measuredWidth * 12 / 16;
                        } else {
                            targetHeight = measuredWidth * 9 / 16;
                        }
                        Log.d("MAGAPP",
                                "[HCamera] Target Picture Ratio = 16:"
                                .concat(String.format("%d", Integer.valueOf(Math.round(targetHeight * 16.0F / screenWidth)))));
                        // The scan relies on the order CameraSizeComparator(4) gives: the first
                        // candidate is the default, a shape within 20 (ratio times 100) wins at
                        // once, and the scan stops at the first candidate smaller in area than the
                        // target, keeping the last larger one. Example for 2160 by 1215 (177):
                        // 4000 by 3000 gives 133, diff 44, area above 2,624,400, so it is kept;
                        // 3840 by 2160 gives 177, diff 0, and wins.
                        for (Camera.Size candidate : supportedPictureSizes) {
                            if (pictureSize == null) {
                                pictureSize = candidate;
                            }
                            int diff = Math.abs(candidate.width * 100 / candidate.height - measuredWidth * 100 / targetHeight);
                            Log.d("MAGAPP",
                                    "[HCamera] Picture Size = [" + candidate.width + ", " + candidate.height + "] (16:"
                                    + String.format("%d", Integer.valueOf(Math.round(candidate.height * 16.0F / candidate.width)))
                                    + ") (" + diff + ")");
                            if (diff < 20) {
                                pictureSize = candidate;
                                break;
                            }
                            if (candidate.width * candidate.height < measuredWidth * targetHeight) {
                                break;
                            }
                            pictureSize = candidate;
                        }
                    } catch (Exception e) {
                    }
                    // An exception in the scan above is swallowed; the candidate kept until then
                    // is still used.
                    if (pictureSize != null) {
                        Log.i("MAGAPP", "[HCamera] Selected Picture Size = [" + pictureSize.width + ", " + pictureSize.height + "]");
                        break pictureSizeFound;
                    }
                    Log.e("MAGAPP", "fail : getPictureSize()");
                }
                pictureSize = null;
            }
        }
        // Without a picture size the start is abandoned: abortStart closes the camera and finishes
        // with exitRequested set.
        if (pictureSize == null) {
            Log.e("MAGAPP-M", "startApp() : getPictureSize() fail.");
            abortStart();
            return;
        }
        CameraController pictureController = cameraController;
        int pictureWidth = pictureSize.width;
        int pictureHeight = pictureSize.height;
        Camera pictureCamera = pictureController.camera;
        pictureSizeSet:
        {
            if (pictureCamera != null) {
                try {
                    Camera.Parameters parameters = pictureCamera.getParameters();
                    parameters.setPictureSize(pictureWidth, pictureHeight);
                    pictureController.applyParameters(parameters);
                } catch (Exception e) {
                    Log.e("MAGAPP", "fail : setPictureSize(" + pictureWidth + "," + pictureHeight + ")");
                    break pictureSizeSet;
                }
                // controller.pictureSize takes what the camera reports after the change, and is
                // left untouched when setting failed.
                pictureController.pictureSize = pictureController.camera.getParameters().getPictureSize();
                Log.d("MAGAPP", "Camera Picture Size = [" + pictureController.pictureSize.width + ", " + pictureController.pictureSize.height + "]");
            }
        }
        // The preview target is the chosen picture size, so preview and still share a shape.
        CameraController previewController = cameraController;
        int targetWidth = pictureSize.width;
        int targetHeight = pictureSize.height;
        Point screenPoint;
        if (previewController.camera == null) {
            screenPoint = null;
        } else {
            screenPoint = new Point();
            Camera previewCamera = previewController.camera;
            List<Camera.Size> supportedPreviewSizes;
            previewSizesRead:
            {
                previewSizesFailed:
                {
                    if (previewCamera != null) {
                        Camera.Parameters parameters;
                        try {
                            parameters = previewCamera.getParameters();
                        } catch (Exception e) {
                            break previewSizesFailed;
                        }
                        supportedPreviewSizes = parameters.getSupportedPreviewSizes();
                        if (supportedPreviewSizes != null && !supportedPreviewSizes.isEmpty()) {
                            // Collections.sort is stable, so after the second sort by comparator 3
                            // the order from comparator 2 only decides between entries that
                            // comparator 3 finds equal.
                            Collections.sort(supportedPreviewSizes, new CameraSizeComparator(2));
                            break previewSizesRead;
                        }
                    }
                }
                supportedPreviewSizes = null;
            }
            if (supportedPreviewSizes != null) {
                Collections.sort(supportedPreviewSizes, new CameraSizeComparator(3));
                // Here targetWidth becomes the shorter side and targetHeight the longer, the
                // reverse of the picture-size step.
                if (targetWidth >= targetHeight) {
                    int swap = targetHeight;
                    targetHeight = targetWidth;
                    targetWidth = swap;
                }
                Log.d("MAGAPP",
                        "[HCamera] Target Screen Ratio = 16:"
                        .concat(String.format("%d", Integer.valueOf(Math.round(targetWidth * 16.0F / targetHeight)))));
                Camera.Size previewSize = null;
                // Same scan as for the picture, but stricter: a shape within 10 wins, and the area
                // floor is 921,600 pixels (1280 by 720). Example for a 3840 by 2160 picture (177):
                // 1440 by 1080 gives 133, diff 44, area 1,555,200, so it is kept; 1920 by 1080
                // gives 177 and wins.
                for (Camera.Size candidate : supportedPreviewSizes) {
                    if (previewSize == null) {
                        previewSize = candidate;
                    }
                    int diff = Math.abs(candidate.width * 100 / candidate.height - targetHeight * 100 / targetWidth);
                    Log.d("MAGAPP",
                            "[HCamera] Preview Size = [" + candidate.width + ", " + candidate.height + "] (16:"
                            + String.format("%d", Integer.valueOf(Math.round(candidate.height * 16.0F / candidate.width)))
                            + ") (" + diff + ")");
                    if (diff < 10) {
                        previewSize = candidate;
                        break;
                    }
                    if (candidate.width * candidate.height < 921600) {
                        break;
                    }
                    previewSize = candidate;
                }
                screenPoint.x = previewSize.width;
                screenPoint.y = previewSize.height;
                Log.i("MAGAPP", "[HCamera] Selected Preview Size = [" + previewSize.width + ", " + previewSize.height + "]");
            } else {
                // Without a preview list the picture size is used as is, with the shorter side as
                // x.
                screenPoint.x = targetWidth;
                screenPoint.y = targetHeight;
            }
        }
        // With no camera the display size from onCreate is used, whose height may already be
        // reduced by popupOffsetY.
        if (screenPoint == null) {
            DisplayMetrics metrics = magUtils.displayMetrics;
            screenPoint = new Point(metrics.widthPixels, metrics.heightPixels);
        }
        CameraController sizeController = cameraController;
        int previewX = screenPoint.x;
        int previewY = screenPoint.y;
        Camera sizeCamera = sizeController.camera;
        previewSizeSet:
        {
            if (sizeCamera != null) {
                try {
                    Camera.Parameters parameters = sizeCamera.getParameters();
                    parameters.setPreviewSize(previewX, previewY);
                    sizeController.applyParameters(parameters);
                } catch (Exception e) {
                    Log.e("MAGAPP", "fail : setPreviewSize(" + previewX + "," + previewY + ")");
                    break previewSizeSet;
                }
                // As with the picture size, previewSize holds what the camera reports and stays
                // unchanged if setting failed.
                sizeController.previewSize = sizeController.camera.getParameters().getPreviewSize();
                Log.d("MAGAPP", "Camera Preview Size = [" + sizeController.previewSize.width + ", " + sizeController.previewSize.height + "]");
            }
        }
        // The still is the preview size turned on its side: a 1920 by 1080 preview gives a
        // 1080-wide, 1920-high ARGB_8888 bitmap.
        int bitmapWidth = screenPoint.y;
        int bitmapHeight = screenPoint.x;
        Bitmap.Config config = Bitmap.Config.ARGB_8888;
        frozenBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, config);
        int probeWidth = pictureSize.width;
        int probeHeight = pictureSize.height;
        // A full picture-size bitmap goes through GPU filter 11 as a probe. HD capture counts as
        // supported only when the result is not blank and the camera is not rotated180; an
        // exception leaves filterBitmap null before that test.
        try {
            Bitmap filterSrc = filterBitmap = Bitmap.createBitmap(probeWidth, probeHeight, config);
            filterBitmap = HImageUtils.applyGpuFilter(self, filterSrc, 11, 0, 0);
        } catch (Exception e) {
            filterBitmap = null;
        }
        if (!CameraController.rotated180 && !MagUtils.isBlankBitmap(filterBitmap)) {
            magUtils.hdCaptureSupported = true;
            Log.d("MAGAPP-M", "OpenGL : Support Picture Size : ["
                    + probeWidth + " x " + probeHeight + "]");
        } else {
            magUtils.hdCaptureSupported = false;
            Log.d("MAGAPP-M", "OpenGL : Not Support Picture Size : ["
                    + probeWidth + " x " + probeHeight + "]");
        }
        if (magUtils.hdCaptureSupported) {
            shutterButton.setImageResource(R.drawable.img_btn_camera_hd);
        } else {
            shutterButton.setImageResource(R.drawable.img_btn_camera);
        }
        // The probe is dropped at once so its memory is not held.
        filterBitmap = null;
        Camera cam = cameraController.camera;
        // Turns off the camera's shutter sound through the Camera API.
        if (cam != null) {
            cam.enableShutterSound(false);
        }
        // An existing preview view is reused across calls.
        if (cameraPreview == null) {
            if (magUtils.useGlRenderer) {
                CameraTextureRenderer renderer = new CameraTextureRenderer(this);
                renderer.filters = new SparseArray<>();
                cameraPreview = renderer;
            } else {
                cameraPreview = new CameraPreview(this);
            }
            if (cameraPreview == null) {
                Log.e("MAGAPP-M", "startApp() : createSurface() fail.");
                abortStart();
                return;
            }
        }
        cameraPreview.setCamera(cameraController);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.FILL);
        cameraPreview.setLayoutParams(layoutParams);
        // Index 0 puts the preview below the other children of surfaceLayout, which draw over it.
        surfaceLayout.addView(cameraPreview, 0);
        cameraPreview.requestLayout();
        // The remembered filter index is applied to the newly attached preview.
        applyFilter(filterIndex);
    }

    // Stores the filter and sets the exposure bar's thumb: filters 2 and 10 use the text thumb,
    // all others the brightness thumb. The preview and filter button only change once
    // cameraPreview exists; before that the index waits in filterIndex for setupPreview.
    public final void applyFilter(int filter) {
        filterIndex = filter;
        if (filter != 2 && filter != 10) {
            exposureBar.setThumb(getDrawable(R.drawable.seek_thumb_bright));
        } else {
            exposureBar.setThumb(getDrawable(R.drawable.seek_thumb_text));
        }
        CameraPreview preview = cameraPreview;
        if (preview != null) {
            ((CameraTextureRenderer) preview).setSelectedFilter(filter);
            MagUtils.setFilterIcon(colorFilterButton, filter);
        }
    }

    // Maps a 0 to 100 bar value linearly onto the camera's exposure compensation range and applies
    // it. Message 29 is removed first. A missing controller, a null camera (its
    // NullPointerException is caught) or unreadable parameters end the call before
    // MagUtils.exposureLevel changes.
    public final void setExposure(int progress) {
        uiHandler.removeMessages(29);
        if (cameraController == null) {
            return;
        }
        try {
            if (cameraController.camera.getParameters() == null) {
                return;
            }
        } catch (RuntimeException e) {
            return;
        }
        MagUtils.exposureLevel = progress;
        CameraController controller = cameraController;
        if (controller.camera != null) {
            try {
                controller.parameters = controller.camera.getParameters();
                if (controller.parameters == null) {
                    return;
                }
            } catch (Exception unused) {
                return;
            }
        } else {
            return;
        }
        controller.maxExposure = controller.parameters.getMaxExposureCompensation();
        int minExposure = controller.parameters.getMinExposureCompensation();
        // Integer division truncates toward zero. Example: min -12, max 12, progress 75 gives -12
        // + 24 * 75 / 100 = 6; progress 50 gives 0, and progress 33 gives -12 + 7 = -5.
        int exposure = minExposure + (((controller.maxExposure - minExposure) * progress) / 100);
        controller.parameters.setExposureCompensation(exposure);
        controller.applyParameters(controller.parameters);
    }

    // Refreshes the light and magnifier icons on every call, then, only when controls are shown or
    // the still is frozen, turns the icons of the current mode to rotation through
    // MagUtils.rotateIcon. Optional buttons turn only while visible, the filter choices only while
    // their view shows, and the light button only when the device has a light.
    public final void animateButtons(int rotation, boolean fadeOut) {
        updateIconsForState();
        if (!controlsVisible && !frozen) {
            return;
        }
        if (cameraController != null) {
            MagUtils.rotateIcon(colorFilterButton, rotation, fadeOut);
            if (filterView != null && filterView.getVisibility() == View.VISIBLE) {
                MagUtils.rotateIcon(filterView.findViewById(com.selsara.CozyMag.R.id.BtnFilterNone), rotation, fadeOut);
                MagUtils.rotateIcon(filterView.findViewById(com.selsara.CozyMag.R.id.BtnFilterNegative), rotation, fadeOut);
                MagUtils.rotateIcon(filterView.findViewById(com.selsara.CozyMag.R.id.BtnFilterGrayscale), rotation, fadeOut);
                MagUtils.rotateIcon(filterView.findViewById(com.selsara.CozyMag.R.id.BtnFilterSepia), rotation, fadeOut);
                MagUtils.rotateIcon(filterView.findViewById(com.selsara.CozyMag.R.id.BtnFilterNGText), rotation, fadeOut);
                MagUtils.rotateIcon(filterView.findViewById(com.selsara.CozyMag.R.id.BtnFilterNGTextGreen), rotation, fadeOut);
            }
        }

        if (frozen) {
            MagUtils.rotateIcon(saveButton, rotation, fadeOut);
            if (sharpenButton.getVisibility() == View.VISIBLE) {
                MagUtils.rotateIcon(sharpenButton, rotation, fadeOut);
            }
            MagUtils.rotateIcon(colorEffectButton, rotation, fadeOut);
            MagUtils.rotateIcon(shareButton, rotation, fadeOut);
            MagUtils.rotateIcon(backButton, rotation, fadeOut);
        } else {
            // The timer text follows the orientation field, not the rotation argument.
            if (orientation == 0) {
                timerText.setRotation(90.0f);
            } else {
                timerText.setRotation(0.0f);
            }
            MagUtils.rotateIcon(shutterButton, rotation, fadeOut);
            MagUtils.rotateIcon(freezeButton, rotation, fadeOut);
            MagUtils.rotateIcon(focusTypeButton, rotation, fadeOut);
            if (CameraController.lightSupported) {
                MagUtils.rotateIcon(lightButton, rotation, fadeOut);
            }
            MagUtils.rotateIcon(shutterButton, rotation, fadeOut);
            MagUtils.rotateIcon(swZoomButton, rotation, fadeOut);
            MagUtils.rotateIcon(helpButton, rotation, fadeOut);
            MagUtils.rotateIcon(brightButton, rotation, fadeOut);
            MagUtils.rotateIcon(galleryButton, rotation, fadeOut);
            if (targetButton.getVisibility() == View.VISIBLE) {
                MagUtils.rotateIcon(targetButton, rotation, fadeOut);
            }
            if (upgradeButton.getVisibility() == View.VISIBLE) {
                MagUtils.rotateIcon(upgradeButton, rotation, fadeOut);
            }
            MagUtils.rotateIcon(settingsButton, rotation, fadeOut);
            if (rewardedAdButton.getVisibility() == View.VISIBLE) {
                MagUtils.rotateIcon(rewardedAdButton, rotation, fadeOut);
            }
            if (askRewardedAdButton.getVisibility() == View.VISIBLE) {
                MagUtils.rotateIcon(askRewardedAdButton, rotation, fadeOut);
            }
        }
    }

    // Shows or hides the live controls as one group. Showing also restarts the message 14 delay
    // from hideDelay and refreshes the target button without animation, the side buttons, the
    // focus text, the icon rotation and the zoom text. Hiding leaves only the fullscreen button,
    // with the shrink icon, and cancels message 14.
    public final void setControlsVisible(boolean visible) {
        if (visible) {
            fullscreenButton.setImageResource(R.drawable.img_btn_fullscreen);
            fullscreenButton.setVisibility(View.VISIBLE);
            freezeLayout.setVisibility(View.GONE);
            allButtonLayout.setVisibility(View.VISIBLE);
            if (CameraController.exposureSupported) {
                exposureBar.setVisibility(View.VISIBLE);
            } else {
                exposureBar.setVisibility(View.INVISIBLE);
            }
            zoomBar.setVisibility(View.VISIBLE);
            shutterButton.setVisibility(View.VISIBLE);
            freezeButton.setVisibility(View.VISIBLE);
            buttonPanel.setVisibility(View.VISIBLE);
            zoomText.setVisibility(View.VISIBLE);
            updateTargetButton(false);
            showSideButtons();
            if (MagUtils.autoFocusMode) {
                focusText.setText(R.string.strAutoFocus);
            } else {
                focusText.setText(R.string.strManualFocus);
            }
            uiHandler.removeMessages(14);
            uiHandler.sendEmptyMessageDelayed(14, MagUtils.hideDelay);
            animateButtons(orientation, false);
            updateZoomText();
            return;
        }
        fullscreenButton.setImageResource(R.drawable.img_btn_shrink);
        fullscreenButton.setVisibility(View.VISIBLE);
        allButtonLayout.setVisibility(View.GONE);
        exposureBar.setVisibility(View.GONE);
        zoomBar.setVisibility(View.GONE);
        shutterButton.clearAnimation();
        shutterButton.setVisibility(View.GONE);
        freezeButton.clearAnimation();
        freezeButton.setVisibility(View.GONE);
        buttonPanel.setVisibility(View.GONE);
        zoomText.setVisibility(View.GONE);
        galleryButton.clearAnimation();
        galleryButton.setVisibility(View.GONE);
        topLayout.clearAnimation();
        topLayout.setVisibility(View.GONE);
        targetButton.clearAnimation();
        targetButton.setVisibility(View.GONE);
        upgradeButton.clearAnimation();
        upgradeButton.setVisibility(View.GONE);
        rewardedAdButton.clearAnimation();
        rewardedAdButton.setVisibility(View.GONE);
        freezeLayout.setVisibility(View.GONE);
        uiHandler.removeMessages(14);
        topLayout.clearAnimation();
        topLayout.setVisibility(View.GONE);
    }

    // Applies MagUtils.zoomLevel to the camera and the preview scale. Message 17 is removed first,
    // so a call queued by scheduleZoomUpdate does not repeat this one. Nothing happens without a
    // preview view, an active camera and a controller.
    public final void applyZoom() {
        uiHandler.removeMessages(17);
        CameraPreview preview = cameraPreview;
        if (preview != null && CameraController.cameraActive) {
            CameraController controller = cameraController;
            if (controller != null) {
                if (CameraController.zoomSupported) {
                    int level = 0;
                    // Zoom turned off puts the camera back to level 0 and the preview to scale
                    // 100, whatever the magnification.
                    if (zoomDisabled) {
                        controller.setZoom(0);
                        cameraPreview.setZoomScale(100);
                        return;
                    }
                    TextureView textureView = preview.textureView;
                    int requested = MagUtils.zoomLevel;
                    int maxZoom = controller.maxZoomIndex;
                    int maxRatio = controller.zoomRatioFor(maxZoom);
                    CameraController current = cameraController;
                    if (current != null && textureView != null) {
                        // The level is clamped to 0..99, maxZoom to at least 1, limit to
                        // min(maxZoom, 99) and maxRatio to at least 100 (x1.0).
                        if (requested >= 0) {
                            level = requested;
                        }
                        int limit = 99;
                        if (level > 99) {
                            level = 99;
                        }
                        if (maxZoom < 1) {
                            maxZoom = 1;
                        }
                        if (maxZoom <= 99) {
                            limit = maxZoom;
                        }
                        if (maxRatio < 100) {
                            maxRatio = 100;
                        }
                        if (level <= limit) {
                            current.setZoom(level);
                            currentZoomRatio = cameraController.zoomRatioFor(level);
                            zoomRatioPercent = 100;
                        } else {
                            current.setZoom(limit);
                            // beyond the hardware zoom range the preview is scaled digitally
                            float scale = (float) (int) Math.round((double) (maxRatio - 100) / limit * level + 100.0) / maxRatio;
                            // Past limit the camera stays there and the rest is digital. Example
                            // for the scale above: maxZoomIndex 30, maxRatio 400, level 60 gives
                            // round(300 / 30 * 60 + 100) = 700, scale 700 / 400 = 1.75, so
                            // zoomRatioPercent is 175 and currentZoomRatio is the camera ratio for
                            // level 60 times 1.75.
                            currentZoomRatio = cameraController.zoomRatioFor(level) * scale;
                            zoomRatioPercent = Math.round(scale * 100.0F);
                        }
                        // The preview scale multiplies the digital percent by magnification.
                        // Example: 175 at magnification 2 gives 350.
                        cameraPreview.setZoomScale(zoomRatioPercent * magnification);
                        Log.d("MAGAPP-M", "setZoom() - mCurZoomRatio = " + currentZoomRatio);
                        return;
                    }
                } else {
                    if (zoomDisabled) {
                        preview.setZoomScale(100);
                        return;
                    }
                    // Without camera zoom everything is digital at 100 + 3 * zoomLevel percent,
                    // the formula updateZoomText and captureBitmap also use. Example: level 100 at
                    // magnification 2 gives 400 * 2 = 800.
                    preview.setZoomScale((MagUtils.zoomLevel * 3 + 100) * magnification);
                }
            }
        }
    }

    // Shows the ad area and queues message 22 after delay milliseconds; an earlier pending 22 is
    // removed, so only the latest delay counts.
    public final void showBannerAd(int delay) {
        Log.d("MAGAPP-M", "Start of showBannerAd()");
        adLayout.setVisibility(View.VISIBLE);
        uiHandler.removeMessages(22);
        uiHandler.sendEmptyMessageDelayed(22, delay);
    }

    // Clears firstHelpPending, then shows the help layout in a focusable, unclipped popup as wide
    // as the screen and as tall as mainLayout, popupOffsetY below the top; an older help popup is
    // dismissed first. The OK button's listener (mode 0) gets the button itself.
    public final void showFirstHelp() {
        MagUtils.firstHelpPending = false;
        Button btn = (Button) (firstHelpView = View.inflate(self, R.layout.popup_first_help, null))
                .findViewById(R.id.BtnOk);
        MagUtils.dismissPopup(firstHelpPopup);
        (firstHelpPopup = new PopupWindow(firstHelpView, ViewGroup.LayoutParams.MATCH_PARENT, mainLayout.getHeight(), true)).setClippingEnabled(false);
        firstHelpPopup.showAtLocation(mainLayout, Gravity.TOP, 0, MagUtils.popupOffsetY);
        btn.setOnClickListener(new MagButtonClickListener(this, btn, 0));
    }

    // Shows the loaded interstitial and returns true only without adFree, with interstitials
    // preferred and not skipped, one loaded, and either none shown yet or at least
    // interstitialInterval milliseconds since lastInterstitialDate. Example: with an interval of
    // 180,000 and the last one 120,000 ms ago, it returns false.
    public final boolean showInterstitial(boolean showToDoAfter) {
        if (!MagUtils.adFree && MagUtils.preferInterstitialAd && magUtils.interstitial != null && !MagUtils.skipInterstitial
                && (MagUtils.lastInterstitialDate == null
                || new Date().getTime() - MagUtils.lastInterstitialDate.getTime() >= MagUtils.interstitialInterval)) {
            // showToDo makes the next onResume show the to-do popup instead of checking the camera
            // permission.
            if (showToDoAfter) {
                showToDo = true;
            }
            ((AudioManager) self.getSystemService(Context.AUDIO_SERVICE)).setStreamMute(AudioManager.STREAM_MUSIC, true);
            // The music stream is muted before the ad shows; FullScreenAdCallback mode 0 receives
            // the ad's events.
            magUtils.interstitial.setCallback(new FullScreenAdCallback(this, 0));
            magUtils.interstitial.show(this);
            return true;
        }
        return false;
    }

    // Only shows, never hides: with controls visible the gallery button, top bar and fullscreen
    // button appear, and the rewarded button too when there is no adFree, a rewarded ad is loaded
    // and showRewardedButton is set.
    public final void showSideButtons() {
        if (controlsVisible) {
            galleryButton.setVisibility(View.VISIBLE);
            topLayout.setVisibility(View.VISIBLE);
            fullscreenButton.setVisibility(View.VISIBLE);
            if (!MagUtils.adFree && MagUtils.rewardedAd != null && MagUtils.showRewardedButton) {
                rewardedAdButton.setVisibility(View.VISIBLE);
            }
        }
    }

    // Recomputes zoomPercent from the zoom level and magnification and shows it as x with one
    // decimal: 241 becomes 2.41 and prints as x2.4, and a negative percent shows x-.-. Without a
    // controller nothing changes. The target button follows only while live with controls shown.
    public final void updateZoomText() {
        CameraController controller = cameraController;
        if (controller != null) {
            if (CameraController.zoomSupported) {
                // Camera zoom takes the camera's ratio for the level. Otherwise it uses the
                // digital formula. Example: zoomLevel 50 at magnification 1 gives 250.
                zoomPercent = controller.zoomRatioFor(MagUtils.zoomLevel) * magnification;
            } else {
                zoomPercent = (MagUtils.zoomLevel * 3 + 100) * magnification;
            }
            int percent = zoomPercent * 100 / 100;
            zoomPercent = percent;
            String txt = percent >= 0 ? "x".concat(String.format("%3.1f", Double.valueOf(percent / 100.0))) : "x-.-";
            zoomText.setText(txt);
            if (controlsVisible && !frozen) {
                updateTargetButton(true);
            }
        }
    }

    // Returns capture state to idle and reopens the camera if it is not active, running
    // CameraOpenTask on a new thread with the first camera id and uiHandler; that needs a
    // controller with at least one id. lightOn is only cleared as a flag; the next setFlash call,
    // from toggleLight or setFrozen(false), applies it to the camera.
    public final void resetCaptureState() {
        focusImage.clearAnimation();
        focusImage.setVisibility(View.GONE);
        if (!CameraController.cameraActive) {
            CameraController controller = cameraController;
            int cameraId = controller.cameraIds.get(0);
            new Thread(new CameraOpenTask(controller, cameraId, this, uiHandler)).start();
        }
        focusLocked = false;
        pressState = 0;
        lightOn = false;
        MagUtils.applyBrightness(this, MagUtils.brightnessMode);
        setBrightIcon(MagUtils.brightnessMode);
        if (!frozen) {
            uiHandler.removeMessages(14);
            uiHandler.sendEmptyMessageDelayed(14, MagUtils.hideDelay);
            showSideButtons();
        }
        timerCount = -1;
        timerText.setVisibility(View.GONE);
        freezeButton.setImageResource(R.drawable.img_btn_freeze_timer);
    }

    // Keeps at most one pending message 17: an earlier one is removed, and delay 0 still goes
    // through the queue rather than running at once.
    public final void scheduleZoomUpdate(int delay) {
        uiHandler.removeMessages(17);
        if (delay == 0) {
            uiHandler.sendEmptyMessage(17);
            return;
        }
        uiHandler.sendEmptyMessageDelayed(17, delay);
    }

    // Removes messages 0 to 29 first so none of them runs after the release, then closes an active
    // camera, clears its callbacks and sizes, drops the controller and removes the preview view. A
    // controller whose camera is not active is kept. Any Throwable is swallowed; onPause and
    // onDestroy repeat the same teardown.
    public final void releaseCamera() {
        for (int i = 0; i < 30; i++) {
            uiHandler.removeMessages(i);
        }
        try {
            if (cameraController != null && CameraController.cameraActive) {
                cameraController.close();
                cameraController.focusCallback = null;
                cameraController.previewFrame = null;
                cameraController.captureCallback = null;
                cameraController.previewSize = null;
                cameraController.pictureSize = null;
                cameraController = null;
            }
            if (cameraPreview != null) {
                surfaceLayout.removeView(cameraPreview);
                cameraPreview = null;
            }
        } catch (Throwable t) {
        }
    }

    // Flips the light only when a controller exists and the light button itself is VISIBLE;
    // lightOn ^= true toggles the flag, and the new value reaches setFlash before the icon
    // changes.
    public final void toggleLight() {
        if (cameraController == null || lightButton.getVisibility() != View.VISIBLE) {
            return;
        }
        boolean on = lightOn ^= true;
        cameraController.setFlash(on);
        if (lightOn) {
            lightButton.setImageResource(R.drawable.img_btn_light_on);
            return;
        }
        lightButton.setImageResource(R.drawable.img_btn_light_off);
    }

    // Reads sizes as last measured, so every value is 0 before the first layout pass.
    public final void measureViews() {
        viewWidth = mainLayout.getMeasuredWidth();
        viewHeight = mainLayout.getMeasuredHeight();
        if (MagUtils.preferInterstitialAd) {
            adHeight = 0;
        } else {
            adHeight = adLayout.getMeasuredHeight();
        }
        Log.d("MAGAPP-M", "[HCamera] View Width: " + viewWidth + " Height: " + viewHeight + " AdHeight: " + adHeight);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1000 returning result 2001 ends the app through exitRequested; other results are
        // left to the superclass.
        if (requestCode == 1000 && resultCode == 2001) {
            MagUtils.exitRequested = true;
            finish();
        }
    }

    // Builds the screen once: analytics, the back callback, the shared MagUtils instance, device
    // checks, the layout, every view reference, listeners, locale images and the banner choice. No
    // camera work happens here. The capture button ids are decided before findViewById looks them
    // up.
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        analytics = FirebaseAnalytics.getInstance(this);
        getBackDispatcher().addCallback(this, new BackCallback(this));
        initialized = false;
        MagUtils utils = MagUtils.getInstance(this);
        magUtils = utils;
        if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
        }
        if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
        }
        String deviceMfg = Build.MANUFACTURER.toUpperCase();
        Log.d("MAGAPP", "MANUFACTURER : " + deviceMfg);
        // isGoogleDevice makes startFocus schedule a zoom update 200 ms after each focus.
        if (deviceMfg.equalsIgnoreCase("GOOGLE")) {
            utils.isGoogleDevice = true;
        }
        utils.useGlRenderer = true;
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        boolean hasHomeKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME);
        // A device with both hardware Back and Home keys, or with a permanent menu key, is taken
        // to have no on-screen navigation bar.
        if ((hasBackKey && hasHomeKey) || ViewConfiguration.get(this).hasPermanentMenuKey()) {
            MagUtils.hasNavigationBar = false;
        } else {
            MagUtils.hasNavigationBar = true;
        }
        if (MagUtils.swapShutterButtons) {
            shutterButtonId = com.selsara.CozyMag.R.id.BtnFreeze;
            freezeButtonId = com.selsara.CozyMag.R.id.BtnCamera;
        } else {
            shutterButtonId = com.selsara.CozyMag.R.id.BtnCamera;
            freezeButtonId = com.selsara.CozyMag.R.id.BtnFreeze;
        }
        // The window draws edge to edge, with insets handled by WindowInsetsListener, and keeps
        // the screen on while it shows.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.cozy_mag_main);
        magUtils.displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(magUtils.displayMetrics);
        // Outside full-screen mode the usable height excludes popupOffsetY, the same offset the
        // popups are placed at.
        if (!MagUtils.fullScreenMode) {
            magUtils.displayMetrics.heightPixels -= MagUtils.popupOffsetY;
        }
        mainLayout = (FrameLayout) findViewById(R.id.layoutMain);
        mainLayout.setOnApplyWindowInsetsListener(new WindowInsetsListener(mainLayout, 0));
        // Queued on mainLayout, so AppTask mode 17 runs after onCreate returns.
        mainLayout.post(new AppTask(17, this));
        previewLayout = (FrameLayout) findViewById(com.selsara.CozyMag.R.id.layoutPreview);
        surfaceLayout = (FrameLayout) findViewById(R.id.layoutSurface);
        allButtonLayout = (LinearLayout) findViewById(R.id.layoutAllButton);
        allButtonLayout.setVisibility(View.INVISIBLE);
        adLayout = (FrameLayout) findViewById(R.id.layoutAd);
        admobLayout = (FrameLayout) findViewById(R.id.layoutAdmob);
        buttonPanel = (FrameLayout) findViewById(R.id.BtnPanel);
        topLayout = (LinearLayout) findViewById(R.id.layoutTop);
        optionLayout = (LinearLayout) findViewById(R.id.layoutOption);
        bottomLayout = (FrameLayout) findViewById(R.id.layoutBottom);
        // The freeze panel comes from its own layout file and is added at the bottom of
        // bottomLayout, hidden until updateFrozenView shows it.
        freezeLayout = (LinearLayout) getLayoutInflater()
                .inflate(R.layout.layout_freeze, null).findViewById(R.id.layoutFreeze);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        bottomLayout.addView(freezeLayout, layoutParams);
        freezeLayout.setVisibility(View.GONE);
        Context context = self;
        filterView = View.inflate(context, R.layout.popup_choose_filter, null);
        imageView = (ImageView) findViewById(R.id.imgView);
        // The drawing cache is enabled on imageView, whose content setFrozen and the volume-up
        // save read through MagUtils.captureView.
        imageView.setDrawingCacheEnabled(true);
        focusImage = (ImageView) findViewById(R.id.imgFocus);
        focusImage.setVisibility(View.GONE);
        focusText = (TextView) findViewById(com.selsara.CozyMag.R.id.textBtnFocus);
        zoomBar = (SeekBar) findViewById(R.id.sbarZoom);
        exposureBar = (SeekBar) findViewById(R.id.sbarExposure);
        brightnessBar = (SeekBar) findViewById(com.selsara.CozyMag.R.id.sbarBrightness);
        contrastBar = (SeekBar) findViewById(com.selsara.CozyMag.R.id.sbarContrast);
        sharpenBar = (SeekBar) findViewById(com.selsara.CozyMag.R.id.sbarSharpen);
        zoomText = (TextView) findViewById(com.selsara.CozyMag.R.id.textZoom);
        targetImage = (ImageView) findViewById(R.id.imgTarget);
        targetImage.setVisibility(View.GONE);
        toastText = (TextView) findViewById(R.id.textToast);
        toastText.setVisibility(View.INVISIBLE);
        shutterButton = (ImageButton) findViewById(shutterButtonId);
        freezeButton = (ImageButton) findViewById(freezeButtonId);
        // Start icon for the shutter: HD from API 24; setupPreview later replaces it according to
        // its GPU probe.
        if (Build.VERSION.SDK_INT < 24) {
            shutterButton.setImageResource(R.drawable.img_btn_camera);
        } else {
            shutterButton.setImageResource(R.drawable.img_btn_camera_hd);
        }
        freezeButton.setImageResource(R.drawable.img_btn_freeze_timer);
        colorFilterButton = (ImageButton) findViewById(R.id.BtnColorFilter);
        colorEffectButton = (ImageButton) findViewById(R.id.BtnColorEffect);
        shareButton = (ImageButton) findViewById(R.id.BtnShare);
        swZoomButton = (ImageButton) findViewById(R.id.BtnSWZoom);
        focusButton = (ImageButton) findViewById(R.id.BtnFocus);
        lightButton = (ImageButton) findViewById(R.id.BtnLight);
        saveButton = (ImageButton) findViewById(com.selsara.CozyMag.R.id.BtnSave);
        galleryButton = (ImageButton) findViewById(R.id.BtnGallery);
        bannerButton = (ImageButton) findViewById(R.id.BtnBanner);
        brightButton = (ImageButton) findViewById(R.id.BtnBright);
        focusTypeButton = (ImageButton) findViewById(R.id.BtnFocusType);
        helpButton = (ImageButton) findViewById(R.id.BtnHelp);
        optionButton = (ImageButton) findViewById(R.id.BtnOption);
        optionButton.setVisibility(View.GONE);
        targetButton = (ImageButton) findViewById(R.id.BtnTarget);
        settingsButton = (ImageButton) findViewById(R.id.BtnSettings);
        sharpenButton = (ImageButton) findViewById(R.id.BtnSharpen);
        fullscreenButton = (ImageButton) findViewById(R.id.BtnFullscreen);
        backButton = (ImageButton) findViewById(R.id.BtnBack);
        backButton.setVisibility(View.GONE);
        upgradeButton = (ImageButton) findViewById(R.id.BtnUpgrade);
        // Korean and Japanese country codes get their own images and every other country the
        // English one; the same rule picks the rewarded and banner images below.
        if (getResources().getConfiguration().locale.getCountry().equals("KR")) {
            upgradeButton.setImageResource(R.drawable.img_btn_upgrade_ko);
        } else if (getResources().getConfiguration().locale.getCountry().equals("JP")) {
            upgradeButton.setImageResource(R.drawable.img_btn_upgrade_ja);
        } else {
            upgradeButton.setImageResource(R.drawable.img_btn_upgrade_en);
        }
        upgradeButton.setVisibility(View.GONE);
        timerText = (TextView) findViewById(com.selsara.CozyMag.R.id.labelTimer);
        timerText.setVisibility(View.GONE);
        rewardedAdButton = (ImageButton) findViewById(com.selsara.CozyMag.R.id.BtnRewardedAd);
        rewardedAdButton.clearAnimation();
        rewardedAdButton.setVisibility(View.GONE);
        askRewardedAdLayout = (FrameLayout) findViewById(com.selsara.CozyMag.R.id.layoutAskRewardedAd);
        askRewardedAdButton = (ImageButton) findViewById(com.selsara.CozyMag.R.id.BtnAskRewardedAd);
        // && binds tighter than ||: the ask layout hides with adFree and no active reward, when
        // offline, or when the rewarded button already shows.
        if (MagUtils.adFree && !MagUtils.rewardActive ||
                !MagUtils.isNetworkAvailable(this) ||
                MagUtils.showRewardedButton) {
            askRewardedAdLayout.clearAnimation();
            askRewardedAdLayout.setVisibility(View.GONE);
        }
        progressDialog = new VolumeKeyDialog(context, com.selsara.CozyMag.R.style.NewDialog);
        progressDialog.addContentView(new ProgressBar(context), new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        progressDialog.setCancelable(false);
        languageCode = getResources().getConfiguration().locale.getLanguage();
        Log.d("MAGAPP", "LANGUAGE = " + languageCode);
        // The handler is built with mode 3 and reaches this activity through its screen field.
        ScreenHandler handler = new ScreenHandler(3);
        handler.screen = this;
        new WeakReference<>(this);
        uiHandler = handler;
        magRunnable = new MagRunnable(this, 2);
        Log.d("MAGAPP-M", "MODEL NAME = [" + Build.MODEL + "]");
        rotationListener = new RotationListener(this, this, 1);
        // Most buttons share clickListener and touchListener; the focus button has only
        // focusTouchListener, the target button only the touch listener, and freeze, shutter and
        // gallery also take long presses.
        exposureBar.setOnSeekBarChangeListener(exposureSeekListener);
        zoomBar.setOnSeekBarChangeListener(zoomSeekListener);
        colorFilterButton.setOnClickListener(clickListener);
        colorEffectButton.setOnClickListener(clickListener);
        shareButton.setOnClickListener(clickListener);
        freezeButton.setOnClickListener(clickListener);
        freezeButton.setOnLongClickListener(longClickListener);
        swZoomButton.setOnClickListener(clickListener);
        lightButton.setOnClickListener(clickListener);
        focusButton.setOnTouchListener(focusTouchListener);
        shutterButton.setOnClickListener(clickListener);
        saveButton.setOnClickListener(clickListener);
        shutterButton.setOnLongClickListener(longClickListener);
        galleryButton.setOnClickListener(clickListener);
        galleryButton.setOnLongClickListener(longClickListener);
        bannerButton.setOnClickListener(clickListener);
        brightButton.setOnClickListener(clickListener);
        focusTypeButton.setOnClickListener(clickListener);
        helpButton.setOnClickListener(clickListener);
        optionButton.setOnClickListener(clickListener);
        settingsButton.setOnClickListener(clickListener);
        sharpenButton.setOnClickListener(clickListener);
        fullscreenButton.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);
        rewardedAdButton.setOnClickListener(clickListener);
        askRewardedAdButton.setOnClickListener(clickListener);
        upgradeButton.setOnClickListener(clickListener);
        colorFilterButton.setOnTouchListener(touchListener);
        colorEffectButton.setOnTouchListener(touchListener);
        shareButton.setOnTouchListener(touchListener);
        freezeButton.setOnTouchListener(touchListener);
        swZoomButton.setOnTouchListener(touchListener);
        lightButton.setOnTouchListener(touchListener);
        shutterButton.setOnTouchListener(touchListener);
        saveButton.setOnTouchListener(touchListener);
        galleryButton.setOnTouchListener(touchListener);
        bannerButton.setOnTouchListener(touchListener);
        brightButton.setOnTouchListener(touchListener);
        focusTypeButton.setOnTouchListener(touchListener);
        helpButton.setOnTouchListener(touchListener);
        optionButton.setOnTouchListener(touchListener);
        targetButton.setOnTouchListener(touchListener);
        settingsButton.setOnTouchListener(touchListener);
        sharpenButton.setOnTouchListener(touchListener);
        fullscreenButton.setOnTouchListener(touchListener);
        backButton.setOnTouchListener(touchListener);
        rewardedAdButton.setOnTouchListener(touchListener);
        askRewardedAdButton.setOnTouchListener(touchListener);
        upgradeButton.setOnTouchListener(touchListener);
        if (getResources().getConfiguration().locale.getCountry().equals("KR")) {
            rewardedAdIconRes = R.drawable.img_btn_rewarded_ads_ko;
        } else if (getResources().getConfiguration().locale.getCountry().equals("JP")) {
            this.rewardedAdIconRes = R.drawable.img_btn_rewarded_ads_ja;
        } else {
            rewardedAdIconRes = R.drawable.img_btn_rewarded_ads_en;
        }
        rewardedAdButton.setImageResource(rewardedAdIconRes);
        askRewardedAdButton.setImageResource(rewardedAdIconRes);
        PackageManager packageManager = context.getPackageManager();
        // If a VIEW intent resolves and the package named here is installed, banner 0 is used;
        // otherwise banner 0 or 1 is picked at random. The button stays hidden until onResume
        // shows it.
        if (new Intent("android.intent.action.VIEW").resolveActivity(packageManager) != null) {
            boolean mirrorIsInstalled = true;
            try {
                packageManager.getPackageInfo("com.selsara.Mirror4Selfie", PackageManager.GET_ACTIVITIES);
            } catch (PackageManager.NameNotFoundException e) {
                mirrorIsInstalled = false;
            }
            if (mirrorIsInstalled) {
                magUtils.bannerChoice = 0;
            } else {
                magUtils.bannerChoice = (new Random()).nextInt(2);
            }
        } else {
            magUtils.bannerChoice = (new Random()).nextInt(2);
        }
        int choice = magUtils.bannerChoice;
        if (choice == 0) {
            if (getResources().getConfiguration().locale.getCountry().equals("KR")) {
                bannerButton.setImageResource(R.drawable.cozymagplus_ad_ko);
            } else if (getResources().getConfiguration().locale.getCountry().equals("JP")) {
                bannerButton.setImageResource(R.drawable.cozymagplus_ad_ja);
            } else {
                bannerButton.setImageResource(R.drawable.cozymagplus_ad_en);
            }
        } else if (choice == 1) {
            if (getResources().getConfiguration().locale.getCountry().equals("KR")) {
                bannerButton.setImageResource(R.drawable.mirror_banner_ko);
            } else if (getResources().getConfiguration().locale.getCountry().equals("JP")) {
                bannerButton.setImageResource(R.drawable.mirror_banner_ja);
            } else {
                bannerButton.setImageResource(R.drawable.mirror_banner_en);
            }
        }
        this.bannerButton.setVisibility(View.GONE);
        Log.d("MAGAPP", "MyBanner = " + magUtils.bannerChoice);
        ViewGroup.LayoutParams admobParams = admobLayout.getLayoutParams();
        // Reserves the ad area at the banner size's pixel height before any ad loads.
        admobParams.height = MagUtils.bannerAdSize.getHeightInPixels(this);
        admobLayout.setLayoutParams(admobParams);
        // zoomHelper works on imageView; setFrozen and updateFrozenView pass it the still.
        zoomHelper = new ImageZoomHelper(this, imageView);
    }

    // Tears down after super.onDestroy. exitRequested is static and would make a later onResume
    // finish at once, so it is cleared here. The banner, bitmaps, camera and preview are released
    // as in releaseCamera, but queued messages stay. magUtils becomes null, which makes onKeyUp
    // return at once.
    @Override
    public final void onDestroy() {
        super.onDestroy();
        Log.d("MAGAPP-M", "Start of onDestroy()");
        MagUtils.exitRequested = false;
        rotationListener = null;
        removeAdmob(admobLayout);
        frozenBitmap = null;
        filterBitmap = null;
        try {
            if (cameraController != null && CameraController.cameraActive) {
                cameraController.close();
                cameraController.focusCallback = null;
                cameraController.previewFrame = null;
                cameraController.captureCallback = null;
                cameraController.previewSize = null;
                cameraController.pictureSize = null;
                cameraController = null;
            }
            if (cameraPreview != null) {
                surfaceLayout.removeView(cameraPreview);
                cameraPreview = null;
            }
        } catch (Throwable th) {
        }
        magUtils = null;
    }

    // Maps hardware keys to actions; super.onKeyDown runs first and its result is ignored. Zoom
    // keys step the level by 20 within 0..100 and set the zoom bar. Other keys act only on
    // ACTION_DOWN and are swallowed while a capture is pending, focus is locked or busy is set.
    // Keys not handled return false.
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        super.onKeyDown(keyCode, event);
        if (keyCode != KeyEvent.KEYCODE_ZOOM_OUT) {
            if (keyCode != KeyEvent.KEYCODE_ZOOM_IN) {
                if (event.getAction() != KeyEvent.ACTION_DOWN) {
                    return false;
                }
                if (pressState != 0 || focusLocked || busy) {
                    return true;
                }
                if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                    if (MagUtils.volumeUpCapture) {
                        // From API 30 the storage check is skipped; below it, a missing permission
                        // shows the dialog and the key is consumed without saving.
                        if (Build.VERSION.SDK_INT >= 30 ||
                                ensureStoragePermission(this)) {
                            if (frozen) {
                                if (frozenBitmap != null) {
                                    // Volume up on a still saves what imageView shows with the ad
                                    // band trimmed, unlike volume down and the camera key, which
                                    // save frozenBitmap as it is.
                                    saveImage(cropBannerArea(MagUtils.captureView(imageView)), orientation);
                                }
                                return true;
                            }
                            // Live, volume up posts message 8 without setting pressState; volume
                            // down and the camera key set pressState to 1 and post 7.
                            uiHandler.sendEmptyMessage(8);
                            return true;
                        }
                        return true;
                    }
                    toggleLight();
                    return true;
                }
                if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                    // volumeDownAction 1 captures or saves, 0 toggles the light, and any other
                    // value posts message 6.
                    int action = MagUtils.volumeDownAction;
                    if (action == 1) {
                        if (Build.VERSION.SDK_INT >= 30 ||
                                ensureStoragePermission(this)) {
                            if (frozen) {
                                Bitmap bitmap = frozenBitmap;
                                if (bitmap != null) {
                                    saveImage(bitmap, orientation);
                                    return true;
                                }
                                return true;
                            }
                            pressState = 1;
                            uiHandler.sendEmptyMessage(7);
                            return true;
                        }
                        return true;
                    } else if (action == 0) {
                        toggleLight();
                        return true;
                    } else {
                        uiHandler.sendEmptyMessage(6);
                        return true;
                    }
                } else if (keyCode == KeyEvent.KEYCODE_CAMERA) {
                    // The camera key captures or saves without a storage-permission check.
                    if (frozen) {
                        Bitmap bitmap = frozenBitmap;
                        if (bitmap != null) {
                            saveImage(bitmap, orientation);
                            return true;
                        }
                        return true;
                    }
                    pressState = 1;
                    uiHandler.sendEmptyMessage(7);
                    return true;
                } else if (keyCode != KeyEvent.KEYCODE_FOCUS) {
                    return false;
                } else {
                    // The focus key acts once per hold, on its first auto-repeat (repeat count 1),
                    // by posting message 6.
                    if (event.getRepeatCount() == 1) {
                        uiHandler.sendEmptyMessage(6);
                    }
                    return true;
                }
            } else if (MagUtils.zoomLevel < 100) {
                // Example: level 90 plus 20 is 110, clamped to 100; at 100 the key is consumed
                // without change.
                MagUtils.zoomLevel += 20;
                if (MagUtils.zoomLevel > 100) {
                    MagUtils.zoomLevel = 100;
                }
                zoomBar.setProgress(MagUtils.zoomLevel);
                return true;
            } else {
                return true;
            }
        } else if (MagUtils.zoomLevel > 0) {
            MagUtils.zoomLevel -= 20;
            if (MagUtils.zoomLevel < 0) {
                MagUtils.zoomLevel = 0;
            }
            zoomBar.setProgress(MagUtils.zoomLevel);
            return true;
        } else {
            return true;
        }
    }

    // Handles key releases: nothing once onDestroy has cleared magUtils, Back goes to handleBack,
    // volume keys are consumed, and Menu toggles the controls while live. Other keys go to the
    // superclass.
    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent event) {
        if (magUtils == null) {
            return true;
        }
        Log.d("MAGAPP-M", "onKeyUp()");
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            return true;
        }
        if (keyCode != KeyEvent.KEYCODE_MENU) {
            return super.onKeyUp(keyCode, event);
        }
        if (frozen) {
            return true;
        }
        controlsVisible = !controlsVisible;
        setControlsVisible(controlsVisible);
        return true;
    }

    // On every pause stops messages 0 to 29, the banner, the four popups and the crash-handler
    // swap, and saves settings. While frozen nothing more happens, so the camera and rotation
    // listener stay. While live it stops the rotation listener, adds the session's usage time,
    // releases the camera, and finishes when exit was requested or no foreground process of this
    // package remains.
    @Override
    public final void onPause() {
        CozyMag activity = self;
        super.onPause();
        bannerButton.setVisibility(View.GONE);
        for (int i = 0; i < 30; i++) {
            uiHandler.removeMessages(i);
        }
        AdViewBase adView = bannerAd;
        if (adView != null) {
            adView.pause();
        }
        MagUtils.dismissPopup(firstHelpPopup);
        firstHelpPopup = null;
        MagUtils.dismissPopup(settingsPopup);
        settingsPopup = null;
        MagUtils.dismissPopup(filterPopup);
        filterPopup = null;
        MagUtils.dismissPopup(popupThree);
        popupThree = null;
        Thread.UncaughtExceptionHandler handler = defaultExceptionHandler;
        if (handler != null) {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        focusImage.clearAnimation();
        focusImage.setVisibility(View.GONE);
        MagUtils.savePreferences(activity);
        if (!frozen) {
            rotationListener.disable();
            Date now = MagUtils.lastPauseDate = new Date();
            if (sessionStart != null) {
                long elapsed = now.getTime() - sessionStart.getTime();
                // Sessions of 1 second or less are not counted. Example: 65,400 ms adds 65 seconds
                // to totalUsageTime, which BackgroundTask mode 2 handles on its own thread.
                if (elapsed > 1000L) {
                    long seconds = elapsed / 1000L;
                    Log.d("MAGAPP-M", "TOTAL_USAGE_TIME: usageTime = " + seconds + "(sec)");
                    MagUtils.totalUsageTime += seconds;
                    new Thread(new BackgroundTask(activity, 2)).start();
                    Log.d("MAGAPP-M", "TOTAL_USAGE_TIME: mTotalUsageTime = " + MagUtils.totalUsageTime + "(sec)");
                }
            }
            try {
                if (cameraController != null && CameraController.cameraActive) {
                    cameraController.close();
                    cameraController.focusCallback = null;
                    cameraController.previewFrame = null;
                    cameraController.captureCallback = null;
                    cameraController.previewSize = null;
                    cameraController.pictureSize = null;
                    cameraController = null;
                }
                if (this.cameraPreview != null) {
                    surfaceLayout.removeView(this.cameraPreview);
                    this.cameraPreview = null;
                }
            } catch (Throwable th) {
            }
            if (MagUtils.exitRequested) {
                finish();
            } else {
                // A foreground process named like this package keeps the activity; without one it
                // finishes.
                List<ActivityManager.RunningAppProcessInfo> appProcesses = ((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
                if (appProcesses != null) {
                    String packageName = activity.getPackageName();
                    for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                        if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appProcess.processName.equals(packageName)) {
                            return;
                        }
                    }
                }
                Log.d("MAGAPP-M", "Finish: BACKGROUND");
                finish();
            }
        }
    }

    // Request 1001 posts message 0 once CAMERA is among the granted entries. Request 1002 acts on
    // the first granted entry of any name: it creates the folders, reloads the last thumbnail and
    // opens the viewer if one was waiting. An empty result array, as a cancelled request gives,
    // denials and other codes do nothing.
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1001) {
            if (grantResults.length > 0) {
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED && permissions[i].equalsIgnoreCase("android.permission.CAMERA")) {
                        uiHandler.sendEmptyMessage(0);
                        return;
                    }
                }
            }
        } else if (requestCode == 1002 && grantResults.length > 0) {
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    magUtils.createFolders();
                    magUtils.loadLastThumbnail(self, uiHandler);
                    if (openViewerPending) {
                        openImageViewer();
                    }
                    return;
                }
            }
        }
    }

    @Override
    public final void onRestart() {
        super.onRestart();
    }

    // On every return to the screen, in order: start the usage clock, apply full screen, check the
    // package name hash after 5 launches, finish if exit was requested, install the crash handler,
    // load a rewarded ad, choose an ad path, then, if live, show a pending to-do popup or check
    // the camera permission.
    @Override
    public final void onResume() {
        CozyMag activity = self;
        super.onResume();
        wasPaused = false;
        // The usage time that onPause adds is counted from here, once per resume.
        sessionStart = new Date();
        if (MagUtils.fullScreenMode) {
            MagUtils.setupFullScreen(this);
        }
        if (MagUtils.launchCount > 5) {
            String name = activity.getPackageName();
            String md5;
            try {
                MessageDigest digest = MessageDigest.getInstance("MD5");
                digest.update(name.getBytes());
                byte[] messageDigest = digest.digest();
                StringBuilder hexString = new StringBuilder();
                for (byte b : messageDigest) {
                    // 0xFF & b turns a signed byte into 0..255 and short results get a leading
                    // zero, so each byte gives two hex digits. Example: -1 gives ff, and 10 gives
                    // a, padded to 0a.
                    String h = Integer.toHexString(0xFF & b);
                    while (h.length() < 2) {
                        h = "0" + h;
                    }
                    hexString.append(h);
                }
                md5 = hexString.toString();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                md5 = "";
            }
            // the package name must hash to the expected value, otherwise the app exits
            if (!md5.equalsIgnoreCase("a67f024603112dfd7f6970cd4744d02d")) {
                MagUtils.exitRequested = true;
            }
        }
        if (MagUtils.exitRequested) {
            finish();
            return;
        }
        if (magUtils == null) {
            magUtils = MagUtils.getInstance(activity);
        }
        // The previous handler is saved so onPause can put it back.
        defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this, 1));
        if (MagUtils.consentInfo.a()) {
            loadRewardedAd();
        }
        // offlineMode is set when no network is found; this method never sets it back to false.
        if (!MagUtils.isNetworkAvailable(this)) {
            MagUtils.offlineMode = true;
        }
        // Ads start at adStartLaunchCount without adFree. Interstitial users online get the splash
        // activity unless they just came back from a permission dialog (fromActivity); offline
        // users get the custom banner at once; others get the custom banner at launch 8, 18, 38,
        // 58 and so on, at most once per instance, or else the ad banner.
        if (!MagUtils.adFree && MagUtils.launchCount >= MagUtils.adStartLaunchCount) {
            if (MagUtils.preferInterstitialAd && !MagUtils.offlineMode) {
                hideBannerAd();
                if (MagUtils.fromActivity) {
                    MagUtils.fromActivity = false;
                    Log.d("MAGAPP", "Set mFromActivity = false");
                } else if (magUtils.interstitial != null && !MagUtils.skipInterstitial) {
                    startActivity(new Intent(this, SplashActivityForInterstitialAds.class));
                    overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                }
            } else if (MagUtils.offlineMode) {
                hideBannerAd();
                bannerButton.setVisibility(View.VISIBLE);
                showBannerAd(0);
            } else if ((MagUtils.launchCount == 8 || (MagUtils.launchCount + 2) % 20 == 0) && this.customBannerShown.compareAndSet(false, true)) {
                Log.d("MAGAPP", "Show Custom Banner");
                hideBannerAd();
                bannerButton.setVisibility(View.VISIBLE);
                // The custom banner shows now, and message 22 follows after 10,000 ms.
                showBannerAd(10000);
            } else {
                showBannerAd(0);
            }
        } else {
            hideBannerAd();
        }
        // onPause keeps the camera state while frozen, so no popup or permission check runs here.
        if (frozen) {
            return;
        }
        countdownSeconds = 0;
        // After an interstitial shown on Back, the to-do popup replaces the permission check; its
        // three buttons use PopupActionListener modes 0, 1 and 2, and dismissing it reaches
        // PopupDismissListener.
        if (showToDo) {
            showToDo = false;
            View popupView = View.inflate(activity, R.layout.popup_to_do, null);
            Button openButton = (Button) popupView.findViewById(R.id.BtnOpenMagnifier);
            Button purchaseButton = (Button) popupView.findViewById(R.id.BtnPurchase);
            Button exitButton = (Button) popupView.findViewById(R.id.BtnExit);
            PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, mainLayout.getHeight(), true);
            popupWindow.setClippingEnabled(false);
            popupWindow.showAtLocation(mainLayout, Gravity.TOP, 0, MagUtils.popupOffsetY);
            popupWindow.setOnDismissListener(new PopupDismissListener(this));
            openButton.setOnClickListener(new PopupActionListener(this, popupWindow, 0));
            purchaseButton.setOnClickListener(new PopupActionListener(this, popupWindow, 1));
            exitButton.setOnClickListener(new PopupActionListener(this, popupWindow, 2));
            return;
        }
        checkCameraPermission(this);
    }

    @Override
    public final void onUserLeaveHint() {
        super.onUserLeaveHint();
        Log.d("MAGAPP-M", "onUserLeaveHint()");
    }

    // Each time the window regains focus, for example after a dialog closes, a hidden preview is
    // shown again and full-screen mode or hidden system bars are reapplied.
    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            if (cameraPreview != null && cameraPreview.getVisibility() == View.GONE) {
                cameraPreview.setVisibility(View.VISIBLE);
            }
            if (MagUtils.fullScreenMode) {
                MagUtils.setupFullScreen(this);
                return;
            }
            MagUtils.hideSystemBars(this);
        }
    }

    // Adds or resumes the banner, only when MagUtils.consentInfo exists and its a() returns true.
    // Without a banner one is built with the stored size, unit id and BannerListener mode 2,
    // replaces whatever the layout held, is centered and brought to front, and loads unless
    // magUtils is null. An existing banner, paused in onPause, is resumed instead.
    public final void addAdmob(FrameLayout layout) {
        Log.d("MAGAPP-M", "addAdmob() : Banner");
        a3_2 consentInformation = MagUtils.consentInfo;
        if (consentInformation != null && consentInformation.a()) {
            AdViewBase adView = bannerAd;
            if (adView == null) {
                bannerAd = new BannerAdView(this);
                bannerAd.setAdSize(MagUtils.bannerAdSize);
                bannerAd.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
                bannerAd.setAdListener(new BannerListener(this, 2));
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
                layout.removeAllViews();
                layout.addView(bannerAd, layoutParams);
                if (bannerAd != null && magUtils != null) {
                    bannerAd.bringToFront();
                    MagUtils.loadBanner(bannerAd);
                    return;
                }
            } else {
                adView.resume();
            }
        }
    }

    // cancelable makes the dialog cancelable. exitAfter is passed unchanged to the listeners. withNever adds the Never
    // button.
    public final void showRatingDialog(boolean cancelable, boolean exitAfter, boolean withNever) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this,
                android.R.style.Theme_DeviceDefault_Light_Dialog);
        // Listener modes: OK 3, Later 2, Never 4, and a cancel goes to MagDialogCancelListener
        // mode 1.
        builder.setCancelable(cancelable).setTitle(
                getString(com.selsara.CozyMag.R.string.strGiveRating)).setMessage(
                getString(com.selsara.CozyMag.R.string.strGiveRatingQuestion)).setIcon(
                com.selsara.CozyMag.R.drawable.icon).setOnCancelListener(
                new MagDialogCancelListener(this, exitAfter, 1)).setPositiveButton(
                getString(com.selsara.CozyMag.R.string.strOK5), new MagDialogClickListener(this, exitAfter, 3)).setNegativeButton(
                getString(com.selsara.CozyMag.R.string.strLater), new MagDialogClickListener(this, exitAfter, 2));
        if (withNever) {
            builder.setNeutralButton(getString(com.selsara.CozyMag.R.string.strNever),
                    new MagDialogClickListener(this, exitAfter, 4));
        }
        builder.show();
    }

    // Needs a loaded rewarded ad. Logs ask_rewarded_ad_first or ask_rewarded_ad_click with ad_type
    // rewarded_ad, then offers the ad with rewardMinutes filled into the message; watching uses
    // MagDialogButtonListener mode 4 and Close uses DialogClickHandler mode 6.
    public final void askRewardedAd(boolean firstTime) {
        if (MagUtils.rewardedAd == null) {
            return;
        }
        Bundle params = new Bundle();
        params.putString("ad_type", "rewarded_ad");
        if (firstTime) {
            analytics.logEvent("ask_rewarded_ad_first", params);
        } else {
            analytics.logEvent("ask_rewarded_ad_click", params);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this,
                android.R.style.Theme_DeviceDefault_Light_Dialog);
        builder.setTitle(
                getString(com.selsara.CozyMag.R.string.strRewardedAdTitle)).setMessage(String.format(
                getString(com.selsara.CozyMag.R.string.strRewardedAd), Integer.valueOf(MagUtils.rewardMinutes))).setIcon(
                this.rewardedAdIconRes).setCancelable(true).setPositiveButton(
                getString(com.selsara.CozyMag.R.string.strBtnWatchRewardedAd),
                new MagDialogButtonListener(this, 4)).setNegativeButton(
                getString(com.selsara.CozyMag.R.string.strClose),
                new DialogClickHandler(6));
        builder.show();
    }

    // Ends the start-up for good: closes the controller if any, sets exitRequested so a later
    // onResume finishes at once, and finishes.
    public final void abortStart() {
        if (cameraController != null) {
            cameraController.close();
            cameraController = null;
        }
        MagUtils.exitRequested = true;
        finish();
    }

    // A granted camera posts message 0 at once. Otherwise a non-cancelable dialog asks: within the
    // first two asks its grant button uses PermissionDialogListener mode 0, later ones offer the
    // app settings through mode 1, and exit uses MagDialogButtonListener mode 0 or 1 to match.
    public final void checkCameraPermission(Activity activity) {
        int cameraPermission = PermissionRequester.checkPermission(activity, "android.permission.CAMERA");
        if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
            if (MagUtils.cameraPermissionAskCount < 2) {
                new AlertDialog.Builder(this,
                        android.R.style.Theme_DeviceDefault_Light_Dialog).setCancelable(
                        false).setTitle(
                        getString(com.selsara.CozyMag.R.string.strPermissionTitle)).setMessage(
                        getString(com.selsara.CozyMag.R.string.strRequestCameraPermission)).setPositiveButton(
                        getString(com.selsara.CozyMag.R.string.strGrantPermission),
                        new PermissionDialogListener(activity, 0)).setNegativeButton(
                        getString(com.selsara.CozyMag.R.string.strExit),
                        new MagDialogButtonListener(this, 0)).show();
            } else {
                new AlertDialog.Builder(this,
                        android.R.style.Theme_DeviceDefault_Light_Dialog).setCancelable(
                        false).setTitle(
                        getString(com.selsara.CozyMag.R.string.strPermissionTitle)).setMessage(
                        getString(com.selsara.CozyMag.R.string.strRequestCameraPermission)).setNegativeButton(
                        getString(com.selsara.CozyMag.R.string.strExit),
                        new MagDialogButtonListener(this, 1)).setPositiveButton(
                        getString(com.selsara.CozyMag.R.string.strAppSettings),
                        new PermissionDialogListener(activity, 1)).show();
            }
        } else {
            uiHandler.sendEmptyMessage(0);
        }
    }

    // Leaves the frozen still: clears imageView and the filter image, closes the progress dialog,
    // restores the live controls, then stops the effect thread. The flag is cleared and the thread
    // polled every 10 ms, 300 times at most; an interrupt is ignored, and a thread still alive
    // after that is left running as the method returns.
    public final void exitFrozen() {
        imageView.setImageBitmap(null);
        filterBitmap = null;
        dismissProgress();
        restoreControls();
        EffectThread thread = effectThread;
        if (thread != null) {
            thread.running = false;
            // wait up to three seconds for the effect thread to stop
            for (int i = 0; i < 300 && effectThread.isAlive(); i++) {
                try {
                    Thread.sleep(10L);
                } catch (InterruptedException e) {
                }
            }
        }
    }

    // Removes queued message 12 and closes the dialog if it shows; an exception from dismiss is
    // ignored.
    public final void dismissProgress() {
        if (progressDialog != null) {
            uiHandler.removeMessages(12);
            if (progressDialog.isShowing()) {
                try {
                    progressDialog.dismiss();
                } catch (Exception ignored) {
                }
            }
        }
    }

    // Detaches, pauses and destroys the banner and clears bannerAd, so addAdmob builds a new one
    // next time; with no banner nothing happens.
    public final void removeAdmob(FrameLayout layout) {
        if (bannerAd != null) {
            Log.d("MAGAPP-M", "removeAdmob() : Banner");
            layout.removeView(bannerAd);
            bannerAd.pause();
            bannerAd.destroy();
            bannerAd = null;
        }
    }

    // Starts an autofocus and shows the focus marker; returns false without acting when MagUtils,
    // the controller or a focus mode is missing, or a focus is already locked. Message 18 is
    // queued for 5 seconds later and message 11 removed before focusing. A failing autoFocus
    // returns false and leaves focusLocked clear.
    public final boolean startFocus() {
        if (magUtils != null && cameraController != null && MagUtils.focusMode != null && !focusLocked) {
            uiHandler.removeMessages(18);
            uiHandler.sendEmptyMessageDelayed(18, 5000L);
            try {
                uiHandler.removeMessages(11);
                cameraController.autoFocus(focusResultListener);
                if (magUtils.isGoogleDevice) {
                    scheduleZoomUpdate(200);
                }
            } catch (Exception e) {
                return false;
            }
            // The marker turns 90 degrees over 300 ms about its center, while a 100 ms shrink from
            // 1.2 to 1.0 starts 100 ms in.
            AnimationSet set = new AnimationSet(false);
            Animation rotate = new RotateAnimation(0.0F, 90.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
            rotate.setFillAfter(true);
            rotate.setDuration(300L);
            Animation scale = new ScaleAnimation(1.2F, 1.0F, 1.2F, 1.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
            scale.setFillAfter(true);
            scale.setStartOffset(100L);
            scale.setDuration(100L);
            set.addAnimation(rotate);
            set.addAnimation(scale);
            focusImage.setVisibility(View.VISIBLE);
            focusImage.clearAnimation();
            focusImage.setImageResource(R.drawable.img_focus);
            focusImage.startAnimation(set);
            // focusLocked blocks another focus here and action keys in onKeyDown until
            // resetCaptureState clears it.
            focusLocked = true;
            return true;
        }
        return false;
    }
}
