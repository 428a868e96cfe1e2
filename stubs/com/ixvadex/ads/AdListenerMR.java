// Stand-in for the maker's ad wrapper (the mobile ads SDK is not served): banner events.
package com.ixvadex.ads;

/** Receives the events of a banner. */
public abstract class AdListenerMR {
    public void onAdLoaded() { }
}
