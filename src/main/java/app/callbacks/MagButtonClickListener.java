/*
 * Handles clicks for help popups and an info text. Modes 0 and 1 play a fresh 200 ms scale-in on
 * the stored view, then dismiss the popup and null the activity's field for it. The default mode
 * branches on the default locale's country. For KR it tries to open the privacy policy web page
 * and swallows any exception from startActivity. For every other country it flips the stored
 * TextView between VISIBLE and GONE.
 */
package app.callbacks;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.TextView;

import com.selsara.CozyMag.CozyMag;

import java.util.Locale;

/**
 * Mode 0 closes firstHelpPopup and mode 1 closes popupThree; both require view to be a Button. Any
 * other mode either opens the privacy page or toggles the text.
 */
public final class MagButtonClickListener implements View.OnClickListener {
    public final int mode;
    public final TextView view;
    public final CozyMag mag;

    public MagButtonClickListener(CozyMag mag, TextView text, int mode) {
        this.mode = mode;
        this.mag = mag;
        this.view = text;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0: {
                // The scale runs from 0.8 to 1.0 on both axes, with the pivot at half the view's
                // own width and height, so the view grows from its centre. A new instance is built
                // on each click.
                Animation animation = new ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                animation.setDuration(200L);
                ((Button) this.view).startAnimation(animation);
                CozyMag mag = this.mag;
                MagUtils.dismissPopup(mag.firstHelpPopup);
                mag.firstHelpPopup = null;
                return;
            }
            case 1: {
                Animation animation = new ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                animation.setDuration(200L);
                ((Button) this.view).startAnimation(animation);
                CozyMag mag = this.mag;
                MagUtils.dismissPopup(mag.popupThree);
                mag.popupThree = null;
                return;
            }
            default: {
                TextView text = this.view;
                // The country match ignores case, so a lower-case code such as kr also takes the
                // privacy-page path.
                if (Locale.getDefault().getCountry().equalsIgnoreCase("KR")) {
                    try {
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("http://devstudio.example/privacy_policy/pp_cozymag.html"));
                        mag.startActivity(intent);
                        return;
                    } catch (Exception e) {
                        return;
                    }
                }
                // Only GONE counts as hidden: an INVISIBLE text becomes GONE on click rather than
                // being shown.
                if (text.getVisibility() == View.GONE) {
                    text.setVisibility(View.VISIBLE);
                    return;
                } else {
                    text.setVisibility(View.GONE);
                    return;
                }
            }
        }
    }
}
