// Stand-in for the maker's ad wrapper (the mobile ads SDK is not served): the events of a
// full-screen ad.
package com.ixvadex.ads;

import com.google.android.gms.ads.AdError;

/** Receives the events of a full-screen ad. */
public class FullScreenContentCallbackMR {
    public void onAdDismissedFullScreenContent() { }

    public void onAdFailedToShowFullScreenContent(AdError adError) { }

    public void onAdShowedFullScreenContent() { }
}
