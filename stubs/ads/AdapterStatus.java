// Stand-in for the Google Mobile Ads adapter status.
package ads;

public final class AdapterStatus {

    public final String description;
    public final int latency;

    public AdapterStatus(String description, int latency) {
        this.description = description;
        this.latency = latency;
    }

    public String getDescription() {
        return description;
    }

    public int getLatency() {
        return latency;
    }
}
