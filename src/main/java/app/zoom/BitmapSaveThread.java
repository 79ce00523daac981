/*
 * Worker that writes a bitmap to path as a JPEG at quality 100. With metadata it goes on to write
 * four EXIF tags, scan the file into the media store and run onSaved. Any failure runs onFailed
 * instead and ends the work. All callbacks run on this thread, or on the caller's thread when
 * run() is called directly.
 */
package app.zoom;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ExifInterface;

import com.selsara.Common.HImageUtils;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Writes a bitmap as a JPEG file. With metadata it also writes the EXIF tags, has the file
 * scanned into the media store, and then runs onSaved, or onFailed if anything went wrong.
 */
public final class BitmapSaveThread extends Thread {
    public final Context context;
    public final Bitmap bitmap;
    public final String path;
    public final ImageMetadata metadata;
    public final Runnable onSaved;
    public final Runnable onFailed;

    /**
     * Without metadata or callbacks only the JPEG is written and context is never read, so it may
     * be null.
     */
    public BitmapSaveThread(Context context, Bitmap bitmap, String path) {
        this(context, bitmap, path, null, null, null);
    }

    public BitmapSaveThread(Context context, Bitmap bitmap, String path, ImageMetadata metadata,
                            Runnable onSaved, Runnable onFailed) {
        this.context = context;
        this.bitmap = bitmap;
        this.path = path;
        this.metadata = metadata;
        this.onSaved = onSaved;
        this.onFailed = onFailed;
    }

    @Override
    public final void run() {
        // The stream is closed by try-with-resources, so a failure to open, compress or close the
        // file all take the delete path.
        try (FileOutputStream out = new FileOutputStream(path)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                throw new IllegalStateException("compress failed: " + path);
            }
        } catch (Throwable t) {
            // No picture is left behind: an empty or partly written file would be listed.
            new File(path).delete();
            if (onFailed != null) {
                onFailed.run();
            }
            return;
        }
        // With no metadata the work ends here: onSaved never runs and the file is not scanned.
        if (metadata == null) {
            return;
        }
        // An EXIF failure leaves the written JPEG on disk but skips the scan and onSaved.
        try {
            ExifInterface exif = new ExifInterface(path);
            // Written in the EXIF layout year:month:day hour:minute:second; time must not be null.
            exif.setAttribute(ExifInterface.TAG_DATETIME, metadata.time.format("%Y:%m:%d %H:%M:%S"));
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(metadata.orientation));
            exif.setAttribute(ExifInterface.TAG_MAKE, metadata.maker);
            exif.setAttribute(ExifInterface.TAG_SOFTWARE, metadata.software);
            exif.saveAttributes();
        } catch (Throwable t) {
            if (onFailed != null) {
                onFailed.run();
            }
            return;
        }
        HImageUtils.scanMediaFile(context, path);
        if (onSaved != null) {
            onSaved.run();
        }
    }
}
