/*
 * Dispatches long presses by comparing the view id with the activity's current shutter and freeze
 * ids and with the gallery id. A shutter long press does nothing while timerCount is 0 or more.
 * Otherwise it needs API 30 or above or granted storage permission, and then messages the UI
 * handler. It sends 7 after setting pressState to 1 when HD capture is supported, and 8 when it is
 * not. A gallery long press shows an interstitial and then opens the gallery app. A freeze long
 * press starts the timer through message 13 when the activity is not busy, not frozen and no timer
 * is running.
 */
package app.callbacks;

import android.content.Intent;
import android.os.Build;
import android.view.View;

import com.selsara.CozyMag.CozyMag;
import com.selsara.CozyMag.R;

/**
 * Handles long presses on the camera, freeze and gallery buttons. Every path returns true, so the long press is consumed.
 */
public final class MagLongClickListener implements View.OnLongClickListener {
    public final CozyMag mag;
    public final int mode;

    public MagLongClickListener(CozyMag mag, int mode) {
        this.mode = mode;
        this.mag = mag;
    }

    @Override
    public final boolean onLongClick(View view) {
        switch (this.mode) {
            // The switch has only a default branch, so mode never changes the behaviour.
            default: {
                // Compares against shutterButtonId rather than a fixed id, because
                // MagCheckedChangeListener can swap the two ids.
                if (view.getId() == this.mag.shutterButtonId) {
                    CozyMag mag = this.mag;
                    if (mag.timerCount >= 0) {
                        return true;
                    }
                    if (mag.magUtils.hdCaptureSupported) {
                        // SDK_INT is checked first, so from API 30 the storage-permission helper
                        // is never called.
                        if (Build.VERSION.SDK_INT >= 30 || mag.ensureStoragePermission(mag)) {
                            mag.pressState = 1;
                            mag.uiHandler.sendEmptyMessage(7);
                        }
                    } else if (Build.VERSION.SDK_INT >= 30 || mag.ensureStoragePermission(mag)) {
                        mag.uiHandler.sendEmptyMessage(8);
                    }
                } else if (view.getId() != mag.freezeButtonId) {
                    if (view.getId() != R.id.BtnGallery) {
                        return true;
                    }
                    mag.showInterstitial(false);
                    // makeMainSelectorActivity builds a main-action intent that selects an app in
                    // the APP_GALLERY category, and FLAG_ACTIVITY_NEW_TASK starts it in its own
                    // task.
                    mag.startActivity(Intent.makeMainSelectorActivity("android.intent.action.MAIN", "android.intent.category.APP_GALLERY").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                } else {
                    CozyMag mag = this.mag;
                    if (mag.busy) {
                        return true;
                    }
                    if (!mag.frozen && mag.timerCount < 0) {
                        // Setting timerCount to 3 also blocks shutter long presses, which return
                        // early while timerCount is 0 or more.
                        mag.timerCount = 3;
                        mag.freezeButton.setImageResource(R.drawable.img_btn_timer);
                        mag.countdownSeconds = -1;
                        mag.uiHandler.sendEmptyMessage(13);
                    }
                }
                return true;
            }
        }
    }
}
