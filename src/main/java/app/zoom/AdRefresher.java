/*
 * Unmutes the music audio stream through the system AudioManager; context is used only to reach
 * that service.
 */
package app.zoom;

import android.content.Context;
import android.media.AudioManager;

/** After a full-screen ad closes, the music that was muted for it is heard again. */
public final class AdRefresher {
    public static void refresh(Context context) {
        ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setStreamMute(AudioManager.STREAM_MUSIC, false);
    }
}
