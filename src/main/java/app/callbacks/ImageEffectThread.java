package app.callbacks;

import android.graphics.Bitmap;
import android.view.View;

import com.selsara.Common.HImageUtils;
import com.selsara.CozyMag.CozyImgViewer;
import com.selsara.CozyMag.R;

/**
 * Background thread that applies image filters to the thumbnail bitmap
 * and updates the main image view. Runs as long as the viewer's run flag stays set.
 */
public final class ImageEffectThread extends Thread {

	public final CozyImgViewer viewer;
	// Image Effect Values
	public int brightnessProgress = 100;
	public int contrastProgress = 100;
	public int sharpenProgress = 50;
	public boolean sharpenEnabled = false;
	public int filter = 0;
	public Bitmap processedBitmap;

	/**
	 * Resets the viewer's filter (filterId) and sharpen flag (sharpenEnabled) before the first
	 * pass, then pushes this thread's default effect values into the bars.
	 */
	public ImageEffectThread(CozyImgViewer viewer) {
		this.viewer = viewer;
		// Set before start, so a pause before run begins still stops the thread.
		viewer.effectRunning = true;
		viewer.filterId = 0;
		viewer.sharpenEnabled = false;
		rebuildNeeded = true;
		resetControls();
	}

	public final void resetControls() {
		viewer.brightnessBar.setThumb(viewer.getDrawable(R.drawable.seek_thumb_bright));
		viewer.brightnessBar.setProgress(brightnessProgress);
		viewer.contrastBar.setProgress(contrastProgress);
		viewer.sharpenBar.setProgress(sharpenProgress);
		viewer.sharpenBar.setVisibility(View.INVISIBLE);
		viewer.BtnColorFilter.setImageResource(R.drawable.img_btn_effect_none);
		if (viewer.BtnSharpen.getVisibility() == View.VISIBLE)
			viewer.BtnSharpen.setImageResource(R.drawable.img_btn_sharpen_off);
	}

	public boolean rebuildNeeded = true;

	@Override
	public void run() {
		// effectRunning is the run flag: the loop ends only when other code clears it.
		while (viewer.effectRunning) {
			// Reduce CPU load
			try {
				// Polls about 30 times a second. An interrupt is swallowed, so interrupting this
				// thread does not stop it.
				Thread.sleep(33);
			} catch (InterruptedException e) {
			}

			if (CozyImgViewer.cachedBitmap == null)
				processedBitmap = null;
			// Cleared on every pass and set again only when a rotated or new image is decoded
			// below.
			rebuildNeeded = false;

			// String.valueOf turns a null requestedPath into "null", so only an empty string skips the
			// pass.
			viewer.fallbackPath = String.valueOf(viewer.requestedPath);
			if (viewer.fallbackPath.equalsIgnoreCase(""))
				continue;

			// Image rotation ?
			if (viewer.statusText.equalsIgnoreCase("rotated")) {
				// A rotated image invalidates both cached stages. The current brightness and
				// contrast values are kept.
				CozyImgViewer.cachedBitmap = viewer.decodeBitmap(true);
				viewer.filteredBitmap = null;
				viewer.adjustedBitmap = null;
				// Reset all image Effects
				rebuildNeeded = true;
			} else if (!viewer.fallbackPath.equalsIgnoreCase(viewer.statusText)) {
				// statusText holds the path handled last, so a different path means a new image.
				// All effect values go back to their defaults.
				CozyImgViewer.cachedBitmap = viewer.decodeBitmap(true);
				// Reset the color controls
				brightnessProgress = 100;
				contrastProgress = 100;
				sharpenProgress = 50;
				sharpenEnabled = false;
				// Reset the filter controls
				filter = 0;
				viewer.filterId = 0;
				viewer.sharpenEnabled = false;
				rebuildNeeded = true;
				viewer.runOnUiThread(new ViewTask(this, 0));
			}

			// No need to update the thumbnail image if BaseBitmap and all effects value
			// are unchanged
			if (!rebuildNeeded && filter == viewer.filterId
					&& sharpenEnabled == viewer.sharpenEnabled
					&& sharpenProgress == viewer.sharpenBar.getProgress()
					&& brightnessProgress == viewer.brightnessBar.getProgress()
					&& contrastProgress == viewer.contrastBar.getProgress()) {
				continue;
			}

			// If no bitmap was decoded, statusText is left unchanged, so the next pass decodes
			// this path again.
			processedBitmap = CozyImgViewer.cachedBitmap;
			if (processedBitmap == null)
				continue;

			// Two cached stages: adjustedBitmap holds brightness/contrast, and filteredBitmap holds
			// filter applied on top of it.
			if (rebuildNeeded) {
				// Build all Image Effects on the thumbnailBitmap
				viewer.adjustedBitmap = HImageUtils.applyGpuFilter(viewer.context,
						processedBitmap, 8,
						brightnessProgress, contrastProgress);
				viewer.filteredBitmap = HImageUtils.applyGpuFilter(viewer.context, viewer.adjustedBitmap, filter, 0, 0);
				processedBitmap = viewer.filteredBitmap;
			} else {
				// The colour stage is rebuilt only when a bar moved or there is no cached stage.
				// Its result invalidates the filter stage built on it.
				if (viewer.adjustedBitmap == null
						|| (brightnessProgress != viewer.brightnessBar.getProgress())
						|| (contrastProgress != viewer.contrastBar.getProgress())) {
					brightnessProgress = viewer.brightnessBar.getProgress();
					contrastProgress = viewer.contrastBar.getProgress();
					viewer.adjustedBitmap = HImageUtils.applyGpuFilter(viewer.context,
							processedBitmap, 8,
							brightnessProgress, contrastProgress);
					viewer.filteredBitmap = null;
				}
				processedBitmap = viewer.adjustedBitmap;
				// Rebuild only the filter stage on the thumbnailBitmap
				if ((viewer.filteredBitmap == null) || (filter != viewer.filterId)) {
					filter = viewer.filterId;
					viewer.filteredBitmap = HImageUtils.applyGpuFilter(viewer.context, processedBitmap, filter, 0, 0);
				}
				processedBitmap = viewer.filteredBitmap;
			}

			// Sharpen the thumbnailBitmap only when Sharpen is enabled
			sharpenEnabled = viewer.sharpenEnabled;
			// Sharpen is applied last and is never cached, so it runs on every pass that gets this
			// far.
			sharpenProgress = viewer.sharpenBar.getProgress();
			if (sharpenEnabled) {
				processedBitmap = HImageUtils.applyGpuFilter(viewer.context,
						processedBitmap, 5, sharpenProgress, 0);
			}
			viewer.thumbnailBitmap = processedBitmap;

			// Update the thumbnail Image in the main thread
			if (rebuildNeeded) {
				// UI update kind: 1 after rotation, 2 for a new image, 3 for an effect change
				// only.
				if (viewer.statusText.equalsIgnoreCase("rotated"))
					viewer.runOnUiThread(new ViewTask(this, 1));
				else
					viewer.runOnUiThread(new ViewTask(this, 2));
			} else {
				viewer.runOnUiThread(new ViewTask(this, 3));
			}
			// Marks the path as handled. This also replaces the "rotated" marker, so the rotation
			// is handled once.
			viewer.statusText = viewer.fallbackPath;
		}
	}

}
