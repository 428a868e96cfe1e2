// Stand-in for the maker's ad wrapper (the mobile ads SDK is not served): initialisation, which
// here has nothing to set up and reports completion on the main thread.
package com.ixvadex.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** Initialises ads. */
public class MobileAdsMR {
    public static void initialize(Context context, final OnInitializationCompleteListenerMR listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationComplete(new InitializationStatusMR());
            }
        });
    }
}
