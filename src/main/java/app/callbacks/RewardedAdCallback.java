/*
 * Callback for loading a rewarded ad on the CozyMag screen. On failure it clears the shared ad,
 * hides both rewarded controls and schedules a retry. On success it stores the ad and its load
 * time in MagUtils and shows one of the two controls.
 */
package app.callbacks;

import android.util.Log;
import android.view.View;

import b4.b_2;

import com.google.android.gms.internal.ads.ru;
import com.selsara.CozyMag.CozyMag;

import java.util.Date;

import p3.m_2;

public final class RewardedAdCallback extends b_2 {
	
    public final CozyMag mag;

    public RewardedAdCallback(CozyMag mag) {
        this.mag = mag;
    }

    @Override
    public void c(m_2 error) {
        // Handle ad failed to load
        MagUtils.rewardedAd = null;
        mag.rewardedAdButton.setVisibility(View.GONE);
        mag.askRewardedAdLayout.setVisibility(View.GONE);
        Log.d("ACMEM-M", "Rewarded Ad: Failed to load - " + error.b);
        
        // Retry after 20 seconds
        if (mag.uiHandler != null) {
            // Queues message 21 on uiHandler 20 000 ms later. Without a handler no retry is
            // queued.
            mag.uiHandler.sendEmptyMessageDelayed(21, 20000);
        }
    }

    @Override
    public void f(Object ad) {
        MagUtils.rewardedAd = (ru) ad;
        // The load time is stored next to the ad, so both MagUtils fields are set together on each
        // successful load.
        MagUtils.rewardedAdLoadTime = new Date();
        
        // While ad-free neither control is shown; otherwise showRewardedButton picks the button or the icon.
        if (!MagUtils.adFree) {
            if (MagUtils.showRewardedButton) {
                mag.rewardedAdButton.setVisibility(View.VISIBLE);
            }
            else {
                mag.askRewardedAdLayout.setVisibility(View.VISIBLE);
            }
        }
        Log.d("ACMEM-M", "### LOADED : Rewarded Ad");
    }

}
