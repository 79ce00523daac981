/*
 * Handles the back key for the shared OK/cancel popup. On release it closes the popup, clears the
 * static popup reference, animates the cancel button and posts backCode to callbackHandler.
 */
package app.callbacks;

import android.view.KeyEvent;
import android.view.View;

public final class BackKeyListener implements View.OnKeyListener {

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Releasing the back key closes the popup and answers with the cancel message.
            switch (event.getAction()) {
                case KeyEvent.ACTION_UP:
                    MagUtils.dismissPopup(MagUtils.okCancelPopup);
                    MagUtils.okCancelPopup = null;

                    MagUtils.cancelButton.startAnimation(MagUtils.popupScaleAnim);
                    MagUtils.callbackHandler.sendEmptyMessage(MagUtils.backCode);
                    break;
                default:
            }
            // Every back-key action is consumed, including the press, so nothing else sees it;
            // other keys return false.
            return true;
        }
        return false;
    }
}
