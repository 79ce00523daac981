package app.callbacks;

import android.graphics.Bitmap;

import com.selsara.Common.HImageUtils;
import com.selsara.CozyMag.CozyMag;
import com.selsara.CozyMag.R;

public final class EffectThread extends Thread {
	public final CozyMag viewer;
	public Bitmap bitmap;
	public volatile boolean running;
	public boolean lastSharpen;
	public int lastPrimary;
	public int lastSecondary;
	public int lastSharpenLevel;
	public int lastEffect;
	public Bitmap effectBitmap;
	public Bitmap adjustedBitmap;

	public EffectThread(CozyMag cozyMag) {
		// -1 never equals a bar progress, so the first tick with frozen always computes a
		// frame.
		this.lastPrimary = -1;
		this.lastSecondary = -1;
		this.lastSharpenLevel = -1;
		this.lastEffect = -1;
		// Set before start, so a stop before run begins is kept.
		this.running = true;
		this.lastSharpen = false;
		this.effectBitmap = null;
		this.adjustedBitmap = null;
		this.viewer = cozyMag;
		// These calls touch views, so the thread must be constructed on the UI thread.
		cozyMag.brightnessBar.setProgress(100);
		this.viewer.contrastBar.setProgress(100);
		this.viewer.sharpenBar.setProgress(50);
		this.viewer.effectIndex = 0;
		this.viewer.sharpenEnabled = false;
		this.viewer.colorEffectButton.setImageResource(R.drawable.img_btn_effect_none);
		this.viewer.sharpenBar.setVisibility(4);
		if (this.viewer.sharpenButton.getVisibility() == 0) {
			this.viewer.sharpenButton.setImageResource(R.drawable.img_btn_sharpen_off);
		}
	}

	@Override
	public final void run() {
		// The loop ends only when running is cleared; an interrupt just cuts the current sleep
		// short.
		while (this.running) {
			try {
				// A 33 ms poll gives about 30 checks per second.
				Thread.sleep(33);
			} catch (InterruptedException unused) {
			}
			CozyMag cozyMag = this.viewer;
			boolean z = cozyMag.frozen;
			CozyMag cozyMag2 = cozyMag.self;
			// Only recompute when a setting changed since the last frame
			if (z && (this.lastEffect != cozyMag.effectIndex || this.lastSharpen != cozyMag.sharpenEnabled || this.lastPrimary != cozyMag.brightnessBar.getProgress() || this.lastSecondary != cozyMag.contrastBar.getProgress() || this.lastSharpenLevel != cozyMag.sharpenBar.getProgress())) {
				Bitmap bitmap = this.viewer.frozenBitmap;
				this.bitmap = bitmap;
				if (bitmap == null) {
					// Nothing is recorded on a null frame, so the next tick tries again.
					continue;
				} else {
					// Stages run in a fixed order: adjust (type 8), then effect, then sharpen
					// (type 5). A new adjust result clears the effect cache so the effect is
					// rebuilt from it.
					if (this.adjustedBitmap == null || this.lastPrimary != this.viewer.brightnessBar.getProgress() || this.lastSecondary != this.viewer.contrastBar.getProgress()) {
						this.lastPrimary = this.viewer.brightnessBar.getProgress();
						this.lastSecondary = this.viewer.contrastBar.getProgress();
						this.adjustedBitmap = HImageUtils.applyGpuFilter(cozyMag2, this.bitmap, 8, this.viewer.brightnessBar.getProgress(), this.viewer.contrastBar.getProgress());
						this.effectBitmap = null;
					}
					Bitmap bitmap2 = this.adjustedBitmap;
					this.bitmap = bitmap2;
					if (this.effectBitmap == null || this.lastEffect != this.viewer.effectIndex) {
						int i = this.viewer.effectIndex;
						this.lastEffect = i;
						this.effectBitmap = HImageUtils.applyGpuFilter(cozyMag2, bitmap2, i, 0, 0);
					}
					this.bitmap = this.effectBitmap;
					boolean z2 = this.viewer.sharpenEnabled;
					this.lastSharpen = z2;
					int progress = this.viewer.sharpenBar.getProgress();
					this.lastSharpenLevel = progress;
					// Sharpening is not cached; it reruns whenever any setting changes. The level
					// is recorded even when sharpening is off.
					if (z2) {
						this.bitmap = HImageUtils.applyGpuFilter(cozyMag2, this.bitmap, 5, progress, 0);
					}
					this.viewer.effectBitmap = this.bitmap;
					// The frame is stored first, then handed to the UI thread.
					this.viewer.runOnUiThread(new androidx.activity.ImageTask(23, this));
				}
			}
		}
	}
}
