package app.callbacks;

import android.widget.SeekBar;

import app.zoom.CameraController;
import com.selsara.CozyMag.CozyMag;

/**
 * kind 0 drives zoom and any other kind drives exposure; both act only when the camera is active
 * and pressState is 0.
 */
public final class ZoomSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final int kind;
    public final CozyMag mag;

    public ZoomSeekBarListener(CozyMag mag, int kind) {
        this.kind = kind;
        this.mag = mag;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean byUser) {
        switch (kind) {
            case 0: {
                // The adjusting flag is raised only while the new zoom is applied.
                if (CameraController.cameraActive &&
                        mag.cameraController != null && mag.pressState == 0) {
                    mag.isAdjusting = true;
                    MagUtils.zoomLevel = progress;
                    mag.scheduleZoomUpdate(0);
                    mag.isAdjusting = false;
                }
                break;
            }
            default: {
                if (CameraController.cameraActive &&
                        mag.pressState == 0) {
                    mag.setExposure(progress);
                }
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        switch (kind) {
            case 0:
            // Only the zoom bar (kind 0) changes isAdjusting when a drag starts or stops.
            mag.isAdjusting = true;
            break;
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        switch (kind) {
            case 0:
                mag.isAdjusting = false;
                break;
        }
    }
}
