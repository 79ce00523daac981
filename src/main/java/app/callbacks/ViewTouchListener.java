package app.callbacks;

import android.content.res.Configuration;
import android.graphics.Point;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;

import app.zoom.CameraController;

import com.selsara.CozyMag.CozyMag;
import com.selsara.CozyMag.R;

/** Touch handling for the camera preview (mode 0) and the control buttons (other modes). */
public final class ViewTouchListener implements View.OnTouchListener {

	/**
	 * Mode 0 handles camera preview gestures. Any other mode handles the control buttons.
	 */
	public final int mode;
	public final CozyMag magActivity;

	public ViewTouchListener(CozyMag magActivity, int mode) {
		this.mode = mode;
		this.magActivity = magActivity;
	}

	/** Pinch gesture: returns the current two-finger distance in pixels. */
	public static int pointerDistance(MotionEvent event) {
		int dx = (int) (event.getX(0) - event.getX(1));
		int dy = (int) (event.getY(0) - event.getY(1));
		return (int) Math.sqrt((dx * dx) + (dy * dy));
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (mode) {
			case 0:
				// While the camera is busy, disabled or not in state 0, touches are ignored but
				// still consumed.
				if (magActivity.cameraPreview != null && magActivity.cameraController != null
						&& CameraController.cameraActive && (magActivity.pressState == 0)
						&& !magActivity.busy) {
					if (event.getPointerCount() == 1) {
						if (!magActivity.focusLocked) {
							switch (event.getAction() & MotionEvent.ACTION_MASK) {
								case MotionEvent.ACTION_DOWN:
									magActivity.touchPoint = new Point((int) event.getX(), (int) event.getY());
									magActivity.zoomBase = MagUtils.zoomLevel; // Save Current position 0-100%.
									magActivity.panBase = MagUtils.exposureLevel;
									magActivity.dragAxis = 0;
									magActivity.suppressTap = false;
									magActivity.pendingTap = true;
									ViewConfiguration.get(magActivity.self);
									magActivity.uiHandler.removeCallbacks(magActivity.magRunnable);
									// The long press fires at 1.5 times the system timeout, for
									// example 500 ms becomes 750 ms.
									magActivity.uiHandler.postDelayed(magActivity.magRunnable, ViewConfiguration.getLongPressTimeout() * 3 / 2);
									break;
								case MotionEvent.ACTION_MOVE:
									Point touchPos = new Point((int) event.getX(), (int) event.getY());
									if (magActivity.touchPoint == null || magActivity.suppressTap)
										break;
									Log.d("MAGTAG", "ACTION_MOVE");
									int deltaX, deltaY, dx, dy;
									// In portrait the axes swap. Vertical movement drives zoom
									// with its sign negated, so dragging down lowers zoom.
									// getThumbnailSizePx must be non-zero.
									if (magActivity.orientation == Configuration.ORIENTATION_PORTRAIT) {
										dx = touchPos.y - magActivity.touchPoint.y;
										deltaX = (dx > 0 ? -(dx * 100 / magActivity.magUtils.getThumbnailSizePx()) : (Math.abs(dx) * 100 / magActivity.magUtils.getThumbnailSizePx()));
										dy = touchPos.x - magActivity.touchPoint.x;
										deltaY = (dy * 100 / magActivity.magUtils.getThumbnailSizePx());
									} else {
										dx = touchPos.x - magActivity.touchPoint.x;
										// Movement is converted to a percent of the thumbnail
										// size. Example: a 400 px thumbnail and 120 px of movement
										// give 30.
										deltaX = (dx * 100 / magActivity.magUtils.getThumbnailSizePx());
										dy = touchPos.y - magActivity.touchPoint.y;
										deltaY = (dy * 100 / magActivity.magUtils.getThumbnailSizePx());
									}
									// A 30 px dead zone: small jitter stays a tap. Crossing it
									// cancels the tap.
									if ((Math.abs(dx) > 30) || (Math.abs(dy) > 30)) {
										magActivity.pendingTap = false;
										// The drag axis is latched on the first move past the dead
										// zone and held until the next ACTION_DOWN.
										if (magActivity.dragAxis == 0) {
											if (Math.abs(dx) >= Math.abs(dy)) {
												magActivity.dragAxis = 1;
											} else {
												magActivity.dragAxis = 2;
											}
										}
										if (magActivity.dragAxis == 1) {
											Log.d("MAGTAG", "DRAG ZOOM");
											// Zoom is the snapshot taken at ACTION_DOWN plus the
											// drag percent, clamped to 0-100.
											int value = (magActivity.zoomBase + deltaX);
											if (value < 0)
												magActivity.zoomBar.setProgress(0);
											else if (value > 100)
												magActivity.zoomBar.setProgress(100);
											else
												magActivity.zoomBar.setProgress(value);
										} else {
											int offsetValue = (magActivity.panBase + deltaY);
											if (offsetValue < 0)
												magActivity.exposureBar.setProgress(0);
											else if (offsetValue > 100)
												magActivity.exposureBar.setProgress(100);
											else
												magActivity.exposureBar.setProgress(offsetValue);
										}
									}
									break;
								case MotionEvent.ACTION_UP:
									// A drag past the dead zone, a pinch, or a fired long press
									// clears pendingTap, so ACTION_UP then does nothing.
									if (!magActivity.pendingTap)
										break;
									magActivity.pendingTap = false;  // Prevent Up happen following LongClicked
									magActivity.uiHandler.removeCallbacks(magActivity.magRunnable);
									if (magActivity.suppressTap) {  // A Tap canceled by pinch mode
										magActivity.suppressTap = false;
										break;
									}
									if (magActivity.focusLocked) {  // A Tap canceled when AF in progress
										Log.i("MAGTAG-M", "In Focusing");
										magActivity.focusLocked = false;
										break;
									}
									// Pending messages 11 and 18 are dropped before a new focus
									// request. FocusResultListener posts 18 one second after a
									// focus result.
									magActivity.uiHandler.removeMessages(11);
									magActivity.uiHandler.removeMessages(18);
									// focusPending is set only when the focus request was
									// accepted. FocusResultListener reads it and clears it.
									if (magActivity.startFocus()) {
										magActivity.focusPending = true;
									}
									magActivity.hideOptionPanel();
									magActivity.uiHandler.removeMessages(14);
									// Restarts the delay for message 14 on every tap.
									magActivity.uiHandler.sendEmptyMessageDelayed(14, MagUtils.hideDelay);
									break;
							}
						}
					} else if (event.getPointerCount() == 2) {
						// A second finger cancels the tap. suppressTap also makes later
						// single-finger moves ignored until the next ACTION_DOWN.
						magActivity.pendingTap = false;          // Cancel pending single Tap
						magActivity.suppressTap = true;          // Cancel triggered by Pinch mode
						switch (event.getAction() & MotionEvent.ACTION_MASK) {
							case MotionEvent.ACTION_POINTER_DOWN:
								magActivity.pinchStartDist = pointerDistance(event);
								magActivity.zoomBase = MagUtils.zoomLevel;
								break;
							default:
								int delta = (pointerDistance(event) - magActivity.pinchStartDist);
								// Pinch change is a percent of screen width. Example: width 1080
								// and fingers spread 216 px give +20. widthPixels must be
								// non-zero.
								delta = ((delta * 100) / magActivity.magUtils.displayMetrics.widthPixels);
								int pinchValue = (magActivity.zoomBase + delta);
								if (pinchValue < 0)
									magActivity.zoomBar.setProgress(0);
								else if (pinchValue > 100)
									magActivity.zoomBar.setProgress(100);
								else
									magActivity.zoomBar.setProgress(pinchValue);
								Log.d("MAGTAG", "PINCH ZOOM");
								break;
						}
					}
				}
				return true;
			default:
				if (magActivity.initialized) {
					AnimationSet animationSet1 = new AnimationSet(false);
					AnimationSet animationSet2 = new AnimationSet(false);
					// One scale instance is shared by both animation sets.
					Animation scaleAnim = new ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
					scaleAnim.setFillAfter(false);
					scaleAnim.setDuration(200);
					Animation rotateAnim;
					// Zero-duration rotations with fillAfter just hold an angle. Set 1 holds 90
					// degrees when orientation is 0, and set 2 always holds 0.
					if (magActivity.orientation == 0)
						rotateAnim = new RotateAnimation(90.0f, 90.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
					else
						rotateAnim = new RotateAnimation(0.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
					rotateAnim.setFillAfter(true);
					rotateAnim.setDuration(0);
					Animation clearRotation = new RotateAnimation(0.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
					clearRotation.setFillAfter(true);
					clearRotation.setDuration(0);
					animationSet1.addAnimation(scaleAnim);
					animationSet1.addAnimation(rotateAnim);
					animationSet1.setDuration(200);
					animationSet1.setFillAfter(true);
					animationSet2.addAnimation(scaleAnim);
					animationSet2.addAnimation(clearRotation);
					animationSet2.setDuration(200);
					animationSet2.setFillAfter(true);
					if (!magActivity.focusLocked) {
						int viewID = view.getId();
						if (viewID == R.id.BtnColorFilter || viewID == R.id.BtnColorEffect || viewID == R.id.BtnShare || viewID == R.id.BtnSWZoom
								|| viewID == R.id.BtnLight || viewID == R.id.BtnCamera || viewID == R.id.BtnSave || viewID == R.id.BtnGallery
								|| viewID == R.id.BtnBright || viewID == R.id.BtnFocusType || viewID == R.id.BtnHelp
								|| viewID == R.id.BtnSettings || viewID == R.id.BtnSharpen || viewID == R.id.BtnRewardedAd
								|| viewID == R.id.BtnAskRewardedAd || viewID == R.id.BtnUpgrade || viewID == R.id.BtnBack) {
							if (event.getAction() == MotionEvent.ACTION_DOWN) {
								view.startAnimation(animationSet1);
							}
						} else if (viewID == R.id.BtnFullscreen || viewID == R.id.BtnOption) {
							if (event.getAction() == MotionEvent.ACTION_DOWN) {
								view.startAnimation(animationSet2);
							}
						} else if (viewID == R.id.BtnFreeze) {
							if (event.getAction() == MotionEvent.ACTION_DOWN) {
								view.startAnimation(animationSet1);
								// Each press adds 4, capped at 20: 0, 4, 8 … 20 after five
								// presses. A negative level skips this and falls through to return
								// false.
								if (magActivity.timerCount >= 0) {
									magActivity.timerCount += 4;
									if (magActivity.timerCount > 20) {
										magActivity.timerCount = 20;
									}
									// Returning true consumes the event, so the view's own click
									// handling does not run.
									return true;
								}
							}
						} else if (viewID == R.id.BtnTarget) {
							if (event.getAction() == MotionEvent.ACTION_DOWN) {
								magActivity.uiHandler.removeMessages(17);
								magActivity.targetButton.startAnimation(animationSet1);
								// The target appears only with a camera controller and a
								// non-negative zoomLevel.
								if (MagUtils.zoomLevel >= 0 && magActivity.cameraController != null) {
									magActivity.zoomDisabled = true;
									magActivity.applyZoom();
									magActivity.targetImage.setVisibility(View.VISIBLE);
									MagUtils.playBounce(magActivity.targetImage);
									MagUtils.showToast(magActivity.toastText, magActivity.getString(R.string.strBtnTarget), 1800L);
								}
							} else if ((event.getAction() == MotionEvent.ACTION_HOVER_EXIT) || (event.getAction() == MotionEvent.ACTION_UP)) {
								magActivity.targetButton.startAnimation(animationSet1);
								// On release, the controls hide after 2000 ms.
								magActivity.scheduleZoomUpdate(2000);
							}
						}
						// Returning false lets the button's own click handling run.
						return false;
					}
				}
				// When locked or when animations are off, button touches are consumed here, so
				// click listeners do not get them.
				return true;
		}
	}

}
