/*
 * Handles full-screen ad events for the mag activity. Kind 0 serves the interstitial held in
 * mag.magUtils, and any other kind serves the static MagUtils.rewardedAd. After a dismissal or a
 * failure to show, the held ad is set to null and a new load is started. Rewarded outcomes also
 * call AdRefresher.refresh, and an interstitial dismissal also records its time and posts a
 * delayed task.
 */
package app.callbacks;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.activity.AppTask;

import app.zoom.AdRefresher;
import com.selsara.CozyMag.CozyMag;

import java.util.Date;

public final class FullScreenAdCallback extends p3.v_2 {

    /**
     * Chooses the branch in every override: 0 for the interstitial, any other value for the
     * rewarded ad.
     */
    public final int kind;

    public final CozyMag mag;

    public FullScreenAdCallback(CozyMag mag, int kind) {
        this.kind = kind;
        this.mag = mag;
    }

    @Override
    public void a() {
        switch (kind) {
            case 0: {
                Log.d("COZYMAG-M", "Ad was clicked.");
            }
            default:
        }
    }

    @Override
    public void b() {
        switch (kind) {
            case 0: {
                Log.d("COZYMAG-M", "Ad dismissed fullscreen content.");
                MagUtils utils = mag.magUtils;
                // Without MagUtils, nothing is reset or reloaded.
                if (utils == null) {
                    Log.e("COZYMAG-M", "mCommon is NULL.");
                    return;
                }
                // Cleared first so loadInterstitial runs with no ad held.
                utils.interstitial = null;
                utils.loadInterstitial();
                MagUtils.lastInterstitialDate = new Date();
                // Posts AppTask(20, this) to the main looper, where it runs 500 ms later on the UI
                // thread, after this callback has returned.
                new Handler(Looper.getMainLooper()).postDelayed(new AppTask(20, this), 500);
                break;
            }
            default: {
                Log.d("COZYMAG-M", "Rewarded Ad: Dismissed");
                // These two statements update shared static state before loadRewardedAd runs, so
                // the new load starts with no rewarded ad held.
                MagUtils.fromActivity = true;
                MagUtils.rewardedAd = null;
                mag.loadRewardedAd();

                AdRefresher.refresh(mag);
                break;
            }
        }
    }

    @Override
    public void d(p3.a_2 adError) {
        switch (kind) {
            case 0: {
                Log.e("COZYMAG-M", "Ad failed to show fullscreen content: " + adError.b);
                MagUtils utils = mag.magUtils;
                utils.interstitial = null;
                utils.loadInterstitial();
                break;
            }
            default: {
                Log.e("COZYMAG-M", "Rewarded Ad: Failed to display - " + adError.b);

                // The failed ad is dropped the same way as on dismissal, so the next load replaces
                // it instead of showing it again.
                MagUtils.rewardedAd = null;

                mag.loadRewardedAd();

                AdRefresher.refresh(mag);
            }
        }
    }

    @Override
    public void e() {
        switch (kind) {
            case 0:
                Log.d("COZYMAG-M", "Ad recorded an impression.");
                // Rotation stays locked after an impression until something clears it;
                // PopupActionListener kind 0 sets it back to false.
                MagUtils.lockRotation = true;
            default:
        }
    }

    @Override
    public void g() {
        switch (kind) {
            case 0:
                Log.d("COZYMAG-M", "Ad showed fullscreen content.");
                break;
            default:
                Log.d("COZYMAG-M", "Rewarded Ad: Displayed");
                AudioManager audioManager =
                        (AudioManager) mag.getSystemService(
                                Context.AUDIO_SERVICE);
                // Mutes the music stream while a rewarded ad is shown; no method in this class
                // turns the mute off.
                audioManager.setStreamMute(
                        AudioManager.STREAM_MUSIC, true);
                break;
        }
    }
}
