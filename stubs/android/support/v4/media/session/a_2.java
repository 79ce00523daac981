// Stand-in for the AndroidX window helper (WindowCompat.setDecorFitsSystemWindows) under its R8 name.
package android.support.v4.media.session;

import android.os.Build;
import android.view.View;
import android.view.Window;

public final class a_2 {
    // false lets the content draw behind the system bars.
    public static void w(Window window, boolean decorFitsSystemWindows) {
        if (Build.VERSION.SDK_INT >= 30) {
            window.setDecorFitsSystemWindows(decorFitsSystemWindows);
            return;
        }
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        View decor = window.getDecorView();
        int visibility = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(decorFitsSystemWindows ? visibility & ~flags : visibility | flags);
    }
}
