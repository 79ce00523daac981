/*
 * Orientation listener that switches between landscape (0) and portrait (1) from sensor degrees.
 * It serves the image viewer when kind is 0 and the CozyMag screen otherwise. From landscape it
 * goes to portrait when the reading is under 40 or over 320. From portrait it goes to landscape
 * when the reading is strictly between 230 and 310. Any other reading keeps the current state. A
 * change is written to the screen and to MagUtils.orientation, and the screen is then rearranged
 * through applyOrientation or animateButtons.
 */
package app.callbacks;

import android.hardware.SensorManager;
import android.os.Build;
import android.util.Log;
import android.view.OrientationEventListener;

import com.selsara.CozyMag.CozyImgViewer;
import com.selsara.CozyMag.CozyMag;

import app.ui.DialogHost;

public final class RotationListener extends OrientationEventListener {
	public final DialogHost host;
	public final int kind;

	public RotationListener(DialogHost host, DialogHost context, int kind) {
		// host is the screen whose state is changed; context is only the Context handed to the
		// sensor listener.
		super(context, SensorManager.SENSOR_DELAY_NORMAL);
		this.kind = kind;
		this.host = host;
	}

	@Override
	public final void onOrientationChanged(int degrees) {
		int orientation;
		switch (this.kind) {
			case 0:
				CozyImgViewer viewer = (CozyImgViewer) this.host;
				if (Build.DEVICE.equalsIgnoreCase("lt03wifikx")) {
					// On this one device every reading is turned by 270 degrees. For example, 100
					// becomes 10, which counts as portrait.
					degrees = (degrees + 270) % 360;
				}
				orientation = viewer.orientation;
				if (orientation == 0) {
					// From landscape, 350 or 10 gives portrait, while 180 keeps landscape.
					if ((degrees >= 0 && degrees < 40) || degrees > 320) {
						Log.d("acme", "Rotate to PORTRAIT");
						orientation = 1;
					}
				} else if (degrees > 230 && degrees < 310) {
					Log.d("acme", "Rotate to LANDSCAPE");
					orientation = 0;
				}
				if (viewer.orientation != orientation) {
					viewer.orientation = orientation;
					MagUtils.orientation = orientation;
					// The relayout runs only on a real change, so repeated readings in the same
					// range do not animate again.
					viewer.applyOrientation(orientation, true);
				}
				viewer.orientation = orientation;
				return;
			default:
				CozyMag mag = (CozyMag) this.host;
				if (Build.DEVICE.equalsIgnoreCase("lt03wifikx")) {
					degrees = (degrees + 270) % 360;
				}
				orientation = mag.orientation;
				int newOrientation;
				if (orientation == 0) {
					if ((degrees >= 0 && degrees < 40) || degrees > 320) {
						newOrientation = 1;
					} else {
						newOrientation = orientation;
					}
				} else if (degrees > 230 && degrees < 310) {
					newOrientation = 0;
				} else {
					newOrientation = orientation;
				}
				if (orientation != newOrientation) {
					mag.orientation = newOrientation;
					MagUtils.orientation = newOrientation;
					mag.animateButtons(newOrientation, true);
				}
				mag.orientation = newOrientation;
				return;
		}
	}
}
