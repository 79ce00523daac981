/*
 * Touch handling chosen by kind. Kind 1 turns finger input into panning, pinch zoom and tap
 * messages on an ImageZoomHelper, writing its offset and scale fields and rebuilding the image
 * matrix; any other kind plays a press animation on a CozyImgViewer button. One instance keeps the
 * pinch spacing and tap state across all the events of one gesture, so it relies on receiving
 * DOWN, then the moves, then UP, in that order. Taps are not acted on here but are posted as
 * messages to the helper's handlers.
 */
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
                    // Keeps the end state, so the icon stays at its angle after the animation
                    // finishes.
                    set.setFillAfter(true);
                    view.startAnimation(set);
                }
                // Returning false lets the button's click listener run.
                return false;
        }
    }

    private boolean zoomTouch(ImageZoomHelper helper, MotionEvent event) {
        // The detector sees every event first and its result is ignored, so swipes work alongside
        // panning and pinching.
        helper.gestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                helper.lastX = event.getX();
                helper.lastY = event.getY();
                helper.zooming = false;
                tapPending = true;
                // Returning true on down is what lets this view receive the rest of the gesture.
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger starts a pinch from the current scale, around the fingers' centre.
                tapPending = false;
                helper.zooming = true;
                helper.targetScale = helper.currentScale;
                // Floored at 1 so that the later division never divides by zero when the fingers
                // touch.
                pinchSpacing = Math.max(ImageZoomHelper.pointerSpacing(event), 1);
                helper.baseX = (event.getX(0) + event.getX(1)) / 2;
                helper.baseY = (event.getY(0) + event.getY(1)) / 2;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (helper.zooming) {
                    // A finger lifted mid-pinch leaves no spacing to measure, so the move is
                    // ignored.
                    if (event.getPointerCount() < 2) {
                        return true;
                    }
                    // The scale is relative to the pinch's start: starting from 1.0, a spacing
                    // that grows from 100 to 200 gives 2.0, which is then clamped to the range
                    // minScale to maxScale.
                    float scale = helper.targetScale * ImageZoomHelper.pointerSpacing(event) / pinchSpacing;
                    scale = Math.max(helper.minScale, Math.min(helper.maxScale, scale));
                    // The point under the pinch centre stays in place.
                    helper.offsetX = helper.baseX - (helper.baseX - helper.offsetX) * scale / helper.currentScale;
                    helper.offsetY = helper.baseY - (helper.baseY - helper.offsetY) * scale / helper.currentScale;
                    helper.currentScale = scale;
                } else {
                    float dx = event.getX() - helper.lastX;
                    float dy = event.getY() - helper.lastY;
                    // A 30 px dead zone keeps a tap a tap; past it the picture follows the finger.
                    if (tapPending && Math.abs(dx) <= 30 && Math.abs(dy) <= 30) {
                        return true;
                    }
                    tapPending = false;
                    helper.offsetX += dx;
                    helper.offsetY += dy;
                    // Each move pans from the last position rather than from the down point.
                    helper.lastX = event.getX();
                    helper.lastY = event.getY();
                }
                // Runs before the matrix is built, so the matrix uses the offsets as clampBounds
                // leaves them.
                helper.clampBounds();
                // The same matrix as setBitmap builds.
                Matrix matrix = new Matrix();
                // postScale also scales the translation, so dividing the offset by the scale and
                // then multiplying by the scale moves the picture by exactly the offset.
                matrix.postTranslate(helper.offsetX / helper.currentScale, helper.offsetY / helper.currentScale);
                matrix.postScale(helper.currentScale, helper.currentScale);
                helper.imageView.setImageMatrix(matrix);
                helper.imageView.invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                // A pan or a pinch ends with no tap.
                if (!tapPending) {
                    return true;
                }
                // A second tap within the double-tap time is a double tap and cancels the first
                // tap's single tap, which is reported only once that time has passed. firstTapTime
                // holds the time of a first tap, 0 when there is none.
                long timeout = ViewConfiguration.getDoubleTapTimeout();
                if (ImageZoomHelper.firstTapTime != 0 && event.getEventTime() - ImageZoomHelper.firstTapTime < timeout) {
                    // Reset so that a third tap starts a new pair.
                    ImageZoomHelper.firstTapTime = 0;
                    if (helper.panHandler != null) {
                        helper.panHandler.removeMessages(helper.singleTapMsg);
                    }
                    if (helper.zoomHandler != null && helper.doubleTapMsg >= 0) {
                        helper.zoomHandler.sendEmptyMessage(helper.doubleTapMsg);
                    }
                } else {
                    ImageZoomHelper.firstTapTime = event.getEventTime();
                    if (helper.panHandler != null && helper.singleTapMsg >= 0) {
                        // A negative singleTapMsg or doubleTapMsg means that message is never
                        // sent.
                        helper.panHandler.sendEmptyMessageDelayed(helper.singleTapMsg, timeout);
                    }
                }
                return true;
            default:
                return true;
        }
    }
}
