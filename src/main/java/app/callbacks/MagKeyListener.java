package app.callbacks;

import android.view.KeyEvent;
import android.view.View;

import com.selsara.CozyMag.CozyMag;

/**
 * Mode 0 handles Back for morePopup; any other mode handles it for menuPopup.
 */
public final class MagKeyListener implements View.OnKeyListener {
    public final int mode;
    public final CozyMag mag;

    public MagKeyListener(CozyMag mag, int i) {
        this.mode = i;
        this.mag = mag;
    }

    @Override
    public final boolean onKey(View view, int i, KeyEvent keyEvent) {
        switch (this.mode) {
            case 0: {
                if (i != KeyEvent.KEYCODE_BACK) {
                    return false;
                }
                CozyMag mag = this.mag;
                MagUtils.dismissPopup(mag.popupOne);
                mag.popupOne = null;
                // Returns false, so the Back event still reaches other handlers. The dismiss runs
                // on both key down and key up.
                return false;
            }
            default: {
                if (i != KeyEvent.KEYCODE_BACK) {
                    return false;
                }
                // Dismisses only on ACTION_UP but consumes both down and up, so Back has no other
                // effect here.
                if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                    CozyMag mag = this.mag;
                    MagUtils.dismissPopup(mag.popupTwo);
                    mag.popupTwo = null;
                }
                return true;
            }
        }
    }
}
