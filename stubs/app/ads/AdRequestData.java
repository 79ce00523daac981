// Stand-in for the Google Mobile Ads request: it holds nothing.
package app.ads;

public final class AdRequestData {

    public AdRequestData(AdRequestBuilder builder) {
    }
}
