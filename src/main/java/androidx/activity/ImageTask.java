/*
 * Runs image jobs for the picture viewer and the magnifier, chosen by kind, on whichever thread
 * calls run(). A save (16) writes a JPEG into MagUtils.saveDir, then runs kind 21 inline to reload
 * the picture list; on failure it posts AppTask kind 16 with itself as target, which AppTask
 * unwraps back to the viewer. Kind 21 reads the folder on the calling thread and touches views
 * only through runOnUiThread. MagUtils.pendingName carries the new picture's name from 16 to 21.
 */
package androidx.activity;

import android.graphics.Bitmap;
import android.view.View;

import com.google.android.gms.internal.ads.ThumbnailMaker;
import com.google.android.material.datepicker.ScreenClickListener;
import com.selsara.Common.HImageUtils;
import com.selsara.CozyMag.CozyImgViewer;
import com.selsara.CozyMag.CozyMag;
import com.selsara.CozyMag.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import app.callbacks.EffectThread;
import app.callbacks.MagUtils;
import app.callbacks.ThumbnailAdapter;

/**
 * Runnable whose kind picks the job: 16 saves the viewer's picture, 21 loads the viewer's picture
 * list, 23 shows CozyMag's effect frame, 25 releases the render queue after a filter pass.
 */
public final class ImageTask implements Runnable {
    public final int kind;
    public final Object target;

    public ImageTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 16: {
                // target is the viewer's click listener. The shown picture, with its edits, becomes a
                // new file with a thumbnail and a media scan, and the list is loaded again with it
                // selected. A failure, such as no picture shown, shows strErrSave.
                CozyImgViewer viewer = (CozyImgViewer) ((ScreenClickListener) this.target).screen;
                String name = MagUtils.newFileName();
                // With saveDir ending in /CozyMag and a name IMG_<stamp>.jpg, this gives
                // .../CozyMag/IMG_<stamp>.jpg.
                String path = MagUtils.saveDir + "/" + name;
                // Orientation 0 shows the picture turned by 90 degrees, which the file does not keep.
                Bitmap bitmap = viewer.orientation == 0 ? HImageUtils.rotateBitmap(viewer.thumbnailBitmap, -90) : viewer.thumbnailBitmap;
                try (FileOutputStream out = new FileOutputStream(path)) {
                    // Quality 100 is the highest JPEG setting; a false return becomes an exception
                    // so it takes the same cleanup path as an I/O error.
                    if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                        throw new IllegalStateException("compress failed: " + path);
                    }
                } catch (Exception e) {
                    // No picture is left behind: an empty or partly written file would be listed.
                    new File(path).delete();
                    viewer.runOnUiThread(new AppTask(16, this));
                    return;
                }
                // Thumbnail and media scan run only after try-with-resources has written and
                // closed the file.
                ThumbnailMaker.makeThumbnail(name, MagUtils.saveDir, MagUtils.thumbDir);
                HImageUtils.scanMediaFile(viewer, path);
                MagUtils.pendingName = name;
                // pendingName must be set before kind 21 runs, since its UI-thread step selects
                // that name.
                new ImageTask(21, viewer).run();
                return;
            }
            case 21: {
                // The saved pictures are listed on this thread, newest first, and put in the strip
                // on the UI thread, where the remembered picture is selected if it is listed.
                CozyImgViewer viewer = (CozyImgViewer) this.target;
                ArrayList<String> names = HImageUtils.listImageFiles(MagUtils.saveDir);
                viewer.runOnUiThread(() -> {
                    viewer.imageNames = names;
                    // A null list shows imgNoPhoto and returns, leaving the previous adapter in
                    // the strip.
                    viewer.findViewById(R.id.imgNoPhoto).setVisibility(names == null ? View.VISIBLE : View.GONE);
                    if (names == null) {
                        return;
                    }
                    viewer.galleryAdapter = new ThumbnailAdapter(viewer, viewer.context);
                    viewer.gallery.setAdapter(viewer.galleryAdapter);
                    viewer.gallery.setOnItemSelectedListener(viewer);
                    int index = viewer.indexOfName(MagUtils.pendingName);
                    // A negative index, for a name not in the list, leaves the selection where the
                    // new adapter puts it.
                    if (index >= 0) {
                        viewer.gallery.setSelection(index);
                    }
                });
                return;
            }
            case 23: {
                // The frozen view shows the effect frame in place, keeping its zoom and pan.
                CozyMag mag = ((EffectThread) this.target).mag;
                // Frames that arrive before the zoom helper or an effect frame exists are ignored.
                if (mag.zoomHelper != null && mag.effectBitmap != null) {
                    mag.zoomHelper.bitmap = mag.effectBitmap;
                    mag.imageView.setImageBitmap(mag.effectBitmap);
                }
                return;
            }
            default:
                // Kind 25: the CPU render queue holds nothing once a pass is done.
                return;
        }
    }
}
