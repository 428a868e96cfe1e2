// Stand-in for the maker's ad wrapper (com.ixvadex.ads, over the mobile ads SDK, which is not
// served): a banner size in dp. No ad is fetched; the size only shapes the placeholder banner.
package com.ixvadex.ads;

import android.content.Context;

/** A banner size in dp. */
public class AdSizeMR {
    /** The smart banner: full width, 50 dp high on phones and 90 dp on tall screens. */
    public static final AdSizeMR SMART_BANNER = new AdSizeMR(-1);

    private final int heightDp;

    AdSizeMR(int heightDp) {
        this.heightDp = heightDp;
    }

    /** An anchored adaptive banner for the given width: 50 dp high, 90 dp from 728 dp wide. */
    public static AdSizeMR getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int widthDp) {
        return new AdSizeMR(widthDp >= 728 ? 90 : 50);
    }

    public AdSizeMR getAdSize() { return this; }

    public int getHeight() { return heightDp >= 0 ? heightDp : 50; }

    public int getHeightInPixels(Context context) {
        int height = heightDp;
        if (height < 0) {
            height = context.getResources().getConfiguration().screenHeightDp > 720 ? 90 : 50;
        }
        return Math.round(height * context.getResources().getDisplayMetrics().density);
    }
}
