package androidx.activity;

import com.selsara.CozyMag.CozyMag;

import app.callbacks.EffectThread;

/**
 * Runnable whose kind picks the job: 21 loads the viewer's picture list, 23 shows CozyMag's effect
 * frame, 25 releases the render queue after a filter pass.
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
