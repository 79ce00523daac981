/*
 * Handles the buttons of a popup shown over the mag activity. Each branch sets mag.ignoreDismiss
 * before it dismisses. After that, a branch either resumes through uiHandler message 0, opens a
 * fixed store listing, or sets MagUtils.exitRequested and finishes the activity.
 */
package app.callbacks;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.PopupWindow;

import com.selsara.CozyMag.CozyMag;

/**
 * kind 0 closes the popup and sends message 0, kind 1 opens a store page, any other kind finishes
 * the activity; each sets ignoreDismiss first.
 */
public final class PopupActionListener implements View.OnClickListener {
    public final int kind;
    public final CozyMag mag;
    public final PopupWindow popup;

    public PopupActionListener(CozyMag mag, PopupWindow popup, int kind) {
        this.kind = kind;
        this.mag = mag;
        this.popup = popup;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0: {
                mag.ignoreDismiss = true;
                // Unlocks the rotation that FullScreenAdCallback locks when an interstitial
                // records an impression.
                MagUtils.lockRotation = false;
                popup.dismiss();
                mag.uiHandler.sendEmptyMessage(0);
                break;
            }
            case 1: {
                mag.ignoreDismiss = true;
                mag.openedMarket = true;
                Uri uri = Uri.parse("market://details?id=com.selsara.CozyMagPlus");
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                goToMarket.putExtra("com.android.browser.application_id", mag.getPackageName());
                // setPackage limits the intent to that one store app. If the app is not installed,
                // startActivity throws ActivityNotFoundException and the popup is never dismissed.
                goToMarket.setPackage("com.android.vending");
                mag.startActivity(goToMarket);
                popup.dismiss();
                break;
            }

            default: {
                mag.ignoreDismiss = true;
                popup.dismiss();
                // Set before finish(), so the flag is already true when the activity's teardown
                // callbacks run.
                MagUtils.exitRequested = true;
                mag.finish();
            }
        }
    }
}
