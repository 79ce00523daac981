/*
 * Wraps one CozyMag so that a back event, run as a Runnable, calls its handleBack on whichever
 * thread runs it.
 */
package androidx.fragment.app;

import com.selsara.CozyMag.CozyMag;

/** Back callback of CozyMag: Back runs the same flow as the Back key. */
public final class BackCallback implements Runnable {
    public final CozyMag mag;

    public BackCallback(CozyMag mag) {
        this.mag = mag;
    }

    @Override
    public final void run() {
        mag.handleBack();
    }
}
