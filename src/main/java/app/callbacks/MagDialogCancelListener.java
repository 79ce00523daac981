package app.callbacks;

import android.content.DialogInterface;

import com.selsara.CozyMag.CozyMag;

/**
 * Both modes behave the same: on cancel, the activity is finished only when flag is set, after
 * isProcessing is set to true.
 */
public final class MagDialogCancelListener implements DialogInterface.OnCancelListener {
    public final CozyMag mag;
    public final boolean flag;
    public final int mode;

    public MagDialogCancelListener(CozyMag mag, boolean z, int i) {
        this.mode = i;
        this.mag = mag;
        this.flag = z;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        switch (this.mode) {
            case 0: {
                if (this.flag) {
                    MagUtils.exitRequested = true;
                    this.mag.finish();
                }
                return;
            }
            default: {
                if (this.flag) {
                    MagUtils.exitRequested = true;
                    this.mag.finish();
                }
                return;
            }
        }
    }
}
