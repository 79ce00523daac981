/*
 * Gives TextureView a frame under Robolectric: getBitmap builds one from CameraStandIn's picture
 * at the requested size, and draw paints it through the view's transform.
 */
package com.selsara.CozyMag;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.TextureView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowTextureView;

/** The preview's frames: the camera stand-in's picture, scaled to the view. */
@Implements(TextureView.class)
public class TextureViewStandIn extends ShadowTextureView {
    /**
     * The shadowed TextureView, read for its size and transform.
     */
    @RealObject
    private TextureView view;

    // The frame is drawn with the view's transform, as the screen shows it.
    @Implementation
    protected void draw(Canvas canvas) {
        // A zero-sized view or no picture gives null, and then nothing is drawn.
        Bitmap frame = getBitmap(view.getWidth(), view.getHeight());
        if (frame != null) {
            canvas.drawBitmap(frame, view.getTransform(null), null);
        }
    }

    @Implementation
    protected Bitmap getBitmap(int width, int height) {
        if (width <= 0 || height <= 0 || CameraStandIn.picture == null) {
            return null;
        }
        return CameraStandIn.frame(width, height);
    }
}
