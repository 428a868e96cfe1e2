// Stand-in for the mobile ads SDK's AdError (the SDK is not served): the error that the ad
// stand-ins in com.ixvadex.ads hand to their callbacks; the app reads none of its parts.
package com.google.android.gms.ads;

/** An ad error: a code, a message and the domain that raised it. */
public class AdError {
    /**
     * Keeps none of its arguments, unlike the SDK's AdError.
     */
    public AdError(int code, String message, String domain) {
    }
}
