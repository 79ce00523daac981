package androidx.activity;

import android.graphics.Bitmap;
import android.view.View;

import com.google.android.gms.internal.ads.pz;
import com.google.android.material.datepicker.m_2;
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
public final class i_2 implements Runnable {
    public final int w;
    public final Object x;

    public i_2(int kind, Object x) {
        this.w = kind;
        this.x = x;
    }

    @Override
    public final void run() {
        switch (this.w) {
            case 16: {
                // x is the viewer's click listener. The shown picture, with its edits, becomes a
                // new file with a thumbnail and a media scan, and the list is loaded again with it
                // selected. A failure, such as no picture shown, shows strErrSave.
                CozyImgViewer viewer = (CozyImgViewer) ((m_2) this.x).x;
                String name = MagUtils.newFileName();
                String path = MagUtils.saveDir + "/" + name;
                // Orientation 0 shows the picture turned by 90 degrees, which the file does not keep.
                Bitmap bitmap = viewer.orientation == 0 ? HImageUtils.rotateBitmap(viewer.thumbnailBitmap, -90) : viewer.thumbnailBitmap;
                try (FileOutputStream out = new FileOutputStream(path)) {
                    if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                        throw new IllegalStateException("compress failed: " + path);
                    }
                } catch (Exception e) {
                    // No picture is left behind: an empty or partly written file would be listed.
                    new File(path).delete();
                    viewer.runOnUiThread(new d_2(16, this));
                    return;
                }
                pz.a(name, MagUtils.saveDir, MagUtils.thumbDir);
                HImageUtils.scanMediaFile(viewer, path);
                MagUtils.pendingName = name;
                new i_2(21, viewer).run();
                return;
            }
            case 21: {
                // The saved pictures are listed on this thread, newest first, and put in the strip
                // on the UI thread, where the remembered picture is selected if it is listed.
                CozyImgViewer viewer = (CozyImgViewer) this.x;
                ArrayList<String> names = HImageUtils.listImageFiles(MagUtils.saveDir);
                viewer.runOnUiThread(() -> {
                    viewer.arr_imgPaths = names;
                    viewer.findViewById(R.id.imgNoPhoto).setVisibility(names == null ? View.VISIBLE : View.GONE);
                    if (names == null) {
                        return;
                    }
                    viewer.galleryAdapter = new ThumbnailAdapter(viewer, viewer.context);
                    viewer.gallery.setAdapter(viewer.galleryAdapter);
                    viewer.gallery.setOnItemSelectedListener(viewer);
                    int index = viewer.indexOfName2(MagUtils.pendingName);
                    if (index >= 0) {
                        viewer.gallery.setSelection(index);
                    }
                });
                return;
            }
            case 23: {
                // The frozen view shows the effect frame in place, keeping its zoom and pan.
                CozyMag mag = ((EffectThread) this.x).viewer;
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
