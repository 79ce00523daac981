// Stand-in for the Google Mobile Ads adapter status.
package ads;

public interface AdapterStatus {

    String getDescription();

    int getLatency();
}
