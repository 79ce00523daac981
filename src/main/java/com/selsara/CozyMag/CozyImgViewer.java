/*
 * Runs a full-screen image viewer: a bottom gallery lists image names from the save folder, and
 * picking one sets requestedPath, which decodeBitmap reads to build a screen-sized, rotated
 * bitmap. onCreate wires the views, handler, zoom helper and background workers. onResume starts
 * an ImageEffectThread, and onPause waits for it to end. The shared flag skipLoad lets the system
 * delete dialog pause and resume the activity without restarting that thread. requestDelete either
 * asks MediaStore for a delete or removes the file directly, and both routes end in
 * onImageDeleted, which fixes the list and the selection. Banner ads go into a top or bottom
 * container chosen by MagUtils.adRequested.
 */
package com.selsara.CozyMag;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.activity.AppTask;
import androidx.activity.ImageTask;

import com.google.android.gms.internal.ads.ScreenHandler;
import com.google.android.gms.internal.ads.BannerListener;
import com.google.android.gms.internal.ads.ThumbnailMaker;
import com.google.android.gms.internal.consent_sdk.a3_2;
import com.google.android.material.datepicker.ScreenClickListener;
import com.selsara.Common.HGallery;
import com.selsara.Common.HImageUtils;

import app.ui.DialogHost;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;

import touch.ZoomTouchListener;

import app.zoom.ImageZoomHelper;

import app.callbacks.MagUtils;
import app.callbacks.RotationListener;
import app.callbacks.ThumbnailAdapter;
import app.callbacks.ImageEffectThread;
import app.callbacks.CrashHandler;

import app.callbacks.WindowInsetsListener;

import app.ads.BannerAdView;

/**
 * Registered as the gallery's item-selected listener, so selecting a thumbnail drives which file
 * the viewer decodes.
 */
public class CozyImgViewer extends DialogHost implements AdapterView.OnItemSelectedListener {
	/**
	 * Cleared in onDestroy and when the last image is deleted.
	 */
	public static Bitmap cachedBitmap;
	/**
	 * Holds the intermediate decode result; decodeBitmap nulls it when it returns a separate
	 * rotated copy.
	 */
	public static Bitmap decodedBitmap;
	public static boolean firstLaunch = true;

	public RotationListener mOrientationListener = null;
	public int orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
	public Context context = this;

	public MagUtils appHelper;

	/**
	 * Full path of the selected image, built as saveDir + "/" + name; decodeBitmap and the
	 * direct-delete branch of requestDelete both read it.
	 */
	public String requestedPath = "";
	/**
	 * Set to "" in onResume, to "rotated" in applyOrientation, and to fallbackPath when the
	 * selected file is empty or missing.
	 */
	public String statusText = "";
	public String fallbackPath = "";
	/**
	 * Extra rotation in degrees; reset to 0 on each new selection and reduced mod 360 before use.
	 */
	public int imageRotation;
	/**
	 * volatile so that a false written on the UI thread in onPause or onDestroy is visible to
	 * other threads without locking.
	 */
	public volatile boolean effectRunning = false;
	public int filterId = 0;
	public ArrayList<String> imageNames;

	/**
	 * Set by requestDelete before the system delete dialog opens, so the pause it causes neither
	 * stops the effect thread nor lets onResume start a second one.
	 */
	public boolean skipLoad = false; // onResume에서 다시 로딩 안하기 위해
	public int selectedIndex; // 선택한 Gallery의 index
	public HGallery gallery; // 갤러리 맨 아래 이미지 들
	public ThumbnailAdapter galleryAdapter;

	/**
	 * Display width times height in pixels, the reference area for decode sampling.
	 */
	public int screenPixels;

	public int zoomPercent = 100;
	public boolean sharpenEnabled = false;
	public boolean needsRefresh;
	/**
	 * Set only by the back key; onPause removes the banner only when this is true.
	 */
	public boolean finishing = false;

	public ImageZoomHelper imageHelper;

	public Bitmap adjustedBitmap;
	public Bitmap filteredBitmap;
	public Bitmap thumbnailBitmap = null;

	public ScreenHandler uiHandler;

	public LinearLayout mainLayout;
	ImageView imageView;

	/**
	 * Inner banner slots; the top one is used when MagUtils.adRequested is true, the bottom one
	 * otherwise.
	 */
	public FrameLayout admobContainer, admobBottomContainer;
	public BannerAdView mAdView;

	public ImageEffectThread effectThread;

	public int thumbHeight, thumbWidth;

	public View filterPopupView;

	public FrameLayout adContainer;
	public FrameLayout adBottomContainer;

	// 버튼 변수 ---------------------------------------------------------

	public ImageButton BtnBack, BtnDelete;
	public ImageButton BtnShare, BtnColorFilter, BtnSave;
	public ImageButton BtnRotate, BtnSharpen;

	public SeekBar brightnessBar, contrastBar, sharpenBar;
	public TextView txtToast;

	/**
	 * Handler captured in onResume before installing CrashHandler, and restored in onPause.
	 */
	public Thread.UncaughtExceptionHandler defaultUEH;

	/**
	 * One listener instance is shared by all seven toolbar buttons.
	 */
	public final ZoomTouchListener touchListener = new ZoomTouchListener(2, this);

	public final ScreenClickListener clickListener = new ScreenClickListener(4, this);

	@Override
	public final boolean dispatchKeyEvent(KeyEvent event) {
		// The super call still dispatches every key; the return value reports only camera, focus
		// and zoom keys as handled.
		super.dispatchKeyEvent(event);
		int keyCode = event.getKeyCode();
		// 카메라, 초점, 줌 키는 소비한다
		return keyCode == KeyEvent.KEYCODE_CAMERA || keyCode == KeyEvent.KEYCODE_FOCUS
				|| keyCode == KeyEvent.KEYCODE_ZOOM_IN || keyCode == KeyEvent.KEYCODE_ZOOM_OUT;
	}

	@Override
	public final void finish() {
		super.finish();
		// Zero animations after finish remove the exit transition.
		overridePendingTransition(0, 0);
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1000 matches the request code used for the MediaStore delete request; a cancelled dialog
		// leaves the list untouched.
		if (requestCode == 1000 && resultCode == RESULT_OK) {
			onImageDeleted();
		}
	}

	/**
	 * Reuses an existing banner by resuming it; otherwise builds, sizes and loads a new one in the
	 * given container.
	 */
	public void addAdmob(final FrameLayout layout) {
		a3_2 consent;
		consent = MagUtils.consentInfo;
		// No banner is created while consent info is missing or its a() returns false.
		if (consent==null || !consent.a()) {
			return;
		}
		if (mAdView != null) {
			mAdView.resume();
			return;
		}

		Log.d("HANTORMG", "addAdmob() : Banner");
		mAdView = new BannerAdView( this );
		mAdView.setAdSize( MagUtils.bannerAdSize );
		mAdView.setAdUnitId(MagUtils.bannerAdUnitId);
		mAdView.setAdListener(new BannerListener(this, 1));

		FrameLayout.LayoutParams params;
		params = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		// Clearing first keeps the container to this single banner.
		layout.removeAllViews();
		layout.addView(mAdView, params);

		if ( mAdView == null ) { return; }
		// Without appHelper the banner stays attached but is never loaded.
		if ( appHelper == null ) { return; }
		mAdView.bringToFront();
		MagUtils.loadBanner( mAdView );
	}

	public void removeAdmob(FrameLayout layout) {
		if (mAdView == null) return;
		Log.d("HANTORMG", "removeAdmob() : Banner");
		// The banner is destroyed before detaching it. Nulling the field lets addAdmob create a
		// fresh one next time.
		mAdView.destroy();
		layout.removeView(mAdView);
		mAdView = null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before setContentView, which comes later in this method.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		context = this;

		appHelper = MagUtils.getInstance(this);
		// Nothing else is initialized when the helper is unavailable, so the activity ends at
		// once.
		if(appHelper==null) {
			finish();
			return;
		}

		// A builder with no detections yields an empty VM policy that replaces any policy set
		// earlier.
		final StrictMode.VmPolicy policy = new StrictMode.VmPolicy.Builder()
				.build();
		StrictMode.setVmPolicy(policy);

		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Asks for full screen brightness while this window is shown.
		lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
		getWindow().setAttributes(lp);

        int hPixels = getResources().getDisplayMetrics().heightPixels;
        int wPixels = getResources().getDisplayMetrics().widthPixels;
		// Example: 1080 x 2400 gives 2,592,000. decodeBitmap's sample size is measured against this.
		screenPixels = wPixels * hPixels;

		setContentView(R.layout.activity_image_viewer);

		// The handler gets this activity as its screen; zoom and gesture messages from
		// ImageZoomHelper and the delayed messages 3 and 24 all go through it.
		ScreenHandler handler = new ScreenHandler(2);
		handler.screen = this;
		new WeakReference<>(this);
		uiHandler = handler;

		appHelper.initThumbnailPath();
		System.gc();
		System.gc();
		imageNames = null;

		// Thumbnail generation runs on its own thread, and only when the save folder exists and
		// both directory paths are set.
		if (MagUtils.hasSaveFolder(context)) {
			String dirPath = MagUtils.saveDir;
			String thumbPath = MagUtils.thumbDir;
			if (dirPath != null && thumbPath != null) {
				ThumbnailMaker worker = new ThumbnailMaker();
				worker.imageDir = dirPath;
				worker.thumbDir = thumbPath;
				worker.start();
			}
		}

		mainLayout = findViewById(R.id.layoutMain);
		mainLayout.setOnApplyWindowInsetsListener(new WindowInsetsListener(
				mainLayout,
				0 ) );
		// The posted task runs later on the UI thread, after onCreate has returned.
		mainLayout.post(
				new AppTask(
						15,
						this ) );

		imageView = findViewById(R.id.imgViewer);

		admobContainer = findViewById(R.id.layoutAdmob);
		admobBottomContainer = findViewById(R.id.layoutAdmobBottom);

		// The filter popup is inflated without a parent; applyOrientation checks its visibility
		// before rotating its icons.
		filterPopupView = View.inflate(context, R.layout.popup_choose_filter,
				null);
		gallery = findViewById(R.id.gallery);

		// ImageTask runs off the UI thread so the activity can finish starting first.
		new Thread (
				new ImageTask(21,this)
		).start();

		// --- 광고 붙이기 ---
		final LinearLayout linearLayoutFrame = findViewById(R.id.LayoutBtnFrame);
		final LinearLayout layoutBtn = findViewById(R.id.LayoutBtn);

		adContainer = findViewById(R.id.layoutAd);
		adBottomContainer = findViewById( R.id.layoutAdBottom );

		// Only one outer ad container stays in the layout: the top one when adRequested is true,
		// the bottom one otherwise.
		if ( MagUtils.adRequested ) { adBottomContainer.setVisibility( View.GONE ); }
		else { adContainer.setVisibility( View.GONE ); }

		BtnBack = findViewById(R.id.BtnBack);
		BtnDelete = findViewById(R.id.BtnDelete);
		BtnShare = findViewById(R.id.BtnShare);
		BtnColorFilter = findViewById(R.id.BtnColorFilter);
		BtnSave = findViewById(R.id.BtnSave);
		BtnRotate = findViewById(R.id.BtnRotate);
		BtnSharpen = findViewById(R.id.BtnSharpen);
		brightnessBar = findViewById(R.id.sbarBrightness);
		contrastBar = findViewById(R.id.sbarContrast);
		sharpenBar = findViewById(R.id.sbarSharpen);
		sharpenBar.setVisibility(View.INVISIBLE);
		txtToast = findViewById(R.id.textToast);
		txtToast.setVisibility(View.INVISIBLE);

		// Each banner slot gets the banner's pixel height, matching the container choice above.
		if ( MagUtils.adRequested ) {
			ViewGroup.LayoutParams layoutParams =
					admobContainer.getLayoutParams();
			layoutParams.height = MagUtils.bannerAdSize.getHeightInPixels( this );
			admobContainer.setLayoutParams(layoutParams);

		} else {
			ViewGroup.LayoutParams layoutParams =
					admobBottomContainer.getLayoutParams();
			layoutParams.height = MagUtils.bannerAdSize.getHeightInPixels( this );
			admobBottomContainer.setLayoutParams(layoutParams);
		}

		BtnBack.setOnClickListener( clickListener );
		BtnDelete.setOnClickListener( clickListener );
		BtnShare.setOnClickListener( clickListener );
		BtnColorFilter.setOnClickListener( clickListener );
		BtnSave.setOnClickListener( clickListener );
		BtnRotate.setOnClickListener( clickListener );
		BtnSharpen.setOnClickListener( clickListener );

		BtnBack.setOnTouchListener(touchListener);
		BtnDelete.setOnTouchListener(touchListener);
		BtnShare.setOnTouchListener(touchListener);
		BtnColorFilter.setOnTouchListener(touchListener);
		BtnSave.setOnTouchListener(touchListener);
		BtnRotate.setOnTouchListener(touchListener);
		BtnSharpen.setOnTouchListener(touchListener);

		// Enabled in onResume and disabled in onPause.
		mOrientationListener = new RotationListener(this,this,0);

		// Thumbnails are square, 50 dp on each side.
		thumbHeight = MagUtils.dpToPx(context, 50.0F);
		thumbWidth = thumbHeight;

		// Every tap and swipe message code is routed to uiHandler.
		if (imageHelper == null) {
			imageHelper = new ImageZoomHelper(this, imageView);
			imageHelper.zoomHandler = uiHandler;
			imageHelper.doubleTapMsg = 2;
			imageHelper.panHandler = uiHandler;
			imageHelper.singleTapMsg = 7;
			imageHelper.gestureHandler = uiHandler;
			imageHelper.leftToRightMsg = 101;
			imageHelper.rightToLeftMsg = 102;
			imageHelper.topToBottomMsg = 104;
			imageHelper.bottomToTopMsg = 103;
		}

	}

	/**
	 * Case-insensitive linear search that returns the first match, or -1 for a null list or no
	 * match; for example, "b.jpg" in ["a.jpg", "B.JPG"] gives 1.
	 */
	public int indexOfName(String name) {
		if (imageNames == null)
			return -1;
		for (int i = 0; i < imageNames.size(); i++) {
			if (imageNames.get(i).equalsIgnoreCase(name))
				return i;
		}
		return -1;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Clearing the view's bitmap before dropping the helper stops the view from holding the
		// image after destroy.
		if (this.imageHelper != null) {
			if (imageHelper.imageView != null) {
				imageHelper.imageView.setImageBitmap(null);
			}
			imageHelper = null;
		}

		if ( mAdView != null ) {
			if ( MagUtils.adRequested )
				removeAdmob( admobContainer );
			else
				removeAdmob( admobBottomContainer );
		}

		cachedBitmap = null;
		// After a share, onPause left the effect thread running; it ends with the activity.
		effectRunning = false;
		mOrientationListener = null;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View v, int position,
							   long id) {

		if (appHelper == null)
			return;

		try {
			// A null imageNames or galleryAdapter ends in the catch below, which clears the
			// pending name and path.
			MagUtils.pendingName = imageNames.get(position);
			// For example, saveDir "/pics" and name "a.jpg" give "/pics/a.jpg".
			requestedPath = MagUtils.saveDir + "/" + MagUtils.pendingName;
			imageRotation = 0;
			selectedIndex = position;
			// The adapter refresh follows the selectedIndex change so the items re-bind.
			this.galleryAdapter.notifyDataSetChanged();

		} catch (NullPointerException npe) {
			MagUtils.pendingName = "";
			requestedPath = "";
		}

	}

	@Override
	public final boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return false;
		}
		// Setting the flag before finish lets the onPause that follows remove the banner.
		finishing = true;
		finish();
		return true;
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public void onPause() {
		super.onPause();
		MagUtils.fromActivity = true;
		// Drops the message that onResume queued with a one-second delay, so it cannot fire while
		// paused.
		uiHandler.removeMessages( 3 );

		if ( defaultUEH != null ) {
			Thread.setDefaultUncaughtExceptionHandler(defaultUEH);
		}

		mOrientationListener.disable();

		if ( finishing ) {
			if ( MagUtils.adRequested )
				removeAdmob( admobContainer );
			else
				removeAdmob( admobBottomContainer );
		}

		// 이미지 로딩 스레드 종료 때까지 대기
		if ( !skipLoad ) {
			// The flag is cleared first; the loop then polls isAlive 300 times at 10 ms, waiting
			// about 3 seconds at most. An interrupted sleep is ignored, and the loop goes on.
			effectRunning = false;
			if ( effectThread != null ) {
				for ( int i=0; i<300; i++ ) {
					if ( !effectThread.isAlive() ) { break; }
					try {
						Thread.sleep( 10 );
					} catch ( InterruptedException e ) {
					}
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		needsRefresh = false;
		orientation = MagUtils.orientation;

		// 예외 처리 프로그램 (예외 확인)
		defaultUEH = Thread.getDefaultUncaughtExceptionHandler();
		CrashHandler crashHandler = new CrashHandler(this,0);
		Thread.setDefaultUncaughtExceptionHandler(crashHandler);

		// 화면 고정
		if ( MagUtils.fullScreenMode ) { MagUtils.setupFullScreen( this ); }

		// Ads stay hidden in this mode, ad-free, or while launchCount is below adStartLaunchCount.
		if ( MagUtils.preferInterstitialAd && !MagUtils.skipInterstitial ) {
			adContainer.setVisibility(View.GONE);
			adBottomContainer.setVisibility( View.GONE );
		} else {
			if ( MagUtils.adFree
					|| ( MagUtils.launchCount < MagUtils.adStartLaunchCount ) ) {
				adContainer.setVisibility(View.GONE);
				adBottomContainer.setVisibility( View.GONE );
			} else {
				if ( MagUtils.adRequested )
					adContainer.setVisibility(View.VISIBLE);
				else
					adBottomContainer.setVisibility( View.VISIBLE );
				// Message 24 is sent only in the branch where an ad container is made visible.
				uiHandler.sendEmptyMessage(24);
			}
		}

		// The flag is static, so only the first viewer in the process resets the zoom.
		if ( firstLaunch ) {
			firstLaunch = false;
			zoomPercent = 100;
		}

		// Rebuilds the helper if onDestroy cleared it, wiring only the zoom handler and double-tap
		// code.
		if ( this.imageHelper == null ) {
			imageHelper = new ImageZoomHelper(this, this.imageView);
			imageHelper.zoomHandler = uiHandler;
			imageHelper.doubleTapMsg = 2;

		}

		mOrientationListener.enable();

		if ( skipLoad ) {
			skipLoad = false;
		} else {
			// pendingName must not be null here; when it is non-empty the adapter is reattached
			// and the matching thumbnail reselected.
			if ( !MagUtils.pendingName.isEmpty() ) {
				gallery.setAdapter( this.galleryAdapter );
				int index = indexOfName( MagUtils.pendingName );
				if ( index >= 0 ) gallery.setSelection( index );
			}

			statusText = "";
			// Each resume that is not skipped starts a fresh daemon thread, which cannot keep the
			// process alive, and resets the filter to 0 with its icon.
			effectThread = new ImageEffectThread(this);
			effectThread.setDaemon(true);
			effectThread.start();
			filterId = 0;
			MagUtils.setFilterIcon( BtnColorFilter, 0 );
		}

		MagUtils.applyBrightness( this, MagUtils.brightnessMode );
		applyOrientation( orientation, false );
		// Removed again in onPause if it has not fired yet.
		uiHandler.sendEmptyMessageDelayed(3, 1000);
	}

	public void applyOrientation( int orientation, boolean animation ) {

		// Refreshed first so gallery items re-bind for the new orientation.
		if ( this.galleryAdapter != null ) {
			this.galleryAdapter.notifyDataSetChanged();
		}

		statusText = "rotated";

		MagUtils.rotateIcon( BtnBack, orientation, animation );
		MagUtils.rotateIcon( BtnDelete, orientation, animation );
		MagUtils.rotateIcon( BtnShare, orientation, animation );
		MagUtils.rotateIcon( BtnColorFilter, orientation, animation );
		MagUtils.rotateIcon( BtnSave, orientation, animation );
		// Popup icons are rotated only while the popup is visible.
		if ( filterPopupView != null
				&& filterPopupView.getVisibility() == View.VISIBLE
		) {
			MagUtils.rotateIcon( filterPopupView.findViewById(R.id.BtnFilterNone), orientation, animation );
			MagUtils.rotateIcon( filterPopupView.findViewById(R.id.BtnFilterNegative), orientation, animation );
			MagUtils.rotateIcon( filterPopupView.findViewById(R.id.BtnFilterGrayscale), orientation, animation );
			MagUtils.rotateIcon( filterPopupView.findViewById(R.id.BtnFilterSepia), orientation, animation );
			MagUtils.rotateIcon( filterPopupView.findViewById(R.id.BtnFilterNGText), orientation, animation );
			MagUtils.rotateIcon( filterPopupView.findViewById(R.id.BtnFilterNGTextGreen), orientation, animation );
		}
		MagUtils.rotateIcon( BtnRotate, orientation, animation );
		MagUtils.rotateIcon( BtnSharpen, orientation, animation );
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Bars are hidden again each time the window regains focus.
		if (hasFocus) {
			if (MagUtils.fullScreenMode) {
				MagUtils.setupFullScreen(this);
			} else {
				MagUtils.hideSystemBars(this);
			}
		}
	}

	// MediaStore 삭제 요청 (사용자 확인 후 onActivityResult로 돌아온다)
	public void requestDelete(String imageId) {
		int sdk = Build.VERSION.SDK_INT;
		// MediaStore.createDeleteRequest exists only from API 30. Below that, or without a request,
		// the file is deleted directly.
		if (sdk >= 30) {
			// Set before the dialog opens; reset in the catch if the request cannot be built.
			skipLoad = true;
			try {
				// A non-numeric imageId throws here and falls through to the direct delete below.
				Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Long.parseLong(imageId));
				ArrayList<Uri> uriList = new ArrayList<>();
				uriList.add(uri);
				Uri[] uris = uriList.toArray(new Uri[uriList.size()]);
				ContentResolver contentResolver = getContentResolver();
				if (sdk >= 30) {
					ArrayList<Uri> deleteList = new ArrayList<>();
					Collections.addAll(deleteList, uris);
					startIntentSenderForResult(MediaStore.createDeleteRequest(contentResolver, deleteList).getIntentSender(),
							1000, null, 0, 0, 0, null);
					return;
				}
			} catch (Exception e) {
				skipLoad = false;
			}
		}
		// This path deletes by requestedPath, not by imageId, then updates the list just as the
		// dialog result does.
		new File(requestedPath).delete();
		onImageDeleted();
	}

	/**
	 * Returns null when the file cannot be decoded or decoding throws, including OutOfMemoryError,
	 * which the Throwable catch covers.
	 */
	public Bitmap decodeBitmap(boolean scaleToScreen) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// File.length() is also 0 for a missing file, so both cases set the fallback status.
			if (new File(requestedPath).length() == 0L) {
				statusText = fallbackPath;
			}
			// The bounds-only pass fills outWidth and outHeight without allocating pixels.
			options.inJustDecodeBounds = true;
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			try {
				BitmapFactory.decodeFile(requestedPath, options);
				// Multiplying as long keeps large images from overflowing int.
				long pixels = (long) options.outHeight * options.outWidth;
				BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
				decodeOptions.inJustDecodeBounds = false;
				// 화면 크기에 맞게 샘플링
				if (scaleToScreen) {
					// Example: 4000 x 3000 = 12,000,000 over 2,592,000 is 4.63, whose root 2.15
					// truncates to 2. A 2400 x 1800 image gives 1 from the root, but 4,320,000
					// exceeds 1.5 x 2,592,000 = 3,888,000, so 2 is used. BitmapFactory treats
					// values below 1 as 1 and rounds others down to a power of 2.
					decodeOptions.inSampleSize = (int) Math.sqrt((double) pixels / screenPixels);
					if (decodeOptions.inSampleSize <= 1 && pixels > (int) (screenPixels * 1.5)) {
						decodeOptions.inSampleSize = 2;
					}
				}
				Bitmap decoded = decodedBitmap = BitmapFactory.decodeFile(requestedPath, decodeOptions);
				// When orientation is 0 the screen-scaled decode is turned 90 degrees before the
				// user rotation.
				if (scaleToScreen && orientation == 0) {
					decodedBitmap = HImageUtils.rotateBitmap(decoded, 90);
				}
				if (decodedBitmap == null) {
					return null;
				}
				// For example, imageRotation 450 applies 90 degrees.
				Bitmap rotated = HImageUtils.rotateBitmap(decodedBitmap, imageRotation % 360);
				if (rotated != null) {
					decodedBitmap = null;
					return rotated;
				}
				return decodedBitmap;
			} catch (Throwable e) {
				System.gc();
				System.gc();
			}
		} catch (Exception e) {
			System.gc();
			System.gc();
		}
		return null;
	}

	public void onImageDeleted() {
		// The index is taken before removal so it points at the neighbour that moves into the
		// deleted slot.
		int index = indexOfName(MagUtils.pendingName);
		// The thumbnail of the same name is removed from thumbDir.
		new File(MagUtils.thumbDir, MagUtils.pendingName).delete();
		imageNames.remove(MagUtils.pendingName);
		imageNames.trimToSize();
		galleryAdapter.notifyDataSetChanged();
		if (imageNames.size() > 0) {
			// Example: with five images, deleting index 4 leaves four, so index 3, the new last,
			// is selected; deleting index 2 reselects 2, which is now the next image.
			if (index >= imageNames.size()) {
				gallery.setSelection(imageNames.size() - 1);
			} else if (index >= 0) {
				gallery.setAdapter(galleryAdapter);
				gallery.setSelection(index);
			}
		} else {
			// With no images left, both bitmaps are dropped and the no-photo view is shown.
			cachedBitmap = null;
			thumbnailBitmap = null;
			findViewById(R.id.imgNoPhoto).setVisibility(View.VISIBLE);
			imageHelper.imageView.setImageBitmap(null);
		}
		gallery.invalidate();
	}

}
