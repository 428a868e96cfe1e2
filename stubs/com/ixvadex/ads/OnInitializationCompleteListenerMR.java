// Stand-in for the maker's ad wrapper (the mobile ads SDK is not served).
package com.ixvadex.ads;

/** Called once ads are initialised. */
public interface OnInitializationCompleteListenerMR {
    void onInitializationComplete(InitializationStatusMR initializationStatus);
}
