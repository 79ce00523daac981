package touch;

import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;

import com.selsara.CozyMag.CozyImgViewer;

import app.zoom.ImageZoomHelper;

/**
 * Kind 1: pinch, pan and taps on an ImageZoomHelper's image, swipes through its gesture detector.
 * Kind 2: the press animation of CozyImgViewer's buttons.
 */
public final class ZoomTouchListener implements View.OnTouchListener {
    public final int kind;
    public final Object target;
    // Kind 1: the finger spacing when the pinch began, and whether the touch may still be a tap.
    public float pinchSpacing;
    public boolean tapPending;

    public ZoomTouchListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (kind) {
            case 1:
                return zoomTouch((ImageZoomHelper) target, event);
            default:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // The button shrinks to 0.8 and grows back in 200 ms, held at its icon's angle.
                    float angle = ((CozyImgViewer) target).orientation == 0 ? 90.0f : 0.0f;
                    AnimationSet set = new AnimationSet(false);
                    set.addAnimation(new ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f,
                            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
                    set.addAnimation(new RotateAnimation(angle, angle,
                            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
                    set.setDuration(200);
                    set.setFillAfter(true);
                    view.startAnimation(set);
                }
                // Returning false lets the button's click listener run.
                return false;
        }
    }

    private boolean zoomTouch(ImageZoomHelper h, MotionEvent event) {
        h.gestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                h.lastX = event.getX();
                h.lastY = event.getY();
                h.zooming = false;
                tapPending = true;
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger starts a pinch from the current scale, around the fingers' centre.
                tapPending = false;
                h.zooming = true;
                h.targetScale = h.currentScale;
                pinchSpacing = Math.max(ImageZoomHelper.pointerSpacing(event), 1);
                h.baseX = (event.getX(0) + event.getX(1)) / 2;
                h.baseY = (event.getY(0) + event.getY(1)) / 2;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (h.zooming) {
                    if (event.getPointerCount() < 2) {
                        return true;
                    }
                    float scale = h.targetScale * ImageZoomHelper.pointerSpacing(event) / pinchSpacing;
                    scale = Math.max(h.minScale, Math.min(h.maxScale, scale));
                    // The point under the pinch centre stays in place.
                    h.offsetX = h.baseX - (h.baseX - h.offsetX) * scale / h.currentScale;
                    h.offsetY = h.baseY - (h.baseY - h.offsetY) * scale / h.currentScale;
                    h.currentScale = scale;
                } else {
                    float dx = event.getX() - h.lastX;
                    float dy = event.getY() - h.lastY;
                    // A 30 px dead zone keeps a tap a tap; past it the picture follows the finger.
                    if (tapPending && Math.abs(dx) <= 30 && Math.abs(dy) <= 30) {
                        return true;
                    }
                    tapPending = false;
                    h.offsetX += dx;
                    h.offsetY += dy;
                    h.lastX = event.getX();
                    h.lastY = event.getY();
                }
                h.clampBounds();
                // The same matrix as setBitmap builds.
                Matrix matrix = new Matrix();
                matrix.postTranslate(h.offsetX / h.currentScale, h.offsetY / h.currentScale);
                matrix.postScale(h.currentScale, h.currentScale);
                h.imageView.setImageMatrix(matrix);
                h.imageView.invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                if (!tapPending) {
                    return true;
                }
                // A second tap within the double-tap time is a double tap and cancels the first
                // tap's single tap, which is reported only once that time has passed. sequence
                // holds the time of a first tap, 0 when there is none.
                long timeout = ViewConfiguration.getDoubleTapTimeout();
                if (ImageZoomHelper.sequence != 0 && event.getEventTime() - ImageZoomHelper.sequence < timeout) {
                    ImageZoomHelper.sequence = 0;
                    if (h.panHandler != null) {
                        h.panHandler.removeMessages(h.singleTapMsg);
                    }
                    if (h.zoomHandler != null && h.doubleTapMsg >= 0) {
                        h.zoomHandler.sendEmptyMessage(h.doubleTapMsg);
                    }
                } else {
                    ImageZoomHelper.sequence = event.getEventTime();
                    if (h.panHandler != null && h.singleTapMsg >= 0) {
                        h.panHandler.sendEmptyMessageDelayed(h.singleTapMsg, timeout);
                    }
                }
                return true;
            default:
                return true;
        }
    }
}
