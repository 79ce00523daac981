package app.callbacks;

import android.util.Log;
import android.view.View;

import b4.b_2;

import com.google.android.gms.internal.ads.ru;
import com.selsara.CozyMag.CozyMag;

import java.util.Date;

import p3.m_2;

public final class RewardedAdCallback extends b_2 {
	
    public final CozyMag viewer;

    public RewardedAdCallback(CozyMag mag) {
        viewer = mag;
    }

    @Override
    public void c(m_2 error) {
        // Handle ad failed to load
        MagUtils.rewardedAd = null;
        viewer.rewardedAdButton.setVisibility(View.GONE);
        viewer.askRewardedAdLayout.setVisibility(View.GONE);
        Log.d("ACMEM-M", "Rewarded Ad: Failed to load - " + error.b);
        
        // Retry after 20 seconds
        if (viewer.uiHandler != null) {
            viewer.uiHandler.sendEmptyMessageDelayed(21, 20000);
        }
    }

    @Override
    public void f(Object obj) {
        MagUtils.rewardedAd = (ru) obj;
        MagUtils.rewardedAdLoadTime = new Date();
        
        // On first run neither control is shown; otherwise showRewardedButton picks the button or the icon.
        if (!MagUtils.adFree) {
            if (MagUtils.showRewardedButton) {
                viewer.rewardedAdButton.setVisibility(View.VISIBLE);
            }
            else {
                viewer.askRewardedAdLayout.setVisibility(View.VISIBLE);
            }
        }
        Log.d("ACMEM-M", "### LOADED : Rewarded Ad");
    }

}
