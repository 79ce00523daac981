/*
 * Grants the reward by storing its end time in the shared lastLaunchDate, setting adFree and
 * hiding the target's banner; target must be a CozyMag.
 */
package reward;

import com.selsara.CozyMag.CozyMag;

import java.util.Date;

import app.callbacks.MagUtils;

/** Reward listener of the rewarded ad: kind 10 grants CozyMag columnCount hours without ads. */
public final class RewardCallback {
    public final int kind;
    public final Object target;

    public RewardCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    public final void onUserEarnedReward() {
        // For example, a columnCount of 24 puts the end time 24 hours ahead of now.
        MagUtils.lastLaunchDate = new Date(new Date().getTime() + MagUtils.columnCount * 3600000L);
        MagUtils.adFree = true;
        ((CozyMag) target).hideBannerAd();
    }
}
