/*
 * Decodes an image file on its own thread and replays it frame by frame. Each pass draws the
 * drawable into a fresh bitmap, publishes that bitmap in the static frame and sends the handler's
 * message, so the receiver reads frame when the message arrives. The drawable reports when its
 * next frame is due through scheduleDrawable, and the loop sleeps until then. Setting cancelled
 * from another thread ends the loop at its next pass.
 */
package imaging;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ImageDecoder;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.SystemClock;

import java.io.File;

/**
 * Plays a GIF: each frame is drawn into the static frame, and the given message is sent for it.
 * It runs until cancelled, or until the GIF has no next frame (a still image, or the last loop).
 */
public class GifLoader extends Thread implements Drawable.Callback
{
    public static Bitmap frame;
    /**
     * Volatile so that a cancel set on another thread is seen at the next loop check.
     */
    public volatile boolean cancelled = false;

    String path;
    Handler handler;
    int what;
    // Uptime at which the drawable asks to be drawn again; 0 when it asks for nothing.
    long nextFrameTime;

    public GifLoader(Context context, String path, Handler handler, int what)
    {
        this.path = path;
        this.handler = handler;
        this.what = what;
    }

    @Override
    public void run()
    {
        try {
            Drawable gif = ImageDecoder.decodeDrawable(ImageDecoder.createSource(new File(path)));
            gif.setBounds(0, 0, gif.getIntrinsicWidth(), gif.getIntrinsicHeight());
            // The drawable reports its next frame only to its callback, so the callback must be
            // set before the first draw.
            gif.setCallback(this);
            if(gif instanceof AnimatedImageDrawable) {
                ((AnimatedImageDrawable)gif).start();
            }

            while(!cancelled) {
                // A drawn frame tells through scheduleDrawable when the next one is due.
                nextFrameTime = 0;
                // A new bitmap is made for each frame, so a bitmap already handed out through
                // frame is never drawn over.
                Bitmap bitmap = Bitmap.createBitmap(gif.getIntrinsicWidth(), gif.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                gif.draw(new Canvas(bitmap));
                frame = bitmap;
                handler.sendEmptyMessage(what);

                // A running GIF asks for nothing when its next frame is under a millisecond away.
                if(nextFrameTime == 0 && !(gif instanceof AnimatedImageDrawable && ((AnimatedImageDrawable)gif).isRunning())) {
                    break;
                }
                // Waits until the due time, but never less than 10 ms. A frame due 100 ms ahead
                // sleeps 100 ms, while a running GIF with nextFrameTime 0 gives a negative
                // difference and sleeps 10 ms.
                Thread.sleep(Math.max(nextFrameTime - SystemClock.uptimeMillis(), 10));
            }
        } catch (Throwable e) {
            // An unreadable file, or a system without ImageDecoder (before API 28), shows no frame.
        }
    }

    public void invalidateDrawable(Drawable who)
    {
    }

    public void scheduleDrawable(Drawable who, Runnable runnable, long when)
    {
        nextFrameTime = when;
    }

    public void unscheduleDrawable(Drawable who, Runnable runnable)
    {
    }
}
