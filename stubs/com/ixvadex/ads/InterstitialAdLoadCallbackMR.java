// Stand-in for the maker's ad wrapper (the mobile ads SDK is not served).
package com.ixvadex.ads;

/** Receives a loaded interstitial. */
public abstract class InterstitialAdLoadCallbackMR {
    public void onAdLoadedMR(InterstitialAdMR interstitialAd) { }

    public void onAdFailedToLoadMR(String error) { }
}
