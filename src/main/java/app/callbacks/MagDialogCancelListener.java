package app.callbacks;

import android.content.DialogInterface;

import com.selsara.CozyMag.CozyMag;

/**
 * Both modes behave the same: on cancel, the activity is finished only when exitAfter is set, after
 * exitRequested is set to true.
 */
public final class MagDialogCancelListener implements DialogInterface.OnCancelListener {
    public final CozyMag mag;
    public final boolean exitAfter;
    public final int mode;

    public MagDialogCancelListener(CozyMag mag, boolean exitAfter, int mode) {
        this.mode = mode;
        this.mag = mag;
        this.exitAfter = exitAfter;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        switch (this.mode) {
            case 0: {
                if (this.exitAfter) {
                    MagUtils.exitRequested = true;
                    this.mag.finish();
                }
                return;
            }
            default: {
                if (this.exitAfter) {
                    MagUtils.exitRequested = true;
                    this.mag.finish();
                }
                return;
            }
        }
    }
}
