package app.callbacks;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.selsara.CozyMag.CozyMag;

/**
 * exitAfter means finish the activity after the action; exitRequested is always set to true before
 * finish. Modes 0 and 2 do the same thing.
 */
public final class MagDialogClickListener implements DialogInterface.OnClickListener {
    public final boolean exitAfter;
    public final CozyMag mag;
    public final int mode;

    public MagDialogClickListener(CozyMag mag, boolean exitAfter, int mode) {
        this.mode = mode;
        this.mag = mag;
        this.exitAfter = exitAfter;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.mode) {
            case 0: {
                if (this.exitAfter) {
                    MagUtils.exitRequested = true;
                    this.mag.finish();
                }
                return;
            }
            case 1: {
                CozyMag mag = this.mag;
                Uri uri = Uri.parse("market://details?id=com.selsara.CozyMagPlus");
                Intent intent = new Intent("android.intent.action.VIEW", uri);
                intent.putExtra("com.android.browser.application_id", mag.getPackageName());
                intent.setPackage("com.android.vending");
                // ActivityNotFoundException is ignored, so the activity still finishes when exitAfter
                // is set even without the store app.
                try {
                    mag.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                }
                if (this.exitAfter) {
                    MagUtils.exitRequested = true;
                    mag.finish();
                }
                return;
            }
            case 2: {
                if (this.exitAfter) {
                    MagUtils.exitRequested = true;
                    this.mag.finish();
                }
                return;
            }
            case 3: {
                // gaveStarFlag is set whether or not exitAfter is set, and before the store page opens.
                MagUtils.gaveStarFlag = true;
                CozyMag mag = this.mag;
                // Mode 3 opens this app's own store page, while mode 1 opens the Plus package.
                Uri uri = Uri.parse("market://details?id=" + mag.getPackageName());
                Intent intent = new Intent("android.intent.action.VIEW", uri);
                intent.putExtra("com.android.browser.application_id", mag.getPackageName());
                intent.setPackage("com.android.vending");
                try {
                    mag.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                }
                if (this.exitAfter) {
                    MagUtils.exitRequested = true;
                    mag.finish();
                }
                return;
            }
            default: {
                // Like mode 3, this sets gaveStarFlag even when exitAfter is false, but opens nothing.
                MagUtils.gaveStarFlag = true;
                if (this.exitAfter) {
                    MagUtils.exitRequested = true;
                    this.mag.finish();
                }
                return;
            }
        }
    }
}
