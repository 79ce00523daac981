/*
 * Routes button clicks, by view id, to the magnifier (kind 6) or the image viewer (kind 4); screen
 * is cast to that activity on each click. On the magnifier every click is dropped while a capture
 * or a switch runs. Any other click in the live view first restarts the panel's auto-hide timer,
 * then toggles state, opens a popup or starts saving, sharing or capture through the screen's
 * methods. The viewer's branches set fields that its effect thread and dialogs read. The filter
 * popups and the settings popup hand their buttons to one ClickHandler each.
 */
package com.google.android.material.datepicker;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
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
        // Any kind other than 4 or 6 ignores clicks.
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

    private void magClick(CozyMag mag, View view) {
        // Clicks wait while a capture or a switch between live and frozen runs.
        if (mag.transitioning || mag.busy || mag.pressState != 0) {
            return;
        }
        if (!mag.frozen && mag.controlsVisible) {
            // Removing before resending keeps a single pending hide, so each click pushes the
            // panel's hiding back by hideDelay.
            mag.uiHandler.removeMessages(14);
            mag.uiHandler.sendEmptyMessageDelayed(14, MagUtils.hideDelay);
        }
        int id = view.getId();
        if (id == mag.shutterButtonId) {
            // A click captures as a long press does.
            mag.longClickListener.onLongClick(view);
        } else if (id == mag.freezeButtonId) {
            // Acts only in the live view with no countdown running; message 13 sets timerCount
            // back to -1 when it ends.
            if (!mag.frozen && mag.timerCount < 0) {
                mag.setFrozen(true);
            }
        } else if (id == R.id.BtnColorFilter) {
            // A new focusable popup is made on each click; the previous one is dismissed before it
            // is replaced, so only one stays open.
            PopupWindow popup = new PopupWindow(mag.filterView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            mag.filterView.setOnKeyListener(new MagKeyListener(mag, 0));
            // All seven buttons, Close included, share this handler, which is given
            // mag::applyFilter for the chosen filter.
            ClickHandler handler = new ClickHandler(popup, mag.toastText, mag, mag::applyFilter);
            for (int button : new int[] {R.id.BtnFilterNone, R.id.BtnFilterNegative, R.id.BtnFilterNGText,
                    R.id.BtnFilterGrayscale, R.id.BtnFilterSepia, R.id.BtnFilterNGTextGreen, R.id.BtnChooseFilterDialogClose}) {
                mag.filterView.findViewById(button).setOnClickListener(handler);
            }
            MagUtils.dismissPopup(mag.filterPopup);
            mag.filterPopup = popup;
            // Shown at the top, offset by MagUtils.popupOffsetY, after which the buttons animate
            // for the current orientation.
            popup.showAtLocation(mag.mainLayout, Gravity.TOP, 0, MagUtils.popupOffsetY);
            mag.animateButtons(mag.orientation, false);
        } else if (id == R.id.BtnColorEffect) {
            // Example: step 4 becomes 5 and picks EFFECTS[5], which is 10; step 5 wraps to 0 and
            // picks 0.
            mag.effectStep = (mag.effectStep + 1) % EFFECTS.length;
            mag.effectIndex = EFFECTS[mag.effectStep];
            MagUtils.setFilterIcon(mag.colorEffectButton, mag.effectIndex);
        } else if (id == R.id.BtnShare) {
            // The shared picture is the image view's capture, cropped by cropBannerArea.
            MagUtils.shareImage(mag, mag.cropBannerArea(MagUtils.captureView(mag.imageView)));
        } else if (id == R.id.BtnSWZoom) {
            // Cycles 1, 2, 3, 4 and back to 1, since 4 % 4 + 1 is 1.
            mag.magnification = mag.magnification % 4 + 1;
            mag.updateIconsForState();
            mag.scheduleZoomUpdate(0);
        } else if (id == R.id.BtnLight) {
            mag.toggleLight();
        } else if (id == R.id.BtnSave) {
            // Before API 30 the save goes ahead only if ensureStoragePermission returns true.
            if (Build.VERSION.SDK_INT >= 30 || mag.ensureStoragePermission(mag)) {
                mag.saveImage(mag.cropBannerArea(MagUtils.captureView(mag.imageView)), mag.orientation);
            }
        } else if (id == R.id.BtnGallery) {
            // Set before the permission check, so it stays set when the check returns false.
            mag.openViewerPending = true;
            if (Build.VERSION.SDK_INT >= 30 || mag.ensureStoragePermission(mag)) {
                mag.openImageViewer();
            }
        } else if (id == R.id.BtnBanner) {
            mag.bannerClicked = true;
            // A bannerChoice of 0 opens one store page and any other value opens the other.
            String packageName = mag.magUtils.bannerChoice == 0 ? "com.selsara.CozyMagPlus" : "com.selsara.Mirror4Selfie";
            try {
                mag.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
            } catch (ActivityNotFoundException ignored) {
            }
        } else if (id == R.id.BtnBright) {
            // Cycles through modes 0 to 3 and applies the new one at once.
            MagUtils.brightnessMode = (MagUtils.brightnessMode + 1) % 4;
            MagUtils.applyBrightness(mag, MagUtils.brightnessMode);
            mag.setBrightIcon(MagUtils.brightnessMode);
        } else if (id == R.id.BtnFocusType) {
            MagUtils.autoFocusMode = !MagUtils.autoFocusMode;
            mag.focusText.setText(MagUtils.autoFocusMode ? R.string.strAutoFocus : R.string.strManualFocus);
            // Without an open camera the new mode waits, and open() applies it on the next start.
            if (mag.cameraController != null && mag.cameraController.camera != null) {
                mag.cameraController.applyFocusMode();
            }
        } else if (id == R.id.BtnHelp) {
            mag.showFirstHelp();
        } else if (id == R.id.BtnOption) {
            // The option panel slides back in from the right.
            mag.optionButton.clearAnimation();
            mag.optionButton.setVisibility(View.INVISIBLE);
            mag.topLayout.setVisibility(View.VISIBLE);
            mag.optionLayout.setVisibility(View.VISIBLE);
            // Starts 1.2 of its own width to the right and ends in place, over 500 ms.
            Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.2F, Animation.RELATIVE_TO_SELF, 0.0F,
                    Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F);
            animation.setDuration(500L);
            mag.optionLayout.startAnimation(animation);
        } else if (id == R.id.BtnSettings) {
            showSettings(mag);
        } else if (id == R.id.BtnSharpen) {
            // Turns sharpening on or off and shows its bar and icon to match.
            mag.sharpenEnabled = !mag.sharpenEnabled;
            mag.sharpenBar.setVisibility(mag.sharpenEnabled ? View.VISIBLE : View.INVISIBLE);
            mag.sharpenButton.setImageResource(mag.sharpenEnabled ? R.drawable.img_btn_sharpen_on : R.drawable.img_btn_sharpen_off);
        } else if (id == R.id.BtnFullscreen) {
            mag.controlsVisible = !mag.controlsVisible;
            mag.setControlsVisible(mag.controlsVisible);
        } else if (id == R.id.BtnBack) {
            mag.exitFrozen();
        } else if (id == R.id.BtnRewardedAd || id == R.id.BtnAskRewardedAd) {
            mag.askRewardedAd(false);
        } else if (id == R.id.BtnUpgrade) {
            mag.showPlusDialog(false, false);
        }
    }

    private void viewerClick(CozyImgViewer viewer, View view) {
        int id = view.getId();
        if (id == R.id.BtnBack) {
            viewer.finishing = true;
            viewer.finish();
        } else if (id == R.id.BtnDelete && viewer.imageNames != null) {
            // Without a list there is no picture to delete.
            new AlertDialog.Builder(viewer, android.R.style.Theme_DeviceDefault_Light_Dialog)
                    .setMessage(viewer.getString(R.string.strDeleteQuestion))
                    .setPositiveButton(viewer.getString(R.string.strYES), (dialog, which) -> viewer.requestDelete(mediaId(viewer)))
                    .setNegativeButton(viewer.getString(R.string.strClose), null).show();
        } else if (id == R.id.BtnShare) {
            // The onResume after the chooser keeps the picture as it is.
            viewer.skipLoad = true;
            // A file:// address may leave the app only without the VM policy's checks.
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
            // The stream is a file URI of requestedPath, sent with the generic image type.
            Intent intent = new Intent(Intent.ACTION_SEND).setType("image/*")
                    .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(viewer.requestedPath)));
            viewer.startActivity(Intent.createChooser(intent, null));
        } else if (id == R.id.BtnColorFilter) {
            // Focusable popup with the same seven buttons as the magnifier's filter popup, all
            // handled by one ClickHandler.
            PopupWindow popup = new PopupWindow(viewer.filterPopupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            // The chosen filter is applied by the effect thread; text filters take the text thumb.
            ClickHandler handler = new ClickHandler(popup, viewer.txtToast, viewer, filter -> {
                viewer.filterId = filter;
                // Filters 2 and 10 get the text thumb; all others get the brightness thumb.
                viewer.brightnessBar.setThumb(viewer.getDrawable(filter == 2 || filter == 10 ? R.drawable.seek_thumb_text : R.drawable.seek_thumb_bright));
                MagUtils.setFilterIcon(viewer.BtnColorFilter, filter);
            });
            for (int button : new int[] {R.id.BtnFilterNone, R.id.BtnFilterNegative, R.id.BtnFilterNGText,
                    R.id.BtnFilterGrayscale, R.id.BtnFilterSepia, R.id.BtnFilterNGTextGreen, R.id.BtnChooseFilterDialogClose}) {
                viewer.filterPopupView.findViewById(button).setOnClickListener(handler);
            }
            popup.showAtLocation(viewer.mainLayout, Gravity.TOP, 0, MagUtils.popupOffsetY);
        } else if (id == R.id.BtnSave) {
            // ImageTask kind 16 is given this listener and runs on a new thread, off the UI
            // thread.
            new Thread(new ImageTask(16, this)).start();
        } else if (id == R.id.BtnRotate) {
            // The effect thread decodes the picture again at the new angle.
            viewer.imageRotation += 90;
            viewer.statusText = "rotated";
        } else if (id == R.id.BtnSharpen) {
            viewer.sharpenEnabled = !viewer.sharpenEnabled;
            viewer.sharpenBar.setVisibility(viewer.sharpenEnabled ? View.VISIBLE : View.INVISIBLE);
            viewer.BtnSharpen.setImageResource(viewer.sharpenEnabled ? R.drawable.img_btn_sharpen_on : R.drawable.img_btn_sharpen_off);
        }
    }

    // The MediaStore id of the shown picture, or null when the media store has no entry for it.
    private static String mediaId(CozyImgViewer viewer) {
        // Looks up the row whose DATA column equals requestedPath. The cursor is closed by
        // try-with-resources, and a null cursor, an empty result or any query error gives null.
        try (Cursor cursor = viewer.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=?",
                new String[] {viewer.requestedPath}, null)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        } catch (Exception e) {
            return null;
        }
    }

    // The settings popup: the three key actions through ClickHandler, the three check boxes
    // through MagCheckedChangeListener.
    private static void showSettings(CozyMag mag) {
        // Labels are read from MagUtils each time the popup opens, so they show the current
        // settings.
        View content = View.inflate(mag, R.layout.popup_settings, null);
        Button afterFocus = content.findViewById(R.id.BtnAfterFocus);
        Button volumeUp = content.findViewById(R.id.BtnVolumeUp);
        Button volumeDown = content.findViewById(R.id.BtnVolumeDown);
        // The label is picked by index, so MagUtils.afterFocus must be 0, 1 or 2; the same holds
        // for volumeDownAction below.
        afterFocus.setText(new int[] {R.string.strDoNothing, R.string.strFreezeScreen, R.string.strTakePicture}[MagUtils.afterFocus]);
        // Reads capture when set; otherwise flashlight only if the camera has a torch, else do
        // nothing.
        volumeUp.setText(MagUtils.volumeUpCapture ? R.string.strTakePicture
                : CameraController.lightSupported ? R.string.strFlashlight : R.string.strDoNothing);
        volumeDown.setText(new int[] {R.string.strFlashlight, R.string.strTakePicture, R.string.strGetFocus}[MagUtils.volumeDownAction]);
        ClickHandler handler = new ClickHandler(mag, afterFocus, volumeUp, volumeDown);
        afterFocus.setOnClickListener(handler);
        volumeUp.setOnClickListener(handler);
        volumeDown.setOnClickListener(handler);
        // Close shares the handler with the three action buttons.
        content.findViewById(R.id.BtnClose).setOnClickListener(handler);
        int[] checks = {R.id.checkPreferAd, R.id.checkFullScreen, R.id.checkSwapButtons};
        boolean[] values = {MagUtils.preferInterstitialAd, MagUtils.fullScreenMode, MagUtils.swapShutterButtons};
        for (int i = 0; i < checks.length; i++) {
            CheckBox check = content.findViewById(checks[i]);
            // The box is set before its listener is attached, so showing the current value does
            // not fire it.
            check.setChecked(values[i]);
            // The index tells the listener which box it is: 0 checkPreferAd, 1 checkFullScreen, 2
            // checkSwapButtons.
            check.setOnCheckedChangeListener(new MagCheckedChangeListener(mag, i));
        }
        content.setOnKeyListener(new MagKeyListener(mag, 1));
        // Any earlier settings popup is dismissed before the new one replaces it.
        MagUtils.dismissPopup(mag.settingsPopup);
        // Focusable, so the popup takes key events, which MagKeyListener kind 1 receives.
        mag.settingsPopup = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mag.settingsPopup.showAtLocation(mag.mainLayout, Gravity.TOP, 0, MagUtils.popupOffsetY);
    }
}
