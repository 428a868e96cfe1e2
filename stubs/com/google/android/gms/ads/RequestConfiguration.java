// Stand-in for the mobile ads SDK's RequestConfiguration (the SDK is not served): the global
// request settings, here the test device ids, which only the ad server (not rebuilt) would read.
package com.google.android.gms.ads;

import java.util.List;

/** Global ad request settings. */
public class RequestConfiguration {

    /** Builds a RequestConfiguration. */
    public static class Builder {
        /**
         * Discards the ids, unlike the SDK.
         */
        public Builder setTestDeviceIds(List<String> ids) {
            return this;
        }

        public RequestConfiguration build() { return new RequestConfiguration(); }
    }
}
