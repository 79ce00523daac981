package app.callbacks;

import android.os.Build;
import android.util.Log;
import android.view.OrientationEventListener;

import com.selsara.CozyMag.CozyImgViewer;
import com.selsara.CozyMag.CozyMag;

import app.ui.DialogHost;

public final class RotationListener extends OrientationEventListener {
	public final DialogHost host;
	public final int kind;

	public RotationListener(DialogHost dialog, DialogHost context, int i) {
		// Rate 3 is SensorManager.SENSOR_DELAY_NORMAL.
		super(context, 3);
		this.kind = i;
		this.host = dialog;
	}

	@Override
	public final void onOrientationChanged(int i) {
		int i2;
		switch (this.kind) {
			case 0:
				CozyImgViewer cozyImgViewer = (CozyImgViewer) this.host;
				if (Build.DEVICE.equalsIgnoreCase("lt03wifikx")) {
					// On this device the reported angle is shifted by 270 degrees before the
					// checks below, e.g. 100 becomes 10.
					i = (i + 270) % 360;
				}
				i2 = cozyImgViewer.orientation;
				// The bands leave gaps so the state does not flip near a boundary: 0 turns to 1
				// only within 40 degrees of upright, and 1 turns to 0 only between 230 and 310.
				if (i2 == 0) {
					if ((i >= 0 && i < 40) || i > 320) {
						Log.d("acme", "Rotate to PORTRAIT");
						i2 = 1;
					}
				} else if (i > 230 && i < 310) {
					Log.d("acme", "Rotate to LANDSCAPE");
					i2 = 0;
				}
				// applyOrientation runs only on a real change, not on every sensor event.
				if (cozyImgViewer.orientation != i2) {
					cozyImgViewer.orientation = i2;
					MagUtils.orientation = i2;
					cozyImgViewer.applyOrientation(i2, true);
				}
				cozyImgViewer.orientation = i2;
				return;
			default:
				CozyMag cozyMag = (CozyMag) this.host;
				if (Build.DEVICE.equalsIgnoreCase("lt03wifikx")) {
					i = (i + 270) % 360;
				}
				i2 = cozyMag.orientation;
				int i3;
				if (i2 == 0) {
					if ((i >= 0 && i < 40) || i > 320) {
						i3 = 1;
					} else {
						i3 = i2;
					}
				} else if (i > 230 && i < 310) {
					i3 = 0;
				} else {
					i3 = i2;
				}
				if (i2 != i3) {
					cozyMag.orientation = i3;
					MagUtils.orientation = i3;
					cozyMag.animateButtons(i3, true);
				}
				cozyMag.orientation = i3;
				return;
		}
	}
}
