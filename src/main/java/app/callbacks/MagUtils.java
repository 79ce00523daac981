/*
 * Holds app-wide settings and run state in static fields, plus one lazily built instance that
 * carries the application context, the interstitial and device flags. Building an instance is what
 * fills the static saveDir and thumbDir, so the file helpers (newFileName, loadBitmap,
 * hasSaveFolder, shareImage) depend on getInstance having run first. The other static helpers
 * cover view animations, system bars, brightness, preference saving, sharing and unit conversion,
 * and are called from the activities and from AppTask and ImageTask. The interstitial cycle runs
 * through loadInterstitial, onInterstitialClosed and shouldShowAd, timed by lastInterstitialDate.
 */
package app.callbacks;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.android.gms.internal.ads.ScreenHandler;
import com.google.android.gms.internal.ads.kp;
import com.google.android.gms.internal.ads.ru;
import com.google.android.gms.internal.consent_sdk.a3_2;
import com.selsara.CozyMag.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import ads.InitializationStatus;
import app.ads.AdRequestBuilder;
import app.ads.AdRequestData;
import app.ads.BannerAdView;
import app.ui.BackgroundTask;
import p3.i_2;

/**
 * Shared state of the app's screens. The settings live in static fields that MyApplication loads
 * from the default shared preferences and savePreferences writes back under the same keys.
 */
public final class MagUtils {
    /**
     * Set by getInstance and cleared by releaseInstance; the next getInstance after a release
     * builds a new one.
     */
    public static MagUtils instance;

    // Settings kept in the preferences.
    public static boolean firstHelpPending = true;
    public static boolean needPermissionDialog;
    /**
     * Zoom and exposure start at 50; of these three only zoomLevel is written, under ZOOM.
     */
    public static int zoomLevel = 50;
    public static int baseZoom = 50;
    public static boolean autoFocusMode = true;
    public static int brightnessMode;
    // 0 nothing, 1 freeze, 2 take a picture.
    public static int afterFocus = 1;
    public static boolean volumeUpCapture = true;
    // 0 light, 1 take a picture, 2 focus.
    public static int volumeDownAction;
    public static boolean startWithMagnifier = true;
    public static boolean preferInterstitialAd;
    public static boolean fullScreenMode;
    public static int launchCount;
    public static boolean gaveStarFlag;
    public static int versionCode;
    public static boolean swapShutterButtons;
    public static Date lastPauseDate;
    public static boolean selectAdTypeAlready;
    public static boolean fullScreenHelpShown;
    public static int cameraPermissionAskCount;
    public static int storagePermissionAskCount;
    public static long totalUsageTime;
    // End of the ad-free time that a rewarded ad grants.
    public static Date lastLaunchDate = new Date();
    public static int exposureLevel = 50;

    // Values that no setting changes.
    public static final String lastTimePattern = "yyyy-MM-dd HH:mm:ss";
    /**
     * savePreferences formats LAST_TIME only with lastTimePattern, never with this one.
     */
    public static final String displayTimePattern = "yyyy/MM/dd HH:mm:ss";
    public static final int adStartLaunchCount = 3;
    public static final int ratingLaunchCount = 12;
    // Percent chance of asking for the ad type on the launch after adStartLaunchCount.
    public static final int adTypeAskPercent = 30;
    // Hours of ad-free time that one rewarded ad grants.
    public static final int columnCount = 24;
    /**
     * 24 * 60 = 1440 minutes.
     */
    public static final int rewardMinutes = columnCount * 60;
    /**
     * 5000 ms is 5 seconds.
     */
    public static final long hideDelay = 5000L;
    /**
     * 180000 ms is 3 minutes between interstitials, tested by shouldShowAd and by AppTask's splash
     * job.
     */
    public static final long interstitialInterval = 180000L;
    public static final boolean showRewardedButton = true;
    public static final String bannerAdUnitId = "YOUR_BANNER_AD_UNIT_ID";

    // State of this run.
    public static boolean adFree;
    public static boolean rewardActive;
    public static boolean skipInterstitial;
    public static boolean fromActivity;
    public static boolean exitRequested;
    public static boolean offlineMode;
    public static boolean ratingAsked;
    public static boolean askAdType;
    public static boolean lockRotation;
    public static boolean adLoadRequested;
    public static boolean adRequested;
    public static boolean hasNavigationBar;
    /**
     * Starts at 1, which rotateIcon treats as unrotated; 0 is the 90-degree case.
     */
    public static int orientation = 1;
    public static int navBarHeight;
    public static int popupOffsetY;
    public static Date interstitialLoadedTime;
    /**
     * Null until the first interstitial closes, which lets the first interval test pass.
     */
    public static Date lastInterstitialDate;
    public static Date rewardedAdLoadTime;
    public static ru rewardedAd;
    /**
     * Both stay null until a MagUtils is constructed and initThumbnailPath sets them.
     */
    public static String saveDir;
    public static String thumbDir;
    /**
     * Starts empty; ImageTask sets it to a new file's name so the reloaded list can select it.
     */
    public static String pendingName = "";
    public static String focusMode;
    public static a3_2 consentInfo = new a3_2();
    public static i_2 bannerAdSize = new i_2(320, 50);

    // The OK/Cancel popup that BackKeyListener and PanelClickListener answer.
    public static PopupWindow okCancelPopup;
    public static View okButton;
    public static View cancelButton;
    public static Animation popupScaleAnim;
    public static Handler callbackHandler;
    public static int callbackCode;
    public static int cancelCode;
    public static int backCode;

    /**
     * Through getInstance this is the application context, not the caller's.
     */
    public Context context;
    public DisplayMetrics displayMetrics;
    public boolean isGoogleDevice;
    public boolean useGlRenderer;
    public boolean hdCaptureSupported;
    public int bannerChoice;
    /**
     * Held until onInterstitialClosed clears it; while it is non-null, loadInterstitial does
     * nothing.
     */
    public kp interstitial;

    public MagUtils(Context context) {
        this.context = context;
        initThumbnailPath();
    }

    public static MagUtils getInstance(Context context) {
        if (instance == null) {
            // The application context is stored, so the static instance does not keep the calling
            // activity alive.
            instance = new MagUtils(context.getApplicationContext());
        }
        return instance;
    }

    public static void releaseInstance() {
        instance = null;
    }

    // Pictures go to Pictures/CozyMag, thumbnails to a dot-folder inside it.
    public void initThumbnailPath() {
        saveDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/CozyMag";
        thumbDir = saveDir + "/.thumbnail";
    }

    public void createFolders() {
        // mkdirs also creates saveDir, the parent of thumbDir; its boolean result is not read.
        new File(thumbDir).mkdirs();
    }

    public static boolean hasSaveFolder(Context context) {
        // Reads only the static saveDir, so it gives false until an instance has set the path.
        return new File(saveDir).isDirectory();
    }

    public static void savePreferences(Context context) {
        // Keys must match those MyApplication reads; renaming one here leaves the old stored value
        // unread on the next start.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean("NEED_FIRST_SETTINGS", firstHelpPending);
        editor.putBoolean("NEED_PERMISSION_DIALOG", needPermissionDialog);
        editor.putInt("ZOOM", zoomLevel);
        editor.putBoolean("AUTO_FOCUS", autoFocusMode);
        editor.putInt("SCREEN_BRIGHT", brightnessMode);
        editor.putInt("AFTER_FOCUS", afterFocus);
        editor.putBoolean("VOLUME_UP_SAVE", volumeUpCapture);
        editor.putInt("VOLUME_DOWN_FUNCTION", volumeDownAction);
        editor.putBoolean("START_WITH_MAGNIFIER", startWithMagnifier);
        editor.putBoolean("SHOW_ONCE_AD", preferInterstitialAd);
        editor.putBoolean("HIDE_SYSTEM_BUTTONS", fullScreenMode);
        editor.putInt("RUN_COUNT", launchCount);
        editor.putBoolean("GAVE_STAR_FLAG", gaveStarFlag);
        editor.putInt("VERSION_CODE", versionCode);
        editor.putBoolean("RIGHT_CAMERA_BUTTON", swapShutterButtons);
        // A null lastPauseDate leaves any earlier LAST_TIME in place.
        if (lastPauseDate != null) {
            // This SimpleDateFormat uses the device's default locale, unlike newFileName, which
            // pins Locale.US.
            editor.putString("LAST_TIME", new SimpleDateFormat(lastTimePattern).format(lastPauseDate));
        }
        editor.putBoolean("SELECT_AD_TYPE_ALREADY", selectAdTypeAlready);
        editor.putBoolean("FULL_SCREEN_HELP_SHOWN", fullScreenHelpShown);
        editor.putInt("CAMERA_PERMISSION_FAIL_COUNT", cameraPermissionAskCount);
        editor.putInt("STORAGE_PERMISSION_FAIL_COUNT", storagePermissionAskCount);
        editor.putLong("TOTAL_USAGE_TIME", totalUsageTime);
        // Stored as epoch milliseconds under REWARD_END_TIME.
        editor.putLong("REWARD_END_TIME", lastLaunchDate.getTime());
        // commit writes synchronously and blocks the calling thread until the write ends.
        editor.commit();
    }

    // Saves the preferences on a worker thread, so the splash does not wait for the disk.
    public static void savePreferencesInBackground(Activity activity) {
        new Thread(new BackgroundTask(activity, 1)).start();
    }

    // The ads SDK reports its adapters to InitStatusReporter, which sends message 2 to handler.
    public static void initAds(Activity activity, Handler handler) {
        new InitStatusReporter(handler).logInitStatus(new InitializationStatus());
    }

    // The interstitial is loaded only when none is held; InterstitialLoadCallback keeps it.
    public void loadInterstitial() {
        if (interstitial == null) {
            kp.a(context, "YOUR_INTERSTITIAL_AD_UNIT_ID", new AdRequestData(new AdRequestBuilder(3)),
                    new InterstitialLoadCallback(this));
        }
    }

    public static void loadBanner(BannerAdView adView) {
        adView.loadAd(new AdRequestData(new AdRequestBuilder(3)));
    }

    // The ask is recorded, so the ad-type question comes only once.
    public void markAdPreferenceAsked() {
        askAdType = false;
        selectAdTypeAlready = true;
    }

    public void loadLastThumbnail(Context context, ScreenHandler handler) {
        // BitmapTask runs directly on the calling thread here, not posted to a view.
        new BitmapTask(handler, null, 0).run();
    }

    public static Bitmap loadBitmap(String name) {
        // decodeFile gives null when the file is missing or cannot be decoded, so callers must
        // handle a null bitmap.
        return BitmapFactory.decodeFile(thumbDir + "/" + name);
    }

    // Names follow the save time, so sorting them by name sorts the pictures by age.
    public static String newFileName() {
        // Locale.US keeps the digits ASCII, so names sort the same on every device locale; the
        // milliseconds separate saves within one second.
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
        String name = "IMG_" + stamp + ".jpg";
        // If IMG_<stamp>.jpg exists, IMG_<stamp>_1.jpg is tried, then _2, until a free name turns
        // up.
        for (int i = 1; new File(saveDir, name).exists(); i++) {
            name = "IMG_" + stamp + "_" + i + ".jpg";
        }
        return name;
    }

    public static boolean isNetworkAvailable(Context context) {
        // getActiveNetworkInfo gives null when no network is active, which counts as offline.
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    // A failed GPU pass leaves the pixels empty or black.
    public static boolean isBlankBitmap(Bitmap bitmap) {
        // Only the centre pixel is tested, with alpha masked off: for a 100 by 60 bitmap pixel
        // (50, 30) is read, and opaque black 0xFF000000 masks to 0, so it counts as blank.
        return bitmap == null || (bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2) & 0xFFFFFF) == 0;
    }

    // A view that has not been laid out yet gives null.
    public static Bitmap captureView(View view) {
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        // ARGB_8888 takes 4 bytes a pixel, so a 1080 by 1920 view needs about 8.3 MB.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    // The text shows at once and fades out over the given time; AnimationEndHandler then hides it.
    public static void showToast(TextView textView, String text, long duration) {
        textView.setText(text);
        textView.setVisibility(View.VISIBLE);
        Animation animation = new AlphaAnimation(1.0F, 0.0F);
        // Without fillAfter the view returns to full opacity when the fade ends, so hiding it is
        // left to the end handler.
        animation.setDuration(duration);
        animation.setAnimationListener(new AnimationEndHandler(textView, 2));
        textView.startAnimation(animation);
    }

    // Orientation 0 holds the icon at 90 degrees, any other at 0.
    public static void rotateIcon(View view, int orientation, boolean animate) {
        if (view == null) {
            return;
        }
        float angle = orientation == 0 ? 90.0F : 0.0F;
        // With animate true the icon turns from the other angle over 300 ms: orientation 0 goes
        // from 0 to 90 degrees, any other from 90 to 0; with animate false start and end match and
        // the zero duration just sets the angle.
        Animation animation = new RotateAnimation(animate ? 90.0F - angle : angle, angle,
                Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        animation.setDuration(animate ? 300L : 0L);
        // fillAfter holds the angle after the animation ends, since the view's own rotation is
        // never changed.
        animation.setFillAfter(true);
        view.startAnimation(animation);
    }

    public static void playBounce(View view) {
        // Scales from 130 percent back to normal size around the centre; ending at 1.0 needs no
        // fillAfter.
        Animation animation = new ScaleAnimation(1.3F, 1.0F, 1.3F, 1.0F,
                Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        animation.setDuration(300L);
        view.startAnimation(animation);
    }

    // Filter ids are those of the filter popup: 0 none, 1 negative, 2 negative text, 3 grayscale,
    // 4 sepia, 10 green text.
    public static void setFilterIcon(ImageButton button, int filter) {
        switch (filter) {
            case 1:
                button.setImageResource(R.drawable.img_btn_effect_negative);
                return;
            case 2:
                button.setImageResource(R.drawable.img_btn_effect_negative_text);
                return;
            case 3:
                button.setImageResource(R.drawable.img_btn_effect_grayscale);
                return;
            case 4:
                button.setImageResource(R.drawable.img_btn_effect_sepia);
                return;
            case 10:
                button.setImageResource(R.drawable.img_btn_effect_green_text);
                return;
            default:
                button.setImageResource(R.drawable.img_btn_effect_none);
        }
    }

    // Mode 0 full, 1 mid, 2 low, 3 the user's own setting.
    public static void applyBrightness(Activity activity, int mode) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        // screenBrightness runs from 0 to 1 for this window only; any mode outside 0 to 2 gets
        // BRIGHTNESS_OVERRIDE_NONE, which hands control back to the system setting.
        params.screenBrightness = mode == 0 ? 1.0F : mode == 1 ? 0.6F : mode == 2 ? 0.3F
                : WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        activity.getWindow().setAttributes(params);
    }

    // Full screen hides the status and navigation bars until the user swipes them in.
    public static void setupFullScreen(Activity activity) {
        // API 30 and later use WindowInsetsController; older releases take the system UI
        // visibility flags.
        if (Build.VERSION.SDK_INT >= 30) {
            WindowInsetsController controller = activity.getWindow().getInsetsController();
            controller.hide(WindowInsets.Type.statusBars() | WindowInsets.Type.navigationBars());
            controller.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
            return;
        }
        // IMMERSIVE_STICKY lets swiped-in bars show only for a while; the LAYOUT flags keep
        // content laid out behind the bars so it does not jump when they hide.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    // Outside full screen only the status bar is hidden and the navigation bar stays.
    public static void hideSystemBars(Activity activity) {
        if (Build.VERSION.SDK_INT >= 30) {
            WindowInsetsController controller = activity.getWindow().getInsetsController();
            controller.hide(WindowInsets.Type.statusBars());
            // Navigation bars are shown explicitly, so leaving full screen brings them back.
            controller.show(WindowInsets.Type.navigationBars());
            return;
        }
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    public static void dismissPopup(PopupWindow popup) {
        try {
            // Exceptions from isShowing or dismiss are swallowed, so this can be called with a
            // popup in any state, including null.
            if (popup != null && popup.isShowing()) {
                popup.dismiss();
            }
        } catch (Exception ignored) {
        }
    }

    // Writes the picture to the thumbnail folder and offers it to the system share sheet.
    public static void shareImage(Context context, Bitmap bitmap) {
        // The same hidden file name is used every time, so each share overwrites the previous
        // picture.
        File file = new File(thumbDir, ".share.jpg");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Only an IOException stops the share; the boolean from compress is not read.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            return;
        }
        // A file:// address may leave the app only without the VM policy's checks.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        Intent intent = new Intent(Intent.ACTION_SEND).setType("image/*").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        // FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity, such as the application
        // context, start the chooser.
        context.startActivity(Intent.createChooser(intent, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static int dpToPx(Context context, float dp) {
        // At density 1.5, 10.5 dp gives round(15.75) = 16 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    // A drag across this many pixels moves a bar by 100.
    public int getDragSpanPx() {
        // 200 dp: on a density 2.0 screen a 400 px drag moves a bar by 100.
        return dpToPx(context, 200.0F);
    }

    public static String stackTraceToString(Throwable throwable) {
        StringWriter writer = new StringWriter();
        // printStackTrace writes the full trace, causes included, into the StringWriter, whose
        // text is returned.
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    // Asked once to unlock the full version; the exit prompts then stop asking.
    public static boolean unlockAsked;
    // An interstitial was put on screen, and later closed.
    public static boolean adShown;
    public static boolean adClosed;

    // A closed interstitial is dropped and the next one loaded, as after CozyMag's own.
    public void onInterstitialClosed() {
        // interstitial is cleared before loadInterstitial, whose null check would otherwise skip
        // the new load.
        adClosed = true;
        interstitial = null;
        loadInterstitial();
        // Stamped at close, so shouldShowAd gives false for the next 180000 ms.
        lastInterstitialDate = new Date();
    }

    // An interstitial may show again once interstitialInterval has passed since the last one.
    public boolean shouldShowAd() {
        // At 179999 ms since the last close this gives false, at 180000 ms true; with no close
        // recorded it gives true.
        return lastInterstitialDate == null || new Date().getTime() - lastInterstitialDate.getTime() >= interstitialInterval;
    }
}
