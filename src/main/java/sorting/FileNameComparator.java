/*
 * Orders strings by natural order, reversed.
 */
package sorting;

import java.util.Comparator;

/**
 * File-name order; kind 5 (the viewer's list) is descending, so the newest time-stamped picture comes first.
 */
public final class FileNameComparator implements Comparator<String> {
    public final int kind;

    public FileNameComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(String a, String b) {
        // The arguments are swapped whatever kind holds, so "b.jpg" sorts before "a.jpg".
        return b.compareTo(a);
    }
}
