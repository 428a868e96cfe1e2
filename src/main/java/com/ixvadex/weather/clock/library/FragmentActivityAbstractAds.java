/*
 * Base activity that owns the bottom banner and starts interstitial loading. initializeAds starts
 * the ads SDK, and when the SDK reports completion, loadAds requests an interstitial and then
 * either builds the banner or, for app id 6, hides the banner area. The banner lives in
 * adViewGoogle, which this class pauses, resumes and destroys along with the activity.
 * showBannerAds is called when a banner loads and does nothing here unless a subclass overrides
 * it.
 */
package com.ixvadex.weather.clock.library;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.ixvadex.ads.AdListenerMR;
import com.ixvadex.ads.AdRequestMR;
import com.ixvadex.ads.AdSizeMR;
import com.ixvadex.ads.AdViewMR;
import com.ixvadex.ads.InitializationStatusMR;
import com.ixvadex.ads.MobileAdsMR;
import com.ixvadex.ads.OnInitializationCompleteListenerMR;
import com.ixvadex.alarm.clock.neon.R;
import com.ixvadex.consent.ConsentInformationMR;
import com.ixvadex.mobilerisecommonlibrary.Log;

import java.util.Arrays;

public abstract class FragmentActivityAbstractAds extends FragmentActivity
{
	public boolean isInterstitialShownAtStartApp = false;
	public boolean isInterstitialShownAtStartAppTimeOut = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Set after super.onCreate, so it applies to views inflated after this point.
		setTheme(R.style.Black_Background_And_Full_Screen_Style);
		

		if(Constants.isApplicationUnityWeather())
		{
			// Unity Weather builds force app style 6.
			HelperWeatherClockLibrary.setAppStyleId(this, 6);
		}
	}


	@Override
	protected void onStart()
	{
		super.onStart();

	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

	/**
	 * Null until initBottomBannerAdsMR has built a banner; the lifecycle methods check for that.
	 */
	AdViewMR adViewGoogle;

	@Override
	public void onPause() {
		if (adViewGoogle != null) {
			adViewGoogle.pause();
			Log.d(Constants.LOG_TAG, "adViewGoogle pause");
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (adViewGoogle != null) {
			adViewGoogle.resume();
			Log.d(Constants.LOG_TAG, "adViewGoogle resume");
		}


		// When ads are shown and the container is still invisible, it is revealed after 3000 ms.
		// Every subclass layout must contain linearLayoutForAd, or the visibility call fails on
		// null.
		if(!Constants.isAdsRemoved(this))
		{
			final LinearLayout linearLayoutForAd = ((LinearLayout)findViewById(R.id.linearLayoutForAd));
			if(linearLayoutForAd.getVisibility() == View.INVISIBLE)
			{
				linearLayoutForAd.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						linearLayoutForAd.setVisibility(View.VISIBLE);
					}
				}, 3000);
			}
		}


	}

	@Override
	public void onDestroy() {
		if (adViewGoogle != null) {
			adViewGoogle.destroy();
		}
		super.onDestroy();
	}

	/**
	 * Sets the process-wide test device list before each request, then builds a personalized or
	 * non-personalized request from the stored consent flag.
	 */
	public static AdRequestMR getNewAdRequest(Context context)
	{
		boolean isPersonalizedAdsAllowed = Constants.isPersonalizedAdsAllowed(context);
		String[] testDeviceIdsArray = context.getResources().getStringArray(R.array.test_device_ids);
		RequestConfiguration configuration = new RequestConfiguration.Builder().setTestDeviceIds(Arrays.asList(testDeviceIdsArray)).build();
		MobileAds.setRequestConfiguration(configuration);

		AdRequestMR.BuilderMR builder = new AdRequestMR.BuilderMR();
		if(isPersonalizedAdsAllowed)
		{
			return builder.build();
		}else
		{
			builder.setPersonalizedAdsAllowedFalse();
			return builder.build();
		}
	}

	/**
	 * Ads are loaded only from the completion callback, so nothing is requested before the SDK is
	 * ready.
	 */
	public void initializeAds(final LinearLayout linearLayoutForAd, final boolean isPersonalizedAds)
	{
		MobileAdsMR.initialize(FragmentActivityAbstractAds.this, new OnInitializationCompleteListenerMR() {
			@Override
			public void onInitializationComplete(InitializationStatusMR initializationStatus) {
				loadAds(linearLayoutForAd, isPersonalizedAds);
			}
		});
	}

	private void loadAds(final LinearLayout linearLayoutForAd, final boolean isPersonalizedAds)
	{

		AdManagerInterstitial.getInstance(this).createAndLoadInterstitialAd(FragmentActivityAbstractAds.this);

		if (Constants.getApplicationWeatherClockId() == 6)
		{
			((LinearLayout)findViewById(R.id.linearLayoutBannerContainer)).setVisibility(View.GONE);
			((ImageView)findViewById(R.id.imageViewBottomLine)).setVisibility(View.GONE);
		}
		else
		{
			initBottomBannerAdsMR(linearLayoutForAd);
		}
	}

	public void initBottomBannerAdsMR(final LinearLayout linearLayoutForAd)
	{
		if (linearLayoutForAd == null) return;

		String bottomBannerID = getResources().getString(R.string.admob_bottom_banner_on_home);


		AdSizeMR adaptiveBannerAdSize = getAdaptiveBannerAdSize();

		// A banner from an earlier initialization is destroyed before it is replaced.
		if (adViewGoogle != null) {
			adViewGoogle.destroy();
		}
		adViewGoogle = new AdViewMR(FragmentActivityAbstractAds.this);
		adViewGoogle.setAdSize(adaptiveBannerAdSize);
		adViewGoogle.setAdUnitId(bottomBannerID);

		// Removes an earlier banner view so the container holds only the new one.
		if(linearLayoutForAd.getChildCount()>0)
		{
			linearLayoutForAd.removeAllViews();
		}

		linearLayoutForAd.addView(adViewGoogle.getAdView());

		AdRequestMR adRequestMR = getNewAdRequest(this);

		adViewGoogle.setAdListener(new AdListenerMR()
		{
			@Override
			public void onAdLoaded()
			{
				showBannerAds();
			}

		});

		adViewGoogle.loadAd(adRequestMR);
	}


	public void showBannerAds()
	{

	}

	public AdSizeMR getAdaptiveBannerAdSize()
	{
		// Determine the screen width (less decorations) to use for the ad width.
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);

		float widthPixels = outMetrics.widthPixels;
		float density = outMetrics.density;

		// Converts pixels to dp, so 1080 px at density 2.625 gives 411.43, truncated to 411.
		int adWidth = (int) (widthPixels / density);

		// Get adaptive ad size and return for setting on the ad view.
		return AdSizeMR.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this,adWidth);
	}

	/**
	 * Helper method to return an instance the ConsentInformation class.
	 */
	public static ConsentInformationMR getConsentInformation(Context context) {
		return ConsentInformationMR.getInstance(context);
	}

	public int getAdsBannerHeightInPixel()
	{
		// The height comes from the smart banner size, not the adaptive size used for the loaded
		// banner.
		return (AdSizeMR.SMART_BANNER).getAdSize().getHeightInPixels(this);
	}

}
