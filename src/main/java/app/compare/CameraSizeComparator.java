/*
 * Sorts Camera.Size values largest first: kind 2 by width, every other kind by area.
 */
package app.compare;

import android.hardware.Camera;

import java.util.Comparator;

/**
 * Orders camera sizes largest first. Kind 2 compares widths; kinds 3 and 4 compare areas, which
 * the size searches need, since they stop at the first size smaller than their target.
 */
public final class CameraSizeComparator implements Comparator<Camera.Size> {
    public final int kind;

    public CameraSizeComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Camera.Size a, Camera.Size b) {
        // b is compared with a, which reverses the order. For example, 1920x1080 (area 2073600)
        // sorts before 1280x720 (921600). Under kind 2, sizes of equal width compare as 0 and keep
        // their input order in a stable sort.
        switch (kind) {
            case 2:
                return Integer.compare(b.width, a.width);
            default:
                return Integer.compare(b.width * b.height, a.width * a.height);
        }
    }
}
