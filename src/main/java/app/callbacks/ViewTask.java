package app.callbacks;

import android.graphics.Bitmap;

import app.zoom.ImageZoomHelper;

import com.selsara.CozyMag.CozyImgViewer;

/**
 * kind selects the action: 0 resets the controls, 1 and 2 reload the thumbnail, and anything else
 * swaps the bitmap in place.
 */
public final class ViewTask implements Runnable {
	public final int kind;
	public final ImageEffectThread owner;

	public ViewTask(ImageEffectThread imageEffectThread, int i) {
		this.kind = i;
		this.owner = imageEffectThread;
	}

	@Override
	public final void run() {
		switch (this.kind) {
			case 0:
				ImageEffectThread imageEffectThread = this.owner;
				imageEffectThread.resetControls();
				CozyImgViewer cozyImgViewer = imageEffectThread.viewer;
				int i = cozyImgViewer.loadProgress;
				MagUtils.setFilterIcon(cozyImgViewer.BtnColorFilter, i);
				return;
			case 1:
				CozyImgViewer cozyImgViewer2 = this.owner.viewer;
				ImageZoomHelper imageZoomHelper = cozyImgViewer2.imageHelper;
				if (imageZoomHelper != null) {
					// Uses the current jpegQuality.
					imageZoomHelper.setBitmap(cozyImgViewer2.thumbnailBitmap, -2, cozyImgViewer2.jpegQuality, 30);
					return;
				}
				return;
			case 2:
				CozyImgViewer cozyImgViewer3 = this.owner.viewer;
				ImageZoomHelper imageZoomHelper2 = cozyImgViewer3.imageHelper;
				if (imageZoomHelper2 != null) {
					// Quality 100 is stored on the viewer, so later kind 1 runs also use 100.
					cozyImgViewer3.jpegQuality = 100;
					imageZoomHelper2.setBitmap(cozyImgViewer3.thumbnailBitmap, -2, 100, 30);
					return;
				}
				return;
			default:
				CozyImgViewer cozyImgViewer4 = this.owner.viewer;
				ImageZoomHelper imageZoomHelper3 = cozyImgViewer4.imageHelper;
				if (imageZoomHelper3 != null) {
					Bitmap bitmap = cozyImgViewer4.thumbnailBitmap;
					// Bypasses setBitmap. Errors from the view are ignored, but the helper keeps
					// the new bitmap.
					imageZoomHelper3.bitmap = bitmap;
					try {
						imageZoomHelper3.imageView.setImageBitmap(bitmap);
					} catch (Exception unused) {
					}
				}
				return;
		}
	}
}
