// Stand-in for the Google Mobile Ads request: a plain holder of its builder.
package app.ads;

public final class AdRequestData {

    public final AdRequestBuilder builder;

    public AdRequestData(AdRequestBuilder builder) {
        this.builder = builder;
    }
}
