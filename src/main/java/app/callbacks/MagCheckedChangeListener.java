/*
 * Applies settings switches to static flags in MagUtils and to the activity. Mode 0 switches
 * between interstitial and banner ads. Mode 1 stores the full-screen flag and reapplies the
 * system-bar setup. It then installs a fresh insets listener on the main layout, posts a task,
 * requests layout and sends message 0 to the UI handler. The default mode stores the swap flag and
 * swaps which view ids act as shutter and freeze, then finds both buttons again and resets their
 * images.
 */
package app.callbacks;

import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.selsara.CozyMag.CozyMag;
import com.selsara.CozyMag.R;

import androidx.activity.AppTask;

/**
 * Mode 0 toggles the interstitial preference, mode 1 toggles full screen, and any other mode swaps
 * the camera and freeze buttons.
 */
public final class MagCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final int mode;
    public final CozyMag mag;

    public MagCheckedChangeListener(CozyMag mag, int mode) {
        this.mode = mode;
        this.mag = mag;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        switch (this.mode) {
            case 0: {
                // preferInterstitialAd is stored before the adFree return, so it changes even when the rest
                // is skipped.
                MagUtils.preferInterstitialAd = isChecked;
                if (isChecked) {
                    // Checking clears skipInterstitial and hides the banner. It loads an
                    // interstitial only when none is held, so checking again does not reload one.
                    MagUtils.skipInterstitial = false;
                    CozyMag mag = this.mag;
                    mag.hideBannerAd();
                    if (mag.magUtils.interstitial == null) {
                        mag.magUtils.loadInterstitial();
                    }
                    return;
                }
                // While ad-free, unchecking leaves skipInterstitial as it is and shows no banner.
                if (MagUtils.adFree) {
                    return;
                }
                MagUtils.skipInterstitial = true;
                this.mag.showBannerAd(0);
                return;
            }
            case 1: {
                MagUtils.fullScreenMode = isChecked;
                CozyMag mag = this.mag;
                if (isChecked) {
                    MagUtils.setupFullScreen(mag);
                } else {
                    MagUtils.hideSystemBars(mag);
                }
                FrameLayout frameLayout = mag.mainLayout;
                // setOnApplyWindowInsetsListener keeps only one listener, so each toggle replaces
                // the earlier one instead of adding another.
                frameLayout.setOnApplyWindowInsetsListener(new WindowInsetsListener(frameLayout, 0));
                // post queues the task on the layout's thread, so it runs after this callback has
                // returned.
                mag.mainLayout.post(new AppTask(17, mag));
                mag.mainLayout.requestLayout();
                mag.uiHandler.sendEmptyMessage(0);
                return;
            }
            default: {
                MagUtils.swapShutterButtons = isChecked;
                CozyMag mag = this.mag;
                if (isChecked) {
                    // When checked, the freeze view's id becomes the shutter id and the camera
                    // view's id becomes the freeze id. MagLongClickListener compares view ids
                    // against these fields, so its long-press handling follows the swap.
                    mag.shutterButtonId = R.id.BtnFreeze;
                    mag.freezeButtonId = R.id.BtnCamera;
                } else {
                    mag.shutterButtonId = R.id.BtnCamera;
                    mag.freezeButtonId = R.id.BtnFreeze;
                }
                // Both button fields are looked up again from the new ids, so they point at the
                // swapped views before their images are set.
                mag.shutterButton = (ImageButton) mag.findViewById(mag.shutterButtonId);
                mag.freezeButton = (ImageButton) mag.findViewById(mag.freezeButtonId);
                if (mag.magUtils.hdCaptureSupported) {
                    mag.shutterButton.setImageResource(R.drawable.img_btn_camera_hd);
                } else {
                    mag.shutterButton.setImageResource(R.drawable.img_btn_camera);
                }
                // The freeze button always gets the timer image; the camera icon follows hdCaptureSupported.
                mag.freezeButton.setImageResource(R.drawable.img_btn_freeze_timer);
                return;
            }
        }
    }
}
