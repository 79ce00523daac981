// Stand-in for the Google Mobile Ads request builder: it holds nothing.
package app.ads;

public final class AdRequestBuilder {

    public AdRequestBuilder(int kind) {
    }
}
