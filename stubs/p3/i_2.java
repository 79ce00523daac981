// Stand-in for the Google Mobile Ads banner size: a width and height in dp.
package p3;

import android.content.Context;

public final class i_2 {

    // The invalid size takes no room.
    public static final i_2 k = new i_2(0, 0);

    public final int widthDp;
    public final int heightDp;
    // Set by the splash once the size is chosen; nothing in the stand-in reads it.
    public boolean d;

    public i_2(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }

    // Example: 56 dp at density 2.75 gives 154 px.
    public int getHeightInPixels(Context context) {
        return Math.round(heightDp * context.getResources().getDisplayMetrics().density);
    }
}
