/*
 * Reacts to the end of an animation according to mode: mode 0 brings the option button back, shows
 * the upgrade and rewarded buttons when their conditions hold, and slides the button in again;
 * mode 1 hides the target button; any other mode hides a TextView. The target is cast to the
 * activity for modes 0 and 1 and to a TextView otherwise, so the caller must pair each mode with a
 * matching target or the cast throws ClassCastException. Only onAnimationEnd does anything; the
 * start and repeat callbacks return without effect.
 */
package app.callbacks;

import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.selsara.CozyMag.CozyMag;

public final class AnimationEndHandler implements Animation.AnimationListener {
    public final int mode;
    public final KeyEvent.Callback target;

    public AnimationEndHandler(KeyEvent.Callback target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        switch (this.mode) {
            case 0: {
                CozyMag mag = (CozyMag) this.target;
                // The ended animation is cleared before the button is made visible and a new
                // slide-in is attached below.
                mag.optionButton.clearAnimation();
                mag.optionButton.setVisibility(View.VISIBLE);
                if (!MagUtils.adFree) {
                    int count = MagUtils.launchCount;
                    // Because of short-circuiting, 4 is only subtracted when launchCount is above 6.
                    // (count - 4) % 4 == 0 is the same as launchCount % 4 == 0, so the icon shows at 8,
                    // 12, 16 and so on, but not at 7 or 10.
                    if (count > 6 && (count -= 4) % 4 == 0) {
                            mag.upgradeButton.setVisibility(View.VISIBLE);
                            MagUtils.rotateIcon(mag.upgradeButton, mag.orientation, false);
                    }
                }
                // The rewarded button needs all three conditions: not ad-free, a rewarded ad
                // object present, and showRewardedButton set.
                if (!MagUtils.adFree && MagUtils.rewardedAd != null && MagUtils.showRewardedButton) {
                    mag.rewardedAdButton.setVisibility(View.VISIBLE);
                }
                // The panel starts one full width to the right and slides to its laid-out position.
                Animation slideIn = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
                slideIn.setDuration(500L);
                // Fill-after holds the button at the slide's end offset of 0 once the 500 ms run
                // is over.
                slideIn.setFillAfter(true);
                // No listener is set on slideIn, so its end does not call back into this handler.
                mag.optionButton.setAnimation(slideIn);
                slideIn.startNow();
                return;
            }
            case 1: {
                CozyMag mag = (CozyMag) this.target;
                mag.targetButton.clearAnimation();
                // INVISIBLE keeps the button's space in the layout, unlike GONE.
                mag.targetButton.setVisibility(View.INVISIBLE);
                return;
            }
            default: {
                TextView textView = (TextView) this.target;
                textView.setVisibility(View.INVISIBLE);
                return;
            }
        }
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
        switch (this.mode) {
            case 0:
                return;
            case 1:
                return;
            default:
                return;
        }
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        switch (this.mode) {
            case 0:
                return;
            case 1:
                return;
            default:
                return;
        }
    }
}
