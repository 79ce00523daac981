// Stand-in for the Google Mobile Ads banner view base: a plain frame that never shows an ad.
package app.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdViewBase extends FrameLayout {

    // Load results are delivered on the main thread, as the app's listeners touch views.
    protected final Handler mainHandler = new Handler(Looper.getMainLooper());

    public AdViewBase(Context context) {
        super(context);
    }

    // Nothing is ever loaded, so there is no refresh to pause or resume.
    public void pause() {
    }

    public void resume() {
    }

    // A destroyed view drops any load result still waiting to be delivered.
    public void destroy() {
        mainHandler.removeCallbacksAndMessages(null);
    }
}
