/*
 * List adapter that shows one rounded thumbnail for each name in the viewer's imageNames. getView
 * reuses or creates a RoundedImageView and creates the thumbnail file on first use. It then
 * decodes that file scaled down toward thumbWidth and crops it to thumbWidth by thumbHeight. The
 * crop is rotated from the EXIF tag of the saved original and the viewer's orientation. Finally it
 * draws a GIF badge and a border, thick for selectedIndex and thin grey otherwise. A failure is
 * swallowed and the view is still returned.
 */
package app.callbacks;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.zoom.RoundedImageView;

import com.google.android.gms.internal.ads.ThumbnailMaker;
import com.selsara.Common.HImageUtils;
import com.selsara.CozyMag.CozyImgViewer;
import com.selsara.CozyMag.R;

import java.io.File;

public final class ThumbnailAdapter extends BaseAdapter {
	public final CozyImgViewer viewer;

	public ThumbnailAdapter(CozyImgViewer viewer, Context context) {
		this.viewer = viewer;
		// The constructor writes the context onto the viewer, and getView creates new views from
		// that field.
		viewer.context = context;
	}

	@Override
	public final int getCount() {
		return this.viewer.imageNames.size();
	}

	@Override
	public final Object getItem(int position) {
		// The item is its own position; the path is read from imageNames in getView.
		return position;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		RoundedImageView roundedImageView;
		Bitmap bitmap;
		Bitmap thumbnail;
		Bitmap framed;
		int exifOrientation;
		if (convertView == null) {
			roundedImageView = new RoundedImageView(viewer.context);
		} else {
			roundedImageView = (RoundedImageView) convertView;
		}
		try {
			// The position indexes imageNames directly, so it must be below getCount.
			String name = (String) viewer.imageNames.get(position);
			BitmapFactory.Options options = new BitmapFactory.Options();
			try {
				if (!new File(MagUtils.thumbDir + "/" + name).exists()) {
					ThumbnailMaker.makeThumbnail(name, MagUtils.saveDir, MagUtils.thumbDir);
				}
				roundedImageView.setContentDescription(name + " file");
				// Two passes: the first reads only the size, the second picks the sample size.
				// E.g. a 1200-pixel-wide file with thumbWidth 300 gives 4. Values of 1 or less
				// decode at full size.
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(MagUtils.thumbDir + "/" + name, options);
				exifOrientation = 0;
				options.inJustDecodeBounds = false;
				// The division is done in ints before rounding. For example, 1000 / 300 gives 3,
				// and a thumbWidth of 0 throws an ArithmeticException that the catch below turns
				// into an early return.
				options.inSampleSize = Math.round(options.outWidth / viewer.thumbWidth);
				bitmap = BitmapFactory.decodeFile(MagUtils.thumbDir + "/" + name, options);
			} catch (Exception e) {
				return roundedImageView;
			}
			thumbnail = ThumbnailUtils.extractThumbnail(bitmap, viewer.thumbWidth, viewer.thumbHeight);
			// EXIF comes from the full image in saveDir, not from the thumbnail, so the original's
			// orientation tag decides the rotation.
			ExifInterface exif = new ExifInterface(MagUtils.saveDir + "/" + name);
			String orientationTag = exif.getAttribute("Orientation");
			if (orientationTag != null) {
				try {
					// A missing or non-numeric tag leaves exifOrientation at 0, which takes the
					// non-rotated branches below.
					exifOrientation = Integer.parseInt(orientationTag);
				} catch (NumberFormatException e) {
				}
			}
			// An original tagged rotate-90 is turned 180 in landscape and 90 in portrait. Any
			// other original is turned 90 only in landscape.
			if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
				if (viewer.orientation == 0) {
					framed = HImageUtils.rotateBitmap(thumbnail, 180);
				} else {
					framed = HImageUtils.rotateBitmap(thumbnail, 90);
				}
			} else if (viewer.orientation == 0) {
				framed = HImageUtils.rotateBitmap(thumbnail, 90);
			} else {
				// copy makes a mutable ARGB_8888 bitmap, which the Canvas below needs to draw
				// into.
				framed = thumbnail.copy(Bitmap.Config.ARGB_8888, true);
			}
			if (framed != null) {
				Paint paint = new Paint();
				Canvas canvas = new Canvas(framed);
				int width = framed.getWidth();
				paint.setAntiAlias(true);
				// The extension is taken after the last dot, so "a.b.gif" yields "gif".
				if (name.substring(name.lastIndexOf(".") + 1).compareToIgnoreCase("GIF") == 0) {
					Drawable drawable = viewer.getResources().getDrawable(R.drawable.img_btn_gif);
					// The badge covers the middle half, sized from the width only. For example, at
					// width 200 the bounds run from 50 to 150 on both axes.
					drawable.setBounds(width / 4, width / 4, width - (width / 4), width - (width / 4));
					drawable.draw(canvas);
				}
				if (position == viewer.selectedIndex) {
					paint.setColor(-688361);
					paint.setStrokeWidth(10.0f);
					paint.setStyle(Paint.Style.STROKE);
					// The corner radius is 15% of the width, for example 30 px at width 200. The
					// 10 px stroke is centred on the edge, so part of it falls outside the bitmap.
					canvas.drawRoundRect(new RectF(0.0f, 0.0f, framed.getWidth(), framed.getHeight()), framed.getWidth() * 0.15f, framed.getWidth() * 0.15f, paint);
				} else {
					paint.setColor(-6250336);
					paint.setStrokeWidth(2.0f);
					paint.setStyle(Paint.Style.STROKE);
					canvas.drawRoundRect(new RectF(0.0f, 0.0f, framed.getWidth(), framed.getHeight()), framed.getWidth() * 0.15f, framed.getWidth() * 0.15f, paint);
				}
				roundedImageView.setImageBitmap(framed);
			} else {
				roundedImageView.setImageBitmap(null);
			}
		} catch (Throwable th) {
			// Any later failure, including the IOException that ExifInterface can throw, is only
			// logged, and the view is returned as it stands.
			Log.e("ACMEMG", String.valueOf(th.getMessage()));
		}
		return roundedImageView;
	}
}
