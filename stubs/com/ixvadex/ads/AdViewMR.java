// Stand-in for the maker's ad wrapper (the mobile ads SDK is not served): a banner that shows a
// plain placeholder, the word "Ad" on a grey bar of the banner's height, and no ad content.
package com.ixvadex.ads;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** A banner view. */
public class AdViewMR {
    private final TextView placeholder;
    private AdSizeMR adSize = AdSizeMR.SMART_BANNER;
    private AdListenerMR adListener;

    public AdViewMR(Activity activity) {
        placeholder = new TextView(activity);
        placeholder.setText("Ad");
        placeholder.setGravity(Gravity.CENTER);
        placeholder.setTextColor(Color.BLACK);
        placeholder.setBackgroundColor(Color.LTGRAY);
        placeholder.setContentDescription("Ad");
    }

    public void setAdSize(AdSizeMR adSize) { this.adSize = adSize; }

    public void setAdUnitId(String adUnitId) { }

    public View getAdView() { return placeholder; }

    public void setAdListener(AdListenerMR adListener) { this.adListener = adListener; }

    /** Sizes the placeholder and reports it loaded on the main thread. */
    public void loadAd(AdRequestMR adRequest) {
        ViewGroup.LayoutParams params = placeholder.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        }
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = adSize.getHeightInPixels(placeholder.getContext());
        placeholder.setLayoutParams(params);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }
        });
    }

    public void pause() { }

    public void resume() { }

    public void destroy() {
        adListener = null;
        if (placeholder.getParent() instanceof ViewGroup) {
            ((ViewGroup) placeholder.getParent()).removeView(placeholder);
        }
    }
}
