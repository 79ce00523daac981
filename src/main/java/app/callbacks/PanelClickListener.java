/*
 * Handles taps on the OK and cancel buttons of the static popup in MagUtils. Each tap plays
 * popupScaleAnim on its button and posts a code to callbackHandler; the popup may be closed first.
 */
package app.callbacks;

import android.view.View;

/**
 * kind 0 is the OK button and sends callbackCode; any other kind is cancel and sends
 * cancelCode.
 */
public final class PanelClickListener implements View.OnClickListener {
    public final int kind;
    /**
     * When true, the tap also dismisses okCancelPopup and clears the static reference. When false,
     * the popup stays open and only the animation and message happen.
     */
    public final boolean flag;

    public PanelClickListener(int kind, boolean flag) {
        this.kind = kind;
        this.flag = flag;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0: {
                if (flag) {
                    MagUtils.dismissPopup(MagUtils.okCancelPopup);
                    MagUtils.okCancelPopup = null;
                }
                MagUtils.okButton.startAnimation(MagUtils.popupScaleAnim);
                MagUtils.callbackHandler.sendEmptyMessage(MagUtils.callbackCode);
                break;
            }
            default: {
                if (flag) {
                    MagUtils.dismissPopup(MagUtils.okCancelPopup);
                    MagUtils.okCancelPopup = null;
                }
                MagUtils.cancelButton.startAnimation(MagUtils.popupScaleAnim);
                MagUtils.callbackHandler.sendEmptyMessage(MagUtils.cancelCode);
            }
        }
    }
}
