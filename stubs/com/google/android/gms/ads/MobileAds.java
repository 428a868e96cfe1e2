// Stand-in for the mobile ads SDK's MobileAds entry point (the SDK is not served): it keeps the
// global request configuration that the ad stand-ins read.
package com.google.android.gms.ads;

/** The ads SDK's global settings. */
public class MobileAds {
    private static RequestConfiguration requestConfiguration = new RequestConfiguration.Builder().build();

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        requestConfiguration = configuration;
    }

    public static RequestConfiguration getRequestConfiguration() { return requestConfiguration; }
}
