package app.callbacks;

import android.content.DialogInterface;

import com.selsara.CozyMag.CozyMag;

/**
 * kind 0 casts target to CozyMag, so a mismatched pair throws ClassCastException.
 */
public final class DialogCancelListener implements DialogInterface.OnCancelListener {
    public final int kind;
    public final Object target;

    public DialogCancelListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        switch (kind) {
            case 0: {
                CozyMag mag = (CozyMag) target;
                // The flags change before showBannerAd so the redraw uses them.
                MagUtils.preferInterstitialAd = false;
                MagUtils.skipInterstitial = true;
                mag.showBannerAd(0);
                break;
            }
        }
    }

}
