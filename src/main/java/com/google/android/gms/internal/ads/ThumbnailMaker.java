/*
 * Background thread that walks the picture names in imageDir and writes a 200 by 200 thumbnail,
 * under the same name, for each one missing from thumbDir. Both fields must be set before start().
 */
package com.google.android.gms.internal.ads;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;

import com.selsara.Common.HImageUtils;

import java.io.File;
import java.util.ArrayList;

import app.zoom.BitmapSaveThread;

/**
 * Thumbnail maker of the viewer's gallery. As a thread it makes the missing thumbnails of the
 * pictures of imageDir in thumbDir; makeThumbnail() makes one.
 */
public final class ThumbnailMaker extends Thread {
    public String imageDir;
    public String thumbDir;

    @Override
    public final void run() {
        ArrayList<String> names = HImageUtils.listImageFiles(imageDir);
        // No list means nothing is made.
        if (names == null) {
            return;
        }
        for (String name : names) {
            // Existing thumbnails are skipped, so a rerun only fills the gaps.
            if (!new File(thumbDir, name).exists()) {
                makeThumbnail(name, imageDir, thumbDir);
            }
        }
    }

    // thumbDir/name gets a 200 by 200 centre crop of srcDir/name. Nothing is thrown: a picture
    // that cannot be read gets no thumbnail.
    public static void makeThumbnail(String name, String srcDir, String thumbDir) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first decode reads only the size, so the second can decode at a reduced sample
            // size near 200 by 200 instead of the full picture.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(srcDir + "/" + name, options);
            options.inSampleSize = HImageUtils.calculateInSampleSize(options, 200, 200);
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(srcDir + "/" + name, options);
            if (bitmap == null) {
                return;
            }
            new File(thumbDir).mkdirs();
            // run() is called directly, so the write finishes on this thread before returning;
            // without metadata the null context is never read.
            new BitmapSaveThread(null, ThumbnailUtils.extractThumbnail(bitmap, 200, 200), thumbDir + "/" + name).run();
        } catch (Throwable ignored) {
        }
    }
}
