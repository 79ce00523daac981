// Stand-in for the Google Mobile Ads load error, with the no-fill failure every stand-in load ends in.
package p3;

import android.os.Handler;

import b4.b_2;

public final class m_2 {

    public static final int NO_FILL = 3;

    public final int a;
    public final String b;

    public m_2(int code, String message) {
        a = code;
        b = message;
    }

    // Posts the no-fill failure to callback on handler's thread; a null callback hears nothing.
    public static void postNoFill(Handler handler, String adUnitId, b_2 callback) {
        if (callback == null) {
            return;
        }
        m_2 error = new m_2(NO_FILL, "No fill for ad unit " + adUnitId);
        handler.post(() -> callback.c(error));
    }

    @Override
    public String toString() {
        return "LoadAdError{code=" + a + ", message=" + b + "}";
    }
}
