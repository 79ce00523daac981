// Stand-in for the Google Mobile Ads request builder: a plain holder.
package app.ads;

public final class AdRequestBuilder {

    public final int kind;

    public AdRequestBuilder(int kind) {
        this.kind = kind;
    }
}
