package app.callbacks;

import android.graphics.Bitmap;

import com.google.android.gms.internal.ads.ScreenHandler;
import com.selsara.Common.HImageUtils;
import com.selsara.CozyMag.CozyMag;
import com.selsara.CozyMag.R;

/**
 * Mode 0 shows the given bitmap or the cached thumbnail, or starts a load. Other modes store the
 * given bitmap as the cached thumbnail, then show it.
 */
public final class BitmapTask implements Runnable {

	public final int value;
	public final ScreenHandler holder;
	public final Bitmap bitmap;

	public BitmapTask(ScreenHandler holder, Bitmap bitmap, int value) {
		this.value = value;
		this.holder = holder;
		this.bitmap = bitmap;
	}

	@Override
	public final void run() {
		switch (this.value) {
			case 0:
				ScreenHandler source = this.holder;
				CozyMag cozyMag = (CozyMag) source.screen;
				// Nothing is touched once the activity is finishing.
				if (!cozyMag.isFinishing()) {
					Bitmap bitmap = this.bitmap;
					if (bitmap != null) {
						try {
							cozyMag.galleryButton.setImageBitmap(HImageUtils.roundCorners(bitmap, MagUtils.dpToPx(cozyMag.self, 5.0f)));
							return;
						} catch (Exception unused) {
							cozyMag.galleryButton.setImageResource(R.drawable.img_btn_gallery);
							return;
						}
					}
					Bitmap bitmap2 = cozyMag.lastThumbnail;
					if (bitmap2 != null) {
						try {
							cozyMag.galleryButton.setImageBitmap(HImageUtils.roundCorners(bitmap2, MagUtils.dpToPx(cozyMag.self, 5.0f)));
							return;
						} catch (Exception unused2) {
							cozyMag.galleryButton.setImageResource(R.drawable.img_btn_gallery);
							return;
						}
					} else {
						// With neither bitmap nor cache, the load runs on a new thread and the
						// button stays unchanged for now.
						new Thread(new androidx.activity.AppTask(21, source)).start();
						return;
					}
				}
				return;
		default:
				CozyMag cozyMag2 = (CozyMag) this.holder.screen;
				if (!cozyMag2.isFinishing()) {
					Bitmap bitmap3 = this.bitmap;
					if (bitmap3 != null) {
						// The bitmap is cached before rounding, so the cache is kept even if
						// rounding fails.
						cozyMag2.lastThumbnail = bitmap3;
						try {
							cozyMag2.galleryButton.setImageBitmap(HImageUtils.roundCorners(bitmap3, MagUtils.dpToPx(cozyMag2.self, 5.0f)));
							return;
						} catch (Exception unused3) {
							cozyMag2.galleryButton.setImageResource(R.drawable.img_btn_gallery);
							return;
						}
					} else {
						cozyMag2.galleryButton.setImageResource(R.drawable.img_btn_gallery);
						return;
					}
				}
				return;
		}
	}
}
