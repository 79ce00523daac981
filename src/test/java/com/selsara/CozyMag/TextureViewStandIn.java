package com.selsara.CozyMag;

import android.graphics.Bitmap;
import android.view.TextureView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTextureView;

/** The preview's frames: the camera stand-in's picture, scaled to the view. */
@Implements(TextureView.class)
public class TextureViewStandIn extends ShadowTextureView {
    @Implementation
    protected Bitmap getBitmap(int width, int height) {
        if (width <= 0 || height <= 0 || CameraStandIn.picture == null) {
            return null;
        }
        return Bitmap.createScaledBitmap(CameraStandIn.picture, width, height, true);
    }
}
