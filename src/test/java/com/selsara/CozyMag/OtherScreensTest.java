/*
 * Opens CozyImgShare and EndActivity by explicit intents and drives them. The share test writes a
 * still JPEG and an animated GIF built by gif() into the emptied picture folder. It then uses
 * ViewerTest's helpers to wait, fling and compare pixels while checking the list order, the
 * counter, playback, the sent picture and the return to CozyMag. The end test checks that
 * EndActivity finishes with result 2001 at once, or, with an ad object held at a qualifying launch
 * count, only after returning from the ad and fading out.
 */
package com.selsara.CozyMag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import com.google.android.gms.internal.ads.kp;

import app.callbacks.MagUtils;

/** The screens from another version, which nothing in the app starts, opened by an explicit intent. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {CameraStandIn.class, TextureViewStandIn.class}, qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OtherScreensTest {
    @Before
    public void setUp() {
        Harness.reset();
        // Cleared here because reset() does not touch it and the end test reads it.
        MagUtils.adShown = false;
    }

    // An 8 x 8 GIF whose frames show the given entries of a red, green, blue, black palette, 200 ms
    // each. Each pixel's LZW code follows a clear code, so every code keeps 3 bits.
    static byte[] gif(int... frames) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write("GIF89a".getBytes());
        out.write(new byte[] {8, 0, 8, 0, (byte) 0x91, 0, 0, (byte) 255, 0, 0, 0, (byte) 255, 0, 0, 0, (byte) 255, 0, 0, 0});
        for (int frame : frames) {
            out.write(new byte[] {0x21, (byte) 0xF9, 4, 4, 20, 0, 0, 0, 0x2C, 0, 0, 0, 0, 8, 0, 8, 0, 0, 2, 49});
            // 129 codes of 3 bits need 387 bits, which fit in 49 bytes (392 bits).
            byte[] block = new byte[49];
            for (int bit = 0; bit < 129 * 3; bit++) {
                // Even indices 0 to 126 get code 4 and odd indices 1 to 127 get the palette entry,
                // so each of the 64 pixels follows a 4. Index 128, the last, gets code 5.
                int code = bit / 3 == 128 ? 5 : bit / 3 % 2 == 0 ? 4 : frame;
                // Bits are packed least significant first: bit b % 3 of the code goes to bit b % 8
                // of byte b / 8. For example, bit 3 is bit 0 of the first pixel's code and lands
                // at bit 3 of byte 0.
                block[bit / 8] |= (code >> bit % 3 & 1) << bit % 8;
            }
            out.write(block);
            // A zero-length block ends the frame's image data.
            out.write(0);
        }
        // The GIF trailer byte ends the file.
        out.write(0x3B);
        return out.toByteArray();
    }

    static int shown(CozyImgShare share) {
        // Reads the pixel at half the width and a fifth of the height of the shown bitmap. The
        // cast throws if the drawable is not a BitmapDrawable.
        return Harness.pixel(((BitmapDrawable) share.imageView.getDrawable()).getBitmap(), .5f, .2f);
    }

    @Test
    public void imgShareListsShowsPlaysSharesAndCloses() throws Exception {
        File folder = Harness.pictures();
        folder.mkdirs();
        // The two names differ only in their last digits and extension, and the list puts the
        // later name, the GIF, first.
        String still = "IMG_20240101_120000_000.jpg";
        String moving = "IMG_20240101_120000_001.gif";
        ViewerTest.writePicture(new File(folder, still), ViewerTest.TOPS[0]);
        try (FileOutputStream out = new FileOutputStream(new File(folder, moving))) {
            // Frames 0, 1 and 2 are palette entries red, green and blue.
            out.write(gif(0, 1, 2));
        }
        ActivityController<CozyImgShare> controller = Robolectric.buildActivity(CozyImgShare.class,
                new Intent(RuntimeEnvironment.getApplication(), CozyImgShare.class)).setup();
        CozyImgShare share = controller.get();
        assertEquals(Arrays.asList(moving, still), share.fileNames);
        assertEquals("1/2", share.counterPortrait.getText().toString());
        // The GIF is newest, so it shows first and plays its red, green and blue frames.
        Set<Integer> seen = new HashSet<>();
        // Polls until all three colours have been sampled; the drawable may be null before the
        // first frame is decoded.
        ViewerTest.await(() -> {
            if (share.imageView.getDrawable() != null) {
                seen.add(shown(share));
            }
            return seen.containsAll(Arrays.asList(Color.RED, Color.GREEN, Color.BLUE));
        });

        // The fling moves on to the next file, the still picture.
        ViewerTest.fling(share.imageView, 800, 200);
        // Compares with near rather than equality, because JPEG encoding shifts colours slightly.
        ViewerTest.await(() -> ViewerTest.near(ViewerTest.TOPS[0], shown(share)));
        assertEquals("2/2", share.counterPortrait.getText().toString());

        share.shareButton.performClick();
        ViewerTest.await(() -> shadowOf(share).peekNextStartedActivity() != null);
        // The started intent carries the send intent as its EXTRA_INTENT.
        Intent send = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The copy written for sharing must hold the still picture on screen at the time, not the
        // GIF.
        Bitmap sent = BitmapFactory.decodeFile(new File(MagUtils.thumbDir, ".share.jpg").getPath());
        ViewerTest.assertTop(ViewerTest.TOPS[0], sent);

        share.closeButton.performClick();
        ViewerTest.await(share::isFinishing);
        // Closing finishes the screen and starts CozyMag.
        assertEquals(CozyMag.class.getName(), shadowOf(share).getNextStartedActivity().getComponent().getClassName());
        controller.pause().stop().destroy();
    }

    @Test
    public void endActivityFinishesWith2001AtOnceOrAfterItsAdAndFade() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EndActivity.class);
        // With no ad held and the reset launch count of 1, the screen finishes during setup.
        EndActivity end = Robolectric.buildActivity(EndActivity.class, intent).setup().get();
        assertTrue(end.isFinishing());
        assertEquals(2001, shadowOf(end).getResultCode());
        // An interstitial held at an odd launch past the fifth is shown; back from it, the screen fades out.
        MagUtils.launchCount = 7;
        // An object of class kp is placed in the interstitial field of the MagUtils instance.
        MagUtils.getInstance(RuntimeEnvironment.getApplication()).interstitial = new kp();
        ActivityController<EndActivity> controller = Robolectric.buildActivity(EndActivity.class, intent).setup();
        end = controller.get();
        // Showing the ad keeps the screen open.
        assertTrue(MagUtils.adShown && !end.isFinishing());
        // Pausing and resuming acts as the return from the ad; after it, the front layout shows
        // for the fade.
        controller.pause().resume();
        assertTrue(end.frontLayout.getVisibility() == View.VISIBLE && !end.isFinishing());
        // One second of looper time lets the fade run out, and the screen then finishes with 2001.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(end.isFinishing());
        assertEquals(2001, shadowOf(end).getResultCode());
    }
}
