package app.callbacks;

import android.os.Build;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

public final class WindowInsetsListener implements View.OnApplyWindowInsetsListener
{

 /**
  * Mode 0 needs a root View target.
  */
 public final int mode;
 public final KeyEvent.Callback target;
 public WindowInsetsListener(KeyEvent.Callback target, int mode)
 {
  this.mode = mode;
  this.target = target;
 }

 @Override
 public WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
  switch (mode)
  {
   default:
   {
    // Below API 30 the older getters give the same insets; a cutout is known from API 28.
    boolean typed = Build.VERSION.SDK_INT >= 30;
    DisplayCutout cutout = typed || Build.VERSION.SDK_INT < 28 ? null : insets.getDisplayCutout();
    // navBarHeight stores the navigation bar's bottom inset.
    MagUtils.navBarHeight = typed ? insets.getInsets(WindowInsets.Type.navigationBars()).bottom : insets.getSystemWindowInsetBottom();
    int statusHeight = typed ? insets.getInsets(WindowInsets.Type.statusBars()).top : insets.getSystemWindowInsetTop();
    int cutOutHeight = typed ? insets.getInsets(WindowInsets.Type.displayCutout()).top : cutout == null ? 0 : cutout.getSafeInsetTop();
    Log.d("MAGTAG-S","Status Bar Height = "+statusHeight+ ", Display Cut Out Height = "+cutOutHeight);
    // The top margin is the larger inset. Example: status bar 63 and cutout 80 give 80.
    MagUtils.popupOffsetY = Math.max(statusHeight, cutOutHeight);
    View rootView = (View)target;
    ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) rootView.getLayoutParams();
    lp.topMargin=MagUtils.popupOffsetY;
    // In full screen no bottom margin is kept and the layout reaches under the navigation bar.
    lp.bottomMargin = MagUtils.fullScreenMode ? 0 : MagUtils.navBarHeight;
    rootView.setLayoutParams(lp);
    return insets;
   }
  }
 }
}
