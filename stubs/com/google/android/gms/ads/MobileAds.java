// Stand-in for the mobile ads SDK's MobileAds entry point (the SDK is not served): the global
// request configuration only tells the ad server which devices are test devices, and there is
// no ad server, so it is taken and changes nothing.
package com.google.android.gms.ads;

/** The ads SDK's global settings. */
public class MobileAds {
    public static void setRequestConfiguration(RequestConfiguration configuration) {
    }
}
