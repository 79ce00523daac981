/*
 * Background thread that rebuilds the preview while the magnifier image is frozen, whenever the
 * effect, the sharpen toggle or the brightness, contrast or sharpen bar changes. Each pass runs
 * brightness and contrast, then the colour effect, then optional sharpening, each through
 * HImageUtils.applyGpuFilter. The first two results are cached, so a change to a later stage
 * reuses the earlier ones. The result goes to mag.effectBitmap and an ImageTask is posted to the
 * UI thread. The constructor also resets the screen's sliders, effect and sharpen controls,
 * touching views directly, and clearing running ends the loop.
 */
package app.callbacks;

import android.graphics.Bitmap;
import android.view.View;

import androidx.activity.ImageTask;

import com.selsara.Common.HImageUtils;
import com.selsara.CozyMag.CozyMag;
import com.selsara.CozyMag.R;

public final class EffectThread extends Thread {
	public final CozyMag mag;
	public Bitmap bitmap;
	/**
	 * Volatile, so a clear made on another thread is seen by the loop in run.
	 */
	public volatile boolean running;
	public boolean lastSharpen;
	public int lastBrightness;
	public int lastContrast;
	public int lastSharpenLevel;
	public int lastEffect;
	public Bitmap effectBitmap;
	public Bitmap adjustedBitmap;

	public EffectThread(CozyMag mag) {
		// -1 never equals a bar progress, so the first tick with frozen always computes a
		// frame.
		this.lastBrightness = -1;
		this.lastContrast = -1;
		this.lastSharpenLevel = -1;
		this.lastEffect = -1;
		// Set before start, so a stop before run begins is kept.
		this.running = true;
		this.lastSharpen = false;
		this.effectBitmap = null;
		this.adjustedBitmap = null;
		this.mag = mag;
		// The starting values are brightness and contrast 100, sharpen level 50, effect 0 and
		// sharpen off, and the loop compares later values against these.
		mag.brightnessBar.setProgress(100);
		this.mag.contrastBar.setProgress(100);
		this.mag.sharpenBar.setProgress(50);
		this.mag.effectIndex = 0;
		this.mag.sharpenEnabled = false;
		this.mag.colorEffectButton.setImageResource(R.drawable.img_btn_effect_none);
		this.mag.sharpenBar.setVisibility(View.INVISIBLE);
		if (this.mag.sharpenButton.getVisibility() == View.VISIBLE) {
			this.mag.sharpenButton.setImageResource(R.drawable.img_btn_sharpen_off);
		}
	}

	@Override
	public final void run() {
		while (this.running) {
			try {
				// Polls about 30 times a second. An interrupt only cuts one sleep short and does
				// not end the loop.
				Thread.sleep(33);
			} catch (InterruptedException ignored) {
			}
			CozyMag mag = this.mag;
			CozyMag context = mag.self;
			// Only recompute when a setting changed since the last frame
			if (mag.frozen && (this.lastEffect != mag.effectIndex || this.lastSharpen != mag.sharpenEnabled || this.lastBrightness != mag.brightnessBar.getProgress() || this.lastContrast != mag.contrastBar.getProgress() || this.lastSharpenLevel != mag.sharpenBar.getProgress())) {
				Bitmap bitmap = this.mag.frozenBitmap;
				this.bitmap = bitmap;
				if (bitmap == null) {
					// The last values are not updated here, so the next tick tries again once a
					// frozen bitmap exists.
					continue;
				} else {
					if (this.adjustedBitmap == null || this.lastBrightness != this.mag.brightnessBar.getProgress() || this.lastContrast != this.mag.contrastBar.getProgress()) {
						this.lastBrightness = this.mag.brightnessBar.getProgress();
						this.lastContrast = this.mag.contrastBar.getProgress();
						this.adjustedBitmap = HImageUtils.applyGpuFilter(context, this.bitmap, 8, this.mag.brightnessBar.getProgress(), this.mag.contrastBar.getProgress());
						// Clearing the effect result forces the effect stage to run again on the
						// new adjusted image.
						this.effectBitmap = null;
					}
					this.bitmap = this.adjustedBitmap;
					if (this.effectBitmap == null || this.lastEffect != this.mag.effectIndex) {
						int effect = this.mag.effectIndex;
						this.lastEffect = effect;
						this.effectBitmap = HImageUtils.applyGpuFilter(context, this.adjustedBitmap, effect, 0, 0);
					}
					this.bitmap = this.effectBitmap;
					boolean sharpen = this.mag.sharpenEnabled;
					this.lastSharpen = sharpen;
					int sharpenLevel = this.mag.sharpenBar.getProgress();
					this.lastSharpenLevel = sharpenLevel;
					if (sharpen) {
						// Sharpening is not cached, so it runs again on every pass while enabled,
						// on top of the cached effect result.
						this.bitmap = HImageUtils.applyGpuFilter(context, this.bitmap, 5, sharpenLevel, 0);
					}
					this.mag.effectBitmap = this.bitmap;
					// The bitmap is published on mag before the UI task is posted, so the task
					// runs with this pass's result already set.
					this.mag.runOnUiThread(new ImageTask(23, this));
				}
			}
		}
	}
}
