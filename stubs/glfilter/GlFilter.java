// Stand-in for the live preview's GL filter: the renderer is not rebuilt, so draw shows nothing.
package glfilter;

import android.content.Context;

public final class GlFilter {

    // The first filter built for the current surface, and how many were built; the renderer
    // clears both when its surface goes.
    public static GlFilter sharedInstance;
    public static int sharedCount;

    public final int type;
    public byte[] filterData;
    public int frameIndex;

    public GlFilter(Context context, int type) {
        this.type = type;
        if (sharedInstance == null) {
            sharedInstance = this;
        }
        sharedCount++;
    }

    // Counts the frame only; nothing is drawn.
    public void draw(int textureId, int width, int height) {
        frameIndex++;
    }
}
