// Stand-in for the Google Mobile Ads full-screen content callback; the app overrides what it needs.
package p3;

public abstract class v_2 {

    // Clicked.
    public void a() {
    }

    // Dismissed.
    public void b() {
    }

    // Failed to show.
    public void d(a_2 error) {
    }

    // Impression recorded.
    public void e() {
    }

    // Shown.
    public void g() {
    }
}
