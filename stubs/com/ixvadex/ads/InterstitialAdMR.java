// Stand-in for the maker's ad wrapper (the mobile ads SDK is not served): a full-screen ad that
// shows a plain placeholder, the word "Ad" on a full-screen dialog that a tap or back closes, and
// no ad content.
package com.ixvadex.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdError;

/** A loaded full-screen ad; it can be shown once. */
public class InterstitialAdMR {
    public boolean isIntersitialShowing = false;
    private FullScreenContentCallbackMR callback = new FullScreenContentCallbackMR();
    private boolean shown;
    private Dialog dialog;

    /** Loads an ad for the unit and hands it to the callback on the main thread. */
    public static void load(Context context, String adUnitId, AdRequestMR adRequest, final InterstitialAdLoadCallbackMR loadCallback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loadCallback.onAdLoadedMR(new InterstitialAdMR());
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallbackMR callback) {
        this.callback = callback != null ? callback : new FullScreenContentCallbackMR();
    }

    public void show(Activity activity) {
        if (shown || activity.isFinishing()) {
            callback.onAdFailedToShowFullScreenContent(new AdError(1, shown ? "The ad has already been shown." : "The activity is finishing.", "com.ixvadex.ads"));
            return;
        }
        shown = true;
        TextView placeholder = new TextView(activity);
        placeholder.setText("Ad");
        placeholder.setGravity(Gravity.CENTER);
        placeholder.setTextColor(Color.BLACK);
        placeholder.setBackgroundColor(Color.LTGRAY);
        placeholder.setTextSize(48);
        dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(placeholder);
        placeholder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                callback.onAdDismissedFullScreenContent();
            }
        });
        dialog.show();
        callback.onAdShowedFullScreenContent();
    }
}
