/*
 * Drives the app through start-up the way a user would, under Robolectric. launch builds the
 * activity named by each start intent, settle runs the main looper's due work, answerPermissions
 * taps the app's dialog and answers the system request, and draw saves the screen as a PNG. After
 * each screen, launch follows the next started intent that names a component. answerPermissions
 * and draw both read ShadowDialog's latest dialog, so they act on the same dialog.
 */
package com.selsara.CozyMag;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app the way a phone would, with Robolectric as the host: the launcher activity, then
 * each activity the app starts, answering permission requests (Allow, or Deny with -Ddeny=true).
 * The camera looks at -Dpicture=FILE. Each screen is drawn to target/screens/.
 * Run: mvn test -Dtest=StartApp -Dpicture=FILE
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {CameraStandIn.class, TextureViewStandIn.class}, qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        CameraStandIn.install(System.getProperty("picture"));
        // Boolean.getBoolean is false unless the property reads "true", so a plain run allows
        // every permission.
        launch(!Boolean.getBoolean("deny"), new File("target/screens"));
    }

    // Starts the launcher and follows the app's own starts; returns the last activity.
    public static Activity launch(boolean allow, File screens) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = null;
        // shot counts screens from 1, and the loop stops after 9 even if the app keeps starting
        // activities. With no launch intent the loop never runs and null is returned.
        for (int shot = 1; intent != null && shot < 10; shot++) {
            // setup() takes the activity through create, start and resume and makes it visible;
            // the intent is passed in so the activity sees its extras.
            activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            System.out.println("Started activity: " + activity.getClass().getName());
            settle();
            answerPermissions(activity, allow);
            if (screens != null) {
                // Files are named after the shot and the class, as in 1-SplashActivity.png, so
                // they sort in start order.
                draw(activity, new File(screens, shot + "-" + activity.getClass().getSimpleName() + ".png"));
            }
            intent = shadowOf(activity).getNextStartedActivity();
            // Intents without a component name no class to build, so they are skipped;
            // getNextStartedActivity removes each intent it returns.
            while (intent != null && intent.getComponent() == null) {
                intent = shadowOf(activity).getNextStartedActivity();
            }
        }
        return activity;
    }

    // Runs the main looper, delayed messages included, for two seconds of the app's time.
    public static void settle() {
        // idleFor advances the looper's clock, so messages posted with delays up to two seconds
        // run too; longer delays stay queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    // A user taps the app's own permission dialog, then the system's Allow or Deny.
    public static void answerPermissions(Activity activity, boolean allow) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The app's own dialog is tapped only when allowing and the camera is not yet granted (0
        // is PERMISSION_GRANTED); when denying it is left as it is.
        if (allow && dialog instanceof AlertDialog && dialog.isShowing() && activity.checkSelfPermission("android.permission.CAMERA") != 0) {
            ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            settle();
        }
        // With no request recorded for this activity there is nothing to answer.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null) {
            return;
        }
        // One result per requested permission, all with the same answer.
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (allow) {
            // Granting in the shadow application before the callback lets a later
            // checkSelfPermission see the grant.
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        settle();
    }

    // The activity's window with its popups and the latest dialog drawn over it, as a PNG.
    public static void draw(Activity activity, File file) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // A view not yet laid out is 0 by 0, and Bitmap.createBitmap rejects a zero size, so each
        // side is at least 1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        // The activity's popup windows that show, each at its place.
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
            // Only panel windows that are shown and carry this activity's window token are drawn,
            // so other windows and other activities' popups are left out.
            if (params.type == WindowManager.LayoutParams.TYPE_APPLICATION_PANEL && params.token == decor.getWindowToken() && window.isShown()) {
                Rect place = new Rect();
                // Gravity.apply places the popup's size inside the bitmap by its gravity and x/y
                // offsets, giving the corner to translate to.
                Gravity.apply(params.gravity, window.getWidth(), window.getHeight(), new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), params.x, params.y, place);
                // save and restore keep one popup's translation from shifting the next popup.
                canvas.save();
                canvas.translate(place.left, place.top);
                window.draw(canvas);
                canvas.restore();
            }
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View window = dialog.getWindow().getDecorView();
            // The dialog is centred: a 900 px wide window on a 1080 px bitmap starts 90 px in. The
            // translation is never undone because nothing is drawn after it.
            canvas.translate((bitmap.getWidth() - window.getWidth()) / 2f, (bitmap.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + file);
    }
}
