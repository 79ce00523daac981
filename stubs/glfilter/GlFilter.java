// Stand-in for the live preview's GL filter: it keeps the filter data, and draw shows nothing.
package glfilter;

import android.content.Context;

public final class GlFilter {

    // The renderer clears both when its surface goes.
    public static GlFilter sharedInstance;
    public static int sharedCount;

    public byte[] filterData;
    public int frameIndex;

    public GlFilter(Context context, int type) {
    }

    // Nothing is drawn.
    public void draw(int textureId, int width, int height) {
    }
}
