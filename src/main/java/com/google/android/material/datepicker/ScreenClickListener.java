package com.google.android.material.datepicker;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.PopupWindow;

import androidx.activity.ImageTask;

import com.selsara.CozyMag.CozyImgViewer;
import com.selsara.CozyMag.CozyMag;
import com.selsara.CozyMag.R;

import java.io.File;

import app.callbacks.MagCheckedChangeListener;
import app.callbacks.MagKeyListener;
import app.callbacks.MagUtils;
import app.ui.ClickHandler;
import app.zoom.CameraController;

/**
 * Click listener of the app's buttons. Kind 6 serves CozyMag, kind 4 CozyImgViewer; screen is the
 * screen.
 */
public final class ScreenClickListener implements View.OnClickListener {
    // Effects that the frozen view's effect button cycles through, as filter ids.
    public static final int[] EFFECTS = {0, 1, 3, 4, 2, 10};

    public final int kind;
    public final Object screen;

    public ScreenClickListener(int kind, Object screen) {
        this.kind = kind;
        this.screen = screen;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 4:
                viewerClick((CozyImgViewer) this.screen, view);
                return;
            case 6:
                magClick((CozyMag) this.screen, view);
                return;
            default:
                return;
        }
    }

    private void magClick(CozyMag m, View view) {
        // Clicks wait while a capture or a switch between live and frozen runs.
        if (m.transitioning || m.busy || m.pressState != 0) {
            return;
        }
        if (!m.frozen && m.controlsVisible) {
            m.uiHandler.removeMessages(14);
            m.uiHandler.sendEmptyMessageDelayed(14, MagUtils.hideDelay);
        }
        int id = view.getId();
        if (id == m.shutterButtonId) {
            // A click captures as a long press does.
            m.longClickListener.onLongClick(view);
        } else if (id == m.freezeButtonId) {
            if (!m.frozen && m.timerCount < 0) {
                m.setFrozen(true);
            }
        } else if (id == R.id.BtnColorFilter) {
            PopupWindow popup = new PopupWindow(m.filterView, -1, -2, true);
            m.filterView.setOnKeyListener(new MagKeyListener(m, 0));
            ClickHandler handler = new ClickHandler(popup, m.toastText, m, m::applyFilter);
            for (int button : new int[] {R.id.BtnFilterNone, R.id.BtnFilterNegative, R.id.BtnFilterNGText,
                    R.id.BtnFilterGrayscale, R.id.BtnFilterSepia, R.id.BtnFilterNGTextGreen, R.id.BtnChooseFilterDialogClose}) {
                m.filterView.findViewById(button).setOnClickListener(handler);
            }
            MagUtils.dismissPopup(m.popupOne);
            m.popupOne = popup;
            popup.showAtLocation(m.mainLayout, 48, 0, MagUtils.popupOffsetY);
            m.animateButtons(m.orientation, false);
        } else if (id == R.id.BtnColorEffect) {
            m.effectStep = (m.effectStep + 1) % EFFECTS.length;
            m.effectIndex = EFFECTS[m.effectStep];
            MagUtils.setFilterIcon(m.colorEffectButton, m.effectIndex);
        } else if (id == R.id.BtnShare) {
            MagUtils.shareImage(m, m.cropBannerArea(MagUtils.captureView(m.imageView)));
        } else if (id == R.id.BtnSWZoom) {
            m.magnification = m.magnification % 4 + 1;
            m.updateIconsForState();
            m.scheduleZoomUpdate(0);
        } else if (id == R.id.BtnLight) {
            m.toggleLight();
        } else if (id == R.id.BtnSave) {
            if (Build.VERSION.SDK_INT >= 30 || m.ensureStoragePermission(m)) {
                m.saveImage(m.cropBannerArea(MagUtils.captureView(m.imageView)), m.orientation);
            }
        } else if (id == R.id.BtnGallery) {
            m.openViewerPending = true;
            if (Build.VERSION.SDK_INT >= 30 || m.ensureStoragePermission(m)) {
                m.openImageViewer();
            }
        } else if (id == R.id.BtnBanner) {
            m.bannerClicked = true;
            String app = m.magUtils.bannerChoice == 0 ? "com.selsara.CozyMagPlus" : "com.selsara.Mirror4Selfie";
            try {
                m.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app)));
            } catch (ActivityNotFoundException ignored) {
            }
        } else if (id == R.id.BtnBright) {
            MagUtils.brightnessMode = (MagUtils.brightnessMode + 1) % 4;
            MagUtils.applyBrightness(m, MagUtils.brightnessMode);
            m.setBrightIcon(MagUtils.brightnessMode);
        } else if (id == R.id.BtnFocusType) {
            MagUtils.autoFocusMode = !MagUtils.autoFocusMode;
            m.focusText.setText(MagUtils.autoFocusMode ? R.string.strAutoFocus : R.string.strManualFocus);
            if (m.cameraController != null && m.cameraController.camera != null) {
                m.cameraController.applyFocusMode();
            }
        } else if (id == R.id.BtnHelp) {
            m.showFirstHelp();
        } else if (id == R.id.BtnOption) {
            // The option panel slides back in from the right.
            m.optionButton.clearAnimation();
            m.optionButton.setVisibility(View.INVISIBLE);
            m.topLayout.setVisibility(View.VISIBLE);
            m.optionLayout.setVisibility(View.VISIBLE);
            Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.2F, Animation.RELATIVE_TO_SELF, 0.0F,
                    Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F);
            animation.setDuration(500L);
            m.optionLayout.startAnimation(animation);
        } else if (id == R.id.BtnSettings) {
            showSettings(m);
        } else if (id == R.id.BtnSharpen) {
            m.sharpenEnabled = !m.sharpenEnabled;
            m.sharpenBar.setVisibility(m.sharpenEnabled ? View.VISIBLE : View.INVISIBLE);
            m.sharpenButton.setImageResource(m.sharpenEnabled ? R.drawable.img_btn_sharpen_on : R.drawable.img_btn_sharpen_off);
        } else if (id == R.id.BtnFullscreen) {
            m.controlsVisible = !m.controlsVisible;
            m.setControlsVisible(m.controlsVisible);
        } else if (id == R.id.BtnBack) {
            m.exitFrozen();
        } else if (id == R.id.BtnRewardedAd || id == R.id.BtnAskRewardedAd) {
            m.askRewardedAd(false);
        } else if (id == R.id.BtnUpgrade) {
            m.showPlusDialog(false, false);
        }
    }

    private void viewerClick(CozyImgViewer v, View view) {
        int id = view.getId();
        if (id == R.id.BtnBack) {
            v.finishing = true;
            v.finish();
        } else if (id == R.id.BtnDelete && v.arr_imgPaths != null) {
            // Without a list there is no picture to delete.
            new AlertDialog.Builder(v, android.R.style.Theme_DeviceDefault_Light_Dialog)
                    .setMessage(v.getString(R.string.strDeleteQuestion))
                    .setPositiveButton(v.getString(R.string.strYES), (dialog, which) -> v.requestDelete(mediaId(v)))
                    .setNegativeButton(v.getString(R.string.strClose), null).show();
        } else if (id == R.id.BtnShare) {
            // The onResume after the chooser keeps the picture as it is.
            v.skipLoad = true;
            // A file:// address may leave the app only without the VM policy's checks.
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
            Intent intent = new Intent(Intent.ACTION_SEND).setType("image/*")
                    .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(v.requestedPath)));
            v.startActivity(Intent.createChooser(intent, null));
        } else if (id == R.id.BtnColorFilter) {
            PopupWindow popup = new PopupWindow(v.filterPopupView, -1, -2, true);
            // The chosen filter is applied by the effect thread; text filters take the text thumb.
            ClickHandler handler = new ClickHandler(popup, v.txtToast, v, filter -> {
                v.loadProgress = filter;
                v.brightnessBar.setThumb(v.getDrawable(filter == 2 || filter == 10 ? R.drawable.seek_thumb_text : R.drawable.seek_thumb_bright));
                MagUtils.setFilterIcon(v.BtnColorFilter, filter);
            });
            for (int button : new int[] {R.id.BtnFilterNone, R.id.BtnFilterNegative, R.id.BtnFilterNGText,
                    R.id.BtnFilterGrayscale, R.id.BtnFilterSepia, R.id.BtnFilterNGTextGreen, R.id.BtnChooseFilterDialogClose}) {
                v.filterPopupView.findViewById(button).setOnClickListener(handler);
            }
            popup.showAtLocation(v.mainLayout, 48, 0, MagUtils.popupOffsetY);
        } else if (id == R.id.BtnSave) {
            new Thread(new ImageTask(16, this)).start();
        } else if (id == R.id.BtnRotate) {
            // The effect thread decodes the picture again at the new angle.
            v.imageRotation += 90;
            v.statusText = "rotated";
        } else if (id == R.id.BtnSharpen) {
            v.adsEnabled = !v.adsEnabled;
            v.sharpenBar.setVisibility(v.adsEnabled ? View.VISIBLE : View.INVISIBLE);
            v.BtnSharpen.setImageResource(v.adsEnabled ? R.drawable.img_btn_sharpen_on : R.drawable.img_btn_sharpen_off);
        }
    }

    // The MediaStore id of the shown picture, or null when the media store has no entry for it.
    private static String mediaId(CozyImgViewer v) {
        try (Cursor cursor = v.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=?",
                new String[] {v.requestedPath}, null)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        } catch (Exception e) {
            return null;
        }
    }

    // The settings popup: the three key actions through ClickHandler, the three check boxes
    // through MagCheckedChangeListener.
    private static void showSettings(CozyMag m) {
        View content = View.inflate(m, R.layout.popup_settings, null);
        Button afterFocus = content.findViewById(R.id.BtnAfterFocus);
        Button volumeUp = content.findViewById(R.id.BtnVolumeUp);
        Button volumeDown = content.findViewById(R.id.BtnVolumeDown);
        afterFocus.setText(new int[] {R.string.strDoNothing, R.string.strFreezeScreen, R.string.strTakePicture}[MagUtils.afterFocus]);
        volumeUp.setText(MagUtils.volumeUpCapture ? R.string.strTakePicture
                : CameraController.lightSupported ? R.string.strFlashlight : R.string.strDoNothing);
        volumeDown.setText(new int[] {R.string.strFlashlight, R.string.strTakePicture, R.string.strGetFocus}[MagUtils.volumeDownAction]);
        ClickHandler handler = new ClickHandler(m, afterFocus, volumeUp, volumeDown);
        afterFocus.setOnClickListener(handler);
        volumeUp.setOnClickListener(handler);
        volumeDown.setOnClickListener(handler);
        content.findViewById(R.id.BtnClose).setOnClickListener(handler);
        int[] checks = {R.id.checkPreferAd, R.id.checkFullScreen, R.id.checkSwapButtons};
        boolean[] values = {MagUtils.preferInterstitialAd, MagUtils.fullScreenMode, MagUtils.swapShutterButtons};
        for (int i = 0; i < checks.length; i++) {
            CheckBox check = content.findViewById(checks[i]);
            check.setChecked(values[i]);
            check.setOnCheckedChangeListener(new MagCheckedChangeListener(m, i));
        }
        content.setOnKeyListener(new MagKeyListener(m, 1));
        MagUtils.dismissPopup(m.popupTwo);
        m.popupTwo = new PopupWindow(content, -1, -2, true);
        m.popupTwo.showAtLocation(m.mainLayout, 48, 0, MagUtils.popupOffsetY);
    }
}
