/*
 * Closes a popup when Back is pressed and clears the activity's field for it. Mode 0 acts on every
 * Back event and returns false, so the key still passes on to other handlers. The default mode
 * consumes every Back event by returning true but dismisses only on ACTION_UP, so the popup stays
 * open through the key-down event.
 */
package app.callbacks;

import android.view.KeyEvent;
import android.view.View;

import com.selsara.CozyMag.CozyMag;

/**
 * Mode 0 handles Back for the filter popup (filterPopup); any other mode handles it for the settings
 * popup (settingsPopup).
 */
public final class MagKeyListener implements View.OnKeyListener {
    public final int mode;
    public final CozyMag mag;

    public MagKeyListener(CozyMag mag, int mode) {
        this.mode = mode;
        this.mag = mag;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        switch (this.mode) {
            case 0: {
                if (keyCode != KeyEvent.KEYCODE_BACK) {
                    return false;
                }
                CozyMag mag = this.mag;
                MagUtils.dismissPopup(mag.filterPopup);
                mag.filterPopup = null;
                return false;
            }
            default: {
                if (keyCode != KeyEvent.KEYCODE_BACK) {
                    return false;
                }
                if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                    CozyMag mag = this.mag;
                    MagUtils.dismissPopup(mag.settingsPopup);
                    mag.settingsPopup = null;
                }
                return true;
            }
        }
    }
}
