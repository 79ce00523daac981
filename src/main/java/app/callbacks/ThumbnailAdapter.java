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

	public ThumbnailAdapter(CozyImgViewer cozyImgViewer, Context context) {
		this.viewer = cozyImgViewer;
		// Constructing the adapter overwrites the viewer's context.
		cozyImgViewer.context = context;
	}

	@Override
	public final int getCount() {
		return this.viewer.arr_imgPaths.size();
	}

	@Override
	public final Object getItem(int i) {
		// The item is its own position; the path is read from imagePaths in getView.
		return i;
	}

	@Override
	public final long getItemId(int i) {
		return i;
	}

	@Override
	public final View getView(int i, View view, ViewGroup viewGroup) {
		RoundedImageView roundedImageView;
		Bitmap bitmap;
		Bitmap extractThumbnail;
		Bitmap copy;
		int i2;
		CozyImgViewer cozyImgViewer = this.viewer;
		if (view == null) {
			roundedImageView = new RoundedImageView(cozyImgViewer.context);
		} else {
			roundedImageView = (RoundedImageView) view;
		}
		try {
			String str = (String) cozyImgViewer.arr_imgPaths.get(i);
			BitmapFactory.Options options = new BitmapFactory.Options();
			try {
				// A missing thumbnail is generated on demand before decoding.
				if (!new File(app.callbacks.MagUtils.thumbDir + "/" + str).exists()) {
					ThumbnailMaker.makeThumbnail(str, app.callbacks.MagUtils.saveDir, app.callbacks.MagUtils.thumbDir);
				}
				roundedImageView.setContentDescription(str + " file");
				// Two passes: the first reads only the size, the second picks the sample size.
				// E.g. a 1200-pixel-wide file with minPanelSize 300 gives 4. Values of 1 or less
				// decode at full size.
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(app.callbacks.MagUtils.thumbDir + "/" + str, options);
				// 0 stands for no readable orientation tag.
				i2 = 0;
				options.inJustDecodeBounds = false;
				options.inSampleSize = Math.round(options.outWidth / cozyImgViewer.minPanelSize);
				bitmap = BitmapFactory.decodeFile(app.callbacks.MagUtils.thumbDir + "/" + str, options);
			} catch (Exception unused) {
				return roundedImageView;
			}
			extractThumbnail = ThumbnailUtils.extractThumbnail(bitmap, cozyImgViewer.minPanelSize, cozyImgViewer.defaultPanelSize);
			ExifInterface exif = new ExifInterface(app.callbacks.MagUtils.saveDir + "/" + str);
			String orientationTag = exif.getAttribute("Orientation");
			if (orientationTag != null) {
				try {
					i2 = Integer.parseInt(orientationTag);
				} catch (NumberFormatException unused2) {
				}
			}
			// Tag 6 is rotated 180 degrees in orientation 0 and 90 otherwise. Other tags get 90 in
			// orientation 0 and no rotation otherwise.
			if (i2 == 6) {
				if (cozyImgViewer.orientation == 0) {
					copy = HImageUtils.rotateBitmap(extractThumbnail, 180);
				} else {
					copy = HImageUtils.rotateBitmap(extractThumbnail, 90);
				}
			} else if (cozyImgViewer.orientation == 0) {
				copy = HImageUtils.rotateBitmap(extractThumbnail, 90);
			} else {
				// Canvas needs a mutable bitmap, so the unrotated thumbnail is copied.
				copy = extractThumbnail.copy(Bitmap.Config.ARGB_8888, true);
			}
			if (copy != null) {
				Paint paint = new Paint();
				Canvas canvas = new Canvas(copy);
				int width = copy.getWidth();
				paint.setAntiAlias(true);
				// The extension is taken after the last dot, so "a.b.gif" yields "gif".
				if (str.substring(str.lastIndexOf(".") + 1).compareToIgnoreCase("GIF") == 0) {
					Drawable drawable = cozyImgViewer.getResources().getDrawable(R.drawable.img_btn_gif);
					// The badge fills the middle half, with width used for both axes.
					drawable.setBounds(width / 4, width / 4, width - (width / 4), width - (width / 4));
					drawable.draw(canvas);
				}
				// The selected item gets a 10px border and the others a 2px one. The corner radius
				// is 15% of width, e.g. 200 wide gives 30.
				if (i == cozyImgViewer.selectedIndex) {
					paint.setColor(-688361);
					paint.setStrokeWidth(10.0f);
					paint.setStyle(Paint.Style.STROKE);
					canvas.drawRoundRect(new RectF(0.0f, 0.0f, copy.getWidth(), copy.getHeight()), copy.getWidth() * 0.15f, copy.getWidth() * 0.15f, paint);
				} else {
					paint.setColor(-6250336);
					paint.setStrokeWidth(2.0f);
					paint.setStyle(Paint.Style.STROKE);
					canvas.drawRoundRect(new RectF(0.0f, 0.0f, copy.getWidth(), copy.getHeight()), copy.getWidth() * 0.15f, copy.getWidth() * 0.15f, paint);
				}
				roundedImageView.setImageBitmap(copy);
			} else {
				roundedImageView.setImageBitmap((Bitmap) null);
			}
		} catch (Throwable th) {
			// Failures are only logged, and the view is returned possibly still showing an earlier
			// image.
			Log.e("ACMEMG", String.valueOf(th.getMessage()));
		}
		return roundedImageView;
	}
}
