/*
 * A mutable carrier whose kind is fixed at construction, while path and connection stay null until
 * they are set.
 */
package media;

import android.media.MediaScannerConnection;

/**
 * The path to scan and the scanner connection that HImageUtils.scanMediaFile hands to MediaScanListener.
 */
public final class MediaScanHolder {
    public final int kind;
    public String path;
    public MediaScannerConnection connection;

    public MediaScanHolder(int kind) {
        this.kind = kind;
    }
}
