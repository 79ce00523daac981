/*
 * Logs banner results: c() logs the error's b field as a failure and f() logs a load. Kind 1 logs
 * under tag MAGVIEWM and any other kind under MAGAPP-M; nothing else is done.
 */
package com.google.android.gms.internal.ads;

import android.util.Log;

import b4.b_2;
import p3.m_2;

/** Banner listener of the app's screens: kind 1 is CozyImgViewer's banner, kind 2 CozyMag's. */
public final class BannerListener extends b_2 {
    public final Object host;
    public final int kind;

    public BannerListener(Object host, int kind) {
        this.host = host;
        this.kind = kind;
    }

    @Override
    public final void c(m_2 error) {
        Log.d(kind == 1 ? "MAGVIEWM" : "MAGAPP-M", "Banner: failed to load - " + error.b);
    }

    @Override
    public final void f(Object ad) {
        Log.d(kind == 1 ? "MAGVIEWM" : "MAGAPP-M", "### LOADED : Banner");
    }
}
