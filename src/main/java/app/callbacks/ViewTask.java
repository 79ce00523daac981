/*
 * Runnable, run with an ImageEffectThread, that updates that thread's viewer according to kind.
 * Kind 0 resets the effect controls and refreshes the filter icon. Kinds 1 and 2 load
 * thumbnailBitmap into the zoom helper, and kind 2 forces zoom 100. Any other kind swaps the
 * helper's bitmap and image content directly, and every kind except 0 does nothing while
 * imageHelper is null.
 */
package app.callbacks;

import android.graphics.Bitmap;

import app.zoom.ImageZoomHelper;

import com.selsara.CozyMag.CozyImgViewer;

public final class ViewTask implements Runnable {
	public final int kind;
	public final ImageEffectThread owner;

	public ViewTask(ImageEffectThread owner, int kind) {
		this.kind = kind;
		this.owner = owner;
	}

	@Override
	public final void run() {
		switch (this.kind) {
			case 0: {
				this.owner.resetControls();
				CozyImgViewer viewer = this.owner.viewer;
				// Controls are reset before the icon is drawn, so the icon shows the viewer's
				// filterId after the reset.
				MagUtils.setFilterIcon(viewer.BtnColorFilter, viewer.filterId);
				return;
			}
			case 1: {
				CozyImgViewer viewer = this.owner.viewer;
				ImageZoomHelper zoomHelper = viewer.imageHelper;
				if (zoomHelper != null) {
					// Uses the current zoomPercent.
					zoomHelper.setBitmap(viewer.thumbnailBitmap, -2, viewer.zoomPercent, 30);
					return;
				}
				return;
			}
			case 2: {
				CozyImgViewer viewer = this.owner.viewer;
				ImageZoomHelper zoomHelper = viewer.imageHelper;
				if (zoomHelper != null) {
					// Zoom 100 is stored on the viewer, so later kind 1 runs also use 100.
					viewer.zoomPercent = 100;
					zoomHelper.setBitmap(viewer.thumbnailBitmap, -2, 100, 30);
					return;
				}
				return;
			}
			default: {
				CozyImgViewer viewer = this.owner.viewer;
				ImageZoomHelper zoomHelper = viewer.imageHelper;
				if (zoomHelper != null) {
					Bitmap bitmap = viewer.thumbnailBitmap;
					// The field is assigned before the view call, so it keeps the new bitmap even
					// when setImageBitmap throws and the error is dropped.
					zoomHelper.bitmap = bitmap;
					try {
						zoomHelper.imageView.setImageBitmap(bitmap);
					} catch (Exception ignored) {
					}
				}
				return;
			}
		}
	}
}
