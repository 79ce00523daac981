/*
 * Shows the images of the save folder as a strip of thumbnails under one large image, and lets the
 * user step through them, open the viewer, share the shown image or return to the main screen.
 * Gallery selection, swipes and buttons only set currentPath or post codes to ShareHandler. A
 * daemon ImageUpdateThread calls updateDisplayedImage every 100 ms; that call decodes a new path
 * and posts code 11 so the main thread shows it, or posts code 12 to play a GIF. Device
 * orientation comes from a sensor listener, and thumbnails, the large image and button icons are
 * rotated by hand to match. onResume starts the poll thread and onPause stops it, except while a
 * share is under way.
 */
package com.selsara.CozyMag;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.SensorManager;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import app.ui.DialogHost;
import androidx.exifinterface.media.ExifInterface;

import imaging.GifLoader;
import app.zoom.ImageZoomHelper;
import com.google.android.gms.internal.ads.ThumbnailMaker;
import app.zoom.RoundedImageView;

import app.callbacks.MagUtils;
import app.ads.BannerAdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.selsara.Common.HGallery;
import com.selsara.Common.HImageUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;


public class CozyImgShare extends DialogHost {

    /**
     * Set again to this activity in onCreate; each ThumbnailAdapter built in onResume also stores
     * its argument here, and that argument is this activity.
     */
    Context context = this;
    public MagUtils appState;
    public ShareHandler messageHandler;

    SpinnerAdapter galleryAdapter;
    GifLoader gifLoader;
    ImageUpdateThread imageUpdateThread;
    BannerAdView adView;
    /**
     * Held by ShareHandler only while it starts a GIF loader; no other code in this class locks on
     * it.
     */
    Object decodeLock = new Object();

   /**
    * shareBitmap is what showShareBitmap and showGifFrame hand to the zoom helper. prevBitmap and
    * olderBitmap keep references to the two bitmaps shown before it, and updateDisplayedImage
    * shifts them along. Being static, these fields are shared by every instance of this activity,
    * so onDestroy clears shareBitmap.
    */
   static Bitmap shareBitmap, prevBitmap, olderBitmap, currentBitmap;
    /**
     * Thumbnail size in pixels, set to 50 dp in onResume; getView uses it both for the decode
     * sample size and for the crop size.
     */
    int  thumbWidth, thumbHeight;
    /**
     * Index into fileNames of the shown image; gallery selection sets it and the swipe codes in
     * ShareHandler move it by one.
     */
    int selectedIndex;
    /**
     * Set while code 13 draws a GIF frame, so that a second code 13 arriving meanwhile is dropped.
     */
    boolean isShowingGifFrame = false;

    /* Views */
    FrameLayout rootLayout, mainLayout, adContainer;
    ImageView imageView;
    TextView counterLandscape, counterPortrait;
    ImageButton closeButton, viewButton, shareButton;
    HGallery gallery;
    Dialog loadingDialog;
    PopupWindow popupWindow;
    ImageZoomHelper zoomHelper;

    /* State */
    boolean skipReload = false;
    /**
     * When true, onResume returns right after the superclass call and skips all of its setup.
     */
    boolean isLocked = false;
    /**
     * currentPath is written by selection and swipes; updateDisplayedImage copies it into
     * pendingPath and records the last processed path in lastPath, so an empty lastPath forces a
     * fresh decode.
     */
    String  currentPath = "", lastPath = "", pendingPath = "";
    /**
     * Image names relative to MagUtils.saveDir, reloaded on every onResume; a null list makes
     * onResume finish the activity.
     */
    ArrayList fileNames;

    OrientationEventListener orientationListener = null;
    /**
     * Starts as portrait; the orientation listener updates it only when the device crosses one of
     * its angle bands.
     */
    int orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

    /*************** UncaughtException *****************/
    private Thread.UncaughtExceptionHandler defaultCrashHandler;
    FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Installed as the default handler in onResume and swapped back out in onPause. On any
     * uncaught exception it releases the shared MagUtils instance, finishes the activity and ends
     * the process with System.exit(0).
     */
    class CrashHandler implements Thread.UncaughtExceptionHandler
    {
        @Override
        public void uncaughtException(Thread t, Throwable e)
        {
            Log.e("CozyMag", "***** UncaughtException has occured *****");
            if(appState != null)
            {
                MagUtils.releaseInstance();
                appState = null;
            }

            finish();
            System.exit(0);
        }
    }

    /*************** AdMob functions *****************/

    void showAd(FrameLayout parentLayout)
    {
        // Builds the banner only once and adds it centred in the parent. Later calls only bring it
        // to the front and request a new load. ShareHandler calls this for code 24, which onResume
        // posts.
        if(adView == null) {
            adView = new BannerAdView(this);
            adView.setAdSize(MagUtils.bannerAdSize);
            adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            parentLayout.addView(adView, params);
        }

        if(adView != null) {
            adView.bringToFront();

            MagUtils.loadBanner(adView);
        }
    }

    /**
     * Pauses the banner and removes it, then nulls the field so that the next showAd builds a
     * fresh banner.
     */
    void hideAd(FrameLayout parentLayout)
    {
        if(adView != null) {
            adView.pause();
            parentLayout.removeView(adView);
            adView = null;
        }
    }

    /*************** Gallery Handlers *****************/

    public class ThumbnailAdapter extends BaseAdapter
    {
        /**
         * Items are positions into fileNames; the gallery listener looks up names by position, and
         * getView builds each thumbnail on the fly.
         */
        public ThumbnailAdapter(Context c) {
            context = c;
        }

        // Returns the number of images
        public int getCount() {
            // onResume attaches this adapter only after it has a non-null list, so fileNames is
            // set whenever this is called.
            return fileNames.size();
        }

        // Returns the item
        public Object getItem(int position) {
            return position;
        }

        // Returns the id
        public long getItemId(int position)
        {
            return position;
        }

        // Returns the thumbnail view for the given position.
        public View getView(int position, View convertView, ViewGroup parent) {
            // Builds a thumbnail in four steps: it makes a thumbnail file on disk if there is
            // none, decodes it with a sample size, centre-crops it, and rotates it to the EXIF tag
            // and screen orientation. GIF files also get a movie icon painted over the centre.
            // Recycled views are reused.
            RoundedImageView imageView;
            Bitmap bitmap, thumbnail, rotated;
            String imgFullName;
            Paint paint = null;

            if (convertView == null) {
                imageView = new RoundedImageView(context);
            } else {
                imageView = (RoundedImageView) convertView;
            }

            try {
                imgFullName = (String)fileNames.get(position);
                BitmapFactory.Options options = new BitmapFactory.Options();

                try {
                    // Make thumbnail file from original image if new file is not found.
                    if((new File(MagUtils.thumbDir + "/" + imgFullName)).exists() == false) {
                        ThumbnailMaker.makeThumbnail(imgFullName, MagUtils.saveDir, MagUtils.thumbDir);
                    }

                    imageView.setContentDescription(imgFullName + " file");

                    // decode with inSampleSize tricks
                    options.inJustDecodeBounds = true;

                    // get inSampleSize from the thumbnail file
                    BitmapFactory.decodeFile(MagUtils.thumbDir + "/" + imgFullName, options);
                    options.inJustDecodeBounds = false;
                    // The division is done on ints before round, so a 220 px wide thumbnail file
                    // with thumbWidth 50 gives 220/50 = 4, and a value of 0 or 1 decodes at full
                    // size.
                    options.inSampleSize = Math.round(options.outWidth / thumbWidth);
                    bitmap = BitmapFactory.decodeFile(MagUtils.thumbDir + "/" + imgFullName, options);

                } catch (Exception e) {
                    // Any failure while making or decoding the file returns the view with whatever
                    // image it already holds.
                    return imageView;
                }

                // make thumbnail image
                thumbnail = ThumbnailUtils.extractThumbnail(bitmap, thumbWidth, thumbHeight);

                // compensate Exif rotation info for Android thumbnail
                ExifInterface exif = new ExifInterface(MagUtils.saveDir + "/" + imgFullName);
                // The EXIF tag is read from the original image in saveDir, not from the thumbnail
                // file.
                int exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

                // Rotation applied: a ROTATE_90 tag gives 180 degrees in landscape and 90 in
                // portrait. Any other tag gives 90 degrees in landscape and none in portrait. In
                // both cases landscape adds 90 degrees more than portrait.
                if(exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
                    if(orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
                        rotated = HImageUtils.rotateBitmap(thumbnail, 180);
                    else
                        rotated = HImageUtils.rotateBitmap(thumbnail, 90);
                }
                else {
                    if(orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
                        rotated = HImageUtils.rotateBitmap(thumbnail, 90);
                    else
                        rotated = thumbnail.copy(Bitmap.Config.ARGB_8888, true);
                }

                if (rotated != null) {

                    paint = new Paint();
                    Canvas canvas = new Canvas(rotated);
                    int imageWidth = rotated.getWidth();
                    paint.setAntiAlias(true);

                    // The extension is taken after the last dot, so "a.b.gif" yields "gif".
                    String extension = imgFullName.substring(imgFullName.lastIndexOf(".") + 1);

                    if (extension.compareToIgnoreCase("GIF") == 0)
                    {
                        Drawable icon = getResources().getDrawable(R.drawable.ic_movie_for_thumbnail);
                        // The icon is inset by a quarter of the width on every side and uses the
                        // width for both axes, so a 100 px thumbnail gets the square 25,25 to
                        // 75,75.
                        icon.setBounds(imageWidth / 4, imageWidth / 4, imageWidth - imageWidth / 4, imageWidth - imageWidth / 4);
                        icon.draw(canvas);
                    }
                    imageView.setImageBitmap(rotated);
                    return imageView;
                }
                // show an empty image when no bitmap could be made
                imageView.setImageBitmap(null);
                return imageView;

            }
            catch (Throwable t) {
                // Catches Throwable, so an out-of-memory error while decoding is logged and the
                // view comes back without a new image.
                Log.e("CozyMag", String.valueOf(t.getMessage()));
                return imageView;
            }
        }
    }

    // Consumes the volume keys; the back key may ask to rate or unlock before leaving.
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The back-key checks run in order and the first match wins. At launchCount 60 with unlock
        // not yet asked, the exit dialog shows, not a rate dialog. At launchCount 8 with unlock
        // already asked, nothing matches and the activity just finishes.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                return true;
            case KeyEvent.KEYCODE_BACK:
                // The locked exit dialog cannot be dismissed with back or an outside touch; the
                // user must pick a button.
                if(MagUtils.unlockAsked == false && MagUtils.launchCount == 8) {
                    showExitDialog(true, true);
                }
                else if(MagUtils.unlockAsked == false && MagUtils.launchCount % 30 == 0) {
                    showExitDialog(false, true);
                }
                else if(MagUtils.launchCount == 10) {
                    showRateDialog(false);
                }
                else if(MagUtils.launchCount == 15) {
                    showRateDialog(true);
                }
                else if((MagUtils.launchCount > 20) && (MagUtils.launchCount - 5) % 20 == 0) {
                    showRateDialog(false);
                }
                else {
                    // Otherwise just exit without asking.
                    setResult(2001);
                    finish();
                }
                return true;
        }

        return false;
    }

    /**
     * Every way out of this dialog sets MagUtils.exitRequested and finishes the activity. That
     * covers the rate button, the later button and a cancel. With cancelable false, the dialog
     * becomes cancelable two seconds after it shows.
     */
    void showRateDialog(boolean cancelable)
    {
        String title = getString(R.string.ask_rate_title);
        String message = getString(R.string.ask_rate_msg);
        final AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);

        builder.setTitle(title)
                .setMessage(message)
                .setIcon(R.drawable.ic_star)
                .setCancelable(cancelable)
                .setOnCancelListener(new DialogInterface.OnCancelListener(){
                    @Override
                    public void onCancel(DialogInterface dialog)
                    {
                        MagUtils.exitRequested = true;
                        finish();
                    }

                })
                .setPositiveButton(getString(R.string.rate), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i)
                    {
                        // The market: URI is handled by an installed app store; the browser extra
                        // names this package as the caller.
                        String appName = "com.selsara.CozyMagPlus";
                        Uri uri = Uri.parse("market://details?id=" + appName);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        intent.putExtra("com.android.browser.application_id", getPackageName());
                        try {
                            // With no activity for the market: URI the exception is ignored, and
                            // the activity still finishes below.
                            context.startActivity(intent);
                        } catch (ActivityNotFoundException e) { ; }
                        MagUtils.exitRequested = true;
                        finish();
                    }
                })
                .setNegativeButton(getString(R.string.rate_later), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        MagUtils.exitRequested = true;
                        finish();
                    }
                });

        // The shown dialog is kept so the delayed handler below can change it after it is on
        // screen.
        final AlertDialog shown = builder.show();

        // makes the dialog cancelable after a delay
        class CancelableHandler extends Handler
        {
            private CancelableHandler(CozyImgShare parent) { new WeakReference<>(parent); }
            @Override
            public void handleMessage(Message msg)
            {
                try{
                    switch (msg.what) {
                        case 0: shown.setCancelable(true); break;
                    }
                } catch(Exception e) {}
            }
        }

        Handler cancelableHandler = new CancelableHandler(this);
        // Message 0 is posted 2000 ms after the dialog is shown and calls setCancelable(true) on
        // the shown dialog.
        cancelableHandler.sendEmptyMessageDelayed(0, 2000);
    }

    /**
     * thisLocked decides whether back or an outside touch can cancel the dialog. cancelable
     * decides whether the neutral go-back button is added. Both calls from onKeyUp pass true for
     * cancelable. Every button and a cancel set exitRequested and finish.
     */
    void showExitDialog(boolean thisLocked, boolean cancelable)
    {
        String title = getString(R.string.ask_exit_title);
        String message = getString(R.string.ask_exit_msg);
        final DialogInterface.OnCancelListener onCancel = new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface)
            {
                MagUtils.exitRequested = true;
                finish();
            }
        };
        final AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);

        builder.setTitle(title)
                .setMessage(message)
                .setIcon(R.drawable.ic_key)
                .setOnCancelListener(onCancel)
                .setPositiveButton(getString(R.string.unlock), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i)
                    {
                        // With unlockAsked set, later back presses skip both exit-dialog checks in
                        // onKeyUp.
                        MagUtils.unlockAsked = true;
                        String appName = "com.selsara.CozyMag";
                        Uri uri = Uri.parse("market://details?id=" + appName);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        intent.putExtra("com.android.browser.application_id", getPackageName());
                        try {
                            context.startActivity(intent);
                        } catch (ActivityNotFoundException e) {; }
                        MagUtils.exitRequested = true;
                        finish();
                    }
                })
                .setNegativeButton(getString(R.string.exit_later), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        MagUtils.exitRequested = true;
                        finish();
                    }
                });

        if(thisLocked == true) {
            builder.setCancelable(false);
        }
        else {
            builder.setCancelable(true);
        }

        if(cancelable == true) {
            builder.setNeutralButton(getString(R.string.go_back), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // The go-back button also sets unlockAsked, so the exit dialog is not shown
                    // again from onKeyUp.
                    MagUtils.unlockAsked = true;
                    MagUtils.exitRequested = true;
                    finish();
                }
            });
        }

        builder.show();
    }

    /*************** Common Event Handlers *****************/

    /* Gallery OnItemSelected listener */
    AdapterView.OnItemSelectedListener gallerySelectListener = new AdapterView.OnItemSelectedListener() {
        // Records the choice in three places. pendingName lets onResume restore the selection,
        // currentPath is picked up by the poll thread on its next pass, and selectedIndex is the
        // base for swipes.
        public void onItemSelected(AdapterView parent, View view, int position, long id) {

            try {
                MagUtils.pendingName = (String)fileNames.get(position);

                currentPath = MagUtils.saveDir + "/" + fileNames.get(position);
                // Position 2 in a gallery of 12 shows "3/12".
                setCounterText((position + 1) + "/" + parent.getCount());
                selectedIndex = position;

            } catch (NullPointerException npe) {

                // if app state is null, just return without doing anything.
                if (appState == null) {
                    return;
                }
                // With appState still alive, a missing list clears both values, and
                // updateDisplayedImage then returns at once on the empty path.
                MagUtils.pendingName = "";
                currentPath = "";
            }
        }

        public void onNothingSelected(AdapterView<?> parent)
        {
        }
    };

    /* Button TouchListener */
    View.OnTouchListener buttonTouchListener = new View.OnTouchListener()
    {
        // On press, scales the button from 80% to full size over 200 ms. A zero-length rotation
        // with fill-after is added to the scale: 90 degrees in landscape and 0 in portrait. It
        // keeps a landscape icon turned while the scale runs.
        public boolean onTouch(View v, MotionEvent event) {

            Animation animation;

            AnimationSet animationSet = new AnimationSet(false);
            ScaleAnimation scale = new ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f, Animation.RELATIVE_TO_SELF
                    , 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

            animationSet.setFillAfter(false);
            animationSet.setDuration(200);

            if(orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                animation = new RotateAnimation(90f, 90f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            }
            else {
                animation = new RotateAnimation(0f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            }

            animation.setFillAfter(true);
            animation.setDuration(0);
            animationSet.addAnimation(scale);
            animationSet.addAnimation(animation);
            animationSet.setDuration(200);
            animationSet.setFillAfter(true);

            // Only the three buttons animate, and only on ACTION_DOWN.
            if(v.getId() == R.id.closeButton || v.getId() == R.id.viewButton || v.getId() == R.id.shareButton) {
                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.startAnimation(animationSet);
                }
            }

            // Returning false leaves the event unconsumed, so the click listener still fires.
            return false;
        }
    };

    /* Button Click Listener */
    View.OnClickListener buttonClickListener = new View.OnClickListener()
    {
        // Close and share are routed through ShareHandler codes 1 and 2. The view button opens
        // CozyImgViewer directly.
        public void onClick(View v) {

            int viewId = v.getId();

            if (viewId == R.id.closeButton) {
                messageHandler.sendEmptyMessage(1);
            }
            else if (viewId == R.id.viewButton) {
                Intent viewerIntent = new Intent(getApplicationContext(), CozyImgViewer.class);
                viewerIntent.putExtra("CALLED", true);
                startActivity(viewerIntent);
                overridePendingTransition(0, R.animator.finish_1);
            }
            else if (viewId == R.id.shareButton) {
                // Without a file list there is nothing to share, so no message is posted.
                if(fileNames == null) {
                    return;
                }
                messageHandler.sendEmptyMessage(2);
            }
        }
    };

    /**
     * Runs on the poll thread every 100 ms and once on the main thread from onResume. synchronized
     * keeps the two calls from overlapping. A path equal to lastPath does no work. A new GIF path
     * schedules code 12, and any other path is decoded, rotated and posted as code 11.
     */
    synchronized void updateDisplayedImage()
    {
        pendingPath = currentPath;

        if(pendingPath.equalsIgnoreCase(""))
            return;

        // applyOrientation and onResume clear lastPath, so that the same image is decoded again
        // for the new orientation or after a restart.
        if(pendingPath.equalsIgnoreCase(lastPath) == false)
        {
            // Leaving the old path cancels a GIF still scheduled or playing.
            messageHandler.removeMessages(12);
            if(gifLoader != null) {
                gifLoader.cancelled = true;
                gifLoader = null;
            }

            Bitmap bitmap;
            int sampleSize;

            // skip decoding for gif files
            if(pendingPath.toUpperCase().contains(".GIF"))
            {
                // The check looks for ".GIF" anywhere in the upper-cased path. lastPath is set
                // before the post because startGifLoader reads lastPath. onPause or a later path
                // change removes the 200 ms delayed code 12.
                lastPath = pendingPath;
                messageHandler.sendEmptyMessageDelayed(12, 200);
                return;
            }

            try {

                BitmapFactory.Options options = new BitmapFactory.Options();

                // An empty file is recorded as processed, but the decode below is still attempted
                // and yields null, which leaves the display unchanged.
                if((new File(currentPath)).length() == 0) {
                    lastPath = pendingPath;
                }

                // find optimal sample size
                options.inJustDecodeBounds = true;
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                BitmapFactory.decodeFile(currentPath, options);
                // The sample size is chosen against the current size of the large image view.
                sampleSize = HImageUtils.calculateInSampleSize(options, imageView.getWidth(), imageView.getHeight());

                // make options with new sample size
                options = new BitmapFactory.Options();
                options.inJustDecodeBounds = false;
                options.inSampleSize = sampleSize;
                currentBitmap = BitmapFactory.decodeFile(currentPath, options);

                ExifInterface exif = new ExifInterface(currentPath);
                int exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

                // Combined with the 90 degrees always added for shareBitmap below, the net turn is
                // 90 degrees for a ROTATE_90 tag in portrait and 180 in landscape. A photo with
                // any other tag nets 0 in portrait, since -90 and +90 cancel, and 90 in landscape.
                if(exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
                    if(orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
                        currentBitmap = HImageUtils.rotateBitmap(currentBitmap, 90);
                }
                else if(orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                    currentBitmap = HImageUtils.rotateBitmap(currentBitmap, -90);

                bitmap = currentBitmap;

                // a failed decode leaves the displayed image unchanged
                if (bitmap != null) {

                    // drops the oldest bitmap reference
                    if(olderBitmap != null && bitmap.equals(prevBitmap) == false) {
                        olderBitmap = null;
                    }
                    olderBitmap = prevBitmap;
                    prevBitmap = shareBitmap;
                    shareBitmap = HImageUtils.rotateBitmap(currentBitmap, 90);

                    // When rotation returned a new bitmap, the unrotated one is dropped; otherwise
                    // shareBitmap reuses currentBitmap. Both branches post code 11 so the main
                    // thread shows shareBitmap.
                    if((shareBitmap != null) && (currentBitmap.equals(shareBitmap) == false) &&
                            (currentBitmap.equals(prevBitmap) == false)) {
                        currentBitmap = null;
                        messageHandler.sendEmptyMessage(11);
                    }
                    else {
                        shareBitmap = currentBitmap;
                        messageHandler.sendEmptyMessage(11);
                    }
                }

            } catch (Throwable e) {
                // a failure here only skips this update
                System.gc();
                // Returning before lastPath is updated makes the next poll try the same path again
                // after this pause.
                System.gc();
                try {
                    Thread.sleep(400);
                } catch (InterruptedException e1) {
                }
                return;
            }
        }

        // Also reached when the path did not change.
        lastPath = pendingPath;
    }

    /* Bitmap Update Thread */
    class ImageUpdateThread  extends Thread
    {
        // Set before start, so a stop requested before run begins is kept.
        volatile boolean running = true;
        /**
         * Set by run as it leaves its loop; waitForStop clears it first and then watches for it.
         */
        volatile boolean stopped;

        /**
         * Asks the loop to end, then waits up to 100 × 10 ms, about one second. It returns as soon
         * as run reports it has stopped, or when that time is up.
         */
        public void waitForStop() {
            stopped = false;
            running = false;
            for(int i=0; i <100; i++) {
                if(stopped == true) {
                    break;
                }
                try {
                    Thread.sleep(10);
                }
                catch (InterruptedException e) {
                }
            }
        }

        @Override
        public void run()
        {
            Log.d("CozyMag", "===== START OF ImageUpdateThread =====");
            // Each pass sleeps 100 ms and then decodes; running is checked only between passes, so
            // a decode in progress finishes first.
            while(running) {
                try {
                    // Poll every 100 ms
                    Thread.sleep(100);
                } catch (InterruptedException ex) {
                }
                updateDisplayedImage();
            }
            stopped = true;
            Log.d("CozyMag", "===== END OF ImageUpdateThread =====");
        }

    }

    /************** Constructor and Event Handlers ***************/

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Setup order matters. setupWindow sets the content view before initViews looks up views.
        // Listeners are bound to those views. The orientation listener and messageHandler must
        // exist before onResume enables and uses them.
        super.onCreate(savedInstanceState);
        if (isFinishing() == true)
            return;

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        context = this;
        appState = MagUtils.getInstance(this);
        setupWindow();
        initViews();
        bindClickListeners();
        createOrientationListener();

        // Runs as its own thread, pointed at the save and thumbnail folders, alongside the
        // on-demand thumbnail making in getView.
        ThumbnailMaker thumbnailMaker = new ThumbnailMaker();
        thumbnailMaker.imageDir = MagUtils.saveDir;
        thumbnailMaker.thumbDir = MagUtils.thumbDir;
        thumbnailMaker.start();
        messageHandler = new ShareHandler(this);

        // The ad container gets the banner's height up front, so the layout keeps room for it
        // before an ad loads.
        ViewGroup.LayoutParams adParams = adContainer.getLayoutParams();
        adParams.height = MagUtils.bannerAdSize.getHeightInPixels(this);
        adContainer.setLayoutParams(adParams);

        this.applyOrientation(orientation, false);

    }

    @Override
    public void onDestroy()
    {
        // Stops the poll thread before clearing the static bitmaps, so that thread cannot refill
        // them afterwards; GifLoader.frame is cleared too.
        Log.d("CozyMag", "*************** Starter : onDestroy() **************");
        if(orientationListener != null) {
            orientationListener = null;
        }
        if(zoomHelper != null) {
            zoomHelper = null;
        }
        if(adView != null) {
            adView.destroy();
            adView = null;
        }
        // After a share, onPause left the poll thread running; it ends here, before the statics
        // below are cleared.
        if(imageUpdateThread != null) {
            imageUpdateThread.waitForStop();
            imageUpdateThread = null;
        }
        shareBitmap = null;
        GifLoader.frame = null;
        super.onDestroy();
    }

    /**
     * Saves preferences, closes every activity of this task with finishAffinity, and then opens
     * CozyMag with the finish animations.
     */
    private void startMainActivity()
    {
        MagUtils.savePreferences(this);

        finishAffinity();

        startActivity(new Intent(this, CozyMag.class));
        overridePendingTransition(R.animator.finish_0, R.animator.finish_1);
    }

    /**
     * Runs on the main thread's looper and carries all UI work for the buttons, the poll thread,
     * the GIF loader and the zoom helper's swipes. Codes: 1 close, 2 share, 11 show decoded
     * bitmap, 12 start GIF, 13 GIF frame ready, 24 show ad; 101/104 step back and 102/103 step
     * forward. Exceptions are swallowed.
     */
    static class ShareHandler extends Handler
    {
        CozyImgShare owner;

        public ShareHandler(CozyImgShare owner)
        {
            this.owner = owner;
            new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            if (owner == null)
                return;

            try {
                switch (msg.what)
                {
                    case 1:
                    {
                        // Clearing currentPath makes updateDisplayedImage return at once while the
                        // activity closes.
                        owner.currentPath = "";
                        owner.startMainActivity();
                    }
                    break;

                    case 2:
                    {
                        // Shares the bitmap the image view holds now. A drawable that is not a
                        // BitmapDrawable throws, and the catch below ignores it. skipReload keeps
                        // the poll thread alive across the pause that the share causes.
                        MagUtils.shareImage(owner.context, ((BitmapDrawable)owner.imageView.getDrawable()).getBitmap());
                        owner.skipReload = true;

                    }
                    break;

                    case 11:
                    {
                        // Shows the bitmap updateDisplayedImage left in shareBitmap.
                        owner.showShareBitmap();
                        owner.imageView.invalidate();
                    }
                    break;

                    case 12:
                    {
                        synchronized(owner.decodeLock) {
                            // Starts a loader for lastPath, the GIF path that updateDisplayedImage
                            // recorded before posting this code.
                            owner.startGifLoader();
                        }
                    }
                    break;

                    case 13:
                    {
                        // The flag drops a frame that arrives while the previous one is still
                        // being drawn.
                        if(owner.isShowingGifFrame) {
                            break;
                        }
                        owner.isShowingGifFrame = true;
                        owner.showGifFrame();
                        owner.imageView.invalidate();
                        owner.isShowingGifFrame = false;
                    }
                    break;

                    case 24:
                    {
                        owner.showAd(owner.adContainer);
                    }
                    break;

                    case 101:
                    case 104:
                    {
                        // Steps back one image, stopping at the first: with selectedIndex 0
                        // nothing changes. The poll thread picks up the new currentPath on its
                        // next pass.
                        if(owner.selectedIndex > 0) {
                            owner.selectedIndex--;
                            owner.gallery.setSelection(owner.selectedIndex);
                            owner.currentPath = MagUtils.saveDir + "/" + owner.fileNames.get(owner.selectedIndex);
                            owner.setCounterText((owner.selectedIndex+1) + "/" + owner.gallery.getCount());
                        }
                    }
                    break;

                    case 102:
                    case 103:
                    {
                        // Steps forward one image, stopping at the last: with 12 files and
                        // selectedIndex 11 nothing changes.
                        if(owner.selectedIndex+1 < owner.fileNames.size()) {
                            owner.selectedIndex++;
                            owner.gallery.setSelection(owner.selectedIndex);
                            owner.currentPath = MagUtils.saveDir + "/" + owner.fileNames.get(owner.selectedIndex);
                            owner.setCounterText((owner.selectedIndex+1) + "/" + owner.gallery.getCount());
                        }
                    }
                    break;
                }
            } catch (Exception e) { ; }
        }
    }

    /**
     * Keeps orientation in step with how the device is held, using bands with a dead zone between
     * them. Landscape turns to portrait only within 30 degrees of upright or upside down. Portrait
     * turns to landscape only within 30 degrees of 90 or 270. An angle such as 45 keeps the
     * current orientation.
     */
    void createOrientationListener()
    {
        orientationListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_NORMAL) {
            public void onOrientationChanged(int orientationAngle)
            {
                // this device reports angles shifted, so adjust them
                if (Build.DEVICE.equalsIgnoreCase("lt03wifikx")) {
                    // On this device every reported angle is turned back 90 degrees first: 100
                    // becomes 10.
                    orientationAngle = (orientationAngle + 270) % 360;
                }

                int newOrientation = orientation;

                // In landscape, the portrait bands are 0–29, 151–209 and 331–359 degrees.
                if(newOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    if(   (orientationAngle >= 0 && orientationAngle < 30)
                            || (orientationAngle > 330)
                            || (orientationAngle > 150 && orientationAngle < 210) ) {
                        Log.d("CozyMag", "Rotate to PORTRAIT");
                        newOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    }
                }
                else {
                    // In portrait, the landscape bands are 61–119 and 241–299 degrees.
                    if(   (orientationAngle > 240 && orientationAngle < 300)
                            || (orientationAngle > 60 && orientationAngle < 120) ) {
                        Log.d("CozyMag", "Rotate to LANDSCAPE");
                        newOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    }
                }

                // The static MagUtils.orientation is kept in step so other screens see the same
                // orientation.
                if(orientation != newOrientation) {
                    // Only a real change re-rotates the icons and thumbnails and clears lastPath,
                    // through applyOrientation with animation.
                    orientation = newOrientation;
                    MagUtils.orientation = newOrientation;
                    applyOrientation(newOrientation, true);
                }
                orientation = newOrientation;
            }
        };
    }

    @Override
    protected void onPause()
    {
        Log.d("CozyMag", "*************** Starter : onPause() **************");

        // Before the activity leaves the screen, onPause saves preferences, drops a pending GIF
        // start, removes the banner and puts back the crash handler that onResume replaced. It
        // also stops the orientation sensor.
        MagUtils.savePreferences(this);
        messageHandler.removeMessages(0);
        messageHandler.removeMessages(12);
        hideAd(adContainer);
        if(defaultCrashHandler != null) {
            Thread.setDefaultUncaughtExceptionHandler(defaultCrashHandler);
        }
        orientationListener.disable();

        if(gifLoader != null) {
            gifLoader.cancelled = true;
            gifLoader = null;
        }
        // After a share, skipReload is set and the poll thread keeps running; onResume then reuses
        // it, and onDestroy stops it.
        if(skipReload == false && imageUpdateThread != null) {
            imageUpdateThread.waitForStop();
            imageUpdateThread = null;
        }

        super.onPause();
    }

    @Override
    protected void onResume()
    {

        super.onResume();

        // The log line and all setup below are skipped when isLocked is set.
        if(isLocked) {
            return;
        }
        Log.d("CozyMag", "*************** Starter : onResume() **************");

        // While an ad shown elsewhere has not been closed, the main layout stays hidden and no
        // banner is requested.
        if(MagUtils.adShown == true && MagUtils.adClosed == false) {
            mainLayout.setVisibility(View.GONE);
        }
        else {
            mainLayout.setVisibility(View.VISIBLE);
            messageHandler.sendEmptyMessage(24);
        }

        // With no save folder or no readable list, the no-image view is shown and the activity
        // finishes.
        if(MagUtils.hasSaveFolder(context) == false) {
            ((ImageView)findViewById(R.id.noImageView)).setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
            gallery.setVisibility(View.GONE);
            finish();
            return;
        }

        // The list is reloaded on each resume, so images added while paused appear.
        fileNames = HImageUtils.listImageFiles(MagUtils.saveDir);

        if(fileNames == null) {
            ((ImageView)findViewById(R.id.noImageView)).setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
            gallery.setVisibility(View.GONE);
            finish();
            return;

        }
        else {
            ((ImageView)findViewById(R.id.noImageView)).setVisibility(View.INVISIBLE);
            imageView.setVisibility(View.VISIBLE);
            gallery.setVisibility(View.VISIBLE);
        }

        // A new adapter is built on each resume for the new list.
        galleryAdapter = new ThumbnailAdapter(this);
        gallery.setAdapter((ThumbnailAdapter)galleryAdapter);
        gallery.setOnItemSelectedListener(gallerySelectListener);

        // The 50 dp size is set after setAdapter; the gallery builds its thumbnails only later,
        // when it lays out.
        thumbWidth = thumbHeight = MagUtils.dpToPx(context, 50.0f);

        // Built once and kept across resumes. Its swipes are mapped to ShareHandler codes:
        // left-to-right 101 and top-to-bottom 104 step back; right-to-left 102 and bottom-to-top
        // 103 step forward.
        if(zoomHelper == null) {
            zoomHelper = new ImageZoomHelper(this, imageView);
            zoomHelper.gestureHandler = messageHandler;
            zoomHelper.leftToRightMsg = 101;
            zoomHelper.rightToLeftMsg = 102;
            zoomHelper.topToBottomMsg = 104;
            zoomHelper.bottomToTopMsg = 103;
        }

        // The previous default is saved so onPause can put it back.
        defaultCrashHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());

        if((popupWindow != null) && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }

        orientationListener.enable();

        // On a normal resume, onResume restores the last chosen file, clears lastPath so the
        // current image decodes again, and starts a fresh poll thread. After a share, it only
        // clears the flag and reselects the file, since the old thread is still running.
        if(skipReload == false) {
            if(MagUtils.pendingName.length() > 0) {
                gallery.setAdapter((ThumbnailAdapter)galleryAdapter);
                gallery.setSelection(indexOfFile(MagUtils.pendingName));
            }
            lastPath = "";

            imageUpdateThread = new ImageUpdateThread();
            // As a daemon, the poll thread does not keep the process alive.
            imageUpdateThread.setDaemon(true);
            imageUpdateThread.start();
        }
        else {
            skipReload = false;
            if(MagUtils.pendingName.length() > 0) {
                int index = indexOfFile(MagUtils.pendingName);
                if(index >= 0) {
                    gallery.setSelection(index);
                    gallery.invalidate();
                }
            }
        }

        // One direct update on the main thread, so the image does not wait for the first 100 ms
        // poll.
        updateDisplayedImage();


        // hideAd in onPause nulls adView, so this resumes only a banner that survived.
        if(adView != null) {
            adView.resume();
        }

    }

    /**
     * Case-insensitive linear search; returns the first match, or -1 for no match or no list.
     */
    int indexOfFile(String filename)
    {
        if(fileNames == null) {
            return -1;
        }
        for(int i=0; i<fileNames.size(); i++) {
            if (((String)fileNames.get(i)).equalsIgnoreCase(filename) == true) {
                return i;
            }
        }
        return -1;
    }

    /*************** View Methods *****************/

    /* Binds Views */
    @SuppressWarnings("deprecation")
    void initViews()
    {
        // Looks up the views of the img_share layout, which setupWindow has already set.
        rootLayout = (FrameLayout)findViewById(R.id.app_root);
        mainLayout = (FrameLayout) findViewById(R.id.mainLayout);
        adContainer = (FrameLayout)findViewById(R.id.adContainer);
        imageView = (ImageView) findViewById(R.id.currentImage);
        counterLandscape = (TextView)findViewById(R.id.counterTextViewLandscape);
        counterPortrait = (TextView)findViewById(R.id.counterTextViewPortrait);
        // If the font asset cannot be loaded, the counters keep their default typeface.
        try {
            Typeface font = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Thin.ttf");
            counterLandscape.setTypeface(font);
            counterPortrait.setTypeface(font);

        } catch(Exception e) {}

        closeButton = (ImageButton) findViewById(R.id.closeButton);
        viewButton = (ImageButton) findViewById(R.id.viewButton);
        shareButton = (ImageButton) findViewById(R.id.shareButton);
        gallery = (HGallery) findViewById(R.id.gallery);

        setCounterText("");
        // The gallery starts without an adapter; onResume attaches one once the file list is
        // known.
        gallery.setAdapter((ThumbnailAdapter)null);

        // The loading dialog swallows the volume keys and passes every other key on as usual.
        loadingDialog = new Dialog(context, R.style.NoTitleDialog) {
            public boolean dispatchKeyEvent(KeyEvent event) {
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_VOLUME_UP:
                    case KeyEvent.KEYCODE_VOLUME_DOWN:
                        return true;
                    default:
                        return super.dispatchKeyEvent(event);
                }
            }
        };

        loadingDialog.addContentView(new ProgressBar(context, null, android.R.attr.progressBarStyleLarge)
                , new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // It holds only a large progress bar and cannot be cancelled by the user.
        loadingDialog.setCancelable(false);
    }

    /* Binds event listeners */
    void bindClickListeners()
    {
        // Each button gets the same two listeners: the touch listener for the press animation and
        // the click listener for the action.
        closeButton.setOnClickListener(buttonClickListener);
        viewButton.setOnClickListener(buttonClickListener);
        shareButton.setOnClickListener(buttonClickListener);
        closeButton.setOnTouchListener(buttonTouchListener);
        viewButton.setOnTouchListener(buttonTouchListener);
        shareButton.setOnTouchListener(buttonTouchListener);
    }

    @SuppressWarnings("deprecation")
    void applyOrientation(int orientation, boolean hasAnimation)
    {
        // Only buttons on screen get their icons rotated.
        if(closeButton.isShown()) {
            MagUtils.rotateIcon(closeButton, orientation, hasAnimation);
        }
        if(viewButton.isShown()) {
            MagUtils.rotateIcon(viewButton, orientation, hasAnimation);
        }
        if(shareButton.isShown()) {
            MagUtils.rotateIcon(shareButton, orientation, hasAnimation);
        }

        // Makes the gallery rebuild its thumbnails, whose rotation depends on orientation.
        if(galleryAdapter != null) {
            ((BaseAdapter)galleryAdapter).notifyDataSetChanged();
        }

        // Clearing lastPath makes the next updateDisplayedImage decode the current image again
        // with the new rotation.
        lastPath = "";

        // Only the counter for the current orientation is visible; setCounterText keeps both texts
        // the same.
        if(orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            counterPortrait.setVisibility(TextView.GONE);
            counterLandscape.setVisibility(TextView.VISIBLE);
        }
        else {
            counterLandscape.setVisibility(TextView.GONE);
            counterPortrait.setVisibility(TextView.VISIBLE);
        }
    }

    void setCounterText(String text)
    {
        counterLandscape.setText(text);
        counterPortrait.setText(text);
    }

    void setupWindow()
    {
        // The full-screen and keep-screen-on flags are applied before setContentView inflates
        // img_share.
        WindowManager.LayoutParams params = getWindow().getAttributes();

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setAttributes(params);
        setContentView(R.layout.img_share);
    }

    /********************* Share Bitmap Updater **************************/

    void showGifFrame()
    {
        // Takes the current GIF frame, turns it 90 degrees in landscape or copies it in portrait,
        // and hands the result to the zoom helper as shareBitmap. With no zoom helper or no frame
        // it does nothing.
        if(zoomHelper == null) {
            return;
        }
        Bitmap original = GifLoader.frame;
        if(original == null) {
            return;
        }
        if(orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            shareBitmap = HImageUtils.rotateBitmap(original, 90);
        }
        else {
            shareBitmap = original.copy(Bitmap.Config.ARGB_8888, true);
        }

        this.zoomHelper.setBitmap(shareBitmap, -2, 90, 50);
    }

    void showShareBitmap()
    {
        // Hands shareBitmap to the zoom helper, the same as showGifFrame except for the third
        // argument, 100 instead of 90.
        if(zoomHelper == null) {
            return;
        }

        this.zoomHelper.setBitmap(shareBitmap, -2, 100, 50);
    }

    /**************************************************************************/

    public void startGifLoader()
    {
        // At most one loader plays at a time: the old one is flagged cancelled and dropped before
        // the new one starts.
        if(gifLoader != null) {
            gifLoader.cancelled = true;
            gifLoader = null;
        }
        // The new loader plays lastPath and reports frames to messageHandler with code 13, which
        // calls showGifFrame.
        gifLoader = new GifLoader(context, lastPath, messageHandler, 13);
        gifLoader.start();
    }

}
