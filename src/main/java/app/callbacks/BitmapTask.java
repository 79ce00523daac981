/*
 * Runnable that sets the gallery button image on the CozyMag screen held by the handler, choosing
 * its source by mode. Mode 0 shows the given bitmap, or else the cached lastThumbnail, and starts
 * a background AppTask when neither exists. Any other mode caches a non-null bitmap as
 * lastThumbnail and shows it, or shows the default gallery icon. Nothing happens once the activity
 * is finishing, and a failure while rounding or setting the image falls back to the default icon.
 */
package app.callbacks;

import android.graphics.Bitmap;

import androidx.activity.AppTask;

import com.google.android.gms.internal.ads.ScreenHandler;
import com.selsara.Common.HImageUtils;
import com.selsara.CozyMag.CozyMag;
import com.selsara.CozyMag.R;

public final class BitmapTask implements Runnable {

	public final int mode;
	public final ScreenHandler handler;
	public final Bitmap bitmap;

	public BitmapTask(ScreenHandler handler, Bitmap bitmap, int mode) {
		this.mode = mode;
		this.handler = handler;
		this.bitmap = bitmap;
	}

	@Override
	public final void run() {
		switch (this.mode) {
			case 0: {
				CozyMag mag = (CozyMag) this.handler.screen;
				if (!mag.isFinishing()) {
					if (this.bitmap != null) {
						try {
							// The corner radius is 5 dp converted to pixels for this screen.
							mag.galleryButton.setImageBitmap(HImageUtils.roundCorners(this.bitmap, MagUtils.dpToPx(mag.self, 5.0f)));
							return;
						} catch (Exception e) {
							mag.galleryButton.setImageResource(R.drawable.img_btn_gallery);
							return;
						}
					}
					Bitmap cached = mag.lastThumbnail;
					if (cached != null) {
						try {
							mag.galleryButton.setImageBitmap(HImageUtils.roundCorners(cached, MagUtils.dpToPx(mag.self, 5.0f)));
							return;
						} catch (Exception e) {
							mag.galleryButton.setImageResource(R.drawable.img_btn_gallery);
							return;
						}
					} else {
						// With nothing to show, a new thread runs AppTask with code 21 and this
						// handler, and run returns without waiting for it.
						new Thread(new AppTask(21, this.handler)).start();
						return;
					}
				}
				return;
			}
			default: {
				CozyMag mag = (CozyMag) this.handler.screen;
				if (!mag.isFinishing()) {
					if (this.bitmap != null) {
						// The bitmap is cached before drawing, so later mode 0 runs can reuse it
						// even if rounding here fails.
						mag.lastThumbnail = this.bitmap;
						try {
							mag.galleryButton.setImageBitmap(HImageUtils.roundCorners(this.bitmap, MagUtils.dpToPx(mag.self, 5.0f)));
							return;
						} catch (Exception e) {
							mag.galleryButton.setImageResource(R.drawable.img_btn_gallery);
							return;
						}
					} else {
						mag.galleryButton.setImageResource(R.drawable.img_btn_gallery);
						return;
					}
				}
				return;
			}
		}
	}
}
