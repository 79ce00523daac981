/*
 * Tests the picture viewer, CozyImgViewer, on JPEG files written into Harness.pictures(). It
 * covers list order, moving between pictures, zoom gestures, filters, sharpening, rotation,
 * saving, deleting and sharing. Each test writes pictures and opens the viewer through the
 * magnifier's gallery button. It then sends touch events or clicks and uses await until
 * imageHelper holds a new bitmap. Colour checks sample the top band, whose plain colour survives
 * JPEG within a small tolerance. tearDown ends the activity controller kept by open.
 */
package com.selsara.CozyMag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import com.selsara.Common.HImageUtils;

import app.callbacks.MagUtils;

/** The gallery viewer opened from the camera screen's gallery button, with three made pictures. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {CameraStandIn.class, TextureViewStandIn.class}, qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewerTest {
    // Newest last, as MagUtils.newFileName names them; each picture has its own top colour.
    static final String[] NAMES = {"IMG_20240101_120000_000.jpg", "IMG_20240101_120000_001.jpg", "IMG_20240101_120000_002.jpg"};
    // Each picture is 120x160 with its top 80 rows in its TOPS colour and the rest in one shared
    // colour, so the top band tells which file is shown.
    static final int[] TOPS = {Color.rgb(220, 40, 40), Color.rgb(40, 200, 60), Color.rgb(50, 80, 230)};

    // folder holds the test's pictures; controller is set by open and used by tearDown.
    private File folder;
    private ActivityController<CozyImgViewer> controller;

    @Before
    public void setUp() throws Exception {
        Harness.reset();
        folder = Harness.pictures();
        folder.mkdirs();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // Takes the viewer through pause, stop and destroy so its lifecycle ends with the
            // test; controller stays null when open was never called.
            controller.pause().stop().destroy();
        }
    }

    static void writePicture(File file, int top) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(240, 200, 90));
        Canvas canvas = new Canvas(bitmap);
        // The clip limits drawColor to rows 0 to 79, the top half.
        canvas.clipRect(0, 0, 120, 80);
        canvas.drawColor(top);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
    }

    // The viewer opened on the three pictures, once it shows one.
    private CozyImgViewer openOnPictures() throws Exception {
        for (int i = 0; i < 3; i++) {
            writePicture(new File(folder, NAMES[i]), TOPS[i]);
        }
        // The pictures exist before open, so the viewer lists all three.
        CozyImgViewer v = open();
        // A null previous bitmap means any shown picture ends the wait.
        shownAfter(v, null);
        return v;
    }

    // Clicks the camera screen's gallery button and starts the viewer it asks for.
    private CozyImgViewer open() {
        CozyMag mag = Harness.startMag();
        mag.findViewById(R.id.BtnGallery).performClick();
        // The button only asks for the start; the viewer is built here from that intent so it gets
        // the same extras.
        Intent intent = shadowOf(mag).getNextStartedActivity();
        assertEquals(CozyImgViewer.class.getName(), intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(CozyImgViewer.class, intent).setup();
        return controller.get();
    }

    // Runs the main looper and lets real and app time pass, about alike, until done; a task that
    // posts itself again at once (the strip's fling) runs at most 50 times a step.
    static void await(BooleanSupplier done) throws InterruptedException {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // At most 1500 steps of about 10 ms on each clock, roughly 15 s, before the timeout
        // assert.
        for (int step = 0; step < 1500 && !done.getAsBoolean(); step++) {
            // Capping at 50 tasks lets time move on even when a task keeps reposting itself, which
            // would keep the looper busy forever.
            for (int i = 0; i < 50 && !main.isIdle(); i++) {
                main.runOneTask();
            }
            // SystemClock.sleep advances the app's clock for delayed messages; Thread.sleep gives
            // worker threads real time.
            SystemClock.sleep(10);
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    // Waits until the viewer shows a picture other than the given one.
    static Bitmap shownAfter(CozyImgViewer v, Bitmap before) throws InterruptedException {
        // The check is on identity: a new Bitmap object counts as a change even if its pixels
        // match.
        await(() -> v.imageHelper.bitmap != null && v.imageHelper.bitmap != before);
        return v.imageHelper.bitmap;
    }

    // Each channel within 6 of the expected, as JPEG keeps a plain colour.
    static boolean near(int expected, int actual) {
        for (int shift = 0; shift < 24; shift += 8) {
            // Shifts 0, 8 and 16 take blue, green and red; alpha is not compared.
            if (Math.abs((expected >> shift & 0xff) - (actual >> shift & 0xff)) > 6) {
                return false;
            }
        }
        return true;
    }

    static void assertColour(int expected, int actual) {
        assertTrue(String.format("expected %06x, was %06x", expected, actual), near(expected, actual));
    }

    // The picture's top half has the given colour.
    static void assertTop(int expected, Bitmap picture) {
        // Samples half way across and a fifth of the way down, inside the top band of an unrotated
        // picture.
        assertColour(expected, Harness.pixel(picture, .5f, .2f));
    }

    // A quick horizontal swipe across the view's middle.
    static void fling(View view, float from, float to) {
        fling(view, from, to, false);
    }

    // A quick swipe across the view's middle, along y when vertical.
    static void fling(View view, float from, float to, boolean vertical) {
        long t = SystemClock.uptimeMillis();
        // The swipe runs along the centre line across its direction; a horizontal swipe runs at
        // half the view's height.
        float middle = (vertical ? view.getWidth() : view.getHeight()) / 2f;
        for (int i = 0; i <= 5; i++) {
            // Six events 10 ms apart: down at from, then moves, then up at to. For example, 800 to
            // 200 gives 800, 650, 500, 350, 200, 200.
            float at = from + (to - from) * Math.min(i, 4) / 4;
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 5 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            Harness.touch(view, t, t + 10 * i, action, vertical ? middle : at, vertical ? at : middle);
        }
    }

    // Two quick taps in the view's middle.
    private static void doubleTap(View view) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < 2; i++) {
            // The taps are 100 ms apart, each held 50 ms, all at the centre.
            Harness.touch(view, t + 100 * i, t + 100 * i, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f);
            Harness.touch(view, t + 100 * i, t + 50 + 100 * i, MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void opensSavedPicturesNewestFirst() throws Exception {
        // The remembered name picks the picture that opens; the list is newest first, so NAMES[1]
        // sits at index 1.
        MagUtils.pendingName = NAMES[1];
        CozyImgViewer v = openOnPictures();
        Bitmap shown = v.imageHelper.bitmap;
        assertEquals(Arrays.asList(NAMES[2], NAMES[1], NAMES[0]), v.imageNames);
        assertEquals(1, v.selectedIndex);
        assertTop(TOPS[1], shown);
        // A thumbnail is made even for the oldest picture.
        assertTrue(new File(MagUtils.thumbDir, NAMES[0]).exists());
        assertEquals(View.GONE, v.findViewById(R.id.imgNoPhoto).getVisibility());
    }

    @Test
    public void flingOnPictureOrStripShowsNextAndPrevious() throws Exception {
        CozyImgViewer v = openOnPictures();
        Bitmap shown = v.imageHelper.bitmap;
        View picture = v.findViewById(R.id.imgViewer);
        // A leftward fling moves to the next, older picture.
        fling(picture, 800, 200);
        shown = shownAfter(v, shown);
        assertEquals(1, v.selectedIndex);
        assertTop(TOPS[1], shown);
        fling(picture, 200, 800);
        shown = shownAfter(v, shown);
        assertEquals(0, v.selectedIndex);
        // A strip fling can move more than one step, so only the direction is checked. The colour
        // is matched to the index reached: index i shows TOPS[2 - i].
        fling(v.gallery, 900, 100);
        shown = shownAfter(v, shown);
        assertTrue(v.selectedIndex > 0);
        assertTop(TOPS[2 - v.selectedIndex], shown);
        // Zoomed in, a downward fling stops the picture at its top edge and shows the previous one.
        int index = v.selectedIndex;
        doubleTap(picture);
        // The downward swipe runs from 10% to 90% of the height along the centre line.
        fling(picture, picture.getHeight() * .1f, picture.getHeight() * .9f, true);
        shownAfter(v, shown);
        assertEquals(index - 1, v.selectedIndex);
    }

    @Test
    public void doubleTapPinchAndPanZoomThePicture() throws Exception {
        CozyImgViewer v = openOnPictures();
        View picture = v.findViewById(R.id.imgViewer);
        float fit = v.imageHelper.currentScale;
        float x = picture.getWidth() / 2f;
        float y = picture.getHeight() / 2f;
        doubleTap(picture);
        assertEquals(2 * fit, v.imageHelper.currentScale, 0.01f);
        long t = SystemClock.uptimeMillis() + 500;
        Harness.touch(picture, t, t, MotionEvent.ACTION_DOWN, x - 100, y);
        // The second finger lands 200 px from the first, then both move to 400 px apart. This
        // doubles the scale again, from 2 to 4 times the fit.
        Harness.touch(picture, t, t + 10, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, x - 100, y, x + 100, y);
        Harness.touch(picture, t, t + 20, MotionEvent.ACTION_MOVE, x - 200, y, x + 200, y);
        Harness.touch(picture, t, t + 30, MotionEvent.ACTION_UP, x - 200, y);
        assertEquals(4 * fit, v.imageHelper.currentScale, 0.01f);
        float left = v.imageHelper.offsetX;
        // One finger moving 100 px left after the pinch pans the picture by exactly -100.
        Harness.touch(picture, t + 40, t + 40, MotionEvent.ACTION_DOWN, x, y);
        Harness.touch(picture, t + 40, t + 50, MotionEvent.ACTION_MOVE, x - 100, y);
        assertEquals(left - 100, v.imageHelper.offsetX, 0.01f);
    }

    private static void chooseFilter(CozyImgViewer v, int button) {
        v.BtnColorFilter.performClick();
        // The filter popup appears through posted work, so the looper is idled before checking
        // that it is attached.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(v.filterPopupView.isAttachedToWindow());
        v.filterPopupView.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(v.filterPopupView.isAttachedToWindow());
    }

    static float[] rgb(int colour) {
        return new float[] {Color.red(colour) / 255f, Color.green(colour) / 255f, Color.blue(colour) / 255f};
    }

    static int colour(float r, float g, float b) {
        // Clamps each channel to 0..1 and rounds it to 0..255.
        return Color.rgb(Math.round(Math.max(0, Math.min(1, r)) * 255), Math.round(Math.max(0, Math.min(1, g)) * 255),
                Math.round(Math.max(0, Math.min(1, b)) * 255));
    }

    @Test
    public void brightnessAndSepiaAreComputedFromTheFile() throws Exception {
        CozyImgViewer v = openOnPictures();
        Bitmap plain = v.imageHelper.bitmap;
        // Progress 150 is expected to add 0.25 to each channel, clamped at 1.
        v.brightnessBar.setProgress(150);
        Bitmap bright = shownAfter(v, plain);
        chooseFilter(v, R.id.BtnFilterSepia);
        Bitmap sepia = shownAfter(v, bright);
        // The expected colour starts from the unfiltered bitmap, so it holds whatever JPEG did to
        // the file's colours.
        float[] c = rgb(Harness.pixel(plain, .5f, .2f));
        for (int k = 0; k < 3; k++) {
            c[k] = Math.min(1, c[k] + .25f);
        }
        assertTop(colour(c[0], c[1], c[2]), bright);
        // The sepia expectation applies a 3x3 matrix to the brightened colour; red out, for
        // example, is .3588 r + .7044 g + .1368 b.
        assertTop(colour(.3588f * c[0] + .7044f * c[1] + .1368f * c[2], .2990f * c[0] + .5870f * c[1] + .1140f * c[2],
                .2392f * c[0] + .4696f * c[1] + .0912f * c[2]), sepia);
    }

    @Test
    public void filterButtonsSetTheirIdsIconAndThumb() throws Exception {
        CozyImgViewer v = open();
        int[] buttons = {R.id.BtnFilterNone, R.id.BtnFilterNegative, R.id.BtnFilterNGText, R.id.BtnFilterGrayscale,
                R.id.BtnFilterSepia, R.id.BtnFilterNGTextGreen};
        // The filter id for each button, matched by index; the last is 10, not 5.
        int[] ids = {0, 1, 2, 3, 4, 10};
        int[] icons = {R.drawable.img_btn_effect_none, R.drawable.img_btn_effect_negative, R.drawable.img_btn_effect_negative_text,
                R.drawable.img_btn_effect_grayscale, R.drawable.img_btn_effect_sepia, R.drawable.img_btn_effect_green_text};
        for (int i = 0; i < ids.length; i++) {
            chooseFilter(v, buttons[i]);
            assertEquals(ids[i], v.filterId);
            assertEquals(icons[i], shadowOf(v.BtnColorFilter.getDrawable()).getCreatedFromResId());
            // Indexes 2 and 5 are the two text filters, which take the text thumb.
            assertEquals(i == 2 || i == 5 ? R.drawable.seek_thumb_text : R.drawable.seek_thumb_bright,
                    shadowOf(v.brightnessBar.getThumb()).getCreatedFromResId());
        }
        // Closing the chooser keeps the last choice, 10.
        chooseFilter(v, R.id.BtnChooseFilterDialogClose);
        assertEquals(10, v.filterId);
    }

    // Sharpening: centre times 1 + 4s less s times each cross neighbour, s being the bar over 10.
    static void assertSharpened(Bitmap plain, Bitmap shown, float s) {
        // Pixel (60, 79) is the last row of the top band, so its lower neighbour (60, 80) has the
        // other colour and the sharpening is visible.
        float[] c = rgb(plain.getPixel(60, 79));
        float[][] around = {rgb(plain.getPixel(59, 79)), rgb(plain.getPixel(61, 79)), rgb(plain.getPixel(60, 78)), rgb(plain.getPixel(60, 80))};
        for (int k = 0; k < 3; k++) {
            c[k] = c[k] * (1 + 4 * s) - s * (around[0][k] + around[1][k] + around[2][k] + around[3][k]);
        }
        assertColour(colour(c[0], c[1], c[2]), shown.getPixel(60, 79));
    }

    @Test
    public void sharpenFollowsItsButtonAndBar() throws Exception {
        CozyImgViewer v = openOnPictures();
        Bitmap plain = v.imageHelper.bitmap;
        v.BtnSharpen.performClick();
        assertEquals(View.VISIBLE, v.sharpenBar.getVisibility());
        Bitmap shown = shownAfter(v, plain);
        // The bar starts at 50, so s = 5: the centre weighs 21 and each neighbour -5.
        assertSharpened(plain, shown, 5);
        v.sharpenBar.setProgress(20);
        shown = shownAfter(v, shown);
        assertSharpened(plain, shown, 2);
        v.BtnSharpen.performClick();
        assertEquals(View.INVISIBLE, v.sharpenBar.getVisibility());
        // With sharpening off, the pixels equal the plain picture again.
        assertTrue(plain.sameAs(shownAfter(v, shown)));
    }

    @Test
    public void rotateTurnsThePictureAndTheNextStartsUnrotated() throws Exception {
        CozyImgViewer v = openOnPictures();
        Bitmap shown = v.imageHelper.bitmap;
        v.BtnRotate.performClick();
        shown = shownAfter(v, shown);
        // Turned a quarter clockwise, the 120x160 picture becomes 160 wide with its top colour on
        // the right.
        assertEquals(160, shown.getWidth());
        assertColour(TOPS[2], Harness.pixel(shown, .9f, .5f));
        fling(v.findViewById(R.id.imgViewer), 800, 200);
        shown = shownAfter(v, shown);
        // The next picture is shown at its own width of 120, so the turn is not carried over.
        assertEquals(120, shown.getWidth());
        assertTop(TOPS[1], shown);
    }

    @Test
    public void saveWritesTheEditedPictureAsANewFile() throws Exception {
        CozyImgViewer v = openOnPictures();
        Bitmap shown = v.imageHelper.bitmap;
        chooseFilter(v, R.id.BtnFilterNegative);
        shownAfter(v, shown);
        v.BtnSave.performClick();
        // The saved copy is listed as a fourth name and selected at index 0, as the newest.
        await(() -> v.imageNames.size() == 4 && v.selectedIndex == 0);
        String name = v.imageNames.get(0);
        // MagUtils.pendingName holds the name of the file just saved.
        assertEquals(MagUtils.pendingName, name);
        assertTrue(new File(MagUtils.thumbDir, name).exists());
        Bitmap saved = BitmapFactory.decodeFile(new File(folder, name).getPath());
        // Negative turns each channel x into 255 - x. 0xffffff minus a colour does the same per
        // channel because no channel borrows, so (50, 80, 230) becomes (205, 175, 25).
        assertTop(0xffffff - TOPS[2], saved);
    }

    @Test
    public void deleteAfterConfirmingRemovesTheShownPicture() throws Exception {
        CozyImgViewer v = openOnPictures();
        Bitmap shown = v.imageHelper.bitmap;
        // Each round deletes the newest picture, shown at index 0, and the next newest appears;
        // after NAMES[2] goes, TOPS[1] shows.
        for (int left = 2; left >= 0; left--) {
            String name = v.imageNames.get(0);
            v.BtnDelete.performClick();
            // The delete happens only on the confirm dialog's positive button.
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(new File(folder, name).exists());
            assertEquals(left, v.imageNames.size());
            if (left > 0) {
                shown = shownAfter(v, shown);
                assertTop(TOPS[left - 1], shown);
            }
        }
        assertEquals(View.VISIBLE, v.findViewById(R.id.imgNoPhoto).getVisibility());
        assertNull(((BitmapDrawable) v.imageHelper.imageView.getDrawable()).getBitmap());
        // With nothing shown, Save brings no deleted picture back.
        v.BtnSave.performClick();
        await(() -> v.txtToast.getVisibility() == View.VISIBLE);
        assertEquals(v.getString(R.string.strErrSave), v.txtToast.getText().toString());
        // listImageFiles gives null for a folder with no pictures, so Save wrote no file.
        assertNull(HImageUtils.listImageFiles(folder.getPath()));
    }

    @Test
    public void shareSendsTheShownPicture() throws Exception {
        CozyImgViewer v = openOnPictures();
        v.BtnShare.performClick();
        // The started intent wraps the SEND intent in EXTRA_INTENT, as a chooser does.
        Intent send = shadowOf(v).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        // The shared file is the newest picture, which is the one shown, as a file URI.
        assertEquals(Uri.fromFile(new File(folder, NAMES[2])), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void backReturnsToTheCamera() throws Exception {
        CozyImgViewer v = open();
        v.BtnBack.performClick();
        assertTrue(v.isFinishing());
    }

    @Test
    public void emptyFolderShowsNoPhoto() throws Exception {
        CozyImgViewer v = open();
        // With no files the viewer shows the no-photo view; await fails after its timeout if it
        // never does.
        await(() -> v.findViewById(R.id.imgNoPhoto).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aRememberedNameNoLongerListedSelectsTheNewest() throws Exception {
        // A name with no file in the folder.
        MagUtils.pendingName = "IMG_20230101_120000_000.jpg";
        CozyImgViewer v = openOnPictures();
        Bitmap shown = v.imageHelper.bitmap;
        assertEquals(0, v.selectedIndex);
        assertTop(TOPS[2], shown);
        MagUtils.pendingName = "IMG_20230101_120000_000.jpg";
        // Pause and resume reload the picture; the same unlisted name again falls back to the
        // newest.
        controller.pause().resume();
        await(() -> v.imageHelper.bitmap != shown);
        assertEquals(0, v.selectedIndex);
    }

    @Test
    public void landscapeShowsThePictureTurnedAndSavesItUpright() throws Exception {
        // With MagUtils.orientation 0 the viewer shows pictures turned: 160 wide, with the top
        // colour on the right.
        MagUtils.orientation = 0;
        CozyImgViewer v = openOnPictures();
        Bitmap shown = v.imageHelper.bitmap;
        assertEquals(160, shown.getWidth());
        assertColour(TOPS[2], Harness.pixel(shown, .9f, .5f));
        v.BtnSave.performClick();
        await(() -> v.imageNames.size() == 4);
        Bitmap saved = BitmapFactory.decodeFile(new File(folder, v.imageNames.get(0)).getPath());
        // The saved file keeps the original 120x160 upright layout.
        assertEquals(120, saved.getWidth());
        assertTop(TOPS[2], saved);
    }

    @Test
    public void listHoldsPicturesOnlyNewestFirst() throws Exception {
        // An empty folder gives null, not an empty list.
        assertNull(HImageUtils.listImageFiles(folder.getPath()));
        // Extensions match whatever their case (PNG), gif counts as a picture and a text file does
        // not; names come back newest first.
        String[] names = {"IMG_20240101_120000_000.jpg", "IMG_20240101_120000_001.PNG", "IMG_20240101_120000_002.gif", "notes.txt"};
        for (String name : names) {
            new File(folder, name).createNewFile();
        }
        assertEquals(Arrays.asList(names[2], names[1], names[0]), HImageUtils.listImageFiles(folder.getPath()));
    }
}
