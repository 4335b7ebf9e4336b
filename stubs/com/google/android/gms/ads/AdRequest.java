// Stand-in for the ad SDK's AdRequest (ads are not rebuilt here): a request carries nothing.
package com.google.android.gms.ads;

public class AdRequest {

    /** The error code a load reports when no ad is served. */
    static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {

        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
