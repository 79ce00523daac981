/*
 * Receives an interstitial load result for the host MagUtils: a failure logs the error and clears
 * host.interstitial, and a success casts the ad to kp and stores it there.
 */
package app.callbacks;

import android.util.Log;

import com.google.android.gms.internal.ads.kp;

public final class InterstitialLoadCallback extends b4.b_2 {
    public final MagUtils host;

    public InterstitialLoadCallback(MagUtils host) {
        this.host = host;
    }

    @Override
    public void c(p3.m_2 error) {
        Log.d("COZYMAG", error.toString());
        host.interstitial = null;
    }

    @Override
    public void f(Object interstitialAd) {
        Log.d("COZYMAG", "### LOADED : Interstitial Ad");
        host.interstitial = (kp) interstitialAd;
    }
}
