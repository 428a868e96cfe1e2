/*
 * Keeps one loaded interstitial ad in a static field and shows it on request.
 * createAndLoadInterstitialAd loads an ad. When it loads, it stores the ad and attaches a callback
 * that marks it as showing and reports the show to ApplicationMain. On dismissal, that callback
 * clears the ad and loads the next one, so each dismissal starts a new load. showInterstitial
 * shows the stored ad only if ads are not removed and ApplicationMain allows it; if nothing is
 * loaded yet, it only logs.
 */
package com.ixvadex.weather.clock.library;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdError;
import com.ixvadex.ads.AdRequestMR;
import com.ixvadex.ads.FullScreenContentCallbackMR;
import com.ixvadex.ads.InterstitialAdLoadCallbackMR;
import com.ixvadex.ads.InterstitialAdMR;
import com.ixvadex.alarm.clock.neon.R;
import com.ixvadex.mobilerisecommonlibrary.Log;

public class AdManagerInterstitial {
    /**
     * Shared by all instances; null until a load succeeds and again after each dismissal.
     */
    public static InterstitialAdMR mInterstitialAd;

    private static AdManagerInterstitial singleton = null;

    Context context;

    public AdManagerInterstitial(Context context) {
        this.context = context;
    }

    /**
     * Lazy singleton: the context from the first call is kept, and later context arguments are
     * ignored.
     */
    public static AdManagerInterstitial getInstance(Context context) {
        if (singleton == null) {
            singleton = new AdManagerInterstitial(context);
        }

        return singleton;
    }

    public void createAndLoadInterstitialAd(final Context context) {
        AdRequestMR adRequest = FragmentActivityAbstractAds.getNewAdRequest(context);

        InterstitialAdLoadCallbackMR interstitialAdLoadCallback = new InterstitialAdLoadCallbackMR() {
            @Override
            public void onAdLoadedMR(InterstitialAdMR mInterstitialAd) {
                Log.d(Constants.LOG_TAG, "Google Ads Interstitial onAdLoaded");
                // The callback parameter has the same name as the static field, so the field is
                // written with its class name.
                AdManagerInterstitial.mInterstitialAd = mInterstitialAd;
                // Internal Listener
                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallbackMR() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent();
                        // Clears the showing flag and drops the used ad before requesting the next
                        // one, since a dismissed interstitial cannot be shown again.
                        AdManagerInterstitial.mInterstitialAd.isIntersitialShowing = false;
                        AdManagerInterstitial.mInterstitialAd = null;
                        // Reloads with the context captured by the original load call, so the ad
                        // is replaced after every dismissal.
                        createAndLoadInterstitialAd(context);
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        super.onAdFailedToShowFullScreenContent(adError);
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        super.onAdShowedFullScreenContent();
                        AdManagerInterstitial.mInterstitialAd.isIntersitialShowing = true;
                        ApplicationMain.fullScreenAdShowed();
                    }
                });
            }
        };

        // The ad is available in mInterstitialAd only after onAdLoadedMR runs, so showInterstitial
        // may find null until then.
        InterstitialAdMR
                .load(context, context.getString(R.string.admob_interstitial_home), adRequest, interstitialAdLoadCallback);

    }

    public InterstitialAdMR getInterstitialAd() {
        return mInterstitialAd;
    }

    public void showInterstitial(Activity activity) {
        // Uses the context stored at construction, not the activity passed in.
        if (!Constants.isAdsRemoved(context)) {
            if (ApplicationMain.isInterstitalShowOk()) {
                getInstance(activity);
                if (mInterstitialAd != null) {
                    Log.d(Constants.LOG_TAG, "ads The interstitial Show");
                    mInterstitialAd.show(activity);
                } else {
                    Log.d(Constants.LOG_TAG, "ads The interstitial wasn't loaded yet.");
                }
            }
        }
    }
}
