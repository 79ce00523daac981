// Stand-in for the Google Mobile Ads load callback; the app overrides what it needs.
package b4;

import p3.m_2;

public abstract class b_2 {

    // Load failed.
    public void c(m_2 error) {
    }

    // Loaded.
    public void f(Object ad) {
    }
}
