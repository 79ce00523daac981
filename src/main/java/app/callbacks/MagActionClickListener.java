/*
 * Handles taps inside the filter popup. Depending on mode it opens the store details page, opens a
 * publisher search in the store app, shows the rating dialog, or does nothing further, and every
 * mode then dismisses filterPopup and clears the activity's reference to it. The ScaleAnimation
 * comes from the caller and is started on the stored view, not on the clicked view passed to
 * onClick.
 */
package app.callbacks;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageButton;

import com.selsara.CozyMag.CozyMag;

/**
 * Every mode plays the shared animation on view, acts, and then closes filterPopup. Modes 0 to 2
 * need view to be a Button; the default mode needs an ImageButton.
 */
public final class MagActionClickListener implements View.OnClickListener {
    public final View view;
    public final CozyMag mag;
    public final ScaleAnimation animation;
    public final int mode;

    /**
     * @param view      클릭 시 애니메이션을 적용할 대상 뷰
     */
    public MagActionClickListener(CozyMag mag, View view, ScaleAnimation scaleAnimation, int mode) {
        this.mode = mode;
        this.mag = mag;
        this.view = view;
        this.animation = scaleAnimation;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0: {
                ((Button) this.view).startAnimation(this.animation);
                // No package is set on this intent, so any app that handles this market URI can be
                // chosen to open it.
                Uri uri = Uri.parse("market://details?id=com.selsara.CozyMagPlus");
                Intent intent = new Intent("android.intent.action.VIEW", uri);
                CozyMag mag = this.mag;
                // The browser application-id extra carries this app's package name, so a browser
                // that opens the link can tell which app sent it.
                intent.putExtra("com.android.browser.application_id", mag.getPackageName());
                mag.startActivity(intent);
                MagUtils.dismissPopup(mag.filterPopup);
                // Each mode nulls filterPopup after dismissing it, so the activity keeps no
                // reference to the closed popup.
                mag.filterPopup = null;
                return;
            }
            case 1: {
                ((Button) this.view).startAnimation(this.animation);
                Uri uri = Uri.parse("market://search?q=pub:HANTORM");
                Intent intent = new Intent("android.intent.action.VIEW", uri);
                CozyMag mag = this.mag;
                intent.putExtra("com.android.browser.application_id", mag.getPackageName());
                // setPackage limits resolution to the store app's package, unlike mode 0.
                intent.setPackage("com.android.vending");
                mag.startActivity(intent);
                MagUtils.dismissPopup(mag.filterPopup);
                mag.filterPopup = null;
                return;
            }
            case 2: {
                ((Button) this.view).startAnimation(this.animation);
                CozyMag mag = this.mag;
                mag.showRatingDialog(true, false, false);
                MagUtils.dismissPopup(mag.filterPopup);
                mag.filterPopup = null;
                return;
            }
            default: {
                ((ImageButton) this.view).startAnimation(this.animation);
                CozyMag mag = this.mag;
                MagUtils.dismissPopup(mag.filterPopup);
                mag.filterPopup = null;
                return;
            }
        }
    }
}
