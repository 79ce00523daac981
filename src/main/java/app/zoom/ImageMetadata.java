/*
 * Plain holder read by BitmapSaveThread; time must be set before use, and orientation is written
 * as decimal text.
 */
package app.zoom;

import android.text.format.Time;

/** What a saved picture's EXIF tells: its time, orientation, maker and software. */
public final class ImageMetadata {
    public Time time;
    public int orientation;
    public String maker;
    public String software;
}
