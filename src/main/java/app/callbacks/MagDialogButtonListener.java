package app.callbacks;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.internal.ads.ru;
import com.selsara.CozyMag.CozyMag;

import reward.RewardCallback;

public final class MagDialogButtonListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final CozyMag mag;

    public MagDialogButtonListener(CozyMag mag, int mode) {
        this.mode = mode;
        this.mag = mag;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.mode) {
            case 0: {
                // Modes 0 and 1 both reset launchCount before finishing. That resets the count
                // AnimationEndHandler uses for the promo icon, which shows at multiples of 4 above
                // 6.
                MagUtils.launchCount = 0;
                this.mag.finish();
                return;
            }
            case 1: {
                MagUtils.launchCount = 0;
                this.mag.finish();
                return;
            }
            case 2: {
                // The banner choice drops the interstitial preference and skips interstitials, then
                // shows the banner at once.
                MagUtils.selectAdTypeAlready = true;
                Bundle bundle = new Bundle();
                bundle.putString("ad_type", "banner_ad");
                CozyMag mag = this.mag;
                mag.analytics.logEvent("banner_ad_choosed", bundle);
                MagUtils.preferInterstitialAd = false;
                MagUtils.skipInterstitial = true;
                mag.showBannerAd(0);
                return;
            }
            case 3: {
                MagUtils.selectAdTypeAlready = true;
                Bundle bundle = new Bundle();
                bundle.putString("ad_type", "once_ad");
                CozyMag mag = this.mag;
                mag.analytics.logEvent("once_ad_choosed", bundle);
                // The one-off choice hides the banner and prefers the interstitial. The full-screen ad
                // shows only when not ad-free and only once consent has been checked.
                mag.hideBannerAd();
                MagUtils.preferInterstitialAd = true;
                MagUtils.skipInterstitial = false;
                if (MagUtils.adFree) {
                    return;
                }
                if (!MagUtils.consentInfo.a()) {
                    return;
                }
                mag.showInterstitial(false);
                return;
            }
            default: {
                ru rewardedAd = MagUtils.rewardedAd;
                // With no loaded ad, this mode only logs.
                if (rewardedAd == null) {
                    Log.d("DEVSTUDIO-M", "Rewarded Ad: No Ads");
                    return;
                } else {
                    CozyMag mag = this.mag;
                    FullScreenAdCallback callback = new FullScreenAdCallback(mag, 1);
                    // The callback is attached before b(...) is called to show the ad.
                    rewardedAd.c.w = callback;
                    rewardedAd.b(mag, new RewardCallback(10, mag));
                    return;
                }
            }
        }
    }
}
